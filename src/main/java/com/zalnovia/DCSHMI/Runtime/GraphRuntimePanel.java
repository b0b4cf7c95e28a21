/*
 * Hosts one runtime graph as a Swing panel and drives its interaction. The constructor resolves
 * the graph and merges in its pattern layer. loadGraph then wakes each child draw, adds any Swing
 * controls they need, sorts draws into the operable and text hit lists, refreshes once and runs
 * the graph's load script; unloadGraph or release runs the end script and frees it all. Mouse,
 * key, wheel and drag-gesture callbacks hit-test those lists and pass matching event processes to
 * processEvent, which writes variables, opens dialogs, runs scripts or calls other draws.
 * Property-change callbacks collect a dirty rectangle that refreshGraph repaints, and the panel
 * can print itself through a Doc wrapper.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyList;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.Log2;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.FuncCall;
import RalraVio.Base.Releasable;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.Curve.SecondVersion.ICacheDataService;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.BindContext;
import RalraVio.GUI.BlinkManager;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Editor.dialogs.DataPointSettingsDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.WaveRecorder.WaveFileStore;
import com.zalnovia.DCSHMI.PlugIn.trend.RealTimeTrendPlugIn;
import com.zalnovia.DCSHMI.Script.GraphScriptScreamer;
import com.zalnovia.DCSHMI.Tool.wavedetail.DetailDialogOpener;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.framework.CCRuntime;
import com.zalnovia.univers.interfaces.VarInfo;
import com.x3.RalraVio.services.ItemRegistry;
import com.x3.RalraVio.services.NamedFilter;
import com.x3.RalraVio.services.ServiceManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class GraphRuntimePanel
    extends JPanel
    implements MouseListener, MouseMotionListener, MouseWheelListener,
	       KeyListener, PropertyChangeNotifier, IVarPropvider,
	       FocusListener,ComponentTipPopup.TipProvider,
	       Printable,Releasable,GraphRuntimeConfig.RuntimeConfigListener,DragSourceListener,
	       DragGestureListener
{
    /**
     * Event context given to every draw object when loadGraph wakes it; built in the constructor,
     * and it gets the script runner only once loadGraph creates one.
     */
    private  ScriptPanelContext eventRouter;
    private DragSource dragSource = null;
    private JFrame parentFrame=null; // 上级 frame
    /**
     * Panel rectangle the child draws were last laid out for. loadGraph starts it at the graph
     * header size for auto-size graphs, and doLayout replaces it after each rescale, so every
     * resize is relative to the one before.
     */
    private Rectangle2D autoSizeRect=null; //自动变换尺寸的数据
    /**
     * Union of areas to repaint. The onPropChangedNotify callbacks grow it while a refresh runs,
     * and refreshGraph consumes it.
     */
    private Rectangle dirtyRect=new Rectangle(); //更新的外框
    /**
     * While false, the property-change callbacks drop their notifications. loadGraph clears it
     * during component setup so the per-component Touch calls add no dirty areas.
     */
    private boolean refreshEnabled=true;

    protected GraphObject graphObj=null; //graph Object
    /**
     * Maps each Swing control added to the panel to the XUIComponent that created it; filled in
     * loadGraph and cleared and nulled in unloadGraph.
     */
    private HashMap componentMap=new HashMap();
    private ComponentTipPopup m_tipDlg; //the tip dialog

    /*
     the selected/highlighted component and draw obj
    */
    private BaseDrawOb pressedDraw=null; //鼠标落下时的图形
    /**
     * Draw hit by the latest left press or double click, null when that hit nothing;
     * mouseWheelMoved forwards wheel units to it.
     */
    private BaseDrawOb lastClickedDraw=null; //最后得到点击事件的元素
    /**
     * Draws that can receive mouse events. Each is inserted at the head, so iteration visits draws
     * loaded later first.
     */
    private LinkedList operableDraws=new LinkedList();//可以进行操作事件的图形
    /**
     * Text draws that reference exactly one variable; hitTest searches them before operableDraws
     * when operateOnly is set.
     */
    private LinkedList textDraws=new LinkedList(); //单纯显示文本的图形

    private GraphScriptScreamer scriptRunner;
    private BlinkManager refreshHelper;
    
    private String graphName=null; //文件名
    private ClientResourceGraph clientResource=null;

    /**
     * Set when the graph is a single full-size control under BorderLayout. The paint, layout and
     * press/drag/release/move/click handlers then return early, and no tip popup is created.
     */
    private boolean embedded=false; //嵌入容器的组件
    /*
     drag on draw obj
    */
    private static final int DRAG_NONE=-1;
    private static final int DRAG_MOVE_NONE=0;
    private static final int DRAG_MOVE_HORIZONTAL_A=1; //按y坐标移动，互斥
    private static final int DRAG_MOVE_HORIZONTAL_B=2; //按x坐标移动，互斥
    private static final int DRAG_MOVE_BOTH=3;
    /**
     * One of the DRAG_ constants. A left press over a draw with a range process sets it,
     * mouseDragged reads it, and every non-embedded release resets it to DRAG_NONE.
     */
    private int dragMode=-1;
    private BaseDrawOb dragDraw=null;
    private GSEventProcess.GSVarChangeByRangeProcess dragProcessX=null;
    private GSEventProcess.GSVarChangeByRangeProcess dragProcessY=null;
    /**
     * Mouse position at the previous accepted drag step; each step moves the draw by the
     * difference from it.
     */
    protected Point2D lastMousePoint=null;

    private Cursor normalCursor=new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor=new Cursor(Cursor.HAND_CURSOR);

    /**
     * Draw under the pointer at the last move. It is compared with the new hit to detect enter and
     * leave, and it receives key events first.
     */
    private BaseDrawOb hoverDraw=null; // 鼠标悬饰事件
    /*
     当指定显示框时，显示外框
     */
    private XUIComponent selectedComponent=null;
    /**
     * Only resolves the graph and wires listeners; loadGraph must be called next to build
     * components and run scripts. With no client resource, graphObj stays null and loadGraph
     * returns false.
     */
    public GraphRuntimePanel(String graphName, JFrame parentFrame)
    {
	 this.graphName=graphName;
	 this.parentFrame=parentFrame;

	 clientResource=DCSRuntimeApp.projectModel.getResourceMgr().
		 AccessClientResource(graphName);
	 if(clientResource!=null) clientResource.LoadToContainer();

	 /*clientResource为null时的处理*/
	 if (clientResource != null) {
	   graphObj = clientResource.graphObj;
	 }
	
	 // An empty pattern name and the not-assigned marker both mean no pattern; paintComponent and
	 // print repeat the same test.
	 if(graphObj!=null && graphObj.GetPattern().length()!=0 &&
	    ! graphObj.GetPattern().equals(MyResourceManager.NotAssign)) {
	     GraphObject patGraph=GraphicsPlatform.getStyleSet().
		     getStyle(graphObj.GetPattern());
	     if(patGraph!=null) {
		//将花纹图的图形画在活动层
		graphObj.GetActiveUILayer().combineLayer(patGraph.backLayer(),true);
	     }
	 }

	 // Null layout: added controls keep the bounds their draw objects gave them, unless loadGraph
	 // switches to BorderLayout for a full-size single control.
	 this.setLayout(null);
	 this.setDoubleBuffered(true);
	 this.parentFrame=this.parentFrame;
	 this.setBorder(null); //去节边框

	 this.addMouseMotionListener(this);
	 this.addMouseListener(this);
	 this.addKeyListener(this);
	 this.addFocusListener(this);
         this.addMouseWheelListener(this);

	 // This panel is both gesture listener and drag source listener; dragGestureRecognized turns
	 // right-button drags into copy drags of a variable name.
	 dragSource = DragSource.getDefaultDragSource();
	 // component, action, listener
	 dragSource.createDefaultDragGestureRecognizer(this,
		 DnDConstants.ACTION_COPY, this);

	 refreshHelper = new BlinkManager(this);

	 eventRouter = new ScriptPanelContext(this, this, refreshHelper,
					      ServiceManager.getInstance(), this);
    }

    /**
     * Repaints the object's unscaled bounds with a 5 pixel margin on every side, so a 100x40
     * rectangle at (10,10) repaints (5,5,110,50).
     */
    public void repaintObject(BaseDrawOb targetObject)
    {
	Rectangle2D targetRect=targetObject.GetRect(1.0);
	Rectangle rect=targetRect.getBounds();

	//expand Custom Draw
	rect.grow(5,5);
	repaint(rect);
    }

    /**
     * Returns false only when there is no graph. Otherwise it builds the script runner and binds
     * the graph to runtime services. It then wakes each child, adds Swing controls where needed
     * and fills the hit lists. Last, it does one full refresh and runs the graph's load script.
     */
    public boolean loadGraph(){ //将图形装入内存，组成组件
       if (graphObj == null)
	 return false;
       DrawObConfig ds = GraphicsPlatform.getClassStyle().getConfig
				  (RM.gs("ECS模拟量"));
	     if(ds!=null) {
		ds.handler.isActive();
	     }
	
           scriptRunner=new GraphScriptScreamer(this, graphObj);
	   scriptRunner.Initialize(true);
	   eventRouter.scriptInterface=scriptRunner;

	   // The starting layout rectangle is the graph header size; doLayout later scales the
	   // children from it to the visible panel.
	   if(graphObj.isAutoSize())
	   {
	      this.autoSizeRect=new Rectangle2D.Double(0,0,graphObj.GetGraphHeader
		 ().width,
		 graphObj.GetGraphHeader().height);
	   }

	  JFrame parentFrame1=parentFrame;
	  BindContext context=new BindContext(scriptRunner, (ICacheDataService)CCRuntime.getInstnce().getService("CacheDataService"), HisCurveDataSource.getInstance(),
	      DetailDialogOpener.getInstance(parentFrame1), WaveFileStore.getInstance());
	  graphObj.runTimeState(this,context);

	//检查单元件控件
	boolean full=false;
	// The single-control mode needs the control-full flag and exactly one child; with two children
	// the normal absolute layout is used.
	LinkedList allChilds=graphObj.getAllChilds(true);
	  if(graphObj.isControlFull() && allChilds.size()==1) {
	      full=true;
 
	   }

	   this.setPreferredSize(new Dimension(graphObj.GetGraphHeader().width,
					   graphObj.GetGraphHeader().height));

	try {

	    // Dirty-area collection stays off while each draw is woken and touched; refreshGraph below
	    // does one full touch and repaint instead. A failure in one draw's wake or touch is logged
	    // and the loop goes on; any other exception ends the loop but still reaches the refresh.
	    refreshEnabled=false;
	  for(Iterator e = allChilds.iterator(); e.hasNext(); ) {
	    XUIComponent component = (XUIComponent)e.next();
	    BaseDrawOb drawObject=component.GetDrawObject();
	    try
	    {
		 drawObject.BabyWake(eventRouter);
		 drawObject.Touch(1);
	    }
	    catch(Exception bx)
	    {
		Log2.log(RM.gs("驱动引擎"),
			 RM.gs("驱动元件")+drawObject.strName+RM.gs("时产生异常")+bx);
	    }
	    if (drawObject.NeedInsCtrl()) {
	      Object existComp=null;
	      JComponent addPart=drawObject.InsComp(this.parentFrame,null);

	      //为component设置属性
	      componentMap.put(addPart,component);

	      //如果有初始中脚本处理，则运行之
	      GSEventProcess process=component.GetDrawObject().getEventProcess(30);
	      // Event 30 on a component holds a script run once, with the new Swing control as its
	      // target, before the control is added to the panel.
	      if(process!=null && process.getGpType()==1) {
		 String script=((GSEventProcess.GSScriptProcess)process).
			 script;
		 if(script!=null && script.length()>0)
		 {
		    scriptRunner.runScript(script,addPart);
		 }
	      }

	      // In full mode the control fills the panel through BorderLayout, with lists and tables
	      // placed inside a scroll pane, and the panel is marked embedded.
	      if(full) {
		 this.setLayout(new BorderLayout());
		 if(addPart instanceof JList || addPart instanceof JTable) {
		    add(new JScrollPane(addPart),BorderLayout.CENTER);
		 } else {
		      add(addPart,BorderLayout.CENTER);
		 }
		 embedded=true;
	      } else {
		/*
		有scroll应该包括在component中
		*/
		if(addPart instanceof JList || addPart instanceof JTable) {
		   // The scroll pane takes the list's or table's own bounds, so the null layout puts it
		   // where the draw object placed the control.
		   Rectangle r=addPart.getBounds();
		   JScrollPane sp=new JScrollPane(addPart);
		   sp.setBounds(r);
		  add(sp);
		 } else {
		    add(addPart);
		 }
	      }

	      // optional
	      if(drawObject.isRuntimeContainerSupport()) {
		  drawObject.loadToContainer(null);
	      }


	      addPart.repaint();
	    }
	    // A draw can enter operableDraws twice, for example when it can operate and is also a GC
	    // draw; hitTest stops at the first match, so a duplicate only costs an extra check.
	    if(drawObject.canOperate()) {
		operableDraws.add(0, drawObject);
	    }
	    if(drawObject.IsText()) {
		Vector allId=drawObject.seekAllRefVar(Var2IDTranslatorMan.getInstance());
		if(allId.size()==1) {
		  textDraws.add(0, drawObject);
		}
	    }
	    if(drawObject.IsGCDraw()) {
		operableDraws.add(0,drawObject); //可操作性
	    }
	    
	    // Type 23 draws are cast to ZCompoundDraw and, for compound types 0 and 2, their action
	    // draws become operable on their own. Type 40 draws are cast to ZCasperDraw and handled
	    // the same way, so their inner draws can be hit directly.
	    if(drawObject.GetDrawObType()==23) {
	       if(((ZCompoundDraw)drawObject).ZCompoundType==0 ||
		  ((ZCompoundDraw)drawObject).ZCompoundType==2){
		       LinkedList actionDraws=((ZCompoundDraw)drawObject).getActionDraws();
		       for(Iterator it=actionDraws.iterator();it.hasNext();) {
			  BaseDrawOb aObj=(BaseDrawOb)it.next();
			  operableDraws.add(0,aObj);
		       }
	       }
	    } else if(drawObject.GetDrawObType()==40) {
	       LinkedList actionDraws=((ZCasperDraw)drawObject).getActionDraws();
	       for(Iterator it=actionDraws.iterator();it.hasNext();) {
		  BaseDrawOb aObj=(BaseDrawOb)it.next();
		  operableDraws.add(0,aObj);
	       }
	    }
	  }
	} catch (Exception iie) {
	  Log2.log(
	      RM.gs("元件初始化:"),
	      iie.toString());
	}

	// Turned back on before refreshGraph so the full touch there records dirty areas.
	refreshEnabled=true;
	this.refreshGraph();
	// The tip popup exists only when not embedded; the handlers that use it return early in
	// embedded mode.
	if(!embedded) {
	   m_tipDlg = new ComponentTipPopup(this);
	}

        //如果有初始中脚本处理，则运行之
	   GSEventProcess process=graphObj.getEventProcess(20);
	   if(process!=null && process.getGpType()==1) {
	      String script=((GSEventProcess.GSScriptProcess)process).
                      script;
	      if(script.length()>0) {
		 scriptRunner.runScript(script,graphObj);
	      }
	  }
	
	return true;
    }

    /*
	取消图形
     */
    public void unloadGraph()
    {
	// Returns at once when no graph is loaded, so a call after a release does nothing.
	if(graphObj==null) return;
	   /*
           如果有结束时脚本处理，则运行之
	    */
	   GSEventProcess process=graphObj.getEventProcess(22);
	   // The end script (event 22) runs first, while the script runner and graph still exist.
	   // After the clears below, the panel must get no more mouse events or processEvent calls.
	   if(process!=null && process.getGpType()==1) {
	      String script=((GSEventProcess.GSScriptProcess)process).
                      script;
	      if(script.length()>0) {
		 scriptRunner.runScript(script,graphObj);
	      }
	  }

	  dragSource=null;
	  autoSizeRect=null;
	  componentMap.clear();
	  componentMap=null;

	  if(m_tipDlg!=null) {
	    m_tipDlg.release();
	  }
	  this.m_tipDlg = null;
	operableDraws.clear();
	operableDraws=null;
	textDraws.clear();
	textDraws=null;
	scriptRunner.clear();
	scriptRunner=null;
	// A graph obtained from a client resource is handed back to that resource; otherwise the graph
	// destroys itself. The log line reads the name after that release.
	if (graphObj != null) {
        if(clientResource!=null) {
            clientResource.releaseGraph();
            clientResource=null;
        } else  {
	  graphObj.destory();
	}
	Log2.log("runtime container","release Graph: "+graphObj.GetGraphName());
	graphObj = null;
    }
    }


    /**
     * 绘出背景图形，若嵌入组件时则不显示
     * @param g Graphics
     */
    protected void paintComponent(Graphics g)
    {
      // Paints only the background: black when there is no graph, else the graph's or its
      // pattern's background. The graph itself is rendered in paint.
      super.paintComponent(g);

      if(embedded) return;

      Rectangle rect=this.getVisibleRect();

      Graphics2D g2d=(Graphics2D)g;
      if(graphObj==null) {
	  g2d.setColor(Color.BLACK);
	  g2d.fillRect(rect.x,rect.y,rect.width,rect.height);
      }
      else if(graphObj.GetPattern().length()==0 ||
	      graphObj.GetPattern().equals(MyResourceManager.NotAssign))
      {
	  // The background covers the larger of the preferred size and the parent frame's bounds on
	  // each axis: preferred 800x600 in a 1024x700 frame paints 1024x700. parentFrame must be
	  // non-null here.
	  Dimension d=this.getPreferredSize();
          double dw=d.getWidth();double dh=d.getHeight();
	  Rectangle rect1=parentFrame.getBounds();
	  if(dw<rect1.getWidth()) dw=rect1.getWidth();
	  if(dh<rect1.getHeight()) dh=rect1.getHeight();
	  graphObj.GetGraphHeader().m_BackGround.
		  Draw(g2d,new Rectangle2D.Double(0,0,dw,dh));
      }
      else
      {
	  Dimension d=this.getPreferredSize();
          double dw=d.getWidth();double dh=d.getHeight();
	  Rectangle rect1=parentFrame.getBounds();
	  if(dw<rect1.getWidth()) dw=rect1.getWidth();
	  if(dh<rect1.getHeight()) dh=rect1.getHeight();
	  // With a pattern, the pattern graph's background is painted instead of the graph's own, and
	  // nothing is painted when the style set has no such pattern.
	  GraphObject patObj=GraphicsPlatform.getStyleSet().
		  getStyle(graphObj.GetPattern());

          if(patObj!=null) {
	     patObj.GetGraphHeader().m_BackGround.Draw(g2d,new Rectangle2D.Double
	       (0,0,
		dw,dh));
	  }
      }
    }

    /////////////////////////////////////////////////////////////
    ///  打印输出
    /////////////////////////////////////////////////////////////
    public void printPage()
    {
	// Lets the user pick a printer that supports service-formatted Printable data, with the system
	// default preselected. Returns silently when no printer qualifies or the dialog is cancelled.
	// The job prints a GraphPrintDoc wrapping this panel, so the printer calls print below; print
	// failures only go to standard error.
	PrinterJob pj=PrinterJob.getPrinterJob();
	PageFormat pf=pj.defaultPage();
	pf.setOrientation(PageFormat.LANDSCAPE);
	
	DocFlavor myDocFlavor=DocFlavor.SERVICE_FORMATTED.PRINTABLE;
	HashPrintRequestAttributeSet set=new HashPrintRequestAttributeSet();
	Printable myPrintable=null;
	PrintService pservice=PrintServiceLookup.lookupDefaultPrintService();
	PrintService[] pss=PrintServiceLookup.lookupPrintServices(myDocFlavor,set);
	if(pss.length==0) return;
	
	PrintService myDevice=ServiceUI.printDialog(null,200,200,pss,pservice,myDocFlavor,
	set);
	if(myDevice==null) return;
	DocPrintJob printJob=myDevice.createPrintJob();
	Doc document=new GraphPrintDoc(this);
	
   try{
   printJob.print(document,set);
   }
   catch(PrintException pe){
   System.err.println(pe);
   }
	
     }
    /////////////////////////////////////////////////////////////
    ///  打印输出
    ///  打印图形面板的照片
    /////////////////////////////////////////////////////////////
    public int print(Graphics g, PageFormat pf, int pageIndex) {
	// Single-page output: only page 0 exists.
	if (pageIndex>=1) return Printable.NO_SUCH_PAGE;
        if (pageIndex<0) return Printable.NO_SUCH_PAGE;
	
	// A pattern background is drawn over the whole page before any transform, at the graph's
	// active zoom rate.
	if(graphObj.GetPattern().length()==0 ||
	      graphObj.GetPattern().equals(MyResourceManager.NotAssign))
	{
	}
	else
	{
	  GraphicsPlatform.getStyleSet().drawStyle((Graphics2D)g,graphObj.GetPattern(),graphObj.GetActiveZoomRate(),
		    new Rectangle2D.Double(0,0,pf.getWidth(),pf.getHeight()),
		    graphObj.GetBackGround(),true);
	}
	/*
	 计算缩放比率：
	  适按纸张大小调整当前图形大小
	 */
	double wr=pf.getImageableWidth()/graphObj.GetGraphHeader().m_GraphSize.getWidth();
	// The scale fits the graph into the imageable area and keeps its aspect: imageable 500x700 for
	// a 1000x800 graph gives 0.5 and 0.875, so the rate is 0.5. The origin is moved to the
	// imageable corner before scaling.
	double hr=pf.getImageableHeight()/graphObj.GetGraphHeader().m_GraphSize.getHeight();
	double rate=Math.min(wr,hr);

	((Graphics2D)g).translate((float)pf.getImageableX(),(float)pf.getImageableY());
	((Graphics2D)g).scale((float)rate,(float)rate);

	//使用标准尺寸
	IntTriple stdSize=new IntTriple(0,(int)pf.getWidth(),(int)pf.getHeight());
	// Rendered with a triple of zero, page width and page height, and no clip.
	graphObj.Render((Graphics2D)g,stdSize,null,null);
        return Printable.PAGE_EXISTS;
    }
 
    /**
     * 绘制图形
     *
     */
    public void paint(Graphics g)
    {
	// super.paint draws the background and any child controls; the graph is then rendered over the
	// visible rectangle, followed by the selection border. Shape antialiasing is on while text
	// antialiasing is off.
	super.paint(g);

	if(embedded) return;

	Rectangle rect=this.getVisibleRect();
	Graphics2D g2d=(Graphics2D)g;
	g2d.setClip(rect);
	g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
			     RenderingHints.VALUE_COLOR_RENDER_SPEED);

	if(graphObj!=null) graphObj.Render(g2d, new IntTriple(),rect,null);

	/*
	 高亮选择的component
	 */
	if(GraphRuntimeConfig.getInstance().showSelectedBorder==1 &&
	   selectedComponent!=null  && selectedComponent.GetDrawObject().enbleShowBound())
	{
	   Rectangle2D rect2D=selectedComponent.GetDrawObject().GetRect(1.0);
	   Rectangle border=rect2D.getBounds();
	   // The border sits outside the bounds by 1 plus half the stroke width. For width 4 each side
	   // grows by 3, so the inner edge of the centred stroke stays 1 pixel off the draw.
	   border.grow(1+GraphRuntimeConfig.getInstance().selectedBorderWidth/2,
		     1+GraphRuntimeConfig.getInstance().selectedBorderWidth/2);
	   g2d.setColor(GraphRuntimeConfig.getInstance().selectedBorderColor);
	   g2d.setStroke(new BasicStroke(GraphRuntimeConfig.getInstance().selectedBorderWidth));
	   g2d.draw(border);
	}

	g2d.dispose();
	g2d=null;
    }

    /**
     * Both variable lookups pass this graph as context to the VarManager; tips, input dialogs and
     * the step and toggle events read values through getVar.
     */
    public boolean isExisted(String ssid){
      return VarManager.getInstance().hasVar(ssid,graphObj);
    }

    public Object getVar(String ssid) { //获取信号数据
      return VarManager.getInstance().lookupVar(ssid,graphObj);
    }


    //////////////////////////////////////////////
    //  键盘消息
    //////////////////////////////////////////////
    public void keyTyped(KeyEvent e)
    {

    }
    /**
     * The hovered draw gets every key first. Then Ctrl+Shift with F9, F7, F12 or F6 opens the
     * runtime settings dialog, a trend dialog, or the data point settings for this graph's draws,
     * or closes the frame by script.
     */
    public void keyPressed(KeyEvent e)
    {
	int keyCode=e.getKeyCode();

	/*
	 process key event
	 */
	if(hoverDraw!=null)
	{
	   hoverDraw.DefaultMessageProcess(DrawObject.createKey(e,this));
	}

	switch(keyCode)
	{
	case KeyEvent.VK_F9:
	     if(e.isControlDown() && e.isShiftDown())
	     {
	       GraphRuntimeConfig.getInstance().showRuntimeSettingsDialog(parentFrame);
	     }
	     break;
	case KeyEvent.VK_F7:
	     if(e.isControlDown() && e.isShiftDown())
	     {
	       RealTimeTrendPlugIn.openTrendDialog(this.parentFrame, "");
	     }
	     break;
	case KeyEvent.VK_F12:
	     if(e.isControlDown() && e.isShiftDown())
	     {
	       new DataPointSettingsDialog(this.parentFrame,this.graphObj.asDrawlist());
	     }
	     break;
	case KeyEvent.VK_F6:
	     if(e.isControlDown() && e.isShiftDown())
	     {
	       scriptRunner.runScript("System.closeCurrentFrame()",this);
	     }
	     break;
	} //switch
    } //keyPressed
    public void keyReleased(KeyEvent e)
    { 
    } //keyReleased

    //////////////////////////////////////////////
    //  鼠标消息
    //////////////////////////////////////////////
    public void mousePressed(MouseEvent e)
    {
	// Focus is requested even when embedded, so key events keep reaching keyPressed.
	this.requestFocus();
	if(embedded) return;

	// Any tip on show is hidden and reset on every press.
	m_tipDlg.hideTip();
	m_tipDlg.resetState();

	Point2D pt=new Point2D.Float(e.getX(),e.getY());
	// Selection follows the operable component under the pointer and is cleared when there is
	// none. The old and new bounds, grown by 5, are repainted so paint erases and redraws the
	// border.
	XUIComponent component=graphObj.getPassedComponent(pt,false);
	if(component!=null && ! component.GetDrawObject().canOperate()) {
	    component=null;
	}
	if(component==null) {
	  if(selectedComponent!=null) {
	    Rectangle rtd=selectedComponent.GetDrawObject().GetRect(1.0)
			  .getBounds();
	    rtd.grow(5,5);
	    repaint(rtd);

	    selectedComponent=null;
	  }
	}
	else {
	  if(!component.equals(selectedComponent)) {
	    Rectangle rcTd=null;
	    if(selectedComponent!=null) {
	      rcTd=selectedComponent.GetDrawObject().GetRect(1.0)
			  .getBounds();
	      rcTd.grow(5,5);
	    }
	    selectedComponent=component;
	    if(rcTd!=null) {
	      repaint(rcTd);
	    }
	    /*
	     显示被选择的draw obj
	   */
	    Rectangle rtd=selectedComponent.GetDrawObject().GetRect(1.0)
			  .getBounds();
	    rtd.grow(5,5);
	    repaint(rtd);
	  }
	}

	/*
	左键按下
	*/
	if((e.getModifiers() & InputEvent.BUTTON1_MASK) !=0)
	{
	  // Only a left press goes on to hit handling and drag setup; the pointer position becomes the
	  // base for drag deltas.
	  lastMousePoint=new Point2D.Float(e.getX(),e.getY());

	  BaseDrawOb targetObj=hitTest(pt, false,false);
	  Log2.publish(targetObj);
	  lastClickedDraw=targetObj;
	  if(targetObj!=null) {
	    if(targetObj.getDrawClassStyle()!=null &&
		  targetObj.getDrawClassStyle().hasPopup) {
	    // A class-style popup that reports it handled the press ends processing, so no press
	    // message, event or drag setup follows.
	    if(targetObj.getDrawClassStyle().popup.
	       onPress(targetObj,parentFrame,this,
		   new Point((int)pt.getX(),(int)pt.getY()))) {
	       return;
	    }
	  }

	  // pressedDraw is set only when a draw was hit; mouseDragged and mouseReleased check it for
	  // null.
	  pressedDraw=targetObj;
	  pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point(e.getX(),e.getY()),this));

	  // mouse down
	  GSEventProcess process=targetObj.getEventProcess(0);
	  // A mouse-down process (event 0) takes priority over every drag setup.
	  if(process!=null) {
	    processEvent(targetObj,process,pt,null,null);
	    return;
	  }
	  
	  /*
	   * 移动和坐标量
	  */
	  process=targetObj.
	      getEventProcess(4);
	  // Event 4 records the draw and its range process with mode DRAG_MOVE_NONE and ends the
	  // press.
	  if(process!=null) {
	     dragMode=DRAG_MOVE_NONE;
	     dragDraw=targetObj;
	     dragProcessX=(GSEventProcess.GSVarChangeByRangeProcess)process;
	    return;
	  }
	  else {
	    // Events 5 and 6 give x and y ranges. The draw's driver is turned off for the drag and
	    // turned back on in mouseReleased.
	    boolean dragX=false;
	    boolean dragY=false;
	    // move x
	    process=targetObj.
		getEventProcess(5);
	    if(process!=null) {
	      dragX=true;
	      dragDraw=targetObj;
	      dragProcessX=(GSEventProcess.GSVarChangeByRangeProcess)process;
	      dragDraw.enbaleDriver(false);
	    }
	    // move y
	    process=targetObj.
		getEventProcess(6);
	    if(process!=null) {
		dragY=true;
		dragDraw=targetObj;
		dragProcessY=(GSEventProcess.GSVarChangeByRangeProcess)process;
		
		dragDraw.enbaleDriver(false);
	    }
	    // Both ranges give DRAG_MOVE_BOTH, x alone HORIZONTAL_B and y alone HORIZONTAL_A. With
	    // neither, dragMode keeps the DRAG_NONE left by the last release.
	    if(dragX==true && dragY==true) {
	      dragMode=DRAG_MOVE_BOTH;
	    } else if(dragX==true) {
	      dragMode=DRAG_MOVE_HORIZONTAL_B;
	    } else if(dragY==true) {
	      dragMode=DRAG_MOVE_HORIZONTAL_A;
	    }
 	  }
	} //if(targetObj!=null)
      }
    }
    /**
     * The pressed draw gets every drag position; dragMode then picks how dragDraw moves and which
     * variable it writes.
     */
    public void mouseDragged(MouseEvent e) {
      e.consume();
      if(embedded) return;

      Point2D newMousePoint=new Point2D.Float(e.getX(),e.getY());
      
      /*
	 将拖动的消息发送给画笔
      */
      if (pressedDraw != null) {
	pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(7, new Point(e.getX(),e.getY()),this));
      }

      switch(dragMode)
      {
      case DRAG_MOVE_HORIZONTAL_A:
	  {
	  //move y坐标量
	  int dy=(int)(newMousePoint.getY()-lastMousePoint.getY());
	  if(dy==0) break;

          Rectangle ltPoint=dragDraw.getOriginalBound();
          Rectangle currentPoint=dragDraw.GetRect(1.0).getBounds();
	  // The allowed y range runs from the original top plus mouseMin to plus mouseMax, in either
	  // order. The value is resolveMin plus mouseScale times the distance from the first end: top
	  // 100, range 0 to 200, current top 150 and dy 10 give newy 160, so min 0 and scale 0.5 write
	  // 30. A rejected or zero step leaves lastMousePoint in place, so the delta builds up.
	  int y1=ltPoint.y+dragProcessY.mouseMin;
	  int y2=ltPoint.y+dragProcessY.mouseMax;
	  int newy=currentPoint.y+dy;
	  if(newy<Math.min(y1,y2) || newy>Math.max(y1,y2)) break;
	  double varY=dragProcessY.resolveMin(this)+dragProcessY
	      .mouseScale(this)*Math.abs(newy-y1);
	  // The variable is written before the draw moves. The repaint covers the union of the old and
	  // new rects, enlarged before repainting.
	  VarManager.getInstance().assignVar(dragProcessY.variableName,varY, false,graphObj);
          Rectangle2D oldRect2d=dragDraw.GetRect(1.0);
          dragDraw.OnOffset(0,dy,1.0); //将元件移动newPoint.x-lastPoint.x&&newPoint.y-lastPoint.y
          oldRect2d=oldRect2d.createUnion(dragDraw.GetRect(1.0));
	
	  ShapeFunc.InflateRectTo(oldRect2d,20);
	  Rectangle rcTemp=oldRect2d.getBounds();
          this.repaint(rcTemp);
	
          lastMousePoint.setLocation(newMousePoint);
	  }
	  break;
      case DRAG_MOVE_HORIZONTAL_B:
	  {
	  //move x坐标量
	  int dx=(int)(newMousePoint.getX()-lastMousePoint.getX());
	  if(dx==0) break;
	
          Rectangle ltPoint=dragDraw.getOriginalBound();
          Rectangle currentPoint=dragDraw.GetRect(1.0).getBounds();
	  // The same rule on the x axis; the repaint area gets a plain 5 pixel margin.
	  int x1=ltPoint.x+dragProcessX.mouseMin;
	  int x2=ltPoint.x+dragProcessX.mouseMax;
	  int newx=currentPoint.x+dx;
	  
	  if(newx<Math.min(x1,x2) || newx>Math.max(x1,x2)) break;

	  double varX=dragProcessX.resolveMin(this)+dragProcessX.mouseScale(this)*Math.abs(newx-x1);
	  VarManager.getInstance().assignVar(dragProcessX.variableName,varX, false,graphObj);
          Rectangle2D oldRect2d=dragDraw.GetRect(1.0);
          dragDraw.OnOffset(dx,0, 1.0); //将元件移动newPoint.x-lastPoint.x&&newPoint.y-lastPoint.y
          oldRect2d=oldRect2d.createUnion(dragDraw.GetRect(1.0));
          Rectangle rcTemp=oldRect2d.getBounds();
	  rcTemp.grow(5,5);
          this.repaint(rcTemp);
          lastMousePoint.setLocation(newMousePoint);
	  }
	  break;
      case DRAG_MOVE_BOTH:
	  {
	  //move x and y坐标量
	  int dx=(int)(newMousePoint.getX()-lastMousePoint.getX());
	  int dy=(int)(newMousePoint.getY()-lastMousePoint.getY());

          Rectangle ltPoint=dragDraw.getOriginalBound();
          Rectangle currentPoint=dragDraw.GetRect(1.0).getBounds();
	  
          int xOffset=0;int yOffset=0;
	  // Here the range is checked as mouseMin to mouseMax without ordering and the offset has no
	  // abs, so a range with mouseMin above mouseMax rejects every step. Each axis is accepted or
	  // dropped on its own, and lastMousePoint always advances.
	  if(dx!=0) {
	    int x1=ltPoint.x+dragProcessX.mouseMin;
	    int x2=ltPoint.x+dragProcessX.mouseMax;
	    int newx=currentPoint.x+dx;
	    if(newx<x1 || newx>x2) {
	       //无偏移
	    }
	    else {
	      double varX=dragProcessX.resolveMin(this)+dragProcessX.mouseScale(this)*(newx-x1);
	      VarManager.getInstance().assignVar(dragProcessX.variableName,varX, false,graphObj);
	      xOffset=dx;
	    }
	  }
	  if(dy!=0) {
	    int y1=ltPoint.y+dragProcessY.mouseMin;
	    int y2=ltPoint.y+dragProcessY.mouseMax;
	    int newy=currentPoint.y+dy;
	    if(newy<y1 || newy>y2) {
	       //无偏移
	    }
	    else {
		double varY=dragProcessY.resolveMin(this)+dragProcessY
		    .mouseScale(this)*(newy-y1);
		VarManager.getInstance().assignVar(dragProcessY.variableName,varY, false,graphObj);
		yOffset=dy;
	    }
	  }
	   
          Rectangle2D oldRect2d=dragDraw.GetRect(1.0);
          dragDraw.OnOffset(xOffset,yOffset,1.0); //将元件移动
          oldRect2d=oldRect2d.createUnion(dragDraw.GetRect(1.0));
	
	  ShapeFunc.InflateRectTo(oldRect2d,20);
	  Rectangle rcTemp=oldRect2d.getBounds();
          this.repaint(rcTemp);
	
          lastMousePoint.setLocation(newMousePoint);
	  }
      	break;
      } //switch
    }

    /**
     * dragMode is cleared before the button test, so any release ends a drag; only a left release
     * goes on. Event 2 (mouse up) takes priority over click. Click (event 1) fires only when the
     * release hits the draw that was pressed, and pressedDraw is cleared on every left release
     * that gets this far.
     */
    public void mouseReleased(MouseEvent e) {

      if(embedded) return;

      e.consume();
      int x=e.getX();int y=e.getY();

      int releasedMode=dragMode;
      dragMode=DRAG_NONE;

      if((e.getModifiers() &
		  InputEvent.BUTTON1_MASK) ==0) {
	  return;
      }
 
      if (pressedDraw != null) {
	//将释放的消息发送给画笔
	pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2, new Point(x, y),this));
	// The driver turned off at press time is turned back on.
	if(releasedMode==DRAG_MOVE_HORIZONTAL_A || releasedMode==DRAG_MOVE_HORIZONTAL_B
	  || releasedMode==DRAG_MOVE_BOTH) {
	    if(dragDraw!=null)
	      dragDraw.enbaleDriver(true);
	}
	// mouse up
	GSEventProcess process=pressedDraw.getEventProcess(2);
	if(process!=null) {
	  processEvent(pressedDraw,process,new Point(x,y),null,null);
	  pressedDraw=null;
	  return;
	}

	BaseDrawOb targetObj = this.hitTest(new Point2D.Double(x,y), false,false);
	/*
	if up no on down point, ignore
	*/
	if(pressedDraw.equals(targetObj)) {
         // mouse click
         process=pressedDraw.getEventProcess(1);
	 if(process!=null) {
	  processEvent(pressedDraw,process,new Point(x,y),null,null);
	  pressedDraw=null;
	  return;
	 }

	}

	pressedDraw=null;
      }
    }
    /**
     * The hit test here sets operateOnly, so single-variable text draws are found before operable
     * ones, and the cursor becomes a hand over either.
     */
    public void mouseMoved(MouseEvent e) {

      if (embedded) return;

      e.consume();

      int x = e.getX();int y = e.getY();
      Point point=new Point(x,y);
      BaseDrawOb targetObj=null;
      targetObj=this.hitTest(point,false,true);

      if(targetObj==null) this.setCursor(normalCursor);
      else this.setCursor(handCursor);

      BaseDrawOb tempObj=targetObj;

      GSEventProcess process;
      // Moving from empty space onto a draw sends code 4 and event 9, and leaving to empty space
      // sends code 5 and event 11. Any other move over a draw, even straight from one draw to
      // another, only sends code 3 to the new draw, with no over or out events.
      if(hoverDraw==null && tempObj!=null)
      {
	  tempObj.DefaultMessageProcess(DrawObject.createPointDraw(4, new Point(e.getX(),e.getY()),this));

	 // mouse over
	 process=tempObj.getEventProcess(9);
	 if(process!=null) {
	  processEvent(tempObj,process,new Point(x,y),null,null);
	 }
      }
      else if(hoverDraw!=null && tempObj==null)
      {
	 hoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(e.getX(),e.getY()),this));
	 // mouse out
	 process=hoverDraw.getEventProcess(11);
	 if(process!=null) {
	  processEvent(hoverDraw,process,new Point(x,y),null,null);
	 }
      }
      else if(tempObj!=null)
      {
	 tempObj.DefaultMessageProcess(DrawObject.createPointDraw(3, new Point(e.getX(),e.getY()),this));
      }
      hoverDraw=tempObj;

      //======================
      //   Tip - Dialog
      //======================
      {
         // The tip target comes from getPassedComponent rather than the hit lists. The point is
         // converted to screen coordinates only after the hit tests have used panel coordinates.
         XUIComponent currentTip = graphObj.getPassedComponent(point,true); //弹出信息窗
	 // converts the point to screen pixels
	 SwingUtilities.convertPointToScreen(point, this);
	 if (currentTip!=null)
	 {
	  m_tipDlg.updateTip(point,currentTip.GetDrawObject());
	 }
	 else m_tipDlg.updateTip(point,null);
      }
 
    }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }

    /**
     * Searches only textDraws, skips invisible ones, and returns the first draw that reports a hit
     * at the current zoom rate.
     */
    private BaseDrawOb hitTestOperable(Point2D pt)
    {
      for(Iterator i=textDraws.iterator();i.hasNext();) {
	BaseDrawOb drawOb=(BaseDrawOb)i.next();
	if(!drawOb.isVisible()) continue;
	
	BaseDrawOb findObject=drawOb.getHitDraw(pt,false,false,graphObj.
					     GetActiveZoomRate());
	if(findObject!=null)
	  return findObject;
      }
      return null;
    }

    /*
	@param pt Point2D
	@param ignoreTransparent boolean
	@return BaseDrawOb
     */
    private BaseDrawOb hitTest(Point2D pt,boolean ignoreTransparent,
			       boolean operateOnly) {
      // 先在文本图形中查找
      if(operateOnly) {
	 // With operateOnly set, text draws are tried before operable ones; every caller passes false
	 // for ignoreTransparent.
	 BaseDrawOb p=hitTestOperable(pt);
	 if(p!=null) return p;
      }
      /*
        以逆向循序搜索，因为Object可能是重叠的，这样就越上者，选择事件越优先
	按子父层次搜索
       */
      for(Iterator i=operableDraws.iterator();i.hasNext();) {
	BaseDrawOb drawOb=(BaseDrawOb)i.next();
	if(!drawOb.isVisible()) continue;
	// A draw whose direct parent is hidden is skipped even when it is visible itself; only one
	// level of parent is checked.
	if(drawOb.getParentDraw()!=null && !drawOb.getParentDraw().isVisible())
	    continue; //juge by parent
	
	BaseDrawOb findObject=drawOb.getHitDraw(pt,false,false,graphObj.
					     GetActiveZoomRate());
	if(findObject!=null) {
	  //Casper 直接返回主体，不返回点击元件
	  if(!ignoreTransparent && drawOb.IsCasper()) {
	   return drawOb;
	  } else {
	    return findObject;
	  }
	}
      }
      return null;
    }

    /**
     * A left double click fires event 7 on the draw hit without operateOnly and records it as
     * lastClickedDraw. The right-button part below still runs for every click.
     */
    public void mouseClicked(MouseEvent e) {
	if(embedded) return;
	GSEventProcess process;
	Point2D thePoint=new Point2D.Float(e.getX(),e.getY());
	int key=e.getModifiers();

	if(e.getClickCount()==2 &&
		  (key & InputEvent.BUTTON1_MASK) !=0)
	{
	  BaseDrawOb targetObj=this.hitTest(thePoint,false,false);
	  Log2.publish(targetObj);
	  lastClickedDraw=targetObj;
	  
	  if(targetObj!=null)	{
	    // mouse double click
	    process=targetObj.getEventProcess(7);
	    if(process!=null) {
	      processEvent(targetObj,process,thePoint,null,null);
	    }
	  }
	}

	/*
	鼠标右键操作
	*/
	boolean hitDone= false;
	// A right click on a draw found with operateOnly tries the class-style popup, then event 8. It
	// counts as handled even when neither exists, so the panel menu opens only over empty space.
	BaseDrawOb targetObj=this.hitTest(thePoint,false,true);
	if(targetObj!=null) {
	  if((key & InputEvent.BUTTON3_MASK)!=0) {
	    hitDone=true; //已经处理任何右键事件
	    if(targetObj.getDrawClassStyle()!=null &&
		  targetObj.getDrawClassStyle().hasPopup) {
	    if(targetObj.getDrawClassStyle().popup.
	       onRelease(targetObj,parentFrame,this,
		   new Point((int)thePoint.getX(),(int)thePoint.getY()))) {
		return;
	    }
	  }

	  // right click
	  process=targetObj.getEventProcess(8);
	    if(process!=null) {
	      processEvent(targetObj,process,thePoint,null,null);
	    }
	  } 
	} //if targetObj!=null

	/*
	Mouse Right button click for menu
	*/
	if(!hitDone &&  ((key & InputEvent.BUTTON3_MASK)!=0))
	{
	   // The menu is rebuilt on each such click, and it shows nothing when the registry and app
	   // settings give it no items.
	   GraphContextMenu contextMenu=this.new GraphContextMenu();
	   contextMenu.show(this,e.getX(),e.getY());
	}
	// The whole panel repaints after every click.
	this.repaint();     
    }


    /**
     * Runs one event process for a draw, and a disabled draw ignores every process. After the
     * type-specific action the process's accessional script runs, unless a case returned early, as
     * the step case can; then the script is skipped.
     */
    public void processEvent(BaseDrawOb drawer,GSEventProcess process,Point2D thePoint,Object newValue,Object extra) {
      if(drawer.isEnable()==false) return;

      switch(process.getGpType()) {
      case 1: { //script
	String script=((GSEventProcess.GSScriptProcess)process).script;
	if(script.length()>0) {
	  scriptRunner.runScript(script,drawer);
	}
      } break;
      case 12: { //write change to variable
	GSEventProcess.GSVarChangeProcess p=
	    (GSEventProcess.GSVarChangeProcess)process;
	// Writes the newValue the caller supplied; the mouse handlers in this class pass null.
	VarManager.getInstance().assignVar(p.variableName,newValue,false,graphObj);
      } break;
      case 14: { //Popup menu
	    String menuName=((GSEventProcess.GSPopMenuProcess)process).menuSelection;
	  //need reload menu from menu manager
	  MenuManager.getInstance().load();
	    // Menus are reloaded from the MenuManager on every use, and an unknown menu name shows
	    // nothing.
	    JPopupMenu selMenu=MenuManager.getInstance().
		    getPopupMenuByName(menuName);
	    if(selMenu!=null) {
	       selMenu.show(this,(int)thePoint.getX(),(int)
		   thePoint.getY());
	    }
      } break;
      case 16: { //开关量选择命令
	  GSEventProcess.GSDigitInputProcess p2=
	      (GSEventProcess.GSDigitInputProcess)process;
	  String[] options={MyResourceManager.OK,MyResourceManager.Cancel};
	  BoolChoicePanel dipanel=new BoolChoicePanel(p2.trueText,p2.falseText,
		  p2.promptText,getVar(p2.variableName));
	  // Option 0 is OK. Cancel or closing the dialog leaves the variable alone; otherwise it gets
	  // 1 or 0 from the radio choice.
	  int rvalue=JOptionPane.showOptionDialog(this, dipanel,
						  p2.windowTitle,
						  JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						  null, options, null);

	  if(rvalue==0) {
	    if(dipanel.isTrueSelected()) {
	      VarManager.getInstance().assignVar(p2.variableName,1, false,graphObj);
	    } else {
	      VarManager.getInstance().assignVar(p2.variableName,0, false,graphObj);
	    }
	  }
      } break;
      case 17: { //散量选择命令
	  GSEventProcess.GSScatterInputProcess p2=
	      (GSEventProcess.GSScatterInputProcess)process;
	  String[] options={MyResourceManager.OK,MyResourceManager.Cancel};
	  IndexSelectPanel dipanel=new IndexSelectPanel(p2.promptText,
						  p2.enumSettings.getEntries(),
						  getVar(p2.variableName));
	  int rvalue=JOptionPane.showOptionDialog(this, dipanel,
						  p2.windowTitle,
						  JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
						  null, options, null);
	  // Writes the integer of the chosen entry; getSelectedValue gives -1 when nothing is
	  // selected.
	  if(rvalue==0) {
	     VarManager.getInstance().assignVar(p2.variableName,dipanel.
		 getSelectedValue(), false,graphObj);
	  }
	} break;
      case 18: { //过程量选择命令
	  GSEventProcess.GSVarInputProcess p2=
	      (GSEventProcess.GSVarInputProcess)process;
	   String rValue=JOptionPane.showInputDialog(this,
	       p2.promptText,p2.windowTitle, JOptionPane.WARNING_MESSAGE);
	   // Cancel yields null and writes nothing; the text goes unchanged to assignVarText.
	   if(rValue!=null) {
	     VarManager.getInstance().assignVarText(p2.variableName,rValue, false,graphObj);
	   }
      } break;
      case 19: { //exec programme
         String exec=((GSEventProcess.GSExecProgrammeProcess)process).programme;
	 if(exec.length()>0) {
	      try {
	       // The command string starts a new process; an IOException from starting it is ignored.
	       Runtime.getRuntime().exec(exec);
	      }catch (IOException ioe){
	      }
	  }
      } break;
      case 21: { //step
	  GSEventProcess.GSVarStepProcess dcp=
	      ((GSEventProcess.GSVarStepProcess)process);
	  Object v1=getVar(dcp.variableName);
	  // advanceTick decides whether this call steps at all. When it says no, or the new value
	  // leaves the resolved range, the method returns and skips the accessional script; a missing
	  // value only breaks, so that script still runs. Value 5, step 2 and max 6 give 7 > 6, so
	  // nothing is written; with max 10 it writes 7. The range test uses the integer part, the
	  // write the double value.
	  if(!dcp.advanceTick()) return;
	  if(v1==null) break; //无效量不处理
	  int sec=PropertyValue.toInt(v1);
	  try {
	      if(sec+dcp.stepSize>dcp.resolveMax(this)) return;
	      if(sec+dcp.stepSize<dcp.resolveMin(this)) return;
	  }
	  catch(Exception ex) {
	      return;
	  }
	  VarManager.getInstance().assignVar(dcp.variableName,
		  PropertyValue.toDouble(v1)+dcp.stepSize,false,graphObj);
      } break;
      case 23: { //write var set
	 int value=((GSEventProcess.GSVarSetProcess)process).
                   targetValue;
	 VarManager.getInstance().assignVar(((GSEventProcess.GSVarSetProcess)process).variableName,value,false,graphObj);
      } break;
      case 24: { //write var opposite
	  // Toggle: a value of 1 becomes 0, and any other value becomes 1.
	  if(PropertyValue.toInt(getVar(((GSEventProcess.GSVarOppProcess)process)
					.variableName))==1) {
	      VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess)
			process).variableName,0, false,graphObj);
	  } else {
	      VarManager.getInstance().assignVar(((GSEventProcess.GSVarOppProcess)
			process).variableName,1, false,graphObj);
	  }
      } break;
      case 25: { //pulse write
	  GSEventProcess.GSVarPulseProcess dcp=
	      ((GSEventProcess.GSVarPulseProcess)process);
	  if(dcp.variableName.length()!=0) {
	      // The pulse runs on its own thread, so the event thread does not wait out the pulse
	      // width.
	      new PulseThread(dcp.variableName,dcp.pulseWidth).start();
	  }
      } break;
      case 30: { //show operate panel
         PropertyList propInfo=((GSEventProcess.GSOperateProcess)process).
                   panelItems;
	  String section=((GSEventProcess.GSOperateProcess)process).panelName;

	  if(section==null || section.length()==0) break;

	  String displayTitle=((GSEventProcess.GSOperateProcess)process).
		  panelTitle;
	  String displayHostname="";
	  if(displayTitle==null || displayTitle.length()==0) {
	    displayTitle=RM.gs("操作面板");
	  }
	  String operatePanelKey=drawer.hashCode()+drawer.strName+displayTitle;
      } break;
      case 40: { //alarm ack
	 GSEventProcess.GSAlarmAckProcess dcp=
	      ((GSEventProcess.GSAlarmAckProcess)process);
	  if(dcp.variableName.length()!=0) {
	      // Acknowledging writes 0 to the named variable; an empty name does nothing.
	      VarManager.getInstance().assignVar(dcp.variableName,0, false,graphObj);
	  }
	} break;
      case 42: //macro
      {
	    DriverItem macro = ((GSEventProcess.GSCustomMacroProcess)
				   process).getMacro();
	    if (macro != null) {
	      // The macro is applied to the parent frame when there is one, else to this panel.
	      if (parentFrame != null) {
		macro.applyTo(parentFrame, graphObj, thePoint, scriptRunner);

	      } else {
		macro.applyTo(this,graphObj, thePoint, scriptRunner);

	      }
	    }
      }
      break;
      case 50: { //interop
	FuncCall theFC=((GSEventProcess.GSInteropProcess)process).
            interopProps;
	if(theFC!=null){
	  // The target is found by name in this graph and invoked only when it implements
	  // FunctionHost; otherwise the call is dropped.
	  BaseDrawOb target=graphObj.
		GetDrawObjByName(theFC.getComponentName()); //根据名称访问意图宿主
	  if(target!=null && target instanceof FunctionHost){
	    FunctionHost associativeObject =(FunctionHost)target;

	    //用指定参数运行方案
	    associativeObject.invoke(theFC.getFuncName(), theFC.getParamValues());
	  }
	}
      } break;
      default:
	break;
      }

      String permitAndScript=process.getAccessionalScript();
      if(permitAndScript.length()!=0) {
	scriptRunner.runScript(permitAndScript,drawer);
      }
    }

    /**
     * Adds the draw's refresh rect, grown by 5, to the dirty area; refreshGraph repaints the union
     * in one call.
     */
    public void onPropChangedNotify(Object data) {
	if(!refreshEnabled) return;
	   Rectangle rect = ((BaseDrawOb)data).GetRefreshRect(
	       1.0).getBounds();
	   rect.grow(5, 5);

	   /*
            Add to refresh List
	    */
	   this.dirtyRect.add(rect);
    }

  public void onPropChangedNotify(Object oldRect, Object newRect)
  {
      if(!refreshEnabled) return;

      // Either argument may be null. The first is a draw whose refresh rect is used, the second a
      // plain rectangle, and each is grown by 5 before joining the dirty area.
      if(oldRect!=null) {
	 Rectangle rect=((BaseDrawOb)oldRect).GetRefreshRect(1.0).getBounds();
         rect.grow(5,5);
	 this.dirtyRect.add(rect);
      }

      if(newRect!=null) {
	 Rectangle rect=((Rectangle2D)newRect).getBounds();
	 rect.grow(5,5);
         /*
	  * Add to refresh List
	  */
	 this.dirtyRect.add(rect);
      }

  }

  public void onPropChangedNotify(Object sender,String theProp,Object oldRect,Object
				  defaultRect)
  {
      if(!refreshEnabled) return;

      if(sender!=null)
      {
	 // Nothing is recorded for a null sender. AdjustBound adds the old and new bounds grown by 4;
	 // since the rotation test is a separate if, its else branch then adds the sender's refresh
	 // rect too. A rotation adds the union of the old and new outlines with a 150 pixel margin.
	 if(theProp.equals(MyResourceManager.AdjustBound))
	 {
	    Rectangle rect=((Rectangle2D)oldRect).getBounds(); //size old
	    rect.grow(4,4);
	    this.dirtyRect.add(rect);
	    rect=((Rectangle2D)defaultRect).getBounds();//new size
	    rect.grow(4,4);
	    this.dirtyRect.add(rect);
	 }
	 if(theProp.equals(MyResourceManager.RotateAngle))
	 {
	   Rectangle2D oldOutline=(Rectangle2D)oldRect;
	   Rectangle rect=((Rectangle2D)defaultRect).createUnion(oldOutline).getBounds();
	   rect.grow(150,150);
	    this.dirtyRect.add(rect);
	 }
	 else
	 {
	   Rectangle rect=((BaseDrawOb)sender).GetRefreshRect(1.0).getBounds(); //Default union
	   rect.grow(5,5);
	   this.dirtyRect.add(rect);
	 }
      }
  }

  /**
   * onPropChangedNotifyDirect
   *
   * @param data Object
   */
  public void onPropChangedNotifyDirect(Object data)
  {

  }

    /**
     * Skipped while the panel is hidden. dirtyRect is reset before the full touch, so only areas
     * reported during that touch are repainted, in a single repaint call.
     */
    private void refreshGraph() { //更新图形
	 if(!this.isVisible()) return;

	 boolean fulltouch=true;
	 // Only the size is cleared. Rectangle.add still takes in the old origin, so the repaint area
	 // also reaches back to the previous top-left corner.
	 dirtyRect.setSize(0,0);
	 refreshHelper.updateBlink();
	
	 long starttime=System.currentTimeMillis();
	 if(fulltouch)
	    graphObj.Touch(1);
	 else
	    graphObj.Touch(0);

	 // When no area was reported, nothing is repainted.
	 if(dirtyRect.width==0 || dirtyRect.height==0) return;
	 repaint(dirtyRect);
    }

  /**
   * Returns null while the panel has no graphics context. Text entries add their string height and
   * may widen the box, kinds 1 and 2 add their stored size, and separators add 2. Every entry also
   * adds the gap ed, one gap is taken off at the end, and border is added on each side. Two texts
   * 80 and 120 wide and 15 high, with ed 4 and border 5, give 120x34 and then 130x44.
   */
  public Dimension CalcPanelSize(Font font,int border,int ed,Vector objs) {
      Graphics2D g=(Graphics2D)getGraphics();
      if(g==null) return null;

      FontRenderContext frc=g.getFontRenderContext();
      int mx=0;
      int my=0;
      for(Iterator e=objs.iterator();e.hasNext();) {
	 TaggedValue tv=(TaggedValue)e.next();
	 switch(tv.kind) {
	 case 0: //text
	     {
	       Rectangle2D r2d=font.getStringBounds(tv.getText(),frc);
	       if(r2d.getWidth()>mx) mx=(int)r2d.getWidth();
	       my+=r2d.getHeight();
	     }break;
	 case 1:
	 case 2:
	       my+=tv.size.height;
	       if(tv.size.width>mx) mx=tv.size.width;
	     break;
	 case 3: //separator
	     my+=2;
	     break;
	 }
	 my+=ed;
      }
      Rectangle r=new Rectangle(0,0,mx,my-ed);
      r.grow(border,border);

      g.dispose();
      g=null;

      return new Dimension(r.width,r.height);
    }

    /**
     * Each line of the draw's tip becomes one TaggedValue, and a line of exactly -- becomes a
     * spacer. A word starting with $ is replaced by the value of the variable named after the $,
     * and left as it is when the lookup gives null: with T1 at 25.3, Temp $T1 C becomes Temp 25.3
     * C.
     */
    public Vector GetComponentTipInfo(BaseDrawOb obj)
    {
	   Vector texts=new Vector();
	   String[] strings=obj.getTip().split("\n");
	   for(int ti=0;ti<strings.length;ti++) {
	     String theT=strings[ti];
	     if(theT.equals("--")) {
	       texts.add(TaggedValue.createSpacer());
	     } else {
	       String sl[]=theT.split(" ");
	       for(int tti=0;tti<sl.length;tti++) {
		 String sv=sl[tti].trim();
		 if(sv.startsWith("$")) { //variable
		   Object bj=getVar(sv.substring(1));
		   if(bj!=null) theT=theT.replace(sv,bj.toString());
		   bj=null;
		 }
	       }
	       texts.add(new TaggedValue(theT));
	     }
	   }
           strings=null;
	   return texts;
    }
    //====================================
    //    Drag For X OR y 得到拖动事件
    //====================================
    public void dragEnter(DragSourceDragEvent dsde) {
    }
    public void dragOver(DragSourceDragEvent dsde) {
    }
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
    public void dragExit(DragSourceEvent dse) {

    }
    public void dragDropEnd(DragSourceDropEvent dsde) { //释放拖动
    }

    /**
     * For auto-size graphs every child's rect is mapped from autoSizeRect to the current visible
     * rect and applied; autoSizeRect then becomes that rect, so the next layout scales from here.
     * A visible area under 3 pixels on either axis leaves the children and autoSizeRect unchanged.
     */
    public void doLayout() {
	super.doLayout();

	if(embedded) return;

	/*
	Auto resize panel
	*/
	if(graphObj!=null) {
	  if(graphObj.isAutoSize()) {
	    Rectangle newRect=this.getVisibleRect();
	    if(newRect.getWidth()<3 || newRect.getHeight()<3) return;

	    LinkedList allObjects=graphObj.getAllChilds(true);
	    for(Iterator i=allObjects.iterator();i.hasNext();) {
	      XUIComponent oc=(XUIComponent)i.next();

	      Rectangle2D objSize=oc.GetDrawObject().GetRect(1.0);
	      ShapeFunc.ZoomRectByRect(objSize,autoSizeRect,newRect);
	      oc.GetDrawObject().OnAdjustRect(objSize,1.0); //resize
	    }
	    autoSizeRect.setRect(newRect);
	  }
	}
      }
    //====================================
    //    Drag For X OR y 得到拖动事件
    //====================================
    public void dragGestureRecognized(DragGestureEvent dge) {
      // Only right-button drags start here. A text component under the drag origin that references
      // exactly one variable starts a copy drag carrying that variable's name.
      int key=dge.getTriggerEvent().getModifiers();
      InputEvent ie=dge.getTriggerEvent();
      
      if((key & InputEvent.BUTTON3_MASK) !=0) {
	  Point pos=dge.getDragOrigin();
	XUIComponent hitObject=graphObj.getPassedComponent(pos,false);
	if(hitObject!=null) {
	  if(hitObject.GetDrawObject().IsText()) {
	    BaseDrawOb one=hitObject.GetDrawObject();
	    Vector theRef=one.seekAllRefVar(Var2IDTranslatorMan.getInstance());
	    if(theRef.size()==1) {
	    StringTransferable strt=new StringTransferable((String)theRef.get(0)); //存在唯一关联变量
	    dge.startDrag(DragSource.DefaultCopyDrop, strt, this);
	    }
	  }
	}
      }
    }

    public VarInfo getVarInfo(String ref) { //for IVarPropvider
	return VarManager.getInstance().lookupVarInfo(ref,graphObj);
  }

  /**
   * focusGained
   *
   * @param e FocusEvent
   */
  public void focusGained(FocusEvent e)
  {

  }

  /**
   * focusLost
   *
   * @param e FocusEvent
   */
  public void focusLost(FocusEvent e)
  {

  }

    //---------------------------------------
    //   run time config
    //---------------------------------------
    /**
     * onRuntimeConfigChanged
     *
     * @param type String
     * @param obj Object
     */
    public void onRuntimeConfigChanged(String type, Object obj)
    {
    repaint();
  }

  public ArrayList getHistoryRange(long begin,long end, String hisTableName)
  {
    return null;
  }

  /**
   * Always returns true, whatever the VarManager call did.
   */
  public boolean setVar(String varName, Object value)
  {
      VarManager.getInstance().setVarOrGlobal(varName,value,graphObj);
      return true;
  }

  /**
   * mouseWheelMoved
   *
   * @param e MouseWheelEvent
   */
    public void mouseWheelMoved(MouseWheelEvent e) {
	// Wheel units go to the last clicked draw, not to the draw under the pointer; nothing happens
	// while the latest press or double click hit nothing.
	int key=e.getUnitsToScroll();
	if(this.lastClickedDraw!=null) {
	  this.lastClickedDraw.DefaultMessageProcess(DrawObject.createMouse(
	      key, new Point(e.getX(),
	      e.getY()),this));
	}
    }

    /**
     * Releasable hook that simply unloads the graph.
     */
    public void release() {
	this.unloadGraph();
    }

  //////////////////////////////////////////////////
  //自定义菜单
  //////////////////////////////////////////////////
  public class GraphContextMenu extends JPopupMenu implements ActionListener
  {
    /**
     * Set once any item is added; show does nothing while it is false, so an empty menu is never
     * displayed.
     */
    boolean menuEnabled=false;
    
    public GraphContextMenu()
    {
      buildItems();
    }

    public void show(Component c, int x, int y)
    {
      if(!menuEnabled) return;

      super.show(c, x,y);
    }
    
    /**
     * Adds one item per registry filter that accepts this graph. A favorites item follows when a
     * favorites interface exists, the graph has a name and it is an overlap graph, then a print
     * item for one application name only.
     */
    protected void buildItems()
    {
      JMenuItem ci;
      Font f=new Font("Dialog",Font.PLAIN,12);
      for(String itemName : ItemRegistry.getInstance().getNames()) {
	NamedFilter itemFilter=ItemRegistry.getInstance().find(itemName);
	if(itemFilter==null)
	  continue;
	if(!itemFilter.accepts(graphObj))
	  continue;
	// Registry items carry a ContextMenuAction and also this listener, so both actionPerformed
	// methods run for them, with the filter name as the action command.
	ci = new JMenuItem(new ContextMenuAction(itemFilter));
	ci.setFont(f);
	ci.addActionListener(this);
	add(ci);
	menuEnabled=true;
      }
      
      if(DCSRuntimeApp.GetInstance().favoriteGraphInterface!=null &&
	 graphName!=null && graphObj.isOverlap()) {
	ci=new JMenuItem(RM.gs("添加到常用图形列表"));
	ci.setFont(f);
	ci.addActionListener(this);
	add(ci);
	menuEnabled=true;
      }

      if( DCSRuntimeApp.x2p.getAppModel().getAppName().
		  equals(RM.gs("仿真")) ) {
	ci=new JMenuItem(RM.gs("打印当前画面"));
	ci.setFont(f);
	ci.addActionListener(this);
	add(ci);
	menuEnabled=true;
      }
    }

    //////////////////////////////////////////////////
    //处理选择消息
    //////////////////////////////////////////////////
    public void actionPerformed(ActionEvent e)
    {
      // Commands are matched by their resource text. The print entry prints this panel, and the
      // favorites entry rejects a graph already listed or else asks for a name, ignoring cancel
      // and empty input.
      String cmdText=e.getActionCommand();
      if(cmdText.equals(RM.gs("关闭窗口"))) {
	scriptRunner.runScript("System.closeCurrentFrame()",this);
      }
      else if(cmdText.equals(RM.gs("打印当前画面"))) {
	GraphRuntimePanel.this.printPage();
      }
      else if(cmdText.equals(RM.gs("添加到常用图形列表"))) {
	if(DCSRuntimeApp.GetInstance().favoriteGraphInterface.
	   isInFavorites(GraphRuntimePanel.this.graphName)) {
	  JOptionPane.showMessageDialog(this,RM.gs(
	  "该画面已经被添加到常用图形列表."));
	} else {
	 String uName=JOptionPane.showInputDialog(this,
		   RM.gs("输入名称"),RM.gs("指定名称"),
	  JOptionPane.WARNING_MESSAGE);
	
	 if(uName!=null && uName.length()>0) {
	  DCSRuntimeApp.GetInstance().favoriteGraphInterface.
		  addFavoriteGraph(uName,GraphRuntimePanel.this.graphName);
	 }
	}
      }
    }
  }
    /**
     * Runs the filter's matches on the panel's current graph when the item is chosen.
     */
    private class ContextMenuAction extends AbstractAction{
	NamedFilter command;
	public ContextMenuAction(NamedFilter cmd) {
	    super(cmd.getName());
	    this.putValue(Action.ACTION_COMMAND_KEY,cmd.getName());
	    command=cmd;
	}
	public void actionPerformed(ActionEvent e){
	    command.matches(graphObj);
	}	
    }

    //=================================
    private static class PulseThread extends Thread {
	String varName;
	int dw;
	public PulseThread(String name,int dw) {
	    super();
	    this.varName=name;
	    this.dw=dw;
	}
	/**
	 * Writes 1, waits dw milliseconds and writes 0, with no graph context. An interrupt only cuts
	 * the wait short, and the 0 is still written.
	 */
	public void run() {
	    VarManager.getInstance().assignVar(varName,1, false,null);
	    try{
		sleep(dw);
	    }
	    catch(InterruptedException ie){}
	    VarManager.getInstance().assignVar(varName,0, false,null);
	}
    }

    /**
     * A label above a combo of IntStr entries. The entry whose intX equals the current value is
     * preselected, and the first entry when none matches.
     */
    public static class IndexSelectPanel extends JPanel {
	private JComboBox combo=null;
	private Vector items;
	public IndexSelectPanel(String name,Vector settings,Object value) {
	    super();

	    this.setLayout(new GridLayout(2,0));
	    items=settings;
	    add(new JLabel(name));
	    combo=new JComboBox(settings);
	    add(combo);

	    int iv=PropertyValue.toInt(value);
	    int index=0;
	    for(int i=0;i<settings.size();i++) {
		if(((IntStr)settings.get(i)).intX==iv) {
		    index=i;
		    break;
		}
	    }
	    combo.setSelectedIndex(index);
	}
	/**
	 * Returns the intX of the chosen entry, or -1 when there is no selection.
	 */
	public int getSelectedValue() {
	    int index=combo.getSelectedIndex();
	    if(index==-1) return -1;

	    return ((IntStr)items.get(index)).intX;
	}
    }

    /**
     * Two radio buttons in one group under a prompt. The true choice is preselected when the
     * current value converts to true and the false one otherwise, so one is always selected.
     */
    public static class BoolChoicePanel extends JPanel {
	public JRadioButton choice1;
	public JRadioButton choice0;
	public ButtonGroup rButtonGroup;
	public JLabel top;
	public BoolChoicePanel(String c1,String c0,String s,Object value) {
	    super();
	    this.setLayout(new GridLayout(2,1));
	    top=new JLabel(s);
	    JPanel center=new JPanel(new GridLayout(0,2));
	    rButtonGroup=new ButtonGroup();
	    choice1=new JRadioButton(c1);
	    choice0=new JRadioButton(c0);

	    rButtonGroup.add(choice1);
	    rButtonGroup.add(choice0);

	    add(top);
	    center.add(choice1);
	    center.add(choice0);
	    add(center);

	    boolean theC=PropertyValue.toBoolean(value);
	    if(theC) choice1.setSelected(true);
	    else choice0.setSelected(true);
	}
	public boolean isTrueSelected() {
	    if(choice1.isSelected()) return true;
	    else return false;
	}
    }

    /**
     *
     *Printable Interface 打印文档
     */
  class GraphPrintDoc implements Doc {
      private Printable printable;

      /**
       夹带一个Printalbe元件的打印文档
       */
      public GraphPrintDoc(Printable printable){
	 this.printable=printable;
      }
      /**
       * Declares the service-formatted Printable flavor, so getPrintData returns the Printable
       * itself and the reader and stream accessors return null.
       */
      public DocFlavor getDocFlavor(){
	 return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
      }
      public Object getPrintData() throws IOException {
	 return printable;
      }
      public DocAttributeSet getAttributes() {
	return null;
      }
      public Reader getReaderForText()throws IOException
      {
	 return null;
      }
      public InputStream getStreamForBytes()throws IOException
      {
	 return null;
      }
  }
}
