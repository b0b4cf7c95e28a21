/*
 * Adapts one real-time database table to a Swing table model. rowKeys holds the keys of the
 * records shown, in display order, and each cell read or write looks its record up by that key in
 * the DBTable. Construction first builds localized headers and length limits from a blank record,
 * then fills rowKeys by catalog filter, key-column filter, sort, or an explicit key list. Edits go
 * through applyEdit, which validates, writes, broadcasts, updates dependent fields through
 * syncDerivedFields and returns a CellChange. setValueAt wraps that change in a ChangeGroup on
 * undoStack, and undo and redo move groups between the two stacks, replaying through the same
 * derived-field logic.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogStat;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_DigitStat;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Triger;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.UInt;
import com.zalnovia.toolkits.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Row index i maps to the record whose key is rowKeys.get(i). In insert mode (query mode 0) one
 * extra trailing row beyond rowKeys is reported; it reads as null and is never editable.
 */
public class RealDbTableModel extends AbstractTableModel {
  /**
   * Integer record keys in display order. Within this class they are filled at construction and
   * changed afterwards only by addNewRecord, addRecordWithValues and deleteRecords, so records
   * added to the table by other means appear only in a newly built model.
   */
  public ArrayList rowKeys = new ArrayList();
  private DBTable table;
  /**
   * Per-column byte limit for String values, parsed from getFields(4) of a blank record; applyEdit
   * rejects a String whose getBytes() length exceeds it.
   */
  public int[] maxLengths = null;
  /**
   * Holds ChangeGroup objects: setValueAt pushes here, undo pops a group and moves it to
   * redoStack, and redo moves it back.
   */
  public Stack undoStack = new Stack();
  public Stack redoStack = new Stack();

  /**
   * RowComparator compares sortAsc with this value rather than with true, so any sortAsc equal to
   * defaultAsc means natural order.
   */
  public static boolean defaultAsc = true;
  public static boolean descendingDefault = false;
  boolean sorted = false;
  int sortColumn = 0;
  boolean sortAsc = defaultAsc;
  boolean hasDefault = false;
  int defaultCol = 0;
  Object defaultValue = null;
  /**
   * Supplies the mode, catalog filter, edit permissions and table identity; initColumns
   * dereferences it, so it must be assigned before initColumns runs.
   */
  FormulaTableView query = null;
  int[] readOnlyCols = null;
  /**
   * Columns whose new value must not equal that column's value in any other record; applyEdit
   * checks them through isUniqueValue.
   */
  int[] uniqueCols = null;
  String[] columnNames = null;
  /**
   * Set by applyEdit when it rejects a value for a reason it can name. Nothing in this class
   * resets it, so after a successful edit it can still hold an earlier message.
   */
  public String errorMessage = "";
  /**
   * Mirrors query mode 0 at construction time; getRowCount and isCellEditable read the query mode
   * directly instead.
   */
  public boolean insertMode = false;
  /**
   * Read once, when the model is created.
   */
  boolean sfepMode = Global.getInstance().isSFEPMode();


  /**
   * Builds columnNames from a blank record made by the table. The Chinese UI starts from
   * getFields(1) and any other UI from getFields(0). A render configuration entry can then rename
   * headers, and fixed table ids get hard-coded header overrides.
   */
  private void initColumns() {
    TableRecord r = table.create_record();
    if (RM.isChinese()) {
      // 使用中文注释
      String[] temp = r.getFields(1);
      // The names are copied into a new array, so later overrides change only columnNames and not
      // the array returned by getFields.
      columnNames = new String[temp.length];
      for (int i = 0; i < temp.length; i++) {
        columnNames[i] = temp[i];
      }

      // apply render configuration
      String render = RenderConfig.getInstance().GetRender(table.getDbCname(),
          table.getCname(), "表头翻译");
      // A null render leaves the field names as they are.
      if (render != null) {
        // The render string is a list of pairs split on ';' or full-width '；', and each pair is
        // split on '=' or full-width '＝'. For example "A=B;C=D" renames header A to B and C to D;
        // a pair that does not split into exactly two parts is ignored.
        String[] pairs = Utils.seperateString(render, ";；");
        HashMap map = new HashMap();
        for (int i = 0; i < pairs.length; i++) {
          String[] temp2 = Utils.seperateString(pairs[i], "=＝");
          if (temp2.length == 2) {
            map.put(temp2[0], temp2[1]);
          }
        }

        // HashMap.put overwrites earlier entries, so when the render string repeats a header the
        // last pair for it wins.
        for (int i = 0; i < columnNames.length; i++) {
          if (map.containsKey(columnNames[i])) {
            columnNames[i] = (String) map.get(columnNames[i]);
          }
        }
      }

      // SFEP mode, overwrite some fields
      if (sfepMode) {
        // Indexes 14 and 15 require the record of table 2110 to have at least 16 fields.
        if (table.getTableid() == 2110) {
          columnNames[14] = "正确字节数";
          columnNames[15] = "总字节数";
        }
      }

      // if this is a IO table, modify fields according to the dpu type

      if (query.get_table_id() == 2102) {
        // For table 2102 filtered by a nonzero catalog value 1, that value is looked up as a DPU
        // key, and DPU type 253 gives columns 11 and 12 alternate headers. A missing DPU leaves
        // them unchanged.
        boolean hasExtra = false;
        if (query.isCataloged()) {
          if (query.getCatalogValue1() != 0) {
            Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.getInstance().tableDPU
                .findByKey(query.getCatalogValue1());
            if (dpu != null) {
              if (dpu.get_dpuType() == 253) {
                hasExtra = true;
              }
            }
          }
        }

        if (hasExtra) {
          columnNames[11] = "通道号";
          columnNames[12] = "IP地址";
        }
      }
    }
    else {
      // English version
      // use current table to build column names,internal English column names
      String[] temp = r.getFields(1);
      // In the English branch the getFields(1) names in temp serve only as lookup keys for the
      // render map, while headers with no match keep their getFields(0) text.
      String[] temp2 = r.getFields(0);
      columnNames = new String[temp2.length];
      for (int i = 0; i < temp2.length; i++) {
        columnNames[i] = temp2[i];
      }

      // apply render configuration
      String render = RenderConfig.getInstance().GetRender(table.getDbCname(),
          table.getCname(), "表头翻译");
      if (render != null) {
        String[] pairs = Utils.seperateString(render, ";；");
        HashMap map = new HashMap();
        for (int i = 0; i < pairs.length; i++) {
          String[] temp3 = Utils.seperateString(pairs[i], "=＝");
          if (temp3.length == 2) {
            map.put(temp3[0], temp3[1]);
          }
        }

        // The loop is bounded by temp's length but writes into columnNames, which is sized from
        // temp2, so the two field lists are expected to be the same length.
        for (int i = 0; i < temp.length; i++) {
          if (map.containsKey(temp[i])) {
            columnNames[i] = (String) map.get(temp[i]);
          }
        }
      }
      // SFEP mode, overwrite some fields
      if (sfepMode) {
        if (table.getTableid() == 2110) {
          columnNames[14] = "CorrectBytes";
          columnNames[15] = "TotalBytes";
        }
      }
    }

    // Computed once per model; each getFields(4) entry must parse as an int, or construction fails
    // with NumberFormatException.
    if (maxLengths == null) {
      maxLengths = new int[columnNames.length];
      String[] temp2 = r.getFields(4);
      for (int i = 0; i < maxLengths.length; i++) {
        maxLengths[i] = Integer.parseInt(temp2[i]);
      }
    }

    if (query.getMode() == 0) {
      insertMode = true;
    }
    else {
      insertMode = false;
    }
  }

  /**
   * Every constructor assigns table and query before initColumns because initColumns reads both;
   * rows are selected only after that.
   */
  public RealDbTableModel(FormulaTableView _query, DBTable _t) {
    table = _t;
    query = _query;
    initColumns();
    buildRowKeys();
  }

  /**
   * Shows only the records whose keys are listed in keys; see selectRows for the -1 and empty
   * cases.
   */
  public RealDbTableModel(FormulaTableView _query, DBTable _t, int[] keys) {
    table = _t;
    query = _query;
    initColumns();
    selectRows(keys);
  }

  /**
   * Takes the table and the sort flag, order and column from the query itself instead of from
   * arguments.
   */
  public RealDbTableModel(FormulaTableView _query) {
    table = _query.getTableBuf();
    query = _query;
    initColumns();
    sorted = query.isSort();
    sortAsc = query.getSortOrder();
    sortColumn = query.getSortCol();
    buildRowKeys();
  }

  public RealDbTableModel(FormulaTableView _query, DBTable _t, int col,
                          boolean ascending) {
    table = _t;
    query = _query;
    initColumns();
    sorted = true;
    sortAsc = ascending;
    sortColumn = col;
    buildRowKeys();
  }

  /**
   * Restricts rows to records matching keyValue in column keyCol; addNewRecord and
   * addRecordWithValues also write keyValue into new records.
   */
  public RealDbTableModel(FormulaTableView _query, DBTable _t,
                          int keyCol, Object keyValue) {
    table = _t;
    query = _query;
    initColumns();
    hasDefault = true;
    defaultCol = keyCol;
    defaultValue = keyValue;
    buildRowKeys();
  }

  public RealDbTableModel(FormulaTableView _query, DBTable _t, int col,
                          boolean ascending, int keyCol, Object keyValue) {
    table = _t;
    query = _query;
    initColumns();
    sorted = true;
    sortAsc = ascending;
    sortColumn = col;
    hasDefault = true;
    defaultCol = keyCol;
    defaultValue = keyValue;
    buildRowKeys();
  }

  /**
   * Fills rowKeys in one of five ways. The catalog filter from the query takes precedence and
   * returns early; otherwise the choices are key-column filter plus sort, sort only, key-column
   * filter only, or every record in table order. Filtering always runs in table order, and any
   * sort runs afterwards through RowComparator.
   */
  private void buildRowKeys() {
    boolean isIndevent = false;
    int i = 0;
    int indeventKey = 0;

    // Tables 2105 to 2109 use the grouped-key scan below unless Global.isSim is set.
    int tab = table.getTableid();
    if (tab == 2105 || tab == 2106 || tab == 2107 || tab == 2108 ||
        tab == 2109) {
      isIndevent = true;
    }

    TableRecord[] rs = table.getRecord();
    if (query.isCataloged()) {
      // only records with catalog column == catalog value
      // up to 2 conditions
      boolean col1 = false;
      boolean col2 = false;
      if (query.getCatalogCol1() != -1) {
        col1 = true;
      }
      if (query.getCatalogCol2() != -1) {
        col2 = true;
      }

      // The scan assumes the table array keeps one group's keys contiguous. It stops at the first
      // non-matching record after a match, so any matching records that follow a gap are not
      // shown.
      if (!Global.isSim && isIndevent) {
        // the group id is the high byte of the key, rows of one group are contiguous
        boolean got = false;
        long mask = 0;
        for (i = 0; i < rs.length; i++) {
          int id = rs[i].key();
          // The key is widened as unsigned before the 24-bit shift, so the group is its top byte
          // in 0..255. For example, key 0x03000010 gives group 3, and 0x81000001 gives 129 rather
          // than a negative number.
          long id2 = com.zalnovia.realdb.record.Utils.convertUInt2Long(id);
          if (query.getCatalogValue1() == id2 >> 24) {
            got = true;
            boolean isIgnore = false;
            // filter ignored records
            if (tab == 2105) {
              // Excluded from the grouped view: table 2105 records with bit 0x08000000 set in
              // field 33, and table 2106 records with bit 0x80000000 set in field 9. Tables 2107
              // to 2109 are not filtered this way.
              int field = ( (Integer) rs[i].getValue(33)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x08000000) != 0) {
                isIgnore = true;
              }
            }
            else if (tab == 2106) {
              int field = ( (Integer) rs[i].getValue(9)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x80000000) != 0) {
                isIgnore = true;
              }
            }

            if (!isIgnore) {
              // In this grouped path catalog value 1 is matched against the key's top byte rather
              // than against catalog column 1, while catalog column 2, if set, is still compared
              // by value.
              if (col2) {
                // test col2 =catalogvalue2, that's all
                if ( ( (Comparable) rs[i].getValue(query.getCatalogCol2())).
                    compareTo(new Integer(query.getCatalogValue2())) == 0) {
                  rowKeys.add(new Integer(id));
                }
              }
              else {
                rowKeys.add(new Integer(id));
              }
            }
          }
          else {
            if (got) { // group ended
              break;
            }
          }
        } //for
      }
      else {
        // Outside the grouped path, each catalog column that is set is read from the record and
        // compared with its catalog value wrapped as an Integer.
        for (i = 0; i < rs.length; i++) {
          Object f1 = null;
          Object f2 = null;
          if (col1) {
            f1 = rs[i].getValue(query.getCatalogCol1());
          }
          if (col2) {
            f2 = rs[i].getValue(query.getCatalogCol2());
          }

          if (col1 || col2) {
            if (col1 && col2) {
              // Both conditions must hold; a column value that is not Comparable never matches.
              if (f1 instanceof Comparable && f2 instanceof Comparable
                  && ( (Comparable) f1).compareTo(new Integer(query.
                  getCatalogValue1())) == 0
                  && ( (Comparable) f2).compareTo(new Integer(query.
                  getCatalogValue2())) == 0) {
                rowKeys.add(new Integer(rs[i].key()));
              }
            }
            else if (col1) {
              if (f1 instanceof Comparable
                  && ( (Comparable) f1).compareTo(new Integer(query.
                  getCatalogValue1())) == 0) {
                rowKeys.add(new Integer(rs[i].key()));
              }
            }
          }
        }
      }

      // sort may be needed
      if (this.sorted) {
        // Each record is fetched again by key and wrapped in a RowComparator, and rowKeys is then
        // rewritten in sorted order.
        RowComparator[] temp = new RowComparator[rowKeys.size()];
        for (i = 0; i < temp.length; i++) {
          temp[i] = new RowComparator();
          temp[i].record = table.findByKey( ( (Integer) rowKeys.get(i)).
                                           intValue());
        }

        Arrays.sort(temp);

        rowKeys.clear();
        for (i = 0; i < temp.length; i++) {
          rowKeys.add(new Integer(temp[i].record.key()));
        }
      }
      // The catalog filter replaces every case below, so defaultCol and defaultValue are not
      // consulted in catalog mode.
      return;
    }

    // the rowkeys are added to the list if the conditions are fulfilled
    // sort or select (all records with same key) may required
    if (this.sorted && this.hasDefault) {
      // select records ,sort
      if (!Global.isSim && isIndevent) {
        // the group id is the high byte of the key, rows of one group are contiguous
        boolean got = false;
        long mask = 0;
        for (i = 0; i < rs.length; i++) {
          int id = rs[i].key();
          long id2 = com.zalnovia.realdb.record.Utils.convertUInt2Long(id);
          // Here defaultValue must be an Integer. It is treated as the group id and matched
          // against the key's top byte, not compared with the defaultCol value.
          if ( ( (Integer) defaultValue).intValue() == id2 >> 24) {
            got = true;
            boolean isIgnore = false;
            // filter ignored records
            if (tab == 2105) {
              int field = ( (Integer) rs[i].getValue(33)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x08000000) != 0) {
                isIgnore = true;
              }
            }
            else if (tab == 2106) {
              int field = ( (Integer) rs[i].getValue(9)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x80000000) != 0) {
                isIgnore = true;
              }
            }

            if (!isIgnore) {
              rowKeys.add(new Integer(id));
            }
          }
          else {
            if (got) { // group ended
              break;
            }
          }
        } //for
      }
      else {
        // Keeps records whose defaultCol value compares equal to defaultValue; null and
        // non-Comparable cells are skipped.
        for (i = 0; i < rs.length; i++) {
          Object value = rs[i].getValue(defaultCol);
          if (value instanceof Comparable
              && ( (Comparable) value).compareTo(defaultValue) == 0) {
            rowKeys.add(new Integer(rs[i].key()));
          }
        }
      }

      // sort
      RowComparator[] temp = new RowComparator[rowKeys.size()];
      for (i = 0; i < rowKeys.size(); i++) {
        temp[i] = new RowComparator();
        temp[i].record = table.findByKey( ( (Integer) rowKeys.get(i)).intValue());
      }

      Arrays.sort(temp);
      rowKeys.clear();
      for (i = 0; i < temp.length; i++) {
        rowKeys.add(new Integer(temp[i].record.key()));
      }
    }
    else if (this.sorted) {
      // add all
      for (i = 0; i < rs.length; i++) {
        rowKeys.add(new Integer(rs[i].key()));
      }

      // sort
      RowComparator[] temp = new RowComparator[rowKeys.size()];
      // The record array can be used directly because rowKeys was just filled from it one-to-one,
      // in the same order.
      for (i = 0; i < temp.length; i++) {
        temp[i] = new RowComparator();
        temp[i].record = rs[i];
      }

      Arrays.sort(temp);
      rowKeys.clear();
      for (i = 0; i < temp.length; i++) {
        rowKeys.add(new Integer(temp[i].record.key()));
      }

    }
    else if (this.hasDefault) {
      // select records only
      if (!Global.isSim && isIndevent) {
        // the group id is the high byte of the key, rows of one group are contiguous
        boolean got = false;
        long mask = 0;
        for (i = 0; i < rs.length; i++) {
          int id = rs[i].key();
          long id2 = com.zalnovia.realdb.record.Utils.convertUInt2Long(id);
          if ( ( (Integer) defaultValue).intValue() == id2 >> 24) {
            got = true;
            boolean isIgnore = false;
            // filter ignored records
            if (tab == 2105) {
              int field = ( (Integer) rs[i].getValue(33)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x08000000) != 0) {
                isIgnore = true;
              }
            }
            else if (tab == 2106) {
              int field = ( (Integer) rs[i].getValue(9)).intValue();
              long lvalue = com.zalnovia.realdb.record.Utils.convertUInt2Long(field);
              if ( (lvalue & 0x80000000) != 0) {
                isIgnore = true;
              }
            }

            if (!isIgnore) {
              rowKeys.add(new Integer(id));
            }
          }
          else {
            if (got) { // group ended
              // Returning here ends the method just as break would, because nothing follows this
              // branch.
              return;
            }
          }
        } //for
      }
      else {
        for (i = 0; i < rs.length; i++) {
          Object value = rs[i].getValue(defaultCol);
          if (value instanceof Comparable
              && ( (Comparable) value).compareTo(defaultValue) == 0) {
            rowKeys.add(new Integer(rs[i].key()));
          }
        }
      }
    }
    else {
      // add all
      for (i = 0; i < rs.length; i++) {
        rowKeys.add(new Integer(rs[i].key()));
      }
    }
  }

  /**
   * A null or empty keys array gives no rows, and a first element of -1 selects every record.
   * Otherwise rows follow table order, not the order of keys, and keys missing from the table are
   * ignored; the nested loop costs records times keys.
   */
  private void selectRows(int[] keys) {
    TableRecord[] rs = table.getRecord();
    if (keys == null || keys.length == 0) {
      return;
    }
    if (keys[0] == -1) {
      for (int i = 0; i < rs.length; i++) {
        rowKeys.add(new Integer(rs[i].key()));
      }
      return;
    }

    for (int i = 0; i < rs.length; i++) {
      for (int j = 0; j < keys.length; j++) {
        if (rs[i].key() == keys[j]) {
          rowKeys.add(new Integer(rs[i].key()));
          break;
        }
      }
    }
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  /**
   * In mode 0 the extra row is a placeholder. getValueAt returns null for it because its index
   * equals rowKeys.size().
   */
  public int getRowCount() {
    if (query.getMode() == 0) {
      return rowKeys.size() + 1;
    }
    else {
      return rowKeys.size();
    }
  }

  public String getColumnName(int col) {
    return columnNames[col];
  }

  /**
   * Uses the same lookup as getValueAt: a row out of range, or a key no longer in the table, gives
   * null, while a null field reads as the string "****".
   */
  public Object getCell(int id, int col) {
    Object value = null;
    if (id < 0 || id >= rowKeys.size()) {
      return value;
    }
    TableRecord r = table.findByKey( ( (Integer) rowKeys.get(id)).intValue());
    if (r == null) {
      return null;
    }
    value = r.getValue(col);
    if (value == null) {
      value = "****";
    }
    return value;
  }

  public Object getValueAt(int row, int col) {
    Object value = null;
    if (row < 0 || row >= rowKeys.size()) {
      return value;
    }
    TableRecord r = table.findByKey( ( (Integer) rowKeys.get(row)).intValue());
    if (r == null) {
      return null;
    }
    value = r.getValue(col);
    if (value == null) {
      value = "****";
    }
    return value;
  }

  /**
   * The class is taken from the value a freshly created record holds in that column, so it
   * reflects the record's defaults. A null default reports byte[], which isCellEditable treats as
   * read-only.
   */
  public Class getColumnClass(int col) {
    Object value = table.create_record().getValue(col);
    if (value != null) {
      return value.getClass();
    }
    else {
      return byte[].class;
    }
  }

  // compare record
  private class RowComparator implements Comparable {
    /**
     * Wraps a record so Arrays.sort can order rows; it reads the outer model's sortColumn and
     * sortAsc each time it compares.
     */
    public TableRecord record;

    public int compareTo(Object o) {
      TableRecord r = ( (RowComparator) o).record;
      Object f1 = null;
      Object f2 = null;
      // Column 0 sorts by the key passed through UInt.convertUInt2Long rather than by the record's
      // column 0 value.
      if (sortColumn == 0) { // sort by key,only uint is seperated
        f1 = UInt.convertUInt2Long(record.key());
        f2 = UInt.convertUInt2Long(r.key());
      }
      else {
        f1 = record.getValue(sortColumn);
        f2 = r.getValue(sortColumn);
      }

      // Reverse order comes from swapping the operands, so in that case f2 must be Comparable. A
      // value that is not Comparable compares as equal to anything.
      if (sortAsc == defaultAsc) {
        if (f1 instanceof Comparable) {
          return ( (Comparable) f1).compareTo(f2);
        }
        else {
          return 0;
        }
      }
      else {
        if (f2 instanceof Comparable) {
          return ( (Comparable) f2).compareTo(f1);
        }
        else {
          return 0;
        }
      }
    }
  }

  /**
   * Both isCellEditable and applyEdit consult this array.
   */
  public void setReadOnlyColumns(int[] readonly) {
    readOnlyCols = readonly;
  }

  public void setUniqueColumns(int[] cols) {
    uniqueCols = cols;
  }

  // rules:
  // 1,the 1st column, key is not editable
  // 2,byte[] columns and read only columns are not editable
  // 3,flag fields are always editable
  // 4,special rules
  // 5,others follow the editable state of the query
  public boolean isCellEditable(int row, int col) {
    // Checks run in order and the first decisive one wins: key column, non-insert mode,
    // placeholder row, byte[] column, read-only list, flag fields, the process-table permission,
    // the DPU type 253 locks, and finally query.isEditable(). A null query makes every cell
    // read-only.
    if (col == 0) {
      return false;
    }

    boolean yes = false;
    if (query != null) {
      if (this.query.getMode() != 0) {
        return false;
      }
      else {
        if (row == this.rowKeys.size()) {
          return false;
        }
        if (getColumnClass(col) == byte[].class) {
          return false;
        }

        if (readOnlyCols != null) {
          for (int i : readOnlyCols) {
            if (i == col) {
              return false;
            }
          }
        }

        // Flag fields return true before the process-table and DPU checks, so those checks never
        // lock them.
        if (this.query.isFlagFields(col)) {
          return true;
        }

        if (query.get_db_id() == 1 && query.get_table_id() == 102) {
          if (!query.isProcessEditable()) {
            return false;
          }
        }

        // Under a catalog filter whose value 1 names a DPU of type 253, column 48 of 2105, column
        // 31 of 2106 and column 4 of 2107 and 2108 are locked.
        if (query.get_db_id() == 21 &&
            ( (query.get_table_id() == 2105 && col == 48) ||
             (query.get_table_id() == 2106 && col == 31) ||
             (query.get_table_id() == 2107 && col == 4) ||
             (query.get_table_id() == 2108 && col == 4)) &&
            query.isCataloged()) {
              if (query.getCatalogValue1() != 0) {
                // not editable for dpu type 253
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.getInstance().tableDPU.
                                       findByKey(this.query.getCatalogValue1());
                if (dpu != null && dpu.get_dpuType() == 253) {
                  // not editable
                  return false;
                }
              }
            }

        if (query.get_db_id() == 21 && query.get_table_id() == 2102 && col == 10 &&
            query.isCataloged()) {
              if (query.getCatalogValue1() != 0) {
                // not editable for dpu type 253
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.getInstance().tableDPU.
                                       findByKey(this.query.getCatalogValue1());
                if (dpu != null && dpu.get_dpuType() == 253) {
                  // not editable
                  return false;
                }
              }

            }

        yes = query.isEditable();
        if (yes) {
          if (col > 0 && row != rowKeys.size()) {
            yes = true;
          }
          else {
            yes = false;
          }
        }
      }
    }
    return yes;
  }

  /**
   * Throws IndexOutOfBoundsException for a row outside rowKeys, including the insert placeholder
   * row; a key that is no longer in the table is skipped silently.
   */
  public void broadcastRecord(int row) {
    TableRecord r = table.findByKey( ( (Integer) rowKeys.get(row)).intValue());
    if (r == null) {
      return;
    }
    table.broadcastAtID32(r.key());
    return;
  }

  // is unique value, can be used as key
  private boolean isUniqueValue(Object value, int col, int ignoredKey) {
    // Scans every record except the one with ignoredKey, so the edited record never conflicts with
    // its own current value. Equality uses equals, so Integer 5 and Long 5 count as different.
    for (TableRecord r : table.getRecord()) {
      if (r.key() == ignoredKey) {
        continue;
      }
      Object other = r.getValue(col);
      if (other.equals(value)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Records one cell edit by record key rather than by row index, so undo and redo still find the
   * record after re-sorting or row deletion. It holds its own table reference.
   */
  public class CellChange {
    int recordKey = 0;
    int column = 0;
    Object oldValue = null;
    Object newValue = null;
    DBTable table = null;

    public CellChange(DBTable _table, int _recordKey, int _column,
                      Object _oldValue, Object _newValue) {
      recordKey = _recordKey;
      column = _column;
      oldValue = _oldValue;
      newValue = _newValue;
      table = _table;
    }

    /**
     * Builds a new CellChange with the same fields; the old and new value objects are shared with
     * this one.
     */
    public Object clone() {
      return new CellChange(table, recordKey, column, oldValue, newValue);
    }

    /**
     * Writes the old value back, broadcasts the record, and replays syncDerivedFields so dependent
     * records follow the restored value. It does nothing if the record has been deleted or
     * oldValue is null.
     */
    public void undo() {
      TableRecord r = table.findByKey(recordKey);
      if (r == null) {
        return;
      }
      if (oldValue != null) {
        r.setValue(column, oldValue);
        table.broadcastAtID32(r.key());
        syncDerivedFields(table, r, column, oldValue);
      }
    }

    /**
     * Mirrors undo with newValue, under the same record and oldValue guards.
     */
    public void redo() {
      TableRecord r = table.findByKey(recordKey);
      if (r == null) {
        return;
      }
      if (oldValue != null) {
        r.setValue(column, newValue);
        table.broadcastAtID32(r.key());
        syncDerivedFields(table, r, column, newValue);
      }
    }
  }

  /**
   * Validates and applies one cell edit, returning the CellChange for the history, or null when
   * nothing was written. Table-specific checks run first, then the read-only list. The value's
   * runtime class must match getColumnClass by name, Strings must fit maxLengths, and unique
   * columns must not collide. The broadcast flag controls only the first broadcast;
   * syncDerivedFields and the DCS messages run either way.
   */
  public CellChange applyEdit(Object aValue, int row, int column,
                              boolean broadcast) {
    Object oldValue = null;

    if (this.query.get_db_id() == 1 && this.query.get_table_id() == 102) {
      if (!this.query.isProcessEditable()) {
        errorMessage = RM.gs("该表不可编辑");
        return null;
      }
    }
    else if (this.query.get_db_id() == 1 && this.query.get_table_id() == 101 &&
             column == 1) {
               Record_SYSTEM_NetNode node = null;
               // The node name must differ from every other node's name. The loop skips the record
               // shown at the edited row.
               String name = (String) aValue;
               // Any other node record with the same name rejects the edit; aValue is cast to
               // String for this comparison.
               for (int i = 0; i < this.table.getRecordCount(); i++) {
                 node = (Record_SYSTEM_NetNode) this.table.getRecord(i);
                 if (row >= 0 && row < rowKeys.size() &&
                     node.key() == ( (Integer) rowKeys.get(row)).intValue()) {
                   continue;
                 }
                 if (node.get_strName().equals(name)) {
                   errorMessage = RM.gs("节点表重名");
                   return null;
                 }
               }
    }
    else if (this.query.get_db_id() == 21 && this.query.get_table_id() == 2102 &&
             column == 3) {
               // check if the address is valid and is not same to others within the same dpu
               Record_SCADA_IO record = (Record_SCADA_IO)
                                        this.table.findByKey( ( (Integer) rowKeys.get(row)).
                intValue());
               int dpu_id = record.get_lDPU();
               Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.getInstance().tableDPU.
                                      findByKey(dpu_id);
               // Only addresses 1 to 255 pass; for example 0 or 256 sets errorMessage and returns
               // null.
               int address = ( (Integer) aValue).intValue();
               if (address < 1 || address > 255) {
                 errorMessage = RM.gs("地址非法");
                 return null;
               }
               // A conflict counts only among records of the same DPU, and the edited record is
               // skipped by identity.
               for (int i = 0; i < this.table.getRecordCount(); i++) {
                 Record_SCADA_IO r = (Record_SCADA_IO) this.table.getRecord(i);
                 if (r.get_lDPU() == dpu_id) {
                   if (r != record) {
                     if (r.get_ioAddr() == address) {
                       errorMessage = RM.gs("地址冲突");
                       return null;
                     }
                   }
                 }
               }

               // For DPU type 253, DPUManager's point index for this record is moved to the new
               // address.
               if (dpu != null && dpu.get_dpuType() == 253) {
                 // change address in list
                 DPUManager.getInstance().changePointIndex(dpu_id, record.get_ID32(),
                     address);
               }
    }
    else if (this.query.get_db_id() == 21 && this.query.get_table_id() == 2102 &&
             column == 21) {
               Record_SCADA_IO record = (Record_SCADA_IO)
                                        this.table.findByKey( ( (Integer) rowKeys.get(row)).
                intValue());
               int oldType = record.get_iDeviceType();
               int newType = ( (Integer) aValue).intValue();
               // A device-type change is refused with a warning dialog when isConfiged reports
               // points for this DPU and station under any of the arguments 1 to 4. For DPU type
               // 253, the model name is then set from the first iedTypeList entry whose value
               // equals the new type.
               if (oldType != newType) {
                 // change model name too
                 // check if the dpu has configured
                 int dpu_id = record.get_lDPU();
                 int uIOStation = record.get_iNo();
                 Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.getInstance().tableDPU.
                                        findByKey(dpu_id);
                 if (dpu.get_dpuType() == 254 || dpu.get_dpuType() == 253 ||
                     dpu.get_dpuType() == 24) {
                   boolean yes = DPUManager.getInstance().isConfiged(dpu_id,
                       uIOStation, 1);
                   if (!yes) {
                     yes = DPUManager.getInstance().isConfiged(dpu_id, uIOStation,
                         2);
                   }
                   if (!yes) {
                     yes = DPUManager.getInstance().isConfiged(dpu_id, uIOStation,
                         3);
                   }
                   if (!yes) {
                     yes = DPUManager.getInstance().isConfiged(dpu_id, uIOStation,
                         4);
                   }

                   if (yes) {
                     JOptionPane.showMessageDialog(query.getFrameWindow(),
                                                   RM.gs(
                                                       "装置已经配置了测点，请清空测点后再修改装置模板，谢谢。"),
                                                   RM.gs("提示"),
                                                   JOptionPane.WARNING_MESSAGE);

                     // Returns null without setting errorMessage; the dialog is the message the
                     // user sees.
                     return null;
                   }

                   if (dpu.get_dpuType() == 253) {
                     for (Object item : DPUManager.getInstance().iedTypeList) {
                       NamedValue nv = (NamedValue) item;
                       if (nv.getValue() == newType) {
                         // write model name
                         record.set_strModel(nv.getName());
                         // The model name is broadcast here on its own, before the type value
                         // itself is written further down.
                         record.broadcast();
                         break;
                       }
                     }
                   }
                 }
               }
    }

    if (readOnlyCols != null) {
      for (int i : readOnlyCols) {
        if (i == column) {
          errorMessage = RM.gs("只读字段不允许修改");
          return null;
        }
      }
    }

    // Column 0 and the placeholder row fall through to return null without writing anything.
    if (column > 0 && row >= 0 && row < rowKeys.size()) {
      TableRecord r = table.findByKey( ( (Integer) rowKeys.get(row)).intValue());
      if (r == null) {
        return null;
      }
      if (aValue != null) {
        // Comparing class names means, for example, an Integer entered into a Float column is
        // rejected with null and no errorMessage.
        if (getColumnClass(column).getName().equals(aValue.getClass().getName())) {
          // Length is counted in bytes of the default charset. With a limit of 4 under UTF-8, "ab"
          // (2 bytes) passes, but two 3-byte characters (6 bytes) fail.
          if (aValue instanceof String && ( (String) aValue).getBytes().length >
              maxLengths[column]) {
            errorMessage = RM.gs("字符串过长:") + aValue;
            return null;
          }
          else {
            // if in unique mode, check if the value is unique in table
            boolean success = true;
            if (uniqueCols != null) {
              for (int i : uniqueCols) {
                if (i == column) {
                  success = isUniqueValue(aValue, column, r.key());
                  break;
                }
              }
            }
            if (!success) {
              errorMessage = RM.gs("唯一性检查错误:") + aValue.toString();
              return null;
            }

            // The old value is read through getValueAt before the write, so a null field is
            // recorded as "****".
            oldValue = getValueAt(row, column);
            r.setValue(column, aValue);

            if (broadcast) {
              table.broadcastAtID32(r.key());
            }

            // update fields depending on the changed one:
            // statistic records, coeff and offset of analogs, node type bits
            syncDerivedFields(table, r, column, aValue);

            // save ChangeSet
            CellChange change = new CellChange(table, r.key(), column, oldValue,
                                               aValue);

            // In DCS mode, edits to columns 2, 3, 46 and 47 of table 2105, or columns 2, 3, 29 and
            // 30 of table 2106, send message 401. Edits to column 1 of tables 2101 and 2102 send
            // 399 and 397, which carry both the old and the new value.
            if (Global.isDCS) {
              // if fields involved, broadcast 401
              if ( (table.getDbid() == 21 && table.getTableid() == 2105 &&
                    (column == 2 || column == 3 || column == 47 || column == 46)) ||
                  (table.getDbid() == 21 && table.getTableid() == 2106 &&
                   (column == 2 || column == 3 || column == 30 || column == 29))) {
                Message msg = new Message();
                msg.m_iMsgType = 401;
                msg.m_iProcessType = 32; // ProcessType
                // 17 bytes: one mark byte plus four 4-byte ints for db id, table id, key and
                // column.
                msg.m_iMsgSize = 17;

                ByteBuffer buf = ByteBuffer.allocate(msg.m_iMsgSize);
                // Ints are written in the platform's native byte order.
                buf.order(ByteOrder.nativeOrder());
                buf.position(0);
                buf.put( (byte) 1); // mark
                buf.putInt(table.getDbid());
                buf.putInt(table.getTableid());
                buf.putInt(r.key());
                buf.putInt(column);

                msg.m_bMes = buf.array();
                RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
              }
              // or send 399 for table 2101
              else if (table.getDbid() == 21 && table.getTableid() == 2101 && column == 1) {
                Message msg = new Message();
                msg.m_iMsgType = 399;
                msg.m_iProcessType = 32; // ProcessType
                msg.m_iMsgSize = 85; // mark 1, record id 4, old and new value 40 each

                ByteBuffer buf = ByteBuffer.allocate(msg.m_iMsgSize);
                buf.order(ByteOrder.nativeOrder());
                buf.position(0);
                buf.put( (byte) 1); // mark
                buf.putInt(r.key()); // record id
                // copy oldValue, padding to 40 bytes
                byte[] temp = new byte[40];
                // Values longer than 40 bytes are cut off, and shorter ones are zero-padded; a
                // 12-byte value is followed by 28 zero bytes.
                byte[] temp2 = oldValue.toString().getBytes();
                for (int i = 0; i < temp2.length && i < temp.length; i++) {
                  temp[i] = temp2[i];
                }
                buf.put(temp);
                // copy newValue, padding to 40 bytes
                temp = new byte[40];
                temp2 = aValue.toString().getBytes();
                for (int i = 0; i < temp2.length && i < temp.length; i++) {
                  temp[i] = temp2[i];
                }
                buf.put(temp);

                msg.m_bMes = buf.array();
                RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
              }

              // or send 397 for table 2102
              else if (table.getDbid() == 21 && table.getTableid() == 2102 && column == 1) {
                Message msg = new Message();
                // Same 85-byte layout as message 399; only the message type differs.
                msg.m_iMsgType = 397;
                msg.m_iProcessType = 32; // ProcessType
                msg.m_iMsgSize = 85; // mark 1, record id 4, old and new value 40 each

                ByteBuffer buf = ByteBuffer.allocate(msg.m_iMsgSize);
                buf.order(ByteOrder.nativeOrder());
                buf.position(0);
                buf.put( (byte) 1); // mark
                buf.putInt(r.key()); // record id
                // copy oldValue, padding to 40 bytes
                byte[] temp = new byte[40];
                byte[] temp2 = oldValue.toString().getBytes();
                for (int i = 0; i < temp2.length && i < temp.length; i++) {
                  temp[i] = temp2[i];
                }
                buf.put(temp);
                // copy newValue, padding to 40 bytes
                temp = new byte[40];
                temp2 = aValue.toString().getBytes();
                for (int i = 0; i < temp2.length && i < temp.length; i++) {
                  temp[i] = temp2[i];
                }
                buf.put(temp);

                msg.m_bMes = buf.array();
                RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
              }

            }

            // Every side effect has already happened; the caller decides whether to record the
            // change, as setValueAt does.
            return change;
          }
        }
        else {
          return null;
        }
      }
      else {
        return null;
      }
    }
    return null;
  }

  /**
   * Keeps records that depend on an edited field consistent. It is static so CellChange can replay
   * it on undo and redo with the old or the new value, and aValue must be an Integer for the
   * label, type and permission columns.
   */
  public static void syncDerivedFields(DBTable table, TableRecord r, int column,
                                       Object aValue) {
    if (table.getTableid() == 2105) {
      if (column == 33) {
        // Table (21, 2118) is searched linearly for a record with the analog's key; r is
        // reassigned along the way, so a later removal uses the found record's key, which equals
        // id. Bit 0x4 of the label adds a record only if none exists, and a clear bit removes an
        // existing one, so repeated edits never create duplicates.
        int id = r.key();
        int lable = ( (Integer) aValue).intValue();
        DBTable t = JRDBSet.getInstance().getTable(21, 2118);
        boolean found = false;
        int i = 0;
        for (i = 0; i < t.getRecordCount(); i++) {
          r = t.getRecord(i);
          if (r.key() == id) {
            found = true;
            break;
          }
        }
        // if label is statistic, add record
        if ( (lable & 0x4) != 0) {
          if (!found) {
            Record_SCADA_AnalogStat s = (Record_SCADA_AnalogStat) t.create_record();
            s.set_ID32(id);
            s.set_tTime(new java.util.Date(System.currentTimeMillis()));
            t.addRecord(s);
          }
        }
        else {
          if (found) {
            t.removeRecord(r.key());
          }
        }
      }
      else if (column == 22 || column == 21 || column == 19 || column == 18) {
        // When column 18, 19, 21 or 22 changes, coeff and offset are recomputed so that
        // raw*coeff+offset maps raw LL to ll and raw HL to hl. Example: raw 4..20 and valid 0..100
        // give coeff 100/16 = 6.25 and offset (0*20 - 100*4)/16 = -25, so raw 4 maps to 0 and raw
        // 20 to 100.
        Record_SCADA_Analog a = (Record_SCADA_Analog) r;
        float hl = a.get_fValidHL();
        float ll = a.get_fValidLL();
        float HL = a.get_fRawHL();
        float LL = a.get_fRawLL();
        // Equal raw limits would divide by zero, so coeff and offset keep their stored values and
        // no broadcast is sent.
        if (HL - LL != 0) {
          float coeff = (hl - ll) / (HL - LL);
          float offset = (ll * HL - hl * LL) / (HL - LL);

          // A zero coefficient, from equal valid limits, is replaced by 1, while offset keeps its
          // computed value.
          if (coeff == 0) {
            coeff = 1;
          }

          a.set_fCoeff(coeff);
          a.set_fOffset(offset);

          // fields are calculated, broadcast the record
          table.broadcastAtID32(r.key());
        }
      }

    }

    if (table.getTableid() == 2106) {
      // Follows the same add and remove rule as the analog case, keyed by bit 0x800 of column 9
      // and table (21, 2119). A new record gets the current time as both its time and its start
      // time.
      if (column == 9) {
        int key = r.key();
        int label = ( (Integer) aValue).intValue();
        DBTable girls = JRDBSet.getInstance().getTable(21, 2119);
        boolean found = false;
        for (int k = 0; k < girls.getRecordCount(); k++) {
          r = girls.getRecord(k);
          if (r.key() == key) {
            found = true;
            break;
          }
        }

        // if label is statistic, add record
        if ( (label & 0x800) != 0) {
          if (!found) {
            Record_SCADA_DigitStat s = (Record_SCADA_DigitStat) girls.create_record();
            s.set_ID32(key);
            java.util.Date d = new java.util.Date(System.currentTimeMillis());
            s.set_tTime(d);
            s.set_tStartTime(d);
            girls.addRecord(s);

          }
        }
        else {
          if (found) {
            girls.removeRecord(r.key());
          }
        }

      }

    }

    // node table, only handle type bit 0x4
    if (table.getTableid() == 101) {
      Record_SYSTEM_NetNode r2 = (Record_SYSTEM_NetNode) r;
      // type
      if (column == 5) {
        // type of node used
        // process allow
        int curType = r2.get_iType();
        int types = ( (Integer) aValue).intValue();
        int granted = r2.get_iAllowProcess();
        int id = r.key();
        // Outside SFEP mode, bit 0x4 of a node's type is granted only while fewer than two other
        // nodes hold it, so edits made here leave at most two nodes with it. For example, with A
        // and B already holding it, setting it on C clears it from C's type and permissions.
        if (!Global.getInstance().isSFEPMode()) {
          if ( (types & 0x4) != 0) {
            // if 2 other nodes already have this type bit, clear it
            Record_SYSTEM_NetNode n = null;
            Record_SYSTEM_NetNode iochiefs[] = null; // assume 2 only
            int count = 0;
            int i = 0;
            for (i = 0; i < table.getRecordCount(); i++) {
              n = (Record_SYSTEM_NetNode) table.getRecord(i);
              if (n.key() == id) {
                continue;
              }
              if ( (n.get_iType() & 0x4) != 0) {
                count++;
              }
              if (count == 2) {
                break;
              }
            }
            // 0xfffffffb has every bit set except 0x4, so the AND clears only that bit; 0x7
            // becomes 0x3.
            if (count == 2) {
              // already has 2 iochiefs
              // the type bit is not allowed to set
              types = types & 0xfffffffb;
              granted = granted & 0xfffffffb;
            }
            else {
              // set the matching access bit
              granted = granted | 0x4;
            }

          }
          else {
            // Clearing the type bit also clears the matching permission bit and removes this
            // node's config entries "id-3" to "id-6" under first argument 4.
            granted = granted & 0xfffffffb;

            RealDBConfig realdbConfig = new RealDBConfig();
            realdbConfig.remove(4, id + "-3");
            realdbConfig.remove(4, id + "-4");
            realdbConfig.remove(4, id + "-5");
            realdbConfig.remove(4, id + "-6");
          }
        }
        else {
          // sfep, keep the current type bit
          if ( (curType & 0x4) != 0) {
            // In SFEP mode an edit cannot change bit 0x4: it is forced back to the node's current
            // state. For example, current type 0x4 with new value 0x1 stores 0x5.
            types = types | 0x4;
          }
          else {
            types = types & 0xfffffffb;
          }
        }
        // The adjusted type overwrites the value applyEdit already stored, so the record can
        // differ from what was entered.
        r2.setValue(column, new Integer(types));
        r2.set_iAllowProcess(granted); // the access bit is changed according to
        // the present of type
        table.broadcastAtID32(r.key());
      }
      else if (column == 6) {
        // process allow
        int granted = ( (Integer) aValue).intValue();
        int curType = r2.get_iType();
        if ( (curType & 0x4) != 0) {
          //iochief, should has this bit
          granted = granted | 0x4;
        }
        else {
          granted = granted & 0xfffffffb;
        }
        r2.set_iAllowProcess(granted); // the access bit is changed according to
        // the present of type
        table.broadcastAtID32(r.key());
      }
    }
  }

  // add to undo list
  public void pushCommand(ChangeGroup cmd) {
    // A null group is ignored, and pushing does not clear redoStack.
    if (cmd != null) {
      undoStack.push(cmd);
    }
  }

  // the values are directly applyed
  // command is pushed into the undoset
  public void setValueAt(Object aValue, int row, int column) {
    // Each single edit becomes its own one-change group, so one undo reverts exactly one cell; a
    // rejected edit leaves both stacks untouched.
    CellChange change = applyEdit(aValue, row, column, true);
    if (change != null) {
      ChangeGroup cmd = new ChangeGroup();
      cmd.add(change);
      pushCommand(cmd);
    }
  }

  /**
   * Builds a blank record and applies the default column value, except that an Integer 0 is not
   * written. When Global.isECS is set, channel fields of table 2110 are preset. The row is
   * appended with the key of the record that table.addRecord returns, and nothing is appended when
   * it returns null.
   */
  public void addNewRecord() {
    TableRecord r = table.create_record();
    // insert defaultCol adn defaultValue to r
    if (hasDefault) {
      if (defaultValue instanceof Integer) {
        if ( ( (Integer) defaultValue).intValue() != 0) {
          r.setValue(defaultCol, defaultValue);
        }
      }
      else {
        r.setValue(defaultCol, defaultValue);
      }
    }

    // if is ecs,set some default fields
    if (Global.isECS) {
      if (table.getTableid() == 2110) {
        ( (Record_SCADA_Channel) r).set_iChannelType(3);
        ( (Record_SCADA_Channel) r).set_uProtocolID(7);
        ( (Record_SCADA_Channel) r).set_iStopValSet(30);
        ( (Record_SCADA_Channel) r).set_fErrMaxSet(1);
        ( (Record_SCADA_Channel) r).set_iRunAttr(0xffffffff);
        ( (Record_SCADA_Channel) r).set_iChannelStatus(3);
        ( (Record_SCADA_Channel) r).set_iFlag(0x00020020);
        ( (Record_SCADA_Channel) r).set_strChannelPara(
            "IP1=192.168.1.100 Rec1=1800 Send1=1700");
      }
    }

    r = table.addRecord(r);
    if (r != null) {
      rowKeys.add(new Integer(r.key()));
      fireTableDataChanged(); // method of AbstractTableModel
    }
  }

  /**
   * columns and values are parallel arrays. They are written first, so defaultValue overrides an
   * explicit value for defaultCol; unlike addNewRecord, this fires no table-changed event.
   */
  public boolean addRecordWithValues(int[] columns, Object[] values) {
    TableRecord r = table.create_record();
    for (int i = 0; i < columns.length; i++) {
      r.setValue(columns[i], values[i]);
    }
    // insert defaultCol adn defaultValue to r
    if (hasDefault) {
      if (defaultValue instanceof Integer) {
        if ( ( (Integer) defaultValue).intValue() != 0) {
          r.setValue(defaultCol, defaultValue);
        }
      }
      else {
        r.setValue(defaultCol, defaultValue);
      }
    }
    r = table.addRecord(r);
    if (r != null) {
      rowKeys.add(new Integer(r.key()));
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * ids are view row indexes, and -1 entries are skipped. Every row is resolved to its record
   * before any removal, so the indexes keep referring to the original order. Linked formula
   * records in (1, 105) and node config entries are removed, and each record is removed without a
   * rebuild; a single rebuild, change event and runtime notice follow the loop.
   */
  public void deleteRecords(int[] ids) {
    TableRecord[] temp = new TableRecord[rowKeys.size()];
    for (int i = 0; i < temp.length; i++) {
      temp[i] = table.findByKey( ( (Integer) rowKeys.get(i)).intValue());
    }
    for (int i = ids.length - 1; i >= 0; i--) {
      if (ids[i] == -1) {
        continue;
      }
      // Passing an Integer selects ArrayList.remove(Object), which removes the entry by key value
      // rather than by position.
      rowKeys.remove(new Integer(temp[ids[i]].key()));
      // if formular dt is the query table, remove formualas
      if (this.query.isFormular()) {
        DBTable fdt = JRDBSet.getInstance().getTable(1, 105);
        if (table.getTableid() == 2105) {
          fdt.removeRecord( ( (Record_SCADA_Analog) temp[ids[i]]).get_FormulaID32());
        }
        else if (table.getTableid() == 2106) {
          fdt.removeRecord( ( (Record_SCADA_Digit) temp[ids[i]]).get_FormulaID32());
        }

      }
      if (table.getTableid() == 2114) {
        DBTable fdt = JRDBSet.getInstance().getTable(1, 105);
        fdt.removeRecord( ( (Record_SCADA_Triger) temp[ids[i]]).get_LogicalID32());
      }
      else if (table.getTableid() == 101) {
        // remove the config entries of the node
        RealDBConfig rdbconfig = new RealDBConfig();
        int id = temp[ids[i]].key();
        rdbconfig.remove(4, id + "-1");
        rdbconfig.remove(4, id + "-2");
        rdbconfig.remove(4, id + "-3");
        rdbconfig.remove(4, id + "-4");
      }

      table.removeRecordNoBuild(temp[ids[i]].key());
    }

    table.rebuild();

    fireTableDataChanged();

    JRDBSet.getInstance().informRuntime();
  }

  // access functions
  public ArrayList getRowKeys() {
    return rowKeys;
  }

  public DBTable getTable4() {
    return table;
  }

  public void setTable(DBTable t) {
    table = t;
  }

  // redo / undo stack
  public void undo() {
    // undoStack must not be empty, since Stack.pop throws EmptyStackException on an empty stack
    // rather than returning null.
    ChangeGroup cgroup = (ChangeGroup) undoStack.pop();
    if (cgroup != null) {
      cgroup.undo();
      redoStack.push(cgroup);
    }
  }

  public void redo() {
    // Same precondition as undo: redoStack must hold at least one group.
    ChangeGroup cgroup = (ChangeGroup) redoStack.pop();
    if (cgroup != null) {
      cgroup.redo();
      undoStack.push(cgroup);
    }
  }

  /**
   * Empties both stacks through their iterators; the groups are dropped, not undone.
   */
  public void clearHistory() {
    Iterator it = undoStack.iterator();
    ChangeGroup cg = null;
    while (it.hasNext()) {
      cg = (ChangeGroup) it.next();
      cg = null;
      it.remove();
    }

    it = redoStack.iterator();
    cg = null;
    while (it.hasNext()) {
      cg = (ChangeGroup) it.next();
      cg = null;
      it.remove();
    }
  }

  // moves the undo history into a new stack, emptying undoStack
  public Stack copyUndoStack() {
    Stack temp = new Stack();
    ArrayList t0 = new ArrayList();
    ChangeGroup cg = null;
    // Popping yields the newest group first, and pushing t0 back from its end restores the
    // original order. For example, undoStack g1,g2,g3 with g3 on top gives t0 g3,g2,g1 and a new
    // stack with g3 on top again.
    while (undoStack.size() > 0) {
      t0.add( (ChangeGroup) undoStack.pop());
    }
    for (int i = t0.size() - 1; i >= 0; i--) {
      temp.push(t0.get(i));
    }
    return temp;
  }

  // moves the redo history into a new stack, emptying redoStack
  public Stack copyRedoStack() {
    Stack temp = new Stack();
    ArrayList t0 = new ArrayList();
    ChangeGroup cg = null;
    // Same order-preserving transfer as copyUndoStack, applied to redoStack.
    while (redoStack.size() > 0) {
      t0.add( (ChangeGroup) redoStack.pop());
    }
    for (int i = t0.size() - 1; i >= 0; i--) {
      temp.push(t0.get(i));
    }
    return temp;
  }

  /**
   * A batch of CellChanges undone or redone as one step; both directions apply the changes in
   * insertion order.
   */
  public class ChangeGroup {
    ArrayList changes = new ArrayList();

    /**
     * Each CellChange is cloned, so the new group holds its own change objects, though the values
     * inside them are shared.
     */
    public Object clone() {
      ChangeGroup temp = new ChangeGroup();
      for (CellChange c : (ArrayList<CellChange>) changes) {
        temp.add( (CellChange) c.clone());
      }
      return temp;
    }

    public void add(CellChange change) {
      this.changes.add(change);
    }

    public void undo() {
      for (CellChange c : (ArrayList<CellChange>) changes) {
        c.undo();
      }
    }

    public void redo() {
      for (CellChange c : (ArrayList<CellChange>) changes) {
        c.redo();
      }
    }
  }

}
