/*
 * When a track finishes, stops and releases the host's player, which also resets its icon and
 * progress bar.
 */
package com.taobao.baby.ui.media;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioClickListener host;
	
	AudioCompletionListener(AudioClickListener host) {
		this.host = host;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The playing check skips cleanup if playback was already stopped.
		if (host.playing) {
			host.stopPlayback();
		}
	}
	
}
