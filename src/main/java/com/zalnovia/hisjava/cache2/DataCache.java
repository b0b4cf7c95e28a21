/*
 * Buffers four streams of history input in maps keyed by time bucket: device samples, a second
 * device-sample stream, keyed status samples and ItemDetails records. Each map has its own
 * CriticalSection and counter. Producers call the add methods, and a background FlushMonitor
 * thread polls the counters and the last-flush times. When a stream is due, the monitor runs that
 * stream's reusable flush task, which drains the map under its lock and hands the snapshot to the
 * matching write method. Writers send each bucket to HistoryCache for each database whose bit is
 * set in configedDB, then append unflagged entries to little-endian binary files under dirA or
 * dirB. flushAll stops the monitor, waits for running tasks and writes what remains to the files
 * only.
 */
package com.zalnovia.hisjava.cache2;

import com.zalnovia.hisjava.ActivityTracker;
import com.zalnovia.hisjava.ConsoleLog;
import com.zalnovia.hisjava.HisConfig;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.KeyedSample;
import com.zalnovia.hisjava.cache.StatusSample;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache.TimedValue;
import com.zalnovia.hisjava.structure.ItemDetails;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * DataCache - in-memory staging cache for history data.
 * <p>
 * Samples and records are collected into time-keyed buckets (DeviceBucket,
 * TimeBucket, RecordBatch) protected by CriticalSection locks, then
 * periodically drained to the configured databases through HistoryCache
 * and to binary cache files under data/cache/A and data/cache/B.
 * <p>
 * Four flush task types are managed independently:
 * <ul>
 * <li>BucketFlushTask - device samples from addBucketEntry</li>
 * <li>AckFlushTask - device samples from addAckEntry</li>
 * <li>SeriesFlushTask - keyed status samples</li>
 * <li>RecordFlushTask - ItemDetails records</li>
 * </ul>
 * A FlushMonitor thread checks trigger conditions (entry count or idle time)
 * every 200ms and submits eligible tasks to a shared ExecutorService. For large
 * buckets, work is split across parallel threads.
 * <p>
 * Singleton: one DataCache instance per process.
 */
public class DataCache {
    /**
     * Created lazily by getInstance. The constructor starts the FlushMonitor thread, so the first
     * getInstance call also starts background flushing.
     */
    public static DataCache instance = null;

    /**
     * Runs the four reusable flush tasks submitted by FlushMonitor. flushAll shuts it down and
     * waits for it to terminate before the final drains.
     */
    ExecutorService taskPool = null;
    /**
     * primaryPool runs database write tasks for addBucketEntry buckets (bg true). secondaryPool
     * runs those for addAckEntry buckets (bg false), and seriesPool runs those for status-sample
     * buckets. All are cached pools that create threads as parallel tasks need them.
     */
    ExecutorService primaryPool = null, secondaryPool = null, seriesPool = null, ackPool = null;
    /**
     * One lock per map. Each add and drain method holds the matching lock for its whole map
     * update, so a drain never sees a half-added sample and an add never lands in a bucket that is
     * being moved out.
     */
    CriticalSection bucketLock = null, seriesLock = null, ackLock = null, recordLock = null;
    /**
     * These counters count samples or records, not keys or buckets: ten samples for one device add
     * ten. Each is reset to zero by its drain method and compared against its limit by
     * FlushMonitor.
     */
    int bucketCount = 0, ackCount = 0, seriesCount = 0, recordCount = 0;

    public static String dirA;
    /**
     * Cache file directories: dirA holds files for the KIND_ZERO side and dirB for the KIND_ONE
     * side. Both are built from the project path when the class loads and end with a slash, so a
     * file prefix and date can be appended directly.
     */
    public static String dirB = JRDBSet.getInstance().ProjectPath + "/data" + "/cache" + "/B/";

    static
    {
        dirA = JRDBSet.getInstance().ProjectPath + "/data" + "/cache" + "/A/";
    }

    /**
     * Flag bit indexes. KIND_ZERO goes with configedDB bit 0, dirA and HistoryCache index 0, and
     * KIND_ONE with bit 1, dirB and index 1. For example, isFlag(KIND_ONE) tests mask 2.
     */
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    /**
     * Number of partitions for a bucket with more than 3000 keys. The constructor replaces it with
     * HisConfig.getMaxConn(), so the initial 2 only holds before the instance exists. A value of 1
     * or less keeps every bucket on the unsplit path.
     */
    public static int parallelism = 2;

    // Time-bucketed data storage
    HashMap bucketMap = new HashMap();
    /**
     * Each map is keyed by the long from DateUtils.bucketKey (seriesKey for seriesMap), so all
     * samples whose times give the same key share one bucket object until the next drain.
     */
    HashMap ackMap = new HashMap();
    HashMap seriesMap = new HashMap();
    HashMap recordMap = new HashMap();
    /**
     * Plain id-to-int store used by putValue and getValue. It is guarded by valueLock and is not
     * drained or flushed.
     */
    HashMap valueMap = new HashMap();
    CriticalSection valueLock = null;

    // Flush coordinator
    FlushMonitor monitor = null;
    /**
     * One task object per stream, reused on every flush. Its running flag is what keeps
     * FlushMonitor from submitting the same stream again while a flush of it is still in progress.
     */
    BucketFlushTask bucketFlushTask = null;
    AckFlushTask ackFlushTask = null;
    SeriesFlushTask seriesFlushTask = null;
    RecordFlushTask recordFlushTask = null;

    // Last flush timestamps (for idle-time trigger detection)
    long seriesFlushTime = System.currentTimeMillis(), bucketFlushTime = System.currentTimeMillis();
    /**
     * Set at construction, so the idle trigger cannot fire until one idle period after start.
     * Afterwards each is reset at the start of its write method, but only when a flush task calls
     * it (primary false), not during flushAll.
     */
    long ackFlushTime = System.currentTimeMillis(), recordFlushTime = System.currentTimeMillis();

    /**
     * Counts above which FlushMonitor flushes a stream at once, without waiting for the idle
     * period. They are read once from HisConfig when the class loads, so later config changes do
     * not affect them.
     */
    public static int bucketLimit;
    public static int ackLimit;
    public static int seriesLimit;
    public static int recordLimit;

    /**
     * Idle periods in milliseconds, measured from the last flush of the stream. Once one is
     * exceeded and entries are pending, the stream is flushed on the next 200 ms poll. With 5000,
     * entries wait at most about 5.2 s after the previous flush.
     */
    public static int bucketIdleMs;
    public static int ackIdleMs;
    public static int seriesIdleMs;
    public static int recordIdleMs;

    static
    {
        bucketLimit = HisConfig.getInstance().getMaxSnap();
        ackLimit = HisConfig.getInstance().getMaxEnergy();
        seriesLimit = HisConfig.getInstance().getMaxDigit();
        recordLimit = HisConfig.getInstance().getMaxEvent();

        bucketIdleMs = HisConfig.getInstance().getMaxSnapTime();
        ackIdleMs = HisConfig.getInstance().getMaxEnergyTime();
        seriesIdleMs = HisConfig.getInstance().getMaxDigitTime();
        recordIdleMs = HisConfig.getInstance().getMaxEventTime();
    }

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * Pools, locks and tasks are all assigned before the monitor starts, so the monitor thread
     * never reads a null task or lock field.
     */
    private DataCache() {
        primaryPool = Executors.newCachedThreadPool();
        secondaryPool = Executors.newCachedThreadPool();
        seriesPool = Executors.newCachedThreadPool();
        ackPool = Executors.newCachedThreadPool();
        taskPool = Executors.newCachedThreadPool();
        // Overrides the static default, which affects every later split in writeBucketAll and
        // writeSeriesAll.
        parallelism = HisConfig.getInstance().getMaxConn();

        bucketLock = new CriticalSection();
        seriesLock = new CriticalSection();
        ackLock = new CriticalSection();
        recordLock = new CriticalSection();
        valueLock = new CriticalSection();

        bucketFlushTask = new BucketFlushTask();
        ackFlushTask = new AckFlushTask();
        seriesFlushTask = new SeriesFlushTask();
        recordFlushTask = new RecordFlushTask();

        monitor = new FlushMonitor();
        monitor.start();
    }

    /** Stops the flush monitor and drains all pending data to disk (blocking). */
    public void flushAll() {
        // Cleared before shutting down taskPool so the monitor cannot submit a task to a pool that
        // no longer accepts work. The monitor notices within one 200 ms sleep, and the wait loop
        // ends when the thread exits.
        monitor.keepRunning = false;
        while (monitor.isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {}
        }
        // Lets tasks already submitted finish their drain and write. The final drains below then
        // pick up only what arrived after those drains.
        taskPool.shutdown();
        while (!taskPool.isTerminated()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {}
        }

        // Passing true sends each stream to the file writers only, skipping HistoryCache, and
        // leaves the flush timestamps unchanged. The four streams are written one after another on
        // the calling thread.
        writeBuckets(drainBuckets(), true);
        writeDailyBuckets(drainAcks(), true);
        writeSeries(drainSeries(), true);
        writeRecords(drainRecords(), true);
    }

    /**
     * Adds a device sample to the time-aligned bucket.
     * Thread-safe: acquires bucketLock. Sample is routed to the bucket
     * matching its timestamp via DateUtils.bucketKey(). Sets overflow flag
     * when count exceeds bucketLimit.
     *
     * @param entry A TimedSample (key + timestamp + value)
     */
    public void addBucketEntry(TimedSample entry) {
        bucketLock.enter();

        // The sample keeps its absolute time. writeBucketFile later stores it as an offset from
        // this key.
        long bucket_key = DateUtils.bucketKey(entry.time);
        DeviceBucket bucket = (DeviceBucket)bucketMap.get(bucket_key);
        if (bucket == null) {
            bucket = new DeviceBucket();
            bucketMap.put(bucket_key, bucket);
        }
        bucket.addSample(entry);
        bucketCount++;

        // The comparison is strictly greater: with bucketLimit 1000, the 1001st sample sets the
        // flag. It stays set until drainBuckets resets it.
        if(bucketCount > bucketLimit){
            overflowed = true;
        }

        bucketLock.leave();
    }

    /**
     * Adds a device sample to the ack bucket.
     * Thread-safe: acquires ackLock. Bucketed by the same time-alignment
     * as regular buckets but stored in a separate map.
     *
     * @param entry A TimedSample (key + timestamp + value)
     */
    public void addAckEntry(TimedSample entry) {
        ackLock.enter();

        // Uses the same bucketKey alignment as addBucketEntry. This stream keeps its own counter
        // and does not touch the overflowed flag.
        long bucket_key = DateUtils.bucketKey(entry.time);
        DeviceBucket bucket = (DeviceBucket)ackMap.get(bucket_key);
        if (bucket == null) {
            bucket = new DeviceBucket();
            ackMap.put(bucket_key, bucket);
        }
        bucket.addSample(entry);
        ackCount++;

        ackLock.leave();
    }

    /**
     * A second put for the same id replaces the earlier value.
     */
    public void putValue(int caseId, int value) {
        valueLock.enter();
        valueMap.put(caseId, value);
        valueLock.leave();
    }

    /** Returns the stored value for the id, or -1 if none is stored. */
    public int getValue(int caseId) {
        int result = -1;
        valueLock.enter();
        // Because absence is reported as -1, a stored value of -1 cannot be told apart from an id
        // that was never stored.
        if (valueMap.containsKey(caseId)) {
            result = ((Integer)valueMap.get(caseId)).intValue();
        }
        valueLock.leave();
        return result;
    }

    /**
     * Adds a keyed status sample to the time-bucketed series accumulator.
     * Thread-safe: acquires seriesLock. Bucketed via DateUtils.seriesKey().
     *
     * @param entry A KeyedSample (key + time + value)
     */
    public void addSeriesEntry(KeyedSample entry) {
        seriesLock.enter();

        // The new TimeBucket takes series_key as its baseTime, so every sample added to it is
        // stored as an offset from that key, not as an absolute time.
        long series_key = DateUtils.seriesKey(entry.time);

        TimeBucket seriesBucket = (TimeBucket)seriesMap.get(series_key);
        if (seriesBucket == null) {
            seriesBucket = new TimeBucket(series_key);
            seriesMap.put(series_key, seriesBucket);
        }
        seriesBucket.addSample(entry);
        seriesCount++;

        seriesLock.leave();
    }

    /**
     * Adds a record to the pending batch.
     * Thread-safe: acquires recordLock. Each ItemDetails is wrapped in a
     * FlaggedRecord and added to the RecordBatch of its time bucket.
     *
     * @param record An ItemDetails record
     */
    public void addRecordEntry(ItemDetails record) {
        recordLock.enter();

        // Records use bucketKey, the same alignment as device samples, applied to the record's own
        // timestamp.
        long record_key = DateUtils.bucketKey(record.timestamp);
        RecordBatch batch = (RecordBatch)recordMap.get(record_key);
        if (batch == null) {
            batch = new RecordBatch();
            recordMap.put(record_key, batch);
        }
        // The FlaggedRecord wrapper starts with no flag bits set, so both file sides treat the
        // record as pending.
        batch.add(new FlaggedRecord(record));
        recordCount++;

        recordLock.leave();
    }

    /**
     * Moves all accumulated device bucket data into a new map.
     * Acquires bucketLock, takes a snapshot of every bucket, removes it
     * from the cache and resets the counter and overflow flag. The returned
     * HashMap can be processed without holding the lock (used by the flush task).
     *
     * @return A HashMap of bucket timestamp to DeviceBucket snapshot
     */
    public HashMap drainBuckets() {
        HashMap drained = new HashMap();

        bucketLock.enter();

        try {
            Set set = this.bucketMap.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry)iter.next();

                DeviceBucket bucket = (DeviceBucket)me.getValue();

                // snapshot moves each device's samples into a new FlaggedDeviceSamples with zero
                // flags and empties the original lists. The drained copy is then independent of
                // later adds.
                DeviceBucket new2 = bucket.snapshot();
                drained.put((Long)me.getKey(), new2);

                // Removes the now-empty bucket, so the next sample for this key creates a fresh
                // DeviceBucket.
                iter.remove();
            }
        } catch (Exception e) {
            if (HisConfig.debugMode) {
                ConsoleLog.log("dumpSnap Error:" + e);
            }
        } finally {
            // The finally block resets the counter and the overflow flag and releases the lock
            // whether or not the loop completed.
            bucketCount = 0;
            overflowed = false;
            bucketLock.leave();
        }

        return drained;
    }

    /**
     * Performs the same move as drainBuckets for status samples. Each snapshot keeps the bucket's
     * baseTime, so the stored offsets still refer to the right key.
     */
    public synchronized HashMap drainSeries() {
        HashMap drained = new HashMap();

        seriesLock.enter();

        Iterator iter = seriesMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            TimeBucket bucket = (TimeBucket)me.getValue();

            TimeBucket new2 = bucket.snapshot();
            drained.put((Long)me.getKey(), new2);

            iter.remove();
        }
        seriesCount = 0;

        seriesLock.leave();

        return drained;
    }

    /**
     * Moves the ack buckets out the same way and resets ackCount. The overflow flag belongs only
     * to the addBucketEntry stream and is left alone.
     */
    public HashMap drainAcks() {
        HashMap drained = new HashMap();

        ackLock.enter();

        Iterator iter = ackMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            DeviceBucket bucket = (DeviceBucket)me.getValue();

            DeviceBucket new2 = bucket.snapshot();
            drained.put((Long)me.getKey(), new2);

            iter.remove();
        }

        ackCount = 0;

        ackLock.leave();

        return drained;
    }

    public HashMap drainRecords() {
        HashMap drained = new HashMap();

        recordLock.enter();

        Iterator iter = recordMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            RecordBatch bucket = (RecordBatch)me.getValue();
            // copyAndClear clones the list shallowly, so the drained batch holds the same
            // FlaggedRecord objects, and any flag bits already set on them carry over.
            RecordBatch new2 = bucket.copyAndClear();

            drained.put((Long)me.getKey(), new2);
            iter.remove();
        }

        recordCount = 0;
        recordLock.leave();

        return drained;
    }

    /**
     * Writes all drained buckets for each configured database target.
     * For each bucket timestamp:
     * 1. Unless primary is set: hands the bucket to HistoryCache.saveSnapshot()
     *    (split into parallel write tasks for large buckets)
     * 2. Writes the bucket to the cache files under dirA / dirB
     * Clears each bucket after writing to free memory.
     *
     * @param primary true when called from flushAll (file writes only, flush time not updated)
     */
    public void writeBuckets(HashMap bucketmap, boolean primary) {
        // Here primary means "called from flushAll" (file writes only). It is not the A/B choice
        // made by the parameter of the same name in writeBucketFile.
        if (!primary) {
            bucketFlushTime = System.currentTimeMillis();
        }

        boolean pDB = false;
        boolean sDB = false;

        // configedDB bit 0 enables the A side and bit 1 the B side. For example, 3 enables both, 1
        // only A and 2 only B. With neither bit set, nothing is written to databases or files.
        if ((DBFactory.getInstance().configedDB & 1) != 0) {
            pDB = true;
        }

        if ((DBFactory.getInstance().configedDB & (1 << 1)) != 0) {
            sDB = true;
        }

        if (!pDB && !sDB) {
            return;
        }

        Set set = bucketmap.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            long bucket_key = ((Long)me.getKey()).longValue();
            DeviceBucket bucket = (DeviceBucket)me.getValue();

            if (primary) {
                if(pDB)
                    writeBucketFile(bucket_key, bucket, true);
                if(sDB)
                    writeBucketFile(bucket_key, bucket, false);
            } else {
                // writeBucketAll waits on all its tasks before returning, so the file writes start
                // only after the database writes end. The file writers skip any entry whose flag
                // bit for their side is set at that point.
                writeBucketAll(bucket_key, bucket, pDB, sDB, true);
                if(pDB)
                    writeBucketFile(bucket_key, bucket, true);
                if(sDB)
                    writeBucketFile(bucket_key, bucket, false);
            }

            // Empties every sample list and the bucket's map. iter.remove also empties the
            // caller's map, so the map passed in is empty after this loop.
            bucket.clear();

            iter.remove();
        }
    }

    /**
     * Sends one bucket to HistoryCache.saveSnapshot for each enabled side and blocks until all of
     * those writes finish. Large buckets are cut into parallelism partitions per side; otherwise
     * one task per side runs, or, with a single side, the call runs on the current thread.
     */
    void writeBucketAll(long bucket_key, DeviceBucket bucket, boolean pDB, boolean sDB, boolean bg) {
        if(!pDB && !sDB)
            return;

        int threadCount = 1;
        // The threshold counts device keys, not samples. 3001 devices with one sample each are
        // split; 10 devices with many samples each are not.
        if (bucket.deviceSamples.size() > 3000) {
            threadCount = parallelism;
        }

        DeviceBucketWriteTask[] aTask = null;
        // bg true (regular buckets) uses primaryPool and false (ack buckets) uses secondaryPool.
        // bg is also passed on to saveSnapshot.
        ExecutorService pool = (bg) ? this.primaryPool : secondaryPool;

        if (threadCount > 1) {
            if(pDB && sDB){
                DeviceBucket[] lb = null;
                DeviceBucket[] rb = null;

                // Splits twice so the A and B task sets each get their own partition maps. The two
                // calls iterate the same unmodified HashMap in the same order, so lb[i] and rb[i]
                // hold the same keys. Every partition shares its FlaggedDeviceSamples objects with
                // bucket.
                lb = splitBucket(bucket, threadCount);
                rb = splitBucket(bucket, threadCount);

                aTask = new DeviceBucketWriteTask[threadCount * 2];

                Future[] futures = new Future[threadCount * 2];

                for (int i = 0; i < threadCount; i++) {
                    aTask[i] = new DeviceBucketWriteTask(bucket_key, lb[i], true, bg);
                    futures[i] = pool.submit(aTask[i]);
                }

                for (int i = 0; i < threadCount; i++) {
                    aTask[i + threadCount] = new DeviceBucketWriteTask(bucket_key, rb[i], false, bg);
                    futures[i + threadCount] = pool.submit(aTask[i + threadCount]);
                }

                // Blocks until every task has completed. An exception from one task is swallowed
                // and the loop keeps waiting for the rest.
                for (int ix = 0; ix < (threadCount * 2); ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }

                // Clearing the partition maps drops only their references. The shared sample lists
                // stay in bucket for the file writes that follow in writeBuckets.
                for (int i = 0; i < threadCount; i++) {
                    lb[i].deviceSamples.clear();
                    lb[i].deviceSamples = null;
                    lb[i] = null;

                    rb[i].deviceSamples.clear();
                    rb[i].deviceSamples = null;
                    rb[i] = null;
                }
            }
            else{
                DeviceBucket[] lb = null;

                lb = splitBucket(bucket, threadCount);

                aTask = new DeviceBucketWriteTask[threadCount];

                Future[] futures = new Future[threadCount];

                for (int i = 0; i < threadCount; i++) {
                    // shard true maps to HistoryCache index 0 (A side), so with only B enabled
                    // every partition goes to index 1.
                    aTask[i] = new DeviceBucketWriteTask(bucket_key, lb[i], pDB?true:false, bg);
                    futures[i] = pool.submit(aTask[i]);
                }

                for (int ix = 0; ix < (threadCount); ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }

                for (int i = 0; i < threadCount; i++) {
                    lb[i].deviceSamples.clear();
                    lb[i].deviceSamples = null;
                    lb[i] = null;
                }
            }

        } else {

            if(pDB && sDB){
                aTask = new DeviceBucketWriteTask[2];
                Future[] futures = new Future[2];

                // Both tasks read the same unsplit bucket at the same time, one per side.
                aTask[0] = new DeviceBucketWriteTask(bucket_key, bucket, true, bg);
                aTask[1] = new DeviceBucketWriteTask(bucket_key, bucket, false, bg);

                futures[0] = pool.submit(aTask[0]);
                futures[1] = pool.submit(aTask[1]);

                for (int ix = 0; ix < 2; ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }
            }
            else{
                // With one side enabled and no split, saveSnapshot runs on the calling thread and
                // no pool is used.
                if(pDB)
                    HistoryCache.getInstance().saveSnapshot(bucket_key, bucket, 0, bg);
                if(sDB)
                    HistoryCache.getInstance().saveSnapshot(bucket_key, bucket, 1, bg);
            }
        }
    }

    /**
     * Distributes the bucket's device entries across threadCount new DeviceBuckets in iteration
     * order, each holding at most partitionSize keys. With 3001 keys and threadCount 2,
     * partitionSize is ceil(3001/2) = 1501, so the partitions hold 1501 and 1500 keys.
     */
    DeviceBucket[] splitBucket(DeviceBucket bucket, int threadCount) {
        DeviceBucket[] buckets = new DeviceBucket[threadCount];
        int bucket_idx = 0;

        int partitionSize = (int)Math.ceil((double)bucket.deviceSamples.size() / threadCount);
        DeviceBucket thisBucket = null;
        int samples_cnt = 0;

        Set sampleSet = bucket.deviceSamples.entrySet();
        Iterator sampleIter = sampleSet.iterator();
        while (sampleIter.hasNext()) {
            // A new partition begins every partitionSize keys: keys 0, 1501, 3002 and so on in the
            // example above.
            if ((samples_cnt % partitionSize) == 0) {
                buckets[bucket_idx] = new DeviceBucket();
                thisBucket = buckets[bucket_idx];
                bucket_idx++;
            }

            Map.Entry sampleEntry = (Map.Entry)sampleIter.next();
            int sampleKey = ((Integer)sampleEntry.getKey()).intValue();
            FlaggedDeviceSamples samples = (FlaggedDeviceSamples)sampleEntry.getValue();

            thisBucket.deviceSamples.put(sampleKey, samples);
            samples_cnt++;
        }
        // Fills any slots no key reached with empty buckets, so callers can dereference every
        // element. For example, 3001 keys into 2000 slots gives partitionSize 2 and 1501 filled
        // slots.
        for (; bucket_idx < threadCount; bucket_idx++) {
            buckets[bucket_idx] = new DeviceBucket();
        }

        return buckets;
    }

    /**
     * Appends one side's unflagged device entries to that side's daily file. Each entry is written
     * as a marker byte, the int key and the sample count, followed by one int time offset and one
     * float per sample, all little-endian.
     */
    void writeBucketFile(long bucket_key, DeviceBucket bucket, boolean primary){
        // Returns before touching the file when ActivityTracker reports this side offline. The
        // in-memory bucket is still cleared afterwards by the caller.
        if(ActivityTracker.isOffline(primary)){
            return;
        }
        if(bucket.deviceSamples.entrySet().size()==0){
            return;
        }

        // If every entry already carries this side's flag bit, there is nothing to append, so the
        // file is not opened or created.
        boolean allRecorded = true;
        Iterator sIter = bucket.deviceSamples.entrySet().iterator();
        while(sIter.hasNext()){
            Map.Entry sEntry = (Map.Entry)sIter.next();
            FlaggedDeviceSamples fds = (FlaggedDeviceSamples)sEntry.getValue();
            if(!fds.isFlag(primary? DataCache.KIND_ZERO:DataCache.KIND_ONE)){
                allRecorded = false;
                break;
            }
        }
        if(allRecorded){
            return;
        }

        RandomAccessFile raf = null;
        FileLock lock = null;

        // The file name uses the bucket key's calendar day in the JVM default time zone, so all
        // buckets from one day append to one file per side.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dt = sdf.format(new Date(bucket_key));

        String filepath = null;
        String filePath2 = null;

        if(primary){
            filepath = dirA + HistoryCache.aPrefix + dt;
            // Fallback name for when the daily file is locked. The millisecond suffix makes two
            // fallbacks from the same side unlikely to collide.
            filePath2 = dirA + HistoryCache.aPrefix + dt + "_" + System.currentTimeMillis();
        }
        else{
            filepath = dirB + HistoryCache.aPrefix + dt;
            filePath2 = dirB + HistoryCache.aPrefix + dt + "_" + System.currentTimeMillis();
        }

        try {
            // If the file is locked, write to a new timestamped file instead
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            // A null lock means the daily file is held elsewhere. Writing then goes to the
            // fallback file, and it proceeds whether or not the second lock is obtained.
            lock = HistoryCache.tryLockFile(raf);
            if (lock == null) {
                raf.close();
                file = new File(filePath2);
                raf = new RandomAccessFile(file, "rw");
                lock = HistoryCache.tryLockFile(raf);
            }
            // Positions at the end so new entries are appended after earlier flushes.
            raf.seek(raf.length());

            Iterator sensorIter = bucket.deviceSamples.entrySet().iterator();
            while (sensorIter.hasNext()) {
                Map.Entry sensorEntry = (Map.Entry)sensorIter.next();
                int sensor_no = ((Integer)sensorEntry.getKey()).intValue();
                FlaggedDeviceSamples deviceSamples = (FlaggedDeviceSamples)sensorEntry.getValue();

                // Entries flagged for this side are left out of the file.
                if (deviceSamples.isFlag(
                        primary ? DataCache.KIND_ZERO : DataCache.KIND_ONE)) {
                    continue;
                }

                ArrayList samples = deviceSamples.samples;

                int sampleCount = samples.size();

                // Sized exactly: 9 header bytes plus 8 per sample. Three samples give 9 + 24 = 33
                // bytes.
                ByteBuffer outputBuffer = ByteBuffer.allocate((1 + 4 + 4) + sampleCount * (4 + 4));
                outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                outputBuffer.position(0);

                outputBuffer.put((byte) 1);
                outputBuffer.putInt(sensor_no);
                outputBuffer.putInt(sampleCount);

                {
                    Iterator<TimedValue> sampleIter = samples.iterator();
                    while (sampleIter.hasNext()) {
                        TimedValue entry = sampleIter.next();
                        // Stores time relative to the bucket key. A sample 90,000 ms after the key
                        // is written as 90000, and the offset must fit in an int (under about 24.8
                        // days).
                        outputBuffer.putInt((int) (entry.timestamp - bucket_key));
                        outputBuffer.putFloat(entry.value);
                    }
                }

                // array() returns the whole backing array, which is exactly filled because of the
                // allocation above.
                byte[] bytes = outputBuffer.array();
                raf.write(bytes);
            }

        } catch (IOException e) {
            // An IOException, including a missing cache directory, is printed and ends this file's
            // write. The finally block still releases the lock and closes the file.
            System.err.println(e);
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (java.io.IOException ie) {}
        }
    }

    /**
     * Same flow as writeBuckets for the ack stream. It differs in three ways: bg false sends
     * database tasks to secondaryPool, files use the ppPrefix name, and only a flush-task call
     * (primary false) updates ackFlushTime.
     */
    public void writeDailyBuckets(HashMap bucketmap, boolean primary){
        if(!primary) {
            ackFlushTime = System.currentTimeMillis();
        }

        boolean pDB = false;
        boolean sDB = false;

        if ((DBFactory.getInstance().configedDB & 1) != 0) {
            pDB = true;
        }

        if ((DBFactory.getInstance().configedDB & (1 << 1)) != 0) {
            sDB = true;
        }

        if (!pDB && !sDB) {
            return;
        }

        Set set = bucketmap.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            long bucket_key = ((Long)me.getKey()).longValue();
            DeviceBucket bucket = (DeviceBucket)me.getValue();

            if (primary) {
                if(pDB)
                    writeDailyBucketFile(bucket_key, bucket, true);
                if(sDB)
                    writeDailyBucketFile(bucket_key, bucket, false);
            } else {
                writeBucketAll(bucket_key, bucket, pDB, sDB, false);
                if(pDB)
                    writeDailyBucketFile(bucket_key, bucket, true);
                if(sDB)
                    writeDailyBucketFile(bucket_key, bucket, false);
            }

            bucket.clear();

            iter.remove();
        }
    }

    /**
     * Writes the same daily little-endian layout as writeBucketFile to a ppPrefix file. It has no
     * ActivityTracker check, so it writes whenever an entry lacks this side's flag bit.
     */
    void writeDailyBucketFile(long bucket_key, DeviceBucket bucket, boolean primary){
        if(bucket.deviceSamples.entrySet().size()==0){
            return;
        }

        boolean allRecorded = true;
        Iterator sIter = bucket.deviceSamples.entrySet().iterator();
        while(sIter.hasNext()){
            Map.Entry sEntry = (Map.Entry)sIter.next();
            FlaggedDeviceSamples fds = (FlaggedDeviceSamples)sEntry.getValue();
            if(!fds.isFlag(primary? DataCache.KIND_ZERO:DataCache.KIND_ONE)){
                allRecorded = false;
                break;
            }
        }
        if(allRecorded){
            return;
        }

        RandomAccessFile raf = null;
        FileLock lock = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dt = sdf.format(new Date(bucket_key));

        String filepath = null;
        String filePath2 = null;

        if(primary){
            filepath = dirA + HistoryCache.ppPrefix + dt;
            filePath2 = dirA + HistoryCache.ppPrefix + dt + "_" + System.currentTimeMillis();
        }
        else{
            filepath = dirB + HistoryCache.ppPrefix + dt;
            filePath2 = dirB + HistoryCache.ppPrefix + dt + "_" + System.currentTimeMillis();
        }

        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            lock = HistoryCache.tryLockFile(raf);
            if (lock == null) {
                raf.close();
                file = new File(filePath2);
                raf = new RandomAccessFile(file, "rw");
                lock = HistoryCache.tryLockFile(raf);
            }
            raf.seek(raf.length());

            Iterator sensorIter = bucket.deviceSamples.entrySet().iterator();
            while (sensorIter.hasNext()) {
                Map.Entry sensorEntry = (Map.Entry)sensorIter.next();
                int sensor_no = ((Integer)sensorEntry.getKey()).intValue();
                FlaggedDeviceSamples deviceSamples = (FlaggedDeviceSamples)sensorEntry.getValue();

                if (deviceSamples.isFlag(
                        primary ? DataCache.KIND_ZERO : DataCache.KIND_ONE)) {
                    continue;
                }

                ArrayList samples = deviceSamples.samples;

                int sampleCount = samples.size();

                ByteBuffer outputBuffer = ByteBuffer.allocate((1 + 4 + 4) + sampleCount * (4 + 4));
                outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                outputBuffer.position(0);

                outputBuffer.put((byte) 1);
                outputBuffer.putInt(sensor_no);
                outputBuffer.putInt(sampleCount);

                {
                    Iterator<TimedValue> sampleIter = samples.iterator();
                    while (sampleIter.hasNext()) {
                        TimedValue entry = sampleIter.next();

                        // The offset from the bucket key is stored as an int, as in
                        // writeBucketFile.
                        outputBuffer.putInt((int) (entry.timestamp - bucket_key));
                        outputBuffer.putFloat(entry.value);
                    }
                }

                byte[] bytes = outputBuffer.array();
                raf.write(bytes);
            }

        } catch (IOException e) {
            System.err.println(e);
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (java.io.IOException ie) {}
        }
    }

    /**
     * Status-sample counterpart of writeBucketAll, calling HistoryCache.saveDigit. All tasks run
     * on seriesPool, and there is no bg argument.
     */
    void writeSeriesAll(long bucket_key, TimeBucket bucket, boolean pDB, boolean sDB) {
        if(!pDB && !sDB)
            return;

        int threadCount = 1;
        // Counts keys in the bucket, not samples, as in writeBucketAll.
        if (bucket.seriesSamples.size() > 3000) {
            threadCount = parallelism;
        }

        TimeBucketWriteTask[] aTask = null;

        if (threadCount > 1) {
            if(pDB && sDB){
                TimeBucket[] lb = null;
                TimeBucket[] rb = null;

                lb = splitSeries(bucket, threadCount);
                // Separate partition sets for A and B. They hold the same keys in the same order
                // and share the FlaggedSeriesSamples objects of bucket.
                rb = splitSeries(bucket, threadCount);

                aTask = new TimeBucketWriteTask[threadCount * 2];

                Future[] futures = new Future[threadCount * 2];

                for (int i = 0; i < threadCount; i++) {
                    aTask[i] = new TimeBucketWriteTask(bucket_key, lb[i], true);
                    futures[i] = seriesPool.submit(aTask[i]);
                }

                for (int i = 0; i < threadCount; i++) {
                    aTask[i + threadCount] = new TimeBucketWriteTask(bucket_key, rb[i], false);
                    futures[i + threadCount] = seriesPool.submit(aTask[i + threadCount]);
                }

                for (int ix = 0; ix < (threadCount * 2); ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }

                // Drops only the partition references. The shared sample lists remain for
                // writeSeriesFile.
                for (int i = 0; i < threadCount; i++) {
                    lb[i].seriesSamples.clear();
                    lb[i].seriesSamples = null;
                    lb[i] = null;

                    rb[i].seriesSamples.clear();
                    rb[i].seriesSamples = null;
                    rb[i] = null;
                }
            }
            else{
                //Single
                TimeBucket[] lb = null;

                lb = splitSeries(bucket, threadCount);

                aTask = new TimeBucketWriteTask[threadCount];

                Future[] futures = new Future[threadCount];

                for (int i = 0; i < threadCount; i++) {
                    aTask[i] = new TimeBucketWriteTask(bucket_key, lb[i], pDB?true:false);
                    futures[i] = seriesPool.submit(aTask[i]);
                }

                for (int ix = 0; ix < (threadCount); ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }

                for (int i = 0; i < threadCount; i++) {
                    lb[i].seriesSamples.clear();
                    lb[i].seriesSamples = null;
                    lb[i] = null;
                }
            }

        } else {

            if(pDB && sDB){
                aTask = new TimeBucketWriteTask[2];
                Future[] futures = new Future[2];

                aTask[0] = new TimeBucketWriteTask(bucket_key, bucket, true);
                aTask[1] = new TimeBucketWriteTask(bucket_key, bucket, false);

                futures[0] = seriesPool.submit(aTask[0]);
                futures[1] = seriesPool.submit(aTask[1]);

                for (int ix = 0; ix < 2; ix++) {
                    try {
                        futures[ix].get();
                    } catch (Exception ie) {}
                }
            }
            else{
                // With one side enabled and no split, saveDigit runs on the calling thread.
                if(pDB)
                    HistoryCache.getInstance().saveDigit(bucket_key, bucket, 0);
                if(sDB)
                    HistoryCache.getInstance().saveDigit(bucket_key, bucket, 1);
            }
        }
    }

    /**
     * Same partitioning as splitBucket. The partitions use the no-argument constructor, so their
     * baseTime is 0; this does not affect the data because sample times are already offsets from
     * the original key.
     */
    TimeBucket[] splitSeries(TimeBucket bucket, int threadCount) {
        TimeBucket[] buckets = new TimeBucket[threadCount];
        int bucket_idx = 0;

        int partitionSize = (int)Math.ceil((double)bucket.seriesSamples.size() / threadCount);
        TimeBucket thisBucket = null;
        int samples_cnt = 0;

        Set sampleSet = bucket.seriesSamples.entrySet();
        Iterator sampleIter = sampleSet.iterator();
        while (sampleIter.hasNext()) {
            if ((samples_cnt % partitionSize) == 0) {
                buckets[bucket_idx] = new TimeBucket();
                thisBucket = buckets[bucket_idx];
                bucket_idx++;
            }

            Map.Entry sampleEntry = (Map.Entry)sampleIter.next();
            int sampleKey = ((Integer)sampleEntry.getKey()).intValue();
            FlaggedSeriesSamples samples = (FlaggedSeriesSamples)sampleEntry.getValue();

            thisBucket.seriesSamples.put(sampleKey, samples);
            samples_cnt++;
        }
        for (; bucket_idx < threadCount; bucket_idx++) {
            buckets[bucket_idx] = new TimeBucket();
        }

        return buckets;
    }

    /**
     * Appends one side's unflagged status samples to a monthly file. Each entry is a marker byte,
     * the int key and the count, followed by an int time offset and a single status byte per
     * sample.
     */
    void writeSeriesFile(long bucket_key, TimeBucket bucket, boolean primary) {
        if(ActivityTracker.isOffline(primary)){
            return;
        }

        if(bucket.seriesSamples.entrySet().size()==0){
            return;
        }

        boolean allRecorded = true;
        Iterator sIter = bucket.seriesSamples.entrySet().iterator();
        while(sIter.hasNext()){
            Map.Entry sEntry = (Map.Entry)sIter.next();
            FlaggedSeriesSamples fds = (FlaggedSeriesSamples)sEntry.getValue();
            if(!fds.isFlag(primary? DataCache.KIND_ZERO:DataCache.KIND_ONE)){
                allRecorded = false;
                break;
            }
        }
        if(allRecorded){
            return;
        }

        RandomAccessFile raf = null;
        FileLock lock = null;

        // yyyyMM groups all series buckets of a calendar month into one file per side.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String dt = sdf.format(new Date(bucket_key));

        String filepath = null;
        String filePath2 = null;

        if(primary){
            filepath = dirA + HistoryCache.dPrefix + dt;
            filePath2 = dirA + HistoryCache.dPrefix + dt + "_" + System.currentTimeMillis();
        }
        else{
            filepath = dirB + HistoryCache.dPrefix + dt;
            filePath2 = dirB + HistoryCache.dPrefix + dt + "_" + System.currentTimeMillis();
        }

        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            lock = HistoryCache.tryLockFile(raf);
            if (lock == null) {
                raf.close();
                file = new File(filePath2);
                raf = new RandomAccessFile(file, "rw");
                lock = HistoryCache.tryLockFile(raf);
            }
            raf.seek(raf.length());

            Iterator sensorIter = bucket.seriesSamples.entrySet().iterator();
            while (sensorIter.hasNext()) {
                Map.Entry sensorEntry = (Map.Entry)sensorIter.next();
                int sensor_no = ((Integer)sensorEntry.getKey()).intValue();
                FlaggedSeriesSamples deviceSamples = (FlaggedSeriesSamples)sensorEntry.getValue();

                if (deviceSamples.isFlag(
                        primary ? DataCache.KIND_ZERO : DataCache.KIND_ONE)) {
                    continue;
                }

                ArrayList samples = deviceSamples.samples;

                int sampleCount = samples.size();

                // Five bytes per sample. Four samples give 9 + 4 * 5 = 29 bytes.
                ByteBuffer outputBuffer = ByteBuffer.allocate((1 + 4 + 4) + sampleCount * (4 + 1));
                outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                outputBuffer.position(0);

                outputBuffer.put((byte) 1);
                outputBuffer.putInt(sensor_no);
                outputBuffer.putInt(sampleCount);

                {
                    Iterator<StatusSample> sampleIter = samples.iterator();
                    while (sampleIter.hasNext()) {
                        StatusSample entry = sampleIter.next();

                        // The timestamp is already an offset from the bucket's baseTime
                        // (TimeBucket.addSample subtracted it), so it is written without
                        // subtracting bucket_key again.
                        outputBuffer.putInt((int) entry.timestamp);
                        outputBuffer.put(entry.status);
                    }
                }

                byte[] bytes = outputBuffer.array();
                raf.write(bytes);
            }

        } catch (IOException e) {
            System.err.println(e);
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (java.io.IOException ie) {}
        }
    }

    /**
     * Status-sample counterpart of writeBuckets. A flush-task call (primary false) updates
     * seriesFlushTime and writes both databases and files; flushAll writes files only.
     */
    public void writeSeries(HashMap bucketmap, boolean primary) {
        if(!primary) {
            seriesFlushTime = System.currentTimeMillis();
        }

        boolean pDB = false;
        boolean sDB = false;

        if ((DBFactory.getInstance().configedDB & 1) != 0) {
            pDB = true;
        }

        if ((DBFactory.getInstance().configedDB & (1 << 1)) != 0) {
            sDB = true;
        }

        if (!pDB && !sDB) {
            return;
        }

        Set set = bucketmap.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            long bucket_key = ((Long)me.getKey()).longValue();
            TimeBucket bucket = (TimeBucket)me.getValue();

            if (primary) {
                if(pDB)
                    writeSeriesFile(bucket_key, bucket, true);
                if(sDB)
                    writeSeriesFile(bucket_key, bucket, false);
            } else {
                writeSeriesAll(bucket_key, bucket, pDB, sDB);
                if(pDB)
                    writeSeriesFile(bucket_key, bucket, true);
                if(sDB)
                    writeSeriesFile(bucket_key, bucket, false);
            }

            bucket.clear();
            iter.remove();
        }
    }

    /**
     * Appends one side's unflagged records to a daily alarm file as fixed 505-byte little-endian
     * slots. An empty file first gets a 4-byte header.
     */
    void writeRecordFile(long bucket_key, RecordBatch bucket, boolean primary){
        if(ActivityTracker.isOffline(primary)){
            return;
        }

        if(bucket.records.size() == 0){
            return;
        }

        boolean allRecorded = true;
        Iterator rIter = bucket.records.iterator();
        while(rIter.hasNext()){
            FlaggedRecord rcdFlag = (FlaggedRecord)rIter.next();
            if(!rcdFlag.isFlag(primary ? DataCache.KIND_ZERO:DataCache.KIND_ONE)){
                allRecorded = false;
                break;
            }
        }
        if(allRecorded){
            return;
        }

        // One buffer reused for every record. Its fields fill the first 397 bytes; the last 108
        // bytes are never written and stay zero in every slot.
        ByteBuffer outputBuffer = ByteBuffer.allocate(505);
        outputBuffer.order(ByteOrder.LITTLE_ENDIAN);

        RandomAccessFile raf = null;
        FileLock lock = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dt = sdf.format(new Date(bucket_key));

        // The status label is chosen by RM.isChinese(), encoded with the default charset, and
        // copied into a 40-byte field. A longer encoding is cut at 40 bytes, and a shorter one is
        // padded with zeros.
        String statusUnAck = (RM.isChinese())?RM.gs("未确认"):"UnAck";
        byte[] statusbuff = new byte[40];
        byte[] Ack = statusUnAck.getBytes();
        for(int kk = 0;kk < ((Ack.length > 40)?40:Ack.length); kk++){
            statusbuff[kk] = Ack[kk];
        }

        String filepath = null;
        String filePath2 = null;

        if(primary){
            filepath = dirA + HistoryCache.alarmPrefix + dt;
            filePath2 = dirA + HistoryCache.alarmPrefix + dt + "_" + System.currentTimeMillis();
        }
        else{
            filepath = dirB + HistoryCache.alarmPrefix + dt;
            filePath2 = dirB + HistoryCache.alarmPrefix + dt + "_" + System.currentTimeMillis();
        }

        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            lock = HistoryCache.tryLockFile(raf);
            if (lock == null) {
                raf.close();
                file = new File(filePath2);
                raf = new RandomAccessFile(file, "rw");
                lock = HistoryCache.tryLockFile(raf);
            }
            // A new file starts with a 4-byte header
            if (raf.length() == 0) {
                // RandomAccessFile.writeInt writes the header high byte first, unlike the
                // little-endian records that follow. It is written only when the file is empty, so
                // each file gets one header.
                raf.writeInt(1);
            }
            raf.seek(raf.length());

            Iterator sensorIter = bucket.records.iterator();
            while (sensorIter.hasNext()) {
                FlaggedRecord rcdFlag = (FlaggedRecord)sensorIter.next();
                if (rcdFlag.isFlag(
                        primary ? DataCache.KIND_ZERO : DataCache.KIND_ONE)) {
                    continue;
                }

                ItemDetails record = rcdFlag.record;

                // Rewinds so each record overwrites the same leading bytes of the shared buffer.
                outputBuffer.position(0);

                outputBuffer.put((byte) 1);

                outputBuffer.putInt(record.type);
                outputBuffer.putInt(record.flags);
                outputBuffer.putInt(record.state);

                // iconName goes into a fixed 112-byte field, cut or zero-padded after
                // default-charset encoding.
                byte[] dst = new byte[112];
                byte[] el = record.iconName.getBytes();
                for(int k= 0;k < ((el.length > 112)?112:el.length); k++){
                    dst[k] = el[k];
                }

                outputBuffer.put(dst); //iconName

                outputBuffer.putInt(record.sequence);
                outputBuffer.putInt(record.count);

                // tooltip goes into a fixed 200-byte field, handled the same way.
                dst = new byte[200];
                el = record.tooltip.getBytes();
                for(int k= 0;k < ((el.length > 200)?200:el.length); k++){
                    dst[k] = el[k];
                }

                outputBuffer.put(dst); //tooltip

                outputBuffer.putInt(record.ownerId);
                // Every record gets the same status text, built once above.
                outputBuffer.put(statusbuff);
                outputBuffer.putLong(record.timestamp);
                outputBuffer.putInt(record.targetId);
                outputBuffer.putInt(record.caption);
                outputBuffer.putInt(record.lineNumber);

                // Writes the full 505-byte array, so each record occupies the same slot size
                // whatever its field contents.
                raf.write(outputBuffer.array());
            }

        } catch (IOException e) {
            System.err.println(e);
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (java.io.IOException ie) {}
        }
    }

    /**
     * For each batch and each enabled side, a flush-task call (primary false) first saves the
     * records through HistoryCache.saveEvents and then appends them to that side's file. flushAll
     * writes only the files. Batches are never split into parallel tasks.
     */
    public void writeRecords(HashMap bucketmap, boolean primary) {
        if(!primary) {
            recordFlushTime = System.currentTimeMillis();
        }

        boolean pDB = false;
        boolean sDB = false;

        if ((DBFactory.getInstance().configedDB & 1) != 0) {
            pDB = true;
        }

        if ((DBFactory.getInstance().configedDB & (1 << 1)) != 0) {
            sDB = true;
        }

        if (!pDB && !sDB) {
            return;
        }

        Set set = bucketmap.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry me = (Map.Entry)iter.next();

            long record_key = ((Long)me.getKey()).longValue();
            RecordBatch bucket = (RecordBatch)me.getValue();

            // Both sides receive the same batch object, so any flag bits set while saving to A are
            // visible when B is processed.
            if(pDB){
                if(!primary){
                    HistoryCache.getInstance().saveEvents(record_key, bucket, 0);
                }
                writeRecordFile(record_key, bucket, true);
            }

            if(sDB){
                if(!primary){
                    HistoryCache.getInstance().saveEvents(record_key, bucket, 1);
                }
                writeRecordFile(record_key, bucket, false);
            }

            bucket.clear();
            iter.remove();
        }
    }

    /**
     * Holds one series bucket's status samples per integer key. Times are stored as offsets from
     * baseTime, which is the series key when the bucket is created by addSeriesEntry or snapshot.
     */
    class TimeBucket {
        public HashMap<Integer, FlaggedSeriesSamples> seriesSamples = new HashMap<>();
        long baseTime = 0;

        public TimeBucket() {}

        public TimeBucket(long bucket_key) {
            baseTime = bucket_key;
        }

        public void addSample(KeyedSample entry) {
            FlaggedSeriesSamples fSamples = null;

            fSamples = seriesSamples.get(entry.key);
            if (fSamples == null) {
                fSamples = new FlaggedSeriesSamples();
                seriesSamples.put(entry.key, fSamples);
            }

            // Stores entry.time - baseTime. A sample 5000 ms after the bucket key is kept as 5000.
            fSamples.samples.add(new StatusSample(entry.time-baseTime, entry.value));
        }

        /**
         * Empties each key's sample list before removing the key. The lists are shared with any
         * split partitions and with the drained snapshot being written.
         */
        public void clear() {
            Iterator iter = seriesSamples.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry)iter.next();
                FlaggedSeriesSamples fSamples = (FlaggedSeriesSamples)me.getValue();

                fSamples.samples.clear();

                iter.remove();
            }
            seriesSamples.clear();
        }

        /**
         * Moves every key's samples into a new bucket with the same baseTime, leaving this bucket
         * empty. The new per-key holders start with no flag bits.
         */
        public TimeBucket snapshot() {
            TimeBucket bucket = new TimeBucket(baseTime);

            Iterator iter = seriesSamples.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry)iter.next();
                FlaggedSeriesSamples fSamples = (FlaggedSeriesSamples)me.getValue();

                FlaggedSeriesSamples new2 = fSamples.copyAndClear();
                bucket.seriesSamples.put((Integer)me.getKey(), new2);

                iter.remove();
            }
            seriesSamples.clear();

            return bucket;
        }
    }

    /**
     * A status-sample list for one key, plus one flag byte with a bit per side: bit KIND_ZERO for
     * A and KIND_ONE for B. A set bit makes the file writers skip the entry.
     */
    class FlaggedSeriesSamples {
        byte flags = 0;
        ArrayList<StatusSample> samples = new ArrayList<>();

        public FlaggedSeriesSamples() {}

        public void setFlag(int index) {
            // ORs in one bit. setFlag(KIND_ONE) sets mask 2 and leaves bit 0 unchanged.
            flags |= (1 << index);
        }

        public boolean isFlag(int index) {
            return (flags & (1 << index)) != 0;
        }

        /**
         * Returns a shallow copy of the list with flags reset to 0, then empties this list. The
         * sample objects themselves are shared, not duplicated.
         */
        public FlaggedSeriesSamples copyAndClear() {
            FlaggedSeriesSamples newSamples = new FlaggedSeriesSamples();
            newSamples.samples = (ArrayList)(this.samples.clone());
            this.samples.clear();
            return newSamples;
        }
    }

    /**
     * Holds one time bucket's samples per device key. The samples keep absolute times, which are
     * turned into offsets only when written to file.
     */
    class DeviceBucket {
        public HashMap<Integer, FlaggedDeviceSamples> deviceSamples = new HashMap<>();

        public DeviceBucket() {}

        public void addSample(TimedSample entry) {
            FlaggedDeviceSamples fSamples = null;

            fSamples = deviceSamples.get(entry.key);
            if (fSamples == null) {
                fSamples = new FlaggedDeviceSamples();
                deviceSamples.put(entry.key, fSamples);
            }

            // Keeps the absolute timestamp, unlike TimeBucket, which stores an offset.
            fSamples.samples.add(new TimedValue(entry.time, entry.value));
        }

        /**
         * Empties each device's list, then the map. This runs after the bucket has been written to
         * both databases and files.
         */
        public void clear() {
                Iterator iter = deviceSamples.entrySet().iterator();
                while(iter.hasNext()){
                    Map.Entry me = (Map.Entry)iter.next();
                    FlaggedDeviceSamples fSamples = (FlaggedDeviceSamples)me.getValue();

                    fSamples.samples.clear();
                    iter.remove();
                }

            deviceSamples.clear();
        }

        /**
         * Moves each device's samples into a new bucket, leaving this one empty. The copies start
         * with no flag bits, whatever flags the originals had.
         */
        public DeviceBucket snapshot() {
            DeviceBucket bucket = new DeviceBucket();

            Iterator iter = deviceSamples.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry me = (Map.Entry)iter.next();
                FlaggedDeviceSamples fSamples = (FlaggedDeviceSamples)me.getValue();

                FlaggedDeviceSamples new2 = fSamples.copyAndClear();
                bucket.deviceSamples.put((Integer)me.getKey(), new2);

                iter.remove();
            }

            deviceSamples.clear();

            return bucket;
        }
    }

    /**
     * A sample list for one device plus a flag byte using the KIND_ZERO and KIND_ONE bits. The
     * write and skip checks read these bits.
     */
    class FlaggedDeviceSamples {
        byte flags = 0;
        ArrayList<TimedValue> samples = new ArrayList<>();

        public FlaggedDeviceSamples() {}

        public void setFlag(int index) {
            flags |= (1 << index);
        }

        public boolean isFlag(int index) {
            return (flags & (1 << index)) != 0;
        }

        /**
         * Shallow-clones the list into a holder with zero flags, then clears this list so the
         * original holder can keep collecting.
         */
        public FlaggedDeviceSamples copyAndClear() {
            FlaggedDeviceSamples newSamples = new FlaggedDeviceSamples();

            newSamples.samples = (ArrayList)(this.samples.clone());

            this.samples.clear();

            return newSamples;
        }
    }

    /**
     * The records of one time bucket in arrival order. Unlike the sample holders, a copy keeps the
     * same FlaggedRecord objects.
     */
    class RecordBatch {
        public ArrayList<FlaggedRecord> records = new ArrayList<>();

        public RecordBatch() {}

        public void add(FlaggedRecord record) {
            this.records.add(record);
        }

        public void clear() {
            this.records.clear();
        }

        public RecordBatch copyAndClear() {
            RecordBatch batch = new RecordBatch();

            batch.records = (ArrayList)(this.records.clone());

            this.records.clear();

            return batch;
        }
    }

    /**
     * Pairs a record with per-side flag bits. The object is shared between the live batch and a
     * drained copy.
     */
    class FlaggedRecord {
        byte flags = 0;
        ItemDetails record = null;

        public FlaggedRecord(ItemDetails record) {
            this.record = record;
        }

        public void setFlag(int index) {
            flags |= (1 << index);
        }

        public boolean isFlag(int index) {
            return (flags & (1 << index)) != 0;
        }
    }

    /**
     * Drains the addBucketEntry map and writes it to databases and files. FlushMonitor submits
     * this one instance repeatedly.
     */
    class BucketFlushTask extends PooledThread {
        public BucketFlushTask() {}

        @Override
        public void run() {
            // Marks the task busy for the whole drain and write, so the monitor skips this stream
            // until it finishes.
            running = true;
            try {
                HashMap bucketmap = drainBuckets();
                writeBuckets(bucketmap, false);
            } catch (Exception e) {
                // Any exception ends this flush silently. The finally block still clears the
                // running flag, so the next poll can submit the task again.
                return;
            } finally {
                // Requests a collection after the drained buckets, split copies and file buffers
                // go out of use.
                System.gc();
                running = false;
            }
        }
    }

    /**
     * Status-sample flush: drainSeries followed by writeSeries with primary false, so
     * seriesFlushTime is updated.
     */
    class SeriesFlushTask extends PooledThread {
        public SeriesFlushTask() {}

        @Override
        public void run() {
            running = true;
            try {
                HashMap bucketmap = drainSeries();
                writeSeries(bucketmap, false);
            } catch (Exception e) {
                return;
            } finally {
                System.gc();
                running = false;
            }
        }
    }

    /**
     * Ack-stream flush: drainAcks followed by writeDailyBuckets with primary false.
     */
    class AckFlushTask extends PooledThread {
        public AckFlushTask() {}

        @Override
        public void run() {
            running = true;
            try {
                HashMap bucketmap = drainAcks();
                writeDailyBuckets(bucketmap, false);
            } catch (Exception e) {
                return;
            } finally {
                System.gc();
                running = false;
            }
        }
    }

    /**
     * Record flush: drainRecords followed by writeRecords with primary false, which saves through
     * saveEvents before the file writes.
     */
    class RecordFlushTask extends PooledThread {
        public RecordFlushTask() {}

        @Override
        public void run() {
            running = true;
            try {
                HashMap recordmap = drainRecords();
                writeRecords(recordmap, false);
            } catch (Exception e) {
                return;
            } finally {
                System.gc();
                running = false;
            }
        }
    }

    /**
     * Pool task that saves one device bucket or partition to one side. shard true maps to
     * HistoryCache index 0 and false to index 1, and bg is passed through unchanged.
     */
    class DeviceBucketWriteTask implements Runnable {
        DeviceBucket bucket = null;
        boolean shard;
        boolean bg;
        long bucket_key;

        public DeviceBucketWriteTask(long bucket_key, DeviceBucket bucket, boolean shard, boolean bg) {
            this.bucket = bucket;
            this.bucket_key = bucket_key;
            this.shard = shard;
            this.bg = bg;
        }

        public void run() {
            HistoryCache.getInstance().saveSnapshot(bucket_key, bucket, shard ? 0 : 1, bg);
        }
    }

    /**
     * Pool task that saves one series bucket or partition to one side through saveDigit. shard
     * true maps to index 0 and false to index 1.
     */
    class TimeBucketWriteTask implements Runnable {
        TimeBucket series = null;
        boolean shard;
        long bucket_key;

        public TimeBucketWriteTask(long bucket_key, TimeBucket series, boolean shard) {
            this.series = series;
            this.bucket_key = bucket_key;
            this.shard = shard;
        }

        public void run() {
            HistoryCache.getInstance().saveDigit(bucket_key, series, shard ? 0 : 1);
        }
    }

    /**
     * Set by addBucketEntry once bucketCount passes bucketLimit and cleared by drainBuckets. It is
     * public so callers can check it.
     */
    public boolean overflowed = false;

    /**
     * Polling thread that checks each stream in turn every 200 ms and submits that stream's task
     * to taskPool when it is due. Each check has its own try block, so a failure in one stream
     * does not stop the checks for the others.
     */
    class FlushMonitor extends Thread {
        boolean keepRunning = true;

        public FlushMonitor() {
        }

        @Override
        public void run() {
            int leftCount = 0;
            int rightCount = 0;

            while (keepRunning) {
                long currentTime = System.currentTimeMillis();

                // big means the count is over the stream's limit; daily means the idle period has
                // passed with entries pending. Both are reset before each stream's check.
                boolean daily = false, big = false;

                try {
                    if (bucketFlushTask.isRunning()) {}
                    else {
                        daily = big = false;
                        // Count takes precedence over idle time. With bucketLimit 1000,
                        // bucketIdleMs 60000 and 1001 pending samples, the flush is immediate;
                        // with 5 samples, it waits until more than 60000 ms have passed since
                        // bucketFlushTime.
                        if(bucketCount > bucketLimit) {
                            big = true;
                        }
                        else if ((currentTime - bucketFlushTime) > bucketIdleMs) {
                            if(bucketCount>0)
                                daily = true;
                        }

                        if (big || daily) {
                            // Submitted only while the task is not running. A flush with zero
                            // pending entries is never started, so the flush time keeps its old
                            // value until real data arrives.
                            taskPool.execute(bucketFlushTask);
                        }
                    }

                } catch (Exception e) {
                    System.err.println(e);
                }

                try {
                    if (ackFlushTask.isRunning()) {
                        //skip
                    } else {
                        daily = big = false;
                        // Same count-then-idle rule for the ack stream, using ackLimit and
                        // ackIdleMs.
                        if (ackCount > ackLimit) {
                            big = true;
                        } else if ((currentTime - ackFlushTime) > ackIdleMs) {
                            if(ackCount>0)
                                daily = true;
                        }

                        if (big || daily) {
                            taskPool.execute(ackFlushTask);
                        }
                    }

                } catch (Exception e) {
                    System.err.println(e);
                }


                try {

                    if (seriesFlushTask.isRunning()) {}
                    else {
                        daily = big = false;

                        // Same rule for status samples. A count over seriesLimit skips the idle
                        // check entirely.
                        if ((seriesCount > seriesLimit)) {
                            big = true;
                        } else {
                            if ((currentTime - seriesFlushTime) >
                                seriesIdleMs) {
                                if(seriesCount>0)
                                    daily = true;
                            }
                        }

                        if (big || daily) {
                            taskPool.execute(seriesFlushTask);
                        }
                    }

                } catch (Exception e) {
                    System.err.println(e);
                }

                try {
                    if (recordFlushTask.isRunning()) {

                    } else {
                        daily = big = false;

                        // Records check the pending count before the idle time. Math.abs makes the
                        // idle test count elapsed time in either direction if the clock moves
                        // back.
                        if (recordCount > recordLimit) {
                            big = true;
                        } else if (recordCount > 0) {
                            if(Math.abs((currentTime - recordFlushTime)) > recordIdleMs){
                                daily = true;
                            }
                        }

                        if (big || daily) {
                            taskPool.execute(recordFlushTask);
                        }
                    }
                } catch (Exception e) {
                    System.err.println(e);
                }

                try {
                    // Poll interval. It bounds how late a stream is flushed after it crosses its
                    // limit or idle period.
                    sleep(200);
                } catch (Exception ie) {}

                // Checked right after the sleep so flushAll's stop request takes effect without
                // another round of checks.
                if (!keepRunning) {
                    return;
                }
            }
        }
    }
}
