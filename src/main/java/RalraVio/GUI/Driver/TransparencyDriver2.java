/*
 * Sets a component's TRANSPARENTRATE from the driver expression as an integer, dispatching and
 * notifying only when the value differs from the last one sent, and returns it to 255 when the
 * expression gives null. It keeps no settings of its own, so copying and archiving only delegate
 * to DCSDriver.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

public class TransparencyDriver2 extends DCSDriver
{
  /**
   * Last rate sent to the component; startDriver seeds it from the component's current rate.
   */
  private int transparency=255;
  public TransparencyDriver2()
  {
    iDriverType=128;
    iDriverMode=0;
  }
  
   //当驱动开关以经打开时，分配驱动的各项参数
    public void startDriver(BaseDrawOb comp)
    {
      super.startDriver(comp);
      Object ob=comp.getProp("", MyResourceManager.TRANSPARENTRATE);    
      // The property must hold an Integer here, or the cast throws.
      transparency=((Integer)ob).intValue();
    }

    
    //驱动数据表达式，如果值不满足条件，则不改变
    public void driverIt(BaseDrawOb comp)
    {
      Object obj = calcResult(comp);
      if (obj != null)
      {
        //drive data
        int d = PropertyValue.toInt(obj);
         // Example: with the cache at 255, a result of 128 is dispatched once and repeated 128s
         // are skipped.
         if(d!=transparency)
         {
           transparency=d;
           comp.dispatchProps("", MyResourceManager.TRANSPARENTRATE, new Integer(this.transparency));
           comp.getBDA().sourceData.onPropChangedNotify(comp);
         }
      }
      else
      {
        //恢复
        if(transparency==255)
          return;
        // 255 is the value restored on a null result; if the cache already holds it, nothing is
        // sent.
        transparency=255;
        comp.dispatchProps("", MyResourceManager.TRANSPARENTRATE, new Integer(this.transparency));
        comp.getBDA().sourceData.onPropChangedNotify(comp);
      }
    }
         public boolean Copy(Object a,boolean alsocopy)
     {
       super.Copy(a,alsocopy);
       return true;
     }
     public Object Clone(boolean alsocopy)
     {
         TransparencyDriver2 p=new TransparencyDriver2();
         p.Copy(this,true);
         return p;
     }
     public void Load(XArchive a,int subtype,int ver)
     {
       super.Load(a, subtype,ver);
     }
     
     public void Save(XArchive a,int subtype,int ver)
     {
       super.Save(a, subtype,ver);
     }  
}
