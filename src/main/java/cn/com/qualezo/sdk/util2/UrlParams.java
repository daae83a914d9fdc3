/*
 * Joins a map into key=value pairs separated by "&", in the map's key iteration order and without
 * URL encoding, and returns "" for an empty map.
 */
package cn.com.qualezo.sdk.util2;

import java.util.Map;

/**
 * Build url params in url
 * 
 */
public final class UrlParams {

    
    public static String toQueryString(Map<String, String> params) {
        if (params.isEmpty()) return "";
    
        StringBuffer buf = new StringBuffer();
        for (String key : params.keySet()) {  
            buf.append(key);  
            buf.append("=");  
            buf.append(params.get(key));  
            buf.append("&");  
        }
        String urlParams = buf.toString();
        if (urlParams.endsWith("&")) {
            urlParams = urlParams.substring(0, urlParams.lastIndexOf("&"));
        }
        return urlParams;
    }
}
