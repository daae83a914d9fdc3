/*
 * Plain serializable holder of upgrade details with no logic. Each private field has one getter
 * and one setter that store or return the value as given, with no checks. The `info` array
 * reference is kept as passed in, so the caller and the bean share the same array.
 */
package com.lanvezo.sh.live.mini.library.operation.upgrade.bean;

import java.io.Serializable;

/**
 * 版本更新信息实体类
 */
public class UpgradeData implements Serializable{

    private int forceUpgrade;//是否强制更新
    private int hint;
    private int hintPeriod;
    /**
     * Returned by `getInfo` as the same array instance that `setInfo` stored, so changes to its
     * elements are seen by every holder of the reference.
     */
    private String[] info;//更新信息
    private String lastestVersion;//最新版本
    private String src;//apk所在地址

    /**
     * Fixed explicitly so serialized instances stay readable while the field set stays compatible;
     * changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -861861415917642926L;

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public int getHint() {
        return hint;
    }

    public int getHintPeriod() {
        return hintPeriod;
    }

    public String[] getInfo() {
        return info;
    }

    public String getLastestVersion() {
        return lastestVersion;
    }

    public String getSrc() {
        return src;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setHint(int hint) {
        this.hint = hint;
    }

    public void setHintPeriod(int hintPeriod) {
        this.hintPeriod = hintPeriod;
    }

    public void setInfo(String[] info) {
        this.info = info;
    }

    public void setLastestVersion(String lastestVersion) {
        this.lastestVersion = lastestVersion;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
