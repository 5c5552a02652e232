/*
 * Holds the image, checkbox and border views of one pick-grid cell, together with the adapter that
 * created it.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

class PickPictureHolder {

    final MultiPickPictureAdapter adapter;
    ImageView picView;
    CheckBox checkBox;
    View borderView;

    PickPictureHolder(MultiPickPictureAdapter adapter) {
        this.adapter = adapter;
    }
}
