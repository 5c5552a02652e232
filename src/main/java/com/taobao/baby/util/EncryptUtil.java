/*
 * Produces MD5 digests as text: md5Hex gives 32 lowercase hex digits, and md5HexForAutoLogin
 * hashes the string's GBK bytes with Md5Util.
 */
package com.taobao.baby.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    public static String md5Hex(String data) {
        // The result depends on the platform default charset for non-ASCII input.
        return md5Hex(data.getBytes());
    }

    public static String md5Hex(byte[] data) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            // Signum 1 keeps the number positive, but leading zero bytes vanish. For example, a
            // digest starting with 0x0f prints 31 digits, and the loop adds one "0".
            result = new BigInteger(1, digest).toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtil.errorWithThrowable("EncryptUtil", "md5Hex is fail", e);
             // If MD5 is unavailable, the input comes back as text instead of a digest.
             result = new String(data);
        }
        return result;
    }

    public static  String md5HexForAutoLogin(String data)
    {
        String result = data;
        ByteArrayInputStream is= null;
        try {
            is = new ByteArrayInputStream(data.getBytes("GBK"));
            result = android.taobao.util.Md5Util.md5(is);
        } catch (UnsupportedEncodingException e) {
            LogUtil.errorWithThrowable("EncryptUtil", "md5HexForAutoLogin is fail", e);
        }
        return result;
    }
}
