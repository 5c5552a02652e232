package com.taobao.baby.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.AppConfig;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareManager2Test {

	private final Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

	/** What the SDK hands WeChat: the request's Bundle, in an Intent to WeChat's entry screen. */
	private static Intent sentToWeChat() {
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
		return sent;
	}

	private static void assertWebpage(WXMediaMessage message, String url) {
		assertEquals("宝宝图片", message.title);
		assertEquals("这是我们家宝宝", message.description);
		assertEquals(url, ((WXWebpageObject) message.mediaObject).webpageUrl);
		assertTrue(message.thumbData.length > 0 && message.thumbData.length <= WXMediaMessage.THUMB_LENGTH_LIMIT);
	}

	@Test
	public void aDailyPhotoIsSharedAsAWebpageRequest() throws Exception {
		String url = UrlGenerate.weixinShareUrl(21L, "34", "http://127.0.0.1:18765/files/21.jpg");
		ShareManager2.getInstance().preload();

		ShareManager2.getInstance().shareToWeixin("宝宝图片", "这是我们家宝宝", photo, url);

		SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat().getExtras());
		assertWebpage(req.message, url);
	}

	@Test
	public void aShareStartedFromWeChatAnswersItsRequestOnce() throws Exception {
		String url = UrlGenerate.weixinShareUrl(22L, "34", "http://127.0.0.1:18765/files/22.jpg");
		AppConfig.debugMode = true;
		AppConfig.extraInfo = "wx-transaction-7";

		ShareManager2.getInstance().shareToWeixinLater("宝宝图片", "这是我们家宝宝", photo, url);

		GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp(sentToWeChat().getExtras());
		assertEquals("wx-transaction-7", resp.transaction);
		assertWebpage(resp.message, url);
		assertFalse(AppConfig.debugMode);
	}
}
