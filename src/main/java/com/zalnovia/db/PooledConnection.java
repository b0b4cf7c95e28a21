/*
 * Holds one physical JDBC connection for a pool and hands it out through java.lang.reflect.Proxy
 * objects that route every Connection call to invoke. The static getConnection builds an instance
 * and runs init, which pings the first server and connects to the first URL, falling back to the
 * second server and URL. Failure reasons are gathered in a static string that getErrors returns.
 * Through the proxy, close only marks the connection free and closes the statements it tracked,
 * leaving the physical connection open, while the package-private close really ends it. isValid
 * combines a ping of the server in use with a small test query run on the raw connection.
 */
package com.zalnovia.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PooledConnection implements InvocationHandler {

    private Connection conn = null; //被封装的连接对象
    private Statement statRef = null; //预声明生成的Statement对象，用于可能出现的代理管理。
    private List<Statement> earlierStatRefs = new ArrayList<Statement>(); //statRef、prestatRef之前生成的Statement对象
    private PreparedStatement prestatRef = null; //预声明生成的PreparedStatement对象
    private boolean supportTransaction = false; //是否支持事务
    private boolean isInUse = false; //此连接是否被占用
    /**
     * Refreshed at creation, on every proxied call and whenever the in-use flag changes.
     */
    long lastAccessTime = 0;//最后使用时间
    //用于方法判断
    String CREATESTATE = "createStatement";
    String CLOSE = "close";
    String PREPARESTATEMENT = "prepareStatement";
    String COMMIT = "commit";
    String ROLLBACK = "rollback";

    private int connectionID = -1;//连接编号
    public ConnectionParam param = null;
    public int used_net = 0;//0表示没有连接；1表示使用URL1；2表示使用URL2；
    /**
     * Static, so it holds the errors of the latest init of any instance; getConnection is static
     * and synchronized, so inits run one at a time.
     */
    private static String error_info = "";
    public String name = null;

    private PooledConnection(ConnectionParam param) {
        this.param = param;
    }

    public static String getErrors() {
        return error_info;
    }

    //初始化连接
    private boolean init() {

        param.initialize();

        //设置数据库连接的最大等待时间
        DriverManager.setLoginTimeout(param.getTimeout());

        error_info = "";
        // URL1 is tried only when its server answers a ping. On any failure the reason is appended
        // to error_info and the URL2 path below is tried.
        if (param.getUrl1() != null && isNetUsable(param.getServer1(), param.getPort())) {
            try {
                // For database type 6 the credentials go in a Properties object with extra
                // connection settings. connectTimeout is the login timeout converted from seconds
                // to milliseconds, so a timeout of 10 gives "10000".
                if( param.getDbType() == 6 )
                {
                    Properties info = new Properties();
                    info.put("user", param.getUser());
                    info.put("password", param.getPasswd());
                    info.put("connectTimeout", "" + DriverManager.getLoginTimeout() * 1000);
                    info.put("socketTimeout", "0");
                    info.put("autoReconnect", "true");
                    info.put("failOverReadOnly", "false");
                    conn = DriverManager.getConnection(param.getUrl1(), info);
                }
                else
                    conn = DriverManager.getConnection(param.getUrl1(), param.getUser(), param.getPasswd());

                // Autocommit starts on. supportTransaction, read from the metadata, later decides
                // whether commit and rollback reach the driver.
                conn.setAutoCommit(true); //设置自动提交为真
                DatabaseMetaData dm = null;
                //设置本次连接支持事务
                dm = conn.getMetaData();
                supportTransaction = dm.supportsTransactions();
                //设置最初的时间
                lastAccessTime = System.currentTimeMillis();

                // used_net records which URL succeeded, so that isNetOk later pings the matching
                // server.
                used_net = 1;
                return true;
            } catch (Exception e) {//如果有异常，则继续尝试另外的地址
                error_info += "URL1 Error:" + e;
            }
        } else {
            error_info += " URL1 can't connected.";
        }
        // Reached when URL1 is null, its server failed the ping, or connecting threw; error_info
        // then already describes the URL1 failure.
        if (param.getUrl2() != null && isNetUsable(param.getServer2(), param.getPort())) {
            try {
                if( param.getDbType() == 6 )
                {
                    Properties info = new Properties();
                    info.put("user", param.getUser());
                    info.put("password", param.getPasswd());
                    info.put("connectTimeout", "" + DriverManager.getLoginTimeout() * 1000);
                    info.put("socketTimeout", "0");
                    info.put("autoReconnect", "true");
                    info.put("failOverReadOnly", "false");
                    conn = DriverManager.getConnection(param.getUrl2(), info);
                }
                else
                    conn = DriverManager.getConnection(param.getUrl2(), param.getUser(), param.getPasswd());

                conn.setAutoCommit(true); //设置自动提交为真
                DatabaseMetaData dm = null;
                //设置本次连接支持事务
                dm = conn.getMetaData();
                supportTransaction = dm.supportsTransactions();
                //设置最初的时间
                lastAccessTime = System.currentTimeMillis();

                used_net = 2;

                return true;
            } catch (Exception e) {
                error_info += " URL2 Error:" + e;
                return false;
            }
        } else {
            error_info += " URL2 can't connected.";
        }
        return false;
    }

    
    //代理执行方法
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method == null) {
            return null;
        }
        // Every call through any proxy of this handler counts as access, including close.
        lastAccessTime = System.currentTimeMillis();

        Object obj = null;


        String method_name = method.getName();

        //如果是关闭连接方法
        if (CLOSE.equals(method_name)) {
            //因为简单的设置状态为空闲不能解决。
            //因为有些语句如executeQuery，还有ResultSet的.next()，一直到close才返回。
            setIsInUse(false);
            // The physical connection stays open for reuse; only the statements created through
            // the proxies are closed, since callers may drop them without closing. The in-use flag
            // is cleared first, so the connection counts as free even if a statement close throws.
            if (statRef != null) {
                statRef.close();
                statRef = null;
            }
            for (Statement s : earlierStatRefs) {
                s.close();
            }
            earlierStatRefs.clear();
            if (prestatRef != null) {
                prestatRef.close();
                prestatRef = null;
            }
            return null;
        } else if (CREATESTATE.equals(method_name)) {
            //如果此语句生成了一个Statement，则需要把这个Statement手工保存起来。而且设置为同样的关闭动作，
            //就是在返回以前，要把保存的那个Statement，也关闭了。不然，程序自己是新创建一个新的Statement，
            //到了后面，虽然被认为是失去了引用，但他没释放，白白耗费资源。
            obj = call(method, args); //正常调用
            // The most recent statement is kept in statRef. Earlier ones created through the proxy
            // are kept in earlierStatRefs and are also closed by close.
            if (statRef != null) {
                earlierStatRefs.add(statRef);
            }
            statRef = (Statement) obj;
            return obj;
        } else if (PREPARESTATEMENT.equals(method_name)) {
            obj = call(method, args); //正常调用
            // Prepared statements share the same list: the previous prestatRef moves to
            // earlierStatRefs, so a proxy close closes it as well.
            if (prestatRef != null) {
                earlierStatRefs.add(prestatRef);
            }
            prestatRef = (PreparedStatement) obj;
            return obj;
        }//执行COMMIT动作的前提——本次连接之前支持事务。
        else if ( (COMMIT.equals(method_name) || ROLLBACK.equals(method_name)) && (!isSupportTransaction())) {
            return null;
        } else { //其它方法的调用
            obj = call(method, args);
            return obj;
        }
    }

    //调用被封装的连接，把连接抛出的异常（如SQLException）原样交给调用者
    private Object call(Method method, Object[] args) throws Throwable {
        try {
            // Method.invoke wraps the driver's exception in InvocationTargetException. Rethrowing
            // the cause keeps the declared SQLException, which the Proxy would otherwise wrap in
            // UndeclaredThrowableException.
            return method.invoke(conn, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Returns null without connecting when the factory's isCreate is false, and also returns null
     * when neither URL could be opened; getErrors then gives the reason.
     */
    public static synchronized PooledConnection getConnection(ConnectionFactory factory, ConnectionParam param) {
        if (factory.isCreate()) { //如果允许创建的话
            PooledConnection _conn = new PooledConnection(param);
            if (_conn.init() == false) { //初始化失败
                _conn = null;
            }
            return _conn;
        }
        return null;
    }

    public synchronized Connection getFreeConnection() {

        Connection returnConnection = null;

        // Each call makes a new proxy on this same handler, so all proxies share the tracked
        // statements, the in-use flag and the access time. The proxy implements only Connection,
        // so it cannot be cast to a driver class.
        returnConnection = (Connection) Proxy.newProxyInstance(
                Connection.class.getClassLoader(),
                new Class[]{Connection.class},
                this);

        return returnConnection;
    }

    //实际地关闭一个连接，不可恢复
    void close() {
        // Each step has its own try, so a failing statement close still lets the connection close.
        // conn is nulled afterwards whatever happened, so the instance is not usable again.
        try {
            if (statRef != null) { //这个statement也要关闭
                statRef.close();
                statRef = null;
            }
        } catch (Exception e) {
            System.err.println("close2:" + e);
        }
        
        try {
            if (prestatRef != null) {//这个prepared statement也要关闭
                prestatRef.close();
                prestatRef = null;
            }
        } catch (Exception e) {
            System.err.println("close3:" + e);
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            System.err.println("close4:" + e);
        }
        conn = null;
        System.gc();
    }

    //清空连接
    void clean() {
        // Drops the reference without closing the physical connection.
        conn = null;
    }

    //检查网络是否联通
    public boolean isNetUsable(String ip, int port) {
        try {
            // The ping command depends on the OS: Windows sends one echo with a 500 ms wait, Linux
            // and OSF send two echoes, and other non-Windows systems get the host followed by 2.
            // Only the exit code decides, so waitFor blocks until ping ends. Any exception, for
            // example no ping program, gives false.
            String OS = System.getProperty("os.name").toLowerCase();
            boolean isUnixOS = true;
            if (OS.indexOf("windows") > -1) {
                isUnixOS = false;
            }
            java.lang.Process p;
            if (isUnixOS) {
                if (OS.indexOf("osf") > -1 || OS.indexOf("linux") > -1) {
                    p = Runtime.getRuntime().exec("ping -c 2 " + ip);
                } else {
                    p = Runtime.getRuntime().exec("ping " + ip + " 2");
                }
            } else {
                p = Runtime.getRuntime().exec("ping -n 1 -w 500 " + ip);
            }
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }

    }

    //检查网络是否联通
    public boolean isNetOk() {
        // Pings whichever server init connected through; used_net 0 or a missing server name gives
        // false.
        if (used_net == 1) {
            if (param.getServer1() != null) {
                return isNetUsable(param.getServer1(), param.getPort());
            }
        } else if (used_net == 2) {
            if (param.getServer2() != null) {
                return isNetUsable(param.getServer2(), param.getPort());
            }
        }
        return false;
    }

    //检查连接是否有效
    public boolean isValid() {
        // A failed ping ends the check before any SQL is sent to the host.
        if (isNetOk() == false) {
            return false;
        }
        boolean isValid = false;

        Statement dbStmt = null; //语句
        //这里应根据不同的数据库的类型来确定运行哪条SQL语句。
        String testSQL = ""; //测试用的SQL语句

        // The test query is picked by database type: types 6, 1 and 5 select from DUAL, 3 and 8
        // from SYSIBM.SYSDUMMY1, and any other type runs a bare SELECT 1.
        int db_type = param.getDbType();
        if ( db_type == 6 || db_type == 1 || db_type == 5 ) {
            testSQL = "SELECT 1 FROM DUAL";
        } else if ( db_type == 3 || db_type == 8 ) {
            testSQL = "SELECT 1 FROM SYSIBM.SYSDUMMY1";
        } else {
            testSQL = "SELECT 1";
        }

        // The statement is made on the raw conn rather than through a proxy, so it is not tracked
        // and is closed below instead.
        try {
            //调用createStatement的方法动作
            dbStmt = conn.createStatement();
            if (dbStmt == null) { //如果为空，说明连接已经丢失或不可用
                return false;
            }

            ResultSet result = dbStmt.executeQuery(testSQL);

            // The connection counts as valid only when the query returns a row. Any exception,
            // including one from a null or closed conn, gives false.
            if (result != null && result.next()) { //如果执行成功
                isValid = true;
                result.close();
            }
        } catch (Exception ex) {
            isValid = false;
        }

        // Closing the test statement is best effort; a failure is ignored because the result is
        // already decided.
        if (dbStmt != null) {
            try {
                dbStmt.close();
            } catch (Exception e) {
                ;
            }
            dbStmt = null;
        }

        return isValid;
    }

    public void setIsInUse(boolean value) {
        // Also refreshes lastAccessTime, so idle time after a release counts from the moment the
        // flag changed.
        isInUse = value;
        lastAccessTime = System.currentTimeMillis();
    }

    public boolean isInUse() {
        return isInUse;
    }

    public boolean isSupportTransaction() {
        return supportTransaction;
    }

    public int getID() {
        return connectionID;
    }

    public void setID(int id) {
        connectionID = id;
    }

    public Connection getConnection() {
        return conn;
    } //返回真实连接的引用，一般不该使用，除返回连接池以外。
}
