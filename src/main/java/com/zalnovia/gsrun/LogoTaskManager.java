/*
 * Keeps a tab strip in step with the internal frames on the window manager's desktop, so each open
 * panel shows as a tab used like a taskbar button. Tabs and frames are linked only by text: a
 * tab's title is the panel description, and every lookup compares it with
 * FramePanel.getDescription(). addTask and removeTask change tabs without firing the change
 * listener, while a user's tab selection goes through TabChangeListener to select the matching
 * frame. The tab close button goes through TabCloseAction, which asks for confirmation and closes
 * matching frames; activePanel works the other way, selecting a frame and then its tab.
 */
package com.zalnovia.gsrun;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.wm.FramePanel;
import com.zalnovia.wm.FrameWindow;
import com.zalnovia.wm.WindowManager;
import com.zalnovia.wm.WindowProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LogoTaskManager {
	
    /**
     * Tab strip shown as the task bar; each tab carries a zero-size label, so only titles, icons
     * and close buttons are visible.
     */
    public JideTabbedPane taskBar=new JideTabbedPane();
    WindowManager wm;
    /**
     * Kept in a field so addTask and removeTask can detach and reattach this same listener
     * instance.
     */
    TabChangeListener taskSelChangeListener=null;
    TabCloseAction taskCloseListener=null;
    /**
     * Shared zero size for the placeholder labels, so tab content takes no room.
     */
    static Dimension zeroDim=new Dimension(0,0);
    static Color clrBack=new Color(58,110,165);

    public LogoTaskManager(WindowManager wm) {
        this.wm=wm;
        taskBar.setShowTabButtons(false);
        taskBar.setRightClickSelect(true);
        taskBar.setShowTabContent(false);
        taskBar.setShowCloseButtonOnTab(true);
        taskBar.setShowCloseButton(true);
        taskBar.setShowCloseButtonOnSelectedTab(true);
        taskBar.setTabShape(8);

        taskSelChangeListener=new TabChangeListener();
        taskCloseListener=new TabCloseAction();

        // Every close button enabled above routes to this one action instead of removing tabs
        // directly.
        taskBar.setCloseAction(taskCloseListener);
        taskBar.addChangeListener(taskSelChangeListener);

        taskBar.setBackground(clrBack);
        taskBar.setOpaque(false);
    }

    private ImageIcon loadIcon(String name) {
        String resName="images/"+name;
        return new ImageIcon(getClass().getResource(resName));
    }

    private void openPanel(FramePanel panel) {
        boolean b=false;
        if (panel.getType().equals("GRAPH")) {
            if (wm.initGraph!=null) {
                wm.graphManager.openGraph(wm.initGraph,wm.index);
                b=true;
            }
        }
        if (b==false){
            WindowProperty wp=new WindowProperty("","","",1,0);
            wm.addFrame(wp,panel,null,null);
        }
    }

    public void addTask(FramePanel panel){
        // Detached while adding, so selecting the new tab below does not call selectTabFrame.
        taskBar.removeChangeListener(taskSelChangeListener);
        JLabel l=new JLabel();
        l.setPreferredSize(zeroDim);
        l.setMaximumSize(zeroDim);
        taskBar.addTab(panel.getDescription() , panel.getIcon(), l);
        // The new tab is always appended last, so this index selects it.
        taskBar.setSelectedIndex(taskBar.getTabCount()-1);
        taskBar.revalidate();
        taskBar.repaint();
        taskBar.addChangeListener(taskSelChangeListener);
    }

    public void removeTask(FramePanel framePanel){
          // Removes only the first tab whose title equals the description; if two panels share a
          // description, the later tabs stay.
          for (int i=0;i<taskBar.getTabCount();i++){
              String title=taskBar.getTitleAt(i);
              if (title.equals(framePanel.getDescription())){
                  taskBar.removeChangeListener(taskSelChangeListener);
                  taskBar.remove(i);
                  taskBar.revalidate();
                  taskBar.repaint();
                  taskBar.addChangeListener(taskSelChangeListener);
                  break;
              }
          }
    }

    /**
     * Closes every FrameWindow whose description equals the tab title, not just the first; the tab
     * itself is not removed here.
     */
    private void confirmAndCloseTab(int idx) {
        String title=taskBar.getTitleAt(idx);
        int i = JOptionPane.showConfirmDialog(wm.getJFrame(),
                                              RM.
                                              gs("是否要关闭窗口:") +
                                              title + "?",
                                              RM.
                                              gs("提示"),
                                              JOptionPane.YES_NO_OPTION);
        if (i==JOptionPane.YES_OPTION) {
            FrameWindow f=null;
            JInternalFrame[] fs;
            fs=wm.desktop.getAllFrames();
            f=null;
            for (int j=0;j<fs.length;j++){
                if (fs[j] instanceof FrameWindow){
                    f=(FrameWindow)fs[j];
                    if (f.panel.getDescription().equals(title)){
                        f.close();
                    }
                }
            }
        }
    }

    /**
     * Returns true once a frame with this description is selected, whether or not a tab with that
     * title exists, and false if no frame matches or every matching selection is vetoed. The
     * listener stays attached here, so setSelectedIndex also runs selectTabFrame for the same
     * title.
     */
    public boolean activePanel(String description) {
        FrameWindow f=null;
        JInternalFrame[] fs;
        fs=wm.desktop.getAllFrames();
        f=null;
        for (int j=0;j<fs.length;j++){
            if (fs[j] instanceof FrameWindow){
                f=(FrameWindow)fs[j];
                if (f.panel.getDescription().equals(description)){
                    // A veto is swallowed and the scan moves on to later frames.
                    try {
                        f.setSelected(true);
                        for (int i=0;i<taskBar.getTabCount();i++){
                            String title=taskBar.getTitleAt(i);
                            if (title.equals(description)){
                                taskBar.setSelectedIndex(i);
                                return true;
                            }
                        }
                        return true;
                    } catch (PropertyVetoException ex) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each FrameWindow whose description matches the tab title is asked in turn to become
     * selected; vetoes are ignored.
     */
    private void selectTabFrame(int idx){
        String title=taskBar.getTitleAt(idx);
        FrameWindow f=null;
        JInternalFrame[] fs;
        fs=wm.desktop.getAllFrames();
        f=null;
        for (int j=0;j<fs.length;j++){
            if (fs[j] instanceof FrameWindow){
                f=(FrameWindow)fs[j];
                if (f.panel.getDescription().equals(title)){
                    try {
                        f.setSelected(true);
                    } catch (PropertyVetoException ex) {
                    }
                }
            }
        }
    }

    class TabChangeListener implements ChangeListener {

      public void stateChanged(ChangeEvent e) {
        selectTabFrame(taskBar.getSelectedIndex());
      }

    }

    /**
     * Minimal Action: only actionPerformed does work, the property methods are no-ops, getValue
     * returns null and isEnabled always returns true.
     */
    class TabCloseAction implements Action {

      public void actionPerformed(ActionEvent e) {
        // Acts on whichever tab is currently selected.
        int idx=taskBar.getSelectedIndex();
        confirmAndCloseTab(idx);
      }

      public void removePropertyChangeListener(PropertyChangeListener listener) {

      }

      public void addPropertyChangeListener(PropertyChangeListener listener) {

      }

      public Object getValue(String key) {
        return null;
      }

      public void putValue(String key, Object value) {

      }

      public void setEnabled(boolean b) {

      }

      public boolean isEnabled() {
        return true;
      }
    }

}
