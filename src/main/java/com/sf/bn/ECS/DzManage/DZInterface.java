package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * 定值管理在运行窗口中的页面（ECSTheme2中AppConfig.ini类型DZ）：承载DzContainer，
 * 与ECS.WaveInterface.WaveInterface同一做法。
 */
public class DZInterface extends FramePanel {

  DzContainer dzContainer = null;

  public DZInterface() {
    this.setDescription(RM.gs("定值管理"));
    this.setType("dzinterface");
    java.net.URL url = DzManageFrame.class.getResource("images/DzManage.gif");
    if (url != null) setIcon(new ImageIcon(url));
    this.setLayout(new BorderLayout());
  }

  @Override
  public boolean initialize(Object object, int code) {
    // A JFrame argument becomes the parent; any other object falls back to the window manager's
    // frame.
    if (object != null && object instanceof JFrame) {
      dzContainer = new DzContainer((JFrame) object);
    }
    else {
      dzContainer = new DzContainer(this.getFrameWindow().getWindowManager().getJFrame());
    }
    dzContainer.initialize();
    this.add(dzContainer, BorderLayout.CENTER);
    return true;
  }

  @Override
  public void destory() {
    this.remove(dzContainer);
    dzContainer.destroy();
    dzContainer = null;
  }
}
