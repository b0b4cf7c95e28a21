/*
 * Keeps an ordered list of named enumeration definitions, each an ordered list of entries with a
 * name, display text, key and integer value, and serves them to property constraints.
 * toConstraints registers one PropertyType per definition with PropertyTypeRegistry and points
 * that type's single editor back at this registry. The registry then answers getValues for plain
 * enumerations and getBitValues for bit enumerations by finding the definition whose name equals
 * the requested item name. Each definition writes and reads itself through an XArchive.
 * getDefinition goes through the definitionIndex cache, while findDefinitionByName and the
 * resolver methods always scan the list.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

public class EnumRegistry implements PropConstraint.ListConstraint.EnumPropResolver,
		PropConstraint.RangeConstraint.ItemPropResolver {
	/**
	 * Holds EnumDefinition objects in insertion order; getDefinitionAt and removeDefinition
	 * address them by position in this list.
	 */
	private ArrayList definitions = new ArrayList();
	/**
	 * Cache filled only by getDefinition() and cleared by removeDefinition. Renames never touch it.
	 */
	private HashMap definitionIndex = new HashMap();
	private String name = "";

	public EnumRegistry(String name) {
		if (name != null) {
			this.name = name;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Appends without a name check, so duplicate names can coexist here, unlike createDefinition;
	 * name lookups then return the first match.
	 */
	public void addDefinition(EnumDefinition enumdefinition) {
		definitions.add(enumdefinition);
	}

	/**
	 * Returns null instead of a definition when the name is already taken, so callers must check
	 * the result before adding entries.
	 */
	public EnumDefinition createDefinition(String enumdefinitionname) {
		EnumDefinition d = findDefinitionByName(enumdefinitionname);
		if (d != null) {
			return null;
		}

		d = new EnumDefinition(enumdefinitionname);
		definitions.add(d);
		return d;
	}

	/**
	 * Removes by position, so an index outside 0..size-1 throws IndexOutOfBoundsException from
	 * ArrayList. The whole cache is cleared because it may hold the removed definition. When the
	 * method returns, the result is true.
	 */
	public boolean removeDefinition(int definitionID) {
		definitions.remove(definitionID);
		definitionIndex.clear();
		return true;
	}

	public EnumDefinition getDefinition(String enumname) {
		// cached lookup first, then linear search
		EnumDefinition d = (EnumDefinition) definitionIndex.get(enumname);
		if (d != null) {
			return d;
		}
		d = findDefinitionByName(enumname);
		if (d != null) {
			// The cache key is the found definition's own name, which equals enumname because
			// findDefinitionByName matched on it.
			definitionIndex.put(d.getName(), d);
			return d;
		}

		return null;
	}

	public int getDefinitionCount() {
		return definitions.size();
	}

	public EnumDefinition getDefinitionAt(int index) {
		return (EnumDefinition) definitions.get(index);
	}

	public Vector getDefinitionNames() {
		Vector names = new Vector();
		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			EnumDefinition definition = (EnumDefinition) iter.next();
			names.add(definition.getName());
		}
		return names;
	}

	/**
	 * Answers false whatever the argument is.
	 */
	public boolean acceptsNull(boolean test) {
		return false;
	}

	/**
	 * Each call adds one PropertyType per definition currently in the list, named after the
	 * definition.
	 */
	public void toConstraints() {

		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			EnumDefinition definition = (EnumDefinition) iter.next();
			PropertyType range = new PropertyType();
			range.typeName = definition.getName();
			range.typeId = 1;
			range.editors = new PropConstraint[1];
			// The definition's type picks the editor: TYPE_VALUE gets a list constraint and
			// TYPE_BIT gets a range constraint, both resolved by this registry. For any other type
			// value the single editor slot stays null.
			if (definition.type == EnumDefinition.TYPE_VALUE) {
				range.editors[0] = PropConstraint
						.of((PropConstraint.ListConstraint.EnumPropResolver) this);
			} else if (definition.type == EnumDefinition.TYPE_BIT) {
				range.editors[0] = PropConstraint
						.of((PropConstraint.RangeConstraint.ItemPropResolver) this);
			}

			PropertyTypeRegistry.addType(range);
		}

	}

	public EnumDefinition findDefinitionByName(String definitionName) {
		for (Iterator iter = definitions.iterator(); iter.hasNext();) {
			EnumDefinition definition = (EnumDefinition) iter.next();
			if (definition.getName().equals(definitionName)) {
				return definition;
			}
		}
		return null;
	}

	/**
	 * Returns null when no definition has this name. Otherwise each entry, in list order, becomes
	 * IntStr(value, name) with the value unchanged.
	 */
	@Override
	public Vector getValues(String itemName, XProperty object) {
		EnumDefinition definition = findDefinitionByName(itemName);
		if (definition == null) {
			return null;
		}

		Vector v = new Vector();
		for (Iterator iter = definition.entries.iterator(); iter.hasNext();) {
			EnumEntry element = (EnumEntry) iter.next();
			v.add(new IntStr(element.value, element.name));
		}
		return v;
	}

	@Override
	public Vector getBitValues(String itemName, XProperty object) {
		EnumDefinition definition = findDefinitionByName(itemName);
		if (definition == null) {
			return null;
		}

		Vector v = new Vector();
		for (Iterator iter = definition.entries.iterator(); iter.hasNext();) {
			EnumEntry element = (EnumEntry) iter.next();
			// The entry value is a bit position, not a mask: for example, value 3 gives 1 << 3 =
			// 8, and value 0 gives 1.
			v.add(new IntStr(1 << element.value, element.name));
		}
		return v;

	}

	// an Enum definition
	public static class EnumDefinition {
		/**
		 * Either TYPE_VALUE or TYPE_BIT; toConstraints uses it to choose the resolver, and save
		 * and load persist it as the first int.
		 */
		public int type = TYPE_VALUE;
		public Vector entries = new Vector();
		private String name = "";

		public static final int TYPE_VALUE = 0;
		public static final int TYPE_BIT = 1;

		public EnumDefinition() {
			this.type = TYPE_VALUE;
		}

		public EnumDefinition(String name) {
			this.type = TYPE_VALUE;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Rejects a name already present and returns false without changing anything. The caption
		 * is stored as display and desc is stored as key.
		 */
		public boolean addEntry(String ename, String caption, String desc,
				int value) {
			EnumEntry ee = new EnumEntry();
			EnumEntry ee2 = findEntry(ename);
			if (ee2 != null)
				return false;

			ee.name = ename;
			ee.display = caption;
			ee.key = desc;
			ee.value = value;
			entries.addElement(ee);
			return true;
		}

		/**
		 * A null name clears every entry and returns true. Otherwise only the first entry with
		 * that name is removed, and the result is false when none matches.
		 */
		public boolean removeEntry(String enname) {
			if (enname == null) {
				entries.removeAllElements();
				return true;
			}
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				if (Objects.equals(ee.name, enname)) {
					entries.removeElementAt(i);
					return true;
				}
			}
			return false;
		}

		public EnumEntry findEntry(String enname) {
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				if (Objects.equals(ee.name, enname)) {
					return ee;
				}
			}
			return null;
		}

		/**
		 * Copies the new entry's fields into the existing entry, so the entry keeps its position
		 * in the list and newentry itself is not stored.
		 */
		public boolean replaceEntry(String oldname, EnumEntry newentry) {
			EnumEntry ee = findEntry(oldname);
			if (ee == null)
				return false;
			ee.copyFrom(newentry);
			return true;
		}

		public EnumEntry getEntryAt(int i) {
			if (i >= 0 && i < entries.size()) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				return ee;
			}
			return null;
		}

		/**
		 * The archive layout is type, name, entry count, then name, display, key and value for
		 * each entry, which is the order load reads back. Any IOException stops writing and
		 * returns false.
		 */
		public boolean save(XArchive ar) {
			try {
				ar.writeInt(type);
				ar.writeString(name);
				ar.writeInt(entries.size());
				EnumEntry ee;
				for (Iterator iter = entries.iterator(); iter.hasNext();) {
					ee = (EnumEntry) iter.next();
					ar.writeString(ee.name);
					ar.writeString(ee.display);
					ar.writeString(ee.key);
					ar.writeInt(ee.value);
				}
			} catch (IOException e) {
				return false;
			}
			return true;
		}

		/**
		 * Entries are appended through addEntry without clearing the current list, so a name that
		 * already exists is skipped. An IOException returns false and leaves whatever was read
		 * before it in place.
		 */
		public boolean load(XArchive ar) {
			try {
				type = ar.readInt();
				name = ar.readString();
				int size = ar.readInt();
				String enname, dis, key;
				int enval;
				for (int i = 0; i < size; i++) {
					enname = ar.readString();
					dis = ar.readString();
					key = ar.readString();
					enval = ar.readInt();
					addEntry(enname, dis, key, enval);
				}
			} catch (IOException e) {
				return false;
			}
			return true;
		}

		public int getEntryCount() {
			return entries.size();
		}

		public Vector getValueList() {
			Vector v=new Vector();
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				v.addElement(new IntStr(ee.value,ee.name));
			}
			return v;
		}

		/**
		 * Returns -1 when no entry has this name, which cannot be told apart from an entry whose
		 * value is -1.
		 */
		public int getValueByName(String enname) {
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				if (Objects.equals(ee.name, enname)) {
					return ee.value;
				}
			}
			return -1;
		}

		

		/**
		 * Returns the name of the first entry with this value, or an empty string when none has
		 * it.
		 */
		public String getNameByValue(int enval) {
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				if (ee.value == enval) {
					return ee.name;
				}
			}
			return "";
		}
		public String getDisplayByValue(int enval) {
			for (int i = 0; i < entries.size(); i++) {
				EnumEntry ee = (EnumEntry) entries.elementAt(i);
				if (ee.value == enval) {
					return ee.display;
				}
			}
			return "";
		}

	};

	// enum entry
	public static class EnumEntry {
		public String name = "";
		public String display = "";
		public String key = "";
		public int value = 0;

		public EnumEntry() {

		}

		public EnumEntry(String name, String display, String key, int value) {
			this.name = name;
			this.display = display;
			this.key = key;
			this.value = value;
		}

		public EnumEntry(EnumEntry ee) {
			this.copyFrom(ee);
		}

		/**
		 * Takes over every field of ee, including the String references.
		 */
		public void copyFrom(EnumEntry ee) {
			name = ee.name;
			display = ee.display;
			key = ee.key;
			value = ee.value;
		}
	}
}
