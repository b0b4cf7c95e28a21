/*
 * Renders the force tree with the default look, then swaps in a set or not-set icon for nodes
 * holding a ConfigModel.Row2, chosen by its isEnabled flag. Other nodes keep the default icon.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ConfigTreeRenderer extends DefaultTreeCellRenderer {
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel, boolean expanded, boolean leaf, int row,boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row, hasFocus);
		// Every node must be a DefaultMutableTreeNode; any other value throws ClassCastException
		// here.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Both icons are loaded from resources relative to this class's package on every call.
		ImageIcon change=new ImageIcon(getClass().getResource("Image/set.gif"));
		ImageIcon changing=new ImageIcon(getClass().getResource("Image/notset.gif"));
	    if(node.getUserObject() instanceof ConfigModel.Row2)
	    {
	    	if(((ConfigModel.Row2)node.getUserObject()).isEnabled())
				this.setIcon(change);
	    	else
	    		this.setIcon(changing);
	    }
		
		return this;
	}

}
