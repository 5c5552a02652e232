package android.taobao.tutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.telephony.TelephonyManager;

import com.taobao.statistic.util.NetworkUtils;

public class NetWork {

    private static final int NSP_CHINA_MOBILE = 1;
    private static final int NSP_CHINA_UNICOM = 2;
    private static final int NSP_CHINA_TELECOM = 3;

    /**
     * Result of the last enableProxy call; it stays false until that has run once.
     */
    public static boolean isProxy = false;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    // Finds the network's proxy (a WAP APN's) and sets it for HttpURLConnection
    public static void enableProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        // A proxy counts only with a host and a positive port; anything else clears the settings
        // below.
        isProxy = proxy != null && proxy.getHost() != null && proxy.getPort() > 0;
        if (isProxy) {
            // These system properties apply to every HttpURLConnection in the process, not only to
            // this class's callers.
            System.setProperty("http.proxyHost", proxy.getHost());
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // The carrier of the SIM, from its operator code (MCC+MNC); -1 without a SIM, -2 when unknown
    public static int getNSP(Context context, String operator) {
        // A null operator means "read it from the SIM"; passing a code classifies it without the
        // telephony service.
        if (operator == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = tm == null ? null : tm.getSimOperator();
        }
        // This also covers a device without a telephony service.
        if (operator == null || operator.length() == 0) {
            return -1;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return NSP_CHINA_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return NSP_CHINA_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return NSP_CHINA_TELECOM;
        }
        return -2;
    }
}
