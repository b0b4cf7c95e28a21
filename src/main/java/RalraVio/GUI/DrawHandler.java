/*
 * Callback through which client code draws a SimpleDrawOb onto a Graphics2D.
 */
package RalraVio.GUI;

import RalraVio.GUI.BaseDraw.SimpleDrawOb;

import java.awt.Graphics2D;

/**
 * 定义DrawHandler事件，主要用来自定义客户端渲染事件
 */
public interface DrawHandler
{
    public void draw(Graphics2D g, SimpleDrawOb defOb);   
}
