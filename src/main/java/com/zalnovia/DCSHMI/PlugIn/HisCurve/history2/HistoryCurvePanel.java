/*
 * Toolbar panel that drives a history trend chart held by a HisCurvePanel2 host: it picks the
 * trend group shown, sets the queried time window, switches the chart's mouse mode, pages through
 * time, saves groups and prints the chart. The constructor reads a setting and builds either a
 * text or an icon layout; both builders create the same controls, register this panel as their
 * single ActionListener and fill the group combo from the host's group manager. actionPerformed
 * then dispatches on the event source, mostly calling the host or host.chart and copying the
 * chart's resulting range back into the date and time editors through setTimeRange. currentSeries
 * is the shared state: the query controls hand it to the chart, and the save and refresh methods
 * replace it and keep the combo selection and the enclosing window title in step with its name.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.SecondVersion.CurveDrawer;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.DateComboBox;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history.HistoryCurveDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.TrendGroupDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.TrendGroupModel;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Needs host.curveSetManager ready at construction, because the builders read it to fill the group
 * combo; host.chart is used only later, from the handlers.
 */
public class HistoryCurvePanel
    extends JPanel
    implements ActionListener {
  /**
   * Owning panel; supplies the chart, the group manager, the window owner and the active group,
   * and receives every group switch made here.
   */
  HisCurvePanel2 host;
  /**
   * Assigned by whichever toolbar builder runs, to host.curveSetManager; combo contents and group
   * lookups by name come from here.
   */
  TrendGroupModel seriesStore;
  /**
   * Fallback group used when the selected combo name matches no stored group; saveSeries replaces
   * it with a new instance after a save-as.
   */
  public CurveGroup defaultSeries = new CurveGroup(RM.gs("缺省趋势组"));
  /**
   * Group handed to host.chart on each query; starts as the default unless the host already
   * carries a group.
   */
  public CurveGroup currentSeries = defaultSeries;
  public JButton saveButton;
  public JButton configButton;
  public JButton printButton;
  private JToggleButton viewStateToggle;
  private JToggleButton zoomToggle;
  private JToggleButton panToggle;
  private JToggleButton moveCurveToggle;
  public JButton undoButton;
  private JButton prevNowButton;
  private JButton prevPageButton;
  private JButton nextPageButton;

  private JButton dataButton; //查看数据
  /**
   * Holds at most one of the four mode toggles selected; the handlers check its selection before
   * switching the chart mode.
   */
  private ButtonGroup toggleGroup = new ButtonGroup();
  private JComboBox seriesCombo;
  private DateComboBox startDate = new DateComboBox();
  private DateComboBox endDate = new DateComboBox();
  private JButton queryButton = new JButton(RM.gs("查询"));
  private TimeEditor startTimePanel = new TimeEditor();
  private TimeEditor endTimePanel = new TimeEditor();
  public JComboBox quickQueryCombo;
  /**
   * Each entry is "<count> <unit>" so parseIntervalMillis can split it on the space; for example
   * "4 h" yields 14,400,000 ms.
   */
  private Object[] quickQueryItems = new Object[] {
      "1 min", "2 min", "5 min", "10 min", "15 min", "30 min", "1 h", "2 h",
      "4 h", "8 h", "1 d", "2 d"};
  //设置图标显示or文本显示的开关
  private boolean useTextButtons = true;

  CurveDrawer curveChart = null;

  /**
   * Order matters: useTextButtons is set before either builder runs, because createToggleButton
   * reads that field instead of taking a parameter. Text buttons are used when the looked-up value
   * equals "1".
   */
  public HistoryCurvePanel(HisCurvePanel2 host) {
    super();
    this.host = host;
    // A group already loaded on the host takes precedence, so the builders compute the initial
    // time window from it.
    if (host.curveSet != null) {
      currentSeries = host.curveSet;
    }
    this.useTextButtons = X2.getConfServer().GetConfig(
        RM.gs("运行时"), RM.gs("历史趋势按钮显示文本"), "1").
        equals("1");

    // 按钮UI构建
    if (useTextButtons) {
      buildTextToolbar();
    }
    else {
      buildIconToolbar();
    }
  }

  /**
   * Loads the icon from Image/<iconName> next to this class and uses label as both action command
   * and tooltip, so icon-only buttons still show their name on hover; useText only decides whether
   * the label is also painted. A missing image makes getResource return null and the ImageIcon
   * constructor fails.
   */
  private JButton createButton(String label, String iconName, boolean
                               useText) {
    ImageIcon icon = new ImageIcon(this.getClass().getResource(
        "Image/" + iconName));
    JButton button = new JButton(icon);
    if (useText) {
      button.setText(label);
    }

    button.setActionCommand(label);
    button.setToolTipText(label);
    button.setFocusable(false);
    return button;
  }

  /**
   * Unlike createButton, the painted text (textLabel) may differ from the tooltip and action
   * command (label), and whether it is painted follows the useTextButtons field.
   */
  private JToggleButton createToggleButton(String label, String iconName,
      String textLabel) {
    ImageIcon icon = new ImageIcon(this.getClass().getResource(
        "Image/" + iconName));
    JToggleButton button = new JToggleButton(icon);
    if (useTextButtons) {
      button.setText(textLabel);
    }

    button.setActionCommand(label);
    button.setToolTipText(label);
    button.setFocusable(false);
    return button;
  }

  /**
   * Text layout with wide preferred sizes so painted labels fit. It also wires listeners, selects
   * the view toggle, fills the group combo and preloads the date and time editors;
   * buildIconToolbar repeats these same steps with smaller sizes, so a change to one normally has
   * to be mirrored in the other.
   */
  private void buildTextToolbar() {
    Dimension shortDim = new Dimension(120, 30);
    Dimension shortDim2 = new Dimension(160, 30);
    Dimension longDim = new Dimension(150, 30);
    Dimension longDim2 = new Dimension(90, 30);

    configButton = createButton(RM.gs("趋势组配置"),
                                "mgr.png", true);
    configButton.setPreferredSize(longDim);
    configButton.setMargin(new Insets(0, 0, 0, 0));

    saveButton = createButton(MyResourceManager.Save, "save.png", true);
    saveButton.setPreferredSize(longDim2);
    saveButton.setMargin(new Insets(0, 0, 0, 0));

    printButton = createButton(MyResourceManager.Print, "print.png", true);
    printButton.setPreferredSize(longDim2);
    printButton.setMargin(new Insets(0, 0, 0, 0));

    prevNowButton = createButton(RM.gs("当前"), "nowpre.png", true);
    prevPageButton = createButton(RM.gs("前翻"), "pre.png", true);
    nextPageButton = createButton(RM.gs("后翻"), "next.png",
                                  true);

    prevNowButton.setPreferredSize(longDim2);
    prevPageButton.setPreferredSize(longDim2);
    nextPageButton.setPreferredSize(longDim2);

    prevNowButton.setMargin(new Insets(0, 0, 0, 0));
    prevPageButton.setMargin(new Insets(0, 0, 0, 0));
    nextPageButton.setMargin(new Insets(0, 0, 0, 0));

    viewStateToggle = createToggleButton(RM.gs("察看状态"), "view.png",
                                         RM.gs("察看"));
    zoomToggle = createToggleButton(RM.gs("放大状态"), "xZoomout.png", RM.gs("放大"));
    panToggle = createToggleButton(RM.gs("平移状态"), "hnad.png",
                                   RM.gs("平移"));
    moveCurveToggle = createToggleButton(RM.gs("移动曲线"), "hnad.png",
                                         RM.gs("移动曲线"));

    undoButton = createButton(RM.gs("撤销"), "xZoomBack.png", true);
    dataButton = new JButton(RM.gs("数据"));

    viewStateToggle.setPreferredSize(longDim2);
    zoomToggle.setPreferredSize(longDim2);
    panToggle.setPreferredSize(longDim2);
    moveCurveToggle.setPreferredSize(longDim2);
    undoButton.setPreferredSize(longDim2);

    viewStateToggle.setMargin(new Insets(0, 0, 0, 0));
    zoomToggle.setMargin(new Insets(0, 0, 0, 0));
    panToggle.setMargin(new Insets(0, 0, 0, 0));
    moveCurveToggle.setMargin(new Insets(0, 0, 0, 0));
    undoButton.setMargin(new Insets(0, 0, 0, 0));

    // The blue 3-pixel border marks the active mode; actionPerformed moves it when another toggle
    // is picked.
    viewStateToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
    toggleGroup.add(viewStateToggle);
    toggleGroup.add(zoomToggle);
    toggleGroup.add(panToggle);
    toggleGroup.add(moveCurveToggle);

    prevNowButton.addActionListener(this);
    prevPageButton.addActionListener(this);
    nextPageButton.addActionListener(this);

    saveButton.addActionListener(this);
    printButton.addActionListener(this);
    configButton.addActionListener(this);

    viewStateToggle.addActionListener(this);
    zoomToggle.addActionListener(this);
    panToggle.addActionListener(this);
    moveCurveToggle.addActionListener(this);
    undoButton.addActionListener(this);
    dataButton.addActionListener(this);

    // View mode starts selected and undo starts disabled. Selecting programmatically fires no
    // ActionEvent, so no setMode call is made here.
    viewStateToggle.setSelected(true);
    toggleGroup.setSelected(viewStateToggle.getModel(), true);
    undoButton.setEnabled(false);

    seriesStore = host.curveSetManager;
    String[] seriesNames = seriesStore.getNames();
    // Slot 0 holds the default group's label and stored names follow in getNames order, so combo
    // index i above 0 is stored name i-1.
    Object[] names = new Object[1 + seriesStore.getSize()];
    names[0] = RM.gs("缺省趋势组");
    for (int i = 0; i < seriesNames.length; ++i) {
      names[i + 1] = seriesNames[i];
    }
    seriesCombo = new JComboBox();
    DefaultComboBoxModel model = new DefaultComboBoxModel(names);
    seriesCombo.setModel(model);

    seriesCombo.setPreferredSize(longDim);
    seriesCombo.addActionListener(this);

    startDate.setPreferredSize(shortDim);
    startDate.setMinimumSize(shortDim);
    endDate.setPreferredSize(shortDim);
    endDate.setMinimumSize(shortDim);

    startTimePanel.setPreferredSize(shortDim2);
    startTimePanel.setMinimumSize(shortDim2);

    endTimePanel.setPreferredSize(shortDim2);
    endTimePanel.setMinimumSize(shortDim2);

    long endTime = System.currentTimeMillis();
    // Initial window ends now and starts getTimeRange() times 100 ms earlier; a range of 36000
    // gives 3,600,000 ms, one hour back.
    long startTime = endTime - currentSeries.getTimeRange() * 100;
    Date start = new Date(startTime);
    Date end = new Date(endTime);
    Locale locale = RM.getLocale();
    // Date combos show only a medium-style date in the current locale; the clock part lives in the
    // separate TimeEditor, and getStartTime and getEndTime merge the two.
    startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
    startDate.setShowNoneButton(false);
    startDate.setShowWeekNumbers(false);
    endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
    endDate.setShowNoneButton(false);
    endDate.setShowWeekNumbers(false);
    startDate.setDate(start);
    endDate.setDate(end);
    startTimePanel.setTime(start);
    endTimePanel.setTime(end);

    queryButton.addActionListener(this);
    queryButton.setFocusable(false);
    // The combo selects its first item on construction, before the listener is added, so building
    // it triggers no query.
    quickQueryCombo = new JComboBox(quickQueryItems);
    quickQueryCombo.setPreferredSize(longDim2);
    quickQueryCombo.addActionListener(this);

    // Three etched groups laid side by side: the buttons in two rows, the start and end editors
    // with the data and query buttons, and the quick-query picker.
    JPanel panel1 = new JPanel();
    panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
    panel1.setBorder(
        BorderFactory.createEtchedBorder());
    JPanel panel1Up = new JPanel();
    panel1Up.add(configButton);
    panel1Up.add(saveButton);
    panel1Up.add(printButton);
    panel1Up.add(prevPageButton);
    panel1Up.add(nextPageButton);
    panel1Up.add(prevNowButton);
    panel1.add(panel1Up);
    JPanel panel1Down = new JPanel();
    panel1Down.add(seriesCombo);
    panel1Down.add(viewStateToggle);
    panel1Down.add(zoomToggle);
    panel1Down.add(panToggle);
    panel1Down.add(moveCurveToggle);
    panel1Down.add(undoButton);
    panel1.add(panel1Down);

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
    panel2.setBorder(BorderFactory.
                     createEtchedBorder());
    JPanel panel2Up = new JPanel();
    panel2Up.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel2Up.add(new JLabel(RM.gs("开始：")));
    panel2Up.add(startDate);
    panel2Up.add(startTimePanel);
    panel2Up.add(dataButton);
    panel2.add(panel2Up);

    JPanel panel2Down = new JPanel();
    panel2Down.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel2Down.add(new JLabel(RM.gs("结束：")));
    panel2Down.add(endDate);
    panel2Down.add(endTimePanel);
    panel2Down.add(queryButton);
    panel2.add(panel2Down);

    JPanel panel3 = new JPanel();
    panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
    panel3.setBorder(BorderFactory.
                     createEtchedBorder());
    JPanel panel3Up = new JPanel();
    panel3Up.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel3Up.add(new JLabel(RM.gs("快速查询：")));
    panel3Up.add(quickQueryCombo);
    panel3.add(panel3Up);

    JPanel totalPanel = new JPanel();
    totalPanel.setLayout(new BoxLayout(totalPanel, BoxLayout.X_AXIS));
    totalPanel.add(panel1);
    totalPanel.add(panel2);
    totalPanel.add(panel3);
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(totalPanel);

  }

  /**
   * Icon layout: same controls, wiring and initial state as buildTextToolbar, but only the config
   * button paints its text, and the buttons without a preferred size keep their natural icon size.
   */
  private void buildIconToolbar() {
    Dimension shortDim = new Dimension(80, 30);
    Dimension shortDim2 = new Dimension(100, 30);
    Dimension longDim = new Dimension(120, 30);
    Dimension longDim2 = new Dimension(90, 30);

    configButton = createButton(RM.gs("趋势组配置"),
                                "mgr.png", true);
    configButton.setPreferredSize(longDim);
    configButton.setMargin(new Insets(0, 0, 0, 0));

    saveButton = createButton(MyResourceManager.Save, "save.png", false);
    saveButton.setMargin(new Insets(0, 0, 0, 0));

    printButton = createButton(MyResourceManager.Print, "print.png", false);
    printButton.setMargin(new Insets(0, 0, 0, 0));

    prevNowButton = createButton(RM.gs("当前"), "nowpre.png", false);
    prevPageButton = createButton(RM.gs("前翻"), "pre.png", false);
    nextPageButton = createButton(RM.gs("后翻"), "next.png",
                                  false);

    prevNowButton.setMargin(new Insets(0, 0, 0, 0));
    prevPageButton.setMargin(new Insets(0, 0, 0, 0));
    nextPageButton.setMargin(new Insets(0, 0, 0, 0));

    viewStateToggle = createToggleButton(RM.gs("察看状态"), "view.png",
                                         RM.gs("察看"));
    zoomToggle = createToggleButton(RM.gs("放大状态"), "xZoomout.png", RM.gs("放大"));
    panToggle = createToggleButton(RM.gs("平移状态"), "hnad.png",
                                   RM.gs("平移"));
    moveCurveToggle = createToggleButton(RM.gs("移动曲线"),
                                         "hnad.png",
                                         RM.gs("移动曲线"));

    undoButton = createButton(RM.gs("撤销"), "xZoomBack.png", false);
    dataButton = new JButton(RM.gs("数据"));

    viewStateToggle.setMargin(new Insets(0, 0, 0, 0));
    zoomToggle.setMargin(new Insets(0, 0, 0, 0));
    panToggle.setMargin(new Insets(0, 0, 0, 0));
    moveCurveToggle.setMargin(new Insets(0, 0, 0, 0));
    undoButton.setMargin(new Insets(0, 0, 0, 0));

    viewStateToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
    toggleGroup.add(viewStateToggle);
    toggleGroup.add(zoomToggle);
    toggleGroup.add(panToggle);
    toggleGroup.add(moveCurveToggle);

    prevNowButton.addActionListener(this);
    prevPageButton.addActionListener(this);
    nextPageButton.addActionListener(this);

    saveButton.addActionListener(this);
    printButton.addActionListener(this);
    configButton.addActionListener(this);

    viewStateToggle.addActionListener(this);
    zoomToggle.addActionListener(this);
    panToggle.addActionListener(this);
    moveCurveToggle.addActionListener(this);
    undoButton.addActionListener(this);
    dataButton.addActionListener(this);

    viewStateToggle.setSelected(true);
    toggleGroup.setSelected(viewStateToggle.getModel(), true);
    undoButton.setEnabled(false);

    seriesStore = host.curveSetManager;
    String[] seriesNames = seriesStore.getNames();
    Object[] names = new Object[1 + seriesStore.getSize()];
    names[0] = RM.gs("缺省趋势组");
    for (int i = 0; i < seriesNames.length; ++i) {
      names[i + 1] = seriesNames[i];
    }
    seriesCombo = new JComboBox();
    DefaultComboBoxModel model = new DefaultComboBoxModel(names);
    seriesCombo.setModel(model);

    seriesCombo.setPreferredSize(longDim);
    seriesCombo.addActionListener(this);

    startDate.setPreferredSize(shortDim);
    startDate.setMinimumSize(shortDim);
    endDate.setPreferredSize(shortDim);
    endDate.setMinimumSize(shortDim);

    startTimePanel.setPreferredSize(shortDim2);
    startTimePanel.setMinimumSize(shortDim2);

    endTimePanel.setPreferredSize(shortDim2);
    endTimePanel.setMinimumSize(shortDim2);

    // Same initial window as the text layout: now minus getTimeRange() times 100 ms.
    long endTime = System.currentTimeMillis();
    long startTime = endTime - currentSeries.getTimeRange() * 100;
    Date start = new Date(startTime);
    Date end = new Date(endTime);
    Locale locale = RM.getLocale();
    startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
    startDate.setShowNoneButton(false);
    startDate.setShowWeekNumbers(false);
    endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
    endDate.setShowNoneButton(false);
    endDate.setShowWeekNumbers(false);
    startDate.setDate(start);
    endDate.setDate(end);
    startTimePanel.setTime(start);
    endTimePanel.setTime(end);

    queryButton.addActionListener(this);
    queryButton.setFocusable(false);

    quickQueryCombo = new JComboBox(quickQueryItems);
    quickQueryCombo.setPreferredSize(longDim2);
    quickQueryCombo.addActionListener(this);

    JPanel panel1 = new JPanel();
    panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
    panel1.setBorder(
        BorderFactory.createEtchedBorder());

    JPanel panel1Up = new JPanel();
    panel1Up.add(configButton);
    panel1Up.add(saveButton);
    panel1Up.add(printButton);
    panel1Up.add(prevPageButton);
    panel1Up.add(nextPageButton);
    panel1Up.add(prevNowButton);
    panel1.add(panel1Up);

    JPanel panel1Down = new JPanel();
    panel1Down.add(seriesCombo);
    panel1Down.add(viewStateToggle);
    panel1Down.add(zoomToggle);
    panel1Down.add(panToggle);
    panel1Down.add(moveCurveToggle);
    panel1Down.add(undoButton);
    panel1.add(panel1Down);

    JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
    panel2.setBorder(
        BorderFactory.createEtchedBorder());

    JPanel panel2Up = new JPanel();
    panel2Up.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel2Up.add(new JLabel(RM.gs("开始：")));
    panel2Up.add(startDate);
    panel2Up.add(startTimePanel);
    panel2Up.add(this.dataButton);
    panel2.add(panel2Up);

    JPanel panel2Down = new JPanel();
    panel2Down.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel2Down.add(new JLabel(RM.gs("结束：")));
    panel2Down.add(endDate);
    panel2Down.add(endTimePanel);
    panel2Down.add(queryButton);
    panel2.add(panel2Down);

    JPanel panel3 = new JPanel();
    panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
    panel3.setBorder(
        BorderFactory.createEtchedBorder());

    JPanel panel3Up = new JPanel();
    panel3Up.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel3Up.add(new JLabel(RM.gs("快速查询：")));
    panel3Up.add(quickQueryCombo);
    panel3.add(panel3Up);

    JPanel totalPanel = new JPanel();
    totalPanel.setLayout(new BoxLayout(totalPanel, BoxLayout.X_AXIS));
    totalPanel.add(panel1);
    totalPanel.add(panel2);
    totalPanel.add(panel3);

    this.setLayout(new FlowLayout(FlowLayout.LEFT));
    this.add(totalPanel);
  }

  /**
   * Undo stays enabled only while the chart reports a non-zero history size.
   */
  private void updateUndoButton() {
    if (host.chart.getHistorySize() != 0) {
      undoButton.setEnabled(true);
    }
    else {
      undoButton.setEnabled(false);
    }
  }

  /**
   * The save-as prompt appears only when the host group's name is not found in the manager; a
   * group already stored is simply written out by save at the end. An entered name equal to the
   * default label or to an existing group ends the method with a message and nothing saved.
   */
  public void saveSeries() {
    CurveGroup curveSet = host.getCurveSet();
    String name = curveSet.getName();
    CurveGroup group = host.curveSetManager.findGroup(name);
    if (group == null) {
      name = JOptionPane.showInputDialog(host,
                                         RM.gs("请输入趋势组名称:"));
      // Cancel yields null and a blank entry trims to empty; both skip the save-as block, yet the
      // manager is still saved and the group's dirty flag cleared.
      if (name != null) {
        name = name.trim();
      }

      if (name != null && name.equals(RM.gs("缺省趋势组"))) {
        JOptionPane.showMessageDialog(host,
                                      RM.gs("名称不可以为缺省趋势组！"));
        return;
      }

      if (name != null && name.length() > 0) {
        if (host.curveSetManager.findGroup(name) != null) {
          JOptionPane.showMessageDialog(host,
                                        RM.gs("已经有同名的趋势组"));
          return;
        }

        //另存为新的曲线组
        CurveGroup newGroup = new CurveGroup(name);
        // The working group takes the new name before being copied into newGroup, and newGroup is
        // what gets stored and handed back to the host.
        curveSet.setName(name);
        newGroup.copyFrom(curveSet);
        //将新的曲线组存入曲线组列表中

        host.curveSetManager.insertGroup(newGroup);
        // currentSeries is switched first, so refreshSeriesCombo selects the new name and the
        // combo's handler, seeing the same name as currentSeries, only repaints.
        currentSeries = newGroup;
        this.refreshSeriesCombo();
        this.selectSeries(name);

        //用所保存到库中的曲线组替换当前的曲线组
        host.setCurveSet(newGroup);
        host.selectCurveSet(name);

        // Walks up to the nearest JFrame or JDialog ancestor and shows the group name in brackets
        // in its title.
        Component parent = host.getParent();
        while (parent != null) {
          if (parent instanceof JFrame) {
            ( (JFrame)parent).setTitle(RM.gs("历史曲线察看")+"["+newGroup.getName()+"]");
            break;
          }else if(parent instanceof JDialog ){
            ( (JDialog)parent).setTitle(RM.gs("历史曲线察看")+"["+newGroup.getName()+"]");
            break;
          }
          parent = parent.getParent();
        }

        // The editors are resynchronized with the chart's range. The host's group object, which
        // may be defaultSeries itself, was renamed above, so a new group with the default label
        // takes the default slot.
        setTimeRange(host.chart.getCurrentRange().start,host.chart.getCurrentRange().end);
        defaultSeries = new CurveGroup(RM.gs("缺省趋势组"));
      }
    }
    host.curveSetManager.save();
    curveSet.clearDirty();
  }

  /**
   * Printable for a single page: index 0 renders the host's group into the page's imageable
   * rectangle, and every other index returns NO_SUCH_PAGE so the job stops after one page.
   */
  private class CurvePrinter
      implements Printable {
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
      if (pageIndex >= 1) {
        return NO_SUCH_PAGE;
      }
      if (pageIndex < 0) {
        return NO_SUCH_PAGE;
      }
      CurveGroup curveSet=host.getCurveSet();
      Graphics2D g2 = (Graphics2D) g;

      // When HisCurveApp.autoRefresh is off a CurveDrawer renders the group, otherwise a
      // CurvePainter with the host's legend; host.legendVisible switches the legend or table in
      // both branches.
      if(!HisCurveApp.autoRefresh){
        CurveDrawer chartspane2=new CurveDrawer(curveSet.getDraw(),true);
        chartspane2.showLegend=host.legendVisible;
        chartspane2.paint( (Graphics2D)g,new java.awt.Rectangle( (int)pageFormat.getImageableX(),(int)pageFormat.getImageableY(),(int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight()));

      }else{
        CurvePainter cPainter=new CurvePainter(curveSet.getDraw(),host.legend,true);
        cPainter.showTable=host.legendVisible;
        cPainter.paint(g2,new java.awt.Rectangle( (int)pageFormat.getImageableX(),(int)pageFormat.getImageableY(),(int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight()));
      }

      g2.dispose();
      return Printable.PAGE_EXISTS;
    }
  }

  /**
   * Minimal Doc that hands the print service a Printable under the SERVICE_FORMATTED.PRINTABLE
   * flavor; the text reader and byte stream accessors return null because the print data is the
   * Printable object itself, and no document attributes are supplied.
   */
  class PrintDocument
      implements Doc {
    private Printable printable;

    public PrintDocument(Printable printable) {
      this.printable = printable;
    }

    public javax.print.DocFlavor getDocFlavor() {
      return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
    }

    public Object getPrintData() throws java.io.IOException {
      return printable;
    }

    public javax.print.attribute.DocAttributeSet getAttributes() {
      return null;
    }

    public java.io.Reader getReaderForText() throws IOException {
      return null;
    }

    public java.io.InputStream getStreamForBytes() throws IOException {
      return null;
    }
  }

  /**
   * Single dispatcher for every control, matched by event source. The paging, current and undo
   * branches read host.chart.getCurrentRange() after the host call, so the editors show the range
   * the chart actually moved to.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(printButton)) {
      if (host.getCurveSet() == null) {
        return;
      }
      //查找支持的打印格式（可打印）
      javax.print.DocFlavor df = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
      // Landscape is added before the lookup, so only services that accept it are offered.
      PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
      pras.add(OrientationRequested.LANDSCAPE); //横向打印
      PrintService defaultServie = PrintServiceLookup.lookupDefaultPrintService();
      PrintService[] availableServices = PrintServiceLookup.lookupPrintServices(
          df, pras);
      //是否有可用的打印机
      if (availableServices == null || availableServices.length == 0 ||
          defaultServie == null) {
        // Also reached when services exist but no default service is set, since the printer dialog
        // is given that default.
        JOptionPane.showMessageDialog(host,
                                      RM.gs("无法完成打印服务，请检查是否连接打印机！"));
        return;
      }
      // Units of 1000 are millimetres: A4 is 210 x 297, so the printable area starts 5 mm in and
      // spans 200 x 287 mm, leaving 5 mm on each side.
      pras.add(MediaSizeName.ISO_A4); //ISO.A4，页面尺寸，为 A4 页
      float left = MediaSize.ISO.A4.getX(1000);
      float top = MediaSize.ISO.A4.getY(1000);
      pras.add(new MediaPrintableArea(5, 5, left - 10, top - 10,
                                      1000));
      //用户选取打印机对话框，显示可用的打印服务
      PrintService choicePrinters = ServiceUI.printDialog(null, 200, 200,
          availableServices, defaultServie, df, pras);
      // A null choice means the dialog was cancelled; nothing is printed.
      if (choicePrinters == null) {
        return;
      }
      DocPrintJob job = choicePrinters.createPrintJob();
      PrintDocument mydoc = new PrintDocument(new CurvePrinter());
      try {
        job.print(mydoc, pras);
      }
      catch (PrintException pe) {
        JOptionPane.showMessageDialog(host,
                                      RM.gs("无法完成打印服务，请检查是否连接打印机！"));
        System.err.println(pe);
      }
    }
    else if (e.getSource().equals(saveButton)) {
      saveSeries();
    }
    else if (e.getSource().equals(configButton)) {
      // The dialog constructor takes a typed owner, so host.owner is tested as JFrame, then
      // JDialog; any other owner opens nothing.
      if (host.owner instanceof JFrame) {
        JFrame owner = (JFrame) host.owner;

        new TrendGroupDialog(host, owner);
      }
      else if (host.owner instanceof JDialog) {
        JDialog owner = (JDialog) host.owner;
        new TrendGroupDialog(host, owner);
      }
    }
    else if (e.getSource().equals(viewStateToggle)) {
      // The chart mode numbers follow the toggle order: view 1, zoom 2, pan 3, move curve 4; the
      // selected toggle gets the border and the other three lose theirs.
      if (toggleGroup.isSelected(viewStateToggle.getModel())) {
        host.chart.setMode(1);
        viewStateToggle.setBorder(
            BorderFactory.createLineBorder(Color.BLUE, 3));
        zoomToggle.setBorder(null);
        panToggle.setBorder(null);
        moveCurveToggle.setBorder(null);
      }
      else {
        viewStateToggle.setBorder(null);
      }
    }
    else if (e.getSource().equals(zoomToggle)) {
      if (toggleGroup.isSelected(zoomToggle.getModel())) {
        host.chart.setMode(2);
        zoomToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        viewStateToggle.setBorder(null);
        panToggle.setBorder(null);
        moveCurveToggle.setBorder(null);
      }
      else {
        zoomToggle.setBorder(null);
      }
    }
    else if (e.getSource().equals(panToggle)) {
      if (toggleGroup.isSelected(panToggle.getModel())) {
        host.chart.setMode(3);
        panToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        viewStateToggle.setBorder(null);
        zoomToggle.setBorder(null);
        moveCurveToggle.setBorder(null);
      }
      else {
        panToggle.setBorder(null);
      }
    }
    else if (e.getSource().equals(moveCurveToggle)) {
      if (toggleGroup.isSelected(moveCurveToggle.getModel())) {
        host.chart.setMode(4);
        moveCurveToggle.setBorder(BorderFactory.createLineBorder(Color.BLUE, 3));
        panToggle.setBorder(null);
        viewStateToggle.setBorder(null);
        zoomToggle.setBorder(null);
      }
      else {
        moveCurveToggle.setBorder(null);
      }
    }

    else if (e.getSource().equals(prevNowButton)) {
      // Current, back and forward paging each let the host move the chart, then copy the chart's
      // new range into the editors.
      this.host.showLatest();
      setTimeRange(host.chart.getCurrentRange().start,host.chart.getCurrentRange().end);
    }
    else if (e.getSource().equals(prevPageButton)) {
      this.host.scrollBack();
      setTimeRange(host.chart.getCurrentRange().start,host.chart.getCurrentRange().end);
    }
    else if (e.getSource().equals(nextPageButton)) {
      this.host.scrollForward();
      setTimeRange(host.chart.getCurrentRange().start,host.chart.getCurrentRange().end);
    }
    else if (e.getSource().equals(dataButton)) {
      if (host.owner instanceof JFrame) {
        JFrame owner = (JFrame) host.owner;
        new HistoryCurveDialog(owner,host);
      }
      else if (host.owner instanceof JDialog) {
        JDialog owner = (JDialog) host.owner;
        new HistoryCurveDialog(owner, this.host);
      }
    }
    else if (e.getSource().equals(undoButton)) {
      // Undo rebuilds the curves through the host and then resynchronizes the editors with the
      // chart.
      this.host.rebuildCurves();
      setTimeRange(host.chart.getCurrentRange().start,host.chart.getCurrentRange().end);
    }
    else if (e.getSource().equals(queryButton)) {
      // Start must be strictly before end; equal or reversed times show a message and leave the
      // chart unchanged.
      long startTime = this.getStartTime();
      long endTime = getEndTime();
      if (startTime - endTime >= 0) {
        JOptionPane.showMessageDialog(host, RM.gs("无效的时间设定。"));
        return;
      }
      // The chart is given the current group first, then the window to load.
      host.chart.setSession(currentSeries);
      host.chart.setRange(startTime, endTime);
    }
    else if (e.getSource().equals(quickQueryCombo)) {
      // The window ends now and starts the parsed interval earlier; "30 min" gives 1,800,000 ms.
      // The two clock reads are separate, so the span can exceed the interval by the few
      // milliseconds between them. The date editors are not updated here.
      String selectedInterval = quickQueryCombo.getSelectedItem().toString();
      long startTime = System.currentTimeMillis() - parseIntervalMillis(
          selectedInterval);
      long endTime = System.currentTimeMillis();
      host.chart.setSession(currentSeries);
      host.chart.setRange(startTime, endTime);
    }
    else if (e.getSource().equals(seriesCombo)) {
      seriesCombo.revalidate();
      seriesCombo.repaint();

      // Index -1 means nothing is selected, as happens while the model is being emptied; the
      // handler then does nothing.
      int index = seriesCombo.getSelectedIndex();
      if (index >= 0) {
        String name = seriesCombo.getSelectedItem().toString();
        // Reselecting the current name, which also happens when refreshSeriesCombo or selectSeries
        // set the selection in code, only repaints.
        if (currentSeries.getName().equals(name)) {

          host.chart.repaint();
          return;
        }
        // A stored name switches the host to that group; any other name, including the default
        // label, falls back to defaultSeries, which is also pushed to the chart and the host.
        currentSeries = seriesStore.findGroup(name);
        if (currentSeries != null) {
          host.selectCurveSet(name);
        }
        else {
          currentSeries = defaultSeries;
          host.chart.setSession(currentSeries);
          host.setCurveSet(currentSeries);
          host.selectCurveSet(name);
        }

        Component pf = host.getParent();
        while (pf != null) {
          if (pf instanceof JFrame) {
            ( (JFrame) pf).setTitle(RM.gs("历史曲线察看") +
                                    "[" + currentSeries.getName() + "]");
            break;
          }
          else if (pf instanceof JDialog) {
            ( (JDialog) pf).setTitle(RM.gs("历史曲线察看") +
                                     "[" + currentSeries.getName() + "]");
            break;
          }
          pf = pf.getParent();
        }
      }
    }
  }

  /**
   * Takes the calendar day from the date combo and hour, minute and second from the time editor;
   * milliseconds stay as in the date combo's value, so a date whose clock reads 09:12:03.250 with
   * an editor time of 14:30:15 yields that day at 14:30:15.250.
   */
  public long getStartTime() {
    java.util.Date d = startDate.getDate();
    java.util.Date t = startTimePanel.getTime();

    Calendar c = Calendar.getInstance();
    c.setTime(d);

    Calendar timeCal = Calendar.getInstance();
    timeCal.setTime(t);

    c.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
    c.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    c.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));

    return c.getTimeInMillis();
  }

  /**
   * Same merge as getStartTime over the end editors; the query handler requires this result to
   * exceed the start.
   */
  public long getEndTime() {
    java.util.Date d = endDate.getDate();
    java.util.Date t = endTimePanel.getTime();

    Calendar c = Calendar.getInstance();
    c.setTime(d);

    Calendar timeCal = Calendar.getInstance();
    timeCal.setTime(t);

    c.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
    c.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    c.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));

    return c.getTimeInMillis();
  }

  /**
   * Rebuilds the combo items from the store and checks whether currentSeries's name is still
   * stored: if so that group is reloaded from the store and selected, otherwise currentSeries and
   * the host fall back to defaultSeries. Either way the enclosing window title is updated.
   */
  public void refreshSeriesList() {
    // The name is captured before the items change, because emptying and refilling the combo can
    // fire its handler, which may reassign currentSeries.
    String name = currentSeries.getName();
    seriesCombo.removeAllItems();

    String[] seriesNames = seriesStore.getNames();
    Object[] names = new Object[1 + seriesStore.getSize()];
    names[0] = RM.gs("缺省趋势组");
    seriesCombo.addItem(names[0]);

    boolean existFlag = false;
    for (int i = 0; i < seriesNames.length; ++i) {
      names[i + 1] = seriesNames[i];
      seriesCombo.addItem(names[i + 1]);
      if (name.equals(seriesNames[i])) {
        existFlag = true;
      }
    }

    // In the fallback branch the combo keeps the default label, which the first addItem on the
    // emptied model selected.
    if (!existFlag) {
      currentSeries = defaultSeries;
      host.setCurveSet(currentSeries);
    }
    else {
      currentSeries = seriesStore.findGroup(name);
      host.setCurveSet(currentSeries);
      seriesCombo.setSelectedItem(currentSeries.getName());
    }

    Component pf = host.getParent();
    while (pf != null) {
      if (pf instanceof JFrame) {
        ( (JFrame) pf).setTitle(RM.gs("历史曲线察看") + "[" +
                                currentSeries.getName() + "]");
        break;
      }
      else if (pf instanceof JDialog) {
        ( (JDialog) pf).setTitle(RM.gs("历史曲线察看") + "[" +
                                 currentSeries.getName() + "]");
        break;
      }
      pf = pf.getParent();
    }
  }

  /**
   * Replaces the combo's model with the default label plus stored names and reselects
   * currentSeries's name without checking that it is stored; unlike refreshSeriesList it leaves
   * currentSeries and the host unchanged. The setSelectedItem call fires the combo handler, which
   * returns early because the name matches.
   */
  public void refreshSeriesCombo() {
    String name = currentSeries.getName();

    String[] seriesNames = seriesStore.getNames();
    Object[] names = new Object[1 + seriesStore.getSize()];
    names[0] = RM.gs("缺省趋势组");
    for (int i = 0; i < seriesNames.length; ++i) {
      names[i + 1] = seriesNames[i];
    }
    DefaultComboBoxModel model = new DefaultComboBoxModel(names);
    seriesCombo.setModel(model);

    seriesCombo.setSelectedItem(currentSeries.getName());

    Component pf = host.getParent();
    while (pf != null) {
      if (pf instanceof JFrame) {
        ( (JFrame) pf).setTitle(RM.gs("历史曲线察看") + "[" +
                                currentSeries.getName() + "]");
        break;
      }
      else if (pf instanceof JDialog) {
        ( (JDialog) pf).setTitle(RM.gs("历史曲线察看") + "[" +
                                 currentSeries.getName() + "]");
        break;
      }
      pf = pf.getParent();
    }
  }

  /**
   * Selecting through the combo fires actionPerformed, so a name different from currentSeries
   * switches the host's group just as a user choice would.
   */
  public void selectSeries(String name) {
    seriesCombo.setSelectedItem(name);
  }

  /**
   * Writes the same instant into both the date combo and the time editor for each end, so
   * getStartTime and getEndTime read the range back to the second.
   */
  public void setTimeRange(long start, long end) {
    startDate.setDate(new Date(start));
    startTimePanel.setTime(new Date(start));
    endDate.setDate(new Date(end));
    endTimePanel.setTime(new Date(end));
  }

  /**
   * Expects "<integer> <unit>": minutes match "分" or "min", hours "时" or "h", days "天" or a
   * leading "d", tested in that order; "2 d" gives 2 x 86,400,000 = 172,800,000. An unmatched unit
   * returns 0, a missing space throws ArrayIndexOutOfBoundsException, and a non-numeric count
   * throws NumberFormatException. The product is int, so it wraps past 2,147,483,647 ms, about
   * 24.8 days.
   */
  public int parseIntervalMillis(String intervalString) {
    int millis = 0;
    String[] items = intervalString.split(" ");
    int interval = Integer.parseInt(items[0]);
    String unit = items[1];

    if (unit.contains("分") || unit.contains("min")) {
      millis = interval * 60 * 1000;
    }
    else if (unit.contains("时") || unit.contains("h")) {
      millis = interval * 60 * 60 * 1000;
    }
    else if (unit.contains("天") || unit.startsWith("d")) {
      millis = interval * 24 * 60 * 60 * 1000;
    }

    return millis;
  }

  /**
   * Standalone launcher: builds the platform, initializes DBFactory from config/SysConfig.ini
   * under JRDBSet.ProjectPath, starts HisCurveDataSource, then shows this toolbar at the top of a
   * 1024 x 500 frame around a new HisCurvePanel2. Initialization comes first because the panel's
   * constructor reads configuration and the host's group manager.
   */
  public static void main(String[] args) {
    BaseX2Platform platform=new BaseX2Platform();
    platform.createBBasePlatform("DCS",RalraVio.Base.FileResourceAccess.getInstance(),new Global());
    JRDBSet set = JRDBSet.getInstance();
    DBFactory.getInstance().init(JRDBSet.ProjectPath+"/config/SysConfig.ini",
                                 "历史库参数", JRDBSet.ProjectPath);
    X2.Initialize(null,new Global());
    HisCurveDataSource.start3();

    JFrame frame = new JFrame();
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(new HistoryCurvePanel(new HisCurvePanel2("", frame)), BorderLayout.NORTH);
    frame.setVisible(true);
    frame.setSize(1024, 500);
  }
}
