/*
 * Plain holder for a named layout: each of the top, left, right and bottom frames has a show flag
 * and a frame name, and there is one status bar flag.
 */
package com.zalnovia.univers.interfaces;

public class RuntimeLayout {
    public RuntimeLayout() {
    }
    public String name = "";
    public boolean isShowTopFrame = false;
    public String strTopFrameName = "";
    public boolean isShowLeftFrame = false;
    public String strLeftFrameName = "";
    public boolean isShowRightFrame = false;
    public String strRightFrameName = "";
    public boolean isShowBottomFrame = false;
    public String strBottomFrameName = "";
    public boolean isShowStatusBar = false;
    /**
     * Overwrites all ten fields of this layout with those of rl, which must not be null.
     */
    public void copy( RuntimeLayout rl )
    {
      name = rl.name;
      isShowBottomFrame = rl.isShowBottomFrame;
      isShowLeftFrame = rl.isShowLeftFrame;
      isShowRightFrame = rl.isShowRightFrame;
      isShowStatusBar = rl.isShowStatusBar;
      isShowTopFrame = rl.isShowTopFrame;
      strBottomFrameName = rl.strBottomFrameName;
      strLeftFrameName = rl.strLeftFrameName;
      strRightFrameName = rl.strRightFrameName;
      strTopFrameName = rl.strTopFrameName;
    }
}
