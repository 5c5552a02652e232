/*
 * Holds the picture view of one pick cell, plus its adapter, so recycled cells skip findViewById.
 */
package com.taobao.baby.ui.adapter;

import android.widget.ImageView;

class SinglePickViewHolder {
    ImageView pictureView;
    final SinglePickPictureAdapter owner;

    SinglePickViewHolder(SinglePickPictureAdapter owner) {
        this.owner = owner;
    }
}
