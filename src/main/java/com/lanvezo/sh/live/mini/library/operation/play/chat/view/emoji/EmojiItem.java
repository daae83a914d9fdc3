/*
 * Data holder for one emoji slot: its drawable resource id, the text it stands for and the
 * drawable's name. Placeholder and delete slots built by the keyboard carry only a resource id.
 */
package com.lanvezo.sh.live.mini.library.operation.play.chat.view.emoji;

public class EmojiItem {
    private int resId;//图标资源索引
    private String character;//对应文本
    private String faceName;//图片名称

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getCharacter() {
        return character;
    }

    public void setFaceName(String name) {
        faceName = name;
    }

    public String getFaceName() {
        return faceName;
    }

    @Override
    public String toString() {
        return "resId:" + getResId() + " character:" + getCharacter() + " faceName:" + getFaceName();
    }
}
