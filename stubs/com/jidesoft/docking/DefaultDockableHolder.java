// Stand-in for the commercial JIDE docking DefaultDockableHolder: a JFrame whose content pane holds
// a DockingManager's layout (workspace plus dockable frames) in its centre, and which saves and
// loads that layout through its LayoutPersistence (loading it shows the frame).
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultDockableHolder extends JFrame {
    protected final JPanel dockingArea = new JPanel(new BorderLayout());
    private final DockingManager dockingManager = new DockingManager(dockingArea);
    private String profileKey = "default";

    private final LayoutPersistence persistence = new LayoutPersistence() {
        public void setProfileKey(String key) {
            profileKey = key;
        }

        public void loadLayoutDataFromFile(String fileName) {
            Properties p = new Properties();
            File f = fileName == null ? null : new File(fileName);
            if (f != null && f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    p.load(in);
                } catch (IOException e) {
                    p.clear();
                }
            }
            readLayout(p, profileKey + ".");
            // as in JIDE, loading the layout shows the main frame (full screen where it names no bounds)
            if (getWidth() <= 1 || getHeight() <= 1)
                setBounds(java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
            setVisible(true);
        }

        public void saveLayoutDataToFile(String fileName) {
            Properties p = new Properties();
            writeLayout(p, profileKey + ".");
            try (OutputStream out = new FileOutputStream(fileName)) {
                p.store(out, "layout");
            } catch (IOException e) {
                // the layout is only a convenience: keep running without it
            }
        }
    };

    public DefaultDockableHolder() {
        this("");
    }

    public DefaultDockableHolder(String title) {
        super(title);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(dockingArea, BorderLayout.CENTER);
        dockingArea.add(dockingManager.getWorkspace(), BorderLayout.CENTER);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (dockingManager.getDefaultFocusComponent() != null) dockingManager.getDefaultFocusComponent().requestFocusInWindow();
            }
        });
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }

    public LayoutPersistence getLayoutPersistence() {
        return persistence;
    }

    /** Adds this holder's own parts of the layout to the properties. */
    protected void writeLayout(Properties p, String prefix) {
        dockingManager.writeLayout(p, prefix);
    }

    /** Applies this holder's parts of the layout from the properties (missing entries keep defaults). */
    protected void readLayout(Properties p, String prefix) {
        dockingManager.readLayout(p, prefix);
    }
}
