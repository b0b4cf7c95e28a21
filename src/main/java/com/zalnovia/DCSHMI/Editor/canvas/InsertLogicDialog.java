/*
 * Modal dialog for picking a logic block by name from every registered library. The constructor
 * collects the blocks once into allItems, builds the filter bar, result list, preview pane and
 * close button, fills the list, and then shows the dialog. Pressing Enter in the filter field or
 * toggling either checkbox calls refreshList again. Selecting a name loads its description into
 * the preview, and double-clicking a name hands its BlockInfo to ActionDispatcher.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

import RalraVio.Logical.BlockInfo;
import RalraVio.Logical.BlockLibrary;
import RalraVio.Logical.LibraryRegistry;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionDispatcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class InsertLogicDialog extends JDialog implements ActionListener, ListSelectionListener {
    private JCheckBox wholeWordBox;
    private JCheckBox matchCaseBox;
    private JTextField filterField;
    private JList resultList;
    /**
     * Filled once in the constructor; each later filtering pass reads only this list and never
     * queries the libraries again.
     */
    private ArrayList allItems;
    private JButton closeButton;
    private JEditorPane previewPane;

    public InsertLogicDialog(JFrame parent) {
        super(parent, RM.gs("\u5feb\u901f\u63d2\u5165\u903b\u8f91\u5143\u4ef6"), true);
        this.filterField = new JTextField();
        this.matchCaseBox = new JCheckBox(RM.gs("\u5927\u5c0f\u5199\u654f\u611f"));
        this.wholeWordBox = new JCheckBox(RM.gs("\u5339\u914d\u5168\u5b57"));
        this.allItems = new ArrayList();
        this.previewPane = new JEditorPane();

        this.setLayout(new BorderLayout());

        int libCount = LibraryRegistry.getInstance().getLibraryCount();
        for (int i = 0; i < libCount; ++i) {
            BlockLibrary library = LibraryRegistry.getInstance().getLibrary(i);
            // The result for each library is appended in registry order, so blocks that share a
            // name across libraries each appear in the list.
            this.allItems.addAll(library.getBlocksInGroup(null));
        }

        var topPanel = new JPanel();
        topPanel.add(new JLabel(RM.gs("\u540d\u79f0\u8fc7\u6ee4: ")));
        topPanel.add(this.filterField);
        // Only Enter in the field refilters, by sending the command FilterEnter to
        // actionPerformed; typing alone leaves the list unchanged.
        KeyStroke enterKey = KeyStroke.getKeyStroke('\n');
        this.filterField.registerKeyboardAction(this, "FilterEnter", enterKey, 0);
        this.filterField.setPreferredSize(new Dimension(100, 24));
        topPanel.add(this.matchCaseBox);
        topPanel.add(this.wholeWordBox);

        this.matchCaseBox.addActionListener(this);
        this.wholeWordBox.addActionListener(this);
        this.getContentPane().add(topPanel, BorderLayout.NORTH);

        var splitPane = new JideSplitPane(1);
        splitPane.setShowGripper(true);

        this.resultList = new JList();

        this.resultList.addMouseListener(new ListClickHandler());
        this.resultList.addListSelectionListener(this);

        JScrollPane listScroll = new JScrollPane(this.resultList);
        listScroll.setPreferredSize(new Dimension(120, 0));

        splitPane.add(listScroll, "flexible");

        splitPane.add(new JScrollPane(this.previewPane), "vary");

        this.getContentPane().add(splitPane, BorderLayout.CENTER);

        this.closeButton = new JButton();
        this.closeButton.setText(MyResourceManager.Close);
        this.closeButton.addActionListener(this);

        var bottomPanel = new JPanel();
        bottomPanel.add(this.closeButton);
        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        this.setPreferredSize(new Dimension(440, 500));
        this.pack();

        JideSwingUtilities.centerWindow(this);

        // The list is filled before setVisible, because setVisible(true) on a modal dialog does
        // not return until the dialog is closed.
        this.refreshList();
        this.previewPane.setEditable(false);
        this.setVisible(true);
    }

    private void refreshList()
    {
        String filterText = this.filterField.getText();
        this.resultList.setListData(new Object[0]);
        Vector<String> matchResults = new Vector<>();
        Iterator<BlockInfo> iter = this.allItems.iterator();
        while (iter.hasNext()) {
            BlockInfo item = iter.next();
            var itemName = item.getName();
            var matchCase = this.matchCaseBox.isSelected();
            // Whole-word mode needs the entire name to equal the filter. For example, with case
            // matching off, filter "and" matches "AND" but not "NAND", and an empty filter matches
            // only an empty name.
            if (this.wholeWordBox.isSelected()) {
                if (!matchCase) {

                    filterText = filterText.toLowerCase();

                    itemName = itemName.toLowerCase();
                }
                if (filterText.equals(itemName)) {

                    // The stored name is added in its original case, even when the comparison used
                    // lower-cased copies.
                    matchResults.add(item.getName());
                }
                continue;
            }
            // Substring mode: with case matching off, "and" matches both "AND" and "NAND". An
            // empty filter matches every block, because indexOf("") is 0.
            if (!matchCase) {

                filterText = filterText.toLowerCase();

                itemName = itemName.toLowerCase();
            }
            if (itemName.indexOf(filterText) >= 0) {

                matchResults.add(item.getName());
            }
        }
        this.resultList.setListData(matchResults);

        this.resultList.revalidate();
        this.resultList.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        final String cmd = e.getActionCommand();
        // FilterEnter is checked first. Other events are told apart by their source: either
        // checkbox refilters, the close button disposes the dialog, and any other source is
        // ignored.
        if (cmd.compareTo("FilterEnter") == 0) {
            this.refreshList();
            return;
        }
        final Object src = e.getSource();
        if (!src.equals(this.matchCaseBox) && !src.equals(this.wholeWordBox)) {
            if (src.equals(this.closeButton)) {
                this.dispose();
            }
            return;
        }
        this.refreshList();
    }

    public void valueChanged(ListSelectionEvent event)
    {
        final Object selObj = this.resultList.getSelectedValue();
        // the selection is cleared whenever the list is refilled
        if (selObj == null) {
            return;
        }
        final String itemName = selObj.toString();
        // The displayed name is resolved back through the registry; if names repeat,
        // findDefinition decides which block is used.
        final BlockInfo info = LibraryRegistry.getInstance().findDefinition(itemName);
        String resolvedDesc = info.getResolvedDesc();

        // A description starting with REFT: holds a file path to show as a page. If setPage throws
        // IOException, the file is read line by line through TextFileReader and shown as text with
        // a newline after each line. If that read returns null, the fixed placeholder is shown
        // instead.
        if (resolvedDesc.startsWith("REFT:")) {
            String path = resolvedDesc.replaceAll("REFT:", "");
            String pageUrl = "file:///" + path;

            try {
                this.previewPane.setPage(pageUrl);

            } catch (IOException e) {
                Vector<String> fileLines = TextFileReader.readfile(pageUrl);
                if (fileLines != null) {
                    var sb = new StringBuilder();
                    Iterator<String> lineIter = fileLines.iterator();
                    while (lineIter.hasNext()) {
                        var line = lineIter.next();
                        sb.append(line);
                        sb.append("\n");
                    }
                    this.previewPane.setText(sb.toString());
                } else {
                    this.previewPane.setText("======");
                }
            }

        } else {
            this.previewPane.setText(resolvedDesc);
        }

    }

    class ListClickHandler extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // The click is consumed before anything else, whatever the click count.
            e.consume();
            final JList list = (JList)e.getSource();

            int cnt = e.getClickCount();

            // Only a click count of exactly 2 acts, so a single or triple click does nothing here.
            if (cnt == 2) {
                Object selObj = list.getSelectedValue();
                if (selObj == null) {
                    return;
                }
                final String itemName = selObj.toString();
                final BlockInfo info = LibraryRegistry.getInstance().findDefinition(itemName);
                // The BlockInfo of the selected name is dispatched with code 3 and a null third
                // argument.
                ActionDispatcher.dispatch(3, info, null);
            }
        }
    }

}
