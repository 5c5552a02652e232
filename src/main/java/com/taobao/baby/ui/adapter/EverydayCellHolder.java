/*
 * Keeps the date label and thumbnail image of one thumbnail cell for reuse in getView.
 */
package com.taobao.baby.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class EverydayCellHolder {

    TextView dayText;
    ImageView dayPic;
}
