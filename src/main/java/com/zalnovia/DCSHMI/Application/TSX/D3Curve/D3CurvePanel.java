/*
 * Hosts a Curve3DPlot in a Swing panel and connects it to data loading and mouse input. Each
 * loader builds a CurveModel, passes it to setData and repaints. doLayout gives the plot its
 * bounds, and paint clears the visible area and delegates to draw. A press within 4 px of the plot
 * origin starts a drag that pans through panBy; a press on a curve shows a tooltip with x, y and
 * z, which is hidden on release.
 */
package com.zalnovia.DCSHMI.Application.TSX.D3Curve;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Common.TextTipPopup;
import com.zalnovia.univers.interfaces.XCurve;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class D3CurvePanel extends JPanel implements MouseListener, MouseMotionListener,
 	XCurve
{

	/**
	 * True from a press on the origin handle until release; lastDragPoint holds the previous mouse
	 * position, so each drag event pans by the step since the last event.
	 */
	private boolean	 dragging = false;
	private Point2D lastDragPoint = new Point2D.Double( 0, 0 );
	
	protected static final int MODE_ZOOM = 1;
 	protected static final int MODE_PAN = 2;
 	protected static final int MODE_FIT = 3;
 	
 	Curve3DPlot	plot = new Curve3DPlot();
 	TextTipPopup	tooltip = new TextTipPopup();
 	
	public D3CurvePanel()
	{
		super();
		setDoubleBuffered(true); 
        setFocusable(false); 
        addMouseMotionListener(this);
        addMouseListener(this);
	}
	/**
	 * Builds 43 file names numbered 10 to 52 in a fixed directory and loads them all into one
	 * model.
	 */
	public void loadFftFiles()
	{
		String root = "D:\\work\\WorkForProject\\3维曲线\\FFToutput\\";
		String[] files = new String[43];
		for (int i = 0; i < 43; i++) {
			files[i] = root + "FFTOutput" + (i+10) + ".dat";
		}
		
		CurveModel model = new CurveModel();
		model.loadFiles(files);
		plot.setData(model);
		repaint();
	}	
	
	public void loadConfigFile()
	{
		String path = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir)
				+ "/TSACurve.ini";
		CurveModel model = new CurveModel();
		model.loadConfig(path);
		plot.setData(model);
		repaint();
	}
		
	public void paint( java.awt.Graphics graphics )
    { 
    	// The plot fills its own bounds with its background colour, so the black fill here shows
    	// only in the margins left by doLayout.
    	super.paint(graphics);
    	Rectangle r = getVisibleRect();
    	
    	Graphics2D g1 = (Graphics2D)graphics;
    	g1.setClip(r);
    	g1.setRenderingHint(java.awt.RenderingHints.KEY_COLOR_RENDERING , java.awt.RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g1.setColor(Color.BLACK);
		g1.fillRect(0, 0, r.width, r.height);
    	
    	plot.draw((Graphics2D) graphics);   	    	 
   
    }	
		
	@Override
	public void doLayout()
	{
		super.doLayout();
		// For an 800 by 600 visible area the plot gets x 10, y 10 and 740 by 510, leaving margins
		// of 10 px left and top, 50 px right and 80 px bottom.
		Rectangle r = getVisibleRect().getBounds();
		r.grow(-10, -10);
		r.width -= 40;
		r.height -= 70;
		plot.setBounds(r);
	}
	
    public void mouseClicked( MouseEvent inputEvent )
    {
	    if( (inputEvent.getModifiers() & InputEvent.BUTTON1_MASK)!=0 )
	    {
		    if( inputEvent.getClickCount()==2 )
		    {
		    	repaint();		    		
		    }
	    }
    }	
	
    public void mousePressed( MouseEvent inputEvent )
    {

	    if( plot!=null && plot.getOrigin().distance(inputEvent.getPoint())<4)
	    {
		    dragging = true;
		    lastDragPoint.setLocation( inputEvent.getPoint() );
	    }
	    else if (plot != null)
	    {	    	
	    	// The tooltip appears only when findValueAt finds a point within 2 px; x and z are
	    	// searched within 4 px, so they come from the first point that close.
	    	Double v = plot.findValueAt(inputEvent.getPoint());
	    	Double x = plot.findXAt(inputEvent.getPoint());
	    	Double z = plot.findZAt(inputEvent.getPoint());
		    if (!v.isNaN())
		    {
		    	Point p = new Point((int)(inputEvent.getPoint().getX()),(int)( inputEvent.getPoint().getY()));		    	
		    	// showText takes screen coordinates, so the press point is converted from panel
		    	// space.
		    	SwingUtilities.convertPointToScreen(p, this);
		    	java.text.DecimalFormat df = new java.text.DecimalFormat("#.####");
		    	String s = "x=" + df.format(x) + " y=" + df.format(v) + " z=" + df.format(z);	    			    	
		    	tooltip.showText(s, p);		    	
		    }
		    	
	    }
    }
    
    public void mouseReleased( MouseEvent inputEvent )
    {
	    if( dragging )
	    {
		    dragging = false;
	    }
	    tooltip.hideTip();	    
    }

    public void mouseEntered( MouseEvent inputEvent )
    {
    }

    public void mouseExited( MouseEvent inputEvent )
    {
    }

    public void mouseDragged( MouseEvent inputEvent )
    {
	    if( dragging )
	    {
            double x = inputEvent.getX()
                - lastDragPoint.getX();
            double y = inputEvent.getY()
                - lastDragPoint.getY();
            // lastDragPoint is updated even when panBy refuses the move, so a rejected step is
            // dropped instead of being added to the next one.
            lastDragPoint.setLocation( inputEvent.getPoint() );
        
            if( plot.panBy(x, y) )
		        repaint();
	    }
    	
    }

    public void mouseMoved( MouseEvent inputEvent )
    {

    	
    }  	
    
	public JPanel getCurvePanel()
	{
		return this;
	}

	public boolean saveAsImage(int type, String fileName, Dimension size)
	{
		return false;
	}
	
	public String getLastError()
	{
		return "";
	}
	/**
	 * Returns true whatever loadConfig or setData did with the file.
	 */
	public boolean setConfig(String fileName)
	{
		CurveModel model = new CurveModel();
		model.loadConfig(fileName);
		plot.setData(model);
		repaint();
		return true;
	}

 	public static void main( String[] args )
    {
 		// X2 is initialised first because loadConfigFile reads the config directory through it.
 		X2.Initialize(null, new Global());
    	D3CurvePanel panel = new D3CurvePanel();    	
    	panel.loadConfigFile();
    	
        JFrame	frame = new JFrame( "3D" );
	    frame.getContentPane().add(panel);
	    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
 	    frame.pack();
 	    frame.setBounds(0, 0, 800, 600);
	    frame.setVisible(true);

    }		
}
