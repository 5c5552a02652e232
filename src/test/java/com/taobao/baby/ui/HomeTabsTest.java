package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.CommunityManager;
import com.taobao.baby.image.LoginManager;
import com.taobao.baby.image.SearchManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.SettingAboutActivity;
import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.baby.ui.activity.TaBabyHomeActivity;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The home screen's community and search tabs, its options menu, Back, and the SMS share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/** Babies named 小满01..小满21, seen by all; 小满01 has two diary entries. */
	private static final int BABIES = 21;

	/**
	 * Seeding runs once for the tests of this class. Later tests rely on the babies still being
	 * there.
	 */
	private static boolean seeded;

	private final AppTesting t = new AppTesting();

	private static void seedBabies() throws Exception {
		if (!seeded) {
			AppTesting parents = new AppTesting();
			// Registered from 21 down to 1, so parent-xm01 is logged in last and the two diary
			// entries below belong to 小满01.
			for (int i = BABIES; i >= 1; i--) {
				parents.login(String.format("parent-xm%02d", i));
				// Birth month i % 9 + 1 is always 1 to 9, so the "0" prefix gives two digits. For
				// example, i = 21 gives "2013-04-10".
				BabyInfoManager.getInstance().registerBabyInfo(String.format("小满%02d", i), null, "2013-0" + (i % 9 + 1) + "-10",
						String.valueOf(i % 2), "2", "0");
			}
			// Published in this order, so "小满第一次叫妈妈" is the newer one and is listed first.
			for (String text : new String[] {"小满会走路了", "小满第一次叫妈妈"}) {
				ShareInfo diary = new ShareInfo();
				diary.content = text;
				diary.category = 1;
				assertEquals(0, ShareManager.getInstance().saveAndPublishShareInfo(diary).sendState);
			}
			seeded = true;
		}
		LoginManager.getInstance().logout(); // the tabs are then seen as by a user who has not logged in
	}

	/** The list's rows: what its adapter holds, past its header rows. */
	private static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		// Skips header rows at the start and footer rows at the end of the adapter.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	private static List<String> nicks(ListView list) {
		List<String> nicks = new ArrayList<String>();
		for (Object row : rows(list)) {
			nicks.add(((BabyInfo) row).babyNick);
		}
		return nicks;
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (Object row : rows(list)) {
			ids.add(((BabyInfo) row).babyId);
		}
		return ids;
	}

	/** Taps the row at this position past the header rows. */
	private static void tapRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Scrolls the list to its last row and lets it rest there, as Android reports it to the list. */
	private static void scrollToBottom(PullListView list) {
		// Reports the last three of `count` positions as visible, then the scroll coming to rest.
		// This needs count of at least 3.
		int count = list.getAdapter().getCount();
		list.onScroll(list, count - 3, 3, count);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down from its top past its header and lets go. */
	private static void pullDown(PullListView list) {
		long at = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves down in 60-pixel steps from y = 10 to 900. It idles after each step so the pull
		// header updates as it would on a device.
		for (int y = 60; y <= 900; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(at, at + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.dispatchTouchEvent(MotionEvent.obtain(at, at + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	private static Intent startedScreen(Class<?> screen) {
		Intent next;
		// Drains started screens. Those without a component are skipped.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		throw new AssertionError(screen.getSimpleName() + " not opened");
	}

	/** The baby's home as a row opened it: the diary of that baby, the newest entry first. */
	private static void assertBabyHomeOf(String nick, String... diary) {
		Intent opened = startedScreen(TaBabyHomeActivity.class);
		assertEquals(nick, ((BabyInfo) opened.getSerializableExtra("user")).babyNick);
		TaBabyHomeActivity baby = Robolectric.buildActivity(TaBabyHomeActivity.class, opened).setup().get();
		ListView list = (ListView) baby.findViewById(android.R.id.list);
		waitUntil(() -> rows(list).size() == diary.length);
		for (int i = 0; i < diary.length; i++) {
			assertEquals(diary[i], ((ShareInfo) rows(list).get(i)).content);
		}
	}

	@Test
	public void theCommunityTabShowsTheHotBabiesPageByPage() throws Exception {
		seedBabies();
		// a fresh start of the app: nothing fetched within the last five minutes
		Field instance = CommunityManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Logged out by seedBabies, so the login button shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rbToLogin).getVisibility());
		PullListView list = (PullListView) home.findViewById(android.R.id.list);
		// The first page holds 20 of the 21 seeded babies.
		waitUntil(() -> list.getAdapter() != null && rows(list).size() == 20);
		// those with the most diary entries first
		List<String> nicks = nicks(list);
		for (String nick : nicks) {
			// Every other 小满 baby must come after 小满01, the only one with entries. Other babies
			// may be anywhere.
			assertTrue(nick, !nick.startsWith("小满") || nicks.indexOf("小满01") <= nicks.indexOf(nick));
		}

		scrollToBottom(list);
		waitUntil(() -> rows(list).size() > 20);
		// No baby appears on both pages.
		assertEquals(rows(list).size(), new java.util.HashSet<String>(ids(list)).size());

		tapRow(list, nicks(list).indexOf("小满01"));
		assertBabyHomeOf("小满01", "小满第一次叫妈妈", "小满会走路了");

		// pulled down, the list is page one again
		pullDown(list);
		waitUntil(() -> rows(list).size() == 20);
	}

	@Test
	public void theSearchTabFindsBabiesByNicknameAndKeepsTheRecentOnes() throws Exception {
		seedBabies();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText input = (EditText) home.findViewById(R.id.etSearch);
		View search = home.findViewById(R.id.btnSearch);
		TextView empty = (TextView) home.findViewById(R.id.tvNoneDesc);
		PullListView list = (PullListView) home.findViewById(android.R.id.list);
		// Disabled while the input is empty.
		assertFalse(search.isEnabled());

		input.setText("没有这个宝宝");
		search.performClick();
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("没有找到:没有这个宝宝", empty.getText().toString());

		// ten a page, the next page at the bottom of the list
		input.setText("小满");
		assertTrue(search.isEnabled());
		search.performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list).size() == 10);
		scrollToBottom(list);
		waitUntil(() -> rows(list).size() == 20);
		scrollToBottom(list);
		// Pages of ten: 10, then 20, then all 21.
		waitUntil(() -> rows(list).size() == BABIES);
		assertEquals(BABIES, new java.util.HashSet<String>(nicks(list)).size());

		// a baby opened is added to the recent ones, the latest first
		tapRow(list, nicks(list).indexOf("小满01"));
		assertBabyHomeOf("小满01", "小满第一次叫妈妈", "小满会走路了");
		tapRow(list, nicks(list).indexOf("小满02"));
		assertBabyHomeOf("小满02");
		((RadioButton) home.findViewById(R.id.rbSearchRecent)).setChecked(true);
		assertEquals(java.util.Arrays.asList("小满02", "小满01"), nicks(list));

		// pulled down, the recent babies are read again and kept as they are now
		// meanwhile the baby's parent renames it on another phone
		BabyApplication.setCurrentActivity(t.screen);
		// Renamed by its parent while logged in. The user prefs and user are then cleared so the
		// tab is again used logged out.
		t.login("parent-xm02");
		assertEquals(0, BabyInfoManager.getInstance().registerBabyInfo("小满02号", null, null, null, null, null).code);
		PrefsUtil.getPrefs("current-user").edit().clear().commit();
		BabyApplication.setUser(null);
		pullDown(list);
		waitUntil(() -> nicks(list).contains("小满02号"));
		// The stored recent entry takes the new nickname too, not only the row.
		assertEquals("小满02号", ((BabyInfo) SearchManager.getInstance().getRecentList().get(0)).babyNick);

		// one removed leaves the list; with none left the tab says so
		for (int i = 0; i < 2; i++) {
			// Always the first row past the headers, since each removal shifts the next one up.
			// R.id.one confirms.
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.deleteView).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
			assertEquals(1 - i, SearchManager.getInstance().getRecentList().size());
		}
		assertEquals("还没有最近搜索过的宝宝", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
		((RadioButton) home.findViewById(R.id.rbSearchTitle)).setChecked(true);
	}

	@Test
	public void theHomeScreenMenuBackAndSmsShare() throws Exception {
		t.login("mama-menu");
		BabyInfoManager.getInstance().registerBabyInfo("果果", null, "2013-02-02", "0", "2", "0");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Menu menu = shadowOf(home).getOptionsMenu();
		assertEquals("意见反馈", menu.findItem(R.id.menu_app_feedback).getTitle().toString());
		assertEquals("设置", menu.findItem(R.id.menu_app_config).getTitle().toString());
		assertEquals("退出", menu.findItem(R.id.menu_app_exit).getTitle().toString());

		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_app_feedback));
		startedScreen(SettingAboutActivity.class);
		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_app_config));
		startedScreen(SettingActivity.class);

		// the SMS share opens the phone's SMS composer with the invitation
		home.findViewById(R.id.btnShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// No number is given, so the recipient is chosen in the composer.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(home.getString(R.string.sms_invite_text), sms.getStringExtra("sms_body"));

		// Back asks before it quits; kept, the screen stays
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出淘宝宝贝日记吗？", shadowOf(quit).getMessage().toString());
		// The negative button keeps the app open.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());

		// exit from the menu asks the same; confirmed, the app's screens close
		assertTrue(shadowOf(home).clickMenuItem(R.id.menu_app_exit));
		quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出淘宝宝贝日记吗？", shadowOf(quit).getMessage().toString());
		// The positive button quits.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
