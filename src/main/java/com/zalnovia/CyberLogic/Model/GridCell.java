package com.zalnovia.CyberLogic.Model;

/**
 * Grid coordinate. The constructor takes the column first, then the row.
 */
public final class GridCell
{
  int column;
  int row;

  /**
   * @param column int
   * @param row int
   */
  public GridCell(int column, int row)
  {
    this.column = column;
    this.row = row;
  }
}
