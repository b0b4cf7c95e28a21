package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.settings.AlarmState;

import javax.swing.JPanel;

public abstract class AlarmPanel extends JPanel {
	/**
	 * is this panel active?
	 */
	boolean active = false;

	
	/**
	 * 报警过滤器
	 */
	public AlarmQueue eventFilter = new AlarmQueue();

	//the alarm form setting
	public AlarmState displayModel = new AlarmState();

	/**
	 * is this panel registered?
	 */
	boolean registered = false;

	
	/**
	 * Constructor
	 */
	public AlarmPanel() {
	}

	/**
	 * 返回面板活动状态
	 * 
	 * @return boolean  变量active
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * 设置面板活动状态
	 * 
	 * @param active_
	 *            变量active
	 */
	public void setActive(boolean active_) {
		// initClient runs only on a change from active to inactive; activating, or repeating the
		// current state, does nothing more.
		boolean activeChanged = false;
		if (active && !active_) {
			activeChanged = true;
		}
		this.active = active_;

		if (activeChanged) {
			AlarmManager.getInstance().initClient(this);
		}
	}
	
	/**
	 * Called to register this pane to event Server
	 */
	public void register() {
		// The registered flag keeps repeated calls from registering twice.
		if (!registered) {
			Alarm.getInstance().registerEventClient(this);
			registered = true;
		}
	}
	
	/**
	 * 反注册
	 */
	public void destroy() {
		// Runs even if never registered; clearing the flag lets register() run again.
		Alarm.getInstance().unregisterEventClient(this);
		registered = false;
		eventFilter.clear();
	}

	/**
	 * 警界面的表格刷新
	 */
	public abstract void refreshUI();
	
	
	public void notifyFilterChanged() {
		Alarm.getInstance().filterChanged(this);
	}
}
