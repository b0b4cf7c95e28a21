// Stand-in for the commercial JIDE docking DockableFrame: a tool window with a key (its title), an
// icon, a content pane and a DockContext; its DockingManager shows it as a tab at a side of the
// workspace, and its title bar's close button hides it.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DockableFrame extends JPanel {
    private final String key;
    private final Icon frameIcon;
    private final DockContext context = new DockContext();
    private final JPanel contentPane = new JPanel(new BorderLayout());
    private final JLabel titleLabel;
    DockingManager manager;

    public DockableFrame(String key, Icon icon) {
        super(new BorderLayout());
        this.key = key;
        this.frameIcon = icon;
        JPanel bar = new JPanel(new BorderLayout());
        bar.setBackground(UIManager.getColor("controlShadow"));
        titleLabel = new JLabel(key, icon, JLabel.LEADING);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        bar.add(titleLabel, BorderLayout.CENTER);
        JButton close = new JButton("\u00d7");
        close.setMargin(new Insets(0, 3, 0, 3));
        close.setFocusable(false);
        close.setBorderPainted(false);
        close.setContentAreaFilled(false);
        close.addActionListener(e -> {
            if (manager != null) manager.hideFrame(this.key);
        });
        bar.add(close, BorderLayout.EAST);
        super.addImpl(bar, BorderLayout.NORTH, -1);
        super.addImpl(contentPane, BorderLayout.CENTER, -1);
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return titleLabel.getText();
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public Icon getFrameIcon() {
        return frameIcon;
    }

    public DockContext getContext() {
        return context;
    }

    public Container getContentPane() {
        return contentPane;
    }
}
