/*
 * Builds the editor's fixed, full-width menu bar from rows returned by the editor factory, each
 * row holding a menu title, an Integer mnemonic and a String array of item codes. Item codes
 * become menu entries by looking tools up in the tool registry, and a few marker strings expand
 * into separators, the toolbar command list or submenus. A row titled "InsertPoint" is not a menu
 * of its own but marks where the cursor tool groups are inserted as top-level menus.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import RalraVio.GUI.XUIConst;

import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.actions.CommandBarToggleAction;
import com.zalnovia.DCSHMI.Editor.actions.EditorAction;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;

import java.awt.Container;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Main menu bar for the editor
 */
public class MainMenuBar extends CommandMenuBar {
    
    public MainMenuBar(Container c){
        super("MenuBar");
        this.setFont(XUIConst.systemFont);
        buildMenus(c);
    }
    
    /**
     * Each call only appends menus to the bar; the constructor calls it once.
     */
    public void buildMenus(Container c){
        setInitSide(1);
        setInitIndex(0);
        setPaintBackground(false);
        setStretch(true);
        setFloatable(false);
        setHidable(false);
        
        // Build menus from factory definitions
        final Object[][] menus = EditorFactory.getManager().getMenuBarItems();
        
        for(int k=0; k<menus.length; k++){

            // Handle "InsertPoint" specially - delegate to CursorTools
            if (((String)menus[k][0]).equals("InsertPoint")){
                
                // An "InsertPoint" row contributes one top-level menu per cursor tool group, in
                // group order, each holding that group's actions; its mnemonic and item columns
                // are never read.
                final Vector vmenus = EditToolRegistry.getInstance().getCursorTools().getGroups();
                
                for (Iterator amenu = vmenus.iterator(); amenu.hasNext();) {
                    final String smenu = (String)amenu.next();
                    JideMenu submenu = new JideMenu(smenu);
                    submenu.setFont(XUIConst.systemFont);
                    
                    final Vector vitems = EditToolRegistry.getInstance().getCursorTools().getActionsByGroup(smenu);
                    
                    for (Iterator aitem = vitems.iterator(); aitem.hasNext();) {
                        final String si = (String)aitem.next();
                        JMenuItem item = new JMenuItem(EditToolRegistry.getInstance().getCursorTools().getAction(si));
                        item.setFont(XUIConst.systemFont);
                        submenu.add(item);
                    }
                    
                    this.add(submenu);
                }
                
            } else {
                
                // Standard menu processing
                final JideMenu menu = new JideMenu((String)menus[k][0]);
                menu.setFont(XUIConst.systemFont);
                // Column 1 must be an Integer and column 2 a String array, or these casts fail.
                menu.setMnemonic(((Integer)menus[k][1]).intValue());
                
                final String[] menuitems = (String[])menus[k][2];
                
                for(int i=0; i<menuitems.length; i++){
                    // A single "-" is the menu separator, whereas the toolbars use "--".
                    if (menuitems[i].equals("-")) {
                        menu.addSeparator();
                    } else if (menuitems[i].equals("%%")) {
                        
                        // Toolbar pattern menu items
                        final String[] styles = EditToolRegistry.getInstance().getToolbarTools().getCommandNames();
                        // The "%%" marker expands to every toolbar command, preceded by a
                        // separator, and adds nothing when there are none.
                        if (styles!=null && styles.length>0) {
                            menu.addSeparator();
                            for (int j=0; j<styles.length; j++) {
                                JMenuItem item = new JMenuItem(EditToolRegistry.getInstance().getToolbarTools().getAction(styles[j]));
                                item.setFont(XUIConst.systemFont);
                                menu.add(item);
                            }
                        }
                        
                    } else if (menuitems[i].startsWith("@@")){
                        
                        // An "@@Title,a,b" code becomes a submenu named Title holding the tools a
                        // and b; a code with no commas gives an empty submenu.
                        final String[] items = menuitems[i].substring(2).split(",");
                        JideMenu submenu = new JideMenu(items[0]);
                        submenu.setFont(XUIConst.systemFont);
                        
                        for(int j=1; j<items.length; j++){
                            JMenuItem item = new JMenuItem(EditToolRegistry.getInstance().findTool(items[j]));
                            item.setFont(XUIConst.systemFont);
                            submenu.add(item);
                        }
                        
                        menu.add(submenu);
                        
                    } else {
                        
                        EditorAction md = EditToolRegistry.getInstance().findTool(menuitems[i]);
                        JMenuItem item;
                        
                        // Toggle actions get a check box item, registered with the action through
                        // addButton as toolbar buttons are; other actions get a plain item.
                        if (md instanceof CommandBarToggleAction) {
                            item = new JCheckBoxMenuItem(md);
                            md.addButton(item);
                        } else {
                            item = new JMenuItem(md);
                        }
                        
                        item.setFont(XUIConst.systemFont);
                        menu.add(item);
                    }
                }
                
                this.add(menu);
            }
        }
    }
}
