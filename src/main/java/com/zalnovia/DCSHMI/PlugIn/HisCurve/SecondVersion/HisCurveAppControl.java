/*
 * Hosts a history-curve viewer: a bevelled panel with a toolbar on top and a HisCurvePanel in the
 * centre, both sharing one active HisGroup whose time window the toolbar commands move, page,
 * reset and undo. Group time lengths are kept in units of 100 ms, so each command multiplies by
 * 100 to get milliseconds before calling changeView on the panel. Designer settings (curve
 * configuration and a query span in minutes) travel through the property-table methods, copy, Save
 * and Load, and are applied to the group only when initialize is called with startment true.
 * Instances built with the no-argument constructor have no child panels until initialize runs
 * jbInit.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.FrameResizeListener;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HisQueryUI;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Runtime.dialogs.HistoryQueryDialog;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class HisCurveAppControl extends JPanel implements
		ComponentPanelInterface, XProperty, FrameResizeListener{

	/**
	 * Adapter given to HistoryQueryDialog: it reads the panel's current window and sends a chosen
	 * range to changeView, which records the old window in the undo history; queryData reports
	 * success in every case.
	 */
	public class HisQueryHandler implements HisQueryUI
	{
		public boolean queryData(long start, long end)
		{
			hisCurvePanel.changeView(start,end);
			return true;
		}
		public long getNowStart()
		{
			return hisCurvePanel.getVSNow().lstart;
		}
		public long getNowEnd()
		{
			return hisCurvePanel.getVSNow().lend;
		}
	}			
	//曲线组管理器
	protected HisGroupManager tgManager = new HisGroupManager();
	protected JFrame jf;
	protected HisGroup activeHisGroup = new HisGroup(RM.gs("缺省曲线组"));
	//工具条
	public HisCurvePanelToolbar toolbar = null;

	protected HisCurvePanel hisCurvePanel = null;
	
	/**
	 * Query span in minutes used by initialize; for example 30 gives a window of 30*1000*60 =
	 * 1,800,000 ms ending now.
	 */
	protected int autoRange;
	
	public CurveItems curveItems=new CurveItems();

	/**
	 * 构造函数
	 * @param strVarname, 变量名称
	 */
	public HisCurveAppControl(String strVarname,  JFrame jf) {
		this(0, strVarname, jf);
	}

	/**
	 * 构造函数
	 * @param strVarname, 变量名称
	 */
	public HisCurveAppControl(int title_code, String strVarname, JFrame jf) {
		// The title code and frame passed here are not stored; only the layout and the optional
		// first variable are set up.
		jbInit();
		
		if(strVarname.length() != 0) 
			//加入到给定的组
			activeHisGroup.AddVarToGroupNoQuery(strVarname);
	}
	
	public HisCurveAppControl()
	{
		super();
	}

	protected void jbInit() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		hisCurvePanel = new HisCurvePanel(this);
		this.add(hisCurvePanel,BorderLayout.CENTER );

		toolbar = new HisCurvePanelToolbar(this);
		this.add(toolbar, BorderLayout.NORTH);
		this.setPreferredSize(new Dimension(1180, 700));
		
		// Must follow creation of the toolbar, because setHisGroup disables toolbar.btnPrev.
		hisCurvePanel.setHisGroup(activeHisGroup);
	}
	
	/**
	 * Builds the child panels, then, when startment is true, loads the configured curves into the
	 * group and shows the last autoRange minutes.
	 */
	public void initialize(boolean startment,JFrame jf,Object dataProvider)
	{
		jbInit();	
		this.jf=jf;
		if(startment)
		{
			activeHisGroup.setContents(curveItems);
			long end=System.currentTimeMillis();
			long start=end-autoRange*1000*60;
			hisCurvePanel.changeView(start,end);
		}
	}
	public JFrame getFrame(){return jf;}

	public HisGroup getActiveHisGroup() {
		return activeHisGroup;
	}

	/**
	 * 显示给定的组
	 * @param groupName
	 */
	public void openHisGroup(String groupName) {
		//查找给定的曲线组
		HisGroup tg = tgManager.findTG(groupName);
		if( tg == null)
			return;

		//选择这个曲线组
		activeHisGroup.Copy0(tg);
		// activeHisGroup is filled in place, so if the panel's HisGroup.equals test matches,
		// setHisGroup returns early and the undo history is kept.
		hisCurvePanel.setHisGroup(activeHisGroup);
		//  刷新曲线
		long end=System.currentTimeMillis();
		long start=end-activeHisGroup.getTimeLength()*100 ;
		// Passing false keeps this jump out of the undo history.
		hisCurvePanel.changeView(start, end,false);
		
		// Walks up the container chain and retitles only the nearest JFrame or JDialog.
		for (Component p = this.getParent(); p != null; p = p.getParent()) {
			if (p instanceof JFrame) {
				((JFrame) p).setTitle(RM.gs("历史曲线察看")+"[" + tg.getname() + "]");
				return;
			} else if (p instanceof javax.swing.JDialog) {
				((JDialog) p).setTitle(RM.gs("历史曲线察看") + "[" + tg.getname() + "]");
				return;
			}
		}
	}


	public void addVarToCurrentGroup(String varName)
	{
		if(varName==null) return;
		if(varName.length()>0)
		{
			// Only re-queries when the group reports the variable was actually added.
			if(activeHisGroup.AddVarToGroupNoQuery(varName))
			{
				hisCurvePanel.reQuery();
				repaint();
			}
		}
	}

	public void destroy() {
	}

	public ImageIcon getIcon() {
		 return new ImageIcon(this.getClass().getResource("Image/chart1.gif"));
	}

	public String getDescription() {
		return MyResourceManager.HisCurveControl;
	}

	public boolean configMe(JFrame frame) {
		return false;
	}

	/**
	 * Assumes originalBean is another HisCurveAppControl; any other type fails with
	 * ClassCastException.
	 */
	public void copy(Object originalBean) {
		curveItems.Copy(((HisCurveAppControl)originalBean).curveItems, true);
		autoRange=((HisCurveAppControl)originalBean).autoRange;
	}

	/**
	 * Curve items are written first and autoRange after them; Load reads in the same order.
	 */
	public void Save(XArchive ar) {
		curveItems.Save(ar,1,427);
		try
		{
			ar.writeInt(autoRange);
		}catch(java.io.IOException ex){ex.printStackTrace();}
	}

	public void Load(XArchive ar) {
		// Archives older than version 458 use the 427 curve-item layout, and autoRange is read
		// only from version 487 on, otherwise it keeps its current value.
		if (GraphObject.latestLoadVersion < 458) {
			curveItems.Load(ar, 1, 427);
		} else {
			curveItems.Load(ar, 1, 458);
		}
		if(GraphObject.latestLoadVersion>=487)
		{
			try
			{
				autoRange=ar.readInt();
			}catch(java.io.IOException ex){ex.printStackTrace();}
		}
		if(GraphObject.latestLoadVersion>=488)
		{
		}
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	public boolean dispatchProps( String subsys, String prop, Object val)
	{
		if(prop.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
		{
			curveItems.Copy((CurveItems)val,true);
			return true;
		}
		else if(prop.equals("QuerySpan(min)"))
		{
			// Non-numeric text makes Integer.parseInt throw NumberFormatException.
			autoRange=Integer.parseInt(val.toString());
			return true;
		}
		else return false;
	}

	public boolean getPropTbl(PropertiesTblObj propObj)
	{
		propObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve), MyResourceManager.Configuration(MyResourceManager.Curve));
		propObj.addProp(MyResourceManager.SettingOf(MyResourceManager.Curve), "QuerySpan(min)", "Integer");
		return true;
	}
	 public Object getProp( String subsys, String prop)
	 {
		if(prop.equals(MyResourceManager.Configuration(MyResourceManager.Curve)))
			return curveItems;
		else if(prop.equals("QuerySpan(min)"))
		{
			return autoRange;
		}
		else return null;
	 }
	 public Object getPropConstraintPara(String prop)
	 {
		return null;
	 }
	    
	//针对工具条的缺省处理
	public void onFrameResize()
	{	hisCurvePanel.reQuery();
	}
	//数据报表
	public void cmd_SeeData()
	{
		// An empty group shows a message instead of an empty data table.
		if(activeHisGroup.getSize()==0)
		{
			JOptionPane.showMessageDialog(jf,RM.gs("没有曲线"));
			return;
		}
		String[] btStr={MyResourceManager.OK,MyResourceManager.Cancel};
		JOptionPane.showOptionDialog(jf, new JDataTablePanel(activeHisGroup), RM.gs("曲线数据"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, btStr, null);
	}
	///查询范围
	public void cmd_QueryRange()
	{
	    new HistoryQueryDialog(jf,	new HisQueryHandler());
	}
	//返回现在
	public void cmd_NowPre(){
		long dtEnd = System.currentTimeMillis();
		// Window ending now with the group's length; for example a time length of 6000 gives
		// 600,000 ms, ten minutes.
		long dtStart = dtEnd-activeHisGroup.getTimeLength() * 100;
		hisCurvePanel.changeView(dtStart,dtEnd);
	}
	//上一页
	public void cmd_PageUp(){
		ViewState vsNow = hisCurvePanel.getVSNow();
		long timeLen=activeHisGroup.getTimeLength() * 100;
		// Shifts both ends back by one window length, keeping the span unchanged.
		hisCurvePanel.changeView(vsNow.lstart-timeLen ,vsNow.lend-timeLen );
	}
	//下一页
	public void cmd_PageDown(){
		ViewState vsNow = hisCurvePanel.getVSNow();
		long timeLen=activeHisGroup.getTimeLength() * 100;
		long now=System.currentTimeMillis();
		// If paging forward would reach or pass now, the window is pinned to end at now instead.
		if(vsNow.lend+timeLen>=now)
		{
			hisCurvePanel.changeView(now-timeLen, now);
		}
		else hisCurvePanel.changeView(vsNow.lstart+timeLen,vsNow.lend+timeLen);
	}
	//曲线管理器
	public void cmd_PointMgr(){
		CurveManagerDialog tgm=new CurveManagerDialog(jf, activeHisGroup);
		// The group changes only when the dialog was confirmed.
		if(tgm.isConfirmed())
		{
			activeHisGroup.setContents(tgm.curves);
			hisCurvePanel.reQuery();
		}
	}
	//曲线配置
	public void cmd_HisGroupConfig()
	{
		// Edits a copy so that a cancelled dialog leaves the active group untouched; option index
		// 0 is OK.
		HisGroup hg=new HisGroup();
		hg.Copy0(activeHisGroup);
		PropertyEditor pe=new PropertyEditor(jf);
		pe.SetPropertyOwner(hg);
		String[] btStr={MyResourceManager.OK,MyResourceManager.Cancel};
		
		if( JOptionPane.showOptionDialog(jf, pe, RM.gs("历史曲线参数配置"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, btStr, null) ==0 )
		{
			activeHisGroup.Copy0(hg);
			hisCurvePanel.reQuery();
		}
	}
	//工具条上返回上一次状态以后
	public void cmd_PreState()
	{
		// preState reads the last history entry, so an empty history must be caught here.
		if(hisCurvePanel.stateNum()==0) return;
		hisCurvePanel.preState();
	}
}
