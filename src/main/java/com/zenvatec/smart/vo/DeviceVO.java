package com.zenvatec.smart.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A device that the user pays to use, or (parseDeviceTypes) only its type.
 */
public class DeviceVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String mac;
    private String code_d;
    private String password;
    private int typeId;
    private int areaId;
    private int area_id;
    private String area_name;
    private int area_parent;
    private int deviceType_id;
    private String deviceType_name;
    private String deviceType_pictureUrl;
    private List<ConsumeInfo> deviceOperations;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCode_d() {
        return code_d;
    }

    public void setCode_d(String code_d) {
        this.code_d = code_d;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setArea_parent(int area_parent) {
        this.area_parent = area_parent;
    }

    public void setDeviceType_id(int deviceType_id) {
        this.deviceType_id = deviceType_id;
    }

    public String getDeviceType_name() {
        return deviceType_name;
    }

    public void setDeviceType_name(String deviceType_name) {
        this.deviceType_name = deviceType_name;
    }

    public String getDeviceType_pictureUrl() {
        return deviceType_pictureUrl;
    }

    public void setDeviceType_pictureUrl(String deviceType_pictureUrl) {
        this.deviceType_pictureUrl = deviceType_pictureUrl;
    }

    public List<ConsumeInfo> getDeviceOperations() {
        return deviceOperations;
    }

    public void setDeviceOperations(List<ConsumeInfo> deviceOperations) {
        this.deviceOperations = deviceOperations;
    }
}
