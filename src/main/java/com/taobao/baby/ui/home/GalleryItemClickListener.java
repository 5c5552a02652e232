/*
 * Tapping a thumbnail selects the same position in the large-photo ViewFlow, the reverse of
 * FlowSwitchListener. Positions must line up across the two adapters.
 */
package com.taobao.baby.ui.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class GalleryItemClickListener implements OnItemClickListener {
	final EverydayFragment fragment;
	
	GalleryItemClickListener(EverydayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		w.a(CT.Button, "点击查看大图");
		
		fragment.photoFlow.setSelection(position);
	}
}
