/*
 * Three radio buttons choose whether the force list shows analog points, digital points or all of
 * them. A click stores the new mode and passes it to the ForcedValuePanel. It then gives each
 * registered RegionListener the panel's current DPU index, point number, the mode and the status
 * filter. setMode only moves the selection and changes neither the panel nor the listeners.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ModeSelectPanel extends JPanel implements ActionListener{
	private JRadioButton simulatedButton;//模拟量
	private JRadioButton digitalButton;//数字量
	private JRadioButton allButton;//All
	private ButtonGroup modeGroup=new ButtonGroup();
	private ForcedValuePanel controller;
	private int mode=MODE_ALL;	
	public static int MODE_SIMULATED=1;//模拟量
	public static int MODE_DIGITAL=2;//数字量
	public static int MODE_ALL=0;//ALL
	/**
	 * Holds RegionListener objects, notified in the order they were added.
	 */
	private ArrayList listeners=new ArrayList();
	public ModeSelectPanel(ForcedValuePanel controller) {
		// The controller is used only in actionPerformed on user clicks, so assigning it after
		// buildUi still sets it before any click reaches it.
		buildUi();
		this.controller=controller;
	}
	private void buildUi()
	{
		simulatedButton=new JRadioButton(RM.gs("模拟量"));
		digitalButton=new JRadioButton(RM.gs("数字量"));
		allButton=new JRadioButton(RM.gs("全部"));		
		simulatedButton.addActionListener(this);
		digitalButton.addActionListener(this);
		allButton.addActionListener(this);
		modeGroup.add(simulatedButton);
		modeGroup.add(digitalButton);
		modeGroup.add(allButton);
		// "All" starts selected, matching the initial mode MODE_ALL.
		modeGroup.setSelected(allButton.getModel(),true);
		setLayout(new FlowLayout(FlowLayout.RIGHT));
		 add(simulatedButton);		
		 add(digitalButton);
		 add(allButton);	
	}
	public void addListener(RegionListener listener)
	{
		listeners.add(listener);
	}


	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		if(o.equals(simulatedButton))
		{
			mode=MODE_SIMULATED;
		}
		else if(o.equals(digitalButton))
		{
			mode=MODE_DIGITAL;
		}
		else if(o.equals(allButton))
		{
			mode=MODE_ALL;
		}
		//首先是 模式改变了
		controller.setDataType(mode);
		//通知所有监听者
		for(Iterator it=listeners.iterator();it.hasNext();)
		{
			RegionListener obj=(RegionListener)it.next();
			obj.onRegionChanged(controller.getDpuIndex(), controller.getPointNo(),mode, controller.getStatusFilter());
		}
	}
	/**
	 * 设置当前模式
	 */
	public void setMode(int mode)
	{
		this.mode=mode;
		// ButtonGroup.setSelected fires no action event, so this does not re-enter
		// actionPerformed. A value other than the three constants is stored but leaves the
		// selection as it was.
		if(mode==MODE_SIMULATED)
		{
			modeGroup.setSelected(simulatedButton.getModel(), true);
			simulatedButton.revalidate();
			simulatedButton.repaint();
		}
		else if(mode==MODE_DIGITAL)
		{
			modeGroup.setSelected(digitalButton.getModel(), true);
			digitalButton.revalidate();
			digitalButton.repaint();
		}
		else if(mode==MODE_ALL)
		{
			modeGroup.setSelected(allButton.getModel(), true);
			allButton.revalidate();
			allButton.repaint();
		}
	}
}
