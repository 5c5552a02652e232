/*
 * Click handler that collapses the home baby picture by calling the owning HomeFragment's
 * shrinkPicture, which restores the collapsed height and the expand listeners.
 */
package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class CollapsePictureListener implements View.OnClickListener {
	
	final HomeFragment homeFragment;
	CollapsePictureListener(HomeFragment fragment) {
		homeFragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "收起宝宝靓照");
		homeFragment.shrinkPicture();
	}

}
