/*
 * Runs on a Timer to publish locally stored draft shares in the background for SendService. A run
 * does nothing without a logged-in baby or a usable network. Otherwise it loads drafts from
 * ShareInfoDAO, publishes them one by one through ShareManager and reports counts through
 * notifications. When no drafts are returned, it cancels its Timer and stops the service, ending
 * the cycle.
 */
package com.taobao.baby.task;

import android.os.SystemClock;
import android.util.Log;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.dao.ShareInfoDAO;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.service.SendService;
import com.taobao.baby.util.NetworkUtil;
import com.taobao.baby.util.NotificationUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * share发送任务
 */
public class ShareSendTask extends TimerTask {
	private SendService sendService;
	// 代表第几页，从0开始
	private int pageIndex = 0;
	// 每页数据数量
	private int pageSize = 10;
	// 任务TAG
	private String tag = ShareSendTask.class.getSimpleName();
	// 睡眠时间
	private long sleepMillis = 5000L;
	// batchSize - 一次批量处理条数
	private int batchSize = 4;
	// 定时器
	private Timer timer;

	public ShareSendTask(SendService service, Timer timer) {
		super();
		this.sendService = service;
		this.timer = timer;
	}

	@Override
	public void run() {
		Log.i(tag, "---------");
		if (BabyApplication.getBabyInfo() == null) {
			return;
		}
		if (!NetworkUtil.isNetworkUsable()) {
			return;
		}
		List<ShareInfo> list = ShareInfoDAO.getInstance()
				.queryDraftShareInfos(pageIndex, pageSize, batchSize);
		int size = list.size();
		// An empty result is the stop condition: the timer is cancelled first so no further run is
		// scheduled, then the owning service stops itself.
		if (size == 0) {
			Log.i("mSendService", "mSendService.stopSelf");
			if (timer != null) {
				timer.cancel();
			}
			sendService.stopSelf();
			return;
		}
		NotificationUtil.notifySendStart(size);
		int falied = 0;
		for (ShareInfo shareInfo : list) {
			// If the network drops mid-batch, the draft is counted as failed after a 5 s pause and
			// is not published in this run.
			if (!NetworkUtil.isNetworkUsable()) {
				SystemClock.sleep(sleepMillis);
				falied++;
				continue;
			}
			Log.i(tag, "正在发送。。。。。" + shareInfo.content);
			ShareResult result = ShareManager.getInstance().publishDraft(
					shareInfo);
			// A non-zero result code is a failure; the server message is stored on the draft and
			// markingSendCount persists it.
			if ((result.code) != 0) {
				falied++;
				shareInfo.errorMessage = result.message;
				// 保存错误消息
				ShareInfoDAO.getInstance().markingSendCount(shareInfo);
				continue;
			}
			// After a successful publish the draft is marked complete, with one retry after a 5 s
			// sleep; a second failure is only logged and is not counted as failed.
			if (!ShareInfoDAO.getInstance().markingSendComplete(
					shareInfo.id)) {
				SystemClock.sleep(sleepMillis);
				if (!ShareInfoDAO.getInstance().markingSendComplete(
						shareInfo.id)) {
					Log.e(tag,
							"ShareInfoDAO.getInstance().markingSendComplete(id) falied");
				}
			}
		}

		// Successes are size minus failures, so 4 drafts with 1 failure report 3 and 1.
		NotificationUtil.notifySendResult(size - falied, falied);

	}

}
