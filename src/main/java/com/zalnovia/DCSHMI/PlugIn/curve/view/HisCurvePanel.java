/*
 * Hosts a history trend view built from a chart panel, a toolbar and a legend bar, all bound to
 * one current trend group. That group is either the built-in default or one held by the
 * TrendGroupStore. Toolbar events open the group dialog, save the current group under a new name,
 * switch groups or change the interval. Navigation methods derive time windows from the group's
 * time range. The last group and interval are written to curveLastInfo.cfg in configDir and read
 * back when the UI is built. The curve items and query minutes are also written to archives and
 * exposed as editable properties.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.FrameResizeListener;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HisQueryUI;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class HisCurvePanel
        extends JPanel
        implements ActionListener, ComponentPanelInterface, XProperty, FrameResizeListener {
    public com.zalnovia.DCSHMI.Runtime.CurveCacheService cacheService;

    /**
     * Holds the named groups that switchConfig, the save button and the group combo look up by
     * name, and writes them out on save.
     */
    public com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupStore configManager = new com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupStore();
    public JDialog dialog;

    /**
     * Refers to defaultConfig, a group found in configManager, or a copy that the save button has
     * just added there.
     */
    public com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup currentConfig = null;


    //缺省配置组
    public com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup defaultConfig = new com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup(RM.gs("缺省趋势组"));

    public TrendHistoryPanel toolBar = null;
    public CurvePanel chartPanel = null;
    public CurveLegendPanel statusBar = null;
    /**
     * Within this class this value is only archived, copied and exposed as a property. The view
     * methods never read it.
     */
    protected int queryMinutes;
    public CurveItems curveItems = new CurveItems();
    /**
     * Read once when the panel is constructed. Both saveLastInfo and restoreLastInfo build their
     * file path from it.
     */
    public String configDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));

    public boolean enabled = true;

    public HisCurvePanel(String name, JDialog dialog, com.zalnovia.DCSHMI.Runtime.CurveCacheService cacheService) {
        this(0, name, dialog, cacheService);
    }

    /**
     * name must not be null. A non-empty name is added to the default group before the UI exists,
     * so the first chart already shows it.
     */
    public HisCurvePanel(int start, String name, JDialog dialog, com.zalnovia.DCSHMI.Runtime.CurveCacheService cacheService) {
        this.dialog = dialog;
        this.cacheService = cacheService;
        currentConfig = defaultConfig;

        if (name.length() != 0) {
            currentConfig.addCurve(name);
        }
        initUi();
    }

    /**
     * Builds no UI, and chartPanel, toolBar and statusBar stay null until initialize calls initUi.
     */
    public HisCurvePanel() {
        currentConfig = defaultConfig;
    }

    /**
     * statusBar must exist before restoreLastInfo runs, because that method goes through
     * switchConfig, which calls statusBar.rebuildCurves.
     */
    protected void initUi() {
        setLayout(new java.awt.BorderLayout());
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        chartPanel = new CurvePanel(this);

        add(chartPanel, java.awt.BorderLayout.CENTER);

        toolBar = new TrendHistoryPanel(this);

        toolBar.configPanel.configButton.addActionListener(this);
        toolBar.configPanel.saveButton.addActionListener(this);
        toolBar.configPanel.groupCombo.addActionListener(this);
        toolBar.configPanel.intervalCombo.addActionListener(this);
        add(toolBar, BorderLayout.NORTH);

        chartPanel.showLatest();
        statusBar = new CurveLegendPanel(this);
        add(statusBar, java.awt.BorderLayout.SOUTH);

        // Without a saved last-state file, the chart history is cleared for the default group that
        // was set just before.
        if (this.restoreLastInfo() == false)
            chartPanel.clearHistory(this.currentConfig);
        setPreferredSize(new Dimension(1180, 700));
    }

    /**
     * With start true, the current group's curves are replaced by curveItems, which Load or
     * dispatchProps may have filled. The range from the toolbar is then shown.
     */
    public void initialize(boolean start, javax.swing.JFrame frame, Object filePath) {
        initUi();
        if (start) {
            currentConfig.setCurves(curveItems);
            long endTime = toolBar.getEndTime();
            long startTime = toolBar.getStartTime();
            chartPanel.showRange(startTime, endTime);
            statusBar.rebuildCurves();
        }
    }

    public com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup getCurrentConfig() {
        return currentConfig;
    }

    /**
     * A name not found in configManager falls back to the default group. The chart then shows the
     * toolbar's fixed range in history mode, or the latest window in live mode.
     */
    public void switchConfig(String groupName) {
        com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup group = configManager.findGroup(groupName);
        if (group != null) {
            currentConfig = group;
            this.chartPanel.clearHistory(currentConfig);
        } else {
            currentConfig = this.defaultConfig;
            this.chartPanel.clearHistory(currentConfig);
        }

        if (this.toolBar.liveMode == false) {
            long start = this.toolBar.getStartTime();
            long end = this.toolBar.getEndTime();
            chartPanel.applyRange(start, end, false);
        } else {
            this.chartPanel.showLatest();
        }

        statusBar.rebuildCurves();
    }

    public void setCurveName(String palName) {
        if (palName != null && palName.length() > 0) {
            // Reloads only when addCurve returns true, so an empty name or a false result leaves
            // the chart as it is.
            boolean bFound = currentConfig.addCurve(palName);
            if (bFound) {
                chartPanel.reloadCurrentRange();
                this.repaint();
            }
        }
    }

    @Override
    public JPanel getPanel() {
        return this;
    }

    /**
     * An IOException on writing queryMinutes is only printed, so the archive may end without that
     * value.
     */
    @Override
    public void Save(com.zalnovia.univers.interfaces.XArchive archive) {
        curveItems.Save(archive, 1, 427);
        try {
            archive.writeInt(queryMinutes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Load(com.zalnovia.univers.interfaces.XArchive archive) {
        // The curve item format is chosen by GraphObject.latestLoadVersion, and queryMinutes is
        // read only from archives of version 487 or later. Older archives keep the current value.
        if (GraphObject.latestLoadVersion < 458) {
            //兼容以前的版本.
            curveItems.Load(archive, 1, 427);
        } else {
            curveItems.Load(archive, 1, 458);
        }
        if (GraphObject.latestLoadVersion >= 487) {
            try {
                queryMinutes = archive.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (GraphObject.latestLoadVersion >= 488) {
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * obj must be a HisCurvePanel, otherwise the cast throws ClassCastException.
     */
    @Override
    public void copy(Object obj) {
        this.curveItems.Copy(((HisCurvePanel) obj).curveItems, true);
        this.queryMinutes = ((HisCurvePanel) obj).queryMinutes;
    }

    @Override
    public boolean configMe(javax.swing.JFrame frame) {
        return false;
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("Image/chart1.gif"));
    }

    @Override
    public String getDescription() {
        return MyResourceManager.HisCurveControl;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve));
        tbl.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), "QuerySpan(min)", "Integer");
        return true;
    }

    /**
     * Answers only the two keys listed in getPropTbl. Any other name gives null.
     */
    @Override
    public Object getProp(String category, String propName) {
        if (propName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
            return curveItems;
        } else if (propName.equals("QuerySpan(min)")) {
            return queryMinutes;
        } else {
            return null;
        }
    }

    /**
     * queryMinutes is parsed from value.toString(), so non-numeric input throws
     * NumberFormatException.
     */
    @Override
    public boolean dispatchProps(String category, String curveName, Object value) {
        if (curveName.equals(MyResourceManager.Configuration(MyResourceManager.Curve))) {
            curveItems.Copy((CurveItems) value, true);
            return true;
        } else if (curveName.equals("QuerySpan(min)")) {
            queryMinutes = Integer.parseInt(value.toString());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getPropConstraintPara(String category) {
        return null;
    }


    @Override
    public void onFrameResize() {
        chartPanel.reloadCurrentRange();
    }

    public void onResume() {

    }

    /**
     * The window ends now and spans getTimeRange() * 100 ms. For example, a range of 9000 gives
     * 900000 ms, which is 15 minutes.
     */
    public void showLatest() {
        long nowTime = System.currentTimeMillis();
        long start = nowTime - currentConfig.getTimeRange() * 100;
        chartPanel.showRange(start, nowTime);
        this.statusBar.rebuildCurves();
    }

    /**
     * Shifts both ends back by the same offset, so the window keeps its current width.
     */
    public void scrollBackward() {
        TimeRange range = this.chartPanel.getCurrentRange();
        long offset = currentConfig.getTimeRange() * 100;
        this.chartPanel.showRange(range.startTime - offset, range.endTime
                - offset);

        this.statusBar.rebuildCurves();
    }

    /**
     * The window never ends after now. With an offset of 900000 and a current end 300000 ms before
     * now, end plus offset passes now, so the window becomes now-900000..now.
     */
    public void scrollForward() {
        TimeRange range = this.chartPanel.getCurrentRange();
        long offset = currentConfig.getTimeRange() * 100;
        long now = System.currentTimeMillis();

        if (range.endTime + offset >= now) {
            this.chartPanel.showRange(now - offset, now);
            this.statusBar.rebuildCurves();
        } else {
            this.chartPanel.showRange(range.startTime + offset,
                    range.endTime + offset);
            this.statusBar.rebuildCurves();
        }
    }

    /**
     * Lets a HisQueryUI read the chart's current range and request a new one, refreshing the
     * legend with each query.
     */
    public class HisQueryHandler implements HisQueryUI {
        public boolean queryData(long startTime, long endTime) {
            chartPanel.showRange(startTime, endTime);
            statusBar.rebuildCurves();
            return true;
        }

        public long getNowStart() {
            TimeRange range = chartPanel.getCurrentRange();

            return range.startTime;
        }

        public long getNowEnd() {
            TimeRange range = chartPanel.getCurrentRange();

            return range.endTime;
        }
    }

    /**
     * The group is edited on a copy and copied back only on OK. Cancel or closing the dialog,
     * which returns -1, leaves the current group unchanged. OK is option index 0, the same value
     * as OK_OPTION.
     */
    public void editParameters() {
        com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup bakGroup = new com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup();
        bakGroup.copyAllFrom(currentConfig);
        com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor cfgPanel = new com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor(dialog);
        cfgPanel.SetPropertyOwner(bakGroup);


        int ret = JOptionPane.showOptionDialog(null, cfgPanel, RM.gs("历史曲线参数配置"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.DEFAULT_OPTION, null, new String[]{MyResourceManager.OK, MyResourceManager.Cancel}, null);
        if (ret == JOptionPane.OK_OPTION) {
            this.currentConfig.copyAllFrom(bakGroup);

            chartPanel.reloadCurrentRange();
        }
    }

    /**
     * Does nothing when the chart has no history. Otherwise it steps back one entry.
     */
    public void toggleDetail() {
        if (this.chartPanel.getHistorySize() == 0)
            return;
        chartPanel.goBack();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(toolBar.configPanel.configButton)) {
            com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupDialog dlg = new com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupDialog(this, dialog);
        } else if (event.getSource().equals(toolBar.configPanel.saveButton)) {
            com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup group;

            // Only the default group is saved under a new name. Cancel, the default name and a
            // name already in configManager each stop without saving. A blank name skips creation,
            // but the store is still saved below.
            if (this.currentConfig != null && this.currentConfig.getName().equals(RM.gs("缺省趋势组")))
            {
                String groupName = JOptionPane.showInputDialog(this.dialog, RM.gs("请输入趋势组名称:"));
                if (groupName == null)
                    return;
                groupName = groupName.trim();
                if (groupName!=null && groupName.equals(RM.gs("缺省趋势组"))) {
                    JOptionPane.showMessageDialog(this.dialog, RM.gs("名称不可以为缺省趋势组！"));
                    return;
                }

                if (groupName != null && groupName.length() > 0) {
                    group = this.configManager.findGroup(groupName);
                    if (group != null) {
                        JOptionPane.showMessageDialog(this.dialog, RM.gs("已经有同名的趋势组"));
                        return;
                    }
                    // The copy becomes the current group, and the chart, the group selection and
                    // the dialog title are updated to its name.
                    group = currentConfig.duplicate();
                    group.setName(groupName);
                    this.configManager.addGroupItem(group);
                    currentConfig = group;
                    this.toolBar.reloadChart();
                    this.toolBar.selectGroup(groupName);
                    this.dialog.setTitle( RM.gs("曲线察看")+"["+this.currentConfig.getName()+"]");
                }
            }
            this.configManager.save();
        } else if (event.getSource() == toolBar.configPanel.groupCombo) {
            // Index 0 stands for the default group. Any other entry is looked up by name, and the
            // switch happens only when the group exists and differs from the current one.
            if (toolBar.configPanel.groupCombo.getSelectedIndex() > 0) {
                String newGroupName = toolBar.configPanel.groupCombo.getSelectedItem().toString();
                if (getCurrentConfig().getName().equals(newGroupName)) //已经是当前配置
                    return;
                com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup group = this.configManager.findGroup(newGroupName);
                if (group != null) {
                    if (!this.currentConfig.getName().equals(group.getName())) {
                        switchConfig(newGroupName);
                        repaint();
                    }
                }
            } else {
                if (!this.currentConfig.getName().equals(RM.gs("缺省趋势组"))) {
                    switchConfig(RM.gs("缺省趋势组"));
                    repaint();
                }
            }
            this.dialog.setTitle( RM.gs("曲线察看")+"["+this.currentConfig.getName()+"]");
        } else if (event.getSource() == this.toolBar.configPanel.intervalCombo) {
            // The group's range property changes only when the parsed interval differs. The latest
            // window is shown either way.
            int oriRange = this.currentConfig.getTimeRange();
            String interval = (String) this.toolBar.configPanel.intervalCombo.getSelectedItem();
            int barRange = this.toolBar.configPanel.parseInterval(interval);

            if (oriRange != barRange)
                this.currentConfig.dispatchProps("", RM.gs("实时趋势范围"), barRange);

            this.chartPanel.showLatest();
            this.repaint();
        }
    }

    /**
     * Writes the group name on the first line and the interval value on the second.
     * restoreLastInfo reads them in that order.
     */
    public void saveLastInfo() {
        String exactPath = configDir + "/curveLastInfo.cfg";
        File file = new File(exactPath);
        if (file.exists() == false)
            file = new File(exactPath);

        TextFileWriter logFileIo = new TextFileWriter(exactPath, null);

        logFileIo.write(this.currentConfig.getName());

        String interval = (String) this.toolBar.configPanel.intervalCombo.getSelectedItem();
        int barRange = this.toolBar.configPanel.parseInterval(interval);
        logFileIo.write(barRange + "");

        logFileIo.close();
    }

    /**
     * Returns false only when the file is missing. A missing name means the default group, a
     * missing interval means 9000, and a non-numeric interval throws NumberFormatException.
     */
    public boolean restoreLastInfo() {
        String exactPath = configDir + "/curveLastInfo.cfg";
        File file = new File(exactPath);
        if (file.exists() == false)
            return false;

        TextFileReader ford = new TextFileReader(exactPath, "#");
        String lastName = ford.readValidLine();
        if (lastName == null)
            lastName = RM.gs("缺省趋势组");
        int barRange = 9000;

            String ras = ford.readValidLine();
            if(ras!=null)
            barRange = Integer.parseInt(ras.trim());


        // The default group's history is cleared first. switchConfig then finds no stored group of
        // that name and falls back to it.
        if (lastName.equals(RM.gs("缺省趋势组")))
            this.chartPanel.clearHistory(this.defaultConfig);
        switchConfig(lastName);


        // The interval is applied to whichever group switchConfig chose, and both combos are
        // synced to match. The dialog must be non-null for the title update.
        this.currentConfig.dispatchProps("", RM.gs("实时趋势范围"), barRange);
        this.repaint();
        toolBar.configPanel.selectInterval(barRange);
        toolBar.configPanel.selectGroup(lastName);

        chartPanel.resetHistory();
        this.dialog.setTitle( RM.gs("曲线察看")+"["+this.currentConfig.getName()+"]");
        return true;
    }

    /**
     * Runs the panel on its own. It sets up the platform, the history database from SysConfig.ini
     * and the history data source before any curve data is queried, then shows the panel in a
     * 1024x500 dialog.
     */
    public static void main(final String[] args) {
        // 测试
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        new com.zalnovia.DCSHMI.XApplication.BaseX2Platform().createBBasePlatform("DCS", FileResourceAccess.getInstance(), new com.zalnovia.DCSHMI.Common.Global());

        //do initial
        com.zalnovia.realdb.JRDBSet.getInstance();
        DBFactory.getInstance().init(com.zalnovia.realdb.JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数", com.zalnovia.realdb.JRDBSet.ProjectPath);

        X2.Initialize(null, new com.zalnovia.DCSHMI.Common.Global());
        com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource.start3();

        JDialog ddx = new JDialog();

        ddx.getContentPane().setLayout(new BorderLayout());
        com.zalnovia.DCSHMI.Runtime.CurveCacheService cacheService = (com.zalnovia.DCSHMI.Runtime.CurveCacheService) com.zalnovia.univers.framework.CCRuntime.getInstnce().getService("CacheDataService");
        HisCurvePanel panel = new HisCurvePanel(0, "", ddx, cacheService);
        ddx.getContentPane().add(panel);

        ddx.setSize(1024, 500);

        com.jidesoft.swing.JideSwingUtilities.centerWindow(ddx);
        ddx.setVisible(true);

    }

}
