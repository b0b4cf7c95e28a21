/*
 * Wraps one JDBC connection with one reusable plain statement and at most one prepared statement,
 * exposing them through public fields and pass-through helpers. connect must succeed first: it
 * initializes the ConnectionParam, loads the driver class, opens the connection with autocommit on
 * and creates the plain statement. Until then most helpers return false or null, or do nothing,
 * rather than throw. Each prepareStatement call closes the previous prepared statement, so the
 * set* helpers, addBatch() and the no-argument execute methods act on the most recent one. close
 * releases all three and nulls them, after which connect can open a new connection.
 */
package com.zalnovia.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;

public class JDBC {
    /**
     * Must be set, through the constructor or setConnectionParam, before connect; connect returns
     * false while it is null.
     */
    public ConnectionParam cp = null;//当前连接的参数描述信息
    
    public Statement dbStmt = null;//语句
    public PreparedStatement dbPrepstmt = null;//预处理语句
    private Connection dbConn = null;//JDBC连接

    public JDBC() {
    }

    public JDBC(ConnectionParam cp) {
        this.cp = cp;
    }

    //设置新的连接参数
    public void setConnectionParam(ConnectionParam cp) {
        // Has no effect on an open connection, because connect returns early while dbConn is
        // non-null; close first to connect with the new parameters.
        this.cp = cp;
    }


    //处理连接
    public boolean connect() {
        // An existing connection short-circuits to true, so calling connect twice neither
        // reconnects nor reapplies cp.
        if (dbConn == null) {
            if (cp == null) {
                return false;
            }
            if (!cp.initialize()) {
                return false;
            }
        } else {
            return true;
        }
        // A failed driver load is only printed; the connection attempt below still runs and can
        // succeed if DriverManager already has a driver for the URL.
        try {
            // 调用Class.forName()方法加载驱动程序
            Driver driver = (Driver)Class.forName(cp.getDriver()).newInstance();
        } catch (Exception e) {
            System.out.println("connect:" + e);
        }

        //进行数据库连接
        try {
            //建立到给定数据库 URL 的连接。
            DriverManager.setLoginTimeout(5);
            // The 5-second login timeout set just before is global to DriverManager, so it also
            // applies to connections opened afterwards elsewhere in the JVM.
            dbConn = DriverManager.getConnection(cp.getUrl1(), cp.getUser(), cp.getPasswd());
            // Any failure in this block is swallowed by the empty catch. If getConnection failed,
            // dbConn stays null and connect returns false below. If only a later step failed,
            // dbConn is set while dbStmt may stay null, and connect still returns true.
            setAutoCommit(true);

            //通过连接对象获取一个Statement对象
            dbStmt = dbConn.createStatement();
            dbStmt.setFetchSize(Integer.MIN_VALUE);
        } catch (Exception e) {}

        // Warnings are only printed: connect returns true whether or not any exist, and false only
        // when reading them throws.
        if (dbConn != null) {
            SQLWarning warning = null;
            try {
                warning = dbConn.getWarnings(); //取第一个警告
                if (warning == null) {
                    System.out.println("No Warnings");
                    return true;
                }
                while (warning != null) {
                    System.out.println("Warning: " + warning); //显示所有警告
                    warning = warning.getNextWarning();
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public Connection getDbConn() {
        return dbConn;
    }

    //查询表是否存在
    public boolean isTableExist(String name) {
        String sql = null;

        // The name is concatenated into the SQL text, and any SQLException from running the count,
        // such as an unknown table, is read as the table not existing.
        sql = "select count(*) from " + name;

        try {
            ResultSet rs = null;
            rs = executeQuery(sql);
            rs.close();
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }

    //预处理SQL语句
    public void prepareStatement(String sql) throws SQLException {
        if (dbConn == null) {
            return;
        }
        // Only one prepared statement is kept: the previous one is closed before the new one
        // replaces it, so any ResultSet or pending batch rows on it are lost.
        if (dbPrepstmt != null) {
            dbPrepstmt.close();
            dbPrepstmt = null;
        }
        dbPrepstmt = dbConn.prepareStatement(sql);
    }

    //预处理SQL语句
    public void prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        // Same as the one-argument form, with the ResultSet type and concurrency constants from
        // java.sql.ResultSet passed through to the driver.
        if (dbConn == null) {
            return;
        }
        if (dbPrepstmt != null) {
            dbPrepstmt.close();
            dbPrepstmt = null;
        }
        dbPrepstmt = dbConn.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    //执行一些无返回结果的SQL语句，如insert, update，delete等
    public boolean executeCommand(String sql) throws SQLException {
        // Returns false instead of throwing when connect never created the plain statement; the
        // update count is discarded.
        if (dbStmt != null) {
            dbStmt.executeUpdate(sql);
            return true;
        }
        return false;
    }

    //执行一些无返回结果的SQL语句，如insert, update，delete等
    public boolean executeCommand() throws SQLException {
        // Runs the current prepared statement with its bound parameters; returns false when none
        // has been prepared.
        if (dbPrepstmt != null) {
            dbPrepstmt.executeUpdate();
            return true;
        }
        return false;
    }

    //执行SQL查询
    public ResultSet executeQuery(String sql) throws SQLException {
        // Returns null when there is no plain statement. The result set belongs to the shared
        // dbStmt, so the next query or update on dbStmt closes it.
        if (dbStmt != null) {
            return dbStmt.executeQuery(sql);
        }
        return null;
    }

    //执行SQL查询
    public ResultSet executeQuery() throws SQLException {
        if (dbPrepstmt != null) {
            return dbPrepstmt.executeQuery();
        }
        return null;
    }

    //更新数据库
    public void executeUpdate(String sql) throws SQLException {
        if (dbStmt != null) {
            dbStmt.executeUpdate(sql);
        }
    }

    //更新数据库
    public void executeUpdate() throws SQLException {
        if (dbPrepstmt != null) {
            dbPrepstmt.executeUpdate();
        }
    }

    //批量执行SQL命令
    public void executeBatch() throws SQLException {
        // The plain-statement batch runs first, then the prepared one. Each is sent only if its
        // statement exists, and the update counts of both are discarded.
        if (dbStmt != null) {
            dbStmt.executeBatch();
        }
        if (dbPrepstmt != null) {
            dbPrepstmt.executeBatch();
        }
    }

    /**
     * The SQL text goes to the plain statement's batch, as JDBC takes none on a prepared
     * statement; executeBatch sends it before the prepared rows.
     */
    public void addBatch(String value) throws SQLException {
        if (dbConn == null) {
            return;
        }
        if (dbStmt != null) {
            dbStmt.addBatch(value);
        }

    }

    /**
     * Adds the prepared statement's current parameter values as one batch row, so the set* helpers
     * must be called before each addBatch.
     */
    public void addBatch() throws SQLException {
        if (dbConn == null) {
            return;
        }
        if (dbPrepstmt != null) {
            dbPrepstmt.addBatch();
        }
    }

    /**
     * Clears both batches, so pending plain SQL and prepared rows are dropped together.
     */
    public void clearBatch() throws SQLException {
        if (dbConn == null) {
            return;
        }
        if (dbStmt != null) {
            dbStmt.clearBatch();
        }
        if (dbPrepstmt != null) {
            dbPrepstmt.clearBatch();
        }
    }

//==================================================================
    //以下为设置PreparedStatement参数
    //==================================================================

    public void setString(int index, String value) throws SQLException {
        // Parameter indexes start at 1, as in JDBC; with no prepared statement the value is
        // silently ignored.
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setString(index, value);
    }

    public void setInt(int index, int value) throws SQLException {
        dbPrepstmt.setInt(index, value);
    }

    public void setBoolean(int index, boolean value) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setBoolean(index, value);
    }

    public void setDate(int index, java.sql.Date value) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setDate(index, value);
    }

    public void setLong(int index, long value) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setLong(index, value);
    }

    public void setFloat(int index, float value) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setFloat(index, value);
    }

    public void setBytes(int index, byte value[]) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setBytes(index, value);
    }

    /**
     * len is the number of bytes the driver reads from the stream for this parameter.
     */
    public void setBinaryStream(int index, InputStream value, int len) throws SQLException {
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setBinaryStream(index, value, len);
    }
    
    public void setTimestamp(int index,Timestamp timestamp) throws SQLException{
        if (dbPrepstmt == null) {
            return;
        }
        dbPrepstmt.setTimestamp(index, timestamp);
    }

    //设置事务自动提交，默认处理
    public void setAutoCommit(boolean value) throws SQLException {
        // connect already turns autocommit on, so commit and rollback only matter after
        // setAutoCommit(false).
        if (dbConn != null) {
            dbConn.setAutoCommit(value);
        }
    }

    //提交操作
    public void commit() throws SQLException {
        if (dbConn == null) {
            return;
        }
        dbConn.commit();
    }

    //数据回滚
    public void rollback() throws SQLException {
        if (dbConn == null) {
            return;
        }
        dbConn.rollback();
    }

    //关闭数据库连接,一定要做的
    public void close() {
        // Each resource is closed in its own try, so a failure on one still lets the others close;
        // a field is nulled only when its close succeeds.
        try {
            if (dbStmt != null) {
                dbStmt.close();
                dbStmt = null;
            }
        } catch (Exception e) {
            System.out.println("dbBean close stmt error!");
        }
        try {
            if (dbPrepstmt != null) {
                dbPrepstmt.close();
                dbPrepstmt = null;
            }
        } catch (SQLException e) {
            System.out.println("dbBean close prepstmt error!");
        }
        try {
            if (dbConn != null) {
                dbConn.close(); //关闭连接
                dbConn = null;
            }
        } catch (SQLException e) {
            System.out.println("dbBean close connection error!");
        }
    }
}
