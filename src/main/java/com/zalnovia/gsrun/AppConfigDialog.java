/*
 * Modal dialog for choosing the applications the runtime shows or monitors, listed in a six-column
 * table backed by a list of AppConfig entries. The list is built from the AppConfig.ini under the
 * home base, keeping only entries whose catalog contains the project type. Settings from the
 * project's own AppConfig.ini are then laid over matching entries by name. Cell edits change the
 * AppConfig objects in memory, and OK rewrites the project file with each entry that is shown or
 * monitored.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.ProjectConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class AppConfigDialog
    extends JDialog
    implements ActionListener {
  JButton okButton = new JButton(RM.gs("确定"));
  JButton closeButton = new JButton(RM.gs("关闭"));
  /**
   * Row i of the table is element i of this list; the list is filled once, in the constructor.
   */
  java.util.ArrayList apps = new ArrayList();
  JTable table = new JTable();
  /**
   * Set only when OK saves the settings, so the owner can tell OK from Close.
   */
  boolean applied = false;

  public AppConfigDialog(JFrame owner) {
    super(owner, RM.gs("运行时应用程序配置"), true);
    // loadAppSettings only updates entries already in apps, so loadApps must run first.
    loadApps();
    loadAppSettings();
    AppTableModel tm = new AppTableModel();

    table.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 13));
    table.setRowHeight(20);
    table.setBackground(Color.WHITE);
    table.getTableHeader().setReorderingAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    table.setModel(tm);

    // When Global.isECS is false, columns 2 and 3 (display name and show flag) are hidden;
    // otherwise all six columns are visible.
    for (int i = 0; i < 6; i++) {
      if (Global.isECS == false) {
        if (i == 2 || i == 3) {
          ColumnVisibilityDialog.setColumnHidden(table, i, true);
        }
        else {
          ColumnVisibilityDialog.setColumnHidden(table, i, false);
        }
      }
      else {
        ColumnVisibilityDialog.setColumnHidden(table, i, false);
      }
    }
    CheckBoxCellRenderer cellRenderer = new CheckBoxCellRenderer();
    cellRenderer.setHorizontalAlignment(CheckBoxCellRenderer.CENTER);

    CheckBoxCellEditor cellEditor = new CheckBoxCellEditor();
    // Column 4 is the monitor flag, so only that column gets the check-box renderer and editor.
    TableColumn setColumn = table.getColumnModel().getColumn(4);
    setColumn.setCellEditor(cellEditor);
    setColumn.setCellRenderer(cellRenderer);

    JPanel plBottom = new JPanel();
    okButton.addActionListener(this);
    plBottom.add(okButton);
    closeButton.addActionListener(this);
    plBottom.add(closeButton);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
    this.getContentPane().add(plBottom, BorderLayout.SOUTH);

    pack();
    JideSwingUtilities.centerWindow(AppConfigDialog.this);
    // Because the dialog is modal, this call blocks until OK or Close disposes it.
    show();
  }

  private void loadApps() {

    // The full application list comes from the home base directory, while per-project settings
    // come from ProjectPath.
    String iniFilePath = SysProperty.getEnv(JRDBSet.HOMEBASE) + "/config/AppConfig.ini";
    String projectType = ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName);
    ConfigFile inifile = new ConfigFile(iniFilePath);
    // Sections are App1 through AppN, where N is GLOBAL/Total; a missing Total gives 0 and an
    // empty list.
    int n = inifile.getValueInt("GLOBAL", "Total", 0);
    for (int i = 1; i <= n; i++) {
      String catalog = inifile.getValueString("App" + i, "Catalog", "");
      // This is a substring test: with project type B, a catalog "A,B" is kept and a catalog "A"
      // is skipped.
      if (catalog.indexOf(projectType) == -1) {
        continue;
      }

      AppConfig appconfig = new AppConfig();
      appconfig.catalog = catalog;
      appconfig.type = inifile.getValueString("App" + i, "Type", "");
      // In a non-Chinese locale the name comes from Name_en. saveApps writes that value under
      // Name, so loadAppSettings matches on the same text the next time it runs.
      appconfig.name = inifile.getValueString("App" + i,
          RM.isChinese() ? "Name" : "Name_en", "");
      appconfig.path = inifile.getValueString("App" + i, "Path", "");
      // The description defaults to the name until a matching project section overrides it.
      appconfig.descption = appconfig.name;
      apps.add(appconfig);
    }
  }

  private void loadAppSettings() {
    String iniFilePath = JRDBSet.getInstance().ProjectPath + "/config/AppConfig.ini";
    ConfigFile inifile = new ConfigFile(iniFilePath);
    int n = inifile.getValueInt("GLOBAL", "Total", 0);
    for (int i = 1; i <= n; i++) {
      // Each project section updates the first app with the same name and then stops. Sections
      // with no matching app are ignored.
      String appname = inifile.getValueString("App" + i, "Name", "");
      for (Iterator it = this.apps.iterator(); it.hasNext(); ) {
        AppConfig appconfig = (AppConfig) it.next();
        if (appconfig.name.equals(appname) == false) {
          continue;
        }
        // If the matching section has no Desc key, the description becomes "" instead of keeping
        // the name.
        appconfig.descption = inifile.getValueString("App" + i,
            "Desc", "");
        appconfig.isShow = inifile.getValueInt("App" + i, "Show", 0) ==
            1;
        appconfig.isShowShell = inifile.getValueInt("App" + i, "Shell", 0) ==
            1;
        appconfig.isMonitor = inifile.getValueInt("App" + i, "Monitor", 0) ==
            1;
        break;
      }
    }
  }

  private void saveApps() {
    String iniFilePath = JRDBSet.getInstance().ProjectPath + "/config/AppConfig.ini";
    File file = new File(iniFilePath);
    // Deleting the file first means App sections left over from an earlier, longer list do not
    // survive next to the new numbering.
    if (file.exists()) {
      file.delete();
      file = null;
    }
    ConfigFile inifile = new ConfigFile(iniFilePath);
    int i = 0;
    for (Iterator it = this.apps.iterator(); it.hasNext(); ) {
      AppConfig appconfig = (AppConfig) it.next();
      // Entries that are neither shown nor monitored are not written, and i counts only the
      // written ones. Apps [shown, neither, monitored] become App1 and App2, with Total 2.
      if (!appconfig.isShow && !appconfig.isMonitor) {
        continue;
      }
      i++;
      inifile.setValue("App" + i, "Catalog", appconfig.catalog);
      inifile.setValue("App" + i, "Type", appconfig.type);
      inifile.setValue("App" + i, "Name", appconfig.name);
      inifile.setValue("App" + i, "Path", appconfig.path);
      inifile.setValue("App" + i, "Desc", appconfig.descption);
      inifile.setValue("App" + i, "Show", appconfig.isShow ? 1 : 0);
      inifile.setValue("App" + i, "Shell", appconfig.isShowShell ? 1 : 0);
      inifile.setValue("App" + i, "Monitor", appconfig.isMonitor ? 1 : 0);
    }
    inifile.setValue("GLOBAL", "Total", i);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    // Edits already live in the AppConfig objects; OK writes them to disk, while Close leaves the
    // file unchanged.
    if (source == this.okButton) {
      saveApps();
      this.applied = true;
      this.dispose();
      setVisible(false);
    }
    else if (source == this.closeButton) {
      this.dispose();
      setVisible(false);
    }
  }

  /**
   * Columns map to AppConfig fields: 0 name, 1 path, 2 description, 3 show, 4 monitor, 5 separate
   * shell. The model reads and writes those fields directly.
   */
  class AppTableModel
      extends AbstractTableModel {
    public AppTableModel() {

    }

    public int getRowCount() {
      return AppConfigDialog.this.apps.size();
    }

    public int getColumnCount() {
      return 6;
    }

    public String getColumnName(int column) {
      switch (column) {
        case 0:
          return RM.gs("应用名称");
        case 1:
          return RM.gs("路径");
        case 2:
          return RM.gs("显示名称");
        case 3:
          return RM.gs("是否显示");
        case 4:
          return RM.gs("是否监视");
        case 5:
          return RM.gs("独立终端");
      }
      return "";
    }

    public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
        case 1:
        case 2:
          return String.class;
        case 3:
        case 4:
        case 5:
          return Boolean.class;
      }
      return null;
    }

    /**
     * The path (column 1) reaches the caller through value; any column outside 0–5 yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      Object value = null;
      AppConfig appconfig = (AppConfig) AppConfigDialog.this.apps.get(rowIndex);
      if (columnIndex == 0) {
        return appconfig.name;
      }
      else if (columnIndex == 1) {
        value = appconfig.path;
      }
      else if (columnIndex == 2) {
        return appconfig.descption;
      }
      else if (columnIndex == 3) {
        return appconfig.isShow;
      }
      else if (columnIndex == 4) {
        return appconfig.isMonitor;
      }
      else if (columnIndex == 5) {
        return appconfig.isShowShell;
      }
      return value;
    }

    /**
     * The name and path are read-only because they come from the home base file and are the keys
     * used for matching.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 0 || columnIndex == 1) {
        return false;
      }
      return true;
    }

    /**
     * The casts expect a String for column 2 and a Boolean for columns 3–5; writes to other
     * columns are ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      AppConfig appconfig = (AppConfig) AppConfigDialog.this.apps.get(rowIndex);
      if (columnIndex == 2) {
        appconfig.descption = (String) aValue;
      }
      else if (columnIndex == 3) {
        appconfig.isShow = (Boolean) aValue;
      }
      else if (columnIndex == 4) {
        appconfig.isMonitor = (Boolean) aValue;
      }
      else if (columnIndex == 5) {
        appconfig.isShowShell = (Boolean) aValue;
      }
    }
  }

  /**
   * Draws the monitor check box only for rows whose type is BINARY.
   */
  class CheckBoxCellRenderer
      extends DefaultTableCellRenderer {
    private JCheckBox checkBox;

    public CheckBoxCellRenderer() {
      this.checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(CheckBoxCellRenderer.CENTER); //取得该复选框时，同时令其水平居中
      checkBox.setBackground(Color.white); //背景设置为白色
    }

    /*该方法的五个参数意义如下：
         JTable table：取得该属性所属的表格
         Object value：取得需要设置为复选框属性的值
         boolean isSelected：该属性是否被选中
         boolean hasFocus：取得该属性是否获得了焦点
         int row:取得该属性所在的行索引
         int column:取得该属性所在的列索引
     */
    public java.awt.Component getTableCellRendererComponent(JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
      AppConfig appconfig = (AppConfig) AppConfigDialog.this.apps.get(row);
      if (appconfig.type.equals("BINARY") == false) {
        return null;
      }
      // The state comes from the row's AppConfig rather than the value argument; selection and
      // focus do not change the look.
      checkBox.setSelected(appconfig.isMonitor);
      return checkBox;
    }

  }

  /**
   * Check-box editor for the monitor column that commits as soon as the box is clicked.
   */
  class CheckBoxCellEditor
      extends AbstractCellEditor
      implements TableCellEditor, ActionListener {
    private JCheckBox checkBox;

    public CheckBoxCellEditor() {
      this.checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(JCheckBox.CENTER);
      checkBox.setBackground(SystemColor.textHighlight);
      checkBox.addActionListener(this);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
      if (value instanceof Boolean) {
        Boolean b = (Boolean) value;
        this.checkBox.setSelected(b.booleanValue());
      }
      return this.checkBox;
    }

    public void actionPerformed(ActionEvent e) {

      if (e.getSource() == this.checkBox) {
        // Ending the edit on each click makes the table call setValueAt with getCellEditorValue
        // right away, so a toggle takes effect without leaving the cell.
        super.stopCellEditing();
      }

    }

    /**
     * Editing starts only on a mouse event over a BINARY row; keyboard and other events never open
     * the editor.
     */
    public boolean isCellEditable(EventObject event) {
      if (event instanceof MouseEvent) {
        MouseEvent mouseEvent = (MouseEvent) event;
        Point point = new Point(mouseEvent.getX(), mouseEvent.getY());
        int row = AppConfigDialog.this.table.rowAtPoint(point);
        int column = AppConfigDialog.this.table.columnAtPoint(point);
        AppConfig appconfig = (AppConfig) AppConfigDialog.this.apps.get(row);
        if (appconfig.type.equals("BINARY")) {
          return true;
        }
      }
      return false;
    }

    /**
     * Returns an autoboxed Boolean, which matches the cast for column 4 in setValueAt.
     */
    public Object getCellEditorValue() {
      return this.checkBox.isSelected();
    }
  }

}
