/*
 * A modal dialog for tuning a trend chart's axes: a table lists each curve of the
 * RealTimeTrendDraw2 with its custom min/max range, and a text field sets the X axis length.
 * AxisTableModel reads trendDraw.curveItems directly, and an edited range is written back both to
 * the CurveItem and to the Y axis model with the same index as the row. Range cells are edited
 * through RangeCellEditor, which turns the text "min,max" into a DoubleRange that setValueAt then
 * checks. The length is applied only when Enter in the field fires the "FilterEnter" command, and
 * the dialog stays open afterwards.
 */
package com.zalnovia.DCSHMI.Runtime.dialogs;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class AxisLengthDialog extends JDialog implements ActionListener {

    /**
     * Chart edited by this dialog; its X axis gets the new length and the table model shares the
     * same instance for the curve ranges.
     */
    RealTimeTrendDraw2 trendDraw;
    /**
     * Length read when the dialog opens; it only fills the field and is not updated when a new
     * length is applied.
     */
    double axisLength;
    JTextField lengthField = new JTextField();
    JButton cancelButton;

    /**
     * Because the dialog is modal and setVisible(true) is the last step, the constructor returns
     * only after the dialog is closed. Any exception while building is printed and swallowed.
     */
    public AxisLengthDialog(JFrame owner, RealTimeTrendDraw2 trendDraw) {
        super(owner, RM.gs("坐标轴调节"), true);
        try {
            this.trendDraw = trendDraw;
            getContentPane().setLayout(new BorderLayout());
            AxisTableModel tableModel = new AxisTableModel(trendDraw);
            AxisRangeTable table = new AxisRangeTable(tableModel, owner);
            JPanel panel2 = new JPanel();
            panel2.setLayout(new BorderLayout());
            panel2.add(new JScrollPane(table), BorderLayout.CENTER);
            panel2.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            getContentPane().add(panel2, BorderLayout.CENTER);
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            cancelButton = new JButton(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);
            panel.setLayout(new BorderLayout());
            JPanel timePanel = new JPanel();
            timePanel.setLayout(new BorderLayout());
            timePanel.add(new JLabel(RM.gs("选择时间区间: ")), BorderLayout.WEST);
            timePanel.add(this.lengthField, BorderLayout.CENTER);
            // The label only names the unit; the number typed in the field is passed to setLength
            // unchanged in either mode.
            if (trendDraw.getXAxis().getAxisModel().getType() == AxisModel.MINUTE_TYPE) {
                timePanel.add(new JLabel("【min】"), BorderLayout.EAST);
            } else {
                timePanel.add(new JLabel("【s】"), BorderLayout.EAST);
            }
            this.lengthField.setPreferredSize(new Dimension(100, 24));
            this.axisLength = trendDraw.getXAxis().getAxisModel().getLength();
            // Shows the current length formatted by Utility.parseDouble with precision 1.
            this.lengthField.setText(Utility.parseDouble(this.axisLength, 1));
            // Events from this listener carry the field text as their action command, so unless
            // the text is "FilterEnter" they fall through to the cancel check and do nothing.
            this.lengthField.addActionListener(this);
            KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
            // Condition 0 means the Enter binding works only while the field has focus.
            this.lengthField.registerKeyboardAction(this, "FilterEnter", enterKey, 0);
            panel.add(timePanel, BorderLayout.WEST);
            panel.add(cancelButton, BorderLayout.EAST);
            getContentPane().add(panel, BorderLayout.SOUTH);
            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension size = new Dimension(600, 540);
            Dimension screenSize = kit.getScreenSize();
            Point location = getLocation();
            // Centers a 600x540 window on the screen, e.g. on a 1920x1080 screen the offset is
            // (660, 270).
            location.x = location.x + (screenSize.width - size.width) / 2;
            location.y = location.y + (screenSize.height - size.height) / 2;
            setLocation(location);
            pack();
            // Replaces the packed size with the fixed 600x540 size used for centering.
            setSize(size);
            setResizable(false);
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getActionCommand().compareTo("FilterEnter") == 0) {
            String strValue = this.lengthField.getText();
            try {
                double value = Double.parseDouble(strValue);
                // The text is reformatted and parsed again, so the value applied is exactly the
                // one-decimal text now shown in the field, not the raw input.
                this.lengthField.setText(Utility.parseDouble(value, 1));
                double dValue = Double.parseDouble(this.lengthField.getText());
                // Accepts lengths in (0, 86400]; the same bound applies whether the axis is in
                // minutes or seconds.
                if (dValue <= 0.0 || dValue > 86400) {
                    JOptionPane.showMessageDialog(this, RM.gs("时间区间太短或太长！"));
                    return;
                }
                // The dialog stays open after applying, so several lengths can be tried in turn.
                this.trendDraw.getXAxis().getAxisModel().setLength(dValue, true);
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, RM.gs("无效的数据"));
                return;
            }
        } else if (actionEvent.getSource().equals(this.cancelButton)) {
            dispose();
        }
    }

    /**
     * One row per curve item, in curveItems order: column 0 shows the index and name, column 1 the
     * custom range. Row numbers are also used as Y axis model indexes when saving.
     */
    public static class AxisTableModel extends AbstractTableModel {

        public RealTimeTrendDraw2 trendDraw;
        private String[] columnNames = {MyResourceManager.Index, RM.gs("范围")};

        public AxisTableModel(RealTimeTrendDraw2 trendDraw) {
            this.trendDraw = trendDraw;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Without a chart the table is empty.
            if (this.trendDraw == null) {
                return 0;
            }
            return this.trendDraw.curveItems.size();
        }

        public Object getValueAt(int row, int column) {
            if (this.trendDraw == null) {
                return null;
            }
            CurveItem item = this.trendDraw.curveItems.get(row);
            switch (column) {
                case 0:
                    // For example row 2 with strData "T1" shows "2:T1".
                    return row + ":" + item.strData;
                case 1:
                   // A new DoubleRange is built on each call, so the item is changed only through
                   // setValueAt.
                   return new DoubleRange(item.dCustomMin,item.dCustomMax);
            }
            return "";
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Class getColumnClass(int Column) {
            if (trendDraw == null) {
                return String.class;
            }
            switch (Column) {
                case 0:
                    return String.class;
                case 1:
                    return DoubleRange.class;
            }
            return String.class;
        }

        /**
         * Only the range column can be edited; the label column is fixed.
         */
        public boolean isCellEditable(int row, int column) {
            if (column == 1) {
                return true;
            } else {
                return false;
            }
        }

        public void setValueAt(Object obj, int row, int column) {
            switch (column) {
                case 1:
                    if (obj != null) {
                        DoubleRange range = (DoubleRange) obj;
                        // A reversed range is dropped silently; equal min and max are accepted.
                        if (range.getMin() > range.getMax()) {
                            return;
                        }
                        CurveItem item = this.trendDraw.curveItems.get(row);
                        // Assumes the Y axis model at this row's index is a DoubleAxisModel;
                        // another type makes the cast throw ClassCastException.
                        DoubleAxisModel axisModel = (DoubleAxisModel) this.trendDraw.getYAxis().getAxisModel(row);
                        item.dCustomMin = range.getMin();
                        item.dCustomMax = range.getMax();
                        // The item and the axis model get the same values, keeping the stored
                        // range and the drawn axis in step.
                        axisModel.setMinMaxValue(item.dCustomMin, item.dCustomMax);
                    }
                    break;
            }
        }

    }

    /**
     * Table showing AxisTableModel with styled headers and RangeCellEditor on the range column.
     */
    public static class AxisRangeTable extends JTable {

        public RangeCellEditor model = new RangeCellEditor();
        /**
         * Header renderer shared by both columns; the text ends up white on a gray raised bevel,
         * centered.
         */
        public DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer() {
            public void setValue(Object value) {
                setForeground(Color.DARK_GRAY);
                setHorizontalAlignment(SwingConstants.CENTER);
                setVerticalAlignment(SwingConstants.CENTER);
                setBackground(Color.GRAY);
                setForeground(Color.WHITE);
                setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
                setText(value.toString());
            }
        };

        public AxisRangeTable(TableModel model, JFrame owner) {
            // Null column and selection models make JTable create defaults, and columns are built
            // from the model.
            super(model, null, null);
            this.model = new RangeCellEditor();
            // getColumn looks columns up by header identifier, which comes from AxisTableModel's
            // column names, so these strings must match them or getColumn throws
            // IllegalArgumentException.
            TableColumn column = getColumn(RM.gs("范围"));
            column.setHeaderRenderer(this.headerRenderer);
            column.setPreferredWidth(60);
            column.setCellEditor(this.model);
            column = getColumn(MyResourceManager.Index);
            column.setHeaderRenderer(this.headerRenderer);
            column.setPreferredWidth(30);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowHeight(30);
        }

        // Edits a range as the text "min,max".
        class RangeCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

            public JTextField textField = new JTextField();

            public RangeCellEditor() {
            }

            /**
             * Expects a DoubleRange; a range 0.0..100.0 is shown as "0.0,100.0".
             */
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                String strValue = ((DoubleRange) value).getMin() + "," + ((DoubleRange) value).getMax();
                this.textField.setText(strValue);
                return this.textField;
            }

            /**
             * Mouse editing needs a double click; keyboard and other events start editing at once.
             */
            public boolean isCellEditable(EventObject anEvent) {
                if (anEvent instanceof MouseEvent) {
                    return ((MouseEvent) anEvent).getClickCount() >= 2;
                }
                return true;
            }

            /**
             * Commits the edit when the event comes from the editor's text field.
             */
            public void actionPerformed(ActionEvent e) {
                Object obj = e.getSource();
                if (obj == this.textField) {
                    super.stopCellEditing();
                    return;
                }
            }

            /**
             * "5,50" gives the range 5..50; "5,50," also works because split drops trailing empty
             * parts, while "5", "5,,50" or "a,b" fall back to 0..10. The fallback passes
             * setValueAt's min <= max check, so the curve is then set to 0..10.
             */
            public Object getCellEditorValue() {
                String str = this.textField.getText();
                String[] strSplit = str.split(",");
                if (strSplit.length == 2) {
                    try {
                        double nUp = Double.parseDouble(strSplit[0]);
                        double nDown = Double.parseDouble(strSplit[1]);
                        return new DoubleRange(nUp, nDown);
                    } catch (NumberFormatException ex) {
                        return new DoubleRange(0, 10);
                    }
                }
                // falls back to 0..10 when the text is not "min,max"
                return new DoubleRange(0, 10);
            }
        }

    }
}
