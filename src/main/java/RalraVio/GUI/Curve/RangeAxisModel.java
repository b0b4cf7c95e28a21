/*
 * Models a numeric axis by a centre and a span (the inherited length): gap1+1 labels spaced evenly
 * from centre-span/2 to centre+span/2, and gap1*gap2+1 ruler offsets spaced evenly over the view
 * length. build recomputes both arrays and is called by offset, zoom and setViewLength;
 * setCenterAndSpan, dispatchProps, Load and Copy change the values without rebuilding, so labels
 * catch up only at the next build. getTip, getTip2 and getAxisPos map linearly between pixel
 * offsets and values. The class is also its own AxisRenderer, which sends ModelAxis's label and
 * grid drawing to drawBase and drawStripes.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.DoubleRange;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class RangeAxisModel extends AxisModel implements AxisRenderer {
    private double center = 0;
    private int decimalPlaces = 2;

    /**
     * The defaults give a span of 1000, 4 majors with 4 minor divisions each, so 5 labels and 17
     * ruler slots; build refills these arrays but never resizes them.
     */
    public RangeAxisModel() {
        type = DOUBLE_TYPE;
        length = 1000;
        gap1 = 4;
        gap2 = 4;
        labels = new String[gap1 + 1];
        ruler_pos = new double[gap1 * gap2 + 1];
    }

    public void setDecimalPlaces(int places) {
        decimalPlaces = places;
    }

    public void setCenterAndSpan(double avg, double span) {
        center = avg;
        length = span;
    }

    /**
     * For example, centre 0 and span 1000 give the range -500 to 500.
     */
    public DoubleRange getRange() {
        return new DoubleRange(center - length / 2, center + length / 2);
    }

    public void offset(double offset) {
        center += offset;
        build();
    }

    // Rebuilds the tick labels and ruler positions from the center, span and view length.
    protected void build() {
        // For example, centre 0, span 1000 and gap1 4 give a step of 250 and labels -500, -250, 0,
        // 250, 500.
        double value = center - length/2;
        if(type == DOUBLE_TYPE) {
            double step = length / gap1;
            for(int i = 0; i < labels.length; i++) {
                labels[i] = formatValue(value,decimalPlaces);
                value += step;
            }
        }
        else if(type == INT_TYPE) {
            // Integer labels truncate the start and the step, e.g. span 10 over 4 majors steps by
            // 2, so the top label can fall short of the range end.
            int it = (int)value;
            int step = (int)length / gap1;
            for(int i=0; i < labels.length; i++) {
                labels[i] = formatValue(it, 0);
                it+= step;
            }
        }

        // A view length of 0 leaves the previous ruler positions as they were.
        if(viewLength != 0) {
            double p = 0;
            // For example, a view length of 320 over 16 intervals places the offsets 20 px apart,
            // from 0 to 320.
            double step = viewLength / (gap1 * gap2 );
            for(int i=0; i < ruler_pos.length; i++) {
                ruler_pos[i] = p;
                p += step;
            }
        }
    }

    /**
     * Each tick multiplies the span, and the centre stays fixed: percent 0.1 over 2 ticks turns
     * 1000 into 1210 when zooming out and 810 when zooming in.
     */
    public void zoom(double percent, int ticks, boolean bZoomOut) {
        double v = length;
        for(int i=0; i < ticks; i++) {
            if(bZoomOut)
                v = v * (1 + percent);
            else
                v = v * (1 - percent);
        }
        length = v;
        build();
    }

    public void setViewLength(double l) {
        viewLength = l;
        build();
    }

    public String getMajorTip(int major) {
        if(major >= 0 && major < labels.length)
            return labels[major];
        else
            return null;
    }

    /**
     * Major i sits at ruler index i*gap2, e.g. major 2 with gap2 4 is index 8; any index outside 0
     * to gap1 returns 0.
     */
    public double getMajorRuler(int i1) {
        if(i1 < 0 || i1 > gap1)
            return 0;
        else
            return ruler_pos[i1 * gap2];
    }

    /**
     * Minor (i1, i2) needs 0 <= i1 < gap1 and 0 < i2 < gap2, and maps to i1*gap2+i2, e.g. (1, 3)
     * gives 7; any other pair returns 0.
     */
    public double getMinorRuler(int i1, int i2) {
        if(i1 < 0 || i1 >= gap1)
            return 0;
        if(i2 <= 0 || i2 >= gap2 ) {
            return 0;
        }
        else
            return ruler_pos[i1 * gap2 + i2];
    }

    // Formats a value with the given number of decimals; a bare leading dot gets a leading zero.
    static public String formatValue(double v, int tail) {
        // With tail 2 the pattern is "#.00", whose optional integer digit makes 0.5 format as
        // ".50", which the prefix fix below turns into "0.50".
        String pic = "#";
        NumberFormat nf = null;
        if(tail != 0) {
            pic += ".";
            for(int i=0; i < tail; i++)
                pic += "0";
        }
        nf = new DecimalFormat(pic);
        // Zero bypasses the formatter so it prints as "0" or "0.00" and not as an empty integer
        // part.
        if(v == 0) {
            pic = "0";
            if(tail != 0) {
                pic += ".";
                for(int i=0; i < tail; i++)
                    pic += "0";
            }
            return pic;
        }
        pic = nf.format(v);
        if(pic.startsWith("."))
            pic = "0"+pic;
        else if(pic.startsWith("-."))
            pic = "-0" + pic.substring(1);
        return pic;
    }

    /**
     * The viewLength argument is ignored and the field is used, e.g. centre 0, span 1000, view 400
     * and pt 100 give a ratio of 0.25, a value of -250 and the text "-250.00"; a view length of 0
     * gives "".
     */
    public String getTip(double pt, int viewLength) {
        String t = "";
        if(this.viewLength != 0) {
            double coef = pt / this.viewLength;
            t = formatValue(center - length/2 + length * coef,decimalPlaces);
        }
        return t;
    }
    /**
     * Returns the raw value as a Double, or a boxed Integer 0 when the view length is 0.
     */
    public Object getTip2(double pt, int viewLength) {
        if(this.viewLength != 0) {
            double coef = pt / this.viewLength;
            return center - length/2 + length * coef;
        }
        return 0;
    }

    /**
     * The inverse of getTip: value 250 with centre 0 and span 1000 gives a ratio of 0.75, which is
     * 300 px for a view of 400; a value whose text is not numeric throws NumberFormatException.
     */
    public double getAxisPos(Object value, int viewLength) {
        double coef = (Double.parseDouble(value.toString()) - (center - length/2)) / length;
        return this.viewLength * coef;
    }

    public AxisRenderer getAxisRender() {
        return this;
    }
    /**
     * The three range entries are added only for the DOUBLE and INT types.
     */
    public boolean getPropTbl(PropertiesTblObj obj) {
        super.getPropTbl(obj);
        
        if(type == DOUBLE_TYPE || type == INT_TYPE) {
            obj.addProp(RM.gs("\u5750\u6807\u8f74\u6a21\u578b\u8bbe\u7f6e"), RM.gs("\u4e2d\u5fc3\u8f74\u4f4d\u7f6e"), "Double");
            obj.addProp(RM.gs("\u5750\u6807\u8f74\u6a21\u578b\u8bbe\u7f6e"), RM.gs("\u533a\u95f4\u5927\u5c0f[-x==>+x]"), "Integer");
            obj.addProp(RM.gs("\u5750\u6807\u8f74\u6a21\u578b\u8bbe\u7f6e"), RM.gs("\u6570\u503c\u5c0f\u6570\u4f4d"), RM.gs("\u6570\u503c\u5c0f\u6570\u4f4d"));
        }

        return true;
    }

    public Object getProp(String group, String name) {
        Object result = super.getProp(group, name);
        if(result != null)
            return result;
        if(name.equals(RM.gs("\u4e2d\u5fc3\u8f74\u4f4d\u7f6e"))) {
            return center;
        }
        else if(name.equals(RM.gs("\u533a\u95f4\u5927\u5c0f[-x==>+x]"))) {
            return length;
        }        
        else if(name.equals(RM.gs("\u6570\u503c\u5c0f\u6570\u4f4d"))) {
            return decimalPlaces;
        }
        return null;
    }

    /**
     * The casts require a Double for center, any Number for span and an Integer for decimal places. No rebuild
     * happens here.
     */
    public boolean dispatchProps(String group, String name, Object value) {
        if(super.dispatchProps(group, name, value))
            return true;
        if(name.equals(RM.gs("\u4e2d\u5fc3\u8f74\u4f4d\u7f6e"))) {
            center = ((Double)value).doubleValue();
        }
        else if(name.equals(RM.gs("\u533a\u95f4\u5927\u5c0f[-x==>+x]"))) {
            length = ((Number)value).doubleValue();
        }
        else if(name.equals(RM.gs("\u6570\u503c\u5c0f\u6570\u4f4d"))) {
            decimalPlaces = ((Integer)value).intValue();
        }
        else
            return false;

        return true;
    }
    /**
     * The write order is base, span, decimal places, centre, and Load reads in that same order.
     */
    public void Save(XArchive ar, int ver, int product) {
        try {
            super.Save(ar, ver, product);
            ar.writeDouble(length);
            ar.writeInt(decimalPlaces);
            ar.writeDouble(center);
        }
        catch(IOException ex) {

        }
    }

    public void Load(XArchive ar, int ver, int product) {
        try {
            super.Load(ar, ver, product);
            length = ar.readDouble();
            decimalPlaces = ar.readInt();
            center = ar.readDouble();
        }
        catch(IOException ex) {
        }
    }

    /**
     * The cast comes before super.Copy, so an argument of the wrong type fails before any field
     * changes.
     */
    public boolean Copy(Object other, boolean dup) {
        RangeAxisModel mdl = (RangeAxisModel)other;
        super.Copy(other, dup);
        length = mdl.length;
        center = mdl.center;
        decimalPlaces = mdl.decimalPlaces;
        return true;
    }

    /**
     * The new instance starts with the constructor's array sizes, and then copies span, centre and
     * decimals from this model.
     */
    public Object Clone(boolean dup) {
        RangeAxisModel mdlNew = new RangeAxisModel();
        mdlNew.Copy(this, true);
        return mdlNew;
    }

     /**
      * Draws nothing, so with this renderer ModelAxis shows no tick labels.
      */
     public boolean drawBase(Graphics2D g2, Point2D ptStart, Point2D ptEnd) {
        return true;
    }
    /**
     * Draws one 1-px line of tickLength from the end point toward the right in the given colour,
     * and no other ticks.
     */
    public boolean drawStripes(Graphics2D g2,int tickLength,Color cr, Point2D ptStart, Point2D ptEnd) {
        double spanY = ptStart.getY()-ptEnd.getY();
        Stroke stroke = new BasicStroke(1);
        g2.setColor(cr);
        g2.setStroke(stroke);
        g2.drawLine((int)ptEnd.getX(),(int)ptEnd.getY(),(int)(ptEnd.getX()+tickLength),(int)ptEnd.getY());

        return true;
    }
}
