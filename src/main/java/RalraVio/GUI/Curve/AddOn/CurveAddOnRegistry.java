/*
 * Eagerly built singleton table of add-on prototypes keyed by type name; create returns a Clone of
 * the stored prototype, never the registered instance itself.
 */
package RalraVio.GUI.Curve.AddOn;

import java.util.HashMap;

public final class CurveAddOnRegistry
{   
   private static CurveAddOnRegistry instance = new CurveAddOnRegistry();
   
   private HashMap entries = new HashMap();
   
   private CurveAddOnRegistry() 
   {
      entries.put("AutoSize",new CurveAutoSizeAddOn());
      entries.put("LineLimit",new LineLimitAddOn());
   }
   
   public static CurveAddOnRegistry getInstance()
   {
      return instance;
   }
   
   /**
    * Registering an existing type name replaces its prototype.
    */
   public void register(String type,CurveAddOn addon)
   {
       entries.put(type,addon);
   }
   
   public CurveAddOn create(String type)
   {
      CurveAddOn instance = (CurveAddOn)entries.get(type);
      if(instance!=null) {
          return instance.Clone();
      }
      // Unknown type names yield null.
      return null;
   }

}
