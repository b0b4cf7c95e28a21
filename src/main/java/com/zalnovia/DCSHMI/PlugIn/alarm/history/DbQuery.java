package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import RalraVio.Storage.MyResultSet;

import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbQuery {
  /**
   * <p>
   * 在给定的连接上执行SQL查询，返回结果集。
   * </p>
   * 
   * @param db 数据库连接
   * @param sql 要执行的SQL句。
   * @return 查询结果；SQL句为空时返回null。
   * @throws SQLException 查询失败时抛出。
   */
  public MyResultSet executeQuery(ConnectedDB db, String sql) throws SQLException {
    // An empty SQL string returns null and no query runs.
    if (sql.length() == 0) {
      return null;
    }

    ResultSet rs;
    try {
      rs = null;
      rs = db.executeQuery(sql);
      return new MyResultSet(rs, db);
    } catch (SQLException sqle) {
      // The trace is printed and the exception is rethrown, so the caller decides how to handle
      // the failure.
      sqle.printStackTrace();
      throw sqle;
    }

  }
}
