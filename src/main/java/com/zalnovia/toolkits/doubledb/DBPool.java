/*
 * Wraps one ConnectionFactory built from a ConnectionParam and hands out its connections,
 * returning null instead of throwing when the factory is absent, not created or failing.
 */
package com.zalnovia.toolkits.doubledb;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 单连接池，管理单连接池内所有连接资源
 *
 */
public class DBPool {
    // 连接参数
    private ConnectionParam param = null;
    // 连接池
    private ConnectionFactory cf = null;

    /**
     * A null param leaves both fields null, and an SQLException here leaves cf null, so later
     * calls see no pool.
     */
    public DBPool(ConnectionParam param, FactoryParam fp) {
        try {
            if (param != null) {
                this.param = param;
                cf = new ConnectionFactory(param, fp);
            }
        }
        catch (SQLException e1) {
        }
    }

    /**
     * 从连接池中取出空闲的连接
     *
     * @param which int，必须为0或1，否则返回null
     * @return Connection，从连接池取出的空闲连接
     */
    public Connection getFreeConnection(int which) {
        Connection conn = null;
        // which is only range-checked: any value other than 0 or 1 yields null, and both valid
        // values draw from the same factory.
        if ((which != 0) && (which != 1)) {
            return null;
        }
        try {
            if (cf == null || !cf.isCreate()) {
                return null;
            }
            conn = cf.getFreeConnection();
        }
        catch (SQLException e) {
        }
        return conn;
    }

    /**
     * 从连接池中取出空闲的连接(如果当前没有空闲连接，则再次从连接池中取)
     * @return Connection，从连接池取出的空闲连接
     */
    public Connection getFreeConnection() {
        Connection conn = null;
        if (cf != null && cf.isCreate()) {
            try {
                conn = cf.getFreeConnection();
            }
            catch (SQLException e) {
                conn = null;
            }
        }
        // 取出连接失败则再次取连接
        if (conn == null) {
            if (cf != null && cf.isCreate()) {
                try {
                    conn = cf.getFreeConnection();
                }
                catch (SQLException e1) {
                    conn = null;
                }
            }
        }
        return conn;
    }

    /**
     * 取得当前连接池的参数
     *
     * @return ConnectionParam，连接池参数
     */
    public ConnectionParam getConnectionParam() {
        return param;
    }

    /**
     * 初始化数据库
     */
    public void initDB() {
        // A negative type marks an unconfigured database, so factory init is skipped and the pool
        // is never created.
        if (param != null && param.getDbType() < 0) {
            return;
        }
        cf.init();
    }

    /**
     * 关闭当前连接池
     */
    public void closeDB() {
        try {
            // cf is set to null only after a successful close, so a failing close leaves it in
            // place.
            if (cf.isCreate()) { // 如果已经创建了连接池则关闭
                cf.close();
                cf = null;
            }
        }
        catch (SQLException e2) {
        }
    }
}
