package com.zalnovia.toolkits.doubledb;

import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.WebGlobal;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 双数据库管理器，提供主备双库接口
 *
 */
public class DBFactory {
    // 连接池
    public PooledDoubleDB pdb = null;
    // 实例
    private static DBFactory factory = null;
    // 双数据库配置
    // bit0为主数据库
    // bit1为备数据库
    // bitX为第X个数据库(需要将X继续向下定义)
    public static int configedDB = 0x00;
    // 是否初始化标志
    private static boolean isInitialized = false;

    /**
     * 取得管理器实例，采用单例模式
     * @return 管理器实例
     */
    public static DBFactory getInstance() {
        // Creates the instance on the first call and returns that same one afterwards; because the
        // constructor is private, this is the only way to obtain it.
        if (factory == null) {
            factory = new DBFactory();
        }
        return factory;
    }

    private DBFactory() {
    }

    /**
     * 以配置文件的方式来创建双数据库连接池
     *
     * @param cfgpath 配置文件
     * @param dbSet 配置文件下的标签名称，对应要调用的数据库配置
     * @param path 数据路径
     * @param fp 连接池内部连接特性参数
     * @return true表示成功
     */
    public boolean init(String cfgpath, String dbSet, String path, FactoryParam fp) {
        // Once a pool has been built, later calls keep it and report success without rereading the
        // file, even when cfgpath or dbSet differ; close must run first to rebuild.
        if (isInitialized) {
            return true;
        }
        if (WebGlobal.isWeb) {
            File file = new File(cfgpath);
            if (!file.exists()) {
                System.out.println(RM.gs("数据库配置文件:")+cfgpath+RM.gs("不存在或未正确配置."));
                return false;
            }
            ConfigFile config = new ConfigFile(cfgpath);
            ConnectionParam cp1 = new ConnectionParam(); // 主数据库参数
            ConnectionParam cp2 = new ConnectionParam(); // 备数据库参数
            int db_type;
            // WEB模式下不使用备数据库，主数据库地址取WEB服务器地址
            // 备数据库
            cp2.setName(RM.gs("备数据库"));
            // A type of -1 marks the standby as unconfigured, so bit 0x02 is never set and
            // createTable and doSQL skip index 1.
            cp2.setDbType(-1);

            // 主数据库
            db_type = config.getValueInt(dbSet, "主数据库类型", -1);
            cp1.setName(RM.gs("主数据库"));
            cp1.setDbType(db_type);
            if (db_type >= 0) {
                // The host comes from WebGlobal rather than the file, and no second address is
                // used.
                String ip1 = WebGlobal.webServerAddress;
                String ip2 = null;
                cp1.setServer1(ip1);
                cp1.setServer2(ip2);
                cp1.setUser(config.getValueString(dbSet, "主数据库用户名", ""));
                cp1.setPasswd(config.getValueString(dbSet, "主数据库密码", ""));
                cp1.setPort(config.getValueString(dbSet, "主数据库端口", ""));
                cp1.setSID(config.getValueString(dbSet, "主数据库服务名", ""));
                configedDB |= 0x01; // 有主数据库
            }
            // 产生连接池
            int idleConn = config.getValueInt(dbSet, "连接池空闲连接数", 2);
            int timeOut = config.getValueInt(dbSet, "连接池回收超时时间", 1800);  // 秒为单位
            // The fp argument is overwritten in this branch, so the pool always uses the file's
            // idle count and timeout, converted from seconds to milliseconds: the default 1800 s
            // becomes 1,800,000 ms.
            fp = new FactoryParam(idleConn, timeOut * 1000);
            pdb = new PooledDoubleDB(cp1, cp2, fp);
            pdb.initDB();
            isInitialized = true;
        } else {
            File file = new File(cfgpath);
            if (!file.exists()) {
                System.out.println(RM.gs("数据库配置文件:")+cfgpath+RM.gs("不存在或未正确配置."));
                return false;
            }
            ConfigFile config = new ConfigFile(cfgpath);
            ConnectionParam cp1 = new ConnectionParam(); // 主数据库参数
            ConnectionParam cp2 = new ConnectionParam(); // 备数据库参数
            String local_name = SysProperty.getHostname();
            // 解析本机IP地址
            java.net.InetAddress[] addrs = null;
            String IP;
            ArrayList<String> localIPs = new ArrayList<String>();
            try {
                // Collects every address the local host name resolves to; if resolution fails the
                // list stays empty and no configured address counts as local.
                addrs = java.net.InetAddress.getAllByName(local_name);
                for (java.net.InetAddress addr : addrs) {
                    IP = addr.getHostAddress();
                    if (IP != null) {
                        localIPs.add(IP);
                    }
                }
            }
            catch (UnknownHostException e2) {}
            int db_type;
            // 主数据库
            boolean isMatrix = config.getValueInt(dbSet, "磁盘阵列模式", 0) == 1; // 是否磁盘阵列模式
            db_type = config.getValueInt(dbSet, "主数据库类型", -1);
            cp1.setName(RM.gs("主数据库"));
            cp1.setDbType(db_type);
            if (db_type >= 0) {
                String ip1 = config.getValueString(dbSet, "主数据库IP1", null);
                String ip2 = config.getValueString(dbSet, "主数据库IP2", null);
                // A literal "null" or an empty string in the file counts as no address, so later
                // code sees a real null.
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
                // Outside disk-array mode a local match sends both server slots to loopback; in
                // disk-array mode the configured addresses are kept even when they point at this
                // host.
                if (!isMatrix) { // 非磁盘阵列模式
                    if (bLocal) { // 本地执行
                        cp1.setServer1("127.0.0.1");
                        cp1.setServer2("127.0.0.1");
                    } else { // 使用配置的地址
                        cp1.setServer1(ip1);
                        cp1.setServer2(ip2);
                    }
                } else {
                    cp1.setServer1(ip1);
                    cp1.setServer2(ip2);
                }
                cp1.setUser(config.getValueString(dbSet, "主数据库用户名", ""));
                cp1.setPasswd(config.getValueString(dbSet, "主数据库密码", ""));
                cp1.setPort(config.getValueString(dbSet, "主数据库端口", ""));
                // For type 7 the path argument is prepended as-is, so it must already carry any
                // separator: path "/opt/db/" and name "main" give "/opt/db/main".
                if (db_type == 7) { // the dbname have path
                    cp1.setSID(path + config.getValueString(dbSet, "主数据库服务名", ""));
                } else {
                    cp1.setSID(config.getValueString(dbSet, "主数据库服务名", ""));
                }
                configedDB |= 0x01; // 有主数据库
            }
            // 备数据库
            if (isMatrix) { // 磁盘阵列模式
                cp2.setName(RM.gs("备数据库"));
                cp2.setDbType(-1);
            } else {
                db_type = config.getValueInt(dbSet, "备数据库类型", -1);
                cp2.setName(RM.gs("备数据库"));
                cp2.setDbType(db_type);
                if (db_type >= 0) {
                    String ip1 = config.getValueString(dbSet, "备数据库IP1", null);
                    String ip2 = config.getValueString(dbSet, "备数据库IP2", null);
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
                    // Here a local match always rewrites to loopback, since this branch only runs
                    // outside disk-array mode.
                    if (bLocal) {
                        cp2.setServer1("127.0.0.1");
                        cp2.setServer2("127.0.0.1");
                    } else {
                        cp2.setServer1(ip1);
                        cp2.setServer2(ip2);
                    }
                    cp2.setUser(config.getValueString(dbSet, "备数据库用户名", ""));
                    cp2.setPasswd(config.getValueString(dbSet, "备数据库密码", ""));
                    cp2.setPort(config.getValueString(dbSet, "备数据库端口", ""));
                    if (db_type == 7) { // the dbname have path
                        cp2.setSID(path + config.getValueString(dbSet, "备数据库服务名", ""));
                    } else {
                        cp2.setSID(config.getValueString(dbSet, "备数据库服务名", ""));
                    }
                    configedDB |= 0x02; // 有备数据库
                }
            }
            // 产生连接池
            if (fp == null) {
                int idleConn = config.getValueInt(dbSet, "连接池空闲连接数", 2);
                int timeOut = config.getValueInt(dbSet, "连接池回收超时时间", 1800);  // 秒为单位
                fp = new FactoryParam(idleConn, timeOut * 1000);
            }
            pdb = new PooledDoubleDB(cp1, cp2, fp);
            pdb.initDB();
            isInitialized = true;
        }
        return isInitialized;
    }
    /**
     * Passes a null fp so the config file decides the pool parameters.
     */
    public boolean init(String cfgpath, String dbSet, String path) {
        return init(cfgpath,dbSet,path,null);
    }
    /**
     * Creates the table on each configured database where isTableExist reports it missing; a null
     * or empty statement does nothing.
     */
    public void createTable(String tablename, String createSql) {
        if (createSql == null || createSql.length() == 0) {
            return;
        }
        Connection conn = null;
        ConnectedDB cdb = null;
        // i is both the bit position in configedDB and the index given to the pool: with
        // configedDB 0x01, i=0 gives 1&1 and runs, while i=1 gives 1&2=0 and is skipped.
        for (int i = 0; i < 2; i++) {
            if ((configedDB & (0x1 << i)) == 0) { // 不是配置的数据库
                continue;
            }
            conn = pdb.getFreeConnection(i, "createTable");
            if (conn != null) {
                cdb = new ConnectedDB(conn);
                // An SQLException on one database is caught here, so the other database is still
                // tried and this wrapper is still closed.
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
     * Runs one statement on each configured database in index order, primary first; failures are
     * caught per database and nothing is reported back.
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
     * Closes the pool only if init succeeded, then clears the flag so the next init rebuilds
     * everything.
     */
    public void close() {
        if (isInitialized) {
            pdb.closeDB();
        }
        isInitialized = false;
    }
}
