/*
 * Minimal record with a name, a description and an ID. The property table lists five rows, but
 * only ID32, Name and Desc have fields behind them. Nothing can be written back.
 */
package RalraVio.World.model.property;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

public final class SimpleProperty implements XProperty {
    public String name;// 名字
    public String desc;// 描述
    public int id32;// ID

    @Override
    public String toString() {
        return name + "[" + desc + "]";
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // The Flag and ConfigTo rows have no backing field, so getProp returns null for them.
        tbl.addProp("", "ID32", "Integer");
        tbl.addProp("", MyResourceManager.Name, "String");
        tbl.addProp("", MyResourceManager.Desc, "String");
        tbl.addProp("", MyResourceManager.Flag, "AIFlag");
        tbl.addProp("", MyResourceManager.ConfigTo, "Device");
        return true;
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
