/*
 * Registry of object type prototypes keyed by integer id, created on first getInstance with three
 * quantity types at ids 1001 to 1003. Lookups by id or class name return the prototype's clone()
 * result instead of the stored instance. The registered class names also serve as a string
 * enumeration with a leading None entry.
 */
package RalraVio.World;

import RalraVio.Base.XProperty;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.World.quantity.ElectricQuantity;
import RalraVio.i18n.MyResourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 类型定义的注册表（单例），按ID登记类型，并作为字符串枚举提供类型名称列表
 */
public final class TypeRegistry implements RalraVio.Base.PropConstraint.Callbacks.StringEnumProvider {

    private static TypeRegistry instance=null;
    private HashMap types = new HashMap();

    private TypeRegistry(){
        this.registerType(1001,new AnalogQuantity());
        registerType(1002,new DigitalQuantity());
        registerType(1003,new ElectricQuantity());
    }

    public static TypeRegistry getInstance(){
        if(instance==null)
            instance = new TypeRegistry();
        return instance;
    }


    public void registerType(int id,AbstractWorldObj obj){
        // The id is boxed to an Integer, matching the Integer.valueOf lookup in getTypeById.
        // Registering an id again replaces the earlier prototype.
        types.put(id,obj);
    }

    /**
     * 返回所有已注册类型的名称
     * @return
     */
    public Vector getTypeNames(){
        // The order of names follows HashMap iteration, not id order.
        Collection childTypes = types.values();
        Vector names = new Vector();
        for ( Iterator iterator = childTypes.iterator(); iterator.hasNext();) {
            AbstractWorldObj subtype = (AbstractWorldObj) iterator.next();
            names.add(subtype.getClassName());
        }
        return names;
    }
    public AbstractWorldObj findTypeByName(String name){
        Collection ctypes = types.values();
        // Linear search that returns a clone of the first prototype in map order whose class name
        // matches, or null when none matches.
        for (Iterator iterator = ctypes.iterator(); iterator.hasNext(); ) {
            AbstractWorldObj type = (AbstractWorldObj) iterator.next();
            if(type.getClassName().equals(name)) {
                return type.clone();
            }
        }
        return null;
    }

    public AbstractWorldObj getTypeById(int id){
        AbstractWorldObj type = (AbstractWorldObj) types.get(Integer.valueOf(id));
        if(type!=null) return type.clone();
        else return null;
    }


    public Vector getStringEnum(String PropertyName,XProperty ptr){
        // PropertyName and ptr are ignored. getTypeNames builds a fresh Vector on every call, so
        // inserting None at index 0 does not alter the registry.
        Vector v =getTypeNames();
        v.add(0,MyResourceManager.None);
        return v;
    }

}
