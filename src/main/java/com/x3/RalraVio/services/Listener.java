package com.x3.RalraVio.services;

/**
 * 组件监听器.
 */
public interface Listener {
    /**
     * @param arg
     */
    public void onUpdate(Object arg);

    /**
     * 刷新.
     */
    public void onRefresh();
}
