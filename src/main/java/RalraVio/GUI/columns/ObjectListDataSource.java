/*
 * Data source backed by an ObjectCollection in which each object is one row. The collection
 * belongs to this instance and the field is never reassigned; copies and property writes fill it
 * through copyFrom, and Save and Load hand persistence to the collection.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.World.ObjectCollection;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

//直接存放一个对象列表的数据源，每一行是一个对象
public class ObjectListDataSource extends DataSource {
    ObjectCollection objects=new ObjectCollection();
    public ObjectListDataSource() {super("OBJLIST");}

    @Override
    public int getRowCount()
    {
        return objects.size();
    }
    @Override
    public Object getValue(int x, int y)
    {
        // The column index y is ignored, so every column of a row receives the whole object and
        // the column's renderer decides how to show it.
        if (x>=objects.size())return null;//x表示objs的Index
        return objects.getObjAt(x);
    }

    @Override
    public boolean Copy(Object source, boolean copyPartner) {
        ObjectListDataSource temp=(ObjectListDataSource)source;
        objects.copyFrom(temp.objects,true);
        return true;
    }

    @Override
    public Object Clone(boolean clonePartner) {
        ObjectListDataSource result=new ObjectListDataSource();
        result.Copy(this,true);
        return result;
    }

    @Override
    public void Save(XArchive archive) {
        objects.saveObjs(archive);
    }

    @Override
    public void Load(XArchive archive) {
        objects.loadObjs(archive);
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj proptbl) {
        proptbl.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
                RM.gs("对象集合"), MyResourceManager.ObjList);
        return true;
    }

    @Override
    public Object getProp(String pcat, String pname) {
        // The live collection is returned, not a copy, so an editor works on this source's objects
        // directly.
        if (pname.equals(RM.gs("对象集合")))
            return objects;
        return null;
    }

    @Override
    public boolean dispatchProps(String pcat, String pname, Object pvalue) {
        if (pname.equals(RM.gs("对象集合"))) {
            // copyFrom fills the existing collection from pvalue, so the object returned by
            // getProp stays the same instance.
            objects.copyFrom(pvalue,true);
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String pname) {
        return null;
    }
}
