/*
 * Daily reminder settings: a switch that turns the reminder on or off, and an HH:mm time. onCreate
 * finds the views, attaches the toggle and time listeners, fills them from CommonConfigManager's
 * config map in loadAlertSettings, and attaches the save listener last. The toggle listener is
 * attached before loadAlertSettings, so the setChecked call there can fire it when the checked
 * state changes.
 */
package com.taobao.baby.ui.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.image.CommonConfigManager;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class SettingNotifyTimeActivity extends BaseActivity {
	TextView alertTimeView;
	View okButton;
	Calendar calendar = Calendar.getInstance();
	CheckBox alertCheck;
	CommonConfigManager preferenceStore = CommonConfigManager.getInstance();
	/**
	 * Pattern for the 24-hour hour and minute shown in alertTimeView.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private View timeLayout;

	private OnCheckedChangeListener checkedChangeListener = new NotifyToggleListener(this);

	private OnClickListener okClickListener = new SaveNotifyTimeListener(this);

	private OnClickListener alertTimeClickListener = new AlertTimeClickListener(this);

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the time row keeps its space in the layout.
	 */
	void setTimeLayoutVisible(boolean visible) {
		if (!visible) {
			timeLayout.setVisibility(View.INVISIBLE);
		} else {
			timeLayout.setVisibility(View.VISIBLE);
		}
	}

	TimePickerDialog.OnTimeSetListener timeSetListener = new NotifyTimeSetListener(this);

	private void loadAlertSettings() {
		Map<String, String> config = preferenceStore.getConfig();

		String isAlertSetting = config.get("KEY_IS_ALERT_TIMING");
		String alertTime = config.get("KEY_ALERT_TIME");

		// Defaults to on: only the exact non-blank value "false" turns it off, so a missing key,
		// "true" or any other text such as "yes" leaves it on.
		boolean isAlert = true;
		if (StringUtil.isNotBlank(isAlertSetting)) {
			if (StringUtil.isEqualNonBlank(isAlertSetting, "true")) {
				isAlert = true;
			}

			if (StringUtil.isEqualNonBlank(isAlertSetting, "false")) {
				isAlert = false;
			}
		}
		setTimeLayoutVisible(isAlert);
		alertCheck.setChecked(isAlert);

		// With no stored time the view shows 19:00.
		if (StringUtil.isNotBlank(alertTime)) {
			alertTimeView.setText(alertTime);
		} else {
			alertTimeView.setText("19:00");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notify_everyday);

		timeLayout = findViewById(R.id.timeShowLayout);
		okButton = findViewById(R.id.btnOk);
		// The real save listener is attached only at the end of onCreate, after the stored
		// settings are loaded into the views.
		okButton.setOnClickListener(null);

		alertTimeView = (TextView) findViewById(R.id.tvAlertTime);
		alertTimeView.setOnClickListener(alertTimeClickListener);

		alertCheck = (CheckBox) findViewById(R.id.tbIsAlert);
		alertCheck.setOnCheckedChangeListener(checkedChangeListener);

		loadAlertSettings();

		ClickBinder.bindBackButton(this);
		ViewUtil.setTitleRes(this, R.string.setting_notify_isalert);
		okButton.setOnClickListener(okClickListener);
	}
}
