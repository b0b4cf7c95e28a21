/*
 * Keeps an ordered list of settings and moves their values between value holders and an IXConf
 * store. Each setting is a section, a key and a type name, with a holder that PropertyTypeRegistry
 * builds from its default. Entries are added with chained register calls, and load then replaces
 * each default with the stored value. getProp reads a holder by section and key, while
 * dispatchProps writes one and then saves every entry back to the store.
 */
package RalraVio.Base;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

public final class ConfigManager implements XProperty {
	/**
	 * Backing store that load reads and save writes; it is set once in the constructor.
	 */
	private IXConf config;
	/**
	 * ConfigEntry objects in registration order; lookups scan from the front, so when section and
	 * key pairs repeat, the first registered entry wins.
	 */
	private Vector entries = new Vector();

	public ConfigManager(IXConf conf) {
		config = conf;
	}

	/**
	 * Returns this so calls can be chained. No check is made for an entry with the same section
	 * and key, and a refused type throws before anything is added.
	 */
	public ConfigManager register(String sect, String key, String type, Object defaultValue) throws UnsupportedTypeException {
		PropertyType pt = PropertyTypeRegistry.getInstance().findTypeByName(type);
		// Type id 11 is accepted only when isTextSerializable is true or the name is Color or Font. Any
		// other id above 10 is refused.
		if (pt.typeId == 11) {
			if(! pt.isTextSerializable()) {
				if(type.equals("Color") || type.equals("Font")) {
					// Wormhole to both Color and Font
				} else
				throw new UnsupportedTypeException();
			}
		} else if (pt.typeId > 10) {
			throw new UnsupportedTypeException();
		}
		entries.add(new ConfigEntry(sect, key, type, defaultValue));
		return this;
	}

	/**
	 * Each store lookup is passed the holder's current value as its default, so a key missing from
	 * the store keeps the registered default.
	 */
	public void load() {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry e = (ConfigEntry)it.next();
			PropertyType pt = PropertyTypeRegistry.getInstance().findTypeByName(e.type);
			// Branch order matters here. isTextSerializable is checked before the id groups, and the
			// Integer, Color and Font names are reached only when no earlier test matches.
			if (pt.isTextSerializable()) {
				e.setValue(config.GetConfig(e.section, e.key, e.getHolder().describe()));
			} else if (pt.typeId == 1 || pt.typeId == 7 || pt.typeId == 8 || pt.typeId == 10) {
				// Ids 1, 7, 8 and 10 are read through the int overload and boxed before they go
				// into the holder.
				e.setValue(Integer.valueOf(config.GetConfig(e.section, e.key, e.getHolder().asInt())));
			} else if (pt.typeId == 4 || pt.typeId == 5 || pt.typeId == 2 || pt.typeId == 3) {
				e.setValue(config.GetConfig(e.section, e.key, e.getHolder().describe()));
			} else  if (e.type.equals("Integer"))
			{
				e.setValue(Integer.valueOf(config.GetConfig(e.section, e.key, e.getHolder().asInt())));
			}
			else if (e.type.equals("Color"))
			{
				e.setValue(config.GetConfig(e.section, e.key, (Color)(e.getHolder().asObject())));
			}
			else if (e.type.equals("Font"))
			{
				e.setValue(config.GetConfig(e.section, e.key, (Font)(e.getHolder().asObject())));
			}
		}
	}

	/**
	 * Adds every entry's section, key and type name in registration order; the result is always
	 * true.
	 */
	public boolean getPropTbl(PropertiesTblObj r) {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry entry = (ConfigEntry)it.next();
			r.addProp(entry.section, entry.key, entry.type);
		}
		return true;
	}

	/**
	 * Returns the first matching holder's value, or null when no entry has this section and key.
	 */
	public Object getProp(String sect, String key) {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry e = (ConfigEntry)it.next();
			if (e.section.equals(sect) && e.key.equals(key)) {
				return e.getHolder().getValue();
			}
		}
		return null;
	}

	/**
	 * Only the first matching entry is updated, and a match saves all entries at once; false means
	 * nothing matched and nothing was saved.
	 */
	public boolean dispatchProps(String sect, String key, Object val) {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry e = (ConfigEntry)it.next();
			if (e.section.equals(sect) && e.key.equals(key)) {
        		e.setValue(val);
        		save();
        		return true;
			}
		}
		return false;
	}

	public Object getPropConstraintPara(String type_name) {
		return null;
	}

	/**
	 * Uses the same type tests as load to write text, int, Color or Font values; an entry whose
	 * type meets none of these tests is not written.
	 */
	public void save() {
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry e = (ConfigEntry)it.next();
			PropertyType pt = PropertyTypeRegistry.getInstance().findTypeByName(e.type);
			if (pt.isTextSerializable()) {
				config.SetConfig(e.section, e.key, e.getHolder().describe());
			} else if (pt.typeId == 4 || pt.typeId == 5 || pt.typeId == 2 || pt.typeId == 3) {
				config.SetConfig(e.section, e.key, e.getHolder().describe());
			} else if (pt.typeId == 1 || pt.typeId == 7 || pt.typeId == 8 || pt.typeId == 10) {
				config.SetConfig(e.section, e.key, e.getHolder().asInt());
			} else if (e.type.equals("Color"))
			{
				config.SetConfig(e.section, e.key, (Color)e.getHolder().asObject());
			}
			else if (e.type.equals("Font"))
			{
				config.SetConfig(e.section, e.key, (Font)e.getHolder().asObject());
			}
		}
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			ConfigEntry e = (ConfigEntry)it.next();
			b.append(e.toString() + " ");
		}
		return b.toString();
	}

	/**
	 * Registers five entries across two sections, loads them from an IniConfig file and prints
	 * each one as section:key==>value.
	 */
	public static void runDemo(String[] args) {
		IXConf conf = new RalraVio.Base.IniConfig("c:\\feier.ini");

		ConfigManager mgr = new ConfigManager(conf);

		try {
			// If any register call throws, the rest of the chain is skipped and load runs with
			// only the entries added before it. The Font entry's null default makes IniConfig's
			// Font lookup return null without reading the file.
			mgr.register("guo", "rongmao", "Integer", Integer.valueOf(1))
			.register("guo", "bozhishu", "Color", Color.RED)
			.register("yi", "rongmao", "Integer", Integer.valueOf(1))
			.register("yi", "fanzhishu", "Font", null)
			.register("yi", "bozhishu", "Color", Color.BLACK);
		} catch (UnsupportedTypeException e) {

		}
		mgr.load();
		System.out.println(mgr);

	}

	/**
	 * Pairs a section, key and type name with the PropertyValue holder that owns the current
	 * value.
	 */
	private static class ConfigEntry {
		protected String section = "";
		protected String key = "";
		protected String type = "";

		private PropertyValue holder = null;

		public ConfigEntry(String sec, String key, String type, Object defaultValue) {
			section = sec;
			this.key = key;
			this.type = type;
			// The holder is built once from the default and later updated in place through
			// setValue; it is never replaced.
			holder = PropertyTypeRegistry
			         .findTypeByName(type).createValue(defaultValue);
		}

		public String toString() {
			return section + ":" + key + "==>" + holder.toString();
		}

		public PropertyValue getHolder() {
			return holder;
		}

		public void setValue(Object val) {
			holder.setValue(val);
		}
	}

	public static class UnsupportedTypeException extends Exception {
		public UnsupportedTypeException() {
			super("UnSupportRegisterTypeException");
		}
	}
}
