/*
 * Reads the device's IMEI and IMSI from the telephony service and turns a null result or a thrown
 * exception, such as a SecurityException when the phone-state permission is missing, into an empty
 * string; it can also generate a random IMEI-shaped number.
 */
package android.taobao.tutil;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class PhoneInfo {

    public static String getImei(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    // Never null: callers take its bytes
    public static String getImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    // A random 15-digit id for a device that has no IMEI
    public static String generateImei() {
        // Each digit is drawn from 0 to 9 independently, so a leading zero is possible and two
        // calls may repeat; nothing here stores the result.
        Random random = new Random();
        StringBuilder imei = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            imei.append(random.nextInt(10));
        }
        return imei.toString();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
