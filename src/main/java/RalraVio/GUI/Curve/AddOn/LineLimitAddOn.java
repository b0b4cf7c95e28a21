/*
 * Draws a horizontal limit line across a curve's drawing area at a value mapped through the
 * curve's Y axis, with set color, thickness and dash style. The four settings are exposed as
 * editable properties, archived in a fixed order and copied by Clone.
 */
package RalraVio.GUI.Curve.AddOn;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.VirtualCurve;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class LineLimitAddOn extends CurveMarkAddOn
{
   Color lineColor = Color.RED;
   /**
    * Value in Y-axis units, not pixels; render maps it to a y coordinate.
    */
   float position;
   int lineThick = 1;
   /**
    * 0 draws solid, 1 long dashes, any other value short dashes.
    */
   int lineStyle = 0;

   public LineLimitAddOn()
   {
      super("LineLimit");
   }

   public void render(Graphics2D g,VirtualCurve owner,int curveIndex,Rectangle2D drawBounds)
   {
      int ypos = owner.getYAxis().mapCo(position,curveIndex);
      g.setColor(lineColor);
      float drawLineThick = lineThick;
      // A thickness of 0 or below still draws a 1-pixel line.
      if(drawLineThick<1.0f)  drawLineThick=1.0f;
      BasicStroke myTick = null;
      if(lineStyle==0) {
         myTick = new BasicStroke(drawLineThick);
      }else if(lineStyle==1){
         // Dash array {5} gives 5 units on, 5 off; {2} below gives 2 on, 2 off.
         float[] samples = {5.0f};
         myTick = new BasicStroke(drawLineThick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1.0f,samples,0.0f);
      }else{
         float[] samples = {2.0f};
         myTick = new BasicStroke(drawLineThick,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1.0f,samples,0.0f);
      }
      g.setStroke(myTick);
      // Spans drawBounds from its left to its right edge, truncated to int.
      g.drawLine((int)drawBounds.getX(),ypos,(int)(drawBounds.getX()+drawBounds.getWidth()),ypos);
   }

   /**
    * Reads in the order Save writes: color, position, thickness, style. A failed read stops there,
    * leaving later fields unchanged.
    */
   public void Load(XArchive arc, int version,int flag)
   {
      try {
         this.lineColor = (Color)arc.readObject();
         this.position = arc.readFloat();
         this.lineThick = arc.readInt();
         this.lineStyle = arc.readInt();
      } catch (ClassNotFoundException e) {
      } catch (IOException e) {
      }

   }

   public void Save(XArchive arc, int version,int flag)
   {
      try {
         arc.writeObject(this.lineColor);
         arc.writeFloat(this.position);
         arc.writeInt(this.lineThick);
         arc.writeInt(this.lineStyle);
      } catch (IOException e) {
      }

   }

   public CurveAddOn Clone()
   {
      LineLimitAddOn ret = new LineLimitAddOn();
      // Color objects are immutable, so sharing the reference is enough; owner is not copied.
      ret.lineColor = this.lineColor;
      ret.position = this.position;
      ret.lineThick = this.lineThick;
      ret.lineStyle = this.lineStyle;
      return ret;
   }

   public boolean getPropTbl(PropertiesTblObj tbl)
   {
      tbl.addProp("","Color", "Color");
      tbl.addProp("","Position", "Float");
      tbl.addProp("","LineThick", MyResourceManager.LineWidth);
      tbl.addProp("","LineStyle", MyResourceManager.LineStyle);
      return true;
   }

   public Object getProp(String category, String item)
   {
      if(item.equals("Color"))
      {
         return this.lineColor;
      }else if(item.equals("Position"))
      {
         return position;
      }else if(item.equals("LineThick"))
      {
         return lineThick;
      }else if(item.equals("LineStyle"))
      {
         return lineStyle;
      }
      return null;
   }

   public boolean dispatchProps(String category, String item, Object value)
   {
      // category is ignored and only item names are matched; unknown names return false and change
      // nothing.
      if(item.equals("Color"))
      {
         this.lineColor = (Color)value;
      }else if(item.equals("Position"))
      {
         // Values pass through toString, so strings and boxed numbers both work: "12.5" sets
         // position to 12.5, while unparsable text throws NumberFormatException.
         this.position = Float.parseFloat(value.toString());
      }else if(item.equals("LineThick"))
      {
         this.lineThick = Integer.parseInt(value.toString());
      }else if(item.equals("LineStyle"))
      {
         this.lineStyle = Integer.parseInt(value.toString());
      }else return false;
      return true;
   }

   public Object getPropConstraintPara(String item)
   {
      return null;
   }

   public void onDataChanged(CurveDataModel model)
   {

   }
}
