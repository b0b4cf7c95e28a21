/*
 * Declares one source of XProperty objects, which is handed to PropertyTableModel2.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.XProperty;

public interface PropertyProvider
{
  public XProperty   getProperty();
}
