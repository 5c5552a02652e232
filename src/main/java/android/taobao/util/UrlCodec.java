/*
 * Wraps URLEncoder and URLDecoder with a named charset. On any exception, such as an unsupported
 * charset, the stack trace is printed and the input string is returned unchanged.
 */
package android.taobao.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlCodec {

    public static String encode(String url, String charset) {
        try {
            url = URLEncoder.encode(url, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String decode(String url, String charset) {
        String result = url;
        try {
            result = URLDecoder.decode(url, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
