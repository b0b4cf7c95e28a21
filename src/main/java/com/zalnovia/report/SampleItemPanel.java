/*
 * A Swing editing panel binds one report cell to a SCADA data point, a query task, a render format
 * and, for some report kinds, a sampling time. Picking a unit and sample type fills the point list
 * from the real-time database tables, and the sample type also chooses the query tasks. The chosen
 * task in turn sets the format list and time options. setItem loads an existing ReportItem into
 * the controls, and buildItem reads them back into a new ReportItem that the new and edit buttons
 * store in the current sheet's ReportConfig. The inner move bar shifts the current item's cell
 * marker within the workbook.
 */
package com.zalnovia.report;

import com.f1j.util.F1Exception;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.spinner.DateSpinner;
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
import com.zalnovia.report.struct.AlarmSettings;
import com.zalnovia.report.struct.PeriodSpec;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Handles the events of the combos, buttons and filter field itself, so much of the loading
 * happens as a side effect of changing a combo selection.
 */
public class SampleItemPanel extends JPanel implements ActionListener {
    /**
     * Source of the report kind (reportItem.number), the workbook, the sheet configs and the
     * design bar; kinds 3 and 4 get no time constraints panel.
     */
    ReportView reportView = null;
    JComboBox unitCombo = new JComboBox();
    JComboBox sampleTypeCombo = new JComboBox();
    ListComboBox pointList = new ListComboBox();
    JTextField pointFilter = new JTextField();
    /**
     * Full sorted point list for the last loaded unit and type; pointList shows only the subset
     * that matches the filter text.
     */
    ArrayList allPoints = new ArrayList();
    JComboBox taskCombo = new JComboBox();
    JComboBox formatCombo = new JComboBox();

    JideButton newButton = new JideButton();
    JideButton editButton = new JideButton();
    JideButton deleteButton = new JideButton();


    /**
     * Both spinners stay null when the report kind is 3 or 4, so every use of them is guarded by
     * the same kind check.
     */
    DateSpinner sampleTimeSpinner = null;
    JSpinner sampleOffsetSpinner = null;
    JComboBox selectTimeCombo = new JComboBox();

    /**
     * The item being edited; null means the panel is in "new item" mode.
     */
    ReportItem currentItem = null;

    CellMoveBar moveBar = null;
    /**
     * Used as a set of known DPU IDs (every value is 0); a point whose DPU ID is missing here
     * belongs to the trailing "other" unit entry.
     */
    HashMap selectedDpus = new HashMap();

    NumericRangePanel rangePanel = new NumericRangePanel();

    /**
     * buildUi must run before initData, because selecting the first unit and type in initData
     * fires events that fill controls buildUi created.
     */
    public SampleItemPanel(ReportView reportView) {
        this.reportView = reportView;
        buildUi();
        initData();
    }

    /**
     * Builds, top to bottom, the point-selection rows, an optional time panel, and a control area
     * holding the range panel, the new/edit/delete bar and the move bar.
     */
    private void buildUi() {
        this.setLayout(new BorderLayout());
        JPanel ctlBarPanel = new JPanel();
        ctlBarPanel.setLayout(new BoxLayout(ctlBarPanel, BoxLayout.X_AXIS));
        newButton.setIcon(ReportManager.reportIconFactory.
                          getIcon("insert.gif"));
        newButton.setButtonStyle(0);
        newButton.setText(RM.gs(
                "新建"));
        newButton.addActionListener(this);
        editButton.setIcon(ReportManager.reportIconFactory.
                           getIcon("edit.gif"));
        editButton.setButtonStyle(0);
        editButton.setText(RM.gs(
                "修改"));
        editButton.addActionListener(this);
        deleteButton.setIcon(ReportManager.reportIconFactory.
                             getIcon("delete.gif"));
        deleteButton.setButtonStyle(0);
        deleteButton.setText(RM.
                             gs("删除"));
        deleteButton.addActionListener(this);
        ctlBarPanel.add(newButton);
        ctlBarPanel.add(editButton);
        ctlBarPanel.add(deleteButton);
        ctlBarPanel.setBorder(new TitledBorder(RM.gs("操作")));

        JPanel topPane = new JPanel(new BorderLayout());

        JPanel pointPanel = new JPanel();
        pointPanel.setLayout(new BoxLayout(pointPanel, BoxLayout.Y_AXIS));

        JPanel rowPanel = new JPanel();
        rowPanel.setLayout(new BorderLayout());
        rowPanel.add(new JLabel(RM.gs("采集单元：")),
                     BorderLayout.WEST);
        rowPanel.add(unitCombo, BorderLayout.CENTER);
        pointPanel.add(rowPanel);

        rowPanel = new JPanel();
        rowPanel.setLayout(new BorderLayout());
        rowPanel.add(new JLabel(
                RM.gs("采集类型：")),
                     BorderLayout.WEST);
        rowPanel.add(sampleTypeCombo, BorderLayout.CENTER);
        pointPanel.add(rowPanel);
        //select point
        rowPanel = new JPanel();
        rowPanel.setLayout(new BorderLayout());
        rowPanel.add(new JLabel(
                RM.gs("采集测点：")),
                     BorderLayout.WEST);
        JideSplitPane filterPanel = new JideSplitPane(JSplitPane.
                HORIZONTAL_SPLIT);
        filterPanel.setShowGripper(true);
        pointFilter.setPreferredSize(new Dimension(60, 10));
        // Enter typed in the filter field is delivered to actionPerformed with the command
        // "Enter", which re-filters the point list.
        KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
        pointFilter.registerKeyboardAction(this,
                                           "Enter",
                                           enterKey,
                                           JComponent.WHEN_FOCUSED);
        filterPanel.add(pointList, "vary");
        filterPanel.add(pointFilter, "fix");
        rowPanel.add(filterPanel, BorderLayout.CENTER);
        pointPanel.add(rowPanel);

        //select type
        rowPanel = new JPanel();
        rowPanel.setLayout(new BorderLayout());
        rowPanel.add(new JLabel(RM.gs("取值类型：")),
                     BorderLayout.WEST);
        rowPanel.add(taskCombo, BorderLayout.CENTER);
        pointPanel.add(rowPanel);
        //select render format
        rowPanel = new JPanel();
        rowPanel.setLayout(new BorderLayout());
        rowPanel.add(new JLabel(
                RM.gs("渲染方式：")),
                     BorderLayout.WEST);
        rowPanel.add(formatCombo, BorderLayout.CENTER);
        pointPanel.add(rowPanel);
        pointPanel.setBorder(new TitledBorder(RM.gs("取值方式")));

        // Kinds 0, 1 and 2 pick the date pattern of the time spinner: 0 shows only hour and
        // minute, 1 adds the day, 2 adds month and day.
        JPanel timePanel = null;
        if (reportView.reportItem.number != 3 &&
            reportView.reportItem.number != 4) {
            //time constraints
            String sampleTimeLabel = "";
            String unitLabel = "";
            if (reportView.reportItem.number == 0) {
                sampleTimeLabel = "HH:mm";
                unitLabel = RM.gs("天");
            }
            else if (reportView.reportItem.number == 1) {
                sampleTimeLabel = RM.isChinese() ? "dd日 HH:mm" :
                        "dd HH:mm";
                unitLabel = RM.gs("月");
            }
            else if (reportView.reportItem.number == 2) {
                sampleTimeLabel = RM.isChinese() ? "MM月dd日 HH:mm" :
                        "MM-dd HH:mm";
                unitLabel = RM.gs("年");
            }

            sampleTimeSpinner = new DateSpinner(sampleTimeLabel);
            sampleTimeSpinner.setValue(new Date(
                    System.currentTimeMillis()));
            // Rejects text that does not parse with the pattern and commits each valid edit at
            // once, so getValue in buildItem sees the typed value.
            sampleTimeSpinner.setAllowsInvalid(false);
            sampleTimeSpinner.setCommitsOnValidEdit(true);
            // Offset starts at 0 and runs from -100 to 100 in steps of 1; buildItem stores it in
            // period.mode.
            SpinnerNumberModel model = new SpinnerNumberModel(0, -100, 100, 1);
            sampleOffsetSpinner = new JSpinner(model);

            timePanel = new JPanel();
            timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.Y_AXIS));

            rowPanel = new JPanel();
            rowPanel.setLayout(new BorderLayout());
            rowPanel.add(new JLabel(
                    RM.gs("采样时间：")),
                         BorderLayout.WEST);
            rowPanel.add(sampleTimeSpinner, BorderLayout.CENTER);
            timePanel.add(rowPanel);

            rowPanel = new JPanel();
            rowPanel.setLayout(new BorderLayout());
            rowPanel.add(new JLabel(RM.gs("选择时间：")),
                         BorderLayout.WEST);
            rowPanel.add(selectTimeCombo, BorderLayout.CENTER);
            timePanel.add(rowPanel);

            rowPanel = new JPanel();
            rowPanel.setLayout(new BorderLayout());
            rowPanel.add(new JLabel(
                    RM.gs("采样类型：前")),
                         BorderLayout.WEST);
            rowPanel.add(sampleOffsetSpinner, BorderLayout.CENTER);
            rowPanel.add(new JLabel(unitLabel),
                         BorderLayout.EAST);
            timePanel.add(rowPanel);
            timePanel.setBorder(new TitledBorder(RM.
                    gs("时间约束")));
        }

        // The move bar's buttons start enabled; setItem turns them on or off with the edit state.
        moveBar = new CellMoveBar();
        moveBar.setBorder(new TitledBorder(RM.gs("移动数据")));

        // The range panel sits above the buttons and the move bar below them.
        JPanel ctlPane = new JPanel(new BorderLayout());
        ctlPane.add(ctlBarPanel, BorderLayout.CENTER);
        ctlPane.add(rangePanel, BorderLayout.NORTH);
        ctlPane.add(moveBar, BorderLayout.SOUTH);

        topPane.add(pointPanel, BorderLayout.NORTH);
        // Same kind check as above, since timePanel is still null for kinds 3 and 4.
        if (reportView.reportItem.number != 3 &&
            reportView.reportItem.number != 4) {
            topPane.add(timePanel, BorderLayout.CENTER);
        }

        topPane.add(ctlPane, BorderLayout.SOUTH);

        this.add(topPane, BorderLayout.NORTH);

        // A tall empty filler in the center keeps the controls packed at the top of the panel.
        JPanel spacePanel = new JPanel();
        spacePanel.add(new JLabel());
        spacePanel.setPreferredSize(new Dimension(200, 1000));
        this.add(spacePanel, BorderLayout.CENTER);
        this.setPreferredSize(new Dimension(150, 100));
    }

    /**
     * Adds one entry per DPU record, keyed by its ID32, and records each ID in selectedDpus; the
     * catch-all "other" entry with value -1 is always added last, which loadCurrentItem relies on
     * when it selects the last index.
     */
    public void loadUnits() {
        JRDBSet rdb = JRDBSet.getInstance();
        // SCADA DPU table
        TableRecord[] records = rdb.getTable(21, 2101).getRecord();
        // With no DPU records the combo holds only the "other" entry.
        if (records != null) {
            for (int i = 0; i < records.length; i++) {
                Record_SCADA_DPU dpu = (Record_SCADA_DPU) records[i];
                unitCombo.addItem(new NamedValue(dpu.get_ID32(),
                                                 dpu.get_dpuName()));
                selectedDpus.put(dpu.get_ID32(), Integer.valueOf(0));
            }
        }
        //points not belonging to any known unit
        unitCombo.addItem(new NamedValue( -1, RM.gs("其他")));
    }

    /**
     * Values 1, 2 and 3 select the analog (2105), digit (2106) and pulse (2107) tables in
     * loadPoints and loadCurrentItem; kind 4 reports get no digit type.
     */
    public void loadSampleTypes() {

        sampleTypeCombo.addItem(new NamedValue(1,
                                               RM.gs(
                "模拟量(A)")));
        if (reportView.reportItem.number != 4) {
            sampleTypeCombo.addItem(new NamedValue(2,
                    RM.gs("数字量(D)")));
        }

        sampleTypeCombo.addItem(new NamedValue(3,
                                               RM.gs(
                "电度量(P)")));
    }

    /**
     * The listeners are attached before the first selection so that selecting index 0 fires
     * actionPerformed and loads points, tasks, formats and time options.
     */
    private void initData() {
        loadUnits();
        loadSampleTypes();

        unitCombo.addActionListener(this);
        sampleTypeCombo.addActionListener(this);
        taskCombo.addActionListener(this);

        // JComboBox fires an action event on setSelectedIndex even when that index is already
        // selected, which is what triggers the initial loads here.
        if (unitCombo.getItemCount() > 0) {
            unitCombo.setSelectedIndex(0);
        }
        if (sampleTypeCombo.getItemCount() > 0) {
            sampleTypeCombo.setSelectedIndex(0);
        }
    }

    /**
     * Restores the controls from currentItem in an order the event chain needs: the type selection
     * reloads points and tasks, the unit selection reloads points, and the task selection rebuilds
     * the format and time lists before subgroup and period.offset index into them.
     */
    private void loadCurrentItem() {
        // Defaults to 1, so a point whose record cannot be found is shown under the "other" unit.
        int deviceType = 1;
        Record_SCADA_Analog ana;
        Record_SCADA_Digit digit;
        Record_SCADA_Pulse pulse;

        // Selecting the type fires actionPerformed, which runs loadPoints and loadTasks for that
        // type.
        for (int i = 0; i < sampleTypeCombo.getItemCount(); i++) {
            if ( ( (NamedValue) sampleTypeCombo.getItemAt(i)).getValue() ==
                currentItem.type) {
                sampleTypeCombo.setSelectedIndex(i);
                break;
            }
        }
        // 2105/2106/2107: SCADA analog, digit and pulse tables
        if (currentItem.type == 1) {
            ana = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105)
                    .findByKey(currentItem.pointId);
            if (ana != null) {
                if (selectedDpus.containsKey(Integer.valueOf(ana.get_lDPUID()))) {
                    deviceType = 0; //known unit
                }
                else {
                    deviceType = 1; //others
                }
            }
        }
        else if (currentItem.type == 2) {
            digit = (Record_SCADA_Digit) JRDBSet.getInstance().getTable(21, 2106)
                    .findByKey(currentItem.pointId);
            if (digit != null) {
                if (selectedDpus.containsKey(Integer.valueOf(digit.get_lDPUID()))) {
                    deviceType = 0; //known unit
                }
                else {
                    deviceType = 1; //others
                }
            }
        }
        else if (currentItem.type == 3) {
            pulse = (Record_SCADA_Pulse) JRDBSet.getInstance().getTable(21, 2107)
                    .findByKey(currentItem.pointId);
            if (pulse != null) {
                if (selectedDpus.containsKey(Integer.valueOf(pulse.get_lDPUID()))) {
                    deviceType = 0; //known unit
                }
                else {
                    deviceType = 1; //others
                }
            }
        }

        // A point under a known DPU selects the matching unit by dpuId; otherwise the last entry,
        // "other" (-1), is chosen.
        if (deviceType == 0) {
            for (int i = 0; i < unitCombo.getItemCount(); i++) {
                if ( ( (NamedValue) unitCombo.getItemAt(i)).getValue() ==
                    currentItem.dpuId) {
                    unitCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        else {
            unitCombo.setSelectedIndex(unitCombo.getItemCount() - 1);
        }

        // The index into allPoints also fits pointList, because loadPoints cleared the filter
        // text, so the visible list holds every point in the same order.
        for (int k = 0; k < allPoints.size(); k++) {
            if ( ( (NamedValue) allPoints.get(k)).getValue() ==
                currentItem.pointId) {
                pointList.setSelectedIndex(k);
                break;
            }
        }

        QueryTask qt = null;
        // Selecting the task fires loadFormats and loadTimeOptions, which reset the format and
        // time combos to their defaults before the stored values are applied below.
        for (int i = 0; i < taskCombo.getItemCount(); i++) {
            if ( ( (QueryTask) taskCombo.getItemAt(i)).getTaskid() ==
                currentItem.group) {
                taskCombo.setSelectedIndex(i);
                break;
            }
        }

        // The range settings are applied first, then the panel is enabled only for field type 0;
        // with no task selected it stays disabled.
        rangePanel.setSettings(currentItem.remark);
        qt = (QueryTask) taskCombo.getSelectedItem();
        if (qt != null) {
            if (qt.getFieldtype() == 0) {
                rangePanel.setEnabled(true);
            }
            else {
                rangePanel.setEnabled(false);
            }
        }
        else {
            rangePanel.setEnabled(false);
        }

        // subgroup indexes the list loadFormats just built, and an index beyond it is skipped.
        // period.offset beyond the time labels makes JComboBox throw IllegalArgumentException.
        if (currentItem.subgroup >= -1 && currentItem.subgroup < formatCombo.getItemCount())
            formatCombo.setSelectedIndex(currentItem.subgroup);

        // Only kinds other than 3 and 4 have the spinners, so the period fields are ignored for
        // those kinds.
        if (reportView.reportItem.number != 3 &&
            reportView.reportItem.number != 4) {
            sampleTimeSpinner.setValue(currentItem.period.date);
            ( (SpinnerNumberModel) sampleOffsetSpinner.getModel()).setValue(new
                    Integer(currentItem.period.mode));
            sampleOffsetSpinner.revalidate();
            selectTimeCombo.setSelectedIndex(currentItem.period.offset);
        }
    }

    /**
     * Returns the selected sample type value (1 to 3), or -1 when nothing is selected.
     */
    public int getSampleType2() {
        if (sampleTypeCombo.getSelectedItem() != null) {
            return ( (NamedValue) sampleTypeCombo.getSelectedItem()).getValue();
        }
        else {
            return -1;
        }
    }

    /**
     * Returns the selected DPU ID, -1 for the "other" entry, and also -1 when nothing is selected.
     */
    public int getUnitId() {
        if (unitCombo.getSelectedItem() != null) {
            return ( (NamedValue) unitCombo.getSelectedItem()).getValue();
        }
        else {
            return -1;
        }
    }

    /**
     * Start at -2 so the first loadPoints call with a unit or type of -1 or 1 to 3 does not match
     * and rebuilds the list.
     */
    int lastUnitId = -2;
    int lastSampleType = -2;

    /**
     * Collects the points of one type for one unit, labels each as "name[ID]", sorts them by
     * NamedValue's natural ordering, and either rebuilds allPoints and pointList or, if unit and
     * type match the last call, re-shows allPoints.
     */
    private void loadPoints(int unitid, int type) {
        JRDBSet rdb = JRDBSet.getInstance();
        // The filter is cleared first so the reuse path below shows the whole list; a type other
        // than 1 to 3 yields an empty list.
        pointFilter.setText("");
        String name = "";
        ArrayList points = new ArrayList();

        if (type == 1) {
            Record_SCADA_Analog ana = null;
            TableRecord[] records = rdb.getTable(21, 2105).getRecord();
            // Unit -1 gathers every point whose DPU is not in selectedDpus, scanning the whole
            // table.
            if (unitid == -1) {
                //points of units not in the unit list
                for (int i = 0; i < records.length; i++) {
                    ana = (Record_SCADA_Analog) records[i];
                    if (selectedDpus.containsKey(Integer.valueOf(ana.get_lDPUID()))) {
                        //ignore
                    }
                    else {
                        name = ana.get_strName() + "[" + ana.get_strID() + "]";
                        points.add(new NamedValue(ana.get_ID32(), name));
                    }
                }
            }
            else {
                // Outside simulation, meet turns true at the first matching record and the scan
                // stops at the first non-matching record after it, so only one contiguous run of
                // the unit's records is read; in simulation the whole table is scanned.
                boolean meet = false;
                for (int i = 0; i < records.length; i++) {
                    ana = (Record_SCADA_Analog) records[i];
                    if (ana.get_lDPUID() == unitid) {
                        if (Global.isSim) {
                            //ignore
                        }
                        else {
                            meet = true;
                        }
                        name = ana.get_strName() + "[" + ana.get_strID() + "]";
                        points.add(new NamedValue(ana.get_ID32(), name));
                    }
                    else {
                        if (meet == true) {
                            //finished
                            break;
                        }
                    }
                }
            }
        }
        else if (type == 2) {
            // Same logic as the analog branch, over the digit table.
            Record_SCADA_Digit dig = null;
            TableRecord[] records = rdb.getTable(21, 2106).getRecord();
            if (unitid == -1) {
                //points of units not in the unit list
                for (int i = 0; i < records.length; i++) {
                    dig = (Record_SCADA_Digit) records[i];
                    if (selectedDpus.containsKey(Integer.valueOf(dig.get_lDPUID()))) {
                        //ignore
                    }
                    else {
                        name = dig.get_strName() + "[" + dig.get_strID() + "]";
                        points.add(new NamedValue(dig.get_ID32(), name));
                    }
                }
            }
            else {
                boolean meet = false;
                for (int i = 0; i < records.length; i++) {
                    dig = (Record_SCADA_Digit) records[i];
                    if (dig.get_lDPUID() == unitid) {
                        if (Global.isSim) {
                            //ignore
                        }
                        else {
                            meet = true;
                        }
                        name = dig.get_strName() + "[" + dig.get_strID() + "]";
                        points.add(new NamedValue(dig.get_ID32(), name));
                    }
                    else {
                        if (meet == true) {
                            //finished
                            break;
                        }
                    }
                }
            }
        }
        else if (type == 3) {
            // Same logic as the analog branch, over the pulse table.
            Record_SCADA_Pulse pul = null;
            TableRecord[] records = rdb.getTable(21, 2107).getRecord();
            if (unitid == -1) {
                //points of units not in the unit list
                for (int i = 0; i < records.length; i++) {
                    pul = (Record_SCADA_Pulse) records[i];
                    if (selectedDpus.containsKey(Integer.valueOf(pul.get_lDPUID()))) {
                        //ignore
                    }
                    else {
                        name = pul.get_strName() + "[" + pul.get_strID() + "]";
                        points.add(new NamedValue(pul.get_ID32(), name));
                    }
                }
            }
            else {
                boolean meet = false;
                for (int i = 0; i < records.length; i++) {
                    pul = (Record_SCADA_Pulse) records[i];
                    if (pul.get_lDPUID() == unitid) {
                        if (Global.isSim) {
                            //ignore
                        }
                        else {
                            meet = true;
                        }
                        name = pul.get_strName() + "[" + pul.get_strID() + "]";
                        points.add(new NamedValue(pul.get_ID32(), name));
                    }
                    else {
                        if (meet == true) {
                            //finished
                            break;
                        }
                    }
                }
            }
        }

        Object[] values = points.toArray();
        // Sorting the array before adding keeps pointList and allPoints in one shared order, which
        // loadCurrentItem's index lookup depends on.
        Arrays.sort(values);

        int currentUnitId = unitid;
        int currentSampleType = type;

        // The table is searched on every call, but allPoints is rebuilt only when the unit or type
        // changed. Otherwise the visible list is restored from allPoints, since the filter text
        // was cleared above.
        if (lastUnitId == currentUnitId && lastSampleType == currentSampleType) {
            filterPoints();
        }
        else {
            pointList.removeAllItems();
            allPoints.clear();
            for (int i = 0; i < values.length; i++) {
                pointList.addItem(values[i]);
                allPoints.add(values[i]);
            }
        }

        // Remembered so a repeat call for the same unit and type (for example the type event after
        // the unit event in initData) skips the rebuild.
        lastUnitId = currentUnitId;
        lastSampleType = currentSampleType;
    }

    /**
     * Lists every query task from samplers whose statistic type equals the sample type, inside
     * sub-catalogs with sample type 0, inside catalogs of this report's kind.
     */
    private void loadTasks(int sampletype) {
        // Clearing and then adding fires taskCombo's action events: the clear leaves no selection,
        // so the handler's null check skips it, and adding the first task selects it, loading its
        // formats and time options.
        taskCombo.removeAllItems();

        QueryCatalog[] catalogs = ReportManager.getInstance().parser.queryParser.
                                  getQueryCatalog();
        for (int i = 0; i < catalogs.length; i++) {
            if (catalogs[i].getCatalogType() == reportView.reportItem.number) {
                SubCatalog[] subcatalogs = catalogs[i].getSubCatalog();
                for (int j = 0; j < subcatalogs.length; j++) {
                    if (subcatalogs[j].getSampleType() == 0) {
                        Sampler[] samplers = subcatalogs[j].getSampler();
                        for (int k = 0; k < samplers.length; k++) {
                            if (samplers[k].getStatisticType() == sampletype) {
                                QueryTask[] tasks = samplers[k].getQueryTask();
                                for (int l = 0; l < tasks.length; l++) {
                                    taskCombo.addItem(tasks[l]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the format list for the task's field type and picks a default: type 0 selects index 2,
     * type 1 index 0, type 4 index 2, types 2 and 3 keep the first entry the combo selects on add.
     */
    private void loadFormats(QueryTask task) {
        if (task == null) {
            return;
        }
        formatCombo.removeAllItems();
        String[] formats = null;

        //load for type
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
            default:
                break;
        }
        for (int i = 0; i < formats.length; i++) {
            formatCombo.addItem(formats[i]);
        }
        //load default value
        switch (task.getFieldtype()) {
            case 0:
                formatCombo.setSelectedIndex(2);
                break;
            case 1:
                formatCombo.setSelectedIndex(0);
                break;
            case 4:
                formatCombo.setSelectedIndex(2);
                break;
            default:
                break;
        }

        // The range panel is enabled only for field type 0, the float formats, matching the check
        // in loadCurrentItem.
        if (task.getFieldtype() == 0) {
            rangePanel.setEnabled(true);
        }
        else {
            rangePanel.setEnabled(false);
        }
    }

    /**
     * Called only for kinds other than 3 and 4, since it touches sampleTimeSpinner, which is null
     * for those kinds.
     */
    private void loadTimeOptions(QueryTask task) {
        if (task == null) {
            return;
        }
        selectTimeCombo.removeAllItems();
        String[] formats = null;

        //load for type
        switch (task.getSampletype()) {
            case 0:
                formats = PeriodSpec.NONE_LABELS;
                selectTimeCombo.setEnabled(false);
                sampleTimeSpinner.setEnabled(false);
                break;
            case 1:
                formats = PeriodSpec.DAY_LABELS;
                selectTimeCombo.setEnabled(true);
                sampleTimeSpinner.setEnabled(false);
                break;
            case 2:
                formats = PeriodSpec.MONTH_LABELS;
                selectTimeCombo.setEnabled(true);
                sampleTimeSpinner.setEnabled(false);
                break;
            case 3:
                formats = PeriodSpec.NONE_LABELS;
                selectTimeCombo.setEnabled(false);
                sampleTimeSpinner.setEnabled(true);
                break;
            default:
                break;
        }
        for (int i = 0; i < formats.length; i++) {
            selectTimeCombo.addItem(formats[i]);
        }
    }

    /////////////////////////////////////
    public void setItem(ReportItem item, boolean enabled) {
        // With enabled true, a non-null item turns on edit, delete and move and loads the item
        // into the controls, while null leaves only "new" enabled; with enabled false every action
        // is off and currentItem is left unchanged.
        if (enabled == true) {
            this.currentItem = item;
            if (currentItem != null) {
                loadCurrentItem();
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
                newButton.setEnabled(false);
                moveBar.setButtonsEnabled(true);
            }
            else {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
                newButton.setEnabled(true);
                moveBar.setButtonsEnabled(false);
            }
        }
        else {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            newButton.setEnabled(false);
            moveBar.setButtonsEnabled(false);
        }
    }

    /**
     * Reads the controls into a new ReportItem, anchored at the workbook's current selection
     * start; returns null when the alarm limits are rejected, and callers then abort.
     */
    public ReportItem buildItem() {
        ReportItem item = new ReportItem();

        // A clone is stored so later edits in the range panel do not change the built item.
        item.remark = (AlarmSettings) rangePanel.getSettings().clone();
        // An enabled, inverted range needs highLimit not above lowLimit: high 10, low 5 is
        // rejected and focuses the upper field, while high 5, low 10 is accepted.
        if (item.remark.enabled == true && item.remark.inverted == true) {
            if (item.remark.highLimit > item.remark.lowLimit) {
                rangePanel.focusUpperField(); //focus upper
                JOptionPane.showMessageDialog(reportView.frameWindow,
                                              RM.gs(
                        "上下限值非法"),
                                              JRDBSet.getSystemName(),
                                              JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        // Fields whose control has no selection keep the defaults of a new ReportItem.
        NamedValue dputmp = (NamedValue) unitCombo.getSelectedItem();
        if (dputmp != null) {
            item.dpuId = dputmp.getValue();
        }

        NamedValue pointtmp = (NamedValue) pointList.getSelectedItem();
        if (pointtmp != null) {
            item.pointId = pointtmp.getValue();
        }

        // category records the report kind, the same number that drives the time panel and task
        // catalog filters.
        item.category = reportView.reportItem.number;

        NamedValue stype = (NamedValue) sampleTypeCombo.getSelectedItem();
        if (stype != null) {
            item.type = stype.getValue();
        }

        QueryTask task = (QueryTask) taskCombo.getSelectedItem();
        if (task != null) {
            item.group = task.getTaskid();
        }
        // This is -1 when no format is selected, a value loadCurrentItem accepts when restoring.
        item.subgroup = formatCombo.getSelectedIndex();

        // Period fields are filled only where the time panel exists; for kinds 3 and 4 they keep
        // their defaults.
        if (reportView.reportItem.number != 3 &&
            reportView.reportItem.number != 4) {
            //time info
            item.period.date = (Date) sampleTimeSpinner.getValue();
            item.period.mode = (Integer) sampleOffsetSpinner.getValue();
            item.period.offset = selectTimeCombo.getSelectedIndex();
        }
        // seq is the selection's start column and level its start row; a workbook exception leaves
        // both at their defaults.
        try {
            item.seq = reportView.book.getSelStartCol();
            item.level = reportView.book.getSelStartRow();
        }
        catch (F1Exception ex1) {
        }

        return item;
    }

    /**
     * Rebuilds pointList from allPoints, keeping points whose label contains the filter text as a
     * case-sensitive substring; since labels include "[ID]", "12" matches "Pump[AI12]".
     */
    public void filterPoints() {
        NamedValue pt = null;
        pointList.removeAllItems();
        String filter = pointFilter.getText();
        // An empty filter shows every point in allPoints' order.
        if (filter == null || filter.length() <= 0) {
            for (int i = 0; i < allPoints.size(); i++) {
                pt = (NamedValue) allPoints.get(i);
                pointList.addItem(pt);
            }
        }
        else {
            for (int i = 0; i < allPoints.size(); i++) {
                pt = (NamedValue) allPoints.get(i);
                if (pt.getName().indexOf(filter) >= 0) {
                    pointList.addItem(pt);
                }
            }
        }
    }

    /**
     * Dispatches by event source; Enter from the filter field only re-filters, because its source
     * matches none of the branches below.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (e.getActionCommand().equals("Enter")) {
            filterPoints();
        }
        // A unit change reloads points only; the task list depends on the sample type alone.
        if (source == unitCombo) {
            int stype = getSampleType2();
            int dpuid = getUnitId();
            loadPoints(dpuid, stype);
        }
        else if (source == sampleTypeCombo) {
            int stype = getSampleType2();
            int dpuid = getUnitId();
            loadPoints(dpuid, stype);
            loadTasks(stype);
        }
        else if (source == taskCombo) {
            QueryTask task = (QueryTask) taskCombo.getSelectedItem();
            if (task != null) {
                loadFormats(task);
                if (reportView.reportItem.number != 3 &&
                    reportView.reportItem.number != 4) {
                    //load for type & time
                    loadTimeOptions(task);
                }
            }
        }
        else if (source == newButton) {
            // A null item means the limit check failed, and a pointId of 0 means no point was
            // taken, so neither is added.
            ReportItem item = buildItem();
            if (item == null) {
                return;
            }
            //add
            if (item.pointId == 0) {
                return;
            }

            ReportConfig configfile = (ReportConfig)
                                      reportView.property.sheets.get(reportView.
                    current_sheet);

            // The new item goes into the current sheet's config, and "*" is written into its cell
            // as a marker in the workbook.
            configfile.items.add(item);
            try {
                reportView.book.setEntry(item.level, item.seq, "*");
            }
            catch (F1Exception ex) {
            }
            // Flags the design as modified and refreshes the design panel so the new item shows
            // there.
            reportView.designBar.setModified(true);

            reportView.revalidateDesignPanel();
        }
        else if (source == editButton) {
            // The edited values are rebuilt from the controls and replace the sheet's entry found
            // by the new item's level and seq; currentItem then points at the new object.
            currentItem = buildItem();
            if (currentItem == null) {
                return;
            }
            ( (ReportConfig) reportView.property.sheets.get(reportView.
                    current_sheet)).replaceItem(0, currentItem.level,
                    currentItem.seq, currentItem);
            reportView.designBar.setModified(true);

        }
        else if (source == deleteButton) {
            ( (ReportConfig) reportView.property.sheets.get(reportView.
                    current_sheet)).items.remove(currentItem);
            // The item is removed from the current sheet's config and its "*" marker cleared;
            // setItem only enables delete when an item is set.
            try {
                reportView.book.setEntry(currentItem.level, currentItem.seq,
                                        "");
            }
            catch (F1Exception ex) {
            }
            // Clearing currentItem returns the panel to the no-item state for later events.
            currentItem = null;
            reportView.designBar.setModified(true);

            reportView.revalidateDesignPanel();
        }
    } //end actionListener

    /**
     * Detaches this panel from the combos and buttons so it stops reacting to events.
     */
    public void removeListeners() {
        sampleTypeCombo.removeActionListener(this);
        unitCombo.removeActionListener(this);
        taskCombo.removeActionListener(this);

        newButton.removeActionListener(this);
        editButton.removeActionListener(this);
        deleteButton.removeActionListener(this);
    }

    /**
     * Moves the current item's "*" marker one cell at a time, changing currentItem.level (row) or
     * seq (column) in place and moving the workbook selection to follow.
     */
    class CellMoveBar extends NavigationPanel {
        public CellMoveBar() {
        }

        @Override
        public void onUp() {
            // The top row is 0, so an item there cannot move up.
            if (currentItem.level == 0) {
                return;
            }
            int toLevel = currentItem.level - 1;
            int fromLevel = currentItem.level;
            // The move is refused unless the target cell is blank (isBlank returns 0), so markers
            // never overlap.
            if (reportView.isBlank(toLevel, currentItem.seq) != 0) {
                return;
            }
            // The level is updated before the workbook writes; the old cell is cleared and the new
            // one marked.
            currentItem.level = toLevel;
            try {
                reportView.book.setEntry(fromLevel, currentItem.seq, ""); //clear
                reportView.book.setEntry(toLevel, currentItem.seq, "*");
                reportView.book.setSelStartRow(toLevel);
                reportView.book.setSelEndRow(toLevel);
                reportView.book.showActiveCell();
            }
            catch (F1Exception ex) {
            }
        }

        @Override
        public void onDown() {
            // Stops at the workbook's last row as reported by getMaxRow.
            if (currentItem.level == reportView.book.getMaxRow()) {
                return;
            }
            int toLevel = currentItem.level + 1;
            int fromLevel = currentItem.level;
            if (reportView.isBlank(toLevel, currentItem.seq) != 0) {
                return;
            }
            currentItem.level = toLevel;
            try {
                reportView.book.setEntry(fromLevel, currentItem.seq, ""); //clear
                reportView.book.setEntry(toLevel, currentItem.seq, "*");
                reportView.book.setSelStartRow(toLevel);
                reportView.book.setSelEndRow(toLevel);
                reportView.book.showActiveCell();
            }
            catch (F1Exception ex) {
            }
        }

        @Override
        public void onLeft() {
            // Column 0 is the left edge; the checks and steps mirror onUp across columns.
            if (currentItem.seq == 0) {
                return;
            }
            int toCol = currentItem.seq - 1;
            int fromCol = currentItem.seq;
            if (reportView.isBlank(currentItem.level, toCol) != 0) {
                return;
            }
            currentItem.seq = toCol;
            try {
                reportView.book.setEntry(currentItem.level, fromCol, ""); //clear
                reportView.book.setEntry(currentItem.level, toCol, "*");
                reportView.book.setSelStartCol(toCol);
                reportView.book.setSelEndCol(toCol);
                reportView.book.showActiveCell();
            }
            catch (F1Exception ex) {
            }
        }

        @Override
        public void onRight() {
            // Stops at the workbook's last column as reported by getMaxCol; the rest mirrors
            // onDown across columns.
            if (currentItem.seq == reportView.book.getMaxCol()) {
                return;
            }
            int toCol = currentItem.seq + 1;
            int fromCol = currentItem.seq;
            if (reportView.isBlank(currentItem.level, toCol) != 0) {
                return;
            }
            currentItem.seq = toCol;
            try {
                reportView.book.setEntry(currentItem.level, fromCol, ""); //clear
                reportView.book.setEntry(currentItem.level, toCol, "*");
                reportView.book.setSelStartCol(toCol);
                reportView.book.setSelEndCol(toCol);
                reportView.book.showActiveCell();
            }
            catch (F1Exception ex) {
            }
        }
    }
}
