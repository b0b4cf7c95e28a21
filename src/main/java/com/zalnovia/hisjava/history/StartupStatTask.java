/*
 * Without any server check, asks DailyStatsManager to save stats for the current time with
 * milliseconds cleared; exceptions are discarded.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class StartupStatTask extends PooledThread {
    public void run() {
        running = true;

        try {
            Calendar latestDay = Calendar.getInstance();
            latestDay.set(Calendar.MILLISECOND, 0);
            DailyStatsManager.getInstance().saveStats(latestDay);
        }
        catch (Exception x) {
        }

        running = false;
    }
}
