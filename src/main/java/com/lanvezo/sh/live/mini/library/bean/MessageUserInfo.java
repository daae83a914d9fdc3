package com.lanvezo.sh.live.mini.library.bean;

/**
 * The chat room's own user, as the server's userInfo event names it.
 */
public class MessageUserInfo {

    private String userId;
    private String userName;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
