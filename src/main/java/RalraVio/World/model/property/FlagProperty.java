/*
 * Record of a flag point that lists five rows in the property table but answers reads for only
 * three of them. None of the rows can be written, and the ordinal and alias fields do not appear
 * in the table.
 */
package RalraVio.World.model.property;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.ObjectKey;
import RalraVio.i18n.MyResourceManager;

public final class FlagProperty implements XProperty {
    public String name;// 名字
    public String desc;// 描述
    public int id32;// ID
    /**
     * ordinal and alias are not registered in getPropTbl, so the table never shows them.
     */
    public int ordinal;
    public String alias;
    public int flag;
    public ObjectKey device;// 关联对象
    public boolean dirty = false;

    @Override
    public String toString() {
        return name + "[" + desc + "]";
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        tbl.addProp("", "ID32", "Integer");
        tbl.addProp("", MyResourceManager.Name, "String");
        tbl.addProp("", MyResourceManager.Desc, "String");
        tbl.addProp("", MyResourceManager.Flag, "DIFlag");
        tbl.addProp("", MyResourceManager.ConfigTo, "Device");
        return true;
    }

    @Override
    public Object getProp(String category, String elementName) {
        // The Flag and ConfigTo rows fall through to null here, even though flag and device fields
        // exist.
        if (elementName.equals("ID32")) {
            return this.id32;
        }
        if (elementName.equals(MyResourceManager.Name)) {
            return this.name;
        }
        if (elementName.equals(MyResourceManager.Desc)) {
            return this.desc;
        } else {
            return null;
        }
    }

    @Override
    public boolean dispatchProps(String category, String elementName, Object m) {
        return false;
    }

    @Override
    public Object getPropConstraintPara(String elementName) {
        return null;
    }
}
