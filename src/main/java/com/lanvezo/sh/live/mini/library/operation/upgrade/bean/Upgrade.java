package com.lanvezo.sh.live.mini.library.operation.upgrade.bean;

import java.io.Serializable;

/**
 * The answer of an upgrade check as the upgrade dialog shows it: the new version (data), or the
 * reason there is none (error).
 */
public class Upgrade implements Serializable {

    private UpgradeData data;
    private String error;

    public UpgradeData getData() {
        return data;
    }

    public void setData(UpgradeData data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }
}
