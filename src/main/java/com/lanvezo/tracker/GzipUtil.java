package com.lanvezo.tracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        gzip.close();
        String outStr = new String(out.toByteArray(), "ISO-8859-1");
        out.close();
        return outStr;
    }

    public static String decryptAndDecompress(String str) throws IOException {
        String str2 = DesCrypto.decrypt(Config.deviceInfo, str);

        byte[] bytes = str2.getBytes("ISO-8859-1");

        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = new GZIPInputStream(input);
        byte[] buffer = new byte[256];
        while (true) {
            int n = gzip.read(buffer);
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
        }
        String res = new String(out.toByteArray(), "UTF-8");
        input.close();
        out.close();
        gzip.close();
        return res;
    }
}
