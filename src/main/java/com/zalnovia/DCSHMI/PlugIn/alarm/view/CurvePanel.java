/*
 * Shows a history trend chart on a black background and turns mouse gestures and dropped text into
 * changes to the chart's time range, marks and vernier lines. Every time-range change goes through
 * applyTimeRange, which pushes the range being left onto the container's state history, re-queries
 * each curve's records, rebuilds the paths and repaints. mousePressed arms a gesture by setting
 * dragging and pressPoint, mouseDragged updates dragPoint, and mouseReleased consumes both. What a
 * drag means depends on container.viewMode: 1 places a point, 2 draws a zoom rectangle and 3 pans.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.TimeAxisModel;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.ViewState;
import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JPanel;

public class CurvePanel extends JPanel implements DropTargetListener, MouseListener, MouseMotionListener {
	/**
	 * Set only when a press lands in the plot area or on a vernier triangle; mouseDragged and
	 * mouseReleased do nothing while it is false.
	 */
	private boolean dragging = false;
	/**
	 * Where the current gesture began; dragPoint holds the last drag position, which the XOR
	 * rectangle and the zoom end time both use.
	 */
	private Point2D pressPoint = new Point2D.Double(0, 0);
	private Point2D dragPoint = new Point2D.Double(0, 0);

	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	public TrendGroup chart;

	/**
	 * The time range now shown, replaced on every applyTimeRange; applyViewState and drop need it
	 * to be non-null.
	 */
	private ViewState viewState = null;

	private HistoryAnalysisPanel container;

	public CurvePanel(HistoryAnalysisPanel acontainer) {
		new DropTarget(this, this);
		setDoubleBuffered(true);
		setFocusable(false);
		addMouseMotionListener(this);
		addMouseListener(this);
		container = acontainer;
		// The same object is later handed to container.applyQuery when panning or zooming.
		chart = container.query;
	}

	public void setChart(TrendGroup chart) {
		this.chart = chart;
	}

	public ViewState getViewState() {
		return viewState;
	}

	public void setViewState(ViewState vs) {
		viewState = vs;
	}

	public void applyViewState() {

		// Goes through setTimeRange, so re-applying the current range also pushes a history entry.
		setTimeRange(viewState.lstart, viewState.lend);

	}

	public void setTimeRange(final long lstart, final long lend) {
		applyTimeRange(lstart, lend, true);
	}

	public void applyTimeRange(final long lstart, final long lend, boolean bsaveHis) {
		// Read before setLogicParameter changes the axis, so the history records the range being
		// left rather than the new one.
		DoubleRange oldRange =((TimeAxisModel)chart.getHisDraw().getXAxis().getAxisModel()).getRange();
		((TimeAxisModel)chart.getHisDraw().getXAxis().getAxisModel()).setLogicParameter(lstart, (lend - lstart) / 1000);
		int iCount = chart.getHisDraw().curveItems.size();
		viewState = new ViewState(lstart, lend);

		// The back button and the previous-state item are enabled only once the history holds more
		// than one entry.
		if (bsaveHis) {
			container.stateHistory.add(new ViewState(
					oldRange.getMin().longValue(), oldRange.getMax().longValue()));

			if (container.stateHistory.size() > 1) {
				container.toolBar.backButton.setEnabled(true);
				container.owner.queryBar.getPrevStatusItem().setEnabled(true);
			} else {
				container.toolBar.backButton.setEnabled(false);
				container.owner.queryBar.getPrevStatusItem().setEnabled(false);
			}
		}

		// Curves with a null strData are skipped; a null query result keeps a curve's old data,
		// otherwise its data model is cleared and refilled.
		for (int i = 0; i < iCount; i++) {
            CurveItem item = chart.getHisDraw().curveItems.get(i);
			if (item.strData == null)
				continue;

			ArrayList<CurveData> datas = HisCurveDataSource.getInstance()
					.queryRecords(lstart, lend, item.strData);

			if (datas != null) {
				item.getCurveDataModel().clear();
				for (CurveData data : datas) {
					item.getCurveDataModel().putData(data.getTime(),
							data.getValue());
				}
			}
		}
		// Paths are rebuilt only after all data models are refilled; revalidate then triggers
		// doLayout.
		chart.getHisDraw().constructPath();
		this.revalidate();
		this.repaint();
	}

	public void updateCursor(int aMode) {
		// mode 3 is the drag mode
		if (3 == aMode) {
			// Hand cursor only for mode 3 (pan); any other mode gets the default cursor.
			setCursor(handCursor);
		} else {
			setCursor(defaultCursor);
		}
	}

	@Override
	public void paint(Graphics _g) {
		// Draws the Swing content first, then covers the visible rectangle in black before the
		// chart draws. Any exception from the chart is swallowed, leaving the black background.
		super.paint(_g);
		Rectangle rc = this.getVisibleRect();

		Graphics2D g = (Graphics2D) _g;

		g.setClip(rc);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, rc.width, rc.height);

		try {
			// Tip texts and the legend are switched off again before every paint.
			chart.getHisDraw().getXAxis().bShowTipText = false;
			chart.getHisDraw().bShowLegend = false;
			chart.getHisDraw().getYAxis().bShowTipText = false;
			chart.getHisDraw().paintx((Graphics2D) _g);
		} catch (Exception ex) {
		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
		Rectangle rc = this.getVisibleRect().getBounds();
		// Shrinks the box by 20 px in width and 30 px in height, e.g. visible 400x300 at (0,0)
		// becomes 380x270 at (10,15). Only an exactly zero width or height skips the update, as
		// before the panel is shown.
		rc.grow(-10, -15);
		if (rc.getWidth() != 0 && rc.getHeight() != 0) {
			chart.getHisDraw().setBound(rc);
			chart.getHisDraw().constructPath();
		}
	}

	public void mouseClicked(final MouseEvent e) {

		// Left button only. A double click first tries to remove a mark at the pointer and stops
		// if one was removed; otherwise it turns x, taken relative to rcPanel, into a time and
		// adds a value mark at that time to every curve. A single click just repaints.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			if (e.getClickCount() == 2) {
				if (chart.getHisDraw().clearMark(e.getPoint())) {
					repaint();
					return;
				}

				int iCount = chart.getHisDraw().curveItems.size();

				long lTime = (Long) chart.getHisDraw().getXAxis().getAxisModel()
						.getTip2(e.getX() - chart.getHisDraw().rcPanel.x, 0);

				for (int i = 0; i < iCount; i++)
                    chart.getHisDraw().curveItems.get(i).getHisDrawMarkModel()
                            .addValueMark(lTime);
			}
			repaint();
		}
	}

	public void mousePressed(final MouseEvent e) {
		if (null == chart) {
			return;
		}
		// Checks the plot area first, then vernier 1's triangle, then vernier 2's. A triangle
		// press makes that vernier current, moves its line to the pointer and tells the overview
		// panel with true, where a drag passes false.
		if (chart.getHisDraw().rcPanel.contains(e.getPoint())) {
			this.dragging = true;
			this.pressPoint.setLocation(e.getX(), e.getY());
			this.dragPoint.setLocation(e.getX(), e.getY());
		} else if (chart.getHisDraw().v1Triangle.contains(e.getPoint())) {
			this.dragging = true;
			this.chart.getHisDraw().curVernier = chart.getHisDraw().vernier_1;
			this.chart.getHisDraw().vernier_1.lineWidth = e.getPoint().x;
			repaint(chart.getHisDraw().getRefreshRect());
		    container.tablePanel.getOverviewPanel().dispatchSelection(true, e.getX());
		} else if (chart.getHisDraw().v2Triangle
				.contains(e.getPoint())) {

			this.dragging = true;
			this.chart.getHisDraw().curVernier = chart.getHisDraw().vernier_2;
			this.chart.getHisDraw().vernier_2.lineWidth = e.getPoint().x;
			repaint(chart.getHisDraw().getRefreshRect());
			container.tablePanel.getOverviewPanel().dispatchSelection(true, e.getX());
		}
	}

	public void mouseReleased(final MouseEvent e) {
		if (null == chart) {
			return;
		}
		if (this.dragging) {
			this.dragging = false;
			// A vernier drag takes precedence over viewMode; clearing curVernier makes the next
			// gesture follow the mode again.
			if (chart.getHisDraw().curVernier != null) {
				this.chart.getHisDraw().curVernier.lineWidth = e.getPoint().x;
				repaint(chart.getHisDraw().getRefreshRect());
				chart.getHisDraw().curVernier = null;
			} else if (container.viewMode == 1) {
				chart.getHisDraw().ptJIT.setLocation(e.getPoint());
				repaint(chart.getHisDraw().getRefreshRect());
			} else if (container.viewMode == 3) {
				// Pan: the pixel offset times valuePerViewUnit times 1000 gives the shift. With
				// valuePerViewUnit 2 and a 50 px drag to the left, lTime is 100,000, so both ends
				// move 100,000 later; a drag to the right moves them earlier.
				int iOffset = (int) (e.getX() - this.pressPoint.getX());
				if (iOffset == 0 || viewState == null) {
					return;
				}
				double lTime = Math.abs(chart.getHisDraw()
						.getXAxis().getAxisModel().valuePerViewUnit() * 1000 * iOffset);

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

				long lstart = 0, lend = 0;

				if (iOffset < 0) {
					lstart = (long) (lTime + viewState.lstart);
					lend = (long) (lTime + viewState.lend);
				} else {
					lstart = (long) (viewState.lstart - lTime);
					lend = (long) (viewState.lend - lTime);
				}

				long lCur = System.currentTimeMillis();
				// If the shifted end reaches the current time, the old span is kept but the end is
				// pinned to now.
				if (lend >= lCur) {
					long offset = viewState.lend - viewState.lstart;
					container.query.getConfig().setStartTime(lCur - offset);
					container.query.getConfig().setEndTime(lCur);
					container.applyQuery(container.query, true);
				} else {
					container.query.getConfig().setStartTime(lstart);
					container.query.getConfig().setEndTime(lend);
					container.applyQuery(container.query, true);
				}

			} else if (container.viewMode == 2) {
				// Redrawing the previous rectangle in XOR mode erases it before the zoom is
				// applied.
				Graphics2D graphics = (Graphics2D) this.getGraphics();
				graphics.setXORMode(Color.RED);
				Rectangle2D r1 = new Rectangle2D.Double(Math.min(
						this.pressPoint.getX(), this.dragPoint.getX()), Math
						.min(this.pressPoint.getY(), this.dragPoint.getY()),
						Math.abs(this.pressPoint.getX() - this.dragPoint.getX()),
						Math.abs(this.pressPoint.getY() - this.dragPoint.getY()));
				graphics.draw(r1);

				r1 = new Rectangle2D.Double(Math.min(this.pressPoint.getX(),
						this.dragPoint.getX()), Math.min(this.pressPoint.getY(), this.dragPoint.getY()),
						Math.abs(this.pressPoint.getX() - e.getX()), Math
								.abs(this.pressPoint.getY() - e.getY()));
				graphics.draw(r1);

				// The zoom range comes from the press x and the last drag x, each taken relative
				// to rcPanel; the end time is clipped to now.
				long lStartTime = (Long) chart.getHisDraw().getXAxis()
						.getAxisModel().getTip2(
								this.pressPoint.getX()
										- chart.getHisDraw().rcPanel.x, 0);
				long lEndTime = (Long) chart.getHisDraw().getXAxis()
						.getAxisModel().getTip2(
								this.dragPoint.getX()
										- chart.getHisDraw().rcPanel.x, 0);
				if (lEndTime > System.currentTimeMillis()) {
					lEndTime = System.currentTimeMillis();
				}
				// A span of 2000 or less is ignored with a plain repaint.
				if (lEndTime - lStartTime <= 2000) {
					repaint();
					return;
				}

				container.query.getConfig().setStartTime(lStartTime);
				container.query.getConfig().setEndTime(lEndTime);
				container.applyQuery(container.query, true);
			}
		}
	}

	private void setCalendarTime(double percent) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss\nSSS");
		double newTime = percent;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis((long) newTime / 1000);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * A vernier drag moves its line live. Mode 3 only records dragPoint and pans on release; mode
	 * 2 erases the old XOR rectangle, draws the new one and then records the point.
	 */
	public void mouseDragged(MouseEvent e) {
		if (dragging) {
			if (chart.getHisDraw().curVernier != null) {
				this.chart.getHisDraw().curVernier.lineWidth = e.getPoint().x;
				repaint(chart.getHisDraw().getRefreshRect());
				container.tablePanel.getOverviewPanel().dispatchSelection(false, e.getX());
			} else if (container.viewMode == 3) {
				dragPoint.setLocation(e.getX(), e.getY());
			} else if (container.viewMode == 2) {
				Graphics2D graphics = (Graphics2D) this.getGraphics();
				graphics.setXORMode(Color.RED);
				Rectangle2D r1 = new Rectangle2D.Double(Math.min(
						this.pressPoint.getX(), this.dragPoint.getX()), Math
						.min(this.pressPoint.getY(), this.dragPoint.getY()),
						Math.abs(this.pressPoint.getX() - this.dragPoint.getX()),
						Math.abs(this.pressPoint.getY() - this.dragPoint.getY()));
				graphics.draw(r1);

				r1 = new Rectangle2D.Double(Math.min(this.pressPoint.getX(),
						e.getX()), Math.min(this.pressPoint.getY(), e.getY()),
						Math.abs(this.pressPoint.getX() - e.getX()), Math
								.abs(this.pressPoint.getY() - e.getY()));
				graphics.draw(r1);

				dragPoint.setLocation(e.getX(), e.getY());
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		// Only stores the pointer position in ptAlarm; no repaint happens here.
		chart.getHisDraw().ptAlarm.setLocation(e.getPoint());
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			if (null == chart) {
				dtde.rejectDrop();
				return;
			}
			Transferable tr = dtde.getTransferable();
			// Only plain-string drops are accepted, and the drop is completed before the curve is
			// added. A name already on the chart is ignored; a successful add reloads every curve
			// through applyViewState, which also pushes a history entry.
			if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String s = (String) tr
						.getTransferData(DataFlavor.stringFlavor);
				dtde.getDropTargetContext().dropComplete(true);
				if (chart.getHisDraw().hasCurve(s)) {
					return;
				}
				if (chart.addCurve(s)) {
					applyViewState();
					repaint();
				}
			} else {
				dtde.rejectDrop();
			}
		} catch (IOException io) {
			dtde.rejectDrop();
		} catch (UnsupportedFlavorException ufe) {
			dtde.rejectDrop();
		}
	}

	public void onUpdate(int aType, String aParam) {
		// Both arguments are ignored: the chart bounds are recomputed, then the panel repaints.
		doLayout();
		repaint();
	}
	
	public void refresh(){
		repaint();
	}

}
