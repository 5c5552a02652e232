/*
 * Text input screen whose title and starting text come from the title and content extras. The
 * content is shown with emoticons, the emotion panel is attached, and ConfirmClickListener handles
 * the OK button.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.EmotionPanel;
import com.taobao.baby.util.StringUtil;

public class TextEnterActivity extends BaseActivity {
	private static final String TAG = TextEnterActivity.class.getSimpleName();
	TextView titleView;
	EditText contentInput;
	
	private View.OnClickListener okClickListener = new ConfirmClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.util_text_enter);

		ClickBinder.bindBackButton(this);

		titleView = (TextView) this.findViewById(R.id.tvTitle);

		contentInput = (EditText) this.findViewById(R.id.input);

		this.findViewById(R.id.btnOk).setOnClickListener(okClickListener);

		Intent intent = this.getIntent();

		String title = intent.getStringExtra("title");

		// A missing or empty title leaves the layout's own title text in place.
		if (!StringUtil.isEmpty(title)) {
			titleView.setText(title);
		}

		String content = intent.getStringExtra("content");

		if (!StringUtil.isEmpty(content)) {
			EmoticonStringBuilder builder = new EmoticonStringBuilder(content);
			builder.setEmoticonSize(contentInput.getTextSize());
			contentInput.setText(builder);
			// Puts the cursor after the prefilled text so typing continues at its end.
			contentInput.setSelection(builder.length());
		}

		EmotionPanel.setupPanel(this);
	}
}
