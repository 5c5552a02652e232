/*
 * Handles delete clicks in the share draft list. The first click builds a bottom dialog with a
 * single confirm button, and later clicks reuse it. Each click records the clicked row's position
 * before showing the dialog.
 */
package com.taobao.baby.ui.adapter;

import android.content.res.Resources;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.dialog.BottomDialog;

class DraftDeleteClickListener implements View.OnClickListener {
    BottomDialog deleteDialog;
    View.OnClickListener confirmListener;
    int position;
    final ShareDraftAdapter adapter;

    DraftDeleteClickListener(ShareDraftAdapter adapter) {
        this.adapter = adapter;
        // One confirm listener serves every click; it receives this object, whose position field
        // each click updates.
        confirmListener = new DeleteConfirmListener(this);
    }

    private void showConfirmDialog() {
        BabyApplication app = BabyApplication.getInstance();
        Resources res = app.getResources();
        String[] buttons = {res.getString(R.string.delete_confirm_button)};
        String tip = res.getString(R.string.share_draft_delete_confirm_tip);

        deleteDialog = new BottomDialog(adapter.activity, tip, buttons, new View.OnClickListener[]{confirmListener});
    }

    @Override
    public void onClick(View v) {
        if (deleteDialog == null) {
            showConfirmDialog();
        }
        // The view's tag must hold an Integer, or the cast fails. Position is set before show() so
        // the confirm step sees the current row.
        position = (Integer) v.getTag();
        deleteDialog.show();
    }
}
