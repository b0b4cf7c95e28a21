package com.zalnovia.toolkits.threadpool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolTest {

    @Test
    public void destroyEndsWorkersThatWereRunningATask() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final Thread[] worker = new Thread[1];
        // One worker, so the task below occupies the whole pool.
        ThreadPool pool = new ThreadPool(1, false);
        pool.run(new PooledThread() {
            public void run() {
                running = true;
                worker[0] = Thread.currentThread();
                started.countDown();
                // Busy-waits 300 ms and never checks the interrupt flag.
                long end = System.currentTimeMillis() + 300;
                // a task that does not stop on interrupt
                while (System.currentTimeMillis() < end) {
                    Thread.yield();
                }
                running = false;
            }
        });
        // destroy only after the task has started, so it meets a busy worker.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.destroy();
        // the worker finishes its task, then exits instead of waiting in the idle pool
        worker[0].join(3000);
        assertFalse(worker[0].isAlive());
    }
}
