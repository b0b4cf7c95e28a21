/*
 * Filter bar whose radio buttons set a data-kind code and whose text field and button set a search
 * string. Every change calls the one listener passed in, which then reads the result back through
 * getFilterType and getFilterText. Typed text has no effect until the button is pressed, except
 * that leaving the field blank clears the filter.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class QueryPanel extends JPanel {
	ActionListener listener;
	
	// 查询条件 (6: 全部, 0: 模拟量, 1: 数字量)
	private int filterType=6;
	private String filterText="";
	
	// ui
	private JRadioButton allRadio;
	private JRadioButton simulatedRadio;
	private JRadioButton numericRadio;
	private JTextField queryField;
	private JButton queryButton;
	
	// 查询逻辑控制
	private ButtonGroup radioGroup=new ButtonGroup();
	
	
	public QueryPanel(ActionListener listener) {
		this.listener=listener;
		initUI();
	}
	
	private void initUI()
	{
		allRadio   =new JRadioButton(RM.gs("全部"));
		simulatedRadio  =new JRadioButton(RM.gs("模拟量"));
		numericRadio  =new JRadioButton(RM.gs("数字量"));
		
		allRadio.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
		    	// The code is stored before the listener is notified, so the listener already sees
		    	// the new value.
		    	QueryPanel.this.filterType=6;
				listener.actionPerformed(e);
			}
		});

		simulatedRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    	QueryPanel.this.filterType=0;
				listener.actionPerformed(e);
			}
		});

		numericRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		    	QueryPanel.this.filterType=1;
				listener.actionPerformed(e);
			}
		});

		radioGroup.add(allRadio);
		radioGroup.add(simulatedRadio);
		radioGroup.add(numericRadio);
		// Selecting All here matches the initial code 6.
		radioGroup.setSelected(allRadio.getModel(), true);
		
		queryField=new JTextField(10);
		queryField.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				String strFilter=queryField.getText();
				// Whitespace-only text counts as empty; non-blank text does nothing when focus is
				// lost.
				if (strFilter==null || strFilter.length()==0 || strFilter.trim().length()==0)
				{
					filterText="";
					// The listener gets a null event here, so it must not rely on its argument.
					listener.actionPerformed(null);
				}
			}
		});
		queryButton=new JButton(RM.gs("查询"));
		queryButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				// Stored untrimmed, so surrounding spaces reach the listener exactly as typed.
				filterText=queryField.getText();
				listener.actionPerformed(e);
			}
		});
		
		// ui
		JPanel panel=new JPanel();
		panel.add(allRadio);
		panel.add(simulatedRadio);
		panel.add(numericRadio);
		add(panel);
		
		panel=new JPanel();
		panel.add(queryField);
		panel.add(queryButton);
		add(panel);
	}
	
	// interface
	
	public int getFilterType()
	{
		return this.filterType;
	}

	public String getFilterText()
	{
		return this.filterText;
	}

}
