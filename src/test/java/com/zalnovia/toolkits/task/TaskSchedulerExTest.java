package com.zalnovia.toolkits.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The archiver's and script runner's scheduler on its own one-second timer: a secondly task is
 * handed to the pool each tick, but not again while its last run is still going.
 */
public class TaskSchedulerExTest {

    @Test
    public void secondlyTaskIsSkippedWhileItStillRuns() throws Exception {
        final Semaphore runs = new Semaphore(0);
        final CountDownLatch release = new CountDownLatch(1);
        // Not started here; the timer only ticks after startScheduler.
        TaskSchedulerEx scheduler = new TaskSchedulerEx(false, 2, false);
        TaskTrigger everySecond = new TaskTrigger(TaskTrigger.TASK_TRIGGER_SECONDLY, null, 1);
        assertTrue(scheduler.RegisterTask(new Task("statistic", everySecond, new PooledThread() {
            public void run() {
                running = true;
                runs.release();
                try {
                    // Holds the run until the latch opens; the 10-second cap keeps the worker from
                    // hanging if the test fails early.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                running = false;
            }
        })));
        // A second task with a name already registered is refused.
        assertFalse(scheduler.RegisterTask(new Task("statistic", everySecond, new PooledThread())));
        scheduler.startScheduler();
        try {
            assertTrue(runs.tryAcquire(3, TimeUnit.SECONDS));
            assertTrue(scheduler.isTaskRunning("statistic"));
            // two or more ticks pass while the first run holds on
            assertFalse(runs.tryAcquire(2500, TimeUnit.MILLISECONDS));
            release.countDown();
            // Once the first run ends, the next tick hands the task to the pool again.
            assertTrue(runs.tryAcquire(3, TimeUnit.SECONDS));
            // Still one task: the refused duplicate was never added.
            assertEquals(1, scheduler.getTaskCount());
        } finally {
            scheduler.destroy();
        }
    }
}
