/*
 * Encrypts and decrypts byte arrays with Triple DES through javax.crypto; both directions share
 * one helper that fits the key and runs the cipher in a single step.
 */
package android.taobao.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESede {

    private static final String ALGORITHM = "DESede";

    public static byte[] encryptMode(byte[] key, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptMode(byte[] key, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    // The key (the IMSI's bytes) is padded or cut to the 24 bytes DESede takes
    private static byte[] doFinal(int mode, byte[] key, byte[] data) {
        try {
            // Only the algorithm is named, so the provider's default mode and padding apply to
            // both directions.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Arrays.copyOf fills the missing bytes with zeros, so a 15-byte key gets nine zero
            // bytes appended.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 24), ALGORITHM));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as a bad key or corrupt ciphertext, is logged and turns into null,
            // so callers must check the result.
            TaoLog.Loge("DESede", "cipher fail." + e);
        }
        return null;
    }
}
