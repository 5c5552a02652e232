/*
 * Installs itself as the process-wide default uncaught-exception handler and turns a fatal crash
 * into a reported event, a toast, and then either a scheduled relaunch or a process exit. init
 * stores the context, limits, delays and relaunch PendingIntent; if the previous run crashed,
 * which a persisted switch flag records, it flushes pending traces first. uncaughtException sets
 * that flag, reports the crash, tears down statistics, runs the callback, shows the toast on its
 * own Looper thread, sleeps toastDelay, then restarts or exits. onCaughtException instead groups
 * handled exceptions by the MD5 of their stack text and counts repeats until flushCrashRecords
 * reports them.
 */
package com.taobao.statistic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.statistic.util.Md5Utils;
import com.taobao.statistic.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

class CrashHandler
    implements Thread.UncaughtExceptionHandler
{
    /**
     * One distinct handled exception, stored in crashRecords under the MD5 of its stack text;
     * count starts at 1 and onCaughtException raises it for each repeat with the same digest.
     */
    class CrashRecord
    {

        public void setCount(int newCount)
        {
            count = newCount;
        }

        public String getException()
        {
            return exception;
        }

        public String getHistory()
        {
            return history;
        }

        public String getStackTrace()
        {
            return stackTrace;
        }

        public int getCount()
        {
            return count;
        }

        String exception;
        String stackTrace;
        String history;
        int count;
        final CrashHandler owner;

        public CrashRecord(final CrashHandler outer, String exceptionText, String stackTraceText, String historyText)
        {
        	super();
        	owner = outer;
            exception = exceptionText;
            stackTrace = stackTraceText;
            history = historyText;
            count = 1;
        }
    }

    /**
     * Shows the toast from a fresh thread: Looper.prepare gives this thread the message queue that
     * Toast.makeText needs, and Looper.loop then blocks so the toast can be displayed; any
     * exception from the toast is swallowed so it cannot disturb crash handling.
     */
    class CrashToastThread extends Thread
    {
        CrashToastThread(final CrashHandler outerHandler, String toastText)
        {
            super();
            message = toastText;
            owner = outerHandler;
        }

        @Override
        public void run()
        {
            Looper.prepare();
            if(owner.context != null)
            {
                try
                {
                    Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
                }
                catch(Exception e)
                {
                }
            }
            Looper.loop();
        }

    	final String message;
        final CrashHandler owner;
    }


    /**
     * Defaults are a restart limit of 0, which means restartOrExit never relaunches because no
     * stored count is below 0, 2000 ms toast and restart delays, and the two built-in messages;
     * hasCustomMessage stays false until init supplies text.
     */
    private CrashHandler()
    {
        callback = null;
        context = null;
        restartLimit = 0;
        restartIntent = null;
        toastDelay = 2000;
        restartDelay = 2000;
        restartMessage = "\u7a0b\u5e8f\u5f00\u4e2a\u5c0f\u5dee\uff0c\u6b63\u5728\u91cd\u65b0\u542f\u52a8";
        exitMessage = "\u7a0b\u5e8f\u5f00\u4e2a\u5c0f\u5dee\uff0c\u6b63\u5728\u9000\u51fa";
        hasCustomMessage = false;
        crashRecords = new Hashtable();
    }

    // Returns the restart count stored before this increment.
    private int incrementRestartCount(Context appContext)
    {
        int previousCount;
        // The counter lives in SharedPreferences so it survives the exit that follows a crash; a
        // null context gives -1 and writes nothing.
        if(appContext != null)
        {
            SharedPreferences sharedpreferences = appContext.getSharedPreferences("crashrestartcount", Context.MODE_PRIVATE);
            int count = sharedpreferences.getInt("usertrackstartedcount", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackstartedcount", count + 1);
            // commit writes synchronously, which matters because the process ends right after this
            // returns.
            editor.commit();
            previousCount = count;
        } else
        {
            previousCount = -1;
        }
        return previousCount;
    }

    /**
     * Lazily creates the shared handler; the field is also set at class load, and
     * flushCrashRecords clears it so the next call builds a fresh handler with default settings.
     */
    static CrashHandler getInstance()
    {
        if(instance == null)
        {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Zeroes the persisted counter once the limit is reached, so a later crash cycle may relaunch
     * up to restartLimit times again.
     */
    private void resetRestartCount(Context appContext)
    {
        if(appContext != null)
        {
            SharedPreferences sharedpreferences = appContext.getSharedPreferences("crashrestartcount", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackstartedcount", 0);
            editor.commit();
        }
    }

    /**
     * Reports a fatal crash at once as an event rather than queueing it like onCaughtException
     * does.
     */
    private void logCrash(Throwable ex)
    {
        StackTraceElement stackElements[];
    	String messageException;
    	int sepPos;
    	String TracerMD5;
    	String StackTrace;
    	String OperatorRecord;
        if(ex == null)
        {
            return;
        }
        TBSLog.logDebug("uncaughtException", "ex isn't null.");
        // Only one level of cause is unwrapped; the frames, digest input and message come from it,
        // while the stack text still starts with the outer ex.toString().
        Throwable throwable = ex.getCause();
        if(throwable == null)
        {
            throwable = ex;
        }
        if(throwable == null)
        {
            return;
        }
        stackElements = throwable.getStackTrace();
        // An exception with no recorded frames is dropped without a report.
        if(stackElements.length <= 0)
        {
            return;
        }
        StackTrace = ex.toString();
        int length = stackElements.length;
        int i = 0;
        while(i < length)
        {
            StackTraceElement stackItem = stackElements[i];
            // Frames are joined with "++", so the text reads like "Outer: msg++frame0++frame1".
            StackTrace=(new StringBuilder()).append(StackTrace).append("++").append(stackItem.toString()).toString();
            i++;
        }
        if(stackElements[0]!=null)
        {
            TBSLog.logDebug("uncaughtException", "ste isn't null.");
            messageException = throwable.toString();
            // If the text holds "}:", what follows it is kept and trimmed; otherwise it is cut at
            // the first ':' to keep the class name, e.g. "java.lang.NullPointerException: x is
            // null" becomes "java.lang.NullPointerException".
            sepPos = messageException.indexOf("}:");
            if(sepPos > 0)
            {
            	messageException = new StringBuilder().append(messageException.substring(sepPos + 2)).toString();
                messageException = messageException.trim();
            } else
            {
                sepPos = messageException.indexOf(":");
                if(sepPos > 0)
                {
                    messageException = messageException.substring(0, sepPos);
                }
            }
            // Stack text over 8500 characters is cut to its first 8499 before hashing, so the
            // digest and the uploaded text cover the same prefix.
            if(StackTrace.length() > 8500)
            {
            	StackTrace = StackTrace.substring(0, 8499);
            }
            TracerMD5 = Md5Utils.md5(StackTrace);
            OperatorRecord = OperatorRecorder.getInstance().getHistory();
            // Crashes whose stack mentions the statistics package itself are committed with type 3
            // and return before the debug dump; all others go out with type 1.
            if(StackTrace.contains("com.taobao.statistic"))
            {
                EventTracker.commitEvent("CrashHandler", 3, TracerMD5, messageException, null, (new StringBuilder()).append("StackTrace=====>").append(StackTrace).toString(), (new StringBuilder()).append("OperatorHistory=====>").append(OperatorRecord).toString());
                return;
            }
            else
            {
                // sepPos is reused here as the event type.
                sepPos = 1;
            }
            EventTracker.commitEvent("CrashHandler", sepPos, TracerMD5, messageException, null, (new StringBuilder()).append("StackTrace=====>").append(StackTrace).toString(), (new StringBuilder()).append("OperatorHistory=====>").append(OperatorRecord).toString());
            if(AppConfig.isRestartEnabled())
            {
	            TBSLog.logDebug("CrashInfo", String.format("md5:%s\nexception:%s\nstacktrace:%s\noperatorhistory:%s\n", new Object[] {
		                    TracerMD5, messageException, StackTrace, OperatorRecord
		            }));
            }
        } else
        {
            TBSLog.logDebug("uncaughtException", "ste is null.");
        }
    }

    private void showErrorToast()
    {
    	// Nothing is shown without a context; the restart text is used when init gave a custom
    	// message or a relaunch intent exists, and the exit text only when neither holds.
    	if(context != null)
        {
            TBSLog.logDebug("CrashHandler", "Show Error Toast");
            String message;
            if(hasCustomMessage)
            {
                message = restartMessage;
            } else
            if(restartIntent != null)
            {
                message = restartMessage;
            } else
            {
                message = exitMessage;
            }
            (new CrashToastThread(this, message)).start();
        }
    }

    /**
     * Marks in preferences that this run crashed; init on the next start reads the flag, flushes
     * traces and clears it.
     */
    private void enableCrashSwitch(Context appContext)
    {
        if(appContext != null)
        {
            SharedPreferences sharedpreferences = appContext.getSharedPreferences("crashrestartswitch", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackcrashswitch", 1);
            editor.commit();
            TBSLog.logDebug("CrashHandler", "crashSwitchOn.");
        }
    }

    private void restartOrExit()
    {
        int restartCount;
        // Relaunching needs both init-time inputs. With restartLimit 3, stored counts 0, 1 and 2
        // each schedule a relaunch; at 3 the counter is reset to 0 and the process just exits, so
        // a crash loop stops after three relaunches.
        if(restartIntent != null && context != null)
        {
            restartCount = incrementRestartCount(context);
            if(restartCount < restartLimit)
            {
                ((AlarmManager)context.getSystemService("alarm")).set(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, restartIntent);
                System.exit(1);
            } else
            {
                resetRestartCount(context);
                System.exit(1);
            }
        } else
        {
            TBSLog.logDebug("CrashHandler", "OnCrashCaught false");
            // Without a relaunch target the process is killed outright.
            android.os.Process.killProcess(android.os.Process.myPid());
            TBSLog.logDebug("CrashHandler", "exit");
            System.exit(1);
        }
    }

    private void disableCrashSwitch(Context appContext)
    {
        if(appContext != null)
        {
            SharedPreferences sharedpreferences = appContext.getSharedPreferences("crashrestartswitch", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackcrashswitch", 0);
            editor.commit();
            TBSLog.logDebug("CrashHandler", "crashSwitchOff.");
        }
    }

    /**
     * True only when the stored flag is exactly 1; a missing key or a null context reads as off.
     */
    private boolean isCrashSwitchOn(Context appContext)
    {
        boolean switchOn;
        if(appContext != null)
        {
            SharedPreferences sharedpreferences = appContext.getSharedPreferences("crashrestartswitch", Context.MODE_PRIVATE);
            switchOn = sharedpreferences.getInt("usertrackcrashswitch", 0) == 1;
        } else
        {
            switchOn = false;
        }
        return switchOn;
    }

    /**
     * Non-positive maxRestarts, negative delays and an empty message leave earlier values in
     * place, so repeated calls only override what they supply; context is always replaced.
     */
    CrashHandler init(Context appContext, Activity activity, int newToastDelay, int newRestartDelay, String message, int maxRestarts)
    {
        context = appContext;
        if(maxRestarts > 0)
        {
            restartLimit = maxRestarts;
        }
        if(context != null && activity != null)
        {
            // The relaunch target re-creates the activity's own launching Intent; without both a
            // context and an activity any earlier intent is kept.
            restartIntent = PendingIntent.getActivity(activity.getBaseContext(), 0, new Intent(activity.getIntent()), PendingIntent.FLAG_IMMUTABLE);
        }
        if(newToastDelay >= 0)
        {
            toastDelay = newToastDelay;
        }
        if(newRestartDelay >= 0)
        {
            restartDelay = newRestartDelay;
        }
        if(!StringUtils.isEmpty(message))
        {
            restartMessage = message;
            hasCustomMessage = true;
        }
        // A set flag means the previous run ended in uncaughtException; pending traces are flushed
        // now and the flag is cleared so this happens once per crash.
        if(isCrashSwitchOn(appContext))
        {
            TBSLog.logDebug("CrashHandler", "Start to flush trace then upload after application restart.");
            StatisticsEngine.getInstance().flushTrace();
            disableCrashSwitch(appContext);
        }
        // Registered after all settings are in place, replacing any earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    void setCallback(CrashCallback crashcallback)
    {
        callback = crashcallback;
    }

    /**
     * Handles exceptions the app caught itself, with the same digest and message derivation as
     * logCrash, but nothing is sent here; records accumulate until flushCrashRecords.
     */
    void onCaughtException(Throwable ex)
    {
        StackTraceElement stackElements[];
    	String messageException;
    	int sepPos;
    	String TracerMD5;
    	String StackTrace;
    	String OperatorRecord;
        int i;
        if(ex == null)
        {
            return;
        }
        TBSLog.logDebug("onCaughException", "ex isn't null.");
        Throwable throwable = ex.getCause();
        if(throwable == null)
        {
            throwable = ex;
        }
        if(throwable == null)
        {
            return;
        }
        stackElements = throwable.getStackTrace();
        if(stackElements.length <= 0)
        {
            return;
        }
        StackTrace = ex.toString();
        int length = stackElements.length;
        i = 0;
        while(i < length)
        {
            StackTraceElement ste = stackElements[i];
            StackTrace = (new StringBuilder()).append(StackTrace).append("++").append(ste.toString()).toString();
            i++;
        }
        if(stackElements[0] != null)
        {
            TBSLog.logDebug("onCaughException", "ste isn't null.");
            messageException = throwable.toString();
            sepPos = messageException.indexOf("}:");
            if(sepPos > 0)
            {
                messageException = (new StringBuilder()).append(messageException.substring(sepPos + 2)).toString();
                messageException = messageException.trim();
            } else
            {
                sepPos = messageException.indexOf(":");
                if(sepPos > 0)
                {
                    messageException = messageException.substring(0, sepPos);
                }
            }
            if(StackTrace.length() > 8500)
            {
            	StackTrace = StackTrace.substring(0, 8499);
            }
            TracerMD5 = Md5Utils.md5(StackTrace);
            OperatorRecord = OperatorRecorder.getInstance().getHistory();
            // An empty digest skips bookkeeping; a repeated digest only raises the count, so the
            // first occurrence's message and history are what get reported.
            if(!StringUtils.isEmpty(TracerMD5))
            {
                if(crashRecords.containsKey(TracerMD5))
                {
                    CrashRecord existingRecord = (CrashRecord)crashRecords.get(TracerMD5);
                    if(existingRecord != null)
                    {
                        existingRecord.setCount(existingRecord.getCount() + 1);
                    }
                } else
                {
                    CrashRecord crashRecord = new CrashRecord(this, messageException, StackTrace, OperatorRecord);
                    crashRecords.put(TracerMD5, crashRecord);
                }
            }
            if(AppConfig.isRestartEnabled()){
		        TBSLog.logDebug("onCaughException", String.format("md5:%s\nexception:%s\nstacktrace:%s\noperatorhistory:%s\n", new Object[] {
		                    TracerMD5, messageException, StackTrace, OperatorRecord
		            }));
            }
        } else
        {
            TBSLog.logDebug("onCaughException", "ste is null.");
        }
    }

    /**
     * Sends one type-2 event per distinct digest with its repeat count, then empties the table and
     * drops the singleton, so the next getInstance starts with defaults.
     */
    void flushCrashRecords()
    {
        if(crashRecords != null)
        {
            Enumeration enumeration = crashRecords.keys();
            if(enumeration != null)
            {
                while(enumeration.hasMoreElements())
                {
                	String md5 = (String)enumeration.nextElement();
                    if(StringUtils.isEmpty(md5))
                    {
                        continue;
                    }
                    CrashRecord crashrecord = (CrashRecord)crashRecords.get(md5);
                    if(crashrecord == null)
                    {
                        continue;
                    }
                    EventTracker.commitEvent("CrashHandler", 2, md5, crashrecord.getException(), crashrecord.getCount(), (new StringBuilder()).append("StackTrace=====>").append(crashrecord.getStackTrace()).toString(), (new StringBuilder()).append("OperatorHistory=====>").append(crashrecord.getHistory()).toString());
                }

            }
            crashRecords.clear();
        }
        instance = null;
    }

    public void uncaughtException(Thread thread, Throwable ex)
    {
        // The switch flag is persisted first so the next launch flushes even if reporting throws,
        // and the crash is committed before StatisticFacade.uninit tears the engine down.
        enableCrashSwitch(context);
        logCrash(ex);
        if(AppConfig.isDebugMode())
        {
            ex.printStackTrace();
        }
        StatisticFacade.uninit();
        TBSLog.logDebug("CrashHandler", "Uninit Complete");
        if(callback != null)
        {
            callback.onCrash();
        }
        showErrorToast();
        try
        {
            // Gives the toast thread time to show before restartOrExit ends the process; a
            // toastDelay of 0 from init allows exit before the toast appears.
            Thread.sleep(toastDelay);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        restartOrExit();
    }

    private static CrashHandler instance = new CrashHandler();
    private CrashCallback callback;
    /**
     * Package-visible because CrashToastThread reads it; null until init.
     */
    Context context;
    /**
     * Maximum consecutive relaunches; 0 turns relaunching off.
     */
    private int restartLimit;
    private PendingIntent restartIntent;
    private int toastDelay;
    private int restartDelay;
    private String restartMessage;
    private String exitMessage;
    private boolean hasCustomMessage;
    /**
     * Maps the MD5 of the stack text to its CrashRecord; filled by onCaughtException, drained by
     * flushCrashRecords, and Hashtable synchronizes each call.
     */
    private Hashtable crashRecords;

}
