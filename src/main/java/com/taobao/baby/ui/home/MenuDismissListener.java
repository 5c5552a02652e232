/*
 * Collapse entry of the picture menu: it dismisses the owning ScaleMenuListener's dialog and then
 * collapses the picture through the shared HomeFragment's shrinkPicture.
 */
package com.taobao.baby.ui.home;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class MenuDismissListener implements View.OnClickListener{
	final ScaleMenuListener scaleMenuListener;

	MenuDismissListener(ScaleMenuListener listener) {
		this.scaleMenuListener = listener;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "收起宝宝靓照");
		//移除菜单
		scaleMenuListener.menuDialog.dismiss();
		//调用背景图片的缩放动作
		scaleMenuListener. homeFragment.shrinkPicture();
	}
}
