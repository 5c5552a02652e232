/*
 * Cancel action for BottomDialog; any click closes the dialog that owns this listener.
 */
package com.taobao.baby.ui.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final BottomDialog owner;

    DismissClickListener(BottomDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }

}
