/*
 * Background consumer for HshaEventQueue. It polls pendingItems every 100 ms while the list is
 * empty, swaps out the whole batch under the list's lock, and then commits each item through
 * StatisticsUploader outside the lock. Each item goes back to EventItemPool after it is committed.
 * On exit it calls clearWorker so the next addItem starts a new worker.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.Iterator;

class Worker extends Thread {
   final HshaEventQueue queue;
   private volatile boolean stopRequested = false;

    Worker(HshaEventQueue queue) {
        this.queue = queue;
    }

    public void requestStop(boolean flag) {
      this.stopRequested = flag;
   }

   @Override
   public void run() {
      // Keeps draining until a stop was requested and the queue is empty.
      while(true) {
         if(this.stopRequested) {
            if(this.queue.pendingItems.size() == 0) {
               break;
            }
         }

         if(this.queue.pendingItems.size() == 0) {
            try {
               sleep(100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         ArrayList activeItems = null;
         synchronized(this.queue.pendingItems) {
            if(this.queue.pendingItems.size() > 0) {
               // Clone-and-clear under the lock lets producers keep adding while the batch is
               // uploaded.
               activeItems = (ArrayList)this.queue.pendingItems.clone();
               this.queue.pendingItems.clear();
            }
         }

         if(activeItems != null && activeItems.size() > 0) {

            EventItem item;
            // The release runs in the loop's update step, after commitEvent has read the item's
            // fields, so the item cannot be reused mid-commit.
            for(Iterator iterator = activeItems.iterator(); iterator.hasNext(); EventItemPool.getInstance().releaseItem(item)) {
               item = (EventItem)iterator.next();
               StatisticsUploader.getInstance().commitEvent(item.getPage(), item.getEventId(), item.getArg1(), item.getArg2(), item.getArg3(), item.getArgs());
            }
         }
      }
      this.queue.clearWorker();
   }
}
