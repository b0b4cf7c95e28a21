/*
 * Builds a CurveItem from a variable name, filling description, unit and a display range from the
 * variable's metadata. createCurve returns null when VarManager has no such variable, and
 * createNamedCurve passes that null on before overriding the name. Names starting with "DI$" get a
 * fixed range. All others read their limits from the variable and use an analog record and
 * isNumericDataType to choose the curve style.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.Color;

/**
 * 趋势点对象生成工厂对象
 */
public final class CurveItemFactory {

	 /**
	  * 根据某个名称生成对象
	  */
	 public static final CurveItem createNamedCurve(String strName,String strData,Color crLine)
	 {	 	
		 CurveItem rtnCurve = createCurve(strData,crLine);
		 if(rtnCurve == null) return null;
		 rtnCurve.strCurveName = strName;
	   	return rtnCurve;
	 }

	 public static final CurveItem createCurve(String strData,Color crLine)
	 {
			CurveItem rtnCurve = new CurveItem();
		    rtnCurve.strData = strData;
		    rtnCurve.crLine = crLine;
		    
		    VarInfo var = VarManager.getInstance().getVarInfo(strData);
		    Object tag = VarManager.getInstance().lookupVar(strData, null);
		    // An unknown variable yields null, so callers must check; the dialog's addCurve drops
		    // such points.
		    if(var == null){
		   		return null;
		    } 
		    rtnCurve.strCurveName = var.getStrDescription();
    	    rtnCurve.strUnit = var.getStrUnit();
    	    rtnCurve.strDesc = var.getStrDescription();	    
		    if(strData.startsWith("DI$")){
		   		// Fixed range that leaves 0.2 of margin on each side of the span from 0 to 1.
		   		rtnCurve.dCustomMin = -0.2;
		   		rtnCurve.dCustomMax = 1.2;
		   		rtnCurve.iCurveStyle = 2;
		   	}else
		   	{
		    	 Record_SCADA_Analog ai = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByName(var.getStrID());
		   		 if(!CurveItemFactory.isNumericDataType(ai.get_iDataType())){
			   		 rtnCurve.iCurveStyle = 2;
		   		 }		   		
			   	 rtnCurve.dCustomMin = var.getLimitDown();
			   	 rtnCurve.dCustomMax = var.getLimitUp();
			   	 // Equal limits give no span, so the range comes from the current value. A value
			   	 // of 40 gives -50 to 50, since 40/0.8 = 50. A value whose integer part is 0, such
			   	 // as 0.5, falls back to -100 to 100.
			   	 if(rtnCurve.dCustomMin == rtnCurve.dCustomMax){
			   	 		double val = Double.parseDouble(tag.toString());
			   	 		if((int)val == 0){
			   	 		 	rtnCurve.dCustomMin = -100.0;
					   	 	rtnCurve.dCustomMax = 100.0;			   	 			
			   	 		}else{
			   	 			rtnCurve.dCustomMin = 0.0 - Math.abs(val)/0.8;
			   	 			rtnCurve.dCustomMax = Math.abs(val)/0.8;
			   	 		}
			   	 		
			   	 }		   	 	 
		   }				    
			    
		  	return rtnCurve;
	} 

	 /**
	  * 低字节为 0 或 36 的数据类型按数值处理
	  */
	 public static final boolean isNumericDataType(int iDataType)
	{
	    boolean rtnOK = true;
	    // Only the low byte is tested, so 0x0124 counts as numeric because 0x24 is 36.
	    switch (iDataType & 0x000000FF) {	        
	        case	0:
	        case	36:
				rtnOK = true;
	            break;
	        
	        default:
	    	    rtnOK = false;            
	    }		
		return rtnOK;
	}	

}
