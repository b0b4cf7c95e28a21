/*
 * Keeps named DataValue entries in a HashMap and moves them through an XArchive. Each entry is
 * written as name, type, text and flags after an int count, and Load must read in the same order
 * Save writes. Copy and Clone duplicate entries through DataValue.copy, so copied values are
 * derived from text.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ItemTable
									implements IXClone,IXStorage{
	
	public HashMap entries;    //<String, DataValue>
	
	
	public ItemTable() {
		entries = new HashMap();
	}

	public String toString(){
		return "" + entries.size() + " items";
	}
	
	/**
	 * Entries are re-keyed by each DataValue's name, not by the source map's key, and the KeepLink
	 * flag is not consulted.
	 */
	public boolean Copy(Object obj,boolean KeepLink){
		ItemTable other = (ItemTable)obj;
		entries.clear();
		for (Iterator it = other.entries.values().iterator(); it.hasNext();) {
			DataValue dv = (DataValue) it.next();
			entries.put(dv.name, dv.copy());
		}
		return true;
	}
	
	public void clearEntries(){
		entries.clear();
	}
	
	public void addEntry(String name, DataValue dv){
		entries.put(name, dv);
	}
	
	public Object Clone(boolean KeepLinkFlag){
		ItemTable obj = new ItemTable();
		obj.Copy(this,true);
		return obj;
	}
	
	public void Save(XArchive ar){
    try{
			ar.writeInt(entries.size());
			for (Iterator it = entries.keySet().iterator(); it.hasNext(); ) {
						String key = (String)it.next();
						DataValue dv = (DataValue)entries.get(key);
      			ar.writeString(dv.name);
      			ar.writeInt(dv.type);
      			ar.writeString(dv.text);
      			ar.writeInt(dv.flags);
				}
    }catch(IOException e){
    }
	}

	/**
	 * Existing entries are not cleared first; a loaded name replaces any entry already stored
	 * under it.
	 */
	public void Load(XArchive ar){
    try{
			int size = ar.readInt();
			for (int i = 0; i < size; i++) {
				String name = ar.readString();
				int type = ar.readInt();
	      String text = ar.readString();
	      int flags = ar.readInt();
	      DataValue dv = new DataValue(name,type,text,flags);
      	dv.applyText();
				entries.put(name,dv);
			}
    }catch(IOException e){
    }
	}
	
}
