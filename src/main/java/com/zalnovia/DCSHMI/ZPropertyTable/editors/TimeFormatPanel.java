/*
 * Edits a TimeFormatSettings with six checkboxes for date and time parts and one for the default
 * format. setValue5 copies the incoming settings into the panel's own instance and sets each
 * checkbox from it. getValue2 writes the checkbox states back into that same instance and returns
 * it. Checking the default-format box disables the six part boxes, both when a value is loaded and
 * when the user clicks it. validateValue rejects a state in which nothing at all is checked.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.Curve.TimeAxisModel.TimeFormatSettings;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 时间控件通用时间格式选择编辑面板
 *
 */
public class TimeFormatPanel extends PropertyEditorPanel implements ActionListener
{
	/**
	 * The panel's own settings object, filled by setValue5 and returned from getValue2.
	 */
	public TimeFormatSettings timeAxis=new TimeAxisModel.TimeFormatSettings();
	public JCheckBox yearBox=new JCheckBox("year:");
	public JCheckBox monthBox=new JCheckBox("month:");
	public JCheckBox dayBox=new JCheckBox("day:");
	public JCheckBox hourBox=new JCheckBox("hour:");
	public JCheckBox minuteBox=new JCheckBox("minute:");
	public JCheckBox secondBox=new JCheckBox("s:");
	
	/**
	 * This is the only box with a listener; the six part boxes are read only when getValue2 runs.
	 */
	public JCheckBox defaultFormatBox=new JCheckBox(RM.gs("使用缺省格式"));
	public TimeFormatPanel()
	{		
		buildUi();
	}
	private void buildUi()
	{
		setLayout(new BorderLayout());
		JPanel panel=new JPanel();
		// Two rows of three give year, month and day on top, with hour, minute and second below.
		panel.setLayout(new GridLayout(2,3));
		panel.add(yearBox);
		panel.add(monthBox);
		panel.add(dayBox);
		panel.add(hourBox);
		panel.add(minuteBox);
		panel.add(secondBox);
		
		add(panel, BorderLayout.CENTER);
		add(defaultFormatBox,BorderLayout.SOUTH);
		defaultFormatBox.addActionListener(this);
		
	}
	@Override
	public String validateValue()
	{
		// Selection counts even on disabled boxes. With every box unchecked the localized error is
		// returned. With only the default box checked the result is "OK".
		if(defaultFormatBox.isSelected()||yearBox.isSelected()||monthBox.isSelected()||dayBox.isSelected()
				|| hourBox.isSelected()|| minuteBox.isSelected()|| secondBox.isSelected())
			return  "OK";
		else
			return RM.gs("无效的格式");
	}
	@Override
	public Object getValue2()
	{
		// The default-format box's state is stored in useCustomPattern, and setValue5 reads it
		// back from the same field, so a save and reload round trip keeps it. Disabled part boxes
		// still have their selections written.
		timeAxis.useCustomPattern=defaultFormatBox.isSelected();
		timeAxis.showYear=yearBox.isSelected();
		timeAxis.showMonth=monthBox.isSelected();
		timeAxis.showDay=dayBox.isSelected();
		timeAxis.showHour=hourBox.isSelected();
		timeAxis.showMinute=minuteBox.isSelected();
		timeAxis.showSecond=secondBox.isSelected();
		
		return timeAxis;
	}

	@Override
	public void setValue5(Object value)
	{
		// The cast fails for any value that is not a TimeFormatSettings.
		timeAxis.Copy((TimeFormatSettings)value, true);
		// The same enable rule as actionPerformed is applied here, so a loaded value shows the
		// same enabled state the user last left.
		if(timeAxis.useCustomPattern)
		{
			defaultFormatBox.setSelected(true);
			yearBox.setEnabled(false);
			monthBox.setEnabled(false);
			dayBox.setEnabled(false);
			hourBox.setEnabled(false);
			minuteBox.setEnabled(false);
			secondBox.setEnabled(false);
		}
		else
		{
			defaultFormatBox.setSelected(false);
			yearBox.setEnabled(true);
			monthBox.setEnabled(true);
			dayBox.setEnabled(true);
			hourBox.setEnabled(true);
			minuteBox.setEnabled(true);
			secondBox.setEnabled(true);
		}
		// Part selections are restored whether or not the boxes are enabled, so the choices kept
		// under the default format survive.
		if(timeAxis.showYear)
			yearBox.setSelected(true);
		else
			yearBox.setSelected(false);
		if(timeAxis.showMonth)
			monthBox.setSelected(true);
		else
			monthBox.setSelected(false);
		if(timeAxis.showDay)
			dayBox.setSelected(true);
		else
			dayBox.setSelected(false);
		if(timeAxis.showHour)
			hourBox.setSelected(true);
		else
			hourBox.setSelected(false);
		if(timeAxis.showMinute)
			minuteBox.setSelected(true);
		else
			minuteBox.setSelected(false);
		if(timeAxis.showSecond)
			secondBox.setSelected(true);
		else
			secondBox.setSelected(false);
		
	}

	@Override
	public ImageIcon getIcon(Object value)
	{
		return null;
	}

	@Override
	public String getText2(Object value)
	{
		// A null value shows as an empty string; anything else uses its toString.
		if(value==null)
		{
			return "";
		}
		return value.toString();
	}

	@Override
	public String getTitle()
	{
		return RM.gs("时间格式设定");
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Events from any other source are ignored.
		if(e.getSource().equals(defaultFormatBox))
		{
			if(defaultFormatBox.isSelected())
			{
				yearBox.setEnabled(false);
				monthBox.setEnabled(false);
				dayBox.setEnabled(false);
				hourBox.setEnabled(false);
				minuteBox.setEnabled(false);
				secondBox.setEnabled(false);
			}
			else
			{
				yearBox.setEnabled(true);
				monthBox.setEnabled(true);
				dayBox.setEnabled(true);
				hourBox.setEnabled(true);
				minuteBox.setEnabled(true);
				secondBox.setEnabled(true);
			}
		}
		
	}
	
}
