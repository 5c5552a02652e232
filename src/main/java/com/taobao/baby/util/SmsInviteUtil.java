/*
 * Opens the SMS composer with an invite text from the app's string resources. The smsto: URI
 * carries no number, so the user picks the recipient. If no app handles ACTION_SENDTO,
 * startActivity throws ActivityNotFoundException.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.baby.R;

public class SmsInviteUtil {

    public static void sendInviteSms(Activity activity) {
        sendSms(activity, activity.getString(R.string.sms_invite_text));
    }

    public static void sendRelationInvite(String inviteCode, Activity activity) {
        // inviteCode fills the format argument of the relation invite string.
        sendSms(activity, activity.getString(R.string.sms_relation_invite_text, inviteCode));
    }

    private static void sendSms(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }
}
