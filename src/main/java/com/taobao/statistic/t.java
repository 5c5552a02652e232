package com.taobao.statistic;

/**
 * Search tracking, reached through TBUserTrackProxy.
 */
public class t
{
	public static void searchKeyword(String query, String type)
	{
		EventTracker.commitEvent(w.currentPage, 2104, query, type, null);
	}
}
