/*
 * Wraps java.util.Base64. Encoding uses the standard alphabet with padding and no line breaks;
 * decoding uses the MIME decoder, which skips characters outside the alphabet.
 */
package android.taobao.util;

public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decodeBase64(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
