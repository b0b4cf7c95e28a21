/*
 * Draws curves as a pseudo-3D waterfall, shifting each series of a CurveModel right and up in
 * proportion to its z value, with a dashed depth grid joining the front axes to a back plane at
 * the origin. setData creates one CurveSeries per model row and sizes the depth offset. setBounds
 * positions the two axes. Both then call rebuildPaths, which turns model rows into CurvePoint2
 * screen points through those axis positions, so points are only meaningful once setBounds has
 * placed the axes. draw paints the grid, curves, highlight lines, axes and labels from those
 * points, the find methods hit-test them, and panBy moves the origin and rebuilds them.
 */
package com.zalnovia.DCSHMI.Application.TSX.D3Curve;

import RalraVio.GUI.Curve.DataAxisModel;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIConst;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public final class Curve3DPlot
{
	public JXAxis freqAxis;
	public ModelAxis	ampAxis;
	/**
	 * One CurveSeries per model row, created by setData; position k in this vector is the model's
	 * row index and the zValues index used by findZAt.
	 */
	private Vector curves = new Vector();

	public int	borderStyle = 0;
	public java.awt.Color lineColor = java.awt.Color.WHITE;
	public java.awt.Color textColor = java.awt.Color.WHITE;
	public Rectangle bounds = new Rectangle(0, 0, 0, 0);
	public Color	backgroundColor = Color.BLACK;
	
	/**
	 * Null until setData accepts a model; rebuildPoints and findZAt return early while it is null.
	 */
	private CurveModel data = null;
	/**
	 * Pixel shift of the back plane from the frequency axis start; setData keeps offsetY equal to
	 * minus offsetX, and panBy moves both.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Chooses rebuildPoints (one point per sample) over the column-grouping branch of
	 * rebuildPaths, and in draw chooses one final flush per series over drawing vertical min/max
	 * strokes.
	 */
	private boolean batchDraw = true;
	/**
	 * Sample indices flagged by rebuildPoints; draw joins each such index across all series.
	 */
	private Vector highlighted = new Vector();

	public Curve3DPlot()
	{
		DataAxisModel axisModel;
		axisModel = new DataAxisModel();
		// Frequency labels use no decimals; both titles are replaced by the model's axis names in
		// setData.
		axisModel.setDecimalNumber(0);	
    	freqAxis = new JXAxis(axisModel);
    	freqAxis.strTitle = RM.gs("频率") + "(Hz)";
    	
    	ampAxis = new ModelAxis(new DataAxisModel());
    	ampAxis.strTitle = RM.gs("幅值");
    	
    	batchDraw = true;	
	}

	public JXAxis getFreqAxis()
	{
		return freqAxis;
	}
	
	public ModelAxis getAmpAxis()
	{
		return ampAxis;
	}
	
    /**
     * Returns false for a model with no curves or no points; curves is emptied before those
     * checks, so a rejected model leaves nothing to draw while data still refers to any earlier
     * model. Each axis model gets its minimum and span from the model's x or y extent.
     */
    public boolean setData(CurveModel data)
    {	    	
      	freqAxis.strTitle = data.xAxisName;
      	ampAxis.strTitle = data.yAxisName;
    	curves = new Vector();
    	if (data.getCurveNum() == 0)
    		return false;	
    		    	
    	if (data.getPointNum() == 0)
    		return false;	

    	this.data = data;			
		curves = new Vector();	
		for (int i = 0; i < data.getCurveNum(); i++)
		{
			CurveSeries series = new CurveSeries(i + "");
			series.color = Color.BLUE;
			curves.add(series);
		}
			
        ((DataAxisModel)(freqAxis.getAxisModel())).setLogicParameter(data.getXMin(), data.getXMax() - data.getXMin());
        ((DataAxisModel)(ampAxis.getAxisModel(0))).setLogicParameter(data.getYMin(), data.getYMax() - data.getYMin());	   	
    	
    	// Depth offset is twice the z span divided by the smallest z step, clamped to 80..120 px:
    	// a span of 42 with step 1 gives 84, while a span of 30 gives 60 and is raised to 80.
    	offsetX = (int)(2*(data.zMax-data.zMin)/data.minStep());
    	if (offsetX < 80)
    		offsetX = 80;
    	if (offsetX > 120)
    		offsetX = 120;
    	// Negative because screen y grows downward, so the back plane sits above and to the right
    	// of the front axes.
    	offsetY = -offsetX;
    	
    	rebuildPaths();
    	return true;
    }
    
    /**
     * Refuses the move, leaving both offsets unchanged, if the new origin y would land within 40
     * px of the frequency axis baseline or within 10 px of the amplitude axis top; x is not
     * limited. Fractional deltas are truncated when added to the int offsets.
     */
    public boolean panBy(double x,double y)
    {
    	double d = getOrigin().getY() + y;
    	if (d >= freqAxis.m_ptStart.y - 40 || d <= ampAxis.m_ptEnd.y + 10)
    		return false;
    	
    	offsetX += x;    	
    	offsetY += y;
    	Point p = getOrigin();
    	
    	rebuildPaths();
    	return true;
    }
    
    /**
     * The frequency axis start moved by the current offsets; the panel treats a press within 4 px
     * of this point as the start of a drag.
     */
    public Point getOrigin()
    {
    	return new Point(freqAxis.m_ptStart.x + offsetX, freqAxis.m_ptStart.y + offsetY);
    }
    
    public void setBounds(java.awt.geom.Rectangle2D r)
    {	
    	bounds.setRect(r);
    	// The frequency axis runs left to right along the bottom edge and the amplitude axis
    	// bottom to top along the left edge.
    	freqAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x + bounds.width, bounds.y + bounds.height));
    	ampAxis.setPositionInfo(new Point(bounds.x, bounds.y + bounds.height), new Point(bounds.x, bounds.y));  
    	// Points are mapped through the axis positions just set, so they are rebuilt only for a
    	// non-empty rectangle.
    	if (r.getWidth() != 0 && r.getHeight() != 0)
    		rebuildPaths();
    }
    
    public void draw(java.awt.Graphics2D g)
    {
    	int i;

    	// Paint order matters: background, grid and border first, then curves and highlight lines,
    	// with axes last so they sit over the curves.
    	g.setColor(backgroundColor);
    	g.fill(bounds);
    	
    	// draw border grid
      	g.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_BUTT,
		  java.awt.BasicStroke.JOIN_ROUND, 1, new float[]{3.4f}, 0));
	    g.setColor(lineColor);
      	Point origin = getOrigin();
      	// w and h are the axis lengths; the back plane is the w by h rectangle whose lower-left
      	// corner is the origin.
      	int w = Math.abs(freqAxis.m_ptEnd.x - freqAxis.m_ptStart.x);	     
      	int h = Math.abs(ampAxis.m_ptEnd.y - ampAxis.m_ptStart.y);	    
      	java.awt.Point p_lt =  new java.awt.Point(origin.x, origin.y - h);
      	java.awt.Point p_rt = new java.awt.Point(origin.x + w, p_lt.y);
      	java.awt.Point p_rb = new java.awt.Point(p_rt.x, origin.y);
      	// gap1 serves as the number of divisions: with h = 300 and gap1 = 5, yy = 60, giving
      	// interior lines at 60, 120, 180 and 240 px on the back plane and the left face; integer
      	// division leaves any remainder in the top band.
      	int ww = freqAxis.getAxisModel().gap1;
      	int xx = w / ww;
      	int hh = ampAxis.getAxisModel(0).gap1;      	
      	int yy = h / hh;
      	// depth edges at the bottom and top of the left side
      	g.drawLine(origin.x, origin.y, freqAxis.m_ptStart.x, freqAxis.m_ptStart.y);
      	g.drawLine(origin.x, origin.y - h, freqAxis.m_ptStart.x, freqAxis.m_ptStart.y - h);
      	// horizontal grid lines
      	for (i = 1; i < hh; i++)
      	{
      		g.drawLine(origin.x, origin.y - i * yy, freqAxis.m_ptStart.x, freqAxis.m_ptStart.y - i * yy);
      		g.drawLine(origin.x, origin.y - i * yy, origin.x + w, origin.y - i * yy);
      	}
      	g.drawLine(origin.x + w, origin.y, freqAxis.m_ptStart.x + w, freqAxis.m_ptStart.y);
      	// vertical grid lines
      	for (i = 1; i < ww; i++)
      	{
      		// Each vertical division draws a depth line across the floor and an upright line on
      		// the back plane.
      		g.drawLine(origin.x + i * xx, origin.y, freqAxis.m_ptStart.x + i * xx, freqAxis.m_ptStart.y);
      		g.drawLine(origin.x + i * xx, origin.y, origin.x + i * xx, origin.y - h);
      	}
      	
		// back plane outline
		g.drawLine(origin.x, origin.y, p_lt.x, p_lt.y); 		
    	g.drawLine(origin.x + w, origin.y, p_lt.x + w, p_lt.y);
    	g.drawLine(origin.x, origin.y, p_rb.x, p_rb.y);
    	g.drawLine(origin.x, origin.y - h, p_rb.x, p_rb.y - h);
    
    	
    	//	draw a line border
    	switch (borderStyle)
    	{
    		case 0:
    			break;
    		case 1:
		    	g.draw(bounds);
    			break;
    		case 2:
		    	ShapeFunc.DrawPanel(g, bounds, 1, lineColor, true);
    			break;
    		case 3:
		    	ShapeFunc.DrawPanel(g, bounds, 1, lineColor, false);
    			break;
    	}    	

    	java.awt.BasicStroke stroke;    	    	
    	int count = curves.size();
        
    	 
    	// Series are drawn from last to first, so series 0 ends up on top.
    	for (int k = count - 1; k >= 0; k--)
    	{
         	CurveSeries cv = (CurveSeries)curves.get(k);
	        g.setColor(cv.color); 
	        float w2 = cv.lineWidth;
	        if (w2 < 1)
	        	w2 = 1;
	        // Style 0 is solid, 1 dashed, and any other value, including STYLE_DASH_DOT, dotted;
	        // widths below 1 are raised to 1.
	        if (cv.lineStyle == 0)
	        {
	        	stroke = new java.awt.BasicStroke(w2, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_ROUND);  			// solid
  			}
	        else if (cv.lineStyle == 1)
	        {
	        	float[] dash1 = {5.0f};
				stroke = new java.awt.BasicStroke(w2, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);  // dashed
	        }
	        else
	        {
	        	float[] dash1 = {2.0f};
			    stroke = new java.awt.BasicStroke(w2, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_ROUND, 1.0f, dash1, 0.0f);	// dotted 
		    }
	        g.setStroke(stroke);
		    boolean start = true;
		    GeneralPath path = new GeneralPath();		    
		    int count2 = cv.points.size();
		    boolean bset = false;
		    Color last = null;
		    float lastv = 0.0f;
		    for (int i2 = 0; i2 < count2; i2++)
		    {
		    	CurvePoint2 p = (CurvePoint2)cv.points.get(i2);
		    	if (start)
		    	{
				    path.moveTo(p.x, p.y);
				    // Outside batch mode each point also gets a vertical stroke: up to highY when
				    // the column maximum exceeds its first value, down to lowY when the last
				    // sample is above the minimum, then to z, the last sample's level.
				    if (!batchDraw)
				    {
				    if (p.value < p.maxValue)
				    	path.lineTo(p.x, p.highY);
				    if (p.lastValue > p.minValue)
				    	path.lineTo(p.x, p.lowY);
				    path.lineTo(p.x, p.z);
				    }
				    last = data.colorFor((float)p.value);
				    lastv = (float)p.value;
				    start = false;
		    	}
		    	else	    		
		    	{	    	
		    		// A segment takes its end value's colour only when the value rises; on a fall
		    		// it keeps the previous colour. For values 1, 5, 3 the segments into 5 and
		    		// into 3 are both coloured colorFor(5).
		    		Color color = p.value > lastv ? data.colorFor((float)p.value) : last;
		    			
		    		if (color.equals(last))
		    		{
		    			path.lineTo(p.x, p.y);
		    		}
		    		else
		    		{
					    // On a colour change, the path built so far is flushed in the old colour
					    // and a new path is started at its last point, so the segment to this point
					    // takes the new colour.
					    java.awt.geom.Point2D from = path.getCurrentPoint();
					    g.setColor(last);
					    g.draw(path);
					    path.reset();
					    path.moveTo(from.getX(), from.getY());
		    		}
		    		last = color;
		    		lastv = (float)p.value;
				    path.lineTo(p.x, p.y);
				    if (!batchDraw)
				    {
				    if (p.value < p.maxValue)
				    	path.lineTo(p.x, p.highY);
				    if (p.lastValue > p.minValue)
				    	path.lineTo(p.x, p.lowY);
				    path.lineTo(p.x, p.z);
				    }
				    bset = true;
		    	}
		    }
		    
		    // In batch mode the stretch since the last colour change is still unpainted and is
		    // flushed here; a series with a single point leaves bset false and draws nothing.
		    if (bset && batchDraw)
		    {
		    	g.setColor(last);
				g.draw(path);
		    }
		    	
		    path = null;
	    }
    	
	    // For each sample index flagged in rebuildPoints, a line joins that index across all
	    // series. Series without a point at that index are skipped.
	    for (Integer idx : (Vector<Integer>) highlighted)
	    {	
	    	Color last = null;
	    	double lastv = 0;
	    	int lastx = 0;
	    	int lasty = 0;
	    	for (int k = count - 1; k >= 0; k--)
	    	{
	    		CurveSeries series = (CurveSeries)curves.get(k);
	    		if (idx >= series.points.size())
	    			continue;
	    		CurvePoint2 p = (CurvePoint2)series.points.get(idx);
	    		if (last == null) {
	    			lastv = p.value;
	    			lastx = (int) p.x;
	    			lasty = p.y;
	    			last = data.colorFor((float)p.value);
	    		}
	    		else
	    		{
	    			// A falling step uses the colour of its start value; unlike the curve loop,
	    			// last then always follows the newest value.
	    			Color color = p.value > lastv ? data.colorFor((float)p.value) : last;
	    			g.setColor(color);
					g.drawLine(lastx, lasty, (int)p.x, p.y);
	    			lastv = p.value;
	    			lastx = (int) p.x;
	    			lasty = p.y;
	    			last = data.colorFor((float)p.value);
	    		}
	    			
	    	}	    	
	    }
	     	
    	freqAxis.render(g, false, bounds.height, null, borderStyle == 0);
    	ampAxis.render(g, false, bounds.width, null, borderStyle == 0);    	    	
   
        g.setColor(lineColor);
        
        	// draw origin square
        g.fillRect(origin.x - 3, origin.y - 3, 6, 6);

        if ((data != null))
        {
        	g.setFont(XUIConst.systemFont);
        	g.setColor(textColor);
        	// The depth axis name and zMax go at the back plane's lower-right corner, because
        	// series at zMax are drawn at the full offset.
        	g.drawString(data.zAxisName, origin.x + w + 5 , origin.y - 10);
        	g.drawString(data.zMax + "", origin.x + w + 5 , origin.y + 5);
        	// zMin is placed past the frequency axis end, shifted by 10 px times the ratio of the
        	// offset's x to its y; right after setData that ratio is 1, giving end.x + 15.
        	int xp = freqAxis.m_ptEnd.x + 5 + 10 * (origin.x - freqAxis.m_ptStart.x) / (freqAxis.m_ptStart.y - origin.y);
        	g.drawString(data.zMin + "", xp, freqAxis.m_ptEnd.y);
        }     
    }
    
    /**
     * Scans series 0 upward and returns the first point with a marker within 2 px: lowY yields
     * minValue, highY maxValue, z lastValue and y value. rebuildPoints sets only x and y of the
     * pixel fields.
     */
    public double findValueAt(java.awt.Point p)
    {
    	int count = curves.size();    	

    	for (int k = 0; k < count; k++)
    	{
         	CurveSeries cv = (CurveSeries)curves.get(k);		    
		    int count2 = cv.points.size();
		    for (int i2 = 0; i2 < count2; i2++)
		    {
		    	CurvePoint2 cp = (CurvePoint2)cv.points.get(i2);
		    	if (p.distance(cp.x, cp.lowY) < 2.0)
		    		return cp.minValue;
		    	if (p.distance(cp.x, cp.highY) < 2.0)
		    		return cp.maxValue;
		    	if (p.distance(cp.x, cp.z) < 2.0)
		    		return cp.lastValue;
		    	if (p.distance(cp.x, cp.y) < 2.0)
		    		return cp.value;		    	
		    }
    	}				
    	return Double.NaN;
    }
    
    /**
     * Returns lastValue of the first point within 4 px of its curve position; rebuildPoints fills
     * lastValue with the sample's x value. Returns NaN when no point is that close.
     */
    public double findXAt(java.awt.Point p)
    {
    	int count = curves.size();    	

    	for (int k = 0; k < count; k++)
    	{
         	CurveSeries cv = (CurveSeries)curves.get(k);		    
		    int count2 = cv.points.size();
		    for (int i2 = 0; i2 < count2; i2++)
		    {
		    	CurvePoint2 cp = (CurvePoint2)cv.points.get(i2);
		    	if (p.distance(cp.x, cp.y) < 4.0)
		    		return cp.lastValue;
		    }
    	}					
    	return Double.NaN;
    }
    
    /**
     * Returns the z value of the series that owns the first point within 4 px.
     */
    public double findZAt(java.awt.Point p)
    {
    	if (data == null)
    		return Double.NaN;
    	int count = curves.size();    	

    	for (int k = 0; k < count; k++)
    	{
         	CurveSeries cv = (CurveSeries)curves.get(k);		    
		    int count2 = cv.points.size();
		    for (int i2 = 0; i2 < count2; i2++)
		    {
		    	CurvePoint2 cp = (CurvePoint2)cv.points.get(i2);
		    	if (p.distance(cp.x, cp.y) < 4.0)	    	
		    		return data.zValues[k];
		    }
    	}					
    	return Double.NaN;
    }
    
    /**
     * Maps v linearly from min..max onto 0..range and drops the sign, so a negative range such as
     * offsetY still gives a positive pixel count: with z halfway between zMin and zMax and range
     * -84, the result is 42.
     */
    private int scaleToPixels(double v, double max, double min, int range)
    {
    	return Math.abs((int)(range / (max - min) * (v - min)));
    }

    /**
     * In batch mode it delegates to rebuildPoints. Otherwise it merges consecutive samples that
     * fall in the same pixel column into one CurvePoint2 holding the run's first value, min, max
     * and last sample. That point is emitted only when a run of two or more ends, at the column of
     * the sample that ends it; a run still open when the row ends is not emitted.
     */
    public void rebuildPaths()
    {    	
		if (batchDraw) {
			rebuildPoints();
			return;
		}
		
		for (int i = 0; i < curves.size(); i++)
		{
			CurveSeries curve = (CurveSeries)curves.get(i);			    	
			curve.points.clear();

			float[][] row = data.getRow(i);	
			System.out.println("read file:" + i);
			CurvePoint2 current = new CurvePoint2(0);
			// Sentinel column, so the first sample starts a new column instead of joining a run.
			int lastX = -99999999;
			double lastValue = 0.0;
			
			double z = data.getZValue(i);
			// Ox shifts the series right and Oz shifts it up, each in proportion to where z lies
			// between zMin and zMax.
			int Ox = this.scaleToPixels(z, data.zMax, data.zMin, offsetX);	
			int Oz = this.scaleToPixels(z, data.zMax, data.zMin, offsetY);
			
			for (int j = 0; j < data.getPointNum(); j++)
			{
				int x = freqAxis.mapCo(row[j][0], i) + Ox;
				// For columns 10, 10, 10, 11 with values 2, 5, 1, 4: the second sample opens a run
				// seeded with 2 and adds 5, the third adds 1, and the fourth closes it, emitting
				// value 2, max 5, min 1 and last 1 at column 11.
				if (lastX == x)
				{
					if (!current.isGapOpen())
					{
						current.markGap();
						current.reset(lastValue);
						current.addSample(row[j][1]);
					}
					else
						current.addSample(row[j][1]);
					lastValue = row[j][1];
				}
				else
				{
					lastValue = row[j][1];
					if (current.isGapOpen())
					{
						current.clearGap();
						// current is reused for every run, so a copy is emitted; clone carries the
						// values and x but not the gap flag or pixel rows, which are set next.
						CurvePoint2 cp = current.clone();
						cp.x = x;
						cp.y = ampAxis.mapCo(cp.value, i) - Oz;
						cp.highY = ampAxis.mapCo(cp.maxValue, i) - Oz;
						cp.lowY = ampAxis.mapCo(cp.minValue, i) - Oz;
						cp.z = ampAxis.mapCo(cp.lastValue, i) - Oz;
						curve.points.add(cp);
					}
					lastX = x;
				}
			}
		}
    }

    /**
     * Emits one point per sample, with lastValue holding the sample's x value and value its y
     * value, mapped through the axes and shifted by the series' z offsets. A row the model returns
     * as null leaves that series empty.
     */
    public void rebuildPoints()
    {   
		highlighted.clear();
		if (data == null)
			return;
		
		// A sample at or above the model's sample count flags its index j; the contains check
		// keeps each index once across all series.
		double idle = data.getSampleCount();
		for (int i = 0; i < curves.size(); i++)
		{
			CurveSeries curve = (CurveSeries)curves.get(i);			    	
			curve.points.clear();

			float[][] row = data.getRow(i);
			if (row == null)
				continue;	
			CurvePoint2 current = new CurvePoint2(0);
			double z = data.getZValue(i);
			int Ox = this.scaleToPixels(z, data.zMax, data.zMin, offsetX);	
			int Oz = this.scaleToPixels(z, data.zMax, data.zMin, offsetY);
			
			for (int j = 0; j < data.getPointNum(); j++)
			{
				int x = freqAxis.mapCo(row[j][0], i) + Ox;		
				CurvePoint2 cp = current.clone();
				cp.x = x;
				cp.lastValue = row[j][0];
				cp.value = row[j][1];
				if (row[j][1] >= idle)
				{
					if (!highlighted.contains(j))
						highlighted.add(j);
				}
				cp.y = ampAxis.mapCo(cp.value, i) - Oz;
				curve.points.add(cp);
			}
		}
    }

    public static void main(String[] args)
    {
    	new Spacer();
    	Object unused = null;
    	new Spacer();
    }

    public static class Spacer 
    {
    }

	/**
	 * Per-series drawing settings plus the screen points filled by rebuildPaths or rebuildPoints;
	 * draw reads lineStyle, lineWidth and points, and colours segments through colorFor instead of
	 * color.
	 */
	public static class CurveSeries
    {
    	public java.awt.Color color = Color.RED;
    	public int label;
    	public int lineStyle;
    	public int lineWidth = 1;
    	public int pointSize = 3;

    	public static final int STYLE_SOLID = 0;
		public static final int STYLE_DASHED = 1;
		public static final int STYLE_DOTTED = 2;
		public static final int STYLE_DASH_DOT = 3;
		public static final int MODE_NORMAL = 0;
		public static final int MODE_ALT = 1;
		
    	public int index;
    	public int minValue;
    	public String name;
    	public String unit;
    	
    	public java.util.Vector points;
    	public CurveSeries()
    	{
    		minValue = 0;
    		index = 0;
    		name = "";
    		unit = "";
    		points = new java.util.Vector();
    	}
    	
    	public CurveSeries(String n)
    	{
    		this();
    		name = n;
    	}
    	    	
	    public String toString()
	    {
	    	return name;
	    }    	
    }
    
    /**
     * One screen point: value, minValue, maxValue and lastValue summarise the samples behind it, x
     * is its pixel column, and y, highY, lowY and z are the rows of value, max, min and last.
     * count and the gap flag are used only while rebuildPaths accumulates a run.
     */
    public static class CurvePoint2
    {
    	public double value;
    	public double lastValue;
    	public double minValue;
    	public double maxValue;    	    	
        public double x;
        public int y;    	
        public int z;    	
        public int lowY;    	
        public int highY;
        
        private int count = 0;
        private boolean gapOpen = false;

    	public CurvePoint2(double v)
    	{
    		value = v;
    		minValue = value;
    		maxValue = value;    	    	
            count = 1;
    	}   
    	
    	public void reset(double v)
    	{
    		value = v;
    		minValue = value;
    		maxValue = value;
    		count = 1;
    	}
    	
    	/**
    	 * Records v as the latest sample and widens min/max; value keeps the sample given to the
    	 * constructor or to reset.
    	 */
    	public void addSample(double v)
    	{
    		lastValue = v;
    		if (lastValue > maxValue)
    			maxValue = lastValue;
    		if (lastValue < minValue)
    			minValue = lastValue;
    		count++;
    	}
    	    	
    	public void markGap()
    	{
    		gapOpen = true;    	
    	}    	    	
    	
    	public void clearGap()
    	{
    		gapOpen = false;    	
    	}    	
    	    	
    	public boolean isGapOpen()
    	{
    		return gapOpen;
    	}
    	
    	public CurvePoint2 clone()
    	{
    		CurvePoint2 pt = new CurvePoint2(value);
    		pt.lastValue = lastValue;
    		pt.minValue = minValue;
    		pt.maxValue = maxValue;
    		pt.x = x;
    		pt.count = count;
    		return pt;
    	}
    }        
}
