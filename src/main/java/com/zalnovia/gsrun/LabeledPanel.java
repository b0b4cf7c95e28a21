/*
 * Shows a panel tinted with the given color whose center holds a text field with the given name,
 * but only after initialize adds the field; until then the center is empty.
 */
package com.zalnovia.gsrun;

import com.zalnovia.wm.FramePanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

class LabeledPanel extends FramePanel{
   JTextField textField = new JTextField();
   JPanel jTaskPane = null;
   public LabeledPanel(String name, Color com) {
      setLayout(new BorderLayout());
      jTaskPane = new JPanel(null);
      jTaskPane.setDoubleBuffered(true);
      // The center panel has no layout manager, so these fixed bounds alone decide where the field
      // appears.
      textField.setBounds(10,10,100,20);
      textField.setText(name);
      add(jTaskPane,BorderLayout.CENTER);
      jTaskPane.setBackground(com);
   }

	/**
	 * 初始化面板，加入文本框
	 */
   @Override
   public boolean initialize(Object param, int id){
      jTaskPane.add(textField);
	  return true;
   }

   @Override
   public void destory(){
   }  
   
}
