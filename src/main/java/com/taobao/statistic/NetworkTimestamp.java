/*
 * Keeps the offset between the server clock and the device clock. SyncTimestampThread fetches the
 * server time and calls applyServerTime, which stores the offset, marks the instance synced and
 * calls flush on the listener. Before sync, currentTimeMillis returns 0 and getFormattedTime
 * returns ""; after sync, both add the offset to the local clock. startSyncThread starts at most
 * one sync thread per instance.
 */
package com.taobao.statistic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

final class NetworkTimestamp {
   private static NetworkTimestamp instance = null;
   private static ReentrantLock lock = new ReentrantLock();
   private long timeOffset = 0L;
   private Flushable listener = null;
   private boolean synced = false;
   private boolean syncThreadStarted = false;
   SyncTimestampThread syncThread = null;
   private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

   private NetworkTimestamp() {
      // Formatted times are always rendered in GMT+8, whatever the device's zone.
      this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
   }

   public static void reset() {
      instance = null;
   }

   void applyServerTime(long timestamp) {
      // Values at or below this point in time are not taken as a valid server time.
      if(timestamp > 1322100238899L) {
         TBSLog.logDebug("Timestamp", "" + timestamp);
         // Example: if the server reports a time 2000 ms ahead of the local clock, the offset is
         // 2000, and later reads add 2000 ms to local time.
         this.timeOffset = timestamp - System.currentTimeMillis();
         this.synced = true;
         if(this.listener != null) {
            // When called from SyncTimestampThread, the flush runs on that thread.
            this.listener.flush();
         }
      }

   }

   static NetworkTimestamp getInstance() {
      if(instance == null) {
         try {
            lock.lock();
            if(instance == null) {
               instance = new NetworkTimestamp();
            }
         } finally {
            lock.unlock();
         }
      }
      return instance;
   }

   void setListener(Flushable listener) {
      this.listener = listener;
   }

   void setSyncStopped(boolean stopped) {
      if(this.syncThread != null) {
         this.syncThread.requestStop(stopped);
      }
   }

   boolean isSynced() {
      return this.synced;
   }

   void startSyncThread() {
      TBSLog.logDebug("NetworkTimestamp", "isSyncTimestampThreadStarted:" + this.syncThreadStarted);
      // The flag stays true after the thread ends, so sync starts again only on a new instance
      // created after reset.
      if(!this.syncThreadStarted) {
         this.syncThread = new SyncTimestampThread(this);
         this.syncThread.setPriority(Thread.NORM_PRIORITY);
         this.syncThread.start();
         this.syncThreadStarted = true;
      }

   }

   long currentTimeMillis() {
      // 0 tells callers the server time is not known yet.
      return this.synced?System.currentTimeMillis() + this.timeOffset:0L;
   }

   String getFormattedTime() {
      String formattedTime = "";
      if(this.synced) {
         Date date = new Date(System.currentTimeMillis() + this.timeOffset);
         formattedTime = this.dateFormat.format(date);
      }
      return formattedTime;
   }
}
