/*
 * Tapping a draft row that has a non-blank picUrl opens PhotoDetailActivity with that draft's
 * picture paths in the String array extra "pics". Rows without a picture do nothing.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;

class DraftItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDraftListActivity activity;
	
	DraftItemClickListener(ShareDraftListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		ShareInfo shareInfo = (ShareInfo) parent.getItemAtPosition(position);
		if (StringUtil.isNotBlank(shareInfo.picUrl)) {
			com.taobao.statistic.w.a(CT.Button, "全屏查看图片");
			Intent viewpagerIntent = new Intent(activity, PhotoDetailActivity.class);
			// The extracted paths are split on commas into one array element per picture; for
			// example "a.jpg,b.jpg" gives two elements.
			viewpagerIntent.putExtra("pics", BitmapUtil.extractPicPaths(shareInfo.picUrl).split(","));
			activity.startActivity(viewpagerIntent);
		}
	}

}
