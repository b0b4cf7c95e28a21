/*
 * Holds one start timestamp per channel in static state, slot 0 for main and slot 1 for backup,
 * with 0 meaning not started. markStart records the current time only into an empty slot, and
 * reset clears it. Both checks are false for an empty slot; otherwise they compare the elapsed
 * time with thresholds that HisConfig.loadConfig can replace.
 */
package com.zalnovia.hisjava;

/**
 * 记录主、备两路的起始时间，超过报警时长则报警，超过离线天数则视为离线
 */
public class ActivityTracker {
  static long[] burstCountAlarm = new long[2]; // 主、备的起始时间戳
  // 20分钟
   static long DEFAULT_ALARMTIME_MS = 20 * 60 * 1000;
  // 7天
  static int OFFLINE_DAYS = 7;
  /**
   * Clears both static slots, so creating an instance resets any timer already running.
   */
  public ActivityTracker() {
    burstCountAlarm[0] = 0;
    burstCountAlarm[1] = 0;
  }
  public static void markStart(boolean isMain) {
    int idx=isMain?0:1;
    if (burstCountAlarm[idx] == 0) {
      burstCountAlarm[idx] = System.currentTimeMillis();
    }
  }
  public static void reset(boolean isMain) {
    int idx=isMain?0:1;
    burstCountAlarm[idx] = 0;
  }
  public static boolean isAlarmExpired(boolean isMain) {
    long now = System.currentTimeMillis();
    int idx=isMain?0:1;
    return (burstCountAlarm[idx]!=0) && (now - burstCountAlarm[idx]) > DEFAULT_ALARMTIME_MS;
  }
  public static boolean isOffline(boolean isMain) {
    long now = System.currentTimeMillis();
    // The 24L makes the product long. The default 7 days gives 604,800,000 ms.
    long OfflineLimitMs = OFFLINE_DAYS * 24L * 60 * 60 * 1000;
    int idx=isMain?0:1;
    return (burstCountAlarm[idx]!=0)
           && (now - burstCountAlarm[idx]) > OfflineLimitMs;
  }
}
