/*
 * Pairs a draw object style config with the name under which BaseX2Platform puts it into
 * ConfigRegistry.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.GUI.annotation.DrawObConfig;

public final class DrawClassStyleEntry {
    public DrawObConfig drawClassStyle;  //   绘图对象样式
    public String name;

    public DrawClassStyleEntry(DrawObConfig cstyle, String nname){
        drawClassStyle = cstyle;
        name = nname;
    }
}
