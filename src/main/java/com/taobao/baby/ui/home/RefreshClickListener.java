/*
 * Sends refresh-button clicks to the fragment's reload(), which is empty in BaseFragment and
 * overridden by CommunityFragment to fetch page 1 again.
 */
package com.taobao.baby.ui.home;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class RefreshClickListener implements OnClickListener {
	final BaseFragment fragment;

	RefreshClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "手动刷新");

		fragment.reload();
	}
}
