/*
 * Swing view for recorded fault waves, with a time ruler on top, a scrolling CurvePanel of curves
 * in the middle and a TimeRangeBar at the bottom. loadWaves takes a WaveProvider and fills a
 * CurveManager with one coloured FWCItem per wave. It also sets the full time range in
 * microseconds and writes a companion .cfg text file. The manager's cursor holds the visible time
 * window. Zoom, undo and the range bar's drag handlers change the cursor through updateCursor,
 * then rebuild the curve image and repaint the ruler and bar. The model stays null until the first
 * load, and most view methods return early while it is null.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;
import RalraVio.GUI.DrawUtil;
import RalraVio.Utility.TextFileWriter;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.toolkits.utils.RM;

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
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FaultCurvePanel extends JPanel {
	/**
	 * Full time span of the loaded record, in microseconds; the bar maps it to its track width,
	 * and drags keep the cursor window inside it.
	 */
	public Span range = new Span();
    public TimeRangeBar zoomBar; //滚动条
    private CurveManager model = null;
    public CurvePanel curveList = null;
    public AxisRulerPanel ruler = null;
    public WaveProvider waveProvider = null;
    private static final int MAX_SAMPLES = 200000;

    /**
     * Colours are picked by wave index; the eight colours repeat four times, and waves past index
     * 31 fall back to red.
     */
    private Color[] curveColors = new Color[]{ Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, 
    		 Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
    		 Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, 
    		 Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
    		 Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, 
    		 Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE,
    		 Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, 
    		 Color.YELLOW, Color.MAGENTA, Color.PINK, Color.ORANGE
    };

	/**
	 * Ruler, scrolling curve list and range bar are stacked north, centre and south inside a
	 * padded panel; the curve list is given this panel as its owner.
	 */
	public FaultCurvePanel(){
		setLayout(new BorderLayout());
		zoomBar = new TimeRangeBar();
		ruler = new AxisRulerPanel();
		JPanel leftPanel = new JPanel();
		leftPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
		leftPanel.setLayout(new BorderLayout());
		add(leftPanel, BorderLayout.CENTER);
		ruler.setPreferredSize(new Dimension(100, 30));
		zoomBar.setPreferredSize(new Dimension(100, 16));
		curveList = new CurvePanel(this);
		leftPanel.add(ruler, BorderLayout.NORTH);
		leftPanel.add(new JScrollPane(curveList), BorderLayout.CENTER);
		leftPanel.add(zoomBar, BorderLayout.SOUTH);
	}

	public void initPageSizes(){
	    // 纸张尺寸(毫米)
	    String[] PageSizeStr = {"A3",  "A4",  "A5",  "B4",  "B5"};
	    Integer[][] PageSize = {{297,420}, {210,297},   {148,210},  {257,364},  {182,257}};
	}

	// 调用"录波助手"
    public void openWaveRecordTool() {
        // Launches the external tool with the record's file name as its only argument; nothing is
        // started before a record is loaded.
        try {
            if(waveProvider != null) {
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(new String[]{"WaveRecordTool.exe", waveProvider.filename}); // 执行exe文件
        }
        } catch (IOException ex) {
        }
    }
	/**
	 * Steps back one zoom level: the newest span in the curve list's zoom history becomes the
	 * cursor window, the views are redrawn, and only then is that entry removed. An empty history
	 * leaves the view unchanged.
	 */
	public void undoLastCurve(){
		int zhCount = curveList.zoomHistory.size();
		if(zhCount == 0) return;
		Span span = (Span)curveList.zoomHistory.get(zhCount-1);
		model.updateCursor(new Double(span.start), span.length);
		curveList.rebuildImage();
    	curveList.repaint();
    	ruler.repaint();
    	zoomBar.updateThumb();
    	zoomBar.repaint();	
		curveList.zoomHistory.remove(zhCount-1);
	}


	public void resetLayout(int cols, int rows){
		
	}

	/**
	 * Resets the cursor window to the full loaded range, then redraws curves, ruler and bar.
	 */
	public void refreshCurves(){
		if (model == null) return;
		model.updateCursor(Double.valueOf(range.start), range.length);
		curveList.rebuildImage();
		curveList.repaint();
		ruler.repaint();
		zoomBar.updateThumb();
		zoomBar.repaint();		
	}
	
	/**
	 * Drops all items and the model, closes the provider and resets the range, so the next
	 * loadWaves builds a fresh CurveManager.
	 */
	public void releaseResources(){
	
	  if (model != null) model.clearItems();
	  model = null;
	  if (waveProvider != null){waveProvider.close();waveProvider = null;}
	  range = new Span();
	}

	public CurveManager getModel(){
		return model;
	}
	/**
	 * Replaces the current record: an existing model is emptied and the previous provider is
	 * closed before the new one is adopted.
	 */
	public  void loadWaves(WaveProvider waves){
		if (model == null) model = new CurveManager();
		else{
			model.clearItems();
			if (waveProvider != null){waveProvider.close(); waveProvider = null;}
		}
		
        try {
            waveProvider = waves;
			// Date.getTime is in milliseconds, so times are multiplied by 1000 to get
			// microseconds; a start of 1,000 ms gives a cursor start of 1,000,000 with the
			// record's full length, so the whole record is visible.
			model.updateCursor(new Double(waves.startTime.getTime()*1000.0), waves.LENGTH_IN_MICROSECOND);
        	range.start = waves.startTime.getTime()*1000;
        	range.length = waves.LENGTH_IN_MICROSECOND;
        	
        	((TimeAxisModel2)zoomBar.axis.getAxisModel()).setTimeAxis(waves.startTime.getTime(), 0, waves.LENGTH_IN_MICROSECOND);
        	
        	// Each wave becomes an FWCItem in list order; only the first ten start visible,
        	// matching the dialog's limit of ten.
        	for(int ii=0;ii<waves.waveList.size();ii++){
        		Wave wave = (Wave)waves.waveList.get(ii);

        		Color color = (ii<curveColors.length)?curveColors[ii]:Color.RED;
        		FWCItem item = new FWCItem(wave,color);
				model.addItem(item);
				//默认显示前10条波形
				if(ii<10) item.bShow = true;
				// Every item gets the record start in microseconds, the same origin as
				// range.start.
				item.setStartTime(waves.startTime.getTime()*1000);
				if (wave.size == 0){
				}
        	}
        	// Runs after all bShow flags are set, so the visible list holds the first ten waves.
        	model.updateVisibleItems();
        }catch (Exception ex){
        }
    	// The config file is written beside the record, its name formed by replacing .dat with
    	// .cfg in the file name.
    	String cfgName = waveProvider.filename.replace(".dat", ".cfg");
        TextFileWriter writer = new TextFileWriter(cfgName);
        
        writer.writeComment(RM.gs("保护启动时间"));//保护启动时间
        // Both times are the record start plus a fixed offset in milliseconds, 1000 and then 1200,
        // formatted to millisecond precision.
        long startPTime = waveProvider.startTime.getTime() + 1000;
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        //格式化接口，把long转为startTime对应的字符串
        writer.write(f.format(startPTime));
        
        writer.writeComment(RM.gs("保护动作时间"));//  保护动作时间
        startPTime = waveProvider.startTime.getTime() + 1200;
        writer.write(f.format(startPTime));
        
        
        // Two indexes are read from the configuration server, with 19 and 20 passed as default
        // values; they are written before the wave count.
        int faultZY = X2.getConfServer().GetConfig(RM.gs("TSR录波"), RM.gs("故障曲线索引"), 19);
        int actionZY = X2.getConfServer().GetConfig(RM.gs("TSR录波"), RM.gs("动作曲线索引"), 20);
        writer.write(faultZY+"");
        writer.write(actionZY+"");
        writer.write(waveProvider.waveList.size()+"");
        // The per-wave lines follow the count, in the same order as the curve items.
        for(int i=0;i<waveProvider.waveList.size();i++){
        	Wave w = (Wave)waveProvider.waveList.get(i);
        	// 名称 类型(0数字量/1模拟量) 原始最大值 原始最小值
            writer.write(w.getDescription()+" "+((w.bIsDigit)?0:1)+" "+w.getOriginalmax()+" "+w.getOriginalmin());
        }
        writer.close();
        
	  //---更新主界面有关控件布局
	  curveList.updateLayout();
      // Runs after the items exist, so the bar's doLayout recomputes its thumb from the new cursor
      // and range.
      zoomBar.doLayout();
   }

	/**
	 * Redraws with the current cursor window; unlike refreshCurves, it does not reset the window
	 * to the full range.
	 */
	public void refreshView(){
		if (model == null) return;
		curveList.rebuildImage();
    	repaint();
	}

	/**
	 * Delegates the window change to the manager's zoomOut, then rebuilds the curve image so the
	 * view follows.
	 */
	public void resetZoom(){
		if (model == null) return;
		model.zoomOut();
		curveList.rebuildImage();
		repaint();
	}
	
	public void updateCurves(){
		if (model == null) return;
		model.zoomIn();
		curveList.rebuildImage();
		repaint();
    }
    /**
     * Vertical zoom: raises the manager's unitHeightScale by 0.2 per call and stops once it
     * reaches 2; the curve list is relaid out because row heights depend on it.
     */
    public void zoomIn() {
        if (model == null) return;
        if (model.unitHeightScale >= 2) return;
        model.unitHeightScale +=0.2;
        curveList.relayoutAll();
        repaint();
    	
    }
    public void repaintAll(){
    	curveList.relayoutAll();
    	repaint();
    }
    /**
     * Lowers unitHeightScale by 0.2 per call and stops at 0.4 or below; it is the counterpart of
     * zoomIn.
     */
    public void zoomOut() {
        if (model == null) return;
        if (model.unitHeightScale <= 0.4) return;
        model.unitHeightScale -=0.2;
        curveList.relayoutAll();
        repaint();

    }
    /**
     * Ruler above the curves that draws the major labels of the manager's x axis and, when
     * showHover is set, a tip for hoverPoint.x.
     */
    public class AxisRulerPanel extends JPanel{
    	private Font labelFont= new Font("Dialog", Font.PLAIN,13);
        private Color labelColor = Color.WHITE;
        public boolean showHover=false;
        public Point hoverPoint = new Point(0,0);
        
        public void paint(Graphics g){
        	if (model == null){super.paint(g); return;}
        	Rectangle bounds = getVisibleRect();
        	Graphics2D g1 = (Graphics2D)g;
        	g1.setColor(Color.DARK_GRAY);
            g1.fill(bounds);
            // Subtracts two 30 px margins and the curve panel's axis width from the width; if 5 px
            // or less remain, only the background is drawn.
            bounds.width = bounds.width - 30 - 30 - CurvePanel.axisWidth;
            if (bounds.width <=5) return;
        	BasicStroke wideStroke = new BasicStroke(1.0f);
            Point labelLocation = new Point(0, 0);
            FontRenderContext frc = g1.getFontRenderContext();

            g1.setFont(labelFont);
            g1.setStroke(wideStroke);
            g1.setColor(labelColor);
            
            AxisModel axisModel = FaultCurvePanel.this.model.xAxis.getAxisModel();
            // Ticks 0 to gap1 are labelled; a tip may hold several newline-separated lines, each
            // drawn 2 px below the previous one.
            for (int ii = 0; ii <= axisModel.gap1; ++ii) {
          	  double x = axisModel.getMajorRuler(ii);              
          	  labelLocation.setLocation(bounds.getX() + x, bounds.getY());
	          String tipText = axisModel.getMajorTip(ii);

	          String[] tLines = tipText.split("\n");
	          double startX = labelLocation.getY()+4;
	          for(int jj=0;jj<tLines.length;jj++){
	        	  String tLine = tLines[jj];
	        	  TextLayout l2 = new TextLayout(tLine, labelFont, frc);
	        	  // The first label is left-aligned to its tick, the last right-aligned and the
	        	  // rest centred, so the end labels stay inside the strip.
	        	  if (ii == 0) l2.draw(g1, (float) (labelLocation.getX() + 1), (float) (startX + l2.getBounds().getHeight()));
	        	  else if (ii == axisModel.gap1) l2.draw(g1, (float) (labelLocation.getX() - l2.getBounds().getWidth()-1),
      	                             (float) (startX + l2.getBounds().getHeight()));
	        	  else l2.draw(g1, (float) (labelLocation.getX() - l2.getBounds().getWidth() / 2),
	                                 (float) (startX + l2.getBounds().getHeight()));
	        	  startX+=l2.getBounds().getHeight()+2;
	          }

            } //end for

            // The hover tip is drawn on one line, with newlines replaced by colons, in a blue box
            // at the bottom of the strip centred on hoverPoint.x.
            if (showHover){
            	String hoverStr = FaultCurvePanel.this.model.xAxis.getAxisModel().getTip(hoverPoint.x,0);
            	hoverStr = hoverStr.replace('\n',':');
          	  	TextLayout l2 = new TextLayout(hoverStr, labelFont, frc);

          	  	g1.setColor(Color.BLUE);
          	  	g1.fillRect((int) (hoverPoint.x - l2.getBounds().getWidth() / 2 - 2), (int) (bounds.getY() + bounds.getHeight() - l2.getBounds().getHeight() - 3), (int)l2.getBounds().getWidth()+4, (int)l2.getBounds().getHeight()+3);

          	  	g1.setColor(Color.WHITE);
          	  	l2.draw(g1, (float) (hoverPoint.x - l2.getBounds().getWidth() / 2),
                               (float) (bounds.getY() + bounds.getHeight() - 2));
           }

        }
    }
  /**
   * Scroll bar for the time window: the thumb covers the cursor span within the full range;
   * dragging its body pans the window and dragging an edge resizes it.
   */
  public class TimeRangeBar extends JPanel implements MouseListener , MouseMotionListener{
    	public JXAxis axis;
    	private Rectangle thumbRect = new Rectangle();
        private Rectangle visibleBounds = new Rectangle();

        private static final int BODY_HIT = 2;
        private static final int LEFT_EDGE = 3;
        private static final int RIGHT_EDGE = 4;
        private static final int NO_HIT = -1;

        /**
         * hoverHit caches the last zone so the cursor is changed only when the zone changes;
         * pressHit records the zone under the press for the whole drag.
         */
        private int hoverHit = -1, pressHit = -1;

    	public TimeRangeBar(){
    		axis = new JXAxis(new TimeAxisModel2());
    		this.setDoubleBuffered(true);
    		this.addMouseMotionListener(this);
    		this.addMouseListener(this);
    	}

        private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
        private Cursor eastCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
        private Cursor westCursor = new Cursor(Cursor.W_RESIZE_CURSOR);


        private boolean dragging = false;
        private Point2D dragAnchor = new Point2D.Double(0,0);
        private Point2D lastPoint = new Point2D.Double(0, 0);
    	/**
    	 * The body is tested first, so the edge zones are in effect the few pixels just outside
    	 * each side; a thumb at x=200 with width 400 gives a left zone of 197..199 and a right
    	 * zone of 600..603.
    	 */
    	private int hitTest(Point2D p) {

            if (thumbRect.contains(p)) {
                return BODY_HIT;
            }
            else if (p.getX() >= thumbRect.x - 3 &&
                     p.getX() <= thumbRect.x + 3 &&
                     p.getY() >= thumbRect.y &&
                     p.getY() <= thumbRect.y + thumbRect.height) {
                return LEFT_EDGE;
            } else if (p.getX() >= (thumbRect.x + thumbRect.width) - 3 &&
                       p.getX() <= (thumbRect.x + thumbRect.width) + 3 &&
                       p.getY() >= thumbRect.y &&
                       p.getY() <= thumbRect.y + thumbRect.height) {
                return RIGHT_EDGE;
            }

            return NO_HIT;
        }
        /**
         * Maps the cursor window to pixels linearly as (cursor.start - range.start) / range.length
         * * track width. With a range of 0..1,000,000 µs, an 800 px track and a cursor of 250,000
         * µs plus 500,000 µs, the thumb spans x 200 to 600, width 400.
         */
        public void updateThumb(){
    		if (model == null) return;
            thumbRect = this.getVisibleRect();
            visibleBounds = this.getVisibleRect();
            visibleBounds.width = visibleBounds.width - 20 -FaultCurvePanel.this.curveList.axisWidth;

            // The axis is given the same pixel span as the thumb track: the width minus 20 minus
            // the curve axis width.
            axis.setPositionInfo(new Point(0, thumbRect.height), new Point(thumbRect.width - 20 - FaultCurvePanel.this.curveList.axisWidth, thumbRect.height));

            double vWidth = visibleBounds.width;
            double vStartX = 0;

            double x = (model.cursor.start - range.start)/range.length*vWidth + vStartX;
            double r = (model.cursor.start + model.cursor.length - range.start)/range.length*vWidth + vStartX;

            thumbRect.x = (int)x;
            thumbRect.width = (int)(r-x);
    	}
        /**
         * Recomputes the thumb after every layout, so a resize keeps it in step with the cursor.
         */
        public void doLayout(){
        	super.doLayout();
        	updateThumb();
        }

    	public void paint(Graphics g){
        	if (model == null){super.paint(g); return;}
    		Rectangle bounds = this.getVisibleRect();
        	Graphics2D g1 = (Graphics2D)g;
        	g1.setStroke(new BasicStroke((float)1.0,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
        	g1.setColor(new Color(64,64,64));
        	g1.fill(bounds);
        	g1.setColor(Color.GRAY);
        	g1.draw(bounds);
        	bounds.grow(1,0);
        	// The track leaves out 20 px plus the curve axis width, as in updateThumb; at 5 px or
        	// less the thumb is not drawn.
        	bounds.width = bounds.width - 20 - FaultCurvePanel.this.curveList.axisWidth;
            if (bounds.width <=5) return;
            g1.setStroke(new BasicStroke((float)1.0,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
        	g1.setColor(Color.BLUE);
        	g1.draw(bounds);

    		this.drawThumb(g1);
    	}
    	private void drawThumb(Graphics2D g) {
    		DrawUtil.fillWithPaint(g,Color.WHITE,Color.DARK_GRAY,3,0,"",thumbRect);
    		g.fill(thumbRect);
            g.setStroke(new BasicStroke((float)1.0,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
        	g.setColor(Color.BLUE);
        	g.draw(thumbRect);

        	g.setStroke(new BasicStroke((float)1.0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            // Four grip lines sit at -3, -1, +1 and +3 px from the thumb centre, each white with a
            // dark-grey copy one pixel down and right; lines falling outside a narrow thumb are
            // skipped.
            double[] cx = new double[] {
                thumbRect.getCenterX() - 3, thumbRect.getCenterX() - 1,
                thumbRect.getCenterX() + 1.0, thumbRect.getCenterX() + 3.0};
            double fromY = thumbRect.getCenterY() - 5.0;
            double toY = thumbRect.getCenterY() + 5.0;
            for (double x : cx) {
                if (x > thumbRect.getX() &&
                    x < thumbRect.getX() + thumbRect.width) {
                    g.setColor(Color.WHITE);
                    g.drawLine( (int) x, (int) fromY, (int) x, (int) toY);
                    g.setColor(Color.DARK_GRAY);
                    g.drawLine( (int) x + 1, (int) fromY + 1, (int) x + 1,
                               (int) toY + 1);
                }
            }
    	}
        /////////////////////////////////////////////////////////////////////
        // MouseListener && MouseMotionListener
        public void mouseMoved(MouseEvent e) {
        	e.consume();
            int hit = hitTest(e.getPoint());
            if (hoverHit == hit) {
                return;
            }
            hoverHit = hit;

            if (hit == BODY_HIT) {
                this.setCursor(handCursor);
            } else if (hit == LEFT_EDGE) {
                this.setCursor(eastCursor);
            } else if (hit == RIGHT_EDGE) {
                this.setCursor(westCursor);
            } else {
                this.setCursor(defaultCursor);
            }
        }
        public void mouseClicked(MouseEvent e) {

        }
        /**
         * A hit on the thumb or either edge starts a drag from this point; a press elsewhere
         * leaves dragging false.
         */
        public void mousePressed(MouseEvent e) {
            pressHit = hitTest(e.getPoint());
            switch (pressHit) {
                case BODY_HIT:
                    dragging = true;
                	dragAnchor.setLocation(e.getX(), e.getY());
                	lastPoint.setLocation(e.getX(), e.getY());
                	break;
                case LEFT_EDGE:
                    dragging = true;

                	dragAnchor.setLocation(e.getX(), e.getY());
                	lastPoint.setLocation(e.getX(), e.getY());
                	break;
                case RIGHT_EDGE:
                    dragging = true;

                    dragAnchor.setLocation(e.getX(), e.getY());
                	lastPoint.setLocation(e.getX(), e.getY());
                	break;
            }
        }
        /**
         * Ends the drag; the window was already updated during dragging, so nothing more is
         * applied here.
         */
        public void mouseReleased(MouseEvent e) {
        	e.consume();
            if(!dragging) return;
            dragging = false;
            switch (pressHit) {
                case BODY_HIT:
                    break;
                case LEFT_EDGE:
                    break;
                case RIGHT_EDGE:
                    break;
            }
        }
        public void mouseEntered(MouseEvent e) {

        }
        public void mouseExited(MouseEvent e) {

        }
        /**
         * The zone chosen in mousePressed decides the action for the whole gesture, even if the
         * pointer leaves that zone.
         */
        public void mouseDragged(MouseEvent e) {
        	e.consume();
            if(!dragging) return;
            switch (pressHit) {
                case BODY_HIT:{

                	// Pixel motion since the last accepted point is converted to time using the
                	// axis's value per pixel; at 1,250 µs per pixel, a 4 px move shifts the window
                	// by 5,000 µs and keeps its length.
                	double deltaX = e.getX() - lastPoint.getX() ;
                	int dX = (int)deltaX;
                	if (dX == 0) return;
                	double deltaValue = axis.getAxisModel().valuePerViewUnit() * dX;
                    double newStart = 0;
                    double newEnd = 0;
					double oldStart = model.cursor.start;
                	// In both directions, a move is rejected if the new window would touch or pass
                	// either end of the range; lastPoint then stays put, so the skipped pixels add
                	// to the next delta.
                	if (dX < 0) {
						newStart = oldStart + deltaValue;
						newEnd = newStart + model.cursor.length;
						if (newStart <= range.start || newEnd >= range.start+range
								.length) return; // 滚动到头
                	} else {
						newStart = oldStart + deltaValue;
						newEnd = newStart + model.cursor.length;
						if (newStart <= range.start || newEnd >= range.start+range
								.length) return; // 滚动到头
                    }
					model.updateCursor(Double.valueOf(newStart), model.cursor.length);

					// Curve image, ruler and bar are refreshed in turn with 20 ms sleeps between
					// steps; an interrupt skips the rest of the refresh, and lastPoint is still
					// updated.
					try{
						curveList.rebuildImage();
						Thread.sleep(20L);
						curveList.repaint();
						Thread.sleep(20L);
						ruler.repaint();
						Thread.sleep(20L);
						updateThumb();
						repaint();
					}catch(InterruptedException ex){
					}
					lastPoint.setLocation(e.getX(), e.getY());
                    }
                    break;
                case LEFT_EDGE:{
                	double deltaX = e.getX() - lastPoint.getX() ;
                	int dX = (int)deltaX;
                	if (dX == 0) return;
                    // The pointer must stay at least 5 px left of the thumb's right edge; its axis
                    // value becomes the new start while the window's end stays fixed.
                    if ( (thumbRect.getX()+thumbRect.getWidth()) - e.getX() < 5) return;

                	//计算鼠标位置对应的轴值
                	double pointerValue = (Double)axis.getAxisModel().getTip2(e.getX()-0.0,0);
                	// The new start must lie strictly between range.start and the current end; a
                	// cursor of 200,000 with length 300,000 and the pointer at 250,000 gives start
                	// 250,000 and length 250,000.
                	if (pointerValue <= range.start) return;
                	if (pointerValue >= model.cursor.start + model.cursor.length) return;

					model.updateCursor(Double.valueOf(pointerValue),
							model.cursor.start +
							model.cursor.length - pointerValue);
					curveList.rebuildImage();
                	curveList.repaint();
                	ruler.repaint();
                	updateThumb();
                	repaint();
                	lastPoint.setLocation(e.getX(), e.getY());
                    }
                    break;
                case RIGHT_EDGE:{
                	double deltaX = e.getX() - lastPoint.getX() ;
                	int dX = (int)deltaX;
                	if (dX == 0) return;
                    // The pointer must stay at least 5 px right of the thumb's left edge; the
                    // start stays fixed and the length becomes the pointer value minus the start.
                    if ( e.getX() - thumbRect.getX() < 5) return;
                	//计算鼠标位置对应的轴值
                	double pointerValue = (Double)axis.getAxisModel().getTip2(e.getX()-0.0,0);
                	// Only the end of the range is checked here; a pointer at or past it leaves
                	// the window unchanged.
                	if (pointerValue >= range.start + range.length) return;
					model.updateCursor(Double.valueOf(model.cursor.start),
									   (pointerValue-model.cursor.start));
					curveList.rebuildImage();
                	curveList.repaint();
                	ruler.repaint();
                	updateThumb();
                	repaint();
                	lastPoint.setLocation(e.getX(), e.getY());
                    }
                    break;
            }
        }

    }

}
