/*
 * Keeps a login-failure counter and lock window in the "login" section of a config file under the
 * project path, shared through one lazily created instance. consumeAttempt lowers countRemained,
 * or restarts it from countAllowed when the stored errorTime is older than lockedTimeLength
 * minutes; isLocked only checks whether the count has reached zero. recordErrorTime stamps the
 * current time, which isLockExpired and getUnlockCountdown measure against the lock length.
 * consumeAttempt reads errorTime as it is at the call, so calling it before or after
 * recordErrorTime decides whether an expired lock can be reset.
 */
package com.zalnovia.gsrun;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录锁定管理器
 * 管理登录错误计数和锁定逻辑，存储在 config/login.config 中
 */
public class LoginLockManager {

    private String loginConfigPath = JRDBSet.ProjectPath + "/config/login.config";
    /**
     * Field initializers run in textual order, so this must stay below loginConfigPath, which it
     * reads.
     */
    private ConfigFile configFile = new ConfigFile(loginConfigPath);

    private static LoginLockManager instance = null;

    private LoginLockManager() {
        // 私有构造方法
    }

    public static LoginLockManager getInstance() {
        if (instance == null) {
            instance = new LoginLockManager();
        }
        return instance;
    }

    /**
     * 是否启用登录锁定
     */
    public boolean isLockEnabled() {
        // Only a stored value of exactly 1 enables locking; a missing key reads as 0, so locking
        // is off.
        return 1 == configFile.getValueInt("login", "lockEnabled", 0);
    }

    /**
     * 获取剩余尝试次数
     */
    public int getRemainingCount() {
        int countAllowed = getAllowedCount();
        // With no stored countRemained the full allowed count is returned, so a fresh config file
        // does not report a lock.
        return configFile.getValueInt("login", "countRemained", countAllowed);
    }

    /**
     * 设置剩余尝试次数
     */
    public void setRemainingCount(int count) {
        configFile.setValue("login", "countRemained", count);
    }

    /**
     * 消耗一次尝试（减1），内置锁定时间判断
     */
    public void consumeAttempt() {
        // 检查锁定是否已过期，如果过期则重置计数
        String errorTime = getErrorTime();
        if (errorTime != null && !errorTime.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date recordTime = format.parse(errorTime);
                Date currentTime = new Date();
                int lockMinutes = getLockMinutes();

                // Example: 60 minutes gives 3,600,000 ms; an error stamped 61 minutes ago is
                // 3,660,000 ms old, so the count restarts.
                if (currentTime.getTime() - recordTime.getTime() > lockMinutes * 60 * 1000) {
                    // 锁定已过期，重置计数并从允许次数开始扣减
                    int countAllowed = getAllowedCount();
                    if (countAllowed < 1) countAllowed = 5;
                    // This call counts as the first new attempt: with 5 allowed, 4 remain; an
                    // allowed count below 1 is taken as 5.
                    setRemainingCount(countAllowed - 1);
                    return;
                }
            } catch (ParseException e) {
                // On an unparseable timestamp the trace is printed and the normal decrement below
                // still runs.
                e.printStackTrace();
            }
        }

        // 正常扣减次数
        int remaining = getRemainingCount();
        // At zero nothing is written, so this method never stores a negative count.
        if (remaining >= 1) {
            setRemainingCount(remaining - 1);
        }
    }

    /**
     * 重置计数为允许次数
     */
    public void resetCount() {
        int countAllowed = getAllowedCount();
        setRemainingCount(countAllowed);
    }

    /**
     * 获取错误时间
     */
    public String getErrorTime() {
        return configFile.getValueString("login", "errorTime", "");
    }

    /**
     * 记录错误时间
     */
    public void recordErrorTime() {
        Date currentTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = format.format(currentTime);
        // Written in the same pattern that consumeAttempt, getUnlockCountdown and isLockExpired
        // parse; changing one format means changing all of them.
        configFile.setValue("login", "errorTime", timeStr);
    }

    /**
     * 是否已锁定（剩余次数不大于0）
     */
    public boolean isLocked() {
        return getRemainingCount() <= 0;
    }

    /**
     * 获取锁定时长（分钟）
     */
    public int getLockMinutes() {
        return configFile.getValueInt("login", "lockedTimeLength", 60);
    }

    /**
     * 获取允许的登录次数
     */
    public int getAllowedCount() {
        return configFile.getValueInt("login", "countAllowed", 5);
    }

    /**
     * 计算解锁倒计时文本
     */
    public String getUnlockCountdown() {
        int allTime = getLockMinutes() * 60 * 1000;  // 毫秒
        long current = new Date().getTime();

        // 从配置读取上次登录错误时间，计算剩余时间
        String errorTime = getErrorTime();
        long leaveTime = 0;
        if (errorTime != null && !errorTime.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Remaining time is error time plus lock length minus now; an empty or unparseable
                // time leaves it at 0.
                leaveTime = format.parse(errorTime).getTime() + allTime - current;
            } catch (Exception e) {
                // 解析失败时剩余时间按0计
            }
        }

        // Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second; the day part is
        // printed only when it is above zero.
        int day = (int) (leaveTime / (24 * 60 * 60 * 1000));
        int hour = (int) ((leaveTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
        int minute = (int) ((leaveTime % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((leaveTime % (60 * 1000)) / 1000);
        if (day > 0) {
            return day + "天" + hour + "时" + minute + "分" + second + "秒后解锁";
        }
        return hour + "时" + minute + "分" + second + "秒后解锁";
    }

    /**
     * 检查锁定是否已过期（利用锁定时长自动解锁）
     */
    public boolean isLockExpired() {
        int allTime = getLockMinutes() * 60 * 1000;
        long current = new Date().getTime();

        String errorTime = getErrorTime();
        if (errorTime != null && !errorTime.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long longWrongtime = format.parse(errorTime).getTime();
                // The comparison is strict: at exactly the lock length the lock still holds.
                if ((current - longWrongtime) > allTime) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // 解析失败视为已过期
                return true;
            }
        }
        return true;  // 无错误时间视为已过期
    }
}
