/*
 * Builds a small form with a category combo box filled from GraphicsPlatform.getAllGroups() and a
 * text field for an element name. The panel listens to its own combo box and keeps
 * selectedCategory equal to the item currently chosen there. Callers read the public
 * categoryCombo, nameField and selectedCategory fields directly once the panel is built.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.UIPlatform.GraphicsPlatform;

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

public class ElementCreatePanel extends JPanel implements ActionListener {
  public JComboBox categoryCombo;
  public JTextField nameField;
  public String selectedCategory = "";

  public ElementCreatePanel() {
    buildLayout();
  }

  public void buildLayout() {
    Box mainBox = Box.createVerticalBox();
    add(mainBox);

    JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayout(0, 2));
    panel1.add(new JLabel(RM.gs("选择对象类别:")));
    categoryCombo = new JComboBox();
    // The group list must hold at least one name, because setSelectedIndex(0) below throws
    // IllegalArgumentException on an empty combo box.
    Vector<String> allGroups = GraphicsPlatform.getAllGroups();
    for (String groupName : allGroups) {
      categoryCombo.addItem(groupName);
    }
    categoryCombo.setSelectedIndex(0);
    // Reads the first selection by hand because the listener is attached only on the next line.
    // Selecting items during setup therefore never reaches actionPerformed.
    selectedCategory = (String) categoryCombo.getSelectedItem();
    categoryCombo.addActionListener(this);
    panel1.add(categoryCombo);
    mainBox.add(panel1);
    mainBox.add(Box.createVerticalStrut(10));
    JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayout(0, 2));
    panel2.add(new JLabel(RM.gs("图元名称:")));
    nameField = new JTextField(RM.gs("<输入图元名称>"));
    panel2.add(nameField);
    mainBox.add(panel2);
  }

  public void actionPerformed(ActionEvent e) {
    // Only events from the category combo update the stored value, so other action sources routed
    // here are ignored.
    if (e.getSource().equals(categoryCombo)) {
      selectedCategory = (String) categoryCombo.getSelectedItem();
    }
  }
}
