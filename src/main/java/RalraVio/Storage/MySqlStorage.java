/*
 * Storage backend over a two-sided pooled connection, with a main pair and a backup pair of
 * servers. open takes a "myderby:" string of up to four comma-separated addresses. It builds the
 * pool through PooledDbManager, then the WorldDataAccess delegate that insert, update and the load
 * methods use. createTable2 and execute send their statement to every enabled side. query reads
 * through one pooled connection after turning todate(n) markers into Timestamp parameters. Pool
 * state lives in static fields, so every instance shares one pool and one initialized flag.
 */
package RalraVio.Storage;

import RalraVio.World.DbWorldStore;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.PooledDoubleDB;
import com.zalnovia.toolkits.utils.RM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public final class MySqlStorage implements StorageBackend {

    WorldDataAccess delegate;

    /**
     * Each instance has its own manager object, but the pool and flags it works on are static and
     * shared.
     */
    PooledDbManager manager = new PooledDbManager();

    public MySqlStorage() {
    }

    /**
     * Opens the pooled connections from a "myderby:" parameter
     * holding up to four comma separated server addresses.
     */
    @Override
    public boolean open(Object param) {
        // A null parameter, or one without the prefix, returns false and leaves the delegate null.
        if (param == null) {
            return false;
        }
        String name = param.toString();
        if (name.startsWith("myderby:")) {
            // The text after the 8-character prefix is the address list. Example: myderby:a,b
            // gives parts [a, b], so ip3 and ip4 are null and only the main side is enabled.
            String ip = name.substring(8);
            String[] parts = ip.split(",");
            // Missing positions become null. The result of init is not checked, and if the pool
            // already exists these addresses are not used.
            manager.init(parts.length>0?parts[0]:null, parts.length>1?parts[1]:null, parts.length>2?parts[2]:null, parts.length>3?parts[3]:null);
            delegate = new WorldDataAccess();
            delegate.setExecutor(2, this);
            return true;
        }
        return false;
    }

    @Override
    public void createTable2(String table, ObjectType ot) {
        // Without an initialized pool, the call is skipped with no error.
        if (PooledDbManager.initialized) {
            String command = DbWorldStore.buildCreateTableSql(8, ot);
            manager.createTable(table, command);
        }
    }

    @Override
    public void execute(String sql) {
        if (PooledDbManager.initialized) {
            manager.execute(sql);
        }
    }

    @Override
    public void close() {
        if (PooledDbManager.initialized) {
            // Closes the shared pool for all instances and drops this instance's manager. A second
            // close finds initialized false and does nothing.
            manager.close();
            manager = null;
        }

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
        return delegate.listIdNames(type, ot, deep);
    }

    @Override
    public JWorldObj loadObjectByName(int type, String name, ObjectType ot) {
        return delegate.loadByName(type, name, ot);
    }

    @Override
    public JWorldObj loadObjectById(int type, int id, ObjectType ot) {
        return delegate.loadById(type, id, ot);
    }

    @Override
    public MyResultSet query(String sql) throws SQLException {
        // Returns null rather than throwing when no pool exists, so callers must check.
        if (PooledDbManager.initialized == false) {
            return null;
        }
        // The connection comes from the shared pool without a side index. The returned MyResultSet
        // owns it, and the caller must close that.
        ConnectedDB dbc = new ConnectedDB(manager.pool.getFreeConnection());
        try {
            int i = 0;
            int scape = 0;
            StringBuilder sb = new StringBuilder();
            Vector params2 = new Vector();
            while (i < sql.length()) {
                char ch = sql.charAt(i);
                i++;
                if (scape == 0) {
                    if (ch == '\'' || ch == '"') {
                        scape = 1;
                        sb.append(ch);
                    } else {
                        // Same scan as the Derby backend, where left includes ch. For x>todate(5)
                        // at index 2, endpos is 8 and i jumps to 11, past the ')'.
                        String left = sql.substring(i - 1);
                        if (left.startsWith("todate(")) {
                            int endpos = left.indexOf(")");
                            String tvalue = left.substring(7, endpos);
                            long l = Long.parseLong(tvalue.trim());
                            params2.add(Long.valueOf(l));
                            sb.append('?');
                            i = i - 1 + endpos + 1;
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

            if (params2.size() > 0) {
                dbc.prepareStatement(sb.toString());
                for (int j = 0; j < params2.size(); j++) {
                    // Parameters are numbered from 1 in marker order, and each value is the
                    // milliseconds given to Timestamp.
                    dbc.setTimestamp(j+1, new Timestamp(((Long) params2.get(j)).longValue()));
                }
            }

            ResultSet rs = (params2.size() > 0) ? dbc.executeQuery() : dbc.executeQuery(sb.toString());
            return new MyResultSet(rs, dbc);

        } catch (SQLException ex) {
            dbc.close();
            throw ex;
        } catch (RuntimeException ex) {
            dbc.close();
            throw ex;
        }
    }

    /**
     * Builds and owns the two-sided pool. initialized, connectionFlags and pool are static and
     * shared by all instances.
     */
    private static class PooledDbManager {

        /**
         * Built once by init and shared by all managers; query reaches it through the outer class.
         */
        public static PooledDoubleDB pool = null;
        private static PooledDbManager instance = null;

        /**
         * Bit 0 is set when the main side is configured and bit 1 when the backup side is.
         * createTable and execute touch only sides whose bit is set, and close does not reset it.
         */
        public static int connectionFlags = 0;
        /**
         * Guards init and every outer operation. Within this class it is set only after initDB and
         * cleared only by close.
         */
        private static boolean initialized = false;
        private static String sid = "data";
        private static String port = "1527";
        private static String user = "cloud";
        private static String password = "DB_PASSWORD_PLACEHOLDER";
        

        /**
         * Does its work only while initialized is clear. Later calls return true and reuse the
         * shared pool.
         */
        public boolean init(String ip1, String ip2, String ip3, String ip4) {
            if (!initialized) {
                ConnectionParam param1 = new ConnectionParam();
                ConnectionParam param2 = new ConnectionParam();
                String charset = null;

                // Keeps its initial text if the local address cannot be resolved, so the
                // comparisons below are made against that text.
                String thisIp = "asdf";
                try {
                    thisIp = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException ex) {
                }
                int dbtype = 8;

                param1.setName(RM.gs("主数据库"));
                // The side is enabled with type 8 when either of its addresses is non-null.
                // Otherwise -1 disables it, and all of its settings below are skipped.
                if (ip1 == null && ip2 == null) {
                    param1.setDbType(-1);
                } else {
                    param1.setDbType(dbtype);
                }
                if (param1.getDbType() >= 0) {
                    // The text null and the empty string both count as no address.
                    if (ip1 != null && (ip1.equals("null") || ip1.length() == 0)) {
                        ip1 = null;
                    }
                    if (ip2 != null && (ip2.equals("null") || ip2.length() == 0)) {
                        ip2 = null;
                    }
                    boolean isLocal = false;
                    if (ip1 != null && ip1.compareToIgnoreCase(thisIp) == 0) {
                        isLocal = true;
                    }
                    if (!isLocal && ip2 != null && ip2.compareToIgnoreCase(thisIp) == 0) {
                        isLocal = true;
                    }
                    if (isLocal) {
                        param1.setServer1("127.0.0.1");
                        param1.setServer2("127.0.0.1");
                    } else {
                        param1.setServer1(ip1);
                        param1.setServer2(ip2);
                    }
                    // User, password, port and SID come from the static defaults above and are the
                    // same for both sides.
                    param1.setUser(user);
                    param1.setPasswd(password);
                    param1.setPort(port);
                    param1.setSID(sid);
                    connectionFlags = connectionFlags | 1;
                }

                param2.setName(RM.gs("备数据库"));
                if (ip3 == null && ip4 == null) {
                    param2.setDbType(-1);
                } else {
                    param2.setDbType(dbtype);
                }
                // The backup side follows the same rules with ip3 and ip4 and sets bit 1.
                if (param2.getDbType() >= 0) {
                    boolean isLocal = false;
                    if (ip3 != null && (ip3.equals("null") || ip3.length() == 0)) {
                        ip3 = null;
                    }
                    if (ip4 != null && (ip4.equals("null") || ip4.length() == 0)) {
                        ip4 = null;
                    }
                    if (ip3 != null && ip3.compareToIgnoreCase(thisIp) == 0) {
                        isLocal = true;
                    }
                    if (!isLocal && ip4 != null && ip4.compareToIgnoreCase(thisIp) == 0) {
                        isLocal = true;
                    }
                    if (isLocal) {
                        param2.setServer1("127.0.0.1");
                        param2.setServer2("127.0.0.1");
                    } else {
                        param2.setServer1(ip3);
                        param2.setServer2(ip4);
                    }
                    param2.setUser(user);
                    param2.setPasswd(password);
                    param2.setPort(port);
                    param2.setSID(sid);
                    connectionFlags = connectionFlags | 2;
                }

                FactoryParam paras3 = new FactoryParam(2, 1800000);
                // The pool receives both parameter sets even when one side is disabled.
                // initialized is set only after initDB returns, so an exception there leaves the
                // next init call to build the pool again.
                pool = new PooledDoubleDB(param1, param2, paras3);
                pool.initDB();
                initialized = true;
            }
            // After the block this is true, so repeat calls succeed without rebuilding.
            return initialized;
        }

        public void createTable(String table, String createSql) {
            // Null or empty statements are ignored.
            if (createSql == null || createSql.length() == 0) {
                return;
            }

            Connection conn = null;
            ConnectedDB dbc = null;

            // i covers side 0 (main) and side 1 (backup). For example, flags 3 creates the table
            // on both sides, and flags 2 only on the backup.
            for (int i = 0; i < 2; i++) {
                if ((connectionFlags & (1 << i)) != 0) {
                    // A side with no free connection is skipped without error.
                    conn = pool.getFreeConnection(i);
                    if (conn != null) {
                        dbc = new ConnectedDB(conn);
                        try {
                            // An existing table is left as it is, so calling this again for the
                            // same table does not recreate it.
                            if (!dbc.isTableExist(table)) {
                                dbc.executeCommand(createSql);
                            }

                        } catch (SQLException ex1) {
                        }
                        // Reached after success or after a caught SQLException, and returns the
                        // connection.
                        dbc.close();
                    }
                }
            }
        }

        public void execute(String sql) {
            if (sql == null || sql.length() == 0) {
                return;
            }

            Connection conn = null;
            ConnectedDB dbc = null;

            for (int i = 0; i < 2; i++) {
                if ((connectionFlags & (1 << i)) != 0) {
                    conn = pool.getFreeConnection(i);
                    if (conn != null) {
                        dbc = new ConnectedDB(conn);
                        try {
                            // The same statement runs on each enabled side. A failure on one side
                            // is ignored and does not stop the other.
                            dbc.executeCommand(sql);

                        } catch (SQLException ex1) {
                        }
                        dbc.close();
                    }
                }
            }
        }

        public void close() {
            // The pool is closed only if it was built, and the flag is cleared in every case.
            if (initialized) {
                pool.closeDB();
            }
            initialized = false;
        }
    }
}
