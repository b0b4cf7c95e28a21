/*
 * Edits a DriverItemList of TextExprProperty entries in a table editor. ConditionListAdapter turns
 * the editor's row operations into calls on driverSettings, and the panel itself is the
 * PropertyProvider that supplies new TextExprProperty objects. setValue5 copies the incoming list
 * into driverSettings and reloads the table, while getValue2 hands back driverSettings itself.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.DriverItemList;
import RalraVio.GUI.Driver.TextExprProperty;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.RecordModel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;

public class MultiConditionPanel extends PropertyEditorPanel implements PropertyProvider{
    /**
     * Created once and only changed in place, by Copy and by the adapter, so the adapter and
     * getValue2 always work on the same object.
     */
    DriverItemList driverSettings=new DriverItemList();

    com.zalnovia.DCSHMI.Editor.TableEditorPanel editor=null;

    /**
     * Maps each record operation onto driverSettings; add3 ignores its argument and appends
     * through addNew, and set treats its first argument as a row index.
     */
    private class ConditionListAdapter implements RecordModel,VectorProvider{
        public boolean add3(Object cl) {
            driverSettings.addNew();
            return true;
        }

        public Object get(int index) {
            return driverSettings.get(index);
        }

        public boolean set(int col, Object wp) {
            driverSettings.setAt(col,(TextExprProperty)wp);
            return false;
        }

        public void clear() {
            driverSettings.clear();
        }

        public boolean canMove() {
            return true;
        }

        public boolean canClear() {
            return true;
        }

        public boolean canRemove() {
            return true;
        }

        public boolean canAdd() {
            return true;
        }

        public boolean validate(int col, String columnName, Object value) {
            return true;
        }

        /**
         * No lookup vector and no backing Vector are offered; this and getVector both return null.
         */
        public VectorProvider lookupVector(String name) {
            return null;
        }

        public int size3() {
            return driverSettings.size();
        }

        public boolean remove2(int row) {
            driverSettings.removeAt(row);
            return true;
        }

        public Vector getVector() {
            return null;
        }
    }
    public MultiConditionPanel() {
        setLayout(new BorderLayout());

        editor=new com.zalnovia.DCSHMI.Editor.TableEditorPanel(this,new ConditionListAdapter());
        add(editor,BorderLayout.CENTER);

    }

    @Override
    public Object getValue2() {
        // Returns the live list rather than a copy, so later edits in the table change the object
        // already returned.
        return driverSettings;

    }

    @Override
    public void setValue5(Object v) {
        // Copies v into the existing list instead of replacing the field, which keeps the adapter
        // bound to the same object; the first two columns are then fitted to the reloaded
        // contents.
        driverSettings.Copy(v,true);
        editor.reload();
        Utility.packColumn(editor.getTable(),0);
        Utility.packColumn(editor.getTable(),1);

    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        if(value!=null){
            // A given value is described by its own toString; without one the panel's current list
            // describes itself.
            return value.toString();
        }else{
            return driverSettings.toString();
        }
    }

    @Override
    public String getTitle() {
        return  MyResourceManager.CC_MultiConditionText;
    }

    public XProperty getProperty() {
        return new TextExprProperty();
    }


}
