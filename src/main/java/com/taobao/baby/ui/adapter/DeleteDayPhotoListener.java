/*
 * Runs when the menu's delete item is chosen. It closes the menu and starts a background deletion
 * of the photo the menu listener last recorded.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

import com.taobao.statistic.CT;

class DeleteDayPhotoListener implements View.OnClickListener {

    final BigCellMenuListener menuListener;

    DeleteDayPhotoListener(final BigCellMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        com.taobao.statistic.w.a(CT.Button, "执行删除今日一拍");
        menuListener.menuDialog.dismiss();
        new DeleteDayPhotoTask(menuListener.adapter).execute(menuListener.selectedPhoto);
    }
}
