/*
 * Common lifecycle base for fragment activities. In onCreate it runs the daily version check,
 * registers with SessionManager, marks itself as the application's current activity and gets an
 * ImageManager keyed by its own toString; onDestroy unregisters it and destroys that ImageManager.
 * onResume and onActivityResult mark it current again, so the application keeps tracking whichever
 * screen is in front. It also inflates the shared options menu and routes the feedback, settings
 * and quit items.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.SessionManager;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StatisticUtil;
import com.taobao.baby.util.VersionCheckUtil;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Image session for this instance only, because the key is this.toString(). It is destroyed in
	 * onDestroy, so subclasses must not use it after that point.
	 */
	protected ImageManager pageSession;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BabyApplication.setCurrentActivity(this);
		LogUtil.debug("BaseFragmentActivity", "onActivityResult exec by activity=" + this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		VersionCheckUtil.checkVersionDaily(this);
		com.taobao.statistic.w.a(this.getClass()
				.getSimpleName(), StatisticUtil.getActivityLabel(this
				.getClass()));
		SessionManager.getInstance().addActivity(this);
		BabyApplication.setCurrentActivity(this);
		// Assigned before super.onCreate runs, so the field is already set while the framework's
		// own creation work takes place.
		pageSession = ImageManager.getInstance(this.toString());
		super.onCreate(savedInstanceState);
		LogUtil.debug("BaseFragmentActivity", "onCreate exec by activity=" + this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		com.taobao.statistic.w.c(this.getClass().getSimpleName());
		SessionManager.getInstance().removeActivity(this);
		pageSession.destroy();
		LogUtil.debug("BaseFragmentActivity", "onDestroy exec by activity=" + this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			com.taobao.statistic.w.a();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three handled items return true; any other item gets the framework's result.
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.menu_app_feedback:
			com.taobao.statistic.w.a(CT.Button, "Option意见反馈");
			Intent intent = new Intent();
			intent.setClass(this, SettingAboutActivity.class);
			this.startActivity(intent);
			break;
		case R.id.menu_app_config:
			com.taobao.statistic.w.a(CT.Button, "Option进入设置");
			Intent intent1 = new Intent();
			intent1.setClass(this, SettingActivity.class);
			this.startActivity(intent1);
			break;
		case R.id.menu_app_exit:
			com.taobao.statistic.w.a(CT.Button, "Option退出应用");
			// This only shows a confirmation dialog; leaving the app is decided there.
			ViewUtil.showQuitConfirm(this);
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.taobao.statistic.w.b(this.getClass().getSimpleName());
		LogUtil.debug("BaseFragmentActivity", "onPause exec by activity=" + this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		com.taobao.statistic.w.a(this.getClass().getSimpleName());
		BabyApplication.setCurrentActivity(this);
		super.onResume();
		LogUtil.debug("BaseFragmentActivity", "onResume exec by activity=" + this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
