/*
 * Asks the user for a start and an end moment, each split into a date combo and an
 * hours-minutes-seconds spinner, and passes the pair to the given query UI. Both fields start from
 * the query UI's current range. The dialog is modal and is shown from the constructor, so the
 * constructor returns only after Cancel or a successful query disposes it. Query checks that start
 * precedes end and that the span is at most seven days before calling queryData.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

//构建历史数据查询用的UI
public class HistoryQueryDialog extends JDialog implements ActionListener{
	private JButton queryButton = new JButton(RM.gs("查询"));
	private DateComboBox startDate = new DateComboBox();
    private DateSpinner startTime = null;
    private DateComboBox endDate = new DateComboBox();
    private DateSpinner endTime = null;
	
	private JFrame owner;
	HisQueryUI queryUi;
	JButton cancelButton;
	
	public HistoryQueryDialog(JFrame nOwner,HisQueryUI nUi){
		super(nOwner,RM.gs("时间查询"),true);
		try{
			this.owner = nOwner;
			this.queryUi = nUi;
			getContentPane().setLayout(new BorderLayout());
			JPanel timePanel = new JPanel();
			timePanel.setLayout(new BorderLayout());
			timePanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
			JPanel timeList = new JPanel(new GridLayout(0, 1, 0, 0));
			//First Time
			JPanel fPanel = new JPanel();
			fPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("开始时间")));
			fPanel.add(startDate);
			// The date combo and the spinner are seeded with the same start millis; only the date
			// part of one and the time part of the other are read back.
			startDate.setDate(new Date(nUi.getNowStart()));
			startDate.setPreferredSize(new Dimension(120,22));
			startTime = new DateSpinner("HH:mm:ss",new Date(nUi.getNowStart()));
			fPanel.add(startTime);
			startTime.setPreferredSize(new Dimension(120,22));
			timeList.add(fPanel);
			//Last Time
			JPanel lPanel = new JPanel();
			lPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("结束时间")));
			lPanel.add(endDate);
			endDate.setDate(new Date(nUi.getNowEnd()));
			endDate.setPreferredSize(new Dimension(120,22));
			endTime = new DateSpinner("HH:mm:ss",new Date(nUi.getNowEnd()));
			lPanel.add(endTime);
			endTime.setPreferredSize(new Dimension(120,22));
			timeList.add(lPanel);
			getContentPane().add(timeList,BorderLayout.CENTER);
	
			JPanel buttonPanel = new JPanel();
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
			cancelButton = new JButton(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			
			queryButton.addActionListener(this);
			
			buttonPanel.add(queryButton);
			getRootPane().setDefaultButton(queryButton);
			buttonPanel.add(cancelButton);
			getContentPane().add(buttonPanel,BorderLayout.SOUTH);
			pack();
			setResizable(false);
			JideSwingUtilities.centerWindow(this);
			setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes year, month and day from the date combo and overwrites hour, minute and second with
	 * the spinner's, so a combo date at midnight plus a spinner at 13:45:10 gives that day at
	 * 13:45:10. The milliseconds stay as they were in the combo's date.
	 */
	private long getStartMillis(){
		Date date = startDate.getDate();
        Date time = (Date) startTime.getValue();
        // combine date and time together
        java.util.Calendar cal_date = java.util.Calendar.getInstance();
        cal_date.setTime(date);
        java.util.Calendar cal_time = java.util.Calendar.getInstance();
        cal_time.setTime(time);
        cal_date.set(java.util.Calendar.HOUR_OF_DAY, cal_time.get(java.util.Calendar.HOUR_OF_DAY));
        cal_date.set(java.util.Calendar.MINUTE, cal_time.get(java.util.Calendar.MINUTE));
        cal_date.set(java.util.Calendar.SECOND, cal_time.get(java.util.Calendar.SECOND));
        long nowmillis = cal_date.getTimeInMillis();
        return nowmillis;
	}
	
	/**
	 * Same combination as getStartMillis, applied to the end widgets.
	 */
	private long getEndMillis(){
		Date date = endDate.getDate();
        Date time = (Date) endTime.getValue();
        java.util.Calendar cal_date = java.util.Calendar.getInstance();
        cal_date.setTime(date);
        java.util.Calendar cal_time = java.util.Calendar.getInstance();
        cal_time.setTime(time);
        cal_date.set(java.util.Calendar.HOUR_OF_DAY, cal_time.get(java.util.Calendar.HOUR_OF_DAY));
        cal_date.set(java.util.Calendar.MINUTE, cal_time.get(java.util.Calendar.MINUTE));
        cal_date.set(java.util.Calendar.SECOND, cal_time.get(java.util.Calendar.SECOND));
        long nowmillis = cal_date.getTimeInMillis();
        return nowmillis;
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource().equals(cancelButton))
			dispose();
		else if(e.getSource().equals(queryButton)){
			long start = getStartMillis();
			long end = getEndMillis();
			// Equal moments are rejected as well as an end before the start.
			if(start-end>=0){
				JOptionPane.showMessageDialog(owner, RM.gs("无效的时间设定。"));
				return;
			}else if(Math.abs(start - end) > 7 * 24 * 3600 * 1000){//时间范围超过7天范围
				//限制在7天的范围内。
				JOptionPane.showMessageDialog(owner, RM.gs("超出最大的时间范围限制，请将时间范围限于7天内，并通过滚动数据进行查看。"));
				return;
			}
			// Start and end are read again from the widgets; nothing runs in between to change
			// them, so they equal the checked values.
			queryUi.queryData(getStartMillis(),getEndMillis());
			dispose();
		}
	}
}
