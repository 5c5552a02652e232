package com.taobao.statistic;

import com.taobao.statistic.util.StringUtils;

class EventTracker
{
	// Records the event in the operator history and queues it; it waits for the server time before it is committed.
	static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args)
	{
		EventItem item = EventItemPool.getInstance().obtainItem();
		item.set(page, eventId, arg1, arg2, arg3, args);
		OperatorRecorder.getInstance().recordEvent(page, eventId, StringUtils.toStringSafe(arg1), StringUtils.toStringSafe(arg2), StringUtils.toStringSafe(arg3), args);
		HshaEventQueue.getInstance().addItem(item);
	}
}
