package com.zalnovia.DCSHMI.Runtime;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Carries plain text for a transfer and offers it only as DataFlavor.stringFlavor.
 */
public class StringTransferable implements Transferable {
  /**
   * index to the <code>DataFlavor</code>.
   */
  static final int flavorIndex = 0;
  /**
   * the supported flavors.
   */
  DataFlavor flavors[] = {DataFlavor.stringFlavor};
  /**
   * the data.
   */
  private String text = "";

  /**
   * creates the object with the supplied text.
   * @param text the text to store
   */
  public StringTransferable(String text) {
    super();
    this.text = text;
  }

  /**
   * returns the flavors.
   * @return the supported flavors
   */
  public synchronized DataFlavor[] getTransferDataFlavors() {
    // Returns the stored array itself, not a copy.
    return flavors;
  }

  /**
   * checks whether a certain flavor is supported.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    boolean is = false;

    is |= flavor.equals(flavors[flavorIndex]);

    return is;
  }

  /**
   * @return the actual data
   * @throws UnsupportedFlavorException if the requested flavor is not supported
   */
  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    if (flavor.equals(flavors[flavorIndex])) {
      return text;
    } else {
      // Any other flavor, plainTextFlavor included, is rejected, so callers should check
      // isDataFlavorSupported first.
      throw new UnsupportedFlavorException(flavor);
    }
  }
}
