/*
 * On the server only, asks DailyStatsManager to persist the analog day for the current time with
 * milliseconds cleared; any exception is discarded and the running flag is cleared afterwards.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class DailyRollTask extends PooledThread {
    public void run() {
        running = true;

        try {
            if (Starter.isServer()) {
                Calendar latestDay = Calendar.getInstance();
                latestDay.set(Calendar.MILLISECOND, 0);
                DailyStatsManager.getInstance().persistAnalogDay(latestDay);
            }
        }
        catch (Exception x) {
        }

        running = false;
    }
}
