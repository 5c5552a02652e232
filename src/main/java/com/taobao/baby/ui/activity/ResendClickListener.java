/*
 * Asks ShareManager to resume sending drafts. A true return shows the draft-to-send success text;
 * false shows the generic failure text.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;

class ResendClickListener implements View.OnClickListener {
	final ShareDraftListActivity activity;
	
	ResendClickListener(ShareDraftListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		com.taobao.statistic.w.a(CT.Button, "重新发送");
		boolean canAccess = ShareManager.getInstance().resumeSending();
		if (canAccess) {
			ViewUtil.showToastRes(activity, R.string.share_draft_tosend_success);
		} else {
			ViewUtil.showToastRes(activity, R.string.do_fail);
		}
	}
}
