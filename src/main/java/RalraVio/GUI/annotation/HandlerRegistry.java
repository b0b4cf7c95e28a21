/*
 * Lazily created shared map from names to ObjectBehavior handlers. It is also offered as a string
 * enumeration whose first entry is MyResourceManager.None, followed by each registered name in
 * HashMap order.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class HandlerRegistry
	implements
		PropConstraint.Callbacks.StringEnumProvider {

	/**
	 * @pattern		singleton
     * @nature		registry pattern 
	 */
	private HashMap handlers = new HashMap();
	private static HandlerRegistry instance = null;
	
	public static HandlerRegistry getInstance(){
		if (instance == null){
			instance = new HandlerRegistry();
		}
		return instance; 
	}
		
	/**
	 * An existing key is replaced, since HashMap.put overwrites.
	 */
	public void putHandler(String key, ObjectBehavior behavior){
		handlers.put(key,behavior); 
	}
	
	/* (non-Javadoc)
	 * @see RalraVio.Base.PropConstraint$Callbacks$StringEnumProvider#getStringEnum(java.lang.String, RalraVio.Base.XProperty)
	 */
	public Vector getStringEnum(String ConstraintName, XProperty Prop) {
		Vector result = new Vector();
 		
		result.add(MyResourceManager.None); 
		
		for (Iterator iter = handlers.keySet().iterator();iter.hasNext();){
			String element = (String)iter.next(); 
			result.add(element); 
		}
		return result; 
	}
	
	
	/**
	 * Returns null for an unknown key, including the None entry unless something was registered
	 * under that name.
	 */
	public  ObjectBehavior getHandler(String key){
		return (ObjectBehavior) handlers.get(key); 
	}

}
