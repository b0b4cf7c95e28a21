package com.zalnovia.toolkits.doubledb;

import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.DBField;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.db.TableDefine;
import com.zalnovia.toolkits.utils.SysProperty;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class DerbyFactory {
    // 连接池
    public PooledDoubleDB pdb = null;
    // 实例
    private static DerbyFactory factory = null;
    // 双数据库配置
    // bit0为主数据库
    // bit1为备数据库
    // bitX为第X个数据库(需要将X继续向下定义)
    public static int configedDB = 0x00;
    // 是否初始化标志
    private static boolean isInitialized = false;
    /**
     * Connection settings shared by both databases, so only the host addresses differ between
     * primary and standby.
     */
    private static String DBNAME = "data";
    private static String PORT = "1527";
    private static String USER = "cloud";
    private static String PSWD = "PASSWORD_PLACEHOLDER";

    /**
     * 取得管理器实例，采用单例模式
     * @return 管理器实例
     */
    public static DerbyFactory getInstance() {
        if (factory == null) {
            factory = new DerbyFactory();
        }
        return factory;
    }

    private DerbyFactory() {
    }

    /**
     * 以指定地址的方式来创建双数据库连接池
     *
     * @param ip1 主数据库地址1
     * @param ip2 主数据库地址2
     * @param ip3 备数据库地址1
     * @param ip4 备数据库地址2
     * @return true表示成功
     */
    public boolean init(String ip1, String ip2, String ip3, String ip4) {
        // Repeat calls return true without looking at the new addresses until close resets the
        // flag.
        if (isInitialized) {
            return true;
        }
        ConnectionParam cp1 = new ConnectionParam(); // 主数据库参数
        ConnectionParam cp2 = new ConnectionParam(); // 备数据库参数
        String local_name = SysProperty.getHostname();
        // 解析本机IP地址
        java.net.InetAddress[] addrs = null;
        String IP;
        ArrayList<String> localIPs = new ArrayList<String>();
        try {
            // Resolves the local host name to its addresses; an unresolvable name leaves the list
            // empty, so nothing is treated as local.
            addrs = java.net.InetAddress.getAllByName(local_name);
            for (java.net.InetAddress addr : addrs) {
                IP = addr.getHostAddress();
                if (IP != null) {
                    localIPs.add(IP);
                }
            }
        }
        catch (UnknownHostException e2) {}
        int db_type = 8; // 数据库类型为DERBY
        // 主数据库
        cp1.setName("PrimaryDB");
        // Whether the primary exists is decided before "null" and empty strings become null, so
        // init("", null, ...) still gives it type 8 with null hosts.
        if (ip1 == null && ip2 == null) {
            cp1.setDbType(-1);
        }
        else {
            cp1.setDbType(db_type);
        }
        if (cp1.getDbType() >= 0) {
            if (ip1 != null && (ip1.equals("null") || ip1.length() == 0)) {
                ip1 = null;
            }
            if (ip2 != null && (ip2.equals("null") || ip2.length() == 0)) {
                ip2 = null;
            }
            boolean bLocal = false;
            for (String ip : localIPs) {
                if (ip1 != null && ip1.compareToIgnoreCase(ip) == 0) {
                    bLocal = true;
                    break;
                }
                if (ip2 != null && ip2.compareToIgnoreCase(ip) == 0) {
                    bLocal = true;
                    break;
                }
            }
            if (bLocal) { // 本地执行
                cp1.setServer1("127.0.0.1");
                cp1.setServer2("127.0.0.1");
            }
            else { // 使用指定的地址
                cp1.setServer1(ip1);
                cp1.setServer2(ip2);
            }
            cp1.setUser(USER);
            cp1.setPasswd(PSWD);
            cp1.setPort(PORT);
            cp1.setSID(DBNAME);
            cp1.setTimeout(30); // 连接数据库等待时间

            configedDB |= 0x01; // 有主数据库
        }
        // 备数据库
        cp2.setName("StandbyDB");
        // The standby follows the same rules with ip3 and ip4 and sets bit 0x02; with both null it
        // keeps type -1 and is skipped everywhere.
        if (ip3 == null && ip4 == null) {
            cp2.setDbType(-1);
        }
        else {
            cp2.setDbType(db_type);
        }
        if (cp2.getDbType() >= 0) {
            boolean bLocal = false;
            if (ip3 != null && (ip3.equals("null") || ip3.length() == 0)) {
                ip3 = null;
            }
            if (ip4 != null && (ip4.equals("null") || ip4.length() == 0)) {
                ip4 = null;
            }
            for (String ip : localIPs) {
                if (ip3 != null && ip3.compareToIgnoreCase(ip) == 0) {
                    bLocal = true;
                    break;
                }
                if (ip4 != null && ip4.compareToIgnoreCase(ip) == 0) {
                    bLocal = true;
                    break;
                }
            }
            if (bLocal) {
                cp2.setServer1("127.0.0.1");
                cp2.setServer2("127.0.0.1");
            }
            else {
                cp2.setServer1(ip3);
                cp2.setServer2(ip4);
            }
            cp2.setUser(USER);
            cp2.setPasswd(PSWD);
            cp2.setPort(PORT);
            cp2.setSID(DBNAME);
            cp2.setTimeout(30);
            configedDB |= 0x02; // 有备数据库
        }
        // 产生连接池
        int idleConn;
        int timeOut;
        FactoryParam fp;
        idleConn = 2;
        timeOut = 1800; // 秒为单位
        // Pool parameters are fixed at 2 idle connections and 1800 seconds, passed as 1,800,000
        // ms.
        fp = new FactoryParam(idleConn, timeOut * 1000);
        pdb = new PooledDoubleDB(cp1, cp2, fp);
        pdb.initDB();
        isInitialized = true;
        return isInitialized;
    }

    /**
     * For i in 0 and 1, only indexes whose bit is set in configedDB are used, and the table is
     * created only where isTableExist reports it missing.
     */
    public void createTable(String tablename, String createSql) {
        if (createSql == null || createSql.length() == 0) {
            return;
        }
        Connection conn = null;
        ConnectedDB cdb = null;
        for (int i = 0; i < 2; i++) {
            if ((configedDB & (0x1 << i)) == 0) { // 不是配置的数据库
                continue;
            }
            conn = pdb.getFreeConnection(i, "createTable");
            if (conn != null) {
                cdb = new ConnectedDB(conn);
                try {
                    if (!cdb.isTableExist(tablename)) { // 如果表不存在
                        cdb.executeCommand(createSql);
                    }
                }
                catch (SQLException e1) {
                }
                cdb.close();
            }
        }
    }

    /**
     * Executes sql on each configured database and catches failures per database, so one failing
     * does not stop the other.
     */
    public void doSQL(String sql) {
        if (sql == null || sql.length() == 0) {
            return;
        }
        Connection conn = null;
        ConnectedDB cdb = null;
        for (int i = 0; i < 2; i++) {
            if ((configedDB & (0x1 << i)) == 0) { // 不是配置的数据库
                continue;
            }
            conn = pdb.getFreeConnection(i, "doSQL");
            if (conn != null) {
                cdb = new ConnectedDB(conn);
                try {
                    cdb.executeCommand(sql);
                }
                catch (SQLException e1) {
                }
                cdb.close();
            }
        }
    }

    /**
     * Closes the pool only after a successful init, then lets init run again.
     */
    public void close() {
        if (isInitialized) {
            pdb.closeDB();
        }
        isInitialized = false;
    }

    public static void main(String[] args) {
        DerbyFactory.getInstance().init("127.0.0.1", null, null, null);
        // Takes a connection from the pool without a database index; on null the demo skips
        // straight to close.
        Connection conn = DerbyFactory.getInstance().pdb.getFreeConnection("test");
        if (conn != null) {
            ConnectedDB cdb = new ConnectedDB(conn);
            TableDefine td = new TableDefine("TAB1", null);
            td.addField(new DBField("SRNO", 1, 40, true));
            td.addField(new DBField("SROPTIME", 2, 24, false));
            td.addField(new DBField("SRRELAYID", 4, 4, false));
            td.addField(new DBField("SRSTATIONID", 5, 4, false));
            td.addField(new DBField("SROPTYPE", 6, 4, false));
            td.addField(new DBField("SRCONTENT", 3, 200, false));
            // Only when TAB1 is absent is the CREATE statement built for the pool's connection
            // type, printed and executed.
            if (!cdb.isTableExist("TAB1")) {
                int db_type = DerbyFactory.getInstance().pdb.getConnectionType();
                String strSQL = td.getCreateSQL(db_type, "TAB1");
                System.out.println(strSQL);
                try {
                    cdb.executeCommand(strSQL);
                }
                catch (SQLException e1) {
                }
            }
            cdb.close();
        }
        // Closing resets the singleton's flag, so a later init would rebuild the pool.
        DerbyFactory.getInstance().close();
    }

}
