/*
 * Draws a legend beside or below a CurveBase chart, one entry per curve item, in one of two modes
 * chosen by templateName. With an empty template name, updateLayout measures a sample label and
 * sets bounds, and paint draws a colored swatch, the item name and any tip strings at positions
 * derived from those bounds. With a template name, each item gets a clone of a ZCompoundDraw
 * looked up through the TemplateDrawProvider, whose named parts are filled from the item and
 * rendered. prepareDraws caches those clones so that updateValues can later refresh their
 * current-value text. The property-table methods and writeData/readData expose and persist the
 * same settings.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.GUI.TemplateDrawProvider;
import RalraVio.Utility.TextUtility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

public class CurveLegend implements IXClone, XProperty
{
    private CurveBase curve;
    private TemplateDrawProvider templateSource;

    public static final int POS_LEFT = 0;
    public static final int POS_RIGHT = 1;
    public static final int POS_BOTTOM = 2;

    /**
     * One of POS_LEFT, POS_RIGHT or POS_BOTTOM; any other value matches no layout branch, and
     * calcLegendRect then returns null.
     */
    public int position = POS_LEFT;
    public boolean visible = false;
    /**
     * In the bottom position, the number of entries per row; -1 or 0 puts all entries in one row,
     * and template drawing treats any value <= 0 that way.
     */
    public int itemsPerRow = -1;
    /**
     * Gap in pixels between the curve bounds and the legend, read only by template drawing and
     * calcLegendRect.
     */
    private int offset = 10;
    private Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 13);

    private String templateName = "";
    private boolean centered = true;
    /**
     * Size of the measured sample label, set by updateLayout and used by paint for swatch height,
     * line spacing and row spacing.
     */
    public int textHeight = 0;
    public int textWidth = 0;
    /**
     * Legend area in text mode, set by updateLayout; paint positions every entry from it.
     */
    public Rectangle bounds = new Rectangle(0, 0, 0, 0);

    /**
     * Template and per-item clones cached by prepareDraws; a non-null drawList makes
     * drawTemplateCurves and calcLegendRect use this cache instead of looking the template up
     * again.
     */
    ZCompoundDraw templateDraw = null;
    Vector drawList = null;

    public CurveLegend()
    {
    }

    /**
     * The curve must be set before updateLayout, paint or the template methods run, since they all
     * read its bounds and items.
     */
    public CurveLegend (CurveBase curve)
    {
        this.curve = curve;
    }

    /**
     * The width comes from one fixed sample label, so every entry gets the same width whatever its
     * actual name.
     */
    public void updateLayout ()
    {
        // Template layout is computed on demand by calcLegendRect and drawTemplateCurves, so
        // nothing is set here in template mode.
        if(templateName.length() != 0)
            return ;

        String [] strText = new String[1];
        strText[0] = RM.gs("曲线名称");


        Dimension dim = TextUtility.getInstance().getDimension(strText, font, 2);

        textHeight = (int)dim.getHeight();
        textWidth = (int)dim.getWidth();

        // Left: the legend's right edge sits 2 pixels left of the Y axis labels, and it spans the
        // curve's full height.
        if (position == POS_LEFT)
            bounds.setBounds(curve.bounds.x - textWidth - 2 - curve.getYAxis().getLeftLabelWidth(), curve.bounds.y, textWidth, curve.bounds.height);
        else if (position == POS_RIGHT)
            bounds.setBounds(
                curve.bounds.x +(int)curve.bounds.getWidth() + 2 + curve.getYAxis().getRightLabelWidth(), curve.bounds.y, textWidth, curve.bounds.height);
        else if (position == POS_BOTTOM)
        {
            int nHeight = 0;
            if (itemsPerRow == -1 || itemsPerRow == 0)
                nHeight = textHeight;
            else
            {
                // Rows are items / itemsPerRow rounded up: for 5 items, 2 per row and textHeight
                // 15, 5/2 = 2 rows give 30, and the remainder 1 adds a third row for 45.
                nHeight = textHeight * (curve.curveItems.size() / itemsPerRow);
                if ((curve.curveItems.size() % itemsPerRow) != 0)
                    nHeight += textHeight;
            }

            // Places the legend below the curve, past the X axis tips, with a further 10-pixel
            // gap.
            int nTop = curve.bounds.y + curve.bounds.height + 2 + curve.getXAxis().getTipHight();
            bounds.setBounds(curve.bounds.x, nTop + 10, curve.bounds.width, nHeight);
        }
    }

    public void paint(Graphics2D g)
    {
        if (!visible)
            return ;

        if(templateName.length() != 0)
        {
            drawTemplateCurves(g);
            return ;
        }

        g.setFont(font);
        int blockHeight = 0;
        int blockPitchHight = 0;
        int blockPitchWidth = 0;

        Point ptCurent = new Point(0,0);
        for (int i = 0; i < curve.curveItems.size(); i++)
        {
            String[] strTip = curve.getTipStrings(i, null);
            // Covers the name line plus one line per tip string, each 3 pixels apart; it is used
            // only to centre the entry vertically.
            blockHeight = textHeight;

            if(strTip != null)
                blockHeight += (3+textHeight)*strTip.length;

            if(position == POS_LEFT || position == POS_RIGHT)
            {
                // Left/right: each item gets an equal slot of the curve height and is centred in
                // it; for height 300 and 3 items the slot is 100, and item 1 centres at bounds.y +
                // 150.
                blockPitchHight = curve.bounds.height / curve.curveItems.size();
                ptCurent.setLocation(bounds.getX(), bounds.y + i * blockPitchHight + blockPitchHight / 2 - blockHeight / 2);
            }
            else if(position == POS_BOTTOM)
            {
                if (itemsPerRow == -1 || itemsPerRow == 0)
                {
                    blockPitchWidth = bounds.width / curve.curveItems.size();
                    ptCurent.setLocation(bounds.getX() + blockPitchWidth * i, bounds.y + bounds.height);
                }
                else
                {
                    int row = i / itemsPerRow;
                    int col = i % itemsPerRow;
                    blockPitchWidth = bounds.width / itemsPerRow;
                    // Grid: row r's baseline sits (r+1) text heights plus 2 pixels per earlier row
                    // below bounds.y; with 3 per row, item 4 lands in row 1, column 1.
                    ptCurent.setLocation(bounds.getX() + blockPitchWidth * col, bounds.y + textHeight * (row+1) + row * 2);
                }
            }

            // The point is the baseline of the name: the 16-pixel swatch spans textHeight above
            // it, and the name starts 2 pixels after the swatch.
            Rectangle2D.Double rectColor = new Rectangle2D.Double(ptCurent.x, ptCurent.y - textHeight, 16.0, textHeight);

            g.setColor(((CurveItem)curve.curveItems.get(i)).crLine);
            g.fill(rectColor);

            String strName = ((CurveItem)curve.curveItems.get(i)).strCurveName;

            // When the variable provider resolves the item's strData, its ID and description
            // replace the curve name.
            if (curve.varPropProvider != null)
            {
                VarInfo var = curve.varPropProvider.getVarInfo(((CurveItem)curve.curveItems.get(i)).strData);

                if (var != null)
                    strName = var.getStrID() + " " + var.getStrDescription();
            }

            g.drawString(strName, ptCurent.x + 16 + 2, ptCurent.y);

            if(strTip != null)
            {
                // Tips are drawn under the name at the swatch's left edge, one line of textHeight
                // + 3 per tip.
                for(int j = 0; j < strTip.length; j++)
                    g.drawString(strTip[j], ptCurent.x, ptCurent.y + (3+textHeight)*(j+1));
            }
        }
    }

    public Object Clone(boolean bMemory)
    {
        // The clone shares the same curve; templateSource is not copied, so the clone needs
        // setTemplateSource before template drawing.
        CurveLegend legend = new CurveLegend(curve);
        legend.Copy(this, true);
        return legend;
    }

    public boolean Copy(Object src, boolean bMemory)
    {
        // Copies position, visibility, font, template name, offset, items per row and centering,
        // then recomputes the text layout.
        CurveLegend that = (CurveLegend)src;
        this.position = that.position;
        this.visible = that.visible;

        Font tmpFont = that.font;
        this.font = null;
        // A new Font is built from the source's name, style and size rather than reusing that
        // instance.
        this.font = new Font(tmpFont.getFontName(), tmpFont.getStyle(),tmpFont.getSize());

        this.templateName = that.templateName;
        this.offset = that.offset;
        this.itemsPerRow = that.itemsPerRow;
        this.centered = that.centered;

        updateLayout();

        return true;
    }

    public boolean getPropTbl(PropertiesTblObj table)
    {
        // The font is listed only without a template and the offset only with one, matching which
        // drawing mode reads each setting.
        table.addProp(MyResourceManager.Legend, RM.gs("显示图例"), RM.gs("此项用于设定是否显示图例."), "Boolean");
        table.addProp(MyResourceManager.Legend, RM.gs("图例位置"), RM.gs("此项用于设定图例位置."), RM.gs("图例位置"));
        table.addProp(MyResourceManager.Legend, RM.gs("每行图例个数"), RM.gs("此项用于设定每行图例个数."), "Integer");

        table.addProp(MyResourceManager.Legend, RM.gs("图例模板"), RM.gs("此项用于设定图例模板."), "String")
            .setneedrefresh().setInternalEnumStringConstraint();  // 利用下拉菜单提供可供选择的图例模板

        if(templateName.length() == 0)
            table.addProp(MyResourceManager.Legend, RM.gs("图例字体"), RM.gs("此项用于设定图例字体."), "Font");
        else
            table.addProp(MyResourceManager.Legend, RM.gs("图例偏移"), RM.gs("此项用于设定图例相对于曲线面板的偏移."), "Integer");

        return true;
    }

    public Object getPropConstraintPara(String strPropName)
    {
        // The options are the template names from the provider, with the "none" label inserted
        // first; a null result from the provider yields a list holding only that label.
        if(strPropName.equals(RM.gs("图例模板")))
        {
            Vector v = templateSource == null ? null : templateSource.findTemplateDraws();
            if(v == null)
                v = new Vector();

            v.add(0, RM.gs("无"));

            String[] strList = new String[v.size()];
            for(int i = 0; i < v.size(); i++)
                strList[i] = (String)v.get(i);

            return strList;
        }

        return null;
    }

    public Object getProp(String strPropKey, String strPropName)
    {
        if (strPropName.equals(RM.gs("显示图例")))
            return new Boolean(visible);

        if (strPropName.equals(RM.gs("图例位置")))
            return new Integer(position);

        if (strPropName.equals(RM.gs("图例字体")))
            return font;

        if (strPropName.equals(RM.gs("每行图例个数")))
            return new Integer(itemsPerRow);

        if (strPropName.equals(RM.gs("图例偏移")))
            return new Integer(offset);

        if (strPropName.equals(RM.gs("图例居中")))
            return new Boolean(centered);

        if (strPropName.equals(RM.gs("图例模板")))
        {
            // An empty template name is shown as the same "none" label that the option list
            // offers.
            if (templateName.length() == 0)
                return RM.gs("无");
            else
                return templateName;
        }

        return null;
    }

    public boolean dispatchProps(String strPropKey, String strPropName, Object value)
    {
        // Each recognised name sets one field and returns true, and unknown names return false;
        // nothing here calls updateLayout or prepareDraws.
        if (strPropName.equals(RM.gs("显示图例")))
            visible = ((Boolean)value).booleanValue();
        else if (strPropName.equals(RM.gs("图例位置")))
            position = ((Integer)value).intValue();
        else if (strPropName.equals(RM.gs("每行图例个数")))
            itemsPerRow = ((Integer)value).intValue();
        else if (strPropName.equals(RM.gs("图例偏移")))
            offset = ((Integer)value).intValue();
        else if (strPropName.equals(RM.gs("图例居中")))
            centered = ((Boolean)value).booleanValue();
        else if(strPropName.equals(RM.gs("图例模板")))
        {
            templateName = value.toString();
            // Choosing the "none" option stores an empty name, which switches the legend back to
            // text mode.
            if(templateName.equals(RM.gs("无")))
                templateName = ""; // 表示默认的显示style
        }
        else if (strPropName.equals(RM.gs("图例字体")))
        {
            Font tmpFont = (Font)value;
            font = null;
            font = new Font(tmpFont.getFontName(), tmpFont.getStyle(),tmpFont.getSize());
        }
        else
            return false;

        return true;
    }

    public void writeData(XArchive ar, int actSet, int objVersion)
    {
        try
        {
            // The order must match readData: visible, position, font, itemsPerRow, templateName,
            // centered, offset.
            ar.writeBoolean(visible);
            ar.writeInt(position);
            ar.writeObject(font);
            ar.writeInt(itemsPerRow);

            ar.writeString(templateName);
            ar.writeBoolean(centered);
            ar.writeInt(offset);
        } catch (IOException e) {}
        
    }

    public void readData(XArchive ar, int actSet, int objVersion)
    {
        try
        {
            this.visible = ar.readBoolean();
            this.position = ar.readInt();

            // Streams older than 234 carry an extra int, and those older than 447 an extra object
            // before the font; both are read and discarded to keep the stream aligned.
            if (objVersion < 234) // old version
            {
                ar.readInt();
            }
                        
            if (objVersion < 447) // old version
            {
            	ar.readObject();
            }
            
            this.font = (Font)ar.readObject();

            // itemsPerRow exists from version 439 and the template fields from 448; older streams
            // leave those fields at their current values.
            if (objVersion >= 439)
                this.itemsPerRow = ar.readInt();

            if(objVersion >= 448)
            {
                templateName = ar.readString();
                centered = ar.readBoolean();
                offset = ar.readInt();
            }
            
            // Recomputes the layout from the restored fields; an exception skips this step and
            // leaves the fields read so far in place.
            updateLayout();
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {}
    }

    // 首先要设置模板源
    public void setTemplateSource(TemplateDrawProvider templateSource)
    {
        // Needed before any template lookup; without it template drawing, calcLegendRect and the
        // option list find no templates.
        this.templateSource = templateSource;
    }

    // 使用图例模板为每条曲线绘制图例
    private void drawTemplateCurves(Graphics2D g)
    { // legend的模板是一个复合图形元素, 每个curve需要一个这样的模板副本, 因为每个curve的legend的属性值会不同(包括颜色，数值，变量名描述等)
        int nCount = curve.curveItems.size();
        if(nCount == 0 || templateSource == null)
            return ;

        ZCompoundDraw templateDraw = null;
        Vector drawList = null;

        // Uses the clones cached by prepareDraws; if prepareDraws found no template, drawing stops
        // here.
        if(this.drawList != null)
        { // 已经准备好
            templateDraw = this.templateDraw;
            drawList = this.drawList;

            if(templateDraw == null)
                return ;
        }
        else
        {
            // 首先找到模板
            BaseDrawOb draw = templateSource.findTemplateDraw(templateName);
            if(draw == null || !(draw instanceof ZCompoundDraw))
                return ;

            templateDraw = (ZCompoundDraw)draw;
            // Without a cache, fresh clones are made on every paint and then discarded, so
            // updateValues does not reach them.
            drawList = new Vector();

            // 为每一个curve创建一个绘图对象
            for(int i = 0; i < nCount; i++)
                drawList.add((ZCompoundDraw)templateDraw.Clone(true));
        }

        // 然后一个个进行绘制
        Rectangle2D bounds = templateDraw.GetRect(1);
        // x and y give the first entry's origin, and width and height give each entry's slot,
        // while bounds holds the template's own size.
        int x = 0, y = 0, width = 0, height = 0;

        switch(position)
        {
        case CurveLegend.POS_LEFT:
            x = (int)(curve.bounds.getX() - offset - bounds.getWidth());
            y = (int)curve.bounds.getY();
            width = (int)bounds.getWidth();
            // Left/right slot: the curve height split evenly, e.g. 300 over 3 items gives 100.
            height = (int)(curve.bounds.getHeight() / nCount);
            break;
        case CurveLegend.POS_RIGHT:
            x = (int)(curve.bounds.getX() + offset + curve.bounds.getWidth());
            y = (int)curve.bounds.getY();
            width = (int)bounds.getWidth();
            height = (int)(curve.bounds.getHeight() / nCount);
            break;
        case CurveLegend.POS_BOTTOM: // 多少项一行
            x = (int)curve.bounds.getX();
            y = (int)(curve.bounds.getY() + curve.bounds.getHeight() + offset);
            // Bottom slot width: the curve width divided by itemsPerRow, or by all items when
            // itemsPerRow <= 0.
            width = (int)(curve.bounds.getWidth() / (itemsPerRow <= 0 ? nCount : itemsPerRow));
            height = (int)bounds.getHeight();
            break;
        }

        // nHeightInterval counts the column and nWidthInterval the row of the next bottom entry.
        int nHeightInterval = 0;
        int nWidthInterval = 0;
        for(int i = 0; i < nCount; i++)
        {
            // 图例项对应的属性
            CurveItem curveItem = (CurveItem)curve.curveItems.get(i);
            ZCompoundDraw dynDraw = (ZCompoundDraw)drawList.get(i);

            // 每个图例项的位置
            switch(position)
            {
            case CurveLegend.POS_LEFT:
            case CurveLegend.POS_RIGHT:
                // When centred, the template's height is placed mid-slot: for a slot of 100 and a
                // template height of 40, the first entry starts 30 below the curve top.
                if(centered)
                    dynDraw.OnAdjustRect(new Rectangle2D.Double(x, y + height / 2 - bounds.getHeight() / 2, width, (bounds.getHeight())), 1);
                else
                    dynDraw.OnAdjustRect(new Rectangle2D.Double(x, y, width, bounds.getHeight()), 1);
                y += height;
                break;
            case CurveLegend.POS_BOTTOM:
                if(!centered)
                    dynDraw.OnAdjustRect(new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight()), 1);
                else
                    dynDraw.OnAdjustRect(new Rectangle2D.Double(x + width / 2 - bounds.getWidth() / 2, y, bounds.getWidth(), (bounds.getHeight())), 1);
                if(itemsPerRow <= 0)
                    x += width;
                else
                {
                    // After the last column of a row, the column resets to 0 and the row advances;
                    // with 3 per row, entries 0 to 2 fill row 0 and entry 3 starts row 1 at the
                    // curve's left edge.
                    if(nHeightInterval == itemsPerRow - 1)
                    {
                        nWidthInterval++;
                        nHeightInterval = 0;
                    }
                    else
                        nHeightInterval++;

                    x = (int)(curve.bounds.getX() + nHeightInterval * width);
                    // Rows are one template height apart plus 4 pixels, the same gap that
                    // calcLegendRect adds.
                    y = (int)(curve.bounds.getY() + curve.bounds.getHeight() + offset + nWidthInterval * height + nWidthInterval * 4);
                }
                break;
            }

            // The text colour is applied to the whole compound first; the named parts below then
            // take item-specific text, and the "mark" part takes fill and line colours.
            dynDraw.dispatchProps("", MyResourceManager.TextColor, curveItem.crLine); // 装饰所有支持此种装饰的图形元素

            // 变量(id)
            BaseDrawOb dloTmp = dynDraw.getDrawByName("var");
            if(dloTmp != null)
                dloTmp.dispatchProps("", MyResourceManager.TextContent, curveItem.strData);

            // 变量描述
            dloTmp = dynDraw.getDrawByName("desc");
            if(dloTmp != null)
                dloTmp.dispatchProps("", MyResourceManager.TextContent, curveItem.strDesc);

            // 变量单位
            dloTmp = dynDraw.getDrawByName("unit");
            if(dloTmp != null)
                dloTmp.dispatchProps("", MyResourceManager.TextContent, curveItem.strUnit);

            // 变量最大值
            dloTmp = dynDraw.getDrawByName("max");
            if(dloTmp != null)
                dloTmp.dispatchProps("", MyResourceManager.TextContent, curveItem.getCurveDataModel().maxValue());

            // 变量最小值
            dloTmp = dynDraw.getDrawByName("min");
            if(dloTmp != null)
                dloTmp.dispatchProps("", MyResourceManager.TextContent, curveItem.getCurveDataModel().minValue());

            // 变量渲染色块
            dloTmp = dynDraw.getDrawByName("mark");
            if(dloTmp != null)
            {
                dloTmp.dispatchProps("", MyResourceManager.FillColor, curveItem.crLine);
                dloTmp.dispatchProps("", MyResourceManager.LineColor, curveItem.crLine);
            }

            // draw
            dynDraw.Render(g, 1.0, null);
        }
    }

    public Rectangle calcLegendRect()
    { // 外部调用计算legend所占用的整个区城
        // Returns null when there are no items, no template source, no usable compound template,
        // or a position that matches no case.
        int nCount = curve.curveItems.size();
        if(nCount == 0 || templateSource == null)
            return null;

        ZCompoundDraw templateDraw = null;

        if(this.drawList != null)
        { // 已经准备好
            templateDraw = this.templateDraw;

            if(templateDraw == null)
                return null;
        }
        else
        {
            // 首先找到模板
            BaseDrawOb draw = templateSource.findTemplateDraw(templateName);
            if(draw == null || !(draw instanceof ZCompoundDraw))
                return null;

            templateDraw = (ZCompoundDraw)draw;
        }

        Rectangle2D bounds = templateDraw.GetRect(1);

        switch(position)
        {
        case CurveLegend.POS_LEFT:
            return new Rectangle((int)(curve.bounds.getX() - offset - bounds.getWidth()), (int)curve.bounds.getY(), (int)bounds.getWidth(), curve.bounds.height);
        case CurveLegend.POS_RIGHT:
            return new Rectangle((int)(curve.bounds.getX() + offset + curve.bounds.getWidth()), (int)curve.bounds.getY(), (int)bounds.getWidth(), curve.bounds.height);
        case CurveLegend.POS_BOTTOM: // 多少项一行
            // Rows are nCount / itemsPerRow rounded up: 5 items at 2 per row give (5+1)/2 = 3
            // rows, so the height is 3 template heights plus 2 gaps of 4.
            int nRows = itemsPerRow <= 0 ? 1 : (nCount + itemsPerRow - 1) / itemsPerRow;
            return new Rectangle((int)curve.bounds.getX(), (int)(curve.bounds.getY() + curve.bounds.getHeight() + offset), (int)curve.bounds.getWidth(), nRows * (int)bounds.getHeight() + (nRows - 1) * 4);
        }

        return null;
    }

    public void prepareDraws()
    {
        int nCount = curve.curveItems.size();

        // Resets the cache; if the source or template is missing, an empty list with a null
        // template remains, which makes drawTemplateCurves and calcLegendRect return early.
        templateDraw = null;
        drawList = new Vector();

        if(templateSource != null)
        {
            // 首先找到模板
            BaseDrawOb draw = templateSource.findTemplateDraw(templateName);
            if(draw == null || !(draw instanceof ZCompoundDraw))
                return ;

            templateDraw = (ZCompoundDraw)draw;

            // 为每一个curve创建一个绘图对象
            for(int i = 0; i < nCount; i++)
                drawList.add((ZCompoundDraw)templateDraw.Clone(true));
        }
    }

    /**
     * Relies on prepareDraws having run: the array must hold one value per prepared clone, or
     * nothing changes.
     */
    public void updateValues(float[] aryValue)
    {
        if(aryValue == null || aryValue.length != drawList.size())
            return ;

        for(int i = 0; i < aryValue.length; i++)
        {
            ZCompoundDraw dynDraw = (ZCompoundDraw)drawList.get(i);
            BaseDrawOb currentDraw = dynDraw.getDrawByName("curvalue");

            if(currentDraw != null)
            {
                if(Float.isNaN(aryValue[i]))
                    currentDraw.dispatchProps("", MyResourceManager.TextContent, String.valueOf(System.currentTimeMillis()));
                else
                    currentDraw.dispatchProps("", MyResourceManager.TextContent, String.valueOf(aryValue[i]));
            }

            // Each clone is refreshed even when it has no "curvalue" part.
            dynDraw.directRefresh();
        }
    }
}
