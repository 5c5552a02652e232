package com.taobao.statistic;

/**
 * The user account, reached through TBUserTrackProxy: the nick goes with the session of the following traces.
 */
public class d
{
	public static void updateUserAccount(String userNick)
	{
		// The "usernick" key shows up in the values of the session line.
		StatisticFacade.setValue("usernick", userNick);
	}
}
