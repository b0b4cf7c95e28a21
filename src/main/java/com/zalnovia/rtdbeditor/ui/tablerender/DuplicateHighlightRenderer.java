/*
 * Each paint of a checked cell scans every other row, so rendering a whole column takes time that
 * grows with the square of the row count. The last row and negative values are never checked and
 * only get the stripe colour.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <CN>高亮显示与其他行重复的表数据</CN>
 * <EN>Highlights cells whose value, together with the value in the given column, repeats in another row</EN>
 */
@SuppressWarnings("serial")
public class DuplicateHighlightRenderer extends DefaultTableCellRenderer
{
  private Color background;
  private int column;

  public DuplicateHighlightRenderer(Color color, int col)
  {
    this.background = color;
    this.column = col;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int col)
  {
    // Skips the final row and negative values. Cell values here and in the key column must be
    // Integers.
    if ((row != (table.getRowCount() - 1)) && ((Integer)value >= 0))
    {
      boolean isUnique = true;
      int thevalue = (Integer) value;
      int the_row_value = (Integer) table.getValueAt(row, column);
      // The scan also stops before the last row. For example, with rows 0-4 and key column 0, row
      // 1 holding value 7 with key 3 turns red if row 3 also holds 7 and 3, but not if only row 4
      // does.
      for (int i = 0; i < table.getRowCount() - 1; i++)
      {
        if (i != row)
        {
          int tmp = (Integer) table.getValueAt(i, col);
          int row_value = (Integer) table.getValueAt(i, column);
          if ((thevalue == tmp) && (the_row_value == row_value))
          {
            isUnique = false;
            break;
          }
        }
      }

      // Every branch sets the background because one renderer instance paints all cells and would
      // otherwise carry over the previous cell's colour. DefaultTableCellRenderer still uses the
      // selection colours for selected cells.
      if (!isUnique)
      {
        setBackground(Color.RED);
      } else
      {
        if (row % 2 == 0)
        {
          setBackground(background);
        } else
        {
          setBackground(Color.WHITE);
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, col);
    } 
    else
    {
      if (row % 2 == 0)
      {
        setBackground(background);
      } else
      {
        setBackground(Color.WHITE);
      }
      return super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, col);
    }
  }

}
