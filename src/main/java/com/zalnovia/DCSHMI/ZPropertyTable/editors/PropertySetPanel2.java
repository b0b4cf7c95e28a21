/*
 * Edits a property-set definition held as rows in a StringPairListModel, with each row giving a
 * property name and type. A TableEditorPanel shows the rows and calls PropertySetHandler for
 * adding, reading, writing, removing and clearing rows by index; it also asks this panel for the
 * row property type. setValue5 copies the incoming value into the one existing model and reloads
 * the table, while getValue2 returns that same model instance.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.StringPairListModel;
import RalraVio.Base.StringProperty;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.RecordModel;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.DCSHMI.Editor.VectorProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Description: 属性集定义编辑面板
 *
 */
public class PropertySetPanel2 extends PropertyEditorPanel
                               implements PropertyProvider {
    /**
     * One model instance for the panel's lifetime; setValue5 copies into it rather than replacing
     * it, so references obtained from getValue2 see later edits.
     */
    StringPairListModel propertyModel = new StringPairListModel();
    TableEditorPanel  propertyEditor = null;

    public PropertySetPanel2() {
        super();
        setLayout(new BorderLayout());
        propertyEditor = new TableEditorPanel(this,new PropertySetHandler());
        add(propertyEditor, BorderLayout.CENTER);
    }

    public Object getValue2() {
        return propertyModel;
    }

    public void setValue5(Object val) {
        propertyModel.Copy(val, true);
        // Reload is needed so the table reads the rows the copy just put into the model.
        propertyEditor.reload();
    }

    public ImageIcon getIcon(Object value2) {
        return null;
    }

    public String getText2(Object value2) {
        if (value2 == null)
            return MyResourceManager.NotConfig;
        else
            return value2.toString();
    }

    public String getTitle() {
        return RM.gs("属性集定义");
    }

    /**
     * Every call returns a new StringProperty, matching the cast in set, which expects
     * StringProperty row values.
     */
    public XProperty getProperty() {
        return new StringProperty();
    }

    /**
     * Adapts the model to row operations addressed by index and supplies the choices for the type
     * column.
     */
    private class PropertySetHandler
    implements RecordModel, VectorProvider{
        /**
         * The argument is ignored; every add appends a row with the default new-property name and
         * the Variant type.
         */
        public boolean add3(Object newObj) {
            propertyModel.addRow(MyResourceManager.PropertyX_New,MyResourceManager.Variant);
            return true;
        }

        public Object get(int id) {
            return propertyModel.getRow(id);
        }

        public boolean set(int id, Object value) {
            propertyModel.setRow(id,(StringProperty)value);
            return true;
        }

        public void clear() {
            propertyModel.clearRows();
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

        /**
         * Accepts every value in every column.
         */
        public boolean validate(int col, String displayName,Object value) {
            return true;
        }

        /**
         * Only the type column gets a choice list; for any other column null is returned.
         */
        public VectorProvider lookupVector(String columnName) {
            if (columnName.equals(MyResourceManager.PropertyX_Type))
                return this;
            else
                return null;
        }

        public int size3() {
            return propertyModel.rowCount();
        }

        public boolean remove2(int id) {
            propertyModel.removeRow(id);
            return true;
        }

        /**
         * The type choices come from the registry's string enumeration for the property-type key.
         */
        public Vector getVector() {
            return PropertyTypeRegistry.getInstance().getStringEnum(MyResourceManager.PropertyX_Type,null);
        }
    }
}
