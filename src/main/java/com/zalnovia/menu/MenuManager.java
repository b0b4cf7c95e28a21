/*
 * Holds every menu definition read from the project's menu directory, builds popup menus from
 * them, and receives clicks from the items CustomMenu builds. load must run before lookups find
 * anything; it reads one CustomMenuItem per file and keeps the main menu name at the front of the
 * list. Clicks arrive as "menuName,itemType" action commands, which are resolved back to a
 * CustomMenuItem2 and run either as a DCSSystem command or as a script.
 */
package com.zalnovia.menu;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.script.ScriptDispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * 自定义菜单管理类
 * 该类提供方法按菜单的名称来获得有定义的菜单
 */
public class MenuManager implements ActionListener {
	/**
	 * Created on the first getInstance call.
	 */
	private static MenuManager instance=null;
	public static MenuIconFactory treeIconFactory = new com.zalnovia.menu.MenuIconFactory("images");
	public LinkedList menus = new LinkedList();
	/**
	 * Directory path ending in a slash; a menu's file path is this plus the menu name.
	 */
	public String menuPath = "";
	/**
	 * Static flag set after the first load; load skips reading while it is set and the list is
	 * non-empty.
	 */
	public static boolean isLoaded = false;
	
	public static MenuManager getInstance() {
		if(instance==null)
			instance=new MenuManager();
		return instance;
	}

	private MenuManager() {
		menuPath=JRDBSet.getInstance().ProjectPath+"/menu/";
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Expects the "menuName,itemType" string set by CustomMenu; any other shape is ignored,
		// and a non-numeric second part makes parseInt throw.
		String temp = e.getActionCommand();
		String[] vals = temp.split(",");
		if(vals != null && vals.length == 2)
		{
			int idx = Integer.parseInt(vals[1]);
			CustomMenuItem cmi = findMenuByName(vals[0]);
			if(cmi != null)
			{
				Iterator it = cmi.submenus.iterator();
				while(it.hasNext())
				{
					CustomMenuItem2 cmi2 = (CustomMenuItem2) it.next();
					// Only the first item with a matching itemType is used; an empty commandName
					// makes the click do nothing.
					if(cmi2.itemType == idx)
					{
						if(cmi2.commandName!=null&&cmi2.commandName.length()>0)	{
							if( cmi2.hasCommand)
								DCSSystem.executeCommand(cmi2.commandName,cmi2.config);
							else
							{
								ScriptDispatcher.getInstance().runScript(cmi2.commandName,null);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh CustomMenu on each call, so enablement reflects current state; returns null
	 * for unknown names.
	 */
	public JPopupMenu getPopupMenuByName(String name)
	{
		JPopupMenu jpm = null;
		CustomMenuItem cmi = findMenuByName(name);
		if(cmi != null)
		{
			CustomMenu rcm = new CustomMenu(cmi, true);
			jpm = rcm.getPopMenu();
		}
		return jpm;
	}
	
	public CustomMenuItem getMenuByName(String name)
	{
		for(Iterator it =  menus.iterator();it.hasNext();)
		{
			CustomMenuItem custom  = (CustomMenuItem)it.next();
			if(custom.name.equals(name))
				return custom;
		}
		return null;
	}
	
	private CustomMenuItem findMenuByName(String name)
	{
		for(Iterator it =  menus.iterator();it.hasNext();)
		{
			CustomMenuItem cmi = (CustomMenuItem) it.next();
			if(cmi.name.equals(name))
			{
				return cmi;
			}
		}
		return null;
	}
	
	public String[] getMenuNames()
	{
		String[] result = new String[menus.size()];
		Iterator it = null;
		for (int i = 0; i < menus.size(); i++)
		{
			CustomMenuItem cmi = (CustomMenuItem) menus.get(i);
			result[i] = new String(cmi.name);
		}
		return result;
	}
	/**
	 * Reads the directory on the first call, or again when the list is empty; otherwise existing
	 * entries are kept.
	 */
	public void load(){
		// A cleared list is read again.
		if(!isLoaded || menus.isEmpty()){
			Iterator it = null;
		   File f = new File(menuPath);
		   if(!f.exists())
			   f.mkdir() ;
		   File[] files = f.listFiles();
		   // Each plain file becomes a menu named by its file name; the main menu is inserted at
		   // index 0.
		   for(int i=0; i< files.length;i++){
			   File f1 = files[i];
			   if(f1.isDirectory()) continue;
			   CustomMenuItem cmenu = new CustomMenuItem(files[i].getName());
			   cmenu.load();
			   if(cmenu.name.equals("主菜单"))
				   menus.add(0,cmenu);
			   else
				   menus.add(cmenu);
		   }
		   
		   boolean hasMain = false;
		   for(it = menus.iterator();it.hasNext();){
				CustomMenuItem menu = (CustomMenuItem)it.next();
				if(menu.name.equals("主菜单")){
					hasMain = true;
					break;
				}
		   }
		   // A missing main menu is added empty in memory only; no file is written until it is
		   // saved.
		   if(!hasMain){
		 	  CustomMenuItem menu = new CustomMenuItem("主菜单");
			  menus.add(0,menu);
		   }
		   isLoaded = true;
		}
	}
	/**
	 * Writes the file, then replaces the list entry with the same name; if no entry matches, only
	 * the file changes.
	 */
	public void save(CustomMenuItem menu){
		   menu.save();
		   Iterator it = null;
		int Count = menus.size();
		for (int i = 0; i < Count; i++) {
			CustomMenuItem cmi = (CustomMenuItem) menus.get(i);
			if (cmi.name.equals(menu.name)) {
				menus.set(i, menu);
				break;
			}
		}

	}
	/**
	 * Returns false for a duplicate name before writing anything.
	 */
	public boolean addMenu(CustomMenuItem menu){
		for (Iterator it = menus.iterator(); it.hasNext();) {
			CustomMenuItem cmi = (CustomMenuItem) it.next();
			if (cmi.name.equals(menu.name))
				return false;
		}
		menu.save();
		menus.add(menu);
		return true;
	}

	/**
	 * Deletes the file and the first list entry with that name; an unknown name does nothing.
	 */
	public void remove(String menuName){
		   Iterator it = null;
		 for (it = menus.iterator(); it.hasNext();) {
				CustomMenuItem menu = (CustomMenuItem) it.next();
				if (menu.name.equals(menuName)) {
					File f = new File(menuPath + menuName);
					if (f.exists())
						f.delete();
					menus.remove(menu);
					break;
				}
		 }
	}
	/**
	 * Parses Swing keystroke text such as "ctrl S"; text it cannot parse yields null.
	 */
	public static KeyStroke getKeyStroke(String name) {
		KeyStroke ks = null;

		ks = KeyStroke.getKeyStroke(name);
		return ks;
	}

	public static void main(String args[]) {
			MenuManager.getInstance().load();
		    System.out.println("loaded");
		
	}
	
}
