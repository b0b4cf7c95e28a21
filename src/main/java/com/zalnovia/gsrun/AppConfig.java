/*
 * Holds one application entry's descriptive strings and three display flags, defaulting to empty
 * strings and false.
 */
package com.zalnovia.gsrun;

public class AppConfig {
  public String catalog = "";
  public String type = "";
  public String name = "";
  public String path = "";
  public String descption = "";

  public boolean isShow = false;
  public boolean isMonitor = false;
  public boolean isShowShell = false;


  public AppConfig() {
  }
}
