/*
 * Defines where a Vdpu's logic files are kept. An implementation is initialized for a session,
 * persists that session's recorded changes, checks that it is ready, and loads or saves
 * LogicCompiler objects. loadLogicFile takes one of the SOURCE constants to pick the source it
 * reads.
 */
package com.zalnovia.CyberLogic.Model;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;

/**
 * 逻辑文件所保存的位置
 */
public interface LogicHost2 {

	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_LOCAL = 1;
	public static final int SOURCE_REMOTE = 2;

	public Object getLocation();

	/**
	 * 创建初始化host观察者
	 */
	public boolean initialize(Vdpu session) throws CyberLogicGeneralException;
	
	/**
	 * 持久化存储记录改变
	 */
	public boolean persist(Vdpu session) throws CyberLogicGeneralException;
	
	/**
	 * 确保catalog正确...
	 */
	public boolean ensureReady() throws CyberLogicGeneralException;

	/**
	 * 载入源文件...
	 */
	public LogicCompiler loadLogicFile(Vdpu vdpu, int source) throws CyberLogicGeneralException;

	public boolean saveLogicFile(LogicCompiler target) throws CyberLogicGeneralException;

}
