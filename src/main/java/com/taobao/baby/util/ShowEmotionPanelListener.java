package com.taobao.baby.util;

import android.view.View;
import android.widget.EditText;

class ShowEmotionPanelListener implements View.OnClickListener {
    private final View panel;
    private final View keyboardButton;
    private final EditText input;

    ShowEmotionPanelListener(View panelView, View keyboardBtn, EditText input) {
        this.panel = panelView;
        this.keyboardButton = keyboardBtn;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // The manager is stored in the shared static before use.
        EmotionPanel.inputMethodManager = EmotionPanel.getInputMethodManager();
        panel.setVisibility(View.VISIBLE);
        // The clicked emotion button gives way to the keyboard button while the panel shows.
        view.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        if (EmotionPanel.inputMethodManager.isActive())
            EmotionPanel.inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
