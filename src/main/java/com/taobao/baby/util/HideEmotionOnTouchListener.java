/*
 * Touch handler for the input field that hides the emotion panel as soon as a press begins.
 */
package com.taobao.baby.util;

import android.view.MotionEvent;
import android.view.View;

class HideEmotionOnTouchListener implements View.OnTouchListener {
    private final View panel;

    HideEmotionOnTouchListener(View panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            panel.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the EditText still handles the touch
        // itself.
        return false;
    }
}
