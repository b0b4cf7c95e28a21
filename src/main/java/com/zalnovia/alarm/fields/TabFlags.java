/*
 * Holds three on/off switches for the dynamic-filter, real-time-log and real-time-message tabs.
 * The only constructor sets all three, so the field initializers hold only until it runs. Plain
 * getters and setters read and change each flag.
 */
package com.zalnovia.alarm.fields;

public class TabFlags {
	boolean dynamicFilterTab = true;// 动态过滤报警页签
	boolean logTab = true;// 实时日志页签
	boolean messageTab = true;// 实时消息页签

	public TabFlags(boolean dynamicFilterTab, boolean logTab, boolean messageTab) {
		this.dynamicFilterTab = dynamicFilterTab;
		this.logTab = logTab;
		this.messageTab = messageTab;
	}

	// Setter/Getter

	public boolean isDynamicFilterTab() {
		return dynamicFilterTab;
	}

	public void setDynamicFilterTab(boolean dynamicFilterTab) {
		this.dynamicFilterTab = dynamicFilterTab;
	}

	public boolean isLogTab() {
		return logTab;
	}

	public void setLogTab(boolean logTab) {
		this.logTab = logTab;
	}

	public boolean isMessageTab() {
		return messageTab;
	}

	public void setMessageTab(boolean messageTab) {
		this.messageTab = messageTab;
	}

}
