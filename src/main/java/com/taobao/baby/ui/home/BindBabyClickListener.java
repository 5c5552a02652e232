/*
 * Opens SettingBabyBindActivity from the owning fragment when the bind-baby button is clicked;
 * BaseFragment.initButtons attaches it to btnBindBaby.
 */
package com.taobao.baby.ui.home;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.baby.ui.activity.SettingBabyBindActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class BindBabyClickListener implements OnClickListener {
	final BaseFragment fragment;

	BindBabyClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "绑定宝宝");

		final Intent bindIntent = new Intent(fragment.getActivity(), SettingBabyBindActivity.class);
		fragment.startActivity(bindIntent);
	}
}
