/*
 * Keeps a polyline made of connected points, open or closed, optionally filled, with a marker at
 * each open end, and provides hit testing, property editing, geometric transforms, persistence and
 * painting for it. The points live in one Polyline2 held by the object, and almost every method
 * reads or moves those points directly, so changes made through properties, vertex drags, offsets
 * or transforms all appear in the next render. Coordinates are stored unscaled; callers pass a
 * zoom rate, and the methods either multiply stored points by it or divide incoming screen points
 * by it before comparing. Load must read fields in the same order that Save writes them.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ArrowShape;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.DrawUtil;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class ComplexLineObject extends SimpleDrawOb implements LineShapeHolder
{

	/**
	 * End-marker style for each end: index 0 is the first point and index 1 is the last point; 0
	 * means no marker is drawn.
	 */
	protected int[] m_iArrowType;
	protected boolean m_bRegular;
	protected boolean m_bClosed;

	protected int m_pBreakerPoint[][];
	protected boolean m_bShowSpanCurve;

	/**
	 * The only store of the line's points; the closed, fixed and orthogonal flags set on it mirror
	 * m_bClosed, the fill state and m_bRegular.
	 */
	private Polyline2 lineShape;

	public ComplexLineObject()
	{
		// Builds an empty, open, unfilled line with no end markers; Clone relies on this
		// constructor before copying the source into it.
		super((short) 1, false);
		lineShape = new Polyline2(true, false, false);
		m_iArrowType = new int[]
		{
			0, 0
		};
		m_bRegular = false;
		m_bClosed = false;
		m_bShowSpanCurve = false;
		enbaleRotate(true);
	}

	public ComplexLineObject(Point2D ptArray[], boolean bClosed,
			boolean bRegular, boolean bFill)
	{
		// The boolean passed up is the fill flag, and with it m_iFillType is set to 1 below, so
		// IsFill is true only when bClosed is also true.
		super((short) 1, bFill);
		lineShape = new Polyline2(true, false, false);

		m_iArrowType = new int[]
		{
			0, 0
		};
		m_bRegular = false;
		m_bClosed = false;
		m_bShowSpanCurve = false;
		// The points are added before the flags, and the same flags are then pushed into lineShape
		// so the polyline and this object agree.
		lineShape.addPointArray(ptArray);
		m_bClosed = bClosed;
		m_bRegular = bRegular;

		if (bFill)
			m_iFillType = 1;
		else
			m_iFillType = 0;
		if (bFill)
			m_iDrawObType = 10;
		lineShape.setClosed(bClosed);
		lineShape.setFixed(bFill);
		lineShape.setOrthogonal(bRegular);
		enbaleRotate(true);
	}

	public Polyline2 getLineShape()
	{
		return lineShape;
	}

	public int[] enumSupportTopoTypes()
	{
		return new int[]
		{
			0,
			2,
			3
		};
	}
	
	/**
	 * sWhich must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public int GetArrowType(short sWhich)
	{
		return m_iArrowType[sWhich];
	}

	public void SetArrowType(short sWhich, int iArrowType)
	{
		m_iArrowType[sWhich] = iArrowType;
	}

	public boolean IfShowSpanCurve()
	{
		return m_bShowSpanCurve;
	}

	public void ShowSpanCurve(boolean bShow)
	{
		m_bShowSpanCurve = bShow;
	}

	public boolean IsRegularLine()
	{
		return m_bRegular;
	}

	public boolean IsClosedLine()
	{
		return m_bClosed;
	}

	public void setClosedLine(boolean b)
	{
		m_bClosed = b;
	}

	/*
	 * 查询 绘图对象是否与点重复
	 */
	public boolean IsHitInBound(Point2D point, Rectangle2D rtSelect)
	{
		// With no selection rectangle, the test is whether the point lies inside the area enclosed
		// by the shape at scale 1.
		if (rtSelect == null )
		{
			if ((new Area(ToShape(1.0))).contains(point))
				return true;
			else
				return false;
		} else
		{

			java.awt.geom.Rectangle2D srcRect = GetRect(1.0);
			// The points are taken at scale 1 and remapped from this object's own bounds into
			// rtSelect, so the test runs as if the line were stretched to fill that rectangle.
			Point2D pList[] = this.lineShape.getScaledPoints(1.0);
			ShapeFunc.MapPointsToDiffBound(pList, srcRect, rtSelect);
			if (IsFill())
			{

				Area area = ShapeFunc.PolyArea(pList, 0);
				if (area != null)
				{
					if (area.contains(point))
					{
						area = null;
						return true;
					}
				}

			} else
			{
				// Each segment is tested in turn; the closing segment from the last point back to
				// the first is tested only for a closed line, and the tolerance is a fixed
				// distance of under 2 units.
				for (int i = 0; i < pList.length; i++)
				{
					Point2D pStart = pList[i];
					Point2D pEnd;
					if (i == pList.length - 1)
					{
						if (m_bClosed)
							pEnd = pList[0];
						else
							break;
					}else
						pEnd = pList[i + 1];
					Line2D.Double line2d = new Line2D.Double(pStart.getX(),
							pStart.getY(), pEnd.getX(), pEnd.getY());
					double df = line2d.ptSegDist(point);
					if (df < 2)
					{
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Returns true when at least one vertex, scaled by LcoationParam, falls inside rectView;
	 * segments that only cross the rectangle without a vertex inside it do not count.
	 */
	public boolean PtInRect(Rectangle2D rectView, double LcoationParam)
	{
		int nPointCount = lineShape.size();
		for (int i = 0; i < nPointCount; i++)
		{
			if (rectView.contains(lineShape.getPoint(i).getX() * LcoationParam, lineShape.getPoint(i).getY() * LcoationParam))
			{
				return true;
			}
		}
		return false;
	}

	public void SetRegularLine()
	{
		m_bRegular = true;
	}
	
	public Object Clone(boolean flag)
	{
		// A fresh default object is built first, and Copy then overwrites its points, flags and
		// end markers from this one.
		ComplexLineObject complexlineob = new ComplexLineObject();
		complexlineob.Copy(this, flag);
		return complexlineob;
	}

	public boolean Copy(Object obSrc, boolean flag)
	{
		// obSrc must be a ComplexLineObject or the cast throws; the polyline is copied through
		// copyFrom rather than shared.
		super.Copy(obSrc, flag);
		ComplexLineObject complexlineformat = (ComplexLineObject) obSrc;
		this.lineShape.copyFrom(complexlineformat.getLineShape());
		m_bRegular = complexlineformat.IsRegularLine();
		m_bClosed = complexlineformat.IsClosedLine();
		m_iArrowType[0] = complexlineformat.GetArrowType((short) 0);
		m_iArrowType[1] = complexlineformat.GetArrowType((short) 1);
		return true;
	}
	
	public boolean dispatchProps(String prop, String name,Object value)
	{
		// The superclass gets the first chance at each property; only names it does not handle
		// reach the per-point, length and end-marker cases below.
		if(super.dispatchProps(prop, name, value))
			return true;
		for (int i = 0; i < this.lineShape.size(); i++) {

			if (name.equals(RM.gs("第") + (i + 1) + RM.gs("点"))) 
			{
				// For an orthogonal two-point line, a moved endpoint is accepted only if, after
				// truncation to int, its x or y equals the other endpoint's x or y. For example,
				// with the last point at (40,10), a new first point (40,70) is accepted and
				// (35,70) is ignored.
				if(m_bRegular&& lineShape.size()==2)
				{
					if(i==0)
					{
						if((int)lineShape.getLast().getX()==(int)((Point2D)value).getX()||(int)lineShape.getLast().getY()==(int)((Point2D)value).getY())
						{
							// Coordinates of 10000 or more are dropped without error, but the call
							// still reports that it handled the property.
							if(((Point2D)value).getX()<10000&&((Point2D)value).getY()<10000)
							lineShape.getPoint(i).setLocation((Point2D)value);
						}
					}
					else
					{
						if((int)lineShape.getFirst().getX()==(int)((Point2D)value).getX()||(int)lineShape.getFirst().getY()==(int)((Point2D)value).getY())
						{
							if(((Point2D)value).getX()<10000&&((Point2D)value).getY()<10000)
							lineShape.getPoint(i).setLocation((Point2D)value);
						}
					}
				}
				else
				{
					if(((Point2D)value).getX()<10000&&((Point2D)value).getY()<10000)
						lineShape.getPoint(i).setLocation((Point2D) value);
				}
					
				return true;
			}
		}
		if(name.equals(RM.gs("线段长度")))
		{
			// The length is applied only for values from 1 to 2000, and it assumes at least two
			// points. For a vertical line (x equal) the lower-y point stays fixed and the other
			// moves; for example, (0,0),(0,50) with length 30 becomes (0,0),(0,30). Any other line
			// is treated as horizontal.
			int langth=((Integer)value).intValue();
			if(langth>0&&langth<=2000)
			{
				if(lineShape.getPoint(0).getX()==lineShape.getPoint(1).getX())
				{
					if(lineShape.getPoint(0).getY()>lineShape.getPoint(1).getY())
					lineShape.getPoint(0).setLocation(lineShape.getPoint(0).getX(), lineShape.getPoint(1).getY()+langth);
					else
					lineShape.getPoint(1).setLocation(lineShape.getPoint(0).getX(), lineShape.getPoint(0).getY()+langth);
				}else
				{
					if(lineShape.getPoint(0).getX()>lineShape.getPoint(1).getX())
						lineShape.getPoint(0).setLocation(lineShape.getPoint(1).getX()+langth, lineShape.getPoint(0).getY());
						else
						lineShape.getPoint(1).setLocation(lineShape.getPoint(0).getX()+langth, lineShape.getPoint(0).getY());
				}
			}
			return true;
		}
		
		// The value must be an Integer, since it is unboxed straight into the marker array; names
		// that match none of the cases return false.
		if(name.equals(RM.gs("首端箭头形状")))
		{
			this.m_iArrowType[0]=(Integer)value;
		}else if(name.equals(RM.gs("末端箭头形状")))
		{
			this.m_iArrowType[1]=(Integer)value;
		}else
			return false;
		return true;
	}
	
	public Object getProp(String prop, String name)
	{
		// Superclass properties take priority; a non-null value from it is returned unchanged.
		Object re=super.getProp(prop, name);
		if(re!=null)
			return re;
		for (int i = 0; i < lineShape.size(); i++)
		{
			if (name.equals(RM.gs("第") + (i + 1) + RM.gs("点"))) 
				return lineShape.getPoint(i);
		}
		if(name.equals(RM.gs("点数")))
			return lineShape.size();
		if(name.equals(RM.gs("首端箭头形状")))
		{
			return m_iArrowType[0];
		}else if(name.equals(RM.gs("末端箭头形状")))
		{
			return m_iArrowType[1];
		}
		if(name.equals(RM.gs("线段长度")))
		{
			// Length is the y distance when both points share x and the x distance otherwise,
			// truncated to int; for example, (3,0),(7.9,0) gives 4.
			if(lineShape.getPoint(0).getX()==lineShape.getPoint(1).getX())
			{
				return (int)Math.abs(lineShape.getPoint(0).getY()-lineShape.getPoint(1).getY());
			}
			return (int)Math.abs(lineShape.getPoint(0).getX()-lineShape.getPoint(1).getX());
		}
		
		// The open-shape flag is reported as the inverse of m_bClosed.
		if(name.equals(RM.gs("开放形状")))
		{
			if(m_bClosed)
				return false;
			else
				return true;
		}
		return null;
	}
	
	public boolean getPropTbl(PropertiesTblObj tbl)
	{
		if(tbl==null)
			return false;
		
		super.getPropTbl(tbl);
		
		// The point-count row is always added and is read-only; it appears even when the
		// individual point rows are left out.
		tbl.addProp(MyResourceManager.Appearance,RM.gs("点数"),RM.gs("线对象包含的点数."),"Integer").disableedit();
		// Per-point rows are listed only for lines of 10 points or fewer, so longer polylines
		// expose no coordinate editing here.
		if(this.lineShape.size()<=10)
		for (int i = 0; i < lineShape.size(); i++) 
		{
			String prop = RM.gs("第") + (i + 1)
					+ RM.gs("点");
			// On an orthogonal line only the two endpoints are editable; interior points are
			// listed read-only. The point at the polyline's current index is marked as the key
			// property in either case.
			if(m_bRegular&&i!=0&&i!=lineShape.size()-1)
			{
			if(this.lineShape.getIndex()==i)
				tbl.addProp(MyResourceManager.Appearance,
						prop, 
						RM
						.gs("点坐标."), 
						"Point2D").setkeyprop().disableedit();
			else
				tbl.addProp(MyResourceManager.Appearance,
						prop, 
						RM
						.gs("点坐标."), 
						"Point2D").disableedit();
			}
			else if(this.lineShape.getIndex()==i)
				tbl.addProp(MyResourceManager.Appearance,
						prop, 
						RM
						.gs("点坐标."), 
						"Point2D").setkeyprop();
			else
				tbl.addProp(MyResourceManager.Appearance,
						prop, 
						RM
						.gs("点坐标."), 
						"Point2D");
		}
		
		// End-marker rows are offered only when the polyline is neither fixed nor closed, which
		// matches the open ends that Render draws markers on.
		if(this.lineShape.fixed==false&&this.lineShape.closed==false)
		{
		tbl.addProp(MyResourceManager.Appearance,RM.gs("首端箭头形状"),
				RM.gs("设定线对象的首端箭头形状."),RM.gs("箭头形状"));
		tbl.addProp(MyResourceManager.Appearance,RM.gs("末端箭头形状"),
				RM.gs("设定线对象的末端箭头形状."),RM.gs("箭头形状"));
		}

		// The length row appears only for a two-point line that is exactly vertical or horizontal,
		// the same shape that dispatchProps and getProp treat as having a length.
		if(this.lineShape.size()==2&&(this.lineShape.getPoint(0).getX()==this.lineShape.getPoint(1).getX()||lineShape.getPoint(0).getY()==this.lineShape.getPoint(1).getY()))
		{
		tbl.addProp(MyResourceManager.Appearance,RM.gs("线段长度"),
				RM.gs("设定线的长度."),"Integer");
		}

		// An open line has no interior, so the fill-related rows added by the superclass are taken
		// out again; the gradient colour row stays when bit 0 of m_sLineAffect is set, because the
		// graded-stroke drawing in Render uses m_crFillColor2.
		if(m_bClosed==false)
		{
			tbl.RemoveProp(MyResourceManager.FillStyle);
			tbl.RemoveProp(MyResourceManager.TRANSPARENTRATE);
			tbl.RemoveProp(MyResourceManager.FillColor);
			if ((super.m_sLineAffect&1)==0)
			tbl.RemoveProp(MyResourceManager.GradiantColor);
			tbl.RemoveProp(RM.gs("旋转填充角度"));
		}
		
		return false;
	}
	

	public BaseDrawOb getHitDraw(Point2D point,
			boolean hitInRect, boolean flag, double rate)
	{
		// Hidden or disabled objects never report a hit, whatever the mode.
		if (isVisible()&&isEnable())
		{
			if (hitInRect)
			{
				if(GetRect(rate).contains(point))
					return this;
			}else
			{
				// A filled shape with more than two points is hit anywhere inside its outline;
				// otherwise, including a filled two-point line, the hit is tested against the
				// segments.
				if(IsFill()&&this.lineShape.size()!=2)
				{
					Shape area=this.ToShape(rate);
					if (area != null&&area.contains(point)) 
						return this;
				}
				else
				{
				for (int i = 0; i < this.lineShape.size(); i++)
				{
					Point2D pStart = this.lineShape.getPoint(i);
					Point2D pEnd;
					if (i == this.lineShape.size() - 1)
					{
						if (m_bClosed)
							pEnd =this.lineShape.getFirst();
						else
							break;
					}else
						pEnd = this.lineShape.getPoint(i + 1);
					Line2D.Double line2d = new Line2D.Double(pStart.getX(),
							pStart.getY(), pEnd.getX(), pEnd.getY());
					// The screen point is divided by rate so it can be compared with the stored
					// unscaled points, and the tolerance grows with the line thickness: a
					// thickness of 3 accepts points within 4 units.
					double df = line2d.ptSegDist(new Point2D.Double(point.getX() / rate,
							point.getY() / rate));
					if (df <= this.GetLineThick()+1)
					{
						return this;
					}

				}
				}
			}
		}
		return null;

	}
	
	public HitResult GetHitInfo(Point2D point, double rate, boolean checkSelHandle)
	{
		// Each vertex handle is a 4 by 4 box centred on the scaled point. The first point is
		// checked, then the last, then the interior points, and the first match returns
		// HitResult(1, index).
		if(checkSelHandle)
		{
		java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Double(lineShape
				.getFirst().getX() * rate - 2, lineShape.getFirst().getY() * rate - 2, 4, 4);
		if (rect.contains(point))
			return new HitResult(1,(short)0);
		rect.setRect(lineShape.getLast().getX() * rate - 2, lineShape.getLast().getY()
				* rate - 2, 4, 4);
		if (rect.contains(point))
		{
			return new HitResult(1,(short)(lineShape.size() - 1));
		}
		for (int i = 1; i < lineShape.size() - 1; i++)
		{
			rect.setRect(lineShape.getPoint(i).getX() * rate - 2,
					lineShape.getPoint(i).getY() * rate - 2, 4, 4);
			if (rect.contains(point))
				return new HitResult(1,(short)i);
		}
		}
		// For filled shapes the interior test builds its own closed path over the stored points
		// and tests the point after dividing it by rate; a match returns HitResult(3).
		if(IsFill()&&this.lineShape.size()!=2)
		{

				GeneralPath path=new GeneralPath();
				for (int i = 0; i < lineShape.size() - 1; i++) 
				{
					Point2D pStart = lineShape.getPoint(i);
					Point2D pEnd = lineShape.getPoint(i + 1);
					if(i==0)
					path.moveTo((float) pStart.getX(), (float) pStart.getY());
					path.lineTo((float) pEnd.getX(),  (float) pEnd.getY());
				}
				path.closePath();
			if (new Area(path).contains(new Point2D.Double(point
					.getX()
					/ rate, point.getY() / rate)))
			{
					
				path=null;
				return new HitResult(3);
			}
				path=null;
		}else
		{
		// Otherwise each segment is tested with the same tolerance as getHitDraw, and a match
		// returns HitResult(2, i), where i is the index of the segment's starting point. If
		// nothing matches, HitResult(0) is returned.
		for (int i = 0; i < lineShape.size(); i++)
		{
			Point2D pStart = this.lineShape.getPoint(i);
			Point2D pEnd;
			if (i == this.lineShape.size() - 1)
			{
				if (m_bClosed)
					pEnd =this.lineShape.getFirst();
				else
					break;
			}else
				pEnd = this.lineShape.getPoint(i + 1);
			Line2D.Double line2d = new Line2D.Double(pStart.getX(),
					pStart.getY(), pEnd.getX(), pEnd.getY());
			double df = line2d.ptSegDist(new Point2D.Double(point
					.getX()
					/ rate, point.getY() / rate));
			if (df <=GetLineThick()+1)
			{
				return new HitResult(2,(short)i);
			}
	
		}
		}
		return new HitResult(0);
	}
	
	public java.awt.geom.Area GetRealRgn(Rectangle2D rtAdjust, double rate)
	{
		Point2D pList[];
		if (rtAdjust != null)
		{
			java.awt.geom.Rectangle2D srcRect = GetRect(1);
			pList = this.lineShape.getScaledPoints(1);
			ShapeFunc
					.MapPointsToDiffBound(pList, srcRect, rtAdjust);
		}else
			pList = this.lineShape.getScaledPoints(rate);
		if (IsFill())
		{
			return ShapeFunc.PolyArea(pList, 0);
		}else
		{
			// The area of an unfilled line is the union of 2-unit-wide strips, one for each pair
			// of consecutive points.
			java.awt.geom.Area area = new java.awt.geom.Area();
			for (int i = 0; i < pList.length - 1; i++)
			{
				Area area2 = ShapeFunc.LineToArea(pList[i],
						pList[i + 1], 2);
				area.add(area2);
			}

			return area;
		}
	}

	
	public java.awt.geom.Rectangle2D GetRect(double rate)
	{
		// The bounds of the scaled points, padded so that neither side is zero. For example,
		// points (5,0) and (5,10) give x 4, width 2 and height 10, which keeps straight vertical
		// or horizontal lines hit-testable and drawable as areas.
		java.awt.geom.Rectangle2D rect = ShapeFunc.GetRectByPoints(this.lineShape.getScaledPoints(rate), 0);
		if(rect.getWidth()==0)
			rect.setRect(rect.getMinX()-1, rect.getMinY(), 2, rect.getHeight());
		if(rect.getHeight()==0)
			rect.setRect(rect.getMinX(), rect.getMinY()-1, rect.getWidth(), 2);
		return rect;
	}

	
	public boolean Load(XArchive ar, int iFileVers, int iProjVers)
	{
		try {
			super.Load(ar, iFileVers, iProjVers);

			// The draw-object type is forced to 10 for filled shapes, as in the constructor.
			// IsFill depends on the fill type restored by the superclass and on m_bClosed, which
			// has not been read yet at this point.
			if (IsFill())
				m_iDrawObType = 10;
			// The read order is point count, start marker, end marker, closed flag, then the
			// points, matching Save. The closed flag is pushed into lineShape before any points
			// are added.
			int totalPoint = ar.readInt();
			m_iArrowType[0] = ar.readInt();
			m_iArrowType[1] = ar.readInt();
			m_bClosed = ar.readBoolean();
			lineShape.setClosed(m_bClosed);
			lineShape.setFixed(IsFill());
			// Archives whose project version is below 217 carry an extra short at this position,
			// which is read and discarded.
			if (iProjVers < 217) {
				ar.readShort();
			}
			for (int i = 0; i < totalPoint; i++) {
				Point2D cp = new Point2D.Double();
				double temp;
				// Each coordinate is truncated to a whole number as it is read, and the points are
				// appended to whatever lineShape already holds.
				temp = (int) ar.readDouble();
				cp.setLocation(temp, (int) ar.readDouble());
				lineShape.points.add(cp);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	
	public boolean Save(XArchive ar, int iFileVers, int iProjVers)
	{

		try {
			// The superclass data is written first and must be read back first by Load. The field
			// order below is count, two markers, closed flag, then x and y for each point.
			super.Save(ar, iFileVers, iProjVers);
			ar.writeInt(lineShape.size());
			ar.writeInt(m_iArrowType[0]);
			ar.writeInt(m_iArrowType[1]);
			ar.writeBoolean(m_bClosed);
			for (int i = 0; i < lineShape.size(); i++) {
				Point2D cp = lineShape.getPoint(i);
				ar.writeDouble(cp.getX());
				ar.writeDouble(cp.getY());
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	/*
	 * 调整绘图对象的大小
	 */
	public void OnAdjustRect(java.awt.geom.Rectangle2D rect, double rate)
	{
		// Every point is scaled about the current scaled bounds so that those bounds map onto
		// rect, and the result is converted back to unscaled units by dividing by rate. For
		// example, with rate 1, bounds x 0 and width 10, and a target x 20 and width 30, a point
		// at x 5 moves to 35.
		java.awt.geom.Rectangle2D org = GetRect(rate);
		double ratioY = 1, ratioX = 1;
		// A rectangle with zero width and zero height is ignored; a zero-size side of the current
		// bounds keeps a ratio of 1 on that axis.
		if(rect.getWidth()==0&&rect.getHeight()==0)
			return;
		if (org.getWidth() != 0)
			ratioX = rect.getWidth() / org.getWidth();
		if (org.getHeight() != 0)
			ratioY = rect.getHeight() / org.getHeight();
		for (int i = 0; i < lineShape.size(); i++) {
			Point2D pt = lineShape.getPoint(i);
			pt.setLocation(((pt.getX() * rate - org.getX()) * ratioX + rect.getX()) / rate,
					((pt.getY() * rate - org.getY()) * ratioY + rect.getY()) / rate);
		}
	}
	
	public boolean OnAdjustVertex(short sWhich, Point2D adjVertex, double rate,
			boolean bCreateVertex)
	{
		// Dragging a vertex is handled entirely by the polyline; the create flag is not used here.
		return lineShape.movePoint(sWhich, adjVertex, rate);
	}

	public boolean OnAdjustSeg(short sWhich, Point2D adjPoint, double rate)
	{
		return lineShape.moveSegment(sWhich, adjPoint, rate);
	}

	public String toString()
	{
		return this.lineShape.points.toString();
	}
	
	public Shape ToShape(double rate)
	{			
		// A two-point line that is exactly vertical or horizontal is returned as its padded
		// bounding rectangle, so containment tests on it can succeed; all other lines use the
		// polyline path.
		if(this.lineShape.size()==2&&(this.lineShape.getPoint(0).getX()==this.lineShape.getPoint(1).getX()||lineShape.getPoint(0).getY()==this.lineShape.getPoint(1).getY()))
		return GetRect(rate);
		return this.lineShape.toPath(rate);
	}
	
	public AreaDrawObject translateToShape()
	{
		// Converts the scale-1 outline into an Area so that it can become a separate area-based
		// draw object.
		Area area=new Area(this.lineShape.toPath(1.0f));		
		return new AreaDrawObject(area);
	}

	
	public void Render(Graphics2D graphics, java.awt.geom.Rectangle2D rectAdjust, DrawContext drawcontext)
	{
		// Points are taken at scale 1 and mapped into rectAdjust, and the path is closed only when
		// m_bClosed is set.
		Point2D pList[] = this.lineShape.getScaledPoints(1);
		ShapeFunc.MapPointsToDiffBound(pList, GetRect(1),
						rectAdjust);
		GeneralPath path=ShapeFunc.ToShape(pList, 1.0, m_bClosed);
		if (IsFill())
		{
			// When a partial fill zone is used, the whole shape is first filled with the
			// background colour, and the fill paint set by DrawUtil.fillShape is then applied only
			// to the chosen part.
			if(this.iFillZone!=0)
			{
				graphics.setColor(this.crFillBack);
				graphics.fill(path);
			}
			DrawUtil.fillShape(graphics, this, rectAdjust);
			switch(iFillZone)
			{
			case 0:
				graphics.fill(path);
				break;
			case 1:
			{
				// Zone 1 keeps the right-hand fraction of the bounds. For example, x 0, width 100
				// and a fill rate of 0.3 give x 70 and width 30. Zone 2 keeps the left part, zone
				// 3 the bottom part and zone 4 the top part. rectAdjust itself is changed by these
				// cases.
				rectAdjust.setRect(rectAdjust.getMinX()+(1-iFillRate)*rectAdjust.getWidth(), rectAdjust.getMinY(), rectAdjust.getWidth()*iFillRate, rectAdjust.getHeight());
				Area _interArea=new Area(path);
				_interArea.intersect(new Area(rectAdjust));
				graphics.fill(_interArea);
			}
				break;
			case 2:
			{
				rectAdjust.setRect(rectAdjust.getMinX(), rectAdjust.getMinY(), rectAdjust.getWidth()*iFillRate, rectAdjust.getHeight());
				Area _interArea=new Area(path);
				_interArea.intersect(new Area(rectAdjust));
				graphics.fill(_interArea);
			}
				break;
			case 3:
			{
				rectAdjust.setRect(rectAdjust.getMinX(), rectAdjust.getMinY()+(1-iFillRate)*rectAdjust.getHeight(), rectAdjust.getWidth(), rectAdjust.getHeight()*iFillRate);
				Area _interArea=new Area(path);
				_interArea.intersect(new Area(rectAdjust));
				graphics.fill(_interArea);
			}
				break;
			case 4:
			{
				rectAdjust.setRect(rectAdjust.getMinX(), rectAdjust.getMinY(), rectAdjust.getWidth(), rectAdjust.getHeight()*iFillRate);
				Area _interArea=new Area(path);
				_interArea.intersect(new Area(rectAdjust));
				graphics.fill(_interArea);
			}
				break;
			}
		}
		DrawUtil.applyObjectStroke(graphics, this, 1);
		// A visible draw context overrides the outline colour with black after the object's stroke
		// has been applied.
		if(drawcontext!=null&&drawcontext.isVisible())
		graphics.setColor(Color.black);
		graphics.draw(path);
		path=null;

		if (flowObject != null) {
			flowObject.draw(graphics, this);
		}
		DrawUtil.reset();
		graphics = null;
	}
	
	public void Render(Graphics2D g, double rate, DrawContext drawcontext)
	{
		AffineTransform origin=null;
		// A non-zero m_dRadian, in degrees, rotates the graphics about the rotation base by its
		// negative. The original transform is saved so it can be restored before each return
		// below.
		if(this.m_dRadian!=0)
		{
			Point2D ptBase=getRotateBase();
			AffineTransform transform=new AffineTransform();
			
			origin=g.getTransform();
			
			g.rotate(0-Math.toRadians(m_dRadian),ptBase.getX(),ptBase.getY());	
		}
		GeneralPath path=this.lineShape.toPath(rate);
		if (IsFill())
		{
			java.awt.geom.Rectangle2D srcRect = GetRect(rate);
			// Fill types 15 and 16 draw their own colour ramps only when no partial fill zone is
			// set; the ramp steps between m_crFillColor and m_crFillColor2.
			if(this.iFillZone!=0)
			{
				g.setColor(this.crFillBack);
				g.fill(path);
			}else if(m_iFillType == 15||m_iFillType==16)
			{
				if(m_iFillType == 15)
				{
					// Type 15 needs exactly three points. When points 2 and 3 share x, lines fan
					// from point 1 to positions above and below the midpoint of points 2 and 3.
					// For example, y values 0 and 20 give a midpoint at 10 and a step of 11, so ii
					// runs from 11 down to 0.
					if(this.lineShape.size()==3)
					{
						Point2D pt1 = this.lineShape.getPoint(0);
						Point2D pt2 = this.lineShape.getPoint(1);
						Point2D pt3 = this.lineShape.getPoint(2);
						if (pt2.getX() == pt3.getX()) 
						{
							Point2D pt4 = new Point2D.Double(pt2.getX(), Math.min(
									pt2.getY(), pt3.getY()) + Math.abs((pt2.getY() - pt3.getY())/2));
							int step = (int) Math.abs((pt2.getY() - pt3.getY())/2) + 1 ;
							g.setStroke(new BasicStroke(1));
							for(int ii = step; ii >=0 ; ii--)
							{
								g.setColor(DrawUtil.interpolateColor(this.m_crFillColor, m_crFillColor2, step, ii));
								g.draw(new Line2D.Double(pt2.getX(), pt4.getY() - ii, pt1.getX(), pt1.getY()));
								g.draw(new Line2D.Double(pt2.getX(), pt4.getY() + ii, pt1.getX(), pt1.getY()));	
							}
						} 
						else if (pt2.getY() == pt3.getY()) 
						{
							// When points 2 and 3 share y instead, the ramp is made of filled
							// triangles from point 1 to a base that narrows around the midpoint.
							// Each narrower triangle is drawn later and in a colour further along
							// the ramp.
							Point2D pt4 = new Point2D.Double(Math.min(pt2.getX(), pt3
									.getX())
									+ Math.abs((pt2.getX() - pt3.getX()) /2), 
									pt2.getY());
							int step = (int) Math.abs((pt2.getX() - pt3.getX()) / 2) + 1;
							g.setStroke(new BasicStroke(1));
							GeneralPath p=new GeneralPath();
							for(int ii = step; ii >=0 ; ii--)
							{
								g.setColor(DrawUtil.interpolateColor(this.m_crFillColor, m_crFillColor2, step, ii));
								
								p.reset();
								p.moveTo((float)pt1.getX(), (float)pt1.getY());
								p.lineTo((float)(pt4.getX() - ii), (float)pt2.getY());
								p.lineTo((float)(pt4.getX() + ii),(float) pt2.getY());	
								p.closePath();
								g.fill(p);
							}							
						}
					}
					}else
					{
						// Type 16 needs exactly four points and uses the same two ramp styles; the
						// vertical style requires points 1 and 2, and also 3 and 4, to share x.
						if(this.lineShape.size()==4)
						{
							Point2D pt1 = this.lineShape.getPoint(0);
							Point2D pt2 = this.lineShape.getPoint(1);
							Point2D pt3 = this.lineShape.getPoint(2);
							Point2D pt4 = this.lineShape.getPoint(3);
							if(pt1.getX()==pt2.getX()&&pt3.getX()==pt4.getX())
							{
								Point2D pt5 = new Point2D.Double(pt2.getX(), Math.min(
										pt2.getY(), pt3.getY()) + Math.abs((pt2.getY() - pt3.getY())/2));
								int step = (int) Math.abs((pt2.getY() - pt3.getY())/2) + 1 ;
								g.setStroke(new BasicStroke(1));
								for(int ii = step; ii >=0 ; ii--)
								{
									g.setColor(DrawUtil.interpolateColor(this.m_crFillColor, m_crFillColor2, step, ii));
									g.draw(new Line2D.Double(pt2.getX(), pt5.getY() - ii, pt1.getX(), pt1.getY()));
									g.draw(new Line2D.Double(pt2.getX(), pt5.getY() + ii, pt1.getX(), pt1.getY()));	
								}
							}else if(pt2.getY()==pt3.getY())
							{
								Point2D pt5 = new Point2D.Double(Math.min(pt2.getX(), pt3
										.getX())
										+ Math.abs((pt2.getX() - pt3.getX()) /2), 
										pt2.getY());
								int step = (int) Math.abs((pt2.getX() - pt3.getX()) / 2) + 1;
								g.setStroke(new BasicStroke(1));
								GeneralPath p=new GeneralPath();
								for(int ii = step; ii >=0 ; ii--)
								{
									g.setColor(DrawUtil.interpolateColor(this.m_crFillColor, m_crFillColor2, step, ii));
									
									p.reset();
									p.moveTo((float)pt1.getX(), (float)pt1.getY());
									p.lineTo((float)(pt5.getX() - ii), (float)pt2.getY());
									p.lineTo((float)(pt5.getX() + ii),(float) pt2.getY());	
									p.closePath();
									g.fill(p);
								}
							}
						}
					}
				
					// After a ramp fill, the outline is drawn only if the line has thickness, and
					// the method returns before the end markers are handled.
					if(!IsFill()||this.m_iLineThick>0)
					{
						DrawUtil.applyObjectStroke(g, this, 1);
						g.draw(path);
					}
					if(m_dRadian!=0)
					g.setTransform(origin);
					return;
					}
				// For the other fill types, fillShape sets the paint using the scaled bounds, and
				// the zone cases below clip the fill to the same fractions as in the other Render
				// overload.
				DrawUtil.fillShape(g, this, srcRect);
				
				switch(iFillZone)
				{
				case 0:
					g.fill(path);
					break;
				case 1:
				{
					srcRect.setRect(srcRect.getMinX()+(1-iFillRate)*srcRect.getWidth(), srcRect.getMinY(), srcRect.getWidth()*iFillRate, srcRect.getHeight());
					Area _interArea=new Area(path);
					_interArea.intersect(new Area(srcRect));
					g.fill(_interArea);
				}
					break;
				case 2:
				{
					srcRect.setRect(srcRect.getMinX(), srcRect.getMinY(), srcRect.getWidth()*iFillRate, srcRect.getHeight());
					Area _interArea=new Area(path);
					_interArea.intersect(new Area(srcRect));
					g.fill(_interArea);
				}
					break;
				case 3:
				{
					srcRect.setRect(srcRect.getMinX(), srcRect.getMinY()+(1-iFillRate)*srcRect.getHeight(), srcRect.getWidth(), srcRect.getHeight()*iFillRate);
					Area _interArea=new Area(path);
					_interArea.intersect(new Area(srcRect));
					g.fill(_interArea);
				}
					break;
				case 4:
				{
					srcRect.setRect(srcRect.getMinX(), srcRect.getMinY(), srcRect.getWidth(), srcRect.getHeight()*iFillRate);
					Area _interArea=new Area(path);
					_interArea.intersect(new Area(srcRect));
					g.fill(_interArea);
				}
					break;
				}
				// A filled shape with zero line thickness stops here, so it gets no outline and no
				// end markers.
				if(this.m_iLineThick==0)
					{
					if(m_dRadian!=0)
					g.setTransform(origin);
					DrawUtil.reset();
					return;
					}
		}
		// When bit 0 of m_sLineAffect is set and the line is at least 3 thick, the outline is
		// drawn as narrowing strokes stacked on top of each other. For example, thickness 7 at
		// rate 1 gives a step of 4 and strokes of width 7, 5, 3 and 1 with colour indexes 3, 2, 1
		// and 0. This path draws no end markers.
		if ((m_sLineAffect & 1) != 0&&m_iLineThick>=3)
		{
			int _iStep=(int) ((m_iLineThick * rate) / 2 + 1);
			for(int i=m_iLineThick;i>0;i-=2)
			{
				g.setStroke(new BasicStroke(i,m_iCornerStyle,m_iJoinStyle));
				g.setColor(DrawUtil.interpolateColor(this.m_crLineColor, this.m_crFillColor2, _iStep, i/2));
				g.draw(path);
			}
					
		}else if(!IsFill()||this.m_iLineThick>0)
		{
			DrawUtil.applyObjectStroke(g, this, 1);
			if(drawcontext!=null&&drawcontext.isVisible())
			g.setColor(Color.black);
			g.draw(path);
			path=null;
			// End markers are drawn with a 1-unit stroke in scaled coordinates, set off from the
			// line by its thickness plus 2.
			g.setStroke(new BasicStroke(1,m_iCornerStyle,m_iJoinStyle));
			ArrowShape arrow=new ArrowShape();
			arrow.outlineColor=this.m_crLineColor;
			arrow.fillColor=this.m_crFillColor;
			arrow.sideOffset=(int)((this.m_iLineThick+2)*rate);
			arrow.halfWidth=1f;
			Point2D pt=new Point2D.Double(0, 0);
			for(int i=0;i<2;i++)
			{
				if(m_iArrowType[i]!=0)
				{
					// Marker type 3 draws a small filled square next to the endpoint instead of an
					// arrow head.
					if(m_iArrowType[i]==3)
					{
						if(i==0)
							pt.setLocation(lineShape.getFirst().getX()*rate, lineShape.getFirst().getY()*rate);
						else					
							pt.setLocation(lineShape.getLast().getX()*rate, lineShape.getLast().getY()*rate);		
						g.fill(new Rectangle2D.Double(pt.getX()-2*rate, pt.getY()-2*rate, 2*rate, 2*rate));
						continue;
					}				
					// The marker points from the neighbouring point toward the endpoint, so at
					// least two points are needed.
					if(i==0)					
					{
						arrow.end.setLocation(lineShape.getFirst().getX()*rate, lineShape.getFirst().getY()*rate);
						arrow.start.setLocation(lineShape.getPoint(1).getX()*rate, lineShape.getPoint(1).getY()*rate);
					}else
					{
						arrow.end.setLocation(lineShape.getLast().getX()*rate, lineShape.getLast().getY()*rate);
						arrow.start.setLocation(lineShape.getPoint(lineShape.size()-2).getX()*rate, lineShape.getPoint(lineShape.size()-2).getY()*rate);
					}
					// Types 1 and 5 use a notched head; types 1 and 2 pass false as the last
					// drawRotatedArrow argument, and all other types pass true.
					if(m_iArrowType[i]==1||m_iArrowType[i]==5)
						arrow.notchRatio=0.9f;
					else
						arrow.notchRatio=0;
					
					if(m_iArrowType[i]!=1&&m_iArrowType[i]!=2)	
						arrow.drawRotatedArrow(g,(int)(10*rate), true);
					else
						arrow.drawRotatedArrow(g,(int)(10*rate), false);
				}
			}
			arrow=null;
			pt=null;
		}	
		if(flowObject!=null)
		{
			flowObject.draw(g, this);
		}
		DrawUtil.reset();
		if(m_dRadian!=0)
		g.setTransform(origin);
		g=null;
	}
	
	
	
	
	
	public boolean TransformDraw(int p_nType, Object O1, Object O2)
	{
		// Transforms 0 and 1 rotate every point by a quarter turn and a half turn. Transform 2
		// rotates by O2, which must be an Integer in degrees. Transforms 3 and 4 mirror the
		// points. In all of them a null O1 means the centre of the scale-1 bounds.
		switch (p_nType)
		{

			case 0:
			{
				Point2D pRoPt=(Point2D) O1;
				if(pRoPt==null)
				{
					pRoPt=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
				}
				for (int i = 0; i < this.lineShape.size(); i++) {
					Point2D pt = this.lineShape.getPoint(i);
					pt.setLocation(ShapeFunc.RotateDPoint(pRoPt, pt, Math.PI / 2));
				}
				break;
			}

			case 1:
			{
				Point2D pRoPt=(Point2D) O1;
				if(pRoPt==null)
				{
					pRoPt=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
				}
				for (int i = 0; i < this.lineShape.size(); i++) {
					Point2D pt = this.lineShape.getPoint(i);
					pt.setLocation(ShapeFunc.RotateDPoint(pRoPt, pt, Math.PI));
				}
				break;
			}

			case 2:
			{
				Point2D pRoPt=(Point2D)O1;
				if(pRoPt==null)
				{
					pRoPt=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
				}
				for (int i = 0; i < this.lineShape.size(); i++) {
					Point2D pt = this.lineShape.getPoint(i);
					pt.setLocation(ShapeFunc.RotateDPoint(pRoPt, pt, Math.toRadians(((Integer)O2).intValue())));
				}
				break;
			}

			case 3:
			{
				Point2D pRoPt=(Point2D)O1;
				if(pRoPt==null)
				{
					pRoPt=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
				}
				for (int i = 0; i < this.lineShape.size(); i++) {
					Point2D pt = this.lineShape.getPoint(i);
					// Both branches reflect x across the pivot, giving 2*cx - x. For example, with
					// pivot x 10, a point at x 4 moves to 16, and one at 13 moves to 7.
					if(pRoPt.getX()>pt.getX())
					{
						pt.setLocation(pt.getX()+(pRoPt.getX()-pt.getX())*2,pt.getY());
					}else
					{
						pt.setLocation(pt.getX()-(pt.getX()-pRoPt.getX())*2,pt.getY());
					}
				}
				break;
			}

			case 4:
			{
				Point2D pRoPt=(Point2D)O1;
				if(pRoPt==null)
				{
					pRoPt=new Point2D.Double(this.GetRect(1).getCenterX(),this.GetRect(1).getCenterY());
				}
				for (int i = 0; i < this.lineShape.size(); i++) {
					Point2D pt = this.lineShape.getPoint(i);
					// The same reflection is applied to y across the pivot's y.
					if(pRoPt.getY()>pt.getY())
					{
						pt.setLocation(pt.getX(), pt.getY()+(pRoPt.getY()-pt.getY())*2);
					}else
					{
						pt.setLocation(pt.getX(), pt.getY()-(pt.getY()-pRoPt.getY())*2);
					}
				}
				break;
			}
		}
		return false;
	}
	
	public void OnOffset(int xoff, int yoff, double rate)
	{
		for (int i = 0; i < lineShape.size(); i++) 
			{
				Point2D pt = lineShape.getPoint(i);
				// The offsets are in screen units and are divided by rate; for example, xoff 10 at
				// rate 2 moves each point by 5.
				pt.setLocation(pt.getX()+(xoff / rate), pt.getY()+(yoff/rate));
			}
	}

	
	public void SetDrawContext(Object context)
	{
		if(context==null)
		{
			return;
		}
		super.SetDrawContext(context);
		// The context must be a DrawStyle; its width and height fields are taken as the start and
		// end marker types. A null context leaves everything unchanged.
		DrawStyle ds=(DrawStyle)context;
		m_iArrowType[0]=ds.width;
		m_iArrowType[1]=ds.height;
	}
	
	
	public int[] getSupportDriverMode()
	{
		// Filled and unfilled shapes report different mode lists, chosen through IsFill.
		if(IsFill())
			return new int[]
			       {
				111, 127, 110, 112, 115, 116, 117, 121, 123,
				124, 119, 125, 130, 131, 142, 145, 144, 719
			};
		else
			return new int[]
	                      {
				127, 110, 112, 116, 117, 123, 124, 125,
				119, 118, 130, 131, 142, 144, 114
			};
		}
	
	public int[] getEventList()
	{
		return new int[]{
				0, 2, 1, 7, 5, 6, 3, 8
		};
	}
	
	
	public boolean IsFill()
	{
		// A shape counts as filled only when it is closed and its fill type is non-zero, so an
		// open line never fills even if a fill type is set.
		if(m_bClosed==false)
			return false;
		if(m_iFillType==0)
			return false;
		return true;
	}

	public class ArrowEnds
	{

		/**
		 * The line objects at the start and end together with a type for each end and a point; no
		 * method shown reads or writes these fields.
		 */
		ComplexLineObject startObject;
		ComplexLineObject endObject;

		short startType;
		short endType;

		Point2D arrowPoint;
	}

	public class PointPair
	{

		Point2D end;
		Point2D start;

		/**
		 * Both points start at the origin as new objects, so they can be set in place with
		 * setLocation.
		 */
		public PointPair()
		{
			end = new Point2D.Double(0, 0);
			start = new Point2D.Double(0, 0);
		}
	}
}
