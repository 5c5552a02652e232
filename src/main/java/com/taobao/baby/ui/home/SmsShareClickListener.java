/*
 * Handles the SMS entry of the share dialog: it dismisses the dialog, then sends an invite SMS
 * through SmsInviteUtil from the fragment's activity.
 */
package com.taobao.baby.ui.home;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.baby.util.SmsInviteUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class SmsShareClickListener implements OnClickListener {
	final ShareClickListener shareListener;

	SmsShareClickListener(ShareClickListener listener) {
		shareListener = listener;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "短信分享");

		// This listener is only given to the dialog that createShareDialog stores, so shareDialog
		// is already set when this runs.
		shareListener.shareDialog.dismiss();
		SmsInviteUtil.sendInviteSms(shareListener.fragment.getActivity());
	}
}
