/*
 * Switches the trend area between two modes. Live mode shows TrendConfigPanel with the chart's
 * refresh timer running; history mode shows HisCurveControlPanel with the timer stopped. Each
 * switch carries the selected group into the view being shown. Entering history copies the chart's
 * current range, and returning to live shows the span chosen in the interval combo, ending now.
 * getStartTime and getEndTime read from whichever view the liveMode flag selects.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 趋势历史
 */
public class TrendHistoryPanel extends JPanel implements ActionListener {
    public HisCurvePanel plugin = null;
    public HisCurveControlPanel chart = null;
    public TrendConfigPanel configPanel = null;
    public JButton toggleButton = null;
    public boolean liveMode = true;
    /** Off: the chart queries history in the background behind a progress dialog. */
    public boolean directQuery = false;

    public TrendHistoryPanel(HisCurvePanel plugin) {
        this.plugin = plugin;
        buildUi();
    }

    private void buildUi() {
        chart = new HisCurveControlPanel(plugin);
        configPanel = new TrendConfigPanel(plugin);
        // 展示历史趋势按钮
        toggleButton = new JButton(RM.gs("查看历史趋势"));
        toggleButton.addActionListener(this);
        JPanel tmp = new JPanel();
        tmp.setLayout(new BorderLayout());
        tmp.add(toggleButton, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(configPanel, BorderLayout.CENTER);
        add(tmp, BorderLayout.EAST);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == toggleButton) {
            if (liveMode) {
                // The outgoing view is removed before the other view is added to the centre, so
                // only one view fills that region.
                remove(configPanel);
                String s = configPanel.getSelectedGroup();
                chart.selectGroup(s);
                chart.setTimeRange(plugin.chartPanel.getCurrentRange().startTime,
                                   plugin.chartPanel.getCurrentRange().endTime);
                add(chart, BorderLayout.CENTER);
                toggleButton.setText(RM.gs("查看实时趋势"));
                liveMode = false;
                revalidate();
                plugin.chartPanel.getRefreshTimer().stop();
            } else {
                remove(chart);
                String s = chart.getSelectedGroupName();
                configPanel.selectGroup(s);
                add(configPanel, BorderLayout.CENTER);
                toggleButton.setText(RM.gs("查看历史趋势"));
                liveMode = true;
                revalidate();
                String tmp = configPanel.intervalCombo.getSelectedItem().toString();
                // The interval is in 100 ms units, so "10 min" gives 6000 units, which become a
                // 600000 ms range ending at the current time.
                long timeRange = configPanel.parseInterval(tmp);
                long endTime = System.currentTimeMillis();
                long startTime = endTime - timeRange * 100;
                plugin.chartPanel.showRange(startTime, endTime);
                plugin.chartPanel.getRefreshTimer().start();
            }
        }
    }

    public long getStartTime() {
        if (liveMode) {
            int interval = getIntervalTicks();
            long ms = new Date().getTime();
            // The product is computed as an int; the largest option, "2 d", gives 1728000 * 100 =
            // 172800000, which fits.
            ms -= interval * 100; // 计算开始时间
            return ms;
        } else {
            return chart.getStartMillis();
        }
    }

    public long getEndTime() {
        if (liveMode) {
            return new Date().getTime();
        } else {
            return chart.getEndMillis();
        }
    }

    /**
     * 获取时间间隔，单位为100ms
     *
     * @return int
     */
    public int getIntervalTicks() {
        String timeRange = (String) configPanel.intervalCombo.getSelectedItem();
        return configPanel.parseInterval(timeRange);

    }

    /**
     * Both views hold their own group lists, so both are refreshed together.
     */
    public void reloadChart() {
        chart.refreshGroupList();
        configPanel.refreshGroups();
    }

    public void selectGroup(String s) {
        // Applies the same group to both views, so either mode shows it after a switch.
        chart.selectGroup(s);
        configPanel.selectGroup(s);
    }

}
