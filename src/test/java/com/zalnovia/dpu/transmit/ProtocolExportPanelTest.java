package com.zalnovia.dpu.transmit;

import static org.junit.Assert.assertTrue;

import com.zalnovia.dpu.DPUManagerTest;
import com.zalnovia.realdb.JRDBSet;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * 控制单元转发配置 on the sample: a unit's IEC104 forwarding tab, 全选 on its analogs, 保存 writes
 * Transmit/031E/<unit>_ProIEC104.TXT.
 */
public class ProtocolExportPanelTest {

	@Test
	public void pickedAnalogsAreSavedToTheUnitsForwardingFile() throws Exception {
		Assume.assumeFalse("the forwarding tab is a window", GraphicsEnvironment.isHeadless());
		DPUManagerTest.attach();
		LabelItem item = new LabelItem();
		item.code = 1;
		item.label = "DPU1";
		item.defaultLabel = "IEC104";
		File file = new File(JRDBSet.getInstance().ProjectPath, "Transmit/031E/DPU1_ProIEC104.TXT");
		// An array holds the panel so the lambda running on the event thread can set it.
		final ProtocolExportPanel[] panel = new ProtocolExportPanel[1];
		try {
			// The panel is built and SelectAll runs inside invokeAndWait, so the panel exists and
			// its points are picked before Save is queued.
			SwingUtilities.invokeAndWait(() -> {
				panel[0] = new ProtocolExportPanel(new JFrame(), item);
				panel[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SelectAll"));
			});
			// Save uses invokeLater because it opens a modal pane. invokeAndWait would block this
			// thread until the pane closed, and answer could then never run.
			SwingUtilities.invokeLater(() -> panel[0].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Save")));
			TransmitPanel2Test.answer(null);
			String text = new String(Files.readAllBytes(file.toPath()), "GBK");
			// The saved file is checked by two of its keys.
			assertTrue(text, text.contains("YCNO:0") && text.contains("ID32:16777217"));
		} finally {
			// the sample project is shared with the test classes after this one
			file.delete();
		}
	}
}
