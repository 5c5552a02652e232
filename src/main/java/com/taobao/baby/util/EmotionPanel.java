/*
 * Wires an emoticon picker into an Activity whose layout holds an input EditText, an emotion_set
 * GridView, a count TextView, and emotion and keyboard buttons. setupPanel fills the grid from
 * EmotionMaps.faceImages through EmotionAdapter and attaches a ContentLimitWatcher that reports to
 * the count view. It then calls bindListeners to link the buttons and touches on the input to the
 * panel.
 */
package com.taobao.baby.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.KeyValueItem;
import com.taobao.baby.ui.adapter.EmotionAdapter;
import com.taobao.baby.ui.media.ContentLimitWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmotionPanel {
    /**
     * This field stays null until ShowKeyboardListener stores the result of getInputMethodManager
     * in it.
     */
    static InputMethodManager inputMethodManager;

    public static void setupPanel(Activity host) {
        final EditText input = (EditText) host.findViewById(R.id.input);
        GridView emotionSet = (GridView) host.findViewById(R.id.emotion_set);
        TextView countStatus = (TextView) host.findViewById(R.id.count);
        ContentLimitWatcher craftMessageNoTextWatcher = new ContentLimitWatcher(input, countStatus);

        List<KeyValueItem> faces = new ArrayList<KeyValueItem>();
        // HashMap iteration order is unspecified, so faces need not appear in enum order.
        for (Map.Entry<String, String> face : EmotionMaps.faceImages.entrySet()) {
            KeyValueItem keyValueItem = new KeyValueItem();
            keyValueItem.key = face.getKey();
            keyValueItem.value = face.getValue();
            faces.add(keyValueItem);
        }
       
        input.addTextChangedListener(craftMessageNoTextWatcher);
        emotionSet.setAdapter(new EmotionAdapter(host, 0, faces, input));

        bindListeners(host.findViewById(R.id.emotion_btn), host.findViewById(R.id.keyboard_btn), input, emotionSet);
    }

    /**
     * The keyboard button hides the panel and brings back the emotion button, and a press on the
     * input hides the panel. The emotion button gets ShowEmotionPanelListener with the panel,
     * keyboard button and input.
     */
    public static void bindListeners(View emotionBtn, View keyboardBtn, EditText input, View panel) {
        ShowEmotionPanelListener showEmotionPanelListener = new ShowEmotionPanelListener(panel, keyboardBtn, input);
        ShowKeyboardListener showKeyboardListener = new ShowKeyboardListener(panel, emotionBtn);
        HideEmotionOnTouchListener hideEmotionOnTouchListener = new HideEmotionOnTouchListener(panel);

        keyboardBtn.setOnClickListener(showKeyboardListener);
        emotionBtn.setOnClickListener(showEmotionPanelListener);
        input.setOnTouchListener(hideEmotionOnTouchListener);
    }

    /**
     * While the field is null, each call looks the service up again; this method does not store
     * the result itself.
     */
    static InputMethodManager getInputMethodManager() {
        return inputMethodManager == null ? (InputMethodManager) BabyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) : inputMethodManager;
    }
}
