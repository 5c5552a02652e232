/*
 * Toggles audio playback for whichever ImageView is clicked, reading its progress bar from view
 * tag -1 and its source url from tag -2. Clicking a different view stops the previous playback and
 * resolves the url to a local file through urlCache or the download directory. With no local file,
 * DownloadAudioTask downloads it and then starts playback. Only one MediaPlayer exists at a time;
 * ProgressRunnable moves the bar and AudioCompletionListener stops playback when the track ends,
 * both through the shared player and playing fields.
 */
package com.taobao.baby.ui.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.baby.R;
import com.taobao.baby.util.EncryptUtil;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放音频的按钮监听器
 * 
 */
public class AudioClickListener implements View.OnClickListener {

	/**
	 * Shared by all instances; maps a url to its local path. Non-http urls are added here, and
	 * DownloadAudioTask adds each finished download.
	 */
	static Map urlCache = new HashMap();
	
	MediaPlayer player;
	ImageView imageView;
	String localPath;
	ProgressBar progressBar;
	String url;
	
	boolean playing = false;
	boolean downloading = false;
	
	private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(this);
	
	/**
	 * Resets the icon and progress, then stops and releases the player. Setting player to null
	 * also ends ProgressRunnable's loop.
	 */
	public void stopPlayback() {
		imageView.setImageResource(R.drawable.btn_audio_play);
		progressBar.setProgress(0);
		playing = false;
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	/**
	 * On a cache miss, an http url is looked up in the download directory under the
	 * EncryptUtil.md5Hex name of the url, inside subfolder abs(hash % 10). For example, a name
	 * hash of -23 gives subfolder 3. Any other url is used as a local path and cached.
	 */
	public void resolvePath(String url) {
		localPath = (String) urlCache.get(url);
		if (StringUtil.isEmpty(localPath)) {
			if (url.startsWith("http://")) {
				String filename = EncryptUtil.md5Hex(url);
				String filepath = FileCacheUtil.createDownloadDir();
				File file = new File(filepath + "/" + Math.abs(filename.hashCode() % 10), filename);
				if (file.exists()) {
					localPath = file.getAbsolutePath();
				}
			} else {
				localPath = url;
				urlCache.put(url, localPath);
			}
		} 
	}
	
	/**
	 * Needs localPath to be set. prepare() is synchronous, so the duration used as the bar's
	 * maximum is known before the progress thread starts. Any exception is only logged.
	 */
	public void startPlayback() {
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(localPath);
			player.prepare();
			player.setOnCompletionListener(completionListener);
			player.start();
			playing = true;
			imageView.setImageResource(R.drawable.btn_audio_stop);
			progressBar.setMax(player.getDuration());
			progressBar.setProgress(0);
			new Thread(new ProgressRunnable(this)).start();
		} catch (Exception e) {
			LogUtil.error("OnAudioClickListener", " call tvAudioLenListener failed" + e);
		}
	}
	
	@Override
	public void onClick(View imageView) {
		// Switching views stops the old playback and clears both flags before the new view's tags
		// are read.
		if (this.imageView != imageView) {
			if (this.imageView != null) {
				stopPlayback();
			}
			playing = false;
			downloading = false;
			this.imageView = (ImageView)imageView;
			progressBar = (ProgressBar)imageView.getTag(-1);
			url = imageView.getTag(-2).toString();
			resolvePath(url);
		}
		// With no local file, only one download starts; later clicks during that download just log
		// a warning.
		if (StringUtil.isEmpty(localPath)) {
			if (!downloading) {
				ViewUtil.showToast(imageView.getContext(), "正在下载音频文件，请稍后");
				downloading = true;
				new DownloadAudioTask(this).execute(new String[]{url});
			} else {
				LogUtil.warn("OnAudioClickListener", "DownloadAudioAsycTask is execing by url = " + url);
			}
		} else {
			// Once a file is present, each click alternates between stopping and starting
			// playback.
			if (playing) {
				stopPlayback();
			} else {
				startPlayback();
			}
		}
	}
	
}
