package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.CameraActivity;
import com.taobao.baby.ui.activity.CropActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.SettingBabyBindActivity;
import com.taobao.baby.ui.activity.SettingBabyInfoActivity;
import com.taobao.baby.ui.activity.SinglePickPictureActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BabyHomeTest {

	private final AppTesting t = new AppTesting();

	/** Logs in on a phone where no home list was read yet (the list's time is kept in memory too). */
	static void login(AppTesting t, String name) {
		ShareManager.getInstance().clearCache();
		t.login(name);
	}

	/** Logs in a parent whose baby was born the given number of days ago. */
	static void loginWithBaby(AppTesting t, String name, int daysOld) {
		login(t, name);
		// The birth date is daysOld days before today, as yyyy-MM-dd from LocalDate.toString.
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, LocalDate.now().minusDays(daysOld).toString(), "1", "2", "0");
	}

	/** Entries written elsewhere (the other parent's phone), the last one the newest. */
	static void publish(String... contents) {
		// gmtCreate values are one minute apart, ending a minute before now. For three entries
		// that is 3, 2 and 1 minutes ago.
		for (int i = 0; i < contents.length; i++) {
			ShareInfo diary = new ShareInfo();
			diary.babyId = Long.parseLong(BabyApplication.getBabyInfo().babyId);
			diary.content = contents[i];
			diary.gmtCreate = System.currentTimeMillis() - (contents.length - i) * 60000L;
			assertEquals(0, ShareManager.getInstance().publishShareInfo(diary, false).code);
		}
	}

	/**
	 * Only ShareInfo items are kept, in adapter order; other rows are skipped.
	 */
	static List<String> diary(ListView list) {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof ShareInfo) {
				contents.add(((ShareInfo) list.getAdapter().getItem(i)).content);
			}
		}
		return contents;
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A finger put on the view and moved down by dy. */
	private static void pullDown(View from, View list, int dy) {
		int[] at = new int[2];
		int[] origin = new int[2];
		from.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		float y = at[1] - origin[1] + 2;
		long t0 = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 20, MotionEvent.ACTION_MOVE, 5, y + dy * i / 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 220, MotionEvent.ACTION_UP, 5, y + dy, 0));
	}

	@Test
	public void theBabyTabShowsTheHeaderAndPagesTheDiaryAndRefreshes() {
		loginWithBaby(t, "mama-home", 100);
		// 31 entries, one more than a page of 30.
		String[] days = new String[31];
		for (int i = 0; i < days.length; i++) {
			days[i] = "日记" + i;
		}
		publish(days);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		// Newest first, the first page holds entries 30 down to 1.
		waitUntil(() -> list.getAdapter() != null && diary(list).size() == 30);
		assertEquals("豆豆", text(home.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("宝宝出生第100天", text(list, R.id.tvHowOld));
		assertEquals("共31篇日记", text(list, R.id.tvShareCnt));
		assertEquals("日记30", diary(list).get(0));

		// at the bottom the next page is added
		list.fling(20000);
		waitUntil(() -> diary(list).size() == 31);
		assertEquals("日记0", diary(list).get(30));

		// pulled down from the top, page 1 is read again
		publish("会爬了");
		// Back at the top, the pull starts on the tvHowOld view and goes 400 px down.
		list.fling(-20000);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		pullDown(list.findViewById(R.id.tvHowOld), list, 400);
		waitUntil(() -> "会爬了".equals(diary(list).get(0)));
		// The refresh replaces the list with page 1: 30 entries again, and a total of 32.
		assertEquals(30, diary(list).size());
		assertEquals("共32篇日记", text(list, R.id.tvShareCnt));
	}

	/** Clicks the shown button with this text in the latest dialog. */
	static void clickInDialog(String label) {
		// The button must be on screen, not just in the dialog's tree.
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertTrue(label, button != null && button.isShown());
		button.performClick();
	}

	/**
	 * Depth-first; gives the first TextView in child order whose text equals label, or null.
	 */
	private static View find(View root, String label) {
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the screen the app started (for a result or not), as a user uses it. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		// Intents before the wanted screen are taken off and lost. The assert fails if none names
		// that class.
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
			// the login's start of the home screen, and screens the test ran already
			next = shadowOf(from).getNextStartedActivity();
		}
		assertTrue(screen.getName(), next != null);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Hands the finished screen's result back to the one that started it. */
	static void handBack(Activity from, Activity screen) {
		// The screen must have finished. Its result code and data go back to from with the Intent
		// that started it.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** A photo in the album on the phone's SD card, which is mounted. */
	static File albumPhoto(String name, int width, int height) throws Exception {
		// Storage is marked mounted before the file is written under its DCIM folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		File photo = new File(dcim, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		return photo;
	}

	@Test
	public void theCoverIsChangedToAnAlbumPhotoCroppedAndUploaded() throws Exception {
		loginWithBaby(t, "papa-cover", 30);
		albumPhoto("baby.jpg", 800, 600);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.findViewById(R.id.tvShareCnt) != null
				&& text(list, R.id.tvShareCnt).length() > 0);
		View cover = list.findViewById(R.id.ivFrontBabyPic);
		// The first click only shows the tip; the second opens the change dialog.
		cover.performClick();
		assertEquals("收起或更换宝宝靓照", text(list, R.id.tvClickTip));
		cover.performClick();
		clickInDialog("从相册更换");

		SinglePickPictureActivity album = open(home, SinglePickPictureActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.pics);
		waitUntil(() -> photos.getAdapter() != null);
		// Picks the first photo in the grid.
		photos.performItemClick(null, 0, 0);
		handBack(home, album);

		CropActivity crop = open(home, CropActivity.class);
		// Save only once the crop screen has loaded the picture.
		waitUntil(() -> crop.findViewById(R.id.progress).getVisibility() == View.GONE);
		crop.findViewById(R.id.save).performClick();
		handBack(home, crop);

		waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = BabyApplication.getBabyInfo().babyHeadPic;
		assertTrue(url, url.startsWith(LocalServer.BASE + "/files/"));
		assertTrue(((ImageView) home.findViewById(R.id.ivBackBabyPic)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aCoverPhotoTakenWithTheCameraIsCroppedAndItsFailedUploadSaid() throws Exception {
		loginWithBaby(t, "mama-camera-cover", 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = homeList(home, 0);
		waitUntil(() -> text(list, R.id.tvShareCnt).length() > 0);
		View cover = list.findViewById(R.id.ivFrontBabyPic);
		cover.performClick();
		cover.performClick();
		clickInDialog("拍照更换");
		CameraActivity camera = open(home, CameraActivity.class);
		// The camera screen asks for a capture result with EXTRA_OUTPUT. The test writes a 600x800
		// JPEG to that path and answers RESULT_OK.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		handBack(home, camera);

		CropActivity crop = open(home, CropActivity.class);
		waitUntil(() -> crop.findViewById(R.id.progress).getVisibility() == View.GONE);
		crop.findViewById(R.id.save).performClick();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is dropped after save but before the result is handed back, so only the
		// upload fails and the cover stays "".
		shadowOf(cm).setActiveNetworkInfo(null);
		handBack(home, crop);
		waitUntil(() -> "宝宝封面上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", BabyApplication.getBabyInfo().babyHeadPic);
	}

	/**
	 * Waits until the list holds exactly this many diary entries.
	 */
	private static ListView homeList(HomeActivity home, int entries) {
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && diary(list).size() == entries);
		return list;
	}

	@Test
	public void withinFiveMinutesTheCachedDiaryIsShownUntilRefreshed() {
		loginWithBaby(t, "papa-cache", 10);
		publish("洗澡");
		// This first visit reads from the server and sets the list's time. The entry published
		// after it is not read yet.
		homeList(Robolectric.buildActivity(HomeActivity.class).setup().get(), 1);
		publish("翻身");

		// Within five minutes the second visit shows the cached single entry until refresh reads
		// both.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = homeList(again, 1);
		assertEquals("洗澡", diary(list).get(0));
		list.findViewById(R.id.ivRefresh).performClick();
		waitUntil(() -> diary(list).size() == 2);
		assertEquals("翻身", diary(list).get(0));

		publish("长牙");
		// 301000 ms is 5 min 1 s, past five minutes, so the next home screen reads the server
		// again and gets all 3 entries.
		ShareManager.getInstance().setLastGetTime(System.currentTimeMillis() - 301000L);
		assertEquals("长牙", diary(homeList(Robolectric.buildActivity(HomeActivity.class).setup().get(), 3)).get(0));
	}

	@Test
	public void aBabyNotYetQueriedIsQueriedAgainAfterAFailure() {
		loginWithBaby(t, "mama-query", 10);
		// as the login leaves the user before his baby is read
		BabyApplication.getBabyInfo().babyId = null;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The WiFi info is kept so it can be put back later.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, the baby query fails and the retry button appears.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View again = home.findViewById(R.id.btnRequery);
		assertEquals(View.VISIBLE, home.findViewById(R.id.fmQueryBaby).getVisibility());
		waitUntil(() -> again.getVisibility() == View.VISIBLE);
		assertEquals("查询宝宝信息失败，请重试", text(home.findViewById(R.id.fmQueryBaby), R.id.tvQueryTip));

		// With the network back, retrying shows the baby's home.
		shadowOf(cm).setActiveNetworkInfo(wifi);
		again.performClick();
		waitUntil(() -> home.findViewById(R.id.fmBabyHome).getVisibility() == View.VISIBLE);
		assertEquals("豆豆", text(home.findViewById(R.id.fmBabyHome), R.id.tvTitle));
	}

	@Test
	public void withoutABabyTheButtonsOfferToAddOrBindOne() {
		login(t, "papa-nobaby");
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fmNobaby).getVisibility());
		home.findViewById(R.id.btnNewBaby).performClick();
		// Each button must start its own screen; open asserts the Intent.
		open(home, SettingBabyInfoActivity.class);
		home.findViewById(R.id.btnBindBaby).performClick();
		open(home, SettingBabyBindActivity.class);

		// back from the screen where the baby was made, the baby's home is shown
		BabyInfoManager.getInstance().registerBabyInfo("妞妞", null, "2026-01-01", "1", "2", "0");
		// A pause and resume makes the home screen look for the new baby.
		controller.pause().resume();
		waitUntil(() -> home.findViewById(R.id.fmBabyHome).getVisibility() == View.VISIBLE);
		assertEquals("妞妞", text(home.findViewById(R.id.fmBabyHome), R.id.tvTitle));
	}
}
