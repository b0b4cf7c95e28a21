/*
 * FramePanel that shows a text field holding the title on a coloured content panel with absolute
 * positioning.
 */
package com.zalnovia.wm;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTextField;

class TextFieldPanel
    extends FramePanel {
  JTextField textField = new JTextField();
  JPanel contentPanel = null;
  public TextFieldPanel(String title, Color color) {
    super();
    setLayout(new BorderLayout());
    contentPanel = new JPanel(null);
    contentPanel.setDoubleBuffered(true);
    // The content panel has no layout manager, so the field needs explicit bounds.
    textField.setBounds(10,  10, 100, 20);
    textField.setText(title);

    add(contentPanel, BorderLayout.CENTER);
    contentPanel.setBackground(color);
  }

  @Override
  public boolean initialize(Object param, int initMode) {
    // The field is attached only here, so it stays hidden until initialize runs; param and
    // initMode are ignored.
    contentPanel.add(textField);
    return true;
  }

  @Override
  public void destory() {
  }
}
