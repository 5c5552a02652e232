/*
 * Turns a tracked event into one text trace line and hands it to TraceStorage as a prioritised
 * byte record. commitEvent prefixes the formatted and millisecond server time and resolves the
 * page label through PageRegistry. buildTrace then joins the fields with "||", and encode adds the
 * priority; if encoding fails, the event is dropped.
 */
package com.taobao.statistic;

import com.taobao.statistic.util.ByteConverter;

import java.io.UnsupportedEncodingException;

class StatisticsUploader
{
	private static StatisticsUploader instance = null;

	static synchronized StatisticsUploader getInstance()
	{
		if(instance == null)
			instance = new StatisticsUploader();
		return instance;
	}

	// Stamps the event with the server time and stores it for the next upload; crash events (ids 1-3) go first.
	void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args)
	{
		String trace = NetworkTimestamp.getInstance().getFormattedTime() + "||" + NetworkTimestamp.getInstance().currentTimeMillis()
				+ "||" + buildTrace(PageRegistry.getInstance().resolvePageName(page), eventId, arg1, arg2, arg3, args);
		// Every id of 3 or less, including 0 and negatives, gets priority 1 and all others get -1;
		// for example, id 2104 gives -1.
		byte[] data = encode(eventId <= 3 ? 1 : -1, trace);
		if(data != null)
			TraceStorage.getInstance().writeTrace(data);
	}

	static String buildTrace(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args)
	{
		StringBuilder trace = new StringBuilder(200).append(pageName).append("||").append(eventId);
		// Null arguments become empty fields so that positions stay fixed: page Home, id 2104 and
		// arguments shoe, all, null give Home||2104||shoe||all||.
		for(Object field : new Object[] { arg1, arg2, arg3 })
			trace.append("||").append(field != null ? field : "");
		// A null args array adds no fields at all, whereas a null element adds an empty one.
		for(int i = 0; args != null && i < args.length; i++)
			trace.append("||").append(args[i] != null ? args[i] : "");
		return trace.toString();
	}

	// A trace record for the engine: the priority as 4 bytes, then the UTF-8 text.
	static byte[] encode(int priority, String trace)
	{
		try
		{
			byte[] text = trace.getBytes("UTF-8");
			byte[] data = new byte[4 + text.length];
			System.arraycopy(ByteConverter.intToBytes(priority), 0, data, 0, 4);
			System.arraycopy(text, 0, data, 4, text.length);
			return data;
		}
		catch(UnsupportedEncodingException e)
		{
			// Returning null makes commitEvent skip storing the event.
			return null;
		}
	}
}
