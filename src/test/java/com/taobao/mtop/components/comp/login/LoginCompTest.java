package com.taobao.mtop.components.comp.login;

import static com.taobao.mtop.components.MtopTesting.AUTH;
import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.taobao.mtop.components.MtopTesting;
import com.taobao.mtop.components.comp.TBCompMgr;
import com.taobao.mtop.components.msg.TBMsgMgr;
import com.taobao.mtop.components.msg.TBMsgPacket;
import com.taobao.mtop.components.sdk.login.LoginCallback;
import com.taobao.mtop.components.sdk.login.TBLoginFailure;
import com.taobao.mtop.components.sdk.login.TBLoginParams;
import com.taobao.mtop.components.sdk.login.TBLoginSuccess;
import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.util.ConfigReader;
import com.taobao.mtop.components.util.TBResUtils;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginCompTest {

	/**
	 * The name by which both startService and the SDK's packets address the login component.
	 */
	private static final String LOGIN = "com.taobao.mtop.components.comp.login";

	private final MtopTesting testing = new MtopTesting();

	/** The caller starts the login service; it opens LoginActivity, whose result comes back to the caller. */
	private ActivityController<LoginActivity> openLoginScreen() {
		TBLoginParamsIn param = new TBLoginParamsIn();
		param.setAutoLogin(true);
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, LOGIN, param);
		// Robolectric records the login screen's start from the caller without launching it, so
		// the screen is built from that Intent.
		Intent started = testing.startedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, started).setup();
	}

	private static void submit(LoginActivity screen, String name, String password) {
		((EditText) screen.findViewById(TBResUtils.getIdResId(screen, "edit_username"))).setText(name);
		((EditText) screen.findViewById(TBResUtils.getIdResId(screen, "edit_password"))).setText(password);
		screen.findViewById(TBResUtils.getIdResId(screen, "login")).performClick();
	}

	/** Sends the SDK's login message by hand, as an SDK caller does; param null logs out. */
	private static void sdkLogin(TBSessionData session, Object param) {
		TBMsgPacket packet = new TBMsgPacket();
		packet.setSessionData(session);
		packet.setDst(LOGIN);
		packet.setParam(param);
		TBMsgMgr.getInstance().sendMessage(Message.obtain(null, TBMsgMgr.MSG_TYPE_STARTSDK, packet));
	}

	@Test
	public void loginScreenSignsInAndAnswersTheCaller() {
		LocalServer.addUser("mama1", "pw-mama1");
		LoginActivity screen = openLoginScreen().get();

		submit(screen, "mama1", "pw-mama1");

		// The answer with code 10200 carries the login output in obj.
		TBLoginParamsOut out = (TBLoginParamsOut) testing.result(10200).obj;
		assertEquals("mama1", out.getUsernick());
		assertNotNull(out.getUserid());
		assertNotNull(out.getSid());
		assertNotNull(out.getLoginToken());
		waitUntil(screen::isFinishing);

		// the next login screen shows the saved name, and its list of names keeps it beside a new one
		LocalServer.addUser("mama6", "pw-mama6");
		LoginActivity again = openLoginScreen().get();
		EditText name = (EditText) again.findViewById(TBResUtils.getIdResId(again, "edit_username"));
		assertEquals("mama1", name.getText().toString());
		submit(again, "mama6", "pw-mama6");
		// Waits for the progress dialog to close, so mama6 is saved before the list of names is
		// read.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		again.findViewById(TBResUtils.getIdResId(again, "btn_username")).performClick();
		ListAdapter names = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		// Names keep the order of their first login: the earlier one first.
		assertEquals(2, names.getCount());
		assertEquals("mama1", names.getItem(0));
		assertEquals("mama6", names.getItem(1));
	}

	@Test
	public void loginScreenRefusesEmptyAndWrongPasswordsAndReportsTheCancel() {
		LocalServer.addUser("mama2", "pw-mama2");
		ActivityController<LoginActivity> controller = openLoginScreen();

		submit(controller.get(), "mama2", "");
		// An empty password is refused before any request: no progress dialog and no toast appear.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());

		submit(controller.get(), "mama2", "wrong");
		// A wrong password does reach the server, so its error toast comes only after the reply.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// Closing the screen without a login answers the caller with code 10201 and a null obj.
		controller.pause().stop().destroy();
		assertNull(testing.result(10201).obj);
	}

	@Test
	public void registerAsksTheCarrierThenTextsItsNumber() {
		ActivityController<LoginActivity> controller = openLoginScreen();
		LoginActivity screen = controller.get();

		screen.findViewById(TBResUtils.getIdResId(screen, "register")).performClick();
		AlertDialog carriers = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button picks the carrier whose SMS number, URL_TELCOM, is asserted below.
		carriers.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the posted work that starts the SMS screen.
		shadowOf(Looper.getMainLooper()).idle();

		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + ConfigReader.readConfig(screen).URL_TELCOM, sms.getDataString());
		controller.pause().stop().destroy();
	}

	@Test
	public void sdkLoginThenAutoLoginByTheSavedTokenThenLogout() {
		LocalServer.addUser("papa3", "pw-papa3");
		List<TBLoginSuccess> successes = new ArrayList<TBLoginSuccess>();
		TBSessionData session = new TBSessionData(testing.caller, new LoginCallback() {
			@Override
			public void onLoginSuccess(TBLoginSuccess ret) {
				successes.add(ret);
			}
		}, AUTH);

		sdkLogin(session, new TBLoginParams("papa3", "pw-papa3", null, null));
		waitUntil(() -> successes.size() == 1);
		TBLoginSuccess first = successes.get(0);
		assertEquals("papa3", first.getUsernick());

		TBLoginParamsIn saved = new TBLoginParamsIn();
		// Only the saved token is given, without name or password; the login must still succeed.
		saved.setLoginToken(first.getLoginToken());
		TBCompMgr.getInstance().startService(testing.caller, testing.handler, AUTH, LOGIN, saved);
		TBLoginParamsOut out = (TBLoginParamsOut) testing.result(10200).obj;
		assertEquals("papa3", out.getUsernick());
		// The token login yields a new sid and starts no login screen.
		assertNotEquals(first.getSid(), out.getSid());
		assertNull(shadowOf(testing.caller).getNextStartedActivity());

		// A null param logs out; the sid and nick of the component are cleared.
		sdkLogin(session, null);
		waitUntil(() -> TBLoginComp.getInstance(session).getSid() == null);
		assertNull(TBLoginComp.getInstance(session).getUsernick());
	}

	@Test
	public void sdkLoginErrorsReachTheCallbackAndLeaveTheComponentFree() {
		LocalServer.addUser("papa4", "pw-papa4");
		List<String> errors = new ArrayList<String>();
		TBSessionData session = new TBSessionData(testing.caller, new LoginCallback() {
			// Only the callbacks this test checks are overridden.
			@Override
			public void onError(int code, String info) {
				errors.add(code + " " + info);
			}

			@Override
			public void onLoginFailure(TBLoginFailure failure) {
				errors.add(failure.getErrorInfo());
			}
		}, AUTH);

		sdkLogin(session, new TBLoginParams("papa4", "", null, null));
		waitUntil(() -> errors.size() == 1);
		// An empty password comes back through onError with code 10202, a wrong one through
		// onLoginFailure.
		assertEquals("10202 登录参数无效", errors.get(0));

		sdkLogin(session, new TBLoginParams("papa4", "wrong", null, null));
		// The second error arriving shows the component, after failing once, still takes a new
		// login.
		waitUntil(() -> errors.size() == 2);
		assertEquals("用户名或密码错误", errors.get(1));
	}
}
