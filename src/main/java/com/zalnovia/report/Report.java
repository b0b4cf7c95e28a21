/*
 * Hosts the report tab panel as a pluggable application panel. createApp and both initialize
 * overloads each build and initialize a fresh ReportTabPanel, but only initialize(Object, int)
 * adds it to this panel. destroy and destory release it, and only destory also removes it and
 * clears the field.
 */
package com.zalnovia.report;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Report extends FramePanel implements AppRunner,ComponentPanelInterface
{
	ReportTabPanel tabPanel=null;
	
	public Report()
	{
		super();
		setLayout(new BorderLayout());
		setDescription(RM.gs("报表"));
		setType("REPORT");
	}

	/**
	 * The returned panel is not added here, so the caller must place it.
	 */
	public JPanel createApp(Object param, JFrame frame)
	{
		tabPanel=new ReportTabPanel(frame);
		tabPanel.initialize();
		return tabPanel;
	}
	
	public String getAppDescription()
	{
		return RM.gs("报表");
	}

	public boolean isClosable() {
		return true;
	}
	
	public ImageIcon getIcon() {
		return ReportManager.reportIconFactory.getIcon("save_as.gif");
	}

	public void runApp(Object param, JFrame frame)
	{
	}

	public void destroy()
	{
		// Guard for when no panel was ever built.
		if(tabPanel!=null)
			tabPanel.destroy();
	}

	public boolean initialize(Object param, int op) 
	{
		// Takes the owning JFrame from this frame panel's window manager.
		tabPanel=new ReportTabPanel(getFrameWindow().getWindowManager().getJFrame());
		tabPanel.initialize();
		add(tabPanel,BorderLayout.CENTER);
		return true;
	}

	public void destory() 
	{
		remove(tabPanel);
		tabPanel.destroy();
		// Cleared so getPanel returns null afterwards.
		tabPanel=null;
	}

	public JPanel getPanel() {
		return tabPanel;
	}

	public void Save(XArchive ar) {
	}

	public void Load(XArchive ar) {
	}

	public void initialize(boolean canEdit,
			JFrame framework,
			Object pUnit)
	{
		// Builds the panel without adding it to this container.
		tabPanel=new ReportTabPanel(framework);
		tabPanel.initialize();
	}

	public void copy(Object o) {
	}

	public boolean configMe(JFrame parent) {
		return false;
	}

	public String getName() {
		return RM.gs("报表容器");
	}
}
