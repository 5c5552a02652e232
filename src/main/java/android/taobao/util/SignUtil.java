/*
 * Builds a request signature. The secret and the data are each hashed with MD5, joined with the
 * other fields by '&' in a fixed order, and the joined string is hashed again. The eight-argument
 * overload passes a null ecode to the nine-argument one, which does all the work.
 */
package android.taobao.util;

import java.io.ByteArrayInputStream;

public class SignUtil {
    public final static String generateSign(String secret,
                                            String appKey, String api, String version,
                                            String imei, String imsi, String data,
                                            String timestamp) {
        return generateSign(secret, appKey, api, version, imei, imsi, data, timestamp, null);

    }


    public final static String generateSign(String secret,
                                            String appKey, String api, String version,
                                            String imei, String imsi, String data,
                                            String timestamp, String ecode) {
        // Stays null if any step throws, so callers get null instead of an exception and the
        // failure is only logged.
        String result = null;
        try {
            String newSecret = Md5Util.md5(new ByteArrayInputStream(secret
                    .getBytes("UTF-8")));
            StringBuffer sb = new StringBuffer();
            // A non-null ecode becomes the first field. A null ecode is left out entirely rather
            // than written as "null".
            if(ecode != null){
                sb.append(ecode).append("&");
            }
            // Other null fields are appended by StringBuffer as the text "null". For example,
            // appKey "k", secret hash S, api "a", version "1", imei "i", imsi "m", data hash D and
            // timestamp "t" give "k&S&a&1&i&m&D&t" before the final hash.
            sb.append(appKey).append("&").append(newSecret).append("&").append(api)
                    .append("&").append(version).append("&").append(imei)
                    .append("&").append(imsi).append("&");
            // Null data is hashed as the empty string, so the data-hash field is always present.
            if (data == null) {
                data = "";
            }
            sb.append(Md5Util.md5(new ByteArrayInputStream(data.getBytes("UTF-8"))));
            StringBuffer sign = sb.append("&").append(timestamp);
            result = Md5Util.md5(new ByteArrayInputStream(sign.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            TaoLog.Loge("SecretUtil", "generate sign fail." + e);
        }
        return result;
    }
}
