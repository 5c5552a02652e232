/*
 * Computes the MD5 digest of everything an input stream yields and returns it as the string
 * produced by HexUtils.toHex. The public md5 method passes the algorithm name to a private loop
 * that reads the stream to its end and feeds each chunk to a MessageDigest.
 */
package android.taobao.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import com.taobao.statistic.util.HexUtils;

public class Md5Util {
    public static String md5(InputStream data) {
        return digest(data, "MD5");
    }

    private static String digest(InputStream data, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte buf[] = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1. Only the first len bytes of each
            // chunk go to the digest, so a short final chunk adds no stale bytes from earlier
            // reads.
            int len = data.read(buf, 0, 1024);
            while (len > -1) {
                digest.update(buf, 0, len);
                len = data.read(buf, 0, 1024);
            }
            return HexUtils.toHex(digest.digest());
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException("Security exception", gse);
        } catch (IOException ioe) {
            // read errors propagate unchecked
            throw Md5Util.<RuntimeException>sneakyThrow(ioe);
        }
    }

    /**
     * The cast to T, inferred as RuntimeException at the call site, lets a checked exception leave
     * without a throws clause. The method never returns normally; the RuntimeException return type
     * only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
