/*
 * For logged-in users only, starts a LikeTask with the like button's Boolean tag, which tells
 * whether the share is currently liked. Clicks from users who are not logged in are ignored.
 */
package com.taobao.baby.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.taobao.baby.image.LoginManager;

class LikeClickListener implements View.OnClickListener {
	final ShareDetailInfoActivity activity;
	
	LikeClickListener(ShareDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 未登录用户 不允许喜欢 分享
		if (LoginManager.isLoggedIn()) {
			TextView likeBtn = (TextView) v;
			// The tag must already hold a Boolean before the first click, because it is cast and
			// unboxed here.
			boolean tag = (Boolean) likeBtn.getTag();
			Boolean[] params = new Boolean[1];
			params[0] = tag;
			new LikeTask(activity).execute(params);
		}
	}

}
