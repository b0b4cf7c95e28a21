/*
 * Base for image filters whose settings are exposed as named properties. createFilter maps a name
 * to an implementation class loaded by reflection. Subclasses supply apply, a settings object and
 * a property table, and getProp and dispatchProps turn each table record into a call to a matching
 * get or set method on that settings object. Copy, Save and Load walk the same table in index
 * order, so copying and persistence need no code in each filter.
 */
package RalraVio.GUI.imagefilter;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyValue;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

public abstract class ImageFilter  implements XProperty,IXClone,IXStorage {
  
  /**
   * Name passed to createFilter by Clone and written by FilterChain ahead of the filter's data.
   */
  String typeName="";
  boolean enabled=true;
  
  public ImageFilter(){}
  
  public ImageFilter(String name){
    this.typeName = name;
  }
  
  /**
   * Matches name against the strings returned by RM.gs and the literal LensBlur. A class that
   * cannot be found, accessed or instantiated, or that is not an ImageFilter, yields null instead
   * of an exception.
   */
  public static ImageFilter createFilter(String name) {
    String filterClassName="";
    if(name.equals(RM.gs("镜像"))){
      filterClassName="RalraVio.GUI.ImageAffect.FMirrorFilter";
    }else if(name.equals(RM.gs("阴影"))){
      filterClassName="RalraVio.GUI.ImageAffect.FShadowFilter";
    }else if(name.equals(RM.gs("浮雕"))){
      filterClassName="RalraVio.GUI.ImageAffect.FEmbossFilter";
    }else if(name.equals(RM.gs("凸起"))){
      filterClassName="RalraVio.GUI.ImageAffect.FBumpFilter";
    }else if(name.equals(RM.gs("水波纹"))){
      filterClassName="RalraVio.GUI.ImageAffect.FWaterFilter";
    }else if(name.equals(RM.gs("波浪"))){
      filterClassName="RalraVio.GUI.ImageAffect.FRippleFilter";
    }else if(name.equals(RM.gs("远光"))){
      filterClassName="RalraVio.GUI.ImageAffect.FLightFilterDistant";
    }else if(name.equals("LensBlur")){
      filterClassName="RalraVio.GUI.ImageAffect.FLensBlurFilter";
    }
    try{
      Object obj = Class.forName(filterClassName).newInstance();
      if(obj==null || !(obj instanceof ImageFilter)) return(null);
      return((ImageFilter)obj);
    }catch(ClassNotFoundException ex){return(null);
    }catch(IllegalAccessException ex){return(null);
    }catch(InstantiationException ex){return(null);
    }
  }
  
  /**
   * Returns the names of the available filters, or an empty array
   * if the filter implementations cannot be loaded.
   */
  public static String[] getFilterNames(){
    // Availability is judged by loading only the mirror filter class; the eight names returned are
    // the ones createFilter matches, in the same order.
    try{
      Object obj = Class.forName("RalraVio.GUI.ImageAffect.FMirrorFilter").newInstance();
      if(obj!=null){
        return(new String[]{RM.gs("镜像"),RM.gs("阴影"),RM.gs("浮雕"),
                RM.gs("凸起"), RM.gs("水波纹"), RM.gs("波浪"), RM.gs("远光"), "LensBlur"});
      }
    }catch(ClassNotFoundException ex){
    }catch(IllegalAccessException ex){
    }catch(InstantiationException ex){
    }
    return(new String[0]);
  }
  
  public abstract BufferedImage apply(BufferedImage src,BufferedImage dst);
  public abstract Object getSettings();
  
  public abstract PropertiesTblObj getPropTable();
  /**
   * Merges this filter's table into phelp and always reports true.
   */
  public boolean getPropTbl(PropertiesTblObj phelp){
    phelp.combinePropTbl(getPropTable());
    return(true);
  }
  public Object getPropConstraintPara(String prop){
    return(null);
  }
  
  /**
   * propname is not used; the record found for prop names the getter, so a record whose
   * m_strXWProp is Angle calls getAngle(). Color properties are held as an int RGB and come back
   * wrapped in a Color. Any reflection failure returns null.
   */
  public Object getProp(String propname,String prop){
    XProp xprop = getPropTable().GetPropRecord(prop);
    try{
      Object Settings = getSettings();
      Object val = Settings.getClass().getMethod("get"+xprop.m_strXWProp,new Class[0]).invoke(Settings,new Object[0]);
      if(val==null) return(null);
      if(xprop.propTypename.equals("Color")){
        return(new Color(((Integer)val).intValue()));
      }
      return(val);
    }catch(InvocationTargetException ex){
    }catch(IllegalArgumentException ex){
    }catch(IllegalAccessException ex){
    }catch(SecurityException ex){
    }catch(NoSuchMethodException ex){
    }
    return(null);
  }
  
  /**
   * Works the reverse of getProp. A Color value is stored through an int setter given getRGB(),
   * and any other value through a setter whose parameter class comes from the registered
   * PropertyType. Failures are printed, and the result is true regardless.
   */
  public boolean dispatchProps(String propname,String prop,Object wrappedValue){
    XProp xprop = getPropTable().GetPropRecord(prop);
    try{
      Object Settings = getSettings();
      PropertyType  propType = PropertyTypeRegistry.findTypeByName(xprop.propTypename);
        if(xprop.propTypename.equals("Color")){
          Settings.getClass().getMethod("set"+xprop.m_strXWProp,new Class[]{int.class}).invoke(Settings,new Object[]{new Integer(((Color)wrappedValue).getRGB())});
        }else{
          Settings.getClass().getMethod("set"+xprop.m_strXWProp,new Class[]{propType.getValueClass()})
            .invoke(Settings,new Object[]{wrappedValue});
        }
    }catch(InvocationTargetException ex){
      System.out.print(ex);
    }catch(IllegalArgumentException ex){
      System.out.print(ex);
    }catch(IllegalAccessException ex){
      System.out.print(ex);
    }catch(SecurityException ex){
      System.out.print(ex);
    }catch(NoSuchMethodException ex){
      System.out.print(ex);
    }
    return(true);
  }
  
  /**
   * Reads each property named in this filter's table from src and sets it here, so values pass
   * through getProp and dispatchProps and a Color travels as a Color object.
   */
  public boolean Copy(Object cloned, boolean wantui) {
    ImageFilter src = (ImageFilter)cloned;
    PropertiesTblObj prop = getPropTable();
    for(int i=0;i<prop.GetPropNum();i++){
      XProp xprop = prop.GetPropRecord(i);
      Object val = src.getProp("",xprop.m_strProp);
      dispatchProps("",xprop.m_strProp,val);
    }
    return true;
  }

  /**
   * Builds a fresh instance from typeName, then copies every property into it.
   */
  public Object Clone(boolean wantui){
    ImageFilter inst = ImageFilter.createFilter(typeName);
    inst.Copy(this,true);
    return(inst);
  }
  

  /**
   * Writes one typed value per table record, in index order, with no count or names, so Load
   * depends on the same table order.
   */
  public void Save(XArchive A){
    PropertiesTblObj prop = getPropTable();
    for(int i=0;i<prop.GetPropNum();i++){
      XProp xprop = prop.GetPropRecord(i);
      PropertyTypeRegistry.createTypedValue(xprop.propTypename, getProp("",xprop.m_strProp)).writeTo(A);
    }
  }
  
  /**
   * Reads one value per record in that same order and applies it through dispatchProps.
   */
  public void Load(XArchive A){
    PropertiesTblObj prop = getPropTable();
    for(int i=0;i<prop.GetPropNum();i++){
      XProp xprop = prop.GetPropRecord(i);
      PropertyValue ptype = PropertyValue.readFrom(A,"");
      dispatchProps("",xprop.m_strProp,ptype.getValue());
    }
  }


  public String getName(){
    return typeName;
  }
  
  public boolean isEnabled(){
    return(enabled);
  }
  
  public void setEnabled(boolean enabled){
    this.enabled = enabled;
  }

}
