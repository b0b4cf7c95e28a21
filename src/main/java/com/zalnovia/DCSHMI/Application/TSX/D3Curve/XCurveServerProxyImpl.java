/*
 * Factory registered with the XCurveServer singleton. selfRegister installs a new instance as the
 * server's proxy, and each createXCurveInstance call returns a fresh D3CurvePanel.
 */
package com.zalnovia.DCSHMI.Application.TSX.D3Curve;

import com.zalnovia.univers.interfaces.XCurve;
import com.zalnovia.univers.interfaces.XCurveServer;
import com.zalnovia.univers.interfaces.XCurveServerProxy;

/**
 * 3D曲线显示服务代理实现
 */
public class XCurveServerProxyImpl implements XCurveServerProxy{
    
	/* 创建D3CurvePanel曲线实例
     * @see com.zalnovia.univers.interfaces.XCurveServerProxy#createXCurveInstance()
     */
    public XCurve createXCurveInstance() {
        return  new D3CurvePanel();
    }
    
    /* 向XCurveServer注册代理
     */
    public static void selfRegister() {
        XCurveServer.getXCurveServer().setXCurveServerProxy(new XCurveServerProxyImpl());
    }
}
