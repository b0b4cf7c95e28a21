package com.zalnovia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.alarm.view.toolbar.PauseToolbarPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.awt.Component;

import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pausing and masking the live alarm list as its tool bar does: while the pause button is down the
 * view takes no new alarms, and on resume it is rebuilt with them; masking an alarm (禁止报警)
 * flags its point (the sample keeps the flush mode, so the alarm stays listed), unmasking clears it.
 */
public class AlarmPauseMaskTest {

    /**
     * Runs once for the class. The views below rely on the alarm manager that Register sets up.
     */
    @BeforeClass
    public static void register() {
        JRDBSet.getInstance().attachAllDB();
        assertTrue(Alarm.getInstance().Register(false));
    }

    private static AlarmEvent event(int serial, int pointNo, String point) {
        AlarmEvent e = new AlarmEvent();
        e.serial = serial;
        e.categoryCode = 0x200000;
        e.category = 1;
        e.pointNo = pointNo;
        e.pointName = point;
        e.tag = point;
        e.pointDesc = point;
        e.timestamp = System.currentTimeMillis();
        return e;
    }

    private static AlarmPanel view() {
        AlarmPanel view = new AlarmPanel() {
            public void refreshUI() {
            }
        };
        view.register();
        return view;
    }

    @Test
    public void pausedViewTakesNoNewAlarmsUntilResumed() {
        AlarmPanel view = view();
        try {
            PauseToolbarPanel toolbar = new PauseToolbarPanel(view);
            JToggleButton pause = null;
            // The pause button is the tool bar's JToggleButton. If several exist the last one is
            // taken, and if none exist pause stays null.
            for (Component c : toolbar.getComponents())
                if (c instanceof JToggleButton)
                    pause = (JToggleButton) c;

            pause.doClick();
            AlarmEvent e = event(11, 0x01000002, "AI002");
            AlarmManager.getInstance().addAlarm(e);
            assertFalse(view.eventFilter.items.contains(e));

            // The second click releases pause. The rebuilt view must then hold the alarm that was
            // added while it was paused.
            pause.doClick();
            assertTrue(view.eventFilter.items.contains(e));
        } finally {
            view.destroy();
        }
    }

    @Test
    public void maskingFlagsThePointAndUnmaskingClearsIt() {
        DBTable analogs = JRDBSet.getInstance().getTable(21, 2105);
        Record_SCADA_Analog ai = (Record_SCADA_Analog) analogs.findByKey(0x01000001);
        int flag = ai.get_lFlag();
        AlarmPanel view = view();
        try {
            AlarmEvent e = event(12, 0x01000001, "AI001");
            AlarmManager.getInstance().addAlarm(e);
            assertTrue(view.eventFilter.items.contains(e));

            // the sample's alarm config keeps the flush mode: the alarm stays where it is and
            // only the point is flagged, so that the alarm service raises no more of it
            AlarmManager.getInstance().suppressAlarm(e);
            // Bit 13 of the point's flag is the bit that suppressAlarm sets and unsuppressById
            // clears.
            assertTrue((ai.get_lFlag() & (1 << 13)) != 0);
            assertTrue(view.eventFilter.items.contains(e));

            AlarmManager.getInstance().unsuppressById(0x01000001, true);
            assertEquals(0, ai.get_lFlag() & (1 << 13));
        } finally {
            view.destroy();
            // The sample tables are shared with later tests, so the point's original flag is
            // restored and its record broadcast again.
            ai.set_lFlag(flag);
            analogs.broadcastAtID32(0x01000001);
        }
    }

    /** Lists paused with no row selected still let a new alarm reach the views after them. */
    @Test
    public void pausedListsWithNoRowSelectedLetTheOtherViewsTakeNewAlarms() {
        AlarmPanel list = Alarm.getInstance().createAlarmPanel(null);
        AlarmPanel filtered = Alarm.getInstance().createFilterAlarmPanel(null);
        // This plain view is registered after the two panels, so the alarm has to get past both of
        // them to reach it.
        AlarmPanel view = view();
        try {
            list.setActive(true);
            filtered.setActive(true);
            AlarmEvent e = event(13, 0x01000002, "AI002");
            AlarmManager.getInstance().addAlarm(e);
            assertTrue(view.eventFilter.items.contains(e));
        } finally {
            view.destroy();
            filtered.destroy();
            list.destroy();
        }
    }
}
