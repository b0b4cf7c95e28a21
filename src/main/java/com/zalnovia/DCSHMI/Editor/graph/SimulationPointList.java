/*
 * Keeps an ordered collection of simulation point settings, each a tag name with a mode, start and
 * end values and a change amplitude. Points are found and removed by tag name with a linear scan.
 * They are added without a duplicate check, so lookups act on the earliest point for a tag.
 */
package com.zalnovia.DCSHMI.Editor.graph;

import com.zalnovia.toolkits.utils.RM;

import java.util.Iterator;
import java.util.Vector;

public class SimulationPointList {
	public Vector points;
	public SimulationPointList(){
		points=new Vector();
	}
	public void initialize(){
		
	}
	public void release(){
		
	}
	public static class SimulationPoint{
		public String tagName;
		public int mode; //0 递增模拟，1 递减模拟，2 随机模拟
		public double startValue;
		public double endValue;
		public double changeAmplitude;
		public SimulationPoint(){}
		public SimulationPoint(String tagName,int mode,double startValue,double endValue,double changeAmplitude){
			this.tagName=tagName;
			this.mode=mode;
			this.startValue=startValue;
			this.endValue=endValue;
			this.changeAmplitude=changeAmplitude;
		}
		public void copyFrom(SimulationPoint sp){
			this.tagName=sp.tagName;
			this.mode=sp.mode;
			this.startValue=sp.startValue;
			this.endValue=sp.endValue;
			this.changeAmplitude=sp.changeAmplitude;
		}
		public SimulationPoint clone(){
			SimulationPoint ret=new SimulationPoint();
			ret.copyFrom(this);
			return ret;
		}
		/**
		 * An unknown mode leaves the label empty. Mode 0 from 0.0 to 100.0 by 5.0 prints the
		 * increasing label, then [0.0-->100.0, the amplitude label and 5.0].
		 */
		public String toString(){
			String ret="";
			if(mode==0)
				ret=RM.gs("递增模拟");
			else if(mode==1)
				ret=RM.gs("递减模拟");
			else if(mode==2)
				ret=RM.gs("随机模拟");
			ret=ret+"["+startValue+"-->"+endValue;
			ret=ret+RM.gs(" 变化幅度:")+changeAmplitude+"]";
			return ret;
		}
	}
	public SimulationPoint findPoint(String tagName){
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			SimulationPoint sp = (SimulationPoint) iter.next();
			// Calls equals on each stored name, so every stored point needs a non-null tagName; a
			// null argument simply matches nothing.
			if(sp.tagName.equals(tagName))
				return sp;
		}
		return null;
	}
	public void addPoint(SimulationPoint sp){
		points.add(sp);
	}
	public void createPoint(String tagName,int mode,double startValue,double endValue,double changeAmplitude){
		SimulationPoint sp=new SimulationPoint(tagName,mode,startValue,endValue,changeAmplitude);
		points.add(sp);
	}
	public void removePoint(String tagName){
		Iterator iter = points.iterator();
		while (iter.hasNext()) {
			SimulationPoint sp = (SimulationPoint) iter.next();
			if (sp.tagName.equals(tagName)) {
				// Leaving the loop right after remove stops the iterator from being used after the
				// list changed, which would throw ConcurrentModificationException; only the first
				// match is removed.
				points.remove(sp);
				break;
			}
		}
	}
}
