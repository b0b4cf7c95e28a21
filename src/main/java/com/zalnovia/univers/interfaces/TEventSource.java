package com.zalnovia.univers.interfaces;

/**
 * 事件源接口定义一组事件源对象必须的接口
 */

public interface TEventSource {


    /**
     * 得到对象支持的事件类型列表。必须是public常量
     * @return int[] 事件类型ID列表
     */
    public int[] getEventList();
}
