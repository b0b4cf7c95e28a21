/*
 * Builds a multi-page property dialog with one page per PropertyItem in the given vector. Each
 * item's property object is wrapped in a PropertyOverlay, which becomes both the model of a lazily
 * built PropertyDialogPage and an entry in pageModels. Both constructors pack, center and show the
 * dialog themselves, so constructing one displays it at once. applyAll then walks the overlays in
 * page order and calls applyOverrides on each.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.Activatable;
import RalraVio.Base.PropertyOverlay;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class LayoutPageDialog extends MultiplePageDialog {
    /**
     * Pages are appended here in the same order as their overlays go into pageModels, so index i
     * in both refers to element i of the input vector.
     */
    PageList pageList = new PageList();
    Vector pageModels = new Vector();


    /**
     * Every element of vObj must be a PropertyItem, or the cast throws ClassCastException. Pages
     * built here show a banner. An empty vector gives a dialog with no pages.
     */
    public LayoutPageDialog(JFrame frame, String title, Vector vObj) {
        super(frame, title);

        setStyle(3);

        for (int i = 0; i < vObj.size(); i++) {
            PropertyItem pItem = (PropertyItem) vObj.get(i);
            PropertyOverlay propertyModel = new PropertyOverlay(pItem.text, pItem.property);
            PropertyDialogPage page = new PropertyDialogPage(pItem.text, pItem.icon, propertyModel, true);
            pageList.append(page);

            pageModels.add(propertyModel);
        }

        // The page list is installed only after every page has been appended, and the dialog is
        // shown last, so the loop always finishes before anything is displayed.
        setPageList(pageList);
        // pack sizes the dialog from the getPreferredSize override below, so it always comes out
        // 600 by 520.
        pack();

        JideSwingUtilities.globalCenterWindow(this);
        setVisible(true);
    }

    /**
     * Same as the other constructor, except the caller chooses the style and the pages are built
     * without a banner.
     */
    public LayoutPageDialog(JFrame frame, String title,int style, Vector vObj) {
        super(frame, title);
        setStyle(style);

        for (int i = 0; i < vObj.size(); i++) {
            PropertyItem pItem = (PropertyItem) vObj.get(i);
            PropertyOverlay propertyModel = new PropertyOverlay(pItem.text, pItem.property);
            PropertyDialogPage page = new PropertyDialogPage(pItem.text, pItem.icon, propertyModel, false);
            pageList.append(page);

            pageModels.add(propertyModel);
        }

        setPageList(pageList);
        pack();

        JideSwingUtilities.globalCenterWindow(this);
        setVisible(true);
    }

    /**
     * Each panel getter is null-checked before use, so a style that omits a panel does not fail
     * here. The empty borders only add padding and do not change the layout manager.
     */
    protected void initComponents() {
        super.initComponents();
        getContentPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        if (getIndexPanel() != null) {
            getIndexPanel().setBackground(Color.white);
        }
        if (getButtonPanel() != null) {
            getButtonPanel().setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
        }
        if (getPagesPanel() != null) {
            getPagesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        }
    }

    /**
     * A fixed size that ignores page content, so pack and any layout asking for a preferred size
     * always get 600 by 520.
     */
    public Dimension getPreferredSize() {
        return new Dimension(600, 520);
    }

    /**
     * Visits the overlays in the order their pages were added. The instanceof check guards the
     * cast, so wrapped objects that are not Activatable are skipped after their overrides are
     * applied.
     */
    public void applyAll(){
        for (Iterator iterator = pageModels.iterator(); iterator.hasNext(); ) {
            PropertyOverlay propertyModel = (PropertyOverlay) iterator.next();
            propertyModel.applyOverrides();

            if(propertyModel.getWrapped() instanceof Activatable){
                ((Activatable)propertyModel.getWrapped()).isActive();
            }
        }
    }

     public Object getSetting(String id) {
        return null;
    }

    public void setSetting(String id, Object newValue) {
    }

    /**
     * A page does not build its components in its constructor. The two-argument constructor leaves
     * showBanner true.
     */
    private static class PropertyDialogPage extends AbstractDialogPage {
        PropertyOverlay propertyOwner;
        PropertyEditor propertyTable;
        boolean showBanner=true;

        public PropertyDialogPage(String pageName, PropertyOverlay owner) {
            super(pageName);
            propertyOwner = owner;
        }

        public PropertyDialogPage(String pageName, Icon pageIcon, PropertyOverlay owner,boolean showBanner) {
            super(pageName, pageIcon);
            propertyOwner = owner;
            this.showBanner=showBanner;
        }

        /**
         * The dialog framework calls this when the page is first needed, so each editor is only
         * created for pages the user actually opens.
         */
        public void lazyInitialize() {
            buildContent();
        }

        /**
         * The banner is always constructed but only added when showBanner is set. In that case
         * BEFORE_FIRST_LINE puts it above the editor. The editor is created without an owner
         * frame, has its description and toolbar hidden, and is bound to this page's overlay.
         */
        public void buildContent() {
            BannerPanel banner = new BannerPanel(getTitle(), null);
            banner.setForeground(Color.WHITE);
            banner.setBackground(new Color(10, 36, 106));
            Border b = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.darkGray, Color.darkGray, Color.gray);
            banner.setBorder(b);
            setLayout(new BorderLayout());

            if(showBanner)
            add(banner, BorderLayout.BEFORE_FIRST_LINE);
            propertyTable = PropertyEditor.createPage((JFrame) null);
            propertyTable.setDescriptionVisible(false);
            propertyTable.setToolBarVisible(false);
            propertyTable.SetPropertyOwner(propertyOwner);

            add(propertyTable, BorderLayout.CENTER);

        }
    }
}
