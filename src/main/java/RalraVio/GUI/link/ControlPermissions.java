/*
 * Holds one shared set of logic-editor drawing settings as public mutable fields: colours, fonts,
 * pin and page sizes, and display flags. The first getInstance call builds it, reading each
 * setting from the X2 configuration server under one localized section name. Each read's default
 * is either the field's initial value or a literal. A property editor lists the keys through
 * getPropTbl, reads them with getProp and changes them with dispatchProps, and activation then
 * writes every field back through saveConfig under the same keys. Four hint drawings are fetched
 * from the editor's graph library on first request and cached in fields.
 */
package RalraVio.GUI.link;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.Activatable;
import RalraVio.GUI.ZCompoundDraw;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * 绘图配置信息，
 */

//ControlPermissions为单例类
public final class ControlPermissions implements XProperty, Activatable
{

  //逻辑编辑参数
  public Color analogColor = Color.YELLOW;// 模拟线颜色
  public Color digitColor = Color.BLUE;// 数字线颜色
  public Color blockFrameColor = Color.BLACK;// 块边框颜色
  public Color shadowColor = Color.BLACK;
  public Color borderColor = Color.BLACK;
  public int blockFillStyle = 0;
  public int edgeBorder = 1;
  public Color blockFillColor = new Color(40,40,255);// 块填充色
  public Color connectLineColor = Color.RED;// 连接线颜色
  public int connectLineWidth = 1;
  public int connectLineStyle = 0;
  public Color activeConnectLineColor =  Color.RED;// 连接线颜色
  public Color deadConnectLineColor =  Color.GRAY;// 连接线颜色
  public Color activeTerminalColor =  Color.RED;// 终端颜色
  public Color deadTerminalColor =  Color.GRAY;// 终端颜色
  public Color blockTextColor = Color.BLACK;// 块字颜色
  public Color  constValueColor = Color.WHITE;//立即数显示颜色
  public Color paraTextColor = Color.YELLOW;// 	函数参数显示颜色
  public Color tempVarTextColor = Color.YELLOW;// 临时变量颜色
  public Color gVarTextColor = Color.CYAN;// 全局变量颜色

  public int pinLength=10;//默认管脚的长度
  public int terminalSize = 5;//默认管脚的终端宽度
  public int parallelPinsInterval = 5;//默认平行管脚间的间距
  public int pageWidth = 1000;//默认页宽
  public int pageHeight = 900;//默认页高
  public Font blockFont = new Font(RM.getFontType("宋体"),Font.PLAIN, 13); // 块字体
  public Font textFont = new Font(RM.getFontType("宋体"),Font.PLAIN, 13);
  public boolean showHidden = false; 			// 是否显示隐含的
  public boolean ignoreAnalogDigit = true;          // 是否忽略模拟量，数字量的区别
  public boolean showVarNameInRuntime = false;  //运行时是否显示变量名称
  public boolean showTitle   = false; 			// 是否显示标题栏
  public boolean showConst = true; 			// 是否显示立即数
  public boolean showConfigState = true;        // 是否显示未配置管脚
  public boolean showParaMeter = true;        // 是否显示函数参数
  public int valueBit = 4;
  /**
   * These four start null and are filled only by their matching getters, so reading a field
   * directly before its getter has run yields null.
   */
  public ZCompoundDraw inConnectHint; //输入可连接提示
  public ZCompoundDraw outConnectHint; //输出可连接提示
  public ZCompoundDraw inVarHintDraw; //输入变量提示
  public ZCompoundDraw outVarHintDraw; //输出变量提示

  /**
   * Created by the first getInstance call and never replaced afterwards.
   */
  private  static ControlPermissions instance;

  /**
   * Field initializers run before this body, so a read that passes the field itself as its default
   * keeps the initial value when the key is missing. For example, with no stored ConnectLineWidth,
   * connectLineWidth stays 1. Integer settings come back as Object and are cast here, so a stored
   * value of another type would throw ClassCastException during construction.
   */
  private ControlPermissions()
  {
    analogColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "AnalogType",Color.YELLOW);
    digitColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "DigitType", Color.BLUE);
    constValueColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ConstValue", Color.WHITE);
    paraTextColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ParaText", Color.YELLOW);
    tempVarTextColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "TempVarText", Color.YELLOW);
    gVarTextColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "GVarText", Color.YELLOW);
    connectLineWidth = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ConnectLineWidth",  connectLineWidth);
    connectLineStyle  = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ConnectLineStyle",  connectLineStyle);
    connectLineColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ConnectLineColor", Color.RED);
    activeConnectLineColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ActiveConnectLineColor",  activeConnectLineColor);
    deadConnectLineColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "DeadConnectLineColor",  deadConnectLineColor);
    activeTerminalColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "ActiveTerminalColor",  activeTerminalColor);
    deadTerminalColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "DeadTerminalColor",  deadTerminalColor);
    pinLength  = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "pinLength",  pinLength);
    terminalSize  = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "terminalSize",  terminalSize);
    // Unlike the other plain keys, the block font key is itself passed through RM.gs, so the
    // stored entry's name follows the active localization; getProp, dispatchProps and saveConfig
    // use the same localized key.
    blockFont = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), RM.gs("块字体"),      blockFont);
    parallelPinsInterval = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "parallelPinsInterval",  parallelPinsInterval);
    blockFrameColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "BlockFrame",
        blockFrameColor);
    blockTextColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "BlockText",
        blockTextColor);
    blockFillStyle = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "BlockFillStyle", blockFillStyle);
    edgeBorder = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "EdgeBorder", edgeBorder);
    blockFillColor = X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "BlockFillColor",
        blockFillColor);
    pageWidth = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "PageWidth", pageWidth);
    pageHeight = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"), "PageHeight", pageHeight);
    valueBit = (Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"valueBit", valueBit);

    // Flags are stored as integers under b-prefixed keys and only exactly 1 means true; 0 or 2
    // both give false. Each of these five reads defaults to 1, so a missing key makes the flag
    // true.
    showConst = ((Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"bShowConst",1))==1? true : false;
    showConfigState = ((Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"bShowConfigState", 1))==1? true : false;
    showParaMeter = ((Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"bShowParaMeter",1))==1? true : false;
    ignoreAnalogDigit = ((Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"bIgnoreAnalogDigit",1))==1? true : false;
    showVarNameInRuntime = ((Integer)X2.getConfServer().GetConfig(RM.gs("逻辑编辑"),"bShowVarNameInRuntime",1))==1? true : false;

  }

  /**
   * Returns a new Dimension on each call, so a caller that changes it does not change pageWidth or
   * pageHeight.
   */
  protected Dimension getPageSize(){
    return new Dimension(pageWidth , pageHeight );
  }

  /**
   * The first call constructs the instance and thereby triggers every configuration read; every
   * later call returns that same object, so all users share and see each other's field changes.
   */
  public static ControlPermissions getInstance(){
    if(instance==null){
      instance=new ControlPermissions();
    }
    return instance;
  }

  /**
   * Looks up the LogicBox group's InConnectHint entry once and caches it. A null lookup result is
   * not cached, so the next call searches again. An entry of another type fails the cast with
   * ClassCastException.
   */
  public ZCompoundDraw getInConnectHint(){
    if(inConnectHint!=null){
      return inConnectHint;
    }
    inConnectHint=(ZCompoundDraw)EditorApp.getInstance().graphLibrary.findDrawObj("LogicBox","InConnectHint");
    return inConnectHint;
  }

  /**
   * Same lazy lookup and caching as getInConnectHint, for the OutConnectHint entry.
   */
  public ZCompoundDraw getOutConnectHint(){
    if(this.outConnectHint!=null){
      return this.outConnectHint;
    }
    outConnectHint=(ZCompoundDraw)EditorApp.getInstance().graphLibrary.findDrawObj("LogicBox","OutConnectHint");
    return outConnectHint;
  }

  /**
   * Same lazy lookup and caching, for the InVarHintDraw entry.
   */
  public ZCompoundDraw getInVarHintDraw(){
    if(inVarHintDraw!=null){
      return inVarHintDraw;
    }
    inVarHintDraw=(ZCompoundDraw)EditorApp.getInstance().graphLibrary.findDrawObj("LogicBox","InVarHintDraw");
    return inVarHintDraw;
  }

  /**
   * Same lazy lookup and caching, for the OutVarHintDraw entry.
   */
  public ZCompoundDraw getOutVarHintDraw(){
    if(this.outVarHintDraw!=null){
      return this.outVarHintDraw;
    }
    outVarHintDraw=(ZCompoundDraw)EditorApp.getInstance().graphLibrary.findDrawObj("LogicBox","OutVarHintDraw");
    return outVarHintDraw;
  }

  /**
   * Registers every editable key with a category label and a type name. The type name matches the
   * cast dispatchProps applies to that key, so the two must change together. Each call adds the
   * entries again and always returns true.
   */
  public boolean getPropTbl(PropertiesTblObj propobj){
    propobj.addProp(RM.gs("管脚渲染配置"),"AnalogType", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"DigitType", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"ConstValue", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"), "ConnectLineColor", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"ActiveConnectLineColor", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"DeadConnectLineColor", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"ActiveTerminalColor", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"),"DeadTerminalColor", "Color");
    propobj.addProp(RM.gs("管脚渲染配置"), "ConnectLineWidth", "Integer");
    propobj.addProp(RM.gs("管脚渲染配置"), "ConnectLineStyle", "Integer");
    propobj.addProp(RM.gs("管脚渲染配置"), "pinLength", "Integer");
    propobj.addProp(RM.gs("管脚渲染配置"), "terminalSize", "Integer");
    propobj.addProp(RM.gs("管脚渲染配置"), RM.gs("块字体"), "Font");
    propobj.addProp(RM.gs("管脚布局配置"), "parallelPinsInterval", "Integer");
    propobj.addProp(RM.gs("管脚布局配置"),"BlockFrame", "Color");
    propobj.addProp(RM.gs("管脚布局配置"), "BlockText", "Color");
    propobj.addProp(RM.gs("管脚布局配置"), "BlockFillStyle", "Integer");
    propobj.addProp(RM.gs("管脚布局配置"), "EdgeBorder", "Integer");
    propobj.addProp(RM.gs("管脚布局配置"), "BlockFillColor", "Color");
    // Property keys for flags omit the b prefix that the configuration keys carry; the translation
    // happens only in the constructor and saveConfig.
    propobj.addProp(RM.gs("其他配置"), "ShowConst", "Boolean");
    propobj.addProp(RM.gs("其他配置"), "ShowConfigState", "Boolean");
    propobj.addProp(RM.gs("其他配置"), "ShowParaMeter", "Boolean");
    propobj.addProp(RM.gs("其他配置"),"ParaText", "Color");
    propobj.addProp(RM.gs("其他配置"),"TempVarText", "Color");
    propobj.addProp(RM.gs("其他配置"),"GVarText", "Color");
    propobj.addProp(RM.gs("其他配置"), "valueBit", "Integer");
    propobj.addProp(RM.gs("其他配置"), "IgnoreAnalogDigit", "Boolean");
    propobj.addProp(RM.gs("其他配置"), "ShowVarNameInRuntime", "Boolean");
    propobj.addProp(RM.gs("页面配置"), "PageWidth", "Integer");
    propobj.addProp(RM.gs("页面配置"), "PageHeight", "Integer");
    return true;
  }

  /**
   * The category argument prop is ignored and the first key that matches wins. Ints and booleans
   * are returned boxed, and an unknown key returns null. key must not be null, because key.equals
   * is called on it.
   */
  public Object getProp(String prop, String key){
    if (key.equals("AnalogType"))
    {
      return analogColor;
    }
    if (key.equals("DigitType"))
    {
      return digitColor;
    }
    if (key.equals("ConstValue"))
    {
      return constValueColor;
    }
    if (key.equals("pinLength"))
    {
      return pinLength;

    }
    if (key.equals("ParaText"))
    {
      return paraTextColor;
    }
    if (key.equals("TempVarText"))
    {
      return tempVarTextColor;
    }
    if (key.equals("IgnoreAnalogDigit"))
    {
      return ignoreAnalogDigit;
    }
    if (key.equals("ShowVarNameInRuntime"))
    {
      return showVarNameInRuntime;
    }
    if (key.equals("GVarText"))
    {
      return gVarTextColor;
    }
    if (key.equals("ConnectLineColor"))
    {
      return connectLineColor;
    }
    if (key.equals("ActiveConnectLineColor"))
    {
      return activeConnectLineColor;
    }
    if (key.equals("DeadConnectLineColor"))
    {
      return deadConnectLineColor;
    }
    if (key.equals("ActiveTerminalColor"))
    {
      return activeTerminalColor;
    }
    if (key.equals("DeadTerminalColor"))
    {
      return deadTerminalColor;
    }
    if (key.equals("PageWidth"))
    {
      return pageWidth;
    }
    if (key.equals("PageHeight"))
    {
      return pageHeight;
    }
    if (key.equals("terminalSize"))
    {
      return terminalSize;
    }
    if (key.equals(RM.gs("块字体")))
    {
      return blockFont;
    }
    if (key.equals("parallelPinsInterval"))
    {
      return parallelPinsInterval;
    }
    if (key.equals("BlockFrame"))
    {
      return blockFrameColor;
    }
    if (key.equals("BlockText"))
    {
      return blockTextColor;
    }
    if (key.equals("ShowConst"))
    {
      return showConst;
    }
    if (key.equals("ShowConfigState"))
    {
      return showConfigState ;
    }
    if (key.equals("valueBit"))
    {
      return valueBit;
    }
    if (key.equals("ShowParaMeter"))
    {
      return showParaMeter;
    }
    if (key.equals("ConnectLineWidth"))
    {
      return connectLineWidth ;
    }
    if (key.equals("ConnectLineStyle"))
    {
      return connectLineStyle ;
    }
    if (key.equals("BlockFillStyle"))
    {
      return blockFillStyle ;
    }
    if (key.equals("EdgeBorder"))
    {
      return edgeBorder ;
    }
    if (key.equals("BlockFillColor"))
    {
      return blockFillColor ;
    }
    return null;
  }

  /**
   * Sets only the in-memory field for key by casting val to the type listed in getPropTbl; nothing
   * is persisted until saveConfig runs. A value of the wrong type throws ClassCastException. A
   * null for an Integer or Boolean key throws NullPointerException on unboxing, while a null Color
   * or Font is stored as is. Returns false for an unknown key and true otherwise.
   */
  public boolean dispatchProps(String prop, String key, Object val){
    if (key.equals("AnalogType"))
    {
      analogColor =((Color) val);
    }
    else if (key.equals("DigitType"))
    {
      digitColor =((Color) val);
    }
    else if (key.equals("ConstValue"))
    {
      constValueColor =((Color) val);
    }

    else if (key.equals("ConnectLineColor"))
    {
      connectLineColor =((Color) val);
    }
    else if (key.equals("ParaText"))
    {
      paraTextColor =((Color) val);
    }
    else if (key.equals("TempVarText"))
    {
      tempVarTextColor =((Color) val);
    }
    else if (key.equals("GVarText"))
    {
      gVarTextColor =((Color) val);
    }

    else if (key.equals("ActiveConnectLineColor"))
    {
      activeConnectLineColor =((Color) val);
    }
    else if (key.equals("DeadConnectLineColor"))
    {
      deadConnectLineColor =((Color) val);
    }
    else if (key.equals("ActiveTerminalColor"))
    {
      activeTerminalColor =((Color) val);
    }
    else if (key.equals("DeadTerminalColor"))
    {
      deadTerminalColor =((Color) val);
    }
    else if (key.equals("pinLength"))
    {
      pinLength =((Integer) val);
    }
    else if (key.equals("PageWidth"))
    {
      pageWidth =((Integer) val);
    }
    else if (key.equals("PageHeight"))
    {
      pageHeight =((Integer) val);
    }
    else if (key.equals("terminalSize"))
    {
      terminalSize =((Integer) val);
    }
    else if (key.equals(RM.gs("块字体")))
    {
      blockFont =((Font) val);
    }
    else if (key.equals("parallelPinsInterval"))
    {
      parallelPinsInterval =((Integer) val);
    }
    else if (key.equals("valueBit"))
    {
      valueBit =((Integer) val);
    }

    else if (key.equals("ConnectLineWidth"))
    {
      connectLineWidth =((Integer) val);
    }
    else if (key.equals("ConnectLineStyle"))
    {
      connectLineStyle =((Integer) val);
    }
    else if (key.equals("BlockFrame"))
    {
      blockFrameColor =((Color) val);
    }
    else if (key.equals("BlockFillStyle"))
    {
      blockFillStyle =((Integer) val);
    }
    else if (key.equals("EdgeBorder"))
    {
      edgeBorder =((Integer) val);
    }
    else if (key.equals("BlockFillColor"))
    {
      blockFillColor =((Color) val);
    }
    else if (key.equals("BlockText"))
    {
      blockTextColor =((Color) val);
    }
    else if (key.equals("ShowConst"))
    {
      // Unboxes explicitly, so a null val fails here rather than storing null.
      showConst =(((Boolean) val).booleanValue());
    }
    else if (key.equals("ShowConfigState"))
    {
      showConfigState =(((Boolean) val).booleanValue());
    }
    else if (key.equals("ShowParaMeter"))
    {
      showParaMeter =(((Boolean) val).booleanValue());
    }
    else if (key.equals("IgnoreAnalogDigit"))
    {
      ignoreAnalogDigit =(((Boolean) val).booleanValue());
    }
    else if (key.equals("ShowVarNameInRuntime"))
    {
      showVarNameInRuntime =(((Boolean) val).booleanValue());
    }
    else
    {
      return false;
    }
    return true;
  }

  /**
   * No key has an editing constraint.
   */
  public Object getPropConstraintPara(String key){
    return null;
  }

  /** Activation after a property edit stores the fields. */
  public boolean isActive() {
    // saveConfig always returns true, so activation always reports success.
    return saveConfig();
  }

  /**
   * Writes back every setting the constructor reads, under the same keys. Flags are written as 1
   * or 0 to match the constructor's equals-1 test; for example, showConst false is stored as
   * bShowConst 0 and is read back as false. Always returns true.
   */
  public boolean saveConfig(){
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "AnalogType",analogColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "DigitType",digitColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ConstValue",constValueColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ParaText",paraTextColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "TempVarText",tempVarTextColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "GVarText",gVarTextColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ConnectLineColor",connectLineColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ActiveConnectLineColor",activeConnectLineColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "DeadConnectLineColor",deadConnectLineColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ActiveTerminalColor",activeTerminalColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "DeadTerminalColor",deadTerminalColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ConnectLineWidth",connectLineWidth);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "ConnectLineStyle",connectLineStyle);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "pinLength",pinLength);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "terminalSize",terminalSize);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "valueBit",valueBit);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), RM.gs("块字体"), blockFont);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "parallelPinsInterval",parallelPinsInterval);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "BlockFrame",blockFrameColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "BlockText", blockTextColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "BlockFillStyle",blockFillStyle);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "EdgeBorder",edgeBorder);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "BlockFillColor", blockFillColor);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "PageWidth", pageWidth);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "PageHeight", pageHeight);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "bShowParaMeter", showParaMeter ?1:0);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "bShowConst", showConst ?1:0);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "bShowConfigState", showConfigState ?1:0);

    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "bIgnoreAnalogDigit", ignoreAnalogDigit ?1:0);
    X2.getConfServer().SetConfig(RM.gs("逻辑编辑"), "bShowVarNameInRuntime", showVarNameInRuntime ?1:0);
    return true;
  }



}
