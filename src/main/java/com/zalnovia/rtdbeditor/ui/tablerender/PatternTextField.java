/*
 * Left-aligned text field whose document is a RegexDocument built from the pattern string passed
 * in, so all typing goes through that document.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import javax.swing.JFrame;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class PatternTextField extends JTextField
{

      public PatternTextField(String s)
      {
        setDocument(new RegexDocument(s));
        super.setHorizontalAlignment(JTextField.LEFT);
      }

      /**
       * Opens a frame holding one such field for manual testing; closing the frame exits the JVM.
       */
      public static void showDemo(String[] args)
      {
        PatternTextField plainTextField;
        JFrame         frame;

        frame = new JFrame();
        frame.setDefaultCloseOperation(
                JFrame.EXIT_ON_CLOSE);
        plainTextField = new PatternTextField(
                "[-a-zA-Z0-9_-[\\+]]+");
        frame.getContentPane().add(plainTextField);
        frame.pack();
        frame.setVisible(true);
      }

}
