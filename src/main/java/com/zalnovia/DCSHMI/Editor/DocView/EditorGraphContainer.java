/*
 * Loads a graph, brings its elements to life and runs them as an interactive panel. Each drawn
 * element is woken, wrapped in a Swing control where it needs one, and sorted into hit-test lists.
 * Mouse, key and wheel input goes to the element under the pointer, which gets a message and may
 * run its event script or command. A clock tick makes the graph Touch its elements, and the
 * property notifications they raise build a dirty rectangle that is then repainted. initialize
 * must run before painting or input, because it builds the script runner and the hit-test lists.
 * clear runs the exit script and then sets those fields to null.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.Log2;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.UserVariantTable;
import RalraVio.Base.CycleCounter;
import RalraVio.Base.PassCheckable;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.Releasable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompoundDraw;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GSEventProcess.GSExecProgrammeProcess;
import RalraVio.GUI.GSEventProcess.GSScriptProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.TEventArg;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.BlinkManager;
import RalraVio.UIPlatform.VarManager;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.GraphPage;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.GraphPageProvider;
import com.zalnovia.DCSHMI.Tool.GraphAppUI.UIAppTool;
import com.zalnovia.gsrun.AlertWindow;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.script.ScriptDispatcher;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.TEventQueue;
import com.zalnovia.univers.interfaces.TEventResponser;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * 显示图形的组件
 */
public class EditorGraphContainer extends JPanel implements MouseListener,
				MouseMotionListener, MouseWheelListener, KeyListener,
				PropertyChangeNotifier, IVarPropvider, FocusListener,
				ComponentTipPopup.TipProvider, TimerListener, 
				TEventResponser, PassCheckable,Releasable {

	/**
	 * Callback that quit runs once the close check has passed; ClosableDialog implements it to
	 * clear the editor and dispose itself.
	 */
	public static interface CloseHandler
	{
		public void onClose();
	}
	
	/**
	 * Lets scripts open further pages through UIAppTool, resolving paths that start with "."
	 * against the directory of the graph that created the factory.
	 */
	public static class GraphAppFactory implements GraphPageProvider
	{
		JFrame frame;
		/**
		 * Directory part of the converted owner path, e.g. "c:/a/b/c.drw" gives "c:/a/b"; stays
		 * null when the path is null or empty, or when the converted path has no "/".
		 */
		String basePath;
		public GraphAppFactory(JFrame frame,String path)
		{
			this.frame = frame;
			if ((path!=null) && (path.length()!=0))
			{
				String converted = Utility.convertPath(path);
				if (converted!=null)
				{
					int slash = converted.lastIndexOf("/");
					if (slash>=0)
					{
						basePath = converted.substring(0,slash);
					}
				}
			}
		}
		
		@Override
		public GraphPage createPage(String path, JWorldObj obj, UserVariantTable table,String mark) {
			if (path.startsWith("."))
			{
				path = basePath + path.substring(1);
			}
			EditorGraphContainer editor = new EditorGraphContainer(frame,"",path);
			// initialize fails only when the graph could not be loaded; the constructor already
			// registered the editor with TEventQueue, so that registration is undone here before
			// null is returned.
			if (editor.initialize(obj, table,mark))
			{
				return new GraphPage(editor,editor.graphObj);
			}
			TEventQueue.unregisterResponser(editor);
			return null;
		}
		/**
		 * Casts to EditorGraphContainer, so it only accepts components that were produced by
		 * createPage.
		 */
		@Override
		public void releaseComponent(JComponent comp) {
			((EditorGraphContainer)comp).clear();
		}
		
	}
	
	/**
	 * Modal dialog that hosts an editor and makes itself the editor's close handler, so a script
	 * calling quit can close it; because it is modal, setVisible at the end of the constructor
	 * blocks until the dialog closes.
	 */
	private static class ClosableDialog extends JDialog implements CloseHandler
	{
		EditorGraphContainer editor;
		public ClosableDialog(String title,EditorGraphContainer editor,Dimension d,JFrame owner)
		{
			super(owner,true);
			try {
				this.editor = editor;
				editor.setCloseHandle(this);
				setTitle(title);
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(editor,BorderLayout.CENTER);
				
				//调整由于内边框而增加的尺寸
				d.height+=16;
				//调整对话框尺寸并居中
			    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			    // Centres the dialog: half the free screen space plus the current location, e.g. a
			    // 1920x1080 screen and an 800x616 size give (560,232) when the old location is
			    // (0,0).
			    Point old = getLocation();
			    this.setLocation((screenSize.width - d.width) / 2 + old.x,
			            (screenSize.height - d.height) / 2 + old.y);
			    // pack first and setSize afterwards, so the fixed size replaces the packed
			    // preferred size; setResizable(false) then keeps it.
			    pack();
			    this.setSize(d);
			    setResizable(false);
			    this.setVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * A close request from the window frame first asks CheckPassed; if the graph's check
		 * script rejects it, the event is dropped and the dialog stays open.
		 */
		@Override
		protected void processWindowEvent(WindowEvent e) {
	        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				if (!editor.CheckPassed())
				{
					return;
				}
				editor.clear();
				dispose();
	        }
		}
		/**
		 * Reached through quit, which has already run the check, so the editor is cleared without
		 * asking again.
		 */
		@Override
		public void onClose() {
			editor.clear();
			dispose();
		}		
	}
	
	private JFrame ownerFrame;

	/**
	 * Name or path the graph was loaded from; initialize also hands it to GraphAppFactory as the
	 * base for relative page paths.
	 */
	public String /* 图形真实名称 */strFullGraphName;
	/**
	 * Passed to every element's BabyWake; its scriptInterface is set in initialize before the
	 * elements are woken.
	 */
	private ScriptPanelContext graphRenderer; // 图形绘制上下文

	/**
	 * Set only for auto-size graphs; doLayout scales every child from this rectangle to the
	 * visible one and then stores the visible one, so each layout scales from the previous size.
	 */
	public Rectangle2D rectOriginal = null; // 用于缩放前保存原始尺寸，以便于缩放比例后续指定

	/**
	 * Dirty region gathered by onPropChangedNotify while the graph is touched; refreshGraph zeroes
	 * its size before each Touch and repaints it afterwards when it is non-empty.
	 */
	public Rectangle rectRepaint = new Rectangle();
	/**
	 * Kept false while initialize wakes the elements, so their first notifications are dropped;
	 * the refreshGraph call after the loop repaints instead.
	 */
	private boolean repaintEnabled = true; // 是否收集刷新区域

	int scanTime = 1;

	public  GraphObject graphObj = null;

	/**
	 * Maps each Swing control created in initialize to the XUIComponent that produced it.
	 */
	public HashMap ctrlMap = new HashMap(); // 控件hashmap

	private ComponentTipPopup tipHelper; // 显示鼠标悬停提示信息的功能
	private BaseDrawOb pressedDraw = null; // 刚刚被按下的对象
	/**
	 * Target of wheel messages; set by left presses and double clicks, and can be null.
	 */
	private BaseDrawOb focusDraw = null; // 最近一次点击的对象，接收滚轮消息
	/**
	 * Filled by prepending, so iteration sees elements added later first, and the first hit in
	 * that order wins.
	 */
	private LinkedList operableDraws = new LinkedList();// 所有可支持鼠标或键盘事件操作的图形绘制对象类，反向顺序
	/**
	 * Same prepending order; holds only text elements that reference at least one variable, and
	 * hit tests can try these first.
	 */
	private LinkedList textDraws = new LinkedList();// 引用了变量的文字对象，反向顺序

	private GraphScriptScreamer scriptRunner;

	private BlinkManager updateTimer; // 闪烁定时管理
	/**
	 * Built with 10; refreshGraph does a full Touch(1) whenever tick() returns true and a Touch(0)
	 * otherwise.
	 */
	private CycleCounter refreshThrottle = null; // 节流器，每隔若干周期进行一次完全刷新

	private String graphTitle = null; // 标题文字

	private CloseHandler closeHandler;

	/**
	 * Set on a left press when the hit element has no process 0 but has process 3; while it is
	 * set, timeElapsed sends process 3 to the element under the pointer, and any mouse release
	 * clears it.
	 */
	public boolean bSendMouseHold = false;
	/**
	 * Set when the graph is control-full; painting, layout and most mouse handlers then return
	 * early.
	 */
	public boolean bPureCtrlWin = false;

	/**
	 * Makes the first visible tick revalidate and repaint the whole panel once.
	 */
	public boolean bFirstRefresh = true;

	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	private BaseDrawOb overDraw = null;
	private BaseDrawOb releasedDraw = null;
	
	/**
	 * Outlined in red by paint when its draw object allows its bounds to be shown.
	 */
	private XUIComponent selectedComponent = null;	//当前选中的组件

	private Object[][] mouseState = new Object[2][3]; // 鼠标状态寄存器

	/**
	 * graphObj is null when the path cannot be loaded, and initialize then returns false.
	 * Registration with TEventQueue happens here, so a panel that is dropped must be unregistered
	 * through clear or as createPage does.
	 */
	public EditorGraphContainer(JFrame owner,String title,String name) {
		this.graphTitle = title;
		ownerFrame = owner;
		this.strFullGraphName = name;
		graphObj = GraphObject.CreateGraphFromPath(name);
		// With a null layout, controls keep the bounds InsComp gave them; initialize switches to
		// BorderLayout only for control-full graphs.
		setLayout(null);
		setDoubleBuffered(true);
		this.setBorder(null);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addFocusListener(this);
		this.addMouseWheelListener(this);

		updateTimer = new BlinkManager(this);
		updateTimer.addBlinkTask(1,800);

		graphRenderer = new ScriptPanelContext(this, this, updateTimer, null, this);

		refreshThrottle = new CycleCounter(10);
		TEventQueue.registerResponser(this);
	}

	/**
	 * Same wiring as the path constructor, but for a graph that is already loaded; obj must be
	 * non-null because its name is read.
	 */
	public EditorGraphContainer(JFrame owner,GraphObject obj)
	{
		graphTitle = this.graphTitle;
		ownerFrame = owner;
		this.strFullGraphName = obj.GetGraphName();
		graphObj = obj;
		setLayout(null);
		setDoubleBuffered(true);
		this.setBorder(null);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		this.addFocusListener(this);
		this.addMouseWheelListener(this);

		updateTimer = new BlinkManager(this);
		updateTimer.addBlinkTask(1,800);

		graphRenderer = new ScriptPanelContext(this, this, updateTimer, null, this);

		refreshThrottle = new CycleCounter(10);
		TEventQueue.registerResponser(this);
	}
	
	//请求刷新目标对象占用的尺寸
	public void repaint(BaseDrawOb obj) {
		// Uses the same 5 px margin as the other repaint paths around an element's bounds at zoom
		// 1.0.
		Rectangle rect = obj.GetRect(1.0).getBounds();
		rect.grow(5,5);
		repaint(rect);
	}

	public String getTitle() {
		return graphTitle;
	}

	public void setCloseHandle(CloseHandler ch) {
		closeHandler = ch;
	}

	/**
	 * Runs the lastIndexOf split that GraphAppFactory uses on a sample path and prints "c:/a/b".
	 */
	public static void main(String[] args) {
		String s = "c:/a/b/c.drw";
		String path = s.substring(0,s.lastIndexOf("/"));
		System.out.println(path);
	}
	
	public void MessageBox(String sTitle, String sMsg, int opt) {
		JOptionPane.showMessageDialog(ownerFrame, sMsg, sTitle, opt);
	}

	/**
	 * Returns false only when graphObj is null. Otherwise it puts AppTool, ConfigTool, Frame and,
	 * when given, MyObj into the script runner. It imports the user variables, puts the graph in
	 * runtime state and applies the mark in name. It then walks every expanded child to wake it,
	 * create its control and file it for hit tests. Last it refreshes, registers with GlobalClock
	 * and runs the graph's process 20 script.
	 */
	public boolean initialize(JWorldObj aobj,
			UserVariantTable table,String name) {
	
		if (graphObj==null)
		{
			return false;
		}
		
		scriptRunner = new GraphScriptScreamer(this,graphObj);
		scriptRunner.Initialize(true);
		// 在此上下文环境中增加对AppTool的支持
		scriptRunner.put("AppTool", 
				new UIAppTool(ownerFrame,new GraphAppFactory(ownerFrame,strFullGraphName),null));
		scriptRunner.put("ConfigTool", 
				Global.getGlobalConfig());
		
		scriptRunner.put("Frame", ownerFrame);
		//如果指定了真实对象,则将其寄存于脚本环境中
		if (aobj!=null)
		{
			scriptRunner.put("MyObj",aobj);
		}
		
		// Set before the children are woken below, because each one receives graphRenderer in
		// BabyWake.
		graphRenderer.scriptInterface = scriptRunner;
		
		if (graphObj.isAutoSize()) //自适应尺寸
		{
			// Baseline for doLayout's scaling: the header size, placed at the origin.
			rectOriginal = new Rectangle2D.Double(0, 0, graphObj.GetGraphHeader().width, graphObj.GetGraphHeader().height);
		}

		//导入用户变量并赋初值
		if (table!=null)
		{
			for (Iterator i=java.util.Arrays.asList(table.getItems()).iterator();i.hasNext();) {
				UserVariantTable.VariantEntry entry = (UserVariantTable.VariantEntry)i.next();
				//添加变量以便于在本图形自己的变量寻址中直接找到，并赋初值
				graphObj.addXVar(entry.name,entry.kind,entry.value.toString()).setValue(entry.value);
			}
		}

		BindContext calc = new BindContext(scriptRunner,
				null, null,
				null, null);

		graphObj.runTimeState(this, calc);
		
		if (name!=null)
		{
			graphObj.ApplyObjMarkRepalce(name,Var2IDTranslatorMan.getInstance());
		}

		int fullControl = 0;
		
		LinkedList allChilds = graphObj.getAllChilds(true /*是否扩展*/);

		//检测是否是控件独占窗口
		if (graphObj.isControlFull())
		{
			fullControl = 1;
		}
		
		// The preferred size is the graph header size.
		this.setPreferredSize(new Dimension(graphObj.GetGraphHeader().width,graphObj.GetGraphHeader().height));

		try {
			
			// The try wraps the whole loop, so an exception outside the inner try, such as a
			// failed cast, skips the rest of the children; errors in a single element's wake are
			// caught below.
			repaintEnabled = false;
			for (Iterator i = allChilds.iterator(); i.hasNext();) {
				XUIComponent cm = (XUIComponent) i.next();
				BaseDrawOb ot = cm.GetDrawObject(); 	//这里取得的对象既可以是控件，也可以是一个普通图元
				if (aobj!=null)
				{
					ot.setRealObj(aobj);
				}
				// Wake and first-Touch failures are logged with the element's name, and the
				// element is still processed below.
				try{
					//唤醒元件并触发一次刷新
					ot.BabyWake(graphRenderer);
					ot.Touch(1);
				}catch(Exception e)
				{
					Log2.log(RM.gs("驱动引擎"),RM.gs("驱动元件")+ot.strName+RM.gs("时产生异常")+e);
				}
				
				if (ot.NeedInsCtrl())
				{		
					JComponent ctrl = null;
					ctrl = ot.InsComp(ownerFrame,null);
					if (ctrl != null) {
						ctrlMap.put(ctrl, cm);
					}
					
					// A control element's process 30 script runs once here with the new control as
					// its target.
					GSEventProcess process = cm.GetDrawObject().getEventProcess(30);
					if ((process!=null) && (process.getGpType() == 1))
					{
						String script = ((GSEventProcess.GSScriptProcess)process).script;
						if ((script!=null) && (script.length()>0))
						{
							scriptRunner.runScript(script, ctrl);
						}
					}
					
					//如果控件已经创建了，根据全控标记，应该将他独占整个空间
					if (ctrl !=null)
					{
						// In control-full mode the panel switches to BorderLayout and the control
						// fills the centre; lists and tables get a scroll pane.
						if (fullControl==1)
						{
							this.setLayout(new BorderLayout());
							if ((ctrl instanceof JList) || (ctrl instanceof JTable))
							{
								add(new JScrollPane(ctrl),BorderLayout.CENTER);	//缺省拥有滚动条
							}else
							{
								add(ctrl,BorderLayout.CENTER);
							}
							bPureCtrlWin = true;
						}else{
							//列表、表格等需要滚动的控件外加滚动面板
							if (ctrl instanceof JList || ctrl instanceof JTable || ot.GetDrawObType()==95)
							{
								Rectangle rt = ctrl.getBounds();
								JScrollPane pane = new JScrollPane(ctrl);
								pane.setBounds(rt);
								add(pane);
							}else
							{
								add(ctrl);
							}
						}
					}
					
					if (ot.isRuntimeContainerSupport())
					{//本身支持容器功能的，装入容器
						ot.loadToContainer(null);
					}
					
					if (ctrl !=null)
					{
						ctrl.repaint();
					}
				}
				
				//把所有支持事件检测的放到检测队列去
				if (ot.canOperate())
				{
					// IsGCDraw elements are also prepended below, so an element can appear twice;
					// the first hit returns in either case.
					operableDraws.add(0,ot);
				}
				
				if (ot.IsText())
				{
					//只有引用了变量的动态文字才加入文字检测队列
					if (ot.seekAllRefVar(Var2IDTranslatorMan.getInstance()).size()>=1)
					{
						textDraws.add(0,ot);	//新加入的放在首位
					}
				}
				
				if (ot.IsGCDraw())
				{
					operableDraws.add(0,ot);
				}
				
				//如果是复合型的，应该加入其子对象
				if (ot.GetDrawObType()==23)
				{
					if (((ZCompoundDraw)ot).ZCompoundType==0 || 
						((ZCompoundDraw)ot).ZCompoundType==2 )
					{
						LinkedList chids = ((ZCompoundDraw)ot).getActionDraws();
						for (Iterator it=chids.iterator();it.hasNext();)
						{
							operableDraws.add(0,it.next());
						}
					}
				}else if (ot.GetDrawObType()==40)
				{//casper加入
					LinkedList chids = ((ZCasperDraw)ot).getActionDraws();
					for (Iterator it=chids.iterator();it.hasNext();)
					{
						operableDraws.add(0,it.next());
					}
				}
			}
		} catch (Exception e) {
			Log2.log(RM.gs("元件初始化:"),e.toString());
		}

		repaintEnabled = true;
		// 立即刷新
		refreshGraph();
		GlobalClock.getInstance().register(this);
		

		if (!bPureCtrlWin)
		{
			// Not created for control-full windows; the mouse handlers that use it return early in
			// that mode.
			tipHelper = new ComponentTipPopup(this); // 建立接管类帮助处理气泡类消息
		}

		// 运行初始化脚本
		GSEventProcess process = graphObj.getEventProcess(20);
		if (process != null) {
			if (process.getGpType() == 1) {
				GSScriptProcess sprocess = (GSScriptProcess) process;
				if (sprocess.script.length() > 0) {
					scriptRunner.runScript(sprocess.script, graphObj);
				}
			}
		}

		return true;
	}

	public void release() {
		clear();
	}
	
	/**
	 * Runs the process 22 script while scriptRunner still exists, then unregisters from the clock
	 * and the event queue and sets the maps, lists, runner and graph to null. graphObj is read
	 * before its null check, so it must be non-null when this starts. Nothing that uses these
	 * fields should be called afterwards.
	 */
	public void clear() {

		GSEventProcess process = graphObj
				.getEventProcess(22);
		if (process != null) {
			if (process.getGpType() == 1) {
				GSScriptProcess sprocess = (GSScriptProcess) process;
				if (sprocess.script.length() > 0) {
					scriptRunner.runScript(sprocess.script, graphObj);
				}
			}
		}

		GlobalClock.getInstance().remove(this);
		TEventQueue.unregisterResponser(this); 		//注销自己
		rectOriginal = null;
		ctrlMap.clear();
		ctrlMap = null;
		if (tipHelper!=null)
		{
			tipHelper.release();
			tipHelper = null;
		}

		operableDraws.clear();
		operableDraws = null;		

		textDraws.clear();
		textDraws = null;
		
		scriptRunner = null;
		
		if (graphObj!=null)
		{
			graphObj.destory();
			graphObj = null;
		}
	}

	/***************************************************************************
	 * 绘制背景
	 **************************************************************************/
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (bPureCtrlWin)
		{
			return;
		}
		
		Rectangle rt = getVisibleRect();
		Graphics2D g2d = (Graphics2D) g;
		
		if (graphObj==null)
		{
			g2d.setColor(Color.BLACK);
			g2d.fillRect(rt.x,rt.y,rt.width,rt.height);
			return;
		}
		
		Dimension d = getPreferredSize();
		double width = d.getWidth();
		double height = d.getHeight();
		
		graphObj.GetGraphHeader().m_BackGround.Draw(g2d, rt);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (bPureCtrlWin)	//不出画面
		{
			return;
		}
		try{
			Rectangle rt = getVisibleRect();

			Graphics2D g2d = (Graphics2D) g;

			g2d.setClip(rt);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_SPEED);

			graphObj.Render(g2d, new IntTriple(), rt, null); // 渲染可见区域内的图形

			if (selectedComponent!=null){
				if (selectedComponent.GetDrawObject().enbleShowBound())
				{
					Rectangle rt1 = selectedComponent.GetDrawObject().GetRect(1.0).getBounds();
					rt1.grow(1,1);
					g2d.setColor(Color.red);
					BasicStroke stroke = new BasicStroke(1.0F);
					g2d.setStroke(stroke);	
					g2d.draw(rt1);
				}
			}						
			
			if (releasedDraw!=null)
			{
				if (releasedDraw.enbleShowBound())
				{
					Rectangle rt2 = releasedDraw.GetRect(1.0).getBounds();
					rt2.grow(1,1);
					g2d.setColor(Color.red);
					BasicStroke stroke1 = new BasicStroke(1.0F);
					g2d.setStroke(stroke1);		
					g2d.draw(rt2);
				}

			}
			g2d.dispose();
			g2d = null;
		}catch(Exception e)
		{
			// Any exception ends drawing for this frame and is printed with the graph name;
			// nothing is printed once the graph is gone.
			if (graphObj!=null)
			{
				System.out.println(graphObj.GetGraphName()+RM.gs("刷新打断... ")+e);
			}
		}
	}

	/**
	 * All variable lookups go through VarManager, scoped to this graph.
	 */
	public boolean isExisted(String sName) // 是否定义了某个特定变量
	{
		return VarManager.getInstance().hasVar(sName,graphObj);
	}

	public Object getVar(String sName) {
		return VarManager.getInstance().lookupVar(sName,graphObj);
	}

	public void keyTyped(KeyEvent e) {

	}

	// 将按键消息转给鼠标所在的对象
	public void keyPressed(KeyEvent e) {
		int cx = e.getKeyCode();
		if (overDraw!=null)
		{
			overDraw.DefaultMessageProcess(DrawObject.createKey(e,this));
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	/**
	 * Asks for focus so key events arrive here, and clears releasedDraw so its outline goes away
	 * on the next repaint.
	 */
	public void mousePressed(MouseEvent e) {
		this.requestFocus();// 请求拿到焦点
		releasedDraw = null;	
		
		if (this.bPureCtrlWin)
		{
			return;
		}
		mouseState[0][0] = 0;
		mouseState[1][0] = 0;
		tipHelper.hideTip();
		tipHelper.resetState();

		Point2D p = new Point2D.Float(e.getX(), e.getY());
		// Only components whose draw object can operate become selected.
		XUIComponent cm = graphObj.getPassedComponent(p,false);
		if ((cm!=null) && (!cm.GetDrawObject().canOperate()))
		{
			cm = null;
		}
		
		// 更新选中组件并刷新其区域
		if (cm==null)
		{
			if (selectedComponent!=null)
			{
				Rectangle rt = selectedComponent.GetDrawObject().GetRect(1.0).getBounds();
				rt.grow(5,5);
				repaint(rt);
				selectedComponent = null;
			}
		}else
		{
			// When the selection changes, the old and new bounds, each grown 5 px, are both
			// repainted so the red outline moves.
			if (!cm.equals(selectedComponent))
			{
				Rectangle rt1 = null;
				if (selectedComponent!=null)
				{
					rt1 = selectedComponent.GetDrawObject().GetRect(1.0).getBounds();
					rt1.grow(5,5);
				}
				selectedComponent = cm;
				if (rt1!=null)
				{
					repaint(rt1);
				}
				Rectangle rt2 = selectedComponent.GetDrawObject().GetRect(1.0).getBounds();
				rt2.grow(5,5);
				repaint(rt2);
			}
		}
		
		// Left press: the hit test does not put text first. A popup style may take the press;
		// otherwise the element gets point message 1 and its process 0, or, without process 0,
		// process 3 starts repeating while the button is held.
		if ((e.getModifiers() & KeyEvent.BUTTON1_MASK) != 0) // 左键
		{
			BaseDrawOb ob = hitTest(p, false, false);
			Log2.publish(ob);
			focusDraw = ob; // 新压入焦点
			if (ob != null) {
				// When popup.onPress returns true the press is taken and pressedDraw is not set,
				// so the matching release does nothing.
				if (ob.getDrawClassStyle()!=null && ob.getDrawClassStyle().hasPopup)
						if (ob.getDrawClassStyle().popup.onPress(ob,ownerFrame,this,new Point((int)p.getX(),(int)p.getY())))
						{
							return;
						}
				pressedDraw = ob;
				ob.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point(e.getX(), e.getY()),this));
				GSEventProcess process = ob
						.getEventProcess(0);
				if (process != null) {
					ProcessEvent(ob, process, p, null, null);
				} else
				{
					if (ob.getEventProcess(3) != null) {
						// 对象挂上了按住检测，由定时器持续发送
						this.bSendMouseHold = true;
					}
				}
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		e.consume();
	}

	/**
	 * Any release stops the hold repeat, but only left-button releases are dispatched further.
	 */
	public void mouseReleased(MouseEvent e) {

		if (this.bPureCtrlWin)
		{
			return;
		}
		e.consume();
		int x = e.getX();
		int y = e.getY();
		int modifier = e.getModifiers();
		this.bSendMouseHold = false;
		if ((modifier & MouseEvent.BUTTON1_MASK) == 0) {
			return;
		}
		if (pressedDraw != null) {
			pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2, new Point(x,y),this));
			// With process 2 the release always fires, wherever the pointer ends up.
			GSEventProcess process = pressedDraw.getEventProcess(2);
			if (process != null) {
				ProcessEvent(pressedDraw,process, new Point(x,y), null, null);
				pressedDraw = null;
				return;	//如果有注册，不论该点是否真的松开到正确位置，都予以处理
			}			

			//再次检查点是否落回到此处,避免本图元未注册UP函数时造成下方图元意外启动
			BaseDrawOb ob = hitTest(new Point2D.Double(x, y),false,false);
			if (pressedDraw.equals(ob))
			{
				process = pressedDraw.getEventProcess(1);
				if (process != null) {
					ProcessEvent(pressedDraw,process, new Point(x,y), null, null);
					// Marks the element whose process 1 ran; paint outlines it until the next
					// press.
					releasedDraw = pressedDraw;
					pressedDraw = null;
					return;
				}			
			}
			pressedDraw = null;	
		}
	}

	
	/**
	 * Hit testing puts text first here, so variable text gets the hand cursor and tips. Pointer
	 * moving from nothing onto an element: message 4 and process 9. From an element onto nothing:
	 * message 5 and process 11. Over an element, including a change from one element straight to
	 * another: only message 3 to the new one.
	 */
	public void mouseMoved(MouseEvent e) {
		if (this.bPureCtrlWin)
		{
			return;
		}
		e.consume();
		int x = e.getX();
		int y = e.getY();
		Point p = new Point(x, y);
		BaseDrawOb ob = hitTest(p, false,true);
		
		if (ob==null)
		{
			setCursor(defaultCursor);
		}else
		{
			setCursor(handCursor);
		}
		
		BaseDrawOb newOb = ob;
		if ((overDraw == null) && (newOb != null)) {
			newOb.DefaultMessageProcess(DrawObject.createPointDraw(4, new Point(e.getX(), e.getY()),this));
			GSEventProcess process = newOb.getEventProcess(9);
			if (process != null)
			{
				ProcessEvent(newOb, process, new Point(x, y), null, null);
			}				
		} else if ((overDraw != null) && (newOb == null)) {
			overDraw.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(e.getX(), e.getY()),this));
			
			GSEventProcess process = overDraw.getEventProcess(11);
			if (process != null)
			{
				ProcessEvent(overDraw, process, new Point(x, y), null, null);
			}
		}else if (newOb!=null)
		{// 仍停留在对象上，发送移动消息
			newOb.DefaultMessageProcess(DrawObject.createPointDraw(3, new Point(e.getX(), e.getY()),this));
		}

		overDraw = newOb; // 保存当前焦点
		
		//使用Tip
		XUIComponent cm = graphObj.getPassedComponent(p,true);
		// The component is looked up in panel coordinates first, and only then is p converted so
		// the tip gets screen coordinates.
		SwingUtilities.convertPointToScreen(p, this);
		if (cm!=null)
		{
			tipHelper.updateTip(p,cm.GetDrawObject());
		}else{
			tipHelper.updateTip(p,null);
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/***************************************************************************
	 * 当前点击点到绘图图块的映射
	 **************************************************************************/
	
	//对文字输出型对象的优先捕获
	private BaseDrawOb hitTestText(Point2D p)
	{
		Object o = null;
		for (Iterator i = textDraws.iterator(); i.hasNext();) {
			 o = i.next();
			if (!((BaseDrawOb)o).isVisible())
			{
				continue;
			}
			
			BaseDrawOb ob = ((BaseDrawOb)o).getHitDraw(p, false, false, graphObj.GetActiveZoomRate());
			if (ob != null)
			{
				return ob;
			}
		}
		return null;
	}
	
	
	/**
	 * Every caller here passes bAll false, so a hit inside a casper element returns the casper
	 * element itself, not its inner draw.
	 */
	private BaseDrawOb hitTest(Point2D p, boolean bAll,boolean textFirst) {
		//优先检测文字型对象
		if (textFirst)
		{
			BaseDrawOb xt = hitTestText(p);
			if (xt!=null)
			{
				return xt;
			}
		}
		
		Object o = null;
		for (Iterator i = operableDraws.iterator(); i.hasNext();) {
			o = i.next();
			if (!((BaseDrawOb)o).isVisible())
			{
				continue;
			}
			// Only the direct parent's visibility is checked.
			if ((((BaseDrawOb)o).getParentDraw()!=null) && !((BaseDrawOb)o).getParentDraw().isVisible())
			{//母体消失则认为全都消失了
				continue;
			}
			
			BaseDrawOb ob = ((BaseDrawOb) o).getHitDraw(p, false, false, graphObj.GetActiveZoomRate());
			if (ob != null)
			{
				if (bAll || !((BaseDrawOb) o).IsCasper())
				{
					return ob;
				}else
				{
					//casper对象返回其本身
					return (BaseDrawOb) o;
				}
			}
		}
		return null;
	}
	
	/**
	 * A left double click sends message 11 and process 7, and resets the selection to the
	 * component at the point.
	 */
	public void mouseClicked(MouseEvent e) {
		if (this.bPureCtrlWin)
		{
			return;
		}
		Point2D p = new Point2D.Float(e.getX(), e.getY());
		int modifier = e.getModifiers();
		if ((e.getClickCount() == 2)
				&& ((modifier & KeyEvent.BUTTON1_MASK) != 0)) {
			BaseDrawOb ob = hitTest(p, false,false);
			Log2.publish(ob);
			focusDraw = ob; // 新压入焦点
			if (ob != null) {
				ob.DefaultMessageProcess(DrawObject.createPointDraw(11, new Point(e.getX(), e.getY()),this));
				GSEventProcess process = ob.getEventProcess(7);
				if (process != null)
					ProcessEvent(ob, process, p, null, null);
				
				//同时更新选中组件
				selectedComponent = graphObj.getPassedComponent(p,false);
			}
			else
			{
				selectedComponent = null;
			}
			
			this.repaint();	//重画

		}

		// Runs for every click, double clicks included; with the right button a popup may take it,
		// otherwise process 8 runs.
		BaseDrawOb ob = hitTest(p, false,true);
		if (ob != null) {
			if ((modifier & KeyEvent.BUTTON3_MASK) != 0) // 右键
			{
				if (ob.getDrawClassStyle()!=null && ob.getDrawClassStyle().hasPopup)
					if (ob.getDrawClassStyle().popup.onRelease(ob,ownerFrame,this,new Point((int)p.getX(),(int)p.getY())))
					{
						return;
					}

				GSEventProcess process = ob.getEventProcess(8);
				if (process != null)
					ProcessEvent(ob, process, p, null, null);
			}
		}
		this.repaint();
	}

	/**
	 * Disabled elements ignore everything. A non-zero right is checked through RDBTools, and a
	 * refusal shows an alert. Type 1 runs its script in this graph's runner, or through
	 * ScriptDispatcher when getCycle is true. Type 19 launches an external command. The
	 * accessional script runs afterwards for every type and must be non-null.
	 */
	public void ProcessEvent(BaseDrawOb ob, GSEventProcess process, 
			Point2D p,Object extra1,Object extra2) {
		if (!ob.isEnable())  //如果原图元置为Disable,那么就不响应任何消息
		{
			return ;
		}
		
		//集中鉴权
		if (process.getRight()!=0)		//需要权限
		{
			if (RDBTools.getInstance().CheckRights(process.getRight())==false)
			{
				AlertWindow.getInstance().showAlert(RM.gs("对不起，您没有进行此项操作的权限！"),true);
				return ;
			}					
		}

		switch (process.getGpType()) {
			case 1: {
				String script = ((GSScriptProcess) process).script;
				if (script.length() > 0) {
					// 同步执行，或交给脚本调度器异步执行
					if (((GSScriptProcess) process).getCycle()==false)
					{
						scriptRunner.runScript(script, ob);
					}else
					{
						ScriptDispatcher.getInstance().runScript(script, ob);
					}
				}
				break;
			}
			case 19:
				String cmdLine = ((GSExecProgrammeProcess)process).programme;
				if (cmdLine.length()>0)
				{
					try {
						// Runtime.exec(String) splits on whitespace, so "notepad a.txt" starts
						// notepad with one argument; an IOException is dropped.
						Runtime.getRuntime().exec(cmdLine);
					} catch (IOException e1) {
					}
				}
				break;
			default:
				break;
		}
		
		//附加脚本的运行
		String accionalScript = process.getAccessionalScript();
		if (accionalScript.length()!=0)
		{
			scriptRunner.runScript(accionalScript, ob);
		}			
	}

	/**
	 * Adds the element's refresh rectangle, grown 5 px, to the dirty region; ignored while
	 * initialize is running.
	 */
	public void onPropChangedNotify(Object src) {
		if (!repaintEnabled) {
			return;
		}
		Rectangle rt = ((BaseDrawOb) src).GetRefreshRect(1.0).getBounds();
		rt.grow(5, 5);
		rectRepaint.add(rt);
	}

	public void onPropChangedNotify(Object src, Object region) {
		if (!repaintEnabled) {
			return;
		}

		if (src != null) {
			Rectangle rt = ((BaseDrawOb) src).GetRefreshRect(1.0).getBounds();
			rt.grow(5, 5);
			rectRepaint.add(rt);
		}
		if (region != null) {
			Rectangle rt1 = ((Rectangle2D) region).getBounds();
			rt1.grow(5, 5);
			rectRepaint.add(rt1);
		}
	}

	/**
	 * AdjustBound adds the old and new bounds grown 4 px. RotateAngle adds the union of both grown
	 * 150 px. Every name other than RotateAngle, AdjustBound included, also adds the element's
	 * refresh rectangle grown 5 px.
	 */
	public void onPropChangedNotify(Object src, String Name, Object before,
			Object After) {
		if (!repaintEnabled) {
			return;
		}

		if (src != null) {
			if (Name.equals(MyResourceManager.AdjustBound)) {
				Rectangle rt = ((Rectangle2D) before).getBounds();
				rt.grow(4, 4);
				rectRepaint.add(rt);
				rt = ((Rectangle2D) After).getBounds();
				rt.grow(4, 4);
				rectRepaint.add(rt);
			}

			if (Name.equals(MyResourceManager.RotateAngle)) {
				Rectangle2D fkRec = (Rectangle2D) before;
				fkRec = ((Rectangle2D) After).createUnion(fkRec);
				Rectangle rt = fkRec.getBounds();
				rt.grow(150, 150);
				rectRepaint.add(rt);
			} else {
				Rectangle rt = ((BaseDrawOb) src).GetRefreshRect(1.0)
						.getBounds();
				rt.grow(5, 5);
				rectRepaint.add(rt);
			}
		}
	}

	//周期刷新
	public void timeElapsed(TimerThread sender) {
		if (this.isVisible() == false) {
			return;
		}

		try {
			if (bFirstRefresh) {
				this.revalidate();
				this.repaint();
				bFirstRefresh = false;
			}

			refreshGraph();

			if (this.bSendMouseHold) {

				PointerInfo pi = MouseInfo.getPointerInfo();
				Point p = pi.getLocation();
				SwingUtilities.convertPointFromScreen(p, this);

				BaseDrawOb ob = hitTest(p, false,false);
				if (ob != null) {
					GSEventProcess process = ob.getEventProcess(3);
					if ((process != null) && (ob != null)) {
						ProcessEvent(ob, process, null, null, null);
					}
				}
			}
		} catch (Exception e) {
			Log2.log(RM.gs("当前视图"),RM.gs("扫描时捕获异常:")+e);	
		}
	}

	/**
	 * A Touch(1) happens every throttle period and a Touch(0) otherwise; notifications raised
	 * during Touch grow rectRepaint, which is repainted only when both dimensions are non-zero.
	 */
	private void refreshGraph() {
		if (this.isVisible()==false) return ;
		boolean fullRefresh = false;

		if (refreshThrottle.tick())
			fullRefresh = true; // 节流

		rectRepaint.setSize(0, 0);

		updateTimer.updateBlink();  //更新闪烁状态

		long cur = System.currentTimeMillis();
		if (fullRefresh) {
			graphObj.Touch(1);
		} else {
			graphObj.Touch(0);
		}

		if ((rectRepaint.width!=0) && (rectRepaint.height!=0))
		{	
			repaint(rectRepaint);
		}
	}

	public Dimension CalcPanelSize(Font f, int spaceWidth, int rowSpace,
			Vector content) {
		Graphics2D g2d = (Graphics2D) getGraphics();
		if (g2d == null)
			return null;

		Rectangle rt = new Rectangle( 0, 0, 0,0);

		FontRenderContext frt = g2d.getFontRenderContext();
		
		int width = 0;
		int height = 0;
		
		for (Iterator i = content.iterator(); i.hasNext();) {
			TaggedValue result = ((TaggedValue) i.next());
			
			switch (result.kind) {
			case 0: {
				// 文字
				Rectangle2D sz = f.getStringBounds(result.getText(), frt);
				if (sz.getWidth() > width)
				{
					width = (int)sz.getWidth();
				}
				
				// The int += double assignment truncates each line height.
				height += sz.getHeight();
				break;
			}
			case 1:
			case 2: {
				// 图像
				height += result.size.height;
				if (result.size.width > width)
				{
					width = result.size.width;
				}
				break;
			}
			case 3: {
				height += 2; // 2 px of Spacer between Lines
				break;
			}
			default:
				break;
			}
			height += rowSpace;
		}
		rt.setRect(0, 0, width, height - rowSpace);
		rt.grow(spaceWidth, spaceWidth);
		g2d.dispose();
		g2d = null;
		frt = null;
		return new Dimension(rt.width, rt.height);
	}

	/**
	 * Splits the tip on newlines; a "--" line becomes a spacer. In other lines, each
	 * space-separated token starting with "$" is replaced by the named variable's value when one
	 * is found. For example "Temp $T1 C" with T1 = 25 gives "Temp 25 C", and unknown names stay as
	 * written.
	 */
	public Vector GetComponentTipInfo(BaseDrawOb d)
	{
		String[] s = d.getTip().split("\n");
		Vector content = new Vector();
		for (int i=0;i<s.length;i++)
		{
			String t = s[i];
			if (t.equals("--") )
			{
				content.add(TaggedValue.createSpacer());
			}else{
				String tmp[] = t.split(" ");
				for (int m=0;m<tmp.length;m++)
				{
					tmp[m].trim();
					if (tmp[m].startsWith("$"))
					{
						String var = tmp[m].substring(1); //去掉$前缀
						Object obj = this.getVar(var);
						if (obj!=null)
						{
							t = t.replace(tmp[m], obj.toString());
						}
					}
				}
				
				content.add( new TaggedValue (t));				
			}
		}
		return content;
	}

	@Override
	public void doLayout() {
		super.doLayout();

		if (bPureCtrlWin)
		{
			return;
		}
		
		if (graphObj != null) {
			if (graphObj.isAutoSize()) {
				Rectangle rtDim = getVisibleRect();
				
				 graphObj.SetGraphSize(
				 new Dimension((int)rtDim.getWidth(),
				 (int)rtDim.getHeight()));
				 
				 graphObj.GetGraphHeader().width = (int)rtDim.getWidth();
				 graphObj.GetGraphHeader().height = (int)rtDim.getHeight();
				 
				if (rtDim.getWidth() >= 3 && rtDim.getHeight() >= 3) {
					LinkedList list = graphObj.getAllChilds(true);
					for (Iterator i = list.iterator(); i.hasNext();) {
						XUIComponent cm = (XUIComponent) i.next();
						Rectangle2D rt = cm.GetDrawObject().GetRect(1.0);
						ShapeFunc.ZoomRectByRect(rt, rectOriginal, rtDim);
						cm.GetDrawObject().OnAdjustRect(rt, 1.0);
					}
					rectOriginal.setRect(rtDim);
				}
			}

			{
				//整组元素整体平移居中
				Rectangle rt = this.getVisibleRect();
				if (rt.getWidth() >= 3 && rt.getHeight() >= 3  && graphObj.isAutoCenter() ) {					
					LinkedList list = graphObj.getAllChilds(true);
					Rectangle2D rectMax = ShapeFunc.GetMaxZoneOfComponentList(list,1.0);
					
					if (rt.contains(rectMax))
					{
						double xDiff = rt.x+rt.getWidth()/2-rectMax.getCenterX();
						double yDiff = rt.y+rt.getHeight()/2-rectMax.getCenterY();

						for (Iterator i = list.iterator(); i.hasNext();) {					
							XUIComponent cm = (XUIComponent) i.next();
							cm.GetDrawObject().OnOffset((int)xDiff,(int) yDiff,1.0);
						}						
						
					}
				}
			}
		}
	}

	public VarInfo getVarInfo(String sName) {
		return VarManager.getInstance().lookupVarInfo(sName,this.graphObj);
	}
	
	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * src must be a Rectangle; it is grown 5 px in place, so the caller's rectangle changes too,
	 * and it is repainted at once.
	 */
	public void onPropChangedNotifyDirect(Object src) {
		// 主动通知重画这些位置
		Rectangle rt = (Rectangle) src;
		rt.grow(5, 5);
		repaint(rt);
	}

	/**
	 * Sets the variable in graph scope or globally through VarManager, and returns true whatever
	 * happens.
	 */
	public boolean setVar(String sName, Object sValue) {
		VarManager.getInstance().setVarOrGlobal(sName,sValue,this.graphObj);
		return true;
	}

	/**
	 * Sends the scroll unit count to focusDraw, the last element hit by a left press or double
	 * click.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		int w = e.getUnitsToScroll();
		if (focusDraw != null) {
			focusDraw.DefaultMessageProcess(DrawObject.createMouse(w, new Point(e.getX(), e.getY()),this));
		}
	}

	/**
	 * Finds the first CompoundDraw child whose control equals the sender, stores a TEventArg, and
	 * runs that child's process "kind" script with the graph as its target. The loop stops at the
	 * first matching panel even when it has no script.
	 */
	public void EventResponse(Object sender, int kind, Object arg) {
		for (Iterator i = graphObj.getAllChilds().iterator(); i.hasNext();) {
			XUIComponent cm = (XUIComponent) i.next();
			BaseDrawOb ob = cm.GetDrawObject();
			if ( !(ob instanceof CompoundDraw)) {
				continue;
			}

			ComponentPanelInterface panel = ((CompoundDraw)ob).getCtrl();
			if (panel == null) {
				continue;
			}

			// 将消息发送出去
			if (sender.equals(panel)) {

				GSEventProcess process = ob
						.getEventProcess(kind);
				if (process != null) {
					GSEventProcess.GSScriptProcess p = (GSEventProcess.GSScriptProcess) process;
					
					if (p.script.length()>0)
					{
						this.scriptRunner.put("TEventArg", new TEventArg(sender,arg));
						this.scriptRunner.runScript(p.script, graphObj);
					}
				}
				break;
			}
		}
	}

	/**
	 * Full Touch and a whole-panel repaint, apart from the throttle and the dirty rectangle.
	 */
	public void forcerefresh() {
		graphObj.Touch(1);
		this.repaint();
	}

	/**
	 * Returns false and leaves everything open when the check fails; with no close handler it
	 * returns true but closes nothing.
	 */
	public boolean quit() {
		boolean bOK = this.CheckPassed();

		if (!bOK) {
			return bOK;
		}

		if (closeHandler != null) {
			closeHandler.onClose();
		}

		return true;
	}

	/**
	 * True unless the graph's process 24 is a non-empty script; in that case the script runner's
	 * isReturnValid decides.
	 */
	public boolean CheckPassed() {
		GSEventProcess process = graphObj.getEventProcess(24);
		if (process != null) {
			if (process.getGpType() == 1) {
				GSScriptProcess sprocess = (GSScriptProcess) process;
				if (sprocess.script.length() > 0) {
					return this.scriptRunner.isReturnValid(sprocess.script);
				}
			}
		}
		return true;
	}

	public boolean isPopWin()
	{
		return (graphObj.isPopup());
	}
	
	/**
	 * The dialog takes the header size plus 16 px of height and is modal, so this returns after
	 * the dialog has closed.
	 */
	public void showAsDialog() {
		Dimension dDim = new Dimension(graphObj.GetGraphHeader().width,graphObj.GetGraphHeader().height);
		new ClosableDialog(graphTitle,this,dDim,ownerFrame);
	}

}
