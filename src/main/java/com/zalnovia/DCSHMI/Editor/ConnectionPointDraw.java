/*
 * Draws a terminal as a filled circle centred on the given point, and only when the workspace's
 * show-terminals switch is on. The workspace also supplies the terminal size and the normal
 * colour, and the state fixed at construction picks between that colour and black.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.GUI.BaseDraw.DrawContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * 连接点描画
 */
public class ConnectionPointDraw implements DrawContext {
    int state;
    public static int STATE_SELECTED=1;//选中
    public static int STATE_OTHER=2;
    public static int STATE_NORMAL=0;//普通
	    
    public ConnectionPointDraw() {
        state=STATE_NORMAL;
    }
    
    public ConnectionPointDraw(int state) {
        this.state=state;
    }
    
    public void drawAt(Graphics2D g2d, Point2D pt,String strPathname) {
    	if(!EditorApp.getInstance().getWorkspace().showTerminals)
            return;
        // Only STATE_SELECTED counts as visible and is drawn black; STATE_NORMAL and STATE_OTHER
        // both take the workspace terminal colour.
        if(isVisible()){
            g2d.setColor(Color.BLACK);
        }else{
            g2d.setColor(EditorApp.getInstance().getWorkspace().terminalColor);
        }
        int radius=EditorApp.getInstance().getWorkspace().terminalSize;
        // Half the radius is subtracted to centre the oval on pt, using integer division: a size
        // of 7 starts 3 pixels left of and above pt.
        g2d.fillOval((int)(pt.getX()-radius/2),(int)(pt.getY()-radius/2),radius,radius);
    }
    public Object getValue(String name) {
        return null;
    }
    public boolean isVisible() {
        return state==STATE_SELECTED;
    }
    public boolean isEditable() {
        return false;
    }

}
