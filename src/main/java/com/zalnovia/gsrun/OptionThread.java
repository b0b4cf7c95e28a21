/*
 * Shows a plain startup message dialog on its own thread, so whoever starts it does not block.
 */
package com.zalnovia.gsrun;

import javax.swing.JOptionPane;

class OptionThread extends Thread {
  public OptionThread() {

  }

  public void run() {
      JOptionPane.showMessageDialog(null,"CyberControl Runtime Started.","CyberControl",
                                  JOptionPane.PLAIN_MESSAGE);
  }
}
