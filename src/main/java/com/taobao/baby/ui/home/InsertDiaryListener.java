/*
 * Click handler that starts InsertShareInfoActivity with request code 10.
 * HomeFragment.onActivityResult handles that code by adding the returned diary to the home list
 * and cache.
 */
package com.taobao.baby.ui.home;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.ui.activity.InsertShareInfoActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class InsertDiaryListener implements View.OnClickListener{
	final HomeFragment homeFragment;
	InsertDiaryListener(HomeFragment fragment) {
		homeFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "发布日记");
		Intent insertIntent = new Intent(homeFragment.getActivity(),InsertShareInfoActivity.class);
		homeFragment.getActivity().startActivityForResult(insertIntent,10);
	}

}
