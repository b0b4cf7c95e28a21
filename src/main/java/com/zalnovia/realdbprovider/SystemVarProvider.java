/*
 * Resolves built-in "$" variables (clock fields, formatted date and time, login user, groups and
 * rights, run state, active graph, DPU address and ID, host name, safe days) on every read. Any
 * other name falls through to GlobalVariable. getVarValue and setVarValue are static and
 * synchronized, and they share the DPU fields, which only setVarValue changes. Built-in names
 * match case-insensitively through SYS_VAR_NAMES, which also feeds getVariables and getVarType.
 * getInstance creates the singleton, which reads the scada global record, and loads GlobalVariable
 * once.
 */
package com.zalnovia.realdbprovider;

import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.realdb.record.Record_SYSTEM_UserGroup;
import com.zalnovia.script.GlobalVariable;
import com.zalnovia.script.ScriptItem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.wm.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SystemVarProvider {
    /**
     * These formatters are shared and private, and they are only used inside the synchronized
     * getVarValue, so calls never overlap on them.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(RM.isChinese()?"yyyy年MM月dd日": "yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat dateTimeFormat =new SimpleDateFormat(RM.isChinese()?"yyyy年MM月dd日 HH:mm:ss": "yyyy-MM-dd HH:mm:ss");

    /**
     * Captured when the class loads; $MilliSec reports milliseconds elapsed since then.
     */
    private final static long startTime = System.currentTimeMillis();
    /**
     * Reads return -1 until setVarValue assigns a value.
     */
    private static int dpuAddress=-1;
    private static int dpuId=-1;
    /**
     * Set by the constructor and re-read on every $SafeDays request.
     */
    static Record_SCADA_Global globalRecord = null;

    /**
     * Each row holds a name, the type code getVarType returns, and a localized description;
     * getVariables copies the rows in this order.
     */
    public static final Object[][] SYS_VAR_NAMES =
        {   { "$Year", 5, RM.gs("当前年") },
            { "$Month", 5, RM.gs("当前月") },
            { "$Day", 5, RM.gs("当前日") },
            {"$Hour12",5,RM.gs("当前小时12时制")},
            { "$Hour24", 5, RM.gs("当前小时24时制") },
            {"$Minute", 5, RM.gs("当前分钟")},
            {"$Second", 5, RM.gs("当前秒")},
            { "$MSecond", 5, RM.gs("当前毫秒") },
            
            { "$MilliSec", 9, RM.gs("总毫秒") },
            { "$Week", 5, RM.gs("当前周") },
            { "$Date", 13 ,RM.gs("当前日期") },
            { "$Time", 13 ,RM.gs("当前时间") },
            { "$DateTime", 13, RM.gs("当前日期时间")},
            { "$AMPM", 13, RM.gs("当前上下午")},
            { "$UserName", 13, RM.gs("当前用户")},
            {"$UserRight", 13, RM.gs("当前用户权限")},
            {"$GlobalState",13, RM.gs("运行状态")},
            {"$CurrentGraph",13,RM.gs("当前画面")},
            { "$CurrentDPUAddr", 5, RM.gs("当前DPU地址")},
            { "$CurrentDPUID", 5, RM.gs("当前DPU的id号")},
            {"$UserGroup",13, RM.gs("当前用户组")},
            {"$HostName",13, RM.gs("节点名")},
            
            {"$SafeDays",5, RM.gs("安全天数")},
              };
    
    private static SystemVarProvider instance = null;
    
    public static SystemVarProvider getInstance(){
        if(instance==null){
            instance = new SystemVarProvider();
            // GlobalVariable is loaded only when the singleton is first created.
            GlobalVariable.getInstance().load();
        }
        return instance;
    }
    
    /**
     * Built-in rows come first, then one row per global variable holding its name, script id and
     * script name. With the 23 built-ins and 2 globals, the result has 25 rows, and the globals
     * sit at indexes 23 and 24.
     */
    public Object[][] getVariables(){
    	ArrayList list = GlobalVariable.getInstance().getAllVariable();
    	Object[][] objects = new Object[
    		SYS_VAR_NAMES.length + list.size()][3];
        for(int i=0;i<SYS_VAR_NAMES.length;i++){
            objects[i][0] = SYS_VAR_NAMES[i][0];
            objects[i][1] = SYS_VAR_NAMES[i][1];
            objects[i][2] = SYS_VAR_NAMES[i][2];
        }
        for(int i=0, index = SYS_VAR_NAMES.length; i< list.size(); i++, index++){
        	ScriptItem item = (ScriptItem)list.get(i);
        	objects[index][0] = item.name;
        	objects[index][1] = item.script.id;
        	objects[index][2] = item.script.name;
        }
        
        return objects;
    }
    
    /** 
     * whether it is a KPI var, begin with $NS_
     */
    public static boolean isKPIVar(String varName){
    	// The prefix check is case-sensitive, unlike the built-in name matching.
    	if(varName.startsWith("$NS_"))
    		return true;
    	return false;
    }
    /** 
     * get the kpi object id, if the kpi type is unknown, return 0
     */
    public static int getKPI_ID(String varName){
    	// Example: "$NS_12_CPU" becomes "12_CPU", so id is 12 and the suffix is "CPU". A name
    	// without a second underscore makes substring fail, and a non-numeric id throws
    	// NumberFormatException.
    	varName = varName.substring(varName.indexOf("_")+1);
    	int dotIdx = varName.indexOf("_");
    	int id = Integer.parseInt(varName.substring(0, dotIdx));
    	varName = varName.substring(dotIdx+1);
    	int temp = -1;
    	if(varName.compareTo("CPU")==0)
    		temp = com.zalnovia.SE.KpiIds.cpuType;
    	else if(varName.compareTo("MEM")==0)
    		temp = com.zalnovia.SE.KpiIds.memType;
    	else if(varName.compareTo("DSK")==0)
    		temp = com.zalnovia.SE.KpiIds.diskType;
    	else if(varName.compareTo("NET1")==0)
    		temp = com.zalnovia.SE.KpiIds.netType1;
    	else if(varName.compareTo("NET2")==0)
    		temp = com.zalnovia.SE.KpiIds.netType2;
    	else if(varName.compareTo("NET3")==0)
    		temp = com.zalnovia.SE.KpiIds.netType3;
    	else if(varName.compareTo("NET4")==0)
    		temp = com.zalnovia.SE.KpiIds.netType4;
    	   		
    	// An unrecognized suffix gives 0 rather than an exception.
    	if(temp==-1)
    		return 0;
    	// The four network types shift the id left by 16 bits; the other types shift it by 8, so
    	// "$NS_12_CPU" gives (12<<8) plus cpuType.
    	if(temp==com.zalnovia.SE.KpiIds.netType1 ||
    			temp==com.zalnovia.SE.KpiIds.netType2 ||
    			temp==com.zalnovia.SE.KpiIds.netType3 ||
    			temp==com.zalnovia.SE.KpiIds.netType4)
    		return ((id<<16) + temp);
    	return ((id<<8) + temp);
    }
    
    public static boolean isSystemVar(String varName){
        if(varName==null)
            return false;
        boolean flag = false;
        for(int i=0;i<SYS_VAR_NAMES.length;i++){
            if(varName.equalsIgnoreCase((String)SYS_VAR_NAMES[i][0])){
                flag = true;
                break;
            }
        }
        // Names that are not built-in are looked up as exact keys in the GlobalVariable map.
        if(!flag)
        	return GlobalVariable.getInstance().map.containsKey(varName);
        else
        	return flag;
    }
    
    private SystemVarProvider(){
    	// Record 0 of the scada global table is the only record this class reads.
    	globalRecord = (Record_SCADA_Global)JRDBSet.getInstance().getTable("scada", "global").getRecord(0);
    }
    public static int getVarType(String varName){
    	
        for(int i=0;i<SYS_VAR_NAMES.length;i++){
            if(((String)SYS_VAR_NAMES[i][0]).equalsIgnoreCase(varName)){
                return (Integer)SYS_VAR_NAMES[i][1];
            }
        }
        return GlobalVariable.getInstance().getVarType(varName);
    }
    //get the value of a system or global variable
    public static synchronized Object getVarValue(String varName){
        // A single Calendar snapshot keeps all clock fields in one call consistent with each
        // other.
        Calendar cal = Calendar.getInstance();
        if(varName.equalsIgnoreCase("$Year")){
            return cal.get(Calendar.YEAR);
        }
        if(varName.equalsIgnoreCase("$Month")){
            return cal.get(Calendar.MONTH)+1;
        }
        if(varName.equalsIgnoreCase("$Day")){
            return cal.get(Calendar.DAY_OF_MONTH);
        }
        if(varName.equalsIgnoreCase("$Hour12")){
            // Gives 0 to 11, so both midnight and noon read 0, and 13:00 reads 1.
            return cal.get(Calendar.HOUR_OF_DAY)%12;
        }
        if(varName.equalsIgnoreCase("$Hour24")){
            return cal.get(Calendar.HOUR_OF_DAY);
        }
        if(varName.equalsIgnoreCase("$Minute")){
            return cal.get(Calendar.MINUTE);
        }
        if(varName.equalsIgnoreCase("$Second")){
            return cal.get(Calendar.SECOND);
        }
        if(varName.equalsIgnoreCase("$MSecond")){
            return cal.get(Calendar.MILLISECOND);
        }
        
        if(varName.equalsIgnoreCase("$MilliSec")){
            // Returned as a Long, while the other clock fields are Integers.
            return System.currentTimeMillis() - startTime;
        }
        if(varName.equalsIgnoreCase("$Week")){
            // Calendar counts Sunday as 1 through Saturday as 7.
            return cal.get(Calendar.DAY_OF_WEEK);
        }
        if(varName.equalsIgnoreCase("$Date")){
            return dateFormat.format(new Date(System.currentTimeMillis()));
        }
        if(varName.equalsIgnoreCase("$Time")){
            return timeFormat.format(new Date(System.currentTimeMillis()));
        }
        if(varName.equalsIgnoreCase("$DateTime")){
            return dateTimeFormat.format(new Date(System.currentTimeMillis()));
        }
        if(varName.equalsIgnoreCase("$AMPM")){
            if(cal.get(Calendar.HOUR_OF_DAY)>=12)
                return RM.gs("下午");
            else
                return RM.gs("上午");
        }
        if(varName.equalsIgnoreCase("$GlobalState")){
            // States 2, 3 and 4 each map to their own localized label; any other value gets the
            // unknown-state label.
            int mode = RDBTools.getInstance().GetSystemState();
            if(mode ==3)
                return RM.gs("演示版");
            else if(mode ==4)
                return RM.gs("控制态");
            else if(mode ==2)
                return RM.gs("监视态");
            else
                return RM.gs("未知状态");
        }
        if(varName.equalsIgnoreCase("$UserName")){
            // A user ID of zero or less means no one is logged in.
            if(RDBTools.getInstance().GetCurrentUserID()<=0){
                return RM.gs("无用户");
            }else
                return RDBTools.getInstance().GetCurrentUserName();
        }
        if(varName.equalsIgnoreCase("$UserGroup")){
            // The placeholder doubles as a marker: the first group found replaces it, and later
            // groups are added after commas. It is returned unchanged when there is no login user,
            // the user record is missing, or no matching group exists.
            String groups = "无用户组";
            Record_SYSTEM_NetNode thisNode = RDBTools.getInstance().getThisNode();
            // The user comes from this node's login record, not from GetCurrentUserID as in
            // $UserName and $UserRight.
            int userId = thisNode == null ? 0 : thisNode.get_uLoginUserID();
            if(userId>0){
            	Record_SYSTEM_User user = (Record_SYSTEM_User)
            		RealDBVarProvider.user_table.findByKey(userId);
            	if(user!=null){
            		Record_SYSTEM_UserGroup group = null;
            		int groupFlag = user.get_iGroupFlag();
            		// Each set bit i of the user's group flag names the group with key i. Example:
            		// flag 0b101 looks up groups 0 and 2 and gives "G0,G2"; bits with no group
            		// record are skipped.
            		for(int i=0;i<32;i++){
            			if((groupFlag&(1<<i))!=0){
            				group = (Record_SYSTEM_UserGroup)
            					RealDBVarProvider.group_table.findByKey(i);
            				if(group!=null){
            					if(groups.equals("无用户组"))
            						groups = group.get_strName();
            					else{
            						groups = groups+ ",";
            						groups = groups+group.get_strName();
            					}
            				}
            			}
            		}
            	}
    		}
            return groups;
        }
        if(varName.equalsIgnoreCase("$UserRight")){
            int useid = RDBTools.getInstance().GetCurrentUserID();
            if(useid>0){
                Record_SYSTEM_User user = null;
                // The user and rights tables are taken by numeric database and table IDs here,
                // while $UserGroup uses the tables held by RealDBVarProvider.
                DBTable userTable = JRDBSet.getInstance().getTable(1, 103);
                DBTable rightTable = JRDBSet.getInstance().getTable(1, 109);
                user = (Record_SYSTEM_User)userTable.findByKey(useid);
                String rights = "";
                if(user!=null){
                    int groupflag = user.get_iGroupFlag();
                    Record_SYSTEM_Right right = null;
                    for(int i=0;i<rightTable.getRecordCount();i++){
                        right = (Record_SYSTEM_Right)rightTable.getRecord(i);
                        // A right is included when its group flag shares any bit with the user's.
                        // Example: user flag 0b011 includes a right with 0b010 but not one with
                        // 0b100.
                        if((groupflag&right.get_iGroupFlag())!=0){
                            rights += right.get_strName();
                            rights +=",";
                        }
                    }
                    // Drops the trailing comma; when no right matched, the no-rights label is
                    // returned instead of an empty string.
                    if(rights.length()>0)
                        return rights.substring(0,rights.length()-1);
                    else
                        return RM.gs("无权限");
                }else
                    return RM.gs("无权限");
            }
            else
                return RM.gs("无权限");
        }
        if(varName.equalsIgnoreCase("$CurrentGraph")){
            // Only window manager 0 is consulted; without one the result is an empty string.
            WindowManager vm = GSViewer.getInstance().getWindowManager(0);
            if(vm!=null){
                return vm.getActiveFrame();
            }else
                return "";
        }
        if(varName.equalsIgnoreCase("$CurrentDPUAddr")){
        	return dpuAddress;
        }
        if(varName.equalsIgnoreCase("$CurrentDPUID")){
        	return dpuId;
        }
        if(varName.equalsIgnoreCase("$HostName")){
        	return SysProperty.getHostname();
        }
        if(varName.equalsIgnoreCase("$SafeDays")){
        	// 365 is returned when the global record is missing. Because the record is re-read on
        	// every call, changes to the safe date show up right away.
        	long day = 365; long start, now;Calendar cal_start = Calendar.getInstance();
        	globalRecord = (Record_SCADA_Global)JRDBSet.getInstance().getTable("scada", "global").getRecord(0);
        	if(globalRecord != null)
        	{
        		int year = globalRecord.get_iSafeYear();int month = globalRecord.get_iSafeMonth();int day2 = globalRecord.get_iSafeDay();
        		cal_start.set(Calendar.YEAR,year);cal_start.set(Calendar.MONTH,month - 1);cal_start.set(Calendar.DAY_OF_MONTH,day2);
        		// The cal_start instant still carries the current time of day, since only year,
        		// month and day were set before it is passed to startOfDay.
        		start = TimeUtils.startOfDay(cal_start.getTimeInMillis());
        		now = TimeUtils.startOfDay(System.currentTimeMillis());
        		// Integer division truncates, so the result is whole days between the two
        		// instants, returned as a Long.
        		day =(now - start)/1000/60/60/24;
        	}

            return day;
        }
        // Any name not matched above is delegated to GlobalVariable, whatever it returns.
        return GlobalVariable.getInstance().get(varName);
    }
    //set the value from an Integer or a String
    public static synchronized void setVarValue(String varName,Object value){
    	if(varName.equalsIgnoreCase("$CurrentDPUAddr")){
    		if(value instanceof Integer){
    			dpuAddress = ((Integer)value).intValue();
    		}
    		else if(value instanceof String){
    			try{
    				dpuAddress = Integer.parseInt((String)value);
    			}
    			catch(NumberFormatException nex)
    			{}
    		}
    		return;
    	}
    	else if(varName.equalsIgnoreCase("$CurrentDPUID")){
    		if(value instanceof Integer){
    			dpuId = ((Integer)value).intValue();
    		}
    		else if(value instanceof String){
    			try{
    				dpuId = Integer.parseInt((String)value);
    			}
    			catch(NumberFormatException nex)
    			{}
    		}
    		return;
    	}
        if(GlobalVariable.getInstance().map.containsKey(varName))
            GlobalVariable.getInstance().set(varName, value);
    }
    
    /**
     * Drops the first character of the sample string, so ".109494395156E12" parses to
     * 109494395156.0, and prints it truncated to the long 109494395156.
     */
    public static void main(String[] ss) {
    	String str = "1.109494395156E12";
    	String temp =str.substring(1,str.length());
    	System.out.println(temp);
    	double d = Double.parseDouble(temp);
    	long l = (long)d;
    			
    	System.out.println(l);
    }
    
  
    
}
