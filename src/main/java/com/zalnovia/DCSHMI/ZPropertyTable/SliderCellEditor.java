/*
 * A table cell editor that edits a number with a slider in a modal, undecorated dialog placed just
 * below the cell. The slider moves in whole steps and the cell value is step times scale, returned
 * as Integer, Float or Double by the value type. Every slider change is written straight into the
 * table with setValueAt, so the cell follows the slider live; the close button cancels editing and
 * losing activation stops it, both hiding the dialog. Because the dialog is modal,
 * getTableCellEditorComponent blocks until the dialog is hidden and then returns null instead of
 * an in-cell component.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

public class SliderCellEditor extends AbstractCellEditor
        implements TableCellEditor, CellEditorListener, ActionListener,
                   ChangeListener, Callback {
    private static final long serialVersionUID = 8336706983079453434L;
    private JDialog dialog = null;
    private JSlider slider = null;

    static int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    static int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

    // the edited table
    JTable table = null;

    // the edited cell
    int row = -1;
    int column = -1;
    Window owner = null;

    /**
     * Cell units per slider step; with scale 0.5 and range 0 to 10 the slider runs from 0 to 20.
     */
    double scale = 1;
    /**
     * 0 for Integer, 1 for Float, 2 for Double; any other value makes getCellEditorValue return
     * null and leaves the slider unset on edit.
     */
    int valueType = 0;

    JButton closeButton = new JButton(MyResourceManager.Close);

    /**
     * Creates a slider editor for the given owner window, range, scale and value type.
     */
    public SliderCellEditor(Window owner, double min, double max, double scale, int type) {
        this.owner = owner;
        this.scale = scale;
        this.valueType = type;

        // An owner that is not a JFrame gives an ownerless dialog. Because the dialog is modal,
        // setVisible(true) blocks until the dialog is hidden.
        dialog = new JDialog(owner instanceof JFrame ? (JFrame) owner : null, RM.gs("选择"), true);
        dialog.setUndecorated(true);

        // create the slider
        slider = new JSlider();
        // show tick marks
        slider.setPaintTicks(true);
        slider.setMajorTickSpacing(10);
        // The second call replaces the first, so major ticks are 100 steps apart.
        slider.setMajorTickSpacing(100);

        // Bounds are divided by scale and cast to int, which truncates toward zero: min -2.5 with
        // scale 2 gives -1.
        slider.setMinimum((int) (min / scale));
        slider.setMaximum((int) (max / scale));

        // The listener is added only after the range is set, so range changes here cannot reach
        // stateChanged while table is still null.
        slider.addChangeListener(this);

        dialog.getContentPane().setLayout(new BorderLayout());
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        p.add(slider, BorderLayout.CENTER);
        dialog.getContentPane().add(p, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        closeButton.addActionListener(this);

        // add the function button
        p.add(buttonPanel, BorderLayout.SOUTH);
        p.setPreferredSize(new Dimension(250, 92));

        dialog.pack();
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent e) {
                // When the dialog loses activation it is hidden and editing stops, so the table
                // asks getCellEditorValue for the final value.
                dialog.setVisible(false);
                fireEditingStopped();
            }
        });

    }

    public Object getCellEditorValue() {
        Object ret = null;

        switch (valueType) {
        case 0:
            // Step 7 with scale 0.5 gives 3.5, which becomes Integer 3, Float 3.5 or Double 3.5.
            ret = (int) (slider.getValue() * scale);
            break;
        case 1:
            ret = (float) (slider.getValue() * scale);
            break;
        case 2:
            ret = slider.getValue() * scale;
            break;
        }

        return ret;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
        // The target cell is stored before the slider is set, because setValue below fires
        // stateChanged, which writes to this table, row and column.
        this.table = table;
        this.row = row;
        this.column = column;

        if (table != null) {
            JideSwingUtilities.installColorsAndFont(dialog, table.
                    getBackground(), table.getForeground(), table.getFont());
        }

        switch (valueType) {
        case 0:
            // The cell value must already match the value type. Rounding can move it: Integer 3
            // with scale 2 gives step 2, and if that changes the slider, stateChanged writes 4
            // back to the cell at once.
            slider.setValue((int) Math.round(((Integer) value).intValue() / scale));
            break;
        case 1:
            slider.setValue((int) Math.round(((Float) value).floatValue() / scale));
            break;
        case 2:
            slider.setValue((int) Math.round(((Double) value).doubleValue() / scale));
            break;
        }

        // get the cell rectangle
        Rectangle rect = table.getCellRect(row, column, true);
        Point p = rect.getLocation();
        // The cell's top-left corner is converted from table to screen coordinates, and the dialog
        // goes one cell height lower.
        SwingUtilities.convertPointToScreen(p, table);

        int x = p.x;
        int y = p.y + rect.height;

        // Negative screen coordinates are clamped to zero.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (owner != null) {
            Rectangle r = owner.getBounds();
            // Pulls the dialog back inside the owner's right and bottom edges: an owner at x 0
            // with width 800, a 250-wide dialog and x 700 give x 550.
            if (r.width + r.x < x + dialog.getWidth()) {
                x = r.width + r.x - dialog.getWidth();
            }
            if (r.height + r.y < y + dialog.getHeight()) {
                y = r.height + r.y - dialog.getHeight();
            }
        }
        dialog.setBounds(x, y, dialog.getWidth(), dialog.getHeight());
        // show the slider dialog below the cell
        dialog.setVisible(true);
        // Because the dialog is modal, this runs only after it has been hidden again.
        dialog.pack();

        // the editor lives in the dialog, so no component is returned
        return null;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A mouse needs a double click to start editing; keyboard and programmatic starts edit at
        // once.
        if (anEvent instanceof MouseEvent) {
            return ((MouseEvent) anEvent).getClickCount() >= 2;
        } else {
            return true;
        }
    }

    // CellEditorListener::editingStopped
    public void editingStopped(ChangeEvent e) {
        // Both listener callbacks only hide the dialog; the value has already reached the table
        // through stateChanged.
        dialog.setVisible(false);
    }

    public void editingCanceled(ChangeEvent e) {
        dialog.setVisible(false);
    }

    public void execute() {
        dialog.setVisible(false);
        // Writes the value itself and then cancels, since a cancel makes the table discard the
        // editor without reading getCellEditorValue.
        table.setValueAt(getCellEditorValue(), row, column);
        fireEditingCanceled();
    }

    /**
     * Fires on every slider move, including during a drag, so the cell is updated continuously.
     */
    public void stateChanged(ChangeEvent e) {
        // set the new value
        table.setValueAt(getCellEditorValue(), row, column);
    }

    /**
     * Closes the dialog when the close button is pressed.
     *
     * @param event an event object describing the press
     */
    public void actionPerformed(ActionEvent event) {
        // Events from other sources are ignored; cancelling after the hide leaves the cell holding
        // the value stateChanged last wrote.
        if (event.getSource() == closeButton) {
            dialog.setVisible(false);
            fireEditingCanceled();
        }
    }
}
