/*
 * Builds a modal, three-tab dialog that edits a clone of a LogQueryConfig: a property sheet, a
 * two-list field chooser with ordering buttons, and a unit filter tree. The constructor splits
 * Alarm.LOG_FIELDS into available and selected fields, lays out the tabs and then shows itself, so
 * it returns only after the dialog is closed. The settings tab writes into the clone at once
 * through getValue and setValue. Field and unit choices stay in their panels until OK copies them
 * into the clone and sets confirmed. Callers check confirmed and then read getConfig.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.toolkits.utils.FlowLayout2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * 告警日志查询配置对话框
 */
public class LogQueryDialog extends JDialog implements ActionListener {
  /**
   * Assigned by UnitSelectPanel's constructor and read by the OK branch, so it is set only once
   * groupPanel has been built.
   */
  private FilterPanel unitTree;
  JButton okButton = new JButton(RM.gs("确定"));
  JButton cancelButton = new JButton(RM.gs("取消"));
  //对话框使用的对象属性
  LogQueryConfig config = null;
  public JideTabbedPane tabPane = new JideTabbedPane();
  LogSettingsPanel settingsPanel = null;
  FieldSelectPanel fieldPanel = null;
  UnitSelectPanel groupPanel = null;
  /**
   * Only the OK branch sets this to true; cancel or closing the window leaves it false.
   */
  public boolean confirmed = false;
  /**
   * 以指定的配置初始化用户界面
   * @param fold LogQueryConfig
   */
  public LogQueryDialog(JFrame ofr,LogQueryConfig fold) {
    // The true flag makes the dialog modal, so the setVisible(true) at the end of this constructor
    // blocks until a button or the window close disposes it.
    super(ofr,RM.gs("日志查询配置"), true);
    //创建对象属性的副本，以便在用户点击取消时不影响系统配置
    this.config = (LogQueryConfig) fold.clone();
    //设置/显示配置选项值
    settingsPanel = new LogSettingsPanel(this);
    fieldPanel = new FieldSelectPanel();
    // UnitSelectPanel reads config.selectedUnits and assigns unitTree, so it must be built after
    // the clone exists.
    groupPanel = new UnitSelectPanel();
    // The field lists come from fold, not from the clone; a null fields array means nothing is
    // chosen yet, so every LOG_FIELDS entry goes to the available list.
    if (fold.fields != null) {
      // The array holds only the unselected entries: with 10 rows in LOG_FIELDS and 3 selected
      // codes it has 7 slots, filled in LOG_FIELDS order through count.
      AlarmLogField[] aFields = new AlarmLogField[Alarm.LOG_FIELDS.length - fold.fields.length];
      int count = 0;
      for (int i = 0; i < Alarm.LOG_FIELDS.length; i++) {
        boolean found = false;
        for (int j = 0; j < fold.fields.length; j++) {
          // Each LOG_FIELDS row is read as an Integer code at index 0, a String label at 1 and an
          // Integer level at 2; a row counts as selected when any selected field carries its code.
          if (fold.fields[j].fieldCode == ( (Integer) Alarm.LOG_FIELDS[i][0]).intValue()) {
            found = true;
            break;
          }
        }
        //未选中的字段放入可选列表
        if (!found) {
          aFields[count] = new AlarmLogField();
          aFields[count].fieldCode = ( (Integer) Alarm.LOG_FIELDS[i][0]).intValue();
          aFields[count].fieldLabel = (String) Alarm.LOG_FIELDS[i][1];
          aFields[count].level = ( (Integer) Alarm.LOG_FIELDS[i][2]).intValue();
          count++;
        }
      }
      fieldPanel.setFields(aFields);
      // The table rows are copies of the AlarmLogField objects held in fold.fields, so label edits
      // in the table do not reach those objects.
      AlarmLogField[] sFields = new AlarmLogField[fold.fields.length];
      for (int i = 0; i < sFields.length; i++) {
        sFields[i] = new AlarmLogField();
        sFields[i].fieldCode = fold.fields[i].fieldCode;
        sFields[i].fieldLabel = fold.fields[i].fieldLabel;
        sFields[i].level = fold.fields[i].level;
      }
      // The selected fields keep fold's order, and that order becomes the table's row order.
      fieldPanel.setSelectedFields(sFields);
    }
    else {
      AlarmLogField[] aFields = new AlarmLogField[Alarm.LOG_FIELDS.length];
      for (int i = 0; i < aFields.length; i++) {
        aFields[i] = new AlarmLogField();
        aFields[i].fieldCode = ( (Integer) Alarm.LOG_FIELDS[i][0]).intValue();
        aFields[i].fieldLabel = (String) Alarm.LOG_FIELDS[i][1];
        aFields[i].level = ( (Integer) Alarm.LOG_FIELDS[i][2]).intValue();
      }
      fieldPanel.setFields(aFields);
      // With null, setSelectedFields only clears its list, so the table starts empty.
      fieldPanel.setSelectedFields(null);
    }
    JPanel cPane = (JPanel) getContentPane();
    cPane.setLayout(new BorderLayout());
    tabPane.addTab(RM.gs("查询方案"), settingsPanel);
    tabPane.addTab(RM.gs("查询字段"), fieldPanel);
    tabPane.addTab(RM.gs("查询分类"), groupPanel);
    tabPane.setTabShape(8);
    cPane.add(tabPane, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    okButton.addActionListener(this);
    buttonPanel.add(okButton);
    cancelButton.addActionListener(this);
    buttonPanel.add(cancelButton);
    cPane.add(buttonPanel, BorderLayout.SOUTH);
    // pack lays out the components first; setBounds below then replaces the packed size with a
    // fixed 350 by 400.
    pack();
    //设置窗口参数
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension sSize = tk.getScreenSize();
    int width = 350;
    int height = 400;
    // Centres the dialog: on a 1920 by 1080 screen it lands at x = (1920 - 350) / 2 = 785 and y =
    // (1080 - 400) / 2 = 340.
    setBounds( (sSize.width - width) / 2, (sSize.height - height) / 2, width, height);
    // Blocks here while the modal dialog is open, so the code after the constructor call runs only
    // once the dialog is disposed.
    setVisible(true);
  }

  /**
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == okButton) {
      // The tree's current selection replaces the clone's selectedUnits completely, so units
      // cleared in the tree are dropped from the config.
      ArrayList list = unitTree.getSelectedValues();
      config.selectedUnits.clear();
      for (int i = 0; i < list.size(); i++) {
        config.selectedUnits.add(list.get(i));
      }
      config.fields = null;
      // The array follows the table's row order, which the up and down buttons control; with no
      // rows it becomes an empty array, not null. Its elements are the same objects whose labels
      // the table edits, so renamed labels carry into the config.
      config.fields = new AlarmLogField[fieldPanel.selectedFields.size()];
      for (int i = 0; i < fieldPanel.selectedFields.size(); i++) {
        config.fields[i] = (AlarmLogField) fieldPanel.selectedFields.get(i);
      }
      confirmed = true;
      dispose();
      setVisible(false);
    }
    else if (source == cancelButton) {
      // Cancel leaves confirmed false, but the clone still holds any edits made on the settings
      // tab.
      dispose();
      setVisible(false);
    }
  }

  /**
   * Returns the clone, not the object the caller passed in; it reflects settings-tab edits
   * whichever button closed the dialog, but field and unit choices only after OK.
   */
  public LogQueryConfig getConfig() {
    return config;
  }
  /**
   * 测试
   * @param args String[]
   */
  public static void main(String[] args) {
    Lm.verifyLicense("Example User", "ExampleProduct",
                     "YOUR_LICENSE_KEY");

    try {
      // If the system look and feel cannot be set, the test exits at once.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) {
      System.exit(0);
    }

    JFrame testFrame = new JFrame();
    testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    testFrame.pack();
    testFrame.setBounds(0, 0, 1024, 768);
    testFrame.setVisible(true);
    //创建配置对象
    LogQueryConfig fConfig = new LogQueryConfig();
    // The constructor shows the dialog itself, so the test needs no further call.
    new LogQueryDialog(testFrame, fConfig);
  }

  /**
   * 字段选择面板
   */
  class FieldSelectPanel
      extends JPanel implements ActionListener, MouseListener {
    /**
     * Holds the fields not yet chosen; AlarmLogField objects move between this model and
     * selectedFields and are never copied.
     */
    DefaultListModel availableModel = new DefaultListModel(); //可用字段
    /**
     * Row source for FieldTableModel and, on OK, for config.fields; its order is the output order.
     */
    ArrayList selectedFields = new ArrayList(); //已选字段
    JList availableList = new JList(availableModel);
    JTable fieldTable = new JTable();
    JScrollPane listScroll = new JScrollPane(availableList);
    JScrollPane tableScroll = null;
    JPanel buttonPanel = new JPanel();
    JButton removeAllButton = new JButton();
    JButton removeButton = new JButton();
    JButton addAllButton = new JButton();
    JButton addButton = new JButton();
    JButton upButton = new JButton();
    JButton downButton = new JButton();
    FlowLayout2 flowLayout = new FlowLayout2();
    /**
     * 初始化字段选择面板
     */
    public FieldSelectPanel() {
      removeAllButton.setText(" <<");
      removeButton.setText(" < ");
      addAllButton.setText(" >>");
      addButton.setText(" > ");
      upButton.setText(" ↑");
      downButton.setText(" ↓");
      buttonPanel.setSize(60, 1);
      buttonPanel.add(addButton);
      buttonPanel.add(addAllButton);
      buttonPanel.add(removeButton);
      buttonPanel.add(removeAllButton);
      buttonPanel.add(upButton);
      buttonPanel.add(downButton);
      //创建表格
      fieldTable = new JTable();
      fieldTable.getTableHeader().setReorderingAllowed(false);
      fieldTable.setRowSelectionAllowed(true);
      fieldTable.setColumnSelectionAllowed(false);
      fieldTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      // A zero preferred size hides the header, leaving only the label rows.
      fieldTable.getTableHeader().setPreferredSize(new Dimension(0, 0));
      //设置表格模型
      fieldTable.setModel(new FieldTableModel());
      //事件监听，当选择每一行时，动态调整按钮状态
      fieldTable.addMouseListener(new MouseAdapter() {
        // Mouse clicks change the table selection without going through actionPerformed, so button
        // states are recomputed here from the row under the pointer; with three rows, releasing on
        // row 2 enables up and disables down.
        public void mouseReleased(MouseEvent e) {
          Point p = new Point(e.getX(), e.getY());
          int rc = fieldTable.rowAtPoint(p);
          if (rc == -1 || rc == 0) { //未选择任何行，或者顶部一行
            upButton.setEnabled(false);
          }
          else {
            upButton.setEnabled(true);
          }
          if (rc == -1 || rc == selectedFields.size() - 1) { //未选择任何行，或者底部一行
            downButton.setEnabled(false);
          }
          else {
            downButton.setEnabled(true);
          }
          removeButton.setEnabled(rc != -1);
          removeAllButton.setEnabled(selectedFields.size() > 0);
        }
      });
      //整体布局
      this.setLayout(flowLayout);
      this.add(listScroll, "LEFT");
      this.add(buttonPanel, "CENTER");
      tableScroll = new JScrollPane(fieldTable);
      this.add(tableScroll, "RIGHT");
      //侦听按钮事件
      addButton.addActionListener(this);
      addAllButton.addActionListener(this);
      removeButton.addActionListener(this);
      removeAllButton.addActionListener(this);
      upButton.addActionListener(this);
      downButton.addActionListener(this);
      //侦听列表事件
      availableList.addMouseListener(this);
      addButton.setFocusable(false);
      addAllButton.setFocusable(false);
      removeButton.setFocusable(false);
      removeAllButton.setFocusable(false);
      // The empty table has no selection at first, so remove, remove-all, up and down start
      // disabled; setSelectedFields does not re-enable them.
      removeButton.setEnabled(false);
      removeAllButton.setEnabled(false);
      upButton.setEnabled(false);
      downButton.setEnabled(false);
      removeAllButton.setEnabled(selectedFields.size() > 0);
      availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // An editor still open would write its text through setValueAt after the rows move; stopping
      // it first commits the text to the row it was typed in.
      if (fieldTable.isEditing()) {
        fieldTable.getCellEditor().stopCellEditing();
      }

      //添加
      if (source == addButton) {
        // Add appends the chosen field at the end of the table and keeps the list selection at the
        // same index, clamped: taking index 4 from five entries leaves four and selects index 3.
        int row = availableList.getSelectedIndex();
        if (row == -1) return;
        selectedFields.add(availableList.getSelectedValue());
        availableModel.remove(row);
        availableList.setSelectedIndex(Math.max(0,
            Math.min(row, availableModel.size() - 1)));
        ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
        //选中最后一行
        fieldTable.setRowSelectionInterval(selectedFields.size() - 1,
                                           selectedFields.size() - 1);
        // Highlights the whole row; the row selection above has to follow fireTableDataChanged so
        // the new last row lies within the table's row count.
        fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
      }
      //全部添加
      else if (source == addAllButton) {
        // Takes entries from the head each time, so the list order is kept at the end of the
        // table.
        while (availableModel.size() != 0) {
          selectedFields.add(availableModel.get(0));
          availableModel.remove(0);
        }
        ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
        //选中最后一行
        fieldTable.setRowSelectionInterval(selectedFields.size() - 1,
                                           selectedFields.size() - 1);
        fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
      }
      //删除
      else if (source == removeButton) {
        // Remove puts the field at the end of the available list rather than at its earlier
        // position, and selects it there.
        int row = fieldTable.getSelectedRow();
        if (row == -1) return;

        //填加到可选项
        availableModel.addElement(selectedFields.get(row));
        //删除已选项
        selectedFields.remove(row);
        ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
        // The table selection stays at the same index, clamped to the new last row: removing row 3
        // of four selects row 2; with no rows left nothing is selected.
        if (selectedFields.size() > 0) {
          row = Math.max(0, Math.min(row, selectedFields.size() - 1));
          fieldTable.setRowSelectionInterval(row, row);
          fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
        }
        availableList.setSelectedIndex(availableModel.size() - 1);
      }
      //全部删除
      else if (source == removeAllButton) {
        // Each field returns to the end of the available list in table order.
        while (selectedFields.size() != 0) {
          availableModel.addElement(selectedFields.get(0));
          selectedFields.remove(0);
        }

        ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
        availableList.setSelectedIndex(availableModel.size() - 1);
      }
      //向上
      else if (source == upButton) {
        int row = fieldTable.getSelectedRow();
        // Up swaps the row with the one above and moves the selection with it: with row 2
        // selected, rows 1 and 2 swap and row 1 becomes selected; row 0 has nothing above and is
        // left alone.
        if (row != -1 && row != 0) {
          Object oa = selectedFields.get(row); //下面的对象
          Object ob = selectedFields.get(row - 1); //上面的对象
          //交换
          selectedFields.set(row, ob);
          selectedFields.set(row - 1, oa);
          ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
          fieldTable.setRowSelectionInterval(row - 1, row - 1);
          fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
        }
      }
      //向下
      else if (source == downButton) {
        int row = fieldTable.getSelectedRow();
        // Down mirrors up; the last row has nothing below and is left alone.
        if (row != -1 && row != selectedFields.size() - 1) {
          Object oa = selectedFields.get(row); //上面的对象
          Object ob = selectedFields.get(row + 1); //下面的对象
          //交换
          selectedFields.set(row, ob);
          selectedFields.set(row + 1, oa);

          ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
          fieldTable.setRowSelectionInterval(row + 1, row + 1);
          fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
        }
      }

      //更新按钮状态
      addButton.setEnabled(availableModel.size() != 0);
      addAllButton.setEnabled(availableModel.size() != 0);
      removeButton.setEnabled(selectedFields.size() != 0);
      int row = fieldTable.getSelectedRow();
      // A single row is both the top and the bottom row, so up and down are both disabled.
      if (row == -1 || row == 0) { //未选择任何行，或者顶部一行
        upButton.setEnabled(false);
      }
      else {
        upButton.setEnabled(true);
      }
      if (row == -1 || row == selectedFields.size() - 1) { //未选择任何行，或者底部一行
        downButton.setEnabled(false);
      }
      else {
        downButton.setEnabled(true);
      }
      // The selection-based value set here is the one removeButton ends up with.
      removeButton.setEnabled(row != -1);
      removeAllButton.setEnabled(selectedFields.size() > 0);
      //调整可选项列表的显示项，确保选中项是可见的
      availableList.ensureIndexIsVisible(availableList.getSelectedIndex());
    }
    /**
     * 设置可选字段列表
     * @param flds AlarmLogField[]
     */
    public void setFields(AlarmLogField[] flds) {
      // Replaces the available list entirely and then selects its first entry.
      availableModel.clear();
      for (int i = 0; i < flds.length; i++) {
        availableModel.addElement(flds[i]);
      }

      availableList.setSelectedIndex(0);
    }
    /**
     * 设置已选字段列表
     * @param flds AlarmLogField[]
     */
    public void setSelectedFields(AlarmLogField[] flds) {
      // Stores the given objects as they are, so later label edits change those objects; on null
      // the list is only cleared and the table is not notified.
      selectedFields.clear();

      if (flds != null) {
        for (int i = 0; i < flds.length; i++) {
          selectedFields.add(flds[i]);
        }

        ((AbstractTableModel) fieldTable.getModel()).fireTableDataChanged();
        fieldTable.setColumnSelectionInterval(0, fieldTable.getColumnCount() - 1);
      }
    }

    //MouseListener接口方法
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
      // Only a double click on the available list acts; doClick sends it through actionPerformed
      // as if the add button were pressed, so the move and button updates run in one place.
      if (e.getClickCount() != 2) return;

      if (e.getSource() == availableList) {
        addButton.doClick();
      }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    //表格模型
    class FieldTableModel extends AbstractTableModel {
      public FieldTableModel() {
      }

      public String getColumnName(int column) {
        return RM.gs("字段");
      }

      /**
       * Each row shows the fieldLabel of the AlarmLogField at the same index in selectedFields.
       */
      public Object getValueAt(int rowIndex, int columnIndex) {
        AlarmLogField data = (AlarmLogField) selectedFields.get(rowIndex);
        return data.fieldLabel;
      }

      public Class getColumnClass(int columnIndex) {
        return String.class;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
      }

      /**
       * An edit writes the label into the shared AlarmLogField, which OK later places in
       * config.fields; the cast relies on the String column class given by getColumnClass.
       */
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        AlarmLogField data = (AlarmLogField) selectedFields.get(rowIndex);
        data.fieldLabel = (String) aValue;
      }

      public int getColumnCount() {
        return 1;
      }

      public int getRowCount() {
        return selectedFields.size();
      }
    }
  }

  /**
   * 单元选择面板
   */
  class UnitSelectPanel extends JPanel {
    /**
     * Assigns the outer unitTree, which OK depends on, and seeds the tree from the clone's
     * selectedUnits.
     */
    public UnitSelectPanel() {
      unitTree = new FilterPanel(FilterPanel.MODE_UNIT,
                                              RM.gs("所属单元"));
      unitTree.setSelectedValues(config.selectedUnits);

      this.setLayout(new BorderLayout());
      this.add(new JLabel(RM.gs("选择单元：")), BorderLayout.NORTH);
      this.add(unitTree, BorderLayout.CENTER);
    }
  }
  /**
   * 日志查询设置面板
   */
  class LogSettingsPanel extends ZPropertyPanel {
    String logTitle = RM.gs("日志查询设置");
    String headerLabel = RM.gs("表头");
    String headerTextLabel = RM.gs("表头文字");
    String mutableSchemeLabel = RM.gs("可变方案");
    String runtimeResetLabel = RM.gs(
        "运行态下是否可重新设置查询过滤条件（完整模式/精简模式）");
    String headerFontLabel = RM.gs("表头字体");
    String resultHeaderFontLabel = RM.gs("查询结果的表头字体");
    String tableFontLabel = RM.gs("表格字体");
    String resultTableFontLabel = RM.gs("查询结果的表格字体");
    String tableBackgroundLabel = RM.gs("表格背景色");
    String backgroundColorLabel = RM.gs("指定背景颜色");
    String headerTextColorLabel = RM.gs("表头文字色");
    String headerTextColorSpecLabel = RM.gs(
        "指定表头的文字颜色");
    String tableTextColorLabel = RM.gs("表格文字色");
    String tableTextColorSpecLabel = RM.gs(
        "指定表格的文字颜色");
    String tableLineColorLabel = RM.gs("表格线颜色");
    String tableLineColorSpecLabel = RM.gs("指定表格线的颜色");
    String otherSystemQueryLabel = RM.gs("查询其他系统");
    String otherSystemOpLogLabel =
        RM.gs("查询其他系统的操作日志");
    String externalIp1Label = RM.gs("外部系统IP1");
    String externalServerIp1Label =
        RM.gs("外部系统的服务器IP地址1");
    String externalIp2Label = RM.gs("外部系统IP2");
    String externalServerIp2Label =
        RM.gs("外部系统的服务器IP地址2");

    /**
     * Each addProperty call registers one row under the logTitle category with a name and a
     * description; getValue and setValue find a row again by comparing against the same name
     * fields, so each name added here needs a matching branch there.
     */
    public LogSettingsPanel(JDialog fdlg) {
      super(fdlg);

      setShowToolbar(false); //不显示工具条
      addProperty(logTitle, headerLabel, headerTextLabel,
                  0, 0, null, null);
      addProperty(logTitle, mutableSchemeLabel, runtimeResetLabel,
                  6, 0, null, null);
      addProperty(logTitle, headerFontLabel, resultHeaderFontLabel,
                  11,
                  0, null, null);
      addProperty(logTitle, tableFontLabel, resultTableFontLabel,
                  11,
                  0, null, null);
      addProperty(logTitle, tableBackgroundLabel, backgroundColorLabel,
                  8, 0, null, null);
      addProperty(logTitle, headerTextColorLabel, headerTextColorSpecLabel,
                  8, 0, null, null);
      addProperty(logTitle, tableTextColorLabel, tableTextColorSpecLabel,
                  8, 0, null, null);
      addProperty(logTitle, tableLineColorLabel, tableLineColorSpecLabel,
                  8, 0, null, null);
      addProperty(logTitle, otherSystemQueryLabel, otherSystemOpLogLabel,
                  6, 0, null, null);
      addProperty(logTitle, externalIp1Label, externalServerIp1Label,
                  0, 0, null, null);
      addProperty(logTitle, externalIp2Label, externalServerIp2Label,
                  0, 0, null, null);
      // Called once every property has been added.
      refresh();
    }
    //////////////重载ZPropertyPanel中的数据读取和设置接口方法//////////////
    /**
     * 根据属性所属的类别和名称，提取对应的属性值
     * @param category String：属性所属的类别
     * @param name String：属性名称
     * @return Object：其属性值
     */
    public Object getValue(String category, String name) {
      // Only the name decides the result and the category is ignored; the mapping exists only in
      // this chain, for example the table line colour row reads config.foreground and the second
      // address row reads config.endTime.
      if (name.equals(headerLabel)) {
        return config.title;
      }
      else if (name.equals(mutableSchemeLabel)) {
        // Boolean flags are returned boxed, and setValue expects a Boolean back for the same
        // names.
        return Boolean.valueOf(config.includeAll);
      }
      else if (name.equals(headerFontLabel)) {
        return config.headerFont;
      }
      else if (name.equals(tableFontLabel)) {
        return config.textFont;
      }
      else if (name.equals(tableBackgroundLabel)) {
        return config.background;
      }
      else if (name.equals(headerTextColorLabel)) {
        return config.borderColor;
      }
      else if (name.equals(tableTextColorLabel)) {
        return config.highlightColor;
      }
      else if (name.equals(tableLineColorLabel)) {
        return config.foreground;
      }
      else if (name.equals(otherSystemQueryLabel)) {
        return Boolean.valueOf(config.exportEnabled);
      }
      else if (name.equals(externalIp1Label)) {
        return config.startTime;
      }
      else if (name.equals(externalIp2Label)) {
        return config.endTime;
      }
      else {
        // Any name without a branch yields null.
        return null;
      }
    }

    /**
     * 根据指定的属性类别，提取对应的子属性列表
     * @param category String：属性所属的类别
     * @return ArrayList：其子属性列表
     */
    public ArrayList getZProperties(String category) {
      // No category has sub-properties; every call returns null.
      return null;
    }

    /**
     * 根据属性所属的类别和名称，对属性值进行设置
     * @param category String：属性所属的类别
     * @param name String：属性名称
     * @param value Object：属性可赋的值
     */
    public void setValue(String category, String name, Object value) {
      // A null value resets the field to a default: empty text, includeAll true, a plain 16-point
      // header font or 13-point table font, a white background, black for the other colours,
      // exportEnabled false. Names without a branch are ignored.
      if (name.equals(headerLabel)) {
        if (value == null) {
          config.title = "";
        }
        else {
          config.title = value.toString();
        }
      }
      else if (name.equals(mutableSchemeLabel)) {
        if (value == null) {
          config.includeAll = true;
        }
        else {
          // Non-null values are cast to the field's type, so a value of any other class throws
          // ClassCastException.
          config.includeAll = ( (Boolean) value).booleanValue();
        }
      }
      else if (name.equals(headerFontLabel)) {
        if (value == null) {
          // The font family comes from RM.getFontType.
          config.headerFont = new Font(RM.getFontType("楷体_GB2312"),
                                       Font.PLAIN, 16);
        }
        else {
          config.headerFont = (Font) value;
        }
      }
      else if (name.equals(tableFontLabel)) {
        if (value == null) {
          config.textFont = new Font(RM.getFontType("宋体"),
                                      Font.PLAIN, 13);
        }
        else {
          config.textFont = (Font) value;
        }
      }
      else if (name.equals(tableBackgroundLabel)) {
        if (value == null) {
          config.background = Color.white;
        }
        else {
          config.background = (Color) value;
        }
      }
      else if (name.equals(headerTextColorLabel)) {
        if (value == null) {
          config.borderColor = Color.black;
        }
        else {
          config.borderColor = (Color) value;
        }
      }
      else if (name.equals(tableTextColorLabel)) {
        if (value == null) {
          config.highlightColor = Color.black;
        }
        else {
          config.highlightColor = (Color) value;
        }
      }
      else if (name.equals(tableLineColorLabel)) {
        if (value == null) {
          config.foreground = Color.black;
        }
        else {
          config.foreground = (Color) value;
        }
      }
      else if (name.equals(otherSystemQueryLabel)) {
        if (value == null) {
          config.exportEnabled = false;
        }
        else {
          config.exportEnabled = ( (Boolean) value).booleanValue();
        }
      }
      else if (name.equals(externalIp1Label)) {
        if (value == null) {
          config.startTime = "";
        }
        else {
          config.startTime = value.toString();
        }
      }
      else if (name.equals(externalIp2Label)) {
        if (value == null) {
          config.endTime = "";
        }
        else {
          config.endTime = value.toString();
        }
      }
    }
  }
}
