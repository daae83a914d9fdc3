/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk), not served: WeChat is not on this device,
 * so nothing is shared and nothing is paid.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
