/*
 * Lets the user pick a category, taken from the folder list of the editor's graph library, and
 * type a name for a new element; callers read the public combo, name field and selectedCategory.
 * The constructor runs buildUi once, which fills the combo, selects the first entry and copies it
 * into selectedCategory before attaching the listener. actionPerformed then copies each later
 * choice back into that field.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 图元信息面板，用于输入新建图元的信息.
 * 
 */
@SuppressWarnings("serial")
public class ElementCategoryPanel extends JPanel implements ActionListener{

	/**
	 * 选择分类.
	 */
	public JComboBox categoryCombo;

	/**
	 * 图元名称
	 */
	public JTextField nameField;

	/** 当前选择的图元分类 */
	public String selectedCategory = "";


	public ElementCategoryPanel() {

		buildUi();
	}

	public void buildUi() {
		
		
		Box box = Box.createVerticalBox();

		add(box);

		JPanel p = new JPanel();
		p.setLayout(new GridLayout(0, 2));
		p.add(new javax.swing.JLabel(RM.gs("选择分类:")));
		categoryCombo = new JComboBox();

		@SuppressWarnings("unchecked")
		Vector<String> list = (Vector<String>) EditorApp.getInstance().graphLibrary.listFolders();
		for (String s : list) {
			categoryCombo.addItem(s);
		}

		// Needs at least one library folder: on an empty combo this index is out of range and
		// Swing throws IllegalArgumentException.
		categoryCombo.setSelectedIndex(0);
		selectedCategory = (String)categoryCombo.getSelectedItem() ;
		// Added after the initial selection, so that selection fires no event here.
		categoryCombo.addActionListener(this);
		p.add(categoryCombo);
		box.add(p);

		box.add(Box.createVerticalStrut(10));

		JPanel p2 = new JPanel();
		p2.setLayout(new GridLayout(0, 2));
		p2.add(new javax.swing.JLabel(RM.gs("图元名称:")));
		// The field starts with a prompt text, which stays its content until the user replaces it.
		nameField = new JTextField(RM.gs("<输入图元名称>"));
		p2.add(nameField);
		box.add(p2);

	
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(categoryCombo)) {

			// Keeps selectedCategory equal to whatever the combo now shows.
			selectedCategory = (String)categoryCombo.getSelectedItem() ;

		}

	}



}
