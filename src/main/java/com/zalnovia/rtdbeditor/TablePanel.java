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

public class TablePanel
    extends JPanel implements ActionListener, ManagebleView, HitInfo {

  // left click selects the whole column, right click opens the header menu
  private class HeaderMouseHandler extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent me) {
      int col = table.columnAtPoint(new Point(me.getX(), me.getY()));
      // The modifier test is exact, so a left click with Shift or Ctrl held matches neither branch
      // and is ignored.
      if (me.getModifiers() == me.BUTTON1_MASK) {
        table.clearSelection();
        // columnAtPoint gives -1 past the last column; a click there selects the whole table.
        if (col == -1) {
          table.selectAll();
          return;
        }
        table.setColumnSelectionInterval(col, col);
        table.setRowSelectionInterval(0, table.getRowCount() - 1);
        rowHeaderTable.clearSelection();
      } else if (me.getModifiers() == me.BUTTON3_MASK) {
        // col can be -1 here when the click is past the last column.
        new HeaderPopupMenu(col).show(table.getTableHeader(), me.getX(), me.getY());
      }
    }
  }

  // selecting in the row header selects whole rows of the table
  private class TableMouseHandler extends MouseAdapter {
    TableMouseHandler() {}

    @Override
    public void mouseReleased(MouseEvent me) {
      // Only a plain left release or Shift plus left release copies the header selection; a right
      // release shows the body menu and anything else is ignored.
      if (me.getModifiers() != me.BUTTON1_MASK && me.getModifiers() != me.SHIFT_MASK + me.BUTTON1_MASK) {
        if (me.getModifiers() == me.BUTTON3_MASK) {
          bodyPopupMenu.refreshItems();
          bodyPopupMenu.show(rowHeaderTable, me.getX(), me.getY());
        }
      } else {
        table.clearSelection();
        // getSelectedRow gives the lowest selected index, so first to last covers the whole header
        // selection even if it has gaps.
        int first = rowHeaderTable.getSelectedRow();
        int last = rowHeaderTable.getSelectionModel().getMaxSelectionIndex();
        table.setRowSelectionInterval(first, last);
        table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
        // The shortcuts are registered WHEN_FOCUSED on the table, so focus must move here for
        // Ctrl-C and the rest to act on the new selection.
        table.requestFocus(true);
      }
    }
  }

  public Timer refresh_timer = null;
  public int refresh_cycle = 1000;
  public boolean isAlone = false;

  public int mode = 0; // 0: editor with toolbar and popups, 1: plain table, 2: table with row header
  public int[] ids = null;
  public boolean bEdit = false;
  public boolean translate = true;
  public boolean refresh = true;
  /**
   * Static, so every panel shares one system clipboard reference.
   */
  public static java.awt.datatransfer.Clipboard system =
      Toolkit.getDefaultToolkit().getSystemClipboard(); //clip board
  public String infoName;
  public int infoCount;
  private String currentLine;
  private String cellValue;
  private StringSelection clipboard; //clipboard
  private Object dataSource = null;
  public JTable table;
  public DBTable table_buf = null;
  private JScrollPane scrollPane;
  private RealDbTableModel tableModel;
  private ContextMenu cellMenu;

  private BodyPopupMenu bodyPopupMenu;

  private RowNumberTable rowHeaderTable;
  private JButton toolButton;
  private GradientCellRenderer headerRenderer;
  private StripedCellRenderer cellRenderer, leftRenderer;
  private Color highlightColor = new Color(218, 255, 218);
  private Color gridColor = new Color(120, 186, 186);
  public String showColumn;
  private String buildInFields;
  private int[] rowIndexes = null;
  private int[] columnIndexes = null;
  private String filterText = "";
  private int dirtyCount;
  private int lastRow;
  private boolean editable = false;
  private boolean autoCommit = true;

  //Sort feature
  public boolean bSort = false;
  public int sortCol = 0;
  public boolean sortOrder = RealDbTableModel.defaultAsc;

  //FILTER feature
  public boolean bFilt = false;
  public int filtCol = 0;
  public Object filtValue = null;
  public ArrayList filterList;
  public int filtInitialValue;
  public int current_db_id = 0;
  public int current_table_id = 0;
  public String dbcname;
  public String tablecname;
  public boolean[] isFlagFields = null;
  public boolean[] isSoundFields = null;

  private static int DEFAULT_DEPTH = 4;
  private static int ALT_VIEW = 3;
  private static int EDIT_INDEX = 2;

  private String[][] toolbarItems = {
      {"save.gif", "save.gif", RM.gs("保存"), "0", "OnSave"},
      {"refresh.gif", "refresh.gif", RM.gs("刷新"), "0", "OnRefresh"},
      {"edit.gif", "edit.gif", RM.gs("编辑"), "1", "OnEdit"},
      {"translate.gif", "translate.gif", RM.gs("翻译"), "1", "OnTranslate"},
      {"scan.gif", "scan.gif", RM.gs("扫描"), "1", "OnScan"},
      {"export.gif", "export.gif", RM.gs("导出"), "0", "OnExport"},
  };
  private static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR), defaultCursor =
      new Cursor(Cursor.DEFAULT_CURSOR);
  public ToolPanel editerBar = null;
  JFrame frameWindow = null;
  public boolean isProcessEditable = false;
  String[] fieldnames = null;
  /**
   * Any non-zero configured value turns the option on.
   */
  public boolean isAllowKeyField =
      RenderConfig.getInstance().
      config.getValueInt("关键字", "是否可控", 0) != 0;
  public boolean isDefaultUseKeyField =
      RenderConfig.getInstance().
      config.getValueInt("关键字", "启用", 1) != 0;
  public boolean isCataloged = false;
  public boolean isFormular = false;
  public boolean isRTU = false;
  int catalogCol1, catalogCol2;
  int catalogValue1, catalogValue2;
  boolean isReadOnly = false;
  boolean isFirst = true;
  ImageIcon iconSplash = null;
  ImageIcon iconSplash2 = null;
  boolean isBuilding = false;

  //----------------------------------------
  // TablePanel Construction
  //----------------------------------------
  public TablePanel(JFrame frameParent) {
    frameWindow = frameParent;
    this.buildComponent(1);
  }

  public TablePanel(boolean b, JFrame frameParent) {
    frameWindow = frameParent;
    // The boolean only selects this constructor; mode 2 shows the row header without the toolbar
    // or popups.
    this.buildComponent(2);
  }

  public TablePanel(JFrame frameParent, boolean timeOut) {
    isAlone = timeOut;
    frameWindow = frameParent;
    this.buildComponent(0);

    if (isAlone) {
      // The delay is read once here, so changing refresh_cycle afterwards does not change this
      // timer. Each tick calls actionPerformed on this panel.
      refresh_timer = new Timer(refresh_cycle, this);
    }
  }

  public TablePanel(Editer ed) {
    frameWindow = ed.frameWindow;
    buildComponent(0);
  }

  /**
   * Mode 1 leaves rowHeaderTable, cellMenu, bodyPopupMenu and editerBar null; the listeners that
   * use them are only added in modes 0 and 2, which build them.
   */
  public void buildComponent(int n) {
    mode = n;

    iconSplash = Editer.iconFactory.getIcon("wait.gif");
    iconSplash2 = Editer.iconFactory.getIcon("wc.gif");
    toolButton = new JButton(Editer.iconFactory.getIcon("selectAll.gif"));
    toolButton.addActionListener(this);
    table = new JTable();
    UiStyle.init();
    table.setFont(UiStyle.defaultFont);

    table.setRowHeight(24);
    table.setBackground(UiStyle.CREAM);

    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(true);
    // With both row and column selection allowed, a single interval makes the selection one
    // rectangle of cells.
    table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    // Columns keep their widths and the pane scrolls horizontally instead.
    table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
    // Fixed column order keeps the view indexes from columnAtPoint equal to model indexes.
    table.getTableHeader().setReorderingAllowed(false);

    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false); //Ctrl-C
    KeyStroke massEdit = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK, false); //添加编辑快捷键

    // Paste, undo, redo and mass edit are editor-only; copy and find below work in every mode.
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

    if (n == 0 || n == 2) {
      rowHeaderTable = new RowNumberTable(table, false);
      if (n == 0) {
        rowHeaderTable.addMouseListener(new TableMouseHandler());
      }
    }
    headerRenderer = new GradientCellRenderer();
    if (n == 0 || n == 2) {
      table.getTableHeader().addMouseListener(new HeaderMouseHandler());
      if (n == 0) {
        cellMenu = new ContextMenu();
        bodyPopupMenu = new BodyPopupMenu();
        // A click in the body drops the row header selection so both views show the same
        // selection.
        table.addMouseListener(new MouseAdapter() {
          public void mouseReleased(MouseEvent e) {
            rowHeaderTable.clearSelection();
          }

          public void mousePressed(MouseEvent me) {
            // Handled on press so the menu uses the cell under the pointer; row or col is -1
            // outside any cell.
            if (me.getModifiers() == me.BUTTON3_MASK) {
              Point origin = new Point(me.getX(), me.getY());
              int row = table.rowAtPoint(origin);
              int col = table.columnAtPoint(origin);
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

  public void SetCursor(Cursor waitCursor) {
    table.setCursor(waitCursor);
  }

  public void Refresh() {
    table.revalidate();
    table.repaint();
  }

  /**
   * Only stores the filter and sets bFilt; filtCol reaches the header at the next setNode.
   */
  public void setFilt(ArrayList list, int filtcolumn, Integer filtvalue, int initialvalue) {
    filtCol = filtcolumn;
    filtValue = filtvalue;
    filtInitialValue = initialvalue;
    filterList = list;
    bFilt = true;
  }

  /**
   * val1 and val2 must not be null, since unboxing them into int fields throws
   * NullPointerException.
   */
  public void setCatalog(int col1, Integer val1, int col2, Integer val2, boolean fml) {
    isCataloged = true;
    isFormular = fml;
    catalogCol1 = col1;
    catalogCol2 = col2;
    catalogValue1 = val1;
    catalogValue2 = val2;
  }

  public void setCatalog(int col1, Integer val1) {
    this.isCataloged = true;
    isRTU = true;
    catalogCol1 = col1;
    catalogValue1 = val1;
    // -1 marks that there is no second catalog column. isFormular keeps its earlier value.
    catalogCol2 = -1;
    catalogValue2 = 0;

  }

  public void setNode(Object node, boolean b) {
    isReadOnly = b;

    dataSource = node;
    // A new node always starts unsorted; the blue header marks the filter column.
    bSort = false;
    headerRenderer.blueRow = filtCol;
    headerRenderer.redRow = -1;

    build(false);
    if (refresh_timer != null && !refresh_timer.isRunning())
      refresh_timer.start();

  }

  /**
   * Unlike setNode(Object, boolean), this leaves isReadOnly as it was.
   */
  public void setNode(Object node) {
    dataSource = node;
    bSort = false;
    headerRenderer.blueRow = filtCol;
    headerRenderer.redRow = -1;

    build(false);
    // The timer exists only when built with timeOut true, and it may fire while the load thread is
    // still running.
    if (refresh_timer != null && !refresh_timer.isRunning())
      refresh_timer.start();

  }

  // loads the data in a background thread while a splash window is shown
  public void build(boolean bGet) {
    SplashWindow sw = new SplashWindow(frameWindow, iconSplash, iconSplash2, RM.gs("正在加载数据..."), 0, Color.white);
    Thread t = new BuildSaveThread(sw, bGet);
    t.start();

  }

}
