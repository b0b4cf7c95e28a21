/*
 * A scroll pane holding a JideTable that lists alarm events from an AlarmTableModel built over an
 * alarm queue. setup must run first: it sizes rows from the header font, wires double-click
 * acknowledgement and a right-click popup, installs a renderer per column type and sets column
 * widths. reload later swaps in a model built from a changed layout and repeats the styling. Both
 * mouse actions take effect only when Alarm.getInstance().bRightCheck is true, and the right-click
 * handler records the clicked event in selectedRecord before showing the popup menu, which is
 * given this view.
 */
package com.zalnovia.alarm.view;

import com.jidesoft.grid.JideTable;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.alarm.cache.AlarmTableModel;
import com.zalnovia.alarm.fields.AlarmCellRenderer;
import com.zalnovia.alarm.fields.AlarmLayout;
import com.zalnovia.alarm.fields.AlarmRowRenderer;
import com.zalnovia.alarm.model.AlarmEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class AlarmTableView extends JScrollPane
{
    JideTable table;
    AlarmTableModel model;
    /**
     * A scratch reference reused by the column loops in setup and reload.
     */
    TableColumn column;
    AlarmRowRenderer textRenderer;
    AlarmRowRenderer centerRenderer;
    AlarmCellRenderer iconRenderer;
    AlarmPopupMenu popupMenu;

    /**
     * Holds the event under the last right-click, or null when there is none or the event is
     * hidden.
     */
    AlarmEvent selectedRecord = null;
    public void setup(JFrame parent, AlarmLayout config, AlarmQueue eventFilter)
    {
        int rowHeight;

        //compute row height from font
        JLabel label = new JLabel("Hello");
        label.setFont(config.headerFont);
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
        rowHeight = fontMetrics.getHeight();

        model = new AlarmTableModel(config.columns, eventFilter);
        table = new JideTable();
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(model);

        table.addMouseListener(
            new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2)
                    {
                        if (Alarm.getInstance().bRightCheck)
                        {
                            // The acknowledgement text has the form user@time, with the time
                            // formatted by Alarm.timeFormat.
                            String parsedText = Alarm.getInstance().cur_usr;
                            parsedText += "@" + Alarm.timeFormat.format(new Date());

                            if (table.getSelectedRowCount() > 0)
                            {
                                // Under single-interval selection this is the first row of the
                                // selected range.
                                int cur_row = table.getSelectedRow();
                                AlarmEvent event = model.getAlarm(cur_row);
                                if (event != null)
                                {
                                    AlarmManager.getInstance().acknowledge(event, parsedText, true, false, null);
                                }

                                // The selection is cleared after acknowledging, so the next
                                // double-click acts on a freshly chosen row.
                                table.clearSelection();
                            }
                        }
                    }
                }

                @Override
                public void mousePressed(MouseEvent e)
                {
                    // The equality test matches only a plain right-click; with Shift or Ctrl also
                    // held, the modifier value differs and nothing happens.
                    if (e.getModifiers() == InputEvent.BUTTON3_MASK)
                    {
                        // 在表格右键选择时激活当前行
                        if (table.getSelectedRowCount() == 0)
                        {
                            Point p = new Point(e.getX(), e.getY());
                            int rowIndex = table.rowAtPoint(p);

                            table.setRowSelectionInterval(rowIndex, rowIndex);
                            table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                        }

                        if (Alarm.getInstance().bRightCheck)
                        {
                            if (table.getSelectedRowCount() > 0)
                            {
                                int cur_row = table.getSelectedRow();
                                AlarmEvent event = model.getAlarm(cur_row);
                                if (event != null)
                                {
                                    // For a hidden event the method returns before the popup is
                                    // shown, so no menu appears for that row.
                                    if (event.visible == false)
                                    {
                                        selectedRecord = null;
                                        return;
                                    }
                                    selectedRecord = event;
                                }
                                else
                                {
                                    selectedRecord = null;
                                }
                            }

                            // Scans the popup for the item whose action command is CopyPointName;
                            // mi is reset after each non-matching item, so after the loop it is
                            // either that item or null.
                            int numParam = popupMenu.getComponentCount();
                            Component com = null;
                            JMenuItem mi = null;
                            for (int i = 0; i < numParam; i++)
                            {
                                com = popupMenu.getComponent(i);

                                if (com instanceof JMenuItem)
                                {
                                    mi = (JMenuItem) com;

                                    if (mi.getActionCommand().equals("CopyPointName"))
                                    {
                                        break;
                                    }

                                    mi = null;
                                }
                            }

                            if (mi != null)// 复制点名菜单使能
                            {
                                // Copying the point name is enabled only when a record is chosen
                                // and its pointNo is non-zero.
                                if (selectedRecord == null || selectedRecord.pointNo == 0)
                                {
                                    mi.setEnabled(false);
                                }
                                else
                                {
                                    mi.setEnabled(true);
                                }
                            }
                            
                            popupMenu.show(table, e.getX(), e.getY());
                        }
                    }
                }
            }
        );

        // Only contiguous row ranges can be selected; AlarmViewPanel.refreshUI relies on this when
        // it restores a range from the first to the last saved index.
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        JTableHeader header = table.getTableHeader();

        header.setBackground(config.gridColor);
        header.setForeground(config.highlightColor);
        table.setRowHeight(rowHeight + 2);

        table.setRowSelectionAllowed(true);
        table.setFont(config.headerFont);
        table.getTableHeader().setFont(config.headerFont);

        createRenderers();

        // This assumes the table has one column per visible model column, in the same order.
        for (int i = 0; i < model.visibleColumns.length; i++)
        {
            column = table.getColumnModel().getColumn(i);

            setColumnRenderer(column, i);

            column.setPreferredWidth(model.visibleColumns[i].width);
            column.setWidth(model.visibleColumns[i].width);
        }

        table.setShowHorizontalLines(true);
        table.setShowVerticalLines(false);
        table.setRowMargin(2);
        // A horizontal gap of 0 and a vertical gap of 2 leave columns touching while spacing the
        // rows apart.
        Dimension d = new Dimension();
        d.width = 0;
        d.height = 2;
        table.setIntercellSpacing(d);

        this.setViewportView(table);

        // The popup is built last and receives this view; the mouse handlers use it only when a
        // click arrives.
        popupMenu = new AlarmPopupMenu(parent, this);
    }

    public int getRecordCount()
    {
        return model.getRowCount();
    }

    /**
     * The panel argument supplies only its eventFilter, which feeds the new model's queue.
     */
    public void reload(AlarmLayout config, AlarmPanel eventQueue)
    {
        model = null;

        model = new AlarmTableModel(config.columns, eventQueue.eventFilter);
        table.setModel(model);

        // The renderers are rebuilt because each one is bound to the new model's alarmQueue.
        createRenderers();

        JTableHeader header = table.getTableHeader();
        header.setBackground(config.gridColor);
        header.setForeground(config.highlightColor);

        table.setFont(config.headerFont);

        JLabel label = new JLabel("Hello");
        label.setFont(config.headerFont);
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
        int rowHeight = fontMetrics.getHeight();

        table.setRowHeight(rowHeight + 2);
        table.getTableHeader().setFont(config.headerFont);

        for (int i = 0; i < table.getColumnCount(); i++)
        {
            column = table.getColumn(table.getColumnName(i));
            setColumnRenderer(column, i);
            // Widths come from config.columns by position, while renderers are chosen from
            // model.visibleColumns at the same index.
            column.setPreferredWidth(config.columns[i].width);
            column.setWidth(config.columns[i].width);
        }

        table.revalidate();
    }

    /**
     * Both row renderers are left-aligned; the icon renderer also receives the alert,
     * acknowledged, sound, ban, unuseful and repair pictures from the Alarm singleton.
     */
    private void createRenderers()
    {
        textRenderer = new AlarmRowRenderer(model.alarmQueue);
        centerRenderer = new AlarmRowRenderer(model.alarmQueue);
        centerRenderer.setHorizontalAlignment(JLabel.LEFT);
        textRenderer.setHorizontalAlignment(JLabel.LEFT);

        iconRenderer = new AlarmCellRenderer(model.alarmQueue,
            Alarm.getInstance().pic_alert,
            Alarm.getInstance().pic_acknowleged,
            Alarm.getInstance().pic_sound,
            Alarm.getInstance().pic_ban,
            Alarm.getInstance().pic_unuseful,
            Alarm.getInstance().pic_repair);
    }

    /**
     * The renderer is chosen by field type: 2 gets the icon renderer, 9 gets centerRenderer, and
     * every other type gets textRenderer.
     */
    private void setColumnRenderer(TableColumn column, int i)
    {
        if (model.visibleColumns[i].type == 2)
        {
            column.setCellRenderer(iconRenderer);
        }
        else if (model.visibleColumns[i].type == 9)
        {
            column.setCellRenderer(centerRenderer);
        }
        else
        {
            column.setCellRenderer(textRenderer);
        }
    }
}
