package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.EverydayManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.image.WechatShareManager;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.activity.CameraActivity;
import com.taobao.baby.ui.activity.CropActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.SettingBabyBindActivity;
import com.taobao.baby.ui.activity.SettingBabyInfoActivity;
import com.taobao.baby.ui.activity.SinglePickPictureActivity;
import com.taobao.baby.service.SendService;
import com.taobao.baby.util.DateUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** The every-day photo tab of the home screen: the day strip and big photos, adding, deleting and sharing a day's photo. */
@RunWith(RobolectricTestRunner.class)
public class EverydayTabTest {

	/**
	 * Milliseconds in a day, 86,400,000. Days are counted by subtracting whole multiples of it,
	 * the same way in dayOf and publishedDayPhoto, so both agree on the date.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final AppTesting t = new AppTesting();

	private HomeActivity home;

	/**
	 * Writes a 4:3 JPEG, for example 200 by 150 for width 200. It dates the file to `modified`,
	 * which the album test sets four days back and expects as the published day.
	 */
	private static File picture(File file, int width, long modified) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
		file.setLastModified(modified);
		return file;
	}

	/** A day photo another member of the family published, daysAgo days ago. */
	private static void publishedDayPhoto(int daysAgo) throws Exception {
		ShareInfo info = new ShareInfo();
		info.category = 2;
		// The album test expects a back-filled entry to begin with this same tag.
		info.content = "#每日一拍#";
		// int times long is computed as long, so large daysAgo cannot overflow.
		info.gmtCreate = System.currentTimeMillis() - daysAgo * DAY;
		info.picUrl = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "day" + daysAgo + ".jpg"),
				200, info.gmtCreate).getPath();
		assertEquals(0, ShareManager.getInstance().saveAndPublishShareInfo(info).sendState);
	}

	private static String dayOf(long daysAgo) {
		return DateUtil.formatDate(new Date(System.currentTimeMillis() - daysAgo * DAY));
	}

	/** The day photos the server has for the user's baby, the newest last. */
	private static List<DayPhoto> onServer() {
		ShareResult result = EverydayManager.getInstance().fetchDayInfoList(1);
		assertEquals(0, result.code);
		return (List<DayPhoto>) result.data;
	}

	/** Logs in a parent of a baby born 2012-05-01 and opens the home screen's every-day tab. */
	private void openTab(String parent, int photosBefore) throws Exception {
		t.login(parent);
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		// Published oldest first, so the newest day is also the last published.
		for (int i = photosBefore; i >= 1; i--) {
			publishedDayPhoto(i);
		}
		// Dropped so the tab fetches what was just published instead of a list kept from an
		// earlier test.
		EverydayManager.getInstance().clearCache();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_everyday).performClick();
		// The progress view may not exist until the tab is laid out, hence the null check.
		waitUntil(() -> home.findViewById(R.id.llProgressBar) != null
				&& home.findViewById(R.id.llProgressBar).getVisibility() == View.GONE);
	}

	private Gallery strip() {
		return (Gallery) home.findViewById(R.id.gDayThumnail);
	}

	private ViewFlow bigPhotos() {
		return (ViewFlow) home.findViewById(R.id.vfDayPhotoBig);
	}

	private ImageView bigPhoto() {
		return (ImageView) bigPhotos().getSelectedView().findViewById(R.id.ivDayPhotoBig);
	}

	private static Dialog clickInSheet(int button) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(button).performClick();
		return sheet;
	}

	/** The next screen the app opened for a result from this one, of this class (those opened before are passed over). */
	private static Intent startedForResult(Activity from, Class<?> screen) {
		IntentForResult next;
		// Drains the queued requests and skips those for other screens. A request code of 0 or
		// more marks a start for a result.
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
			if (next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
				assertTrue(next.requestCode >= 0);
				return next.intent;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not opened");
	}

	/** The crop screen opened from the home screen, its frame saved as it is: hands the crop back to the home screen. */
	private void cropAndSave() {
		Intent toCrop = startedForResult(home, CropActivity.class);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
		// The frame is saved only once the image has loaded.
		waitUntil(() -> crop.findViewById(R.id.progress).getVisibility() == View.GONE);
		crop.findViewById(R.id.save).performClick();
		assertTrue(crop.isFinishing());
		// Crop and home are built apart, so the crop's result is handed back by hand.
		shadowOf(home).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	@Test
	public void theTabShowsTheRecentDaysAndRefreshes() throws Exception {
		openTab("mama-everyday", 2);
		// the strip: two days and the empty cell of today, which is selected
		assertEquals(3, strip().getAdapter().getCount());
		assertEquals(dayOf(2), ((DayPhoto) strip().getAdapter().getItem(0)).date);
		assertEquals(dayOf(1), ((DayPhoto) strip().getAdapter().getItem(1)).date);
		assertTrue(((DayPhoto) strip().getAdapter().getItem(2)).isEmpty());
		// Position 2 is today's empty cell, one past the two published days.
		assertEquals(2, bigPhotos().getSelectedItemPosition());
		// With only two days there is no earlier page to offer.
		assertEquals(View.GONE, home.findViewById(R.id.llDayBefore).getVisibility());

		// a day picked in the strip shows big; swiped to the left it gives way to the next day, the strip following
		strip().performItemClick(null, 0, 0);
		assertEquals(0, bigPhotos().getSelectedItemPosition());
		long at = SystemClock.uptimeMillis();
		// Four events 20 ms apart at x = 300, 220, 140, 60: a 240-pixel drag to the left.
		for (int i = 0; i <= 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			bigPhotos().dispatchTouchEvent(MotionEvent.obtain(at, at + i * 20, action, 300 - i * 80, 200, 0));
		}
		assertEquals(1, bigPhotos().getSelectedItemPosition());
		assertEquals(1, strip().getSelectedItemPosition());
		// with who took it and the baby's age then
		TextView desc = (TextView) bigPhotos().getSelectedView().findViewById(R.id.tvRelation);
		// Age in days from the birth date registered in openTab to yesterday.
		int days = DateUtil.daysBetweenStrings("2012-05-01", dayOf(1));
		assertEquals("妈妈拍摄于" + dayOf(1) + "，宝宝出生第" + days + "天", desc.getText().toString());
		// Width 200 matches the published file, so the bitmap shown is the downloaded photo rather
		// than a placeholder.
		waitUntil(() -> bigPhoto().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) bigPhoto().getDrawable()).getBitmap().getWidth() == 200);

		// a photo published meanwhile shows after a refresh
		publishedDayPhoto(3);
		home.findViewById(R.id.llDayRefresh).performClick();
		// Three published days plus today's empty cell.
		waitUntil(() -> strip().getAdapter().getCount() == 4);
		assertEquals(dayOf(3), ((DayPhoto) strip().getAdapter().getItem(0)).date);
	}

	@Test
	public void earlierDaysLoadPageByPage() throws Exception {
		// Days 31 to 1 are published, but the first page holds 31 cells: days 30 to 1 and today.
		// Day 31 is left for the next page.
		openTab("papa-earlier", 31);
		assertEquals(31, strip().getAdapter().getCount());
		assertEquals(dayOf(30), ((DayPhoto) strip().getAdapter().getItem(0)).date);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llDayBefore).getVisibility());

		home.findViewById(R.id.llDayBefore).performClick();
		// Day 31 arrives as the 32nd cell, and with nothing older the button hides.
		waitUntil(() -> strip().getAdapter().getCount() == 32);
		assertEquals(dayOf(31), ((DayPhoto) strip().getAdapter().getItem(0)).date);
		assertEquals(View.GONE, home.findViewById(R.id.llDayBefore).getVisibility());

		// Clicked anyway, it reports that there are no earlier photos and adds nothing.
		home.findViewById(R.id.llDayBefore).performClick();
		waitUntil(() -> "没有更早的照片了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(32, strip().getAdapter().getCount());

		// offline, no earlier page comes, and the days shown stay as they are
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.llDayBefore).performClick();
		waitUntil(() -> home.findViewById(R.id.llProgressBar).getVisibility() == View.GONE);
		assertEquals(32, strip().getAdapter().getCount());
	}

	@Test
	public void aParentWithoutABabyIsOfferedToAddOrBindOne() throws Exception {
		t.login("papa-nobaby-everyday");
		EverydayManager.getInstance().clearCache();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_everyday).performClick();
		// Runs what the tab click posted. There is no fetch to wait for without a baby.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.fmNobaby).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.fmEveryday).getVisibility());
		home.findViewById(R.id.btnNewBaby).performClick();
		assertEquals(SettingBabyInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnBindBaby).performClick();
		assertEquals(SettingBabyBindActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the big empty cell, takes a photo with the camera as Android hands it back, and saves its crop. */
	private void takePhoto() throws Exception {
		bigPhoto().performClick();
		clickInSheet(R.id.one); // 拍照
		Intent toCamera = startedForResult(home, CameraActivity.class);
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
		// Nothing answers Android's capture intent here, so the test writes the photo to the
		// EXTRA_OUTPUT path itself. It then returns a result with no data, since the file is the
		// result.
		IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), 640, System.currentTimeMillis());
		shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(home).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
		cropAndSave();
	}

	@Test
	public void anEmptyDayTakesAPhotoCropsAndPublishesIt() throws Exception {
		openTab("papa-camera", 1);
		// without a storage card the camera is refused with a message
		bigPhoto().performClick();
		clickInSheet(R.id.one);
		// External storage has not yet been set as mounted in this test.
		assertEquals("没有找到存储卡，无法保存照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the fifth argument is given. "1" gives the 爸爸 caption checked below, where "2" in
		// openTab gives 妈妈.
		BabyInfoManager.getInstance().registerBabyInfo(null, null, null, null, "1", null); // a dad
		takePhoto();
		// One cell more than before, 2 becoming 3. Today's photo takes index 1.
		waitUntil(() -> strip().getAdapter().getCount() == 3);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		DayPhoto today = (DayPhoto) strip().getAdapter().getItem(1);
		assertEquals(DateUtil.today(), today.date);
		assertEquals(1, bigPhotos().getSelectedItemPosition());
		TextView desc = (TextView) bigPhotos().getSelectedView().findViewById(R.id.tvRelation);
		assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("爸爸拍摄于" + DateUtil.today()));
		List<DayPhoto> published = onServer();
		assertEquals(2, published.size());
		assertEquals(DateUtil.today(), published.get(1).date);
		assertEquals(today.id, published.get(1).id);
		// A photo for today leaves welcome.jpg in the cache. The album test shows a back-filled
		// day does not.
		assertTrue(new File(home.getCacheDir(), "welcome.jpg").exists());
	}

	@Test
	public void aPhotoTakenOfflineIsLeftToTheSendServiceWithATipShownOnce() throws Exception {
		openTab("mama-offline", 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both no active network and Wi-Fi disconnected, so the tab treats the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

		takePhoto();
		// The first offline photo starts SendService and shows the tip dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
		assertEquals(SendService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

		// The second one shows no tip, only the toast: the tip is shown once.
		takePhoto();
		waitUntil(() -> "已经成功进入发送队列".equals(ShadowToast.getTextOfLatestToast()));
		// Both photos wait as drafts, and the strip still shows only today's empty cell.
		assertEquals(2, ShareInfoDAO.getInstance().queryDraftShareInfos(0, 10).size());
		assertEquals(1, strip().getAdapter().getCount());
	}

	@Test
	public void aPhotoPickedFromTheAlbumIsPublishedForTheDayItWasTaken() throws Exception {
		openTab("mama-album", 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg"), 640,
				System.currentTimeMillis() - 4 * DAY);
		bigPhoto().performClick();
		clickInSheet(R.id.two); // 从相册选择

		Intent toAlbum = startedForResult(home, SinglePickPictureActivity.class);
		SinglePickPictureActivity album = Robolectric.buildActivity(SinglePickPictureActivity.class, toAlbum).setup().get();
		GridView pics = (GridView) album.findViewById(R.id.pics);
		// The album lists exactly the one picture written above.
		waitUntil(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);
		pics.performItemClick(null, 0, 0);
		shadowOf(home).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		cropAndSave();

		// The picked photo's day, four days back, plus today's empty cell.
		waitUntil(() -> strip().getAdapter().getCount() == 2);
		assertEquals(dayOf(4), ((DayPhoto) strip().getAdapter().getItem(0)).date);
		assertEquals(dayOf(4), onServer().get(0).date);
		ShareInfo entry = (ShareInfo) ((List) ShareManager.getInstance()
				.getShareInfoList(BabyInfoManager.getInstance().loadBabyInfo().babyId, 10, 1).data).get(0);
		assertTrue(entry.content, entry.content.startsWith("#每日一拍# 补拍"));
		assertFalse(new File(home.getCacheDir(), "welcome.jpg").exists());
	}

	@Test
	public void aDayPhotoIsDeletedFromTheMenu() throws Exception {
		openTab("mama-delete", 2);
		// one the other parent has deleted meanwhile stays, with the app's message
		DayPhoto gone = (DayPhoto) strip().getAdapter().getItem(1);
		assertTrue(ShareManager.getInstance().deleteShareInfo(gone.id));
		strip().performItemClick(null, 1, 0);
		bigPhoto().performClick();
		clickInSheet(R.id.one); // 删除照片
		waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, strip().getAdapter().getCount());

		// Position 0 is the day two days back, which still exists.
		strip().performItemClick(null, 0, 0);
		bigPhoto().performClick();
		clickInSheet(R.id.one);
		waitUntil(() -> strip().getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, bigPhotos().getAdapter().getCount());
		assertEquals(dayOf(1), ((DayPhoto) bigPhotos().getAdapter().getItem(0)).date);
		// Day 1 was deleted directly and day 2 through the menu, so nothing remains on the server.
		assertTrue(onServer().isEmpty());
	}

	/** Waits for the day photo shown big to be the one downloaded, and shares it from its menu. */
	private Intent shareToWeChat() {
		// The share waits for the downloaded bitmap, width 200, so the message carries a
		// thumbnail.
		waitUntil(() -> bigPhoto().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) bigPhoto().getDrawable()).getBitmap().getWidth() == 200);
		bigPhoto().performClick();
		clickInSheet(R.id.two); // 分享到微信
		Intent sent;
		// Other started screens are passed over until one in WeChat's package.
		do {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!"com.tencent.mm".equals(sent.getComponent().getPackageName()));
		return sent;
	}

	/**
	 * The page must carry this photo's id, URL-encoded inside the redirect parameter.
	 */
	private static void assertPageOf(DayPhoto photo, WXMediaMessage message) {
		String page = ((WXWebpageObject) message.mediaObject).webpageUrl;
		assertTrue(page, page.contains("weixin/weixinShare.htm?redirectUrl=")
				&& page.contains(Uri.encode("shareId=" + photo.id)));
		assertEquals("宝宝图片", message.title);
		assertTrue(message.thumbData.length > 0);
	}

	@Test
	public void aDayPhotoIsSharedToWeChat() throws Exception {
		WechatShareManager.getInstance().preload(); // as the welcome screen does
		openTab("papa-wechat", 1);
		strip().performItemClick(null, 0, 0);
		DayPhoto photo = (DayPhoto) strip().getAdapter().getItem(0);
		assertPageOf(photo, new SendMessageToWX.Req(shareToWeChat().getExtras()).message);
		// Sharing leaves the home screen open.
		assertFalse(home.isFinishing());
	}
}
