/*
 * Moves the owning fragment one page further back and loads that page from the network when
 * clicked.
 */
package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class EarlierClickListener implements View.OnClickListener {

	final EverydayFragment owner;
	
	EarlierClickListener(EverydayFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "加载更早");
		// Any index above 1 makes LoadMonthTask pass isFirstPage = false, so the adapters receive
		// it as a later page.
		owner.index ++;
		new LoadMonthTask(owner).execute(new Boolean[]{false});
	}

}
