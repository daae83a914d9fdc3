/*
 * Integer constants that label a message sender as default, admin or VIP.
 */
package com.lanvezo.sh.live.mini.library.bean;

public class MessageUserType {
	public static final int DEFAULT = 0;
	public static final int ADMIN = 1;
	public static final int VIP = 2;
}
