/*
 * Shows the name, description and type of each property of one object type in a three-column
 * table. With a given type id the type is loaded once. With -1 a combo box of all world objects
 * lets the user switch, and each choice reloads the property list from WorldManager2. The table
 * model reads the shared properties field on every call, so changing that field changes what the
 * table shows.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.IntStr;
import RalraVio.Base.XProp;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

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

public class TermPanel extends JPanel implements ActionListener
{
    private JTable table;
    private TermTableModel model=new TermTableModel();
    private JComboBox objectCombo;
    private ObjectType objectType;
    private ArrayList properties=null;

    public TermPanel(int type)
    {
        setLayout(new BorderLayout());
        // -1 selects combo mode; any other value is used as a type id.
        if(type!=-1){
          objectType=WorldManager2.getInstance().getTypeInfo(type);
          properties=objectType.getProps().GetPropertyTbl();
        }
        else{
          Vector v=WorldManager2.getInstance().getWorld().getAllObjects();
          objectCombo=new JComboBox(v);
          // With no objects, no type is loaded and properties stays null, which getRowCount treats
          // as zero rows.
          if(v.size()>0){
            // Combo items are cast to IntStr, and intX is used as the type id.
            IntStr objectId=(IntStr)v.get(0);
            objectType=WorldManager2.getInstance().getTypeInfo(objectId.intX);
            properties=objectType.getProps().GetPropertyTbl();
          }

          add(objectCombo,BorderLayout.NORTH);
          objectCombo.addActionListener(this);
        }

        table=new JTable(model);
        table.setRowHeight(24);

        add(new JScrollPane(table),BorderLayout.CENTER);

    }

    public void actionPerformed(ActionEvent ev) {
      Object src=ev.getSource();
      if(src.equals(objectCombo)){
        // Events with no selection (index -1) are ignored.
        if(objectCombo.getSelectedIndex()>=0){
          IntStr objectId=(IntStr)objectCombo.getSelectedItem();
          objectType=WorldManager2.getInstance().getTypeInfo(objectId.intX);
          properties=objectType.getProps().GetPropertyTbl();
          // Only revalidates and repaints; no table model event is fired.
          table.revalidate();
          table.repaint();
        }
      }
    }

    private class TermTableModel extends AbstractTableModel
    {
      @Override
      public String getColumnName(int col) {
        switch(col){
          case 0:
            return MyResourceManager.PropertyX_Name;
          case 1:
            return MyResourceManager.PropertyDesc;
          case 2:
            return MyResourceManager.PropertyX_Type;
          default:
            // Headers past the third column are empty.
            return "";
        }
      }
      @Override
      public boolean isCellEditable(int row,int col) {
        return true;
      }
      public int getRowCount() {
        // A null property list counts as empty.
        return properties==null?0:properties.size();
      }
      public int getColumnCount() {
        return 3;
      }
      public Object getValueAt(int row, int col) {
        // Every row is cast to XProp.
        XProp item=(XProp)properties.get(row);
        switch(col){
          case 0:
            return item.m_strProp;
          case 1:
            return item.m_strPropDesc;
          case 2:
            return item.propTypename;
          default:
            return null;
        }
      }
    }

}
