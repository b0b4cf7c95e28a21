/*
 * Wraps each action entry from EditorApp.provider in an EditorAction and stores it in a map keyed
 * by the entry's name. The map is filled once, in the constructor. Command names and lookups read
 * that map directly, and the group queries scan the titles of the wrapped entries. Firing a
 * wrapper calls the entry's execute with the editor's main frame.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import com.zalnovia.DCSHMI.Editor.EditorApp;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Exposes the actions of EditorApp.provider as editor actions, keyed by command name.
 */
public final class ActionRegistry extends ActionProvider{

  /**
   * Maps entry names to ActionEntry wrappers; an entry whose name is already present replaces the
   * earlier one.
   */
  private HashMap actions = new HashMap();

  public ActionRegistry(){
    loadActions();
  }

  @Override
  public String[] getCommandNames() {
    // The array is sized from the map, so the iterator fills every slot, in HashMap order rather
    // than load order.
    String[] names = new String[actions.size()];
    int i = 0;
    for(Iterator it = actions.keySet().iterator();it.hasNext();){
      names[i++] = (String)it.next();
    }
    return names;
  }

  @Override
  public EditorAction getAction(String cmdName) {
    // Returns null for a name that was never loaded.
    return(EditorAction)actions.get(cmdName);
  }

  @Override
  public void refreshAll(){

  }

  public Vector getActionsByGroup(String groupName){
    Vector ret = new Vector();

    Iterator it = actions.values().iterator();
    while(it.hasNext()){
      ActionEntry e = (ActionEntry)it.next();
      // Matches by substring, so group "Edit" also matches the title "Edit Tools"; the result
      // holds action names, not titles.
      if (e.action.getTitle().contains(groupName))
        ret.add(e.action.getName());
    }

    return ret;
  }

  public Vector getGroups(){
    Vector ret = new Vector();

    Iterator it = actions.values().iterator();
    while(it.hasNext()){
      ActionEntry e = (ActionEntry)it.next();
      String s = e.action.getTitle();

      // Keeps only the first occurrence of each title, so every distinct title appears once.
      if (ret.contains(s))
        continue;
      else
        ret.add(s);
    }
    return ret;
  }

  private void loadActions(){
    // With no provider, or a null action array, the registry stays empty.
    if(EditorApp.provider==null)return;

    com.x3.RalraVio.docview.ActionEntry[] aes=EditorApp.provider.getActions();

    if(aes==null)return;

    for(int i=0;i<aes.length;i++){
      com.x3.RalraVio.docview.ActionEntry ae=aes[i];
      actions.put(ae.getName(),new ActionEntry(ae));
    }
  }

  private static class ActionEntry extends EditorAction{

    public ActionEntry(com.x3.RalraVio.docview.ActionEntry ae){
      super(ae.getName());
      // The command key is the entry name, so events from this action carry the same name used as
      // the map key.
      this.putValue("ActionCommandKey", ae.getName());
      action = ae;
    }
    
    public void actionPerformed(ActionEvent ev) {
      // Exceptions from the command stop here and go to the editor's error log.
      try{
        action.execute(EditorApp.getInstance().frame);
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
    }
    public com.x3.RalraVio.docview.ActionEntry action;
  }
}
