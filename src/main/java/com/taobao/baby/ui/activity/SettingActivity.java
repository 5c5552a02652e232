/*
 * Settings hub: onCreate binds one click listener to each settings row, the logout button and the
 * message center, then binds back and sets the title. Each listener is its own class, constructed
 * with this activity during field initialisation. onResume reloads the user's and the baby's head
 * pictures from the application's BabyInfo every time the screen returns to the front, so changes
 * made on the sub-screens show on return.
 */
package com.taobao.baby.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.ViewUtil;

public class SettingActivity extends BaseActivity {
    private ImageView myHeadPic;
    private ImageView babyHeadPic;

    private OnClickListener sendClickListener = new DraftClickListener(this);

    private OnClickListener personInfoClickListener = new PersonInfoClickListener(this);

    private OnClickListener feedbackClickListener = new FeedbackOpenClickListener(this);

    private OnClickListener newVersionClickListener = new VersionCheckClickListener(this);

    private OnClickListener babyInfoClickListener = new BabyInfoClickListener(this);

    private OnClickListener clearCacheClickListener = new ClearCacheClickListener(this);

    private OnClickListener logoutClickListener = new LogoutClickListener(this);

    /**
     * A dialog button listener rather than a view listener, so onCreate binds it to no view; it is
     * package-visible rather than private.
     */
    DialogInterface.OnClickListener logoutConfirmListener = new LogoutConfirmListener(this);

    private OnClickListener notifyTimeClickListener = new NotifyTimeClickListener(this);
    
    private OnClickListener messageCenterClickListener = new MsgCenterClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        findViewById(R.id.logoutBtn).setOnClickListener(logoutClickListener);
        findViewById(R.id.setting_feedback).setOnClickListener(feedbackClickListener);
        findViewById(R.id.setting_personal_info).setOnClickListener(personInfoClickListener);
        findViewById(R.id.setting_baby_info).setOnClickListener(babyInfoClickListener);
        findViewById(R.id.setting_new_version).setOnClickListener(newVersionClickListener);
        findViewById(R.id.setting_clear_cache).setOnClickListener(clearCacheClickListener);
        findViewById(R.id.setting_notify_time).setOnClickListener(notifyTimeClickListener);
        findViewById(R.id.setting_to_send).setOnClickListener(sendClickListener);
        findViewById(R.id.message_center).setOnClickListener(messageCenterClickListener);

        // Kept as fields because onResume fills them, and onResume always runs after onCreate.
        myHeadPic = (ImageView) findViewById(R.id.setting_my_headpic);
        babyHeadPic = (ImageView) findViewById(R.id.babyHeadPic);

        ClickBinder.bindBackButton(SettingActivity.this);
        ViewUtil.setTitleRes(this, R.string.setting_title);

    }

    @Override
    protected void onResume() {
        super.onResume();
        BabyInfo babyInfo = BabyApplication.getBabyInfo();
        // With no BabyInfo the images keep whatever they show; the baby picture is requested with
        // the 60x60 suffix, while the user picture uses the plain download call.
        if (babyInfo != null) {
            pageSession.downloadHeadPic(babyInfo.userHeadPic, myHeadPic);
            pageSession.downloadBabyPic(babyInfo.babyHeadPic, babyHeadPic, "_60x60.jpg");
        }
    }
}
