/*
 * Holds an ordered list of named property entries, each with a type string and a PropertyValue
 * built by PropertyTypeRegistry for that type. Values are read and set by name through the
 * XProperty methods, where the table name is ignored, and lookups scan in order and return the
 * first match. Entries can be archived, deep-copied through PropertyEntry.clone, and scanned for
 * Variant-typed text that can be listed or rewritten.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyList implements IXStorage, IXClone, XProperty{

	private Vector entries = new Vector();

	public static class PropertyEntry{
		public String name = "";
		public String type = "";
		public PropertyValue value = null;
		public PropertyEntry(){}
		public PropertyEntry(String n, String t, PropertyValue v){
			this.name = n;
			this.type = t;
			this.value = v;
		}
		/**
		 * Needs a non-null value, since the value is cloned too.
		 */
		public PropertyEntry clone(){
			return new PropertyEntry(name,type,value.clone());
		}
	}

	public int getCount() {
		return entries.size();
	}
	public PropertyEntry getEntry(int i){
		return (PropertyEntry)entries.get(i);
	}
	public String toString(){
		return "" + entries.size() + " items";
	}

	/**
	 * Returns false and adds nothing when the registry builds no value for the type. Duplicate
	 * names are allowed, but only the first is found by name.
	 */
	public boolean addEntry(String name, String type) {
		
		PropertyValue val = PropertyTypeRegistry.createTypedValue(type, null);
		if (val == null)
			return false;
			
		entries.add(new PropertyEntry(name,type,val));
		return true;
	}

	public void clearEntries() {
		entries.clear();
	}

	/**
	 * Every entry goes under MyResourceManager.PropertyX_Custom with its name and type.
	 */
	public PropertiesTblObj toPropertiesTbl(){
		PropertiesTblObj tbl = new PropertiesTblObj();
		for (int i=0; i<entries.size(); i++){
			PropertyEntry e = (PropertyEntry)entries.get(i);
			tbl.addProp(MyResourceManager.PropertyX_Custom, e.name, e.type);
		}
		return tbl;
	}
	
	public Object getProp(String tableName, String propName) {
		PropertyValue pv = findValue(propName);
		if (pv != null)
			return pv.getValue();
		return null;
	}
	public Object getPropConstraintPara(String propName){
		return null;
	}
	/**
	 * propName must name an existing entry. A null value is replaced by a new typed value built
	 * from the argument; otherwise the existing value is set in place, and the result is true
	 * either way.
	 */
	public boolean dispatchProps(String tableName, String propName, Object value) {
		PropertyEntry e = findEntry(propName);
		if (e.value == null) {
			
			e.value = PropertyTypeRegistry.createTypedValue(e.type, value);
			return true;
		} 
		
		e.value.setValue(value);
		return true;
	}
			
	public PropertyEntry findEntry(String name) {
		for(int i=0; i< entries.size(); i++){
			PropertyEntry e = (PropertyEntry)entries.get(i);
			if (e.name.equals(name))
				return e;
		}
		return null;
	}
	public PropertyValue findValue(String name) {
		for(int i=0; i< entries.size(); i++){
			PropertyEntry e = (PropertyEntry)entries.get(i);
			if (e.name.equals(name))
				return e.value;
		}
		return null;
	}
	/**
	 * Layout: the count, then name, type and value for each entry; an IOException is rethrown
	 * unchecked.
	 */
	public void Save(XArchive ar) {
		try{
			int itemCount = entries.size();
			ar.writeInt(itemCount);
			for(int i=0; i<itemCount; i++){
				PropertyEntry e = (PropertyEntry)entries.get(i);
				ar.writeString( e.name);
				ar.writeString( e.type);
				e.value.writeTo(ar);
			}
		}catch(IOException e){
			throw new java.io.UncheckedIOException(e);
		}
	}
	/**
	 * Each value is read using its stored type string, and entries are appended; an IOException
	 * keeps those read so far.
	 */
	public void Load(XArchive ar) {
		
		try{
			int itemCount = ar.readInt();
			for(int i=0; i<itemCount; i++){
				String n = ar.readString();
				String t = ar.readString();
				PropertyValue v = PropertyValue.readFrom(ar,t);
				entries.add(new PropertyEntry(n,t,v));
			}
		}catch(IOException e){
		}
	}

	/**
	 * Ignores the deep flag and always clones each entry, value included.
	 */
	public boolean Copy(Object source, boolean deep) {
		PropertyList s = (PropertyList)source;
		entries.clear();
		for(int i=0;i<s.entries.size();i++){
			PropertyEntry e = (PropertyEntry)s.entries.get(i);
			entries.add(e.clone());
		}
		return true;
	}
	public Object Clone(boolean deep) {
		PropertyList n = new PropertyList();
		n.Copy(this,true);
		return n;
	}
	
	/**
	 * return the non-empty values of all entries that are of Variant type
	 * @return the non-empty values of all entries that are of Variant type
	 */
	public Vector getVariantValues(){
		Vector ret = new Vector();
		int i;
		for(i=0;i<entries.size();i++){
			PropertyEntry e = (PropertyEntry)entries.get(i);
			if (e.type.equals(MyResourceManager.Variant)){
				// The value's toString text is taken as the Variant content.
				String s = e.value.toString();
				if (s.length()==0)
					continue;
				ret.add(s);
			}
		}
		return ret;
	}
	/**
	 * Rewrites every non-empty Variant entry, replacing each whole name. For example,
	 * "A1+A10" with "A1"→"C2" becomes "C2+A10".
	 */
	public void replaceVariants(String oldVal, String newVal){
		int i;
		for(i=0;i<entries.size();i++){
			PropertyEntry e = (PropertyEntry)entries.get(i);
			if (e.type.equals(MyResourceManager.Variant)){
				String s = e.value.toString();
				if (s.length()==0)
					continue;
				// The lookbehind rejects a word character or a dot before the match, and the
				// lookahead rejects a word character after it, so "B.A1" stays as it is. quote and
				// quoteReplacement make both strings literal, and UNICODE_CHARACTER_CLASS lets \w
				// match non-ASCII letters.
				String ns = Pattern.compile("(?<![\\w.])" + Pattern.quote(oldVal) + "(?!\\w)",
						Pattern.UNICODE_CHARACTER_CLASS).matcher(s).replaceAll(Matcher.quoteReplacement(newVal));
				e.value.setValue(ns);
			}
		}
	}

	/**
	 * Merges this list's table into propObj and always returns true.
	 */
	public boolean getPropTbl(PropertiesTblObj propObj) {
		propObj.combinePropTbl(this.toPropertiesTbl());
		return true;
	}

}
