/*
 * Shows one photo per day for the current baby and lets the user add a photo that is cropped and
 * then saved. Only one of three panels shows at a time, chosen by refreshData from the stored
 * BabyInfo: querying the baby, no baby yet, or the day photos loaded by LoadMonthTask. year, month
 * and dayOfMonth start at today; onPhotoSelected moves them to a picked photo's modification date,
 * and bindViews and isToday read them. A large ViewFlow and a thumbnail Gallery share positions,
 * kept in step by FlowSwitchListener and GalleryItemClickListener.
 */
package com.taobao.baby.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.EverydayManager;
import com.taobao.baby.ui.adapter.EverydayArrayAdapter;
import com.taobao.baby.ui.adapter.EverydayBigArrayAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class EverydayFragment extends BasePhotoFragment {
	Activity activity;
	EverydayManager repository;

	View queryBabyView;
	View noBabyView;
	View everydayView;

	TextView titleView;
	View settingButton;
	View shareButton;
	View refreshLayout;
	View refreshView;

	ViewFlow photoFlow;
	EverydayBigArrayAdapter photoAdapter;

	/**
	 * month is zero-based like Calendar.MONTH, so 0 means the first month.
	 */
	int year;
	int month;
	int dayOfMonth;
	int index;

	Gallery thumbGallery;
	EverydayArrayAdapter thumbAdapter;
	View previousDayButton;

	ViewFlow.ViewSwitchListener flowListener = new FlowSwitchListener(this);
	OnItemClickListener thumbClickListener = new GalleryItemClickListener(this);
	OnClickListener previousDayListener = new EarlierClickListener(this);
	OnClickListener dayRefreshListener = new DayRefreshClickListener(this);

	/**
	 * Shows a prompt whose OK button is handled by DismissTipClickListener, which gets both this
	 * fragment and the dialog.
	 */
	final void showPromptDialog() {
		final Dialog dialog = new Dialog(activity, R.style.promptDialog);
		dialog.setContentView(R.layout.prompt_dialog);

		final Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		okButton.setOnClickListener(new DismissTipClickListener(this, dialog));
		dialog.show();
	}

	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tvTitle);

		shareButton = view.findViewById(R.id.btnShare);
		settingButton = view.findViewById(R.id.btnSetting);
		refreshLayout = view.findViewById(R.id.llDayRefresh);
		refreshView = view.findViewById(R.id.btnDayPicRefresh);

		// A layout carries either a day-refresh row or a bare button; the row is used when
		// present, otherwise refreshView gets the listener.
		if (refreshLayout != null) {
			refreshLayout.setOnClickListener(dayRefreshListener);
		} else {
			refreshView.setOnClickListener(dayRefreshListener);
		}

		if (titleView != null) {
			// month + 1 turns the zero-based month into the number shown, so month 0 appears as 1.
			titleView.setText(activity.getString(R.string.day_title, year,
					month + 1, dayOfMonth));
		}

		if (shareButton != null) {
			shareButton.setOnClickListener(shareListener);
		}

		if (settingButton != null) {
			ClickBinder.bindClick(getActivity(), settingButton);
		}
	}

	/**
	 * 是否今天，是今天返回true
	 * 
	 * @return boolean
	 */
	final boolean isToday() {
		// Compares all three fields with the device clock at call time; if any one differs, the
		// result is false.
		final Calendar calendar = Calendar.getInstance();
		final boolean isToday = year == calendar.get(Calendar.YEAR)
				&& month == calendar.get(Calendar.MONTH)
				&& dayOfMonth == calendar.get(Calendar.DATE);

		if (!isToday) {
			LogUtil.debug("EverydayFragment", "isToday is return by" + " not today" + " mYear=" + year
					+ ",mMonth=" + month + ",mDayOfMonth=" + dayOfMonth);
		}
		
		return isToday;
	}

	/**
	 * createTempFile puts random characters between "everyday" and ".jpg", so each call makes a
	 * new empty file in the image directory. The path is null if creation throws.
	 */
	private String createTempPath() {
		final String dirPath = FileCacheUtil.createImgDir();
		String outputUrl = null;

		try {
			final File outputFile = File.createTempFile("everyday", ".jpg",
					new File(dirPath));

			outputUrl = outputFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return outputUrl;
	}

	@Override
	public void refreshData() {
		try {
			// If there is no BabyInfo at all, nothing on screen changes.
			final BabyInfo babyInfo = BabyApplication.getBabyInfo();
			
			if (babyInfo != null) {
				// With no baby id yet, the query panel shows and the id is fetched; on success
				// QueryBabyTask calls refreshData again to pick the next panel.
				if (babyInfo.babyId == null) {
					queryBabyView.setVisibility(View.VISIBLE);
					noBabyView.setVisibility(View.GONE);
					everydayView.setVisibility(View.GONE);

					(new QueryBabyTask(this)).execute();
				} else if(StringUtil.isEmpty(babyInfo.inviteCode)){
					queryBabyView.setVisibility(View.GONE);
					noBabyView.setVisibility(View.VISIBLE);
					everydayView.setVisibility(View.GONE);
				} else {
					queryBabyView.setVisibility(View.GONE);
					noBabyView.setVisibility(View.GONE);
					// Only a baby with both an id and an invite code gets the photo panel and a
					// month load with false; the cached path in onCreateView passes true.
					everydayView.setVisibility(View.VISIBLE);

					(new LoadMonthTask(this)).execute(false);
				}
			}
		} catch (Exception ex) {
			
		}
	}

	@Override
	protected void prepareCropIntent(Intent intent) {
		// Sets outputX and outputY to 1000 each and points outputUrl at a new temp file; the extra
		// is null if that file could not be created.
		intent.putExtra("outputX", 1000);
        intent.putExtra("outputY", 1000);
        
		intent.putExtra("outputUrl", createTempPath()); // 指定裁切结果输出路径
	}

	@Override
	protected void onPhotoSelected(Uri uri) {
		// Uses the same Uri handling as startPhotoZoom; a Uri that cannot be resolved leaves the
		// date fields unchanged.
		final String cacheDir = activity.getCacheDir().getAbsolutePath();
		
		File file = null;
		if (uri.getScheme().equalsIgnoreCase("file")) {
			file = new File(uri.getPath());
			
		} else {
			file = BitmapUtil.getPathFromUri(uri);
		}

		if (file == null) {
			return;
		}
		
		final Date gmtModified = new Date(file.lastModified());

		LogUtil.info("EverydayFragment", "onGetPicSuccess gmtModified="
				+ gmtModified
				+ " by fromFilePath="
				+ file.getAbsolutePath());

		// Date.getYear counts years from 1900 and getMonth is zero-based, which matches how
		// onCreate fills these fields from Calendar.
		year = gmtModified.getYear() + 1900;
		month = gmtModified.getMonth();
		dayOfMonth = gmtModified.getDate();

		// The copy target has a fixed name in the app cache directory, so every pick copies to the
		// same path.
		final String toFilePath = cacheDir + "/" + "tmp_welcome.jpg";
		
		FileCacheUtil.copyFile(file, toFilePath);
	}

	@Override
	protected void onCropped(String imagePath) {
		(new SaveDayPhotoTask(this)).execute(imagePath);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		repository = EverydayManager.getInstance();

		// The date fields start at today on the device clock.
		final Calendar calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DATE);
		
		index = 1;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fm_everyday, container, false);

		queryBabyView = view.findViewById(R.id.fmQueryBaby);
		noBabyView = view.findViewById(R.id.fmNobaby);
		everydayView = view.findViewById(R.id.fmEveryday);

		// fm_everyday must contain all four no-baby buttons, because initButtons does not check
		// for them.
		initButtons(view);

		bindViews(view);

		super.initViews(view);

		previousDayButton = view.findViewById(R.id.llDayBefore);
		// llDayBefore must be in the layout, since the listener is attached without a check.
		previousDayButton.setOnClickListener(previousDayListener);

		thumbAdapter = new EverydayArrayAdapter(activity, this, null);

		thumbGallery = (Gallery) view.findViewById(R.id.gDayThumnail);
		thumbGallery.setAdapter(thumbAdapter);

		thumbGallery.setOnItemClickListener(thumbClickListener);

		photoAdapter = new EverydayBigArrayAdapter(activity, this,
				thumbAdapter,
				null);

		photoFlow = (ViewFlow) view.findViewById(R.id.vfDayPhotoBig);
		photoFlow.setFlowIndicator((CircleFlowIndicator) view
				.findViewById(R.id.viewflowindic));
		photoFlow.setAdapter(photoAdapter);

		photoFlow.setOnViewSwitchListener(flowListener);

		// An expired cache goes through refreshData to check the baby again; otherwise the cached
		// month shows at once, without reading BabyInfo.
		if (repository.isCacheExpired()) {
			refreshData();
		} else {
			queryBabyView.setVisibility(View.GONE);
			noBabyView.setVisibility(View.GONE);
			everydayView.setVisibility(View.VISIBLE);

			(new LoadMonthTask(this)).execute(true);
		}

		return view;
	}

	public void onResume() {
		super.onResume();
		
		// Runs refreshData again on each resume while the no-baby panel shows, so the panel
		// changes once the stored baby info has an invite code.
		final int visibility = noBabyView.getVisibility();
		if(visibility == View.VISIBLE){
			refreshData();
		}
	}
}
