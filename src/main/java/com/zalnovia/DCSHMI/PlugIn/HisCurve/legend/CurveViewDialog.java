/*
 * Presents a non-modal trend viewer with the current curve group in a drop panel in the centre, a
 * legend or table panel below it and a toolbar on top. The constructor builds these parts, applies
 * saved window bounds and picks the starting group: in real-time mode the last group and interval
 * are read back from a config file, and otherwise the toolbar's default group is used. Every
 * toolbar control and the grid toggle report to actionPerformed, which switches groups, saves
 * groups, changes the time range, toggles the grid or opens a modal history-trend dialog on a
 * background thread. showCurve is the shared path that binds a group to the drop panel and
 * refreshes the title, the interval choice and the bottom panel. Closing saves the bounds and, in
 * real-time mode, may prompt to save the group before writing the last state; once closed, the
 * drop panel and the release handler are released.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.legend;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.Releasable;
import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.UIPlatform.VarManager;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveApp;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.HisCurvePanel2;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.LegendBase;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui.CurveGroup;
import com.zalnovia.DCSHMI.PlugIn.trend.CurveDropPanel;
import com.zalnovia.DCSHMI.PlugIn.trend.CurveListModel;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupContext;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupList;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupDialog;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.ui.JDialogEx;
import com.zalnovia.univers.framework.CCRuntime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

/**
 * Registers itself as the listener on its own toolbar controls and grid toggle. It is also passed
 * as the context object to the drop panel, the bottom panel, the toolbar and the
 * group-configuration dialog it creates.
 */
public final class CurveViewDialog extends JDialogEx
        implements ActionListener, TrendGroupContext {
    private static final long serialVersionUID = 1L;
    /*
	 * 由Curve-Manager维护的当前曲线组合。
	 */
    private CurveListModel currentCurve = null;
    /*
	 * 显示曲线窗口，
	 */
    public CurveDropPanel curveList = null;
    /*
	 * 曲线组合名单一览表。
	 */
    private TrendGroupList curveManager = null;
    /*
	 * 工具条。
	 */
    public TrendToolbar toolBar;
    /*
	 * 历史曲线
	 */
    private JDialog hisCurveDialog = null;
    private HisCurvePanel2 hisCurvePanel = null;
    /*
	 * 历史数据接口程序。
	 */
    public CurveCacheService hisProvider;
    /*
	 * 关闭本窗口时，由本对话框以下的Release责任实现者执行。
	 */
    private Releasable releaseHandler;
    /**
     * Holds the last thread started by the history button. While that thread is alive, further
     * clicks are ignored, so only one history-dialog setup runs at a time.
     */
    private Thread actionThread = null;

    /**
     * Chooses the branch in the constructor, setRealTime, applyGroup, the interval handler and
     * window closing. True means the last state is restored and saved and the user is prompted on
     * close; false allows the right-anchored time axis when RealTimeTrendDraw2.bDrawRight is set.
     */
    public boolean realTime = false;
    /**
     * Read once per instance from the config server. It is the directory for trendLastInfo.cfg in
     * saveLastState and restoreLastState.
     */
    private String trendDirPath = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));
    /**
     * Selected in the constructor, so every group shown starts with grid value 3 until the user
     * turns the toggle off.
     */
    private JToggleButton gridToggle = new JToggleButton(RM.gs("显示网格"));

    /**
     * Owner for every option pane and for the group-configuration dialog.
     */
    private JFrame parentFrame;
    /**
     * Holds a CurveTablePanel when HisCurveApp.autoRefresh is set and a CurveLegendPanel
     * otherwise. showCurve and selectGroup refresh, revalidate and repaint it after the group
     * changes.
     */
    public LegendBase bottomPanel = null;
    public boolean enabled = true;

    /**
     * The dialog becomes visible at the end of the constructor, so callers only need to construct
     * it. The steps run in order: models, panels, toolbar wiring, pack, bounds, then the initial
     * group.
     */
    public CurveViewDialog(JFrame parent, CurveCacheService hisProvider,
                           Releasable releaseHandler, boolean real) {
        super(parent, RM.gs("实时曲线察看"), false);
        this.hisProvider = hisProvider;
        this.releaseHandler = releaseHandler;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        this.parentFrame = parent;

        realTime = real;

        // Both the group list and the first current model use hisProvider. The first model is
        // replaced by toolBar.defaultGroup before anything is shown.
        curveManager = new TrendGroupList(hisProvider);
        currentCurve = new CurveListModel(RM.gs("缺省趋势组"), hisProvider);

        //////////////////////////////////////////////////////////////////////
        // Create Curve List.
        curveList = new CurveDropPanel(this);
        // pack uses this preferred content size for the initial layout; saved bounds from
        // loadBounds replace it when present.
        getContentPane().setPreferredSize(new Dimension(1180, 700));
        getContentPane().add(curveList, BorderLayout.CENTER);

        ///////////////////////////////////////////////////////////////////////
        // Create Legend Panel.
        if (!HisCurveApp.autoRefresh)
            bottomPanel = new CurveLegendPanel(this);
        else
            bottomPanel = new CurveTablePanel(this);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // The dialog subscribes to each toolbar control, so every toolbar event arrives in
        // actionPerformed and is told apart there by its source.
        toolBar = new TrendToolbar(this);
        toolBar.configButton.addActionListener(this);
        toolBar.saveButton.addActionListener(this);
        toolBar.groupCombo.addActionListener(this);
        toolBar.intervalCombo.addActionListener(this);
        toolBar.historyButton.addActionListener((ActionListener) this);
        // add tool bar to frame
        getContentPane().add(toolBar, BorderLayout.NORTH);

        /*
         * 增加网格显示开关
         */
        toolBar.add(gridToggle);
        gridToggle.addActionListener(this);
        gridToggle.setSelected(true);

        // pack runs before loadBounds so that a dialog without stored bounds still gets a usable
        // size; the window is then centred.
        pack();
        Rectangle bound = loadBounds();
        if (bound != null)
            setBounds(bound);
        JideSwingUtilities.centerWindow(this);

        // In real-time mode the default group is used only when restoreLastState returns false,
        // which happens only when the state file is missing. In the other mode showCurve runs only
        // when bDrawRight is set.
        if (realTime) {
            if (!restoreLastState()) {
                currentCurve = toolBar.defaultGroup;
                showCurve(currentCurve);
            }
        } else {
            currentCurve = toolBar.defaultGroup;
            if (RealTimeTrendDraw2.bDrawRight == true) {
                currentCurve.timeRangeMs = 3000;
                // Worked example: with timeRangeMs = 3000, the axis start is now − 0.6667 × 3000 ×
                // 100 = now − 200000 ms. That places the start two thirds of the 300000 span
                // before the current time.
                long now = System.currentTimeMillis() - (long) (0.6666666666666666 * currentCurve.timeRangeMs * 100.0);
                long stop = now + currentCurve.timeRangeMs * 100;
                ((TimeAxisModel) currentCurve.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(now, currentCurve.timeRangeMs);
                showCurve(currentCurve);
            }
        }

        setVisible(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * Switches modes at runtime and restarts the drop panel's timer. Unlike the constructor, it
     * empties the default group and detaches the drop panel as its list listener before showCurve
     * hands the model back to the panel.
     */
    public void setRealTime(boolean current) {
        realTime = current;
        curveList.startTimer();

        if (realTime) {
            if (!restoreLastState()) {
                currentCurve = toolBar.defaultGroup;
                currentCurve.clearCurves();
                currentCurve.removeListDataListener(curveList);
                showCurve(currentCurve);
            }
        } else {
            // Resetting the combo to index 0 keeps the toolbar in line with the default group that
            // has just become current.
            currentCurve = toolBar.defaultGroup;
            toolBar.groupCombo.setSelectedIndex(0);
            currentCurve.clearCurves();
            currentCurve.removeListDataListener(curveList);
            if (RealTimeTrendDraw2.bDrawRight == true) {
                // Copies the static right-draw flag into this group's draw before its time axis is
                // repositioned. Unlike the constructor, this branch calls showCurve even when the
                // flag is off.
                currentCurve.getTrendDraw().bDrawRightFlag = RealTimeTrendDraw2.bDrawRight;

                currentCurve.timeRangeMs = 3000;
                long now = System.currentTimeMillis() - (long) (0.6666666666666666 * currentCurve.timeRangeMs * 100.0);
                long stop = now + currentCurve.timeRangeMs * 100;
                ((TimeAxisModel) currentCurve.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(now, currentCurve.timeRangeMs);
            }
            showCurve(currentCurve);
        }
    }

    /**
     * Accessors through which the collaborators given this dialog as context reach the group list
     * and the shown group.
     */
    public TrendGroupList getGroups() {
        return curveManager;
    }

    public CurveListModel getCurrentGroup() {
        return currentCurve;
    }

    /**
     * 根据组合名称中显示他的曲线组合。
     * 并显示该曲线组合所定义的历史曲线。
     */
    public void showCurve(CurveListModel aCurve) {
        // Sets the history and variable providers on every group shown, so any group passed in
        // draws from this dialog's hisProvider and the shared VarManager instance.
        currentCurve = aCurve;
        currentCurve.getTrendDraw().setTrendCurveHisProvider(hisProvider);
        currentCurve.getTrendDraw().setVarProvider(VarManager.getInstance());
        curveList.setModel(currentCurve);

        // Uses the same 3-or-0 rule as the grid-toggle handler, so switching groups keeps the
        // toggle state in effect.
        int gridRow = gridToggle.isSelected() ? 3 : 0;
        currentCurve.getTrendDraw().dispatchProps(
                MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), gridRow);

        setTitle(RM.gs("实时曲线察看") + "[" + currentCurve.getName()
                + "]");
        // Keeps the toolbar's interval selection matched to the time range of the group just
        // shown.
        toolBar.selectIntervalTicks(currentCurve.timeRangeMs);

        bottomPanel.refresh();
        bottomPanel.revalidate();
        bottomPanel.repaint();
    }

    /**
     * Replaces the group's contents with at most one variable. A null or empty name leaves the
     * group empty, but it is still shown.
     */
    public void openCurve(String varName) {
        currentCurve.clearCurves();

        if (varName == null || varName.length() == 0)
            ;
        else
            currentCurve.addCurve(varName);

        showCurve(currentCurve);
    }

    /**
     * Adds a variable to the current group. The bottom panel and dialog are redrawn only when
     * addCurve returns true; otherwise nothing is refreshed.
     */
    public void selectGroup(String varName) {
        if (varName != null && varName.length() > 0) {
            boolean added = currentCurve.addCurve(varName);
            if (added) {
                bottomPanel.refresh();
                bottomPanel.revalidate();
                bottomPanel.repaint();
                repaint();
            }
        }
    }

    /**
     * 选定并展示指定名称的组合。
     */
    public void applyGroup(String groupName) {
        // An unknown name leaves the current group in place. The axis reset below still applies to
        // whichever group is current, using its own timeRangeMs rather than a forced 3000.
        CurveListModel selectedGroup = curveManager.findGroup(groupName);
        if (selectedGroup != null) {
            showCurve(selectedGroup);
        }

        if (!realTime && RealTimeTrendDraw2.bDrawRight == true) {
            long now = System.currentTimeMillis() - (long) (0.6666666666666666 * currentCurve.timeRangeMs * 100.0);
            long stop = now + currentCurve.timeRangeMs * 100;
            ((TimeAxisModel) currentCurve.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(now, currentCurve.timeRangeMs);
            currentCurve.getTrendDraw().bDrawRightFlag = true;

            repaint();
        }
    }

    /**
     * Handles closing and closed, then passes the event on. The early returns after a reserved or
     * duplicate name skip the superclass call, so the window stays open and no last state is
     * written.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            saveBounds();

            if (realTime) {
                // Only a default-named group that has curves is offered for saving under a new
                // name. Choosing No, cancelling or entering a blank name closes without saving it.
                if (currentCurve.getName().equals(RM.gs("缺省趋势组")) && currentCurve.getSize() != 0) {
                    if (0 == JOptionPane.showConfirmDialog(parentFrame,
                            RM.gs("趋势组已经发生改变，是否保存？"),
                            RM.gs("保存"),
                            JOptionPane.YES_NO_OPTION)) // Yes
                    {
                        String name = JOptionPane.showInputDialog(parentFrame,
                                RM.gs("请输入趋势组名称:"));
                        if (name != null)
                            name = name.trim();
                        // The name is trimmed first, so " X " is checked as "X" against the
                        // reserved default name and against existing groups.
                        if (name != null && name.equals(RM.gs("缺省趋势组"))) {
                            JOptionPane.showMessageDialog(parentFrame,
                                    RM.gs("名称不可以为缺省趋势组！"));
                            return;
                        }
                        if (null != name && name.length() > 0) {
                            if (curveManager.findGroup(name) != null) {
                                JOptionPane.showMessageDialog(parentFrame,
                                        RM.gs("已经有同名的趋势组"));
                                return;
                            }

                            // The copy, not the edited default model, is added and becomes
                            // current, so the default model stays under its own name.
                            CurveListModel newGroup = currentCurve.copy();
                            newGroup.setName(name);
                            curveManager.addGroup(newGroup);
                            this.currentCurve = newGroup;
                            toolBar.refreshGroupCombo();
                            toolBar.selectGroup(name);
                            setTitle(RM.gs("实时曲线察看") + "["
                                    + currentCurve.getName() + "]");
                        }
                    }
                } else if (!(currentCurve.getName()).equals(RM.gs("缺省趋势组"))) {
                    if (currentCurve.isModified())
                        if (0 == JOptionPane.showConfirmDialog(parentFrame,
                                RM.gs("趋势组已经发生改变，是否保存？"),
                                RM.gs("保存"),
                                JOptionPane.YES_NO_OPTION)) // Yes
                        {
                            curveManager.saveGroups();
                        }
                }

                // Runs on every real-time close that gets past the name checks, so the next
                // real-time open restores this group and interval.
                saveLastState();
            }
        } else if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            curveList.release();
            if (releaseHandler != null)
                releaseHandler.release();
        }
        super.processWindowEvent(e);
    }

    /**
     * Stores the bounds as "x,y,width,height", for example "100,50,1180,700", under the runtime
     * section, for loadBounds to read.
     */
    public void saveBounds() {
        Rectangle b = getBounds();
        X2
                .getConfServer()
                .SetConfig(
                        RM.gs("运行时"),
                        RM.gs("趋势曲线察看"),
                        b.x + "," + b.y + "," + b.width + "," + b.height);
    }

    /**
     * Returns null when nothing is stored or the value does not split into exactly four parts. For
     * example, "100,50,1180,700" gives Rectangle(100, 50, 1180, 700). A non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    public Rectangle loadBounds() {
        String str = X2.getConfServer().GetConfig(
                RM.gs("运行时"),
                RM.gs("趋势曲线察看"), "");
        if (str.length() == 0)
            return null;
        String[] items = str.split(",");
        if (items.length != 4)
            return null;
        return new Rectangle(Integer.parseInt(items[0]), Integer
                .parseInt(items[1]), Integer.parseInt(items[2]), Integer
                .parseInt(items[3]));

    }

    /**
     * Routes each toolbar control and the grid toggle by event source; each branch acts on
     * currentCurve.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(toolBar.configButton)) {
            new TrendGroupDialog(this, parentFrame);
        } else if (ae.getSource().equals(toolBar.saveButton)) {
            // A default-named group must first be copied under a new name, with the same checks
            // used on close. saveGroups then runs in every case except the two early returns,
            // including when the user cancels the name prompt.
            if (currentCurve != null) {
                if ((currentCurve.getName()).equals(RM.gs("缺省趋势组"))) {
                    String name = JOptionPane.showInputDialog(parentFrame,
                            RM.gs("请输入趋势组名称:"));
                    if (name != null)
                        name = name.trim();
                    if (name != null && name.equals(RM.gs("缺省趋势组"))) {
                        JOptionPane.showMessageDialog(parentFrame,
                                RM.gs("名称不可以为缺省趋势组！"));
                        return;
                    }
                    if (null != name && name.length() > 0) {
                        if (curveManager.findGroup(name) != null) {
                            JOptionPane.showMessageDialog(parentFrame,
                                    RM.gs("已经有同名的趋势组"));
                            return;
                        }

                        CurveListModel newGroup = currentCurve.copy();
                        newGroup.setName(name);
                        curveManager.addGroup(newGroup);
                        this.currentCurve = newGroup;
                        toolBar.refreshGroupCombo();
                        toolBar.selectGroup(name);
                        setTitle(RM.gs("实时曲线察看") + "["
                                + currentCurve.getName() + "]");
                    }
                }
            }

            curveManager.saveGroups();
        } else if (ae.getSource().equals(gridToggle)) {
            // Recomputes the grid value from the toggle and applies it to the current group's draw
            // only; other groups pick it up in showCurve.
            int gridRow = gridToggle.isSelected() ? 3 : 0;
            currentCurve.getTrendDraw().dispatchProps(
                    MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("曲线栅格"), gridRow);
            repaint();
        } else if (ae.getSource() == toolBar.groupCombo) {
            //组合切换
            if (toolBar.groupCombo.getSelectedIndex() > 0) {
                String groupName = toolBar.groupCombo.getSelectedItem()
                        .toString();
                if (getCurrentGroup().getName().equals(groupName))
                    return;
                CurveListModel selectedGroup = curveManager
                        .findGroup(groupName);
                if (selectedGroup != null
                        && !(currentCurve.getName()).equals(selectedGroup
                        .getName())) {
                    applyGroup(groupName);

                    repaint();
                }
            } else if (!(currentCurve.getName()).equals(RM.gs("缺省趋势组"))) {
                // Shows the toolbar's own default group first; applyGroup then looks up the
                // default name in the list and resets the axis if needed.
                showCurve(toolBar.defaultGroup);
                applyGroup(RM.gs("缺省趋势组"));

                repaint();
            }

        } else if (ae.getSource() == toolBar.intervalCombo) {
            // Compares the converted combo value with the group's time range, and nothing happens
            // when they are equal. In right-anchored non-real-time mode, the range is set
            // directly, the axis is repositioned and data is reloaded. Otherwise the value is
            // dispatched as a group property.
            int oldValue = currentCurve.timeRangeMs;
            String newName = (String) toolBar.intervalCombo.getSelectedItem();
            int newValue = toolBar.intervalToTicks(newName);
            if (oldValue != newValue) {

                if (!realTime && RealTimeTrendDraw2.bDrawRight == true) {
                    currentCurve.timeRangeMs = newValue;
                    long now = System.currentTimeMillis() - (long) (0.6666666666666666 * currentCurve.timeRangeMs * 100.0);
                    long stop = now + currentCurve.timeRangeMs * 100;
                    ((TimeAxisModel) currentCurve.getTrendDraw().x_JAxis.getAxisModel()).setLogicParameter(now, currentCurve.timeRangeMs);

                    currentCurve.reloadCurveData(realTime);
                    currentCurve.getTrendDraw().bDrawRightFlag = true;

                    repaint();
                } else {
                    currentCurve.dispatchProps("",
                            RM.gs("实时趋势范围"), newValue);

                    repaint();
                }

            }
        } else if (ae.getSource().equals(toolBar.historyButton)) {
            // Ignores the click while an earlier history thread is still running.
            if (actionThread != null && actionThread.isAlive())
                return;

            // The first click builds a modal history dialog and keeps it; later clicks reuse it
            // and only replace its group. Because the dialog is modal, setVisible blocks this
            // thread until the dialog is hidden, which keeps actionThread alive and the button
            // inactive meanwhile.
            actionThread = new Thread() {
                @Override
                public void run() {
                    if (hisCurveDialog == null) {
                        hisCurveDialog = new JDialog(CurveViewDialog.this, RM.gs("历史趋势"), true);
                        hisCurvePanel = new HisCurvePanel2(false, "", hisCurveDialog);

                        // Builds a fresh group from the current time range and a clone of the live
                        // draw's curve items, rather than the items themselves.
                        CurveGroup curveGroup = new CurveGroup(RM.gs("缺省趋势组"));
                        hisCurvePanel.toolbar.defaultSeries = curveGroup;
                        curveGroup.setTimeRange(currentCurve.timeRangeMs);
                        curveGroup.setCurveItems((CurveItems) currentCurve.getTrendDraw().curveItems.Clone(true));
                        hisCurvePanel.curveSet = curveGroup;
                        hisCurvePanel.chart.setSession(curveGroup);
                        hisCurvePanel.legend.refresh();
                        // Worked example: with timeRangeMs = 3000, the loaded window runs from
                        // 300000 ms before now up to now. The toolbar is given the same range.
                        long xEnd = System.currentTimeMillis();
                        long xStart = xEnd - currentCurve.timeRangeMs * 100;
                        hisCurvePanel.chart.loadCurveData(xStart, xEnd, false);
                        hisCurvePanel.toolbar.setTimeRange(xStart, xEnd);
                        hisCurvePanel.toolbar.currentSeries = curveGroup;
                        hisCurvePanel.repaint();

                        hisCurveDialog.getContentPane().add(hisCurvePanel);
                        // Size is set only when the dialog is first created; on reuse, the dialog
                        // keeps whatever size it last had.
                        hisCurveDialog.setSize(1180, 700);
                        JideSwingUtilities.centerWindow(hisCurveDialog);
                        hisCurveDialog.setVisible(true);
                    } else {
                        CurveGroup curveGroup = new CurveGroup(RM.gs("缺省趋势组"));
                        hisCurvePanel.toolbar.defaultSeries = curveGroup;
                        curveGroup.setTimeRange(currentCurve.timeRangeMs);
                        curveGroup.setCurveItems((CurveItems) currentCurve.getTrendDraw().curveItems.Clone(true));
                        hisCurvePanel.curveSet = curveGroup;
                        hisCurvePanel.chart.setSession(curveGroup);
                        hisCurvePanel.legend.refresh();
                        long xEnd = System.currentTimeMillis();
                        long xStart = xEnd - currentCurve.timeRangeMs * 100;
                        hisCurvePanel.chart.loadCurveData(xStart, xEnd, false);
                        hisCurvePanel.toolbar.setTimeRange(xStart, xEnd);
                        hisCurvePanel.toolbar.currentSeries = curveGroup;
                        hisCurvePanel.repaint();

                        JideSwingUtilities.centerWindow(hisCurveDialog);

                        hisCurveDialog.setVisible(true);
                    }
                }
            };

            actionThread.start();
        }
    }

    /**
     * Writes two lines to trendLastInfo.cfg: the current group name, then the value converted from
     * the interval combo. restoreLastState reads them back in the same order.
     */
    public void saveLastState() {
        String filePath = trendDirPath + "/trendLastInfo.cfg";
        File filex = new File(filePath);
        if (!filex.exists()) {
            filex = new File(filePath);
        }
        TextFileWriter writer = new TextFileWriter(filePath, null);
        writer.write(currentCurve.getName());
        String newName = (String) toolBar.intervalCombo.getSelectedItem();
        int ticks = toolBar.intervalToTicks(newName);
        writer.write("" + ticks);
        writer.close();
    }

    /**
     * Returns false only when the state file is missing; otherwise it returns true even when the
     * named group no longer exists. A missing first line falls back to the default name and a
     * missing second line to 9000. A non-numeric second line makes parseInt throw.
     */
    public boolean restoreLastState() {
        String fileName = trendDirPath + "/" + "trendLastInfo.cfg";
        File testFile = new File(fileName);
        if (!testFile.exists())
            return false;

        TextFileReader reader = new TextFileReader(fileName, "#");
        String groupName = reader.readValidLine();
        if (groupName == null)
            groupName = RM.gs("缺省趋势组");

        int interval = 9000;
        String str = reader.readValidLine();
        if (str != null)
            interval = Integer.parseInt(str.trim());

        // The default name shows the toolbar's default group. A group found in the list by the
        // same name is then given the interval and shown instead.
        if (groupName.equals(RM.gs("缺省趋势组"))) {
            showCurve(toolBar.defaultGroup);
        }

        CurveListModel selectedGroup = curveManager.findGroup(groupName);
        if (selectedGroup != null) {
            selectedGroup.dispatchProps("",
                    RM.gs("实时趋势范围"), interval);

            showCurve(selectedGroup);
        }

        repaint();

        // Syncs the toolbar with the restored interval and group name after the group is shown.
        toolBar.selectIntervalTicks(interval);
        toolBar.selectGroup(groupName);

        return true;
    }

    /**
     * Standalone launch: initialises the base platform, the realtime DB singleton, the history DB
     * factory from SysConfig.ini under the project path, X2 and the runtime. It then opens the
     * dialog in non-real-time mode with no release handler, owned by a frame that is never shown.
     */
    public static void main(String[] args) {
        BaseX2Platform load2Pt = new BaseX2Platform();
        load2Pt.createBBasePlatform("DCS", FileResourceAccess.getInstance(),
                new Global());

        JRDBSet.getInstance();
        DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.ProjectPath);

        X2.Initialize(null, new Global());
        CCRuntime ccRuntime = CCRuntime.getInstnce();
        CurveCacheService hisProvider = new CurveCacheService(ccRuntime);

        JFrame parent = new JFrame();
        new CurveViewDialog(parent, hisProvider, null, false);
    }
}
