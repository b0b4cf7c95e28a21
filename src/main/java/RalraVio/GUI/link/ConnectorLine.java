/*
 * Connects a pin on one ComponentDraw to a pin on another and draws an orthogonal, dashed route
 * between them. Each end is a LinkEnd holding the component and its pin index. Render and GetRect
 * read both components' pin points at the current scale, so both ends must be set before drawing.
 * Save writes each end's component name and pin index, and Load reads them back only as names.
 * resolveLinks must then look those names up in a GraphObject to restore the components.
 */
package RalraVio.GUI.link;

import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ToggleDraw;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public final class ConnectorLine extends ToggleDraw {
	public LinkEnd	startLink	= new LinkEnd();
	public LinkEnd	endLink		= new LinkEnd();
	private String strStartLinkObName;
	private String strEndLinkObName;
	int segmentCount;
	int priority;
	
	public ConnectorLine() {
		super(48 + 3);
	}
	
	public BaseDrawOb hitTest(Point2D pt, boolean ctrlKey) {
		return null;
	}
	
	@Override
	public Object Clone(boolean forClient) {
		// Returns a fresh connector with no ends and no priority; nothing is copied from this one.
		return new ConnectorLine();
	}
	
	/**
	 * Detaches both ends, leaving each with a null component and pin index -1.
	 */
	public void clearEnds() {
		this.setEnd(null, -1);
		this.setStart(null, -1);
	}
	
	public void setEnd(ComponentDraw endObject, int endIndex) {
		this.endLink.drawObject = endObject;
		this.endLink.index = endIndex;
	}
	
	public void setStart(ComponentDraw startObject, int startIndex) {
		this.startLink.drawObject = startObject;
		this.startLink.index = startIndex;
	}
	
	public ConnectorLine(ComponentDraw startObject, int startIndex, ComponentDraw endObject, int endIndex) {
		super(48 + 3);
		this.startLink.drawObject = startObject;
		this.startLink.index = startIndex;
		this.endLink.drawObject = endObject;
		this.endLink.index = endIndex;
	}
	
	// draws the line being dragged from the start pin to the current point
	public void drawPreview(Graphics2D g2, Point2D currentPt, double scale) {
		if (this.startLink.drawObject == null) return;
		
		final Point2D startPin = this.startLink.drawObject.getPinPoint(this.startLink.index, scale);
		
		
		int[] startPinSlotArr = this.startLink.drawObject.getPinSlotIndices(startLink.index);
		final int parallelPinsInterval = ControlPermissions.getInstance().parallelPinsInterval;
		// construct path
		float dash[] = { 2.0f };
		BasicStroke pdash = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);
		
		g2.setColor(Color.BLACK);
		g2.setStroke(pdash);
		GeneralPath path = new GeneralPath();
		int startFlagX = 0;
		int endFlagX = 0;
		int startFlagInterval = 0;
		int endFlagInterval = 0;
		// The dragged end gets no offset, because endFlagX stays 0. The start offset uses slot 0
		// when the cursor is below the pin and slot 1 otherwise, multiplied by the configured
		// interval.
		if (currentPt.getY() > startPin.getY())
			startFlagInterval = parallelPinsInterval * startPinSlotArr[0];
		else
			startFlagInterval = parallelPinsInterval * startPinSlotArr[1];
		
		startFlagX = startFlagX + startFlagInterval;
		
		path.moveTo(currentPt.getX(), currentPt.getY());
		path.lineTo(currentPt.getX() - endFlagX, currentPt.getY());
		
		// If the cursor is left of or at the offset start column, one vertical and one horizontal
		// segment reach the pin. Otherwise the route jogs through the vertical midpoint and the
		// offset column.
		if (currentPt.getX() + endFlagX <= startPin.getX() + startFlagX) {
			path.lineTo(currentPt.getX() - endFlagX, startPin.getY());
			path.lineTo(startPin.getX(), startPin.getY());
		}
		else {
			// left out, up down, l r, right leftdown
			double centerY = Math.min(startPin.getY(), currentPt.getY()) + Math.abs(startPin.getY() - currentPt.getY()) / 2;
			path.lineTo(currentPt.getX() - endFlagX, centerY);
			path.lineTo(startPin.getX() + startFlagX, centerY);
			path.lineTo(startPin.getX() + startFlagX, startPin.getY());
			path.lineTo(startPin.getX(), startPin.getY());
		}
		
		g2.draw(path);
		path = null;

	}
	
	@Override
	public void Render(Graphics2D g2, double scale, DrawContext ctx) {

		if (startLink == null || endLink == null) return;

		Point2D startPin = this.startLink.drawObject.getPinPoint(this.startLink.index, scale);
		Point2D endPin = this.endLink.drawObject.getPinPoint(this.endLink.index, scale);

		int[] startPinSlotArr = this.startLink.drawObject.getPinSlotIndices(startLink.index);
		int[] endPinSlotArr = this.endLink.drawObject.getPinSlotIndices(endLink.index);
		final int parallelPinsInterval = ControlPermissions.getInstance().parallelPinsInterval;

		// construct path
		GeneralPath path = new GeneralPath();
		int startFlagX = 0;
		int endFlagX = 0;
		int startFlagInterval = 0;
		int endFlagInterval = 0;
		// When the end is higher on screen, the end pin uses slot 1 and the start pin uses slot 0.
		// Otherwise the end uses slot 0 and the start uses slot 1. Each slot value multiplied by
		// the interval gives that pin's horizontal offset.
		if (endPin.getY() < startPin.getY())
		{
			endFlagInterval = parallelPinsInterval * endPinSlotArr[1];
			startFlagInterval = parallelPinsInterval * startPinSlotArr[0];
		}
		else
		{
			endFlagInterval = parallelPinsInterval * endPinSlotArr[0];
			startFlagInterval = parallelPinsInterval * startPinSlotArr[1];
		}

		endFlagX = endFlagX + endFlagInterval;
		startFlagX = startFlagX + startFlagInterval;
		
		// The path runs from the end pin back to the start pin. Example: interval 5, end slots
		// {2,1}, start slots {0,3}, end pin (100,50), start pin (40,20) give an end offset of 10
		// and a start offset of 15. Since 90 >= 55, the path is (100,50), (90,50), (90,20),
		// (40,20).
		path.moveTo(endPin.getX(), endPin.getY());
		path.lineTo(endPin.getX() - endFlagX, endPin.getY());
		
		if (endPin.getX() - endFlagX >= startPin.getX() + startFlagX)
		{
			path.lineTo(endPin.getX() - endFlagX, startPin.getY());
			path.lineTo(startPin.getX(), startPin.getY());
		}
		else
		{
			// left out, up down, l r, right leftdown
			double centerY = Math.min(startPin.getY(), endPin.getY()) + Math.abs(startPin.getY() - endPin.getY()) / 2;
			// Example: with the end pin at (30,50) and the same slots, 20 < 55 and centerY is 35.
			// The path is (30,50), (20,50), (20,35), (55,35), (55,20), (40,20).
			path.lineTo(endPin.getX() - endFlagX, centerY);
			path.lineTo(startPin.getX() + startFlagX, centerY);
			path.lineTo(startPin.getX() + startFlagX, startPin.getY());
			path.lineTo(startPin.getX(), startPin.getY());
		}
		
		// If the draw context holds a PathConsumer under "ConnectLine", the finished path goes to
		// it instead of being stroked here.
		Object ob = ctx.getValue("ConnectLine");
		if(ob != null && ob instanceof PathConsumer)
		{
			PathConsumer pc = (PathConsumer)ob;
			pc.accept(path);
		}
		else
		{

			float dash[] = { 2.0f };
			BasicStroke tdash = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash, 0.0f);

			g2.setColor(ControlPermissions.getInstance().blockFrameColor);
			g2.setStroke(tdash);

			g2.draw(path);
		}
		path = null;

	}
	
	@Override
	public Rectangle2D GetRect(double scale) {
		if (startLink == null || endLink == null) return null;
		
		return ShapeFunc.PointToRect(this.startLink.drawObject.getPinPoint(
				this.startLink.index, scale), this.endLink.drawObject
				.getPinPoint(this.endLink.index, scale));
	}
	
	/**
	 * Must follow Load, which fills in only the stored names; the cast requires that each named
	 * object is a ComponentDraw.
	 */
	public void resolveLinks(GraphObject graphObject) 
	{
        this.startLink.drawObject = (ComponentDraw)graphObject.GetDrawObjByName(this.strStartLinkObName);
		this.endLink.drawObject = (ComponentDraw)graphObject.GetDrawObjByName(this.strEndLinkObName);
	}
	
	@Override
	public boolean Load(XArchive ar, int ver, int loadFlags) {
		super.Load(ar, ver, loadFlags);
		try {
            // The read order must match Save: start name, start index, end name, end index, all
            // after the base class data.
            this.strStartLinkObName = ar.readString();
            this.startLink.index = ar.readInt();
            this.strEndLinkObName = ar.readString();
            this.endLink.index = ar.readInt();
		} catch (IOException e) {
		}
		return true;
	}
	
	@Override
	public boolean Save(XArchive ar, int ver, int loadFlags) {
		super.Save(ar, ver, loadFlags);
		try {
			// Writes names rather than objects, so both ends need a component at this point.
			ar.writeString(this.startLink.drawObject.strName);
			ar.writeInt(this.startLink.index);
			ar.writeString(this.endLink.drawObject.strName);
			ar.writeInt(this.endLink.index);
		} catch (IOException e) {
		}
		return true;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

}
