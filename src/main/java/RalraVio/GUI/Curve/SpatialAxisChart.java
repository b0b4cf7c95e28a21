/*
 * Draws several XY curve charts, taken from a list of UI components, together in one area and
 * joins the last point of each curve into one extra path. drawCurves stacks the charts 80 pixels
 * apart and lets each paint itself, while drawAxes projects each chart into an oblique
 * parallelogram, one band per curve, and plots the points itself. On first draw, both passes fill
 * empty curve data from the item's history query. Both passes and bindVariables hold the same
 * lock. Background color, curve count and per-curve link names make up the property, persistence
 * and copy state.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.XYCurveDrawComponent;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SpatialAxisChart implements IXClone, XProperty {
    public int defaultWidth = 100;
    public int defaultHeight = 1000;

    public boolean visible=true;

    public boolean isVisible()
    {  return visible;
    }

   /**
    * Serializes the drawing passes and bindVariables over the shared components list and
    * curvePath.
    */
   CriticalSection lock=new CriticalSection();

   /**
    * Only entries whose draw object is an XYCurveDrawComponent take part; every loop skips the
    * rest.
    */
   public ArrayList components=new ArrayList();
   /**
    * Refilled with curveCount empty strings when a nonzero count is set, and rebuilt by readState.
    */
   public ArrayList curveNames =new ArrayList();
    /**
     * Color of the path joining curve endpoints; it is not part of properties or persistence.
     */
    public Color curveColor=java.awt.Color.RED;
    public Color gridColor=java.awt.Color.WHITE;
    public Color backgroundColor=Color.BLACK;


   /**
    * Divides the area height into bands in drawAxes, which stops after clearing the background
    * while this is 0.
    */
   public int curveCount=0;

   public Rectangle bounds=new Rectangle(0,0,0,0);

   /**
    * Oblique projection angle in radians; at 45 degrees a depth offset moves right by cos and up
    * by sin, each about 0.707 of the depth.
    */
   public double angle=Math.PI/4;
   AffineTransform transform=new AffineTransform();

    public   void  setBounds(Rectangle2D rect)
    { bounds.setRect(rect);
    }

   //绘制各坐标系并连接其曲线末点
   GeneralPath curvePath=new GeneralPath();
   /**
    * Lays each chart out at x+100, 80 pixels lower than the previous one, keeping its own size,
    * and paints it; then the last point of its first curve item is mapped through its axes and
    * appended to curvePath.
    */
   public void  drawCurves(Graphics2D g2d)
   {
      lock.enter();
      try {

      g2d.setColor(backgroundColor);
      g2d.fill(bounds);

      // Saved so the caller's clip can be put back after drawing inside bounds.
      Rectangle g2dBound=g2d.getClipBounds();

      //限制在一定范围
      g2d.setClip(bounds);

      boolean needMove=true;
      int obaseh=0;
        //保持坐标系
      for(Iterator iter=components.iterator();iter.hasNext();) {

        XUIComponent component=(XUIComponent)iter.next();
        if(component.GetDrawObject() instanceof XYCurveDrawComponent )
        { XyCurve coordinate= ( (XYCurveDrawComponent)component.GetDrawObject()).xyCurveDraw;
          Rectangle tmp=coordinate.bounds;
          obaseh+=80;
           coordinate.setBounds(new Rectangle(bounds.x+100, bounds.y+obaseh,
            tmp.width,tmp.height));
          coordinate.paint(g2d);

           //画曲线意味着自动录入曲线
           if(coordinate.curveItems.size()==0)
             continue;
           // Only the first curve item of each chart is used.
           int count=((CurveItem)coordinate.curveItems.get(0)).getCurveDataModel().size();
           if(count==0)
           { //填充数据
              if(((CurveItem)coordinate.curveItems.get(0)).hisPro!=null)
              {
               XyCurve.BufferedDataModel data=null;
               // Queried with a null argument; a null result skips the chart, otherwise the points
               // are copied into a new buffered model sized to their count, so the next pass finds
               // data.
               ArrayList points=
                 ((CurveItem)coordinate.curveItems.get(0)).hisPro.queryData((String) null);
                if(points==null)
                  continue;
                count=points.size();

               data=new XyCurve.BufferedDataModel(count);
               for(Iterator iter3=points.iterator();iter3.hasNext();) {
                      XyCurve.BufferedDataModel.DataPoint point=(XyCurve.BufferedDataModel.DataPoint)iter3.next();
                      data.putData(point.xValue,point.yValue);
               }
              ((CurveItem)coordinate.curveItems.get(0)).setCurveDataModel(data);
              }
              // A chart that was just loaded adds no endpoint until the next pass.
              continue;
           }
           // The entry at count-1 is the most recent stored point.
           XyCurve.BufferedDataModel.DataPoint pointv=(XyCurve.BufferedDataModel.DataPoint)((CurveItem)coordinate.curveItems.get(0)).getCurveDataModel().getAt(count-1);
              //计算该点所在的坐标值
           int px = coordinate.xAxis.mapCo(pointv.xValue,0);
           int py = coordinate.yAxis.mapCo(pointv.yValue,0);

           // The first chart with data starts the path, and each later one adds a straight
           // segment.
           if(needMove)
           {curvePath.moveTo(px,py);
            needMove=false;
           }
           else
           curvePath.lineTo(px,py);
        }
        else
        continue;
       }

       g2d.setColor(this.curveColor);
       g2d.draw(curvePath);
       g2d.setClip(g2dBound);
      } finally {
      lock.leave();
      }
   }

  //以斜投影方式绘制各曲线，并连接其末点
  public void  drawAxes(Graphics2D g2d)
  {
     // Clears the area, then for each chart draws a parallelogram band with dashed guide lines and
     // its curve projected inside it, collecting the last projected point of each curve into
     // curvePath.
     lock.enter();
     try {


     //清空区域
    g2d.setColor(backgroundColor);
     g2d.fill(bounds);
     g2d.getClipBounds();

     boolean needMove=true;
     int obaseh=0;

     // Reset here, so each drawAxes pass builds the endpoint path from scratch.
     curvePath.reset();

    // ncomponentcount holds the area width and curcomponentWidth its height; bands start one fifth
    // of the width in and span half of it, e.g. width 500 gives leftstart 100 and argwidth 250.
    int ncomponentcount=bounds.width;
    int curcomponentWidth=bounds.height;
    int leftstart=ncomponentcount/5;
     int argwidth=ncomponentcount/2;

     //空间长度和Y一致
    if(curveCount==0)
    {
        return;
    }
    // Band height and parallelogram depth in one: height 600 with 3 curves gives 200.
    int spacew1=curcomponentWidth/curveCount;

     //保持坐标系
      for(Iterator iter=components.iterator();iter.hasNext();) {

        XUIComponent component=(XUIComponent)iter.next();
        if(component.GetDrawObject() instanceof XYCurveDrawComponent )
        {
          XYCurveDrawComponent coordinateobj=(XYCurveDrawComponent)component.GetDrawObject();
          XyCurve coordinate= coordinateobj.xyCurveDraw;

          // Each chart's baseline moves one band lower, and its parallelogram rises from there
          // into the band above.
          obaseh+=spacew1;

          //实线背景
          GeneralPath spaceRect=new GeneralPath();
          // The base runs from leftstart to leftstart+argwidth, and the top edge is shifted by the
          // depth along the angle: depth 200 at 45 degrees puts it about 141 right and 141 up.
          spaceRect.moveTo(bounds.x+leftstart,bounds.y+obaseh);
          spaceRect.lineTo(bounds.x+leftstart+argwidth,bounds.y+obaseh);
          spaceRect.lineTo(bounds.x+leftstart+argwidth+spacew1*Math.cos(angle),bounds.y+obaseh-spacew1*Math.sin(angle));
          spaceRect.lineTo(bounds.x+leftstart+spacew1*Math.cos(angle),bounds.y+obaseh-spacew1*Math.sin(angle));
          spaceRect.closePath();

          // The outline uses the inverse of the background color, so a black background gives
          // white.
          g2d.setColor(new java.awt.Color(255-backgroundColor.getRed(),255-backgroundColor.getGreen(),255-backgroundColor.getBlue()));
          g2d.draw(spaceRect);
          //Y轴对应虚线
          float dash1[] = {5.0f};
          // A 5-pixel dash pattern for the guide lines; the stroke is set back to solid before the
          // curve is drawn.
          g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND, 1, dash1,0.0f));
          g2d.setColor(java.awt.Color.GRAY);
          //纵向
          g2d.drawLine(bounds.x+leftstart+argwidth/2,bounds.y+obaseh,
                       (int)(bounds.x+leftstart+argwidth/2+spacew1*Math.cos(angle)),(int)(bounds.y+obaseh-spacew1*Math.sin(angle)));
          //横向
          g2d.drawLine((int)(bounds.x+leftstart+spacew1/2*Math.cos(angle)),(int)(bounds.y+obaseh-spacew1/2*Math.sin(angle)),
                       (int)(bounds.x+leftstart+spacew1/2*Math.cos(angle)+argwidth),(int)(bounds.y+obaseh-spacew1/2*Math.sin(angle)));

          //Z值轴对应虚线
          g2d.drawLine((int)(bounds.x+leftstart+argwidth/2+spacew1/2*Math.cos(angle)),bounds.y+spacew1/4,
                       (int)(bounds.x+leftstart+argwidth/2+spacew1/2*Math.cos(angle)),bounds.y+curcomponentWidth);

          g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));

           //画曲线意味着自动录入曲线
           if(coordinate.curveItems.size()==0)
             continue;
           // As in drawCurves, only the first item is used and empty data is loaded from the
           // history query, but here the loaded data is plotted in the same pass.
           int count=((CurveItem)coordinate.curveItems.get(0)).getCurveDataModel().size();
           if(count==0)
           { //填充数据
              if(((CurveItem)coordinate.curveItems.get(0)).hisPro!=null)
              {
               XyCurve.BufferedDataModel data=null;
               ArrayList points=
                 ((CurveItem)coordinate.curveItems.get(0)).hisPro.queryData((String) null);
                if(points!=null)
                {count=points.size();

                 data=new XyCurve.BufferedDataModel(count);
                 for(Iterator iter3=points.iterator();iter3.hasNext();) {
                        XyCurve.BufferedDataModel.DataPoint point=(XyCurve.BufferedDataModel.DataPoint)iter3.next();
                        data.putData(point.xValue,point.yValue);
                 }
                ((CurveItem)coordinate.curveItems.get(0)).setCurveDataModel(data);
                }
              }
          }

           // Data that is still empty after loading skips the chart.
           if(count==0)
             continue;

           // Axis ranges come from the chart's properties, read as text and parsed, so a
           // non-numeric value throws and ends the pass; the finally block still releases the
           // lock.
           double xmin=Double.parseDouble(coordinateobj.getProp(
                          RM.gs("X坐标轴"),
                          RM.gs("最小值"))
                          .toString());
           double xmax=Double.parseDouble(coordinateobj.getProp(
                          RM.gs("X坐标轴"),
                          RM.gs("最大值"))
                          .toString());

           double ymin=Double.parseDouble(coordinateobj.getProp(
                          RM.gs("Y坐标轴"),
                          RM.gs("最小值"))
                          .toString());
           double ymax=Double.parseDouble(coordinateobj.getProp(
                          RM.gs("Y坐标轴"),
                          RM.gs("最大值"))
                          .toString());

          //坐标原点
          int axisMx=bounds.x+leftstart;
          // The chart origin is the lower-left corner of its parallelogram.
          int axisMy=bounds.y+obaseh;

          GeneralPath paths=new GeneralPath();
          for (int index = 0; index <count; index++) {

               XyCurve.BufferedDataModel.DataPoint xpoints=
                 (XyCurve.BufferedDataModel.DataPoint)
                 ((CurveItem)coordinate.curveItems.get(0)).getCurveDataModel()
                  .getAt(index);
                if(xpoints==null)
                  continue;

               //计算点值，按比例计算
               int dx = (int)(argwidth*(xpoints.xValue - xmin) / (xmax - xmin));
               int dy = (int)(spacew1*(xpoints.yValue - ymin) / (ymax - ymin));

                int px=(int)(axisMx+dx+dy*Math.cos(angle));
                int py=(int)(axisMy-dy*Math.sin(angle));

                if (index == 0) {
                  paths.moveTo(px, py);
                }
                else {
                  paths.lineTo(px,py);
                }
                // Only each curve's last point feeds curvePath, which links the curve ends from
                // chart to chart.
                if(index==count-1)
                {  if(needMove)
                   { curvePath.moveTo(px,py);
                     needMove=false;
                   }
                   else
                   curvePath.lineTo(px,py);
                }

              }

              // Each curve uses its item's own line color; curvePath is drawn afterward in
              // curveColor.
              g2d.setColor( ( (CurveItem) coordinate.curveItems.get(0)).crLine);

              g2d.draw(paths);

        }
        else  //其它坐标系
        continue;

       }

       g2d.setColor(this.curveColor);
       g2d.draw(curvePath);
     } finally {
    lock.leave();
     }

  }

  /**
   * Passes the provider to each XY chart's updateData while holding the lock, so no drawing pass
   * runs during the update.
   */
  public void bindVariables(IVarPropvider variablesProvider)
  {
    lock.enter();
    for(Iterator iter=components.iterator();iter.hasNext();)
    {
      XUIComponent com=(XUIComponent)iter.next();
      if(com.GetDrawObject() instanceof XYCurveDrawComponent )
      {XYCurveDrawComponent comDraw=(XYCurveDrawComponent)com.GetDrawObject();
       comDraw.xyCurveDraw.updateData(variablesProvider);
      }
    }

     lock.leave();
  }


   public Object Clone(boolean bshallow)
   {
     // bshallow is ignored, and Copy moves only the background, count and names, so components,
     // bounds, angle and curve color start at their defaults.
     SpatialAxisChart obj=new SpatialAxisChart();
     obj.Copy(this, true);
     return obj;
   }

   public boolean getPropTbl(PropertiesTblObj valueTable) {

            // Replaces the legend group with the chart's own rows; the count row gets
            // setneedrefresh, and one link row is added per curve, numbered from 1.
            valueTable.RemovePropGroup(MyResourceManager.Legend);
            valueTable.addProp(RM.gs("空间轴线图"), RM.gs("背景颜色"),"Color");
            valueTable.addProp(RM.gs("空间轴线图"), RM.gs("曲线个数"),"Integer").setneedrefresh();


            if (curveCount != 0)
            {
              for (int i = 0; i < curveCount; i++) {
                valueTable.
                    addProp(RM.gs(RM.gs("空间轴线图")),
                            RM.gs("第") + (i + 1) +
                            RM.gs("个曲线关联"), "String");
              }
            }
        return true;
   }


   public Object getProp(String pgcode, String qcode) {

        // The group code is ignored and only qcode is matched; link rows are matched by rebuilding
        // each numbered name, so row n returns names entry n-1.
        if (qcode.equals(RM.gs("背景颜色"))) {
            return backgroundColor;
        } else if (qcode.equals(RM.gs("曲线个数"))) {
            //曲线个数
            return curveCount;
        }

        for (int i = 0; i < curveCount; i++) {
            if (qcode.equals(RM.gs("第") + (i + 1) +
                             RM.gs("个曲线关联")))
                return curveNames.get(i);
         }

        return null;
    }

    public Object getPropConstraintPara(String qcode) {
        return null;
    }

    public boolean dispatchProps(String pgcode, String qcode, Object value) {

        if (qcode.equals(RM.gs("背景颜色"))) {
            backgroundColor = (java.awt.Color)value;
            return true;
        } else if (qcode.equals(RM.gs("曲线个数"))) {
            //曲线个数
            curveCount = ((Integer)value).intValue();

            // A nonzero count discards every link name and refills with empty strings, even if the
            // count is unchanged; a count of 0 leaves the list as it is.
            if (curveCount != 0)
            {   curveNames.clear();

                for (int i = 0; i < curveCount; i++) {
                  curveNames.add("");
                }
            }
            return true;
        }


        for (int i = 0; i < this.curveCount; i++) {
            if (qcode.equals(RM.gs("第") + (i + 1) +
                             RM.gs("个曲线关联")))
                {
                 // Remove then insert at the same index replaces the name in place, keeping list
                 // order.
                 curveNames.remove(i);
                 curveNames.add(i,value.toString());

                 return true;
                }

         }

        return true;
    }


    public void writeState(XArchive dataOutcount,
                                 int finterm, int itype) {
        try {
              // Written as color object, count, then one string per curve, the order readState
              // reads; curveNames needs at least curveCount entries.
              dataOutcount.writeObject(backgroundColor);

              dataOutcount.writeInt(this.curveCount);
              for(int i=0;i<this.curveCount;i++)
                {
                   dataOutcount.writeString((String)curveNames.get(i));
                }

        }
        catch (IOException e) {}
      }

  public void setComponents(ArrayList list)
  {  components=list;
  }



  public void readState(XArchive dataIncount, int finterm,
                               int itype) {
    try {
      backgroundColor=(Color)dataIncount.readObject();

      this.curveCount=dataIncount.readInt();

      // Names are rebuilt from the stream, so after a full read the list holds exactly curveCount
      // entries.
      curveNames.clear();
      for(int i=0;i<this.curveCount;i++)
      {    this.curveNames.
               add(dataIncount.readString());
      }
    }

    catch (Exception exc) {

    }

  }


    public boolean Copy(Object src, boolean bShallow) {
          SpatialAxisChart other = (SpatialAxisChart) src;
          backgroundColor = other.backgroundColor;
          curveCount = other.curveCount;
          // The names go into a new list, so later edits to one chart's list do not reach the
          // other.
          curveNames = new ArrayList(other.curveNames);
          return true;
     }
}
