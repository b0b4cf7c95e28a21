package com.zalnovia.toolkits.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CycleTaskSchedulerTest {

    @Test
    public void oneShotTaskRunsOnceAndIsDropped() throws Exception {
        final Semaphore runs = new Semaphore(0);
        CycleTaskScheduler scheduler = CycleTaskScheduler.getInstance();
        // The scheduler is a shared singleton, so the task is unregistered in finally whatever the
        // asserts do.
        assertTrue(scheduler.RegisterTask(new Task("once", new TaskTrigger(TaskTrigger.TASK_TRIGGER_ONCE, null, 50),
                new PooledThread() {
                    public void run() {
                        running = true;
                        runs.release();
                        running = false;
                    }
                })));
        try {
            assertTrue(runs.tryAcquire(2, TimeUnit.SECONDS));
            // several intervals pass
            Thread.sleep(600);
            assertEquals(0, runs.availablePermits());
            // The one-shot task is gone after its run; this expects no other task in the
            // singleton.
            assertEquals(0, scheduler.getTaskCount());
        } finally {
            scheduler.UnregisterTask("once");
        }
    }
}
