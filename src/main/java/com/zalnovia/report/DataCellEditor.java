/*
 * Edits definitions of sampled point-data blocks placed on the sheet of a ReportView. Combo
 * changes go through actionPerformed: unit and type refill the point list, type also refills the
 * query tasks, and a task refills the render formats. readCell builds a ReportPoint from the
 * controls and the sheet selection, and addCell, moveCell and removeCell mark or blank its cells
 * with "****" and update the current sheet's ReportConfig. setCell works the other way, selecting
 * a stored block's cells and loading its settings into the controls. The mover and both popup
 * menus act on currentCell, which setCell stores.
 */
package com.zalnovia.report;

import com.f1j.util.F1Exception;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.report.panels.NavigationPanel;
import com.zalnovia.report.qt.QueryCatalog;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.qt.Sampler;
import com.zalnovia.report.qt.SubCatalog;
import com.zalnovia.report.render.DataRender;
import com.zalnovia.report.struct.RelativeTime;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * A JPanel that is also its own ActionListener: the combos, the buttons and the search field's
 * Enter key all report to actionPerformed, which tells them apart by event source.
 */
public class DataCellEditor
    extends JPanel implements ActionListener {
  /**
   * Owning view. Its reportItem.number selects the time options, its book holds the sheet cells,
   * and property.sheets indexed by current_sheet gives the ReportConfig that add, move and remove
   * edit.
   */
  ReportView reportView = null;
  JComboBox unitCombo = new JComboBox();
  JComboBox typeCombo = new JComboBox();
  /**
   * Shows either allPoints or the subset matching searchField. showCellInfo indexes it by
   * allPoints positions, so it must hold the unfiltered list at that point.
   */
  ListComboBox pointCombo = new ListComboBox();
  JTextField searchField = new JTextField();
  /**
   * Full sorted point list for the current unit and type, rebuilt by loadPoints; filterPoints
   * copies from it into pointCombo.
   */
  ArrayList allPoints = new ArrayList();

  JComboBox taskCombo = new JComboBox();
  JComboBox renderCombo = new JComboBox();
  JideButton addButton = new JideButton();
  JideButton editButton = new JideButton();
  JideButton deleteButton = new JideButton();
  JideButton timeDescButton = new JideButton();
  JideButton pointDescButton = new JideButton();

  JComboBox layoutCombo = new JComboBox();
  JComboBox intervalCombo = new JComboBox();
  JComboBox startCombo = new JComboBox();
  JComboBox startHourCombo = new JComboBox();
  JComboBox endCombo = new JComboBox();
  JComboBox endHourCombo = new JComboBox();
  /**
   * Definition being edited, set by setCell and cleared by removeCell. The mover, both menus,
   * moveCell and removeCell read it directly, so setCell disables their buttons when it is null.
   */
  ReportPoint currentCell = null;

  CellMover moveBar = null;
  AlignMenu alignMenu = null;
  DescribeMenu describeMenu = null;

  /**
   * Display name of the point matched in showCellInfo, written beside the block by DescribeMenu.
   * It keeps its previous value when no entry in allPoints matches.
   */
  String pointName = "";
  /**
   * These flags mirror the button states chosen by setCell, so loadTasks can restore them after a
   * type change; when the task list is empty loadTasks disables every button but leaves the flags
   * as they are.
   */
  boolean editEnabled;
  boolean deleteEnabled;
  boolean timeEnabled;
  boolean descEnabled;
  boolean addEnabled;
  boolean moveEnabled;

  /**
   * Keys are the unit ids loaded into unitCombo; the values are always 0 and only containsKey is
   * used, to decide whether a point belongs to a listed unit or to the "other" entry.
   */
  HashMap usedUnits = new HashMap();

  //报告报警范围设置
  NumericRangePanel rangePanel = new NumericRangePanel();

  public DataCellEditor(ReportView reportView) {
    this.reportView = reportView;
    // buildLayout must run before init: init's loaders fill combos that buildLayout has already
    // placed, and its selections fire actionPerformed, which reaches moveBar and the buttons
    // through loadTasks.
    buildLayout();
    init();
  }

  private void buildLayout() {
    this.setLayout(new BorderLayout());

    /*------------------------operation panel---------------------------*/
    JPanel panePanel = new JPanel();
    panePanel.setLayout(new BoxLayout(panePanel, BoxLayout.Y_AXIS));

    JPanel operRow1 = new JPanel();
    operRow1.setLayout(new BoxLayout(operRow1, BoxLayout.X_AXIS));

    addButton.setIcon(ReportManager.reportIconFactory.getIcon("insert.gif"));
    addButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
    addButton.setText(RM.gs("新建"));
    addButton.addActionListener(this);

    editButton.setIcon(ReportManager.reportIconFactory.getIcon("edit.gif"));
    editButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
    editButton.setText(RM.gs("修改"));
    editButton.addActionListener(this);

    deleteButton.setIcon(ReportManager.reportIconFactory.getIcon("delete.gif"));
    deleteButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
    deleteButton.setText(RM.gs("删除"));
    deleteButton.addActionListener(this);

    operRow1.add(addButton);
    operRow1.add(editButton);
    operRow1.add(deleteButton);

    JPanel operRow2 = new JPanel();
    operRow2.setLayout(new BoxLayout(operRow2, BoxLayout.X_AXIS));

    timeDescButton.setIcon(ReportManager.reportIconFactory.getIcon("insert.gif"));
    timeDescButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
    timeDescButton.setText(RM.gs("时间描述"));
    timeDescButton.addActionListener(this);

    pointDescButton.setIcon(ReportManager.reportIconFactory.getIcon("insert.gif"));
    pointDescButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
    pointDescButton.setText(RM.gs("采集点描述"));
    pointDescButton.addActionListener(this);

    operRow2.add(timeDescButton);
    operRow2.add(pointDescButton);

    panePanel.add(operRow1);
    panePanel.add(operRow2);

    //布局操作面板边框
    TitledBorder borderO = new TitledBorder(RM.gs("操作"));
    panePanel.setBorder(borderO);

    JPanel dataPanel = new JPanel(new BorderLayout());

    /*----------------------choices panel----------------------------*/
    JPanel choicePanel = new JPanel();
    choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.Y_AXIS));

    JPanel unitRow = new JPanel();
    unitRow.setLayout(new BorderLayout());
    JLabel unitLabel = new JLabel(RM.gs("采集单元："));
    unitRow.add(unitLabel, BorderLayout.WEST);
    unitRow.add(unitCombo, BorderLayout.CENTER);
    choicePanel.add(unitRow);

    JPanel typeRow = new JPanel();
    typeRow.setLayout(new BorderLayout());
    JLabel typeLabel = new JLabel(RM.gs("采集类型："));
    typeRow.add(typeLabel, BorderLayout.WEST);
    typeRow.add(typeCombo, BorderLayout.CENTER);
    choicePanel.add(typeRow);

    JPanel pointRow = new JPanel();
    pointRow.setLayout(new BorderLayout());
    JLabel pointLabel = new JLabel(RM.gs("采集测点："));
    pointRow.add(pointLabel, BorderLayout.WEST);
    JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    splitPane.setShowGripper(true);
    searchField.setPreferredSize(new Dimension(60, 10));
    // Enter in the search field sends the command "Enter" to actionPerformed, which reruns
    // filterPoints on the current text.
    KeyStroke enter = KeyStroke.getKeyStroke('\n');
    searchField.registerKeyboardAction(this, "Enter", enter,
                                       JComponent.WHEN_FOCUSED);
    splitPane.add(pointCombo, "vary");
    splitPane.add(searchField, "fix");
    pointRow.add(splitPane, BorderLayout.CENTER);
    choicePanel.add(pointRow);

    JPanel taskRow = new JPanel();
    taskRow.setLayout(new BorderLayout());
    JLabel taskLabel = new JLabel(RM.gs("取值类型："));
    taskRow.add(taskLabel, BorderLayout.WEST);
    taskRow.add(taskCombo, BorderLayout.CENTER);
    choicePanel.add(taskRow);

    JPanel renderRow = new JPanel();
    renderRow.setLayout(new BorderLayout());
    JLabel formatLabel = new JLabel(RM.gs("渲染方式："));
    renderRow.add(formatLabel, BorderLayout.WEST);
    renderRow.add(renderCombo, BorderLayout.CENTER);
    choicePanel.add(renderRow);

    //布局选择配置面板边框
    TitledBorder borderP = new TitledBorder(RM.gs("取值方式"));
    choicePanel.setBorder(borderP);

    /*------------------------settings---------------------------*/
    JPanel settingsPanel = new JPanel();
    settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

    JPanel layoutRow = new JPanel();
    layoutRow.setLayout(new BorderLayout());
    JLabel layoutLabel = new JLabel(RM.gs("排列样式："));
    layoutRow.add(layoutLabel, BorderLayout.WEST);
    layoutRow.add(layoutCombo, BorderLayout.CENTER);
    settingsPanel.add(layoutRow);

    JPanel startRow = new JPanel();
    startRow.setLayout(new BorderLayout());
    JLabel startLabel = new JLabel(RM.gs("开始时间："));
    startRow.add(startLabel, BorderLayout.WEST);
    startRow.add(startCombo, BorderLayout.CENTER);
    startRow.add(startHourCombo, BorderLayout.EAST);
    settingsPanel.add(startRow);

    JPanel endRow = new JPanel();
    endRow.setLayout(new BorderLayout());
    JLabel endLabel = new JLabel(RM.gs("结束时间："));
    endRow.add(endLabel, BorderLayout.WEST);
    endRow.add(endCombo, BorderLayout.CENTER);
    endRow.add(endHourCombo, BorderLayout.EAST);
    settingsPanel.add(endRow);

    JPanel intervalRow = new JPanel();
    intervalRow.setLayout(new BorderLayout());
    JLabel intervalLabel = new JLabel(RM.gs("采样间隔："));
    intervalRow.add(intervalLabel, BorderLayout.WEST);
    intervalRow.add(intervalCombo, BorderLayout.CENTER);
    settingsPanel.add(intervalRow);

    //布局时间配置面板边框
    TitledBorder borderS = new TitledBorder(RM.gs("时间约束"));
    settingsPanel.setBorder(borderS);

    /*------------------moving panel------------------------*/
    moveBar = new CellMover();
    TitledBorder border4 = new TitledBorder(RM.gs("移动数据"));
    moveBar.setBorder(border4);

    /*-----------------------布局----------------------------------*/
    JPanel southPanel = new JPanel(new BorderLayout());
    //1.操作面板居中，范围面板在上面
    southPanel.add(panePanel, BorderLayout.CENTER);
    southPanel.add(rangePanel, BorderLayout.NORTH);
    //2.移动面板在下面
    southPanel.add(moveBar, BorderLayout.SOUTH);

    //1.选择面板在上面
    dataPanel.add(choicePanel, BorderLayout.NORTH);
    //2.时间配置面板在中间
    dataPanel.add(settingsPanel, BorderLayout.CENTER);
    //3.操作组件面板在下面
    dataPanel.add(southPanel, BorderLayout.SOUTH);

    this.add(dataPanel, BorderLayout.NORTH);
    JPanel supl = new JPanel();
    supl.add(new JLabel());
    supl.setPreferredSize(new Dimension(200, 1000));
    this.add(supl, BorderLayout.CENTER);

    // Both popups are built once and reused; the two description buttons only call setVertical on
    // them before each show.
    alignMenu = new AlignMenu();
    describeMenu = new DescribeMenu();

    this.setPreferredSize(new Dimension(150, 100));
  }

  /**
   * Adds one entry per record in the unit table, valued by its ID32, and records that id in
   * usedUnits, then appends the "other" entry with value -1 last; showCellInfo relies on it being
   * last. A null record array leaves only that entry.
   */
  public void loadUnits() {
    TableRecord[] list = JRDBSet.getInstance().getTable(21, 2101).getRecord();
    if (list != null) {
      for (int i = 0; i < list.length; i++) {
        Record_SCADA_DPU rd = (Record_SCADA_DPU) list[i];
        unitCombo.addItem(new NamedValue(rd.get_ID32(), rd.get_dpuName()));
        usedUnits.put(rd.get_ID32(), 0);
      }
    }
    //加入一个“其他”选项，使得不属于任何单元的测点也可以选择到
    unitCombo.addItem(new NamedValue( -1,
                                     RM.gs("其他")));
  }

  /**
   * Values 1, 2 and 3 are the kind numbers tested in loadPoints and showCellInfo, where they
   * choose the tables whose records are read as analog, digital and pulse records.
   */
  public void loadTypes() {
    typeCombo.addItem(new NamedValue(1, RM.gs("模拟量(A)")));
    typeCombo.addItem(new NamedValue(2, RM.gs("数字量(D)")));
    typeCombo.addItem(new NamedValue(3, RM.gs("电度量(P)")));
  }

  public void loadTimeOptions()  {
    // Index 0 is vertical and maps to flag true in readCell and showCellInfo; index 1 is
    // horizontal.
    layoutCombo.addItem(RM.gs("纵向"));
    layoutCombo.addItem(RM.gs("横向"));

    String timeText = "";
    // Fills the time controls by reportItem.number: 0 uses the day label sets, hours 0 to 23 and
    // intervals from 5 minutes to 12 hours; 1 uses the month labels, start days 1 to 28, end days
    // 1 to 31 and one daily interval; 2 uses the year labels, months 1 to 12 and one monthly
    // interval. Any other number leaves these combos empty.
    switch (reportView.reportItem.number) {
      case 0:
        for (int i = 0; i < RelativeTime.prevDayLabels.length; i++) {
          startCombo.addItem(RelativeTime.prevDayLabels[i]);
        }
        for (int i = 0; i < RelativeTime.nextDayLabels.length; i++) {
          endCombo.addItem(RelativeTime.nextDayLabels[i]);
        }
        // Hours start at 0 while days and months start at 1, yet readCell always stores index + 1,
        // so hour 0, day 1 and month 1 are all stored as offset 1.
        for (int i = 0; i <= 23; i++) {
          timeText = i + RM.gs("时");
          startHourCombo.addItem(timeText);
          endHourCombo.addItem(timeText);
        }
        //初始化起止时间
        startHourCombo.setSelectedIndex(0);
        // Defaults to the widest span: the first start entry and the last end entry, hour 23 here.
        endHourCombo.setSelectedIndex(endHourCombo.getItemCount() - 1);

        // Indexes 0 to 3 are 5, 10, 15 and 30 minutes and indexes 4 to 15 are 1 to 12 hours;
        // readCell parses the number before the unit text back into minutes.
        intervalCombo.addItem(5 + RM.gs("分钟"));
        intervalCombo.addItem(10 + RM.gs("分钟"));
        intervalCombo.addItem(15 + RM.gs("分钟"));
        intervalCombo.addItem(30 + RM.gs("分钟"));
        for (int i = 1; i <= 12; i++) {
          timeText = i + RM.gs("小时");
          intervalCombo.addItem(timeText);
        }

        // Index 4 is the 1-hour entry, also the fallback that showCellInfo selects when a stored
        // step has no matching text.
        intervalCombo.setSelectedIndex(4);
        break;
      case 1:
        for (int i = 0; i < RelativeTime.prevMonthLabels.length; i++) {
          startCombo.addItem(RelativeTime.prevMonthLabels[i]);
        }
        for (int i = 0; i < RelativeTime.nextMonthLabels.length; i++) {
          endCombo.addItem(RelativeTime.nextMonthLabels[i]);
        }
        for (int i = 1; i <= 28; i++) {
          timeText = i + RM.gs("日");
          startHourCombo.addItem(timeText);
        }
        for (int i = 1; i <= 31; i++) {
          timeText = i + RM.gs("日");
          endHourCombo.addItem(timeText);
        }
        //初始化起止时间
        startHourCombo.setSelectedIndex(0);
        endHourCombo.setSelectedIndex(endHourCombo.getItemCount() - 1);

        // A single entry, so readCell stores step as index + 1 = 1 and showCellInfo selects index
        // step - 1 = 0.
        intervalCombo.addItem(RM.gs("1天"));
        break;
      case 2:
        for (int i = 0; i < RelativeTime.prevYearLabels.length; i++) {
          startCombo.addItem(RelativeTime.prevYearLabels[i]);
        }
        for (int i = 0; i < RelativeTime.nextYearLabels.length; i++) {
          endCombo.addItem(RelativeTime.nextYearLabels[i]);
        }
        for (int i = 1; i <= 12; i++) {
          timeText = i + RM.gs("月");
          startHourCombo.addItem(timeText);
          endHourCombo.addItem(timeText);
        }
        //初始化起止时间
        startHourCombo.setSelectedIndex(0);
        endHourCombo.setSelectedIndex(endHourCombo.getItemCount() - 1);

        intervalCombo.addItem(RM.gs("1个月"));
        break;
    }
  }

  /**
   * Listeners are added after the loaders, so filling the combos reaches no handler, but before
   * the selections below, which do fire: selecting unit 0 loads its points for the first type, and
   * selecting type 0 calls loadPoints again with the same pair, which keeps the list, then loads
   * that type's tasks.
   */
  private void init() {
    loadUnits();
    loadTypes();
    loadTimeOptions();

    unitCombo.addActionListener(this);
    typeCombo.addActionListener(this);
    taskCombo.addActionListener(this);

    if (unitCombo.getItemCount() > 0) {
      unitCombo.setSelectedIndex(0);
    }

    if (typeCombo.getItemCount() > 0) {
      typeCombo.setSelectedIndex(0);
    }
  }

  /**
   * Copies currentCell into the controls. Order matters: the type is selected first, which refills
   * points and tasks, then the unit, which refills points for that unit, and only then are point,
   * task, render and time entries looked up in the freshly loaded lists.
   */
  private void showCellInfo() {
    NamedValue value = null;

    for (int i = 0; i < typeCombo.getItemCount(); i++) {
      value = (NamedValue) typeCombo.getItemAt(i);
      // The type entry whose value equals kind is selected; with no match the current type stays.
      if (value.getValue() == currentCell.kind) {
        typeCombo.setSelectedIndex(i);
        break;
      }
    }

    //判断测点是否在定义过的单元之下，否则归入“其他”项
    boolean doMatch = false;

    if (currentCell.kind == 1) {
      Record_SCADA_Analog rd = (Record_SCADA_Analog) JRDBSet.getInstance().
          getTable(21, 2105).findByKey(currentCell.pointKey);
      if (rd != null) {
        if (usedUnits.containsKey(rd.get_lDPUID())) {
          doMatch = true;
        }
      }
    }
    else if (currentCell.kind == 2) {
      Record_SCADA_Digit rd = (Record_SCADA_Digit) JRDBSet.getInstance().
          getTable(21, 2106).findByKey(currentCell.pointKey);
      if (rd != null) {
        if (usedUnits.containsKey(rd.get_lDPUID())) {
          doMatch = true;
        }
      }
    }
    else if (currentCell.kind == 3) {
      Record_SCADA_Pulse rd = (Record_SCADA_Pulse) JRDBSet.getInstance().
          getTable(21, 2107).findByKey(currentCell.pointKey);
      if (rd != null) {
        if (usedUnits.containsKey(rd.get_lDPUID())) {
          doMatch = true;
        }
      }
    }

    if (!doMatch) {
      // The last item is the -1 entry that loadUnits appends after all units.
      unitCombo.setSelectedIndex(unitCombo.getItemCount() - 1);
    }
    else {
      for (int i = 0; i < unitCombo.getItemCount(); i++) {
        value = (NamedValue) unitCombo.getItemAt(i);
        // When no entry's value equals dpuId, the unit selection left by the type change stays.
        if (value.getValue() == currentCell.dpuId) {
          unitCombo.setSelectedIndex(i);
          break;
        }
      }
    }

    // Relies on pointCombo listing allPoints in the same order, so any filter is cleared first.
    searchField.setText("");
    filterPoints();
    for (int i = 0; i < allPoints.size(); i++) {
      value = (NamedValue) allPoints.get(i);
      if (value.getValue() == currentCell.pointKey) {
        pointCombo.setSelectedIndex(i);
        pointName = value.getName();
        break;
      }
    }

    // Selecting the task whose id equals groupNo fires loadFormats, which refills renderCombo
    // before the stored sortIndex is applied below; with no match the first task loaded by the
    // type change stays.
    QueryTask task = null;
    for (int i = 0; i < taskCombo.getItemCount(); i++) {
      task = (QueryTask) taskCombo.getItemAt(i);
      if (task.getTaskid() == currentCell.groupNo) {
        taskCombo.setSelectedIndex(i);
        break;
      }
    }

    //测点上下限值
    rangePanel.setSettings(currentCell.alarmSettings);
    //仅浮点型取值允许设置上下限
    QueryTask active = (QueryTask) taskCombo.getSelectedItem();
    // Alarm limits stay editable only for tasks with field type 0, the type that loadFormats gives
    // the float formats; no selected task disables them.
    if (active != null) {
      if (active.getFieldtype() == 0) {
        rangePanel.setEnabled(true);
      }
      else {
        rangePanel.setEnabled(false);
      }
    }
    else {
      rangePanel.setEnabled(false);
    }

    // An index outside renderCombo's range keeps loadFormats' default choice; -1 clears the
    // selection.
    if (currentCell.sortIndex >= -1 && currentCell.sortIndex < renderCombo.getItemCount())
      renderCombo.setSelectedIndex(currentCell.sortIndex);
    layoutCombo.setSelectedIndex(currentCell.flag == true ? 0 : 1);

    // Time modes are stored as plain combo indexes, so the RelativeTime label arrays must keep
    // their order.
    startCombo.setSelectedIndex(currentCell.startTime.mode);
    endCombo.setSelectedIndex(currentCell.endTime.mode);

    //采样间隔处理
    if (reportView.reportItem.number == 0) {
      String intervalText = "";
      if (currentCell.step < 60) { //小于1小时
        intervalText = currentCell.step + RM.gs("分钟");
      }
      else {
        intervalText = currentCell.step / 60 + RM.gs("小时");
      }

      intervalCombo.setSelectedIndex(4);
      for (int i = 0; i < intervalCombo.getItemCount(); i++) {
        if (intervalCombo.getItemAt(i).equals(intervalText)) {
          intervalCombo.setSelectedIndex(i);
          break;
        }
      }
    }
    else {
      // Other report types have one interval entry, stored as step 1, which gives index 0.
      intervalCombo.setSelectedIndex(currentCell.step - 1);
    }

    // Offsets were written by readCell as index + 1, so offset 1 selects index 0.
    startHourCombo.setSelectedIndex(currentCell.startTime.offset - 1);
    endHourCombo.setSelectedIndex(currentCell.endTime.offset - 1);
  }

  /**
   * Returns the selected entry's value, or -1 with no selection; selectedUnit below does the same
   * for units, where -1 is also the value of the "other" entry.
   */
  public int selectedType() {
    if (typeCombo.getSelectedItem() != null) {
      return ( (NamedValue) typeCombo.getSelectedItem()).getValue();
    }
    else {
      return -1;
    }
  }

  public int selectedUnit() {
    if (unitCombo.getSelectedItem() != null) {
      return ( (NamedValue) unitCombo.getSelectedItem()).getValue();
    }
    else {
      return -1;
    }
  }

  //因为涉及到“其他”选项的存在
  //所以本单元下测点发生变化的判断方法变得复杂
  int lastUnitId = -2; //-2作为初始值，保证首次必定加载
  /**
   * Both start at -2, a value no unit or type uses, so the first loadPoints always rebuilds; after
   * that the lists are rebuilt only when the unit or type differs from the previous call.
   */
  int lastType = -2
      ;
  /**
   * Collects the points of the given kind either for one unit or, for unit -1, every point whose
   * unit is not in usedUnits, each labelled name[ID]. An unknown type leaves the list empty.
   */
  private void loadPoints(int unit_id, int type) {
    searchField.setText("");
    String pname = "";

    ArrayList al = new ArrayList();
    if (type == 1) {
      TableRecord[] list = JRDBSet.getInstance().getTable(21,
          2105).getRecord();
      pname = "";
      // Outside simulation mode, passed is set at the first matching record and the scan stops at
      // the next record of another unit, so a unit's records are taken to be contiguous. For units
      // 3, 3, 5, 5, 3 and unit 5, records 2 and 3 are taken and the scan stops at record 4. In
      // simulation mode the whole table is scanned.
      boolean passed = false;

      if (unit_id == -1) {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Analog rd = (Record_SCADA_Analog) list[i];
          if (!usedUnits.containsKey(rd.get_lDPUID())) {
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
        }
      }
      else {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Analog rd = (Record_SCADA_Analog) list[i];
          if (rd.get_lDPUID() == unit_id) {
      if(!Global.isSim){
        passed = true;
      }
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
          else {
            if (passed) {
              break;
            }
          }
        }
      }
    }
    else if (type == 2) {
      // The digital and pulse branches repeat the analog logic against their own record types.
      TableRecord[] list = JRDBSet.getInstance().getTable(21,
          2106).getRecord();
      pname = "";
      boolean passed = false;
      if (unit_id == -1) {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Digit rd = (Record_SCADA_Digit) list[i];
          if (!usedUnits.containsKey(rd.get_lDPUID())) {
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
        }
      }
      else {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Digit rd = (Record_SCADA_Digit) list[i];
          if (rd.get_lDPUID() == unit_id) {
      if(!Global.isSim){
        passed = true;
      }
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
          else {
            if (passed) {
              break;
            }
          }
        }
      }
    }
    else if (type == 3) {
      TableRecord[] list = JRDBSet.getInstance().getTable(21,
          2107).getRecord();
      pname = "";
      boolean passed = false;
      if (unit_id == -1) {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Pulse rd = (Record_SCADA_Pulse) list[i];
          if (!usedUnits.containsKey(rd.get_lDPUID())) {
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
        }
      }
      else {
        for (int i = 0; i < list.length; i++) {
          Record_SCADA_Pulse rd = (Record_SCADA_Pulse) list[i];
          if (rd.get_lDPUID() == unit_id) {
      if(!Global.isSim){
        passed = true;
      }
            pname = rd.get_strName() + "[" + rd.get_strID() + "]";
            al.add(new NamedValue(rd.get_ID32(), pname));
          }
          else {
            if (passed) {
              break;
            }
          }
        }
      }
    }

    // Sorting an Object array uses the elements' natural order, so NamedValue must be Comparable;
    // this sorted order is what pointCombo and allPoints hold.
    Object[] points = al.toArray();
    Arrays.sort(points);

    //确保只有单元或类型发生变化时才重新加载点
    int unitId = unit_id;
    int ptype = type;
    // Repeat calls with the same unit and type, as made by init and showCellInfo, keep the
    // existing entries and selection.
    if (lastUnitId != unitId || lastType != ptype) {
      pointCombo.removeAllItems();
      allPoints.clear();
      for (int i = 0; i < points.length; i++) {
        pointCombo.addItem(points[i]);
        allPoints.add(points[i]);
      }
    }
    lastUnitId = unitId;
    lastType = ptype;
  }

  /**
   * Walks every query catalog whose type equals reportItem.number, takes its sub-catalogs with
   * sample type 1, and adds every QueryTask of each sampler whose statistic type equals the given
   * kind. With any task the buttons return to the states kept in the enabled flags; with none
   * every button is disabled, since readCell returns null without a task.
   */
  private void loadTasks(int stype) {
    taskCombo.removeAllItems();

    QueryCatalog[] catalogs = ReportManager.getInstance().parser.queryParser.
        getQueryCatalog();

    SubCatalog[] sc;
    Sampler[] ss;
    QueryTask[] qs;
    for (int i = 0; i < catalogs.length; i++) {
      if (catalogs[i].getCatalogType() == reportView.reportItem.number) {
        sc = catalogs[i].getSubCatalog();
        for (int j = 0; j < sc.length; j++) {
          if (sc[j].getSampleType() == 1) {
            ss = sc[j].getSampler();
            for (int k = 0; k < ss.length; k++) {
              if (ss[k].getStatisticType() == stype) {
                qs = ss[k].getQueryTask();
                for (int s = 0; s < qs.length; s++) {
                  taskCombo.addItem(qs[s]);
                }
              }
            }
          }
        }
      }
    }
    if (taskCombo.getItemCount() > 0) {
      this.addButton.setEnabled(addEnabled);
      this.editButton.setEnabled(editEnabled);
      this.deleteButton.setEnabled(deleteEnabled);
      this.timeDescButton.setEnabled(timeEnabled);
      this.pointDescButton.setEnabled(descEnabled);
      this.moveBar.setButtonsEnabled(moveEnabled);
    }
    else {
      this.addButton.setEnabled(false);
      this.editButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
      this.timeDescButton.setEnabled(false);
      this.pointDescButton.setEnabled(false);
      this.moveBar.setButtonsEnabled(false);
    }
  }

  /**
   * Field types 0 to 4 choose the float, integer, time, seconds or ratio format list; float and
   * ratio then default to index 2, integer to index 0, and time and seconds keep the first entry,
   * which addItem selects in an empty combo.
   */
  private void loadFormats(QueryTask task) {
    if (task == null) {
      return;
    }
    // Cleared first because this runs on every task change and would otherwise append to the
    // previous list.
    this.renderCombo.removeAllItems();
    String[] formats = null;
    switch (task.getFieldtype()) {
      case 0:
        formats = DataRender.FLOAT_FORMATS;
        break;
      case 1:
        formats = DataRender.INTEGER_FORMATS;
        break;
      case 2:
        formats = DataRender.TIME_FORMATS;
        break;
      case 3:
        formats = DataRender.SECOND_FORMATS;
        break;
      case 4:
        formats = DataRender.RATIO_FORMATS;
        break;
    }
    for (int i = 0; i < formats.length; i++) {
      this.renderCombo.addItem(formats[i]);
    }

    switch (task.getFieldtype()) {
      case 0:
        renderCombo.setSelectedIndex(2);
        break;
      case 1:
        renderCombo.setSelectedIndex(0);
        break;
      case 2:
        break;
      case 3:
        break;
      case 4:
        renderCombo.setSelectedIndex(2);
        break;
    }

    if (task.getFieldtype() == 0) {
      rangePanel.setEnabled(true);
    }
    else {
      rangePanel.setEnabled(false);
    }
  }

  /**
   * With is_enabled false every action is disabled. Otherwise the cell is stored; a non-null cell
   * has its cells selected and its settings shown, enabling edit, delete, both descriptions and
   * moving but not add, while a null cell enables only add. The enabled flags are kept equal to
   * these button states for loadTasks.
   */
  public void setCell(ReportPoint cell, boolean is_enabled) {
    if (is_enabled) {
      this.currentCell = cell;
      if (currentCell != null) {
        //选中相应的数据区域
        int length = currentCell.countSamples();
        reportView.changeSelectListener(false);
        if (currentCell.flag) { //纵向
          try {
            reportView.book.setSelStartCol(currentCell.offset);
            reportView.book.setSelEndCol(currentCell.offset);
            reportView.book.setSelStartRow(currentCell.shift);
            reportView.book.setSelEndRow(currentCell.shift + length - 1);
          }
          catch (F1Exception ex) {}
        }
        else {
          try {
            reportView.book.setSelStartCol(currentCell.offset);
            reportView.book.setSelEndCol(currentCell.offset + length - 1);
            reportView.book.setSelStartRow(currentCell.shift);
            reportView.book.setSelEndRow(currentCell.shift);
          }
          catch (F1Exception ex) {}
        }
        reportView.changeSelectListener(true);

        // showCellInfo fires the combo listeners, whose loadTasks sets buttons from the old flags,
        // so the settings below must follow it to take effect.
        showCellInfo();
        this.editButton.setEnabled(true);
        this.deleteButton.setEnabled(true);
        this.timeDescButton.setEnabled(true);
        this.pointDescButton.setEnabled(true);
        this.addButton.setEnabled(false);
        this.moveBar.setButtonsEnabled(true);

        this.editEnabled = true;
        this.deleteEnabled = true;
        this.timeEnabled = true;
        this.descEnabled = true;
        this.addEnabled = false;
        this.moveEnabled = true;
      }
      else {
        this.editButton.setEnabled(false);
        this.deleteButton.setEnabled(false);
        this.timeDescButton.setEnabled(false);
        this.pointDescButton.setEnabled(false);
        this.addButton.setEnabled(true);
        this.moveBar.setButtonsEnabled(false);

        this.editEnabled = false;
        this.deleteEnabled = false;
        this.timeEnabled = false;
        this.descEnabled = false;
        this.addEnabled = true;
        this.moveEnabled = false;
      }
    }
    else {
      this.editButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
      this.addButton.setEnabled(false);
      this.timeDescButton.setEnabled(false);
      this.pointDescButton.setEnabled(false);
      this.moveBar.setButtonsEnabled(false);

      this.editEnabled = false;
      this.deleteEnabled = false;
      this.timeEnabled = false;
      this.descEnabled = false;
      this.addEnabled = false;
      this.moveEnabled = false;
    }
  }

  /**
   * Builds a new ReportPoint from the controls and the book's selection start, or returns null
   * when the alarm limits are refused or no task is selected. An unselected unit, point or type
   * leaves the ReportPoint default.
   */
  public ReportPoint readCell() {
    ReportPoint cell = new ReportPoint();

    //测点报警设置
    cell.alarmSettings = rangePanel.getSettings();
    // With both enabled and inverted set, a high limit above the low limit is refused: the upper
    // field gets focus and an error dialog is shown.
    if (cell.alarmSettings.enabled && cell.alarmSettings.inverted) {
      if (cell.alarmSettings.highLimit > cell.alarmSettings.lowLimit) {
        rangePanel.focusUpperField();
        JOptionPane.showMessageDialog(
            reportView.frameWindow,
            RM.gs("上下限值非法"),
            JRDBSet.getSystemName(),
            JOptionPane.ERROR_MESSAGE);
        return null;
      }
    }

    NamedValue value = (NamedValue) unitCombo.getSelectedItem();
    if (value != null) {
      cell.dpuId = value.getValue();
    }
    value = (NamedValue) pointCombo.getSelectedItem();
    if (value != null) {
      cell.pointKey = value.getValue();
    }

    // type holds reportItem.number, which decides below how the interval is parsed.
    cell.type = reportView.reportItem.number;
    value = (NamedValue) typeCombo.getSelectedItem();
    if (value != null) {
      cell.kind = value.getValue();
    }

    // Without a task no definition is produced; addCell and moveCell take null as a reason to do
    // nothing.
    QueryTask task = (QueryTask) this.taskCombo.getSelectedItem();
    if (task == null) {
      return null;
    }
    cell.groupNo = task.getTaskid();

    // sortIndex is the render combo index, which showCellInfo restores after loadFormats refills
    // the list.
    cell.sortIndex = this.renderCombo.getSelectedIndex();
    //布局样式
    cell.flag = (layoutCombo.getSelectedIndex() == 0);
    //起始参考点
    cell.startTime.mode = startCombo.getSelectedIndex();
    cell.endTime.mode = this.endCombo.getSelectedIndex();

    //采样间隔
    if (cell.type == 0) {
      String intervalCombo = (String) this.intervalCombo.getSelectedItem();
      int pos_hour = intervalCombo.indexOf(RM.gs("小时")); //几个小时
      int pos_min = intervalCombo.indexOf(RM.gs("分钟")); //几分钟
      if (pos_hour > 0) {
        cell.step = Integer.parseInt(intervalCombo.substring(0, pos_hour)) * 60;
      }
      else if (pos_min > 0) {
        cell.step = Integer.parseInt(intervalCombo.substring(0, pos_min));
      }
    }
    else {
      // Other report types store index + 1, so their single entry gives 1.
      cell.step = this.intervalCombo.getSelectedIndex() + 1;
    }
    //起止偏移
    cell.startTime.offset = this.startHourCombo.getSelectedIndex() + 1;
    cell.endTime.offset = this.endHourCombo.getSelectedIndex() + 1;

    // The block is anchored at the top-left of the current sheet selection: its column becomes
    // offset and its row becomes shift.
    try {
      cell.offset = reportView.book.getSelStartCol(); //起始列
      cell.shift = reportView.book.getSelStartRow(); //起始行
    }
    catch (F1Exception ex) {}

    return cell;
  }

  /**
   * 匹配测点列表
   */
  public void filterPoints() {
    // Rebuilds pointCombo from allPoints in order, keeping names that contain the search text as a
    // case-sensitive substring; empty or null text restores the full list.
    pointCombo.removeAllItems();
    String word = searchField.getText();
    NamedValue point = null;
    if (word != null && word.length() > 0) {
      for (int i = 0; i < this.allPoints.size(); i++) {
        point = (NamedValue) allPoints.get(i);
        if (point.getName().indexOf(word) >= 0) {
          pointCombo.addItem(point);
        }
      }
    }
    else {
      for (int i = 0; i < this.allPoints.size(); i++) {
        point = (NamedValue) allPoints.get(i);
        pointCombo.addItem(point);
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    String command = e.getActionCommand();
    // Only the search field's key binding sends "Enter"; its source matches none of the branches
    // below.
    if (command.equals("Enter")) {
      filterPoints();
    }

    // A unit change reloads points only; a type change also reloads tasks, since loadTasks picks
    // samplers by the kind value.
    if (src == unitCombo) {
      int type = selectedType();
      loadPoints(selectedUnit(), type);
    }
    else if (src == typeCombo) {
      int type = selectedType();
      loadPoints(selectedUnit(), type);
      loadTasks(type);
    }
    else if (src == taskCombo) {
      QueryTask task = (QueryTask) taskCombo.getSelectedItem();
      if (task != null) {
        loadFormats(task);
      }
    }
    else if (src == addButton) {
      addCell();
      this.reportView.designBar.setModified(true);
    }
    else if (src == editButton) {
      moveCell();
      this.reportView.designBar.setModified(true);
    }
    else if (src == deleteButton) {
      removeCell();
      this.reportView.designBar.setModified(true);
    }
    else if (src == timeDescButton) {
      JComponent source = (JComponent) src;
      // The popup is told whether the block is vertical so its items read left and right or above
      // and below; this reads currentCell, so these buttons are enabled only by setCell with a
      // cell.
      alignMenu.setVertical(this.currentCell.flag);
      alignMenu.show(source, 0, source.getSize().height);
    }
    else if (src == pointDescButton) {
      JComponent source = (JComponent) src;
      describeMenu.setVertical(this.currentCell.flag);
      describeMenu.show(source, 0, source.getSize().height);
    }
  }

  /**
   * Adds the block described by readCell. Nothing happens without a task, with pointKey 0, or when
   * a target cell already belongs to another definition; otherwise the sheet grows as needed, each
   * target cell gets the marker, the ReportPoint joins the current sheet's conditions and the
   * design panel is redrawn.
   */
  public void addCell() {
    ReportPoint cell = readCell();
    if (cell == null || cell.pointKey == 0) {
      return;
    }
    /**判断选区，防止替换已有定义*/
    int start = 0, end = 0;
    int length = cell.countSamples();
    if (cell.flag) { //纵向
      start = cell.shift;
      end = cell.offset;
    }
    else { //横向
      start = cell.offset;
      end = cell.shift;
    }
    // -1, -1 stands where moveCell passes the moved definition's shift and offset.
    if (!reportView.isBlank(start, start + length - 1, end, cell.flag, -1, -1)) {
      JOptionPane.showMessageDialog(
          reportView.frameWindow,
          RM.gs("多点数据所占单元格内有其他数据定义，不可占用。"),
          JRDBSet.getSystemName(),
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    /**判断行列数量，自动扩大行列数*/
    if (cell.flag) { //纵向
      // getMaxRow is the last row index, so maxRow + 1 is the row count. With maxRow 9, shift 8
      // and 4 samples the block needs rows 8 to 11; 10 < 12, so maxRow becomes 11.
      if (reportView.book.getMaxRow() + 1 < cell.shift + length) {
        int newMaxRow = cell.shift + length - 1;
        try {
          reportView.book.setMaxRow(newMaxRow);
        }
        catch (F1Exception ex) {}
      }
      try { //放置标识
        for (int i = cell.shift; i < cell.shift + length; i++) {
          // "****" marks a cell as owned by a data definition; moveCell, removeCell and the mover
          // set such cells back to an empty string.
          reportView.book.setEntry(i, cell.offset, "****");
        }
      }
      catch (F1Exception ex1) {}
    }
    else { //横向
      // The same growth along columns, with the last needed column at offset + length - 1.
      if (reportView.book.getMaxCol() + 1 < cell.offset + length) {
        int newMaxCol = cell.offset + length - 1;
        try {
          reportView.book.setMaxCol(newMaxCol);
        }
        catch (F1Exception ex) {}
      }
      try { //放置标识
        for (int i = cell.offset; i < cell.offset + length; i++) {
          reportView.book.setEntry(cell.shift, i, "****");
        }
      }
      catch (F1Exception ex1) {}
    }

    //保存定义信息
    ReportConfig config = (ReportConfig) reportView.property.sheets.get(reportView.
        current_sheet);
    // Appended to the condition list of the sheet at current_sheet.
    config.conditions.add(cell);

    //刷新界面
    reportView.revalidateDesignPanel();
  }

  /**
   * Replaces currentCell with a definition read from the controls, which may differ in position,
   * length or settings. The new range is checked with currentCell's shift and offset passed where
   * addCell passes -1, -1, since per the comment below only other definitions count as overlap;
   * then the old markers are blanked, the sheet grown, new markers written and the stored entry
   * replaced.
   */
  public void moveCell() {
    //移动数据时，原有定义先清除，新选区域不能与其他定义重叠
    int start = 0, end = 0;
    ReportPoint cell = readCell();
    if (cell == null) {
      return;
    }
    if (cell.flag) {
      start = cell.shift;
      end = cell.offset;
    }
    else {
      start = cell.offset;
      end = cell.shift;
    }

    /**判断选区，防止替换已有定义*/
    int length = cell.countSamples();
    if (!reportView.isBlank(start, start + length - 1, end, cell.flag,
                            currentCell.shift, currentCell.offset)) {
      JOptionPane.showMessageDialog(
          reportView.frameWindow,
          RM.gs("多点数据所占单元格内有其他数据定义，不可占用。"),
          JRDBSet.getSystemName(),
          JOptionPane.ERROR_MESSAGE);
      return;
    }

    /**清除原有定义位置标识*/
    int oldLength = currentCell.countSamples();
    if (currentCell.flag) { //纵向
      try {
        for (int i = currentCell.shift; i < currentCell.shift + oldLength; i++) {
          reportView.book.setEntry(i, currentCell.offset, "");
        }
      }
      catch (F1Exception ex) {}
    }
    else {
      try {
        for (int i = currentCell.offset; i < currentCell.offset + oldLength; i++) {
          reportView.book.setEntry(currentCell.shift, i, "");
        }
      }
      catch (F1Exception ex) {}
    }

    //判断行列数量，自动扩大行列数
    ReportPoint oldCell = currentCell;
    currentCell = cell;
    // currentCell now refers to the new definition, so the markers below use its position.
    if (cell.flag) { //纵向
      if (reportView.book.getMaxRow() + 1 < cell.shift + length) {
        int newMaxRow = cell.shift + length;
        try {
          reportView.book.setMaxRow(newMaxRow);
        }
        catch (F1Exception ex) {}
      }
      try { //放置标识
        for (int i = cell.shift; i < cell.shift + length; i++) {
          reportView.book.setEntry(i, cell.offset, "****");
        }
      }
      catch (F1Exception ex1) {}
    }
    else { //横向
      if (reportView.book.getMaxCol() + 1 < cell.offset + length) {
        int newMaxCol = cell.offset + length;
        try {
          reportView.book.setMaxCol(newMaxCol);
        }
        catch (F1Exception ex) {}
      }
      try { //放置标识
        for (int i = cell.offset; i < cell.offset + length; i++) {
          reportView.book.setEntry(cell.shift, i, "****");
        }
      }
      catch (F1Exception ex1) {}
    }

    /**覆盖定义信息*/
    ReportConfig config = (ReportConfig) reportView.property.sheets.get(reportView.
        current_sheet);
    // The entry is located by the old shift and offset, since cell already carries the new ones.
    config.replaceItem(1, oldCell.shift, oldCell.offset, cell);

    /**刷新界面*/
    reportView.revalidateDesignPanel();
  }

  /**
   * Removes currentCell from the sheet's conditions, blanks its marker cells and sets currentCell
   * to null, so it must be non-null on entry.
   */
  public void removeCell() {
    ReportConfig config = (ReportConfig) reportView.property.sheets.get(reportView.
        current_sheet);
    config.conditions.remove(currentCell); //删除定义信息
    // The length comes from currentCell itself, so the blanked range matches the one it marked.
    int length = currentCell.countSamples();
    if (currentCell.flag) { //纵向
      try {
        for (int i = currentCell.shift; i < currentCell.shift + length; i++) {
          reportView.book.setEntry(i, currentCell.offset, "");
        }
      }
      catch (F1Exception ex1) {}
    }
    else {
      try {
        for (int i = currentCell.offset; i < currentCell.offset + length; i++) {
          reportView.book.setEntry(currentCell.shift, i, "");
        }
      }
      catch (F1Exception ex1) {}
    }
    currentCell = null;
    reportView.revalidateDesignPanel();
  }

  /**
   * Detaches this panel from the combos and buttons; the search field's key binding and the popup
   * items' listeners stay registered.
   */
  public void removeListeners() {
    this.typeCombo.removeActionListener(this);
    this.unitCombo.removeActionListener(this);
    this.taskCombo.removeActionListener(this);
    this.addButton.removeActionListener(this);
    this.editButton.removeActionListener(this);
    this.deleteButton.removeActionListener(this);
    this.timeDescButton.removeActionListener(this);
    this.pointDescButton.removeActionListener(this);
  }

  //点移动器
  class CellMover
      extends NavigationPanel {
    public CellMover() {
    }

    /**
     * Each move shifts currentCell by one cell in place, checking only the cells the block will
     * newly cover, then moves the markers and the selection; no ReportConfig call is made. At row
     * 0 nothing happens.
     */
    @Override
    public void onUp() {
      if (currentCell.shift == 0) {
        return; //无法上移
      }
      int targetRow = currentCell.shift - 1;
      int prevRow = currentCell.shift;
      int length = currentCell.countSamples();

      // Vertically only the cell above must be free (the two-argument isBlank returns 0 for that,
      // the five-argument form returns true); then the bottom marker is blanked and one added on
      // top. With shift 3 and 4 samples, rows 3 to 6: row 6 is blanked and row 2 marked, giving
      // rows 2 to 5.
      if (currentCell.flag) { //纵向
        if (reportView.isBlank(targetRow, currentCell.offset) == 0) {
          currentCell.shift = targetRow;

          try {
            reportView.book.setEntry(prevRow + length - 1, currentCell.offset, "");
            reportView.book.setEntry(targetRow, currentCell.offset, "****");

            reportView.book.setSelStartRow(targetRow);
            reportView.book.setSelEndRow(targetRow + length - 1);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
      else {
        // Horizontally the whole target row over columns offset to offset + length - 1 must be
        // free, and every marker moves from prevRow to targetRow.
        if (reportView.isBlank(currentCell.offset, currentCell.offset + length - 1,
                               targetRow, currentCell.flag, -1, -1) == true) {
          currentCell.shift = targetRow;

          try {
            for (int i = currentCell.offset; i < currentCell.offset + length; i++) {
              reportView.book.setEntry(prevRow, i, "");
              reportView.book.setEntry(targetRow, i, "****");
            }

            reportView.book.setSelStartRow(targetRow);
            reportView.book.setSelEndRow(targetRow);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
    }

    /**
     * The lower limit is the block's last row, shift + length - 1 for vertical blocks and shift
     * for horizontal ones, compared with getMaxRow; the sheet is not grown here.
     */
    @Override
    public void onDown() {
      int length = currentCell.countSamples();
      if (currentCell.flag) { //纵向
        if (currentCell.shift + length - 1 == reportView.book.getMaxRow()) {
          return;
        }
      }
      else {
        if (currentCell.shift == reportView.book.getMaxRow()) {
          return;
        }
      }

      int row = currentCell.shift + 1;
      int prevRow = currentCell.shift;

      if (currentCell.flag) { //纵向
        // Vertically only the row just below the block is checked: with shift 3 and 4 samples row
        // 7 must be free, then row 3 is blanked and row 7 marked, giving rows 4 to 7.
        if (reportView.isBlank(row + length - 1, currentCell.offset) == 0) {
          currentCell.shift = row;

          try {
            reportView.book.setEntry(prevRow, currentCell.offset, "");
            reportView.book.setEntry(row + length - 1, currentCell.offset, "****");

            reportView.book.setSelStartRow(row);
            reportView.book.setSelEndRow(row + length - 1);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
      else {
        // Horizontally the whole row span moves from prevRow to row after the target row is
        // checked.
        if (reportView.isBlank(currentCell.offset, currentCell.offset + length - 1, row,
                               currentCell.flag, -1, -1) == true) {
          currentCell.shift = row;

          try {
            for (int i = currentCell.offset; i < currentCell.offset + length; i++) {
              reportView.book.setEntry(prevRow, i, "");
              reportView.book.setEntry(row, i, "****");
            }

            reportView.book.setSelStartRow(row);
            reportView.book.setSelEndRow(row);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
    }

    /**
     * Left mirrors up with columns: nothing happens at column 0, and a vertical block moves its
     * whole column of markers after the target column is checked over its rows.
     */
    @Override
    public void onLeft() {
      if (currentCell.offset == 0) {
        return; //无法左移
      }
      int targetCol = currentCell.offset - 1;
      int prevCol = currentCell.offset;
      int length = currentCell.countSamples();

      if (currentCell.flag) {
        if (reportView.isBlank(currentCell.shift, currentCell.shift + length - 1,
                               targetCol, currentCell.flag, -1, -1) == true) {
          currentCell.offset = targetCol;

          try {
            for (int i = currentCell.shift; i < currentCell.shift + length; i++) {
              reportView.book.setEntry(i, prevCol, "");
              reportView.book.setEntry(i, targetCol, "****");
            }

            reportView.book.setSelStartCol(targetCol);
            reportView.book.setSelEndCol(targetCol);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
      else {
        // Horizontally only the cell before the block is needed: with offset 4 and 3 samples,
        // columns 4 to 6, column 3 is checked, column 6 blanked and column 3 marked.
        if (reportView.isBlank(currentCell.shift, targetCol) == 0) {
          currentCell.offset = targetCol;
          try {
            reportView.book.setEntry(currentCell.shift, prevCol + length - 1, "");
            reportView.book.setEntry(currentCell.shift, targetCol, "****");

            reportView.book.setSelStartCol(targetCol);
            reportView.book.setSelEndCol(targetCol + length - 1);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
    }

    /**
     * The right limit is offset for vertical blocks and offset + length - 1 for horizontal ones,
     * compared with getMaxCol.
     */
    @Override
    public void onRight() {
      int length = currentCell.countSamples();
      if (currentCell.flag) {
        if (currentCell.offset == reportView.book.getMaxCol()) {
          return;
        }
      }
      else {
        if (currentCell.offset + length - 1 == reportView.book.getMaxCol()) {
          return;
        }
      }

      int col = currentCell.offset + 1;
      int prevCol = currentCell.offset;
      if (currentCell.flag) {
        if (reportView.isBlank(currentCell.shift, currentCell.shift + length - 1, col,
                               currentCell.flag, -1, -1) == true) {
          currentCell.offset = col;

          try {
            for (int i = currentCell.shift; i < currentCell.shift + length; i++) {
              reportView.book.setEntry(i, prevCol, "");
              reportView.book.setEntry(i, col, "****");
            }

            reportView.book.setSelStartCol(col);
            reportView.book.setSelEndCol(col);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
      else {
        // Horizontally the cell after the block is checked: with offset 4 and 3 samples that is
        // column 7, then column 4 is blanked and column 7 marked, giving columns 5 to 7.
        if (reportView.isBlank(currentCell.shift, col + length - 1) == 0) {
          currentCell.offset = col;

          try {
            reportView.book.setEntry(currentCell.shift, prevCol, "");
            reportView.book.setEntry(currentCell.shift, col + length - 1, "****");

            reportView.book.setSelStartCol(col);
            reportView.book.setSelEndCol(col + length - 1);
            reportView.book.showActiveCell();
          }
          catch (F1Exception ex) {}
        }
      }
    }
  }

  //设置时间描述标题
  class AlignMenu
      extends JPopupMenu
      implements ActionListener {
    /**
     * Row 0 serves the first item and row 1 the second; columns 0 and 2 give the icon and text for
     * vertical blocks, 1 and 3 those for horizontal ones, and column 4 equals the action command
     * set on each item.
     */
    private String labels[][] = { {
        "atLeft.gif", "atUp.gif", RM.gs("在左侧"),
        RM.gs("在上侧"), "constrain1"}, {
        "atRight.gif", "atDown.gif",
        RM.gs("在右侧"), RM.gs("在下侧"), "constrain2"
    }
    };

    JMenuItem firstItem;
    JMenuItem secondItem;

    boolean vertical = false;

    public AlignMenu() {
      firstItem = new JMenuItem();
      firstItem.setText(labels[0][2]);
      firstItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][0]));
      firstItem.setActionCommand("constrain1");
      firstItem.addActionListener(this);

      secondItem = new JMenuItem();
      secondItem.setText(labels[1][2]);
      secondItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][0]));
      secondItem.setActionCommand("constrain2");
      secondItem.addActionListener(this);

      this.add(firstItem);
      this.add(secondItem);
    }

    public void setVertical(boolean flag) {
      this.vertical = flag;
      if (flag) {
        firstItem.setText(labels[0][2]);
        firstItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][0]));
        secondItem.setText(labels[1][2]);
        secondItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][0]));
      }
      else {
        firstItem.setText(labels[0][3]);
        firstItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][1]));
        secondItem.setText(labels[1][3]);
        secondItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][1]));
      }
    }

    /**
     * Writes one time label per sample next to the block: constrain1 uses the column to the left
     * or the row above, constrain2 the column to the right or the row below. Nothing is written at
     * a sheet edge, and an error dialog stops the write when a target cell is not blank.
     */
    public void actionPerformed(ActionEvent e) {
      String val = e.getActionCommand();
      if (val.equals("constrain1")) {
        int length = currentCell.countSamples();
        String timeText = "";
        if (reportView.reportItem.number == 0) {
          timeText = RM.gs("时");
        }
        else if (reportView.reportItem.number == 1) {
          timeText = RM.gs("日");
        }
        else if (reportView.reportItem.number == 2) {
          timeText = RM.gs("月");
        }

        // One value per sample, in block order; for report number 0 it is split into hours and
        // minutes below, otherwise written as is with the day or month text.
        int[] indexes = currentCell.getSampleIndexes();
        if (vertical) { //左侧
          if (currentCell.offset == 0) {
            return;
          }
          // Every target cell is checked before any label is written, so a clash leaves none of
          // them written.
          for (int i = 0; i < length; i++) {
            if (reportView.isBlank(currentCell.shift + i, currentCell.offset - 1) !=
                0) {
              JOptionPane.showMessageDialog(
                  reportView.frameWindow,
                  RM.gs("左侧列中有动态数据，不能占用。"),
                  JRDBSet.getSystemName(),
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          //符合显示要求
          for (int i = 0; i < length; i++) {
            try {
              if (reportView.reportItem.number == 0) {
                String minText = "";
                // For report number 0 the value is read as minutes: 90 with a 30-minute step gives
                // "1" with the hour text then "30" with the minute text; with a step of 60 or more
                // only the hour part, 90 / 60 = 1, is written.
                if (currentCell.step < 60) {
                  minText = indexes[i] % 60 +
                      RM.gs("分钟");
                }
                reportView.book.setEntry(currentCell.shift + i, currentCell.offset - 1,
                                         "'" + indexes[i] / 60 + timeText +
                                         minText);
              }
              else {
                reportView.book.setEntry(currentCell.shift + i, currentCell.offset - 1,
                                         "'" + indexes[i] + timeText);
              }
            }
            catch (F1Exception ex) {}
          }
          reportView.isModified = true;
          reportView.designBar.setModified(reportView.isModified);
        }
        else { //上侧
          if (currentCell.shift == 0) {
            return;
          }
          // Above a horizontal block, row shift - 1 must be blank over columns offset to offset +
          // length - 1.
          for (int i = 0; i < length; i++) {
            if (reportView.isBlank(currentCell.shift - 1, currentCell.offset + i) !=
                0) {
              JOptionPane.showMessageDialog(
                  reportView.frameWindow,
                  RM.gs("上侧行中有动态数据，不能占用。"),
                  JRDBSet.getSystemName(),
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          //符合显示位置
          for (int i = 0; i < length; i++) {
            try {
              if (reportView.reportItem.number == 0) {
                String minText = "";
                if (currentCell.step < 60) {
                  minText = indexes[i] % 60 +
                      RM.gs("分钟");
                }
                reportView.book.setEntry(currentCell.shift - 1, currentCell.offset + i,
                                         "'" + indexes[i] / 60 + timeText +
                                         minText);
              }
              else {
                reportView.book.setEntry(currentCell.shift - 1, currentCell.offset + i,
                                         "'" + indexes[i] + timeText);
              }
            }
            catch (F1Exception ex) {}
          }
          reportView.isModified = true;
          reportView.designBar.setModified(reportView.isModified);
        }
      }
      else if (val.equals("constrain2")) {
        int length = currentCell.countSamples();
        String timeText = "";
        if (reportView.reportItem.number == 0) {
          timeText = RM.gs("时");
        }
        else if (reportView.reportItem.number == 1) {
          timeText = RM.gs("日");
        }
        else if (reportView.reportItem.number == 2) {
          timeText = RM.gs("月");
        }

        int[] indexes = currentCell.getSampleIndexes();
        if (vertical) { //右侧
          // The right edge is getMaxCol; labels never grow the sheet.
          if (currentCell.offset == reportView.book.getMaxCol()) {
            return;
          }
          for (int i = 0; i < length; i++) {
            if (reportView.isBlank(currentCell.shift + i, currentCell.offset + 1) !=
                0) {
              JOptionPane.showMessageDialog(
                  reportView.frameWindow,
                  RM.gs("右侧列中有动态数据，不能占用。"),
                  JRDBSet.getSystemName(),
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          //符合显示位置
          for (int i = 0; i < length; i++) {
            try {
              if (reportView.reportItem.number == 0) {
                String minText = "";
                if (currentCell.step < 60) {
                  minText = indexes[i] % 60 +
                      RM.gs("分钟");
                }
                reportView.book.setEntry(currentCell.shift + i, currentCell.offset + 1,
                                         "'" + indexes[i] / 60 + timeText +
                                         minText);
              }
              else {
                reportView.book.setEntry(currentCell.shift + i, currentCell.offset + 1,
                                         "'" + indexes[i] + timeText);
              }
            }
            catch (F1Exception ex) {}
          }
          reportView.isModified = true;
          reportView.designBar.setModified(reportView.isModified);
        }
        else { //下侧
          // Below means row shift + 1, the row after a horizontal block's only row.
          if (currentCell.shift == reportView.book.getMaxRow()) {
            return;
          }
          for (int i = 0; i < length; i++) {
            if (reportView.isBlank(currentCell.shift + 1, currentCell.offset + i) !=
                0) {
              JOptionPane.showMessageDialog(
                  reportView.frameWindow,
                  RM.gs("下侧行中有动态数据，不能占用。"),
                  JRDBSet.getSystemName(),
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          //符合显示位置
          for (int i = 0; i < length; i++) {
            try {
              if (reportView.reportItem.number == 0) {
                String minText = "";
                if (currentCell.step < 60) {
                  minText = indexes[i] % 60 +
                      RM.gs("分钟");
                }
                reportView.book.setEntry(currentCell.shift + 1, currentCell.offset + i,
                                         "'" + indexes[i] / 60 + timeText +
                                         minText);
              }
              else {
                reportView.book.setEntry(currentCell.shift + 1, currentCell.offset + i,
                                         "'" + indexes[i] + timeText);
              }
            }
            catch (F1Exception ex) {}
          }
          reportView.isModified = true;
          reportView.designBar.setModified(reportView.isModified);
        }
      }
    }
  }

  //设置测点描述
  class DescribeMenu
      extends JPopupMenu
      implements ActionListener {
    /**
     * Same layout as AlignMenu's table, but the first item puts the name above a vertical block or
     * left of a horizontal one, the second below or to the right.
     */
    private String labels[][] = { {
        "atUp.gif", "atLeft.gif", RM.gs("在上侧"),
        RM.gs("在左侧"), "describ1"}, {
        "atDown.gif",
        "atRight.gif", RM.gs("在下侧"), RM.gs("在右侧"), "describ2"
    }
    };

    JMenuItem upItem;
    JMenuItem downItem;

    boolean vertical = false;

    public DescribeMenu() {
      upItem = new JMenuItem();
      upItem.setText(labels[0][2]);
      upItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][0]));
      upItem.setActionCommand("describ1");
      upItem.addActionListener(this);

      downItem = new JMenuItem();
      downItem.setText(labels[1][2]);
      downItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][0]));
      downItem.setActionCommand("describ2");
      downItem.addActionListener(this);

      this.add(upItem);
      this.add(downItem);
    }

    public void setVertical(boolean flag) {
      this.vertical = flag;
      if (flag) {
        upItem.setText(labels[0][2]);
        upItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][0]));
        downItem.setText(labels[1][2]);
        downItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][0]));
      }
      else {
        upItem.setText(labels[0][3]);
        upItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[0][1]));
        downItem.setText(labels[1][3]);
        downItem.setIcon(ReportManager.reportIconFactory.getIcon(labels[1][1]));
      }
    }

    /**
     * Writes pointName into one cell just outside the block: describ1 before its first sample,
     * describ2 after its last. A block at the sheet edge is left unchanged, and a non-blank target
     * cell brings up an error dialog.
     */
    public void actionPerformed(ActionEvent e) {
      String val = e.getActionCommand();
      if (val.equals("describ1")) {
        if (vertical) { //纵向
          // Above a vertical block is row shift - 1 in its column; a block at row 0 has no room.
          if (currentCell.shift == 0) {
            return;
          }
          if (reportView.isBlank(currentCell.shift - 1, currentCell.offset) == 0) {
            try {
              reportView.book.setEntry(currentCell.shift - 1, currentCell.offset,
                                       pointName);
            }
            catch (F1Exception ex) {}
            reportView.isModified = true;
            reportView.designBar.setModified(reportView.isModified);
          }
          else {
            JOptionPane.showMessageDialog(
                reportView.frameWindow,
                RM.gs("上侧为动态数据，不能占用。"),
                JRDBSet.getSystemName(),
                JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        else { //横向
          if (currentCell.offset == 0) {
            return;
          }
          if (reportView.isBlank(currentCell.shift, currentCell.offset - 1) == 0) {
            try {
              reportView.book.setEntry(currentCell.shift, currentCell.offset - 1,
                                       pointName);
            }
            catch (F1Exception ex) {}
            reportView.isModified = true;
            reportView.designBar.setModified(reportView.isModified);
          }
          else {
            JOptionPane.showMessageDialog(
                reportView.frameWindow,
                RM.gs("左侧为动态数据，不能占用。"),
                JRDBSet.getSystemName(),
                JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }
      else if (val.equals("describ2")) {
        if (vertical) { //纵向
          // After the last sample is row shift + countSamples(): with shift 3 and 4 samples the
          // name goes to row 7, unless row 6 is already the last row.
          if (currentCell.shift + currentCell.countSamples() - 1 ==
              reportView.book.getMaxRow()) {
            return;
          }
          if (reportView.isBlank(currentCell.shift + currentCell.countSamples(),
                                 currentCell.offset) == 0) {
            try {
              reportView.book.setEntry(currentCell.shift + currentCell.countSamples(),
                                       currentCell.offset, pointName);
            }
            catch (F1Exception ex) {}
            reportView.isModified = true;
            reportView.designBar.setModified(reportView.isModified);
          }
          else {
            JOptionPane.showMessageDialog(
                reportView.frameWindow,
                RM.gs("下侧为动态数据，不能占用。"),
                JRDBSet.getSystemName(),
                JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
        else { //横向
          // Horizontally the name goes to column offset + countSamples(), one past the last sample
          // column.
          if (currentCell.offset + currentCell.countSamples() - 1 ==
              reportView.book.getMaxCol()) {
            return;
          }
          if (reportView.isBlank(currentCell.shift,
                                 currentCell.offset + currentCell.countSamples()) ==
              0) {
            try {
              reportView.book.setEntry(currentCell.shift,
                                       currentCell.offset + currentCell.countSamples(),
                                       pointName);
            }
            catch (F1Exception ex) {}
            reportView.isModified = true;
            reportView.designBar.setModified(reportView.isModified);
          }
          else {
            JOptionPane.showMessageDialog(
                reportView.frameWindow,
                RM.gs("右侧为动态数据，不能占用。"),
                JRDBSet.getSystemName(),
                JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }
    }
  }
}
