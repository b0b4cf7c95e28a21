/*
 * Stores one 896-byte formula record either in a slot of a shared memory-mapped buffer or, while
 * no slot is bound, in an in-object FormulaValues copy. Each get_/set_ pair reads or writes a
 * fixed-width area at bufferOffset under the shared CriticalSection once mapBuf, setCS and a
 * positive offset are in place; otherwise it uses the fallback copy. Index and name accessors
 * route through getValue and applyValue, so field index i must line up with position i in the
 * FieldTables.SYSTEM_Formula arrays. Writes to a bound slot mark per-field dirty flags and, in web
 * control mode, push the change to WebGlobal unless it came from updateWebValue. clone and
 * deserialization produce unbound copies whose values syncToMap later writes into the buffer.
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

public class Record_SYSTEM_Formula implements Serializable,TableRecord
{

	/**
	 * Cached copy of the ID area at byte 0; get_ID32 refreshes it from the buffer when bound,
	 * while key(int) writes only this field and never the buffer.
	 */
	private int id;
	/**
	 * Set only by offset(..., true), from the ID read at that moment; memoID() returns it.
	 */
	private int memoId;


	/**
	 * One flag per field index 0 to 6; the setters for fields 1 to 6 raise their own flag only
	 * when the record is bound to the buffer.
	 */
	private boolean[] dirtyFlags = new boolean[7];

	private MappedByteBuffer mappedBuffer = null;
	private DBTable table = null;

	/**
	 * Start of this record inside mappedBuffer; every access checks bufferOffset>0, so both -1 and
	 * 0 count as unbound.
	 */
	private int bufferOffset = -1;


	/**
	 * Holds the field values while unbound; getters and setters create it lazily, and syncToMap
	 * writes it into the buffer and then drops it.
	 */
	private FormulaValues fallback = null;


	 /**
	  * Unbound defaults: empty strings, zero counts and flag, and dataBaseId 21.
	  */
	 class FormulaValues
	{
        private String name = "";
        private String expression = "";
        private int variableNumber = 0;
        private String variableArray = "";
        private int dataBaseId = 21;
        private int flag = 0;
	}

	public Record_SYSTEM_Formula()
	{
		id = 0;

		memoId=0;
		for(int i=0;i<dirtyFlags.length;i++)
		{
			dirtyFlags[i] = false;
		}
	}

    /**
     * Type 0 gives names, 1 cnames, 2 types, 3 fieldIds and 4 fieldSizes; any other type gives
     * null.
     */
    public String[] getFields(int type) {
       String []retValue=null;
        switch(type)
        {
           case 0 :
              retValue=FieldTables.SYSTEM_Formula.names;
              break;
           case 1:
                   retValue=FieldTables.SYSTEM_Formula.cnames;   
               break;
            case 2 :
               retValue=FieldTables.SYSTEM_Formula.types;
              break;
           case 3 :
               retValue=FieldTables.SYSTEM_Formula.fieldIds;
              break;
           case 4:
               retValue=FieldTables.SYSTEM_Formula.fieldSizes; 
              break;             
        }
       return retValue;
    }

    /**
     * Indexes 0 to 6 follow the byte layout order; int fields come back boxed as Integer, and any
     * other index yields null.
     */
    public Object getValue(int field) {
        Object retValue=null;
        switch(field)
        {
            case 0:
                retValue=get_ID32();
                break;
            case 1:
                retValue=get_strName();
                break;                
            case 2:
                retValue=get_strExpression();
                break;
            case 3:
                retValue=get_iVariableNumber();
                break;
            case 4:
                retValue=get_strVariableArray();
                break;
            case 5:
                retValue=get_nDataBaseID();
                break;
            case 6:
                retValue=get_lFlag();
                break;
        }
       return retValue;
    }

/**
 * Compares names without regard to case and uses the matching position as the field index; with no
 * match the result is null.
 */
private Object lookupValue(String name, int fieldType) {
    Object retValue=null;
    String []fieldNames=getFields(fieldType);
       for( int i=0;i<fieldNames.length;i++)
       {
           if(name.compareToIgnoreCase(fieldNames[i])==0)
           {
               retValue=getValue(i);
               break;
           }
       }
      return retValue;
}

    public Object getValue(String name) {
        return lookupValue(name,0);
    }

    public Object getValueByCName(String name) {
        return lookupValue(name,1);
    }

    /**
     * valueGroup is not used; the count comes from the names array and each value is read through
     * getValue(i).
     */
    public Vector getValues(int valueGroup) {
        Vector retValue=new Vector();
      int cnt = getFields(0).length;
       for( int i=0;i<cnt;i++)
       {
           retValue.addElement(getValue(i));
       }
       return retValue;
    }

    public boolean setValue(int field, Object value) {
        boolean retValue=false;
           retValue=applyValue(field, value, false);
        return retValue;
    }
    /**
     * Passes isWeb=true, which stops the setter from sending the same change back to WebGlobal.
     */
    public boolean updateWebValue(int field, Object value) {
        boolean retValue = false;
        retValue = applyValue(field, value, true);
        return retValue;
    }
    /**
     * Casts value to the field's Java type, so a wrong type throws ClassCastException and a null
     * Integer throws NullPointerException on unboxing, while a null String is ignored by the
     * setter; field 0 goes to set_ID32, which raises no dirty flag and sends nothing to the web.
     */
    private boolean applyValue(int field, Object value,boolean isWeb) {
        boolean retValue=false;
        switch(field)
        {
            case 0:
                set_ID32((Integer)value);
                retValue=true;
                break;
            case 1:
                updateName((String)value, isWeb);
                retValue=true;
                break;                
            case 2:
                updateExpression((String)value, isWeb);
                retValue=true;
                break;
            case 3:
                updateVariableNumber((Integer)value, isWeb);
                retValue=true;
                break;
            case 4:
                updateVariableArray((String)value, isWeb);
                retValue=true;
                break;
            case 5:
                updateDataBaseId((Integer)value, isWeb);
                retValue=true;
                break;
            case 6:
                updateFlag((Integer)value, isWeb);
                retValue=true;
                break;
        }
        return retValue;
    }

/**
 * Always takes the non-web path through setValue, even when called by C name.
 */
private boolean assignValue(String name, Object value, int fieldType) {
    boolean retValue=false;
    String []fieldNames=getFields(fieldType);
       for( int i=0;i<fieldNames.length;i++)
       {
           if(name.compareToIgnoreCase(fieldNames[i])==0)
           {
               retValue=setValue(i,value);
               break;
           }
       }
      return retValue;
}

    public boolean setValue(String name, Object value) {
    return assignValue(name, value, 0);
    }

    public boolean setValueByCName(String name, Object value) {
        return assignValue(name, value, 1);
    }

    /**
     * Because of &&, once a setValue returns false (an index past 6) no later element is applied;
     * the result is true only if every element was accepted.
     */
    public boolean setValues(Vector values) {
        boolean retValue=true;
        int total=values.size();
        for(int i=0;i<total;i++)
        {
            retValue=retValue&&setValue(i, values.elementAt(i));
        }
       return retValue;
    }

	public int memoID()
	{
		return memoId;
	}

	@Override
	public int key()
	{
		return get_ID32();
	}
	public void key(int key)
	{
		this.id=key;
	}
	@Override
	public int offset()
	{
		return bufferOffset;
	}
	@Override
	public void offset(int offset,boolean updateMemoId)
	{
		bufferOffset = offset;
		if(updateMemoId)
		{
			// get_ID32 reloads id from the newly bound slot, so the following assignment takes the
			// stored ID rather than the previous cached one.
			int key=get_ID32();
			this.memoId=id;

		}
		// The record starts with no pending changes after each rebinding.
		clearDirty();
	}
	@Override
	public int size()
	{
		// 4 ID + 40 name + 240 expression + 4 count + 600 array + 4 database id + 4 flag = 896
		// bytes.
		return 896;
	}

	@Override
	public byte[] getBytes()
	{
		// Builds the same 896-byte layout that the buffer uses, in native byte order, with each
		// string zero-padded to its fixed width.
		ByteBuffer b=ByteBuffer.allocate(896);
		b.order(ByteOrder.nativeOrder());
		int position = 0;
		b.position(position);
		byte tempString[]=new byte[0];
		byte tempOut[]=new byte[0];
		
		b.putInt(get_ID32());
		tempString= new byte[40];
		try{
			tempOut=get_strName().getBytes(JRDBSet.RtdbEncoding);
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Bytes past the encoded text stay zero, and the getters treat that zero as the end of the
		// string.
		for(int i=0;i<tempOut.length;i++){
			tempString[i]=tempOut[i];
		}
		b.put(tempString);
		
		tempString= new byte[240];
		try{
			tempOut=get_strExpression().getBytes(JRDBSet.RtdbEncoding);
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for(int i=0;i<tempOut.length;i++){
			tempString[i]=tempOut[i];
		}
		b.put(tempString);
		
		b.putInt(get_iVariableNumber());
		
		tempString= new byte[600];
		try{
			tempOut=get_strVariableArray().getBytes(JRDBSet.RtdbEncoding);
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for(int i=0;i<tempOut.length;i++){
			tempString[i]=tempOut[i];
		}
		b.put(tempString);
		
		b.putInt(get_nDataBaseID());
		b.putInt(get_lFlag());
		return b.array();
	}

	/**
	 * Does nothing unless mapBuf and a positive offset have been set; the lock must already be set
	 * through setCS.
	 */
	@Override
	synchronized public void syncToMap()
	{
		byte tempString[]=new byte[0];
		byte tempOut[]=new byte[0];
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
			mappedBuffer.position(bufferOffset);
			// The ID is written whether or not a fallback copy exists.
			mappedBuffer.putInt(id);
			// Relative puts advance through the layout: 4, then 44, 284, 288, 888, 892 and finally
			// 896, matching the offsets the getters use.
			if(fallback!=null)
			{
				tempString= new byte[40];
				try{
					tempOut=fallback.name.getBytes(JRDBSet.RtdbEncoding);
				}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				for(int i=0;i<tempOut.length;i++){
					tempString[i]=tempOut[i];
				}
				mappedBuffer.put(tempString);
				
				tempString= new byte[240];
				try{
					tempOut=fallback.expression.getBytes(JRDBSet.RtdbEncoding);
				}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				for(int i=0;i<tempOut.length;i++){
					tempString[i]=tempOut[i];
				}
				mappedBuffer.put(tempString);
				
				mappedBuffer.putInt(fallback.variableNumber);
				
				tempString= new byte[600];
				try{
					tempOut=fallback.variableArray.getBytes(JRDBSet.RtdbEncoding);
				}catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				for(int i=0;i<tempOut.length;i++){
					tempString[i]=tempOut[i];
				}
				mappedBuffer.put(tempString);
				
				mappedBuffer.putInt(fallback.dataBaseId);
				mappedBuffer.putInt(fallback.flag);
				// After the flush, the getters read from the buffer again.
				fallback=null;
				
			}
			
			
			lock.leave();
		}
	}

	@Override
	synchronized public void syncFromMap()
	{
		int key=get_ID32();
		
	}

	@Override
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuffer=buf;
	}

	/**
	 * Writes the offset and the seven field values; the buffer, lock, table and dirty flags are
	 * not written.
	 */
	private void writeFields(ObjectOutputStream out) throws IOException
	{
		out.writeInt(bufferOffset);
		Vector value=getValues(0);
		out.writeObject(value);
		
	}
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		bufferOffset=in.readInt();
		Vector value=(Vector)in.readObject();
		// mappedBuffer is null after deserialization, so every value lands in fallback and no
		// dirty flag or web push results.
		setValues(value);
	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		writeFields(out);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Field initializers do not run for a deserialized Serializable object, so without this
		// line dirtyFlags would be null.
		dirtyFlags = new boolean[7];
		readFields(in);
	}
	@Override
	public Object clone()
	{
		// The copy is unbound, with offset -1 and no lock or table; it carries the ID plus the
		// current values in its fallback copy until it is bound and syncToMap is called.
		Record_SYSTEM_Formula newObj=new Record_SYSTEM_Formula();
		newObj.fallback=new FormulaValues();
		newObj.id=this.id;
		newObj.fallback.name=this.get_strName();
		newObj.fallback.expression=this.get_strExpression();
		newObj.fallback.variableNumber=this.get_iVariableNumber();
		newObj.fallback.variableArray=this.get_strVariableArray();
		newObj.fallback.dataBaseId=this.get_nDataBaseID();
		newObj.fallback.flag=this.get_lFlag();
		return newObj;
	}
	/**
	 * Every bound access calls lock.enter() without a null check, so setCS must come before the
	 * first read or write on a bound record.
	 */
	private CriticalSection lock = null;
	@Override
	public void setCS(CriticalSection lock)
	{
		this.lock=lock;
	}
	@Override
	public void setRecord(Object record, boolean updateId)
	{
		Record_SYSTEM_Formula right = (Record_SYSTEM_Formula) record;
		if(updateId)
		{
			// Takes the source's cached id field, not a fresh read from its buffer.
			this.set_ID32(right.id);
		}
		this.set_strName(right.get_strName());
		this.set_strExpression(right.get_strExpression());
		this.set_iVariableNumber(right.get_iVariableNumber());
		this.set_strVariableArray(right.get_strVariableArray());
		this.set_nDataBaseID(right.get_nDataBaseID());
		this.set_lFlag(right.get_lFlag());

	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof Record_SYSTEM_Formula))
		{
			return false;
		}
		Record_SYSTEM_Formula right=(Record_SYSTEM_Formula)o;

		if(this.id!=right.id)
		{
			return false;
		}
		if(!this.get_strName().equals(right.get_strName()))
		{
			return false;
		}
		if(!this.get_strExpression().equals(right.get_strExpression()))
		{
			return false;
		}
		if(this.get_iVariableNumber()!=right.get_iVariableNumber())
		{
			return false;
		}
		if(!this.get_strVariableArray().equals(right.get_strVariableArray()))
		{
			return false;
		}
		if(this.get_nDataBaseID()!=right.get_nDataBaseID())
		{
			return false;
		}
		if(this.get_lFlag()!=right.get_lFlag())
		{
			return false;
		}
		return true;
	}

	/**
	 * Offset 0 is the ID area; when bound, the read also updates the cached id.
	 */
	synchronized public int get_ID32()
	{
		int offset = 0;

		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    id=mappedBuffer.getInt();
		    
		   
			lock.leave();
		}
		
		return id;
	}

	synchronized public void set_ID32(int right)
	{
		this.id=right;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+0);
		    mappedBuffer.putInt(id);
		    
		   
			lock.leave();
		}
	}

	/**
	 * Reads the 40-byte area at offset 4 when bound, otherwise returns the fallback value.
	 */
	synchronized public String get_strName()
	{
		String result="";
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+4);
		    
		    byte[] temp= new byte[40];
		    byte[] value= new byte[40];
		    mappedBuffer.get(temp);
		    // Copies up to the first zero byte; the rest of value stays zero.
		    for(int i=0;i<temp.length;i++){
		    	if(temp[i]==0)break;
		    	value[i]=temp[i];
		    }
		    try {
				// trim() strips the trailing NUL characters as well as spaces: stored bytes "AB"
				// followed by 38 zeros decode to "AB" plus 38 NULs, and trim leaves "AB".
				result=new String(value,JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
			lock.leave();
		}
		else
		{
			// Creates the fallback copy on first use so the unbound getter never returns null.
			if(fallback==null)
			{
			fallback=new FormulaValues();
			}
			result=fallback.name;
		}
		return result;
	}

	synchronized public void set_strName(String right)
	{
	this.updateName(right, false);
	}
	/**
	 * A null value leaves the field unchanged; the value is clipped to 39 through
	 * Utils.getLimitString before being encoded into the 40-byte area.
	 */
	synchronized private void updateName(String right,boolean isWeb)
	{
		if(right==null)
		{
			return;
		}
	right=Utils.getLimitString(right, 39);
	boolean updated=false;
	if(mappedBuffer!=null&&bufferOffset>0)
		{
			try{
				lock.enter();
				mappedBuffer.position(bufferOffset+4);
				// The full zero-filled area is written each time, so a shorter new value erases
				// the old one: "ABCDEF" replaced by "XY" reads back as "XY".
				byte[] temp= new byte[40];
				byte[] input=right.getBytes(JRDBSet.RtdbEncoding);
				for(int i=0;i<input.length;i++){
					temp[i]=input[i];
				}
				mappedBuffer.put(temp);
				
			}catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
				// Releases the lock even when encoding or the put fails.
				lock.leave();
				}
				updated=true;
			}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.name=right;
		}
		// updated is set only on the bound path, so changes held in fallback raise no dirty flag
		// and are never sent to WebGlobal.
		if(updated)
		{
			this.dirtyFlags[1]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				// table 105, field 1, string type 13
				WebGlobal.setValue(105, this.get_ID32(), 1, 13, right);
			}
		}
	}

	/**
	 * Same scheme as get_strName, for the 240-byte area at offset 44.
	 */
	synchronized public String get_strExpression()
	{
		String result="";
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+44);
		    
		    byte[] temp= new byte[240];
		    byte[] value= new byte[240];
		    mappedBuffer.get(temp);
		    for(int i=0;i<temp.length;i++){
		    	if(temp[i]==0)break;
		    	value[i]=temp[i];
		    }
		    try {
				result=new String(value,JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
			fallback=new FormulaValues();
			}
			result=fallback.expression;
		}
		return result;
	}

	synchronized public void set_strExpression(String right)
	{
	this.updateExpression(right, false);
	}
	/**
	 * Same steps as updateName, for the 240-byte expression area, with the value clipped to 239.
	 */
	synchronized private void updateExpression(String right,boolean isWeb)
	{
		if(right==null)
		{
			return;
		}
	right=Utils.getLimitString(right, 239);
	boolean updated=false;
	if(mappedBuffer!=null&&bufferOffset>0)
		{
			try{
				lock.enter();
				mappedBuffer.position(bufferOffset+44);
				byte[] temp= new byte[240];
				byte[] input=right.getBytes(JRDBSet.RtdbEncoding);
				for(int i=0;i<input.length;i++){
					temp[i]=input[i];
				}
				mappedBuffer.put(temp);
				
			}catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
				lock.leave();
				}
				updated=true;
			}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.expression=right;
		}
		if(updated)
		{
			this.dirtyFlags[2]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				// Field index 2 is sent with type code 13, the same code used for the other string
				// fields.
				WebGlobal.setValue(105, this.get_ID32(), 2, 13, right);
			}
		}
	}

	/**
	 * The 4-byte count sits at offset 284, right after the expression area (44+240).
	 */
	synchronized public int get_iVariableNumber()
	{
		int offset = 284;
		int result=0;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    result=mappedBuffer.getInt();
		    
		   
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
				fallback=new FormulaValues();
			}
			result=fallback.variableNumber;
		}
		return result;
	}

	synchronized public void set_iVariableNumber(int right)
	{
		this.updateVariableNumber(right, false);
	}
	/**
	 * Same flow as the string setters but with no null check; this one has no try/finally, so
	 * lock.leave runs only if putInt returns normally.
	 */
	synchronized private void updateVariableNumber(int right,boolean isWeb)
	{
		int offset = 284;
		boolean updated=false;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    mappedBuffer.putInt(right);
		    
		    updated=true;
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.variableNumber=right;
		}
		if(updated)
		{
			this.dirtyFlags[3]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				// Integer fields use their own type codes: 5 here and 6 for fields 5 and 6.
				WebGlobal.setValue(105, this.get_ID32(), 3, 5, right);
			}
		}
	}

	/**
	 * Same scheme as get_strName, for the 600-byte area at offset 288.
	 */
	synchronized public String get_strVariableArray()
	{
		String result="";
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+288);
		    
		    byte[] temp= new byte[600];
		    byte[] value= new byte[600];
		    mappedBuffer.get(temp);
		    for(int i=0;i<temp.length;i++){
		    	if(temp[i]==0)break;
		    	value[i]=temp[i];
		    }
		    try {
				result=new String(value,JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		    
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
			fallback=new FormulaValues();
			}
			result=fallback.variableArray;
		}
		return result;
	}

	synchronized public void set_strVariableArray(String right)
	{
	this.updateVariableArray(right, false);
	}
	/**
	 * Same steps as updateName, with the value clipped to 599 for the 600-byte area.
	 */
	synchronized private void updateVariableArray(String right,boolean isWeb)
	{
		if(right==null)
		{
			return;
		}
	right=Utils.getLimitString(right, 599);
	boolean updated=false;
	if(mappedBuffer!=null&&bufferOffset>0)
		{
			try{
				lock.enter();
				mappedBuffer.position(bufferOffset+288);
				byte[] temp= new byte[600];
				byte[] input=right.getBytes(JRDBSet.RtdbEncoding);
				for(int i=0;i<input.length;i++){
					temp[i]=input[i];
				}
				mappedBuffer.put(temp);
				
			}catch(Exception e)
				{
					e.printStackTrace();
				}
				finally{
				lock.leave();
				}
				updated=true;
			}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.variableArray=right;
		}
		if(updated)
		{
			this.dirtyFlags[4]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(105, this.get_ID32(), 4, 13, right);
			}
		}
	}

	/**
	 * Offset 888 = 288 + 600; when unbound, this returns 21 until a value is set.
	 */
	synchronized public int get_nDataBaseID()
	{
		int offset = 888;
		int result=0;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    result=mappedBuffer.getInt();
		    
		   
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
				fallback=new FormulaValues();
			}
			result=fallback.dataBaseId;
		}
		return result;
	}

	synchronized public void set_nDataBaseID(int right)
	{
		this.updateDataBaseId(right, false);
	}
	/**
	 * Writes the 4-byte area at offset 888 when bound and raises flag 5; otherwise only the
	 * fallback copy changes.
	 */
	synchronized private void updateDataBaseId(int right,boolean isWeb)
	{
		int offset = 888;
		boolean updated=false;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    mappedBuffer.putInt(right);
		    
		    updated=true;
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.dataBaseId=right;
		}
		if(updated)
		{
			this.dirtyFlags[5]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(105, this.get_ID32(), 5, 6, right);
			}
		}
	}

	/**
	 * Offset 892 holds the last 4 bytes of the 896-byte record.
	 */
	synchronized public int get_lFlag()
	{
		int offset = 892;
		int result=0;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    result=mappedBuffer.getInt();
		    
		   
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
				fallback=new FormulaValues();
			}
			result=fallback.flag;
		}
		return result;
	}

	synchronized public void set_lFlag(int right)
	{
		this.updateFlag(right, false);
	}
	/**
	 * Writes the 4-byte area at offset 892 when bound and raises flag 6; otherwise only the
	 * fallback copy changes.
	 */
	synchronized private void updateFlag(int right,boolean isWeb)
	{
		int offset = 892;
		boolean updated=false;
		if(mappedBuffer!=null&&bufferOffset>0)
		{
			lock.enter();
			
		    mappedBuffer.position(bufferOffset+offset);
		    mappedBuffer.putInt(right);
		    
		    updated=true;
			lock.leave();
		}
		else
		{
			if(fallback==null)
			{
			fallback= new FormulaValues();
			}
			fallback.flag=right;
		}
		if(updated)
		{
			this.dirtyFlags[6]=true;
			//判断是否WEB的，因为update值也会调用到这里来
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(105, this.get_ID32(), 6, 6, right);
			}
		}
	}

	/**
	 * Called by offset(); nothing else shown here clears the flags.
	 */
	@Override
	public void clearDirty()
	{
		for(int i=0;i<dirtyFlags.length;i++)
		{
			dirtyFlags[i]=false;
		}
	}

	@Override
	public int[] getDirty()
	{
		ArrayList<Integer> dirty=new ArrayList<Integer>();
		//0字段是ID
		for(int i=1;i<dirtyFlags.length;i++)
		{
			if(dirtyFlags[i])
			{
				dirty.add(i);
			}
		}
		int[] result=new int[dirty.size()];
		for(int i=0;i<dirty.size();i++)
		{
			result[i]=dirty.get(i);
		}
		return result;
	}

	@Override
	public void setDBTable(DBTable table)
	{
		this.table=table;
		
	}

	/**
	 * Hands this record to the table given through setDBTable; with no table set, nothing happens.
	 */
	@Override
	public void broadcast()
	{
		
		if(table!=null)
		{
			table.broadcast(this);
		}
	}

}
