/*
 * Defines the numeric permission ids of the system, grouped by subsystem, plus a table pairing the
 * most-used ids with display texts. The ids are plain ints and are not contiguous: groups take
 * blocks of ten, and the MMI ids resume at 100 and 150. Compare ids by value; don't derive them
 * from position.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.RM;

public class RightDefine {
    /**
     * Every built-in id declared below is far under this bound; the highest is 151.
     */
    public final static int MAX_BUILDIN_RIGHT_ID = 10000;

    /**
     * System ids take 1 to 6 and cyberdomain ids take 7 and 8. DZ starts at 10, FEP at 20 and MMI
     * at 30, each group inside its own block of ten.
     */
    public final static int RIGHT_SYS_CONFIG = 1;
    public final static int RIGHT_SYS_RS = 2;
    public final static int RIGHT_SYS_REMOTE = 3;
    public final static int RIGHT_SYS_TIME = 4;
    public final static int RIGHT_SYS_GOTO_OS = 5;
    public final static int RIGHT_SYS_SWITCH_SERVER = 6;

    public final static int RIGHT_CYBERDOMAIN_CONFIG = 7;
    public final static int RIGHT_CYBERDOMAIN_MAINTAIN = 8;

    public final static int RIGHT_DZ_RS = 10;
    public final static int RIGHT_DZ_CALL = 11;
    public final static int RIGHT_DZ_MODIFY = 12;
    public final static int RIGHT_DZ_REPORT = 13;
    public final static int RIGHT_DZ_PRINT = 14;

    public final static int RIGHT_FEP_CONFIG = 20;
    public final static int RIGHT_FEP_CHANGE = 21;
    public final static int RIGHT_FEP_CHANNEL = 22;
    public final static int RIGHT_FEP_RS = 23;

    public final static int RIGHT_MMI_CARD = 30;
    public final static int RIGHT_MMI_SINGLERC = 31;
    public final static int RIGHT_MMI_SERIALRC = 32;
    public final static int RIGHT_MMI_SETVALUE = 33;
    public final static int RIGHT_MMI_YB = 34;
    public final static int RIGHT_MMI_RESET = 35;
    public final static int RIGHT_MMI_SETLIMIT = 36;
    public final static int RIGHT_MMI_WINK_OPR = 37;
    public final static int RIGHT_MMI_RUN = 38;
    public final static int RIGHT_MMI_STOP = 39;
    /**
     * MMI ids resume at 100 because 40 to 83 belong to the alarm, database, wave, PDR and report
     * groups declared further down.
     */
    public final static int RIGHT_MMI_EDIT_GRAPH = 100;
    public final static int RIGHT_MMI_MASK = 101;
    public final static int RIGHT_MMI_SETRIGHT = 102;
    public final static int RIGHT_MMI_REPAIR = 103;
    public final static int RIGHT_MMI_LOCK = 104;
    public final static int RIGHT_MMI_CUSTOM_CONFIG = 105;
    public final static int RIGHT_MMI_CHANGE_METER = 106;
    public final static int RIGHT_MMI_EDIT_ICON = 107;
    public final static int RIGHT_MMI_STAND_SERIES = 108;
    public final static int RIGHT_MMI_CUSTOM_SERIES = 109;

    /**
     * These station and route ids, 110 to 117, are separate values from RIGHT_MMI_SERIALRC (32);
     * holding one does not imply the other.
     */
    public final static int RIGHT_MMI_SERIALRC_STATION_POWERON = 110;  //车站送电
    public final static int RIGHT_MMI_SERIALRC_STATION_POWEROFF = 111;  //车站停电
    public final static int RIGHT_MMI_SERIALRC_STATION_RESET = 112;  //车站复位
    public final static int RIGHT_MMI_SERIALRC_STANDARD = 113;  //建立标准进路
    public final static int RIGHT_MMI_SERIALRC_TEMPORARY = 114;  //建立临时进路
    public final static int RIGHT_MMI_SERIALRC_EDIT_AC = 115;  //调车进路控制
    public final static int RIGHT_MMI_SERIALRC_EDIT_DC = 116;  //列车进路控制
    public final static int RIGHT_MMI_SERIALRC_STOP = 117;  //紧急停车

    public final static int RIGHT_ALARM_ACK = 40;
    public final static int RIGHT_ALARM_CLEAR = 41;
    public final static int RIGHT_ALARM_CONFIG = 42;
    public final static int RIGHT_ALARM_REPAIR_ACK = 43;
    public final static int RIGHT_ALARM_REPAIR_CLEAR = 44;

    public final static int RIGHT_DB_DUMPOUT = 50;
    public final static int RIGHT_DB_DUMPIN = 51;

    public final static int RIGHT_WAVE_RS = 60;
    public final static int RIGHT_PDR_RS = 70;
    public final static int RIGHT_REPORT_FILL = 80;
    public final static int RIGHT_REPORT_PRINT = 81;
    public final static int RIGHT_REPORT_EDIT = 82;
    public final static int RIGHT_REPORT_RUN = 83;
    /**
     * Trend ids sit at 120 and 121, between the MMI blocks 110–117 and the RTDB block 130–132.
     */
    public final static int RIGHT_TREND_EDIT = 120;
    public final static int RIGHT_TREND_RUN = 121;

    public final static int RIGHT_RTDB_EDIT_RIGHT = 130;
    public final static int RIGHT_RTDB_EDIT_DATA = 131;
    public final static int RIGHT_RTDB_EDIT_NET = 132;
    public final static int RIGHT_MMI_CONTROL =150;
    public final static int RIGHT_MMI_FORCE =151;
    /**
     * Each of the 17 rows holds an Integer id in cell 0 and the result of RM.gs on a text in cell
     * 1, so readers must cast both Object cells. The RM.gs calls run once, during class
     * initialization.
     */
    public static final Object[][] MOST_USED_BUILDIN_RIGHTS = {
        {
        new Integer(RIGHT_SYS_CONFIG), RM.gs("系统组态")}
        , {
        new Integer(RIGHT_SYS_RS), RM.gs("系统启停")}
        , {
        new Integer(RIGHT_SYS_SWITCH_SERVER), RM.gs("服务切换")}
        , {
        new Integer(RIGHT_DZ_MODIFY), RM.gs("修改定值")}
        , {
        new Integer(RIGHT_FEP_CONFIG), RM.gs("前置配置")}
        , {
        new Integer(RIGHT_FEP_RS), RM.gs("启停前置")}
        , {
        new Integer(RIGHT_MMI_SINGLERC), RM.gs("电气遥控")}
        , {
        new Integer(RIGHT_MMI_SETVALUE), RM.gs("人工置数")}
        , {
        new Integer(RIGHT_MMI_YB), RM.gs("操作压板")}
        , {
        new Integer(RIGHT_MMI_RESET), RM.gs("设备复归")}
        , {
        new Integer(RIGHT_ALARM_ACK), RM.gs("报警确认")}
        , {
        new Integer(RIGHT_ALARM_CLEAR), RM.gs("报警清除")}
        , {
        new Integer(RIGHT_REPORT_FILL), RM.gs("修改报表数据")}
        , {new Integer(RIGHT_RTDB_EDIT_RIGHT), RM.gs("安全中心")}
        , {new Integer(RIGHT_RTDB_EDIT_DATA), RM.gs("数据编辑")}
        , {new Integer(RIGHT_MMI_CONTROL), RM.gs("DCS操作")}
        , {new Integer(RIGHT_MMI_FORCE), RM.gs("DCS强置")}
    };


}
