/*
 * Shows a modal dialog where the user picks a start and end date and time, optionally enables two
 * substring filters and, when asked, two filter panels supplied by the caller. The constructor
 * builds everything and then calls setVisible(true), which blocks on a modal dialog until the
 * dialog is hidden, so the caller reads confirmed and the getters after the constructor returns.
 * Clicking OK passes only if the time range and the filter panels pass validation, and only then
 * sets confirmed.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for filter events
 */
public class EventFilterDialog extends JDialog implements ActionListener{
	DateComboBox startDate = new DateComboBox();
	DateSpinner startTime = new DateSpinner("HH:mm:ss");
	DateComboBox endDate = new DateComboBox();
	DateSpinner endTime = new DateSpinner("HH:mm:ss");
	/**
	 * Stays null until the constructor creates it; its label depends on isAlarm, and the same
	 * applies to contentCheck.
	 */
	JCheckBox pointCheck = null;
	JTextField pointField = new JTextField();
	JCheckBox contentCheck = null;
	JTextField contentField = new JTextField();
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	/**
	 * Left false when the user cancels or closes the window, and set true only after both checks
	 * in actionPerformed pass.
	 */
	public boolean confirmed = false;
	boolean showFilters;
	FilterPanel firstFilter;
	FilterPanel secondFilter;
	/**
	 * Builds the modal dialog and shows it.
	 * 
	 * @param startTime1 initial start time in milliseconds
	 * @param endTime1 initial end time in milliseconds
	 * @param mainFrame owner frame
	 * @param isAlarm true for alarm events, false for operation events
	 * @param pointEnable whether the point filter is enabled
	 * @param pointValue initial point filter text
	 * @param contentEnable whether the content filter is enabled
	 * @param contentValue initial content filter text
	 * @param showFilters whether the filter panels are shown
	 * @param first first filter panel, may be null
	 * @param second second filter panel, may be null
	 */
	public EventFilterDialog(long startTime1, long endTime1, JFrame mainFrame, 
			boolean isAlarm, 
			boolean pointEnable, String pointValue, 
			boolean contentEnable, String contentValue,
			boolean showFilters, FilterPanel first, FilterPanel second){
		super(mainFrame, RM.gs("查询选项"), true);
		this.firstFilter = first;
		this.secondFilter = second;
		this.showFilters = showFilters;
		if(isAlarm == true){
			pointCheck = new JCheckBox(RM.gs("报警点包含字串："));
			contentCheck = new JCheckBox(RM.gs("报警内容包含字串："));
		}
		else{
			pointCheck = new JCheckBox(RM.gs("操作对象包含字串："));
			contentCheck = new JCheckBox(RM.gs("操作内容包含字串："));
		}
		// The minimum sizes match the preferred sizes so the date and time widgets keep their full
		// width when the row is tight.
		Dimension dateDim = new Dimension(190, 25);
		Dimension timeDim = new Dimension(140, 25);
		startDate.setPreferredSize(dateDim);
		startDate.setMinimumSize(dateDim);
		endDate.setPreferredSize(dateDim);
		endDate.setMinimumSize(dateDim);
		startTime.setPreferredSize(timeDim);
		startTime.setMinimumSize(timeDim);
		endTime.setPreferredSize(timeDim);
		endTime.setMinimumSize(timeDim);
		Date startDate1 = new Date(startTime1);
		Date endDate1 = new Date(endTime1);
		Locale locale = RM.getLocale();
		this.startDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
		this.startDate.setShowNoneButton(false);
		this.startDate.setShowWeekNumbers(false);
		this.endDate.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, locale));
		this.endDate.setShowNoneButton(false);
		this.endDate.setShowWeekNumbers(false);
		this.startDate.setDate(startDate1);
		this.endDate.setDate(endDate1);
		// The same instant feeds both the date box and the time spinner; the getters later take
		// the date part from one and the time of day from the other.
		this.startTime.setValue(startDate1);
		this.endTime.setValue(endDate1);
		// Lets a typed value that is valid be committed at once, so the getters can read the edit
		// even if the spinner never lost focus.
		startTime.setCommitsOnValidEdit(true);
		endTime.setCommitsOnValidEdit(true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel row1 = new JPanel();
		row1.add(new Label(RM.gs("开始时间")));
		row1.add(this.startDate);
		row1.add(startTime);
		JPanel row2 = new JPanel();
		row2.add(new Label(RM.gs("结束时间")));
		row2.add(this.endDate);
		row2.add(this.endTime);
		JPanel row3 = new JPanel(new BorderLayout());
		row3.add(pointCheck, BorderLayout.WEST);
		pointCheck.addActionListener(this);
		row3.add(pointField, BorderLayout.CENTER);
		// Calling setSelected fires no action event, so the field's enabled state has to be set
		// here by hand to match the checkbox.
		pointCheck.setSelected(pointEnable);
		pointField.setEnabled(pointEnable);
		// A null filter text becomes an empty field.
		pointField.setText((pointValue == null) ? "" : pointValue);
		panel.add(row1);
		panel.add(row2);
		panel.add(row3);
		JPanel row4 = new JPanel(new BorderLayout());
		row4.add(contentCheck, BorderLayout.WEST);
		contentCheck.addActionListener(this);
		row4.add(contentField, BorderLayout.CENTER);
		contentCheck.setSelected(contentEnable);
		contentField.setEnabled(contentEnable);
		contentField.setText((contentValue == null) ? "" : contentValue);
		panel.add(row4);

		JPanel panel2 = null;
		if(showFilters){
			panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
			if(this.firstFilter != null)
				panel2.add(this.firstFilter);
			if(this.secondFilter != null)
				panel2.add(this.secondFilter);
		}
		JPanel panel3 = new JPanel();
		panel3.add(okButton);
		panel3.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().setLayout(new BorderLayout());
        // With filter panels, the criteria go to NORTH and the filters take CENTER, so extra
        // height goes to the filters; without them, the criteria take CENTER.
        if(panel2 != null){
        	getContentPane().add(panel, BorderLayout.NORTH);
        	getContentPane().add(panel2, BorderLayout.CENTER);
        	getContentPane().add(panel3, BorderLayout.SOUTH);
        }
        else{
        	getContentPane().add(panel, BorderLayout.CENTER);
        	getContentPane().add(panel3, BorderLayout.SOUTH);
        }
        pack();
        CCUtils.centerWindow(this);
        // The dialog is modal, so this call does not return until the OK or Cancel handling hides
        // the dialog.
        setVisible(true);
		
	}
	
	/**
	 * Get the start time in long format
	 * @return
	 */
	public long getStartTimeMillis(){
		// Takes the calendar day from the date box and overwrites its hour, minute and second with
		// the spinner's values; milliseconds are not reset and come from the date value. For
		// example, a date value at 00:00:00.000 and a spinner showing 13:45:10 give that day at
		// 13:45:10.000.
		Date startDate1 = this.startDate.getDate();
		Date startTime1 = (Date)this.startTime.getValue();
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(startDate1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(startTime1);
		calendar1.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
		calendar1.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
		calendar1.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
		return calendar1.getTimeInMillis();
	}
	
	/**
	 * Get the end time in long format
	 * @return
	 */
	public long getEndTimeMillis(){
		// Combines the end date and end time the same way getStartTimeMillis combines the start
		// values.
		Date endDate1 = this.endDate.getDate();
		Date endTime1 = (Date)this.endTime.getValue();
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(endDate1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(endTime1);
		calendar1.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
		calendar1.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
		calendar1.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
		return calendar1.getTimeInMillis();
	}
	
	/**
	 * Validate the input time range
	 * @return
	 */
	public boolean isTimeRangeValid(){
		long startTime = getStartTimeMillis();
		long endTime = getEndTimeMillis();
		// Equal times are rejected, so a start of 10:00:00 and an end of 10:00:00 on the same day
		// gives false.
		if(startTime >= endTime)
			return false;
		else
			return true;
	}
	
	/**
	 * Validate the filters
	 * @return
	 */
	public boolean areFiltersValid(){
		// Filter panels count only when they are shown; otherwise this check always passes.
		if(this.showFilters == true){
			boolean ok1 = true;
			boolean ok2 = true;
			if(firstFilter != null){
				// A filter passes if its selection is uniform or at least one value is selected; a
				// null panel passes by default.
				if(firstFilter.isSelectionUniform()){
					ok1 = true;
				}
				else{
					ok1 = (firstFilter.getSelectedValues().size() > 0) ? true : false;
				}
			}
			if(this.secondFilter != null){
				if(this.secondFilter.isSelectionUniform()){
					ok2 = true;
				}
				else{
					ok2 = (this.secondFilter.getSelectedValues().size() > 0) ? true : false;
				}
			}
			return ok1 && ok2;
		}
		else
			return true;
	}
	
	/**
	 * Event handler
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == this.okButton){
			// The time range is checked before the filters, and any failure shows an error and
			// returns, which leaves the dialog open and confirmed unchanged.
			if(!isTimeRangeValid()){
				JOptionPane.showMessageDialog(this, RM.gs("输入错误，开始时间滞后与结束时间。"), RM.gs("错误"), 
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!areFiltersValid()){
				JOptionPane.showMessageDialog(this, RM.gs("没有正确设置过滤选项"), RM.gs("错误"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.confirmed = true;
			// dispose() hides the dialog, which releases the blocked constructor; the widgets keep
			// their values, so the getters still work afterwards.
			this.dispose();
			this.setVisible(false);
		}
		else if(source == this.cancelButton){
			this.dispose();
			this.setVisible(false);
		}
		else if(source == this.pointCheck){
			// Keeps each text field editable only while its checkbox is selected.
			this.pointField.setEnabled(this.pointCheck.isSelected());
		}
		else if(source == this.contentCheck){
			this.contentField.setEnabled(this.contentCheck.isSelected());
		}
	}
}
