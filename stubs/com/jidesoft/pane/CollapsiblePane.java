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
    private final JLabel mark = new JLabel();
    private boolean showMark = true;
    private Container contentPane = new JPanel();
    private boolean collapsed;

    public CollapsiblePane(String text) {
        super(new BorderLayout());
        title.setText(text);
        title.setOpaque(true);
        title.setBackground(UIManager.getColor("controlShadow"));
        title.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        JPanel bar = new JPanel(new BorderLayout());
        bar.setBackground(title.getBackground());
        bar.add(title, BorderLayout.CENTER);
        bar.add(mark, BorderLayout.EAST);
        bar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                collapse(!collapsed);
            }
        });
        add(bar, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
        updateTitle();
    }

    public void setContentPane(Container content) {
        remove(contentPane);
        contentPane = content;
        add(content, BorderLayout.CENTER);
        content.setVisible(!collapsed);
        revalidate();
    }

    /** Declares the veto of a listener, as its callers expect; this stand-in has no listeners. */
    public void setCollapsed(boolean collapsed) throws java.beans.PropertyVetoException {
        this.collapsed = collapsed;
        contentPane.setVisible(!collapsed);
        updateTitle();
        revalidate();
        repaint();
    }

    public void collapse(boolean collapse) {
        try {
            setCollapsed(collapse);
        } catch (java.beans.PropertyVetoException e) {
            // no listener vetoes here
        }
    }

    /** As tall as its content, so that stacked panes do not stretch. */
    @Override
    public java.awt.Dimension getMaximumSize() {
        return new java.awt.Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    public void setIcon(Icon icon) {
        title.setIcon(icon);
    }

    /** The icon of the open/closed mark at the title's end; null leaves the mark out. */
    public void setTitleIcon(Icon icon) {
        showMark = icon != null;
        mark.setIcon(icon);
        updateTitle();
    }

    public void setEmphasized(boolean emphasized) {
        title.setFont(title.getFont().deriveFont(emphasized ? Font.BOLD : Font.PLAIN));
    }

    private void updateTitle() {
        mark.setVisible(showMark);
        if (mark.getIcon() == null) mark.setText(collapsed ? "+ " : "- ");
    }
}
