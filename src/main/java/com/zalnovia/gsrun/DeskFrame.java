/*
 * Shows the main workspace as a borderless internal frame filled by one tabbed pane. Its tabs are
 * an optional system-desktop panel, FrameWindow graph windows and application panels. FrameWindow
 * tabs are also kept in the frames list, so addFrame, closeFrame and the index getters rely on
 * that list and the tab pane changing together. Tab close buttons go through TaskCloseAction to
 * removeTask, which handles each kind of tab in its own way. When the last tab goes, the frame
 * drops to the default layer, another window is activated and the tab strip is hidden.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.web.WebGlobal;
import com.zalnovia.wm.FrameWindow;
import com.zalnovia.wm.WindowManager;
import com.zalnovia.wm.WindowProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class DeskFrame extends JInternalFrame {
  private WindowManager windowManager = null;
  public  DesktopPanel desktopPanel = null;

  /**
   * Public so other classes can reach the tab pane directly; tab titles are the keys that
   * activeApp, closeApp and removeTask match on.
   */
  public JideTabbedPane tabpanel = new JideTabbedPane();
  TaskCloseAction taskCloseListener = null;
  JFrame frameWindow = null;
  boolean isShowDesk  = false;
  /**
   * Same value as the config default in the constructor, so a malformed bk-color setting leaves
   * the colour unchanged.
   */
  Color   colorBackground = new Color(58,110,165);
  /**
   * Holds only FrameWindow objects, since every read casts to FrameWindow. Its order, not the tab
   * order, is what addFrame, closeFrame(int), getCurrentFrameIndex and WindowSelectPanel use as
   * the frame index.
   */
  ArrayList frames = new ArrayList();

  
  /**
   * Builds a fresh panel on every call from the current frames, and its constructor also packs
   * this DeskFrame.
   */
  public  WindowSelectPanel getDeskWindowSelector(){
	  
	  return new WindowSelectPanel();
  }
  /**
   * Only actionPerformed does work. The Action property methods are empty and isEnabled returns
   * true, so nothing can disable the close buttons through this object.
   */
  class TaskCloseAction implements Action {

		public void actionPerformed(ActionEvent e) {
		  int sel = tabpanel.getSelectedIndex();

		  // getSelectedIndex is -1 when the pane has no selected tab.
		  if (sel < 0) 
		    return;
		  if (sel >= tabpanel.getTabCount()) 
		    return;

		   // ask is true here, so a user close always gets a confirmation or warning from
		   // removeTask.
		   removeTask(sel,true);
		}

		public void removePropertyChangeListener(
				PropertyChangeListener propertyChangeListener) {
			
		}

		public void addPropertyChangeListener(
				PropertyChangeListener propertyChangeListener) {
			
		}

		public Object getValue(String s) {
			return null;
		}

		public void putValue(String s, Object obj) {
			
		}

		public void setEnabled(boolean flag) {
			
			
		}

		public boolean isEnabled() {
			  return true;
			 
		}

  }


  public DeskFrame(WindowManager wm,boolean showdesk) {
      // showdesk为true显示桌面tab
      this.windowManager = wm;
      isShowDesk = showdesk;
      this.frameWindow  = windowManager.getJFrame();

     // 取得背景颜色:
      Global g =  Global.getInstance();
      // Expects "r,g,b". For example "40,80,120" gives Color(40,80,120). Any other part count
      // keeps the default, and a non-numeric part throws NumberFormatException out of the
      // constructor.
      String strColor =Global.runtimeConfig.getValueString("主界面","bk-color","58,110,165");
      String[] sts = Utils.seperateBigString(strColor, ",");
      if(sts.length == 3){
      int r = Integer.parseInt(sts[0]);
      int gr = Integer.parseInt(sts[1]);
      int b = Integer.parseInt(sts[2]);
        colorBackground =  new Color(r, gr, b);
      }
      initDesk(showdesk);

  }

  private  void initDesk(boolean showdesk){

     this.setResizable(false);
     this.setClosable(false);
     this.setBorder(null);

     tabpanel.setRightClickSelect(false);
     tabpanel.setBoldActiveTab(true);
     tabpanel.setShowCloseButton(true);
     tabpanel.setShowCloseButtonOnTab(true);
     tabpanel.setShowCloseButtonOnSelectedTab(true);

     // 0 puts the tabs on top; any other value puts them at the bottom.
     if(Global.runtimeConfig.getValueInt("THEME","TAB_POSITION",0) == 0)
         tabpanel.setTabPlacement(JideTabbedPane.TOP);
     else
         tabpanel.setTabPlacement(JideTabbedPane.BOTTOM);

     tabpanel.setColorTheme(2);
     tabpanel.setTabShape(9);
     tabpanel.setTabResizeMode(2);

     desktopPanel = new DesktopPanel();

     // The desktop tab is added only when requested and the window manager is not in desk mode.
     // Otherwise the tab strip starts hidden until a tab is added.
     if(showdesk && windowManager.isDeskMode == false){
      tabpanel.addTab(RM.gs("系统桌面"),loadIcon("global.png"),
                             desktopPanel,RM.gs("系统桌面"));

     }
     else
         tabpanel.setShowTabArea(false);

     taskCloseListener = new TaskCloseAction();
     // Routes every tab close button to TaskCloseAction and so to removeTask.
     tabpanel.setCloseAction(taskCloseListener);

     tabpanel.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // A double-click only acts when there are no tabs. In that case it opens the graph
          // selector unless the setting forbids it or the web flag is set.
          if (e.getClickCount() >= 2){
            if (tabpanel.getTabCount() == 0){
                  // Reads runtime.config from disk on each double-click instead of using
                  // Global.runtimeConfig, so edits to the file take effect without a restart.
                  String  configFile = JRDBSet.ProjectPath+"/config/runtime.config";
                  ConfigFile runtimeConfig = new ConfigFile(configFile);
                  // 0 means allowed; any nonzero value blocks the selector.
                  int forbid = runtimeConfig.getValueInt(RM.gs("运行态配置"),RM.gs("禁止打开图形树"),0);
                  if(forbid == 0 && WebGlobal.isWeb == false)
                      new GraphSelector(windowManager.getJFrame(),windowManager,true);
            }
          }
        }
    });

    tabpanel.addKeyListener( new KeyAdapter(){
       public void keyPressed(KeyEvent  e){
           // Ctrl+Shift+F11 is passed to the graph manager as the "F11" command; F11 with other
           // modifiers is ignored.
           if(e.isControlDown() && e.isShiftDown()){
               if(e.getKeyCode() == KeyEvent.VK_F11){
                    windowManager.graphManager.procCommand("F11",null);
               }
           }

       }
    } );


     // Without opacity the pane would not paint the configured background colour.
     tabpanel.setOpaque(true);
     tabpanel.setBackground(colorBackground);

      this.getContentPane().add(tabpanel);

     this.pack();
     this.setLocation(0,0);

     // The frame sits at the origin with the desktop's size so it covers the whole desktop.
     // Removing the north pane afterwards takes away its title bar.
     this.setSize(this.windowManager.desktop.getSize());

     ((BasicInternalFrameUI) this.getUI()).setNorthPane(null);

  }


  /**
   * Stand-alone demo of a JideTabbedPane with close buttons; it does not create a DeskFrame.
   */
  public static void main(String[] args) {
     JFrame frame = new JFrame();
     frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);

     JideTabbedPane  jtable = new JideTabbedPane(); // create a JideTabbedPane

     jtable.setShowCloseButton(true);
     jtable.setShowCloseButtonOnTab(true);
     jtable.setShowCloseButtonOnSelectedTab(true);

     jtable.setOpaque(true);

     jtable.setBackground(new Color(47,57,74));
     final JPanel panel = new JPanel();
     JPanel panel1 = new JPanel();

     frame.getContentPane().add(jtable);
     frame.pack();
			frame.setVisible(true);
  }


  /**
   * Does nothing in desk mode. If a tab with the desktop title already exists, activeApp selects
   * it and the method stops there. Otherwise the desktop panel is appended as the selected last
   * tab and its buttons are laid out again.
   */
  public void showDesk(){
	  if(windowManager.isDeskMode == true)
		  return;
      if(this.activeApp(RM.gs("系统桌面")) == false){
      this.tabpanel.addTab(RM.gs("系统桌面"),loadIcon("global.png"),
                             desktopPanel,RM.gs("系统桌面"));

      this.tabpanel.setShowTabArea(true);
      tabpanel.setSelectedIndex(tabpanel.getTabCount() - 1);
      desktopPanel.layoutButtons();
      isShowDesk = true;
      try {
         this.setSelected(true);
      } catch (PropertyVetoException e) {
        System.out.println("Desk:" + e);
      }
      }
  }

  public void addFrame(FrameWindow frame, int index) {
    String title  = frame.wp.getTitle();
    // Index -1 appends. Any other index inserts at that position in frames, so it must be within
    // 0 and the frame count; the tab goes before the tab of the frame that held it, or last.
    if(index == -1){
    frames.add(frame);
    tabpanel.addTab(title, null, frame,title);
    tabpanel.setShowTabArea(true);
    tabpanel.setSelectedIndex(tabpanel.getTabCount() - 1);
    }

    else{
       // Example: frames is [A, B], A's tab is at 1 and B's tab is at 3, and index is 1. Then tab
       // is 3, so the new frame goes between A and B in frames and its tab is inserted at 3, ahead
       // of B. An index equal to frames.size() appends the tab last.
       int tab = index < frames.size() ? tabpanel.indexOfComponent((Component) frames.get(index)) : tabpanel.getTabCount();
       frames.add(index, frame);

       tabpanel.insertTab(title, null, frame,title,tab);
       tabpanel.setShowTabArea(true);
       tabpanel.setSelectedIndex(tab);

    }

    // Selects this internal frame. A veto is ignored, and the tab is still added.
    try {
      this.setSelected(true);
    } catch (PropertyVetoException ex) {
    }


  }

  /**
   * Frames are matched by graph name, not identity. The frame's tab and its frames entry are
   * removed together.
   */
  public void closeFrame(FrameWindow frame){
    FrameWindow ff = null;
    for (int i = 0; i < frames.size();i++){
       ff = (FrameWindow)frames.get(i);
       if (ff.wp.getGraph_name().equals(frame.wp.getGraph_name())){
        tabpanel.removeTabAt(tabpanel.indexOfComponent(ff));
        frames.remove(i);
        if (tabpanel.getTabCount() == 0){
          this.setLayer(JLayeredPane.DEFAULT_LAYER);
          windowManager.activeOther();
          tabpanel.setShowTabArea(false);
          tabpanel.repaint();
          tabpanel.revalidate();
        }
        return;
      }
    }
  }

  /**
   * Only asks the frame to close itself; this method does not touch frames or the tabs. It returns
   * false only when the index is out of range.
   */
  public boolean  closeFrame(int index){
	  if (index < 0 || index > frames.size()-1) 
	    return false;
	  FrameWindow ff = (FrameWindow)frames.get(index);
	  ff.close();
	  return  true;
  }

  /**
   * Selects the tab of the first frame whose graph name equals wp's and returns that frame. It
   * returns null, and changes nothing, when no frame matches.
   */
  public FrameWindow activeFrame(WindowProperty wp){
    FrameWindow ff = null;
    for (int i = 0; i < frames.size();i++){
       ff = (FrameWindow)frames.get(i);
       if (ff.wp.getGraph_name().equals(wp.getGraph_name())){
         tabpanel.setShowTabArea(true);
         tabpanel.setSelectedComponent(ff);
         try {
           this.setSelected(true);
         } catch (PropertyVetoException ex) {
         }
         return ff;
      }
    }
   return null;
  }

  public int getFrameSize(){
    return frames.size();
  }
  public void closeCurrentFrame(){
    // When the selected tab is the desktop or an application panel, indexOf gives -1, and
    // closeFrame(int) then does nothing.
    closeFrame(frames.indexOf(tabpanel.getSelectedComponent()));
  }
  public int  getCurrentFrameIndex(){
  	// -1 when no tab is selected or the selected tab is not a FrameWindow.
  	return frames.indexOf(tabpanel.getSelectedComponent());
  }
  /**
   * Application panels are not put in frames. They are found later only by their tab title, so the
   * title must match the runner's description for removeTask and closeApp to find them.
   */
  public void addApp(String title, ImageIcon img,JPanel panel){

       tabpanel.addTab(title, img, panel,title);
       tabpanel.setShowTabArea(true);
       tabpanel.setSelectedIndex(tabpanel.getTabCount() - 1);
       try {
          // Raises this frame to the palette layer so it shows above internal frames on the
          // default layer; removeTask lowers it again once the last tab is gone.
          this.setLayer(JLayeredPane.PALETTE_LAYER);
          this.setSelected(true);
       } catch (PropertyVetoException ex) {
          System.out.println("AddApp:"+ex.toString());
       }


  }

  /**
   * Selects the first tab whose title equals title exactly, raises and selects this frame, and
   * reports whether such a tab was found.
   */
  public boolean activeApp(String title){
    if (tabpanel.getTabCount() <= 0) return false;
    for (int i = 0; i < tabpanel.getTabCount();i++){
         if (tabpanel.getTitleAt(i).equals(title)){
           tabpanel.setSelectedIndex(i);
           try {
              this.setLayer(JLayeredPane.PALETTE_LAYER);
             this.setSelected(true);
          } catch (PropertyVetoException ex) {
       }
      return true;
    }
   }
   return false;
  }

  public void close(){
    this.dispose();
    this.setVisible(false);
  }

  /**
   * Uses the tab pane's current bounds. Before the pane is laid out these are 0 by 0, and the
   * background label is then sized 0 by 0.
   */
  public void initializeDesk(){
    Rectangle rect = tabpanel.getBounds();
    if(isShowDesk)
       desktopPanel.layoutBackground(rect.width,rect.height);
  }

  /**
   * Refits the frame to the desktop size; the desktop buttons are moved only while the desktop tab
   * is marked as shown.
   */
  public void resizeMe(){

   this.setLocation(0,0);
   this.setSize(this.windowManager.desktop.getSize());
   if(isShowDesk)
     desktopPanel.layoutButtons();

  }


   private ImageIcon loadIcon(String iname) {
     String imagePath = "images/" + iname;
     // The path is resolved by getResource relative to this class's package, so the images must
     // sit in an images folder beside DeskFrame.
     ImageIcon ic = new ImageIcon(this.getClass().getResource(imagePath));
     return ic;

   }

  /**
   * Finds the runner's description by its key in DCSSystem.appMaping and closes the first tab with
   * that title without asking. If no key matches, description stays null and no tab equals it, so
   * nothing closes.
   */
  public void closeApp(String appName){
    String description = null;
    for (Map.Entry entry : (Set<Map.Entry>) DCSSystem.appMaping.entrySet()) {
      if (entry.getKey().equals(appName)) {
        description = ((AppRunner) entry.getValue()).getAppDescription();
        break;
      }
    }
    for (int i = 0; i < tabpanel.getTabCount(); i++) {
      if (tabpanel.getTitleAt(i).equals(description)) {
        removeTask(i, false);
        break;
      }
    }
  }

  /**
   * Closes the tab at index. The desktop tab is only unmarked, and the tab itself is left in
   * place. Application tabs are matched to a runner by description. A runner that is not closable
   * blocks the close: it shows a warning if ask is set and returns either way. With ask set,
   * declining the confirmation also returns before destroy. A tab with no matching runner is still
   * removed. FrameWindow tabs are closed through the frame shown in that tab.
   */
  public void removeTask(int index, boolean ask){
    String title = tabpanel.getTitleAt(index);
    if (title.equals(RM.gs("系统桌面"))) {
      isShowDesk = false;
    }
    else if (!(tabpanel.getComponentAt(index) instanceof FrameWindow)) {
      for (Map.Entry entry : (Set<Map.Entry>) DCSSystem.appMaping.entrySet()) {
        AppRunner runner = (AppRunner) entry.getValue();
        if (!runner.getAppDescription().equals(title))
          continue;
        // 应用不可关闭时只提示,不移除
        if (!runner.isClosable()) {
          if (ask) {
            JOptionPane.showMessageDialog(frameWindow,
                RM.gs("应用:") + title + RM.gs(" 正在工作中..."),
                RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
          }
          return;
        }
        if (ask) {
          if (JOptionPane.showConfirmDialog(frameWindow,
              RM.gs("是否要关闭:") + title + "?", RM.gs("询问"),
              JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
          try {
            runner.destroy();
          } catch (Exception ex) {
            System.out.println("RemoveTask:" + ex.toString());
          }
        }
        else {
          try {
            runner.destroy();
          } catch (Exception ex) {
            System.out.println("runner.destroy:" + ex.toString());
          }
        }
        break;
      }
      // Reached after a runner was destroyed, or when no runner matched; both cases remove the
      // tab.
      tabpanel.removeTabAt(index);
    }
    else {
      ((FrameWindow) tabpanel.getComponentAt(index)).close();
    }
    // After the desktop branch the tab remains, so this block only runs for application and
    // FrameWindow tabs.
    if (tabpanel.getTabCount() == 0) {
      this.setLayer(JLayeredPane.DEFAULT_LAYER);
      windowManager.activeOther();
      tabpanel.setShowTabArea(false);
      tabpanel.repaint();
      tabpanel.revalidate();
    }
  }


   /**
    * Uses a null layout, so every child needs explicit bounds taken from the window manager's
    * desktop size.
    */
   class DesktopPanel extends JPanel implements java.awt.event.ActionListener {


    JideButton exitButton= new JideButton(RM.gs("退出系统"));

    JideButton windowListButton = new JideButton(RM.gs("窗口列表"));

    JideButton keyboardButton =    new JideButton(RM.gs("屏幕键盘"));

    ImageIcon backgroundImage = null;
    JLabel    backgroundLabel = null;

    public DesktopPanel(){
      this.setBorder(null);
      this.setLayout(null);
      exitButton.setButtonStyle(3);
      windowListButton.setButtonStyle(3);
      keyboardButton.setButtonStyle(3);
      this.exitButton.setIcon(loadIcon("exit.png"));
      this.windowListButton.setIcon(loadIcon("windows.png"));
      keyboardButton.setIcon(loadIcon("keyboard.png"));
      Font font = new Font(RM.getFontType("宋体"), Font.BOLD, 16);
      this.keyboardButton.setFont(font);

      exitButton.setFont(font);
      windowListButton.setFont(font);
      this.add(exitButton);
      this.add(windowListButton);
      // The on-screen keyboard button is added only when the system type is 0.
      if(SysProperty.getSystemType() == 0 )
      this.add(keyboardButton);

      exitButton.setForeground(Color.WHITE);
      windowListButton.setForeground(Color.WHITE);
      keyboardButton.setForeground(Color.WHITE);

      exitButton.addActionListener(this);
      windowListButton.addActionListener(this);
      keyboardButton.addActionListener(this);


      // The buttons sit 150 pixels in from the right edge. For a 1024x768 desktop, the window list
      // is at (874,663), the keyboard at (874,688) and exit at (874,713), each 100x30.
      windowListButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 105, 100, 30);
      exitButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 55, 100, 30);
      if(SysProperty.getSystemType() == 0 )
      keyboardButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 80, 100, 30);
      //设置背景图片:
      JRDBSet.getInstance();
      // The background is optional. Without resource/desk.jpg under the project path,
      // backgroundImage and backgroundLabel stay null and layoutBackground does nothing.
      String imagePath = JRDBSet.ProjectPath +"/resource/desk.jpg";
      File f = new File(imagePath);
      if(f.exists()){
         backgroundImage = new ImageIcon(imagePath);
        backgroundLabel = new JLabel();
        backgroundLabel.setHorizontalAlignment(SwingConstants.CENTER);
        backgroundLabel.setVerticalAlignment(SwingConstants.CENTER);
        backgroundLabel.setIcon(backgroundImage);
      }
      this.setOpaque(true);
      this.setBackground(colorBackground);
    }

    public void layoutButtons() {
      windowListButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 105, 100, 30);
      exitButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 55, 100, 30);
      keyboardButton.setBounds(windowManager.desktop.getSize().width - 150, windowManager.desktop.getSize().height - 80, 100, 30);
    }

    /**
     * Centres the image on each axis where it fits and pins it to 0 where it does not. For an
     * 800x600 image in 1024x700, the label is placed at (112,50) with size 800x600. A 1200-wide
     * image in 1024 gets x 0 and width 1024, so it is cropped.
     */
    public void  layoutBackground(int width, int height ){
      if(backgroundImage != null){
        int iW = backgroundImage.getIconWidth();
        int iH = backgroundImage.getIconHeight();
        int  imgW,imgH;
        int  imgX,imgY;
        if(iW > width){
          imgX = 0;
          imgW = width;
        }
        else{
          imgW = iW;
          imgX = (width - imgW)/2;
        }
        if(iH > height){
          imgY = 0;
            imgH = height;
        }
        else{
          imgH = iH;
          imgY = (height - imgH)/2;
        }
        this.backgroundLabel.setLocation(imgX,imgY);
        this.backgroundLabel.setSize(imgW,imgH);
        this.backgroundLabel.setIcon(backgroundImage);
        // Adding a component that is already in this container first removes it, so repeated calls
        // do not stack copies.
        this.add(backgroundLabel);
        backgroundLabel.repaint();
        this.revalidate();

      }
    }
    private void openGraphSelector(){
      new GraphSelector(windowManager.getJFrame(),windowManager,true);
    }

    /**
     * Dispatches on the source button: exit quits through the viewer frame, the window list opens
     * the graph selector, and the keyboard launches skb.exe.
     */
    public void actionPerformed(ActionEvent e) {
      Object obj = e.getSource();
      if(obj == exitButton){
        windowManager.getViewerFrame().quit();
      }
      else if(obj == this.windowListButton){
           openGraphSelector();
        
      }
      else if (obj == this.keyboardButton){
         if(SysProperty.getSystemType() == 0 ){
         try {
        	  // Runs only when the system type is 0, the same condition under which the button was
        	  // added. A failed launch is silently ignored.
        	  Runtime.getRuntime().exec("skb.exe");
       } catch (IOException ex) {
       }
         }


      }

    }
  }
   /**
    * Takes a snapshot of the frame titles in frames order when it is built, so getSelectedIndex is
    * an index into frames as it was at that moment.
    */
   public  class WindowSelectPanel extends JPanel {

     JList windowList = new JList();

  public WindowSelectPanel(){
    super(new BorderLayout());
     ArrayList list = new ArrayList();
     for(Object o : frames){
     FrameWindow win = (FrameWindow)o;
     list.add(win.wp.getTitle());
    }
    windowList.setListData(list.toArray());
    // A range can be selected; JList.getSelectedIndex then returns the lowest selected index.
    windowList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    if(list.size() > 0)
       windowList.setSelectedIndex(list.size()-1); //缺省选中最后一个

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(RM.gs("选择工作区：")));
    panel.add(new JScrollPane(windowList),BorderLayout.CENTER);
    this.add(panel,BorderLayout.CENTER);
    // Packs the enclosing DeskFrame, not this panel, which resizes the whole frame to its
    // preferred size.
    DeskFrame.this.pack();
  }
    public int getSelectedIndex(){
         return this.windowList.getSelectedIndex();
    }
  }
}
