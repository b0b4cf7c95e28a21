/*
 * Lists the properties of one world object type in a four-column table so the user can pick a
 * property by row. The type is either fixed by the constructor or chosen from a combo box of every
 * object type; in both cases the properties field holds that type's property table, which the
 * model reads on every call. getSelectedPropertyName maps the selected row back to its property
 * name.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.IntStr;
import RalraVio.Base.XProp;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PropertyTablePanel extends JPanel implements ActionListener {
    private JTable table;
    private PropertyTableModel2 model=new PropertyTableModel2();
    private JComboBox worldCombo;
    private ObjectType selectedObject;
    private ArrayList properties=null;
    /**
     * A type other than -1 fixes the panel to that type; -1 shows a combo of all objects with the
     * first entry loaded initially, and when that combo is empty properties stays null and the
     * table has no rows.
     */
    public PropertyTablePanel(int type) {
        setLayout(new BorderLayout());
        if(type!=-1) {
            //固定类型，就不用显示选择框了。
            selectedObject=WorldManager2.getInstance().getTypeInfo(type);
            properties=selectedObject.getProps().GetPropertyTbl();
        }else {
            Vector v = WorldManager2.getInstance().getWorld().getAllObjects();
            worldCombo = new JComboBox(v);
            if (v.size() > 0) {
                IntStr s = (IntStr) v.get(0);
                selectedObject=WorldManager2.getInstance().getTypeInfo(s.intX) ;
                properties=selectedObject.getProps().GetPropertyTbl();
            }
            add(worldCombo, BorderLayout.NORTH);
            // The listener is attached after the initial properties are loaded, so building the
            // combo never reaches actionPerformed.
            worldCombo.addActionListener(this);
        }

        table = new JTable(model);
        table.setRowHeight(24);
        add(new JScrollPane(table), BorderLayout.CENTER);

    }
    public String getSelectedPropertyName(){
        // The selected view row is used directly as an index into properties, which matches
        // because no sorter is installed; with no selection the result is an empty string.
        int c=table.getSelectedRow();
        if(c>=0){
            XProp prop=(XProp)properties.get(c);
            return prop.m_strProp;
        }
        return "";
    }

    public void actionPerformed(ActionEvent e) {
        // Only events from the combo are handled.
        if (e.getSource().equals(worldCombo)) {
            if (worldCombo.getSelectedIndex() >= 0) {
                IntStr s = (IntStr) worldCombo.getSelectedItem();
                //工具表，如果不选择时，combo会宣布事件而index为负。
                selectedObject=WorldManager2.getInstance().getTypeInfo(s.intX) ;
                properties=selectedObject.getProps().GetPropertyTbl();
                // The model reads the properties field on every call, so swapping the list and
                // announcing a data change shows the newly chosen type and clears the selection.
                model.fireTableDataChanged();
                table.repaint();
            }
        }

    }


    private class PropertyTableModel2 extends AbstractTableModel {

        public PropertyTableModel2() {
        }

        //列投头
        @Override
        public String getColumnName(int column) {
            // Column 3's header comes from RM.gs and the others from fixed resource fields; any
            // other index gets an empty header.
            switch (column) {
                case 0:
                    return MyResourceManager.PropertyX_Name;
                case 1:
                    return MyResourceManager.PropertyDesc;
                case 2:
                    return MyResourceManager.PropertyX_Type;
                case 3:
                    return RM.gs("\u5b57\u6bb5\u540d");
            }
            return "";
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public int getRowCount() {
            // A null list, as when no type was available, gives zero rows, so getValueAt is never
            // asked for one.
            return properties == null ? 0 : properties.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Columns are name, description, type name and field name; the description column
            // shows m_strPropDesc only when RM.isChinese() is true and repeats the name otherwise,
            // and a null field name shows as an empty string.
            XProp p = (XProp) properties.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return p.m_strProp;
                case 1:
                    if(RM.isChinese()){
                        return p.m_strPropDesc;
                    }else{
                        return p.m_strProp;
                    }
                case 2:
                    return p.propTypename;
                case 3:
                    return p.m_strXWProp==null?"":p.m_strXWProp;
            }
            return null;
        }
    }
}
