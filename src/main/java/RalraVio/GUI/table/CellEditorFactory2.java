/*
 * Chooses a table cell editor for a column, first from its renderer type name and then from the
 * property its expression names on an object type. Two renderer names looked up through RM.gs get
 * a check box editor, "ActionButton" gets an ActionButtonEditor, and otherwise the property's
 * constraint picks between a choice list and a flags editor. A null result leaves the column's
 * editor unset. editorCache is only read here; an entry stored under "typeName.expr" is returned
 * before any other check.
 */
package RalraVio.GUI.table;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.World.ObjectType;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

public final class CellEditorFactory2 {
    public static HashMap editorCache = new HashMap();

    /**
     * Returns the exponent when value is an exact power of two, else -1. Example: 8 runs r through
     * 1, 2, 4, 8 and gives 3, while 6 stops at r=8 and gives -1. A value of 1 gives 0, and zero or
     * a negative gives -1.
     */
    private static int log2(int value) {
        int r = 1;
        int s = 0;
        while (r < value) {
            r *= 2;
            s++;
        }
        if (r == value)
            return s;
        else
            return -1;
    }

    /**
     * @param ot   如果 NOT NULL, 则先查找缓存的Editor
     * @param expr Expression
     * @param type Renderer Type
     */
    public static TableCellEditor createEditor(ObjectType ot, String expr, String type, String arg) {
        if (ot != null) {
            String key = ot.typeName + "." + expr;
            TableCellEditor ret = (TableCellEditor) editorCache.get(key);
            if (ret != null)
                return ret;
        }
        // The renderer type is checked before any property lookup, so these three editors need no
        // object type.
        if (type.equals(RM.gs("布尔渲染"))) {
            return new BooleanCheckBoxCellEditor();
        } else if (type.equals(RM.gs("位渲染器"))) {
            return new BooleanCheckBoxCellEditor();
        } else if (type.equals("ActionButton")) {
            return new ActionButtonEditor();
        }

        // Without an object type there is no property to inspect, so no editor is chosen.
        if (ot == null)
            return null;
        XProp prop = ot.getPropByName(expr);
        if (prop == null)
            return null;

        return createPropEditor(prop, type);
    }

    public static TableCellEditor createPropEditor(XProp prop, String type) {
        // Boolean properties get a check box whatever their registered type says.
        if (prop.propTypename.equals("Boolean")) {
            return new BooleanCheckBoxCellEditor();
        }

        PropertyType pt = PropertyTypeRegistry.findTypeByName(prop.propTypename);
        // Only type id 1 has constraint-based editors; every other id ends in null.
        switch (pt.typeId) {
            case 1:
                PropConstraint ce = null;
                // A constraint set on the property wins; the type's own editors are used only when
                // there is exactly one of them.
                if (prop.getPropConstraint() != null) {
                    ce = prop.getPropConstraint();
                } else if (pt.editors != null && pt.editors.length == 1) {
                    ce = pt.editors[0];
                }
                if (ce != null) {
                    // Kind 2 gives a ChoiceCellEditor over the list values and kind 4 a
                    // FlagsCellEditor; other kinds fall through to null.
                    if (ce.getKind() == 2) {
                        PropConstraint.ListConstraint lc = (PropConstraint.ListConstraint) ce;
                        return new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.ChoiceCellEditor(lc.getListValues(prop.propTypename, null));
                    } else if (ce.getKind() == 4) {
                        PropConstraint.RangeConstraint rc = (PropConstraint.RangeConstraint) ce;
                        Vector limt = rc.getRangeValues(prop.propTypename, null);
                        Vector choice = limt;
                        // 位值转换为位序号
                        for (Object aChoice : choice) {
                            IntStr is = (IntStr) aChoice;
                            is.intX = log2(is.intX);
                        }
                        return new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor(choice);
                    }
                }
                break;
        }
        return null;
    }
}
