/*
 * Opens PhotoDetailActivity for a tapped list row and passes the row's ShareInfo picture array as
 * the pics extra. Rows whose picUrl is blank do nothing.
 */
package com.taobao.baby.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.PhotoDetailActivity;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    final HomeHeaderController owner;

    PhotoItemClickListener(HomeHeaderController controller) {
        owner = controller;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        // The cast is unchecked, so the adapter must return a non-null ShareInfo for every
        // clickable position.
        ShareInfo si = (ShareInfo) adapter.getItemAtPosition(position);
        if (StringUtil.isNotBlank(si.picUrl)) {
            w.a(CT.Button, "全屏查看图片");
            Intent intent = new Intent(owner.activity, PhotoDetailActivity.class);
            intent.putExtra("pics", si.getPicArray());
            owner.activity.startActivity(intent);
        }
    }
}
