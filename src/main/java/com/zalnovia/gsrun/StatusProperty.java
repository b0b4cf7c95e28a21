/*
 * Holds the look of a five-item status bar (per-item font and colours, the time format, a button
 * flag) plus the order of its items, and persists it to one file under the project path. The
 * constructor fills the default order and fixes the shared file name. load overlays fields from
 * that file and save writes them back in the same sequence, so both field lists must change
 * together. clone gives an independent copy for editing.
 */
package com.zalnovia.gsrun;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;

public class StatusProperty {

  static public int ITEM_COUNT=5;
  static public int TOKEN_NUMBER=100;
  private int formatVersion=200;
  static final public int ALARM_TYPE=1;
  static final public int USER_TYPE=2;
  static final public int SAFE_TYPE=3;
  static final public int STATE_TYPE=4;
  static final public int TIME_TYPE=5;
  /**
   * Parallel to FLAGS: ITEMS[i] is the display label for type FLAGS[i], both ordered alarm, user,
   * safe, state, time.
   */
  static public String[] ITEMS={RM.gs("最新报警"),
      RM.gs("当前用户"),
      RM.gs("安全天数"),
      RM.gs("系统状态"),
      RM.gs("当前时间")};
  static public int[] FLAGS={ALARM_TYPE,USER_TYPE,SAFE_TYPE,STATE_TYPE,TIME_TYPE};

  /**
   * Slot i holds the type code shown in position i; it defaults to the FLAGS order, {1,2,3,4,5}.
   */
  public int[] flag=new int[ITEM_COUNT];

  public Font alarmFont=new Font("宋体",Font.PLAIN,15);
  public Color alarmForeColor=Color.YELLOW;
  public Color alarmBackColor=Color.BLACK;

  public Font userFont=new Font("宋体",Font.PLAIN,15);
  public Color userForeColor=Color.cyan;
  public Color userBackColor=Color.BLACK;

  public Font safeFont=new Font("宋体",Font.PLAIN,15);
  public Color safeForeColor=Color.YELLOW;
  public Color safeBackColor=Color.BLACK;

  public Font stateFont=new Font("宋体",Font.PLAIN,15);
  public Color stateForeColor=Color.YELLOW;
  public Color stateBackColor=Color.BLACK;

  public Font timeFont=new Font("宋体",Font.PLAIN,15);
  public Color timeForeColor=Color.green;
  public Color timeBackColor=Color.BLACK;
  public String timeFormat="yyyy-MM-dd HH:mm:ss";

  public boolean isShowEventQueryButton=false;

  /**
   * Static, so the first constructor sets it from the project path and all later instances and
   * clones reuse that value.
   */
  static public String filename=null;
  public StatusProperty() {
    for (int i=0;i<ITEM_COUNT;i++){
      this.flag[i]=StatusProperty.FLAGS[i];
    }
    if (filename==null)  filename=JRDBSet.getInstance().ProjectPath+"/graph/layout/status.bar";
  }

  public void load(){
    XArchive xin;
    // With no file, the defaults set at construction stay.
    if (!(new File(filename)).exists()) return;
    xin=new XArchive(filename,1);
    try {
      int ver=xin.readInt();
      // Files older than the version stamp have no header and begin directly with flag[0]; type
      // codes 1 to 5 are all below 200, so a first int of 3 is taken as flag[0] and four more ints
      // follow, while 200 means five ints follow.
      if (ver<this.formatVersion){
        flag[0]=ver;
        for (int i=1;i<ITEM_COUNT;i++){
          flag[i]=xin.readInt();
        }
      }else{
        for (int i=0;i<ITEM_COUNT;i++){
          flag[i]=xin.readInt();
        }
      }
      this.alarmFont=(Font)xin.readObject();
      this.alarmForeColor=(Color)xin.readObject();
      this.alarmBackColor=(Color)xin.readObject();

      this.userFont=(Font)xin.readObject();
      this.userForeColor=(Color)xin.readObject();
      this.userBackColor=(Color)xin.readObject();

      this.safeFont=(Font)xin.readObject();
      this.safeForeColor=(Color)xin.readObject();
      this.safeBackColor=(Color)xin.readObject();

      this.stateFont=(Font)xin.readObject();
      this.stateForeColor=(Color)xin.readObject();
      this.stateBackColor=(Color)xin.readObject();

      this.timeFont=(Font)xin.readObject();
      this.timeForeColor=(Color)xin.readObject();
      this.timeBackColor=(Color)xin.readObject();
      this.timeFormat=xin.readString();

      // Only versioned files carry the button flag; older ones leave it false.
      if (ver>=this.formatVersion){
        this.isShowEventQueryButton=xin.readBoolean();
      }
    } catch (IOException ex) {
    } catch (ClassNotFoundException ex) {
    }
    xin.Close();
  }

  public void save(){
    XArchive xout=new XArchive(filename,0);
    try {
      // Always writes the current version, so a saved file is read back through the versioned
      // branch of load.
      xout.writeInt(this.formatVersion);
      for (int i=0;i<ITEM_COUNT;i++){
        xout.writeInt(flag[i]);
      }
      xout.writeObject(this.alarmFont);
      xout.writeObject(this.alarmForeColor);
      xout.writeObject(this.alarmBackColor);

      xout.writeObject(this.userFont);
      xout.writeObject(this.userForeColor);
      xout.writeObject(this.userBackColor);

      xout.writeObject(this.safeFont);
      xout.writeObject(this.safeForeColor);
      xout.writeObject(this.safeBackColor);

      xout.writeObject(this.stateFont);
      xout.writeObject(this.stateForeColor);
      xout.writeObject(this.stateBackColor);

      xout.writeObject(this.timeFont);
      xout.writeObject(this.timeForeColor);
      xout.writeObject(this.timeBackColor);
      xout.writeObject(this.timeFormat);

      xout.writeBoolean(this.isShowEventQueryButton);

    } catch (IOException ex) {
    }
    xout.Close();
  }

  /**
   * Flags are copied by value and each font is rebuilt from name, style and size, so only those
   * font attributes carry over; colours and the format string are shared references, and both
   * types are immutable.
   */
  public Object clone(){
    StatusProperty sp=new StatusProperty();
    for (int i=0;i<ITEM_COUNT;i++){
      sp.flag[i]=this.flag[i];
    }
    sp.alarmFont=new Font(this.alarmFont.getFontName(),this.alarmFont.getStyle(),this.alarmFont.getSize());
    sp.alarmForeColor=this.alarmForeColor;
    sp.alarmBackColor=this.alarmBackColor;
    sp.userFont=new Font(this.userFont.getFontName(),this.userFont.getStyle(),this.userFont.getSize());
    sp.userForeColor=this.userForeColor;
    sp.userBackColor=this.userBackColor;
    sp.safeFont=new Font(this.safeFont.getFontName(),this.safeFont.getStyle(),this.safeFont.getSize());
    sp.safeForeColor=this.safeForeColor;
    sp.safeBackColor=this.safeBackColor;
    sp.stateFont=new Font(this.stateFont.getFontName(),this.stateFont.getStyle(),this.stateFont.getSize());
    sp.stateForeColor=this.stateForeColor;
    sp.stateBackColor=this.stateBackColor;
    sp.timeFont=new Font(this.timeFont.getFontName(),this.timeFont.getStyle(),this.timeFont.getSize());
    sp.timeForeColor=this.timeForeColor;
    sp.timeBackColor=this.timeBackColor;
    sp.timeFormat=this.timeFormat;
    sp.isShowEventQueryButton=this.isShowEventQueryButton;
    return sp;
  }
}
