/*
 * Abstract base for world objects that carry a property definition, a type name and a map of
 * integer properties keyed by name. Subclasses must implement matchAt, which ObjectContainer's
 * lookups call, and may override the accessors for flags, groups, slots, rules and items, whose
 * defaults report zero or null.
 */
package RalraVio.World.model.core;

import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.UnitProperty;

import java.util.HashMap;

public abstract class ConfigurableObject extends JWorldObj{
	protected PropertyDef def;
	protected String typeName="";
	/**
	 * Values are boxed Integers stored by setProp; setting a name again replaces its earlier
	 * value.
	 */
	protected HashMap props=new HashMap();
	
	public ConfigurableObject(){
		super();
	}
	public ConfigurableObject(PropertyDef def){
		super();
		this.def=def;
	}
	
    @Override
    public JWorldObj duplicate(String typeName, int parentId) {
        return null;
    }
    @Override
    public Object Clone(boolean b) {
        return null;
    }
    @Override
    public PropertyValue getPropValueByIndex(int nIndex) {
        return null;
    }

	
	public void setProp(String name,int value){
		props.put(name,Integer.valueOf(value));
	}
	
    /**
     * method getProp
     *  
     * @param prop - which prop to get; def.key yields the parent id
     * @return int result, 0 if the prop is not set
     */
    public int getProp2(String prop) {
	    int result = 0;
	    // def must be set, as by the one-argument constructor; with def null this line throws
	    // NullPointerException.
	    if(prop.equals(def.key)) return this.GetParentID();
	    Integer in = (Integer)props.get(prop);
	    if(in==null)
	        result = 0;
	    else
	        result = in.intValue();
	    return result;
    }
    
	public String getTypeName(){
		return typeName;
	}
	
	public PropertyDef getDef(){
		return def;
	}
	/**
	 * Reads and writes the inherited objKey's global id; ObjectContainer.getObject compares its
	 * parentKey against this value.
	 */
	public void setObjKey(int key){
	    this.objKey.setGlobalId(key);
	}
	
	public int getObjKey(){
	    return this.objKey.getGlobalId();
	}
	
	@Override
	public String toString(){
	    return this.GetRealObName();
	}
	
	public abstract Object matchAt(int type, int id32);
    
	public int getFlagCount(){
		return 0;
	}
	public UnitProperty[] getGroups(){
		return null;
	}
	public int getGroupCount(){
		return 0;
	}
	public ControlProperty[] getSlots(){
		return null;
	}
	
	public int getSlotCount(){
		return 0;
	}
	
	public FlagProperty[] getRules(){
		return null;
	}
	
	public int getRuleCount(){
		return 0;
	}
		
	/**
	 * Returns null here, which ConfigPanel shows as an empty table.
	 */
	public PinProperty[] getItems(){
		return null;
	}

}
