/*
 * A modal dialog that collects a start and end instant for a history query; each is picked with a
 * date combo box plus an HH:mm:ss spinner, both prefilled from queryUi's current start and end. On
 * query, getStartMillis and getEndMillis merge the combo's day with the spinner's time of day, and
 * only a start strictly before the end is passed to queryUi.queryData, after which the dialog
 * closes. The query button is the root pane's default button, so Enter also runs the query, and
 * the constructor blocks until the modal dialog is closed.
 */
package com.zalnovia.DCSHMI.Runtime.dialogs;

import RalraVio.GUI.HisQueryUI;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * 历史数据查询时间段填写窗口
 *
 */
public class HistoryQueryDialog extends JDialog implements ActionListener {

    private JButton queryButton = new JButton(RM.gs("查询曲线"));
    private DateComboBox startDateBox = new DateComboBox();
    private DateSpinner startTimeSpinner = null;
    private DateComboBox endDateBox = new DateComboBox();
    private DateSpinner endTimeSpinner = null;
    /**
     * Parent of the invalid-time message box.
     */
    private JFrame owner;
    HisQueryUI queryUi;
    JButton cancelButton;

    /**
     * Exceptions while building the dialog are printed and swallowed.
     */
    public HistoryQueryDialog(JFrame owner, HisQueryUI queryUi) {
        super(owner, RM.gs("历史曲线查询"), true);
        try {
            this.owner = owner;
            this.queryUi = queryUi;
            getContentPane().setLayout(new BorderLayout());

            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

            // One column with any number of rows, so the start panel sits above the end panel.
            JPanel p1 = new JPanel(new GridLayout(0, 1, 0, 0));
            JPanel startPanel = new JPanel();
            startPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("开始时间")));
            startPanel.add(startDateBox);
            // Date box and spinner get the same instant; the box supplies the day and the spinner
            // the time of day.
            this.startDateBox.setDate(new Date(queryUi.getNowStart()));
            this.startDateBox.setPreferredSize(new Dimension(120, 22));
            this.startTimeSpinner = new DateSpinner("HH:mm:ss",new Date(queryUi.getNowStart()));
            startPanel.add(this.startTimeSpinner);
            this.startTimeSpinner.setPreferredSize(new Dimension(120, 22));
            p1.add(startPanel);
            JPanel endPanel = new JPanel();
            endPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("结束时间")));
            endPanel.add(this.endDateBox);
            this.endDateBox.setDate(new Date(queryUi.getNowEnd()));
            this.endDateBox.setPreferredSize(new Dimension(120, 22));
            this.endTimeSpinner = new DateSpinner("HH:mm:ss",new Date(queryUi.getNowEnd()));
            endPanel.add(this.endTimeSpinner);
            this.endTimeSpinner.setPreferredSize(new Dimension(120, 22));

            p1.add(endPanel);
            
            getContentPane().add(p1, BorderLayout.CENTER);

            JPanel botPanel = new JPanel();
            botPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            this.cancelButton = new JButton(MyResourceManager.Cancel);
            this.cancelButton.addActionListener(this);
            this.queryButton.addActionListener(this);
            botPanel.add(this.queryButton);
            // Makes Enter anywhere in the dialog press the query button.
            this.getRootPane().setDefaultButton(this.queryButton);
            botPanel.add(this.cancelButton);
            getContentPane().add(botPanel, BorderLayout.SOUTH);
            pack();
            setResizable(false);
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes year, month and day from the date box and hour, minute and second from the spinner,
     * using the default time zone; milliseconds keep the date box's value. For example day D from
     * the box and 08:30:15 from the spinner give D at 08:30:15.
     */
    private long getStartMillis() {
        Date startDate = this.startDateBox.getDate();
        Date startTime = (Date) this.startTimeSpinner.getValue();
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar startCal2 = Calendar.getInstance();
        startCal2.setTime(startTime);
        startCal.set(Calendar.HOUR_OF_DAY, startCal2.get(Calendar.HOUR_OF_DAY));
        startCal.set(Calendar.MINUTE, startCal2.get(Calendar.MINUTE));
        startCal.set(Calendar.SECOND, startCal2.get(Calendar.SECOND));
        long t1 = startCal.getTimeInMillis();
        return t1;
    }

    /**
     * Same merge as getStartMillis, applied to the end date box and spinner.
     */
    private long getEndMillis() {
        Date endDate = this.endDateBox.getDate();
        Date endTime = (Date) this.endTimeSpinner.getValue();
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        Calendar endCal2 = Calendar.getInstance();
        endCal2.setTime(endTime);
        endCal.set(Calendar.HOUR_OF_DAY, endCal2.get(Calendar.HOUR_OF_DAY));
        endCal.set(Calendar.MINUTE, endCal2.get(Calendar.MINUTE));
        endCal.set(Calendar.SECOND, endCal2.get(Calendar.SECOND));
        long t2 = endCal.getTimeInMillis();
        return t2;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(this.cancelButton)) {
            dispose();
        } else if (e.getSource().equals(this.queryButton)) {
            // A start equal to or after the end is refused and the dialog stays open for
            // correction.
            long delt = getStartMillis() - getEndMillis();
            if (delt >= 0) {
                JOptionPane.showMessageDialog(owner, RM.gs("无效的时间设定。"));
                return;
            }
            // Both instants are read again from the widgets here, so they match the values just
            // checked.
            queryUi.queryData(getStartMillis(), getEndMillis());
            dispose();
        }
    }
}
