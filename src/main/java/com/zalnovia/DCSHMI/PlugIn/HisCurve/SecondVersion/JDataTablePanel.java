/*
 * Panel that shows one curve of a HisGroup's historical chart as a read-only time/value table,
 * with a combo box above it to choose the curve. Choosing a combo entry installs a new
 * CurveDataTableModel for that index. The model keeps only the index and reads the curve list from
 * the enclosing panel's group on every call, so the table reflects the curve's data model as it
 * currently is.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class JDataTablePanel extends JPanel implements ActionListener {
    private JTable table;
    private HisGroup group;// group whose curve data is shown

    private JLabel hintLabel;
    private JComboBox combo;

    public JDataTablePanel(HisGroup group) {
        super();
        this.setLayout(new BorderLayout());
        JPanel panelTop = new JPanel();
        panelTop.add(new JLabel("Select: "));
        // first combo
        Object[] items = new Object[group.getHisCurve().curveItems.size()];
        for (int i = 0; i < group.getHisCurve().curveItems.size(); i++) {
            items[i] = group.getHisCurve().curveItems.get(i);

        }
        combo = new JComboBox(items);
        combo.setSelectedIndex(0);
        panelTop.add(combo);
        this.add(panelTop, BorderLayout.NORTH);

        // center table
        table = new JTable(new CurveDataTableModel(-1));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(23);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(130);
        this.add(new JScrollPane(table), BorderLayout.CENTER);

        // bottom label
        hintLabel = new JLabel("--");
        this.add(hintLabel, BorderLayout.SOUTH);
        hintLabel.setPreferredSize(new Dimension(0, 30));


        // The group is assigned only now, after which the table switches to curve 0.
        this.group = group;
        table.setModel(new CurveDataTableModel(0));
        table.revalidate();
        table.repaint();

        // The listener is added after setSelectedIndex(0) and the group assignment, so that
        // initial selection does not trigger a refresh.
        combo.addActionListener(this);


    }

    private void refreshTable(int currentChart) {
        table.setModel(new CurveDataTableModel(currentChart));
        table.revalidate();
        table.repaint();

    }

    public void actionPerformed(ActionEvent e) {
        int n = this.combo.getSelectedIndex();
        refreshTable(n);

    }

    public class CurveDataTableModel extends AbstractTableModel {
        private int curveIndex = -1;

        /**
         * c is the curve index into the group's curveItems; a negative value yields an empty
         * table.
         */
        public CurveDataTableModel(int c) {
            this.curveIndex = c;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // The table is empty when there is no group, the index is negative, the group has no
            // curves, or the curve has no data model.
            if (group == null || curveIndex < 0)
                return 0;
            if (group.getHisCurve().curveItems.size() == 0)
                return 0;
            CurveItem c = group.getHisCurve().curveItems.get(curveIndex);
            if (c.getCurveDataModel() == null) {
                return 0;
            } else {
                return c.getCurveDataModel().size();
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // In the same cases that make getRowCount return 0, a plain 0 is returned as the cell
            // value.
            if (group == null || curveIndex < 0)
                return 0;
            CurveItem c = group.getHisCurve().curveItems.get(curveIndex);
            if (c.getCurveDataModel() == null) {
                return 0;
            } else {
                DataPoint p = (DataPoint) c.getCurveDataModel().getAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        // The date pattern goes through RM.gs, so the displayed format can follow
                        // the language. p.time is formatted as epoch milliseconds.
                        SimpleDateFormat sdf = new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS"));
                        String time = sdf.format(Long.valueOf(p.time));
                        return time;
                    case 1:
                        // Column 1 shows the point's value passed through Utility.parseDouble with
                        // 2 as its second argument.
                        return Utility.parseDouble(p.value, 2);
                    default:
                        return "";

                }
            }
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 is titled Time; any other column is titled Value.
            return column == 0 ? MyResourceManager.Time : MyResourceManager.Value;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {

        }

    }
}
