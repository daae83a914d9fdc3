/*
 * Checks an IWXAPI handle before a WeChat call and returns a Chinese error message for the first
 * failing check (no handle, app not installed, supported API level below 0x22000001), or null when
 * every check passes.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class WxApiChecker {
    public static String checkWxApi( IWXAPI iwxapi ) {
        if(iwxapi == null){
            return "微信API没有初始化";
        }
        if(!iwxapi.isWXAppInstalled()) {
            return "您的手机没有检测到微信";
        }
        boolean bIgnoreSignatureCheck = (iwxapi.getWXAppSupportAPI() >= 0x22000001);
        if(!iwxapi.isWXAppSupportAPI() || !bIgnoreSignatureCheck) {
            return "您的微信版本太低，不支持该功能";
        }
        return null;
    }
}
