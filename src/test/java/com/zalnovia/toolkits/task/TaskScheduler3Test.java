package com.zalnovia.toolkits.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The script-task service's scheduler: tasks with a millisecond interval (trigger type 0) run
 * again and again on the pool, the first time one interval after the start; other trigger types
 * are refused.
 */
public class TaskScheduler3Test {

    @Test
    public void intervalTaskRepeats() throws Exception {
        final Semaphore runs = new Semaphore(0);
        TaskScheduler3 scheduler = new TaskScheduler3(false, 2);
        // A daily trigger is refused; only type 0 is accepted.
        assertFalse(scheduler.RegisterTask(new Task("daily", new TaskTrigger(TaskTrigger.TASK_TRIGGER_DAILY,
                new TaskTime(2000, 1, 1, 2, 13, 0), 1), new PooledThread())));
        assertTrue(scheduler.RegisterTask(new Task("script", new TaskTrigger(0, null, 100), new PooledThread() {
            public void run() {
                running = true;
                runs.release();
                running = false;
            }
        })));
        // Taken before the start: three runs at 100 ms, the first one interval in, need at least 3
        // × 100 = 300 ms.
        long t0 = System.nanoTime();
        scheduler.startScheduler();
        try {
            assertTrue(runs.tryAcquire(3, 2, TimeUnit.SECONDS));
            // three runs, the first one interval after the start
            assertTrue(System.nanoTime() - t0 >= 300000000L);
        } finally {
            // destroy in finally stops the scheduler and its pool even when an assert fails.
            scheduler.destroy();
        }
    }

    @Test
    public void schedulerRunsAgainAfterStopAndStart() throws Exception {
        final Semaphore runs = new Semaphore(0);
        TaskScheduler3 scheduler = new TaskScheduler3(false, 2);
        assertTrue(scheduler.RegisterTask(new Task("script", new TaskTrigger(0, null, 50), new PooledThread() {
            public void run() {
                running = true;
                runs.release();
                running = false;
            }
        })));
        try {
            scheduler.startScheduler();
            assertTrue(runs.tryAcquire(2, TimeUnit.SECONDS));
            scheduler.stopScheduler();
            scheduler.startScheduler();
            assertTrue(scheduler.isStarted());
            // Drops permits from runs before the stop, so only runs after the restart are counted.
            runs.drainPermits();
            assertTrue(runs.tryAcquire(3, 2, TimeUnit.SECONDS));
        } finally {
            scheduler.destroy();
        }
    }
}
