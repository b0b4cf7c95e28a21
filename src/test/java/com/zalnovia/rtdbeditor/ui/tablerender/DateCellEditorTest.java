/*
 * Drives a date cell editor on a real display. A one-cell table is put in a frame and the editor
 * is set to edit that cell. The editor's action opens a chooser dialog owned by the frame. The
 * test opens the calendar drop-down of the dialog's date combo box, clicks today's day button and
 * confirms with the dialog's "确定" button. It then edits the cell again without the chooser, to
 * check that the editor reports the cell's own date. The test is skipped when headless.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jidesoft.combobox.DateComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** A date cell of the RTDB editor: its calendar drop-down opens in the cell's dialog and a day is picked from it. */
public class DateCellEditorTest {

    /**
     * Depth-first search under c that returns the first component of the given type whose button
     * text matches, or null. A null text matches any component of that type. The text is read
     * through JButton, so a text is only passed here together with JButton.class.
     */
    private static <T extends Component> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText())))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type, text);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void aDayIsPickedFromTheCalendarOfADateCell() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 600, 400);
        JTable table = new JTable(new Object[][] {{new Date(0)}}, new Object[] {"t"});
        frame.add(table);
        frame.setVisible(true);
        try {
            DateCellEditor editor = new DateCellEditor(frame);
            // invokeAndWait binds the editor to row 0, column 0 on the event thread before its
            // action runs.
            SwingUtilities.invokeAndWait(() -> editor.getTableCellEditorComponent(table, new Date(0), true, 0, 0));
            // the cell's button opens the modal chooser
            SwingUtilities.invokeLater(() -> editor.actionPerformed(null));
            // The modal chooser is opened with invokeLater, since it holds its caller until
            // closed. This loop polls the frame's owned windows up to 50 times, 100 ms apart, for
            // a showing dialog.
            JDialog chooser = null;
            for (int i = 0; i < 50 && chooser == null; i++, Thread.sleep(100))
                for (Window w : frame.getOwnedWindows())
                    if (w instanceof JDialog && w.isShowing()) chooser = (JDialog) w;
            assertNotNull(chooser);
            DateComboBox combo = find(chooser, DateComboBox.class, null);
            SwingUtilities.invokeAndWait(combo::showPopup);
            // Gives the popup time to show before checking that the chooser is still open.
            Thread.sleep(500);
            assertTrue("the drop-down leaves the chooser open", chooser.isShowing());

            // The day button is matched by today's yyyy-MM-dd text. It is searched in every
            // showing window, since the popup need not sit inside the chooser.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JButton day = null;
            for (Window w : Window.getWindows())
                if (day == null && w.isShowing()) day = find(w, JButton.class, today);
            assertNotNull(day);
            SwingUtilities.invokeAndWait(day::doClick);
            JButton ok = find(chooser, JButton.class, "确定");
            SwingUtilities.invokeAndWait(ok::doClick);
            // Compared at day precision, because the picked date may carry a time of day.
            assertEquals(today, new SimpleDateFormat("yyyy-MM-dd").format((Date) editor.getCellEditorValue()));
            // another date cell, edited and stopped without its chooser, keeps its own date
            SwingUtilities.invokeAndWait(() -> editor.getTableCellEditorComponent(table, new Date(0), true, 0, 0));
            // Date equality is exact to the millisecond, so the earlier pick must not carry over
            // into this edit.
            assertEquals(new Date(0), editor.getCellEditorValue());
        } finally {
            frame.dispose();
        }
    }
}
