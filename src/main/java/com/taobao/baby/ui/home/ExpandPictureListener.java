/*
 * Click handler that expands the home baby picture. It stretches the backing view to the picture's
 * current height and changes the tip text. It then rewires clicks so that the backing view opens
 * the scale menu and the tip collapses the picture again.
 */
package com.taobao.baby.ui.home;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.baby.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

/**
 * 展开宝宝照片的监听器
 */
class ExpandPictureListener implements View.OnClickListener{
	
	final HomeFragment homeFragment;
	ExpandPictureListener(HomeFragment fragment) {
		homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "展开宝宝靓照");
		//修改提示语。
		homeFragment.pictureHolder.clickTipView.setText(R.string.home_baby_pic_scale_change);
		//设置和图片画布高度一致
		ViewGroup.LayoutParams lp = homeFragment.pictureHolder.babyPicBackView.getLayoutParams();
		// The height comes from the picture view's measured height, so the picture must already be
		// laid out; a zero height leaves the backing view zero high.
		lp.height = homeFragment.pictureHolder.babyPicView.getHeight();
		homeFragment.pictureHolder.babyPicBackView.setLayoutParams(lp);
		homeFragment.pictureHolder.babyPicBackView.setOnClickListener(homeFragment.scaleMenuListener);
		//修改收起提示
		homeFragment.pictureHolder.clickTipView.setOnClickListener(homeFragment.collapseListener);	
	}
}
