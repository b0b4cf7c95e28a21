/*
 * Provides the Swing canvas on which a page of logic blocks is edited and, while a controller
 * session is online in debug state, monitored with live values. Mouse and key events arrive on the
 * panel itself and are routed by toolMode: draw mode feeds ElementInsertTool, select mode feeds
 * SelectionManager and DrawEditHandler, and new components are recorded in EditHistory before the
 * document is told of them. Painting fills the page colour, renders the GraphObject through a
 * DrawHelper that draws pins and values, then draws handles, legend and drag highlight on top.
 * setMonitorState switches modes, holding runtimeSession and a repaint timer only while
 * monitoring. setGraph supplies the graph that painting, hit tests and pointer handling all read.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.GUI.BaseDraw.ArcOb;
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XTableComponent;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XUILayer;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.EventSink;
import RalraVio.GUI.link.LinkEnd;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.ControlPermissions;
import RalraVio.GUI.link.Renderer;
import RalraVio.GUI.link.Value;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.EntryList;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.BlockInfo;
import RalraVio.Logical.PortInfo;
import RalraVio.Logical.PointBinding;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.Utility.TextUtility;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.CyberLogic.Comm.CommonException;
import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.Database.ItemValue;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.Model.SlotListener;
import com.zalnovia.CyberLogic.storage.DataBaseProvider;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Editor.ConnectionPointDraw;
import com.zalnovia.DCSHMI.Editor.DockFrame.NamedText;
import com.zalnovia.DCSHMI.Editor.DockFrame.DockLayoutInfo;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.clipboard.CustomClipboard;
import com.zalnovia.DCSHMI.Editor.draw.SnapGrid;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.CCUtils;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.StringCallback;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.MenuItemInfo;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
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
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * The panel is its own mouse, motion, key and drop listener, registered in the constructor; the
 * other interfaces give it callbacks for tips, printing, controller slot events, document element
 * changes and command dispatch.
 */
public final class SchematicPanel extends EditorPanel implements MouseListener, com.x3.RalraVio.docview.ElementListener, MouseMotionListener, KeyListener, MouseWheelListener, ElementObserver, com.x3.RalraVio.docview.Viewport, ComponentTipPopup.TipProvider, SlotListener, Printable, EventSink, Selectable2, DropTargetListener {

	/**
	 * Created in initLayout; mousePressed hides and resets it, and mouseMoved feeds it the
	 * component under the pointer in screen coordinates.
	 */
	private ComponentTipPopup tipPopup;
	/**
	 * Its zoom is kept equal to the panel zoom by setZoomIndex, and drop snaps the drop point to
	 * it before placing a new component.
	 */
	private SnapGrid snapGrid = new SnapGrid();
	/**
	 * Width and height, in unzoomed page units, given to a block created by acceptVisitor from a
	 * BlockInfo.
	 */
	public java.awt.Dimension defaultNodeSize = new java.awt.Dimension(80, 80);
	public java.awt.Dimension defaultTextSize = new java.awt.Dimension(180,60);
	
	public boolean dragging = false;
	public	Point2D selectionAnchor=null;

	/**
	 * While true, a left press on empty canvas clears it and repaints; a press on a component
	 * returns with no other effect.
	 */
	public boolean waitingForTarget = false;
	public int lastKeyCode = 0;
	protected GraphObject graph;
	protected boolean pendingRepaint;
	
	private XUIComponent hoverComponent = null;
	private String hoverText = "";
	/**
	 * Ascending zoom factors; index 5 is 1.0, the rate setGraph starts with. PageUp and PageDown
	 * step through the table and stop at index 0 and 12.
	 */
	private float zoomRates[] = { 0.5f ,0.6f,0.7f,0.75f, 0.85f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f,2.0f,4.0f};
	/**
	 * Index into zoomRates; getZoomRate reads the factor through it, so it must stay within 0 to
	 * 12.
	 */
	private int zoomIndex;
	public Timer monitorTimer = null;
	/**
	 * Static, so every panel shares it; Ctrl+Shift+C stores a single pin value here and
	 * Ctrl+Shift+V reads it back, apart from the component clipboard in editorComponents.
	 */
	public static CustomClipboard clipboard = new CustomClipboard ();
	 private SelectionManager selectionModel = null;
	 private EditHistory undoManager = null;
	 private DrawEditHandler dragTool = null;
	 private ElementInsertTool drawTool = null;
	 /**
	  * Either TOOL_DRAW (0) or TOOL_SELECT (1); the pointer handlers, isDragging and
	  * getCursorIndex pick the tool by this value.
	  */
	 private int toolMode = 1;
	 public final static int TOOL_DRAW = 0;
	 public final static int TOOL_SELECT = 1;
	 /**
	  * 0 means editing and 1 monitoring; only setMonitorState changes it, so isEditing and
	  * isMonitoring always agree with the timer and runtimeSession.
	  */
	 private int monitorState = 0;
	
	/**
	 * The tools are built before the selection manager so that dragTool exists when it is added as
	 * a selection listener; the tip popup is made first by initLayout.
	 */
	public SchematicPanel() {
		setLayout(null);
		setDoubleBuffered(true);
			
		initLayout();
		addMouseMotionListener(this); 
		addMouseListener(this);
		addKeyListener(this);
		// Registers this panel as its own drop listener, so drag-and-drop from other views ends in
		// drop.
		new DropTarget(this, this);
		dragTool = new DrawEditHandler(this);
		drawTool = new ElementInsertTool(this);
		selectionModel = new SelectionManager(this);
		undoManager = new EditHistory(this);
		// Lets the drag tool rebuild its handles whenever the selection changes; the extended draw
		// tools from the registry are told too.
		selectionModel.addListener(dragTool);
		selectionModel.addListener(EditToolRegistry.getInstance().getExtendDrawTools());
	}
	
	public boolean isMonitoring(){
		return monitorState==1;
	}
	
	public boolean isEditing(){
		return monitorState==0;
	}
	
	/**
	 * Switches between editing (0) and monitoring (1); a repeated request for the current state
	 * returns at once. Entering monitor mode needs the page session online and in debug state,
	 * otherwise a message is shown and the state stays 0.
	 */
	public void setMonitorState(int state){
		if(monitorState==state) return;
		if(state==1){
			// The 100 ms timer repaints the whole panel, which refreshes the live values
			// DrawHelper reads from runtimeSession.
			monitorTimer = new Timer(100,new RepaintListener(this));
			monitorTimer.start();
			Page page = ((PageDocumentView)this.getDocument()).getDocument();
			if(!page.getSession().isOnline()||!page.getSession().isDebugState()){
				this.monitorTimer.stop();
				this.monitorTimer = null;
				JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("VDPU\u672a\u51fa\u4e8e\u8c03\u8bd5\u6001!"));
				return;
			}else 
				this.runtimeSession=page.getSession().getSession().getDataBase();
		}else {
			// Any state other than 1 leaves monitoring: the timer is stopped and dropped and live
			// values stop being read.
			this.monitorTimer.stop();
			this.monitorTimer = null;
			this.runtimeSession=null;
		}
		// Set last, so an early return on a failed connection check leaves the previous state
		// untouched.
		monitorState=state;
	}
	
	public double getZoomRate() {
		return zoomRates[zoomIndex];
	}

	/**
	 * Applies zoomRates[index] to the graph and sizes the panel to the zoomed graph; for a
	 * 1000x800 graph at index 7 (1.2) the panel becomes 1200x960. The index is not range checked
	 * here.
	 */
	public void setZoomIndex(int index) {
		zoomIndex = index;
		graph.SetActiveZoomRate(zoomRates[index]);
		this.setPreferredSize(new Dimension((int) (graph.GetGraphSize().getWidth() * zoomRates[index]), (int) (graph.GetGraphSize().getHeight() * zoomRates[index])));
		this.setBounds(0, 0, (int) (graph.GetGraphSize().getWidth() * zoomRates[index]), (int) (graph.GetGraphSize().getHeight() * zoomRates[index]));
		// Edit handles are kept in panel coordinates, so they are rebuilt after the zoom changes.
		this.dragTool.refreshEdit();
		this.snapGrid.setZoom(zoomRates[index]);
		this.repaint();
	}

	public EditHistory getUndoManager(){
		return this.undoManager;
	}
	public SnapGrid getGridHelper(){
		return this.snapGrid;
	}
	public DrawEditHandler getDragTool(){
		return this.dragTool;
	}
	 
	/**
	 * Also clears the draw tool's element type, so callers that want a type, as invokeCommand
	 * does, must set it after this call.
	 */
	public void setToolMode(int mode){
		this.toolMode = mode;
		this.drawTool.setMode(ElementInsertTool.NO_TYPE);
	}
	
	public SelectionManager getSelectionModel(){
		return this.selectionModel;
	}
	 
	/**
	 * Uses absolute positioning and creates the tip popup bound to this panel as its TipProvider.
	 */
	void initLayout() {
		this.setLayout(null);

		tipPopup = new ComponentTipPopup(this);
	}
	public GraphObject getGraph() {
		return graph;
	}

	
	/**
	 * Takes the diagram, prepares each child, then resets zoom to 1.0, which also sizes the panel;
	 * always returns true.
	 */
	public boolean setGraph(GraphObject diagram) {
		this.graph = diagram;

		for (XUIComponent xe : (LinkedList<XUIComponent>) this.graph.getAllChilds(true)) {

			if (xe.GetDrawObject() instanceof ZCasperDraw) {
				// A ZCasperDraw child may hold a sub-drawing with this localized name; when found
				// it is hidden each time a graph is set.
				BaseDrawOb shape = ((ZCasperDraw) (xe.GetDrawObject())).getDrawByName(RM.gs("\u5206\u72b6\u6001"));
				if (shape != null) {
					shape.hideMe();
				}
			}
			// Block drawings get the page view as their sheet, which acceptVisitor and drop also
			// set on blocks they create.
			if(xe.GetDrawObject() instanceof ComponentDraw){
				((ComponentDraw)(xe.GetDrawObject())).setSheet((PageDocumentView)this.document);
			}
		}
		// Index 5 is 1.0, so a newly set graph is shown unzoomed.
		this.setZoomIndex(5);
		return true;
	}

	/**
	 * Looks a tag id up in three real-time database tables, in the order analog, digit, relay, and
	 * returns the string id of the first match or an empty string when none holds it.
	 */
	private String getTagName(int tag)
	{
		// The three tables are fetched together on the first call, since only analogTable is
		// tested as the marker.
		if(this.analogTable==null){
			this.analogTable = JRDBSet.getInstance().getTable(21,2105);
			this.digitTable = JRDBSet.getInstance().getTable(21,2106);
			this.relayTable = JRDBSet.getInstance().getTable(21,2108);
		}
		
		Object obj = analogTable.findByKey(tag);
		if (obj != null)
			return ((Record_SCADA_Analog) obj).get_strID();

		obj = digitTable.findByKey(tag);
		if (obj != null)
			return ((Record_SCADA_Digit) obj).get_strID();

		obj = relayTable.findByKey(tag);
		if (obj != null)
			return ((Record_SCADA_Relay) obj).get_strID();
		return "";
	}

  /**
   * Filled lazily by getTagName and kept for the life of the panel.
   */
  DBTable analogTable;
  DBTable digitTable;
  DBTable relayTable;
  
  /**
   * Non-null only between a successful switch into monitor mode and the next switch out of it.
   */
  private DataBaseProvider runtimeSession;

	/**
	 * Draws the page in layers: the super class content, then the page colour over the visible
	 * area, the graph, and last the overlay so handles and highlights sit above components.
	 */
	@Override
	public void paint(Graphics graphics) {
		super.paint(graphics);
	
		Rectangle viewBound = this.getVisibleRect();
 
		Graphics2D g = (Graphics2D) graphics;

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);

		// With no graph yet only the super class painting is shown.
		if (this.graph == null)
			return;


		paintBackground(g);
		// The page colour comes from the Page behind the document view and covers only the visible
		// rectangle.
		g.setColor(((PageDocumentView)getDocument()).getDocument().getColor());
    g.fill(viewBound);
    // Clipping to the visible rectangle lets the graph skip drawing outside the viewport.
    g.setClip(viewBound);
		this.graph.Render(g, new IntTriple(), viewBound, new DrawHelper());

		this.paintOverlay(g, viewBound);
		g.dispose();
		g=null;
	}

	/**
	 * No key-release action is taken; the switch has no effect.
	 */
	public void keyReleased(KeyEvent e) {
		switch(e.getKeyCode()){
		case KeyEvent.VK_ESCAPE:
			break;
		}
	}
	
	/**
	 * Keyboard shortcuts act on the primary selection; most pin commands need a ComponentDraw with
	 * a selected pin and return silently otherwise.
	 */
	public void keyPressed(KeyEvent e) {
		switch(e.getKeyCode()){
		case KeyEvent.VK_ENTER:
			// With several components selected Enter moves the primary on; with exactly one, it
			// cycles the selected pin of a block.
			if(this.selectionModel.getSelectionCount()>1)
				this.selectionModel.selectNext();
			else if(this.selectionModel.getSelectionCount()==1){
				XUIComponent comp = this.selectionModel.getPrimary();
				if(comp.GetDrawObject() instanceof ComponentDraw){
					LogicBlock logic=((ComponentDraw)comp.GetDrawObject()).getLogic();
					int pinindex = ((ComponentDraw)comp.GetDrawObject()).getSelectedPinIndex();
					EntryList list = logic.getTypeInfo();
					Vector selectable = new Vector();
					int index=-1;
					int n=-1; 
					// cycle the pin selection through the visible pins
					for(int i=0;i<list.getCount();i++){
						if( ((ComponentDraw)comp.GetDrawObject()).isPinVisible(i) ){
							selectable.add(i);
							if(i==pinindex) index=selectable.size()-1;
						}
					}
					// Example: visible pins 0, 2 and 5 with pin 5 selected gives index 2, the
					// last, so n wraps to 0 and pin 0 is selected; a hidden selected pin leaves
					// index at -1, so n is 0 and the first visible pin is chosen. Fewer than two
					// visible pins change nothing.
					if(selectable.size()>1){
						if(index==selectable.size()-1) n=0;
						else n =index+1;
						((ComponentDraw)comp.GetDrawObject()).selectPin((Integer)selectable.get(n));
						this.repaint();
					}
				}
			}
			break;
			case KeyEvent.VK_ESCAPE:
				// Escape drops the selection and returns to the select tool, which also clears any
				// pending draw type.
				this.selectionModel.clearSelection(true);
				setToolMode(TOOL_SELECT);
				break;
			case KeyEvent.VK_PAGE_UP:
				// PageUp and PageDown zoom one step in or out and stop at the ends of zoomRates.
				if(zoomIndex<zoomRates.length-1){
					zoomIndex++;
					setZoomIndex(zoomIndex);
				}
				break;
			case KeyEvent.VK_PAGE_DOWN:
				if(zoomIndex>0){
					zoomIndex--;
					setZoomIndex(zoomIndex);
				}
				break;
			case KeyEvent.VK_LEFT:
				// Each arrow nudges the selection by one unit; with Ctrl held the key is still
				// consumed but nothing moves.
				e.consume();
				if(!e.isControlDown()) dragTool.moveSelection(new Dimension(-1,0),true);
				break;
			case KeyEvent.VK_UP:
				e.consume();
				if(!e.isControlDown()) dragTool.moveSelection(new Dimension(0,-1),true);
				break;
			case KeyEvent.VK_RIGHT:
				e.consume();
				if(!e.isControlDown()) dragTool.moveSelection(new Dimension(1,0),true);
				break;
			case KeyEvent.VK_DOWN:
				e.consume();
				if(!e.isControlDown()) dragTool.moveSelection(new Dimension(0,1),true);
				break;
			case KeyEvent.VK_F2:
				new InsertLogicDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
				break;
			case KeyEvent.VK_F5:
				this.repaint();
				break;
			case KeyEvent.VK_MINUS:
				// Ctrl+minus and Ctrl+equals send codes 36 and 37, the same codes invokeCommand
				// sends for its two uniform scaling commands, here with argument 1.
				if(e.isControlDown()) dragTool.applyCommand((short)36,1);
				break;
			case  KeyEvent.VK_EQUALS:
				if(e.isControlDown())  dragTool.applyCommand((short)37,1);
				break;
			case KeyEvent.VK_V:
				// Ctrl+Shift+V writes the copied pin value, cloned, into the block data at the
				// selected pin; anything other than a BaseValue on the clipboard, or no selected
				// pin, does nothing.
				if(e.isControlDown()&&e.isShiftDown()){
					Object obj = clipboard.getContent();
					if(obj==null||!(obj instanceof BaseValue))
						return;
					XUIComponent comp = this.selectionModel.getPrimary();
					if(comp==null||!(comp.GetDrawObject() instanceof ComponentDraw))
						return;
					ComponentDraw draw = (ComponentDraw)comp.GetDrawObject();
					int index = draw.getSelectedPinIndex();
					if(index<0)
						return;
					draw.getLogic().getBlockData().setObject(index, ((BaseValue)obj).clone());
					getDocument().markModified();
					this.repaint();
				}else if(!e.isControlDown()) {
					XUIComponent comp = this.selectionModel.getPrimary();
					if(comp!=null&&comp.GetDrawObject() instanceof ComponentDraw){
						int index = ((ComponentDraw)comp.GetDrawObject()).getSelectedPinIndex();
						ContextMenuHandler handler  = new ContextMenuHandler((ComponentDraw)comp.GetDrawObject());
						Page page = ((PageDocumentView)this.getDocument()).getDocument();
						if(!handler.executeMenuAction(index,RM.gs("\u5173\u8054\u53d8\u91cf"),(BlockProvider)this.document,page,com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame))
							handler.executeMenuAction(index,RM.gs("\u4fee\u6539\u53d8\u91cf"),(BlockProvider)this.document,page,com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
					}
				}
				break;
			case KeyEvent.VK_C:
				// Ctrl+Shift+C copies the selected pin's value only when it is an int or float
				// value; other values leave the clipboard as it was.
				if(e.isControlDown()&&e.isShiftDown()){
					XUIComponent comp = this.selectionModel.getPrimary();
					if(comp!=null&&comp.GetDrawObject() instanceof ComponentDraw){
						ComponentDraw drawOb = (ComponentDraw)comp.GetDrawObject();
						int index = drawOb.getSelectedPinIndex();
						if(index<0 )
							return;
						BaseValue value = drawOb.getLogic().getRenderer(index);
						
						if(value!=null && (value.isInt() || value.isFloat()))
							clipboard.setContent(value.clone());
					}
					return;
				}else if(!e.isControlDown()){
					// Links the selected pin, as source, to a typed "block,pin" target under the
					// same rules as the connect command in acceptVisitor.
					String remoteName = JOptionPane.showInputDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,RM.gs("\u8fde\u63a5\u5230..."));
					if(remoteName!=null){
						XUIComponent comp = this.selectionModel.getPrimary();
						if(comp!=null&&comp.GetDrawObject() instanceof ComponentDraw){
							ComponentDraw srcComp = null;
							ComponentDraw targetComp = null;
							ComponentDraw entity = (ComponentDraw)comp.GetDrawObject();
							// The selected pin of the primary block is the link source; the typed
							// text names the target as block number and pin index.
							LinkEnd from = new LinkEnd(entity,entity.getSelectedPinIndex());
							LinkEnd to = this.parseComponentRef(remoteName);
							if(to==null) return;
							if(from==null||to==null)
								return;
							BaseValue srcValue = from.drawObject.getLogic().getRenderer(from.index);
							// Linking requires both pins to be free (no value or a null value),
							// the source pin to be an output and the target pin not to be one; any
							// failed check returns with no change.
							if(srcValue!=null && !srcValue.isNull())
								return;
							
							BaseValue dstValue = to.drawObject.getLogic().getRenderer(to.index);
							if(dstValue!=null && !dstValue.isNull())
								return;
							
							if(!from.drawObject.getLogic().getTypeInfo().getEntry(from.index).isOutput())
								return;
							
							if(to.drawObject.getLogic().getTypeInfo().getEntry(to.index).isOutput())
								return;
							
							// The target's block data receives operation 3 with the source block
							// number and pin index, which records the link on the target side
							// only.
							GridPosition logicalUnit = new GridPosition(from.drawObject.getLogic().getBlockNumber(),from.index);
							to.drawObject.getLogic().getBlockData().applyOp(to.index,3,logicalUnit,(BlockProvider)this.getDocument());
							this.repaint();
							
						}
					}
				}
				break;
			// H runs one localized menu action on the selected pin of the primary block and
			// repaints.
			case KeyEvent.VK_H: {
				XUIComponent com=this.selectionModel.getPrimary();
				if(com!=null&&com.GetDrawObject() instanceof ComponentDraw){

					int index = ((ComponentDraw)com.GetDrawObject()).getSelectedPinIndex();
					ContextMenuHandler handler  = new ContextMenuHandler((ComponentDraw)com.GetDrawObject());
					Page page = ((PageDocumentView)this.getDocument()).getDocument();
					handler.executeMenuAction(index,RM.gs("\u5207\u6362\u5230\u6b63\u5e38\u8fde\u63a5"),(BlockProvider)document,page,EditorApp.getInstance().frame);
					this.repaint();
				}
				break;
			}
			// N does the same with another localized menu action.
			case KeyEvent.VK_N: {
				XUIComponent com2 = this.selectionModel.getPrimary();
				if(com2!=null&&com2.GetDrawObject() instanceof ComponentDraw){

					int index = ((ComponentDraw)com2.GetDrawObject()).getSelectedPinIndex();
					ContextMenuHandler handler  = new ContextMenuHandler((ComponentDraw)com2.GetDrawObject());
					Page page = ((PageDocumentView)this.getDocument()).getDocument();
					handler.executeMenuAction(index,RM.gs("\u7f6e\u4e3a\u7a7a\u95f2"),(BlockProvider)document,page,com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
					this.repaint();
				}
				break;
			}
			case KeyEvent.VK_A:
				// Ctrl+Shift+A asks the selection manager to extend the selection by its
				// same-casper rule, and consumes the key.
				if(e.isControlDown()&&e.isShiftDown()){
					this.selectionModel.selectSameCasper();
					e.consume();
				}
				break;
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}
	/**
	 * Returns the first drawing hit at a panel point, testing components from the end of the child
	 * list back to the start, or null when nothing is hit or the walk throws.
	 */
	public BaseDrawOb getDrawObjectAt(Point2D position) {
		try {
		LinkedList lst = this.graph.getAllChilds();
			// The child list is locked for the whole walk, so other code synchronising on it
			// cannot change it mid-search.
			synchronized (lst)
			{
				// The iterator is run to the end first so previous() can visit the last child
				// first.
				ListIterator it = lst.listIterator();
				while (it.hasNext()) {
					it.next();
				}
				XUIComponent comp = null;
				BaseDrawOb hitDraw = null;
				// walk from the topmost component down
				while (it.hasPrevious()) {
					comp = (XUIComponent) it.previous();

					if (comp.isPaused())
						continue;
					// Paused components and drawings of type 51 never take part in hit testing
					// here or in getHitInfoAt.
					if (comp.GetDrawObject().GetDrawObType() == 51)
						continue;


					final BaseDrawOb compDraw = comp.GetDrawObject();
					// The current zoom is passed so the test works in the same zoomed coordinates
					// as the mouse point.
					hitDraw = compDraw.getHitDraw(position, false, false, getZoomRate());
					if (hitDraw != null)
						return hitDraw;
				}

			}
		} catch (Exception e) {
			// Any failure during the walk is printed and the method falls through to return null.
			System.err.println(e);
		}
		return null;
	}

	/**
	 * Same walk as getDrawObjectAt, but returns the first HitResult whose isHit is true, or null
	 * when none hits or an exception is caught.
	 */
	public HitResult getHitInfoAt(Point2D position) {
		try {
			LinkedList lst = this.graph.getAllChilds();

			synchronized (lst)
			{
			ListIterator it = lst.listIterator();
			while (it.hasNext()) {
				it.next();
			}
			XUIComponent comp = null;
			HitResult hr = null;
			while (it.hasPrevious()) {
				comp = (XUIComponent) it.previous();
				if (comp.isPaused())
					continue;
				if (comp.GetDrawObject().GetDrawObType() == 51)
					continue;
				
				hr =  comp.GetDrawObject().GetHitInfo(position, getZoomRate(),false);
				if (hr.isHit())
					return hr;
			}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
	}


	
	/**
	 * Handles all presses: in edit mode it serves target picking, context menus, Ctrl-copy and the
	 * active tool; in monitor mode only context menus and selection.
	 */
	public void mousePressed(java.awt.event.MouseEvent e)
	{

		// Focus is taken so later key shortcuts reach keyPressed on this panel.
		this.requestFocus(); 
		e.consume();

		int x = e.getX();
		int y = e.getY();
		Point2D.Float ep = new Point2D.Float(x, y);
		int modifier = e.getModifiers();
		if(isEditing()){
			if (this.waitingForTarget) {
				XUIComponent comp = graph.GetActiveUILayer().getPassedComponent(ep,true);;
				if (comp == null){
					 this.waitingForTarget = false;
					 this.repaint();
					 return;
				}
				return;
			}
			
			// A right press opens a menu only when no draw or drag is in progress; a press on a
			// block pin (hit kind 12 with data) opens the pin menu, anything else the canvas menu.
			if((modifier & InputEvent.BUTTON3_MASK)!=0){
				if(!isDragging()){ 
					XUIComponent com = graph.GetActiveUILayer().getPassedComponent(ep, true);
					if(com!=null&&com.GetDrawObject() instanceof ComponentDraw){
						HitResult hr = com.GetDrawObject().GetHitInfo(ep,this.getZoomRate(),false);
						if(hr!=null && hr.kind==12 && hr.data!=null){
							new ComponentMenu((ComponentDraw)com.GetDrawObject(),ep,(PointBinding)hr.data).show(this,e.getX(), e.getY());
							return;
						}
					}
					 // com may be null here, which gives the empty-canvas variant of CanvasMenu.
					 new CanvasMenu(com,ep).show(this,e.getX(), e.getY());
				}
				return;
			}
			
			// The tip is closed on any left press so it does not cover the component being edited.
			tipPopup.hideTip();
			tipPopup.resetState();
		
			boolean ctrlDown = (modifier & InputEvent.CTRL_MASK) != 0;
			boolean shiftDown = (modifier & InputEvent.SHIFT_MASK) != 0;
			// ctrl-press on a component starts dragging a copy of it
			if(this.toolMode==TOOL_SELECT && EditorApp.getInstance().getWorkspace().allowCtrlCopy && ctrlDown){
				XUIComponent com = graph.GetActiveUILayer().getPassedComponent(ep, true);
				if(com!=null){
					LinkedList comps = new LinkedList();
					// Pressing a selected component copies the whole selection; pressing an
					// unselected one copies only that component. Clones are deep, as Clone(true)
					// is used.
					if(this.selectionModel.getSelection().contains(com))
						for(XUIComponent comm : (LinkedList<XUIComponent>) this.selectionModel.getSelection())
							comps.add((XUIComponent) (comm.Clone(true)));
					else comps.add((XUIComponent) (com.Clone(true)));
					// The copies are added through the undo record, announced to the document,
					// selected, and then onPress starts dragging them so the copy follows the
					// pointer.
					this.undoManager.recordAddObjects(comps, RM.gs("\u7c98\u8d34\u5143\u4ef6"));
					for(XUIComponent xcom :(LinkedList<XUIComponent>) comps)
						this.getDocument().onPropBeforeChange(this, xcom);
					
					this.setSelection(comps,null,true);
					this.dragTool.onPress(modifier, ep);
					return;
				}
			}
			
			if(this.toolMode==this.TOOL_DRAW){
				this.drawTool.pressAt(modifier, ep);
			}else if(this.toolMode==this.TOOL_SELECT){
				
				// When the drag tool has handles, a press that hits one goes to the drag tool
				// before normal selection runs.
				if(this.dragTool.getEditState()!=null){
					HitResult detect = this.dragTool.getEditState().hitTest(ep);
					if(detect.isHit()){
						if(this.selectionModel.getSelectionCount()==1){
							XUIComponent fcomp = graph.GetActiveUILayer().getPassedComponent(ep, true);
							// With one component selected, a kind-3 hit over a different
							// component, with neither Shift nor Ctrl, moves the selection to that
							// component instead of starting an edit.
							if(fcomp!=null&&detect.kind==3&&!shiftDown&&!ctrlDown&&!fcomp.equals(this.selectionModel.getPrimary())){
								this.selectionModel.clearSelection(true);
								this.selectionModel.setSelection(null,fcomp);
								return;
							}
							this.dragTool.onPress(modifier,ep);
							return;
						}else if(EditorApp.getInstance().getWorkspace().allowCtrlCopy){
							this.dragTool.onPress(modifier,ep);
						}else if(!shiftDown && !ctrlDown )
						{
							this.dragTool.onPress(modifier, ep);
							return;
						}
					}
				}
				// Selection logic runs first so the drag tool sees the updated selection when it
				// starts.
				if(this.selectionModel.handleMousePress(modifier,ep)){

				}
				this.dragTool.onPress(modifier, ep);
			}
		}else{
		
			// In monitor mode a right press on a block opens the pin menu or LockedPopup; a
			// component that is not a block gets no menu, and empty canvas gets the canvas menu.
			if((modifier & InputEvent.BUTTON3_MASK)!=0){
					XUIComponent com = graph.GetActiveUILayer().getPassedComponent(ep, true);
					if(com!=null){
						if(com.GetDrawObject() instanceof ComponentDraw){
							HitResult hr = com.GetDrawObject().GetHitInfo(ep,this.getZoomRate(),false);
							if(hr!=null && hr.kind==12 && hr.data!=null){
								new ComponentMenu((ComponentDraw)com.GetDrawObject(),ep,(PointBinding)hr.data).show(this,e.getX(), e.getY());
							}else new LockedPopup(com,ep).show(this,e.getX(), e.getY());
						}
					}else{
						new CanvasMenu(null,ep).show(this,e.getX(), e.getY());
					}
				return;
			}else this.selectionModel.handleMousePress(modifier, ep);
		}
	}

	public void mouseDragged(java.awt.event.MouseEvent e) {
		e.consume();

		int x = e.getX();
		int y = e.getY();
		Point2D.Float ep = new Point2D.Float(x, y);
		int modifier = e.getModifiers();
		// The modifiers must equal BUTTON1_MASK exactly, so a left drag with Shift, Ctrl or
		// another button held is ignored.
		if(this.isEditing() && e.getModifiers()==MouseEvent.BUTTON1_MASK){
			if(this.toolMode==TOOL_DRAW)
				this.drawTool.dragTo(modifier, ep);
			else if(this.toolMode==TOOL_SELECT){
				// A rubber band in progress takes the drag ahead of the drag tool.
				if(this.selectionModel.isRubberBanding()){
					this.selectionModel.dragRubberBand(modifier, ep);
					return;
				}
				this.dragTool.onDrag(modifier, ep);
			}
		}
	}

	
	public void mouseReleased(MouseEvent e) {
		e.consume();

    int x = e.getX();
    int y = e.getY();
    int modifier = e.getModifiers();
		Point2D.Float ep = new Point2D.Float(x, y);
		
		// Releasing the right button only repaints; menus were already opened on press.
		if((modifier & InputEvent.BUTTON3_MASK)!=0){
			this.repaint();
			return;
			}
		
		if(this.isEditing()){
			if(this.toolMode==this.TOOL_DRAW)
				this.drawTool.releaseAt(modifier, ep);
			else if(this.toolMode==this.TOOL_SELECT){
				// A running rubber band is finished and the drag tool is not told of the release.
				if(this.selectionModel.isRubberBanding()){
					this.selectionModel.finishRubberBand(modifier, ep);
					return;
				}
				this.dragTool.onRelease(modifier, ep);
			}
		}
	}

	/**
	 * In edit mode it sets the cursor, updates the tip, forwards the move to the active tool and
	 * writes a status line; in monitor mode it does nothing.
	 */
	public void mouseMoved(MouseEvent e) {
		e.consume();

		if (this.graph == null)
			return;
		int x = e.getX();
		int y = e.getY();
		Point2D.Float pos = new Point2D.Float(x, y);
		
		if (this.isEditing()) {
		// handle at the bottom-right corner of the graph resizes the page
		if (new Rectangle2D.Double(this.graph.GetGraphHeader().width - 3, this.graph.GetGraphHeader().height - 3, 6, 6)
				.contains(pos)) {
			// Example: a graph header of 1200x800 gives a hot box from (1197,797) to (1203,803);
			// inside it cursor 8 is shown and the rest of the handling is skipped.
			this.cursorIndex = 8;
			this.setCursor(CURSORS[cursorIndex]);
			return;
		}

		Graphics2D g = (Graphics2D) this.getGraphics();
		int modifier = e.getModifiers();
		int drawType = 0;
		XUILayer layer = graph.GetActiveUILayer();
			// Tips only follow the pointer when no draw or drag is active.
			if ( !isDragging()){
				XUIComponent com = layer.getPassedComponent(pos, true);
				Point mousePt = new Point((int)pos.getX(),(int)pos.getY());
				SwingUtilities.convertPointToScreen(mousePt, this);
				if(com!=null){
					
				tipPopup.updateTip(mousePt,com.GetDrawObject());
				}else tipPopup.updateTip(mousePt,null);
			}
		
		// Moves are passed to the tools even with no button down, so draw previews and hover
		// states track the pointer.
		if(this.toolMode==this.TOOL_DRAW)
			this.drawTool.dragTo(modifier, pos);
		else if(this.toolMode==this.TOOL_SELECT){
			if(this.selectionModel.isRubberBanding()){
				this.selectionModel.dragRubberBand(modifier, pos);
				return;
			}
			this.dragTool.onDrag(modifier, pos);
		}
		// The status line shows the pointer, the primary component's centre and the offset between
		// them, arc end points for an arc, and the centre distance when exactly two components are
		// selected.
		String status = "";
		if(this.selectionModel.getPrimary()!=null){
			// GetRect(1.0) gives unzoomed page coordinates, while pos is in panel coordinates, so
			// the offsets match only at zoom 1.0.
			double centerx = this.selectionModel.getPrimary().GetDrawObject().GetRect(1.0).getCenterX();
			double centery = this.selectionModel.getPrimary().GetDrawObject().GetRect(1.0).getCenterY();
			status = "X: " + (int) pos.getX() + "  Y: " + (int) pos.getY()+" | "+RM.gs("\u5143\u4ef6\u4e2d\u5fc3:")+(int)centerx+",Y: "+(int)centery+" | "+RM.gs("\u76f8\u5bf9\u5143\u4ef6\u4e2d\u5fc3:")+(int)(pos.getX()-centerx)+",Y: "+(int)(pos.getY()-centery);
			if(this.selectionModel.getPrimary().GetDrawObject() instanceof ArcOb){
				Arc2D shape = (Arc2D.Double)( ((ArcOb)this.selectionModel.getPrimary().GetDrawObject()).ToShape(1.0));
				
				Point2D start = shape.getStartPoint();
				Point2D end = shape.getEndPoint();
				status = status + RM.gs("\u5f27\u8d77\u70b9:")+(int)start.getX()+","+(int)start.getY()+RM.gs("\u5f27\u7ec8\u70b9:")+(int)end.getX()+","+(int)end.getY();
			}
			if(this.selectionModel.getSelection().size()==2){
				BaseDrawOb ob1 = ((XUIComponent)this.selectionModel.getSelection().get(0)).GetDrawObject();
				BaseDrawOb ob2 = ((XUIComponent)this.selectionModel.getSelection().get(1)).GetDrawObject();
				// Uses the rotation base points of the first two selected components, in selection
				// order.
				double ratio = ob1.getRotateBase().distance(ob2.getRotateBase());
				status = status +" | "+RM.gs("\u4e24\u5143\u4ef6\u4e2d\u5fc3\u8ddd\u79bb:")+(int)ratio;
			}
		}else status = "X: " + (int) pos.getX() + "  Y: " + (int) pos.getY();
		
		EditorApp.getInstance().frame._statusBar.setLineInfo(status);
		// The cursor is set only when its index changes, to avoid resetting it on every move.
		int idx = getCursorIndex(pos);
		if (idx != cursorIndex){
			cursorIndex = idx;
			this.setCursor(CURSORS[cursorIndex]);
		}
		}
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		
	}

	/**
	 * Single and double left clicks in edit mode act on the component under the pointer; a click
	 * on empty canvas clears the selection anchor.
	 */
	public void mouseClicked(MouseEvent e) {
		e.consume();

		Point2D.Float ep = new Point2D.Float((float) e.getX(), (float) e.getY());

		int modifier = e.getModifiers();
		if (this.isEditing()) {
			if ((modifier & InputEvent.BUTTON1_MASK) != 0) {
			XUIComponent gr = this.graph.GetActiveUILayer().getPassedComponent(ep,true);
			if (gr != null) {
				if(e.getClickCount()==1){
					if(gr.GetDrawObject() instanceof ComponentDraw){
						((ComponentDraw)gr.GetDrawObject()).setListener(this);
						// A single click on a block makes this panel its listener and sends it a
						// mouse message of type 11 at the click point.
						gr.GetDrawObject().DefaultMessageProcess(DrawObject.createMouse(11,e.getPoint(),this));
					}
				}else if(e.getClickCount()==2){
				// Double click first lets the drawing configure itself; only when that returns
				// true is the document told and the image map rebuilt.
				boolean reg = gr.GetDrawObject().selfConfig(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
				if (reg) {
					this.getDocument().notifyElementChanged(this, gr, "", "", null, null);
					gr.GetDrawObject().reconstructImageMap(this,com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);

				}
				
				// The text dialog is modal and shows itself from its constructor, so this call
				// returns after the user closes it.
				if(gr.GetDrawObject() instanceof TextObject)
				{
					TextObject act = (TextObject)gr.GetDrawObject() ;
	TextEditDialog dlg = new TextEditDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,this);
				}
				
				if(gr.GetDrawObject() instanceof ComponentDraw){
					((ComponentDraw)gr.GetDrawObject()).setListener(this);
					gr.GetDrawObject().DefaultMessageProcess(DrawObject.createMouse(11,e.getPoint(),this));
					// The pin test uses the current zoom, as the press handler does.
					HitResult hr = ((ComponentDraw)gr.GetDrawObject()).GetHitInfo(ep, getZoomRate(),false);
					
					// A double click on a pin (kind 12) runs the pin action and marks the page
					// modified only when the handler reports a change; anywhere else on the block
					// opens the block dialog.
					if(hr!=null &&hr.kind==12){
						ContextMenuHandler handler  = new ContextMenuHandler((ComponentDraw)gr.GetDrawObject());
						if(handler.handleMenuAction(((PointBinding)hr.data).binding.getIndex(), (PageDocumentView)(this.getDocument()),((PageDocumentView)this.getDocument()).getDocument(), com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame)){
							this.getDocument().markModified();
							this.repaint();
						}
					}else new LogicBlockDialog((ComponentDraw)gr.GetDrawObject(),(BlockProvider)this.getDocument(),((PageDocumentView)this.getDocument()).getDocument(),this,EditorApp.getInstance().frame);
				
		
				}
				}
				
			} else {
				this.selectionAnchor=null;
				this.repaint();
			}
	}
		} else {
			if((modifier & InputEvent.BUTTON3_MASK)!=0){
				XUIComponent gr = this.graph.GetActiveUILayer().getPassedComponent(ep,true);
				if(gr!=null && gr.GetDrawObject() instanceof ComponentDraw){
				}
			}
			
		}
	}

	/**
	 * Stores an unzoomed page size on the graph and resizes the panel to that size times the
	 * current zoom. The Dimension passed in is overwritten with the zoomed size.
	 */
	public void applySize(Dimension sz) {
		if(this.graph==null) return;
		Point2D pos = new Point2D.Double(0,0);
		Rectangle rect = this.getVisibleRect();
		pos.setLocation(rect.getX(), rect.getY());
		
		this.graph.SetGraphSize(sz);
		double zoom = this.graph.GetActiveZoomRate();
		
		// Example: a 1000x600 size at zoom 1.5 leaves sz as 1500x900, which becomes the panel
		// bounds and preferred size.
		sz.setSize(sz.getWidth()*zoom, sz.getHeight()*zoom);
	
		this
		.setBounds(
				0,0,
				(int) sz.getWidth(), (int) sz.getHeight());
		this.setPreferredSize(sz);

		
		this.revalidate();
		this.repaint();
	}

	private void paintBackground(Graphics2D g)
	{
	}

	/**
	 * The grid is drawn only when the workspace asks for a canvas background, using the graph's
	 * fill colour.
	 */
	private void paintOverlay(Graphics2D g,Rectangle rect) {		
		if(EditorApp.getInstance().getWorkspace().showCanvasBackground){
			snapGrid.drawGrid(g,rect,this.graph.GetGraphHeader().m_BackGround.m_crFillColor);
			}
		
		if(this.dragTool.getEditState()!=null)
			this.dragTool.getEditState().paint(g, false);
		
		// The legend is drawn from the command store for every child of the graph, over the grid
		// and handles.
		EditorApp.getInstance().commandStore.drawLegend(g,this.graph.getAllChilds(true));
		
		// highlight the component under a drag, with an optional caption above it
		if( this.hoverComponent!=null){
			Rectangle bound = hoverComponent.GetDrawObject().GetRect(1.0).getBounds();
			g.setColor(Color.red);
			g.setStroke(new BasicStroke(2.0f));
			bound.grow(2,2);
			g.draw(bound);
			if(hoverText!=null&&hoverText.length()>0){
				Dimension textSize = TextUtility.getInstance().getDimension(hoverText,UiFonts.defaultFont);
				g.setFont(UiFonts.defaultFont);
				g.setColor(Color.WHITE);
				// The caption box sits just above the highlighted bound, one text height tall,
				// grown by 2 pixels on each side and filled pale yellow.
				Rectangle text = new Rectangle((int)bound.getX(),(int)bound.getY()-textSize.height,textSize.width,textSize.height); 
				text.grow(2,2);
				g.setColor(new Color(255,255,220));
				g.fill(text);
				g.setColor(Color.WHITE);
				g.draw(text);
				g.setColor(Color.BLACK);
				g.drawString(hoverText,(int)bound.getX(),(int)bound.getY()-2);
			}
		}
	}

	/**
	 * Clones each component, moves the clones by offset, records them for undo, selects them and
	 * puts them back on the component clipboard.
	 */
	public void pasteComponents(LinkedList list, Point2D offset) {
		if (this.graph == null)
			return;
		double zoom = this.graph.GetActiveZoomRate();
		Rectangle bound = ShapeFunc.GetMaxZoneOfComponentList(list, zoom).getBounds();
		bound.translate((int) offset.getX(), (int) offset.getY());
		// A flat group, such as one straight line, is widened by one pixel on each side in the
		// flat direction before the page bounds test.
		if (bound.getWidth() == 0.0)
			bound.grow(1, 0);
		if (bound.getHeight() == 0.0)
			bound.grow(0, 1);
		// pasting outside the page keeps the original position
		if (!new Rectangle(new Point(0, 0), this.graph.GetGraphSize()).contains(bound))
			offset.setLocation(0.0, 0.0);
		this.graph.GetActiveUILayer();
		LinkedList pasted = new LinkedList();
		for (XUIComponent comp : (LinkedList<XUIComponent>) list) {
			// Clones are moved in zoomed coordinates using the graph's current zoom, the same zoom
			// the bounds were measured in.
			XUIComponent copy = (XUIComponent) comp.Clone(true);
			copy.GetDrawObject().OnOffset((int) offset.getX(), (int) offset.getY(), zoom);
			this.getDocument().onPropBeforeChange(this, copy);
			pasted.add(copy);
		}
		this.undoManager.recordAddObjects(pasted, RM.gs("\u7c98\u8d34\u5143\u4ef6"));
		this.selectionModel.clearSelection(true);
		this.selectionModel.setSelection(pasted, null);
		// The pasted clones become the new top of the clipboard, so a repeated paste offsets from
		// them rather than from the first copy.
		EditorApp.getInstance().editorComponents.pushComponents(pasted);
	}

	/**
	 * Pushes the current selection list as the new top clipboard entry.
	 */
	public void copySelection() {
		EditorApp.getInstance().editorComponents.pushComponents(this.selectionModel.getSelection());
	}

	public void copyAppend() {
		// The clipboard keeps whole lists only, so the selection is pushed together with the
		// components already held.
		LinkedList all = new LinkedList();
		// Type 0 marks a component list on top; other entry types are not merged.
		if (EditorApp.getInstance().editorComponents.getTopType() == 0)
			all.addAll((LinkedList) EditorApp.getInstance().editorComponents.getTopContent());
		all.addAll(this.selectionModel.getSelection());
		EditorApp.getInstance().editorComponents.pushComponents(all);
	}

	/**
	 * Copy runs first, so the clipboard holds the components before the drag tool deletes them.
	 */
	public void cutSelection() {
		copySelection();
		this.dragTool.deleteSelection();
	}

	/**
	 * Pastes clipboard text into a single selected text object when it can take it, otherwise as a
	 * new multi-line text object centred in the view.
	 */
	public void pasteText() {
		if (!EditorApp.getInstance().editorComponents.hasText())
			return;
		Object content = EditorApp.getInstance().editorComponents.getText();
		if (content != null && content instanceof String) {
			String text = (String) content;
			// a single selected text object receives the text directly
			if (this.selectionModel.getSelection().size() == 1 && this.selectionModel.getPrimary() != null
					&& this.selectionModel.getPrimary().GetDrawObject() instanceof TextObject) {
				TextObject textOb = (TextObject) this.selectionModel.getPrimary().GetDrawObject();
				String[] lines = content.toString().split("\n");
				// A multi-line text object takes the whole text; the old value is recorded for
				// undo before the change.
				if (textOb.isMultiLine()) {
					this.undoManager.recordProperty(this.selectionModel.getPrimary(), RM.gs("\u591a\u884c\u6587\u5b57\u5185\u5bb9"),
							RM.gs("\u66f4\u6539\u6587\u5b57\u5185\u5bb9"));
					textOb.dispatchProps("", RM.gs("\u591a\u884c\u6587\u5b57\u5185\u5bb9"), content.toString());
					this.repaint(textOb.GetRefreshRect(1.0).getBounds());
					return;
				}
				// A single-line text object takes the text only when it has one line; longer text
				// falls through and becomes a new object.
				if (lines.length == 1) {
					this.undoManager.recordProperty(this.selectionModel.getPrimary(), MyResourceManager.TextContent, RM.gs("\u66f4\u6539\u6587\u5b57\u5185\u5bb9"));
					textOb.dispatchProps("", MyResourceManager.TextContent, lines[0]);
					this.repaint(textOb.GetRefreshRect(1.0).getBounds());
					return;
				}
			}
			// The new object is white, multi-line, 16 point, with line spacing 5, then placed
			// through pasteComponents so it is undoable and selected.
			TextObject newText = new TextObject();
			Font font = new Font(RM.getFontType("\u5b8b\u4f53"), Font.PLAIN, 16);
			newText.dispatchProps("", MyResourceManager.TextColor, Color.WHITE);
			newText.dispatchProps("", MyResourceManager.MultiLine, true);
			newText.dispatchProps("", MyResourceManager.TextFont, font);
			newText.dispatchProps("", RM.gs("\u884c\u95f4\u8ddd"), 5);
			newText.dispatchProps("", RM.gs("\u591a\u884c\u6587\u5b57\u5185\u5bb9"), text);
			Rectangle2D textRect = newText.GetRect(1.0);
			Rectangle2D visibleRect = getVisibleRect();
			Point2D offset = new Point2D.Double(0.0, 0.0);
			// Example: a visible centre of (600,400) and a text rect starting at (0,0) gives an
			// offset of (600,400), putting the text's top-left at the view centre.
			offset.setLocation(visibleRect.getCenterX() - textRect.getX(), visibleRect.getCenterY() - textRect.getY());
			XUIComponent component = new XUIComponent(newText);
			LinkedList list = new LinkedList();
			list.add(component);
			pasteComponents(list, offset);
			return;
		}
	}

	/**
	 * Pastes only when the clipboard top is a component list (type 0).
	 */
	public void paste() {
		if (EditorApp.getInstance().editorComponents.isEmpty())
			return;
		if (EditorApp.getInstance().editorComponents.getTopType() != 0)
			return;
		Rectangle2D visibleRect = getVisibleRect();
		Point2D offset = new Point2D.Double(0.0, 0.0);
		LinkedList list = (LinkedList) EditorApp.getInstance().editorComponents.getTopContent();
		if (list != null) {
			Rectangle2D zone = ShapeFunc.GetMaxZoneOfComponentList(list, this.graph.GetActiveZoomRate());
			// If the group's top-left is already visible, copies are shifted by 10,10; otherwise
			// it moves to the view centre, so a group at (2000,100) with centre (500,400) gets
			// offset (-1500,300).
			if (visibleRect.contains(zone.getX(), zone.getY()))
				offset.setLocation(10.0, 10.0);
			else
				offset.setLocation(visibleRect.getCenterX() - zone.getX(), visibleRect.getCenterY() - zone.getY());
			pasteComponents(list, offset);
		}
	}

	/**
	 * Returns false and does nothing without a graph; otherwise marks the view dirty.
	 */
	public boolean notifyChanged() {
		if (this.graph == null)
			return false;
		markDirty();
		return true;
	}

	/**
	 * Splits the drawing's tip text into lines: a line of two dashes becomes a spacer, empty lines
	 * are dropped, others become text entries.
	 */
	public Vector GetComponentTipInfo(BaseDrawOb ob) {
		Vector lines = new Vector();
		if (ob == null)
			return lines;
		for (String line : ob.getTip().split("\n")) {
			if (line.equals("--"))
				lines.add(TaggedValue.createSpacer());
			else if (line.length() > 0)
				lines.add(new TaggedValue(line));
		}
		return lines;
	}

	/**
	 * Measures tip lines: text lines by font bounds, kinds 1 and 2 by their stored size, kind 3 as
	 * 2 pixels; spacing is added after each line and removed once at the end.
	 */
	public Dimension CalcPanelSize(Font font, int margin, int spacing, Vector lines) {
		Graphics2D g = (Graphics2D) getGraphics();
		// getGraphics is null while the panel is not displayable, and the caller then gets null.
		if (g == null)
			return null;
		FontRenderContext frc = g.getFontRenderContext();
		int width = 0;
		int height = 0;
		for (TaggedValue line : (Vector<TaggedValue>) lines) {
			switch (line.kind) {
				case 0: {
					Rectangle2D stringBounds = font.getStringBounds(line.getText(), frc);
					if (stringBounds.getWidth() > width)
						width = (int) stringBounds.getWidth();
					height = (int) (height + stringBounds.getHeight());
					break;
				}
				case 1:
				case 2:
					height += line.size.height;
					if (line.size.width > width)
						width = line.size.width;
					break;
				case 3:
					height += 2;
					break;
				default:
					break;
			}
			height += spacing;
		}
		Rectangle rect = new Rectangle(0, 0, width, height - spacing);
		rect.grow(margin, margin);
		g.dispose();
		g = null;
		return new Dimension(rect.width, rect.height);
	}

	/**
	 * Runs a named command in edit mode and returns whether it was recognised; in monitor mode
	 * every command is accepted and ignored.
	 */
	@Override
	public boolean invokeCommand(String command, Object[] args) {
		if (isEditing()) {
			// Names from the component registry or the resource loader switch to draw mode with
			// that element type; setToolMode runs first because it clears the type.
			if (ComponentRegistry.getInstance().containsName(command)) {
				setToolMode(0);
				this.drawTool.setMode(ComponentRegistry.getInstance().getTypeByName(command));
				return true;
			}
			if (EditorApp.getInstance().resourceLoader.containsName(command)) {
				setToolMode(0);
				this.drawTool.setMode(EditorApp.getInstance().resourceLoader.getValue(command));
				return true;
			}
			for (MenuItemInfo entry : (Vector<MenuItemInfo>) EditorApp.getInstance().resourceLoader.items) {
			}
			if (command.equals(RM.gs("\u9009\u62e9"))) {
				setToolMode(1);
			} else if (command.equals(RM.gs("\u5355\u884c\u6587\u672c"))) {
				setToolMode(0);
				this.drawTool.setMode(11);
			} else if (command.equals(RM.gs("\u903b\u8f91\u5757\u8fde\u63a5\u7ebf"))) {
				setToolMode(0);
				this.drawTool.setMode(51);
			} else if (command.equals(RM.gs("\u5de6\u5bf9\u9f50"))) {
				// Each alignment, sizing, spacing and layer command is a fixed short code sent to
				// the drag tool with no argument.
				this.dragTool.applyCommand((short) 3000, null);
			} else if (command.equals(RM.gs("\u6c34\u5e73\u4e2d\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 40, null);
			} else if (command.equals(RM.gs("\u53f3\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 3001, null);
			} else if (command.equals(RM.gs("\u9876\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 3002, null);
			} else if (command.equals(RM.gs("\u5782\u76f4\u4e2d\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 41, null);
			} else if (command.equals(RM.gs("\u4e0b\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 3003, null);
			} else if (command.equals(RM.gs("\u7b49\u5bbd\u5ea6"))) {
				this.dragTool.applyCommand((short) 3005, null);
			} else if (command.equals(RM.gs("\u7b49\u9ad8\u5ea6"))) {
				this.dragTool.applyCommand((short) 3004, null);
			} else if (command.equals(RM.gs("\u7b49\u5927\u5c0f"))) {
				this.dragTool.applyCommand((short) 3006, null);
			} else if (command.equals(RM.gs("\u6c34\u5e73\u7b49\u95f4\u8ddd"))) {
				this.dragTool.applyCommand((short) 3008, null);
			} else if (command.equals(RM.gs("\u65cb\u8f6c\u4e2d\u5fc3\u5bf9\u9f50"))) {
				this.dragTool.applyCommand((short) 3015, null);
			} else if (command.equals(RM.gs("\u5782\u76f4\u7b49\u95f4\u8ddd"))) {
				this.dragTool.applyCommand((short) 3007, null);
			} else if (command.equals(RM.gs("\u524d\u4e00\u5c42"))) {
				this.dragTool.applyCommand((short) 3011, null);
			} else if (command.equals(RM.gs("\u653e\u7f6e\u5230\u6700\u524d"))) {
				this.dragTool.applyCommand((short) 3013, null);
			} else if (command.equals(RM.gs("\u653e\u7f6e\u5230\u6700\u540e"))) {
				this.dragTool.applyCommand((short) 3014, null);
			} else if (command.equals(RM.gs("\u540e\u4e00\u5c42"))) {
				this.dragTool.applyCommand((short) 3012, null);
			} else if (command.equals(RM.gs("\u5747\u5300\u7f29\u5c0f"))) {
				this.dragTool.applyCommand((short) 36, null);
			} else if (command.equals(RM.gs("\u5747\u5300\u653e\u5927"))) {
				this.dragTool.applyCommand((short) 37, null);
			} else if (command.equals(RM.gs("\u6253\u5370"))) {
				printGraph();
			} else if (command.equals(RM.gs("\u526a\u5207"))) {
				cutSelection();
			} else if (command.equals(RM.gs("\u7c98\u8d34"))) {
				paste();
			} else if (command.equals(MyResourceManager.Copy)) {
				copySelection();
			} else if (command.equals(MyResourceManager.Del)) {
				this.dragTool.deleteSelection();
			} else if (command.equals(RM.gs("\u64a4\u9500"))) {
				// After undo the document is marked clean once nothing is left to undo, otherwise
				// dirty.
				this.undoManager.undo();
				if (!this.undoManager.canUndo())
					this.document.clearModified();
				else
					markDirty();
			} else if (command.equals(RM.gs("\u91cd\u505a"))) {
				this.undoManager.refresh();
			} else if (!command.equals(RM.gs("\u67e5\u627e"))) {
				if (command.equals(RM.gs("\u5168\u90e8\u9009\u5b9a"))) {
					this.selectionModel.selectAll();
				} else {
					if (!command.equals(RM.gs("\u53cd\u5411\u9009\u62e9")))
						return false;
					this.selectionModel.invertSelection();
				}
			}
		}
		return true;
	}

	/**
	 * Reports whether a command can run now. The select and two drawing tools, registry names,
	 * print, find, select all, invert and preview are always on; the two centre alignments (codes
	 * 40 and 41), uniform scaling, cut, delete and copy need at least one selected; other
	 * alignments and equal sizing need two, even spacing three, and layer moves exactly one. Paste
	 * needs a non-empty clipboard top, another paste command a top of size one, undo an undo step.
	 */
	@Override
	public boolean isEnabled(String command) {
		if (!command.equals(RM.gs("\u9009\u62e9")) && !command.equals(RM.gs("\u5355\u884c\u6587\u672c"))
				&& !command.equals(RM.gs("\u903b\u8f91\u5757\u8fde\u63a5\u7ebf"))) {
			if (ComponentRegistry.getInstance().containsName(command))
				return true;
			if (EditorApp.getInstance().resourceLoader.containsName(command))
				return true;
			if (!command.equals(RM.gs("\u6c34\u5e73\u4e2d\u5bf9\u9f50"))
					&& !command.equals(RM.gs("\u5782\u76f4\u4e2d\u5bf9\u9f50"))) {
				if (!command.equals(RM.gs("\u5de6\u5bf9\u9f50")) && !command.equals(RM.gs("\u6c34\u5e73\u4e2d\u5bf9\u9f50"))
						&& !command.equals(RM.gs("\u53f3\u5bf9\u9f50")) && !command.equals(RM.gs("\u9876\u5bf9\u9f50"))
						&& !command.equals(RM.gs("\u5782\u76f4\u4e2d\u5bf9\u9f50"))
						&& !command.equals(RM.gs("\u4e0b\u5bf9\u9f50")) && !command.equals(RM.gs("\u7b49\u5bbd\u5ea6"))
						&& !command.equals(RM.gs("\u7b49\u9ad8\u5ea6")) && !command.equals(RM.gs("\u7b49\u9ad8\u5ea6"))
						&& !command.equals(RM.gs("\u7b49\u5927\u5c0f"))
						&& !command.equals(RM.gs("\u65cb\u8f6c\u4e2d\u5fc3\u5bf9\u9f50"))) {
					if (!command.equals(RM.gs("\u6c34\u5e73\u7b49\u95f4\u8ddd"))
							&& !command.equals(RM.gs("\u5782\u76f4\u7b49\u95f4\u8ddd"))) {
						if (!command.equals(RM.gs("\u524d\u4e00\u5c42")) && !command.equals(RM.gs("\u540e\u4e00\u5c42"))
								&& !command.equals(RM.gs("\u653e\u7f6e\u5230\u6700\u540e"))
								&& !command.equals(RM.gs("\u653e\u7f6e\u5230\u6700\u524d"))
								&& !command.equals(RM.gs("\u663e\u793a\u76f8\u8fde\u8bbe\u5907"))) {
							if (!command.equals(RM.gs("\u5747\u5300\u7f29\u5c0f"))
									&& !command.equals(RM.gs("\u5747\u5300\u653e\u5927"))
									&& !command.equals(RM.gs("\u526a\u5207")) && !command.equals(MyResourceManager.Del)
									&& !command.equals(MyResourceManager.Copy)) {
								if (!command.equals(RM.gs("\u6253\u5370")) && !command.equals(RM.gs("\u67e5\u627e"))
										&& !command.equals(RM.gs("\u5168\u90e8\u9009\u5b9a"))
										&& !command.equals(RM.gs("\u53cd\u5411\u9009\u62e9"))
										&& !command.equals(RM.gs("\u6253\u5370\u9884\u89c8"))) {
									if (command.equals(RM.gs("\u7c98\u8d34")) && EditorApp.getInstance().editorComponents.getTopSize() > 0)
										return true;
									if (command.equals(RM.gs("\u7c98\u8d34\u591a\u4e2a")) && EditorApp.getInstance().editorComponents.getTopSize() == 1)
										return true;
									if (command.equals(RM.gs("\u64a4\u9500")) && this.undoManager.canUndo())
										return true;
									return false;
								}
								return true;
							}
							if (this.selectionModel.getSelection().size() >= 1)
								return true;
							return false;
						}
						if (this.selectionModel.getSelection().size() == 1)
							return true;
						return false;
					}
					if (this.selectionModel.getSelection().size() >= 3)
						return true;
					return false;
				}
				if (this.selectionModel.getSelection().size() >= 2)
					return true;
				return false;
			}
			if (this.selectionModel.getSelection().size() >= 1)
				return true;
			return false;
		}
		return true;
	}

	/**
	 * The select command is checked in select mode; in draw mode a resource name whose type equals
	 * the draw tool's type is checked, and the text tool is compared through its registered
	 * payload.
	 */
	@Override
	public boolean isChecked(String command) {
		if (command.equals(RM.gs("\u9009\u62e9")) && this.toolMode == 1)
			return true;
		if (this.toolMode == 0) {
			int type = EditorApp.getInstance().resourceLoader.getValue(command);
			if (type != 0 && type == this.drawTool.getMode())
				return true;
			if (command.equals(MyResourceManager.TEXT)) {
				Object value = EditToolRegistry.getInstance().findTool(command).getPayload();
				if (value != null && ((Integer) value).intValue() == this.drawTool.getMode())
					return true;
			}
		}
		return false;
	}

	/**
	 * Lets the user pick a printer for a Printable document and prints this panel through print;
	 * it returns quietly when no service exists or the dialog is cancelled.
	 */
	public void printGraph() {
		PrinterJob.getPrinterJob().defaultPage().setOrientation(PageFormat.LANDSCAPE);
		DocFlavor.SERVICE_FORMATTED flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
		PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, attributes);
		if (services.length == 0)
			return;
		PrintService service = ServiceUI.printDialog(null, 200, 200,
				services, defaultService, flavor, attributes);
		if (service == null)
			return;
		DocPrintJob job = service.createPrintJob();
		try {
			// A print failure is printed to standard error and otherwise ignored.
			job.print(new PrintableDoc(this), attributes);
		} catch (PrintException ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Prints the whole graph on one page; any page index other than 0 returns 1, which is
	 * Printable.NO_SUCH_PAGE, and 0 means PAGE_EXISTS.
	 */
	public int print(Graphics graphics, PageFormat format, int pageIndex) {
		if (pageIndex >= 1)
			return 1;
		if (pageIndex < 0)
			return 1;
		// A background pattern, when set and not the unassigned marker, is drawn over the full
		// paper size before scaling.
		if (this.graph.GetPattern().length() != 0 && !this.graph.GetPattern().equals(MyResourceManager.NotAssign)) {
			GraphicsPlatform.getStyleSet().drawStyle((Graphics2D) graphics, this.graph.GetPattern(), this.graph.GetActiveZoomRate(),
					new Rectangle2D.Double(0.0, 0.0, format.getWidth(), format.getHeight()), this.graph.GetBackGround(), false);
		}
		// The smaller of the two fit ratios is used, so the whole graph fits within the page. For
		// example, 500x700 imageable on a 1000x1000 graph gives 0.5, which is 500 wide.
		double scale = Math.min(format.getImageableWidth() / this.graph.GetGraphHeader().m_GraphSize.getWidth(),
				format.getImageableHeight() / this.graph.GetGraphHeader().m_GraphSize.getHeight());
		((Graphics2D) graphics).scale((float) scale, (float) scale);
		// Rendering uses a DrawHelper in the selected connection-point state and no clip
		// rectangle.
		IntTriple options = new IntTriple(0, (int) format.getWidth(), (int) format.getHeight());
		this.graph.Render((Graphics2D) graphics, options, null, new DrawHelper(ConnectionPointDraw.STATE_SELECTED));
		return 0;
	}

	@Override
	public void setDocument(ManagedDocument model) {
		super.setDocument(model);
	}

	public void onStateChanged(int newState) {
	}
	
	/**
	 * A newly added component rebuilds its image map and only its own refresh area is repainted.
	 */
	public void onItemAdded(Object obj) {
		
		if(obj!=null){
			XUIComponent comp = (XUIComponent)obj;
			comp.GetDrawObject().reconstructImageMap(this, com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
	
			this.repaint(comp.GetDrawObject().GetRefreshRect(1.0).getBounds());
		}
	}
	
	/**
	 * A removed component is first dropped from the selection so no handles point at it.
	 */
	public void onItemRemoved(Object obj) {
		if(obj!=null){
			XUIComponent comp = (XUIComponent)obj;
			this.selectionModel.deselect(comp);
			repaint(comp.GetDrawObject().GetRefreshRect(1.0).getBounds());
		}
	}
	
	public void onItemsAdded(Object[] items) {
		if(items!=null)
			for(Object obj : items){
				XUIComponent comp = (XUIComponent)obj;
				comp.GetDrawObject().reconstructImageMap(this, com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
				repaint(comp.GetDrawObject().GetRefreshRect(1.0).getBounds());
			}
	
	}
	
	public void onItemsRemoved(Object[] items) 
	{
		if(items!=null)
		for(Object obj : items){
			repaint(((XUIComponent) obj).GetDrawObject().GetRefreshRect(1.0).getBounds());
		}
	}
	
	/**
	 * Reacts to a property change: tables always rebuild their image map, other drawings only on
	 * size, angle or bound changes; handles are refreshed either way.
	 */
	public void onDocElementChanged(Object source, Object obj, String category, String fieldName, Object oldValue, Object newValue)
	{
		
		if(obj==null) return;
		if(obj instanceof XUIComponent && obj!=null){
			XUIComponent comp = (XUIComponent)obj;
			
			if(comp.GetDrawObject() instanceof XTableComponent){
				comp.GetDrawObject().reconstructImageMap(this, com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
			}else if( 
						fieldName.equals(MyResourceManager.Height)
						|| fieldName.equals(MyResourceManager.Width)
						|| fieldName.equals(MyResourceManager.RotateAngle)
				    	|| fieldName.equals(MyResourceManager.AdjustBound)
				    	|| fieldName.equals(MyResourceManager.Bound)
					){
				comp.GetDrawObject().reconstructImageMap(this, com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame);
			}
			dragTool.refreshState();
			// Only block drawings in this localized category trigger the parameter write and a
			// full repaint.
			if(comp.GetDrawObject() instanceof ComponentDraw && category.equals(RM.gs("\u6a21\u5757"))){
				// while monitoring, a changed block parameter is written to the running controller
				if(isMonitoring()){
					LogicBlock logic = ((ComponentDraw)comp.GetDrawObject()).getLogic();
					int paramIndex = logic.getDefinition().indexOfVar(fieldName);
					if(paramIndex>=0){
						// Parameter ids follow the block's pins: block 5 with 4 pins and parameter
						// 2 gives (5<<8)+4+2 = 1286.
						int itemId = (logic.getBlockNumber()<<8) + logic.getTypeInfo().getCount() + paramIndex;
						Page page = ((PageDocumentView)getDocument()).getDocument();
						if(page.getSession().isOnline()&&page.getSession().isDebugState()){
							try {
								// A communication failure is caught and dropped, so the page keeps
								// the new value even if the controller did not take it.
								page.getSession().getSession().getComm().setParamFloat(itemId, true, Float.parseFloat(newValue.toString()));
							} catch (CommonException e1) {
							}
						}
					}
				}
				repaint();
			}
		}
	}

	public void dragEnter(DropTargetDragEvent event) {
	}

	public void dragOver(DropTargetDragEvent event) {
	}

	public void dropActionChanged(DropTargetDragEvent event) {
	}

	/**
	 * Clears the drag highlight drawn by paintOverlay when a drag leaves the panel.
	 */
	public void dragExit(DropTargetEvent event) {
		this.hoverComponent = null;
		repaint();
	}

	/**
	 * Accepts objects sent from other views in edit mode: a BlockInfo adds a block, a
	 * DockLayoutInfo binds the selected pin, and NamedText runs a typed link command.
	 */
	@Override
	public boolean acceptVisitor(Object obj, StringCallback context) {
		if (isEditing()) {
			if (obj instanceof BlockInfo) {
				ComponentDraw draw = new ComponentDraw((BlockInfo) obj, (PageDocumentView) this.document);
				// The visible centre becomes the block's top-left corner, so the 80x80 block
				// extends right and down from the middle of the view.
				Point2D center = new Point2D.Double(getBounds4().getCenterX(), getBounds4().getCenterY());
				draw.OnAdjustRect(new Rectangle2D.Double(center.getX(), center.getY(), defaultNodeSize.getWidth(), defaultNodeSize.getHeight()), 1.0);
				XUIComponent component = new XUIComponent(draw);
				this.undoManager.recordAddObject(component, RM.gs("\u65b0\u589e\u5143\u4ef6"));
				this.getDocument().onPropBeforeChange(this, component);
				this.selectionModel.clearSelection(true);
				this.selectionModel.setSelection(null, component);
			} else if (obj instanceof DockLayoutInfo) {
				XUIComponent component = this.selectionModel.getPrimary();
				if (component != null && component.GetDrawObject() instanceof ComponentDraw) {
					int pinIndex = ((ComponentDraw) component.GetDrawObject()).getSelectedPinIndex();
					if (pinIndex >= 0) {
						BaseValue value = ((ComponentDraw) component.GetDrawObject()).getLogic().getRenderer(pinIndex);
						// Only a free pin or one already holding a float value is bound; operation
						// 1 with the dock item's id is applied to the block data.
						if (value == null || value.isNull() || value.isFloat()) {
							((ComponentDraw) component.GetDrawObject()).getLogic().getBlockData()
									.applyOp(pinIndex, 1, Integer.valueOf(((DockLayoutInfo) obj).id), ((PageDocumentView) getDocument()).getDocument());
							repaint();
						}
					}
				}
			} else if (obj instanceof NamedText) {
				String[] parts = Utility.SplitStrings(((NamedText) obj).text, " ");
				if (parts != null && parts.length > 0) {
					// Only the words c and connect can change the page; any other first word
					// leaves it as it is and the method still returns true.
					if (!parts[0].equals("c") && !parts[0].equals("connect")) {
						if (!parts[0].equals("c") && !parts[0].equals("connect")) {
							if (parts[0].equals("cc") || parts[0].equals("r")) {
							}
						} else {
							int pinIndex = -1;
							boolean pinFree = false;
							XUIComponent component = this.selectionModel.getPrimary();
							if (component != null && component.GetDrawObject() instanceof ComponentDraw) {
								pinIndex = ((ComponentDraw) component.GetDrawObject()).getSelectedPinIndex();
								if (pinIndex >= 0) {
									BaseValue value = ((ComponentDraw) component.GetDrawObject()).getLogic().getRenderer(pinIndex);
									if (value == null || value.isNull())
										pinFree = true;
								}
							}
							if (parts.length >= 2) {
								String[] refs = Utility.SplitStrings(parts[1], ",");
								if (refs != null && refs.length != 2 && refs.length != 3 && refs.length == 4) {
								}
							}
						}
					} else {
						// "c block,pin block,pin" or "c pin,pin" with two selected blocks
						LinkEnd from = null;
						LinkEnd to = null;
						// Three parts name both ends as block,pin; a failed parse leaves an end
						// null and nothing is linked.
						if (parts.length == 3) {
							from = parseComponentRef(parts[1]);
							to = parseComponentRef(parts[2]);
						} else if (parts.length == 2) {
							// The two-part form needs exactly two selected blocks, with the
							// primary as source: for c 2,0 the primary's pin 2 is linked to pin 0
							// of the other block.
							if (this.selectionModel.getSelectionCount() != 2)
								return false;
							String[] pins = Utility.SplitStrings(parts[1], ",");
							if (pins == null || pins.length != 2)
								return false;
							int fromPin;
							try {
								fromPin = Integer.parseInt(pins[0]);
							} catch (NumberFormatException ex) {
								return false;
							}
							int toPin;
							try {
								toPin = Integer.parseInt(pins[1]);
							} catch (NumberFormatException ex) {
								return false;
							}
							XUIComponent component = this.selectionModel.getPrimary();
							if (component != null && component.GetDrawObject() instanceof ComponentDraw) {
								ComponentDraw fromDraw = (ComponentDraw) component.GetDrawObject();
								ComponentDraw toDraw;
								if (((XUIComponent) this.selectionModel.getSelection().get(0)).equals(component))
									toDraw = (ComponentDraw) ((XUIComponent) this.selectionModel.getSelection().get(1)).GetDrawObject();
								else
									toDraw = (ComponentDraw) ((XUIComponent) this.selectionModel.getSelection().get(0)).GetDrawObject();
								from = new LinkEnd(fromDraw, fromPin);
								to = new LinkEnd(toDraw, toPin);
							}
						}
						// The same four link rules as the plain C key apply, and each failure
						// returns false.
						if (from != null && to != null) {
							BaseValue srcValue = from.drawObject.getLogic().getRenderer(from.index);
							if (srcValue != null && !srcValue.isNull())
								return false;
							BaseValue dstValue = to.drawObject.getLogic().getRenderer(to.index);
							if (dstValue != null && !dstValue.isNull())
								return false;
							if (!from.drawObject.getLogic().getTypeInfo().getEntry(from.index).isOutput())
								return false;
							if (to.drawObject.getLogic().getTypeInfo().getEntry(to.index).isOutput())
								return false;
							GridPosition logicalUnit = new GridPosition(from.drawObject.getLogic().getBlockNumber(), from.index);
							to.drawObject.getLogic().getBlockData().applyOp(to.index, 3, logicalUnit, (BlockProvider) getDocument());
							repaint();
						}
					}
				}
			}
		}
		return true;
	}

	// parses "blockNumber,pinIndex"
	private LinkEnd parseComponentRef(String text) {
		String[] parts = Utility.SplitStrings(text, ",");
		if (parts != null && parts.length == 2) {
			int blockNumber;
			try {
				blockNumber = Integer.parseInt(parts[0]);
			} catch (NumberFormatException ex) {
				return null;
			}
			int pinIndex;
			try {
				pinIndex = Integer.parseInt(parts[1]);
			} catch (NumberFormatException ex) {
				return null;
			}
			// The block number is looked up on the page view, so text such as 12,3 gives block 12
			// pin 3, or null when no drawing has that number.
			ComponentDraw draw = ((PageDocumentView) this.document).getDrawObject(blockNumber);
			if (draw == null)
				return null;
			return new LinkEnd(draw, pinIndex);
		}
		return null;
	}

	/**
	 * Drops are accepted only for string data; the string itself is read but the object placed
	 * comes from the application drag context.
	 */
	public void drop(DropTargetDropEvent event) {
		try {
			Transferable transferable = event.getTransferable();
			if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				// 3 is DnDConstants.ACTION_COPY_OR_MOVE.
				event.acceptDrop(3);
				String transferData = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				event.getDropTargetContext().dropComplete(true);
				Object dragged = EditorApp.getInstance().getDragContext().getValue();
				if (dragged != null) {
					if (dragged instanceof BaseDrawOb) {
						BaseDrawOb ob = (BaseDrawOb) ((BaseDrawOb) dragged).Clone(true);
						if (ob instanceof ComponentDraw)
							((ComponentDraw) ob).setSheet((PageDocumentView) this.document);
						Point2D location = event.getLocation();
						Rectangle2D rect = ob.GetRect(1.0);
						// The drop point is snapped to the grid and the drawing is shifted so its
						// top-left lands there: a rect starting at (20,30) and a snapped point of
						// (100,40) shift it by (80,10).
						location.setLocation(snapGrid.snapToGrid((int) location.getX()), snapGrid.snapToGrid((int) location.getY()));
						ob.OnOffset((int) (location.getX() - rect.getMinX()), (int) (location.getY() - rect.getMinY()), 1.0);
						XUIComponent component = new XUIComponent(ob);
						this.undoManager.recordAddObject(component, RM.gs("\u65b0\u589e\u5143\u4ef6"));
						this.getDocument().onPropBeforeChange(this, component);
						this.selectionModel.clearSelection(true);
						this.selectionModel.setSelection(null, component);
					}
					// The drag context is cleared after any non-null value, whether or not it
					// could be placed.
					EditorApp.getInstance().getDragContext().clear();
				}
			} else {
				event.rejectDrop();
			}
		} catch (IOException | UnsupportedFlavorException ex) {
			event.rejectDrop();
		}
	}

	/**
	 * Selects the graph component with this name, optionally clearing the selection first; an
	 * unknown name changes nothing.
	 */
	public void selectByName(String name, boolean clear) {
		XUIComponent component = this.graph.GetComByName(name);
		if (component == null)
			return;
		if (clear)
			this.selectionModel.clearSelection(true);
		this.selectionModel.setSelection(null, component);
	}

	/**
	 * Any event from a drawing just triggers a full repaint.
	 */
	public void dispatch(int type, Object data) {
		repaint();
	}

	public void setSelection(LinkedList list, XUIComponent primary, boolean clear) {
		if (clear)
			this.selectionModel.clearSelection(false);
		this.selectionModel.setSelection(list, primary);
	}

	/**
	 * Every component whose drawing equals the given block is selected and has the pin selected.
	 */
	public void selectBlockPin(ComponentDraw draw, int pinIndex) {
		this.selectionModel.clearSelection(false);
		for (XUIComponent component : (LinkedList<XUIComponent>) this.graph.getAllChilds(true)) {
			if (component.GetDrawObject().equals(draw)) {
				this.selectionModel.setSelection(null, component);
				((ComponentDraw) component.GetDrawObject()).selectPin(pinIndex);
				repaint();
			}
		}
	}

	/**
	 * In draw mode this means a draw is in progress; in select mode, that the drag tool holds an
	 * unfinished change.
	 */
	public boolean isDragging() {
		if (this.toolMode == 0)
			return this.drawTool.isDrawing();
		return this.dragTool.isModified();
	}

	public int getCursorIndex(Point2D position) {
		if (this.toolMode == 0)
			return this.drawTool.getHitIndex(position);
		return this.dragTool.cursorAt(position);
	}

	public void setSelected(boolean busy) {
	}

	public Dimension getPanelSize() {
		Rectangle bounds = getBounds();
		return new Dimension(bounds.width, bounds.height);
	}

	public Rectangle getBounds4() {
		return getVisibleRect();
	}

	/**
	 * Draws the graph into a new ARGB image of the given size with the page colour as background,
	 * returning null when there is no graph.
	 */
	public Image renderImage(Dimension size) {
		BufferedImage image = new BufferedImage(size.width, size.height, 2);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		if (this.graph == null)
			return null;
		g.setColor(((PageDocumentView) getDocument()).getDocument().getColor());
		g.fill(new Rectangle(0, 0, size.width, size.height));
		this.graph.Render(g, new IntTriple(1, size.width, size.height), null, new DrawHelper());
		g.dispose();
		g = null;
		return image;
	}

	/**
	 * Scrolls so that (x,y) becomes the top-left corner of a viewport-sized rectangle.
	 */
	public void moveTo(int x, int y) {
		Rectangle visibleRect = getVisibleRect();
		scrollRectToVisible(new Rectangle(x, y, visibleRect.width, visibleRect.height));
	}

	public Object getAdapter(String name) {
		return this;
	}

	private void resetView() {
	}

	/**
	 * A connection event with a state other than 1 ends monitoring; other states keep it.
	 */
	public void onConnect(Vdpu slot, int index, int state) {
		if (isMonitoring() && 1 != state) {
			setMonitorState(0);
			repaint();
		}
	}

	/**
	 * A disconnect with any mode other than 2 ends monitoring.
	 */
	public void onDisconnect(Vdpu slot, int index, int mode) {
		if (isMonitoring() && mode != 2) {
			setMonitorState(0);
			repaint();
		}
	}

	/**
	 * Finds the first block with this number on the active layer, selects the pin when pinIndex is
	 * not negative, selects the block and scrolls to it; returns false when none matches.
	 */
	public boolean locateBlock(int blockNumber, int pinIndex) {
		for (XUIComponent component : (LinkedList<XUIComponent>) this.graph.GetActiveUILayer().GetAllLayerChilds()) {
			if (component.GetDrawObject() instanceof ComponentDraw
					&& ((ComponentDraw) component.GetDrawObject()).getLogic().getBlockNumber() == blockNumber) {
				if (pinIndex >= 0)
					((ComponentDraw) component.GetDrawObject()).selectPin(pinIndex);
				this.selectionModel.clearSelection(true);
				this.selectionModel.setSelection(null, component);
				repaint();
				scrollRectToVisible(component.GetRect(1.0).getBounds());
				return true;
			}
		}
		return false;
	}

	/**
	 * Both items use this menu as listener and are told apart by their label text.
	 */
	private class ForceMenu extends JPopupMenu implements ActionListener {
		XUIComponent component;
		Point2D location;

		public ForceMenu(XUIComponent component, Point2D location) {
			this.component = component;
			JMenuItem item = new JMenuItem(RM.gs("\u5f3a\u5236"));
			item.setFont(UiFonts.defaultFont);
			item.addActionListener(this);
			this.add(item);
			JMenuItem analyzerItem = new JMenuItem(RM.gs("\u903b\u8f91\u5206\u6790\u4eea"));
			analyzerItem.setFont(UiFonts.defaultFont);
			analyzerItem.addActionListener(this);
			this.add(analyzerItem);
			this.location = location;
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(RM.gs("\u5f3a\u5236"))) {
				((PageDocumentView) SchematicPanel.this.getDocument()).getDocument().getSession();
			} else if (command.equals(RM.gs("\u903b\u8f91\u5206\u6790\u4eea"))) {
			}
		}
	}

	private class LockedPopup extends JPopupMenu implements ActionListener {
		XUIComponent component;
		Point2D location;

		public LockedPopup(XUIComponent component, Point2D location) {
			this.component = component;
			// Items are added only while a runtime session exists, so outside monitoring the popup
			// is empty.
			if (SchematicPanel.this.runtimeSession != null) {
				JMenuItem item = new JMenuItem(RM.gs("\u5757\u51bb\u7ed3"));
				item.setFont(UiFonts.defaultFont);
				item.addActionListener(this);
				this.add(item);
				JMenuItem paramItem = new JMenuItem(RM.gs("\u4fee\u6539\u53c2\u6570"));
				paramItem.setFont(UiFonts.defaultFont);
				paramItem.addActionListener(this);
				this.add(paramItem);
				this.location = location;
			}
		}

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (command.equals(RM.gs("\u5757\u51bb\u7ed3")) || command.equals(RM.gs("\u4fee\u6539\u53c2\u6570"))) {
			}
		}
	}

	/**
	 * Wraps a Printable as a service-formatted print document; the data is the Printable object
	 * itself, so no text reader or byte stream is given.
	 */
	class PrintableDoc implements Doc {
		private Printable printable;

		public PrintableDoc(Printable printable) {
			this.printable = printable;
		}

		public DocFlavor getDocFlavor() {
			return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		}

		public Object getPrintData() throws IOException {
			return printable;
		}

		public DocAttributeSet getAttributes() {
			return null;
		}

		public Reader getReaderForText() throws IOException {
			return null;
		}

		public InputStream getStreamForBytes() throws IOException {
			return null;
		}
	}

	/**
	 * Context menu for one block pin: in edit mode it lists the handler's actions for the pin; in
	 * monitor mode it offers force, release and set-value entries that write to the controller.
	 */
	public class ComponentMenu extends JPopupMenu implements ActionListener
	{
		ComponentDraw component;
		Point2D location;
		PointBinding blockInfo;
		ContextMenuHandler blockMenuHelper;
		public ComponentMenu(ComponentDraw com,Point2D point,PointBinding block){
			this.component = com;
			this.blockMenuHelper=new  ContextMenuHandler(com);
			this.blockInfo = block;
			buildMenu();		
			this.location = point;
		}
		
		protected void buildMenu(){
			
			if(isEditing()){
				// Labels come from the handler for this pin index and are also used as the action
				// commands.
				Vector items = this.blockMenuHelper.getMenuItems(blockInfo.binding.getIndex());
				if (items != null) {
					for (java.util.Iterator it = items.iterator(); it.hasNext();) {
						String name = (String) it.next();
						JMenuItem item;
						item = new JMenuItem(name);
						item.addActionListener(this);
						item.setActionCommand(name);
						item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
						this.add(item);
					}
				}
			}
			
			if(isMonitoring()){
				Page page = ((PageDocumentView)getDocument()).getDocument();
				// Monitor entries need the session online and in debug state; otherwise the menu
				// keeps only what edit mode added.
				if(!page.getSession().isOnline()||!page.getSession().isDebugState())
					return;
			
				BaseValue pinState = component.getLogic().getRenderer(blockInfo.binding.getIndex());
				if(pinState!=null&& pinState.isFloat() ){
					// For float pins the flags value is used as the variable id; ids of 0 or less
					// get no entries.
					int varId = ((CounterState)pinState).getFlags();
					if(varId>0){
						if(monitorState==1 && runtimeSession!=null){
							ItemValue tableData =  runtimeSession.getDataTable(varId);
							if(tableData==null) return;
							// A variable that is already flagged in the runtime table gets release
							// and set entries; an unflagged one gets the force entry.
							if(tableData.isStatusFlagged()){
								JMenuItem item;
								item = new JMenuItem(RM.gs("\u89e3\u9664\u5f3a\u5236"));
								item.addActionListener(this);
								item.setActionCommand(RM.gs("\u89e3\u9664\u5f3a\u5236"));
								item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
								this.add(item);
							
								item = new JMenuItem(RM.gs("\u8bbe\u7f6e\u53d8\u91cf\u503c"));
								item.addActionListener(this);
								item.setActionCommand(RM.gs("\u8bbe\u7f6e\u53d8\u91cf\u503c"));
								item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
								this.add(item);
							}else{
								JMenuItem item;
								item = new JMenuItem(RM.gs("\u5f3a\u5236\u53d8\u91cf..."));
								item.addActionListener(this);
								item.setActionCommand(RM.gs("\u5f3a\u5236\u53d8\u91cf..."));
								item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
								this.add(item);
				
							}
						}
					}
				}else if(pinState!=null&&pinState.isInt()) {
					
					// Integer pins get an entry to set the constant value.
					if(monitorState==1 && runtimeSession!=null){
						Value constValue = (Value)pinState;
						JMenuItem item;
						item = new JMenuItem(RM.gs("\u8bbe\u7f6e\u5e38\u91cf\u503c..."));
						item.addActionListener(this);
						item.setActionCommand(RM.gs("\u8bbe\u7f6e\u5e38\u91cf\u503c..."));
						item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
						this.add(item);
					}
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			// In edit mode the handler runs first; the label checks below still run for every
			// command.
			if(isEditing() &&  blockMenuHelper.executeMenuAction(blockInfo.binding.getIndex(),e.getActionCommand(), (BlockProvider)getDocument(), ((PageDocumentView)getDocument()).getDocument(),com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame))
				{
					getDocument().markModified();
					repaint();
				}	
			if( e.getActionCommand().equals(RM.gs("\u89e3\u9664\u5f3a\u5236"))){
				BaseValue pinState = component.getLogic().getRenderer(blockInfo.binding.getIndex());
				if(pinState==null || !pinState.isFloat())
					return;
				int varId1 = ((CounterState)pinState).getFlags();
				Page page = ((PageDocumentView)getDocument()).getDocument();
				if(!page.getSession().isOnline()||!page.getSession().isDebugState())
					return;
				try {
					// Release writes 0 to the variable with the flag set to false.
					page.getSession().getSession().getComm().setParamFloat(varId1, false, 0.0f);
				} catch (CommonException e1) {
				}
			}else if(e.getActionCommand().equals(RM.gs("\u5f3a\u5236\u53d8\u91cf..."))|| e.getActionCommand().equals(RM.gs("\u8bbe\u7f6e\u53d8\u91cf\u503c"))){
				int varId = ((CounterState)component.getLogic().getRenderer(blockInfo.binding.getIndex())).getFlags();
				Page page = ((PageDocumentView)getDocument()).getDocument();
				if(!page.getSession().isOnline()||!page.getSession().isDebugState())
					return;
				// The prompt shows the current runtime value formatted with the configured number
				// of digits; input that is not a float shows an error and writes nothing.
				String originalValue = Utility.parseDouble(page.getSession().getSession().getDataBase().getDataTable(varId).getValue(),ControlPermissions.getInstance().valueBit);
				String input = JOptionPane.showInputDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,RM.gs("\u8bf7\u8f93\u5165\u5f3a\u5236\u53d8\u91cf\u503c:"),originalValue);
				if(input!=null){
					float value=0f ;
					try{
						value = Float.parseFloat(input);
					}catch(NumberFormatException ex){
						JOptionPane.showMessageDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,RM.gs("\u9519\u8bef\u7684\u6570\u636e\u683c\u5f0f"));
						return;
					}
					try {
						page.getSession().getSession().getComm().setParamFloat(varId, true, value);
					} catch (CommonException e1) {
					}
				}
			}else if(e.getActionCommand().equals(RM.gs("\u4fee\u6539\u7cfb\u6570"))){

			}else if(e.getActionCommand().equals(RM.gs("\u8bbe\u7f6e\u5e38\u91cf\u503c..."))){
				Value constValue = (Value)component.getLogic().getRenderer(blockInfo.binding.getIndex());
				Page page = ((PageDocumentView)getDocument()).getDocument();
				if(!page.getSession().isOnline()||!page.getSession().isDebugState())
					return;
				String input = JOptionPane.showInputDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,RM.gs("\u8bf7\u8f93\u5165\u5e38\u91cf\u503c:"),constValue.getFloat()+"");
				if(input!=null){
					float value=0 ;
					try{
						value = Float.parseFloat(input);
					}catch(NumberFormatException ex){
						JOptionPane.showMessageDialog(com.zalnovia.DCSHMI.Editor.EditorApp.getInstance().frame,RM.gs("\u9519\u8bef\u7684\u6570\u636e\u683c\u5f0f"));
						return;
					}
					try {
						component.getLogic().getBlockData().setValue(blockInfo.binding.getIndex(), Float.valueOf(value),page);
						// block number in the high bits, pin index in the low byte
						int itemID = (component.getLogic().getBlockNumber()<<8)+ blockInfo.binding.getIndex();
						// Example: block 3, pin 1 gives item id (3<<8)+1 = 769. The page block
						// data is updated first, then the controller.
						page.getSession().getSession().getComm().setParamFloat(itemID, true, value);
					} catch (CommonException e1) {
					}
				}
			}
		}
		
	}

	/**
	 * Modal dialog listing every block of the page with an editable order number; OK checks and
	 * writes the numbers back to the blocks.
	 */
	class OrderDialog extends JDialog {
		private SchematicPanel panel = null;
		private JTable table = null;
		private HashMap orderMap = null;
		private JButton okButton = null;
		private JButton cancelButton = null;
		private JButton autoButton = null;
		public boolean confirmed = false;
		/**
		 * Blocks in graph child order; row i of the table is blocks.get(i), and orderMap keys are
		 * the same row numbers.
		 */
		ArrayList blocks = new ArrayList();

		public OrderDialog(SchematicPanel panel) {
			super(EditorApp.getInstance().frame);
			setTitle(RM.gs("\u5757\u6267\u884c\u987a\u5e8f\u7f16\u8f91"));
			setModal(true);
			this.panel = panel;
			initUI();
		}

		private void initUI() {
			LinkedList allChilds = panel.getGraph().getAllChilds(true);
			int row = 0;
			orderMap = new HashMap();
			for (XUIComponent component : (LinkedList<XUIComponent>) allChilds) {
				if (component.GetDrawObject() instanceof ComponentDraw) {
					ComponentDraw draw = (ComponentDraw) component.GetDrawObject();
					blocks.add(draw);
					// Each row starts with the block's symbol id as its order.
					orderMap.put(row, draw.getSymbolId());
					row++;
				}
			}
			table = new JTable(new OrderTableModel());
			// Clicking a row selects that block on the canvas, unless it is already the primary
			// selection.
			table.addMouseListener(new MouseListener() {
				public void mouseClicked(MouseEvent e) {
					int selectedRow = OrderDialog.this.table.getSelectedRow();
					if (selectedRow < 0)
						return;
					ComponentDraw selected = (ComponentDraw) OrderDialog.this.blocks.get(selectedRow);
					for (XUIComponent component : (LinkedList<XUIComponent>) OrderDialog.this.panel.getGraph().getAllChilds(true)) {
						if (component.GetDrawObject() instanceof ComponentDraw
								&& (ComponentDraw) component.GetDrawObject() == selected
								&& !component.equals(OrderDialog.this.panel.getSelectionModel().getPrimary())) {
							OrderDialog.this.panel.getSelectionModel().clearSelection(true);
							OrderDialog.this.panel.getSelectionModel().setSelection(null, component);
							OrderDialog.this.panel.repaint();
							return;
						}
					}
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}

				public void mousePressed(MouseEvent e) {
				}

				public void mouseReleased(MouseEvent e) {
				}
			});
			okButton = new JButton(RM.gs("\u786e\u5b9a"));
			cancelButton = new JButton(RM.gs("\u53d6\u6d88"));
			autoButton = new JButton(RM.gs("\u81ea\u52a8\u751f\u6210"));
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BorderLayout());
			JPanel confirmPanel = new JPanel();
			confirmPanel.add(okButton);
			confirmPanel.add(cancelButton);
			buttonPanel.add(confirmPanel, "Center");
			JPanel autoPanel = new JPanel();
			autoPanel.add(autoButton);
			buttonPanel.add(autoPanel, "East");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Order numbers are written only after validation passes; confirmed tells the
					// caller to reload the page.
					if (OrderDialog.this.validateOrder()) {
						OrderDialog.this.applyOrder();
						OrderDialog.this.confirmed = true;
						OrderDialog.this.dispose();
						return;
					}
					JOptionPane.showMessageDialog(OrderDialog.this,
							RM.gs("\u6267\u884c\u987a\u5e8f\u7f16\u8f91\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6709\u91cd\u590d\u6216\u8df3\u53f7\u60c5\u51b5\uff01"));
				}
			});
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OrderDialog.this.dispose();
				}
			});
			// number the blocks in their natural order
			autoButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sorting uses the blocks' natural ordering; each block's new position is
					// written through setDirection and into the table.
					Collections.sort(OrderDialog.this.blocks);
					for (int i = 0; i < OrderDialog.this.blocks.size(); i++) {
						((ComponentDraw) OrderDialog.this.blocks.get(i)).setDirection(i);
						OrderDialog.this.orderMap.put(i, i);
					}
					OrderDialog.this.table.revalidate();
					OrderDialog.this.table.repaint();
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JScrollPane(table), "Center");
			getContentPane().add(buttonPanel, "South");
			CCUtils.centerWindow(this);
			setSize(600, 500);
			// The dialog is modal, so setVisible blocks the constructor until the dialog closes
			// and the caller can then read confirmed.
			setVisible(true);
		}

		// the orders must be unique and run from 0 without gaps
		private boolean validateOrder() {
			// Duplicates fail, and the largest order must equal the count minus one: orders 0, 2,
			// 1 pass, while 0, 2 fail because 2 is not 1. An empty table passes.
			Set orders = new HashSet();
			for (Object key : orderMap.keySet()) {
				int row = Integer.parseInt(key.toString());
				orders.add(((Integer) orderMap.get(row)).intValue());
			}
			if (orders.size() < orderMap.size())
				return false;
			ArrayList sorted = new ArrayList();
			for (Object order : orders)
				sorted.add(Integer.valueOf(Integer.parseInt(order.toString())));
			Collections.sort(sorted);
			if (sorted.isEmpty())
				return true;
			if (((Integer) sorted.get(sorted.size() - 1)).intValue() != sorted.size() - 1)
				return false;
			return true;
		}

		/**
		 * Writes each row's order to its block through setDirection.
		 */
		private void applyOrder() {
			for (Object key : orderMap.keySet()) {
				int row = Integer.parseInt(key.toString());
				int order = (Integer) orderMap.get(row);
				((ComponentDraw) blocks.get(row)).setDirection(order);
			}
		}

		/**
		 * Two columns: block name with its number, and the editable order.
		 */
		class OrderTableModel extends AbstractTableModel {
			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return OrderDialog.this.blocks.size();
			}

			public Object getValueAt(int row, int column) {
				ComponentDraw draw = (ComponentDraw) OrderDialog.this.blocks.get(row);
				if (draw != null) {
					if (column == 0)
						return draw.getLogic().getDefinition().getName() + "_" + draw.getLogic().getBlockNumber();
					return OrderDialog.this.orderMap.get(row);
				}
				return "";
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				try {
					// Text that is not an integer shows a message and keeps the old order.
					int order = Integer.parseInt(value.toString());
					OrderDialog.this.orderMap.put(row, order);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(OrderDialog.this, RM.gs("\u8bf7\u8f93\u5165\u6574\u6570\u503c\uff01"));
				}
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 1)
					return true;
				return false;
			}

			@Override
			public String getColumnName(int column) {
				if (column == 0)
					return RM.gs("\u5757");
				if (column == 1)
					return RM.gs("\u6267\u884c\u5e8f\u53f7");
				return "";
			}
		}
	}
	
	/**
	 * Canvas context menu: empty canvas offers paste, select all, monitor switch and pin hiding; a
	 * component offers cut, copy, paste, delete and, for blocks, pin show and hide; display
	 * toggles follow in both.
	 */
	public class CanvasMenu extends JPopupMenu implements ActionListener
	{
   	/**
   	 * Labels for a component's menu; two dashes mark a separator, and each label is looked up as a
   	 * registered action first.
   	 */
   	String[] itemNames={
		RM.gs("\u526a\u5207"),
		MyResourceManager.Copy,
		RM.gs("\u7c98\u8d34"),
		"--",
		MyResourceManager.Del} ;
		
		XUIComponent component;
		Point2D location;
		JCheckBoxMenuItem showInfoItem;
		JCheckBoxMenuItem orderItem;
		JCheckBoxMenuItem showVarNameItem;
		JCheckBoxMenuItem showParaMeterItem;
		public CanvasMenu(XUIComponent com,Point2D point){
			this.component = com;
			buildMenu();		
			this.location = point;
		}
		
		protected void buildMenu(){
			
			JMenuItem item;
			// A null component means the press was on empty canvas.
			if(component==null) {
				if(isEditing()){
					if(!EditorApp.getInstance().editorComponents.isEmpty()){
						item = new JMenuItem(EditToolRegistry.getInstance().findTool(RM.gs("\u7c98\u8d34")));
						item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
						this.add(item);
					}
					item = new JMenuItem(EditToolRegistry.getInstance().findTool(RM.gs("\u5168\u90e8\u9009\u5b9a")));
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
					item = new JMenuItem(RM.gs("\u8fdb\u5165\u76d1\u89c6"));
					item.addActionListener(this);
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
					
					this.addSeparator();
					item = new JMenuItem(RM.gs("\u9690\u85cf\u6240\u6709\u672a\u914d\u7f6e\u7ba1\u811a"));
					item.addActionListener(this);
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
				}else {
					item = new JMenuItem(RM.gs("\u9000\u51fa\u76d1\u89c6"));
					item.addActionListener(this);
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
				}
			}else{
				for(int i=0;i<itemNames.length;i++){
					if(itemNames[i].equals("--"))
						this.addSeparator();
					else{
						EditorAction act = EditToolRegistry.getInstance().findTool(itemNames[i]);
						if(act!=null){
							// A registered action supplies its own handler; otherwise the label is
							// handled in actionPerformed.
							item = new JMenuItem(act);
						}else{
							item = new JMenuItem(this.itemNames[i]);
							item.addActionListener(this);
						}
						item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
						this.add(item);
					}
				}
				if(component.GetDrawObject() instanceof ComponentDraw){
					this.addSeparator();
					item = new JMenuItem(RM.gs("\u9690\u85cf\u6240\u6709\u65e0\u7528\u7ba1\u811a"));
					item.addActionListener(this);
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
					
					item = new JMenuItem(RM.gs("\u663e\u793a\u6240\u6709\u7ba1\u811a"));
					item.addActionListener(this);
					item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
					this.add(item);
				}
			}
			
			this.addSeparator();
			
			// These check boxes mirror ControlPermissions singleton flags, so toggling them affects every
			// panel.
			showParaMeterItem = new JCheckBoxMenuItem(RM.gs("\u663e\u793a\u7cfb\u6570"));
			if(ControlPermissions.getInstance().showParaMeter)
				showParaMeterItem.setState(true);
			else showParaMeterItem.setState(false);
			showParaMeterItem.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
			showParaMeterItem.addActionListener(this);
			this.add(showParaMeterItem);
				
			showInfoItem = new JCheckBoxMenuItem(RM.gs("\u663e\u793a\u7ba1\u811a\u914d\u7f6e\u4fe1\u606f"));
			if(ControlPermissions.getInstance().showConfigState)
				showInfoItem.setState(true);
			else showInfoItem.setState(false);
			showInfoItem.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
			showInfoItem.addActionListener(this);
			this.add(showInfoItem);
				
			this.orderItem = new JCheckBoxMenuItem(RM.gs("\u663e\u793a\u5757\u6267\u884c\u987a\u5e8f"));
			if(ControlPermissions.getInstance().showTitle)
				orderItem.setState(true);
			else orderItem.setState(false);
			orderItem.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
			orderItem.addActionListener(this);
			this.add(orderItem);
			
			item = new JMenuItem(RM.gs("\u7f16\u8f91\u5757\u6267\u884c\u987a\u5e8f"));
			item.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
			item.addActionListener(this);
			this.add(item);
			
			if(!isEditing()){
				showVarNameItem = new JCheckBoxMenuItem(RM.gs("\u663e\u793a\u53d8\u91cf\u540d\u79f0"));
				if(ControlPermissions.getInstance().showVarNameInRuntime)
					showVarNameItem.setState(true);
				else showVarNameItem.setState(false);
				showVarNameItem.setFont(com.zalnovia.DCSHMI.Editor.UiFonts.defaultFont);
				showVarNameItem.addActionListener(this);
				this.add(showVarNameItem);
			}
		}

		/**
		 * Dispatches on the item label; display toggles flip shared ControlPermissions flags, keep
		 * the check mark in step and repaint.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getActionCommand().equals(RM.gs("\u8fdb\u5165\u76d1\u89c6")))
				setMonitorState(1);
			else if(e.getActionCommand().equals(RM.gs("\u9000\u51fa\u76d1\u89c6")))
				setMonitorState(0);
			else if(e.getActionCommand().equals(RM.gs("\u663e\u793a\u7cfb\u6570"))){
				ControlPermissions.getInstance().showParaMeter = !ControlPermissions.getInstance().showParaMeter;
				if(ControlPermissions.getInstance().showParaMeter)
					showParaMeterItem.setState(true);
				else showParaMeterItem.setState(false);
				repaint();
			}else if(e.getActionCommand().equals(RM.gs("\u663e\u793a\u53d8\u91cf\u540d\u79f0"))){
				ControlPermissions.getInstance().showVarNameInRuntime = !ControlPermissions.getInstance().showVarNameInRuntime;
				if(ControlPermissions.getInstance().showVarNameInRuntime)
					showVarNameItem.setState(true);
				else showVarNameItem.setState(false);
				repaint();
			}else 
			if(e.getActionCommand().equals(RM.gs("\u663e\u793a\u5757\u6267\u884c\u987a\u5e8f"))){
				ArrayList blockList = new ArrayList();
				Vector updatedList = new Vector();
				for(XUIComponent obj : (LinkedList<XUIComponent>) graph.getAllChilds(true)){
					if(obj.GetDrawObject() instanceof ComponentDraw){
						blockList.add((ComponentDraw)obj.GetDrawObject());
					}
				}
				ControlPermissions.getInstance().showTitle = !ControlPermissions.getInstance().showTitle;
				if(ControlPermissions.getInstance().showTitle)
					orderItem.setState(true);
				else orderItem.setState(false);
				repaint();
			
			}else if(e.getActionCommand().equals(RM.gs("\u7f16\u8f91\u5757\u6267\u884c\u987a\u5e8f"))){
				// The dialog blocks until closed; when the orders were applied, the page is
				// reloaded before repainting.
				OrderDialog dlg = new OrderDialog(SchematicPanel.this);
				if(dlg.confirmed){
					Page p = ((PageDocumentView)getDocument()).getDocument();
					try {
						p.load();
					} catch (CyberLogicGeneralException ex) {
						ex.printStackTrace();
					}
				
					repaint();
				}
			}else if(e.getActionCommand().equals(RM.gs("\u663e\u793a\u7ba1\u811a\u914d\u7f6e\u4fe1\u606f"))){
				ControlPermissions.getInstance().showConfigState = !ControlPermissions.getInstance().showConfigState;
				if(ControlPermissions.getInstance().showConfigState)
					showInfoItem.setState(true);
				else showInfoItem.setState(false);
				repaint();
			}else if(e.getActionCommand().equals(RM.gs("\u9690\u85cf\u6240\u6709\u672a\u914d\u7f6e\u7ba1\u811a"))){ 
				// Hiding acts on every block of the active layer only.
				for(XUIComponent comp : (LinkedList<XUIComponent>) graph.GetActiveUILayer().GetAllLayerChilds()) {
					if( comp.GetDrawObject() instanceof ComponentDraw)
						((ComponentDraw)comp.GetDrawObject()).hideUnconnectedPins();
				}
				repaint();
			}else if(e.getActionCommand().equals(RM.gs("\u9690\u85cf\u6240\u6709\u65e0\u7528\u7ba1\u811a"))){
				if(component.GetDrawObject() instanceof ComponentDraw)
					((ComponentDraw)component.GetDrawObject()).hideUnconnectedPins();
				repaint();
			}else if(e.getActionCommand().equals(RM.gs("\u663e\u793a\u6240\u6709\u7ba1\u811a"))){
				if(component.GetDrawObject() instanceof ComponentDraw){
					((ComponentDraw)component.GetDrawObject()).unhidePin(-1);
				}
				repaint();
			}
			
		}
		
	}

	/**
	 * Modal editor for the text of the primary selected text object; the constructor builds, sizes
	 * and shows it.
	 */
	private static class TextEditDialog extends JDialog implements ActionListener {
		XUIComponent component;
		SchematicPanel owner;
		JTextArea textArea = new JTextArea();
		JTextField textField = new JTextField();
		JButton cancelButton;
		JButton okButton;
		boolean confirmed = false;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		public TextEditDialog(JFrame frame,SchematicPanel panel) {
		
			super(frame, true);
			try {
				setTitle(RM.gs("\u6539\u53d8\u6587\u672c\u5185\u5bb9"));
				setModal(true);
				getContentPane().setLayout(new BorderLayout(0, 5));
				
				// With no primary selection the dialog is returned unbuilt and never shown.
				if(panel.getSelectionModel().getPrimary()==null)
					return;
				this.owner = panel;
				this.component = panel.getSelectionModel().getPrimary();
				Rectangle2D rect = this.component.GetDrawObject().GetRect(1.0);
				TextObject act = (TextObject)this.component.GetDrawObject();
				// Multi-line text gets a scrolling text area; single-line text gets a field whose
				// Enter key acts like OK.
				if((Boolean)act.get(MyResourceManager.MultiLine)){
					this.add(new JScrollPane(textArea), BorderLayout.CENTER);
					this.setBounds(0,0,200,100);
					this.textArea.setText(act.get(RM.gs("\u591a\u884c\u6587\u5b57\u5185\u5bb9")).toString());
					this.textArea.setFont(act.GetLogFont());
				}else{
					this.add(textField,BorderLayout.NORTH);
					textField.setText(act.getText());
					textField.setFont(act.GetLogFont());
					textField.addActionListener(this);
				}
				cancelButton = new JButton();
				cancelButton.setText(MyResourceManager.Cancel);
				cancelButton.addActionListener(this);
				okButton = new JButton();
				okButton.setText(MyResourceManager.OK);
				okButton.addActionListener(this);
				JPanel panel1 = new JPanel(new BorderLayout());
				JPanel panel2 = new JPanel();
				panel2.add(okButton);
				panel2.add(cancelButton);
				panel1.add(panel2, BorderLayout.SOUTH);
				getContentPane().add(panel1, BorderLayout.SOUTH);
				if(!(Boolean)act.get(MyResourceManager.MultiLine))
				setPreferredSize( new Dimension(300,100));
				else setPreferredSize( new Dimension(300,200));
				pack();
				
				JideSwingUtilities.centerWindow(this);
				this.setResizable(true);
				this.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public boolean isConfirmed() {
			return confirmed;
		}
		
		public void actionPerformed(ActionEvent event) {
			
			if ((event.getSource().equals(textField)) || (event.getSource().equals(okButton)) ) {
				TextObject act = (TextObject)this.component.GetDrawObject();
				String text;
				if(!act.isMultiLine())
					text = textField.getText();
				else
					text = textArea.getText();
				// The text goes to the multi-line content or the single-line content property,
				// matching the object's kind, then the owner repaints.
				act.dispatchProps("",act.isMultiLine()?RM.gs("\u591a\u884c\u6587\u5b57\u5185\u5bb9"):MyResourceManager.TextContent, text);
				this.owner.repaint();
				this.dispose();
			}
			if (event.getSource().equals(cancelButton)) {
				this.dispose();
			}
		}
	}

	/**
	 * Renders block frames, pins, pin values and link lines for the graph; values come from the
	 * page in edit mode and from runtimeSession in monitor mode.
	 */
	private class DrawHelper extends ConnectionPointDraw implements Renderer {
		public DrawHelper() {
		}

		public DrawHelper(int mode) {
			super(mode);
		}

		@Override
		public Object getValue(String name) {
			return this;
		}

		@Override
		public boolean isEditable() {
			return true;
		}

		/**
		 * A visible state draws a plain black frame; otherwise the configured fill and border are
		 * used, with an edgeBorder above 1 drawing a panel border of width edgeBorder-1.
		 */
		public void drawBounds(Graphics2D g, Rectangle2D rect) {
			if (isVisible()) {
				g.setColor(Color.BLACK);
				g.setStroke(new BasicStroke(1.0f));
				g.draw(rect);
			} else {
				if (ControlPermissions.getInstance().blockFillStyle == 1) {
					g.setColor(ControlPermissions.getInstance().blockFillColor);
					g.fill(rect);
				}
				if (ControlPermissions.getInstance().edgeBorder <= 1) {
					g.setColor(ControlPermissions.getInstance().blockFrameColor);
					g.setStroke(new BasicStroke(1.0f));
					g.draw(rect);
				} else {
					ShapeFunc.DrawPanel(g, rect, (short) (ControlPermissions.getInstance().edgeBorder - 1), ControlPermissions.getInstance().blockFrameColor, true);
				}
			}
		}

		public void drawPath(GeneralPath path) {
		}

		/**
		 * Draws one pin square and the text for its value; kind 1 is a constant, kind 2 a tag
		 * variable and kind 3 a link from another block.
		 */
		public void drawLogical(Graphics2D g, BaseValue value, PortInfo entry, int x, int y, double zoom, boolean selected,
				boolean suppressMark) {
			int pinSize = ControlPermissions.getInstance().terminalSize;
			if (entry.isArrayType())
				g.setColor(ControlPermissions.getInstance().digitColor);
			else if (entry.isValidType())
				g.setColor(ControlPermissions.getInstance().analogColor);
			// The square is centred on the pin with integer halves: size 6 at (100,50) gives a
			// square from (97,47), size 5 one from (98,48).
			Rectangle2D pinRect = new Rectangle2D.Double(x - pinSize / 2, y - pinSize / 2, pinSize, pinSize);
			g.fill(pinRect);
			g.draw(pinRect);
			if (selected) {
				g.setStroke(new BasicStroke(2.0f));
				g.setColor(Color.WHITE);
				g.drawRect((int) pinRect.getX() - 2, (int) pinRect.getY() - 2, (int) pinRect.getWidth() + 4, (int) pinRect.getHeight() + 4);
				g.setStroke(new BasicStroke(1.0f));
			}
			FontRenderContext frc = g.getFontRenderContext();
			g.setFont(ControlPermissions.getInstance().textFont);
			// A pin with no value shows an N mark in edit mode when configuration marks are on and
			// the caller does not suppress them.
			if (value == null) {
				if (monitorState == 0 && ControlPermissions.getInstance().showConfigState && !suppressMark)
					new TextLayout("N", ControlPermissions.getInstance().textFont, frc).draw(g, x - 3, y - 3);
				return;
			}
			switch (value.getKind()) {
				case 1:
					if (ControlPermissions.getInstance().showConst) {
						g.setColor(ControlPermissions.getInstance().constValueColor);
						String text = ((Value) value).getValue().toString();
						TextLayout layout = new TextLayout(text, ControlPermissions.getInstance().textFont, frc);
						int textHeight = (int) layout.getBounds().getHeight();
						layout.draw(g, x - (int) layout.getBounds().getWidth() - 7, y + textHeight / 2);
						if (monitorState == 0 && ControlPermissions.getInstance().showConfigState)
							new TextLayout("C", ControlPermissions.getInstance().textFont, frc).draw(g, x - 3, y - 3);
					}
					break;
				case 2: {
					// In edit mode the tag name, or the id when no name is found, is drawn right
					// of output pins and left of input pins.
					int varId = ((CounterState) value).getFlags();
					if (monitorState == 0) {
						g.setColor(ControlPermissions.getInstance().gVarTextColor);
						String text = getTagName(varId);
						if (text == null || text.length() == 0)
							text = varId + "";
						TextLayout layout = new TextLayout(text, ControlPermissions.getInstance().textFont, frc);
						int textHeight = (int) layout.getBounds().getHeight();
						int textWidth = (int) layout.getBounds().getWidth();
						if (entry.isOutput())
							layout.draw(g, x + 4, y + textHeight / 2);
						else
							layout.draw(g, x - textWidth - 7, y + textHeight / 2);
						if (ControlPermissions.getInstance().showConfigState)
							new TextLayout("V", ControlPermissions.getInstance().textFont, frc).draw(g, x - 3, y - 3);
						break;
					}
					if (runtimeSession != null) {
						ItemValue item = runtimeSession.getDataTable(varId);
						if (item != null) {
							// forced values are marked with (*)
							String text;
							// Statuses 0 and 2 show the value with no decimals, others with the
							// configured digits.
							if (item.getStatus() != 2 && item.getStatus() != 0) {
								if (item.isStatusFlagged())
									text = "(*)" + Utility.parseDouble(item.getValue(), ControlPermissions.getInstance().valueBit);
								else
									text = Utility.parseDouble(item.getValue(), ControlPermissions.getInstance().valueBit);
							} else if (item.isStatusFlagged()) {
								text = "(*)" + Utility.parseDouble(item.getValue(), 0);
							} else {
								text = Utility.parseDouble(item.getValue(), 0);
							}
							if (ControlPermissions.getInstance().showVarNameInRuntime) {
								String name = getTagName(varId);
								if (name != null && name.length() > 0) {
									if (entry.isOutput())
										text = text + "(" + name + ")";
									else
										text = "(" + name + ")" + text;
								}
							}
							g.setColor(ControlPermissions.getInstance().gVarTextColor);
							if (entry.isOutput()) {
								g.drawString(text, x + 6, y + 5);
								break;
							}
							// Width is estimated at 7 pixels a character: text 12.5 at x = 100
							// starts at 100-28-3 = 69.
							g.drawString(text, x - text.length() * 7 - 3, y + 5);
						}
					}
					break;
				}
				case 3: {
					GridPosition source = ((PointState) value).getLogicalUnit();
					int tagDrawn = 0;
					if (source.isFlagged()) {
						ZCompoundDraw tag = ControlPermissions.getInstance().getInConnectHint();
						if (tag != null) {
							Rectangle2D tagRect = tag.GetRect(zoom);
							// The hint tag is moved so its right edge sits 10 pixels left of the
							// pin and its middle lines up with y.
							tag.OnOffset(x - 10 - (int) tagRect.getMaxX(), (int) (y - tagRect.getHeight() / 2.0 - tagRect.getMinY()), zoom);
							((TextObject) tag.getDrawByName("content")).setText(source.toString());
							tag.Render(g, zoom, null);
							tagDrawn = 1;
						}
					}
					// In edit mode a link whose source block is not on the page shows the hint
					// with the source position.
					if (monitorState == 0) {
						// a link to a block missing from the page is shown with its source tag
						if (((BlockProvider) getDocument()).getDrawObject(source.getX()) == null) {
							ZCompoundDraw tag = ControlPermissions.getInstance().getInConnectHint();
							if (tag != null) {
								Rectangle2D tagRect = tag.GetRect(zoom);
								tag.OnOffset(x - 10 - (int) tagRect.getMaxX(), (int) (y - tagRect.getHeight() / 2.0 - tagRect.getMinY()), zoom);
								((TextObject) tag.getDrawByName("content")).setText(source.toString());
								tag.Render(g, zoom, null);
							}
						}
						break;
					}
					// In monitor mode the live value of the source position is drawn left of the
					// pin.
					if (runtimeSession != null) {
						ItemValue item = runtimeSession.getDataTable(source.toIndex());
						if (item != null) {
							String text = Utility.parseDouble(item.getValue(), ControlPermissions.getInstance().valueBit);
							g.setColor(ControlPermissions.getInstance().tempVarTextColor);
							if (tagDrawn != 0) {
								g.drawString(text, x - text.length() * 7 - 3, y + 5);
								break;
							}
							g.drawString(text, x - text.length() * 7 - 3, y + 5);
						}
					}
					break;
				}
				default:
					break;
			}
		}

		/**
		 * While monitoring, active links are coloured by their source value: zero gives the dead
		 * colour, other values the active colour; otherwise the current colour is kept.
		 */
		public void drawPath(Graphics2D g, BaseValue value, boolean active, GeneralPath path) {
			if (monitorState == 1 && active && value.isDouble() && runtimeSession != null) {
				GridPosition source = ((PointState) value).getLogicalUnit();
				ItemValue item = runtimeSession.getDataTable(source.toIndex());
				if (item != null) {
					if ((int) item.getValue() == 0)
						g.setColor(ControlPermissions.getInstance().deadConnectLineColor);
					else
						g.setColor(ControlPermissions.getInstance().activeConnectLineColor);
				}
			}
			g.draw(path);
		}
	}

/**
 * Timer action used by monitor mode to repaint the panel on every tick.
 */
static class RepaintListener implements ActionListener
{
	JPanel panel;

	public RepaintListener(JPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.repaint();
	}
}
/**
 * Empty subclass; it adds nothing to CustomClipboard.
 */
static class DefaultClipboard extends CustomClipboard{
	
}
}
