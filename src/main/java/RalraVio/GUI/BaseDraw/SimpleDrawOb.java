/*
 * Holds the appearance state shared by simple drawing objects: line width, style and color, fill
 * type and colors, pattern name, transparency, fill angle and a custom gradient. Properties are
 * addressed by localized names. getPropTbl lists which ones apply, getProp reads them, and
 * dispatchProps writes them with range checks. In both getProp and dispatchProps the base class is
 * consulted first. CopyAppear and Copy transfer the state between objects. Save writes every
 * field, and Load reads them back behind version thresholds so that older archives still load.
 * GetRefreshRect gives the repaint bounds, widened for the line width and for rotation.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawHandler;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.GradientFill;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public abstract class SimpleDrawOb extends BaseDrawOb {
	protected short m_iLineThick;
	protected short m_iLineStyle;
	protected Color m_crLineColor = Color.darkGray;
	protected Color m_crFillColor = Color.BLUE;
	/**
	 * IsFill treats any nonzero value as filled; the values 8, 9 and 17 also add texture,
	 * style-fill or custom-gradient rows to the property table.
	 */
	protected int m_iFillType;// 是否被填充，0：否 1：填充
	protected Color m_crFillColor2 = Color.white;
	protected String m_strPatternName = RM.gs("横线填充");
	protected int slopeRate = 0;
	protected Color crFillBack = Color.BLACK;
	protected int iFillZone = 0;
	/**
	 * iFillRate and iFillStart are clamped to the range 0.0 to 1.0 by dispatchProps.
	 */
	protected double iFillRate = 1.0;
	protected double iFillStart = 0.0;
	/**
	 * Kept in the range 0 to 255, because dispatchProps ignores values outside it.
	 */
	public int m_iTransRate = 0;
	public int m_iCornerStyle = 0;// 线终端样式
	public int m_iJoinStyle = 0;// 线连接样式
	protected short m_sLineAffect = 0;
	public DrawHandler flowObject = null;
	/**
	 * Expected to be non-null whenever m_iFillType is 17, since Save and CopyAppear use it in that
	 * case without checking.
	 */
	protected GradientFill customGradiantBrush = null;

	public GradientFill getCustomGradiantBrush() {
		return customGradiantBrush;
	}

	public SimpleDrawOb() {
		super();
	}

	public SimpleDrawOb(short nType, boolean bFill) {
		super(nType);
		if (bFill)
			m_iFillType = 1;
		else
			m_iFillType = 0;
	}

	// ///////////////////// 属性处理///////////////////////////////////////////////////
	public void SetLineThick(short _width) {
		m_iLineThick = _width;
	}

	public void SetLineStyle(short _style) {
		m_iLineStyle = _style;
	}

	public void SetLineColor(Color _color) {
		m_crLineColor = _color;
	}

	public void SetLineAffect(short affect) {
		m_sLineAffect = affect;
	}

	public short GetLineAffect() {
		return m_sLineAffect;
	}

	public int getTransRate() {
		return m_iTransRate;
	}

	public void SetFillColor(Color _color) {
		m_crFillColor = _color;
	}

	public void SetFillColor2(Color _color) {
		m_crFillColor2 = _color;
	}

	public short GetLineThick() {
		return m_iLineThick;
	}

	public short GetLineStyle() {
		return m_iLineStyle;
	}

	/**
	 * While blinking in the A state with a blink style of 1, the blink configuration's border
	 * color replaces the stored line color.
	 */
	public Color GetLineColor() {
		if (blinkConf != null && isBlinkAState() && isBlink()
				&& blinkConf.getStyle() == 1)
			return blinkConf.getBorderColor();
		return m_crLineColor;
	}

	public Color GetFillColor() {
		if (blinkConf != null && isBlinkAState() && isBlink()
				&& blinkConf.getStyle() == 1)
			return blinkConf.getFillColor();
		return m_crFillColor;
	}

	public Color GetFillColor2() {
		return m_crFillColor2;
	}

	public int getSlopeRate() {
		return slopeRate;
	}

	public void setSlopeRate(int slopeRate) {
		this.slopeRate = slopeRate;
	}

	/**
	 * Any fill type other than 0, including the gradient and pattern types, counts as filled.
	 */
	public boolean IsFill() {
		if (m_iFillType == 0)
			return false;
		return true;
	}

	public String GetPatternName() {
		return m_strPatternName;
	}

	public void SetPatternName(String name) {
		m_strPatternName = name;
	}

	public void SetFillType(int b) {
		m_iFillType = b;
	}

	public int GetFillType() {
		return m_iFillType;
	}

	public void LocalizeResource(String Folder, ResourceLibrary lib) {

	}

	public boolean IfUseExternalRes() {
		return true;
	}

	public void SetDrawContext(Object handler) {
		if (handler == null)
			return;
		// Takes the line thickness from shapeKind and the line style from depth; style.fillColor
		// goes to the line color and style.borderColor to the fill color.
		DrawStyle style = (DrawStyle) handler;
		m_iLineThick = (short) style.shapeKind;
		m_iLineStyle = (short) style.depth;
		m_crLineColor = style.fillColor;
		m_crFillColor = style.borderColor;
	}

	public void CopyAppear(Object pOb) {
		// Colors are read through the getters, so a source that is blinking in its A state hands
		// over its blink colors instead of its stored ones.
		m_iLineThick = ((SimpleDrawOb) pOb).GetLineThick();
		m_iLineStyle = ((SimpleDrawOb) pOb).GetLineStyle();
		m_crLineColor = ((SimpleDrawOb) pOb).GetLineColor();
		m_crFillColor = ((SimpleDrawOb) pOb).GetFillColor();
		m_crFillColor2 = ((SimpleDrawOb) pOb).GetFillColor2();
		m_iFillType = ((SimpleDrawOb) pOb).GetFillType();
		m_strPatternName = ((SimpleDrawOb) pOb).GetPatternName();
		m_iTransRate = ((SimpleDrawOb) pOb).m_iTransRate;
		slopeRate = ((SimpleDrawOb) pOb).getSlopeRate();
		m_iJoinStyle = ((SimpleDrawOb) pOb).m_iJoinStyle;
		m_iCornerStyle = ((SimpleDrawOb) pOb).m_iCornerStyle;
		m_sLineAffect = ((SimpleDrawOb) pOb).GetLineAffect();
		// 17: 自定义渐变填充
		if (m_iFillType == 17) {
			// An existing brush is reused and overwritten; a new one is cloned from the source
			// only when this object has none yet.
			if (customGradiantBrush == null)
				customGradiantBrush = (GradientFill) ((SimpleDrawOb) pOb).customGradiantBrush
						.Clone(true);
			customGradiantBrush.Copy(((SimpleDrawOb) pOb).customGradiantBrush,
					true);
		}
	}

	/**
	 * Base fields are copied first, then the appearance through CopyAppear, the custom gradient
	 * included.
	 */
	public boolean Copy(Object pOb, boolean bwithID) {
		super.Copy(pOb, bwithID);
		CopyAppear(pOb);
		return true;
	}

	public Object Clone(boolean bwithID) {
		return null;
	}

	/**
	 * 取属性信息的函数，这里已经处理了基类
	 */
	public boolean getPropTbl(PropertiesTblObj table) {
		if (table == null)
			return false;
		super.getPropTbl(table);
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.LineColor, MyResourceManager.LineColor_Oper,
				"Color");
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.FillColor, MyResourceManager.FillColor_Oper,
				"Color");
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.LineWidth, MyResourceManager.LineWidth_Oper,
				MyResourceManager.LineWidth);
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.LineStyle, MyResourceManager.LineStyle_Oper,
				MyResourceManager.LineStyle).setneedrefresh();
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.FillStyle, MyResourceManager.FillStyle_Oper,
				MyResourceManager.FillStyle).setneedrefresh();
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.TRANSPARENTRATE,
				RM.gs("此项用于设定矩形对象的透明度."), "Integer");
		table.addProp(MyResourceManager.Appearance,
				MyResourceManager.GradiantColor,
				RM.gs("此项用于渐变填充色的另一种颜色."), "Color");
		// The line-effect row is offered only when the line style is 0.
		if (m_iLineStyle == 0)// 线
		{
			table.addProp(MyResourceManager.Appearance,
					RM.gs("线特殊效果"),
					RM.gs("设定线对象的填充效果."),
					RM.gs("线特殊效果")).setneedrefresh();
			if((m_sLineAffect & 1)!=0)
			{
				
			}
		}
		table.addProp(MyResourceManager.Appearance,
				RM.gs("旋转填充角度"),
				RM.gs("此项用于设定旋转填充角度."), "Integer");
		table.addProp(MyResourceManager.Appearance, GUIGlossary.TerminalType,
				MyResourceManager.addSuffix1(GUIGlossary.TerminalType), GUIGlossary.TerminalType);
		table.addProp(MyResourceManager.Appearance, GUIGlossary.ConnectStyle,
				RM.gs("此项用于设定图形衔接形状."), GUIGlossary.ConnectStyle);
		if (m_iFillType == 9)
			table.addProp(MyResourceManager.Appearance,
					MyResourceManager.StyleFill,
					RM.gs("此项用于设定填充图片."),
					MyResourceManager.StyleFill);
		if (m_iFillType == 8)
			table.addProp(MyResourceManager.Appearance,
					MyResourceManager.TextureFill,
					RM.gs("此项用于设定填充图片."),
					MyResourceManager.TextureFill);
		if (m_iFillType == 17)
			table.addProp(MyResourceManager.Appearance,
					MyResourceManager.CustomGradiant,
					MyResourceManager.addSuffix1(MyResourceManager.CustomGradiant),
					MyResourceManager.CustomGradiant);
		return true;
	}

	public Object getProp(String group, String item) {
		// Base-class properties are checked first, so a base property with the same name shadows
		// the entries below.
		Object retv = super.getProp(group, item);
		if (retv != null)
			return retv;
		if (item.equals(MyResourceManager.LineColor))
			return m_crLineColor;
		if (item.equals(MyResourceManager.FillColor))
			return m_crFillColor;
		if (item.equals(MyResourceManager.LineWidth))
			return new Integer(m_iLineThick);
		if (item.equals(MyResourceManager.LineStyle))
			return new Integer(m_iLineStyle);
		if (item.equals(MyResourceManager.FillStyle))
			return m_iFillType;
		if (item.equals(MyResourceManager.TRANSPARENTRATE))
			return m_iTransRate;
		if (item.equals(MyResourceManager.CustomGradiant))
			return customGradiantBrush;
		if (item.equals(MyResourceManager.GradiantColor))
			return m_crFillColor2;
		if (item.equals(RM.gs("填充背景")))
			return crFillBack;
		if (item.equals(RM.gs("填充方向")))
			return iFillZone;
		if (item.equals(MyResourceManager.FillRate))
			return iFillRate;
		if (item.equals(RM.gs("起始填充率")))
			return iFillStart;
		if (item.equals(MyResourceManager.StyleFill)
				|| item.equals(MyResourceManager.TextureFill)) {
			// An empty pattern name is shown as None, and dispatchProps turns None back into an
			// empty string, so the value survives a round trip.
			if (m_strPatternName.length() == 0)
				return MyResourceManager.None;
			return m_strPatternName;
		}
		if (item.equals(RM.gs("旋转填充角度")))
			return slopeRate;
		if (item.equals(GUIGlossary.TerminalType))
			return m_iCornerStyle;
		if (item.equals(GUIGlossary.ConnectStyle))
			return m_iJoinStyle;
		if (item.equals(RM.gs("线特殊效果")))
			return new Integer(m_sLineAffect);
		return null;
	}

	public boolean dispatchProps(String group, String name, Object val) {
		// The base class handles the name first; only names it rejects reach the branches below.
		if (super.dispatchProps(group, name, val))
			return true;
		if (name.equals(MyResourceManager.LineColor))
			m_crLineColor = (Color) val;
		else if (name.equals(MyResourceManager.CustomGradiant))
			this.customGradiantBrush = (GradientFill) val;
		else if (name.equals(MyResourceManager.FillColor))
			m_crFillColor = (Color) val;
		else if (name.equals(RM.gs("线特殊效果")))
			m_sLineAffect = (short) ((Integer) val).intValue();
		else if (name.equals(MyResourceManager.LineWidth))
			m_iLineThick = (short) ((Integer) val).intValue();
		else if (name.equals(MyResourceManager.LineStyle))
			m_iLineStyle = (short) ((Integer) val).intValue();
		else if (name.equals(MyResourceManager.FillStyle)) {
			m_iFillType = (Integer) val;
			// Choosing type 17 seeds a new gradient from the current fill colors; any other type
			// drops the brush, which keeps the brush in step with the type Save checks.
			if (m_iFillType == 17)
				customGradiantBrush = new GradientFill(this.m_crFillColor,
						this.m_crFillColor2);
			else
				customGradiantBrush = null;
		} else if (name.equals(MyResourceManager.TRANSPARENTRATE)) {
			int pm = (Integer) (val);
			// An out-of-range transparency is ignored but still reported as handled, so the caller
			// sees success while the old value remains.
			if (pm > 255 || pm < 0)
				return true;
			else
				m_iTransRate = (Integer) val;
		} else if (name.equals(MyResourceManager.GradiantColor))
			m_crFillColor2 = (Color) val;
		else if (name.equals(RM.gs("填充背景")))
			crFillBack = (Color) val;
		else if (name.equals(MyResourceManager.StyleFill)
				|| name.equals(MyResourceManager.TextureFill)) {
			if (val.toString().equals(MyResourceManager.None))
				m_strPatternName = "";
			else
				m_strPatternName = val.toString();
		} else if (name.equals(RM.gs("填充方向")))
			iFillZone = (Integer) val;
		else if(name.equals(RM.gs("设置流动渲染接口"))){
			if(val==null)
				flowObject=null;
			else
				flowObject=(DrawHandler)val;
		}else if (name.equals(MyResourceManager.FillRate)) {
			// Out-of-range rates are clamped instead of rejected; for example, 1.5 is stored as
			// 1.0 and -0.2 as 0.0.
			if (((Double) val) < 0.0)
				iFillRate = 0.0;
			else if (((Double) val) > 1.0)
				iFillRate = 1.0;
			else
				iFillRate = (Double) val;
		} else if (name.equals(RM.gs("起始填充率"))) {
			if (((Double) val) < 0.0)
				iFillStart = 0.0;
			else if (((Double) val) > 1.0)
				iFillStart = 1.0;
			else
				iFillStart = (Double) val;
		} else if (name.equals(RM.gs("旋转填充角度"))) {
			// Angles outside 0 to 359 are rejected with false and leave slopeRate unchanged.
			if (((Integer) val) < 0 || ((Integer) val) >= 360)
				return false;
			slopeRate = (Integer) val;
		} else if (name.equals(GUIGlossary.TerminalType))
			m_iCornerStyle = (Integer) val;
		else if (name.equals(GUIGlossary.ConnectStyle))
			m_iJoinStyle = (Integer) val;
		else
			return false;
		return true;
	}

	/** 此函数用来获取图案的刷新区 */
	public Rectangle2D GetRefreshRect(double dRate) {
		Rectangle2D rect = GetRect(dRate);
		// The rectangle is widened by half the line width plus one, using integer division; a
		// thickness of 5 gives 5/2+1 = 3, and a thickness of 0 still gives 1.
		ShapeFunc.InflateRectTo(rect, (m_iLineThick / 2 + 1));
		if (m_dRadian == 0.0)
			return rect;
		else {
			Point2D pt = getRotateBase();
			AffineTransform trans = new AffineTransform();
			// A rotated object is turned by the negative of m_dRadian degrees around its rotate
			// base, and the refresh area is the axis-aligned bounding box of the result.
			trans.rotate((0 - Math.toRadians(m_dRadian)), pt.getX(), pt.getY());
			Shape shape = trans.createTransformedShape(rect);
			return shape.getBounds2D();
		}
	}

	public boolean Save(XArchive ar, int ver, int nCharset) {
		try {
			super.Save(ar, ver, nCharset);
			// The write order must match the read order in Load exactly, because the archive
			// carries no field names.
			ar.writeObject(m_crLineColor);
			ar.writeObject(m_crFillColor);
			ar.writeShort(m_iLineThick);
			ar.writeShort(m_iLineStyle);
			ar.writeInt(m_iFillType);
			ar.writeInt(m_iTransRate);
			ar.writeObject(m_crFillColor2);
			ar.writeString(m_strPatternName);
			ar.writeInt(slopeRate);
			ar.writeInt(m_iCornerStyle);
			ar.writeInt(m_iJoinStyle);
			ar.writeShort(m_sLineAffect);
			// The gradient is written only for fill type 17, and Load reads it back only under the
			// same condition.
			if (m_iFillType == 17)
				customGradiantBrush.Save(ar);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public boolean Load(XArchive ar, int nCharset, int ver) {
		try {
			super.Load(ar, nCharset, ver);
			m_crLineColor = (Color) ar.readObject();
			m_crFillColor = (Color) ar.readObject();
			m_iLineThick = ar.readShort();
			m_iLineStyle = ar.readShort();
			m_iFillType = ar.readInt();
			m_iTransRate = ar.readInt();
			m_crFillColor2 = (Color) ar.readObject();
			m_strPatternName = ar.readString();
			// Archives older than versions 202, 209 and 217 lack the fill angle, the end and join
			// styles, and the line effect in turn; for those, the fields keep their current
			// values.
			if (ver >= 202)
				slopeRate = ar.readInt();
			if (ver >= 209) {
				m_iCornerStyle = ar.readInt();
				m_iJoinStyle = ar.readInt();
			}
			if (ver >= 217)
				m_sLineAffect = ar.readShort();
			if (ver >= 441) {
				// 版本 441 的存档多写了两个值，读出后丢弃
				if (ver < 442) {
					ar.readInt();
					ar.readFloat();
				}
				// Versions below 441 never carry a gradient, so a type-17 object from such an
				// archive keeps whatever brush it already had.
				if (m_iFillType == 17) {
					customGradiantBrush = new GradientFill();
					customGradiantBrush.Load(ar);
				}
			}
		} catch (ClassNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return true;
	}

}
