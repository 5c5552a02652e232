/*
 * Edits the user's own head picture and display name. onCreate shows the current picture and name
 * from BabyApplication's BabyInfo, starts the OK button disabled, and attaches a name watcher, a
 * clear-name listener and a save listener, each built with this activity. A new picture comes
 * through BasePhotoActivity: prepareCropIntent requests a small crop, and onCropped shows it,
 * enables OK and sets picChanged.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.ui.media.AvatarPickerClickListener;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;

public class SettingPersonInfoActivity extends BasePhotoActivity {

    @Override
    protected void prepareCropIntent(Intent intent) {
        // Crop output is 120 by 120 with the crop frame size set to 0.5; the output path is added
        // only if a camera temp file exists.
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra(CropActivity.frameSizeKey, 0.5f);

        File file = FileCacheUtil.getCameraTempFile();
        if (file != null) {
            intent.putExtra("outputUrl", file.getAbsolutePath());
        }
    }

    @Override
    protected void onCropped(String outputUri) {
        // Unlike the baby screen, the crop result is loaded as a local picture.
        pageSession.loadLocalPictureWithCache(outputUri, headPic, true, false);
        okButton.setEnabled(true);
        picChanged = true;
    }

    boolean picChanged = false;
    String snsName;
    private ImageView headPic;

    EditText nameInput;
    ImageButton okButton;
    private String nickname;

    private TextWatcher nameWatcher = new PersonNameTextWatcher(this);

    private OnClickListener clearNameListener = new  ClearInputListener(this);

    private OnClickListener okClickListener = new SavePersonInfoClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_person_info);

        headPic = (ImageView) findViewById(R.id.userHeadPic);
        View userHeadPicView = findViewById(R.id.userHeadPicEdit);
        String userHeadPicChangeTitle = getString(R.string.setting_headpic_upload_title);
        userHeadPicView.setOnClickListener(new AvatarPickerClickListener(this, userHeadPicChangeTitle));
        // getBabyInfo() is dereferenced here without a null check, so a BabyInfo must exist before
        // this screen opens.
        pageSession.downloadHeadPicWithSuffix(BabyApplication.getBabyInfo().userHeadPic, headPic, "_90x90.jpg");

        okButton = (ImageButton) findViewById(R.id.btnOk);
        okButton.setOnClickListener(okClickListener);
        // OK starts disabled; within this class only onCropped enables it.
        okButton.setEnabled(false);

        nickname = BabyApplication.getBabyInfo().userSnsName;
        nameInput = (EditText) findViewById(R.id.userNameEdit);
        // The name is set before the watcher is added, so filling in the stored name does not
        // trigger PersonNameTextWatcher.
        nameInput.setText(nickname);
        nameInput.addTextChangedListener(nameWatcher);

        findViewById(R.id.clearUserName).setOnClickListener(clearNameListener);

        ClickBinder.bindBackButton(this);
        ViewUtil.setTitleRes(this, R.string.setting_personal_info);
    }
}
