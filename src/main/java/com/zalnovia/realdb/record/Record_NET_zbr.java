/*
 * Gives one 26-field record two kinds of storage. While there is no mapped buffer or the offset is
 * not positive, values live in a lazily created CachedValues object. Once mapBuf, setCS and a
 * positive offset are supplied, every getter and setter reads or writes a fixed 116-byte slot in
 * the MappedByteBuffer under the CriticalSection. Index-based and name-based accessors both route
 * through getValue and setValueAt to the same per-field methods, so one field index serves as the
 * getValue index, the dirty-flag index and the index sent in web notifications. syncToMap moves
 * cached values into the slot after mapping, and Java serialization carries only the offset and
 * the value vector.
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
 * Slot layout relative to bufOffset: key int at 0, a 16-byte zero-padded name at 4, an int at 20,
 * six floats at 24 through 44, and seventeen ints at 48 through 112.
 */
public class Record_NET_zbr implements Serializable, TableRecord {
    /**
     * Stays -1 until offset() is called. Any value of zero or below sends every accessor down the
     * cache path, so a slot at buffer position 0 is never read or written through.
     */
    private int bufOffset = -1;
    /**
     * Null until mapBuf is called; this and bufOffset together decide between the cache path and
     * the buffer path in every accessor.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Must be supplied through setCS before any buffer-path access, because each buffer access
     * calls lock.enter() with no null check.
     */
    private CriticalSection lock = null;

    /**
     * Last key seen. get_ID32 refreshes it from the slot when mapped, and set_ID32 and key(int)
     * overwrite it. syncToMap writes it and equals compares it, neither re-reading the slot.
     */
    private int recordKey = 0;
	/**
	 * Copy of the key taken by offset(..., true); later key changes leave it as it was.
	 */
	private int memoId = 0;
	/**
	 * One flag per field index 0 to 25. Only buffer-path setters raise them, and index 0 is never
	 * raised because set_ID32 marks nothing.
	 */
	private boolean dirtyFlags[] = new boolean[26];
	/**
	 * Optional owning table; broadcast does nothing while it is null.
	 */
	private DBTable dbTable=null;

	/**
	 * Returns one of the per-field tables of FieldTables.NET_zbr, chosen by order 0 to 4; any
	 * other order yields null. lookupValue and assignByName use a name's position in these tables
	 * as the getValue/setValue index, so the tables line up only if they follow the same field
	 * order.
	 */
	public String[] getFields( int order ){
		String fields[] = null;
		switch (order) {
			case 0: 	fields = FieldTables.NET_zbr.names; break;
			case 1: 	fields = FieldTables.NET_zbr.cnames; break;
			case 2: 	fields = FieldTables.NET_zbr.types; break;
			case 3: 	fields = FieldTables.NET_zbr.fieldIds; break;
			case 4: 	fields = FieldTables.NET_zbr.fieldSizes; break;
		}
		return fields;
	}

	/**
	 * Maps a field index to its getter and boxes the result as an Integer, String or Float; an
	 * index outside 0 to 25 returns null. In mapped mode each call reads the slot, so the value
	 * reflects the buffer at the time of the call.
	 */
	public Object getValue( int n ) {
		Object result = null;
		switch( n ){
			case 0: 		result = get_ID32(); break;
			case 1: 		result = get_id(); break;
			case 2: 		result = get_cb(); break;
			case 3: 		result = get_w(); break;
			case 4: 		result = get_r(); break;
			case 5: 		result = get_cur(); break;
			case 6: 		result = get_ws(); break;
			case 7: 		result = get_rs(); break;
			case 8: 		result = get_curs(); break;
			case 9: 		result = get_i_nd(); break;
			case 10: 		result = get_z_nd(); break;
			case 11: 		result = get_i_bs(); break;
			case 12: 		result = get_z_bs(); break;
			case 13: 		result = get_st(); break;
			case 14: 		result = get_zst(); break;
			case 15: 		result = get_q(); break;
			case 16: 		result = get_r_dv(); break;
			case 17: 		result = get_dv(); break;
			case 18: 		result = get_analogva(); break;
			case 19: 		result = get_zanalogva(); break;
			case 20: 		result = get_analoga(); break;
			case 21: 		result = get_zanaloga(); break;
			case 22: 		result = get_analogp(); break;
			case 23: 		result = get_analogq(); break;
			case 24: 		result = get_analogs(); break;
			case 25: 		result = get_analogia(); break;
		}	
		return result;
	}

	/**
	 * Linear, case-insensitive search of the table chosen by order; the first match's position
	 * becomes the getValue index, and no match returns null. For example, a name matching position
	 * 3 returns getValue(3), the float stored at offset 28.
	 */
	private Object lookupValue( String fieldname, int order ){
		Object result = null;
		String names[] = this.getFields( order );

		for( int i=0; i< names.length; i++ ){
			if( fieldname.compareToIgnoreCase( names[i] ) == 0 ){
				result = getValue(i);		
				break;
			}
		}
		return result;
	}

	public Object getValue( String fieldname ){
		return lookupValue(fieldname , 0);
	}

	public Object getValueByCName( String fieldname ){
		return lookupValue(fieldname , 1);
	}

	/**
	 * Builds a Vector of every value in index order, its length taken from the getFields(0) table;
	 * the order argument does not change the result. This element order is what setValues and
	 * readFields expect back.
	 */
	public java.util.Vector getValues( final int order ){
		java.util.Vector values = new java.util.Vector();
		int	length = getFields( 0 ).length;
		for( int i=0; i< length; i++ ){
			values.addElement( getValue(i) );		
		}
		return values;	
	}

	/**
	 * Plain set: passes webUpdate false, so a buffer-path setter also notifies WebGlobal when the
	 * web conditions hold.
	 */
	public boolean setValue( int n, Object obj ) {
		return setValueAt( n, obj, false );
	}

	/**
	 * For values that came from the web side: webUpdate true suppresses the WebGlobal.setValue
	 * call so the change is not sent back, while the slot write and dirty flag still happen.
	 */
	public boolean updateWebValue(int n, Object obj ) {
		return setValueAt( n, obj, true );
	}
	
	/**
	 * Dispatches by index to the store methods and casts obj to the field's type, so a wrongly
	 * typed value throws ClassCastException and a null for a numeric field throws
	 * NullPointerException on unboxing; a null name is ignored by storeName. Returns true for
	 * indexes 0 to 25 and false, with no change, for any other.
	 */
	private boolean setValueAt(int n, Object obj, boolean webUpdate ) {
		boolean bResult= false;
		switch( n ){
			// Index 0 goes to set_ID32, which takes no web flag and raises no dirty flag.
			case 0: 		set_ID32( (Integer)obj); bResult=true;  break;
			case 1: 		storeName( (String)obj, webUpdate ); bResult=true;  break;
			case 2: 		storeControlBlock( (Integer)obj, webUpdate ); bResult=true;  break;
			case 3: 		storeWeight( (Float)obj, webUpdate ); bResult=true;  break;
			case 4: 		storeRatio( (Float)obj, webUpdate ); bResult=true;  break;
			case 5: 		storeCurrent( (Float)obj, webUpdate ); bResult=true;  break;
			case 6: 		storeWeightSetpoint( (Float)obj, webUpdate ); bResult=true;  break;
			case 7: 		storeRatioSetpoint( (Float)obj, webUpdate ); bResult=true;  break;
			case 8: 		storeCurrentSetpoint( (Float)obj, webUpdate ); bResult=true;  break;
			case 9: 		storeInputNode( (Integer)obj, webUpdate ); bResult=true;  break;
			case 10: 		storeZoneNode( (Integer)obj, webUpdate ); bResult=true;  break;
			case 11: 		storeInputBus( (Integer)obj, webUpdate ); bResult=true;  break;
			case 12: 		storeZoneBus( (Integer)obj, webUpdate ); bResult=true;  break;
			case 13: 		storeStatus( (Integer)obj, webUpdate ); bResult=true;  break;
			case 14: 		storeZoneStatus( (Integer)obj, webUpdate ); bResult=true;  break;
			case 15: 		storeQuality( (Integer)obj, webUpdate ); bResult=true;  break;
			case 16: 		storeRawDevice( (Integer)obj, webUpdate ); bResult=true;  break;
			case 17: 		storeDevice( (Integer)obj, webUpdate ); bResult=true;  break;
			case 18: 		storeAnalogVa( (Integer)obj, webUpdate ); bResult=true;  break;
			case 19: 		storeZoneAnalogVa( (Integer)obj, webUpdate ); bResult=true;  break;
			case 20: 		storeAnalogA( (Integer)obj, webUpdate ); bResult=true;  break;
			case 21: 		storeZoneAnalogA( (Integer)obj, webUpdate ); bResult=true;  break;
			case 22: 		storeAnalogP( (Integer)obj, webUpdate ); bResult=true;  break;
			case 23: 		storeAnalogQ( (Integer)obj, webUpdate ); bResult=true;  break;
			case 24: 		storeAnalogS( (Integer)obj, webUpdate ); bResult=true;  break;
			case 25: 		storeAnalogIa( (Integer)obj, webUpdate ); bResult=true;  break;
		}	
		return bResult;	
	}

	/**
	 * Name-based counterpart of lookupValue: the matched position is passed to setValue, so this
	 * always takes the non-web path; an unknown name returns false and changes nothing.
	 */
	private boolean assignByName(String fieldname, Object value, int order  ){
		boolean result = false;
		String names[] = this.getFields( order );

		for( int i=0; i< names.length; i++ ){
			if( fieldname.compareToIgnoreCase( names[i] ) == 0 ){
				result = setValue(i, value);					
				break;
			}
		}
		return result;		
	}

	public boolean setValue( String fieldname, Object value ){
		return assignByName(fieldname, value , 0);	
	}

	public boolean setValueByCName( String fieldname, Object value ){
		return assignByName(fieldname, value , 1);	
	}

	/**
	 * Applies values by position starting at index 0; an empty vector returns true. Because of the
	 * && short-circuit, no later element is applied once a setValue returns false. With 27
	 * elements, all 26 fields are set, index 26 then returns false, and so does the method.
	 */
	public boolean setValues( java.util.Vector values){
		int i;
		int length = values.size();
		boolean result = true;

		for( i=0; i<length; i++ ) {
			result = result && setValue(i, values.elementAt(i) );
		}
		return result;
	}

	/**
	 * Key captured at the last offset(..., true) call, or 0 if there was none.
	 */
	public int memoID() { return memoId; }

    /**
     * Reads the key from the slot when mapped; otherwise returns recordKey.
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Changes only the in-memory key; the slot keeps its old key until set_ID32 or syncToMap
     * writes recordKey.
     */
    public void key(int id) {
        recordKey = id;
    }

    public int offset() {
        return bufOffset;
    }

	/**
	 * Moves the record to a new slot. With synch true, get_ID32 re-reads the key from the new slot
	 * when mapped (so mapBuf and setCS must come first), and memoId copies it; with synch false,
	 * recordKey keeps its old value. Dirty flags are always cleared, so getDirty reports only
	 * writes made after the move.
	 */
	public void offset( int offset, boolean synch ) {
		bufOffset = offset;
		if( synch )	{	
			get_ID32();
			memoId = recordKey;
		}
		clearDirty();
	}

    // ID32, a 16-byte id, then 24 four-byte fields
    public int size() {
        // 4 + 16 + 24 × 4 = 116, which is also where the last int, at offset 112, ends.
        return 116;
    }

	/**
	 * Produces a standalone 116-byte image in native byte order, with the same field order and
	 * widths as the slot. It uses the getters, so a mapped record is read from the buffer and an
	 * unmapped one from the cache. The local mappedBuf hides the field of the same name, and the
	 * real mapped buffer is left untouched.
	 */
	public byte[] getBytes() {
		ByteBuffer mappedBuf = ByteBuffer.allocate(size());
		mappedBuf.order(ByteOrder.nativeOrder());
		mappedBuf.position(0);

		byte[]		bArray = new byte[0];
		byte[]		tmpBytes = new byte[0];

		int myID=get_ID32();
		mappedBuf.putInt(myID);

		// Name bytes go into a zero-filled 16-byte array, so a short name is NUL-padded. If
		// encoding fails, tmpBytes stays empty and 16 zero bytes are written.
		byte tmp[] = new byte[16];
        try {
		    tmpBytes = get_id().getBytes( JRDBSet.RtdbEncoding );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            for( int i=0; i<tmpBytes.length; i++ ) tmp[i] = tmpBytes[i];
		mappedBuf.put( tmp );
		mappedBuf.putInt(get_cb());
		mappedBuf.putFloat(get_w());
		mappedBuf.putFloat(get_r());
		mappedBuf.putFloat(get_cur());
		mappedBuf.putFloat(get_ws());
		mappedBuf.putFloat(get_rs());
		mappedBuf.putFloat(get_curs());
		mappedBuf.putInt(get_i_nd());
		mappedBuf.putInt(get_z_nd());
		mappedBuf.putInt(get_i_bs());
		mappedBuf.putInt(get_z_bs());
		mappedBuf.putInt(get_st());
		mappedBuf.putInt(get_zst());
		mappedBuf.putInt(get_q());
		mappedBuf.putInt(get_r_dv());
		mappedBuf.putInt(get_dv());
		mappedBuf.putInt(get_analogva());
		mappedBuf.putInt(get_zanalogva());
		mappedBuf.putInt(get_analoga());
		mappedBuf.putInt(get_zanaloga());
		mappedBuf.putInt(get_analogp());
		mappedBuf.putInt(get_analogq());
		mappedBuf.putInt(get_analogs());
		mappedBuf.putInt(get_analogia());

		// Every field has been written by now, so the backing array holds exactly size() bytes.
		return mappedBuf.array();
	}

	// Writes the key and any cached values into the mapped buffer
	public synchronized void syncToMap(){
	    // Nothing happens unless mapped; cached values stay in the cache until a later call made
	    // after mapping.
	    if( mappedBuf == null || bufOffset <= 0 ) return;
	    byte[]	bArray = new byte[0];
        byte[]		tmpBytes = new byte[0];


        // The key is always written. The other fields are written only if a cache exists, meaning
        // some accessor ran while unmapped. No dirty flag is raised and no web notification is
        // sent here.
        lock.enter();
        mappedBuf.position( bufOffset );
		mappedBuf.putInt( recordKey );
		// Fields are put consecutively after the key in slot order, so each put lands at the
		// offset its getter reads: name at +4, the int at +20, and so on up to +112.
		if( cache != null ){
			byte tmp[] = new byte[16];
            try {
			    tmpBytes = cache.name.getBytes( JRDBSet.RtdbEncoding );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
                for( int i=0; i<tmpBytes.length; i++ ) tmp[i] = tmpBytes[i];
			mappedBuf.put( tmp );
			mappedBuf.putInt(cache.controlBlock);
			mappedBuf.putFloat(cache.weight);
			mappedBuf.putFloat(cache.ratio);
			mappedBuf.putFloat(cache.current);
			mappedBuf.putFloat(cache.weightSetpoint);
			mappedBuf.putFloat(cache.ratioSetpoint);
			mappedBuf.putFloat(cache.currentSetpoint);
			mappedBuf.putInt(cache.inputNode);
			mappedBuf.putInt(cache.zoneNode);
			mappedBuf.putInt(cache.inputBus);
			mappedBuf.putInt(cache.zoneBus);
			mappedBuf.putInt(cache.status);
			mappedBuf.putInt(cache.zoneStatus);
			mappedBuf.putInt(cache.quality);
			mappedBuf.putInt(cache.rawDevice);
			mappedBuf.putInt(cache.device);
			mappedBuf.putInt(cache.analogVa);
			mappedBuf.putInt(cache.zoneAnalogVa);
			mappedBuf.putInt(cache.analogA);
			mappedBuf.putInt(cache.zoneAnalogA);
			mappedBuf.putInt(cache.analogP);
			mappedBuf.putInt(cache.analogQ);
			mappedBuf.putInt(cache.analogS);
			mappedBuf.putInt(cache.analogIa);
			// After this, any return to unmapped mode (for example offset(0, ...)) starts from a
			// fresh cache with zero values rather than these.
			cache = null;
		}
        lock.leave();

    }

	/**
	 * Only recordKey needs refreshing, because in mapped mode every getter already reads the slot
	 * directly.
	 */
	public synchronized void syncFromMap(){
	    get_ID32();
    }

	/**
	 * Only stores the reference. Cached values reach the buffer only when syncToMap runs with a
	 * positive offset and a lock set.
	 */
	public void mapBuf( final MappedByteBuffer buf) {
		mappedBuf = buf;
	}

	/**
	 * Serialized form is the offset followed by the Vector from getValues. Buffer, lock, table,
	 * dirty flags, memoId and cache are not written.
	 */
	private void writeFields(ObjectOutputStream out) throws IOException {
		out.writeInt(bufOffset);

		out.writeObject(  getValues(0) );	

		return;
	}

	/**
	 * Restores the offset, then replays the values through setValues. The buffer is null after
	 * deserialization, so every value goes to the cache, and the key goes to recordKey, even when
	 * the restored offset is positive; no dirty flag or web call results.
	 */
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
		bufOffset = in.readInt();

		setValues( (java.util.Vector)in.readObject() );
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		writeFields(out);
	}

	/**
	 * Deserialization does not run this class's field initializers, and writeObject never wrote
	 * dirtyFlags, so the array is recreated before readFields replays values through setters that
	 * index it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		dirtyFlags = new boolean[26];
		readFields(in);
	}

	/**
	 * Returns a detached copy with no buffer, lock or table, and bufOffset left at -1. All its
	 * values, including the key through recordKey, live in a freshly filled cache; memoId and
	 * dirty flags are not copied. Mapping the copy and calling syncToMap writes these values into
	 * its slot.
	 */
	@Override
	public Object clone(){
		Record_NET_zbr aRecord = new Record_NET_zbr();

		aRecord.cache = new CachedValues();
		aRecord.recordKey = recordKey;
        aRecord.cache.name = get_id();
        aRecord.cache.controlBlock = get_cb();
        aRecord.cache.weight = get_w();
        aRecord.cache.ratio = get_r();
        aRecord.cache.current = get_cur();
        aRecord.cache.weightSetpoint = get_ws();
        aRecord.cache.ratioSetpoint = get_rs();
        aRecord.cache.currentSetpoint = get_curs();
        aRecord.cache.inputNode = get_i_nd();
        aRecord.cache.zoneNode = get_z_nd();
        aRecord.cache.inputBus = get_i_bs();
        aRecord.cache.zoneBus = get_z_bs();
        aRecord.cache.status = get_st();
        aRecord.cache.zoneStatus = get_zst();
        aRecord.cache.quality = get_q();
        aRecord.cache.rawDevice = get_r_dv();
        aRecord.cache.device = get_dv();
        aRecord.cache.analogVa = get_analogva();
        aRecord.cache.zoneAnalogVa = get_zanalogva();
        aRecord.cache.analogA = get_analoga();
        aRecord.cache.zoneAnalogA = get_zanaloga();
        aRecord.cache.analogP = get_analogp();
        aRecord.cache.analogQ = get_analogq();
        aRecord.cache.analogS = get_analogs();
        aRecord.cache.analogIa = get_analogia();

		return aRecord;		
	}
	
	/**
	 * Each buffer-path access is a position() call followed by a get or put on the buffer's single
	 * cursor. Holding this lock around the pair stops any other code that enters the same lock
	 * from moving the cursor in between.
	 */
	public void setCS( final CriticalSection cs ){
		lock = cs;
	}

	/**
	 * Copies values from another record of this class through the public setters. When this record
	 * is mapped, each copy writes the slot, raises a dirty flag and may notify WebGlobal; when
	 * unmapped, it fills the cache. The key is copied from the source's recordKey field only if
	 * keycopy is true, and any other class throws ClassCastException.
	 */
	public void setRecord( final Object o, boolean keycopy ) {
	    Record_NET_zbr fr = (Record_NET_zbr) o;
		if( keycopy ) set_ID32( fr.recordKey );
		set_id( fr.get_id() );
        set_cb( fr.get_cb() );
        set_w( fr.get_w() );
        set_r( fr.get_r() );
        set_cur( fr.get_cur() );
        set_ws( fr.get_ws() );
        set_rs( fr.get_rs() );
        set_curs( fr.get_curs() );
        set_i_nd( fr.get_i_nd() );
        set_z_nd( fr.get_z_nd() );
        set_i_bs( fr.get_i_bs() );
        set_z_bs( fr.get_z_bs() );
        set_st( fr.get_st() );
        set_zst( fr.get_zst() );
        set_q( fr.get_q() );
        set_r_dv( fr.get_r_dv() );
        set_dv( fr.get_dv() );
        set_analogva( fr.get_analogva() );
        set_zanalogva( fr.get_zanalogva() );
        set_analoga( fr.get_analoga() );
        set_zanaloga( fr.get_zanaloga() );
        set_analogp( fr.get_analogp() );
        set_analogq( fr.get_analogq() );
        set_analogs( fr.get_analogs() );
        set_analogia( fr.get_analogia() );

	}

	/**
	 * Compares the recordKey fields directly, then every other field through the getters, so a
	 * mapped record is compared by its current slot contents. Offset, lock, memoId and dirty flags
	 * play no part; null or another class gives false through instanceof.
	 */
	@Override
	public boolean equals( Object o ) {
	    if( !(o instanceof Record_NET_zbr) ) return false;
	    Record_NET_zbr aRecord = (Record_NET_zbr) o;
	    if( recordKey != aRecord.recordKey ) return false;
        if( !get_id().equals( aRecord.get_id() ) ) return false;
        if( get_cb() != aRecord.get_cb() ) return false;
        if( get_w() != aRecord.get_w() ) return false;
        if( get_r() != aRecord.get_r() ) return false;
        if( get_cur() != aRecord.get_cur() ) return false;
        if( get_ws() != aRecord.get_ws() ) return false;
        if( get_rs() != aRecord.get_rs() ) return false;
        if( get_curs() != aRecord.get_curs() ) return false;
        if( get_i_nd() != aRecord.get_i_nd() ) return false;
        if( get_z_nd() != aRecord.get_z_nd() ) return false;
        if( get_i_bs() != aRecord.get_i_bs() ) return false;
        if( get_z_bs() != aRecord.get_z_bs() ) return false;
        if( get_st() != aRecord.get_st() ) return false;
        if( get_zst() != aRecord.get_zst() ) return false;
        if( get_q() != aRecord.get_q() ) return false;
        if( get_r_dv() != aRecord.get_r_dv() ) return false;
        if( get_dv() != aRecord.get_dv() ) return false;
        if( get_analogva() != aRecord.get_analogva() ) return false;
        if( get_zanalogva() != aRecord.get_zanalogva() ) return false;
        if( get_analoga() != aRecord.get_analoga() ) return false;
        if( get_zanaloga() != aRecord.get_zanaloga() ) return false;
        if( get_analogp() != aRecord.get_analogp() ) return false;
        if( get_analogq() != aRecord.get_analogq() ) return false;
        if( get_analogs() != aRecord.get_analogs() ) return false;
        if( get_analogia() != aRecord.get_analogia() ) return false;
	    return true;
    }

    /**
     * Mapped: reads the int at offset 0 under the lock and keeps it in recordKey. Unmapped:
     * returns recordKey, which starts at 0.
     */
    public synchronized int get_ID32()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 )
	        return recordKey;
	    
	    // The synchronized modifier serializes callers on this record; the CriticalSection
	    // serializes use of the buffer cursor with other holders of the same lock.
	    lock.enter();
	    mappedBuf.position( bufOffset +0 );
	    recordKey = mappedBuf.getInt();
        retVal = recordKey;
        lock.leave();
		return retVal;
	}

	/**
	 * recordKey is updated first and unconditionally, so the unmapped path keeps the new key and
	 * syncToMap can write it later. No dirty flag or web notification is raised for the key.
	 */
	public synchronized void set_ID32(int v)
	{
		recordKey = v;
        if( mappedBuf == null || bufOffset <= 0 ) return;
        
        lock.enter();
        mappedBuf.position( bufOffset +0 );
        mappedBuf.putInt(recordKey);
        lock.leave();
    }

	/**
	 * Unmapped returns the cached name, which is empty by default. Mapped reads the 16 bytes at
	 * offset 4 and copies them into a zero-filled array only up to the first zero byte, so
	 * anything after a terminator is ignored.
	 */
	public synchronized String get_id()
	{
	    String retVal="";
	    if( mappedBuf == null || bufOffset <= 0 ){
	        if( cache == null ) cache=new CachedValues();
	        retVal = cache.name;
	        return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +4 );
	    byte tmparray[] = new byte[16];
		byte xarray[] = new byte[16];
        int i=0;
        
	    mappedBuf.get(tmparray);
        while( i<tmparray.length ){
            if( tmparray[i] ==0 ) break;
            xarray[i] = tmparray[i];
            i++;
        }


        // The copy keeps its zero tail. With an encoding that maps a zero byte to U+0000, trim()
        // removes those characters along with surrounding spaces, so a stored "P1" followed by 14
        // zeros returns "P1". If decoding fails, "" is returned, and the lock is still released
        // because the exception is caught.
        try {
            retVal = new String( xarray , JRDBSet.RtdbEncoding ).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        lock.leave();
		return retVal;
	}

	public synchronized void set_id(String v)
	{
		storeName( v, false );
    }

	/**
	 * A null name is ignored; otherwise the name first goes through Utils.getLimitString with 15.
	 * Unmapped, it is only cached, with no dirty flag or notification. Mapped, at most 16 encoded
	 * bytes are copied into a zero-filled 16-byte array and the whole array is written. A shorter
	 * name therefore clears the tail of a longer one: writing "AB" over "ABCDEF" leaves 'A', 'B'
	 * and 14 zeros.
	 */
	private synchronized void storeName(String v, boolean isWeb)
	{
		byte[]	bArray;int i;
		if( v == null )	return;

		String sv = Utils.getLimitString( v, 15 );
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.name = sv;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +4 );
	    byte tmp[] = new byte[16];
        bArray = new byte[0];
        try {
            bArray = sv.getBytes( JRDBSet.RtdbEncoding );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for( i=0; i< bArray.length && i< tmp.length; i++ ) tmp[i] = bArray[i];
	    mappedBuf.put( tmp );
        lock.leave();

		// Index 1 matches this field's getValue/setValue index, which is what getDirty reports.
		dirtyFlags[1] = true;

		// Sent only when the web layer is active, control mode is on, and the change did not
		// itself come from the web. get_ID32 supplies the key as read from the slot, and the third
		// argument repeats the field index.
		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 1, 13,  sv);
    }

	/**
	 * Int at offset 20, directly after the 16-byte name; reads 0 while unmapped and never set.
	 */
	public synchronized int get_cb()
	{
	    int retVal=0;
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.controlBlock;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +20 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	/**
	 * Every public setter passes isWeb false; only updateWebValue reaches the store methods with
	 * true.
	 */
	public synchronized void set_cb(int v)
	{
		storeControlBlock( v, false );
    }

	/**
	 * Every store method below follows this pattern. Unmapped, it writes only the cache field.
	 * Mapped, it writes the slot under the lock, then raises the flag for the field's index and,
	 * unless isWeb, may notify WebGlobal with the new value.
	 */
	private synchronized void storeControlBlock(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.controlBlock = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +20 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[2] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 2,  6, v);
		}

	/**
	 * First of six floats at offsets 24 to 44, four bytes apart, stored as raw floats in the
	 * buffer's byte order.
	 */
	public synchronized float get_w()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.weight;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +24 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_w(float v)
	{
		storeWeight( v, false );
    }

	/**
	 * Unmapped writes raise no dirty flag, so fields changed before mapping never show up in
	 * getDirty, and syncToMap does not raise flags either.
	 */
	private synchronized void storeWeight(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.weight = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +24 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[3] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 3, 11, v);
		}

	/**
	 * Float at offset 28, dirty index 4.
	 */
	public synchronized float get_r()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.ratio;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +28 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_r(float v)
	{
		storeRatio( v, false );
    }

	private synchronized void storeRatio(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.ratio = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +28 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[4] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 4, 11, v);
		}

	/**
	 * Float at offset 32, dirty index 5.
	 */
	public synchronized float get_cur()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.current;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +32 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_cur(float v)
	{
		storeCurrent( v, false );
    }

	private synchronized void storeCurrent(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.current = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +32 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[5] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 5, 11, v);
		}

	public synchronized float get_ws()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.weightSetpoint;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +36 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_ws(float v)
	{
		storeWeightSetpoint( v, false );
    }

	private synchronized void storeWeightSetpoint(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.weightSetpoint = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +36 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[6] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 6, 11, v);
		}

	public synchronized float get_rs()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.ratioSetpoint;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +40 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_rs(float v)
	{
		storeRatioSetpoint( v, false );
    }

	private synchronized void storeRatioSetpoint(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.ratioSetpoint = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +40 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[7] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 7, 11, v);
		}

	/**
	 * Last float, at offset 44; the int fields start right after it.
	 */
	public synchronized float get_curs()
	{
	    float retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.currentSetpoint;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +44 );
	    retVal = mappedBuf.getFloat();
        lock.leave();
		return retVal;
	}

	public synchronized void set_curs(float v)
	{
		storeCurrentSetpoint( v, false );
    }

	private synchronized void storeCurrentSetpoint(float v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.currentSetpoint = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +44 );
        mappedBuf.putFloat(v);
        lock.leave();

		dirtyFlags[8] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 8, 11, v);
		}

	/**
	 * Offset 48 opens the run of seventeen ints that ends with the one at offset 112.
	 */
	public synchronized int get_i_nd()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.inputNode;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +48 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_i_nd(int v)
	{
		storeInputNode( v, false );
    }

	private synchronized void storeInputNode(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.inputNode = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +48 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[9] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 9, 5,  v);
		}

	public synchronized int get_z_nd()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.zoneNode;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +52 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_z_nd(int v)
	{
		storeZoneNode( v, false );
    }

	/**
	 * Dirty index 10, slot offset 52; like every int store, it writes exactly four bytes and
	 * leaves neighbouring fields untouched.
	 */
	private synchronized void storeZoneNode(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.zoneNode = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +52 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[10] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 10, 5,  v);
		}

	public synchronized int get_i_bs()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.inputBus;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +56 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_i_bs(int v)
	{
		storeInputBus( v, false );
    }

	private synchronized void storeInputBus(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.inputBus = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +56 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[11] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 11, 5,  v);
		}

	public synchronized int get_z_bs()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.zoneBus;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +60 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_z_bs(int v)
	{
		storeZoneBus( v, false );
    }

	private synchronized void storeZoneBus(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.zoneBus = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +60 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[12] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 12, 5,  v);
		}

	public synchronized int get_st()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.status;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +64 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_st(int v)
	{
		storeStatus( v, false );
    }

	private synchronized void storeStatus(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.status = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +64 );
        mappedBuf.putInt(v);
        lock.leave();

		// Index 13 is this field's position in getValue, so getDirty reports 13 after this write
		// on a mapped record.
		dirtyFlags[13] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 13, 6,  v);
		}

	public synchronized int get_zst()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.zoneStatus;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +68 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_zst(int v)
	{
		storeZoneStatus( v, false );
    }

	private synchronized void storeZoneStatus(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.zoneStatus = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +68 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[14] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 14, 6,  v);
		}

	/**
	 * Int at offset 72, the seventh of the seventeen ints.
	 */
	public synchronized int get_q()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.quality;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +72 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_q(int v)
	{
		storeQuality( v, false );
    }

	private synchronized void storeQuality(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.quality = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +72 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[15] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 15, 5,  v);
		}

	public synchronized int get_r_dv()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.rawDevice;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +76 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_r_dv(int v)
	{
		storeRawDevice( v, false );
    }

	private synchronized void storeRawDevice(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.rawDevice = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +76 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[16] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 16, 5,  v);
		}

	/**
	 * Int at offset 80.
	 */
	public synchronized int get_dv()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.device;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +80 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_dv(int v)
	{
		storeDevice( v, false );
    }

	private synchronized void storeDevice(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.device = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +80 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[17] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 17, 6,  v);
		}

	public synchronized int get_analogva()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogVa;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +84 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analogva(int v)
	{
		storeAnalogVa( v, false );
    }

	private synchronized void storeAnalogVa(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogVa = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +84 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[18] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 18, 6,  v);
		}

	/**
	 * Int at offset 88.
	 */
	public synchronized int get_zanalogva()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.zoneAnalogVa;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +88 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_zanalogva(int v)
	{
		storeZoneAnalogVa( v, false );
    }

	private synchronized void storeZoneAnalogVa(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.zoneAnalogVa = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +88 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[19] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 19, 6,  v);
		}

	public synchronized int get_analoga()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogA;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +92 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analoga(int v)
	{
		storeAnalogA( v, false );
    }

	private synchronized void storeAnalogA(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogA = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +92 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[20] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 20, 6,  v);
		}

	public synchronized int get_zanaloga()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.zoneAnalogA;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +96 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_zanaloga(int v)
	{
		storeZoneAnalogA( v, false );
    }

	private synchronized void storeZoneAnalogA(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.zoneAnalogA = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +96 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[21] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 21, 6,  v);
		}

	public synchronized int get_analogp()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogP;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +100 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analogp(int v)
	{
		storeAnalogP( v, false );
    }

	private synchronized void storeAnalogP(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogP = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +100 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[22] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 22, 6,  v);
		}

	/**
	 * Int at offset 104.
	 */
	public synchronized int get_analogq()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogQ;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +104 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analogq(int v)
	{
		storeAnalogQ( v, false );
    }

	private synchronized void storeAnalogQ(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogQ = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +104 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[23] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 23, 6,  v);
		}

	public synchronized int get_analogs()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogS;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +108 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analogs(int v)
	{
		storeAnalogS( v, false );
    }

	private synchronized void storeAnalogS(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogS = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +108 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[24] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 24, 6,  v);
		}

	/**
	 * Last field, at offset 112; its four bytes end the 116-byte slot.
	 */
	public synchronized int get_analogia()
	{
	    int retVal=0;
	    if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			retVal = cache.analogIa;
			return retVal;
		}
	    
	    lock.enter();
	    mappedBuf.position( bufOffset +112 );
	    retVal = mappedBuf.getInt();
        lock.leave();
		return retVal;
	}

	public synchronized void set_analogia(int v)
	{
		storeAnalogIa( v, false );
    }

	/**
	 * Index 25 is the highest index setValueAt accepts; setValue(26) returns false.
	 */
	private synchronized void storeAnalogIa(int v, boolean isWeb)
	{
		if( mappedBuf == null || bufOffset <= 0 ){
			if( cache == null ) cache = new CachedValues();
			cache.analogIa = v;
			return;
		}
	    
        lock.enter();
	    mappedBuf.position( bufOffset +112 );
        mappedBuf.putInt(v);
        lock.leave();

		dirtyFlags[25] = true;

		if( WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode )
			WebGlobal.setValue(1112, get_ID32(), 25, 6,  v);
		}

	/**
	 * offset() calls this; it resets all 26 flags, including index 0, which no setter raises.
	 */
	public void clearDirty(){
		for( int i=0; i< 26; i++ )
			dirtyFlags[i] = false;
		}

	/**
	 * Collects the indexes 1 to 25 whose flags are set, in ascending order. After set_w and set_q
	 * on a mapped record it returns {3, 15}; with nothing changed since the last clearDirty it
	 * returns an empty array.
	 */
	public int[] getDirty(){
		int[]	arr;
		ArrayList tmp = new ArrayList();

		for( int i=1; i< 26; i++ )
			if( dirtyFlags[i] ) tmp.add( i );
		
		arr = new int[tmp.size()];
		for( int i=0; i< tmp.size(); i++ )
			arr[i]=(Integer)tmp.get(i);
		
		return arr;
	}
	
	public void setDBTable(DBTable tb){
		dbTable=tb;
	}


	/**
	 * Hands this record to the owning table and returns silently when no table has been set.
	 */
	public void broadcast(){
		if( dbTable == null ) return;
		dbTable.broadcast( this );
	}

    // Holds the field values while the record is not mapped to a buffer
    private CachedValues cache=null;
    /**
     * Non-static inner class, created on the first unmapped access. Its zero and empty defaults
     * are what unmapped getters return before anything is set.
     */
    class CachedValues {
        private String name = "";
        private int controlBlock = 0;
        private float weight = 0.0f;
        private float ratio = 0.0f;
        private float current = 0.0f;
        private float weightSetpoint = 0.0f;
        private float ratioSetpoint = 0.0f;
        private float currentSetpoint = 0.0f;
        private int inputNode = 0;
        private int zoneNode = 0;
        private int inputBus = 0;
        private int zoneBus = 0;
        private int status = 0;
        private int zoneStatus = 0;
        private int quality = 0;
        private int rawDevice = 0;
        private int device = 0;
        private int analogVa = 0;
        private int zoneAnalogVa = 0;
        private int analogA = 0;
        private int zoneAnalogA = 0;
        private int analogP = 0;
        private int analogQ = 0;
        private int analogS = 0;
        private int analogIa = 0;
    }
}
