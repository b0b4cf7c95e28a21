/*
 * Lists the domains stored in domain.xml under the project directory and lets the user add, delete
 * and save them. The table shows the loaded list through PropertyTableModel2, and this panel
 * supplies new Domain templates as its PropertyProvider. A selection change passes the chosen
 * Domain, or null, to every registered ElementHandler. Adding and deleting change the in-memory
 * list; only the save button calls the store's save.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.World.Domain;
import RalraVio.World.DomainFile;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.PropertyTableModel2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 域列表
 */
public final class DomainListPanel extends JPanel implements ActionListener,ListSelectionListener,PropertyProvider
{
  public DomainListPanel(){
    setLayout(new BorderLayout());

    // The path is the configured project directory plus a fixed suffix.
    String domainDir=X2.getConfServer().GetConfig(RM.gs("工程目录"))+"/Application/Domain/domain.xml";
    domainStore=new DomainFile(domainDir);
    // The table model and the add handler both work on this same list object.
    domains=domainStore.getDomainList();

    tableModel=new PropertyTableModel2(this,domains);
    table=new JTable(tableModel);
    configureTable();

    add(new JScrollPane(table),BorderLayout.CENTER);
    JPanel buttonPanel=new JPanel();
    addButton=new JButton(RM.gs("添加新的对象域"));
    buttonPanel.add(addButton);
    addButton.addActionListener(this);

    deleteButton=new JButton(RM.gs("删除已有的对象域"));
    buttonPanel.add(deleteButton);
    deleteButton.addActionListener(this);

    saveButton=new JButton(RM.gs("保存选定的对象域"));
    buttonPanel.add(saveButton);
    saveButton.addActionListener(this);

    add(buttonPanel,BorderLayout.SOUTH);
  }

  public void addListener(ElementHandler h){
    listeners.add(h);
  }

  public XProperty getProperty() {
    return new Domain();
  }

  public void actionPerformed(ActionEvent ev) {
    Object src=ev.getSource();
    if(src.equals(addButton)){
      // Appends a new Domain, reloads and selects the last row; with 3 domains the new one lands
      // at index 3. The selection change fires valueChanged, which sends the new domain to the
      // listeners.
      domains.add(getProperty());
      tableModel.reload();
      table.getSelectionModel().setSelectionInterval(domains.size()-1,domains.size()-1);
    }else if(src.equals(deleteButton)){
      // Deletes only when a row is selected and the user answers YES; the row is removed through
      // the table model.
      int sel=table.getSelectedRow();
      if(sel>=0){
        int confirm=JOptionPane.showConfirmDialog(EditorApp.getInstance().frame,RM.gs("确认要真的删除选定的域对象吗")+"?",RM.gs("确认"),JOptionPane.YES_NO_OPTION);
        if(confirm==JOptionPane.YES_OPTION){
          tableModel.removeRow(sel);
        }
      }
    }else if(src.equals(saveButton)){
      // Saving goes through the store; no row selection is checked.
      domainStore.save();
    }
  }
  public void valueChanged(ListSelectionEvent ev) {
    Domain d=null;
    int sel=table.getSelectedRow();
    // No row sorter is set, so the view row index is used directly as the list index.
    if(sel>=0) d=(Domain)domains.get(sel);

    // Each handler gets null when no row is selected.
    for(Iterator it=listeners.iterator();it.hasNext();){
      ((ElementHandler)it.next()).handle(d);
    }
  }

  private void configureTable() {
    // Single selection, so getSelectedRow identifies the only chosen domain.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    table.setRowHeight(30);

    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      // Columns are looked up by header name, so the column names must be unique.
      TableColumn col = table.getColumn(tableModel.getColumnName(i));

      TableCellRenderer rend = tableModel.getRenderer(i);
      if (rend != null) {
        col.setCellRenderer(rend);
      }

      TableCellEditor ed = tableModel.getEditor(i);
      if (ed != null) {
        col.setCellEditor(ed);
      }
    }

    // The selection listener is attached after the renderers and editors are set.
    table.getSelectionModel().addListSelectionListener(this);
    table.revalidate();
    table.repaint();
  }

  private JTable table;
  private JButton addButton;
  private JButton deleteButton;
  private JButton saveButton;

  private ArrayList domains=null;
  private PropertyTableModel2 tableModel;
  private Vector listeners=new Vector();
  private DomainFile domainStore;
}
