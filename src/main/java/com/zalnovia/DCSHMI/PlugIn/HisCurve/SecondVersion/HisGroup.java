/*
 * Holds one named trend group: a set of curve items drawn by a single HisDraw2 chart, plus the
 * grid, axis and time-range settings that the group owns. The constructors call initProperties,
 * which applies a fixed chart look and then pushes the group's own fields into the chart. The
 * fields are read and written by property key through getProp and dispatchProps, and each field
 * change made there is also forwarded to the chart. The group is persisted to an XArchive through
 * load and save, which must keep the same field order.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;

import static RalraVio.i18n.MyResourceManager.Curve;
import static RalraVio.i18n.MyResourceManager.Edge;
import static RalraVio.i18n.MyResourceManager.Legend;
import static RalraVio.i18n.MyResourceManager.LineStyle;
import static RalraVio.i18n.MyResourceManager.Name;
import static RalraVio.i18n.MyResourceManager.SettingOf;
import static RalraVio.i18n.MyResourceManager.XAxis;
import static RalraVio.i18n.MyResourceManager.YAxis;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class HisGroup implements XProperty
{

  private HisDraw2 hisCurve = new HisDraw2(1);

  private Color curvePalette[] = new Color[8];
  private String name = "";
  private boolean modified = false;
  private int xDivisions = 5, yDivisions = 5;
  private Color gridColor = Color.GRAY;
  private Color backgroundColor = Color.BLACK;
  /**
   * Sent to the chart under a key suffixed "[100ms]", so the default 3000 reads as 300 seconds in
   * that unit.
   */
  private int timeLength = 30 * 100;
  private boolean useUnifiedLegendColor = false;

  public int getTimeLength()
  {
    return timeLength;
  }

  /**
   * Only stores the value and writes it to the runtime configuration; initProperties reads that
   * same entry, so groups constructed afterwards start from it.
   */
  public void setTimeLength(int timeLength)
  {
    this.timeLength = timeLength;

    /**更新配置数据库*/
    X2.getConfServer().SetConfig(RM.gs("运行态配置"), "时间范围", this.timeLength);
  }

  /** 初始化曲线的显示属性 */
  private void initProperties()
  {
    // The fixed chart defaults come first; the field-driven values at 76–79 are dispatched after
    // them, so those fields are the last values sent for the panel colour, grid colour and major
    // tick counts.
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("面板颜色"), Color.DARK_GRAY);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("网格颜色"), Color.GRAY);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("曲线栅格"), Integer.valueOf(3));
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("显示图例"), Boolean.TRUE);
    hisCurve.dispatchProps(SettingOf(Curve), Edge, 2);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("边缘颜色"), Color.WHITE);
    hisCurve.dispatchProps(Legend, RM.gs("图例位置"), Integer.valueOf(2));
    hisCurve.dispatchProps(Legend, RM.gs("图例字体"), new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
    hisCurve.dispatchProps(XAxis, RM.gs("副刻度个数"), Integer.valueOf(1));
    hisCurve.dispatchProps(XAxis, RM.gs("刻度字体"), new Font(RM.getFontType("宋体"), Font.PLAIN, 18));
    hisCurve.dispatchProps(XAxis, LineStyle, 1);
    hisCurve.dispatchProps(XAxis, RM.gs("标题"), " min");
    hisCurve.dispatchProps(XAxis, RM.gs("标题颜色"), Color.WHITE);
    hisCurve.dispatchProps(XAxis, RM.gs("标题字体"), new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
    hisCurve.dispatchProps(YAxis, RM.gs("坐标轴位于曲线右侧"), Boolean.TRUE);
    hisCurve.dispatchProps(YAxis, RM.gs("副刻度个数"), Integer.valueOf(1));
    hisCurve.dispatchProps(YAxis, RM.gs("刻度字体"), new Font(RM.getFontType("宋体"), Font.PLAIN, 18));
    hisCurve.dispatchProps(YAxis, LineStyle, 1);

    hisCurve.dispatchProps(XAxis, RM.gs("主刻度个数"), xDivisions);
    hisCurve.dispatchProps(YAxis, RM.gs("主刻度个数"), yDivisions);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("网格颜色"), gridColor);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("面板颜色"), backgroundColor);

    /**历史时间轴范围使用运行态配置数据库*/
    timeLength = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "时间范围", timeLength);
    hisCurve.dispatchProps(XAxis, RM.gs("时间范围") + "[100ms]", timeLength);

    /**使用统一的图例颜色*/
    int useUnifiedColor = X2.getConfServer().GetConfig(RM.gs("运行态配置"), "图例文字使用统一颜色", 0);
    // Only the value 1 turns the flag on; any other value leaves it as it was, which is false on a
    // new group.
    if (useUnifiedColor == 1)
    {
      useUnifiedLegendColor = true;
    }
    hisCurve.dispatchProps(Legend, RM.gs("图例使用统一文字颜色"), useUnifiedLegendColor);
  }

  public HisGroup()
  {
    initProperties();
  }

  public HisGroup(String strName)
  {
    name = strName;
    initProperties();
  }

  @Override
  public String toString()
  {
    return name;
  }

  public HisDraw2 getHisCurve()
  {
    return hisCurve;
  }

  /**
   * The new group's constructor applies defaults and reads the configuration before Copy
   * overwrites the fields; the name and the unified-legend flag are not copied, so the clone's
   * name is empty.
   */
  public HisGroup Clone()
  {

    HisGroup newGroup = new HisGroup();

    /**连同属性都一起克隆*/
    newGroup.Copy(this);
    return newGroup;
  }

  public boolean isModified()
  {
    return modified;
  }

  public void resetModified()
  {
    modified = false;
  }

  /**
   * Replaces this group's chart object with a clone of the other's chart, so any reference
   * obtained earlier from getHisCurve no longer points at the chart in use.
   */
  public void Copy(HisGroup theOther)
  {
    xDivisions = theOther.xDivisions;
    yDivisions = theOther.yDivisions;
    gridColor = theOther.gridColor;
    backgroundColor = theOther.backgroundColor;
    timeLength = theOther.timeLength;

    hisCurve = (HisDraw2) theOther.getHisCurve().Clone(true);
  }

  /**
   * Unlike Copy, keeps the same chart instance and copies into it, and also takes the name. The
   * five fields are then dispatched again so that the chart matches them.
   */
  public void Copy0(HisGroup theOther)
  {

    xDivisions = theOther.xDivisions;
    yDivisions = theOther.yDivisions;
    gridColor = theOther.gridColor;
    backgroundColor = theOther.backgroundColor;
    timeLength = theOther.timeLength;
    name = theOther.name;

    hisCurve.Copy(theOther.hisCurve, true);

    hisCurve.dispatchProps(XAxis, RM.gs("主刻度个数"), xDivisions);
    hisCurve.dispatchProps(YAxis, RM.gs("主刻度个数"), yDivisions);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("网格颜色"), gridColor);
    hisCurve.dispatchProps(SettingOf(Curve), RM.gs("面板颜色"), backgroundColor);
    hisCurve.dispatchProps(XAxis, RM.gs("时间范围") + "[100ms]", timeLength);

  }

  @Override
  public Object getProp(String section, String key)
  {
    // The section argument is ignored, so only the key selects the field; an unknown key gives
    // null.
    if (key.equals(Name))
    {
      return (Object) name;
    }
    else if (key.equals(RM.gs("X等分")))
    {
      return (Object) xDivisions;
    }
    else if (key.equals(RM.gs("Y等分")))
    {
      return (Object) yDivisions;
    }
    else if (key.equals(RM.gs("网格颜色")))
    {
      return (Object) gridColor;
    }
    else if (key.equals(RM.gs("背景颜色")))
    {
      return (Object) backgroundColor;
    }
    else if (key.equals(RM.gs("实时趋势范围")))
    {
      return (Object) timeLength;
    }
    else if (key.equals(RM.gs("使用统一图例颜色")))
    {
      return (Object) useUnifiedLegendColor;
    }
    else
    {
      return null;
    }
  }

  @Override
  public boolean dispatchProps(String section, String key, Object prop)
  {
    // The section is ignored. A prop of the wrong type throws ClassCastException, and a null prop
    // throws NullPointerException. An unknown key returns false so the caller can tell it was not
    // handled.
    if (key.equals(Name))
    {
      name = prop.toString();
    }
    else if (key.equals(RM.gs("X等分")))
    {
      // The group-level key is mapped to the chart's own key, here the X axis major tick count.
      xDivisions = (int) (Integer) prop;
      hisCurve.dispatchProps(XAxis, RM.gs("主刻度个数"), xDivisions);
    }
    else if (key.equals(RM.gs("Y等分")))
    {
      yDivisions = (int) (Integer) prop;
      hisCurve.dispatchProps(YAxis, RM.gs("主刻度个数"), yDivisions);
    }
    else if (key.equals(RM.gs("网格颜色")))
    {
      gridColor = (Color) prop;
      hisCurve.dispatchProps(SettingOf(Curve), RM.gs("网格颜色"), gridColor);
    }
    else if (key.equals(RM.gs("背景颜色")))
    {
      backgroundColor = (Color) prop;
      hisCurve.dispatchProps(SettingOf(Curve), RM.gs("面板颜色"), backgroundColor);
    }
    else if (key.equals(RM.gs("实时趋势范围")))
    {
      // Unlike setTimeLength, this path does not write the time range back to the runtime
      // configuration.
      timeLength = (int) (Integer) prop;
      hisCurve.dispatchProps(XAxis, RM.gs("时间范围") + "[100ms]", timeLength);
    }
    else if (key.equals(RM.gs("使用统一图例颜色")))
    {
      useUnifiedLegendColor = ((Boolean) prop).booleanValue();
      hisCurve.dispatchProps(Legend, RM.gs("图例使用统一文字颜色"), useUnifiedLegendColor);

      /**更新配置服务器信息*/
      X2.getConfServer().SetConfig(RM.gs("运行态配置"), "图例文字使用统一颜色", useUnifiedLegendColor == true ? 1 : 0);

    }
    else
    {
      return false;
    }
    return true;
  }

  @Override
  public Object getPropConstraintPara(String key)
  {
    return null;
  }

  /**
   * Lists six editable properties. The time range can still be read and set by key, but it is not
   * offered here.
   */
  @Override
  public boolean getPropTbl(PropertiesTblObj ptbl)
  {
    ptbl.addProp(RM.gs("趋势组属性"), Name, "String");
    ptbl.addProp(RM.gs("趋势组属性"), RM.gs("X等分"), "Integer");
    ptbl.addProp(RM.gs("趋势组属性"), RM.gs("Y等分"), "Integer");
    ptbl.addProp(RM.gs("趋势组属性"), RM.gs("网格颜色"), "Color");
    ptbl.addProp(RM.gs("趋势组属性"), RM.gs("背景颜色"), "Color");
    ptbl.addProp(RM.gs("趋势组属性"), RM.gs("使用统一图例颜色"), "Boolean");
    return true;
  }

  public String getname()
  {
    return name;
  }

  /**
   * Reads in exactly the order used by save. The unified-legend flag is not in the archive; it
   * comes from the configuration. An exception is swallowed, which leaves the fields read so far
   * in place.
   */
  public void load(XArchive ar, int majorVersion, int minorVersion)
  {
    try
    {
      //读取名称
      name = ar.readString();

      //属性
      xDivisions = ar.readInt();
      yDivisions = ar.readInt();
      gridColor = (Color) ar.readObject();
      backgroundColor = (Color) ar.readObject();
      timeLength = ar.readInt();
      
      // The chart data follows the group fields in the stream, so it must be read last.
      hisCurve.Load(ar, majorVersion, minorVersion);

    }
    catch (Exception e)
    {
    }
  }

  public void save(XArchive ar, int majorVersion, int minorVersion)
  {
    try
    {
      //保存名称
      ar.writeString(name);

      //属性
      ar.writeInt(xDivisions);
      ar.writeInt(yDivisions);
      ar.writeObject(gridColor);
      ar.writeObject(backgroundColor);
      ar.writeInt(timeLength);
      
      hisCurve.Save(ar, majorVersion, minorVersion);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Index into the chart's own curve list; together with getSize this lets the group serve as a
   * list of its curves.
   */
  public Object getElementAt(int index)
  {
    return hisCurve.curveItems.get(index);
  }

  public int getSize()
  {
    return hisCurve.curveItems.size();
  }

  public void setContents(CurveItems curveItems)
  {

    // The chart is emptied first, so the group ends up with exactly the new items. Later items
    // whose strData is already present are skipped, so [A, B, A] yields A, B. The group is marked
    // modified even when the input is empty.
    hisCurve.clear();

    String strVar;
    CurveItem curveItem;
    int ncurveItemCount = 0;
    for (int i = 0; i < curveItems.size(); i++)
    {
      curveItem = curveItems.get(i);
      strVar = curveItem.strData;
      if (!hisCurve.hasCurve(strVar))
      {
        hisCurve.addCurveItem(curveItem);
        ncurveItemCount++;
      }
    }
    modified = true;
  }

  /**
   * Same as the CurveItems overload, for a raw Vector whose elements must be CurveItem.
   */
  public void setContents(Vector curveItems)
  {

    hisCurve.clear();

    String strVar;
    CurveItem curveItem;
    int ncurveItemCount = 0;
    for (int i = 0; i < curveItems.size(); i++)
    {
      curveItem = (CurveItem) curveItems.get(i);
      strVar = curveItem.strData;
      if (!hisCurve.hasCurve(strVar))
      {
        hisCurve.addCurveItem(curveItem);
        ncurveItemCount++;
      }
    }
    modified = true;
  }

  /**
   * Returns false if a curve for strVar already exists or if the factory returns null. Otherwise
   * the new curve uses strVar as both name and data, with a colour chosen from the existing
   * curves.
   */
  public boolean AddVarToGroupNoQuery(String strVar)
  {
    if (hisCurve.hasCurve(strVar))
    {
      return false;
    }

    CurveItem newCurveItem = null;
    newCurveItem = CurveItemFactory.createNamedCurve(strVar,
            strVar, ColorPalette.nextColor(hisCurve.curveItems));
    if (newCurveItem == null)
    {
      return false;
    }

    hisCurve.addCurveItem(newCurveItem);
    modified = true;

    return true;
  }

  public boolean Remove(int nSel)
  {

    // Rejects out-of-range indexes with false instead of letting the chart's list throw.
    if ((nSel < 0) || (nSel >= hisCurve.curveItems.size()))
    {
      return false;
    }

    hisCurve.removeCurveItem(nSel);
    modified = true;

    return true;
  }

  /**
   * Changes only the field; no list listener is notified here, and HisGroupManager.renameGroup
   * fires that event itself.
   */
  public void setName(String newName)
  {
    name = newName;
  }

}
