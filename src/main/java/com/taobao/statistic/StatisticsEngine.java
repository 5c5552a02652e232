package com.taobao.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.library.PreferenceStore;
import com.taobao.statistic.library.connection.ConnectionChangeReceiver;
import com.taobao.statistic.library.traffic.NetworkTrafficMonitor;
import com.taobao.statistic.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The engine behind StatisticFacade: it starts the time sync and the traffic monitor, keeps the global values and
 * hands the traces to the Yolanda upload service.
 */
class StatisticsEngine
{
	private static final String TRACE_FILE = "tbs_traces";
	private static StatisticsEngine instance = null;
	Context context = null;
	private boolean started = false;
	private Hashtable values = new Hashtable();

	/**
	 * Synchronized so that two first callers can't create two engines.
	 */
	static synchronized StatisticsEngine getInstance()
	{
		if(instance == null)
			instance = new StatisticsEngine();
		return instance;
	}

	void setContext(Context newContext)
	{
		context = newContext;
	}

	void setStarted(boolean isStarted)
	{
		started = isStarted;
	}

	int start(UserInfo userInfo)
	{
		if(userInfo == null)
			return -1;
		// setContext must have run first; the context also serves the uid and the receiver below.
		PreferenceStore.getInstance().setContext(context);
		AppConfig.setAppKey(userInfo.appKey);
		AppConfig.setAppSecret(userInfo.appSecret);
		AppConfig.setChannel(userInfo.channel);
		AppConfig.setTtid(userInfo.ttid);
		// The MD5 of the imei followed by the start time in ms, so each start gets a new session
		// id.
		AppConfig.setSessionId(Md5Utils.md5(userInfo.imei + System.currentTimeMillis()));
		DeviceInfo.setImei(userInfo.imei);
		DeviceInfo.setImsi(userInfo.imsi);
		DeviceInfo.setAppVersion(userInfo.appVersion);
		// Written after the app and device values are set, since the session line contains them.
		writeSession();
		NetworkTrafficMonitor.getInstance().setUid(context.getApplicationInfo().uid);
		ConnectionChangeReceiver receiver = new ConnectionChangeReceiver().addListener(NetworkTrafficMonitor.getInstance());
		receiver.init(context);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The listener is set before the sync thread starts, so the first synced time reaches the
		// delay pool.
		NetworkTimestamp.getInstance().setListener(DelayEventPool.getInstance());
		NetworkTimestamp.getInstance().startSyncThread();
		return 0;
	}

	void uninit()
	{
		// Crash records and traces are flushed before the queues reset, so nothing pending is
		// lost.
		CrashHandler.getInstance().flushCrashRecords();
		flushTrace();
		HshaEventQueue.getInstance().reset();
		DelayEventPool.getInstance().reset();
		NetworkTimestamp.reset();
		// Cleared last: flushTrace does nothing once started is false.
		started = false;
	}

	// Starts Yolanda to upload the committed traces. Traces still waiting for the server time go with the intent:
	// Yolanda syncs the time itself and stamps them.
	void flushTrace()
	{
		// Nothing happens until start has set started, e.g. through EngineStartThread.
		if(!started)
			return;
		// The queue is flushed first so the trace file holds every committed event before the
		// service reads it.
		HshaEventQueue.getInstance().flush();
		Intent intent = new Intent(context, Yolanda.class).putExtra("filename", TRACE_FILE).putExtra("startservicemode", 0);
		ArrayList traces = DelayEventPool.getInstance().getPendingList();
		// Mode 0 uploads the file alone; mode 1 also carries the session line and the pending
		// traces.
		if(traces != null)
			intent.putExtra("startservicemode", 1).putExtra("sessionstring", getSessionString()).putStringArrayListExtra("tracesbuffer", traces);
		context.startService(intent);
	}

	void setAsyncEnabled(boolean enabled)
	{
		HshaEventQueue.getInstance().setAsyncEnabled(enabled);
	}

	void turnOnCrashHandlerWithRestart(Activity activity, CrashCallback callback, int toastDelay, int restartDelay, String message, int maxRestarts)
	{
		// Restart is enabled before the crash handler is set up with the restart delay and count.
		AppConfig.setRestartEnabled(true);
		CrashHandler.getInstance().init(activity.getApplicationContext(), activity, toastDelay, restartDelay, message, maxRestarts).setCallback(callback);
	}

	void setValue(String key, String value)
	{
		// Each change rewrites the stored session, so only later traces carry the new value.
		values.put(key, value);
		writeSession();
	}

	boolean checkKey(String key)
	{
		return values.containsKey(key);
	}

	void removeKey(String key)
	{
		values.remove(key);
		writeSession();
	}

	// The session line that heads the traces: app, device, session id and the global values.
	private String getSessionString()
	{
		// Fields joined by "||"; the values end in Hashtable's form, e.g. "{usernick=x}", in no
		// fixed order.
		return AppConfig.getAppKey() + "||" + DeviceInfo.getAppVersion() + "||" + AppConfig.getChannel() + "||" + AppConfig.getTtid()
				+ "||" + DeviceInfo.getImei() + "||" + DeviceInfo.getImsi() + "||" + AppConfig.getSessionId() + "||" + values;
	}

	private void writeSession()
	{
		try
		{
			TraceStorage.getInstance().writeSession(getSessionString().getBytes("UTF-8"), false);
		}
		catch(UnsupportedEncodingException e)
		{
			// UTF-8 is supported on every Java platform, so this is never reached in practice.
			e.printStackTrace();
		}
	}
}
