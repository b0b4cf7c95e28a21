/*
 * Storage backend for the history database, built on the DBFactory singleton. open starts the
 * factory from SysConfig.ini under the HOMEBASE environment path and the current project path.
 * Only when that succeeds does it build the WorldDataAccess delegate that insert, update and the
 * load methods use. query rewrites each todate(n) outside quotes into a ? bound to a Timestamp,
 * runs it on a pooled connection, and returns rows and connection together in a MyResultSet.
 * printConvertedSql runs the same rewrite over a fixed sample query and prints the text.
 */
package RalraVio.Storage;

import RalraVio.World.DbWorldStore;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public final class HisDbStorage implements StorageBackend {

    /**
     * Null until open succeeds, and a failed open leaves it null, so the forwarding methods need a
     * successful open first.
     */
    WorldDataAccess delegate;

    public HisDbStorage() {
    }

    /**
     * Open HisDb connection
     */
    @Override
    public boolean open(Object param) {
        DBFactory factory = DBFactory.getInstance();
        String configfile = SysProperty.getEnv(JRDBSet.HOMEBASE) + "/config/SysConfig.ini";
        String section = RM.gs("历史库参数");
        String projectPath = JRDBSet.getInstance().ProjectPath;
        if (factory.init(configfile, section, projectPath)) {
            delegate=new WorldDataAccess();
            delegate.setExecutor(2, this);
            return true;
        }
        // Failure is reported only by printing a message and returning false; no exception is
        // thrown.
        System.out.println(RM.gs("数据库连接失败，请检查。"));
        return false;
    }

    @Override
    public void createTable2(String table, ObjectType ot) {
        // Same steps as the Derby backend, except that DbWorldStore is passed 6 rather than 8.
        String command = DbWorldStore.buildCreateTableSql(6, ot);
        DBFactory.getInstance().createTable(table, command);
    }

    @Override
    public void execute(String sql) {
        DBFactory.getInstance().doSQL(sql);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean insert(JWorldObj obj) {
        return delegate.insertObject(obj);
    }

    @Override
    public boolean update(JWorldObj obj) {
        return delegate.updateObject(obj);
    }

    @Override
    public Vector loadObjectsWithKey(int type, ObjectType ot, int deep, String key) {
        return delegate.queryObjects(type, ot, deep, key);
    }

    @Override
    public Vector loadObjects(int type, ObjectType ot, int deep) {
        return  delegate.listIdNames(type, ot, deep);
    }

    @Override
    public JWorldObj loadObjectByName(int type, String name, ObjectType ot) {
        return delegate.loadByName(type, name, ot);
    }

    @Override
    public JWorldObj loadObjectById(int type, int id, ObjectType ot) {
        return delegate.loadById(type, id, ot);
    }

    /**
     * Prints the rewrite of the query literal held below. Each todate(...) becomes ?, giving
     * ...HDTIME>? and HDTIME<?. The two numbers are collected in params2, but only the text is
     * printed.
     */
    public static void printConvertedSql(String params[]) {
        StringBuilder sb = new StringBuilder();
        String sql = "select * from ft_result WHERE ID=16855040 and METHOD_ID=1 and HDTIME>todate(1255017600000) and HDTIME<todate(1255103999999)";
        int i = 0;
        int scape = 0;
        Vector params2 = new Vector();
        while (i < sql.length()) {
            char ch = sql.charAt(i);
            i++;
            if (scape == 0) {
                if (ch == '\'' || ch == '"') {
                    scape = 1;
                    sb.append(ch);
                } else {
                    // As in query, left starts after the current character, so the character
                    // before todate( is appended and then the marker is replaced.
                    String left = sql.substring(i);
                    if (left.startsWith("todate(")) {
                        sb.append(ch);
                        int endpos = left.indexOf(")");
                        String tvalue = left.substring(7, endpos);
                        long l = Long.parseLong(tvalue.trim());
                        params2.add(Long.valueOf(l));
                        sb.append('?');
                        i = i + endpos + 1;
                        continue;
                    }
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
                if (ch == '\'' || ch == '"') {
                    scape = 0;
                }
            }
        }
        System.out.println(sb.toString());
    }

    @Override
    public MyResultSet query(String sql) throws SQLException {
        // An empty query returns null without taking a connection, so callers must check for null.
        if (sql.length() == 0) {
            return null;
        }
        // Ownership passes to the returned MyResultSet; the catches below close the connection
        // only on failure.
        ConnectedDB dbc = new ConnectedDB(DBFactory.getInstance().pdb.getFreeConnection());

        try {
            int i = 0;
            int scape = 0;
            StringBuilder sb = new StringBuilder();
            Vector params = new Vector();
            while (i < sql.length()) {
                char ch = sql.charAt(i);
                i++;
                if (scape == 0) {
                    if (ch == '\'' || ch == '"') {
                        scape = 1;
                        sb.append(ch);
                    } else {
                        // left begins after ch, so a marker is spotted one character early.
                        // Example: for x>todate(5), ch is '>' at index 1 and i is 2. left is
                        // todate(5) and endpos is 8. sb gets '>' then '?', and i becomes 2+8+1=11,
                        // past the ')'.
                        String left = sql.substring(i);
                        if (left.startsWith("todate(")) {
                            sb.append(ch);
                            int endpos = left.indexOf(")");
                            String tvalue = left.substring(7, endpos);
                            // A non-numeric value or a missing ')' throws a runtime exception; the
                            // catch then closes the connection and rethrows.
                            long l = Long.parseLong(tvalue.trim());
                            params.add(Long.valueOf(l));
                            sb.append('?');
                            i = i + endpos + 1;
                        } else {
                            sb.append(ch);
                        }
                    }
                } else {
                    sb.append(ch);
                    if (ch == '\'' || ch == '"') {
                        scape = 0;
                    }
                }
            }
            ResultSet rs = null;
            if(params.size()>0)
            {
                dbc.prepareStatement(sb.toString());
                for (int j = 0; j < params.size(); j++) {
                    // Markers bind in order to parameters 1, 2 and onward, each as a Timestamp of
                    // that many milliseconds since the epoch.
                    dbc.setTimestamp(j+1, new Timestamp(((Long) params.get(j)).longValue()));
                }
                rs = dbc.executeQuery();
            }
            else
                rs = dbc.executeQuery(sql);
            return new MyResultSet(rs, dbc);

        } catch (SQLException ex) {
            dbc.close();
            throw ex;
        } catch (RuntimeException ex) {
            dbc.close();
            throw ex;
        }
    }
}
