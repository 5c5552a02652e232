package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.service.SendService;
import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.baby.ui.activity.ShareDraftListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Draft-list tests. Each draft is an entry left unsent: its row shows the failure, it can be
 * resent through SendService, and it is deleted only after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

	private final AppTesting t = new AppTesting();

	private String babyId;

	/** Two diary entries whose send failed once, the session having run out. */
	private void twoFailedDrafts() {
		t.login("mama-draft");
		babyId = BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0").babyId;
		for (String content : new String[] { "第一次叫妈妈", "第一次站起来" }) {
			ShareInfo diary = new ShareInfo();
			diary.content = content;
			assertEquals(0, ShareManager.getInstance().saveShareInfo(diary).code);
		}
		// The real session is kept aside and replaced with one the server rejects. SendService's
		// first attempt then fails for both entries and leaves them as drafts.
		String sid = BabyApplication.getBabyInfo().sid;
		BabyApplication.getBabyInfo().sid = "expired-session";
		// The service is only created, never started with an intent. The wait below relies on it
		// sending from creation alone.
		ServiceController<SendService> service = Robolectric.buildService(SendService.class).create();
		// Both drafts must show exactly one failed attempt before the session is put back. The
		// error row checks the count 1.
		waitUntil(() -> drafts().size() == 2 && drafts().get(0).sendCount == 1 && drafts().get(1).sendCount == 1);
		service.destroy();
		BabyApplication.getBabyInfo().sid = sid;
	}

	/**
	 * First page of up to ten drafts. The delete test takes index 0 as the draft whose row is
	 * shown first.
	 */
	private static List<ShareInfo> drafts() {
		return ShareInfoDAO.getInstance().queryDraftShareInfos(0, 10);
	}

	/**
	 * The intent is checked to name the draft list and then used to build that screen, so whatever
	 * extras Settings put on it reach the activity.
	 */
	private ShareDraftListActivity openFromSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_to_send).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(ShareDraftListActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(ShareDraftListActivity.class, opened).setup().get();
	}

	/**
	 * Builds a fresh view for draft i. Draft 0 is adapter position 2.
	 */
	private static View row(ListView list, int i) {
		// after the pull header and the list's own header
		return list.getAdapter().getView(i + 2, null, list);
	}

	@Test
	public void unsentEntriesShowTheirErrorAndAreResentThroughTheSendService() {
		twoFailedDrafts();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The failed send leaves notification 5898 posted.
		assertNotNull(shadowOf(nm).getNotification(5898));

		ShareDraftListActivity screen = openFromSettings();
		// the send notice is taken away once the drafts are seen
		assertNull(shadowOf(nm).getNotification(5898));
		ListView list = screen.findViewById(android.R.id.list);
		// Two drafts give 5 positions and one draft gives 4 (photo test below), so each draft adds
		// one position.
		waitUntil(() -> list.getAdapter().getCount() == 5);
		TextView error = row(list, 0).findViewById(R.id.tvErrorMsg);
		// The error text is built from the send count, 1, and the server's message.
		assertEquals(screen.getString(R.string.share_draft_error_msg, 1, "登录已失效，请重新登录"), error.getText().toString());
		View resend = screen.findViewById(R.id.btnOk);
		assertEquals(View.VISIBLE, resend.getVisibility());

		resend.performClick();
		assertEquals(screen.getString(R.string.share_draft_tosend_success), ShadowToast.getTextOfLatestToast());
		// The service is built from the very intent the screen started, so its extras take part in
		// the resend.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SendService.class.getName(), started.getComponent().getClassName());
		ServiceController<SendService> service = Robolectric.buildService(SendService.class, started).create();
		waitUntil(() -> drafts().isEmpty());
		service.destroy();
		// Page 1, up to ten entries of the baby: both diary entries must now be on the server.
		ShareResult sent = ShareManager.getInstance().getShareInfoList(babyId, 10, 1);
		assertEquals(2, ((List) sent.data).size());
	}

	@Test
	public void aDraftOfAPhotoAloneShowsItsTime() throws Exception {
		t.login("papa-photo-draft");
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		ShareInfo diary = new ShareInfo();
		// A photo with no text.
		diary.picUrl = BabyHomeTest.albumPhoto("draft.jpg", 320, 240).getPath();
		assertEquals(0, ShareManager.getInstance().saveShareInfo(diary).code);
		ListView list = openFromSettings().findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 4);
		// gmtCreate is read back from the object after saving, so saveShareInfo must fill it in.
		// The format, two spaces included, must match the row exactly.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(new Date(diary.gmtCreate)),
				((TextView) row(list, 0).findViewById(R.id.tvShareTime)).getText().toString());
	}

	@Test
	public void aDraftIsDeletedOnlyOnceConfirmed() {
		twoFailedDrafts();
		ShareDraftListActivity screen = openFromSettings();
		ListView list = screen.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		long newest = drafts().get(0).id;

		row(list, 0).findViewById(R.id.ivDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Opening the confirmation deletes nothing.
		assertEquals(2, drafts().size());
		confirm.findViewById(R.id.one).performClick();

		assertEquals(screen.getString(R.string.do_success), ShadowToast.getTextOfLatestToast());
		// One row fewer: 5 positions become 4.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(1, drafts().size());
		assertTrue(drafts().get(0).id != newest);
	}
}
