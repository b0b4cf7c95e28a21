/*
 * Draws a multicolored arc scale. Each ColorPoint in a JRangeToColorPair gives a value range (posX
 * to posY) and a color. drawArcRanges maps that range linearly onto the angle span
 * startPos..endPos and strokes it as an open arc of width ArcWidth, radius r, around (centerX,
 * centerY).
 */
package RalraVio.GUI;

import RalraVio.Base.ColorPoint;
import RalraVio.Base.JRangeToColorPair;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**截取画面中弧线刻度的某一段，并使用不同的颜色绘制
 */
public class  ArcRangeRenderer{
    public  boolean enabled=false;

    public   static  final  int STYLE_DEFAULT=0;
    public   static  final  int STYLE_OPEN=0;
    public   static  final  int STYLE_CLOSED=0;




    /**根据多色设置，绘制弧线刻度
     */
    public static  void drawArcRanges(Graphics2D g2d,int range_min,int range_max,JRangeToColorPair data,int startPos,int  endPos,

                                      int centerX,int centerY, int   r,int ArcWidth,boolean is_z180) {
        // Nothing is drawn for empty data, a zero or reversed value range (the zero case would
        // divide by zero below) or a zero or reversed angle span.
        if(data.getsize()==0)return;
        if(range_min>=range_max)return;
        if(startPos>=endPos)return;


        // Degrees per value unit: a range of 0..100 over angles 0..180 gives 1.8.
        double pixelsRatio=(double)Math.abs(startPos-endPos)*1.0/(range_max-range_min);


        g2d.setStroke(new BasicStroke(ArcWidth,BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER));
        for(int  i=0;i<data.getsize();i++){
            ColorPoint cp=data.get(i);
            g2d.setColor(cp.color);
            //是z180
            if(is_z180) {
                // In z180 mode angles count up from startPos, so with the ratio above the value 50
                // maps to 0 + 50*1.8 = 90 degrees.
                double start = (double) startPos + (cp.posX - range_min) * pixelsRatio;
                double end = (double) startPos + (cp.posY - range_min) * pixelsRatio;
                Arc2D Arc = new Arc2D.Double(centerX - r, centerY - r, r * 2, r * 2, start, end - start, Arc2D.OPEN);
                g2d.draw(Arc);
            }else{//标准
                // Standard mode counts back from endPos, so the value 20 maps to 180 - 36 = 144.
                // The arc starts at the smaller angle (end) with the positive extent start - end.
                double start = (double) endPos- (cp.posX - range_min) * pixelsRatio;
                double end = (double) endPos - (cp.posY - range_min) * pixelsRatio;
                Arc2D Arc = new Arc2D.Double(centerX - r, centerY - r, r * 2, r * 2, end, start-end, Arc2D.OPEN);
                g2d.draw(Arc);
            }

        }
    }
}
