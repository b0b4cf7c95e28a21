/*
 * Provides the filter bar above the event table: a keyword field, a type combo, a point combo and
 * three mutually exclusive scope radios, all feeding one AnalysisFilter. Each control event
 * updates one setting of that filter. It then runs filterRecords over the loader's sorted list and
 * pushes the result to the table view and the overview panel of the parent's table panel.
 * reloadPoints must run after pointGroup holds the current curve configuration and before the
 * point combo is used, since it fills the points list that selectPointFilter indexes.
 * applyTimeRange narrows to a time window without asking the loader again.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.data.DataBundle;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.CurveSetting;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class FilterPanel extends JPanel implements ActionListener,KeyListener{
	private JTextField searchField = new JTextField();
	private JComboBox typeCombo = new JComboBox();
	private JComboBox deviceCombo = new JComboBox();
	private JRadioButton showAllRadio;
	private JRadioButton sameDpuRadio;
	private JRadioButton relatedPointRadio;
	private ButtonGroup radioGroup;
	/**
	 * Curve settings copied from pointGroup by reloadPoints; null until that first call.
	 */
	private ArrayList points;

    private HistoryAnalysisPanel parent;
    /**
     * Replaced by parent.loader each time a filter is applied; applyTimeRange reads whatever was
     * last stored here.
     */
    DataBundle recordStore = new DataBundle();
    
    
    private long startTime;
    private long endTime;
    private AnalysisRecord pointGroup;//包含多个曲线的对象
    private AnalysisFilter filter;
	
	/**
	 *Creates a new instance of FilterPanel
	 */
	public FilterPanel(HistoryAnalysisPanel nP) {
        parent = nP;
		init();
	}
	private void init(){
		searchField.setColumns(30);
		searchField.selectAll();
		searchField.addActionListener(this);
		searchField.addKeyListener(this);
		String label = RM.gs("全部点");
		deviceCombo = new JComboBox();
		deviceCombo.addItem(label);
		deviceCombo.addActionListener(this);
    	deviceCombo.setPreferredSize(new Dimension(150,20));
		String[] combos = new String[]{RM.gs("全部信息"),RM.gs("报警"),RM.gs("日志")};
		typeCombo = new JComboBox(combos);
		typeCombo.addActionListener(this);
		typeCombo.setPreferredSize(new Dimension(100,20));
		
		showAllRadio = new JRadioButton(RM.gs("显示全部"));
		sameDpuRadio = new JRadioButton(RM.gs("相同DPU"));
		relatedPointRadio = new JRadioButton(RM.gs("与点相关"));
		showAllRadio.addActionListener(this);
		sameDpuRadio.addActionListener(this);
		relatedPointRadio.addActionListener(this);
		radioGroup = new ButtonGroup();
		radioGroup.add(showAllRadio);
		radioGroup.add(sameDpuRadio);
		radioGroup.add(relatedPointRadio);
		radioGroup.setSelected(showAllRadio.getModel(),true);
		
		
		//设置FilterPanel的布局器和自身的宽度和高度
		setLayout(new FlowLayout(FlowLayout.LEFT));
		//添加控件
		add(searchField);
		add(typeCombo);
    	add(deviceCombo);
		add(showAllRadio);
		add(sameDpuRadio);
		add(relatedPointRadio);
		// Width comes from the parent's size at construction time and is not updated later.
		setPreferredSize(new Dimension(parent.getWidth(),35));
		
		// Takes the curve configuration from the parent's query object; reloadPoints later
		// iterates its curves.
		pointGroup = parent.query.getConfig();
		filter = new AnalysisFilter();
		//初始状态
		filter.setKeyword("");
		filter.setTypeFilter(AnalysisFilter.TYPE_ANY);
		filter.setNames((String[])null);
		filter.setMode(AnalysisFilter.MODE_ALL);
	}
	
	/**
	 *getter
	 */
	public AnalysisFilter getFilter(){
		return this.filter;
	}
	
	/**
	 *setter
	 */
	public void setFilter(AnalysisFilter f){
		this.filter = f;
	}
	
	/**
	 *getter
	 */
	public long getStartTime(){
		return this.startTime; 
	}
	
	/**
	 *setter
	 */
	public void setStartTime(long l){
		this.startTime = l;
	}
	
	/**
	 *getter
	 */
	public long getEndTime(){
		return this.endTime; 
	}
	
	/**
	 *setter
	 */
	public void setEndTime(long l){
		this.endTime = l;
	}
	
	/**
	 *getter
	 */
	public AnalysisRecord getPointGroup(){
		return this.pointGroup;
	}
	
	/**
	 *setter
	 */
	public void setPointGroup(AnalysisRecord apg){
		pointGroup = apg;
	}
	
	/**
	 *reloadPoints方法
	 */
	public void reloadPoints(){
		// A fresh list is built on every call, so points removed from the configuration disappear
		// from the combo.
		points = new ArrayList();
		Iterator iter = pointGroup.getCurves().iterator();
		while(iter.hasNext()){
			CurveSetting cs = (CurveSetting)iter.next();
			points.add(cs);
		}
		//加载点信息到下拉框
		if(points.size() == 0){
			deviceCombo.removeAllItems();
    		deviceCombo.addItem(RM.gs("全部点"));
		}else{
			// The combo keeps the all-points label at index 0, so combo index i+1 holds
			// points.get(i); selectPointFilter relies on this offset.
			Object[] comboModels = new Object[1+points.size()];
			comboModels[0] = RM.gs("全部点");
			deviceCombo.removeAllItems();
    		deviceCombo.addItem(comboModels[0]);
			for(int i=0;i<points.size();i++){
				comboModels[i+1] = points.get(i);
				deviceCombo.addItem(comboModels[i+1]);
				
			}
			deviceCombo.setSelectedIndex(0);
		}
	}
	
	/**
	 *selectPointFilter方法
	 */
	private void selectPointFilter(int selectedIndex){
        // Index 0 collects every loaded point name, so three curves give a three-name array; index
        // k from 1 up selects points.get(k-1) alone; index -1, as with an empty selection, leaves
        // the names null.
        String[] nNames = null;
        if(selectedIndex == 0){
            nNames = new String[points.size()];
            int i = 0;
            Iterator itemIterator = points.iterator();
            while(itemIterator.hasNext()){
                CurveSetting item = (CurveSetting)itemIterator.next();
                nNames[i] = item.getName();
                
                i = i + 1;
            }
        }else if(selectedIndex >= 1){
            CurveSetting curveSetting = (CurveSetting)points.get(selectedIndex - 1);
            nNames = new String[1];
            nNames[0] = curveSetting.getName();
        }
        filter.setNames(nNames);
	}
	
	
	/**
	 *selectTypeFilter方法
	 */
	private void selectTypeFilter(int selectedIndex){
		// The choice is made from the selected item's text rather than the passed index; text
		// matching none of the labels leaves the value 0.
		String value  = (typeCombo.getSelectedItem()).toString();
		int selected = 0;
		if(value.equals(RM.gs("全部信息")))
			selected = AnalysisFilter.TYPE_ANY;
		else if(value.equals(RM.gs("报警")))
			selected = AnalysisFilter.TYPE_ANALOG;
		else if(value.equals(RM.gs("日志")))
			selected = AnalysisFilter.TYPE_DIGITAL;
		else if(value.equals(RM.gs("其他")))
			selected = AnalysisFilter.TYPE_CALC;
		filter.setTypeFilter(selected);
	}
	
	/**
	 *应用这个filter的方法,filterRecords中应用了很多filter的匹配方法
	 */
	public void applyFilter(){
		recordStore = parent.loader;
		// Runs the full filter over the loader's list and sorts with the events' natural order;
		// unlike the action handlers, it updates only the table view and not the overview panel.
		ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
		Collections.sort(records);
		parent.tablePanel.getTableView().setRecords(records);
	}
	
	/**
	 *应用这个filter的方法,filterRecords中应用了很多filter的匹配方法
	 */
	public void applyTimeRange(boolean expand,long fromTime,long toTime){
		ArrayList list = new ArrayList();
		// Bounds are inclusive: with fromTime 1000 and toTime 2000, events at exactly 1000 and
		// 2000 are kept.
		Iterator iter = recordStore.getLists().getSortedList().iterator();
		while(iter.hasNext()){
			AlarmEvent ev = (AlarmEvent)iter.next();
			if(ev.getTime() >=fromTime && ev.getTime()<= toTime)
				list.add(ev);//这个地方是再次建立一个符合时间的小的列表，这个地方没有请求服务器的要求
		}
		ArrayList records = filter.filterRecords(list);
		Collections.sort(records);
		// Only when expanding over a non-empty window with at least one match does the overview
		// get a pending record, the first one after sorting.
		if(expand && fromTime!=toTime)
			if(records.size()>0)
				parent.tablePanel.getOverviewPanel().setPendingRecord((AlarmEvent)records.get(0));
		parent.tablePanel.getTableView().setRecords(records);
	}
	
	/**
	 *处理各种触发事件
	 */
	public void actionPerformed(ActionEvent e) {
		// Each branch changes one filter setting and then re-filters the complete loader list, so
		// the settings from the other controls stay in force.
		if(e.getSource().equals(typeCombo)){
			selectTypeFilter(typeCombo.getSelectedIndex());
			recordStore = parent.loader;
			ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
			Collections.sort(records);
			parent.tablePanel.getTableView().setRecords(records);
            parent.tablePanel.getOverviewPanel().setRecords(records);
		}else if(e.getSource().equals(deviceCombo)){
			selectPointFilter(deviceCombo.getSelectedIndex());
			recordStore = parent.loader;
			ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
			parent.tablePanel.getTableView().setRecords(records);
            parent.tablePanel.getOverviewPanel().setRecords(records);
		}else if(e.getSource().equals(showAllRadio)){
			filter.setMode(AnalysisFilter.MODE_ALL);
			recordStore = parent.loader;
            
			ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
			parent.tablePanel.getTableView().setRecords(records);
            parent.tablePanel.getOverviewPanel().setRecords(records);
		}else if(e.getSource().equals(sameDpuRadio)){//相同DPU
			// The radio actions only switch the filter's mode; how each mode matches records is
			// decided inside filterRecords.
			filter.setMode(AnalysisFilter.MODE_BY_POINT);
			recordStore = parent.loader;
			ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
			parent.tablePanel.getTableView().setRecords(records);
            parent.tablePanel.getOverviewPanel().setRecords(records);
		}else if(e.getSource().equals(relatedPointRadio)){//与点相关
			filter.setMode(AnalysisFilter.MODE_BY_NAME);
			recordStore = parent.loader;
			ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
			parent.tablePanel.getTableView().setRecords(records);
            parent.tablePanel.getOverviewPanel().setRecords(records);
		}
	}
	
	/**
	 *处理各种关键字触发事件
	 */
	public void keyPressed(KeyEvent e) {
		
	}
	
	/**
	 * Fires on every key release, including keys that do not change the text, and re-filters the
	 * whole list each time.
	 */
	public void keyReleased(KeyEvent e) {
		String text = searchField.getText();
		filter.setKeyword(text);
		recordStore = parent.loader;
		ArrayList records = filter.filterRecords(recordStore.getLists().getSortedList());
		Collections.sort(records);
		parent.tablePanel.getTableView().setRecords(records);
        parent.tablePanel.getOverviewPanel().setRecords(records);
	}
	
	public void keyTyped(KeyEvent e) {
        
	}
}
