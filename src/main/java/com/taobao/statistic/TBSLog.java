/*
 * Logging wrapper over StatLog that prefixes each message with "TBStatistic : " and passes a
 * numeric level. Info uses 1 and always logs; debug 3, detail 4 and trace 5 log only while the
 * enabled flag, on by default, is set.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.StatLog;

public class TBSLog extends StatLog
{
    public static void logInfo(String tag, String msg)
    {
        logWithPrefix(1, tag, msg);
    }

    static void setDebugEnabled(boolean enabled)
	{
		TBSLog.enabled = enabled;
	}

	static boolean isDebugEnabled()
	{
		return enabled;
	}
    
    private static void logWithPrefix(int level, String tag, String msg)
    {
    	log(level, tag, "TBStatistic : " + msg);
    }
    
    public static void logDebug(String tag, String msg)
    {
        if(enabled)
            logWithPrefix(3, tag, msg);
    }

    public static void logDetail(String tag, String msg)
    {
        if(enabled)
        	logWithPrefix(4, tag, msg);
    }

    public static void logTrace(String tag, String msg)
    {
        if(enabled)
            logWithPrefix(5, tag, msg);
    }

    private static boolean enabled = true;
}
