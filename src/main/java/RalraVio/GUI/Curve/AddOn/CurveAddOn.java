/*
 * Base for add-ons attached to a curve item, carrying a fixed type name and a Clone copy hook.
 * Load, Save and onDataChanged do nothing here. setOwner also subscribes the add-on to the owner's
 * data model.
 */
package RalraVio.GUI.Curve.AddOn;

import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveDataChanged;
import RalraVio.GUI.Curve.CurveItem;

import com.zalnovia.univers.interfaces.XArchive;

public abstract class CurveAddOn implements CurveDataChanged,XProperty
{
   String typename;

   CurveItem owner;

   public CurveAddOn(String tpn)
   {
      typename = tpn;
   }

   public String getType()
   {
      return typename;
   }

   public void onDataChanged()
   {

   }

   abstract public CurveAddOn Clone();


   public void Load(XArchive archive,int version,int flag)
   {

   }

   public void Save(XArchive archive, int version,int flag)
   {

   }

   /**
    * True for any subclass of CurveMarkAddOn.
    */
   public boolean isMarkedAddOn()
   {
      if( this instanceof CurveMarkAddOn) return true;
      return false;
   }

   public CurveItem getOwner() {
      return owner;
   }

   /**
    * owner must not be null. The listener is registered only if the owner already has a data
    * model.
    */
   public void setOwner(CurveItem owner) {
      this.owner = owner;
      if(owner.getCurveDataModel() != null) {
         owner.getCurveDataModel().addDataChangeListner(this);
      }
   }
}
