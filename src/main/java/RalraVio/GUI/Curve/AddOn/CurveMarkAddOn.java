/*
 * Abstract add-on kind that paints onto a curve; render is an empty hook for subclasses to
 * override.
 */
package RalraVio.GUI.Curve.AddOn;

import RalraVio.GUI.Curve.VirtualCurve;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public abstract class CurveMarkAddOn extends CurveAddOn
{

   public CurveMarkAddOn(String tpn)
   {
      super(tpn);
   }


   public void render(Graphics2D g,VirtualCurve owner,int i,Rectangle2D rect)
   {

   }
}
