package com.zalnovia.dpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The SCD import's first dialog copies the chosen SCD file into the project's config/61850cfg; its
 * address dialog refuses an address the new unit could not take.
 */
public class ScdImportDialogTest {

	@Test
	public void theChosenScdFileIsCopiedInto61850cfg() throws Exception {
		Assume.assumeFalse("the SCD import asks in a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		File cfg = new File(JRDBSet.ProjectPath, "config/61850cfg");
		// The file is placed outside 61850cfg, so the dialog has to copy it in. Its name decides
		// that the copy lands at 61850cfg/station.scd.
		File chosen = new File(Files.createTempDirectory("scd").toFile(), "station.scd");
		Files.copy(new File(cfg, "sample.scd").toPath(), chosen.toPath());
		// The dialog is modal and its constructor blocks, so it is started with invokeLater and
		// looked for among the windows.
		SwingUtilities.invokeLater(() -> new ScdImportDialog(null));
		ScdImportDialog dialog = null;
		// Polls for up to 50 × 100 ms, about 5 s.
		for (int i = 0; i < 50 && dialog == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof ScdImportDialog && w.isShowing())
					dialog = (ScdImportDialog) w;
			Thread.sleep(100);
		}
		final ScdImportDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			d.pathField.setText(chosen.getPath());
			d.okButton.doClick();
		});
		File copy = new File(cfg, "station.scd");
		try {
			assertTrue(d.confirmed);
			assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(copy.toPath()));
		} finally {
			// The copy is deleted so later tests see only the sample's files.
			copy.delete();
		}
	}

	@Test
	public void theScdFileAlreadyIn61850cfgIsKeptWhenItsPathIsTypedWithADoubleSlash() throws Exception {
		Assume.assumeFalse("the SCD import asks in a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		File scd = new File(JRDBSet.ProjectPath, "config/61850cfg/sample.scd");
		byte[] before = Files.readAllBytes(scd.toPath());
		SwingUtilities.invokeLater(() -> new ScdImportDialog(null));
		ScdImportDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof ScdImportDialog && w.isShowing())
					dialog = (ScdImportDialog) w;
			Thread.sleep(100);
		}
		final ScdImportDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> {
			// The doubled slash still names sample.scd itself. The dialog must recognise it, and
			// the file's bytes must stay as they were.
			d.pathField.setText(scd.getParent() + "//sample.scd");
			d.okButton.doClick();
		});
		try {
			assertTrue(d.confirmed);
			assertArrayEquals(before, Files.readAllBytes(scd.toPath()));
		} finally {
			// Writes the bytes back in case the dialog changed the file.
			Files.write(scd.toPath(), before);
		}
	}

	@Test
	public void anAddressThatIsAnotherUnitsId32IsRefused() throws Exception {
		Assume.assumeFalse("the SCD import asks in a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		// a unit added with address 7 gets the next free ID32 (2), which is the first free address
		DPU rtu = DPUManager.getInstance().addRTU(null, "RTU_A7", 7, false, false, false);
		assertNotNull(rtu);
		assertEquals(7, rtu.getAddress());
		String scd = new File(JRDBSet.ProjectPath, "config/61850cfg/sample.scd").getPath();
		IedAddressDialog[] shown = new IedAddressDialog[1];
		try {
			SwingUtilities.invokeLater(() -> shown[0] = new IedAddressDialog(null, scd));
			IedAddressDialog dialog = null;
			for (int i = 0; i < 50 && dialog == null; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof IedAddressDialog && w.isShowing())
						dialog = (IedAddressDialog) w;
				Thread.sleep(100);
			}
			final IedAddressDialog d = dialog;
			// The address field for IED1 is proposed as RTU_A7's ID32, the first free address.
			SwingUtilities.invokeAndWait(() -> assertEquals(String.valueOf(rtu.getID32()),
					((javax.swing.JTextField) d.addressFields.get("IED1")).getText()));
			// invokeLater, because OK opens a modal refusal that would block invokeAndWait.
			SwingUtilities.invokeLater(() -> d.okButton.doClick());
			JOptionPane refusal = null;
			// Polls for up to 30 × 100 ms. The address dialog itself and empty dialogs are
			// skipped, so only a message box counts.
			for (int i = 0; i < 30 && refusal == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w != d && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
						refusal = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			}
			// without the refusal IED1 would be made with the ID32 of RTU_A7 and overwrite it
			assertFalse(d.confirmed);
			assertNotNull("no refusal shown", refusal);
			// The refusal must name the device whose address is refused.
			assertTrue(String.valueOf(refusal.getMessage()), String.valueOf(refusal.getMessage()).contains("IED1"));
			final JOptionPane r = refusal;
			SwingUtilities.invokeAndWait(() -> {
				// Both windows are disposed, so later tests' window scans do not find them still
				// showing.
				SwingUtilities.getWindowAncestor(r).dispose();
				d.dispose();
			});
		} finally {
			rtu.remove();
		}
	}
}
