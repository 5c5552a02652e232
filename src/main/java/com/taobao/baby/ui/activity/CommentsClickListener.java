/*
 * On click, opens CommentListActivity for the share being shown, passing its id and babyId as the
 * "shareId" and "babyId" extras.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;

class CommentsClickListener implements View.OnClickListener {
	final ShareDetailInfoActivity activity;
	
	CommentsClickListener(ShareDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		com.taobao.statistic.w.a(CT.Button, "更多评论");
		Intent intent = new Intent(activity, CommentListActivity.class);
		// activity.shareInfo must already be set when this runs, since both extras read from it.
		intent.putExtra("shareId", activity.shareInfo.id);
		intent.putExtra("babyId", activity.shareInfo.babyId);
		activity.startActivity(intent);
	}
}
