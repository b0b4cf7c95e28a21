/*
 * Normal-mode crosshair behaviour. While the mouse is down it sets bJITShow and moves ptJIT on the
 * shared RealTimeTrendDraw2, and release clears the flag. Press and release repaint rcPanel grown
 * by 25 px on every side so the crosshair near the edges is refreshed, while a drag only updates
 * the point and repaints nothing itself.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.DrawObject;

import java.awt.Point;
import java.awt.Rectangle;

public class TrendCurveViewController extends TrendCurveViewControllerBase{

	public TrendCurveViewController(RealTimeTrendDraw2 trendCurveDraw){
		super(trendCurveDraw);
	}

	public void	mousePressed	(DrawObject message) {
		trendCurveDraw.bJITShow		= true;
		Point ptLocation = ((DrawObject.PointDrawObject)message).location;
		trendCurveDraw.ptJIT		.setLocation(ptLocation);
		Rectangle rc = trendCurveDraw.rcPanel.getBounds();
		rc					.grow(25, 25);
		message.panel.repaint	(rc);
	}

	public void	mouseReleased	(DrawObject message) {
		trendCurveDraw.bJITShow			= false;
		Point ptLocation = ((DrawObject.PointDrawObject)message).location;
		trendCurveDraw.ptJIT				.setLocation(ptLocation);
		Rectangle rc = trendCurveDraw.rcPanel.getBounds();
		rc					.grow(25, 25);
		message.panel.repaint	(rc);
	}

	public void	mouseDragged	(DrawObject message) {
		trendCurveDraw.bJITShow				= true;
		Point ptLocation = ((DrawObject.PointDrawObject)message).location;
		trendCurveDraw.ptJIT				.setLocation(ptLocation);
	}
}
