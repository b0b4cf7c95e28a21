/*
 * Turns one CustomMenuItem's flat, depth-ordered item list into Swing menus. The constructor first
 * rebuilds a tree from each item's sortOrder. It then either fills a JPopupMenu recursively
 * through addNodes, or makes one JideButton per top-level leaf and one JMenu per top-level branch
 * and fills them through configureButton and configureMenu. Enablement comes from DCSSystem when
 * an item has a command, otherwise from a pooled ScriptScreamer, and non-popup components are
 * recorded in uiMenus so updateUI can recompute it. Each actionable item carries the action
 * command "menuName,itemType" with MenuManager as its listener.
 */
package com.zalnovia.menu;

import com.jidesoft.swing.JideButton;
import com.zalnovia.script.DCSSystem;
import com.zalnovia.script.ScriptScreamer;
import com.zalnovia.script.ScreamerPool;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *
 *
 * 根据菜单的定义生成弹出菜单(JPopupMenu)
 */
public class CustomMenu {
    /**
     * Built only in popup mode; getPopMenu hands it out.
     */
    private JPopupMenu popupMenu = null;
    /**
     * Non-popup result, one entry per top-level node in order, each a JideButton for a leaf or a
     * JMenu for a branch.
     */
    private Object[] normalMenus = null;
    /**
     * Fixed by the constructor; selects which output exists and whether updateUI does anything.
     */
    boolean isPopup = true;
    /**
     * Source definition; its name prefixes every action command and its font is applied to the
     * built components.
     */
    CustomMenuItem cmi = null;
    /**
     * Invisible tree root; its direct children are the items with sortOrder 1.
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    /*
     * the margin between the buttons and their text
     */
    static Insets insets = new Insets(3, 7, 3, 7);
    /*
     * The ui menu variables
     */
    ArrayList uiMenus = new ArrayList();

    /**
     * Requires every entry of cmi.submenus to be a CustomMenuItem2; all building happens here, so
     * the menus reflect command and script state at construction time.
     */
    public CustomMenu(CustomMenuItem cmi, boolean isPopup) {
    	
    	this.isPopup=isPopup;
    	this.cmi=cmi;
		DefaultMutableTreeNode tn = null;
		DefaultTreeModel treeModel= new DefaultTreeModel(root);
		
		// nodes[i] wraps submenus[i], so one index finds the same item in both lists.
		DefaultMutableTreeNode nodes[]=new DefaultMutableTreeNode[cmi.submenus.size()];
		
		for (int i = 0; i < cmi.submenus.size(); i++) {
			CustomMenuItem2 item = (CustomMenuItem2) cmi.submenus.get(i);
			nodes[i]= new DefaultMutableTreeNode(item);
		}
		DefaultMutableTreeNode lastSublevel = null;
		ArrayList topNodes = new ArrayList();
		for (int i = 0; i < nodes.length; i++) {
			CustomMenuItem2 item = (CustomMenuItem2) cmi.submenus.get(i);
			// sortOrder is the item's depth: 1 is top level, and a larger value hangs the item
			// under an earlier item one level shallower.
			if (item.sortOrder == 1) {
				treeModel.insertNodeInto(nodes[i], root, root.getChildCount());
				if(isPopup){
					topNodes.add(nodes[i]);
				}
				else{//normal  menus  dont have separator
					// A skipped separator stays in the tree but gets no button or menu.
					if(!item.separator){
						topNodes.add(nodes[i]);
					}	
				}


			} else {
				// attach to the nearest preceding item one level up
				for(int j=i-1;j>=0; j--){
					CustomMenuItem2 item2 = (CustomMenuItem2) cmi.submenus.get(j);
					// For sortOrders 1,2,2,1,2,3, items 1 and 2 go under item 0, item 4 under item
					// 3, and item 5 under item 4; an item with no earlier item one level up is
					// never inserted and so never shown.
					if (item2.sortOrder == item.sortOrder-1) {
						treeModel.insertNodeInto(nodes[i], nodes[j], nodes[j].getChildCount());
						break;
					}
				}
				
			}
		}
		// Popup mode builds the whole tree from root in one recursive pass.
		if (isPopup) {
			popupMenu = new JPopupMenu();
			addNodes(root,popupMenu);
		} else {
			//create ui menus
			normalMenus =  new Object[topNodes.size()];
			
			// First pass creates and binds one component per top-level node, so normalMenus and
			// uiMenus hold all of them before any is configured.
			for(int i=0; i< topNodes.size(); i++){
				 DefaultMutableTreeNode tn2=(DefaultMutableTreeNode) topNodes.get(i);
				 CustomMenuItem2 data = (CustomMenuItem2)tn2.getUserObject();
				 if(tn2.isLeaf()){
	                    JideButton b= new JideButton();
	                    normalMenus[i]=b;
	                    UiMenuBinding binding=new UiMenuBinding(data,b);
	                    uiMenus.add(binding);

				 }
				 else{
						JMenu m= new JMenu(data.name);
	                    normalMenus[i]=m;
	                    UiMenuBinding binding=new UiMenuBinding(data,m);
	                    uiMenus.add(binding);
				 }
			}
				
			// Second pass sets text, icons, enablement and children; index i matches the component
			// created for the same node above.
			for(int i=0; i< topNodes.size(); i++){
				 DefaultMutableTreeNode tn2=(DefaultMutableTreeNode) topNodes.get(i);
				 if(tn2.isLeaf()){
		             configureButton(tn2,(JideButton)normalMenus[i]);
		        }
		        else
		 		 	configureMenu(tn2,(JMenu)normalMenus[i]);
				 
			}
		
		
		
		}
    }
    /**
     * Sets up a top-level leaf button. A non-null DCSSystem display name replaces data.name.
     * Without a command the button starts enabled and is disabled only when the pooled
     * ScriptScreamer accepts the description. If the pool yields null, it stays enabled.
     */
    private void configureButton(DefaultMutableTreeNode tn, JideButton butt){
    	CustomMenuItem2 data = (CustomMenuItem2)tn.getUserObject();
    	 butt.setText(data.name);
    	 butt.setFont(cmi.font);
         if(data.name!=null && data.name.length()>0)
 			butt.setMargin(insets);
         butt.setIcon(IconCache.getInstance().getIcon(data.aviPath));

         if( data.hasCommand)
         {
         	butt.setEnabled(DCSSystem.isEnableCommand(data.commandName));
         	String commandDisplayName = DCSSystem.getDisplayName(data.commandName);
         	if (commandDisplayName != null)
         	{
         		butt.setText(commandDisplayName);
         	}
         }
         else
         {
         	// Borrowed from the shared pool and returned right after the single check.
         	ScriptScreamer ss=ScreamerPool.getInstance().acquire();
         	if(ss!=null){
         		if(ss.isReturnValid(data.description))
         			butt.setEnabled(false);
         		ScreamerPool.getInstance().release(ss);
        	}
         }
         // MenuManager.actionPerformed splits this on commas and needs exactly two parts, so a
         // menu name containing a comma makes clicks do nothing.
         butt.setActionCommand(cmi.name +","+data.itemType);
         butt.addActionListener(MenuManager.getInstance());    	
    	
        
    }
    /**
     * Called with a top-level node and its JMenu. Because that node's parent is root, only its
     * children are visited, each added into the same menu. Deeper calls add leaves as JMenuItems
     * or separators, and add branches as nested JMenus that they recurse into. Each item created
     * here is bound into uiMenus for updateUI.
     */
    private void configureMenu(DefaultMutableTreeNode tn, JMenu menu){
    	if ((DefaultMutableTreeNode) tn.getParent() == root) {
			if (tn.getChildCount() > 0) {// top level nodes
				DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) (tn.getFirstChild());
				while (node2 != null) {
					configureMenu(node2,menu);
					node2 = (DefaultMutableTreeNode) tn.getChildAfter(node2);
				}
			}
		}
		else{
			
			// Reapplied for each child visited, with the same result each time.
			menu.setFont(cmi.font);
			menu.setMargin(insets);
		 	DefaultMutableTreeNode tn2 = null;
	        if(tn!=null) tn2=tn;
	        //Set up the menu item
	        JMenuItem thisItem = null;
	        CustomMenuItem2 data = (CustomMenuItem2)tn2.getUserObject();
	        if (tn2.isLeaf()){ // add as menu item
	             thisItem = new JMenuItem(data.name);
	             thisItem.setFont(cmi.font);
	             UiMenuBinding binding=new UiMenuBinding(data,thisItem);
	             uiMenus.add(binding);
	             // A separator leaf still leaves a JMenuItem bound in uiMenus, though only a
	             // separator is added to the menu.
	             if(data.separator){
		        	 menu.addSeparator();
		         }
		         else{
		        	 thisItem.setIcon(IconCache.getInstance().getIcon(data.aviPath));
			        
		             // iconPath holds accelerator text here, parsed by KeyStroke.getKeyStroke;
		             // unparseable text gives null, so the item gets no accelerator.
		             if(data.iconPath!=null && data.iconPath.length()>0)
		            	 thisItem.setAccelerator(MenuManager.getKeyStroke(data.iconPath));
		             
		             if( data.hasCommand){
		            	 thisItem.setEnabled(DCSSystem.isEnableCommand(data.commandName));
		            	 String commandDisplayName = DCSSystem.getDisplayName(data.commandName);
		                 if (commandDisplayName != null)
		                 {
		                	 thisItem.setText(commandDisplayName);
		                 }
		             }
		             else{
		             	ScriptScreamer ss=ScreamerPool.getInstance().acquire();
		             	if(ss!=null){
		             		if(ss.isReturnValid(data.description))
		             			thisItem.setEnabled(false);
		             		ScreamerPool.getInstance().release(ss);
		            	}
		             }
		                
		             
		             thisItem.setActionCommand(cmi.name +","+data.itemType);
		             thisItem.addActionListener(MenuManager.getInstance());
		             menu.add(thisItem);
		         }
			}
	        else{
	        	 // Branch nodes become nested submenus with no action command; only leaves
	        	 // dispatch clicks.
	        	 JMenu m= new JMenu(data.name);
	             UiMenuBinding binding=new UiMenuBinding(data,m);
	             uiMenus.add(binding);
	             m.setFont(cmi.font);
		         m.setIcon(IconCache.getInstance().getIcon(data.aviPath));
		         menu.add(m);
		         
		         for(tn2 = (DefaultMutableTreeNode)tn.getFirstChild();
		         	tn2!=null; tn2=(DefaultMutableTreeNode)tn.getChildAfter(tn2)){
		        	 configureMenu(tn2,m);
		        	 
		         }
	        	   	
	        }
		         
		}
	    	
	    	
    	
    }
    /**
     * Recomputes the enabled state of every bound non-popup component. Unlike construction, which
     * can only disable script-based items, this also re-enables them when isReturnValid is false.
     * One screamer serves the whole loop, and if none is available nothing changes. Popup mode has
     * no bindings and is skipped.
     */
    public void updateUI(){
    	if(!isPopup){
    		ScriptScreamer ss=ScreamerPool.getInstance().acquire();
    		if(ss!=null){
	    		for(Iterator i=uiMenus.iterator();i.hasNext();){
	    			UiMenuBinding binding=(UiMenuBinding)i.next();
	    			CustomMenuItem2 data =binding.itemData ;
	    			JComponent com = binding.component ;
	    			// A failure for one item is ignored so the remaining items are still
	    			// refreshed.
	    			try{
		    			  if( data.hasCommand)
		    				  com.setEnabled(DCSSystem.isEnableCommand(data.commandName));
		    			  else{
		                    com.setEnabled(!ss.isReturnValid(data.description));
		    			  }
	    			}
	                catch(Exception e){
	
	                }
	    		}
				ScreamerPool.getInstance().release(ss);
    		}
    		
    	}
    }
    /**
     * Popup counterpart of configureMenu. The container is the JPopupMenu at the top and a JMenu
     * below it, and any other container type receives nothing. Nothing is recorded in uiMenus.
     */
    private void addNodes(DefaultMutableTreeNode tn, Object container){
    
 	   // root carries no item, so only its children are built, each into the same container.
 	   if(tn==root){//top level nodes
 		   if(tn.getChildCount()>0){
   	          DefaultMutableTreeNode node2=(DefaultMutableTreeNode)(tn.getFirstChild());
   	          while(node2!=null){
   	            addNodes(node2,container);
   	        	node2=(DefaultMutableTreeNode)tn.getChildAfter(node2);
   	          }
   		   }
 	   }
 	   else{
        DefaultMutableTreeNode tn2 = null;
        if(tn!=null) tn2=tn;
        //Set up the menu item
        JMenuItem thisItem = null;
        CustomMenuItem2 data = (CustomMenuItem2)tn2.getUserObject();
        if (tn2.isLeaf()){ // add as menu item
             thisItem = new JMenuItem(data.name);
             thisItem.setFont(cmi.font);
             // For separators the JMenuItem built above is discarded.
             if(data.separator){
	        	 if(container instanceof JPopupMenu)
	            	 ((JPopupMenu)container).addSeparator();
	             else if(container instanceof JMenu)
	            	 ((JMenu)container).addSeparator();
	         }
	         else{
                 thisItem.setIcon(IconCache.getInstance().getIcon(data.aviPath));
		         
                 if(data.iconPath!=null && data.iconPath.length()>0)
                	 thisItem.setAccelerator(MenuManager.getKeyStroke(data.iconPath));
                
                 if( data.hasCommand){
                 	thisItem.setEnabled(DCSSystem.isEnableCommand(data.commandName));
                 	String commandDisplayName = DCSSystem.getDisplayName(data.commandName);
                     if (commandDisplayName != null)
                     {
                    	 thisItem.setText(commandDisplayName);
                     }

                 }
                 else{
                 	ScriptScreamer ss=ScreamerPool.getInstance().acquire();
                 	if(ss!=null){
                 		if(ss.isReturnValid(data.description))
                 			thisItem.setEnabled(false);
                 		ScreamerPool.getInstance().release(ss);
                	}
                 }
                    
                 
                 thisItem.setActionCommand(cmi.name +","+data.itemType);
                 thisItem.addActionListener(MenuManager.getInstance());

                 if(container instanceof JPopupMenu)
                	 ((JPopupMenu)container).add(thisItem);
                 else if(container instanceof JMenu)
                	 ((JMenu)container).add(thisItem);
             }
        }
        else{
        	 // The submenu is added to the container before being filled; its children recurse
        	 // with the submenu as their container.
        	 JMenu m= new JMenu(data.name);
	         m.setFont(cmi.font);
	         m.setIcon(IconCache.getInstance().getIcon(data.aviPath));
	         if(container instanceof JPopupMenu)
            	 ((JPopupMenu)container).add(m);
             else if(container instanceof JMenu)
            	 ((JMenu)container).add(m);
	         
	         for(tn2 = (DefaultMutableTreeNode)tn.getFirstChild();
	         	tn2!=null; tn2=(DefaultMutableTreeNode)tn.getChildAfter(tn2)){
	        	 addNodes(tn2,m);
	        	 
	         }
        	   	
        }
         
	}
    }
    /**
     * Returns the popup only in popup mode, otherwise null.
     */
    public JPopupMenu getPopMenu() {
    	if(isPopup)
    		return popupMenu;
    	else
    		return null;

    }
    /**
     * Array of JideButton or JMenu in top-level order, or null in popup mode.
     */
    public Object[] getNormalMenu(){
    	if(isPopup)
    		return null;
    	else
    		return normalMenus;
    }
    /**
     * Pairs an item's definition with its Swing component so updateUI can re-evaluate enablement.
     */
    class UiMenuBinding{
    	CustomMenuItem2 itemData=null;
    	JComponent component=null;
    	public UiMenuBinding(CustomMenuItem2 itemData,JComponent component){
    		this.itemData=itemData;
    		this.component=component;
    	}
    }
}
