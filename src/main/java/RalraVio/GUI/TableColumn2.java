/*
 * Defines one table column: its name, width, colours, font, alignment, the property or expression
 * it shows, and its renderer settings. formatValue turns a cell value into text, optionally
 * through enum items. Copy and Clone duplicate the settings, and Save and Load write and read them
 * through an XArchive in one fixed order. getPropTbl, getProp and dispatchProps expose the same
 * settings to a property table, keyed by names from RM.gs. Which rows appear depends on the
 * property flag and the renderer.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;

public final class TableColumn2 implements IXClone, XProperty, IXStorage
{
	public String columnName = "";  //列名
	public int columnWidth = 50;  //列宽
	public java.awt.Color textColor = java.awt.Color.BLACK; //本列文本色
	public java.awt.Color backgroundColor = Color.WHITE;
	public String expression = "";  //可选项:本列关联表达式
	public java.awt.Font font = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 13);
	/**
	 * When true, the column shows a chosen property and offers renderer options. When false, it
	 * shows a free expression (see getPropTbl).
	 */
	public boolean property = true;
	public boolean parseProperty = true;
	public boolean editable = false;
	public int alignStyle = 0;
	/**
	 * Holds the IntStr entries used by formatValue. null turns enum formatting off.
	 */
	private java.util.Vector enumItems = null;
	/**
	 * Mode 0 maps a value to one matching item, and mode 1 treats the value as bit flags.
	 */
	private int enumMode = 0;
	public String renderer = RM.gs("缺省");
	/**
	 * Holds either the bit position or the decimal places, since both property keys map here.
	 */
	public int renderPosition = 0;
	/**
	 * Holds the custom element, the format string or the extension type, since all three property
	 * keys map here.
	 */
	public String customRendererArg = "";
	public BaseDrawOb owner;
	public ActionListener actionListener;

	/**
	 * Enum formatting applies only to Integer values when enumItems is set. Anything else falls
	 * through to toString, so obj must be non-null on that path.
	 */
	public String formatValue(Object obj)
	{
		if ( this.enumItems != null && obj instanceof Integer)
		{
			int val = ((Integer) obj).intValue();
			String s = "";
			// Mode 0 returns the text of the first item whose intX equals the value. If nothing
			// matches, an empty string is returned.
			if (enumMode == 0) {
				for (int i = 0; i < enumItems.size(); i++) {
					if (((IntStr) enumItems.get(i)).intX == val) {
						return ((IntStr) enumItems.get(i)).strX;
					}
				}
			}
			if (enumMode == 1) {
				for (int i = 0; i < enumItems.size(); i++) {
					// Each item whose bit intX is set contributes its text. With items (0,"A") and
					// (2,"C"), value 5 (binary 101) gives "A,C" once the trailing comma is cut.
					if ( (val & 1 << ((IntStr) enumItems.get(i)).intX) != 0) {
						s += ((IntStr) enumItems.get(i)).strX;
						s += ",";
					}
				}
				if (s.endsWith(",")) {
					s = s.substring(0, s.length() - 1);
				}
			}
			return s;
		}
		else {
			return obj.toString();
		}
	}

	/**
	 * The vector is stored as given, not copied.
	 */
	public void setEnumItems(int mode, java.util.Vector vecItems)
	{
		enumMode = mode;
		enumItems = vecItems;
	}

	public TableColumn2() {
	}

	public TableColumn2(String cn)
	{
		columnName = cn;
	}

	public TableColumn2(String cn, String expr, int width)
	{
		columnName = cn;
		columnWidth = width;
		expression = expr;
	}

	public TableColumn2(String cn, String expr, int width, boolean bEditable, String render)
	{
		columnName = cn;
		columnWidth = width;
		expression = expr;
		renderer = render;
		editable = bEditable;
	}

	public String toString()
	{
		return columnName;
	}

	public boolean isProperty()
	{
		return property;
	}
	public boolean isEditable()
	{
		return editable;
	}
	public boolean isParseProperty()
	{
		return parseProperty;
	}
	public String getExpression()
	{
		return expression;
	}

	public void drawValue(Graphics2D g2, Rectangle rc, Object value)
	{

	}

	/**
	 * obj must be a TableColumn2. Enum items, owner and actionListener are not copied, and the
	 * font is rebuilt from name, style and size. Always returns false.
	 */
	public boolean Copy(Object obj, boolean bDeep)
	{
		TableColumn2 src = (TableColumn2) obj;
		columnName = src.columnName;
		columnWidth = src.columnWidth;
		property = src.property;
		textColor = src.textColor;
		expression = src.expression;
		backgroundColor = src.backgroundColor;
		alignStyle = src.alignStyle;
		parseProperty = src.parseProperty;
		editable = src.editable;
		renderer = src.renderer;
		renderPosition = src.renderPosition;
		customRendererArg = src.customRendererArg;
		font = null;
		font = new Font(src.font.getName(), src.font.getStyle(), src.font.getSize());
		return false;
	}

	public Object Clone(boolean bDeep)
	{
		TableColumn2 tc = new TableColumn2();
		tc.Copy(this, true);
		return tc;
	}

	/**
	 * Writes thirteen fields in a fixed order that Load reads back in the same order, so any
	 * change must be made in both methods. Enum items, owner and actionListener are not stored. An
	 * IOException is caught and ignored.
	 */
	public void Save(XArchive ar)
	{
		try
		{
			ar.writeString(this.columnName);
			ar.writeInt(this.columnWidth);
			ar.writeObject(this.textColor);
			ar.writeObject(this.font);
			ar.writeInt(this.alignStyle);
			ar.writeString(this.expression);
			ar.writeObject(this.backgroundColor);
			ar.writeBoolean(this.property);
			ar.writeBoolean(this.parseProperty);
			ar.writeBoolean(this.editable);
			ar.writeString(this.renderer);
			ar.writeInt(this.renderPosition);
			ar.writeString(this.customRendererArg);
		}
		catch (java.io.IOException ioe)
		{
		}
	}

	/**
	 * Reading stops on an IOException or ClassNotFoundException. Fields read so far keep their new
	 * values, and the rest keep their old ones.
	 */
	public void Load(XArchive ar)
	{
		try
		{
			columnName = ar.readString();
			columnWidth = ar.readInt();
			textColor = (Color) ar.readObject();
			font = (Font) ar.readObject();
			alignStyle = ar.readInt();
			expression = ar.readString();
			backgroundColor = (Color) ar.readObject();
			property = ar.readBoolean();
			parseProperty = ar.readBoolean();
			editable = ar.readBoolean();
			renderer = ar.readString();
			renderPosition = ar.readInt();
			customRendererArg = ar.readString();
		}
		catch (java.io.IOException ioe)
		{
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	/**
	 * Always lists the name, width, colour, alignment, font and property rows. It then adds either
	 * the property choice, parsing, editable and renderer rows, or a single expression row. At
	 * most one further row is picked by the current renderer. Always returns true.
	 */
	public boolean getPropTbl(PropertiesTblObj PropTbl)
	{
		PropTbl.addProp(RM.gs("列定义"), RM.gs("列名称"), "String");
		PropTbl.addProp(RM.gs("列定义"), RM.gs("列宽度"), "Integer");
		PropTbl.addProp(RM.gs("列定义"), RM.gs("文本色"), "Color");
		PropTbl.addProp(RM.gs("列定义"), RM.gs("背景色"), "Color");
		PropTbl.addProp(RM.gs("列定义"), MyResourceManager.AlignStyle, MyResourceManager.AlignStyle);
		PropTbl.addProp(RM.gs("列定义"), RM.gs("文本字体"), "Font");
		// Flagged for refresh because this flag changes which rows are added below.
		PropTbl.addProp(RM.gs("列定义"), RM.gs("属性"), "Boolean").setneedrefresh();
		if (property)
		{
			PropTbl.addProp(RM.gs("列定义"), RM.gs("选择属性"), "String").setInternalEnumStringConstraint();
			PropTbl.addProp(RM.gs("列定义"), RM.gs("属性解析"), "Boolean");
			PropTbl.addProp(RM.gs("列定义"), RM.gs("可编辑"), "Boolean");

			// Also flagged for refresh, since the renderer picks the extra row.
			PropTbl.addProp(RM.gs("列定义"), RM.gs("渲染器"), "String").setInternalEnumStringConstraint().setneedrefresh();
			if (this.renderer.equals(RM.gs("位渲染器")))
			{
				PropTbl.addProp(RM.gs("列定义"), RM.gs("渲染位"), "Integer").setInternalEnumIntConstraint();
			}
			else if (this.renderer.equals(RM.gs("自定义")))
			{
				PropTbl.addProp(RM.gs("列定义"), RM.gs("自定义渲染元件"), "String");
			}
			else if (this.renderer.equals(RM.gs("扩展渲染器")))
			{
				PropTbl.addProp(RM.gs("列定义"), RM.gs("扩展渲染器类型"), "String");
			}
			else if (this.renderer.equals(RM.gs("时间格式渲染器")))
			{
				PropTbl.addProp(RM.gs("列定义"), RM.gs("格式串"), "String");
			}
			else if (this.renderer.equals(RM.gs("小数格式渲染器")))
			{
				PropTbl.addProp(RM.gs("列定义"), RM.gs("小数位"), "Integer");
			}
		}
		else
		{
			PropTbl.addProp(RM.gs("列定义"), RM.gs("属性/表达式"), MyResourceManager.Expr);
		}
		return true;
	}

	/**
	 * Returns null for an unknown name. int fields are returned autoboxed.
	 */
	public Object getProp(String secName, String propName)
	{
		if (propName.equals(RM.gs("文本色")))
			return textColor;
		if (propName.equals(MyResourceManager.AlignStyle))
			return this.alignStyle;
		if (propName.equals(RM.gs("列宽度")))
			return columnWidth;
		if (propName.equals(RM.gs("列名称")))
			return columnName;
		if (propName.equals(RM.gs("属性/表达式")))
			return expression;
		if (propName.equals(RM.gs("背景色")))
			return backgroundColor;
		if (propName.equals(RM.gs("文本字体")))
			return font;
		if (propName.equals(RM.gs("属性解析")))
			return parseProperty ? Boolean.TRUE : Boolean.FALSE;
		if (propName.equals(RM.gs("属性")))
			return property ? Boolean.TRUE : Boolean.FALSE;
		if (propName.equals(RM.gs("可编辑")))
			return editable ? Boolean.TRUE : Boolean.FALSE;
		if (propName.equals(RM.gs("渲染器")))
			return this.renderer;
		if (propName.equals(RM.gs("自定义渲染元件"))
			|| propName.equals(RM.gs("格式串"))
			|| propName.equals(RM.gs("扩展渲染器类型")))
			return this.customRendererArg;
		if (propName.equals(RM.gs("渲染位"))
			|| propName.equals(RM.gs("小数位")))
			return this.renderPosition;
		// An empty expression is shown as MyResourceManager.None, which dispatchProps turns back
		// into an empty string.
		if (propName.equals(RM.gs("选择属性")))
			return (expression.length() == 0) ? MyResourceManager.None : expression;
		return null;
	}

	/**
	 * Returns true when propName is recognised, even if the value is then rejected, and false
	 * otherwise. value must have the type that the property's row declares.
	 */
	public boolean dispatchProps(String secName, String propName, Object value)
	{
		if (propName.equals(RM.gs("属性/表达式")))
			this.expression = value.toString();
		else if (propName.equals(RM.gs("列名称")))
		{
			columnName = value.toString();
			if (columnName.length() == 0)
				columnName = "123";
		}
		else if (propName.equals(RM.gs("列宽度")))
		{
			int i = ( (Integer) value).intValue();
			// Widths outside 1 to 1000 are ignored but still reported as handled.
			if (i < 1 || i > 1000)
				return true;
			columnWidth = i;
		}
		else if (propName.equals(RM.gs("选择属性")))
		{
			this.expression = value.toString();
			if (this.expression.equals(MyResourceManager.None))
			{
				this.expression = "";
			}
		}
		else if (propName.equals(RM.gs("属性")))
		{
			this.property = ( (Boolean) value).booleanValue();
			// Switching to property mode clears the expression.
			if (this.property)
			{
				this.expression = "";
			}
		}
		else if (propName.equals(RM.gs("文本色")))
			this.textColor = (java.awt.Color) value;
		else if (propName.equals(MyResourceManager.AlignStyle))
			this.alignStyle = ( (Integer) value).intValue();
		else if (propName.equals(RM.gs("背景色")))
			this.backgroundColor = (java.awt.Color) value;
		else if (propName.equals(RM.gs("属性解析")))
			this.parseProperty = ( (Boolean) value).booleanValue();
		else if (propName.equals(RM.gs("可编辑")))
			this.editable = ( (Boolean) value).booleanValue();
		else if (propName.equals(RM.gs("渲染器")))
			this.renderer = value.toString();
		else if (propName.equals(RM.gs("自定义渲染元件"))
			|| propName.equals(RM.gs("格式串"))
			|| propName.equals(RM.gs("扩展渲染器类型")))
			this.customRendererArg = value.toString();
		else if (propName.equals(RM.gs("渲染位"))
			|| propName.equals(RM.gs("小数位")))
		{
			int pos = ( (Integer) value).intValue();
			// Positions 0 to 32 inclusive are kept, and others are ignored.
			if (pos >= 0 && pos <= 32)
				renderPosition = pos;
		}
		else if (propName.equals(RM.gs("文本字体")))
		{
			font = null;
			Font f = (Font) value;
			// A new Font is built from name, style and size rather than keeping the passed object.
			font = new Font(f.getName(), f.getStyle(), f.getSize());
		}
		else
			return false;
		return true;
	}

	/**
	 * Supplies the renderer choices and the bit position list 0 to 31, labelled through RM.gs. Any
	 * other name gives null.
	 */
	public Object getPropConstraintPara(String attrTurn)
	{
		if (attrTurn.equals(RM.gs("渲染器")))
		{
			return new String[]
				{
				RM.gs("缺省")
				, RM.gs("布尔渲染"), RM.gs("位渲染器"), RM.gs("时间格式渲染器"), RM.gs("小数格式渲染器")
				, RM.gs("扩展渲染器"), RM.gs("自定义")
			};
		}
		if (attrTurn.equals(RM.gs("渲染位")))
		{
			Vector vec = new Vector();
			for (int i = 0; i < 32; i++)
			{
				vec.add(new IntStr(i, RM.gs("第") + i + RM.gs("位")));
			}
			return vec;
		}
		else
		{
			return null;
		}
	}
}
