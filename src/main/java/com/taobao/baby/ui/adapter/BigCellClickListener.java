/*
 * Handles a tap on the photo view of a big cell. It reads the cell's list position from the view's
 * content description and looks up that photo. The empty placeholder cell goes to the adapter's
 * photoPicker, and a real photo opens the delete/share menu.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

import com.taobao.baby.model.DayPhoto;
import com.taobao.statistic.CT;

class BigCellClickListener implements View.OnClickListener {

    final EverydayBigArrayAdapter adapter;

    BigCellClickListener(EverydayBigArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String desc = (String) v.getContentDescription();
        // The content description is set to the position on every bind in
        // EverydayBigArrayAdapter.getView, so it always holds a number.
        int pos = Integer.valueOf(desc);
        DayPhoto photo = adapter.getPhoto(pos);

        if (photo.isEmpty()) {
            com.taobao.statistic.w.a(CT.Button, "每日一拍--上传照片");
            adapter.photoPicker.onClick(v);
        } else {
            adapter.menuClickListener.onClick(v);
        }
    }
}
