/*
 * Click handler for the expanded home picture that shows a BottomDialog with three entries:
 * collapse, change from album, and change from camera. The dialog is built on the first click and
 * reused after that. The album and camera listeners receive it through setDialog. The collapse
 * entry is a MenuDismissListener created in the constructor, which dismisses this dialog and calls
 * HomeFragment.shrinkPicture.
 */
package com.taobao.baby.ui.home;

import android.content.res.Resources;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.ui.media.AlbumClickListener;
import com.taobao.baby.ui.media.CameraClickListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class ScaleMenuListener implements View.OnClickListener{
	
	final HomeFragment homeFragment;
	ScaleMenuListener(HomeFragment fragment) {
		homeFragment = fragment;
		// Safe to create before any dialog exists, because MenuDismissListener reads menuDialog
		// only when clicked.
		this.scaleInListener = new MenuDismissListener(this);
	}
	
	/**
	 * Null until the first click; createMenu assigns it and later clicks only call show.
	 */
	BottomDialog menuDialog;
	
	private void createMenu(){
		// Titles and listeners are paired by index, so the order collapse, album, camera must
		// match in both arrays.
		Resources res = BabyApplication.getContext().getResources();
		//初始化文本
		String[] titles = {res.getString(R.string.home_baby_pic_scalein),res.getString(R.string.home_baby_pic_change_albumn),res.getString(R.string.home_baby_pic_change_camera)};
		//初始化菜单事件注册器。
		View.OnClickListener[] listeners = new View.OnClickListener[3];
		// homeFragment.activity is read only here, on the first click, after HomeFragment.onCreate
		// has set it.
		this.albumAction = new AlbumClickListener(homeFragment.activity);
		this.cameraAction = new CameraClickListener(homeFragment.activity);
		//绑定菜单收起的需要的点击实践。
		listeners[0] = this.scaleInListener;
		listeners[1] = this.albumAction;
		listeners[2] = this.cameraAction;
		//根据action,titles将title和点击事件绑定起来
		menuDialog = new BottomDialog(homeFragment.activity,homeFragment.activity.getString(R.string.home_baby_pic_scale_change),titles,listeners);
	}
	
	@Override
	public void onClick(View v) {
		w.a(CT.Button, "收起或更换宝宝靓照");
			// setDialog is called after createMenu because menuDialog is still null before that.
			if(menuDialog==null){
				//如果对话菜单对象为空，则创建。并且修改点击事件动作注册器的窗口参数
				createMenu();
				this.albumAction.setDialog(menuDialog);
				this.cameraAction.setDialog(menuDialog);
			}
			menuDialog.show();
	}
	
	/**
	 * 收起宝宝照片的监听器。
	 */
	View.OnClickListener scaleInListener;
	/**
	 * 选择相册的动作注册器
	 */
	private AlbumClickListener albumAction;
	/**
	 * 选择照相机的动作注册器
	 */
	private CameraClickListener cameraAction;
}
