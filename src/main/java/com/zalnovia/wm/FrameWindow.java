/*
 * Internal frame that hosts one FramePanel on the WindowManager's desktop and sizes, decorates and
 * closes it according to a WindowProperty. Callers construct it, then call initialize, which takes
 * one of three paths: popup type 2, multi-view mode, or the default path. Each path initializes
 * the panel, adds it and installs the same internal-frame listener. That listener routes open and
 * activate to onActivated, closing to uninitialize and closed to onClosed, and these close other
 * desktop frames whose popup type, parent link and property flags match. close tears the panel
 * down and removes the frame in a way chosen by the manager's desk or app mode.
 */
package com.zalnovia.wm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class FrameWindow
    extends JInternalFrame
{
  /**
   * Read on every sizing, decoration and closing decision; setParameter copies only graph_name
   * into it and keeps the rest.
   */
  public WindowProperty wp = null;
  /**
   * onClosed and onActivated compare other frames' parent to this frame or to this parent to
   * decide which frames to close.
   */
  public FrameWindow parent = null;
  private WindowManager windowManager = null;
  public FramePanel panel = null;
  /**
   * Shared by all instances: created by the first constructor call and never rebuilt.
   */
  private static Border frameBorder = null;
  private static Border panelBorder = null;
  private static Border etchedBorder = null;
  private static ShadowBorder parentBorder = null ;
  /**
   * Minimum and preferred size used on the popup-type-2 and multi-view paths.
   */
  static Dimension dimension = new Dimension(100,25);
  FrameTitleBar titlePanel = null;
  FrameTitleBar2 MDItitlePanel=null;
  /**
   * Saved by maximumWin so recoverWin can restore it; null until the first maximumWin call.
   */
  public Rectangle lastRect = null ;      //最近的一个位置和大小
  boolean bMaximum = false ;              //是否是最大化

  /**
   * The panel must be non-null here. It is linked back to this frame at once, so it can reach the
   * frame during its own initialize.
   */
  public FrameWindow(WindowProperty wproperty, FrameWindow parent, FramePanel panel, WindowManager windowManage)
  {
    this.wp = wproperty;
    this.parent = parent;
    this.windowManager = windowManage;
    this.panel = panel;
    this.panel.setFrameWindow(this);
    // frameBorder stands in as the check for all four borders built in this block; the shadow
    // border has its own check below.
    if(frameBorder==null)
    {

      Border outBorder =LineBorder.createGrayLineBorder();
      Border inBorder =BorderFactory.createRaisedBevelBorder();
      panelBorder = BorderFactory.createLoweredBevelBorder();
      frameBorder = new CompoundBorder(inBorder, outBorder);
      etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
    }
    if(parentBorder==null)
      parentBorder =  new ShadowBorder(2,Color.gray);
  }

  public WindowManager getWindowManager()
  {
    return windowManager;
  }

  /**
   * Does nothing unless popup type is 1 and full screen is set. In that case the frame is
   * stretched to the desktop's current size.
   */
  public void resizeMe()
  {
    if( wp.getPopup_type()==1 && wp.isFullScreen())
    {
      this.setLocation(0,0);
      this.setSize(windowManager.desktop.getSize());
    }
  }

  /**
   * pack runs first so the frame has a layout; the explicit bounds set afterwards override the
   * packed size.
   */
  private void updateBounds()
  {
    pack();
    // 添加了内边距
    int w = wp.width + (wp.isNoBorder() ? 0 : 5) ;
    boolean showTitleBar = (wp.isShowTitle() || wp.isShowClose()) ;
    int h = wp.height + (wp.isNoBorder() ? 0 : 5) + (showTitleBar ? 17 : 0) ;

    // Full screen ignores the computed w and h and the stored x and y.
    if( wp.isFullScreen() )
    {
      setLocation(0,0);
      setSize(windowManager.desktop.getSize());

    }
    else if( wp.isCenterOnMouse() )
    {
      // 实现居中鼠标
      Point p = MouseInfo.getPointerInfo().getLocation() ;
      //将屏幕坐标转换为桌面坐标
      SwingUtilities.convertPointFromScreen(p, windowManager.desktop) ;
      // The mouse point, in desktop coordinates, becomes the top-left corner and is then clamped.
      // It is first pulled left and up so the window fits, then raised to 0 so a window larger
      // than the desktop starts at the origin. For example, desktop 800 wide, w 305 and mouse x
      // 700 give x 495.
      int x = p.x ;
      int y = p.y ;

      Rectangle bounds = windowManager.desktop.getBounds() ;
      int xmax = bounds.width ;
      int ymax = bounds.height ;
      //如果窗口靠近右下，那么移动局部坐标到左上角
      if( x > xmax - w )
        x = xmax - w ;
      if( y > ymax - h )
        y = ymax - h ;
      //如果窗口比例太大，那么客户区域从左上角开始
      if( x < 0 )
        x = 0 ;
      if( y < 0 )
        y = 0 ;

      setBounds(x,y,w,h);
    }
    else
    {
      // Default placement uses the stored x and y without clamping.
      setBounds( wp.x , wp.y , w , h );
    }
  }

  /**
   * Swaps a new panel into an existing frame. onClosed runs first, so child windows of this frame
   * close before the old panel is destroyed. A failing destory is printed and ignored so the swap
   * continues.
   */
  public boolean setParameter(WindowProperty wproperty,FramePanel panel,Object param)
  {
    onClosed();
    // If the same panel object is passed again, it is kept and reinitialized rather than destroyed
    // and removed.
    if(this.panel!=null&&this.panel!=panel)
    {
      try
      {
        this.panel.destory();

      }catch(Exception e)
      {
        System.out.println("setParameter:"+e.toString());
      }
      this.getContentPane().remove(this.panel);
      this.panel=null;

    }

    this.panel=panel;
    this.panel.setFrameWindow(this);
    this.wp.graph_name=wproperty.graph_name;
    // On false the frame keeps the new panel reference but neither adds it to the content pane nor
    // resizes.
    if(this.panel.initialize(param,windowManager.index ))
    {
      this.getContentPane().add(this.panel,java.awt.BorderLayout.CENTER);
      updateBounds();
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * A veto from the panel leaves the frame open; otherwise Swing's default close handling runs.
   */
  public void doDefaultCloseAction()
  {
    if(!panel.isCanClose())
      return;
    super.doDefaultCloseAction();
  }

  /**
   * Returns false as soon as the panel's initialize fails, before any listener is attached;
   * otherwise returns true.
   */
  public boolean initialize(Object param)
  {
    // For popup type 2, Swing's title pane is removed and replaced by a FrameTitleBar when a title
    // or close button is wanted.
    if(wp.getPopup_type()==2)
    {
      getContentPane().setLayout(new java.awt.BorderLayout());
      if(!panel.initialize(param,windowManager.index ))
        return false;
      panel.setBorder(panelBorder);
      getContentPane().add(panel,java.awt.BorderLayout.CENTER);
      ((BasicInternalFrameUI) getUI()).setNorthPane(null);
      this.putClientProperty( "JInternalFrame.isPalette", Boolean.TRUE );
      this.setMinimumSize(dimension);
      this.setPreferredSize(dimension);
      if(wp.isShowTitle()||wp.isShowClose())
      {
        titlePanel = new FrameTitleBar(wp,windowManager,this);
        getContentPane().add(titlePanel,java.awt.BorderLayout.NORTH);
      }
      // Modal windows are never resizable, whatever the resizable flag says.
      if(wp.isApplicationModal())
          setResizable(false);
      else
          setResizable(wp.isResizable());
      // A title bar forces the compound border even when noBorder is set; noBorder only matters
      // without a title bar.
      if(wp.isShowTitle()||wp.isShowClose())
      {
            setBorder(frameBorder);
      }
      else
      {
            if(wp.isNoBorder())
              setBorder(null);
            else
              setBorder(frameBorder);
      }
      if(wp.isUnMobile())
        this.putClientProperty("dragMode", "fixed");
      // Same size rule as updateBounds, but the title bar adds 12 px here instead of 17.
      pack();
      int w=wp.width+ (wp.isNoBorder() ? 0 : 5) ;
      boolean showTitleBar=(wp.isShowTitle()||wp.isShowClose()) ;
      int h =wp.height + (wp.isNoBorder() ? 0 : 5) + (showTitleBar ? 12 : 0);
      if( wp.isFullScreen() )
      {
        this.setLocation(0,0);
        this.setSize(windowManager.desktop.getSize());

      }
      else if(wp.isCenterOnMouse())
      {
        Point p = MouseInfo.getPointerInfo().getLocation() ;
        //将屏幕坐标转换为桌面坐标
        SwingUtilities.convertPointFromScreen(p, windowManager.desktop) ;
        int x = p.x ;
        int y = p.y ;

        Rectangle bounds = windowManager.desktop.getBounds() ;
        int xmax = bounds.width ;
        int ymax = bounds.height ;
        //如果窗口靠近右下，那么移动局部坐标到左上角
        if( x > xmax - w )
          x = xmax - w ;
        if( y > ymax - h )
          y = ymax - h ;
        //如果窗口比例太大，那么客户区域从左上角开始
        if( x < 0 )
          x = 0 ;
        if( y < 0 )
          y = 0 ;

        setBounds(x,y,w,h);
      }
      else if(wp.isCenterOnScreen())
      {
        // Centers on the desktop and pins an axis to 0 when the window is larger than the desktop.
        // For example, desktop 1000 wide and w 305 give x (1000-305)/2 = 347.
        int xInterval=0;
        int yInterval=0;
        int xmax = windowManager.desktop.getSize().width ;
        int ymax = windowManager.desktop.getSize().height ;
        if(w>xmax)
          xInterval=0;
        else
          xInterval=(xmax-w)/2;
        if(h>ymax)
          yInterval=0;
        else
          yInterval=(ymax-h)/2;
        setBounds(xInterval,yInterval,w,h);
      }
      else
        setBounds( wp.x , wp.y , w , h );
      // internalFrameOpened passes true and internalFrameActivated passes false, so the
      // close-on-other-open and sibling rules in onActivated run only on first opening.
      this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
      {
        public void internalFrameOpened(InternalFrameEvent e)
        {
          onActivated(true);
        }

        public void internalFrameClosing(InternalFrameEvent e)
        {
          uninitialize();
        }
        public void internalFrameClosed(InternalFrameEvent e)
        {
          onClosed();
        }
        public void internalFrameDeactivated(InternalFrameEvent e)
        {
          onDeactivated();
        }
        public void internalFrameActivated(InternalFrameEvent e)
        {
          onActivated(false);
        }

      });
    }
    else
    {  // 所有的界面全部mdi
	  // Multi-view overrides the property's layout: it always uses a FrameTitleBar2 bar, is always
	  // resizable and always centered, and it returns before the default path.
	  if(windowManager.isMultiView){            
          getContentPane().setLayout(new java.awt.BorderLayout());
          if(!panel.initialize(param,windowManager.index ))
            return false;
          panel.setBorder(panelBorder);
          getContentPane().add(panel,java.awt.BorderLayout.CENTER);
          ((BasicInternalFrameUI) getUI()).setNorthPane(null);
          this.putClientProperty( "JInternalFrame.isPalette", Boolean.TRUE );
          this.setMinimumSize(dimension);
          this.setPreferredSize(dimension);  
          
       	  // Always true here, so the height always gets the 12 px bar allowance.
       	  boolean showTitleBar=true ;
              MDItitlePanel = new FrameTitleBar2(wp,windowManager,this);
              getContentPane().add(MDItitlePanel,java.awt.BorderLayout.NORTH);
          
          setResizable(true);
          pack();
          int w= wp.width+ (wp.isNoBorder() ? 0 : 5) ;
          
          int h = wp.height + (wp.isNoBorder() ? 0 : 5) + (showTitleBar ? 12 : 0);
	  int xInterval=0;
          int yInterval=0;
	  int width = windowManager.desktop.getSize().width ;
          int height = windowManager.desktop.getSize().height ;
          if(w>width)
            xInterval=0;
          else
            xInterval=(width-w)/2;
          if(h>height)
            yInterval=0;
          else
            yInterval=(height-h)/2;
          setBounds(xInterval,yInterval,w,h);
          addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
          {
            public void internalFrameOpened(InternalFrameEvent e)
            {
              onActivated(true);
            }

            public void internalFrameClosing(InternalFrameEvent e)
            {
              uninitialize();
            }
            public void internalFrameClosed(InternalFrameEvent e)
            {
              onClosed();
            }
            public void internalFrameDeactivated(InternalFrameEvent e)
            {
              onDeactivated();
            }
            public void internalFrameActivated(InternalFrameEvent e)
            {
              onActivated(false);
            }

          });
          return true;
	  }
      
      // The default path keeps Swing's own title bar and frame icon, driven by the title, close
      // and resize flags.
      setTitle(wp.title);
      if(WindowManager.icon!=null)
        setFrameIcon(WindowManager.icon);
      if(wp.isApplicationModal())
          setResizable(false);
      else
          setResizable(wp.isResizable());
      setClosable(wp.isShowClose());
      if(wp.isShowTitle()||wp.isShowClose())
      {
        if(wp.getPopup_type()==2)
          setBorder(parentBorder);
      }
      else
      {
        if(wp.isNoBorder())
          setBorder(null);
        else
          setBorder(etchedBorder);

      }
      if(wp.isUnMobile())
        this.putClientProperty("dragMode", "fixed");
      // The panel is initialized before layout and sizing. updateBounds then applies the size with
      // the 17 px title allowance.
      if(!panel.initialize(param,windowManager.index ))
        return false;
      getContentPane().setLayout(new java.awt.BorderLayout());
      getContentPane().add(panel,java.awt.BorderLayout.CENTER);
      this.updateBounds();

      this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
      {
        public void internalFrameOpened(InternalFrameEvent e)
        {
          onActivated(true);
        }

        public void internalFrameClosing(InternalFrameEvent e)
        {
          uninitialize();
        }
        public void internalFrameClosed(InternalFrameEvent e)
        {
          onClosed();
        }
        public void internalFrameDeactivated(InternalFrameEvent e)
        {
          onDeactivated();
        }
        public void internalFrameActivated(InternalFrameEvent e)
        {
          onActivated(false);
        }

      });
      // Without a title or close button, the Swing title pane is dropped after the listener is
      // installed.
      if(!wp.isShowTitle()&&!wp.isShowClose())
      {
        ((BasicInternalFrameUI) getUI()).setNorthPane(null);
        this.putClientProperty( "JInternalFrame.isPalette", Boolean.TRUE );
      }
    }
    return true;
  }

  /**
   * Destroys the panel when the frame is closing. Exceptions are printed and swallowed, and the
   * result is always true.
   */
  public boolean uninitialize()
  {
    try
    {
      panel.destory();
    }catch(Exception e)
    {
      System.out.println("uninitialize:"+e.toString());
    }
    return true;
  }

  /**
   * Clears the manager's current window, then closes each popup-type-2 frame whose parent is this
   * frame and whose closeOnParentClose is set. Locked children are kept unless the manager is in
   * app mode. Each child's close runs its own onClosed, so grandchildren follow, unless a panel
   * vetoes closing.
   */
  public void onClosed()
  {
    {
      if(windowManager!=null)
      {
        windowManager.currentWindow=null;
        FrameWindow win=null;
        JInternalFrame[] allFrames = windowManager.desktop.getAllFrames() ;
        FrameWindow [] toCloseArray=null;
        for(int i=0;i<allFrames.length;i++)
        {
          if( allFrames[i] instanceof FrameWindow )
          {
            win = (FrameWindow)allFrames[i];
            boolean toClose = true;
            if(windowManager.isAppMode)
                toClose=true;
            else
                toClose = !win.wp.isLocked();
            if(win.wp.getPopup_type()==2&&win.parent==this&&win.wp.isCloseOnParentClose()&&toClose)
                win.close();
          }
        }
      }
    }
  }

  /**
   * In multi-view only the bar is dimmed. Otherwise a closeOnLostFocus window closes itself
   * instead of dimming its title bar.
   */
  public void onDeactivated()
  {
    if(windowManager.isMultiView){
        if(MDItitlePanel!=null)
           MDItitlePanel.setActive(false);
    }
    else{
        if(wp.isCloseOnLostFocus()){
          close();
        }else if(titlePanel!=null){
          titlePanel.setActive(false);
        }
    }
  }

  /**
   * bFirst is true only when called from internalFrameOpened. Multi-view returns after lighting
   * its bar, skipping the closing rules and the current-window update below.
   */
  public void onActivated(boolean bFirst)
  {
    if(windowManager!=null&&windowManager.isMultiView){
        if(MDItitlePanel!=null){
              MDItitlePanel.setActive(true);
        }
        return;
    }
    else         
    {
        // Activating a popup-type-1 frame closes every other type-1 frame set to close on lost
        // focus. On first opening only, it also closes those set to close when another opens.
        if(wp.popup_type==1&&windowManager!=null )
        {
          FrameWindow win=null;
          JInternalFrame[] allFrames = windowManager.desktop.getAllFrames() ;
          FrameWindow [] toCloseArray=null;
          for(int i=0;i<allFrames.length;i++)
          {
            if( allFrames[i] instanceof FrameWindow )
            {
              win = (FrameWindow)allFrames[i];
              if(win!=this)
              {
                // 所有占位窗口在此情况下都被关闭
                if(win.wp.getPopup_type()==1&& win.wp.isCloseOnLostFocus() )
                {
                  win.close();
                }
                else
                {
                  // 窗口被激活后，其它窗口是否要关闭
                  if( bFirst
                      && win.wp.getPopup_type()==1
                      && win.wp.isCloseOnOtherOpen() )
                  {
                    win.close();
                  }

                }

              }
            }
          }
        }
        // With isMultiUnlock off, a newly opened type-2 frame closes its unlocked siblings under
        // the same parent, so only one child per parent stays open.
        if(!WindowProperty.isMultiUnlock)
        { //如果是同组内只准打开一个的模式
            if(wp.popup_type==2&&windowManager!=null&&bFirst )
            {
              if( parent!=null )
              {
                FrameWindow win=null;
                JInternalFrame[] allFrames = windowManager.desktop.getAllFrames() ;
                FrameWindow [] toCloseArray=null;
                for(int i=0;i<allFrames.length;i++)
                {
                  if( allFrames[i] instanceof FrameWindow )
                  {
                    win = (FrameWindow)allFrames[i];
                      if(win!=this&&win.parent==parent&&win.wp.popup_type==2&&!win.wp.isLocked())
                        // 所有占位窗口在此情况下都被关闭
                        win.close();
                  }
                }
              }
            }
        }
    }
    // Reached on every activation outside multi-view; records the title as the manager's current
    // window.
    windowManager.currentWindow=wp.title;
    panel.repaint();
    windowManager.desktop.revalidate();
    if(titlePanel!=null)
      titlePanel.setActive(true);
  }

  /**
   * A panel veto stops everything. Otherwise children close first via onClosed, and the panel is
   * destroyed with any error printed. Desk mode hands the frame to the desk frame, app mode also
   * removes the panel's task entry, and the other paths dispose the frame and remove it from the
   * desktop.
   */
  public void close()
  {
    if(!panel.isCanClose())
      return;
    onClosed();
    try
    {
      panel.destory();
    }catch(Exception ex)
    {
      System.out.println("FramePanel "+wp.title+" destroy error:"+ex.toString());
    }
    if(wp.popup_type==1)
    {
      if(windowManager.isDeskMode)
      {
        windowManager.getDeskFrame().closeFrame(this);
        getContentPane().remove(panel);
        dispose();
        setVisible(false);
      }
      else if(windowManager.isAppMode)
      {
        getContentPane().remove(panel);
        dispose();
        setVisible(false);
        windowManager.logoTaskManager.removeTask(panel);
        windowManager.desktop.remove(this);
      }
      else
      {
        getContentPane().remove(panel);
        dispose();
        setVisible(false);
        windowManager.desktop.remove(this);
      }
    }
    else
    {
      getContentPane().remove(panel);
      dispose();
      setVisible(false);
      windowManager.desktop.remove(this);

    }
    // A closed frame holds no panel; methods that read panel assume they are not called
    // afterwards.
    panel = null;
  }
  /**
   * Remembers the current bounds before filling the desktop so recoverWin can return to them.
   */
  public void maximumWin()
  {
     lastRect = getBounds();
     setLocation(0,0);
     setSize(windowManager.desktop.getSize());
     bMaximum=true;
  }
  /**
   * Expects an earlier maximumWin call, since lastRect starts null.
   */
  public void recoverWin()
  {
      setBounds(lastRect);
      bMaximum=false;
  }

}
