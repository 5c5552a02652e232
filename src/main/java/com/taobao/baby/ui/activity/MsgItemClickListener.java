/*
 * Opens the share detail screen for a tapped message-center comment, passing the share id and the
 * recipient baby id as extras that ShareDetailInfoActivity reads back as Long values.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class MsgItemClickListener implements AdapterView.OnItemClickListener{
	final MsgCenterActivity activity;
	MsgItemClickListener(MsgCenterActivity act){
		activity = act;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		CommentInfo commentInfo = (CommentInfo)parent.getItemAtPosition(position);
		w.a(CT.Button, "进入记录详情页");
		Intent intent = new Intent(activity, ShareDetailInfoActivity.class);
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.id = commentInfo.targetId;
		// Throws NumberFormatException if recBabyId is null or not a decimal number.
		shareInfo.babyId = Long.parseLong(commentInfo.recBabyId);
		intent.putExtra("shareId", shareInfo.id);
		intent.putExtra("babyId", shareInfo.babyId);
		activity.startActivityForResult(intent, 9);
	}
	
}
