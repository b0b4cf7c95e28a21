/*
 * Pairs a query's ResultSet with the pooled connection it came from, so that one close call
 * releases both; errors while closing are ignored.
 */
package RalraVio.Storage;

import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class MyResultSet {

    public ResultSet rs;
    private ConnectedDB connection;

    public MyResultSet(ResultSet rs, ConnectedDB dbc) {
        this.rs = rs;
        this.connection = dbc;
    }

    public void close() {
        try {
            if (rs != null) {
                rs.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
        }
    }
}
