/*
 * Re-evaluates SearchFragment's search button after each edit of the query field.
 */
package com.taobao.baby.ui.home;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框的输入监听器：有关键字时才能点击搜索按钮
 */
class SearchTextWatcher implements TextWatcher {
	final SearchFragment searchFragment;

	SearchTextWatcher(SearchFragment search) {
		searchFragment = search;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming keeps a query of only spaces, such as "  ", from enabling the button.
		searchFragment.searchButton.setEnabled(s.toString().trim().length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
