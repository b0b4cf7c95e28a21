// Stand-in for the commercial JIDE grid PropertyPane: a PropertyTable with a tool bar (expand all,
// collapse all) above it and the selected property's description below it.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class PropertyPane extends JPanel {
    private final PropertyTable table;
    private final JToolBar toolBar = new JToolBar();
    private final JTextArea description = new JTextArea(3, 20);
    private final JScrollPane descriptionPane;

    public PropertyPane(PropertyTable table) {
        super(new BorderLayout());
        this.table = table;
        toolBar.setFloatable(false);
        JButton expand = new JButton("+");
        expand.setToolTipText("Expand all");
        expand.addActionListener(e -> table.expandAll());
        JButton collapse = new JButton("-");
        collapse.setToolTipText("Collapse all");
        collapse.addActionListener(e -> table.collapseAll());
        toolBar.add(expand);
        toolBar.add(collapse);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setBackground(UIManager.getColor("Panel.background"));
        descriptionPane = new JScrollPane(description);
        descriptionPane.setBorder(BorderFactory.createEtchedBorder());
        descriptionPane.setPreferredSize(new Dimension(100, 60));
        add(descriptionPane, BorderLayout.SOUTH);
        table.getSelectionModel().addListSelectionListener(e -> {
            Property p = table.getSelectedProperty();
            description.setText(p == null ? "" : (p.getDisplayName() + (p.getDescription() == null ? "" : "\n" + p.getDescription())));
        });
    }

    public PropertyTable getPropertyTable() {
        return table;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public void setShowToolBar(boolean show) {
        toolBar.setVisible(show);
    }

    public void setShowDescription(boolean show) {
        descriptionPane.setVisible(show);
        revalidate();
    }
}
