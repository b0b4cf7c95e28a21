/*
 * Draws the visible fault-record curves as stacked rows into an offscreen image, then paints that
 * image with a legend column and an optional crosshair readout. It also turns mouse gestures into
 * cursor, pan and zoom actions on the owning chart's model. The layout methods first give the
 * shared x axis and each visible item's y axis their screen positions, with rows stacked top to
 * bottom at unitheight times unitScale each. renderCurves then maps samples through those axes,
 * and paint only copies the finished image. Pan and zoom replace the model's sample window through
 * addSample, re-render, and repaint the chart's time ruler and range bar, so layout must have run
 * before any rendering.
 */
package com.zalnovia.DCSHMI.PlugIn.faultrecord;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.TextLayoutPainter;
import RalraVio.Utility.ElapsedTimer;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WaveformPanel extends JPanel implements MouseListener, MouseMotionListener{
	protected FaultCurvePanel chart = null;
	protected Image buffer = null;
	private Color backColor = Color.BLACK;
	/**
	 * Set only between a press and a release in cursor mode; paint draws the crosshair and the
	 * per-curve value boxes only while it is true.
	 */
	private boolean crosshairVisible = false;
	private java.awt.Point cursorPoint = new Point(0, 0);
    public Font font=new Font(RM.getFontType("\u5b8b\u4f53"),Font.PLAIN,13);
    /**
     * Static, so every instance shares it. The plot width is the visible width minus 20 pixels
     * minus this value: an 800-pixel view leaves a 630-pixel plot, and the remaining 170 pixels on
     * the right form the legend column.
     */
    public static int axisWidth=150;
    
    /**
     * Set only by a press outside the legend. Release and drag handlers ignore events while it is
     * false.
     */
    private boolean pressed = false;
	private java.awt.geom.Point2D pressOrigin = new Point2D.Double(0, 0);
    /**
     * Holds the last rubber-band corner drawn during a zoom drag, so the next XOR draw can erase
     * exactly that rectangle.
     */
    private java.awt.geom.Point2D lastPoint = new Point2D.Double(0, 0);
    
    private Rectangle legendArea=new Rectangle();
    private Color legendColor=new Color(40,62,80);
    private Color borderColor=Color.WHITE;
    
    private final int MODE_CURSOR=1;
    private final int MODE_ZOOM=2;
    private final int MODE_PAN=3;     
    
	//当前鼠标操作模式
	public int mode = MODE_CURSOR;

    private Cursor defaultCursor=new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor panCursor=new Cursor(Cursor.E_RESIZE_CURSOR);

	/**
	 * Receives a clone of the sample window just before each zoom is applied.
	 */
	public Vector zoomHistory=new Vector();
	
	/**
	 * Format for the crosshair value boxes. The constructor replaces it when the configuration
	 * supplies a pattern.
	 */
	DecimalFormat valueFormat=new DecimalFormat("0.000000");

	public WaveformPanel(FaultCurvePanel chart) {
		super();
		this.chart = chart;
		this.setDoubleBuffered(true);//减少控件刷新时，界面上的闪烁现象
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		// The background colour is read as "r,g,b". Black stays in effect unless the value splits
		// into exactly three fields.
		String apiname = RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e");
		String configitem =RM.gs( "\u5f55\u6ce2\u9762\u677f\u80cc\u666f\u8272");
		String keyword = X2.getConfServer().GetConfig(apiname, configitem, "");
		if (keyword != "") {
			String[] fields = keyword.split(",");
			if (fields.length == 3) {
				backColor = new Color(new Integer(fields[0]),
						new Integer(fields[1]), new Integer(fields[2]));
			}
		}
		
		apiname = RM.gs("\u8fd0\u884c\u6001\u914d\u7f6e");
		configitem = RM.gs("\u5f55\u6ce2\u6570\u503c\u683c\u5f0f");
		// A non-empty configured value is used directly as a DecimalFormat pattern for the
		// crosshair readouts.
		keyword = X2.getConfServer().GetConfig(apiname, configitem, "");
		if (keyword != "") {
	        valueFormat=new DecimalFormat(keyword);	        
		}
	}
	
	/**
	 * Pan mode shows the east-resize cursor and every other mode the default one. Any value is
	 * stored, but mouse handling only reacts to 1, 2 and 3.
	 */
	public void setMode(int mode){
		if (this.mode==mode) return;
		this.mode=mode;
		if (this.mode==MODE_PAN)
			this.setCursor(panCursor);
		else this.setCursor(this.defaultCursor);
	}
	
	/**
	 * Each item's y axis runs from the bottom-right of its row to the row's top-left corner. For
	 * example, with unitScale 1.5 and unitheight 100, the rows span 0–150 and 150–300.
	 */
	public void updateScrollLayout() {
		if (chart.getModel() == null)
			return;
		int y0 = 0;
		Rectangle rect = this.getVisibleRect();
		chart.getModel().xAxis.setPositionInfo(
				new Point(0, rect.height),
				new Point(rect.width-20-axisWidth, rect.height));
        for (int i = 0; i < chart.getModel().getVisibleItems().size(); i++) {
            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(i);
            item.yAxis.setPositionInfo(new Point(rect.width-20-axisWidth,
            		(int) (y0 + item.unitheight*chart.getModel().unitScale)), new Point(0, y0));
            y0 += item.unitheight*chart.getModel().unitScale;        	
        }
        // The panel is stretched to the model's full height so the enclosing scroll pane can
        // scroll it. The preferred width leaves out the legend column and 2 more pixels.
        rect.y=0;
        rect.height=chart.getModel().getTotalHeight();
        this.setBounds(rect);
		this.setPreferredSize(new Dimension(rect.width-22-axisWidth,
				chart.getModel().getTotalHeight()));
		
		renderCurves();
		
		((JScrollPane)this.getParent().getParent()).getVerticalScrollBar().setValue(0);
		
		// The legend column is the 20-pixel gap plus axisWidth at the right edge. Presses inside
		// it are ignored.
		legendArea.setBounds(rect.width-20-axisWidth, 0, 20+axisWidth, rect.height);
	}

	/**
	 * Repeats the axis placement from updateScrollLayout but does not change the bounds or scroll
	 * position, so Swing layout passes do not resize the panel again.
	 */
	@Override
	public void doLayout() {
		if (chart.getModel() == null) {
			return;
		}
		int y0 = 0;
		Rectangle rect = this.getVisibleRect();
		chart.getModel().xAxis.setPositionInfo(new Point(0, rect.height),
				new Point(rect.width-20-axisWidth, rect.height));
        for (int i = 0; i < chart.getModel().getVisibleItems().size(); i++) {
            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(i);
            item.yAxis.setPositionInfo(new Point(rect.width-20-axisWidth,
            		(int) (y0 + item.unitheight*chart.getModel().unitScale)), new Point(0, y0));
            y0 += item.unitheight*chart.getModel().unitScale;        	
        }
		renderCurves();
		legendArea.setBounds(rect.width-20-axisWidth, 0, 20+axisWidth, rect.height);
	}

	/**
	 * Renders with the current axis positions first, then sizes the panel to the visible width and
	 * the model's total height.
	 */
	public void fitToContent() {
		renderCurves();
		int w=this.getVisibleRect().width;
		this.setBounds(new Rectangle(0,0,w, chart.getModel().getTotalHeight()));
		this.setPreferredSize(new Dimension(
				w, chart.getModel().getTotalHeight()));
	}
	
	/**
	 * Unlike the other layout methods, this leaves the x axis alone and makes the legend column as
	 * tall as the model instead of the visible area.
	 */
	public void relayoutAll(){
		int w=this.getVisibleRect().width;
		Rectangle rect=new Rectangle(0,0,w, chart.getModel().getTotalHeight());
		this.setBounds(rect);
		int y0 = 0;
		this.setPreferredSize(new Dimension(
				w, chart.getModel().getTotalHeight()));
		for (int i = 0; i < chart.getModel().getVisibleItems().size(); i++) {
            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(i);
            item.yAxis.setPositionInfo(new Point(rect.width-20-axisWidth,
            		(int) (y0 + item.unitheight*chart.getModel().unitScale)), new Point(0, y0));
            y0 += item.unitheight*chart.getModel().unitScale;        	
        }
		renderCurves();
		legendArea.setBounds(rect.width-20-axisWidth, 0, 20+axisWidth, rect.height);
	}

    /**
     * Collects the first, last, minimum and maximum of successive samples that fall on one pixel
     * column. The flag marks whether such a run is open.
     */
    protected static class ValueRange{
        public double first=0;
        public double last=0;
        public double min=0;
        public double max=0;
        private int count=0;
        private boolean flagged=false;
        public ValueRange(double value){
        	this.first=value;
        	this.min=value;
        	this.max=value;        	
        	count=1;
        }
        /**
         * Does not reset last; in renderCurves each reset is followed at once by addValue, which
         * sets it.
         */
        public void reset(double value){
        	this.first=value;
        	this.min=value;
        	this.max=value;        	
        	count=1;
       }
        public void addValue(double value){
        	this.last=value;
        	if (this.last>max) max=this.last;
        	if (this.last<min) min=this.last;
        	count++;
        }
        public void setFlagged(){
        	flagged=true;
        }
        public void clearFlagged(){
        	flagged=false;
        } 
        public boolean isFlagged(){
        	return flagged;
        }
    }
    
    /**
     * Guards against re-entry: a renderCurves call made while one is already building returns at
     * once.
     */
    boolean building=false;    
    public void renderCurves() {
		if (building) return;    	
        if (!this.isVisible()) return;
        Rectangle rect=this.getVisibleRect();
          Rectangle rectPanel=this.getBounds();
          // When the view is narrower than the legend column, or the model is 4000 pixels tall or
          // more, the old buffer is kept. If none exists yet, paint shows only the background.
          if (rect.width<20+axisWidth) return;
          if (chart.getModel().getTotalHeight()>=4000) return;
        ElapsedTimer.start();
        try{
        building=true;
        // The image covers the plot width and the full model height plus one row, so every stacked
        // curve row is drawn, not only the visible ones.
        buffer=SharedImageBuffer.getInstance(rect.width-20-axisWidth,
                chart.getModel().getTotalHeight()+1).getImage();//生成内存画布
        Graphics2D gh = (Graphics2D) buffer.getGraphics();
        gh.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gh.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        gh.setColor(backColor); 
        gh.fill(new Rectangle(0,0, rect.width-20-axisWidth,chart.getModel().getTotalHeight()+1));
        int y0 = 0;
        int mstep=1;
        ValueRange vr=new ValueRange(0);
        GeneralPath polyline = new GeneralPath();
        for (int ii = 0; ii < chart.getModel().getVisibleItems().size(); ii++) {
            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(ii);
        	gh.setColor(item.crLine);
        	float []dash1={5.0f};
        	gh.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash1, 0.0f));//类型：圆头虚线
            y0 += item.unitheight*chart.getModel().unitScale;        	
            // Thicknesses below 1 are raised to 1. Style 0 is solid, 1 uses 5-unit dashes, and any
            // other value uses 2-unit dots.
            float width=item.iLineThick;
            if (width<1) width=1;     
            BasicStroke bs = null;
            if(item.iLineStyle == 0) {
            	bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            } else if(item.iLineStyle == 1){
            	float []dash={5.0f};
            	bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0.0f);//虚线
            }else {
            	float []dash={2.0f};
            	bs = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, dash, 0.0f);//点线
            }
            gh.setStroke(bs);
            boolean FirstPoint=true;
            double value,pending=0;
            vr.clearFlagged();
            polyline.reset();
            int mx,my;
            // The far-off sentinel guarantees that the first sample never counts as sharing the
            // previous pixel column.
            int lastX=-99999999,lastY=0;
            // Limits the loop to the samples inside the current window. Up to three extra samples
            // past the end index let the line reach the right edge, and item.size() bounds the
            // loop.
            int findex0=item.getDataIndexByTime(chart.getModel().lastSample.start);
            int findex1=item.getDataIndexByTime(chart.getModel().lastSample.start+chart.getModel().lastSample.length);
            for (int i =  findex0; i < findex1+3 && i<item.size();i++) {
            	// A sample's time is step*i + startTime, made relative to the window start before
            	// mapping. For example, step 200, startTime 0, start 10000 and i 60 give an offset
            	// of 2000.
            	mx = chart.getModel().xAxis.mapCo((long)(item.w.step * i + item.startTime - chart.getModel().lastSample.start),ii);
            	double unusedValue=0;
            	// Data is read sequentially: Begin at the first index, then Next for each later
            	// one. The loop must therefore visit every index in order and never skip one.
            	if (i == findex0) {
            		value = item.w.batchGetComtradeDataBegin(findex0);
                }else {
                	value = item.w.batchGetComtradeDataNext();
                }
            	// Worked run: 3 is drawn at x=10, then 7, 1 and 4 also land on x=10. This gives
            	// first 3, max 7, min 1, last 4. When the next column arrives, lines go to 7, then
            	// 1, then 4 at x=10, so one vertical stroke covers the range.
            	if (lastX==mx) {//同一横坐标上的点只记录最小和最大值
                	if (!vr.isFlagged()){
                		vr.setFlagged();
                		vr.reset(pending);
                		vr.addValue(value);
                	}else vr.addValue(value);
            		// pending always holds the previous sample, which seeds the next run as its
            		// first value.
            		pending=value;
            		continue;
            	}else{
            		pending=value;
                	if (vr.isFlagged()){
                		vr.clearFlagged();
                    	// The extreme points are added only when they differ from the run's start
                    	// or end, so a flat or monotone run adds fewer segments.
                    	if (vr.first<vr.max) polyline.lineTo(lastX, item.yAxis.mapCo(vr.max,ii));
                    	if (vr.last>vr.min) polyline.lineTo(lastX, item.yAxis.mapCo(vr.min,ii));
                    	polyline.lineTo(lastX, item.yAxis.mapCo(vr.last,ii));
                	}
                	my=item.yAxis.mapCo(value,ii);
            		lastX=mx;
                	if (FirstPoint){
                		polyline.moveTo(mx, my);    
                		FirstPoint=false;
                	}else{
                		// Style 0 joins points directly. Style 2 moves horizontally at the old
                		// level and then vertically, giving steps. Any other style adds nothing
                		// after the initial moveTo.
                		if (item.iCurveStyle==0) {
                    		polyline.lineTo(mx, my);
                		}else if (item.iCurveStyle==2) {
                			if (lastY!=my) {
    	                		polyline.lineTo(mx, lastY);                			
                			}
	                		polyline.lineTo(mx, my);
                		}
               		}
                   	lastY=my;  
            	}       		
            }
            // One GeneralPath is reused for every item and reset before each item, so each curve
            // is drawn separately in its own stroke and colour.
            gh.draw(polyline);    
        }
        gh.dispose();
        }catch(Exception ex){}
        ElapsedTimer.printElapsed("Build Image:");
        // Cleared after the try block, so an exception during rendering does not leave later
        // renders blocked.
        building=false;
    }

	@Override
	public void paint(Graphics g) {
        if (!this.isVisible()) return;
		if (chart.getModel()==null){
			super.paint(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		Rectangle rect=this.getVisibleRect();
		g2.setColor(backColor);
		if (chart.getModel()==null) {
			g2.fill(rect);
			return;
		}			
		g2.fill(rect);		
		// Renders on demand when no image exists yet. If rendering is still refused (hidden, too
		// narrow or too tall), only the background is drawn.
		if (buffer==null) renderCurves();
		if (buffer==null) return;
		int y=buffer.getHeight(null);
		// The plot-width slice of the image is copied 1:1 at full model height; the graphics clip
		// limits what actually shows.
		g2.drawImage(this.buffer, 0, 0, 0+rect.width-20-axisWidth,y,
				0, 0, 0+rect.width-20-axisWidth,y,null);
        int y0 = 0;
        g2.setColor(legendColor);
        g2.fill(legendArea);
        g2.setStroke(new BasicStroke(1));
		Vector vText=new Vector();
        // draw data ranges
        for (int i = 0; i < chart.getModel().getVisibleItems().size(); i++) {
            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(i);
			// Each legend box takes the column's x and width and matches its own curve row
			// vertically.
			Rectangle rectItemLegand = legendArea.getBounds();
			rectItemLegand.y=y0;
			rectItemLegand.height=(int) (item.unitheight*chart.getModel().unitScale);
            y0 += (int) (item.unitheight*chart.getModel().unitScale);        	
            vText.clear();
            // Five lines: the curve name, then labelled values of w.step, w.size, and the original
            // maximum and minimum with their unit, formatted to at most four decimals.
            vText.add(item.strCurveName);
            vText.add(RM.gs("\u91c7\u6837\u95f4\u9694:")+item.w.step+"["+ RM.gs("\u03bcs")+"]");
            vText.add(RM.gs("\u6570\u636e\u70b9\u4e2a\u6570:")+item.w.size);
    	  	DecimalFormat   d = new   DecimalFormat( "#.####"  );//格式化double显示
            vText.add(RM.gs("\u6700\u5927\u503c:")+d.format(item.w.getOriginalmax())+item.w.getUnit());
            vText.add(RM.gs("\u6700\u5c0f\u503c:")+d.format(item.w.getOriginalmin())+item.w.getUnit());
        	g2.setColor(legendColor);
        	g2.fill(rectItemLegand);
        	g2.setColor(borderColor);
        	g2.draw(rectItemLegand);
        	
        	TextLayoutPainter.drawTextLines(g2, vText, this.font, borderColor, rectItemLegand, 2, 2);
        }
        
		if (crosshairVisible) {
			// The crosshair uses the inverse of the background, so a black background gives a
			// white line.
			g2.setColor(new Color(255-this.backColor.getRed(),255-this.backColor.getGreen(),255-this.backColor.getBlue()));
			g2.setStroke(new BasicStroke(1));
			g2.drawLine(cursorPoint.x, 0, cursorPoint.x,
					chart.getModel().getTotalHeight());  
			FontRenderContext fontCtx=g2.getFontRenderContext();
			g2.setFont(this.font);
	        for (int i = 0; i < chart.getModel().getVisibleItems().size(); i++) {
	            FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(i);
				// The cursor x becomes an axis value for row i, and the item's nearest value is
				// shown. A NaN result skips that row's box.
				double value=item.nearValue(chart.getModel().xAxis.getAxisModel().
						getTip2((double)cursorPoint.x, i));
				if (Double.isNaN(value)) continue;
				int mapy=item.yAxis.mapCo(value,i);
	            String txt=this.valueFormat.format(value)+"  ["+item.itempIndex+"]";
				TextLayout txtLayout=new java.awt.font.TextLayout(txt,item.yAxis.lfMark, fontCtx);
	        	g2.setColor(new Color(0,0,255, 200));
				// The box is the text bounds moved to the cursor x and the value's y, widened by 6
				// and heightened by 10. The text baseline sits 3 pixels above the box bottom.
				Rectangle rectTxt=txtLayout.getBounds().getBounds();
				rectTxt.translate(cursorPoint.x, mapy);
				rectTxt.width+=6;
				rectTxt.height+=10;
				g2.setColor(item.crLine);
				g2.fill(rectTxt);
				g2.setColor(Color.WHITE);
				txtLayout.draw(g2, cursorPoint.x+3,rectTxt.y+rectTxt.height-3);
	        }			
		}		
	}
    
    /**
     * Reads the position from cursorPoint, not from xLocation, and returns a single value
     * formatted to two decimals. It returns null when there is no model.
     */
    public String []getTipValues(int curveIndex,Object xLocation){
       if (chart.getModel()==null) return null;
       FWCItem item = (FWCItem) chart.getModel().getVisibleItems().get(curveIndex);
       String []vt=new String[1];
       Long x=((Double) chart.getModel().xAxis.getAxisModel().
    		  getTip2((double)cursorPoint.x,curveIndex)).longValue();
       vt[0]=DataAxisModel.parseDouble(item.nearValue(x),2);
       return vt;
    }
    
	/**
	 * Invoked when the mouse has been clicked on a component.
	 */
	public void mouseClicked(MouseEvent e) {
		int modifiers = e.getModifiers();
		if (e.getClickCount()==2){
			if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
			}
		}

	}

	/**
	 * Invoked when a mouse button has been pressed on a component.
	 */
	
	public void mousePressed(MouseEvent e) {
		// A press in the legend leaves pressed false, so the matching drag and release are ignored
		// too.
		if (legendArea.contains(e.getPoint())) {
			return;
		}
		this.pressed = true;
		pressOrigin.setLocation(e.getX(), e.getY());
		lastPoint.setLocation(e.getX(), e.getY());
		// In cursor mode, the crosshair and the time ruler's hover mark appear at the press point
		// and stay there until release.
		if (mode==MODE_CURSOR){
			this.crosshairVisible=true;
			cursorPoint.setLocation(e.getPoint());
			chart.timeRuler.showHover=true;
			chart.timeRuler.hoverPoint.setLocation(e.getPoint());
			this.repaint();
			chart.timeRuler.repaint();
			return;
		}
		if (mode==MODE_ZOOM){
			return;
		}
	}

	/**
	 * Invoked when a mouse button has been released on a component.
	 */
	public void mouseReleased(MouseEvent e) {
		e.consume();
		if (!this.pressed) return;
		this.pressed = false;
		if (mode==MODE_CURSOR){
			this.crosshairVisible=false;
			cursorPoint.setLocation(e.getPoint());
			chart.timeRuler.showHover=false;
			chart.timeRuler.hoverPoint.setLocation(e.getPoint());
			this.repaint();
			chart.timeRuler.repaint();
			return;
		}
		if (mode==MODE_PAN){
			// The pixel drag times the value per view unit gives the time shift. Start minus shift
			// means a rightward drag moves the window earlier: with 50 per pixel, a 40-pixel drag
			// turns start 10000 into 8000.
			int distance = (int) (e.getX() - pressOrigin.getX());
			if (distance == 0) return;
			double times = chart.getModel().xAxis.getAxisModel().valuePerViewUnit() * distance;
			double first=0,last=0;
			 if (distance < 0) {
			 	first=chart.getModel().lastSample.start-times;
				last=first+chart.getModel().lastSample.length;
				// A window that would reach or pass either edge of viewRange is rejected outright,
				// not clamped.
				if (first<=chart.viewRange.start||last>=chart.viewRange.start+chart.viewRange.length) return;
           }
            else {
			 	first=chart.getModel().lastSample.start-times;
				last=first+chart.getModel().lastSample.length;
				if (first<=chart.viewRange.start||last>=chart.viewRange.start+chart.viewRange.length) return;
            }
			chart.getModel().addSample(first,chart.getModel().lastSample.length);
		    
			try{
				Thread.sleep(20);
				renderCurves();
			    Thread.sleep(20);				
				repaint();	
				chart.timeRuler.repaint();	
			    Thread.sleep(20);
			}
			catch(InterruptedException ex){};
			// The range bar is refreshed after the re-render so it reflects the new window.
			chart.rangeBar.updateBounds();
			chart.rangeBar.repaint();
			lastPoint.setLocation(e.getX(), e.getY());
			return;
		}
        if (mode==MODE_ZOOM){
    		// Drawing the last rubber band again in XOR mode erases it before the zoom is applied.
    		Graphics2D gh = (Graphics2D) getGraphics();
    		gh.setXORMode(Color.RED);
    		gh.draw(new Rectangle2D.Double(Math.min(pressOrigin.getX(), lastPoint.getX()),
    				Math.min(pressOrigin.getY(), lastPoint.getY()),
    				Math.abs(pressOrigin.getX() - lastPoint.getX()), 
    				Math.abs(pressOrigin.getY() - lastPoint.getY())));
    		gh.draw(new Rectangle2D.Double(Math.min(pressOrigin.getX(), lastPoint.getX()),
    				Math.min(pressOrigin.getY(), lastPoint.getY()),
    				Math.abs(pressOrigin.getX() - e.getX()), 
    				Math.abs(pressOrigin.getY() - e.getY())));
			// Both ends are converted through row 0's mapping. A span of 2000 or less, which
			// includes any right-to-left drag, only repaints and keeps the current window.
			double vMin=(Double) chart.getModel().xAxis.getAxisModel().getTip2(pressOrigin.getX()-0.0,0);
			double vMax=(Double) chart.getModel().xAxis.getAxisModel().getTip2(lastPoint.getX()-0.0, 0);

			if (vMax-vMin<=2000.0) {
				repaint();
				return;
			}
			// The current window is saved before addSample replaces it.
			this.zoomHistory.add(chart.getModel().lastSample.clone()); 
			chart.getModel().addSample(vMin,vMax-vMin);
			renderCurves();
			repaint();	
			chart.timeRuler.repaint();
			chart.rangeBar.updateBounds();
			chart.rangeBar.repaint();
			lastPoint.setLocation(e.getX(), e.getY());
			repaint();
        }
	}

	/**
	 * Invoked when the mouse enters a component.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse exits a component.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Invoked when a mouse button is pressed on a component and then dragged.
	 * <code>MOUSE_DRAGGED</code> events will continue to be delivered to the
	 * component where first the drag originated until the mouse button is
	 * released (regardless of whether the mouse position is within the bounds
	 * of the component).
	 */
	public void mouseDragged(MouseEvent e) {
		// Only zoom mode reacts to drags. Cursor mode keeps the crosshair at the press point, and
		// pan acts only on release.
		e.consume();
		if (!pressed) return;
		// Drags into the legend leave lastPoint unchanged, so the next XOR erase still matches the
		// rectangle on screen.
		if (legendArea.contains(e.getPoint())) {
			return;
		}
		if (mode==MODE_CURSOR){
			return;
		}
		if (mode==MODE_PAN){
			return;
		}
        if (mode==MODE_ZOOM){
    		Graphics2D gh = (Graphics2D) getGraphics();
    		gh.setXORMode(Color.RED);
    		gh.draw(new Rectangle2D.Double(Math.min(pressOrigin.getX(), lastPoint.getX()),
    				Math.min(pressOrigin.getY(), lastPoint.getY()),
    				Math.abs(pressOrigin.getX() - lastPoint.getX()), 
    				Math.abs(pressOrigin.getY() - lastPoint.getY())));
    		// Redraws the rectangle from the press point to the pointer. Storing the pointer
    		// afterwards lets the next event erase this exact outline.
    		gh.draw(new Rectangle2D.Double(Math.min(pressOrigin.getX(), e.getX()),
    				Math.min(pressOrigin.getY(), e.getY()),
    				Math.abs(pressOrigin.getX() - e.getX()), 
    				Math.abs(pressOrigin.getY() - e.getY())));
			lastPoint.setLocation(e.getX(), e.getY());

        }
	}

	/**
	 * Invoked when the mouse cursor has been moved onto a component but no
	 * buttons have been pushed.
	 */
	public void mouseMoved(MouseEvent e) {
		// Moves without a pressed button are consumed only; the crosshair follows presses, not
		// hovering.
		e.consume();
	}
}
