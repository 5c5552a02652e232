package com.taobao.baby.service;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.taobao.baby.AppTesting;
import com.taobao.baby.BabyApplication;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.LoginManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.task.ShareSendTask;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class SendServiceTest {

	private final AppTesting t = new AppTesting();

	private String loginWithBaby(String name) {
		t.login(name);
		// Returns the new baby's id, for reading back its shares.
		return BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0").babyId;
	}

	private static List<ShareInfo> drafts() {
		// The first 10 drafts, from offset 0.
		return ShareInfoDAO.getInstance().queryDraftShareInfos(0, 10);
	}

	private static String sendNotice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker text of notification 5898. String.valueOf gives "null" when the text is null.
		return String.valueOf(shadowOf(nm).getNotification(5898).tickerText);
	}

	private static ShareInfo onlyShareOnServer(String babyId) {
		ShareResult list = ShareManager.getInstance().getShareInfoList(babyId, 10, 1);
		assertEquals(0, list.code);
		// Exactly one share on page 1 of the baby's list.
		assertEquals(1, ((List) list.data).size());
		return (ShareInfo) ((List) list.data).get(0);
	}

	private static String voiceNote() throws Exception {
		File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
		// The file starts with the AMR header "#!AMR\n", so it passes as a voice note.
		Files.write(voice.toPath(), "#!AMR\n voice".getBytes("ISO-8859-1"));
		return voice.getPath();
	}

	@Test
	public void aFailedSendIsCountedAndRetriedThenTheServiceStops() throws Exception {
		String babyId = loginWithBaby("papa-retry");
		ShareInfo diary = new ShareInfo();
		diary.content = "会叫爸爸了";
		diary.audioUrl = voiceNote();
		assertEquals(0, ShareManager.getInstance().saveShareInfo(diary).code);
		// The sid is spoiled after the draft is saved, so saving works but sending fails with the
		// login-invalid message.
		BabyApplication.getBabyInfo().sid = "expired-session";

		// Creating the service starts sending. One failed attempt raises sendCount to 1, and the
		// draft stays.
		ServiceController<SendService> service = Robolectric.buildService(SendService.class).create();
		waitUntil(() -> drafts().get(0).sendCount == 1);
		assertEquals("登录已失效，请重新登录", drafts().get(0).errorMessage);
		assertEquals("发送完毕: 成功0条, 失败1条", sendNotice());

		// Auto-login by token gives a working sid. The task is then run directly, and it sends the
		// draft.
		assertTrue(LoginManager.getInstance().autoLogin());
		new ShareSendTask(service.get(), null).run();
		assertTrue(drafts().isEmpty());
		ShareInfo sent = onlyShareOnServer(babyId);
		assertEquals("会叫爸爸了", sent.content);
		// a voice note goes up without a photo too
		assertTrue(sent.audioUrl, sent.audioUrl.startsWith(LocalServer.BASE + "/files/"));

		// A run with no drafts left stops the service itself.
		new ShareSendTask(service.get(), null).run();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}
}
