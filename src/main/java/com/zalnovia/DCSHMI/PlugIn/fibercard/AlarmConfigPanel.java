/*
 * Builds the alarm lamp settings panel, with color pickers and numeric fields seeded from
 * LampConfig and a row of action buttons. Each edit is written to LampConfig and then pushed to
 * CardController, so the lamps change at once. Writing to file has its own button. ColorRow and
 * ThresholdField decide which setting to change by comparing their label text with the outer label
 * fields. The hide and show buttons swap the three sub-panels for one thin button and back.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.jidesoft.combobox.ColorComboBox;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlarmConfigPanel extends JPanel {
	/**
	 * These label fields double as keys. ColorRow and ThresholdField compare their label text
	 * against these exact strings to pick the setting an edit changes. A new row therefore needs
	 * both a field here and a matching branch there, and no two labels may share the same text.
	 */
	private final String offColorLabel=RM.gs("报警灯灭时颜色:");
	private final String onColorLabel=RM.gs("报警灯亮时颜色:");
	private final String offTextColorLabel=RM.gs("报警灯灭时文字颜色:");
	private final String onTextColorLabel=RM.gs("报警灯亮时文字颜色:");
	private final String widthLabel=RM.gs("报警灯宽度(pix):");
	private final String heightLabel=RM.gs("报警灯高度(pix):");
	private final String hGapLabel=RM.gs("横向间隔(pix):");
	private final String vGapLabel=RM.gs("纵向间隔(pix):");
	private final String columnCountLabel=RM.gs("列数:");
	private final String detectPeriodLabel=RM.gs("检测周期(ms):");
	private final String blinkPeriodLabel=RM.gs("闪烁周期(ms):");
	/**
	 * Holds this, so the anonymous listeners below can add and remove children of the outer panel.
	 */
	private AlarmConfigPanel configPanel;
	private JPanel colorPanel=new JPanel();
	private JPanel sizePanel=new JPanel();
	private JPanel buttonPanel=new JPanel();
	/**
	 * Not added at construction. It appears only after hide is clicked, standing in for the whole
	 * configuration.
	 */
	private JButton showConfigButton=new JButton(RM.gs("显示配置"));
	public AlarmConfigPanel() {
		configPanel=this;
		// One column with as many rows as children, so the color, size and button panels stack
		// vertically.
		setLayout(new GridLayout(0,1));

		//颜色相关面板
		ColorRow offColorRow=new ColorRow(offColorLabel,LampConfig.getLampColor());
		colorPanel.add(offColorRow);
		ColorRow onColorRow=new ColorRow(onColorLabel,LampConfig.getLampAlarmColor());
		colorPanel.add(onColorRow);
		ColorRow offTextColorRow=new ColorRow(offTextColorLabel,LampConfig.getTextColor());
		colorPanel.add(offTextColorRow);
		ColorRow onTextColorRow=new ColorRow(onTextColorLabel,LampConfig.getTextAlarmColor());
		colorPanel.add(onTextColorRow);
		add(colorPanel);
		//尺寸间距面板
		ThresholdField width=new ThresholdField(widthLabel,LampConfig.getLampWidth());
		sizePanel.add(width);
		ThresholdField height=new ThresholdField(heightLabel,LampConfig.getLampHeight());
		sizePanel.add(height);
		ThresholdField horizontalGap=new ThresholdField(hGapLabel,LampConfig.getHSpace());
		sizePanel.add(horizontalGap);
		ThresholdField verticalGap=new ThresholdField(vGapLabel,LampConfig.getVSpace());
		sizePanel.add(verticalGap);
		ThresholdField columnCount=new ThresholdField(columnCountLabel,LampConfig.getColumn());
		sizePanel.add(columnCount);
		ThresholdField detectPeriod=new ThresholdField(detectPeriodLabel,LampConfig.getInterval());
		sizePanel.add(detectPeriod);
		ThresholdField blinkPeriod=new ThresholdField(blinkPeriodLabel,LampConfig.getBlinkInterval());
		sizePanel.add(blinkPeriod);
		add(sizePanel);
		//按钮面板
		//按钮功能：1、确认当前组所有报警
		//2、确认所有组所有报警
		//3、保存配置到文件
		//4、加载文件到配置
		//5、隐藏配置
		JButton clearCurrentGroup=new JButton(RM.gs("确认当前组所有报警"));
		clearCurrentGroup.setPreferredSize(new Dimension(180,30));
		clearCurrentGroup.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				CardController.clearSelectedTab();
			}			
		});
		JButton clearAllAlarm=new JButton(RM.gs("确认所有组所有报警"));
		clearAllAlarm.setPreferredSize(new Dimension(180,30));
		clearAllAlarm.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				CardController.clearAllFlags();
			}			
		});
		JButton saveConfig=new JButton(RM.gs("保存配置到文件"));
		saveConfig.setPreferredSize(new Dimension(180,30));
		saveConfig.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				LampConfig.save();
			}
			
		});
		JButton reset=new JButton(RM.gs("加载文件到配置"));
		reset.setPreferredSize(new Dimension(180,30));
		reset.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				CardController.reset();
			}
			
		});
		showConfigButton.setPreferredSize(new Dimension(180,10));
		showConfigButton.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e) {
				// Removing the thin button and re-adding the three panels in their original order
				// restores the constructor's layout. updateUI then refreshes the display after the
				// child list changed.
				configPanel.remove(showConfigButton);
				configPanel.add(colorPanel);
				configPanel.add(sizePanel);
				configPanel.add(buttonPanel);
				configPanel.setPreferredSize(new Dimension(200,130));
				configPanel.updateUI();
			}
			
		});
		JButton hideConfig=new JButton(RM.gs("隐藏配置"));
		hideConfig.setPreferredSize(new Dimension(180,30));
		hideConfig.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				
				// Mirror of the show handler: all three panels go and the thin button takes their
				// place, so the preferred height drops from 130 to 20.
				configPanel.remove(colorPanel);
				configPanel.remove(sizePanel);
				configPanel.remove(buttonPanel);
				configPanel.add(showConfigButton);
				configPanel.setPreferredSize(new Dimension(200,20));
				configPanel.updateUI();
			}
			
		});
		JPanel p1=new JPanel();
		JPanel p2=new JPanel();
		
		buttonPanel.add(p1);
		buttonPanel.add(hideConfig);
		buttonPanel.add(saveConfig);
		buttonPanel.add(reset);
		buttonPanel.add(clearCurrentGroup);
		buttonPanel.add(clearAllAlarm);		
		buttonPanel.add(p2);	
		add(buttonPanel);
	}
	
	/**
	 * A label and a color combo that starts at the given color. Each selection change is routed by
	 * label text to the matching LampConfig setter and CardController update. A label matching
	 * none of the four strings makes the listener do nothing.
	 */
	public class ColorRow extends JPanel
	{
		JLabel label=new JLabel();
		ColorComboBox combo=new ColorComboBox();
		public ColorRow(String labelText,Color c)
		{
			
			label.setText(labelText);
			add(label);
			//设置颜色
			combo.setSelectedColor(c);
			add(combo);
			combo.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					Color newColor=combo.getSelectedColor();
					if(offColorLabel.equals(label.getText()))
					{
						LampConfig.setLampColor(newColor);
						CardController.setCellNormalColor(newColor);
						
					}
					else if(onColorLabel.equals(label.getText()))
					{
						LampConfig.setLampAlarmColor(newColor);
						CardController.setCellBlinkColor(newColor);
					}
					else if(offTextColorLabel.equals(label.getText()))
					{
						LampConfig.setTextColor(newColor);
						CardController.setCellNormalTextColor(newColor);
					}
					else if(onTextColorLabel.equals(label.getText()))
					{
						LampConfig.setTextAlarmColor(newColor);
						CardController.setCellBlinkTextColor(newColor);
					}
					
				}
				
			});
		}
	}
	
	/**
	 * A label and a 40x20 text field showing the current value. Every character typed or deleted
	 * reparses the text and, if it passes the check for that setting, applies it to LampConfig and
	 * CardController.
	 */
	public class ThresholdField extends JPanel
	{
		JLabel label=new JLabel();
		JTextField text=new JTextField();
		/**
		 * Parsing runs on each document change, so partial input is applied as it is typed. Typing
		 * 1200 into the detect period field tries 1, 12 and 120, which fail the 500 floor, and
		 * then applies 1200. Empty or non-integer text throws inside the try and leaves both
		 * LampConfig and the cards unchanged.
		 */
		private void doSomething()
		{
			String value=text.getText();
			if(widthLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					// Width, height and the two gaps accept any integer, including zero and
					// negatives.
					LampConfig.setLampWidth(v);
					CardController.setCellWidth(v);
				}
				catch(Exception ex)
				{
					
				}
				
			}
			else if(heightLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					LampConfig.setLampHeight(v);
					CardController.setCellHeight(v);
				}catch(Exception ex)
				{
					
				}
				
			}
			else if(hGapLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					LampConfig.setHSpace(v);
					CardController.setPanelHgap(v);
				}catch(Exception ex)
				{
					
				}
				
				
			}
			else if(vGapLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					LampConfig.setVSpace(v);
					CardController.setPanelVgap(v);
				}catch(Exception ex)
				{
					
				}
				
			}
			else if(columnCountLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					// Column count must be at least 1.
					if(v>0)
					{
						LampConfig.setColumn(v);
						CardController.setPanelColumns(v);
					}
				}catch(Exception ex)
				{
					
				}
				
			}
			else if(detectPeriodLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					// Periods below 500 ms are ignored. A valid detect period also restarts the
					// refresh cycle with the new interval, rather than only storing it.
					if(v>=500)
					{
						LampConfig.setInterval(v);
						CardController.restartRefresh(v);
					}
				}catch(Exception ex)
				{
					
				}
			}
			else if(blinkPeriodLabel.equals(label.getText()))
			{
				try{
					int v=Integer.parseInt(value);
					if(v>=500)
					{
						LampConfig.setBlinkInterval(v);
						CardController.setBlinkPeriodAll(v);
					}
				}catch(Exception ex)
				{
					
				}
				
			}
		}
		public ThresholdField(String label,int value)
		{
			
			this.label.setText(label);
			add(this.label);
			// The text is set before the listener is attached, so this initial value is not
			// applied back to the config.
			text.setText(value+"");
			text.setPreferredSize(new Dimension(40,20));
			add(text);
			text.getDocument().addDocumentListener(new DocumentListener(){

				public void removeUpdate(DocumentEvent e) {	
					doSomething();
				}

				public void insertUpdate(DocumentEvent e) {
					doSomething();					
				}

				// Attribute changes do not alter the text, so only insert and remove trigger
				// parsing.
				public void changedUpdate(DocumentEvent e) {
				}
			
			});
			
		}
	}
}
