/*
 * Draws a vertical axis whose tick values and pixel offsets come from a single AxisModel, turning
 * each model offset into a screen y by subtracting it from the start point's y. setPositionInfo
 * hands the vertical pixel length to the model, and the model's ruler positions and mapCo results
 * depend on that. When the model returns an AxisRenderer, label and grid drawing go to that
 * renderer instead of the loops in render. Property lookup, property updates, persistence and
 * copying each handle the model and the base class first, then the two flags tickInside and
 * labelOnRight.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Utility.TextUtility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.io.IOException;

public class ModelAxis extends JAxis {
    /**
     * The only model this axis holds; the no-argument constructor leaves it null, and most methods
     * here dereference it.
     */
    protected AxisModel model;
    /**
     * When true, labels are drawn on the inner side of the axis line, and both label-width methods
     * return 0.
     */
    protected boolean tickInside = false;
    /**
     * Chooses the side for outside labels and the direction in which grid ticks extend.
     */
    public boolean labelOnRight = false;

    public ModelAxis() {
        
    }

    public ModelAxis(AxisModel model) {
        this.model = model;
    }
    
    /**
     * The index is ignored and the one model is always returned, matching getAxisModelNum's count
     * of 1.
     */
    public AxisModel getAxisModel(int index) {
        return model;
    }

    public int getAxisModelNum() {
        return 1;
    }
    public void setTickInside(boolean tickInside) {
        this.tickInside = tickInside;
    }
    
     public void setLabelOnRight(boolean labelOnRight) {
        this.labelOnRight = labelOnRight;
    }

    public void Save(XArchive ar, int ver, int product) {
        try {
            // The write order is base, model, tickInside, labelOnRight, and Load reads in the same
            // order. An IOException is passed on to the caller as an UncheckedIOException.
            super.Save(ar, ver, product);
            model.Save(ar, ver, product);
            ar.writeBoolean(tickInside);
            ar.writeBoolean(labelOnRight);
        }
        catch(IOException ex) {
            throw new java.io.UncheckedIOException(ex);
        }
    }

    /**
     * Fields are read in the order Save writes them, and the existing model is loaded in place, so
     * it must be set before Load is called.
     */
    public void Load(XArchive ar, int ver, int product) {
        try {
            super.Load(ar, ver, product);
            model.Load(ar, ver, product);
            tickInside = ar.readBoolean();
            labelOnRight = ar.readBoolean();
        }
        catch(IOException ex) {
        }
    }

    // Width of the first major label when labels are drawn outside on the left.
    public int getLeftLabelWidth() {
        int nBuddyWidth = 0;
        if(!bShowTipText)
            return 0;
        if(tickInside)
            return 0;
        if(labelOnRight)
            return 0;

        // The break ends the loop after index 0, so only label 0 is measured; if gap1 is negative
        // the loop does not run and 0 is returned.
        for(int i=0; i <= model.gap1; i++) {
            String t = model.getMajorTip(i);
            nBuddyWidth = (int)(TextUtility.getInstance().getDimension(t, lfMark).getWidth() );
            break;
        }
        return nBuddyWidth;
    }

    // Width of the first major label when labels are drawn outside on the right.
    public int getRightLabelWidth() {
        int nBuddyWidth = 0;
        if(!bShowTipText)
            return 0;
        if(tickInside)
            return 0;
        if(!labelOnRight)
            return 0;

        for(int i=0; i <= model.gap1; i++) {
            String t = model.getMajorTip(i);
            nBuddyWidth = (int)(TextUtility.getInstance().getDimension(t, lfMark).getWidth() );
            break;
        }
        return nBuddyWidth;
    }

    public void setPositionInfo(Point pt1, Point pt2) {
        super.setPositionInfo(pt1, pt2);
        // Only the vertical distance counts as view length, e.g. points at y 400 and y 100 give
        // 300; the x difference is ignored.
        model.setViewLength((long)Math.abs(pt1.y - pt2.y));
    }

    public void setPositionInfo(Point pt1, int nLength) {
    }

    public void render(Graphics2D g, boolean bGrid, int nTickLen,Color crGrid, boolean bCenter) {
        FontRenderContext frc= g.getFontRenderContext();
        float nPenWidth = 1;
        
        // Under a downscaling transform the pen is widened to about one device pixel: the larger
        // scale is used, and a scale of 0.5 gives width 2; scales of 1 or more, or of 0 or less,
        // keep width 1.
        double d1 = g.getTransform().getScaleX();
        double d2 = g.getTransform().getScaleY();

        d1 = Math.max(d1, d2);
        if(d1 < 1 && d1 > 0)
            nPenWidth = (float)(1 / d1);

        Stroke penMajor = new BasicStroke(nPenWidth);
        // Minor ticks use a dash of 3 units on and 3 units off.
        float[] dash = {3};
        Stroke penMinor =new BasicStroke(nPenWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, dash, 0);

        g.setFont(lfMark);
        g.setStroke(penMajor);
        g.setColor(crMark);

        if(bShowTipText) {
            if(model.getAxisRender() == null) {
                for(int i=0; i <= model.gap1; i++) {
                    // Model ruler values are offsets upward from the start point, so the drawn y
                    // is start.y minus the offset.
                    double y = model.getMajorRuler(i);
                    String strTipText = model.getMajorTip(i);
                    TextLayout label = new TextLayout(strTipText, lfMark,frc);
                    float yDraw;
                    // With inside labels, the first label's baseline sits 2 px above its tick and
                    // the last label sits its own height plus 2 px below its tick, so both stay
                    // within the axis ends; the rest are centred vertically. For example, start y
                    // 400 and offset 0 give a baseline at 398.
                    if(tickInside) {
                        if(i == 0)
                            yDraw = (float)(m_ptStart.getY() - y - 2);
                        else if(i == model.gap1)
                            yDraw = (float)(m_ptStart.getY() - y + 2 + label.getBounds().getHeight());
                        else
                            yDraw = (float)(m_ptStart.getY() - y +  label.getBounds().getHeight() / 2);
                    }
                    else
                        yDraw = (float)(m_ptStart.getY() - y +  label.getBounds().getHeight() / 2);

                    // Outside labels go right-aligned 2 px left of the axis, or 2 px right of it
                    // when labelOnRight; inside labels swap these two sides.
                    if(!tickInside) {
                        if(!labelOnRight)
                            label.draw(g, (float)(m_ptStart.getX() - label.getBounds().getWidth()-2), yDraw);
                        else
                            label.draw(g, (float)(m_ptStart.getX() + 2), yDraw);
                    }
                    else {
                        if(!labelOnRight)
                            label.draw(g, (float)(m_ptStart.getX() + 2), yDraw);
                        else
                            label.draw(g, (float)(m_ptStart.getX() - label.getBounds().getWidth()-2), yDraw);
                    }
                }
            }
            else {
                model.getAxisRender().drawBase(g, m_ptStart, m_ptEnd);
            }
        }
        // Grid ticks are drawn nTickLen long toward the plot, to the right when labels are on the
        // left and to the left otherwise; major tick 0 is skipped.
        if(bGrid) {
            if(model.getAxisRender() == null) {
                g.setColor(crGrid);
                for(int i=0; i <= model.gap1; i++) {
                    double y = model.getMajorRuler(i);
                    g.setStroke(penMajor);
                    if(i != 0) {
                        if(labelOnRight)
                            g.drawLine((int)m_ptStart.getX(), (int)(m_ptStart.getY() - y), (int)(m_ptStart.getX() - nTickLen), (int)(m_ptStart.getY() - y));
                        else
                            g.drawLine((int)m_ptStart.getX(), (int)(m_ptStart.getY() - y), (int)(m_ptStart.getX() + nTickLen), (int)(m_ptStart.getY() - y));
                    }
                    // No minor ticks follow the last major; between majors, minors use indices 1
                    // to gap2-1.
                    if(i == model.gap1)
                        break;
                    for(int j=1; j < model.gap2; j++) {
                        if(i == 0 && j ==0)
                            continue;
                        y = model.getMinorRuler(i, j);
                        g.setStroke(penMinor);
                        if(labelOnRight)
                            g.drawLine((int)m_ptStart.getX(), (int)(m_ptStart.getY() - y), (int)(m_ptStart.getX() - nTickLen), (int)(m_ptStart.getY() - y));
                        else
                            g.drawLine((int)m_ptStart.getX(), (int)(m_ptStart.getY() - y), (int)(m_ptStart.getX() + nTickLen), (int)(m_ptStart.getY() - y));
                        
                    }
                }
            }
            else {
                model.getAxisRender().drawStripes(g,nTickLen,crGrid,m_ptStart,m_ptEnd);
            }
        }
        // The axis line itself runs from start to end in crAxis only when bCenter is set.
        if(bCenter) {
            g.setStroke(penMajor);
            g.setColor(crAxis);
            g.drawLine((int)m_ptStart.getX(), (int)m_ptStart.getY(), (int)m_ptEnd.getX(), (int)m_ptEnd.getY());
        }

        // The title is centred on the end point's x and placed 4 px above whichever point is
        // higher on screen, which is the smaller y.
        if(bShowTitle && strTitle.length() > 0) {
            g.setColor(crTitle);
            g.setFont(lfTitle);
            TextLayout label=new TextLayout(strTitle,lfTitle,frc);
            label.draw(g, (float)(m_ptEnd.getX() - label.getBounds().getWidth() / 2), (float)(Math.min(m_ptEnd.getY(), m_ptStart.getY()) - 4));
        }

    }

    /**
     * Turns a value into a screen y through the model's pixel offset, e.g. start y 400 and offset
     * 150 give 250.
     */
    public int mapCo(Object value, int viewLength) {
        double y2 = model.getAxisPos(value, viewLength);
        return -(int)y2 + (int)m_ptStart.getY();
    }

    public Object Clone(boolean dup) {
        return null;
    }
    /**
     * Base and model entries are added first, then resignGroup is called with the YAxis group, and
     * the two Boolean entries for the flags are added under that group.
     */
    public boolean getPropTbl(PropertiesTblObj obj) {
        super.getPropTbl(obj);
        model.getPropTbl(obj);
        obj.resignGroup(MyResourceManager.YAxis);
        obj.addProp(MyResourceManager.YAxis, RM.gs("\u663e\u793a\u523b\u5ea6\u5728\u5750\u6807\u8f74\u5185\u4fa7"), RM.gs("\u6b64\u9879\u7528\u4e8e\u8bbe\u5b9a\u662f\u5426\u663e\u793a\u523b\u5ea6\u5728\u5750\u6807\u8f74\u5185\u4fa7."),"Boolean");
        obj.addProp(MyResourceManager.YAxis, RM.gs("\u5750\u6807\u8f74\u4f4d\u4e8e\u66f2\u7ebf\u53f3\u4fa7"), RM.gs("\u6b64\u9879\u7528\u4e8e\u8bbe\u5b9a\u662f\u5426\u663e\u793a\u523b\u5ea6\u5728\u66f2\u7ebf\u5185\u4fa7."),"Boolean");
       
        return true;
    }

    /**
     * The model is asked first, then the base class, then this class's two flags, and the first
     * non-null result wins; a model property with the same name would therefore hide a flag.
     */
    public Object getProp(String group, String name) {
        Object result = null;
        result = model.getProp(group, name);
        if(result != null)
            return result;

        result =  super.getProp(group, name);
        if(result != null)
            return result;
        if(name.equals(RM.gs("\u663e\u793a\u523b\u5ea6\u5728\u5750\u6807\u8f74\u5185\u4fa7"))) {
            return tickInside;
        }
        else if(name.equals(RM.gs("\u5750\u6807\u8f74\u4f4d\u4e8e\u66f2\u7ebf\u53f3\u4fa7"))) {
            return labelOnRight;
        }
        return null;
    }

    /**
     * A null value is refused; otherwise the model and the base class get the first chance, and
     * only after both decline is the value cast to Boolean for one of the flags, where any other
     * type throws ClassCastException.
     */
    public boolean dispatchProps(String group, String name, Object value) {
        if(value == null) {
            return false;
        }
        if(model.dispatchProps(group, name, value))
            return true;
        if(super.dispatchProps(group, name, value))
            return true;
        if(name.equals(RM.gs("\u663e\u793a\u523b\u5ea6\u5728\u5750\u6807\u8f74\u5185\u4fa7"))) {
            tickInside = ((Boolean)value).booleanValue();
            return true;
        }
        else if(name.equals(RM.gs("\u5750\u6807\u8f74\u4f4d\u4e8e\u66f2\u7ebf\u53f3\u4fa7"))) {
            labelOnRight = ((Boolean)value).booleanValue();
            return true;
        }
        return false;
    }
    
    /**
     * The argument must be a ModelAxis; its model's state is copied into this axis's own model
     * with dup always true, so the two axes do not share one model object.
     */
    public boolean Copy(Object other, boolean dup) {
        super.Copy(other, dup);
        ModelAxis axis = (ModelAxis)other;
        model.Copy(axis.getAxisModel(0), true);

        tickInside = axis.tickInside;
        labelOnRight = axis.labelOnRight;
        return true;
    }
}
