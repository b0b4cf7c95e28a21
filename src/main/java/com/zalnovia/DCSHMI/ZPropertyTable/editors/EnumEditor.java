/*
 * Provides a property-editor panel that edits a list of integer-string pairs in a two-column table
 * with add and delete buttons. EnumTableModel keeps the pairs in its own IntStringList. setValue5
 * fills that list from an incoming value, and getValue2 hands the same list back, so table edits
 * become the returned value without a separate commit step. The buttons go through
 * actionPerformed, which tells them apart by label text, to the model's addRow and removeRow. Each
 * model change fires a full data-changed event, so the table redraws every row.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.IntStr;
import RalraVio.Base.IntStringList;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class EnumEditor extends PropertyEditorPanel implements ActionListener {
  private JFrame frame;

  private JButton addButton;
  private JButton deleteButton;
  /**表格对象*/
  private EnumTable table;
  /**
   * Builds the layout from top to bottom: a padded panel in the north, then in the centre the
   * scrolling table above a two-column grid holding the add and delete buttons. The model starts
   * with an empty list, so no rows show until setValue5 is called.
   */
  public EnumEditor() {
    super();
    setLayout(new BorderLayout());
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    buttonPanel.setLayout(new GridLayout());

    JPanel attrPanel = new JPanel();
    attrPanel.setLayout(new BorderLayout());
    attrPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    table = new EnumTable(new EnumTableModel(null));
    attrPanel.add(new JScrollPane(table), BorderLayout.CENTER);

    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new GridLayout(0, 2, 10, 0));
    addButton = new JButton(MyResourceManager.Add);
    addButton.addActionListener(this);
    tmpPanel.add(addButton);
    deleteButton = new JButton(MyResourceManager.Del);
    deleteButton.addActionListener(this);
    tmpPanel.add(deleteButton);

    attrPanel.add(tmpPanel, BorderLayout.SOUTH);
    add(buttonPanel, BorderLayout.NORTH);
    add(attrPanel, BorderLayout.CENTER);
  }

  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    // Buttons are matched by action command, which defaults to the button text, so these
    // comparisons depend on the same MyResourceManager strings used as labels in the constructor.
    if (action.equals(MyResourceManager.Add)) {
      EnumTableModel model = (EnumTableModel)table.getModel();
      model.addRow();
    }
    else if (action.equals(MyResourceManager.Del)) {
      int row = table.getSelectedRow();
      // getSelectedRow gives -1 when nothing is selected, so Delete with no selection does
      // nothing.
      if (row >= 0) {
        EnumTableModel model = (EnumTableModel)table.getModel();
        model.removeRow(row);
      }
    }
  }

  @Override
  public Object getValue2() {
    EnumTableModel model = (EnumTableModel) table.getModel();
    // Returns the model's live list object, so later edits in the table show up in the value the
    // caller already holds.
    return model.data;
  }
  @Override
  public void setValue5(Object value) {
    EnumTableModel model = (EnumTableModel)table.getModel();
    model.setData(value);
  }

  @Override
  public ImageIcon getIcon(Object value) {
    return null;
  }

  @Override
  public String getText2(Object value) {
    // A null value is shown as the not-configured text; otherwise the list's own toString is used.
    if (value == null) {
      return MyResourceManager.NotConfig;
    }
    return value.toString();
  }

  @Override
  public String getTitle() {
    return RM.gs("枚举设置");
  }

  public static class EnumTable extends JTable {
    /**
     * Shared by both column headers. The foreground is set twice and the white set last wins, so
     * headers draw centred white text on gray with a raised bevel.
     */
    public DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer()
    {
      public void setValue(Object value)
      {
        setForeground(Color.DARK_GRAY);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.CENTER);
        setBackground(Color.GRAY);
        setForeground(Color.WHITE);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        setText(value.toString());
      }
    };
    public EnumTable(TableModel model)
    {
      super(model, null, null);
      //设置第一列的属性
      TableColumn column = this.getColumn(RM.gs("枚举值"));
      column.setHeaderRenderer(this.headerRenderer);
      column.setPreferredWidth(60);

      column = this.getColumn(RM.gs("字符串"));
      column.setHeaderRenderer(this.headerRenderer);
      column.setPreferredWidth(30);

      this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.setRowHeight(30);
    }
  }

  public static class EnumTableModel
    extends AbstractTableModel {
    /**
     * Stays the same object for the model's life because setData copies into it instead of
     * reassigning the field.
     */
    IntStringList data = new IntStringList();
    private String[] columnNames = {
      RM.gs("枚举值"), RM.gs("字符串") };

    public EnumTableModel(Vector key_values) {
      super();
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      return data == null ? 0 : data.getCount();
    }

    public void setData(Object value) {
      data.copyFrom( (IntStringList) value);
      fireTableDataChanged();
    }

    public Object getValueAt(int row, int column) {
      // The row index is used directly as the list's entry index; column 0 yields the integer and
      // column 1 the string.
      IntStr is = data.getEntry(row);
      switch (column) {
        case 0:
          return is.intX;
        case 1:
          return is.strX;
      }
      return "";
    }

    public void addRow() {
      // Appends an entry with the text "mem" and an id chosen by addWithNextId, then refreshes the
      // whole table.
      data.addWithNextId("mem");
      fireTableDataChanged();
    }

    public void removeRow(int row) {
      data.removeEntry(row);
      fireTableDataChanged();
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    /**
     * Declaring Integer for column 0 makes JTable use its number editor, so edited values reach
     * setValueAt as Integer, which the cast there relies on.
     */
    public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {   //模型此列数据的类
        case 0:
          return Integer.class;
        case 1:
          return String.class;
      }
      return String.class;
    }

    //让表格可编辑
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    /**
     * Writes straight into the IntStr entry held by the list; no table event is fired here.
     */
    public void setValueAt(Object value, int row, int col) {
      IntStr is = data.getEntry(row);
      switch (col) {
        case 0:
          is.intX = ( (Integer) value).intValue();
          break;
        case 1:
          is.strX = value.toString();
          break;
      }
    }
  }

}
