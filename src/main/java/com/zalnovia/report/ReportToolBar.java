/*
 * Builds and drives the toolbar strip above a report spreadsheet. In design mode it has a main bar
 * with file, zoom, edit and table buttons and a format bar with font, border and toggle controls.
 * In runtime or control mode it has one runtime bar with file commands, zoom, date controls and a
 * progress bar. Toolbar buttons and combo boxes report to actionPerformed, which reads the
 * selection from the shared JBook and then either edits formats, sheet structure and report
 * definitions or hands the work to ReportView. The mode flags read once by initToolBars decide
 * which fields exist, so any later method that touches a design-only or runtime-only field must
 * follow the same mode. syncToolBarState copies book state back into the controls; BorderPopupMenu
 * draws borders in the chosen style; RefreshTask and ProgressTask are posted to the Swing event
 * thread.
 */
package com.zalnovia.report;

import com.f1j.chart.ChartModel;
import com.f1j.drawing.AutoShapeTypes;
import com.f1j.drawing.DrawingImpl;
import com.f1j.drawing.Shape;
import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.ss.FcChartImpl;
import com.f1j.ss.ShapeAnchor;
import com.f1j.ss.SheetImpl;
import com.f1j.ss.View;
import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.swing.tools.DialogTracker;
import com.f1j.swing.ui.chart.wizard.WizardDlg;
import com.f1j.swing.ui.chart.wizard.WizardInfo;
import com.f1j.swing.ui.ss.FormatCellsDlg;
import com.f1j.swing.ui.ss.PageSetupDlg;
import com.f1j.util.AccessDeniedException;
import com.f1j.util.F1Exception;
import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.numeric.NumberField;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.report.print.PrintPreview;
import com.zalnovia.report.print.ReportPrinter;
import com.zalnovia.report.struct.IndexPair;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * 工具栏和工作栏
 */
public class ReportToolBar extends JPanel implements ActionListener {
  /**
   * Maps a remainder to a letter for columnName. Index 0 and index 26 both hold Z. Index 0 is used
   * when a zero remainder borrows from the next place. Index 26 is used when the leading value
   * left after the loop is exactly 26, so 702 becomes ZZ.
   */
  private static final String[] columnLetters = new String[]
      {
      "Z", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
      "W", "X", "Y", "Z"};
  /**
   * Each row holds an icon file, a localized tooltip and an action command. actionPerformed
   * dispatches on the third element, so renaming a command here means changing the matching string
   * comparison there too.
   */
  private static String[][] editItems = {
      {
      "copy.gif", RM.gs("拷贝"), "OnCopy"},
      {
      "cut.gif", RM.gs("剪切"), "OnCut"},
      {
      "paste.gif", RM.gs("粘贴"), "OnPaste"}};
  /**
   * Rows of {null, null} are separators. Every builder tests element 0 for null before it reads
   * element 2, which these two-element rows do not have.
   */
  private static String[][] tableItems = {
      {
      "mergecell.gif", RM.gs("合并单元格"), "OnMerge"},
      {
      "unmergecell.gif", RM.gs("取消合并"), "OnCancelMerge"}, {
      null, null},
      {
      "insertcol.gif", RM.gs("插入列"), "OnInsertColumn"},
      {
      "deletecol.gif", RM.gs("删除列"), "OnRemoveColumn"},
      {
      "appendcol.gif", RM.gs("追加列"), "OnAppendColumn"}, {
      null, null},
      {
      "insertrow.gif", RM.gs("插入行"), "OnInsertRow"},
      {
      "deleterow.gif", RM.gs("删除行"), "OnRemoveRow"},
      {
      "appendrow.gif", RM.gs("追加行"), "OnAppendRow"}, {
      null, null},
      {
      "jclscrlpane.gif", RM.gs("表格裁减"), "OnCutRange"}, {
      null, null},
      {
      "cellproperty.gif", RM.gs("表格属性"), "OnGridProperty"}, {
      null, null},
      {
      "newsheet.gif", RM.gs("添加页签"), "OnAddSheet"},
      {
      "sheetmanager.gif", RM.gs("页签管理"), "OnSheetManage"}, {
      null, null},
      {
      "wizard.png", RM.gs("一键报表"), "OnBatchReport"},
      {
      "report.gif", RM.gs("插入图表"), "OnCurve"}};
  /**
   * Non-separator rows go into toggleButtons in order, so the twelve buttons take positions 0 to
   * 11. Those positions must stay in step with the alignTopIndex to freezeIndex constants below;
   * reordering or inserting a row here shifts the button each handler looks up.
   */
  private static String[][] alignItems = {
      {
      "aligntop.gif", RM.gs("靠上"), "AlignUp"},
      {
      "alignmiddle.gif", RM.gs("垂直居中"), "AlignMiddle"},
      {
      "alignbottom.gif", RM.gs("靠下"), "AlignBottom"}, {
      null, null},
      {
      "alignleft.gif", RM.gs("靠左"), "AlignLeft"},
      {
      "aligncenter.gif", RM.gs("水平居中"), "AlignCenter"},
      {
      "alignright.gif", RM.gs("靠右"), "AlignRight"}, {
      null, null},
      {
      "bold.gif", RM.gs("粗体"), "OnBold"},
      {
      "underline.gif", RM.gs("下划线"), "OnUnderline"},
      {
      "italic.gif", RM.gs("斜体"), "OnItalic"},
      {
      "wordwrap.gif", RM.gs("自动换行"), "OnWordwrap"},
      {
      "readonly.gif", RM.gs("只读"), "OnReadonly"}, {
      "freeze.png", RM.gs("冻结"), "OnFreeze"}};
  /**
   * These three combo boxes are created only in design mode. In runtime or control mode they stay
   * null, so only design-mode paths may use them.
   */
  JComboBox fontNameBox = null;
  JComboBox fontSizeBox = null;
  JComboBox borderWidthBox = null;
  /**
   * Border style picked in borderWidthBox. It only takes effect when a BorderPopupMenu entry is
   * chosen. It starts as thin, which matches the entry the box preselects.
   */
  BorderFormat.EStyle borderStyle = BorderFormat.eBorderThin;
  /**
   * Positions in toggleButtons, derived from the order of non-separator rows in alignItems. They
   * are static and assignable, but every handler and syncToolBarState treats them as fixed list
   * positions.
   */
  public static int alignTopIndex = 0;
  public static int alignMiddleIndex = 1;
  public static int alignBottomIndex = 2;
  public static int alignLeftIndex = 3;
  public static int alignCenterIndex = 4;
  public static int alignRightIndex = 5;
  public static int boldIndex = 6;
  public static int underlineIndex = 7;
  public static int italicIndex = 8;
  public static int wordWrapIndex = 9;
  public static int readOnlyIndex = 10;
  public static int freezeIndex = 11;
  /**
   * Holds the JideToggleButton instances built from alignItems. It stays empty in runtime or
   * control mode, where nothing fills it.
   */
  ArrayList toggleButtons = new ArrayList();
  /**
   * saveButton is set in both modes, and setModified enables or disables it. printButton gets the
   * fileItems entry at position 5, the OnPrintSetup command, and only in design mode.
   */
  JideButton saveButton = null;
  JideButton printButton = null;
  /**
   * Date picker for the runtime bar. It is built for every instance, but it is set up, listened to
   * and shown only for report numbers 0, 1, 2 and 4.
   */
  DateComboBox dateBox = new DateComboBox();
  /**
   * Hour-and-minute picker, built only for report number 4. OnRefresh combines its time with the
   * date from dateBox.
   */
  DateSpinner timeSpinner = null;
  /**
   * Step length for report number 4, shown next to a minutes label. OnRefresh copies its value
   * into reportView.viewGap.
   */
  NumberField stepSpinner = new NumberField(false,false,1,1440);
  /**
   * Set only in runtime or control mode. All three buttons are always created, but for report
   * number 3 none of them is placed on the bar. For number 4 only the refresh button is placed and
   * given a listener.
   */
  JideButton refreshButton = null;
  JideButton backwardButton = null;
  JideButton forwardButton = null;
  private JComboBox zoomBox = new JComboBox();
  /**
   * Buttons whose listeners removeListeners detaches in runtime mode. In design mode only the file
   * buttons are added here, not the edit or table buttons. removeListeners finally sets this list
   * to null.
   */
  private ArrayList buttonList = new ArrayList();
  /**
   * Each row pairs the label shown in zoomBox with the percentage passed to setViewScale. Position
   * 3, 100%, is the default, and it is also the fallback when the book's scale matches none of
   * these.
   */
  private static String[][] zoomLevels = {
      {
      "20%", "20"},
      {
      "50%", "50"},
      {
      "80%", "80"},
      {
      "100%", "100"},
      {
      "120%", "120"},
      {
      "150%", "150"},
      {
      "200%", "200"}};
  /**
   * File commands used by both bars. Position 0 becomes saveButton and position 5 is skipped on
   * the runtime bar; the separator counts as a position, so inserting a row here moves both.
   */
  private static String[][] fileItems = {
      {
      "save.gif", RM.gs("保存"), "OnSave"},
      {
      "save_as.gif", RM.gs("保存为Excel文件"), "OnSaveExcel"},
      {
      "html.png", RM.gs("保存为html文件"), "OnSaveHtml"}, {
      null, null},
      {
      "print.gif", RM.gs("打印"), "OnPrint"},
      {
      "printsetup.gif", RM.gs("打印设置"), "OnPrintSetup"},
      {
      "printpreview.gif", RM.gs("打印预览"), "OnPreview"}};
  /**
   * Refresh, backward and forward commands for the runtime bar. The builder assigns them to
   * refreshButton, backwardButton and forwardButton in this order.
   */
  private static String[][] dateNavItems = {
      {
      "refresh.gif", RM.gs("刷新"), "OnRefresh"},
      {
      "backward.gif", RM.gs("前翻"), "OnBackward"},
      {
      "forward.gif", RM.gs("后翻"), "OnForward"}};
  /**
   * Each row pairs a display label with a BorderFormat style value stored as a Short. initToolBars
   * wraps the rows in NamedValue items, and actionPerformed turns the selected value back into a
   * BorderFormat.EStyle.
   */
  private static Object[][] borderItems =
      {
      {
      "   " + RM.gs("无") + "   ", BorderFormat.eBorderNone.getValue()},
      {
      "──  " + RM.gs("细线"), BorderFormat.eBorderThin.getValue()}, {
      "━━  " + RM.gs("中线"), BorderFormat.eBorderMedium.getValue()}, {
      "▂▂  " + RM.gs("粗线"), BorderFormat.eBorderThick.getValue()}, {
      "┈┈" + RM.gs("细虚线"), BorderFormat.eBorderDashed.getValue()}, {
      "……" + RM.gs("细点线"), BorderFormat.eBorderDotted.getValue()}, {
      "┈┈" + RM.gs("中虚线"), BorderFormat.eBorderMediumDashed.getValue()}, {
      "……" + RM.gs("中点线"), BorderFormat.eBorderMediumDashDot.getValue()}};
  /**
   * formatBar and mainBar exist only in design mode; runtimeBar exists only in runtime or control
   * mode.
   */
  CommandBar formatBar;
  CommandBar mainBar;
  CommandBar runtimeBar;
  /**
   * Created together with runtimeBar, but it is on that bar only while a ProgressTask is showing
   * it.
   */
  JProgressBar progressBar;
  JBook book = null;
  /**
   * Built only in design mode; the SetFrame command shows it under the border button.
   */
  BorderPopupMenu borderPopup = null;
  ReportView reportView = null;

  /**
   * Turns a 1-based column number into spreadsheet letters in bijective base 26. Each pass takes
   * the remainder as the next letter from the right; a zero remainder borrows one from the
   * quotient and gives Z. Example: 27 has remainder 1 (A) and quotient 1, which gives AA. 52 has
   * remainder 0, borrows down to quotient 1 and gives AZ. The call in OnFreeze passes the 0-based
   * active column plus one.
   */
  public static String columnName(int column) {
    String str = "";
    ArrayList letters = new ArrayList();
    int i = column;
    int j = column;
    do {
      column = i / 26;
      int k = i % 26;
      // Reached only when the whole value is 0, so columnName(0) returns the string "0".
      if ( (k == 0) && (column == 0)) {
        letters.add(0, "0");
      }
      else if ( (k == 0) && (column != 0)) {
        // A zero remainder means the digit is Z, which uses up one unit of the next place. So 26
        // becomes quotient 0 with Z, giving Z and not A followed by a blank digit.
        column--;
        letters.add(0, columnLetters[k]);
      }
      else {
        letters.add(0, columnLetters[k]);
      }
      i = column;
    }
    while (i > 26);
    // After the loop i is at most 26 and is the leading digit, read straight from the table; this
    // is why the table also holds Z at index 26. Example: for 703 the loop adds A twice
    // (remainders from 703 and 27), leaving i at 1, and this step adds the last A, giving AAA.
    if (i != 0) {
      letters.add(0, columnLetters[i]);
    }
    java.util.Iterator it = letters.iterator();
    while (it.hasNext()) {
      String spstr = (String) it.next();
      str += spstr;
    }
    return str;
  }

  /**
   * The view must already hold its JBook, its mode flags and its report item, because initToolBars
   * reads all of them at once and builds the controls for one mode only.
   */
  public ReportToolBar(ReportView view) {
    setLayout(new BorderLayout());
    reportView = view;
    book = view.book;

    initToolBars();
  }

  /**
   * Builds one of two layouts, chosen by reportView.isRuntime and isControlMode. Each branch
   * registers this object as the listener of the controls it creates. It also records the specific
   * buttons that other methods use later.
   */
  public  void initToolBars() {
    int i;
    // Design mode: mainBar holds the file, zoom, edit and table controls, and formatBar holds the
    // font, border and toggle controls.
    if ( (!reportView.isRuntime) && (!reportView.isControlMode)) {
      formatBar = new CommandBar();
      mainBar = new CommandBar();
      formatBar.setFloatable(false);
      mainBar.setFloatable(false);
      JideButton jButton = null;
      Object localObject = null;
      for (i = 0; i < fileItems.length; i++) {
        if (fileItems[i][0] == null) {
          mainBar.addSeparator();
        }
        else {
          jButton = new JideButton();
          // Positions are fileItems indexes. Separators are skipped by the branch above but still
          // count, so 5 is the print-setup entry.
          if (i == 0) {
            saveButton = jButton;
          }
          else if (i == 5) {
            printButton = jButton;
          }
          buttonList.add(jButton);
          jButton.setButtonStyle(JideButton.FLAT_STYLE);
          jButton.setToolTipText( fileItems[i][1]);
          jButton.setIcon(ReportManager.reportIconFactory.getIcon( fileItems[i][0]));
          jButton.setActionCommand( fileItems[i][2]);
          jButton.addActionListener(this);
          mainBar.add(jButton);
        }
      }
      mainBar.addSeparator();
      for (i = 0; i < zoomLevels.length; i++) {
        zoomBox.addItem(zoomLevels[i][0]);
      }
      // Position 3 is 100%. Selecting it before the listener is attached keeps this call from
      // reaching setViewScale.
      zoomBox.setSelectedIndex(3);
      zoomBox.addActionListener(this);
      Dimension size = new Dimension(70, 16);
      zoomBox.setPreferredSize(size);
      zoomBox.setMinimumSize(size);
      mainBar.add(zoomBox);
      mainBar.addSeparator();
      for (i = 0; i < editItems.length; i++) {
        if (editItems[i][0] == null) {
          mainBar.addSeparator();
        }
        else {
          jButton = new JideButton();
          jButton.setButtonStyle(JideButton.FLAT_STYLE);
          jButton.setToolTipText( editItems[i][1]);
          jButton.setIcon(ReportManager.reportIconFactory.getIcon( editItems[i][0]));
          jButton.setActionCommand( editItems[i][2]);
          jButton.addActionListener(this);
          mainBar.add(jButton);
        }
      }
      mainBar.addSeparator();
      for (i = 0; i < tableItems.length; i++) {
        if (tableItems[i][0] == null) {
          mainBar.addSeparator();
        }
        else {
          jButton = new JideButton();
          jButton.setButtonStyle(JideButton.FLAT_STYLE);
          jButton.setToolTipText( tableItems[i][1]);
          jButton.setIcon(ReportManager.reportIconFactory.getIcon( tableItems[i][0]));
          jButton.setActionCommand( tableItems[i][2]);
          jButton.addActionListener(this);
          mainBar.add(jButton);
        }
      }
      fontNameBox = new JComboBox();
      fontNameBox.addActionListener(this);
      fontSizeBox = new JComboBox();
      fontSizeBox.addActionListener(this);
      borderWidthBox = new JComboBox();
      borderWidthBox.addActionListener(this);
      // Produces 8, 9, 10, 11, then 12 to 28 in steps of 2, then 36, 48 and 72. syncToolBarState
      // matches cell sizes against these strings, so a size not in the list leaves the box
      // unchanged.
      for (i = 8; i < 12; i++) {
        fontSizeBox.addItem(String.valueOf(i));
      }
      for (i = 12; i <= 28; i += 2) {
        fontSizeBox.addItem(String.valueOf(i));
      }
      fontSizeBox.addItem("36");
      fontSizeBox.addItem("48");
      fontSizeBox.addItem("72");
      size = new Dimension(200, 16);
      fontNameBox.setPreferredSize(size);
      fontNameBox.setMinimumSize(size);
      size = new Dimension(60, 16);
      fontSizeBox.setPreferredSize(size);
      fontSizeBox.setMinimumSize(size);
      // The list comes from the fonts installed on the running machine. A cell font that is not
      // installed cannot be selected by syncToolBarState.
      String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().
          getAvailableFontFamilyNames();
      for (i = 0; i < fontNames.length; i++) {
        fontNameBox.addItem(fontNames[i]);
      }
      localObject = null;
      for (i = 0; i < borderItems.length; i++) {
        // Style values are stored as Short in borderItems and widened to int for NamedValue.
        NamedValue borderItem = new NamedValue(((Short)borderItems[i][1]).intValue(),
            (String) borderItems[i][0]);
        borderWidthBox.addItem(borderItem);
      }
      // Position 1 is the thin style, which matches the starting value of borderStyle.
      borderWidthBox.setSelectedIndex(1);
      size = new Dimension(120, 16);
      borderWidthBox.setPreferredSize(size);
      borderWidthBox.setMinimumSize(size);
      formatBar.add(fontNameBox);
      formatBar.addSeparator();
      formatBar.add(fontSizeBox);
      formatBar.addSeparator();
      formatBar.add(borderWidthBox);
      formatBar.addSeparator();
      JideButton jideButton = new JideButton();
      jideButton.setToolTipText(RM.gs("设置边框"));
      jideButton.setIcon(ReportManager.reportIconFactory.getIcon("border.gif"));
      jideButton.setActionCommand("SetFrame");
      jideButton.addActionListener(this);
      formatBar.add(jideButton);
      formatBar.addSeparator();
      for (i = 0; i < alignItems.length; i++) {
        if (alignItems[i][0] == null) {
          formatBar.addSeparator();
        }
        else {
          JideToggleButton toggleButton = new JideToggleButton();
          toggleButton.setButtonStyle(JideButton.FLAT_STYLE);
          toggleButtons.add(toggleButton);
          toggleButton.setToolTipText( alignItems[i][1]);
          toggleButton.setIcon(ReportManager.reportIconFactory.getIcon( alignItems[i][0]));
          toggleButton.setActionCommand( alignItems[i][2]);
          toggleButton.addActionListener(this);
          formatBar.add(toggleButton);
        }
      }
      // The freeze toggle starts in step with the book's current frozen-pane state, and its
      // tooltip offers the opposite action.
      boolean freezeIcon = book.getBookModel().isFrozenPanes();
      JideToggleButton freezeButton = (JideToggleButton)toggleButtons.get(freezeIndex);
      freezeButton.setToolTipText(freezeIcon?RM.gs("取消冻结"):RM.gs("冻结单元格"));
      freezeButton.setSelected(freezeIcon);

      Dimension localDimension = new Dimension(8000, 10);
      borderPopup = new BorderPopupMenu();
      // mainBar fills the panel and formatBar sits below it.
      add(mainBar, BorderLayout.CENTER);
      add(formatBar, BorderLayout.SOUTH);
    }
    else {
      // Runtime or control mode. A single bar holds the file commands except print setup, the zoom
      // box, date controls that depend on reportItem.number, and the navigation buttons.
      runtimeBar = new CommandBar();
      JideButton jButton = null;
      for (i = 0; i < fileItems.length; i++) {
        if (fileItems[i][0] != null) {
          jButton = new JideButton();
          jButton.setFocusable(false);
          if (i == 0) {
            saveButton = jButton;
          }
          else if (i == 5) {
            // Position 5 (OnPrintSetup) is left off the runtime bar. The button made for it is
            // dropped without being stored or given a listener.
            continue;
          }
          buttonList.add(jButton);
          jButton.setButtonStyle(JideButton.FLAT_STYLE);
          jButton.setToolTipText( fileItems[i][1]);
          jButton.setIcon(ReportManager.reportIconFactory.getIcon( fileItems[i][0]));
          jButton.setActionCommand( fileItems[i][2]);
          jButton.addActionListener(this);
          runtimeBar.add(jButton);
        }
      }
      for (i = 0; i < zoomLevels.length; i++) {
        zoomBox.addItem(zoomLevels[i][0]);
      }
      zoomBox.setSelectedIndex(3);
      zoomBox.addActionListener(this);
      Dimension size = new Dimension(70, 16);
      zoomBox.setPreferredSize(size);
      zoomBox.setMinimumSize(size);
      runtimeBar.add(zoomBox);
      // Report numbers 0, 1 and 2 get a date picker whose text cannot be typed in, starting at the
      // current moment. actionPerformed rejects any later date picked from it.
      if ( (reportView.reportItem.number == 0) || (reportView.reportItem.number == 1) ||
          (reportView.reportItem.number == 2)) {
        Locale locale = RM.getLocale();
        dateBox.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
        dateBox.setShowNoneButton(false);
        dateBox.setShowWeekNumbers(false);
        dateBox.setDate(new java.util.Date(System.currentTimeMillis()));
        dateBox.addActionListener(this);
        size = new Dimension(140, 16);
        dateBox.setPreferredSize(size);
        dateBox.setMinimumSize(size);
        dateBox.setEditable(false);
        runtimeBar.add(dateBox);
      }
      else if (reportView.reportItem.number == 4) {
        Locale locale = RM.getLocale();
        dateBox.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
        dateBox.setShowNoneButton(false);
        dateBox.setShowWeekNumbers(false);
        // Report number 4 starts at the beginning of the current day as DateUtils.startOfDay
        // computes it. The same Date also sets the time spinner.
        long sTime = DateUtils.startOfDay(System.currentTimeMillis());
        java.util.Date date = new java.util.Date(sTime);
        dateBox.setDate(date);
        dateBox.addActionListener(this);
        size = new Dimension(140, 16);
        dateBox.setPreferredSize(size);
        dateBox.setMinimumSize(size);
        dateBox.setEditable(false);
        runtimeBar.add(dateBox);
        // The spinner refuses invalid edits and commits each valid one, so OnRefresh reads a Date
        // from getValue.
        timeSpinner = new DateSpinner("HH:mm");
        timeSpinner.setValue(date);
        timeSpinner.setAllowsInvalid(false);
        timeSpinner.setCommitsOnValidEdit(true);
        Dimension spinnerSize = new Dimension(70,16);
        timeSpinner.setPreferredSize(spinnerSize);
        timeSpinner.setMinimumSize(spinnerSize);
        runtimeBar.add(timeSpinner);
        stepSpinner.setPreferredSize(new Dimension(40,20));
        stepSpinner.setMaximumSize(new Dimension(40,20));
        stepSpinner.setMinimumSize(new Dimension(40,20));
        // The step starts at the view's current gap. If the user never edits it, OnRefresh writes
        // the same viewGap back.
        stepSpinner.setValue(reportView.viewGap);
        runtimeBar.add(new JLabel(RM.gs(" 步长= ")));
        runtimeBar.add(stepSpinner);
        runtimeBar.add(new JLabel(RM.gs("（分钟）")));
      }
      // For report number 4 only the refresh button is placed. Backward and forward are created
      // and stored for RefreshTask, but they get no listener and are not shown.
      if (reportView.reportItem.number == 4) {
        for (i = 0; i < dateNavItems.length; i++) {
          if (dateNavItems[i][0] != null) {
            jButton = new JideButton();
            if (i == 0) {
              refreshButton = jButton;
              buttonList.add(jButton);
              jButton.setFocusable(false);
              jButton.setButtonStyle(JideButton.FLAT_STYLE);
              jButton.setToolTipText( dateNavItems[0][1]);
              jButton.setIcon(ReportManager.reportIconFactory.getIcon( dateNavItems[0][0]));
              jButton.setActionCommand( dateNavItems[0][2]);
              jButton.addActionListener(this);
              runtimeBar.add(jButton);
            }
            else if (i == 1) {
              backwardButton = jButton;
            }
            else if (i == 2) {
              forwardButton = jButton;
            }
          }
        }
      }
      else {
        for (i = 0; i < dateNavItems.length; i++) {
          if (dateNavItems[i][0] != null) {
            jButton = new JideButton();
            if (i == 0) {
              refreshButton = jButton;
            }
            else if (i == 1) {
              backwardButton = jButton;
            }
            else if (i == 2) {
              forwardButton = jButton;
            }
            // Report number 3 still stores all three buttons for RefreshTask, but none is placed
            // or given a listener. Every other number except 4 gets all three on the bar.
            if(reportView.reportItem.number ==3) continue;
            buttonList.add(jButton);
            jButton.setFocusable(false);
            jButton.setButtonStyle(JideButton.FLAT_STYLE);
            jButton.setToolTipText( dateNavItems[i][1]);
            jButton.setIcon(ReportManager.reportIconFactory.getIcon( dateNavItems[i][0]));
            jButton.setActionCommand( dateNavItems[i][2]);
            jButton.addActionListener(this);
            runtimeBar.add(jButton);
          }
        }
      }
      // String painting is turned on so the bar shows ProgressTask's text, or its default
      // percentage text while the string is null.
      progressBar = new JProgressBar();
      progressBar.setStringPainted(true);
      // When the report item is hidden the bar is built but not added; updateRuntimeBar adds or
      // removes it later.
      if(reportView.reportItem.visible)
      add(runtimeBar, BorderLayout.CENTER);
    }
  }

  /**
   * Detaches this object from the controls that initToolBars built for the current mode. The
   * runtime branch ends by setting buttonList to null, so this must be the last use of that list.
   */
  public void removeListeners() {
    // In design mode only the combo boxes are detached; the design buttons and toggle buttons keep
    // their listener.
    if ( (reportView.isRuntime == false) && (reportView.isControlMode == false)) {
      this.zoomBox.removeActionListener(this);
      this.fontNameBox.removeActionListener(this);
      this.fontSizeBox.removeActionListener(this);
      this.borderWidthBox.removeActionListener(this);
    }
    else {
      // saveButton is also in buttonList, and so is the refresh button except for report number 3,
      // so the loop removes their listener a second time. Removing a listener that is already gone
      // does nothing in Swing.
      this.zoomBox.removeActionListener(this);
      this.dateBox.removeActionListener(this);
      this.saveButton.removeActionListener(this);
      this.refreshButton.removeActionListener(this);
      this.backwardButton.removeActionListener(this);
      this.forwardButton.removeActionListener(this);
      for (java.util.Iterator it = buttonList.iterator(); it.hasNext(); ) {
        JideButton btn = (JideButton) it.next();
        btn.removeActionListener(this);
      }
      buttonList.clear();
      buttonList = null;
    }
  }

  /**
   * Use only in runtime or control mode, where progressBar exists. The bar counts from 0 to
   * maximum, one stepProgress per unit.
   */
  public void startProgress(int maximum) {
    this.progressBar.setMaximum(maximum);
    this.progressBar.setMinimum(0);
    this.progressBar.setValue(0);
  }

  /**
   * Adds one to the current value. JProgressBar's default model keeps the value between its
   * minimum and maximum, so extra steps leave the bar full.
   */
  public void stepProgress() {
    this.progressBar.setValue(this.progressBar.getValue() + 1);
  }

  /**
   * Posts a ProgressTask to the Swing event thread, so the bar is added or removed there even when
   * this is called from another thread.
   */
  public void showProgress(boolean show) {
    SwingUtilities.invokeLater(new ProgressTask(show));
  }

  /**
   * Acts in runtime mode only, attaching or detaching runtimeBar to match reportItem.visible.
   * Adding a component that is already in this container first removes it, so repeated calls do
   * not add it twice.
   */
  public void updateRuntimeBar() {
    if (reportView.isRuntime == true) {
      if(reportView.reportItem.visible)
      add(runtimeBar, BorderLayout.CENTER);
      else
      remove(runtimeBar);
    }
  }

  /**
   * Sheet shown in the JBook's current view. OnCurve creates its chart on this sheet and adds it
   * to this sheet's drawing layer.
   */
  public SheetImpl getSheet2() {
    return this.book.getSSView().getSheet();
  }

  public View getView() {
    return this.book.getSSView();
  }

  /**
   * Central handler for toolbar events. It first reads the selection: i is the start column, j the
   * start row, k the end column and m the end row; if the read fails, all four stay 0. It then
   * checks the event source against the combo boxes, and separately matches the action command.
   * JComboBox sends its default command string, which matches none of the names below, so combo
   * boxes are handled only by the first check.
   */
  public void actionPerformed(ActionEvent event) {
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    // Events that arrive before the view reports itself initialized are dropped.
    if (reportView.isInitialized == false) {
      return;
    }
    Object source = event.getSource();
    String commandStr = event.getActionCommand();
    if (this.book != null) {
      this.book.childIsActive();
      try {
        i = this.book.getSelStartCol();
        j = this.book.getSelStartRow();
        k = this.book.getSelEndCol();
        m = this.book.getSelEndRow();
      }
      catch (F1Exception ex) {}
      // Combo-box sources come first. A font name or size is applied to the selection with the
      // same single-cell step that the font toggles use.
      if (source == this.fontNameBox) {
        CellFormat cellFormat = this.book.getCellFormat();
        cellFormat.setFontName( (String) this.fontNameBox.getSelectedItem());
        try {
          // For a one-cell selection, the active cell is moved to a neighbour, the format is
          // applied through the explicit range call, the active cell is put back, and then the
          // format is applied to the selection again. The neighbour index wraps at 29: a cell at
          // row 3, column 5 moves to row 4, column 6, and a cell at row 28 moves to row 0.
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (source == this.fontSizeBox) {
        CellFormat cellFormat = this.book.getCellFormat();
        // Cell font sizes are stored in twentieths of a point, so choosing 14 writes 280;
        // syncToolBarState divides by 20 to read it back.
        int i1 = Integer.parseInt( (String) this.fontSizeBox.getSelectedItem()) * 20;
        try {
          cellFormat.setFontSize(i1);
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (source == this.borderWidthBox) {
        NamedValue selected = (NamedValue) this.borderWidthBox.getSelectedItem();
        if (selected != null) {
          // Only remembers the style; borders are drawn when a BorderPopupMenu item is chosen. The
          // short cast restores the value that came from a Short in borderItems.
          this.borderStyle = new BorderFormat.EStyle( (short) selected.
              getValue());
        }
      }
      else if (source == zoomBox) {
        // Uses the numeric column of zoomLevels at the selected position; position 4, for example,
        // gives 120.
        int i1 = Integer.parseInt(zoomLevels[zoomBox.getSelectedIndex()][1]);
        try {
          reportView.book.setViewScale(i1);
        }
        catch (F1Exception ex) {}
      }
      else if ( (source == dateBox) && ( (reportView.reportItem.number == 0) ||
        (reportView.reportItem.number == 1) || (reportView.reportItem.number == 2))) {
        // Dates after the current moment are refused: the picker is reset to the view's date and
        // viewDate keeps its value. An accepted date is only stored here; data is reloaded later
        // by OnRefresh or the navigation commands.
        java.util.Date date = dateBox.getDate();
        if (date.getTime() <= System.currentTimeMillis()) {
          reportView.viewDate = date;
        }
        else {
          dateBox.setDate(reportView.viewDate);
        }
      }
      // Button and menu commands are matched here, separately from the source checks above.
      if (commandStr.equals("SetFrame")) {
        JComponent jc = (JComponent) source;
        // The border menu opens just below the lower edge of the SetFrame button.
        borderPopup.show(jc, 0, jc.getSize().height);
      }
      else if (commandStr.equals("OnBold")) {
        source = null;
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(boldIndex);
        CellFormat cellFormat = this.book.getCellFormat();
        // JToggleButton changes its selected state before it notifies listeners, so isSelected
        // already gives the new bold state. Underline and italic below rely on the same behaviour.
        if (toggleButton.isSelected() == true) {
          cellFormat.setFontBold(true);
        }
        else {
          cellFormat.setFontBold(false);
        }
        try {
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnUnderline")) {
        source = null;
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(this.
            underlineIndex);
        CellFormat cellFormat = this.book.getCellFormat();
        if (toggleButton.isSelected() == true) {
          cellFormat.setFontUnderline(true);
        }
        else {
          cellFormat.setFontUnderline(false);
        }
        try {
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnItalic")) {
        source = null;
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(this.italicIndex);
        CellFormat cellFormat = this.book.getCellFormat();
        if (toggleButton.isSelected() == true) {
          cellFormat.setFontItalic(true);
        }
        else {
          cellFormat.setFontItalic(false);
        }
        try {
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnWordwrap")) {
        source = null;
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(wordWrapIndex);
        CellFormat cellFormat = this.book.getCellFormat();
        if (toggleButton.isSelected() == true) {
          cellFormat.setWordWrap(true);
        }
        else {
          cellFormat.setWordWrap(false);
        }
        try {
          // Word wrap is applied to the selection without the single-cell neighbour step that the
          // other font toggles use.
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnCurve")) {
        // The chart is built from the current selection at the view's default anchor. It is edited
        // in the chart wizard before anything is added to the sheet.
        FcChartImpl fcChart = new FcChartImpl(getSheet2(), getView().getDefaultFCChartClientAnchor());
        fcChart.setDefaults();
        fcChart.parseSelection(getView().getSelection());
        ChartModel chartModel = fcChart.getChartModel();
        WizardDlg wd = new WizardDlg(book, chartModel);
        new DialogTracker().showDialog(wd);
        WizardInfo wi = wd.getInfo();
        // A cancelled wizard leaves the sheet untouched, because the chart has not yet been added
        // to the drawing.
        if (wi.isCancel()) {
          return;
        }
        // After the wizard, the chart's properties are set, the chart is added to the sheet's
        // drawing and the layout is marked invalid so it gets placed. The chart is then selected,
        // and moved if the wizard asked for a new location. An access or engine error in that last
        // part leaves the chart where it was added.
        DrawingImpl drawing = getSheet2().getDrawingImpl();
        fcChart.initProperties();
        drawing.addShape(fcChart);
        drawing.invalidateObjLayout();
        try {
          this.book.getDrawing().setSelection(fcChart.getAPI());
          if (wi.isLocationChanged()) {
            this.book.getBookModel().setChartLocation(fcChart,
                wi.getLocationNewSheetIndex(),
                wi.isLocationChartSheet(),
                wi.getLocationChartSheetName());
          }
        }
        catch (AccessDeniedException ex) {}
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnReadonly")) {
        source = null;
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(this.readOnlyIndex);
        // The selection is clamped to the sheet's maximum row and column, so selecting whole rows
        // or columns visits only the used area. A cell counts as read-only when it has no entry in
        // the current sheet's keys map.
        try {
          j = this.book.getSelStartRow();
          m = this.book.getSelEndRow();
          if (m > this.book.getMaxRow()) {
            m = this.book.getMaxRow();
          }
          i = this.book.getSelStartCol();
          k = this.book.getSelEndCol();
          if (k > this.book.getMaxCol()) {
            k = this.book.getMaxCol();
          }
          // Turning read-only on removes each cell's key, and the report is marked modified only
          // when a key was actually there. Turning it off puts the value 1 for every cell and
          // always marks the report modified.
          if (toggleButton.isSelected() == true) {
            for (int n = j; n <= m; n++) {
              for (int i1 = i; i1 <= k; i1++) {
                IndexPair ip = new IndexPair(n, i1);
                if (((ReportConfig) reportView.property.sheets.get(reportView.current_sheet)).keys.containsKey(ip)) {
                  ( (ReportConfig) reportView.property.sheets.get(reportView.current_sheet)).keys.remove(ip);
                  reportView.isModified = true;
                  setModified(reportView.isModified);
                }
              }
            }
          }
          else {
            for (int n = j; n <= m; n++) {
              for (int i1 = i; i1 <= k; i1++) {
                IndexPair ip = new IndexPair(n, i1);
                ( (ReportConfig) reportView.property.sheets.get(reportView.current_sheet)).keys.put(ip, 1);
                reportView.isModified = true;
                setModified(reportView.isModified);
              }
            }
          }
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignUp")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(alignTopIndex);
        try {
          // The vertical toggles act as a radio group kept by hand. Selecting one clears the other
          // two. Deselecting the pressed one makes vertical alignment undefined and does not pick
          // a default. The middle and bottom handlers follow the same pattern.
          if (toggleButton.isSelected() == true) {
            alignFormat.setVerticalAlignment(AlignFormat.eVerticalTop);
            ( (JideToggleButton) this.toggleButtons.get(this.alignMiddleIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignBottomIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eVerticalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignMiddle")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(alignMiddleIndex);
        try {
          if (toggleButton.isSelected() == true) {
            alignFormat.setVerticalAlignment(AlignFormat.eVerticalCenter);
            ( (JideToggleButton) this.toggleButtons.get(this.alignTopIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignBottomIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eVerticalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignBottom")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(alignBottomIndex);
        try {
          if (toggleButton.isSelected() == true) {
            alignFormat.setVerticalAlignment(AlignFormat.eVerticalBottom);
            ( (JideToggleButton) this.toggleButtons.get(this.alignTopIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignMiddleIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eVerticalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignLeft")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(alignLeftIndex);
        try {
          // The horizontal toggles form their own group with the same rules, separate from the
          // vertical group.
          if (toggleButton.isSelected() == true) {
            alignFormat.setHorizontalAlignment(AlignFormat.eHorizontalLeft);
            ( (JideToggleButton) this.toggleButtons.get(this.alignCenterIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignRightIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eHorizontalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignCenter")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(this.alignCenterIndex);
        try {
          if (toggleButton.isSelected() == true) {
            alignFormat.setHorizontalAlignment(AlignFormat.eHorizontalCenter);
            ( (JideToggleButton) this.toggleButtons.get(this.alignLeftIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignRightIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eHorizontalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("AlignRight")) {
        source = null;
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        JideToggleButton toggleButton = (JideToggleButton) this.toggleButtons.get(this.alignRightIndex);
        try {
          if (toggleButton.isSelected() == true) {
            alignFormat.setHorizontalAlignment(AlignFormat.eHorizontalRight);
            ( (JideToggleButton) this.toggleButtons.get(this.alignLeftIndex)).setSelected(false);
            ( (JideToggleButton) this.toggleButtons.get(this.alignCenterIndex)).setSelected(false);
          }
          else {
            alignFormat.setUndefined(AlignFormat.eHorizontalAlignment);
          }
          if ( (j == m) && (i == k)) {
            this.book.setActiveCell((j + 1) % 29, (i + 1) % 29);
            this.book.setCellFormat(cellFormat, j, i, m, k);
            this.book.setActiveCell(j, i);
          }
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnCopy")) {
        // Copy, cut and paste are handed to the view, which owns the clipboard handling.
        this.reportView.onCopy();
      }
      else if (commandStr.equals("OnCut")) {
        this.reportView.onCut();
      }
      else if (commandStr.equals("OnPaste")) {
        this.reportView.onPaste();
      }
      else if (commandStr.equals("OnMerge")) {
        // Merging is refused if any cell in the selection, clamped to the used area, gets a
        // non-zero result from reportView.isBlank; the error message calls this a data definition.
        // Otherwise the merge flag is set on the format of the whole selection.
        try {
          j = this.book.getSelStartRow();
          m = this.book.getSelEndRow();
          if (m > this.book.getMaxRow()) {
            m = this.book.getMaxRow();
          }
          i = this.book.getSelStartCol();
          k = this.book.getSelEndCol();
          if (k > this.book.getMaxCol()) {
            k = this.book.getMaxCol();
          }
          for (int n = j; n <= m; n++) {
            for (int i1 = i; i1 <= k; i1++) {
              if (this.reportView.isBlank(n, i1) != 0) {
                JOptionPane.showMessageDialog(this.reportView.
                    frameWindow, RM.gs("合并区域内有数据定义，不能合并。"),
                    JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
                return;
              }
            }
          }
          CellFormat cellFormat = this.book.getCellFormat();
          cellFormat.align().setMergeCells(true);
          this.book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnCancelMerge")) {
        CellFormat cellFormat = this.book.getCellFormat();
        AlignFormat alignFormat = cellFormat.align();
        try {
          // Acts only when the selection's format reports merged cells. Orientation is reset to
          // none before merging is turned off.
          if (alignFormat.isMergeCells()) {
            alignFormat.setOrientation(AlignFormat.eOrientationNone);
            alignFormat.setMergeCells(false);
            this.book.setCellFormat(cellFormat);
          }
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnCutRange")) {
        // Crops the sheet so that the selection's start cell becomes the last row and last column.
        // It refuses if any cell in the new last column or last row is merged. It then looks for
        // report content in the rows and columns beyond; if it finds any, it asks again and clears
        // that area first.
        try {
          j = this.book.getSelStartRow();
          i = this.book.getSelStartCol();
          int i2 = this.book.getMaxRow();
          int i3 = this.book.getMaxCol();
          // The counts shown are 1-based: a start cell at row 4, column 2 asks to crop to 5 rows
          // and 3 columns.
          int i4 = JOptionPane.showConfirmDialog(this.reportView.
              frameWindow, RM.gs("是否将表格裁减为") + (j + 1) +
                                                 RM.gs("行") +
                                                 (i + 1) + RM.gs("列") +
                                                 "?", JRDBSet.getSystemName(),
                                                 JOptionPane.YES_NO_OPTION);
          if (i4 != JOptionPane.YES_OPTION) {
            return;
          }
          int i5 = 0;
          int i6 = i;
          int i7;
          // Scans rows 0 to j of column i, which becomes the new right edge.
          for (i7 = 0; i7 < j + 1; i7++) {
            if (book.getCellFormat(i7, i6, i7, i6).align().isMergeCells()) {
              book.messageBox(RM.gs("剪裁边缘列有合并单元格，请先取消合并。"),
                              RM.gs("错误"), (short) 1);
              return;
            }
          }
          i7 = j;
          // Scans columns 0 to i of row j, which becomes the new bottom edge.
          for (int i8 = 0; i8 < i + 1; i8++) {
            if (book.getCellFormat(i7, i8, i7, i8).align().isMergeCells()) {
              book.messageBox(RM.gs("剪裁边缘行有合并单元格，请先取消合并。"),
                              RM.gs("错误"), (short) 1);
              return;
            }
          }
          // i5 becomes 1 at the first non-blank column or row beyond the new edges. The four scans
          // use reportView.isBlank both with and without an explicit span. Once one scan finds
          // content, the rest are skipped.
          for (i7 = i + 1; i7 <= i3; i7++) {
            if (!this.reportView.isBlank(i7, true)) {
              i5 = 1;
              break;
            }
          }
          if (i5 == 0) {
            for (i7 = j + 1; i7 <= i2; i7++) {
              if (!this.reportView.isBlank(i7, false)) {
                i5 = 1;
                break;
              }
            }
          }
          if (i5 == 0) {
            for (i7 = j + 1; i7 <= i2; i7++) {
              if (!this.reportView.isBlank(i7, false, 0, i3)) {
                i5 = 1;
                break;
              }
            }
          }
          if (i5 == 0) {
            for (i7 = i + 1; i7 <= i3; i7++) {
              if (!this.reportView.isBlank(i7, true, 0, i2)) {
                i5 = 1;
                break;
              }
            }
          }
          // With nothing beyond the edges, the sheet is cropped at once, the corner cell is
          // selected, and the report is marked modified through designBar.
          if (i5 == 0) {
            this.book.setMaxCol(i);
            this.book.setMaxRow(j);
            this.book.setSelection(j, i, j, i);
            this.book.showActiveCell();
            this.reportView.isModified = true;
            reportView.designBar.setModified(this.reportView.isModified);
            return;
          }
          else {
            i4 = JOptionPane.showConfirmDialog(this.reportView.
                frameWindow, RM.gs("即将裁剪掉的区域内有动态数据点，是否剪裁？"),
                                               JRDBSet.getSystemName(),
                                               JOptionPane.YES_NO_OPTION);
            if (i4 == JOptionPane.YES_OPTION) {
              // reportView.clearRange runs over rows j+1 to the old maximum row and columns i+1 to
              // the old maximum column before the sheet shrinks. A No answer to this second
              // question changes nothing.
              this.reportView.clearRange(j + 1, i2, i + 1, i3);
              this.book.setMaxCol(i);
              this.book.setMaxRow(j);
              this.book.setSelection(j, i, j, i);
              this.book.showActiveCell();
              this.reportView.isModified = true;
              reportView.designBar.setModified(this.reportView.isModified);
              return;
            }
          }
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnGridProperty")) {
        // FormatCellsDlg edits the format of the selection; childIsActive is called again once
        // setVisible returns.
        try {
          FormatCellsDlg formatDialog = new FormatCellsDlg(this.book);
          formatDialog.pack();
          formatDialog.setVisible(true);
          this.book.childIsActive();
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnFreeze")){
        try{
        source = null;
        JideToggleButton freezeButton = (JideToggleButton) this.toggleButtons.get(this.freezeIndex);
        String iret = "";
        // Toggles frozen panes at the active cell. If panes are already frozen, the question
        // offers to unfreeze. Otherwise the active cell must not be the top-left cell, and the
        // question names it by 1-based row and column letter: row 4, column 2 shows as (5,C).
        boolean freezeIcon = book.getBookModel().isFrozenPanes();
        if(freezeIcon){
          iret = RM.gs("是否取消单元格冻结？");
        }else{
          int rowIndex = book.getActiveRow();
          int colIndex = book.getActiveCol();
          // With the active cell at the top-left there is nothing to freeze, so the toggle goes
          // back to its earlier state without asking.
          if(rowIndex == 0 && colIndex == 0){
            freezeButton.setSelected(freezeIcon);
            return;
          }
          iret = RM.gs("是否冻结单元格")+"("+(rowIndex+1)+","+this.columnName(colIndex+1)+")"+
              RM.gs("以内的区域?");
        }
        int n = JOptionPane.showConfirmDialog(this.reportView.frameWindow,iret,
                                              JRDBSet.getSystemName(),
                                               JOptionPane.YES_NO_OPTION);
        // On a No answer the toggle, which the click has already flipped, is put back.
        if(n==JOptionPane.NO_OPTION) {
          freezeButton.setSelected(freezeIcon);
          return;
        }
        // The same autoFreezePanes call is used to freeze and to unfreeze. The button's state and
        // tooltip are then flipped from the state read before the question.
        book.autoFreezePanes();
        freezeButton.setToolTipText(freezeIcon?RM.gs("冻结单元格"):RM.gs("取消冻结"));
        freezeButton.setSelected(!freezeIcon);
        this.reportView.isModified = true;
        reportView.designBar.setModified(this.reportView.isModified);
        }catch(F1Exception askEx){

        }
      }
      else if (commandStr.equals("OnInsertColumn")) {
        try {
          i = this.book.getSelStartCol();
          // Inserts a column before the selection's start column. This is allowed only when
          // reportView.isBlank says the column to its left is blank; the refusal message speaks of
          // horizontal multi-point data there.
          if (this.reportView.isBlank(i - 1, true)) {
            int colMax = this.book.getMaxCol();
            // After the insert, the maximum column grows by one and reportView.shift moves report
            // definitions from column i onwards. This class pairs code 3 with column insert, 2
            // with column delete, 1 with row insert and 0 with row delete.
            this.book.insertRange(0, i, this.book.getMaxRow(), i, (short) 4);
            this.book.setMaxCol(++colMax);
            this.reportView.shift(i, 3);
            this.book.setSelection(0, i, this.book.getMaxRow(), i);
            this.book.showActiveCell();
          }
          else {
            this.book.messageBox(RM.gs("该列中有横向的多点数据，不能插入列。"),
                                 RM.gs("错误"), (short) 1);
          }
        }
        catch (F1Exception ex) {
          // Any engine error here is reported as either no column selected or a merged cell in the
          // way.
          this.book.messageBox(RM.gs("没有选择列，或该列中有合并的单元格，不能插入，请先取消合并。"),
                               RM.gs("错误"), (short) 1);
        }
      }
      else if (commandStr.equals("OnRemoveColumn")) {
        try {
          i = this.book.getSelStartCol();
          // Nothing is removed when the start column is past the used area or only one column is
          // left.
          if ( (i > this.book.getMaxCol()) || (this.book.getMaxCol() == 0)) {
            return;
          }
          // If isBlank2 fails, the column is not removed. If it passes and the column is blank
          // over all rows, it is removed without asking; otherwise the user must confirm losing
          // its dynamic data points.
          if (this.reportView.isBlank2(i, true)) {
            int answer = 0;
            if (this.reportView.isBlank(i, true, 0, this.book.getMaxRow())) {
              answer = JOptionPane.YES_OPTION;
            }
            else {
              answer = JOptionPane.showConfirmDialog(this.reportView.
                  frameWindow, RM.gs("即将删除的列内有动态数据点，是否删除该列？"),
                                                     JRDBSet.getSystemName(),
                                                     JOptionPane.YES_NO_OPTION);
            }
            if (answer == JOptionPane.YES_OPTION) {
              int colMax = this.book.getMaxCol();
              // The column is deleted from the book, its definitions are removed, later
              // definitions are shifted, and the maximum column drops by one. The selection then
              // moves to the previous column, unless column 0 was removed.
              this.book.deleteRange(0, i, this.book.getMaxRow(), i,
                                    (short) 4);
              this.reportView.removeDefine(i, true);
              this.reportView.shift(i, 2);
              this.book.setMaxCol(--colMax);
              if (i != 0) {
                this.book.setSelection(0, i - 1, this.book.getMaxRow(), i - 1);
                this.book.showActiveCell();
              }
              return;
            }
          }
          else {
            this.book.messageBox(RM.gs("该列中有横向的多点数据，不能删除列。"),
                                 RM.gs("错误"), (short) 1);
          }
        }
        catch (F1Exception ex) {
          this.book.messageBox(RM.gs("该列中有合并的单元格，不能删除，请先取消合并。"),
                               RM.gs("错误"), (short) 1);
          return;
        }
      }
      else if (commandStr.equals("OnAppendColumn")) {
        try {
          // Appends a column by raising the maximum column by one and selecting the new last
          // column over all rows. No report definitions move.
          this.book.setMaxCol(this.book.getMaxCol() + 1);
          this.book.setSelection(0, this.book.getMaxCol(), this.book.getMaxRow(),
                                 this.book.getMaxCol());
          this.book.showActiveCell();
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnInsertRow")) {
        try {
          j = this.book.getSelStartRow();
          // Row insertion mirrors column insertion: the row above the start row must be blank, the
          // maximum row grows by one, and definitions are shifted with code 1.
          if (this.reportView.isBlank(j - 1, false)) {
            int colMax = this.book.getMaxRow();
            this.book.insertRange(j, 0, j, this.book.getMaxCol(),
                                  (short) 3);
            this.book.setMaxRow(++colMax);
            this.reportView.shift(j, 1);
            this.book.setSelection(j, 0, j, this.book.getMaxCol());
            this.book.showActiveCell();
          }
          else {
            this.book.messageBox(RM.gs("该行中有纵向的多点数据，不能插入行。"),
                                 RM.gs("错误"), (short) 1);
          }
        }
        catch (F1Exception ex) {
          this.book.messageBox(RM.
                               gs("没有选择行，或该行中有合并的单元格，不能插入，请先取消合并。"),
                               RM.gs("错误"), (short) 1);
        }
      }
      else if (commandStr.equals("OnRemoveRow")) {
        try {
          j = this.book.getSelStartRow();
          // Row removal mirrors column removal. Whether the row is blank across all columns
          // decides whether the user is asked.
          if ( (j > this.book.getMaxRow()) || (this.book.getMaxRow() == 0)) {
            return;
          }
          if (this.reportView.isBlank2(j, false)) {
            int answer = 0;
            if (this.reportView.isBlank(j, false, 0, this.book.getMaxCol())) {
              answer = JOptionPane.YES_OPTION;
            }
            else {
              answer = JOptionPane.showConfirmDialog(this.reportView.
                  frameWindow, RM.gs("即将删除的行内有动态数据点，是否删除该行？"),
                                                     JRDBSet.getSystemName(),
                                                     JOptionPane.YES_NO_OPTION);
            }
            if (answer == JOptionPane.YES_OPTION) {
              int colMax = this.book.getMaxRow();
              this.book.deleteRange(j, 0, j, this.book.getMaxCol(),
                                    (short) 3);
              this.reportView.removeDefine(j, false);
              this.reportView.shift(j, 0);
              this.book.setMaxRow(--colMax);
              if (j != 0) {
                this.book.setSelection(j - 1, 0, j - 1, this.book.getMaxCol());
                this.book.showActiveCell();
              }
              return;
            }
          }
          else {
            this.book.messageBox(RM.gs("该行中有纵向的多点数据，不能删除行。"),
                                 RM.gs("错误"), (short) 1);
          }
        }
        catch (F1Exception ex) {
          this.book.messageBox(RM.gs("该行中有合并的单元格，不能删除，请先取消合并。"),
                               RM.gs("错误"), (short) 1);
          return;
        }
      }
      else if (commandStr.equals("OnAppendRow")) {
        try {
          // Appends one row and selects it across all columns.
          this.book.setMaxRow(this.book.getMaxRow() + 1);
          this.book.setSelection(this.book.getMaxRow(), 0, this.book.getMaxRow(),
                                 this.book.getMaxCol());
          this.book.showActiveCell();
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnSave")) {
        // Design mode saves the model and runtime mode saves the format. In both cases
        // setModified(false) then disables the save button and clears the view's modified flag.
        if (this.reportView.isRuntime == false) {
          this.reportView.saveModel();
        }
        else {
          this.reportView.saveFormat();
        }
        setModified(false);
      }
      else if (commandStr.equals("OnSaveHtml")){
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        int iRet = fileChooser.showDialog(this,null);
        if(iRet != JFileChooser.APPROVE_OPTION) return;
        File file = fileChooser.getSelectedFile();
        if(file != null){
          String filePath = file.getAbsolutePath();
          // Only these four exact-case suffixes are recognized; report.Html, for example, is saved
          // as report.Html.html.
          if(!(filePath.endsWith(".html") || filePath.endsWith(".htm")
               || filePath.endsWith(".HTML") || filePath.endsWith(".HTM")))
            filePath += ".html";
          reportView.exportHTML(filePath);
        }
      }

      else if (commandStr.equals("OnSaveExcel")) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        int iRet = fileChooser.showDialog(this,null);
        if(iRet != JFileChooser.APPROVE_OPTION) return;
        File file = fileChooser.getSelectedFile();
        if(file != null){
          String filePath = file.getAbsolutePath();
          // Appends .xls unless the path already ends in .xls or .XLS. An existing regular file is
          // replaced only if the user agrees, and it is deleted before the write.
          if(!(filePath.endsWith(".xls") || filePath.endsWith(".XLS")))
            filePath += ".xls";
          file = new File(filePath);
          if(file.exists() && !file.isDirectory()){
            if(JOptionPane.showConfirmDialog(this.reportView.frameWindow,RM.gs("文件已经存在，是否替换？"),
                                            JRDBSet.getSystemName(),
                                             JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
              return;
            file.delete();
          }
        }
        try {
            // Any F1Exception or IOException from the write is reported in an error dialog.
            reportView.book.write(file.getAbsolutePath(), new WriteParams((short) 11));
        }catch (F1Exception | IOException ioae) {
          JOptionPane.showMessageDialog(this.reportView.frameWindow, RM.gs("保存失败"),
                                        JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
        }

      }
      else if (commandStr.equals("OnPrint")) {
        try {
          // Selects rows and columns from 0 up to the maxima, makes that the print area, resets
          // the selection to the top-left cell and starts printing.
          reportView.book.setSelStartCol(0);
          reportView.book.setSelStartRow(0);
          reportView.book.setSelEndCol(reportView.book.getMaxCol());
          reportView.book.setSelEndRow(reportView.book.getMaxRow());
          reportView.book.setPrintArea();
          reportView.book.setSelection(0, 0, 0, 0);
          reportView.book.filePrint(true);
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnPrintSetup")) {
        try {
          PageSetupDlg pageSetupDlg = new PageSetupDlg(reportView.book);
          pageSetupDlg.pack();
          pageSetupDlg.setVisible(true);
          reportView.book.childIsActive();
        }
        catch (F1Exception ex) {}
      }
      else if (commandStr.equals("OnPreview")) {
        try {
          // The maximum column and row are read and written back unchanged before the preview is
          // built. An engine error there is ignored and the preview still opens, titled with the
          // report item's name.
          int col = reportView.book.getMaxCol();
          int row = reportView.book.getMaxRow();
          reportView.book.setMaxCol(col);
          reportView.book.setMaxRow(row);
        }
        catch (F1Exception e) {
        }
        ReportPrinter printer = new ReportPrinter(reportView.book);
        new PrintPreview(reportView.frameWindow,printer,RM.gs("打印预览-")+reportView.reportItem.name,-1);
      }
      else if (commandStr.equals("OnRefresh")) {
        // For report number 4, the new window starts at the picked date with the spinner's hour,
        // minute and second. It is accepted only if its start plus viewGap minutes is not after
        // the current moment. Example: picking 10:00 with a 60-minute step at 10:30 gives an end
        // of 11:00, so the widgets go back to viewDate. Other report numbers just refresh.
        if (reportView.reportItem.number == 4) {
          // viewGap takes the step field's value before the check, so it keeps the new value even
          // when the window is refused.
          reportView.viewGap = this.stepSpinner.getValue();
          java.util.Date date = dateBox.getDate();
          java.util.Date time = (java.util.Date)timeSpinner.getValue();
          Calendar calendar = Calendar.getInstance();
          Calendar calendar1 = Calendar.getInstance();
          calendar.setTime(date);
          calendar1.setTime(time);
          calendar.set(Calendar.HOUR_OF_DAY,calendar1.get(Calendar.HOUR_OF_DAY));
          calendar.set(Calendar.MINUTE,calendar1.get(Calendar.MINUTE));
          calendar.set(Calendar.SECOND,calendar1.get(Calendar.SECOND));
          // The date is moved to the window's end only for the test. It is set back to the start
          // before being stored as viewDate.
          date.setTime(calendar.getTimeInMillis()+reportView.viewGap*60*1000);
          if (date.getTime() <= System.currentTimeMillis()) {
            date.setTime(calendar.getTimeInMillis());
        reportView.viewDate = date;
        SwingUtilities.invokeLater(new RefreshTask());
          }else{
            dateBox.setDate(reportView.viewDate);
            timeSpinner.setValue(reportView.viewDate);
          }
        }
        else
          SwingUtilities.invokeLater(new RefreshTask());
      }
      else if (commandStr.equals("OnBackward")) {
        long milli = 0;
        // Number 0 steps back one day, number 1 to the start of the previous month and number 2 to
        // the start of the previous year; every other number keeps the date. There is no lower
        // bound, and the date box is updated and a refresh posted in every case.
        switch (reportView.reportItem.number) {
          case 0:
            milli = DateUtils.previousDay(reportView.viewDate.getTime());
            reportView.viewDate.setTime(milli);
            break;
          case 1:
            milli = DateUtils.startOfMonth(DateUtils.previousMonth(
                reportView.viewDate.getTime()));
            reportView.viewDate.setTime(milli);
            break;
          case 2:
            milli = DateUtils.startOfYear(DateUtils.previousYear(
                reportView.viewDate.getTime()));
            reportView.viewDate.setTime(milli);
            break;
          case 3:
            break;
          case 4:
            break;
        }
        this.dateBox.setDate(this.reportView.viewDate);
        SwingUtilities.invokeLater(new RefreshTask());
      }
      else if (commandStr.equals("OnForward")) {
        long milli = 0,milli2 = 0;
        // Each case finds the start of the period after viewDate and refuses it unless it is
        // before the start of the period after today; a refusal returns before the date box or
        // data is touched. Example for number 0: from today, the start of tomorrow equals the
        // limit, so nothing happens; from yesterday, the start of today is below it, so the move
        // goes ahead.
        switch (reportView.reportItem.number) {
          case 0:
            milli = DateUtils.startOfDay(DateUtils.nextDay(reportView.viewDate.getTime()));
            milli2 = DateUtils.startOfDay(DateUtils.nextDay(System.currentTimeMillis()));
            if (milli >= milli2) return;
            reportView.viewDate.setTime(milli);
            break;
          case 1:
            milli = DateUtils.startOfMonth(DateUtils.nextMonth(reportView.viewDate.getTime()));
            milli2 = DateUtils.startOfMonth(DateUtils.nextMonth(System.currentTimeMillis()));
            if (milli >= milli2) return;
            reportView.viewDate.setTime(milli);
            break;
          case 2:
            milli = DateUtils.startOfYear(DateUtils.nextYear(reportView.viewDate.getTime()));
            milli2 = DateUtils.startOfYear(DateUtils.nextYear(System.currentTimeMillis()));
            if (milli >= milli2) return;
            reportView.viewDate.setTime(milli);
            break;
          case 4:
            break;
          default:
            break;
        }
        this.dateBox.setDate(this.reportView.viewDate);
        SwingUtilities.invokeLater(new RefreshTask());
      }
      else if (commandStr.equals("OnAddSheet")) {
        // Appends a sheet after the last one and renumbers its name. The first five characters,
        // the length of "Sheet", are dropped, the rest is parsed as a number and reduced by one,
        // so a new sheet named Sheet4 becomes Sheet3. Engine errors here are ignored, and the
        // report configuration is still extended.
        int idx = reportView.book.getBook().getSheetCount();
        String newTabName = "Sheet";
        try {
          reportView.book.insertSheets(idx, 1);
          String oldName = reportView.book.getSheetName(idx);
          oldName = oldName.substring(5);
          int sheetNo = Integer.parseInt(oldName) - 1;
          reportView.book.setSheetName(idx, newTabName + sheetNo);
        }
        catch (F1Exception ae) {
        }
        // property.addSheet supplies the new sheet's configuration; its maxRow and maxCol are then
        // applied to the book.
        ReportConfig config = reportView.property.addSheet();
        try {
          reportView.book.setMaxRow(config.maxRow);
          reportView.book.setMaxCol(config.maxCol);
        }
        catch (F1Exception e) {
        }
      }
      else if (commandStr.equals("OnSheetManage")) {
        // The dialog receives the view itself and works on it directly.
        new SheetManageDialog(reportView);
      }
      else if (commandStr.equals("OnBatchReport")) {
        int curRow = 0,curCol = 0;
        try {
          curRow = book.getSelStartRow();
          curCol = book.getSelStartCol();
        }
        catch (F1Exception e1) {
        }
        // Batch layout needs a sample multi-point. It uses the definition at the selection's start
        // cell if that is a ReportPoint, and otherwise the first entry of the current sheet's
        // conditions. If neither exists, the property pane switches to its second tab and the user
        // is told to create one first.
        Object obj = reportView.getDataDefine(curRow,curCol);
        if(obj==null || !(obj instanceof ReportPoint)){
          ReportConfig config = (ReportConfig)reportView.property.sheets.get(
            reportView.current_sheet);
          if(config.conditions.isEmpty()){
            reportView.propertyPane.setSelectedIndex(1);
            JOptionPane.showMessageDialog(this.reportView.frameWindow,
                                          "请先创建一个\"多点属性\"，以此为样本批量创建其他点和相关统计信息！",
                                          JRDBSet.getSystemName(),
                                          JOptionPane.INFORMATION_MESSAGE);
          }else{
            ReportPoint p = (ReportPoint)config.conditions.get(0);
            new ReportLayoutDialog(this.reportView.frameWindow,this.reportView,p);
          }
        }else {
          new ReportLayoutDialog(this.reportView.frameWindow,this.reportView,(ReportPoint)obj);
        }
      }

    }
  }

  /**
   * Enables the save button exactly when there are unsaved changes, and copies the flag into the
   * view. saveButton exists in both modes, so this can be called from either.
   */
  public void setModified(boolean b){
    this.saveButton.setEnabled(b);
    if (reportView != null)
      reportView.isModified = b;
  }

  /**
   * Copies book state into the controls. Listeners are detached while selections are set, because
   * JComboBox fires an action event when its selection is set in code; otherwise actionPerformed
   * would run and write the same values back to the book.
   */
  public void syncToolBarState() {
    if (reportView.isInitialized == false)
      return;
    // Runtime mode has only the zoom box to sync.
    if (reportView.isRuntime == true) {
      this.zoomBox.removeActionListener(this);
      // Starting from 100% makes that the shown value whenever the book's scale, such as 75, is
      // not in zoomLevels.
      this.zoomBox.setSelectedIndex(3);
      int zoomValue = reportView.book.getViewScale();
      for (int i = 0; i < zoomLevels.length; i++) {
        if (Integer.parseInt(zoomLevels[i][1]) == zoomValue) {
          this.zoomBox.setSelectedIndex(i);
          break;
        }
      }
      zoomBox.addActionListener(this);
      return;
    }
    Object localObject1 = null;
    CellFormat cellFormat = this.book.getCellFormat();
    AlignFormat alignFormat = cellFormat.align();
    com.f1j.paint.AlignFormat.EVertical vertical = alignFormat.getVerticalAlignment();
    JideToggleButton toggleButton;
    // Each toggle mirrors one property of the selection's format. An alignment that matches none
    // of the three in its group clears all three buttons.
    if (vertical == AlignFormat.eVerticalTop)
      ( (JideToggleButton) this.toggleButtons.get(alignTopIndex)).setSelected(true);
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignTopIndex)).setSelected(false);
    }
    if (vertical == AlignFormat.eVerticalCenter) {
      ( (JideToggleButton) this.toggleButtons.get(alignMiddleIndex)).setSelected(true);
    }
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignMiddleIndex)).setSelected(false);
    }
    if (vertical == AlignFormat.eVerticalBottom)
      ( (JideToggleButton) this.toggleButtons.get(alignBottomIndex)).setSelected(true);
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignBottomIndex)).setSelected(false);
    }
    com.f1j.paint.AlignFormat.EHorizontal horizontal = alignFormat.getHorizontalAlignment();
    if (horizontal == AlignFormat.eHorizontalLeft) {
      ( (JideToggleButton) this.toggleButtons.get(alignLeftIndex)).setSelected(true);
    }
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignLeftIndex)).setSelected(false);
    }
    if (horizontal == AlignFormat.eHorizontalCenter) {
      ( (JideToggleButton) this.toggleButtons.get(alignCenterIndex)).setSelected(true);
    }
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignCenterIndex)).setSelected(false);
    }
    if (horizontal == AlignFormat.eHorizontalRight) {
      ( (JideToggleButton) this.toggleButtons.get(alignRightIndex)).setSelected(true);
    }
    else {
      ( (JideToggleButton) this.toggleButtons.get(alignRightIndex)).setSelected(false);
    }
    if (cellFormat.isFontBold() == true)
      ( (JideToggleButton) this.toggleButtons.get(boldIndex)).setSelected(true);
    else
      ( (JideToggleButton) this.toggleButtons.get(boldIndex)).setSelected(false);
    if (cellFormat.isFontItalic() == true)
      ( (JideToggleButton) this.toggleButtons.get(italicIndex)).setSelected(true);
    else
      ( (JideToggleButton) this.toggleButtons.get(italicIndex)).setSelected(false);
    if (cellFormat.isFontUnderline() == true)
      ( (JideToggleButton) this.toggleButtons.get(underlineIndex)).setSelected(true);
    else
      ( (JideToggleButton) this.toggleButtons.get(underlineIndex)).setSelected(false);
    if (cellFormat.isWordWrap() == true)
      ( (JideToggleButton) this.toggleButtons.get(wordWrapIndex)).setSelected(true);
    else {
      ( (JideToggleButton) this.toggleButtons.get(wordWrapIndex)).setSelected(false);
    }
    // The read-only toggle shows as pressed when at least one cell of the selection, clamped to
    // the used area, has no entry in the current sheet's keys map. The break leaves only the inner
    // loop, and the outer rows that follow cannot change the result.
    try {
      int m = this.book.getSelStartRow();
      int n = this.book.getSelEndRow();
      if (n > this.book.getMaxRow()) {
        n = this.book.getMaxRow();
      }

      int i2 = this.book.getSelStartCol();
      int i3 = this.book.getSelEndCol();
      if (i3 > this.book.getMaxCol()) {
        i3 = this.book.getMaxCol();
      }
      boolean isSet = false;
      for (int i4 = m; i4 <= n; i4++) {
        for (int i5 = i2; i5 <= i3; i5++) {
           IndexPair ip = new IndexPair(i4, i5);
           if (!((ReportConfig) reportView.property.sheets.get(reportView.current_sheet)).keys.containsKey(ip)) {
              isSet = true;
              break;
           }
          }
      }
      ( (JideToggleButton) this.toggleButtons.get(readOnlyIndex)).setSelected(isSet);
    }
    catch (F1Exception ex) {}
    // Freeze state and tooltip are refreshed the same way as when the toolbar is built.
    boolean freezeIcon = book.getBookModel().isFrozenPanes();
    toggleButton = (JideToggleButton) this.toggleButtons.get(freezeIndex);
    toggleButton.setToolTipText(freezeIcon?RM.gs("取消冻结"):RM.gs("冻结单元格"));
    toggleButton.setSelected(freezeIcon);

    this.fontNameBox.removeActionListener(this);
    this.fontSizeBox.removeActionListener(this);
    String s1 = cellFormat.getFontName();
    localObject1 = null;
    for (int i = 0; i < this.fontNameBox.getItemCount(); i++) {
      // Font names are compared without regard to case; if none matches, the box keeps its
      // previous choice.
      if ( ( (String) this.fontNameBox.getItemAt(i)).equalsIgnoreCase(s1)) {
        this.fontNameBox.setSelectedIndex(i);
        break;
      }
    }
    // Integer division drops fractions, so 210 twentieths shows as 10. A size such as 13 points
    // (260) matches no item and leaves the box unchanged.
    int k = cellFormat.getFontSize() / 20;
    Object localObject2 = null;
    for (int j = 0; j < this.fontSizeBox.getItemCount(); j++) {
      if (k == Integer.parseInt( (String) this.fontSizeBox.getItemAt(j))) {
        this.fontSizeBox.setSelectedIndex(j);
        break;
      }
    }
    this.fontNameBox.addActionListener(this);
    this.fontSizeBox.addActionListener(this);
    zoomBox.removeActionListener(this);
    zoomBox.setSelectedIndex(3);
    int zoomValue = reportView.book.getViewScale();
    for (int i = 0; i < zoomLevels.length; i++) {
      if (Integer.parseInt(zoomLevels[i][1]) == zoomValue) {
        zoomBox.setSelectedIndex(i);
        break;
      }
    }
    zoomBox.addActionListener(this);
  }

  /**
   * Menu of border targets shown under the SetFrame button. Every entry uses the outer class's
   * current borderStyle, so the style must be picked in borderWidthBox before a target is chosen.
   */
  private class BorderPopupMenu extends JPopupMenu implements ActionListener {
    /**
     * As in the toolbar tables, separator rows have only two elements and are detected by a null
     * first element.
     */
    private String[][] frameItems = {
        {
        "borderUp.gif", RM.gs("上边框"), "UpFrame"},
        {
        "borderDown.gif", RM.gs("下边框"), "DownFrame"},
        {
        "borderLeft.gif", RM.gs("左边框"), "LeftFrame"},
        {
        "borderRight.gif", RM.gs("右边框"), "RightFrame"}, {
        null, null},
        {
        "borderBorder.gif", RM.gs("最外部边框"), "OuterFrame"}, {
        null, null},
        {
        "borderAll.gif", RM.gs("所有边框"), "AllFrame"}, {
        null, null},
        {
        "rightdown.gif", RM.gs("右斜线"), "RightSlide"},
        {
        "leftdown.gif", RM.gs("左斜线"), "LeftSlide"}};

    public BorderPopupMenu() {
      for (int i = 0; i < frameItems.length; i++) {
        if (frameItems[i][0] == null) {
          addSeparator();
        }
        else {
          JMenuItem jMenu = new JMenuItem(frameItems[i][1]);
          jMenu.setName(frameItems[i][1]);
          jMenu.setIcon(ReportManager.reportIconFactory.getIcon(frameItems[i][0]));
          jMenu.setActionCommand(frameItems[i][2]);
          jMenu.addActionListener(this);
          add(jMenu);
        }
      }
      setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    }

    /**
     * The four side borders and the outer frame set styles on the format of the whole selection
     * and write it back in one call. AllFrame instead reads and writes each cell of the clamped
     * selection on its own, so inner edges get the style too. The two diagonal commands draw line
     * shapes rather than borders.
     */
    public void actionPerformed(ActionEvent e) {
      String str = e.getActionCommand();
      CellFormat cellFormat = book.getCellFormat();
      BorderFormat borderFormat = cellFormat.border();
      if (str.equals("UpFrame")) {
        try {
          borderFormat.setStyle(BorderFormat.eBorderTop, borderStyle);
          book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("DownFrame")) {
        try {
          borderFormat.setStyle(BorderFormat.eBorderBottom, borderStyle);
          book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("LeftFrame")) {
        try {
          borderFormat.setStyle(BorderFormat.eBorderLeft, borderStyle);
          book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("RightFrame")) {
        try {
          borderFormat.setStyle(BorderFormat.eBorderRight, borderStyle);
          book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("OuterFrame")) {
        try {
          borderFormat.setStyle(BorderFormat.eBorderTop, borderStyle);
          borderFormat.setStyle(BorderFormat.eBorderBottom, borderStyle);
          borderFormat.setStyle(BorderFormat.eBorderLeft, borderStyle);
          borderFormat.setStyle(BorderFormat.eBorderRight, borderStyle);
          book.setCellFormat(cellFormat);
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("AllFrame")) {
        try {
          int j = book.getSelStartRow();
          int k = book.getSelEndRow();
          if (k > book.getMaxRow()) {
            k = book.getMaxRow();
          }
          int m = book.getSelStartCol();
          int n = book.getSelEndCol();
          if (n > book.getMaxCol()) {
            n = book.getMaxCol();
          }
          for (int i1 = j; i1 <= k; i1++) {
            for (int i2 = m; i2 <= n; i2++) {
              CellFormat format = book.getCellFormat(i1, i2, i1, i2);
              BorderFormat border = format.border();
              border.setStyle(BorderFormat.eBorderTop, borderStyle);
              border.setStyle(BorderFormat.eBorderBottom, borderStyle);
              border.setStyle(BorderFormat.eBorderLeft, borderStyle);
              border.setStyle(BorderFormat.eBorderRight, borderStyle);
              book.setCellFormat(format, i1, i2, i1, i2);
            }
          }
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("RightSlide")) {
        // The anchor runs from the selection's top-left cell to one cell past its bottom-right
        // cell, clamped to the maxima, so the line crosses the selection from corner to corner.
        // Example: rows 2 to 3 and column 1 give left 1, top 2, right 2, bottom 4.
        try {
          int j = book.getSelStartRow();
          int k = book.getSelEndRow();
          if ( (k + 1) > book.getMaxRow()) {
            k = book.getMaxRow();
          }
          else {
            k = k + 1;
          }
          int m = book.getSelStartCol();
          int n = book.getSelEndCol();
          if ( (n + 1) > book.getMaxCol()) {
            n = book.getMaxCol();
          }
          else {
            n = n + 1;
          }
          boolean exists = false;
          Shape shape = null;
          JideToggleButton cb = null;
          // Looks for a line shape with exactly this anchor. shape points at the match only when
          // exists is true.
          for (int idx = 0; idx < book.getDrawing().getShapeCount(); idx++) {
            shape = book.getDrawing().getShape(idx);
            if (shape.getAutoShapeType() == AutoShapeTypes.eShapeLine) {
              ShapeAnchor anc = shape.getShapeAnchor();
              if ( (anc.getLeft() == m) && (anc.getTop() == j) &&
                   (anc.getRight() == n) && (anc.getBottom() == k)) {
                exists = true;
                break;
              }
            }
          }
          // With any style other than none, a missing line is added; with none, a matching line is
          // deleted. The chosen style does not change the line's look, only whether it is there.
          if (borderStyle.getValue() != BorderFormat.eBorderNone.getValue()) {
            if (!exists) {
              ShapeAnchor anchor = book.getDrawing().
                  createShapeAnchor(m, j, n, k);
              Shape line = book.getDrawing().addShape(AutoShapeTypes.eShapeLine,
                  anchor);
            }
          }
          else {
            if (exists) {
              shape.delete();
            }
          }
        }
        catch (F1Exception ex) {}
      }
      else if (str.equals("LeftSlide")) {
        try {
          int j = book.getSelStartRow();
          int k = book.getSelEndRow();
          if ( (k + 1) > book.getMaxRow()) {
            k = book.getMaxRow();
          }
          else {
            k = k + 1;
          }
          int m = book.getSelStartCol();
          int n = book.getSelEndCol();
          if ( (n + 1) > book.getMaxCol()) {
            n = book.getMaxCol();
          }
          else {
            n = n + 1;
          }
          boolean exists = false;
          Shape shape = null;
          JideToggleButton cb = null;
          for (int idx = 0; idx < book.getDrawing().getShapeCount(); idx++) {
            shape = book.getDrawing().getShape(idx);
            if (shape.getAutoShapeType() == AutoShapeTypes.eShapeLine) {
              ShapeAnchor anc = shape.getShapeAnchor();
              if ( (anc.getLeft() == m) && (anc.getTop() == j) &&
                   (anc.getRight() == n) && (anc.getBottom() == k)) {
                exists = true;
                break;
              }
            }
          }
          if (borderStyle.getValue() != BorderFormat.eBorderNone.getValue()) {
            if (!exists) {
              ShapeAnchor anchor = book.getDrawing().
                  createShapeAnchor(m, j, n, k);
              Shape line = book.getDrawing().addShape(AutoShapeTypes.eShapeLine,
                  anchor);
              // Flipping vertically turns the default diagonal into the opposite one; apart from
              // this, LeftSlide is the same as RightSlide.
              line.flipVertical();
            }
          }
          else {
            if (exists) {
              shape.delete();
            }
          }
        }
        catch (F1Exception ex) {}
      }
    }
  }

  /**
   * Posted through invokeLater by every navigation command, so it runs on the Swing event thread.
   * It uses all three navigation buttons, which exist only in runtime or control mode.
   */
  class RefreshTask implements Runnable {
    public RefreshTask() {
    }

    /**
     * The navigation buttons are disabled while refreshData(false) runs and enabled again after it
     * returns.
     */
    public void run() {
      refreshButton.setEnabled(false);
      backwardButton.setEnabled(false);
      forwardButton.setEnabled(false);
      reportView.refreshData(false);
      refreshButton.setEnabled(true);
      backwardButton.setEnabled(true);
      forwardButton.setEnabled(true);
    }
  }

  class ProgressTask implements Runnable {
    boolean visible;

    public ProgressTask(boolean ret) {
      visible = ret;
    }

    public void run() {
      // When showing, the bar is added at the end of runtimeBar and its string is cleared so it
      // shows its default percentage text.
      if (visible) {
        runtimeBar.add(progressBar);
        progressBar.setString(null);
      }
      else {
        // When hiding, the completion text is set and the value reset to 0 before the bar is
        // removed, so it starts empty the next time it is shown.
        progressBar.setString(RM.gs("完成"));
        progressBar.setValue(0);
        runtimeBar.remove(progressBar);
      }
      // runtimeBar is laid out and repainted in both cases so the added or removed bar shows at
      // once.
      runtimeBar.doLayout();
      runtimeBar.revalidate();
      runtimeBar.repaint();
    }
  }
}
