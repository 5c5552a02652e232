/*
 * Runs submitted tasks on a fixed number of pooled threads. When all threads are busy, it queues
 * the extra tasks as Entry wrappers in a priority queue, so waiting tasks leave by priority and
 * then by submission order. Idle threads, core ones included, end after one second. The pool can
 * be shut down gently or at once.
 */
package android.taobao.threadpool2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A page of pooled tasks that run by priority (the lower first) and can be destroyed together.
 */
public class ThreadPage {

    private final ThreadPoolExecutor executor;
    /**
     * Submission counter that breaks priority ties; it is only read and bumped under the lock of
     * execute.
     */
    private long sequence = 0;

    /**
     * simulTask must be at least 1, since ThreadPoolExecutor throws IllegalArgumentException for a
     * maximum of 0.
     */
    public ThreadPage(int simulTask) {
        executor = new ThreadPoolExecutor(simulTask, simulTask, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * While fewer than simulTask threads run, a task goes straight to a new thread, so priority
     * only orders tasks that wait in the queue. After a shutdown, the executor's default policy
     * rejects new tasks with RejectedExecutionException.
     */
    public synchronized void execute(Runnable task, int priority) {
        executor.execute(new Entry(task, priority, sequence++));
    }

    // Once set, the page's threads end when its tasks are done
    public void setAutoDestory(boolean autoDestroy) {
        if (autoDestroy) {
            executor.shutdown();
        }
    }

    /**
     * The maximum is raised first so the core size never exceeds it mid-change. Going from 2 to 5
     * sets max 5, core 5, max 5. Going from 5 to 2 keeps max 5, sets core 2, then max 2. A value
     * below 1 makes one of these calls throw IllegalArgumentException.
     */
    public void setSimulTask(int simulTask) {
        executor.setMaximumPoolSize(Math.max(simulTask, executor.getMaximumPoolSize()));
        executor.setCorePoolSize(simulTask);
        executor.setMaximumPoolSize(simulTask);
    }

    public void destroy() {
        // Interrupts running tasks and drops queued ones; the returned list of dropped tasks is
        // discarded.
        executor.shutdownNow();
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        private final Runnable task;
        private final int priority;
        private final long order;

        Entry(Runnable task, int priority, long order) {
            this.task = task;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Entry other) {
            return priority != other.priority ? priority - other.priority : Long.compare(order, other.order);
        }
    }
}
