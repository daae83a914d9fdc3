package com.lanvezo.app.login.bean;

/**
 * The user of the third-party login. Only a successful ThirdPartyLogin makes it VIP, and
 * ThirdPartyLogout takes that back.
 */
public final class beanThirdPart {

	private static final beanThirdPart instance = new beanThirdPart();

	private volatile boolean vip = false;

	public static beanThirdPart getInstance() {
		return instance;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
