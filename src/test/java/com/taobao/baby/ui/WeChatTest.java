package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.ShareDetailInfoActivity;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	private final AppTesting t = new AppTesting();

	private BabyInfo mama;

	private long dayPhotoId;

	private String dayPhotoUrl;

	/** A mum with a baby and today's daily photo on the server. */
	private void mamaWithADayPhoto() throws Exception {
		t.login("mama-wx");
		mama = BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "today.jpg");
		// A real 64x48 JPEG is written so the publish has a decodable picture, from which the
		// shared thumbnail below must come out non-empty.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ShareInfo dayPhoto = new ShareInfo();
		dayPhoto.category = 2;
		dayPhoto.picUrl = photo.getPath();
		// A sendState of 0 shows the publish went through before the list is read.
		assertEquals(0, ShareManager.getInstance().saveAndPublishShareInfo(dayPhoto).sendState);
		ShareResult shares = ShareManager.getInstance().getShareInfoList(mama.babyId, 10, 1);
		// The first entry is taken as the new photo; this baby has no other share.
		ShareInfo sent = (ShareInfo) ((List) shares.data).get(0);
		dayPhotoId = sent.id;
		// The server's id and picture URL, not the local path, are what the shared page URL is
		// built from.
		dayPhotoUrl = sent.picUrl;
	}

	/** The request as WeChat hands it to the app: the opensdk's Bundle, to the app's wxapi.WXEntryActivity. */
	private static Intent fromWeChat(BaseReq req) {
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		// WeChat marks what it sends with its token
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = "com.taobao.baby";
		args.targetClassName = WXEntryActivity.class.getName();
		args.bundle = bundle;
		args.content = "weixin://sendreq?appid=" + AppConfig.wechatAppId;
		args.token = "com.tencent.mm.openapi.token";
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		// The opensdk starts the screen on the application; Robolectric only records it, so the
		// Intent is read back here.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
		return sent;
	}

	private static Intent nextStarted(Class<? extends Activity> screen) {
		Intent next;
		// Started screens of other classes are skipped; null comes back if none is left.
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	/** What the SDK hands WeChat: the request's Bundle, in an Intent to WeChat's entry screen. */
	private static Bundle sentToWeChat() {
		Intent sent;
		do {
			// Skips screens of other packages; with no Intent to com.tencent.mm left, sent is null
			// and getExtras throws.
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (sent != null && !"com.tencent.mm".equals(sent.getComponent().getPackageName()));
		return sent.getExtras();
	}

	/** The every-day tab, once today's photo is shown; taps it and its menu's WeChat button. */
	private HomeActivity shareTheDayPhoto(Intent home) {
		HomeActivity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		// pulls the day photos from the server, whatever an earlier visit kept
		View refresh = screen.findViewById(R.id.llDayRefresh);
		(refresh != null ? refresh : screen.findViewById(R.id.btnDayPicRefresh)).performClick();
		// A one-element array lets the lambda keep the view it found.
		ImageView[] photo = new ImageView[1];
		// Waits for both the view and a loaded bitmap, since the photo arrives only after the
		// refresh reaches the server.
		waitUntil(() -> (photo[0] = screen.findViewById(R.id.ivDayPhotoBig)) != null
				&& photo[0].getDrawable() instanceof BitmapDrawable);
		photo[0].performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.two).performClick();
		return screen;
	}

	private void assertDayPhotoPage(WXMediaMessage message) throws Exception {
		assertEquals("宝宝图片", message.title);
		assertEquals(UrlGenerate.weixinShareUrl(dayPhotoId, mama.babyId, dayPhotoUrl),
				((WXWebpageObject) message.mediaObject).webpageUrl);
		assertTrue(message.thumbData.length > 0);
	}

	@Test
	public void weChatAskingForAMessageGetsTheDayPhotoPickedOnTheEverydayTab() throws Exception {
		mamaWithADayPhoto();
		GetMessageFromWX.Req ask = new GetMessageFromWX.Req();
		ask.transaction = "wx-ask-1";

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(ask)).setup().get();
		// The entry screen finishes at once and hands the request to the home screen, asking it
		// for the every-day tab.
		assertTrue(entry.isFinishing());
		Intent home = nextStarted(HomeActivity.class);
		assertTrue(home.getBooleanExtra("toEveryday", false));

		HomeActivity screen = shareTheDayPhoto(home);

		// The response is rebuilt from the Bundle handed to WeChat, so the test reads what WeChat
		// would read.
		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(sentToWeChat());
		assertEquals("wx-ask-1", resp.transaction);
		assertDayPhotoPage(resp.message);
		assertTrue(screen.isFinishing());
		// Answering the request must clear the pending flag.
		assertFalse(AppConfig.wechatRequestPending);
	}

	@Test
	public void aMessageShownFromWeChatOpensItsDiaryEntry() {
		ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
		WXAppExtendObject ext = new WXAppExtendObject();
		// The two numbers, split at the comma, become the Long extras babyId 1234 and shareId 5678
		// asserted below.
		ext.extInfo = "1234,5678";
		show.message = new WXMediaMessage(ext);
		show.transaction = "wx-show-1";

		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(show)).setup();

		Intent entry = nextStarted(ShareDetailInfoActivity.class);
		// assertEquals compares objects here, so the extra must be a Long; an Integer 1234 would
		// fail.
		assertEquals(1234L, entry.getSerializableExtra("babyId"));
		assertEquals(5678L, entry.getSerializableExtra("shareId"));
	}
}
