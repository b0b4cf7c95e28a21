/*
 * Builds a modal dialog that merges one project's data into another, with one tab per kind of
 * data. The constructor first asks a RealDBMerger whether both projects hold data in the current
 * structure. If not, it only reports which project must be opened and saved first, and the dialog
 * is never shown. Otherwise it collects five MergeInterface tabs, centres itself over the
 * manager's frame and shows itself, which blocks because the dialog is modal. Closing goes through
 * tryClose, which refuses while any tab reports a merge in progress.
 */
package com.zalnovia.projectmanager;

import com.zalnovia.rtdbeditor.RealDBMerger;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.MergeInterface;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MergeDialog extends JDialog {

    ProjectManager manager;
    String sourceName;
    String targetName;
    /**
     * Raw list of MergeInterface tabs in the same order as the tabbed pane, so a list index
     * doubles as a tab index in tryClose.
     */
    ArrayList mergeTabs = new ArrayList();
    JTabbedPane tabbedPane = new JTabbedPane();
    RealDBMerger merger = new RealDBMerger();

    public MergeDialog(ProjectManager mgr, String sourceName, String targetName) {
        super(mgr.frameWindow, RM.gs("工程合并"), true);
        this.manager = mgr;
        this.merger.initialize(mgr.frameWindow, sourceName, targetName);
        // A nonzero result blocks the merge: 1 puts the source project's name in the message, and
        // any other nonzero value puts the target's.
        int update = merger.isMergeable();
        if (update != 0) {
            String prompt = RM.gs("工程");
            prompt = prompt + "[" + ((update == 1) ? sourceName : targetName) + "]";
            prompt = prompt + RM.gs("的数据并非最新的结构，请打开该工程保存后再合并");
            JOptionPane.showMessageDialog(mgr.frameWindow, prompt, RM.gs("CyberControl工程管理器"), JOptionPane.ERROR_MESSAGE);
        } else {
            mergeTabs.add(merger);
            GlobalVariableMerger gvm = new GlobalVariableMerger();
            gvm.initialize(mgr.frameWindow, sourceName, targetName);
            mergeTabs.add(gvm);
            ProjectMerger fdm = new ProjectMerger();
            fdm.initialize(mgr.frameWindow, sourceName, targetName);
            fdm.setMergeInfo(RM.gs("图形资源"), "graph/");
            // The graph and report tabs share the real-database merger created above, so all three
            // work against one initialized instance.
            fdm.setRealDbMerger(merger);
            mergeTabs.add(fdm);
            ProjectMerger m = new ProjectMerger();
            m.initialize(mgr.frameWindow, sourceName, targetName);
            m.setMergeInfo(RM.gs("菜单"), "menu/");
            mergeTabs.add(m);
            ProjectMerger report = new ProjectMerger();
            report.initialize(mgr.frameWindow, sourceName, targetName);
            report.setMergeInfo(RM.gs("报表"), "report/");
            report.setRealDbMerger(merger);
            mergeTabs.add(report);

            for (int i = 0; i < mergeTabs.size(); ++i) {
                MergeInterface mi = (MergeInterface) mergeTabs.get(i);
                String title = mi.getMergeTitle();
                JPanel panel = mi.getMergePanel();
                tabbedPane.add(title, panel);
            }
            Container c = this.getContentPane();
            c.setLayout(new BorderLayout());
            c.add(tabbedPane, BorderLayout.CENTER);
            pack();
            Dimension curSize = this.getSize();
            Rectangle frameBounds = mgr.frameWindow.getBounds();
            // Centres on the owner frame: a frame at x=100 and 1000 wide, with a dialog 600 wide,
            // gives x = (1000-600)/2 + 100 = 300.
            setBounds(
                    (frameBounds.width - curSize.width) / 2 + frameBounds.x,
                    (frameBounds.height - curSize.height) / 2 + frameBounds.y,
                    curSize.width, curSize.height);
            setVisible(true);
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent evt) {
        // super.processWindowEvent is not called, so the default close handling never runs and the
        // dialog closes only when tryClose allows it.
        if (evt.getID() != WindowEvent.WINDOW_CLOSING) {
            return;
        }
        tryClose();
    }

    public void tryClose() {
        // The first tab still merging is brought to the front and named in a message, and the
        // dialog stays open.
        for (int i = 0; i < mergeTabs.size(); ++i) {
            MergeInterface mi = (MergeInterface) mergeTabs.get(i);
            if (mi.isMergeInProgress()) { // Can not close
                tabbedPane.setSelectedIndex(i);
                JOptionPane.showMessageDialog(manager.frameWindow, RM.gs("项目") + "[" + mi.getMergeTitle() + "]" + RM.gs("正在操作中，不能关闭。"), RM.gs("CyberControl工程管理器"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        this.dispose();
        setVisible(false);
    }
}
