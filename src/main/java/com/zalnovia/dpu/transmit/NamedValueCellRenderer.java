/*
 * Renders table cells so that Integer values appear as the name of the first matching NamedValue.
 * Each row's background is cyan or white, depending on whether the DataPoint at that row index is
 * overridden.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class NamedValueCellRenderer extends DefaultTableCellRenderer {
  private ArrayList values = null;
  ArrayList points = null;

  public NamedValueCellRenderer(ArrayList values, ArrayList points) {
    super();
    this.values = values;
    this.points = points;
  }

  /**
   * The superclass's getTableCellRendererComponent calls this method. A linear scan finds the
   * first matching value, so if a value is duplicated, the earlier name wins. Non-Integer values,
   * including null, keep the default text handling.
   */
  public void setValue(Object value) {
    boolean find = false;
    if (value instanceof Integer) {
      for (int i = 0; i < values.size(); i++) {
        NamedValue v = (NamedValue) values.get
            (i);
        if (v.getValue() == ( (Integer) value).intValue()) {
          setText(v.getName());
          find = true;
          break;
        }
      }
      if (find == false) {
        setText(RM.gs("无效类型"));
      }
      return;
    }
    else {
      super.setValue(value);
    }

  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {
    // The row number is used directly as an index into points, so that list must follow the
    // table's row order. Both branches set a colour because one renderer instance paints every
    // cell. Setting it before calling super makes it the unselected colour, while selected rows
    // still show the selection colour.
    DataPoint dp = (DataPoint) points.get(row);
    if (dp.overridden) {
      setBackground(Color.cyan);
    }
    else {
      setBackground(Color.WHITE);
    }
    return super.getTableCellRendererComponent(table, value, isSelected,
                                               hasFocus, row, column);
  }
}
