/*
 * Record of a pin: six property-table rows mapped to fields, with only Type writable. Its layout
 * matches ControlProperty except that it has a RetYX row where ControlProperty has a control point
 * row, and it has no Flag row.
 */
package RalraVio.World.model.property;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.ObjectKey;
import RalraVio.i18n.MyResourceManager;

public final class PinProperty implements XProperty {
    public String name;// 名字
    public String desc;// 描述
    public int id32;// ID
    public int type;// 类型
    public ObjectKey device;// 关联对象
    /**
     * Shown under the RetYX row with the YXPoint editor tag and returned boxed by getProp.
     */
    public int retYX;
    public boolean dirty = false;

    @Override
    public String toString() {
        return name + "[" + desc + "]";
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // Returns false, as ControlProperty does; getProp answers every row registered here.
        tbl.addProp("", "ID32", "Integer");
        tbl.addProp("", MyResourceManager.Name, "String");
        tbl.addProp("", MyResourceManager.Desc, "String");
        tbl.addProp("", MyResourceManager.Type, "Integer");
        tbl.addProp("", MyResourceManager.RetYX, "YXPoint");
        tbl.addProp("", MyResourceManager.ConfigTo, "Device");
        return false;
    }

    @Override
    public Object getProp(String category, String elementName) {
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
        if (elementName.equals(MyResourceManager.RetYX)) {
            return this.retYX;
        }
        if (elementName.equals(MyResourceManager.ConfigTo)) {
            return this.device;
        } else {
            return null;
        }
    }

    @Override
    public boolean dispatchProps(String category, String elementName, Object m) {
        // Only Type is written, and m must be a non-null Integer or the cast or unboxing throws.
        // Other names return false.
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
