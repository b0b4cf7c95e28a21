/*
 * Keeps at most one damping-analysis view open at a time: either a docked DampPanel returned by
 * createApp, or a non-modal DampManagerDialog opened by runApp. Both are tracked in static fields
 * that every runner instance shares, and each entry point checks the other field first, so
 * whichever view exists blocks the other. The dialog saves its bounds as an "x,y,width,height"
 * string when it closes or is destroyed, and restores them when it is built. destroy releases and
 * clears both views.
 */
package com.zalnovia.DCSHMI.Application.TSX.damp;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>Title:暂态录波与阻尼计算 </p>
 *
 * <p>Description: 暂态录波与阻尼计算的Runner</p>
 * <p> 分为暂态录波与阻尼计算的DockablePanel与Dialog</p>
 * <p>全局只有一个DockablePanel或一个Dialog</p>
 * <p>如果都没有 就打开一个Dialog </p>
 */
public final class DampAppRunner   implements AppRunner {
  //管理窗口
  public static DampManagerDialog managerDialog=null;
  public static DampPanel panel=null;

  public DampAppRunner() {
  }

  @Override
  public void runApp(Object param,JFrame mainFrame) {
    //显示插件窗口
    if(DampAppRunner.panel!=null)
      return;
    // A non-null field means the dialog is only hidden, since WINDOW_CLOSED clears it. A new
    // dialog needs no setVisible call because its constructor already shows it.
    if(DampAppRunner.managerDialog==null)
      DampAppRunner.managerDialog=new DampManagerDialog(mainFrame);
    else
      DampAppRunner.managerDialog.setVisible(true);
  }

  @Override
  public JPanel createApp(Object param,JFrame mainFrame) {
    //Dialog存在时不创建面板
    if(DampAppRunner.managerDialog!=null)
      return null;
    // Each call replaces the static panel with a new one, so destroy releases only the newest
    // panel.
    DampAppRunner.panel=null;
    DampAppRunner.panel=new DampPanel(mainFrame);
    return DampAppRunner.panel;
  }

  @Override
  public void destroy() {
    if(DampAppRunner.panel!=null){
      DampAppRunner.panel.release();
      DampAppRunner.panel=null;
    }
    //管理窗口
    if(DampAppRunner.managerDialog!=null){
      // Bounds are saved before dispose so that the next dialog can reopen in the same place.
      DampAppRunner.managerDialog.saveBounds();
      DampAppRunner.managerDialog.dispose();
      DampAppRunner.managerDialog=null;
    }
  }

  @Override
  public boolean isClosable() {
    return true;
  }

  @Override
  public String getAppDescription() {
    return RM.gs("阻尼计算");
  }

  //获取图标
  @Override
  public ImageIcon getIcon() {
    return UIRes.getInstance().getIcon("calculator.GIF");
  }


  //管理对话框
  public static class DampManagerDialog extends JDialog {
    public DampManagerDialog(JFrame parent){
      super(parent,RM.gs("参数管理"),false);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      Container c=this.getContentPane();
      c.add(new DampPanel(parent));
      c.setPreferredSize(new Dimension(800,700));
      pack();
      //读取初始位置
      Rectangle bounds=loadBounds();
      if(bounds!=null)
        this.setBounds(bounds);
      this.setVisible(true);
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
      if(e.getID()==e.WINDOW_CLOSING){
        //保存坐标
        this.saveBounds();
      }
      else
      if(e.getID()==e.WINDOW_CLOSED){
        // DISPOSE_ON_CLOSE makes closing end in WINDOW_CLOSED. Clearing the field here lets the
        // next runApp build a fresh dialog instead of showing a disposed one.
        DampAppRunner.managerDialog=null;
      }
      super.processWindowEvent(e);
    }

    /**
     * 保存坐标
     */
    public void saveBounds(){
      //取当前坐标
      Rectangle bounds=this.getBounds();
      //保存坐标

      X2.getConfServer().SetConfig(RM.gs("运行时"),
                                           RM.gs(
          "阻尼计算管理窗口位置"), bounds.x + "," + bounds.y + "," +
                                           bounds.width + "," + bounds.height);
    }

    /**
     *
     * 装载坐标
     */
    public Rectangle loadBounds(){
      String val=X2.getConfServer().GetConfig(RM.gs("运行时"),RM.gs("阻尼计算管理窗口位置"),"");
      if(val.length()==0)
        return null;
      //以，来分离
      String strs[]=val.split(",");
      // Anything but exactly four parts, such as "100,50,800", yields null and the packed size is
      // kept. A stored "100,50,800,700" restores that rectangle, and a non-numeric part makes
      // Integer.parseInt throw NumberFormatException.
      if(strs.length!=4)
        return null;
      return new Rectangle(Integer.parseInt(strs[0]),
                           Integer.parseInt(strs[1]),
                           Integer.parseInt(strs[2]),
                           Integer.parseInt(strs[3]));
    }
  }



}
