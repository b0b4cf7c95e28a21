/*
 * Callback pair through which a message source delivers text messages and errors.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

public interface MessageListener2 {
    /**
     * 当收到消息时进行的回调方法
     */
    void onMessage(String message);

    /**
     * 出错时的回调方法
     */
    void onError(String error);

}
