/*
 * Builds a Swing panel around a JTable whose PropertyTableModel2 combines a PropertyProvider with
 * a RecordModel. The record model's can* answers decide which toolbar buttons appear. Button
 * clicks go through actionPerformed, which hands add, delete, move and clear to the table model. A
 * plain single left click on a cell opens a CellEditDialog when the model gives that column a
 * popup editor. Each selection change passes the selected record to every registered
 * SelectionConsumer.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.ConditionalStyle;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableEditorPanel extends JPanel implements ActionListener
,ListSelectionListener
{
  /**
   * Holds SelectionConsumer objects; valueChanged casts each entry to that type.
   */
  private ArrayList listeners = new ArrayList();

  JButton addButton = new JButton (MyResourceManager.AddTo);
  JButton deleteButton = new JButton (MyResourceManager.Del);
  JButton moveUpButton  = new JButton (MyResourceManager.MoveUp);
  JButton moveDownButton   = new JButton (MyResourceManager.MoveDown);
  JButton clearButton = new JButton (RM.gs("清除全部"));

  JTable table =null;
  PropertyTableModel2 model;

  /**
   * Buttons are added to the toolbar only when the record model allows them. Every button gets
   * this panel as its listener, so a hidden button simply never fires.
   */
  public TableEditorPanel(PropertyProvider eventList, RecordModel rc)
  {
    setLayout(new BorderLayout());

    JPanel toolPanel = new JPanel();
    if(rc.canAdd())
     toolPanel.add(addButton);
    if(rc.canRemove())
     toolPanel.add(deleteButton);
    if(rc.canMove())
    {
     toolPanel.add(moveUpButton);
     toolPanel.add(moveDownButton);
    }
    if(rc.canClear())
     toolPanel.add(clearButton);
    addButton.addActionListener(this);
    deleteButton.addActionListener(this);
    moveUpButton.addActionListener(this);
    moveDownButton.addActionListener(this);
    clearButton.addActionListener(this);
    add(toolPanel,BorderLayout.SOUTH);
    model = new PropertyTableModel2(eventList,rc);
    setupTable(model);

    add(new JScrollPane(table), BorderLayout.CENTER);
  }


  public void addSelectionListener(SelectionConsumer c)
  {
    listeners.add(c);
  }
  /**
   * Buttons are enabled only while a non-null list is loaded.
   */
  public void setData(ArrayList data)
  {
    model.setProperties(data);
    if(data!=null)
    {
      addButton.setEnabled(true);
      deleteButton.setEnabled(true);
      moveUpButton.setEnabled(true);
      moveDownButton.setEnabled(true);
      clearButton.setEnabled(true);
    }
    else
    {
       addButton.setEnabled(false);
        deleteButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        clearButton.setEnabled(false);
    }
  }
  public void reload()
  {
    model.refresh();
  }
  public JTable getTable()
  {
    return table;
  }


  /**
   * Builds the table and takes each column's renderer and editor from the model, keeping the
   * table's defaults where the model returns null.
   */
  public void setupTable(PropertyTableModel2 model)
  {

    table = new JTable(model);

    table.addMouseListener
    (
        new MouseAdapter() {
        public void mousePressed(MouseEvent e) {

            int modifiers = e.getModifiers();
            // a single plain left click opens the column's popup editor
            if (modifiers == InputEvent.BUTTON1_MASK && e.getClickCount() == 1) {
                    Point loc = new Point(e.getX(), e.getY());
                    int row = ( (JTable) e.getSource()).rowAtPoint(loc);
                    int col = ( (JTable) e.getSource()).columnAtPoint(loc);
                      JTable target =  ( (JTable) e.getSource());
                   // The view column is turned into a model column before the editor lookup, since
                   // columns can be reordered. The dialog still gets view indices because JTable's
                   // getValueAt and setValueAt expect them.
                   final PropertyEditorPanel p=   (   (PropertyTableModel2) target.getModel()).getExprEditor(target.convertColumnIndexToModel(col));
                   if(p!=null)
                    {
                    // The dialog is modal, so this call returns only after OK or Cancel.
                    new CellEditDialog(null,p,target,row,col);
                    }
            }

        }

         });

    //make the single selection/editing

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    table.setRowHeight(30);
    // Turning auto-resize off keeps the widths set by packColumn and lets the scroll pane scroll
    // sideways.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    for (int i = 0; i < model.getColumnCount(); i++)
    {
      // Columns are looked up by header name, so this relies on the model's column names being
      // distinct.
      TableColumn tcol = table.getColumn(model.getColumnName(i));
      TableCellRenderer renderer = model.getRenderer(i);
      if (renderer != null)
        tcol.setCellRenderer(renderer);
      TableCellEditor editor = model.getEditor(i);
      if (editor != null)
        tcol.setCellEditor(editor);
      // Column 0 keeps its default width; only the other columns are sized to their content.
      if (i != 0)

   Utility.packColumn(table, i);
    }
    table.getSelectionModel().addListSelectionListener(this);
    table.revalidate();
    table.repaint();

  }

  /**
   * A demo in which the context and the record model share one list, ec.items.
   */
  public static void main(String args[])
  {
    EditorContext2 ec = new EditorContext2();
    TableEditorPanel panel = new TableEditorPanel(ec,new ArrayRecordModel(ec.items));

   JDialog f = new JDialog();
   f.getContentPane().setLayout(new BorderLayout());
   f.getContentPane().add(panel,BorderLayout.CENTER);
   f.setVisible(true);
   f.pack();

  }
  public void actionPerformed(ActionEvent e)
  {

   if(e.getSource().equals(addButton))
    {
        model.refresh2();
    }
   else if(e.getSource().equals(deleteButton))
   {
    // After a delete the selection stays at the same index. With 5 rows, deleting row 4 (the last)
    // selects the new last row 3; deleting row 2 selects row 2, which is now the old row 3.
    int selected = table.getSelectedRow();
    boolean last = false;
    if(selected ==table.getRowCount()-1)
      last = true;

    model.removeRow(selected);

    int count = table.getRowCount();
    if(count==0)
      table.getSelectionModel().clearSelection();
    else
    {
        if(last)
        table.getSelectionModel().setSelectionInterval(count-1,count-1);
        else
        table.getSelectionModel().setSelectionInterval(selected,selected);
    }
   }
   else if(e.getSource().equals(moveUpButton))
   {
     int selected = table.getSelectedRow();
     model.moveUp(selected);
   }
   else if(e.getSource().equals(moveDownButton))
   {
     int selected = table.getSelectedRow();
     model.moveDown(selected);
   }
   else if( e.getSource().equals(clearButton))
   {
     model.clear();
   }

  }
  //select..
  public void valueChanged(ListSelectionEvent e)
  {
    // The range check skips the -1 that the table reports when the selection is cleared, for
    // example after the last row is deleted.
    int row = table.getSelectedRow();
    if(row>=0  && row< table.getRowCount())
    {
       Object obj = model.getRow(row);
       for(int i=0;i<listeners.size();i++)
       {

          ((SelectionConsumer)listeners.get(i)).onSelect(obj);
       }
    }

  }



/**
 * Receives the record that model.getRow returns for the newly selected row.
 */
public static interface SelectionConsumer
{
  public void onSelect(Object xprop);

}
  public void onLoad()
  {}
/**
 * A provider that returns a new ConditionalStyle on every call, together with a public list that
 * main uses as the record store.
 */
public static class EditorContext2 implements PropertyProvider

{
  public ArrayList items = new ArrayList();


 public EditorContext2()
 {

 }

 public XProperty   getProperty()
 {
    return new ConditionalStyle();
 }
}



}
