/*
 * Search button handler. It hides the soft keyboard, stores the typed text as the fragment's
 * keyword, shows the progress view, and hides the result list and the empty text. It then starts a
 * SearchTask, which reads that keyword.
 */
package com.taobao.baby.ui.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.baby.BabyApplication;

/**
 * 搜索按钮的监听器
 */
class SearchButtonListener implements View.OnClickListener {
	final SearchFragment searchFragment;

	SearchButtonListener(SearchFragment search) {
		searchFragment = search;
	}

	@Override
	public void onClick(View v) {
		//调用隐藏键盘的功能
		InputMethodManager imm = (InputMethodManager) BabyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is hidden only when the input method manager reports it active; the search
		// runs either way.
		if(imm.isActive()){
		    imm.hideSoftInputFromWindow(this.searchFragment.searchInput.getWindowToken(), 0);   
		}
		// The keyword must be stored before the task starts, since SearchTask and later page loads
		// read searchFragment.keyword.
		String keyword = searchFragment.searchInput.getText().toString();
		//1.初始化关键字
		searchFragment.keyword = keyword;
		//2.输入框显示滚动窗。
		searchFragment.progressView.setVisibility(View.VISIBLE);
		//3.隐藏搜索结果列表
		searchFragment.resultList.setVisibility(View.GONE);
		//4.隐藏搜索空内容提示
		searchFragment.emptyText.setVisibility(View.GONE);
		searchFragment.progressView.setVisibility(View.VISIBLE);
		//5.执行搜索。
		new SearchTask(this.searchFragment).execute(new Void[0]);
	}
 
 }
