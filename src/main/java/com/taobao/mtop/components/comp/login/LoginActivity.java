/*
 * Login screen for the login component: it collects a username, a password and, when the server
 * asks for one, a check code, then runs the login off the UI thread. Clicking login stores the
 * inputs in fields and hands run to a one-thread pool. run calls LoginHelper.login and posts the
 * result back through handler. handleMessage then runs on the UI thread: it writes the account
 * data into the TBLoginComp singleton, reports success with userLoginCB(1, ...) and finishes after
 * a short delay. The screen needs TBLoginComp.currentLoginSession set before it starts; if no
 * login succeeded, onDestroy reports userLoginCB(0, ...).
 */
package com.taobao.mtop.components.comp.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.taobao.threadpool2.ThreadPage;
import android.taobao.tutil.NetWork;
import android.taobao.tutil.PhoneInfo;
import android.taobao.util.Base64;
import android.taobao.util.DESede;
import android.taobao.util.TaoLog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.mtop.components.comp.login.input.ShowInputLayout;
import com.taobao.mtop.components.msg.TBCompMsgId;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.connectorhelper.LoginConnectorHelper;
import com.taobao.mtop.components.system.util.Constants;
import com.taobao.mtop.components.util.StringUtils;
import com.taobao.mtop.components.util.TBResUtils;
import com.taobao.mtop.components.util.TBUserTrackProxy;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Runnable {
    /**
     * Intent extra keys read in onCreate: INIT_AUTOLOGIN defaults the auto-login box to true when
     * absent, INIT_USERNAME overrides any prefilled name, and INIT_PASSWORD prefills the password.
     */
    public static final String INIT_AUTOLOGIN = "init_autologin";

    public static final String INIT_USERNAME = "init_username";

    public static final String INIT_PASSWORD = "init_password";

    /**
     * Extra holding "1" to prefill the first saved username; any other value turns prefilling off,
     * and an absent extra counts as "1".
     */
    public static final String FILL_USERNAME = "fillname";

    /**
     * Handler message codes; the four values 0 to 3 must stay distinct because handleMessage
     * compares msg.what against each in turn.
     */
    public int MSG_LOGINFINSH = 0;

    public int MSG_LOGINERROR = 1;

    public int MSG_FINSH_SUCCESS = 2;

    public int MSG_CHANGEIMAGE = 3;

    private Context context;

    private TaoBaoCombox userNameCombox;

    private EditText passwordEdit;

    private CheckBox autoLoginCheck;

    private RelativeLayout checkCodeLayout;
    private TextView checkTextView;
    private EditText checkCodeEdit;
    private TextView changeCheckCodeView;
    private ImageView checkCodeImage;
    private RelativeLayout loginInfoLayout;
    private TextView anchorView;
    private RelativeLayout.LayoutParams anchorParams;

    private TextView passwordLine;
    private RelativeLayout.LayoutParams passwordLineParams;
    private ThreadPage threadPool;

    private String username;

    private String password;

    /**
     * Read only while the check code row is visible, so it keeps the last entered value, or null,
     * when the row is hidden.
     */
    private String checkCodeInput = null;

    /**
     * Check code id from the last failed response that asked for a check code; sent along with the
     * next login.
     */
    private String checkCodeId = null;

    /**
     * Last image URL the server gave; kept when a later response carries none, so the change link
     * can reload it.
     */
    private String checkCodeUrl = null;
    /**
     * Bitmap currently shown as the check code; this activity recycles it when it is replaced,
     * after a successful login and in onDestroy.
     */
    private Bitmap checkCodeBitmap = null;

    /**
     * Copied from a successful login and passed to userLoginCB; only assigned in the success
     * branch of handleMessage.
     */
    private String sid;

    private String ecode;

    private ProgressDialog progressDialog;

    /**
     * Created in onCreate with this activity as its callback, so messages that run sends from the
     * worker thread are handled in handleMessage on the main thread.
     */
    Handler handler;

    /**
     * Taken from TBLoginComp.currentLoginSession; onCreate treats a null value as an illegal call.
     */
    TBSessionData session;

    private ShowInputLayout inputLayout;

    /**
     * Set only after a successful login; onDestroy sends the failure callback while it is still
     * false.
     */
    private boolean loggedIn = false;

    private String fillName = "1";

    /**
     * Binds the custom input layout to the info area, the password field and the session; failures
     * while showing it are ignored.
     */
    final void showInputLayout() {
        inputLayout = ShowInputLayout.getInstance(this.loginInfoLayout, this.passwordEdit, this.session, this);
        try {
            inputLayout.show();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Closes the layout only if it exists and is shown, swallowing any exception.
     */
    final void dismissInputLayout() {
        try {
            if (inputLayout != null) {
                if (inputLayout.isShow) {
                    inputLayout.close();
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 切换登录信息区域的边距
     * 
     * @param showMode
     */
    final void applyLayoutMode(boolean showMode) {

        // With showMode true, the anchor and password line get left and right margins of 3 times
        // screen_density pixels, e.g. 6 px each side at density 2.0. With false, the margins are
        // cleared and the info area's background drawable is also set, which the true branch
        // leaves as it is.
        View infoview = findViewById(TBResUtils.getIdResId(this, "login_information_layout"));
        if (showMode) {
            infoview.setPadding(0, 0, 0, 0);
            anchorParams.setMargins((int) (3 * Constants.screen_density), 0, (int) (3 * Constants.screen_density), 0);
            anchorView.setLayoutParams(anchorParams);
            passwordLineParams.setMargins((int) (3 * Constants.screen_density), 0, (int) (3 * Constants.screen_density), 0);
            passwordLine.setLayoutParams(passwordLineParams);

        } else {
            infoview.setBackgroundResource(TBResUtils.getDrawableResId(this, "otherinfo_items_bg"));
            infoview.setPadding(0, 0, 0, 0);
            anchorParams.setMargins(0, 0, 0, 0);
            anchorView.setLayoutParams(anchorParams);
            passwordLineParams.setMargins(0, 0, 0, 0);
            passwordLine.setLayoutParams(passwordLineParams);

        }
    }

    private void setCheckCodeVisible(boolean isvisible) {
        if (isvisible) {
            checkCodeLayout.setVisibility(View.VISIBLE);
        } else {
            checkCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when getNSP returns -1 or -2; each of the three buttons starts registration through
     * its own listener.
     */
    public void showSimTypeDialog() {

        new AlertDialog.Builder(this).setTitle(getResources().getString(TBResUtils.getStringResId(this, "sim_type_tip_title")))
                .setMessage(getResources().getString(TBResUtils.getStringResId(this, "sim_type_tip")))
                .setPositiveButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinamobile")), new ChinaMobileRegisterListener(this))

                .setNeutralButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinatelecom")), new ChinaTelecomRegisterListener(this))

                .setNegativeButton(getResources().getString(TBResUtils.getStringResId(this, "sim_type_chinaunicom")), new ChinaUnicomRegisterListener(this)).show();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Login result from run: msg.obj is the LoginInfo, which may be null.
        if (msg.what == MSG_LOGINFINSH) {
            try {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Re-enables the login button that onClick disabled before the request was sent.
            findViewById(TBResUtils.getIdResId(this, "login")).setClickable(true);
            LoginConnectorHelper.LoginInfo info = (LoginConnectorHelper.LoginInfo) msg.obj;

            // Each call below builds the component from a new session that wraps this activity
            // with the original handler and auth info.
            TBSessionData wrapData = new TBSessionData(this, session.getHandler(), session.getAuthInfo());

            // A non-null sid is the only sign of success; anything else falls to the error branch.
            if (info != null && info.sid != null) {
                String nick = info.nick;
                if (StringUtils.isEmpty(nick)) {
                    // The placeholder "-" is used only for tracking; setUsernick still receives
                    // the original nick.
                    nick = "-";
                }
                TBUserTrackProxy.getInstance().updateUserAccount(nick);
                TBLoginComp.getInstance(wrapData).setUserId(info.userid);
                TBLoginComp.getInstance(wrapData).setUsernick(info.nick);
                TBLoginComp.getInstance(wrapData).setSid(info.sid);
                TBLoginComp.getInstance(wrapData).setEcode(info.ecode);
                TBLoginComp.getInstance(wrapData).setTopsession(info.topsession);
                sid = info.sid;
                ecode = info.ecode;
                // With auto-login checked, the token is DESede-encrypted with the IMSI bytes as
                // key and then Base64-encoded; ISO-8859-1 keeps one char per byte both ways. If
                // any step throws, the raw token is stored instead.
                if (autoLoginCheck.isChecked()) {
                    String token = info.token;
                    try {
                        byte[] encrptToken = DESede.encryptMode(PhoneInfo.getImsi(this).getBytes(), token.getBytes("ISO-8859-1"));
                        byte[] base64encode = Base64.encodeBase64(encrptToken);
                        token = new String(base64encode, "ISO-8859-1");
                    } catch (Exception e) {
                        token = info.token;
                    }

                    TBLoginComp.getInstance(wrapData).setLoginToken(token);
                } else {
                    TBLoginComp.getInstance(wrapData).clearLoginToken();
                }
                TBLoginComp.getInstance(wrapData).setAutoLogin(autoLoginCheck.isChecked());
                loggedIn = true;
                // Reports success with code 1; setting loggedIn just before keeps onDestroy from
                // also reporting code 0.
                TBLoginComp.getInstance(wrapData).userLoginCB(1, sid, ecode);
                userNameCombox.AddUserName(username);
                // Finishes 600 ms later through MSG_FINSH_SUCCESS rather than at once.
                handler.sendEmptyMessageDelayed(MSG_FINSH_SUCCESS, 600);

                // The check code image is no longer needed, so the view drops its bitmap before
                // the bitmap is recycled.
                if (checkCodeImage != null) {
                    if (checkCodeImage.getBackground() != null) {
                        checkCodeImage.getBackground().setCallback(null);
                    }
                    checkCodeImage.setImageBitmap(null);
                }
                if (checkCodeBitmap != null && !checkCodeBitmap.isRecycled()) {
                    checkCodeBitmap.recycle();
                }
            } else {
                String str = null;
                if (info != null && info.errinfo != null) {
                    // Because && binds tighter than ||, the check code is loaded when errCode is
                    // ERROR_NEED_CHECK_CODE or whenever the check code row is already visible. So
                    // every failed retry made with a check code fetches a fresh image.
                    if (info.errCode != null && info.errCode.equals("ERROR_NEED_CHECK_CODE") || checkCodeLayout.getVisibility() == View.VISIBLE) {
                        checkCodeId = info.checkCodeId;
                        // A response without a URL keeps the previous one, which the refresh then
                        // uses.
                        if (info.checkCodeUrl != null) {
                            checkCodeUrl = info.checkCodeUrl;
                        }

                        if (NetWork.isNetworkAvailable(this)) {
                            setCheckCodeVisible(true);
                            // The change link stays disabled until MSG_CHANGEIMAGE delivers the
                            // image.
                            changeCheckCodeView.setClickable(false);
                            threadPool.execute(new CheckCodeTask(LoginActivity.this, checkCodeUrl), 1);
                        } else {
                            // When offline, the row is hidden and the shown error becomes the
                            // network error text.
                            setCheckCodeVisible(false);
                            info.errinfo = getResources().getString(TBResUtils.getStringResId(this, "networkerr"));
                        }
                    }
                    // Clears the typed check code on every failure that carries error info,
                    // whether or not a new image was requested.
                    checkCodeEdit.setText("");
                    str = info.errinfo;
                } else {
                    // With no info or no error text, a generic load-failure message is shown.
                    str = getResources().getString(TBResUtils.getStringResId(this, "notice_loadfailed"));
                }
                Toast toast = Toast.makeText(session.getApplicationContext(), str, 5000);
                TBLoginComp.getInstance(wrapData).setErrorInfo(str);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (msg.what == MSG_LOGINERROR) {
            try {
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            findViewById(TBResUtils.getIdResId(this, "login")).setClickable(true);
            String str = getResources().getString(TBResUtils.getStringResId(this, "networkerr"));
            Toast toast = Toast.makeText(session.getApplicationContext(), str, 5000);
            TBLoginComp.getInstance(new TBSessionData(this, session.getHandler(), session.getAuthInfo())).setErrorInfo(str);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (msg.what == MSG_FINSH_SUCCESS) {
            finish();
        } else if (msg.what == MSG_CHANGEIMAGE) {
            // msg.obj is the new check code bitmap or null, and null shows the checkcodeerr
            // drawable. The old bitmap is recycled only after the view holds the new one, and the
            // change link is re-enabled either way.
            Bitmap oldbitmap = checkCodeBitmap;
            if (msg.obj != null) {
                checkCodeBitmap = (Bitmap) msg.obj;
            } else {
                checkCodeBitmap = null;
            }
            if (checkCodeBitmap == null) {
                checkCodeImage.setImageResource(TBResUtils.getDrawableResId(this, "checkcodeerr"));
            } else {
                checkCodeImage.setImageBitmap(checkCodeBitmap);
            }
            if (oldbitmap != null) {
                if (!oldbitmap.isRecycled()) {
                    oldbitmap.recycle();
                }
            }
            changeCheckCodeView.setClickable(true);
        }
        // Returning false leaves the message unmarked as handled, so the Handler's own
        // handleMessage also runs; the base Handler does nothing with it.
        return false;
    }

    @Override
    public void onClick(View v) {

        // This first chain only manages the input layout and margins. Every view not listed,
        // including login and register, takes the final else and gets normal margins before the
        // second chain below acts on it.
        if (v.getId() == TBResUtils.getIdResId(this, "edit_username") || v.getId() == TBResUtils.getIdResId(this, "btn_username")) {

            dismissInputLayout();
            applyLayoutMode(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "edit_password")) {
            showInputLayout();
            applyLayoutMode(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "edit_checkcode")) {
            dismissInputLayout();
            applyLayoutMode(true);
        } else if (v.getId() == TBResUtils.getIdResId(this, "changecheckcode")) {
            dismissInputLayout();
            changeCheckCodeView.setClickable(false);
            threadPool.execute(new CheckCodeTask(LoginActivity.this, checkCodeUrl), 1);
        } else {
            dismissInputLayout();
            applyLayoutMode(false);
        }

        if (v.getId() == TBResUtils.getIdResId(this, "login")) {
            TBUserTrackProxy.getInstance().ctrlClicked("LoginActivity", "Button",
                    "Login");
            // The username is trimmed, but the password is used exactly as typed.
            username = userNameCombox.getText();
            username = username.trim();
            password = passwordEdit.getText().toString();
            if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                checkCodeInput = checkCodeEdit.getText().toString();
            }

            // Invalid input never reaches the server; the info area shakes instead.
            if (LoginHelper.isValidUserName(username) && LoginHelper.isValidPassword(password)) {
                // Disabled so a second tap cannot start another login; handleMessage re-enables it
                // for both result codes.
                findViewById(TBResUtils.getIdResId(this, "login")).setClickable(false);
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(TBResUtils.getStringResId(this, "tip_title"));
                progressDialog.setMessage(getResources().getString(TBResUtils.getStringResId(this, "notice_logingtip")));
                progressDialog.setCancelable(false);
                Constants.isLephoen(session);
                progressDialog.show();
                // Runs run on the pool's worker thread, after the fields above have been set.
                threadPool.execute(this, 1);
            } else {
                Animation shake = AnimationUtils.loadAnimation(context, TBResUtils.getAnimResId(
                        this, "shake")); // 加载动画资源文件
                findViewById(TBResUtils.getIdResId(this, "login_information_layout")).startAnimation(shake); // 给组件播放动画效果
            }
        } else if (v.getId() == TBResUtils.getIdResId(this, "register")) {
            TBUserTrackProxy.getInstance().ctrlClicked("LoginActivity", "Button",
                    "Register");
            // When the no_sim string resource ends with "1", registration is refused with a toast
            // instead.
            if (getResources().getString(TBResUtils.getStringResId(this, "no_sim")).endsWith("1")) {
                Toast toast = Toast.makeText(session.getApplicationContext(), "您好，平板设备暂无自动注册功能，请到浏览器或PC端进行注册", 1);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // getNSP returning -1 or -2 leads to the manual carrier dialog; any other value is
                // passed to startRegister as the carrier type.
                int type = NetWork.getNSP(context, null);
                if (type != -2 && type != -1) {
                    LoginStarter.startRegister(
                            new TBSessionData(this, session.getHandler(), session.getAuthInfo()), type);

                } else {
                    TaoLog.Loge("LoginActivity", " ================ -2");
                    showSimTypeDialog();
                }
            }

        } else if (v.getId() == TBResUtils.getIdResId(this, "checkText")) {
            // Tapping the label toggles the checkbox as if the box itself were tapped.
            autoLoginCheck.setChecked(!autoLoginCheck.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TBUserTrackProxy.getInstance().create(LoginActivity.class.getName(), "Login");

        // Without a session, the activity sends an illegal-call data message through TBMsgMgr and
        // finishes, leaving every view field null.
        session = TBLoginComp.currentLoginSession;
        if (session == null) {
            TaoLog.Loge("LoginActivity", "ILLEGAL CALL");
            TBMsgPacket msgPacket = new TBMsgPacket();
            msgPacket.setSessionData(session);
            msgPacket.setParam("非法调用组件");
            Message msg = Message.obtain();
            msg.what = TBMsgMgr.MSG_TYPE_EXPORTDATA;
            msg.arg1 = TBCompMsgId.TBCOMP_MSG_LOGIN_ERR_ILLEGAL_CALL;
            msg.obj = msgPacket;
            TBMsgMgr.getInstance().sendMessage(msg);
            finish();
        } else {
            context = this;
            threadPool = new ThreadPage(1);
            threadPool.setSimulTask(2);
            Intent intent = getIntent();
            fillName = intent.getStringExtra(FILL_USERNAME);
            if (fillName == null) {
                fillName = "1";
            }
            setContentView(TBResUtils.getLayoutResId(this, "login"));

            ((ImageButton) findViewById(TBResUtils.getIdResId(this, "btn_username"))).setImageResource(TBResUtils.getDrawableResId(this, "comboxbtn"));
            findViewById(TBResUtils.getIdResId(this, "btn_username")).setOnTouchListener(this);

            userNameCombox = (TaoBaoCombox) findViewById(TBResUtils.getIdResId(this, "username"));
            userNameCombox.createChildControls(new TBSessionData(this, session.getHandler(), session.getAuthInfo()));
            AutoCompleteTextView name = (AutoCompleteTextView) findViewById(TBResUtils.getIdResId(this, "edit_username"));
            // 只有fillName为"1"才填充用户名
            if ((userNameCombox.getUserNameCount() > 0) && (fillName.equals("1"))) {
                name.setText(userNameCombox.getFirstUserName());
            }
            if (!StringUtils.isEmpty(intent.getStringExtra(INIT_USERNAME))) {
                name.setText(intent.getStringExtra(INIT_USERNAME));
            }
            name.setOnClickListener(this);
            name.setOnTouchListener(this);
            findViewById(TBResUtils.getIdResId(this, "login")).setOnClickListener(this);
            passwordEdit = (EditText) findViewById(TBResUtils.getIdResId(this, "edit_password"));
            passwordEdit.setText(intent.getStringExtra(INIT_PASSWORD));
            passwordEdit.setOnTouchListener(this);
            passwordEdit.setOnLongClickListener(this);
            passwordEdit.setOnFocusChangeListener(new LoginFocusListener(this));

            autoLoginCheck = (CheckBox) findViewById(TBResUtils.getIdResId(this, "Check"));
            autoLoginCheck.setOnClickListener(this);
            autoLoginCheck.setChecked(intent.getBooleanExtra(INIT_AUTOLOGIN, true));

            findViewById(TBResUtils.getIdResId(this, "register")).setOnClickListener(this);
            // Created before any click can start a login, since run posts to this handler.
            handler = new Handler(this);

            checkTextView = (TextView) findViewById(TBResUtils.getIdResId(this, "checkText"));
            checkTextView.setOnClickListener(this);

            checkCodeEdit = (EditText) findViewById(TBResUtils.getIdResId(this,
                    "edit_checkcode"));
            changeCheckCodeView = (TextView) findViewById(TBResUtils.getIdResId(this,
                    "changecheckcode"));
            checkCodeImage = (ImageView) findViewById(TBResUtils.getIdResId(this,
                    "checkcode_image"));
            checkCodeEdit.setOnClickListener(this);
            checkCodeEdit.setOnTouchListener(this);
            changeCheckCodeView.setOnClickListener(this);
            changeCheckCodeView.setOnTouchListener(this);

            anchorView = (TextView) findViewById(TBResUtils.getIdResId(this, "anchor"));
            // The cached layout params are the views' own objects, which applyLayoutMode edits and
            // reapplies.
            anchorParams = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
            passwordLine = (TextView) findViewById(TBResUtils.getIdResId(this, "password_line"));
            passwordLineParams = (RelativeLayout.LayoutParams) passwordLine.getLayoutParams();

            checkCodeLayout = (RelativeLayout) findViewById(TBResUtils.getIdResId(this,
                    "checkcode_layout"));
            loginInfoLayout = (RelativeLayout) findViewById(TBResUtils
                    .getIdResId(this, "login_information_layout"));

            // 初始状态隐藏check code
            setCheckCodeVisible(false);
        }

    }

    @Override
    protected void onDestroy() {

        // Teardown releases the check code bitmap and the input layout, reports failure with code
        // 0 if no login succeeded, then stops the thread pool. The null checks cover the case
        // where onCreate finished early without a session.
        Constants.onAllActivityDestroy(session, this, -1);
        if (checkCodeImage != null) {
            if (checkCodeImage.getBackground() != null) {
                checkCodeImage.getBackground().setCallback(null);
            }
            checkCodeImage.setImageBitmap(null);
        }
        if (checkCodeBitmap != null && !checkCodeBitmap.isRecycled()) {
            checkCodeBitmap.recycle();
        }

        if (inputLayout != null) {
            inputLayout.close();
            inputLayout.destroy();
            inputLayout = null;
        }

        TaoLog.Loge("LoginActivity", "OnDestroy:" + loggedIn);
        if (!loggedIn && session != null) {
            TBLoginComp.getInstance(
                    new TBSessionData(this, session.getHandler(), session.getAuthInfo()))
                    .userLoginCB(0, sid, ecode);
        }
        if (threadPool != null) {
            threadPool.destroy();
        }
        super.onDestroy();
        TBUserTrackProxy.getInstance().destroy(LoginActivity.class.getName());
    }

    @Override
    public boolean onLongClick(View v) {
        // Consuming the long click stops the password field's default long-press actions, such as
        // the text selection menu.
        return true;
    }

    @Override
    protected void onPause() {
        TBUserTrackProxy.getInstance().leave(this.getClass().getName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBUserTrackProxy.getInstance().enter(this.getClass().getName());
        Constants.onAllActivityResume(session, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Errors from closing are ignored so that saving state still proceeds.
            dismissInputLayout();
        } catch (Exception e) {
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Closes without checking isShow, unlike dismissInputLayout; the layout object is kept
        // until onDestroy.
        if (inputLayout != null) {
            inputLayout.close();
        }
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the name field, its drop-down button or the check code field hides the input
        // layout and lets the event continue.
        if (v.getId() == TBResUtils.getIdResId(this, "edit_username")
                || v.getId() == TBResUtils.getIdResId(this, "btn_username")
                || v.getId() == TBResUtils.getIdResId(this, "edit_checkcode")) {

            dismissInputLayout();
        } else if (v.getId() == TBResUtils.getIdResId(this, "edit_password")) {
            showInputLayout();
            // Returns true, consuming the touch, only when the field already has focus; the first
            // touch returns false so the field can take focus normally.
            return v.isFocused() ? true : false;
        } else if (v.getId() == TBResUtils.getIdResId(this, "changecheckcode")) {
            dismissInputLayout();
            applyLayoutMode(true);
        } else {
            dismissInputLayout();
            applyLayoutMode(false);
        }
        return false;
    }

    @Override
    public void run() {

        TaoLog.Logi("login", "login thread runned");
        if (NetWork.isNetworkAvailable(this)) {
            TaoLog.Logi("login", "network is ok");
            LoginConnectorHelper.LoginInfo info = LoginHelper.login(new TBSessionData(LoginActivity.this, session.getHandler(), session.getAuthInfo()), username, password, PhoneInfo
                    .getImei(this), PhoneInfo.getImsi(this), checkCodeInput, checkCodeId);
            TaoLog.Logi("login", "login finshed");
            Message msg = Message.obtain();
            msg.obj = info;
            msg.what = MSG_LOGINFINSH;
            handler.sendMessage(msg);
        } else {
            TaoLog.Logi("login", "network is not available");
            handler.sendEmptyMessage(MSG_LOGINERROR);
        }
    }

}
