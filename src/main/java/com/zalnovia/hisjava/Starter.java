/*
 * Starts up and shuts down the history module process. main picks a Swing look and feel, builds a
 * Starter in SAVE_MODE_NO_MMI, and starts the task scheduler if initialization created one. In
 * that mode, construction chains the setup steps in order and stops at the first failure: home
 * path, buffer directories, configuration, database, table definitions, real-time interface,
 * output redirection, task registration and tray icon. The results live in static fields
 * (homePath, parseDefine, rtdbInterface, task_scheduler, isInitializeOK), and destroy later reads
 * them to decide what to tear down before the JVM exits.
 */
package com.zalnovia.hisjava;

import com.zalnovia.db.FactoryParam;
import com.zalnovia.extention.ExtendObject;
import com.zalnovia.extention.ExtentionInterface;
import com.zalnovia.extention.ExtentionManager;
import com.zalnovia.gsrun.GlobalRunner;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.hisjava.history.DBResaveTask;
import com.zalnovia.hisjava.history.DailyRollTask;
import com.zalnovia.hisjava.history.DailyStatTask;
import com.zalnovia.hisjava.history.DbOfflineAlarm;
import com.zalnovia.hisjava.history.DigitalSampler;
import com.zalnovia.hisjava.history.HistoryFileThread;
import com.zalnovia.hisjava.history.HourlyStatTask;
import com.zalnovia.hisjava.history.MonthlyArchiveThread;
import com.zalnovia.hisjava.history.PulseEnergyTask;
import com.zalnovia.hisjava.history.ScadaSnapshotTask;
import com.zalnovia.hisjava.history.StartupStatTask;
import com.zalnovia.hisjava.history.TableCheckTask;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.tabledefine.ParseDefine;
import com.zalnovia.toolkits.task.Task;
import com.zalnovia.toolkits.task.TaskSchedulerEx;
import com.zalnovia.toolkits.task.TaskTime;
import com.zalnovia.toolkits.task.TaskTrigger;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Starter implements ActionListener {

    public static final int       SAVE_MODE = 0;
    public static final int       DUMP_MODE = 1;
    public static final int       SAVE_MODE_NO_MMI = 2;
    public static final int       MAIN_DB = 1;
    public static final int       BACK_DB = 2;
    /**
     * Static, although the constructor assigns it through this, so the last Starter built sets the
     * mode for the whole process.
     */
    public  static int        mode = SAVE_MODE;
    public static String          homePath = null;
    public static ParseDefine     parseDefine=null;
    public static DailyStatsManager rtdbInterface = null;

    public static TaskSchedulerEx  task_scheduler=null;

    public HistoryFrame       mainFrame = null;
    /**
     * isServer reads bInitialized. isInitializeOK is set at the end of a successful initByMode and
     * gates the teardown work in destroy.
     */
    public static boolean     bInitialized = false;
    public static boolean isInitializeOK  = false;
    public static boolean isBufferClean = false;
    TrayIcon  trayIcon = null;

    public Starter(int mode) {
        this.mode = mode;
        initByMode(mode);
    }

    public void startScheduler() {
        task_scheduler.startScheduler();
    }

    /**
     * Returns false while bInitialized is false, without touching DailyStatsManager; otherwise the
     * answer comes from its session.
     */
    public static boolean isServer() {
        if (bInitialized) {
            return DailyStatsManager.getInstance().session.isActiveServer();
        }
        return false;
    }

    /**
     * All three modes start with resolveHomePath. SAVE_MODE then builds the window instead of
     * starting the real-time link and tasks. DUMP_MODE only connects to the database and parses
     * table definitions. SAVE_MODE_NO_MMI does the full headless startup.
     */
    private void initByMode(int mode) {
        if (mode == Starter.SAVE_MODE) {
            if (resolveHomePath()) {
                initBufferDir();
                if (initConfig()) {
                    if (initDatabase() && initParseDefine()) {
                        initMainFrame();
                        isInitializeOK = true;
                    }
                }

            }
            // Runs whether or not the steps above succeeded, so from here on stdout and stderr go
            // to the rotated log file.
            logError(JRDBSet.getInstance().ProjectPath+"/log",10);
        }
        else if (mode == Starter.DUMP_MODE) {
            if (resolveHomePath() && initDatabase() && initParseDefine()) {
                isInitializeOK = true;
            }
        } else if (mode == Starter.SAVE_MODE_NO_MMI) {
            if (resolveHomePath()) {
                initBufferDir();

                // && short-circuits: a failed configuration check skips the database and
                // definition steps entirely.
                if (initConfig() && initDatabase() && initParseDefine()) {

                    if (initRtdb()) {
                          // Redirection happens only once the real-time link is up, so failure
                          // messages printed by the earlier steps stay on the original console.
                          logError(JRDBSet.getInstance().ProjectPath+"/log",10);
                        initTask();
                        initStatus();
                        isInitializeOK = true;
                    } else {
                        // Exits the JVM at once with status 0, without going through destroy.
                        System.exit(0);
                    }

                }

            }
        }
    }

    private ImageIcon loadImage(String imageName) {
        URL      url;
        String imgLocation = "images/" + imageName;
        // A relative name resolves against this class's package, so the image is looked up as
        // images/tray.gif beside Starter on the classpath.
        url = getClass().getResource(imgLocation);

        return new ImageIcon(url);
    }

    public void initStatus(){
        boolean isSysTraySupported =SystemTray.isSupported();
        // The tray is skipped on the LINUX7 subtype even when AWT reports that it is supported.
        if (SysProperty.getSystemSubType()==SysProperty.SYSTEM_SUBTYPE_LINUX7)
            isSysTraySupported=false;
        if (isSysTraySupported){
            SystemTray tray = SystemTray.getSystemTray();
            Image image = loadImage("tray.gif").getImage();
            PopupMenu trayPopupMenu = new PopupMenu();
            MenuItem openItem = new MenuItem(RM.gs("退出"));
            openItem.setActionCommand("OnExit");
            openItem.addActionListener(this);
            trayPopupMenu.add(openItem);
            trayIcon = new TrayIcon(image, "CyberControl Archiver", trayPopupMenu);
            // Activating the icon itself only shows an informational balloon. Exiting goes through
            // the OnExit menu item handled by actionPerformed.
            ActionListener listener = new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    trayIcon.displayMessage("CyberControl Archiver", RM.gs("CyberControl历史归档模块正在运行中..."), TrayIcon.MessageType.INFO);
                }
            };
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener(listener);
            try {
                // If the tray rejects the icon, the AWTException is swallowed and the process runs
                // without one.
                tray.add(trayIcon);
            } catch (AWTException awtException) {
            }


        }
    }

    /**
     * Rotates up to count old error logs under the directory dbName, then sends both System.out
     * and System.err to a fresh hiserrors.txt. With count 10, the loop deletes hiserrors~10.txt.
     * For i = 9 down to 1 it passes each existing hiserrors~i.txt to Utils.renamefile with the
     * name hiserrors~(i+1).txt, and finally passes hiserrors.txt with hiserrors~1.txt. Going in
     * descending order frees each target name before it is reused.
     */
    public void logError(String dbName , int count){
    File f=new File(dbName);
    if (!f.exists())
      f.mkdir();

      String newFileName,oldFileName;
      FileOutputStream fos;
      f=null;
      try {
      for (int i=count;i>=0;i--){
        newFileName=dbName+"/hiserrors~" + i + ".txt";
        oldFileName="hiserrors~"+(i+1)+".txt";
        if (i==count){ //大于历史最大文件数量
          f=new File(newFileName);
          if (f.exists())
            f.delete();
        }else{
          if (i==0) //第0号为当前文件。
            newFileName=dbName+"/hiserrors.txt";
          f=new File(newFileName);
          if (f.exists()) {
            Utils.renamefile(newFileName,oldFileName);
          }
        }
      }

        // If the file cannot be opened, FileOutputStream throws FileNotFoundException. It is
        // ignored, and output stays on the previous streams.
        fos = new FileOutputStream(dbName+"/hiserrors.txt");
        PrintStream ps = new PrintStream(fos);
        System.setErr(ps);
        System.setOut(ps);

      } catch (FileNotFoundException ex) {
      }

    }
    public void actionPerformed(ActionEvent e) {
        // Only the tray menu's OnExit command is handled. On Yes, the shutdown runs synchronously
        // on the event thread and ends with System.exit.
        if (e.getActionCommand().equals("OnExit")) {
            int option=JOptionPane.showConfirmDialog(null,RM.gs("退出将失去保存历史数据功能，确认是否退出？"),JRDBSet.getSystemName(),JOptionPane.YES_NO_OPTION);
            if (option==JOptionPane.YES_OPTION)
                destroy(true);
        }
    }

    /**
     * Ends the process named history with a platform command: SYSTEM_WINDOWS uses one command,
     * every other type another. A failure to launch either is ignored.
     */
    public static void quitVM(){
        if ( SysProperty.getSystemType()==SysProperty.SYSTEM_WINDOWS)
          try {
            Runtime.getRuntime().exec("ps -kill history");
          } catch (IOException ex1) {
          }
          else
        try {
            Runtime.getRuntime().exec("stopit history");
        } catch (IOException ex) {
        }

    }

    /**
     * With sync true, teardown runs on the caller's thread; with false, the same work runs on a
     * new thread and the call returns at once. Teardown happens only if initialization succeeded.
     * The real-time interface shuts down before the scheduler is destroyed, and cached data is
     * flushed before closeDB ends the log daemon and closes the database factory. quitVM and
     * System.exit(0) follow in both branches.
     */
    public static void destroy(boolean sync){
         if (sync) {
            if (isInitializeOK) {
                rtdbInterface.shutdown();
                task_scheduler.destroy();
                ExtentionManager.getInstance().destroy();
                DataCache.getInstance().flushAll();
                closeDB();

            }
            // Called even when nothing was initialized, so the platform stop command is still
            // issued before the JVM exits.
            quitVM();
            System.exit(0);
         }else{
             // Unlike the synchronous branch, this thread does not call ExtentionManager.destroy.
             Thread th=new Thread(){
                 public void run() {
             if (isInitializeOK){
                rtdbInterface.shutdown();
                task_scheduler.destroy();
                DataCache.getInstance().flushAll();
                closeDB();
             }
             quitVM();
             System.exit(0);
                 }
             };
             th.start();
         }
    }

    /**
     * Closes only the database side; the scheduler, the real-time interface and the JVM keep
     * running.
     */
    public void uninit() {
        closeDB();
    }

    private void initMainFrame(){
      mainFrame = new HistoryFrame(this);
    }

    private boolean resolveHomePath() {
        try {
            // Any exception from the lookup is printed and leaves homePath as it was (null on
            // first use), so it is treated like an unset variable.
            homePath = SysProperty.getEnv(JRDBSet.HOMEBASE);
        } catch (Exception ex) {
            System.out.println("HisStarter:"+ex);
        }
        if (homePath != null) {
            // The raw value is normalized by convertPath and then trimPath before any path is
            // built from it.
            homePath = Utils.convertPath(homePath);
            homePath = Utils.trimPath(homePath);
            return true;
        } else {
            System.out.println(RM.gs("环境变量") + JRDBSet.HOMEBASE + RM.gs("未定义"));
            return false;
        }
    }

    public static boolean initConfig() {
        // HisConfig.getInstance reads the ini file when it first creates the instance, and
        // loadConfig then reads it again, so a repeated initConfig picks up edits.
        GlobalRunner.loadHisConfig();
        HisConfig config = HisConfig.getInstance();
        config.loadConfig();

        // Only nodes for which IsServerNode returns 1 or 2 may run the module; any other value,
        // including 0, fails startup.
        if (RDBTools.getInstance().IsServerNode() != 1 &&
            RDBTools.getInstance().IsServerNode() != 2) {
            System.out.println(RM.gs(
                    "历史模块不能在非服务器上运行"));
            return false;
        }
        return true;
    }

    private boolean initParseDefine() {
        // Built from homePath rather than JRDBSet.ProjectPath, unlike the other startup paths, so
        // it depends on resolveHomePath having run.
        File tableDefFile = new File(homePath + "/config/TableDef.xml");
        if (!tableDefFile.exists()) {
            System.out.println(RM.gs(
                    "数据定义文件:") + homePath + "/config/TableDef.xml" +
                    RM.gs("不存在."));
            return false;
        }
        parseDefine = new ParseDefine(homePath + "/config/TableDef.xml");
        return true;
    }


    private boolean initDatabase() {
        DBFactory factory = DBFactory.getInstance();
        FactoryParam factoryParam = new FactoryParam(5, 300000);
        String strTemp=JRDBSet.getInstance().ProjectPath+"/config/SysConfig.ini";
        // Reads database settings from SysConfig.ini under ProjectPath. A false result from
        // DBFactory.init aborts startup with a console message.
        if (factory.init(strTemp,
                         "\u5386\u53f2\u5e93\u53c2\u6570",
                         JRDBSet.getInstance().ProjectPath,
                         factoryParam)) {
            return true;
        } else {
            System.out.println(RM.gs("数据库连接失败，请检查。"));
            return false;
        }
    }

    /**
     * Stops the Log daemon before closing the database factory. It is static so that destroy can
     * call it without an instance.
     */
    public static void closeDB(){
        Log.getInstance().endDeamon();
        DBFactory.getInstance().close();
    }

    /**
     * File.mkdir creates only one level, so data and data/cache must be made first, then A and B.
     */
    public void initBufferDir(){
        File df = null;
        df = new File(JRDBSet.getInstance().ProjectPath + "/data");
        if (!df.exists() || !df.isDirectory()) {
          df.mkdir();
        }
        df = new File(JRDBSet.getInstance().ProjectPath + "/data/cache");
        if (!df.exists() || !df.isDirectory()) {
          df.mkdir();
        }
        df = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/A");
        if (!df.exists() || !df.isDirectory()) {
          df.mkdir();
        }
        df = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/B");
        if (!df.exists() || !df.isDirectory()) {
          df.mkdir();
        }

        File pdrdir = new File(JRDBSet.getInstance().ProjectPath + "/PDR");
        if (!pdrdir.exists() || !pdrdir.isDirectory()) {
          pdrdir.mkdir();
        }
        // Every entry in PDR is deleted on each start. File.delete removes only files and empty
        // directories, so non-empty subdirectories remain.
        File[] pdrfiles = pdrdir.listFiles();
        for (File f : pdrfiles)
          f.delete();

        // The cleaner runs in the background and is not joined, so initialization continues while
        // the old cache folders are still being removed.
        CacheCleaner cleaner = new CacheCleaner();
        cleaner.start();
    }

    public boolean initRtdb() {
        rtdbInterface = DailyStatsManager.getInstance();
        JRDBSet.getInstance().writeLog(RM.gs(
                "CyberControl历史模块启动"));
        if (!rtdbInterface.initialize()) {
            System.out.println(RM.gs("实时库初始化失败，退出"));
            return false;
        }
        // The Log daemon starts only after a successful connection; closeDB is what ends it.
        Log.getInstance().startDeamon(true);
        System.out.println(RM.gs("连接实时库成功"));
        return true;
    }

    public void initTask(){
    // Pool size comes from HisConfig, so initConfig must already have loaded the file. The
    // scheduler is not started here; main starts it after construction.
    task_scheduler = new TaskSchedulerEx(false,HisConfig.getInstance().getThreadPoolSize(),false);

    Task theTask = null;

    int hour=HisConfig.getInstance().getDailyStatHour();
    int minute=HisConfig.getInstance().getDailyStatMinute();
    // Hour and minute for this task come from the daily statistics settings; the other TaskTime
    // arguments are fixed.
    TaskTime taskTime = new TaskTime(2000, 1, 1, hour, minute, 0);
    TaskTrigger taskTrigger = new TaskTrigger(4, taskTime, 1);
    theTask = new Task("DayStatistic", taskTrigger, new StartupStatTask());
    task_scheduler.RegisterTask(theTask);

    taskTime = new TaskTime(2000, 1, 1, 2, 13, 0);
    taskTrigger = new TaskTrigger(4, taskTime, 1);
    theTask = new Task("SchemaChecker", taskTrigger,
                       new MonthlyArchiveThread());
    task_scheduler.RegisterTask(theTask);


      hour=HisConfig.getInstance().getMonthlyStatHour();
      minute=HisConfig.getInstance().getMonthlyStatMinute();
      taskTime = new TaskTime(2000, 1, 1, hour, minute, 0);
      taskTrigger = new TaskTrigger(4, taskTime, 1);
      theTask = new Task("MonthStatistic", taskTrigger,
                         new DailyRollTask());
      task_scheduler.RegisterTask(theTask);


      int day=HisConfig.getInstance().getYearlyStatDay();
      hour=HisConfig.getInstance().getYearlyStatHour();
      minute=HisConfig.getInstance().getYearlyStatMinute();
      taskTime = new TaskTime(2000, 1, day, hour, minute, 0);
      taskTrigger = new TaskTrigger(6, taskTime, 1);
      theTask = new Task("YearStatistic", taskTrigger, new HourlyStatTask());
      task_scheduler.RegisterTask(theTask);


  theTask = new Task("DigitSnapshot", new TaskTrigger(1,
      null, 10), new DigitalSampler());
  task_scheduler.RegisterTask(theTask);

  theTask = new Task("DBResave", new TaskTrigger(2, null, 3),new DBResaveTask());
  task_scheduler.RegisterTask(theTask);

  // The interval is the configured alarm time turned back into minutes by integer division: the
  // default 1,200,000 ms gives 1,200,000 / 1000 / 60 = 20.
  theTask = new Task("DBAlarm", new TaskTrigger(2,null,
                                       (int) (ActivityTracker.
                                              DEFAULT_ALARMTIME_MS / 1000 / 60)),                new DbOfflineAlarm());
  task_scheduler.RegisterTask(theTask);


  taskTime = new TaskTime(2000, 1, 1, 0, 0, 0);
  taskTrigger = new TaskTrigger(4, taskTime, 1);
  theTask = new Task("ClearStatistic", taskTrigger,
                     new DailyStatTask());
  task_scheduler.RegisterTask(theTask);

theTask = new Task("SnapshotTask",
                           new TaskTrigger(1,
                                           null, 5),
                           new HistoryFileThread());
task_scheduler.RegisterTask(theTask);

  //数据快照任务调用
  taskTime = new TaskTime(2000, 1, 1, 0, 0, 0);
  taskTrigger = new TaskTrigger(3, taskTime, 4);
  theTask = new Task("SnapshotBuffer", taskTrigger, new ScadaSnapshotTask());
  task_scheduler.RegisterTask(theTask);

  theTask = new Task("EnergySnapshot", new TaskTrigger(2, null, 1), new PulseEnergyTask());

  task_scheduler.RegisterTask(theTask);


  taskTime = new TaskTime(2000, 1, 1, 0, 30, 0);
  taskTrigger = new TaskTrigger(3, taskTime, 1);
  theTask = new Task("DBChecker", taskTrigger, new TableCheckTask(true));
  task_scheduler.RegisterTask(theTask);

//加载并初始化扩展模块
        try
        {
            // Extensions are loaded from ProjectPath/config and given the scheduler created above,
            // so this block has to follow its creation. Each entry whose isValid is true and whose
            // object is non-null is initialized with false. Any exception stops the loop and is
            // swallowed, so the remaining extensions are silently skipped.
            ExtentionManager extentionManager = ExtentionManager.getInstance();
            extentionManager.initialize(JRDBSet.getInstance().ProjectPath + "/config");
            extentionManager.setScheduler(task_scheduler);

            for (ExtendObject obj : extentionManager.getExtendObjects())
            {
               ExtentionInterface extention = obj.getObject();
               if (obj.isValid && extention != null) {
                 extention.initialize(false);
               }
            }
        }
        catch (Exception ex)
        {

        }

  }

    /**
     * main
     *
     * @param args String[]
     */
    public static void main(String[] args)  {
    // Look and feel is the system one for SYSTEM_WINDOWS, left untouched for SYSTEM_LINUX, and
    // cross-platform otherwise. Failures are ignored.
    if (SysProperty.getSystemType()==SysProperty.SYSTEM_WINDOWS) {
        try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch(Exception e) {}
    } else if (SysProperty.getSystemType()==SysProperty.SYSTEM_LINUX) {
        //nothing
    }else
      try {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      catch(Exception e){	}


    JRDBSet.getInstance().getDBByID(21);
    // The instance is not kept. The constructor does all initialization and leaves its results in
    // static fields.
    new Starter(Starter.SAVE_MODE_NO_MMI);
    // task_scheduler stays null when initialization stopped before initTask, and main then returns
    // without scheduling anything.
    if ( task_scheduler!=null)
    task_scheduler.startScheduler();
  }

  /**
   * Inner thread that deletes the main, back, snap, server1 and server2 folders under data/cache
   * when present. A and B, which initBufferDir creates, are left in place.
   */
  class CacheCleaner
      extends Thread {
    public void run() {
      File tf = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/main");
      if (tf.exists() && tf.isDirectory())
    	  Utils.deleteDir(tf);
      tf = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/back");
      if (tf.exists() && tf.isDirectory())
    	  Utils.deleteDir(tf);
      tf = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/snap");
      if (tf.exists() && tf.isDirectory())
    	  Utils.deleteDir(tf);
      tf = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/server1");
      if (tf.exists() && tf.isDirectory())
    	  Utils.deleteDir(tf);
      tf = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/server2");
      if (tf.exists() && tf.isDirectory())
    	  Utils.deleteDir(tf);
    }
  }
}
