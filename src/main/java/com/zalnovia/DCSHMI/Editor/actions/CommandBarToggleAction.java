/*
 * Toggles a dockable command bar of the main frame between shown and hidden, using the action's
 * own name as the bar's key. refresh reads the bar's current hidden flag and mirrors it onto every
 * bound button. actionPerformed flips that flag through the frame's dockable bar manager and then
 * sets the buttons to match, so toggle buttons stay pressed exactly while the bar is visible.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 *  窗口显示可视(第二种方式,启用一个命令行)
 *  
 */
public final class CommandBarToggleAction extends EditorAction {
    /**
     *  CommandBarToggleAction
     *  @param name
     *  @param iconSrc
     *  @param accelerator
     */
    public CommandBarToggleAction(String name,String iconSrc, KeyStroke accelerator) {
        super(name,IconLoader.loadIcon(iconSrc),accelerator);
    }

    /**
     *  CommandBarToggleAction
     *  @param name
     *  @param iconSrc
     */    
    public CommandBarToggleAction(String name,String iconSrc) {
        super(name,IconLoader.loadIcon(iconSrc),null);
    }

    /**
     *  CommandBarToggleAction
     *  @param name
     */    
    public CommandBarToggleAction(String name) {
        super(name,null,null);
    }

    /**
     * @see com.zalnovia.DCSHMI.Editor.actions.EditorAction#refresh()
     */
    @Override
    public void refresh() {
        // The action name doubles as the command bar name, so the action must be built with the
        // same label the bar is registered under.
        String docName = (String)getValue(Action.NAME);

        if (EditorApp.getInstance().frame.findCommandBar(docName).isHidden()) {
            setButtonsSelected(false);
        } else {
            setButtonsSelected(true);
        }
    }
    
    /**
     *  窗口显示
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String docName = (String)getValue(Action.NAME);

        // The choice comes from the bar's state at click time, not from the button's own selected
        // flag, so a bar hidden by other means is shown again on the next click.
        if (EditorApp.getInstance().frame.findCommandBar(docName).isHidden()) {
            EditorApp.getInstance().frame.getDockableBarManager().showDockableBar(docName);
            setButtonsSelected(true);
        } else {
            EditorApp.getInstance().frame.getDockableBarManager().hideDockableBar(docName);
            setButtonsSelected(false);
        }
    }
}
