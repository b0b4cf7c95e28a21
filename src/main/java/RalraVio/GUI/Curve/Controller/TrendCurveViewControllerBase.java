/*
 * Holds the RealTimeTrendDraw2 that subclasses read and modify, and routes DrawObject events by
 * kind to the three abstract mouse handlers.
 */
package RalraVio.GUI.Curve.Controller;

import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.DrawObject;

public abstract class TrendCurveViewControllerBase{

	RealTimeTrendDraw2 trendCurveDraw;
	
	public TrendCurveViewControllerBase(RealTimeTrendDraw2 trendCurveDraw){
		this.trendCurveDraw					= trendCurveDraw;
	}
	
	public abstract void mousePressed	(DrawObject message);
	public abstract void mouseReleased	(DrawObject message);
	public abstract void mouseDragged	(DrawObject message);

	public int DefaultMessageProcess(DrawObject message){
		// Kind 1 maps to press, 2 to release and 7 to drag; any other kind is ignored, and the
		// result is always 0.
		switch(message.kind){
		case 1:
			mousePressed(message);
			break;
		case 2:
			mouseReleased(message);
			break;
		case 7:
			mouseDragged(message);
			break;
		default:break;
		}
		return 0;
	}
}
