package io.melletec.android.model;

import java.util.ArrayList;

/**
 * 提交黑卡任务记录的请求内容：截图地址、姓名、手机号。
 */
public class BlackCardTaskModel {

    private ArrayList<String> imgs;
    private String name;
    private String phone;

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
