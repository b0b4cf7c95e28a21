package com.zalnovia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.report.print.PrintSchedule;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Window;
import java.io.File;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The report tree's 定时设置 dialog in an English station: it opens, and a time confirmed in one
 * row stays out of the next row whose editing ends without the popup.
 */
public class ScheduleDialogTest {

    @AfterClass
    public static void sampleAsItWas() {
        // the sample's report folder is shared with the test classes after this one
        for (String name : new String[] { "junit-s1", "junit-s2" })
            new File(ReportManager.homePath + ReportManager.DayDir + "/" + name + "(MODEL).rpt").delete();
    }

    @Test
    public void theEnglishDialogKeepsEachRowsOwnTime() throws Exception {
        // the station's language as its runtimeconfig.ini LANGUAGE=en gives it
        RM.setLocale(Locale.ENGLISH);
        // The manager is created before its static home path and day folder are read below.
        ReportManager.getInstance();
        for (String name : new String[] { "junit-s1", "junit-s2" })
            new File(ReportManager.homePath + ReportManager.DayDir + "/" + name + "(MODEL).rpt").createNewFile();
        // Loaded only after both model files exist, so both reports are found.
        ReportManager.getInstance().loadReport();
        for (int i = 1; i <= 2; i++) {
            // Row i starts at hour i (junit-s1 at 1, junit-s2 at 2); the last two asserts check
            // these values.
            PrintSchedule ps = new PrintSchedule(ReportManager.TYPE_DAY, "junit-s" + i);
            ps.active = true;
            ps.startMonth = 1;
            ps.startDay = 1;
            ps.startHour = i;
            ReportManager.scheduleList.add(ps);
        }
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 800, 600);
        // invokeLater, not invokeAndWait: the test polls for the showing dialog instead of waiting
        // on its constructor.
        SwingUtilities.invokeLater(() -> new ScheduleDialog(frame));
        ScheduleDialog dialog = null;
        // Polls at most 100 × 100 ms = 10 s.
        for (int n = 0; n < 100 && dialog == null; n++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof ScheduleDialog && w.isShowing())
                    dialog = (ScheduleDialog) w;
        }
        assertNotNull("the dialog opens", dialog);
        ScheduleDialog.ScheduleTable table = dialog.dailyTable;
        ScheduleDialog.ScheduleTableModel model = (ScheduleDialog.ScheduleTableModel) table.getModel();
        int r1 = -1, r2 = -1;
        for (int i = 0; i < model.rows.size(); i++) {
            String title = ((PrintSchedule) model.rows.get(i)).title;
            if (title.equals("junit-s1")) r1 = i;
            if (title.equals("junit-s2")) r2 = i;
        }
        final int row1 = r1, row2 = r2;
        // junit-s1's 打印时间: the cell's button opens the popup, whose OK confirms the time
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(row1, 2);
            ((JButton) table.getEditorComponent()).doClick();
        });
        JDialog popup = null;
        for (Window w : dialog.getOwnedWindows())
            if (w instanceof JDialog && w.isShowing())
                popup = (JDialog) w;
        javax.swing.AbstractButton ok = ReportViewTest.button(popup.getContentPane(), "OnOK");
        SwingUtilities.invokeAndWait(() -> ok.doClick());
        // junit-s2's 打印时间: editing starts and ends without the popup
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(row2, 2);
            // The editor is stopped with no time picked, so junit-s2 must keep its own hour 2 and
            // not take the 1 confirmed for junit-s1.
            table.getCellEditor().stopCellEditing();
        });
        ScheduleDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> d.cancelButton.doClick());
        // Read after the dialog is cancelled: row1 keeps 1 and row2 keeps 2.
        assertEquals(1, ((PrintSchedule) model.rows.get(row1)).startHour);
        assertEquals(2, ((PrintSchedule) model.rows.get(row2)).startHour);
    }
}
