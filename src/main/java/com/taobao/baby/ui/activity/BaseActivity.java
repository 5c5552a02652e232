/*
 * Base activity that the app's screens extend to share lifecycle bookkeeping. onCreate performs
 * one-time process-wide setup, registers the instance with SessionManager and BabyApplication, and
 * opens an ImageManager for this instance. onPause and onResume recycle and reload that manager's
 * bitmaps, and onDestroy releases it and unregisters the activity. Subclasses call setContentView
 * after super.onCreate, and initViews then looks up the shared no-data, progress and refresh
 * views, which it repeats on every onResume.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.SessionManager;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.service.SendService;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StatisticUtil;
import com.taobao.baby.util.VersionCheckUtil;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.w;

public class BaseActivity extends Activity {

	/**
	 * Image session keyed by this instance's toString, so each activity gets its own; it is
	 * destroyed in onDestroy.
	 */
	protected ImageManager pageSession;
	
	protected View noDataView;

	protected ProgressDialog loadingDialog;

	protected View progressView;

	protected View refreshButton;

	/**
	 * Attached to the refresh button in initViews.
	 */
	View.OnClickListener refreshListener = new RefreshClickListener(this);


	/**
	 * Static, so the setup it guards runs once per process rather than once per activity.
	 */
	private static boolean initialized = false;

	/**
	 * Any of the three views may be absent from a layout, which leaves its field null; only the
	 * refresh button is checked before use.
	 */
	protected void initViews() {
		noDataView = this.findViewById(R.id.linear_no_data);
		progressView = this.findViewById(R.id.llProgressBar);
		refreshButton = this.findViewById(R.id.btnRefresh);

		if (refreshButton != null) {
			refreshButton.setOnClickListener(refreshListener);
		}
	}

	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Empty hook that subclasses override to reload their content.
	 */
	protected void loadData() {

	}

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		BabyApplication.setCurrentActivity(BaseActivity.this);
    		LogUtil.debug("BaseActivity", "onActivityResult exec by activity=" + this);
        }

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		// Statistics and SendService start only for the first activity created in the process.
		if (!initialized) {
			StatisticUtil.initStatistics();

			StatisticUtil.startStatisticSession(this);

			this.startService(new Intent(this, SendService.class));

			initialized=true;
		}
		VersionCheckUtil.checkVersionDaily(this);

		w.a(this.getClass().getSimpleName(),StatisticUtil.getActivityLabel(this.getClass()));

		SessionManager.getInstance().addActivity(this);

		BabyApplication.setCurrentActivity(this);
		// Keyed by toString rather than by class, so two live instances of the same screen keep
		// separate images.
		this.pageSession = ImageManager.getInstance(this.toString());

		super.onCreate(savedInstanceState);


		loadingDialog = ViewUtil.createLoadingDialog(this,R.string.do_loading);
		
		LogUtil.debug("BaseActivity", "onCreate exec by activity=" + this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on onCreate having run, since loadingDialog is assigned there.
		loadingDialog.dismiss();
		w.c(this.getClass().getSimpleName());
		SessionManager.getInstance().removeActivity(this);
		this.pageSession.destroy();
		LogUtil.debug("BaseActivity", "onDestroy exec by activity=" + this);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			w.a();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		w.b(getClass().getSimpleName());
		this.pageSession.recycleNotUsedBitmaps("onPause-Activity");
		LogUtil.debug("BaseActivity", "onPause exec by activity=" + this);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Runs here rather than in onCreate so it follows the subclass's setContentView; the views
		// are looked up again on each resume.
		this.initViews();
		w.a(this.getClass().getSimpleName());
		BabyApplication.setCurrentActivity(this);
		this.pageSession.reloadBitmapOnResume();
		super.onResume();
		LogUtil.debug("BaseActivity", "onResume exec by activity=" + this);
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
