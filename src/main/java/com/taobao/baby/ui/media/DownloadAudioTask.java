/*
 * Downloads an audio url in the background into the download cache, stores the saved path in
 * AudioClickListener.urlCache, and starts playback only if the host is still on that url.
 */
package com.taobao.baby.ui.media;

import android.os.AsyncTask;

import com.taobao.baby.http.HttpDownloader;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.FileCacheUtil;

import java.io.InputStream;

// 下载音频文件任务
class DownloadAudioTask extends AsyncTask {

	String url;
	final AudioClickListener host;
	
	DownloadAudioTask(AudioClickListener host) {
		super();
		this.host = host;
	}
	
	protected ShareResult loadInBackground(String... params) {
		ShareResult result = new ShareResult();
		
		// Kept on the task so handleResult, which runs on the main thread, knows which url
		// finished.
		url = params[0];
		InputStream stream = HttpDownloader.requestStreamByUrl(url);
		if (stream != null) {
			// A null stream leaves data null, and that null is still stored in the cache.
			result.data = FileCacheUtil.saveToDownload(url, stream);
		}
		
		return result;
	}

	protected void handleResult(ShareResult result) {
		AudioClickListener.urlCache.put(url, (String) result.data);
		// A different url means another view was clicked meanwhile, so the file is cached but not
		// played.
		if (url.equals(host.url)) {
			host.downloading = false;
			host.localPath = (String) result.data;
			host.startPlayback();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ShareResult) result);
	}
	
}
