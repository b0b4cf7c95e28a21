/*
 * Modal dialog listing ScadaSetting items as check boxes, each labelled new, deleted or changed,
 * with new and deleted items checked at first. The UI is built and shown from the constructor, and
 * setVisible(true) on a modal dialog blocks until dispose. Callers therefore read confirmed,
 * selectedItems and updateDescription after construction returns. OK collects the checked items by
 * position, and Select all sets every box.
 */
package com.zalnovia.dpu.config.ied.ui;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.dpu.iec61850.config.ScadaSetting;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UpdateSelectionDialog extends JDialog implements ActionListener{

	/**
	 * Holds the caller's list itself, which buildUi sorts in place.
	 */
	ArrayList items = new ArrayList();
	
	/**
	 * Parallel to items: the box at position i belongs to items.get(i) after sorting.
	 */
	LinkedList checkBoxes = new LinkedList();
	
	JButton okButton = null;
	JButton cancelButton = null;
	JCheckBox selectAllBox = new JCheckBox(RM.gs("全选"));
	JCheckBox updateDescBox = new JCheckBox(RM.gs("更新描述"));
	
	boolean confirmed = false;
	public boolean updateDescription = false;
	
	public ArrayList selectedItems = new ArrayList();
	
	public UpdateSelectionDialog(JFrame parent, ArrayList items){
		super(parent, RM.gs("更新"), true);
		this.items = items;
		this.buildUi();
	}
	
	private void buildUi(){
		// Sorting happens before the boxes are created, so box order matches item order for the
		// index lookup in actionPerformed.
		Collections.sort(items);
		int rows = items.size();
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(rows, 1));
		
		JPanel p = null;
		JPanel subPanel = null;
		JCheckBox check = null;
		JLabel label = null;
		
		Iterator it = items.iterator();
		
		while(it.hasNext()){
			ScadaSetting item = (ScadaSetting)it.next();
			
			subPanel = new JPanel();
			subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			
			check = new JCheckBox();
			// New items carry no name, so their description is shown instead.
			check.setText(item.getName()==null?item.getDescription():item.getName());
			// sort key: 0 = new, 1 = changed, 2 = deleted
			if(item.getSortKey()==0||item.getSortKey()==2)
				check.setSelected(true);			
			checkBoxes.add(check);
	
			label = new JLabel();
			if(item.getSortKey() == 0) label.setText("("+RM.gs("新增")+")");
			else if(item.getSortKey() == 2) label.setText("("+RM.gs("删除")+")");
			else if(item.getSortKey() == 1) label.setText("("+RM.gs("修改")+")");
			
			subPanel.add(check);
			subPanel.add(label);
			mainPanel.add(subPanel);
		}
		
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(RM.gs("确定"));
		okButton.addActionListener(this);
		cancelButton = new JButton(RM.gs("取消"));
		cancelButton.addActionListener(this);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
			
		selectAllBox.addActionListener(this);
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		optionPanel.add(selectAllBox);
		optionPanel.add(updateDescBox);
		
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(new JScrollPane(mainPanel), BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.getContentPane().add(optionPanel, BorderLayout.NORTH);
		
		this.setSize(600, 500);
		JideSwingUtilities.centerWindow(this);
		this.setVisible(true);
	}
	
	public boolean isConfirmed(){
		return confirmed;
	}
	
	public void actionPerformed(ActionEvent e){
		// Walks the boxes with a running index into items, relying on both lists sharing one
		// order.
		if(e.getSource() == okButton){
			int i=0;
			Iterator it = checkBoxes.iterator();
			while(it.hasNext()){
				JCheckBox box = (JCheckBox)it.next();
				if(box.isSelected())
					selectedItems.add(items.get(i));
				i++;
			}
			
			confirmed = true;
			// Read only when the dialog was confirmed; cancelling leaves it false.
			updateDescription = updateDescBox.isSelected();
			this.dispose();
		}else if(e.getSource() == cancelButton){
			this.dispose();
		}else if (e.getSource() == selectAllBox){
			// Unchecking Select all clears every box, including the pre-checked new and deleted
			// items.
			boolean selectAll = selectAllBox.isSelected();
			Iterator it = checkBoxes.iterator();
			while (it.hasNext()){
				JCheckBox testBox = (JCheckBox)it.next();
				testBox.setSelected(selectAll);
			}
		}
	}
}
