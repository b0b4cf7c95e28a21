/*
 * Modal dialog for editing alarm settings. It loads a fresh AlarmConfig, builds one left-aligned
 * row per setting, and shows itself from inside the constructor. Because the dialog is modal, the
 * constructor does not return until the dialog is hidden. Pressing OK reads every widget, packs
 * the three sound-content checkboxes into a bitmask, hands everything to AlarmConfig.apply (which
 * also saves), writes a log entry and hides the dialog.
 */
package com.zalnovia.alarm;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class AlarmConfigDialog extends JDialog implements ActionListener
{
	/**
	 * Each dialog owns its own config instance, so the values shown are those read from the store
	 * when the dialog is built.
	 */
	private AlarmConfig config = new AlarmConfig();
	//报警模式：流水、智能
	private ButtonGroup modeGroup;	
	private JRadioButton flowModeButton;	
	private JRadioButton smartModeButton;
	//允许删除
	private JCheckBox allowRemoveBox;
	//最大系统报警数
	private JLabel maxSystemAlarmLabel;
	//最大系统报警数
	private JTextField maxSystemAlarmField;
	//实时日志最大
	private JLabel maxRealLogLabel;
	private JTextField maxRealLogField;
		//实时通知
	private JLabel maxRealMessageLabel;
	private JTextField maxRealMessageField;
	private JButton okButton;
	private JCheckBox activeOnlyBox ;
	
	private JLabel soundContentLabel;
	private JCheckBox systemStationBox;
	private JCheckBox pointDescBox;
	private JCheckBox alarmContentBox;
	
	private JCheckBox  preemptSoundBox;
	private JLabel soundListLabel;
	private JTextField soundListField ;
	private JLabel soundTimeLabel;
	private JTextField soundTimeField ;
	
	private JCheckBox stationIoBox ;
	/**
	 * 新建窗口
	 * @param frame
	 */
	public AlarmConfigDialog(JFrame frame)
	{
		// Passing true makes the dialog modal, so the setVisible call at the end of buildUi blocks
		// this constructor until OK hides the window.
		super(frame,RM.gs("报警配置"),true);
		
		buildUi();
	}
	
	private void buildUi(){
		// The fields must be loaded before any widget below copies its initial state from them.
		config.loadConfig();
		modeGroup  = new ButtonGroup();
		flowModeButton = new  JRadioButton(RM.gs("流水模式"));
		smartModeButton  = new JRadioButton (RM.gs("智能模式"));
		modeGroup.add(flowModeButton);
		modeGroup.add(smartModeButton);
		// The button group keeps exactly one mode selected: flow mode when flushMode is true,
		// smart mode otherwise.
		if(config.flushMode)
			modeGroup.setSelected(flowModeButton.getModel(), true);
		else
			modeGroup.setSelected(smartModeButton.getModel(), true);
		
		//允许删除
		allowRemoveBox = new JCheckBox(RM.gs("允许删除非系统报警"));
		allowRemoveBox.setSelected(config.allowRemove);
		activeOnlyBox = new JCheckBox(RM.gs("仅显示活动装置的报警"));
		activeOnlyBox.setSelected(config.onlyShowActive);
		
		maxSystemAlarmLabel = new JLabel(RM.gs("最大系统报警数:"));
		maxSystemAlarmField= new JTextField(8);
		maxSystemAlarmField.setText(""+config.maxAlarmSystem);
		JLabel validTip1 = new JLabel(RM.gs("有效值：0~2000"));
		
		
		maxRealLogLabel = new JLabel(RM.gs("最大实时日志数:"));
		maxRealLogField = new JTextField(8);
		maxRealLogField.setText(""+config.maxRealLogs);
		JLabel validTip2 = new JLabel(RM.gs("有效值：0~1000"));
		
		maxRealMessageLabel = new JLabel(RM.gs("最大实时消息数:"));
		maxRealMessageField = new JTextField(8);
		maxRealMessageField.setText(""+config.maxRealMessages);
		JLabel validTip3 = new JLabel(RM.gs("有效值：0~1000"));
		
		okButton = new JButton(RM.gs("确定"));
		okButton.addActionListener(this);
		
		//报警声音相关
		soundContentLabel = new JLabel(RM.gs("报警发声内容："));
		systemStationBox = new JCheckBox(RM.gs("系统/厂站"));
		pointDescBox  = new JCheckBox (RM.gs("点描述"));
		alarmContentBox  = new JCheckBox (RM.gs("报警内容"));
		// Each bit that is set ticks its box. For example, 7 ticks all three boxes, and 5 (1|4)
		// ticks system/station and alarm content but not point description.
		if((config.alarmTextFlag&AlarmConfig.FLAG_SYSTEM) !=0 )
			systemStationBox.setSelected(true);
		if((config.alarmTextFlag&AlarmConfig.FLAG_POINT_DESC) !=0 )
			pointDescBox.setSelected(true);
		if((config.alarmTextFlag&AlarmConfig.FLAG_ALARM_CONTENT) !=0 )
			alarmContentBox.setSelected(true);
		
		preemptSoundBox = new JCheckBox(RM.gs("报警发声抢占"));
		if(config.alarmSoundOccupied)
			preemptSoundBox.setSelected(true);
		
		soundListLabel = new JLabel(RM.gs("报警声音队列大小"));
		soundListField  = new JTextField(8);
		soundListField.setText(""+config.soundListMax);
		soundTimeLabel = new JLabel(RM.gs("报警声音时间范围(s)"));
		soundTimeField = new JTextField(8);
		soundTimeField.setText(""+config.soundTimeSpan);
		
		//厂站分组相关
		stationIoBox = new JCheckBox(RM.gs("报警分组是否包含IO信息"));
		if(config.stationDescWithIO)
			stationIoBox.setSelected(true);
		
		
		// Settings are stacked vertically, each row being its own left-aligned flow panel, so the
		// rows appear in the order they are added below.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		JPanel temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(smartModeButton);
		temPanel.add(flowModeButton);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(allowRemoveBox);
		panel.add(temPanel);
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(activeOnlyBox);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(preemptSoundBox);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(stationIoBox);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(soundListLabel);
		temPanel.add(soundListField);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(soundTimeLabel);
		temPanel.add(soundTimeField);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(maxSystemAlarmLabel);
		temPanel.add(maxSystemAlarmField);
		temPanel.add(validTip1);
		panel.add(temPanel);
		
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(maxRealLogLabel);
		temPanel.add(maxRealLogField);
		temPanel.add(validTip2);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(maxRealMessageLabel);
		temPanel.add(maxRealMessageField);
		temPanel.add(validTip3);
		panel.add(temPanel);
		
		temPanel = new JPanel();
		temPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		temPanel.add(soundContentLabel);
		temPanel.add(systemStationBox);
		temPanel.add(pointDescBox);
		temPanel.add(alarmContentBox);
		panel.add(temPanel);
		panel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// pack honours this preferred size, so the content area is 350 by 350 regardless of the
		// rows' natural height.
		panel.setPreferredSize(new Dimension(350,350));
		//putting up
		getContentPane().setLayout(new BorderLayout());	
		getContentPane().add(panel, "Center");
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		
		getContentPane().add(buttonPanel, "South");
		
		// The window is packed, then centered, then shown. Showing it last means the size is final
		// before centering, and the modal setVisible blocks here.
		pack();

		JideSwingUtilities.centerWindow(this);
		setVisible(true);
		
	}
	
	
	/**
	 * Only the OK button is handled; events from any other source fall through without effect.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==null)
			return ;
		
		if(e.getSource()==okButton)
		{
			boolean flushMode = flowModeButton.isSelected();
			boolean allowRemove = allowRemoveBox.isSelected();
			boolean onlyShowActive = activeOnlyBox.isSelected();
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text. That
			// happens before apply runs, so nothing is saved and the dialog stays open. apply, not
			// the dialog, enforces the 1..2000 and 1..1000 ranges.
			int maxAlarmSystem = Integer.parseInt(maxSystemAlarmField.getText().trim());
			int maxRealLogs = Integer.parseInt(maxRealLogField.getText().trim());
			int maxRealMessages = Integer.parseInt(maxRealMessageField.getText().trim());
			boolean alarmSoundOccupied = preemptSoundBox.isSelected();
			boolean stationDescWithIO = stationIoBox.isSelected();
			// Start from 0 and OR in one bit per ticked box. Ticking only point description gives
			// 2; ticking none gives 0, which apply turns into 7.
			int alarmTextFlag = 0 ;
			
			if(systemStationBox.isSelected()) // system
				alarmTextFlag = alarmTextFlag|AlarmConfig .FLAG_SYSTEM;
			if(pointDescBox.isSelected())
				alarmTextFlag = alarmTextFlag|AlarmConfig .FLAG_POINT_DESC;
			if(alarmContentBox.isSelected())
				alarmTextFlag = alarmTextFlag|AlarmConfig .FLAG_ALARM_CONTENT;
			int soundListMax = Integer.parseInt(soundListField.getText().trim());
			int soundTimeSpan = Integer.parseInt(soundTimeField.getText().trim());
			config.apply( flushMode, allowRemove, onlyShowActive,
					 maxAlarmSystem, maxRealLogs, maxRealMessages,
				 alarmSoundOccupied, stationDescWithIO, alarmTextFlag,soundListMax, soundTimeSpan);
			
			// The log records the values as typed, even when apply rejected an out-of-range one.
			// For example, smart mode with 1500, 500, 500 logs the mode followed by
			// "1500,500,500".
			String strLog = RM.gs("修改报警模式：");
			String strMode = flushMode?RM.gs("流水型"):RM.gs("智能型");
			strLog +=strMode;
			strLog +=RM.gs(" 报警容量：");
			strLog +=""+maxAlarmSystem;
			strLog +=","+maxRealLogs;
			strLog +=","+maxRealMessages;
			
			Log.writeScadaLog(0, 
					42, 0, 
					RM.gs("报警配置"), strLog);
			
			// Hiding the modal dialog ends the blocking setVisible in buildUi, which lets the
			// constructor return.
			setVisible(false);
		}
		
	}
	
	
	public static void main(String[] args){
		AlarmConfigDialog configDialog = new  AlarmConfigDialog (null);
	}
	
	

}
