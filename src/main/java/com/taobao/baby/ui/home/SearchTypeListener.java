/*
 * Radio-group handler that stores the newly checked mode in SearchManager, where onResume reads it
 * back, and then applies the mode through selectSearchMode.
 */
package com.taobao.baby.ui.home;

import android.widget.RadioGroup;

/**
 * 搜索方式切换的监听。
 */
class SearchTypeListener implements RadioGroup.OnCheckedChangeListener{
	final SearchFragment searchFragment;

	SearchTypeListener(SearchFragment fragment) {
		this.searchFragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.searchFragment.searchManager.setCheckedId(checkedId);
		searchFragment.selectSearchMode(checkedId);
	}
}
