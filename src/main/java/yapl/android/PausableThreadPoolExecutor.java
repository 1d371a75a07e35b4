/*
 * Adds a pause switch to ThreadPoolExecutor. Every worker, before each task, checks a flag guarded
 * by one lock. pause sets the flag, and resume clears it and wakes the waiting workers.
 */
package yapl.android;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A ThreadPoolExecutor that can be paused: while paused, a worker about to start a task waits
 * until resume. A task already running is not stopped.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {
    private boolean isPaused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        pauseLock.lock();
        try {
            // A loop rather than a single check, so a spurious wakeup, or a pause that comes back
            // before the worker gets the lock, sends it back to waiting.
            while (isPaused) {
                unpaused.await();
            }
        } catch (InterruptedException e) {
            // On interrupt the worker sets its interrupt flag again and goes on to run the task
            // without waiting for resume.
            thread.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            // signalAll, because any number of workers may be waiting.
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }
}
