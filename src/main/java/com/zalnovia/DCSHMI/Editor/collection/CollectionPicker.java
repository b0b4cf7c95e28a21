/*
 * Shows a modal dialog over the current storage tree from WorldManager2 and, if the user confirms,
 * walks the selected PropRecord items. The dialog is made visible inside its own constructor, so
 * that call blocks until the dialog is disposed, and only then are isConfirmed and getItems read.
 * Selection is bounded in the dialog: OK is refused with fewer than minCount items, and the
 * browser panel is given a maximum selection of 10.
 */
package com.zalnovia.DCSHMI.Editor.collection;

import RalraVio.Base.IntStr;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.PropRecord;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.WorldManager2;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import RalraVio.i18n.MyResourceManager;

// 弹出采集量选择对话框，并为选中的每个点生成变量名。
public class CollectionPicker{
	public void chooseCollection(JFrame parent)
	{
				// 选点
			    CollectionDialog collection = new CollectionDialog(null,WorldManager2.getInstance().getCurrentStorage());
				// Cancel, closing the window, or a constructor exception all leave confirmed
				// false, so nothing is processed.
				if(!collection.isConfirmed() ) return; ;
				Vector<?> items=collection.getItems();
				if(items.size()>0) {
					int idx=0;
					for (PropRecord rec : (Vector<PropRecord>)items) {
	                    // Builds AI$<name>$fVal per record: a record named P101 gives
	                    // AI$P101$fVal.
	                    String prop = "AI$"+rec.name+"$fVal";
					}
				}
	}
	
	/**
	 * Modal point chooser whose result is read through isConfirmed and getItems after the blocking
	 * constructor returns.
	 */
	private class CollectionDialog extends JDialog implements ActionListener {
		BrowserPanel grid=null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		JButton cancelButton;
		JButton okButton;
		boolean confirmed = false;

		
		/**
		 * Lower bound checked when OK is pressed; the constructor sets it to 1.
		 */
		int minCount=0;
		 
		public CollectionDialog(JFrame parent,ObjectContainer tree) {
			super(parent,true);
			try {
				this.setTitle(RM.gs("选择采集量"));
				this.setModal(true);
				getContentPane().setLayout(new BorderLayout(0, 5));
					// 至少需要选中一个点
					minCount=1;
					 IntStr[] namespaceTitle=new IntStr[1];
					 namespaceTitle[0]=new IntStr(-1,RM.gs("全部"));
					 grid=new BrowserPanel(tree,0,namespaceTitle,null);
					 grid.collectionPanel.setMaxSelect(10);
				 getContentPane().add(grid,BorderLayout.CENTER);
				
				 cancelButton = new JButton();
				 cancelButton.setText(MyResourceManager.Cancel);
				 cancelButton.addActionListener(this);

				 okButton = new JButton();
				 okButton.setText(MyResourceManager.OK);
				 okButton.addActionListener(this);

				 JPanel panel1 = new JPanel(new BorderLayout());
				 JPanel panel2 = new JPanel();
				 panel2.add(okButton);
				 panel2.add(cancelButton);
				 panel1.add(panel2, BorderLayout.SOUTH);
				 getContentPane().add(panel1, BorderLayout.SOUTH);
				setPreferredSize(new Dimension(700, 500));
				pack();
				JideSwingUtilities.centerWindow(this);
				setResizable(true);
				// Blocks here because the dialog is modal, returning only after actionPerformed
				// disposes it.
				setVisible(true);
				 
				
			}catch(Exception ex) {
				// The failure is only printed, so the caller sees an unconfirmed dialog.
				ex.printStackTrace();
			}
 
		}
		public boolean isConfirmed() {
			return confirmed;
			}
		   		/**
		    * Returns selected Item record.
		    */
		   public IntStr getFirstItem() {
			   return grid.collectionPanel.getSelection();
		   }
		   public Vector getItems() {
			   return grid.collectionPanel.getItems();
		   }
		   /**
		    * OK with too few selections shows a message and keeps the dialog open; only an
		    * accepted OK sets confirmed to true.
		    */
		   public void actionPerformed(ActionEvent e) {
			   Object src=e.getSource();
			   if (src.equals(okButton)) {
			    if( grid.collectionPanel.getItems().size()<minCount) {
			     JOptionPane.showMessageDialog(this, RM.gs("最少需要")+minCount+RM.gs("个数据！"));
			     return;
			    }
			    dispose();
			    confirmed = true;
			   } else if (src.equals(cancelButton)) {
			    dispose();
			    confirmed = false;
			   } 
		}
	}
}
