/*
 * Caches the five child views of a baby picture cell, so BabyPicAdapter looks them up only once
 * per inflated cell.
 */
package com.taobao.baby.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BabyPicViewHolder {
    ImageView babyPicView;
    TextView birthdayView;
    TextView sexNickView;
    ImageView headPicView;
    TextView relationView;
}
