/*
 * Empties the activity's name input in place on click, clearing the existing Editable rather than
 * setting new text.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

class ClearInputListener implements View.OnClickListener {
	final SettingPersonInfoActivity activity;
	
	ClearInputListener(SettingPersonInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.nameInput.getText().clear();
	}
}
