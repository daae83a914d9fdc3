package io.melletec.android.model;

/**
 * 通过 EventBus 发送的消息：消息码与携带的数据。
 * 1001 资产 AssetBean，1002 用户资料 UserProfileBean.DataBean，1003 积分 IntegralBean，
 * 1004 趣豆 QuCoinBean，1011 会员信息 VipInfoBean，1012 办卡任务刷新，1201 任务奖励已领取。
 */
public class EventMessage<T> {

    private final int code;
    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
