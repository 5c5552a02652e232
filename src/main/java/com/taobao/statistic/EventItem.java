/*
 * Mutable event record filled by set and read back through the getters. set overwrites all six
 * fields together, so an item filled again keeps nothing from its earlier use.
 */
package com.taobao.statistic;

class EventItem
{
	private String page;
	private int eventId;
	private Object arg1;
	private Object arg2;
	private Object arg3;
	private String[] args;

	void set(String page, int eventId, Object arg1, Object arg2, Object arg3, String[] args)
	{
		this.page = page;
		this.eventId = eventId;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		// The array is stored by reference, so later writes to the caller's array show up in the
		// item.
		this.args = args;
	}

	String getPage()
	{
		return page;
	}

	int getEventId()
	{
		return eventId;
	}

	Object getArg1()
	{
		return arg1;
	}

	Object getArg2()
	{
		return arg2;
	}

	Object getArg3()
	{
		return arg3;
	}

	String[] getArgs()
	{
		return args;
	}
}
