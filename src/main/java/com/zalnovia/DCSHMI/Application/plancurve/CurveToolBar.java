/*
 * Builds a fixed, non-floating toolbar of eight icon buttons for plan curve actions and routes
 * each click to the PlanCurvePanel passed to the constructor. Separators split the buttons into
 * three groups: recall buttons, save and load, and download and delete. The toolbar itself is the
 * only listener on every button, and actionPerformed chooses the handler method by comparing the
 * event source with each button field.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class CurveToolBar extends JToolBar implements ActionListener{
	
	/**
	 * Must be non-null before any button is clicked, since every dispatch calls a method on it.
	 */
	PlanCurvePanel handler = null;
	
	public JideButton newButton;

	
	public JideButton callListButton;
	
	public JideButton callSelectedButton;
	
	public JideButton callCurrentButton;
	
	
	public JideButton saveButton;
	
	public JideButton loadButton;
	

	public JideButton downloadButton;

	
	public JideButton deleteButton;


	
	public CurveToolBar(PlanCurvePanel handler) {
		super();		
		this.handler = handler;
		
		buildToolBar();
	}
	
	/**
	 * Loads the icon from images/ relative to this class's package. The hint serves as both action
	 * command and tooltip, and as visible text only when showText is true, which no caller here
	 * passes.
	 */
	private JideButton createButton(String buttonHint, String imageName, boolean showText)
	{
		String imgLocation = null;
		ImageIcon icon = new ImageIcon(this.getClass().getResource(imgLocation = "images/"+imageName));
		JideButton button = new JideButton(icon);
		if( showText )
			button.setText(buttonHint);
		button.setActionCommand(buttonHint);
		button.setToolTipText(buttonHint);
		button.setFocusable(false);		
		return button;
	}
	
	private void buildToolBar()
	{
		this.setFloatable(false);		
		newButton = createButton(RM.gs("新建计划曲线"), "newcurve.png", false);
		callListButton = createButton(RM.gs("召唤计划曲线列表"), "calllist.png", false);
		callSelectedButton = createButton(RM.gs("召唤选定计划曲线"), "callcurve.png", false);
		callCurrentButton = createButton(RM.gs("召唤当前计划曲线"), "clonecurve.png", false);
		saveButton = createButton(RM.gs("保存计划曲线"), "saveastpl.png", false);
		loadButton = createButton(RM.gs("导入计划曲线"), "loadfromtpl.png", false);
		downloadButton = createButton(RM.gs("下装计划曲线"), "downloadcurve.png", false);
		deleteButton = createButton(RM.gs(RM.gs("删除计划曲线")), "delcurve.png", false);
		this.add(newButton);
		this.add(callListButton);
		this.add(callSelectedButton);
		this.add(callCurrentButton);
		this.addSeparator();
		
		this.add(saveButton);
		this.add(loadButton);
		this.addSeparator();
		
		this.add(downloadButton);
		this.add(deleteButton);
		
		// Listeners are attached only after all buttons are created, and each of the eight is
		// registered exactly once.
		this.callCurrentButton.addActionListener(this);
		newButton.addActionListener(this);
		callListButton.addActionListener(this);
		callSelectedButton.addActionListener(this);
		
		saveButton.addActionListener(this);
		loadButton.addActionListener(this);
		downloadButton.addActionListener(this);
		deleteButton.addActionListener(this);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(newButton))
		{
			handler.openCurve();
		}		
		else if(e.getSource().equals(callListButton))
		{
			handler.queryCurveList();
		}
		else if(e.getSource().equals(callSelectedButton))
		{
			handler.recallCurveByName();
		}
		else if(e.getSource().equals(downloadButton))
		{
			handler.downloadCurve();
		}
		else if(e.getSource().equals(deleteButton))
		{
			handler.deleteCurve();
		}
		else if(e.getSource().equals(saveButton))
		{
			handler.exportCurve();
		}
		else if(e.getSource().equals(loadButton))
		{
			handler.importCurve();
		}
		else if(e.getSource().equals(callCurrentButton))
		{
			// The current-curve button recalls by index, while the selected-curve button recalls
			// by name.
			handler.recallCurveByIndex();
		}
	}

}
