/*
 * Watches the name field of SettingPersonInfoActivity and enables its OK button after each edit.
 */
package com.taobao.baby.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class PersonNameTextWatcher implements TextWatcher {
	final SettingPersonInfoActivity activity;

	PersonNameTextWatcher(SettingPersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any change enables the button, even one that empties the field; nothing here disables it
		// again.
		activity.okButton.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
