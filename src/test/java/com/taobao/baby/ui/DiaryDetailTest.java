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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.CommentManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.CommentListActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.PhotoDetailActivity;
import com.taobao.baby.ui.activity.ShareDetailInfoActivity;
import com.taobao.baby.ui.activity.TextEnterActivity;
import com.taobao.baby.ui.activity.WelcomeActivity;
import com.taobao.baby.ui.view.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DiaryDetailTest {

	private final AppTesting t = new AppTesting();

	/** An entry with a photo (two if asked) and a 7 s voice note, already sent, with this many comments on it. */
	static ShareInfo sentEntry(String content, int comments, boolean twoPhotos) throws Exception {
		ShareInfo diary = new ShareInfo();
		diary.babyId = Long.parseLong(BabyApplication.getBabyInfo().babyId);
		diary.content = content;
		// Paths are joined with a comma, so with twoPhotos the entry has a 320x240 photo followed
		// by a 240x320 one.
		diary.picUrl = albumPhoto("sent.jpg", 320, 240).getPath() + (twoPhotos ? "," + albumPhoto("sent2.jpg", 240, 320).getPath() : "");
		File voice = new File(BabyApplication.getInstance().getFilesDir(), "voice.amr");
		// The voice file only needs to begin with the AMR file header; the rest of its bytes are
		// filler.
		Files.write(voice.toPath(), "#!AMR\n voice".getBytes("ISO-8859-1"));
		diary.audioUrl = voice.getPath();
		diary.audioLength = 7;
		diary.gmtCreate = System.currentTimeMillis();
		// A result code other than 0 fails the test here, before anything reads the entry back.
		assertEquals(0, ShareManager.getInstance().publishShareInfo(diary, false).code);
		// The entry is read back by id so that the returned object carries the id the server
		// assigned, which later comments and links refer to.
		ShareInfo sent = (ShareInfo) ShareManager.getInstance().getShareInfo(String.valueOf(lastId()), null).data;
		for (int i = 0; i < comments; i++) {
			// Comments are numbered from 0, so with 21 comments the newest one is "评论20".
			assertEquals(0, CommentManager.getInstance().commentShareInfo(sent.id, String.valueOf(sent.babyId), "评论" + i).code);
		}
		return sent;
	}

	/**
	 * Takes the first item on page 1 (up to 30 items) as the newest entry. This only gives the
	 * right id while the entry just published comes first.
	 */
	private static long lastId() {
		return ((ShareInfo) ((java.util.List) ShareManager.getInstance()
				.getShareInfoList(BabyApplication.getBabyInfo().babyId, 30, 1).data).get(0)).id;
	}

	/**
	 * Gives the text of the index-th comment row in the detail screen's inline comment block.
	 */
	private static String comment(Activity detail, int index) {
		View cell = ((ViewGroup) detail.findViewById(R.id.llComment)).getChildAt(index);
		return text(cell, R.id.tvCommentContent);
	}

	/**
	 * Counts only the CommentInfo rows. Any other rows the adapter holds are left out, so the
	 * count is the number of comments loaded.
	 */
	private static int comments(ListView list) {
		int count = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			count += list.getAdapter().getItem(i) instanceof CommentInfo ? 1 : 0;
		}
		return count;
	}

	/**
	 * The text is appended, which keeps whatever the text screen already put in the box.
	 */
	private static void write(Activity from, String typed) {
		TextEnterActivity enter = open(from, TextEnterActivity.class);
		EditText input = (EditText) enter.findViewById(R.id.input);
		input.append(typed);
		enter.findViewById(R.id.btnOk).performClick();
		handBack(from, enter);
	}

	@Test
	public void anEntryIsReadLikedCommentedRepliedToAndDeleted() throws Exception {
		loginWithBaby(t, "mama-detail", 300);
		String nick = BabyApplication.getBabyInfo().userSnsName;
		ShareInfo sent = sentEntry("第一次走路", 21, false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && diary(list).size() == 1);
		// Position 2 holds the first entry's row, so this taps the comment button of the entry
		// just sent.
		list.getAdapter().getView(2, null, list).findViewById(R.id.tvComment).performClick();

		ShareDetailInfoActivity detail = open(home, ShareDetailInfoActivity.class);
		View screen = detail.getWindow().getDecorView();
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.llComment);
		// Only five of the 21 comments appear inline, newest first, and the "more" link is shown
		// for the rest.
		waitUntil(() -> comments.getChildCount() == 5);
		assertEquals(nick + "：评论20", comment(detail, 0));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tvCommentMore).getVisibility());
		assertEquals("第一次走路", text(screen, R.id.tvContent));
		// The time format has two spaces between the date and the time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(sent.gmtCreate)), text(screen, R.id.tvShareTime));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ivPhoto1).getVisibility());
		// audioLength 7 is shown as "7秒".
		assertEquals("7秒", text(screen, R.id.tvAudioLen));

		// the voice note is fetched and played; a fetch that failed offline is made again on the next tap
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every player created is recorded. The first tap still creates one, so a count of 1 marks
		// the end of the failed attempt.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		detail.findViewById(R.id.ivAudioPlay).performClick();
		waitUntil(() -> players.size() == 1); // the failed fetch is over
		// Connectivity must be restored before the second tap, or that fetch fails too.
		shadowOf(cm).setActiveNetworkInfo(online);
		detail.findViewById(R.id.ivAudioPlay).performClick();
		waitUntil(() -> players.size() == 2);
		ProgressBar played = (ProgressBar) detail.findViewById(R.id.pbAudio);
		waitUntil(() -> played.getMax() == 7000);

		View like = detail.findViewById(R.id.btnLike);
		ViewGroup likers = (ViewGroup) detail.findViewById(R.id.llLike);
		// Liking toggles: the first click adds the user to the likers with a count of 1, and the
		// second click removes them again.
		like.performClick();
		waitUntil(() -> likers.getChildCount() == 1 && "1".equals(text(screen, R.id.likeCount)));
		like.performClick();
		waitUntil(() -> likers.getChildCount() == 0 && "0".equals(text(screen, R.id.likeCount)));

		detail.findViewById(R.id.tvDoComment).performClick();
		write(detail, "真可爱");
		waitUntil(() -> comment(detail, 0).equals(nick + "：真可爱"));
		// Tapping a comment starts a reply to its writer. The reply appears at the top as "nick：回复
		// nick：谢谢".
		comments.getChildAt(0).performClick();
		write(detail, "谢谢");
		waitUntil(() -> comment(detail, 0).equals(nick + "：回复 " + nick + "：谢谢"));

		detail.findViewById(R.id.tvCommentMore).performClick();
		CommentListActivity all = open(detail, CommentListActivity.class);
		ListView allList = (ListView) all.findViewById(android.R.id.list);
		// The full list loads 20 comments per page. 21 sent plus 2 written gives 23 once the next
		// page arrives after the fling.
		waitUntil(() -> allList.getAdapter() != null && comments(allList) == 20);
		allList.fling(20000);
		waitUntil(() -> comments(allList) == 23);
		// a comment written in the whole list shows the first page again, and the next page after it
		all.findViewById(R.id.tvDoComment).performClick();
		write(all, "好棒");
		// Writing here reloads the first page of 20. Loading the next page then gives 24 in all.
		waitUntil(() -> comments(allList) == 20);
		allList.fling(20000);
		waitUntil(() -> comments(allList) == 24);

		detail.findViewById(R.id.btnDelete).performClick();
		clickInDialog("删除");
		waitUntil(detail::isFinishing);
		handBack(home, detail);
		assertTrue(diary(list).isEmpty());
		// The entry must be gone from the server as well, not only from the home list.
		assertFalse(((java.util.List) ShareManager.getInstance().getShareInfoList(BabyApplication.getBabyInfo().babyId, 30, 1).data)
				.iterator().hasNext());
	}

	@Test
	public void anEntryOpenedFromTheWeChatLinkIsShown() throws Exception {
		loginWithBaby(t, "papa-link", 40);
		ShareInfo sent = sentEntry("满月了", 0, false);
		// The id 1000 past the real one names an entry that does not exist, which should end in
		// the "deleted" toast.
		WelcomeActivity toDeleted = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("tbabywx://share.detail.info?shareId=" + (sent.id + 1000) + "&babyId=" + sent.babyId))).setup().get();
		waitUntil(toDeleted::isFinishing);
		open(toDeleted, ShareDetailInfoActivity.class);
		waitUntil(() -> ShadowToast.showedToast("这篇日记已被删除"));

		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("tbabywx://share.detail.info?shareId=" + sent.id + "&babyId=" + sent.babyId));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
		waitUntil(welcome::isFinishing);
		ShareDetailInfoActivity detail = open(welcome, ShareDetailInfoActivity.class);
		waitUntil(() -> "满月了".equals(text(detail.getWindow().getDecorView(), R.id.tvContent)));
		// The delete button shows for this logged-in parent on their own entry opened from the
		// link.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDelete).getVisibility());
	}

	@Test
	public void theEntrysPhotosAreSwipedAndZoomed() throws Exception {
		loginWithBaby(t, "mama-photos", 50);
		sentEntry("两张照片", 0, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && diary(list).size() == 1);
		// Tapping the entry row itself (position 2) opens the photo viewer, unlike the comment
		// button.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);

		PhotoDetailActivity viewer = open(home, PhotoDetailActivity.class);
		assertEquals("共2张，左右滑动查看", text(viewer.getWindow().getDecorView(), R.id.tvMultiPhotoTip));
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.guidePages);
		swipeLeft(pages);
		waitUntil(() -> pages.getCurrentItem() == 1);
		ZoomImageView second = (ZoomImageView) pages.getChildAt(1);
		// The second photo is the 240-wide one. Waiting for that width ensures the page shows its
		// own bitmap before the scale is read.
		waitUntil(() -> ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth() == 240);
		float fitted = scale(second);
		tap(second);
		tap(second);
		// A double tap zooms to 1.5 times the fitted scale.
		assertEquals(fitted * 1.5f, scale(second), 0.001f);
		// dragged while zoomed in, the photo's edge stays at the screen's edge as the finger moves
		long t0 = SystemClock.uptimeMillis();
		second.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger moves 50 px to the right, yet the photo's left edge must stay at 0.
		second.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
		RectF shown = new RectF(0, 0, 240, 320);
		second.getImageMatrix().mapRect(shown);
		assertEquals(0, shown.left, 0.5f);
		second.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 150, 100, 0));
		// Half a second passes so that the taps that follow are timed apart from the drag's
		// release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		tap(second);
		tap(second);
		// A second double tap returns the photo to the fitted scale.
		assertEquals(fitted, scale(second), 0.001f);
	}

	@Test
	public void aVoiceNoteWhoseDownloadBrokeOffIsFetchedAgain() throws Exception {
		loginWithBaby(t, "mama-voice", 20);
		ShareInfo sent = sentEntry("会叫爸爸", 0, false);
		AtomicInteger answered = new AtomicInteger();
		// The entry now points at a local server, so the voice note really has to be downloaded.
		sent.audioUrl = voiceServer("#!AMR\n voice".getBytes("ISO-8859-1"), answered);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
		// The entry is handed to the detail screen in the "shareInfo" extra rather than opened
		// from a list.
		Intent toDetail = new Intent(BabyApplication.getInstance(), ShareDetailInfoActivity.class).putExtra("shareInfo", sent);

		ShareDetailInfoActivity detail = Robolectric.buildActivity(ShareDetailInfoActivity.class, toDetail).setup().get();
		detail.findViewById(R.id.ivAudioPlay).performClick();
		// A count of 1 means the broken first answer is over.
		waitUntil(() -> answered.get() == 1);
		// opened again, the note is downloaded anew, not played from what the broken download left
		ShareDetailInfoActivity again = Robolectric.buildActivity(ShareDetailInfoActivity.class, toDetail).setup().get();
		again.findViewById(R.id.ivAudioPlay).performClick();
		ProgressBar played = (ProgressBar) again.findViewById(R.id.pbAudio);
		// Only a second request, answered in full, lets playback reach the 7000 ms maximum.
		waitUntil(() -> answered.get() == 2 && played.getMax() == 7000);
	}

	/** Serves the voice note from this machine, the first answer broken off halfway; counts the answers done. */
	private static String voiceServer(byte[] voice, AtomicInteger answered) throws Exception {
		// Port 0 takes any free port. The server listens on loopback only, with a backlog of 5.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread serving = new Thread(() -> {
			while (true) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					// The request headers are read up to the blank line and discarded; every
					// request gets the same answer.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					}
					// Content-Length always states the full size, so a cut-off first body arrives
					// shorter than announced.
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + voice.length + "\r\n\r\n")
							.getBytes("ISO-8859-1"));
					// With a 13-byte note, the first answer sends 6 bytes and every later one
					// sends all 13.
					s.getOutputStream().write(voice, 0, answered.get() == 0 ? voice.length / 2 : voice.length);
					// Output is shut down first, then input is drained until the client closes.
					// That way the count rises only after the client has finished with the
					// connection.
					s.shutdownOutput();
					while (in.read() != -1) {
					}
					answered.incrementAndGet();
				} catch (Exception e) {
					// Any failure ends the serving thread for good.
					return;
				}
			}
		});
		// As a daemon, the serving thread cannot keep the test JVM alive.
		serving.setDaemon(true);
		serving.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/voice.amr";
	}

	@Test
	public void theFirstOfFourPhotosInTheDetailOpensTheFirst() throws Exception {
		loginWithBaby(t, "papa-four", 60);
		ShareInfo diary = new ShareInfo();
		diary.babyId = Long.parseLong(BabyApplication.getBabyInfo().babyId);
		diary.picUrl = albumPhoto("p1.jpg", 240, 320).getPath() + "," + albumPhoto("p2.jpg", 220, 320).getPath() + ","
				+ albumPhoto("p3.jpg", 200, 320).getPath() + "," + albumPhoto("p4.jpg", 180, 320).getPath();
		diary.gmtCreate = System.currentTimeMillis();
		assertEquals(0, ShareManager.getInstance().publishShareInfo(diary, false).code);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null && diary(list).size() == 1);
		list.getAdapter().getView(2, null, list).findViewById(R.id.tvComment).performClick();

		ShareDetailInfoActivity detail = open(home, ShareDetailInfoActivity.class);
		// With four photos the detail shows at least three thumbnails.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ivPhoto3).getVisibility());
		detail.findViewById(R.id.ivPhoto1).performClick();
		PhotoDetailActivity viewer = open(detail, PhotoDetailActivity.class);
		assertEquals("共4张，左右滑动查看", text(viewer.getWindow().getDecorView(), R.id.tvMultiPhotoTip));
		ZoomImageView first = (ZoomImageView) ((ViewGroup) viewer.findViewById(R.id.guidePages)).getChildAt(0);
		// Each of the four photos has a different width (240, 220, 200, 180), so a width of 240
		// proves the viewer opened on the first.
		waitUntil(() -> ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 240);
	}

	/**
	 * Reads only the x scale of the image matrix.
	 */
	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * A down and an up at the same point, 50 ms apart.
	 */
	private static void tap(View view) {
		long t0 = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** A finger drawn from right to left across the pager. */
	private static void swipeLeft(View pager) {
		long t0 = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float from = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, from - from * i / 10 * 0.9f, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 110, MotionEvent.ACTION_UP, from * 0.1f, y, 0));
	}
}
