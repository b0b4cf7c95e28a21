/*
 * Holds the appearance shared by chart axes (end points, colours, fonts, title and visibility
 * flags) and leaves value mapping, rendering and model access to subclasses. The same settings
 * travel three routes. Copy duplicates them from another axis. getPropTbl, getProp and
 * dispatchProps expose them to a property table by the names RM.gs returns. Save and Load write
 * and read them in a fixed sequence. Property lookups here match on the property name alone and
 * ignore the group name.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;

public abstract class JAxis implements IXClone, XProperty {
	/**
	 * Returns the pixel coordinate for a data value; JXAxis offsets it from m_ptStart along the
	 * axis direction.
	 */
	public abstract int mapCo(Object obj, int mindex);

	public abstract void render(Graphics2D g, boolean bMinRuler, int minRulerLen, Color crMinRuler, boolean renderAxis);

	public abstract AxisModel getAxisModel(int index);

	public abstract int getAxisModelNum();

	public abstract void setPositionInfo(Point s, int length);

	/**
	 * Copies the coordinates into the existing Point objects, so the caller's Points are not
	 * retained and later changes to them do not move the axis.
	 */
	public void setPositionInfo(Point ptStart2, Point ptEnd2) {
		m_ptStart.setLocation(ptStart2);
		m_ptEnd.setLocation(ptEnd2);
	}

	/**
	 * Axis end points in device pixels; JXAxis compares their x values to decide which way the
	 * axis runs.
	 */
	public Point m_ptStart = new Point();
	public Point m_ptEnd = new Point();
	public Point m_ptZero = new Point();

	public Color crAxis = Color.WHITE;
	public Color crMark = Color.WHITE;
	public Color crTitle = Color.RED;

	public Font lfMark = new Font("Dialog", Font.PLAIN, 12);
	public Font lfTitle = new Font("Dialog", Font.PLAIN, 12);

	public String strTitle = "";

	/**
	 * In JXAxis, 0 draws a solid line, 1 a 5-unit dash, and any other value a 2-unit dash.
	 */
	public int iAxisLineStype = 0;

	public boolean bShowTitle = true;

	public boolean bShowTipText = true;

	@Override
	public boolean Copy(Object ojb, boolean bTotal) {
		JAxis jaxis = (JAxis) ojb;

		this.crAxis = jaxis.crAxis;
		this.crMark = jaxis.crMark;
		this.crTitle = jaxis.crTitle;

		this.strTitle = jaxis.strTitle;
		this.bShowTitle = jaxis.bShowTitle;
		this.bShowTipText = jaxis.bShowTipText;

		Font f = jaxis.lfMark;
		this.lfMark = null;
		this.lfMark = new Font(f.getFontName(), f.getStyle(), f.getSize());
		f = jaxis.lfTitle;
		this.lfTitle = null;
		this.lfTitle = new Font(f.getFontName(), f.getStyle(), f.getSize());
		return true;
	}

	@Override
	public Object getPropConstraintPara(String strPropName) {
		return null;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj tblobj) {
		// Registers each property under one group name with a type tag string; the names must
		// equal those matched in getProp and dispatchProps for the table entries to read and write
		// anything.
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("坐标轴颜色"), RM.gs("此项用于设定坐标轴颜色."),
				"Color");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("显示刻度"),
				RM.gs("此项用于设定是否显示刻度."), "Boolean");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("刻度颜色"), RM.gs("此项用于设定刻度颜色."),
				"Color");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("刻度字体"), RM.gs("此项用于设定刻度字体."),
				"Font");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("显示标题"),
				RM.gs("此项用于设定是否显示标题."), "Boolean");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("标题颜色"), RM.gs("此项用于设定标题颜色."),
				"Color");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("标题字体"), RM.gs("此项用于设定标题字体."),
				"Font");
		tblobj.addProp(RM.gs("坐标轴"), RM.gs("标题"), RM.gs("此项用于设定标题."), "String");
		return true;
	}

	public Object getProp(String strGrouptName, String strPropName) {
		// Compares against RM.gs results in sequence and returns the first match; an unknown name
		// yields null, which JXAxis takes as not found before trying its own lookup.
		if (strPropName.equals(RM.gs("坐标轴颜色")))
			return this.crAxis;
		else if (strPropName.equals(RM.gs("刻度颜色")))
			return this.crMark;
		else if (strPropName.equals(RM.gs("刻度字体")))
			return this.lfMark;
		else if (strPropName.equals(RM.gs("标题颜色")))
			return this.crTitle;
		else if (strPropName.equals(RM.gs("标题字体")))
			return this.lfTitle;
		else if (strPropName.equals(RM.gs("标题")))
			return this.strTitle;
		else if (strPropName.equals(RM.gs("显示标题")))
			return this.bShowTitle;
		else if (strPropName.equals(RM.gs("显示刻度")))
			return this.bShowTipText;

		return null;
	}

	@Override
	public boolean dispatchProps(String strGrouptName, String strPropName, Object obj) {
		// Null is refused before any cast; otherwise each branch casts to the type registered in
		// getPropTbl, and a value of another type throws ClassCastException.
		if (obj == null)
			return false;

		if (strPropName.equals(RM.gs("坐标轴颜色"))) {

			this.crAxis = (Color) obj;

			return true;

		} else if (strPropName.equals(RM.gs("刻度颜色"))) {

			this.crMark = (Color) obj;

			return true;

		} else if (strPropName.equals(MyResourceManager.LineStyle)) {

			// The Integer is narrowed to short before widening back to int, so values outside the
			// short range wrap, e.g. 70000 becomes 4464.
			this.iAxisLineStype = ((Integer) obj).shortValue();

			return true;

		} else if (strPropName.equals(RM.gs("刻度字体"))) {

			Font f = (Font) obj;
			this.lfMark = null;
			this.lfMark = new Font(f.getFontName(), f.getStyle(), f.getSize());

			return true;

		} else if (strPropName.equals(RM.gs("标题颜色"))) {

			this.crTitle = (Color) obj;

			return true;

		} else if (strPropName.equals(RM.gs("标题字体"))) {

			Font f = (Font) obj;
			this.lfTitle = null;
			this.lfTitle = new Font(f.getFontName(), f.getStyle(), f.getSize());

			return true;

		} else if (strPropName.equals(RM.gs("标题"))) {

			this.strTitle = obj.toString();

			return true;

		} else if (strPropName.equals(RM.gs("显示标题"))) {

			this.bShowTitle = (Boolean) obj;

			return true;

		} else if (strPropName.equals(RM.gs("显示刻度"))) {

			this.bShowTipText = (Boolean) obj;

			return true;

		}

		return false;
	}

	/**
	 * Fields go out in a fixed sequence that Load reads back one for one, and JXAxis appends its
	 * model right after them, so a new field must be added at the same position in both methods.
	 * The version arguments are not used here.
	 */
	public void Save(XArchive ar, int maxVerMajor, int maxVerMinor) {
		try {
			ar.writeObject(this.crAxis);
			ar.writeObject(this.crMark);
			ar.writeObject(this.lfMark);
			ar.writeObject(this.crTitle);
			ar.writeObject(this.lfTitle);
			ar.writeString(this.strTitle);
			ar.writeBoolean(this.bShowTitle);
			ar.writeBoolean(this.bShowTipText);
		} catch (IOException e) {

		}
	}

	/**
	 * An exception ends reading at that field, leaving it and every later field at its previous
	 * value.
	 */
	public void Load(XArchive ar, int maxVerMajor, int maxVerMinor) {
		try {
			this.crAxis = (Color) ar.readObject();
			this.crMark = (Color) ar.readObject();
			this.lfMark = (Font) ar.readObject();
			this.crTitle = (Color) ar.readObject();
			this.lfTitle = (Font) ar.readObject();
			this.strTitle = ar.readString();
			this.bShowTitle = ar.readBoolean();
			this.bShowTipText = ar.readBoolean();
		} catch (ClassNotFoundException | IOException e) {

		}
	}
}
