/*
 * Shows the owner's current curve group as a four-column table of visibility, color swatch, name
 * and description, inside a scroll pane, with a button that shows or hides it. createTable first
 * calls loadRows to rebuild rowItems, a snapshot of each usable CurveItem, and the model, renderer
 * and editor all index rowItems by table row. The column-0 check box comes from the shared
 * renderer and is reused by CurveCellEditor, whose row listeners write bShow to both the CurveItem
 * and the snapshot and repaint the owner's chart. Each constructor sets one of the CurveViewDialog
 * or RealTimeTrendWindow fields, and that owner's flag decides whether the scroll pane is shown.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.legend;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.LegendBase;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;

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

public class CurveTablePanel extends LegendBase {
   private CurveViewDialog seriesA = null;
   private RealTimeTrendWindow seriesB = null;
   private ArrayList rows = new ArrayList();
   private JScrollPane scrollPane = null;
   private JButton toggleButton = new JButton(RM.gs("显示/隐藏图例"));

   JTable table = null;
   /**
    * Column 0 ignores the cell value and returns a new check box reflecting the row's visible
    * flag. The other columns use the default label; in column 1 the label takes the row's line
    * color as its background when it reports a set background, acting as a swatch for the empty
    * value.
    */
   DefaultTableCellRenderer checkRenderer = new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable jTable, Object objData, boolean bSelected, boolean bFocused, int nRow, int nCol) {
         Component c = super.getTableCellRendererComponent(jTable, objData, bSelected, bFocused, nRow, nCol);
         if (nCol == 0) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.setSelected(((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(nRow)).visible);
            return checkBox;
         } else {
            Color fgColor = ((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(nRow)).getLineColor();
            if (nCol == 1 && c.isBackgroundSet()) {
               c.setBackground(fgColor);
            }

            return c;
         }
      }
   };
   /**
    * One CurveRow per usable curve, refilled by loadRows; table row n maps to element n here,
    * which is not always group element n because loadRows skips some curves.
    */
   public ArrayList rowItems = new ArrayList();
   /**
    * Header texts, also used as column identifiers by getColumn in createTable; that lookup works
    * because the model returns the same strings from getColumnName.
    */
   private String[] columnNames;

   public CurveTablePanel(CurveViewDialog seriesA) {
      this.columnNames = new String[]{RM.gs("可见"), RM.gs("颜色"), RM.gs("点名"), RM.gs("点描述")};
      this.seriesA = seriesA;
      this.initLayout();
   }

   public CurveTablePanel(RealTimeTrendWindow seriesB) {
      this.columnNames = new String[]{RM.gs("可见"), RM.gs("颜色"), RM.gs("点名"), RM.gs("点描述")};
      this.seriesB = seriesB;
      this.initLayout();
   }

   /**
    * The new panel shares the owner, so its shown or hidden state comes from the same flag.
    */
   public CurveTablePanel duplicate() {
      return this.seriesA != null ? new CurveTablePanel(this.seriesA) : new CurveTablePanel(this.seriesB);
   }

   public JTable getTable() {
      return this.table;
   }

   private void initLayout() {
      this.setLayout(new BorderLayout());
      this.scrollPane = this.createTable();
      // The table is built even when hidden, so the toggle can add it later without rebuilding.
      if (this.seriesA != null && this.seriesA.enabled || this.seriesB != null && this.seriesB.newGroupAllowed) {
         this.add(this.scrollPane, "Center");
      }

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(this.toggleButton);
      this.toggleButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (CurveTablePanel.this.seriesA != null) {
               CurveTablePanel.this.seriesA.enabled = !CurveTablePanel.this.seriesA.enabled;
               if (CurveTablePanel.this.seriesA.enabled) {
                  CurveTablePanel.this.add(CurveTablePanel.this.scrollPane, "Center");
               } else {
                  CurveTablePanel.this.remove(CurveTablePanel.this.scrollPane);
               }
            } else {
               // This flag lives on the owner and is also what refresh reads.
               CurveTablePanel.this.seriesB.newGroupAllowed = !CurveTablePanel.this.seriesB.newGroupAllowed;
               if (CurveTablePanel.this.seriesB.newGroupAllowed) {
                  CurveTablePanel.this.add(CurveTablePanel.this.scrollPane, "Center");
               } else {
                  CurveTablePanel.this.remove(CurveTablePanel.this.scrollPane);
               }
            }

            CurveTablePanel.this.revalidate();
            CurveTablePanel.this.repaint();
         }
      });
      this.add(buttonPanel, "South");
   }

   @Override
   public void refresh() {
      // The old JTable and its selection are discarded, so getSelectedName reports no selection
      // until the user picks a row again.
      this.remove(this.scrollPane);
      this.scrollPane = this.createTable();
      if (this.seriesA != null && this.seriesA.enabled || this.seriesB != null && this.seriesB.newGroupAllowed) {
         this.add(this.scrollPane, "Center");
      }

   }

   private JScrollPane createTable() {
      this.loadRows();
      int nCurveCount = 0;
      if (this.seriesA != null) {
         nCurveCount = this.seriesA.getCurrentGroup() == null ? 0 : this.seriesA.getCurrentGroup().getSize();
      } else {
         nCurveCount = this.seriesB.getCurrentGroup() == null ? 0 : this.seriesB.getCurrentGroup().getSize();
      }

      // The model reads rowItems, so loadRows must have run before this JTable is built.
      this.table = new JTable(new CurveTablePanel.CurveTableModel());
      this.table.getColumn(this.columnNames[0]).setCellRenderer(this.checkRenderer);
      this.table.getColumn(this.columnNames[1]).setCellRenderer(this.checkRenderer);
      // Width changes are taken up by the description column.
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      this.table.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
      this.table.setRowHeight(18);
      this.table.getColumnModel().getColumn(0).setPreferredWidth(30);
      this.table.getColumnModel().getColumn(1).setPreferredWidth(30);
      this.table.getColumnModel().getColumn(2).setPreferredWidth(200);
      this.table.getColumnModel().getColumn(3).setPreferredWidth(500);
      // Only column 0 gets the editor, matching isCellEditable; the editor casts the renderer
      // result to JCheckBox, which holds only for this column.
      this.table.getColumn(this.columnNames[0]).setCellEditor(new CurveTablePanel.CurveCellEditor());
      JScrollPane scrollPane = new JScrollPane(this.table);
      scrollPane.setPreferredSize(new Dimension(800, 120));
      return scrollPane;
   }

   @Override
   public String getSelectedName() {
      // getSelectedRow is -1 when no row is selected.
      int nSelectedRow = this.table.getSelectedRow();
      if (nSelectedRow < 0) {
         return null;
      }
      // This is the name stored by loadRows, which is toString2 of the curve.
      return ((CurveTablePanel.CurveRow)this.rowItems.get(nSelectedRow)).getName();
   }

   /**
    * Refills rowItems from the current group in order, skipping any element that is null or has
    * null strData; a group of 5 with one such curve yields 4 rows. With no group, the list stays
    * empty.
    */
   public void loadRows() {
      this.rowItems.clear();
      int nCurveCount = 0;
      if (this.seriesA != null) {
         nCurveCount = this.seriesA.getCurrentGroup() == null ? 0 : this.seriesA.getCurrentGroup().getSize();
      } else {
         nCurveCount = this.seriesB.getCurrentGroup() == null ? 0 : this.seriesB.getCurrentGroup().getSize();
      }

      CurveItem curveItem = null;
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      DecimalFormat df = new DecimalFormat("0.00");

      for(int i = 0; i < nCurveCount; ++i) {
         if (this.seriesA != null) {
            curveItem = (CurveItem)this.seriesA.getCurrentGroup().getElementAt(i);
         } else {
            curveItem = (CurveItem)this.seriesB.getCurrentGroup().getElementAt(i);
         }

         if (curveItem != null && curveItem.strData != null) {
            CurveTablePanel.CurveRow row = new CurveTablePanel.CurveRow();
            row.setVisible(curveItem.bShow);
            row.curve = curveItem;
            row.setName(curveItem.toString2());
            row.setDescription(curveItem.strDesc);
            // This color drives the column-1 swatch painted by checkRenderer.
            row.setLineColor((Color)curveItem.getProp(RM.gs("曲线属性设置"), MyResourceManager.LineColor));
            this.rowItems.add(row);
         }
      }

   }

   public class CurveTableModel extends AbstractTableModel {
      public int getColumnCount() {
         return CurveTablePanel.this.columnNames.length;
      }

      /**
       * No rows while the owner has no group; otherwise the snapshot size, so every table row has
       * a rowItems entry.
       */
      public int getRowCount() {
         if (CurveTablePanel.this.seriesA != null && CurveTablePanel.this.seriesA.getCurrentGroup() == null) {
            return 0;
         } else {
            return CurveTablePanel.this.seriesB != null && CurveTablePanel.this.seriesB.getCurrentGroup() == null ? 0 : CurveTablePanel.this.rowItems.size();
         }
      }

      /**
       * Column 0 yields a Boolean; column 1 is blank because the renderer shows the color as
       * background.
       */
      public Object getValueAt(int row, int col) {
         CurveTablePanel.CurveRow c = (CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(row);
         switch(col) {
         case 0:
            return c.isVisible();
         case 1:
            return "";
         case 2:
            return c.getName();
         case 3:
            return c.getDescription();
         default:
            return "";
         }
      }

      public String getColumnName(int col) {
         return CurveTablePanel.this.columnNames[col];
      }

      public boolean isCellEditable(int row, int col) {
         if (col == 0) {
            return true;
         } else {
            return false;
         }
      }

      /**
       * Receives the editor's Boolean after an edit stops; only column 0 is stored.
       */
      public void setValueAt(Object value, int row, int col) {
         CurveTablePanel.CurveRow c = (CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(row);
         if (col == 0) {
            c.setVisible((Boolean)value);
         }

      }
   }

   /**
    * Display snapshot of one curve; curve keeps the source CurveItem so the row listeners can
    * write bShow back to it.
    */
   class CurveRow {
      private boolean visible;
      private String name;
      private String description;
      private Color lineColor;
      private CurveItem curve;

      public boolean isVisible() {
         return this.visible;
      }

      public void setVisible(boolean visible) {
         this.visible = visible;
      }

      public String getName() {
         return this.name;
      }

      public void setName(String name) {
         this.name = name;
      }

      public Color getLineColor() {
         return this.lineColor;
      }

      public void setLineColor(Color lineColor) {
         this.lineColor = lineColor;
      }

      public String getDescription() {
         return this.description;
      }

      public void setDescription(String description) {
         this.description = description;
      }
   }

   /**
    * Map keys are the selectable panels, and values are their CurveItems. Clicking a bordered
    * panel clears its border; otherwise every key loses its border and the clicked panel is marked
    * and remembered.
    */
   class TableSelectListener implements ActionListener {
      JPanel selectedPanel = null;
      HashMap panelMap = null;

      public TableSelectListener(HashMap map) {
         this.panelMap = map;
      }

      public void actionPerformed(ActionEvent e) {
         if (e.getSource() instanceof JPanel) {
            JPanel selected = (JPanel)e.getSource();
            if (selected.getBorder() != null) {
               selected.setBorder(null);
            } else {
               Iterator iter = this.panelMap.keySet().iterator();

               while(iter.hasNext()) {
                  ((JPanel)iter.next()).setBorder(null);
               }

               selected.setBorder(BorderFactory.createLineBorder(Color.BLACK));
               this.selectedPanel = selected;
            }
         }

      }

      /**
       * Null until a panel has been marked; after that, the CurveItem mapped to it.
       */
      public CurveItem getSelectedCurve() {
         if (this.selectedPanel == null) {
            return null;
         } else {
            CurveItem item = (CurveItem)this.panelMap.get(this.selectedPanel);
            return item;
         }
      }
   }

   /**
    * On a toggle, sets bShow on the curve of this row and on the row snapshot, then
    * repaints the curve list and the table.
    */
   class RowCheckListenerA implements ActionListener {
      int row = 0;
      CurveViewDialog seriesA = null;

      public RowCheckListenerA(int row, CurveViewDialog source) {
         this.row = row;
         this.seriesA = source;
      }

      public void actionPerformed(ActionEvent e) {
         JCheckBox box = (JCheckBox)e.getSource();
         boolean visible = box.isSelected();
         ((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(this.row)).curve.bShow = visible;
         ((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(this.row)).setVisible(visible);
         // Both values are set before the repaints, so the chart and the renderer read the new
         // state.
         this.seriesA.curveList.repaint();
         CurveTablePanel.this.table.revalidate();
         CurveTablePanel.this.table.repaint();
      }
   }

   /**
    * Edits column 0 by taking the renderer's check box for the cell and attaching a row listener
    * for whichever owner is set.
    */
   class CurveCellEditor extends AbstractCellEditor implements TableCellEditor {
      JCheckBox checkBox;

      public CurveCellEditor() {
         this.checkBox = null;
      }

      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
         // For column 0, the renderer builds a new check box on each call, so listeners from
         // earlier edits do not pile up on this one.
         this.checkBox = (JCheckBox)CurveTablePanel.this.checkRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, col);
         if (CurveTablePanel.this.seriesA != null) {
            this.checkBox.addActionListener(new CurveTablePanel.RowCheckListenerA(row, CurveTablePanel.this.seriesA));
         } else {
            this.checkBox.addActionListener(new CurveTablePanel.RowCheckListenerB(row, CurveTablePanel.this.seriesB));
         }

         return this.checkBox;
      }

      public boolean isCellEditable(EventObject anEvent) {
         return true;
      }

      /**
       * Passed to CurveTableModel.setValueAt when editing stops.
       */
      public Object getCellEditorValue() {
         return this.checkBox.isSelected();
      }
   }

   /**
    * Same row update for a RealTimeTrendWindow owner: it sets bShow on the row's curve and
    * snapshot, then repaints the chart panel and the table.
    */
   class RowCheckListenerB implements ActionListener {
      int row = 0;
      RealTimeTrendWindow seriesB = null;

      public RowCheckListenerB(int row, RealTimeTrendWindow source) {
         this.row = row;
         this.seriesB = source;
      }

      public void actionPerformed(ActionEvent e) {
         JCheckBox box = (JCheckBox)e.getSource();
         boolean visible = box.isSelected();
         ((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(this.row)).curve.bShow = visible;
         ((CurveTablePanel.CurveRow)CurveTablePanel.this.rowItems.get(this.row)).setVisible(visible);
         this.seriesB.chartPanel.repaint();
         CurveTablePanel.this.table.revalidate();
         CurveTablePanel.this.table.repaint();
      }
   }
}
