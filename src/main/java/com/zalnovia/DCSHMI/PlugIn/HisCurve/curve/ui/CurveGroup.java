/*
 * Holds one group of trend curves together with its display settings, and pushes those settings
 * into a HisDraw2 renderer that the group owns. Most settings live both in fields and in the
 * renderer: the property branches of dispatchProps store the field and then forward it to draw
 * under the renderer's own key. The time range, the unified legend color and the time-axis flags
 * are also read from and written to a runtime configuration server, so construction and load pick
 * up persisted values. load and save stream the fields and then the renderer through an XArchive.
 * Adding, replacing or removing curves sets a dirty flag that callers reset with clearDirty.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.Curve.SecondVersion.HisDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.PlugIn.trend.NetNodeTags;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class CurveGroup implements XProperty
{
  public CurveGroup()
  {
    // Field initializers, including draw and the default divisions, colors and time range, run
    // before this call, so initProps can forward them to the renderer.
    initProps();
  }

  public CurveGroup(String groupName)
  {
    this.name = groupName;
    initProps();
  }

  public int getTimeRange()
  {
    return this.timeRange;
  }

  /**
   * Stores the span and persists it to the runtime configuration, but does not dispatch it to
   * draw; the time-range branch of dispatchProps does both.
   */
  public void setTimeRange(int spanMs)
  {
    this.timeRange = spanMs;
    X2.getConfServer().SetConfig(RM.gs(
      "运行态配置"), "时间范围", 
      this.timeRange);
  }

  /**
   * Hard-coded panel, grid, legend and axis defaults go out first, then the field-backed values,
   * so a later dispatch of the same key wins.
   */
  private void initProps()
  {
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("面板颜色"), 
      Color.DARK_GRAY);
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("网格颜色"), 
      Color.GRAY);

    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("曲线栅格"), Integer.valueOf(3));

    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("显示图例"), Boolean.valueOf(true));
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      MyResourceManager.Edge, Integer.valueOf(2));
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("边缘颜色"), Color.WHITE);
    this.draw.dispatchProps(MyResourceManager.Legend, 
      RM.gs("显示图例"), Boolean.valueOf(false));
    this.draw.dispatchProps(MyResourceManager.Legend, 
      RM.gs("图例位置"), Integer.valueOf(2));

    this.draw.dispatchProps(MyResourceManager.Legend, 
      RM.gs("图例字体"), 
      new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("副刻度个数"), Integer.valueOf(1));
    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("刻度字体"), 
      new Font(RM.getFontType("宋体"), Font.PLAIN, 18));
    this.draw.dispatchProps(MyResourceManager.XAxis, MyResourceManager.LineStyle, 
      Integer.valueOf(1));

    this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs("标题"), 
      " min");

    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("标题颜色"), Color.WHITE);
    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("标题字体"), 
      new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
    this.draw.dispatchProps(MyResourceManager.YAxis, 
      RM.gs("副刻度个数"), Integer.valueOf(1));
    this.draw.dispatchProps(MyResourceManager.YAxis, 
      RM.gs("刻度字体"), 
      new Font(RM.getFontType("宋体"), Font.PLAIN, 18));

    this.draw.dispatchProps(MyResourceManager.YAxis, MyResourceManager.LineStyle, 
      Integer.valueOf(1));

    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("主刻度个数"), 
      Integer.valueOf(this.xDivisions));
    this.draw.dispatchProps(MyResourceManager.YAxis, 
      RM.gs("主刻度个数"), 
      Integer.valueOf(this.yDivisions));
    // With the defaults this overrides the DARK_GRAY panel set above, leaving a GRAY grid and a
    // BLACK panel.
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("网格颜色"), this.gridColor);
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("面板颜色"), this.backgroundColor);
    // Reads the stored time range, passing the field's 3000 default along. The read must stay
    // ahead of the X-axis dispatch below, or the renderer would get the default instead.
    this.timeRange = X2.getConfServer().GetConfig(RM.gs("运行态配置"), 
      "时间范围", this.timeRange);

    this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs(
      "时间范围") + "[100ms]", 
      Integer.valueOf(this.timeRange));

    int flags = X2.getConfServer().GetConfig(RM.gs("运行态配置"), 
      "历史曲线时间轴显示", 
      0);
    // A stored value of 0 leaves timeAxisFormat at its defaults and dispatches nothing, while any
    // nonzero value is copied into the format and sent to the X axis.
    if (flags != 0)
    {
      this.timeAxisFormat.setFlags(flags);
      this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), 
        this.timeAxisFormat);
    }

    int bUnifiedLegendColor = X2.getConfServer()
      .GetConfig(RM.gs("运行态配置"), "图例文字使用统一颜色", 
      0);
    // Only a stored value of exactly 1 turns this on. Any other value keeps the false default, but
    // the result is dispatched either way.
    if (bUnifiedLegendColor == 1)
    {
      this.unifiedLegendColor = true;
    }
    this.draw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), 
      Boolean.valueOf(this.unifiedLegendColor));

    this.draw.dispatchProps(MyResourceManager.Legend, RM.gs("图例数据格式"), 
      this.legendFormat);

    this.draw.bRightValueShow = true;
  }

  @Override
  public String toString()
  {
    return this.name;
  }

  public HisDraw2 getDraw()
  {
    return this.draw;
  }

  /**
   * The constructor runs initProps on the new group first; copyFrom then overwrites its fields and
   * renderer. copyFrom does not copy name, so the duplicate's name stays empty.
   */
  public CurveGroup duplicate()
  {
    CurveGroup groupCopy = new CurveGroup();
    groupCopy.copyFrom(this);
    return groupCopy;
  }

  public boolean isDirty()
  {
    return this.dirty;
  }

  public void clearDirty()
  {
    this.dirty = false;
  }

  /**
   * Replaces draw with the object returned by the source renderer's Clone(true) instead of
   * dispatching each value. Any reference obtained earlier from getDraw then points at the old
   * renderer. name, unifiedLegendColor and timeAxisFormat keep this group's values.
   */
  public void copyFrom(CurveGroup src)
  {
    this.xDivisions = src.xDivisions;
    this.yDivisions = src.yDivisions;
    this.gridColor = src.gridColor;
    this.backgroundColor = src.backgroundColor;
    this.timeRange = src.timeRange;
    this.legendFormat = src.legendFormat;
    this.draw = ((HisDraw2)src.getDraw().Clone(true));
  }

  /**
   * Unlike copyFrom, keeps this group's renderer object and copies the source renderer into it,
   * and also copies name. It then re-dispatches the field-backed settings so the renderer matches
   * the fields. unifiedLegendColor and timeAxisFormat are not copied.
   */
  public void copyProps(CurveGroup src)
  {
    this.xDivisions = src.xDivisions;
    this.yDivisions = src.yDivisions;
    this.gridColor = src.gridColor;
    this.backgroundColor = src.backgroundColor;
    this.timeRange = src.timeRange;
    this.name = src.name;
    this.draw.Copy(src.draw, true);

    this.draw.dispatchProps(MyResourceManager.XAxis, 
      RM.gs("主刻度个数"), 
      Integer.valueOf(this.xDivisions));
    this.draw.dispatchProps(MyResourceManager.YAxis, 
      RM.gs("主刻度个数"), 
      Integer.valueOf(this.yDivisions));
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("网格颜色"), this.gridColor);
    this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
      RM.gs("面板颜色"), this.backgroundColor);
    this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs(
      "时间范围") + "[100ms]", 
      Integer.valueOf(this.timeRange));
    this.draw.dispatchProps(MyResourceManager.Legend, RM.gs(
      "图例数据格式"), this.legendFormat);
  }

  /**
   * Matches on strProp only and ignores the category. An unrecognized property yields null.
   */
  public Object getProp(String strPropCategary, String strProp)
  {
    if (strProp.equals(MyResourceManager.Name))
    {
      return this.name;
    }
    if (strProp.equals(RM.gs("X等分")))
    {
      return Integer.valueOf(this.xDivisions);
    }
    if (strProp.equals(RM.gs("Y等分")))
    {
      return Integer.valueOf(this.yDivisions);
    }
    if (strProp.equals(RM.gs("网格颜色")))
    {
      return this.gridColor;
    }
    if (strProp.equals(RM.gs("背景颜色")))
    {
      return this.backgroundColor;
    }
    if (strProp.equals(RM.gs("实时趋势范围")))
    {
      return Integer.valueOf(this.timeRange);
    }
    if (strProp.equals(RM.gs("坐标轴时间格式设置")))
    {
      return this.timeAxisFormat;
    }
    if (strProp.equals(RM.gs("使用统一图例颜色")))
    {
      return Boolean.valueOf(this.unifiedLegendColor);
    }
    if (strProp.equals(RM.gs("图例数据格式")))
    {
      return this.legendFormat;
    }
    return null;
  }

  /**
   * Each recognized property updates its field and forwards the value to draw under the renderer's
   * key; for example, the background color becomes the panel color. Values are cast directly, so a
   * value of another type throws ClassCastException. Returns false for an unknown property or a
   * rejected name.
   */
  public boolean dispatchProps(String strCategary, String strProp, Object objValue)
  {
    if (strProp.equals(MyResourceManager.Name))
    {
      // A name that is empty after trimming is rejected and the old name kept, while an accepted
      // name is stored untrimmed. A null value throws NullPointerException here.
      if (objValue.toString().trim().equals(""))
      {
        return false;
      }
      this.name = objValue.toString();
    }
    else if (strProp.equals(RM.gs("X等分")))
    {
      this.xDivisions = ((Integer)objValue).intValue();
      this.draw.dispatchProps(MyResourceManager.XAxis, 
        RM.gs("主刻度个数"), 
        Integer.valueOf(this.xDivisions));
    }
    else if (strProp.equals(RM.gs("Y等分")))
    {
      this.yDivisions = ((Integer)objValue).intValue();
      this.draw.dispatchProps(MyResourceManager.YAxis, 
        RM.gs("主刻度个数"), 
        Integer.valueOf(this.yDivisions));
    }
    else if (strProp.equals(RM.gs("网格颜色")))
    {
      this.gridColor = ((Color)objValue);

      this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
        RM.gs("网格颜色"), 
        this.gridColor);
    }
    else if (strProp.equals(RM.gs("背景颜色")))
    {
      this.backgroundColor = ((Color)objValue);

      this.draw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), 
        RM.gs("面板颜色"), 
        this.backgroundColor);
    }
    else if (strProp.equals(RM.gs("实时趋势范围")))
    {
      this.timeRange = ((Integer)objValue).intValue();
      this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs("时间范围") + "[100ms]", Integer.valueOf(this.timeRange));

      X2.getConfServer().SetConfig(RM.gs("运行态配置"), "时间范围", this.timeRange);
    }
    else if (strProp.equals(RM.gs("使用统一图例颜色")))
    {
      this.unifiedLegendColor = ((Boolean)objValue).booleanValue();
      this.draw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), Boolean.valueOf(this.unifiedLegendColor));

      X2.getConfServer().SetConfig(RM.gs("运行态配置"), "图例文字使用统一颜色", this.unifiedLegendColor ? 1 : 0);
    }
    else if (strProp.equals(RM.gs("图例数据格式")))
    {
      this.legendFormat = ((String)objValue);

      this.draw.dispatchProps(MyResourceManager.Legend, RM.gs("图例数据格式"), this.legendFormat);
    }
    else
    {
      // This is reached only after every other key fails, and only the time-axis format key is
      // accepted. The value is copied into the existing timeAxisFormat object, which is then sent
      // to the X axis, and its flags are persisted so initProps and load can restore them.
      if (!strProp.equals(RM.gs("坐标轴时间格式设置"))) {
        return false;
      }
      this.timeAxisFormat.Copy(objValue, true);
      this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), this.timeAxisFormat);
      X2.getConfServer().SetConfig(RM.gs("运行态配置"), "历史曲线时间轴显示", this.timeAxisFormat.getFlags());
    }
    return true;
  }

  public Object getPropConstraintPara(String strProp)
  {
    return null;
  }

  /**
   * Lists the editable properties with their type names under one category. The time range is not
   * listed, although getProp and dispatchProps handle it. The time-axis entry uses its own key as
   * its type name.
   */
  public boolean getPropTbl(PropertiesTblObj ptObj)
  {
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      MyResourceManager.Name, "String");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("X等分"), 
      "Integer");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("Y等分"), 
      "Integer");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("网格颜色"), 
      "Color");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("背景颜色"), 
      "Color");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("坐标轴时间格式设置"), 
      RM.gs("坐标轴时间格式设置"));
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("使用统一图例颜色"), 
      "Boolean");
    ptObj.addProp(
      RM.gs("趋势组属性"), 
      RM.gs("图例数据格式"), 
      "String");
    return true;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Reads the fields in the order save writes them, then lets the renderer load its own state.
   * After that it reapplies persisted time-axis flags, marks analog points, and forces two display
   * settings off. Any exception is printed and swallowed, leaving the values read so far in place.
   */
  public void load(XArchive ar, int ver, int modifyFlag)
  {
    try
    {
      this.name = ar.readString();
      this.xDivisions = ar.readInt();
      this.yDivisions = ar.readInt();
      this.gridColor = ((Color)ar.readObject());
      this.backgroundColor = ((Color)ar.readObject());
      this.timeRange = ar.readInt();
      if (modifyFlag >= 493)
      {
        this.legendFormat = ar.readString();
      }

      this.draw.Load(ar, ver, modifyFlag);

      // Runs after draw.Load, so a nonzero persisted value is the last time-axis format
      // dispatched.
      int flags = X2.getConfServer().GetConfig(RM.gs("运行态配置"), 
        "历史曲线时间轴显示", 
        0);
      if (flags != 0)
      {
        this.timeAxisFormat.setFlags(flags);
        this.draw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), 
          this.timeAxisFormat);
      }

      int nCount = this.draw.curveItems.size();

      // Analog points found in the real-time database with an unaccepted data type get curve style 2
      for (int i = 0; i < nCount; i++)
      {
        CurveItem item = this.draw.curveItems.get(i);

        String name = item.strData;
        // Only AI$-prefixed names are translated to an id and looked up; every other curve keeps
        // the style it was loaded with.
        if (name.startsWith("AI$"))
        {
          int id = Var2IDTranslatorMan.getInstance().Var2Id(0, name);
          Record_SCADA_Analog rec_exalog = (Record_SCADA_Analog)JRDBSet.getInstance().getTable(21, 2105).findByKey(id);

          if ((rec_exalog != null) && (!isValidDataType(rec_exalog.get_iDataType())))
          {
            item.iCurveStyle = 2;
          }
        }

      }

      // These come last so both settings are off regardless of what the archive restored.
      this.draw.dispatchProps(MyResourceManager.YAxis, RM.gs("坐标轴位于曲线右侧"), Boolean.valueOf(false));
      this.draw.dispatchProps(MyResourceManager.Legend, RM.gs("显示图例"), Boolean.valueOf(false));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes in the order load() reads, but legendFormat is always written, even though load() reads
   * it only for version 493 or later. Exceptions are printed and not rethrown.
   */
  public void save(XArchive ar, int ver, int modifyFlag)
  {
    try
    {
      ar.writeString(this.name);
      ar.writeInt(this.xDivisions);
      ar.writeInt(this.yDivisions);
      ar.writeObject(this.gridColor);
      ar.writeObject(this.backgroundColor);
      ar.writeInt(this.timeRange);
      ar.writeString(this.legendFormat);
      this.draw.Save(ar, ver, modifyFlag);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Object getCurveItem(int index)
  {
    return this.draw.curveItems.get(index);
  }

  public int getCurveCount()
  {
    return this.draw.curveItems.size();
  }

  /**
   * Clears the renderer, then adds the items in order, skipping any whose strData is already
   * present. For example, items A, B, A give the two curves A and B. dirty is set even when the
   * input is empty.
   */
  public void setCurveItems(CurveItems items)
  {
    this.draw.clear();

    int itemCount = 0;
    for (int j = 0; j < items.size(); j++)
    {
      CurveItem item = items.get(j);
      String strName = item.strData;

      if (!this.draw.hasCurve(strName))
      {
        this.draw.addCurveItem(item);
        itemCount++;
      }
    }

    this.dirty = true;
  }

  /**
   * Same as setCurveItems but for a raw Vector. Each element is cast to CurveItem, so another type
   * throws ClassCastException, and it is added with addCurveItem2.
   */
  public void setCurveItemsFromVector(Vector items)
  {
    this.draw.clear();

    int itemCount = 0;
    for (int j = 0; j < items.size(); j++)
    {
      CurveItem item = (CurveItem)items.get(j);
      String strName = item.strData;

      if (!this.draw.hasCurve(strName))
      {
        this.draw.addCurveItem2(item);
        itemCount++;
      }
    }

    this.dirty = true;
  }

  /**
   * A name that is already present returns false and changes nothing. A name known to NetNodeTags
   * becomes a curve whose strData is "$" plus its label, with a 0 to 100 custom range and no unit.
   * Any other name goes through CurveItemFactory.createNamed. Both paths take the next color not
   * used by the current curves.
   */
  public boolean addCurve(String strName)
  {
    if (this.draw.hasCurve(strName))
    {
      return false;
    }

    CurveItem item = null;

    if (NetNodeTags.getInstance().containsName(strName))
    {
      String strData = NetNodeTags.getInstance().getLabel(strName);

      item = new CurveItem();
      item.strData = ("$" + strData);
      item.crLine = CurveColors.nextUnusedColor(this.draw.curveItems);
      item.strCurveName = strName;
      item.strUnit = "";
      item.strDesc = strName;
      item.dCustomMin = 0.0D;
      item.dCustomMax = 100.0D;
    }
    else
    {
      Color crColor = CurveColors.nextUnusedColor(this.draw.curveItems);
      item = CurveItemFactory.createNamed(strName, strName, crColor);
    }

    if (item == null)
    {
      return false;
    }
    this.draw.addCurveItem(item);
    this.dirty = true;

    return true;
  }

  /**
   * An index outside 0 to size-1 returns false and leaves dirty unchanged.
   */
  public boolean removeCurve(int index)
  {
    if ((index < 0) || (index >= this.draw.curveItems.size()))
    {
      return false;
    }

    this.draw.removeCurveItem(index);
    this.dirty = true;

    return true;
  }

  public void setName(String groupName)
  {
    this.name = groupName;
  }

  // Only the low byte of the data type is checked; 0 and 36 are accepted
  public boolean isValidDataType(int dataType)
  {
    // For example, 0x124 masks to 0x24, which is 36, and is accepted, while 0x101 masks to 1 and
    // is rejected.
    int iCommonType = dataType & 0xFF;

    if ((iCommonType != 0) && (iCommonType != 36))
    {
      return false;
    }
    return true;
  }

  /**
   * Unlike the other curve-list changes, this does not set dirty.
   */
  public void clearCurves()
  {
    this.draw.clear();
  }

  /**
   * Keeps the curve list and calls clear on each item, whereas clearCurves empties the renderer.
   */
  public void resetCurveData()
  {
    int count = this.draw.curveItems.size();
    for (int i = 0; i < count; i++)
    {
      CurveItem item = this.draw.curveItems.get(i);
      item.clear();
    }
  }

  /**
   * This renderer receives every display setting. copyFrom swaps this object out, while copyProps
   * copies into it.
   */
  private HisDraw2 draw = 
    new HisDraw2(1);

  private Color[] colors = new Color[8];

  private String name = "";

  /**
   * Set only by curve-list changes and reset only by clearDirty; property changes do not touch it.
   */
  private boolean dirty = false;
  /**
   * These are the major tick counts for the X and Y axes.
   */
  private int xDivisions = 5;
  private int yDivisions = 5;
  private Color gridColor = Color.GRAY;
  private Color backgroundColor = Color.BLACK;

  /**
   * Sent to the renderer under a key with a [100ms] suffix. initProps replaces this default with
   * the value held in the runtime configuration.
   */
  private int timeRange = 3000;
  private boolean unifiedLegendColor = false;
  private String legendFormat = "00000.00";

  /**
   * This is public and changed in place by dispatchProps. Only a nonzero persisted flag value is
   * applied at construction and load.
   */
  public TimeAxisModel.TimeFormatSettings timeAxisFormat = new TimeAxisModel.TimeFormatSettings();
}
