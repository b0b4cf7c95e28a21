/*
 * Opens a window that runs a graphic in simulation. Only one such window is allowed at a time: the
 * open methods check and set the static instance field, and each window's closing handler clears
 * it. A file name alone shows a template panel when the graphic's screen type has kind 4, and
 * otherwise a GraphPanel in a scroll pane. A GraphObject always gets a GraphPanel, and a file name
 * with a resource name adds a split pane beside the canvas holding a TagSelectPanel and a
 * MonitorPanel. The canvas hands draw objects to the MonitorPanel through onDrawPassed, and the
 * MonitorPanel recalculates their driver expressions every second, while the TagSelectPanel loads
 * the point records the graphic refers to.
 */
package com.zalnovia.DCSHMI.Editor.graph;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.dialogs.RecordTablePanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

public class SimulationFrame extends JFrame{
	/**
	 * Null in the template-panel case of the file-name constructor; releaseCanvas allows for that.
	 */
	private GraphPanel canvas=null;
	/**
	 * The frame itself never sets this field; it only clears it on closing, after open has
	 * assigned it once construction returns.
	 */
	public static SimulationFrame instance = null;
	private WindowAdapter closeListener;
	public SimulationFrame(String flname){
		super(RM.gs("画面运行模拟程序"));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setIconImage(IconLoader.loadIcon("Image/logo.png").getImage());
		// Closing releases the graph held by the canvas and clears instance so open can create a
		// new window; DISPOSE_ON_CLOSE then disposes the frame.
		closeListener=new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				releaseCanvas();
				SimulationFrame.instance=null;
			}
		};
		this.addWindowListener(closeListener);
		ClientResourceGraph rs = null;
		
		// The resource is loaded into its container before its graph type is inspected. When the
		// resource is missing or has no graph object, the constructor falls through to a plain
		// GraphPanel.
		rs= EditorApp.getInstance().project.getResourceMgr().AccessClientResource(flname);
		if(rs!=null)
			rs.LoadToContainer();
		if(rs!=null&&rs.graphObj!=null)
		{
			ObjectType dO = GraphicsPlatform.getInstance().getScreenModel().getScreenType(rs.graphObj.GetGraphType());
			// Kind 4 gets only the template panel and returns here, so canvas stays null and no
			// GraphPanel is created.
			if(dO!=null&&dO.getKind()==4)//面板
			{
				JPanel gPanel=dO.createTemplatePanel();
				this.getContentPane().add(gPanel, BorderLayout.CENTER);
				this.pack();
				
				this.setVisible(true);
				return;
			}
		}
		
		
		this.canvas=new GraphPanel(flname);
		JScrollPane scrollPane=new JScrollPane(canvas);
		this.getContentPane().add(scrollPane,BorderLayout.CENTER);
		this.pack();
		this.setVisible(true);
	}
	/**
	 * Builds a GraphPanel straight from an in-memory GraphObject, with no screen-type check.
	 */
	public SimulationFrame(GraphObject flname){
		super(RM.gs("画面运行模拟程序"));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setIconImage(IconLoader.loadIcon("Image/logo.png").getImage());
		closeListener=new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				releaseCanvas();
				SimulationFrame.instance=null;
			}
		};
		this.addWindowListener(closeListener);
		this.canvas=new GraphPanel(flname);
		JScrollPane scrollPane=new JScrollPane(canvas);
		
		this.getContentPane().add(scrollPane,BorderLayout.CENTER);
		this.pack();
		this.setVisible(true);
	}
	public SimulationFrame(String flname,String resName){
		super(RM.gs("画面运行模拟程序"));
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setIconImage(IconLoader.loadIcon("Image/logo.png").getImage());
		closeListener=new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				releaseCanvas();
				SimulationFrame.instance=null;
			}
		};
		this.addWindowListener(closeListener);
		// This canvas sits on the west side at its graph header's width and height, or 100 by 400
		// when no graph object was loaded, while the monitoring panes fill the centre.
		this.canvas=new GraphPanel(flname,resName);
		this.getContentPane().add(canvas,BorderLayout.WEST);
		Dimension dim=new Dimension(100,400);
		if(canvas.graphObject!=null)
			dim=new Dimension(canvas.graphObject.GetGraphHeader().width,canvas.graphObject.GetGraphHeader().height);
		canvas.setPreferredSize(dim);
		
		JideSplitPane splitPane=new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		splitPane.setPreferredSize(new Dimension(700,600));
		TagSelectPanel tsp=new TagSelectPanel();
		final MonitorPanel mp=new MonitorPanel();
		// A second closing listener stops the monitor's refresh timer, which would otherwise keep
		// firing after the window closes.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				mp.release();
			}
		});
		// Registers the monitor so the canvas can hand it draw objects through onDrawPassed.
		canvas.addPassListener(mp);
		tsp.setPreferredSize(new Dimension(700,400));
		splitPane.add(tsp,"flexible");
		splitPane.add(mp,"vary");
		this.getContentPane().add(splitPane,BorderLayout.CENTER);
		
		// The point tables are filled once here, from every draw object in the graph.
		if(canvas.graphObject!=null)
			tsp.updateTags(canvas.graphObject.asDrawlist());
		this.pack();
		JideSwingUtilities.centerWindow(SimulationFrame.this);
		this.setVisible(true);
	}
	/**
	 * Shows a message and returns without opening when a simulation window already exists.
	 */
	public static void open(String flname){
		if(SimulationFrame.instance!=null){
			JOptionPane.showMessageDialog(EditorApp.getInstance().frame, 
					RM.gs("仅允许一个模拟窗口!"));
			return;
		}
		instance=new SimulationFrame(flname);
		
	}
	public static void openWithResource(String flname,String resName){
		if(SimulationFrame.instance!=null){
			JOptionPane.showMessageDialog(EditorApp.getInstance().frame, 
					RM.gs("仅允许一个模拟窗口!"));
			return;
		}
		ClientResourceGraph crg=EditorApp.getInstance().project.getResourceMgr().AccessClientResource(resName);
		// The resource lookup is only a gate: when it returns null, no window opens and no message
		// is shown.
		if(crg!=null){
			instance=new SimulationFrame(flname,resName);
		}
	}
	public static void open(GraphObject gobj){
		if(SimulationFrame.instance!=null){
			JOptionPane.showMessageDialog(EditorApp.getInstance().frame, 
					RM.gs("仅允许一个模拟窗口!"));
			return;
		}
		instance=new SimulationFrame(gobj);
	}
	/**
	 * Handles the null canvas left by the template-panel path, and drops the reference after
	 * releasing the graph.
	 */
	private void releaseCanvas(){
		if(this.canvas!=null)
			this.canvas.releaseGraph();
		this.canvas=null;
	}
	
	/**
	 * Table of one draw object's driver expressions, each with its compiled form and latest
	 * result. rows is shared with DriverTableModel, so clearing or filling it changes what the
	 * table shows after the next revalidate and repaint.
	 */
	public class MonitorPanel extends JPanel implements GraphPanel.DrawPassListener{
		private JTable table=null;
		private BaseDrawOb drawObject;
		/**
		 * DriverRow entries in table order, read by index in DriverTableModel.
		 */
		private Vector rows=new Vector();
		/**
		 * Swing timer with a 1000 ms period that calls initialize; started in the constructor and
		 * stopped by release.
		 */
		Timer refreshTimer;
		private JLabel titleLabel=new JLabel("===");
		/**
		 * Maps each DriverRow to four columns: the driver name looked up from its type, the
		 * expression, the compiled text and the result text. Any other column index yields a null
		 * value and an empty header.
		 */
		public class DriverTableModel extends AbstractTableModel{

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				DriverRow row=(DriverRow) rows.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return DCSDriver.getDriverName(row.driverType);
				case 1:
					return row.expression;
				case 2:
					return row.compiled;
				case 3:
					return row.result;
				default:
					return null;
				}
			}

			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return RM.gs("驱动类型");
				case 1:
					return MyResourceManager.Expr;
				case 2:
					return RM.gs("编译表达式");
				case 3:
					return RM.gs("计算结果");
				default:return "";
				}
			}

			@Override
			public int getColumnCount() {
				return 4;
			}

			@Override
			public int getRowCount() {
				return rows.size();
			}
			
		}
		public MonitorPanel(){
			this.setLayout(new BorderLayout());
			JPanel jp=new JPanel();
			jp.add(titleLabel);
			this.table=new JTable(new DriverTableModel());
			this.table.setRowHeight(23);
			this.table.getColumnModel().getColumn(0).setPreferredWidth(100);
			this.table.getColumnModel().getColumn(1).setPreferredWidth(110);
			this.table.getColumnModel().getColumn(2).setPreferredWidth(110);
			// Auto-resize is off so the preferred widths hold; column 3 keeps the default width,
			// and the scroll pane gives horizontal scrolling when the columns overflow.
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.add(new JScrollPane(table),BorderLayout.CENTER);
			this.add(jp,BorderLayout.NORTH);
			// The timer runs from construction, before any draw object is set; rows is empty then,
			// so initialize only repaints and never touches the null drawObject.
			this.refreshTimer=new Timer(1000,new RefreshAction());
			this.refreshTimer.start();
		}
		public void release(){
			this.refreshTimer.stop();
		}
		/**
		 * Rebuilds the rows for the given object. The timer is stopped first so no tick
		 * recalculates a half-built list. It is restarted after the immediate calculation, which
		 * puts the next tick a full second later.
		 */
		public void onDrawPassed(BaseDrawOb drawObject) {
			refreshTimer.stop();
			this.drawObject=drawObject;
			rows.clear();
			this.titleLabel.setText(drawObject.strName);
			Integer[] driverTypes=drawObject.getAllDriver();
			if(driverTypes!=null)
				for (int i = 0; i < driverTypes.length; i++) {
					Integer type = driverTypes[i];
					DCSDriver drv=drawObject.getDriverByType(type);
					// Only drivers with a non-empty expression get a row. The result column holds
					// the not-calculated text until initialize below replaces it.
					if(drv!=null&&drv.strDriverExpr.length()>0){
						DriverRow driverRow=new DriverRow();
						driverRow.driverType=type;
						driverRow.expression=drv.strDriverExpr;
						driverRow.compiled=drv.getCompileStr();
						driverRow.result=RM.gs("未计算");
						rows.add(driverRow);
					}
				}
			initialize();
			refreshTimer.start();
		}
		/**
		 * Recalculates every row by fetching the driver of that type again from drawObject and
		 * calling calcResult; a null result shows the failure text, and any other result shows its
		 * toString. Called on each timer tick and once after the rows are rebuilt.
		 */
		public void initialize(){
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				DriverRow row = (DriverRow) iter.next();
				Object result=this.drawObject.getDriverByType(row.driverType).calcResult(drawObject);
				if(result==null)
					row.result=RM.gs("计算不成功");
				else
					row.result=result.toString();
			}
			// The model fires no change events, so revalidate and repaint are what make the table
			// reread rows.
			table.revalidate();
			table.repaint();
		}
		class RefreshAction implements ActionListener{
			public void actionPerformed(ActionEvent e) {
				initialize();
			}
		}
	}
	/**
	 * One row of the monitor table; every field is fixed when the row is built except result,
	 * which initialize rewrites.
	 */
	private static class DriverRow{
		/***
		 * 驱动类型
		 */
		public int driverType;
		/***
		 * 表达式
		 */
		public String expression;
		/***
		 * 编译后的表达式
		 */
		public String compiled;
		/***
		 * 计算结果
		 */
		public String result;
	}
	
	/**
	 * Two tabs of record tables, analog and digital, showing the points a graphic refers to.
	 */
	public class TagSelectPanel extends JPanel{
		RecordTablePanel analogPanel;
		RecordTablePanel digitPanel;
		public TagSelectPanel(){
			JideTabbedPane tabbedPane=new JideTabbedPane();
			analogPanel=new RecordTablePanel(0,null);
			digitPanel=new RecordTablePanel(1,null);
			tabbedPane.addTab(RM.gs("AI数据点设置"), analogPanel);
			tabbedPane.addTab(RM.gs("DI数据点设置"), digitPanel);
			this.setLayout(new BorderLayout());
			this.add(tabbedPane,BorderLayout.CENTER);
		}
		/**
		 * Collects the variables referenced by every draw object in the list and resolves those
		 * with an AI$ or DI$ prefix to record keys in the tables held in AIPoints and DIPoints.
		 * Objects with a non-null getVObj also add their analog and digital selection properties.
		 * The two key lists are then turned into int arrays and loaded into the tabs.
		 */
		public void updateTags(LinkedList drawob){
			Vector tags=new Vector();
			for (Iterator iter = drawob.iterator(); iter.hasNext();) {
				BaseDrawOb _dob = (BaseDrawOb) iter.next();
				tags.addAll(_dob.seekAllRefVar(Var2IDTranslatorMan.getInstance()));
			}
			Vector AIPointIds=new Vector();
			Vector DIPointIds=new Vector();
			
			DBTable AIPoints=JRDBSet.getInstance().getTable(21, 2105);
			DBTable DIPoints=JRDBSet.getInstance().getTable(21, 2106);
			
			for (Iterator iter = tags.iterator(); iter.hasNext();) {
				String anytag = (String) iter.next();
				if(anytag.startsWith("AI$")){
					// The name lies between the prefix and the last '$', so AI$PUMP1$VAL gives
					// PUMP1; a tag must carry that second '$'. Names not found in the table are
					// skipped, and keys from name lookups are added without a duplicate check.
					String name=anytag.substring(3,anytag.lastIndexOf("$"));
					Record_SCADA_Analog analogRec=(Record_SCADA_Analog) AIPoints.findByName(name);
					if(analogRec!=null)
						AIPointIds.add(analogRec.key());
				}else if(anytag.startsWith("DI$")){
					String name=anytag.substring(3,anytag.lastIndexOf("$"));
					Record_SCADA_Digit digitRec=(Record_SCADA_Digit) DIPoints.findByName(name);
					if(digitRec!=null)
						DIPointIds.add(digitRec.key());
				}
			}
			
			for (Iterator iter = drawob.iterator(); iter.hasNext();) {
				BaseDrawOb _dob = (BaseDrawOb) iter.next();
				if(_dob.getVObj()!=null){
					Object o=_dob.getProp("", MyResourceManager.PropType_AnalogSelect);
					if(o!=null){
						// A selection of 0 is ignored, and an id already in the list is not added
						// again; sel is boxed to Integer for contains, so equal keys match. The
						// property must hold an Integer.
						int sel=((Integer)o).intValue();
						if(sel!=0&&!AIPointIds.contains(sel))
							AIPointIds.add(sel);
					}
					o=_dob.getProp("", MyResourceManager.PropType_DigitSelect);
					if(o!=null){
						int sel=((Integer)o).intValue();
						if(sel!=0&&!DIPointIds.contains(sel))
							DIPointIds.add(sel);
					}
				}
			}
			// Every entry, whether from key() or a property, must be an Integer for these casts;
			// list order is kept, so the tabs show points in the order found.
			int[]ids=new int[AIPointIds.size()];
			for (int i = 0; i < AIPointIds.size(); i++) {
				ids[i]=((Integer)AIPointIds.get(i)).intValue();
			}
			int[]ids2=new int[DIPointIds.size()];
			for (int i = 0; i < DIPointIds.size(); i++) {
				ids2[i]=((Integer)DIPointIds.get(i)).intValue();
			}
			analogPanel.loadRecords(ids);
			digitPanel.loadRecords(ids2);
		}
		/**
		 * Same resolution as the list version, applied to a single draw object.
		 */
		public void updateTags(BaseDrawOb drawob){

			Vector tags=drawob.seekAllRefVar(Var2IDTranslatorMan.getInstance());
			Vector AIPointIds=new Vector();
			Vector DIPointIds=new Vector();
			
			DBTable AIPoints=JRDBSet.getInstance().getTable(21, 2105);
			DBTable DIPoints=JRDBSet.getInstance().getTable(21, 2106);
			
			for (Iterator iter = tags.iterator(); iter.hasNext();) {
				String anytag = (String) iter.next();
				if(anytag.startsWith("AI$")){
					String name=anytag.substring(3,anytag.lastIndexOf("$"));
					Record_SCADA_Analog analogRec=(Record_SCADA_Analog) AIPoints.findByName(name);
					if(analogRec!=null)
						AIPointIds.add(analogRec.key());
				}else if(anytag.startsWith("DI$")){
					String name=anytag.substring(3,anytag.lastIndexOf("$"));
					Record_SCADA_Digit digitRec=(Record_SCADA_Digit) DIPoints.findByName(name);
					if(digitRec!=null)
						DIPointIds.add(digitRec.key());
				}
			}
			
			if(drawob.getVObj()!=null){
				Object o=drawob.getProp("", MyResourceManager.PropType_AnalogSelect);
				if(o!=null){
					int sel=((Integer)o).intValue();
					if(sel!=0&&!AIPointIds.contains(sel))
						AIPointIds.add(sel);
				}
				o=drawob.getProp("", MyResourceManager.PropType_DigitSelect);
				if(o!=null){
					int sel=((Integer)o).intValue();
					if(sel!=0&&!DIPointIds.contains(sel))
						DIPointIds.add(sel);
				}
			}
			
			
			int[]ids=new int[AIPointIds.size()];
			for (int i = 0; i < AIPointIds.size(); i++) {
				ids[i]=((Integer)AIPointIds.get(i)).intValue();
			}
			int[]ids2=new int[DIPointIds.size()];
			for (int i = 0; i < DIPointIds.size(); i++) {
				ids2[i]=((Integer)DIPointIds.get(i)).intValue();
			}
			analogPanel.loadRecords(ids);
			digitPanel.loadRecords(ids2);
		}
	}
}
