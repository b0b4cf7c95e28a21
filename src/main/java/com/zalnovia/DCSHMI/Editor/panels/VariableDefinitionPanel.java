/*
 * Lets the user edit a set of named, typed variables as one property value. setValue5 loads the
 * DataValue entries of an ItemTable into a VariableTableModel, the table edits name, type code and
 * initial text in place, and getValue2 packs the rows back into a new ItemTable keyed by name. The
 * Add and Del buttons append a default row or drop the selected one through actionPerformed. The
 * type column holds an integer code, which VariableTable shows and edits as a localized name using
 * the parallel typeCodes and typeNames arrays.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.IntStr;
import RalraVio.Base.ItemTable;
import RalraVio.Base.DataValue;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class VariableDefinitionPanel extends PropertyEditorPanel implements ActionListener{

    private JButton addButton;
    private JButton delButton;
    private VariableTable variableTable;
    
    public VariableDefinitionPanel(){
        setLayout(new BorderLayout());
        // This panel holds no components; placed at NORTH, its 10-pixel empty border only adds
        // blank space above the table.
        JPanel emptyPanel=new JPanel();
        emptyPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        emptyPanel.setLayout(new GridLayout());
        JPanel southPanel=new JPanel();
        southPanel.setLayout(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        variableTable=new VariableTable(new VariableTableModel());
        southPanel.add(new JScrollPane(variableTable),BorderLayout.CENTER);
        JPanel operationPanel=new JPanel();
        // Zero rows and two columns with a 10-pixel horizontal gap, so the Add and Del buttons sit
        // side by side at equal width.
        operationPanel.setLayout(new GridLayout(0, 2,10,0));
        addButton=  new JButton(MyResourceManager.Add);
        addButton.addActionListener(this);
        operationPanel.add(addButton);
        delButton=  new JButton(MyResourceManager.Del);
        delButton.addActionListener(this);
        operationPanel.add(delButton);
        
        southPanel.add(operationPanel,BorderLayout.SOUTH);
        
        add(emptyPanel,BorderLayout.NORTH);
        add(southPanel,BorderLayout.CENTER);
        
    }

    @Override
    public void setValue5(Object value) {
        ((VariableTableModel)variableTable.getModel()).loadVariables(value);
    }

    @Override
    public Object getValue2() {
        // The DataValue objects from the rows go into the result as they are, keyed by their
        // names. Two rows with the same name would share one key, which is the case validateValue
        // reports.
        Vector values = ((VariableTableModel)variableTable.getModel()).variables;
        ItemTable v=new ItemTable();
        for(DataValue i:(Vector<DataValue> )values){
            v.addEntry(i.name,i);
        }
        return v;
    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        return RM.gs("双击这里进行窗口变量定义");
    }

    @Override
    public String getTitle() {
        String title=RM.gs("窗口变量定义");
        return title;
    }

    public void actionPerformed(ActionEvent e) {
       String cmd=e.getActionCommand();
       // The dispatch compares the command with the button labels, because a JButton's default
       // action command is its text. For Del, getSelectedRow gives -1 when no row is selected, and
       // removeVariable ignores that.
       if (cmd.equals(MyResourceManager.Add)) {
            ((VariableTableModel)variableTable.getModel()).addVariable();
       } else if (cmd.equals(MyResourceManager.Del)) {
            ((VariableTableModel)variableTable.getModel()).removeVariable(variableTable.getSelectedRow());
       }
    }
    @Override
    public String validateValue(){
        // "OK" is the success value; any other returned string is the message to show.
        if(((VariableTableModel)variableTable.getModel()).hasDuplicateNames()){
            return RM.gs("不允许有重名的变量!");
        }else{
            return "OK";
        }
    }
    public static class VariableTable extends JTable{
        /**
         * typeNames and typeCodes pair up by index, and TypeCellEditor adds its items in the same
         * order, so a combo index equals an array index. For example, code 8 sits at index 1 and
         * shows the second name.
         */
        public static String[] typeNames = {RM.gs("整型"), RM.gs("长整型"), RM.gs("浮点型"),RM.gs("双精度"),RM.gs("字符串"),RM.gs("对象")};
        public static int[] typeCodes={1,8,2,3,4,11};
        public VariableTable(TableModel model) {
            // Passing null lets JTable create its default column and selection models. getColumn
            // looks up columns by their header identifier, so each RM.gs key below must match the
            // model's columnNames, or the lookup throws IllegalArgumentException.
            super(model,null,null);
            TableColumn col;
            col = getColumn(RM.gs("变量名称"));
            col.setHeaderRenderer(headerRenderer);
            col.setPreferredWidth(60);
            col = getColumn(RM.gs("变量类型"));
            col.setHeaderRenderer(headerRenderer);
            col.setPreferredWidth(30);
            col.setCellEditor(new TypeCellEditor());
            col.setCellRenderer(typeRenderer);
            col = getColumn(RM.gs("初始值"));
            col.setHeaderRenderer(headerRenderer);
            col.setPreferredWidth(30);
            this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.setRowHeight(30);
        }

        /**
         * This field initializer runs after super() and before the constructor body, so
         * headerRenderer is already set when the constructor assigns it to the columns.
         */
        public DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {

            @Override
            public void setValue(Object value) {
                this.setForeground(Color.DARK_GRAY);
                this.setHorizontalAlignment(SwingConstants.CENTER);
                this.setVerticalAlignment(SwingConstants.CENTER);
                this.setBackground(Color.GRAY);
                this.setForeground(Color.WHITE);
                this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                this.setText(value.toString());
            }
        };
        class TypeCellEditor extends AbstractCellEditor implements TableCellEditor {

            public JComboBox typeCombo = null;

            public TypeCellEditor() {
                typeCombo = new JComboBox();
                typeCombo.addItem(new IntStr(1, RM.gs("整型")));
                typeCombo.addItem(new IntStr(8, RM.gs("长整型")));
                typeCombo.addItem(new IntStr(2, RM.gs("浮点型")));
                typeCombo.addItem(new IntStr(3, RM.gs("双精度")));
                typeCombo.addItem(new IntStr(4, RM.gs("字符串")));
                typeCombo.addItem(new IntStr(11, RM.gs("对象")));
                typeCombo.setSelectedIndex(0);
            }
            
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                if (isSelected) {
                    typeCombo.setForeground(Color.WHITE);
                } else {
                    typeCombo.setForeground(Color.BLACK);
                }
                // value is the Integer code from column 1 of the model. A code missing from
                // typeCodes falls back to index 0, so code 3 selects index 3 while an unknown code
                // selects the first type.
                int code=(Integer)value;
                int index=0;
                for(int i=0;i<typeCodes.length;i++) {
                    if(typeCodes[i]==code) {
                        index=i;
                        break;
                    }
                }
                typeCombo.setSelectedIndex(index); 
                return typeCombo;
            }

            @Override
            public boolean isCellEditable(EventObject anEvent) {
                if (anEvent instanceof MouseEvent) {
                    return ((MouseEvent) anEvent).getClickCount() >= 2;
                }
                return true;
            }

            public Object getCellEditorValue() {
                // The int code is autoboxed to Integer, which setValueAt casts back in column 1.
                IntStr i = (IntStr) typeCombo.getSelectedItem();
                return i.intX;
            }
        }
        public DefaultTableCellRenderer typeRenderer = new DefaultTableCellRenderer() {
            @Override
            public void setValue(Object value) {
                this.setHorizontalAlignment(SwingConstants.CENTER);
                this.setVerticalAlignment(SwingConstants.CENTER);
                int code=(Integer)value;
                int index=0;
                for(int i=0;i<typeCodes.length;i++) {
                    if(typeCodes[i]==code) {
                        index=i;
                        break;
                    }
                }
                this.setText(typeNames[index]);
            }
        };
    }
    public static class VariableTableModel extends AbstractTableModel {
        /**
         * One DataValue per row, kept in row order; the outer panel reads it directly in
         * getValue2.
         */
        private Vector variables = new Vector();
        private String[] columnNames = {RM.gs("变量名称"),RM.gs("变量类型"),RM.gs("初始值")};

        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            if (variables == null) {
                return 0;
            } else {
                return variables.size();
            }
        }
        public boolean hasDuplicateNames(){
            // Names are compared by equals, so the check is case-sensitive. For "a", "b", "a", it
            // returns true on the third entry.
            HashMap map=new HashMap();
            for(DataValue v:(Vector<DataValue>)variables){
                if(map.get(v.name)!=null){
                    return true;
                }else{
                    map.put(v.name, v.name);
                }
            }
            return false;
        }
        public void loadVariables(Object obj) {
            // The old rows are cleared first, so loading replaces them instead of appending. The
            // row order follows the iteration order of entries.values(), and the event repaints
            // the table.
            variables.clear();
            ItemTable it=(ItemTable) obj;
            for(Object b: it.entries.values()){
                variables.add((DataValue)b);
            }
            fireTableDataChanged();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DataValue dv=((DataValue) (variables.get(rowIndex)));
            switch (columnIndex) {
                case 0:
                    return dv.name;
                case 1:
                    return dv.type;
                case 2:
                    // A null initial text shows as an empty cell.
                    if(dv.text==null){
                        return "";
                    }else{
                        return dv.text.toString();
                    }
            }
            return null;
        }

        public void addVariable() {
            // A new row is named "varx" with type code 1, the first entry of typeCodes, and text
            // "100". Pressing Add twice makes duplicate names until one row is renamed.
            variables.add(new DataValue("varx", 1, "100", 0));
            fireTableDataChanged();
        }

        public void removeVariable(int index) {
            // no row selected
            if (index < 0) {
                return;
            }
            variables.remove(index);
            fireTableDataChanged();
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Class getColumnClass(int col) {
            // The class comes from row 0: String for the name and text columns, and Integer for
            // the type column, which picks the renderer and editor JTable uses.
            return getValueAt(0, col).getClass();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public void setValueAt(Object o, int rowIndex, int columnIndex) {
            DataValue dv=(DataValue) variables.get(rowIndex);
            switch(columnIndex){
                case 0:
                    // A name must be a letter followed by at most 30 letters, digits or
                    // underscores, so 1 to 31 characters in all. "tmp_1" is accepted; "1tmp" or
                    // "my var" is ignored silently, and the old name stays.
                    if(o.toString().matches("[a-zA-Z]([a-zA-Z_0-9]{0,30})")){
                        dv.name=o.toString();
                    }
                    break;
                case 1:
                    // The value is the Integer code returned by TypeCellEditor.getCellEditorValue.
                    dv.type=(Integer)o;
                    break;
                case 2:
                    // The raw editor value is passed on, and DataValue.setText decides how to
                    // store it.
                    dv.setText(o);
            }

        }
    }
}
