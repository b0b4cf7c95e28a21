/*
 * Describes one I/O card from the SCADA IO table and gathers its points and faults for the
 * diagnosis view. Both constructors store the IO record and scan the digit table for this card's
 * two digits whose names end with the DP1 and DP2 break texts, keeping their keys. A point belongs
 * to the card when its DPU id and number in DPU match the record. It counts as a real channel only
 * when its IO order is below the card's VDI start. getDetails, hasFault and getFaults read point
 * values again each time they are called.
 */
package com.zalnovia.DCSHMI.Application.diagnosis;

import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IoCard extends JWorldObj {

	/**
	 * Keys of the DP1 and DP2 break digits; 0 means none was found, and getDetails then skips that
	 * check.
	 */
	public int dp1PointKey;
	public int dp2PointKey;
	
	/**
	 * These texts are used both to find break digits by name suffix and as the fault text shown to
	 * the user.
	 */
	private String dp1BreakSuffix =RM.gs("DP1通讯中断");
	private String dp2BreakSuffix =  RM.gs("DP2通讯中断");
	
	public Record_SCADA_IO ioRecord;
	
	public boolean faultFlag;
	
	/**
	 * Expects the key to exist in the IO table. The scan stops at the DP2 match, so a DP1 digit
	 * listed after it is not picked up.
	 */
	public IoCard(int _ioRecId){
		this.ioRecord = (Record_SCADA_IO) JRDBSet.getInstance().getTable(21, 2102).findByKey( _ioRecId);
		
		DBTable tb= JRDBSet.getInstance().getTable( 21, 2106);
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit dig= (Record_SCADA_Digit) tb.getRecord(i);
			if(dig.get_lDPUID() == ioRecord.get_lDPU() 
					&& dig.get_iNoInDPU()==ioRecord.get_iNo()){
				if( dig.get_strName().endsWith(dp1BreakSuffix)){
					dp1PointKey= dig.key();
				}else if( dig.get_strName().endsWith(dp2BreakSuffix)){
					dp2PointKey= dig.key();
					break;
				}
			}
				
		}
	}
	
	/**
	 * Same scan as the key-based constructor, using a record already in hand.
	 */
	public IoCard(Record_SCADA_IO _ioRec){
		this.ioRecord = _ioRec;
		
		DBTable tb= JRDBSet.getInstance().getTable( 21, 2106);
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit dig= (Record_SCADA_Digit) tb.getRecord(i);
			if(dig.get_lDPUID() == ioRecord.get_lDPU() 
					&& dig.get_iNoInDPU()==ioRecord.get_iNo()){
				if( dig.get_strName().endsWith(dp1BreakSuffix)){
					dp1PointKey= dig.key();
				}else if( dig.get_strName().endsWith(dp2BreakSuffix)){
					dp2PointKey= dig.key();
					break;
				}
			}
				
		}
	}
	
	/**
	 * Address 5 gives "0x5", and 171 gives "0xAB".
	 */
	public String getHexAddress(){
		return "0x"+Integer.toHexString(ioRecord.get_ioAddr()).toUpperCase();
	}
	
	public String getDetails(){
		StringBuilder sb= new StringBuilder();
		sb.append(RM.gs("板卡名称：")+ioRecord.get_ioName()+" ");
		sb.append(RM.gs("板卡地址：")+this.getHexAddress()+" ");
		sb.append(RM.gs("板卡类型：")+this.getModel2() +" ");
		sb.append(RM.gs("软件版本：")+this.getSoftwareVersion()+" ");
		sb.append(RM.gs("软件写入日期：")+this.getWriteDate()+" ");
	
		// A break text is appended only while its digit's value is 1.
		if( this.dp1PointKey!=0 || this.dp2PointKey!=0){
			DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
			if( dp1PointKey!=0){
				Record_SCADA_Digit dig = (Record_SCADA_Digit) tb.findByKey(dp1PointKey);
				if( dig.get_iVal()==1){
					sb.append(this.dp1BreakSuffix+" ");
				}
			}
			if(dp2PointKey!=0){
				Record_SCADA_Digit dig = (Record_SCADA_Digit) tb.findByKey(dp2PointKey);
				if( dig.get_iVal()==1){
					sb.append(this.dp2BreakSuffix+" ");
				}
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public String toString(){
		return ioRecord.get_ioName();
	}
	
	public String getModel2(){
		return ioRecord.get_strModel();
	}
	
	public String getSoftwareVersion(){
		return ioRecord.get_iVersion();
	}
	
	public String getWriteDate(){
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(ioRecord.get_iDate());
	}
	
	/**
	 * Offline here means the IO status equals 17 exactly.
	 */
	public boolean isOffline(){
		return this.ioRecord.get_ioStatus()==17;
	}
	
	/**
	 * Returns true at once whenever isOffline is false. Otherwise it returns true on the first
	 * real-channel point whose flag has 0x10000 set with 0x20 and 0x20000 clear, or on a break
	 * digit with value 1. A flag of 0x10000 counts; 0x10020 and 0x30000 do not.
	 */
	public boolean hasFault(){
		if(!isOffline())
			return true;
		
		DBTable tb = JRDBSet.getInstance().getTable(21, 2105);//SCADA analog table
		int vdistart = ioRecord.get_iVDIStart();
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Analog rec = (Record_SCADA_Analog) tb.getRecord(i);
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if( rec.get_iIOOrder()<vdistart){//不是虚拟点
					int flag =rec.get_lDynaFlag();
					if( (flag & 0x20)==0 && (flag & 0x20000)==0
							&& (flag & 0x10000)!=0){
						return true;
					}
				}
			}
		}//end of loop for analog
		
		tb = JRDBSet.getInstance().getTable(21, 2106);
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit rec = (Record_SCADA_Digit) tb.getRecord(i);
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if(rec.get_strName().endsWith(dp1BreakSuffix)){
					if(rec.get_iVal()==1)
						return true;
				}else if(rec.get_strName().endsWith(dp2BreakSuffix)){
					if(rec.get_iVal()==1)
						return true;
				}
			}
			
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if( rec.get_iIOOrder()<vdistart){//不是虚拟点
					int flag =rec.get_lDynaFlag();
					if( (flag & 0x20)==0 && (flag & 0x20000)==0
							&& (flag & 0x10000)!=0){
						return true;
					}
				}
			}
		}//end of loop for digit
		
		return false;
	}
	
	/**
	 * Analog points come first, then digital. The index restarts at 0 for digits, so an analog and
	 * a digital point can both show channel number 1. Points at or above the VDI start are left
	 * out.
	 */
	public ArrayList getPoints(){
		ArrayList points = new ArrayList();
		int index=0;
		DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
		int vdistart= ioRecord.get_iVDIStart();
		
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Analog rec= (Record_SCADA_Analog) tb.getRecord(i);
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if( rec.get_iIOOrder()<vdistart){//不是虚拟点
					DataPoint pt= new DataPoint(rec, index++);
					points.add(pt);
				}
			}
		}
		
		index =0;
		tb = JRDBSet.getInstance().getTable(21, 2106);
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit rec= (Record_SCADA_Digit) tb.getRecord(i);
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if( rec.get_iIOOrder()<vdistart){//不是虚拟点
					DataPoint pt= new DataPoint(rec, index++);
					points.add(pt);
				}
			}
		}
		
		return points;
	}
	
	/**
	 * 0-analog only, 1-digit only, 2-mixed or empty
	 */
	public int getPointKind(ArrayList points){
		int anaCount= 0;
		int digCount =0;
		for(Object obj : points){
			DataPoint pt = (DataPoint) obj;
			if(  pt.kind==0)
				anaCount++;
			else if( pt.kind == 1)
				digCount++;
		}//end of loop for points
		
		// Three analog and no digital points give 0; one of each gives 2.
		if(anaCount!=0 && digCount!=0)
			return 2;
		else if(anaCount!=0)
			return 0;
		else if( digCount!=0)
			return 1;
		
		return 2;
	}

	@Override
	public PropertyValue getPropValueByIndex(int _type) {
		return null;
	}

	/**
	 * Builds the texts behind hasFault's result. When isOffline is false, only the 板卡离线 text is
	 * returned. A bad analog quality returns at once, so no digit texts are added in that case.
	 * The digit loop can add break texts for several digits but adds at most one quality text,
	 * then stops.
	 */
	public ArrayList getFaults(){
		ArrayList faults= new ArrayList();
		if( !this.isOffline() ){
			faults.add( RM.gs("板卡离线"));
			return  faults;
		}
		
		DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
		int vdistart = ioRecord.get_iVDIStart();
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Analog rec = (Record_SCADA_Analog) tb.getRecord(i);
			if(rec.get_lDPUID()==ioRecord.get_lDPU() && rec.get_iNoInDPU()==ioRecord.get_iNo()){
				if( rec.get_iIOOrder()<vdistart){//不是虚拟点
					int flag =rec.get_lDynaFlag();
					if( (flag & 0x20)==0 && (flag & 0x20000)==0
							&& (flag & 0x10000)!=0){
						faults.add(RM.gs("质量码坏"));
						return faults;
					}
				}
			}
		}//end of loop for analog
		
		tb = JRDBSet.getInstance().getTable(21, 2106);
		for(int i=0; i<tb.getRecordCount(); i++){
			Record_SCADA_Digit rec = (Record_SCADA_Digit) tb.getRecord(i);
			if(rec.get_lDPUID()!=ioRecord.get_lDPU() )
				continue;
			if( rec.get_iNoInDPU()!=ioRecord.get_iNo())
				continue;
			
			if(rec.get_strName().endsWith(dp1BreakSuffix)){
				if(rec.get_iVal()==1)
					faults.add(this.dp1BreakSuffix);
			}else if(rec.get_strName().endsWith(dp2BreakSuffix)){
				if(rec.get_iVal()==1)
					faults.add(this.dp2BreakSuffix);
			}//end of if 
			// Break digits are also tested for quality here, so one digit can add both a break
			// text and the quality text.
			if( rec.get_iIOOrder()<vdistart){//不是虚拟点
				int flag =rec.get_lDynaFlag();
				if( (flag & 0x20)==0 && (flag & 0x20000)==0
						&& (flag & 0x10000)!=0){
					faults.add(RM.gs("质量码坏"));
					break;
				}
			}//end of if 
		}//end of loop for digit
	
		return faults;
	}
	
	/**
	 * These overrides return null, so the card supplies no copy or clone.
	 */
	@Override
	public JWorldObj duplicate(String _typ, int _lth) {
		return null;
	}

	@Override
	public Object Clone(boolean _onScreen) {
		return null;
	}
	
}
