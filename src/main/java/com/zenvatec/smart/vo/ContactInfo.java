package com.zenvatec.smart.vo;

/**
 * A banner: email holds the image address and phone the link.
 */
public class ContactInfo {

    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
