/*
 * Delete choice from the picker's second dialog; it clears the chosen image and restores the
 * empty-state views.
 */
package com.taobao.baby.ui.audio;

import android.view.View;

import java.util.List;

class DeleteClickListener implements View.OnClickListener {

    final ImagePicker owner;

    DeleteClickListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.deleteDialog.dismiss();
        if (owner.guideView != null) {
            owner.guideView.setVisibility(View.VISIBLE);
        }
        // A null guideView or hiddenViews is skipped, and each listed view is hidden but keeps its
        // layout space.
        if (owner.hiddenViews != null) {
            for (View v : (List<View>) owner.hiddenViews) {
                v.setVisibility(View.INVISIBLE);
            }
        }
        // With imagePath null, the next showPhotoDialog call opens the dialog without the delete
        // option.
        owner.imagePath = null;
        owner.hintView.setVisibility(View.GONE);
    }

}
