/*
 * Keeps an ordered list of fault-wave channel items, a shared time x axis and a row-height scale
 * for stacking them vertically. Callers add items with addItem, set their bShow flags, then call
 * updateVisibleItems so that visibleItems, which indexAt reads, agrees with the flags that
 * getTotalHeight reads directly. addSample places the x axis at a start time and span. The scroll
 * methods move the y axis of every item together.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;

import java.awt.Color;
import java.util.Vector;

public class FaultCurveGroup {
    public JXAxis xAxis = new JXAxis(new TimeAxisModel2());
    private Vector items = new Vector();
    private Vector visibleItems = new Vector();
    /**
     * Multiplier on each item's unitheight in both getTotalHeight and indexAt; 1 keeps the stored
     * heights.
     */
    public double unitScale = 1;
    /**
     * Holds the latest addSample call: the start as given and the span after capping.
     */
    public Span lastSample = new Span();
    
    public Vector getItems(){
    	return items;
    }
    
    public void clear(){
    	items.clear();
    	visibleItems.clear();
    }
    
    /**
     * Only flips the flags; visibleItems stays out of step until updateVisibleItems runs.
     */
    public void setShowAll(boolean bShow){
		java.util.Iterator it = items.iterator();
		
		while (it.hasNext()) {
			FWCItem item = (FWCItem) it.next();
			item.bShow = bShow;
		}
	}

    /**
     * Rebuilds visibleItems from scratch in items order, so indexAt's row numbers follow that
     * order with hidden items skipped.
     */
    public void updateVisibleItems(){
		visibleItems.clear();
		java.util.Iterator it = items.iterator();
		
		while (it.hasNext()) {
			FWCItem item = (FWCItem) it.next();
			if(item.bShow)
				visibleItems.add(item);
		}
	}
	 
    public Vector getVisibleItems(){
    	return visibleItems;
    }

    public CurveItem createCurve(String dataSource,Color color, double id){
    	return null;
    }
    
    /**
     * Shifts each item's y axis down by five view units; with a range, the
     * axis is only moved when the shifted range still holds the wave's extremes.
     */
    public void scrollDown(){
    	java.util.Iterator it = items.iterator();
    	
    	while (it.hasNext()) {
			FWCItem item = (FWCItem) it.next();
			double scale = item.yAxis.getAxisModel(0).valuePerViewUnit();
			DoubleRange range = item.yAxis.getAxisModel(0).getRange();
			if(range==null){
				item.yAxis.getAxisModel(0).offset(0 - (scale * 5));
			}else{
				range.shift(0 - (scale * 5));
				
				if(range.contains(item.w.getRealmax()) && range.contains(item.w.getRealmin())){
					
					item.yAxis.getAxisModel(0).offset(0 - (scale * 5));
				}
			}
		}
    }

    /**
     * Shifts each item's y axis up by five view units; with a range, the
     * axis is only moved when the shifted range still holds the wave's extremes.
     */
    public void scrollUp(){
    	java.util.Iterator it = items.iterator();
    	
    	while (it.hasNext()) {
			FWCItem item = (FWCItem) it.next();
			double scale = item.yAxis.getAxisModel(0).valuePerViewUnit();
			DoubleRange range = item.yAxis.getAxisModel(0).getRange();
			if(range==null){
				item.yAxis.getAxisModel(0).offset(0 + (scale * 5));
			}else{
				
				range.shift(0 + (scale * 5));
				
				if(range.contains(item.w.getRealmax()) && range.contains(item.w.getRealmin())){
					
					item.yAxis.getAxisModel(0).offset(0 + (scale * 5));
				}
			}
		}
    }

    
    public void addItem(FWCItem ch){
		items.add(ch);
	}
    
    public String[] getItemNames(){
    	return null;
    }
    
    public void setTimeSpan(double span){
    }

	public int getTotalHeight() {
		
		int height = 0;
		
		java.util.Iterator it = items.iterator();
		
		while (it.hasNext()) {
			FWCItem item = (FWCItem) it.next();
			if(!item.bShow)
				continue;
			// The compound assignment truncates to int after each step: with unitScale 1.5 and two
			// rows of height 25 the sum is 37 then 74, not 75.
			height += item.unitheight * unitScale;
		}
		
		return height;
	}

	/**
	 * Maps y, counted from where the first visible row starts, to a row index in visibleItems, or
	 * -1 past the last row. Both bounds are strict, so with two rows 30 high y=45 gives 1 while
	 * y=0 and y=30 give -1.
	 */
	public int indexAt(int y) {
		
		int height = 0;
		
		for (int i=0; i<visibleItems.size(); i++) {
			FWCItem item = (FWCItem) visibleItems.get(i);
			if(y>height && y<height + item.unitheight * unitScale){
				return i;
			}
			
			height += item.unitheight * unitScale;
		}
		
		return -1;
	}

	/**
	 * The object must be a Double start time; ed is capped at visibleWidth times 60,000,000 before
	 * the axis is set.
	 */
	public void addSample(Object object,
			double ed) {
		
		int interval = CurveNames.getInstance().visibleWidth;
		// The start is split for setTimeAxis with the long cast before the division, so st =
		// 12345678.9 passes 12345 and remainder 678.
		double st = (Double)object;
		if(ed>=interval * 60 * 1000 * 1000){
			ed=interval * 60 * 1000 * 1000;
		}
		((TimeAxisModel2)xAxis.getAxisModel()).setTimeAxis((long)st/1000,(int)(st%1000),ed);
		
		lastSample.start = (Double)object;
		lastSample.length = ed;
	}

	public CurveItem createRangeCurve(String name, String publicValue,
			double maxValue, double minValue, Color color) {

		return null;
	}
    
}
