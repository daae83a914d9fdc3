/*
 * Holds the resource IDs and name that describe one building on a guide map: the map icon's view
 * and drawable, the introduction image and text, the tips text, and a display name. All values are
 * plain fields read and written through getters and setters with no checks, and 0 is the default
 * for any ID that was never set.
 */
package io.melletec.android.model;

public class GuideDataModel {

    private int mapElementId = 0; // 地图上图标对应的View的ID
    private int mapElementDrawableId = 0; // 地图上图标对应的图片资源ID
    private int buildingImgId = 0; // 建筑物介绍对应的图片资源ID
    private int buildingInfoStringId = 0; // 建筑物介绍对应的文字资源ID
    private int buildingTipsStringId = 0; // 建筑物注意事项对应的文字资源ID
    private String buildingName = ""; // 建筑物名称

    public int getMapElementId() {
        return mapElementId;
    }

    public void setMapElementId(int mapElementId) {
        this.mapElementId = mapElementId;
    }

    public int getMapElementDrawableId() {
        return mapElementDrawableId;
    }

    public void setMapElementDrawableId(int mapElementDrawableId) {
        this.mapElementDrawableId = mapElementDrawableId;
    }

    public int getBuildingImgId() {
        return buildingImgId;
    }

    public void setBuildingImgId(int buildingImgId) {
        this.buildingImgId = buildingImgId;
    }

    public int getBuildingInfoStringId() {
        return buildingInfoStringId;
    }

    public void setBuildingInfoStringId(int buildingInfoStringId) {
        this.buildingInfoStringId = buildingInfoStringId;
    }

    public int getBuildingTipsStringId() {
        return buildingTipsStringId;
    }

    public void setBuildingTipsStringId(int buildingTipsStringId) {
        this.buildingTipsStringId = buildingTipsStringId;
    }

    public String getBuildingName() {
        // A name set to null reads back as an empty string, so callers can use the result without
        // a null check; the field itself still keeps the null.
        return buildingName == null ? "" : this.buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
