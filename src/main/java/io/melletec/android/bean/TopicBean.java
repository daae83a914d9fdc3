package io.melletec.android.bean;

/**
 * 一条系统通知（SysMessageBean 的通知列表里的一项）。
 */
public class TopicBean {

    private int offset;
    private String title;
    private String content;
}
