/*
 * Recycles EventItem objects between producers and the worker. obtainItem hands out the oldest
 * idle item, or a new one when none is idle, and records it as in use. releaseItem moves a tracked
 * item back to the idle list and then runs trimPool. Both are synchronized on the pool, and
 * trimPool is called only from releaseItem, so the two lists are changed only under that monitor.
 */
package com.taobao.statistic;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

class EventItemPool {
   private static EventItemPool instance = null;
   private static ReentrantLock lock = new ReentrantLock();
   private Vector inUseItems = new Vector();
   private Vector notUsedItems = new Vector();
   private long lastTrimTime = 0L;

   private EventItemPool() {}

   /**
    * Double-checked lazy creation; the static lock is taken only while no instance exists.
    */
   static EventItemPool getInstance() {
      if(instance == null) {
         try {
            lock.lock();
            if(instance == null) {
               instance = new EventItemPool();
            }
         } finally {
            lock.unlock();
         }
      }
      return instance;
   }

   // Drops half of the idle items once the idle list grows well beyond the in-use list.
   private void trimPool() {
      long currentTime = System.currentTimeMillis();
      // If the clock moved backwards, the reference time is pulled back so the elapsed difference
      // cannot stay negative.
      if(currentTime < this.lastTrimTime) {
         this.lastTrimTime = currentTime;
      }
      if(this.notUsedItems.size() > 10 && currentTime - this.lastTrimTime > 15000L && this.notUsedItems.size() > 2 * this.inUseItems.size()) {
         // Example: with 12 idle and 5 in use, 12 > 10 and 12 > 10, so 6 items are removed from
         // the front, the oldest idle ones.
         int trimCount = this.notUsedItems.size() / 2;
         int removeCount = 0;
         if(trimCount > 0) {
            for(int i = 0; i < trimCount; ++i) {
               if(this.notUsedItems.size() > 0) {
                  this.notUsedItems.remove(0);
                  ++removeCount;
               }
            }
         }
         TBSLog.logDebug("EventItemObjectPool", "InUse:" + this.inUseItems.size() + " NotUsed:" + this.notUsedItems.size() + " ReleaseCount:" + removeCount);
      }
   }

   synchronized void releaseItem(EventItem item) {
      if(item != null) {
         // Items the pool does not track as in use are ignored, so releasing the same item twice
         // only adds it once; the second call just runs a trim check.
         if(this.inUseItems.contains(item)) {
            TBSLog.logDebug("EventItemObjectPool", "Release a EventItem.");
            if(!this.notUsedItems.contains(item)) {
               this.notUsedItems.add(item);
            }
            this.inUseItems.remove(item);
         }
         this.trimPool();
      }
   }

   synchronized EventItem obtainItem() {
      EventItem item;
      if(this.notUsedItems.size() > 0) {
         // Takes index 0, so idle items are reused oldest first.
         item = (EventItem)this.notUsedItems.elementAt(0);
         this.inUseItems.add(item);
         this.notUsedItems.remove(item);
         TBSLog.logDebug("EventItemObjectPool", "InUse:" + this.inUseItems.size() + " NotUsed:" + this.notUsedItems.size());
      } else {
         item = new EventItem();
         this.inUseItems.add(item);
         TBSLog.logDebug("EventItemObjectPool", "InUse:" + this.inUseItems.size() + " NotUsed:" + this.notUsedItems.size());
      }
      return item;
   }
}
