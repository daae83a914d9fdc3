package io.melletec.android.bean;

import java.util.ArrayList;

/**
 * 首页各建筑、功能与活动的开关，以及智慧校园的二维码前缀。
 */
public class MapFeatureBean {

    private ArrayList<BuildingsVoListBean> buildingsVoList;
    private ArrayList<FeatureVoListBean> featureVoList;
    private ArrayList<EventBean> eventList;
    private QrCodeMapBean qrCodeMap;

    public ArrayList<BuildingsVoListBean> getBuildingsVoList() {
        return buildingsVoList;
    }

    public ArrayList<FeatureVoListBean> getFeatureVoList() {
        return featureVoList;
    }

    public ArrayList<EventBean> getEventList() {
        return eventList;
    }

    public QrCodeMapBean getQrCodeMap() {
        return qrCodeMap;
    }
}
