/*
 * Hashes streams or UTF-8 text with MD5 and returns the digest as lowercase hex from HexUtils.
 */
package com.taobao.statistic.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class Md5Utils {
    public static String computeMd5(InputStream in) throws IOException {
        return computeDigest(in, "MD5");
    }

    public static String md5(String text) {
        try {
            // An encoding or read failure yields null; empty text still hashes, and null text
            // throws.
            return computeMd5(new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (IOException e) {
            return null;
        }
    }

    private static String computeDigest(InputStream in, String digestUtil) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestUtil);
            byte[] buf = new byte[1024];

            // Reads 1024-byte chunks until read returns -1; the stream is left open for the
            // caller.
            for (int len = in.read(buf, 0, 1024); len > -1; len = in.read(buf, 0, 1024)) {
                digest.update(buf, 0, len);
            }

            return HexUtils.toHex(digest.digest());
        } catch (GeneralSecurityException e) {
            // A missing digest algorithm surfaces as an unchecked exception.
            throw new IllegalStateException("Security exception", e);
        }
    }
}
