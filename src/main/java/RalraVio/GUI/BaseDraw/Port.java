/*
 * Represents a connection point as one position in model units. Hit testing uses a small square
 * around that position, and drawing is done by the DrawContext passed to Render. The mark, arrow
 * and output length are edited through the property table, where an empty mark is shown as
 * MyResourceManager.None and None is stored back as empty. toLabelInfo bundles the mark, position
 * and arrow into a TerminalInfo. Save and Load write and read the fields in one order after the
 * base data.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.link.TerminalInfo;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class Port extends BaseDrawOb {
	protected Point2D position;
	protected String portMark = "";// 标注
	protected int portArrow = -1;// 箭头
	protected int outputLength = 10;// 出口长度
	private int index;
	public Port() {
		super(0);
		position = new Point2D.Double(0, 0);
	}
	public Point2D getPosition() {
		return position;
	}
	public void setPosition(double x, double y) {
		position.setLocation(x, y);
	}
	public Port(Point2D pt) {
		super(0);
		position = new Point2D.Double(pt.getX(), pt.getY());
	}
	/**
	 * Hands over the position object itself, not a copy of it.
	 */
	public TerminalInfo toLabelInfo() {
		return new TerminalInfo(portMark, position, portArrow);
	}
	/**
	 * 返回自身的拷贝
	 */
	public Object Clone(boolean restoring) {
		Port result = new Port();
		result.Copy(this, restoring);
		return result;
	}
	/**
	 * src must be a Port, or the cast throws; its position is copied by value into this port's own
	 * point.
	 */
	public boolean Copy(Object src, boolean restoring) {
		super.Copy(src, restoring);
		Port rSrc = (Port) src;
		setPosition(rSrc.getPosition().getX(), rSrc.getPosition().getY());
		this.portArrow = rSrc.portArrow;
		this.outputLength = rSrc.outputLength;
		return true;
	}
	/**
	 * X and Y arrive as Integer values and are stored as whole numbers. Entering None as the mark
	 * stores an empty string, which matches the reverse mapping in getProp.
	 */
	public boolean dispatchProps(String tabParent, String propName, Object value){
		if (super.dispatchProps(tabParent, propName, value)) 
			return true;
		if (propName.equals("X")){
			position.setLocation((Integer)value, position.getY());
		}
		else if (propName.equals("Y")){
			position.setLocation(position.getX(), (Integer)value);
		}
		else if (propName.equals(RM.gs("\u7aef\u5b50\u6807\u8bb0"))){
			portMark = value.toString();
			if (portMark.equals(MyResourceManager.None))
				portMark = "";
		}
		else if (propName.equals(RM.gs("\u7aef\u5b50\u77e2\u91cf"))){
			portArrow = (Integer)value;
		}
		else if (propName.equals(RM.gs("\u51fa\u53e3\u957f\u5ea6"))){
			outputLength = (Integer)value;
		}
		else
			return false;
		return true;
	}
	public Object getProp(String tabParent, String propName){
		Object result = super.getProp(tabParent, propName);
		if (result != null) return result;
		if (propName.equals("X"))
			return (int)position.getX();
		else if (propName.equals("Y"))
			return (int)position.getY();
		else if (propName.equals(RM.gs("\u7aef\u5b50\u6807\u8bb0"))){
			// An empty mark is reported as None, so the editor always has a value to show.
			if (portMark.length() == 0) return MyResourceManager.None;
			else return portMark;
		}	
		else if (propName.equals(RM.gs("\u7aef\u5b50\u77e2\u91cf")))
			return portArrow;
		else if (propName.equals(RM.gs("\u51fa\u53e3\u957f\u5ea6")))
			return outputLength;
		else
			return null;
	}
	/**
	 * The three removals run after super.getPropTbl, so they act on the table the base class has
	 * already filled.
	 */
	public boolean getPropTbl(PropertiesTblObj propTabel) {
		if (propTabel == null) return false;
		super.getPropTbl(propTabel);
		propTabel.addProp(MyResourceManager.Appearance, "X",
				            MyResourceManager.X_Oper, "Integer");
		propTabel.addProp(MyResourceManager.Appearance, "Y",
				            MyResourceManager.Y_Oper, "Integer");
		propTabel.addProp(MyResourceManager.Appearance, RM.gs("\u7aef\u5b50\u6807\u8bb0"),
				            RM.gs("\u6b64\u9879\u7528\u4e8e\u8bbe\u5b9a\u7aef\u5b50\u6807\u8bb0"),
				            "String").setInternalEnumStringConstraint()
				            ;
		propTabel.addProp(MyResourceManager.Appearance, RM.gs("\u7aef\u5b50\u77e2\u91cf"),
				            RM.gs("\u6b64\u9879\u7528\u4e8e\u8bbe\u5b9a\u7aef\u5b50\u77e2\u91cf"),
				            RM.gs("\u7aef\u5b50\u77e2\u91cf"));
		propTabel.addProp(MyResourceManager.Appearance, RM.gs("\u51fa\u53e3\u957f\u5ea6"),
				            RM.gs("\u6b64\u9879\u7528\u4e8e\u8bbe\u5b9a\u51fa\u53e3\u957f\u5ea6."),
				            "Integer");
		propTabel.RemoveProp(MyResourceManager.Component + MyResourceManager.Tip);
		propTabel.RemoveProp("ClassStyle");
		propTabel.RemoveProp(RM.gs("\u65cb\u8f6c\u57fa\u51c6\u70b9"));
		return true;
	}
	public HitResult GetHitInfo(Point2D pt, double scale, boolean ignoreTransparent) {
		Rectangle2D bound = GetRect(scale);
		HitResult hr = HitResult.hitTestRect(pt, bound, true, (short) 1, 0.0, ignoreTransparent);
		return hr;
	}
	public Area GetRealRgn(Rectangle2D bound, double scale) {
		if (bound == null)
			bound = GetRect(scale);
		Area rgn = new Area(bound);
		return rgn;
	}
	/**
	 * The corner is scaled but the 6 x 6 size is not, e.g. position (10, 10) at scale 2 gives (14,
	 * 14, 6, 6), so the box keeps the same screen size at any zoom.
	 */
	public Rectangle2D GetRect(double scale) {
		Rectangle2D r = new Rectangle2D.Double((position.getX() - 3) * scale, (position.getY() - 3)
		    * scale, 6, 6);
		ShapeFunc.NormalizeRect(r);
		return r;
	}
	/**
	 * Any hit kind other than 0 counts as inside bound.
	 */
	public boolean IsHitInBound(Point2D pt, Rectangle2D bound) {
		HitResult hr = HitResult.hitTestRect(pt, bound, true, (short) 1, 0.0, false);
		if (hr.kind != 0)
			return true;
		return false;
	}
	/**
	 * The third argument controls an extra boolean: when it is below 429, one more value is read
	 * after the output length and then discarded. Save never writes that value.
	 */
	public boolean Load(XArchive a, int version, int extra) {
		try {
			super.Load(a, version, extra);
			double x, y;
			x = a.readDouble();
			y = a.readDouble();
			position.setLocation(x, y);
			portMark = a.readString();
			portArrow = a.readInt();
			outputLength = a.readInt();
			if (extra < 429)
				a.readBoolean(); // 旧格式多一个布尔值, 读出后丢弃
		} catch (IOException ex) {
			return false;
		}
		return true;
	}
	public boolean Save(XArchive a, int version, int round) {
		try {
			super.Save(a, version, round);
			double x, y;
			x = position.getX();
			y = position.getY();
			a.writeDouble(x);
			a.writeDouble(y);
			a.writeString(portMark);
			a.writeInt(portArrow);
			a.writeInt(outputLength);
		} catch (IOException ex) {
			return false;
		}
		return true;
	}
	/**
	 * Converts the scaled offset to model units, e.g. an offset of 6 at scale 3 moves the position
	 * by 2.
	 */
	public void OnOffset(int offsetX, int offsetY, double scale) {
		position.setLocation(position.getX() + offsetX / scale, position.getY() + offsetY / scale);
	}
	/**
	 * Takes the centre of bound as the new position without dividing by scale.
	 */
	public void OnAdjustRect(Rectangle2D bound, double scale) {
		position.setLocation(bound.getCenterX(), bound.getCenterY());
	}
	/**
	 * Draws nothing when context is null; otherwise the context draws the mark at the unscaled
	 * position.
	 */
	public void Render(Graphics2D g2d, double scale, DrawContext context) {
		if (context != null)
			context.drawAt(g2d, position, portMark);
	}
	/**
	 * Draws at the centre of the given rectangle instead of at position.
	 */
	public void Render(Graphics2D g2d, Rectangle2D rect, DrawContext context) {
		if (context != null)
			context.drawAt(g2d, new Point2D.Double(rect.getCenterX(), rect.getCenterY()), portMark);
	}
	public String getPortMark() {
		return portMark;
	}
	public int getIndex() {
		return index;
	}
}
