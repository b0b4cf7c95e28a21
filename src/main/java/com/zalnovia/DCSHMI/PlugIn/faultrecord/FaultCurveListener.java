/*
 * Callback contract for curve-selection outcomes: the selected curves as strings, cancel, error,
 * message and close events.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

public interface FaultCurveListener {
	/**
	 * 曲线选择的监听器
	 * @param result 以字符串数组形式返回选择的曲线信息
	 */
	public void onItemsSelected(String[] result);
	
	/**
	 * 点击取消选择时触发此函数
	 */
	public void onCancel();
	
	/**
	 * 出错时调用此函数
	 */
	public void onError(String error);
	
	public void onMessage(String msg);
	
	/**
	 * 关闭
	 */
	public void onClose();
}
