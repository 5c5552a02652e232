/*
 * Builds an on-screen keyboard of Buttons, once per parent layout, attached along the bottom of a
 * RelativeLayout and hidden until show(). Each key's tag holds its character. Every key shares
 * this object as its click listener, which edits the password field's text directly. One instance
 * lives in a static field; destroy() detaches the view and clears that field so the next
 * getInstance builds a new one.
 */
package com.taobao.mtop.components.comp.login.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.mtop.components.security.TBSessionData;

/**
 * 密码输入键盘：显示在登录信息区域里，代替系统输入法输入密码
 */
public class ShowInputLayout implements View.OnClickListener {

    /**
     * Four rows of 10, 10, 9 and 8 keys; '\b' is the backspace key, shown as an arrow.
     */
    private static final String[] KEY_ROWS = { "1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm\b" };

    private static ShowInputLayout instance = null;

    /**
     * Mirrors the keyboard's visibility as set by show() and close().
     */
    public boolean isShow = false;

    private RelativeLayout parent;

    private EditText passwordEdit;

    private LinearLayout keyboard;

    private ShowInputLayout(RelativeLayout parent, EditText passwordEdit, Context context) {
        this.parent = parent;
        this.passwordEdit = passwordEdit;
        keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        for (String keys : KEY_ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < keys.length(); i++) {
                Button key = new Button(context);
                key.setText(keys.charAt(i) == '\b' ? "←" : String.valueOf(keys.charAt(i)));
                key.setTag(Character.valueOf(keys.charAt(i)));
                key.setOnClickListener(this);
                // Width 0 with weight 1 gives each key an equal share of its row: a tenth in the
                // first two rows, an eighth in the last.
                row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            keyboard.addView(row);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the parent's bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyboard.setVisibility(View.GONE);
        parent.addView(keyboard, params);
    }

    public static ShowInputLayout getInstance(RelativeLayout loginInfoLayout, EditText passwordEdit, TBSessionData session,
            Context context) {
        // An instance is reused only for the same layout object, and while it is reused, the
        // passwordEdit and context of later calls are ignored.
        if (instance == null || instance.parent != loginInfoLayout) {
            instance = new ShowInputLayout(loginInfoLayout, passwordEdit, context);
        }
        return instance;
    }

    public void show() {
        keyboard.setVisibility(View.VISIBLE);
        isShow = true;
    }

    public void close() {
        keyboard.setVisibility(View.GONE);
        isShow = false;
    }

    public void destroy() {
        parent.removeView(keyboard);
        // Clearing the static field keeps getInstance from handing out a keyboard that is no
        // longer attached.
        instance = null;
    }

    @Override
    public void onClick(View v) {
        char key = ((Character) v.getTag()).charValue();
        String text = passwordEdit.getText().toString();
        if (key == '\b') {
            // Edits always apply at the end of the text, whatever the cursor position, and
            // backspace on an empty field does nothing. Example: "ab" plus key 'c' gives "abc",
            // and backspace then gives "ab".
            passwordEdit.setText(text.length() > 0 ? text.substring(0, text.length() - 1) : text);
        } else {
            passwordEdit.setText(text + key);
        }
    }
}
