/*
 * Counts and times two kinds of spans: start/complete pairs and task start/complete pairs. A start
 * stores a timestamp, and a complete measures elapsed time from the latest start, then updates the
 * count, max, min and total. The summaries format these values, with the average computed as total
 * divided by completed count. Only one start time per kind is kept, so overlapping spans measure
 * from the most recent start.
 */
package com.taobao.statistic;

import java.util.concurrent.locks.ReentrantLock;

class PerformanceStats {
   private static PerformanceStats instance = null;
   private static ReentrantLock lock = new ReentrantLock();
   private long startCount = 0L;
   private long completeCount = 0L;
   private long doCompleteCount = 0L;
   private long maxCompleteMillis = 0L;
   /**
    * Min is seeded with 200 rather than a maximal value, so a span longer than 200 ms never lowers
    * it; for example, a single 350 ms completion reports Max 350 and Min 200.
    */
   private long minCompleteMillis = 200L;
   private long totalCompleteMillis = 0L;
   private long taskCount = 0L;
   private long taskCompleteCount = 0L;
   private long maxTaskMillis = 0L;
   /**
    * Same seeding for tasks with 3000 ms.
    */
   private long minTaskMillis = 3000L;
   private long totalTaskMillis = 0L;
   private long startTime = 0L;
   private long taskStartTime = 0L;

   private PerformanceStats() {}

   static PerformanceStats getInstance() {
      if(instance == null) {
         try {
            lock.lock();
            if(instance == null) {
               instance = new PerformanceStats();
            }
         } finally {
            lock.unlock();
         }
      }
      return instance;
   }

   void recordStart() {
      synchronized(this) {
         this.startTime = System.currentTimeMillis();
         ++this.startCount;
      }
   }

   void recordComplete() {
      synchronized(this) {
         ++this.completeCount;
         long completeTime = System.currentTimeMillis() - this.startTime;
         if(completeTime > this.maxCompleteMillis) {
            this.maxCompleteMillis = completeTime;
         }
         if(completeTime < this.minCompleteMillis) {
            this.minCompleteMillis = completeTime;
         }
         this.totalCompleteMillis += completeTime;
      }
   }

   void recordDoComplete() {
      // Counts only; no time is measured for this event.
      ++this.doCompleteCount;
   }

   void recordTaskStart() {
      synchronized(this) {
         this.taskStartTime = System.currentTimeMillis();
         ++this.taskCount;
      }
   }

   void recordTaskComplete() {
      synchronized(this) {
         ++this.taskCompleteCount;
         long completeTime = System.currentTimeMillis() - this.taskStartTime;
         if(completeTime > this.maxTaskMillis) {
            this.maxTaskMillis = completeTime;
         }
         if(completeTime < this.minTaskMillis) {
            this.minTaskMillis = completeTime;
         }
         this.totalTaskMillis += completeTime;
      }
   }

   String getStatsSummary() {
      synchronized(this) {
         long avg = 0L;
         // A non-zero total needs at least one completion, so completeCount is non-zero in the
         // division; for example, a total of 1000 over 3 gives Avg 333 by integer division.
         if(this.totalCompleteMillis != 0L) {
            avg = this.totalCompleteMillis / this.completeCount;
         }
         // Min prints 0 until any start has been recorded, hiding the 200 seed.
         return String.format("Start:%d,Comp:%d,Do_Comp:%d,Max:%d,Min:%d,Avg:%d", new Object[]{ Long.valueOf(this.startCount), Long.valueOf(this.completeCount), Long.valueOf(this.doCompleteCount), Long.valueOf(this.maxCompleteMillis), Long.valueOf((this.startCount > 0L)?this.minCompleteMillis:0L), Long.valueOf(avg)});
      }
   }

   String getTaskSummary() {
      synchronized(this) {
         long avg = 0L;
         if(this.totalTaskMillis != 0L) {
            // Same guard as getStatsSummary: a non-zero task total implies taskCompleteCount is
            // non-zero.
            avg = this.totalTaskMillis / this.taskCompleteCount;
         }
         return String.format("T:%d,C:%d,Max:%d,Min:%d,Avg:%d", new Object[]{ Long.valueOf(this.taskCount), Long.valueOf(this.taskCompleteCount), Long.valueOf(this.maxTaskMillis), Long.valueOf((this.taskCount > 0L)?this.minTaskMillis:0L), Long.valueOf(avg)});
      }
   }

   void reset() {
      // Chained assignment zeroes max, start count and complete count in one statement.
      this.maxCompleteMillis = this.startCount = this.completeCount = 0L;
      this.maxTaskMillis = this.taskCount = this.taskCompleteCount = 0L;
      // Restores the seeds so the minimums behave as they did at construction; startTime and
      // taskStartTime keep their old values.
      this.minTaskMillis = 3000L;
      this.minCompleteMillis = 200L;
      this.totalCompleteMillis = 0L;
      this.totalTaskMillis = 0L;
      this.doCompleteCount = 0L;
   }

   void clearInstance() {
      synchronized(this) {
         // The next getInstance creates fresh counters, while references obtained earlier still
         // point at the old object.
         instance = null;
      }
   }
}
