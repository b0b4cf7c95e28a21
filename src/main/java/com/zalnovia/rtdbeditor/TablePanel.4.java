package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.AffixOptionsPanel;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ManagebleView;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel that shows one database table and applies bulk edits to it: paste, character replace, flag
 * bits, sequence fill and row copy.
 */
public class TablePanel extends JPanel implements ActionListener, ManagebleView, HitInfo {
  public boolean bEdit = false;
  public static Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
  private String currentLine;
  private String cellValue;
  private Object dataSource = null;
  public JTable table;
  public DBTable table_buf = null;
  private RealDbTableModel tableModel;
  private ContextMenu cellMenu;
  private StripedCellRenderer cellRenderer;
  private int[] rowIndexes = null;
  private int[] columnIndexes = null;
  private String filterText = "";
  private int dirtyCount;
  private boolean editable = false;
  private boolean firstShow = true;
  public int current_db_id = 0;
  public int current_table_id = 0;
  public String dbcname;
  public String tablecname;
  private static int defaultMode = 4;

  private class TableMouseHandler extends MouseAdapter {
    TableMouseHandler() {}

    @Override
    public void mouseReleased(MouseEvent e) {
      // The modifiers must match exactly, so a click with Ctrl or other keys held does nothing
      // here.
      if (e.getModifiers() == InputEvent.BUTTON1_MASK || e.getModifiers() == InputEvent.SHIFT_MASK + InputEvent.BUTTON1_MASK) {
        // 选中行头所选范围内的整行
        table.clearSelection();
        int selectedRow = rowHeaderTable.getSelectedRow();
        int maxIndex = rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
        // The body selection mirrors the header's row range across all columns.
        table.setRowSelectionInterval(selectedRow, maxIndex);

        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        table.requestFocus(true);
      } else if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
        bodyPopupMenu.updateEnabledState();
        // The popup opens at the click point on the row header.
        bodyPopupMenu.show(rowHeaderTable, e.getX(), e.getY());
      }
    }
  }

  private void pasteFromClipboard() {
    String name = dataSource.getClass().getName();

    // Pasting works only on DBTable sources and while bEdit is set.
    if (name.endsWith("DBTable") == false || bEdit == false) {
      return;
    }
    ArrayList errorMessages = new ArrayList();
    RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
    String[] lines;
    // The first selected cell is the paste anchor, so at least one cell must be selected.
    int selectedRow = table.getSelectedRows()[0];
    int selectedCol = table.getSelectedColumns()[0];

    String[] fieldRights = table_buf.create_record().getFields(4);
    ArrayList keys = ((RealDbTableModel) table.getModel()).getRowKeys();
    int currentRecordNo = 0;
    String temp = null;
    try {
      // Any clipboard failure, or content that isn't text, leaves temp null and the paste ends
      // with no change.
      temp = (String) ((String) system.getContents(this).getTransferData(DataFlavor.stringFlavor));
    } catch (Exception e) {

    }
    if (temp == null) { return; }
    lines = Utils.seperateStringNoTrim(temp, "\n");
    String preLine = "";
    //空行以null占位
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].length() > 0) {
        preLine += lines[i];
      } else {
        preLine += "null";
      }
      if (i < lines.length - 1) {
        preLine += "\n";
      }
    }

    StringTokenizer st1 = new StringTokenizer(preLine, "\n");
    while (st1.hasMoreTokens()) {
      currentLine = st1.nextToken();
      if (currentLine.equals("null"))//若为空行,加行号,跳过粘贴
      {
        currentRecordNo++;
        continue;
      }

      // Empty tab-separated cells get the same "null" marker so they still use up a column. A cell
      // whose text is literally "null" is also treated as empty and skipped.
      String[] token = Utils.seperateStringNoTrim(currentLine, "	");
      currentLine = "";
      for (int i = 0; i < token.length; i++) {
        if (token[i].length() > 0) {
          currentLine += token[i];
        } else {
          currentLine += "null";
        }
        if (i < token.length - 1) {
          currentLine += '	';
        }

      }
      StringTokenizer st = new StringTokenizer(currentLine, "	");

      int columnCount = st.countTokens();

      boolean isChanged = false;
      int currentColumnNo = selectedCol;
      // Pasting stops at the first row outside the model's row keys. Any remaining clipboard lines
      // are dropped.
      if (selectedRow + currentRecordNo < 0 || selectedRow + currentRecordNo >= keys.size()) break;
      for (int j = 0; st.hasMoreTokens(); j++) {
        cellValue = st.nextToken();
        // Pasted values map only to visible columns. Hidden columns are stepped over without using
        // up a token.
        while (isColumnShow(currentColumnNo) == false) {
          currentColumnNo++;
        }
        if (cellValue.equals("null")) {
          currentColumnNo++;
          continue;
        }
        // Targets at or past the table's last row, or past the last column, get nothing.
        if (selectedRow + currentRecordNo >= table.getRowCount() - 1 || currentColumnNo >= table.getColumnCount()) { continue; }
        // The type of the cell's current value decides how the text is parsed. If parsing fails,
        // only that cell is skipped.
        String className = table.getValueAt(selectedRow + currentRecordNo, currentColumnNo).getClass().getName();

        Object value = null;
        try {
          if (className.endsWith("Integer")) {
            value = new Integer(cellValue);
          } else if (className.endsWith("Float")) {
            value = new Float(cellValue);
          } else if (className.endsWith("Double")) {
            value = new Double(cellValue);
          } else if (className.endsWith("Date")) {
            value = Editer.dateFormat.parse(cellValue);
          } else {
            value = cellValue;
          }
        } catch (Exception ex) {
          currentColumnNo++;
          continue;
        }
        // Column 0 is never written by a paste.
        if (currentColumnNo > 0) {
          // In this table, cells are written only while isProcessEditable is set. They skip the
          // byte-length and filter checks applied to other tables.
          if (current_db_id == 1 && current_table_id == 102) {
            if (isProcessEditable == false) {
              currentColumnNo++;
              continue;
            }
            RealDbTableModel.CellChange NewCG;
            NewCG = tableModel.applyEdit(value, selectedRow + currentRecordNo, currentColumnNo, false);

            if (NewCG != null) {
              cg.add(NewCG);

              isChanged = true;
            } else {
              errorMessages.add(tableModel.errorMessage);
            }
            currentColumnNo++;
            continue;

          } else if (current_db_id == 1 && current_table_id == 101) //忽略该列的修改
          {
            if (currentColumnNo == 1) {
              currentColumnNo++;
              continue;
            }
          } else if (current_db_id == 1 && current_table_id == 103) // 忽略该列的修改
          {
            if (currentColumnNo == 2) {
              currentColumnNo++;
              continue;
            }
          }
          if (value instanceof String) {
            String s = (String) value;
            // The limit is in bytes of the platform default charset, compared with the field's
            // entry from getFields(4). A multi-byte character therefore counts more than once.
            if (s.getBytes().length > Integer.parseInt(fieldRights[currentColumnNo])) {
              currentColumnNo++;
              continue;
            } else {
              String checker = null;
              int render_type = -1;
              String render = RenderConfig.getInstance().GetRender(dbcname, tablecname, fieldnames[currentColumnNo]);
              if (render != null) {
                render_type = RenderConfig.getInstance().GetRenderType(render);
              }
              if (render_type == RenderConfig.FILTERSTRING_TYPE) {
//过滤字符串规则
                String expr = render.substring(1);
                if (expr == null || expr.length() == 0) {
                  checker = null;
                } else {
                  checker = expr;
                }
              }
              if (checker != null) {
                // String.matches needs the whole value to match, not just part of it.
                if (s.matches(checker) == false) {
                  currentColumnNo++;
                  continue;
                }
              }
            }
          }
          //有效数据插入cg;
          RealDbTableModel.CellChange NewCG;
          NewCG = tableModel.applyEdit(value, selectedRow + currentRecordNo, currentColumnNo, false);

          if (NewCG != null) {
            cg.add(NewCG);

            isChanged = true;
          } else {
            errorMessages.add(tableModel.errorMessage);
          }
          currentColumnNo++;
          continue;
        } else //currentColumnNo<=0
        {
          currentColumnNo++;
          continue;
        }

      }
      // The record is broadcast once per row, and only if at least one of its cells was accepted.
      if (isChanged) {
        tableModel.broadcastRecord(selectedRow + currentRecordNo);
      }
      currentRecordNo++;
    }
    // All accepted cells of this paste are pushed as one group, even when every cell was rejected.
    tableModel.pushCommand(cg);
    table.revalidate();

    table.repaint();
    // Rejected cells don't stop the paste. Their messages are gathered and shown together at the
    // end.
    if (errorMessages.size() > 0) {
      //弹出错误提示信息

      JList list = new JList(errorMessages.toArray());
      JScrollPane sp = new JScrollPane(list);
      String buttons[] = { RM.gs("确定") };
      Object errmsg = sp;
      JOptionPane.showOptionDialog(this, errmsg, RM.gs("错误信息"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);

    }
  }

  private void replaceInSelection() {
    int[] rows = table.getSelectedRows();
    int[] cols = table.getSelectedColumns();
    // Works only on a single column with at least two selected rows.
    if (cols.length != 1 || rows.length < 2) {
      return;
    }
    TableRecord record = table_buf.create_record();
    String classname = record.getValue(cols[0]).getClass().getName();
    if (classname.endsWith("String") == false) {
      return;
    }
    String buttons[] = { RM.gs("确定"), RM.gs("取消") };
    CharMappingPanel data = new CharMappingPanel();
    int select = JOptionPane.showOptionDialog(frameWindow, data, RM.gs("字符替换"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);
    if (select == 0) {
      String source = data.getSourceText();
      String target = data.getTargetText();
      String checker = null;
      int render_type = -1;
      String render = RenderConfig.getInstance().GetRender(dbcname, tablecname, fieldnames[cols[0]]);
      if (render != null) {
        render_type = RenderConfig.getInstance().GetRenderType(render);
      }
      if (render_type == RenderConfig.FILTERSTRING_TYPE) {
//过滤字符串规则
        String expr = render.substring(1);
        if (expr == null || expr.length() == 0) {
          checker = null;
        } else {
          checker = expr;
        }
      }
      RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
      RealDbTableModel.CellChange NewCG = null;
      for (int i = 0; i < rows.length; i++) {
        String value = (String) table.getValueAt(rows[i], cols[0]);
        // replaceAll reads source as a regular expression and target as a replacement pattern. For
        // example, "." matches any character and "$1" refers to a group.
        value = value.replaceAll(source, target);
        // Rows whose result fails the column's filter keep their old value.
        if (checker != null) {
          if (value.matches(checker) == false) {
            continue;
          }
        }
        NewCG = tableModel.applyEdit(value, rows[i], cols[0], true);
        if (NewCG != null) {
          cg.add(NewCG);
        }
      }
      tableModel.pushCommand(cg);
      table.revalidate();
      table.repaint();
    }

  }

  private void updateFlagBits(boolean isSetBit) {
    int[] rows = table.getSelectedRows();
    int[] cols = table.getSelectedColumns();
    if (cols.length != 1 || rows.length < 2) {
      return;
    }
    TableRecord record = table_buf.create_record();
    String classname = record.getValue(cols[0]).getClass().getName();
    if (classname.endsWith("Integer") == false) {
      JOptionPane.showMessageDialog(frameWindow, RM.gs("选择的列不是标志位字段"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    String render = RenderConfig.getInstance().GetRender(dbcname, tablecname, fieldnames[cols[0]]);
    // A column with no render entry is ignored without a warning.
    if (render == null) {
      return;
    }
    int render_type = RenderConfig.getInstance().GetRenderType(render);
    if (render_type != RenderConfig.CHECK_LIST_TYPE) {
      JOptionPane.showMessageDialog(frameWindow, RM.gs("选择的列不是标志位字段"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    ArrayList bitNames = RenderConfig.getInstance().ParseRender(render);
    FieldSelectDialog dialog = new FieldSelectDialog(RM.gs("选择标志位"), (isSetBit) ? RM.gs("选择统一设置的标志") : RM.gs("选择统一撤销的标志"), bitNames);
    if (dialog.confirmed == true) {
      int[] indices = dialog.getSelectedIndices();
      if (indices == null || indices.length <= 0) {
        return;
      }
      RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
      RealDbTableModel.CellChange NewCG = null;
      ArrayList recordsNeedUpdate = new ArrayList();
      for (int i = 0; i < rows.length; i++) {
        Integer oldv = (Integer) table.getValueAt(rows[i], cols[0]);
        // Empty cells are left alone.
        if (oldv != null) {
          int value = oldv.intValue();
          if (isSetBit) {
            for (int j = 0; j < indices.length; j++) {
              int one = 1;
              // Each selected index is a bit position. For example, indices {0,3} on 4 (0100) give
              // 13 (1101) when setting, and clearing them on 13 gives 4.
              value |= one << indices[j];
            }
            Integer newv = new Integer(value);
            NewCG = tableModel.applyEdit(newv, rows[i], cols[0], false);
          } else {
            for (int j = 0; j < indices.length; j++) {
              int one = 1;
              value &= ~(one << indices[j]);
            }
            Integer newv = new Integer(value);
            NewCG = tableModel.applyEdit(newv, rows[i], cols[0], false);
          }
          if (NewCG != null) {
            cg.add(NewCG);
            // Changed records have their dirty flag cleared and are sent to the database in one
            // update call for this column after the group is pushed.
            int key = ((Integer) tableModel.rowKeys.get(rows[i])).intValue();

            TableRecord curRecord = table_buf.findByKey(key);
            if (curRecord != null) {
              recordsNeedUpdate.add(new Integer(key));
              curRecord.clearDirty();

            }

          }

        }
      }
      tableModel.pushCommand(cg);
      if (recordsNeedUpdate.size() > 0) {
        int[] v = new int[recordsNeedUpdate.size()];
        for (int h = 0; h < recordsNeedUpdate.size(); h++) {
          v[h] = ((Integer) recordsNeedUpdate.get(h)).intValue();
        }
        RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, cols[0]);

      }
      table.revalidate();
      table.repaint();

    }

  }

  private void fillSequence() {
    int[] rows = table.getSelectedRows();
    int[] cols = table.getSelectedColumns();
    // Needs at least three rows in one column so there is a step and something to fill.
    if (cols.length != 1 || rows.length < 3) {
      return;
    }
    TableRecord record = table_buf.create_record();
    String classname = record.getValue(cols[0]).getClass().getName();
    if (classname.endsWith("Integer") == false && classname.endsWith("String") == false) {
      return;
    }
    String text = RM.gs("是否将[") + (rows[0] + 1) + "," + (cols[0] + 1) + RM.gs("]到[") + (rows[rows.length - 1] + 1) + "," + (cols[cols.length - 1] + 1) + RM.gs("]的内容进行序列填充？");
    int select = JOptionPane.showConfirmDialog(frameWindow, text, JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION);
    if (select != JOptionPane.YES_OPTION) {
      return;
    }
    RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
    RealDbTableModel.CellChange NewCG = null;
    ArrayList recordsNeedUpdate = new ArrayList();
    if (classname.endsWith("Integer")) {
      Integer value1 = (Integer) table.getValueAt(rows[0], cols[0]);
      Integer value2 = (Integer) table.getValueAt(rows[1], cols[0]);

      for (int i = 2; i < rows.length; i++) {
        // This is an arithmetic series built from the first two selected rows. For example, 10 and
        // 13 give 16, 19, 22… The step counts positions within the selection, not row distance,
        // and the first two rows are not rewritten.
        Integer newv = new Integer(value1.intValue() + (value2.intValue() - value1.intValue()) * i);
        NewCG = tableModel.applyEdit(newv, rows[i], cols[0], false);
        if (NewCG != null) {
          cg.add(NewCG);
          int key = ((Integer) tableModel.rowKeys.get(rows[i])).intValue();
          TableRecord curRecord = table_buf.findByKey(key);
          if (curRecord != null) {
            recordsNeedUpdate.add(new Integer(key));
            curRecord.clearDirty();

          }
        }

      }
      tableModel.pushCommand(cg);
      if (recordsNeedUpdate.size() > 0) {
        int[] v = new int[recordsNeedUpdate.size()];
        for (int h = 0; h < recordsNeedUpdate.size(); h++) {
          v[h] = ((Integer) recordsNeedUpdate.get(h)).intValue();
        }
        RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, cols[0]);

      }
      table.revalidate();
      table.repaint();

    } else {
      String buttons[] = { RM.gs("确定"), RM.gs("取消") };
      AffixOptionsPanel data = new AffixOptionsPanel();
      int select1 = JOptionPane.showOptionDialog(frameWindow, data, RM.gs("智能字符串"), -1, -1, null, buttons, null);
      if (select1 == 0) {
        boolean isAddPre = data.isAddPrefix();
        boolean isAddSuf = data.isAddSuffix();
        boolean isNumPlus = data.isIncrementMode();
        String prefix = data.getPrefix();
        String suffix = data.getSuffix();
        int begin = data.getStartValue();
        int step = data.getStep();

        String checker = null;
        int render_type = -1;
        String render = RenderConfig.getInstance().GetRender(dbcname, tablecname, fieldnames[cols[0]]);
        if (render != null) {
          render_type = RenderConfig.getInstance().GetRenderType(render);
        }
        if (render_type == RenderConfig.FILTERSTRING_TYPE) {
// 过滤字符串
          String expr = render.substring(1);
          if (expr == null || expr.length() == 0) {
            checker = null;
          } else {
            checker = expr;
          }
        }
        for (int i = 0; i < rows.length; i++) {
          String str = (String) tableModel.getValueAt(rows[i], cols[0]);
          if (isNumPlus) {
            // Counting mode overwrites every selected row, including the first. For example,
            // prefix "A", start 1, step 2 gives A1, A3, A5.
            int value = begin + step * i;
            String num = value + "";
            str = prefix + num + suffix;
          } else {
            if (isAddPre) {
              str = prefix + str;
            } else {
              // A prefix or suffix is removed only when the value actually has it.
              if (str.startsWith(prefix)) {
                str = str.substring(prefix.length());
              }
            }
            if (isAddSuf) {
              str = str + suffix;
            } else {
              if (str.endsWith(suffix)) {
                str = str.substring(0, str.length() - suffix.length());
              }
            }
          }
          if (checker != null) {
            if (str.matches(checker) == false) {
              continue;
            }
          }
          NewCG = tableModel.applyEdit(str, rows[i], cols[0], false);
          if (NewCG != null) {
            cg.add(NewCG);
            int key = ((Integer) tableModel.rowKeys.get(rows[i])).intValue();
            TableRecord curRecord = table_buf.findByKey(key);
            if (curRecord != null) {
              recordsNeedUpdate.add(new Integer(key));
              curRecord.clearDirty();

            }
          }
        }
        tableModel.pushCommand(cg);
        if (recordsNeedUpdate.size() > 0) {
          int[] v = new int[recordsNeedUpdate.size()];
          for (int h = 0; h < recordsNeedUpdate.size(); h++) {
            v[h] = ((Integer) recordsNeedUpdate.get(h)).intValue();
          }
          RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, cols[0]);

        }
        table.revalidate();
        table.repaint();
      }
    }
  }

  private void copyRowToSelection(int selectedRow) {
    int[] rowIndices = table.getSelectedRows();
    int[] colIndices = table.getSelectedColumns();
    String text = RM.gs("是否将[") + (rowIndices[0] + 1) + "," + (colIndices[0] + 1) + RM.gs("]到[") + (rowIndices[rowIndices.length - 1] + 1) + "," + (colIndices[colIndices.length - 1] + 1) + RM.gs("]的内容统一用第") + (selectedRow + 1) + RM.gs("行复制？");
    int select = JOptionPane.showConfirmDialog(frameWindow, text, JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION);
    if (select != JOptionPane.YES_OPTION) {
      return;
    }
    RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
    RealDbTableModel.CellChange NewCG = null;
    ArrayList recordsNeedUpdate = new ArrayList();

    ArrayList oldValues = new ArrayList();
    // The source values are collected in the order of the visible selected columns. pos walks the
    // same order, so hidden columns never shift the pairing.
    for (int i = 0; i < colIndices.length; i++) {
      if (isColumnShow(colIndices[i]) == true) {
        oldValues.add(table.getValueAt(selectedRow, colIndices[i]));
      }
    }

    for (int i = 0; i < rowIndices.length; i++) {
      // The source row is skipped so it isn't written onto itself.
      if (selectedRow == rowIndices[i]) {
        continue;
      }
      int pos = 0;
      for (int j = 0; j < colIndices.length; j++) {
        if (isColumnShow(colIndices[j]) == true) {
          Object of = oldValues.get(pos);
          NewCG = tableModel.applyEdit(of, rowIndices[i], colIndices[j], false);

          if (NewCG != null) {
            cg.add(NewCG);
          }
          pos++;
        }
      }
      // Rows without a model key still get their cell edits, but they are left out of the database
      // update.
      if (rowIndices[i] < 0 || rowIndices[i] >= tableModel.rowKeys.size()) {
        continue;
      }
      int key = ((Integer) tableModel.rowKeys.get(rowIndices[i])).intValue();

      TableRecord curRecord = table_buf.findByKey(key);
      if (curRecord != null) {
        recordsNeedUpdate.add(new Integer(key));
        curRecord.clearDirty();

      }

    }
    tableModel.pushCommand(cg);
    if (recordsNeedUpdate.size() > 0) {
      int[] v = new int[recordsNeedUpdate.size()];
      for (int h = 0; h < recordsNeedUpdate.size(); h++) {
        v[h] = ((Integer) recordsNeedUpdate.get(h)).intValue();
      }
      // One update call is made for each visible selected column, all with the same record keys.
      for (int i = 0; i < colIndices.length; i++) {
        if (isColumnShow(colIndices[i]) == true) {
          RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, colIndices[i]);
        }
      }

    }
    table.revalidate();
    table.repaint();
  }

  private void showSearchDialog() {
    String buttons[] = { RM.gs("查找"), RM.gs("取消") };
    SearchPanel data = new SearchPanel();
    int select = JOptionPane.showOptionDialog(frameWindow, data, RM.gs("输入查询关键字"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);
    if (select == 0) {
      filterText = data.getSearchText();
      // Empty or null text is stored, but no search is run.
      if (filterText != null && filterText.length() > 0) {
        // editable holds the dialog's whole-word choice.
        editable = data.isWholeWord();
        resetSearch();
      }
    }
  }

  JFrame frameWindow = null;

  public boolean isProcessEditable = false;

  /**
   * Indexed by the same column number as the table, to look up each column's render rule.
   */
  String[] fieldnames = null;
}
