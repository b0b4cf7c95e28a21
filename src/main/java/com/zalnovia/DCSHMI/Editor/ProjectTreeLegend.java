/*
 * Draws status markers on drawing components to show how their variables are configured. The
 * constructor loads eight project-tree images and builds three markers from them, all hidden at
 * first: analog configuration, digital configuration and wrong variable configuration, each named
 * through RM.gs. drawLegend tests each visible marker against each component with checkLegendItem,
 * which picks its test by the marker name, and draws the marker when the test passes. The error
 * test leaves its message in errorMessage, and drawLegend copies that into the marker's
 * detailText.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.VarManager;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 图元变量配置状态的图例标记
 * 
 */
public class ProjectTreeLegend {
    public Vector legendItems = new Vector();
    public Vector icons=new Vector();
    private String errorMessage="";
    public ProjectTreeLegend() {
        icons.add(IconLoader.loadIcon("Image/ProjectTree/alert3.png").getImage());
        
        icons.add(IconLoader.loadIcon("Image/ProjectTree/alarm3.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/channel.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/computer.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/csc.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/root.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/station.png").getImage());
        icons.add(IconLoader.loadIcon("Image/ProjectTree/sts.png").getImage());
        
        // Markers start hidden, so drawLegend draws nothing until a caller sets visible on some of
        // them.
        legendItems.add(new ObjectMarker(RM.gs("模拟量配置"),  (Image)icons.get(0), new Dimension(0,0), false));
        legendItems.add(new ObjectMarker(RM.gs("信号量配置"), (Image)icons.get(1), new Dimension(0,0), false));
        legendItems.add(new ObjectMarker(RM.gs("错误的变量配置"), (Image)icons.get(2), new Dimension(0,0), false));
    }
    
    public void drawLegend(Graphics2D g,LinkedList list){
    	Iterator it= list.iterator();
    	while(it.hasNext()){
    		XUIComponent curObj = (XUIComponent)it.next();
    		Iterator it_mark=legendItems.iterator();
    		while(it_mark.hasNext()){
    			ObjectMarker mark=(ObjectMarker) it_mark.next();
    			if(!mark.visible)
    				continue;
    			// Cleared before every test so text from an earlier component never carries over;
    			// only the error test sets it, so the other two markers get an empty detailText.
    			errorMessage="";
    			if(checkLegendItem(mark.name,curObj.GetDrawObject())){
    				mark.detailText=errorMessage;
    				// One ObjectMarker serves every component, so after the loop its bounds and
    				// detailText describe the last component it was drawn on.
    				mark.drawMarker(g,curObj.GetDrawObject());
    			}
    		}
    	}
    }

    public String findLegendAt(Point point,LinkedList list) {
         return null;
    }

    private boolean checkLegendItem(String name,BaseDrawOb draw){
    	if(name.equals(RM.gs("模拟量配置"))){
    		// A key of 0 counts as unbound; a non-zero key passes only if a record with that key
    		// exists in table (21, 2105).
    		if(draw.getVObj()!=null && draw.getVObj() instanceof AnalogQuantity && ((AnalogQuantity) draw.getVObj()).resolveAnalogKey(null)!=0){
    			int id=((AnalogQuantity) draw.getVObj()).resolveAnalogKey(null);
    			Record_SCADA_Analog rec=(Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByKey(id);
    	        if (rec!=null) {
    	        	return true;
    	        }
    		}
    	}else if(name.equals(RM.gs("信号量配置"))){
    		// Same rule for digital quantities: a non-zero id passes only if table (21, 2106)
    		// holds a matching record.
    		if(draw.getVObj()!=null && draw.getVObj() instanceof DigitalQuantity && ((DigitalQuantity) draw.getVObj()).getDigitIdValue()!=0){
    			int id=((DigitalQuantity) draw.getVObj()).getDigitIdValue();
    			Record_SCADA_Digit rec=(Record_SCADA_Digit)JRDBSet.getInstance().getTable(21, 2106).findByKey(id);
    	        if (rec!=null) {
    	        	return true;
    	        }
    		}
    	}else if(name.equals(RM.gs("错误的变量配置"))){
    		// Every referenced variable name that VarManager does not know is listed on its own
    		// line, so two missing names give two lines, each ending in the translated "does not
    		// exist!".
    		Vector vars=draw.seekAllRefVar(Var2IDTranslatorMan.getInstance());
    		boolean error=false;
    		StringBuilder sb=new StringBuilder();
    		for (Object object : vars) {
    			String name1=(String) object;
    			if(!VarManager.getInstance().isExisted(name1)){
    				error=true;
    				sb.append(name1+RM.gs("不存在!")+"\n");
    			}
			}
    		if(error){
    			errorMessage=sb.toString();
    			return true;
    		}
    	}
    	return false;
    }
}
