/*
 * Keeps an ordered list of world objects that can be counted, searched, indexed and copied. Copies
 * share the same object instances. For persistence it writes only each object's key. On load it
 * resolves those keys through the WorldManager2 singleton, so that manager must already hold the
 * objects.
 */
package RalraVio.World;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ObjectCollection {

    private ArrayList items = new ArrayList();

    @Override

    public String toString() {
        return RM.gs("集合包含")+String.valueOf(items.size())+RM.gs("个对象");
    }

    public boolean containsObj(JWorldObj obj){
        return items.contains(obj);
    }

    public void addObj(JWorldObj obj){
        items.add(obj);
    }

    public void removeAt(int index){
        items.remove(index);
    }

    public void clear(){
        items.clear();
    }

    public int size(){
        return items.size();
    }

    public JWorldObj getObjAt(int idx){
        return (JWorldObj) items.get(idx);
    }

    /**
     * Clears this list, then appends the source's elements in order, so both collections refer to
     * the same objects. A non-ObjectCollection argument fails the cast with ClassCastException.
     */
    public boolean copyFrom(Object obj, boolean bClone) {
        ObjectCollection o = (ObjectCollection)obj;
        items.clear();
        for (Iterator iterator = o.items.iterator(); iterator.hasNext(); ) {
            JWorldObj e = (JWorldObj)iterator.next();
            items.add(e);
        }
        return true;
    }

    public Object cloneCollection(boolean bClone) {
        ObjectCollection o = new ObjectCollection();
        o.copyFrom(this,true);
        return o;
    }

    public void saveObjs(XArchive outArchvie) {
        try {
            // 只保存对象的键，读取时按键重新查找对象
            outArchvie.writeInt(items.size());
            for (int i = 0; i < items.size(); i++) {
                JWorldObj obj = (JWorldObj) items.get(i);
                obj.GetKey().save(outArchvie);
            }
        } catch (IOException e) {
        }
    }

    public void loadObjs(XArchive inArchive){
        try {
            int n = inArchive.readInt();
            for (int i = 0; i < n; i++) {
                ObjectKey key = new ObjectKey();
                key.load(inArchive);
                JWorldObj obj = WorldManager2.getInstance().findObjectByKey(key);
                // A key the manager cannot resolve is dropped, so the loaded size can be below the
                // saved count. Loaded objects are appended to any items already present.
                if(obj!=null) items.add(obj);
            }
        } catch (IOException e) {
        }
    }

}
