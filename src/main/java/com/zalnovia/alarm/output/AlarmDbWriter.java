/*
 * Runs SQL commands on a background thread. Each TimedValue's text is executed against every
 * configured database. enqueue adds items to pending under the lock. run calls flush(false) about
 * every 10 ms, and this writes only items older than 15 seconds. shutdown stops the loop, waits
 * for the thread to end, and then writes everything left with flush(true). A failing command is
 * ignored, and the rest of the batch still runs.
 */
package com.zalnovia.alarm.output;

import com.zalnovia.alarm.model.TimedValue;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.CriticalSection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class AlarmDbWriter extends Thread {
    public ArrayList pending = null;
    public ArrayList batch = null;
    volatile boolean running = false;
    boolean flushing = false;
    public CriticalSection lock = null;

    public AlarmDbWriter() {
        this.lock = new CriticalSection();
        this.pending = new ArrayList();
        this.batch = new ArrayList();
        this.running = true;
    }

    public void startWorker() {
        this.start();
    }

    @Override
    public void run() {
        while(this.running) {
            if (!this.flushing) {
                this.flush(false);
            }

            try {
                this.sleep(10L);
            } catch (InterruptedException e) {
            }

            if (!this.running) {
                return;
            }
        }

    }

    public void enqueue(TimedValue value) {
        this.lock.enter();
        this.pending.add(value);
        this.lock.leave();
    }

    /**
     * Items move from pending to batch while the lock is held. The database work runs after the
     * lock is left, so enqueue does not wait on SQL execution.
     */
    public synchronized void flush(boolean all) {
        if (this.pending.size() != 0) {
            this.flushing = true;
            Object pendingConnection = null;
            Object pendingDb = null;
            Object pendingItem = null;
            Object pendingCommand = null;
            this.batch.clear();
            long now = System.currentTimeMillis();
            this.lock.enter();
            Iterator iterator = this.pending.iterator();

            while(iterator.hasNext()) {
                try {
                    TimedValue item = (TimedValue)iterator.next();
                    // The age is compared in whole seconds using integer division. An item 16000
                    // ms old gives 16 and is taken, while one 15999 ms old gives 15 and waits for
                    // a later pass.
                    if (all) {
                        this.batch.add(item);
                        iterator.remove();
                    } else if ((now - item.timeMillis) / 1000L > 15L) {
                        // only entries older than 15 seconds are written
                        this.batch.add(item);
                        iterator.remove();
                    }
                } catch (Exception e) {
                }
            }

            this.lock.leave();
            if (this.batch.size() > 0) {
                // each configured database is marked by one bit
                for(int dbIndex = 0; dbIndex < 4; ++dbIndex) {
                    DBFactory.getInstance();
                    // Bit dbIndex of configedDB selects the database. A value of 5, binary 101,
                    // sends the batch to indexes 0 and 2.
                    if ((DBFactory.configedDB & 1 << dbIndex) != 0) {
                        Connection connection;
                        // When no free connection is returned, that database is skipped. The batch
                        // is still cleared afterwards, so those items are never sent there.
                        if ((connection = DBFactory.getInstance().pdb.getFreeConnection(dbIndex, "AlarmCheck")) != null) {
                            ConnectedDB connectedDb = new ConnectedDB(connection);
                            Iterator batchIterator = this.batch.iterator();

                            while(batchIterator.hasNext()) {
                                TimedValue item = (TimedValue)batchIterator.next();

                                try {
                                    connectedDb.executeCommand(item.text);
                                } catch (SQLException e) {
                                }
                            }

                            connectedDb.close();
                        }
                    }
                }
            }

            this.batch.clear();
            this.flushing = false;
        }
    }

    public void shutdown() {
        // Clearing running lets run return after its current sleep. Waiting until the thread has
        // ended keeps the final flush(true) from running alongside a worker pass.
        this.running = false;

        while(this.isAlive()) {
            try {
                this.sleep(10L);
            } catch (InterruptedException e) {
            }
        }

        this.flush(true);
    }
}
