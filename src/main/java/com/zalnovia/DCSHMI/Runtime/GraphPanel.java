/*
 * Shows one runtime page of a process graphic in a Swing panel and supplies its live values from
 * real-time database tables. createFor opens a page through a shared LogicContext, binds each
 * ComponentDraw child to that page and sizes a panel to the graph; openWindow wraps the panel in a
 * GraphFramePanel and hands it to a window manager. A 100 ms Swing timer keeps repainting the
 * panel. Each paint renders the graph through the inner GraphRenderer, which fetches values
 * through getDataTable, the DataBaseProvider method that searches the analog, digital and relay
 * tables in that order. Destroying the frame destroys the graph and stops the timer.
 */
package com.zalnovia.DCSHMI.Runtime;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.ControlPermissions;
import RalraVio.GUI.link.PathConsumer;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.Renderer;
import RalraVio.GUI.link.Value;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.PortInfo;
import RalraVio.Utility.Utility;

import com.zalnovia.CyberLogic.LogicContext;
import com.zalnovia.CyberLogic.Database.ItemFlags;
import com.zalnovia.CyberLogic.Database.ItemValue;
import com.zalnovia.CyberLogic.storage.DataBaseProvider;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Common.TaggedValue;
import com.zalnovia.DCSHMI.Editor.ConnectionPointDraw;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.WindowProperty;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * 页面类
 */
public class GraphPanel extends JPanel implements DataBaseProvider {
	/**
	 * Background colour read once from the graph header in the constructor; setGraphObject leaves
	 * it unchanged.
	 */
	private Color fillColor;
	protected GraphObject graph;
	/**
	 * Zoom factors indexed by zoomIndex; the default index 5 selects 1f, so a new panel shows the
	 * graph at its stored size. Valid indices are 0 to 12.
	 */
	private float[] zoomLevels = { 0.5f, 0.6f, 0.7f, 0.75f, 0.85f, 1f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 2, 4 };
	private int zoomIndex = 5;
	/**
	 * Started by the constructor; stopped by release, or by openWindow when it returns false
	 * because activeFrameOnly reported true.
	 */
	public Timer repaintTimer = null;
	/**
	 * Set to this panel in the constructor; the renderer reads every live value through it.
	 */
	private DataBaseProvider valueSource;
	/**
	 * Created on the first createFor call and shared by all panels afterwards.
	 */
	static LogicContext dataManager = null;
	static Dimension defaultSize = new Dimension(800, 600);
	/**
	 * These three tables stay null until the first getTagName or getDataTable call fetches them.
	 */
	DBTable analogTable;
	DBTable digitTable;
	DBTable relayTable;
	private GraphPanel(GraphObject graph){
		setLayout(null);
		setDoubleBuffered(true);
		this.graph = graph;
		valueSource = this;
		fillColor = graph.GetGraphHeader().m_BackGround.m_crFillColor;		
		// RepaintListener calls repaint every 100 ms, so live values refresh without any input
		// event.
		repaintTimer = new javax.swing.Timer(100, new RepaintListener(this));
		repaintTimer.start();
	}
	/**
	 * pageId must hold at least two comma-separated parts, which become the two openPage
	 * arguments: "a,b" gives openPage("a","b"). Without a comma, val[1] throws
	 * ArrayIndexOutOfBoundsException. Returns null when the page or its graph object cannot be
	 * produced.
	 */
	public static GraphPanel createFor(int dataSet,String pageId){
		if(dataManager==null)
			dataManager = new LogicContext();
		String[] val = pageId.split(",");
		Page page = dataManager.getModel().getDpu(dataSet).getPageSet().openPage(val[0],val[1]); 
		if(page==null)
			return null;
		GraphObject go = page.toGraphObject(); 
		if(go==null)
			return null;
		// Gives each component drawer the page it belongs to before any rendering happens.
		for(XUIComponent c:(LinkedList<XUIComponent>) go.getAllChilds(true)){
			if(c.GetDrawObject() instanceof ComponentDraw){
				((ComponentDraw)(c.GetDrawObject())).setSheet(page);
			}
		}
		GraphPanel graphPanel = new GraphPanel(go);
		// Uses the unzoomed graph size, which matches the default zoom factor of 1.
		graphPanel.setBounds(new Rectangle(0,0,go.GetGraphSize().width,go.GetGraphSize().height));
		graphPanel.setPreferredSize(new Dimension(go.GetGraphSize().width,go.GetGraphSize().height));
		return graphPanel;
	}

	public double getZoomRate() {
		return zoomLevels[zoomIndex];
	}

	/**
	 * Scales the graph size by the chosen factor for both bounds and preferred size; at index 11
	 * (factor 2), an 800x600 graph becomes 1600x1200.
	 */
	public void setZoomIndex(int index) {
		this.zoomIndex = index;
		graph.SetActiveZoomRate(zoomLevels[index]);
		setPreferredSize(new Dimension((int) (graph.GetGraphSize().getWidth() * zoomLevels[index]), (int) (graph
				.GetGraphSize().getHeight() * zoomLevels[index])));
		setBounds(0,0,(int) (graph.GetGraphSize().getWidth() * zoomLevels[index]), (int) (graph
				.GetGraphSize().getHeight() * zoomLevels[index]));
		repaint();
	}

	public GraphObject getGraphObject() {
		return graph;
	}

	/**
	 * Swapping the graph resets zoom to 100%; the method always returns true.
	 */
	public boolean setGraphObject(GraphObject graph) {
		this.graph = graph;
		setZoomIndex(5);
		return true;
	}

	@Override
	public void paint(Graphics g) {
	    super.paint(g);
		Rectangle rc = this.getVisibleRect();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		// With no graph, only what super.paint drew remains.
		if (graph == null) {
			return;
		}
		g2d.setColor(fillColor);
		// Only the visible rectangle is filled, clipped and rendered, so a large zoomed page costs
		// no more than the viewport.
		g2d.fill(rc);
		g2d.setClip(rc);
		// A fresh GraphRenderer is created on each paint.
		graph.Render(g2d, new IntTriple(), rc, new GraphRenderer());	
	    paintOverlay(g2d, rc);
		g2d.dispose();
		g2d = null;
	}

	/**
	 * Searches the children from the topmost one down and returns the first draw object hit.
	 */
	public BaseDrawOb findDrawObjectAt(Point2D point) {
		try {
			LinkedList groupOrder;

			groupOrder = graph.getAllChilds();
			BaseDrawOb result = null;
			synchronized (groupOrder) {
				ListIterator li = groupOrder.listIterator();
				// A ListIterator can only move backward from its current position, so it is first
				// advanced past the last element.
				while (li.hasNext()) {
					li.next();
				}
				XUIComponent subComp = null;
				while (li.hasPrevious()) {
					result = null;
					subComp = (XUIComponent) li.previous();
					if (subComp.isPaused())
						continue;
					if (subComp.GetDrawObject().GetDrawObType() == 51)
						continue;
					// The current zoom rate is passed along with the point for the hit test.
					result = subComp.GetDrawObject().getHitDraw(point, false, false, this.getZoomRate());
					if (result != null)
						return result;
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return null;
	}

	/**
	 * Searches the children from the topmost one down and returns the first hit info that is a hit.
	 */
	public HitResult findHitInfoAt(Point2D point) {
		try {
			LinkedList groupOrder;

			groupOrder = graph.getAllChilds();
			synchronized (groupOrder) {
				ListIterator li = groupOrder.listIterator();
				while (li.hasNext()) {
					li.next();
				}
				XUIComponent subComp = null;
				HitResult hitInfo;
				while (li.hasPrevious()) {
					subComp = (XUIComponent) li.previous();
					if (subComp.isPaused())
						continue;
					if (subComp.GetDrawObject().GetDrawObType() == 51)
						continue;
					hitInfo = subComp.GetDrawObject().GetHitInfo(point, this.getZoomRate(), false);

					if (hitInfo.isHit())
						return hitInfo;
				}
			}
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return null;
	}

	/**
	 * Passes sz to the graph as the unzoomed size, then scales the caller's Dimension in place. At
	 * zoom 1.5, an sz of 1000x500 leaves the panel bounds and sz itself at 1500x750.
	 */
	public void resizeGraph(Dimension sz) {
		if (graph == null) {
			return;
		}
		Point2D oriPt = new Point2D.Double(0, 0);
		Rectangle rect = getVisibleRect();
		oriPt.setLocation(rect.getX(), rect.getY());

		graph.SetGraphSize(sz);

		double zoomFactor = graph.GetActiveZoomRate();

		sz.setSize(sz.getWidth() * zoomFactor, sz.getHeight() * zoomFactor);

		setBounds(0, 0, (int) sz.getWidth(), (int) sz.getHeight());
		setPreferredSize(sz);
		revalidate();
		repaint();
	}
	 private void paintOverlay(Graphics2D g2d, Rectangle rc)  
	  {  
	  }  
	
	/**
	 * Splits the tip text on newlines. A line "--" becomes a spacer, empty lines are dropped and
	 * every other line becomes a text entry: "A\n\n--\nB" yields A, spacer, B. A null draw object
	 * yields an empty vector.
	 */
	public Vector buildTips(BaseDrawOb dob) {
		Vector tips = new Vector();
		if (dob == null)
			return tips;

		String[] tipslines = dob.getTip().split("\n");
		for (String s : tipslines) {
			if (s.equals("--")) {
				tips.add(TaggedValue.createSpacer());
			} else if (s.length() > 0) {
				tips.add(new TaggedValue(s));
			}
		}
		return tips;
	}
	public Dimension measureText(Font f,int margin,int lineHeight,Vector tips)
	{
		Graphics2D g=(Graphics2D)getGraphics();
		if(g==null) return null;
		FontRenderContext fc = g.getFontRenderContext();
		int maxWidth = 0;
		int maxHeight = 0;
		for(Object o:tips){
			TaggedValue to;
			switch((to=((TaggedValue)o)).kind){
			case 0:{
				Rectangle2D bounds = f.getStringBounds(to.getText(), fc);
				if(bounds.getWidth()>maxWidth)
				{
					maxWidth = (int) bounds.getWidth();
				}
					maxHeight+= (int) bounds.getHeight();
			}
				break;
			case 1:
			case 2:
			{
				maxHeight+=to.size.height;
				if(to.size.width>maxWidth){
					maxWidth = to.size.width;
				}
			}
				break;
			case 3:
			{
				maxHeight+=2;
			}
				break;
			}
			maxHeight+=lineHeight;
		}
		Rectangle rc = new Rectangle(0,0,maxWidth,maxHeight-lineHeight);
		rc.grow(margin, margin);
		g.dispose();
		g = null;
		return new Dimension(rc.width,rc.height);
	}
	/**
	 * Bounds already include the zoom factor, so this is the zoomed size.
	 */
	public Dimension getCurrentSize()
	{
		Rectangle rc = getBounds();
		return new Dimension(rc.width,rc.height);
	}
	public Rectangle getVisibleArea()
	{
		return getVisibleRect();
	}

	/**
	 * Returns the strID of the first analog, then digital, then relay record keyed by the
	 * argument, or "" when none matches.
	 */
	private String getTagName(int itemFlags)
	{
		if(analogTable==null)
		{
			analogTable = JRDBSet.getInstance().getTable(21, 2105);
			digitTable = JRDBSet.getInstance().getTable(21, 2106);
			relayTable = JRDBSet.getInstance().getTable(21, 2108);
		}
		Record_SCADA_Analog record = (Record_SCADA_Analog) analogTable.findByKey(itemFlags);
		if(record!=null){
			return record.get_strID();
		}
		Record_SCADA_Digit digit = (Record_SCADA_Digit) digitTable.findByKey(itemFlags);
		if(digit!=null){
			return digit.get_strID();
		}
		Record_SCADA_Relay relay = (Record_SCADA_Relay ) relayTable.findByKey(itemFlags);
		if(relay!=null){
			return relay.get_strID();
		}
		return "";
	}

	/**
	 * Simply wraps the argument in a new ItemFlags.
	 */
	public ItemFlags getDataSet(int valid) {
		return new ItemFlags(valid);
	}

	/**
	 * Searches the tables in the same order as getTagName. Analog records yield their float value
	 * and dynamic flag with 1 as the second argument, digital records their integer value with 0,
	 * and relay records -1 with zero value and flag. Returns null when no table has the key.
	 */
	public ItemValue getDataTable(int dataCode) {
		if(analogTable==null)
		{
			analogTable = JRDBSet.getInstance().getTable(21, 2105);
			digitTable = JRDBSet.getInstance().getTable(21, 2106);
			relayTable = JRDBSet.getInstance().getTable(21, 2108);
		}
		Record_SCADA_Analog analog=(Record_SCADA_Analog) analogTable.findByKey(dataCode);
		if(analog!=null){
			return new ItemValue(dataCode,1,
					analog.get_fVal(),
					analog.get_lDynaFlag());
		}
		Record_SCADA_Digit digit=(Record_SCADA_Digit) digitTable.findByKey(dataCode);
		if(digit!=null){
			return new ItemValue(dataCode,0,
					digit.get_iVal(),
					digit.get_lDynaFlag());
		}
		if((Record_SCADA_Relay) relayTable.findByKey(dataCode)!=null){
			return new ItemValue(dataCode,-1,
					0.0f,
					0);
		}
		return null;
	}

	/**
	 * Called from GraphFramePanel.destory when the frame is closed.
	 */
	private void release() {
		if (graph != null)
			graph.destory();
		repaintTimer.stop();
	}

	/**
	 * Rendering callback handed to graph.Render on each paint; draws block bounds, ports with live
	 * values and connection paths.
	 */
	private class GraphRenderer extends ConnectionPointDraw implements Renderer, PathConsumer {
		public GraphRenderer() {
			super();
		}

		public GraphRenderer(int obType) {
			super(obType);
		}

		@Override
		public Object getValue(String key) {
			// Returns the renderer itself for every key.
			return this;
		}

		@Override
		public boolean isEditable() {
			return true;
		}

		/**
		 * A visible block gets a thin black outline. Otherwise ControlPermissions decides the
		 * look: fill when blockFillStyle is 1, a 1 px frame when edgeBorder is at most 1, else a
		 * panel of depth edgeBorder-1 (edgeBorder 3 gives depth 2).
		 */
		public void drawBounds(Graphics2D g2d, Rectangle2D bound) {
			if (isVisible()) {
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(1f));
				g2d.draw(bound);
			} else {
				if (ControlPermissions.getInstance().blockFillStyle == 1) {
					g2d.setColor(ControlPermissions.getInstance().blockFillColor);
					g2d.fill(bound);
				}

				if (ControlPermissions.getInstance().edgeBorder <= 1) {
					g2d.setColor(ControlPermissions.getInstance().blockFrameColor);
					g2d.setStroke(new BasicStroke(1f));
					g2d.draw(bound);
				} else {
					ShapeFunc.DrawPanel(g2d, bound, (short) (ControlPermissions.getInstance().edgeBorder - 1),
							ControlPermissions.getInstance().blockFrameColor, true);
				}
			}
		}

		public void accept(GeneralPath p) {
		}

		public void drawLogical(Graphics2D g, BaseValue data, PortInfo port, int x, int y, double zoomRate,
				boolean selected, boolean locked) {

			int cpSize = ControlPermissions.getInstance().terminalSize;
			// A port that is neither valid nor array type keeps whatever colour the Graphics
			// already had.
			if (port.isValidType()) {
				g.setColor(ControlPermissions.getInstance().analogColor);
			} else if (port.isArrayType()) {
				g.setColor(ControlPermissions.getInstance().digitColor);
			}
			// cpSize/2 is integer division, so a size of 7 centres the square from x-3, covering
			// one extra pixel to the right.
			Rectangle2D rct = new Rectangle2D.Double(x - cpSize / 2, y - cpSize / 2, cpSize, cpSize);
			g.fill(rct);
			g.draw(rct);

			if (selected) {
				g.setStroke(new BasicStroke(2f));
				g.setColor(Color.WHITE);
				g.drawRect((int) rct.getX() - 2, (int) rct.getY() - 2, (int) rct.getWidth() + 4,
						(int) rct.getHeight() + 4);
				g.setStroke(new BasicStroke(1f));
			}
			FontRenderContext fc = g.getFontRenderContext();
			g.setFont(ControlPermissions.getInstance().textFont);
			String valueString;

			// Without data, only the terminal square is drawn.
			if (data == null) {
				return;
			}
			switch (data.getKind()) {
			case 1:
				if (ControlPermissions.getInstance().showConst) {
					g.setColor(ControlPermissions.getInstance().constValueColor);
					Value cv = (Value) data;
					valueString = cv.getValue().toString();
					TextLayout layout = new TextLayout(valueString, ControlPermissions.getInstance().textFont, fc);
					int nheight = (int) layout.getBounds().getHeight();
					// Constants are drawn right-aligned 7 px left of the terminal and vertically
					// centred on y.
					layout.draw(g, x - (int) layout.getBounds().getWidth() - 7, y + nheight / 2);
				}
				break;
			case 2:
				// The counter flags serve as the lookup key. Status 0 or 2 formats with 0
				// decimals, -1 shows nothing, and any other status uses valueBit decimals; flagged
				// values get a "(*)" prefix.
				CounterState counter = ((CounterState) data);
				int valueCode = counter.getFlags();
				if(valueSource!=null){
					ItemValue itemValue = valueSource.getDataTable(valueCode);
					if(itemValue!=null){
						valueString = "";
						int state = itemValue.getStatus();
						if (state == 2 ||
								state == 0) {
							if (itemValue.isStatusFlagged())
								valueString = "(*)" + Utility.parseDouble(itemValue.getValue(), 0);
							else
								valueString = Utility.parseDouble(itemValue.getValue(), 0);
						} else if (state == -1) {
							valueString = "";
						} else {
							if (itemValue.isStatusFlagged())
								valueString = "(*)" + Utility.parseDouble(itemValue.getValue(), ControlPermissions
									.getInstance().valueBit);
							else
								valueString = Utility.parseDouble(itemValue.getValue(), ControlPermissions.getInstance().valueBit);
						}
						// The tag name goes after the value on output ports and before it on input
						// ports: value 5 and tag T1 give "5(T1)" or "(T1)5".
						if (ControlPermissions.getInstance().showVarNameInRuntime) {
							String varName = getTagName(valueCode);
							if (varName != null && varName.length() > 0) {
								if (port.isOutput()) {
									valueString = valueString + "(" + varName + ")";
								} else {
									valueString = "(" + varName + ")" + valueString;
								}
							}
						}

						g.setColor(ControlPermissions.getInstance().gVarTextColor);
						if (port.isOutput())
							g.drawString(valueString, x + 6, y + 5);
						else
							g.drawString(valueString, x - valueString.length() * 7 - 3, y + 5);
					}
				}
				
				break;
			case 3:
				// The logical unit's index is the lookup key; the value always uses valueBit
				// decimals and is drawn left of the terminal.
				GridPosition tv = ((PointState) data).getLogicalUnit();
				if(valueSource!=null){
					ItemValue itemValue = valueSource.getDataTable(tv.toIndex());
					if(itemValue!=null){
						valueString = Utility.parseDouble(itemValue.getValue(), ControlPermissions
								.getInstance().valueBit);
						g.setColor(ControlPermissions.getInstance().tempVarTextColor);
						g.drawString(valueString, x - valueString.length() * 7 - 3, y + 5);
					}
				}
				
				break;
			}
		}

		/**
		 * draw the connection path.
		 * 
		 * @param gg2d
		 *            Graphics2D
		 * @param b
		 *            BaseValue
		 * @param selected
		 *            boolean
		 * @param gp
		 *            GeneralPath
		 */
		public void drawPath(java.awt.Graphics2D gg2d, BaseValue b, boolean selected, GeneralPath gp) {
			// The path is recoloured only when it is selected, its value is a double and a live
			// value exists. The value is truncated to int, so 0.7 counts as 0 and gets the
			// dead-line colour. In every other case the current colour is used.
			if (selected) {
				if (b.isDouble()) {
					ItemValue t;
					GridPosition pt2 = ((PointState) b).getLogicalUnit();
					if(valueSource!=null){
						t = valueSource.getDataTable(pt2.toIndex());
						if(t!=null){
							if (((int) t.getValue()) == 0)
								gg2d.setColor(ControlPermissions.getInstance().deadConnectLineColor);
							else
								gg2d.setColor(ControlPermissions.getInstance().activeConnectLineColor);
						}
					}
				}
			}

			gg2d.draw(gp);
		}
	}// GraphRenderer

	/**
	 * Timer callback that only repaints its target panel.
	 */
	static class RepaintListener implements ActionListener {
		JPanel target;

		public RepaintListener(JPanel target) {
			this.target = target;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			target.repaint();
		}

	}
	/**
	 * Returns false when the page cannot be opened, or when activeFrameOnly reports true for the
	 * id "CyberLogic:<dataSet>:<pageId>". In that case the new panel's timer is stopped so it does
	 * not keep repainting. Otherwise it adds a frame at the header's x,y with the default 800x600
	 * size.
	 */
	public static boolean openWindow(int dataSet,String pageId,int winId)
	{
		GraphPanel gp = GraphPanel.createFor(dataSet, pageId);
		if(gp==null)
			return false;
		String windowId = "CyberLogic:" + dataSet + ":" + pageId;
		if (DCSRuntimeApp.winManager[winId].activeFrameOnly(windowId)) {
			gp.repaintTimer.stop();
			return false;
		}
		WindowProperty wp = new WindowProperty(windowId, windowId, windowId, 2,
				1155);
		wp.setX(gp.graph.GetGraphHeader().x);
		wp.setY(gp.graph.GetGraphHeader().y);
		wp.setWidth(defaultSize.width);
		wp.setHeight(defaultSize.height);

		DCSRuntimeApp.winManager[winId].addFrame(wp,
				new GraphFramePanel(gp), null, null);
		return true;
	}
	/**
	 * Frame wrapper whose initialize places the panel in a scroll pane, so a zoomed page larger
	 * than the frame can be scrolled.
	 */
	public static class GraphFramePanel extends FramePanel {
		GraphPanel graphPanel;

		public GraphFramePanel(GraphPanel gp) {
			graphPanel = gp;
		}

		@Override
		public void destory() {
			graphPanel.release();
		}

		@Override
		public boolean initialize(Object data, int index) {
			JScrollPane jsp = new JScrollPane(graphPanel);
			this.setLayout(new BorderLayout());
			this.add(jsp, BorderLayout.CENTER);
			return true;
		}

	}
		
}
