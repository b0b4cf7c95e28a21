/*
 * Singleton map from names to DataSetFlag entries. It is also the string-enum provider for a
 * property type with id 4, which it registers on the first getInstance call. Callers register
 * flags by name and look them up. The editor lists the registered names after a leading
 * MyResourceManager.None entry.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

final public class DataSetRegistry implements PropConstraint.Callbacks.StringEnumProvider 
{
	private HashMap registry = new HashMap();
	
	private static DataSetRegistry instance = null;
	
	public static DataSetRegistry getInstance() {
		if (instance == null) {
			instance = new DataSetRegistry();
		}
		
		return instance;
	}
	
	private DataSetRegistry() 
	{
		PropertyType type = new PropertyType();
		type.typeId = 4;
		type.typeName = MyResourceManager.DataSource;
		type.editors = new PropConstraint[1];
		type.editors[0] = PropConstraint.of(this);

		PropertyTypeRegistry.addType(type);
	}
	
	/**
	 * Registering a name that already exists replaces its earlier flag.
	 */
	public void register(String name,DataSetFlag flag) {
		registry.put(name, flag);
	}

	/**
	 * Returns null for a name that was never registered.
	 */
	public DataSetFlag lookup(String name) {
		return (DataSetFlag)registry.get(name);
	}
	
	/**
	 * The order comes from HashMap iteration, not from the order of registration. The same holds
	 * for getStringEnum.
	 */
	public String[] getNames() {
		Set s = registry.keySet();
		String[] names = new String[s.size()];
		int i = 0;
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			names[i++] = (String)iter.next();
		}
		return names;
	}
	
	public Vector getStringEnum(String propName,XProperty prop) {
		Set s = registry.keySet();
		Vector vec = new Vector();
		vec.add(MyResourceManager.None);
		
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			String name = (String)iter.next();
			vec.add(name);
		}
		return vec;
	}
}
