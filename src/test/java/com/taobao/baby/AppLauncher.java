package com.taobao.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start. Robolectric is the host here: this starts the local stand-in server, starts the app from the
 * manifest's launcher activity as Android would, lets the splash end, and prints the screen it lands on.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		System.out.println(describe(launch()));
	}

	/** Starts the app from its launcher and gives the activity the splash hands on to, once its first page loaded. */
	public static Activity launch() throws Exception {
		LocalServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
				launcher).setup();
		Intent next = null;
		// The splash hands on after a delay, so the main looper is idled 100 ms at a time, up to
		// 100 rounds (10 s of looper time), until an activity is started. If none is, next stays
		// null and the next step throws a NullPointerException.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// 20 rounds of a 50 ms real sleep and a 50 ms idle give the page about 1 s of wall time
		// and 1 s of looper time for its first data.
		for (int i = 0; i < 20; i++) {
			// the page's own requests run on background threads and post back to the main looper
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return screen;
	}

	/** The screen as a user sees it: the activity, its tabs (the selected one marked) and the texts shown. */
	public static String describe(Activity screen) {
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
		describe(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		// An invisible view is left out with all its children, since this returns before they are
		// walked.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Checked before TextView because a CompoundButton is a TextView too; the other order
		// would print tabs as plain text.
		if (view instanceof CompoundButton) {
			out.append(((CompoundButton) view).isChecked() ? "[tab selected] " : "[tab] ")
					.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			// A list is summed up by its row count, not its rows.
			out.append("  list of ").append(((AdapterView<?>) view).getAdapter().getCount()).append(" rows\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
