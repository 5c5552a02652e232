package com.taobao.statistic;

import com.taobao.statistic.library.StatLog;

public class TBSLog extends StatLog
{
    public static void logInfo(String tag, String msg)
    {
        log2(1, tag, msg);
    }

    static void setEnabled2(boolean enabled)
	{
		TBSLog.enabled = enabled;
	}

	static boolean isEnabled2()
	{
		return enabled;
	}
    
    private static void log2(int level, String tag, String msg)
    {
    	log(level, tag, "TBStatistic : " + msg);
    }
    
    public static void logDebug(String tag, String msg)
    {
        if(enabled)
            log2(3, tag, msg);
    }

    public static void logDetail(String tag, String msg)
    {
        if(enabled)
        	log2(4, tag, msg);
    }

    public static void logTrace(String tag, String msg)
    {
        if(enabled)
            log2(5, tag, msg);
    }

    private static boolean enabled = true;
}
