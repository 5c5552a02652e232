/*
 * Opens PhotoDetailActivity from a tapped thumbnail. It reads the picture list that
 * ViewHolder.bindPics stored under tag_image_multi_show. That array is rotated so the tapped
 * picture comes first.
 */
package com.taobao.baby.ui.view;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.ui.activity.PhotoDetailActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class PicClickListener implements View.OnClickListener {

    final ViewHolder holder;

    PicClickListener(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        w.a(CT.Button, "全屏查看图片");
        Intent intent = new Intent(holder.activity, PhotoDetailActivity.class);
        intent.putExtra("pics", (String[]) v.getTag(R.id.tag_image_multi_show));
        holder.activity.startActivity(intent);
    }
}
