package com.zalnovia.univers.interfaces;

/**
 * 在系统启动的时候, 调用该方法获取plugin列表, 该接口同时也是系统的关键接口.
 */
public interface PluginLoader {
    /**
     * @param type String
     * @return AppPlugin[]
     */
    public AppPlugin[] getAppPlugins(String type);
}
