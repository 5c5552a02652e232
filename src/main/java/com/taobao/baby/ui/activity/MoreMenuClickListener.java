package com.taobao.baby.ui.activity;

import android.view.View;

class MoreMenuClickListener implements View.OnClickListener {
	final ShareDetailInfoActivity activity;
	
	MoreMenuClickListener(ShareDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.deleteDialog == null) {
			activity.prepareDeleteDialog();
		}
		activity.deleteDialog.show();
	}
	
}
