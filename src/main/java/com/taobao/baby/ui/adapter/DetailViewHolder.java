/*
 * Extends the shared ViewHolder with day, day-description and year-month views for a detail cell,
 * and keeps the HomeAdapter that owns it; the activity and fragment go to the superclass
 * constructor.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.taobao.baby.ui.view.ViewHolder;

class DetailViewHolder extends ViewHolder {
    View dayContainer;
    TextView dayView;
    TextView dayDescView;
    TextView yearMonthView;
    final HomeAdapter owner;

    public DetailViewHolder(HomeAdapter owner, Activity activity, Fragment fragment) {
        super(activity, fragment);
        this.owner = owner;
    }
}
