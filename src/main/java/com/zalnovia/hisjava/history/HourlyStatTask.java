/*
 * On the server only, asks DailyStatsManager to persist the device day for the current time,
 * milliseconds cleared; exceptions are discarded.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class HourlyStatTask extends PooledThread {
    public void run() {
        running = true;

        try {
            if (Starter.isServer()) {
                Calendar latestDay = Calendar.getInstance();
                latestDay.set(Calendar.MILLISECOND, 0);
                DailyStatsManager.getInstance().persistDeviceDay(latestDay);
            }
        }
        catch (Exception x) {
        }

        running = false;
    }
}
