/*
 * Opens SettingBabyInfoActivity from the owning fragment when the new-baby button is clicked;
 * BaseFragment.initButtons attaches it to btnNewBaby.
 */
package com.taobao.baby.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.baby.ui.activity.SettingBabyInfoActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class NewBabyClickListener implements OnClickListener {
	final BaseFragment fragment;

	NewBabyClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "新建宝宝");

		final Intent addIntent = new Intent(fragment.getActivity(), SettingBabyInfoActivity.class);
		fragment.startActivity(addIntent);
	}
}
