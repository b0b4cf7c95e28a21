/*
 * Shows a graph of draw objects as a modal dialog on a fixed-size panel and turns user input into
 * onEvent calls for the concrete subclass. The constructor builds the inner panel. The panel asks
 * the subclass for the graph through createGraph, and for each child that needs a native control
 * it calls createComponent, falling back to the draw object's own InsComp. Created controls are
 * kept in componentMap against their graph child so that action events can be traced back to it. A
 * mouse press records the hit object in pressedObject and the matching release reports a click.
 * Enter in a text field reports hitpart 2. Variable lookups go through VarManager, scoped to the
 * graph.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.IVarPropvider;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.IntTriple;
import RalraVio.GUI.ScriptPanelContext;

import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public abstract class GraphDialog extends JDialog implements MouseListener,
		ActionListener, MouseMotionListener, IVarPropvider, KeyListener {

	/**
	 * Field frame.
	 */
	protected JFrame frame = null;

	/**
	 * Field graph.
	 */
	protected GraphObject graph = null;

	/**
	 * Field bounds.
	 */
	protected Rectangle2D bounds = null;

	/**
	 * Field componentMap.
	 */
	protected HashMap componentMap = new HashMap();

	/**
	 * Field pressedObject.
	 */
	private BaseDrawOb pressedObject = null;

	/**
	 * Constructor for GraphDialog.
	 * 
	 * @param frame
	 *            JFrame
	 * @param title
	 *            String
	 */
	public GraphDialog(JFrame frame, String title) {
		// Passing true makes the dialog modal from the start; the panel built below is its only
		// content.
		super(frame, true);
		try {
			setTitle(title);
			setModal(true);
			getContentPane().setLayout(new BorderLayout());

			// The panel constructor calls createGraph and createComponent while this constructor
			// is still running, so subclass overrides run before any subclass field initializers
			// and must not rely on subclass instance fields.
			GraphPanel panelMain = new GraphPanel(this);

			getContentPane().add(panelMain, BorderLayout.CENTER);

			// pack sizes the dialog to the panel's preferred size, which the panel took from the
			// graph header's width and height.
			pack();
			setResizable(false);
			// Because the dialog is modal, setVisible blocks here until the dialog is closed, so
			// the constructor returns only after the user dismisses it.
			setVisible(true);
		} catch (Exception ex) {
			// Exceptions are printed, not rethrown, so the caller still gets a dialog object when
			// building failed.
			ex.printStackTrace();
		}
	}

	/**
	 * Method createGraph.
	 * 
	 * @return GraphObject
	 */
	protected GraphObject createGraph() {
		// The default supplies no graph; subclasses return the graph that the panel shows and lays
		// out.
		GraphObject re = null;
		return re;
	}

	/**
	 * Method createComponent.
	 * 
	 * @param ob
	 *            BaseDrawOb
	 * @return JComponent
	 */
	protected JComponent createComponent(BaseDrawOb ob) {
		// Returning null makes the panel use the control from the draw object's own InsComp
		// instead.
		JComponent re = null;
		return re;
	}

	/**
	 * Method onEvent.
	 * 
	 * @param signalName
	 *            String
	 * @param hitpart
	 *            int
	 * @param ob
	 *            Object
	 * @param pt
	 *            Object
	 */
	protected abstract void onEvent(String signalName, int hitpart, Object ob,
			Object pt);

	/**
	 * graph panel
	 */
	private class GraphPanel extends JPanel implements MouseListener,
			ActionListener, MouseMotionListener, IVarPropvider, KeyListener {

		JDialog dialog;

		protected static final int MODE_SELECT = 0x01;

		protected static final int MODE_MOVE = 0x02;

		protected static final int MODE_RESIZE = 0x03;

		protected static final int MODE_ROTATE = 0x04;

		/**
		 * Passed to each draw object through BabyWake before that object's control is created.
		 */
		protected ScriptPanelContext controller;

		/**
		 * Constructor for GraphPanel.
		 * 
		 * @param dialog
		 *            JDialog
		 */
		public GraphPanel(JDialog dialog) {
			super();
			this.dialog = dialog;
			// Fills the outer class's graph field, which every later panel method reads.
			graph = createGraph();

			// With no layout manager, the panel does not arrange the added controls; only their
			// own bounds place them.
			setLayout(null);
			setDoubleBuffered(true);
			setFocusable(false);
			setBorder(null);
			addMouseMotionListener(this);
			addMouseListener(this);
			addKeyListener(this);

			controller = new ScriptPanelContext(null, this, null, this);

			for (Iterator<XUIComponent> iter = graph.getAllChilds().iterator(); iter
					.hasNext();) {
				XUIComponent comp = iter.next();
				// get insctrl object for all componets
				JComponent cc = null;
				// Only children whose draw object asks for an inserted control get one; all others
				// appear only through graph.Render.
				if (comp.GetDrawObject().NeedInsCtrl()) {
					comp.GetDrawObject().BabyWake(controller);
					cc = createComponent(comp.GetDrawObject());
					if (cc == null)
						cc = comp.GetDrawObject().InsComp(null, null);
					// The control is the key so that actionPerformed can map an event source back
					// to its graph child.
					componentMap.put(cc, comp);
					if (cc instanceof JButton) {
						((JButton) cc).addActionListener(this);
					} else if (cc instanceof JTextField) {
						((JTextField) cc).addActionListener(this);
						// Enter in the focused text field fires an action with command
						// FilterEnter, the one command that actionPerformed turns into onEvent.
						KeyStroke key = KeyStroke.getKeyStroke('\n');
						((JTextField) cc)
								.registerKeyboardAction(this, "FilterEnter",
										key, JComponent.WHEN_FOCUSED);
					} else if (cc instanceof JCheckBox) {
						((JCheckBox) cc).addActionListener(this);
					} else if (cc instanceof JComboBox) {
						((JComboBox) cc).addActionListener(this);
					}
					this.add(cc);
					cc.repaint();
				}
			}
			// The preferred size comes from the graph header, and pack gives the dialog this size.
			// bounds starts as the same rectangle and is the base that doLayout scales children
			// from.
			setPreferredSize(new Dimension(graph.GetGraphHeader().width,
					graph.GetGraphHeader().height));
			bounds = new Rectangle2D.Double(0, 0, graph.GetGraphHeader().width,
					graph.GetGraphHeader().height);
		}

		/**
		 * Method paintComponent.
		 * 
		 * @param g
		 *            Graphics
		 */
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Rectangle rcClip = getVisibleRect();
			Graphics2D g2d = (Graphics2D) g;

			// With no graph, the visible area is simply filled black.
			if (graph == null) {
				g2d.setColor(Color.BLACK);
				g2d.fillRect(rcClip.x, rcClip.y, rcClip.width, rcClip.height);
				return;
			}
			Dimension ds = getPreferredSize();
			double width = ds.getWidth();
			double height = ds.getHeight();

			// The header background is drawn over the whole preferred size; the graph itself is
			// rendered afterwards in paint.
			graph.GetGraphHeader().m_BackGround.Draw(g2d,
					new Rectangle2D.Double(0, 0, width, height));

		}

		/**
		 * Method paint.
		 * 
		 * @param g
		 *            Graphics
		 */
		@Override
		public void paint(Graphics g) {

			// super.paint runs paintComponent for the background and then paints the child
			// controls, so the graph render below lands on top of both.
			super.paint(g);
			Rectangle rcClip = getVisibleRect();
			Graphics2D g2d = (Graphics2D) g;

			g2d.setClip(rcClip);
			g2d.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_SPEED);

			// Renders the graph limited to the visible rectangle, starting from a new IntTriple.
			graph.Render(g2d, new IntTriple(), rcClip, null);

			g2d.dispose();
			g2d = null;
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			requestFocus();

			Point2D.Float pt = new Point2D.Float(e.getX(), e.getY());

			// A press on empty space leaves pressedObject untouched and sends no message.
			BaseDrawOb ob = graph.getHitDraw(pt, true, false);

			if (ob != null) {
				pressedObject = ob;
				// The hit object receives mouse message code 1 with the press point and this
				// panel.
				pressedObject.DefaultMessageProcess(DrawObject.createMouse(
						1, new Point(e.getX(), e
								.getY()), this));
			}
		}

		public void mouseDragged(MouseEvent e) {

			e.consume();

		}

		public void mouseReleased(MouseEvent e) {
			e.consume();
			int x = e.getX();
			int y = e.getY();

			Point2D.Float pt = new Point2D.Float(e.getX(), e.getY());

			if (pressedObject != null) {// 找到这个Draw对象
				// The pressed object always receives message code 2, even when the release happens
				// elsewhere.
				pressedObject.DefaultMessageProcess(DrawObject
						.createMouse(2,
								new Point(x, y), this));
				// 找到释放位置的Draw对象, 目标对象 是释放位置的对象
				BaseDrawOb obdst = graph.getHitDraw(pt, true, false);
				// A click is reported only when the release hits the same object as the press.
				// Pressing on A and releasing over B, or over nothing, sends no onEvent.
				if (obdst != null && obdst.equals(pressedObject))
					onEvent(obdst.strName, 1, obdst, pt);
				// Cleared so that a later release without a new press sends nothing.
				pressedObject = null;
			}
		}

		public void mouseMoved(MouseEvent e) {
			e.consume();
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
		}

		/**
		 * Method doLayout.
		 * 
		 * @see java.awt.Container#doLayout()
		 */
		@Override
		public void doLayout() {
			super.doLayout();
			// Children are rescaled only when a graph exists and is marked auto-size.
			if (graph == null)
				return;
			if (!graph.isAutoSize())
				return;

			Rectangle rcVisbile = getVisibleRect();
			// Skips passes where the visible area is under 3 pixels in either direction, such as
			// before the panel is showing, so children are not mapped onto an almost empty area.
			if ((rcVisbile.getWidth() < 3) || (rcVisbile.getHeight() < 3))
				return;

			for (Iterator<XUIComponent> iter = graph.getAllChilds().iterator(); iter
					.hasNext();) {
				XUIComponent comp = iter.next();
				// 需要根据默认,(比例调整的大小自动计算)调整的大小
				Rectangle2D rcDef = comp.GetDrawObject().GetRect(1.0f);
				Rectangle2D rc1 = comp.GetDrawObject().GetRect(1.0f);
				// rc1 starts as the child's current rect and is mapped from the previous bounds
				// onto the visible area, then handed back to the child.
				ShapeFunc.ZoomRectByRect(rc1, bounds, rcVisbile);
				comp.GetDrawObject().OnAdjustRect(rc1, 1.0f);
			}
			// Storing the new area makes the next pass scale from the current size rather than
			// from the original header size.
			bounds.setRect(rcVisbile);
		}

		/**
		 * Method actionPerformed.
		 * 
		 * @param e
		 *            ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Only the FilterEnter command reaches onEvent, with hitpart 2. The cast assumes the
			// source is a control that this panel registered in componentMap.
			if (e.getActionCommand().compareTo("FilterEnter") == 0) {
				XUIComponent comp = (XUIComponent) componentMap.get(source);
				BaseDrawOb ob = comp.GetDrawObject();
				onEvent(ob.strName, 2, ob, null);
			} else if ((source instanceof JSlider) || (source instanceof JList)
					|| (source instanceof JComboBox)) {

			} else if (source instanceof JCheckBox) {

			}
		}

		/**
		 * Method getVar.
		 * 
		 * @param varName
		 *            String
		 * @return Object
		 */
		public Object getVar(String varName) {
			// Lookups are scoped to this graph through the VarManager singleton.
			return VarManager.getInstance().lookupVar(varName, graph);
		}

		/**
		 * Method isExisted.
		 * 
		 * @param varName
		 *            String
		 * @return boolean
		 */
		public boolean isExisted(String varName) {
			return VarManager.getInstance().hasVar(varName, graph);
		}

		/**
		 * Method getVarInfo.
		 * 
		 * @param varName
		 *            String
		 * @return VarInfo
		 */
		public VarInfo getVarInfo(String varName) {
			return VarManager.getInstance().lookupVarInfo(varName, graph);
		}

		/**
		 * Method setVar.
		 * 
		 * @param varName
		 *            String
		 * @param var
		 *            Object
		 * @return boolean
		 */
		public boolean setVar(String varName, Object var) {
			return false;
		}
	}

}
