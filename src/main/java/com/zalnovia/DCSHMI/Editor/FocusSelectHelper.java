/*
 * Makes text fields select their whole text when they gain focus, either for one field or for
 * every JTextField found by walking a component tree. Each install adds a listener that selects
 * from 0 to the text length at that moment.
 */
package com.zalnovia.DCSHMI.Editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * 文本框获得焦点时自动全选的类
 * 
 */
public class FocusSelectHelper {

    public FocusSelectHelper() {
    }
    
    public static void installSelectOnFocus(JTextField field){
        field.addFocusListener(new SelectAllOnFocus(field));
    }

    /**
     * Only descendants are examined, so a JTextField passed in directly gets no listener, and a
     * non-Container argument does nothing.
     */
    public static void installSelectOnFocusRecursive(Component component){
        if(component instanceof Container) {
            Component[] components = ((Container)component).getComponents();
            for (int i = 0; i < components.length; i++) {
                // A JTextField is itself a Container, so it reaches this branch: its own children
                // are walked first, then the field gets its listener.
                if(components[i] instanceof Container) {
                    installSelectOnFocusRecursive((Container)components[i]);
                    if(components[i] instanceof JTextField)
                        installSelectOnFocus((JTextField)components[i]);
                }else{
                    if(components[i] instanceof JTextField)
                        installSelectOnFocus((JTextField)components[i]);
                }
            }
        }
    }
    
  private static class  SelectAllOnFocus implements FocusListener
  {
      JTextField textField;
      public  SelectAllOnFocus (JTextField textField){
        this.textField = textField;
      }
      public void focusGained(FocusEvent e) {
        // The text is read at focus time, so the selection covers whatever the field holds then;
        // five characters selects 0 to 5.
        String text = textField.getText();
        textField.setSelectionStart(0);
        textField.setSelectionEnd(text.length());
      }

      public void focusLost(FocusEvent e) {
      }
  }
}
