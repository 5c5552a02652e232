/*
 * Base for the home-screen fragments. onCreate builds a loading dialog and an ImageManager keyed
 * by this fragment's toString(), which onPause, onResume and onDestroy then use to recycle, reload
 * and destroy bitmaps. The views for the loading, no-data and refresh states are looked up again
 * on every resume. The shared click listeners call back into refreshData() and reload(), which
 * subclasses override to do their own loading.
 */
package com.taobao.baby.ui.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

public class BaseFragment extends Fragment {
	protected ImageManager babyManager;
	protected ProgressDialog loadingDialog;

	protected View loadingView;
	protected View noDataView;
	protected View refreshButton;

	/**
	 * Does nothing here; QueryBabyTask calls it after a successful baby query, so subclasses
	 * override it to redraw from the new data.
	 */
	public void refreshData() {
	}

	/**
	 * Does nothing here; RefreshClickListener calls it when the refresh button is clicked.
	 */
	protected void reload() {
	}

	protected void initViews(View view) {
		noDataView = view.findViewById(R.id.linear_no_data);
		loadingView = view.findViewById(R.id.llProgressBar);
		refreshButton = view.findViewById(R.id.btnRefresh);

		// Layouts without btnRefresh are accepted; the other two lookups may also be null and are
		// stored as they are.
		if (refreshButton != null) {
			refreshButton.setOnClickListener(refreshListener);
		}
	}

	/**
	 * The view must contain all four buttons, because the lookups are used without null checks.
	 */
	protected void initButtons(View view) {
		final View btnRequery = view.findViewById(R.id.btnRequery);
		final View addButton = view.findViewById(R.id.btnNewBaby);
		final View btnBinder = view.findViewById(R.id.btnBindBaby);
		final View settingButton = view.findViewById(R.id.btnSettingForNobaby);

		btnRequery.setOnClickListener(requeryListener);
		addButton.setOnClickListener(newBabyListener);
		btnBinder.setOnClickListener(bindBabyListener);
		ClickBinder.bindClick(getActivity(), settingButton);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = ViewUtil.createLoadingDialog(getActivity(), R.string.do_loading);
		babyManager = ImageManager.getInstance(this.toString());

		LogUtil.debug("BaseFragment", "onCreate exec by "+"Fragment="+this);
	}

	public void onDestroy() {
		super.onDestroy();

		babyManager.destroy();

		LogUtil.debug("BaseFragment", "onDestroy exec by "+"Fragment="+this);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onPause() {
		super.onPause();

		babyManager.recycleNotUsedBitmaps("onPause-"+"Fragment");

		LogUtil.debug("BaseFragment", "onPause exec by "+"Fragment="+this);
	}

	public void onResume() {
		super.onResume();

		// getView() is read again on every resume, so the loading, no-data and refresh fields
		// always point at the current view.
		initViews(getView());
		babyManager.reloadBitmapOnResume();

		LogUtil.debug("BaseFragment", "onResume exec by "+"Fragment="+this);
	}

	/**
	 * These initializers run during construction, before onCreate, and each listener keeps this
	 * fragment so it can call back into it.
	 */
	OnClickListener refreshListener = new RefreshClickListener(this);
	OnClickListener newBabyListener = new NewBabyClickListener(this);
	OnClickListener bindBabyListener = new BindBabyClickListener(this);
	OnClickListener requeryListener = new RequeryClickListener(this);
	OnClickListener shareListener = new ShareClickListener(this);
}
