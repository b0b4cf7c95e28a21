package com.zalnovia.univers.interfaces;

/**
 * Installed through XCurveServer.setXCurveServerProxy, and XCurveServer delegates instance
 * creation here.
 */
public interface XCurveServerProxy {
	//XCurve是一个基本的功能接口, 基本上的扩展功能是不在内的;
	
	//创建一个XCurve的实例给引用端, 由XCurve打包提供具体的实现;
	public XCurve createXCurveInstance();
	
}
