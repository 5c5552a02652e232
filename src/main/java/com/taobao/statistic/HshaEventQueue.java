/*
 * Passes EventItems from callers to a single background Worker thread. addItem appends to
 * pendingItems under that list's monitor and starts a daemon Worker on first use. Until
 * NetworkTimestamp reports sync, or while async is off, items go to DelayEventPool instead. The
 * Worker drains pendingItems directly and calls clearWorker when it exits. reset and flush ask it
 * to stop, and reset also drops queued items and the singleton.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

class HshaEventQueue {
   private static HshaEventQueue instance = null;
   private static ReentrantLock lock = new ReentrantLock();
   private boolean asyncEnabled = true;
   private Worker workerThread = null;
   /**
    * Package-visible so Worker can drain it; guarded by synchronizing on the list itself.
    */
   ArrayList pendingItems = new ArrayList();

   private HshaEventQueue() {}

   static HshaEventQueue getInstance() {
      if(instance == null) {
         try {
            lock.lock();
            if(instance == null) {
               instance = new HshaEventQueue();
            }
         } finally {
            lock.unlock();
         }
      }
      return instance;
   }

   void reset() {
      if(pendingItems != null) {
         pendingItems.clear();
      }

      if(workerThread != null) {
         workerThread.requestStop(true);
      }
      // The next getInstance builds a fresh queue with async enabled and no worker.
      instance = null;
   }

   void addItem(EventItem item) {
      if(item != null) {
         if(AppConfig.isRestartEnabled()) {
            TBSLog.logDebug("HSHAEventQueue", "addItem");
         }
         // Items are queued for the worker only once the server time is known; otherwise they are parked.
         if(this.asyncEnabled && NetworkTimestamp.getInstance().isSynced()) {
            synchronized(this.pendingItems) {
               this.pendingItems.add(item);
               TBSLog.logDebug("EventQueue", "addOne");

               // Checked inside the list's lock so two concurrent addItem calls cannot both see no
               // worker and start two.
               if(this.workerThread == null) {
                  this.workerThread = new Worker(this);
                  this.workerThread.setDaemon(true);
                  this.workerThread.start();
               }
            }
         } else {
            DelayEventPool.getInstance().addItem(item);
         }
      } else if(AppConfig.isRestartEnabled()) {
         TBSLog.logDetail("HSHAEventQueue", "add null Item");
      }
   }

   void setAsyncEnabled(boolean enabled) {
      this.asyncEnabled = enabled;
      // Either setting calls disable on DelayEventPool.
      DelayEventPool.getInstance().disable();
   }

   void flush() {
      if(this.workerThread != null) {
         this.workerThread.requestStop(true);
         try {
            // Waits at most 100 ms, so the worker may still be draining items when flush returns.
            this.workerThread.join(100L);
            TBSLog.logDebug("HSHAEventQueue", "Join");
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   void clearWorker() {
      this.workerThread = null;
   }
}
