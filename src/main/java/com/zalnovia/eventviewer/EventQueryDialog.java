/*
 * Shows a modal dialog that collects an event query. The query holds a start and an end moment,
 * each split into a date box and a time spinner, plus two optional substring filters. Each filter
 * is a check box that enables its text field, and the caller may also pass in device and level
 * filter panels. The constructor itself calls setVisible(true), which blocks until the dialog is
 * disposed. Once it returns, the caller reads confirmed and, if true, getStartTime, getEndTime and
 * the text fields. OK closes the dialog only when the start is strictly before the end.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EventQueryDialog extends JDialog implements ActionListener {
    DateComboBox startDate = new DateComboBox();
    DateSpinner startTime = new DateSpinner("HH:mm:ss");


    DateComboBox endDate = new DateComboBox();
    DateSpinner endTime = new DateSpinner("HH:mm:ss");


    JCheckBox pointCheck = null;
    JTextField pointText = new JTextField();
    JCheckBox contentCheck = null;
    JTextField contentText = new JTextField();

    JButton okButton = new JButton(RM.gs("确定"));
    JButton cancelButton = new JButton(RM.gs("取消"));

    /**
     * Set only when OK is pressed with a valid range; it stays false on Cancel or when the window
     * is closed.
     */
    public boolean confirmed = false;

    /**
     * startTime_ and endTime_ are epoch milliseconds that fill both the date boxes and the time
     * spinners; a null query string shows as empty text, and either panel may be null to leave it
     * out.
     */
    public EventQueryDialog(long startTime_, long endTime_, JFrame owner, boolean pointCheck_,
                            String pointQuery, boolean contentCheck_, String contentQuery,
                            DpuTreePanel dpuTreePanel, FilterPanel levelPanel) {
        super(owner, RM.gs("查询选项"), true);

        this.pointCheck = new JCheckBox(RM.gs("报警点包含字串："));
        this.contentCheck = new JCheckBox(RM.gs("报警内容包含字串："));

        // Fixed preferred and minimum sizes keep pack() from sizing the date boxes and spinners to
        // whatever their content happens to need.
        Dimension dimension = new Dimension(190, 25);
        Dimension time_dimension = new Dimension(140, 25);

        startDate.setPreferredSize(dimension);
        startDate.setMinimumSize(dimension);
        endDate.setPreferredSize(dimension);
        endDate.setMinimumSize(dimension);


        startTime.setPreferredSize(time_dimension);
        startTime.setMinimumSize(time_dimension);
        endTime.setPreferredSize(time_dimension);
        endTime.setMinimumSize(time_dimension);

        // Each Date feeds both its date box and its spinner, so if nothing is edited the getters
        // rebuild the passed-in moment to the second.
        Date startDate_ = new Date(startTime_);
        Date endDate_ = new Date(endTime_);

        Locale curLocale = RM.getLocale();
        this.startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, curLocale));
        this.startDate.setShowNoneButton(false);

        this.startDate.setShowWeekNumbers(false);

        this.endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, curLocale));
        this.endDate.setShowNoneButton(false);
        this.endDate.setShowWeekNumbers(false);

        this.startDate.setDate(startDate_);
        this.endDate.setDate(endDate_);

        this.startTime.setValue(startDate_);
        this.endTime.setValue(endDate_);

        // Commits each valid edit to the spinner's value, so getValue reflects typed text even if
        // focus never leaves the field before OK is pressed.
        this.startTime.setCommitsOnValidEdit(true);
        this.endTime.setCommitsOnValidEdit(true);


        JPanel queryPanel = new JPanel();
        queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.Y_AXIS));


        JPanel startPanel = new JPanel();
        Label startLabel = new Label(RM.gs("开始时间"));
        startPanel.add(startLabel);
        startPanel.add(this.startDate);
        startPanel.add(this.startTime);

        JPanel endPanel = new JPanel();
        Label endLabel = new Label(RM.gs("结束时间"));
        endPanel.add(endLabel);
        endPanel.add(this.endDate);
        endPanel.add(this.endTime);


        JPanel pointPanel = new JPanel(new BorderLayout());
        pointPanel.add(this.pointCheck, BorderLayout.WEST);
        this.pointCheck.addActionListener(this);
        pointPanel.add(this.pointText, BorderLayout.CENTER);
        // The check box state restores the caller's previous choice and also enables or disables
        // the matching text field; actionPerformed keeps the two in step afterwards.
        this.pointCheck.setSelected(pointCheck_);
        this.pointText.setEnabled(pointCheck_);
        this.pointText.setText(pointQuery == null ? "" : pointQuery);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(this.contentCheck, BorderLayout.WEST);
        this.contentCheck.addActionListener(this);
        contentPanel.add(this.contentText, BorderLayout.CENTER);
        this.contentCheck.setSelected(contentCheck_);
        this.contentText.setEnabled(contentCheck_);
        this.contentText.setText(contentQuery == null ? "" : contentQuery);

        queryPanel.add(startPanel);
        queryPanel.add(endPanel);
        queryPanel.add(pointPanel);
        queryPanel.add(contentPanel);

        JPanel optionPanel = null;
        optionPanel = new JPanel();
        optionPanel.setLayout(new BorderLayout());
        // The caller's panels are added directly, not copied, so checks the user makes stay in
        // those objects after the dialog closes; the titled border is set again on every call.
        if (dpuTreePanel != null) {
            dpuTreePanel.setBorder(BorderFactory.createTitledBorder(RM.gs("装置过滤")));
           optionPanel.add(dpuTreePanel, BorderLayout.CENTER);
        }

        if (levelPanel != null) {
            levelPanel.setBorder(BorderFactory.createTitledBorder(RM.gs("等级过滤")));
            // With a device tree present the level panel sits to the east; without one it takes
            // the center.
            optionPanel.add(levelPanel, (dpuTreePanel != null ? BorderLayout.EAST
                            : BorderLayout.CENTER)
            );
        }

        JPanel btnPanel = new JPanel();
        btnPanel.add(this.okButton);
        btnPanel.add(this.cancelButton);

        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        getContentPane().setLayout(new BorderLayout());
        if (optionPanel != null) {
            getContentPane().add(queryPanel, BorderLayout.NORTH);
            getContentPane().add(optionPanel, BorderLayout.CENTER);
            getContentPane().add(btnPanel, BorderLayout.SOUTH);
        }
        // Sizing and centering happen before setVisible so the window appears at its final size
        // and place.
        pack();
        JideSwingUtilities.centerWindow(this);
        // Blocks here because the dialog is modal, and returns once OK or Cancel disposes it.
        setVisible(true);
    }


    // Combines the date part of the date box with the time part of the spinner.
    public long getStartTime() {
        // Calendar.getInstance uses the default time zone, so the spinner's fields are copied in
        // local time; e.g. a date box day plus spinner 14:30:15 yields that day at 14:30:15 local.
        Date startDate_ = startDate.getDate();
        Date startTime_ = (Date) startTime.getValue();
        Calendar start_time = Calendar.getInstance();
        start_time.setTime(startDate_);
        Calendar start_part_time = Calendar.getInstance();
        start_part_time.setTime(startTime_);
        start_time.set(Calendar.HOUR_OF_DAY, start_part_time.get(Calendar.HOUR_OF_DAY));
        start_time.set(Calendar.MINUTE, start_part_time.get(Calendar.MINUTE));
        // Only hour, minute and second are replaced; the day and the millisecond field come from
        // the date box value.
        start_time.set(Calendar.SECOND, start_part_time.get(Calendar.SECOND));

        return start_time.getTimeInMillis();
    }

    /**
     * Same merge as getStartTime, applied to the end date box and end spinner.
     */
    public long getEndTime() {
        Date endDate_ = endDate.getDate();
        Date endTime_ = (Date) endTime.getValue();
        Calendar end_time = Calendar.getInstance();
        end_time.setTime(endDate_);
        Calendar end_part_time = Calendar.getInstance();
        end_part_time.setTime(endTime_);
        end_time.set(Calendar.HOUR_OF_DAY, end_part_time.get(Calendar.HOUR_OF_DAY));
        end_time.set(Calendar.MINUTE, end_part_time.get(Calendar.MINUTE));
        end_time.set(Calendar.SECOND, end_part_time.get(Calendar.SECOND));
        return end_time.getTimeInMillis();
    }

    public boolean isTimeRangeValid() {
        // Equal start and end times are rejected too, not just a reversed range.
        if (getStartTime() >= getEndTime()) {
            return false;
        }
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();


        if (source == okButton) {
            // On an invalid range the dialog stays open and confirmed stays false, so the user can
            // correct the times.
            if (!isTimeRangeValid()) {
                JOptionPane.showMessageDialog(this, RM.gs("输入错误，开始时间滞后与结束时间。"),
                        RM.gs("错误"), JOptionPane.ERROR_MESSAGE
                );
            } else {
                this.confirmed = true;
                // dispose ends the modal loop, letting the constructor's setVisible call return to
                // the caller.
                this.dispose();
                this.setVisible(false);
            }
        } else if (source == cancelButton) {
            // Cancel closes without touching confirmed, which therefore stays false.
            this.dispose();
            this.setVisible(false);
        } else if (source == this.pointCheck) {
            // Keeps each text field usable only while its check box is ticked.
            this.pointText.setEnabled(this.pointCheck.isSelected());
        } else if (source == this.contentCheck) {
            this.contentText.setEnabled(this.contentCheck.isSelected());
        }

    }
}
