package com.taobao.baby.ui.home;

import android.util.Log;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.view.ListLoadCallback;

import java.util.Collection;
import java.util.List;

/**
 * 搜索结果的拖动状态下的响应执行者。
 */
class SearchPullListener implements ListLoadCallback{
	/**
	 * Paging callbacks for the search list. loadNextPage fetches the next page of 10 for the
	 * fragment's keyword, and onNextPageLoaded appends it to the adapter. reloadData refreshes the
	 * adapter's current items through SearchManager.searchLocal. onReloaded shows a non-empty
	 * result and saves it as the recent list when the recent mode is checked. showLoading and
	 * hideLoading do nothing.
	 */
	final SearchFragment searchFragment;

	SearchPullListener(SearchFragment fragment) {
		this.searchFragment = fragment;
	}
	@Override
	public Object loadNextPage() {
		//加载数据，逻辑由搜索模块来执行。
		searchFragment.pageIndex++;
		// pageIndex was just incremented, so the first pull after a search asks for page 2. The
		// increment happens even when the request fails.
		ShareResult result = searchFragment.searchManager.search(searchFragment.keyword,searchFragment.pageIndex,10);
		// Results are appended to the kept list only on code 0 and only when a list is kept; the
		// adapter gets the page separately in onNextPageLoaded.
		if(searchFragment.searchResults != null && result.code == 0){
			searchFragment.searchResults.addAll((Collection)result.data);
		}
		return result;
	}
	@Override
	public String onNextPageLoaded(Object result) {
		//处理搜索后，返回的结果。
		ShareResult shareResult = (ShareResult)result;
		searchFragment.resultAdapter.setDeleteMode(Boolean.valueOf(false));
		// The not-found text is rebuilt from the current input, which may differ from the keyword
		// that was searched.
		searchFragment.emptyMessage = "没有找到:" +(searchFragment.searchInput.getText().toString());
		searchFragment.showSearchResult(shareResult,false);
		return null;
	}
	@Override
	public void showLoading() {
		
	}
	@Override
	public Object reloadData() {
		//刷新数据
		Log.i("SearchFragment","顶部刷新");
		List list = this.searchFragment.resultAdapter.items;
		//刷新数据，本地查找。
		return this.searchFragment.searchManager.searchLocal(list);
	}
	/**
	 * 搜索结果的本地缓存刷新的状态。
	 */
	@Override
	public String onReloaded(Object result) {
		//得到刷新分页返回的结果，进行动作的处理逻辑。
		ShareResult shareResult = (ShareResult)result;
		// A failed or empty reload leaves the list as it was.
		if (shareResult.code == 0 && shareResult.data != null && ((List)shareResult.data).size()>0){
			//如果当前选择为历史搜索，则将当前的列表数据存放入长时间缓存中。
			//并将其写入前端页面展示。
			int checkedId = searchFragment.searchTypeGroup.getCheckedRadioButtonId();
			if(checkedId == R.id.rbSearchRecent){
				searchFragment.searchManager.saveRecentList((List)shareResult.data);
			}
			searchFragment.showResultList((List)shareResult.data,this.searchFragment.hasMore);
		}
		return null;
	}
	@Override
	public void hideLoading() {
		
	}
}
