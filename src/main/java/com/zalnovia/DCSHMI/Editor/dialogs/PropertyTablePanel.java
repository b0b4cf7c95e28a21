/*
 * Lists a drawing object's property records in a three-column table: group, property name and type
 * name. The records are read once in the constructor from the object's property table, and the
 * inner model serves them by row index. No cell can be edited.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 以只读表格列出图元的属性分组、名称和类型
 */
public final class PropertyTablePanel extends JPanel {
    private JTable _table;

    private PropertyTableModel2 _tableModel = new PropertyTableModel2();
  
    /**
     * Holds the XProp records returned by GetPropertyTbl. The model reads this list on every call,
     * so it must be set before the JTable first queries the model.
     */
    private ArrayList rows=null;

    public PropertyTablePanel(BaseDrawOb bdo) {
        super();
        setLayout(new BorderLayout());
        PropertiesTblObj ppo=new PropertiesTblObj();
        bdo.getPropTbl(ppo);
        // rows is assigned before the JTable is created, so getRowCount never sees the initial
        // null.
        rows=ppo.GetPropertyTbl();
        
        _table = new JTable(_tableModel);
        _table.setRowHeight(24);
        // Auto-resize is turned off so that the widths set by packColumn below stay as packed; the
        // scroll pane handles overflow.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        add(new JScrollPane(_table), BorderLayout.CENTER);        

        //ensure all columns are large enough to see their entire content
        for(int i=0;i<3;i++){
          Utility.packColumn(_table, i);
        }
    }

    /**
     * Backed by the enclosing panel's rows list. Row i shows the i-th XProp record, and columns 0
     * to 2 map to its group, property name and type name.
     */
    private class PropertyTableModel2 extends AbstractTableModel {
    	public PropertyTableModel2() {
    	}

    	/**
    	 * @see javax.swing.table.TableModel#getColumnName(int)
    	 */
    	@Override
    	public String getColumnName(int columnIndex) {
    		switch (columnIndex) {
    		case 0:
    			return MyResourceManager.PropertyGroup;
    		case 1:
    			return MyResourceManager.PropertyX_Name;
    		case 2:
    			return MyResourceManager.PropertyX_Type;
    		default:
    			return "";
    		}
    	}

    	/**
    	 * @see javax.swing.table.TableModel#isCellEditable(int,
    	 *      int)
    	 */
    	@Override
    	public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    	}
  
    	/**
    	 * @see javax.swing.table.TableModel#getRowCount()
    	 */
    	public int getRowCount() {
    		return rows.size();
    	}

    	/**
    	 * @see javax.swing.table.TableModel#getColumnCount()
    	 */
    	public int getColumnCount() {
    		return 3;
    	}

    	/**
    	 * @see javax.swing.table.TableModel#getValueAt(int, int)
    	 */
    	public Object getValueAt(int rowIndex, int columnIndex) {
    		// Each record in rows must be an XProp, or this cast fails.
    		XProp xp = (XProp) rows.get(rowIndex);

    		switch (columnIndex) {
    		case 0:
    			return xp.m_strGroup;
    		case 1:
    			return xp.m_strProp;
    		case 2:
    			return xp.propTypename;
    		default:
    			// Out-of-range columns yield null, matching the empty header from getColumnName.
    			return null;
    		}
    	}
    }
}
