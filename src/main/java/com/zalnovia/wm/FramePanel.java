/*
 * Abstract Swing panel base for content hosted in a FrameWindow. The window attaches itself
 * through setFrameWindow, then drives initialize, destory and isCanClose. Type, description and
 * icon are plain settable labels.
 */
package com.zalnovia.wm;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

abstract public class FramePanel
    extends JPanel
{
  FrameWindow fw = null;
  String type = "GRAPH";
  String description =RM.gs("图形监视");
  ImageIcon icon = null;

  public FramePanel()
  {
  };

  protected void setFrameWindow(FrameWindow fw)
  {
    this.fw = fw;
  }

  public FrameWindow getFrameWindow()
  {
    return fw;
  }

  public String getDescription()
  {
    return description;
  }

  public String getType()
  {
    return type;
  }

  public ImageIcon getIcon()
  {
    return icon;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setIcon(ImageIcon icon)
  {
    this.icon = icon;
  }

  /**
   * Called by FrameWindow with its window manager's index; returning false stops the window from
   * adding this panel.
   */
  public abstract boolean initialize(Object param,int index);

  public abstract void destory();

  public boolean isCanClose()
  {
    return true;
  }
}
