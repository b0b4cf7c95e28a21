package com.x3.RalraVio.services;

import RalraVio.GUI.BaseDrawOb;

import com.zalnovia.univers.interfaces.GraphManager;

/**
 * 图形面板服务.
 */
public interface GraphPanelService extends GraphManager {
    /**
     * 显示图形窗口.
     * @param title 标题
     * @param docName 文档名
     * @param featureName 窗口特征名称
     * @param operation 操作
     * @param data 关联数据
     * @param mark 关联标记
     */
    public void showOpenPanel(String title, String docName, String featureName, int operation, Object data, BaseDrawOb mark);
}
