/*
 * Shows real-time database records of one kind in an editable JTable: analog records when mode is
 * 0 and digit records when mode is 1. loadRecords looks up each key in the table fetched from
 * JRDBSet and fills the shared records list. The inner RecordTableModel reads that list and mode
 * for every cell. An edit goes through setValueAt, which writes into the record and then calls
 * broadcastAtID32 with its key. getSelectedKeys and getSelectedIds map the selected rows back to
 * records. mode is fixed at construction. Any other value leaves the table empty, with six
 * columns.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class RecordTablePanel extends JPanel {
   /**
    * Row i of the table is records.get(i). A lookup can put null here, and getValueAt and
    * getSelectedKeys allow for that.
    */
   ArrayList records = new ArrayList();
   /**
    * Assigned only by loadRecords. setValueAt depends on these fields, so a load with non-null
    * keys must run before any edit.
    */
   DBTable analogTable;
   DBTable digitTable;
   int mode;

   JTable table;
   /**
    * Custom editors for columns 4 and 5. Which pair gets built depends on mode.
    */
   com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor Analog_Flag_Editor_4, Analog_Flag_Editor_5, Digit_Flag_Editor_4, Digit_Flag_Editor_5;


   public RecordTablePanel(int mode, int[] keys) {
      this.setLayout(new BorderLayout());
      this.mode = mode;
      // The model must exist before the column model is touched. Both modes have at least six
      // columns, so getColumn(5) below is valid.
      table = new JTable(new RecordTableModel());
      table.setRowHeight(23);
      table.setRowSelectionAllowed(true);
      table.setColumnSelectionAllowed(true);

      if (mode == 0) { //analog
         // Each vector taken from the current storage root builds a FlagsCellEditor. If a vector
         // is null, that column keeps JTable's default editor for its class, which is Integer.
         Vector flag = WorldManager2.getInstance().getCurrentStorage().getRoot().getSlots();
         if (flag != null) {
            Analog_Flag_Editor_4 = new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor(flag);
            table.getColumnModel().getColumn(4).setCellEditor(Analog_Flag_Editor_4);
         }
         flag = WorldManager2.getInstance().getCurrentStorage().getRoot().getProps();
         if (flag != null) {
            Analog_Flag_Editor_5 = new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor(flag);
            table.getColumnModel().getColumn(5).setCellEditor(Analog_Flag_Editor_5);
         }
      }
      else if (mode == 1) { //digit
         Vector flag = WorldManager2.getInstance().getCurrentStorage().getRoot().getRules();
         if (flag != null) {
            Digit_Flag_Editor_4 = new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor(flag);
            table.getColumnModel().getColumn(4).setCellEditor(Digit_Flag_Editor_4);
         }
         flag = WorldManager2.getInstance().getCurrentStorage().getRoot().getActions();
         if (flag != null) {
            Digit_Flag_Editor_5 = new com.zalnovia.DCSHMI.Editor.PropertyTableModel2.FlagsCellEditor(flag);
            table.getColumnModel().getColumn(5).setCellEditor(Digit_Flag_Editor_5);
         }
      }

      table.getColumnModel().getColumn(0).setPreferredWidth(100);
      table.getColumnModel().getColumn(1).setPreferredWidth(110);
      table.getColumnModel().getColumn(2).setPreferredWidth(300);
      table.getColumnModel().getColumn(3).setPreferredWidth(65);
      table.getColumnModel().getColumn(4).setPreferredWidth(84);
      table.getColumnModel().getColumn(5).setPreferredWidth(84);
      // With auto-resize off, the preferred widths above are kept and the scroll pane scrolls
      // sideways. The widths total 743 pixels.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      // Called after the model and editors exist. A null keys array leaves the table empty.
      this.loadRecords(keys);

      this.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
      this.add(new JScrollPane(table), BorderLayout.CENTER);
      table.addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            // Only a plain single left click with no modifier keys passes this test, because
            // getModifiers must equal BUTTON1_MASK exactly.
            if (e.getModifiers() == MouseEvent.BUTTON1_MASK && e.getClickCount() == 1) {
               Point origin = new Point(e.getX(), e.getY());
               table.rowAtPoint(origin);
               int col = table.columnAtPoint(origin);
               if (col == 12) {

               }
            }
         }
      });

   }

   /**
    * Returns null when nothing is selected. Rows holding a null record are skipped and the array
    * is trimmed. For example, three selected rows with a null in the middle give keys {a, b, 0}
    * with n = 2, and copyOf returns {a, b}. No row sorter is set, so a view row index equals the
    * index into records.
    */
   public int[] getSelectedKeys() {
      if (table.getSelectedRowCount() == 0) {
         return null;
      }
      int[] sel = table.getSelectedRows();
      int[] keys = new int[sel.length];
      int n = 0;
      for (int i = 0; i < sel.length; i++) {
         TableRecord r = (TableRecord) records.get(sel[i]);
         if (r != null) {
            keys[n++] = r.key();
         }
      }
      return n == sel.length ? keys : Arrays.copyOf(keys, n);
   }

   /**
    * Also returns null for an empty selection. Otherwise the array has one slot per selected row,
    * and a slot stays null when its record is null or of neither type.
    */
   public String[] getSelectedIds() {
      if (table.getSelectedRowCount() == 0) {
         return null;
      }
      int[] sel = table.getSelectedRows();
      String[] ids = new String[sel.length];
      for (int i = 0; i < sel.length; i++) {
         TableRecord r = (TableRecord) records.get(sel[i]);
         if (r instanceof Record_SCADA_Analog) {
            ids[i] = ((Record_SCADA_Analog) r).get_strID();
         }
         else if (r instanceof Record_SCADA_Digit) {
            ids[i] = ((Record_SCADA_Digit) r).get_strID();
         }
      }
      return ids;
   }

   /**
    * A null keys array returns before clearing, so the previous rows stay. Otherwise the list is
    * rebuilt from scratch and the table is fetched again for the current mode.
    */
   public void loadRecords(int[] keys) {
      if (keys == null) {
         return;
      }
      // Cancelling first stops a pending edit from being committed to a row index of the list
      // about to be replaced.
      if (table.isEditing()) {
         table.getCellEditor().cancelCellEditing();
      }
      records.clear();
      if (mode == 0) {
         // SCADA analog table
         analogTable = JRDBSet.getInstance().getTable(21, 2105);
         if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
               // The contains check drops repeated records. Keys {5, 5, 7} give two rows, and
               // several missing keys give at most one null row.
               Record_SCADA_Analog r = (Record_SCADA_Analog) analogTable.findByKey(keys[i]);
               if (!records.contains(r)) {
                  records.add(r);
               }
            }
         }
      }
      else if (mode == 1) {
         // SCADA digit table
         digitTable = JRDBSet.getInstance().getTable(21, 2106);
         if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
               Record_SCADA_Digit r = (Record_SCADA_Digit) digitTable.findByKey(keys[i]);
               if (!records.contains(r)) {
                  records.add(r);
               }
            }
         }
      }
      ((AbstractTableModel) table.getModel()).fireTableDataChanged();
      table.revalidate();
      table.repaint();
   }

   /**
    * An inner class, so it reads the enclosing panel's mode and records on every call rather than
    * holding its own copy.
    */
   public class RecordTableModel extends AbstractTableModel {
      public Object getValueAt(int row, int col) {
         Object r = records.get(row);
         if (mode == 0) {
            Record_SCADA_Analog ra = (Record_SCADA_Analog) r;
            // Null rows render as empty cells in every column.
            if (ra == null) {
               return null;
            }
            switch (col) {
               case 0:
                  return ra.key();
               case 1:
                  return ra.get_strID();
               case 2:
                  return ra.get_strName();
               case 3:
                  return ra.get_fVal();
               case 4:
                  return ra.get_lFlag();
               case 5:
                  return ra.get_lDynaFlag();
               case 6:
                  return ra.get_fValidHL();
               case 7:
                  return ra.get_fValidLL();

            }
         }
         else if (mode == 1) {
            Record_SCADA_Digit rd = (Record_SCADA_Digit) r;
            if (rd == null) {
               return null;
            }
            switch (col) {
               case 0:
                  return rd.key();
               case 1:
                  return rd.get_strID();
               case 2:
                  return rd.get_strName();
               case 3:
                  return rd.get_iVal();
               case 4:
                  return rd.get_lFlag();
               case 5:
                  return rd.get_lDynaFlag();
            }
         }
         // Reached for columns the current mode does not map. In analog mode that includes any
         // column past 7.
         return null;
      }

      /**
       * JTable picks renderers and default editors by this class. Its default number editor
       * converts typed text into the returned class, which is what the Float and Integer casts in
       * setValueAt rely on. Column 3 is Float for analog values and Integer for digit values.
       */
      public Class getColumnClass(int col) {

         switch (col) {
            case 0:
               return Integer.class;
            case 1:
            case 2:
               return String.class;
            case 3:
               if (mode == 0) {
                  return Float.class;
               }
               return Integer.class;
            case 4:
            case 5:
               return Integer.class;
            case 6:
            case 7:
               return Float.class;
            default:
               return Object.class;
         }
      }

      /**
       * Columns 0 to 2 are read-only, so they have no case. Each handled column writes one field
       * and then calls broadcastAtID32 with the record's key, once per edit.
       */
      public void setValueAt(Object value, int row, int col) {
         Object r = records.get(row);
         if (mode == 0) {
            Record_SCADA_Analog ra = (Record_SCADA_Analog) r;
            switch (col) {
               case 3:
                  // Typing 12.5 in analog column 3 gives a Float that set_fVal receives unboxed.
                  ra.set_fVal((Float) value);
                  analogTable.broadcastAtID32(ra.key());
                  break;
               case 4:
                  ra.set_lFlag((Integer) value);
                  analogTable.broadcastAtID32(ra.key());
                  break;
               case 5:
                  ra.set_lDynaFlag((Integer) value);
                  analogTable.broadcastAtID32(ra.key());
                  break;
               case 6:
                  ra.set_fValidHL((Float) value);
                  analogTable.broadcastAtID32(ra.key());
                  break;
               case 7:
                  ra.set_fValidLL((Float) value);
                  analogTable.broadcastAtID32(ra.key());
                  break;
            }
         }
         else if (mode == 1) {
            Record_SCADA_Digit rd = (Record_SCADA_Digit) r;
            switch (col) {
               case 3:
                  rd.set_iVal((Integer) value);
                  digitTable.broadcastAtID32(rd.key());
                  break;
               case 4:
                  rd.set_lFlag((Integer) value);
                  digitTable.broadcastAtID32(rd.key());
                  break;
               case 5:
                  rd.set_lDynaFlag((Integer) value);
                  digitTable.broadcastAtID32(rd.key());
                  break;
            }
         }
      }

      public String getColumnName(int column) {
         switch (column) {
            case 0:
               // A literal header; the other headers come from resources.
               return "ID32";
            case 1:
               return MyResourceManager.Name;
            case 2:
               return MyResourceManager.Desc;
            case 3:
               return RM.gs("工程值");
            case 4:
               return RM.gs("静态标记");
            case 5:
               return RM.gs("动态标记");
            case 6:
               return RM.gs("工程值上限");
            case 7:
               return RM.gs("工程值下限");
         }
         return "";
      }

      /**
       * Analog mode adds the two limit columns 6 and 7. Every other mode shows six columns.
       */
      public int getColumnCount() {
         if (mode == 0) {
            return 8;
         }
         return 6;
      }


      public int getRowCount() {
         return records.size();
      }

      /**
       * Does not check mode. In digit mode only columns 3 to 5 exist, so 6 and 7 are never asked
       * for.
       */
      public boolean isCellEditable(int row, int column) {
         switch (column) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
               return true;
            default:
               return false;
         }
      }
   }

}
