/*
 * Holds records of one kind in a map that ReviewManager keys by channel number, so each channel
 * keeps its latest record.
 */
package com.zalnovia.pdr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValueTable {
	public static final int TYPE_ANALOG = 0;
	public static final int TYPE_DIGIT = 1;
	public static final int TYPE_KIND_2 = 2;
	public static final int TYPE_KIND_3 = 3;
	
	public int kind;
	public Map records = new HashMap();
	
	public ValueTable(int k){
		kind = k;
	}
	
	/**
	 * Removes entries one at a time through the iterator, keeping kind so the table can be
	 * refilled.
	 */
	public void clear(){
		Iterator i = records.entrySet().iterator();
		Object value = null;
        while (i.hasNext()){
            value = ((Map.Entry)i.next()).getValue();
            i.remove();
            value = null;
        }
	}
}
