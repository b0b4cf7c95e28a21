package com.zalnovia.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdbprovider.RealDBVarProvider;

import java.io.File;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * Fault review (PDR) as the runtime opens it (DCSSystem.showPDR): the dialog lists the stored
 * faults, and in review mode the points the graphs read are collected in it, each once.
 */
public class ReviewDialogTest {

    @Test
    public void reviewListsFaultsAndCollectsThePointsRead() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // The dialog lists the fault directories under PDR; this one carries the pdr_info file it
        // needs.
        File fault = new File(JRDBSet.getInstance().ProjectPath + "/PDR/fault_1700000000");
        fault.mkdirs();
        new File(fault, "pdr_info").createNewFile();

        JFrame owner = new JFrame();
        ReviewDialog dlg = new ReviewDialog(owner);
        try {
            assertTrue(dlg.faultCombo.getItemCount() >= 1);

            // false puts the provider in review mode, where the points that are read are collected
            // in the dialog.
            RealDBVarProvider.getInstance().setRunMode(false);
            RealDBVarProvider.getInstance().addPDRPoint("ANALOG$AI1$fVal");
            // The same point added twice must still appear only once.
            RealDBVarProvider.getInstance().addPDRPoint("ANALOG$AI1$fVal");
            assertEquals(1, dlg.pointModel.size());

            RealDBVarProvider.getInstance().removePDRPoints();
            assertEquals(0, dlg.pointModel.size());
        } finally {
            // Run mode is restored even if an assertion fails, because the provider is shared.
            RealDBVarProvider.getInstance().setRunMode(true);
            dlg.dispose();
            owner.dispose();
            // Deletion goes innermost first, because File.delete removes only empty directories.
            new File(fault, "pdr_info").delete();
            fault.delete();
            fault.getParentFile().delete(); // PDR, when nothing else is in it
        }
    }
}
