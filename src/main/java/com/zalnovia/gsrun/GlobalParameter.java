/*
 * Holds the runtime's display and timing settings: a bit mask of on/off options plus cycle values
 * and layout settings that GSViewerFrame reads when building its window. Each boolean getter tests
 * one bit of globalFlag, so options are changed by setting the whole mask through setGlobalFlag.
 */
package com.zalnovia.gsrun;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.RuntimeLayout;

public class GlobalParameter {
  /**
   * Each option is a distinct bit from 1 to 1024, so options combine with | and are tested with &.
   * Example: SHOW_TITLE | TOP_MOST = 5.
   */
  public static final int SHOW_TITLE = 1 << 0;
  public static final int SHOW_MENU = 1 << 1;
  public static final int TOP_MOST = 1 << 2;
  public static final int NO_KEYBOARD = 1 << 3;
  public static final int BOLD_SELECTION = 1 << 4;
  public static final int PRINT_BLACK_WHITE = 1 << 5;
  public static final int STOP_SCRIPT_ON_COMM_FAILS = 1 << 6;

  public static final int DISABLE_CTRL_ALT_DELETE = 1 << 7;
  public static final int DISABLE_TAB_WINDOW = 1 << 8;
  public static final int DISABLE_RIGHT_BUTTON = 1 << 9;
  public static final int DISABLE_EXIT = 1 << 10;

  /**
   * Static and not final. Frames read it when they are constructed, so a change affects only
   * frames built afterwards.
   */
  public static String RUNTIME_TITLE = RM.gs(
      "CyberControl运行系统");

  // ******* global parameter

  private int globalFlag = 0;
  /**
   * Defaults stay in effect until the matching setter is called.
   */
  private int scheduleCycle = 100; // schedule cycle
  private int dataflushCycle = 200; // 数据刷新周期
  private int keepactionCycle = 1000; // keep action cycle
  private int waitsecondBeforePrint = 15;
  /**
   * Applied by GSViewerFrame.run() through setLayoutPanel.
   */
  public RuntimeLayout runtimeLayout = new RuntimeLayout();

  /**
   * Passed to the DeskFrame in GSViewerFrame.lazyWork(), which creates one only outside app mode.
   */
  public boolean isShowDesk = false;

  public int MAX_POPUP = 0;

  public int getDataflush_cycle() {
    return dataflushCycle;
  }

  public int getGlobalFlag() {
    return globalFlag;
  }

  public int getKeepaction_cycle() {
    return keepactionCycle;
  }

  public int getSchedule_cycle() {
    return scheduleCycle;
  }

  public int getWaitsecond_before_print() {
    return waitsecondBeforePrint;
  }

  public void setDataflush_cycle(int dataflushCycle) {
    this.dataflushCycle = dataflushCycle;
  }

  public void setGlobalFlag(int globalFlag) {
    this.globalFlag = globalFlag;
  }

  public void setKeepaction_cycle(int keepactionCycle) {
    this.keepactionCycle = keepactionCycle;
  }

  public void setSchedule_cycle(int scheduleCycle) {
    this.scheduleCycle = scheduleCycle;
  }

  public void setWaitsecond_before_print(int waitsecondBeforePrint) {
    this.waitsecondBeforePrint = waitsecondBeforePrint;
  }

  /**
   * Example: globalFlag 6 (SHOW_MENU | TOP_MOST) gives false here and true for isShowMenu and
   * isTopMost. "> 0" is a valid test because the highest bit used, 1 << 10, is far below the sign
   * bit.
   */
  public boolean isShowTitle() {
    return (globalFlag & SHOW_TITLE) > 0;
  }

  public boolean isShowMenu() {
    return (globalFlag & SHOW_MENU) > 0;
  }

  public boolean isTopMost() {
    return (globalFlag & TOP_MOST) > 0;
  }

  public boolean isNoKeyBoard() {
    return (globalFlag & NO_KEYBOARD) > 0;
  }

  public boolean isBoldSelection() {
    return (globalFlag & BOLD_SELECTION) > 0;
  }

  public boolean isPrintBlackWhite() {
    return (globalFlag & PRINT_BLACK_WHITE) > 0;
  }

  public boolean isStopScriptOnCommFails() {
    return (globalFlag & STOP_SCRIPT_ON_COMM_FAILS) > 0;
  }

  public boolean isDisableCtrlAltDelete() {
    return (globalFlag & DISABLE_CTRL_ALT_DELETE) > 0;
  }

  public boolean isDisableTabWindow() {
    return (globalFlag & DISABLE_TAB_WINDOW) > 0;
  }

  public boolean isDisableRightButton() {
    return (globalFlag & DISABLE_RIGHT_BUTTON) > 0;
  }

  /**
   * When set, GSViewerFrame.quit() returns false on every non-web exit.
   */
  public boolean isDisableExit() {
    return (globalFlag & DISABLE_EXIT) > 0;
  }

}
