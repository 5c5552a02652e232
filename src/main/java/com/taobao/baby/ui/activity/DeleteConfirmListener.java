/*
 * Confirms a delete: it closes the confirmation dialog, shows the loading dialog, then starts
 * DeleteShareTask, which dismisses that loading dialog when it ends.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final ShareDetailInfoActivity activity;
	
	DeleteConfirmListener(ShareDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.loadingDialog.show();
		new DeleteShareTask(activity).execute();
	}
}
