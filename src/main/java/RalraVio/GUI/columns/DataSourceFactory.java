/*
 * Shared factory, created on first use, that builds a DataSource from a type string and supplies
 * the list of type choices shown in a property editor.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.Vector;

//数据源工厂
public class DataSourceFactory implements PropConstraint.Callbacks.StringEnumProvider {
    private static DataSourceFactory _inst;
    public static DataSourceFactory getInstance() {
        if (_inst == null) {
            _inst = new DataSourceFactory();
        }
        return _inst;
    }
    /**
     * Only "TEXT" and "OBJLIST" produce a source; any other string returns null, so callers must
     * check the result.
     */
    public DataSource createDataSource(String type) {
        DataSource result = null;
        if (type.equals("TEXT")) {
            result = new TextDataSource();
        } else if (type.equals("OBJLIST")) {
            result = new ObjectListDataSource();
        }
        return result;
    }
    @Override
    public Vector getStringEnum(String propname, XProperty obj) {//从上面的原型继承过来
        Vector result=new Vector();

        // The None entry comes first so the editor can offer no data source; createDataSource has
        // no branch for it.
        result.add(MyResourceManager.None);
        result.add("TEXT");
        result.add("OBJLIST");

        return result;
    }
}
