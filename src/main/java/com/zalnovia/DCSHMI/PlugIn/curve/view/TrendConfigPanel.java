/*
 * Provides the live-trend toolbar: a group configuration button, a group selector, a save button
 * and an interval selector. parseInterval turns interval entries such as "5 min" into counts of
 * 100 ms units. The group selector is filled with a default-group entry at index 0, followed by
 * the store's groups. selectGroup depends on that one-place offset. The group store is taken from
 * the plugin once in buildUi and is reused by later refreshes and lookups.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.view.TrendGroup;
import com.zalnovia.DCSHMI.PlugIn.curve.pointmgr.TrendGroupStore;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * 趋势组配置界面
 */
public class TrendConfigPanel extends JPanel {
    private HisCurvePanel plugin = null;
    private TrendGroupStore groups = null;
    public JButton configButton = null;
    public JButton saveButton = null;
    public JComboBox groupCombo = null;
    public JComboBox intervalCombo = null;
    private Object[] intervalOptions = new Object[] {
                                       "1 min", "2 min", "5 min", "10 min",
                                       "15 min",
                                       "30 min", "1 h", "2 h", "4 h", "8 h",
                                       "1 d",
                                       "2 d"
    };

    public TrendConfigPanel(HisCurvePanel plugin) {
        this.plugin = plugin;
        buildUi();

    }

    /**
     * 解析时间间隔字符串
     * 返回时间间隔以100ms为单位
     *
     * @param s String
     * @return int
     */
    public int parseInterval(String s) {
        // The number and the unit must be separated by one space. "5 min" gives 5 * 60 * 10 =
        // 3000, "2 h" gives 72000 and "1 d" gives 864000. An unknown unit gives 0, and text
        // without a space or without a leading number throws an exception.
        String[] tmp = s.split(" ");
        int iInterval = Integer.parseInt(tmp[0]);
        String type = tmp[1];
        int interval = 0;
        if (type.contains("分") || type.contains("min")) {
            interval = iInterval * 60 * 10;
        } else if (type.contains("时") || type.contains("h")) {
            interval = iInterval * 60 * 60 * 10;
        } else if (type.contains("天") || type.startsWith("d")) {
            interval = iInterval * 24 * 60 * 60 * 10;
        }
        return interval;
    }

    /**
     * 初始化用户界面
     */
    private void buildUi() {
        Dimension btnDim = new Dimension(120, 30);
        Dimension comboDim = new Dimension(150, 30);
        configButton = new JButton(RM.gs("趋势组配置"));
        saveButton = new JButton(RM.gs("保存"));
        groups = plugin.configManager;
        int items = groups.getSize();
        // The array has one slot more than the store size because index 0 holds the default-group
        // label.
        Object[] comboOptions = new Object[items + 1];
        comboOptions[0] = RM.gs("缺省趋势组");
        for (int i = 0; i < items; i++) {
            comboOptions[i + 1] = ((TrendGroup) groups.getElementAt(i)).getName();
        }
        groupCombo = new JComboBox(comboOptions);
        groupCombo.setPreferredSize(comboDim);
        intervalCombo = new JComboBox(intervalOptions);
        // Preselects the entry whose parsed value equals the default config's range, which is read
        // in the same 100 ms units. If no entry matches, the combo keeps its first entry.
        selectInterval(plugin.defaultConfig.getTimeRange());
        intervalCombo.setPreferredSize(comboDim);

        add(configButton);
        add(groupCombo);
        add(saveButton);
        add(intervalCombo);
    }

    public void refreshGroups() {
        // Rebuilds the entries from the store's names and reselects the plugin's current group if
        // the store still has it; otherwise no explicit selection is made.
        String current = plugin.currentConfig.getName();
        groupCombo.removeAllItems();
        String[] group = groups.getGroupNames();
        Object[] comboOptions = new Object[groups.getSize() + 1];
        comboOptions[0] = RM.gs("缺省趋势组");
        groupCombo.addItem(comboOptions[0]);
        boolean hasTrendGroup = false;
        for (int i = 0; i < group.length; i++) {
            comboOptions[i + 1] = group[i];
            groupCombo.addItem(comboOptions[i + 1]);
            if (current.equals(group[i])) {
                hasTrendGroup = true;
            }
        }
        if (hasTrendGroup) {
            TrendGroup tg = groups.findGroup(current);
            groupCombo.setSelectedItem(tg.getName());
        }
    }

    public void addGroup(String name) {
        groupCombo.addItem(name);
    }

    public void removeGroup(String name) {
        groupCombo.removeItem(name);
    }

    public void selectInterval(int interval) {
        for (int i = 0; i < intervalOptions.length; i++) {
            String s = intervalOptions[i].toString();
            // The loop does not stop at a match, so a later entry with the same parsed value would
            // win; no match leaves the selection unchanged.
            if (parseInterval(s) == interval) {
                intervalCombo.setSelectedIndex(i);
            }
        }

    }

    public void selectGroup(String s) {
        // The default label is compared in its localised form, the same form used to fill index 0.
        if (s.equals(RM.gs("缺省趋势组"))) {
            groupCombo.setSelectedIndex(0);
            return;
        }
        int items = groups.getSize();
        for (int i = 0; i < items; i++) {
            groups.getElementAt(i);
            if (s.equals(groups.getElementAt(i).toString())) {
                // Store index i sits at combo index i + 1 because of the default entry.
                groupCombo.setSelectedIndex(i + 1);
            }
        }
    }

    public String getSelectedGroup() {
        // Throws a NullPointerException if the combo has no selection.
        return groupCombo.getSelectedItem().toString();
    }
}
