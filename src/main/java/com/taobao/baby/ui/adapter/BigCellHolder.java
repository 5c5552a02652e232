/*
 * Keeps the subviews of one big photo cell so getView can rebind them without repeated
 * findViewById lookups.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BigCellHolder {

    // 头像、关系、描述
    View infoLayout;
    ImageView avatarView;
    TextView relationText;
    // 照片
    ImageView photoView;
}
