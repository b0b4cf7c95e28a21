/*
 * Callback through which a service reports a numeric state with a description.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

/**
 * 服务的运行状态上报接口
 * 可以用来通报运行时错误，方便进行调试
 */
public interface StateListener {

    public void onStateChange(int state, String desc);

}
