package io.melletec.android.bean;

/**
 * 首页的一个功能开关，与建筑开关（BuildingsVoListBean）同样是 id 与 androidEnable。
 */
public class FeatureVoListBean extends BuildingsVoListBean {
}
