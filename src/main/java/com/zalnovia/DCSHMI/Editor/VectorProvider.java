/*
 * Supplies a Vector of values, which RecordModel.lookupVector returns for a field name.
 */
package com.zalnovia.DCSHMI.Editor;

import java.util.Vector;

public interface VectorProvider
{
  public Vector getVector();
}
