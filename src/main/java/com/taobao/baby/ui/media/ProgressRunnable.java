/*
 * Every 200 ms, copies the host player's current position to the progress bar.
 */
package com.taobao.baby.ui.media;

import android.media.MediaPlayer;

class ProgressRunnable implements Runnable {

	final AudioClickListener host;
	
	ProgressRunnable(AudioClickListener host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		MediaPlayer player = host.player;
		// playing is reset before each try, so the loop ends when the host swaps or clears its
		// player, when playback stops, or when the player throws.
		boolean playing = player != null;
		while (playing) {
			playing = false;
			try {
				host.progressBar.setProgress(player.getCurrentPosition());
				Thread.sleep(200);
				playing = host.player == player && player.isPlaying();
			} catch (InterruptedException e) {
			} catch (IllegalStateException e) {
			}
		}
	}
	
}
