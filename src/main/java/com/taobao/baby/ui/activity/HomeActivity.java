/*
 * Hosts the main tabbed screen, where radio buttons swap a single BaseFragment in the container.
 * When no baby is logged in, a login button replaces the baby and daily tabs. onResume reads
 * BabyApplication's current baby to decide which tabs show and picks a default tab only when none
 * is chosen yet. It then shows that tab's fragment and starts BabyService once per process for a
 * baby with a session id. currentFmName and currentFragment track the shown tab, so showFragment
 * can skip rebuilding it and onActivityResult can forward results to it.
 */
package com.taobao.baby.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.service.BabyService;
import com.taobao.baby.ui.home.BaseFragment;
import com.taobao.baby.ui.home.CommunityFragment;
import com.taobao.baby.ui.home.EverydayFragment;
import com.taobao.baby.ui.home.HomeFragment;
import com.taobao.baby.ui.home.SearchFragment;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;

public class HomeActivity extends BaseFragmentActivity {

    /**
     * Static, so the service is started at most once per process even if the activity is
     * recreated.
     */
    private static boolean serviceStarted = false;

    String currentFmName;

    BaseFragment currentFragment;

    FragmentManager fragmentManager;

    // 登录按钮
    RadioButton loginButton;

    // baby按钮
    RadioButton babyButton;

    // 社区按钮
    RadioButton communityButton;

    // 每日分享按钮
    RadioButton everydayButton;

    // 搜索按钮
    RadioButton searchButton;

    Boolean fromNotification;

    // 登录点击事件
    View.OnClickListener loginListener = new LoginClickListener(this);

    // baby点击事件
    View.OnClickListener babyListener = new BabyHomeClickListener(this);

    // 每日分享事件
    View.OnClickListener everydayListener = new EverydayClickListener(this);

    // 社区
    View.OnClickListener communityListener = new CommunityClickListener(this);

    // 搜索按钮
    View.OnClickListener searchListener = new SearchClickListener(this);

    /**
     * 创建相应的fragment
     */
    private BaseFragment createFragment(final String fmName) {
        LogUtil.info("HomeActivity", "createFragment fmName=" + fmName);
        BaseFragment fragment = null;
        // Returns null for any name other than the four tab names.
        if (fmName == "BABY") {
            fragment = new HomeFragment(fromNotification);
        } else if (fmName == "EVERYDAY") {
            fragment = new EverydayFragment();
            NotificationManager nm = (NotificationManager)this.getSystemService
                (Context.NOTIFICATION_SERVICE);
            // Opening the daily tab also cancels the notification posted under id 5899.
            nm.cancel(5899);
        } else if (fmName == "COMMUNITY") {
            fragment = new CommunityFragment();
        } else if (fmName == "SEARCH") {
            fragment = new SearchFragment();
        }
        return fragment;
    }

    /**
     * 启动BabyService
     */
    private void startBabyService(final BabyInfo babyInfo) {
        // No baby, an empty sid or an earlier start each skip the service.
        if (babyInfo == null || StringUtil.isEmpty(babyInfo.sid) || serviceStarted) {
            return;
        }
        serviceStarted = true;
        final Intent i = new Intent(this, BabyService.class);
        startService(i);
    }

    /**
     * 显示Fragment
     */
    final void showFragment(final String fmName, final boolean below) {
        LogUtil.info("HomeActivity", "showFragment fmName=" + fmName + ",currentFragment=" + currentFragment
                        + ",mCurrentFmName=" + currentFmName);
        // Reselecting the shown tab keeps its fragment; below asks it to refresh, while onResume
        // passes false so coming back to the screen does not reload it.
        if (fmName.equals(currentFmName) && currentFragment != null) {
            LogUtil.debug("HomeActivity", "showFragment is returned !");
            if (below) {
                currentFragment.refreshData();
            }
            return;
        }
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        final BaseFragment f = this.createFragment(fmName);
        ft.replace(R.id.container, f);
        ft.commit();
        // Recorded after commit so later calls and onActivityResult see the new fragment.
        currentFmName = fmName;
        currentFragment = f;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info("HomeActivity", "onActivityResult requestCode=" + requestCode + ",currentFragment="+currentFragment);
        if (currentFragment != null) {
            // Every result is forwarded to the shown fragment, whatever the request code.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        fragmentManager = this.getSupportFragmentManager();
        loginButton = (RadioButton)findViewById(R.id.rbToLogin);
        babyButton = (RadioButton)findViewById(R.id.rb_baby_home);
        communityButton = (RadioButton)findViewById(R.id.rb_community);
        everydayButton = (RadioButton)findViewById(R.id.rb_everyday);
        searchButton = (RadioButton)findViewById(R.id.rb_search);

        loginButton.setOnClickListener(this.loginListener);
        babyButton.setOnClickListener(this.babyListener);
        communityButton.setOnClickListener(this.communityListener);
        everydayButton.setOnClickListener(this.everydayListener);
        searchButton.setOnClickListener(this.searchListener);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtil.showQuitConfirm(this);
            // Returning true consumes the back key, so the activity is not finished here and
            // quitting is left to the confirm dialog.
            ret=true;
        } else {
            ret=super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume because createFragment passes it into a new HomeFragment.
        this.fromNotification = this.getIntent().getBooleanExtra("fromNotification", false);
        final BabyInfo currentBaby = BabyApplication.getBabyInfo();

        if (currentBaby == null) {
            babyButton.setVisibility(View.GONE);
            everydayButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);// 显示登录按钮
            // Only a resume with no tab chosen yet, such as the first one or one after recreation,
            // picks a default; later resumes keep the user's tab.
            if (currentFmName == null) {
                currentFmName = "COMMUNITY";
                communityButton.setChecked(true);
            }
        } else {
            babyButton.setVisibility(View.VISIBLE);
            everydayButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            if (currentFmName == null) {
                // When logged in, the toEveryday extra opens the daily tab and logs a statistics
                // event; otherwise the baby tab opens.
                Boolean toEveryday = this.getIntent().getBooleanExtra("toEveryday", false);
                if (toEveryday) {
                    com.taobao.statistic.w.a(CT.Button,"来自于每日提醒Notification");
                    everydayButton.setChecked(true);
                    currentFmName = "EVERYDAY";
                } else {
                    babyButton.setChecked(true);
                    currentFmName = "BABY";
                }
            }
        }
        // Runs on every resume; showFragment returns early when the tab has not changed.
        showFragment(currentFmName, false);
        startBabyService(currentBaby);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // 不保存状态
    }
}
