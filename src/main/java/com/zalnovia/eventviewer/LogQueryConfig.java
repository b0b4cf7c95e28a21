/*
 * Holds a group of settings: display fonts and colors, the shown fields, the unit and level key
 * sets, and the time range, page size, table and database names. copyFrom and clone build copies
 * whose fonts, colors, set entries and field objects are new instances, so editing one config's
 * members does not change the other. Save writes every setting to an XArchive after the tag
 * "VERSION3". Load reads the settings back in the same order, and also accepts the VERSION2 and
 * VERSION1 layouts and an untagged layout whose first string is the title.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Font;
import java.io.IOException;

/**
 * 操作日志查询结果配置。
 * 用于管理日志显示风格/过滤条件<br>
 * @see AlarmLogField
 */

public class LogQueryConfig
    implements IXStorage{
  public String title = RM.gs("操作日志查询结果");
  public java.awt.Font headerFont = new Font(RM.getFontType("楷体_GB2312"),
                                         Font.PLAIN, 16);
  public java.awt.Font textFont = new Font(RM.getFontType("宋体"), Font.
                                           PLAIN, 13);
  public java.awt.Color background = java.awt.Color.WHITE;
  public java.awt.Color foreground = java.awt.Color.BLACK;
  public java.awt.Color borderColor = java.awt.Color.BLACK;
  public java.awt.Color highlightColor = java.awt.Color.BLACK;
  /**
   * Holds one entry per field. The constructor fills it from Alarm.LOG_FIELDS, and Load may
   * replace it with an array of any stored length, including zero.
   */
  public AlarmLogField[] fields = null;
  public boolean autoRefresh = false;
  public boolean includeAll = true;
  /**
   * Both key sets hold Integer values, and each single call such as add, clear or size goes
   * through the synchronized wrapper.
   */
  public java.util.Set selectedUnits = java.util.Collections.
      synchronizedSet(new java.util.HashSet());
  public java.util.Set selectedLevels = java.util.Collections.
      synchronizedSet(new java.util.HashSet());
  public boolean exportEnabled = false;
  public String startTime = "";
  public String endTime = "";
  public int pageSize = 6;
  public String tableName = "history";
  public String logTable = "history";
  public String dbPort = "3306";
  public String dbName = "history";

  public LogQueryConfig() {
    // Column 0 of each LOG_FIELDS row is read as an Integer code, column 1 as the String label and
    // column 2 as an Integer level. visible keeps its default true.
    fields = new AlarmLogField[Alarm.LOG_FIELDS.length];
    for (int i = 0; i < fields.length; i++) {
      fields[i] = new AlarmLogField();
      fields[i].fieldCode = ( (Integer) Alarm.LOG_FIELDS[i][0]).intValue();
      fields[i].level = ( (Integer) Alarm.LOG_FIELDS[i][2]).intValue();
      fields[i].fieldLabel = (String) Alarm.LOG_FIELDS[i][1];
    }
  }

  /**
   * 创建默认的日志查询配置。
   * @return 默认日志查询配置
   */
  public static LogQueryConfig createDefault(){
    // The constructor has already built the default fields, so only the title is set here, to the
    // same default the field initializer uses.
    LogQueryConfig profile = new LogQueryConfig();
    profile.title = RM.gs("操作日志查询结果");
    return profile;
  }
  /**
   * 拷贝另一个配置的所有内容到自己
   *
   * @param p LogQueryConfig
   */
  public void copyFrom(LogQueryConfig p) {
    this.title = p.title;
    this.includeAll = p.includeAll;
    java.util.Iterator it = p.selectedUnits.iterator();
    // Each target set is cleared before refilling, so keys that are not in p are dropped rather
    // than merged.
    selectedUnits.clear();
    while (it.hasNext()) {
      selectedUnits.add(new Integer(((Integer) it.next()).intValue()));
    }
    it = p.selectedLevels.iterator();
    selectedLevels.clear();
    while (it.hasNext()) {
      selectedLevels.add(new Integer(((Integer) it.next()).intValue()));
    }

    // Fonts are rebuilt from name, style and size only, so no other attribute of p's fonts carries
    // over.
    this.headerFont = new Font(p.headerFont.getFontName(), p.headerFont.
                               getStyle(), p.headerFont.getSize());
    this.textFont = new Font(p.textFont.getFontName(), p.textFont.getStyle(),
                             p.textFont.getSize());
    // Color(int) builds an opaque color from the RGB bits, so any alpha in p's colors is not kept.
    this.background = new java.awt.Color(p.background.getRGB());
    this.foreground = new java.awt.Color(p.foreground.getRGB());
    this.borderColor = new java.awt.Color(p.borderColor.getRGB());
    this.highlightColor = new java.awt.Color(p.highlightColor.getRGB());
    // Only code, level and label are copied for each field, and visible takes the constructor
    // default true. A null array in p makes this array null too.
    if (p.fields != null) {
      fields = new AlarmLogField[p.fields.length];
      for (int i = 0; i < fields.length; i++) {
        fields[i] = new AlarmLogField();
        fields[i].fieldCode = p.fields[i].fieldCode;
        fields[i].level = p.fields[i].level;
        fields[i].fieldLabel = p.fields[i].fieldLabel;
      }
    }
    else {
      fields = null;
    }
    this.exportEnabled = p.exportEnabled;
    this.startTime = p.startTime;
    this.endTime = p.endTime;
    this.pageSize = p.pageSize;
    this.tableName = p.tableName;
    this.logTable = p.logTable;
    this.dbPort = p.dbPort;
    this.dbName = p.dbName;

  }

  /**
   * 克隆自身，生成一个新的LogQueryConfig
   *
   * @return Object
   */
  @Override
  public Object clone() {
    // The new config's constructor has already built a default fields array, so when this.fields
    // is null the clone keeps that default rather than null, unlike copyFrom. Its sets start
    // empty, so no clearing is needed.
    LogQueryConfig p = new LogQueryConfig();
    p.title = this.title;
    p.includeAll = this.includeAll;
    java.util.Iterator it = this.selectedUnits.iterator();
    while (it.hasNext()) {
      p.selectedUnits.add(new Integer(((Integer) it.next()).intValue()));
    }
    it = this.selectedLevels.iterator();
    while (it.hasNext()) {
      p.selectedLevels.add(new Integer(((Integer) it.next()).intValue()));
    }

    p.headerFont = new Font(this.headerFont.getFontName(), this.headerFont.
                            getStyle(), this.headerFont.getSize());
    p.textFont = new Font(this.textFont.getFontName(), this.textFont.getStyle(),
                          this.textFont.getSize());
    p.background = new java.awt.Color(this.background.getRGB());
    p.foreground = new java.awt.Color(this.foreground.getRGB());
    p.borderColor = new java.awt.Color(this.borderColor.getRGB());
    p.highlightColor = new java.awt.Color(this.highlightColor.getRGB());
    if (this.fields != null) {
      p.fields = new AlarmLogField[this.fields.length];
      for (int i = 0; i < p.fields.length; i++) {
        p.fields[i] = new AlarmLogField();
        p.fields[i].fieldCode = this.fields[i].fieldCode;
        p.fields[i].level = this.fields[i].level;
        p.fields[i].fieldLabel = this.fields[i].fieldLabel;
      }
    }
    p.exportEnabled = this.exportEnabled;
    p.startTime = this.startTime;
    p.endTime = this.endTime;
    p.pageSize = this.pageSize;
    p.tableName = this.tableName;
    p.logTable = this.logTable;
    p.dbPort = this.dbPort;
    p.dbName = this.dbName;

    return p;
  }

  /**
   * Save writes this tag first, and Load compares the first string it reads against it to choose
   * the layout.
   */
  private static String FORMAT_TAG = "VERSION3";

  /**
   * 从保存器保存自身内容
   * @param a XArchive
   */
  public void Save(XArchive a) {
    try {
      // The write order below is the VERSION3 layout and must stay in step with the first branch
      // of Load.
      a.writeString(this.FORMAT_TAG);
      a.writeString(this.title);
      a.writeBoolean(this.includeAll);
      // Each set is written as its size followed by that many ints, in the set's iteration order.
      a.writeInt(this.selectedUnits.size());
      for (java.util.Iterator it = this.selectedUnits.iterator(); it.hasNext(); ) {
        Integer object = (Integer) it.next();
        a.writeInt(object.intValue());
      }
      a.writeInt(this.selectedLevels.size());
      for (java.util.Iterator it = this.selectedLevels.iterator(); it.hasNext(); ) {
        Integer object = (Integer) it.next();
        a.writeInt(object.intValue());
      }

      a.writeObject(this.headerFont);
      a.writeObject(this.textFont);
      a.writeObject(this.background);
      a.writeObject(this.foreground);
      a.writeObject(this.borderColor);
      a.writeObject(this.highlightColor);
      // A null fields array is written as count 0, so it loads back as an empty array rather than
      // null. Each field is stored as code, label, level, and visible is not stored.
      if (this.fields != null) {
        a.writeInt(fields.length);
        for (int i = 0; i < fields.length; i++) {
          a.writeInt(fields[i].fieldCode);
          a.writeString(fields[i].fieldLabel);
          a.writeInt(fields[i].level);
        }
      }
      else {
        a.writeInt(0);
      }
      a.writeBoolean(this.exportEnabled);
      a.writeString(this.startTime);
      a.writeString(this.endTime);
      a.writeInt(this.pageSize);
      a.writeString(this.tableName);
      a.writeString(this.logTable);
      a.writeString(this.dbPort);
      a.writeString(this.dbName);
    }
    catch (IOException ex) {
      // Archive failures surface as an unchecked exception because this method declares no checked
      // exception.
      throw new java.io.UncheckedIOException(ex);
    }
  }

  /**
   * 从保存器恢复自身内容
   * @param a XArchive
   */
  public void Load(XArchive a) {
    // Any exception, including a failed cast after readObject, ends loading silently. Settings
    // read before the failure keep their new values, and the rest keep their old ones.
    try {
      String ver = a.readString();
      // Each branch reads values in exactly the order its layout was written. One value out of
      // step would misalign every read after it.
      if (ver.equals(FORMAT_TAG)) {
        this.title = a.readString();
        this.includeAll = a.readBoolean();
        this.selectedUnits.clear();
        int k = a.readInt();
        int ii = 0;
        for (int i = 0; i < k; i++) {
          ii = a.readInt();
          this.selectedUnits.add(new Integer(ii));
        }
        k = a.readInt();
        ii = 0;
        for (int i = 0; i < k; i++) {
          ii = a.readInt();
          this.selectedLevels.add(new Integer(ii));
        }
        this.headerFont = (Font) a.readObject();
        this.textFont = (Font) a.readObject();
        this.background = (java.awt.Color) a.readObject();
        this.foreground = (java.awt.Color) a.readObject();
        this.borderColor = (java.awt.Color) a.readObject();
        this.highlightColor = (java.awt.Color) a.readObject();
        k = a.readInt();
        // The stored count sets the array length, so a count of 0 gives an empty array.
        this.fields = new AlarmLogField[k];
        for (int i = 0; i < k; i++) {
          fields[i] = new AlarmLogField();
          fields[i].fieldCode = a.readInt();
          fields[i].fieldLabel = a.readString();
          fields[i].level = a.readInt();
        }
        this.exportEnabled = a.readBoolean();
        this.startTime = a.readString();
        this.endTime = a.readString();
        this.pageSize = a.readInt();
        this.tableName = a.readString();
        this.logTable = a.readString();
        this.dbPort = a.readString();
        this.dbName = a.readString();
      }
      else if (ver.equals("VERSION2")) { //老版本
        this.title = a.readString();
        this.includeAll = a.readBoolean();
        this.selectedUnits.clear();
        int k = a.readInt();
        int ii = 0;
        for (int i = 0; i < k; i++) {
          ii = a.readInt();
          this.selectedUnits.add(new Integer(ii));
        }
        this.headerFont = (Font) a.readObject();
        this.textFont = (Font) a.readObject();
        this.background = (java.awt.Color) a.readObject();
        this.foreground = (java.awt.Color) a.readObject();
        this.borderColor = (java.awt.Color) a.readObject();
        this.highlightColor = (java.awt.Color) a.readObject();
        k = a.readInt();
        this.fields = new AlarmLogField[k];
        for (int i = 0; i < k; i++) {
          fields[i] = new AlarmLogField();
          fields[i].fieldCode = a.readInt();
          fields[i].fieldLabel = a.readString();
          fields[i].level = a.readInt();
        }
        this.exportEnabled = a.readBoolean();
        this.startTime = a.readString();
        this.endTime = a.readString();
        this.pageSize = a.readInt();
        this.tableName = a.readString();
        this.logTable = a.readString();
        this.dbPort = a.readString();
        this.dbName = a.readString();
      }
      else if (ver.equals("VERSION1")) { //老版本
        this.title = a.readString();
        this.includeAll = a.readBoolean();
        this.selectedUnits.clear();
        int k = a.readInt();
        int ii = 0;
        for (int i = 0; i < k; i++) {
          ii = a.readInt();
          this.selectedUnits.add(new Integer(ii));
        }
        this.headerFont = (Font) a.readObject();
        this.textFont = (Font) a.readObject();
        this.background = (java.awt.Color) a.readObject();
        this.foreground = (java.awt.Color) a.readObject();
        this.borderColor = (java.awt.Color) a.readObject();
        this.highlightColor = (java.awt.Color) a.readObject();
        k = a.readInt();
        this.fields = new AlarmLogField[k];
        for (int i = 0; i < k; i++) {
          fields[i] = new AlarmLogField();
          fields[i].fieldCode = a.readInt();
          fields[i].fieldLabel = a.readString();
          fields[i].level = a.readInt();
        }
      }
      else {
        // Untagged data: the first string is the title itself, followed directly by the fonts,
        // colors and fields. includeAll and both sets are left as they were.
        this.title = ver; //老版本
        this.headerFont = (Font) a.readObject();
        this.textFont = (Font) a.readObject();
        this.background = (java.awt.Color) a.readObject();
        this.foreground = (java.awt.Color) a.readObject();
        this.borderColor = (java.awt.Color) a.readObject();
        this.highlightColor = (java.awt.Color) a.readObject();
        int k = a.readInt();
        this.fields = new AlarmLogField[k];
        for (int i = 0; i < k; i++) {
          fields[i] = new AlarmLogField();
          fields[i].fieldCode = a.readInt();
          fields[i].fieldLabel = a.readString();
          fields[i].level = a.readInt();
        }
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * 返回对象的文字描述
   *
   * @return String
   */
  @Override
  public String toString() {
    // The title doubles as the display text, so a null title yields null here.
    return title;
  }
}
