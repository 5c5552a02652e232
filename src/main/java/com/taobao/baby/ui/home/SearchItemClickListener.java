/*
 * Search list item handler. It takes the BabyInfo at the clicked position through the parent's
 * getItemAtPosition, which accounts for SearchFragment's blank header view. It records that baby
 * as a recent search with SearchManager.addRecent and opens TaBabyHomeActivity with it under the
 * extra "user". Items in both search modes must therefore be BabyInfo.
 */
package com.taobao.baby.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.TaBabyHomeActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

/**
 * 单击监听器：进入到某一个宝宝的首页
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener{

	final SearchFragment searchFragment;
	SearchItemClickListener(SearchFragment search){
		searchFragment = search;
	}
	
	/**
	 * 点击搜索列表条目，打开Ta的宝宝首页
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		//获取宝宝信息
		BabyInfo selectBaby = (BabyInfo)parent.getItemAtPosition(position);
		//添加本地缓存
		searchFragment.searchManager.addRecent(selectBaby);
		
		//打开ta的宝宝首页
		//统计输出
		w.a(CT.Button,"个人主页");
		Intent viewIntend = new Intent(searchFragment.getActivity(),TaBabyHomeActivity.class);
		viewIntend.putExtra("user", selectBaby);
		searchFragment.getActivity().startActivity(viewIntend);
	}
}
