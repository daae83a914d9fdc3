/*
 * Holds boolean switches in static fields shared by all callers and sets them from a
 * MapFeatureBean. applyMapFeature walks the building list, then the feature list, then stores the
 * QR-code prefix, then walks the event list. Each item sets one switch, chosen by its id, to the
 * negation of its Android flag. The order matters because feature id 2 reads the switch that
 * building id 4 wrote. Callers read the switches through the is… getters and the named wrappers at
 * the end, where true means the entry is not enabled for Android.
 */
package io.melletec.android.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import io.melletec.android.bean.BuildingsVoListBean;
import io.melletec.android.bean.EventBean;
import io.melletec.android.bean.FeatureVoListBean;
import io.melletec.android.bean.MapFeatureBean;
import io.melletec.android.bean.QrCodeMapBean;

public class MapFeatureToggles {

    public static final boolean verboseLogging = false;
    public static final boolean strictMode = false;

    /**
     * Every switch starts true, so until applyMapFeature runs, every getter and every wrapper at
     * the end reports true.
     */
    private static boolean toggleC = true;
    private static boolean toggleD = true;
    private static boolean toggleE = true;
    private static boolean toggleF = true;
    private static boolean toggleG = true;
    private static boolean toggleH = true;
    private static boolean toggleI = true;
    private static boolean toggleJ = true;
    private static boolean toggleK = true;
    private static boolean toggleL = true;
    private static boolean toggleM = true;
    private static boolean toggleN = true;
    private static boolean toggleO = true;
    private static boolean toggleP2 = true;
    private static boolean toggleQ = true;
    private static boolean toggleR = true;
    private static boolean toggleS = true;
    private static boolean toggleT = true;
    private static boolean toggleU = true;
    private static boolean toggleV = true;
    private static boolean toggleW = true;
    private static boolean toggleX = true;
    private static boolean toggleY = true;
    private static boolean toggleZ = true;
    private static boolean toggleUpperA = true;

    /**
     * toggleUpperC is set from feature id 20, and toggleUpperD through toggleUpperI are set from
     * event ids 12 to 17.
     */
    private static boolean toggleUpperB = true;
    private static boolean toggleUpperC = true;
    private static boolean toggleUpperD = true;
    private static boolean toggleUpperE = true;
    private static boolean toggleUpperF = true;
    private static boolean toggleUpperG = true;
    private static boolean toggleUpperH = true;
    private static boolean toggleUpperI = true;

    /**
     * Only toggleC through toggleUpperB go back to true. toggleUpperC and the event switches
     * toggleUpperD to toggleUpperI keep the values applyMapFeature last gave them.
     */
    public static void resetAllToggles(){
        toggleC = toggleD = toggleE = toggleF = toggleG = toggleH = toggleI = toggleJ = toggleK = toggleL = toggleM = toggleN
                = toggleO = toggleP2 = toggleQ = toggleR = toggleS = toggleT = toggleU = toggleV = toggleW = toggleX = toggleY = toggleZ
                = toggleUpperA = toggleUpperB = true;
    }

    /**
     * 根据 来自 map feature的设置 设置各个功能开关
     * @param mapFeatureBean < 来自 map feature的设置
     */
    public static void applyMapFeature(@NonNull MapFeatureBean mapFeatureBean) {
        //建筑
        for (BuildingsVoListBean buildingsVoListBean : mapFeatureBean.getBuildingsVoList()) {
            // Buildings must be applied before features, because feature id 2 acts only on the
            // value of toggleG that building id 4 left. A null list from getBuildingsVoList would
            // throw NullPointerException in the for-each, and the same holds for the feature and
            // event lists.
            applyBuildingToggle(buildingsVoListBean);
        }

        //功能
        for (FeatureVoListBean featureVoListBean : mapFeatureBean.getFeatureVoList()) {
            applyFeatureToggle(featureVoListBean);
        }

        //智慧校园二维码
        QrCodeMapBean qrCodeMapBean = mapFeatureBean.getQrCodeMap();
        // The QR-code map is optional, and when it is absent the stored prefix is left unchanged.
        if (qrCodeMapBean != null) {
            // The intelligent-campus value is stored as its Gson JSON text, and AppPrefs is
            // written only when that text differs from what it already returns.
            String codePrefix = new Gson().toJson(qrCodeMapBean.getIntelligentCampus());
            if (!AppPrefs.getInstance().getCodePrefix().equals(codePrefix)) {
                AppPrefs.getInstance().setCodePrefix(codePrefix);
            }
        }

        //活动
        for (EventBean eventBean : mapFeatureBean.getEventList()) {
            applyEventToggle(eventBean);
        }

        // These run last, so after every call toggleP2 and toggleK are true, whatever feature id 5
        // and building id 7 said.
        setToggleP2(true);
        setToggleK(true);
    }

    /**
     * 设置各个功能开关
     * @param featureVoListBean < 单个功能条目
     */
    private static void applyFeatureToggle(FeatureVoListBean featureVoListBean) {

        // Each listed id sets one switch to !isAndroidEnable(): an enabled entry gives false and a
        // disabled one gives true. Ids not listed are ignored, and when an id repeats, the last
        // item wins.
        switch (featureVoListBean.getId()) {
            case 2:
                // Id 2 can only raise toggleG from false to true. If building id 4 is enabled,
                // toggleG is left false, and a disabled feature 2 then sets it true. If toggleG is
                // already true or feature 2 is enabled, nothing changes.
                if (!isToggleG() && !featureVoListBean.isAndroidEnable()) {
                    setToggleG(!featureVoListBean.isAndroidEnable());
                }
                break;
            case 3:
                setToggleM(!featureVoListBean.isAndroidEnable());
                break;
            case 4:
                setToggleN(!featureVoListBean.isAndroidEnable());
                break;
            case 5:
                // This value is overwritten to true at the end of applyMapFeature, so it does not
                // survive that call.
                setToggleP2(!featureVoListBean.isAndroidEnable());
                break;
            case 6:
                setToggleQ(!featureVoListBean.isAndroidEnable());
                break;
            case 7:
                setToggleR(!featureVoListBean.isAndroidEnable());
                break;
            case 8:
                setToggleS(!featureVoListBean.isAndroidEnable());
                break;
            case 9:
                setToggleT(!featureVoListBean.isAndroidEnable());
                break;
            case 10:
                setToggleU(!featureVoListBean.isAndroidEnable());
                break;
            case 11:
                setToggleJ(!featureVoListBean.isAndroidEnable());
                break;
            case 20:
                setToggleUpperC(!featureVoListBean.isAndroidEnable());
                break;
        }
    }

    /**
     * 根据设置设置各个建筑的开关
     * @param buildingsVoListBean < 单个建筑条目
     */
    private static void applyBuildingToggle(BuildingsVoListBean buildingsVoListBean) {
        // Ids 10 to 18 have no case and leave every switch unchanged. The value building id 7
        // gives toggleK is overwritten to true at the end of applyMapFeature.
        switch (buildingsVoListBean.getId()) {
            case 1:
                setToggleD(!buildingsVoListBean.isAndroidEnable());
                break;
            case 2:
                setToggleE(!buildingsVoListBean.isAndroidEnable());
                break;
            case 3:
                setToggleF(!buildingsVoListBean.isAndroidEnable());
                break;
            case 4:
                setToggleG(!buildingsVoListBean.isAndroidEnable());
                break;
            case 5:
                setToggleH(!buildingsVoListBean.isAndroidEnable());
                break;
            case 6:
                setToggleI(!buildingsVoListBean.isAndroidEnable());
                break;
            case 7:
                setToggleK(!buildingsVoListBean.isAndroidEnable());
                break;
            case 8:
                setToggleL(!buildingsVoListBean.isAndroidEnable());
                break;
            case 9:
                setToggleV(!buildingsVoListBean.isAndroidEnable());
                break;
            case 19:
                setToggleX(!buildingsVoListBean.isAndroidEnable());
                break;
            case 20:
                setToggleY(!buildingsVoListBean.isAndroidEnable());
                break;
            case 21:
                setToggleZ(!buildingsVoListBean.isAndroidEnable());
                break;
            case 22:
                setToggleW(!buildingsVoListBean.isAndroidEnable());
                break;
            case 23:
                setToggleUpperA(!buildingsVoListBean.isAndroidEnable());
                break;
            case 24:
                setToggleUpperB(!buildingsVoListBean.isAndroidEnable());
                break;
        }
    }

    /**
     * Event ids 12 to 17 map in order onto toggleUpperD to toggleUpperI, with the same negation of
     * the Android flag, and other ids are ignored.
     */
    private static void applyEventToggle(EventBean eventBean) {
        switch (eventBean.getId()) {
            case 12:
                setToggleUpperD(!eventBean.isAndroidEnable());
                break;
            case 13:
                setToggleUpperE(!eventBean.isAndroidEnable());
                break;
            case 14:
                setToggleUpperF(!eventBean.isAndroidEnable());
                break;
            case 15:
                setToggleUpperG(!eventBean.isAndroidEnable());
                break;
            case 16:
                setToggleUpperH(!eventBean.isAndroidEnable());
                break;
            case 17:
                setToggleUpperI(!eventBean.isAndroidEnable());
                break;
        }
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * No apply method sets toggleC; it changes only through setToggleC or resetAllToggles.
     */
    public static boolean isToggleC() {
        return toggleC;
    }

    public static void setToggleC(boolean toggleC) {
        MapFeatureToggles.toggleC = toggleC;
    }

    public static boolean isToggleP2() {
        return toggleP2;
    }

    public static void setToggleP2(boolean toggleP2) {
        MapFeatureToggles.toggleP2 = toggleP2;
    }

    public static void setToggleO(boolean toggleO) {
        MapFeatureToggles.toggleO = toggleO;
    }
    /**
     * Set from building id 1; isBestvHidden returns the same field.
     */
    public static boolean isToggleD() {
        return toggleD;
    }

    public static void setToggleD(boolean toggleD) {
        MapFeatureToggles.toggleD = toggleD;
    }

    /**
     * Set from building id 19.
     */
    public static boolean isToggleX() {
        return toggleX;
    }

    public static void setToggleX(boolean toggleX) {
        MapFeatureToggles.toggleX = toggleX;
    }

    /**
     * Set from building id 2; isComingSoonHidden returns the same field.
     */
    public static boolean isToggleE() {
        return toggleE;
    }

    public static void setToggleE(boolean toggleE) {
        MapFeatureToggles.toggleE = toggleE;
    }

    /**
     * Set from building id 3.
     */
    public static boolean isToggleF() {
        return toggleF;
    }

    public static void setToggleF(boolean toggleF) {
        MapFeatureToggles.toggleF = toggleF;
    }

    /**
     * Written by building id 4 and possibly raised afterwards by feature id 2, as
     * applyFeatureToggle describes.
     */
    public static boolean isToggleG() {
        return toggleG;
    }

    public static void setToggleG(boolean toggleG) {
        MapFeatureToggles.toggleG = toggleG;
    }

    /**
     * Set from building id 5.
     */
    public static boolean isToggleH() {
        return toggleH;
    }

    public static void setToggleH(boolean toggleH) {
        MapFeatureToggles.toggleH = toggleH;
    }

    /**
     * Set from building id 6; isPropHouseHidden returns the same field.
     */
    public static boolean isToggleI() {
        return toggleI;
    }

    public static void setToggleI(boolean toggleI) {
        MapFeatureToggles.toggleI = toggleI;
    }

    /**
     * Reads true right after applyMapFeature, because that method ends by setting it.
     */
    public static boolean isToggleK() {
        return toggleK;
    }

    public static void setToggleK(boolean toggleK) {
        MapFeatureToggles.toggleK = toggleK;
    }

    /**
     * Set from building id 8.
     */
    public static boolean isToggleL() {
        return toggleL;
    }

    public static void setToggleL(boolean toggleL) {
        MapFeatureToggles.toggleL = toggleL;
    }

    /**
     * Set from feature id 3.
     */
    public static boolean isToggleM() {
        return toggleM;
    }

    public static void setToggleM(boolean toggleM) {
        MapFeatureToggles.toggleM = toggleM;
    }

    /**
     * Set from feature id 4; isRankingHidden returns the same field.
     */
    public static boolean isToggleN() {
        return toggleN;
    }

    public static void setToggleN(boolean toggleN) {
        MapFeatureToggles.toggleN = toggleN;
    }

    /**
     * Set from feature id 6.
     */
    public static boolean isToggleQ() {
        return toggleQ;
    }

    public static void setToggleQ(boolean toggleQ) {
        MapFeatureToggles.toggleQ = toggleQ;
    }

    /**
     * Set from feature id 7.
     */
    public static boolean isToggleR() {
        return toggleR;
    }

    public static void setToggleR(boolean toggleR) {
        MapFeatureToggles.toggleR = toggleR;
    }

    /**
     * Set from feature id 8.
     */
    public static boolean isToggleS() {
        return toggleS;
    }

    public static void setToggleS(boolean toggleS) {
        MapFeatureToggles.toggleS = toggleS;
    }

    /**
     * Set from feature id 9; isPutForwardHidden returns the same field.
     */
    public static boolean isToggleT() {
        return toggleT;
    }

    public static void setToggleT(boolean toggleT) {
        MapFeatureToggles.toggleT = toggleT;
    }

    /**
     * Set from feature id 10.
     */
    public static boolean isToggleU() {
        return toggleU;
    }

    public static void setToggleU(boolean toggleU) {
        MapFeatureToggles.toggleU = toggleU;
    }

    /**
     * Set from building id 9.
     */
    public static boolean isToggleV() {
        return toggleV;
    }

    public static void setToggleV(boolean toggleV) {
        MapFeatureToggles.toggleV = toggleV;
    }

    /**
     * Set from building id 22.
     */
    public static boolean isToggleW() {
        return toggleW;
    }

    public static void setToggleW(boolean toggleW) {
        MapFeatureToggles.toggleW = toggleW;
    }

    /**
     * Set from building id 20.
     */
    public static boolean isToggleY() {
        return toggleY;
    }

    public static void setToggleY(boolean toggleY) {
        MapFeatureToggles.toggleY = toggleY;
    }

    /**
     * Set from building id 23.
     */
    public static boolean isToggleUpperA() {
        return toggleUpperA;
    }

    public static void setToggleUpperA(boolean toggleUpperA) {
        MapFeatureToggles.toggleUpperA = toggleUpperA;
    }

    /**
     * Set from building id 24.
     */
    public static boolean isToggleUpperB() {
        return toggleUpperB;
    }

    public static void setToggleUpperB(boolean toggleUpperB) {
        MapFeatureToggles.toggleUpperB = toggleUpperB;
    }

    /**
     * Set from building id 21.
     */
    public static boolean isToggleZ() {
        return toggleZ;
    }

    public static void setToggleZ(boolean toggleZ) {
        MapFeatureToggles.toggleZ = toggleZ;
    }

    /**
     * Set from feature id 11.
     */
    public static boolean isToggleJ() {
        return toggleJ;
    }

    public static void setToggleJ(boolean toggleJ) {
        MapFeatureToggles.toggleJ = toggleJ;
    }

    /**
     * Set from feature id 20; isReviewMode and the four wrappers after it return this same field.
     */
    public static boolean isToggleUpperC() {
        return toggleUpperC;
    }

    public static void setToggleUpperC(boolean toggleUpperC) {
        MapFeatureToggles.toggleUpperC = toggleUpperC;
    }

    /**
     * Set from event id 12; events 13 to 17 feed the following pairs in the same order.
     */
    public static boolean isToggleUpperD() {
        return toggleUpperD;
    }

    public static void setToggleUpperD(boolean toggleUpperD) {
        MapFeatureToggles.toggleUpperD = toggleUpperD;
    }

    public static boolean isToggleUpperE() {
        return toggleUpperE;
    }

    public static void setToggleUpperE(boolean toggleUpperE) {
        MapFeatureToggles.toggleUpperE = toggleUpperE;
    }

    public static boolean isToggleUpperF() {
        return toggleUpperF;
    }

    public static void setToggleUpperF(boolean toggleUpperF) {
        MapFeatureToggles.toggleUpperF = toggleUpperF;
    }

    public static boolean isToggleUpperG() {
        return toggleUpperG;
    }

    public static void setToggleUpperG(boolean toggleUpperG) {
        MapFeatureToggles.toggleUpperG = toggleUpperG;
    }

    public static boolean isToggleUpperH() {
        return toggleUpperH;
    }

    public static void setToggleUpperH(boolean toggleUpperH) {
        MapFeatureToggles.toggleUpperH = toggleUpperH;
    }

    public static boolean isToggleUpperI() {
        return toggleUpperI;
    }

    public static void setToggleUpperI(boolean toggleUpperI) {
        MapFeatureToggles.toggleUpperI = toggleUpperI;
    }

    // The switches under the names of the screens that read them. Review mode is feature 20 (the
    // VIP purchase gate of BestvVipDialog); the entries hidden in review mode follow it.

    public static boolean isReviewMode() {
        // True before applyMapFeature runs and whenever feature id 20 is not enabled for Android.
        // resetAllToggles does not change it.
        return toggleUpperC;
    }

    public static boolean isBestvHidden() {
        // True when building id 1 is not enabled for Android, or before any map feature has been
        // applied.
        return toggleD;
    }

    public static boolean isComingSoonHidden() {
        // True when building id 2 is not enabled for Android, or before any map feature has been
        // applied.
        return toggleE;
    }

    public static boolean isPropHouseHidden() {
        // True when building id 6 is not enabled for Android, or before any map feature has been
        // applied.
        return toggleI;
    }

    public static boolean isRankingHidden() {
        // True when feature id 4 is not enabled for Android, or before any map feature has been
        // applied.
        return toggleN;
    }

    public static boolean isBalloonChallengeHidden() {
        // toggleP2 is forced true at the end of applyMapFeature, so this reads true after that
        // call unless setToggleP2 is called later.
        return toggleP2;
    }

    public static boolean isPutForwardHidden() {
        // True when feature id 9 is not enabled for Android, or before any map feature has been
        // applied.
        return toggleT;
    }

    public static boolean isPropsHidden() {
        // This wrapper and the three after it all return isReviewMode, so the four change together
        // with feature id 20.
        return isReviewMode();
    }

    public static boolean isTaskWallHidden() {
        return isReviewMode();
    }

    public static boolean isIntegralRuleHidden() {
        return isReviewMode();
    }

    public static boolean isDarkTitleBar() {
        return isReviewMode();
    }
}
