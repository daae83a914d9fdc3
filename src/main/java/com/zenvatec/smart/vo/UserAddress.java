package com.zenvatec.smart.vo;

/**
 * A login answer: userId holds the HTTP status, province the access token, city the
 * refresh token, name the error code and phone the error message.
 */
public class UserAddress {

    private int userId;
    private String province;
    private String city;
    private String name;
    private String phone;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
