/*
 * Storage backend that keeps world objects in Derby through the shared DerbyFactory singleton.
 * open must run first. It reads SysConfig.ini, starts the factory either on the local host or on
 * up to four configured servers, and then builds the WorldDataAccess delegate that insert, update
 * and the load methods forward to. createTable2 and execute go straight to DerbyFactory. query
 * takes a pooled connection, rewrites todate(n) markers into JDBC timestamp parameters, and
 * returns the rows together with that connection in a MyResultSet.
 */
package RalraVio.Storage;

import RalraVio.Base.ConfigFile;
import RalraVio.World.DbWorldStore;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DerbyFactory;
import com.zalnovia.toolkits.utils.RM;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public final class DerbyStorage implements StorageBackend {

    /**
     * Stays null until open reaches its last steps, so the forwarding methods depend on a prior
     * successful open.
     */
    WorldDataAccess delegate;
    private ConnectedDB connection = null;

    public DerbyStorage() {
    }

    /**
     * Open Derby connection, local or on the servers named in SysConfig.ini
     */
    @Override
    public boolean open(Object param) {
        ConfigFile cf = new ConfigFile(JRDBSet.AppHome + "/config" + "/" + "SysConfig.ini");
        // SingleVersion defaults to 1 when the key is absent, which selects the local-only setup.
        int version = cf.getValueInt("RTDB", "SingleVersion", 1);
        if(version==1)
        {
            // On the single-host path, a failed init makes open return false before the delegate
            // is built.
            if(!DerbyFactory.getInstance().init("127.0.0.1", null, null, null))
                return false;
        }
        else
        {
            String[] ips=new String[4];
            // The four addresses are read from the section whose name RM.gs returns; missing keys
            // give empty strings.
            ips[0]=cf.getValueString(RM.gs("节点参数"), "Server1IP1", "");
            ips[1]=cf.getValueString(RM.gs("节点参数"), "Server1IP2", "");
            ips[2]=cf.getValueString(RM.gs("节点参数"), "Server2IP1", "");
            ips[3]=cf.getValueString(RM.gs("节点参数"), "Server2IP2", "");
            // The result of init is not checked here, so open goes on and returns true.
            DerbyFactory.getInstance().init(ips[0], ips[1], ips[2], ips[3]);
        }
        delegate=new WorldDataAccess();
        delegate.setExecutor(2, this);
        return true;
    }

    @Override
    public void createTable2(String table, ObjectType ot) {
        String command = DbWorldStore.buildCreateTableSql(8, ot);
        DerbyFactory.getInstance().createTable(table, command);
    }

    @Override
    public void execute(String sql) {
        DerbyFactory.getInstance().doSQL(sql);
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
        // The returned MyResultSet owns this connection, and the caller must close it. It is
        // closed here only if rewriting or the query throws.
        ConnectedDB dbc = new ConnectedDB(DerbyFactory.getInstance().pdb.getFreeConnection());
        try {
            int i = 0;
            // scape is 1 inside a quoted literal. There, characters are copied unchanged and
            // todate( is not rewritten; either quote character ends the literal.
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
                        // left includes the current character, so a marker is found while its t is
                        // being read. Example: for x>todate(5) at index 2, left is todate(5),
                        // endpos is 8 and tvalue is 5. i becomes 2+8+1=11, just past the ')', and
                        // sb holds x>?.
                        String left = sql.substring(i - 1);
                        if (left.startsWith("todate(")) {
                            int endpos = left.indexOf(")");
                            String tvalue = left.substring(7, endpos);
                            // A non-numeric value or a missing ')' throws a runtime exception,
                            // which the catch below answers by closing the connection and
                            // rethrowing.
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
            
            if(params2.size()>0)
            {
                dbc.prepareStatement(sb.toString());
                for (int j = 0; j < params2.size(); j++) {
                    // JDBC parameter indexes start at 1, and markers bind in the order they
                    // appear. Each number becomes a Timestamp of that many milliseconds since the
                    // epoch.
                    dbc.setTimestamp(j+1, new Timestamp(((Long) params2.get(j)).longValue()));
                }
            }
            
            // Without markers, sb equals the input and runs as a plain statement.
            ResultSet rs = (params2.size()>0) ? dbc.executeQuery() : dbc.executeQuery(sb.toString());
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
