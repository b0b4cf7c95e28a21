/*
 * Keeps a real-time trend chart and serves its curves as a Swing list, using the chart's
 * curveItems list as the list data. The settings fields are mirrored onto the RealTimeTrendDraw2
 * through its dispatchProps calls. This happens from a property editor via dispatchProps, from
 * another model via copySettingsFrom or copyFrom, or from an archive via load. Adding a curve
 * picks an unused colour, fills the curve with recent samples from the cache service or the
 * history source, fits its value range and then notifies list listeners. The uniform legend colour
 * and the time-axis format are also read from and written to the runtime configuration server, so
 * they are shared through that configuration rather than stored in archives.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveDataSource;
import com.zalnovia.DCSHMI.Runtime.CurveCacheService;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * 实时趋势曲线的列表模型
 */

public class CurveListModel extends AbstractListModel implements XProperty{
  private RealTimeTrendDraw2 trendDraw = new RealTimeTrendDraw2();
  private CurveCacheService dataSource;
  /**
   * Palette of eight line colours; addCurve and addCurveFromHistory give each new curve the first
   * colour that no existing curve uses.
   */
  private Color[] curveColors = new Color[8];
  private String  name = "";
  /**
   * The public setting fields below are plain copies: assigning them directly does not change the
   * chart until dispatchProps, copySettingsFrom or load pushes them to the drawing.
   */
  public int xTickCount = 5;
  public int yTickCount = 5;
  public Color gridColor = Color.GRAY;
  public Color backColor = Color.BLACK;
  /**
   * Counted in 100 ms steps, not milliseconds: the chart key carries the [100ms] suffix and the
   * history queries multiply it by 100, so the default 9000 spans 900,000 ms.
   */
  public int timeRangeMs = 9000;
  public boolean unifiedLegendColor = true; // 图例文字使用统一颜色
  public TimeAxisModel.TimeFormatSettings timeAxisFormat = new TimeAxisModel.TimeFormatSettings();
  private String legendFormat = "00000.00"; // 图例数据格式
  /**
   * Set to true only when a curve is added or removed; property changes and clearCurves leave it
   * as is, and clearModified resets it.
   */
  private boolean modified = false;

  /**
   * Leaves the name empty; copy uses this form, so a copied model has no name.
   */
  public CurveListModel(CurveCacheService dataSource) {
    this.dataSource = dataSource;
    initDefaults();
  }

  public CurveListModel(String name, CurveCacheService dataSource) {
    this.name = name;
    this.dataSource = dataSource;
    initDefaults();
  }

  /** 初始化默认颜色和曲线属性 */
  private void initDefaults() {
    curveColors[0] = Color.RED;
    curveColors[1] = Color.GREEN;
    curveColors[2] = Color.BLUE;
    curveColors[3] = Color.CYAN;
    curveColors[4] = Color.YELLOW;
    curveColors[5] = Color.MAGENTA;
    curveColors[6] = Color.PINK;
    curveColors[7] = new Color(204, 204, 255);
    // The fixed defaults that follow are dispatched first, and the field-based values further down
    // are dispatched again under the same grid and panel colour keys.
    trendDraw     = new RealTimeTrendDraw2(1);
    trendDraw.setTrendCurveHisProvider(dataSource);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("面板颜色"), Color.DARK_GRAY);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("网格颜色"), Color.GRAY);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("曲线栅格"), 3);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("显示图例"), true);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),MyResourceManager.Edge, 2);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("边缘颜色"), Color.WHITE );
    trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("显示图例"), false);
    trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例位置"), 2);
    trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例字体"), new Font(RM.getFontType( "宋体"),Font.PLAIN, 15) );
    trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例高度"), 54);
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("副刻度个数"), 1);
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("刻度字体"), new Font(RM.getFontType( "宋体"),Font.PLAIN, 18) );
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("显示相对时间"), false);
    trendDraw.dispatchProps(MyResourceManager.XAxis,MyResourceManager.LineStyle, 1);
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("标题"), " min");
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("标题颜色"), Color.WHITE);
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("标题字体"), new Font(RM.getFontType( "宋体"),Font.PLAIN, 15) );
    trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("副刻度个数"), 1);
    trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("刻度字体"), new Font(RM.getFontType( "宋体"),Font.PLAIN, 18) );
    trendDraw.dispatchProps(MyResourceManager.YAxis,MyResourceManager.LineStyle, 1);
    // 按属性设置的X轴的分割数目
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("主刻度个数"), Integer.valueOf(xTickCount));
    // 按属性设置的Y轴的分割数目
    trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("主刻度个数"), Integer.valueOf(yTickCount));
    // 按属性设置的网格颜色
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("网格颜色"), gridColor);
    // 按属性设置的背景颜色
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("面板颜色"), backColor);
    // 从配置文件中获取实时趋势时间长度
    timeRangeMs = X2.getConfServer().GetConfig(RM.gs("运行态配置"),"实时曲线时间长度", timeRangeMs);
    // The configured range is passed on unchanged, because the key's [100ms] suffix matches the
    // unit the field already uses.
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("时间范围") + "[100ms]",
                            Integer.valueOf(timeRangeMs));
    // 设置变量提供者
    trendDraw.setVarProvider(VarManager.getInstance());
    // 从配置文件中获取图例文字使用统一颜色设置
    int legendConfig = X2.getConfServer().GetConfig(RM.gs("运行态配置"),"图例文字使用统一颜色", unifiedLegendColor ? 1 : 0);
    // Only a stored 1 turns the uniform legend colour on; any other value, including the fallback
    // 0 when the field was false, turns it off.
    unifiedLegendColor = (legendConfig == 1);
    trendDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), Boolean.valueOf(unifiedLegendColor));
    // 从配置文件中获取时间轴显示设置
    int timeAxisFormatConfig = X2.getConfServer().GetConfig(RM.gs("运行态配置"),"实时曲线时间轴显示", 0);
    // A stored 0 means there is no saved time-axis layout, so timeAxisFormat keeps its defaults
    // and nothing is sent to the chart.
    if (timeAxisFormatConfig != 0) {
        timeAxisFormat.setFlags(timeAxisFormatConfig);
        trendDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), timeAxisFormat);
    }
    // 设置图例文字显示格式（默认整数部分五位小数部分两位）
    trendDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例数据格式"), legendFormat);
    trendDraw.bNewValueShow = true;
  }

  @Override
  public String toString() {
    return name;
  }

  public RealTimeTrendDraw2 getTrendDraw() {
    return trendDraw;
  }

  /**
   * Builds a fresh model on the same data source, then overwrites its settings and drawing from
   * this one; the name is not copied.
   */
  public CurveListModel copy() {
    CurveListModel ret = new CurveListModel(dataSource);
    ret.copyFrom(this);
    return ret;
  }

  /**
   * Unlike copySettingsFrom, this replaces the drawing with a clone of the source's, so the curves
   * come along too; the two line-style dispatches are then reapplied to the clone.
   */
  public void copyFrom(CurveListModel src) {
    this.xTickCount = src.xTickCount;
    this.yTickCount = src.yTickCount;
    this.gridColor  = src.gridColor;
    this.backColor  = src.backColor;
    this.unifiedLegendColor = src.unifiedLegendColor;
    this.timeAxisFormat.Copy(src.timeAxisFormat, true);
    this.legendFormat = src.legendFormat;
    this.timeRangeMs = src.timeRangeMs;
    this.trendDraw  = (RealTimeTrendDraw2) src.getTrendDraw().Clone(true);
    trendDraw.dispatchProps(MyResourceManager.XAxis, MyResourceManager.LineStyle, 1);
    trendDraw.dispatchProps(MyResourceManager.YAxis, MyResourceManager.LineStyle, 1);
  }

  /** 复制同类属性分组属性 */
  public void copySettingsFrom(CurveListModel src) {
    // Keeps this model's own drawing and curves and copies only the settings.
    this.xTickCount = src.xTickCount;
    this.yTickCount = src.yTickCount;
    this.gridColor  = src.gridColor;
    this.backColor  = src.backColor;
    this.timeRangeMs = src.timeRangeMs;
    this.timeAxisFormat.Copy(src.timeAxisFormat, true);
    this.legendFormat = src.legendFormat;
    this.unifiedLegendColor = src.unifiedLegendColor;
    // Each copied field is pushed to the drawing here, because copying the fields alone does not
    // change what is drawn; the time-axis format is sent even when its flags are unset.
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("主刻度个数"), Integer.valueOf(xTickCount));
    trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("主刻度个数"), Integer.valueOf(yTickCount));
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("网格颜色"), gridColor);
    trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("面板颜色"), backColor);
    trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("时间范围") + "[100ms]",
                            Integer.valueOf(timeRangeMs));
    trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例使用统一文字颜色"), Boolean.valueOf(unifiedLegendColor));
    trendDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), timeAxisFormat);
    // 设置图例文字显示格式（默认整数部分五位小数部分两位）
    trendDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例数据格式"), legendFormat);
    trendDraw.dispatchProps(MyResourceManager.XAxis, MyResourceManager.LineStyle, 1);
    trendDraw.dispatchProps(MyResourceManager.YAxis, MyResourceManager.LineStyle, 1);
  }

  public boolean isModified() {
    return modified;
  }

  public void clearModified() {
    modified = false;
  }

  /**
   * Maps a property key to its field by the key's localized text and ignores the group; an unknown
   * key gives null.
   */
  public Object getProp(String group, String prop) {
      if (prop.equals(MyResourceManager.Name)) {
          return name;
      } else if (prop.equals(RM.gs("X等分"))) {
          return Integer.valueOf(xTickCount);
      } else if (prop.equals(RM.gs("Y等分"))) {
          return Integer.valueOf(yTickCount);
      } else if (prop.equals(RM.gs("网格颜色"))) {
          return gridColor;
      } else if (prop.equals(RM.gs("背景颜色"))) {
          return backColor;
      } else if (prop.equals(RM.gs("背景颜色"))) {
          return backColor;
      } else if (prop.equals(RM.gs("实时趋势范围"))) {
          return Integer.valueOf(timeRangeMs);
      } else if (prop.equals(RM.gs("使用统一图例颜色"))) {
          return Boolean.valueOf(unifiedLegendColor);
      } else if (prop.equals(RM.gs("坐标轴时间格式设置"))) {
          return timeAxisFormat;
      } else if (prop.equals(RM.gs("图例数据格式"))) {
          return legendFormat;
      }
      return null;
  }

  /**
   * Stores the value in its field and forwards it to the drawing, returning true when the key is
   * known. A blank name is refused with false, and an unknown key also returns false. A value of
   * the wrong type ends in a ClassCastException from the cast, and the group argument is never
   * consulted.
   */
  public boolean dispatchProps(String group,String prop,Object value){
    if(prop.equals(MyResourceManager.Name)){
      if (value.toString().trim().equals("")) {
          return false;
      }
      name = value.toString();
    } else if(prop.equals(RM.gs("X等分"))) {
      xTickCount = ((Integer)value).intValue();
      trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("主刻度个数"), Integer.valueOf(xTickCount));
    } else if(prop.equals(RM.gs("Y等分"))) {
      yTickCount = ((Integer)value).intValue();
      trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("主刻度个数"), Integer.valueOf(yTickCount));
    } else if(prop.equals(RM.gs("网格颜色"))) {
      gridColor = (Color) value;
      trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("网格颜色"), gridColor);
    } else if(prop.equals(RM.gs("背景颜色"))) {
      backColor = (Color) value;
      trendDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("面板颜色"), backColor);
    } else if (prop.equals(RM.gs("实时趋势范围"))) {
      timeRangeMs = ((Integer) value).intValue();
      trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("时间范围") + "[100ms]",
                              Integer.valueOf(timeRangeMs));
      // Changing the time span also asks the drawing to recompute its layout, which no other
      // property here does.
      trendDraw.recalLayout();
    } else if (prop.equals(RM.gs("使用统一图例颜色"))) {
      unifiedLegendColor = ((Boolean) value).booleanValue();
      trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例使用统一文字颜色"),
                              Boolean.valueOf(unifiedLegendColor));
      // This setting is also written to the runtime configuration, where initDefaults and load
      // read it back for every model.
      X2.getConfServer().SetConfig(RM.gs("运行态配置"),"图例文字使用统一颜色",
                                      (unifiedLegendColor? 1 : 0) );
    }  else if (prop.equals(RM.gs("坐标轴时间格式设置"))) {
      // Copies into the existing timeAxisFormat instead of keeping the passed object, so getProp
      // keeps returning the same instance.
      timeAxisFormat.Copy(value, true);
      trendDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), timeAxisFormat);
      X2.getConfServer().SetConfig(RM.gs("运行态配置"),RM.gs("实时曲线时间轴显示"),
                                      timeAxisFormat.getFlags());
    } else if (prop.equals(RM.gs("图例数据格式"))) {
        // 设置图例文字显示格式
        legendFormat = (String) value;
        trendDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例数据格式"), legendFormat);
    } else {
        return false;
    }
    return true;
  }
  /**
   * No constraint data is offered for any property.
   */
  public Object getPropConstraintPara(String propName){
    return null;
  }
  /**
   * Registers eight editable properties under one group with their editor type names; the name is
   * not listed, though getProp and dispatchProps accept it.
   */
  public boolean getPropTbl(PropertiesTblObj props){
    props.addProp(RM.gs("趋势组属性"),RM.gs("X等分"),"Integer");
    props.addProp(RM.gs("趋势组属性"),RM.gs("Y等分"),"Integer");
    props.addProp(RM.gs("趋势组属性"),RM.gs("网格颜色"),"Color");
    props.addProp(RM.gs("趋势组属性"),RM.gs("背景颜色"),"Color");
    props.addProp(RM.gs("趋势组属性"),RM.gs("实时趋势范围"),
                  RM.gs("实时趋势范围"));
    props.addProp(RM.gs("趋势组属性"),RM.gs("坐标轴时间格式设置"),
                  RM.gs("坐标轴时间格式设置"));
    props.addProp(RM.gs("趋势组属性"),RM.gs("使用统一图例颜色"),"Boolean");
    props.addProp(RM.gs("趋势组属性"),RM.gs("图例数据格式"),"String");
    return true;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Reads the fields in the same order save writes them; for savedVer below 493 no legend format
   * string is read, and the current format is kept.
   */
  public void load(XArchive ar, int moduleID, int savedVer)
  {
      // Any exception ends loading silently, leaving the fields read so far updated and the rest
      // unchanged.
      try
      {
          name       = ar.readString();
          xTickCount = ar.readInt();
          yTickCount = ar.readInt();
          gridColor  = (Color)ar.readObject();
          backColor  = (Color)ar.readObject();
          timeRangeMs = ar.readInt();
          // 添加图例数据格式的加载
          if (savedVer >= 493) {
            legendFormat = ar.readString();
          }
          // The drawing reads its own part, including its curve list, after the model's fields.
          trendDraw.Load(ar, moduleID, savedVer);
          int curveItemListSize = trendDraw.curveItems.size();
          for (int i = 0; i < curveItemListSize; i++)
          {
              CurveItem curveItem = trendDraw.curveItems.get(i);
              String curveName = curveItem.strData;
              // Curves named with the AI$ prefix are looked up in the analog table; when the
              // record's data type is not plottable, the curve is switched to style 2, the same
              // style addCurve uses.
              if (curveName.startsWith("AI$"))
              {
                  String curveVarName = curveName;
                  int curveVarID = Var2IDTranslatorMan.getInstance().Var2Id(0, curveVarName);
                  Record_SCADA_Analog rec = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).
                                            findByKey(curveVarID);
                  int type = rec.get_iDataType();
                  boolean bCurveType = isPlottableType(type);
                  if (!bCurveType)
                  {
                      curveItem.iCurveStyle = 2;
                  }
              }
          }
          // 不显示相对时间
          trendDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("显示相对时间"), false);
          // 从配置文件中获取图例文字使用统一颜色设置
          int legendConfig = X2.getConfServer().GetConfig(RM.gs("运行态配置"),"图例文字使用统一颜色", unifiedLegendColor ? 1 : 0);
          // The uniform legend colour and the time-axis format come from the configuration and not
          // from the archive, since save does not write them.
          unifiedLegendColor = (legendConfig == 1);
          trendDraw.dispatchProps(MyResourceManager.Legend, RM.gs("图例使用统一文字颜色"), Boolean.valueOf(unifiedLegendColor));
          // 从配置文件中获取时间轴显示设置
          int timeAxisFormatConfig = X2.getConfServer().GetConfig(RM.gs("运行态配置"),"实时曲线时间轴显示", 0);
          if (timeAxisFormatConfig != 0) {
            timeAxisFormat.setFlags(timeAxisFormatConfig);
            trendDraw.dispatchProps(MyResourceManager.XAxis, RM.gs("坐标轴时间格式设置"), timeAxisFormat);
          }
          // Dispatched after the drawing's own Load so that the model's saved time range is the
          // value last sent; the legend height and the hidden legend are applied the same way.
          trendDraw.dispatchProps(MyResourceManager.XAxis,RM.gs("时间范围") + "[100ms]", Integer.valueOf(timeRangeMs));
          trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("图例高度"), 54);
          // 坐标轴不放在曲线右侧
          trendDraw.dispatchProps(MyResourceManager.YAxis,RM.gs("坐标轴位于曲线右侧"), false);
          // 设置不显示图例
          trendDraw.dispatchProps(MyResourceManager.Legend,RM.gs("显示图例"), false);
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Writes name, tick counts, colours, time range and legend format, then the drawing; the legend
   * format is written whatever saveVer is, and exceptions are dropped.
   */
  public void save(XArchive ar, int moduleID, int	saveVer)
  {
      try
      {
          ar.writeString(name);
          ar.writeInt(xTickCount);
          ar.writeInt(yTickCount);
          ar.writeObject(gridColor);
          ar.writeObject(backColor);
          ar.writeInt(timeRangeMs);
          // 添加图例数据格式的保存
          ar.writeString(legendFormat);
          trendDraw.Save(ar, moduleID, saveVer);
      }
      catch (Exception e)
      {
      }
  }

  /*  实现数据模型  */
  public Object getElementAt(int index) {
    // The list elements are the drawing's CurveItem objects themselves, so list views and the
    // chart share the same items.
    return trendDraw.curveItems.get(index);
  }

  /*  实现数据模型  */
  public int getSize() {
    return trendDraw.curveItems.size();
  }

  /** 重新加载所有曲线的数据
   * @param isForceToCache boolean 为true时总是从实时缓存读取
   */
  public void reloadCurveData(boolean isForceToCache)
  {
      // Each curve is refilled by its name: from the cache service when forced or when the chart
      // is not drawing to the right, otherwise from the history source.
      for (int i = 0; i < trendDraw.curveItems.size(); i++)
      {
          String strVarName = trendDraw.curveItems.get(i).strData;
          int varId = Var2IDTranslatorMan.getInstance().Var2Id(0, strVarName);
          Object var = null;
          ArrayList arrivedData = null;
          if ( isForceToCache || ! RealTimeTrendDraw2.bDrawRight )
          {
              // The cache window is the range times 0.1, so the default 9000 asks for 900; a
              // missing cache manager yields no data.
              arrivedData = dataSource.getCacheManager() == null ? null : dataSource.getCacheManager().getRecentData(varId, (int) (timeRangeMs * 0.1));
          }
          else
          {
              // 历史曲线实时数据回显
              long nowTime = System.currentTimeMillis();
              // History reload spans from the start time of the drawing's x-axis model up to the
              // current time.
              long startTime = ((TimeAxisModel) trendDraw.x_JAxis.getAxisModel()).startTime;
              arrivedData = HisCurveDataSource.getInstance().queryRecords(startTime, nowTime,
                  trendDraw.curveItems.get(i).strData);
          }
          if(arrivedData == null)
          {
              arrivedData = new ArrayList() ;
          }
          int arriveddataCount = arrivedData.size();
          if(arriveddataCount==0)
            return;
          (trendDraw.curveItems.get(i)).getCurveDataModel().clear();  //先清除内存中的数据,arrivedData是新获取的数据集
          for (int j = 0; j < arriveddataCount; j++)
              (trendDraw.curveItems.get(i)).getCurveDataModel().putData(((CurveData) arrivedData.get(j)).getTime(),
                  ((CurveData) arrivedData.get(j)).getValue());
      }
  }

  /**
   * Only the low byte of the type decides: 0x124 masks to 0x24, which is 36 and counts as
   * plottable, while 0x101 masks to 1 and does not.
   */
  public boolean isPlottableType(int varType)
  {
      int baseType = varType & 0xff;

      switch (baseType)
      {
          case 0:
          case 36:
              return true;

          default:
              return false;
      }
  }
  /** 添加记录变量名 */
  public boolean addCurve(String strCurveName) {
    // The duplicate check compares stored data names; for a tag known to NetNodeTags, that name is
    // its label with a $ prefix.
    String strData = strCurveName;

    // 历史变量按带$前缀的标签名查重
    if(NetNodeTags.getInstance().containsName(strCurveName)) {
      String oldName = NetNodeTags.getInstance().getLabel(strCurveName);
      strData = "$" + oldName;
    }

    // 检查是否已添加
    for(int i=0; i<trendDraw.curveItems.size(); i++) {
      CurveItem curveItem = trendDraw.curveItems.get(i);
      if(curveItem.strData.equals(strData)) {
        return false;
      }
    }

    // 判断是否历史变量
    if(NetNodeTags.getInstance().containsName(strCurveName)){
      // Known tags go to addCurveFromHistory with the id NetNodeTags gives; all other names are
      // translated to an id below.
      return addCurveFromHistory(strCurveName, NetNodeTags.getInstance().getId(strCurveName));
    }

    // 将变量名转换为ID
    int nTagID = Var2IDTranslatorMan.getInstance().Var2Id(0,strCurveName);

    CurveItem item = new CurveItem(strCurveName);
    item.strData = strCurveName;

    VarInfo info = VarManager.getInstance().lookupVarInfo(strCurveName, null);
    Object var = VarManager.getInstance().lookupVar(strCurveName, null);
    if (info != null)
    {
        // Unit, description and limits come from the variable info, and the limits become the
        // starting value range.
        item.strUnit = info.getStrUnit();
        item.strDesc = info.getStrDescription();
        item.dCustomMin = info.getLimitDown();
        item.dCustomMax = info.getLimitUp();

        // 挑选一个不重复的颜色
        for (int i = 0; i < curveColors.length; i++)
        {
            // With all eight palette colours in use, the item keeps the colour the CurveItem
            // started with.
            boolean exist = false;
            for (int j = 0; j < trendDraw.curveItems.size(); j++)
            {
                CurveItem curveItem = trendDraw.curveItems.get(j);
                if (curveItem.crLine.equals(curveColors[i]))
                {
                    exist = true;
                    break;
                }
            }
            if (!exist)
            {
                item.crLine = curveColors[i];
                break;
            }
        }
        ArrayList arrivedData = null;
        Object obj = null;
        if (RealTimeTrendDraw2.bDrawRight)
        {
            long nowTime = System.currentTimeMillis();
            // Looks back two-thirds of the range in milliseconds: the default 9000 gives 0.667 ×
            // 9000 × 100 = 600,000 ms before now.
            long startTime = nowTime - (long)(0.66666666666666663D * timeRangeMs * 100D);
            arrivedData = HisCurveDataSource.getInstance().queryRecords(startTime, nowTime, item.strData);
        }
        else
            arrivedData = dataSource.getCacheManager() == null ? null : dataSource.getCacheManager().getRecentData(nTagID, (int)(timeRangeMs * 0.1));
        if(arrivedData == null)
        {
            arrivedData = new ArrayList();
        }
        // The current value is appended as a point stamped now, so the range fitted below includes
        // it.
        double dNewValue = Double.parseDouble(var.toString());
        CurveData data = new CurveData(System.currentTimeMillis(), dNewValue);
        arrivedData.add(data);
        if( strCurveName.startsWith("DI$" ) )
        {
            // Digital curves get a fixed range of -0.5 to 1.5, so values 0 and 1 sit inside the
            // plot, and they use style 2.
            item.dCustomMin = -0.5D;
            item.dCustomMax = 1.5D;
            item.iCurveStyle = 2;
        } else {
            Record_SCADA_Analog rec = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).
                                      findByKey(nTagID);
            if (!this.isPlottableType(rec.get_iDataType()))
            {
                item.iCurveStyle = 2;
            }
            // Equal limits are treated as unset, so the range is fitted to the data: samples 10
            // and 20 give centre 15 and half range 5, which is widened by 1.2 to 9 and 21.
            if (item.dCustomMin == item.dCustomMax)
            {
                for (int k = 0; k < arrivedData.size(); k++)
                {
                    double dCtrlValue = ( (CurveData) arrivedData.get(k)).getValue();
                    if (k == 0)
                    {
                        item.dCustomMin = dCtrlValue;
                        item.dCustomMax = dCtrlValue;
                    }
                    else
                    {
                        if (dCtrlValue < item.dCustomMin)
                            item.dCustomMin = dCtrlValue;
                        if (dCtrlValue > item.dCustomMax)
                            item.dCustomMax = dCtrlValue;
                    }
                }

                // A nearly flat series is spread by 100 each way instead, so a constant 50 gives
                // -50 to 150.
                if (Math.abs(item.dCustomMin - item.dCustomMax) < 0.001D)
                {
                    item.dCustomMin -= 100D;
                    item.dCustomMax += 100D;
                }
                else
                {
                    double dHalfRange = (item.dCustomMax - item.dCustomMin) / 2D;
                    double dCenter = item.dCustomMin + dHalfRange;
                    item.dCustomMin = dCenter - dHalfRange * 1.2D;
                    item.dCustomMax = dCenter + dHalfRange * 1.2D;
                }
            }
        }
        // The item is added before its data is filled; step then advances the drawing, and
        // listeners are told every row may have changed.
        trendDraw.addCurveItem(item);

        int arriveddataCount = arrivedData.size();
        for (int i = 0; i < arriveddataCount; i++)
            item.getCurveDataModel().putData(((CurveData) arrivedData.get(i)).getTime(),
                                        ((CurveData) arrivedData.get(i)).getValue());


        trendDraw.step();
        this.fireContentsChanged(this, 0, getSize()-1);
    }
    modified = true;
    return true;
}

   /** 添加历史变量 */
  public boolean addCurveFromHistory(String strCurveName,int nTagID) {

    // 检查是否已添加
    for(int i=0; i<trendDraw.curveItems.size(); i++) {
      CurveItem curveItem = trendDraw.curveItems.get(i);
      if(curveItem.strData.equals(strCurveName)){
        return false;
      }
    }

    // The data name is the tag's label with a $ prefix, while the curve name keeps the given name;
    // the range is fixed at 0 to 100 because no variable info is looked up.
    CurveItem item = new CurveItem(strCurveName);
    String oldName = NetNodeTags.getInstance().getLabel(strCurveName);
    item.strData = "$" + oldName;
    item.strCurveName = strCurveName;

    item.strUnit = "";
    item.strDesc = strCurveName;
    item.dCustomMin = 0;
    item.dCustomMax = 100;

        // 挑选一个不重复的颜色
    for (int i = 0; i < curveColors.length; i++)
    {
        boolean exist = false;
        for (int j = 0; j < trendDraw.curveItems.size(); j++)
        {
            CurveItem curveItem = trendDraw.curveItems.get(j);
            if (curveItem.crLine.equals(curveColors[i]))
            {
                exist = true;
                break;
            }
        }
        if (!exist)
        {
            item.crLine = curveColors[i];
            break;
        }
    }

    Object obj = null;
    ArrayList arrivedData = null;

    // Same source choice and two-thirds window as addCurve, but no current value is appended and
    // the range is not fitted.
    if (RealTimeTrendDraw2.bDrawRight)
    {
        long nowTime = System.currentTimeMillis();
        long startTime = nowTime - (long)(0.66666666666666663D * timeRangeMs * 100D);
        arrivedData = HisCurveDataSource.getInstance().queryRecords(startTime, nowTime, item.strData);
    }
    else
       arrivedData = dataSource.getCacheManager() == null ? null : dataSource.getCacheManager().getRecentData(nTagID, (int)(timeRangeMs * 0.1));
    if (arrivedData == null)
    {
     arrivedData = new ArrayList();
    }

    trendDraw.addCurveItem(item);

    int arriveddataCount = arrivedData.size();
    for (int i = 0; i < arriveddataCount; i++)
        item.getCurveDataModel().putData(((CurveData) arrivedData.get(i)).getTime(),
                                    ((CurveData) arrivedData.get(i)).getValue());

    trendDraw.step();
    this.fireContentsChanged(this, 0, getSize()-1);
    modified = true;
    return true;
  }

  /** 删除所有图例 */
  public void clearCurves() {
    // Removes all curves but leaves modified unchanged, and reports only row 0 as changed.
    trendDraw.clear();
    this.fireContentsChanged(this, 0, 0);
  }

  /** 删除图例 */
  public boolean removeCurve(int selectcurveNum) {
    // An out-of-range index returns false without touching the chart; on success, the change event
    // covers the rows that remain after removal.
    if(selectcurveNum >= 0 && selectcurveNum < trendDraw.curveItems.size()) {
      trendDraw.removeCurveItem(selectcurveNum);
      this.fireContentsChanged(this,0,trendDraw.curveItems.size()-1);
      modified = true;
      return true;
    } else {
      return false;
    }
  }
}
