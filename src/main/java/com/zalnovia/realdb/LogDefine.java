/*
 * Turns a table of operation-log definitions into a list of groups, each with a numeric code, a
 * name and a list of numbered items, and holds the item codes as constants. The constants are item
 * codes inside a group, so most are 1 and success/fail or start/stop pairs use 1 and 2.
 * getLogDefine parses every RIGHT_DEFINE entry into a LogGroup holding NamedValue items, and main
 * prints the resulting tree.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.Utils;

import java.util.ArrayList;

/**
 * <p>Description: 日志定义</p>
 * 
 */

public class LogDefine{
	/**
	 * Keeps no state; an instance is needed only because getLogDefine is an instance method and
	 * LogGroup is an inner class.
	 */
	public LogDefine(){
	}

	//---------------------------------------------------------------------------
	//系统日志
	//---------------------------------------------------------------------------
	//系统日志-系统组态
	public static final int LOG_SYS_CONFIG               = 1;  
	//系统日志-系统启停
	public static final int LOG_SYS_RS              = 1;                          //系统运行停止
	/**
	 * All three values equal 1 because they are item codes, and groups 2, 3 and 5 of RIGHT_DEFINE
	 * each list only item 1.
	 */
	public static final int LOG_SYS_REMOTE          = 1;                          //启动远程应用
	/**
	 * Success 1 and failure 2 match the two items of group 4 in RIGHT_DEFINE.
	 */
	public static final int LOG_SYS_TIME_SUCCESS    = 1;                          //系统对时
	public static final int LOG_SYS_TIME_FAIL       = 2;                          //系统对时失败
	/**
	 * Group 5 has a single item, so its only code is 1.
	 */
	public static final int LOG_SYS_GOTO_OS         = 1;                          //返回操作系统
	/**
	 * Success 1 and failure 2 match the two items of group 6 in RIGHT_DEFINE.
	 */
	public static final int LOG_SYS_SWITCH_SERVER_SUCCESS  = 1;                 //服务器切换
	public static final int LOG_SYS_SWITCH_SERVER_FAIL     = 2;                  //服务器切换
	
	//---------------------------------------------------------------------------
	//定值日志
	//---------------------------------------------------------------------------
	public static final int LOG_DZ_RS_START   = 1;
	/**
	 * Start 1 and stop 2 match the two items of group 10 in RIGHT_DEFINE.
	 */
	public static final int LOG_DZ_RS_STOP    = 2;
	/**
	 * Success 1 and failure 2 match the two items of group 11.
	 */
	public static final int LOG_DZ_CALL_SUCCESS   = 1;
	public static final int LOG_DZ_CALL_FAIL      = 2;
	/**
	 * Success 1 and failure 2 match the two items of group 12.
	 */
	public static final int LOG_DZ_MODIFY_SUCCESS  = 1;
	public static final int LOG_DZ_MODIFY_FAIL      = 2;
	/**
	 * Report and print share the value 1 because each has its own one-item group, 13 and 14.
	 */
	public static final int LOG_DZ_REPORT = 1;
	public static final int LOG_DZ_PRINT  = 1;
	
	//---------------------------------------------------------------------------
	//前置日志
	//---------------------------------------------------------------------------
	public static final int LOG_FEP_CONFIG = 1;
	/**
	 * Success 1 and failure 2 match group 21; the channel pair below matches group 22 the same
	 * way.
	 */
	public static final int LOG_FEP_CHANGE_SUCCESS = 1;
	public static final int LOG_FEP_CHANGE_FAIL = 2;
	public static final int LOG_FEP_CHANNEL_SUCCESS = 1;
	public static final int LOG_FEP_CHANNEL_FAIL = 2;
	/**
	 * Start 1 and stop 2 match the two items of group 23.
	 */
	public static final int LOG_FEP_RS_START  = 1;
	public static final int LOG_FEP_RS_STOP  = 2;
	
	//---------------------------------------------------------------------------
	//图形MMI日志
	//---------------------------------------------------------------------------
	//挂牌摘牌日志
	public static final int LOG_MMI_CARD_SET    = 1;                            //挂牌
	/**
	 * Hang 1 and remove 2 match the two items of group 30.
	 */
	public static final int LOG_MMI_CARD_UNSET  = 2;                            //摘牌
	//顺控日志
	public static final int LOG_MMI_SERIALRC_STATION_POWEROFF  = 1;            //全站停电
	/**
	 * Every sequence-control action here is 1 because each one sits in a separate one-item group
	 * in the 108 to 117 range of RIGHT_DEFINE.
	 */
	public static final int LOG_MMI_SERIALRC_STATION_RESET     = 1;            //整站复归    
	public static final int LOG_MMI_SERIALRC_STANDARD          = 1;            //典型票执行  
	public static final int LOG_MMI_SERIALRC_TEMPORARY         = 1;            //一般票执行  
	public static final int LOG_MMI_SERIALRC_EDIT_AC           = 1;            //交流顺控编辑
	public static final int LOG_MMI_SERIALRC_EDIT_DC           = 1;            //直流顺控编辑
	public static final int LOG_MMI_SERIALRC_STOP              = 1;            //中断顺控
	//单点遥控日志
	public static final int LOG_MMI_SINGLERC_SELECT       = 1;
	/**
	 * Codes 1 to 9 follow the item order of group 31: three select steps, three execute steps, two
	 * feedback results and then the permission refusal as 9.
	 */
	public static final int LOG_MMI_SINGLERC_SELECT_OK    = 2;
	public static final int LOG_MMI_SINGLERC_SELECT_FAIL  = 3;
	public static final int LOG_MMI_SINGLERC_EXECUTE      = 4;
	public static final int LOG_MMI_SINGLERC_EXECUTE_OK   = 5;
	public static final int LOG_MMI_SINGLERC_EXECUTE_FAIL = 6;
	public static final int LOG_MMI_SINGLERC_SIGNAL_OK    = 7;
	public static final int LOG_MMI_SINGLERC_SIGNAL_FAIL  = 8;
	public static final int LOG_MMI_SINGLERC_FORBIDDEN    = 9;
	//顺序遥控执行日志
	public static final int LOG_MMI_SERIALRC_SELECT        = 1;
	/**
	 * The first eight codes match the single-control set, but group 32 adds overall success 10-1=9
	 * and failure 10, so the permission refusal here is 11 and not 9.
	 */
	public static final int LOG_MMI_SERIALRC_SELECT_OK     = 2;
	public static final int LOG_MMI_SERIALRC_SELECT_FAIL   = 3;
	public static final int LOG_MMI_SERIALRC_EXECUTE       = 4;
	public static final int LOG_MMI_SERIALRC_EXECUTE_OK    = 5;
	public static final int LOG_MMI_SERIALRC_EXECUTE_FAIL  = 6;
	public static final int LOG_MMI_SERIALRC_SIGNAL_OK     = 7;
	public static final int LOG_MMI_SERIALRC_SIGNAL_FAIL   = 8;
	public static final int LOG_MMI_SERIALRC_SUCCESS       = 9;
	public static final int LOG_MMI_SERIALRC_FAIL          = 10;
	public static final int LOG_MMI_SERIALRC_FORBIDDEN     = 11;

	//设置数据点
	public static final int LOG_MMI_SETVALUE_SUCCESS     = 1;
	/**
	 * Success 1 and failure 2 match the two items of group 33.
	 */
	public static final int LOG_MMI_SETVALUE_FAIL        = 2;
	//设置压板
	public static final int LOG_MMI_YB                   = 1;
	//复归
	public static final int LOG_MMI_RESET                = 1;
	//设置限值
	public static final int LOG_MMI_SETLIMIT             = 1;
	//闪烁操作
	public static final int LOG_MMI_WINK_OPR             = 1;
	//运行拓扑
	public static final int LOG_MMI_RUN                  = 1;
	//停止拓扑
	public static final int LOG_MMI_STOP                 = 1;
	//拓扑编辑
	public static final int LOG_MMI_EDIT_GRAPH           = 1;
	//拓扑命令屏蔽
	public static final int LOG_MMI_MASK                 = 1;
	/**
	 * Like the other one-item entries, it is item code 1.
	 */
	public static final int LOG_MMI_SETLOG               = 1;
	//检修
	public static final int LOG_MMI_REPAIR               = 1;	
	//软件闭锁
	public static final int LOG_MMI_LOCK                 = 1;
	//图形操作习惯
	public static final int LOG_MMI_CUSTOM_CONFIG        = 1;
	//电表更换
	public static final int LOG_MMI_CHANGE_METER         = 1;
	//图元编辑
	public static final int LOG_MMI_EDIT_ICON            = 1;
	//标准系列
	public static final int LOG_MMI_STAND_SERIES         = 1;
	//个性化系列
	public static final int LOG_MMI_CUSTOM_SERIES        = 1;
	
	//---------------------------------------------------------------------------
	//报警日志
	//---------------------------------------------------------------------------
	public static final int LOG_ALARM_ACK      = 1;
	/**
	 * Alarm groups 40 to 44 each list only item 1, so every alarm constant is 1.
	 */
	public static final int LOG_ALARM_CLEAR    = 1;
	public static final int LOG_ALARM_CONFIG   = 1;
	public static final int LOG_ALARM_REPAIR_ACK     = 1;
	public static final int LOG_ALARM_REPAIR_CLEAR   = 1; 
	
	//---------------------------------------------------------------------------
	//实时数据库日志
	//---------------------------------------------------------------------------
	//数据转储
	public static final int LOG_DB_DUMPOUT    = 1;
	//数据回装
	public static final int LOG_DB_DUMPIN     = 1;
	
	//---------------------------------------------------------------------------
	//录波日志
	//---------------------------------------------------------------------------
	public static final int LOG_WAVE_RS       = 1;
	
	//---------------------------------------------------------------------------
	//PDR日志
	//---------------------------------------------------------------------------
	public static final int LOG_PDR_RS        = 1;
	
	//---------------------------------------------------------------------------
	//报表日志
	//---------------------------------------------------------------------------
	public static final int LOG_REPORT_FILL   = 1;
	/**
	 * Report groups 80 to 83 each have one item, so fill, print, edit and run all share 1.
	 */
	public static final int LOG_REPORT_PRINT  = 1;
	public static final int LOG_REPORT_EDIT   = 1;
	public static final int LOG_REPORT_RUN    = 1;
	
	//---------------------------------------------------------------------------
	//趋势日志
	//---------------------------------------------------------------------------
	public static final int LOG_TREND_EDIT    = 1;
	/**
	 * Curve groups 120 and 121 each have one item, so both constants are 1.
	 */
	public static final int LOG_TREND_RUN     = 1;
	
	//---------------------------------------------------------------------------
	//实时库网络应用
	//---------------------------------------------------------------------------
	public static final int LOG_RTDB_EDIT_RIGHT   = 1;
	/**
	 * Groups 130 to 132 each hold one item, so these share the value 1.
	 */
	public static final int LOG_RTDB_EDIT_DATA   = 1;
	public static final int LOG_RTDB_EDIT_NET   = 1;
	//---------------------------------------------------------------------------
	//日志定义
	//---------------------------------------------------------------------------
	public static String[]RIGHT_DEFINE = {
			"1:系统组态#1:系统组态",                                                   //1
		    "2:系统启停#1:系统启停",                                                   //2
		    "3:远程维护#1:远程维护",                                                   //3
		    "4:系统对时#1:系统对时成功$2:系统对时失败",                                  //4
		    "5:返回操作系统#1:返回操作系统",                                             //5
		    "6:服务器切换#1:服务器切换成功$2:服务器切换失败",                             //6
		    "10:启动定值模块#1:启动定值模块$2:退出定值模块",                              //10
		    "11:召唤定值#1:召唤定值成功$2:召唤定值失败",                                  //11
		    "12:修改定值#1:修改定值成功$2:修改定值失败",                                  //12
		    "13:定值报表编辑#1:定值报表编辑",                                            //13
		    "14:定值报表打印#1:定值报表打印",                                            //14
		    "20:前置配置#1:前置配置",
		    "21:主备前置切换#1:主备前置切换成功$2:主备前置切换失败",                       //21
		    "22:通道切换#1:通道切换成功$2:通道切换失败",                                  //22
		    "23:启停前置#1:启动前置$2:停止前置",                                          //23
		    "30:挂牌摘牌#1:挂牌$2:摘牌",                                              //30
		    "31:遥控#1:遥控选择$2:遥控选择成功$3:遥控选择失败$4:遥控执行$5:遥控执行成功$6:遥控执行失败$7:遥信反馈成功$8:遥信反馈失败$9:权限禁止", //31
		    "32:顺控#1:遥控选择$2:遥控选择成功$3:遥控选择失败$4:遥控执行$5:遥控执行成功$6:遥控执行失败$7:遥信反馈成功$8:遥信反馈失败$9:顺控成功$10:顺控失败$11:权限禁止",                          //32
		    "117:中断顺控#1:中断顺控",
		    "33:人工置数#1:人工置数成功$2:人工置数失败",                                 //33
		    "34:压板#1:压板",                                                          //34
		    "35:复归#1:复归",                                                          //35
		    "36:设定限值#1:设定限值",                                                   //36
		    "37:停闪操作#1:停闪操作",                                                   //37
		    "38:启动图形监视#1:启动图形监视",                                     //38
		    "39:停止图形监视#1:停止图形监视",                                    //39
		    "100:图形编辑#1:图形编辑",                                                 //100
		    "101:屏蔽#1:屏蔽",                                                        //101
		    "102:授权#1:授权",                                                        //102
		    "103:检修#1:检修",                                                         //103
		    "104:软件闭锁#1:软件闭锁",                                                 //104
		    "105:图形操作习惯配置#1:图形操作习惯配置",                                  //105
		    "106:电表更换#1:电表更换",                                                //106
		    "107:图元编辑#1:图元编辑",                                                //107
		    "108:交流顺控编辑#1:交流顺控编辑",                                            //108
		    "109:直流顺控编辑#1:直流顺控编辑",                                            //109
		    "110:顺控直流全站送电#1:顺控直流全站送电",                                    //110
		    "111:顺控直流全站停电#1:顺控直流全站停电",                                    //111
		    "112:顺控整站复归#1:顺控整站复归",                                            //112
		    "113:顺控典型票执行#1:顺控典型票执行",                                        //113
		    "114:顺控一般票执行#1:顺控一般票执行",                                        //114
		    "115:全站交流顺控编辑#1:全站交流顺控编辑",                                             //115
		    "116:全站直流顺控编辑#1:全站直流顺控编辑",                                             //116
		    "40:一般报警确认#1:一般报警确认",                                            //40
		    "41:一般报警清除#1:一般报警清除",                                             //41
		    "42:报警配置#1:报警配置",                                                    //42
		    "43:检修报警确认#1:检修报警确认",                                            //43
		    "44:检修报警清除#1:检修报警清除",                                            //44
		    "50:数据备份#1:数据备份",                                                   //50
		    "51:数据回装#1:数据回装",                                                   //51
		    "60:启停录波模块#1:启停录波模块",                                           //60
		    "70:启停事故追忆#1:启停事故追忆",                                           //70
		    "80:修改当日报表数据#1:修改当日报表数据",                               //80
		    "81:报表打印#1:报表打印",                                              //81
		    "82:报表编辑#1:报表编辑",                                              //82
		    "83:运行报表#1:运行报表",                                              //83
		    "120:编辑曲线#1:编辑曲线",                                              //120
		    "121:运行曲线#1:运行曲线",                                              //121
		    "130:用户管理#1:用户管理",                                              //130
		    "131:启停数据维护#1:启停数据维护",                                       //131
		    "132:网络维护#1:网络维护",                                            //132
		    };
	/**
	 * RIGHT_DEFINE entries use the form "code:name#item:name$item:name", and each call builds a
	 * new list of groups in array order, not sorted by code (117 comes right after 32). Because
	 * the array is public, static and not final, any change to it shows up in the next call.
	 * Example: the group-4 entry becomes a group with code 4 and two items, 1 and 2.
	 */
	public ArrayList getLogDefine(){
		ArrayList vGroup = new ArrayList();
		String []userRight = RIGHT_DEFINE;
		// Each entry produces exactly one LogGroup, so the list is as long as RIGHT_DEFINE.
		for(String groupRight:userRight){
			// The part before "#" is the group head and the part after is the item list; an entry
			// without "#" has no second part.
			String []rights = Utils.seperateBigString(groupRight,"#");
			LogGroup group = new LogGroup();
			//作成名称
			String []groups = Utils.seperateBigString(rights[0],":");
			// Integer.parseInt throws NumberFormatException if the head does not start with a
			// plain integer.
			group.code = Integer.parseInt(groups[0]);
			group.name = groups[1];
			//添加名称
			String[] right = Utils.seperateBigString(rights[1],"$");
			for(int i=0;i<right.length;i++){
				// Each item splits the same way as the head: the number before ":" becomes the
				// NamedValue's integer and the text after becomes its name.
				String[] rt = Utils.seperateBigString(right[i],":");
				NamedValue nv = new NamedValue(Integer.parseInt(rt[0]),rt[1]);
				group.values.add(nv);
			}
			// Groups are appended as parsed, so list order matches the array.
			vGroup.add(group);
		}
		// The list is raw but holds only LogGroup objects, which lets main treat it as
		// ArrayList<LogGroup>.
		return vGroup;
	}
	
	/**
	 * Being a non-static inner class, each LogGroup is tied to the LogDefine that created it. Its
	 * fields are package-private, so only code in this package can fill or read them directly.
	 */
	public class LogGroup{               //对记录日志的编码
		/**
		 * Group code from the entry head, for example 31 for remote control.
		 */
		int code;
		String name;
		/**
		 * Raw list that holds only the NamedValue items parsed from the "$"-separated part.
		 */
		ArrayList values = new ArrayList();
		/**
		 * Builds a header line "name(code)" and then one indented line per item. Group 4 therefore
		 * prints three lines: the header and one line each for items 1 and 2.
		 */
		public String toString(){
			String s = name+"("+code+")\n";
			// The cast is unchecked; it holds because getLogDefine adds only NamedValue objects.
			for(NamedValue nv:(ArrayList<NamedValue>)values){
				s = s + "\t└─ "+ nv.getName() + "(" + nv.getValue() +")\n";
			}
			return s;
		}
	}
	/**
	 * Parses the whole table once and prints every group's tree to standard output.
	 */
	public static void main(String[] args) {
		LogDefine right = new LogDefine();
		ArrayList<LogGroup> vGroup = right.getLogDefine();
		for(LogGroup group:vGroup){
			System.out.print(group);
		}
	}
}
