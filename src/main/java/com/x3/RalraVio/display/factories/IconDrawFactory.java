package com.x3.RalraVio.display.factories;

import RalraVio.GUI.ZCasperDraw;

import javax.swing.ImageIcon;

/**
 * 定义图标元素工厂接口.
 */
public interface IconDrawFactory {
    /**
     * 返回图标.
     * @param value
     * @return 关联的图标
     */
    public ImageIcon getIcon(int value);

    /**
     * 返回图形.
     * @param value
     * @return 关联的ZCasperDraw
     */
    public ZCasperDraw getDraw(int value);

}
