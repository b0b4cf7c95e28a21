/*
 * Connects an item table to a host application, acting as a bridge between the host and one
 * DzValueAreaController. It exposes the controller's timeout, command codes, template path and a
 * row filter as named properties, which getProp and dispatchProps read and write and which Save
 * and Load persist in a fixed order. The call, download, switch and query operations take a DPU
 * address either from the "$CurrentDPUAddr" system variable or from the caller, then delegate to
 * the controller. The controller reports progress back through modelNotify and modelMessage. The
 * nested classes enumerate items by category, edit a value cell (bit-field popup, list combo box
 * or text field), and render out-of-constraint values in red.
 */
package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import RalraVio.Base.Constraint;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.table.CellEditorFactory2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldObjCollection;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.DCSHMI.XApplication.AbstractXApp;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public final class DzAppModel extends AbstractXApp
    implements DzValueAreaController.DzModelListener {

  /**
   * The single controller behind every property, operation and table access in this class, so
   * replacing it would disconnect the listener registered in the constructor.
   */
  private DzValueAreaController operModel = new DzValueAreaController();

  /**
   * Status codes arrive as the msg argument of modelNotify; enumMessage also lists codes 0, 1, 8
   * and 9, which have no constant here, and 11 equals OPER_TIMEOUT.
   */
  final public static int OPER_GETDZ_OK = 2;
  final public static int OPER_GETDZ_FAIL = 3;
  final public static int OPER_DOWNDZ_OK = 4;
  final public static int OPER_DOWNDZ_FAIL = 5;
  final public static int OPER_SWITCHDZ_OK = 6;
  final public static int OPER_SWITCHDZ_FAIL = 7;
  final public static int OPER_TIMEOUT = 11;

  /**
   * Range expression parsed by Constraint.RangeConstraint and matched against row indexes; an
   * empty string means no filtering, both in save and in the "指定项" category of ModelCollection.
   */
  private String filter = "";

  //构造函数
  public DzAppModel() {
    // Without this registration the controller's messages and status codes would never reach
    // modelMessage and modelNotify.
    operModel.addModelListener(this); //接收模型消息与通知
    // Renderer and editor are keyed by "DZItem." plus the localized value column name, so only
    // table columns looked up under that exact key use them; each new instance registers them
    // again.
    CellRendererFactory.registerRenderer(RM.
                                         gs("DZItem." +
        RM.gs("数值")), new CellRenderer());
    CellEditorFactory2.editorCache.put(RM.
                                       gs("DZItem." +
        RM.gs("数值")), new CellEditor2());
  }

  public DzValueAreaController getOperModel() {
    return operModel;
  }

  /**
   * Each code here should match a case handled in modelNotify, so that a host showing these labels
   * and the dialogs that modelNotify opens agree.
   */
  public IntStr[] enumMessage() {
    return new IntStr[] {
                                       new IntStr(0,
        RM.gs("操作开始")),
                                       new IntStr(1, RM.gs("操作结束")),
                                       new IntStr(OPER_GETDZ_OK,
                                                  RM.gs(
        "召唤定值成功")),
                                       new IntStr(OPER_GETDZ_FAIL,
                                                  RM.gs(
        "召唤定值失败")),
                                       new IntStr(OPER_DOWNDZ_OK,
                                                  RM.gs(
        "下装定值成功")),
                                       new IntStr(OPER_DOWNDZ_FAIL,
                                                  RM.gs(
        "下装定值失败")),
                                       new IntStr(OPER_SWITCHDZ_OK,
                                                  RM.gs(
        "切换定值区成功")),
                                       new IntStr(OPER_SWITCHDZ_FAIL,
                                                  RM.gs(
        "切换定值区失败")),
                                       new IntStr(8,
        RM.gs("召唤定值区成功")),
                                       new IntStr(9,
        RM.gs("召唤定值区失败")),
                                       new IntStr(11,
        RM.gs("操作超时")),
    };
  }

  /**
   * Property names must be exactly the strings compared in getProp and dispatchProps, including
   * the "(ms)" suffix on the timeout, or the value will never be found.
   */
  public boolean getPropTbl(PropertiesTblObj ptbl) {
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("操作超时") + "(ms)", "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("配置模板"), "String");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("定值项过滤"), "String");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("定值召唤命令码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("定值召唤命令返回码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("定值下装命令码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("定值下装命令返回码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("切换定值区命令码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("切换定值区命令返回码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("召唤定值区命令码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("召唤定值区命令返回码"), "Integer");
    ptbl.addProp(RM.gs("定值应用配置"),
                 RM.gs("召唤定值区命令返回码"), "Integer");

    return true;
  }

  /**
   * Copies only timeoutMs; obj must be a DzAppModel or the cast throws ClassCastException.
   */
  public void copy(AbstractXApp obj) {
    operModel.timeoutMs = ( (DzAppModel) obj).operModel.timeoutMs;
  }

  /**
   * Resolves the property by comparing propname with the localized names; classname is not
   * consulted, and an unrecognised name yields null.
   */
  public Object getProp(String classname, String propname) {
    if (propname.equals(RM.gs("操作超时") + "(ms)")) {
      return Integer.valueOf(operModel.timeoutMs);
    }
    else if (propname.equals(RM.gs("定值召唤命令码"))) {
      return Integer.valueOf(operModel.callValueCmdCode);
    }
    else if (propname.equals(RM.gs("定值项过滤"))) {
      return filter;
    }
    else if (propname.equals(RM.gs("配置模板"))) {
      return operModel.modelConfigPath;
    }
    else if (propname.equals(RM.gs("定值召唤命令返回码"))) {
      return Integer.valueOf(operModel.callValueResponseCode);
    }
    else if (propname.equals(RM.gs("定值下装命令码"))) {
      return Integer.valueOf(operModel.downloadCmdCode);
    }
    else if (propname.equals(RM.gs("定值下装命令返回码"))) {
      return Integer.valueOf(operModel.downloadResponseCode);
    }
    else if (propname.equals(RM.gs("切换定值区命令码"))) {
      return Integer.valueOf(operModel.switchAreaCmdCode);
    }
    else if (propname.equals(RM.gs("切换定值区命令返回码"))) {
      return Integer.valueOf(operModel.switchAreaResponseCode);
    }
    else if (propname.equals(RM.gs("召唤定值区命令码"))) {
      return Integer.valueOf(operModel.queryCurrentCmdCode);
    }
    else if (propname.equals(RM.gs("召唤定值区命令返回码"))) {
      return Integer.valueOf(operModel.queryCurrentResponseCode);
    }
    return null;
  }

  /**
   * Returns false when a value is outside its range or the name is unknown. The timeout accepts
   * 1000 to 100000 inclusive, so 500 returns false and 5000 is stored. Every command or response
   * code accepts 300 to 1024 inclusive.
   */
  public boolean dispatchProps(String classname, String propname, Object value) {
    if (propname.equals(RM.gs("操作超时") + "(ms)")) {
      try {
        int d = Integer.parseInt(value.toString());
        if (d >= 1000 && d <= 100000) {
          operModel.timeoutMs = d;
          return true;
        }
        else
          return false;
      }
      catch (Exception ex) {
        return true;
      }
    }
    else if (propname.equals(RM.gs("定值召唤命令码"))) {
      // Outside the timeout branch, parse failures are not caught: a non-numeric value makes
      // Integer.parseInt throw NumberFormatException out of this method.
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.callValueCmdCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("配置模板"))) {
      // The template is reloaded immediately, so the controller's item table is rebuilt from the
      // new path before this returns.
      operModel.modelConfigPath = value.toString();
      operModel.loadModel();
      return true;
    }
    else if (propname.equals(RM.gs("定值项过滤"))) {
      filter = value.toString();
      return true;
    }
    else if (propname.equals(RM.gs("定值召唤命令返回码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.callValueResponseCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("定值下装命令码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.downloadCmdCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("定值下装命令返回码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.downloadResponseCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("切换定值区命令码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.switchAreaCmdCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("切换定值区命令返回码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.switchAreaResponseCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("召唤定值区命令码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.queryCurrentCmdCode = d;
      else
        return false;
      return true;
    }
    else if (propname.equals(RM.gs("召唤定值区命令返回码"))) {
      int d = Integer.parseInt(value.toString());
      if (d >= 300 && d <= 1024)
        operModel.queryCurrentResponseCode = d;
      else
        return false;
      return true;
    }
    return false;
  }

  /**
   * Writes the filter, the timeout, eight codes in pairs (call, download, switch, query current)
   * and the template path; Load reads the same sequence, so both must change together.
   */
  public void Save(XArchive xa) {
    try {
      xa.writeString(filter);
      xa.writeInt(operModel.timeoutMs);
      xa.writeInt(operModel.callValueCmdCode);
      xa.writeInt(operModel.callValueResponseCode);
      xa.writeInt(operModel.downloadCmdCode);
      xa.writeInt(operModel.downloadResponseCode);
      xa.writeInt(operModel.switchAreaCmdCode);
      xa.writeInt(operModel.switchAreaResponseCode);
      xa.writeInt(operModel.queryCurrentCmdCode);
      xa.writeInt(operModel.queryCurrentResponseCode);
      xa.writeString(operModel.modelConfigPath);
    }
    catch (IOException ex) {
    }
  }

  /**
   * Mirrors Save field by field. loadModel runs only after the path is read, so if an IOException
   * occurs midway, the fields read so far keep their new values and the table is not rebuilt.
   */
  public void Load(XArchive xa) {
    try {
      filter = xa.readString();
      operModel.timeoutMs = xa.readInt();
      operModel.callValueCmdCode = xa.readInt();
      operModel.callValueResponseCode = xa.readInt();
      operModel.downloadCmdCode = xa.readInt();
      operModel.downloadResponseCode = xa.readInt();
      operModel.switchAreaCmdCode = xa.readInt();
      operModel.switchAreaResponseCode = xa.readInt();
      operModel.queryCurrentCmdCode = xa.readInt();
      operModel.queryCurrentResponseCode = xa.readInt();
      operModel.modelConfigPath = xa.readString();
      operModel.loadModel();
    }
    catch (IOException ex) {
    }
  }

  public void printDz() {
  }

  //将当前DPU切换到定值区section
  public boolean switchDZSecion(int section) {
    boolean result = true;
    Object obj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
    if (obj != null) {
      // The variable's text must be a decimal integer, or Integer.parseInt throws.
      int curDpu_addr = Integer.parseInt(obj.toString());
      result = operModel.switchSettingsArea(curDpu_addr, 0, section);
    }
    return result;
  }

  //将指定DPU切换到定值区section
  public boolean switchDZSecion(int dpu_addr, int type, int section) {
    return operModel.switchSettingsArea(dpu_addr, type, section);
  }

  //保存定值表
  public boolean save() {
    // Exports the controller's table as one "name,valueText" line per row, starting the chooser at
    // C:/; cancelling returns true, and only an invalid writer returns false.
    JFileChooser dialog = new JFileChooser();
    JFileChooser fc = dialog;
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.revalidate();
    fc.setRequestFocusEnabled(false);
    fc.setCurrentDirectory(new File("C:/"));
    int returnval = fc.showSaveDialog(panel);

    Constraint.RangeConstraint filter_ = null;

    // The filter is built once before the loop and tested against each row's position, not its
    // value.
    if (this.filter.length() > 0)
      filter_ = new Constraint.RangeConstraint(this.filter);

    if (returnval == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      if (file != null) {
        TextFileWriter tfw = new TextFileWriter(file.getPath());
        if (!tfw.isValid())
          return false;
        // Rows are visited in table order, so the output file lists items in the same order as the
        // loaded template.
        for (int i = 0; i < this.operModel.getModel().model.rows.size(); i++) {
          if (filter_ != null) {
            if (!filter_.matches(i))
              continue;
          }
          String line = "";
          DzItem item = (DzItem)this.operModel.getModel().model.rows.get(i);
          line += item.name;
          line += ",";
          line += item.valueText;
          tfw.write(line);
        }
        tfw.close();
      }

    }
    return true;
  }

  //加载定值表
  public boolean load() {
    String file_path = "";
    JFileChooser dialog = new JFileChooser("C:/");
    JFileChooser fc = dialog;
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.revalidate();
    fc.setRequestFocusEnabled(false);
    int returnval = fc.showOpenDialog(panel);
    if (returnval == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      if (file == null)
        return false;
      else {
        file_path = file.getPath();

        // The "#" argument is passed to the reader and readValidLine supplies the lines consumed
        // here.
        TextFileReader tfr = new TextFileReader(file_path, "#");
        if (!tfr.isValid())
          return false;
        int rows = 0;
        String line;
        HashMap map = new HashMap();
        while ( (line = tfr.readValidLine()) != null) {
          // Only the first two comma-separated fields are used: "Ia,5.0,x" stores key "Ia" with
          // value "5.0". A line with fewer than two fields aborts before any item has been
          // changed.
          String[] splits = line.split(",");
          if (splits.length < 2) {
            tfr.close();
            return false;
          }
          // HashMap.put replaces an existing key, so when a name appears twice the later line
          // wins.
          map.put(splits[0], splits[1]);
          rows++;
        }

        int dzlen = this.operModel.getModel().model.rows.size();
        for (int i = 0; i < dzlen; i++) {
          DzItem item = (DzItem)this.operModel.getModel().model.rows.get(i);
          String line1 = (String) map.get(item.name);
          if (line1 != null)
            item.valueText = line1.trim();
        }
        tfr.close();
      }
    }
    return true;
  }

  //加载定值表
  public int load(boolean flag) {
    String file_path = "";
    JFileChooser dialog = new JFileChooser("C:/");
    JFileChooser fc = dialog;
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.revalidate();
    fc.setRequestFocusEnabled(false);
    int returnval = fc.showOpenDialog(panel);
    if (returnval == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      if (file == null)
        return 1;
      else {
        file_path = file.getPath();

        TextFileReader tfr = new TextFileReader(file_path, "#");
        if (!tfr.isValid())
          return 1;
        int rows = 0;
        String line;
        HashMap map = new HashMap();
        while ( (line = tfr.readValidLine()) != null) {
          String[] splits = line.split(",");
          if (splits.length < 2) {
            tfr.close();
            return 1;
          }
          map.put(splits[0], splits[1]);
          rows++;
        }
        int dzlen = this.operModel.getModel().model.rows.size();
        // The count includes duplicate lines. With a 10-item table, 10 lines that name one item
        // twice pass this check, but another item then has no entry and the method returns 3.
        if (rows != dzlen) {
          tfr.close();
          return 2;//定值行数不相等
        }

        for (int i = 0; i < dzlen; i++) {
          DzItem item = (DzItem)this.operModel.getModel().model.rows.get(i);
          String line1 = (String) map.get(item.name);
          // Items earlier in the table have already received their new values when this return is
          // reached, so a result of 3 can leave the table partly updated.
          if (line1 == null) {
            tfr.close();
            return 3;//项不存在
          }
          if (line1 != null)
            item.valueText = line1.trim();
        }
        tfr.close();
        return 0;
      }
    }
    return -1;//已取消操作
  }

  //在当前DPU上将定值召唤到定值区section上
  public boolean callDz(int section) {
    Object obj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
    if (obj != null) {
      int curDpu_addr = Integer.parseInt(obj.toString());
      return operModel.callSettings(curDpu_addr, 0, section);
    }
    return false;
  }

  //在任意DPU上将定值召唤到定值区section上
  public boolean callDz(int dpu_addr, int type, int section) {
    return operModel.callSettings(dpu_addr, type, section);
  }
  //在当前DPU上将当前定值召唤到本地
  public boolean callCurrentDZ() {
    Object obj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
    if (obj != null) {
      int curDpu_addr = Integer.parseInt(obj.toString());
      return operModel.queryCurrentSettings(curDpu_addr, 0);
    }
    return false;
  }
  //在任意DPU上将当前定值召唤到本地
  public boolean callCurrentDZ(int dpu_addr, int type) {
    return operModel.queryCurrentSettings(dpu_addr, type);
  }

  //把当前定值下装到当前DPU的指定定值区
  public boolean downDZ(int secid) {
    Object obj = SystemVarProvider.getVarValue("$CurrentDPUAddr");
    if (obj != null) {
      int curDpu_addr = Integer.parseInt(obj.toString());
      // Passes -1 as the item index, whereas downDZItem passes the caller's index for a single
      // item.
      return operModel.downloadSettings(curDpu_addr, 0, secid, -1);
    }
    return false;
  }
  //把当前定值下装到任意DPU的指定定值区
  public boolean downDZ(int dpu_addr, int type, int secid) {
    return operModel.downloadSettings(dpu_addr, type, secid, -1);
  }
  public boolean downDZItem(int dpu_addr, int type, int secid, int index) {
    return operModel.downloadSettings(dpu_addr, type, secid, index);
  }

  /**
   * Returns the selectedIndex of the controller's loaded model.
   */
  public int getActiveDZNo() {
    return operModel.getModel().selectedIndex;
  }

  public DzConfigFile getgetDZModel() {
    return operModel.getModel();
  }

  /**
   * The category is ignored; every category shares the object type of a new DzItem.
   */
  public ObjectType getDataModel(String categry_name) {
    return new DzItem(0).getModel();
  };
  /**
   * ModelCollection compares its category against these exact localized strings, so the two lists
   * must stay identical.
   */
  public String[] enumDataModelTypes() {
    return new String[] {
        RM.gs("全部定值项")
        , RM.gs("配置项")
        , RM.gs("定值项")
        , RM.gs("指定项")
    };
  };
  //枚举一个对象数据集合
  public WorldObjCollection getDataCollection(String categry_name) {
    // A new snapshot is built on each call, so later changes to the filter or the table only show
    // up on the next call.
    return new ModelCollection(categry_name);
  };

  /**
   * The controller's text messages are shown as modal dialogs over the application's panel.
   */
  public void modelMessage(String msg) {
    JOptionPane.showMessageDialog(panel, msg);
  }

  /**
   * When a messageResponsor is set, every code is forwarded with its object's text (or "" for
   * null) and no dialog is shown. Otherwise codes 0 and 1 switch the wait cursor on and off,
   * listed codes open a dialog, and any other code is ignored.
   */
  public void modelNotify(int msg, Object msg_obj, Object msg_obj2) {
    if (messageResponsor != null) {
      messageResponsor.onMessageResponsor(msg, msg_obj == null ? "" : msg_obj.toString());
    }
    else {
      switch (msg) {
        case 0:
          panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          break;
        case 1:
          panel.setCursor(Cursor.getDefaultCursor());
          break;
        case OPER_GETDZ_OK:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值召唤成功!"));
          break;
        case OPER_GETDZ_FAIL:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值召唤失败!"));
          break;
        case OPER_DOWNDZ_OK:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值下装成功!"));
          break;
        case OPER_DOWNDZ_FAIL:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值下装失败!"));
          break;
        case OPER_SWITCHDZ_OK:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值切换成功!"));
          break;
        case OPER_SWITCHDZ_FAIL:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("定值切换失败!"));
          break;
        case 8:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("召唤当前定值区成功!"));
          break;
        case 9:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("召唤当前定值区失败!"));
          break;
        case 11:
          JOptionPane.showMessageDialog(panel,
                                        RM.gs("操作超时,请检查通讯是否启动!"));
          break;

      }
    }
  }

  /**
   * Captures the items of one category when constructed. "全部定值项" takes every row, "配置项" visible
   * rows, "定值项" invisible rows, and "指定项" the rows whose index matches the filter, or every row
   * when the filter is empty. An unknown category gives an empty collection. add, addAll and clear
   * leave the snapshot as it is.
   */
  private class ModelCollection implements WorldObjCollection {
    private Vector items = new Vector();

    public ModelCollection(String enumType) {
      Constraint.RangeConstraint filter_ = null;
      if (enumType.equals(RM.gs("指定项")) &&
          DzAppModel.this.filter.length() > 0)
        filter_ = new Constraint.RangeConstraint(DzAppModel.this.filter);
      DzConfigFile.DzParamTableModel plm = DzAppModel.this.operModel.getModel().model;
      for (int i = 0; i < plm.rows.size(); i++) {
        DzItem item = (DzItem)plm.rows.get(i);
        if (enumType.equals(RM.gs("全部定值项")))
          this.items.add(item);
        else if (enumType.equals(RM.gs("配置项"))) {
          if (item.isVisible())
            this.items.add(item);
        }
        else if (enumType.equals(RM.gs("定值项"))) {
          if (!item.isVisible())
            this.items.add(item);
        }
        else if (enumType.equals(RM.gs("指定项"))) {
          if (filter_ == null) {
            this.items.add(item);
          }
          else if (filter_.matches(i))
            this.items.add(item);
        }
      }
    }

    public int size() {
      return items.size();
    }

    public JWorldObj get(int index) {
      return (JWorldObj) items.get(index);
    }

    public void add(JWorldObj obj) {
    }

    public void addAll(Collection objlists) {
    }

    public void clear() {
    }
  }

  /**
   * Picks an editor for each DzItem. Data types 1, 2 and 3 with a bit-field definition get a
   * button that opens a checkbox popup, and types with a ListConstraint get a combo box. Every
   * other case gets a text field. getCellEditorValue decides which one is active by checking which
   * fields are non-null, so each branch must clear the others.
   */
  private static class CellEditor2
      extends AbstractCellEditor implements TableCellEditor,
      ActionListener {

    private CheckBoxListPanel popup;
    private JDialog dialog;
    private JComponent editorComponent;
    private JTextField textField;

    public CellEditor2() {
    }

    /**
     * Builds a new undecorated, non-modal dialog for every edit, positioned at rect. The dialog is
     * shown only when the editor button fires, and losing focus hides it and ends the edit with
     * the popup's current value.
     */
    private void showPopup(Vector bitfiled, int currentValue, Rectangle rect) {
      dialog = new JDialog((JFrame) null, "", false);
      dialog.setUndecorated(true);
      popup = new CheckBoxListPanel(bitfiled, currentValue, this);
      dialog.getContentPane().add(popup);
      dialog.pack();
      dialog.setBounds(rect);

      this.dialog.addWindowListener(new WindowAdapter() {
        public void windowDeactivated(WindowEvent e) {
          dialog.setVisible(false);
          fireEditingStopped();
        }
      });
      JButton editorButton = new JButton("");
      this.editorComponent = editorButton;
      editorButton.addActionListener(this);
      editorButton.setBackground(Color.white);
      editorButton.setBorderPainted(false);
      editorButton.setMargin(new Insets(0, 0, 0, 0));

      CurveNames.getInstance().applyFont(dialog);
    }

    /**
     * stopCellEditing makes the table read getCellEditorValue, so the popup's value must already
     * be set; the OK handler assigns it before calling here.
     */
    public void finishEdit() {
      this.stopCellEditing();
      dialog.setVisible(false);
    }

    public void cancelEdit() {
      this.fireEditingCanceled();
      dialog.setVisible(false);
    }

    /**
     * Only a click on the editor button opens the popup; the checkbox panel's own buttons are
     * handled by CheckBoxListPanel.
     */
    public void actionPerformed(ActionEvent evt) {
      if (this.editorComponent != null) {
        if (evt.getSource().equals(editorComponent)) {
          dialog.setVisible(true);
        }
      }
    }

    /**
     * The checks run in order: the popup mask as an Integer, then the selected pair's int, then
     * the raw field text as a String. A new editor kind would need its own check here.
     */
    public Object getCellEditorValue() {
      if (this.editorComponent != null)
        return this.popup.getValue();
      else if(this.comboBox!=null)
        return ((IntStr)this.comboBox.getSelectedItem()).intX;
      else
        return this.textField.getText();
    }

    JComboBox comboBox = null;

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
      DzItem item = (DzItem) value;
      // For these data types, valueText must parse as an int in both the bit-field and list
      // branches, or Integer.parseInt throws.
      if (item.dataType == 1 ||
          item.dataType == 3 ||
          item.dataType == 2) {
        if (item.bitFieldDef != null) {
          Rectangle rect = table.getCellRect(row, column, true); //包含间距
          Point pos = rect.getLocation();
          SwingUtilities.convertPointToScreen(pos, table);
          // The popup sits just below the cell in screen coordinates and is fixed at 350 by 400
          // pixels.
          rect.setBounds(pos.x, pos.y + rect.height, 350, 400);
          this.showPopup(item.bitFieldDef.items,
                         Integer.parseInt(item.valueText), rect);
          ( (JButton)this.editorComponent).setText(item.toString());
          return this.editorComponent;
        }
        else if (item.constraint != null &&
                 item.constraint instanceof Constraint.ListConstraint) {
          this.editorComponent=null;
          this.comboBox=new JComboBox();
          Vector items = ( (Constraint.ListConstraint) item.constraint).pairs;
          comboBox.removeAllItems();
          // If no pair's int equals the current value, the index stays -1 and the combo box starts
          // with nothing selected.
          int i_setitem=-1;
          for (int i = 0; i < items.size(); i++) {
            IntStr is = (IntStr) items.get(i);
            comboBox.addItem(is);
            if(Integer.parseInt(item.valueText)==is.intX){
              i_setitem=i;
            }
          }
          comboBox.setSelectedIndex(i_setitem);
          return comboBox;
        }
      }

      // The fallback text editor starts from getDisplayValue and returns whatever text the user
      // typed.
      this.editorComponent=null;
      this.comboBox=null;
      textField = new JTextField();
      textField.setText(item.getDisplayValue());
      return this.textField;
    }

    /**
     * A mouse click must be at least a double click to start editing, while other events such as
     * keystrokes start it at once.
     */
    public boolean isCellEditable(EventObject evt) {
      if (evt instanceof MouseEvent) {
        return ( ( (MouseEvent) evt).getClickCount() >= 2);
      }
      return true;
    }

    /**
     * Shows one checkbox per IntStr, where intX is a bit position in the value and strX is the
     * label. With currentValue 5 (binary 101) and bits 0, 1 and 2, the boxes for bits 0 and 2
     * start checked.
     */
    class CheckBoxListPanel
        extends JPanel implements ActionListener {

      JPanel itemsPanel;
      JScrollPane scrollPane;
      JButton okButton = null;
      JButton cancelButton = null;
      JPanel buttonPanel = new JPanel();
      boolean enabled = true;
      JCheckBox selectAllBox = null;
      /**
       * Holds the mask that was checked before "select all" was ticked, so that unticking it can
       * restore the earlier state.
       */
      Integer savedValue = new Integer(0);
      CellEditor2 parent;
      ArrayList items; //IntStr
      ArrayList checkBoxes = new ArrayList(); //JCheckBox

      public CheckBoxListPanel(Vector bitfiled, int currentValue,
                               CellEditor2 parent) {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        this.parent = parent;
        // Field initializers, including value's Integer 0, run before this constructor body, so
        // this assignment is the one that sticks.
        value = currentValue;

        itemsPanel = new JPanel() {
          Insets insets = new Insets(0, 4, 0, 0);

          public Insets getInsets() {
            return insets;
          }
        };

        itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));

        scrollPane = new JScrollPane(itemsPanel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        items = new ArrayList();
        for (Iterator iterator = bitfiled.iterator();
             iterator.hasNext(); ) {
          IntStr element = (IntStr) iterator.next();
          items.add(element);
        }

        String binarystring = "";

        for (int i = 0; i < items.size(); i++) {
          IntStr item = (IntStr) items.get(i);
          String text = item.strX;

          JCheckBox cb = (JCheckBox) itemsPanel.add(new JCheckBox(text));

          // Java masks int shift counts to five bits, so a bit position of 32 or more tests a
          // lower bit instead.
          if ( (currentValue & (1 << item.intX)) != 0)
            cb.setSelected(true);

          checkBoxes.add(cb);
        }

        add(scrollPane);

        JPanel temp = new JPanel();
        selectAllBox = new JCheckBox(RM.gs("全部选中"));
        selectAllBox.setSelected(false);
        selectAllBox.addActionListener(this);
        temp.add(selectAllBox);
        add(temp);

        buttonPanel.setLayout(new FlowLayout());
        okButton = new JButton(MyResourceManager.OK);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        cancelButton = new JButton(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        add(buttonPanel);
      }

      /**
       * OK rebuilds the mask from the checkboxes (bits 1 and 3 checked give 2 | 8 = 10), stores
       * it, then ends the edit. Cancel leaves value unchanged and cancels the edit.
       */
      public void actionPerformed(ActionEvent e) {
        String actionString = e.getActionCommand();
        if (actionString.equals(MyResourceManager.OK)) {
          int v = 0;
          for (int i = 0; i < items.size(); i++) {
            IntStr item = (IntStr) items.get(i);
            JCheckBox cb = (JCheckBox) checkBoxes.get(i);
            boolean check_state = cb.isSelected();
            if (check_state) {
              v |= (1 << item.intX);
            }
          }
          value = new Integer(v);
          parent.finishEdit();
        }
        else if (actionString.equals(MyResourceManager.Cancel)) {
          parent.cancelEdit();
        }
        else if (actionString.equals(RM.gs("全部选中"))) {
          int v = 0;
          // Ticking saves the current mask and checks every box; unticking restores the saved
          // mask. In both directions, labels starting with "!!" are left untouched.
          if (selectAllBox.isSelected()) {
            // 记下全选前的勾选状态，取消全选时恢复
            for (int i = 0; i < items.size(); i++) {
              IntStr item = (IntStr) items.get(i);
              JCheckBox cb = (JCheckBox) checkBoxes.get(i);
              boolean check_state = cb.isSelected();
              if (check_state) {
                v |= (1 << item.intX);
              }
            }
            this.savedValue = new Integer(v);

            String binarystring = "";

            for (int i = 0; i < items.size(); i++) {
              IntStr item = (IntStr) items.get(i);
              // Entries labelled with a leading "!!" are excluded from select-all, so they keep
              // whatever state the user gave them.
              if (!item.strX.startsWith("!!")) {
                JCheckBox cb = (JCheckBox) checkBoxes.get(i);
                cb.setSelected(true);
              }
            }
          }
          else {
            // Restoring applies the mask saved at the last tick, so boxes changed by hand while
            // "select all" was on revert to their earlier state.
            v = this.savedValue.intValue();
            String binarystring = "";

            for (int i = 0; i < items.size(); i++) {
              IntStr item = (IntStr) items.get(i);
              if (!item.strX.startsWith("!!")) {
                JCheckBox cb = (JCheckBox) checkBoxes.get(i);
                if ( (v & (1 << item.intX)) != 0)
                  cb.setSelected(true);
                else
                  cb.setSelected(false);
              }
            }
          }
        }

      }

      Integer value = new Integer(0);

      public Integer getValue() {
        return value;
      }

      /**
       * Resets every checkbox from the new mask, scrolls back to the top, and clears "select all".
       * The listener is detached around setSelected so that clearing the box does not run the
       * restore branch with a stale saved mask.
       */
      public void setValue2(Integer new_value) {
        this.value = new_value;
        int v = this.value.intValue();
        for (int i = 0; i < items.size(); i++) {
          IntStr item = (IntStr) items.get(i);
          JCheckBox cb = (JCheckBox) checkBoxes.get(i);
          if ( (v & (1 << item.intX)) != 0)
            cb.setSelected(true);
          else
            cb.setSelected(false);
        }

        this.scrollPane.getVerticalScrollBar().setValue(0);

        this.selectAllBox.removeActionListener(this);
        this.selectAllBox.setSelected(false);
        this.selectAllBox.addActionListener(this);
      }

    }
  }

  /**
   * Draws the value cell from the DzItem that the table model returns at this row and column,
   * centred in both directions.
   */
  private static class CellRenderer
      extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
                                                   Object
                                                   value,
                                                   boolean
                                                   isSelected,
                                                   boolean
                                                   hasFocus,
                                                   int
                                                   row, int column) {

      Component comp = super.getTableCellRendererComponent(table,
          value,
          isSelected,
          hasFocus,
          row,
          column);
      DzItem item = (DzItem) table.getModel().getValueAt(row, column);
      this.setHorizontalAlignment(JLabel.CENTER);
      this.setVerticalAlignment(JLabel.CENTER);

      // A value that fails its constraint is painted white on red whether or not the row is
      // selected; valid cells use white on black, or white on a fixed dark blue when selected.
      if (item.constraint != null &&
          !item.constraint.matches(item.valueText)) {
        comp.setBackground(Color.RED);
        comp.setForeground(Color.WHITE);
      }
      else if (!isSelected) {
        comp.setBackground(Color.WHITE);
        comp.setForeground(Color.BLACK);
      }
      else {
        comp.setBackground(new Color(10, 36, 106));
        comp.setForeground(Color.WHITE);
      }
      ( (JLabel) comp).setText(item.getDisplayValue());

      // For list constraints, the numeric text is replaced by the label of the pair whose int
      // equals valueText; a non-numeric valueText makes Integer.parseInt throw here.
      if (item.constraint != null &&
          item.constraint instanceof Constraint.ListConstraint) {
        Vector items = ( (Constraint.ListConstraint) item.constraint).pairs;
        for (int i = 0; i < items.size(); i++) {
          IntStr is = (IntStr) items.get(i);
          if (Integer.parseInt(item.valueText) == is.intX) {
            if(comp instanceof JLabel)
              ((JLabel)comp).setText(is.strX);
          }
        }
      }
      return comp;
    }
  }

}
