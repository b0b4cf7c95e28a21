/*
 * Keeps a single shared registry of report model files, grouped by report type, and runs timed
 * report generation. The singleton's constructor parses the query task configuration, lists the
 * model files through a file transporter and loads the print schedules. It then queues a pass on
 * the Swing event thread that rewrites each model named in the combine log with changed id
 * mappings. schedulePrint matches each loaded schedule against the current minute and hands
 * matching ones to ReportGenerator. The schedule list, the directory strings and the transporter
 * are static, so every caller shares them.
 */
package com.zalnovia.report;

import com.f1j.ss.ReadParams;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.zalnovia.functions.CombineInfo;
import com.zalnovia.functions.CombineLogger;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.ftp.FileTransporter;
import com.zalnovia.report.date.FileManager;
import com.zalnovia.report.print.PrintSchedule;
import com.zalnovia.report.qt.QueryTaskParser;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.report.struct.ReportBook;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.web.WebGlobal;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class ReportManager {
    /**
     * Created lazily by getInstance; the private constructor runs the whole load, so the first
     * getInstance call does file and transporter work.
     */
    public static ReportManager reportManager = null;

    /**
     * Alternative state codes; none of them is read anywhere in this class.
     */
    public  final static int STATE_NULL  = -1;
    public  final static int STATE_QUERY = 0;
    public  final static int STATE_EDIT = 1;

    /**
     * Report type codes, used both as indexes into reportArray and as the frequency value of a
     * PrintSchedule; 4 (gap) has no case in schedulePrint.
     */
    public  final static int TYPE_DAY = 0;
    public  final static int TYPE_MONTH = 1;
    public  final static int TYPE_YEAR = 2;
    public  final static int TYPE_REAL = 3;
    public  final static int TYPE_GAP = 4;

    public final static int SAMPLE_ANALOG = 1;
    public final static int SAMPLE_DIGIT = 2;
    public final static int SAMPLE_PULSE = 3;

    /**
     * One list of NamedItem per TYPE_ code, so the length 5 must match the TYPE_ range 0 to 4;
     * initialize allocates the lists before loadReport clears and fills them.
     */
    public ArrayList reportArray[] = new ArrayList[5];

    /**
     * Static initializers run in textual order, so homePath must stay above fileUtils and the
     * config paths built from it.
     */
    public static String homePath = SysProperty.getEnv(com.zalnovia.realdb.JRDBSet.HOMEBASE);
    public static ReportIconFactory reportIconFactory = new ReportIconFactory("images");
    public static Font font = new java.awt.Font("dialog", 0, 14);

    public QueryTaskParser parser = null;

    /**
     * Filled by loadSchedule and written by the no-argument saveSchedule; loadReport and
     * schedulePrint both reload it, discarding any unsaved in-memory changes.
     */
    public static ArrayList scheduleList = new ArrayList();    // for printing
    public static FileTransporter fileTransporter = null;

    public static FileManager fileUtils = new FileManager(homePath);

    /**
     * Built once when the class loads from the project name current at that moment; update
     * resolves local and remote model paths from these strings.
     */
    public static String DayDir = "/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day";
    public static String MonthDir = "/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month";
    public static String YearDir = "/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year";
    public static String RealDir = "/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real";
    public static String GapDir = "/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/gap";

    /**
     * Lazy singleton: the first call builds the instance, and later calls return the same object
     * without reloading.
     */
    public static ReportManager getInstance() {
        if (reportManager == null) {
            reportManager = new ReportManager();
        }
        return reportManager;
    }

    /**
     * Rebuilds scheduleList from the project's report_schedule file, one PrintSchedule per line; a
     * missing file leaves the list empty.
     */
    public static void loadSchedule() {
        scheduleList.clear();
        File file = null;
        String line = null;
        file = new File(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath + "/config/report_schedule");
        if (!file.exists())
            return;
        try {
            FileReader reader = new FileReader(file);
            BufferedReader bfr = new BufferedReader(reader);
            line = bfr.readLine();
            // Reading stops at end of file or at the first empty line, so any lines after a blank
            // one are ignored; an exception is swallowed and leaves whatever entries were read so
            // far.
            while (line != null && line.length() > 0) {
                PrintSchedule schedule = new PrintSchedule(line);
                scheduleList.add(schedule);
                line = bfr.readLine();
            }
            bfr.close();
            reader.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Overwrites report_schedule with one serialized schedule per line from scheduleList, using
     * the platform line separator; write errors are swallowed.
     */
    public static void saveSchedule() {
        File file = null;
        String line = "";

        file = new File(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath + "/config/report_schedule");
        try {
            FileWriter writer = new FileWriter(file);
            for (int k = 0; k < scheduleList.size(); k++) {
                line = ( (PrintSchedule) scheduleList.get(k)).serialize();
                writer.write(line + System.getProperty("line.separator"));
            }
            writer.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Same file format as the no-argument overload, but it writes the given list and leaves
     * scheduleList untouched until the next loadSchedule.
     */
    public static void saveSchedule(ArrayList list) {
        File file = null;
        String line = "";

        file = new File(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath + "/config/report_schedule");
        try {
            FileWriter writer = new FileWriter(file);
            for (int k = 0; k < list.size(); k++) {
                line = ( (PrintSchedule) list.get(k)).serialize();
                writer.write(line + System.getProperty("line.separator"));
            }
            writer.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Each call acts only on entries whose hour and minute (plus day and month for longer periods)
     * equal the current clock values. A schedule fires only if the method is called during that
     * exact minute, and calling it twice in one minute generates twice.
     */
    public static void schedulePrint() {
        int mm = 0;
        int dd = 0;
        int hh = 0;
        int mi = 0;
        long min_time = 0;
        long max_time = 0;
        long sum_time = 0;

        Date startDate = null;
        Date endDate = null;
        Calendar localTime = null;

        // Reloads the schedule file on each call, so edits saved by other code take effect at the
        // next run.
        loadSchedule();

        // startDate and endDate are reused for every generateReport call below, each time after
        // setTime; the schedule loop overwrites the value the web branch left in startDate.
        startDate = new Date();
        endDate = new java.util.Date();

        localTime = java.util.Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the +1 lets mm compare with a 1 to 12 startMonth or
        // endMonth.
        mm = localTime.get(java.util.Calendar.MONTH) + 1;
        dd = localTime.get(java.util.Calendar.DAY_OF_MONTH);
        hh = localTime.get(java.util.Calendar.HOUR_OF_DAY);
        mi = localTime.get(java.util.Calendar.MINUTE);

        min_time = 0;
        max_time = 0;
        sum_time = 0;

        ReportGenerator generator = new ReportGenerator();

        boolean isWebServer = WebGlobal.isWebServer;

        boolean isBigEndian = WebGlobal.isBigEndian;

        // The web regeneration block runs only when both WebGlobal flags allow it, and it uses the
        // day, month and year lists that loadReport filled.
        if (isWebServer && ! isBigEndian) {
        ArrayList dayList = ReportManager.getInstance().reportArray[0];
        ArrayList monthList = ReportManager.getInstance().reportArray[1];
        ArrayList yearList = ReportManager.getInstance().reportArray[2];

        String type = null;

        // Fires at minute 5 of every hour. Each day model is generated for the date from
        // TimeUtils.prevHour and again for the one from TimeUtils.prevDay.
        if (mi == 5) {
            long now_time = localTime.getTimeInMillis();
            startDate.setTime(TimeUtils.prevHour(now_time));
            endDate.setTime(TimeUtils.prevDay(now_time));

            for (int k = 0; k < dayList.size(); k++) {
                NamedItem item = (NamedItem)dayList.get(k);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, startDate);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, endDate);
            }
        }
        else if (hh == 1 && mi == 1) {
            long now_time = localTime.getTimeInMillis();
            startDate.setTime(TimeUtils.prevDay(now_time));
            endDate.setTime(TimeUtils.prevMonth(now_time));

            for (int k = 0; k < monthList.size(); k++) {
                NamedItem item = (NamedItem)monthList.get(k);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, startDate);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, endDate);
            }

            endDate.setTime(TimeUtils.prevYear(now_time));
            for (int k = 0; k < yearList.size(); k++) {
                NamedItem item = (NamedItem)yearList.get(k);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, startDate);
                generator.generateReport(generator.WEB_MODE, item.name, item.number, endDate);
            }
        }
        }

        // Print schedules are checked on every call, whatever the web flags are.
        for (int k = 0; k < scheduleList.size(); k++) {
            PrintSchedule ps = (PrintSchedule) scheduleList.get(k);
            // Skips an entry only when it is neither active nor repeating; the checks below still
            // test each flag, because an entry can pass with just one of them.
            if (! ps.active && (ps.repeating != true))
                continue;
            switch (ps.frequency) {
                // Daily entry: at its start time an active entry is printed for the previous day;
                // at its end time a repeating entry is saved for the previous day. With startHour
                // 8 and startMinute 30, the call at 08:30 prints the report dated by
                // TimeUtils.prevDay.
                case TYPE_DAY:
                    if (ps.active && ps.startHour == hh && ps.startMinute == mi) {
                        startDate.setTime(TimeUtils.prevDay(localTime.getTimeInMillis()));
                        generator.generateReport(generator.PRINT_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    if (ps.repeating && ps.endHour == hh &&
                        ps.endMinute == mi) {
                        startDate.setTime(TimeUtils.prevDay(localTime.getTimeInMillis()));
                        generator.generateReport(generator.SAVE_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    break;
                // Monthly entry: the day of month must also match, and the report date comes from
                // TimeUtils.prevMonth.
                case TYPE_MONTH:
                    if (ps.active && ps.startDay == dd && ps.startHour == hh &&
                        ps.startMinute == mi) {
                        startDate.setTime(TimeUtils.prevMonth(localTime.getTimeInMillis()));
                        generator.generateReport(generator.PRINT_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    if (ps.repeating && ps.endDay == dd &&
                        ps.endHour == hh && ps.endMinute == mi) {
                        startDate.setTime(TimeUtils.prevMonth(localTime.getTimeInMillis()));
                        generator.generateReport(generator.SAVE_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    break;
                // Yearly entry: month, day, hour and minute must all match, and the report date
                // comes from TimeUtils.prevYear.
                case TYPE_YEAR:
                    if (ps.active && ps.startMonth == mm && ps.startDay == dd &&
                        ps.startHour == hh && ps.startMinute == mi) {
                        startDate.setTime(TimeUtils.prevYear(localTime.getTimeInMillis()));
                        generator.generateReport(generator.PRINT_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    if (ps.repeating && ps.endMonth == mm && ps.endDay == dd &&
                        ps.endHour == hh && ps.endMinute == mi) {
                        startDate.setTime(TimeUtils.prevYear(localTime.getTimeInMillis()));
                        generator.generateReport(generator.SAVE_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    break;
                // Real-time entry: only hour and minute are compared, and the report is dated with
                // the current time instead of a previous period.
                case TYPE_REAL:
                    if (ps.active && ps.startHour == hh && ps.startMinute == mi) {
                        startDate.setTime(localTime.getTimeInMillis());
                        generator.generateReport(generator.PRINT_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    if (ps.repeating && ps.endHour == hh && ps.endMinute == mi) {
                        startDate.setTime(localTime.getTimeInMillis());
                        generator.generateReport(generator.SAVE_MODE, ps.title,
                                                 ps.frequency, startDate);
                    }
                    break;
            }
        }
    }

    /**
     * Lists the report models, each prefixed with the caption of its report type.
     * @return String[]
     */
    public static String[] getReportList() {
        String modelType = "";
        String reportTitle = "";
        int reportType = 0;
        String modelTag = "(MODEL).rpt";
        int modelIndex = 0;
        String srcDir = null;
        String[] tmp = null;
        String caption = "";
        ArrayList list = new ArrayList();

        initFileTransporter();

        // Creates the project and report directories through fileUtils before listing; the gap
        // directory is not created or listed here.
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real");

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 0;

        // Each name returned for the tag has everything from its last "(MODEL).rpt" on removed.
        // For example "Boiler(MODEL).rpt" becomes the entry caption + "/Boiler", where the caption
        // is the string RM.gs returns for the day type.
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                caption = RM.gs("日报表") + "/";
                list.add(caption + tmp[k].substring(0, modelIndex));
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 1;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                caption = RM.gs("月报表") + "/";
                list.add(caption + tmp[k].substring(0, modelIndex));
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 2;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                caption = RM.gs("年报表") + "/";
                list.add(caption + tmp[k].substring(0, modelIndex));
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 3;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real", null ,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                caption = RM.gs("实时报表") + "/";
                list.add(caption + tmp[k].substring(0, modelIndex));
            }
        }

        // Copies the entries into an array in listing order: all day models first, then month,
        // year and real-time.
        String[] ret = new String[list.size()];
        for (int k = 0; k < list.size(); k++) {
            ret[k] = (String)list.get(k);
        }

        return ret;
    }

    /**
     * Chooses the transporter once, from an integer setting with default 0: 0 gives LOCAL_MODE and
     * 1 gives REALDB_MODE, both pointed at the SysConfig.ini under homePath. Any other value
     * leaves fileTransporter null.
     */
    public static void initFileTransporter() {
        if (fileTransporter == null) {
            int runingMode = Global.runtimeConfig.getValueInt("报表", "运行方式", 0);
            if (runingMode == 0) {
                fileTransporter = new FileTransporter(FileTransporter.LOCAL_MODE, homePath + "/config/SysConfig.ini", homePath);
            }
            else if( runingMode == 1){
                	fileTransporter = new FileTransporter(FileTransporter.REALDB_MODE, homePath + "/config/SysConfig.ini", homePath);
             }
        }
    }

    /**
     * Private, so instances come only through getInstance.
     */
    private ReportManager() {
        initialize();
    }

    /**
     * The order matters: the lists must exist before loadReport clears them, the transporter must
     * exist before loadReport lists files through it, and update runs last so the log pass sees
     * the loaded state.
     */
    public void initialize() {
        parser = new QueryTaskParser(homePath + "/config/QueryTask.xml",
                                     homePath + "/config/TableDef.xml");
        reportArray[ReportManager.TYPE_DAY] = new ArrayList();
        reportArray[ReportManager.TYPE_MONTH] = new ArrayList();
        reportArray[ReportManager.TYPE_YEAR] = new ArrayList();
        reportArray[ReportManager.TYPE_REAL] = new ArrayList();
        reportArray[ReportManager.TYPE_GAP] = new ArrayList();
        initFileTransporter();
        loadReport();
        update();
    }

    /**
     * Rebuilds all five type lists from the model files on the transporter, then reloads the print
     * schedules.
     */
    public void loadReport() {
        reportArray[ReportManager.TYPE_DAY].clear();
        reportArray[ReportManager.TYPE_MONTH].clear();
        reportArray[ReportManager.TYPE_YEAR].clear();
        reportArray[ReportManager.TYPE_REAL].clear();
        reportArray[ReportManager.TYPE_GAP].clear();

        File file = null;

        String modelType = "";
        String reportTitle = "";
        int reportType = 0;
        String modelTag = "(MODEL).rpt";
        int modelIndex = 0;
        String srcDir = null;
        String[] tmp = null;

        // Each directory is created both locally through fileUtils and on the transporter side
        // through fileTransporter.mkdir, so listFiles and the later getFile/putFile calls have
        // their target paths.
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real");
        fileUtils.makeDirs("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/gap");

        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real");
        fileTransporter.mkdir("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/gap");

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 0;

        // A model "Boiler(MODEL).rpt" in the day directory becomes NamedItem("Boiler", 0) in
        // reportArray[0]; the number stored in the item is its type code, which schedulePrint
        // later passes to generateReport.
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/day", null, modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                String title = tmp[k].substring(0, modelIndex);
                NamedItem item = new NamedItem(title, reportType);
                reportArray[reportType].add(item);
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 1;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/month", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                String title = tmp[k].substring(0, modelIndex);
                NamedItem item = new NamedItem(title, reportType);
                reportArray[reportType].add(item);
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 2;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/year", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                String title = tmp[k].substring(0, modelIndex);
                NamedItem item = new NamedItem(title, reportType);
                reportArray[reportType].add(item);
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        reportType = 3;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/real", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                String title = tmp[k].substring(0, modelIndex);
                NamedItem item = new NamedItem(title, reportType);
                reportArray[reportType].add(item);
            }
        }

        modelType = "";
        reportTitle = "";
        srcDir = null;
        // Gap models are loaded here, although getReportList does not list them.
        reportType = 4;
        tmp = fileTransporter.listFiles("/project/" + com.zalnovia.realdb.JRDBSet.getInstance().ProjectName + "/report/gap", null,modelTag);
        if (tmp != null && tmp.length > 0) {
            for (int k = 0; k < tmp.length; k++) {
                modelIndex = tmp[k].lastIndexOf(modelTag);
                String title = tmp[k].substring(0, modelIndex);
                NamedItem item = new NamedItem(title, reportType);
                reportArray[reportType].add(item);
            }
        }

        // Reloads the static scheduleList, so a report reload also discards unsaved schedule
        // edits.
        loadSchedule();
    }

    public void destroy() {
    }

    /**
     * Queues ReportLogUpdater on the Swing event thread and returns at once; the model rewrites
     * happen later on that thread.
     */
    public void update() {
        SwingUtilities.invokeLater(new ReportLogUpdater());
    }

    /**
     * Rewrites one model file named relative to the report directory, such as
     * "Month/Boiler(MODEL).rpt", applying the three changed-id maps to its contents.
     */
    public void update(String fname, HashMap changedPrefab, HashMap changedUser, HashMap changedDigit) {
        // the prefix is matched case-insensitively, the file name keeps its case
        String lowerName = fname.toLowerCase();
        int tp = -1;
        // Each branch strips the prefix by its length: "month/" is 6 characters, so
        // "Month/Boiler(MODEL).rpt" gives tp = TYPE_MONTH and fname "Boiler(MODEL).rpt".
        if (lowerName.startsWith("day/")) {
            tp = TYPE_DAY;
            fname = fname.substring(4);
        }else if (lowerName.startsWith("month/")) {
            tp = TYPE_MONTH;
            fname = fname.substring(6);
        }else if (lowerName.startsWith("year/")) {
            tp = TYPE_YEAR;
            fname = fname.substring(5);
        }else if (lowerName.startsWith("real/")) {
            tp = TYPE_REAL;
            fname = fname.substring(5);
        }else if (lowerName.startsWith("gap/")) {
			tp = TYPE_GAP;
			fname = fname.substring(4);
		}

        // Names with an unknown prefix, or with nothing after the prefix, are ignored.
        if( tp == -1 || fname.length() == 0 ) return;

        WriteParams writeParams = new WriteParams((short) 17);
        ReadParams readParams = new ReadParams(17);

        JBook tmpBook = new JBook();

        String destDir = "";
        String modelType = "";
        String reportType = "";
        ReportBook reportBook = new ReportBook();

        // With the example above, destDir is MonthDir, and fullName is homePath followed by
        // "/project/<project>/report/month/Boiler(MODEL).rpt".
        if( tp == TYPE_REAL ) destDir = RealDir;
        else if (tp == TYPE_DAY) destDir = DayDir;
        else if (tp == TYPE_MONTH) destDir = MonthDir;
        else if (tp == TYPE_YEAR) destDir = YearDir;
        else if (tp == TYPE_GAP) destDir = GapDir;
        String fileName = fname;
        String fullName = homePath + destDir +"/"+ fileName;
        // The model is first fetched from the transporter into the local path; if getFile returns
        // false, nothing is read or written.
        if (!fileTransporter.getFile(fullName, destDir, fileName, true)) {
            return;
        }
        File file = new File(fullName);
        // A missing or zero-length local file is skipped without an error.
        if (file.exists() && file.length() > 0) {
            try {
                // The flow is: read the workbook, select sheet 1, load it into a ReportBook, remap
                // ids, write it back into the same JBook, save it over the local file, then upload
                // it to the same remote path. Any failure along the way is swallowed, so the
                // caller goes on to the next file.
                tmpBook.read(fullName, readParams);
                tmpBook.setSheet(1);
                reportBook.loadFromBook(tmpBook);
                reportBook.applyMappings(changedPrefab, changedUser, changedDigit);
                reportBook.saveToBook(tmpBook);
                tmpBook.write(fullName, writeParams);
                ReportManager.getInstance();
                fileTransporter.putFile(fullName, destDir, fileName, true);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Non-static inner class, so run can call the enclosing singleton's update for each logged
     * file.
     */
    class ReportLogUpdater  implements Runnable {
        public ReportLogUpdater() {
        }

        public void run() {
            boolean result = false;

            CombineLogger combineLogger = new CombineLogger();

            // Returns early when the project has no report log, so nothing is loaded or cleared.
            result = combineLogger.hasReportLog(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath);
            if (!result) return;

            ArrayList rlist = combineLogger.getReportLog(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath);

            combineLogger.loadRealDBLog(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath);

            HashMap changedPrefab = null;
            HashMap changedUser = null ;
            HashMap changedDigit =null;

            // Picks the changed-id map for each of three table ids; if several records share an
            // id, the last one wins. An id with no record leaves its map null, and that null is
            // passed on to update.
            for (CombineInfo rec : (ArrayList<CombineInfo>) combineLogger.combine_infos) {
    			if( rec.table_id  == 2101 ) changedPrefab =  rec.changed_id_map;
    			else if( rec.table_id == 2105 ) changedUser =  rec.changed_id_map;
    			else if( rec.table_id == 2106 ) changedDigit = rec.changed_id_map;
    		}

            // Every file named in the report log is rewritten with the same three maps.
            for (int i = 0; i < rlist.size(); i++) {
                String filename = (String) rlist.get(i);
                update(filename, changedPrefab, changedUser, changedDigit);
            }

            // The log is cleared after the loop whether or not each update succeeded, so failed
            // files are not retried on the next pass.
            combineLogger.clearReportLog(com.zalnovia.realdb.JRDBSet.getInstance().ProjectPath);
        }
    }

    /**
     * Building the singleton runs the whole initialization: configuration parse, model listing,
     * schedule load and the queued log update.
     */
    public static void main(String[] args) {
        ReportManager.getInstance();
    }
}
