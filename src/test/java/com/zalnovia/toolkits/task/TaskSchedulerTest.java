package com.zalnovia.toolkits.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskSchedulerTest {

    /**
     * A fixed date with milliseconds zeroed, so each tick lands on an exact second of the chosen
     * time of day.
     */
    private static long at(int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, hour, minute, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void dailyTaskRunsOnceInItsMinute() throws Exception {
        final Semaphore runs = new Semaphore(0);
        // Never started: ticks are fed by calling actionPerformed directly with chosen times.
        TaskScheduler scheduler = new TaskScheduler(false, 2, false);
        // Due at 02:13.
        TaskTrigger daily = new TaskTrigger(TaskTrigger.TASK_TRIGGER_DAILY, new TaskTime(2000, 1, 1, 2, 13, 0), 1);
        assertTrue(scheduler.RegisterTask(new Task("snapshot", daily, new PooledThread() {
            public void run() {
                runs.release();
            }
        })));
        try {
            // one tick a second: the first tick within seconds 0-20 decides the minute, a tick
            // after second 20 re-arms the trigger
            scheduler.actionPerformed(at(2, 12, 5));
            scheduler.actionPerformed(at(2, 12, 30));
            scheduler.actionPerformed(at(2, 13, 5));
            // The task runs on the pool, so the run is awaited rather than checked at once.
            assertTrue(runs.tryAcquire(5, TimeUnit.SECONDS));
            // later ticks in the same minute do not fire again, nor does the next minute
            scheduler.actionPerformed(at(2, 13, 9));
            scheduler.actionPerformed(at(2, 13, 30));
            scheduler.actionPerformed(at(2, 14, 5));
            // Half a second gives any wrongly launched run time to show.
            assertFalse(runs.tryAcquire(500, TimeUnit.MILLISECONDS));
            assertEquals(1, scheduler.getTaskCount());
        } finally {
            scheduler.destroy();
        }
    }

    @Test
    public void schedulerRunsAgainAfterStopAndStart() throws Exception {
        final Semaphore runs = new Semaphore(0);
        TaskScheduler scheduler = new TaskScheduler(false, 2, false);
        TaskTrigger everySecond = new TaskTrigger(TaskTrigger.TASK_TRIGGER_SECONDLY, null, 1);
        assertTrue(scheduler.RegisterTask(new Task("secondly", everySecond, new PooledThread() {
            public void run() {
                runs.release();
            }
        })));
        try {
            scheduler.startScheduler();
            // Stopped straight after starting; the restart must bring the timer back.
            scheduler.stopScheduler();
            scheduler.startScheduler();
            assertTrue(scheduler.isStarted());
            // Two runs within 5 seconds need the timer ticking again after the restart.
            assertTrue(runs.tryAcquire(2, 5, TimeUnit.SECONDS));
        } finally {
            scheduler.destroy();
        }
    }
}
