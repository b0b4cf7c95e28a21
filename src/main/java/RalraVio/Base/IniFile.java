/*
 * Reads an INI-style text file into ordered sections of key and value entries when constructed,
 * and separately parses pipe-separated layout strings into enum definitions. Sections and entries
 * keep file order, and lookups scan them in that order, returning the first match. If the file
 * cannot be opened, the object has no sections.
 */
package RalraVio.Base;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class IniFile {
	
	public static class IniSection{
		public String name;
		Vector entries = new Vector(); 
		public IniSection(){
			
		}
		public IniSection(String name){
			this.name= name;
		}
		/**
		 * Keys match exactly and are case-sensitive; with duplicate keys, the first one wins; null
		 * means the key is absent.
		 */
		public String getValue(String key) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				IniEntry e = (IniEntry) it.next();
				if (e.key.equals(key))
					return e.value;
			}
			return null;
		}
		public void addEntry(String key, String value) {
			entries.add(new IniEntry(key,value));
		}
		public int getEntryCount() {
			return entries.size();
		}
		public IniEntry getEntry(int index) {
			return (IniEntry) entries.get(index);
		}
	}

	public static class IniEntry{
		public IniEntry() {
		}
		public IniEntry(String key,String value){
			this.key = key;
			this.value = value;
		}
		public String key;
		public String value;
	}

	private Vector sections = new Vector();
	
	public IniFile(String fName){
		loadFile(fName);
	}
	/**
	 * str must be non-empty and each id must parse as an int. For example, "A1|Red|2|Blue" gives
	 * type 0 and the pairs (1,Red) and (2,Blue). Text after the last pair that holds no "|" ends
	 * parsing. Any other first letter returns null.
	 */
	public static EnumRegistry.EnumDefinition parseLayout(String str) {
		
		String key = null;
		if ((str.charAt(0) == 'A') || str.charAt(0) == 'D') {
			char type = str.charAt(0);
			String rest = str.substring(1);
			if (rest == null)
				return null;
			EnumRegistry.EnumDefinition def = new EnumRegistry.EnumDefinition();
			// 'A' layouts get type 0, 'D' layouts type 1
			if (type == 'A')
				def.type = 0;
			else
				def.type = 1;
			while (rest != null) {
				int v = rest.indexOf("|");
				if (v != -1){
					int id = Integer.parseInt(rest.substring(0, v).trim());
					int v2 = rest.indexOf("|", v+1);
					if (v2 != -1){
						key = rest.substring(v+1, v2).trim();
						rest = rest.substring(v2+1).trim();
					}else{
						key = rest.substring(v+1).trim();
						rest = null;
					}
					def.addEntry(key, "", key, id);
				}else{
					rest = null;
				}
			}
			return def;
		}
		return null;
	}
	public int getSectionCount() {
		return sections.size();
	}
	public IniSection getSection(int index) {
		return (IniSection) sections.get(index);
	}
	/**
	 * Duplicate section names stay separate sections, and only the first one is found by name.
	 */
	public IniSection findSection(String name) {
		for (Iterator it = sections.iterator(); it.hasNext();) {
			IniSection sec = (IniSection) it.next();
			if (sec.name.equals(name))
				return sec;
		}
		return null;
	}
	/**
	 * Trimmed blank lines and lines that start with # or ; are skipped. Key lines split at the
	 * first '=', or at '＝' when there is none. Lines seen before any section, or with an empty
	 * key, are dropped. An IOException stops reading and keeps what was already parsed.
	 */
	private void loadFile(String fileName){
		String line;
		IniSection activeSection = null;
		FileReader fidf = null;
		BufferedReader fid = null;
		try{
			fidf = new FileReader(fileName);
		    fid = new BufferedReader(fidf);
		    line = null;
		}catch(FileNotFoundException e){
			return;
		}
		try{
			line = fid.readLine();
		    while(line!=null){
		    	line = line.trim();
		    	if (line.length() > 0) {
		    		if (line.indexOf('#') == 0 || line.indexOf(';') == 0){
		    			line = fid.readLine();
		    			continue;
		    		}
		    		int v1 = line.indexOf('[');
		    		int v2 = line.indexOf(']');
		    		// Any line holding both brackets is taken as a header, e.g. "k=[x]" opens
		    		// section "x".
		    		if (v1 != -1 && v2 != -1) { // section
		    			String sectionName = line.substring(v1 + 1, v2).trim();
		    			line = fid.readLine();
		    			IniSection section = new IniSection(sectionName);
		    			sections.add(section);
		    			activeSection = section;
		    			continue;
		    		} else {
		    			int eq = line.indexOf('=');
		    			if (eq == -1) 	// this trick is to make it also usable for chinese
		    				eq = line.indexOf('＝');
		    			if (eq > 0 && activeSection != null){
		    				String key = line.substring(0, eq).trim();
		    				String val =  line.substring(eq + 1).trim();
		    				activeSection.addEntry(key, val);
		    			}
		    		}
		    	}
		        line = fid.readLine();
		      }
		    }catch(IOException e){
		    }
		    
		    try{
		    	fidf.close();
		    }catch(IOException e){
		    	
		    }
	}
	
}
