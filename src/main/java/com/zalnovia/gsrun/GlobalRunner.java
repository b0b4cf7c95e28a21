/*
 * Loads stored scripts and turns them into scheduled work. A start script runs once on its own
 * thread and a stop script runs on the caller's thread. Cycle scripts are grouped by period, and
 * trigger scripts plus a state-watching monitor go on one shared scheduler, with a print task on a
 * second scheduler. Each script text is first rewritten so that System.set, System.setNoLog and
 * System.setEx calls become System.setYounior or System.setYouniorEx. The four script runners each
 * borrow a ScriptScreamer from ScreamerPool for one pass and hand it back after. initCycleTask
 * registers every task before starting either scheduler, and loadHisConfig separately copies
 * history database parameters from RealDBConfig into two ini files, guarded by a flag file.
 */
package com.zalnovia.gsrun;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.report.ReportManager;
import com.zalnovia.script.ScriptConfig;
import com.zalnovia.script.ScriptScreamer;
import com.zalnovia.script.ScreamerPool;
import com.zalnovia.script.ScriptStorage;
import com.zalnovia.script.TaskConfig;
import com.zalnovia.toolkits.task.Task;
import com.zalnovia.toolkits.task.TaskScheduler3;
import com.zalnovia.toolkits.task.TaskSchedulerEx;
import com.zalnovia.toolkits.task.TaskTrigger;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SimpleConfigFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalRunner {

    /**
     * Singleton instance, created lazily by getInstance and reused after that.
     */
    public static GlobalRunner gr = null;
    /**
     * Holds the grouped cycle tasks, the trigger tasks and the TriggerMonitor; it is started in
     * initCycleTask once all of them are registered.
     */
    private static TaskScheduler3 scheduler = new TaskScheduler3(false, 3);
    /**
     * Separate scheduler that this class uses only for the AutoSavePrint task.
     */
    public static TaskSchedulerEx ps_scheduler = new TaskSchedulerEx(true, 3, false);

    private GlobalRunner() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GlobalRunner getInstance() {
        if (gr == null) {
            gr = new GlobalRunner();
        }
        return gr;
    }

    public void runStartTask() {
        String strScript = ScriptStorage.getInstance().readStartScript();

        // A null or empty script does nothing. The three replacements run in this order, and the
        // \b after set keeps the first one off setNoLog and setEx, because the next character is a
        // word character. So System.setNoLog(a) is left alone by the first pass and becomes
        // System.setYounior(a) in the second, while System.setEx(a) becomes System.setYouniorEx(a)
        // in the third.
        if (strScript != null && (strScript.length() > 0)) {
            // replace System.set with System.setYounior
            String strScript2 = strScript.replaceAll("\\bSystem.set\\b", "System.setYounior");
            // System.setNoLog to System.setYounior
            strScript2 = strScript2.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
            // System.setEx to System.setYouniorEx
            strScript2 = strScript2.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");

            // The script runs on a new thread, so this method returns before the script has
            // finished, or even started.
            ScriptRunnable srr = new ScriptRunnable(strScript2);
            Thread tr = new Thread(srr);
            tr.start();
        }
    }

    /**
     * Reports only the main scheduler's state, not ps_scheduler's.
     */
    public String getInfo() {
        return scheduler.getInfo();
    }

    /**
     * Same rewrite as runStartTask, applied to the stop script. It runs on the caller's thread,
     * so it has ended before the runtime quits.
     */
    public void runStopTask() {
        String strScript = ScriptStorage.getInstance().readStopScript();

        if (strScript != null && (strScript.length() > 0)) {
            // replace System.set with System.setYounior
            String strScript2 = strScript.replaceAll("\\bSystem.set\\b", "System.setYounior");
            // System.setNoLog to System.setYounior
            strScript2 = strScript2.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
            // System.setEx to System.setYouniorEx
            strScript2 = strScript2.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");

            // run is called directly instead of starting a thread; if the pool has no free
            // screamer, the stop script is skipped.
            new ScriptRunnable(strScript2).run();
        }
    }

    public void initCycleTask() {
        ArrayList<TaskConfig> strTaskScript = ScriptStorage.getInstance().readCycleTasks();
        ArrayList<ScriptConfig> triggerTasks = ScriptStorage.getInstance().readTriggerTasks();
        TaskConfig config = null;
        Map<Integer, ArrayList> mapTaskConfig = new HashMap<Integer, ArrayList>(); //每一个mapTaskConfig里面是不同的执行周期，相同执行周期的任务需要被合并在一起elementTaskConfigs

        // Disabled and empty cycle tasks are skipped before any rewrite; the others have their
        // script rewritten in place on the TaskConfig object.
        for (int i = 0; i < strTaskScript.size(); i++) {
            ArrayList elementTaskConfigs = null;
            config = strTaskScript.get(i);
            if (config.enabled == false) {  //略过未启用的CycleTask
                continue;
            }

            if (config.script == null || config.script.length() <= 0) {//略过空的或无效的CycleTask任务
                continue;
            }

            // replace System.set with System.setYounior
            config.script = config.script.replaceAll("\\bSystem.set\\b", "System.setYounior");
            // System.setNoLog to System.setYounior
            config.script = config.script.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
            // System.setEx to System.setYouniorEx
            config.script = config.script.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");

            //首先把相同的任务放在一起
            int current_period = config.periodMs;
            // Tasks with equal periodMs share one list. For example, enabled tasks with periods
            // 1000, 1000 and 5000 give two map entries: one list holding two ScriptEntry objects
            // and one holding a single entry.
            if (mapTaskConfig.containsKey(current_period)) {
                elementTaskConfigs = (ArrayList<ScriptEntry>) mapTaskConfig.get(current_period);
            } else {
                elementTaskConfigs = new ArrayList<ScriptEntry>();
                mapTaskConfig.put(current_period, elementTaskConfigs);  //找不到对应的key，则初始化并扔到当前的mapTaskConfig中
            }
            if (elementTaskConfigs != null) {
                elementTaskConfigs.add(new ScriptEntry(config.script, config.serverExec));///加入执行List
            }
        }

        //逐个扔进调度器
        Iterator iter = mapTaskConfig.entrySet().iterator();
        // The numbering follows HashMap iteration order, so grouped_task1 is not tied to any
        // particular period.
        int task_count = 0;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            ArrayList<ScriptEntry> combinedTaskConfigs = (ArrayList<ScriptEntry>) val;
            task_count++;
            // One Task per distinct period, with the periodMs key as the third TaskTrigger
            // argument; its entries run in list order inside one GroupedTaskRunner.
            Task task = new Task("grouped_task" + task_count,
                    new TaskTrigger(0, null, (Integer) key),
                    new GroupedTaskRunner(combinedTaskConfigs));
            scheduler.RegisterTask(task);
        }

        Task triggerTask = null;
        ScriptConfig TriggerTask = null;
        // Entries with an empty path or a disabled flag are skipped before any rewrite. Each
        // remaining config yields zero, one or two TriggerTask registrations.
        for (int i = 0; i < triggerTasks.size(); i++) {
            TriggerTask = triggerTasks.get(i);
            if (TriggerTask.path == null || TriggerTask.path.length() <= 0) {
                continue;
            }
            if (TriggerTask.enabled == false) {
                continue;
            }
            // group and owner are rewritten in place but not scheduled here; TriggerMonitor gets
            // this same triggerTasks list below and runs these rewritten texts.
            if (TriggerTask.stopOnError == true) {
                if (TriggerTask.group != null && TriggerTask.group.length() > 0) {
                    // replace System.set with System.setYounior
                    TriggerTask.group = TriggerTask.group.replaceAll("\\bSystem.set\\b", "System.setYounior");
                    // System.setNoLog to System.setYounior
                    TriggerTask.group = TriggerTask.group.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
                    // System.setEx to System.setYouniorEx
                    TriggerTask.group = TriggerTask.group.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");
                }
            }
            if (TriggerTask.logEnabled == true) {
                if (TriggerTask.owner != null && TriggerTask.owner.length() > 0) {
                    // replace System.set with System.setYounior
                    TriggerTask.owner = TriggerTask.owner.replaceAll("\\bSystem.set\\b", "System.setYounior");
                    // System.setNoLog to System.setYounior
                    TriggerTask.owner = TriggerTask.owner.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
                    // System.setEx to System.setYouniorEx
                    TriggerTask.owner = TriggerTask.owner.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");
                }
            }
            // With autoRun and a non-empty icon, registers a TriggerTask that runs icon while
            // reading path returns 1, on period maxLines, with visible passed as serverOnly.
            // Example: index 0 named A gives the name triggertask1-A-true.
            if (TriggerTask.autoRun == true) {
                if (TriggerTask.icon != null && TriggerTask.icon.length() > 0) {
                    // replace System.set with System.setYounior
                    TriggerTask.icon = TriggerTask.icon.replaceAll("\\bSystem.set\\b", "System.setYounior");
                    // System.setNoLog to System.setYounior
                    TriggerTask.icon = TriggerTask.icon.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
                    // System.setEx to System.setYouniorEx
                    TriggerTask.icon = TriggerTask.icon.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");

                    triggerTask = new Task("triggertask" + (i + 1) + "-" + TriggerTask.name + "-true",
                            new TaskTrigger(0, null, TriggerTask.maxLines),
                            new TriggerTask(TriggerTask.name, TriggerTask.path, TriggerTask.icon, true, TriggerTask.visible));
                    scheduler.RegisterTask(triggerTask);
                }
            }
            // With quiet and a non-empty label, registers a TriggerTask that runs label while path
            // returns 0, on period maxSize. The -false suffix keeps its name apart from the -true
            // task when both flags are set.
            if (TriggerTask.quiet == true) {
                if (TriggerTask.label != null && TriggerTask.label.length() > 0) {
                    // replace System.set with System.setYounior
                    TriggerTask.label = TriggerTask.label.replaceAll("\\bSystem.set\\b", "System.setYounior");
                    // System.setNoLog to System.setYounior
                    TriggerTask.label = TriggerTask.label.replaceAll("\\bSystem.setNoLog\\b", "System.setYounior");
                    // System.setEx to System.setYouniorEx
                    TriggerTask.label = TriggerTask.label.replaceAll("\\bSystem.setEx\\b", "System.setYouniorEx");

                    triggerTask = new Task("triggertask" + (i + 1) + "-" + TriggerTask.name + "-false",
                            new TaskTrigger(0, null, TriggerTask.maxSize),
                            new TriggerTask(TriggerTask.name, TriggerTask.path, TriggerTask.label, false, TriggerTask.visible));
                    scheduler.RegisterTask(triggerTask);
                }
            }
        }

        //设置主调度程序
        triggerTask = new Task("trigger", new TaskTrigger(0, null, 100),
                new TriggerMonitor(triggerTasks));
        // The monitor gets the whole list, including disabled and path-less entries, and filters
        // them itself on every pass.
        scheduler.RegisterTask(triggerTask);

        // Started only after every cycle and trigger task above is registered.
        scheduler.startScheduler();

        //配置 Print 调度器
        triggerTask = new Task("AutoSavePrint",
                new TaskTrigger(2, null, 1),
                new AutoPrintTask());
        // The print task goes to ps_scheduler with its own trigger arguments and does not depend
        // on the main scheduler.
        ps_scheduler.RegisterTask(triggerTask);

        ps_scheduler.startScheduler();
    }

    public static void loadHisConfig()
    {
        JRDBSet.getInstance();
        // his.flag in the project config directory serializes this copy. The method polls every 20
        // ms until no such file exists, creates it, and the finally block deletes it once the copy
        // is done or has thrown.
        File hisConfigFlag = new File(JRDBSet.ProjectPath + "/config/his.flag");
        while (hisConfigFlag.exists()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }

        //创建标志文件
        try {
            FileWriter fs = new FileWriter(hisConfigFlag);
            fs.close();
        } catch (IOException e) {
        }

        try {
        //加载网络参数
        RealDBConfig NetParams = new RealDBConfig();
        // The idle connection count read with a -1 default works as a presence check. At -1
        // neither file is touched; otherwise every value is copied with its own default, so a
        // missing 连接池回收超时时间 is written as 1800.
        int HisDBType = NetParams.getValueInt(2, RM.gs("连接池空闲连接数"), -1);
        if (HisDBType != -1) // 参数未取到时不覆盖文件
        {
            JRDBSet.getInstance();
            // Fills the 历史库参数 section of SysConfig.ini with primary and backup database type, two
            // IPs, user, password, port and service name, plus pool and disk-array settings.
            ConfigFile PublicConfig = new ConfigFile(JRDBSet.ProjectPath + "/config/" + "SysConfig.ini");
            PublicConfig.setValue("历史库参数", "主数据库类型", NetParams.getValueInt(2, RM.gs("主数据库类型"), -1));
            PublicConfig.setValue("历史库参数", "主数据库IP1", NetParams.getValueString(2, RM.gs("主数据库IP1"), ""));
            PublicConfig.setValue("历史库参数", "主数据库IP2", NetParams.getValueString(2, RM.gs("主数据库IP2"), ""));
            PublicConfig.setValue("历史库参数", "主数据库用户名", NetParams.getValueString(2, RM.gs("主数据库用户名"), ""));
            PublicConfig.setValue("历史库参数", "主数据库密码", NetParams.getValueString(2, RM.gs("主数据库密码"), ""));
            PublicConfig.setValue("历史库参数", "主数据库端口", NetParams.getValueInt(2, RM.gs("主数据库端口"), 0));
            PublicConfig.setValue("历史库参数", "主数据库服务名", NetParams.getValueString(2, RM.gs("主数据库服务名"), ""));
            PublicConfig.setValue("历史库参数", "备数据库类型", NetParams.getValueInt(2, RM.gs("备数据库类型"), -1));
            PublicConfig.setValue("历史库参数", "备数据库IP1", NetParams.getValueString(2, RM.gs("备数据库IP1"), ""));
            PublicConfig.setValue("历史库参数", "备数据库IP2", NetParams.getValueString(2, RM.gs("备数据库IP2"), ""));
            PublicConfig.setValue("历史库参数", "备数据库用户名", NetParams.getValueString(2, RM.gs("备数据库用户名"), ""));
            PublicConfig.setValue("历史库参数", "备数据库密码", NetParams.getValueString(2, RM.gs("备数据库密码"), ""));
            PublicConfig.setValue("历史库参数", "备数据库端口", NetParams.getValueInt(2, RM.gs("备数据库端口"), 0));
            PublicConfig.setValue("历史库参数", "备数据库服务名", NetParams.getValueString(2, RM.gs("备数据库服务名"), ""));
            PublicConfig.setValue("历史库参数", "连接池空闲连接数", NetParams.getValueInt(2, RM.gs("连接池空闲连接数"), 2));
            PublicConfig.setValue("历史库参数", "连接池回收超时时间", NetParams.getValueInt(2, RM.gs("连接池回收超时时间"), 1800));
            PublicConfig.setValue("历史库参数", "磁盘阵列模式", NetParams.getValueInt(2, RM.gs("磁盘阵列模式"), 0));

            //加载业务参数
            SimpleConfigFile BusinessParams = new SimpleConfigFile(JRDBSet.ProjectPath + "/config/" + "hisconfig.ini");
            int HisStrategyType = NetParams.getValueInt(2, RM.gs("策略类型"), 1);
            int HisTimingStrategy = NetParams.getValueInt(2, RM.gs("定时策略"), 1);
            int HisIsBackup = NetParams.getValueInt(2, RM.gs("是否备份"), 0);
            String HisBackupDir = NetParams.getValueString(2, RM.gs("备份目录"), "");
            int HisRunStandAlone = NetParams.getValueInt(2, RM.gs("单独运行"), 0);

            int FreezeTime = NetParams.getValueInt(2, "FreezeTime", 10);
            int EvenTime = NetParams.getValueInt(2, "EvenTime", 10);
            int AlarmTime = NetParams.getValueInt(2, "AlarmTime", 20);
            int OfflineTime = NetParams.getValueInt(2, "OfflineTime", 7);
            BusinessParams.setValue("策略类型", HisStrategyType + "");
            BusinessParams.setValue("定时策略", HisTimingStrategy + "");
            BusinessParams.setValue("是否备份", HisIsBackup + "");
            BusinessParams.setValue("备份目录", HisBackupDir);
            BusinessParams.setValue("单独运行", HisRunStandAlone + "");
            BusinessParams.setValue("FreezeTime", FreezeTime + "");
            BusinessParams.setValue("EvenTime", EvenTime + "");
            BusinessParams.setValue("AlarmTime", AlarmTime + "");
            BusinessParams.setValue("OfflineTime", OfflineTime + "");
        }
        } finally {
        hisConfigFlag.delete();
        }
    }

    /**
     * Opens the history database through the log service, as the runtime does, then registers and
     * starts the scheduled tasks only; the start script is not run.
     */
    public static void main(String[] args) {
        Log.getInstance().startDeamon();
        GlobalRunner.getInstance().initCycleTask();
    }

    /**
     * One-shot runner for the start and stop scripts.
     */
    class ScriptRunnable implements Runnable {

        String script = null;

        public ScriptRunnable(String script) {
            this.script = script;
        }

        public void run() {
            // When the pool returns null, the script is not run and nothing is reported.
            ScriptScreamer source = ScreamerPool.getInstance().acquire();
            if (source != null) {
                try {
                    // Exceptions from the script are caught here, so the release below is still
                    // reached.
                    source.runScript(script, null);
                } catch (Exception ex) {
                }
                ScreamerPool.getInstance().release(source);
            }
        }
    }

    /**
     * Checks its condition again on every scheduler run. It runs its script each time the
     * condition holds, not only when the value changes.
     */
    class TriggerTask extends PooledThread {

        String script = null;
        /**
         * Key whose return value gates the run; null means the script runs without a check.
         */
        String returnKey = null;
        String taskName = null;
        boolean expectedReturn = true;
        /**
         * When true, the script runs only where IsServerNode returns 1.
         */
        boolean serverOnly = false;

        /**
         * Leaves returnKey null and expectedReturn true, so the check on a return value is never
         * used.
         */
        public TriggerTask(String taskName, String script, boolean serverOnly) {
            this.taskName = taskName;
            this.script = script;
            this.serverOnly = serverOnly;
        }

        public TriggerTask(String taskName, String key, String script, boolean expectedReturn, boolean serverOnly) {
            this.taskName = taskName;
            this.returnKey = key;
            this.script = script;
            this.expectedReturn = expectedReturn;
            this.serverOnly = serverOnly;
        }

        @Override
        public void run() {
            running = true;
            ScriptScreamer source = ScreamerPool.getInstance().acquire();
            if (source != null) {
                try {
                    if (returnKey == null) {//未指定返回值键时不检查return值
                        if (serverOnly) {
                            if (RDBTools.getInstance().IsServerNode() == 1) {
                                source.runScript(script, null);
                            }
                        } else {
                            source.runScript(script, null);
                        }
                    } else {//按返回值决定是否执行
                        // The server-node test comes before the return value is read. With
                        // expectedReturn true, readings 1, 1, 0 over three runs execute the script
                        // twice; a reading other than 0 or 1 never runs it.
                        boolean runIt = true;
                        if (serverOnly) {
                            if (RDBTools.getInstance().IsServerNode() != 1) {
                                runIt = false;
                            }
                        }
                        if (runIt == true) {
                            int retValue = source.getReturnValue(returnKey);
                            if (expectedReturn == true) {
                                if (retValue == 1) {
                                    source.runScript(script, null);
                                }
                            } else {
                                if (retValue == 0) {
                                    source.runScript(script, null);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                ScreamerPool.getInstance().release(source);
            }
            running = false;
        }
    }

    class GroupedTaskRunner extends PooledThread {

        ArrayList<ScriptEntry> entries = new ArrayList<ScriptEntry>();

        public GroupedTaskRunner(ArrayList<ScriptEntry> combinedTaskConfigs) {
            // Keeps the very list built for this period in initCycleTask.
            entries = combinedTaskConfigs;
        }

        @Override
        public void run() {
            running = true;
            ScriptScreamer source = ScreamerPool.getInstance().acquire();
            if (source != null) {
                try {
                    ScriptEntry script = null;
                    // One screamer serves every entry, and IsServerNode is checked per entry.
                    // Because the catch sits outside the loop, an exception from one entry skips
                    // the entries after it in this run.
                    Iterator iter = entries.iterator();
                    while (iter.hasNext()) {
                        script = (ScriptEntry) iter.next();
                        if (script.serverOnly == true) {
                            if (RDBTools.getInstance().IsServerNode() == 1) {
                                source.runScript(script.script, null);
                            }
                        } else {
                            source.runScript(script.script, null);
                        }
                    }
                } catch (Exception ex) {
                }
                ScreamerPool.getInstance().release(source);
            }
            running = false;
        }
    }

    /**
     * Pairs a rewritten cycle script with its serverExec flag.
     */
    class ScriptEntry {

        boolean serverOnly = false;
        String script = "";

        public ScriptEntry(String script, boolean isServerOnly) {
            this.script = script;
            this.serverOnly = isServerOnly;
        }
    }

    /**
     * Edge-triggered: priority holds the last value read from the key at path, and -1 means not
     * seen yet. A first read is only recorded. A change to 1 runs group if stopOnError is set, a
     * change to 0 runs owner if logEnabled is set, and any other value is just recorded. For
     * example, with both set, readings 0,0,1,1,0 run group once and then owner once. A reading
     * of -1 leaves the entry unseen, so the next read is again treated as the first.
     */
    class TriggerMonitor extends PooledThread {

        ArrayList entries = null;

        public TriggerMonitor(ArrayList entries) {
            this.entries = entries;
        }

        @Override
        public void run() {
            running = true;

            ScriptScreamer source = ScreamerPool.getInstance().acquire();
            if (source != null) {
                try {
                    ScriptConfig script = null;
                    boolean runIt = false;
                    for (int i = 0; i < entries.size(); i++) {
                        runIt = false;
                        script = (ScriptConfig) entries.get(i);
                        // Here visible means server-only: on a non-server node the entry is
                        // skipped entirely, so its priority is not updated either.
                        if (script.visible == true) {
                            if (RDBTools.getInstance().IsServerNode() == 1) {
                                runIt = true;
                            } else {
                                continue;
                            }
                        } else {
                            runIt = true;
                        }
                        if (runIt == false) {
                            continue;
                        }
                        if (script.path == null || script.path.length() <= 0) {
                            continue;
                        }
                        if (script.enabled == false) {
                            continue;
                        }//变量定义不完整则略过
                        // The entry is watched only if stopOnError or logEnabled is set; each of
                        // group and owner runs only under its own flag.
                        if (script.stopOnError == false && script.logEnabled == false) {
                            continue;
                        }

                        // The state is the return value read at path, using the same screamer for
                        // every entry in this pass.
                        int returnValue = source.getReturnValue(script.path);
                        // priority lives on the shared ScriptConfig object, so the last reading
                        // carries over from one monitor run to the next.
                        if (script.priority == -1) {
                            //初始调用
                            script.priority = returnValue;
                            continue;
                        }

                        // A change to a value other than 0 or 1, or to 1 or 0 without its flag
                        // set, only updates the stored reading.
                        if (returnValue != script.priority) {//状态变化时执行对应脚本
                            if (returnValue == 1 && script.stopOnError) {
                                source.runScript(script.group, null);
                            } else if (returnValue == 0 && script.logEnabled) {
                                source.runScript(script.owner, null);
                            }
                            //更新状态
                            script.priority = returnValue;
                        }
                    }
                } catch (Exception ex) {
                }
                ScreamerPool.getInstance().release(source);
            }
            running = false;
        }
    }

    /**
     * Runs ReportManager.schedulePrint each time ps_scheduler fires it, with running set around
     * the call.
     */
    class AutoPrintTask extends PooledThread {

        public AutoPrintTask() {
        }

        @Override
        public void run() {
            running = true;
            ReportManager.getInstance().schedulePrint();
            running = false;
        }
    }
}
