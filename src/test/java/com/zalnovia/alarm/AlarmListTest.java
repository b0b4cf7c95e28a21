package com.zalnovia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.cache.AlarmTableModel;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.alarm.view.EventPanel;
import com.zalnovia.alarm.view.tabEventPanel.TabbedEventPanel;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The live alarm list as the runtime keeps it: Alarm registered (without the message server), a
 * view registered with the alarm manager; new alarms reach the view through its filter and are
 * acknowledged there.
 */
public class AlarmListTest {

    /**
     * Runs once for the class, after the databases are attached. Every view in these tests depends
     * on the alarm manager that Register sets up.
     */
    @BeforeClass
    public static void register() {
        JRDBSet.getInstance().attachAllDB();
        assertTrue(Alarm.getInstance().Register(false));
    }

    /**
     * All three name fields carry the same text, so the filter test does not depend on which field
     * the text filter reads.
     */
    private static AlarmEvent event(int serial, String point) {
        AlarmEvent e = new AlarmEvent();
        e.serial = serial;
        e.categoryCode = 2097152;
        e.pointName = point;
        e.tag = point;
        e.pointDesc = point;
        return e;
    }

    private static AlarmPanel view() {
        // refreshUI is made a no-op, so alarms reach the view's filter without any UI refresh.
        AlarmPanel view = new AlarmPanel() {
            public void refreshUI() {
            }
        };
        // Without register() the view is not known to the alarm manager, and addAlarm never
        // reaches eventFilter.
        view.register();
        return view;
    }

    @Test
    public void newAlarmAppearsAndIsAcknowledged() {
        AlarmPanel view = view();
        try {
            AlarmEvent e = event(1, "AI1");
            AlarmManager.getInstance().addAlarm(e);
            assertEquals(e, view.eventFilter.peekFirst());

            AlarmManager.getInstance().acknowledge(e, "admin", false, false, null);
            assertTrue(e.claimed);
            assertEquals("admin", e.sourceName);
        } finally {
            // Destroyed in finally, so a failed assertion does not leave a registered view taking
            // alarms in later tests.
            view.destroy();
        }
    }

    @Test
    public void theViewFilterKeepsOnlyMatchingAlarms() {
        AlarmPanel view = view();
        try {
            view.displayModel.repeating = true;
            view.displayModel.text = "pump";
            // filterChanged must follow the displayModel edits. The text "pump" keeps "PUMP3" and
            // drops "AI2", so the match ignores case.
            Alarm.getInstance().filterChanged(view);
            AlarmManager.getInstance().addAlarm(event(2, "AI2"));
            AlarmManager.getInstance().addAlarm(event(3, "PUMP3"));
            assertEquals(1, view.eventFilter.size());
            assertEquals("PUMP3", view.eventFilter.peekFirst().pointName);
        } finally {
            view.destroy();
        }
    }

    /** The list panel takes the layout the scheme dialog saved in the sample (a SCHEMALIST file). */
    @Test
    public void theAlarmPanelTakesTheSavedLayout() {
        EventPanel panel = Alarm.getInstance().createAlarmPanel(null);
        try {
            assertEquals("系统全部报警", panel.getSchema().filterName);
        } finally {
            panel.destroy();
        }
    }

    /** 保存 of the alarm list writes the header and every listed alarm, the last one included. */
    @Test
    public void savedListHoldsEveryAlarm() throws Exception {
        AlarmQueue queue = new AlarmQueue();
        queue.addLast(event(4, "AI001"));
        queue.addLast(event(5, "AI002"));
        File file = File.createTempFile("alarms", ".xls");
        new AlarmTableModel(AlarmLayout.loadConfig().columns, queue).export(file.getPath());
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
            HSSFSheet sheet = wb.getSheetAt(0);
            // Row numbers start at 0. The header is row 0 and the two alarms are rows 1 and 2, so
            // a last row of 2 means the final alarm was written.
            assertEquals(2, sheet.getLastRowNum());
            assertTrue(sheet.getRow(2).toString(), String.valueOf(sheet.getRow(2).getCell(4)).contains("AI002"));
        }
    }

    /** A layout applied again, as the scheme dialog's 确定 does, keeps the list's icons and row colours. */
    @Test
    public void aNewLayoutKeepsTheAlarmRenderers() {
        EventPanel panel = Alarm.getInstance().createAlarmPanel(null);
        try {
            panel.getAlarmTable().reload(panel.getSchema(), panel);
            JTable table = (JTable) panel.getAlarmTable().getViewport().getView();
            for (int i = 0; i < table.getColumnCount(); i++)
                assertNotNull(table.getColumnModel().getColumn(i).getCellRenderer());
        } finally {
            panel.destroy();
        }
    }

    /** On a first run, with no layout saved yet, the alarm window still opens. */
    @Test
    public void theAlarmWindowOpensBeforeAnyLayoutIsSaved() {
        String was = AlarmLayout.configPath;
        // A path with no file behind it makes this a first run. configPath is static and shared,
        // so finally puts it back.
        AlarmLayout.configPath = was + ".none";
        try {
            assertNotNull(new TabbedEventPanel(null).tabPanel);
        } finally {
            AlarmLayout.configPath = was;
        }
    }
}
