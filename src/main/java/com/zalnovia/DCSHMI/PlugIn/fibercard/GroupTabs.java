/*
 * Builds one tab per LampConfig section, each holding a grid of lamp cells for the records that
 * section lists, and registers every cell, grid panel and the tab pane with CardController. Item
 * keys are parsed into record ids and looked up in the table. Items with an invalid id or no
 * matching record are skipped without a cell.
 */
package com.zalnovia.DCSHMI.PlugIn.fibercard;

import RalraVio.Utility.Utility;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class GroupTabs extends JTabbedPane {
    public GroupTabs(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);

        List groupList = LampConfig.getSections();
        for (int i = 0; i < groupList.size(); i++) {
            String groupName = (String) groupList.get(i);

            JPanel panel = new JPanel();
            int column = LampConfig.getColumn(groupName);
            // A GridLayout with 0 rows grows as many rows as needed for the given column count; a
            // configured 0 or negative column count becomes 1.
            if (column < 1) {
                column = 1;
            }
            panel.setLayout(new GridLayout(0, column, LampConfig.getHSpace(groupName), LampConfig.getVSpace(groupName)));

            List itemList = LampConfig.getSectionItems(groupName);
            DBTable table = JRDBSet.getInstance().getTable(21, 2106);
            for (int j = 0; j < itemList.size(); j++) {
                String itemId = (String) itemList.get(j);
                int id = parseCardId(itemId);
                if (id != -1) {
                    Record_SCADA_Digit record = (Record_SCADA_Digit)table.findByKey(id);
                    if (record != null) {
                        String name = LampConfig.getSetting(groupName, itemId).trim();
                        // A blank configured name falls back to the record's own name.
                        if (name == null || name.isEmpty()) {
                            name = record.get_strName();
                        }
                        // The section index i doubles as the tab index, which clearSelectedTab and
                        // the refresh tick compare against.
                        DigitCell cell = new DigitCell(id, name, groupName, i);
                        cell.setPreferredSize(new Dimension(LampConfig.getLampWidth(groupName), LampConfig.getLampHeight(groupName)));
                        CardController.registerCell(cell);
                        panel.add(cell);
                    }
                }
            }

            // The grid sits inside a panel with JPanel's default FlowLayout, so it keeps its
            // preferred size instead of stretching to the viewport.
            JPanel cntPanel = new JPanel();
            JPanel clrPanel = new JPanel();
            CardController.registerPanel(panel);
            cntPanel.add(panel);
            cntPanel.add(clrPanel);
            JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setViewportView(cntPanel);
            // Tabs are added in section order, so tab i holds the panel registered i-th.
            addTab(groupName, scrollPane);
        }

        CardController.setTabs(this);
    }

    private int parseCardId(String itemId) {
        int id = -1;
        if (itemId != null && !itemId.isEmpty()) {
            try {
                if (itemId.contains(".")) {
                    // xxx.xxx.xxx.xxx
                    String item[] = Utility.SplitStrings(itemId, ".");
                    // A dotted key with any part count other than four leaves id at -1.
                    if (item.length == 4) {
                        id = (Integer.parseInt(item[0]) << 24) + (Integer.parseInt(item[1]) << 16) + (Integer.parseInt(item[2]) << 8) + Integer.parseInt(item[3]);
                    }
                }
                else {
                    id = Integer.parseInt(itemId);
                }
            } catch (NumberFormatException e) {
                id = -1;
            }
        }
        return id;
    }
}
