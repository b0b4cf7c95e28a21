/*
 * Holds the name, type and constraint strings of a property and exposes them through the XProperty
 * property-table protocol. getPropTbl lists three rows under MyResourceManager labels. getProp
 * reads a value back by its label and dispatchProps writes it, so all three methods must use the
 * same label constants. clone copies the three strings into a new entry.
 */
package RalraVio.Base;

import RalraVio.i18n.MyResourceManager;

public final class PropertyEntry implements XProperty {
    public String name = "";
    public String type = "";
    public String constraint = "";

    public PropertyEntry() {}
    public PropertyEntry(String name, String type, String constraint) {
        this.name = name;
        this.type = type;
        this.constraint = constraint;
    }

    @Override
    public PropertyEntry clone() {
        return new PropertyEntry(name, type, constraint);
    }


    @Override
    public boolean getPropTbl(PropertiesTblObj tobj) {
        tobj.addProp("", MyResourceManager.PropertyX_Name, "String");
        tobj.addProp("", MyResourceManager.PropertyX_Type, MyResourceManager.PropertyX_MappedType);
        tobj.addProp("", MyResourceManager.PropertyX_Constraint, "String");

        return true;
    }

    @Override
    public Object getProp(String objName, String propName) {
        if (propName.equals(MyResourceManager.PropertyX_Name)) {
            return name;
        }

        if (propName.equals(MyResourceManager.PropertyX_Type)) {
            return type;
        }

        if (propName.equals(MyResourceManager.PropertyX_Constraint)) {
            return constraint;
        }

        // Labels other than the three give null, and objName is never consulted.
        return null;
    }

    @Override
    public boolean dispatchProps(String obj, String key, Object val) {
        if (key.equals(MyResourceManager.PropertyX_Name)) {
            name = val.toString();
        } else if (key.equals(MyResourceManager.PropertyX_Type)) {
            type = val.toString();
        } else if (key.equals(MyResourceManager.PropertyX_Constraint)) {
            // The constraint is stored only when PropConstraint.parse accepts it. Otherwise the old
            // value stays, so an empty string cannot clear it.
            PropConstraint expr = PropConstraint.parse(val.toString());
            if (expr != null) {
                this.constraint = val.toString();
            }
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String key) {
        return null;
    }

    public PropConstraint getExpr() {
        return null;
    }

}
