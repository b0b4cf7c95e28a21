/*
 * Moves a component horizontally in proportion to the driver expression's value. startDriver
 * records the component's AdjustBound as the home rectangle and may replace the value limits with
 * variable values. driverIt clamps each value into [minValue, maxValue], maps it linearly onto an
 * x offset between offsetMin and offsetMax from the home rectangle's left edge, then dispatches
 * the new bounds with a change notification. reset and a null expression result both put the home
 * rectangle back.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

//位置移动
public class RangeMoveDriver extends DCSDriver
{
  /**
   * Home rectangle captured by startDriver; its x and width are the base for every move.
   */
  private Rectangle2D bounds = null;
  /**
   * The same object is reused and dispatched for every move.
   */
  private Rectangle2D currentBounds = new Rectangle2D.Double(0, 0, 0, 0);
  /**
   * Last clamped value applied; NaN means the home bounds are in place. Since NaN equals nothing,
   * the first value after start is always applied.
   */
  private double lastValue = Double.NaN;

  //属性
  private double minValue = 0;
  private double maxValue = 100;
  /**
   * Pixel offsets from the home left edge that minValue and maxValue map onto.
   */
  private int offsetMin = 0;
  private int offsetMax = 100;

  //当使用变量经行极限限制
  private boolean useVarLimit = false;
  /**
   * Variable names read only when useVarLimit is true; an empty name means none.
   */
  private String minValueVar = "";
  private String maxValueVar = "";

  public RangeMoveDriver()
  {
    iDriverType = 116;
  }

  //当驱动开关以经打开时，分配驱动的各项参数
  public void startDriver(BaseDrawOb comp)
  {
    super.startDriver(comp);

    // getBounds2D gives a separate rectangle, so later moves of the component leave the recorded
    // home bounds unchanged.
    bounds = ( (Rectangle2D) (comp.getProp("", MyResourceManager.AdjustBound))).
        getBounds2D();

    //获取变量值，用于设置驱动属性
    if (useVarLimit == true)
    {
      Object obj;
      // A variable that returns null leaves the stored limit unchanged. A found value overwrites
      // the field, so getProp, Copy and Save then see the variable's value.
      obj = comp.getBDA().varProvider.getVar(minValueVar);
      if (obj != null)
        minValue = PropertyValue.toDouble(obj);
      obj = comp.getBDA().varProvider.getVar(maxValueVar);
      if (obj != null)
        maxValue = PropertyValue.toDouble(obj);
    }

  }

  //当驱动开关关闭时，恢复原来的属性
  public void reset(XProperty comp)
  {
    // Puts back the home rectangle captured by startDriver.
    comp.dispatchProps("", MyResourceManager.AdjustBound, this.bounds);
  }

  //驱动数据表达式，如果值不满足条件，则不改变
  public void driverIt(BaseDrawOb comp)
  {
    //小于最小值，则设为最小值，大于最大值，则设为最大值
    if (minValue >= maxValue)
    {
      // With an empty or inverted range, the mapping below would divide by zero or run backwards,
      // so nothing is moved.
      return;
    }
    Object v = calcResult(comp);
    if (v == null)
    {
      // A null result puts the original bounds back once; lastValue NaN then skips repeats.
      if (Double.isNaN(lastValue))
        return;
      Rectangle2D last = (Rectangle2D) comp.getProp("", MyResourceManager.AdjustBound);
      comp.dispatchProps("", MyResourceManager.AdjustBound, this.bounds);
      comp.getBDA().sourceData.onPropChangedNotify(comp,
                                                  MyResourceManager.AdjustBound,
                                                  last, this.bounds);
      lastValue = Double.NaN;
      return;
    }
    double d = PropertyValue.toDouble(v);
    // Example: with limits 0 and 100, a value of 150 becomes 100 and -5 becomes 0.
    if (d < minValue)
    {
      d = minValue;
    }
    if (d > maxValue)
    {
      d = maxValue;
    }
    if (d == lastValue)
      return;

    // offsetMax - offsetMin is an int, but dividing by the double range keeps the fraction.
    // Example: limits 0 and 200 with offsets 10 and 60 give mul 0.25, so a value of 80 puts the
    // left edge at home x + 10 + 80 * 0.25 = home x + 30.
    double mul = (offsetMax - offsetMin) / (maxValue - minValue);
    lastValue = d;

    // The previous rectangle is copied out before currentBounds changes, so the notification
    // carries the old position.
    Rectangle old = this.currentBounds.getBounds();

    Rectangle2D bo = ( (Rectangle2D) (comp.getProp("",
        MyResourceManager.AdjustBound)));
    // Only x is driven: y and height follow the component's present bounds, while width stays that
    // of the home rectangle.
    double y = bo.getMinY();
    double h = bo.getHeight();
    this.currentBounds.setRect(bounds.getMinX() + offsetMin + (d - minValue) *
                               mul, y, bounds.getWidth(), h);
    comp.dispatchProps("", MyResourceManager.AdjustBound, currentBounds);
    comp.getBDA().sourceData.onPropChangedNotify(comp,
                                                MyResourceManager.AdjustBound,
                                                old, currentBounds);
  }

  public boolean getPropTbl(PropertiesTblObj tbl)
  {
    if (tbl == null)
      return false;
    super.getPropTbl(tbl);

    // Every row is grouped under getDriverName().
    tbl.addProp(this.getDriverName(),
                RM.gs("最小值"),
                RM.gs("此项用于为设定驱动数据的最小值."),
                "Double");
    tbl.addProp(this.getDriverName(),
                RM.gs("最大值"),
                RM.gs("此项用于为设定驱动数据的最大值."),
                "Double");

    tbl.addProp(this.getDriverName(),
                RM.gs("元件移动最小值"),
                RM.gs("此项用于为设定驱动数据的元件移动最小值."),
                "Integer");
    tbl.addProp(this.getDriverName(),
                RM.gs("元件移动最大值"),
                RM.gs("此项用于为设定驱动数据的元件移动最大值."),
                "Integer");

    tbl.addProp(this.getDriverName(),
                RM.gs("使用变量限制最大最小值"),
                "Boolean");
    tbl.addProp(this.getDriverName(),
                RM.gs("最大值变量"),
                MyResourceManager.Variant
                );
    tbl.addProp(this.getDriverName(),
                RM.gs("最小值变量"),
                MyResourceManager.Variant);
    return true;
  }

  public Object getProp(String name, String propname)
  {
    Object v = super.getProp(name, propname);
    if (v != null)
      return v;
    if (propname.equals(RM.gs("最小值")))
    {
      return new Double(minValue);
    }
    else if (propname.equals(RM.gs("最大值")))
    {
      return new Double(maxValue);
    }
    else if (propname.equals(RM.gs("元件移动最小值")))
    {
      return new Integer(offsetMin);
    }
    else if (propname.equals(RM.gs("元件移动最大值")))
    {
      return new Integer(offsetMax);
    }
    else if (propname.equals(RM.gs("使用变量限制最大最小值")))
    {
      return useVarLimit;
    }
    else if (propname.equals(RM.gs("最大值变量")))
    {
      return maxValueVar;
    }
    else if (propname.equals(RM.gs("最小值变量")))
    {
      return minValueVar;
    }
    else
    {
      return null;
    }
  }

  public boolean dispatchProps(String name, String propname, Object v)
  {
    if (v == null)
      return false;
    if (super.dispatchProps(name, propname, v) == true)
      return true;
    if (propname.equals(RM.gs("最小值")))
    {
      // The limits must arrive as Double, while the offsets accept anything PropertyValue.toInt
      // converts.
      minValue = ( (Double) v).doubleValue();
    }
    else if (propname.equals(RM.gs("最大值")))
    {
      maxValue = ( (Double) v).doubleValue();
    }
    else if (propname.equals(RM.gs("元件移动最小值")))
    {
      offsetMin = PropertyValue.toInt(v);
    }
    else if (propname.equals(RM.gs("元件移动最大值")))
    {
      offsetMax = PropertyValue.toInt(v);
    }
    else if (propname.equals(RM.gs("使用变量限制最大最小值")))
    {
      this.useVarLimit = ( (Boolean) v).booleanValue();
    }
    else if (propname.equals(RM.gs("最大值变量")))
    {
      maxValueVar = v.toString();
    }
    else if (propname.equals(RM.gs("最小值变量")))
    {
      minValueVar = v.toString();
    }
    else
    {
      return false;
    }
    return true;
  }

  /**
   * Copies settings only; the home bounds, currentBounds and lastValue stay as they are until
   * startDriver and driverIt run.
   */
  public boolean Copy(Object a, boolean alsocopy)
  {
    super.Copy(a, alsocopy);
    RangeMoveDriver ad = (RangeMoveDriver) a;

    this.minValue = ad.minValue;
    this.maxValue = ad.maxValue;
    this.offsetMin = ad.offsetMin;
    this.offsetMax = ad.offsetMax;

    this.useVarLimit = ad.useVarLimit;
    this.maxValueVar = ad.maxValueVar;
    this.minValueVar = ad.minValueVar;

    return true;
  }

  public Object Clone(boolean alsocopy)
  {
    RangeMoveDriver p = new RangeMoveDriver();
    p.Copy(this, true);
    return p;
  }

  public void Load(XArchive ar, int subType, int ver)
  {
    try
    {
      super.Load(ar, subType, ver);
      // Archives before version 231 stored the limits as ints. The variable-limit settings follow
      // only from version 456; older archives keep the current values.
      if (ver < 231)
      {
        minValue = ar.readInt();
        maxValue = ar.readInt();
      }
      else
      {
        minValue = ar.readDouble();
        maxValue = ar.readDouble();
      }
      offsetMin = ar.readInt();
      offsetMax = ar.readInt();
      if (ver >= 456)
      {
        this.useVarLimit = ar.readBoolean();
        this.maxValueVar = ar.readString();
        this.minValueVar = ar.readString();
      }
    }
    catch (IOException ex)
    {
    }
  }

  public void Save(XArchive ar, int subType, int ver)
  {
    try
    {
      super.Save(ar, subType, ver);
      // Always writes the newest layout, doubles and variable settings included, whatever ver is
      // passed.
      ar.writeDouble(minValue);
      ar.writeDouble(maxValue);
      ar.writeInt(offsetMin);
      ar.writeInt(offsetMax);
      ar.writeBoolean(this.useVarLimit);
      ar.writeString(this.maxValueVar);
      ar.writeString(this.minValueVar);
    }
    catch (IOException ex)
    {
    }
  }

  public Vector getVarList()
  {
    // Lists the expression's variables plus any non-empty limit variable names, so renaming and
    // lookup cover both.
    Vector v = ExpressionParser.extractVariables(this.strDriverExpr);
    if (this.minValueVar.length() > 0)
    {
      v.add(this.minValueVar);
    }
    if (this.maxValueVar.length() > 0)
    {
      v.add(this.maxValueVar);
    }
    return v;
  }

  public void varRepalce(String oldvarname, String newvarname)
  {
    // The base driver handles the expression; the limit variable names are renamed here.
    super.varRepalce(oldvarname, newvarname);
    // Only a whole name, or one going on with a '.' member as in "@Object.Max", is renamed.
    if (this.minValueVar.equals(oldvarname) || this.minValueVar.startsWith(oldvarname + "."))
      this.minValueVar = newvarname + this.minValueVar.substring(oldvarname.length());
    if (this.maxValueVar.equals(oldvarname) || this.maxValueVar.startsWith(oldvarname + "."))
      this.maxValueVar = newvarname + this.maxValueVar.substring(oldvarname.length());
  }
}
