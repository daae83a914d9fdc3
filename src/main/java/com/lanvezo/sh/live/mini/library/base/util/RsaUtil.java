/*
 * Signs the UTF-8 bytes of a text with SHA1withRSA, using a PKCS#8 private key given in Base64 and
 * decoded by Base64Util, and returns the signature in Base64. Malformed key text, an unsupported
 * algorithm or a null argument is caught; the error is printed and null is returned.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaUtil {

    public static String sign(String plainText, String base64PrivateKey) {
        String rtn = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Util.decode(base64PrivateKey));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = factory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(plainText.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            rtn = Base64Util.encode(signed);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }
}
