package com.taobao.tao.nativeWebView;

import android.content.Context;
import android.taobao.connector.ApiConnector;
import android.taobao.connector.ConnectorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Downloads each pending resource to its local path and records its version (its last-modified).
 */
public class ResUpdateTask implements Runnable {

	private ResourceUpdater updater;
	private Context context;

	public ResUpdateTask(ResourceUpdater updater, Context context) {
		this.updater = updater;
		this.context = context;
	}

	@Override
	public void run() {
		updater.updateInProgress = true;
		// Each item is a String[] of the URL and then the local path.
		for (Object item : updater.pendingResList) {
			// Checked before each download; stopping leaves the remaining items for later.
			if (!updater.alive) {
				break;
			}
			final String[] res = (String[]) item;
			ApiConnector connector = new ApiConnector(context, null, new ConnectorHelper() {
				public String getApiUrl() {
					return res[0];
				}

				public Object syncPaser(byte[] data) {
					return data;
				}
			}, null);
			HashMap<String, String> props = new HashMap<String, String>();
			byte[] data = (byte[]) connector.syncConnect(null, props);
			// Only a 200 with a non-empty body that saved records the version, so a failed save
			// keeps the old version.
			if ("200".equals(props.get(ApiConnector.RESPONSE_CODE)) && data.length > 0 && save(res[1], data)) {
				updater.versionMgr.setVersion(res[0], props.get(ApiConnector.LASTMODIFIED_TIME));
				updater.localResList.add(res);
			}
		}
		updater.updateInProgress = false;
	}

	private boolean save(String path, byte[] data) {
		try {
			File file = new File(path);
			// A path without a parent throws here and counts as a failed save.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
