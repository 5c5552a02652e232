package com.taobao.statistic;

import android.content.Context;

public class StatisticFacade
{

    public StatisticFacade()
    {
    }

    public static void uninit()
    {
        CrashHandler2.getInstance().uninit();
    }
    
    public static void start2(final Context context, final UserInfo userInfo){
    	CrashHandler2.getInstance().setContext(context);
    	CrashHandler2.getInstance().setStarted(true);
    	new TBS$1(userInfo).start();
    }

	public static void setValue(String key, String value) {
		CrashHandler2.getInstance().setValue(key, value);
	}
	
	public static boolean checkKey(String key){
		return CrashHandler2.getInstance().checkKey(key);
	}
	
	public static void removeKey(String key){
		CrashHandler2.getInstance().removeKey(key);
	}
}
