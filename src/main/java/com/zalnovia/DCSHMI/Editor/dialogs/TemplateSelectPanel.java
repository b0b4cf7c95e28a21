/*
 * A small form where the user picks a template category and types a template name. The category
 * list comes from the plugin names in EditorApp's toolRegistry, and the first one is preselected.
 * selectedCategory follows the combo through this panel's ActionListener. The caller reads the
 * public fields when the form is done.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TemplateSelectPanel extends JPanel implements ActionListener{

   public JComboBox categoryCombo;
   public JTextField nameField;
   public String selectedCategory="";

    public TemplateSelectPanel()
   {
      initComponents();
   }


   public void initComponents()
   {
      Box subPanel = Box.createVerticalBox();
      this.add(subPanel);

      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new GridLayout(0, 2));
      mainPanel.add(new JLabel(RM.gs("选择模板类别:")));
      categoryCombo= new JComboBox();
      Vector<String> cat= EditorApp.getInstance().toolRegistry.getPluginNames();
      for(String s:cat) categoryCombo.addItem(s);
      // Needs at least one plugin name. With an empty list, index 0 is out of range and JComboBox
      // throws IllegalArgumentException.
      categoryCombo.setSelectedIndex(0);
      // Set before the listener is attached, so the initial choice is recorded without any event.
      selectedCategory=(String)categoryCombo.getSelectedItem();
      categoryCombo.addActionListener(this);
      mainPanel.add(categoryCombo);
      subPanel.add(mainPanel);
      subPanel.add(Box.createVerticalStrut(10));

      JPanel mainPanel2 = new JPanel();
      mainPanel2.setLayout(new GridLayout(0, 2));
      mainPanel2.add(new JLabel(RM.gs("模板名称:")));
      nameField= new JTextField("");
      mainPanel2.add(nameField);
      subPanel.add(mainPanel2);
   }

   public void actionPerformed( ActionEvent e)
   {
      if( e.getSource().equals(categoryCombo))
      {
         // Runs on every combo selection change, so the field always matches the visible choice.
         selectedCategory=(String)categoryCombo.getSelectedItem();
      }
   }

}
