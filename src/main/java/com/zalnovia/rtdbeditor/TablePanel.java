/*
 * Shows one real-time database table in a Swing JTable and lets the user edit it. setNode stores a
 * DBTable, and build starts a BuildSaveThread that runs buildInternal behind a splash window.
 * buildInternal picks a RealDbTableModel from the catalog, sort and filter fields, gives each
 * column a renderer and editor chosen from RenderConfig and the table id, hides columns through
 * the showColumn string, and passes read-only and unique column lists to the model. Paste, fill,
 * replace and flag edits collect model changes into one ChangeGroup and push it to tableModel. The
 * mode chosen at construction decides which toolbar, row header, key bindings and popup menus
 * exist.
 */
package com.zalnovia.rtdbeditor;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.rtdbeditor.ui.tablerender.StripedCellRenderer;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.CheckBoxCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.CheckBoxCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.ColorCellRenderer2;
import com.zalnovia.rtdbeditor.ui.tablerender.ComPortCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.DateCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellEditor2;
import com.zalnovia.rtdbeditor.ui.tablerender.FloatCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.IntegerCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.MaskingStripedCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.PasswordCellEditor3;
import com.zalnovia.rtdbeditor.ui.tablerender.PopupFlagEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.TextCellEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.UnsignedIntCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ValueCellEditor;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import javax.swing.JLabel;
import javax.swing.table.TableColumn;
import com.zalnovia.realdb.JRDBSet;
import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.rtdbeditor.ui.tablerender.AffixOptionsPanel;
import com.zalnovia.toolkits.utils.Utils;
import java.awt.datatransfer.DataFlavor;
import java.util.StringTokenizer;
import javax.swing.JList;
import com.zalnovia.dpu.PointType;
import com.zalnovia.realdb.IDUtils;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.rtdbeditor.ui.tablerender.LookupCellRenderer;
import com.zalnovia.toolkits.utils.Location;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.rtdbeditor.ui.tablerender.ComboCellEditor;
import javax.swing.table.DefaultTableColumnModel;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.logsystem.Log;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.ListenerPanel;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.rtdbeditor.ui.tablerender.ChooserListener;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import javax.swing.AbstractCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellEditor;
import com.zalnovia.realdb.RealDBConfig;
import java.awt.Container;
import com.zalnovia.realdb.record.Record_SCADA_Triger;
import com.zalnovia.toolkits.utils.WavePlayer;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import java.util.Date;

/**
 * 显示并编辑实时库表的面板.
 */
public class TablePanel
    extends JPanel implements ActionListener, ManagebleView, FormulaTableView {

  // left click selects the whole column, right click opens the header menu
  private class HeaderMouseHandler extends MouseAdapter {
    /**
     * Modifier masks are compared with ==, so only a bare left or bare right click acts; a click
     * made with Shift or Ctrl held matches neither branch and is ignored.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
      // columnAtPoint gives -1 when the click lands to the right of the last column; the left
      // branch then selects the whole table, and the right branch passes -1 on to the column menu.
      int col = table.columnAtPoint(new Point(me.getX(), me.getY()));
      if (me.getModifiers() == me.BUTTON1_MASK) {
        table.clearSelection();
        if (col == -1) {
          table.selectAll();
          return;
        }
        // Selects every row of the clicked column, the table's final row included, and clears the
        // row header so it no longer shows a row selection that disagrees with the column
        // selection.
        table.setColumnSelectionInterval(col, col);
        table.setRowSelectionInterval(0, table.getRowCount() - 1);
        rowHeaderTable.clearSelection();
      } else if (me.getModifiers() == me.BUTTON3_MASK) {
        // A new menu is built for each right click and bound to the clicked column index.
        new ColumnPopupMenu(col).show(table.getTableHeader(), me.getX(), me.getY());
      }
    }
  }

  // selecting in the row header selects whole rows of the table
  private class TableMouseHandler extends MouseAdapter {
    TableMouseHandler() {}

    /**
     * Acts on release, once the row header's own selection is complete. A bare or Shift-held left
     * release copies the header's selected row range onto the table; a bare right release opens
     * the delete menu.
     */
    @Override
    public void mouseReleased(MouseEvent me) {
      if (me.getModifiers() != me.BUTTON1_MASK && me.getModifiers() != me.SHIFT_MASK + me.BUTTON1_MASK) {
        if (me.getModifiers() == me.BUTTON3_MASK) {
          // Recomputes whether Delete is allowed from the current edit, catalog and table id state
          // before showing, because those can change between clicks.
          bodyPopupMenu.updateEnabledState();
          bodyPopupMenu.show(rowHeaderTable, me.getX(), me.getY());
        }
      } else {
        table.clearSelection();
        // first is the lowest selected header row and last the highest. For example header rows 3
        // to 5 select table rows 3 to 5 across every column, as one block.
        int first = rowHeaderTable.getSelectedRow();
        int last = rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
        table.setRowSelectionInterval(first, last);
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        // Focus goes back to the table because Copy, Paste, Find and the undo keys are registered
        // with WHEN_FOCUSED on the table, not on the row header.
        table.requestFocus(true);
      }
    }
  }

  /**
   * Created only by the standalone constructor and started by setNode. Each tick reaches
   * actionPerformed, which repaints when refresh is on and no build is running.
   */
  public Timer refresh_timer = null;
  /**
   * Tick period in milliseconds. The toolbar spinner edits it within 100 to 5000 in steps of 100
   * and restarts the timer with the new delay.
   */
  public int refresh_cycle = 1000;
  /**
   * Set from the constructor's timeOut argument; only true creates refresh_timer.
   */
  public boolean isAlone = false;

  /**
   * 视图显示模式.
   */
  public int mode = 0; // 0: editor with toolbar and popups, 1: plain table, 2: table with row header
  /**
   * Set by build(int,int,int[],int[]) to the column indices handed to the model as editable.
   */
  public int[] ids = null;
  /**
   * 是否为编辑状态，只对mode=0有效.
   */
  public boolean bEdit = false;
  /**
   * 是否翻译.
   */
  public boolean translate = true;
  /**
   * 状态刷新，只对mode=0有效.
   */
  public boolean refresh = true;
  /**
   * A single system clipboard shared by every panel: copy writes tab-separated text to it, and
   * paste reads it back as a string flavor.
   */
  public static java.awt.datatransfer.Clipboard system =
      Toolkit.getDefaultToolkit().getSystemClipboard(); //clip board
  /**
   * 表的信息提示.
   */
  public String infoName;
  /**
   * 表的信息提示.
   */
  public int infoCount;
  /**
   * Scratch values for pasteFromClipboard, holding the current clipboard line and the current cell
   * token.
   */
  private String currentLine;
  private String cellValue;
  /**
   * Last selection written to the clipboard; it is passed as both the contents and the owner.
   */
  private StringSelection clipboard; //clipboard
  /**
   * RealDBEDITOR中使用的是DBTable.
   */
  private Object dataSource = null;
  /**
   * View columns map one to one onto model columns because header reordering is turned off in
   * buildComponent, and buildInternal, packColumn and paste all fetch columns by model index.
   */
  public JTable table;
  /**
   * Table being shown. buildInternal takes it from dataSource; build(int,int,int[],int[]) fetches
   * it from JRDBSet by database and table id.
   */
  public DBTable table_buf = null;
  /**
   * 显示表内容的面板.
   */
  private JScrollPane scrollPane;
  /**
   * 表内容的数据模型.
   */
  private RealDbTableModel tableModel;
  /**
   * Cell right-click menu, created only in mode 0 and refilled by populate on every right press.
   */
  private ContextMenu cellMenu;

  /**
   * Row-header menu holding Delete; created only in mode 0.
   */
  private BodyPopupMenu bodyPopupMenu;

  /**
   * Row-number column shown beside the table; created for modes 0 and 2.
   */
  private RowNumberTable rowHeaderTable;
  /**
   * Upper-left corner button; actionPerformed selects the whole table when it is pressed.
   */
  private JButton toolButton;
  /**
   * 控制表头的渲染风格.
   */
  private GradientCellRenderer headerRenderer;
  /**
   * Shared default renderers: cellRenderer centres text and leftRenderer left-aligns it; both
   * stripe rows with highlightColor.
   */
  private StripedCellRenderer cellRenderer, leftRenderer;
  private Color highlightColor = new Color(218, 255, 218);
  private Color gridColor = new Color(120, 186, 186);
  /**
   * 各列的显示标志串，'1'为显示.
   */
  public String showColumn;
  /**
   * Comma-separated field names from RenderConfig that are always shown; buildInternal forces
   * their showColumn characters to '1'.
   */
  private String buildInFields;
  /**
   * 不可编辑的列.
   */
  private int[] rowIndexes = null;
  /**
   * 取值须唯一的列.
   */
  private int[] columnIndexes = null;
  /**
   * Text of the current search; when it is null or empty, findNext does nothing.
   */
  private String filterText = "";
  /**
   * Row of the last match; findNext starts scanning from this row.
   */
  private int dirtyCount;
  /**
   * Column of the last match, or -1 after resetSearch, so the next scan of row dirtyCount starts
   * one column further on.
   */
  private int lastRow;
  /**
   * Whole-word flag from the search dialog: true compares a cell's whole text, false looks for the
   * text anywhere in it.
   */
  private boolean editable = false;
  /**
   * Set once a search has run past the last row; findNext then returns at once until resetSearch
   * clears it. It starts true, so F3 pressed before any search does nothing.
   */
  private boolean autoCommit = true;

  //Sort feature
  public boolean bSort = false;
  /**
   * With bSort set, buildInternal and sort build a sorted model; sortCol is the model column
   * picked in the header menu, and sortOrder is RealDbTableModel.defaultAsc or descendingDefault.
   */
  public int sortCol = 0;
  public boolean sortOrder = RealDbTableModel.defaultAsc;

  //FILTER feature
  public boolean bFilt = false;
  /**
   * With bFilt set, filtCol and filtValue choose the model's filter; setFilt and the toolbar combo
   * set them.
   */
  public int filtCol = 0;
  public Object filtValue = null;
  /**
   * NamedValue entries listed in the toolbar filter combo.
   */
  public ArrayList filterList;
  /**
   * Value of the chosen filter entry. Zero means the model is built without the filter even when
   * bFilt is true: setFilt(list, 2, 5, 5) filters column 2 on 5, while setFilt(list, 2, 0, 0)
   * shows every row.
   */
  public int filtInitialValue;
  /**
   * 保存当前数据库索引.
   */
  public int current_db_id = 0;
  /**
   * 保存当前表索引.
   */
  public int current_table_id = 0;
  /**
   * Display names of the database and table, used as keys into RenderConfig for renderers, hidden
   * columns and field rules.
   */
  public String dbcname;
  public String tablecname;
  /**
   * One flag per model column, true where a PopupFlagEditor edits the column; each build
   * reallocates the array with every flag false.
   */
  public boolean[] isFlagFields = null;
  /**
   * One flag per model column, true where a file reference ending in wav was configured;
   * ContextMenu offers the sound items only for these columns.
   */
  public boolean[] isSoundFields = null;

  /**
   * Positions in ToolPanel.toggleButtons, which follows toolbarItems order: 4 is the scan
   * checkbox, 3 translate and 2 edit. They are cast to JToggleButton, so they must point at rows
   * whose flag is "1".
   */
  private static int DEFAULT_DEPTH = 4;
  private static int ALT_VIEW = 3;
  private static int EDIT_INDEX = 2;

  /**
   * Each row holds two icon names, the label, "1" for a checkbox or anything else for an icon
   * button, and the action command ToolPanel handles. Reordering rows shifts the toggle index
   * constants above.
   */
  private String[][] toolbarItems = {
      {"save.gif", "save.gif", RM.gs("保存"), "0", "OnSave"},
      {"refresh.gif", "refresh.gif", RM.gs("刷新"), "0", "OnRefresh"},
      {"edit.gif", "edit.gif", RM.gs("编辑"), "1", "OnEdit"},
      {"translate.gif", "translate.gif", RM.gs("翻译"), "1", "OnTranslate"},
      {"scan.gif", "scan.gif", RM.gs("扫描"), "1", "OnScan"},
      {"export.gif", "export.gif", RM.gs("导出"), "0", "OnExport"},
  };
  /**
   * defaultCursor is put back on the table when edit mode ends.
   */
  private static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR), defaultCursor =
      new Cursor(Cursor.DEFAULT_CURSOR);
  /**
   * Toolbar, built only in mode 0.
   */
  public ToolPanel editerBar = null;
  /**
   * Owner of the dialogs, splash windows and popup editors opened from this panel.
   */
  JFrame frameWindow = null;
  /**
   * Toggled by Ctrl+Shift+W on database 1 table 102; paste changes that table's cells only while
   * this is true.
   */
  public boolean isProcessEditable = false;
  /**
   * Field names of the template record, indexed like model columns; these are the names looked up
   * in RenderConfig.
   */
  String[] fieldnames = null;
  /**
   * Read from the configuration once per panel; decides whether the key-field checkbox may be
   * shown at all.
   */
  public boolean isAllowKeyField =
      RenderConfig.getInstance().
      config.getValueInt("关键字", "是否可控", 0) != 0;
  /**
   *缺省使用关键字.
   */
  public boolean isDefaultUseKeyField =
      RenderConfig.getInstance().
      config.getValueInt("关键字", "启用", 1) != 0;
  /**
   * isCataloged makes buildInternal construct the model from the panel alone, ignoring sort and
   * filter; isFormular and isRTU choose how AddRecord creates points and which add and delete
   * items are enabled.
   */
  public boolean isCataloged = false;
  public boolean isFormular = false;
  public boolean isRTU = false;
  /**
   * Catalog settings from setCatalog. catalogValue1 is also the DPU whose points addPoint numbers
   * and whose record several column editors depend on.
   */
  int catalogCol1, catalogCol2;
  int catalogValue1, catalogValue2;
  boolean isReadOnly = false;
  boolean isFirst = true;
  ImageIcon iconSplash = null;
  ImageIcon iconSplash2 = null;
  /**
   * True while BuildSaveThread runs buildInternal; refresh timer ticks skip their repaint
   * meanwhile.
   */
  boolean isBuilding = false;

  //----------------------------------------
  // TablePanel Construction
  //----------------------------------------
  public TablePanel(JFrame frameParent) {
    // Mode 1: a bare table with no row header, toolbar, popup menus or editing keys.
    frameWindow = frameParent;
    this.buildComponent(1);
  }

  /**
   * Mode 2: table with row header and header menu but no toolbar or cell menus; the boolean only
   * selects this overload.
   */
  public TablePanel(boolean b, JFrame frameParent) {
    frameWindow = frameParent;
    this.buildComponent(2);
  }

  /**
   * Mode 0 editor. With timeOut true it also creates the refresh timer, which setNode starts.
   */
  public TablePanel(JFrame frameParent, boolean timeOut) {
    isAlone = timeOut;
    frameWindow = frameParent;
    this.buildComponent(0);

    if (isAlone) {
      refresh_timer = new Timer(refresh_cycle, this);
    }
  }

  /**
   * Mode 0 editor owned by the Editer's frame, without a refresh timer.
   */
  public TablePanel(Editer ed) {
    frameWindow = ed.frameWindow;
    buildComponent(0);
  }

  /**
   * Builds the widgets once for a mode: 0 full editor, 1 plain table, 2 table with row header. The
   * mode is stored first because ToolPanel and later code read it.
   */
  public void buildComponent(int n) {
    mode = n;

    iconSplash = Editer.iconFactory.getIcon("wait.gif");
    iconSplash2 = Editer.iconFactory.getIcon("wc.gif");
    toolButton = new JButton(Editer.iconFactory.getIcon("selectAll.gif"));
    toolButton.addActionListener(this);
    table = new JTable();
    UiStyle.getInstance();
    table.setFont(UiStyle.defaultFont);

    table.setRowHeight(24);
    table.setBackground(UiStyle.CREAM);

    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(true);
    // One contiguous block of rows and columns at a time; copySelectionToClipboard relies on this
    // and refuses a selection with gaps.
    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    // Columns keep their own widths, so packColumn and saved widths take effect and the table
    // scrolls sideways instead of squeezing columns.
    table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
    // Reordering stays off because buildInternal, packColumn and paste treat view column i as
    // model column i.
    table.getTableHeader().setReorderingAllowed(false);

    // Each keystroke sends its command string to actionPerformed. Copy, Find, F3 and Ctrl+H work
    // in every mode; the editing keys are bound only in mode 0.
    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false); //Ctrl-C
    KeyStroke massEdit = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, false); //添加编辑快捷键

    // Paste, undo, redo and the process-edit toggle change data, so only the full editor binds
    // them.
    if (n == 0) {
      KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, false); //Ctrl-V
      KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, false); //Ctrl-Z
      KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK, false); //Ctrl-Y
      table.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
      table.registerKeyboardAction(this, "EditProcess", massEdit, JComponent.WHEN_FOCUSED);
      table.registerKeyboardAction(this, "Undo", undo, JComponent.WHEN_FOCUSED);
      table.registerKeyboardAction(this, "Redo", redo, JComponent.WHEN_FOCUSED);
    }

    KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false);
    KeyStroke findNext = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false);
    KeyStroke h = KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, false);
    table.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
    table.registerKeyboardAction(this, "Find", find, JComponent.WHEN_FOCUSED);
    table.registerKeyboardAction(this, "FindNext", findNext, JComponent.WHEN_FOCUSED);
    table.registerKeyboardAction(this, "Ctrl-H", h, JComponent.WHEN_FOCUSED);

    cellRenderer = new StripedCellRenderer(highlightColor, Color.BLACK, true);
    cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    leftRenderer = new StripedCellRenderer(highlightColor, Color.BLACK, true);
    leftRenderer.setHorizontalAlignment(SwingConstants.LEFT);

    table.setGridColor(gridColor);

    // Modes 0 and 2 get the row header; only in mode 0 can it select rows and open the delete
    // menu.
    if (n == 0 || n == 2) {
      rowHeaderTable = new RowNumberTable(table, false);
      if (n == 0) {
        rowHeaderTable.addMouseListener(new TableMouseHandler());
      }
    }
    // Created in every mode because setNode writes its blueRow and redRow marks.
    headerRenderer = new GradientCellRenderer();
    if (n == 0 || n == 2) {
      table.getTableHeader().addMouseListener(new HeaderMouseHandler());
      if (n == 0) {
        cellMenu = new ContextMenu();
        bodyPopupMenu = new BodyPopupMenu();
        // A release in the body clears the row header selection; a bare right press fills and
        // opens the cell menu for the pressed cell and the current selection size.
        table.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            rowHeaderTable.clearSelection();
          }

          public void mousePressed(MouseEvent me) {
            if (me.getModifiers() == me.BUTTON3_MASK) {
              Point origin = new Point(me.getX(), me.getY());
              int row = table.rowAtPoint(origin);
              int col = table.columnAtPoint(origin);
              // The selected row count decides whether the area tools are offered; row or col is
              // -1 when the press falls outside the cells.
              cellMenu.populate(row, col, table.getSelectedRowCount());
              cellMenu.show(table, me.getX(), me.getY());

            }
          }
        });
      }
    }
    setLayout(new BorderLayout());
    scrollPane = new JScrollPane(table);
    scrollPane.setWheelScrollingEnabled(true);

    if (n == 0 || n == 2) {
      scrollPane.setRowHeaderView(rowHeaderTable);
      scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, toolButton);
    }
    add(scrollPane, BorderLayout.CENTER);

    if (n == 0) {
      editerBar = new ToolPanel();
      editerBar.buildButtons();
      add(editerBar, BorderLayout.NORTH);
    }

  }

  /**
   * Sets the cursor on the table only, not on the whole panel.
   */
  public void SetCursor(Cursor waitCursor) {
    table.setCursor(waitCursor);
  }

  /**
   * Repaints from the current model without rebuilding it; the refresh timer calls this on each
   * tick.
   */
  public void Refresh() {
    table.revalidate();
    table.repaint();
  }

  /**
   * Only records the filter; it takes effect on the next build.
   */
  public void setFilt(ArrayList list, int filtcolumn, Integer filtvalue, int initialvalue) {
    filtCol = filtcolumn;
    filtValue = filtvalue;
    filtInitialValue = initialvalue;
    filterList = list;
    bFilt = true;
  }

  /**
   * Switches the panel to catalog mode for the next build. The Integer values are unboxed, so
   * passing null throws NullPointerException.
   */
  public void setCatalog(int col1, Integer val1, int col2, Integer val2, boolean fml) {
    isCataloged = true;
    isFormular = fml;
    catalogCol1 = col1;
    catalogCol2 = col2;
    catalogValue1 = val1;
    catalogValue2 = val2;
  }

  /**
   * Single-column catalog for RTU point tables: isRTU is set, and catalogCol2 -1 marks that there
   * is no second catalog column.
   */
  public void setCatalog(int col1, Integer val1) {
    this.isCataloged = true;
    isRTU = true;
    catalogCol1 = col1;
    catalogValue1 = val1;
    catalogCol2 = -1;
    catalogValue2 = 0;

  }

  /**
   * Changes the shown node: cached read-only and unique column lists are dropped, sorting is
   * switched off, the header marks the filter column in blue and clears the red sort mark, and a
   * background build starts without keeping undo history.
   */
  public void setNode(Object node, boolean b) {
    isReadOnly = b;

    dataSource = node;
    rowIndexes = null;
    columnIndexes = null;
    bSort = false;
    headerRenderer.blueRow = filtCol;
    headerRenderer.redRow = -1;

    build(false);
    // The timer, present only on standalone panels, starts with the first node and keeps running
    // afterwards.
    if (refresh_timer != null && !refresh_timer.isRunning())
      refresh_timer.start();

  }

  /**
   * Same as setNode(Object, boolean) but leaves isReadOnly as it was.
   */
  public void setNode(Object node) {
    dataSource = node;
    rowIndexes = null;
    columnIndexes = null;
    bSort = false;
    headerRenderer.blueRow = filtCol;
    headerRenderer.redRow = -1;

    build(false);
    if (refresh_timer != null && !refresh_timer.isRunning())
      refresh_timer.start();

  }

  // loads the data in a background thread while a splash window is shown
  public void build(boolean bGet) {
    // The thread's constructor shows the splash on the caller's thread, and the thread closes it
    // when buildInternal ends. bGet true carries the model's undo and redo stacks across the
    // rebuild.
    SplashWindow sw = new SplashWindow(frameWindow, iconSplash, iconSplash2, RM.gs("正在加载数据..."), 0, Color.white);
    Thread t = new BuildSaveThread(sw, bGet);
    t.start();

  }

    /**
     * Rebuilds the model and every column for dataSource on the BuildSaveThread. Order matters:
     * the model must exist before columns can be fetched, renderers must be set before
     * ShowHideColumn measures widths, and the read-only and unique lists go to the new model last.
     */
    public void buildInternal(boolean keepData) {
        if (dataSource == null) {
            return;
        }
        scrollPane.setVisible(false);
        rowHeaderTable.clearSelection();
        // dataSource must be a DBTable; any other object makes this cast throw, which
        // BuildSaveThread catches and prints.
        table_buf = (DBTable) dataSource;
        dbcname = table_buf.getDbCname();
        tablecname = table_buf.getCname();
        infoName = dbcname + ":" + tablecname;
        current_db_id = table_buf.getDbid();
        current_table_id = table_buf.getTableid();

        // For table id 0x65 the global net process check runs before the table is shown.
        if (current_table_id == 0x65) { // for net
            Global.getInstance().checkNetProcess();
        }
        // Pushes the panel flags into the toolbar. setEditMode runs before setRefreshMode reads
        // refresh, so with bEdit true, setEditMode(true) sets refresh false and
        // setRefreshMode(false) leaves edit on; with bEdit false and refresh true the panel ends
        // up scanning, not editing.
        if (this.mode == 0) {
            editerBar.setTranslateSelected(this.translate);
            editerBar.setEditMode(this.bEdit);
            editerBar.setRefreshMode(this.refresh);
            // Catalog views hide both the filter combo and the key-field checkbox.
            if (this.isCataloged) {
                editerBar.clearFilterCombo();
                editerBar.hideKeyField();
            }
            else {
                // When the configuration turns key fields off by default the table is told so;
                // otherwise its own setting is kept and mirrored in the checkbox.
                if (!this.isDefaultUseKeyField) {
                    table_buf.setUseKeyFields(this.isDefaultUseKeyField);
                }

                editerBar.updateKeyField(table_buf.isUseKeyFields());
                if (this.bFilt) {
                    editerBar.fillFilterCombo(filterList, filtInitialValue);
                }
                else {
                    editerBar.clearFilterCombo();
                }
            }
        }
        else {
            // Panels without a toolbar still apply the default key-field switch to non-catalog
            // tables.
            if (!this.isCataloged) {
                if (!this.isDefaultUseKeyField) {
                    table_buf.setUseKeyFields(this.isDefaultUseKeyField);
                }
            }

        }

        // The stacks are copied out of the old model before it is replaced, since a new model
        // starts with empty history.
        Stack undoStack = null;
        Stack redoStack = null;
        if (keepData && this.tableModel != null) {
            undoStack = tableModel.copyUndoStack();
            redoStack = tableModel.copyRedoStack();
        }
        // Catalog mode wins over sort and filter. Otherwise bSort and bFilt with filtInitialValue
        // 3 give a model sorted on sortCol and filtered on filtCol equal to filtValue, while
        // filtInitialValue 0 gives only the sorted model.
        if (this.isCataloged) {

            tableModel = new RealDbTableModel(this);
            table.setModel(tableModel);
        }
        else if (this.bSort && this.bFilt) {
            if (filtInitialValue != 0) {
                tableModel = new RealDbTableModel(this, table_buf, sortCol,
                    sortOrder,
                    filtCol, this.filtValue);
            }
            else {
                tableModel = new RealDbTableModel(this, table_buf, sortCol,
                    sortOrder);
            }
            table.setModel(tableModel);
        }
        else if (this.bSort) {
            tableModel = new RealDbTableModel(this, table_buf, sortCol,
                                              sortOrder);
            table.setModel(tableModel);
        }
        else if (this.bFilt) {
            if (filtInitialValue != 0) {
                tableModel = new RealDbTableModel(this, table_buf, filtCol,
                    filtValue);
            }
            else {
                tableModel = new RealDbTableModel(this, table_buf);
            }
            table.setModel(tableModel);
        }
        else {
            tableModel = new RealDbTableModel(this, table_buf);

            table.setModel(tableModel);
        }
        if (keepData) {
            if (undoStack != null) {
                tableModel.undoStack = undoStack;
            }
            if (redoStack != null) {
                tableModel.redoStack = redoStack;
            }
        }
        // A blank record supplies the field names and, through the classes of its values, the type
        // of each column.
        TableRecord rec = table_buf.create_record();
        this.fieldnames = rec.getFields(1);
        this.isFlagFields = new boolean[this.fieldnames.length];
        this.isSoundFields = new boolean[this.fieldnames.length];
        for (int i = 0; i < this.fieldnames.length; i++) {
            this.isFlagFields[i] = false;
            this.isSoundFields[i] = false;
        }
        // showColumn holds one character per field, '1' meaning shown; it may be null or of the
        // wrong length.
        showColumn = RenderConfig.getInstance().GetShowHide(dbcname,
            tablecname);
        this.buildInFields = RenderConfig.getInstance().GetBuildInFields(
            this.dbcname, this.tablecname);

        // With built-in fields configured, showColumn is first fitted to the field count: a longer
        // string becomes all '1', a shorter one is padded with '1'. With 5 fields, "101" becomes
        // "10111" and "1010101" becomes "11111". Built-in fields and column 0 are then forced to
        // '1'.
        if (buildInFields != null) {
            char[] aaa = null;
            if (showColumn != null) {
                aaa = showColumn.toCharArray();
                if (aaa.length > this.fieldnames.length) {
                    aaa = new char[this.fieldnames.length];
                    for (int j = 0; j < aaa.length; j++) {
                        aaa[j] = '1';
                    }
                }
                else if (aaa.length < this.fieldnames.length) {
                    char[] ccc = new char[this.fieldnames.length];
                    for (int n = 0; n < showColumn.length(); n++) {
                        ccc[n] = showColumn.charAt(n);
                    }
                    for (int j = showColumn.length(); j < this.fieldnames.length; j++) {
                        ccc[j] = '1';
                    }
                    aaa = ccc;
                }
            }
            else {
                aaa = new char[this.fieldnames.length];
                for (int j = 0; j < aaa.length; j++) {
                    aaa[j] = '1';
                }
            }
            String[] siffits = null;
            // The delimiter argument lists an ASCII and a full-width comma; each piece is compared
            // with the field names exactly.
            siffits = RenderConfig.seperateString(buildInFields, ",，");
            for (int j = 0; j < fieldnames.length; j++) {
                for (int k = 0; k < siffits.length; k++) {
                    String siffit = siffits[k];
                    if (siffit != null && siffit.length() > 0) {
                        if (siffit.equals(fieldnames[j])) {
                            aaa[j] = '1';
                            break;
                        }
                    }
                }
            }

            showColumn = "";
            aaa[0] = '1';
            for (int j = 0; j < aaa.length; j++) {
                showColumn = showColumn + aaa[j];
            }
        }
        // Read once per build; it decides the channel-table layout for table 2110 below.
        boolean is_sfep = Global.getInstance().isSFEPMode();
        // Loops over model columns; fetching TableColumn i by model index works only because
        // columns cannot be reordered.
        for (int i = 0; i < fieldnames.length; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            String render = RenderConfig.getInstance().
                GetRender(this.dbcname, this.tablecname, fieldnames[i]);
            // Table 2105 column 5 always gets the render string "P6", whatever the configuration
            // holds; the float branch below also treats this column specially.
            if (current_table_id == 2105) {
                if (i == 5) {
                    render = "P6";
                }
            }
            // The key column gets a radix renderer built from the number after the render's first
            // character when translating, or the lock-icon renderer otherwise. A render of another
            // type leaves its renderer untouched, and a non-numeric suffix makes parseInt throw
            // out of the build.
            if (i == 0) {
                if (render != null) {
                    int r_type = RenderConfig.getInstance().GetRenderType(
                        render);
                    if (r_type == RenderConfig.NUMBER_TYPE) {
                        String str = render.substring(1);
                        if (str != null) {
                            if (translate) {
                                RadixCellRenderer renderx = new
                                    RadixCellRenderer(Integer.parseInt(str),
                                    highlightColor,
                                    Color.BLACK, true);
                                renderx.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(renderx);
                            }
                            else {
                                UnsignedIntCellRenderer render1 = new
                                    UnsignedIntCellRenderer(Editer.iconFactory.
                                    getIcon("lock.gif"), highlightColor,
                                    Color.BLACK, true);
                                render1.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(render1);
                            }
                        }
                    }
                }
                else {
                    UnsignedIntCellRenderer render1 = new
                        UnsignedIntCellRenderer(
                            Editer.iconFactory.getIcon("lock.gif"),
                            highlightColor, Color.BLACK, true);
                    render1.setHorizontalAlignment(JLabel.CENTER);
                    column.setCellRenderer(render1);
                }

            }
            else {
                // Hidden columns are skipped here: they get no renderer or editor, and
                // ShowHideColumn shrinks them to zero width. A missing or short showColumn counts
                // as shown.
                boolean visible = true;
                if (showColumn != null) {
                    if (showColumn.length() - 1 >= i) {
                        if (showColumn.charAt(i) == '1') {
                            visible = true;
                        }
                        else {
                            visible = false;
                        }
                    }
                }
                if (visible) {
                    // Table 2102 column 18 uses protocol861DList when the catalog DPU's
                    // get_dpuType() is 0xfd, and protocolConnectList otherwise or when there is no
                    // catalog DPU. The combo editor is set even when not translating.
                    if (current_table_id == 2102 && i == 18) {
                        int dpuType = 0;
                        if (this.isCataloged() && this.getCatalogValue1() != 0) {
                            DPUManager.getInstance();

                            Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                DPUManager.
                                tableDPU.findByKey(this.getCatalogValue1());
                            if (dpu != null) {
                                if (dpu.get_dpuType() == 0xfd) {
                                    dpuType = 1;
                                }
                            }
                        }
                        ArrayList list0 = null;
                        if (dpuType != 0) {
                            list0 = DPUManager.getInstance().
                                protocol861DList;
                        }
                        else {
                            list0 = DPUManager.getInstance().
                                protocolConnectList;
                        }
                        if (translate) {
                            NamedValueCellRenderer render1 = new
                                NamedValueCellRenderer(list0, highlightColor,
                                Color.BLACK, true);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                        column.setCellEditor(new NamedValueComboEditor(list0));

                    }
                    else if (current_table_id == 2102 && i == 3 && isCataloged) {
                        // Column 3 of a catalogued table 2102 gets a COM port editor; bit 0x80 of
                        // the DPU's lFlag is passed to editor and renderer as isAlllCom, false
                        // when the DPU is missing.
                        DPUManager.getInstance();
                        Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                            DPUManager.
                            tableDPU.findByKey(this.catalogValue1);
                        boolean isAlllCom = false;
                        if (dpu != null) {
                            isAlllCom = (dpu.get_lFlag() & 0x80) != 0;
                        }
                        column.setCellEditor(new ComPortCellEditor(isAlllCom));
                        if (translate) {
                            IntegerCellRenderer render1 = new
                                IntegerCellRenderer(highlightColor,
                                Color.BLACK, true, isAlllCom);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                    }
                    else if (current_table_id == 2102 && i == 21) {
                        // Column 21 of table 2102 lists device models: loadIEDModels for a DPU of
                        // type 0xfd, otherwise deviceTypeList with each name replaced by its entry
                        // in deviceDescritpions when one exists. An item named K with value 7 and
                        // description D becomes NamedValue(7, D).
                        int dpuType = 0;
                        if (this.isCataloged() && this.getCatalogValue1() != 0) {
                            DPUManager.getInstance();

                            Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                DPUManager.
                                tableDPU.findByKey(this.getCatalogValue1());
                            if (dpu != null) {
                                if (dpu.get_dpuType() == 0xfd) {
                                    dpuType = 1;
                                }
                            }
                        }
                        ArrayList list0 = new ArrayList();
                        if (dpuType != 0) {
                            ArrayList temp = DPUManager.getInstance().
                                loadIEDModels();
                            for (Iterator it = temp.iterator(); it.hasNext(); ) {
                                list0.add( (NamedValue) it.next());
                            }
                        }
                        else {
                            for (Iterator it = DPUManager.getInstance().
                                 deviceTypeList.
                                 iterator();
                                 it.hasNext(); ) {
                                NamedValue nv = (NamedValue) it.next();
                                if (DPUManager.getInstance().deviceDescritpions.containsKey(nv.
                                    getName())) {
                                    list0.add(new NamedValue(nv.getValue(),
                                        (String) DPUManager.getInstance().
                                        deviceDescritpions.get(nv.getName())));
                                }
                                else {
                                    list0.add(nv);
                                }
                            }

                        }
                        if (translate) {
                            NamedValueCellRenderer render1 = new
                                NamedValueCellRenderer(list0, highlightColor,
                                Color.BLACK, true);
                            render1.setHorizontalAlignment(JLabel.CENTER);
                            column.setCellRenderer(render1);
                        }
                        else {
                            column.setCellRenderer(cellRenderer);
                        }
                        column.setCellEditor(new NamedValueComboEditor(list0));

                    }
                    else {
                        // Columns 11 and 12 of table 2102 get special editors only for a DPU of
                        // type 0xfd, and continue then skips every later branch; for other DPUs
                        // they fall through to the general handling below.
                        if (current_table_id == 2102 && i == 11) {
                            int dpuType = 0;
                            if (this.isCataloged() && this.getCatalogValue1() != 0) {
                                DPUManager.getInstance();

                                Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                    DPUManager.
                                    tableDPU.findByKey(this.getCatalogValue1());
                                if (dpu != null) {
                                    if (dpu.get_dpuType() == 0xfd) {
                                        dpuType = 1;
                                    }
                                }
                            }
                            if (dpuType != 0) {
                                column.setCellRenderer(cellRenderer);
                                RadixCellEditor editor = new RadixCellEditor(10);
                                column.setCellEditor(editor);
                                continue;
                            }
                        }
                        if (current_table_id == 2102 && i == 12) {
                            int dpuType = 0;
                            if (this.isCataloged() && this.getCatalogValue1() != 0) {
                                DPUManager.getInstance();

                                Record_SCADA_DPU dpu = (Record_SCADA_DPU)
                                    DPUManager.
                                    tableDPU.findByKey(this.getCatalogValue1());
                                if (dpu != null) {
                                    if (dpu.get_dpuType() == 0xfd) {
                                        dpuType = 1;
                                    }
                                }
                            }
                            if (dpuType != 0) {
                                column.setCellRenderer(cellRenderer);
                                column.setCellEditor(new ValueCellEditor(1));
                                continue;
                            }

                        }

                        // Table 2110 is laid out by isSFEPMode(). With it, columns 2 and 20 become
                        // bit-flag editors, 4 a combo of five link types, 3 a reference combo and
                        // 6 plain text; without it only column 6 changes, to ChannelCellEditor.
                        // Each handled column continues to the next field.
                        if (current_table_id == 2110) { //sfep series
                            if (is_sfep) {
                                if (i == 6) {
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 2) { //通道标志
                                    // Each NamedValue's value is its position, 0 to 3;
                                    // updateFlagBits treats such values as bit numbers.
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("启用")));
                                    list.add(new NamedValue(1,
                                        RM.gs("冷备用")));
                                    list.add(new NamedValue(2,
                                        RM.gs("转发通道")));
                                    list.add(new NamedValue(3,
                                        RM.gs("根据物理通道断判断失败")));

                                    this.isFlagFields[i] = true;
                                    column.setCellEditor(new PopupFlagEditor(this.
                                        frameWindow,
                                        UiStyle.getInstance().font, list, this));
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 20) { //控制标志
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("主通道")));
                                    list.add(new NamedValue(1,
                                        RM.gs("通道运行")));
                                    list.add(new NamedValue(2,
                                        RM.gs("通道进入手动模式")));
                                    list.add(new NamedValue(3,
                                        RM.gs("通道有对时报文上送")));
                                    list.add(new NamedValue(4,
                                        RM.gs("对端建议通道为主用")));

                                    this.isFlagFields[i] = true;
                                    column.setCellEditor(new PopupFlagEditor(this.
                                        frameWindow,
                                        UiStyle.getInstance().font, list, this));
                                    column.setCellRenderer(cellRenderer);
                                    continue;
                                }
                                else if (i == 4) {
                                    ArrayList list = new ArrayList();
                                    list.add(new NamedValue(0,
                                        RM.gs("串口")));
                                    list.add(new NamedValue(1,
                                        RM.gs("TCP服务")));
                                    list.add(new NamedValue(2,
                                        RM.gs("TCP客户")));
                                    list.add(new NamedValue(3,
                                        RM.gs("单播")));
                                    list.add(new NamedValue(4,
                                        RM.gs("多播")));
                                    if (translate) {
                                        NamedValueCellRenderer render1 = new
                                            NamedValueCellRenderer(
                                                list,
                                                highlightColor,
                                                Color.BLACK, true);
                                        render1.setHorizontalAlignment(JLabel.
                                            CENTER);
                                        column.setCellRenderer(render1);
                                    }
                                    else {
                                        column.setCellRenderer(cellRenderer);
                                    }
                                    column.setCellEditor(new NamedValueComboEditor(
                                        list));
                                    continue;

                                } //加载关联表
                                else if (i == 3) {
                                    // A fixed reference string handed to applyReferenceRenderer as
                                    // a reference combo, in place of a configured render.
                                    String str = "DCS.控制器.Dpu描述|内部ID32";
                                    applyReferenceRenderer(this.frameWindow,
                                        RenderConfig.REFERRENCE_COMBO_TYPE,
                                        column, str, i);
                                    continue;

                                }

                            }
                            else if (i == 6) {
                                column.setCellEditor(new
                                    ChannelCellEditor(this.frameWindow));
                                column.setCellRenderer(cellRenderer);
                                continue;
                            }

                        }

                        // Table 2105 column 42 is edited with a checkbox; the checkbox renderer is
                        // used only when translating.
                        if (current_table_id == 2105 && i == 42) {
                            if (translate) {
                                column.setCellRenderer(new CheckBoxCellRenderer(
                                    highlightColor, Color.BLACK, true));
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                            column.setCellEditor(new CheckBoxCellEditor());
                        }

                        else if (current_table_id == 2105 && (i == 2 || i == 3) ||
                                 (current_table_id == 2106 && (i == 2 || i == 3)) ||
                                 (current_table_id == 2107 && (i == 2 || i == 3)) ||
                                 (current_table_id == 2108 && (i == 2 || i == 3))) {
                            // Columns 2 and 3 of tables 2105 to 2108 are only left-aligned and
                            // keep the default editor.
                            column.setCellRenderer(this.leftRenderer);
                        }
                        else if (current_table_id == 2101 &&
                                 (i == 12 || i == 13 || i == 14 || i == 15 ||
                                  i == 16 || i == 17)) {
                            // Table 2101 columns 12 to 17 show base-32 text when translating and
                            // are edited through ValueCellEditor(0).
                            if (translate) {
                                RadixCellRenderer renderx = new
                                    RadixCellRenderer(32, highlightColor,
                                                      Color.BLACK, true);
                                renderx.setHorizontalAlignment(JLabel.CENTER);
                                column.setCellRenderer(renderx);
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                            column.setCellEditor(new ValueCellEditor(0));
                        }
                        else {
                            // General rule: the template value's class picks the path. Date
                            // columns get the date renderer and editor; other classes start with
                            // the striped renderer and are refined by the configured render type;
                            // a null template value leaves only the striped renderer.
                            Object obj = rec.getValue(i);
                            if (obj != null) {
                                String cname = obj.getClass().getName();
                                if (cname.endsWith("Date")) {
                                    DateCellRenderer renderx = new DateCellRenderer(
                                        highlightColor,
                                        Color.BLACK, true);
                                    renderx.setHorizontalAlignment(JLabel.CENTER);
                                    column.setCellRenderer(renderx);
                                    column.setCellEditor(new DateCellEditor(this.
                                        frameWindow));
                                }
                                else {
                                    column.setCellRenderer(cellRenderer);
                                    if (render != null) {
                                        // Each render type below reads its parameter from
                                        // render.substring(1), the text after the render's first
                                        // character.
                                        int r_type = RenderConfig.getInstance().
                                            GetRenderType(
                                                render);
                                        if (r_type != RenderConfig.NULL_TYPE) {

                                            if (r_type ==
                                                RenderConfig.PWD_TYPE) {
                                                // Password columns are masked in the cell and edited
                                                // in a dialog.
                                                column.setCellRenderer(new
                                                    MaskingStripedCellRenderer(
                                                        highlightColor,
                                                        Color.BLACK, true));
                                                column.setCellEditor(new
                                                    PasswordCellEditor3(this.
                                                    frameWindow,
                                                    false));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.COMBO_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.CHECK_LIST_TYPE) {
                                                // Both types parse the render into NamedValue
                                                // entries. Check lists keep the striped renderer, so
                                                // the raw integer stays visible, and edit bits
                                                // through PopupFlagEditor; plain combos show names
                                                // only when translating but always edit through the
                                                // combo.
                                                ArrayList list =
                                                    RenderConfig
                                                    .getInstance().
                                                    ParseRender(render);
                                                if (r_type ==
                                                    RenderConfig.
                                                    CHECK_LIST_TYPE) {
                                                    this.isFlagFields[i] = true;
                                                    column.setCellEditor(new
                                                        PopupFlagEditor(this.
                                                        frameWindow,
                                                        UiStyle.
                                                        getInstance().font, list,
                                                        this));
                                                }
                                                else {

                                                    if (translate) {
                                                        NamedValueCellRenderer
                                                            render2 =
                                                            new
                                                            NamedValueCellRenderer(
                                                                list,
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                        render2.
                                                            setHorizontalAlignment(
                                                                JLabel.
                                                                CENTER);
                                                        column.setCellRenderer(
                                                            render2);
                                                    }
                                                    column.setCellEditor(
                                                        new NamedValueComboEditor(
                                                            list));

                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.CATALOG_TYPE) {
                                                // applyComboRenderer installs its own renderer and
                                                // editor, or nothing when the parameter cannot be
                                                // resolved.
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyComboRenderer(column, str);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.CATALOGEX_TYPE) {
                                                // The column index is passed so
                                                // applyLocationRenderer can look up the related
                                                // field of this same table.
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyLocationRenderer(column,
                                                        str, i);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     FILE_NO_SUFFIX_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.
                                                     FILE_SUFFIX_TYPE) {
                                                // A suffix ending in wav marks the column for the
                                                // sound menu. The column's maximum length less one
                                                // is the longest name listed without a length
                                                // marker.
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    if (str.endsWith("wav")) {
                                                        this.isSoundFields[i] = true;
                                                    }
                                                    loadFileReference(r_type,
                                                        column, str,
                                                        tableModel.maxLengths[i] - 1);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_COMBO_TYPE
                                                     ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_COMBO_TYPE_SORT ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REFERRENCE_CHECKLIST_TYPE ||
                                                     r_type ==
                                                     RenderConfig.
                                                     REF_COMBO_NORENDER_TYPE) {
                                                // All four reference kinds share one lookup;
                                                // applyReferenceRenderer decides renderer and editor
                                                // from the kind.
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    applyReferenceRenderer(this.
                                                        frameWindow,
                                                        r_type, column, str, i);
                                                }

                                            }
                                            else if (r_type ==
                                                     RenderConfig.COLOR_TYPE) {
                                                // The colour renderer is used only when translating;
                                                // the colour editor is always set.
                                                if (translate) {
                                                    column.setCellRenderer(new
                                                        ColorCellRenderer2());
                                                }

                                                column.setCellEditor(new
                                                    ColorCellEditor2(this.
                                                    frameWindow));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.IP_TYPE) {
                                                // IP columns keep the striped renderer and are
                                                // edited through ValueCellEditor(1).
                                                column.setCellEditor(new
                                                    ValueCellEditor(1));
                                            }
                                            else if (r_type ==
                                                     RenderConfig.
                                                     FILTERSTRING_TYPE) {
                                                // Only String columns with a non-empty parameter get
                                                // a filtering editor. The same parameter serves as a
                                                // regular expression in paste, character replace and
                                                // sequence fill, which drop values that do not match
                                                // it in full.
                                                if (cname.endsWith("String")) {

                                                    String str = render.substring(

                                                        1);
                                                    if (str != null &&
                                                        str.length() > 0) {
                                                        column.setCellEditor(new
                                                            TextCellEditor(
                                                                str));
                                                    }
                                                }
                                            }

                                            else if (r_type ==
                                                     RenderConfig.NUMBER_TYPE) {
                                                // A radix editor is set for every radix except 32,
                                                // which uses ValueCellEditor(0) like the table 2101
                                                // columns above. A parameter of 16 gives a base-16
                                                // renderer when translating and RadixCellEditor(16).
                                                String str = render.substring(1);
                                                if (str != null) {
                                                    int radix = Integer.parseInt(
                                                        str);
                                                    if (translate) {
                                                        RadixCellRenderer renderx
                                                            =
                                                            new RadixCellRenderer(
                                                                Integer.parseInt(
                                                                    str),
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                        renderx.
                                                            setHorizontalAlignment
                                                            (
                                                                JLabel.CENTER);
                                                        column.setCellRenderer(
                                                            renderx);
                                                    }

                                                    if (radix != 32) {
                                                        column.setCellEditor(new
                                                            RadixCellEditor(
                                                                Integer.parseInt(
                                                                    str)));
                                                    }
                                                    else {
                                                        column.setCellEditor(new
                                                            ValueCellEditor(0));
                                                    }
                                                }
                                            }
                                            else if (r_type ==
                                                     RenderConfig.FLOAT_TYPE) {
                                                // Table 2105 column 5 always uses precision 6 and
                                                // the extra argument 47 in renderer and editor, the
                                                // renderer being set even when not translating.
                                                // Other columns take precision from the parameter,
                                                // keeping 6 when it is not a number, so "3" gives
                                                // precision 3 and "x" gives 6.
                                                if (current_table_id == 2105 &&
                                                    i == 5) {
                                                    int precision = 6;
                                                    FloatCellRenderer renderx = new
                                                        FloatCellRenderer(precision,
                                                        highlightColor,
                                                        Color.BLACK, true, 47);
                                                    renderx.setHorizontalAlignment(
                                                        JLabel.CENTER);
                                                    column.setCellRenderer(renderx);
                                                    column.setCellEditor(new
                                                        FloatCellEditor2(
                                                            precision, 47));
                                                }
                                                else {

                                                    int precision = 6;
                                                    String str = render.substring(
                                                        1);
                                                    if (str != null) {
                                                        try {
                                                            precision = Integer.
                                                                parseInt(
                                                                    str);
                                                        }
                                                        catch (NumberFormatException e) {
                                                        }
                                                        if (translate) {
                                                            FloatCellRenderer
                                                                renderx =
                                                                new FloatCellRenderer(precision,
                                                                highlightColor,
                                                                Color.BLACK, true);
                                                            renderx.
                                                                setHorizontalAlignment(
                                                                    JLabel.
                                                                    CENTER);
                                                            column.setCellRenderer(
                                                                renderx);
                                                        }

                                                        column.setCellEditor(
                                                            new FloatCellEditor2(
                                                                precision));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                column.setCellRenderer(cellRenderer);
                            }
                        }
                    }

                }
            }
        }

        // Runs after every renderer is in place because packColumn sizes each shown column from
        // its renderer's output.
        ShowHideColumn(showColumn);

        // Read-only column indexes are resolved from the configuration once per node and cached in
        // rowIndexes. If the configuration names none, the field stays null, null is passed to the
        // model, and the lookup runs again on the next build.
        if (this.rowIndexes == null) {
            String nonEditableFields = RenderConfig.getInstance().
                GetNoEditFields(dbcname, tablecname);
            if (nonEditableFields != null) {
                String[] siffits = RenderConfig.seperateString(
                    nonEditableFields,
                    ",，");

                ArrayList ne_index_list = new ArrayList();
                // Field indices are collected in field order, once each, for names that match
                // exactly.
                for (int i = 0; i < this.fieldnames.length; i++) {
                    for (int j = 0; j < siffits.length; j++) {
                        String siffit = siffits[j];
                        if (siffit != null && siffit.length() > 0) {
                            if (siffit.equals(this.fieldnames[i])) {
                                ne_index_list.add(Integer.valueOf(i));
                                break;
                            }
                        }
                    }
                }
                this.rowIndexes = new int[ne_index_list.size()];
                for (int i = 0; i < ne_index_list.size(); i++) {
                    rowIndexes[i] = ( (Integer) ne_index_list.get(i)).
                        intValue();
                }
                ne_index_list = null;
            }
        }
        // A null list reaches the model when no read-only fields are configured.
        this.tableModel.setReadOnlyColumns(rowIndexes);

        // Unique-value columns follow the same lazy lookup and caching as the read-only list.
        if (this.columnIndexes == null) {
            String uniqueFields = RenderConfig.getInstance().
                GetIdenticalFields(dbcname,
                                   tablecname);
            if (uniqueFields != null) {
                String[] siffits = RenderConfig.seperateString(uniqueFields,
                    ",，");

                ArrayList ne_index_list = new ArrayList();
                for (int i = 0; i < this.fieldnames.length; i++) {
                    for (int j = 0; j < siffits.length; j++) {
                        String siffit = siffits[j];
                        if (siffit != null && siffit.length() > 0) {
                            if (siffit.equals(this.fieldnames[i])) {
                                ne_index_list.add(Integer.valueOf(i));
                                break;
                            }
                        }
                    }
                }
                this.columnIndexes = new int[ne_index_list.size()];
                for (int i = 0; i < ne_index_list.size(); i++) {
                    columnIndexes[i] = ( (Integer) ne_index_list.get(i)).
                        intValue();
                }
                ne_index_list = null;
            }
        }
        this.tableModel.setUniqueColumns(this.columnIndexes);

        // Replacing the model gives JTable new TableColumn objects, so the gradient header
        // renderer is applied again to every column.
        for (Enumeration e = table.getColumnModel().getColumns();
             e.hasMoreElements(); ) {
            ( (TableColumn) e.nextElement()).setHeaderRenderer(headerRenderer);
        }
        // The model's final row is treated as no record by copy, search, delete and locateKey
        // alike, so the count leaves it out.
        infoCount = table.getRowCount() - 1;
        if (mode == 0) {
            editerBar.showRecordCount(infoCount);
        }

        table.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
        scrollPane.setRowHeaderView(rowHeaderTable);
        scrollPane.setVisible(true);
        this.revalidate();
        return;
    }

  /**
   * Selects the first row whose key column equals id, across all columns, and scrolls to it. The
   * final row is not searched, and when nothing matches the selection stays as it was.
   */
  public void locateKey(int id)
  {
    for(int i=0;i<this.table.getRowCount()-1;i++)
    {
      if((Integer)this.table.getValueAt(i,0)==id)
      {
        table.setRowSelectionInterval(i,i);
        table.setColumnSelectionInterval(0,table.getColumnCount()-1);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
      break;
      }
    }
 }
      
   // Create the table panel
   public void build(int db_id,int tb_id,int[] editIndex, int[] viewIndex ) {

    // Synchronous build for a fixed field set: the model gets editIndex as its editable columns,
    // and only the columns in viewIndex are shown. With four fields and viewIndex {0, 2},
    // showColumn becomes "1010".
    table_buf=(JRDBSet.getInstance().getTable(db_id,tb_id));
    dbcname=table_buf.getDbCname();
    tablecname=table_buf.getCname();
    current_db_id=table_buf.getDbid();
    current_table_id=table_buf.getTableid();
    tableModel = new RealDbTableModel(this,table_buf,editIndex);
    table.setModel( (javax.swing.table.TableModel) tableModel );
    this.ids=editIndex;

    boolean isVisible;
    String[] fields;
    TableColumn column;
    TableRecord mrec=table_buf.create_record();
    fields=mrec.getFields(1);
    isFlagFields=new boolean[fields.length];
    showColumn = "";
    for (int i = 0; i < fields.length; i++) {
      isFlagFields[i]=false;
      isVisible=false;
      for(int j=0;j<viewIndex.length;j++)
      {
        if (viewIndex[j] == i) {
          isVisible = true;
          break;
        }
      }
      if (isVisible) {
        showColumn += "1";
      }
      else {
        showColumn += "0";
      }
    }

    // Renderers follow the configured render types only: there are no table-specific cases as in
    // buildInternal, and number and filter-string renders keep the striped renderer.
    for (int i = 0; i < fields.length; i++) {
      column = table.getColumnModel().getColumn(i);
      if(i==0)
      {
       UnsignedIntCellRenderer cr= new UnsignedIntCellRenderer(
           Editer.iconFactory.getIcon("lock.gif"),this.highlightColor,Color.BLACK,true);
       cr.setHorizontalAlignment(SwingConstants.CENTER);
        column.setCellRenderer(cr);
      }
      else
      {
        isVisible = false;
        if (showColumn != null) {
          if ( (showColumn.length() - 1) >= i) {
            if (showColumn.charAt(i) == '1') {
              isVisible = true;
            }
          }
          else {
            isVisible = true;
          }
        }
        else {
          isVisible = true;
        }
           if (isVisible) {
          Object obj=mrec.getValue(i);
          Class objectClass=obj.getClass();
          if(objectClass.getName().endsWith("Date"))
          {
            DateCellRenderer cr=new DateCellRenderer(this.highlightColor,Color.BLACK,true);
            cr.setHorizontalAlignment(SwingConstants.CENTER);
            column.setCellRenderer(cr);
            column.setCellEditor(new DateCellEditor(this.frameWindow));
          }
          else
          {
          column.setCellRenderer(cellRenderer); // set the common cell renderer
          String render=RenderConfig.getInstance().GetRender(dbcname,tablecname, fields[i]);
          // With no render, or a render of null type, the striped renderer set just above stays.
          if(render==null) continue;
          int type=RenderConfig.getInstance().GetRenderType(render);
          if(type==RenderConfig.NULL_TYPE) continue;
          //special cell editor and renderer
          if(type==RenderConfig.PWD_TYPE)
          {
            column.setCellRenderer(new MaskingStripedCellRenderer(this.highlightColor,Color.BLACK,true));
            column.setCellEditor(new PasswordCellEditor3(this.frameWindow,false));
          }
          else if( (type==RenderConfig.COMBO_TYPE) || (type==RenderConfig.CHECK_LIST_TYPE))
          {
            ArrayList list=RenderConfig.getInstance().ParseRender(render);
            if(type==RenderConfig.CHECK_LIST_TYPE) //ComboCheckList
            {
            	isFlagFields[i]=true;
                    column.setCellEditor(new PopupFlagEditor(this.frameWindow,UiStyle.getInstance().font,list,this));
            }
            else
            {
            if(this.translate)
            {
                  NamedValueCellRenderer cr=new NamedValueCellRenderer(list,this.highlightColor,Color.BLACK,true);
              cr.setHorizontalAlignment(SwingConstants.CENTER);
              column.setCellRenderer(cr);
            }
               column.setCellEditor(new NamedValueComboEditor(list));

            }
          }
          else if( (type==RenderConfig.CATALOG_TYPE) )
          {
              String data=render.substring(1);
              if(data!=null)
              {
            applyComboRenderer(column,data);
              }
          }
          else if( (type==RenderConfig.CATALOGEX_TYPE) )
          {
              String data=render.substring(1);
              if(data!=null)
              {
            applyLocationRenderer(column,data,i);
              }
          }
          else if( (type==RenderConfig.FILE_NO_SUFFIX_TYPE) ||(type==RenderConfig.FILE_SUFFIX_TYPE) )
          {
              String data=render.substring(1);
              if(data!=null)
              {
            this.loadFileReference(type,column, data, this.tableModel.maxLengths[i]-1);
              }
          }
          else if( (type==RenderConfig.REFERRENCE_COMBO_TYPE) || (type==RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
                 ||(type==RenderConfig.REFERRENCE_CHECKLIST_TYPE)||(type==RenderConfig.REF_COMBO_NORENDER_TYPE))
          {
              String data = render.substring(1);
              if (data != null) {
                applyReferenceRenderer(this.frameWindow, type, column, data,
                                       i);
              }
          }
         else if(type==RenderConfig.COLOR_TYPE)
          {
           if(this.translate)
           {
            column.setCellRenderer(new ColorCellRenderer2()); //translate to color string
           }
          column.setCellEditor(new ColorCellEditor2(this.frameWindow));
          }
          else if(type==RenderConfig.IP_TYPE)
          {
            column.setCellEditor(new ValueCellEditor(1));
          }
          else if(type==RenderConfig.FLOAT_TYPE)
          {
            String data=render.substring(1);
            int precison=6;
            if(data!=null)
            {
              try{
                precison=Integer.parseInt(data);
              }catch(NumberFormatException nfe){}
            if(this.translate)
            {
            FloatCellRenderer fRenderer=new FloatCellRenderer(precison,this.highlightColor,Color.BLACK,true);
              fRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            column.setCellRenderer(fRenderer);
            }
            column.setCellEditor(new FloatCellEditor2(precison));
            }
          }
        }
        }
      }
    }
    this.ShowHideColumn(this. showColumn);
     Enumeration tcs = table.getColumnModel().getColumns();
     TableColumn tc;
     while (tcs.hasMoreElements()) {
         tc = (TableColumn) tcs.nextElement();
         tc.setHeaderRenderer(headerRenderer);
     }
     table.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ));
     revalidate();
   }

  /**
   * sort
   */
  public void sort() {
      // Rebuilds the model on the calling thread with the current sort settings, keeping the
      // filter only when filtInitialValue is non-zero. With bSort false the model is kept and only
      // the count and scroll position are refreshed.
      rowHeaderTable.clearSelection();
      Rectangle rect = null;
      Object value=null;
     // Saved so the view returns to the same place after the row header is reattached.
     rect = table.getVisibleRect();
      if (bSort && bFilt) {
          if (filtInitialValue != 0) {
              tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder,filtCol,filtValue); // 更新后的TableModel
          }
          else {
              tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder); // 更新后的TableModel
          }
          table.setModel( (javax.swing.table.TableModel) tableModel ); // 将TableModel赋予表格
      }
      else if (bSort) {
          tableModel = new RealDbTableModel(this, this.table_buf, sortCol,sortOrder); // 更新后的TableModel
          table.setModel( (javax.swing.table.TableModel) tableModel ); // 将TableModel赋予表格
      }
      infoCount=table.getRowCount()-1; // 一共多少条记录
      if(this.mode==0)
          this.editerBar.showRecordCount(infoCount);
      table.scrollRectToVisible( new Rectangle( 0, 0, 1, 1 ));
      scrollPane.setRowHeaderView(rowHeaderTable);
      table.scrollRectToVisible( rect ); // 恢复排序前的可见区域
      revalidate();

  }

/**
 * A column is hidden only when showColumn exists, the column lies within both the model and the
 * string, and its character is not '1'. With showColumn "101", column 1 is hidden while column 4
 * of a six-column model is shown.
 */
public boolean isColumnShow(int col)
{
  boolean isVisible=false;
  if(showColumn!=null)
  {
    if(col<table.getModel().getColumnCount())
    {
      if(col<showColumn.length())
      {
        if(showColumn.charAt(col)=='1') isVisible=true;
      }
      else{
        isVisible=true;// column number greater than showColumn char length, strange ,
        // but visible
      }
    }
    else // column number greater than table model column number, the column is visible
    {
      isVisible=true;
    }
  }else
  {
    isVisible=true;
  }
 return isVisible;
}

  /**
   * Starts a new search at row 0: lastRow -1 makes column 0 the first cell checked, and clearing
   * autoCommit reopens a search that had reached the end.
   */
  private void resetSearch() {
    dirtyCount = 0;
    lastRow = -1;
    autoCommit = false;
    findNext();
  }

  /**
   * F3 continues from the cell after the last match without resetting anything.
   */
  private void findAgain() {
    findNext();
  }

  /**
   * Scans row by row, left to right, from the cell after the last match, skipping hidden columns
   * and the final row, ignoring case. After a hit at row 4 column 2, the next call checks row 4
   * from column 3, then row 5 from column 0.
   */
  private void findNext() {
    if ( (filterText == null) || (filterText.length() == 0)) {
      return;
    }
    if (autoCommit) {
      return;
    }
    boolean isfinded = false;
    String lowerText = filterText.toLowerCase();
    TableColumnModel tcm = table.getColumnModel();
    TableColumn tc;
    Object obj = null;
    int row = 0;
    String strFiltValue=null;
         int col=0;
    for (row = (this.dirtyCount); row < table.getRowCount() - 1; row++) {
      if (row == this.dirtyCount) {
        col = lastRow + 1;
      }
      else {
        col = 0;
      }
      for (; col < table.getColumnCount(); col++) {
        boolean isVisible = false;
        if (showColumn != null) {
          if ( (showColumn.length() - 1) >= col) {
            if (showColumn.charAt(col) == '1') {
              isVisible = true;
            }
          }
          else {
            isVisible = true;
          }
        }
        else {
          isVisible = true;
        }
        if (!isVisible) {
          continue;
        }
        obj = table.getValueAt(row, col);
        if (obj == null) {
          continue;
        }
        else if (obj instanceof String) {
          // Whole-word mode needs equal text, so "pump" matches "PUMP" but not "pump1"; otherwise
          // "pump" matches both.
          if (editable) { // exact match
            strFiltValue = obj.toString().toLowerCase();
            if (strFiltValue.equals(lowerText)) {
              isfinded = true;
              break;
            }
          }
          else {
            strFiltValue = obj.toString().toLowerCase();
            if (strFiltValue.indexOf(lowerText) != -1) {
              isfinded = true;
              break; // find only the first
            }
          }
        }
        else { // using special renderer to get the text string
          // For a non-string value the text compared is the text the column's renderer shows for
          // that cell. Columns without a renderer are skipped.
          tc = tcm.getColumn(col);
          TableCellRenderer tcr = tc.getCellRenderer();
          if (tcr == null) {
            continue;
          }
          Component com = tcr.getTableCellRendererComponent(table, obj,
              false, false, row, col);
          if (com == null) {
            continue;
          }
          String shown = com instanceof JLabel ? ((JLabel) com).getText() : com.toString();
          if (editable) { // exact match
            strFiltValue = shown.toLowerCase();
            if (strFiltValue.equals(lowerText)) {
              isfinded = true;
              break;
            }
          }
          else {
            strFiltValue = shown.toLowerCase();
            if (strFiltValue.indexOf(lowerText) != -1) {
              isfinded = true;
              break;
            }
          }
        }
      }
      if (isfinded) {
        break;
      }
    }
    // break leaves col at the matching column because the inner loop stops before incrementing it.
    if (isfinded) {
      dirtyCount = row;
      lastRow = col;
      table.setRowSelectionInterval(dirtyCount, dirtyCount);
      table.setColumnSelectionInterval(lastRow, lastRow);
      table.scrollRectToVisible(table.getCellRect(dirtyCount, lastRow, true));
      return;
    }
    else {
      // Once the end is reached, further F3 presses do nothing until a new search starts from the
      // dialog.
      autoCommit = true;
      JOptionPane.showMessageDialog(frameWindow, RM.gs("已查找到表格末尾，查找完成。"),
                                    RM.gs("查找提示"), JOptionPane.INFORMATION_MESSAGE);
    }

  }

  /**
   * Writes the selection as text, one line per row and tab-separated cells, leaving out the final
   * row and hidden columns; only a DBTable source is copied. Null cells and empty strings are
   * written as "null", which paste reads as skip this cell, so they never overwrite anything on
   * paste.
   */
  private void copySelectionToClipboard() {
      if(!this.dataSource.getClass().getName().endsWith("DBTable"))
          return;
    StringBuffer clipboardBuffer = new StringBuffer();
    int numcols = table.getSelectedColumnCount();
    int numrows = table.getSelectedRowCount();
    int[] rowsselected = table.getSelectedRows();
    int[] colsselected = table.getSelectedColumns();
    // Rejects a selection with gaps: the row and column counts must each equal the span from first
    // to last plus one. Rows 2, 3 and 4 pass; rows 2 and 4 alone do not.
    if (! ( (numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length - 1] - colsselected[0] && numcols == colsselected.length))) {
      return;
    }
    Object obj = null;
    for (int i = 0; i < numrows; i++) {
      if (rowsselected[i] == table.getRowCount() - 1) continue;
      for (int j = 0; j < numcols; j++) {
        if (this.isColumnShow(colsselected[j]) == false) continue;
        // The column type comes from a blank template record, not from the cell, so Date columns
        // are formatted with Editer.dateFormat, which paste then parses back.
        TableRecord mrec=table_buf.create_record(); // create a current table recod
        obj = mrec.getValue(colsselected[j]); // get the column's value object
        // get the corresponding value
        Object value = table.getValueAt(rowsselected[i], colsselected[j]);
        if (value == null) {
          value = new String("null");
        }
        else {
          String classname = obj.getClass().getName();
          if (classname.endsWith("Date")) {
            value = new String(Editer.dateFormat.format(value));
          }
          else if (classname.endsWith("String")) {
            if ( ( (String) value).length() == 0)
              value = new String("null");
          }
        }
        clipboardBuffer.append(value);
        // A tab follows every shown value except the one in the last selected column, so a hidden
        // last column leaves the line ending in a tab.
        if (j < numcols - 1)
          clipboardBuffer.append("\t");
      }
      clipboardBuffer.append("\n");
    }
    clipboard = new StringSelection(clipboardBuffer.toString());
    system.setContents(clipboard, clipboard);
  }
  private boolean firstShow = true;
  private static int defaultMode = 4;

  /**
   * Pastes tab-separated text from the first selected cell, converting each token to the type of
   * the cell it lands on; works only on a DBTable in edit mode. Accepted changes go into one
   * ChangeGroup pushed at the end, and rejected edits are listed in a dialog.
   */
  private void pasteFromClipboard() {
    String name = dataSource.getClass().getName();

    if (name.endsWith("DBTable") == false || bEdit == false) {
      return;
    }
    ArrayList errorMessages = new ArrayList();
    RealDbTableModel.ChangeGroup cg = tableModel.new ChangeGroup();
    String[] lines;
    int selectedRow = table.getSelectedRows()[0];
    int selectedCol = table.getSelectedColumns()[0];

    // Descriptor 4 of each field is parsed below as the largest byte length a pasted string may
    // have.
    String[] fieldRights = table_buf.create_record().getFields(4);
    ArrayList keys = ((RealDbTableModel) table.getModel()).getRowKeys();
    int currentRecordNo = 0;
    String temp = null;
    try {
      // Any failure reading text from the clipboard leaves temp null and ends the paste.
      temp = (String) system.getContents(this).getTransferData(DataFlavor.stringFlavor);
    } catch (Exception e) {

    }
    if (temp == null) { return; }
    // StringTokenizer drops empty tokens, so empty lines are first replaced by "null"; a blank
    // line then still advances the target row without writing anything.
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

      // The same replacement keeps empty cells in place: a, empty, b separated by tabs become "a",
      // "null", "b", so b lands two columns after a and the middle cell is left alone.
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
      // Stops at the first line whose target row lies outside the model's row keys.
      if (selectedRow + currentRecordNo < 0 || selectedRow + currentRecordNo >= keys.size()) break;
      for (int j = 0; st.hasMoreTokens(); j++) {
        cellValue = st.nextToken();
        // Hidden columns are stepped over without consuming a token, which matches copy leaving
        // them out.
        while (isColumnShow(currentColumnNo) == false) {
          currentColumnNo++;
        }
        if (cellValue.equals("null")) {
          currentColumnNo++;
          continue;
        }
        // Tokens beyond the final row or the last column are dropped.
        if (selectedRow + currentRecordNo >= table.getRowCount() - 1 || currentColumnNo >= table.getColumnCount()) { continue; }
        // The existing cell value's class picks the conversion; a token that does not parse is
        // skipped, so "12a" on an Integer column leaves that cell unchanged.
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
        // Column 0 is never pasted into.
        if (currentColumnNo > 0) {
          // Database 1 table 102 accepts pasted cells only while process editing is on, and then
          // skips the length and pattern checks.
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
            // Database 1 table 101 column 1 and table 103 column 2 are never changed by paste.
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
            // getBytes uses the platform charset, so multibyte text can count more bytes than
            // characters; a string over the field's limit is skipped.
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
                // matches requires the whole string to fit the pattern.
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
      // Each changed row is broadcast once, after all its cells are written.
      if (isChanged) {
        tableModel.broadcastRecord(selectedRow + currentRecordNo);
      }
      currentRecordNo++;
    }
    // The group is pushed even when it holds no changes.
    tableModel.pushCommand(cg);
    table.revalidate();

    table.repaint();
    if (errorMessages.size() > 0) {
      //弹出错误提示信息

      JList list = new JList(errorMessages.toArray());
      JScrollPane sp = new JScrollPane(list);
      String buttons[] = { RM.gs("确定") };
      Object errmsg = sp;
      JOptionPane.showOptionDialog(this, errmsg, RM.gs("错误信息"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);

    }
  }

  /**
   * Runs a replacement over one String column in at least two selected rows. Source and target are
   * used as String.replaceAll takes them, a regular expression and a replacement: "A(\d)" with
   * "B$1" turns "A7x" into "B7x". Results failing the column's pattern are skipped; the rest form
   * one change group.
   */
  private void replaceInSelection() {
    int[] rows = table.getSelectedRows();
    int[] cols = table.getSelectedColumns();
    if (cols.length != 1 || rows.length < 2) {
      return;
    }
    TableRecord record = table_buf.create_record();
    // The template record gives the column type; a non-String column ends the action silently.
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
        value = value.replaceAll(source, target);
        if (checker != null) {
          if (value.matches(checker) == false) {
            continue;
          }
        }
        // Unlike paste, flag edits and fill, this edit passes true as the last argument of
        // applyEdit.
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

  /**
   * Sets or clears chosen bits in one Integer check-list column across at least two rows. The
   * dialog returns NamedValue values, used as bit numbers: setting bit 1 in 5 gives 7, clearing
   * bits 0 and 2 from 7 gives 2. Changed records have their dirty mark cleared and go out through
   * RDBTools.update.
   */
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
    // FieldSelectDialog is modal, so confirmed is final by the time its constructor returns.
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
        if (oldv != null) {
          int value = oldv.intValue();
          if (isSetBit) {
            for (int j = 0; j < indices.length; j++) {
              int one = 1;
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
            // rowKeys maps a view row to its record key, which findByKey resolves in the table
            // buffer.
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
        // One update call carries every changed key for the single edited column.
        RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, cols[0]);

      }
      table.revalidate();
      table.repaint();

    }

  }

  /**
   * Fills one Integer or String column over at least three selected rows: Integer columns continue
   * the step between the first two rows, String columns use the affix dialog. The confirm text
   * shows 1-based row and column numbers.
   */
  private void fillSequence() {
    int[] rows = table.getSelectedRows();
    int[] cols = table.getSelectedColumns();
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
        // Selection row i gets v1 + (v2 - v1) * i: first rows 10 and 13 give 16, 19 and 22 for the
        // next three, and the first two rows stay as they are.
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
      int select1 = JOptionPane.showOptionDialog(frameWindow, data, RM.gs("智能字符串"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);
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
          // Increment mode rewrites every row, the first included, as prefix + (begin + step * i)
          // + suffix: prefix "AI", begin 1 and step 2 give AI1, AI3, AI5. Otherwise prefix and
          // suffix are added, or removed only where present.
          if (isNumPlus) {
            int value = begin + step * i;
            String num = value + "";
            str = prefix + num + suffix;
          } else {
            if (isAddPre) {
              str = prefix + str;
            } else {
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

  /**
   * Copies the shown columns of selectedRow, the row under the right press, into every other
   * selected row, then writes the touched records out one column at a time through
   * RDBTools.update.
   */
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

    // Values are collected for shown columns only, so pos indexes oldValues in step with the shown
    // columns of each target row.
    ArrayList oldValues = new ArrayList();
    for (int i = 0; i < colIndices.length; i++) {
      if (isColumnShow(colIndices[i]) == true) {
        oldValues.add(table.getValueAt(selectedRow, colIndices[i]));
      }
    }

    for (int i = 0; i < rowIndices.length; i++) {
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
      // Rows at or past rowKeys.size() are left out of the update list.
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
      for (int i = 0; i < colIndices.length; i++) {
        if (isColumnShow(colIndices[i]) == true) {
          RDBTools.getInstance().update(table_buf.getDbid(), table_buf.getTableid(), v, colIndices[i]);
        }
      }

    }
    table.revalidate();
    table.repaint();
  }

  /**
   * Starts a search only for non-empty text; Cancel or empty text keeps the earlier search state.
   */
  private void showSearchDialog() {
    String buttons[] = { RM.gs("查找"), RM.gs("取消") };
    SearchPanel data = new SearchPanel();
    int select = JOptionPane.showOptionDialog(frameWindow, data, RM.gs("输入查询关键字"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, buttons, null);
    if (select == 0) {
      filterText = data.getSearchText();
      if (filterText != null && filterText.length() > 0) {
        editable = data.isWholeWord();
        resetSearch();
      }
    }
  }

    /**
     * Handles the corner button, refresh timer ticks and the keyboard commands registered in
     * buildComponent. A Timer event carries no action command, so a tick ends at the null check
     * after its repaint.
     */
    public void actionPerformed(ActionEvent e)
    {
        String cmdStr =  e.getActionCommand();
        Object obj = e.getSource();
        if(obj == this.toolButton)
        {
            table.selectAll();
        }
        else if(obj == refresh_timer) {
            // The repaint is skipped while scanning is off or a build is replacing the model.
            if(refresh && !isBuilding) {
                Refresh();
            }
        }

        if(cmdStr == null)
        {
            return;
        }
        if(cmdStr.equals("Copy"))
        {
            copySelectionToClipboard();
        }
        else if(cmdStr.equals("Paste"))
        {
            pasteFromClipboard();
        }
        else if(cmdStr.equals("EditProcess"))
        {
            // Only database 1 table 102 reacts; setEditMode also sets bEdit and the cursor to
            // follow the toggle.
            if(this.current_db_id == 1 && this.current_table_id == 102)
            {
                this.isProcessEditable = !isProcessEditable;
                this.editerBar.setEditMode(this.isProcessEditable);
            }

        }
        else if(cmdStr.equals("Find"))
        {
            showSearchDialog();
        }
        else if(cmdStr.equals("FindNext"))
        {
            findAgain();
        }
        else if(cmdStr.equals("Undo"))
        {
            undo();
        }
        else if(cmdStr.equals(("Redo")))
        {
            redo();
        }
        else if(cmdStr.equals("Ctrl-H"))
        {
            // Ctrl+H is bound but does nothing here.
            return;
        }
    }

    /**
     * Builds a lookup renderer for a location-coded column, only when translating. fieldAttr must
     * hold three '|'-separated parts: a dotted db.table.field naming the text to show, a second
     * field of that table, and a reference part naming another field, the referenced table and
     * this table's field. Any name that cannot be resolved leaves the column as it was.
     */
    private void applyLocationRenderer(TableColumn tcl, String fieldAttr,
                                       int field)
    {
        if(!this.translate)
        {
            return;
        }

        DBTable table_default = null; //默认库表
        DBTable table_refer = null; //引用库表

        String renderType;
        String renderDesc;
        String referBM;

        String[] descs = RenderConfig.seperateString(fieldAttr, "|");
        if(descs.length != 3)
        {
            return;
        }

        renderType = descs[0];
        renderDesc = descs[1];
        referBM = descs[2];
        HashMap map = new HashMap();

        String[] types = RenderConfig.seperateString(renderType, ".");

        table_default = JRDBSet.getInstance().getTableC(types[0], types[1]);

        // descs is reused for the reference part: index 0 names the field read as XF, 1 and 2 the
        // referenced database and table, and 5 the field of this table the renderer reads.
        descs = RenderConfig.seperateString(referBM, "=.?");
        table_refer = JRDBSet.getInstance().getTableC(descs[1], descs[2]);
        int refer_field = -1;
        TableRecord rd = table_buf.create_record();
        String[] tmpStr = rd.getFields(1);
        for(int j = 0; j < tmpStr.length; j++)
        {
            if(tmpStr[j].equals(descs[5]))
            {
                refer_field = j;
                break;
            }
        }

        if(refer_field == -1)
        {
            return;
        }

        if(table_default == null || table_refer == null)
        {
            return;
        }

        rd = table_default.create_record();
        tmpStr = rd.getFields(1);

        int pos_XF = -1, pos_AV = -1, pos_YF = -1, pos_bit = -1,
            pos_byte = -1;
        for(int j = 0; j < tmpStr.length; j++)
        {
            if(tmpStr[j].equals(types[2]))
            {
                pos_AV = j;
            }
            if(tmpStr[j].equals(renderDesc))
            {
                pos_YF = j;
            }
            if(tmpStr[j].equals(descs[0]))
            {
                pos_XF = j;
            }
        }
        if(pos_AV == -1 || pos_YF == -1 || pos_XF == -1)
        {
            return;
        }

        String temp = "";
        TableRecord[] records_default = table_default.getRecord();

        // Each record of the default table maps the pair (XF value, YF value) to the text of its
        // AV field; both codes must be Integers or the cast throws.
        for(int j = 0; j < records_default.length; j++)
        {
            temp = records_default[j].getValue(pos_AV).toString();
            int v_field = ((Integer)records_default[j].getValue(pos_XF)).
                intValue();
            int h_field = ((Integer)records_default[j].getValue(pos_YF)).
                intValue();
            map.put(new Location(v_field, h_field), temp);
        }
        LookupCellRenderer renderer = new LookupCellRenderer(map,
            refer_field, highlightColor,
            Color.BLACK, true);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        tcl.setCellRenderer(renderer);
    }

    /**
     * Builds a combo over another table's records, each labelled with its group name. fieldAttr
     * splits on '.' and '|' into database, table, display field, code field and class field. If
     * the class field carries a reference combo render, its four parts give class code to group
     * name pairs; with no render labels have no group, and any other render type ends without a
     * renderer.
     */
    private void applyComboRenderer(TableColumn tcl, String fieldAttr)
    {

        ArrayList renderList = null;
        ArrayList valueList = null;

        String cur_type, cur_table, cur_field;
        String refer_type, refer_table;

        String str_render = null;
        String[] strarr_render1 = null;

        DBTable table_buf = null;
        String[] tmpStr = null;
        int v_field, h_field;
        String desc;

        String[] descs = RenderConfig.seperateString(fieldAttr, ".|");
        if(descs.length != 5)
        {
            return;
        }

        cur_type = descs[0]; //库名

        cur_table = descs[1]; //表名

        cur_field = descs[2]; //显示名

        refer_type = descs[3]; //网表字段名

        refer_table = descs[4]; //分类字段名

        //检查是否生成过
        str_render = RenderConfig.getInstance().GetRender(cur_type, cur_table,
            refer_table);

        renderList = new ArrayList();

        if(str_render != null)
        {
            int type = RenderConfig.getInstance().GetRenderType(str_render);

            if(type != RenderConfig.REFERRENCE_COMBO_TYPE &&
               type != RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
            {
                return;
            }

            strarr_render1 = RenderConfig.seperateString(str_render.substring(1),
                ".|");
            if(strarr_render1.length != 4)
            {
                return;
            }

            table_buf = JRDBSet.getInstance().getTableC(strarr_render1[0],
                strarr_render1[1]);
            if(table_buf != null)
            {
                String name_field = strarr_render1[2]; //显示字段名

                String code_field = strarr_render1[3]; //分类码字段名

                v_field = -1;
                h_field = -1;
                TableRecord rd = table_buf.create_record();
                tmpStr = rd.getFields(1);
                for(int j = 0; j < tmpStr.length; j++)
                {
                    if(tmpStr[j].equals(name_field))
                    {
                        v_field = j;
                        if(h_field != -1)
                        {
                            break;
                        }
                    }
                    if(tmpStr[j].equals(code_field))
                    {
                        h_field = j;
                        if(v_field != -1)
                        {
                            break;
                        }
                    }
                }

                if(v_field != -1 && h_field != -1)
                {
                    TableRecord[] records = table_buf.getRecord();

                    desc = "";
                    NamedValue namedValue = null;
                    for(int j = 0; j < records.length; j++)
                    {
                        desc = records[j].getValue(v_field).toString();
                        if(records[j].getValue(h_field) instanceof Integer)
                        {
                            namedValue = new NamedValue(
                                ( (Integer) records[j].getValue(h_field)).intValue(),
                                desc);
                            renderList.add(namedValue);
                        }
                    }
                }
            }

        }

        table_buf = JRDBSet.getInstance().getTableC(cur_type, cur_table);
        if(table_buf == null)
        {
            return;
        }

        tmpStr = table_buf.create_record().getFields(1);
        // A code field written as "$" ends the method before any renderer or editor is set.
        if(descs[3].equals("$"))
        {
            return;
        }
        else
        {
            v_field = -1;
            h_field = -1;
            int b_field = -1;
            for(int j = 0; j < tmpStr.length; j++)
            {
                if(tmpStr[j].equals(cur_field))
                {
                    v_field = j;
                    if(h_field != -1 && b_field != -1)
                    {
                        break;
                    }
                }
                if(tmpStr[j].equals(refer_type))
                {
                    h_field = j;
                    if(v_field != -1 && b_field != -1)
                    {
                        break;
                    }
                }
                if(tmpStr[j].equals(refer_table))
                {
                    b_field = j;
                    if(v_field != -1 && h_field != -1)
                    {
                        break;
                    }
                }
            }

            if(v_field == -1 || h_field == -1 || b_field == -1) //网表，显表不存在
            {
                return;
            }
            int tag = 0;
            int code = 0;
            TableRecord[] records = table_buf.getRecord();

            valueList = new ArrayList();
            NamedValue namedValue = null;
            // An empty choice with value 0 is listed first.
            namedValue = new NamedValue(tag, "");
            valueList.add(namedValue);
            for(int j = 0; j < records.length; j++)
            {
                desc = records[j].getValue(v_field).toString(); //描述字段名

                if(records[j].getValue(h_field) instanceof Integer) //关联码类型为整形

                {
                    tag = ( (Integer) records[j].getValue(h_field)).intValue();
                }
                if(records[j].getValue(b_field) instanceof Integer) //分类码类型为整形

                {
                    code = ( (Integer) records[j].getValue(b_field)).intValue();
                }
                String group = "";

                // With class code 3 mapped to group "Area1", a record described "Pump" with code
                // 12 becomes NamedValue(12, "Area1.Pump"); a code with no group gives
                // NamedValue(12, "Pump").
                for(int k = 0; k < renderList.size(); k++)
                {
                    namedValue = (NamedValue) renderList.get(k);
                    if(namedValue.getValue() == code)
                    {
                        group = namedValue.getName();
                        break;
                    }
                }
                if(group.length() != 0)
                {
                    namedValue = new NamedValue(tag, group + "." + desc);
                }
                else
                {
                    namedValue = new NamedValue(tag, desc);
                }
                valueList.add(namedValue);
            }
        }

        // The renderer depends on translate; the combo editor is always installed.
        if(translate == true)
        {
            NamedValueCellRenderer nvc_renderer = new NamedValueCellRenderer(
                valueList, highlightColor, Color.BLACK, true);

            nvc_renderer.setHorizontalAlignment(SwingConstants.CENTER);
            tcl.setCellRenderer(nvc_renderer);
        }
        NamedValueComboEditor nvc_editor = new NamedValueComboEditor(
            valueList);
        tcl.setCellEditor(nvc_editor);
    }

    // Recursively collects file names below dirPath, relative to rootPath,
    // optionally filtered by suffix; names longer than maxLength are marked.
    private void collectFileNames(String rootPath, String dirPath, String suffix,
                                  int type, ArrayList list, int maxLength)
    {
        // The part of dirPath after rootPath prefixes every name found here: root "/p/graph/" and
        // dir "/p/graph/sub/" give "sub/", and "a.drw" becomes "sub/a" for the no-suffix type.
        String relativePath = dirPath;
        if(relativePath.startsWith(rootPath))
        {
            if(relativePath.length() == rootPath.length())
            {
                relativePath = "";
            }
            else
            {
                relativePath = relativePath.substring(rootPath.length(),
                    relativePath.length());
            }
        }

        File dir = new File(dirPath);
        if(dir != null && dir.isDirectory())
        {
            // Files are listed first and subfolders scanned after, so a folder's own files come
            // before those of its subfolders.
            String[] names = dir.list();
            for(int i = 0; i < names.length; i++)
            {
                File child = new File(dir.getAbsolutePath(), names[i]);
                if(child.isDirectory())
                {
                    continue;
                }
                String name = child.getName();
                if(suffix != null && suffix.length() > 0)
                {
                    if(name.endsWith(suffix))
                    {
                        String shown;
                        if(type == RenderConfig.FILE_NO_SUFFIX_TYPE)
                        {
                            // Cuts at the last occurrence of the suffix.
                            shown = name.substring(0, name.lastIndexOf(suffix));
                        }
                        else
                        {
                            shown = name;
                        }
                        String path = relativePath + shown;
                        // Names longer than maxLength stay selectable but carry a "(>N)" marker:
                        // with maxLength 8, "sub/abcdefg" is listed as "(>8)sub/abcdefg".
                        if(path.length() > maxLength)
                        {
                            list.add("(>" + maxLength + ")" + path);
                        }
                        else
                        {
                            list.add(path);
                        }
                    }
                }
                else
                {
                    String path = relativePath + name;
                    if(path.length() > maxLength)
                    {
                        list.add("(>" + maxLength + ")" + path);
                    }
                    else
                    {
                        list.add(path);
                    }
                }
            }

            for(int i = 0; i < names.length; i++)
            {
                File child = new File(dir.getAbsolutePath(), names[i]);
                if(child.isDirectory())
                {
                    // The child path is passed with a trailing "/", which keeps the relative
                    // prefix ending in a separator.
                    collectFileNames(rootPath,
                        Utils.convertPath(child.getAbsolutePath() + "/"),
                        suffix, type, list, maxLength);
                }
            }
        }
    }


    /**
     * Adds one point to the catalog DPU of a point table and returns the stored record, or null
     * for table ids not handled. The new I/O order is one past the highest order among that DPU's
     * records.
     */
    public TableRecord addPoint()
    {
        if(this.current_table_id == 2105)
        {
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                // Keys are read as unsigned so that shifting right by 24 gives the DPU number from
                // the top eight bits without sign extension.
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                // The scan stops at the first foreign record after the DPU's block, so it relies
                // on a DPU's records being contiguous in getRecord order. Orders 1, 2 and 7 for
                // DPU 5 give pos 8, ID32 formID(5, ANALOG, 8) and name "AI_5_0_8".
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Analog) rds[i]);
                    point_No = ( (Record_SCADA_Analog) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_Analog analog = (Record_SCADA_Analog) table_buf.
                create_record();
            analog.set_ID32(IDUtils.formID(catalogValue1, PointType.ANALOG, pos));
            analog.set_lDPUID(catalogValue1);
            analog.set_iNoInDPU(PointType.ANALOG);
            analog.set_iIOOrder(pos);
            analog.set_fCoeff(1);

            if(isFormular)
            {
                analog.set_strName(RM.gs("模拟量计算点") + pos);
            }
            else
            {
                analog.set_strName("AI_" + catalogValue1 + "_0_" + pos);
            }
            analog.set_strID("AI_" + catalogValue1 + "_0_" + pos);

            // Formula points add 0x10 to the base flag 3.
            int state = 3;
            if(isFormular)
            {
                state |= 0x10;
            }

            analog.set_lFlag(state);
            analog.set_iAlmClass(7);
            analog.set_iAlmClass2(6);
            return table_buf.addRecord(analog);
        }
        else if(this.current_table_id == 2106)

        { //数字量计算点

            // Same numbering for table 2106, with Record_SCADA_Digit and DIGITAL points named DI_.
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Digit) rds[i]);
                    point_No = ( (Record_SCADA_Digit) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_Digit digit = (Record_SCADA_Digit) table_buf.
                create_record();
            digit.set_ID32(IDUtils.formID(catalogValue1, PointType.DIGITAL, pos));
            digit.set_lDPUID(catalogValue1);
            digit.set_iNoInDPU(PointType.DIGITAL);
            digit.set_iIOOrder(pos);

            if(isFormular)
            {
                digit.set_strName(RM.gs("数字量计算点") + pos);
            }
            else
            {
                digit.set_strName("DI_" + catalogValue1 + "_0_" + pos);
            }
            int state = 3;

            digit.set_strID("DI_" + catalogValue1 + "_0_" + pos);
            digit.set_lFlag(state);
            digit.set_iAlmClass(5);
            return table_buf.addRecord(digit);
        }
        else if(this.current_table_id == 2108)
        {
            // Table 2108 uses Record_SCADA_Relay and CONTROL points named DO_.
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Relay) rds[i]);
                    point_No = ( (Record_SCADA_Relay) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_Relay record = (Record_SCADA_Relay) table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.CONTROL, pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.CONTROL);
            record.set_iIOOrder(pos);
            record.set_strName("DO_" + catalogValue1 + "_0_" + pos);
            record.set_strID("DO_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        else if(this.current_table_id == 2107) //脉冲量
        {
            // Table 2107 uses Record_SCADA_Pulse and PULSE points named PI_.
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_Pulse) rds[i]);
                    point_No = ( (Record_SCADA_Pulse) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }

            pos++;

            Record_SCADA_Pulse record = (Record_SCADA_Pulse) table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.PULSE, pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.PULSE);
            record.set_iIOOrder(pos);
            record.set_strName("PI_" + catalogValue1 + "_0_" + pos);
            record.set_strID("PI_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        else if(this.current_table_id == 2109)
        {
            // Table 2109 uses Record_SCADA_SetPoint, PointType.TYPE_COUNT as its point type, and
            // AO_ names.
            int pos = 0;

            TableRecord[] rds = table_buf.getRecord();

            int point_No = 0;
            long id = 0;
            boolean flag = false;
            TableRecord rd = null;
            for(int i = 0; i < rds.length; i++)
            {
                id = com.zalnovia.realdb.record.Utils.convertUInt2Long(rds[i].
                    key());
                if(catalogValue1 == (id >> 24))
                {
                    flag = true;
                    rd = ( (Record_SCADA_SetPoint) rds[i]);
                    point_No = ( (Record_SCADA_SetPoint) rd).get_iIOOrder();
                    if(point_No > pos)
                    {
                        pos = point_No;
                    }
                }
                else
                {
                    if(flag)
                    {
                        break;
                    }
                }
            }
            pos++;

            Record_SCADA_SetPoint record = (Record_SCADA_SetPoint)
                table_buf.
                create_record();
            record.set_ID32(IDUtils.formID(catalogValue1, PointType.TYPE_COUNT,
                pos));
            record.set_lDPUID(catalogValue1);
            record.set_iNoInDPU(PointType.TYPE_COUNT);
            record.set_iIOOrder(pos);
            record.set_strName("AO_" + catalogValue1 + "_0_" + pos);
            record.set_strID("AO_" + catalogValue1 + "_0_" + pos);

            return table_buf.addRecord(record);
        }
        return null;
    }
    private String caption;
    private int[] indexes = null;
    private int index;


    /**
     * Stores each column's width less 10 under the table id and column index, in mode 0 only;
     * zero-width hidden columns are not stored. packColumn adds 10 back: a column 110 wide is
     * saved as 100 and restored to 110 when the table has more than 2000 rows.
     */
    void saveWidthConfig() {
        if (mode == 0) {
            DefaultTableColumnModel dcm = (DefaultTableColumnModel) table.getColumnModel();
            for (int col = 0; col < dcm.getColumnCount(); col++) {
                int w2 = dcm.getColumn(col).getWidth();
                if (w2 > 0) {
                    Global.widthConfig.setValue(table_buf.getTableid() + "", col + "", w2 - 10);
                }
            }
        }

    }

    /**
     * Always grants the right.
     */
    public boolean checkRight() {
        return true;
    }

    /**
     * Deletes the selected records after a confirmation, in edit mode only. The final row is
     * replaced by -1 in the index array before the array reaches the model.
     */
    private void deleteSelectedRecords() {
        if (!bEdit) {
            return;
        }

        int[] row = table.getSelectedRows();
        int count = table.getSelectedRowCount();
        //未选择任何行
        if (row.length == 0) {
            return;
        }

        //最后一行不参与删除
        if (row[row.length - 1] == table.getRowCount() - 1) {
            row[row.length - 1] = -1;
        }

        //报警级别特殊检测
        if (current_table_id == 2112) {
            // For table 2112, any selected view row from 0 to 6 blocks the whole deletion with a
            // warning.
            for (int aRow : row) {
                if (aRow <= 6) {
                    JOptionPane.showMessageDialog(this.frameWindow,
                            RM.gs("\u4e0d\u53ef\u5220\u9664\u5185\u7f6e\u7684\u62a5\u8b66\u7b49\u7ea7"),
                            RM.gs("\u63d0\u793a"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

        }

        int n = 0;

        if ( (n = JOptionPane.showConfirmDialog(this.frameWindow,
                RM.gs("\u662f\u5426\u771f\u7684\u8981\u5220\u9664\u6240\u9009\u8bb0\u5f55\uff1f"),
                JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION))
                == JOptionPane.YES_OPTION) {
            RealDbTableModel model = (RealDbTableModel) table.getModel();

            model.deleteRecords(row);
            //处理行头
            rowHeaderTable.revalidate();
            table.revalidate();


            infoCount = table.getRowCount() - 1;
            editerBar.showRecordCount(infoCount);
        }

    }

    /**
     * Undo and redo act only in edit mode and only when the model's matching stack has entries;
     * leaving edit mode calls clearHistory on the model.
     */
    public void undo() {
        if (!this.bEdit) {
            return;
        }
        if (tableModel.undoStack.size() == 0) {
            return;
        }
        tableModel.undo();
        table.revalidate();
        table.repaint();

    }

    public void redo() {
        if (!this.bEdit) {
            return;
        }
        if (tableModel.redoStack.size() == 0) {
            return;
        }
        tableModel.redo();
        table.revalidate();
        table.repaint();
    }

    /**
     * Batch form of addPoint: numbers num points after the DPU's highest I/O order, adds them
     * without rebuilding, and rebuilds the table once at the end. The array holds each key
     * returned by addRecordNoBuild2, zero where no slot was filled; other table ids return all
     * zeros. No ID32 is set here, relays get type 1 and pulses flag 33.
     */
    public int[] addPoints(int num) {
        int[] result = new int[num];
        for (int i = 0; i < num; i++) {
            result[i] = 0;
        }

        if (this.current_table_id == 2105) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Analog x = null;

            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Analog) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();

                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }
            // Orders run on from the maximum: a DPU at order 7 asked for three points gets 8, 9
            // and 10.
            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Analog r = (Record_SCADA_Analog) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.ANALOG);
                r.set_iIOOrder(ID);
                r.set_fCoeff(1.0f);

                if (isFormular == true) {
                    r.set_strName(RM.gs("\u6a21\u62df\u91cf\u8ba1\u7b97\u70b9") + ID);
                } else {
                    r.set_strName("AI_" + catalogValue1 + "_" + 0 + "_" + ID);
                }

                r.set_strID("AI_" + catalogValue1 + "_0_" + ID);
                int flag = 3;

                if (isFormular == true) {
                    flag = flag | 0x10;

                }

                r.set_lFlag(flag);
                r.set_iAlmClass(7);
                r.set_iAlmClass2(6);

                result[i] = this.table_buf.addRecordNoBuild2(r);

            }
            this.table_buf.rebuild();
            return result;
        }
        if (this.current_table_id == 2106) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Digit x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Digit) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {

                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Digit r = (Record_SCADA_Digit) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.DIGITAL);
                r.set_iIOOrder(ID);
                if (isFormular == true) {
                    r.set_strName(RM.gs("\u6570\u5b57\u91cf\u8ba1\u7b97\u70b9") + ID);
                } else {
                    r.set_strName("DI_" + catalogValue1 + "_" + 0 + "_" + ID);
                }
                int flag = 3;

                r.set_strID("DI_" + catalogValue1 + "_0_" + ID);
                r.set_lFlag(flag);
                r.set_iAlmClass(5);

                result[i] = table_buf.addRecordNoBuild2(r);

            }
            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2108) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Relay x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());

                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Relay) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {

                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;

                Record_SCADA_Relay r = (Record_SCADA_Relay) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.CONTROL);
                r.set_iIOOrder(ID);
                r.set_iType(1);
                r.set_strName("DO_" + catalogValue1 + "_" + 0 + "_" + ID);
                r.set_strID("DO_" + catalogValue1 + "_0_" + ID);
                result[i] = table_buf.addRecordNoBuild2(r);
            }
            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2107) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_Pulse x = null;
            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_Pulse) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;
                Record_SCADA_Pulse r = (Record_SCADA_Pulse) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.PULSE);
                r.set_iIOOrder(ID);
                r.set_lFlag(33);
                r.set_strName("PI_" + catalogValue1 + "_" + 0 + "_" + ID);
                r.set_strID("PI_" + catalogValue1 + "_0_" + ID);
                result[i] = this.table_buf.addRecordNoBuild2(r);
            }

            this.table_buf.rebuild();
            return result;
        }

        if (this.current_table_id == 2109) {
            int ID = 0;

            TableRecord[] rs = this.table_buf.getRecord();
            boolean find = false;
            long no = 0;
            long value = 0;
            Record_SCADA_SetPoint x = null;

            for (int j = 0; j < rs.length; j++) {
                no = com.zalnovia.realdb.record.Utils.convertUInt2Long(rs[j].key());
                if (catalogValue1 == no >> 24) {
                    find = true;
                    x = (Record_SCADA_SetPoint) rs[j];
                    if (x.get_iIOOrder() > ID) {
                        ID = x.get_iIOOrder();
                    }
                } else {
                    if (find) {
                        break;
                    }
                }
            }

            for (int i = 0; i < num; i++) {
                ID++;
                Record_SCADA_SetPoint r = (Record_SCADA_SetPoint) this.table_buf.create_record();
                r.set_lDPUID(catalogValue1);
                r.set_iNoInDPU(PointType.TYPE_COUNT);
                r.set_iIOOrder(ID);

                r.set_strName("AO_" + catalogValue1 + "_" + 0 + "_" + ID);
                r.set_strID("AO_" + catalogValue1 + "_0_" + ID);
                result[i] = this.table_buf.addRecordNoBuild2(r);
            }
            this.table_buf.rebuild();
            return result;
        }

        return result;
    }

    private void loadFileReference(int catalogID,
                                   TableColumn column,
                                   String value, int col) {
        int p = value.indexOf("..");

        if (p != -1) {
            value = value.substring(p + 2);
        }
        int q = value.lastIndexOf("*");

        String value1 = null;

        if (q != -1) {
            value1 = value.substring(q + 1);
            value = value.substring(0, q);
        }

        StringBuilder fName = new StringBuilder();

        fName.append(JRDBSet.getInstance().ProjectPath).
                append(value);
        ArrayList list = new ArrayList();
        list.add("");

        if (value1 != null && value1.endsWith("drw")) {

            // For drw files the root is the scan path minus its last character.
            String xml = Utils.convertPath(fName.substring(0, fName.length() - 1));
            String path = Utils.convertPath(fName.toString());

            this.collectFileNames(xml, path, value1, catalogID, list, col);

        } else {
            this.collectFileNames(Utils.convertPath(
                    fName.toString()),
                    Utils.convertPath(
                            fName.toString()),
                    value1, catalogID, list, col);
        }

        column.setCellEditor(new ComboCellEditor(list));

    }


    /**
     * Applies the list built by Editer.GetReferrenceRender; a null list leaves the column
     * unchanged. Combo kinds get the named renderer when translating plus a combo editor, check
     * lists a bit-flag editor and a flag mark, and the no-render kind only the combo editor.
     */
    private void applyReferenceRenderer(JFrame frameWindow,
                                        int catalogID,
                                        TableColumn column,
                                        String value, int col) {
        ArrayList list = Editer.GetReferrenceRender(catalogID, value, "");

        if (list != null) {
            if (catalogID == RenderConfig.REFERRENCE_COMBO_TYPE ||
                    catalogID == RenderConfig.REFERRENCE_COMBO_TYPE_SORT) {
                if (translate) {
                    NamedValueCellRenderer renderer = new
                            NamedValueCellRenderer(list, highlightColor,
                            Color.BLACK, true);
                    renderer.setHorizontalAlignment(SwingConstants.CENTER);

                    column.setCellRenderer(renderer);
                }

                column.setCellEditor(new NamedValueComboEditor(list));

            } else if (catalogID == RenderConfig.REFERRENCE_CHECKLIST_TYPE) {
                isFlagFields[col] = true;
                UiStyle.getInstance();

                column.setCellEditor(new PopupFlagEditor(frameWindow,
                        UiStyle.font,
                        list, this));
            } else if (catalogID == RenderConfig.REF_COMBO_NORENDER_TYPE) {
                column.setCellEditor(new NamedValueComboEditor(list));
            }
        }
    }

    private void showNetNodeRecord(final int row) {
        Record_SYSTEM_NetNode node = (Record_SYSTEM_NetNode) table_buf.getRecord(
                row);
        new NetConfigDialog(node);
    }

    /**
     * Applies a showColumn string: '1' shows a column and any other character hides it; columns
     * past the string's end, and all columns for a null string, are shown. "101" on five columns
     * hides only column 1.
     */
    public void ShowHideColumn(String showCol) {
        if (showCol != null) {
            for (int col = 0; col < table.getModel().getColumnCount(); col++) {
                boolean needHide = false;
                if (col < showCol.length()) {
                    if (showCol.charAt(col) == '1') {
                        needHide = false;
                    } else {
                        needHide = true;
                    }
                } else {
                    needHide = false;
                }
                packColumn(col, needHide);
            }
        } else {
            for (int col = 0; col < table.getModel().getColumnCount(); col++) {
                packColumn(col, false);
            }

        }
    }

    /**
     * Hidden columns get zero minimum, maximum and preferred width. Shown columns get the widest
     * of header and cells plus 10, measuring every cell up to 2000 rows and using the saved width
     * beyond that.
     */
    public void packColumn(int col, boolean needHide) {
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) table.
                getColumnModel();
        TableColumn column = columnModel.getColumn(col);
        int width = 0;
        int w = 0;
        if (needHide) {
            column.setMinWidth(0);
            column.setMaxWidth(0);
            column.setPreferredWidth(0);
            return;
        }
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }

        Component comp = renderer.getTableCellRendererComponent(table,
                column.getHeaderValue(), false, false, 0, 0);
        width = comp.getPreferredSize().width;
        // Measuring costs one renderer call per row, so bigger tables fall back to the width
        // stored by saveWidthConfig.
        if (table.getRowCount() <= 2000) {
            for (int row = 0; row < table.getRowCount(); row++) {
                renderer = table.getCellRenderer(row, col);
                if (renderer != null) {
                    comp = renderer.getTableCellRendererComponent(table,
                            table.getValueAt(row, col), false, false,
                            row, col);

                    w = comp.getPreferredSize().width;
                    width = Math.max(width, w);
                }
            }
        } else {
            width = Math.max(width,
                    Global.widthConfig.getValueInt(table_buf.getTableid() + "",
                    col + "", 0));
        }
        // Add margin
        column.setMinWidth(4);
        column.setPreferredWidth(width + 10);
    }

    /**
     * Saves column widths and never vetoes closing.
     */
    public boolean onClosing() {
        saveWidthConfig();
        return true;
    }

    /**
     * Always reports clean; record data are written by the toolbar's save.
     */
    public boolean isDirty() {

        return false;
    }

    /**
     * Only column widths are saved here; record data go through the toolbar's save.
     */
    public void save() {
        saveWidthConfig();
    }

    public void onActive() {
        if (isFirst) {
            isFirst = false;
        }
    }

    public boolean isEditable() {
        return this.bEdit;
    }

    public int getMode() {
        return mode;
    }

    public boolean isCataloged() {
        return isCataloged;
    }

    public int getCatalogCol1() {
        return catalogCol1;
    }

    public int getCatalogCol2() {
        return catalogCol2;
    }

    public int getCatalogValue1() {
        return catalogValue1;
    }

    public int getCatalogValue2() {
        return catalogValue2;
    }

    public DBTable getTableBuf() {
        return table_buf;
    }


    public boolean isSort() {
        return this.bSort;
    }

    public boolean getSortOrder() {
        return this.sortOrder;
    }

    public int getSortCol() {
        return this.sortCol;
    }

    public String getShowColumn() {
        return showColumn;
    }

    public boolean isFlagFields(int col) {
        return isFlagFields[col];
    }

    public int get_db_id() {
        return current_db_id;
    }

    public int get_table_id() {
        return current_table_id;
    }

    public boolean isProcessEditable() {
        return isProcessEditable;
    }

    public JFrame getFrameWindow() {
        return this.frameWindow;
    }

    public boolean isFormular() {
        return this.isFormular;
    }

    /**
     * A crosshair cursor, which setEditMode puts on the table while editing.
     */
    private static Cursor waitCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

    /**
     * Modal field picker that exports the model through a JBook from GSViewer to an .xls file; the
     * dialog shows itself in its constructor.
     */
    class ExcelExportDialog extends JDialog implements ActionListener {

        CheckBoxList fieldList = new CheckBoxList();
        JRadioButton selectAllRadio = new JRadioButton(RM.gs("全选"));
        JRadioButton selectNoneRadio = new JRadioButton(RM.gs("全不选"));
        JButton exportButton = new JButton(RM.gs("导出"));
        JButton closeButton = new JButton(RM.gs("关闭"));

        public ExcelExportDialog() {
            super(frameWindow, "Excel Exporter", true);

            Vector items = new Vector();

            // Column 0, the key, is left out of the list and written separately, so list index k
            // stands for model column k + 1.
            for (int i = 1; i < tableModel.getColumnCount(); i++) {

                items.add(tableModel.getColumnName(i));

            }

            fieldList.setListData(items);

            fieldList.selectAll();

            JScrollPane fieldScroll = new JScrollPane(fieldList);

            fieldScroll.setBorder(BorderFactory.createTitledBorder(RM.gs("选择导出的字段")));

            ButtonGroup group = new ButtonGroup();
            group.add(selectAllRadio);
            group.add(selectNoneRadio);

            selectAllRadio.addActionListener(this);
            selectNoneRadio.addActionListener(this);

            JPanel selectPanel = new JPanel();

            selectPanel.add(selectAllRadio);
            selectPanel.add(selectNoneRadio);

            selectAllRadio.setSelected(true);

            JPanel buttonPanel = new JPanel();

            exportButton.addActionListener(this);
            buttonPanel.add(exportButton);

            closeButton.addActionListener(this);
            buttonPanel.add(closeButton);

            JPanel bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(selectPanel, BorderLayout.CENTER);
            bottomPanel.add(buttonPanel, BorderLayout.SOUTH);


            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldScroll, BorderLayout.CENTER);

            getContentPane().add(bottomPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);

        }

        /**
         * Row 0 holds "ID32" and the chosen column names; each following row holds the unsigned
         * key and each chosen cell's text, the final row excluded. Any exception, a null cell
         * included, is printed, and the book is freed either way.
         */
        private void exportToExcel(String fileName, int[] fields) {

            JBook b = GSViewer.getInstance().getBook();
            b.setShowGridLines(true);
            b.setShowColHeading(true);
            b.setShowRowHeading(true);

            try {

                b.setShowTabs((short) 0);
                b.setShowHScrollBar((short) 1);
                b.setShowVScrollBar((short) 1);
                b.setShowSelections((short) 1);

                b.setMaxCol(fields.length);
                b.setMaxRow(tableModel.getRowCount());

                b.setEntry(0, 0, "ID32");

                for (int i = 0; i < fields.length; i++) {

                    b.setEntry(0, i + 1, tableModel.getColumnName(fields[i] + 1));

                }

                for (int i = 0; i < tableModel.getRowCount() - 1; i++) {

                    long k = com.zalnovia.realdb.record.Utils.convertUInt2Long((Integer) tableModel.rowKeys.get(i));

                    b.setEntry(i + 1, 0, "" + k);

                    for (int j = 0; j < fields.length; j++) {

                        Object o = tableModel.getCell(i, fields[j] + 1);
                        b.setEntry(i + 1, j + 1, o.toString());

                    }

                }

                b.write(fileName, new WriteParams((short) 11));

                JOptionPane.showMessageDialog(frameWindow, RM.gs("导出完成，导出文件为") + fileName, RM.gs("提示"), JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception e) {

                System.out.println("TablePanelSave:" + e);

            }

            GSViewer.getInstance().freeBook(b);

        }

        public void actionPerformed(ActionEvent e) {

            Object oo = e.getSource();


            if (oo == selectAllRadio) {

                if (selectAllRadio.isSelected()) {

                    fieldList.selectAll();

                } else {

                    fieldList.selectNone();

                }

                return;

            }

            if (oo == selectNoneRadio) {

                if (selectAllRadio.isSelected()) {

                    fieldList.selectAll();

                } else {

                    fieldList.selectNone();

                }

                return;

            }

            if (oo == closeButton) {

                dispose();
                setVisible(false);
                return;

            }

            if (oo == exportButton) {

                // Indices are list positions, one less than the model columns they stand for.
                int[] fields = fieldList.getCheckBoxListSelectedIndices();

                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                int result = fileChooser.showSaveDialog(this);

                if (result == JFileChooser.APPROVE_OPTION) {

                    File dlgFile = fileChooser.getSelectedFile();

                    if (dlgFile != null) {

                        String fileString = dlgFile.getAbsolutePath();
                        // Adds ".xls" unless the name already ends in ".xls" or ".XLS"; the dialog
                        // closes whether or not a file was chosen.
                        if (!fileString.endsWith(".xls") && !fileString.endsWith(".XLS")) {
                            fileString += ".xls";
                        }

                        exportToExcel(fileString, fields);

                    }

                }

                dispose();
                setVisible(false);
                return;

            }

        }
    }

    /**
     * Modal check list of NamedValue items; it blocks in its constructor, so callers read
     * confirmed and getSelectedIndices right after creating it.
     */
    class FieldSelectDialog extends JDialog implements ActionListener {

        CheckBoxList checkList = new CheckBoxList();
        JRadioButton selectAllRadio = new JRadioButton(RM.gs("全选"));
        JRadioButton selectNoneRadio = new JRadioButton(RM.gs("全不选"));
        JButton okButton = new JButton(RM.gs("确定"));
        JButton cancelButton = new JButton(RM.gs("关闭"));

        boolean confirmed = false;
        Vector items;
        int[] selectedIndices = null;

        public FieldSelectDialog(String title, String frameTitle, ArrayList itemList) {

            super(frameWindow, title, true);

            items = new Vector();
            items.addAll(itemList);

            checkList.setListData(items);
            checkList.selectNone();

            JScrollPane fieldScroll = new JScrollPane(checkList);

            fieldScroll.setBorder(BorderFactory.createTitledBorder(frameTitle));

            ButtonGroup group = new ButtonGroup();
            group.add(selectAllRadio);
            group.add(selectNoneRadio);

            selectAllRadio.addActionListener(this);
            selectNoneRadio.addActionListener(this);

            JPanel selectPanel = new JPanel();

            selectPanel.add(selectAllRadio);
            selectPanel.add(selectNoneRadio);

            selectNoneRadio.setSelected(true);

            JPanel buttonPanel = new JPanel();

            okButton.addActionListener(this);
            buttonPanel.add(okButton);
            cancelButton.addActionListener(this);
            buttonPanel.add(cancelButton);

            JPanel bottomPanel = new JPanel(new BorderLayout());
            bottomPanel.add(selectPanel, BorderLayout.CENTER);
            bottomPanel.add(buttonPanel, BorderLayout.SOUTH);


            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldScroll, BorderLayout.CENTER);

            getContentPane().add(bottomPanel, BorderLayout.SOUTH);

            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);

        }

        /**
         * Null until OK is pressed, then the NamedValue values of the checked items rather than
         * their positions: items (0, A) and (3, B) with B checked give {3}.
         */
        public int[] getSelectedIndices() {

            return selectedIndices;

        }

        public void actionPerformed(ActionEvent e) {

            Object oo = e.getSource();


            if (oo == selectAllRadio) {

                if (selectAllRadio.isSelected()) {

                    checkList.selectAll();

                } else {

                    checkList.selectNone();

                }

                return;

            }

            if (oo == selectNoneRadio) {

                if (selectAllRadio.isSelected()) {

                    checkList.selectAll();

                } else {

                    checkList.selectNone();

                }

                return;

            }

            if (oo == cancelButton) {

                dispose();
                setVisible(false);
                return;

            }

            if (oo == okButton) {

                confirmed = true;
                int[] fields = checkList.getCheckBoxListSelectedIndices();

                selectedIndices = new int[fields.length];

                for (int i = 0; i < fields.length; i++) {

                    NamedValue item = (NamedValue) items.get(fields[i]);
                    selectedIndices[i] = item.getValue();

                }

                dispose();
                setVisible(false);

            }

        }

    }

    /**
     * Toolbar of the mode 0 editor. Its buttons act on the outer panel's flags and rebuild the
     * table; the filter combo and refresh spinner feed the filter and the timer.
     */
    class ToolPanel extends JPanel implements ActionListener, ChangeListener {

        private JComboBox filterCombo = new JComboBox();
        private JLabel recordCountLabel = new JLabel();
        private ArrayList toggleButtons = new ArrayList();
        
        private JCheckBox keyFieldCheck = new JCheckBox(RM.gs("启用关键字"));
        private JLabel cycleLabel = new JLabel(RM.gs("周期="));

        JSpinner refreshSpinner = null;

        /**
         * Buttons enter toggleButtons in toolbarItems order, which the EDIT_INDEX, ALT_VIEW and
         * DEFAULT_DEPTH lookups depend on.
         */
        private void buildButtons() {

            for (int i = 0; i < toolbarItems.length; i++)
            {

                if (toolbarItems[i][3].equals("1")) {

                    JCheckBox switchButton = new JCheckBox();

                    switchButton.setText(toolbarItems[i][2]);

                    switchButton.setActionCommand(toolbarItems[i][4]);
                    switchButton.addActionListener(this);
                    switchButton.setToolTipText(toolbarItems[i][2]);

                    add(switchButton);
                    toggleButtons.add(switchButton);

                } else {

                    JideButton iconButton = new JideButton(toolbarItems[i][2], Editer.iconFactory.getIcon(toolbarItems[i][0]));
                    iconButton.setHorizontalAlignment(SwingConstants.CENTER);
                    iconButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
                    iconButton.setActionCommand(toolbarItems[i][4]);
                    iconButton.addActionListener(this);
                    iconButton.setToolTipText(toolbarItems[i][2]);

                    add(iconButton);
                    toggleButtons.add(iconButton);

                }

            }


            // The spinner starts at refresh_cycle, which must lie within 100 to 5000 or
            // SpinnerNumberModel throws IllegalArgumentException.
            SpinnerNumberModel refreshModel = new SpinnerNumberModel(refresh_cycle, 100, 5000, 100);
            refreshSpinner = new JSpinner(refreshModel);
            refreshSpinner.addChangeListener(this);

            add(cycleLabel);
            add(refreshSpinner);

            keyFieldCheck.setActionCommand("UseKeyField");
            keyFieldCheck.addActionListener(this);

            add(keyFieldCheck);
            
            if (mode == 0) {

                filterCombo.addActionListener(this);

                add(filterCombo);

                clearFilterCombo();

            }

            recordCountLabel.setBorder(BorderFactory.createEtchedBorder());

            add(recordCountLabel);

            recordCountLabel.setVisible(false);

        }

        public void showRecordCount(int rc) {

            String s = RM.gs("记录数:") + rc;

            recordCountLabel.setVisible(true);
            recordCountLabel.setText(s);

        }

        public void hideRecordCount() {

            recordCountLabel.setText("");
            recordCountLabel.setVisible(false);

        }

        /**
         * The listener is detached while items are added and selected, since each change would
         * otherwise fire actionPerformed and rebuild the table.
         */
        public void fillFilterCombo(ArrayList list, int selected) {

            filterCombo.removeActionListener(this);

            filterCombo.removeAllItems();

            for (int i = 0; i < list.size(); i++) {

                NamedValue name_value = (NamedValue) list.get(i);

                filterCombo.addItem(name_value);

                if (name_value.getValue() == selected) filterCombo.setSelectedIndex(i);

            }

            filterCombo.setVisible(true);

            filterCombo.addActionListener(this);

        }

        /**
         * Detaches the listener while emptying, for the same reason as fillFilterCombo.
         */
        public void clearFilterCombo() {

            filterCombo.removeActionListener(this);
            filterCombo.removeAllItems();
            filterCombo.setVisible(false);
            filterCombo.addActionListener(this);


        }

        /**
         * Also sets the panel's translate flag, keeping the flag and the checkbox in step.
         */
        public void setTranslateSelected(boolean t) {

            JToggleButton button = (JToggleButton) toggleButtons.get(ALT_VIEW);
            button.setSelected(t);
            translate = t;

        }

        /**
         * Entering edit mode stops scanning, disables the cycle controls, switches to the
         * crosshair cursor and writes a log entry; leaving restores the default cursor and clears
         * the model's history without restarting scanning. For project type 1 table 109, edit mode
         * is always refused.
         */
        public void setEditMode(boolean mode) {

            DPUManager.getInstance();
            if (DPUManager.project_type == 1 && current_table_id == 109) mode = false;

            if (mode) {

                refresh = false;
                JToggleButton button = (JToggleButton) toggleButtons.get(DEFAULT_DEPTH);
                button.setSelected(false);

                cycleLabel.setEnabled(false);
                refreshSpinner.setEnabled(false);

                bEdit = true;

                SetCursor(waitCursor);

                Log.writeScadaLog(0, 131, 0, "编辑数据", table_buf.getCname());

            } else {

                bEdit = false;

                SetCursor(defaultCursor);

                if (tableModel != null) tableModel.clearHistory();

            }

            JToggleButton button = (JToggleButton) toggleButtons.get(EDIT_INDEX);
            button.setSelected(mode);

        }

        public void hideKeyField(){
            keyFieldCheck.setEnabled(false);
            keyFieldCheck.setVisible(false);
        }

        //更新关键字显示情况
        public void updateKeyField(boolean isParm) {

            // Tables without key fields never show the checkbox; otherwise it shows the given
            // state only when key fields are both allowed and on by default in the configuration.
            if (table_buf.getKeyFieldsEx() == null) {

                keyFieldCheck.setEnabled(false);
                keyFieldCheck.setVisible(false);
                return;

            }

            if (isAllowKeyField && isDefaultUseKeyField) {

                keyFieldCheck.setSelected(isParm);

            } else {

                keyFieldCheck.setEnabled(false);
                keyFieldCheck.setVisible(false);

            }

        }

        public void setLoginState(boolean logged) {

            // A logout ends edit mode: editing needs the rights of a logged-in user.
            if (!logged && bEdit) setEditMode(false);

        }

        /**
         * Turning scanning on also ends edit mode, without the clearHistory call that
         * setEditMode(false) makes.
         */
        public void setRefreshMode(boolean mode) {

            if (mode) {

                bEdit = false;
                JToggleButton button = (JToggleButton) toggleButtons.get(EDIT_INDEX);
                button.setSelected(false);

                SetCursor(defaultCursor);

            }

            cycleLabel.setEnabled(mode);
            refreshSpinner.setEnabled(mode);

            refresh = mode;

            JToggleButton button = (JToggleButton) toggleButtons.get(DEFAULT_DEPTH);
            button.setSelected(mode);

        }

        public void stateChanged(ChangeEvent e) {

            if (e.getSource() == refreshSpinner) {

                int i = ((Integer) refreshSpinner.getValue()).intValue();

                // The timer is restarted only on a real change, so repeated events with the same
                // value leave its phase alone. Without a timer only refresh_cycle is updated.
                if (i != refresh_cycle) {

                    refresh_cycle = i;

                    if (refresh_timer != null) {
                        refresh_timer.stop();
                        refresh_timer.setDelay(refresh_cycle);
                        refresh_timer.start();
                    }

                }
            }

        }

        /**
         * Dispatches toolbar commands; the combo is checked after the command chain because its
         * action command matches none of these strings.
         */
        public void actionPerformed(ActionEvent e) {

            String command = e.getActionCommand();

            if (command.equals("OnEdit")) {

                //这些表需要安全管理权限
                if (current_table_id == 107 || current_table_id == 109 || current_table_id == 103 || current_table_id == 104) {

                    // Tables 107, 109, 103 and 104 need right 130 and the rest right 131; a
                    // refused right always leaves edit mode off, whichever way the button was
                    // pressed.
                    if (!RDBTools.getInstance().CheckRights(130)) {

                        JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进行安全管理配置"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                        setEditMode(false);
                        return;

                    }

                } else {

                    if (!RDBTools.getInstance().CheckRights(131)) {

                        JOptionPane.showMessageDialog(frameWindow, RM.gs("当前用户没有权限进行数据编辑"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                        setEditMode(false);
                        return;

                    }

                    //需要先判断其所在责任区域
                    if (current_table_id == 2105 || current_table_id == 2106 || current_table_id == 2107 || current_table_id == 2108 || current_table_id == 2102) {

                        // For point and DPU tables, Global.CheckAOR must also allow the catalog
                        // DPU's area.
                        if (isCataloged() && getCatalogValue1() != 0) {

                            DPUManager.getInstance();
                            Record_SCADA_DPU dpu = (Record_SCADA_DPU) (DPUManager.tableDPU.findByKey(getCatalogValue1()));

                            if (dpu != null) {

                                if (!Global.getInstance().CheckAOR(dpu.get_AOR())) {

                                    JOptionPane.showMessageDialog(frameWindow, RM.gs("当前责任区配置禁止对该区域进行数据编辑"), RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

                                    setEditMode(false);
                                    return;

                                }

                            }

                        }

                    }

                }

                if (!bEdit) setEditMode(true);
                else setEditMode(false);

            } else if (command.equals("OnScan")) {

                refresh = !refresh;

                setRefreshMode(refresh);


            } else if (command.equals("OnRefresh")) {

                Rectangle vrect = null;
                vrect = table.getVisibleRect();

                // Keeps undo history; the rebuild runs in the background.
                build(true);

                table.scrollRectToVisible(vrect);

            } else if (command.equals("OnSave")) {

                SplashWindow splash = new SplashWindow(frameWindow, iconSplash, iconSplash2, RM.gs("正在保存数据..."), 0, Color.white);

                // A mode 1 thread saves all data and reports the result.
                new BuildSaveThread(splash).start();

            } else if (command.equals("OnTranslate")) {

                Rectangle vrect = null;
                vrect = table.getVisibleRect();

                // translate flips before the rebuild so buildInternal reads the new value.
                translate = !translate;

                build(true);

                setTranslateSelected(translate);

                table.scrollRectToVisible(vrect);

            } else if (command.equals("UseKeyField")) {

                //关键字启用和禁用
                table_buf.setUseKeyFields(keyFieldCheck.isSelected());

            } else if (command.equals("OnExport")) {

                // The modal dialog completes the whole export before its constructor returns.
                ExcelExportDialog exportDialog = new ExcelExportDialog();

            }

            if (e.getSource() == filterCombo) {

                // A combo choice always turns filtering on with the chosen value and rebuilds
                // without undo history.
                int i = ((NamedValue) filterCombo.getSelectedItem()).getValue();

                bFilt = true;
                filtValue = new Integer(i);
                filtInitialValue = i;

                build(false);

            }

        }

    }

  /**
   * Header menu for one column: show or hide columns, or sort ascending or descending on this
   * column.
   */
  private class ColumnPopupMenu extends JPopupMenu implements ActionListener {
    private int columnIndex;
    String showColumnLabel = RM.gs("设置显示列");
    String sortAscLabel = RM.gs("升序排列");
    String sortDescLabel = RM.gs("降序排列");
    private String[][] menuItems = {
        {"column.gif", showColumnLabel, "ShowColumn"},
        {"up.gif", sortAscLabel, "SortAces"},
        {"down.gif", sortDescLabel, "SortDces"}
    };

    public ColumnPopupMenu(int index) {
      this.columnIndex = index;
      for (int i = 0; i < menuItems.length; i++) {
          JMenuItem mi = new JMenuItem(menuItems[i][1]);
          mi.setName(menuItems[i][1]);
          mi.setIcon(loadIcon(menuItems[i][0]));
          mi.setActionCommand(menuItems[i][2]);
          mi.addActionListener(this);
          add(mi);
      }
    }

    /**
     * Icons load from images/ beside this class on the class path.
     */
    private ImageIcon loadIcon(String filePath) {
        filePath = "images/" + filePath;
        return new ImageIcon(getClass().getResource(filePath));
    }

    public void setShowColumnEnabled(boolean b) {
        setItemEnabled(showColumnLabel, b);
    }

    private void setItemEnabled(String name, boolean b) {
        Component element;
        MenuElement[] item = getSubElements();
        for (int i = 0; i < item.length; i++) {
            element = item[i].getComponent();
            if (name.equals(element.getName())) {
                element.setEnabled(b);
                break;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        // Sorting rebuilds with history kept, and redRow marks the sorted column in the header.
        if (action.equals("SortAces")) {
          bSort = true;
          sortCol = columnIndex;
          sortOrder = RealDbTableModel.defaultAsc;
          build(true);
          headerRenderer.redRow = sortCol;
        }
        else if (action.equals("SortDces")) {
            bSort = true;
            sortCol = columnIndex;
            sortOrder = RealDbTableModel.descendingDefault;
            build(true);
            headerRenderer.redRow = sortCol;
        }
        else if (action.equals("ShowColumn")) {

            // Builds one entry per field for ColumnVisibilityDialog, the title followed by
            // descriptors 2 and 4 in brackets, with value 1 for shown and 0 for hidden. Column 0
            // and matching built-in fields get a "!!" prefix.
            TableRecord rtmp=table_buf.create_record();
            String[] titles_zhcn = null, titles_en = null,titles_orl=null,
            flds_pinyin=rtmp.getFields(2), unit = rtmp.getFields(4);
            if (RM.isChinese()) {
              titles_orl = rtmp.getFields(1);
              titles_zhcn = new String[titles_orl.length];
              for (int i = 0; i < titles_orl.length; i++)
                titles_zhcn[i] = titles_orl[i];
              // 按配置的表头翻译替换列标题
              String render_info = RenderConfig.getInstance().GetRender(table_buf.getDbCname(), table_buf.getCname(), "表头翻译");
              // The translation render is a list of name=title pairs split on ';' or '；' and on
              // '=' or '＝'; a pair without exactly two parts is ignored. "A=B;C=D" renames A to B
              // and C to D.
              if (render_info != null) {
                  String[] rinfo=Utils.seperateString(render_info, ";；");
                  HashMap map = new HashMap();
                  for (int i = 0; i < rinfo.length; i++) {
                      String[] rin=Utils.seperateString(rinfo[i], "=＝");
                      if (rin.length == 2)
                          map.put(rin[0], rin[1]);
                  }
                  for (int i = 0; i < titles_zhcn.length; i++) {
                      if (map.containsKey(titles_zhcn[i]))
                          titles_zhcn[i] = (String) map.get(titles_zhcn[i]);
                  }
              }
            }
            else {
              // Outside Chinese, keys are matched against descriptor 1 and the replacements
              // written over the descriptor 0 titles.
              titles_en = rtmp.getFields(1);
              titles_orl = rtmp.getFields(0);
              titles_zhcn = new String[titles_orl.length];
              for (int i = 0; i < titles_orl.length;i++)
                titles_zhcn[i]=titles_orl[i];
              // 按配置的表头翻译替换列标题
              String render_info = RenderConfig.getInstance().GetRender(table_buf.getDbCname(), table_buf.getCname(), "表头翻译");
              if (render_info != null) {
                      String[] rinfo=Utils.seperateString(render_info, ";；");
                      HashMap map = new HashMap();
                      for (int i = 0; i < rinfo.length; i++) {
                          String[] rin=Utils.seperateString(rinfo[i], "=＝");
                          if (rin.length == 2)
                              map.put(rin[0], rin[1]);
                      }
                      for (int i = 0; i < titles_en.length; i++) {
                          if (map.containsKey(titles_en[i]))
                              titles_zhcn[i] = (String) map.get(titles_en[i]);
                      }
              }
            }

            dbcname=table_buf.getDbCname();
            tablecname=table_buf.getCname();
            String bitstr = RenderConfig.getInstance().GetShowHide(dbcname, tablecname);
            String[] hideRow = null;
            if (buildInFields != null) {
                hideRow = RenderConfig.seperateString(buildInFields, ",，");
            }
            String info = "";
            ArrayList vector_item = new ArrayList();
            // Characters of the saved string give each column's state; columns past its end count
            // as shown.
            if (bitstr != null) {
                // 已经有配置
                for (int i = 0; i < titles_zhcn.length; i++) {
                    info = titles_zhcn[i] + "[" + flds_pinyin[i] + unit[i] + "]";
                    if (i == 0) {
                        info = "!!" + info;
                        vector_item.add(new NamedValue(1, info));
                    }else {
                        if (hideRow != null) {
                            for (int j = 0; j < hideRow.length; j++) {
                                if (hideRow[j] != null &&
                                    hideRow[j].length() > 0) {
                                    if (hideRow[j].equals(info)) {
                                        info = "!!" + info;
                                        break;
                                    }
                                }
                            }
                        }
                        // 配置串未覆盖的列默认显示
                        int bit;
                        if (i < bitstr.length()) {
                            bit = bitstr.charAt(i) == '1' ? 1 : 0;
                        } else {
                            bit = 1;
                        }
                        vector_item.add(new NamedValue(
                            bit,
                            info));
                    }
                }
            }
            else {
                for (int i = 0; i < titles_zhcn.length; i++) {
                    info = titles_zhcn[i] + "[" + flds_pinyin[i] + unit[i] + "]";
                    if (i == 0) {
                        info = "!!" + info;
                        vector_item.add(new NamedValue(1, info));
                    }
                    else {
                        if (hideRow != null) {
                            for (int j = 0; j < hideRow.length; j++) {
                                if (hideRow[j] != null &&
                                    hideRow[j].length() > 0) {
                                    if (hideRow[j].equals(info)) {
                                        info = "!!" + info;
                                        break;
                                    }
                                }
                            }
                        }
                        vector_item.add(new NamedValue(1, info));
                    }
                }
            }
            com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog dlg = new com.zalnovia.rtdbeditor.ui.
                                                                      tablerender.
                                                                      ColumnVisibilityDialog(
                frameWindow, dbcname + "." + tablecname, vector_item,table);
            // On OK the chosen mask is saved under "db.table" and the table rebuilt with history
            // kept.
            if (dlg.confirmed) {
                RenderConfig.getInstance().SetShowHide(dlg.title,dlg.selectionMask);
                    build(true);
            }
        }
    }
  }

  private class BodyPopupMenu
      extends JPopupMenu implements ActionListener {

String deleteLabel = RM.gs("删除记录");
private String[][] menuItems = {
   {"delete.gif", deleteLabel, "DeleteRecord"}
  };

/**
 * In a catalogued view only formula or RTU tables in edit mode may delete; elsewhere tables 2101,
 * 2102, 104 and 107 never may, and the rest follow the edit flag.
 */
public void updateEnabledState() {
    boolean b;
    if (isCataloged) {
      // 已编目的表只有公式表或RTU表在编辑状态下允许删除
      if (!(isFormular || isRTU) || 
    		  !bEdit) {
        b = false;
      }
      else {
        b = true;
      }
    }
    else {
      if ((current_table_id == 2101) || (current_table_id == 2102)
      		|| (current_table_id == 104) || (current_table_id == 107)) {
        b = false;
      }
      else {
        b = bEdit;
      }
    }
    setItemEnabled(deleteLabel, b);
}

public BodyPopupMenu() {
    for (int i = 0; i < menuItems.length; i++) {
        if (menuItems[i][0].equals("-")) {
            addSeparator();
        }
        else {
            JMenuItem mi = new JMenuItem(menuItems[i][1]);
            mi.setName(menuItems[i][1]);
            mi.setActionCommand(menuItems[i][2]);
            mi.setIcon(Editer.iconFactory.getIcon(menuItems[i][0]));
            mi.addActionListener(this);
            add(mi);
        }
    }
}

private void setItemEnabled(String name, boolean b) {
    Component element;
    MenuElement[] item = getSubElements();
    for (int i = 0; i < item.length; i++) {
        element = item[i].getComponent();
        if (name.equals(element.getName())) {
            element.setEnabled(b);
            break;
        }
    }
}

public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals("DeleteRecord")) {
      deleteSelectedRecords();
    }
}

}
  /**
   * 通道参数单元格编辑器
   */
  private class ChannelCellEditor extends AbstractCellEditor implements
      TableCellEditor, ChooserListener, ActionListener {

    /**
     * The dialog is non-modal and undecorated, placed just under the edited cell and hidden
     * whenever it is deactivated, which also ends the edit.
     */
    private JDialog editorDialog;
    private JComponent editorComponent;
    private JTextField textEditor = new JTextField();
    private ChannelParamPanel paramPanel = null;
    private int it;
    private int guess;
    Rectangle parentBounds = null;
    final JButton paramButton = new JButton();
    // 当前编辑通道
    Record_SCADA_Channel editring_channel=null;
    /**
     * True when the current channel type is edited through paramPanel, false when through the
     * plain text field.
     */
    boolean usesParamPanel = false;

    public ChannelCellEditor(JFrame desktop) {
      editorDialog = new JDialog(desktop,
                                 RM.gs("通道参数配置"), false);
      parentBounds = desktop.getBounds();
      initDialog();
    }

    public void initDialog() {
      editorDialog.setUndecorated(true);
      paramPanel = new ChannelParamPanel();
      editorDialog.getContentPane().add(paramPanel);
      editorDialog.pack();
      paramPanel.addListener(this);
      editorDialog.addWindowListener(new WindowAdapter() {

        // Deactivation, for example a click back into the table, stops editing, so the table
        // stores getCellEditorValue.
        public void windowDeactivated(WindowEvent windowevent) {
          editorDialog.setVisible(false);
          fireEditingStopped();
        }
      });

      paramButton.addActionListener(this);
      editorComponent = paramButton;
      paramButton.setBackground(Color.white);
      paramButton.setBorderPainted(false);
      paramButton.setMargin(new Insets(0, 0, 0, 0));
      textEditor.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    }

    /**
     * setChannelPara relies on showPanel having run in getTableCellEditorComponent, because it
     * fills the sub-panel chosen for the current type.
     */
    public void actionPerformed(ActionEvent actionevent) {
      if (actionevent.getSource() == paramButton) {
        if (editring_channel == null)
          return;
        // 按当前通道类型显示对应的参数面板
        paramPanel.setChannelPara(editring_channel.get_strChannelPara());
        editorDialog.getContentPane().doLayout();
        editorDialog.pack();
        editorDialog.setVisible(true);
      }
   }

    /**
     * Called when the panel's OK or Cancel notifies its listeners. After Cancel the panel still
     * holds the value setChannelPara gave it, so the cell receives its original text.
     */
    public void onChosen(EventObject eventobject) {
      editorDialog.setVisible(false);
      fireEditingStopped();
    }

    public void fireEditingStopped() {
      super.fireEditingStopped();
    }

    /**
     * A null panel value yields an empty string.
     */
    public Object getCellEditorValue() {
      String value = "";
      if (usesParamPanel) {
        if (null != paramPanel.getChannelPara()) {
          value = paramPanel.getChannelPara();
        }
      }
      else {
        value = textEditor.getText();
      }
      return value;
    }

    public Component getTableCellEditorComponent(JTable jtable, Object obj,
                                                 boolean flag, int indexRow,
                                                 int indexCol) {
      // Rows at or past the model's row key count have no channel. Clearing editring_channel makes
      // a button click do nothing.
      if (indexRow>=tableModel.rowKeys.size()){
        editring_channel=null;
        return null;
      }
      // Screen position just under the cell, clamped so neither coordinate is negative.
      Rectangle rect = jtable.getCellRect(indexRow,
                                          jtable.convertColumnIndexToView(
          indexCol), true);
      Point point = rect.getLocation();
      SwingUtilities.convertPointToScreen(point, jtable);
      it = point.x;
      guess = point.y + rect.height;
      if (it < 0) {
        it = 0;
      }
      if (guess < 0) {
        guess = 0;
      }
      editorDialog.setLocation(it, guess);
      editring_channel=(Record_SCADA_Channel)table_buf.findByKey(((Integer) tableModel.rowKeys.get(indexRow)).intValue());
      // Channel types 0 to 5 are edited through the parameter panel behind a button showing the
      // current text; any other type edits the raw text in a field.
      if (editring_channel.get_iChannelType() == 3
          || editring_channel.get_iChannelType() == 0
          || editring_channel.get_iChannelType() == 2
          || editring_channel.get_iChannelType() == 1
          || editring_channel.get_iChannelType() == 4
          || editring_channel.get_iChannelType() == 5) {
        usesParamPanel = true;
        paramPanel.showPanel(editring_channel.get_iChannelType());
        ( (JButton) editorComponent).setText(editring_channel.get_strChannelPara());
        return editorComponent;
      }
      else {
        usesParamPanel = false;
        textEditor.setText(editring_channel.get_strChannelPara());
        return textEditor;
      }
    }

    public boolean isCellEditable(EventObject eventobject) {
      if (eventobject instanceof MouseEvent) {
        return ( (MouseEvent) eventobject).getClickCount() >= 2;
      }
      return true;
    }

    /**
     * Keeps one sub-panel per channel type and swaps it in by type: 3 uses serialPanel, a
     * UdpPanel; 0 networkPanel, a SerialPortPanel; 2 dialupPanel, an IpPortPanel; 1 portPanel; 4
     * modemPanel, a MulticastPanel; 5 ipPanel.
     */
    class ChannelParamPanel extends ListenerPanel implements ChooserListener,
        ActionListener {

      String value = null;
      UdpPanel serialPanel = new UdpPanel();
      SerialPortPanel networkPanel = new SerialPortPanel();
      IpPortPanel dialupPanel = new IpPortPanel();
      PortConfigPanel portPanel=new PortConfigPanel();
      MulticastPanel modemPanel = new MulticastPanel();
      IpPortConfigPanel ipPanel = new IpPortConfigPanel();
      JPanel contentPanel;
      int currentType = 0;

      public ChannelParamPanel() {
        contentPanel = new JPanel(new BorderLayout());
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        JPanel buttonPanel = new JPanel();
        JButton button = new JButton(RM.gs("确定"));
        button.setActionCommand("OnOK");
        button.addActionListener(this);
        buttonPanel.add(button);
        button = new JButton(RM.gs("取消"));
        button.setActionCommand("OnCancel");
        button.addActionListener(this);
        buttonPanel.add(button);
        add(contentPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
      }

      /**
       * A new content panel replaces the old one each time, so only the current type's sub-panel
       * is shown.
       */
      public void showPanel(int type) {
        currentType = type;
        if (type == 3) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(serialPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 0) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(networkPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 2) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(dialupPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type==1){
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(portPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 4) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(modemPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
        else if (type == 5) {
          remove(contentPanel);
          contentPanel = new JPanel(new BorderLayout());
          contentPanel.add(ipPanel, BorderLayout.CENTER);
          add(contentPanel, BorderLayout.CENTER);
          doLayout();
        }
      }

      /**
       * OK reads the current sub-panel's text into value before notifying; Cancel notifies with
       * value unchanged.
       */
      public void actionPerformed(ActionEvent actionevent) {
        String s = actionevent.getActionCommand();
        if (s.equals("OnOK")) {
          if (currentType == 3) {
            value = serialPanel.getConfig();
          }
          else if (currentType == 0) {
            value = networkPanel.getConfig();
          }
          else if (currentType == 2) {
            value = dialupPanel.getConfig();
          }
          else if (currentType == 1) {
            value = portPanel.getConfig();
          }
          else if (currentType == 4) {
            value = modemPanel.getConfig();
          }
          else if (currentType == 5) {
            value = ipPanel.getAddresses();
          }
          notifyListeners();

        }
        else if (s.equals("OnCancel")) {
          notifyListeners();
        }
      }

      @Override
      public void notifyListeners() {
        super.notifyListeners();
      }

      public void onChosen(EventObject eventobject) {}

      public String getChannelPara() {
        return value;
      }

      public void setChannelPara(String obj) {
        value = obj;
        if (currentType == 3) {
          serialPanel.setConfig(value);
        }
        else if (currentType == 0) {
          networkPanel.setConfig(value);
        }
        else if (currentType == 2) {
          dialupPanel.setConfig(value);
        }
        else if (currentType == 1) {
          portPanel.setConfig(value);
        }
        else if (currentType == 4) {
          modemPanel.setConfig(value);
        }
        else if (currentType == 5) {
          ipPanel.setAddresses(value);
        }
      }
    }

    // 两个网的IP地址和端口
    class IpPortConfigPanel extends JPanel {
      /**
       * Fields for two networks, each holding an address and a port.
       */
      IpAddressField ipField1 = new IpAddressField();
      PatternTextField portField1 = new PatternTextField("[0-9]+");

      IpAddressField ipField2 = new IpAddressField();
      PatternTextField portField2 = new PatternTextField("[0-9]+");
      public IpPortConfigPanel() {
        super(new BorderLayout());
        JPanel labels = new JPanel(new GridLayout(4, 1, 2, 2));
        labels.add(new JLabel(RM.gs(" 1网地址:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 1网端口:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 2网地址:"),
                              JLabel.RIGHT));
        labels.add(new JLabel(RM.gs(" 2网端口:"),
          JLabel.RIGHT));
        JPanel controls = new JPanel(new GridLayout(4, 1, 2, 2));
        ipField1.setPreferredSize(new Dimension(150, 20));
        controls.add(ipField1);
        controls.add(portField1);
        controls.add(ipField2);
        controls.add(portField2);

        add(labels, BorderLayout.WEST);
        add(controls, BorderLayout.CENTER);
      }

      /**
       * Reads up to four space-separated key=value items by position only: first address, first
       * port, second address, second port. Missing or unparsable items keep the defaults.
       */
      public void setAddresses(String v) {
        String ip1 = "192.168.1.100";
        String ip2 = "0.0.0.0";
        int port1 = 502;
        int port2 = 0;
        String[] addrs = Utils.seperateStringWithSpace(v);
        String[] strs = null;
        if (addrs.length >= 1) {
          strs = Utils.seperateBigString(addrs[0], "=");
          if (strs.length == 2) {
            ip1 = strs[1];
          }
        }
        if (addrs.length >= 2) {
          strs = Utils.seperateBigString(addrs[1], "=");
          if (strs.length == 2) {
            try {
            port1 = Integer.parseInt(strs[1]);
            }
            catch (NumberFormatException ex) {
            }
          }
        }
        if (addrs.length >= 3) {
          strs = Utils.seperateBigString(addrs[2], "=");
          if (strs.length == 2) {
            ip2 = strs[1];
          }
        }
        if (addrs.length >= 4) {
          strs = Utils.seperateBigString(addrs[3], "=");
          if (strs.length == 2) {
            try {
            port2 = Integer.parseInt(strs[1]);
            }
            catch (NumberFormatException ex) {
            }
          }
        }
        ipField1.setIpAddress(ip1);
        portField1.setText("" + port1);
        ipField2.setIpAddress(ip2);
        portField2.setText("" + port2);
      }

      /**
       * Writes both networks when getIpValue is non-zero for both fields. If only the second is
       * set it is written under the IP1 and Port1 keys, and with neither set the result is empty.
       */
      public String getAddresses() {
        String config = "";
        if (ipField1.getIpValue() != 0 && ipField2.getIpValue() != 0) {
          config = "IP1=" + ipField1.getIpAddress() + " Port1=" + portField1.getText() +
              " IP2=" + ipField2.getIpAddress() + " Port2=" + portField2.getText();
        }
        else if (ipField1.getIpValue() != 0) {
          config = "IP1=" + ipField1.getIpAddress() + " Port1=" + portField1.getText();
        }
        else if (ipField2.getIpValue() != 0) {
          config = "IP1=" + ipField2.getIpAddress() + " Port1=" + portField2.getText();
        }
        return config;
      }
    }
    // 服务端口
    class PortConfigPanel extends JPanel{
      PatternTextField portField = new PatternTextField("[0-9]+");
      public PortConfigPanel(){
        super(new BorderLayout());
        JPanel labels = new JPanel(new GridLayout(1, 1, 2, 2));
        labels.add(new JLabel(RM.gs(" 服务端口:"),
                              JLabel.RIGHT));
        JPanel controls = new JPanel(new GridLayout(1, 1, 2, 2));
        controls.add(portField);
        add(labels, BorderLayout.WEST);
        add(controls, BorderLayout.CENTER);
      }
      /**
       * Splits the whole value on '='; when that gives two pieces the second is parsed as the
       * port, otherwise 502 stays.
       */
      public void setConfig(String v) {
        int port = 502;
        String [] strs = Utils.seperateBigString(v, "=");
        if (strs.length == 2) {
          try {
            port = Integer.parseInt(strs[1]);
          }
          catch (NumberFormatException ex) {
          }
        }
        portField.setText("" + port);
      }

      public String getConfig() {
        return "Port1=" + portField.getText();
      }
    }

        class SerialPortPanel extends JPanel {

            /**
             * Index i in this list is COM(i+1); setConfig and getConfig convert with plus or minus
             * one.
             */
            String[] ports = { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "COM10", "COM11",
                    "COM12", "COM13", "COM14", "COM15", "COM16", "COM17", "COM18", "COM19", "COM20", "COM21", "COM22",
                    "COM23", "COM24", "COM25", "COM26", "COM27", "COM28", "COM29", "COM30", "COM31", "COM32" };

            Integer[] bauds = { new Integer(300), new Integer(600), new Integer(1200), new Integer(2400),
                    new Integer(4800), new Integer(9600), new Integer(19200), new Integer(38400), new Integer(56000),
                    new Integer(57600), new Integer(115200), new Integer(128000), new Integer(256000) };
            Integer[] datas = { new Integer(5), new Integer(6), new Integer(7), new Integer(8) };
            String[] stopNames = { RM.gs("1.5位停止位"), RM.gs("1位停止位"), RM.gs("2位停止位") };
            String[] parityNames = { RM.gs("无"), RM.gs("奇校验"), RM.gs("偶校验") };
            JComboBox com;
            JComboBox baud;
            JComboBox stopBit;
            JComboBox dataBit;
            JComboBox parity;

            public SerialPortPanel() {
                super(new BorderLayout());
                com = new JComboBox(ports);
                baud = new JComboBox(bauds);
                stopBit = new JComboBox(stopNames);
                dataBit = new JComboBox(datas);
                parity = new JComboBox(parityNames);
                JPanel pLeft = new JPanel(new GridLayout(5, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 串口名称:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 波特率:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 停止位:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 数据位:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 校验位:"), SwingConstants.RIGHT));
                JPanel pRight = new JPanel(new GridLayout(5, 1, 2, 2));
                pRight.add(com);
                pRight.add(baud);
                pRight.add(stopBit);
                pRight.add(dataBit);
                pRight.add(parity);
                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);

            }

            /**
             * Needs exactly five items in the order shown below; any other count keeps every
             * default. Num 1 selects COM1, BaudRate changes the selection only when it equals a
             * listed rate, and StopBit and VerBit are indexes into the name lists, not bit counts.
             */
            public void setConfig(String value) {
                int portNum = 1; //  串口号
                int bps = 9600; //  波特率
                int parityIndex = 0; //  校验位（0：无校验；1：奇校验；2：偶校验）
                int dataBit = 8; //  数据位（范围：5—8）
                int stopBit = 1;

                // Num=1 BaudRate=9600 VerBit=0 DataBit=8 StopBit=1
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 5) {
                    // portNum
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        try {
                            portNum = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            bps = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            parityIndex = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[3], "=");
                    if (nums.length == 2) {
                        try {
                            dataBit = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[4], "=");
                    if (nums.length == 2) {
                        try {
                            stopBit = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                // A port number outside 1 to 32 makes setSelectedIndex throw
                // IllegalArgumentException.
                com.setSelectedIndex(portNum - 1);
                baud.setSelectedItem(bps);
                this.dataBit.setSelectedItem(dataBit);
                this.stopBit.setSelectedIndex(stopBit);
                parity.setSelectedIndex(parityIndex);
            }

            /**
             * Parity and stop bits are written back as indexes, so setConfig reads this output
             * unchanged.
             */
            public String getConfig() {
                String value = "Num=" + (com.getSelectedIndex() + 1) + " BaudRate=" + baud.getSelectedItem()
                        + " VerBit=" + parity.getSelectedIndex() + " DataBit=" + dataBit.getSelectedItem()
                        + " StopBit=" + stopBit.getSelectedIndex();
                return value;
            }
        }

        class IpPortPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField portField;

            public IpPortPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                portField = new PatternTextField("[0-9]+");
                JPanel pLeft = new JPanel(new GridLayout(2, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 服务器IP地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 服务端口:"), SwingConstants.RIGHT));
                JPanel pRight = new JPanel(new GridLayout(2, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(portField);
                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            // IP1=10.10.106.54 Port1=502
            public void setConfig(String value) {
                // Needs exactly two items, address then port; other counts keep the defaults.
                String ip = "192.168.3.100";
                int port = 502;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 2) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            port = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                portField.setText("" + port);
            }

            public String getConfig() {
                return "IP1=" + ipField.getIpAddress() + " " + "Port1=" + portField.getText();
            }
        }

        class MulticastPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField recFiled;
            PatternTextField sendFiled;
            PatternTextField chIndexFiled;

            public MulticastPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                recFiled = new PatternTextField("[0-9]+");
                sendFiled = new PatternTextField("[0-9]+");
                chIndexFiled = new PatternTextField("[0-9]+");

                JPanel pLeft = new JPanel(new GridLayout(4, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 组播地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 接收端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 发送端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 通道所属网段:"), SwingConstants.RIGHT));

                JPanel pRight = new JPanel(new GridLayout(4, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(recFiled);
                pRight.add(sendFiled);
                pRight.add(chIndexFiled);

                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            /**
             * Needs four items, group address, receive port, send port and channel network index;
             * other counts keep the defaults. getConfig writes them back as MULIP1, ARec1, ASend1
             * and IP3.
             */
            public void setConfig(String value) {
                String ip = "236.8.8.8";
                int portRec = 1888;
                int portSend = 1889;
                int index = 3;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 4) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            portRec = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            portSend = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[3], "=");
                    if (nums.length == 2) {
                        try {
                            index = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                recFiled.setText("" + portRec);
                sendFiled.setText("" + portSend);
                chIndexFiled.setText("" + index);
            }

            public String getConfig() {

                String value = "MULIP1=" + ipField.getIpAddress() + " " + "ARec1=" + recFiled.getText() + " " + "ASend1="
                        + sendFiled.getText() + " " + "IP3=" + chIndexFiled.getText();
                return value;
            }
        }

        class UdpPanel extends JPanel {
            IpAddressField ipField;
            PatternTextField recField;
            PatternTextField sendField;

            public UdpPanel() {
                super(new BorderLayout());
                ipField = new IpAddressField();
                recField = new PatternTextField("[0-9]+");
                sendField = new PatternTextField("[0-9]+");

                JPanel pLeft = new JPanel(new GridLayout(3, 1, 2, 2));
                pLeft.add(new JLabel(RM.gs(" 目标IP地址:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 本地接收端口:"), SwingConstants.RIGHT));
                pLeft.add(new JLabel(RM.gs(" 目标接收端口:"), SwingConstants.RIGHT));

                JPanel pRight = new JPanel(new GridLayout(3, 1, 2, 2));
                ipField.setPreferredSize(new Dimension(150, 20));
                pRight.add(ipField);
                pRight.add(recField);
                pRight.add(sendField);

                add(pLeft, BorderLayout.WEST);
                add(pRight, BorderLayout.CENTER);
            }

            /**
             * Needs three items, target address, local receive port and target receive port,
             * written back as IP1, Rec1 and Send1.
             */
            public void setConfig(String value) {
                String ip = "192.168.1.100";
                int portRec = 1800;
                int portSend = 1700;
                String vs[] = Utils.seperateStringWithSpace(value);
                if (vs.length == 3) {
                    String nums[] = Utils.seperateBigString(vs[0], "=");
                    if (nums.length == 2) {
                        ip = nums[1];
                    }
                    nums = Utils.seperateBigString(vs[1], "=");
                    if (nums.length == 2) {
                        try {
                            portRec = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                    nums = Utils.seperateBigString(vs[2], "=");
                    if (nums.length == 2) {
                        try {
                            portSend = Integer.parseInt(nums[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                }
                ipField.setIpAddress(ip);
                recField.setText("" + portRec);
                sendField.setText("" + portSend);
            }

            public String getConfig() {
                String value = "IP1=" + ipField.getIpAddress() + " " + "Rec1=" + recField.getText() + " " + "Send1="
                        + sendField.getText();
                return value;
            }
        }

  }

    private Object extField = null;

    /**
     * Modal editor for the four front-end and extension network addresses of one net node, kept in
     * RealDBConfig section 4 under keys "<key>-3" to "<key>-6".
     */
    private class NetConfigDialog extends JDialog implements ActionListener

    {
        Record_SYSTEM_NetNode netNode = null;
        IpAddressField frontAField = new IpAddressField();
        IpAddressField frontBField = new IpAddressField();
        IpAddressField extAField = new IpAddressField();
        IpAddressField extBField = new IpAddressField();
        RealDBConfig config = new RealDBConfig();

        JButton okButton = new JButton(RM.gs("确定"));
        JButton cancelButton = new JButton(RM.gs("取消"));

        public NetConfigDialog(Record_SYSTEM_NetNode node) {
            super(frameWindow, RM.gs("前置网络配置"), true);
            this.netNode = node;
            int key = netNode.key();
            frontAField.setPreferredSize(new Dimension(150, 20));
            frontAField.setIpValue(config.getValueInt(4, key + "-3", 0));
            frontBField.setIpValue(config.getValueInt(4, key + "-4", 0));
            extAField.setIpValue(config.getValueInt(4, key + "-5", 0));
            extBField.setIpValue(config.getValueInt(4, key + "-6", 0));

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            Container content = getContentPane();
            content.setLayout(new BorderLayout());
            JPanel mainPanel = new JPanel(new BorderLayout());

            JPanel pLeft = new JPanel(new GridLayout(4, 1, 2, 2));
            pLeft.add(new JLabel(RM.gs(" 前置A网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 前置B网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 扩展A网地址："), SwingConstants.RIGHT));
            pLeft.add(new JLabel(RM.gs(" 扩展B网地址："), SwingConstants.RIGHT));

            JPanel pRight = new JPanel(new GridLayout(4, 1, 2, 2));
            pRight.add(frontAField);
            pRight.add(frontBField);
            pRight.add(extAField);
            pRight.add(extBField);

            mainPanel.add(pLeft, BorderLayout.WEST);
            mainPanel.add(pRight, BorderLayout.CENTER);
            content.add(mainPanel, BorderLayout.CENTER);

            JPanel butPanle = new JPanel();
            butPanle.add(okButton);
            butPanle.add(cancelButton);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            content.add(butPanle, BorderLayout.SOUTH);
            pack();
            JideSwingUtilities.centerWindow(this);
            this.setVisible(true);
        }

        public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();
            // Each key is written twice, first with the numeric address value and then with its
            // dotted text.
            if (obj == okButton) {
                int key = netNode.key();
                config.setValue(4, key + "-3", frontAField.getIpValue());
                config.setValue(4, key + "-4", frontBField.getIpValue());
                config.setValue(4, key + "-5", extAField.getIpValue());
                config.setValue(4, key + "-6", extBField.getIpValue());

                config.setValue(4, key + "-3", frontAField.getIpAddress());
                config.setValue(4, key + "-4", frontBField.getIpAddress());
                config.setValue(4, key + "-5", extAField.getIpAddress());
                config.setValue(4, key + "-6", extBField.getIpAddress());
                this.dispose();
                this.setVisible(false);
            } else if (obj == cancelButton) {
                this.dispose();
                this.setVisible(false);
            }
        }

    }

    /**
     * Cell menu of the mode 0 editor, refilled by populate on every right press so its items match
     * the edit state, table id and selection.
     */
    private class ContextMenu extends JPopupMenu implements ActionListener {
        String addItem = RM.gs("添加");
        String findItem = RM.gs("查找");
        String selectAllItem = RM.gs("全选");
        String copyItem = RM.gs("复制");
        String pasteItem = RM.gs("粘贴");
        String undoItem = RM.gs("撤销");
        String redoItem = RM.gs("重做");

        String sequenceFillItem = RM.gs("序列填充");
        String areaCopyItem = RM.gs("区域复制");
        String replaceItem = RM.gs("字符替换");

        String addFlagItem = RM.gs("统一增加标志");
        String clearFlagItem = RM.gs("统一去除标志");

        String formulaItem = RM.gs("编辑公式");
        String configAlarmItem = RM.gs("配置电笛电铃开出");
        String soundPreviewItem = RM.gs("声音预览");
        String syncSoundItem = RM.gs("声音文件同步");

        /**
         * Cell under the right press; AreaCopy and the sound and formula items act on it.
         */
        private int selectedRow;
        private int selectedColumn;

        // format 0: icon name, 1: menu text, 2: flag, 3: action
        private String[][] menuItemDefs = new String[][] {
                { "insert.gif", addItem, "0", "AddRecord" },
                { "find.gif", findItem, "0", "FindRecord" },
                { "selectAll.gif", selectAllItem, "0", "SelectAll" },
                { "-", "-" },
                { "copy.gif", copyItem, "0", "OnCopy" },
                { "paste.gif", pasteItem, "1", "OnPaste" },
                { "-", "-" },
                { "undo.gif", undoItem, "1", "OnUndo" },
                { "redo.gif", redoItem, "1", "OnRedo" }
        };

        /**
         * These rows have three columns, icon, text and action, with no flag column, unlike
         * menuItemDefs and soundMenuItems. Code that reads the action must use the last element.
         */
        private String[][] areaMenuItems = new String[][] {
                { "fill.gif", sequenceFillItem, "AreaFill" },
                { "pastearea.gif", areaCopyItem, "AreaCopy" },
                { "research.gif", replaceItem, "StringReplace" },
                { "check.png", addFlagItem, "AddFlag" },
                { "uncheck.png", clearFlagItem, "RemoveFlag" },
        };

        private String[][] formulaMenuItems = new String[][] {
                { "calculator.gif", formulaItem, "EditCalculator" },
        };

        private String[][] alarmMenuItems = new String[][] {
                { "alarm.gif", configAlarmItem, "ConfigAlarm" },
        };

        /**
         * Same layout as menuItemDefs: items flagged "1" appear only in edit mode.
         */
        private String[][] soundMenuItems = new String[][] {
                { "sound.gif", soundPreviewItem, "0", "SoundPreview" },
                { "refresh.gif", syncSoundItem, "1", "SyncSound" },
        };

        public ContextMenu() {
            removeAll();
        }

        /**
         * Refills the menu for a press at (vrow, vcolomn) with modle selected rows. Base items
         * flagged "1" appear only in edit mode, area tools need two or more selected rows and edit
         * mode, and formula, sound and alarm items depend on the table id and column.
         */
        public void populate(int vrow, int vcolomn, int modle) {
            removeAll();
            int i = 0;
            int j = 0;
            for (i = 0; i < menuItemDefs.length; ++i) {
                if (menuItemDefs[i][0].equals("-")) {
                    addSeparator();
                } else if (!menuItemDefs[i][2].equals("1") || bEdit) {
                    JMenuItem mi = new JMenuItem(menuItemDefs[i][1]);
                    mi.setName(menuItemDefs[i][1]);
                    mi.setIcon(Editer.iconFactory.getIcon(menuItemDefs[i][0]));
                    mi.setActionCommand(menuItemDefs[i][3]);
                    mi.addActionListener(this);
                    if (menuItemDefs[i][3].equals("FindRecord")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnCopy")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnPaste")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnUndo")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
                    } else if (menuItemDefs[i][3].equals("OnRedo")) {
                        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
                    }
                    add(mi);
                }
            }
            this.selectedRow = vrow;
            this.selectedColumn = vcolomn;
            // Add is enabled in edit mode, but never while Global.isCyberLogicState() is true, and
            // in catalogued views only for formula or RTU tables.
            boolean cf = false;
            if (Global.getInstance().isCyberLogicState()) {
                cf = false;
            } else {
                if (isCataloged) {
                    if (isFormular || isRTU) cf = bEdit;
                    else cf = false;
                } else {
                    cf = bEdit;
                }
            }
            setItemEnabled(addItem, cf);
            setItemEnabled(pasteItem, bEdit);
            if (bEdit) {
                if (tableModel.undoStack.size() == 0) setItemEnabled(undoItem, false);
                else setItemEnabled(undoItem, true);
                if (tableModel.redoStack.size() == 0) setItemEnabled(redoItem, false);
                else setItemEnabled(redoItem, true);
            } else {
                setItemEnabled(undoItem, bEdit);
                setItemEnabled(redoItem, bEdit);
            }

            if (modle >= 2 && bEdit) {
                addSeparator();
                for (j = 0; j < areaMenuItems.length; ++j) {
                    JMenuItem mi = new JMenuItem(areaMenuItems[j][1]);
                    mi.setName(areaMenuItems[j][1]);
                    mi.setActionCommand(areaMenuItems[j][2]);
                    mi.setIcon(Editer.iconFactory.getIcon(areaMenuItems[j][0]));
                    mi.addActionListener(this);
                    add(mi);
                }
            }

            // The formula item is offered on rows above the final row of tables 105 and 2114 and
            // of formula tables, in edit mode.
            if ((current_table_id == 105 || current_table_id == 2114 || isFormular) && (selectedRow < table.getRowCount() - 1)) {
                if (bEdit) {
                    addSeparator();
                    for (j = 0; j < formulaMenuItems.length; ++j) {
                        JMenuItem mi = new JMenuItem(formulaMenuItems[j][1]);
                        mi.setName(formulaMenuItems[j][1]);
                        mi.setActionCommand(formulaMenuItems[j][2]);
                        mi.setIcon(Editer.iconFactory.getIcon(formulaMenuItems[j][0]));
                        mi.addActionListener(this);
                        add(mi);
                    }
                }
            }
            // Sound preview is offered on rows above the final row of wav columns; sync also needs
            // edit mode.
            if (isSoundFields[selectedColumn]) {
                if (selectedRow < table.getRowCount() - 1) {
                    addSeparator();
                    for (j = 0; j < soundMenuItems.length; ++j) {
                        if (!soundMenuItems[j][2].equals("1") || bEdit) {
                            JMenuItem mi = new JMenuItem(soundMenuItems[j][1]);
                            mi.setName(soundMenuItems[j][1]);
                            mi.setActionCommand(soundMenuItems[j][3]);
                            mi.setIcon(Editer.iconFactory.getIcon(soundMenuItems[j][0]));
                            mi.addActionListener(this);
                            add(mi);
                        }
                    }
                }
            }
            if (current_table_id == 2112 && bEdit) {
                addSeparator();
                for (j = 0; j < alarmMenuItems.length; ++j) {
                    JMenuItem mi = new JMenuItem(alarmMenuItems[j][1]);
                    mi.setName(alarmMenuItems[j][1]);
                    mi.setActionCommand(alarmMenuItems[j][2]);
                    mi.setIcon(Editer.iconFactory.getIcon(alarmMenuItems[j][0]));
                    mi.addActionListener(this);
                    add(mi);
                }
            }

            // Project type 2 enables Add for tables 2101, 2102, 2105 and 2106 whatever the state,
            // though the AddRecord handler still returns outside edit mode. Other projects never
            // allow Add on 2101 and 2102.
            if (DPUManager.getInstance().project_type == 2) {
                if (current_table_id == 2101 || current_table_id == 2102 || current_table_id == 2106 || current_table_id == 2105) {
                    setItemEnabled(addItem, true);
                }
            } else {
                if (current_table_id == 2101 || current_table_id == 2102) {
                    setItemEnabled(addItem, false);
                } else if (current_table_id == 2106 || current_table_id == 2105 || current_table_id == 2107 || current_table_id == 2108) {
                    cf = false;
                    if (Global.getInstance().isCyberLogicState()) {
                        cf = false;
                    } else {
                        if (isCataloged) {
                            if (isFormular || isRTU) cf = bEdit;
                            else cf = false;
                        } else {
                            cf = bEdit;
                        }
                    }
                    setItemEnabled(addItem, cf);
                }
            }
        }

        public void setEditFormulaEnabled(boolean enable) {
            setItemEnabled(formulaItem, enable);
        }

        public void setSoundEnabled(boolean enable) {
            setItemEnabled(soundPreviewItem, enable);
            setItemEnabled(syncSoundItem, enable);
        }

        private void setItemEnabled(String itemName, boolean enable) {
            MenuElement[] me = getSubElements();
            for (int j = 0; j < me.length; ++j) {
                Component c = me[j].getComponent();
                if (itemName.equals(c.getName())) {
                    c.setEnabled(enable);
                    break;
                }
            }
        }

        public void actionPerformed(ActionEvent e) {
            Rectangle rect;
            Object cellV2;
            Rectangle bounds;
            String cmd = e.getActionCommand();
            if (cmd.equals("AddRecord")) {
                if (!bEdit) return;
                // Net node table: asks for a unique name, adds the record, appends its key to
                // rowKeys so it shows at once, and calls checkNetProcess and addKPI before telling
                // the runtime.
                if (current_db_id == 1 && current_table_id == 101) {
                    String s = "";
                    int i = 0;
                    s = JOptionPane.showInputDialog(frameWindow, RM.gs("输入节点名称："), "");
                    if (s != null && s.length() > 0) {
                        Record_SYSTEM_NetNode bufRecord = null;
                        for (i = 0; i < table_buf.getRecordCount(); ++i) {
                            bufRecord = (Record_SYSTEM_NetNode) table_buf.getRecord(i);
                            if (bufRecord.get_strName().equals(s)) {
                                JOptionPane.showMessageDialog(frameWindow, RM.gs("节点名称重复"), RM.gs("系统提示"), JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                        bufRecord = (Record_SYSTEM_NetNode) table_buf.create_record();
                        bufRecord.set_strName(s);
                        TableRecord rd = table_buf.addRecord(bufRecord);
                        tableModel.rowKeys.add(Integer.valueOf(rd.key()));
                        tableModel.fireTableDataChanged();
                        Global.getInstance().checkNetProcess();
                        Global.getInstance().addKPI(rd.key());
                        rect = table.getCellRect(table.getRowCount() - 1, 0, true);
                        table.scrollRectToVisible(rect);
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else if (isFormular) {
                    // Formula views add one numbered point for the catalog DPU.
                    TableRecord rd = addPoint();
                    if (null != rd) {
                        tableModel.rowKeys.add(Integer.valueOf(rd.key()));
                        tableModel.fireTableDataChanged();
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else if (isRTU) {
                    int recordCnt;
                    // Cancel returns null, which parseInt rejects with NumberFormatException,
                    // ending the action.
                    String s = JOptionPane.showInputDialog(frameWindow, RM.gs("增加记录个数："), "1");
                    int number = 1;
                    try {
                        recordCnt = Integer.parseInt(s);
                    } catch (NumberFormatException ex) {
                        return;
                    }
                    // When Global.isCyberLite() is true the count is cut to the remaining
                    // allowance: limit 1000 with 990 points in use turns a request for 20 into 10,
                    // and a full allowance gives zero or less, so nothing is added.
                    if (Global.getInstance().isCyberLite()) {
                        int lmt = Global.getInstance().getLimit();
                        int base = Global.getInstance().getRealPoints();
                        if (base + recordCnt > lmt) {
                            recordCnt = lmt - base;
                        }
                    }
                    if (recordCnt >= 1) {
                        int[] keys = TablePanel.this.addPoints(recordCnt);
                        for (int i = 0; i < recordCnt; ++i) {
                            // Zero keys mark slots that addPoints did not fill.
                            if (keys[i] == 0) continue;
                            tableModel.rowKeys.add(Integer.valueOf(keys[i]));
                        }
                        tableModel.fireTableDataChanged();
                        rowHeaderTable.revalidate();
                        rowHeaderTable.repaint();
                        table.revalidate();
                        infoCount = table.getRowCount() - 1;
                        editerBar.showRecordCount(infoCount);
                        JRDBSet.getInstance().informRuntime();
                    }
                } else {
                    // Other tables: without key fields, a full-width row selection duplicates
                    // those rows and otherwise the user chooses how many blank records to append;
                    // with key fields the values come from KeyFieldDialog.
                    int rowNo = 0;
                    int colCount = 0;
                    int[] keyfs = table_buf.getKeyFields();
                    if (null == keyfs) {
                        colCount = table.getSelectedColumnCount();
                        // Duplicating rows 2 to 4 of a 10-record table appends three records and
                        // pastes columns 1 onward of rows 2 to 4 from row 10, the first new
                        // record. This goes through the system clipboard and replaces its
                        // contents.
                        if (colCount == table.getColumnCount()) {
                            rowNo = table.getRowCount() - 1;
                            int from = table.getSelectedRow();
                            int to = table.getSelectionModel().getMaxSelectionIndex();
                            int selRowCnt = table.getSelectedRowCount();
                            // The final row is not duplicated when it is part of the selection.
                            if (to == table.getRowCount() - 1) --selRowCnt;
                            for (int i = 0; i < selRowCnt; ++i) {
                                ((RealDbTableModel) table.getModel()).addNewRecord();
                            }
                            // 复制选中的行并粘贴到新增的记录中
                            table.setRowSelectionInterval(from, to);
                            table.setColumnSelectionInterval(1, table.getColumnCount() - 1);
                            copySelectionToClipboard();
                            table.setRowSelectionInterval(rowNo, rowNo);
                            table.setColumnSelectionInterval(1, 1);
                            pasteFromClipboard();
                        } else {
                            String s = JOptionPane.showInputDialog(frameWindow, RM.gs("增加记录个数："), "1");
                            int number = 1;
                            try {
                                number = Integer.parseInt(s);
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            if (number >= 1) {
                                for (int i = 0; i < number; ++i) {
                                    ((RealDbTableModel) table.getModel()).addNewRecord();
                                }
                            }
                        }
                    } else {
                        KeyFieldDialog dlg = new KeyFieldDialog(frameWindow, keyfs);
                        if (dlg.confirmed == false) return;
                        // On success the whole table is rebuilt and the shared scroll-to-end step
                        // is skipped.
                        if (((RealDbTableModel) table.getModel()).addRecordWithValues(keyfs, dlg.result)) {
                            TablePanel.this.build(true);
                            return;
                        }
                    }
                    rect = table.getCellRect(table.getRowCount() - 1, 0, true);
                    table.scrollRectToVisible(rect);
                    rowHeaderTable.revalidate();
                    rowHeaderTable.repaint();
                    table.revalidate();
                    infoCount = table.getRowCount() - 1;
                    editerBar.showRecordCount(infoCount);
                    JRDBSet.getInstance().informRuntime();
                }
            } else if (cmd.equals("OnCopy")) {
                copySelectionToClipboard();
            } else if (cmd.equals("OnPaste")) {
                pasteFromClipboard();
                rowHeaderTable.revalidate();
                table.revalidate();
            } else if (cmd.equals("SelectAll")) {
                // Selects every row but leaves the column selection as it was.
                int count = table.getRowCount();
                table.setRowSelectionInterval(0, count - 1);
            } else if (cmd.equals("AreaFill")) {
                if (!bEdit) return;
                TablePanel.this.fillSequence();
            } else if (cmd.equals("StringReplace")) {
                if (!bEdit) return;
                TablePanel.this.replaceInSelection();
            } else if (cmd.equals("AreaCopy")) {
                if (!bEdit) return;
                TablePanel.this.copyRowToSelection(selectedRow);
            } else if (cmd.equals("FindRecord")) {
                TablePanel.this.showSearchDialog();
            } else if (cmd.equals("EditCalculator")) {
                // Formula tables open the formula by the record's FormulaID32, table 2114 by the
                // trigger's LogicalID32, and others by the clicked row. A changed formula rebuilds
                // the table and restores the scroll position.
                FormulaEditorDialog fe = null;
                if (isFormular) {
                    int logId = 0;
                    int repId = 0;
                    int rowKey = (Integer) tableModel.rowKeys.get(selectedRow);
                    if (table_buf.getTableid() == 2105) {
                        logId = ((Record_SCADA_Analog) table_buf.findByKey(rowKey)).get_FormulaID32();
                    } else if (table_buf.getTableid() == 2106) {
                        logId = ((Record_SCADA_Digit) table_buf.findByKey(rowKey)).get_FormulaID32();
                    }
                    fe = new FormulaEditorDialog(frameWindow, logId, rowKey, table_buf.getTableid());
                } else if (table_buf.getTableid() == 2114) {
                    int logId = 0;
                    int repId = 0;
                    int rowKey = (Integer) tableModel.rowKeys.get(selectedRow);
                    int fmKey = ((Record_SCADA_Triger) table_buf.findByKey(rowKey)).get_LogicalID32();
                    fe = new FormulaEditorDialog(frameWindow, fmKey, rowKey);
                } else {
                    fe = new FormulaEditorDialog(frameWindow, selectedRow, 0, 0);
                }
                if (fe.loadFormula()) {
                    Dimension dm = fe.getPreferredSize();
                    Rectangle rt = frameWindow.getBounds();
                    fe.setLocation((rt.width - dm.width) / 2 + rt.x, (rt.height - dm.height) / 2 + rt.y);
                    fe.pack();
                    fe.setVisible(true);
                    if (fe.isChanged) {
                        cellV2 = null;
                        bounds = table.getVisibleRect();
                        TablePanel.this.build(true);
                        table.scrollRectToVisible(bounds);
                    }
                }
            } else if (cmd.equals("SoundPreview")) {
                // Plays the file named in the cell from the project's sound folder, deferred to
                // the event queue.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object cellV = table.getValueAt(selectedRow, selectedColumn);
                        if (cellV != null && ((String) cellV).length() > 0) {
                            JRDBSet.getInstance();
                            String sound = JRDBSet.ProjectPath + "/sound/" + (String) cellV;
                            WavePlayer.getInstance().playSound(sound);
                        }
                    }
                });
            } else if (cmd.equals("SyncSound")) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Object cellV = table.getValueAt(selectedRow, selectedColumn);
                        if (cellV != null && ((String) cellV).length() > 0) {
                            RDBTools tools = RDBTools.getInstance();
                            JRDBSet.getInstance();
                            String sound = "/project/" + JRDBSet.ProjectName + "/sound/" + (String) cellV;
                            tools.synchronize2AllNode(sound);
                        }
                    }
                });
            } else if (cmd.equals("OnUndo")) {
                undo();
            } else if (cmd.equals("OnRedo")) {
                redo();
            } else if (cmd.equals("AddFlag")) {
                if (!bEdit) return;
                TablePanel.this.updateFlagBits(true);
            } else if (cmd.equals("RemoveFlag")) {
                if (!bEdit) return;
                TablePanel.this.updateFlagBits(false);
            } else if (cmd.equals("ConfigAlarm")) {
                new OutputPointDialog(frameWindow);
            }
        }
    }
    
    /*
     * 弹出输入窗口，让用户输入关键字段
     */
    private class KeyFieldDialog extends JDialog implements ActionListener
    {
    	int[] columnIndexes=null;
    	JFrame owner=null;
    	KeyFieldPanel fieldPanel=null;
    	JButton okButton=new javax.swing.JButton(RM.gs("确定"));
    	JButton cancelButton=new javax.swing.JButton(RM.gs("取消"));
    	public Object[] result=null;
    	public boolean confirmed=false;
    	
    	/**
    	 * Modal dialog asking for key field values before a record is added; it blocks in its
    	 * constructor, so result and confirmed are final when the caller continues.
    	 */
    	public KeyFieldDialog(JFrame owner,int[] columnIndexes)
    	{
    		super(owner,RM.gs("输入关键字段"),true);
    		
    		this.owner=owner;
    		this.columnIndexes=columnIndexes;
    		
    		// Captions use descriptor 1 in Chinese and descriptor 0 otherwise; descriptor 2 gives
    		// the type name the panel switches on.
    		TableRecord record=TablePanel.this.table_buf.create_record();
    		String caption[]=null;
    		if(RM.isChinese())
    			caption=record.getFields(1);
    		else
    			caption=record.getFields(0);
    		String[] type=record.getFields(2);
    		
    		String[] newCaptions=new String[columnIndexes.length];
    		String[] newTypes=new String[columnIndexes.length];
    		for(int i=0;i<columnIndexes.length;i++)
    		{
    			newCaptions[i]=caption[columnIndexes[i]];
    			newTypes[i]=type[columnIndexes[i]];
    		}
    		
    		fieldPanel=new KeyFieldPanel(this,newCaptions,newTypes);
    		
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(fieldPanel, BorderLayout.CENTER);
            
            JPanel bp=new JPanel();
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bp.add(okButton);
            bp.add(cancelButton);
            getContentPane().add(bp, BorderLayout.SOUTH);

            setPreferredSize(new Dimension(300, 300));
            pack();
            
            Dimension dimension = this.getPreferredSize();
        	Rectangle rect = owner.getBounds();
        	int x = (rect.width - dimension.width) /2 + rect.x;
        	int y = (rect.height- dimension.height)/2 + rect.y;
        	this.setLocation(x,y);
            
            this.setVisible(true);
    	}
    	
		public void actionPerformed(ActionEvent e) 
		{
			Object obj=e.getSource();
			if(obj==okButton)
			{
				confirmed=true;
				// result is the panel's own value array, not a copy.
				result=fieldPanel.fieldValues;
				dispose();
				setVisible(false);
			}
			else if(obj==cancelButton)
			{
				dispose();
				setVisible(false);
			}
		}
    }
    
    /*
     * 输入关键字段的属性面板
     */
    class KeyFieldPanel extends ZPropertyPanel
    {   
    	/**
    	 * Parallel arrays: a key field's name, type name and current value share one index.
    	 */
    	String[] keyFields=null;
    	String[] fieldTypes=null;
    	public Object[] fieldValues=null;
    	String categoryName = RM.gs("关键字段");
    	
        /**
         * Adds one property per key field with a default value: empty string, 0, 0.0, 0.0 or the
         * current time. A type name not in this list adds no property and leaves the value null.
         */
        public KeyFieldPanel(JDialog owner,String[] keyFields,String[] fieldTypes) 
        {
        	super(owner);
        	this.setShowToolbar(false);
            this.keyFields=keyFields;
            this.fieldTypes=fieldTypes;
            this.fieldValues=new Object[keyFields.length];
            
            for(int i=0;i<keyFields.length;i++)
            {
            	if(fieldTypes[i].equals("string"))
            	{
	              	this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为字符串"), 0, 0, null, null);
	               	this.fieldValues[i]="";
            	}
            	else if(fieldTypes[i].equals("uint")||fieldTypes[i].equals("int"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为整型数"), 2, 0, null, null);
            		this.fieldValues[i]=new Integer(0);
            	}
            	else if(fieldTypes[i].equals("float"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为浮点数"), 4, 0, null, null);
            		this.fieldValues[i]=new Float(0);
            	}
            	else if(fieldTypes[i].equals("double"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
	              	          + RM.gs(",类型为双精度数值"), 5, 0, null, null);
            		this.fieldValues[i]=new Double(0);
            	}
            	else if(fieldTypes[i].equals("dateTime"))
            	{
            		this.addProperty(categoryName,keyFields[i], keyFields[i] 
		              	          + RM.gs(",类型为时间日期"), 14, 0, null, null);
            		this.fieldValues[i]=new Date(System.currentTimeMillis());
            	}
            }  
            this.refresh();
        }

		/**
		 * A null input resets a numeric field to zero and a date to now; a number that fails to
		 * parse leaves the earlier value in place.
		 */
		public void setValue(String category, String name, Object value) 
		{
                for(int i=0;i<keyFields.length;i++)
                {
                    if(keyFields[i].equals(name))
                    {
                        if(fieldTypes[i].equals("string"))
                        	this.fieldValues[i]=value;
                        else if(fieldTypes[i].equals("uint")||fieldTypes[i].equals("int"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Integer(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Integer.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("float"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Float(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Float.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("double"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Double(0);
                        	else
                        	{
                        		try
                        		{
                        			this.fieldValues[i]=Double.valueOf(value.toString());
                        		}
                        		catch(NumberFormatException e)
                        		{
                        			//不允许输入非数字字符,输入非法则无反应.
                        		}
                        	}
                        }
                        else if(fieldTypes[i].equals("dateTime"))
                        {
                        	if(value==null)
                        		this.fieldValues[i]=new Date(System.currentTimeMillis());
                        	else this.fieldValues[i]=(Date)value;
                        }
                        break;
                    }
                }
		}
		
		public Object getValue(String category, String name) 
		{
				for(int i=0;i<keyFields.length;i++)
					if(keyFields[i].equals(name))
						return this.fieldValues[i];
            return null;
        }
		
		public ArrayList getZProperties(String category) 
		{
			return null;
		}
    }
    
    /**
     * Opens with the previous search text and whole-word setting.
     */
    class SearchPanel extends JPanel
    {
    	JTextField searchField;
    	JCheckBox wholeWordBox;
    	JLabel hintLabel=new JLabel(RM.gs("提示:按F3查找下一个"));
    	
    	public SearchPanel()
    	{
    		searchField=new JTextField(filterText);
    		wholeWordBox=new JCheckBox(RM.gs("全字匹配"));
    		this.setLayout(new BorderLayout());
    		wholeWordBox.setSelected(editable);
    		
    		Dimension dimension=new Dimension(150,20);
    		searchField.setPreferredSize(dimension);
    		searchField.setMinimumSize(dimension);
    		this.add(searchField,BorderLayout.CENTER);
    		
    		JPanel tp=new JPanel(new BorderLayout());
    		tp.add(wholeWordBox,BorderLayout.WEST);
    		hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    		hintLabel.setForeground(Color.blue);
    		tp.add(hintLabel,BorderLayout.CENTER);
    		this.add(tp,BorderLayout.SOUTH);
    	}
    	
    	public boolean isWholeWord()
    	{
    		return wholeWordBox.isSelected();
    	}
    	
    	public String getSearchText()
    	{
    		return searchField.getText();
    	}
    }

    /*
     * mode 0: 构建表格; mode 1: 保存数据
     */
    class BuildSaveThread extends Thread
    {
    	SplashWindow splash=null;
    	/**
    	 * The thread's own mode, 0 for build and 1 for save, which hides the panel's display mode
    	 * inside run.
    	 */
    	int mode;
    	boolean rebuild=false;
    	
    	/**
    	 * Shows the splash on the creating thread before the build starts.
    	 */
    	public BuildSaveThread(SplashWindow splash,boolean rebuild)
    	{
    		this.splash=splash;
    		mode=0;
    		this.rebuild=rebuild;
    		splash.showSplash();
    	}
    	
    	public BuildSaveThread(SplashWindow splash)
    	{
    		this.splash=splash;
    		mode=1;
    		splash.showSplash();
    	}
    	
    	/**
    	 * Runs outside the Swing event thread.
    	 */
    	public void run()
    	{
       		if(mode==0)
    		{
	    		// isBuilding tells timer ticks to skip repainting; the finally block clears it and
	    		// closes the splash even when the build throws.
	    		isBuilding=true;
	        	try{            		
	        		TablePanel.this.buildInternal(rebuild);
	            	System.gc();
	        	}
	        	catch(Exception e)
	            {
	            	System.out.println(e);
	            }
	        	finally
	        	{
		        	isBuilding=false;
		        	splash.close();
	        		splash=null;
	        	}
    		}
        	else if(mode==1)
    		{                		
        		try
        		{
	        		// SaveData(0, 0) writes the data, the runtime is told, and the result picks
	        		// the message; an exception in this block is caught and ignored.
	        		boolean success=RDBTools.getInstance().SaveData(0,0);
	            	JRDBSet.getInstance().informRuntime();
	        		splash.close();
	        		splash=null;
	            	if(success==false)
	        		{
	            		JOptionPane.showMessageDialog(
	            				TablePanel.this.frameWindow,            				                 		                	
	                			RM.gs("保存失败。"), 
	                			RM.gs("保存数据提示"),
	                			JOptionPane.INFORMATION_MESSAGE);
	        		}
	        		else
	        		{
	    	        	JOptionPane.showMessageDialog(
	    	        			TablePanel.this.frameWindow,            				                 		                	
	    	                 	RM.gs("数据模板保存成功。"), 
	    	                 	RM.gs("保存数据提示"),
	    	                 	JOptionPane.INFORMATION_MESSAGE);
	        		}
        		}
        		catch(Exception e)
        		{
        			
        		}
    		}
    	}
    }

}
