/*
 * Shows or hides a list of annotations around its element. startDriver compiles each mark's
 * condition into ownerRef. driverIt evaluates those conditions against the element to switch each
 * mark's active flag and repaints once if any flag changed. paintMarks draws the active marks as
 * text, an image or a library object placed at one of nine anchor points of a rectangle. The mark
 * list is exposed as a single property, deep-copied on Copy and on dispatch, and stored through
 * MarkList's own load and save.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 元件标注驱动
 */
public class MarkDriver extends DCSDriver {
    /**
     * 标注设置列表
     */
    private MarkList marks = new MarkList();

    public MarkDriver() {
        iDriverType = 148;
    }

    /**
     * The given list is deep-copied rather than kept, so later changes to src do not reach this
     * driver.
     */
    public MarkDriver(MarkList src) {
        iDriverType = 148;
        marks.Copy(src, true);
    }

    /**
     * 按照指定的边框，绘制标注
     */
    public void paintMarks(Graphics2D g, Rectangle2D rect) {
        int x = 0;
        int y = 0;
        int i;
        // Each mark has its own try, so one mark that fails to draw is reported and the remaining
        // marks still draw.
        for (i = 0; i < marks.size(); i++) {
            AnnotationProps mark = (AnnotationProps) marks.get(i);
            try {
                // active is set by driverIt from the mark's condition.
                if (mark.active == false) {
                    continue;
                }

                // 锚点：0-8 依次为左上、上中、右上、左中、中心、右中、左下、下中、右下
                switch (mark.area) {
                    case 0:
                        x = (int) rect.getX();
                        y = (int) rect.getY();
                        break;
                    case 1:
                        x = (int) rect.getCenterX();
                        y = (int) rect.getY();
                        break;
                    case 2:
                        x = (int) rect.getMaxX();
                        y = (int) rect.getY();
                        break;
                    case 3:
                        x = (int) rect.getX();
                        y = (int) rect.getCenterY();
                        break;
                    case 4:
                        x = (int) rect.getCenterX();
                        y = (int) rect.getCenterY();
                        break;
                    case 5:
                        x = (int) rect.getMaxX();
                        y = (int) rect.getCenterY();
                        break;
                    case 6:
                        x = (int) rect.getX();
                        y = (int) rect.getMaxY();
                        break;
                    case 7:
                        x = (int) rect.getCenterX();
                        y = (int) rect.getMaxY();
                        break;
                    case 8:
                        x = (int) rect.getMaxX();
                        y = (int) rect.getMaxY();
                        break;
                }

                // type selects how the mark is drawn: 0 for text, 1 for an image found by
                // iconName, 2 for an object found by iconName. Any other type draws nothing.
                if (mark.type == 1) {
                    // 绘制图标
                    Image img = ImageLibrary.getInstance().getImage(mark.iconName);
                    if (img == null) {
                        continue;
                    }

                    // The image is centred on the anchor and then offset. A 20x10 image at anchor
                    // (100,50) with offset (5,0) is drawn at (95,45).
                    x -= (img.getWidth(null) / 2);
                    y -= (img.getHeight(null) / 2);

                    x += mark.offsetX;
                    y += mark.offsetY;
                    g.drawImage(img, x, y, null);
                } else if (mark.type == 0) {
                    if (mark.text.length() == 0) {
                        continue;
                    }

                    FontRenderContext frc = g.getFontRenderContext();
                    TextLayout tl = new TextLayout(mark.text, mark.font, frc);

                    Rectangle2D rectText = tl.getBounds();
                    // The text is centred by its bounds. TextLayout.draw takes the baseline
                    // origin, so y here is a baseline position.
                    x -= (int) rectText.getWidth() / 2;
                    y -= (int) rectText.getHeight() / 2;

                    x += mark.offsetX;
                    y += mark.offsetY;

                    g.setColor(mark.color);
                    tl.draw(g, x, y);
                } else if (mark.type == 2) {
                    // A type 2 mark is skipped when its text is empty, even though the drawn
                    // object is looked up by iconName.
                    if (mark.text.length() == 0) {
                        continue;
                    }

                    BaseDrawOb marker = ImageLibrary.getInstance().getObject(mark.iconName);
                    if (marker == null) {
                        continue;
                    }

                    Rectangle2D rectText = marker.GetRect(1);
                    // These subtract doubles from int variables, so compound assignment truncates
                    // the result. A width of 15 at x 100 gives 100 - 7.5 = 92.5, stored as 92.
                    x -= (rectText.getWidth() / 2);
                    y -= (rectText.getHeight() / 2);

                    x += mark.offsetX;
                    y += mark.offsetY;

                    // The object's rectangle is moved to the computed position before it renders,
                    // so the placement comes from this mark.
                    rectText.setRect(x, y, rectText.getWidth(), rectText.getHeight());

                    marker.OnAdjustRect(rectText, 1);
                    marker.Render(g, 1, null);
                }
            } catch (Exception e) {
                // The error is only printed, and the mark is skipped for this paint.
                System.out.println("render mark error!");
            }

        }
    }

    /**
     * 变量替换
     *
     * @param oldstr - oldstr
     * @param rep    - rep
     */
    @Override
    public void varRepalce(String oldstr, String rep) {
        int i;
        for (i = 0; i < marks.size(); i++) {
            AnnotationProps mark = (AnnotationProps) marks.get(i);
            // Only whole names are replaced, taken literally. ownerRef is compiled only in
            // startDriver, so a replacement made after start takes effect on the next start.
            mark.condition = Pattern.compile("(?<![\\w.])" + Pattern.quote(oldstr) + "(?!\\w)",
                    Pattern.UNICODE_CHARACTER_CLASS).matcher(mark.condition)
                    .replaceAll(Matcher.quoteReplacement(rep));
        }
    }

    /**
     * 启动时执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void startDriver(BaseDrawOb comm) {
        super.startDriver(comm);
        int i;
        for (i = 0; i < marks.size(); i++) {
            AnnotationProps mark = (AnnotationProps) marks.get(i);
            mark.ownerRef = ExpressionParser.compile(mark.condition);
        }
    }

    /**
     * 驱动元件执行
     *
     * @param comm - BaseDrawOb
     */
    @Override
    public void driverIt(BaseDrawOb comm) {

        boolean bChanged = false;

        for (int i = 0; i < marks.size(); i++) {
            AnnotationProps mark = (AnnotationProps) marks.get(i);
            // ownerRef must already be set by startDriver. The condition is rendered against comm
            // and then evaluated by ScriptEvaluator. A null result leaves that mark's active flag
            // as it was.
            Object value = ScriptEvaluator.getInstance().eval(mark.ownerRef.render(comm));
            if (value == null) {
                continue;
            }
            // bChanged records whether setActive reported a change for any mark.
            if (mark.setActive(PropertyValue.toBoolean(value))) {
                bChanged = true;
            }
        }

        if (bChanged) {
            // One repaint covers all the changes. The element bounds grow by 50 on each side so
            // that marks drawn outside the element are included.
            Rectangle rect = comm.GetRect(1).getBounds();
            rect.grow(50, 50);
            comm.getBDA().sourceData.onPropChangedNotifyDirect(rect);
        }
    }

    /**
     * 获取属性对象
     *
     * @param pPropTbl - PropertiesTblObj
     * @return boolean
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj pPropTbl) {
        if (pPropTbl == null) {
            return false;
        }

        super.getPropTbl(pPropTbl);

        pPropTbl.addProp(RM.gs("元件标注驱动"),
                RM.gs("定制标注规则"),
                MyResourceManager.ConfigMark
        );

        return true;
    }

    /**
     * 获取属性值
     *
     * @param strGroup - String
     * @param strProp  - String
     */
    @Override
    public Object getProp(String strGroup, String strProp) {
        Object ObjRet = null;

        ObjRet = super.getProp(strGroup, strProp);
        if (ObjRet != null) {
            return ObjRet;
        }

        // The live list is returned, not a copy, so changes made to it act on the driver directly.
        if (strProp.equals(RM.gs("定制标注规则"))) {
            return marks;
        } else {
            return null;
        }
    }

    /**
     * 设置属性值
     *
     * @param strGroup  - String
     * @param strProp   - String
     * @param ObjPropty - Object
     * @return boolean
     */
    @Override
    public boolean dispatchProps(String strGroup, String strProp, Object ObjPropty) {

        if (ObjPropty == null) {
            return false;
        }

        if (super.dispatchProps(strGroup, strProp, ObjPropty)) {
            return true;
        }

        if (strProp.equals(RM.gs("定制标注规则"))) {
            // The given object is deep-copied into the existing list. A value that is not a
            // MarkList throws ClassCastException inside MarkList.Copy.
            marks.Copy(ObjPropty, true);
        } else {
            return false;
        }

        return true;
    }

    /**
     * 拷贝
     *
     * @param src - Object
     * @return boolean
     */
    @Override
    public boolean Copy(Object src, boolean deep) {

        super.Copy(src, deep);

        // src must be a MarkDriver. Its marks replace this driver's marks entirely.
        MarkDriver psrc = (MarkDriver) src;
        marks.Copy(psrc.marks, true);

        return true;
    }

    /**
     * 克隆，深拷贝
     *
     * @param deep - boolean
     * @return Object
     */
    @Override
    public Object Clone(boolean deep) {
        MarkDriver pRet = new MarkDriver();

        // Copy is called with true, so the deep argument has no effect here.
        pRet.Copy(this, true);

        return pRet;
    }

    /**
     * 装载
     *
     * @param arc      - XArchive
     * @param flag     - int
     * @param iVersion - int
     */
    @Override
    public void Load(XArchive arc, int flag, int iVersion) {

        super.Load(arc, flag, iVersion);

        // loadMarks appends without clearing, so marks already held before the load stay in front
        // of the loaded ones.
        marks.loadMarks(arc, flag, iVersion);
    }

    /**
     * 保存
     *
     * @param arc      - XArchive
     * @param flag     - int
     * @param iVersion - int
     */
    @Override
    public void Save(XArchive arc, int flag, int iVersion) {

        super.Save(arc, flag, iVersion);

        try {
            marks.saveMarks(arc, flag, iVersion);
        } catch (IOException e) {
            // As in DCSDriver.Save, a driver's write failure is not reported from here.
        }
    }
}
