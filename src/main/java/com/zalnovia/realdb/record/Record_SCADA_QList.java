/*
 * Keeps one fixed 52-byte row of a memory-mapped table: a 4-byte ID at offset 0, a 40-byte encoded
 * string at 4, and ints at 44 and 48. While no buffer is attached or the offset is not positive,
 * values live in the id32 field and a lazily created LocalValues holder. Once mapBuf, setCS and a
 * positive offset are supplied, each getter and setter reads or writes the buffer directly inside
 * the critical section. Mapped setters mark per-field dirty flags and, in web control mode,
 * forward the change through WebGlobal unless it came from the web.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_SCADA_QList implements Serializable, TableRecord {
	/**
	 * Zero and negative offsets both count as unmapped, because every accessor tests mapOffset<=0.
	 */
	private int mapOffset = -1;  //the current mapping start point of data

	private MappedByteBuffer mapBuffer = null;
	private CriticalSection criticalSection = null;

	private int id32 = 0;

	private int memoId=0;
	private boolean[] dirtyFlags = new boolean[4];
	private DBTable dbTable=null;

	//values kept while the record is not mapped
	class LocalValues {
		private String strQ = "";
		private int iModelType = 0;
		private int ibit = 0;
	}

	private LocalValues localValues = null;


	/**
	 * Selector 0 gives database names, 1 display names, 2 types, 3 ids and 4 sizes; any other
	 * value returns null.
	 */
	public String[] getFields(int fieldsType) {
		String[] fields = null;
		switch(fieldsType) {
		case 0: fields = FieldTables.SCADA_QList.names;
		break;
		case 1: fields = FieldTables.SCADA_QList.cnames;
		break;
		case 2: fields = FieldTables.SCADA_QList.types;
		break;
		case 3: fields = FieldTables.SCADA_QList.fieldIds;
		break;
		case 4: fields = FieldTables.SCADA_QList.fieldSizes;
		break;
		}
		return fields;
	}

	public Object getValue(int idx){
		Object val=null;
		switch(idx){
		case 0: val=get_ID32();
		break;
		case 1: val=get_strQ();
		break;
		case 2: val=get_iModelType();
		break;
		case 3: val=get_ibit();
		break;
		}
		return val;
	}

	/**
	 * Names match case-insensitively and the first match wins; an unknown name yields null.
	 */
	private Object findValue(String fieldName, int fieldtype){
		Object val=null;
		String[] theFields=getFields(fieldtype);
		for(int i=0;i<theFields.length;++i){
			if(fieldName.compareToIgnoreCase(theFields[i])==0){
				val=getValue(i);
				break;
			}
		}
		return val;
	}

	public Object getValue(String fieldName){ //by the database field name
		return findValue(fieldName, 0);
	}

	public Object getValueByCName(String fieldName){ //by the display field name
		return findValue(fieldName, 1);
	}

	/**
	 * The vector always holds every column in column order, its length taken from the
	 * database-name list.
	 */
	public java.util.Vector getValues(int fieldsType){
		Vector vals=new Vector();
		int colNum=getFields(0).length;
		for(int i=0;i<colNum;++i){
			vals.addElement(getValue(i));
		}
		return vals;
	}

	public boolean setValue(int idx, Object val){ //local change, also sent to web
		return setValueAt(idx, val, false);
	}

	public boolean updateWebValue(int idx, Object val){ //value from web, not sent back
		return setValueAt(idx, val, true);
	}

	/**
	 * The casts throw ClassCastException if val has the wrong type, and an unknown index returns
	 * false. toWeb true marks a value that came from the web, so the store methods do not send it
	 * back.
	 */
	private boolean setValueAt(int idx, Object val, boolean toWeb){
		boolean isOK=false;
		switch(idx){
		case 0: set_ID32(((Integer) val).intValue());
		isOK=true;
		break;
		case 1: storeStrQ((String) val, toWeb);
		isOK=true;
		break;
		case 2: storeIModelType(((Integer) val).intValue(), toWeb);
		isOK=true;
		break;
		case 3: storeIbit(((Integer) val).intValue(), toWeb);
		isOK=true;
		break;
		}
		return isOK;
	}

	private boolean setValueIn(String fieldName, Object obj, int fieldsType){
		boolean isOK=false;
		String[] theFields=getFields(fieldsType);
		for(int i=0;i<theFields.length;++i){
			if(fieldName.compareToIgnoreCase(theFields[i])==0){
				isOK=setValue(i, obj);
				break;
			}
		}
		return isOK;
	}

	public boolean setValue(String fieldName, Object obj){ //by the database field name
		return setValueIn(fieldName, obj, 0);
	}

	public boolean setValueByCName(String fieldName, Object obj){ //by the display field name
		return setValueIn(fieldName, obj, 1);
	}

	/**
	 * Because of the short-circuit &&, the first failing column stops all later assignments; for
	 * example, a five-element vector sets columns 0 to 3 and then returns false at index 4.
	 */
	public boolean setValues(java.util.Vector values){
		int cols=values.size();
		boolean isOK=true;
		for(int i=0;i<cols;++i){
			isOK=isOK&&setValue(i, values.elementAt(i));
		}
		return isOK;
	}

	public int memoID(){
		return memoId;
	}

	@Override
	public int key() {
		return get_ID32();
	}

	/**
	 * Only the cached field changes; unlike set_ID32, nothing is written to the mapped buffer.
	 */
	public void key(int myKey) {
		id32=myKey;
	}

	@Override
	public int offset() {
		return mapOffset;
	}

	@Override
	public void offset(int offset, boolean mapit) {
		mapOffset=offset;
		if(mapit){
			get_ID32();
			memoId=id32;
		}
		this.clearDirty();
	}

	@Override
	public int size()
	{
		// ID, string block, model type and bit; this must match the offsets 0, 4, 44 and 48 used
		// by the accessors.
		return 4 + 40 + 4 + 4;
	}

	@Override
	public byte[] getBytes()
	{
		// Builds the same 52-byte layout in native byte order, through the getters, so it works
		// mapped or unmapped.
		ByteBuffer bbuf = ByteBuffer.allocate(size());
		bbuf.order(ByteOrder.nativeOrder());
		bbuf.position(0);

		byte[] barr = new byte[0];
		byte[] data = new byte[0];
		int nCount = 0;

		nCount = get_ID32();
		bbuf.putInt(nCount);

		// A fresh zeroed block is used, so short strings are padded with zero bytes.
		barr = new byte[40];

		try {
			data = get_strQ().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		for(nCount=0;nCount<data.length;nCount++)
		{
			barr[nCount] = data[nCount];
		}

		bbuf.put(barr);

		nCount = get_iModelType();
		bbuf.putInt(nCount);

		nCount = get_ibit();
		bbuf.putInt(nCount);

		barr = bbuf.array();
		return barr;
	}

	//传输数据
	public synchronized void syncToMap() {
		// Writes the cached ID and any values stored while unmapped into the buffer. Clearing
		// localValues afterwards makes later getters read the buffer.
		if(mapBuffer==null||mapOffset<=0) return;
		byte[] barr = new byte[0];
		byte[] data = new byte[0];
		int nCount = 0;

		criticalSection.enter();

		mapBuffer.position(mapOffset);

		mapBuffer.putInt(id32);

		if(localValues!=null) {
			barr = new byte[40];
			try {
				data = localValues.strQ.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			for(nCount=0;nCount<data.length;nCount++) {
				barr[nCount] = data[nCount];
			}
			mapBuffer.put(barr);

			mapBuffer.putInt(localValues.iModelType);
			mapBuffer.putInt(localValues.ibit);

			localValues=null;
		}

		criticalSection.leave();
	}

	//读取数据
	public synchronized void syncFromMap() {
		// Refreshes the cached id32 from the buffer; get_ID32 does the read as a side effect.
		get_ID32();
	}

	public void mapBuf(MappedByteBuffer buf){
		mapBuffer=buf;
	}

	private void writeObject(ObjectOutputStream out) throws IOException{
		out.writeInt(mapOffset);
		out.writeObject(getValues(0));
	}

	/**
	 * Field initializers do not run during deserialization, so dirtyFlags is rebuilt here.
	 * mapBuffer stays null, so setValues fills the local values.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		mapOffset=in.readInt();
		dirtyFlags=new boolean[4];
		setValues((Vector) in.readObject());
	}

	@Override
	public Object clone() {
		// The copy has no buffer or critical section, so it holds every value locally and is
		// detached from the table.
		Record_SCADA_QList obj=new Record_SCADA_QList();
		obj.localValues=new LocalValues();

		obj.id32 = id32;

		obj.localValues.strQ = get_strQ();
		obj.localValues.iModelType = get_iModelType();
		obj.localValues.ibit = get_ibit();

		return obj;
	}

	@Override
	public void setCS(CriticalSection aCs) {
		criticalSection=aCs;
	}

	/**
	 * The ID is copied only when setOrder is true. The other fields go through the public setters,
	 * so the change can reach the web.
	 */
	public void setRecord(Object obj, boolean setOrder){
		Record_SCADA_QList aobj=(Record_SCADA_QList) obj;

		if(setOrder) {
			set_ID32(aobj.id32);
		}
		set_strQ(aobj.get_strQ());
		set_iModelType(aobj.get_iModelType());
		set_ibit(aobj.get_ibit());
	}

	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof Record_SCADA_QList)) {return false;}
		Record_SCADA_QList that=(Record_SCADA_QList) obj;

		// Compares the cached id32 field rather than re-reading the buffer, then compares the
		// three values through their getters.
		if(id32!=that.id32) return false;

		if(!get_strQ().equals(that.get_strQ())) return false;
		if(get_iModelType()!=that.get_iModelType()) return false;
		if(get_ibit()!=that.get_ibit()) return false;

		return true;
	}

public synchronized int get_ID32(){

	if(mapBuffer==null || mapOffset<=0) return id32;
	criticalSection.enter();

	mapBuffer.position(mapOffset + 0);

	id32 = mapBuffer.getInt();

	criticalSection.leave();

	return id32;
}

public synchronized void set_ID32(int val){

	id32 = val;

	if(mapBuffer==null || mapOffset<=0) return;

	criticalSection.enter();

	mapBuffer.position(mapOffset + 0);

	mapBuffer.putInt(id32);

	criticalSection.leave();
}

/**
 * Copies bytes up to the first zero, then decodes them. The trim removes the NUL characters left
 * by the unused zero bytes; for example, "AB" comes back as "AB" and not "AB" followed by 38 NULs.
 */
public synchronized String get_strQ(){

	String val = "";
	if(mapBuffer==null || mapOffset<=0) {
		if(localValues==null) {localValues = new LocalValues();}
		val = localValues.strQ;
	} else {
		criticalSection.enter();

		mapBuffer.position(mapOffset + 4);

		byte[] barr = new byte[40];
		byte[] chars = new byte[40];
		mapBuffer.get(barr);
		for (int i=0;i<barr.length;i++)
		{
			if (barr[i]==0) {break;}
			chars[i] = barr[i];
		}

		try {
			val = new String(chars, JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		criticalSection.leave();
	}

	return val;
}

public synchronized void set_strQ(String val){

	storeStrQ(val, false);
}

private synchronized void storeStrQ(String val, boolean toWeb) {
		// A null value is ignored, leaving the stored string unchanged.
		if(val==null) return;

		val=Utils.getLimitString(val, 39);
		if(mapBuffer==null || mapOffset<=0) {
			if(localValues==null) {localValues = new LocalValues();}
			localValues.strQ = val;
			return;
		}

		try {
			criticalSection.enter();

			mapBuffer.position(mapOffset + 4);

			// The whole 40-byte block is written, so bytes left over from a longer previous string
			// are overwritten with zeros.
			byte[] barr = new byte[40];
			byte[] data = val.getBytes(JRDBSet.RtdbEncoding);
			for(int i=0;i<data.length;i++){
				barr[i] = data[i];
			}

			mapBuffer.put(barr);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			criticalSection.leave();
		}
		// The flag index matches the column index, which getDirty reports.
		dirtyFlags[1]=true;//set the dirty tag
		if(WebGlobal.isWeb&&(!toWeb)&&WebGlobal.isControlMode){
			WebGlobal.setValue(2122, get_ID32(), 1, 13, val);
		}
}
public synchronized int get_iModelType(){

	int val = 0;
	if(mapBuffer==null || mapOffset<=0) {
		if(localValues==null) {localValues = new LocalValues();}
		val = localValues.iModelType;
		return val;
	}
	criticalSection.enter();

	mapBuffer.position(mapOffset + 44);
	val = mapBuffer.getInt();

	criticalSection.leave();

	return val;
}

public synchronized void set_iModelType(int val){

	storeIModelType(val, false);
}

private synchronized void storeIModelType(int val, boolean toWeb) {

	int value=val;
	if(mapBuffer==null || mapOffset<=0) {
		if(localValues==null) {localValues = new LocalValues();}
		localValues.iModelType = value;
		return;
	}
	criticalSection.enter();

	mapBuffer.position(mapOffset + 44);
	mapBuffer.putInt(value);

	criticalSection.leave();

	// The dirty flag and web notice are set only on the mapped path, because the unmapped branch
	// has already returned.
	dirtyFlags[2]=true;//set the dirty tag
	if(WebGlobal.isWeb&&(!toWeb)&&WebGlobal.isControlMode){
		WebGlobal.setValue(2122, get_ID32(), 2, 5, value);
	}
}
public synchronized int get_ibit(){

	int val = 0;
	if(mapBuffer==null || mapOffset<=0) {
		if(localValues==null) {localValues = new LocalValues();}
		val = localValues.ibit;
		return val;
	}
	criticalSection.enter();

	mapBuffer.position(mapOffset + 48);
	val = mapBuffer.getInt();

	criticalSection.leave();

	return val;
}

public synchronized void set_ibit(int val){

	storeIbit(val, false);
}

private synchronized void storeIbit(int val, boolean toWeb) {

	int value=val;
	if(mapBuffer==null || mapOffset<=0) {
		if(localValues==null) {localValues = new LocalValues();}
		localValues.ibit = value;
		return;
	}
	criticalSection.enter();

	mapBuffer.position(mapOffset + 48);
	mapBuffer.putInt(value);

	criticalSection.leave();

	dirtyFlags[3]=true;//set the dirty tag
	if(WebGlobal.isWeb&&(!toWeb)&&WebGlobal.isControlMode){
		WebGlobal.setValue(2122, get_ID32(), 3, 5, value);
	}
}

	/**
	 * Called from offset(), so repositioning a record resets all flags.
	 */
	public void clearDirty(){
		int idx=0;
		//reset all the tags
		for(idx=0;idx<4;++idx){
			dirtyFlags[idx]=false;
		}
	}

	/**
	 * Example: after set_strQ and set_ibit on a mapped record, this returns {1, 3}. ID writes
	 * never set a flag.
	 */
	public int[] getDirty(){
		int idx=0;
		ArrayList dirtyList=new ArrayList();

		//the field 0 (ID32) is ignored.
		for(idx=1;idx<4;++idx){
			if(dirtyFlags[idx]){dirtyList.add(Integer.valueOf(idx));}
		}
		int[] dirtyFields=new int[dirtyList.size()];
		//type exchange
		for(int i=0;i<dirtyList.size();++i){
			dirtyFields[i]=((Integer) dirtyList.get(i)).intValue();
		}
		return dirtyFields;
	}

	public void setDBTable(DBTable dbTable){
		this.dbTable=dbTable;
	}

	/**
	 * Does nothing until setDBTable has supplied a table.
	 */
	public void broadcast(){
		if(dbTable!=null){
			dbTable.broadcast(this);
		}
	}
}
