/*
 * Background service that stores traces handed to it by intent and uploads them. handleCommand
 * checks the filename and mode extras and initializes the engine through NDKIIPLayer once. In mode
 * 1 it registers itself as the NetworkTimestamp listener and starts the sync thread; otherwise it
 * starts uploading at once. flush stamps each buffered trace with the synced time, writes the
 * session and traces through TraceStorage, and starts the upload thread, which retries with
 * doubling sleeps and stops the service on success or timeout.
 */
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
    /**
     * Makes up to four upload attempts, separated by sleeps of 1500, 3000, 6000 and 12000 ms;
     * after the 12000 ms sleep the timeout check fires without a fifth attempt, and success stops
     * the service at once.
     */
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
                catch(InterruptedException e)
                {
                    // An interrupted sleep just moves on to the timeout check.
                    e.printStackTrace();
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

    /**
     * Stops the timestamp sync and uninitializes the engine only if handleCommand loaded it, then
     * stops the service; the upload thread and every failure path end here.
     */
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
        // Marked as a daemon, so it does not hold up VM exit.
        uploadThread.setDaemon(true);
        uploadThread.start();
        TBSLog.logDebug("UploadService", "Start upload thread.");
    }

    void handleCommand(Intent newIntent)
    {
        TBSLog.logDebug("UploadService", "HandleCommand!");
        // Kept because flush later reads its sessionstring and tracesbuffer extras.
        intent = newIntent;
        int StartServiceMode;
        // A missing filename, an empty filename or a missing startservicemode each stop the
        // service immediately.
        if(newIntent == null || !newIntent.hasExtra("filename"))
        {
            TBSLog.logDebug("handleCommand", "No filename Intent key.");
            stopService();
            return;
        }
        String filename = newIntent.getStringExtra("filename");
        if(StringUtils.isEmpty(filename))
        {
            TBSLog.logDebug("handleCommand", "Filename is null.");
            stopService();
            return;
        }
        if(!newIntent.hasExtra("startservicemode")) 
        {
            stopService();
            return;
        }
		// Engine setup runs once per service instance, and libraryLoaded follows java_side_init's
		// result alone.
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
			StartServiceMode = newIntent.getIntExtra("startservicemode", 0);
			TBSLog.logDebug("UploadService", "StartServiceMode = " + StartServiceMode);
			// Any mode other than 1 starts the upload thread straight away.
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

    /**
     * Reads the intent kept by handleCommand or onBind; a missing session string or trace list
     * stops the service.
     */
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
            // The session is written before any trace, so the traces that follow are stored under
            // it.
            TraceStorage.getInstance().writeSession(sessionString.getBytes("UTF-8"), false);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        TBSLog.logDebug("Traces count", new StringBuilder().append(tracesBuffer.size()).toString());
        for(Iterator iterator = tracesBuffer.iterator(); iterator.hasNext();)
        {
            String traceString = (String)iterator.next();
            if(StringUtils.isEmpty(traceString))
            {
                TBSLog.logInfo("TraceContent", "Empty");
                continue;
            }
            String date = NetworkTimestamp.getInstance().getFormattedTime();
            long timeStamp = NetworkTimestamp.getInstance().currentTimeMillis();
            // Traces are dropped while the network clock reports a time at or below the fixed
            // cutoff, or gives no formatted date.
            if(timeStamp <= 1322100238899L)
                continue;
            if(StringUtils.isEmpty(date))
                continue;
            logBuilder = new StringBuilder(200);
            // Each stored line becomes date||millis||original trace.
            logBuilder.append(date).append("||").append(timeStamp).append("||").append(traceString);
            traceString = logBuilder.toString();
            TBSLog.logInfo("TraceContent", traceString);
            byte[] data = null;
            // A trace containing ||1||, ||2|| or ||3|| anywhere is encoded with mode 1, and every
            // other trace with -1; a null result is not written.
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
        // The upload thread starts only after storage has been flushed.
        TraceStorage.getInstance().flush(true);
        TBSLog.logDebug("UploadService", "Flush");
        startUploadThread();
    }

    /**
     * Binding only records the intent; returning null gives clients no interface.
     */
    public IBinder onBind(Intent newIntent)
    {
        intent = newIntent;
        TBSLog.logDebug("UploadService", "OnBind!");
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        // PreferenceStore gets the service context on create and is reset on destroy, so its
        // lifetime matches the service.
        PreferenceStore.getInstance().setContext(this);
        TBSLog.logDebug("UploadService", "In");
    }

    public void onDestroy()
    {
        TBSLog.logDebug("UploadService", "Destroy");
        PreferenceStore.getInstance().resetInstance();
        super.onDestroy();
    }

    /**
     * Every start request goes through handleCommand, which may stop the service at once.
     */
    public void onStart(Intent newIntent, int startId)
    {
        TBSLog.logDebug("UploadService", "onStart!");
        handleCommand(newIntent);
    }

    private final int defaultMode;
    private UploadThread uploadThread;
    private boolean libraryLoaded;
    private Intent intent;
}
