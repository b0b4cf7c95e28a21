/*
 * Shows the events of an AlarmQueue as a read-only Swing table, with one row per event in queue
 * order and one column per AlarmField marked visible. Every cell is text built by getValueAt. It
 * starts at the field matching the column's type and appends the hidden fields that follow it, so
 * hidden fields still appear inside the nearest visible column before them. export copies the
 * header labels and every cell into a spreadsheet book from GSViewer and writes it to a file.
 * setInverted swaps the colours of unclaimed events. Rows are read from the queue's list directly,
 * without entering its lock.
 */
package com.zalnovia.alarm.cache;

import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.zalnovia.alarm.fields.AlarmField;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class AlarmTableModel extends AbstractTableModel {
    public AlarmQueue alarmQueue = null;
    /**
     * All configured fields in their given order, visible or not. getValueAt walks this array to
     * merge hidden fields into visible columns.
     */
    AlarmField[] allColumns = null;
    public AlarmField[] visibleColumns = null;
    boolean inverted = false;

    /**
     * Builds visibleColumns in two passes: the first counts visible fields and the second fills
     * the array in the same order. Example: fields A visible, B visible of type 2, C hidden and D
     * visible give four columns A, B, C, D, because B switches C on.
     */
    public AlarmTableModel(AlarmField[] fields, AlarmQueue queue) {
        this.allColumns = fields;
        this.alarmQueue = queue;
        int visibleCount = 0;

        for(int index = 0; index < fields.length; ++index) {
            AlarmField field = fields[index];
            if (field.visible) {
                ++visibleCount;
            }

            // Because the next field is set visible before the loop reaches it, it is counted in
            // this same pass. The caller's AlarmField objects are changed in place.
            if (field.type == 2 && index != fields.length - 1) {
                fields[index + 1].visible = true;
            }
        }

        this.visibleColumns = new AlarmField[visibleCount];
        int position = 0;
        AlarmField[] columns = fields;
        int count = fields.length;

        for(int index = 0; index < count; ++index) {
            AlarmField field = columns[index];
            if (field.visible) {
                this.visibleColumns[position] = field;
                ++position;
            }
        }

    }

    @Override
    public String getColumnName(int column) {
        return this.visibleColumns != null ? this.visibleColumns[column].label : "";
    }

    public int getRowCount() {
        return this.alarmQueue.size();
    }

    public int getColumnCount() {
        return this.visibleColumns == null ? 0 : this.visibleColumns.length;
    }

    @Override
    public Class getColumnClass(int column) {
        // Row 0 decides the class of the whole column. With an empty queue, the lookup yields null
        // and the column is treated as String.
        Object value = this.getValueAt(0, column);
        return value != null ? value.getClass() : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    public AlarmEvent getAlarm(int row) {
        // Only rows above the size return here. A row equal to the size, or a negative row,
        // reaches get, which throws, and the exception is turned into null.
        if (this.alarmQueue.items.size() < row) {
            return null;
        } else {
            Object current = null;

            try {
                return (AlarmEvent)this.alarmQueue.items.get(row);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Row 0 of the sheet holds the column labels, and sheet row r+1 holds table row r, so
     * setMaxRow takes the row count unchanged. Any failure is shown in an error dialog titled with
     * the system name, and the book is handed back to GSViewer afterwards in either case.
     */
    public void export(String fileName) {
        JBook book = GSViewer.getInstance().getBook();
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);

        try {
            book.setShowTabs((short)0);
            book.setShowHScrollBar((short)1);
            book.setShowVScrollBar((short)1);
            book.setShowSelections((short)1);
            book.setMaxCol(this.getColumnCount() - 1);
            book.setMaxRow(this.getRowCount());
            String cell = "";

            int index;
            for(index = 0; index < this.getColumnCount(); ++index) {
                book.setEntry(0, index, this.visibleColumns[index].label);
            }

            for(index = 0; index < this.getRowCount(); ++index) {
                for(int column = 0; column < this.getColumnCount(); ++column) {
                    book.setEntry(index + 1, column, (String)this.getValueAt(index, column));
                }
            }

            book.write(fileName, new WriteParams((short)11));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.toString(), JRDBSet.getSystemName(), JOptionPane.ERROR_MESSAGE);
        }

        GSViewer.getInstance().freeBook(book);
    }

    public Object getValueAt(int row, int column) {
        // As in getAlarm, a row equal to the size or a negative row ends up as null through the
        // caught exception.
        if (this.alarmQueue.items.size() < row) {
            return null;
        } else {
            AlarmEvent event = null;

            try {
                event = (AlarmEvent)this.alarmQueue.items.get(row);
            } catch (Exception e) {
            }

            if (event == null) {
                return null;
            } else if (column >= this.visibleColumns.length) {
                return null;
            } else {
                int type = this.visibleColumns[column].type;

                int index;
                // Finds the first field in allColumns whose type equals the visible column's type.
                // The loop depends on every visible column coming from allColumns.
                for(index = 0; this.allColumns[index].type != type; ++index) {
                }

                // joins this column's value with those of the hidden columns that follow it
                String result;
                for(result = ""; index < this.allColumns.length; ++index) {
                    String part = "";
                    switch(this.allColumns[index].type) {
                        case 0:
                            part = typeName(event.categoryCode);
                            break;
                        case 1:
                            part = event.groupName;
                            break;
                        case 2:
                            part = "";
                            break;
                        case 3:
                            part = event.unitName;
                            break;
                        case 4:
                            part = event.pointName;
                            break;
                        case 5:
                            part = event.pointDesc;
                            break;
                        case 6:
                            // Category 1 shows the value as it is. Categories 2 and 32 cast it to
                            // int, so a fractional value such as 3.7 shows as 3. Other categories
                            // show nothing.
                            if (event.category == 1) {
                                part = event.value + "";
                            } else if (event.category == 2 || event.category == 32) {
                                int intValue = (int)event.value;
                                part = intValue + "";
                            } else {
                                part = "";
                            }
                            break;
                        case 7:
                            part = event.stateName;
                            break;
                        case 8:
                            part = event.alarmText;
                            break;
                        case 9:
                            part = event.tag;
                            break;
                        case 10:
                            part = event.stateText;
                            break;
                        case 11:
                            part = event.areaName;
                            break;
                        case 12:
                            part = event.sourceName;
                            break;
                        case 13:
                            part = event.remark;
                    }

                    // Empty parts are skipped, so no leading or doubled spaces appear: the parts
                    // P1, an empty string and Pump join as "P1 Pump".
                    if (part.length() > 0) {
                        if (result.length() > 0) {
                            result = result + " " + part;
                        } else {
                            result = result + part;
                        }
                    }

                    // Stops at the last field or when the next field is visible, so a visible
                    // column takes in only the run of hidden fields directly after it. A type 2
                    // field that is not last has a visible successor and adds an empty part, so
                    // its column shows nothing.
                    if (index >= this.allColumns.length - 1 || this.allColumns[index + 1].visible) {
                        break;
                    }
                }

                return result;
            }
        }
    }

    /**
     * The name of an alarm's category code (the TYPE column of the history's alarm tables holds
     * the same code). Codes are matched exactly, so any other code gives an empty name.
     */
    public static String typeName(int categoryCode) {
        if (categoryCode == 2097152) {
            return RM.gs("工艺报警");
        } else if (categoryCode == 1048576) {
            return RM.gs("系统报警");
        } else if (categoryCode == 16) {
            return RM.gs("SOE报警");
        } else if (categoryCode == 4194304) {
            return RM.gs("检修报警");
        } else if (categoryCode == 8388608) {
            return RM.gs("禁止报警");
        }
        return "";
    }

    /**
     * Both branches make the same swap. Each call therefore exchanges the text and background
     * colours of every unclaimed event, whatever the argument, and the argument is only stored in
     * inverted. Claimed events keep their colours.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        Object current = null;

        for (AlarmEvent event : (LinkedList<AlarmEvent>) this.alarmQueue.items) {
            if (!event.claimed) {
                if (inverted) {
                    Color textColor = event.textColor;
                    event.textColor = event.backColor;
                    event.backColor = textColor;
                    continue;
                }

                Color backColor = event.backColor;
                event.backColor = event.textColor;
                event.textColor = backColor;
            }
        }
    }
}
