/*
 * Builds an alarm context menu from AlarmActionListener.popupItems, turning rows with a null icon
 * name into separators. Items are named after their label, and all of them share one listener.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AlarmPopupMenu extends JPopupMenu {

    public AlarmPopupMenu(JFrame ownerFrame, AlarmTableView alarmTableView) {

        // A single handler serves every item and tells them apart by action command.
        AlarmActionListener handler = new AlarmActionListener(ownerFrame, alarmTableView);

        JMenuItem item;

        // each entry: icon name (null for a separator), label, action command
        for (int i = 0; i < AlarmActionListener.popupItems.length; i++) {
            if (AlarmActionListener.popupItems[i][0] == null) {
                addSeparator();
            } else {
                item = new JMenuItem(AlarmActionListener.popupItems[i][1]);

                item.setName(AlarmActionListener.popupItems[i][1]);
                item.setIcon(Alarm.alarmIconFactory.getIcon(AlarmActionListener.popupItems[i][0]));
                item.setActionCommand(AlarmActionListener.popupItems[i][2]);

                item.addActionListener(handler);
                add(item);
            }
        }
    }
}
