/*
 * Toggles the current user's like on the shown share. onPreExecute swaps the like button for a
 * progress bar. The background step cancels the favor when the passed flag is true and adds one
 * otherwise. onPostExecute restores the button; on code 0 it flips favorFlag, the tag and the
 * drawable, then starts RefreshShareTask to reload the like list. Other codes toast the server
 * message when there is one.
 */
package com.taobao.baby.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.FavorManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

public class LikeTask extends AsyncTask<Object, Void, ShareResult> {
	final ShareDetailInfoActivity activity;
	
	public LikeTask(ShareDetailInfoActivity activity) {
		super();
		this.activity = activity;
	}

	protected ShareResult toggleLike(Boolean... isLiked) {
		BabyInfo info = BabyApplication.getBabyInfo();
		// Without cached baby info, no server call is made and null is returned.
		if (info == null)
			return null;
		// isLiked[0] is the button tag: true means the share is already liked, so the like is
		// cancelled.
		if (isLiked[0]) {
			return FavorManager.getInstance().cancelFavor(String.valueOf(activity.shareInfo.id), info.userId);
		} else {
			return FavorManager.getInstance().favorFeed(String.valueOf(activity.shareInfo.id), info.userId);
		}
	}

	protected void onLikeResult(ShareResult result) {
		activity.likeButton.setVisibility(View.VISIBLE);
		activity.likeProgressBar.setVisibility(View.GONE);
		if (result.code == 0) {
			// The flip follows shareInfo.favorFlag, not the flag given to the task. A value of 1
			// becomes 0 with the plain drawable and tag false; any other value becomes 1 with the
			// highlighted drawable and tag true.
			if (activity.shareInfo.favorFlag == 1) {
				activity.likeButton.setTag(false);
				activity.shareInfo.favorFlag = 0;
				activity.likeButton.setBackgroundResource(R.drawable.btn_like);
			} else {
				activity.likeButton.setTag(true);
				activity.shareInfo.favorFlag = 1;
				activity.likeButton.setBackgroundResource(R.drawable.btn_like_highlight);
			}
			//刷新喜欢列表数据
			new RefreshShareTask(activity).execute();
		} else {
			String msg = result.message;
			if (!StringUtil.isEmpty(msg)) {
				ViewUtil.showToast(activity, msg);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ShareResult doInBackground(Object... param) {
		// Callers must pass one Boolean[] array to execute, as LikeClickListener does, so that the
		// varargs array really is a Boolean[] and this cast holds.
		return toggleLike((Boolean[]) param);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ShareResult result) {
		onLikeResult(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
			activity.likeButton.setVisibility(View.GONE);
			activity.likeProgressBar.setVisibility(View.VISIBLE);
	}

}
