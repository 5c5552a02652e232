package com.taobao.mtop.components;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.mtop.components.security.TBAuthInfo;

import localserver.LocalServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the SDK's job tests share: the caller's credentials, a caller Activity and Handler, waiting for results. */
public class MtopTesting {

	public static final TBAuthInfo AUTH = new TBAuthInfo("12345678", "app-secret", "ttid_test");

	/** Messages the caller's Handler received. */
	public final List<Message> results = new ArrayList<Message>();

	/**
	 * The message is copied because the looper recycles it once the callback returns; keeping msg
	 * itself would see its fields cleared.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(Message.obtain(msg)));

	public final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

	public MtopTesting() {
		// Tests create this in a field initializer, so the local server is up before each test
		// body runs.
		LocalServer.start();
	}

	/** Runs the main looper, its clock too, until the condition holds (the SDK works on its own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			// Advancing the clock lets delayed posts run as well as ready ones; 400 rounds of 25
			// ms give about ten seconds of both clock and real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for the SDK to start an Activity from the caller, and gives its Intent. */
	public Intent startedActivity() {
		List<Intent> started = new ArrayList<Intent>();
		waitUntil(() -> {
			Intent next = shadowOf(caller).getNextStartedActivity();
			// add always returns true, so the condition holds once an Intent is taken; only the
			// first one is kept.
			return next != null && started.add(next);
		});
		return started.get(0);
	}

	/** Waits for the caller's Handler to receive a message with this code, and gives it. */
	public Message result(int what) {
		waitUntil(() -> find(what) != null);
		return find(what);
	}

	private Message find(int what) {
		// Iterates a copy, so a message the Handler adds meanwhile can't break the loop.
		for (Message msg : new ArrayList<Message>(results)) {
			// The first message with the code wins; a later one with the same code in the same
			// instance is never returned.
			if (msg.what == what) {
				return msg;
			}
		}
		return null;
	}
}
