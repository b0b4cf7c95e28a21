/*
 * Holds the alarm system's settings as public fields with defaults, and keeps them in section 16
 * of RealDBConfig. loadConfig fills the fields from the store, using each field's default when a
 * key is absent. apply takes edited values, range-checks the three capacity limits and the text
 * flag, then calls saveConfig to write them back. Booleans are stored as 1 or 0. The SOE, process,
 * repair and ban limits are only loaded: apply and saveConfig leave them untouched.
 */
package com.zalnovia.alarm;

import com.zalnovia.realdb.RealDBConfig;

public class AlarmConfig
{
	//流水模式true，或智能模式false
	public boolean flushMode = false;
	//允许手动删除非系统报警
	public boolean allowRemove = false;
	//SOE报警最大值
	public int maxAlarmSoe = -1;
	//是否仅显示启动的装置或系统报警
	public boolean onlyShowActive = false;	
	//系统报警最大值
	public int maxAlarmSystem = 1000;
	//过程报警最大值
	public int maxAlarmProcess = -1;
	//检修报警最大值
	public int maxAlarmRepair = -1;
	//人工屏蔽报警最大值
	public int maxAlarmBan = -1;
	//实时日志最大值
	public int maxRealLogs = 500;
	//实时通知最大值
	public int maxRealMessages = 500;
	//报警声音是否抢占模式
	public boolean alarmSoundOccupied = true;
	//报警声音数组大小
	public int 	soundListMax = 30;
    //报警声音数组时间带范围
	public int  soundTimeSpan = 300;
	//报警内容：系统，点描述、报警内容
	public int alarmTextFlag = FLAG_SYSTEM|FLAG_POINT_DESC|FLAG_ALARM_CONTENT;
	//系统/厂站
	public static int FLAG_SYSTEM = 1;
	//点描述
	public static int FLAG_POINT_DESC = 2;
	//报警内容
	public static int FLAG_ALARM_CONTENT = 4;
	
	//是否厂站分组描述是否包括IO名称
	public boolean stationDescWithIO = false;
	
	/**
	 * Each boolean is true only when the stored value is exactly 1, so a stored 2 reads as false.
	 * When FlushMode is absent from the store, flushMode becomes true, even though the field's own
	 * default is false.
	 */
	public void loadConfig(){
		RealDBConfig dbConfig = new RealDBConfig();
		//报警系统配置
		flushMode = dbConfig.getValueInt(16,"FlushMode",1)==1;
		allowRemove = dbConfig.getValueInt(16,"AllowRemove",0)==1;
		onlyShowActive = dbConfig.getValueInt(16,"OnlyShowActive",0)==1;
		alarmSoundOccupied = dbConfig.getValueInt(16,"AlarmSoundOccupied",1)==1;
		stationDescWithIO = dbConfig.getValueInt(16,"StationDescWithIO",0)==1;
				
		maxAlarmSystem = dbConfig.getValueInt(16,"MaxAlarmSystem",1000);
		// Only the upper bound is enforced here, so a stored 5000 becomes 2000 while zero or
		// negative values pass through unchanged.
		if(maxAlarmSystem>2000)
			maxAlarmSystem = 2000;
		maxAlarmSoe = dbConfig.getValueInt(16,"MaxAlarmSOE",-1);
		maxAlarmProcess = dbConfig.getValueInt(16,"MaxAlarmProcess",-1);
		maxAlarmRepair = dbConfig.getValueInt(16,"MaxAlarmRepair",-1);
		maxAlarmBan = dbConfig.getValueInt(16,"MaxAlarmBan",-1);
		
		maxRealLogs = dbConfig.getValueInt(16,"MaxRealLogs",500);
		if(maxRealLogs>1000)
			maxRealLogs = 1000;
		maxRealMessages = dbConfig.getValueInt(16,"MaxRealMessages",500);
		if(maxRealMessages>1000)
			maxRealMessages = 1000;
		
		// Passing the current field value as the fallback keeps the default of 7 when the key is
		// absent.
		alarmTextFlag =  dbConfig.getValueInt(16,"AlarmTextFlag",alarmTextFlag);
		
		soundListMax = dbConfig.getValueInt(16,"SoundListMax",soundListMax);
		soundTimeSpan = dbConfig.getValueInt(16,"SoundTimeSpan",soundTimeSpan);

		
	}
	/**
	 * The booleans and both sound values are copied as given. maxAlarmSystem is accepted only in
	 * 1..2000, and the log and message limits only in 1..1000; any other value keeps the previous
	 * limit, so entering 0 changes nothing. A text flag of 0, meaning no box ticked, falls back to
	 * all three flags (7).
	 */
	public void apply(boolean flushMode,boolean allowRemove,boolean onlyShowActive,
			int maxAlarmSystem,int maxRealLogs,int maxRealMessages,
			boolean alarmSoundOccupied,boolean stationDescWithIO,int alarmTextFlag,
			int soundListMax,int soundTimeSpan){
		this.flushMode = flushMode;
		this.allowRemove = allowRemove;
		this.onlyShowActive = onlyShowActive;
		if(maxAlarmSystem>0 && maxAlarmSystem<=2000)
			this.maxAlarmSystem = maxAlarmSystem;
		if(maxRealLogs>0 && maxRealLogs<=1000)
			this.maxRealLogs = maxRealLogs;
		if(maxRealMessages>0 && maxRealMessages<=1000)
			this.maxRealMessages = maxRealMessages;
		if(alarmTextFlag==0)
			this.alarmTextFlag =FLAG_SYSTEM|FLAG_POINT_DESC|FLAG_ALARM_CONTENT;
		else
			this.alarmTextFlag = alarmTextFlag;
		this.alarmSoundOccupied = alarmSoundOccupied;
		
		this.stationDescWithIO = stationDescWithIO;
		this.soundListMax = soundListMax;
		this.soundTimeSpan = soundTimeSpan;
		// Persisting here means every successful apply is written straight to the store.
		saveConfig();
		
	}
	/**
	 * Booleans are written as 1/0 to match the ==1 test in loadConfig, so a save followed by a
	 * load returns the same values.
	 */
	public void saveConfig(){
		RealDBConfig dbConfig = new RealDBConfig();
		dbConfig.setValue(16,"FlushMode",flushMode?1:0);
		dbConfig.setValue(16,"AllowRemove",allowRemove?1:0);
		dbConfig.setValue(16,"OnlyShowActive",onlyShowActive?1:0);
		dbConfig.setValue(16,"AlarmSoundOccupied",alarmSoundOccupied?1:0);
		dbConfig.setValue(16,"StationDescWithIO",stationDescWithIO?1:0);
		
		dbConfig.setValue(16,"MaxAlarmSystem",maxAlarmSystem);
		
		dbConfig.setValue(16,"MaxRealLogs",maxRealLogs);
		dbConfig.setValue(16,"MaxRealMessages",maxRealMessages);
		dbConfig.setValue(16,"AlarmTextFlag",alarmTextFlag);
		dbConfig.setValue(16,"SoundListMax",soundListMax);
		dbConfig.setValue(16,"SoundTimeSpan",soundTimeSpan);
		
		
	}

}
