/*
 * Keeps a bounded, comma-joined history of recent user actions that CrashHandler attaches to crash
 * events. recordEvent turns a few event IDs into short labels and adds them, and getHistory joins
 * the latest 50. Limits come from LimitedStringList, set here to 50 entries and 1024 characters.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.LimitedStringList;

import java.util.concurrent.locks.ReentrantLock;

class OperatorRecorder extends LimitedStringList
{

    private OperatorRecorder()
    {
        separator = ",";
        maxItems = 50;
        setMaxTotalLength(1024);
        setMaxSize(maxItems);
    }

    static OperatorRecorder getInstance()
    {
        if(instance == null)
            try
            {
                lock.lock();
                if(instance == null)
                    instance = new OperatorRecorder();
            }
            finally
            {
                lock.unlock();
            }
        return instance;
    }

    void recordEvent(String activityPageName, int eventID, String eventLabel, String param, String strParam, String... args)
    {
        String eventInfo = "";
        // Event 2102 with label "tab" and strParam "3" records "Selected:tab index:3", and 1010
        // records "ToBackground"; unlisted IDs pass an empty string to add.
        switch(eventID)
        {
            case 2001:
                eventInfo = (new StringBuilder()).append("EnterPage:").append(activityPageName).toString();
                break;

            case 2101:
                eventInfo = (new StringBuilder()).append("-:").append(eventLabel).toString();
                break;

            case 2102:
                eventInfo = (new StringBuilder()).append("Selected:").append(eventLabel).append(" index:").append(strParam).toString();
                break;

            case 1010:
                eventInfo = "ToBackground";
                break;

            default:
                eventInfo = "";
                break;
        }
        add(eventInfo);
    }

    String getHistory()
    {
        return joinLast(maxItems, separator);
    }

    private static OperatorRecorder instance = null;
    private static ReentrantLock lock = new ReentrantLock();
    private final String separator;
    private final int maxItems;

}
