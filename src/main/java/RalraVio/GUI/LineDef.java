/*
 * Describes one display line: its name, height, colours, font, alignment, the attribute name or
 * expression it shows, and how the value is rendered. formatValue turns a raw value into text,
 * optionally through an enum table set by setEnumData. getPropTbl, getProp and dispatchProps
 * expose the settings to a property table whose rows depend on attrMode and renderer, and
 * getPropConstraintPara supplies the choice lists for two of those rows. Save and Load stream
 * thirteen fields in a fixed order through an XArchive, while Copy and Clone duplicate the same
 * thirteen.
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
import java.io.IOException;
import java.util.Vector;

public final class LineDef implements IXClone, XProperty, IXStorage {
    public String lineName = "";

    public int lineHeight = 30;
    public Color textColor = Color.BLACK;
    public Color backColor = Color.WHITE;
    public String expression = "";
    public Font textFont = new Font("Dialog", Font.PLAIN, 13);
    public boolean attrMode = true;
    public boolean parsable = true;
    public boolean editable = false;
    public int alignStyle = 0;
    /**
     * Vector of IntStr entries used by formatValue; while it is null, values are never mapped and
     * formatValue falls back to toString.
     */
    private Vector enumValues = null;
    /**
     * 0 means an exact match of the value against each entry's intX; 1 treats the value as a bit
     * mask.
     */
    private int enumMode = 0;
    /**
     * Starts as the same RM.gs string that getPropConstraintPara lists first among the renderer
     * choices.
     */
    public String renderer = RM.gs("缺省");
    /**
     * Holds the bit index for the bit renderer or the decimal-place count for the decimal
     * renderer; dispatchProps keeps it within 0..32.
     */
    public int renderPos = 0;

    /**
     * One field backs three different property rows, so only the row that matches the current
     * renderer edits it.
     */
    public String formatText = "";

    public BaseDrawOb drawObject;
    public ActionListener listener;

    public LineDef() {
    }

    public LineDef(String name) {
        lineName = name;
    }

    public LineDef(String name, String exp, int h) {
        lineName = name;
        lineHeight = h;
        expression = exp;
    }

    public LineDef(String name, String exp, int h, boolean edit, String renderName) {
        lineName = name;
        lineHeight = h;
        expression = exp;
        renderer = renderName;
        editable = edit;
    }


    public String formatValue(Object ob) {
        // Enum mapping applies only when enum data is set and the value is an Integer; anything
        // else goes straight to toString.
        if (enumValues != null && ob instanceof Integer) {
            int param = ((Integer) ob).intValue();
            String value = "";
            if (enumMode == 0) {
                // The first entry whose intX equals the value wins; with no match, the loop ends
                // and, because mode is not 1, an empty string is returned.
                for (int i = 0; i < enumValues.size(); i++) {
                    if (((IntStr) enumValues.get(i)).intX == param) {
                        value = ((IntStr) enumValues.get(i)).strX;
                        return value;
                    }
                }
            }
            // mode 1: the value is a bit mask, list every set bit's label
            if (enumMode == 1) {
                for (int i = 0; i < enumValues.size(); i++) {
                    // Each entry's intX is a bit position: with entries (0,"A") and (2,"C") and a
                    // value of 5 (binary 101), both bits are set, giving "A,C".
                    if ((param & (1 << ((IntStr) enumValues.get(i)).intX)) != 0) {
                        value += ((IntStr) enumValues.get(i)).strX;
                        value += ",";
                    }
                }
                // Drops the separator after the last label; when no bit matched, value stays empty
                // and nothing is removed.
                if (value.endsWith(",")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
            // Reached for mode 1, for mode 0 with no match, and for any other mode, which yields
            // an empty string.
            return value;
        }


        return ob.toString();
    }

    /**
     * Stores the given Vector itself, so later changes the caller makes to it show up in
     * formatValue.
     */
    public void setEnumData(int mode, Vector v) {
        enumMode = mode;
        enumValues = v;
    }


    public String toString() {
        return lineName;
    }

    public boolean isAttrMode() {
        return attrMode;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isParsable() {
        return parsable;
    }

    public String getExpression() {
        return expression;
    }


    /**
     * Has an empty body, so calling it draws nothing.
     */
    public void draw(Graphics2D g2D, Rectangle rect, Object ob) {
    }


    public boolean Copy(Object t, boolean DeepCopy) {
        // The argument must be a LineDef. The enum data, drawObject and listener are not copied
        // and keep whatever this instance already holds.
        LineDef lineDef = (LineDef) t;
        lineName = lineDef.lineName;
        lineHeight = lineDef.lineHeight;
        attrMode = lineDef.attrMode;
        textColor = lineDef.textColor;
        expression = lineDef.expression;
        backColor = lineDef.backColor;
        alignStyle = lineDef.alignStyle;
        parsable = lineDef.parsable;
        editable = lineDef.editable;
        renderer = lineDef.renderer;
        renderPos = lineDef.renderPos;

        formatText = lineDef.formatText;
        // Rebuilds the font from name, style and size, so the copy has its own Font object without
        // any other attributes the source font carried.
        textFont = null;
        textFont = new Font(lineDef.textFont.getName(), lineDef.textFont.getStyle(), lineDef.textFont.getSize());
        return false;
    }

    public Object Clone(boolean deepClone) {
        LineDef t = new LineDef();
        // The deepClone flag is ignored; Copy is always run with true.
        t.Copy(this, true);
        return t;
    }


    /**
     * Writes thirteen fields whose order Load must mirror; an IOException is swallowed, so a
     * failed write is not reported to the caller.
     */
    public void Save(XArchive xout) {
        try {
            xout.writeString(lineName);
            xout.writeInt(lineHeight);
            xout.writeObject(textColor);
            xout.writeObject(textFont);
            xout.writeInt(alignStyle);
            xout.writeString(expression);
            xout.writeObject(backColor);
            xout.writeBoolean(attrMode);
            xout.writeBoolean(parsable);
            xout.writeBoolean(editable);
            xout.writeString(renderer);
            xout.writeInt(renderPos);

            xout.writeString(formatText);
        } catch (IOException ex) {
        }
    }


    /**
     * Reads back in Save's order. If a read throws, earlier fields keep their new values and the
     * rest keep their old ones.
     */
    public void Load(XArchive xout) {
        try {
            lineName = xout.readString();
            lineHeight = xout.readInt();
            // readObject must return a Color here and a Font next, or the cast throws
            // ClassCastException, which is not among the caught exceptions.
            textColor = (Color) xout.readObject();
            textFont = (Font) xout.readObject();
            alignStyle = xout.readInt();
            expression = xout.readString();
            backColor = (Color) xout.readObject();
            attrMode = xout.readBoolean();
            parsable = xout.readBoolean();
            editable = xout.readBoolean();
            renderer = xout.readString();
            renderPos = xout.readInt();

            formatText = xout.readString();
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
    }




    public boolean getPropTbl(PropertiesTblObj t) {
        t.addProp(RM.gs("行定义"), RM.gs(
                "行名称"), "String");
        t.addProp(RM.gs("行定义"), RM.gs("行高度"), "Integer");
        t.addProp(RM.gs("行定义"), RM.gs("文本色"), "Color");
        t.addProp(RM.gs("行定义"), RM.gs("背景色"), "Color");
        t.addProp(RM.gs("行定义"), MyResourceManager.AlignStyle, MyResourceManager.AlignStyle);
        t.addProp(RM.gs("行定义"), RM.gs("文本字体"), "Font");
        // Marked with setneedrefresh because the rows added below depend on attrMode, so toggling
        // it should rebuild the table.
        t.addProp(RM.gs("行定义"), RM.gs("属性"), "Boolean").setneedrefresh();
        // In attribute mode an attribute is picked from an enum and a renderer is chosen;
        // otherwise a single expression row replaces all of these rows.
        if (attrMode) {

            t.addProp(RM.gs("行定义"), RM.gs("选择属性"), "String").setInternalEnumStringConstraint();
            t.addProp(RM.gs("行定义"), RM.gs("属性解析"), "Boolean");
            t.addProp(RM.gs("行定义"), RM.gs("可编辑"), "Boolean");
            // Also marked with setneedrefresh, since the extra row chosen below depends on the
            // selected renderer.
            t.addProp(RM.gs("行定义"), RM.gs("渲染器"), "String").setInternalEnumStringConstraint().setneedrefresh();
            // Five of the seven renderer choices add one extra row; the default and boolean
            // renderers add none.
            if (renderer.equals(RM.gs("位渲染器"))) {
                t.addProp(RM.gs("行定义"), RM.gs("渲染位"), "Integer").setInternalEnumIntConstraint();
            } else if (renderer.equals(RM.gs("自定义"))) {
                t.addProp(RM.gs("行定义"), RM.gs("自定义渲染元件"), "String");
            } else if (renderer.equals(RM.gs("扩展渲染器"))) {
                t.addProp(RM.gs("行定义"), RM.gs("扩展渲染器类型"), "String");
            } else if (renderer.equals(RM.gs("时间格式渲染器"))) {
                t.addProp(RM.gs("行定义"), RM.gs("格式串"), "String");
            } else if (renderer.equals(RM.gs("小数格式渲染器"))) {
                t.addProp(RM.gs("行定义"), RM.gs("小数位"), "Integer");
            }
        } else {
            t.addProp(RM.gs("行定义"), RM.gs("属性/表达式"), MyResourceManager.Expr);
        }
        return true;
    }

    public Object getProp(String cat, String prop) {
        // Only prop is compared; cat is ignored. Primitive fields come back autoboxed, and an
        // unknown key yields null.
        if (prop.equals(RM.gs("文本色"))) {
            return textColor;
        }
        if (prop.equals(MyResourceManager.AlignStyle)) {
            return alignStyle;
        }
        if (prop.equals(RM.gs("行高度"))) {
            return lineHeight;
        }
        if (prop.equals(RM.gs("行名称"))) {
            return lineName;
        }
        if (prop.equals(RM.gs("属性/表达式"))) {
            return expression;
        }
        if (prop.equals(RM.gs("背景色"))) {
            return backColor;
        }
        if (prop.equals(RM.gs("文本字体"))) {
            return textFont;
        }
        if (prop.equals(RM.gs("属性解析"))) {
            return parsable;
        }
        if (prop.equals(RM.gs("属性"))) {
            return attrMode;
        }
        if (prop.equals(RM.gs("可编辑"))) {
            return editable;
        }


        if (prop.equals(RM.gs("渲染器"))) {
            return renderer;
        }
        // These three rows all read and write formatText, and the next two both read and write
        // renderPos.
        if (prop.equals(RM.gs("自定义渲染元件")) || prop.equals(RM.gs("格式串")) || prop.equals(RM.gs("扩展渲染器类型"))) {
            return formatText;
        }
        if (prop.equals(RM.gs("渲染位")) || prop.equals(RM.gs("小数位"))) {
            return renderPos;
        }
        if (prop.equals(RM.gs("选择属性"))) {
            // An empty expression is shown as MyResourceManager.None, and dispatchProps maps that
            // back to an empty string.
            if (expression.length() == 0) {
                return MyResourceManager.None;
            } else {
                return expression;
            }
        }
        return null;
    }

    public boolean dispatchProps(String cat, String prop, Object value) {
        if (prop.equals(RM.gs("属性/表达式"))) {
            expression = value.toString();
            return true;
        }
        if (prop.equals(RM.gs("行名称"))) {
            lineName = value.toString();
            if (lineName.length() == 0) {
                // An empty name is replaced by "123", so lineName is never left empty by this
                // path.
                lineName = "123";
            }
            return true;
        }
        if (prop.equals(RM.gs("行高度"))) {
            int height = ((Integer) value).intValue();
            // Heights below 1 or above 1000 are ignored: lineHeight is unchanged, yet true is
            // still returned, so the row counts as handled.
            if (height < 1) {
                return true;
            }

            if (height > 1000) {
                return true;
            }
            lineHeight = height;
            return true;
        }

        if (prop.equals(RM.gs("选择属性"))) {
            expression = value.toString();
            if (expression.equals(MyResourceManager.None)) {
                expression = "";
            }
            return true;
        }
        if (prop.equals(RM.gs("属性"))) {
            attrMode = ((Boolean) value).booleanValue();
            // Switching to attribute mode clears expression; switching it off keeps the current
            // text as the start of the expression.
            if (attrMode == true) {
                expression = "";
            }
            return true;
        }
        if (prop.equals(RM.gs("文本色"))) {
            textColor = (Color) value;
            return true;
        }

        if (prop.equals(MyResourceManager.AlignStyle)) {
            alignStyle = ((Integer) value).intValue();
            return true;
        }

        if (prop.equals(RM.gs("背景色"))) {
            backColor = (Color) value;
            return true;
        }
        if (prop.equals(RM.gs("属性解析"))) {
            parsable = ((Boolean) value).booleanValue();
            return true;
        }
        if (prop.equals(RM.gs("可编辑"))) {
            editable = ((Boolean) value).booleanValue();
            return true;
        }
        if (prop.equals(RM.gs("渲染器"))) {
            renderer = value.toString();
            return true;
        }
        if (prop.equals(RM.gs("自定义渲染元件")) || prop.equals(RM.gs("格式串")) || prop.equals(RM.gs("扩展渲染器类型"))) {
            formatText = value.toString();
            return true;
        }
        if (prop.equals(RM.gs("渲染位")) || prop.equals(RM.gs("小数位"))) {
            int i = ((Integer) value).intValue();
            // Values outside 0..32 are ignored but still reported as handled; for example, 40
            // leaves renderPos unchanged.
            if (i < 0) {
                return true;
            }
            if (i > 32) {
                return true;
            }
            renderPos = i;
            return true;
        }
        if (prop.equals(RM.gs("文本字体"))) {
            textFont = null;
            Font temp = (Font) value;
            // Copies name, style and size into a new Font rather than keeping the editor's object;
            // value must be a Font.
            textFont = new Font(temp.getName(), temp.getStyle(), temp.getSize());
            return true;
        }

        return false;
    }

    public Object getPropConstraintPara(String s) {
        if (s.equals(RM.gs("渲染器"))) {
            // The seven choices offered for the renderer row; getPropTbl compares renderer against
            // these same RM.gs strings to pick the extra row.
            String[] obs = new String[]{RM.gs("缺省"),

                    RM.gs("布尔渲染"),
                    RM.gs("位渲染器"),
                    RM.gs("时间格式渲染器"),
                    RM.gs("小数格式渲染器"),
                    RM.gs("扩展渲染器"),
                    RM.gs("自定义")};
            return obs;
        } else if (s.equals(RM.gs("渲染位"))) {
            Vector vectObjs = new Vector();
            // Builds 32 IntStr entries, bits 0 to 31, each labelled with its index between two
            // RM.gs strings; the bit renderer's row offers these as its choices.
            for (int i = 0; i < 32; i++) {
                vectObjs.add(new IntStr(i, RM.gs("第") + i + RM.gs("位")));
            }
            return vectObjs;
        } else {
            return null;
        }
    }

}
