/*
 * Bottom-anchored, full-width choice sheet. The constructor loads the bottom_dialog layout and
 * fills preset buttons with the caller's labels and listeners. It then wires the cancel button to
 * dismiss the sheet and shows the title only when it is non-empty.
 */
package com.taobao.baby.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.util.StringUtil;

public class BottomDialog extends Dialog {
    View.OnClickListener cancelListener = new DismissClickListener(this);

    public BottomDialog(Context context, String title, String[] labels, View.OnClickListener[] listeners) {
        super(context, R.style.theme_bottom_dialog);
        setupWindow();
        // Only four button slots exist, so at most four listeners fit, and labels needs at least
        // as many entries as listeners.
        int[] btnIds = new int[] {R.id.one, R.id.two, R.id.three, R.id.four};

        int index = 0;
        for (View.OnClickListener l : listeners) {
            Button btn = (Button) findViewById(btnIds[index]);
            btn.setText(labels[index]);
            btn.setOnClickListener(l);
            // Only buttons that receive a listener are made visible here.
            btn.setVisibility(View.VISIBLE);
            btn.setTag(-2, this);
            index++;
        }
        findViewById(R.id.cancel).setOnClickListener(cancelListener);
        TextView titleTV = (TextView) findViewById(R.id.tvBottomTitle);
        if (StringUtil.isEmpty(title)) {
            titleTV.setVisibility(View.GONE);
        }
        else {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        }
    }

    private void setupWindow() {
        setContentView(R.layout.bottom_dialog);
        setCanceledOnTouchOutside(true);
        // The attributes are changed after setContentView so the sheet sits at the bottom of the
        // screen and spans its full width.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }
}
