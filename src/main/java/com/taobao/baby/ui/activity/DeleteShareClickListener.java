/*
 * Shows the activity's delete confirmation dialog. The activity builds it only on the first click,
 * while it is still null, and later clicks reuse the same dialog.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

class DeleteShareClickListener implements View.OnClickListener {
	final ShareDetailInfoActivity activity;
	
	DeleteShareClickListener(ShareDetailInfoActivity activity) {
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
