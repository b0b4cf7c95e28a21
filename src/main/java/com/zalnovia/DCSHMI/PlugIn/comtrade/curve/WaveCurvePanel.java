/*
 * Shows the curves of one loaded wave record, with a time ruler above, a scrollable CurvePanel in
 * the middle and a RangeBar below. setWaveProvider builds a FaultCurveGroup of FWCItem entries
 * from the provider's waves and sets timeRange to the whole record. The current time window is
 * shared state: it is passed to waveChart.addSample and read back from waveChart.lastSample.
 * refreshCurve, removeLastCurve and range-bar drags replace it, then re-render the list, repaint
 * the ruler and recompute the bar. closeWave drops the chart, provider and timeRange, and
 * setWaveProvider recreates them.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;
import RalraVio.GUI.DrawUtil;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WaveCurvePanel extends JPanel{
	public WaveRecordPanel owner;

	/**
	 * Full time extent of the loaded record. The range bar uses it as the scale for its thumb and
	 * as the bound for every drag.
	 */
	public Span timeRange = new Span();
	/**
	 * Null until setWaveProvider runs and again after closeWave. Most methods here return early
	 * while it is null.
	 */
	private FaultCurveGroup waveChart = null;
	public CurvePanel waveList = null;
	public TimeRuler ruler = new TimeRuler();
	public RangeBar rangeBar = new RangeBar();
	public WaveProvider waveProvider;
	public WaveCurvePanel(WaveRecordPanel waveRecordPanel){
		this.owner = waveRecordPanel;
		setLayout(new BorderLayout());
		JPanel scrollPanel = new JPanel();
		scrollPanel.setBorder(BorderFactory.createEmptyBorder(4,2,4,2));
		scrollPanel.setLayout(new BorderLayout());
		add(scrollPanel,BorderLayout.CENTER);

		ruler.setPreferredSize(new Dimension(100,30));
		rangeBar.setPreferredSize(new Dimension(100,16));
		waveList = new CurvePanel(this);
		scrollPanel.add(ruler,BorderLayout.NORTH);
		scrollPanel.add(new JScrollPane(waveList),BorderLayout.CENTER);
		scrollPanel.add(rangeBar,BorderLayout.SOUTH);


	}

	/**
	 * 以毫米为单位的纸张大小。
	 */
	public void initPaperSizes(){
		 String[] PAPERSIZE={"A3","A4","A5","B4","B5"};
		 Integer[][] PAPERSIZEARRY={
			 {297,420},
			 {210,297},
			 {148,210},
			 {257,364},
			 {182,257},
		 };
	 }

	/**
	 * Starts the external WaveRecordTool.exe with the provider's filename as its only argument. It
	 * does nothing when no record is loaded, and an IOException from the launch is swallowed.
	 */
	public void openWaveRecordTool() {
		try {
			if (waveProvider != null)
				Runtime.getRuntime().exec(new String[] {"WaveRecordTool.exe",
						waveProvider.filename});
		} catch (IOException ex) {
		}
	}



	/**
	 * Takes the last Span on waveList.zoomHistory, re-applies it as the window and refreshes the
	 * same views as refreshCurve. The entry is removed only after the redraw. For example, a
	 * history of [A, B] shows B and leaves [A]. An empty history does nothing.
	 */
	public void removeLastCurve(){
		int size = waveList.zoomHistory.size();
		if(size == 0)return;
		Span oldSpan = (Span) waveList.zoomHistory.get(size-1);
		waveChart.addSample(oldSpan.start,oldSpan.length);
		waveList.renderCurves();
		waveList.repaint();
		ruler.repaint();
		rangeBar.updateRange();
		rangeBar.repaint();
		waveList.zoomHistory.remove(size-1);
	}

	public void onSizeChanged(int w,int h){

	}

	private static final int MAX_SAMPLE_COUNT = 200000;

	private Color traceColors[] = new Color[] {
			Color.RED, Color.GREEN, Color.BLUE,
			new Color(4, 145, 57),
			new Color(238, 128, 49),
			Color.MAGENTA,
			Color.PINK,
			Color.ORANGE,
			Color.RED, Color.GREEN, Color.BLUE, new Color(4, 145, 57),
			new Color(238, 128, 49), Color.MAGENTA, Color.PINK,
			Color.ORANGE, Color.RED, Color.GREEN,
			Color.BLUE, new Color(4, 145, 57), new Color(238, 128, 49),
			Color.MAGENTA, Color.PINK, Color.ORANGE,
			Color.RED, Color.GREEN, Color.BLUE, new Color(4, 145, 57),
			new Color(238, 128, 49), Color.MAGENTA, Color.PINK,
			Color.ORANGE
	};

	/**
	 * Resets the window to the full timeRange, so the whole record is shown. renderCurves runs
	 * before the repaints so they draw the new render, and updateRange runs before the bar
	 * repaints so it uses fresh bounds.
	 */
	public void refreshCurve(){
		if(waveChart == null)return;

		waveChart.addSample(timeRange.start, timeRange.length);
		waveList.renderCurves();
		waveList.repaint();
		ruler.repaint();
		rangeBar.updateRange();
		rangeBar.repaint();
	}

	public void closeWave(){
		if(waveChart!=null)
			waveChart.clear();
		waveChart = null;

		if (waveProvider != null) {
			waveProvider.close();
			waveProvider = null;
		}
		timeRange = null;
	}

	public FaultCurveGroup getWaveChart(){
		return waveChart;

	}

	/**
	 * An existing chart is cleared and reused, and the previous provider is closed before the new
	 * one is stored. A first call instead creates the chart.
	 */
	public void setWaveProvider(WaveProvider waveProvider){
		if(waveChart==null){
			waveChart = new FaultCurveGroup();
		}else{
			waveChart.clear();
			if (this.waveProvider != null) {
				this.waveProvider.close();
				this.waveProvider = null;
			}
		}

		try {
			this.waveProvider = waveProvider;
			// The first window covers the whole record. startTime.getTime() is scaled by 1000 to
			// match the unit of LENGTH_IN_MICROSECOND. For example, 1,000 becomes 1,000,000.0 as
			// the window start.
			waveChart.addSample(waveProvider.startTime.getTime()*1000.0,waveProvider.LENGTH_IN_MICROSECOND);
			// Needed after closeWave, which sets timeRange to null.
			if (timeRange == null)
				timeRange = new Span();
			timeRange.start = waveProvider.startTime.getTime()*1000;
			timeRange.length = waveProvider.LENGTH_IN_MICROSECOND;
			((TimeAxisModel2)rangeBar.axis.getAxisModel()).setTimeAxis(waveProvider.startTime.getTime(),0,waveProvider.LENGTH_IN_MICROSECOND);


			for (int i = 0; i < waveProvider.waveList.size(); i++) {
				Wave wave = (Wave) waveProvider.waveList.get(i);
				FWCItem item = new FWCItem(wave,i < traceColors.length?traceColors[i] : Color.RED);

				waveChart.addItem(item);

				item.bShow = true;
				item.setStartTime(waveProvider.startTime.getTime()*1000);
				if (wave.size == 0) {

				}
			}
			waveChart.updateVisibleItems();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	       // Layout runs even when loading threw, so the scroll area and bar match whatever items
	       // were added before the failure.
	       waveList.updateScrollLayout();

	       waveList.doLayout();
			rangeBar.doLayout();
    }

	public void repaintCurve(){
		if(waveChart == null)return;
		waveList.renderCurves();
		repaint();
	}

	/**
	 * unitScale grows in steps of 0.2 and is capped at 2.0. Each step relays out every curve.
	 */
	public void zoomIn() {
		if(waveChart == null)return;
		if (waveChart.unitScale >= 2.0)
			return;
		waveChart.unitScale += 0.2;
		waveList.relayoutAll();

		repaint();
	}

	/**
	 * Relays out and repaints with no null check on the chart. WaveSelectDialog calls it after
	 * changing which items are visible.
	 */
	public void repaintWaves(){
		waveList.relayoutAll();
		repaint();
	}

	/**
	 * Mirror of zoomIn, stepping down by 0.2 with a floor of 0.4.
	 */
	public void zoomOut() {
		if(waveChart == null)return;
		if (waveChart.unitScale <= 0.4)
			return;
		waveChart.unitScale -= 0.2;
		waveList.relayoutAll();

		repaint();
	}



	/**
	 * Scrollbar-like overview of the record. The bar width minus 20 + CurvePanel.axisWidth pixels
	 * stands for timeRange, and barBounds, the thumb, stands for the current window. Dragging the
	 * thumb body pans the window and dragging either edge resizes it.
	 */
	public class RangeBar extends JPanel implements MouseListener, MouseMotionListener
	{
		public JXAxis axis = new JXAxis(new TimeAxisModel2());

		private final static int HANDLE_BODY = 2;
		private final static int HANDLE_LEFT = 3;
		private final static int HANDLE_RIGHT = 4;
		private final static int HANDLE_NONE = -1;
		private Rectangle barBounds = new Rectangle();
		private Rectangle visibleBounds = new Rectangle();
		/**
		 * Remembers the last hit region so mouseMoved only changes the cursor when the region
		 * changes.
		 */
		private int hoverHandle = -1;		// 鼠标滑过时的针柄（HANDLE_NONE为忽略，不操作时）。
		private int dragHandle = -1;// 拖动时的针柄（HANDLE_NONE为忽略，不操作时）。
		private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		private Cursor moveCursor = new Cursor(Cursor.HAND_CURSOR);
		private Cursor leftResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
		private Cursor rightResizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
		private  boolean   dragging = false;
		private Point2D pressPoint = new Point2D.Double(0d,0d);
		private Point2D lastPoint = new Point2D.Double(0d,0d);

		public RangeBar()
		{
			setDoubleBuffered(true);
			addMouseMotionListener(this);
			addMouseListener(this);
		}


		/**
		 * The body is tested first, so only the part of each 3-pixel edge zone outside the thumb
		 * reaches the handle checks. With x = 100 and width = 50, x from 97 to just under 100 is
		 * LEFT, 100 to just under 150 is BODY, and 150 to 153 is RIGHT.
		 */
		private int hitTest(Point2D p)
		{
			if(barBounds.contains(p))
				return HANDLE_BODY;

			if(p.getX()>=barBounds.x-3&&p.getX()<=barBounds.x+3
					&&p.getY()>=barBounds.y
					&&p.getY()<=barBounds.y+barBounds.height)
				return HANDLE_LEFT;
			if(p.getX()>=barBounds.x+barBounds.width-3&&p.getX()<=barBounds.x+barBounds.width+3
					&&p.getY()>=barBounds.y
					&&p.getY()<=barBounds.y+barBounds.height)
				return HANDLE_RIGHT;

			return HANDLE_NONE;
		}
		/**
		 * Maps the window to pixels with (time - timeRange.start) / timeRange.length * w. With a
		 * range of 0 to 1,000,000, w = 500 and a window of 250,000 + 100,000, the thumb gets x =
		 * 125 and width = 50. It also sets the axis endpoints that the drags later use to turn
		 * pixels into time.
		 */
		public void updateRange(){
			if(waveChart == null)return;
			barBounds = getVisibleRect();

			visibleBounds = getVisibleRect();
			visibleBounds.width -= 20+CurvePanel.axisWidth;
			// y and height are kept from the visible rect, so the thumb fills the bar's full
			// height.
			axis.setPositionInfo(new Point(0,barBounds.height),new Point(barBounds.width-20-CurvePanel.axisWidth,barBounds.height));
			double w = visibleBounds.width-0;
			double start = (waveChart.lastSample.start-timeRange.start)/timeRange.length*w;
			double end = (waveChart.lastSample.start+waveChart.lastSample.length-timeRange.start)/timeRange.length*w;

			barBounds.x = (int)start;
			barBounds.width = (int)(end-start);

		}
		@Override
		public void doLayout(){
			super.doLayout();
			updateRange();
		}

		 /**
		  * The right 20 + axisWidth pixels are reserved so the bar lines up with the curve area
		  * above it. When 5 pixels or fewer remain, the thumb is not drawn.
		  */
		 public void paint(Graphics g)
			{
			if(waveChart == null){
				super.paint(g);
				return;
			}
		        Rectangle b =getVisibleRect();
				Graphics2D g2 = (Graphics2D) g;

		        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
		        g2.setColor(new Color(64,64,64));
		        g2.fill(b);


		        g2.setColor(Color.GRAY);
		        g2.draw(b);

		        b.grow(1,0);


				b.width -= 20+CurvePanel.axisWidth;
				if(b.width<=5)return;



			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
			g2.setColor(Color.BLUE);
			g2.draw(b);

			drawHandles(g2);


		}



		/**
		 * Grip lines sit at the thumb centre ±1 and ±3 pixels. Each is drawn only if it falls
		 * strictly inside the thumb, so a narrow thumb shows fewer lines. Every white line gets a
		 * dark copy offset by 1 pixel.
		 */
		private void drawHandles(Graphics2D g2)
		{

			DrawUtil.fillWithPaint(g2,Color.WHITE,Color.DARK_GRAY,
				3,0,"",barBounds);
			g2.fill(barBounds);
			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
			g2.setColor(Color.BLUE);
			g2.draw(barBounds);

			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));

			 double[] points = { barBounds.getCenterX()-3, barBounds.getCenterX()-1, barBounds.getCenterX()+1, barBounds.getCenterX()+3};
			 double top =barBounds.getCenterY()-5;
			 double bottom = barBounds.getCenterY()+5;
			for(double item:points){
				// 只要在区域内的才画。
				if(item>barBounds.getX()&&item<barBounds.getX()+barBounds.width){
				g2.setColor(Color.WHITE);
				g2.drawLine((int)item,(int)top,(int)item,(int)bottom);
				g2.setColor(Color.DARK_GRAY);
				g2.drawLine((int)item+1,(int)top+1,(int)item+1,(int)bottom+1);

			}}




		}



		//===================================================================
		// interface MouseListener and MouseMotionListener
		//===================================================================
		public void mouseMoved(MouseEvent e)
		{
			e.consume();
			int p = hitTest(e.getPoint());
			if(hoverHandle==p)
				return;
			hoverHandle = p;

			if(hoverHandle==HANDLE_BODY)
				setCursor(moveCursor);
			else if(hoverHandle==HANDLE_LEFT)
				setCursor(leftResizeCursor);
			else if(hoverHandle==HANDLE_RIGHT)
				setCursor(rightResizeCursor);
			else
				setCursor(defaultCursor);


		}



		public void mouseClicked(MouseEvent e)
		{

		}

		/**
		 * Any of the three handles starts a drag and records the pointer. A press outside them
		 * does not start one.
		 */
		public void mousePressed(MouseEvent e)
		{
			dragHandle = hitTest(e.getPoint());
			switch(dragHandle){
				case HANDLE_BODY:
					dragging = true;
					pressPoint.setLocation(e.getX(),e.getY());
					lastPoint.setLocation(e.getX(),e.getY());
				break;
				case HANDLE_LEFT:
					dragging = true;
					pressPoint.setLocation(e.getX(),e.getY());
					lastPoint.setLocation(e.getX(),e.getY());
				break;
				case HANDLE_RIGHT:
					dragging = true;
					pressPoint.setLocation(e.getX(),e.getY());
					lastPoint.setLocation(e.getX(),e.getY());
				break;
			}

		}




		public void mouseReleased(MouseEvent e)
		{
			e.consume();
			if(!dragging)return;
			dragging = false;
			switch(dragHandle){
				case HANDLE_LEFT:
				break;
				case HANDLE_RIGHT:
				break;
			}
		}

		public void mouseEntered(MouseEvent e)
		{

		}

		public void mouseExited(MouseEvent e)
		{

		}

		/**
		 * Pixel movement becomes time through the axis model, so the thumb follows the pointer.
		 * Each accepted step moves lastPoint. A refused step leaves lastPoint where it was, so the
		 * next delta is measured from the last accepted position.
		 */
		public void mouseDragged(MouseEvent e)
		{
			e.consume();
			if(!dragging)return;
			switch(dragHandle){

				case HANDLE_BODY:
					int deltaX = (int)(e.getX()-lastPoint.getX());
					if(deltaX==0)return;
					double start;
					double end;
					// For example, at 2,000 per pixel a deltaX of -3 gives -6,000, moving a window
					// start from 250,000 to 244,000 with its length kept.
					double delta = axis.getAxisModel().valuePerViewUnit()*deltaX;
					if(deltaX<0){// 左移
						start = waveChart.lastSample.start+delta;
						end = start+waveChart.lastSample.length;
						// A move is taken only while the whole window stays strictly inside
						// timeRange. Otherwise the drag step is dropped.
						if(start>timeRange.start&&end<timeRange.start+timeRange.length){
							waveChart.addSample(start,waveChart.lastSample.length);
							try{
								waveList.renderCurves();
								Thread.sleep(20);
								waveList.repaint();
								Thread.sleep(20);
								ruler.repaint();
								Thread.sleep(20);
						  		updateRange();
								repaint();
						  	}catch(InterruptedException exp){

							}
						}else{
							break;
						}

					}else{
						start = waveChart.lastSample.start+delta;
						end = start+waveChart.lastSample.length;
						if(start>timeRange.start&&end<timeRange.start+timeRange.length){
							waveChart.addSample(start,waveChart.lastSample.length);
							try{
								waveList.renderCurves();
								Thread.sleep(20);
								waveList.repaint();
								Thread.sleep(20);
								ruler.repaint();
								Thread.sleep(20);
						  		updateRange();
								repaint();
						  	}catch(InterruptedException exp){

							}
						}else{
							break;
						}
					}
					lastPoint.setLocation(e.getX(),e.getY());
				break;
				case HANDLE_LEFT:
					deltaX = (int)(e.getX()-lastPoint.getX());
					if(deltaX==0)return;
					// Refuses when the pointer is within 5 pixels of the thumb's right edge, which
					// keeps the thumb at least 5 pixels wide.
					if(barBounds.getX()+barBounds.getWidth()-e.getX()<5)return;
					double left = (Double)axis.getAxisModel().getTip2(e.getX()-0,0);
					// The new left edge must lie strictly between the record start and the
					// window's end. The end stays fixed, so the length becomes end - left.
					if(left<=timeRange.start)return;
					if(left>=waveChart.lastSample.start+waveChart.lastSample.length)return;
					waveChart.addSample(left,waveChart.lastSample.start+waveChart.lastSample.length-left);
					waveList.renderCurves();
					waveList.repaint();
					ruler.repaint();
				   	updateRange();
					repaint();
					lastPoint.setLocation(e.getX(),e.getY());
				break;
				case HANDLE_RIGHT:
					deltaX = (int)(e.getX()-lastPoint.getX());
					if(deltaX==0)return;
					// Same 5-pixel minimum, measured from the thumb's left edge.
					if(e.getX()-barBounds.getX()<5)return;
					double right = (Double)axis.getAxisModel().getTip2(e.getX()-0,0);
					// Only the record end bounds the right edge here. The start stays fixed and
					// the length becomes right - start.
					if(right>=timeRange.start+timeRange.length)return;

					waveChart.addSample(waveChart.lastSample.start,right-waveChart.lastSample.start);
					waveList.renderCurves();
					waveList.repaint();
					ruler.repaint();
					updateRange();
					repaint();
					lastPoint.setLocation(e.getX(),e.getY());

				break;
			}
		}


	} // End class RangeBar



	 /**
	  * 显示时标。
	  */
	public class TimeRuler extends JPanel{
		private Font labelFont = new Font("Dialog",Font.PLAIN,13);// 标签字体


		private Color labelColor = Color.WHITE;

		/**
		 * Set from outside this class. paint reads them to show the time under the pointer.
		 */
		public boolean showCursorTip = false;
		public Point cursorPoint = new Point();
		public TimeRuler(){

		}


		/**
		 * Draws one label per major tick, gap1 + 1 in all, at the offsets the chart's x-axis model
		 * gives. Multi-line labels are split on newlines and stacked with 2-pixel gaps. The first
		 * label is left-aligned to its tick, the last right-aligned and the rest centered, so the
		 * edge labels stay inside the ruler.
		 */
		public void paint(Graphics g)
		{
			if(waveChart == null){
				super.paint(g);
				return;
			}
			Rectangle b =getVisibleRect();
			Graphics2D g2 = (Graphics2D) g;


		        g2.setColor(Color.DARK_GRAY);
		        g2.fill(b);

		        // Reserves 60 + axisWidth pixels on the right. Paint stops when 5 or fewer remain.
		        b.width-=60+ CurvePanel.axisWidth;
				if(b.width<=5)return;


			BasicStroke lineStroke = new BasicStroke(1.0f);
			Point pos = new Point(0,0);

			FontRenderContext frc = g2.getFontRenderContext();


			g2.setFont(labelFont);
			g2.setStroke(lineStroke);
			g2.setColor(labelColor);

			AxisModel model = waveChart.xAxis.getAxisModel();
			for(int i=0;i<=model.gap1;i++){
				 double r = model.getMajorRuler(i);
				 pos.setLocation(b.getX()+r,b.getY());
				 String text1 = model.getMajorTip(i);
				 String[] texts = text1.split("\n");

				 double y = pos.getY()+4;
				 for(int m=0;m<texts.length;m++){
					 TextLayout layout=new TextLayout(texts[m],labelFont,frc);
					 if(i == 0)
						 layout.draw(g2,(float)(pos.getX()+1),(float)(y+layout.getBounds().getHeight()));
					 else if(i == model.gap1)
						 layout.draw(g2,(float)(pos.getX()-layout.getBounds().getWidth()-1),(float)(y+layout.getBounds().getHeight()));
					 else
						 layout.draw(g2,(float)(pos.getX()-layout.getBounds().getWidth()/2),(float)(y+layout.getBounds().getHeight()));
					 y+=layout.getBounds().getHeight()+2;
				 }


			}

			// The time under the cursor is put on one line with newlines turned into ':' and shown
			// centered on cursorPoint.x in a blue box at the bottom of the ruler.
			if(this.showCursorTip){
				String timeTip = waveChart.xAxis.getAxisModel().getTip(cursorPoint.x,0);
				timeTip = timeTip.replace('\n',':');
				TextLayout layout=new TextLayout(timeTip,labelFont,frc);
				g2.setColor(Color.BLUE);
				g2.fillRect((int)(cursorPoint.x-layout.getBounds().getWidth()/2-2),(int)(b.getY()+b.getHeight()-layout.getBounds().getHeight()-3),(int)(layout.getBounds().getWidth()+4),(int)(layout.getBounds().getHeight()+3));
				g2.setColor(Color.WHITE);
				layout.draw(g2,(float)(cursorPoint.x-layout.getBounds().getWidth()/2),(float)(b.getY()+b.getHeight()-2));
			}
		}
	}
}
