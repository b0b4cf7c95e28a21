/*
 * Defines the integer type codes for the messages that SCADA processes exchange, covering screen
 * changes, login and logout, application start and exit, alarms, remote control and adjustment,
 * system parameter changes, PAS downloads and raw packets. Codes are grouped roughly by tens for
 * each subject, but not strictly: the 71–74 system parameter codes fall between the adjustment
 * codes. Each value in the class appears only once, so a type code maps back to exactly one
 * constant.
 */
package com.zalnovia.realdb;

public class MessageDefine
{
    /**
     * The ceiling of 200 is above every message code defined below, the largest of which is 151.
     */
    public static final int SYSTEM_MAX_MESSAGE			   	= 200;

    public static final int mes_Map_Change					= 1;                 // 画面改变消息(切换画面)

    public static final int mes_User_Login                  = 11;		        // 用户登陆

    public static final int mes_User_Logout                 = 12;			    // 用户注销

    public static final int mes_Start_Application		    = 21;		        // 启动ScadaAPP

    public static final int mes_End_Application			    = 22;			    // 退出ScadaAPP

    public static final int mes_Sys_Exit					= 23;     		    // 退出SCADA系统

    public static final int mes_Local_Exit					= 24;			    // ScadaAPP退出ScadaTray

    public static final int mes_Alarm_Acknowleged			= 31;	            // 报警确认

    public static final int mes_Alarm_DeleteItem			= 32;				// 删除报警一条

    public static final int mes_Alarm_ClearAlarm			= 33;				// 清除报警列表

    public static final int mes_Graph_YX_Change				= 41;				// 图形下光子变位

    public static final int mes_Change_RunConfig			= 42;				// 计划修改，重载计划

    public static final int mes_Change_PowerFlag			= 43;				// 启停电力监测程序

    public static final int mes_ResetAllProtect			    = 44;				// 保护复位

    public static final int mes_TestBell			        = 45;				// 测试音响

    public static final int mes_TestFlute			        = 46;               // FLUTE test

    /**
     * Remote control codes run from 51 to 64. The select and execute requests (51, 52) are
     * answered by the Ok/Fail codes that follow, and cancelling a select (57) has its own Ok/Fail
     * pair (58, 59).
     */
    public static final int mes_RCSelect					= 51;				// 控制选择

    public static final int mes_RCExecute					= 52;				// 控制执行

    public static final int mes_RCSelectOk					= 53;				// 接收来自RT的选择Ok

    public static final int mes_RCSelectFail				= 54;				// 接收来自RT的选择Fail

    public static final int mes_RCExecuteOk					= 55;				// 切齐了了路

    public static final int mes_RCExecuteFail				= 56;				// 没切齐

    public static final int mes_RCCancelSelect				= 57;				// 取消选择（撤消选择）

    public static final int mes_RCCancelSelectOk			= 58;				// 取消选择（撤消选择）OK

    public static final int mes_RCCancelSelectFail			= 59;				// 取消选择（撤消选择）FAIL

    public static final int mes_RC_ASK_FIRST				= 60;               // 切换前询问

    public static final int mes_RC_FIRST_ACK				= 61;               // 切换前回复

    public static final int mes_RCOperatorName			    = 62;               // 取当前操作人员名称

    public static final int mes_RCMonitorName			    = 63;               // 取当前监控人员名称

    public static final int mes_RCPasswordOK				= 64;               // 口令验证成功

    /**
     * The remote adjustment codes start at 65 but are not contiguous: select, ack, fail, execute,
     * cancel and execute-ok take 65–70, while execute-fail jumps to 75 because 71–74 are taken by
     * the system parameter codes.
     */
    public static final int mes_RSSelect					= 65;               // 调节选择

    public static final int mes_RSSelectOk					= 66;               // 调节选择ack

    public static final int mes_RSSelectFail				= 67;               // 调节选择fail

    public static final int mes_RSExecute					= 68;               // 调节执行

    public static final int mes_RSCancelSelect				= 69;               // 取消调节选择

    public static final int mes_RSExecuteOk					= 70;               // 调节执行ok

    public static final int mes_RSExecuteFail				= 75;               // 调节执行fail

    /**
     * The current-value codes 76–78 follow the jumped adjustment fail code and keep the request,
     * Ok, Fail order used by the other control groups.
     */
    public static final int mes_RCQuest					    = 76;               // 当前值遥调

    public static final int mes_RCQuestOK					= 77;               // 当前值遥调ok

    public static final int mes_RCQuestFail					= 78;               // 当前值遥调fail

    /**
     * The codes 71–74 sit inside the adjustment range, so a check for adjustment messages based on
     * a 65–78 range would also match these system parameter codes.
     */
    public static final int mes_AddSysEle_Process			= 71;				// 添加或修改系统参数

    public static final int mes_DelSysEle_Process			= 72;				// 删除系统参数

    public static final int mes_AddSysEle_Event 			= 73;				// 添加系统参数成功

    public static final int mes_AddHisSysEle_Event   		= 74;				// 添加系统参数成功，历史库

	public static final int mes_Transmit_Change				= 81;				// 传动拆除或引入（一次接线图）

    /**
     * The PAS codes occupy the consecutive block 100–107.
     */
    public static final int mes_PAS_Net2Pas					= 100;              // PAS 下载数据

    public static final int mes_PAS_Part_Net2Pas			= 101;              // PAS 下载拓扑

    public static final int mes_PAS_StartCal				= 102;              // PAS 下载开始

    public static final int mes_PAS_StopCal					= 103;              // PAS 下载停止

    public static final int mes_PAS_CalSE					= 104;              // PAS 下载状态估计

    public static final int mes_PAS_CalPF					= 105;              // PAS 下载潮流计算

    public static final int mes_PAS_CalCA					= 106;              // PAS 下载短路

    public static final int mes_PAS_CalSCC					= 107;              // PAS 下载遥调

    public static final int mes_Fep_Reload					= 111;              // RtServer FEP 全部退出再启动
	
	public static final int mes_ScadaServer_YXChange        = 120;              // 嵌入调度自动化 音响监控端调用
	
	/**
	 * These two raw packet codes are consecutive, 150 and 151, and are the highest codes defined,
	 * still below SYSTEM_MAX_MESSAGE.
	 */
	public static final int mes_ToFMRawPacket				= 150;
	public static final int mes_FromFMRawPacket				= 151;
}
