package com.zalnovia.DCSHMI.Editor.design;

/**
 * <p>Description: 编辑模式变化的监听器</p>
 * 
 */
public interface StateListener
{

	/**
	 * 用于在状态改变后进行处理
	 */
	public void onStateChanged (int mode);

}
