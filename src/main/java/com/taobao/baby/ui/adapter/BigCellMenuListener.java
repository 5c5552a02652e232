/*
 * Shows a bottom menu for a real photo cell and records which cell was tapped. The delete and
 * share listeners it owns read that recorded state when a menu item is chosen. The dialog is built
 * on the first tap and reused for every later tap.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.statistic.CT;

class BigCellMenuListener implements View.OnClickListener {

    /**
     * The next three fields are overwritten on every tap, so they always describe the most
     * recently tapped cell.
     */
    BottomDialog menuDialog = null;
    DayPhoto selectedPhoto = null;
    ImageView clickedView = null;
    View.OnClickListener deleteListener = null;
    View.OnClickListener shareListener = null;

    BigCellMenuListener(EverydayBigArrayAdapter adapter) {
        this.adapter = adapter;
        deleteListener = new DeleteDayPhotoListener(this);
        shareListener = new ShareListener(this);
    }

    /**
     * Both listeners are created in the constructor, so they already exist when the dialog is
     * built here.
     */
    private void createDialog() {
        String[] descriptions = new String[] { BabyApplication.getInstance().getResources()
                .getString(R.string.day_photo_delete), "分享到微信" };
        // The listener array must line up with the descriptions array: the first entry deletes and
        // the second shares.
        menuDialog = new BottomDialog(adapter.activity, adapter.activity.getString(R.string.day_photo_title),
                descriptions, new View.OnClickListener[] { deleteListener, shareListener });
    }

    final EverydayBigArrayAdapter adapter;

    @Override
    public void onClick(View v) {
        // 记录当前点击的视图
        clickedView = (ImageView) v;

        com.taobao.statistic.w.a(CT.Button, "显示删除每日一拍");

        if (menuDialog == null) {
            createDialog();
        }
        menuDialog.show();
        // The position comes from the content description that EverydayBigArrayAdapter.getView
        // writes on every bind.
        String desc = (String) v.getContentDescription();
        int pos = Integer.valueOf(desc);
        selectedPhoto = adapter.getPhoto(pos);
    }

}
