/*
 * Modal list dialog that lets the user pick one world object of a class, optionally limited to the
 * children of a parent and by a filter string. The constructor stores the query arguments, builds
 * the list and the OK/Cancel buttons in buildUi, then blocks until the dialog is closed.
 * Afterwards the caller checks confirmed and reads getSelectedId.
 */
package com.zalnovia.DCSHMI.Tool.GraphAppUI;

import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.i18n.MyResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ObjectSelectDialog extends JDialog implements ActionListener {

    private int parentId;
    private int classId;
    private String filter;
    private JButton okButton = null;
    private JButton cancelButton = null;

    // true once OK was pressed with a selected entry
    public boolean confirmed = false;
    private JList list = null;

    /**
     * 建立简单的模态对话框
     */
    public ObjectSelectDialog(JFrame frame, String title, int clsId, int parentId, String filter) {
        super(frame, true);	// Mode
        // These fields must be set before buildUi, which reads them to run the query.
        this.parentId = parentId;
        this.classId = clsId;
        this.filter = filter;
        try {
            this.setTitle(title); // Dialog title
            this.getContentPane().setLayout(new BorderLayout());
            buildUi();
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Fixed 200x300 size; on a 1280x1024 screen it is centered at x 540, y 362, plus the
            // current location.
            Dimension d = new Dimension(200, 300);

            Dimension screenSize = toolkit.getScreenSize();
            Point p = getLocation();
            setLocation((screenSize.width - d.width) / 2 + p.x,
                    (screenSize.height - d.height) / 2 + p.y);

            this.pack();
            this.setSize(d);
            this.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();	//Debug
        }
    }

    private void buildUi() {
        WorldStore store = WorldManager2.getInstance().findStorage(classId);
        ObjectKey key = null;
        // A parent id of 0 leaves the key null, so the query is not limited to one parent.
        if (parentId != 0) {
            key = new ObjectKey(0, parentId);
        }
        Vector objects = store.queryObjects(classId, key, this.filter);
        // The list shows each returned object through its toString.
        this.list = new JList(objects);
        this.getContentPane().add(new JScrollPane(this.list), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        okButton = new JButton(MyResourceManager.OK);
        cancelButton = new JButton(MyResourceManager.Cancel);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public int getSelectedId() {
        // Only valid after a confirmed close: OK requires a selection, while with none selected
        // getSelectedValue gives null and the cast result cannot be used.
        return ((JWorldObj) this.list.getSelectedValue()).GetGlobalID();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            // OK with no row selected is ignored and the dialog stays open.
            if (list.getSelectedIndex() < 0) {
                return;
            }
            confirmed = true;
            this.dispose();
        } else if (e.getSource().equals(cancelButton)) {
            this.dispose();
        }
    }
}
