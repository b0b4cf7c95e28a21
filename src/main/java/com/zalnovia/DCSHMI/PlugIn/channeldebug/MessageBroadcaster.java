/*
 * Publish/subscribe hub: publish converts a raw message once through a TraceParser. It then hands
 * the raw message and its converted row vector to each registered VectorFiller, in registration
 * order.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;

import java.util.Iterator;
import java.util.Vector;

/**
 * Pub/Sub 消息抽象
 * 消息的订阅者可以订阅指定格式输出
 */
public final class MessageBroadcaster {

    Vector listeners = new Vector();
    int capacity = 4000;

    TraceParser formatter = new TraceParser();
    PluginController context = null;

    public MessageBroadcaster(PluginController context) {
        this.context = context;
        //  从config中读取消息缓冲容量
        IXConf conf = context.getConfig();
        if (conf != null) {
            // The buffer size comes from the MessageBuffer/maxCapacity config entry and stays 4000
            // when there is no config.
            capacity = conf.GetConfig("MessageBuffer", "maxCapacity", capacity);
        }
    }

    public void addListener(VectorFiller listener) {
        listeners.add(listener);
    }

    /**
     * 把消息转换成可以展示的格式，并且发布通知
     */
    public void publish(Object msg) {
        //  格式化消息
        Vector vMsg = formatter.convert(msg);
        //  发布
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            VectorFiller item = (VectorFiller) it.next();
            item.fill(msg, vMsg);
        }
    }

}
