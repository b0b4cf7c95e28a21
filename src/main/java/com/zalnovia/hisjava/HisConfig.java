/*
 * Holds the module's tunable settings as a lazily created singleton. Its fields are filled from
 * config/hisconfig.ini under JRDBSet.ProjectPath when the instance is built and again on each
 * loadConfig call. Besides its own fields, loadConfig pushes values into static fields of other
 * classes: the freeze time into SwingingDoorTrend.maxGap, the alarm and offline thresholds into
 * ActivityTracker, and the static debugMode flag. Callers read the values through getters. The
 * setters change only the instance fields, so values already copied into those statics keep what
 * was loaded.
 */
package com.zalnovia.hisjava;

import com.zalnovia.hisjava.trend.SwingingDoorTrend;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.SimpleConfigFile;

public class HisConfig {
    public static int defaultMode = 0;
    public static int defaultFlag = 1;
    /**
     * Static, unlike the other settings, so it can be read without getInstance. loadConfig sets it
     * true only when the debug key is 1.
     */
    public static boolean debugMode = false;
    /**
     * These initializers are all overwritten during construction, because the private constructor
     * calls loadConfig. Several fallbacks passed there differ from these values: threadPoolSize is
     * 5 here and 10 there, maxConn 3 and 2, and daily statistics 0:06 here and 23:58 there.
     */
    private int maxSnap = 40000;
    private int maxEnergy = 20000;
    private int maxDigit = 20000;
    private int maxEvent = 5000;
    private int maxSnapTime = 3 * 10000;
    private int maxEnergyTime = 3 * 10000;
    private int maxDigitTime = 3 * 10000;
    private int maxEventTime = 5 * 1000;
    private int maxConn = 3;
    private int threadPoolSize = 5; // 线程池初始大小
    private int backfillCheckCycle = 10; // 回装检查周期
    private int alarmStorageDays = 5;

    private int dailyStatHour = 0; // 日统计
    private int dailyStatMinute = 6; // 日统计

    private int monthlyStatHour = 0; // 月统计
    private int monthlyStatMinute = 11; // 月统计

    private int yearlyStatDay = 1; // 年统计
    private int yearlyStatHour = 0; // 年统计
    private int yearlyStatMinute = 17; // 年统计

    private int strategyType = 0;
    private int timerStrategy = 3;

    private boolean backupEnabled = false; // 是否备份
    private String backupDir = ""; // 备份目录
    private int freezeTimeMillis=10*1000;


  private static HisConfig instance = null;

  /**
   * synchronized, so concurrent first calls build only one instance. The first caller reads the
   * ini file while holding the class lock.
   */
  public static synchronized HisConfig getInstance() {
    if (instance == null)
      instance = new HisConfig();
    return instance;
  }

  private HisConfig() {
    loadConfig();
  }

  /**
   * Opens the file anew on every call, so calling it again at runtime re-reads it. The second
   * argument of each getValueInt call is the default handed to SimpleConfigFile.
   * Starter.initConfig calls this right after getInstance, so on first use the file is read twice.
   */
  public void loadConfig(){
        String file = JRDBSet.ProjectPath + "/config/hisconfig.ini";
        SimpleConfigFile config = new SimpleConfigFile(file);

        alarmStorageDays = config.getValueInt("报警存储周期", 5);
        threadPoolSize = config.getValueInt("线程池初始大小", 10);
        backfillCheckCycle = config.getValueInt("回装检查周期", 10);

        dailyStatHour = config.getValueInt("日统计小时", 23);
        dailyStatMinute = config.getValueInt("日统计分钟", 58);

        monthlyStatHour = config.getValueInt("月统计小时", 0);
        monthlyStatMinute = config.getValueInt("月统计分钟", 21);

        yearlyStatDay = config.getValueInt("年统计日期", 1);
        yearlyStatHour = config.getValueInt("年统计小时", 0);
        yearlyStatMinute = config.getValueInt("年统计分钟", 37);

        strategyType = config.getValueInt("策略类型", 0);
        timerStrategy = config.getValueInt("定时策略", 1);

        // Flags are true only for the value 1; 0, 2 or any other number leaves them false. The
        // same rule applies to IsPowerQ and debug below.
        backupEnabled = config.getValueInt("是否备份", 0) == 1;
        backupDir = config.getValueString("备份目录", "");
        // FreezeTime is in seconds: the default 10 becomes 10,000 ms.
        freezeTimeMillis = 1000 * config.getValueInt("FreezeTime", 10);
        // Must follow the assignment above, so that maxGap receives the newly read freeze time
        // rather than the previous one.
        SwingingDoorTrend.maxGap=getFreezeTimeMillis();

        // AlarmTime is in minutes: 20 becomes 60 * 1000 * 20 = 1,200,000 ms. Starter derives the
        // DBAlarm task interval back from this value, so it must be loaded before initTask runs.
        ActivityTracker.DEFAULT_ALARMTIME_MS = 60 * 1000 * config.getValueInt("AlarmTime", 20);

        // Whole days. ActivityTracker.isOffline multiplies this out to milliseconds on every call,
        // so a reload takes effect at the next check.
        ActivityTracker.OFFLINE_DAYS = config.getValueInt("OfflineTime", 7);
        powerQ = config.getValueInt("IsPowerQ", 0) == 1;
        debugMode = config.getValueInt("debug", 0) == 1;
        maxConn = config.getValueInt("max_conn", 2);
        maxSnap = config.getValueInt("max_snap", 40000);
        maxEnergy = config.getValueInt("max_energy", 20000);
        maxDigit = config.getValueInt("max_digit", 20000);
        maxEvent = config.getValueInt("max_event", 5000);
        maxSnapTime = config.getValueInt("max_snap_time", 30000);
        maxEnergyTime = config.getValueInt("max_energy_time", 30000);
        maxDigitTime = config.getValueInt("max_digit_time", 30000);
        maxEventTime = config.getValueInt("max_event_time", 5000);
    }

    public int getMaxConn() {
        return maxConn;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public int getAlarmStorageDays() {
        return alarmStorageDays;
    }

    public int getDailyStatHour() {
        return dailyStatHour;
    }

    public int getDailyStatMinute() {
        return dailyStatMinute;
    }

    public int getMonthlyStatHour() {
        return monthlyStatHour;
    }

    public int getMonthlyStatMinute() {
        return monthlyStatMinute;
    }

    public int getYearlyStatDay() {
        return yearlyStatDay;
    }

    public int getYearlyStatHour() {
        return yearlyStatHour;
    }

    public int getYearlyStatMinute() {
        return yearlyStatMinute;
    }

    public int getBackfillCheckCycle() {
        return backfillCheckCycle;
    }

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public String getBackupDir() {
        return backupDir;
    }

    public int getTimerStrategy() {
        return timerStrategy;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public void setAlarmStorageDays(int alarmStorageDays) {
        this.alarmStorageDays = alarmStorageDays;
    }

    public void setDailyStatHour(int dailyStatHour) {
        this.dailyStatHour = dailyStatHour;
    }

    public void setDailyStatMinute(int dailyStatMinute) {
        this.dailyStatMinute = dailyStatMinute;
    }

    public void setMonthlyStatHour(int monthlyStatHour) {
        this.monthlyStatHour = monthlyStatHour;
    }

    public void setMonthlyStatMinute(int monthlyStatMinute) {
        this.monthlyStatMinute = monthlyStatMinute;
    }

    public void setYearlyStatDay(int yearlyStatDay) {
        this.yearlyStatDay = yearlyStatDay;
    }

    public void setYearlyStatHour(int yearlyStatHour) {
        this.yearlyStatHour = yearlyStatHour;
    }

    public void setYearlyStatMinute(int yearlyStatMinute) {
        this.yearlyStatMinute = yearlyStatMinute;
    }

    public void setBackfillCheckCycle(int backfillCheckCycle) {
        this.backfillCheckCycle = backfillCheckCycle;
    }

    public void setBackupEnabled(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    /**
     * Changes only this field. SwingingDoorTrend.maxGap keeps whatever loadConfig last copied into
     * it.
     */
    public void setFreezeTimeMillis(int freezeTimeMillis) {
        this.freezeTimeMillis = freezeTimeMillis;
    }

    public int getFreezeTimeMillis() {
        return freezeTimeMillis;
    }

    public void setTimerStrategy(int timerStrategy) {
        this.timerStrategy = timerStrategy;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

  /**
   * Declared among the getters but set in loadConfig like the rest. It has no setter.
   */
  private boolean powerQ=false;
  public boolean isPowerQ(){
    return powerQ;
  }

    public int getMaxSnap() {
        return maxSnap;
    }

    public int getMaxEnergy() {
        return maxEnergy;
    }

    public int getMaxDigit() {
        return maxDigit;
    }

    public int getMaxEvent() {
        return maxEvent;
    }

    public int getMaxSnapTime() {
        return maxSnapTime;
    }

    public int getMaxEnergyTime() {
        return maxEnergyTime;
    }

    public int getMaxDigitTime() {
        return maxDigitTime;
    }

    public int getMaxEventTime() {
        return maxEventTime;
    }
}
