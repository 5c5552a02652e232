package android.taobao.util;

import java.io.ByteArrayInputStream;

public class SignUtil {
    public final static String generateSign(String secret,
                                            String appKey, String version, String timeStamp,
                                            String deviceID, String os, String platform,
                                            String post) {
        return generateSign(secret, appKey, version, timeStamp, deviceID, os, platform, post, null);

    }


    public final static String generateSign(String secret,
                                            String appKey, String version, String timeStamp,
                                            String deviceID, String os, String platform,
                                            String post, String get) {
        String result = null;
        try {
            String newSecret = Md5Util.md5(new ByteArrayInputStream(secret
                    .getBytes("UTF-8")));
            StringBuffer sb = new StringBuffer();
            if(get != null){
                sb.append(get).append("&");
            }
            sb.append(appKey).append("&").append(newSecret).append("&").append(version)
                    .append("&").append(timeStamp).append("&").append(deviceID)
                    .append("&").append(os).append("&");
            if (platform == null) {
                platform = "";
            }
            sb.append(Md5Util.md5(new ByteArrayInputStream(platform.getBytes("UTF-8"))));
            StringBuffer sign = sb.append("&").append(post);
            result = Md5Util.md5(new ByteArrayInputStream(sign.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            TaoLog.Loge("SecretUtil", "generate sign fail." + e);
        }
        return result;
    }
}
