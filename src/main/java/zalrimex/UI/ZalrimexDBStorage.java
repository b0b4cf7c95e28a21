/*
 * Runs one SQL string on a given ConnectedDB and returns the ResultSet paired with that connection
 * in a MyResultSet.
 */
package zalrimex.UI;

import RalraVio.Storage.MyResultSet;

import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ZalrimexDBStorage
{
    public ZalrimexDBStorage()
    {
    }

    public MyResultSet executeQuery(ConnectedDB cdb, String sql) throws SQLException
    {
    	// Empty SQL yields null without touching the connection.
    	if (sql.length() == 0) return null;
    	try{
            ResultSet rs = null;

            rs = cdb.executeQuery(sql);
            return new MyResultSet(rs, cdb);
        }catch(SQLException  ex){
            // Prints the trace, then rethrows the same exception to the caller.
            ex.printStackTrace();
            throw ex ;
        }
    }
}
