/*
 * Callback interface for telling listeners to pause processing or that alarm state changed.
 */
package com.zalnovia.alarm;

public interface AlarmStateListener
{
	/**
	 * 暂停处理
	 */
	public void pause();
	/**
	 * 状态改变通知监听者
	 */
	public void notifyChange();
	

}
