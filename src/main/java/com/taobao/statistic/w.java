package com.taobao.statistic;

import com.taobao.statistic.util.ActivityUtils;

/**
 * Page and control tracking. The app calls the short names; TBUserTrackProxy looks up the long ones, which do the work.
 */
public class w
{
	/**
	 * Set by enter; clicks without a page go under it, and it is null until the first enter.
	 */
	static String currentPage = null;

	public static void a(String page, String label)
	{
		create(page, label);
	}

	public static void a(String page)
	{
		enter(page);
	}

	public static void b(String page)
	{
		leave(page);
	}

	public static void c(String page)
	{
		destroy(page);
	}

	// The Back key.
	public static void a()
	{
		// The Back key counts as a button click on the current page.
		ctrlClicked(CT.Button, "Back");
	}

	public static void a(CT type, String controlName)
	{
		ctrlClicked(type, controlName);
	}

	public static void create(String page, String label)
	{
		PageRegistry.getInstance().register(page, label);
	}

	public static void enter(String page)
	{
		currentPage = page;
		// Event 2001 marks an entry; clicks send 2101, long clicks 2103, selections 2102.
		EventTracker.commitEvent(page, 2001, null, null, null);
	}

	public static void leave(String page)
	{
		// Event 1010 is sent only when the app has gone to the background, so page changes within
		// the app send nothing.
		if(ActivityUtils.isAppInBackground(StatisticsEngine.getInstance().context))
			EventTracker.commitEvent(page, 1010, null, null, null);
	}

	public static void destroy(String page)
	{
		PageRegistry.getInstance().unregister(page);
	}

	public static void ctrlClicked(CT type, String controlName)
	{
		ctrlClicked(currentPage, type, controlName);
	}

	public static void ctrlClicked(String page, CT type, String controlName)
	{
		EventTracker.commitEvent(page, 2101, controlName, type, null);
	}

	public static void ctrlClickedOnPage(String page, CT type, String controlName)
	{
		ctrlClicked(page, type, controlName);
	}

	public static void ctrlLongClicked(CT type, String controlName)
	{
		ctrlLongClicked(currentPage, type, controlName);
	}

	public static void ctrlLongClicked(String page, CT type, String controlName)
	{
		EventTracker.commitEvent(page, 2103, controlName, type, null);
	}

	public static void ctrlLongClickedOnPage(String page, CT type, String controlName)
	{
		ctrlLongClicked(page, type, controlName);
	}

	public static void itemSelected(CT type, String controlName, int index)
	{
		itemSelected(currentPage, type, controlName, index);
	}

	public static void itemSelected(String page, CT type, String controlName, int index)
	{
		// The index goes as the event's last argument.
		EventTracker.commitEvent(page, 2102, controlName, type, index);
	}

	public static void itemSelectedOnPage(String page, CT type, String controlName, int index)
	{
		itemSelected(page, type, controlName, index);
	}
}
