package cn.com.qualezo.sdk.common;

public final class TextUtil {

    public static String concat(String a, String b) {
        return String.valueOf(a) + String.valueOf(b);
    }
}
