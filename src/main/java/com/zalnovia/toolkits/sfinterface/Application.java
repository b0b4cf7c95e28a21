/*
 * Declares a fixed list of thirteen application display names and one runApp callback that takes a
 * core ID, a windowksID string and an untyped object.
 */
package com.zalnovia.toolkits.sfinterface;

public interface Application {

	final static public String[] RunnableApplications = new String[] {"报警",
																"音响测试",
																"图形监控",
																"报表系统",
																"日志查询",
																"图形编辑",
																"曲线",
																"通道管理",
																"数据配置",
																"在线帮助",
																"退出桌面",
																"退出系统",
																"调度员配置"};

	public void runApp(int coreID, String windowksID, Object obj);
}
