/*
 * Add-on registered under "AutoSize" whose methods are all empty stubs: Load and Save do nothing,
 * the property methods report and accept no properties, and Clone returns null.
 */
package RalraVio.GUI.Curve.AddOn;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.Curve.CurveDataChanged;
import RalraVio.GUI.Curve.CurveDataModel;

import com.zalnovia.univers.interfaces.XArchive;

public class CurveAutoSizeAddOn extends CurveAddOn implements CurveDataChanged
{
   float fRate;

   public CurveAutoSizeAddOn()
   {
      super("AutoSize");
   }

   public CurveAddOn Clone()
   {
      return null;
   }

   public void Load(XArchive archive, int version, int flag)
   {
   }

   public void Save(XArchive archive, int version, int flag)
   {
   }

   public boolean getPropTbl(PropertiesTblObj tbl)
   {
      return false;
   }

   public Object getProp(String category, String item)
   {
      return null;
   }

   /**
    * Returns false for every item, so no property change is ever taken.
    */
   public boolean dispatchProps(String category, String item, Object value)
   {
      return false;
   }

   public Object getPropConstraintPara(String item)
   {
      return null;
   }

   /**
    * Takes the model as an argument, unlike the no-argument onDataChanged inherited from
    * CurveAddOn.
    */
   public void onDataChanged(CurveDataModel model)
   {
   }

}
