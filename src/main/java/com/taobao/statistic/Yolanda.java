package com.taobao.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.statistic.library.PreferenceStore;
import com.taobao.statistic.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class Yolanda extends Service implements Flushable
{
    class UploadThread extends Thread
    {
    	final Yolanda owner;
    	
        public void run()
        {
            do
            {
                TBSLog.logDebug("UploadThread", "Run");
                if(TraceUploader.getInstance().upload(true))
                {
                    TBSLog.logDebug("UploadService", "Upload Success");
                    owner.stopService();
                    return;
                }
                try
                {
                    TBSLog.logDebug("UploadService", "Sleep " + sleepTime);
                    sleep(sleepTime);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
                if(sleepTime > 6000)
                {
                    TBSLog.logDebug("UploadThread", "Timeout");
                    owner.stopService();
                    return;
                }
                sleepTime *= 2;
            } while(true);
        }
        private int sleepTime = 1500;
        UploadThread(final Yolanda outer)
        {
        	super();
        	owner = outer;
        }
    }

    public Yolanda()
    {
        defaultMode = 1;
        uploadThread = null;
        libraryLoaded = false;
        intent = null;
    }

    final void stopService()
    {
        if(libraryLoaded)
        {
            NetworkTimestamp.getInstance().setSyncStopped(true);
            TBSLog.logDebug("UploadThread", "_stopService");
            NDKIIPLayer.Uninit();
            TBSLog.logDebug("UploadService", "Uninit NDKTBSEngine.");
        }
        stopSelf();
        TBSLog.logDebug("UploadService", "StopSelf!");
    }

    private void startUploadThread()
    {
        uploadThread = new UploadThread(this);
        uploadThread.setDaemon(true);
        uploadThread.start();
        TBSLog.logDebug("UploadService", "Start upload thread.");
    }

    void handleCommand(Intent intent1)
    {
        TBSLog.logDebug("UploadService", "HandleCommand!");
        intent = intent1;
        int StartServiceMode;
        if(intent1 == null || !intent1.hasExtra("filename"))
        {
            TBSLog.logDebug("handleCommand", "No filename Intent key.");
            stopService();
            return;
        }
        String filename = intent1.getStringExtra("filename");
        if(StringUtils.isEmpty(filename))
        {
            TBSLog.logDebug("handleCommand", "Filename is null.");
            stopService();
            return;
        }
        if(!intent1.hasExtra("startservicemode")) 
        {
            stopService();
            return;
        }
		if (!libraryLoaded)
		{
			if (NDKIIPLayer.java_side_init(this))
			{
				NDKIIPLayer.Init(2048L, 10240L, getPackageName(), filename);
				TBSLog.logDebug("UploadService", "Load library Success!");
				libraryLoaded = true;
			}
		}
		if (libraryLoaded)
		{
			StartServiceMode = intent1.getIntExtra("startservicemode", 0);
			TBSLog.logDebug("UploadService", "StartServiceMode = " + StartServiceMode);
			if (StartServiceMode == 1)
			{
				NetworkTimestamp.getInstance().setListener(this);
				NetworkTimestamp.getInstance().startSyncThread();
				TBSLog.logDebug("UploadService", "syncTImestamp");
			}	
			else
			{
				startUploadThread();
			}	
			return;
		}
		stopService();
    }

    public void flush()
    {
    	String sessionString;
    	ArrayList<String> tracesBuffer;
    	StringBuilder logBuilder;
        TBSLog.logDebug("UploadService", "DoMode!");
        sessionString = intent.getStringExtra("sessionstring");
        if(StringUtils.isEmpty(sessionString))
        {
            stopService();
            return;
        }
        TBSLog.logDebug("UploadService", "Has Session String!");
        tracesBuffer = intent.getStringArrayListExtra("tracesbuffer");
        if(tracesBuffer == null)
        {
            stopService();
            return;
        }
        TBSLog.logDebug("UploadService", "Has traces buffer!");
        try
        {
            TraceStorage.getInstance().writeSession(sessionString.getBytes("UTF-8"), false);
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        TBSLog.logDebug("Traces count", new StringBuilder().append(tracesBuffer.size()).toString());
        for(Iterator iterator1 = tracesBuffer.iterator(); iterator1.hasNext();)
        {
            String traceString = (String)iterator1.next();
            if(StringUtils.isEmpty(traceString))
            {
                TBSLog.logInfo("TraceContent", "Empty");
                continue;
            }
            String date = NetworkTimestamp.getInstance().getFormattedTime();
            long timeStamp = NetworkTimestamp.getInstance().currentTimeMillis();
            if(timeStamp <= 1322100238899L)
                continue;
            if(StringUtils.isEmpty(date))
                continue;
            logBuilder = new StringBuilder(200);
            logBuilder.append(date).append("||").append(timeStamp).append("||").append(traceString);
            traceString = logBuilder.toString();
            TBSLog.logInfo("TraceContent", traceString);
            byte[] data = null;
            if(traceString.contains("||1||") || traceString.contains("||2||") || traceString.contains("||3||"))
            {
            	data = StatisticsUploader.encode(1, traceString);
            }
            else
            {
            	data = StatisticsUploader.encode(-1, traceString);
            }
            if(data != null)
            {
                TraceStorage.getInstance().writeTrace(data);
            }
        }

        tracesBuffer.clear();
        TraceStorage.getInstance().flush(true);
        TBSLog.logDebug("UploadService", "Flush");
        startUploadThread();
    }

    public IBinder onBind(Intent intent1)
    {
        intent = intent1;
        TBSLog.logDebug("UploadService", "OnBind!");
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        PreferenceStore.getInstance().setContext(this);
        TBSLog.logDebug("UploadService", "In");
    }

    public void onDestroy()
    {
        TBSLog.logDebug("UploadService", "Destroy");
        PreferenceStore.getInstance().resetInstance();
        super.onDestroy();
    }

    public void onStart(Intent intent1, int i)
    {
        TBSLog.logDebug("UploadService", "onStart!");
        handleCommand(intent1);
    }

    private final int defaultMode;
    private UploadThread uploadThread;
    private boolean libraryLoaded;
    private Intent intent;
}
