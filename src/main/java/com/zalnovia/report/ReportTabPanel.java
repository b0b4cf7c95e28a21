/*
 * Hosts report views as closable tabs beside a control panel, and opens, activates, closes and
 * tears down those views. initialize builds the tab pane, its close action, its change listener
 * and a split pane with the ControlPanel on the left, and it must run before any other method
 * touches tabs. Every tab component is cast to ReportView. selectTab, addReportTab and
 * removeReportTab detach the shared TabChangeListener while they work, so selection changes made
 * in code do not re-enter selectTab. main runs the panel on its own in a full-screen frame.
 */
package com.zalnovia.report;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.sfinterface.MMIPanel;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;

public class ReportTabPanel
    extends MMIPanel {
  JideTabbedPane tabs = null;
  ControlPanel controlPanel = null;
  TabChangeListener tabListener = null;
  public JFrame frame = null;
  /**
   * Upper limit read from runtime.config by initialize; it stays -1 when the key is absent,
   * because the current value is passed as the default, and it is shared by every instance as a
   * static field.
   */
  public static int containerMax = -1;

  public ReportTabPanel(JFrame p) {
    super(p);
    frame = p;
  }

  public JideTabbedPane getTabs() {
    return tabs;
  }

  public ControlPanel getControlPanel() {
    return controlPanel;
  }

  /**
   * 根据形如"日报表/方案名称"的字符串打开报表：前缀决定日、月、年报表类型，'/'之后为方案名称
   *
   * @param str 报表路径字符串
   */
  public void openReportFromString(Object str) {
    if (str == null)
      return;
      
    // Only String input is handled. The prefix is compared with the RM.gs mapped label and picks
    // kind 0, 1 or 2 for day, month or year, and the text after '/' is the scheme name. For
    // example "日报表/Line A" opens NamedItem("Line A", 0). A string without '/' keeps its whole text
    // as the name, since indexOf gives -1 and substring(0) is the full string. Any other prefix is
    // ignored.
    if (str instanceof String ) {
      String code = (String) str;
      
      if(code.startsWith(RM.gs("日报表"))){
    		  String str_tmp = code.substring(code.indexOf("/")+1);   //获取方案名称
    		  NamedItem newf = new NamedItem(str_tmp,0);
    	      getControlPanel().openReport(newf);
      }else if(code.startsWith(RM.gs("月报表"))){
	    		  String str_tmp = code.substring(code.indexOf("/")+1);   //获取方案名称
	    		  NamedItem newf = new NamedItem(str_tmp,1);
	    	      getControlPanel().openReport(newf);
      }else if(code.startsWith(RM.gs("年报表"))){
  	    		  String str_tmp = code.substring(code.indexOf("/")+1);   //获取方案名称
  	    		  NamedItem newf = new NamedItem(str_tmp,2);
  	    	      getControlPanel().openReport(newf);
        }else{
        	return;
        }

    }
    
  }

  public void initialize() {
    String ConfigFile = JRDBSet.ProjectPath + "/config/runtime.config";
    ConfigFile cf = new ConfigFile(ConfigFile);
    // The section name also goes through RM.gs, so the key is looked up under the resource-mapped
    // label.
    containerMax = cf.getValueInt(RM.gs("运行态配置"), "ReportContainerMax", containerMax);
    tabs = new JideTabbedPane(JideTabbedPane.TOP);
    tabs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    tabs.setRightClickSelect(false);
    tabs.setBoldActiveTab(true);
    tabs.setShowCloseButton(true);
    tabs.setShowCloseButtonOnTab(true);
    tabs.setShowCloseButtonOnSelectedTab(true);
    tabs.setTabShape(2);
    tabs.setOpaque(true);
    tabs.setBackground(new Color(0x3a6ea5));
    // Clicking a tab's close button runs CloseTabAction on the selected tab, which may prompt to
    // save first.
    tabs.setCloseAction(new CloseTabAction());
    tabListener = new TabChangeListener();
    tabs.addChangeListener(tabListener);
    JPanel reportPanel = new JPanel(new BorderLayout());
    reportPanel.add(tabs, BorderLayout.CENTER);
    controlPanel = new ControlPanel(this);
    // The control panel sits on the left with flexible width, and the tab area on the right takes
    // the remaining space.
    JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
    split.add(controlPanel, "flexible");
    split.add(reportPanel, "vary");
    split.setShowGripper(true);
    this.setLayout(new BorderLayout());
    this.add(split, BorderLayout.CENTER);
  }

  public void destroy() {
    ReportView v = null;
    // Always takes tab 0, so the index stays valid while tabs are removed; each view is destroyed
    // before its tab is dropped, and no save prompt is shown here.
    while (tabs.getTabCount() > 0) {
      v = (ReportView) tabs.getComponentAt(0);
      v.destroy();
      tabs.remove(0);
    }
    tabs.removeChangeListener(tabListener);
    // After this, tabs and controlPanel are null, so initialize has to run again before the panel
    // is used.
    tabs = null;
    controlPanel = null;
  }

  public void onActive() {
  }

  public void onDeactive() {
  }

  public void onLogin(boolean isRoot) {
    ReportView v = null;
    for (int i = 0; i < tabs.getTabCount(); i++) {
      v = (ReportView) tabs.getComponentAt(i);
      // Only runtime views are touched; in-cell editing follows the result of CheckRights(80),
      // which is evaluated again for each runtime tab.
      if (v.isRuntime) {
        if (RDBTools.getInstance().CheckRights(80)) {
          v.book.setAllowInCellEditing(true);
        }
        else
          v.book.setAllowInCellEditing(false);
      }
    }
  }

  public void selectTab(int index) {
    // Removing the listener keeps setSelectedIndex from calling stateChanged and so this method
    // again; an out-of-range index, such as -1 when no tab is selected, only toggles the listener.
    tabs.removeChangeListener(tabListener);
    if (index >= 0 && index < tabs.getTabCount()) {
      tabs.setSelectedIndex(index);
      ( (ReportView) tabs.getComponentAt(index)).onActived();
    }
    tabs.addChangeListener(tabListener);
  }

  public void addReportTab(String title, ReportView v) {
    tabs.removeChangeListener(tabListener);
    // The new tab becomes selected and is activated through selectTab, and tab buttons are shown
    // once a tab exists.
    tabs.addTab(title, v);
    tabs.setSelectedIndex(tabs.getTabCount() - 1);
    selectTab(tabs.getTabCount() - 1);
    tabs.setShowTabButtons(true);
    tabs.addChangeListener(tabListener);
    v.book.flushModifiedEvents();
  }

  public void removeReportTab(ReportView rv, int i) {
    tabs.removeChangeListener(tabListener);
    tabs.remove(i);
    // Clears the item's selected flag and repaints its entry in the control panel's reportList,
    // indexed by reportItem.number. The view is not destroyed here; CloseTabAction does that after
    // this returns.
    rv.reportItem.selected = false;
    getControlPanel().reportList[rv.reportItem.number].repaint();
    rv = null;
    if (tabs.getTabCount() <= 0)
      tabs.setShowTabButtons(false);
    tabs.addChangeListener(tabListener);
  }

  public static void main(String[] args) {
    Lm.verifyLicense("Sample Licensee", "SimpleEdit",
                     "YOUR_LICENSE_KEY");
    LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
    if(com.zalnovia.toolkits.utils.SysProperty.getSystemType() == 0)
    	LookAndFeelFactory.setDefaultStyle(3);
	
    // The database factory is set up from the project's SysConfig.ini before the panel is built.
    DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath +
                                 "/config/SysConfig.ini", "历史库参数",
                                 JRDBSet.getInstance().ProjectPath);
    // Every look-and-feel default that holds a FontUIResource is replaced with plain 宋体 at 15
    // points, so components created afterwards use it.
    java.util.Enumeration keys = UIManager.getLookAndFeelDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Object value = UIManager.get(key);
      if (value instanceof javax.swing.plaf.FontUIResource) {
        UIManager.put(key, new javax.swing.plaf.FontUIResource(new Font("宋体",
            Font.PLAIN, 15)));
      }
    }
    JFrame frame = new JFrame("report");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    ReportTabPanel test = new ReportTabPanel(frame);
    test.initialize();
    frame.getContentPane().add(test, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
    frame.setLocation(0, 0);
    // After packing and showing, the frame is placed at the origin and stretched to the full
    // screen size.
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setSize(dim);
  }

  /**
   * Close action for the tab pane; only actionPerformed does work, while the rest of the Action
   * contract returns null, reports enabled or ignores its input.
   */
  class CloseTabAction
      implements Action {

    public CloseTabAction() {
    }

    public void actionPerformed(ActionEvent e) {
      int tabidx = tabs.getSelectedIndex();
      ReportView rv = null;
      if (tabidx >= 0) {
        rv = (ReportView) tabs.getComponentAt(tabidx);
        // A modified view asks whether to save: a runtime view saves its format and a design view
        // saves its model. Answering No or closing the prompt discards the changes, and the tab
        // still closes.
        if (rv.isModified) {
          int res = JOptionPane.showConfirmDialog(frame,
              RM.gs("报表:") + rv.reportItem.name +
              RM.gs(" 已更改，是否保存？"),
              RM.gs("询问"),
              JOptionPane.YES_NO_OPTION);
          if (res == JOptionPane.YES_OPTION) {
            if (!rv.isRuntime)
              rv.saveModel();
            else
              rv.saveFormat();
          }
        }
        // The tab is removed and its control panel entry updated before the view is destroyed.
        removeReportTab(rv, tabidx);
        rv.destroy();
        rv = null;
      }
    }

    public Object getValue(String s) {
      return null;
    }

    public void putValue(String s, Object obj) {
    }

    public void setEnabled(boolean b) {
    }

    public boolean isEnabled() {
      return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
    }
  }

  class TabChangeListener
      implements javax.swing.event.ChangeListener {
    /**
     * Runs on user tab switches so the newly selected view gets onActived; selectTab detaches this
     * listener while it works, so the call does not recurse.
     */
    public void stateChanged(ChangeEvent e) {
      selectTab(tabs.getSelectedIndex());
    }
  }
}
