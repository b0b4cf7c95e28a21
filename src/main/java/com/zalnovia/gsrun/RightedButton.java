/*
 * Holds a JButton together with the int passed as right.
 */
package com.zalnovia.gsrun;

import javax.swing.JButton;

class RightedButton {
  JButton button=null;
  int right=0;
  public RightedButton(JButton b,int right) {
    button=b;
    this.right=right;
  }


}
