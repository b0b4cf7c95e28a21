/*
 * Lists live alarms in an AlarmTableView that reads the inherited eventFilter, laid out by an
 * AlarmLayout. The layout's fieldSet is also kept as the inherited displayModel. Every
 * constructor, Load, configMe and setSchema reassigns displayModel from the schema, so filtering
 * and layout stay in step. initialize builds the table; in runtime mode it also registers and adds
 * a toolbar with a button that shows the filter and a record count. refreshUI updates the count
 * and the table. buildFilterText turns the AlarmState filter into readable text by looking up
 * names in real-time database tables.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.fields.AlarmSchemeDialog;
import com.zalnovia.alarm.settings.AlarmConfigPanel;
import com.zalnovia.alarm.settings.AlarmState;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.tabEventPanel.ToolbarToggleable;
import com.zalnovia.alarm.view.toolbar.PauseToolbarPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EventPanel extends AlarmPanel implements ActionListener,
        ComponentPanelInterface, ToolbarToggleable{
    AlarmTableView alarmTable = null;
    /**
     * Column and filter scheme; whenever it is replaced, its fieldSet must also be assigned to
     * displayModel.
     */
    AlarmLayout schema = null;
    boolean isRuntime = false;
    JFrame parent = null;
    public PauseToolbarPanel tool = null;
    private boolean toolbarHidden = false;
    private JPanel toolbarPanel;

    public AlarmTableView getAlarmTable() {
        return alarmTable;
    }

    public void setAlarmTable(AlarmTableView alarmTable) {
        this.alarmTable = alarmTable;
    }

    public AlarmLayout getSchema() {
        return schema;
    }

    public void setSchema(AlarmLayout schema) {
        this.schema = schema;
        // Keeps the filter model aligned with the new scheme; a null schema throws
        // NullPointerException.
        this.displayModel = schema.fieldSet;
    }

    public JFrame getPare() {
        return parent;
    }

    private JButton filterButton; // 显示当前过滤条件的按钮
    private JLabel countLabel; // 显示当前报警记录数


    public EventPanel() {
        schema = new AlarmLayout();
        this.displayModel = schema.fieldSet;

    }

    /**
     * @param in_parent 父窗口
     */
    public EventPanel(JFrame in_parent) {
        schema = new AlarmLayout();
        this.displayModel = schema.fieldSet;
        parent = in_parent;
    }

    /**
     * @param in_parent 父窗口
     * @param in_schema 报警浏览样式
     */
    public EventPanel(JFrame in_parent, AlarmLayout in_schema) {
        schema = in_schema;
        parent = in_parent;
        this.displayModel = schema.fieldSet;
    }

    @Override
    public void Save(XArchive odSaver) {
        schema.Save(odSaver);
    }

    @Override
    public void Load(XArchive odSaver) {
        schema.Load(odSaver);
        this.displayModel = schema.fieldSet;
    }

    public JPanel getPanel() {
        return this;
    }

    // 初始化报警实时浏览列表
    @Override
    public void initialize(boolean editMode, JFrame in_parent, Object in_arg0) {

        // isRuntime must be set before buildUI, which reads it to decide whether the toolbar and
        // count label are built.
        isRuntime = editMode; // 是否运行模式
        parent = in_parent; // 用户父对话框
        buildUI();
        if (editMode) {
            register();
        }

    }

    @Override
    public void destroy() {
        // Only runtime panels registered in initialize, so only they run the superclass teardown.
        if (isRuntime) {
            super.destroy();
        }
    }

    @Override
    public boolean configMe(JFrame parent) {
        // On confirm, the new scheme and its fieldSet replace the old ones and the table reloads
        // with them; on cancel nothing changes. Returns true either way.
        AlarmSchemeDialog ad = new AlarmSchemeDialog(parent, schema);
        if (ad.confirmed) {
            schema = ad.getScheme();
            this.displayModel = schema.fieldSet;
            alarmTable.reload(schema, this);
        }
        return true;
    }

    @Override
    public void copy(Object aThat) {
        // Copies the scheme settings into this panel's existing schema object, but then takes that
        // panel's displayModel instance instead of this schema's own fieldSet.
        EventPanel that = (EventPanel) aThat;
        this.schema.copyFrom(that.schema);
        this.displayModel = that.displayModel;
    }

    @Override
    public ImageIcon getIcon() {
        return Alarm.alarmIconFactory.getIcon("alarm.gif");
    }

    @Override
    public String getName() {
        return RM.gs("实时报警浏览");
    }

    @Override
    public String getDescription() {
        return RM.gs("实时报警浏览组件显示实时报警");
    }

    public void locateEvent(int serial) {
        // A linear scan of the model rows that stops at the first null row or the first match. A
        // match selects the row across every column and scrolls it into view; no match leaves the
        // selection unchanged.
        for (int i = 0; i < alarmTable.model.getRowCount(); i++) {
            AlarmEvent e = alarmTable.model.getAlarm(i);
            if (e == null)
                break;
            if (e.serial == serial) {
                alarmTable.table.setRowSelectionInterval(i, i);
                alarmTable.table.setColumnSelectionInterval(0, alarmTable.table
                        .getColumnCount() - 1);
                alarmTable.table.scrollRectToVisible(alarmTable.table
                        .getCellRect(i, 0, true));
                break;
            }
        }
    }


    // 渲染界面
    private void buildUI() {
        // 设置报警表格视图
        this.setLayout(new BorderLayout());
        // The table is built from the current schema and eventFilter, so a constructor or Load
        // must have set the schema before initialize.
        alarmTable = new AlarmTableView();
        alarmTable.setup(parent, schema, this.eventFilter);
        this.add(alarmTable,BorderLayout.CENTER);
        if (isRuntime) {
            // The toolbar, filter button and count label exist only in runtime mode; refreshUI,
            // hideToolbar and showToolbar use them and so need a runtime panel.
            tool = new PauseToolbarPanel(this);
            filterButton = new JButton(
                    RM.gs("查看过滤条件"));
            filterButton.setFont(schema.bodyFont);
            filterButton.addActionListener(this);
            tool.add(filterButton);
            JLabel cl = new JLabel(RM.gs("记录数："));
            cl.setFont(schema.bodyFont);
            countLabel = new JLabel("0");
            countLabel.setFont(schema.bodyFont);
            tool.add(cl);
            tool.add(countLabel);
            toolbarPanel = new JPanel();
            toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));//流式布局
            // A fixed preferred size of 1000 by 40 for the toolbar, inside a wrapper panel with
            // left-aligned FlowLayout.
            tool.setPreferredSize(new Dimension(1000, 40));
            toolbarPanel.add(tool);
            this.add(toolbarPanel,BorderLayout.NORTH);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == null)
            return;
        else if (e.getSource() == filterButton) {
            // Describes displayModel, the current filter state, in a modal information box over
            // the parent frame.
            String s = this.buildFilterText(this.displayModel);
            JOptionPane.showMessageDialog(parent, s, RM
                    .gs("过滤条件"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void refreshUI() {
        countLabel.setText("" + this.eventFilter.size());
        // The selected rows are read before fireTableDataChanged, because that call clears the
        // table's selection.
        int[] rows = alarmTable.table.getSelectedRows();
        alarmTable.model.fireTableDataChanged();
        // 清除选择
        if (this.active == false) {
            // When the panel is not active, no selection is kept across refreshes.
            alarmTable.table.clearSelection();
        }
        // 刷新列表
        alarmTable.table.repaint();
        alarmTable.table.revalidate();
        // 重置选择
        if (this.isActive() && rows.length > 0) {
            // Restores one contiguous block from the first to the last previously selected index.
            // A scattered selection becomes one block, and the indices now point at whatever rows
            // hold those positions after the refresh.
            alarmTable.table.setRowSelectionInterval(rows[0],
                    rows[rows.length - 1]);
        }
    }

    // ================================过滤器对话框
    // ========================================

    // 根据报警状态模型生成过滤状态描述
    private String buildFilterText(AlarmState as) {
        // 报警单元、等级、区域、类型、时间、关键字
        String fs = "";
        // Each enabled flag (confirmed, linked, muted, active, suppressed, repeating) adds its
        // heading and indented lines in this fixed order; if none is set, the text falls back to
        // "过滤条件: 无".
        if (as.confirmed) {
            fs += RM.gs("报警单元") + "：\n";
            ArrayList set = new ArrayList();
            // An empty id set means all units. Otherwise each id is looked up as a DPU record, the
            // system name falls back to the DPU name when it is empty, and the list keeps each
            // name only once; e.g. two units in the same system give one line.
            if (as.relatedIds.size() == 0) {
                fs += "\t   " + RM.gs("全部单元") + "\n";
            } else {
                Object[] objs = as.relatedIds.toArray();
                DBTable dpu = JRDBSet.getInstance().getTable(21, 2101);
                for (int i = 0; i < objs.length; i++) {
                    Record_SCADA_DPU e = (Record_SCADA_DPU) dpu
                            .findByKey(((Integer) objs[i]).intValue());
                    String sysName = e.get_strSysName();
                    if (sysName == null || sysName.length() == 0)
                        sysName = e.get_dpuName();
                    if (!set.contains(sysName)) {
                        set.add(sysName);
                        fs += "\t   " + sysName + "\n";
                    }
                }
            }
        }

        if (as.linked) {
            fs += RM.gs("报警等级")
                    + "："
                    + "\n";
            Set set = as.linkedIds;
            if (set.size() == 0)
                fs += "\t   " + RM.gs("全部等级") + "\n";
            else {
                Object[] objs = set.toArray();
                String otherLevel = "";
                DBTable dpu = JRDBSet.getInstance().getTable(21, 2112);
                for (int i = 0; i < objs.length; i++) {
                    int id = ((Integer) objs[i]).intValue();
                    // Id 1000000 is shown as 其他等级 and is always printed after the named levels,
                    // whatever its position in the set.
                    if (id == 1000000) {
                        otherLevel = RM.gs("其他等级");
                    } else {
                        Record_SCADA_AlarmClass e = (Record_SCADA_AlarmClass) dpu
                                .findByKey(id);
                        String iconName = e.get_strName();
                        fs += "\t   " + iconName + "\n";
                    }
                }
                if (otherLevel.length() != 0) {
                    fs += "\t   " + otherLevel + "\n";
                }
            }
        }

        if (as.muted) {
            fs += RM.gs("责任区")
                    + "："
                    + "\n";
            int sid = as.sourceIndex;
            // A sourceIndex of -1 means all areas. Otherwise it is a bitmask: each area record
            // with key k is listed when bit 1<<k is set, and bit 0 also adds 其他. E.g. sid 6 lists
            // the areas with keys 1 and 2.
            if (sid == -1) {
                fs += "\t   " + RM.gs("全部责任区") + "\n";
            } else {
                TableRecord[] records = JRDBSet.getInstance().getTable(1, 107)
                        .getRecord();
                String sys = "";
                for (int i = 0; i < records.length; i++) {
                    Record_SYSTEM_AOR aor = (Record_SYSTEM_AOR) records[i];
                    if ((sid & (1 << aor.key())) != 0) {
                        sys = aor.get_strID();
                        fs += "\t" + sys + "\n";
                    }
                }

                if ((sid & 1) != 0) {
                    sys = RM.gs("其他");
                    fs += "\t   " + sys + "\n";
                }
            }
        }

        if (as.active) {
            fs += RM.gs("报警类型")
                    + "："
                    + "\n";
            int code = as.category;
            // A category of -1 means all types; otherwise each set bit adds its labelled type, in
            // this order.
            if (code == -1) {
                fs += "\t   " + RM.gs("全部类型") + "\n";
            } else {
                if ((code & 0x200000) != 0) {
                    fs += "\t   " + RM.gs("工艺报警") + "\n";
                }
                if ((code & 0x100000) != 0) {
                    fs += "\t   " + RM.gs("系统报警") + "\n";
                }
                if ((code & 0x000010) != 0) {
                    fs += "\t   " + RM.gs("SOE报警") + "\n";
                }
                if ((code & 0x400000) != 0) {
                    fs += "\t   " + RM.gs("检修报警") + "\n";
                }
                if ((code & 0x800000) != 0) {
                    fs += "\t   " + RM.gs("禁止报警") + "\n";
                }
            }
        }

        if (as.suppressed) {
            fs += RM.gs("报警时间")
                    + "："
                    + "\n";
            // The config panel is built only to reuse its duration options and parser. The first
            // option whose parsed length equals timeMillis is printed, and nothing is printed when
            // none matches.
            AlarmConfigPanel pane = new AlarmConfigPanel(null, as);
            for (Object obj : pane.durationOptions) {
                String str = (String) obj;
                if (pane.parseDuration(str) == as.timeMillis) {
                    fs += "\t   " + str + "\n";
                    break;
                }
            }
        }

        if (as.repeating) {
            fs += RM.gs("关键字")
                    + "："
                    + "\n";
            // The keyword line gets no trailing newline because it is the last section.
            fs += "\t   " + as.text;
        }
        if (fs.isEmpty()) {
            fs = RM.gs("过滤条件") + ": "
                    + RM.gs("无");
        }
        return fs;
    }

    /**
     * A modal dialog that shows buildFilterText's output for the given state inside a scroll pane;
     * because it is modal, the constructor blocks in setVisible until the dialog closes.
     */
    class FilterDialog extends JDialog {
        private String text; // 描述
        private JLabel label; // 描述显示
        private JScrollPane scroller;

        public FilterDialog(JFrame parent, AlarmState as) {
            super(parent, RM.gs("过滤条件"), true);
            text = buildFilterText(as);
            label = new JLabel();
            label.setText(text);
            scroller = new JScrollPane(label);
            this.getContentPane().add(scroller);
            this.pack();
            this.setVisible(true);
            this.setSize(400, 600);
        }
    }

    public void hideToolbar() {
        // Swaps the same toolbarPanel instance out of the NORTH slot. revalidate and repaint make
        // the layout take up the freed space, and the flag records the state for isToolbarHidden.
        this.remove(toolbarPanel);
        this.revalidate();
        this.repaint();
        toolbarHidden=true;
    }

    public boolean isToolbarHidden() {
        return toolbarHidden;
    }

    public void showToolbar() {
        // Puts the same panel instance back in NORTH, so the filter button and count label keep
        // their state.
        this.add(toolbarPanel,BorderLayout.NORTH);
        this.revalidate();
        this.repaint();
        toolbarHidden=false;
    }
}
