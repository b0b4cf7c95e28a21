/*
 * Keeps a named, ordered list of property definitions and looks them up by a linear scan in
 * insertion order.
 */
package RalraVio.World.model.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class PropertyTable2{
    String name;
	private ArrayList entries=new ArrayList();
	
    public PropertyTable2(String name){
        this.name=name;
    }
	
	/**
	 * Returns the first entry whose key is ROOT with kind TYPE_BYTE, or null.
	 */
	public PropertyDef getRootEntry(){
		for(Iterator i=entries.iterator();i.hasNext();){
			PropertyDef e=(PropertyDef)i.next();
			if(e.key.equals("ROOT") && e.kind==PropertyDef.TYPE_BYTE) return e;
		}
		return null;
	}
	
	public void addEntry(PropertyDef e){
		entries.add(e);
	}
	
	/**
	 * Returns a new list, possibly empty, of every ROOT entry with kind TYPE_CHAR.
	 */
	public ArrayList getTopEntries(){
		ArrayList r=new ArrayList();
		for(Iterator i=entries.iterator();i.hasNext();){
			PropertyDef e=(PropertyDef)i.next();
			if(e.key.equals("ROOT") && e.kind==PropertyDef.TYPE_CHAR) r.add(e);
		}
		return r;
	}
	
	/**
	 * When names repeat, the first entry wins; null if none matches.
	 */
	public PropertyDef getEntry(String name){
		for(Iterator i=entries.iterator();i.hasNext();){
			PropertyDef e=(PropertyDef)i.next();
			if(e.name.equals(name)) return e;
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when nothing matches. A key match adds the name once and
	 * skips that entry's aliases; otherwise each equal alias adds the name again, so aliases
	 * {"A","A"} with key "A" give the name twice.
	 */
	public ArrayList getNamesOf(String key){
		ArrayList r=null;
		for(Iterator i=entries.iterator();i.hasNext();){
			PropertyDef e=(PropertyDef)i.next();
			if(e.key.equals(key)){
				if(r==null) r=new ArrayList();
				r.add(e.name);
				continue;
			}
			//别名也参与匹配
			if(e.aliases!=null)
				for(String a: e.aliases){
					if(a.equals(key)){
						if(r==null) r=new ArrayList();
						r.add(e.name);						
					}
				}
		}
		return r;
	}
	
	public String getName(){
	    return name;
	}
	
	public void setName(String name){
	    this.name=name;
	}
}
