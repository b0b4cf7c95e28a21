/*
 * Clipboard Transferable that offers only the string flavor and always returns the shared static
 * transferText.
 */
package RalraVio.Base;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class StringTransferable implements Transferable {
	static final int flavorIndex = 0;

	DataFlavor[] flavors = { DataFlavor.stringFlavor };
	/**
	 * Public and static, so assigning it changes what every instance hands out.
	 */
	public static String transferText = "WsEs123_reTTY_TM&%^S!";

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// False for every flavor except the string flavor; OR with false does not change the
		// result.
		return false | flavor.equals(flavors[flavorIndex]);
	}

	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(flavors[flavorIndex])) {
			return transferText;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
