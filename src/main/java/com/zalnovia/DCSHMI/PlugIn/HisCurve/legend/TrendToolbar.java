/*
 * Builds the toolbar row: configure, group combo, save, interval combo and history, for either a
 * CurveViewDialog or a RealTimeTrendWindow. Each constructor sets only one of host and
 * windowParent, and the methods branch on host != null. The toolbar owns defaultGroup. Combo index
 * 0 is the default entry and index i+1 mirrors list element i. intervalToTicks and
 * selectIntervalTicks translate between labels and ticks of 100 ms.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.legend;

import com.zalnovia.DCSHMI.PlugIn.trend.CurveListModel;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendGroupList;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class TrendToolbar extends JPanel
{
	private CurveViewDialog host;
	private RealTimeTrendWindow windowParent;
	private TrendGroupList groupList;
	public JButton configButton, saveButton;
	public JComboBox groupCombo, intervalCombo;
	public JButton historyButton;
	public CurveListModel defaultGroup = null;
 
	/**
	 * Labels must be "<number> <unit>" with one space, the form intervalToTicks parses.
	 */
	private Object intervalOptions[] = { "1 min","2 min","5 min", "10 min", "15 min", "30 min", "1 h", "2 h", "4 h","8 h", "1 d" ,"2 d"};

	public TrendToolbar(CurveViewDialog host)
	{
		this.host = host;
		defaultGroup = new CurveListModel(RM.gs("缺省趋势组"),host.hisProvider);
		buildUi();
	}

	public TrendToolbar(RealTimeTrendWindow host)
	{
		this.windowParent = host;
		defaultGroup = new CurveListModel(RM.gs("缺省趋势组"),host.dataProvider);
		buildUi();
	}

	/**
	 * Example: "15 min" gives 15*600 = 9000, "2 h" gives 72000 and "1 d" gives 864000. An
	 * unrecognised unit gives 0. A label without a space or number throws.
	 */
	public int intervalToTicks(String interval)
	{
		int ticks = 0;
		String[] ss = interval.split(" ");
		int value = Integer.parseInt(ss[0]);
		String type = ss[1];
		if(type.contains("分") || type.contains("min"))
			ticks = value * 60 * 10;
		else if(type.contains("时") || type.contains("h"))
			ticks = value * 60 * 60 * 10;
		else if(type.contains("天") || type.startsWith("d")) ticks = value * 24 * 60 * 60 * 10;

		return ticks;
	}

	/**
	 * The group list is read from the host, so the host must have created it before this runs.
	 */
	private void buildUi()
	{
		Dimension btnSize = new Dimension(120,30);
		Dimension cboSize = new Dimension(150,30);
		configButton = new JButton(RM.gs("实时趋势组配置"));
		saveButton = new JButton(RM.gs("保存"));
		historyButton = new JButton(RM.gs("查看历史趋势"));

		if(host != null)
			groupList = host.getGroups();
		else groupList = windowParent.getGroups();
		
		// One extra slot holds the default entry at index 0.
		int size = groupList.getSize();
		Object[] groupOptions = new Object[size + 1];
		groupOptions[0] = RM.gs("缺省趋势组");

		for(int i = 0; i < size; i++)
		{
			groupOptions[i + 1] = ((CurveListModel) groupList.getElementAt(i)).getName();
		}
		groupCombo = new JComboBox(groupOptions);
		groupCombo.setPreferredSize(cboSize);

		intervalCombo = new JComboBox(intervalOptions);
		intervalCombo.setSelectedItem("15 min");
		intervalCombo.setPreferredSize(cboSize);

		this.add(configButton);
		this.add(groupCombo);
		this.add(saveButton);
		
		this.add(intervalCombo);
		this.add(historyButton);//查看历史趋势
	}

	/**
	 * Rebuilds the group combo from the list and keeps the current group's name selected if it is
	 * still listed. Otherwise the host switches to the default group.
	 */
	public void refreshGroupCombo()
	{
		String selectedName = null;
		CurveListModel aim = null;

		if(host != null)
			selectedName = host.getCurrentGroup().getName();
		else selectedName = windowParent.getCurrentGroup().getName();
		
		
		int size = groupList.getSize();
		// With an empty list the loop adds nothing, so the old items stay and the default group is
		// applied.
		if(size > 0) groupCombo.removeAllItems();
		Object[] groupOptions = new Object[size + 1];
		boolean hasAim = false;
		for(int i = 0; i < size; i++)
		{
			// The default entry is added only on the first pass, which keeps it at index 0.
			if(i == 0)
			{
				groupOptions[i] = defaultGroup;
				groupCombo.addItem(((CurveListModel) groupOptions[i]).getName());
			}
			groupOptions[i + 1] = groupList.getElementAt(i);
			groupCombo.addItem(((CurveListModel) groupOptions[i + 1]).getName());

			//如果选择项还存在则选中
			if(selectedName.equals(((CurveListModel) groupOptions[i + 1]).getName())) hasAim = true;
		}

		//如果需要选中
		if(hasAim) 
				groupCombo.setSelectedItem(selectedName);
		else {
			if(host != null)
				host.showCurve(defaultGroup);
			else windowParent.applyGroup(defaultGroup);
			}

	}

	public void addGroupItem(String name)
	{
		groupCombo.addItem(name);
	}

	public void removeGroupItem(String name)
	{
		groupCombo.removeItem(name);
	}
	
	/**
	 * Selects the label whose tick count equals ticks. With no match, the combo is left unchanged.
	 */
	public void selectIntervalTicks(int ticks)
	{
		for(int i=0;i<intervalOptions.length;i++)
		{
			if(intervalToTicks(intervalOptions[i].toString()) == ticks)
			{
				intervalCombo.setSelectedIndex(i);
			}
		}
	}	
	
	/**
	 * Matches against each element's toString. Matches are shifted by one to skip the default
	 * entry at index 0.
	 */
	public void selectGroup(String name)
	{
		if(name.equals(RM.gs("缺省趋势组")))
		{
			groupCombo.setSelectedIndex(0);
			return;
		}
		
		int size = groupList.getSize();
		
		for(int i = 0; i < size; i++)
		{
			groupList.getElementAt(i);
			if(name.equals(groupList.getElementAt(i).toString()))
				groupCombo.setSelectedIndex(i+1);
		}
	}

}
