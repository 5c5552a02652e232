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

    class CrashToastThread extends Thread
    {
        CrashToastThread(final CrashHandler outerHandler, String s1)
        {
            super();
            message = s1;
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
                    Toast.makeText(owner.context, message, 1).show();
                }
                catch(Exception localException)
                {
                }
            }
            Looper.loop();
        }

    	final String message;
        final CrashHandler owner;
    }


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
    private int incrementRestartCount(Context context1)
    {
        int i;
        if(context1 != null)
        {
            SharedPreferences sharedpreferences = context1.getSharedPreferences("crashrestartcount", 0);
            int j = sharedpreferences.getInt("usertrackstartedcount", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackstartedcount", j + 1);
            editor.commit();
            i = j;
        } else
        {
            i = -1;
        }
        return i;
    }

    static CrashHandler getInstance()
    {
        if(instance == null)
        {
            instance = new CrashHandler();
        }
        return instance;
    }

    private void resetRestartCount(Context context1)
    {
        if(context1 != null)
        {
            SharedPreferences sharedpreferences = context1.getSharedPreferences("crashrestartcount", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackstartedcount", 0);
            editor.commit();
        }
    }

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
        StackTraceElement[] stackTraceElements = stackElements;
        int n = stackTraceElements.length;
        int i = 0;
        while(i < n)
        {
            StackTraceElement stackItem = stackTraceElements[i];
            StackTrace=(new StringBuilder()).append(StackTrace).append("++").append(stackItem.toString()).toString();
            i++;
        }
        if(stackElements[0]!=null)
        {
            TBSLog.logDebug("uncaughtException", "ste isn't null.");
            messageException = throwable.toString();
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
            if(StackTrace.length() > 8500)
            {
            	StackTrace = StackTrace.substring(0, 8499);
            }
            TracerMD5 = Md5Utils.md5(StackTrace);
            OperatorRecord = OperatorRecorder.getInstance().getHistory();
            if(StackTrace.contains("com.taobao.statistic"))
            {
                EventTracker.commitEvent("CrashHandler", 3, TracerMD5, messageException, null, (new StringBuilder()).append("StackTrace=====>").append(StackTrace).toString(), (new StringBuilder()).append("OperatorHistory=====>").append(OperatorRecord).toString());
                return;
            }
            else
            {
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
        String s1;
    	if(context != null)
        {
            TBSLog.logDebug("CrashHandler", "Show Error Toast");
            String s;
            if(hasCustomMessage)
            {
                s = restartMessage;
            } else
            if(restartIntent != null)
            {
                s = restartMessage;
            } else
            {
                s = exitMessage;
            }
            s1 = s;
            (new CrashToastThread(this, s1)).start();
        }
    }

    private void enableCrashSwitch(Context context1)
    {
        if(context1 != null)
        {
            SharedPreferences sharedpreferences = context1.getSharedPreferences("crashrestartswitch", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackcrashswitch", 1);
            editor.commit();
            TBSLog.logDebug("CrashHandler", "crashSwitchOn.");
        }
    }

    private void restartOrExit()
    {
        int i;
        if(restartIntent != null && context != null)
        {
            i = incrementRestartCount(context);
            if(i < restartLimit)
            {
                ((AlarmManager)context.getSystemService("alarm")).set(1, System.currentTimeMillis() + (long)restartDelay, restartIntent);
                System.exit(1);
            } else
            {
                resetRestartCount(context);
                System.exit(1);
            }
        } else
        {
            TBSLog.logDebug("CrashHandler", "OnCrashCaught false");
            android.os.Process.killProcess(android.os.Process.myPid());
            TBSLog.logDebug("CrashHandler", "exit");
            System.exit(1);
        }
    }

    private void disableCrashSwitch(Context context1)
    {
        if(context1 != null)
        {
            SharedPreferences sharedpreferences = context1.getSharedPreferences("crashrestartswitch", 0);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("usertrackcrashswitch", 0);
            editor.commit();
            TBSLog.logDebug("CrashHandler", "crashSwitchOff.");
        }
    }

    private boolean isCrashSwitchOn(Context context1)
    {
        boolean flag;
        if(context1 != null)
        {
            SharedPreferences sharedpreferences = context1.getSharedPreferences("crashrestartswitch", 0);
            flag = sharedpreferences.getInt("usertrackcrashswitch", 0) == 1;
        } else
        {
            flag = false;
        }
        return flag;
    }

    CrashHandler init(Context context1, Activity activity, int newToastDelay, int newRestartDelay, String message, int maxRestarts)
    {
        context = context1;
        if(maxRestarts > 0)
        {
            restartLimit = maxRestarts;
        }
        if(context != null && activity != null)
        {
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
        if(isCrashSwitchOn(context1))
        {
            TBSLog.logDebug("CrashHandler", "Start to flush trace then upload after application restart.");
            StatisticsEngine.getInstance().flushTrace();
            disableCrashSwitch(context1);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    void setCallback(CrashCallback crashcallback)
    {
        callback = crashcallback;
    }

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
            if(!StringUtils.isEmpty(TracerMD5))
            {
                if(crashRecords.containsKey(TracerMD5))
                {
                    CrashRecord crashrecord2 = (CrashRecord)crashRecords.get(TracerMD5);
                    if(crashrecord2 != null)
                    {
                        crashrecord2.setCount(crashrecord2.getCount() + 1);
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

    void flushCrashRecords()
    {
        if(crashRecords != null)
        {
            Enumeration enumeration = crashRecords.keys();
            if(enumeration != null)
            {
                while(enumeration.hasMoreElements())
                {
                	String s = (String)enumeration.nextElement();
                    if(StringUtils.isEmpty(s))
                    {
                        continue;
                    }
                    CrashRecord crashrecord = (CrashRecord)crashRecords.get(s);
                    if(crashrecord == null)
                    {
                        continue;
                    }
                    EventTracker.commitEvent("CrashHandler", 2, s, crashrecord.getException(), crashrecord.getCount(), (new StringBuilder()).append("StackTrace=====>").append(crashrecord.getStackTrace()).toString(), (new StringBuilder()).append("OperatorHistory=====>").append(crashrecord.getHistory()).toString());
                }

            }
            crashRecords.clear();
        }
        instance = null;
    }

    public void uncaughtException(Thread thread, Throwable ex)
    {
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
            Thread.sleep(toastDelay);
        }
        catch(InterruptedException interruptedexception1)
        {
            interruptedexception1.printStackTrace();
        }
        restartOrExit();
    }

    private static CrashHandler instance = new CrashHandler();
    private CrashCallback callback;
    Context context;
    private int restartLimit;
    private PendingIntent restartIntent;
    private int toastDelay;
    private int restartDelay;
    private String restartMessage;
    private String exitMessage;
    private boolean hasCustomMessage;
    private Hashtable crashRecords;

}
