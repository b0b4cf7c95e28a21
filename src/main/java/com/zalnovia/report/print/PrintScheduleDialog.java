/*
 * A modal dialog that edits one PrintSchedule's start time and whether timed printing is on. It
 * shows the month and day selectors only for the frequencies that use them. The constructor builds
 * every selector, loads values from the schedule through applySchedule, and then blocks in
 * setVisible until OK or Cancel disposes the dialog. Afterwards the caller reads confirmed and,
 * when it is true, timedEnabled and the chosen month, day, hour and minute.
 */
package com.zalnovia.report.print;

import com.jidesoft.swing.JideButton;
import com.zalnovia.report.ReportManager;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Dialog for setting the timed print of a single report.
 */
public class PrintScheduleDialog extends JDialog implements ActionListener {

    JButton okButton = new JideButton();
    JButton cancelButton = new JideButton();
    JComboBox monthBox, dayBox, hourBox, minuteBox;
    JCheckBox enableCheckBox = new JCheckBox(RM.gs("允许定时打印"));

    /**
     * Copied from the schedule: 2 shows month and day, 1 shows day only, and any other value shows
     * only hour and minute.
     */
    int frequency = 0;
    /**
     * Set only by OK. Cancel, or closing the window, leaves it false and the result fields unread.
     */
    public boolean confirmed = false;
    public boolean timedEnabled = false;
    /**
     * Results written by readInputs: month 1 to 12, day 1 to 31, hour 0 to 23, minute 0 to 59.
     */
    public int month;
    public int day;
    public int hour;
    public int minute;

    public PrintScheduleDialog(JFrame parent, PrintSchedule tt) {
        super(parent, RM.gs("报表定时打印设置"), true);
        this.frequency = tt.frequency;
        
        getContentPane().setLayout(new BorderLayout());
        JPanel BasePanel = new JPanel();
        BasePanel.setLayout(new BoxLayout(BasePanel, BoxLayout.Y_AXIS));
        BasePanel.setBorder(new TitledBorder(RM.gs("定时打印时间")));
        JPanel minutePanel = null;
        JPanel hourPanel = null;
        JPanel dayPanel = null;
        JPanel monthPanel = null;

        // All four panels are built whatever the frequency, so applySchedule and readInputs can
        // use every box even when it is not displayed.
        monthPanel = new JPanel();
        monthPanel.setLayout(new BorderLayout());
        monthPanel.add(new JLabel(RM.gs("月份：")), BorderLayout.WEST);
        monthBox = new JComboBox();
        // Item index i - 1 stands for month i, and applySchedule and readInputs rely on this
        // offset. The hour and minute boxes instead use an index equal to the value.
        for (int i = 1; i <= 12; i++) {
            monthBox.addItem(i + RM.gs("月份"));
        }
        monthPanel.add(monthBox, BorderLayout.CENTER);

        dayPanel = new JPanel();
        dayPanel.setLayout(new BorderLayout());
        dayPanel.add(new JLabel(RM.gs("日期：")), BorderLayout.WEST);
        dayBox = new JComboBox();
        for (int i = 1; i <= 31; i++) {
            dayBox.addItem(i + RM.gs("号"));
        }
        dayPanel.add(dayBox, BorderLayout.CENTER);

        hourPanel = new JPanel();
        hourPanel.setLayout(new BorderLayout());
        hourPanel.add(new JLabel(RM.gs("小时：")), BorderLayout.WEST);
        hourBox = new JComboBox();
        for (int i = 0; i <= 23; i++) {
            hourBox.addItem(i + RM.gs("时"));
        }
        hourPanel.add(hourBox, BorderLayout.CENTER);

        minutePanel = new JPanel();
        minutePanel.setLayout(new BorderLayout());
        minutePanel.add(new JLabel(RM.gs("分钟：")), BorderLayout.WEST);
        minuteBox = new JComboBox();
        for (int i = 0; i <= 59; i++) {
            minuteBox.addItem(i + RM.gs("分"));
        }
        minutePanel.add(minuteBox, BorderLayout.CENTER);

        // Add panels according to the frequency: yearly shows month and day, monthly shows day.
        if (frequency == 2) {
            BasePanel.add(monthPanel);
            BasePanel.add(dayPanel);
        } else if (frequency == 1) {
            BasePanel.add(dayPanel);
        }
        BasePanel.add(hourPanel);
        BasePanel.add(minutePanel);

        JPanel buttonPanel = new JPanel();
        okButton.setIcon(ReportManager.reportIconFactory.getIcon("check.gif"));
        okButton.setText(RM.gs("确定"));
        okButton.addActionListener(this);
        cancelButton.setIcon(ReportManager.reportIconFactory.getIcon("close.gif"));
        cancelButton.setText(RM.gs("取消"));
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        enableCheckBox.addActionListener(this);
        JPanel p1 = new JPanel(new BorderLayout());
        p1.add(new JLabel(tt.title), BorderLayout.NORTH);
        p1.add(enableCheckBox, BorderLayout.CENTER);

        getContentPane().add(p1, BorderLayout.NORTH);
        getContentPane().add(BasePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // This runs after every box exists, because applySchedule sets the state of all four.
        applySchedule(tt);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        Dimension dm = getPreferredSize();
        Rectangle rd = parent.getBounds();
        setLocation((rd.width - dm.width) / 2 + rd.x,
                (rd.height - dm.height) / 2 + rd.y);
        // The dialog is modal, so this call returns only after OK or Cancel disposes it.
        setVisible(true);
    }

    /**
     * A startMinute of -1 marks the schedule as disabled: the checkbox is cleared, and the boxes
     * are disabled and reset to their first items. Otherwise, for example, start month 3 and day
     * 15 select indices 2 and 14, while hour and minute use their own values as indices.
     */
    public void applySchedule(PrintSchedule tt) {
        if (tt.startMinute == -1) {
            enableCheckBox.setSelected(false);
            monthBox.setEnabled(false);
            dayBox.setEnabled(false);
            hourBox.setEnabled(false);
            minuteBox.setEnabled(false);
            monthBox.setSelectedIndex(0);
            dayBox.setSelectedIndex(0);
            hourBox.setSelectedIndex(0);
            minuteBox.setSelectedIndex(0);
        } else {
            enableCheckBox.setSelected(true);
            monthBox.setEnabled(true);
            dayBox.setEnabled(true);
            hourBox.setEnabled(true);
            minuteBox.setEnabled(true);
            monthBox.setSelectedIndex(tt.startMonth-1);
            dayBox.setSelectedIndex(tt.startDay-1);
            hourBox.setSelectedIndex(tt.startHour);
            minuteBox.setSelectedIndex(tt.startMinute);
        }
    }

    // 读取所有数据并保存
    private void readInputs() {
        // Reads all four boxes, including hidden ones. For a daily schedule, month and day
        // therefore still carry whatever applySchedule selected.
        timedEnabled = enableCheckBox.isSelected();
        month = monthBox.getSelectedIndex() + 1;
        day = dayBox.getSelectedIndex() + 1;
        hour = hourBox.getSelectedIndex();
        minute = minuteBox.getSelectedIndex();
    }

    // dialog activity
    public void actionPerformed(ActionEvent evt) {
        // OK records the inputs before disposing, and Cancel disposes without reading them. The
        // checkbox enables or disables the four boxes to match its own state.
        final Object source = evt.getSource();

        if (source == okButton) {
            confirmed = true;
            readInputs();
            dispose();
            setVisible(false);
        } else if (source == cancelButton) {
            dispose();
            setVisible(false);
        } else if (source == enableCheckBox) {
           boolean b = enableCheckBox.isSelected();
           monthBox.setEnabled(b);
           dayBox.setEnabled(b);
           hourBox.setEnabled(b);
           minuteBox.setEnabled(b);
        }
    }
}
