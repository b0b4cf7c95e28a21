package RalraVio.World.items;

import RalraVio.World.model.core.ObjectContainer;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog that picks records (PropRecord) from the object browser of a container, with the
 * layout for the copies made from them: a name prefix to strip, the vertical and horizontal gaps
 * and the number of copies per column (-1: all in one column).
 */
public class RecordPicker {
    private final JDialog dialog;
    private final BrowserPanel browser;
    private final JTextField prefixField = new JTextField(8);
    /**
     * Both gaps start at 0 and are limited to 0..1000.
     */
    private final JSpinner gapSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
    private final JSpinner hgapSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
    private final JSpinner columnsSpinner;
    private boolean confirmed = false;

    public RecordPicker(Component owner, ObjectContainer world, int mode, boolean multi, int maxSelect, int columns) {
        // The owner may be a window, a component inside one, or null, which gives an ownerless
        // dialog.
        Window window = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        dialog = new JDialog(window, RM.gs("选择记录"), JDialog.ModalityType.APPLICATION_MODAL);
        // Only the last argument differs: an int array when multi is true, the int 0 otherwise.
        browser = multi ? new BrowserPanel(world, mode, null, new int[0]) : new BrowserPanel(world, mode, null, 0);
        browser.collectionPanel.setMaxSelect(maxSelect);
        // columns must lie in -1..1000, or SpinnerNumberModel throws IllegalArgumentException; -1
        // means all copies in one column.
        columnsSpinner = new JSpinner(new SpinnerNumberModel(columns, -1, 1000, 1));

        JPanel layout = new JPanel(new FlowLayout(FlowLayout.LEFT));
        layout.add(new JLabel(RM.gs("去除前缀")));
        layout.add(prefixField);
        layout.add(new JLabel(RM.gs("垂直间距")));
        layout.add(gapSpinner);
        layout.add(new JLabel(RM.gs("水平间距")));
        layout.add(hgapSpinner);
        layout.add(new JLabel(RM.gs("每列个数")));
        layout.add(columnsSpinner);

        JButton ok = new JButton(RM.gs("确定"));
        JButton cancel = new JButton(MyResourceManager.Cancel);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // confirmed is set before dispose, so show(), which returns once the dialog is
                // disposed, already sees true.
                confirmed = true;
                dialog.dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel and the window's close button both leave confirmed false.
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(layout, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(browser, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.setSize(new Dimension(800, 560));
        dialog.setLocationRelativeTo(owner);
    }

    /** Shows the dialog and waits; true when closed with OK. */
    public boolean show() {
        // Blocks until OK, Cancel or closing the window disposes the modal dialog.
        dialog.setVisible(true);
        return confirmed;
    }

    /** The chosen records (PropRecord), in list order. */
    public Vector getResults() {
        // Returns the browser's items whatever show() returned, so callers check show() first.
        return browser.collectionPanel.getItems();
    }

    public String getPrefix() {
        return prefixField.getText();
    }

    public int getGap() {
        // Every spinner model is built from ints, so the value is always an Integer.
        return (Integer) gapSpinner.getValue();
    }

    public int getHorizontalGap() {
        return (Integer) hgapSpinner.getValue();
    }

    public int getColumns() {
        return (Integer) columnsSpinner.getValue();
    }
}
