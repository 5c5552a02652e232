/*
 * Screen for binding to an existing baby by invite code: the query and OK buttons each get a
 * listener built with this activity, and the input, relation radio and baby-info layout are
 * package-visible so those listeners can use them.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.DialogUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

public class SettingBabyBindActivity extends BaseActivity {
	EditText inviteCodeInput;
	RadioButton daddyRadio;
	View okButton;
	View queryButton;
	View babyInfoLayout;
	/**
	 * Set outside this class; onCreate never assigns it.
	 */
	String inviteCode;

	private OnClickListener queryClickListener = new QueryBabyClickListener(this);
	
	private OnClickListener okClickListener = new BindSaveClickListener(this);

	/**
	 * Returns false whenever inviteCode is null or empty, after a dialog asking the user to tap
	 * Query and confirm it is the baby they want; any other value passes, with no format check
	 * here.
	 */
	final boolean validateInput() {
		if (StringUtil.isEmpty(inviteCode)) {
			DialogUtil.showDialog(
					"请点击 查询 按钮，确认是您要找的宝宝",
					this);
			return false;
		}
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_baby_bind);

		okButton = findViewById(R.id.btnOk);
		okButton.setOnClickListener(okClickListener);

		queryButton = findViewById(R.id.btnQueryBaby);
		queryButton.setOnClickListener(queryClickListener);

		inviteCodeInput = (EditText) findViewById(R.id.etInviteCode);
		daddyRadio = (RadioButton) findViewById(R.id.rbDaddy);
		babyInfoLayout = findViewById(R.id.rlBabyInfo);

		ClickBinder.bindBackButton(this);
		ViewUtil.setTitleRes(this, R.string.setting_baby_bind);
	}
}
