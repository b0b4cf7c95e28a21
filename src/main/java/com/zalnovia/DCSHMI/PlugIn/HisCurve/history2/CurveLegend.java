/*
 * Shows a legend table for the history curve chart, with one row per curve in plot.curveSet whose
 * strData is non-null. Each row gives the curve's number, a visibility check box, a color swatch,
 * its name and description, and the max, min and average of its data points. loadRows rebuilds the
 * rows list, and LegendTableModel, the shared renderer and VisibilityCellEditor all read that list
 * by table row. Ticking a box goes through the editor and VisibilityListener, which write bShow
 * back to the curve and repaint the chart. A button adds or removes the table and flips
 * plot.legendVisible.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class CurveLegend
        extends LegendBase {
    /**
     * Supplies the curve set and the legendVisible flag that this legend shares with the chart
     * panel.
     */
    private HisCurvePanel2 plot = null;
    private ArrayList spareRows = new ArrayList();
    public Font font = new Font(RM.gs(
                                        RM.getFontType("宋体")), Font.PLAIN, 13);
    private JScrollPane scrollPane = null;
    private JButton toggleButton = new JButton(RM.gs("显示/隐藏图例"));
    JTable table = null;
    /**
     * Serves both the visible and the color column and looks rows up by view row index, so rows
     * must stay in the table's order. For column 1 it returns a check box showing the row's flag.
     * For other columns it keeps the default component and tints the color column with the curve
     * color.
     */
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table, Object
                                                               value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            Component retValue = super.
                                         getTableCellRendererComponent(table, value, isSelected,
                                                                       hasFocus, row, column);

            if (column == 1) { //选中
                // A new check box on every call, so the listener the editor attaches belongs to
                // that one edit and listeners do not pile up on a shared box.
                JCheckBox checkBox = new JCheckBox();
                checkBox.setSelected(((CurveRow) rows.get(row)).visible);
                return checkBox;
            } else { //颜色
                Color newColor = ((CurveRow) rows.get(row)).getColor();
                // The tint is applied only when isBackgroundSet reports an explicit background.
                // The color cell's value is an empty string, so the tint is its only content.
                if (column == 2 && retValue.isBackgroundSet()) {
                    retValue.setBackground(newColor);

                }
            }
            return retValue;
        }
    };

    /**
     * Filled by loadRows. Position in this list is the table row, while each row's index is its
     * curve's position in curveSet plus one; the two differ once curves without strData are
     * skipped.
     */
    public ArrayList rows = new ArrayList();
    private String[] columnNames = new String[] {
        RM.gs("序号"),
        RM.gs("可见"), RM.gs("颜色"),
        RM.gs("点名"), RM.gs("点描述"),
        RM.gs("最大值"), RM.gs("最小值"),
        RM.gs("平均值")};

    public CurveLegend(HisCurvePanel2 plot) {
        this.plot = plot;
        buildLayout();
    }
    /**
     * Builds a fresh legend on the same plot rather than copying rows; the new legend loads its
     * own rows in its constructor.
     */
    public CurveLegend copy(){
      return new CurveLegend(this.plot);
    }
    public JTable getTable(){
      return this.table;
    }
    /**
     * Needs plot already set, because createTablePane reads plot.curveSet and plot.legendVisible
     * decides whether the table is shown at start.
     */
    private void buildLayout() {
        setLayout(new BorderLayout());
        scrollPane = createTablePane();
        if (plot.legendVisible) {
            add(scrollPane, BorderLayout.CENTER);
        }
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(toggleButton);
        // The scroll pane is kept while hidden, so showing it again re-adds the same table and
        // rows. revalidate makes the layout recompute after the add or remove.
        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                plot.legendVisible = !plot.legendVisible;
                if (plot.legendVisible) {
                    add(scrollPane, BorderLayout.CENTER);
                }
                else {
                    remove(scrollPane);
                }
                revalidate();
                repaint();
            }
        });
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Rebuilds rows from the current curve set. The model reads rows directly and fires no change
     * event, so these revalidate and repaint calls are what bring new values on screen.
     */
    public void refresh() {
        loadRows();
        table.revalidate();
        table.repaint();
        scrollPane.revalidate();
        scrollPane.repaint();
        revalidate();
        repaint();
    }

    /**
     * Rows are loaded before the table is built, so the model has data from the first paint.
     * Columns are found by header text, so columnNames must match what getColumnName returns.
     */
    private JScrollPane createTablePane() {
        loadRows();
        plot.curveSet.getCurveCount();
        table = new JTable(new LegendTableModel());
        table.getColumn(columnNames[1]).setCellRenderer(renderer);
        table.getColumn(columnNames[2]).setCellRenderer(renderer);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        table.setRowHeight(18);
        table.getColumnModel().getColumn(0).setPreferredWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(2).setPreferredWidth(30);
        table.getColumnModel().getColumn(3).setPreferredWidth(180);
        table.getColumnModel().getColumn(4).setPreferredWidth(500);
        table.getColumnModel().getColumn(5).setPreferredWidth(50);
        table.getColumnModel().getColumn(6).setPreferredWidth(50);
        table.getColumnModel().getColumn(7).setPreferredWidth(50);
        // Column 1 gets its own editor so a click switches the curve at once through
        // VisibilityListener, not just the model's flag.
        table.getColumn(columnNames[1]).
                setCellEditor(
                        new VisibilityCellEditor());
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(800, 120));
        return scrollPane;
    }

    /**
     * Returns the curve name of the selected row, or null when no row is selected.
     */
    public String getSelectedName() {
        int row = table.getSelectedRow();
        if (row != -1)
            return ( (CurveRow) rows.get(row)).getName();
        else
            return null;
    }

    /**
     * Clears rows and refills them in curve order, computing max, min and average over all points
     * of each curve's data model. For example, values 3, 7 and 5 give a max of 7.00, a min of 3.00
     * and an average of 5.00.
     */
    public void loadRows() { // 将画图时候的数据传递给曲线历史表
        Color strColor = null;
        this.rows.clear();
        int count = plot.curveSet.getCurveCount();

        CurveItem item = null;
        double val1, val2, val3, avg1;
        int countVal1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DecimalFormat df = new DecimalFormat("0.00");
        String maxValue, minValue;
        int size;

        for (int i = 0; i < count; i++) {

            item = (CurveItem) plot.curveSet.getCurveItem(i);
            if (item.strData == null) {
              continue;
            } else {
                CurveRow curveRow = new CurveRow();
                // Stored one-based; VisibilityListener subtracts one to find the curve again.
                curveRow.setIndex(i + 1);
                curveRow.setVisible(item.bShow);

                curveRow.setName(item.toString2());
                curveRow.setDescription(item.strDesc);

                // The color is read as a curve property under the localized property-group key and
                // the LineColor key.
                curveRow.setColor((Color) item.getProp(RM.
                        gs("曲线属性设置"), MyResourceManager.LineColor));
                countVal1 = 0;
                val1 = 0;
                val2 = 0;
                val3 = 0;
                avg1 = 0;
                // A curve with no points keeps max and min at 0, and all three statistics then
                // show 0.00.
                size = item.getCurveDataModel().size();
                if(size>0){
                    for (int j = 0; j < size; j++) {
                      DataPoint sm = (DataPoint) item.getCurveDataModel().
                          getAt(j);
                      val1 = sm.value;
                      avg1 += val1;
                      // val2 tracks the maximum, val3 the minimum
                      if (++countVal1 == 1) {
                        val2 = val1;
                        val3 = val1;
                      } else {
                        if (val1 >= val2) {
                          val2 = val1;
                        } else
                        if (val1 <= val3) {
                          val3 = val1;
                        }
                      }
                    }
                }

                // Formatted to two decimals with the 0.00 pattern, so a value of 7 is shown as
                // 7.00.
                maxValue = df.format(val2);
                minValue = df.format(val3);
                curveRow.setMaxValue(maxValue);
                curveRow.setMinValue(minValue);
                if (countVal1 == 0)
                    curveRow.setAverage(df.format(0L));
                else
                    curveRow.setAverage(df.format(avg1 / countVal1));

                rows.add(curveRow);

            }
        }
    }

    /**
     * Maps each CurveRow to the eight columns. Only column 1 is editable, and setValueAt stores
     * the boolean in the row; the curve itself is switched by VisibilityListener.
     */
    public class LegendTableModel
            extends AbstractTableModel {
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // Reports no rows while the plot has no curve set, even if rows still holds entries.
            if (plot.curveSet == null) {
                return 0;
            }
            return rows.size();
        }

        public Object getValueAt(int row, int col) {
            CurveRow cr = (CurveRow) rows.get(row);
            Object retObj;
            switch (col) {
            case 0:
                retObj = cr.getIndex();
                break;
            case 1:
                retObj = cr.isVisible();
                break;
            case 2:
                // The color column has no text; the renderer paints the row color as its
                // background.
                retObj = "";
                break;
            case 3:
                retObj = cr.getName();
                break;
            case 4:
                retObj = cr.getDescription();
                break;
            case 5:
                retObj = cr.getMaxValue();
                break;
            case 6:
                retObj = cr.getMinValue();
                break;
            case 7:
                retObj = cr.getAverage();
                break;
            default:
                retObj = "";
                break;

            }
            return retObj;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public boolean isCellEditable(int row, int col) {
            if (col == 1) {
                return true;
            }
            else {
                return false;
            }
        }

        public void setValueAt(Object aValue, int row, int col) {
            CurveRow cr = (CurveRow) rows.get(row);
            if (col == 1) {
                // The cast relies on the editor's value being a Boolean, which getCellEditorValue
                // supplies.
                cr.setVisible( ( (Boolean) aValue).booleanValue());
            }
        }
    }

    /**
     * Holds one table row's values, with max, min and average stored as formatted text rather than
     * numbers.
     */
    class CurveRow {
        private int index;
        private boolean visible;
        private String name;
        private String description;
        private Color color;
        private String maxValue;
        private String minValue;
        private String average;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public String getMinValue() {
            return minValue;
        }

        public void setMinValue(
                String minValue) {
            this.minValue = minValue;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAverage() {
            return average;
        }

        public void setAverage(String average) {
            this.average = average;
        }
    }

    /**
     * Keeps at most one outlined panel among the keys of panelItems. Acting on an outlined panel
     * clears its border. Acting on any other panel clears every border, outlines that panel in
     * black and records it as selected.
     */
    class PanelSelectionListener
            implements ActionListener {
        JPanel selectedPanel = null;
        HashMap panelItems = null;

        public PanelSelectionListener(HashMap panelItems) {
            this.panelItems = panelItems;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JPanel) {
                JPanel panel = (JPanel) e.getSource();
                if (panel.getBorder() != null) {
                    panel.setBorder(null);
                }
                else {
                    for (JPanel tempPanel : (Set<JPanel>) panelItems.keySet()) {
                        tempPanel.setBorder(null);
                    }
                    panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                    selectedPanel = panel;
                }
            }
        }

        /**
         * Returns the curve mapped to the last outlined panel, or null if no panel has been
         * outlined.
         */
        public CurveItem getSelectedItem() {
            if (selectedPanel == null)
                return null;
            else
                return (CurveItem) panelItems.get(selectedPanel);
        }
    }

    /**
     * Uses rowIndex as an index into rows, and the row's stored index to find its curve in
     * curveSet. It sets the curve's bShow and the
     * row's flag, then repaints the chart so the curve appears or disappears.
     */
    class VisibilityListener
            implements ActionListener {
        int rowIndex = 0;
        HisCurvePanel2 plot = null;

        public VisibilityListener(int rowIndex, HisCurvePanel2 plot) {
            this.rowIndex = rowIndex;
            this.plot = plot;
        }

        public void actionPerformed(ActionEvent e) {
            // The row is looked up in rows when the event fires, so the curve's row must still sit
            // at rowIndex.
            boolean selected = ( (JCheckBox) e.getSource()).isSelected();
            ( (CurveItem) plot.curveSet.getCurveItem(
                    ( (CurveRow) rows.get(rowIndex)).getIndex() - 1)).
                    bShow = selected;
            ( (CurveRow) rows.get(rowIndex)).setVisible(selected);
            plot.chart.repaint();
            table.revalidate();
            table.repaint();
        }
    }

    /**
     * Uses the renderer's column-1 check box as the editor and attaches a VisibilityListener for
     * the edited row. A click therefore updates the curve immediately, and the committed value
     * then reaches setValueAt as the row's flag.
     */
    class VisibilityCellEditor
            extends AbstractCellEditor implements TableCellEditor {
        JCheckBox checkBox = null;

        public VisibilityCellEditor() {
        }

        public Component getTableCellEditorComponent(JTable table, Object value
                                                     , boolean isSelected, int row, int column) {
            // The cast holds because the renderer returns a JCheckBox for column 1, which is the
            // column this editor is set on.
            checkBox = (JCheckBox) renderer.getTableCellRendererComponent(table,
                    value, isSelected, false, row, column);
            checkBox.addActionListener(new VisibilityListener(row, plot));
            return checkBox;
        }

        /**
         * Any event, including a single click, starts editing, so one click toggles the box.
         */
        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public Object getCellEditorValue() {

            // Autoboxed to Boolean, which matches the cast in setValueAt.
            return checkBox.isSelected();
        }

    }
}
