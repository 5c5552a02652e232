/*
 * Full-screen splash screen that plays the welcome animation on the logo; WelcomeAnimationListener
 * receives the animation's callbacks.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.util.LogUtil;

public class WelcomeActivity extends BaseActivity {
	ImageView logoView;
	
	private Animation.AnimationListener animationListener = new WelcomeAnimationListener(this);
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		LogUtil.info("WelcomeActivity", "onCreate exec");

		super.onCreate(savedInstanceState);
		 this.setContentView(R.layout.welcome);
		 
		 // Hides the status bar for this window.
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		 logoView = (ImageView) findViewById(R.id.logo_bg);

		Animation animation  = AnimationUtils.loadAnimation(this, R.anim.welcome);
		// Overrides any duration in the animation resource with 2000 ms, or two seconds.
		animation.setDuration(2000);
		// The listener is set before startAnimation so that it also receives the start callback.
		animation.setAnimationListener(animationListener);
		this.logoView.startAnimation(animation);
	}
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}
}
