package com.taobao.mtop.components.msg;

import static com.taobao.mtop.components.MtopTesting.AUTH;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Message;

import com.taobao.mtop.components.MtopTesting;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.comp.pay.TBPayParamOut;
import com.taobao.mtop.components.sdk.SdkCallback;
import com.taobao.mtop.components.security.TBSessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBMsgMgrTest {

	private final MtopTesting testing = new MtopTesting();

	/**
	 * Posts param as a component's result would be posted: packed with the session, as
	 * MSG_TYPE_EXPORTDATA, with the result code in arg1.
	 */
	private void export(int code, Object param) {
		export(new TBSessionData(testing.caller, testing.handler, AUTH), code, param);
	}

	private static void export(TBSessionData session, int code, Object param) {
		TBMsgPacket packet = new TBMsgPacket();
		packet.setSessionData(session);
		packet.setParam(param);
		Message msg = Message.obtain(null, TBMsgMgr.MSG_TYPE_EXPORTDATA, packet);
		msg.arg1 = code;
		TBMsgMgr.getInstance().sendMessage(msg);
	}

	@Test
	public void onlyRegisteredServicesStartAndBadParamsAreReported() {
		// cart is not a registered service, so starting it gives 10000.
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, "com.taobao.mtop.components.comp.cart", "x");
		testing.result(10000);

		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, "com.taobao.mtop.components.comp.login", "not login params");
		// A String where login expects its own param type gives 10106 with this text.
		assertEquals("业务参数为空，请检查业务参数", testing.result(10106).obj);

		List<Integer> errors = new ArrayList<Integer>();
		TBMsgPacket packet = new TBMsgPacket();
		// This session has an SdkCallback in place of a handler, so the error arrives through
		// onError.
		packet.setSessionData(new TBSessionData(testing.caller, new SdkCallback() {
			@Override
			public void onError(int code, String info) {
				errors.add(code);
			}
		}, AUTH));
		packet.setDst("com.taobao.mtop.components.comp.cart");
		TBMsgMgr.getInstance().sendMessage(Message.obtain(null, TBMsgMgr.MSG_TYPE_STARTSDK, packet));
		// The manager answers later, so the test polls for the error.
		waitUntil(() -> errors.contains(10000));
	}

	@Test
	public void resultCodesReachTheCallerByTheirRange() {
		TBPayParamOut paid = new TBPayParamOut();
		// a login failure for a caller with no handler is dropped, and what follows still comes
		export(new TBSessionData(testing.caller, new SdkCallback() {
		}, AUTH), 10201, null);
		export(10105, "to the session");
		export(10301, null);
		// Sent through the handler, 10200 with a String must never arrive (checked last). The
		// other codes arrive with their param unchanged, null included.
		export(10200, "not a login result");
		export(10400, paid);

		assertEquals("to the session", testing.result(10105).obj);
		assertNull(testing.result(10301).obj);
		assertEquals(paid, testing.result(10400).obj);
		assertFalse(testing.results.stream().anyMatch(msg -> msg.what == 10200));
	}
}
