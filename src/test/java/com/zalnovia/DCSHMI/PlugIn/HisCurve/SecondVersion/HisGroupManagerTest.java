package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import RalraVio.Base.X2;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.UIPlatform.VarManager;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The history-curve application's curve groups (HisGroupMgrDlg over HisGroupManager): a group
 * with a sample point's curve is saved to hiscurve.trend, renamed, and read back by the next
 * start of the application.
 */
public class HisGroupManagerTest {

    @Test
    public void groupWithItsCurveIsSavedRenamedAndReadBack() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        // as the runtime's platform registers it
        VarManager.addProvider(new DCSHMIApplicatio().getSupportVarProvider());
        // a group's time range is also kept as the runtime setting 时间范围
        File runtime = new File(JRDBSet.ProjectPath, "config/runtime.config");
        // The whole file is saved as bytes, so the finally block writes back exactly what was
        // there.
        byte[] settings = Files.readAllBytes(runtime.toPath());
        File file = new File(X2.getConfServer().GetConfig(RM.gs("趋势组文件目录")), "hiscurve.trend");
        // null means there was no group file before. The finally block then deletes the one this
        // test made.
        byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        try {
            HisGroupManager groups = new HisGroupManager();
            HisGroup g = groups.addGroup("G_T");
            assertNotNull(g);
            // Adding a group whose name is already taken returns null.
            assertNull(groups.addGroup("G_T"));
            g.setTimeLength(7200);
            // The sample's table must hold at least one record.
            Record_SCADA_Analog a = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(21, 2105).getRecord(0);
            // The curve's data key is "AI$" + the point's id + "$fVal". The id is trimmed of
            // surrounding spaces first.
            String data = "AI$" + a.get_strID().trim() + "$fVal";
            CurveItem curve = CurveItemFactory.createNamedCurve("P", data, Color.red);
            assertNotNull(curve);
            g.getHisCurve().curveItems.add(curve);
            groups.renameGroup("G_T", "G_T2");

            // A new manager reads hiscurve.trend. The renamed group, with its time length and
            // curve, is found only if it was saved by the time renameGroup returned.
            HisGroup read = new HisGroupManager().findTG("G_T2");
            assertNotNull(read);
            assertEquals(7200, read.getTimeLength());
            assertEquals(1, read.getSize());
            assertEquals(data, ((CurveItem) read.getElementAt(0)).strData);
        } finally {
            // the sample's settings folder is shared with the test classes after this one
            Files.write(runtime.toPath(), settings);
            if (before != null)
                Files.write(file.toPath(), before);
            else
                file.delete();
        }
    }

    /** 复制趋势组: the copy that the group dialog adds is there again at the next start. */
    @Test
    public void copiedGroupIsReadBackByTheNextStart() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        X2.Initialize(null, new Global());
        File file = new File(X2.getConfServer().GetConfig(RM.gs("趋势组文件目录")), "hiscurve.trend");
        byte[] before = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        try {
            HisGroupManager groups = new HisGroupManager();
            assertNotNull(groups.addGroup("G_C"));
            // as HisGroupMgrDlg's copy button does
            groups.addGroupDirect(groups.copyGroup("G_C", "G_C2"));

            // A fresh manager, so the copy must have been written to the file.
            assertNotNull(new HisGroupManager().findTG("G_C2"));
        } finally {
            if (before != null)
                Files.write(file.toPath(), before);
            else
                file.delete();
        }
    }
}
