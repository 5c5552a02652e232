package com.taobao.baby.ui.home;

import android.widget.RadioGroup;

/**
 * 搜索方式切换的监听。
 */
class SearchTypeListener implements RadioGroup.OnCheckedChangeListener{
	final SearchFragment searchFragment;

	SearchTypeListener(SearchFragment innerfragment) {
		this.searchFragment = innerfragment;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.searchFragment.searchManager.setCheckedId(checkedId);
		searchFragment.selectSearchMode(checkedId);
	}
}
