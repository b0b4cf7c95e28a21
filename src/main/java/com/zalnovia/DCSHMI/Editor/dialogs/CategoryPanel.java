/*
 * Shows a combo box filled with the group names from groupSource and a name text field that starts
 * as "noname". The panel keeps selectedCategory in step with the combo, and callers read the
 * public fields directly.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.GUI.CasperLibBase;

import com.zalnovia.toolkits.utils.RM;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
	选择对象类别并输入名称的面板
*/
public class CategoryPanel extends JPanel implements ActionListener {	
	/**
	 * The listener is added only after the first item is selected, so that initial selection fires
	 * no event here; selectedCategory is set to that first item directly.
	 */
	public JComboBox categoryCombo;
	public JTextField nameField;
	public String selectedCategory="";
	private CasperLibBase groupSource;
	public CategoryPanel(CasperLibBase src){
		groupSource=src;
		buildLayout();
	}
	/**
	 * The outer vertical box stacks two GridLayout(0,2) rows, each a label beside its input, with
	 * a 10-pixel strut between them.
	 */
	public void buildLayout(){		
		Box bv=Box.createVerticalBox();
		this.add(bv);
		
    JPanel p1 = new JPanel();
    p1.setLayout(new GridLayout(0,2));
		p1.add(new JLabel(RM.gs("选择对象类别:")));
    categoryCombo=new JComboBox<String>();
    Vector allGroups=groupSource.getAllGroups();
    for(String group:(Vector<String>)allGroups){
    	categoryCombo.addItem(group);
    }
    // With an empty group list nothing is selected and selectedCategory keeps its initial "".
    if(allGroups.size()>0){
    	categoryCombo.setSelectedIndex(0);
    	selectedCategory=(String)(categoryCombo.getSelectedItem());
    }
    categoryCombo.addActionListener(this);
    p1.add(categoryCombo);
    bv.add(p1);
    
    bv.add(Box.createVerticalStrut(10));
    
    JPanel p2 = new JPanel();
    p2.setLayout(new GridLayout(0,2));
    p2.add(new JLabel(RM.gs("精灵名称:")));
    nameField=new JTextField("noname");
    p2.add(nameField);
    bv.add(p2);
	}
	public void actionPerformed(ActionEvent ae){
		// Only events from the combo update selectedCategory; the listener is registered on
		// nothing else.
		if (ae.getSource().equals(categoryCombo)){//当前选择类别改变
			selectedCategory=(String)(categoryCombo.getSelectedItem());
		}
	}
}
