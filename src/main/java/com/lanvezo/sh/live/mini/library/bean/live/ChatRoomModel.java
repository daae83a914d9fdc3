/*
 * Plain holder pairing a chat room identifier with a number, filled through the constructor, with
 * both fields public and writable.
 */
package com.lanvezo.sh.live.mini.library.bean.live;

public class ChatRoomModel {
    public String chatId;
    public int num;

    public ChatRoomModel(String chatId, int num) {
        this.chatId = chatId;
        this.num = num;
    }
}
