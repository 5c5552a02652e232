/*
 * Holds shared constants: three Unicode-escaped label strings, the "tbs" setting keys with their
 * default values, and the "sid=" query prefix. changeUrlSid sets every "sid=" value in a URL to
 * the given sid, or appends a sid parameter when the URL has none.
 */
package android.taobao.util;

public class TSdkConstants {
	public static final  String PROMPTINGTEXT ="\u63d0\u793a";
	public static final  String OKTEXT ="\u786e\u5b9a";
	public static final  String CANCEL ="\u53d6\u6d88";

    public static final String TBS_SWITCHER = "tbs_switcher";
    public static final String TBS_UPSIZE = "tbs_upsize";
    public static final String TBS_INTERVAL = "tbs_interval";

    /**
     * Defaults are stored as strings and pair by name with the keys above, for example
     * DEF_TBS_UPSIZE with TBS_UPSIZE.
     */
    public static final String DEF_TBS_SWITCHER = "true";
    public static final String DEF_TBS_UPSIZE = "5000";
    public static final String DEF_TBS_INTERVAL = "300000";


    public static final String SIDW = "sid=";
    public static final String USERAGENT = "anclient";


    /**
     * A null url returns "". Examples with sid "9": "a?sid=1&b=2" becomes "a?sid=9&b=2", "a"
     * becomes "a?sid=9", and "a?x=1" becomes "a?x=1&sid=9". Any occurrence of "sid=" is rewritten,
     * including one inside a longer name such as "xsid=".
     */
    public static final String changeUrlSid(String url, String sid) {
        String result = "";
        if (null != url) {
            int idx = url.indexOf(SIDW);
            if (idx != -1) {
                result = url;
                while (idx != -1) {
                    String before = result.substring(0, idx);
                    String rest = result.substring(idx);
                    int ampIdx = rest.indexOf("&");
                    if (ampIdx != -1) {
                        result = before + SIDW + sid + rest.substring(ampIdx);
                    } else {
                        result = before + SIDW + sid;
                    }
                    // The next search starts just past the "sid=" that was rewritten, so it finds
                    // the following occurrence instead of matching the same one again.
                    idx = result.indexOf(SIDW, idx + SIDW.length());
                }
            } else {
                if (url.indexOf("?") != -1) {
                    result = url + "&" + SIDW + sid;
                } else {
                    result = url + "?" + SIDW + sid;
                }
            }
        } else {
            result = "";
        }
        return result;
    }

}
