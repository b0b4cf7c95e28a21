/*
 * Edits a registry of named definitions, each holding a list of entries, through two side-by-side
 * tables. The left table lists each definition's name and kind. The right table lists the entries
 * of whichever definition is current. handle(Domain) loads the registry from a world, or clears it
 * on null, and resets the current definition; selecting a left row makes that definition current
 * and reloads the right table. The four buttons add and remove definitions and entries, and
 * updateButtons re-evaluates which of them can act after handlers change state.
 */
package com.zalnovia.DCSHMI.Editor.glossary;

import RalraVio.Base.EnumRegistry;
import RalraVio.Base.IntStr;
import RalraVio.World.Domain;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Serves as the listener for all four buttons and both tables' selection models, so
 * actionPerformed and valueChanged tell events apart by comparing the event source.
 */
public class GlossaryPanel extends JPanel implements ActionListener, ListSelectionListener, ElementHandler {
    /**
     * Null until handle receives a non-null world; while it is null the left table reports zero
     * rows and updateButtons disables every button.
     */
    private EnumRegistry glossary;
    /**
     * The definition whose entries fill the right table; it is set by left-table selection and by
     * adding or deleting definitions, and handle clears it.
     */
    private EnumRegistry.EnumDefinition currentTerm;
    private JTable termTable, itemTable;
    private JButton addTermButton, deleteTermButton;
    private JButton addItemButton, deleteItemButton;

    public GlossaryPanel() {
        this.setLayout(new BorderLayout());

        JideSplitPane bigSplitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        termTable = new JTable(new TermTableModel());
        itemTable = new JTable(new ItemTableModel());

        // Single selection lets getSelectedRow stand for the one row that the delete buttons act
        // on.
        termTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        termTable.setRowHeight(30);
        termTable.getSelectionModel().addListSelectionListener(this);
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itemTable.setRowHeight(30);
        itemTable.getSelectionModel().addListSelectionListener(this);

        JPanel termPanel = new JPanel(new BorderLayout());
        JPanel termButtonPanel = new JPanel();
        addTermButton = new JButton(RM.gs("添加术语"));
        addTermButton.addActionListener(this);
        termButtonPanel.add(addTermButton);
        deleteTermButton = new JButton(RM.gs("删除术语"));
        deleteTermButton.addActionListener(this);
        termButtonPanel.add(deleteTermButton);
        termPanel.add(new JScrollPane(termTable), BorderLayout.CENTER);
        termPanel.add(termButtonPanel, BorderLayout.SOUTH);

        JPanel itemPanel = new JPanel(new BorderLayout());
        JPanel itemButtonPanel = new JPanel();
        addItemButton = new JButton(RM.gs("添加术语项"));
        addItemButton.addActionListener(this);
        itemButtonPanel.add(addItemButton);
        deleteItemButton = new JButton(RM.gs("删除术语项"));
        deleteItemButton.addActionListener(this);
        itemButtonPanel.add(deleteItemButton);
        itemPanel.add(new JScrollPane(itemTable), BorderLayout.CENTER);
        itemPanel.add(itemButtonPanel, BorderLayout.SOUTH);

        bigSplitPane.add(termPanel, JideBoxLayout.FLEXIBLE);
        bigSplitPane.add(itemPanel, JideBoxLayout.VARY);

        this.add(bigSplitPane, BorderLayout.CENTER);

        // Code/label pairs shared by the editor and the renderer of the kind column, so the stored
        // integer 0 or 1 is picked and shown as its label; a pair's list index is also its combo
        // index.
        ArrayList items = new ArrayList();
        items.add(new IntStr(0, RM.gs("枚举")));
        items.add(new IntStr(1, RM.gs("标志位")));
        termTable.getColumnModel().getColumn(1).setCellEditor(
                new ComboCellEditor(items)
        );
        termTable.getColumnModel().getColumn(1).setCellRenderer(
                new IntStrCellRenderer(items)
        );

        // No registry is loaded yet, so this disables every button.
        updateButtons();
    }

    /**
     * Enable rules: adding a definition needs a registry; deleting one also needs a selected left
     * row; adding an entry needs a current definition; deleting one also needs a selected right
     * row.
     */
    private void updateButtons() {
        if (glossary == null) {
            addTermButton.setEnabled(false);
            deleteTermButton.setEnabled(false);
            addItemButton.setEnabled(false);
            deleteItemButton.setEnabled(false);
        } else {
            addTermButton.setEnabled(true);

            deleteTermButton.setEnabled(false);
            if (termTable.getSelectedRow() >= 0)
                deleteTermButton.setEnabled(true);

            if (currentTerm == null) {
                addItemButton.setEnabled(false);
                deleteItemButton.setEnabled(false);
            } else {
                addItemButton.setEnabled(true);
                deleteItemButton.setEnabled(false);
                if (itemTable.getSelectedRow() >= 0)
                    deleteItemButton.setEnabled(true);
            }
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source.equals(addTermButton)) {
            // Tries the base name with suffix 0, 1, 2 and so on, and stops at the first one the
            // registry lacks; if the names ending in 0 and 1 already exist, the new definition
            // gets the suffix 2.
            String termName = RM.gs("新建术语");
            for (int i = 0; i < 1000; i++) {
                termName = RM.gs("新建术语") + i;
                EnumRegistry.EnumDefinition check = glossary.findDefinitionByName(termName);
                if (check == null) break;
            }
            currentTerm = glossary.createDefinition(termName);
            // A null result from createDefinition ends the handler before the tables are
            // refreshed.
            if (currentTerm == null) return;
            ((TermTableModel) termTable.getModel()).refresh();
            ((ItemTableModel) itemTable.getModel()).refresh();
            updateButtons();
        } else if (source.equals(deleteTermButton)) {
            // Selection and row count are read before removal because both must describe the table
            // as it was.
            int selRow = termTable.getSelectedRow();
            int count = termTable.getRowCount();
            glossary.removeDefinition(selRow);
            // After the only definition is removed nothing is left to select, so clearing
            // currentTerm empties the entry table.
            if (count == 1) {
                currentTerm = null;
                ((TermTableModel) termTable.getModel()).refresh();
                ((ItemTableModel) itemTable.getModel()).refresh();
                updateButtons();
            } else {
                // Keeps the selection at the same index, moving it up one when the deleted row was
                // last: with 5 rows, deleting row 4 selects row 3, while deleting row 2 leaves row
                // 2 selected, which is now the next definition.
                if (selRow == count - 1) {
                    selRow = count - 2;
                }
                // When the index differs from the old selection, this fires valueChanged; the
                // assignment below sets currentTerm in either case.
                termTable.getSelectionModel().setSelectionInterval(selRow, selRow);
                currentTerm = glossary.getDefinitionAt(selRow);
                ((TermTableModel) termTable.getModel()).refresh();
                ((ItemTableModel) itemTable.getModel()).refresh();
                updateButtons();
            }
        } else if (source.equals(addItemButton)) {
            // Each new entry starts with this same name, an empty key and display text, and value
            // 0, and its row (entry count minus one) is then selected.
            String key = "new item";
            currentTerm.addEntry(key, "", "", 0);
            itemTable.getSelectionModel().setSelectionInterval(
                currentTerm.getEntryCount() - 1,
                currentTerm.getEntryCount() - 1
            );
            ((ItemTableModel) itemTable.getModel()).refresh();
            updateButtons();
        } else if (source.equals(deleteItemButton)) {
            // The count is taken before removal so that the end-of-list check below refers to the
            // old size.
            int selRow = itemTable.getSelectedRow();
            int count = currentTerm.getEntryCount();
            EnumRegistry.EnumEntry es = currentTerm.getEntryAt(selRow);
            // Removal is keyed on the name read from the selected row, not on the row index.
            currentTerm.removeEntry(es.name);
            // When entries remain, the selection stays at the same index or moves up one from the
            // end, as for definitions; after the only entry is removed, no new selection is set.
            if (count > 1) {
                if (selRow == count - 1) {
                    selRow = count - 2;
                }
                itemTable.getSelectionModel().setSelectionInterval(selRow, selRow);
            }
            ((ItemTableModel) itemTable.getModel()).refresh();
            updateButtons();
        }
    }

    /**
     * Switching worlds clears currentTerm so that the entry table cannot show entries from the
     * previous registry; a null world empties both tables.
     */
    public void handle(Domain world) {
        if (world == null)
            glossary = null;
        else {
            glossary = world.getDisplayInfo();
        }
        currentTerm = null;

        ((TermTableModel) termTable.getModel()).refresh();
        ((ItemTableModel) itemTable.getModel()).refresh();

        updateButtons();
    }

    /**
     * A left-selection change loads that definition and refreshes the entries. A cleared selection
     * (-1), such as the one a full table refresh causes, keeps the previous currentTerm. A
     * right-selection change only re-evaluates the delete-entry button.
     */
    public void valueChanged(ListSelectionEvent event) {
        Object source = event.getSource();

        if (source.equals(termTable.getSelectionModel())) {
            int selRow = termTable.getSelectedRow();
            if (selRow != -1) {
                currentTerm = glossary.getDefinitionAt(selRow);
                ((ItemTableModel) itemTable.getModel()).refresh();
                updateButtons();
            }
        } else if (source.equals(itemTable.getSelectionModel())) {
            updateButtons();
        }
    }

    /**
     * Reads from the registry on each call and keeps no copy, so refresh only has to fire a
     * data-changed event after the registry changes.
     */
    private class TermTableModel extends AbstractTableModel {
        public int getRowCount() {
            if (glossary == null) return 0;
            return glossary.getDefinitionCount();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            if (column == 0)
                return RM.gs("术语名称");
            else if (column == 1)
                return RM.gs("术语类型");
            else
                return RM.gs("测试");
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (glossary == null) return null;
            EnumRegistry.EnumDefinition def = glossary.getDefinitionAt(rowIndex);
            if (columnIndex == 0) {
                return def.getName();
            } else if (columnIndex == 1) {
                // Returns the raw integer code; IntStrCellRenderer turns it into a label.
                return def.type;
            }
            return "example";
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (glossary == null) return;
            EnumRegistry.EnumDefinition def = glossary.getDefinitionAt(rowIndex);
            if (columnIndex == 0) {
                def.setName(aValue.toString());
            } else if (columnIndex == 1) {
                // The cast depends on this column's ComboCellEditor, which returns an Integer
                // code.
                def.type = (Integer) aValue;
            }
            // A full data-changed event also makes JTable clear its selection, which reaches
            // valueChanged as row -1.
            fireTableDataChanged();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void refresh() {
            fireTableDataChanged();
        }
    }

    /**
     * Shows the entries of currentTerm: columns 0 to 3 map to name, key, display and value, and
     * the value is turned into text for display and parsed back when edited.
     */
    private class ItemTableModel extends AbstractTableModel {
        public int getRowCount() {
            if (currentTerm == null) return 0;
            return currentTerm.getEntryCount();
        }

        public int getColumnCount() {
            return 4;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public String getColumnName(int column) {
            if (column == 0)
                return RM.gs("术语项名称");
            else if (column == 1)
                return RM.gs("术语项描述");
            else if (column == 2)
                return RM.gs("术语项缩写");
            else
                return RM.gs("术语项键值");
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (currentTerm == null) return null;
            EnumRegistry.EnumEntry es = currentTerm.getEntryAt(rowIndex);

            if (columnIndex == 0) {
                return es.name;
            } else if (columnIndex == 1) {
                return es.key;
            } else if (columnIndex == 2) {
                return es.display;
            } else if (columnIndex == 3) {
                return String.valueOf(es.value);
            }
            return null;
        }

        /**
         * Unlike the definition model, this fires no change event after an edit.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (currentTerm == null) return;
            EnumRegistry.EnumEntry es = currentTerm.getEntryAt(rowIndex);
            if (columnIndex == 0) {
                es.name = aValue.toString();
            } else if (columnIndex == 1) {
                es.key = aValue.toString();
            } else if (columnIndex == 2) {
                es.display = aValue.toString();
            } else if (columnIndex == 3) {
                // Text that is not an integer is refused, and the value is left unchanged.
                try {
                    es.value = Integer.parseInt(aValue.toString());
                } catch (NumberFormatException e) {
                }
            }
        }

        public void refresh() {
            fireTableDataChanged();
        }
    }

    /**
     * Shows an integer code as the label of its matching pair; a code with no pair is shown as a
     * warning label on a red background, and values that are not integers fall back to default
     * rendering.
     */
    public static class IntStrCellRenderer extends DefaultTableCellRenderer {
        private ArrayList items;

        public IntStrCellRenderer(ArrayList items) {
            this.items = items;
        }

        public void setValue(Object value) {
            if (value instanceof Integer) {
                boolean found = false;
                for (int i = 0; i < items.size(); i++) {
                    IntStr is = (IntStr) items.get(i);
                    if (is.intX == ((Integer) value).intValue()) {
                        super.setText(is.strX);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    super.setBackground(Color.RED);
                    super.setText(RM.gs("无效类型"));
                }
            } else {
                super.setValue(value);
            }
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // The one renderer component is reused for every cell, so a red background left by an
            // earlier invalid code must be reset. This reset has to come before super runs,
            // because super calls setValue, which may set red again for this cell.
            setBackground(null);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Edits an integer code through a combo of labels kept in the same order as the pair list: the
     * stored code is matched to a combo index when editing opens, and the chosen index is mapped
     * back to a code when it closes.
     */
    public static class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        JComboBox combo;
        ArrayList items;

        public ComboCellEditor(ArrayList items) {
            combo = new JComboBox();
            this.items = items;
            combo.addActionListener(this);
            for (int p = 0; p < this.items.size(); p++) {
                IntStr item = (IntStr) this.items.get(p);
                combo.addItem(item.strX);
            }
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            for (int i = 0; i < items.size(); i++) {
                IntStr is = (IntStr) items.get(i);
                // If the code matches no pair, the combo keeps its previous selection.
                if (((Integer) value).intValue() == is.intX) {
                    combo.setSelectedIndex(i);
                    break;
                }
            }
            return combo;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            if (actionEvent.getSource() == combo)
                super.stopCellEditing(); // 选中后立即结束编辑
        }

        public boolean isCellEditable(EventObject anEvent) // 双击后才编辑
        {
            if (anEvent instanceof MouseEvent) {
                // Mouse starts need at least two clicks; other events, such as typing, start
                // editing at once.
                return ((MouseEvent) anEvent).getClickCount() >= 2;
            }
            return true;
        }

        public Object getCellEditorValue() {
            // Maps the combo index back to the pair at the same list index; with the pairs built
            // in the panel, index 1 returns the code 1.
            int idx = combo.getSelectedIndex();
            IntStr is = (IntStr) items.get(idx);
            return new Integer(is.intX);
        }
    }
}
