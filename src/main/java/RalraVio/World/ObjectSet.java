/*
 * Holds the objects of one type keyed by each object's ObjectKey, together with the object that
 * owns the set. Adding an object whose key is already present replaces the earlier entry. toString
 * needs WorldManager2 to know typeId, since it reads that type's name.
 */
package RalraVio.World;

import com.zalnovia.toolkits.utils.RM;

import java.util.Collection;
import java.util.HashMap;

/**
 * ObjectSet --
 * 可以指定owner，
 * 可以根据key取出对象
 */
public class ObjectSet {
    public int typeId;
    JWorldObj owner = null;

    private HashMap objects = new HashMap();

    public ObjectSet(JWorldObj owner, int typeid) {
        this.typeId = typeid;
        this.owner = owner;
    }

    @Override
    public String toString() {
        return WorldManager2.getInstance().getTypeInfo(typeId).typeName + RM.gs("集合");
    }

    public void add(JWorldObj obj) {
        objects.put(obj.GetKey(), obj);
    }

    public void remove(ObjectKey key) {
        objects.remove(key);
    }

    public JWorldObj get(ObjectKey key) {
        return (JWorldObj) objects.get(key);
    }

    public int size() {
        return objects.size();
    }

    public Collection values() {
        return objects.values();
    }

    public JWorldObj getOwner() {
        return owner;
    }

}
