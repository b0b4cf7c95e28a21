package com.zalnovia.dpu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** The SCD import's first dialog copies the chosen SCD file into the project's config/61850cfg. */
public class ScdImportDialogTest {

	@Test
	public void theChosenScdFileIsCopiedInto61850cfg() throws Exception {
		Assume.assumeFalse("the SCD import asks in a dialog", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		File cfg = new File(JRDBSet.ProjectPath, "config/61850cfg");
		File chosen = new File(Files.createTempDirectory("scd").toFile(), "station.scd");
		Files.copy(new File(cfg, "sample.scd").toPath(), chosen.toPath());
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
			d.pathField.setText(chosen.getPath());
			d.okButton.doClick();
		});
		File copy = new File(cfg, "station.scd");
		try {
			assertTrue(d.confirmed);
			assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(copy.toPath()));
		} finally {
			copy.delete();
		}
	}
}
