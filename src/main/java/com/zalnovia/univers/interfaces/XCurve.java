/*
 * Curve component contract: configured from a string, shown as a JPanel, exported to an image
 * file, with the last error kept for reporting.
 */
package com.zalnovia.univers.interfaces;

import java.awt.Dimension;

import javax.swing.JPanel;

public interface XCurve {
  //XCurve是一个基本的功能接口, 基本上的扩展功能是不在内的;

  //设置该接口的具体的配置
  public boolean setConfig( String strConfig );

  //获取这个曲线进行保存成图片的功能;
  public boolean saveAsImage(int iFormat,String strFilename,Dimension dim);

  //显示这个曲线的时候显示的界面
  public JPanel getCurvePanel();

  //获取上一次报错的信息.
  public String getLastError();
}
