/*
 * Hides the keyboard and copies the name field into activity.snsName. Only when
 * StringUtil.checkChineseName accepts the name does it show the saving dialog, disable OK and
 * start UploadAvatarTask. snsName must be set first, because that task reads it.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;

class SavePersonInfoClickListener implements View.OnClickListener {
	final SettingPersonInfoActivity activity;
	
	SavePersonInfoClickListener(SettingPersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideKeyboard(activity.nameInput);
		com.taobao.statistic.w.a(CT.Button, "头像上传");
		activity.snsName = activity.nameInput.getText().toString();
		if (StringUtil.checkChineseName(activity.snsName)) {
			activity.loadingDialog.setMessage(activity.getResources().getString(R.string.do_saving));
			activity.loadingDialog.show();
			activity.okButton.setEnabled(false);
			new UploadAvatarTask(activity).execute();
		}
	}
}
