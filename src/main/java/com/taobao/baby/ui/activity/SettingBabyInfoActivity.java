/*
 * Edits the baby's profile: head picture, nickname, birthday, sex, the user's relation, visibility
 * and invite code. onCreate wires views and listeners, fills the form from the application's
 * BabyInfo through loadBabyInfo, then starts LoadBabyInfoTask. Head-picture changes go through
 * BasePhotoActivity: prepareCropIntent sets up the crop request, and onCropped shows the result
 * and marks picChanged. Most fields are package-visible so the listener classes built with this
 * activity can read and change them.
 */
package com.taobao.baby.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.media.AvatarPickerClickListener;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;
import java.util.Calendar;

public class SettingBabyInfoActivity extends BasePhotoActivity {

	/**
	 * Set only by onCropped; starts false each time the screen is created.
	 */
	boolean picChanged = false;
	Calendar calendar = Calendar.getInstance();
	Dialog alertDialog;
	int nickLength = 0;

	private TextWatcher nickWatcher = new NickTextWatcher(this);

	private OnClickListener birthdayClickListener = new BirthdayClickListener(this);

	DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
	
	private OnClickListener inviteClickListener = new InviteClickListener(this);

	private OnClickListener saveClickListener = new SaveBabyInfoClickListener(this);

	/**
	 * Three outcomes: no baby hides both invite views; a baby with both a non-blank id and a
	 * non-blank invite code shows the code and a button text built from the relation; a baby
	 * missing either leaves both views as they were.
	 */
	void updateInviteVisibility(BabyInfo babyInfo) {
		if (!babyInfo.hasBaby()) {
			inviteLayout.setVisibility(View.GONE);
			inviteButton.setVisibility(View.GONE);
		} else if (StringUtil.isNotBlank(babyInfo.babyId) && StringUtil.isNotBlank(babyInfo.inviteCode)) {
			inviteLayout.setVisibility(View.VISIBLE);

			TextView tvInviteCode = (TextView) findViewById(R.id.tvInviteCode);
			tvInviteCode.setText(babyInfo.inviteCode);

			inviteButton.setVisibility(View.VISIBLE);
			inviteButton.setText(getString(R.string.setting_baby_invite_desc, StringUtil.getMotherOrFather(babyInfo.relation)));
		}
	}

	/**
	 * Reads BabyApplication.getBabyInfo() without a null check, so a BabyInfo must exist when this
	 * runs.
	 */
	final void loadBabyInfo() {
		BabyInfo babyInfo = BabyApplication.getBabyInfo();
		pageSession.downloadBabyPic(babyInfo.babyHeadPic, headPic, "_90x90.jpg");
		nickInput.setText(babyInfo.babyNick);

		String babyDate = babyInfo.birthday;
		// An empty birthday shows today's date instead; for example, a baby with no stored
		// birthday displays the current day.
		if (StringUtil.isEmpty(babyDate)) {
			babyDate = DateUtil.today();
		}
		birthdayView.setText(babyDate);

		// Only "0" selects boy; "1", null or any other value selects girl.
		if ("0".equals(babyInfo.sex)) {
			boyRadio.setChecked(true);
		} else {
			RadioButton rbGirl = (RadioButton) findViewById(R.id.rbGirl);
			rbGirl.setChecked(true);
		}

		// Only "1" selects daddy; every other value, null included, selects mummy.
		if ("1".equals(babyInfo.relation)) {
			daddyRadio.setChecked(true);
		} else {
			RadioButton rbMummy = (RadioButton) findViewById(R.id.rbMummy);
			rbMummy.setChecked(true);
		}

		// The flag is inverted on the checkbox: "1" leaves it unchecked, and any other value, null
		// included, checks it.
		if ("1".equals(babyInfo.visibleFlag)) {
			visibleCheck.setChecked(false);
		} else {
			visibleCheck.setChecked(true);
		}

		updateInviteVisibility(babyInfo);
	}

	@Override
	protected void prepareCropIntent(Intent intent) {
		// Asks the crop step for a 640 by 640 result; the output path is added only when a camera
		// temp file is available.
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
        
		File file = FileCacheUtil.getCameraTempFile();
        if (file != null) {
            intent.putExtra("outputUrl", file.getAbsolutePath());
        }
	}

	@Override
	protected void onCropped(String outputUri) {
		// The cropped image is shown at 90 by 90, and the save button is enabled so the new
		// picture can be submitted.
		pageSession.loadImageWithCache(outputUri, headPic, 90, 90, false);
		saveOkButton.setEnabled(true);
		picChanged = true;
	}

	private ImageView headPic;

	// 信息维护
	EditText nickInput;
	TextView birthdayView;
	RadioButton boyRadio;
	RadioButton daddyRadio;
	CheckBox visibleCheck;
	private View inviteLayout;
	private Button inviteButton;
	View saveOkButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_baby_info);

		View babyHeadPicView = findViewById(R.id.llBabyHeadPicEdit);
		String babyHeadPicChangeTitle = getString(R.string.home_baby_pic_change);
		babyHeadPicView.setOnClickListener(new AvatarPickerClickListener(this, babyHeadPicChangeTitle));

		headPic = (ImageView) findViewById(R.id.ivBabyHeadPic);
		saveOkButton = findViewById(R.id.btnOk);
		saveOkButton.setOnClickListener(saveClickListener);

		nickInput = (EditText) findViewById(R.id.babyNick);
		birthdayView = (TextView) findViewById(R.id.birthday);
		birthdayView.setOnClickListener(birthdayClickListener);

		boyRadio = (RadioButton) findViewById(R.id.rbBoy);
		daddyRadio = (RadioButton) findViewById(R.id.rbDaddy);
		visibleCheck = (CheckBox) findViewById(R.id.cbBabyVisible);

		inviteLayout = findViewById(R.id.llInviteCode);
		inviteButton = (Button) findViewById(R.id.btnInvite);
		inviteButton.setOnClickListener(inviteClickListener);

		// loadBabyInfo runs before the nickname watcher is attached, so its setText on nickInput
		// does not reach NickTextWatcher.
		loadBabyInfo();
		nickInput.addTextChangedListener(nickWatcher);
		new LoadBabyInfoTask(this).execute();

		ClickBinder.bindBackButton(this);
		ViewUtil.setTitleRes(this, R.string.setting_baby_info);

		// Built once and kept in a field; its message says the nickname allows at most 8
		// characters.
		alertDialog = new AlertDialog.Builder(this).setMessage("亲，昵称最多只支持8个字哦")
			.setPositiveButton("确定", new NoOpDialogListener(this))
			.create();
	}
}
