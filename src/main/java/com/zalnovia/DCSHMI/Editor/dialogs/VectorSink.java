/*
 * Holds a single accept method that takes a Vector and does nothing with it.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import java.util.Vector;

public class VectorSink{
  public void accept(Vector v){
  }
}
