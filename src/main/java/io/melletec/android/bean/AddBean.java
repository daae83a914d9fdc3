package io.melletec.android.bean;

/**
 * 添加任务、上报、领取奖励、报名的结果：与 AskCardBean 同一应答（isadd 为 true 表示已记录，
 * 否则 message 说明原因）。
 */
public class AddBean extends AskCardBean {
}
