/*
 * Shows and edits the ordered steps of one control sequence in a table, driven by selection
 * callbacks that supply the sequence id, type and device. Steps are loaded from the real-time
 * database as live records plus working clones, and the table and its editors act only on the
 * clones. Saving writes them back in one of two ways: with save rights it replaces every stored
 * step of the sequence, and without them it copies just the flag word to the live records. An edit
 * button toggles edit mode, shows the step tools and tells every registered EditModeListener. The
 * read-only variant instead offers a run button that saves the flags and starts the sequence
 * through a runtime service.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

import RalraVio.Base.IntStr;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.zalnovia.DCSHMI.ECS.ui.ControlPointDialog;
import com.zalnovia.DCSHMI.ECS.ui.RestorePointDialog;
import com.zalnovia.DCSHMI.Editor.PropertyTableModel2;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_RcHead;
import com.zalnovia.realdb.record.Record_SCADA_RcStep;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.framework.CCService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public final class SequenceEditorPanel extends JPanel implements ActionListener, QueueSelectionListener {
  private JTable table;

  private JPanel buttonPanel = new JPanel();
  private JButton editButton;
  private JButton saveButton;
  private JButton runButton;
  private JButton addStepButton;
  private JButton deleteButton;
  private JButton moveUpButton;
  private JButton moveDownButton;

  /**
   * Live step records of the selected sequence as found in the step table. saveSteps deletes these
   * by ID, and the non-save path writes flags into them, so they must stay in the same order as
   * steps until a save rebuilds both lists.
   */
  private Vector originalSteps = new Vector();
  /**
   * Working clones shown and edited by the table. A step's position here is its row index, which
   * becomes the stored step number on save.
   */
  private Vector steps = new Vector();
  /**
   * EditModeListener instances told of every edit-mode toggle.
   */
  private Vector listeners = new Vector();


  /**
   * Type of the selected sequence; the value 3 makes Add pick from RestorePointDialog, and any
   * other value makes it pick from ControlPointDialog.
   */
  private int stepType = 0;
  /**
   * Id of the selected sequence head; 0 means nothing is selected, which hides the button bar.
   */
  private int headId = 0;
  private int deviceId = 0;
  private boolean editing = false;
  /**
   * Set by any cell edit, add, delete or move, and checked when leaving edit mode to offer a save.
   */
  private boolean dirty = false;
  /**
   * Also picks the UI: true builds the edit tools, while false builds only the run button and
   * limits editing to the participation column.
   */
  private boolean canSave = false; //是否具有编辑或保存的权限

  public SequenceEditorPanel(boolean canSave) {
    super();
    this.canSave = canSave;

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createTitledBorder(RM.gs("顺控内容")));

    table = new JTable(new StepTableModel());
    table.setRowHeight(28);

    //加入main容器中
    add(new JScrollPane(table), BorderLayout.CENTER);

    // Column 2 (target value) stores 0 or 1 and shows the matching label; the combo editor maps
    // the chosen label back to its integer.
    Vector ops = new Vector();
    ops.add(new IntStr(0, RM.gs("分")));
    ops.add(new IntStr(1, RM.gs("合")));
    table.getColumnModel().getColumn(2).setCellEditor(new ComboCellEditor(ops));
    table.getColumnModel().getColumn(2).setCellRenderer(new PropertyTableModel2.ChoiceCellRenderer(ops));

    // Column 3 holds the Boolean participation state derived from flag bit 2.
    table.getColumnModel().getColumn(3).setCellEditor(new BooleanCheckBoxCellEditor());
    table.getColumnModel().getColumn(3).setCellRenderer(new BooleanCheckBoxCellRenderer());

    // Column 4 holds 0 or 1 taken from flag bit 1, where 1 means stop the sequence when the step
    // fails.
    ops = new Vector();
    ops.add(new IntStr(0, RM.gs("失败后继续")));
    ops.add(new IntStr(1, RM.gs("失败后退出")));
    table.getColumnModel().getColumn(4).setCellEditor(new ComboCellEditor(ops));
    table.getColumnModel().getColumn(4).setCellRenderer(new PropertyTableModel2.ChoiceCellRenderer(ops));

    // With save rights all step tools are built, but only the edit button shows until edit mode is
    // entered. Without them the only button is run, so the other button fields stay null and never
    // match an event source.
    if (canSave) {
      editButton = new JButton(RM.gs("编辑顺控步序"));
      saveButton = new JButton(RM.gs("保存顺控步序"));
      addStepButton = new JButton(RM.gs("增加步序"));
      deleteButton = new JButton(RM.gs("删除步序"));
      moveUpButton = new JButton(MyResourceManager.MoveUp);
      moveDownButton = new JButton(MyResourceManager.MoveDown);


      editButton.addActionListener(this);
      saveButton.addActionListener(this);
      addStepButton.addActionListener(this);
      deleteButton.addActionListener(this);
      moveUpButton.addActionListener(this);
      moveDownButton.addActionListener(this);

      buttonPanel.add(editButton);
      buttonPanel.add(saveButton);
      buttonPanel.add(addStepButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(moveUpButton);
      buttonPanel.add(moveDownButton);

      addStepButton.setVisible(false);
      deleteButton.setVisible(false);
      saveButton.setVisible(false);
      moveUpButton.setVisible(false);
      moveDownButton.setVisible(false);

      editButton.setText(RM.gs("编辑步序"));
    } else {
      runButton = new JButton(RM.gs("运行所选顺控"));
      runButton.addActionListener(this);
      buttonPanel.add(runButton);
    }

    add(buttonPanel, BorderLayout.SOUTH);
    // Hidden until a nonzero sequence is selected.
    buttonPanel.setVisible(false);

  }

  public void addListener(EditModeListener l) {
    listeners.add(l);
  }

  public void removeListener(EditModeListener l) {
    listeners.remove(l);
  }

  /**
   * Loads the steps whose head field equals sequenceId by scanning the whole step table. It keeps
   * each live record and a clone of it, so edits stay off the live data until saved. Selecting id
   * 0 leaves both lists empty and hides the buttons.
   */
  @Override
  public void onSelectionChanged(int sequenceId, int sequenceType, int deviceId) {

    this.headId = sequenceId;
    this.stepType = sequenceType;
    this.deviceId = deviceId;

    steps.clear();
    originalSteps.clear();

    if (sequenceId == 0) {
      buttonPanel.setVisible(false);
    } else {
      // Rows keep the order of the records in the table, not the order of their step number field.
      DBTable stepTable = JRDBSet.getInstance().getTable(21, 2116);
      for (int i = 0; i < stepTable.getRecordCount(); i++) {
        Record_SCADA_RcStep eachStep = (Record_SCADA_RcStep) stepTable.getRecord(i);
        if (eachStep.get_lRcHead() == sequenceId) {
          originalSteps.add(eachStep);
          steps.add(eachStep.clone());
        }
      }
      buttonPanel.setVisible(true);
    }
    ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    table.revalidate();
    table.repaint();
  }

  /**
   * With save rights, every original record is removed by ID and each working step is re-added as
   * a fresh clone numbered by its row, with ID 0. The stored copies then become the new originals,
   * fresh clones become the working list, the head's edit time is stamped and both tables are
   * written out. Without save rights only lFlag is copied row by row into the live records. That
   * relies on steps and originalSteps having equal length and order, which holds because this mode
   * has no add, delete or move.
   */
  private void saveSteps() {
    dirty = false;

    if (canSave) {
      //将当前步序删除，并重新加入
      DBTable stepTable = JRDBSet.getInstance().getTable(21, 2116);
      for (int i = 0; i < originalSteps.size(); i++) {
        Record_SCADA_RcStep eachStep = (Record_SCADA_RcStep) originalSteps.get(i);
        stepTable.removeRecord(eachStep.get_ID32());
      }
      originalSteps.clear();

      for (int i = 0; i < steps.size(); i++) {
        // Example: three working steps get iNo 0, 1 and 2 in row order. ID32 is cleared before
        // addRecord, and the record that addRecord returns is kept as the stored original.
        Record_SCADA_RcStep newStep = (Record_SCADA_RcStep) (((Record_SCADA_RcStep) steps.get(i)).clone());
        newStep.set_iNo(i);
        newStep.set_ID32(0);

        newStep = (Record_SCADA_RcStep) stepTable.addRecord(newStep);
        originalSteps.add(newStep);
      }

      // Rebuilt from the stored records so that later edits go to clones again, not to the rows
      // just added.
      steps.clear();
      for (int i = 0; i < originalSteps.size(); i++) {
        Record_SCADA_RcStep eachStep = (Record_SCADA_RcStep) originalSteps.get(i);
        steps.add(eachStep.clone());
      }
      table.revalidate();
      table.repaint();

      //更新control_queue_head的lasteditTime字段
      DBTable headTable = JRDBSet.getInstance().getTable(21, 2115);
      // A missing head skips the timestamp, but both tables are still saved.
      Record_SCADA_RcHead head = (Record_SCADA_RcHead) headTable.findByKey(headId);

      if (head != null) {
        head.set_tEditTime(new Date());
        head.broadcast();
      }

      //保存顺控队列步序
      RDBTools.getInstance().SaveData(stepTable.getDbid(), stepTable.getTableid());
      RDBTools.getInstance().SaveData(headTable.getDbid(), headTable.getTableid());
    } else {
      for (int i = 0; i < steps.size(); i++) {
        Record_SCADA_RcStep newStep = (Record_SCADA_RcStep) steps.get(i);
        Record_SCADA_RcStep oldStep = (Record_SCADA_RcStep) originalSteps.get(i);

        oldStep.set_lFlag(newStep.get_lFlag());
        oldStep.broadcast();
      }
    }
  }

  /**
   * 处理动作事件
   *
   * @param event ActionEvent
   */
  public void actionPerformed(ActionEvent event) {
    Object obj = event.getSource();

    if (obj.equals(saveButton)) {
      saveSteps();
    } else if (obj.equals(addStepButton)) {
      // Adding opens a point picker, and cancelling leaves the list and the dirty flag unchanged.
      // The new step gets only the picked relay ID and the head ID, keeps the record's defaults
      // for other fields, and is appended at the end.
      int relayID = 0;

      if (stepType == 3)
      {
        RestorePointDialog dlg = new RestorePointDialog(null, deviceId);
        if (!dlg.confirmed)//用户放弃选择
        {
          return;
        } else {
          dirty = true;
        }
        relayID = dlg.getSelectedRelayId();
      } else {
        ControlPointDialog dlg = new ControlPointDialog(null, deviceId);
        if (!dlg.confirmed)//用户放弃选择
        {
          return;
        } else {
          dirty = true;
        }
        relayID = dlg.getSelectedControlPointId();
      }

      Record_SCADA_RcStep step = new Record_SCADA_RcStep();
      step.set_lRelayID(relayID);
      step.set_lRcHead(headId);

      steps.add(step);

      table.revalidate();
      table.repaint();
    } else if (obj.equals(deleteButton)) {
      // After deleting, the selection stays on the same index, or moves up one row when the last
      // row was removed. Example: with 3 rows, deleting row 2 selects row 1 and deleting row 0
      // selects the new row 0; deleting the only row selects nothing.
      int row = table.getSelectedRow();

      if (row >= 0) {
        int nSize = steps.size();
        steps.remove(row);
        dirty = true;

        if (nSize > 1) {
          int selRow = -1;

          //最后一条记录被删除，需要选择最后一行
          if (row == (nSize - 1)) {
            selRow = row - 1;
          } else //还是选择当前行
          {
            selRow = row;
          }

          if (selRow >= 0) {
            table.getSelectionModel().setSelectionInterval(selRow, selRow);
          }
        }

        table.revalidate();
        table.repaint();
      }
    } else if (obj.equals(moveUpButton)) {
      int row = table.getSelectedRow();
      int nSize = steps.size();

      // Row 0 cannot move up; the row is swapped with the one above it and the selection follows
      // it.
      if ((row > 0) && (nSize > 1)) {
        Record_SCADA_RcStep record = (Record_SCADA_RcStep) steps.remove(row);

        steps.add(row - 1, record);
        dirty = true;

        table.getSelectionModel().setSelectionInterval(row - 1, row - 1);

        table.revalidate();
        table.repaint();
      }
    } else if (obj.equals(moveDownButton)) {
      int row = table.getSelectedRow();
      int nSize = steps.size();

      // No selection, the last row, or a list of one row leaves the order unchanged.
      if ((row < 0) || (row == nSize - 1) || (nSize <= 1)) {
        //不能下移
      } else {
        Record_SCADA_RcStep record = (Record_SCADA_RcStep) steps.remove(row);

        steps.add(row + 1, record);
        dirty = true;

        table.getSelectionModel().setSelectionInterval(row + 1, row + 1);

        table.revalidate();
        table.repaint();
      }
    } else if (obj.equals(runButton)) {
      // In this mode saveSteps copies only the flags, so the run uses the current participation
      // settings. If no RControl service is registered, nothing starts.
      saveSteps();
      CCService service = CCRuntime.getInstnce().getService("RControl");
      if (service != null) {
        service.Invoke2("SerialRc", headId, 0);
      }
    } else if (obj.equals(editButton)) {
      // Leaving edit mode with unsaved changes asks whether to save; answering No rebuilds the
      // working list from clones of the originals.
      if (editing && dirty) {
        int result = JOptionPane.showConfirmDialog(this, RM.gs("当前顺控序列已经被修改，需要进行保存吗") + "?", RM.gs("确认"), JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.YES_OPTION) {
          saveSteps();
        } else //放弃修改
        {
          steps.clear();
          for (Iterator iter = originalSteps.iterator(); iter.hasNext(); ) {
            Record_SCADA_RcStep oneStep = (Record_SCADA_RcStep) iter.next();
            steps.add(oneStep.clone());
          }
          table.revalidate();
          table.repaint();
        }
      }

      editing = !editing;

      if (editing) {
        addStepButton.setVisible(true);
        deleteButton.setVisible(true);
        saveButton.setVisible(true);
        moveUpButton.setVisible(true);
        moveDownButton.setVisible(true);

        editButton.setText(RM.gs("结束编辑"));

      } else {
        addStepButton.setVisible(false);
        deleteButton.setVisible(false);
        saveButton.setVisible(false);
        moveUpButton.setVisible(false);
        moveDownButton.setVisible(false);

        editButton.setText(RM.gs("编辑步序"));
      }

      // Listeners hear the new state after the buttons change; StationListPanel, for example,
      // locks its list during editing.
      EditModeListener listener;
      for (Iterator i = listeners.iterator(); i.hasNext(); ) {
        listener = (EditModeListener) i.next();
        listener.onEditModeChanged(editing);
      }
    }
  }

  /**
   * Table editor that shows IntStr labels in a combo box and stores their integer codes, with the
   * option order fixing the mapping from combo index to code. Example with options (0, 分) and (1,
   * 合): choosing the second item makes getCellEditorValue return 1.
   */
  private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    JComboBox combo = new JComboBox();
    ArrayList options;

    public ComboCellEditor(ArrayList options) {
      this.options = options;
      combo.addActionListener(this);

      for (int i = 0; i < this.options.size(); i++) {
        IntStr s = (IntStr) this.options.get(i);
        combo.addItem(s.strX);
      }
    }

    /**
     * Copies the Vector into a list of its own, whereas the constructor above keeps the given list
     * itself.
     */
    public ComboCellEditor(Vector options) {
      this.options = new ArrayList();
      this.options.addAll(options);
      combo.addActionListener(this);

      for (int i = 0; i < this.options.size(); i++) {
        IntStr s = (IntStr) this.options.get(i);
        combo.addItem(s.strX);
      }
    }

    //选中与单元格值对应的选项，返回下拉框
    public Component getTableCellEditorComponent(JTable table, Object value, boolean
            isSelected, int row, int column) {
      // The cell value must be an Integer; if no option carries it, the combo keeps its previous
      // selection.
      for (int i = 0; i < this.options.size(); i++) {
        IntStr s = (IntStr) this.options.get(i);
        if (((Integer) value).intValue() == s.intX) {
          combo.setSelectedIndex(i);
          break;
        }
      }

      return combo;
    }

    /**
     * Any pick in the combo ends editing at once, so a single choice commits the value.
     */
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == combo) {
        //当发生停止编辑是调用这个方法的时候，它通知所有的表模型监听
        //在通知所有的表模型监听之前获取值
        super.stopCellEditing();
      }
    }

    /**
     * Starting an edit with the mouse needs a double click, while any other start is allowed.
     */
    public boolean isCellEditable(EventObject e) {
      if (e instanceof MouseEvent) {
        return ((MouseEvent) e).getClickCount() >= 2;
      }
      return true;
    }

    //返回选定项索引的对象
    public Object getCellEditorValue() {
      // Requires a selected item, because the combo index is used directly as the list position.
      int index = combo.getSelectedIndex();
      IntStr s = (IntStr) this.options.get(index);
      return new Integer(s.intX);
    }
  }

  /**
   * Table model that reads and writes the working steps directly, so every accepted cell edit
   * changes a clone and sets dirty.
   */
  private class StepTableModel extends AbstractTableModel {
    public int getRowCount() {
      return steps.size();
    }

    public int getColumnCount() {
      return 7;
    }

    /**
     * Columns 2 to 6 write through to the step. Flag bit 2 set means skip the step and bit 1 set
     * means stop on failure. Example: unchecking participation on flag 1 gives 3, and then
     * choosing continue gives 2.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      Record_SCADA_RcStep step = (Record_SCADA_RcStep) steps.get(rowIndex);

      if (columnIndex == 2)//处理目标值设置
      {
        step.set_iTargetVal(((Integer) aValue).intValue());
      } else if (columnIndex == 3)//处理是否参与编辑
      {
        if (!((Boolean) aValue).booleanValue()) {
          step.set_lFlag(step.get_lFlag() | 2);//忽略此操作步骤
        } else {
          step.set_lFlag(step.get_lFlag() & (~2));//取反，将对应位清掉，保持其它位不变
        }
      } else if (columnIndex == 4) {
        if (((Integer) aValue).intValue() == 1)//操作失败就退出顺控
        {
          step.set_lFlag(step.get_lFlag() | 1);
        } else {
          step.set_lFlag(step.get_lFlag() & (~1));
        }
      } else if (columnIndex == 5) {
        // These columns have no typed editor, so the value arrives as text and is parsed with
        // Integer.parseInt; it must be numeric text.
        step.set_iJumpNo(Integer.parseInt(aValue.toString()));
      } else if (columnIndex == 6) {
        step.set_iSpanTime(Integer.parseInt(aValue.toString()));
      }
      dirty = true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      Record_SCADA_RcStep step = (Record_SCADA_RcStep) steps.get(rowIndex);

      if (columnIndex == 0) {
        return rowIndex;//显示行索引
      } else if (columnIndex == 1) {
        // Shows the name of the relay record whose key is the step's relay ID, or -- when there is
        // none.
        Record_SCADA_Relay relay = (Record_SCADA_Relay) JRDBSet.getInstance().getTable(21, 2108).findByKey(step.get_lRelayID());
        if (relay != null) {
          return relay.get_strName();
        } else {
          return "--";
        }
      } else if (columnIndex == 2) {
        return step.get_iTargetVal();
      } else if (columnIndex == 3) {
        if ((step.get_lFlag() & 2) != 0)//被忽略
        {
          return Boolean.valueOf(false);
        } else {
          return Boolean.valueOf(true);
        }
      } else if (columnIndex == 4) {
        if ((step.get_lFlag() & 1) != 0) {
          return Integer.valueOf(1);
        } else {
          return Integer.valueOf(0);
        }
      } else if (columnIndex == 5) {
        return Integer.valueOf(step.get_iJumpNo());//跳转至步号
      } else if (columnIndex == 6) {
        return Integer.valueOf(step.get_iSpanTime());
      }
      return null;
    }

    //返回此列名，重载了父类的方法
    public String getColumnName(int column) {
      if (column == 0) {
        return RM.gs("步序");
      } else if (column == 1) {
        return RM.gs("控点");
      } else if (column == 2) {
        return RM.gs("目标值");
      } else if (column == 3) {
        return RM.gs("参与");
      } else if (column == 4) {
        return RM.gs("失败后动作");
      } else if (column == 5) {
        return RM.gs("跳转步");
      } else if (column == 6) {
        return RM.gs("延时");
      } else {
        return "";
      }
    }

    /**
     * With save rights, columns 2 to 6 are editable only in edit mode. Without them only the
     * participation checkbox is editable, at all times, and saveSteps later copies just that flag.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (canSave) {
        if (editing && (columnIndex != 0) && (columnIndex != 1)) {
          return true;
        } else {
          return false;
        }
      } else {
        if (columnIndex == 3) {
          return true;
        } else {
          return false;
        }
      }
    }
  }
}
