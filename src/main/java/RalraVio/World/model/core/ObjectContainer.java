/*
 * Abstract holder for a root description, a main property table named at construction, a list of
 * further tables and a list of ConfigurableObjects. Every lookup scans its list in insertion order
 * and returns the first match, or null. Subclasses supply refresh, findCells and the findAt
 * position lookup; root stays null unless a subclass sets it.
 */
package RalraVio.World.model.core;

import RalraVio.World.model.ObjectLocator;
import RalraVio.World.model.property.ChoiceSet;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ObjectContainer implements ObjectLocator{
	 protected ObjectInfo root=null;
	 protected PropertyTable2 table;
	 protected ArrayList tables=new ArrayList();
	 /**
	  * Every element must be a ConfigurableObject, since each lookup casts it without checking.
	  */
	 protected ArrayList objects=new ArrayList();
	 
	 public ObjectContainer(String name){
	     this.table=new PropertyTable2(name);
	 }
	 
	 public abstract void refresh();
	 public abstract int[] findCells(int type, ChoiceSet set);
	 
	 public ObjectInfo getRoot(){
	     return root;
	 }
	 
	public String getName(){
        return table.getName();
    }
	
    /**
     * Searches only the tables list, not the main table made in the constructor.
     */
    public PropertyTable2 getTableByName(String name){
        for(Iterator it=tables.iterator();it.hasNext();){
            PropertyTable2 t=(PropertyTable2)it.next();
            if(t.getName().equals(name)) return t;
        }
        return null;
    }
    
    public PropertyTable2 getTable2(){
        return table;
    }
	
    public Object findObject(int type, int id32){
        for(Iterator it=objects.iterator();it.hasNext();){
             ConfigurableObject o=(ConfigurableObject)it.next();
             Object obj=o.matchAt(type, id32);
             if(obj!=null) return obj; 
        }
        return null;
    }
    
    /**
     * Same scan as findObject, but returns the object whose matchAt answered rather than the
     * answer itself.
     */
    public ConfigurableObject findObjectEntry(int type, int id32){
        for(Iterator it=objects.iterator();it.hasNext();){
            ConfigurableObject o=(ConfigurableObject)it.next();
            Object obj=o.matchAt(type, id32);
            if(obj!=null) return o; 
       }
       return null;
    }
    
    /**
     * Gives the same result as findObject.
     */
    public Object findValueAt(int type, int id32){
        for(Iterator it=objects.iterator();it.hasNext();){
         ConfigurableObject o=(ConfigurableObject)it.next();
         Object obj=o.matchAt(type,id32);
         if(obj!=null) return obj;      	
       }
       return null;
    }
    
    /**
     * Needs every object to have a non-null def; name is compared with def.name and parentKey with
     * getObjKey.
     */
    public ConfigurableObject getObject(String name, int parentKey){
        for(Iterator it=objects.iterator();it.hasNext();){
            ConfigurableObject o=(ConfigurableObject)it.next();
            if(o.getDef().name.equals(name) && parentKey==o.getObjKey()) return o;  
      }
      return null;      	
    }
    
    /**
     * Returns a new list, empty when nothing matches.
     */
    public ArrayList getObjectsByType(String name){
        ArrayList r=new ArrayList();
        for(Iterator it=objects.iterator();it.hasNext();){
         ConfigurableObject o=(ConfigurableObject)it.next();
         if(o.getDef().name.equals(name))
             r.add(o);      	
       }
       return r;      	
     }
    
     //子类需重载以支持此功能
     public void configUnsupported(int type, int id32) {
        // Only prints a notice and changes nothing.
        System.out.println(RM.gs("如果要支持此功能，需要重载configYK"));
     }
    
     public void submitUnsupported(Object obj){
    	 System.out.println(RM.gs("如果要支持此功能，需要重载submitObj"));
     }
}
