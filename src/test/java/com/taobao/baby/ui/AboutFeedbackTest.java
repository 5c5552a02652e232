package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.ui.activity.SettingAboutActivity;
import com.taobao.baby.ui.activity.SettingActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AboutFeedbackTest {

	private final AppTesting t = new AppTesting();

	/**
	 * Opens the about screen as the settings' feedback item does, checking the Intent names it.
	 */
	private SettingAboutActivity openFromSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_feedback).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingAboutActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(SettingAboutActivity.class, opened).setup().get();
	}

	/**
	 * The newest feedback the server got; this throws if it has none.
	 */
	private static Map<String, String> lastFeedback() {
		return LocalServer.feedback().get(LocalServer.feedback().size() - 1);
	}

	@Test
	public void theVersionIsShownAndFeedbackReachesTheServer() {
		t.login("mama-feedback");
		BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		SettingAboutActivity about = openFromSettings();
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());

		EditText content = about.findViewById(R.id.etFeedContent);
		content.setText("希望能加上身高体重记录");
		// The counter shows characters left: 1000 minus the 11 typed gives 989.
		assertEquals("989", ((TextView) about.findViewById(R.id.count)).getText().toString());
		// The server keeps feedback across tests, so only the growth is compared.
		int before = LocalServer.feedback().size();
		about.findViewById(R.id.btnOk).performClick();

		waitUntil(() -> about.getString(R.string.feedback_result_ok_msg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, LocalServer.feedback().size());
		assertEquals("希望能加上身高体重记录", lastFeedback().get("content"));
		assertEquals("1.0", lastFeedback().get("version"));
		assertEquals("豆豆", lastFeedback().get("babyNick"));
		// The field is emptied after a successful send.
		assertEquals("", content.getText().toString());
	}

	@Test
	public void emptyOrOverLongFeedbackIsRefusedWithoutSending() {
		SettingAboutActivity about = openFromSettings();
		EditText content = about.findViewById(R.id.etFeedContent);
		int before = LocalServer.feedback().size();

		// Whitespace only counts as empty.
		content.setText("   ");
		about.findViewById(R.id.btnOk).performClick();
		assertEquals(about.getString(R.string.feedback_centent_isnull), shownMessage());

		// 1001 characters, one over the 1000 limit, so the counter shows -1.
		content.setText(new String(new char[1001]).replace('\0', '长'));
		assertEquals("-1", ((TextView) about.findViewById(R.id.count)).getText().toString());
		about.findViewById(R.id.btnOk).performClick();
		assertEquals(about.getString(R.string.feedback_centent_too_length), shownMessage());
		// Neither refused attempt reached the server.
		assertEquals(before, LocalServer.feedback().size());
	}

	/**
	 * Asserts the latest alert is showing, then dismisses it so it is not left over the next step.
	 */
	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}
}
