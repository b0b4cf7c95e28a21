/*
 * Keeps one text note per point in table TABDEVICEINFO of the history databases. getDeviceInfo
 * reads the note through the pool's default connection. setDeviceInfo writes it to each database
 * configured in the pool: it creates the table from tableDef when missing, then updates an
 * existing row or inserts a new one.
 */
package com.zalnovia.hisjava;

import com.zalnovia.db.DBField;
import com.zalnovia.db.TableDefine;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DeviceInfo {
  /**
   * Column layout used only to build the CREATE TABLE text for each database type.
   */
  private TableDefine tableDef = null;
  private DeviceInfo() {
    tableDef = new TableDefine("TABDEVICEINFO", null);
    tableDef.addField(new DBField("POINT_ID", 1, 4, false));
    tableDef.addField(new DBField("INFO", 5, 200, true));
  }
  static DeviceInfo dvi = null;
  public static DeviceInfo getInstance() {
    if (dvi == null) {
      dvi = new DeviceInfo();
    }
    return dvi;
  }

  /**
   * Returns INFO of the first matching row. The result is "" when no connection is free, no row
   * matches or the query throws, and null when the stored INFO is NULL.
   */
  public String getDeviceInfo(int point) {
    Connection conn = null;
    ConnectedDB cdb = null;
    conn = DBFactory.getInstance().pdb.getFreeConnection("getDevInfo");
    String res = "";
    if (conn != null) {
      String sql = "select INFO from TABDEVICEINFO where POINT_ID=" + point;
      cdb = new ConnectedDB(conn);
      try {
        ResultSet rs = cdb.executeQuery(sql);
        if (rs != null) {
          if (rs.next()) {
            res = rs.getString(1);
          }
          rs.close();
        }
      } catch (SQLException ex) {
      }
      cdb.close();
    }
    return res;
  }

  public void setDeviceInfo(int point, String info) {
    Connection conn = null;
    ConnectedDB cdb = null;
    String sql = "";
    // Bits 0 and 1 of configedDB select databases 0 and 1. A value of 3 writes to both; a value of
    // 2 writes only to the second.
    for (int i = 0; i < 2; i++) {
      if ((DBFactory.getInstance().configedDB & (1 << i)) != 0) {
        conn = DBFactory.getInstance().pdb.getFreeConnection(i, "setDeviceInfo_" + i);
        if (conn != null) {
          int dbType = DBFactory.getInstance().pdb.getConnectionParam(i).getDbType();
          boolean exist = false;
          cdb = new ConnectedDB(conn);
          createTableIfMissing(cdb, dbType);
          // A failing existence check leaves exist false, so the insert branch runs.
          sql = "select INFO from TABDEVICEINFO where POINT_ID=" + point;
          try {
            ResultSet rs = cdb.executeQuery(sql);
            if (rs != null && rs.next()) {
              exist = true;
              rs.close();
            }
          } catch (SQLException e) {
          }
          if (exist) {
            // The note is bound as a parameter, so line breaks and quotes in it are stored as
            // written.
            sql = "update TABDEVICEINFO set INFO=? where POINT_ID=" + point;
            try {
              cdb.prepareStatement(sql);
              cdb.setString(1, info);
              cdb.addBatch();
              cdb.executeBatch();
            } catch (SQLException e) {
              e.printStackTrace();
            }
          } else {
            sql = "insert into TABDEVICEINFO values(?,?)";
            try {
              cdb.prepareStatement(sql);
              cdb.setInt(1, point);
              cdb.setString(2, info);
              cdb.addBatch();
              cdb.executeBatch();
            } catch (SQLException ex) {
              ex.printStackTrace();
            }
          }
          cdb.close();
        }
      }
    }
  }

  /**
   * Creation errors are ignored; the select and write that follow still run.
   */
  private void createTableIfMissing(ConnectedDB cdb, int dbType) {
    String tableName = "TABDEVICEINFO";
    if (!cdb.isTableExist(tableName)) {
      String sql = tableDef.getCreateSQL(dbType, tableName);
      try {
        cdb.executeCommand(sql);
      } catch (SQLException ex) {
      }
    }
  }

  public static void main(String[] args) {
    DeviceInfo.getInstance().setDeviceInfo(2, "hello\nasdfasdfasdf\nhello");
    System.out.println(DeviceInfo.getInstance().getDeviceInfo(2));
  }

}
