/*
 * Holds event items in memory until the network clock is synced, then commits them to the
 * uploader. addItem sends straight through only once disable() has turned delaying off and the
 * timestamp is synced; otherwise it queues the item and skips duplicates. flush, while delaying is
 * on and the clock is synced, commits every queued item, returns each to EventItemPool, clears the
 * queue and asks the engine to flush traces. getPendingList renders queued items to trace strings
 * without removing them, and itemLock guards the queue across all three.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class DelayEventPool
    implements Flushable
{

    private DelayEventPool()
    {
        items = new Vector();
        delayEnabled = true;
    }

    /**
     * Double-checked creation under instanceLock; reset clears the instance, so the next call
     * builds a new, empty pool with delaying on.
     */
    static DelayEventPool getInstance()
    {
        if(instance == null)
            try
            {
                instanceLock.lock();
                if(instance == null)
                    instance = new DelayEventPool();
            }
            finally
            {
                instanceLock.unlock();
            }
        return instance;
    }

    void disable()
    {
        delayEnabled = false;
    }

    void addItem(EventItem eventitem)
    {
        if(eventitem != null)
        {
            // Both conditions are needed for a direct commit; while either fails, the item waits
            // in the queue for flush.
            if(!delayEnabled && NetworkTimestamp.getInstance().isSynced())
            {
                StatisticsUploader.getInstance().commitEvent(eventitem.getPage(), eventitem.getEventId(), eventitem.getArg1(), eventitem.getArg2(), eventitem.getArg3(), eventitem.getArgs());
            } else
            {
                try
                {
                    itemLock.lock();
                    // contains relies on EventItem equality, so the same item added twice is
                    // queued once.
                    if(!items.contains(eventitem))
                    {
                        TBSLog.logDebug("DelayEventItemPool", "addItem");
                        items.add(eventitem);
                    }
                }
                finally
                {
                    itemLock.unlock();
                }
            }
        }
    }

    void reset()
    {
        if(items != null)
            items.clear();
        instance = null;
    }

    @Override
    public void flush()
    {
        try
        {
            itemLock.lock();
            if(delayEnabled && NetworkTimestamp.getInstance().isSynced())
            {
                TBSLog.logDebug("DelayEventItemPool", "doMore");
                EventItem eventitem;
                // The loop's update clause hands each item back to EventItemPool after its commit,
                // so queued items must not be used after flush.
                for(Iterator iterator = items.iterator(); iterator.hasNext(); EventItemPool.getInstance().releaseItem(eventitem))
                {
                    eventitem = (EventItem)iterator.next();
                    StatisticsUploader.getInstance().commitEvent(eventitem.getPage(), eventitem.getEventId(), eventitem.getArg1(), eventitem.getArg2(), eventitem.getArg3(), eventitem.getArgs());
                }

                items.clear();
                StatisticsEngine.getInstance().flushTrace();
            }
        }
        finally
        {
            itemLock.unlock();
        }
    }

    ArrayList getPendingList()
    {
    	ArrayList list = null;;
        try
        {
            itemLock.lock();
            // Returns null, not an empty list, when nothing is queued; items whose trace builds to
            // null are left out.
            if(items.size() > 0)
            {
                list = new ArrayList(items.size());
                for(Iterator iterator = items.iterator(); iterator.hasNext();)
                {
                	EventItem eventItem = (EventItem)iterator.next();
                    String trace = StatisticsUploader.buildTrace(PageRegistry.getInstance().resolvePageName(eventItem.getPage()), eventItem.getEventId(), eventItem.getArg1(), eventItem.getArg2(), eventItem.getArg3(), eventItem.getArgs());
                    if(trace != null)
                    {
                        list.add(trace);
                    }
                }

                return list;
            }
        }
        finally
        {
            itemLock.unlock();
        }
        return list;
    }

    private static DelayEventPool instance = null;
    private static ReentrantLock instanceLock = new ReentrantLock();
    /**
     * Static, so every instance shares it, including one created after reset.
     */
    private static ReentrantLock itemLock = new ReentrantLock();
    private Vector items;
    private boolean delayEnabled;
	
}
