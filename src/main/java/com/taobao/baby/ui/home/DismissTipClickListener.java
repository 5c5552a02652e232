/*
 * Records, separately for each baby, that the everyday refresh tip was acknowledged, then closes
 * the dialog that showed it.
 */
package com.taobao.baby.ui.home;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.util.PrefsUtil;

class DismissTipClickListener implements View.OnClickListener {

	final EverydayFragment owner;
	private final Dialog dialog;
	
	DismissTipClickListener(EverydayFragment owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		BabyInfo info = BabyApplication.getBabyInfo();
		SharedPreferences prefs = PrefsUtil.getPrefs("prompt_dialog_ok");
		SharedPreferences.Editor editor = prefs.edit();
		// The key ends with the current baby's id, so each baby gets its own flag in the
		// prompt_dialog_ok preferences.
		editor.putBoolean("everydayRefreshTip-" + info.babyId, true);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}

}
