/*
 * Drives a component's RM.gs("允许") property from the driver expression. While custom forbid
 * styling is on, it also swaps the component's line, text and fill colours between the colours
 * captured at start and a configurable pair of forbid colours. startDriver captures the normal
 * colours, driverIt acts only when the boolean result differs from the cached one, and reset puts
 * the normal colours back. Only the forbid colours and the on/off switch are copied and archived.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;

public class ComponentAllowDriver extends DCSDriver
{
  /**
   * When false, startDriver, reset and driverIt leave all colours alone and only the RM.gs("允许")
   * property is driven.
   */
  private boolean customForbidEnabled = true;
  /**
   * Last boolean sent to the RM.gs("允许") property; true means the normal colours are shown, and
   * driverIt acts only when a new result differs from it.
   */
  private boolean forbidActive = true;
  /**
   * Normal line colour captured by startDriver, from LineColor or, when the component has none,
   * from TextColor; it is neither copied nor archived.
   */
  private Color lineColor = null;
  private Color fillColor = null;
  /**
   * Applied when the result turns false: forbidLineColor goes to both TextColor and LineColor, and
   * forbidFillColor goes to FillColor.
   */
  private Color forbidLineColor = Color.RED;
  private Color forbidFillColor = Color.GREEN;
  public ComponentAllowDriver()
  {
    iDriverType=114;
    iDriverMode=0;
  }
  
  /**
   * Restores the captured colours into whichever line property the component has, then sets
   * RM.gs("允许") back to true. forbidActive is set first so that a later false result counts as a
   * change.
   */
  public void reset(XProperty comp)
  {
    forbidActive=true;
    if(customForbidEnabled==false)
      return;

    if(comp.getProp("", MyResourceManager.LineColor)==null)
    {
      Object ob= comp.getProp("", MyResourceManager.TextColor);
      if(ob!=null)
      {
          comp.dispatchProps("", MyResourceManager.TextColor, lineColor);
      }
      // lineColor then holds the text colour read after the restore.
      lineColor=(Color)comp.getProp("", MyResourceManager.TextColor);
    }
    else
      comp.dispatchProps("", MyResourceManager.LineColor, lineColor);
    comp.dispatchProps("", MyResourceManager.FillColor, fillColor);
    comp.dispatchProps("", RM.gs("允许"), new Boolean(true));
  }
  
//当驱动开关以经打开时，分配驱动的各项参数
    public void startDriver(BaseDrawOb comp)
    {
      super.startDriver(comp);
      forbidActive=true;
      if(customForbidEnabled==false)
        return;
      
      // A component without LineColor is treated as text-coloured, so its TextColor stands in for
      // the line colour.
      Object ob=comp.getProp("", MyResourceManager.LineColor);
      if(ob==null)
        lineColor=(Color)comp.getProp("", MyResourceManager.TextColor);
      else
        lineColor=(Color)ob;
      
      // A null FillColor keeps whatever fillColor already held rather than clearing it.
      ob=comp.getProp("", MyResourceManager.FillColor);
      if(ob!=null)
        fillColor=(Color)ob;      
    }

    //驱动数据表达式，如果值不满足条件，则不改变
    public void driverIt(BaseDrawOb comp)
    {
      Object obj = calcResult(comp);
      if (obj != null)
      {
        boolean b = PropertyValue.toBoolean(obj);
        // Example: after startDriver forbidActive is true, so a first result of true does nothing,
        // a result of false dispatches the forbid colours, and a repeated false is then skipped.
        if (b!=forbidActive)
        {
          forbidActive = b;
          comp.dispatchProps("", RM.gs("允许"), new Boolean(b));
          // Listeners are notified once per change, before the colour dispatches below.
          comp.getBDA().sourceData.onPropChangedNotify(comp);
          if(customForbidEnabled)
          {
            if(forbidActive)
            {
              Object ob=comp.getProp("", MyResourceManager.LineColor);
              if(ob==null)
              {
                ob=comp.getProp("", MyResourceManager.TextColor);
                if(ob!=null)
                  comp.dispatchProps("", MyResourceManager.TextColor,lineColor);
              }
              else
                comp.dispatchProps("", MyResourceManager.LineColor, lineColor);
              comp.dispatchProps("", MyResourceManager.FillColor, fillColor);
              comp.dispatchProps("", RM.gs("允许"), new Boolean(true));
            }
            else
            {
              comp.dispatchProps("", MyResourceManager.FillColor, forbidFillColor);
              // The text colour also takes the forbid line colour, so text-only components show
              // the forbid state too.
              comp.dispatchProps("", MyResourceManager.TextColor, forbidLineColor);
              comp.dispatchProps("", MyResourceManager.LineColor, forbidLineColor);
            }
          }
        }
      }
      else
      {
        //恢复
        if (forbidActive == true)
          return;
        // A null result returns to the allowed state, but only if the component was forbidden;
        // reset does the colour work.
        forbidActive = true;
        comp.dispatchProps("", RM.gs("允许"), new Boolean(forbidActive));
        this.reset(comp);
        comp.getBDA().sourceData.onPropChangedNotify(comp);
      }
    }
    
    public boolean getPropTbl(PropertiesTblObj tbl)
    {
      if(tbl==null)
        return false;

      super.getPropTbl(tbl);
      // This row is marked with setneedrefresh, since the two colour rows below are listed only
      // while customForbidEnabled is true.
      tbl.addProp(RM.gs("元件允许驱动"), RM.gs("定制禁止状态"), "Boolean").setneedrefresh();
      if(customForbidEnabled)
      {
        tbl.addProp(RM.gs("元件允许驱动"), RM.gs("禁止时线色"), "Color");
        tbl.addProp(RM.gs("元件允许驱动"), RM.gs("禁止时填充色"), "Color");        
      }
      return true;
    }
    
    /**
     * The base driver's properties take priority; the three own keys are checked only when it
     * returns null, with customForbidEnabled autoboxed.
     */
    public Object getProp(String name,String propname)
    {
      Object v=super.getProp(name, propname);
      if(v!=null)
        return v;
      
      if(propname.equals(RM.gs("禁止时线色"))==true)
        return forbidLineColor;
      else if(propname.equals(RM.gs("禁止时填充色"))==true)
        return forbidFillColor;
      else if(propname.equals(RM.gs("定制禁止状态"))==true)
        return customForbidEnabled;
      return null;
    }
    
      /**
       * Null values are refused, and a value of the wrong type for one of the own keys throws
       * ClassCastException at the cast.
       */
      public boolean dispatchProps(String name, String propname, Object d)
      {
        if(d==null)
          return false;

        if(super.dispatchProps(name, propname, d)==true)
          return true;

        if(propname.equals(RM.gs("禁止时线色"))==true)
          forbidLineColor=(Color)d;
        else if(propname.equals(RM.gs("禁止时填充色"))==true)
          forbidFillColor=(Color)d;
        else if(propname.equals(RM.gs("定制禁止状态"))==true)
          customForbidEnabled=((Boolean)d).booleanValue();
        else
         return false;
        return true;
      }

      /**
       * Copies only the persistent settings; the captured colours and forbidActive are left for
       * startDriver to set.
       */
      public boolean Copy(Object a,boolean alsocopy)
      {
        super.Copy(a,alsocopy);
        ComponentAllowDriver d=(ComponentAllowDriver)a;
        forbidLineColor=d.forbidLineColor;
        forbidFillColor=d.forbidFillColor;
        customForbidEnabled=d.customForbidEnabled;
        return true;
      }
      
      public Object Clone(boolean alsocopy)
      {
        ComponentAllowDriver p=new ComponentAllowDriver();
        p.Copy(this,true);
        return p;
      }
      
      public void Load(XArchive a,int subtype,int ver)
      {
        try
        {
          super.Load(a, subtype, ver);
          forbidLineColor=(Color)a.readObject();
          forbidFillColor=(Color)a.readObject();
          // Archives older than version 452 store no switch, so customForbidEnabled keeps its
          // current value.
          if(ver>=452)
            customForbidEnabled=a.readBoolean();
        }
        catch (ClassNotFoundException ex)
        {
        }
        catch (IOException ex)
        {
        }
      }
      
      public void Save(XArchive a,int subtype,int ver)
      {
        try
        {
          super.Save(a, subtype, ver);
          a.writeObject(forbidLineColor);
          a.writeObject(forbidFillColor);
          // The switch is written whatever ver is passed, matching the read order in Load.
          a.writeBoolean(customForbidEnabled);
        }
        catch (IOException ex)
        {
        }
      }

}
