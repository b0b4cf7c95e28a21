/*
 * Draws one HisGroup's curves and turns mouse and drag-and-drop input into new time windows for
 * it. changeView is the central path: it remembers the axis range shown before, sets the time
 * axis, asks HisCurveDataSource for records of each curve in the window, rebuilds the curve paths
 * and repaints, while the viewHistory stack feeds preState and the toolbar's previous button.
 * Mouse handling depends on iViewState: in pan mode a horizontal drag shifts the window, in zoom
 * mode an XOR rubber band selects a new window, and pressing a vernier triangle drags that
 * vernier. Strings dropped on the panel are added to the group as new curves and trigger a
 * re-query.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.TimeAxisModel;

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
import java.util.Vector;

import javax.swing.JPanel;

public class HisCurvePanel extends JPanel implements DropTargetListener,
		MouseListener, MouseMotionListener {

	/**
	 * Stack of earlier windows; the newest entry is the last element.
	 */
	private Vector viewHistory = new Vector<ViewState>();
	private boolean dragging = false;

	private Point2D pressPoint = new Point2D.Double(0, 0);
	private Point2D dragPoint = new Point2D.Double(0, 0);

	/**
	 * One of the VIEWSTATE constants; starts in normal mode, where drags neither pan nor zoom.
	 */
	public int iViewState = 1;
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR), // 缺省Cursor
			handCursor = new Cursor(Cursor.HAND_CURSOR); // 小手Cursor

	// 曲线组,每个曲线窗口只操作一个曲线组对象
	private HisGroup hisGroup;

	/**
	 * Window last requested through changeView, in milliseconds; reQuery and panning start from
	 * it.
	 */
	private ViewState currentView = null;
	
	private HisCurveAppControl appControl;

	protected static final int VIEWSTATE_NORMAL = 1, VIEWSTATE_ZOOMOUT = 2,
			VIEWSTATE_PAT = 3;

	public HisCurvePanel(HisCurveAppControl appControl) {
		new DropTarget(this,this);//拖拽
		setDoubleBuffered(true);
		setFocusable(false);

		// 鼠标事件
		addMouseMotionListener(this);
		addMouseListener(this);
		this.appControl=appControl;
	}

	public void setHisGroup(HisGroup hg) {
		// Setting the same group again keeps the history; a new group clears it and starts from a
		// window ending now.
		if(hisGroup!=null&&hisGroup.equals(hg)) return;
		viewHistory.clear();
		hisGroup = hg;
		appControl.toolbar.btnPrev.setEnabled(false);
		long now=System.currentTimeMillis();
		// Time length is in units of 100 ms, so 6000 gives a window of 600,000 ms.
		ViewState vs= new ViewState(now-hisGroup.getTimeLength()*100,now);
		currentView=vs;
	}

	public ViewState getVSNow() {return currentView;}

	public ViewState getPreViewState() {
		if(viewHistory.size()==0) return null;
		return (ViewState) viewHistory.lastElement();
	}

	public void reQuery()
	{	
		changeView(currentView.lstart,currentView.lend);
	}
	
	public void changeView(long lstart, long lend)
	{	changeView(lstart, lend,true);
	}
	
	public void changeView(long lstart, long lend,boolean needStorePre) {
		if (hisGroup == null)
			return;

		// The range is read before the axis is changed so that it describes the previous view for
		// the history.
		DoubleRange dr = ((TimeAxisModel) hisGroup.getHisCurve().getXAxis().getAxisModel()).getRange();
		// 修改X轴范围
		((TimeAxisModel) hisGroup.getHisCurve().getXAxis().getAxisModel()).setLogicParameter(lstart, (lend - lstart) / 1000);

		
		int count=hisGroup.getHisCurve().curveItems.size();
		
		currentView=new ViewState(lstart,lend);
		// 记录之前的显示范围
		if (needStorePre) {
			// Once pushed, the previous button is enabled only when the history holds more than
			// one entry.
			viewHistory.add(new ViewState(dr.getMin().longValue(), dr.getMax().longValue()));
			if (viewHistory.size()<=1)
				appControl.toolbar.btnPrev.setEnabled(false);
			else
				appControl.toolbar.btnPrev.setEnabled(true);
		}
		CurveItem ci;
		for (int i = 0; i < count; i++) {
			ci = hisGroup.getHisCurve().curveItems.get(i);
			// Curves without a bound data name are skipped, and a null query result leaves the old
			// data of that curve in place.
			if(ci.strData==null) continue; 			
			ArrayList data=com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource.getInstance().queryRecords( lstart, lend, ci.strData);
			if(data==null) continue;
			ci.getCurveDataModel().clear();
			for(Object obj:data) {CurveData cd=(CurveData)obj; ci.getCurveDataModel().putData(cd.getTime(),cd.getValue());}
		}		
		// Stores the span back in 100 ms units; 600,000 ms becomes 6000, so paging and reset
		// commands use the span last shown.
		hisGroup.setTimeLength((int)((lend-lstart)/100.0));
		hisGroup.getHisCurve().constructPath();
		this.revalidate();
		repaint();
	}
	public int stateNum(){return viewHistory.size();}
	public void preState()
	{
		// Caller must ensure the history is not empty; the popped window is shown without being
		// pushed again.
		ViewState vs=(ViewState)viewHistory.get(viewHistory.size()-1);
		viewHistory.removeElementAt(viewHistory.size()-1);
		changeView(vs.lstart,vs.lend,false);
		if(viewHistory.size()==1) appControl.toolbar.btnPrev.setEnabled(false);
	}
	
	public void setViewState(int lViewState) {
		if (iViewState == lViewState)
			return;
		iViewState = lViewState;
		if (VIEWSTATE_PAT == iViewState) {
			setCursor(handCursor);
		} else {
			setCursor(defaultCursor);
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		Rectangle vr = getVisibleRect();
		Graphics2D g2 = (Graphics2D) g;
		// The visible area is cleared to black first, and any exception from paintx is swallowed,
		// leaving that black background.
		g2.setClip(vr);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, vr.width, vr.height);
		try {
			hisGroup.getHisCurve().paintx((Graphics2D)g);
		}catch(Exception ex){}
	}
	
	public void doLayout() {
		super.doLayout();
		//修改显示区域
		Rectangle rc=getVisibleRect();
		Rectangle rect=rc.getBounds();
		// Insets the curve area: for an 800x600 visible rectangle grow gives 780x560, then
		// 680x490, and with more than four curves the height drops to 420.
		rect.grow(-10, -20);
		rect.width-=100;
		rect.height-=70;
		
		if (hisGroup.getHisCurve().curveItems.size() > 4)
			rect.height = rect.height - 70;

		// Only an exactly zero width or height skips the bound update.
		if( (rect.getWidth()==0)||(rect.getHeight()==0) )return;

		hisGroup.getHisCurve().setBound(rect);
		hisGroup.getHisCurve().constructPath();
	}
	
	//implements MouseListener
	public void mouseClicked(MouseEvent me) {
		if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
			if (me.getClickCount() == 2) {
				// A double-click on an existing mark clears it and stops; otherwise it adds a mark
				// at the clicked time to every curve.
				if (hisGroup.getHisCurve().clearMark(me.getPoint())) {
					this.repaint();
					return;
				}

				int count = hisGroup.getHisCurve().curveItems.size();
				// getTip2 converts an x offset from the plot's left edge into a time value.
				long time = (Long) hisGroup.getHisCurve().getXAxis().getAxisModel().getTip2(me.getX()-hisGroup.getHisCurve().rcPanel.x,0);
				for (int i = 0; i < count; i++)
					hisGroup.getHisCurve().curveItems.get(i).getHisDrawMarkModel().addValueMark(time);
			}
			repaint();
		}
	}

	public void mousePressed(MouseEvent me) {
		if(hisGroup==null) return;
		// A press inside the plot starts a pan or zoom drag; a press on either vernier triangle
		// instead selects that vernier and moves it to the pointer.
		if (hisGroup.getHisCurve().rcPanel.contains(me.getPoint())) {
			dragging = true;
			pressPoint.setLocation(me.getX(), me.getY());
			dragPoint.setLocation(me.getX(), me.getY());
			if ((iViewState == VIEWSTATE_NORMAL)
					|| (iViewState == VIEWSTATE_PAT))
				;
			else if (iViewState == VIEWSTATE_ZOOMOUT)
				;
		}
		else if (hisGroup.getHisCurve().v1Triangle.contains(me.getPoint())) {
			dragging = true;
			hisGroup.getHisCurve().curVernier = hisGroup.getHisCurve().vernier_1;
			hisGroup.getHisCurve().vernier_1.lineWidth = me.getPoint().x;
			this.repaint(hisGroup.getHisCurve().getRefreshRect());
		} else if (hisGroup.getHisCurve().v2Triangle.contains(me.getPoint())) {
			dragging = true;
			hisGroup.getHisCurve().curVernier = hisGroup.getHisCurve().vernier_2;
			hisGroup.getHisCurve().vernier_2.lineWidth = me.getPoint().x;
			this.repaint(hisGroup.getHisCurve().getRefreshRect());
		}
	}

	public void mouseReleased(MouseEvent me) {
		if (hisGroup == null)
			return;
		if (dragging) {
			dragging = false;
			// A vernier drag ends by placing it at the release x and deselecting it, without
			// changing the window.
			if (hisGroup.getHisCurve().curVernier != null) {
				hisGroup.getHisCurve().curVernier.lineWidth = me.getPoint().x;
				this.repaint(hisGroup.getHisCurve().getRefreshRect());
				hisGroup.getHisCurve().curVernier = null;
				return;
			} else {
				if (iViewState == VIEWSTATE_NORMAL)
					;
				else if (iViewState == VIEWSTATE_PAT) {
					int sx=(int) (me.getX() - pressPoint.getX());
					if (sx == 0||currentView==null) return;

					// Pixel drag becomes a time shift: if valuePerViewUnit returns 2 and the mouse
					// moved 50 px left, offset is 2*1000*50 = 100,000 and both ends move 100,000
					// ms later; a drag to the right moves the window earlier.
					double offset=hisGroup.getHisCurve().getXAxis().getAxisModel().valuePerViewUnit()*1000;
					offset=Math.abs(offset*sx);
					long startTime=0,endTime=0;
					SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
					if (sx < 0) {
						startTime=(long)(currentView.lstart+offset);
						endTime=(long)(currentView.lend+offset);
					}else {
						startTime=(long)(currentView.lstart-offset);
						endTime=(long)(currentView.lend-offset);
					}
					long curtime=System.currentTimeMillis();
					// A pan that would end at or after now is replaced by a window of the current
					// length ending now.
					if(endTime >= curtime) { changeView(curtime-hisGroup.getTimeLength()*100, curtime); return; }
					changeView(startTime, endTime);
				} else if (iViewState == VIEWSTATE_ZOOMOUT) {
					// Drawing the last rectangle again in XOR mode erases the rubber band before
					// the zoom is applied.
					Graphics2D g = (Graphics2D) this.getGraphics();
					g.setXORMode(Color.RED);
					g.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),
							dragPoint.getX()), Math.min(pressPoint.getY(),
							dragPoint.getY()), Math.abs(pressPoint.getX()
							- dragPoint.getX()), Math.abs(pressPoint.getY()
							- dragPoint.getY())));
					g.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),
							dragPoint.getX()), Math.min(pressPoint.getY(), dragPoint.getY()),
							Math.abs(pressPoint.getX() - me.getX()),
							Math.abs(pressPoint.getY() - me.getY())));

					// Press and last drag x are turned into times, with the end limited to now.
					long startTime = (Long) hisGroup.getHisCurve().getXAxis().getAxisModel().getTip2(pressPoint.getX() - hisGroup.getHisCurve().rcPanel.x,0);
					long endTime = (Long) hisGroup.getHisCurve().getXAxis().getAxisModel().getTip2(dragPoint.getX() - hisGroup.getHisCurve().rcPanel.x,0);
					if (endTime > java.lang.System.currentTimeMillis() )
						endTime = java.lang.System.currentTimeMillis();

					// Spans of 2000 ms or less, including a right-to-left drag where the end comes
					// before the start, only repaint and do not zoom.
					if (endTime - startTime <= 1000 * 2)
						this.repaint();
					else
						changeView(startTime, endTime);
				}
			}
		}
	}

	private void syncCalendar(double dTime) {
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss\nSSS");
		Calendar tm=Calendar.getInstance();
		tm.setTimeInMillis((long)(dTime)/1000);
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}
	//implements MouseMotionListener
	public void mouseDragged(MouseEvent me) {
		if (dragging) {
			// While a vernier is selected it follows the pointer, and only the region reported by
			// getRefreshRect is repainted.
			if (hisGroup.getHisCurve().curVernier != null) {
				hisGroup.getHisCurve().curVernier.lineWidth = me.getPoint().x;
				this.repaint(hisGroup.getHisCurve().getRefreshRect());
			} else {
				if (iViewState == VIEWSTATE_NORMAL)
					;
				else if (iViewState == VIEWSTATE_PAT) {
					dragPoint.setLocation(me.getX(), me.getY());
				} else if (iViewState == VIEWSTATE_ZOOMOUT) {
					// Redrawing the previous rectangle in XOR mode erases it before the new one is
					// drawn, so dragPoint must be updated last.
					Graphics2D g = (Graphics2D) this.getGraphics();
					g.setXORMode(Color.RED);
					g.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),
							dragPoint.getX()), Math.min(pressPoint.getY(),
							dragPoint.getY()), Math.abs(pressPoint.getX()
							- dragPoint.getX()), Math.abs(pressPoint.getY()
							- dragPoint.getY())));
					g.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),
							me.getX()), Math.min(pressPoint.getY(), me.getY()),
							Math.abs(pressPoint.getX() - me.getX()),
							Math.abs(pressPoint.getY() - me.getY())));
					dragPoint.setLocation(me.getX(), me.getY());
				}
			}
		}
	}

	public void mouseMoved(MouseEvent me) {
		// Tracks the pointer position for the curve's own painting.
		hisGroup.getHisCurve().ptAlarm.setLocation(me.getPoint());
	}

	public void dragEnter(DropTargetDragEvent e) {

	}

	public void dragOver(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	// 检测到拖拽事件
	public void drop(DropTargetDropEvent e) {
		try {
			if (hisGroup == null) {
				e.rejectDrop();
				return;
			}
			Transferable tr = e.getTransferable();
			if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				String str = (String) tr
						.getTransferData(DataFlavor.stringFlavor);

				// The drop is reported complete before the name is checked, so duplicate names are
				// ignored silently.
				e.getDropTargetContext().dropComplete(true);
				if (hisGroup.getHisCurve().hasCurve(str))
					return;
				// Re-queries only when the group actually added the variable.
				if (hisGroup.AddVarToGroupNoQuery(str)) {
					reQuery();
					repaint();
				}
			} else {
				e.rejectDrop();
			}
		} catch (IOException ioe) {
			e.rejectDrop();
		} catch (UnsupportedFlavorException fe) {
			e.rejectDrop();
		}
	}

	public void onHGContentChanged(int nCode, String varName) {
		// Layout is redone because the number of curves changes the plot height in doLayout.
		doLayout();
		repaint();
	}
	public void onHGPropChanged() {
		repaint();
	}
}
