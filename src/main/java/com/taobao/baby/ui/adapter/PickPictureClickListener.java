/*
 * Toggles the selection of one cell in the multi-pick grid. It keeps the checkbox, the border
 * background and the adapter's selectedPaths in step.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.util.ViewUtil;

class PickPictureClickListener implements View.OnClickListener {

    final MultiPickPictureAdapter adapter;

    PickPictureClickListener(MultiPickPictureAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.check);
        // Selecting another picture is refused once three are chosen, but unchecking is always
        // allowed. Example: with three paths selected, tapping an unchecked cell only shows the
        // toast, while tapping a checked cell removes its path.
        if (!checkBox.isChecked() && adapter.selectedPaths.size() >= 3) {
            ViewUtil.showToast(adapter.getContext(), "最多可选3张照片");
        } else {
            // 点击改变选择标志，如果是选择，则把图片的路径放进集合，如果非选择，则将之从集合内移除
            checkBox.setChecked(!checkBox.isChecked());
            ImageView picView = (ImageView) v.findViewById(R.id.pic);
            View borderView = v.findViewById(R.id.border);
            if (checkBox.isChecked()) {
                // The path is the one getView stored in the image's content description.
                adapter.selectedPaths.add((String) picView.getContentDescription());
                borderView.setBackgroundResource(R.drawable.shape_pick_picture_checked);
            } else {
                adapter.selectedPaths.remove((String) picView.getContentDescription());
                borderView.setBackgroundResource(R.drawable.shape_pick_picture);
            }
        }
    }

}
