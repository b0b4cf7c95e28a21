/*
 * On the server only, asks DailyStatsManager to reset its records for the current time; exceptions
 * are discarded.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class DailyStatTask extends PooledThread {

    public void run() {
        running = true;

        try {
            if (Starter.isServer()) {
                // Unlike the sibling tasks, the milliseconds are not cleared here.
                Calendar latestDay = Calendar.getInstance();
                DailyStatsManager.getInstance().resetRecords(latestDay);
            }
        }
        catch (Exception x) {
        }

        running = false;
    }


}
