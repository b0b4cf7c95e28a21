/*
 * Runs two tests of the IED update path on the sample project that DPUManagerTest attaches. The
 * first opens the update selection dialog through IedConfigUpdater, confirms it and applies the
 * single offered item. It then checks that a unit record named by the device address exists,
 * together with its ini file. The second moves the project's 61850 config folder aside and checks
 * that loading and saving the channel list return without throwing.
 */
package com.zalnovia.dpu.config.ied.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.dpu.iec61850.config.CssConfigFile;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 由远动配置更新实时库 on the sample: the export CSC (device S2, 127.0.0.3) is offered as new and,
 * confirmed, becomes a unit with its IED<id>.ini.
 */
public class IedConfigUpdaterTest {

	@Test
	public void sampleExportIsOfferedAndAddedAsUnit() throws Exception {
		Assume.assumeFalse("the selection dialog is a window", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		final IedConfigUpdater updater = new IedConfigUpdater(null);
		final UpdateSelectionDialog[] shown = new UpdateSelectionDialog[1];
		// createDialog runs inside a FutureTask on the event thread, so the test thread can poll
		// for the dialog while it shows and later wait on t for its result.
		FutureTask<Void> t = new FutureTask<>(() -> shown[0] = updater.createDialog(), null);
		SwingUtilities.invokeLater(t);
		UpdateSelectionDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof UpdateSelectionDialog && w.isShowing())
					dialog = (UpdateSelectionDialog) w;
			Thread.sleep(100);
		}
		assertNotNull(dialog);
		final UpdateSelectionDialog d = dialog;
		// OK is clicked on the event thread; t.get then waits at most five seconds for
		// createDialog to return.
		SwingUtilities.invokeAndWait(() -> d.okButton.doClick());
		t.get(5, TimeUnit.SECONDS);
		assertTrue(shown[0].isConfirmed());
		assertTrue(shown[0].selectedItems.size() == 1);

		updater.applyUpdates(shown[0].selectedItems, shown[0].updateDescription);

		// The new unit is found by its address as the record name, and its ini file is named by
		// the record's ID32 under the project's config/61850cfg.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByName("127.0.0.3");
		assertNotNull(dpu);
		assertTrue(new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg/IED" + dpu.get_ID32() + ".ini").exists());
	}

	@Test
	public void savingTheChannelListWhereItsConfigFolderIsMissingReturns() throws Exception {
		DPUManagerTest.attach();
		// a project without config/61850cfg: the channel list (csscfg.ini) cannot be written, and save returns
		File folder = new File(JRDBSet.getInstance().ProjectPath, "config/61850cfg");
		File aside = new File(folder.getPath() + ".aside");
		// The folder is renamed aside and renamed back in finally; if either rename fails, the
		// test fails.
		assertTrue(folder.renameTo(aside));
		try {
			CssConfigFile channels = new CssConfigFile();
			channels.load();
			channels.save();
		} finally {
			assertTrue(aside.renameTo(folder));
		}
	}
}
