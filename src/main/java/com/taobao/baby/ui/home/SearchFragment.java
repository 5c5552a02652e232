/*
 * Search screen with two modes chosen by a radio group: a title search and a list of recent
 * searches. SearchTypeListener stores the mode in SearchManager, and onResume reapplies it through
 * selectSearchMode. A title search goes through SearchButtonListener and SearchTask, which reset
 * pageIndex to 1 and keep the first page. SearchPullListener loads further pages of 10 and can
 * reload the current items. Both modes share one list, adapter and empty-text view; the adapter's
 * delete mode and emptyMessage switch with the mode.
 */
package com.taobao.baby.ui.home;

import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.SearchManager;
import com.taobao.baby.ui.adapter.SearchResultAdapter;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.ui.view.PullListView;

import java.util.List;

/**
 * 1.最近搜索的展示
 * 2.搜索框展示，搜索结果加载展示
 */
public class SearchFragment extends BaseFragment {
	/**搜索关键字*/
	String keyword;
	/**
	 * The page number starts at 1. SearchTask resets it to 1, and SearchPullListener increments it
	 * before each next-page request.
	 */
	int pageIndex = 1;
	/**
	 * Follows the last page result and controls footer visibility. It is reused when the user
	 * returns to title mode, and also by the recent list.
	 */
	boolean hasMore = false;
	/**
	 * The text put into emptyText when there is nothing to show. Modes reset it, and searches
	 * replace it with a not-found text built from the input.
	 */
	String emptyMessage;
	/**搜索数据变量*/
	EditText searchInput;
	/**搜索关键之后，返回的结果*/
	List searchResults;
	
	SearchResultAdapter resultAdapter;
	/**搜索关键字的管理者。*/
	SearchManager searchManager;
	/**搜索按钮的绑定*/
	Button searchButton;
	RadioGroup searchTypeGroup;
	/**搜索结果列表的绑定变量*/
	TextView emptyText;
	PullListView resultList;
	View progressView;
	/**搜索条*/
	private View searchBar;
	/**
	 * 搜索方式切换，同时改变无结果时的提示语
	 * 
	 * @param buttonId
	 */
	void selectSearchMode(int buttonId){
		//选中当前模式
		this.searchTypeGroup.check(buttonId);
		// The two if blocks are independent, so an id matching neither one only updates the radio
		// group. The check call above notifies SearchTypeListener only when the checked id
		// changes. From onResume, this method can therefore run once nested inside itself; from
		// the listener, it does not recurse.
		if(buttonId==R.id.rbSearchRecent){
			//最近的搜索结果表 空白结果
			this.emptyMessage = this.getActivity().getResources().getString(R.string.no_searchable_notify);
			this.searchBar.setVisibility(View.GONE);
			this.showRecentSearches();
		}
		if(buttonId==R.id.rbSearchTitle){
			this.emptyMessage = this.getActivity().getResources().getString(R.string.head_search_info);
			this.resultAdapter.setDeleteMode(Boolean.valueOf(false));
			// With no kept title results, the empty message is shown. Otherwise the kept list is
			// shown again with the last hasMore.
			if(this.searchResults == null || this.searchResults.size() == 0){
				this.emptyText.setText(this.emptyMessage);
				this.emptyText.setVisibility(View.VISIBLE);
				this.progressView.setVisibility(View.GONE);
				this.resultList.setVisibility(View.GONE);
			}
			this.searchBar.setVisibility(View.VISIBLE);
			if(this.searchResults != null && searchResults.size()>0){
				this.showResultList(this.searchResults, this.hasMore);
			}
		}
	}
	
	/**
	 * 将搜索返回的结果进行展示处理
	 * @param result
	 * @param isClear
	 */
	void showSearchResult(ShareResult result,boolean isClear){
		// A result code of -1 skips every list update and only hides the progress view. SearchTask
		// passes isClear true to replace the adapter items, and SearchPullListener passes false.
		if(result.code != -1){ 
			if (result.data != null && ((List)result.data).size()>0){
				// The footer stays visible only while the server reports more pages. Example: a
				// result with hasMore false sets the footer INVISIBLE and hasMore false.
				if(result.hasMore){
					this.resultList.setFooterViewVisibility(View.VISIBLE);
					this.hasMore = true;
				}else{
					this.resultList.setFooterViewVisibility(View.INVISIBLE);
					this.hasMore = false;
				}
				//1.展示搜索结果 list[ieverydayinfo,ieverydayinfo]
				this.resultAdapter.setItems(((List)result.data),isClear);
				this.resultAdapter.notifyDataSetChanged();
				//2.显示搜索结果view
				this.resultList.setVisibility(View.VISIBLE);
				this.emptyText.setVisibility(View.GONE);
				
			}else{
				// Empty data shows the empty message but leaves the result list's visibility as it
				// was.
				this.emptyText.setText(this.emptyMessage);
				this.emptyText.setVisibility(View.VISIBLE);		
			}
		}
		this.progressView.setVisibility(View.GONE);
	}
	
	/**
	 * 展示给定的结果列表
	 *
	 * @param results
	 */
	void showResultList(List results,boolean hasMore){
		// Unlike showSearchResult, this always passes true to setItems, replacing the adapter's
		// items; there is no result code to check.
		if(results != null && results.size() > 0){
			//1.展示搜索结果 list[ieverydayinfo,ieverydayinfo]
			this.resultAdapter.setItems(results,true);
			this.resultAdapter.notifyDataSetChanged();
			//2.显示搜索结果view
			this.resultList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
			if(hasMore)
				this.resultList.setFooterViewVisibility(View.VISIBLE);
			else
				this.resultList.setFooterViewVisibility(View.INVISIBLE);
			
		}else{
			this.emptyText.setText(this.emptyMessage);
			this.emptyText.setVisibility(View.VISIBLE);		
		}
		this.progressView.setVisibility(View.GONE);
	}	
		
	/**
	 * 切换到最近搜索时调用，展示最近搜索的列表
	 */
	private void showRecentSearches(){
		//显示无数据文本
		this.emptyText.setText(this.emptyMessage);
		// The empty state is shown first; showResultList hides the empty text again if the recent
		// list has entries.
		this.emptyText.setVisibility(View.VISIBLE);
		this.progressView.setVisibility(View.GONE);
		this.resultList.setVisibility(View.GONE);
		//设置adapter为历史搜索adapter
		this.resultAdapter.setDeleteMode(Boolean.valueOf(true));
		// The recent list is shown in delete mode, and the footer follows hasMore from the last
		// title search.
		this.showResultList(this.searchManager.getRecentList(), this.hasMore);
	}
			
	/**
	 * 列表拖动加载的回调。
	 */
	private ListLoadCallback pullListener = new SearchPullListener(this);
	
	/**
	 * 设置选中者的监听。
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new SearchTypeListener(this);
	
	
	/**
	 * These listener objects are created with the fragment and hold it, so they can read and
	 * change its fields directly.
	 */
	private AdapterView.OnItemClickListener itemListener = new SearchItemClickListener(this);

	/**输入框文字变化的监听*/
	public TextWatcher searchTextWatcher  = new SearchTextWatcher(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here before onCreateView and onResume, which use it through selectSearchMode and the
		// listeners.
		this.searchManager = SearchManager.getInstance();
	}

	/**
	 * 搜索按钮的点击监听。
	 * 
	 */
	private View.OnClickListener clickListener = new SearchButtonListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//试图层绑定。
		View view = inflater.inflate(R.layout.fm_search, container, false);
		this.progressView = view.findViewById(R.id.llProgressBar);
		this.searchButton = (Button)view.findViewById(R.id.btnSearch);
		this.searchInput = (EditText)view.findViewById(R.id.etSearch);
		this.emptyText = (TextView)view.findViewById(R.id.tvNoneDesc);
		this.searchTypeGroup = (RadioGroup)view.findViewById(R.id.rgSearch);
		this.searchBar = view.findViewById(R.id.rlSearchBar);
		//初始化状态为不可点击状态
		this.searchButton.setEnabled(false);
		//绑定监听器回调
		this.searchInput.addTextChangedListener(searchTextWatcher);
		this.progressView.setVisibility(View.GONE);
		this.searchButton.setOnClickListener(clickListener);
		this.resultList = (PullListView)view.findViewById(android.R.id.list);
		//1.结果列表adapter实例化
		resultAdapter = new SearchResultAdapter(this.getActivity(),this,null,this.emptyText);
		// A blank header view is added before setAdapter. Older ListView versions require headers
		// to be added before the adapter, and the header shifts item positions by one.
		this.resultList.addHeaderView(new View(this.getActivity()));
		this.resultList.setAdapter(this.resultAdapter);
		//注册点击监听器。
		this.resultList.setOnItemClickListener(this.itemListener); 
		this.resultList.setOnPullListener(this.pullListener);
		this.resultList.setSelection(0);
		//默认不显示底部进度。
		this.resultList.setFooterViewVisibility(View.INVISIBLE);
		//注册切换监听器
		this.searchTypeGroup.setOnCheckedChangeListener(this.checkedListener);
		//当前默认的提示语
		this.emptyMessage = this.getActivity().getResources().getString(R.string.head_search_info);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//每次恢复，就根据选中的条件搜索结果。
		int checkedId = searchManager.getCheckedId();
		// The mode comes from SearchManager, where SearchTypeListener stores each change, rather
		// than from the radio group's current state.
		if(checkedId == R.id.rbSearchTitle){
			Log.i("SearchFragment","当前的选中焦点:"+"R.id.rbSearchTitle");
		}else if(checkedId == R.id.rbSearchRecent){
			Log.i("SearchFragment","当前的选中焦点:"+"R.id.rbSearchRecent");
		}else{
			Log.i("SearchFragment","当前的选中焦点:"+checkedId+"!!!");
		}
		this.selectSearchMode(checkedId);
	}
	
}
