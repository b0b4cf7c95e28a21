/*
 * Shows a GraphObject drawing, turns mouse, keyboard, drag-and-drop and named commands into edits
 * on it, and prints it. Mouse events are routed by the mode field. Mode 0 sends press, drag and
 * release to the ShapeCreateTool. Mode 1 first checks flow-chart ports, then the
 * SelectionHandler's active operation, then the SelectionManager. Edits that add or remove
 * components are recorded in the UndoManager and announced through the document's
 * onPropBeforeChange/onPropAfterChange, and the document's callbacks (onItemAdded, onItemRemoved
 * and the rest) repaint and keep the selection in step. setGraph must run before painting or hit
 * tests, and the zoom index into zoomLevels decides the panel's preferred size, its bounds and the
 * grid zoom.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDraw.ArcOb;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XTableComponent;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.PositionedItem;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.HitResult;
import RalraVio.Utility.TextUtility;
import RalraVio.i18n.MyResourceManager;
import RalraVio.World.items.PropertyList;
import RalraVio.flowchart.FlowShape;
import RalraVio.UIPlatform.GraphicsPlatform;

import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Editor.ConnectionPointDraw;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.dialogs.ElementCreatePanel;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.draw.SnapGrid;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementListener;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.Viewport;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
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
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * 图形编辑面板 - 提供图形对象的显示、编辑和交互功能
 *
 * 本类是图形编辑器的核心界面组件，负责：
 * - 图形对象的渲染和显示
 * - 鼠标和键盘交互处理
 * - 拖拽操作和编辑模式管理
 * - 缩放和平移功能
 * - 组件选择和编辑
 * - 撤销/重做操作管理
 * - 打印功能
 *
 * 支持两种主要操作模式：
 * - 绘制模式：创建新图形对象
 * - 编辑模式：选择、移动、编辑现有对象
 */
public class GraphEditPanel extends EditorPanel implements
	MouseListener, 
	ElementListener, 
	MouseMotionListener, 
	java.awt.event.KeyListener, 
	MouseWheelListener, 
	ElementObserver, 
	Viewport, 
	ComponentTipPopup.TipProvider, 
	Printable,FlagListener,
	DropTargetListener{

	// 提示弹出窗口
	private ComponentTipPopup tooltip;
	// 网格管理器
	private SnapGrid grid = new SnapGrid();
	public Dimension minSize = new Dimension(80, 80);
	public Dimension defaultSize = new Dimension(180, 60);
        public boolean dragging = false;
	/**
	 * mouseClicked resets this to null on a double left click that hits no component.
	 */
	public java.awt.geom.Point2D lastClick = null;
	public boolean flag = false;
	public int counter = 0;
	// 图形文档对象
	protected GraphObject graph;
	protected boolean overlayShown;
	// 当前悬停组件
	private XUIComponent hoverComponent = null;
	// 当前悬停文本
	private String hoverText = "";
	// 缩放级别数组
	private float[] zoomLevels = new float[]{0.5f, 0.75f, 1.0f, 1.5f, 2.0f, 4.0f};
	/**
	 * Index into zoomLevels. setZoomIndex does not range-check it, so callers must keep it in
	 * 0..5. The PageUp and PageDown keys check the bounds themselves before calling it.
	 */
	private int zoomIndex;

   /**
    * Set by mousePressed in mode 1 when the press lands on an output port. mouseReleased then
    * tries to link that port and always clears this flag.
    */
   private boolean pendingDrag = false;
	/**
	 * The output port found by the press that set pendingDrag. mouseReleased gives it an input
	 * port as its target.
	 */
	private PositionedItem.StyledItem pendingPort = null;

	// 选择管理器
	private SelectionManager selection = null;
	// 撤销管理器
	private UndoManager undo = null;
	// 当前活动的操作处理器
  private SelectionHandler tools = null;
	// 绘制模式处理器
	private ShapeCreateTool modeHandler = null;
	// 当前模式：0-绘制，1-编辑
	private int mode = 1;

	/**
	 * 构造图形编辑面板
	 * 注册鼠标、键盘和拖放监听，并创建各个处理器
	 */
	public GraphEditPanel() {
		this.setLayout(null);
		this.setDoubleBuffered(true);
		this.initComponents();
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addKeyListener(this);
		// Constructing the DropTarget attaches it to this panel, with the panel as its own
		// listener, so drop() below receives the drags.
		new DropTarget(this, this);
		// Each handler gets this panel so it can call back into it. Both handlers are made before
		// the listener registrations below, which hook them to selection changes.
		this.tools = new SelectionHandler(this);
		this.modeHandler = new ShapeCreateTool(this);
		this.selection = new SelectionManager(this);
		this.undo = new UndoManager(this);
		this.selection.addListener(this.tools);
		// The extended draw tools from the registry hear selection changes too, not only the
		// selection handler.
		this.selection.addListener(EditToolRegistry.getInstance().getExtendDrawTools());
	}

	/**
	 * 获取缩放率
	 * 返回当前缩放级别对应的缩放比例
	 * @return double 缩放率值
	 */
	public double getZoomRate() {
		// Example: at the default index 2 this returns 1.0, and at index 4 it returns 2.0.
		return this.zoomLevels[this.zoomIndex];
	}

	/**
	 * 设置缩放级别
	 * 根据传入的缩放索引设置当前的缩放级别
	 * @param indx 缩放级别索引
	 */
	public void setZoomIndex(int indx) {
		this.zoomIndex = indx;
		// The zoom is stored in the graph first, so anything that later reads GetActiveZoomRate
		// (resizeGraph, pasteComponents, print) sees the new rate.
		this.graph.SetActiveZoomRate((double)this.zoomLevels[this.zoomIndex]);
		// Panel size is the graph size times the zoom. Example: a 1000×700 graph at index 4 (2.0)
		// gives a preferred size and bounds of 2000×1400. This needs graph to be set.
		this.setPreferredSize(new Dimension((int)(this.graph.GetGraphSize().getWidth() * (double)this.zoomLevels[this.zoomIndex]), (int)(this.graph.GetGraphSize().getHeight() * (double)this.zoomLevels[this.zoomIndex])));
		this.setBounds(0, 0, (int)(this.graph.GetGraphSize().getWidth() * (double)this.zoomLevels[this.zoomIndex]), (int)(this.graph.GetGraphSize().getHeight() * (double)this.zoomLevels[this.zoomIndex]));
		// Redraws the active operation's handles at the new scale before the grid takes the new
		// zoom and the whole panel repaints.
		this.tools.repaintOp();
		this.grid.setZoom(this.zoomLevels[this.zoomIndex]);
		this.repaint();
	}

/**
 * 获取撤销管理器
 * 返回当前绘图面板的撤销/重做管理器实例
 * @return UndoManager 撤销管理器实例
 */
	public UndoManager getUndoManager() {
		return this.undo;
	}

	/**
	 * 获取网格管理器
	 * 返回当前绘图面板的网格管理器实例
	 * @return SnapGrid 网格管理器实例
	 */
	public SnapGrid getGrid() {
		return this.grid;
	}

	/**
	 * 获取工具处理器
	 * 返回当前绘图面板的工具处理器实例
	 * @return SelectionHandler 工具处理器实例
	 */
    public SelectionHandler getToolHandler() {
    	return this.tools;
    }

/**
 * 设置当前编辑模式
 * 根据传入的模式参数设置当前的编辑模式，并取消当前拖拽操作
 * @param newMode 新的编辑模式
 */
	public void setMode(int newMode) {
		this.mode = newMode;
		// Cancels any drag in progress in the create tool, so switching tools in the middle of a
		// rubber band leaves no half-drawn shape behind.
		this.modeHandler.cancelDrag(null);
		
	}

	public SelectionManager getSelection() {
		return this.selection;
	}

	/**
	 * Whether a click, a frame drag and 全部选定 take the component: in the flow chart its texts and
	 * blocks (the links go with their ports); the graph views (DocViewPanel) take every kind.
	 */
	public boolean isSelectable(XUIComponent com) {
		int type = com.GetDrawObject().GetDrawObType();
		// The codes are the shape types that invokeCommand gives the create tool: 11 for 单行文本, and
		// 45 to 49 and 55 for the FC commands. Type 51, which the 逻辑块连接线 command draws, gives
		// false.
		return type == 11 || type == 45 || type == 46 || type == 47 || type == 48 || type == 49 || type == 55;
	}

	/**
	 * 初始化组件
	 * 设置图形面板的布局，并创建提示信息弹出窗口
	 */
	void initComponents() {
		this.setLayout(null);

		// Passes this panel, which implements ComponentTipPopup.TipProvider through
		// GetComponentTipInfo and CalcPanelSize below.
		this.tooltip = new ComponentTipPopup(this);

	}

/**
 * 获取图形对象
 * 返回当前绘图面板所关联的图形对象实例
 * @return GraphObject 图形对象实例
 */
	public GraphObject getGraph() {
		return this.graph;
	}

	/**
	 * 设置图形对象
	 * 将指定的图形对象设置为当前绘图面板的图形对象，隐藏ZCasperDraw中的分状态绘图对象，并恢复默认缩放级别
	 * @param graph 要设置的图形对象
	 * @return 总是返回true，表示设置成功
	 */
	public boolean setGraph(GraphObject graph) {
		// The graph is assigned first because setZoomIndex below reads its size.
		this.graph = graph;

		// Walks every child, including nested ones because of the true argument. In each
		// ZCasperDraw it hides the sub-drawing named by RM.gs("分状态"), if there is one.
		LinkedList<XUIComponent> allComps = graph.getAllChilds(true);
		ListIterator<XUIComponent> iterator = allComps.listIterator();
		while(iterator.hasNext()) {
			XUIComponent comp = iterator.next();
			if(comp.GetDrawObject() instanceof ZCasperDraw) {
				BaseDrawOb stateDraw = ((ZCasperDraw) comp.GetDrawObject()).getDrawByName(RM.gs("分状态"));
				if(stateDraw != null) stateDraw.hideMe();
			}
			if(comp.GetDrawObject() instanceof FlowShape){}
		}
		// Resets the zoom to level 2 (1.0) and sizes the panel to the new graph.
		this.setZoomIndex(2);
		return true;
	}
@Override
	public void paint(java.awt.Graphics g) {
		// super.paint runs first. The rendering hints are set even when there is no graph, and
		// painting then stops there.
		super.paint(g);

		Rectangle rcClient =getVisibleRect();
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,java.awt.RenderingHints.VALUE_ANTIALIAS_ON );
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
		if(graph==null) return;
		
		paintOverlay(g2d);
		// Fills the visible area with the current colour to clear it. The graph is then rendered
		// clipped to that same area only, so content outside the view is not drawn.
		g2d.fill(rcClient);
		g2d.setClip(rcClient);
		graph.Render(g2d, new IntTriple(), rcClient,new ConnectionPointDraw());
		// Grid, handles of the active operation, the legend and the hover highlight are drawn
		// after the graph so they sit on top of it.
		paintHover(g2d,rcClient);
		g2d.dispose();
		g2d = null;
		
	}
@Override
	public void keyReleased(KeyEvent e) {
		// Every key falls to default and returns, so key releases do nothing.
		switch(e.getKeyCode()) {
		case 0:
		default:
			return;
		}
	}
@Override
	public void keyPressed(KeyEvent e){
		switch(e.getKeyCode()) {
		// 27 is KeyEvent.VK_ESCAPE. Clears the whole selection.
		case 27:
		//Esc 取消选择
		selection.clearSelection(true);
		break;
		// 67 is VK_C. Nothing happens unless both Ctrl and Shift are held.
		case 67:
		//Ctrl+shift+c
		if(!e.isControlDown()||!e.isShiftDown())
		break;
		// Passes the selection to the editor clipboard's pasteComponents.
		exportSelection();
		break;

		
		
		// 33 is VK_PAGE_UP. Zooms in one step, up to the last level (4.0).
		case 33:
		//page up
		if(zoomIndex<zoomLevels.length-1){
		// The index is raised before setZoomIndex, which reads it again. Example: index 2 (1.0)
		// becomes 3 (1.5).
		zoomIndex=zoomIndex+1;
		setZoomIndex(zoomIndex);
		}
		break;
		// 34 is VK_PAGE_DOWN. Zooms out one step, down to index 0 (0.5).
		case 34:
		//page down
		if(zoomIndex>0){
		zoomIndex=zoomIndex-1;
		setZoomIndex(zoomIndex);
		}
		break;
		// 61 is VK_EQUALS. With Ctrl it runs selection command 37, the same code invokeCommand
		// uses for 均匀放大, with the argument 1.
		case 61:


		//加号
   	if(e.isControlDown()){
			this.tools.applyCommand((short) 37,1);
			}
		break;
		// 45 is VK_MINUS. With Ctrl it runs command 36, the code used for 均匀缩小, with the argument
		// 1.
		case 45:
		//减号
		if(e.isControlDown()){
		this.tools.applyCommand((short) 36,1);
		}
		break;
		// 37 is VK_LEFT. The event is consumed even when Ctrl is held, and in that case nothing
		// moves.
		case 37:
		//向左移动箭头键
		e.consume();
		if(!e.isControlDown()){
		// Moves the selection by one pixel. The right, up and down arrows (39, 38, 40) do the same
		// with +1 x, -1 y and +1 y.
		this.tools.moveSelection(new Dimension(-1,0),true);
		}
		break;
		case 39:
		//向右移动箭头键
		e.consume();
		if(!e.isControlDown()){
		this.tools.moveSelection(new Dimension(+1,0),true);
}
		break;
		case 38:
		//向上移动箭头键
		e.consume();
		if(!e.isControlDown()){
		this.tools.moveSelection(new Dimension(0,-1),true);
		}
		break;
		case 40:
		//向下移动箭头键
		e.consume();
		if(!e.isControlDown()){
		this.tools.moveSelection(new Dimension(0,+1),true);
		}
		break;
		// 65 is VK_A. Ctrl+Shift+A selects components of the same casper as the selection.
		case 65:
		//Ctrl+shift+a
		if(!e.isControlDown()||!e.isShiftDown())
		break;
		this.selection.selectSameCasper();
		e.consume();
		break;
		// 10 is VK_ENTER. It moves the selection on to the next component.
		case 10:
		//回车
		selection.selectNext();
		break;
		// 86 is VK_V. Only Ctrl+Shift+V pastes text from the editor clipboard.
		case 86:
		// Ctrl+Shift+V
		if(!e.isControlDown()||!e.isShiftDown())
		break;
		pasteFromClipboard();
		break;
		}

	}
@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * Returns the drawing hit at pt, testing from the last child back to the first, so the last
	 * child in the list wins where several overlap. Paused components and type-51 link lines are
	 * skipped. Any exception is printed and gives null.
	 */
	public BaseDrawOb findHitDraw(Point2D pt) {
		try {
			LinkedList<XUIComponent> allChilds = this.graph.getAllChilds();
			// Holds the list's monitor for the whole walk, so other code that synchronizes on the
			// same list cannot change it mid-walk.
			synchronized (allChilds) {
				ListIterator<XUIComponent>iter = allChilds.listIterator();

				while (iter.hasNext()) {
					// This first loop only moves the iterator past the end, so that
					// hasPrevious/previous can walk the list backwards.
					iter.next();
				}
				XUIComponent t = null;
				while(iter.hasPrevious()) {
					t=null;
					t = iter.previous();
					if(t.isPaused() || t.GetDrawObject().GetDrawObType() == 51) {
						continue;
						}
					BaseDrawOb draw = t.GetDrawObject().getHitDraw(pt,false, false, this.getZoomRate());
					if(draw != null) {return draw;}
			
			}
			return null;
		}
	   
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
	}

	/**
	 * Uses the same back-to-front order and skipping rules as findHitDraw, but returns the first
	 * HitResult whose isHit() is true. An exception is printed and gives null.
	 */
	public HitResult findHitInfo(Point2D pt) {
		try {
			LinkedList<XUIComponent> allChilds = this.graph.getAllChilds();
			synchronized(allChilds) {
				ListIterator<XUIComponent>iter = allChilds.listIterator();
			
				while(iter.hasNext()) {
					iter.next();
			
				}
				XUIComponent t=null;
				while(iter.hasPrevious()) {
					t=null;
					t=iter.previous();
					if(!t.isPaused()&&t.GetDrawObject().GetDrawObType()!=51) {
						HitResult hr=t.GetDrawObject().GetHitInfo(pt, this.getZoomRate(),false);
						if(hr.isHit()) {
							return hr;
						}
					}
				}
			}

			return null;
		}catch(Exception e) {
			System.err.println(e);
			return null;
		}
	}

	public void mousePressed(MouseEvent e) {
		// Takes the keyboard focus, so the shortcuts in keyPressed work after a click.
		this.requestFocus();
		e.consume();
		int x = e.getX();
		int y = e.getY();
		Point2D pt = new Point2D.Float((float)x, (float)y);
		int nFlag = e.getModifiers();
		// Right button. It does nothing while a drag or operation is busy, and it always returns
		// without reaching the left-button logic below.
		if((nFlag & InputEvent.BUTTON3_MASK) != 0) {
			if(isModeBusy()) {
				return;
			}

			// Kind 1 looks only at output ports. A linked output port gets the unlink menu.
			// Anything else gets the component menu, whose component may be null for empty space.
			PositionedItem _pc=this.findPortAt(pt,1);
			if(_pc!=null&&_pc instanceof PositionedItem.StyledItem&&((PositionedItem.StyledItem)_pc).getTarget()!=null ){
				new ConnectionPopupMenu((PositionedItem.StyledItem)_pc).show(this,e.getX(),e.getY());
			}else{
			XUIComponent comp = this.graph.GetActiveUILayer().getPassedComponent(pt, true);
			new ComponentPopupMenu(comp,pt).show(this,e.getX(),e.getY());
			}
			return;
		}
		this.tooltip.hideTip();
		this.tooltip.resetState();
		// 2 and 1 are InputEvent.CTRL_MASK and SHIFT_MASK in the old modifier bits returned by
		// getModifiers.
		boolean bControl = (nFlag & 2) != 0;
		boolean bShift = (nFlag & 1) != 0;
		// Ctrl-copy: in edit mode, with the option on and Ctrl held over a component, the press
		// duplicates instead of selecting. Pressing with Ctrl held over empty space falls through
		// to the normal handling.
		if(mode==1&&EditorApp.getInstance().getOptions().allowCtrlCopy&&bControl){
		XUIComponent xuic=	this.graph.GetActiveUILayer().getPassedComponent(pt, true);
		if(xuic!=null){
	    LinkedList<XUIComponent> ll=new LinkedList<XUIComponent>();
		// Pressing on a component that is already selected clones the whole selection. Pressing on
		// one that is not selected clones only that component.
		if(this.selection.getSelected().contains(xuic)){
			for(XUIComponent  _xuic:(LinkedList<XUIComponent>)this.selection.getSelected()){
				ll.add( (XUIComponent)_xuic.Clone(true) );
			}

		}else{
		ll.add( (XUIComponent)xuic.Clone(true) );
		}

		// The clones are recorded as one add and announced to the document before they replace the
		// selection. tools.onMouseDown then starts the drag that moves them.
		this.undo.recordAdd(ll,RM.gs("粘贴元件"));
		for(XUIComponent _xuic:ll){
		this.getDocument().onPropBeforeChange(this,_xuic);
		}
		this.replaceSelection(ll,null,true);
		this.tools.onMouseDown(nFlag,pt );
		return;
		}
		}
		if(mode == 0) {
		// Draw mode: the press starts a new shape at pt.
		modeHandler.startDrag(nFlag, pt);
		return;
		} else if(mode == 1) {

		//检查是否点击了连接点，如果是则准备创建连接线
		PositionedItem _pc=findPortAt(pt, 1);
		if(_pc!=null){
		pendingPort=(PositionedItem.StyledItem)_pc;
		pendingDrag=true;
		return;
		}

		// When an operation is active, a press on its area is handed to the SelectionHandler
		// instead of changing the selection, with the exceptions below.
		if(tools.getActiveOp() != null) {
			HitResult hr = tools.getActiveOp().hitTest(pt);
			if(hr.isHit()) {


				// With exactly one component selected, a hit of kind 3 on a different component,
				// with no Shift or Ctrl, only moves the selection to that component. Every other
				// hit goes to the handler.
				if(selection.count() == 1) {
					XUIComponent xuicomp = this.graph.GetActiveUILayer().getPassedComponent(pt, true);
					if(xuicomp != null) {
					if(hr.kind == 3 && !bShift && !bControl&&!xuicomp.equals(selection.getPrimary())) {
					
					selection.clearSelection(true);
					selection.setSelection((LinkedList<XUIComponent>)null, xuicomp);
					return;
					}
					}
					
				tools.onMouseDown(nFlag, pt);
					return;
				}
			// With several components selected and the hit on the operation: if Ctrl-copy is
			// allowed the press always goes to the handler. Otherwise only a press without
			// modifiers does, and a Ctrl or Shift press falls through to selectAt.
			if(EditorApp.getInstance().getOptions().allowCtrlCopy){
			this.tools.onMouseDown(nFlag, pt);
			return;
			}else{
			if(!bControl&&!bShift){
			this.tools.onMouseDown(nFlag, pt);
			return;
			}
			}
			}

			}
			// The result of selectAt is ignored. The press always reaches tools.onMouseDown
			// afterwards.
			if(selection.selectAt(nFlag,pt)){
			}

			this.tools.onMouseDown(nFlag, pt);
			return;

		}

		
	}
@Override
	public void mouseDragged(MouseEvent e) {
		e.consume();
		int x = e.getX();
		int y = e.getY();
		Point2D.Float pt = new Point2D.Float((float)x, (float)y);
		int nFlag = e.getModifiers();
		// 16 is BUTTON1_MASK. A drag with another button, or with Ctrl or Shift held, is dropped
		// here before any mode handling.
		if(e.getModifiers() != 16) return;
		
		if(this.mode == 0) {
			// Draw mode: updates the rubber band of the shape being created.
			modeHandler.drawRubberBand(nFlag, pt);
			return;
		} else if(mode == 1) {
			// A drag started by the SelectionManager takes priority over the selection handler.
			if(selection.isDragging()) {
				selection.updateDrag(nFlag, pt);
				return;
			} else {
				this.tools.onMouseDrag(nFlag, pt);
			}

		}
		

		
	}
@Override
	public void mouseReleased(MouseEvent e)
	{
		e.consume();
		int x = e.getX();
		int y = e.getY();
		int nFlag = e.getModifiers();
		Point2D.Float pt = new Point2D.Float((float)x, (float)y);
		// Right-button release only repaints, because the popup was already shown on press.
		if((nFlag & InputEvent.BUTTON3_MASK) != 0) {
		this.repaint();

		return;


		}

		
		if(this.mode == 0) {
			// Draw mode: the release finishes the shape at pt.
			modeHandler.finishShape(nFlag, pt);
			return;
		} else if(mode == 1) {
			if(pendingDrag){
			// Kind 0 looks only at input ports, so the result is the PlainItem that the cast below
			// needs.
			PositionedItem _pc=findPortAt(pt, 0);
			if(_pc!=null){
			// Links the pending output port to the input port and marks the document modified. A
			// release away from any input port makes no link.
			pendingPort.setTarget((PositionedItem.PlainItem)_pc);
			this.repaint();
			this.getDocument().markModified();
			}
			// Cleared in both cases. pendingPort is left as it is and is next replaced by a later
			// press on a port.
			pendingDrag=false;
			return;
			}
			if(selection.isDragging()) {
				selection.endDrag(nFlag, pt);
				return;
			} else {
				this.tools.onMouseUp(nFlag, pt);
			}


		}
		
	}
@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
		if(graph == null) return;
		

		int x = e.getX();
		int y = e.getY();
		
		Point2D pt = new Point2D.Float((float)x, (float)y);
		
		// A 6×6 square centred on the point (header width, header height), the bottom-right corner
		// of the drawing area. Over it the cursor becomes CURSORS entry 8, and the method returns
		// before the tooltip, status bar and handlers are updated.
		if((new Rectangle2D.Double((double)(graph.GetGraphHeader().width - 3), (double)(graph.GetGraphHeader().height - 3), 6.0D, 6.0D)).contains(pt)) {
			cursorIndex = 8;
			this.setCursor(CURSORS[cursorIndex]);
			return;
		}
		
		Graphics2D g = (Graphics2D)this.getGraphics();
		int nFlag = e.getModifiers();
		boolean bRepaint = false;
		XUILayer active = this.graph.GetActiveUILayer();
		// The tooltip follows the component under the mouse only when no drag or operation is
		// busy. The point is converted to screen coordinates for the popup.
		if(!isModeBusy()) {
			XUIComponent xuicomp = active.getPassedComponent(pt, true);
			Point pt1 = new Point((int)pt.getX(), (int)pt.getY());
			SwingUtilities.convertPointToScreen(pt1, this);
			if(xuicomp != null) {
				tooltip.updateTip(pt1, xuicomp.GetDrawObject());
			} else {
				tooltip.updateTip(pt1, null);
			}
		}
		
		// Plain moves reach the same handlers as drags: the rubber band in mode 0, and in mode 1
		// the selection drag or the handler's onMouseDrag.
		if(mode == 0) {
			modeHandler.drawRubberBand(nFlag, pt);
		} else if(mode == 1) {
			if(selection.isDragging()) {
				selection.updateDrag(nFlag, pt);
				return;
			} else {
				this.tools.onMouseDrag(nFlag, pt);
			}
		}

        String sTip = "";
		// Status text. Example: mouse at (120,80) with the primary's centre at (100,50) gives "X:
		// 120  Y: 80 | " + label + "100,Y: 50 | " + label + "20,Y: 30". The centre comes from
		// GetRect(1.0).
		if (selection.getPrimary() != null) {
		
		double dCenterX = selection.getPrimary().
			  GetDrawObject().GetRect(1.0).getCenterX();
		  double dCenterY = selection.getPrimary().
			  GetDrawObject().GetRect(1.0).getCenterY();
		  sTip = "X: " + (int) pt.getX() + "  Y: " + (int) pt.getY() + " | " +RM.gs("元件中心:") +
			  (int) dCenterX +
			  ",Y: " + (int) dCenterY + " | " +RM.gs("相对元件中心:") +
			  (int) (pt.getX() - dCenterX) + ",Y: " + (int) (pt.getY() - dCenterY);

		  //若是弧线类型，则提供弧的始点、终点信息。

		  if (selection.getPrimary().GetDrawObject() instanceof ArcOb) {
			// For an arc, the start and end points of its shape are appended.
			Arc2D.Double dArcFull = (Arc2D.Double) ( (ArcOb) selection.getPrimary().GetDrawObject()).ToShape(1.0);
			Point2D pBegin = dArcFull.getStartPoint();
			Point2D pEnd = dArcFull.getEndPoint();

			sTip = sTip + RM.gs("弧起点:") + (int) pBegin.getX() + "," + (int) pBegin.getY() +RM.gs("弧终点:") +
			(int) pEnd.getX() + "," +
			(int) pEnd.getY();
		  }
		  // With exactly two components selected, the distance between their rotate bases is
		  // appended, cut to an int.
		  if(selection.getSelected().size() == 2) {
			  BaseDrawOb dr1 = ((XUIComponent)selection.getSelected().get(0)).GetDrawObject();
			  BaseDrawOb dr2 = ((XUIComponent)selection.getSelected().get(1)).GetDrawObject();
			  double d = dr1.getRotateBase().distance(dr2.getRotateBase());
			  sTip = sTip + " | " +RM.gs("两元件中心距离:") + (int)d;
		  }

		  EditorApp.getInstance().frame._statusBar.setLineInfo(sTip);
		} else {
			sTip = "X: " + (int) pt.getX() + "  Y: " + (int) pt.getY();
			EditorApp.getInstance().frame._statusBar.setLineInfo(sTip);
		}

		// The cursor is set only when its index changes, which avoids a setCursor call on every
		// move.
		int index = cursorIndexAt(pt);
		if (index != this.cursorIndex) {
			this.cursorIndex = index;
			this.setCursor(CURSORS[this.cursorIndex]);
		}

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseWheelMoved(MouseWheelEvent e) {

	}
@Override
public void mouseClicked(MouseEvent e){
	e.consume();
    int x=e.getX();
    int y=e.getY();
    Point2D.Float pt=new Point2D.Float(x,y);
	int nFlag=e.getModifiers();
	// Only double clicks with the left button do anything.
	if(e.getClickCount()==2){
		if((nFlag & InputEvent.BUTTON1_MASK)!=0){
			XUIComponent _xuicomp=this.graph.GetActiveUILayer().getPassedComponent(pt, true);
			if(_xuicomp!=null){
			// If the component's own configuration dialog reports a change, the document is
			// notified and the component's image map is rebuilt for this panel.
			if(_xuicomp.GetDrawObject().selfConfig( EditorApp.getInstance().frame)){
			  this.getDocument().notifyElementChanged(this,_xuicomp,"","",null,null);
			  _xuicomp.GetDrawObject().reconstructImageMap(this,EditorApp.getInstance().frame);
			}
			if(_xuicomp.GetDrawObject() instanceof TextObject){
			// The dialog is modal and edits the selection's primary component, not necessarily the
			// component that was double-clicked.
			new TextEditDialog(EditorApp.getInstance().frame,this);
			}
			return;
			}
			// A double click on empty space clears lastClick and repaints.
			this.lastClick=null;
			this.repaint();
		}
	}
 }

 /**
 * 调整图形大小
 * 根据传入的尺寸调整图形对象的大小，并按当前缩放率调整面板大小
 * @param newSize 新的尺寸对象
 */
	public void resizeGraph(Dimension newSize)
	{
		// Does nothing without a graph.
		if(graph == null) return;
		Point2D.Double p = new Point2D.Double(0.0D, 0.0D);
		//获取可视化区域
		Rectangle rcView = getVisibleRect();
		p.setLocation(rcView.getX(), rcView.getY());
		// The graph keeps the unzoomed size. newSize itself is then scaled in place, so the
		// caller's Dimension changes. Example: 800×600 at zoom 1.5 gives a panel of 1200×900.
		graph.SetGraphSize(newSize);
		double dZoom = this.graph.GetActiveZoomRate();
		newSize.setSize(newSize.getWidth() * dZoom, newSize.getHeight() * dZoom);
		this.setBounds(0, 0, (int)newSize.getWidth(), (int)newSize.getHeight());
		this.setPreferredSize(newSize);
		// revalidate lets an enclosing scroll pane pick up the new preferred size.
		revalidate();
		repaint();
	}

    private void paintOverlay(Graphics2D g) {
		}

        private void paintHover(Graphics2D g, Rectangle rcPagePeek) {
		// The grid is drawn only when the option is on, and takes the graph background's fill
		// colour.
		if(EditorApp.getInstance().getOptions().showGrid )
		grid.drawGrid(g,rcPagePeek,this.graph.GetGraphHeader().m_BackGround.m_crFillColor);

		// The handles of the active operation are drawn over the graph and grid.
		if(this.tools.getActiveOp() != null) {
			 tools.getActiveOp().paint(g, false);
		}

		EditorApp.getInstance().commandStore.drawLegend(g, this.graph.getAllChilds(true));
		// The hover highlight is a 2-pixel red frame grown by 2 on each side of the component's
		// unzoomed rectangle.
		if(hoverComponent != null) {
			Rectangle rc=hoverComponent.GetDrawObject().GetRect(1.0).getBounds();

			g.setColor(Color.red);
			g.setStroke(new BasicStroke(2.0f));
			rc.grow(2,2);
			g.draw(rc);
			if (hoverText != null && hoverText.length() > 0) {
				java.awt.Dimension textDimension =TextUtility.getInstance().getDimension(hoverText, UiFonts.defaultFont);
				g.setFont(UiFonts.defaultFont);
				g.setColor(Color.WHITE);
				// The label box sits on top of the frame: same left edge, one text height above
				// it. Its text is drawn with the baseline 2 pixels above the frame.
				Rectangle rc1 = new Rectangle((int)rc.getX(),(int)rc.getY()-textDimension.height, textDimension.width, textDimension.height);
				rc1.grow(2,2);

				g.setColor(new Color(255, 255, 220));
				g.fill(rc1);
				g.setColor(Color.WHITE);
				g.draw(rc1);
				g.setColor(Color.BLACK);
				g.drawString(hoverText, (int)rc.getX(), (int)rc.getY()-2);
			  }

		}


	}

	/**
	 * Copies lcomp shifted by pt into the graph as one undo step, selects the copies and pushes
	 * them to the editor clipboard.
	 */
	public void pasteComponents(LinkedList<XUIComponent> lcomp, Point2D pt) {
		if(graph == null) return;
		double dZoom = this.graph.GetActiveZoomRate();
		// Bounding zone of the list at the current zoom, moved by the paste offset to see where
		// the copies would land.
		java.awt.geom.Rectangle2D rc = ShapeFunc.GetMaxZoneOfComponentList(lcomp, dZoom);
		Rectangle rc1 = rc.getBounds();
		rc1.translate((int)pt.getX(), (int)pt.getY());
		// A zero width or height is widened by one on each side before the containment test.
		if(rc1.getWidth()==0.0){
		rc1.grow(1, 0);
		}
		if(rc1.getHeight()==0.0){
		rc1.grow(0, 1);
		}

		Rectangle graphRect=new Rectangle(new Point(0,0),this.graph.GetGraphSize());
		// If the shifted zone leaves the graph, the offset becomes (0,0) and the copies land on
		// the originals. Example: graph 1000×700, zone (900,100,200,50), offset (10,10): x+w =
		// 1110 > 1000, so pt is reset. The caller's pt is changed too.
		if(!graphRect.contains(rc1)){
		pt.setLocation(0.0d, 0.0d);
		}

		XUILayer currentLayer=this.graph.GetActiveUILayer();
		LinkedList<XUIComponent> lcomp1=new LinkedList<XUIComponent>();

		for(XUIComponent xuicomp1:lcomp){
			  // Each source is deep-cloned, shifted at the current zoom and announced to the
			  // document before the list is recorded.
			  XUIComponent  comp=(XUIComponent)xuicomp1.Clone(true);
			  comp.GetDrawObject().OnOffset((int)pt.getX(),(int) pt.getY(),dZoom);
			  this.getDocument().onPropBeforeChange(this,comp);
			  
			  lcomp1.add(comp);
		}
		this.undo.recordAdd(lcomp1,RM.gs("粘贴元件"));

		selection.clearSelection(true);
		selection.setSelection(lcomp1,null);

		// The copies go onto the editor clipboard, so a later pasteAction that reads its top entry
		// places the next paste relative to them.
		EditorApp.getInstance().editorComponents.pushComponents(lcomp1);

	}

	/** Replaces the selection by one compound of copies of its drawings, as one undo step. */
	public void groupSelection(int type) {
		// The members are copied into a new list before the selection is cleared below.
		LinkedList<XUIComponent> members = new LinkedList<XUIComponent>(this.selection.getSelected());
		LinkedList draws = new LinkedList();
		// The compound holds clones of the drawings, not the members' own drawing objects.
		for (XUIComponent c : members) draws.add(c.GetDrawObject().Clone(true));
		XUIComponent group = new XUIComponent(new ZCompoundDraw(draws, type));
		// Between beginGroup and endGroup the delete and the add form a single undo step. The
		// members are removed and announced before the group is announced and recorded.
		this.undo.beginGroup();
		this.undo.recordDelete(members, RM.gs("删除元件"));
		this.getDocument().onPropAfterChange(this, members);
		this.getDocument().onPropBeforeChange(this, group);
		this.undo.recordAdd(group, RM.gs("增加元件"));
		this.undo.endGroup();
		this.selection.clearSelection(true);
		// The new compound becomes the only, primary, selection.
		this.selection.setSelection(null, group);
	}

	/** Replaces each selected compound by its drawings, as one undo step. */
	public void ungroupSelection() {
		LinkedList<XUIComponent> groups = new LinkedList<XUIComponent>();
		// Only selected compounds are collected. Other selected components are left as they are,
		// and with no compound selected nothing is recorded.
		for (XUIComponent c : (LinkedList<XUIComponent>)this.selection.getSelected())
			if (c.GetDrawObject() instanceof ZCompoundDraw) groups.add(c);
		if (groups.isEmpty()) return;
		LinkedList<XUIComponent> parts = new LinkedList<XUIComponent>();
		this.undo.beginGroup();
		this.undo.recordDelete(groups, RM.gs("删除元件"));
		for (XUIComponent g : groups) {
			this.getDocument().onPropAfterChange(this, g);
			// Each drawing in the compound's m_DrawList is wrapped in a new component directly,
			// without cloning, and added in the same undo group as the delete.
			for (BaseDrawOb d : (LinkedList<BaseDrawOb>)((ZCompoundDraw)g.GetDrawObject()).m_DrawList) {
				XUIComponent part = new XUIComponent(d);
				this.getDocument().onPropBeforeChange(this, part);
				this.undo.recordAdd(part, RM.gs("增加元件"));
				parts.add(part);
			}
		}
		this.undo.endGroup();
		this.selection.clearSelection(true);
		// The freed parts replace the selection.
		this.selection.setSelection(parts, null);
	}

	/** Saves copies of the selected drawings as a casper under the group and name asked for. */
	public void saveSelectionAsCasper() {
		ElementCreatePanel panel = new ElementCreatePanel();
		// Cancelling the name and group dialog saves nothing.
		if (JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, panel, RM.gs("保存为元件...."), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return;
		LinkedList draws = new LinkedList();
		// The casper holds clones of the selected drawings.
		for (XUIComponent c : (LinkedList<XUIComponent>)this.selection.getSelected()) draws.add(c.GetDrawObject().Clone(true));
		ZCasper casper = new ZCasper();
		casper.setChild(draws);
		casper.setgroup((String)panel.categoryCombo.getSelectedItem());
		casper.setname(panel.nameField.getText());
		// The library is looked up by the group chosen in the dialog. If addCasper returns false,
		// an "already exists" error is shown.
		if (!((CasperLibBase)GraphicsPlatform.findServerByGroup(casper.getgroup())).addCasper(casper, true))
			JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("已经存在此元件!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
	}

	public void copySelection(){

	// Puts the current selection onto the editor clipboard.
	EditorApp.getInstance().editorComponents.pushComponents(this.selection.getSelected());
	}
	public void exportSelection() {
		EditorApp.getInstance().editorComponents.pasteComponents( selection.getSelected());
	}

	public void cutSelection(){
	  // Copies first, while the selection still holds the components that deleteSelection removes.
	  copySelection();
	  this.tools.deleteSelection();
	}

	/**
	 * 从系统剪贴板粘贴文本
	 * 若当前只选中一个文本对象则替换其内容，否则新建一个多行文本对象放在可视区域中央
	 */
	public void pasteFromClipboard() {
		// Returns without doing anything when the editor clipboard holds no text.
		if(!EditorApp.getInstance().editorComponents.hasText()) return;
		Object content = EditorApp.getInstance().editorComponents.getText();
		if(content != null && content instanceof String) {
			String text = (String)content;
			// With exactly one text object selected, its content is replaced instead of creating a
			// new object.
			if(selection.getSelected().size() == 1 && selection.getPrimary() != null && selection.getPrimary().GetDrawObject() instanceof TextObject) {
				TextObject dr = (TextObject)selection.getPrimary().GetDrawObject();
				String[] lines = content.toString().split("\n");
				// A multi-line object takes the whole text. The old value is recorded for undo
				// first, and only its refresh rectangle is repainted.
				if(dr.isMultiLine()) {
					this.undo.recordProperty(selection.getPrimary(), RM.gs("多行文字内容"), RM.gs("更改文字内容"));
					dr.dispatchProps("", RM.gs("多行文字内容"), content.toString());
					this.repaint(dr.GetRefreshRect(1.0).getBounds());
					return;
				}
				// A single-line object takes the text only when it has one line. Multi-line text
				// on a single-line object falls through and creates a new object.
				if(lines.length == 1) {
					this.undo.recordProperty(selection.getPrimary(), MyResourceManager.TextContent, RM.gs("更改文字内容"));
					dr.dispatchProps("", MyResourceManager.TextContent, lines[0]);
					this.repaint(dr.GetRefreshRect(1.0).getBounds());
					return;
				}
			}
			// The new object is a white, 16-point, multi-line text with a line spacing of 5.
			TextObject dr = new TextObject();
			Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 16);
			dr.dispatchProps("", MyResourceManager.TextColor, Color.WHITE);
			dr.dispatchProps("", MyResourceManager.MultiLine, true);
			dr.dispatchProps("", MyResourceManager.TextFont, font);
			dr.dispatchProps("", RM.gs("行间距"), 5);
			dr.dispatchProps("", RM.gs("多行文字内容"), text);
			Rectangle2D rc = dr.GetRect(1.0);
			Rectangle2D rcView = getVisibleRect();
			Point2D pt = new Point2D.Double(0.0, 0.0);
			// The offset moves the object's top-left to the view centre. Example: view centre
			// (400,300) and object rect at (0,0) give (400,300). pasteComponents resets it to
			// (0,0) if the object would leave the graph.
			pt.setLocation(rcView.getCenterX() - rc.getX(), rcView.getCenterY() - rc.getY());
			XUIComponent comp = new XUIComponent(dr);
			LinkedList<XUIComponent> lcomp = new LinkedList<XUIComponent>();
			lcomp.add(comp);
			pasteComponents(lcomp, pt);
			return;
		}
	}

	public void pasteAction(){
		// Only clipboard entries of type 0 are pasted as components. Any other type does nothing.
		if(EditorApp.getInstance().editorComponents.getTopType() != 0) return;
		LinkedList<XUIComponent> list = (LinkedList<XUIComponent>)EditorApp.getInstance().editorComponents.getTopContent();
		// The zone is measured at the active zoom. Only its top-left corner is tested against the
		// visible area.
		Rectangle2D zone = ShapeFunc.GetMaxZoneOfComponentList(list, this.graph.GetActiveZoomRate());
		Rectangle2D view = getVisibleRect();
		// 10,10 from the copied components while they are in view, else their top-left at the view centre
		pasteComponents(list, view.contains(zone.getX(), zone.getY()) ? new Point2D.Double(10.0, 10.0)
				: new Point2D.Double(view.getCenterX() - zone.getX(), view.getCenterY() - zone.getY()));
	}

	/**
	 * 刷新视图
	 * 通过调用markDirty方法标记需要重绘的区域来刷新视图
	 * 如果图形对象为null，则返回false
	 * @return boolean 成功刷新返回true，失败返回false
	 */
	public boolean refreshView() {
		// Without a graph nothing is marked and false is returned.
		if(this.graph == null) return false;
		this.markDirty();
		return true;
	}

	public Vector GetComponentTipInfo(BaseDrawOb draw) {
		Vector v = new Vector();
		
		// A null drawing gives an empty list, which the tooltip can show as nothing.
		if(draw == null) return v;

		String sTip = draw.getTip(); // 元件提示信息
		// One item per line of the tip. Example: "Pump\n--\n\nFlow" gives a text item, a spacer
		// and a text item, because empty lines are dropped.
		String[] tips = sTip.split("\n");
		for (String tip : tips) {
			  if(tip.equals("--")) {v.add(TaggedValue.createSpacer()); continue;}
			  if(tip.length() > 0) v.add(new TaggedValue(tip));
		}
		return v;
	}

	/**
	   * CalcPanelSize 计算提示信息面板的大小
	   *
	   * @param font 提示信息采用的字体
	   * @param margin 四周留白
	   * @param lineHeight 行间距
	   * @param componets 提示信息项
	   * @return 该提示框的大小，无法取得画布时返回null
	   */
	public java.awt.Dimension CalcPanelSize(Font font, int margin, int lineHeight, Vector componets) {
		  // Measures with this panel's Graphics. Before the panel can give one, getGraphics
		  // returns null and so does this method.
		  Graphics2D g = (Graphics2D)this.getGraphics();

		  if(g == null) return null;
		FontRenderContext fc = g.getFontRenderContext();
		
		int cx = 0, cy = 0;
		String strTipItem;
		Rectangle2D rect;

		// Text items (kind 0) are measured with the font. Kind 3 adds 2 pixels. Kinds 1 and 2 use
		// their stored size. Every item, of any kind, adds lineHeight.
		for(TaggedValue tipItem:  ( Vector<TaggedValue>)componets) {
			
			switch (tipItem.kind) {
				case 0:
				strTipItem = tipItem.getText();
				rect=font.getStringBounds( strTipItem ,fc);
				
				if (rect.getWidth() > cx) cx = (int) rect.getWidth();
				cy += ( rect.getHeight() );
				break;

				case 3:
				cy += 2;
				break;

				case 1:
				case 2:
				cy += tipItem.size.height;
				if (tipItem.size.width > cx) cx = tipItem.size.width;
				break;
			}
			cy += lineHeight;
		}
		
		Rectangle rc = new Rectangle(0,0, cx,cy - lineHeight);
		rc.grow(margin, margin);
		// The Graphics came from getGraphics here, so it is disposed before returning.
		g.dispose();
		g = null;
		  return new java.awt.Dimension(rc.width, rc.height);
}

@Override
public boolean invokeCommand(String commandName, Object[] args) {
	// Returns false only when no branch matches the name. Branches are tried in order, so the
	// first match wins.
	boolean success = true;
	String name = commandName;
	if(name.equals(RM.gs("选择"))) {
			  // 选择 switches to edit mode. The branches that follow switch to draw mode and set the
			  // shape type that the create tool draws.
			  setMode(1);
	} else if (name.equals(RM.gs("单行文本"))) {
			  setMode(0);
			  this.modeHandler.setShapeType(11);
	} else if (name.equals("FCStart")) {
			  setMode(0);
			  this.modeHandler.setShapeType(45);
	} else if (name.equals("FCResturn")) {
			  setMode(0);
			  this.modeHandler.setShapeType(46);
	} else if (name.equals("FCIfElse")) {
			  setMode(0);
			  this.modeHandler.setShapeType(47);
	} else if (name.equals("FCIfWhile")) {
			  setMode(0);
			  this.modeHandler.setShapeType(48);
	} else if (name.equals("FCSwitch")) {
			  setMode(0);
			  this.modeHandler.setShapeType(49);
	} else if (name.equals("FCActivity")) {
			  setMode(0);
			  this.modeHandler.setShapeType(55);
	}else if(name.equals(RM.gs("逻辑块连接线"))){
	this.setMode(0);
	this.modeHandler.setShapeType(51);
	}else if(EditToolRegistry.getInstance().getBaseDrawTools().getAction(name) != null){
	// the other draw tools: the tool's payload is the shape type
	this.setMode(0);
	// A name found in the base draw tools is treated as a draw tool before any alignment or edit
	// name is tested. Its payload must be an Integer shape type.
	this.modeHandler.setShapeType(((Integer)EditToolRegistry.getInstance().getBaseDrawTools().getAction(name).getPayload()).intValue());
	} else if (name.equals(RM.gs("左对齐"))) {

			  // The alignment, sizing, layering, rotation and mirror commands pass their codes to
			  // the SelectionHandler with no argument.
			  this.tools.applyCommand((short)3000, null);

  } else if (name.equals(RM.gs("水平中对齐"))) {

			  this.tools.applyCommand((short)40, null);

  } else if(name.equals(RM.gs("右对齐"))) {

			  this.tools.applyCommand((short)3001, null);
  } else if(name.equals(RM.gs("顶对齐"))) {

			  this.tools.applyCommand((short)3002, null);
  } else if(name.equals(RM.gs("垂直中对齐"))) {

			  this.tools.applyCommand((short)41, null);
  } else if(name.equals(RM.gs("下对齐"))) {

			  this.tools.applyCommand((short)3003, null);
  } else if(name.equals(RM.gs("等宽度"))) {

			  this.tools.applyCommand((short)3005, null);
  } else if(name.equals(RM.gs("等高度"))) {

			  this.tools.applyCommand((short)3004, null);
  } else if(name.equals(RM.gs("等大小"))) {

			  this.tools.applyCommand((short)3006, null);
  } else if(name.equals(RM.gs("水平等间距"))) {

			  this.tools.applyCommand((short)3008, null);
  } else if(name.equals(RM.gs("旋转中心对齐"))) {

			  this.tools.applyCommand((short)3015, null);
  } else if(name.equals(RM.gs("垂直等间距"))) {

			  this.tools.applyCommand((short)3007, null);
  } else if(name.equals(RM.gs("前一层"))) {

			  this.tools.applyCommand((short)3011, null);
  } else if(name.equals(RM.gs("放置到最前"))) {

			  this.tools.applyCommand((short)3013, null);
		 } else if(name.equals(RM.gs("放置到最后"))) {

			  this.tools.applyCommand((short)3014, null);
		 } else if(name.equals(RM.gs("后一层"))) {

			  this.tools.applyCommand((short)3012, null);
		 } else if(name.equals(RM.gs("均匀缩小"))) {

			  this.tools.applyCommand((short)36, null);
		} else if(name.equals(RM.gs("均匀放大"))) {

			  this.tools.applyCommand((short)37, null);
		} else if(name.equals(RM.gs("旋转90度"))) {
			  this.tools.applyCommand((short)38, null);
		} else if(name.equals(RM.gs("旋转180度"))) {
			  this.tools.applyCommand((short)39, null);
		} else if(name.equals(RM.gs("水平镜像"))) {
			  this.tools.applyCommand((short)109, null);
		} else if(name.equals(RM.gs("垂直镜像"))) {
			  this.tools.applyCommand((short)108, null);
		} else if(name.equals(RM.gs("旋转指定角度"))) {
			  // A cancelled input dialog returns null and nothing runs. Otherwise the trimmed text
			  // is parsed as an Integer and passed as the argument of command 3016.
			  String angle = JOptionPane.showInputDialog(EditorApp.getInstance().frame, MyResourceManager.RotateAngle, "0");
			  if (angle != null) this.tools.applyCommand((short)3016, Integer.valueOf(angle.trim()));
		} else if(name.equals(RM.gs("打印"))) {
			this.printGraph();
		}else if(name.equals(RM.gs("组合成块")) || name.equals(RM.gs("组合成单元"))){
		// Both names group the selection and differ only in the compound type.
		this.groupSelection(name.equals(RM.gs("组合成块")) ? ZCompoundDraw.ZCompoundType_Group : ZCompoundDraw.ZCompoundType_Unit);
		}else if(name.equals(RM.gs("块拆分"))){
		this.ungroupSelection();
		}else if(name.equals(RM.gs("保存为元件...."))){
		this.saveSelectionAsCasper();
		}else if(name.equals(RM.gs("剪切") )){
		this.cutSelection();
		}else if(name.equals(RM.gs("粘贴") )){
		this.pasteAction();
		}else if(name.equals(RalraVio.i18n.MyResourceManager.Copy) ){
		this.copySelection();
		} else if(name.equals(RalraVio.i18n.MyResourceManager.Del) ){
		this.tools.deleteSelection();
		}else if(name.equals(RM.gs("撤销") ) ){
		// When no undo step is left, the document is marked unmodified. Otherwise the view is
		// marked dirty.
		this.undo.undo();
		if(!this.undo.canUndo())this.document.clearModified();else this.markDirty();

		}else if(name.equals(RM.gs("重做") ) ){
		this.undo.refresh();

		}else if(name.equals(RM.gs("查找"))) {

		  }else if(name.equals(RM.gs("全部选定") ) ){
		this.selection.selectAllOfType();

		  }else if(name.equals(RM.gs("反向选择") ) ){
		this.selection.invertSelection();

		  }else {success = false;}

		  return success;
}

@Override
public boolean isEnabled(String commandName) {

	// Names not matched by any branch are disabled. The tool names in the first branches stay
	// enabled.
	boolean enable=true;

	if(commandName.equals(RM.gs("选择") )){
           
	}else if (commandName.equals(RM.gs("单行文本"))) {

	} else if (commandName.equals("FCStart")) {

	} else if (commandName.equals("FCResturn")) {

	} else if (commandName.equals("FCIfElse")) {

	} else if (commandName.equals("FCIfWhile")) {

	} else if (commandName.equals("FCSwitch")) {

	} else if (commandName.equals("FCActivity")) {
	}else if(ComponentRegistry.getInstance().containsName(commandName)){
     
	}else if(EditToolRegistry.getInstance().getBaseDrawTools().getAction(commandName) != null){
           
	}else if (commandName.equals(RM.gs("水平中对齐")) || commandName.equals(RM.gs("垂直中对齐"))) {

			  // 水平中对齐 and 垂直中对齐 match this branch first, so they need only one selected component,
			  // although they are listed again in the next branch.
			  enable = this.selection.getSelected().size() >= 1;

  } else if(commandName.equals(RM.gs("左对齐")) || commandName.equals(RM.gs("水平中对齐")) ||commandName.equals(RM.gs("右对齐")) || commandName.equals(RM.gs("顶对齐")) ||

			  commandName.equals(RM.gs("垂直中对齐")) || commandName.equals(RM.gs("下对齐")) || commandName.equals(RM.gs("等宽度")) ||

			  commandName.equals(RM.gs("等高度")) || commandName.equals(RM.gs("等高度"))|| commandName.equals(RM.gs("等大小")) || commandName.equals(RM.gs("旋转中心对齐"))) {

				  // Example: the other alignment and same-size commands need two or more selected,
				  // and the equal-spacing commands three or more.
				  enable = this.selection.getSelected().size() >= 2;
  } else if(commandName.equals(RM.gs("水平等间距")) || commandName.equals(RM.gs("垂直等间距"))) {

				  enable = this.selection.getSelected().size() >= 3;
  } else if(commandName.equals(RM.gs("前一层")) || commandName.equals(RM.gs("后一层"))||commandName.equals(RM.gs("放置到最后")) ||commandName.equals(RM.gs("放置到最前")) ||commandName.equals(RM.gs("显示相连设备")) ) {
				  // Layer-order commands need exactly one selected component.
				  enable = this.selection.getSelected().size() == 1;
		 }else if(commandName.equals(RM.gs("组合成块")) || commandName.equals(RM.gs("组合成单元")) || commandName.equals(RM.gs("块拆分")) || commandName.equals(RM.gs("保存为元件...."))){
		enable=this.selection.getSelected().size()>=1;
		 }else if(commandName.equals(RM.gs("均匀缩小") ) || commandName.equals(RM.gs("均匀放大") )||commandName.equals(RM.gs("剪切")) ||commandName.equals(MyResourceManager.Del) ||commandName.equals(MyResourceManager.Copy)
		 ||commandName.equals(RM.gs("旋转90度")) ||commandName.equals(RM.gs("旋转180度")) ||commandName.equals(RM.gs("水平镜像")) ||commandName.equals(RM.gs("垂直镜像")) ||commandName.equals(RM.gs("旋转指定角度")) ){
		enable=this.selection.getSelected().size()>=1;

		}else if((commandName.equals(RM.gs("打印") )) ||commandName.equals(RM.gs("打印预览")) ||commandName.equals(RM.gs("全部选定")) ||commandName.equals(RM.gs("反向选择"))){
                enable=true;

		}else if(commandName.equals(RM.gs("粘贴") )){
		// Paste is enabled when the editor clipboard's top entry holds at least one item.
		enable=EditorApp.getInstance().editorComponents.getTopSize()>0;

		}else if(commandName.equals(RM.gs("粘贴多个") )){
		enable=EditorApp.getInstance().editorComponents.getTopSize()==1;

		}else if(commandName.equals(RM.gs("撤销") )){
		enable=this.undo.canUndo();
		}else {
                enable=false;
                }
		

		return enable;
}

@Override
public boolean isChecked(String commandName) {
	boolean check=false;
		  // 选择 is checked in edit mode. A draw tool is checked in draw mode when its Integer
		  // payload equals the create tool's shape type.
		  if(commandName.equals(RM.gs("选择") ) && this.mode == 1) {
				  check=true;
	  }
	  else if(this.mode == 0&&(commandName.equals( RalraVio.i18n.MyResourceManager.TEXT ) ||commandName.equals("FCStart") || commandName.equals("FCResturn") || commandName.equals("FCIfElse") ||commandName.equals("FCIfWhile") || commandName.equals("FCSwitch") || commandName.equals("FCActivity") || EditToolRegistry.getInstance().getBaseDrawTools().getAction(commandName) != null ) ){
    // findTool must return a tool for each name the condition accepts. A null payload leaves the
    // name unchecked.
    Object payload=EditToolRegistry.getInstance().findTool(commandName).getPayload();
if ((payload != null) && ( ( (Integer) payload).intValue() == this.modeHandler.getShapeType()))
				{
		check=true;
		}
}
		  return check;
}
public void printGraph(){
PrinterJob pi=PrinterJob.getPrinterJob();
PageFormat pgf=pi.defaultPage();
pgf.setOrientation(PageFormat.LANDSCAPE);

DocFlavor flavor= DocFlavor.SERVICE_FORMATTED.PRINTABLE;//设置打印格式
HashPrintRequestAttributeSet arset = new HashPrintRequestAttributeSet();
// Only services that accept a Printable document are offered. With none, the method returns
// without showing a dialog.
PrintService printService[] = PrintServiceLookup.lookupPrintServices(flavor,arset);//查找所有的可用的打印服务;
PrintService defaultprintService = PrintServiceLookup.lookupDefaultPrintService();
if(printService.length==0){
    return;
}
// The print dialog opens at screen position 200,200. Cancelling gives null and stops.
PrintService service = ServiceUI.printDialog(null, 200, 200, printService, defaultprintService, flavor, arset);
if(service==null){
    return;
}
DocPrintJob docPrintJob = service.createPrintJob();//创建打印作业

try {
       // PrintDoc hands this panel to the service as a Printable, so the job calls print() below.
       Doc doc = new PrintDoc(this);//建立打印文件格式
       docPrintJob.print(doc, arset);
} catch (PrintException pe) {
   System.err.println(pe);
}

}

public int print(Graphics gs, PageFormat pageformat, int pageIndex){
// Only page 0 exists. Any other index stops the job.
if(pageIndex>=1||pageIndex<0){
return Printable.NO_SUCH_PAGE;
}
Graphics2D g = (Graphics2D )gs;
// The graph's pattern is drawn over the full page first, unless it is empty or NotAssign.
if(graph.GetPattern().length()!=0&&!graph.GetPattern().equals(RalraVio.i18n.MyResourceManager.NotAssign)){
GraphicsPlatform.getStyleSet().drawStyle(g,graph.GetPattern(),graph.GetActiveZoomRate(),new java.awt.geom.Rectangle2D.Double(0,0,pageformat.getWidth(),pageformat.getHeight()),graph.GetBackGround(),false);
}
double sx=   pageformat.getImageableWidth()/ graph.GetGraphHeader().m_GraphSize.getWidth();
double sy= pageformat.getImageableHeight()/ graph.GetGraphHeader().m_GraphSize.getHeight();
// Uses the smaller of the two ratios. Example: imageable 500×700 and graph 1000×700 give sx 0.5 and
// sy 1.0, so s is 0.5.
double s=Math.min(sx,sy);
// Scaling by the smaller ratio keeps the aspect ratio and fits the whole graph on the imageable
// area.
g.scale((float)s,(float)s);
IntTriple ir=new IntTriple(0,(int)pageformat.getWidth(),(int)pageformat.getHeight());
graph.Render( g,ir,null,null);
return Printable.PAGE_EXISTS;
}
/**
 * Doc wrapper that gives the print service a Printable. The flavour matches the one printGraph
 * used to find services, and it has no attributes, reader or stream.
 */
class PrintDoc implements Doc{
private Printable printable;

public PrintDoc(Printable printable) {
    this.printable = printable;
}

public DocFlavor getDocFlavor() {
    return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
}

public Object getPrintData() throws java.io.IOException {
    return printable;
}

public DocAttributeSet getAttributes() {
    return null;
}

public Reader getReaderForText() throws java.io.IOException {
    return null;
}

public InputStream getStreamForBytes() throws java.io.IOException {
    return null;
}
}


@Override
public void setDocument(ManagedDocument doc) {
	super.setDocument(doc);
	}

	public void onStateChanged(int newstate) {
	
	}
	/**
	 * A new component gets its image map built for this panel. Only its refresh rectangle, at zoom
	 * 1.0, is repainted.
	 */
	public void onItemAdded(Object item){
	if(item!=null){
	XUIComponent _xuicomp=(XUIComponent)item;
	_xuicomp.GetDrawObject().reconstructImageMap(this, EditorApp.getInstance().frame);
	this.repaint(_xuicomp.GetDrawObject().GetRefreshRect(1.0).getBounds());
	}
	}

	public void onItemRemoved(Object item){
	if(item!=null){
	  XUIComponent _xuicomp=(XUIComponent)item;
	  // A removed component is dropped from the selection before its area is repainted.
	  this.selection.deselect(_xuicomp);
	  this.repaint(_xuicomp.GetDrawObject().GetRefreshRect(1.0).getBounds());
	}

	}

	public void onItemsAdded(Object[] items){
	if(items!=null){

	// Each added item gets the same treatment as in onItemAdded. Every item must be an
	// XUIComponent.
	for(Object item:items){
		  XUIComponent _xuicomp=(XUIComponent)item;
	_xuicomp.GetDrawObject().reconstructImageMap(this, EditorApp.getInstance().frame);

	this.repaint(_xuicomp.GetDrawObject().GetRefreshRect(1.0).getBounds());
	}
	}
	}

	public void onItemsRemoved(Object[] items){
	if(items!=null){
	for(Object item:items){
	// as onItemRemoved: removed components are dropped from the selection
	this.selection.deselect((XUIComponent)item);
	this.repaint(((XUIComponent)item).GetDrawObject().GetRefreshRect(1.0).getBounds());
	}
	}
	}

	public void onDocElementChanged(Object src, Object em, String typ, String item,
			Object oldval, Object newval) {
		
	// Non-component elements are ignored.
	if(em==null) return;
	if(em instanceof XUIComponent&&em!=null){
	XUIComponent _xuicomp=(XUIComponent)em;
	// A table always rebuilds its image map. Other components rebuild only when height, width,
	// rotation angle, AdjustBound or Bound changes.
	if(_xuicomp.GetDrawObject() instanceof XTableComponent){
	_xuicomp.GetDrawObject().reconstructImageMap(this, EditorApp.getInstance().frame);
	}else if(item.equals(RalraVio.i18n.MyResourceManager.Height)||item.equals(RalraVio.i18n.MyResourceManager.Width)||item.equals(RalraVio.i18n.MyResourceManager.RotateAngle)||item.equals(RalraVio.i18n.MyResourceManager.AdjustBound)||item.equals(RalraVio.i18n.MyResourceManager.Bound)){
	_xuicomp.GetDrawObject().reconstructImageMap(this, EditorApp.getInstance().frame);
	}

	// The active operation is refreshed for every component change, so its handles follow the new
	// geometry.
	tools.refreshOp();

	}
	}

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
      // Leaving the panel during a drag drops the hover highlight.
      hoverComponent = null;
      repaint();
    }

    public void drop(DropTargetDropEvent dropTargetDropEvent) {
    try {
      Transferable tr = dropTargetDropEvent.getTransferable();
      // Only drags that offer text are accepted. The text itself is not used: the payload is read
      // from the application's drag context.
      if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        String s = (String) tr.getTransferData(DataFlavor.stringFlavor);
          dropTargetDropEvent.getDropTargetContext().dropComplete(true);
	
	Object r=EditorApp.getInstance().getDragContext().getValue();
	if(r!=null) {
	if(r instanceof BaseDrawOb) {
	BaseDrawOb dr=null;
	// A dropped drawing is cloned, so the drag source keeps its own object.
	dr=(BaseDrawOb)((BaseDrawOb)r).Clone(true);
		if(dr instanceof FlowShape){
		  }
		  java.awt.geom.Point2D pt=dropTargetDropEvent.getLocation( );
		  java.awt.geom.Rectangle2D rc=dr.GetRect(1);
		  // The drop point is snapped to the grid, and the clone is moved so that its top-left
		  // lands on it. Example: snapped point (100,40) and rect minimum (20,30) give an offset
		  // of (80,10).
		  pt.setLocation(grid.snapToGrid((int)pt.getX()),grid.snapToGrid((int)pt.getY()));
		  dr.OnOffset((int)(pt.getX()-rc.getMinX()),(int)(pt.getY()-rc.getMinY()), 1);
		  XUIComponent comp=new XUIComponent(dr);
		  // The add is recorded and announced, then the new component becomes the only selection.
		  this.undo.recordAdd(comp,RM.gs("新增元件"));
		  this.getDocument().onPropBeforeChange(this,comp);
	this.selection.clearSelection(true);
	this.selection.setSelection((LinkedList<XUIComponent>)null,comp);
      }

		// The drag context is cleared after any non-null payload has been handled.
		EditorApp.getInstance().getDragContext().clear();

	}else if(r instanceof PropertyList){
	PropertyList plst=(PropertyList)r;
	if(plst.items.length!=0){
	  dropTargetDropEvent.getLocation( );
	if(plst.kind==0||plst.kind==1||plst.kind==4){
	}
	}
	this.hoverComponent = null;
	this.repaint();
	}
      } else {
        dropTargetDropEvent.rejectDrop();
      }
    } catch (IOException io) {
      dropTargetDropEvent.rejectDrop();
    } catch (UnsupportedFlavorException ufe) {
      dropTargetDropEvent.rejectDrop();
    }
    }

	public void selectComponent(String name, boolean clear) {
	// A name not found in the graph leaves the selection unchanged.
	XUIComponent xuic=this.graph.GetComByName(name);
	if(xuic==null) return;
	if(clear) this.selection.clearSelection(true);
	this.selection.setSelection((LinkedList<XUIComponent>)null,xuic);
	}

	public void replaceSelection(LinkedList<XUIComponent> components, XUIComponent prim, boolean clear) {
	// Unlike the other callers, this clears with false before setting the new components and
	// primary.
	if(clear) this.selection.clearSelection(false);
	this.selection.setSelection(components,prim);
	}

    public boolean isModeBusy() {
        // In draw mode, busy means the create tool is dragging. In edit mode it means the
        // selection handler reports itself paused.
        if (mode == 0)return modeHandler.isDragging();
        else return tools.isPaused();
}

    /**
     * The cursor index comes from the create tool's handle in draw mode and from the selection
     * handler otherwise.
     */
    public int cursorIndexAt(Point2D pt) {
		if(this.mode == 0) {
			return modeHandler.getHandleAt(pt);
		} else {
		return tools.cursorFor(pt);
		}
	}

    public void onChanged(boolean flag) {}

    public java.awt.Dimension getSize() {
	// Reports the size of the current bounds, which setZoomIndex and resizeGraph set to the zoomed
	// graph size.
	Rectangle rc = this.getBounds();
    return new java.awt.Dimension(rc.width, rc.height);
}

    public java.awt.Rectangle getBounds4() {
	return this.getVisibleRect();
}

    /**
     * Renders the whole graph into a new ARGB image of the given size. Returns null when there is
     * no graph.
     */
    public java.awt.Image renderImage(java.awt.Dimension sizeImg) {
	BufferedImage img = new BufferedImage(sizeImg.width, sizeImg.height, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g2d = img.createGraphics();
	
	g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
	g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);

	if(graph == null) return null;
	
	g2d.fill(new java.awt.Rectangle(0,0,sizeImg.width, sizeImg.height));
	// No clip is passed, and the connection points are drawn as on screen.
	graph.Render(g2d, new IntTriple(1, sizeImg.width, sizeImg.height), null, new ConnectionPointDraw());
	g2d.dispose();
	g2d = null;
	return img;
}

    public void moveTo(int x, int y) {
	java.awt.Rectangle rc1 = this.getVisibleRect();
	// Asks an enclosing scroll pane to bring a view-sized rectangle at (x,y) into sight, so (x,y)
	// becomes the top-left corner where scrolling allows.
	Rectangle rc = new java.awt.Rectangle(x, y, rc1.width, rc1.height);
	this.scrollRectToVisible(rc);
}

	/**
	 * 查找指定位置附近的流程图连接点
	 * @param pt 查找位置
	 * @param kind 0-只查找输入连接点，1-只查找输出连接点，2-两者都查找
	 * @return 距离不超过4的连接点，没有则返回null
	 */
	public PositionedItem findPortAt(Point2D pt, int kind) {
		// Visits every layer and its visible flow shapes, and returns the first port within 4
		// pixels. Example: a port at (100,50) is found from (103,52), about 3.6 away, but not from
		// (104,53), which is 5 away.
		Iterator iter = this.graph.GetLayerList().iterator();
		while(iter.hasNext()) {
			for(XUIComponent comp : (LinkedList<XUIComponent>)((XUILayer)iter.next()).GetAllLayerChilds()) {
				if(!comp.GetDrawObject().isVisible() || !(comp.GetDrawObject() instanceof FlowShape)) {
					continue;
				}
				FlowShape shape = (FlowShape)comp.GetDrawObject();
				// For kinds 0 and 2 the shape's input port is tested before its output ports.
				if((kind == 0 || kind == 2) && shape.getPlainItem() != null) {
					Point p = shape.getPlainItem().getLocation();
					if(pt.distance(p.x, p.y) <= 4.0) {
						return shape.getPlainItem();
					}
				}
				// Kind 0 stops after the input port, so it never returns an output port.
				if(kind != 1 && kind != 2) {
					continue;
				}
				PositionedItem.StyledItem[] ports = shape.getStyledItems();
				if(ports != null && ports.length > 0) {
					for(PositionedItem.StyledItem port : ports) {
						Point p = port.getLocation();
						if(pt.distance(p.x, p.y) <= 4.0) {
							return port;
						}
					}
				}
			}
		}
		return null;
	}

    private class ConnectionPopupMenu extends JPopupMenu implements java.awt.event.ActionListener{

	PositionedItem.StyledItem connector;

	public ConnectionPopupMenu(PositionedItem.StyledItem connector){

	// The menu has a single item, which removes the link from this output port.
	this.connector = connector;
	this.buildMenu();
	}

	protected void buildMenu(){

	JMenuItem   menuItem=new JMenuItem(RM.gs("解除连接"));
	menuItem.setFont(UiFonts.defaultFont);
	menuItem.addActionListener(this);
	this.add(menuItem);
	}
@Override
	public void actionPerformed(ActionEvent e) {
	// Clearing the target removes the link. The panel is repainted and the document marked
	// modified.
	connector.setTarget((PositionedItem.PlainItem)null);
	GraphEditPanel.this.repaint();
	GraphEditPanel.this.getDocument().markModified();
	
	this.repaint();
	}
	}

	/**
	 * 组件弹出菜单类
	 * 为组件提供右键菜单功能
	 */
	public class ComponentPopupMenu extends JPopupMenu	implements java.awt.event.ActionListener{

		XUIComponent component;
		Point2D clickPoint;
                /**
                 * "--" in this list becomes a separator. The other labels are looked up as
                 * registered tools.
                 */
                String [] menuLabels={RM.gs("剪切"),MyResourceManager.Copy,RM.gs("粘贴"),"--",MyResourceManager.Del};

                public ComponentPopupMenu(XUIComponent component,Point2D clickPoint){

				 	this.component=component;
				 	this.buildMenu();
					this.clickPoint=clickPoint;
			}


                /**
				 * 构建弹出菜单的菜单项
				 * 根据组件是否存在决定构建哪些菜单项
				 */
                protected void buildMenu(){
                    // Empty space gets paste, shown only when the editor clipboard is not empty,
                    // and 全部选定.
                    if (component == null) {
						if(!EditorApp.getInstance().editorComponents.isEmpty()) {
						  JMenuItem  comp = new JMenuItem(EditToolRegistry.getInstance().findTool(RM.gs("粘贴")));
						  comp.setFont(UiFonts.defaultFont);
						  this.add(comp);
						}
			      JMenuItem  comp = new JMenuItem(EditToolRegistry.getInstance().findTool(RM.gs("全部选定")));
			      comp.setFont(UiFonts.defaultFont);
			      this.add(comp);
					}
                    else
                    for(int i=0;i<menuLabels.length;i++){
                        if(menuLabels[i].equals("--")) this.addSeparator();
						else{
						JMenuItem  comp;
						EditorAction ea=EditToolRegistry.getInstance().findTool(menuLabels[i]);
						// A registered tool gives the item its action. Otherwise the plain item
						// reports to this menu's own actionPerformed.
						if(ea!=null){
						comp=new JMenuItem(ea);
						}else{
                        comp=new JMenuItem(menuLabels[i]);
						comp.addActionListener(this);
						}
						comp.setFont(UiFonts.defaultFont);
                        this.add(comp);
						}
					}
                        // The 捕获定位点 submenu is added whether or not a component was clicked.
                        JMenu _jm=new JMenu(RM.gs("捕获定位点"));
                        _jm.setFont(UiFonts.defaultFont);
                        this.add(_jm);
                        JMenuItem jm=new JMenuItem(RM.gs("捕获向下定位点"));
                        jm.setFont(UiFonts.defaultFont);
                        jm.addActionListener(this);
                        _jm.add(jm);
                        jm=new JMenuItem(RM.gs("捕获向上定位点"));
                        jm.setFont(UiFonts.defaultFont);
			jm.addActionListener(this);
                        _jm.add(jm);
                        jm=new JMenuItem(RM.gs("捕获向左定位点"));
                        jm.setFont(UiFonts.defaultFont);
			jm.addActionListener(this);
                        _jm.add(jm);
                        jm=new JMenuItem(RM.gs("捕获向右定位点"));
                        jm.setFont(UiFonts.defaultFont);
			jm.addActionListener(this);
                        _jm.add(jm);
                        jm=new JMenuItem(RM.gs("编译..."));
                        jm.setFont(UiFonts.defaultFont);
			jm.addActionListener(this);
                        _jm.add(jm);
				}


				public void actionPerformed(ActionEvent evt) {
					}
			}
                        /**
                         * Modal dialog that edits the text of the owner's primary selection. The
                         * constructor blocks in setVisible until the dialog is disposed.
                         */
                        private static class TextEditDialog extends javax.swing.JDialog implements java.awt.event.ActionListener{

                        JTextArea multiLineArea =new JTextArea();

                        JTextField singleLineField=new JTextField();

                        Toolkit toolkit = Toolkit.getDefaultToolkit();

                        javax.swing.JButton cancelButton;
                        javax.swing.JButton okButton;

                        boolean confirmed = false;
                        private XUIComponent target;
                        private GraphEditPanel owner;

                        public TextEditDialog(javax.swing.JFrame parent,GraphEditPanel owner){
						super(parent,true);
					try{
                             setTitle(RM.gs("改变文本内容"));
                             setModal(true);


								getContentPane().setLayout(new java.awt.BorderLayout(0, 5));
		//--If nothing currently selected return at once.

						if(owner.getSelection().getPrimary() == null) return;

							this.owner=owner;
							// The primary's drawing is cast to TextObject. Its MultiLine property
							// decides whether a scrolling text area or a single field is shown.
							target=owner.getSelection().getPrimary();
							java.awt.geom.Rectangle2D rc = target.GetDrawObject().GetRect(1.0);
							TextObject dr = (TextObject)target.GetDrawObject();
							boolean multiLine =((Boolean) dr.get(RalraVio.i18n.MyResourceManager.MultiLine));
					//Build text edit interface in place according to previous text style.
						if(multiLine){
						this.add(new JScrollPane(multiLineArea),java.awt.BorderLayout.CENTER);
						this.setBounds(0,0,200,100);
						multiLineArea.setText(dr.get(RM.gs("多行文字内容")).toString());
						multiLineArea.setFont(dr.GetLogFont());
						}else{
						this.add(singleLineField,java.awt.BorderLayout.NORTH);
						singleLineField.setText(dr.getText());
						singleLineField.setFont(dr.GetLogFont());
						singleLineField.addActionListener(this);
						}

                             cancelButton = new javax.swing.JButton();
                             cancelButton.setText(RalraVio.i18n.MyResourceManager.Cancel);
                             cancelButton.addActionListener(this);

                             okButton = new javax.swing.JButton();
                             okButton.setText(RalraVio.i18n.MyResourceManager.OK);
                             okButton.addActionListener(this);

                             javax.swing.JPanel p = new javax.swing.JPanel( new java.awt.BorderLayout( ) );
                             javax.swing.JPanel p1 = new javax.swing.JPanel( );
                             p1.add( okButton );
                             p1.add( cancelButton );
                             p.add( p1, java.awt.BorderLayout.SOUTH );
                             getContentPane( ).add( p, java.awt.BorderLayout.SOUTH );

							// The single-line layout is shorter (300×100) than the multi-line one
							// (300×200).
							if(!multiLine){
							this.setPreferredSize(new java.awt.Dimension(300,100));
							}else{
							this.setPreferredSize(new java.awt.Dimension(300,200));
							}
							
                             // The dialog is packed and centred before setVisible(true), which
                             // blocks until OK, Enter or Cancel disposes it.
                             pack( );
                             com.jidesoft.swing.JideSwingUtilities.centerWindow( this );
                             setResizable( true );
							
                                  this.setVisible(true);
                 }
			catch(Exception ex){
                ex.printStackTrace( );
                     }
                }

                public boolean isConfirmed() {
                    return this.confirmed;
                }

                @Override
				public void actionPerformed(ActionEvent evt) {
				// Enter in the single-line field acts like OK. The text is written to the
				// content property that matches the object's line mode.
				if(evt.getSource().equals(singleLineField)||evt.getSource().equals(okButton)){
				// The text comes from whichever widget matches the object's current line mode.
				String sNewText="";
				TextObject dr= (TextObject)target.GetDrawObject();
				if(!dr.isMultiLine()){
				sNewText=singleLineField.getText();
				}else{
				sNewText=multiLineArea.getText();
				}
	                           // When finished exit dialog.
				dr.dispatchProps( "",dr.isMultiLine()?RM.gs("多行文字内容"):RalraVio.i18n.MyResourceManager.TextContent,sNewText);
				owner.repaint();
				dispose();
				}
				// Cancel closes the dialog without writing anything.
				if(evt.getSource().equals(cancelButton)){
				dispose();
				}
				}
			}
}
