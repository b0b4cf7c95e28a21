/*
 * Lazily created singleton that hands out XCurve instances through a proxy installed with
 * setXCurveServerProxy.
 */
package com.zalnovia.univers.interfaces;

//XCurveServer 是一个单例类
public final class XCurveServer {
  public final static int IIMAGE_FORMAT_GIF = 0;//GIF格式
  public final static int IIMAGE_FORMAT_JPEG = 1;//JPEG格式
  public final static int IIMAGE_FORMAT_PNG = 2;//PNG格式
private static XCurveServer _g;
public static XCurveServer getXCurveServer() {
	if( _g == null ) {
		_g = new XCurveServer();
	}
	return _g;
}
/**
 * Returns null until a proxy is set; after that, each call delegates to the proxy.
 */
public static XCurve createXCurveInstance() {
	if( getXCurveServer()._proxy != null ) {
		return getXCurveServer()._proxy.createXCurveInstance();
	}
	return null;
}
//XCurve的提供者可以在初始化的时候设置这个
public void setXCurveServerProxy( XCurveServerProxy proxy ) {
	// A later call replaces the earlier proxy.
	this._proxy = proxy;
}
private XCurveServerProxy _proxy;//这个是工程引用包需要提供具体的实现;

}
