/*
 * Adds a mode switch on top of the plain trend controller. In normal mode, mouse events go to the
 * crosshair behaviour of the superclass. In pan mode, horizontal drags slide the shared
 * QuickTrendView window. In zoom-out mode, an XOR rubber-band rectangle picks a horizontal range
 * that becomes the new window. A press inside rcPanel arms the gesture; drags and releases are
 * ignored until then.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.DrawObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class TrendCurveStateViewController extends TrendCurveViewController{

	protected static final int		VIEWSTATE_NORMAL	= 1;
	protected static final int		VIEWSTATE_ZOOMOUT	= 2;
	protected static final int		VIEWSTATE_PAT		= 3;

	private boolean			pressed					= false;
	/**
	 * Anchor of the current gesture.
	 */
	private Point2D			pressPoint				= new Point2D.Double	(0,0);
	/**
	 * Last pointer position seen, used as the base for pan deltas and as the corner of the
	 * previously drawn rubber band.
	 */
	private Point2D			dragPoint				= new Point2D.Double	(0,0);

	public int				iViewState				= VIEWSTATE_NORMAL;

	private QuickTrendView	quickTrendView			= new QuickTrendView	();
	
	/**
	 * Captured on the first accepted press, so restoreOriginal repaints nothing before then.
	 */
	private JComponent		repaintTarget;

	public TrendCurveStateViewController(RealTimeTrendDraw2 trendCurveDraw){
		super(trendCurveDraw);
	}

	public void switchState(int iState){
		// Does not clear pressed, so switching mid-gesture sends the remaining events to the new
		// mode.
		iViewState			= iState;
	}

	public void restoreOriginal(){
		quickTrendView.reset();
		if(repaintTarget != null) repaintTarget.repaint();
	}
	
	public QuickTrendView getQuickTrendView(){
		return quickTrendView;
	}
	
	public void mousePressed	(DrawObject message){
		Rectangle2D rcPanel		= trendCurveDraw.rcPanel;
		Point ptLocation		= ((DrawObject.PointDrawObject)message).location;
		
		if(! rcPanel.contains(ptLocation)) return;
		pressed						= true;
		repaintTarget				= ((DrawObject.PointDrawObject)message).panel;
		pressPoint.setLocation(ptLocation.getX(),ptLocation.getY());
		dragPoint.setLocation(ptLocation.getX(),ptLocation.getY());
		
		if(iViewState == VIEWSTATE_NORMAL) super				.mousePressed(message);
		else if(iViewState == VIEWSTATE_PAT){
		}
		else if(iViewState == VIEWSTATE_ZOOMOUT){
		}
	}

	public void mouseDragged	(DrawObject message){
		if(! pressed) return;
		
		Point location = ((DrawObject.PointDrawObject)message).location;

		if(iViewState == VIEWSTATE_NORMAL){
			super				.mouseDragged	(message);
			
		}else if(iViewState == VIEWSTATE_PAT){
			// Sign is inverted: dragging right moves the window toward earlier fractions.
			int moveX		= 0 - (int)(location.getX() - dragPoint.getX());
			dragPoint		.setLocation(location.getX(),location.getY());
			
			if(moveX == 0 || quickTrendView == null) return;
			
			Rectangle2D rcPanel = trendCurveDraw.rcPanel;
			// Pixels become window fraction. With window 0.2 to 0.6, width 400 and a 10 px drag
			// right, the shift is 0.4/400 × -10 = -0.01, giving 0.19 to 0.59.
			double fDuration = quickTrendView.length() / rcPanel.getWidth()  * moveX;
			
			double fStartRate = fDuration + quickTrendView.fStartRate;
			double fEndRate   = fDuration + quickTrendView.fEndRate;
			
			// A move that would leave 0 to 1 is rejected, and since dragPoint has already
			// advanced, that movement is lost rather than deferred.
			if(fStartRate < 0 || fEndRate > 1) return;
			
			quickTrendView.fStartRate = (float)fStartRate;
			quickTrendView.fEndRate   = (float)fEndRate;

			// The cast requires rcPanel to be a java.awt.Rectangle at runtime; the repaint reaches
			// 24 px below the panel.
			Rectangle rc		= (Rectangle)trendCurveDraw.rcPanel.clone();
			rc					.height += 24;
			
			message.panel.repaint(rc);
			
		}else if(iViewState == VIEWSTATE_ZOOMOUT){
			Graphics2D g				= (Graphics2D)message.panel.getGraphics();
			g							.setXORMode(Color.RED);
			
			// In XOR mode, drawing the previous rectangle again erases it before the new one is
			// drawn.
			g				.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),dragPoint.getX()),
					Math.min(pressPoint.getY(),dragPoint.getY()),
					Math.abs(pressPoint.getX() - dragPoint.getX()),
					Math.abs(pressPoint.getY() - dragPoint.getY())));
		
			g				.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),location.getX()),
					Math.min(pressPoint.getY(),location.getY()),
					Math.abs(pressPoint.getX() - location.getX()),
					Math.abs(pressPoint.getY() - location.getY())));
			
			dragPoint		.setLocation(location.getX(),location.getY());
		}
	}

	public void mouseReleased	(DrawObject message){
		if(! pressed) return;
		
		pressed						= false;
		Point location = ((DrawObject.PointDrawObject)message).location;
		
		dragPoint		.setLocation(location.getX(),location.getY());

		if(iViewState == VIEWSTATE_NORMAL)	super.mouseReleased	(message);
		else if(iViewState == VIEWSTATE_PAT){
		}
		else if(iViewState == VIEWSTATE_ZOOMOUT){
			Graphics2D g				= (Graphics2D)message.panel.getGraphics();
			g							.setXORMode(Color.RED);
			
			g				.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),dragPoint.getX()),
					Math.min(pressPoint.getY(),dragPoint.getY()),
					Math.abs(pressPoint.getX() - dragPoint.getX()),
					Math.abs(pressPoint.getY() - dragPoint.getY())));
			
			g				.draw(new Rectangle2D.Double(Math.min(pressPoint.getX(),dragPoint.getX()),
					Math.min(pressPoint.getY(),dragPoint.getY()),
					Math.abs(pressPoint.getX() - location.getX()),
					Math.abs(pressPoint.getY() - location.getY())));
	
			// A horizontal extent under 10 px counts as a click and leaves the window unchanged.
			if(Math.abs(pressPoint.getX() - dragPoint.getX()) < 10d){
				return;
			}
			
			Rectangle2D rcPanel	= trendCurveDraw.rcPanel;
			// Example: window 0 to 1, panel minX 50 and width 500 give 0.002 per pixel. A press at
			// x=150 and a release at x=300 give a new window of 0.2 to 0.5.
			double fDurationPerPixel	= quickTrendView.length() / rcPanel.getWidth();
			
			// Both new bounds are measured from the old start, so it is saved before fStartRate is
			// overwritten.
			float fOrigStartRate			= quickTrendView.fStartRate;
			
			quickTrendView.fStartRate	= (float)(fOrigStartRate + fDurationPerPixel * (Math.min(pressPoint.getX(), dragPoint.getX()) - rcPanel.getMinX()));
			quickTrendView.fEndRate		= (float)(fOrigStartRate + fDurationPerPixel * (Math.max(pressPoint.getX(), dragPoint.getX()) - rcPanel.getMinX()));
			
			Rectangle rc		= (Rectangle)trendCurveDraw.rcPanel.clone();
			rc					.height += 24;
			
			message.panel.repaint(rc);
		}
	}
}
