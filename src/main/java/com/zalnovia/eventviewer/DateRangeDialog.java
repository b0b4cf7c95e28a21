/*
 * Shows a modal dialog where the user picks a start and an end moment, each as a calendar date
 * plus a separate time of day, and records whether a valid range was confirmed. The constructor
 * fills the controls from the two given millisecond times and then makes the dialog visible.
 * Because the dialog is modal, that call blocks until the dialog closes. When the constructor
 * returns, the caller reads confirmed and, if it is true, getStartTime and getEndTime, which merge
 * each date box with its spinner.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class DateRangeDialog extends JDialog implements ActionListener {
    /**
     * Each millisecond argument seeds both the date box and the time spinner of its row, so each
     * row opens at exactly the given moment. The parent may be null, as main passes.
     */
    public DateRangeDialog(long startTmLong, long endTmLong, JFrame parent) {
        super(parent, RM.gs("选择查询时间"), true);
        Dimension dateSize = new Dimension(190, 40);
        Dimension timeSize = new Dimension(140, 40);

        // One bold 24-point font is shared by both labels, both date boxes and both spinners.
        Font fft = new Font(RM.getFontType("宋体"), Font.BOLD, 24);

        startDateBox.setPreferredSize(dateSize);
        startDateBox.setMinimumSize(dateSize);
        startDateBox.setFont(fft);

        endDateBox.setPreferredSize(dateSize);
        endDateBox.setMinimumSize(dateSize);
        endDateBox.setFont(fft);

        startTimeSpinner.setPreferredSize(timeSize);
        startTimeSpinner.setMinimumSize(timeSize);
        startTimeSpinner.setFont(fft);

        endTimeSpinner.setPreferredSize(timeSize);
        endTimeSpinner.setMinimumSize(timeSize);
        endTimeSpinner.setFont(fft);

        Date startTm = new Date(startTmLong);
        Date endTm = new Date(endTmLong);

        Locale simpChinaLoc = RM.getLocale();

        // Dates show in the medium style of the locale from RM.getLocale. Hiding the popup's none
        // button leaves the user no button there to pick an empty date, and getStartTime and
        // getEndTime read these dates directly.
        startDateBox.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                simpChinaLoc));
        startDateBox.setShowNoneButton(false);
        startDateBox.setShowWeekNumbers(false);

        endDateBox.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM,
                simpChinaLoc));
        endDateBox.setShowNoneButton(false);
        endDateBox.setShowWeekNumbers(false);

        startDateBox.setDate(startTm);
        endDateBox.setDate(endTm);

        startTimeSpinner.setValue(startTm);
        endTimeSpinner.setValue(endTm);

        // Committing on each valid edit makes getValue return a correctly typed time even if focus
        // is still in the spinner when OK is pressed.
        startTimeSpinner.setCommitsOnValidEdit(true);
        endTimeSpinner.setCommitsOnValidEdit(true);

        JPanel centerPiv = new JPanel();
        centerPiv.setLayout(new BoxLayout(centerPiv, BoxLayout.Y_AXIS));

        JPanel startPiv = new JPanel();
        Label content = new Label(RM.gs("开始时间"));
        content.setFont(fft);
        startPiv.add(content);
        startPiv.add(startDateBox);
        startPiv.add(startTimeSpinner);


        JPanel endPiv = new JPanel();
        content = new Label(RM.gs("结束时间"));
        content.setFont(fft);
        endPiv.add(content);
        endPiv.add(endDateBox);
        endPiv.add(endTimeSpinner);

        centerPiv.add(startPiv);
        centerPiv.add(endPiv);

        JPanel bottomPiv = new JPanel();
        bottomPiv.add(okButton);
        bottomPiv.add(cancelButton);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(centerPiv, BorderLayout.CENTER);
        this.getContentPane().add(bottomPiv, BorderLayout.SOUTH);

        // pack sizes the window from the preferred sizes set above before it is centred. On this
        // modal dialog, setVisible(true) returns only after dispose or setVisible(false) in
        // actionPerformed.
        this.pack();
        JideSwingUtilities.centerWindow(this);
        this.setVisible(true);

    }

    /**
     * The comparison is strict, so a start equal to the end, such as both at 08:00:00 on the same
     * day, is rejected just like a start after the end.
     */
    public boolean isValidRange() {
        long begTm = getStartTime();
        long endTm = getEndTime();
        if (begTm >= endTm) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Takes year, month and day from the start date box, and hour, minute and second from the
     * start spinner, in the default time zone. For example, a chosen day with spinner time
     * 14:05:09 gives that day at 14:05:09. Milliseconds are not overwritten, so they come from the
     * date box value.
     */
    public long getStartTime() {
        Date startDate = startDateBox.getDate();
        Date startTime = (Date) startTimeSpinner
                .getValue();

        Calendar cstart = Calendar.getInstance();
        cstart.setTime(startDate);

        Calendar ctime = Calendar.getInstance();
        ctime.setTime(startTime);

        cstart.set(Calendar.HOUR_OF_DAY, ctime.get(Calendar.HOUR_OF_DAY));
        cstart.set(Calendar.MINUTE, ctime.get(Calendar.MINUTE));
        cstart.set(Calendar.SECOND, ctime.get(Calendar.SECOND));

        return cstart.getTimeInMillis();
    }

    /**
     * Same merge as getStartTime, applied to the end row's date box and spinner.
     */
    public long getEndTime() {
        Date endDate = endDateBox.getDate();
        Date endTime = (Date) endTimeSpinner
                .getValue();

        Calendar cend=Calendar.getInstance();
        cend.setTime(endDate);

        Calendar ctime = Calendar.getInstance();
        ctime.setTime(endTime);

        cend.set(Calendar.HOUR_OF_DAY, ctime.get(Calendar.HOUR_OF_DAY));
        cend.set(Calendar.MINUTE, ctime.get(Calendar.MINUTE));
        cend.set(Calendar.SECOND, ctime.get(Calendar.SECOND));

        return cend.getTimeInMillis();
    }

    DateComboBox startDateBox = new DateComboBox();
    DateSpinner startTimeSpinner = new DateSpinner("HH:mm:ss");
    DateComboBox endDateBox = new DateComboBox();
    DateSpinner endTimeSpinner = new DateSpinner("HH:mm:ss");
    JButton okButton = new JButton(RM.gs("确定"));
    JButton cancelButton = new JButton(RM.gs("取消"));
    /**
     * Set to true only by OK with a valid range. Read by the caller after the blocking constructor
     * returns.
     */
    public boolean confirmed = false;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by identity with the two buttons. An invalid range shows the error
        // box and leaves the dialog open for correction. Cancel closes it with confirmed still
        // false.
        Object source = e.getSource();
        if (source == okButton) {
            if (isValidRange()) {
                confirmed = true;
                this.dispose();
                this.setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, RM.gs("输入错误，开始时间滞后与结束时间。"),
                                              RM.gs("错误"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == cancelButton) {
            this.dispose();
            this.setVisible(false);
        }
    }

    public static void main(String[] args) {
        // Stand-alone launcher. It first replaces every look-and-feel font default that is a
        // FontUIResource with one plain 13-point font.
        Font defaultFont = new Font("微软雅黑", Font.PLAIN, 13);
        Enumeration keys = UIManager.getLookAndFeelDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, new FontUIResource(defaultFont));
            }
        }

        // The range runs from 1,000,000 ms (about 16.7 minutes) before now up to now, with no
        // parent window.
        DateRangeDialog dlg = new DateRangeDialog(System.currentTimeMillis() - 1000000, System.currentTimeMillis(), null);
        // The constructor has already blocked until the dialog closed, so confirmed is final here.
        // The process exits only after a confirmed range.
        if(dlg.confirmed) System.exit(0);
    }
}
