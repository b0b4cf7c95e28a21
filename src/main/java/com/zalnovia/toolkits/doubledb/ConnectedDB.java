/*
 * Wraps one JDBC connection with a plain statement, made at construction and shared by every
 * method that takes SQL text, and one current prepared statement that each prepare call replaces.
 * No-argument execute and batch methods run that prepared statement after the set methods bind its
 * parameters. Single writes commit at once when auto-commit is off, while batched rows are sent by
 * executeBatch or automatically by addBatch once more than MAX_BATCH are queued. Prepare before
 * setting or batching, since those calls do nothing without a prepared statement, and call close
 * to release both statements and the connection.
 */
package com.zalnovia.toolkits.doubledb;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class ConnectedDB
{
   /**
    * Flush threshold for addBatch; a flush starts when the count passes it, not when it reaches
    * it. Static and not final, so a change affects every instance.
    */
   private static int MAX_BATCH = 200;
   /**
    * Rows queued on the prepared statement since the last prepare, flush or clear;
    * addBatch(String) never raises it.
    */
   private int batch_count = 0;
   private Connection dbConn = null;
   /**
    * Shared by every SQL-text method, so a new query on it closes the result set of the previous
    * one, as JDBC closes a statement's open result set when the statement runs again.
    */
   public Statement dbStmt = null;
   public PreparedStatement dbPrepstmt = null;

   public ConnectedDB(Connection conn)
   {
      if(conn!=null)
      {
          dbConn = conn;
          // If createStatement throws, dbStmt stays null and the SQL-text methods return null or
          // false or do nothing; if only setFetchSize throws, the statement is kept.
          try
          {
              dbStmt = dbConn.createStatement();
              dbStmt.setFetchSize(Integer.MIN_VALUE); //没有这行，数据太大时内存就挂
          }catch(Exception ex){}
      }  
   }
   
   //判断表是否存在
   public boolean isTableExist(String tablename)
   {
       String sql = null;
	   
       // WHERE 1=0 returns no rows but still fails when the table is missing, so success alone
       // means it exists; the name is concatenated as given.
       sql = "select count(*) from "+tablename+" where 1=0";
       try
       {
           ResultSet rs = null;
           // Runs on the shared statement, so it closes any result set still open from
           // executeQuery(String); a null result when there is no statement throws on close and
           // gives false.
           rs = executeQuery(sql);
           rs.close(); rs = null;
           return true;
       }
       catch(Exception ex)
       {
           return false;
       }
   }
   
    //测试连接
   public boolean isValid(int dbtypename)
   {
       // A local statement shadows the field, so the probe leaves the shared statement and its
       // open result set alone; it is closed below.
       Statement dbStmt = null;
        String testSQL = null;
        boolean isValid = false;
        
        //测试语句
        switch(dbtypename)
        {
            case 3 :
            case 8 :
				testSQL = "SELECT 1 FROM SYSIBM.SYSDUMMY1"; //DB2的测试语句
				break;
            case 1 :
            case 5 :
            case 6 :
                testSQL = "SELECT 1 FROM DUAL";
                break;
            case 0 :
            case 2 :
            case 4 :
            case 7 :
            default:
                testSQL = "SELECT 1";
                break;
        }
        
        try
        {
            dbStmt = dbConn.createStatement();
            if (dbStmt == null)
                return isValid;
            ResultSet result = dbStmt.executeQuery(testSQL);
            if (result != null)
            {
                // Valid only when the probe returns a row; an SQLException gives false, while
                // other exceptions propagate.
                if(result.next())
                {
                    isValid=true;
                    //关闭记录集
                    result.close();
                }
            }
        }
        catch (SQLException ex)
        {
            isValid=false;
        }
        if (dbStmt != null)
        {
            try
            {
                dbStmt.close();
            }
            catch (SQLException ex1){}
            dbStmt=null;
		}
		return isValid;
   }
   
    /**
     * The two ints go to JDBC as result set type and concurrency.
     */
    public void prepareStatement(String sql, int result_type,	int resultset_type) throws SQLException
    {
        if (dbConn == null)
            return;

        // Closing the old statement drops its queued rows unexecuted, and batch_count is reset to
        // match; with no connection the old statement is left in place.
        if(dbPrepstmt!=null)
        {
            dbPrepstmt.close();
            dbPrepstmt = null;
        }

        dbPrepstmt = dbConn.prepareStatement(sql, result_type,	resultset_type);
        batch_count = 0;
    }

    public void prepareStatementQuery(String sql) throws SQLException
    {
        if (dbConn == null)
            return;

        if(dbPrepstmt!=null)
        {
            dbPrepstmt.close();
            dbPrepstmt = null;
        }

        // Forward-only and read-only, JDBC's default type and concurrency, stated explicitly.
        dbPrepstmt = dbConn.prepareStatement(sql,
                                                     ResultSet.TYPE_FORWARD_ONLY,
                                                     ResultSet.CONCUR_READ_ONLY);
        batch_count = 0;
    }

    public void prepareStatement(String sql) throws SQLException
    {
        if (dbConn == null)
            return;

        if(dbPrepstmt!=null)
        {
            dbPrepstmt.close();
            dbPrepstmt = null;
        }

        dbPrepstmt = dbConn.prepareStatement(sql);
        batch_count = 0;
    }
    
    /**
     * Returns false only when there is no plain statement; SQL errors propagate.
     */
    public boolean executeCommand(String sql) throws SQLException
    {
        if (dbStmt == null)
            return false;
        dbStmt.executeUpdate(sql);
        if(!dbConn.getAutoCommit())
            commit();
        return true;
    }
    
    /**
     * Parameters stay bound after execution, so the same values run again unless they are set
     * anew.
     */
    public boolean executeCommand() throws SQLException
    {
        if (dbPrepstmt == null)
            return false;
        dbPrepstmt.executeUpdate();
        if(!dbConn.getAutoCommit())
            commit();
        return true;
    }
    
    public ResultSet executeQuery(String sql) throws SQLException
    {
        ResultSet rs = null;
        if (dbStmt == null)
            return null;
        rs = dbStmt.executeQuery(sql);
        boolean b = dbConn.isClosed();
        return rs;
    }
    
    /**
     * The result set is closed by the statement's next execution or by the next prepare call,
     * which closes the statement.
     */
    public ResultSet executeQuery() throws SQLException
    {
        ResultSet rs = null;
        if (dbPrepstmt == null)
            return null;
        rs = dbPrepstmt.executeQuery();
        return rs;
    }
    
    public void executeUpdate(String sql) throws SQLException
    {
            if (dbStmt != null)
            {
                dbStmt.executeUpdate(sql);

                if(!dbConn.getAutoCommit())
                    commit();
            }
    }

    public void executeUpdate() throws SQLException
    {
            if (dbPrepstmt != null)
            {
                dbPrepstmt.executeUpdate();
                if(!dbConn.getAutoCommit())
                    commit();
            }
    }

    public void executeBatch() throws SQLException
    {
        // Nothing runs without a prepared statement. An exception from either batch skips commit
        // and clearBatch, leaving batch_count unchanged.
        if (dbPrepstmt != null)
            if (batch_count > 0)
            {
                if (dbStmt != null)
                    dbStmt.executeBatch();
                dbPrepstmt.executeBatch();
                commit();
                clearBatch();
            }else
                clearBatch();
    }
    
    /**
     * Statements added here go to the plain statement's batch, as JDBC takes no SQL text on a
     * prepared statement, and do not raise batch_count. executeBatch sends them, before the rows,
     * only if addBatch() also added a row since the last reset; otherwise it clears them.
     */
    public void addBatch(String sql) throws SQLException
    {
        if (dbConn == null)
            return;
        if (dbPrepstmt != null && dbStmt != null)
            dbStmt.addBatch(sql);
    }
    
    /**
     * Does nothing without a connection or a prepared statement, so the row is not counted either.
     */
    public void addBatch() throws SQLException
    {
        if (dbConn == null)
            return;

        if (dbPrepstmt != null)
        {
            dbPrepstmt.addBatch();
            // Example: with MAX_BATCH at 200, rows 1 to 200 only queue; the 201st makes the count
            // 201, which sends all 201 rows and resets the count to 0.
            batch_count++;
            if (batch_count > MAX_BATCH)
            {
                executeBatch();
            }
        }
    }
    
    public void clearBatch() throws SQLException
    {
        if (dbConn == null)
            return;

        // Without a prepared statement nothing is cleared, not even the plain statement's batch.
        if (dbPrepstmt != null)
        {
            if (dbStmt != null)
                dbStmt.clearBatch();
            dbPrepstmt.clearBatch();
            batch_count = 0;
        }
    }

    /**
     * Like every setter here, a no-op when nothing is prepared; indexes are 1-based as in JDBC.
     */
    public void setString(int index, String msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setString(index, msg);
    }

    public void setInt(int index, int msg) throws SQLException
    {
            if (dbPrepstmt != null)
                dbPrepstmt.setInt(index, msg);
    }
    
    public void setBoolean(int index, boolean msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setBoolean(index, msg);
    }

    public void setDate(int index, Date msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setDate(index, msg);
    }

    public void setLong(int index, long msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setLong(index, msg);
    }

    public void setFloat(int index, float msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setFloat(index, msg);
    }

    public void setBytes(int index, byte[] msg) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setBytes(index, msg);
    }

    /**
     * The third argument is passed to JDBC as the stream length in bytes.
     */
    public void setBinaryStream(int index, InputStream msg,
                                int position) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setBinaryStream(index, msg, position);
    }

    public void setTimestamp(int index, Timestamp timestamp) throws SQLException
    {
        if(dbPrepstmt==null)
            return;

        if (dbPrepstmt != null)
            dbPrepstmt.setTimestamp(index, timestamp);
    }

    /**
     * 设定是否自动提交
     * @param ACommit boolean
     */
    public void setAutoCommit(boolean ACommit) throws SQLException
    {
        // Under JDBC, switching auto-commit on during a transaction commits the pending work.
        if (dbConn != null)
            dbConn.setAutoCommit(ACommit);
    }

    /**
     * JDBC 的commit函数．JDBC默认为自动提交，其他情况下，
     * 将事务手动提交.
     */
    public void commit() throws SQLException
    {
        if (dbConn == null)
            return;

        if (!dbConn.getAutoCommit())
            dbConn.commit();
    }

    /**
     * JDBC 的rollback函数．在遇到异常事务发生回滚．
     */
    public void rollback() throws SQLException
    {
        if (dbConn == null)
            return;

        // Called in any mode; JDBC raises SQLException when auto-commit is on, and it propagates.
        dbConn.rollback();
    }

    public void close()
    {
        // Statements close before the connection. The finally block closes the connection even
        // when a statement close fails, though a failure on dbStmt skips dbPrepstmt.
        try
        {
            if (dbStmt != null)
            {
                dbStmt.close();
                dbStmt = null;
            }
            if (dbPrepstmt != null)
            {
                dbPrepstmt.close();
                dbPrepstmt = null;
            }
        }
        catch (Exception ex3)
        {
            System.out.println("dbBean close stmt error!");
        }finally
		{
			try
			{
				if (dbConn != null)
				{
					 dbConn.close();
				}
			}
			catch (Exception ex2)
			{
				System.out.println("dbBean close conn error!");
			}
        }
    }
}
