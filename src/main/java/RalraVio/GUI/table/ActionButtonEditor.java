/*
 * Edits a cell whose value is a ValueHandler by showing a button labelled with its display text
 * and enabled only when the handler is editable. Pressing the button calls setArguments(null) on
 * the handler and then reloads the label from getDisplayText, so a label change made by that call
 * shows at once. Mouse edits start only on a double click.
 */
package RalraVio.GUI.table;

import RalraVio.World.ValueHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 属性值显示为按钮，用于调用方法
 */
public final class ActionButtonEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * A null value gets an empty label instead of a button. Each call builds a new button with its
     * own listener.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
        ValueHandler action = (ValueHandler) value;
        if (action != null) {
            JButton btn = new JButton(action.getDisplayText());
            btn.setEnabled(action.isEditable());
            btn.addActionListener(new ActionButtonListener(action));
            return btn;
        }
        return new JLabel("");
    }

    /**
     * Events that are not mouse events, such as key presses, start editing at once.
     */
    public boolean isCellEditable(EventObject eo) {
        if (eo instanceof MouseEvent)
            return ((MouseEvent) eo).getClickCount() >= 2;
        return true;
    }

    /**
     * Returns the fixed value 0 whatever was pressed; the action itself runs in the button
     * listener.
     */
    public Object getCellEditorValue() {
        return 0;
    }


    /**
     * Action: 不支持扩展参数
     */
    private static class ActionButtonListener implements ActionListener {

        ValueHandler action;

        public ActionButtonListener(ValueHandler action) {
            this.action = action;
        }

        public void actionPerformed(ActionEvent e) {
            action.setArguments(null);
            JButton btn = (JButton) e.getSource();
            btn.setText(action.getDisplayText());
        }
    }
}
