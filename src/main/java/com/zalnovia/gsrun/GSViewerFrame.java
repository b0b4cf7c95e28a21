/*
 * Builds the top-level runtime window from a GlobalParameter, opens the start-up graphs, pops up
 * an alarm dialog when new alarms arrive, and shuts the runtime down on exit. Window closing goes
 * to quit(). quit() may ask the user, stores the choice in runtimeconfig.ini, and then runs the
 * shutdown sequence in quit(boolean). The isAppMode flag comes from the project type and decides
 * three things: whether a DeskFrame is added, whether only the first auto-open graph is opened,
 * and whether exit needs a rights check. The inner AlarmWindow writes the dialog's visibility into
 * isAlarmShow, which the frame reads.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.jidesoft.utils.Lm;
import com.zalnovia.DCSHMI.Runtime.DCSRuntimeApp;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.view.tabEventPanel.TabbedEventPanel;
import com.zalnovia.menu.CustomMenu;
import com.zalnovia.menu.CustomMenuItem;
import com.zalnovia.menu.MenuManager;
import com.zalnovia.pdr.RecallManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.GraphManager;
import com.zalnovia.univers.interfaces.ProjectConfig;
import com.zalnovia.univers.interfaces.ViewerFrame;
import com.zalnovia.web.WebGlobal;
import com.zalnovia.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Runtime viewer window. It hosts a desktop pane driven by a WindowManager, a non-modal alarm
 * dialog and a one-second refresh thread. Call order matters: initialize() creates wm,
 * setGraphManager() uses it, run() lays out and shows the frame at the screen's size, and
 * lazyWork() then gives the desk and the alarm dialog the desktop's size.
 */
public class GSViewerFrame
    extends JFrame implements ViewerFrame,Runnable {
  JMenuBar menuBar = null;
  CustomMenu mainMenu = null;
  JDesktopPane desktop;
  WindowManager wm = null;
  GraphManager graphManager = null;
  GlobalParameter gp = null;
  /**
   * Created in lazyWork(). showAlarm, locateEvent, getAlarmPosition and quit(boolean) all
   * dereference it, so they need lazyWork() to have run first.
   */
  AlarmWindow alarmDialog = null;
  /**
   * Screen area that run() applies with setBounds: the GraphicsConfiguration's bounds or the
   * rectangle passed to the second constructor.
   */
  Rectangle frameRect = null;
  boolean isAlarmMaximized = false;
  Rectangle lastAlarmRect = null;
  JPanel thePanel;
  RefreshThread refreshThread = null;
  /**
   * Written only by AlarmWindow.showMe/hideMe, so it follows the dialog's visibility as set
   * through those two methods.
   */
  private boolean isAlarmShow = false;
  int index = 0;

  /**
   * True when the project type is "ECS". It then skips the DeskFrame, opens only one start-up
   * graph and requires an exit right.
   */
  boolean isAppMode = false;

  GraphicsDevice gd = null;
  String initGraph=null;

  public boolean isInitialized = false;

  /**
   * In web mode the title gets a prefix and decorations are always kept, whatever SHOW_TITLE says.
   * The default close operation set here is not acted on, because processWindowEvent does not call
   * the superclass; quit() decides instead.
   */
  public GSViewerFrame(GraphicsConfiguration gc, GlobalParameter gp,GraphicsDevice gd,
                       int index,String initGraph) {
    super(WebGlobal.isWeb ? RM.gs("CyberControl客户端-") + GlobalParameter.RUNTIME_TITLE :
          GlobalParameter.RUNTIME_TITLE, gc);
    Lm.setParent(this);
    this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    this.gp = gp;
    this.gd = gd;

    this.index = index;
    this.initGraph=initGraph;

    setAlwaysOnTop(gp.isTopMost());
    setUndecorated(WebGlobal.isWeb ? false : !gp.isShowTitle());
    frameRect = gc.getBounds();
  }


  /**
   * Takes an explicit rectangle. Decorations follow SHOW_TITLE even in web mode. initGraph and the
   * device stay null when passed on to the WindowManager.
   */
  public GSViewerFrame(Rectangle rect, GlobalParameter gp) {
    super(GlobalParameter.RUNTIME_TITLE);
    Lm.setParent(this);
    this.gp = gp;
    setAlwaysOnTop(gp.isTopMost());
    setUndecorated(! (gp.isShowTitle()));
    frameRect = rect;
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }

  /**
   * Replaces JFrame's handling without calling super, so registered window listeners receive no
   * events from this frame.
   */
  protected void processWindowEvent(WindowEvent e) {
    int id = e.getID();
    int oldstate = e.getOldState();

    if (id == WindowEvent.WINDOW_ACTIVATED) {
      repaint();
    }
    else if (id == WindowEvent.WINDOW_CLOSING) {
      // A false result from quit() (exit disabled, no right, or cancelled) returns early, so the
      // window stays open.
      if (quit()==false) {
        return;
      }
    } else if (id == WindowEvent.WINDOW_ICONIFIED && !RDBTools.getInstance().CheckRights(5)) { //最小化
      this.setState(oldstate);
    }
  }

  public void initialize() {

    ImageIcon icon = createImageIcon("logo.png");
    this.setIconImage(icon.getImage());

    desktop = new JDesktopPane();
    desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

    // Called before the static ProjectName is read, so the singleton is set up before the project
    // type lookup.
    JRDBSet.getInstance();
    if (ProjectConfig.getProjectType(JRDBSet.ProjectName).equals("ECS")) {
      isAppMode = true;
    }

    // Must run before setGraphManager() and run(), which both use wm.
    wm = new WindowManager(desktop, icon, index, isAppMode,this.initGraph,this.gd);
    GSViewer.getInstance().addWindowManager(wm);
    wm.setViewerFrame(this);
    wm.setJFrame(this);

  }

  public void setGraphManager(GraphManager graphManager) {
    this.graphManager = graphManager;
    wm.setGraphManager(graphManager);
  }

  /**
   * Meant to run after run() has shown and maximized the frame, so the desktop bounds used for the
   * alarm dialog are final.
   */
  public void lazyWork(){
    if(isAppMode==false){
      DeskFrame desk = new DeskFrame(wm,gp.isShowDesk);
      desktop.add(desk, JLayeredPane.DEFAULT_LAYER);
      // A vetoed selection is ignored, and the desk is still initialized below.
      try {
        desk.setVisible(true);
        desk.setSelected(true);
      }
      catch (PropertyVetoException e) {

      }
      desk.initializeDesk();
    }
    alarmDialog = createAlarmDialog();

    Vector<String> graphs = DCSRuntimeApp.GetInstance().getAutoOpenGraphNames();

    // Opens only the first non-null, non-empty name. Example: ["", null, "A", "B"] opens just "A".
    // Nothing opens if graphManager is unset.
    if (isAppMode) { //app模式
      String firstGraph = null;
      for (String s : graphs) {
        if (s != null && s.length() != 0) {
          firstGraph = s;
          break;
        }
      }
      if (firstGraph != null) {
        if (graphManager != null) {
          graphManager.openGraph(firstGraph, wm.index);
        }
      }
    }
    else {
      // Opens every non-empty name. graphManager is not null-checked here, so setGraphManager()
      // must have been called before this.
      for (String s : graphs) {
        if (s != null && s.length() != 0) {
          graphManager.openGraph(s, wm.index);
        }
      }
    }

    // The null check keeps repeated calls from starting a second polling thread.
    if (refreshThread == null) {
     refreshThread = new RefreshThread();
     refreshThread.start();
    }
  }

  public boolean isAlarmShow() {
    return this.isAlarmShow;
  }

  /**
   * Both branches go through AlarmWindow so that isAlarmShow is updated along with visibility.
   */
  public void showAlarm(boolean isShow) {
    if (isShow) {
      alarmDialog.showMe();
    }
    else {
      alarmDialog.hideMe();
    }
  }

  public void locateEvent(int id) {
    alarmDialog.locateEvent(id);
  }

  public WindowManager getWindowManager() {
    return wm;
  }

  /**
   * Builds a menu bar only when the menu manager has an entry with this name; otherwise the frame
   * keeps no menu bar and mainMenu stays null, which also stops the refresh thread's menu updates.
   */
  protected void buildMenus() {

     MenuManager mm = MenuManager.getInstance();
     mm.load();
    CustomMenuItem menuItem = mm.getMenuByName("主菜单");
    if (menuItem == null) {
      return;
    }
     menuBar = new JMenuBar();
     menuBar.setOpaque(true);
     menuBar.setFont(menuItem.font);

     Object obj = null;
     mainMenu = new CustomMenu(menuItem, false);

     Object[] menus = mainMenu.getNormalMenu();

     // Only JMenu and JideButton entries reach the bar; null entries and any other type are
     // skipped.
     for (int i = 0; i < menus.length; i++) {
       obj = menus[i];
       if (obj == null) {
         continue;
       }

       if (obj instanceof JMenu) {
         menuBar.add( (JMenu) obj);
       }
       else if (obj instanceof com.jidesoft.swing.JideButton) {
         menuBar.add( (com.jidesoft.swing.JideButton) obj);
       }
     }
     menuBar.setBorder(null);
     setJMenuBar(menuBar);
  }

  /**
   * Also assigns the field before returning, so alarmDialog is set even before the caller's own
   * assignment.
   */
  protected AlarmWindow createAlarmDialog(){
    alarmDialog = new AlarmWindow(this);
    alarmDialog.initialize();

    Rectangle deskRect = wm.desktop.getBounds();

    // The dialog covers the desktop's size at the origin. Example: a desktop of 1920x1000 gives
    // bounds (0,0,1920,1000).
    lastAlarmRect = new Rectangle(0,0, deskRect.width, deskRect.height);

    alarmDialog.setBounds(lastAlarmRect);
    return alarmDialog;
  }

  /**
   * Resolves "images/<name>" relative to this class's package on the classpath.
   */
  private ImageIcon createImageIcon(String filename) {
    String path = "images/" + filename;
    return new ImageIcon(getClass().getResource(path));
  }

  public void hideme(){
    this.dispose();
    this.setVisible(false);
  }

  /**
   * Formats the dialog bounds as "x,y,width,height". Example: (0,0,1920,1000) gives
   * "0,0,1920,1000".
   */
  public String getAlarmPosition() {

      Rectangle rect = alarmDialog.getBounds();

      return "" + rect.x + "," + rect.y + "," +
          (rect.width) + "," + (rect.height);

  }

  public Rectangle getFrameBounds(){
    return frameRect;
  }

  /**
   * Shutdown order: log the event, stop the log daemon, run stop tasks, save the alarm filter, and
   * destroy the script app runners. After that comes the runtime, alarm and process teardown.
   */
  private void quit(boolean isSystem){
    Log.writeScadaLog(0, 2, 0, RM.gs("系统事件"), RM.gs("CyberControl系统关闭"));
    Log.getInstance().endDeamon();
    JRDBSet.getInstance().writeLog(RM.gs("CyberControl系统关闭"));
    GlobalRunner.getInstance().runStopTask();

    alarmDialog.alarmPanel.saveDynamicFilter();

    // Each runner is destroyed on its own. A failure is printed and the loop goes on to the next
    // one.
    Iterator iter = DCSSystem.appMaping.entrySet().iterator();
    java.util.Map.Entry entry;
    AppRunner runner = null;
    while (iter.hasNext()) {
      entry = (Map.Entry) iter.next();
      runner = (AppRunner)entry.getValue();
      if (runner != null) {
        try {
          runner.destroy();
        }
        catch (Exception x) {
          System.out.println(entry.getKey() + " destroy:" + x.toString());
        }
      }
    }
    if (!WebGlobal.isWeb) {
      DCSRuntimeApp.GetInstance().Terminalize();
      Alarm.getInstance().exit();
      // Only projects of type "SIM" stop and clear recall playback.
      if(ProjectConfig.getProjectType(JRDBSet.getInstance().ProjectName).equals("SIM"))
      {
        RecallManager.getInstance().stopRecall();;//停止推出重现  
        RecallManager.getInstance().clear();

      }

      // The system variant runs stopall.exe and waits for it. This branch does not call
      // System.exit itself.
      if (isSystem) {
        try {
          String command = "stopall.exe";
          Process process = Runtime.getRuntime().exec(command);

          process.waitFor();
        }
        catch (Exception e) {
        }

      }
      else {
        Process process;
        try {
          // The kill command depends on the system type value. Each failure is ignored, so
          // shutdown continues anyway.
          if (SysProperty.getSystemType() == 0) {
            process = Runtime.getRuntime().exec("ps -kill watchdog.exe");
          }
          else {
            process = Runtime.getRuntime().exec("stopit watchdog.exe");
          }
          process.waitFor();
        }
        catch (InterruptedException | IOException e1) {
        }

        // This kill is started without waiting, and System.exit follows right after.
        if (SysProperty.getSystemType() == 0) {
          try {
            Runtime.getRuntime().exec("ps -kill hmiview");
          }
          catch (IOException ex) {
          }
        }
        else {
          try {
            Runtime.getRuntime().exec("stopit hmiview");
          }
          catch (IOException ex) {
          }
        }
        System.exit(0);
      }
    }
    else {
      DCSRuntimeApp.GetInstance().Terminalize();
      Alarm.getInstance().exit();
      System.exit(0);
    }
  }

  /**
   * Returns true only when a shutdown was started; the caller then lets the window close.
   */
  public boolean quit() {

    // Web clients quit at once, with no flag check, rights check or prompt.
    if(WebGlobal.isWeb){
      quit(false);
      return true;
    }

    // DISABLE_EXIT in the global flags blocks every non-web exit.
    if (gp.isDisableExit()) {
      return false;
    }

    if (isAppMode == true) {
      if (!RDBTools.getInstance().CheckRights(2)) {
        JOptionPane.showMessageDialog(this,
                                      RM.gs("当前用户没有退出的权限."), "CyberControl", JOptionPane.PLAIN_MESSAGE);
        return false;
      }
    }

    StringBuilder builder = new StringBuilder();

    // Exit preferences live in the project's config/runtimeconfig.ini under section EXIT.
    ConfigFile config = new ConfigFile(builder.append(JRDBSet.getInstance().ProjectPath).append("/config/runtimeconfig.ini").
                                       toString());

    // Missing keys default to 0, so the first exit always shows the dialog. Example: SILENT=1,
    // SYSTEM=0 quits via quit(false) with no prompt.
    boolean isSilent = config.getValueInt("EXIT", "SILENT", 0) == 1;
    boolean isSystem = config.getValueInt("EXIT", "SYSTEM", 0) == 1;

    int retValue = -1;

    if (isSilent) {
      config = null;
      quit(isSystem);
      return true;
    }

    ExitPanel exitPanel = new ExitPanel();
    
    String[] buttonObjs={RM.gs("关闭"),
        RM.gs("取消")
    };

    // The two custom labels replace the standard buttons. The return value is the index of the
    // chosen label, or -1 when the dialog is closed.
    retValue = JOptionPane.showOptionDialog(this,
                                            exitPanel,
                                            "CyberControl", JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.PLAIN_MESSAGE, null,
                                            buttonObjs, null);

    // OK_OPTION is 0, the index of the first label. Cancel (1) and closing (-1) both fall through
    // to false.
    if (retValue == JOptionPane.OK_OPTION) {
      isSystem = exitPanel.isExitSystem();
      isSilent = exitPanel.isNext();

      // Stores the user's choices so that a "silent" choice skips the dialog on the next exit.
      config.setValue("EXIT", "SILENT", isSilent ? 1 : 0);
      config.setValue("EXIT", "SYSTEM", isSystem ? 1 : 0);

      quit(isSystem);

      return true;
    }
    return false;
  }

  /**
   * Packs, takes the screen's bounds and maximizes, so the desktop has its size before lazyWork().
   * isInitialized is set just before the frame becomes visible.
   */
  public void run() {

    // The layout panel becomes the frame's only content-pane child.
    wm.setLayoutPanel(gp.runtimeLayout);
    JPanel panel = wm.getLayoutPanel();
    this.getContentPane().add(panel);

    // The menu bar is built only when SHOW_MENU is set in the global flags.
    if (gp.isShowMenu() == true) {
      buildMenus();
    }

    this.pack();
    this.setBounds(frameRect);
    this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    isInitialized = true;

    this.setVisible(true);
  }

   /**
    * Polls once a second: it shows the alarm dialog when the alarm ID changes and alarms are put,
    * and it refreshes the main menu.
    */
   class RefreshThread
       extends Thread {
     private boolean running=true;
     /**
      * Starts at 0, so the first non-zero ID seen after the alarm system initializes counts as a
      * change.
      */
     int lastAlarmID = 0;

     public RefreshThread(){
     }

     public void terminate() {
       running=false;
     }

     public void run() {
       while(running){
         if (Alarm.getInstance().bInitialized) {
           // Compares only the latest ID, so several alarms within one second trigger a single
           // show.
           if (Alarm.getInstance().getLastAlarmID() != lastAlarmID) {
             lastAlarmID = Alarm.getInstance().getLastAlarmID();
             if (Alarm.getInstance().isAlarmPut()) {
               showAlarm(true);
             }
           }
         }
         if(mainMenu != null) {
           mainMenu.updateUI();
         }
         // An interrupt is swallowed; only terminate() ends the loop.
         try {
          sleep(1000);
         }
         catch (InterruptedException e) {
         }
       }
     }
   }

   /**
    * Non-modal child dialog holding the alarm event panel. Closing it hides it instead of
    * disposing it.
    */
   class AlarmWindow
      extends JDialog
  {
    TitlePanel titlePanel = null;
    TabbedEventPanel alarmPanel = null;
    JFrame frame;
    public AlarmWindow(JFrame frame)

    {

      super(frame);
      this.setModal(false);

      this.setTitle(RM.gs("CyberControl报警窗口"));
      this.frame = frame;
    }

    /**
     * Handles only closing, by hiding. No other window event reaches the superclass or listeners.
     */
    protected void processWindowEvent(WindowEvent e) {

      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
        hideMe();
      }
      return;
    }

    public void initialize() {
      getContentPane().setLayout(new BorderLayout());
      // The event panel is created against the owning frame, and setPare links it back to this
      // dialog.
      alarmPanel = Alarm.getInstance().createTabbedEventPanel(this.frame);
      alarmPanel.setPare(this);
      getContentPane().add(alarmPanel, "Center");
      this.pack();
    }

    /**
     * Clears the outer frame's isAlarmShow before hiding, so isAlarmShow() reflects this call.
     */
    public void hideMe() {
      isAlarmShow = false;
      this.hide();
      this.setVisible(false);
    }

    public void showMe() {
      isAlarmShow = true;
      this.show();
      this.setVisible(true);
    }

    public void locateEvent(int id){

    }
    /**
     * Does nothing while titlePanel is null.
     */
    public void active(boolean isActive) {
      if (titlePanel != null) {
        titlePanel.setActived(isActive);
      }
    }

    /**
     * Custom title bar: an alarm icon, the title label and a close button that hides the dialog.
     */
    class TitlePanel
        extends JPanel
        implements ActionListener, MouseMotionListener,
        MouseListener {
      JLabel iconLabel, titleLabel;
      JPanel buttonPanel;

      /**
       * The blue is used while active and light gray while inactive; setActived swaps both this
       * panel and buttonPanel.
       */
      Color background = new Color(58, 110, 165);
      Color lostFocusGround = Color.lightGray;

      Color foreground = new Color(255, 255, 255);
      Insets zeroInsets = new Insets(2, 2, 2, 2);

      ImageIcon close, icon;

      JideButton btnClose;
      Point p1 = new Point(0, 0);
      AlarmWindow alarmWindow = null;
      public TitlePanel(AlarmWindow alarmWindow) {
        this.alarmWindow = alarmWindow;
        close = createImageIcon("close.png");

        setLayout(new BorderLayout());
        setBackground(background);
        if (icon == null) {
          icon = createImageIcon("alarm.png");
          Image image = icon.getImage();
          icon.setImage(image);
        }
        iconLabel = new JLabel(icon);
        add(iconLabel, BorderLayout.WEST);

        titleLabel = new JLabel(RM.gs(
            "CyberControl报警窗口"));
        titleLabel.setToolTipText(RM.gs(
            "CyberControl报警窗口"));
        titleLabel.setForeground(foreground);
        titleLabel.setHorizontalAlignment(JLabel.LEADING);
        add(titleLabel, BorderLayout.CENTER);
        titleLabel.addMouseMotionListener(this);
        titleLabel.addMouseListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBackground(background);
        buttonPanel.add(Box.createHorizontalStrut(1));

        btnClose = new JideButton();
        btnClose.setIcon(close);
        btnClose.setMargin(zeroInsets);
        btnClose.addActionListener(this);
        btnClose.setButtonStyle(1);
        btnClose.setOpaque(true);
        btnClose.setFocusPainted(false);
        btnClose.setToolTipText(RM.gs("关闭"));
        buttonPanel.add(btnClose);

        add(buttonPanel, BorderLayout.EAST);
      }

      /**
       * Click, enter, exit and move events on the title label are consumed; press, release and
       * drag do nothing.
       */
      public void mouseClicked(MouseEvent e) {
        e.consume();

      }

      public void mousePressed(MouseEvent e) {

      }

      public void mouseReleased(MouseEvent e) {

      }

      public void mouseEntered(MouseEvent e) {
        e.consume();
      }

      public void mouseExited(MouseEvent e) {
        e.consume();
      }

      public void mouseDragged(MouseEvent e) {

      }

      public void mouseMoved(MouseEvent e) {
        e.consume();
      }

      public void setActived(boolean isActive) {
        this.buttonPanel.setBackground(isActive ? background : lostFocusGround);
        this.setBackground(isActive ? background : lostFocusGround);
      }

      /**
       * Only the close button is handled. It hides the dialog through hideMe, so isAlarmShow is
       * cleared too.
       */
      public void actionPerformed(ActionEvent e) {
        Object source=e.getSource();

        if(source==btnClose){
          this.alarmWindow.hideMe();
          return;
        }
      }
    }
  }
}
