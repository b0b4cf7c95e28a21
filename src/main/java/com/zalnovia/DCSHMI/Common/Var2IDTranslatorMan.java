/*
 * Converts between qualified variable names of the form PREFIX$id$field and numeric record keys.
 * Var2Id ignores varId and asks RealDBVarProvider for the name's ID. Id2Var uses varId from 0 to 3
 * to pick one of four tables. It looks up the record by key and builds the name from the record's
 * strID.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.GUI.VariableIdMapper;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdbprovider.RealDBVarProvider;

/**
 * 数据库变量名称和记录ID之间的转换器
 */
public class Var2IDTranslatorMan  implements VariableIdMapper{
	
	private static Var2IDTranslatorMan instance = null;
	
	/**
	 * Created lazily on first call; later calls return that same instance.
	 */
	public static Var2IDTranslatorMan getInstance(){
		if(instance == null ){
			instance = new Var2IDTranslatorMan();
			
		}//if
		return instance;
	}//getInstance

	public int Var2Id(int varId,String qualifiedVarName){ 
		return RealDBVarProvider.getInstance().getIDByName(qualifiedVarName);
	}
	
	public String Id2Var(int varId,int id){
		
		// For example, varId 0 with a record whose strID is "X" gives "AI$X$fVal". Each branch
		// returns null when no record has that key.
		if(varId == 0){//AI
			TableRecord  tableRcd = JRDBSet.getInstance().getTable(
				21, 2105).findByKey(id);
			if(tableRcd == null){
				return null; 
			} //if
			 return "AI$"+((Record_SCADA_Analog)tableRcd).get_strID() + "$fVal";
		}else if(varId == 1){//DI
			TableRecord  tableRcd = JRDBSet.getInstance().getTable(
					21, 2106).findByKey(id);
			if(tableRcd == null){
				return null; 
			} //if
			 return "DI$"+((Record_SCADA_Digit)tableRcd).get_strID() + "$iVal";
		}else if(varId == 2){//DO
			TableRecord  tableRcd = JRDBSet.getInstance().getTable(
					21, 2108).findByKey(id);
			if(tableRcd == null){
				return null; 
			} //if
			 return "DO$"+((Record_SCADA_Relay)tableRcd).get_strID() + "$ID32";
		}else if(varId == 3){//pulse
		   TableRecord  tableRcd = JRDBSet.getInstance().getTable(
					21, 2107).findByKey(id);
			if(tableRcd == null){
				return null; 
			} //if
			 return "PI$"+((Record_SCADA_Pulse)tableRcd).get_strID() + "$rMeterEnergy";

		}
		// A varId outside 0 to 3 returns an empty string, not null, so callers can tell an unknown
		// kind from a missing record.
		return "";
	}
	public static void main(String args[]){
		
		String qualifiedVName = "AI$12345$fVal";
		
		// Takes the text between the first and last "$". For "AI$12345$fVal", indexOf gives 2 and
		// lastIndexOf gives 8, so substring(3, 8) prints "12345".
		String vId = qualifiedVName.substring(qualifiedVName.indexOf("$") + 1, qualifiedVName.lastIndexOf("$"));
		System.out.println(vId);
	}
}
