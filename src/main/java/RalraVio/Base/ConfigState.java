/*
 * Holds a set of named property values whose shape comes from a PropertySet. setStructure must run
 * first: it resets the value map to one fresh typed value per property, so later getValue and
 * setValue calls can find the names. setValue updates the stored value and then passes the change
 * to the PropertySet's dispatch with the caller's trigger list. The archive layout is the
 * structure, then a count, then name and value pairs.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ConfigState{

	public PropertySet structure = new PropertySet();
	/**
	 * Maps each property name to its PropertyValue; keys come from setStructure or loadState.
	 */
	private HashMap values = new HashMap();				// <String, PropertyValue>
	
	public void setStructure(PropertySet set){
		structure = set;
		values.clear();
		for(Iterator it = set.properties.iterator();it.hasNext();){
			PropertySet.Property2 p = (PropertySet.Property2)it.next();
			PropertyValue val = PropertyTypeRegistry.createTypedValue(p.type, null);
			values.put(p.name, val);
		}
	}
	/**
	 * Clones the structure deeply, lets setStructure build fresh values, then copies each old
	 * value into its counterpart by name.
	 */
	public ConfigState copy(){
		ConfigState state = new ConfigState();
		state.setStructure((PropertySet) structure.Clone(true));
		for(Iterator it = structure.properties.iterator();it.hasNext();){
			PropertySet.Property2 p = (PropertySet.Property2)it.next();
			PropertyValue val = (PropertyValue) values.get(p.name);
			PropertyValue val2 = state.getValue("",p.name);
			if (val!=null)
				val2.copyFrom(val);
			else
				System.out.flush();
		}
		return state;
	}
	/**
	 * The map is not cleared first; each key read overwrites its entry, and an IOException ends
	 * loading while keeping the pairs already read.
	 */
	public void loadState(XArchive ar)  {
		try {
			structure.Load(ar);
			int count = ar.readInt();
			for (int i=0;i<count;i++){
				String key = ar.readString();
				PropertyValue val = PropertyValue.readFrom(ar,key);
				values.put(key,val);
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Pairs are written in HashMap iteration order, not in property order. A failed write is
	 * thrown to the caller.
	 */
	public void saveState(XArchive ar) throws IOException {
		structure.Save(ar);
		int count = values.size();
		ar.writeInt(count);
		for(Iterator it = values.keySet().iterator();it.hasNext();){
			String key = (String) it.next();
			ar.writeString(key);
			PropertyValue val = (PropertyValue) values.get(key);
			val.writeTo(ar);
		}
	}
	
	/**
	 * The scope argument is not used; lookup is by name only.
	 */
	public PropertyValue getValue(String scope, String name){
		PropertyValue val = null;
		val = (PropertyValue) values.get(name);
		return val;
	}
	public boolean setValue(String scope, String name, Object val,LinkedList triggerList){
		if (values.get(name) == null)
			return false;
			
		((PropertyValue) values.get(name)).setValue(val);
		
		// dispatch prop
		structure.dispatchValue(triggerList, scope, name, val);
		
		return true;
		
	}
}
