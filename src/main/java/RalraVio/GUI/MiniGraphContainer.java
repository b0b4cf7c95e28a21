/*
 * Shows a graph, loaded from a path or passed in, and repaints only the areas its child draw
 * objects report as changed. Each report to onPropChangedNotify grows the shared dirtyRect. On
 * every GlobalClock tick, timeElapsed calls scan, which resets that size, touches each child and
 * repaints the gathered area. Mouse press, drag, release and wheel events go as messages to the
 * draw found by findDrawAt. A press and release on the same draw is passed to click listeners.
 * setupView must run before ticks or events arrive, and clear detaches the panel before it drops
 * the graph.
 */
package RalraVio.GUI;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.GUI.Controls.JControlDraw;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.ComponentTipPopup;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MiniGraphContainer extends JPanel implements ComponentTipPopup.TipProvider, TimerListener,
		MouseWheelListener, PropertyChangeNotifier, IVarPropvider, MouseListener, MouseMotionListener
{
	private ScriptPanelContext interactionHandler;
	private Rectangle dirtyRect = new Rectangle();
	/**
	 * False only while setupView wakes the children, so that every onPropChangedNotify variant
	 * ignores the reports made during that time.
	 */
	private boolean initialized = true;
	protected GraphObject graphObj = null;
	private BlinkManager canvasState;
	private BaseDrawOb pressedDraw = null;
	private ComponentTipPopup tooltipHelper;
	private EventBinding eventProcessHolder = new EventBinding();
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor buttonCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Holds the draws whose canOperate is true, each inserted at the head, so a later child is
	 * hit-tested before earlier ones.
	 */
	private LinkedList operableDraws = new LinkedList();
	/**
	 * Set on every left press to the draw that was hit, even a disabled one, or to null; wheel
	 * messages go only to this draw.
	 */
	private BaseDrawOb wheelTarget = null;
	private Vector compSelectListeners = new Vector();

	public MiniGraphContainer()
	{

	}

	public MiniGraphContainer(String sURL)
	{
		init(sURL);
	}

	public MiniGraphContainer(GraphObject graph)
	{
		this.graphObj = graph;
		setupView();
	}

	public void init(String sURL)
	{
		graphObj = GraphObject.CreateGraphFromPath(sURL);
		if (graphObj == null)
			return;

		setupView();
	}

	private void setupView()
	{
		setLayout(null);
		setDoubleBuffered(true);

		addMouseMotionListener(this);
		addMouseListener(this);
		addMouseWheelListener(this);

		canvasState = new BlinkManager(this);
		interactionHandler = new ScriptPanelContext(this, this, canvasState, this);
		Iterator itr;

		// Runs before the wake loop below, because that loop and scan read the graph's children.
		graphObj.runTimeState(this, null);

		initialized = false;
		for (itr = graphObj.getAllChilds().iterator(); itr.hasNext();)
		{
			XUIComponent comp = (XUIComponent) itr.next();
			comp.GetDrawObject().BabyWake(interactionHandler);

			comp.GetDrawObject().Touch(1);
			if (comp.GetDrawObject().canOperate())
			{
				// Inserting at index 0 reverses the child order; findDrawAt returns the first hit,
				// so a later child wins where two overlap.
				operableDraws.add(0, comp.GetDrawObject());
			}
		}

		// Kept only when process 21 has type 3 and its script is non-empty; otherwise the binding
		// keeps its default handler.
		GSEventProcess timerProcess = graphObj.getEventProcess(21);
		if (timerProcess != null
				&& timerProcess.getGpType() == 3)
		{
			GSEventProcess.GSTimerScriptProcess tProc = (GSEventProcess.GSTimerScriptProcess) timerProcess;
			if (tProc.script.length() > 0)
			{
				eventProcessHolder.handler = tProc;
			}
		}

		initialized = true;
		// Registered only after initialized is true, so every tick's scan has its reports counted.
		registerClock();
		// collect and repaint the area changed while waking the draws
		scan();

		tooltipHelper = new ComponentTipPopup(this);
	}

	public void registerClock()
	{
		GlobalClock.getInstance2().register(this);
	}

	public JControlDraw getControlDrawByName(String objectName)
	{
		BaseDrawOb ob = graphObj.GetDrawObjByName(objectName);
		if (ob != null)
			return new JControlDraw(ob);
		return null;
	}

	public void clear()
	{
		// Deregistered before graphObj is nulled so no later tick runs scan on a missing graph,
		// and no later mouse event reaches a handler that uses it or the tip.
		GlobalClock.getInstance2().remove(this);
		removeMouseMotionListener(this);
		removeMouseListener(this);
		removeMouseWheelListener(this);
		graphObj = null;
		tooltipHelper.release();
		tooltipHelper = null;
	}

	public GraphObject getGraphObject()
	{
		return graphObj;
	}

	public void addCompSelectListner(CompSelectListner compSelectListner)
	{
		compSelectListeners.add(compSelectListner);
	}

	/**
	 * Clips to the visible rectangle and paints the background before the graph over it; with no
	 * graph, as after clear, it fills the area black instead.
	 */
	public void paint(Graphics g)
	{
		Rectangle srect = this.getVisibleRect();
		Graphics2D g2 = (Graphics2D) g;
		g2.setClip(srect);

		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
		RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
												RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
												RenderingHints.VALUE_COLOR_RENDER_SPEED);

		if (graphObj == null)
		{
			g2.setColor(Color.BLACK);
			g2.fill(srect);
			g2.dispose();
			g2 = null;

			return;
		}

		graphObj.GetGraphHeader().m_BackGround.Draw(g2, srect);
		graphObj.Render(g2, new IntTriple(), srect, null);
		g2.dispose();
		g2 = null;
	}

	public boolean isExisted(String varName)
	{
		return VarManager.getInstance().hasVar(varName, this.graphObj);
	}

	public Object getVar(String varName)
	{
		return VarManager.getInstance().lookupVar(varName, this.graphObj);
	}

	public void mousePressed(MouseEvent mouseEvent)
	{
		this.requestFocus();
		tooltipHelper.hideTip();
		tooltipHelper.resetState();

		Point2D.Float point = new Point2D.Float(mouseEvent
																						.getX(),
																						mouseEvent.getY());

		// Only the left button starts a press. A disabled hit still becomes the wheel target but
		// receives no press message.
		if ((mouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
		{
			BaseDrawOb ob = findDrawAt(point, false);
			wheelTarget = ob;
			if (ob != null)
			{
				if (ob.isEnable())
				{
					pressedDraw = ob;
					pressedDraw
							.DefaultMessageProcess(DrawObject.createPointDraw(1,
							new Point(mouseEvent.getX(), mouseEvent.getY()), this));
				}
			}
		}
	}

	public void mouseReleased(MouseEvent mouseEvent)
	{
		int mx, my, mStates;

		mouseEvent.consume();
		mx = mouseEvent.getX();
		my = mouseEvent.getY();
		mStates = mouseEvent.getModifiers();
		// A release without the left button returns early and leaves pressedDraw set.
		if ((mouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
			return;

		if (pressedDraw != null)
		{
			pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(2,
					new Point(mx, my), this));
			BaseDrawOb ob = findDrawAt(new Point2D.Double(mx, my), false);

			// The listeners fire only when the release point hits the pressed draw again; when
			// findDrawAt returns null, equals is false and no click is reported.
			if (pressedDraw.equals(ob))
			{
				Iterator itr;
				for (itr = compSelectListeners.iterator(); itr.hasNext();)
				{
					CompSelectListner listner = (CompSelectListner) itr.next();
					listner.compClick(pressedDraw);
				}
			}
			pressedDraw = null;
		}

	}

	public void mouseEntered(MouseEvent mouseEvent)
	{

	}

	public void mouseExited(MouseEvent mouseEvent)
	{

	}

	public void setInternalVarValue(String name, Object value)
	{
		graphObj.setVarValue(name, value);
	}

	public void mouseClicked(MouseEvent mouseEvent)
	{

	}

	/**
	 * Each report grows the draw's refresh rectangle by 5 pixels on every side before the union.
	 * For example, (10,10,20,20) becomes (5,5,30,30).
	 */
	public void onPropChangedNotify(Object draw)
	{
		if (!initialized)
			return;

		Rectangle curRect = ( (BaseDrawOb) draw).GetRefreshRect(1.0)
				.getBounds();
		curRect.grow(5, 5);
		dirtyRect.add(curRect);
	}

	public void onPropChangedNotify(Object draw, Object preValue)
	{
		if (!initialized)
			return;

		if (draw != null)
		{
			Rectangle curRect = ( (BaseDrawOb) draw).GetRefreshRect(1.0)
					.getBounds();
			curRect.grow(5, 5);
			dirtyRect.add(curRect);
		}

		// preValue is taken as the draw's former bounds, so the area it left is repainted as well
		// as the area it now covers.
		if (preValue != null)
		{
			Rectangle curRect = ( (Rectangle2D) preValue)
			.getBounds();
			curRect.grow(5, 5);
			dirtyRect.add(curRect);
		}
	}

	public void onPropChangedNotify(Object draw, String propName,
		Object preValue, Object preBound)
	{

		if (!initialized)
			return;

		if (draw != null)
		{
			// AdjustBound adds both rectangles, each grown by 4 pixels. Because the next test is a
			// separate if, its else branch also adds the refresh rectangle in this case.
			if (propName.equals(MyResourceManager.AdjustBound))
			{
				Rectangle curRect = ( (Rectangle2D) preValue)
				.getBounds();
				curRect.grow(4, 4);
				dirtyRect.add(curRect);

				Rectangle2D rect2D = (Rectangle2D) preBound;
				curRect = rect2D.getBounds();
				curRect.grow(4, 4);
				dirtyRect.add(curRect);

			}
			if (propName.equals(MyResourceManager.RotateAngle))
			{
				Rectangle curRect = ( (Rectangle2D) preBound)
				.createUnion( (Rectangle2D) preValue).getBounds();
				// For a rotation, the union of the old and new bounds is grown by 150 pixels on
				// each side before it is added.
				curRect.grow(150, 150);
				dirtyRect.add(curRect);
			}
			else
			{
				Rectangle curRect = ( (BaseDrawOb) draw)
				.GetRefreshRect(1.0).getBounds();
				curRect.grow(5, 5);
				dirtyRect.add(curRect);
			}
		}
	}

	protected void scan()
	{
		Iterator itr;

		if (!isVisible())
			return;

		// Only the size is cleared. Any onPropChangedNotify call made while the children are
		// touched grows dirtyRect again.
		dirtyRect.setSize(0, 0);
		for (itr = graphObj.getAllChilds().iterator(); itr.hasNext();)
		{
			XUIComponent comp = (XUIComponent) itr.next();
			comp.GetDrawObject().Touch(0);
		}

		// A repaint is issued only when both sides are non-zero. A negative origin is moved to 0
		// without changing the width or height.
		if (dirtyRect.width != 0 && dirtyRect.height != 0) {
			if (dirtyRect.x < 0) dirtyRect.x = 0;
			if (dirtyRect.y < 0) dirtyRect.y = 0;
			this.repaint(dirtyRect);
		}
	}

	public VarInfo getVarInfo(String varName)
	{
		return VarManager.getInstance().lookupVarInfo(varName, graphObj);
	}

	public void timeElapsed(TimerThread timerObj)
	{
		scan();
	}

	/**
	 * Each line of the draw's tip becomes one entry, and a line of exactly "--" becomes a spacer.
	 * A space-separated token starting with $ is replaced by the value getVar returns for the name
	 * after the $, and an unknown name is left as typed. For example, "Temp $t1" with t1 = 42
	 * gives "Temp 42". replace swaps every occurrence of the token in the line.
	 */
	public Vector GetComponentTipInfo(BaseDrawOb curDraw)
	{
		Object varValue;
		String preTip;
		String sources[];

		Vector tips = new Vector();

		preTip = curDraw.getTip();
		String[] lines = preTip.split("\n");

		for (int i = 0; i < lines.length; i++)
		{
			preTip = lines[i];

			if(preTip.equals("--")){
				tips.add(TaggedValue.createSpacer());
				continue;
			}

			// replace variable name with value when appropriated
			sources = preTip.split(" ");
			for (String source : sources)
			{
				//get rid of heading and ending spaces
				source = source.trim();
				// should be a variable name
				if (source.startsWith("$"))
				{
					varValue = getVar(source.substring(1));
					if (varValue != null)
					{
						preTip = preTip.replace(source, varValue.toString());
					}
				}

			}

			tips.add(new TaggedValue(preTip));
		}

		return tips;
	}


	public Dimension CalcPanelSize(Font newFont, int aboveHeight, int belowHeight, Vector vctToolDisp)
	{return null;}


	public Dimension getPreferredSizeN()
	{
		return graphObj.GetGraphSize();
	}


	public void mouseDragged(MouseEvent mouseEvent)
	{
		mouseEvent.consume();
		if (pressedDraw != null)
		{
			System.out.println(mouseEvent.getPoint());
			// Message kind 7 carries each drag position to the draw that took the press.
			pressedDraw.DefaultMessageProcess(DrawObject.createPointDraw(7,
					new Point(mouseEvent.getX(), mouseEvent.getY()), this));
		}
	}

	public void mouseMoved(MouseEvent ne)
	{
		int x, y;
		ne.consume();
		x = ne.getX();
		y = ne.getY();
		Point pt = new Point(x, y);

		// The hit test must use component coordinates; convertPointToScreen then changes pt in
		// place to the screen position the tip needs.
		BaseDrawOb ob = findDrawAt(pt, false);
		SwingUtilities.convertPointToScreen(pt, this);
		tooltipHelper.updateTip(pt, ob);

		if (ob != null && ob.IsButton())
		{
			setCursor(buttonCursor);
		}
		else{
			setCursor(defaultCursor);
		}
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Rectangle rect = this.getVisibleRect();
		graphObj.GetGraphHeader().m_BackGround.Draw(g2,
				new Rectangle2D.Double(0, 0, rect.getWidth(),
							rect.getHeight()));
		g2.dispose();
		g2 = null;
	}

	/**
	 * Repaints this draw's grown refresh rectangle at once, instead of waiting for the next scan.
	 */
	public void onPropChangedNotifyDirect(Object draw)
	{
		if (!initialized)
			return;

		Rectangle curRect = ( (BaseDrawOb) draw).GetRefreshRect(1.0)
				.getBounds();
		curRect.grow(5, 5);
		this.repaint(curRect);
	}

	/**
	 * Always returns false, so callers cannot set variables through this panel.
	 */
	public boolean setVar(String varName, Object value)
	{
		return false;
	}

	/**
	 * Check if an user-operable object exists at rawPoint and if true, return it
	 *
	 * @param rawPoint
	 * @param bIsWorld when false, a casper object is returned instead of the draw hit inside it
	 * @return
	 */
	private BaseDrawOb findDrawAt(Point2D rawPoint, boolean bIsWorld)
	{
		Object obj;
		Iterator itr = operableDraws.iterator();
		BaseDrawOb ob;

		while (itr.hasNext())
		{

			ob = (BaseDrawOb) itr.next();
			// Checks only the draw and its direct parent for visibility.
			if (!ob.isVisible() || (ob.getParentDraw() != null && !ob.getParentDraw().isVisible()))
				continue;

			// The hit test uses the graph's active zoom rate; the loop stops at the first draw
			// that reports a hit.
			obj = ob.getHitDraw(rawPoint, false, false, graphObj.GetActiveZoomRate());
			if (obj != null)
			{
				if (!bIsWorld && ob.IsCasper())
					return ob;
				else
					return (BaseDrawOb) obj;
			}
		}

		return null;
	}

	public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent)
	{
		// getUnitsToScroll gives the signed scroll amount; it is passed on with the pointer
		// position.
		int amount = mouseWheelEvent.getUnitsToScroll();
		if(wheelTarget!=null){
			wheelTarget.DefaultMessageProcess(DrawObject.createMouse(amount, new Point(mouseWheelEvent.getX(), mouseWheelEvent.getY()), this));
		}
	}


}
