package com.taobao.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.home.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started from its launcher, against the stand-in server, as a user who has not logged in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void landsOnHomeShowingTheCommunityTabAndTheLoginTab() throws Exception {
		BabyApplication.setUser(null); // a new process: no user kept from an earlier test
		Activity screen = AppLauncher.launch();

		// Without a user only the login tab shows and the home and everyday tabs are gone. The
		// community tab is checked and its fragment fills the container.
		assertTrue(screen instanceof HomeActivity);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rbToLogin).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rb_baby_home).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rb_everyday).getVisibility());
		assertTrue(((RadioButton) screen.findViewById(R.id.rb_community)).isChecked());
		assertTrue(((HomeActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container)
				instanceof CommunityFragment);
	}
}
