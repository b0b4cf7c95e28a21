/*
 * Renders a Date cell as text in a fresh opaque JLabel, using the table's normal or selection
 * colors and font, and picks the date pattern from the style given at construction.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DateCellRenderer
    implements TableCellRenderer {
  /**
   * Selects the pattern: 1 uses DateTimeCellEditor.DATE_FORMAT, 2 a 12-hour clock with AM/PM, 3 a
   * 24-hour clock with milliseconds, 4 DateTimeCellEditor.DATE_TIME_FORMAT.
   */
  int style = 1;

  public DateCellRenderer(int style) {
    this.style = style;
  }


  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int rowIndex,
                                                 int columnIndex) {
    // A new label is built on every call, so nothing carries over between cells; setOpaque is
    // needed for the background color to be painted.
    JLabel label = new JLabel();
    label.setOpaque(true);
    // With no table the label keeps its default colors and font.
    if (table != null) {
      if (!isSelected) {
        JideSwingUtilities.installColorsAndFont(label,
                                                table.getBackground(),
                                                table.getForeground(),
                                                table.getFont());
      }
      else {
        JideSwingUtilities.installColorsAndFont(label,
                                                table.getSelectionBackground(),
                                                table.getSelectionForeground(),
                                                table.getFont());
      }
    }

    SimpleDateFormat sdf = null;
    switch (style) {
      case 1:
        sdf = new SimpleDateFormat(DateTimeCellEditor.DATE_FORMAT);
        break;
      case 2:
        sdf = new SimpleDateFormat("hh:mm:ss a");
        break;
      case 3:
        sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        break;
      case 4:
          sdf = new SimpleDateFormat(DateTimeCellEditor.DATE_TIME_FORMAT);
          break;
      default:
        break;
    }
    // The value must be a Date; null shows as an empty cell. Example: 14:05:09.250 shows as
    // "02:05:09 PM" in style 2 and "14:05:09.250" in style 3.
    label.setText(value == null ? "" : sdf.format((Date) value));

    return label;
  }

}
