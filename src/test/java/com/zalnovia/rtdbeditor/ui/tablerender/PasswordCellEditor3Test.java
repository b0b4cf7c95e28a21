package com.zalnovia.rtdbeditor.ui.tablerender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.system.Md5Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** A password cell of a table: its masked button opens the password popup where a new password is set. */
public class PasswordCellEditor3Test {

    /**
     * A text may only be given with JButton.class, since the match casts to JButton.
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

    /**
     * Returns the PasswordPanel of the first showing window the frame owns that holds one.
     */
    private static PasswordPanel shownPanel(JFrame frame) {
        for (Window w : frame.getOwnedWindows())
            if (w.isShowing()) {
                PasswordPanel p = find(w, PasswordPanel.class, null);
                if (p != null) return p;
            }
        return null;
    }

    /** Opens the popup of the cell being edited and confirms old and new password in it. */
    private static void changePassword(JFrame frame, PasswordCellEditor3 editor, String oldPw, String newPw) throws Exception {
        // actionPerformed must return while the popup is up, since the panel is only looked for
        // after it returns.
        SwingUtilities.invokeAndWait(() -> editor.actionPerformed(null));
        PasswordPanel panel = shownPanel(frame);
        assertNotNull("the password popup is shown", panel);
        SwingUtilities.invokeAndWait(() -> {
            panel.oldPasswordField.setText(oldPw);
            panel.newPasswordField.setText(newPw);
            panel.confirmField.setText(newPw);
            find(panel, JButton.class, "确定").doClick();
        });
        // An empty task runs only after the events queued by the OK click, so the table is read
        // once they have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static JFrame frame(JTable table) {
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, 600, 400);
        frame.add(table);
        frame.setVisible(true);
        return frame;
    }

    @Test
    public void anotherRowKeepsItsPasswordAfterOneRowWasChanged() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Cells hold MD5 hashes, never plain text.
        JTable table = new JTable(new Object[][] {{Md5Util.stringMd5("a")}, {Md5Util.stringMd5("b")}}, new Object[] {"pw"});
        JFrame frame = frame(table);
        try {
            PasswordCellEditor3 editor = new PasswordCellEditor3(frame, false);
            table.getColumnModel().getColumn(0).setCellEditor(editor);
            // The editor changes the row being edited, so the row is put into edit before the
            // popup opens.
            SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 0));
            changePassword(frame, editor, "a", "c");
            assertEquals(Md5Util.stringMd5("c"), table.getValueAt(0, 0));

            // the second row is opened and left without pressing its button
            SwingUtilities.invokeAndWait(() -> {
                table.editCellAt(1, 0);
                // Stopping without pressing the button must write back row 1's own hash, not the
                // one just set on row 0.
                table.getCellEditor().stopCellEditing();
            });
            assertEquals(Md5Util.stringMd5("b"), table.getValueAt(1, 0));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void aPasswordIsSetOnACellWithoutOne() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        JTable table = new JTable(new Object[][] {{null}}, new Object[] {"pw"});
        JFrame frame = frame(table);
        try {
            PasswordCellEditor3 editor = new PasswordCellEditor3(frame, false);
            table.getColumnModel().getColumn(0).setCellEditor(editor);
            SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 0));
            // A cell without a password takes an empty old password.
            changePassword(frame, editor, "", "x");
            assertEquals(Md5Util.stringMd5("x"), table.getValueAt(0, 0));
        } finally {
            frame.dispose();
        }
    }
}
