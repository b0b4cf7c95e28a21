/*
 * Wraps one analog or digital SCADA record as a row for a point table. getProp answers each column
 * label by reading the stored record, and getColumns builds the matching column layout for analog
 * or digital rows. The kind field decides which record type the casts assume, so it must agree
 * with the record the constructor stored. Quality is worked out from the record's dynamic flag
 * bits and turned into display text only when the quality column is asked for.
 */
package com.zalnovia.DCSHMI.Application.diagnosis;

import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

public class DataPoint extends JWorldObj {

	/**
	 * 质量码 :0-out-of-use, 1-dead, 2-invalid, 3-good
	 */
	public static final int QUALITY_OUT_OF_USE= 0;
	public static final int QUALITY_DEAD = 1;
	public static final int QUALITY_INVALID = 2;
	public static final int QUALITY_GOOD=3;
	/**
	 * Returned by getQuality only when kind is neither 0 nor 1; getQualityText turns it into an
	 * empty string.
	 */
	public static final int QUALITY_UNKNOWN = -1;
	
	/**
	 * 0-analog, 1-digit
	 */
	public int kind=0;
	public TableRecord record;
	/**
	 * Zero-based position among points of the same kind on one card, as IoCard.getPoints hands it
	 * out.
	 */
	int index;
	
	public DataPoint(int _kind, int _index){
	}
	
	public DataPoint(Record_SCADA_Analog _record, int _index){
		this.kind=0;
		record =_record;
		index=_index;
	}
	
	public DataPoint(Record_SCADA_Digit _record, int _index){
		this.kind=1;
		record =_record;
		index=_index;
	}
	
	@Override
	public Object getProp(String _type, String _name){
		if(_name.equals(RM.gs("序号"))){
			return record.key();	
		}
		
		if(_name.equals(RM.gs("通道号"))){
			// Shown one-based, so index 0 appears as "1".
			return (index+1)+"";
		}
			
		
		if(_name.equals(RM.gs("点名"))){
			if(kind==0)
				return ((Record_SCADA_Analog)record).get_strID();
			return ((Record_SCADA_Digit)record).get_strID();
		}
		if(_name.equals(RM.gs("点描述"))){
			if(kind==0)
				return ((Record_SCADA_Analog)record).get_strName();
			return ((Record_SCADA_Digit)record).get_strName();
		}
		if(_name.equals(RM.gs("实时值"))){
			if(kind==0)
				return ((Record_SCADA_Analog)record).get_fVal();
			return ((Record_SCADA_Digit)record).get_iVal();
		}
		if(_name.equals(RM.gs("单位"))){
			if(kind==0)
				return ((Record_SCADA_Analog)record).get_strUnit();
			return "";
		}
		// Casts to the analog record without checking kind; getColumns only offers this column for
		// analog rows. Equal limits give an empty cell, and limits 0 and 100 give "0.0~100.0"
		// through float-to-string concatenation.
		if(_name.equals(RM.gs("量程"))){
			float ll= ((Record_SCADA_Analog)record).get_fValidLL();
			float hl= ((Record_SCADA_Analog)record).get_fValidHL();
			if(ll==hl) return "";
			
			return ll+"~"+hl;
		}
		if(_name.equals(RM.gs("质量码"))){
			return this.getQualityText( this.getQuality());
		}
		// Any label not matched above, including one absent from getColumns, yields null.
		return null;
	}
	
	/**
	 * Analog layout has seven columns with quality at position 6; digital has five with quality at
	 * 4. The labels must match the strings getProp compares against, or cells come back null.
	 */
	public static ObjectType getColumns(int _kind){
		ObjectType col= new ObjectType();
		col.addPropRecord(RM.gs("通道号"), "String", 0, 0);
		col.addPropRecord(RM.gs("点名"), "String", 0, 1);
		col.addPropRecord(RM.gs("点描述"), "String", 0, 2);
		col.addPropRecord(RM.gs("实时值"), "String", 0, 3);
		
		if( _kind==0){//analog
			col.addPropRecord(RM.gs("量程"), "String", 0, 4);
			col.addPropRecord(RM.gs("单位"), "String", 0, 5);
			col.addPropRecord(RM.gs("质量码"), "String", 0, 6);
		}else
			col.addPropRecord(RM.gs("质量码"), "String", 0, 4);
		
		return col;
	}
	
	/**
	 * 0, 1, 2 and 3 each map to their own text; -1 and any other value give an empty string.
	 */
	private String getQualityText(int _quality){
		if(_quality == QUALITY_OUT_OF_USE)
			return  RM.gs("退出使用");
		else
		if(_quality == QUALITY_DEAD)
			return  RM.gs("死数据");
		else
		if(_quality == QUALITY_INVALID)
			return  RM.gs("数据无效");
		else
		if(_quality == QUALITY_GOOD)
			return  RM.gs("好");
		else
			return "";
	}
	
	/**
	 * Analog and digital records use the same bit tests. Bit 0x20000 is checked first, so a flag
	 * of 0x30000 reports out-of-use rather than invalid, and a flag with neither bit reports good.
	 */
	public int getQuality(){
		if( kind==0){
			int flag= ((Record_SCADA_Analog)record).get_lDynaFlag();
			if((flag & 0x20000)!=0)
				return QUALITY_OUT_OF_USE;
			if((flag & 0x10000)!=0)
				return QUALITY_INVALID;
			return QUALITY_GOOD;
		}
		if( kind==1){
			int flag= ((Record_SCADA_Digit)record).get_lDynaFlag();
			if((flag & 0x20000)!=0)
				return QUALITY_OUT_OF_USE;
			if((flag & 0x10000)!=0)
				return QUALITY_INVALID;
			return QUALITY_GOOD;
		}
		return QUALITY_UNKNOWN;
	}
	
	@Override
	public PropertyValue getPropValueByIndex(int _type) {
		return null;
	}

	@Override
	public JWorldObj duplicate(String _typ, int _lth) {
		return null;
	}

	@Override
	public Object Clone(boolean _onScreen) {
		return null;
	}
	
}
