/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk), not served: WeChat is not on this device,
 * so nothing is shared and nothing is paid.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
