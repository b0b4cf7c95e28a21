/*
 * Names the SCADA process types, the process status flags, and the process names, with parallel
 * arrays that pair each listed type with its name.
 */
package com.zalnovia.realdb;

public class ProcessDefine
{
	/**
	 * Each pt_ value is a distinct power of two from 1 to 8192, so several types can be combined
	 * in one mask; for example, pt_RTSERVER | pt_ALARM = 17 and still identifies both.
	 */
	public static final int pt_RTSERVER = 1;			// 数据采集		
	public static final int pt_HISTORY = 2; 			// 历史归档
	public static final int pt_CHANNELOP = 4; 	     	// Fep加载而来典型DLL通讯
	public static final int pt_ScadaServer = 8;      	// Scada Server

	public static final int pt_ALARM = 16; 				// 事件告警
	public static final int pt_MP = 32; 				// 批处理计算
	public static final int pt_GRAPH = 64; 				// 图形服务
	public static final int pt_Java_Server = 128; 		// JavaServer

	public static final int pt_ONET = 256; 				// 离网型一体化终端
	
	public static final int pt_GISS = 512; 				// GISS 加拿大模型加入
	
	public static final int pt_LUBO = 1024; 	 		// lubo
	
	public static final int pt_DZMANAGE = 2048; 		// dz 电站账户管理
	public static final int pt_SBPONE = 4096; 			//standby post RT one
	
	public static final int pt_PScadaControl = 8192; 	// SCADA PScada渲图防误Control
	

	/**
	 * The ps_ status flags are also single bits, from 2 to 32, with no flag at 1. A combined state
	 * such as running as main host is 2 | 4 = 6.
	 */
	public static final int ps_Run = 2; 				// 运行状态
	public static final int ps_Main = 4; 				// 主机状态 
	public static final int ps_ManSet = 8; 				// 人工设定状态
	public static final int ps_Exit = 16; 				// 退出状态
	public static final int ps_NeedAlarm = 32; 			// 下线告警状态

	public static final String pn_RTSERVER = "RtServer";
	public static final String pn_HISTORY = "HisArchiver";
	public static final String pn_CHANNELOP = "ChannelOP";
	public static final String pn_ScadaServer = "SCADAServer";

	public static final String pn_ALARM = "Alarm";
	public static final String pn_MP = "MultiProg";
	public static final String pn_GRAPH = "Graph";
	public static final String pn_Java_Server = "JAVAServer";
	public static final String pn_ONET = "ONET_FEP";
	public static final String pn_AlarmMobile = "AlarmMobile";
	
	public static final String pn_GISS = "GISS";
	
	public static final String pn_LUBO = "lubo";
	
	public static final String pn_DZMANAGE = "dz";
	
	public static final String pn_SBPONE = "sbpone";

	/**
	 * PROCESS_TYPES and PROCESS_NAMES are parallel, with 13 entries each, so index i of one
	 * matches index i of the other. For example, index 3 pairs 8 with "SCADAServer".
	 * pt_PScadaControl and pn_AlarmMobile appear in neither array.
	 */
	public static final int PROCESS_TYPES[] = { pt_RTSERVER,pt_HISTORY,pt_CHANNELOP,pt_ScadaServer,
										pt_ALARM,pt_MP,pt_GRAPH,pt_Java_Server,pt_ONET,pt_GISS,pt_LUBO,pt_DZMANAGE,pt_SBPONE };
	
	public static final String PROCESS_NAMES[] = { pn_RTSERVER,pn_HISTORY,pn_CHANNELOP,pn_ScadaServer,
										pn_ALARM,pn_MP,pn_GRAPH,pn_Java_Server,pn_ONET,pn_GISS,pn_LUBO,pn_DZMANAGE,pn_SBPONE };

}
