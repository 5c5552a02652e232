package com.taobao.baby.ui;

import static com.taobao.baby.ui.BabyHomeTest.albumPhoto;
import static com.taobao.baby.ui.BabyHomeTest.clickInDialog;
import static com.taobao.baby.ui.BabyHomeTest.diary;
import static com.taobao.baby.ui.BabyHomeTest.handBack;
import static com.taobao.baby.ui.BabyHomeTest.loginWithBaby;
import static com.taobao.baby.ui.BabyHomeTest.open;
import static com.taobao.baby.ui.BabyHomeTest.text;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.KeyValueItem;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.service.SendService;
import com.taobao.baby.ui.activity.CameraActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.InsertShareInfoActivity;
import com.taobao.baby.ui.activity.MultiPickPictureActivity;
import com.taobao.baby.ui.activity.TextEnterActivity;
import com.taobao.baby.util.FileCacheUtil;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DiaryWriteTest {

	private final AppTesting t = new AppTesting();

	/** The home tab of a parent with a baby, and the compose screen its "write" button opens. */
	private HomeActivity home;

	/**
	 * The home list is waited on until the share count has text, so the write button is tapped on
	 * a loaded screen.
	 */
	private InsertShareInfoActivity compose(String name) {
		loginWithBaby(t, name, 200);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && text(list, R.id.tvShareCnt).length() > 0);
		home.findViewById(R.id.btnInsert).performClick();
		return open(home, InsertShareInfoActivity.class);
	}

	/** The text typed in the text screen, an emoticon added from its panel; gives the emoticon's key. */
	private static String enterText(InsertShareInfoActivity compose, String typed) {
		compose.findViewById(R.id.add_text).performClick();
		TextEnterActivity enter = open(compose, TextEnterActivity.class);
		EditText input = (EditText) enter.findViewById(R.id.input);
		input.setText(typed);
		input.setSelection(typed.length());
		GridView faces = (GridView) enter.findViewById(R.id.emotion_set);
		String face = ((KeyValueItem) faces.getAdapter().getItem(0)).key;
		faces.getAdapter().getView(0, null, faces).performClick();
		enter.findViewById(R.id.btnOk).performClick();
		handBack(compose, enter);
		return face;
	}

	/**
	 * The thread really sleeps, so the press lasts in wall time as well as in the event times.
	 */
	private static void press(View button, long millis) {
		long t0 = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		button.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + millis, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void theAlbumShowsTheNewestPhotosFirst() throws Exception {
		// 64 photos taken at three moments, many in the same second
		for (int i = 0; i < 64; i++) {
			// Timestamps fall one minute apart in three groups: i = 0, 3, 6… share the base, i =
			// 1, 4… are one minute later, and so on.
			albumPhoto("p" + i + ".jpg", 8, 8).setLastModified(1400000000000L + i % 3 * 60000L);
		}
		InsertShareInfoActivity compose = compose("papa-album");
		compose.findViewById(R.id.add_photo).performClick();
		clickInDialog("从相册多选");
		MultiPickPictureActivity album = open(compose, MultiPickPictureActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.pics);
		waitUntil(() -> photos.getAdapter() != null);
		assertEquals(64, photos.getAdapter().getCount());
		for (int i = 1; i < 64; i++) {
			File newer = (File) photos.getAdapter().getItem(i - 1);
			// Equal times are allowed, so the order only has to be non-increasing.
			assertTrue(newer.lastModified() >= ((File) photos.getAdapter().getItem(i)).lastModified());
		}
	}

	@Test
	public void aDiaryWithTextPhotosAndVoiceIsQueuedShownFirstAndSent() throws Exception {
		String first = albumPhoto("a.jpg", 760, 420).getPath();
		String second = albumPhoto("b.jpg", 480, 640).getPath();
		InsertShareInfoActivity compose = compose("mama-write");
		String face = enterText(compose, "会笑了");
		assertEquals("会笑了" + face, text(compose.getWindow().getDecorView(), R.id.add_text));

		compose.findViewById(R.id.add_photo).performClick();
		clickInDialog("从相册多选");
		MultiPickPictureActivity album = open(compose, MultiPickPictureActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.pics);
		waitUntil(() -> photos.getAdapter() != null);
		photos.getAdapter().getView(0, null, photos).performClick();
		photos.getAdapter().getView(1, null, photos).performClick();
		album.findViewById(R.id.btnOk).performClick();
		handBack(compose, album);
		assertEquals("已选2张照片，左右滑动查看", text(compose.getWindow().getDecorView(), R.id.tvMultiPhotoTip));
		// the first page's photo turned right before its thumbnail is shown, the second's turned left after
		ViewGroup pages = (ViewGroup) compose.findViewById(R.id.guidePages);
		// The rotate button's tag is the page's thumbnail. The thumbnail's own tag holds the turn
		// in degrees.
		View turn = pages.getChildAt(0).findViewById(R.id.right_rotate);
		turn.performClick();
		ImageView thumbnail = (ImageView) turn.getTag();
		assertEquals(90, thumbnail.getTag());
		View turnBack = pages.getChildAt(1).findViewById(R.id.left_rotate);
		// Both thumbnails must be loaded before the second turn, so that the turn is applied to a
		// drawn image.
		waitUntil(() -> thumbnail.getDrawable() != null && ((ImageView) turnBack.getTag()).getDrawable() != null);
		turnBack.performClick();
		float[] shown = new float[9];
		thumbnail.getImageMatrix().getValues(shown);
		// A turn of ±90° has cos 90° = 0 in the matrix's x scale.
		assertEquals(0, shown[Matrix.MSCALE_X], 0.001); // the thumbnail shows the turn

		View talk = compose.findViewById(R.id.touch);
		assertEquals(View.VISIBLE, talk.getVisibility());
		// The talk button is held for 1.2 s.
		press(talk, 1200);
		// the microphone's sound, where the recorder was told to write it
		for (File recorded : new File(FileCacheUtil.createAudioDir()).listFiles()) {
			Files.write(recorded.toPath(), "#!AMR\n voice".getBytes("ISO-8859-1"));
		}
		assertEquals(View.VISIBLE, compose.findViewById(R.id.play_audio).getVisibility());
		compose.findViewById(R.id.public_share).performClick();

		// Queued service starts are drained, so the next one read after OK is the one the send
		// caused.
		while (shadowOf(home.getApplication()).getNextStartedService() != null) {
			// the services the screens started on their way
		}
		compose.findViewById(R.id.btnOk).performClick();
		waitUntil(compose::isFinishing);
		handBack(home, compose);
		ListView list = (ListView) home.findViewById(android.R.id.list);
		assertEquals("会笑了" + face, diary(list).get(0));

		assertEquals(SendService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
		// The send service is created by hand. An empty draft table means the entry has been
		// uploaded.
		ServiceController<SendService> service = Robolectric.buildService(SendService.class).create();
		waitUntil(() -> ShareInfoDAO.getInstance().queryDraftShareInfos(0, 10).isEmpty());
		service.destroy();
		ShareResult onServer = ShareManager.getInstance().getShareInfoList(BabyApplication.getBabyInfo().babyId, 30, 1);
		ShareInfo sent = (ShareInfo) ((List) onServer.data).get(0);
		assertEquals("会笑了" + face, sent.content);
		assertEquals(2, sent.picUrl.split(",").length);
		// each sent turned as shown, at its own size
		BufferedImage turned = ImageIO.read(new URL(sent.picUrl.split(",")[0]));
		BufferedImage turnedBack = ImageIO.read(new URL(sent.picUrl.split(",")[1]));
		// The newest album photo, b.jpg (480x640), comes first and is turned right to 640x480.
		// a.jpg (760x420) is turned left to 420x760. Neither is resized.
		assertEquals("640x480 420x760", turned.getWidth() + "x" + turned.getHeight() + " " + turnedBack.getWidth() + "x" + turnedBack.getHeight());
		assertTrue(sent.audioUrl, sent.audioUrl.startsWith(LocalServer.BASE + "/files/"));
		// held down 1.2 s or a little more, in whole seconds
		assertTrue(String.valueOf(sent.audioLength), sent.audioLength >= 1 && sent.audioLength <= 2);
		// Sent after tapping public_share, the entry has privateSet 1.
		assertEquals(1, sent.privateSet);
	}

	@Test
	public void anEmptyOrOverLongDiaryIsRefused() {
		InsertShareInfoActivity compose = compose("papa-refused");
		compose.findViewById(R.id.btnOk).performClick();
		assertEquals("对宝宝说点什么或者拍点什么吧", ShadowToast.getTextOfLatestToast());
		StringBuilder longText = new StringBuilder();
		// 1001 characters is one past the 1000 limit. The emoticon that enterText adds makes the
		// text longer still.
		for (int i = 0; i < 1001; i++) {
			longText.append('字');
		}
		enterText(compose, longText.toString());
		compose.findViewById(R.id.btnOk).performClick();
		assertEquals("亲，内容不能超过1000字哦", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
		// A refused diary leaves no draft in the queue.
		assertTrue(ShareInfoDAO.getInstance().queryDraftShareInfos(0, 10).isEmpty());
	}

	@Test
	public void aPhotoTakenWithTheCameraIsEnoughForADiary() throws Exception {
		// The camera path is given mounted external storage and a camera before the option is
		// chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		InsertShareInfoActivity compose = compose("mama-camera");
		compose.findViewById(R.id.add_photo).performClick();
		clickInDialog("拍照");
		CameraActivity camera = open(compose, CameraActivity.class);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 640x480 JPEG is written to the output path the capture intent asked for.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
		// the phone turned while the camera is open: the screen made anew from its saved state waits for that photo
		while (shadowOf(camera).getNextStartedActivityForResult() != null) {
			// the screens started on the way
		}
		// Rebuilding with a saved-state Bundle stands for the screen being recreated. It must not
		// launch the camera a second time.
		camera = Robolectric.buildActivity(CameraActivity.class, camera.getIntent()).setup(new Bundle()).get();
		assertNull(shadowOf(camera).getNextStartedActivityForResult());
		// The result carries no data, so the photo must come from the output path.
		shadowOf(camera).callOnActivityResult(2, Activity.RESULT_OK, null);
		handBack(compose, camera);
		// A single photo shows no multi-photo tip.
		assertEquals(View.GONE, compose.findViewById(R.id.tvMultiPhotoTip).getVisibility());
		ImageView photo = (ImageView) compose.findViewById(R.id.photos).findViewById(R.id.pic);
		waitUntil(() -> photo.getDrawable() != null);

		compose.findViewById(R.id.btnOk).performClick();
		waitUntil(compose::isFinishing);
		handBack(home, compose);
		ShareInfo first = (ShareInfo) ((ListView) home.findViewById(android.R.id.list)).getAdapter().getItem(2);
		// A diary with only a photo is sent with empty text.
		assertEquals("", first.content);
		assertEquals(1, first.picUrl.split(",").length);
		assertEquals(View.VISIBLE, ((ListView) home.findViewById(android.R.id.list)).getAdapter()
				.getView(2, null, (ListView) home.findViewById(android.R.id.list)).findViewById(R.id.ivPhoto1).getVisibility());
	}
}
