package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

import org.taptwo.android.widget.g;

class FlowSwitchListener implements g {
	final EverydayFragment fragment;

	FlowSwitchListener(EverydayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(View view, int position) {
		w.a(CT.Button, "滑动大图");
		
		fragment.thumbGallery.setSelection(position);
	}
}
