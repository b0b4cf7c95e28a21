/*
 * Draws one lamp: a panel with a text label whose background and text colors start from the
 * group's LampConfig settings. It can flash between its normal and blink color pairs on its own
 * java.util.Timer. CardController decides when flashing starts or stops and pushes new colors and
 * periods. A double click clears bit 0x80 of the linked record's dynamic flag and broadcasts the
 * change.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DigitCell extends JPanel {
    private int recordId;
    private int groupIndex;

    private Color normalColor;
    private Color blinkColor;
    private Color normalTextColor;
    private Color blinkTextColor;
    private JLabel label = new JLabel();
    private Timer blinkTimer;
    private int blinkPeriod;
    /**
     * Lets the anonymous TimerTask reach the cell, since this inside the task refers to the task
     * itself.
     */
    private DigitCell self = this;
    private String groupName;
    /**
     * True between startBlink and stopBlink; CardController checks it before calling either one.
     */
    private boolean blinking = false;

    public DigitCell(int recordId, String name, String groupName, int groupIndex) {
        this.recordId = recordId;
        this.groupName = groupName;
        this.groupIndex = groupIndex;

        normalColor = LampConfig.getLampColor(groupName);
        blinkColor = LampConfig.getLampAlarmColor(groupName);
        normalTextColor = LampConfig.getTextColor(groupName);
        blinkTextColor = LampConfig.getTextAlarmColor(groupName);
        blinkPeriod = LampConfig.getBlinkInterval(groupName);
        // Example: a configured blink interval of 300 becomes 500 milliseconds.
        if (blinkPeriod < 500) {
            blinkPeriod = 500;
        }

        setBackground(normalColor);
        label.setText(name);
        label.setForeground(normalTextColor);
        add(label);

        // double click clears the 0x80 flag of the record
        addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() == 2) {
                            DBTable table = JRDBSet.getInstance().getTable(21, 2106);
                            Record_SCADA_Digit record = (Record_SCADA_Digit)table.findByKey(recordId);
                            // Writes and broadcasts only when the bit is set, so double clicking a
                            // lamp that is already cleared sends nothing.
                            if (record != null && (record.get_lDynaFlag() & 0x80) != 0) {
                                record.set_lDynaFlag(record.get_lDynaFlag() & (~0x80));
                                table.broadcastAtID32(recordId);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Each call makes a new Timer and replaces blinkTimer, so stopBlink cancels only the most
     * recent one; callers go through isBlinking to avoid a second call.
     */
    public void startBlink() {
        blinking = true;
        blinkTimer = new Timer();
        blinkTimer.schedule(
                new TimerTask() {
                    // Each task starts in the on phase, so the first tick, run at once, shows the
                    // blink colors before alternating.
                    private boolean blinkOn = true;
                    @Override
                    public void run() {
                        if (blinkOn) {
                            self.setBackground(blinkColor);
                            label.setForeground(blinkTextColor);
                            blinkOn = false;
                        }
                        else {
                            self.setBackground(normalColor);
                            label.setForeground(normalTextColor);
                            blinkOn = true;
                        }
                    }
                }, 0, blinkPeriod);
    }

    /**
     * Needs a prior startBlink, since blinkTimer is null until then; the normal colors are
     * restored whichever phase the task was in.
     */
    public void stopBlink() {
        blinking = false;
        blinkTimer.cancel();
        self.setBackground(normalColor);
        label.setForeground(normalTextColor);
    }

    public boolean isBlinking() {
        return blinking;
    }

    /**
     * While blinking, the background is left alone; the task reads normalColor on its next off
     * phase, so the change shows then.
     */
    public void setNormalColor(Color color) {
        normalColor = color;
        if (!isBlinking()) {
            setBackground(color);
        }
    }

    public void setBlinkColor(Color color) {
        blinkColor = color;
    }

    /**
     * Redirects to the label text, so the component's own name is not set through this call.
     */
    @Override
    public void setName(String name) {
        label.setText(name);
    }

    public void setNormalTextColor(Color color) {
        normalTextColor = color;
        if (!isBlinking()) {
            label.setForeground(color);
        }
    }

    public void setBlinkTextColor(Color color) {
        blinkTextColor = color;
    }

    /**
     * Takes effect only when a new blink timer is started.
     */
    public void setBlinkPeriod(int period) {
        blinkPeriod = period;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }
}
