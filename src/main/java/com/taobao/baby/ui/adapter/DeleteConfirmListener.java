/*
 * Confirms a draft deletion. It closes the dialog, deletes the draft at the owner's position
 * through ShareInfoDAO, and on success drops it from the adapter list and redraws, with a toast
 * reporting success or failure.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.util.ViewUtil;

class DeleteConfirmListener implements View.OnClickListener {
    final DraftDeleteClickListener owner;

    DeleteConfirmListener(DraftDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.deleteDialog.dismiss();
        ShareInfo info = owner.adapter.getItemAt(owner.position);
        ShareInfoDAO dao = ShareInfoDAO.getInstance();
        // The in-memory list changes only after the stored draft is deleted, so a failed delete
        // leaves the row in place.
        if (dao.deleteDraftShareInfo(info.id)) {
            // Removed by object through equals, not by index.
            owner.adapter.items.remove(info);
            owner.adapter.notifyDataSetChanged();
            ViewUtil.showToastRes(owner.adapter.activity, R.string.do_success);
        } else {
            ViewUtil.showToastRes(owner.adapter.activity, R.string.do_fail);
        }
    }
}
