/*
 * Static entry points that forward to the StatisticsEngine singleton. start2 sets the context and
 * the started flag before launching EngineStartThread, so the engine is already marked started
 * when that thread runs.
 */
package com.taobao.statistic;

import android.content.Context;

public class StatisticFacade
{

    public StatisticFacade()
    {
    }

    public static void uninit()
    {
        StatisticsEngine.getInstance().uninit();
    }
    
    public static void start2(final Context context, final UserInfo userInfo){
    	StatisticsEngine.getInstance().setContext(context);
    	StatisticsEngine.getInstance().setStarted(true);
    	new EngineStartThread(userInfo).start();
    }

	public static void setValue(String key, String value) {
		StatisticsEngine.getInstance().setValue(key, value);
	}
	
	public static boolean checkKey(String key){
		return StatisticsEngine.getInstance().checkKey(key);
	}
	
	public static void removeKey(String key){
		StatisticsEngine.getInstance().removeKey(key);
	}
}
