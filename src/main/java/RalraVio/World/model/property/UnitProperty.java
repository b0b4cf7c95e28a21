/*
 * Record of a measured point with a unit string, shown in the property table through seven rows.
 * getProp answers each row from its field, and only Type can be written back. The unit row's name
 * comes from RM.gs at call time rather than from MyResourceManager.
 */
package RalraVio.World.model.property;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.ObjectKey;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public final class UnitProperty implements XProperty {
    public String name;// 名字
    public String desc;// 描述
    public int id32;// ID
    public int type;// 类型
    /**
     * Shown under the row named by RM.gs on the same literal as the comment; getProp returns it as
     * given, possibly null.
     */
    public String unit;// 单位
    public int flag;// 标志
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
        tbl.addProp("", MyResourceManager.Type, "Integer");
        // The unit row key is built by the same RM.gs call here and in getProp, so the row
        // resolves only if both calls return equal strings.
        tbl.addProp("", RM.gs("单位"), "AIUnit");
        tbl.addProp("", MyResourceManager.Flag, "AIFlag");
        tbl.addProp("", MyResourceManager.ConfigTo, "Device");
        return true;
    }

    @Override
    public Object getProp(String category, String elementName) {
        // Rows are tested in order, and the first matching name wins. Each call to this method
        // also calls RM.gs again for the unit row.
        if (elementName.equals("ID32")) {
            return this.id32;
        }
        if (elementName.equals(MyResourceManager.Name)) {
            return this.name;
        }
        if (elementName.equals(MyResourceManager.Desc)) {
            return this.desc;
        }
        if (elementName.equals(MyResourceManager.Type)) {
            return this.type;
        }
        if (elementName.equals(RM.gs("单位"))) {
            return this.unit;
        }
        if (elementName.equals(MyResourceManager.Flag)) {
            return this.flag;
        }
        if (elementName.equals(MyResourceManager.ConfigTo)) {
            return this.device;
        } else {
            return null;
        }
    }

    @Override
    public boolean dispatchProps(String category, String elementName, Object m) {
        // m must be a non-null Integer or the cast or unboxing throws. Unit, flag and the other
        // rows return false and are not written.
        if (elementName.equals(MyResourceManager.Type)) {
            this.type = (Integer) m;
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String elementName) {
        return null;
    }
}
