/*
 * Plain stand-in for Umeng push (see com.umeng.message.PushAgent): a push message.
 */
package com.umeng.message.entity;

public class UMessage {
}
