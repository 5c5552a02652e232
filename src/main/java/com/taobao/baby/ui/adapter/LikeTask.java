/*
 * Toggles the like state of one share in the background and then updates its button.
 * doInBackground reads the ShareInfo from the button's tag and calls cancelFavor or favorFeed with
 * the current baby's userId. onPostExecute, on the UI thread, adjusts the count, flag and icon
 * when the result code is 0, or shows the server message as a toast. item and textView are written
 * in the background step and read in the post step, so one task serves one tap.
 */
package com.taobao.baby.ui.adapter;

import android.os.AsyncTask;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.FavorManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

public class LikeTask extends AsyncTask {
	ShareInfo item;
	TextView textView;
    final HomeAdapter owner;

	public LikeTask(HomeAdapter owner) {
        super();
		this.owner = owner;
	}

	protected ShareResult loadLikeState(TextView... params) {
		textView = params[0];
		// Stays null when no baby info is loaded, and applyLikeResult then does nothing.
		ShareResult result = null;
		BabyInfo baby = BabyApplication.getBabyInfo();
		if (baby != null) {
			item = (ShareInfo) textView.getTag();
			String shareId = String.valueOf(item.id);
			// favorFlag 1 means the share is liked now, so the request undoes the like; any other
			// value sends a like.
			if (item.favorFlag == 1) {
				result = FavorManager.getInstance().cancelFavor(shareId, baby.userId);
			} else {
				result = FavorManager.getInstance().favorFeed(shareId, baby.userId);
			}
		}
		return result;
	}

	protected void applyLikeResult(ShareResult result) {
		if (result != null) {
			if (result.code == 0) {
				String likeText = (String) textView.getText();
				// 空字符串按"0"解析
				int likeCnt = Integer.valueOf("".equals(likeText) ? "0" : likeText);
				if (item.favorFlag == 1) {// 按钮状态变为未赞
					textView.setText(likeCnt - 1 == 0 ? "" : String.valueOf(likeCnt - 1));
					item.favorFlag = 0;
					item.favorCount = likeCnt - 1;
					// The same ShareInfo object goes back on the tag, so the next tap sees the new
					// flag.
					textView.setTag(item);
					// 设置未点赞图标
					textView.setBackgroundResource(R.drawable.float_commend);
				} else {// 按钮状态变为已赞
					textView.setText(String.valueOf(likeCnt + 1));
					item.favorFlag = 1;
					item.favorCount = likeCnt + 1;
					textView.setTag(item);
					// 设置点赞图标
					textView.setBackgroundResource(R.drawable.float_commend_highlight);
				}
			} else {
				String msg = result.message;
				if (!StringUtil.isEmpty(msg)) {
					ViewUtil.showToast(owner.activity, msg);
				}
			}
		}
	}

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadLikeState((TextView[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyLikeResult((ShareResult) result);
    }
}
