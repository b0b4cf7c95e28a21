/*
 * Plug-in entry that either asks the current runtime container to activate the app registered as
 * "PQDApp" or hands out a standalone FaultCurvePanel.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.x3.RalraVio.RunEngine.XRuntimeContainer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PowerQualityPlugin implements AppRunner{
  public PowerQualityPlugin() {  }

  @Override
  public void runApp(Object parent,JFrame jf) {
    XRuntimeContainer c=XRuntimeContainer.currentContainer();
    // The caller's parent object is passed through as the only activation argument.
    c.activeApp("PQDApp", new Object[]{parent});
  }

  @Override
  public void destroy() {
  }

  @Override
  public boolean isClosable() {
    return true;
  }

  @Override
  public String getAppDescription() {
    return RM.gs("电能质量查看");
  }

  @Override
  public ImageIcon getIcon() {
    // The icon is looked up as a resource relative to this class's package.
    return new ImageIcon(this.getClass().getResource("database.GIF"));
  }


  @Override
  public JPanel createApp(Object parent,JFrame jf){
    JPanel panel=null;
    panel=new FaultCurvePanel();
    return panel;
  }
  
   
 

}
