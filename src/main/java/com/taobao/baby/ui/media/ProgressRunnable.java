package com.taobao.baby.ui.media;

class ProgressRunnable implements Runnable {

	final AudioClickListener host;
	
	ProgressRunnable(AudioClickListener host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		boolean playing = true;
		while (playing) {
			host.progressBar.setProgress(host.player.getCurrentPosition());
			playing = false;
			try {
				Thread.sleep(200);
				playing = host.player != null && host.player.isPlaying();
			} catch (InterruptedException e) {
			} catch (IllegalStateException e) {
			}
		}
	}
	
}
