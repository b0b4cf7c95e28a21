/*
 * Reads system settings lazily from X2's configuration server. The first call to any public getter
 * runs loadConfig, which fills the debug state, the timer-event flag and the project name, then
 * marks them loaded. Later calls return the cached values. setMainFrame only stores the given
 * frame.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.GlobalState;

import javax.swing.JFrame;

/**
 * 取系统配置信息的类
 *
 */
public class SystemConfig
{
	// 系统名称
	private static String systemName = null;
	
	/**
	 * 调试状态标志,0=关闭，不产生调试信息，1=开启，产生调试信息
	 */
	public static int debugState = 0;
	
	/**
	 * 是否已载入
	 */
	private static boolean loaded = false;
	
	/**
	 * 是否产生Timer事件。
	 */
	private static int timerEventsEnabled = 1;

	/**
	 * 判断运行时是不是产生TimerEvent事件
	 */
	public static boolean isTimerEventsEnabled()
	{
		if (!loaded)
			loadConfig();
		
		// Only a stored value of exactly 1 counts as enabled; 0, 2 or any other number gives
		// false.
		if (timerEventsEnabled == 1)
			return true;
		else
			return false;
	}
	
	public static boolean isDebugEnabled()
	{
		if (!loaded)
			loadConfig();
		
		if (debugState == 1)
			return true;
		else 
			return false;
	}
	
	public static String getSystemName()
	{
		if (!loaded)
			loadConfig();
		
		return systemName;
	}
	
	private static void loadConfig()
	{
		// Overwrites debugState even if a caller had set the public field before the first load.
		debugState = X2
			.getConfServer()
			.GetConfig(RM.gs("系统设置"),
				RM.gs("调试状态"), 0);
		// GlobalState.isDebugMode is set only here, so it stays untouched until a getter first
		// triggers loading.
		GlobalState.isDebugMode = (debugState == 1 ? true : false);
		
		// 取系统配置信息
		timerEventsEnabled = X2
			.getConfServer()
			.GetConfig(RM.gs("系统设置"),
				RM.gs("允许元件定时器事件"), 1);
		
		systemName = X2
			.getConfServer().GetConfig(RM.gs("工程名"));
		
		// Set only after all three reads; if a read throws, loading is tried again on the next
		// getter call.
		loaded = true;
	}
	
	private static JFrame mainFrame = null;
	/**
	 * @param mainFrame The mainFrame to set.
	 */
	public static void setMainFrame(JFrame mainFrame)
	{
		SystemConfig.mainFrame = mainFrame;
	}
}
