/*
 * Runs one Runnable on its own daemon thread named "SingleTask"; start() may be called only once,
 * since Thread.start throws IllegalThreadStateException on a second call.
 */
package android.taobao.threadpool2;

public class SingleTask {

    private Thread thread;

    public SingleTask(Runnable task, int priority) {
        thread = new Thread(task, "SingleTask");
        thread.setDaemon(true);
    }

    public void start() {
        thread.start();
    }
}
