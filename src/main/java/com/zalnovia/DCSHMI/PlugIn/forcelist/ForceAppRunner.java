/*
 * Plugs the force-list panel into the host application framework. createApp builds a new
 * ForcedValuePanel and keeps it, and destroy passes cleanup to that kept panel. runApp does not
 * use the panel; it asks the current runtime container to activate the app named ManSetApp with
 * the input parameters.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 强制操作应用的入口
 */
public class ForceAppRunner implements AppRunner
{
  private ForcedValuePanel panel=null;

  public ForceAppRunner()
  {}

  public void runApp(Object inputPars, JFrame parentFrame)
  {
   XRuntimeContainer.currentContainer().activeApp("ManSetApp",new Object[]{inputPars});
  }

  public void destroy(){
      // Depends on createApp having run first, because panel starts as null.
      panel.cleanup();
  }

  public boolean isClosable()
  {
      return true;
  }

  public String getAppDescription()
  {
      return RM.gs("强制操作");
  }

  public ImageIcon getIcon()
  {
      return new ImageIcon(getClass().getResource("database.GIF"));
  }

  public JPanel createApp(Object inputPars, JFrame parentFrame)
  {
    panel = new ForcedValuePanel();

    return panel;
  }


}
