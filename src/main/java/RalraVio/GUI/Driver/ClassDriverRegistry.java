/*
 * Keeps one process-wide map from driver name to ConditionItem, filled from the archive path in
 * the ClassDriverPath config entry when the single instance is first built. The archive layout is
 * a count followed by name and item pairs. saveToConfig and saveToFile write that layout,
 * loadFromConfig reads it, and importFromFile merges another archive in after asking the user
 * about name clashes. getStringEnum and getDriverNames expose the names to callers, while
 * getDriver, putDriver and removeDriver edit the map directly.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ClassDriverRegistry implements RalraVio.Base.PropConstraint.Callbacks.StringEnumProvider {
	private static ClassDriverRegistry instance = null;

	/**
	 * Raw map keyed by driver name with ConditionItem values; its iteration order is not fixed, so
	 * saved files and name lists follow no particular order.
	 */
	public HashMap drivers;

	public void saveToConfig() {
		String fileName = X2.getConfServer().GetConfig("ClassDriverPath");
		try {
			XArchive xa = new XArchive(fileName, 0);
			// The count is written first so readers know how many name and item pairs follow;
			// loadFromConfig and importFromFile expect exactly this order.
			xa.writeInt(drivers.size());
			Set<String> set = drivers.keySet();
			for (String name : set) {
				ConditionItem item = (ConditionItem) drivers.get(name);
				xa.writeString(name);
				item.save(xa);
			}
			xa.Close();
		} catch (java.io.IOException e) {
		} catch (Exception e) {
		}
	}

	public void saveToFile(String fileName) {
		try {
			XArchive xa = new XArchive(fileName, 0);
			xa.writeInt(drivers.size());
			Set<String> set = drivers.keySet();
			for (String name : set) {
				ConditionItem item = (ConditionItem) drivers.get(name);
				xa.writeString(name);
				item.save(xa);
			}
			xa.Close();
		} catch (java.io.IOException e) {
		} catch (Exception e) {
		}
	}

	public boolean importFromFile(String fileName, JFrame parentFrame) {
		try {
			// Read import file first into a temp map
			HashMap importedDrivers = new HashMap();
			Vector conflictVector = new Vector();
			XArchive xa = new XArchive(fileName, 1);
			int count = xa.readInt();
			for (int i = 0; i < count; i++) {
				ConditionItem item = new ConditionItem();
				String name = xa.readString();
				item.load(xa);
				importedDrivers.put(name, item);
				// Check for duplicates
				if (drivers.get(name) != null) {
					conflictVector.add(name);
				}
			}
			boolean bOverWrite = false;
			// Show overwrite warning if there are duplicates
			if (conflictVector.size() > 0) {

				StringBuilder sb = new StringBuilder();
				for (Iterator iterator = conflictVector.iterator(); iterator.hasNext();) {
					String name = (String) iterator.next();
					// Names are joined with a trailing comma, e.g. clashes on a and b append
					// "a,b," to the message.
					sb.append(name + ",");
				}

				int nReturn = JOptionPane.showConfirmDialog(parentFrame,
						RM.gs("所导入的样式库包含与现有库重名的驱动，覆盖原有驱动吗?n细节:")
								+ sb.toString(),
						RM.gs("决定"), JOptionPane.YES_NO_OPTION);
				if (nReturn == JOptionPane.YES_OPTION) {
					bOverWrite = true;
				}
			}
			xa.Close();
			// Merge imported drivers into current collection
			Set<String> set = importedDrivers.keySet();
			for (String name : set) {
				// New names are always added; a name already present is replaced only when the
				// user answered yes, so a refused dialog merges just the non-clashing drivers.
				if ((drivers.get(name) == null) || bOverWrite) {
					drivers.put(name, importedDrivers.get(name));
				}
			}
			return true;
		} catch (java.io.IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public void loadFromConfig() {
		String fileName = X2.getConfServer().GetConfig("ClassDriverPath");
		try {
			XArchive xa = new XArchive(fileName, 1);
			int count = xa.readInt();
			for (int i = 0; i < count; i++) {
				ConditionItem item = new ConditionItem();
				String name = xa.readString();
				item.load(xa);
				// put merges into the current map rather than replacing it, so existing entries
				// stay unless the archive carries the same name.
				drivers.put(name, item);
			}
			xa.Close();
		} catch (java.io.IOException e) {
		} catch (Exception e) {
		}
	}

	public Vector getStringEnum(String propertyName, XProperty prop) {
		Vector v = new Vector();

		// The None entry comes first so a property can choose no driver; the driver names follow.
		v.add(MyResourceManager.None);

		Set<String> set = drivers.keySet();
		for (String name : set) {
			v.add(name);
		}

		return v;
	}

	public Vector getDriverNames() {
		Vector v = new Vector();
		Set<String> set = drivers.keySet();
		for (String name : set) {
			v.add(name);
		}

		return v;
	}

	/**
	 * Private, so instances come only from getInstance or initInstance; loading here fills the map
	 * before any caller sees it.
	 */
	private ClassDriverRegistry() {
		drivers = new HashMap();

		loadFromConfig();
	}

	/**
	 * Creates and loads the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static ClassDriverRegistry getInstance() {
		if (instance == null) {
			instance = new ClassDriverRegistry();
		}

		return instance;
	}

	/**
	 * Same lazy creation as getInstance, for callers that only want the config loaded early.
	 */
	public static void initInstance() {
		if (instance == null) {
			instance = new ClassDriverRegistry();
		}
	}

	public void removeDriver(String driverName) {
		drivers.remove(driverName);
	}

	public ConditionItem getDriver(String driverName) {
		return (ConditionItem) drivers.get(driverName);
	}

	public void putDriver(String name, ConditionItem item) {
		drivers.put(name, item);
	}

}
