/*
 * Shows a bottom dialog of share targets with a single SMS entry. The dialog is built on the first
 * click and reused after that. SmsShareClickListener reaches back through this object both to
 * dismiss the dialog and to get the fragment.
 */
package com.taobao.baby.ui.home;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class ShareClickListener implements OnClickListener {
	final BaseFragment fragment;
	private OnClickListener smsClickListener;
	/**
	 * Stays null until the first click.
	 */
	protected BottomDialog shareDialog;

	ShareClickListener(BaseFragment fragment) {
		this.fragment = fragment;
		smsClickListener = new SmsShareClickListener(this);
	}

	private void createShareDialog() {
		final Resources res = BabyApplication.getInstance().getResources();
		// titles and listeners are parallel arrays: index 0 pairs the SMS label with
		// smsClickListener.
		final String[] titles = { res.getString(R.string.home_btn_share_sms) };
		final String title = res.getString(R.string.home_share_title);
		final OnClickListener[] listeners = { smsClickListener };

		shareDialog = new BottomDialog(fragment.getActivity(), title, titles,
				listeners);
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "分享到站外");

		// Because it is created lazily, the dialog is bound to the activity of the fragment at the
		// first click.
		if (shareDialog == null) {
			createShareDialog();
		}

		shareDialog.show();
	}
}
