/*
 * Keeps one shared instance that holds the lamp cells and grid panels registered while the tab
 * view is built, plus the tab pane and host dialog, and drives them all through static methods.
 * Static setters push one style value out to every registered cell or panel. A java.util.Timer
 * polls the record table on a fixed delay and starts or stops each cell's blinking by bit 0x80 of
 * its record's dynamic flag. The dialog must be built before setHost and startRefresh are called,
 * and reset tears the view down and rebuilds it through the same registration path.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class CardController {
    /**
     * Cells in registration order; the refresh task and every setter walk this list, and each
     * cell's group index ties it to a tab.
     */
    private List cells = new ArrayList();
    /**
     * One grid panel per section, added in the same order as the tabs, so list position i matches
     * tab index i.
     */
    private List panels = new ArrayList();
    private JTabbedPane tabs = null;
    private FiberCardDialog host = null;
    private Timer refreshTimer = null;
    /**
     * Rebuilt on every refresh tick as a map from tab index to whether any cell in that tab has
     * bit 0x80 set.
     */
    private Map foregroundStates = new HashMap();

    /**
     * Created eagerly and shared by every static method, so setHost and setTabs keep only the
     * latest value passed in.
     */
    private static CardController instance = new CardController();

    private CardController() {
    }

    public static void registerCell(DigitCell cell) {
        instance.cells.add(cell);
    }

    public static void registerPanel(JPanel panel) {
        instance.panels.add(panel);
    }

    public static void setHost(FiberCardDialog dialog) {
        instance.host = dialog;
    }

    public static void setTabs(JTabbedPane tabs) {
        instance.tabs = tabs;
    }

    public static void setCellNormalColor(Color color) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setNormalColor(color);
        }
    }

    public static void setCellBlinkColor(Color color) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setBlinkColor(color);
        }
    }

    public static void setCellNormalTextColor(Color color) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setNormalTextColor(color);
        }
    }

    public static void setCellBlinkTextColor(Color color) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setBlinkTextColor(color);
        }
    }

    /**
     * Height comes from LampConfig.getLampHeight() with no group argument, so all cells get the
     * same height; updateUI reinstalls the look-and-feel delegate, which also lays the cell out
     * again.
     */
    public static void setCellWidth(int width) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setPreferredSize(new Dimension(width, LampConfig.getLampHeight()));
            cell.updateUI();
        }
    }

    public static void setCellHeight(int height) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setPreferredSize(new Dimension(LampConfig.getLampWidth(), height));
            cell.updateUI();
        }
    }

    /**
     * Each registered panel must use a GridLayout, as GroupTabs builds them; any other layout
     * fails the cast with ClassCastException.
     */
    public static void setPanelHgap(int space) {
        for (int i = 0; i < instance.panels.size(); i++) {
            JPanel panel = (JPanel)instance.panels.get(i);
            GridLayout layout = (GridLayout)panel.getLayout();
            layout.setHgap(space);
            panel.updateUI();
        }
    }

    public static void setPanelVgap(int space) {
        for (int i = 0; i < instance.panels.size(); i++) {
            JPanel panel = (JPanel)instance.panels.get(i);
            GridLayout layout = (GridLayout)panel.getLayout();
            layout.setVgap(space);
            panel.updateUI();
        }
    }

    public static void setPanelColumns(int column) {
        for (int i = 0; i < instance.panels.size(); i++) {
            JPanel panel = (JPanel)instance.panels.get(i);
            GridLayout layout = (GridLayout)panel.getLayout();
            layout.setColumns(column);
            panel.updateUI();
        }
    }

    /**
     * Cancels the running schedule and starts a new one, whose period is read again from
     * LampConfig.getInterval() inside startTimer.
     */
    public static void restartRefresh(int interval) {
        instance.refreshTimer.cancel();
        instance.startTimer();
    }

    /**
     * A blink timer keeps the period it was scheduled with, so cells already blinking are stopped
     * and restarted to pick up the new value; a period of zero or less makes Timer.schedule throw
     * IllegalArgumentException on that restart.
     */
    public static void setBlinkPeriodAll(int period) {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            cell.setBlinkPeriod(period);

            if (cell.isBlinking()) {
                cell.stopBlink();
                cell.startBlink();
            }
        }
    }

    public static void startRefresh() {
        instance.startTimer();
    }

    /**
     * Blinking and the refresh timer are stopped before the lists are cleared. This way no tick
     * walks a half-rebuilt view. The lists are emptied before buildContent because the new
     * GroupTabs registers its cells and panels again. Requires setHost and a prior startTimer.
     */
    public static void reset() {
        instance.stopBlinking();
        LampConfig.reload();

        instance.cells.clear();
        instance.panels.clear();
        instance.host.getContentPane().removeAll();
        instance.host.buildContent();
        instance.host.getContentPane().validate();

        instance.startTimer();
    }

    public static void clearSelectedTab() {
        // getSelectedIndex is -1 when there are no tabs, and then no cell matches.
        int index = instance.tabs.getSelectedIndex();
        DBTable table = JRDBSet.getInstance().getTable(21, 2106);
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            if (cell.getGroupIndex() == index) {
                int id = cell.getRecordId();

                Record_SCADA_Digit record = (Record_SCADA_Digit)table.findByKey(id);
                // Only a set bit is cleared and broadcast; for example a flag of 0x81 becomes
                // 0x01, and the other bits are kept.
                if (record != null && (record.get_lDynaFlag() & 0x80) != 0) {
                    record.set_lDynaFlag(record.get_lDynaFlag() & (~0x80));
                    table.broadcastAtID32(id);
                }
            }
        }
    }

    /**
     * Same clearing as clearSelectedTab, but for every registered cell regardless of its tab.
     */
    public static void clearAllFlags() {
        DBTable table = JRDBSet.getInstance().getTable(21, 2106);
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            int id = cell.getRecordId();

            Record_SCADA_Digit record = (Record_SCADA_Digit)table.findByKey(id);
            if (record != null && (record.get_lDynaFlag() & 0x80) != 0) {
                record.set_lDynaFlag(record.get_lDynaFlag() & (~0x80));
                table.broadcastAtID32(id);
            }
        }
    }

    /**
     * schedule(task, 0, interval) runs the first tick at once and then waits interval milliseconds
     * after each run, on the timer's own thread.
     */
    private void startTimer() {
        refreshTimer = new Timer();
        int interval = LampConfig.getInterval();
        // Example: a configured 200 becomes 500, so the table is polled at most twice a second.
        if (interval < 500) {
            interval = 500;
        }
        refreshTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        DBTable table = JRDBSet.getInstance().getTable(21, 2106);
                        // Every panel index starts at false, so a tab whose cells were all cleared
                        // gets its title color reset on this tick.
                        foregroundStates.clear();
                        for (int i = 0; i < panels.size(); i++) {
                            foregroundStates.put(i, false);
                        }

                        for (int i = 0; i < cells.size(); i++) {
                            DigitCell cell = (DigitCell) cells.get(i);
                            Record_SCADA_Digit record = (Record_SCADA_Digit) table.findByKey(cell.getRecordId());
                            if (record != null && (record.get_lDynaFlag() & 0x80) != 0) {
                                // The isBlinking guards keep a cell from getting a second blink
                                // timer, and keep stopBlink from being called on a cell that has
                                // none.
                                if (!cell.isBlinking()) {
                                    cell.startBlink();
                                }
                                foregroundStates.put(cell.getGroupIndex(), true);
                            }
                            else {
                                if (cell.isBlinking()) {
                                    cell.stopBlink();
                                }
                            }
                        }

                        // tabs holding a flagged cell get a red title
                        Set idSet = foregroundStates.keySet();
                        // A null foreground makes the tab fall back to its default title color.
                        for (Iterator iterator = idSet.iterator(); iterator.hasNext(); ) {
                            int id = (Integer)iterator.next();
                            boolean alarm = (Boolean)foregroundStates.get(id);
                            if (alarm) {
                                tabs.setForegroundAt(id, Color.RED);
                            }
                            else {
                                tabs.setForegroundAt(id, null);
                            }
                        }
                    }
                }, 0, interval);
    }

    /**
     * refreshTimer must already exist, so this is only valid after startTimer has run.
     */
    private void stopBlinking() {
        for (int i = 0; i < instance.cells.size(); i++) {
            DigitCell cell = (DigitCell)instance.cells.get(i);
            if (cell.isBlinking()) {
                cell.stopBlink();
            }
        }

        refreshTimer.cancel();
    }
}
