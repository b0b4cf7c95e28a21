/*
 * Plain record of a control point's fields, shown in a property table by localized names.
 * getPropTbl registers seven rows, each with an editor type tag. getProp maps each row name back
 * to its field, and dispatchProps lets only the Type row be written.
 */
package RalraVio.World.model.property;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.ObjectKey;
import RalraVio.i18n.MyResourceManager;

public final class ControlProperty implements XProperty {
    public String name;// 名字
    public String desc;// 描述
    public int id32;// ID
    public int type;// 类型
    public ObjectKey device;// 关联对象
    public int controlPoint;// 遥控点号
    public int flag;// 标志
    /**
     * Not read or set anywhere in this class.
     */
    public boolean dirty = false;

    @Override
    public String toString() {
        return name + "[" + desc + "]";
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // The row names must match the strings tested in getProp and dispatchProps, so renaming a
        // key means changing all three methods. This version returns false, while FlagProperty,
        // SimpleProperty and UnitProperty return true.
        tbl.addProp("", "ID32", "Integer");
        tbl.addProp("", MyResourceManager.Name, "String");
        tbl.addProp("", MyResourceManager.Desc, "String");
        tbl.addProp("", MyResourceManager.Type, "Integer");
        tbl.addProp("", MyResourceManager.RControlPoint, "YKPoint");
        tbl.addProp("", MyResourceManager.Flag, "DIFlag");
        tbl.addProp("", MyResourceManager.ConfigTo, "Device");
        return false;
    }

    @Override
    public Object getProp(String category, String elementName) {
        // elementName must be non-null because equals is called on it. Int fields come back boxed
        // as Integer, and unknown names give null.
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
        if (elementName.equals(MyResourceManager.RControlPoint)) {
            return this.controlPoint;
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
        // m must be an Integer: any other type throws ClassCastException, and null throws on
        // unboxing. Every other name returns false and changes nothing.
        if (elementName.equals(MyResourceManager.Type)) {
            this.type = (Integer) m;
            return true;
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String elementName) {
        // No row has constraint parameters.
        return null;
    }
}
