// Stand-in for the commercial JIDE pane CollapsiblePane: a titled pane whose content pane opens and
// closes when its title bar is clicked.
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CollapsiblePane extends JPanel {
    private final JLabel title = new JLabel();
    private Container contentPane = new JPanel();
    private boolean collapsed;
    private Icon icon;

    public CollapsiblePane() {
        this(null);
    }

    public CollapsiblePane(String text) {
        super(new BorderLayout());
        title.setText(text);
        title.setOpaque(true);
        title.setBackground(UIManager.getColor("controlShadow"));
        title.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        title.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                setCollapsed(!collapsed);
            }
        });
        add(title, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
        updateTitle();
    }

    public String getTitle() {
        return title.getText();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void setContentPane(Container content) {
        remove(contentPane);
        contentPane = content;
        add(content, BorderLayout.CENTER);
        content.setVisible(!collapsed);
        revalidate();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        updateTitle();
        revalidate();
        repaint();
    }

    public void collapse(boolean collapse) {
        setCollapsed(collapse);
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        updateTitle();
    }

    /** The open/closed mark at the title's end; null leaves it out. */
    public void setTitleIcon(Icon icon) {
        title.setIcon(icon);
    }

    public void setEmphasized(boolean emphasized) {
        title.setFont(title.getFont().deriveFont(emphasized ? Font.BOLD : Font.PLAIN));
    }

    private void updateTitle() {
        if (icon != null) title.setIcon(icon);
        title.setToolTipText(collapsed ? "+" : "-");
    }
}
