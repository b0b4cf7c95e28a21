/*
 * Holds the display layout of one alarm view and reads and writes it through an XArchive. The
 * layout covers a filter name, a condition set, two fonts, four colors, the column definitions and
 * three tab flags. The constructor fills every field with defaults, and the columns come from
 * Alarm.DEFAULT_FIELDS. loadConfig then lets Load overwrite those defaults from the file at
 * configPath, field by field, in the order the stored tag dictates. Save always writes the
 * VERSION6 layout, while Load also accepts four other tags and an untagged form. clone and
 * copyFrom build copies with new Font, Color, AlarmField and TabFlags objects.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

public class AlarmLayout implements IXStorage {
    /**
     * The name returned by toString and the key that FilterGroupPanel matches layouts on. During
     * Load it first holds the tag string, and is then overwritten by the real name.
     */
    public String filterName = "";
    /**
     * The condition set. For VERSION5 and VERSION6 it reads itself through its own Load and writes
     * itself through its own Save. The other formats fill its confirmed and linked flags and its
     * relatedIds and linkedIds lists directly.
     */
    public com.zalnovia.alarm.settings.AlarmState fieldSet = new com.zalnovia.alarm.settings.AlarmState();
  //字体
  public Font headerFont = new Font(RM.getFontType("宋体"),Font.PLAIN,15);
  public Font bodyFont = new Font(RM.getFontType("宋体"),Font.PLAIN,15);
  //颜色
  public Color textColor = Color.BLACK;
  public Color backgroundColor = Color.WHITE;
  public Color gridColor = Color.LIGHT_GRAY;
  public Color highlightColor = Color.BLACK;
  //报警结构
  public AlarmField[] columns = null;
  //附加显示页面
  public TabFlags displayOptions = null;
  //配置文件
  public static String configPath = new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append("/graph/layout/alarm.cfg").toString();
  /**
   * Save writes this first, and Load compares the first string it reads against it and against
   * four other tags.
   */
  private static String versionTag = "VERSION6";

  /**
   * Each row of DEFAULT_FIELDS is read as {Integer type, String label, Integer width}. visible
   * keeps AlarmField's own default, and all three tabs start enabled.
   */
  public AlarmLayout() {
    columns = new AlarmField[Alarm.DEFAULT_FIELDS.length];
    for(int i = 0; i < columns.length; i++) {
      columns[i] = new AlarmField();
      // The row indexes are 0 for type, 2 for width and 1 for label. A row holding other types
      // throws ClassCastException here.
      columns[i].type = ((Integer)Alarm.DEFAULT_FIELDS[i][0]).intValue();
      columns[i].width = ((Integer)Alarm.DEFAULT_FIELDS[i][2]).intValue();
      columns[i].label = (String)Alarm.DEFAULT_FIELDS[i][1];
    }
    displayOptions = new TabFlags(true,true,true);
  }

  /**
   * A missing file gives the defaults under a localized name. A file the scheme dialog wrote
   * ("SCHEMALIST" and a count) gives its first scheme; any other file is read whole by Load. Load
   * catches every exception, so a damaged file still reaches Close and yields a partly read layout
   * with the rest at defaults.
   */
  public static AlarmLayout loadConfig() {
      // Starting from a fully defaulted layout means any field the file never reaches keeps its
      // default value.
      AlarmLayout e1 = new AlarmLayout();
      if( new File(AlarmLayout.configPath).exists() ) {
            XArchive ar = new XArchive(AlarmLayout.configPath,1);
            try {
                  // readString has already consumed the first string. So when that string is not
                  // the scheme marker, the archive is closed and reopened to let Load see the file
                  // from its start. After the marker, readInt skips the count and leaves the
                  // archive at the first scheme's tag.
                  if( ar.readString().equals("SCHEMALIST") ) ar.readInt(); // 方案列表,取第一个方案
                  else { ar.Close(); ar = new XArchive(AlarmLayout.configPath,1); }
            } catch (Exception ex) {
            }
            e1.Load(ar);
            ar.Close();
      } else {
            e1.filterName = RM.gs("系统全部报警");
      }
      return e1;
  }

  /**
   * Overwrites this object in place. A null columns in the source makes this columns null. A null
   * displayOptions in the source, by contrast, leaves this object's tab flags unchanged.
   */
  public void copyFrom(AlarmLayout e1) {
      this.filterName = e1.filterName;
      this.fieldSet.copyFrom(e1.fieldSet);

      // Only the name, style and size carry over, so any other font attributes are lost.
      this.headerFont = new Font(e1.headerFont.getFontName(),e1.headerFont.getStyle(),e1.headerFont.getSize());
      this.bodyFont = new Font(e1.bodyFont.getFontName(),e1.bodyFont.getStyle(),e1.bodyFont.getSize());

      // Color(int) builds an opaque color, so any alpha value held by the source color is dropped.
      this.textColor = new Color(e1.textColor.getRGB());
      this.backgroundColor = new Color(e1.backgroundColor.getRGB());
      this.gridColor = new Color(e1.gridColor.getRGB());
      this.highlightColor = new Color(e1.highlightColor.getRGB());
      if( e1.columns != null ) {
            this.columns = new AlarmField[e1.columns.length];
            for(int i=0;i<this.columns.length;i++) {
                this.columns[i] = new AlarmField();
                this.columns[i].type = e1.columns[i].type;
                this.columns[i].width = e1.columns[i].width;
                this.columns[i].label = e1.columns[i].label;
                this.columns[i].visible = e1.columns[i].visible;
            }
      } else {
            this.columns = null;
      }
      if( e1.displayOptions != null ) {
            this.displayOptions = new TabFlags(e1.displayOptions.isDynamicFilterTab(),e1.displayOptions.isLogTab(),e1.displayOptions.isMessageTab());
      }
  }

  /**
   * Starts from new AlarmLayout(). So when this columns is null, the copy keeps the default
   * columns instead of null. When this displayOptions is null, the copy keeps all three tabs
   * enabled.
   */
  public Object clone() {
    AlarmLayout layout = new AlarmLayout();

    layout.filterName = this.filterName;
    // Uses fieldSet.clone(), where copyFrom calls fieldSet.copyFrom on its existing set.
    layout.fieldSet = this.fieldSet.clone();

    layout.headerFont = new Font(headerFont.getFontName(),headerFont.getStyle(),headerFont.getSize());
    layout.bodyFont = new Font(bodyFont.getFontName(),bodyFont.getStyle(),bodyFont.getSize());

    layout.textColor = new Color(textColor.getRGB());
    layout.backgroundColor = new Color(backgroundColor.getRGB());
    layout.gridColor = new Color(gridColor.getRGB());
    layout.highlightColor = new Color(highlightColor.getRGB());

    if( this.columns != null ) {
      layout.columns = new AlarmField[this.columns.length];
      for(int i=0;i<layout.columns.length;i++) {
                layout.columns[i] = new AlarmField();
                layout.columns[i].type = this.columns[i].type;
                layout.columns[i].width = this.columns[i].width;
                layout.columns[i].label = this.columns[i].label;
                layout.columns[i].visible = this.columns[i].visible;
      }
    }
    if( this.displayOptions != null ) {
        layout.displayOptions = new TabFlags(this.displayOptions.isDynamicFilterTab(),this.displayOptions.isLogTab(),this.displayOptions.isMessageTab());
    }
    return layout;
  }

  /**
   * The write order here is exactly the VERSION6 branch of Load. It runs: tag, name, fieldSet, two
   * fonts, four colors, a column count, then per column a type, label, width and visible flag,
   * then three tab flags. An IOException stops writing silently.
   */
  public void Save(XArchive ar) {
    try {
      ar.writeString(versionTag);
      ar.writeString(filterName);
      fieldSet.Save(ar);
      ar.writeObject(headerFont);
      ar.writeObject(bodyFont);
      ar.writeObject(textColor);
      ar.writeObject(backgroundColor);
      ar.writeObject(gridColor);
      ar.writeObject(highlightColor);
      // For example, two columns give the int 2 followed by two groups of (int, string, int,
      // boolean). A null array writes just a 0.
      if(columns != null) {
        ar.writeInt(columns.length);
        for(int i = 0; i < columns.length; i++) {
          ar.writeInt(columns[i].type);
          ar.writeString(columns[i].label);
          ar.writeInt(columns[i].width);
          ar.writeBoolean(columns[i].visible);
        }
      }
      else
        ar.writeInt(0);
      // With no displayOptions, the three tab booleans that the VERSION6 branch of Load reads
      // after the columns are never written.
      if( this.displayOptions != null ) {
          ar.writeBoolean(this.displayOptions.isDynamicFilterTab());
          ar.writeBoolean(this.displayOptions.isLogTab());
          ar.writeBoolean(this.displayOptions.isMessageTab());
      }
    } catch (IOException ex) {
    }
  }

  /**
   * The first string is either a known tag or, in the untagged form, the filter name itself. Any
   * exception, including a failed cast, ends reading silently, and fields already set keep their
   * loaded values. A column count of zero or less leaves the existing columns array in place.
   */
  public void Load(XArchive ar) {
    try {
      filterName = ar.readString();
      if( filterName.equals(versionTag) || filterName.equals("VERSION5") ||
          filterName.equals("VERSION4") || filterName.equals("VERSION3") || filterName.equals("VERSION2") ) {
            // VERSION2 stores the condition lists as a count followed by ids, then six objects,
            // then columns without a visible flag. Those columns keep AlarmField's default
            // visibility.
            if( filterName.equals("VERSION2") ) {
                    int i = 0;
                    filterName = ar.readString();
                    int count = ar.readInt();

                    // A nonzero count marks the set confirmed. For example, a count of 3 sets
                    // confirmed and reads three ids. The ids are appended rather than replacing
                    // the list, so loading twice into one instance accumulates them.
                    if(count == 0) {
                            this.fieldSet.confirmed = false;
                    }
                    else {
                            this.fieldSet.confirmed = true;
                    }
                    int id;

                    for( i = 0; i < count; i++ ) {
                            id = ar.readInt();
                            this.fieldSet.relatedIds.add(new Integer(id));
                    }

                    i = 0;
                    count = ar.readInt();

                    if(count == 0) {
                            this.fieldSet.linked = false;
                    }
                    else {
                            this.fieldSet.linked = true;
                    }

                    for(i = 0; i < count; i++) {
                            id = ar.readInt();
                            this.fieldSet.linkedIds.add(new Integer(id));
                    }
                    // Each cast must match the stored object. A mismatch throws
                    // ClassCastException, which the outer catch absorbs, and that stops loading at
                    // this point.
                    this.headerFont = (Font) ar.readObject();
                    this.bodyFont = (Font) ar.readObject();
                    this.textColor = (Color) ar.readObject();
                    this.backgroundColor = (Color) ar.readObject();
                    this.gridColor = (Color) ar.readObject();
                    this.highlightColor = (Color) ar.readObject();
                    count = ar.readInt();

                    if(count > 0) {
                            this.columns = new AlarmField[count];
                            for( i = 0; i < count; i++ ) {
                                    this.columns[i] = new AlarmField();
                                    this.columns[i].type = ar.readInt();
                                    this.columns[i].label = ar.readString();
                                    this.columns[i].width = ar.readInt();
                            }
                    }
            }
            else if( filterName.equals("VERSION3") ) {
                    int i = 0;
                    filterName = ar.readString();
                    int count = ar.readInt();

                    if(count == 0) {
                            this.fieldSet.confirmed = false;
                    }
                    else {
                            this.fieldSet.confirmed = true;
                    }
                    int id;

                    for( i = 0; i < count; i++ ) {
                            id = ar.readInt();
                            this.fieldSet.relatedIds.add(new Integer(id));
                    }

                    i = 0;
                    count = ar.readInt();

                    if(count == 0) {
                            this.fieldSet.linked = false;
                    }
                    else {
                            this.fieldSet.linked = true;
                    }

                    for(i = 0; i < count; i++) {
                            id = ar.readInt();
                            this.fieldSet.linkedIds.add(new Integer(id));
                    }
                    this.headerFont = (Font) ar.readObject();
                    this.bodyFont = (Font) ar.readObject();
                    this.textColor = (Color) ar.readObject();
                    this.backgroundColor = (Color) ar.readObject();
                    this.gridColor = (Color) ar.readObject();
                    this.highlightColor = (Color) ar.readObject();
                    count = ar.readInt();

                    if(count > 0) {
                            this.columns = new AlarmField[count];
                            for( i = 0; i < count; i++ ) {
                                    this.columns[i] = new AlarmField();
                                    this.columns[i].type = ar.readInt();
                                    this.columns[i].label = ar.readString();
                                    this.columns[i].width = ar.readInt();
                                    this.columns[i].visible = ar.readBoolean();
                            }
                    }
            }
            else if( filterName.equals("VERSION4") ) {
                    int i = 0;
                    filterName = ar.readString();
                    boolean group = ar.readBoolean();
                    boolean sort = ar.readBoolean();
                    int count = ar.readInt();

                    if(count == 0) {
                            this.fieldSet.confirmed = false;
                    }
                    else {
                            this.fieldSet.confirmed = true;
                    }
                    int id;

                    for( i = 0; i < count; i++ ) {
                            id = ar.readInt();
                            this.fieldSet.relatedIds.add(new Integer(id));
                    }

                    i = 0;
                    count = ar.readInt();

                    if(count == 0) {
                            this.fieldSet.linked = false;
                    }
                    else {
                            this.fieldSet.linked = true;
                    }

                    for(i = 0; i < count; i++) {
                            id = ar.readInt();
                            this.fieldSet.linkedIds.add(new Integer(id));
                    }
                    this.headerFont = (Font) ar.readObject();
                    this.bodyFont = (Font) ar.readObject();
                    this.textColor = (Color) ar.readObject();
                    this.backgroundColor = (Color) ar.readObject();
                    this.gridColor = (Color) ar.readObject();
                    this.highlightColor = (Color) ar.readObject();
                    count = ar.readInt();

                    if(count > 0) {
                            this.columns = new AlarmField[count];
                            for( i = 0; i < count; i++ ) {
                                    this.columns[i] = new AlarmField();
                                    this.columns[i].type = ar.readInt();
                                    this.columns[i].label = ar.readString();
                                    this.columns[i].width = ar.readInt();
                                    this.columns[i].visible = ar.readBoolean();
                            }
                    }
            }
            else if( filterName.equals("VERSION5") ) {
                    int i = 0;
                    filterName = ar.readString();
                    this.fieldSet.Load(ar);
                    this.headerFont = (Font) ar.readObject();
                    this.bodyFont = (Font) ar.readObject();
                    this.textColor = (Color) ar.readObject();
                    this.backgroundColor = (Color) ar.readObject();
                    this.gridColor = (Color) ar.readObject();
                    this.highlightColor = (Color) ar.readObject();
                    int count = ar.readInt();

                    if(count > 0) {
                            this.columns = new AlarmField[count];
                            for( i = 0; i < count; i++ ) {
                                    this.columns[i] = new AlarmField();
                                    this.columns[i].type = ar.readInt();
                                    this.columns[i].label = ar.readString();
                                    this.columns[i].width = ar.readInt();
                                    this.columns[i].visible = ar.readBoolean();
                            }
                    }
            }
            else if( filterName.equals(versionTag) ) {
                    int i = 0;
                    filterName = ar.readString();
                    this.fieldSet.Load(ar);
                    this.headerFont = (Font) ar.readObject();
                    this.bodyFont = (Font) ar.readObject();
                    this.textColor = (Color) ar.readObject();
                    this.backgroundColor = (Color) ar.readObject();
                    this.gridColor = (Color) ar.readObject();
                    this.highlightColor = (Color) ar.readObject();
                    int count = ar.readInt();

                    if(count > 0) {
                            this.columns = new AlarmField[count];
                            for( i = 0; i < count; i++ ) {
                                    this.columns[i] = new AlarmField();
                                    this.columns[i].type = ar.readInt();
                                    this.columns[i].label = ar.readString();
                                    this.columns[i].width = ar.readInt();
                                    this.columns[i].visible = ar.readBoolean();
                            }
                    }
                    boolean flag1 = ar.readBoolean();
                    boolean flag2 = ar.readBoolean();
                    boolean flag3 = ar.readBoolean();
                    // The constructor always creates displayOptions, so these setters change that
                    // existing object rather than replacing it.
                    this.displayOptions.setDynamicFilterTab(flag1);
                    this.displayOptions.setLogTab(flag2);
                    this.displayOptions.setMessageTab(flag3);
            }
      }
      else {
            // files without a version tag: the first string is the name, one font only
            int i = 0;
            int count = ar.readInt();

            if(count == 0) {
                    this.fieldSet.confirmed = false;
            }
            else {
                    this.fieldSet.confirmed = true;
            }
            int id;

            for( i = 0; i < count; i++ ) {
                    id = ar.readInt();
                    this.fieldSet.relatedIds.add(new Integer(id));
            }

            i = 0;
            count = ar.readInt();

            if(count == 0) {
                    this.fieldSet.linked = false;
            }
            else {
                    this.fieldSet.linked = true;
            }

            for(i = 0; i < count; i++) {
                    id = ar.readInt();
                    this.fieldSet.linkedIds.add(new Integer(id));
            }
            // The single stored font goes into headerFont, and bodyFont stays at its constructor
            // default.
            this.headerFont = (Font) ar.readObject();
            this.textColor = (Color) ar.readObject();
            this.backgroundColor = (Color) ar.readObject();
            this.gridColor = (Color) ar.readObject();
            this.highlightColor = (Color) ar.readObject();
            count = ar.readInt();

            if(count > 0) {
                    this.columns = new AlarmField[count];
                    for( i = 0; i < count; i++ ) {
                            this.columns[i] = new AlarmField();
                            this.columns[i].type = ar.readInt();
                            this.columns[i].label = ar.readString();
                            this.columns[i].width = ar.readInt();
                    }
            }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Returning the name lets a default Swing list or combo renderer show the layout by name.
   */
  public String toString() {
      return filterName;
  }
}
