/*
 * Holds the settings of one popup window: title, description, graph name, popup kind, a bit mask
 * of window options, position, size, and a runtime lock flag. Options are bits in window_type,
 * each read by one is... method; the lock is the D_LOCK bit of the separate dynamic_flag, changed
 * by setLocked. The first instance created reads two settings from Global.runtimeConfig into
 * static fields, and every instance takes its starting lock state from them. The other
 * constructors call the default one first, so the lock default is in place before their own fields
 * are set.
 */
package com.zalnovia.wm;

import com.zalnovia.system.Global;

public class WindowProperty {
    public static final int OVERLAY_WINDOW = 0x0001;
    public static final int POP_WINDOW = 0x0002;

    public static final int PROPERTY_NONE = 0x0000;
    public static final int TITLE = 0x0001;
    public static final int CLOSE = 0x0002;
    public static final int UNMOBILE =      0x0004;
    public static final int FULLSCREEN =    0x0008;
    public static final int CLOSE_ON_LOST_FOCUS = 0x0010;
    public static final int CLOSE_ON_OTHER_OPEN = 0x0020;
    public static final int CLOSE_ON_PARENT_CLOSE = 0x0040;
    public static final int CENTER_ON_MOUSE = 0x0080;
    public static final int APPLICATION_MODAL = 0x0100;
    public static final int NO_BORDER = 0x0200;
    public static final int RESIZABLE = 0x0400;
    /**
     * This bit lies outside PROPERTY_ALL, so the default window_type leaves centering on screen
     * off.
     */
    public static final int CENTER_ON_SCREEN = 0x4000;

    /**
     * 0x07FF sets every bit from TITLE (0x0001) through RESIZABLE (0x0400).
     */
    public static final int PROPERTY_ALL = 0x07FF;

    /**
     * Shares its value with TITLE but is tested against dynamic_flag, so the two never interact.
     */
    public static final int D_LOCK = 0x0001;

    String     title      = "";
    String     description= "";
    String     graph_name = "";
    int        popup_type = POP_WINDOW;
    /**
     * Starting from PROPERTY_ALL, a new property has every option from TITLE to RESIZABLE on until
     * window_type is changed.
     */
    int        window_type = PROPERTY_ALL;
    int        dynamic_flag = 0;

    int        x = 0;
    int        y = 0;
    int        width = 400;
    int        height = 400;

    /**
     * Static, so the configuration is read once and then shared by all later instances.
     */
    static boolean isConfigLoaded = false;
    static boolean isDefaultLock = true;
    static boolean isMultiUnlock = false;

    public WindowProperty()
    {

      if (!isConfigLoaded)
      {
        // The default of 1 means a missing setting locks popups by default; any value other than 1
        // turns the default lock off.
        if (Global.runtimeConfig.getValueInt("窗口","弹出窗口默认锁定",1)==1)
          isDefaultLock = true;
        else
          isDefaultLock = false;
        // Any nonzero value turns multi-unlock on; a missing setting leaves it off.
        if (Global.runtimeConfig.getValueInt("窗口","MultiUnlock",0)==0)
          isMultiUnlock = false;
        else
          isMultiUnlock = true;
        isConfigLoaded = true;
      }

      // dynamic_flag is still 0 here, so it ends up as exactly D_LOCK or 0.
      if (WindowProperty.isDefaultLock)
        dynamic_flag|=D_LOCK;
      else
        dynamic_flag = 0;

    }

    public WindowProperty(String title,String desc,String graph_name)
    {
      this();
      this.title = title;
      this.description = desc;
      this.graph_name = graph_name;
    }
    public WindowProperty(String title,String desc,String graph_name,
                          int popup_style,int auto_opt)
    {
      this();
      this.title = title;
      this.description = desc;
      this.graph_name = graph_name;
      // Both values are stored unchecked; popup_style replaces POP_WINDOW and auto_opt replaces
      // the whole PROPERTY_ALL mask.
      this.popup_type = popup_style;
      this.window_type = auto_opt;
     }


    public String getDesciption()
    {
      return description;
    }
    public int getHeight()
    {
      return height;
    }
    public int getPopup_type()
    {
      return popup_type;
    }
    public String getTitle()
    {
      return title;
    }
    public int getWidth()
    {
      return width;
    }
    public int getWindow_type() {
        return window_type;
    }
    public int getX()
    {
      return x;
    }
    public int getY()
    {
      return y;
    }
    public String getGraph_name()
    {
      return graph_name;
    }
    public void setDesciption(String d)
    {
      description = d;
    }
    public void setHeight(int h)
    {
      height = h;
    }
    public void setPopup_type(int popup_type)
    {
      this.popup_type = popup_type;
    }
    public void setTitle(String t)
    {
      title = t;
    }
    public void setWidth(int w)
    {
      width = w;
    }
    public void setWindow_type(int window_type) {
        this.window_type = window_type;
    }
    public void setX(int x)
    {
      this.x = x;
    }
    public void setY(int y)
    {
      this.y = y;
    }
    public void setGraph_name(String graph_name)
    {
      this.graph_name = graph_name;
    }

  /**
   * Each of these checks masks one bit; since every flag is positive, > 0 means the bit is set.
   * Example: window_type 0x0003 makes isShowTitle and isShowClose true and the rest false.
   */
  public boolean isShowTitle()
  {
    return ((window_type&TITLE)>0);
  }
  public boolean isShowClose()
  {
      return ((window_type&CLOSE)>0);
  }
  public boolean isUnMobile()
  {
      return ((window_type&UNMOBILE)>0);
  }
  public boolean isFullScreen()
  {
     return ((window_type&FULLSCREEN)>0);
  }
  public boolean isCloseOnLostFocus()
  {
     return ((window_type&CLOSE_ON_LOST_FOCUS)>0);
  }
  public boolean isCloseOnOtherOpen()
  {
     return ((window_type&CLOSE_ON_OTHER_OPEN)>0);
  }
  public boolean isCloseOnParentClose()
  {
     return ((window_type&CLOSE_ON_PARENT_CLOSE)>0);
  }
  public boolean isCenterOnMouse()
  {
      return ((window_type&CENTER_ON_MOUSE)>0);
  }
  public boolean isCenterOnScreen()
  {
      return ((window_type&CENTER_ON_SCREEN)>0);
  }
  public boolean isApplicationModal()
  {
      return ((window_type&APPLICATION_MODAL)>0);
  }
  public boolean isNoBorder()
  {
      return ((window_type&NO_BORDER)>0);
  }
  public boolean isResizable()
  {
      return ((window_type&RESIZABLE)>0);
  }
  public boolean isLocked()
  {
        return ((dynamic_flag&D_LOCK)>0);
  }
  /**
   * Clearing uses the mask ~D_LOCK, so any other bits in dynamic_flag are kept.
   */
  public void setLocked(boolean lock)
  {
    if (lock)
      dynamic_flag|=D_LOCK;
    else
      dynamic_flag&=(~D_LOCK);
  }
}
