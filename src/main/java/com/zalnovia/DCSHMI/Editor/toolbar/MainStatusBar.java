/*
 * Shows editor status along the bottom: a tip label, a cursor position label, ten style slots and
 * a database sync button. The style slots mirror an ordered list of saved style names kept in step
 * with the editor helper, which reports changes through onChanged. Pressing a slot applies its
 * saved properties to the selected components of the active graph document, and a right press
 * opens a menu to delete the style or move it to the front. A Swing timer polls the database state
 * and switches the sync button's icon and tooltip.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import com.jidesoft.status.ButtonStatusBarItem;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocView.SimulationDocView;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.UiFonts;
import com.zalnovia.DCSHMI.Editor.clipboard.PatternClipStore;
import com.zalnovia.MySystem.MyCCSystem;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Main status bar - displays application status information
 */
public final class MainStatusBar extends StatusBar
	implements ActionListener, PatternClipStore.PatternListener{
    
    /**
     * One listener instance serves every style slot and finds the pressed slot by comparing event
     * sources.
     */
    private StyleItemMouseListener mouseListener = new StyleItemMouseListener(this);
    private ButtonStatusBarItem dbStatusItem;
    private javax.swing.Timer refreshTimer = null;
    
    // Style (clip) item buttons
    public ButtonStatusBarItem[] styleItems = new ButtonStatusBarItem[MAXITEMS];
    
    // Pattern names vector
    public Vector styleNames = new Vector();
    
    // Line position info item
    private LabelStatusBarItem lineInfoItem = null;
    
    /**
     * Static, so it is set before the styleItems array above is created; slot i shows styleNames
     * entry i, and slots past the list's end are disabled.
     */
    private static final int MAXITEMS = 10;
    
    public MainStatusBar() {
        buildItems();
        
        // Register as pattern listener
        EditorApp.getInstance().editorHelper.addListener(this);
        
        // The timer polls the database state, and each tick reaches actionPerformed, which tells
        // it apart from button presses by its source.
        refreshTimer = new Timer(1, this);
        refreshTimer.start();
    }
    
    private void buildItems(){
        // Status/tips item
        LabelStatusBarItem fstatus = new LabelStatusBarItem("Tip");
        // The ready text is only set on an authorized system.
        if (MyCCSystem.isAuthorizedSystem()) {
            fstatus.setText(RM.gs("准备完毕"));
        }
        fstatus.setPreferredWidth(60);
        fstatus.setAlignment(SwingConstants.LEFT);
        this.add(fstatus, "vary");
        
        // Line position info item
        lineInfoItem = new LabelStatusBarItem("Line");
        lineInfoItem.setText("X:0 Y:0");
        lineInfoItem.setPreferredWidth(60);
        lineInfoItem.setAlignment(SwingConstants.CENTER);
        this.add(lineInfoItem, "flexible");
        
        // Pattern (style clip) items
        for (int i=0; i<MAXITEMS; i++) {
            ButtonStatusBarItem item = new ButtonStatusBarItem("");
            
            // Slot 0 holds the front entry of styleNames, the one activateStyle moves forward, so
            // it gets its own icon.
            if (i==0) {
                item.setIcon(IconLoader.loadIcon("Image/gnome/app.png"));
            } else {
                item.setIcon(IconLoader.loadIcon("Image/clip.gif"));
            }
            
            item.setPreferredWidth(16);
            // Slots start disabled until a style list arrives through onChanged.
            item.setEnabled(false);
            item.setToolTip(RM.gs("无样式"));
            item.addActionListener(this);
            item.getComponent().addMouseListener(mouseListener);
            styleItems[i] = item;            
            this.add(item, "fix");
        }
        
        // Database status item
        dbStatusItem = new ButtonStatusBarItem("READ-ONLY");
        dbStatusItem.setIcon(IconLoader.loadIcon("Image/dummy.gif"));
        dbStatusItem.setPreferredWidth(20);
        dbStatusItem.addActionListener(this);
        this.add(dbStatusItem, "flexible");
    }
    
    /**
     * Deletes the style from the editor helper and the local list, then redraws the slots from
     * styleNames, so tooltips become style names rather than the tips onChanged received.
     */
    public void removeStyle(String id){
        EditorApp.getInstance().editorHelper.removeItem(id);
        styleNames.remove(id);
        refreshStyleItems();
    }
    
    /**
     * Moves id to the front of both the local list and the helper; for example ["a","b","c"] with
     * "c" activated gives ["c","a","b"]. Nothing changes with fewer than two styles or when id is
     * already first.
     */
    public void activateStyle(String id) {
        if (styleNames.size() <= 1) {
            return;
        }
        
        if (((String)styleNames.firstElement()).equals(id)){
            // Already active
            return;
        }
        
        styleNames.remove(id);
        styleNames.add(0, id);
        EditorApp.getInstance().editorHelper.moveToFront(id);
        refreshStyleItems();
    }
    
    /**
     * Replaces the local list with names and shows tips[i] on slot i; expects names to have at
     * most MAXITEMS entries and tips to have an entry for each name.
     */
    public void onChanged(Vector names, Vector tips) {
        styleNames.clear();
        styleNames.addAll(names);
        
        for(int i=0; i<names.size(); i++){
            styleItems[i].setToolTip((String)tips.elementAt(i));
            styleItems[i].setEnabled(true);
        }
        for(int i=names.size(); i<MAXITEMS; i++){
            styleItems[i].setToolTip(RM.gs("无样式"));
            styleItems[i].setEnabled(false);
        }
    }
    
    /**
     * Set line position info text
     * @param info The X:Y position info string
     */
    public void setLineInfo(String info) {
        lineInfoItem.setText(info);
    }
    
    /**
     * Redraws every slot from styleNames alone, using each name as its tooltip.
     */
    public void refreshStyleItems(){
        for(int i=0; i<MAXITEMS; i++) {
            if (i<styleNames.size()) {
                styleItems[i].setToolTip((String)styleNames.elementAt(i));
                styleItems[i].setEnabled(true);
            } else {
                styleItems[i].setToolTip(RM.gs("无样式"));
                styleItems[i].setEnabled(false);
            }
        }
    }
    
    class StyleItemMouseListener extends MouseAdapter {
        public MainStatusBar statusBar;
        
        public StyleItemMouseListener(MainStatusBar statusBar){
            this.statusBar = statusBar;
        }
        
        /**
         * Only a press whose modifiers equal exactly the right button mask opens the menu, since
         * the first test adds nothing once the second holds; slots beyond the style list are
         * ignored.
         */
        public void mousePressed(MouseEvent e) {
            Object src = e.getSource();
            int i;
            
            // Right click opens the style menu
            if (e.getModifiers() != InputEvent.BUTTON1_MASK && e.getModifiers() == InputEvent.BUTTON3_MASK) {
                for(i=0; i<MAXITEMS; i++) {
                    if (i < statusBar.styleNames.size() && src.equals(statusBar.styleItems[i].getComponent())){
                        ButtonStatusBarItem emsi = statusBar.styleItems[i];
                        // The menu appears at the press point, relative to the slot, and acts on
                        // the style name held there at that moment.
                        new StyleItemPopupMenu((String)statusBar.styleNames.get(i)).show(statusBar.styleItems[i], e.getX(), e.getY());
                    }
                }
            }
        }
    }
    
    private class StyleItemPopupMenu extends JPopupMenu implements ActionListener {
        private String styleName;
        
        /**
         * Labels double as action commands, so actionPerformed compares against the same localized
         * strings; a label of "_" would become a separator.
         */
        String[] menuLabels = {
            RM.gs("删除样式"),
            RM.gs("指定为活动样式")
        };
        
        public StyleItemPopupMenu(String styleName) {
            this.styleName = styleName;
            buildMenuItems();
        }
        
        protected void buildMenuItems() {
            for(int i=0; i<menuLabels.length; i++){
                if (menuLabels[i].equals("_")) {
                    this.addSeparator();
                } else {
                    JMenuItem item = new JMenuItem(menuLabels[i]);
                    item.setFont(UiFonts.defaultFont);
                    item.addActionListener(this);
                    this.add(item);
                }
            }
        }
        
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            
            if (command.equals(RM.gs("删除样式"))){
                removeStyle(styleName);
            } else if (command.equals(RM.gs("指定为活动样式"))) {
                activateStyle(styleName);
            }
        }
    }
    
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        
        // A tick shows the running icon and a sync tooltip while the database reports changes, and
        // clears them otherwise.
        if (src.equals(refreshTimer)) {
            // Update database status
            if (JRDBSet.getInstance().isDBChanged()) {
                dbStatusItem.setIcon(IconLoader.loadIcon("Image/running.gif"));
                dbStatusItem.setToolTip(RM.gs("需要数据同步，点击进行同步操作。"));
            } else {
                dbStatusItem.setIcon(IconLoader.loadIcon("Image/dummy.gif"));
                dbStatusItem.setToolTip("");
            }
        } else if (src.equals(dbStatusItem.getComponent())) {
            // Sync database
            if (JRDBSet.getInstance().isDBChanged()) {
                // A click sends changes to the runtime only when there are any.
                JRDBSet.getInstance().informRuntime();
            }
        } else {
            // Apply style
            for(int i=0; i<MAXITEMS; i++) {
                // Slot i applies the style named styleNames[i]: the saved property set goes onto
                // the draw object of each selected component in the active graph document, then
                // the view repaints. Nothing happens for other document kinds or when the helper
                // no longer finds the style.
                if (src.equals(styleItems[i].getComponent())){
                    String styleKey = (String)styleNames.get(i);
                    ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
                    if (document instanceof GraphDocumentComponent) {
                        SimulationDocView view = (SimulationDocView)((GraphDocumentComponent)document).getDocPanel();
                        RalraVio.GUI.ObjectPropertySet set = EditorApp.getInstance().editorHelper.findItem(styleKey);
                        if (set != null) {
                            for (Object o : view.getDrawManager().getSelectedComponents())
                                set.applyTo(((RalraVio.GUI.XUIComponent)o).GetDrawObject());
                            view.repaint();
                        }
                    }
                }
            }
        }
    }
}
