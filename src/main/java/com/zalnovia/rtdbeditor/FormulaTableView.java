/*
 * Declares what a table view exposes to its users: a mode from three constants, edit flags,
 * catalog settings as two columns and two values, sorting by one column and order, the backing
 * table with its database and table IDs, the owning frame, and adding a point record.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.record.TableRecord;

import javax.swing.JFrame;

public interface FormulaTableView {
  /**
   * Values getMode is expected to return.
   */
  final static public int MODE_NORMAL=0;
  final static public int MODE_EDIT=1;
  final static public int MODE_CATALOG=2;

  public boolean isEditable();
  public int getMode();

  // catalog feature
  public boolean isCataloged();
  public int getCatalogCol1();
  public int getCatalogCol2();
  public int getCatalogValue1();
  public int getCatalogValue2();

  // sort feature
  public boolean isSort();
  public boolean getSortOrder();
  public int getSortCol();

  public String getShowColumn();

  public boolean isFlagFields(int col);

  public DBTable getTableBuf();
  public int get_db_id();
  public int get_table_id();

              //是否可编辑(只读)
  public boolean isProcessEditable();

  // formular revelant feature
  public boolean isFormular();
  public JFrame getFrameWindow();

  public TableRecord addPoint();

}
