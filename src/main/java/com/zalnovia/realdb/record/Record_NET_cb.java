/*
 * Holds one 124-byte row of 21 fields, kept either in a memory-mapped buffer at mapOffset or,
 * while the record is not mapped, in a RecordCache created on first use. Every typed getter and
 * setter tests the same condition, a non-null mapBuffer and a mapOffset above zero. When that
 * holds, the method moves the buffer position to a fixed byte offset inside the CriticalSection
 * lock and reads or writes there. The field index links getFields, getValue, setValue, the dirty
 * flags and the web notifications, so generic and name-based access reach the same typed methods.
 * Values set while unmapped stay in the cache until syncToMap copies them into the buffer and
 * drops the cache; serialization, clone and setRecord move values between instances through the
 * getters and setters.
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

/**
 * Byte layout from mapOffset, shared by the getters, setters, getBytes and syncToMap: key at 0, id
 * at 4 (16 bytes), idc at 20 (32 bytes), the floats eI, maxZS, pWeight and qWeight at 52, 56, 60
 * and 64, then fourteen ints from i_nd at 68 up to AOR at 120, each 4 bytes after the previous.
 */
public class Record_NET_cb implements Serializable,TableRecord{
	/**
	 * Start of this record in mapBuffer; -1 by default, and any value not above zero, 0 included,
	 * makes every accessor use the cache instead of the buffer.
	 */
	private int mapOffset=-1;
	/**
	 * Set through mapBuf; together with a positive mapOffset it sends reads and writes straight to
	 * the buffer, and the cache is then ignored.
	 */
	private MappedByteBuffer mapBuffer=null;
	/**
	 * Supplied by setCS and entered around every position-then-access pair on mapBuffer; the
	 * mapped branches call enter and leave without a null check, so setCS must come before the
	 * record is mapped.
	 */
	private CriticalSection lock=null;
	/**
	 * Primary key; get_ID32 refreshes it from the buffer when mapped, while syncToMap, equals,
	 * clone and setRecord read this field directly and so see whatever was last read or set.
	 */
	private int key=0;
	/**
	 * Copied from the key by offset when hasKey is true; it is not serialized or cloned, so it
	 * stays 0 in those copies.
	 */
	private int memoID;//内存ID
	/**
	 * One flag per field index 0 to 20, set only by the mapped branch of the store methods; slot 0
	 * is never set because set_ID32 does not touch it.
	 */
	private boolean[] dirty=new boolean[21];
	private DBTable table=null;
	/**
	 * Picks one of five metadata tables by tid: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes; any other tid returns null. getKeyValue, setKeyValue and getValues treat a
	 * position in these tables as a getValue field index.
	 */
	public String[] getFields(int tid){
		String[] fs=null;
		switch(tid){
		case 0:
			fs=FieldTables.NET_cb.names;
			break;
		case 1:
			fs=FieldTables.NET_cb.cnames;
			break;
		case 2:
			fs=FieldTables.NET_cb.types;
			break;
		case 3:
			fs=FieldTables.NET_cb.fieldIds;
			break;
		case 4:
			fs=FieldTables.NET_cb.fieldSizes;
			break;
		}
		return fs;
	}
	public Object getValue(int fid){
		// Maps a field index to its typed getter and boxes the result; an index outside 0 to 20
		// returns null. Index 0 goes through get_ID32, so a mapped record rereads its key.
		Object ret=null;
		switch(fid){
		case 0:
			ret=get_ID32();
			break;
		case 1:
			ret=get_id();
			break;
		case 2:
			ret=get_idc();
			break;
		case 3:
			ret=get_eI();
			break;
		case 4:
			ret=get_maxZS();
			break;
		case 5:
			ret=get_pWeight();
			break;
		case 6:
			ret=get_qWeight();
			break;		
		case 7:
			ret=get_i_nd();
			break;	
		case 8:
			ret=get_z_nd();
			break;	
		case 9:
			ret=get_q();
			break;	
		case 10:
			ret=get_r_kv();
			break;	
		case 11:
			ret=get_kv();
			break;	
		case 12:
			ret=get_element();
			break;	
		case 13:
			ret=get_fd();
			break;	
		case 14:
			ret=get_point();
			break;	
		case 15:
			ret=get_analogia();
			break;	
		case 16:
			ret=get_analogva();
			break;	
		case 17:
			ret=get_analoga();
			break;	
		case 18:
			ret=get_analogp();
			break;	
		case 19:
			ret=get_analogq();
			break;	
		case 20:
			ret=get_AOR();
			break;	
		}
		return ret;
	}
	private Object getKeyValue(String key,int tid){
		// Case-insensitive linear search of the chosen table; the position of the first match
		// becomes the field index, and a name with no match returns null. tid must select a
		// non-null table, which both callers ensure by passing 0 or 1.
		Object ret=null;
		String[] fs=getFields(tid);
		for(int i=0;i<fs.length;i++){
			if(key.compareToIgnoreCase(fs[i])!=0){
				continue;
			}
			ret=getValue(i);
			break;
		}
		return ret;
	}
	/**
	 * 根据字段id获取字段值.
	 * 
	 * @param key
	 *            字段id
	 * @return 如果成功，返回字段值，否则返回null.
	 */
	public Object getValue(String key){
		return getKeyValue(key,0);
	}
	/**
	 * 根据CIM字段名获取字段值.
	 * 
	 * @param key
	 *            字段CIM名称
	 * @return 如果成功，返回字段值，否则返回null.
	 */
	public Object getValueByCName(String key){
		return getKeyValue(key,1);
	}
	public Vector getValues(int tid){
		// Collects values in field-index order for as many entries as the names table holds; the
		// tid argument is not used. readObject feeds this vector back to setValues by position, so
		// the order must stay aligned with setValue.
		Vector values=new Vector();
		int size=getFields(0).length;
		for(int i=0;i<size;i++) {
			values.addElement(getValue(i));
		}
		return values;
	}
	public boolean setValue(int fid,Object obj){
		// Local write path: fromWeb=false lets a mapped write be echoed to WebGlobal.
		return setValue(fid,obj,false);
	}
	public boolean updateWebValue(int fid,Object obj){
		// For values that come from the web side; fromWeb=true suppresses the echo back through
		// WebGlobal.setValue, while the buffer write and dirty flag still happen.
		return setValue(fid,obj,true);
	}
	private boolean setValue(int fid,Object obj,boolean fromWeb){
		// Casts obj to the field's boxed type: Integer for indices 0 and 7 to 20, String for 1 and
		// 2, Float for 3 to 6. A wrong type throws ClassCastException and a null number throws
		// NullPointerException on unboxing, while a null String is ignored by storeId or storeIdc
		// yet still reported as true. Unknown indices return false, and index 0 goes to set_ID32,
		// which sets no dirty flag and sends no notification.
		boolean b=false;
		switch(fid){
		case 0:
			set_ID32((Integer)obj);
			b=true;
			break;
		case 1:
			storeId((String)obj, fromWeb);
			b=true;
			break;
		case 2:
			storeIdc((String)obj, fromWeb);
			b=true;
			break;
		case 3:
			storeEI((Float)obj, fromWeb);
			b=true;
			break;
		case 4:
			storeMaxZS((Float)obj, fromWeb);
			b=true;
			break;
		case 5:
			storePWeight((Float)obj, fromWeb);
			b=true;
			break;
		case 6:
			storeQWeight((Float)obj, fromWeb);
			b=true;
			break;
		case 7:
			storeINd((Integer)obj, fromWeb);
			b=true;
			break;
		case 8:
			storeZNd((Integer)obj, fromWeb);
			b=true;
			break;
		case 9:
			storeQ((Integer)obj, fromWeb);
			b=true;
			break;
		case 10:
			storeRKv((Integer)obj, fromWeb);
			b=true;
			break;
		case 11:
			storeKv((Integer)obj, fromWeb);
			b=true;
			break;
		case 12:
			storeElement((Integer)obj, fromWeb);
			b=true;
			break;
		case 13:
			storeFd((Integer)obj, fromWeb);
			b=true;
			break;
		case 14:
			storePoint((Integer)obj, fromWeb);
			b=true;
			break;
		case 15:
			storeAnalogIa((Integer)obj, fromWeb);
			b=true;
			break;
		case 16:
			storeAnalogVa((Integer)obj, fromWeb);
			b=true;
			break;
		case 17:
			storeAnalogA((Integer)obj, fromWeb);
			b=true;
			break;
		case 18:
			storeAnalogP((Integer)obj, fromWeb);
			b=true;
			break;
		case 19:
			storeAnalogQ((Integer)obj, fromWeb);
			b=true;
			break;
		case 20:
			storeAOR((Integer)obj, fromWeb);
			b=true;
			break;
		}
		return b;
	}
	private boolean setKeyValue(String key,Object obj,int tid)
	{
		// Resolves the name to an index as getKeyValue does and then uses the local write path, so
		// name-based writes always count as not coming from the web; false means no match or an
		// unknown index.
		boolean b=false;
		String[] fs=getFields(tid);
		for(int i=0;i<fs.length;i++){
			if(key.compareToIgnoreCase(fs[i])!=0){
				continue;
			}
			b=setValue(i,obj);
			break;
		}
		return b;
	}
	/**
	 * 设置key对应的字段值为val.
	 * 
	 * @param key
	 *            字段数据库id
	 * @param val
	 *            要设置的字段值
	 * @return 如果成功，返回true，否则返回false.
	 */
	public boolean setValue(String key,Object val){
		return setKeyValue(key,val,0);
	}
	/**
	 * 设置key对应的字段值为val.
	 * 
	 * @param key
	 *            字段CIM id
	 * @param val
	 *            要设置的字段值
	 * @return 如果成功，返回true，否则返回false.
	 */
	public boolean setValueByCName(String key,Object val){
		return setKeyValue(key,val,1);
	}
	public boolean setValues(Vector values){
		// Applies elements by position. The && short-circuits, so once one setValue returns false
		// the remaining elements are not applied and the result is false; an element at index 21
		// or beyond is never stored and makes the result false.
		boolean ret=true;
		int size=values.size();
		for(int i=0;i<size;i++){
			ret=ret&&setValue(i,values.elementAt(i));
		}
		return ret;
	}
	/**
	 * 获取记录在内存表中的ID
	 *  
	 * @return 内存ID
	 */
	public int memoID(){
		return this.memoID;
	}
	/**
	 * 获取记录主键
	 *  
	 * @return 主键
	 */
	public int key(){
		// Returns get_ID32 rather than the key field, so a mapped record reports the key currently
		// in the buffer.
		return get_ID32();
	}
	/**
	 * 设置记录主键
	 */
	public void key(int id) {
		// Changes only the in-memory key; nothing reaches the buffer until set_ID32 or syncToMap,
		// and a mapped get_ID32 overwrites it with the buffer value.
		this.key=id;
	}
/**
 * 获取记录的NET偏移地址.
 * 
 * @return 返回偏移量，int型.
 */
	public int offset(){
		return this.mapOffset;
	}
	/**
	 * 设置记录的NET偏移地址.
	 * 
	 * @param offset
	 *            偏移量
	 * @return 无.
	 */
	public void offset(int offset,boolean hasKey){
		this.mapOffset=offset;
		if(hasKey){
			// get_ID32 reloads the key from the new position before memoID copies it; if the
			// record is not mapped at this point, memoID takes the existing key.
			get_ID32();
			memoID=key;
		}
		// Clearing all flags means getDirty reports only writes made after the record moved to
		// this offset.
		this.clearDirty();
	}
	/**
	 * 获取记录字节数.
	 * 
	 * @return 返回字节数，int型.
	 */
	public int size(){
		// 4-byte key, 16- and 32-byte text slots, four 4-byte floats and fourteen 4-byte ints:
		// 4+16+32+16+56 = 124, which is also AOR's offset 120 plus 4.
		return 124;		
	}
	/**
	 * 获取记录的NET结构对应的字节流.
	 * 
	 * @return 字节数组.
	 */
	public byte[] getBytes(){
		// Rebuilds the record in the mapped layout using native byte order; each value comes from
		// a getter, so the bytes follow the buffer when mapped and the cache otherwise.
		ByteBuffer bf=ByteBuffer.allocate(size());
		bf.order(ByteOrder.nativeOrder());
		bf.position(0);
		// Starts empty so that a failed encoding leaves the text slot as all zero bytes.
		byte[] buffer=new byte[0];
		bf.putInt(get_ID32());
		// Text is zero-padded to the slot width; for id, encoded bytes beyond 16 are dropped, so a
		// 20-byte encoding keeps its first 16.
		byte[] write=new byte[16];
		try {
			buffer = get_id().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(int i=0; i<buffer.length && i<write.length; i++) {
			write[i]=buffer[i];
		}
		bf.put(write);
		write=new byte[32];
		try {
			buffer = get_idc().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(int i=0; i<buffer.length; i++) {
			write[i]=buffer[i];
		}
		bf.put(write);
		bf.putFloat(get_eI());
		bf.putFloat(get_maxZS());
		bf.putFloat(get_pWeight());
		bf.putFloat(get_qWeight());
		bf.putInt(get_i_nd());
		bf.putInt(get_z_nd());
		bf.putInt(get_q());
		bf.putInt(get_r_kv());
		bf.putInt(get_kv());
		bf.putInt(get_element());
		bf.putInt(get_fd());
		bf.putInt(get_point());
		bf.putInt(get_analogia());
		bf.putInt(get_analogva());
		bf.putInt(get_analoga());
		bf.putInt(get_analogp());
		bf.putInt(get_analogq());
		bf.putInt(get_AOR());
		// The puts above fill the 124-byte backing array exactly to its end, and the whole array
		// is returned.
		return bf.array();
	}
	/**
	 * Holds values while unmapped; created by the first unmapped getter or setter, prefilled by
	 * clone, and set back to null by syncToMap after flushing.
	 */
	private RecordCache cache=null;
	/**
	 * 记录数据缓存类.
	 */
	class RecordCache{
		private String id = "";
		private String idc = "";
		private float eI = 0;
		private float maxZS = 0;
		private float pWeight = 0;
		private float qWeight = 0;
		private int iNd = 0;
		private int zNd = 0;
		private int q = 0;
		private int rKv = 0;
		private int kv = 0;
		private int element = 0;
		private int fd = 0;
		private int point = 0;
		private int analogIa = 0;
		private int analogVa = 0;
		private int analogA = 0;
		private int analogP = 0;
		private int analogQ = 0;
		private int aor = 0;
	}
	/**
	 * 同步记录数据到NET文件.
	 * 
	 * @return 无.
	 */
	public synchronized void syncToMap(){
		// Acts only when mapped. The relative puts start at mapOffset and advance the position
		// through the same layout the getters use, covering exactly 124 bytes.
		if(mapBuffer!=null&&mapOffset>0){
			byte[] buffer=new byte[0];
			lock.enter();
			mapBuffer.position(this.mapOffset);
			// The key is written even when there is no cache, so a key set while unmapped still
			// reaches the buffer.
			mapBuffer.putInt(this.key);
			// Without a cache there are no buffered values, and the buffer's other fields are left
			// as they are.
			if(this.cache!=null) {
				byte[] write=new byte[16];
				try {
					buffer = cache.id.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for(int i=0; i<buffer.length && i<write.length; i++) {
					write[i]=buffer[i];
				}
				mapBuffer.put(write);
				write=new byte[32];
				try {
					buffer = cache.idc.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for(int i=0; i<buffer.length; i++) {
					write[i]=buffer[i];
				}
				mapBuffer.put(write);
				mapBuffer.putFloat(cache.eI);
				mapBuffer.putFloat(cache.maxZS);
				mapBuffer.putFloat(cache.pWeight);
				mapBuffer.putFloat(cache.qWeight);
				mapBuffer.putInt(cache.iNd);
				mapBuffer.putInt(cache.zNd);
				mapBuffer.putInt(cache.q);
				mapBuffer.putInt(cache.rKv);
				mapBuffer.putInt(cache.kv);
				mapBuffer.putInt(cache.element);
				mapBuffer.putInt(cache.fd);
				mapBuffer.putInt(cache.point);
				mapBuffer.putInt(cache.analogIa);
				mapBuffer.putInt(cache.analogVa);
				mapBuffer.putInt(cache.analogA);
				mapBuffer.putInt(cache.analogP);
				mapBuffer.putInt(cache.analogQ);
				mapBuffer.putInt(cache.aor);
				// Once mapped, the getters never consult the cache, so discarding it leaves the
				// buffer as the only source; this flush sets no dirty flags and sends no web
				// notifications.
				this.cache=null;
			}
			lock.leave();
		}
	}
	/**
	 * 从NET文件同步记录数据
	 * 
	 * @return 无.
	 */
	public synchronized void syncFromMap(){
		// While mapped, only the key is also held in a field; every other getter reads the buffer
		// directly, so refreshing the key brings the object in line with the buffer.
		this.get_ID32();
	}
	/**
	 * 设置记录NET文件映射输入流.
	 * 
	 * @param mapBuf
	 *            NET文件映射输入流.
	 * @return 无.
	 */
	public void mapBuf(MappedByteBuffer mapBuf){
		// Takes effect only with a positive offset and a lock from setCS; nothing is read here, so
		// values already in the cache stay there until syncToMap.
		mapBuffer=mapBuf;
	}
	private void writeObject(ObjectOutputStream s)
            throws IOException{
			// Custom form: only the offset and the getValues vector are written, not the buffer,
			// lock, cache or table; a mapped record therefore serializes its current buffer
			// contents.
			int offset=this.mapOffset;
            s.writeInt(offset);
            s.writeObject(getValues(0));
	}
	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		// A deserialized record has no buffer, so setValues fills the key field and the cache;
		// mapOffset is restored but has no effect until a buffer is supplied.
		int offset=s.readInt();
		this.mapOffset=offset;
		// Field initializers do not run when a Serializable class is deserialized, so without this
		// the array would be null and clearDirty and getDirty would throw.
		this.dirty=new boolean[21];
		setValues((Vector)s.readObject());
	}
	@Override
	public Object clone(){
		// Builds an unmapped copy with no buffer, lock or table and mapOffset -1, holding every
		// value in a fresh cache read through the getters. The key comes from the key field
		// without rereading the buffer, and memoID is left at 0.
		Record_NET_cb o=new Record_NET_cb();
		// RecordCache is an inner class, so it must be created through the instance that will own
		// it.
		o.cache=o.new RecordCache();
		o.key=this.key;
		o.cache.id=this.get_id();
		o.cache.idc=this.get_idc();
		o.cache.eI=this.get_eI();
		o.cache.maxZS=this.get_maxZS();
		o.cache.pWeight=this.get_pWeight();
		o.cache.qWeight=this.get_qWeight();
		o.cache.iNd=this.get_i_nd();
		o.cache.zNd=this.get_z_nd();
		o.cache.q=this.get_q();
		o.cache.rKv=this.get_r_kv();
		o.cache.kv=this.get_kv();
		o.cache.element=this.get_element();
		o.cache.fd=this.get_fd();
		o.cache.point=this.get_point();
		o.cache.analogIa=this.get_analogia();
		o.cache.analogVa=this.get_analogva();
		o.cache.analogA=this.get_analoga();
		o.cache.analogP=this.get_analogp();
		o.cache.analogQ=this.get_analogq();
		o.cache.aor=this.get_AOR();
		return o;
	}
	public void setCS(CriticalSection cs) {
		lock=cs;
	}
	public void setRecord(Object o,boolean isPropagate) {
		// Copies each field from another record through the public setters, so on a mapped record
		// every value is written to the buffer, flagged dirty and possibly echoed to WebGlobal. o
		// must be a Record_NET_cb or the cast throws.
		Record_NET_cb r=(Record_NET_cb)o;
		// The key is copied only when isPropagate is true, and then from the source's key field
		// rather than its buffer.
		if(isPropagate) {
			set_ID32(r.key);
		}
		set_id(r.get_id());
		set_idc(r.get_idc());
		set_eI(r.get_eI());
		set_maxZS(r.get_maxZS());
		set_pWeight(r.get_pWeight());
		set_qWeight(r.get_qWeight());
		set_i_nd(r.get_i_nd());
		set_z_nd(r.get_z_nd());
		set_q(r.get_q());
		set_r_kv(r.get_r_kv());
		set_kv(r.get_kv());
		set_element(r.get_element());
		set_fd(r.get_fd());
		set_point(r.get_point());
		set_analogia(r.get_analogia());
		set_analogva(r.get_analogva());
		set_analoga(r.get_analoga());
		set_analogp(r.get_analogp());
		set_analogq(r.get_analogq());
		set_AOR(r.get_AOR());
	}
	@Override
	public boolean equals(Object o) {
		// Compares key fields directly and every other field through the getters, so a mapped
		// record can equal an unmapped one holding the same values. Floats use !=, so NaN never
		// matches itself while 0.0 matches -0.0.
		if(!(o instanceof Record_NET_cb)) {
			return false;
		}
		Record_NET_cb r=(Record_NET_cb)o;
		if(this.key!=r.key) {
			return false;
		}
		if(!(get_id().equals(r.get_id()))){
			return false;
		}
		if(!(get_idc().equals(r.get_idc()))){
			return false;
		}
		if(get_eI()!=r.get_eI()) {
			return false;
		}
		if(get_maxZS()!=r.get_maxZS()) {
			return false;
		}
		if(get_pWeight()!=r.get_pWeight()) {
			return false;
		}
		if(get_qWeight()!=r.get_qWeight()) {
			return false;
		}
		if(get_i_nd()!=r.get_i_nd()) {
			return false;
		}
		if(get_z_nd()!=r.get_z_nd()) {
			return false;
		}
		if(get_q()!=r.get_q()) {
			return false;
		}
		if(get_r_kv()!=r.get_r_kv()) {
			return false;
		}
		if(get_kv()!=r.get_kv()) {
			return false;
		}
		if(get_element()!=r.get_element()) {
			return false;
		}
		if(get_fd()!=r.get_fd()) {
			return false;
		}
		if(get_point()!=r.get_point()) {
			return false;
		}
		if(get_analogia()!=r.get_analogia()) {
			return false;
		}
		if(get_analogva()!=r.get_analogva()) {
			return false;
		}
		if(get_analoga()!=r.get_analoga()) {
			return false;
		}
		if(get_analogp()!=r.get_analogp()) {
			return false;
		}
		if(get_analogq()!=r.get_analogq()) {
			return false;
		}
		if(get_AOR()!=r.get_AOR()) {
			return false;
		}
		return true;
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_ID32(){
		// Unlike the other getters, the mapped read also stores into the key field, which is how
		// offset, key and syncFromMap refresh it; when unmapped, the last stored key is returned.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+0);
			key=mapBuffer.getInt();
			lock.leave();
		}
		return key;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_ID32(int newValue){
		// The key field is updated first in every case and the buffer only when mapped; the key
		// produces no dirty flag or web notification.
		key=newValue;
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+0);
			mapBuffer.putInt(key);
			lock.leave();
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized String get_id(){
		String ret="";
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			// Bytes up to the first zero are copied into a zero-filled array, then all 16 are
			// decoded; trim removes the trailing NUL characters along with spaces. Stored bytes
			// 'A', 'B', 0, 'C' give "AB".
			mapBuffer.position(mapOffset+4);
			byte[] temp=new byte[16];
			byte[] buffer=new byte[16];
			mapBuffer.get(temp);
			int length;
			for(length=0;length<temp.length;length++) {
				if(temp[length]==0) {
					break;
				}
				buffer[length]=temp[length];
			}
			// If decoding fails, the empty string is returned and the lock is still released after
			// the catch.
			try {
				ret = new String(buffer,JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.id;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_id(String newValue){
		storeId(newValue, false);
	}
	private static byte[] encodeRtdb(String s) {
		// Returns an empty array on failure, so the caller writes an all-zero slot instead of
		// throwing.
		try {
			return s.getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}
	private synchronized void storeId(String newValue,boolean fromWeb) {
		// Null leaves the value unchanged in both modes.
		if(newValue==null) {
			return;
		}
		// The value passes through Utils.getLimitString with 15 before encoding; the 16-byte write
		// below still cuts off any encoded bytes past 16.
		newValue=Utils.getLimitString(newValue, 15);
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+4);
			// A fresh zero array is written in full, so a shorter new value also clears the tail
			// of the previous one.
			byte[] temp=new byte[16];
			byte[] buffer=encodeRtdb(newValue);
			for(int i=0; i<buffer.length && i<temp.length; i++) {
				temp[i]=buffer[i];
			}
			mapBuffer.put(temp);
			lock.leave();
			// The flag is set only after the buffer write; the unmapped branch never marks a field
			// dirty.
			dirty[1]=true;
			// The echo happens only for mapped local writes while both web and control mode are
			// on; get_ID32 supplies the current key and 1 is this field's index.
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 1, 13, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.id=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized String get_idc(){
		String ret="";
		// Same zero-terminated decoding as get_id, over the 32-byte slot at offset 20.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+20);
			byte[] temp=new byte[32];
			byte[] buffer=new byte[32];
			mapBuffer.get(temp);
			int length;
			for(length=0;length<temp.length;length++) {
				if(temp[length]==0) {
					break;
				}
				buffer[length]=temp[length];
			}
			try {
				ret = new String(buffer,JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.idc;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_idc(String newValue){
		storeIdc(newValue, false);
	}
	private synchronized void storeIdc(String newValue,boolean fromWeb) {
		// Same rules as storeId over the 32-byte slot at offset 20, with 31 passed to
		// getLimitString and dirty index 2.
		if(newValue==null) {
			return;
		}
		newValue=Utils.getLimitString(newValue, 31);
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+20);
			byte[] temp=new byte[32];
			byte[] buffer=encodeRtdb(newValue);
			for(int i=0; i<buffer.length && i<temp.length; i++) {
				temp[i]=buffer[i];
			}
			mapBuffer.put(temp);
			lock.leave();
			dirty[2]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 2, 13, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.idc=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized float get_eI(){
		float ret=0;
		// Reads the float at offset 52; the unmapped branch creates the cache on first use, so a
		// fresh record reports 0.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+52);
			ret=mapBuffer.getFloat();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.eI;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_eI(float newValue){
		storeEI(newValue, false);
	}
	private synchronized void storeEI(float newValue,boolean fromWeb) {
		// Float setters have no null check because setValue already unboxed the value; the flag
		// and echo index is 3.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+52);
			mapBuffer.putFloat(newValue);
			lock.leave();
			dirty[3]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 3, 11, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.eI=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized float get_maxZS(){
		float ret=0;
		// Float at offset 56, right after eI.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+56);
			ret=mapBuffer.getFloat();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.maxZS;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_maxZS(float newValue){
		storeMaxZS(newValue, false);
	}
	private synchronized void storeMaxZS(float newValue,boolean fromWeb) {
		// Offset 56, dirty and echo index 4.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+56);
			mapBuffer.putFloat(newValue);
			lock.leave();
			dirty[4]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 4, 11, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.maxZS=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized float get_pWeight(){
		float ret=0;
		// Float at offset 60.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+60);
			ret=mapBuffer.getFloat();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.pWeight;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_pWeight(float newValue){
		storePWeight(newValue, false);
	}
	private synchronized void storePWeight(float newValue,boolean fromWeb) {
		// Offset 60, dirty and echo index 5.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+60);
			mapBuffer.putFloat(newValue);
			lock.leave();
			dirty[5]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 5, 11, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.pWeight=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized float get_qWeight(){
		float ret=0;
		// Last float, at offset 64.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+64);
			ret=mapBuffer.getFloat();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.qWeight;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_qWeight(float newValue){
		storeQWeight(newValue, false);
	}
	private synchronized void storeQWeight(float newValue,boolean fromWeb) {
		// Offset 64, dirty and echo index 6.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+64);
			mapBuffer.putFloat(newValue);
			lock.leave();
			dirty[6]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 6, 11, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.qWeight=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_i_nd(){
		int ret=0;
		// First of the fourteen int fields, at offset 68.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+68);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.iNd;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_i_nd(int newValue){
		storeINd(newValue, false);
	}
	private synchronized void storeINd(int newValue,boolean fromWeb) {
		// Int setters follow the float pattern: write, dirty flag at the field index 7, optional
		// echo; an unmapped write touches only the cache.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+68);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[7]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 7, 5, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.iNd=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_z_nd(){
		int ret=0;
		// Int at offset 72.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+72);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.zNd;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_z_nd(int newValue){
		storeZNd(newValue, false);
	}
	private synchronized void storeZNd(int newValue,boolean fromWeb) {
		// Offset 72, dirty and echo index 8.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+72);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[8]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 8, 5, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.zNd=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_q(){
		int ret=0;
		// Int at offset 76.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+76);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.q;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_q(int newValue){
		storeQ(newValue, false);
	}
	private synchronized void storeQ(int newValue,boolean fromWeb) {
		// Offset 76, dirty and echo index 9.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+76);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[9]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 9, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.q=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_r_kv(){
		int ret=0;
		// Int at offset 80.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+80);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.rKv;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_r_kv(int newValue){
		storeRKv(newValue, false);
	}
	private synchronized void storeRKv(int newValue,boolean fromWeb) {
		// Offset 80, dirty and echo index 10.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+80);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[10]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 10, 5, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.rKv=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_kv(){
		int ret=0;
		// Int at offset 84.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+84);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.kv;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_kv(int newValue){
		storeKv(newValue, false);
	}
	private synchronized void storeKv(int newValue,boolean fromWeb) {
		// Offset 84, dirty and echo index 11.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+84);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[11]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 11, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.kv=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_element(){
		int ret=0;
		// Int at offset 88.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+88);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.element;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_element(int newValue){
		storeElement(newValue, false);
	}
	private synchronized void storeElement(int newValue,boolean fromWeb) {
		// Offset 88, dirty and echo index 12.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+88);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[12]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 12, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.element=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_fd(){
		int ret=0;
		// Int at offset 92.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+92);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.fd;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_fd(int newValue){
		storeFd(newValue, false);
	}
	private synchronized void storeFd(int newValue,boolean fromWeb) {
		// Offset 92, dirty and echo index 13.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+92);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[13]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 13, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.fd=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_point(){
		int ret=0;
		// Int at offset 96.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+96);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.point;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_point(int newValue){
		storePoint(newValue, false);
	}
	private synchronized void storePoint(int newValue,boolean fromWeb) {
		// Offset 96, dirty and echo index 14.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+96);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[14]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 14, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.point=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_analogia(){
		int ret=0;
		// Int at offset 100.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+100);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.analogIa;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_analogia(int newValue){
		storeAnalogIa(newValue, false);
	}
	private synchronized void storeAnalogIa(int newValue,boolean fromWeb) {
		// Offset 100, dirty and echo index 15.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+100);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[15]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 15, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.analogIa=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_analogva(){
		int ret=0;
		// Int at offset 104.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+104);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.analogVa;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_analogva(int newValue){
		storeAnalogVa(newValue, false);
	}
	private synchronized void storeAnalogVa(int newValue,boolean fromWeb) {
		// Offset 104, dirty and echo index 16.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+104);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[16]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 16, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.analogVa=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_analoga(){
		int ret=0;
		// Int at offset 108.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+108);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.analogA;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_analoga(int newValue){
		storeAnalogA(newValue, false);
	}
	private synchronized void storeAnalogA(int newValue,boolean fromWeb) {
		// Offset 108, dirty and echo index 17.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+108);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[17]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 17, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.analogA=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_analogp(){
		int ret=0;
		// Int at offset 112.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+112);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.analogP;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_analogp(int newValue){
		storeAnalogP(newValue, false);
	}
	private synchronized void storeAnalogP(int newValue,boolean fromWeb) {
		// Offset 112, dirty and echo index 18.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+112);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[18]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 18, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.analogP=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_analogq(){
		int ret=0;
		// Int at offset 116.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+116);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.analogQ;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_analogq(int newValue){
		storeAnalogQ(newValue, false);
	}
	private synchronized void storeAnalogQ(int newValue,boolean fromWeb) {
		// Offset 116, dirty and echo index 19.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+116);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[19]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 19, 6, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.analogQ=newValue;
		}
	}
	/**
	 * 获取记录中对应字段的值.
	 * 
	 * @return 字段值，若NET文件未映射，则返回上一次修改后的值；否则，返回NET文件中的值.
	 */
	public synchronized int get_AOR(){
		int ret=0;
		// Last field, at offset 120; its 4 bytes end the 124-byte record.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+120);
			ret=mapBuffer.getInt();
			lock.leave();
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			ret=cache.aor;
		}
		return ret;
	}
	/**
	 * 设置记录中对应字段的值为newValue.
	 * 
	 * @param newValue
	 *            字段新的值.
	 * @return 无.
	 */
	public synchronized void set_AOR(int newValue){
		storeAOR(newValue, false);
	}
	private synchronized void storeAOR(int newValue,boolean fromWeb) {
		// Offset 120, dirty and echo index 20, the last flag slot.
		if(mapBuffer!=null&&this.mapOffset>0){
			lock.enter();
			mapBuffer.position(mapOffset+120);
			mapBuffer.putInt(newValue);
			lock.leave();
			dirty[20]=true;
			if(WebGlobal.isWeb&&!fromWeb&&WebGlobal.isControlMode){
				WebGlobal.setValue(1105, get_ID32(), 20, 5, newValue);
			}
		}else {
			if(cache==null){
				cache=new RecordCache();
			}
			cache.aor=newValue;
		}
	}
	/**
	 * 清空脏标志字段.
	 * 
	 * @return 无.
	 */
	public void clearDirty() {
		// Resets all 21 flags, including the never-set slot 0; offset also calls this.
		for(int i=0;i<dirty.length;i++) {
			dirty[i]=false;
		}
	}
	/**
	 * 获取脏数据字段ID.
	 * 
	 * @return 脏数据字段ID.
	 */
	public int[] getDirty() {
		int[] ret;
		// Collects, in ascending order, the indices from 1 to 20 whose mapped setters ran since
		// the last clearDirty; the result is empty if nothing was written while mapped, and
		// reading does not clear the flags.
		ArrayList fieldIds=new ArrayList();
		for(int i=1;i<dirty.length;i++){
			if(dirty[i]){
				fieldIds.add(Integer.valueOf(i));
			}
		}
		ret=new int[fieldIds.size()];
		for(int i=0;i<fieldIds.size();i++) {
			ret[i]=((Integer)fieldIds.get(i)).intValue();
		}
		return ret;
	}
	/**
	 * 设置记录表对象.
	 * 
	 * @param tab
	 *            记录表对象.
	 * @return 无.
	 */
	public void setDBTable(DBTable tab) {
		// Needed before broadcast can do anything.
		table=tab;
	}
	/**
	 * 广播NET修改通知.
	 * 
	 * @return 无.
	 */
	public void broadcast(){
		// Does nothing until setDBTable has supplied a table; otherwise hands this record to
		// DBTable.broadcast.
		if(table!=null) {
			table.broadcast(this);
		}
	}
}
