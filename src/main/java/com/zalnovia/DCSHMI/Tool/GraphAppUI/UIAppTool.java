/*
 * Opens the module's modal dialogs on one owner frame and turns their outcome into return values.
 * The page-based methods share one pattern. They ask the GraphPageProvider for a page and wrap its
 * component in a scroll pane unless the graph is marked no-scroll. They size the dialog from the
 * graph header, run a ConfirmDialog, and hand the component back through releaseComponent. Object
 * and table edits reach the caller only when the dialog was confirmed.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.Base.PassCheckable;
import RalraVio.Base.UserVariantTable;
import RalraVio.UIPlatform.ClientResourceMgr;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;

import com.zalnovia.DCSHMI.Runtime.GraphPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public final class UIAppTool {

    JFrame jf;

    GraphPageProvider pageProvider;

    ClientResourceMgr resourceManager;

    public UIAppTool(JFrame jf, GraphPageProvider pageProvider, ClientResourceMgr resMgr) {
        this.jf = jf;
        this.pageProvider = pageProvider;
        this.resourceManager = resMgr;
    }

    public int selectObj(String title, int classId, int parentId, String filter) {
        ObjectSelectDialog dlg = new ObjectSelectDialog(jf, title, classId, parentId, filter);
        // The dialog has already closed here; 0 means it was cancelled or closed without a choice.
        if (dlg.confirmed) {
            return dlg.getSelectedId();
        }
        return 0;
    }

    public boolean editSubObjArray(String title, int classId, int parentId, String visibleProps) {
        // A parent id of 0 is refused without opening a dialog.
        if (parentId == 0) {
            return false;
        }
        return new SubObjArrayDialog(jf, title, visibleProps, classId, parentId).confirmed;
    }

    public boolean ShowConfigPage(String grfName, String title, UserVariantTable uvt) {
        GraphPage gp = pageProvider.createPage(grfName, null, uvt, null);
        if (gp != null) {
            JComponent c = gp.getComponent();
            // With scrolling, c becomes the scroll pane, so only a no-scroll page component can
            // serve as the PassCheckable below.
            if (!gp.getGraphObject().IsNoScroll()) {
                c = new JScrollPane(gp.getComponent());
            }
            PassCheckable pc = null;
            if (c instanceof PassCheckable) {
                pc = (PassCheckable) c;
            }
            // The graph header's width and height give the page size, and ConfirmDialog adds its
            // button row to it.
            Dimension dim = new Dimension(gp.getGraphObject().GetGraphHeader().width,
                    gp.getGraphObject().GetGraphHeader().height);

            ConfirmDialog dlg = new ConfirmDialog(
                    title == null ? gp.getGraphObject().GetGraphName() : title, c, dim, jf, pc);
            if (dlg.confirmed) {
                // Copies each variable named in uvt back from the graph object's variable of the
                // same name, so uvt changes only after OK.
                Iterator it = java.util.Arrays.asList(uvt.getItems()).iterator();
                while (it.hasNext()) {
                    UserVariantTable.VariantEntry nve = (UserVariantTable.VariantEntry) it.next();
                    uvt.setValue(nve.name, gp.getGraphObject().getVar(nve.name).value);
                }
                pageProvider.releaseComponent(c);
                return true;
            }
            pageProvider.releaseComponent(c);
        }
        return false;
    }

    public boolean ShowConfigPage(String grfName, UserVariantTable uvt) {
        return ShowConfigPage(grfName, null, uvt);
    }

    public boolean ConfigObject(String grfName, JWorldObj orgObj) {
        // The page edits a clone, so a cancelled dialog leaves orgObj unchanged; a null clone ends
        // the call with false.
        JWorldObj obj = (JWorldObj) orgObj.Clone(true);
        if (obj == null) {
            return false;
        }
        GraphPage gp = pageProvider.createPage(grfName, obj, null, null);
        if (gp != null) {
            JComponent c = gp.getComponent();
            if (!gp.getGraphObject().IsNoScroll()) {
                c = new JScrollPane(gp.getComponent());
            }
            PassCheckable pc = null;
            if (c instanceof PassCheckable) {
                pc = (PassCheckable) c;
            }
            Dimension dim = new Dimension(gp.getGraphObject().GetGraphHeader().width,
                    gp.getGraphObject().GetGraphHeader().height);
            ConfirmDialog dlg = new ConfirmDialog(
                    RM.gs("配置对象"), c, dim, jf, pc);
            // The modal dialog has closed by this point, so the component can be released before
            // the result is read.
            pageProvider.releaseComponent(c);
            if (dlg.confirmed) {
                // Copies the edited clone's state into orgObj through Copy.
                orgObj.Copy(obj, true);
                return true;
            }
        }
        return false;
    }

    public JWorldObj CreateObject(String grfName, int objClassId) {
        // Without a graph name, the user is only asked for an object name: a cancelled prompt
        // returns null, and an empty name shows a message and returns null.
        if (grfName == null || grfName.length() == 0) {
            JWorldObj orgObj = WorldManager2.getInstance().getObjectById(objClassId);
            if (orgObj == null) {
                return null;
            }
            String strName = JOptionPane.showInputDialog(jf, RM.gs("输入对象名称"));
            if (strName == null) {
                return null;
            }
            if (strName.length() == 0) {
                JOptionPane.showMessageDialog(jf, RM.gs("对象名称不能为为空!"));
                return null;
            }
            // Stores the entered name under the property key looked up through RM.
            orgObj.dispatchProps("", RM.gs("对象名称"), strName);
            return orgObj;
        }
        JWorldObj orgObj = WorldManager2.getInstance().getObjectById(objClassId);
        if (orgObj == null) {
            return null;
        }
        // Here the page edits the new object itself, which is returned only if the dialog is
        // confirmed.
        GraphPage gp = pageProvider.createPage(grfName, orgObj, null, null);
        if (gp != null) {
            JComponent c = gp.getComponent();
            if (!gp.getGraphObject().IsNoScroll()) {
                c = new JScrollPane(gp.getComponent());
            }
            Dimension dim = new Dimension(gp.getGraphObject().GetGraphHeader().width,
                    gp.getGraphObject().GetGraphHeader().height);
            ConfirmDialog dlg = new ConfirmDialog(
                    RM.gs("新建对象"), c, dim, jf, c instanceof PassCheckable ? (PassCheckable) c : null);
            pageProvider.releaseComponent(c);
            if (dlg.confirmed) {
                return orgObj;
            }
        }
        return null;
    }

    public String[] getAllResNames(String type) {
        // Only the Graph type is listed; any other type returns null.
        if (type.equals("Graph")) {
            Vector v = resourceManager.ListClientResourceGeneral();
            String[] resNames = new String[v.size()];
            for (int i = 0; i < v.size(); i++) {
                resNames[i] = (String) v.get(i);
            }
            return resNames;
        } else {
            return null;
        }
    }

    public static boolean openLogicWindow(int dwClassTypeID, String strConfigName, int nKind) {
        return GraphPanel.openWindow(dwClassTypeID, strConfigName, nKind);
    }
}
