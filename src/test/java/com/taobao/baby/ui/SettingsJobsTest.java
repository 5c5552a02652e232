package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.service.BabyService;
import com.taobao.baby.ui.activity.CameraActivity;
import com.taobao.baby.ui.activity.CropActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.baby.ui.activity.SettingBabyBindActivity;
import com.taobao.baby.ui.activity.SettingBabyInfoActivity;
import com.taobao.baby.ui.activity.SettingNotifyTimeActivity;
import com.taobao.baby.ui.activity.SettingPersonInfoActivity;
import com.taobao.baby.ui.activity.SinglePickPictureActivity;
import com.taobao.baby.ui.view.CropImageView;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.mtop.components.comp.login.LoginActivity;
import com.taobao.mtop.components.util.TBResUtils;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Login, logout and the settings screens, driven through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private final AppTesting t = new AppTesting();

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void noVersionReleased() {
		// Puts the server's released version back after every test. Otherwise the update alert
		// could show up in a later test that opens settings.
		LocalServer.releaseVersion("", 0);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails here when a click led somewhere else, rather than building the screen from an
		// intent meant for another one.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen a settings row leads to. */
	private static <T extends Activity> T fromSettings(int row, Class<T> screen) {
		SettingActivity settings = open(SettingActivity.class);
		// Drops intents started while settings was set up, so the next one is the row's.
		shadowOf(settings).clearNextStartedActivities();
		settings.findViewById(row).performClick();
		return open(screen, shadowOf(settings).getNextStartedActivity());
	}

	private static Intent nextStarted(Activity from) {
		List<Intent> started = new ArrayList<Intent>();
		waitUntil(() -> {
			Intent next = shadowOf(from).getNextStartedActivity();
			// started.add always returns true, so the wait ends on the first intent found and
			// keeps it. Each poll consumes what it reads.
			return next != null && started.add(next);
		});
		return started.get(0);
	}

	private static void nextStartedInApp(Class<?> screen) {
		waitUntil(() -> {
			// Intents for other screens are taken off the application's queue and skipped until
			// one for this screen appears.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next != null && screen.getName().equals(next.getComponent().getClassName());
		});
	}

	private static void type(Activity screen, String id, String text) {
		((EditText) screen.findViewById(TBResUtils.getIdResId(screen, id))).setText(text);
	}

	private static void click(Activity screen, String id) {
		screen.findViewById(TBResUtils.getIdResId(screen, id)).performClick();
	}

	private static boolean babyTabsShown(HomeActivity home) {
		// Logged in means both baby tabs are visible and the login tab is gone.
		return home.findViewById(R.id.rb_baby_home).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.rb_everyday).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.rbToLogin).getVisibility() == View.GONE;
	}

	private static void toastSays(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The message of the alert shown last, null if the dialog shown last is no alert or a progress dialog. */
	private static String alertMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A ProgressDialog is an AlertDialog too, hence the second check. A dismissed alert also
		// gives null.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
				? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
	}

	private static Intent nextStartedService(Activity from, Class<?> service) {
		Intent next;
		do {
			next = shadowOf(from).getNextStartedService();
		} while (!service.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	private File picture(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// A 400 by 300 black JPEG in the app's files directory stands in for a picked picture.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static void cropAndReturn(Activity photoScreen) {
		cropAndReturn(photoScreen, 1f);
	}

	/**
	 * The crop screen the photo screen opened: waits for the picture, spreads two fingers on the crop frame by this
	 * ratio in three moves (1 for none), crops it and hands the result back.
	 */
	private static void cropAndReturn(Activity photoScreen, float spread) {
		IntentForResult cropRequest = shadowOf(photoScreen).getNextStartedActivityForResult();
		// The crop screen is opened with request code 3.
		assertEquals(3, cropRequest.requestCode);
		CropActivity crop = open(CropActivity.class, cropRequest.intent);
		// The progress view goes away once the picture is loaded into the crop frame.
		waitUntil(() -> crop.findViewById(R.id.progress).getVisibility() == View.GONE);
		if (spread != 1f) {
			ViewGroup content = (ViewGroup) crop.findViewById(android.R.id.content);
			// The crop frame is the last view added to the screen's content.
			CropImageView frame = (CropImageView) content.getChildAt(content.getChildCount() - 1);
			// A copy of the frame's box from before the gesture, used to compare widths
			// afterwards.
			RectF box = new RectF(frame.getRectF());
			float x = box.centerX();
			float y = box.centerY();
			// The fingers go down 100 px apart around the frame's centre. Each move puts them 100
			// × spread apart, so 1.1 gives 110 px and a frame about 10% wider, e.g. 300 to 330,
			// within 0.5.
			frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 50, y));
			// The pointer index shifted into the action marks the second finger, index 1.
			frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
					x - 50, y, x + 50, y));
			for (int i = 0; i < 3; i++) {
				frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 50 * spread, y, x + 50 * spread, y));
			}
			frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
					x - 50 * spread, y, x + 50 * spread, y));
			frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 50 * spread, y));
			assertEquals(box.width() * spread, frame.getRectF().width(), 0.5f);
		}
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(photoScreen).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	/** A touch of one finger or more, at these x, y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		// Every two values make one finger. An odd last value is ignored.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// One pointer per finger. Meta state, buttons, device, edge flags, source and flags are
		// all 0, and precision is 1.
		return MotionEvent.obtain(now, now, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Clicks one of the picker's choices (R.id.one camera, R.id.two album) and gives the screen it opened. */
	private static IntentForResult pick(Activity photoScreen, int pickerView, int choice) {
		// Clears earlier intents, so the one returned is the one the chosen picker option started.
		shadowOf(photoScreen).clearNextStartedActivities();
		photoScreen.findViewById(pickerView).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return shadowOf(photoScreen).getNextStartedActivityForResult();
	}

	/** The baby info screen, its form filled again once the user's baby is read. */
	private static SettingBabyInfoActivity babyInfoScreen() {
		SettingBabyInfoActivity info = fromSettings(R.id.setting_baby_info, SettingBabyInfoActivity.class);
		// A dialog shows while the user's baby is read. The form is filled again only after it
		// closes.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return info;
	}

	private BabyInfo userWithBaby(String name) {
		t.login(name);
		return BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "0", "2", "0");
	}

	@Test
	public void loginFromTheHomeTabShowsTheBabyTabsKeepsTheUserForTheNextStartAndLogoutFromSettingsEndsIt() {
		LocalServer.addUser("mama-home", "pw-mama-home");
		HomeActivity home = open(HomeActivity.class);
		// At the start nobody is logged in, so only the login tab shows.
		assertFalse(babyTabsShown(home));

		home.findViewById(R.id.rbToLogin).performClick();
		LoginActivity login = open(LoginActivity.class, nextStarted(home));
		type(login, "edit_username", "mama-home");
		type(login, "edit_password", "pw-mama-home");
		click(login, "login");
		// After login the app starts the home screen through the application, not through the
		// login screen.
		nextStartedInApp(HomeActivity.class);
		assertEquals("mama-home", BabyApplication.getBabyInfo().userSnsName);
		assertTrue(babyTabsShown(open(HomeActivity.class)));

		// the next start is a new process: the user comes back from what was saved, and the first screen
		// that asks the server for him renews his lapsed session by auto-login with the saved token
		BabyApplication.setUser(null);
		app.getSharedPreferences("current-user", Context.MODE_PRIVATE).edit().putString("sid", "lapsed").commit();
		assertTrue(babyTabsShown(open(HomeActivity.class)));
		fromSettings(R.id.setting_baby_info, SettingBabyInfoActivity.class);
		// The sid changes only once auto-login has renewed the session.
		waitUntil(() -> !"lapsed".equals(BabyApplication.getBabyInfo().sid));
		assertEquals("mama-home", BabyApplication.getBabyInfo().userSnsName);

		open(SettingActivity.class).findViewById(R.id.logoutBtn).performClick();
		// Logout takes effect only after the confirming alert.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		nextStartedInApp(HomeActivity.class);
		assertNull(BabyApplication.getBabyInfo());
		assertFalse(babyTabsShown(open(HomeActivity.class)));
	}

	@Test
	public void loggedOutTheSettingsRowsAskForLoginWhichRefusesAnEmptyFieldAndAWrongPassword() {
		LocalServer.addUser("papa-wrong", "pw-papa-wrong");
		SettingActivity settings = open(SettingActivity.class);
		settings.findViewById(R.id.logoutBtn).performClick();
		// Logged out, the logout row only toasts.
		assertEquals(app.getString(R.string.menu_logout_not_login), ShadowToast.getTextOfLatestToast());

		// the SDK opens one login screen at a time: each is left before the next row
		for (int row : new int[] { R.id.setting_baby_info, R.id.setting_notify_time, R.id.setting_to_send,
				R.id.message_center }) {
			settings.findViewById(row).performClick();
			// Each login screen is torn down before the next row is clicked.
			Robolectric.buildActivity(LoginActivity.class, nextStarted(settings)).setup().pause().stop().destroy();
		}
		settings.findViewById(R.id.setting_personal_info).performClick();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, nextStarted(settings));
		LoginActivity login = screen.setup().get();
		// Clears earlier toasts, so the null check below shows that the empty password drew none.
		ShadowToast.reset();
		type(login, "edit_username", "papa-wrong");
		click(login, "login");
		// an empty password is caught on the screen: nothing is sent
		assertTrue(login.findViewById(TBResUtils.getIdResId(login, "login")).isClickable());
		assertNull(ShadowToast.getTextOfLatestToast());

		type(login, "edit_password", "not-his");
		click(login, "login");
		toastSays("用户名或密码错误");
		assertNull(BabyApplication.getBabyInfo());
		assertFalse(login.isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void personalInfoSavesANameOnlyChangeAndAPickedCroppedAvatar() throws Exception {
		t.login("mama-person");
		SettingPersonInfoActivity person = fromSettings(R.id.setting_personal_info, SettingPersonInfoActivity.class);
		View ok = person.findViewById(R.id.btnOk);
		assertFalse(ok.isEnabled());

		((EditText) person.findViewById(R.id.userNameEdit)).setText("豆豆妈");
		assertTrue(ok.isEnabled());
		ok.performClick();
		toastSays(app.getString(R.string.do_success));
		assertEquals("豆豆妈", BabyInfoManager.getInstance().loadBabyInfo().userSnsName);

		IntentForResult album = pick(person, R.id.userHeadPicEdit, R.id.two);
		assertEquals(SinglePickPictureActivity.class.getName(), album.intent.getComponent().getClassName());
		shadowOf(person).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("album.jpg"))));
		// The frame is spread by 1.1 first, so a resized crop is what gets saved.
		cropAndReturn(person, 1.1f);
		ShadowToast.reset();
		ok.performClick();
		toastSays(app.getString(R.string.do_success));
		BabyInfo saved = BabyInfoManager.getInstance().loadBabyInfo();
		// The saved avatar is the uploaded file's URL on the local server.
		assertTrue(saved.userHeadPic, saved.userHeadPic.startsWith(LocalServer.BASE + "/files/"));
		assertEquals("豆豆妈", saved.userSnsName);
	}

	@Test
	public void anInvalidOrEmptyNameIsRefused() {
		t.login("papa-badname");
		SettingPersonInfoActivity person = fromSettings(R.id.setting_personal_info, SettingPersonInfoActivity.class);
		EditText name = (EditText) person.findViewById(R.id.userNameEdit);
		name.setText("papa badname!");
		person.findViewById(R.id.btnOk).performClick();
		assertEquals(app.getString(R.string.name_invalid), ShadowToast.getTextOfLatestToast());
		name.setText("");
		person.findViewById(R.id.btnOk).performClick();
		assertEquals(app.getString(R.string.name_must_not_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("papa-badname", BabyInfoManager.getInstance().loadBabyInfo().userSnsName);
	}

	@Test
	public void babyInfoCreatesTheBabyWithATakenCoverAndInvitesTheOtherParentBySms() throws Exception {
		// The camera path needs external storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		t.login("mama-baby");
		SettingBabyInfoActivity info = babyInfoScreen();
		// The invite button stays hidden until a baby exists.
		assertEquals(View.GONE, info.findViewById(R.id.btnInvite).getVisibility());

		IntentForResult take = pick(info, R.id.llBabyHeadPicEdit, R.id.one);
		CameraActivity camera = open(CameraActivity.class, take.intent);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(take.intent.getStringExtra("dir"), take.intent.getStringExtra("fileName")));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// The camera screen's own result is what the baby info screen receives.
		shadowOf(info).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		cropAndReturn(info);

		((EditText) info.findViewById(R.id.babyNick)).setText("豆 豆");
		info.findViewById(R.id.birthday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at 0 here, so 4 is May and the date is 2012-05-01.
		birthday.updateDate(2012, 4, 1);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date-set callback reach the form before saving.
		shadowOf(Looper.getMainLooper()).idle();
		((RadioButton) info.findViewById(R.id.rbGirl)).setChecked(true);
		((RadioButton) info.findViewById(R.id.rbDaddy)).setChecked(true);
		((CheckBox) info.findViewById(R.id.cbBabyVisible)).setChecked(false);
		info.findViewById(R.id.btnOk).performClick();
		toastSays(app.getString(R.string.do_success));

		BabyInfo baby = BabyApplication.getBabyInfo();
		// The spaces typed in the nickname are dropped when saved.
		assertEquals("豆豆", baby.babyNick);
		assertEquals("2012-05-01", baby.birthday);
		assertEquals("1", baby.sex);
		assertEquals("1", baby.relation);
		// The unticked visibility box is saved as "1".
		assertEquals("1", baby.visibleFlag);
		assertTrue(baby.babyHeadPic, baby.babyHeadPic.startsWith(LocalServer.BASE + "/files/"));
		assertEquals(baby.inviteCode, ((TextView) info.findViewById(R.id.tvInviteCode)).getText().toString());

		info.findViewById(R.id.btnInvite).performClick();
		Intent sms = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// No number is filled in for the text message, and the body carries the invite code.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(baby.inviteCode));
	}

	@Test
	public void aBabyNicknameOverEightCharactersIsWarnedAndRefusedAndAnEmptyOneRefused() {
		userWithBaby("papa-nick");
		SettingBabyInfoActivity info = babyInfoScreen();
		EditText nick = (EditText) info.findViewById(R.id.babyNick);
		// the form shows the baby as saved
		assertEquals("豆豆", nick.getText().toString());
		assertEquals("2012-05-01", ((TextView) info.findViewById(R.id.birthday)).getText().toString());
		assertTrue(((RadioButton) info.findViewById(R.id.rbBoy)).isChecked());
		assertTrue(((RadioButton) info.findViewById(R.id.rbMummy)).isChecked());
		assertTrue(((CheckBox) info.findViewById(R.id.cbBabyVisible)).isChecked());
		// As the mummy, the user is offered to invite the daddy.
		assertEquals(app.getString(R.string.setting_baby_invite_desc, "爸爸"),
				((TextView) info.findViewById(R.id.btnInvite)).getText().toString());
		// Eight characters are allowed. The ninth brings up the alert.
		nick.setText("一二三四五六七八");
		assertNull(alertMessage());
		nick.setText("一二三四五六七八九");
		assertEquals("亲，昵称最多只支持8个字哦", alertMessage());

		info.findViewById(R.id.btnOk).performClick();
		// The overlong nickname is refused again on save, and nothing is stored.
		assertEquals(app.getString(R.string.baby_nick_too_long), ShadowToast.getTextOfLatestToast());
		// A nickname of only a space counts as empty.
		nick.setText(" ");
		info.findViewById(R.id.btnOk).performClick();
		assertEquals(app.getString(R.string.baby_nick_must_not_empty), ShadowToast.getTextOfLatestToast());
		assertEquals("豆豆", BabyInfoManager.getInstance().loadBabyInfo().babyNick);
	}

	@Test
	public void bindingQueriesTheBabyByInviteCodeAndBindsAsDad() {
		BabyInfo mum = userWithBaby("mama-invite");
		t.login("papa-bind");
		SettingBabyBindActivity bind = open(SettingBabyBindActivity.class);
		((EditText) bind.findViewById(R.id.etInviteCode)).setText(" " + mum.inviteCode.toLowerCase() + " ");
		bind.findViewById(R.id.btnQueryBaby).performClick();
		waitUntil(() -> bind.findViewById(R.id.rlBabyInfo).getVisibility() == View.VISIBLE);
		assertEquals("小王子：豆豆", ((TextView) bind.findViewById(R.id.tvSexNick)).getText().toString());
		assertEquals("生日：2012-05-01", ((TextView) bind.findViewById(R.id.tvBirthday)).getText().toString());

		((RadioButton) bind.findViewById(R.id.rbDaddy)).setChecked(true);
		bind.findViewById(R.id.btnOk).performClick();
		waitUntil(bind::isFinishing);
		assertEquals(app.getString(R.string.do_success), ShadowToast.getTextOfLatestToast());
		BabyInfo papa = BabyApplication.getBabyInfo();
		assertEquals(mum.babyId, papa.babyId);
		assertEquals("1", papa.relation);
		assertEquals("papa-bind", papa.userSnsName);
	}

	@Test
	public void bindingRefusesAnEmptyCodeAnUnknownOneAndABindWithoutQuery() {
		BabyInfo mum = userWithBaby("mama-code");
		t.login("papa-code");
		SettingBabyBindActivity bind = open(SettingBabyBindActivity.class);
		EditText code = (EditText) bind.findViewById(R.id.etInviteCode);
		code.setText("  ");
		bind.findViewById(R.id.btnQueryBaby).performClick();
		assertEquals(app.getString(R.string.input_must_not_empty), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		bind.findViewById(R.id.btnOk).performClick();
		assertEquals(app.getString(R.string.input_must_not_empty), ShadowToast.getTextOfLatestToast());

		code.setText(mum.inviteCode);
		bind.findViewById(R.id.btnOk).performClick();
		Dialog askQuery = ShadowDialog.getLatestDialog();
		// Binding before a query asks the user to query first.
		assertEquals("请点击 查询 按钮，确认是您要找的宝宝",
				((TextView) askQuery.findViewById(R.id.message)).getText().toString());

		code.setText("NOSUCH00");
		bind.findViewById(R.id.btnQueryBaby).performClick();
		toastSays("邀请码不存在");
		assertEquals(View.GONE, bind.findViewById(R.id.rlBabyInfo).getVisibility());
		// The unknown code leaves papa without a baby.
		assertFalse(BabyApplication.getBabyInfo().hasBaby());
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void theDailyReminderSetOnItsScreenRingsAtItsTimeAndOpensTheEverydayTabAndTurnedOffDoesNot()
			throws Exception {
		userWithBaby("mama-alarm");
		SettingNotifyTimeActivity notify = fromSettings(R.id.setting_notify_time, SettingNotifyTimeActivity.class);
		TextView time = (TextView) notify.findViewById(R.id.tvAlertTime);
		// A user who never set a reminder starts at 19:00 with it turned on.
		assertEquals("19:00", time.getText().toString());
		assertTrue(((CheckBox) notify.findViewById(R.id.tbIsAlert)).isChecked());

		time.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:30", time.getText().toString());
		notify.findViewById(R.id.btnOk).performClick();
		assertEquals("每日一拍提醒开启!", ShadowToast.getTextOfLatestToast());

		ServiceController<BabyService> service = Robolectric.buildService(BabyService.class,
				nextStartedService(notify, BabyService.class)).create().startCommand(0, 1);
		assertEquals(1, alarms().size());
		// Fires the scheduled alarm by hand, as the alarm manager would at 08:30.
		alarms().get(0).operation.send();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is posted under id 5899.
		waitUntil(() -> shadowOf(nm).getNotification(5899) != null);
		Notification reminder = shadowOf(nm).getNotification(5899);
		HomeActivity home = open(HomeActivity.class, shadowOf(reminder.contentIntent).getSavedIntent());
		assertTrue(((RadioButton) home.findViewById(R.id.rb_everyday)).isChecked());
		// Opening the home screen from the reminder removes the notification.
		assertNull(shadowOf(nm).getNotification(5899));

		SettingNotifyTimeActivity again = open(SettingNotifyTimeActivity.class);
		assertEquals("08:30", ((TextView) again.findViewById(R.id.tvAlertTime)).getText().toString());
		((CheckBox) again.findViewById(R.id.tbIsAlert)).setChecked(false);
		// Turning the reminder off hides the time row.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.timeShowLayout).getVisibility());
		again.findViewById(R.id.btnOk).performClick();
		assertEquals("每日一拍提醒关闭!", ShadowToast.getTextOfLatestToast());
		assertEquals(BabyService.class.getName(), shadowOf(again).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service leaves no alarm scheduled.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void theVersionCheckTellsWhenNoneIsNewerAndOffersAnOptionalOrForcedUpdate() {
		SettingActivity settings = open(SettingActivity.class);
		View check = settings.findViewById(R.id.setting_new_version);
		check.performClick();
		// By default the server offers no newer version.
		toastSays(app.getString(R.string.setting_version_check_update_no));

		// The second value picks the kind of update: 1 is optional with a cancel button, 2 is
		// forced without one.
		LocalServer.releaseVersion("2.0", 1);
		check.performClick();
		waitUntil(() -> app.getString(R.string.setting_version_check_update, "2.0").equals(alertMessage()));
		AlertDialog optional = latestAlert();
		assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(app.getString(R.string.soft_download_url), download.getDataString());

		// the daily check, the first screen opened on a new day
		LocalServer.releaseVersion("2.1", 2);
		// Clearing the stored check makes the next screen run the daily check as on a new day.
		app.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit().clear().commit();
		open(SettingActivity.class);
		waitUntil(() -> app.getString(R.string.setting_version_check_update_must, "2.1").equals(alertMessage()));
		AlertDialog forced = latestAlert();
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// once a day only
		open(SettingActivity.class);
		// A second screen on the same day shows no new alert.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(forced, ShadowDialog.getLatestDialog());
	}

	@Test
	public void clearingTheCacheAfterConfirmingEmptiesTheDownloadDirectory() throws Exception {
		SettingActivity settings = open(SettingActivity.class);
		File cached = new File(FileCacheUtil.saveToDownload(LocalServer.BASE + "/files/1.jpg",
				new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		assertTrue(cached.exists());
		settings.findViewById(R.id.setting_clear_cache).performClick();
		AlertDialog confirm = latestAlert();
		assertEquals(app.getString(R.string.confirm_clear_cache), shadowOf(confirm).getMessage().toString());
		// Cancelling leaves the cache as it was.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(cached.exists());

		settings.findViewById(R.id.setting_clear_cache).performClick();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !cached.exists());
		// After clearing, the cache no longer serves that URL.
		assertNull(FileCacheUtil.openCachedStream(LocalServer.BASE + "/files/1.jpg"));
	}
}
