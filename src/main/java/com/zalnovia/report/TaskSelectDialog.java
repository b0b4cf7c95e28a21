/*
 * Modal dialog for choosing which query tasks fill the cells of one report point, then writing
 * that choice into the sheet and its configuration. The constructor gathers candidate tasks from
 * the parsed query catalogs. loadSelectedIds reads the task ids already placed after the point's
 * sample cells, and refreshLists splits the candidates into an available list and a selected list.
 * Double-clicks move tasks between the lists by editing selectedIds. OK runs applyChanges, which
 * clears surplus cells and creates or updates one ReportItem per selected task, and Cancel closes
 * without touching the sheet.
 */
package com.zalnovia.report;

import com.f1j.util.F1Exception;
import com.jidesoft.swing.JideButton;
import com.zalnovia.report.qt.QueryCatalog;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.qt.Sampler;
import com.zalnovia.report.qt.SubCatalog;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.report.struct.DateValue;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class TaskSelectDialog
    extends JDialog
    implements ActionListener {
  ReportView reportView = null;
  ReportPoint condition = null;
  JList selectedList = new JList();
  JList availableList = new JList();
  ArrayList allTasks = new ArrayList();
  /**
   * Task ids in cell order at open, followed by ids in the order the user adds them; refreshLists
   * builds selectedTasks in this order.
   */
  ArrayList selectedIds = new ArrayList();
  ArrayList unselectedTasks = new ArrayList(); //QueryTask object
  ArrayList selectedTasks = new ArrayList(); //QueryTask object
  JButton okButton = new JideButton();
  JButton cancelButton = new JideButton();
  /**
   * Number of ids found when the dialog opened; applyChanges clears the cells between the new
   * count and this one.
   */
  int selectedCount = 0;
  /**
   * Scan range along the point's direction, filled by loadSelectedIds: startRow is the first cell
   * after the samples, and endRow is the sheet's max row or max column.
   */
  int startRow, endRow;

  public TaskSelectDialog(JFrame owner, ReportView reportView,
                          ReportPoint condition) {
    super(owner, RM.gs("修改属性"), true);
    this.reportView = reportView;
    this.condition = condition;
    QueryCatalog[] catas = ReportManager.getInstance().parser.queryParser.
        getQueryCatalog();
    // A task qualifies only when its catalog type equals the report's number, its subcatalog's
    // sample type and its own sample type are 0, and its sampler's statistic type equals
    // condition.kind.
    for (int i = 0; i < catas.length; i++) {
      if (catas[i].getCatalogType() != reportView.reportItem.number)
        continue;
      SubCatalog[] subCatas = catas[i].getSubCatalog();
      for (int j = 0; j < subCatas.length; j++) {
        if (subCatas[j].getSampleType() != 0)
          continue;
        Sampler[] samplers = subCatas[j].getSampler();
        for (int k = 0; k < samplers.length; k++) {
          if (samplers[k].getStatisticType() != condition.kind)
            continue;
          QueryTask[] qts = samplers[k].getQueryTask();
          for (int l = 0; l < qts.length; l++) {
            if (qts[l].getSampletype() != 0)
              continue;
            allTasks.add(qts[l]);
          }
        }
      }
    }
    buildLayout();
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.pack();
    // Centers on the owner: with the owner at x 100 and width 800 and a dialog 400 wide, x is
    // (800-400)/2+100 = 300.
    Dimension d = this.getPreferredSize();
    Rectangle rect = owner.getBounds();
    this.setLocation( (rect.width - d.width) / 2 + rect.x,
                     (rect.height - d.height) / 2 + rect.y);
    // The dialog is modal, so the constructor returns once it is closed.
    setVisible(true);
  }

  private void buildLayout() {
    this.getContentPane().setLayout(new BorderLayout());
    JPanel buttonPanel = new JPanel();
    okButton.setIcon(ReportManager.reportIconFactory.
                     getIcon("edit.gif"));
    okButton.setText(RM.gs("确定"));
    okButton.addActionListener(this);
    cancelButton.setIcon(ReportManager.reportIconFactory.
                         getIcon("close.gif"));
    cancelButton.setText(RM.gs("取消"));
    cancelButton.addActionListener(this);
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    JPanel listPanel = new JPanel();
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));
    JPanel availablePanel = new JPanel(new BorderLayout());
    JPanel selectedPanel = new JPanel(new BorderLayout());
    availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    availableList.addMouseListener(new ListClickListener(true));
    selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    selectedList.addMouseListener(new ListClickListener(false));
    availablePanel.add(new JLabel(RM.gs("待选项"), JLabel.CENTER),
                       BorderLayout.NORTH);
    availablePanel.add(new JScrollPane(availableList),
                       BorderLayout.CENTER);
    selectedPanel.add(new JLabel(RM.gs("已选项"), JLabel.CENTER),
                      BorderLayout.NORTH);
    selectedPanel.add(new JScrollPane(selectedList), BorderLayout.CENTER);
    listPanel.add(availablePanel);
    listPanel.add(selectedPanel);
    // Existing ids are read before refreshLists, so the two lists open already split.
    loadSelectedIds();
    refreshLists();
    this.getContentPane().add(listPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * startRow and endRow are indices along the scan direction; they hold columns when byRow is
   * false. byRow scans rows at column offset, otherwise columns at row shift, starting right after
   * the sample cells. The scan stops at the first empty or non-ReportItem cell.
   */
  private void loadSelectedIds() {
    Object df = null;
    ReportItem rd = null;
    if (condition.flag) {
      startRow = condition.shift + condition.countSamples();
      endRow = this.reportView.book.getMaxRow();
    }
    else {
      startRow = condition.offset + condition.countSamples();
      endRow = this.reportView.book.getMaxCol();
    }
    for (int i = startRow; i <= endRow; i++) {
      // Example with flag true, shift 3 and two samples: startRow is 5, and cells (5, offset), (6,
      // offset) and so on are read.
      df = this.reportView.getDataDefine(condition.flag ?
          i : condition.shift,
          condition.flag ? condition.offset : i);
      if (df == null)
        break;
      if (!(df instanceof ReportItem))
        break;
      rd = (ReportItem) df;
      // stop at the first cell that belongs to another point or statistic
      if (rd.type != condition.kind || rd.dpuId != condition.dpuId ||
          rd.pointId != condition.pointKey)
        break;
      // group holds the task id and is compared with QueryTask.getTaskid.
      selectedIds.add(new Integer(rd.group));
    }
    selectedCount = selectedIds.size();
  }

  private void refreshLists() {
    unselectedTasks.clear();
    selectedTasks.clear();

    QueryTask task = null;
    int i, j;
    // Available tasks keep catalog order and exclude every id in selectedIds.
    for (i = 0; i < allTasks.size(); i++) {
      task = (QueryTask) allTasks.get(i);
      boolean selected = false;
      for (j = 0; j < selectedIds.size(); j++) {
        if (task.getTaskid() == ( (Integer) selectedIds.get(j)).intValue()) {
          selected = true;
          break;
        }
      }
      if (!selected) {
        unselectedTasks.add(task);
      }
    }

    // Selected tasks follow selectedIds order, which decides which cell each task is written to;
    // an id with no candidate task is left out, so selectedTasks can be shorter than selectedIds.
    for (i = 0; i < selectedIds.size(); i++) {
      int taskId = ( (Integer) selectedIds.get(i)).intValue();
      for (j = 0; j < allTasks.size(); j++) {
        task = (QueryTask) allTasks.get(j);
        if (task.getTaskid() == taskId) {
          selectedTasks.add(task);
          break;
        }
      }
    }
    availableList.setListData(unselectedTasks.toArray());
    availableList.revalidate();
    selectedList.setListData(selectedTasks.toArray());
    selectedList.revalidate();
  }

  public void applyTask(ReportItem rd, int index) {
    // index is the position in selectedTasks, which equals the cell's offset from startRow.
    QueryTask task = (QueryTask) selectedTasks.get(index);
    rd.dpuId = condition.dpuId;
    rd.pointId = condition.pointKey;
    rd.category = this.reportView.reportItem.number;
    rd.type = condition.kind;
    rd.group = task.getTaskid();
    // Field types 0 and 4 set subgroup 2, and every other type sets 0.
    switch (task.getFieldtype()) {
      case 0:
      case 4:
        rd.subgroup = 2;
        break;
      default:
        rd.subgroup = 0;
    }
    // The period is reset to the current time with mode and offset 0, and the item is then
    // replaced in the current sheet's config at its level and seq.
    rd.period.date = new Date(System.currentTimeMillis());
    rd.period.mode = 0;
    rd.period.offset = 0;
    ( (ReportConfig)this.reportView.property.sheets.get(reportView.current_sheet)).replaceItem(0, rd.level, rd.seq, rd);
  }

  /**
   * Fills the same fields as applyTask but on a new item, with level set to row and seq to col; it
   * does not add the item to any config, so callers add it to items.
   */
  public ReportItem createDataDefine(int index, int row, int col) {
    QueryTask task = (QueryTask) selectedTasks.get(index);
    ReportItem rd = new ReportItem();
    rd.dpuId = condition.dpuId;
    rd.pointId = condition.pointKey;
    rd.category = this.reportView.reportItem.number;
    rd.type = condition.kind;
    rd.group = task.getTaskid();
    switch (task.getFieldtype()) {
      case 0:
      case 4:
        rd.subgroup = 2;
        break;
      default:
        rd.subgroup = 0;
    }
    rd.period.date = new Date(System.currentTimeMillis());
    rd.period.mode = 0;
    rd.period.offset = 0;
    rd.seq = col;
    rd.level = row;
    return rd;
  }

  /**
   * First clears surplus cells from the last one backwards. With startRow 5, 4 tasks at open and 2
   * now, indices 8 and then 7 are cleared. Then each selected task is written: an empty cell gets
   * a new definition and a "*" marker, ReportItem is updated, a DateValue is replaced, and any
   * other content stops the loop. A setEntry failure is ignored, and the config change is kept.
   */
  private void applyChanges() {
    int i, row, col;
    Object df = null;
    DateValue df_a = null;
    ReportItem rd = null;
    // Surplus cleanup runs only when fewer tasks are selected now than at open.
    if (selectedCount > selectedTasks.size()) {
      i = selectedCount;
      while (i > selectedTasks.size()) {
        // Here i counts from 1, so startRow + i - 1 is the i-th cell; only ReportItem cells are
        // removed from items and blanked.
        row = condition.flag ? startRow + i - 1 : condition.shift;
        col = condition.flag ? condition.offset : startRow + i - 1;
        df = this.reportView.getDataDefine(row, col);
        if (df != null && df instanceof ReportItem) {
          rd = (ReportItem) df;
          ( (ReportConfig)this.reportView.property.sheets.get(reportView.current_sheet)).items.
              remove(rd);
          try {
            this.reportView.book.setEntry(row, col, "");
          }
          catch (F1Exception exe) {
          }
        }
        i--;
      }
    }
    for (i = 0; i < selectedTasks.size(); i++) {
      // The i-th selected task goes to startRow + i along the scan direction.
      row = condition.flag ? startRow + i : condition.shift;
      col = condition.flag ? condition.offset : startRow + i;
      df = this.reportView.getDataDefine(row, col);
      // Cells beyond the endRow found at open are not written, so selections past the sheet's edge
      // are dropped.
      if (condition.flag) {
        if (row > this.endRow)
          break;
      }
      else {
        if (col > this.endRow)
          break;
      }
      // An empty cell gets a new item, which is added to the current sheet's items, and a "*"
      // marker.
      if (df == null) {
        rd = createDataDefine(i, row, col);
        ( (ReportConfig)this.reportView.property.sheets.get(reportView.current_sheet)).items.add(rd);
        try {
          this.reportView.book.setEntry(row, col, "*");
        }
        catch (F1Exception exe) {
        }
      }
      else if (df instanceof ReportItem) {
        rd = (ReportItem) df;
        applyTask(rd, i);
      }
      else if (df instanceof DateValue) {
        df_a = (DateValue) df;
        ( (ReportConfig)this.reportView.property.sheets.get(reportView.current_sheet)).links.remove(df_a);
        rd = createDataDefine(i, row, col);
        ( (ReportConfig)this.reportView.property.sheets.get(reportView.current_sheet)).items.add(rd);
        try {
          this.reportView.book.setEntry(row, col, "*");
        }
        catch (F1Exception exe) {
        }
      }
      else break;
    }
    // The design bar is flagged as modified after every OK, even when no cell changed.
    this.reportView.designBar.setModified(true);
  }

  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o.equals(okButton)) {
      //apply task selections
      applyChanges();
      this.dispose();
      this.setVisible(false);
    }
    else if (o.equals(cancelButton)) {
      this.dispose();
      this.setVisible(false);
    }
  }

  /**
   * Double-click handler for one list. With isAvailable true it serves the available list and
   * appends the task id; with false it removes the first matching id from selectedIds. Both cases
   * then rebuild the lists.
   */
  class ListClickListener
      extends MouseAdapter {
    boolean isAvailable = true;

    public ListClickListener(boolean flag) {
      isAvailable = flag;
    }

    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() >= 2) {
        if (!isAvailable) { //unselect
          QueryTask task = (QueryTask) selectedList.getSelectedValue();
          if (task == null)
            return;
          for (int i = 0; i < selectedIds.size(); i++) {
            if (task.getTaskid() == ( (Integer) selectedIds.get(i)).intValue()) {
              selectedIds.remove(i);
              break;
            }
          }
        }
        else { //select
          QueryTask task = (QueryTask) availableList.getSelectedValue();
          if (task == null)
            return;
          // The available list excludes selected ids, so an id added here is not already present.
          selectedIds.add(new Integer(task.getTaskid()));
        }
        refreshLists();
      }
    }

    public void mousePressed(MouseEvent e) {
    }
  }

}
