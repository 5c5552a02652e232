/*
 * Resets the owning fragment to page 1 and starts a network load of day photos when the view is
 * clicked.
 */
package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class DayRefreshClickListener implements View.OnClickListener {

	final EverydayFragment owner;
	
	DayRefreshClickListener(EverydayFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "强制刷新");
		// Index 1 makes LoadMonthTask pass isFirstPage = true to both adapters.
		owner.index = 1;
		// The single false argument selects fetchDayInfoList over the cache.
		new LoadMonthTask(owner).execute(new Boolean[]{false});
	}

}
