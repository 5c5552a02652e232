/*
 * Click handler for the keyboard button: it toggles the soft keyboard, hides the emotion panel,
 * and swaps itself for the emotion button.
 */
package com.taobao.baby.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements View.OnClickListener {
    private final View panel;
    private final View emotionButton;

    ShowKeyboardListener(View panelView, View emotionBtn) {
        this.panel = panelView;
        this.emotionButton = emotionBtn;
    }

    @Override
    public void onClick(View view) {
        // Stores the manager in the shared field so later calls reuse it instead of looking it up
        // again.
        EmotionPanel.inputMethodManager = EmotionPanel.getInputMethodManager();
        if (EmotionPanel.inputMethodManager.isActive())
            EmotionPanel.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        panel.setVisibility(View.GONE);
        emotionButton.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
}
