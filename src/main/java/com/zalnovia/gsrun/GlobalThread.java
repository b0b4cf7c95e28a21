/*
 * Background loop that wakes about once a second. Every 60 passes it asks for garbage collection,
 * logs out an operator station whose login has lasted too long, and restarts out.txt or errors.txt
 * under ProjectPath/log when either grows beyond MAX_LOG_LENGTH bytes. It also loads version info
 * while SystemInfo.versionInfo is null and, on the first pass, borrows and frees one JBook from
 * GSViewer. terminate clears the running flag, which is checked at the top of each pass.
 */
package com.zalnovia.gsrun;

import com.f1j.swing.engine.ss.JBook;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.system.Global;
import com.zalnovia.system.SystemInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

class GlobalThread extends Thread {

    private boolean running = true;
    /**
     * Counts passes; the 60-pass work runs when it is a multiple of 60, starting with the first
     * pass, when it is 0.
     */
    long counter = 0;
    boolean isFirst = true;
    Record_SYSTEM_NetNode netnode = null;

    /**
     * Size limit in bytes for each log file before it is restarted.
     */
    long MAX_LOG_LENGTH = 20000000;// 20M

    public GlobalThread() {
        // Read once here; if null, the auto-logout check is skipped for the thread's whole life.
        netnode = RDBTools.getInstance().getThisNode();
    }

    /**
     * Takes effect only after the current pass, including its one-second sleep, has finished.
     */
    public void terminate() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            //版本信息
            if (SystemInfo.versionInfo == null) {
                SystemInfo si = new SystemInfo();
                si.getVersionInfo(false);
                si = null;
            }

            //首次运行时取出并释放一次JBook
            if (isFirst) {
                JBook book = GSViewer.getInstance().getBook();
                GSViewer.getInstance().freeBook(book);
                isFirst = false;
            }

            try {
                sleep(1000);
            } //每秒钟投递一次
            catch (InterruptedException ie) {
            }

            if (counter % 60 == 0) {
                System.gc();

                //  自动注销功能实现
                if (netnode != null) {
                    Global.getInstance();
                    // Auto-logout applies only when this flag is 1, bit 0x400 is set in the node
                    // type, and a user id above 0 is logged in.
                    int autoLogout = Global.realDBConfig.getValueInt(1, "自动注销", 0);
                    if (autoLogout == 1) {
                        if ((netnode.get_iType() & 0x400) != 0)//操作站
                        {
                            if (netnode.get_uLoginUserID() > 0)//已经登录
                            {
                                int time1 = Global.runtimeConfig.getValueInt("系统", "登录时长", 0);
                                int time2 = netnode.get_tCheckRightTime();
                                if (time1 > 0) {
                                    // Minutes since the epoch, compared with tCheckRightTime read
                                    // as minutes. For example, with a login limit of 30 and a
                                    // check time 30 minutes ago, the difference reaches 30 and
                                    // both logouts run; a limit of 0 turns the check off.
                                    int cc = (int) (System.currentTimeMillis() / 60000);
                                    if (Math.abs(cc - time2) >= time1)//登录时长
                                    {
                                        RDBTools.getInstance().Logout();
                                        LoginCommander.getInstance().logout();
                                    }
                                }
                            }
                        }
                    }
                }

                // out记录
                StringBuilder sb = new StringBuilder();
                JRDBSet.getInstance();
                String log_path = sb.append(JRDBSet.ProjectPath).append("/log/out.txt").toString();
                File log_file = new File(log_path);
                // of Max size log file.
                if (log_file.exists() && log_file.length() > MAX_LOG_LENGTH) {
                    // System.out is cleared before the file is deleted and a new stream is opened
                    // at the same path.
                    System.setOut(null); // release out
                    log_file.delete();
                    try {
                        FileOutputStream fos = new FileOutputStream(log_path);
                        PrintStream ps = new PrintStream(fos);
                        System.setOut(ps);
                    } catch (FileNotFoundException ex) {
                        // 如果这个空了，后续没有日志信息了
                    }
                }
                
                sb = new StringBuilder();
                JRDBSet.getInstance();
                log_path = sb.append(JRDBSet.ProjectPath).append("/log/errors.txt").toString();
                log_file = new File(log_path);
                // of Max size log file.
                if (log_file.exists() && log_file.length() > MAX_LOG_LENGTH) {
                    System.setErr(null); // release Err
                    log_file.delete();
                    try {
                        FileOutputStream fos = new FileOutputStream(log_path);
                        PrintStream ps = new PrintStream(fos);
                        System.setErr(ps);
                    } catch (FileNotFoundException ex) {
                        // 如果这个空了，后续没有日志信息了
                    }
                }
            }
            // At 21600 passes (6 hours at one per second) the counter goes back to 0, and the
            // increment below makes it 1, so the next 60-pass work comes at 60.
            if (counter % (3600 * 6) == 0) {
                counter = 0;
            }

            counter++;
        }
    }
}
