/*
 * Saves a photo for the day selected in EverydayFragment. onPreExecute shows the host's loading
 * dialog. doInBackground builds a ShareInfo from the first path and publishes it through
 * ShareManager. onPostExecute dismisses the dialog and reacts to the ShareResult. When code is 0,
 * the pending welcome image is swapped in if the day is today. A sendState of 0 also inserts the
 * photo into the thumbnail and photo adapters at the same sorted position and selects it;
 * otherwise the user gets a prompt dialog or the server message. The task reads the host's date
 * fields, adapters, galleries and dialog directly.
 */
package com.taobao.baby.ui.home;

import android.os.AsyncTask;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.PrefsUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

class SaveDayPhotoTask extends AsyncTask<String, Void, Object> {

	final EverydayFragment host;

	SaveDayPhotoTask(EverydayFragment fragment) {
		super();
		this.host = fragment;
	}

	/**
	 * 选中的日期是今天，如果保存成功，需要更新欢迎页面的图片
	 */
	private void replaceWelcomeImage() {
		// Only a photo for today replaces the welcome image. The old file is deleted first because
		// File.renameTo does not reliably overwrite an existing target. If tmp_welcome.jpg is
		// absent, the old welcome.jpg is still removed.
		if (host.isToday()) {
			String cacheDir = host.activity.getCacheDir().getAbsolutePath();
			// 先删除当前的欢迎图片
			File welcomeFile = new File(cacheDir, "welcome.jpg");
			if (welcomeFile.exists()) {
				welcomeFile.delete();
			}
			// 将临时图片重命名为欢迎图片
			File tmpFile = new File(cacheDir, "tmp_welcome.jpg");
			if (tmpFile.exists()) {
				tmpFile.renameTo(new File(cacheDir, "welcome.jpg"));
			}
		}
	}

	/**
	 * 将分享信息同步到每日一拍的列表中，并选中对应的位置
	 */
	private void saveShareInfo(ShareInfo info) {
		DayPhoto photo = new DayPhoto();
		// 先将其和每日一拍的数据进行同步
		photo.date = DateUtil.formatDate(new Date(info.gmtCreate));
		photo.picUrl = info.picUrl;
		photo.id = info.id;
		photo.relation = info.relation;
		photo.headPic = info.userHeadPic;
		// daysSince is the day count between the baby's birthday string and the formatted creation
		// date, both passed to DateUtil as strings.
		photo.daysSince = (int) DateUtil.daysBetweenStrings(BabyApplication.getBabyInfo().birthday, photo.date);
		// 设置每日一拍当天的对象。
		int pos = host.thumbAdapter.addSorted(photo);
		// 根据已经对应好的每日一拍位置更新当前界面的日记
		host.photoAdapter.insertPhoto(photo, pos);
		// The index returned by addSorted is reused for photoAdapter and for both setSelection
		// calls, which keeps thumbnails and large photos aligned. Both adapters are notified only
		// after both inserts.
		host.thumbAdapter.notifyDataSetChanged();
		host.photoAdapter.notifyDataSetChanged();
		// 选中该对象。
		host.thumbGallery.setSelection(pos);
		host.photoFlow.setSelection(pos);
	}

	/**
	 * 根据本地的图片创建一份新的分享信息并提交
	 * 
	 */
	protected ShareResult buildShareInfo(String... paths) {
		//1.构建本地的分享信息
		ShareInfo info = new ShareInfo();
		// "一拍"的分享类型。
		info.category = 2;
		// 内容默认为#每日一拍#
		info.content = "#每日一拍#";
		// For a past day, the content comes from a string resource formatted with year, month + 1
		// and day, because Calendar months start at 0. Example: month 0 is shown as 1.
		if (!host.isToday()) {
			// 非当日更新补录的日期
			info.content = host.activity.getString(R.string.share_content_not_today, host.year,
					host.month + 1, host.dayOfMonth);
		}
		Calendar cal = Calendar.getInstance();
		// Calendar.set changes only year, month and day, so gmtCreate is the chosen date at the
		// current time of day.
		cal.set(host.year, host.month, host.dayOfMonth);// 设定为前面选中的时间
		info.gmtCreate = cal.getTimeInMillis();
		// Only the first path is used; picUrl holds the local file path when it is handed to
		// saveAndPublishShareInfo.
		info.picUrl = paths[0];
		
		//2.提交分享信息到服务器
		return ShareManager.getInstance().saveAndPublishShareInfo(info);
	}

	protected void handleResult(ShareResult result) {
		this.host.loadingDialog.dismiss();
		// The loading dialog is dismissed on every result. Any code other than 0 falls to the
		// error branch.
		if (result.code == 0) {
			//分享成功之后才替换「每日一拍页面」的欢迎图片
			replaceWelcomeImage();
			//更新首页日记数据
			if(result.sendState == 0 ){
				//同步成功，更新每日一拍的列表。
				saveShareInfo((ShareInfo) result.data);
				//重置首页日记缓存。
				this.host.repository.clearCache();
				//提示分享成功
				ViewUtil.showToastRes(this.host.activity, R.string.do_success);
			}else{
				//给用户提示一些分享到首页日记失败的状态。
				BabyInfo babyInfo = BabyApplication.getBabyInfo();
				// The prompt dialog appears while the per-baby flag "everydayRefreshTip-" plus
				// babyId reads false in the prompt_dialog_ok preferences; once it is true, the
				// server message is toasted instead. This task never writes the flag.
				boolean isPromp = PrefsUtil.getPrefs("prompt_dialog_ok").getBoolean("everydayRefreshTip-" + babyInfo.babyId, false);
				if (!isPromp){
					this.host.showPromptDialog();
				}else{
					ViewUtil.showToast(this.host.activity,result.message);
				}
			}
		} else {
			// 服务器提交错误。
			String msg = result.message;
			// An empty server message produces no toast.
			if (!StringUtil.isEmpty(msg))
				ViewUtil.showToast(this.host.activity, msg);
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		return buildShareInfo(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast matches doInBackground, which returns the ShareResult from buildShareInfo.
		handleResult((ShareResult) result);
	}

	@Override
	protected void onPreExecute() {
		// The month is shown as month + 1 here as well, matching the 1-based date in the share
		// content.
		this.host.loadingDialog.setMessage(this.host.getResources().getString(
				R.string.day_photo_saving,this.host.year,this.host.month + 1,this.host.dayOfMonth));
		this.host.loadingDialog.show();
	}
}
