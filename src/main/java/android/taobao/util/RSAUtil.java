package android.taobao.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * Must be set, for example from generateRSAPublicKey, before encrypt is called.
     */
    public static PublicKey pubKey;

    // serverKey: the server's public key, X.509 encoded, in Base64
    public static PublicKey generateRSAPublicKey(String serverKey) throws Exception {
        byte[] encoded = Base64.decodeBase64(serverKey.getBytes("ISO-8859-1"));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    // Encrypts with pubKey; the result is Base64 text
    public static byte[] encrypt(String plain) throws Exception {
        // PKCS#1 padding limits the input to key size minus 11 bytes, for example 245 UTF-8 bytes
        // for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return Base64.encodeBase64(cipher.doFinal(plain.getBytes("UTF-8")));
    }
}
