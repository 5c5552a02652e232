/*
 * Feedback screen that also shows the app version. onCreate fills the version line, binds the back
 * button, title and submit listener, looks up the input and counter views, takes the
 * FeedbackManager singleton, and calls setupFeedbackInput last. That call must come after
 * feedContent and countView are found, because the ContentLimitWatcher it attaches is built from
 * both.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.FeedbackManager;
import com.taobao.baby.model.KeyValueItem;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.media.ContentLimitWatcher;
import com.taobao.baby.util.EmotionMaps;
import com.taobao.baby.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingAboutActivity extends BaseActivity {

	FeedbackManager settingManager;
	EditText feedContent;
	private TextView countView;

	/**
	 * Built during field initialisation with this activity, before onCreate runs; it reaches the
	 * button only when onCreate binds it.
	 */
	private OnClickListener okClickListener = new FeedbackSubmitClickListener(this);

	public void setupFeedbackInput(Activity activity) {
		// The watcher is given both the input and the counter view, so text changes in feedContent
		// drive what countView shows.
		TextWatcher textWatcher = new ContentLimitWatcher(feedContent, countView);
		List<KeyValueItem> emotionItems = new ArrayList<KeyValueItem>();
		for (Map.Entry<String, String> entry : EmotionMaps.faceImages
				.entrySet()) {
			KeyValueItem itemData = new KeyValueItem();
			itemData.key = entry.getKey();
			itemData.value = entry.getValue();
			emotionItems.add(itemData);
		}

		feedContent.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);

		TextView versionView = (TextView) findViewById(R.id.setting_about_version);
		// The version name is formatted into the setting_about_version string resource.
		String versionName = getResources().getString(
				R.string.setting_about_version,
				BabyApplication.getVersionName());
		versionView.setText(versionName);

		ClickBinder.bindBackButton(this);
		ViewUtil.setTitleRes(this, R.string.setting_feedback);
		findViewById(R.id.btnOk).setOnClickListener(okClickListener);

		feedContent = (EditText) findViewById(R.id.etFeedContent);
		countView = (TextView) findViewById(R.id.count);
		this.settingManager = FeedbackManager.getInstance();
		setupFeedbackInput(this);
	}
}
