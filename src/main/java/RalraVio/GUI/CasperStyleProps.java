/*
 * Holds the editable settings of a line-style object and exposes them to a property table through
 * getPropTbl, getProp and dispatchProps, which all key rows by the same property-name strings.
 * Copy and Clone duplicate all six fields. save and load stream the same six fields in a fixed
 * order through an XArchive, so the two methods must change together.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public final class CasperStyleProps implements XProperty, IXClone {
    public boolean hvConstraint = true;
    public boolean twoPointLine = false;
    private String name = "";
    private int topoType;
    private int objType = 0;
    private String classStyle = "";

    public void setName(String s) {
        name = s;
    }

    public String getName() {
        return name;
    }

    public int getObjType() {
        return objType;
    }

    public int getTopoType() {
        return topoType;
    }

    public String getClassStyle() {
        return classStyle;
    }


    @Override
    public boolean Copy(Object t, boolean DeepCopy) {
        // The argument must be a CasperStyleProps, or the cast throws ClassCastException; the
        // DeepCopy flag is not read because every field is a primitive or an immutable String.
        CasperStyleProps x = (CasperStyleProps) t;
        objType = x.objType;
        classStyle = x.classStyle;
        hvConstraint = x.hvConstraint;
        topoType = x.topoType;
        twoPointLine = x.twoPointLine;
        name = x.name;
        return true;
    }

    @Override
    public Object Clone(boolean DeepCopy) {
        // Fills a fresh instance through Copy, so any field added to Copy is cloned automatically.
        CasperStyleProps t = new CasperStyleProps();
        t.Copy(this, true);
        return t;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj t) {
        // All six rows share one category key built by concatenating LineCasper and PropertyX; the
        // third argument is the editor type name for the row.
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, MyResourceManager.Name,
                "String");
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, MyResourceManager.CasperAsoObject,
                MyResourceManager.ObjType);
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, "ClassStyle",
                "ClassStyle");
        // The row key is Topo+Type, the same concatenation getProp and dispatchProps test for,
        // while its editor type adds the LineCasper prefix.
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, MyResourceManager.Topo + MyResourceManager.Type,
                MyResourceManager.LineCasper + MyResourceManager.Topo + MyResourceManager.Type);
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, GUIGlossary.HVConstraint,
                "Boolean");
        t.addProp(MyResourceManager.LineCasper + MyResourceManager.PropertyX, GUIGlossary.TwoPointLine,
                "Boolean");

        // Returns false after adding the rows; LineDef.getPropTbl returns true in the matching
        // place.
        return false;
    }

    @Override
    public Object getProp(String cat, String prop) {

        // Only prop is compared; cat is ignored. Primitive fields come back autoboxed as Integer
        // or Boolean, and an unknown key yields null.
        if (prop.equals(MyResourceManager.Topo + MyResourceManager.Type)) {
            return topoType;
        }
        if (prop.equals(GUIGlossary.HVConstraint)) {
            return hvConstraint;
        }
        if (prop.equals(GUIGlossary.TwoPointLine)) {
            return twoPointLine;
        }
        if (prop.equals(MyResourceManager.CasperAsoObject)) {
            return objType;
        }
        if (prop.equals("ClassStyle")) {
            return classStyle;
        }
        if (prop.equals(MyResourceManager.Name)) {
            return name;
        }


        return null;
    }

    @Override
    public boolean dispatchProps(String cat, String prop, Object value) {
        if (prop.equals(MyResourceManager.Topo + MyResourceManager.Type)) {
            // value must be an Integer here and for CasperAsoObject, and a Boolean for the two
            // flags, or the cast throws; an unmatched key returns false and changes nothing.
            topoType = ((Integer) value).intValue();
            return true;
        }
        if (prop.equals(GUIGlossary.HVConstraint)) {
            hvConstraint = ((Boolean) value).booleanValue();
            return true;
        }
        if (prop.equals(GUIGlossary.TwoPointLine)) {
            twoPointLine = ((Boolean) value).booleanValue();
            return true;
        }
        if (prop.equals(MyResourceManager.CasperAsoObject)) {
            objType = ((Integer) value).intValue();
            return true;
        }
        if (prop.equals("ClassStyle")) {
            classStyle = value.toString();
            return true;
        }
        if (prop.equals(MyResourceManager.Name)) {
            name = value.toString();
            return true;
        }

        return false;
    }

    public Object getPropConstraintPara(String s) {
        return null;
    }

    /**
     * The write order must match load field for field. version and state are not read. Returns
     * false when a write fails partway.
     */
    public boolean save(XArchive xout, int version, int state) {
        try {
            xout.writeString(name);
            xout.writeInt(objType);
            xout.writeString(classStyle);
            xout.writeInt(topoType);
            xout.writeBoolean(hvConstraint);
            xout.writeBoolean(twoPointLine);

        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    /**
     * Reads in exactly the order save writes. If a read throws partway, fields read before the
     * failure keep their new values, later fields keep their old ones, and true is still returned.
     */
    public boolean load(XArchive xout, int version, int state) {
        try {
            name = xout.readString();
            objType = xout.readInt();
            classStyle = xout.readString();
            topoType = xout.readInt();
            hvConstraint = xout.readBoolean();
            twoPointLine = xout.readBoolean();
        } catch (IOException ex) {
        }

        return true;
    }

}
