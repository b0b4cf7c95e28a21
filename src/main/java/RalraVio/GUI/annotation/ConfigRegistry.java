/*
 * Lazily created shared map from names to DrawObConfig objects. It also serves as a string
 * enumeration for property editors, listing MyResourceManager.None first and then every registered
 * name.
 */
package RalraVio.GUI.annotation;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ConfigRegistry
	implements
		PropConstraint.Callbacks.StringEnumProvider {

	/**
	 * @pattern			singleton
	 * @nature			这是一个 registry 类
	 */

	private static ConfigRegistry instance;
	private HashMap configs = new HashMap();

	/**
	 * Creates the shared instance if absent, as getInstance does, and always returns true.
	 */
	public static boolean ensureInstance(){
		if (instance!= null) {
			return true;
		}
		instance = new ConfigRegistry();
		return true;
	}
	
	public static ConfigRegistry getInstance(){
		if (instance == null){
			instance = new ConfigRegistry();
		}
		return instance;
	}
	
	public void putConfig(String key, DrawObConfig value){
		configs.put(key,value);
	}
	
	
	/* (non-Javadoc)
	 * @see RalraVio.Base.PropConstraint$Callbacks$StringEnumProvider#getStringEnum(java.lang.String, RalraVio.Base.XProperty)
	 */
	public Vector getStringEnum(String ConstraintName, XProperty Prop) {
		// The names after None follow HashMap iteration order, not the order in which they were
		// put.
		Vector result = new Vector();
		
		result.add(MyResourceManager.None); 
		
		for (Iterator iter = configs.keySet().iterator();iter.hasNext();){
			String element = (String)iter.next(); 
			result.add(element); 
		}
		return result; 
	}
	
	public  DrawObConfig getConfig(String key){
		return (DrawObConfig) configs.get(key); 
	}

}
