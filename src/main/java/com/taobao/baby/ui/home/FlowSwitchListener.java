/*
 * When the large-photo flow switches, this moves the thumbnail gallery to the same position.
 * GalleryItemClickListener does the reverse, so both views must index the same items.
 */
package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

class FlowSwitchListener implements ViewSwitchListener {
	final EverydayFragment fragment;

	FlowSwitchListener(EverydayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSwitched(View view, int position) {
		w.a(CT.Button, "滑动大图");
		
		fragment.thumbGallery.setSelection(position);
	}
}
