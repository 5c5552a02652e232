package com.taobao.baby.ui.home;

import android.os.AsyncTask;

import com.taobao.baby.model.ShareResult;

import java.util.List;

/**
 * Raw AsyncTask for a new title search. doInBackground resets pageIndex to 1, fetches the first
 * page of 10, and keeps result.data as searchResults. onPostExecute leaves delete mode, sets the
 * not-found text, and shows the result with isClear true.
 */
class SearchTask extends AsyncTask {
	final SearchFragment searchFragment;

	SearchTask(SearchFragment fragment) {
		searchFragment = fragment;
	}

	/**
	 * searchResults holds the same list object, so later addAll calls from SearchPullListener
	 * extend it for use when switching modes.
	 */
	protected ShareResult runSearch(Void... params) {
		//每次新的查询动作，都需要将页码还原为1
		this.searchFragment.pageIndex = 1;
		//开始查询用户输入的关键字。
		ShareResult result = searchFragment.searchManager.search(searchFragment.keyword,searchFragment.pageIndex,10);
		//将当前搜索结果引用报存，便于分页。
		this.searchFragment.searchResults = (List)result.data;
		return result;
	}
	
	protected void onSearchDone(ShareResult result) {
		super.onPostExecute(result);
		//1.设置列表adapter为搜索状态
		searchFragment.resultAdapter.setDeleteMode(Boolean.valueOf(false));
		searchFragment.emptyMessage = "没有找到:" +(searchFragment.searchInput.getText().toString());
		//2.响应状态
		this.searchFragment.showSearchResult(result,true);
	}
	@Override
	protected Object doInBackground(Object... params) {
		return runSearch((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSearchDone((ShareResult)result);
	}

}
