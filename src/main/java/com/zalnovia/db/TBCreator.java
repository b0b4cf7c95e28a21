/*
 * Prepares the database for the application by making sure a named tablespace exists on whichever
 * configured database server is this machine. The constructor reads CSC2100_HOME by running the
 * platform's environment listing command, then reads the main and standby database settings from
 * config/hisconfig.ini under that directory through the inner SimpleConfigFile. It picks the first
 * database whose IP1 matches an address of this host and connects to it through 127.0.0.1. For
 * type 1 it queries the Oracle catalog, creates the tablespace only if it is missing and makes it
 * the user's default; for type 5 it does the same check and create in PostgreSQL. homePath, cp and
 * db carry state from one step to the next.
 */
package com.zalnovia.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class TBCreator {

  /**
   * Home directory using forward slashes and with no trailing slash, set by initEnv; the config
   * file path and data file paths are built from it.
   */
  private String homePath = null;
  /**
   * Settings of the local database chosen in initDB; createTB reads its type and user from here.
   */
  private ConnectionParam cp = null;
  /**
   * Connection opened in initDB and closed at the end of the constructor.
   */
  private JDBC db = null;
  /**
   * Tablespace name used by the catalog queries and the CREATE and ALTER statements in createTB,
   * joined directly into the SQL text.
   */
  private static String tableSpace = "CSCHIS";

  /**
   * The steps run in this order because each needs the previous one's state. initEnv sets
   * homePath, which initDB needs; initDB sets cp and db, which createTB needs. With bSystemExit
   * false, a failed initDB ends the constructor; a failed initEnv does not stop the following ones.
   */
  public TBCreator(boolean bSystemExit) {
    if (!initEnv()) {
      if (bSystemExit)
        System.exit(0);
    }
    if (!initDB()) {
      if (bSystemExit)
        System.exit(0);
      return;
    }
    if (!createTB()) {
      if (bSystemExit)
        System.exit(0);
    }
    // Reached only after initDB succeeded, so db is set; the connection is closed whether or not
    // createTB succeeded.
    db.close();
    if (bSystemExit) {
      System.exit(0);
    }
  }

  //在WINDOWS中把路径字符串从\格式转为/格式
  private String convertPath(String convertPath) {
    // A null input gives null.
    if ( (convertPath == null) || (convertPath == "")) {
      return null;
    }

    String path = null;

    // Splits on backslashes and joins the parts with slashes; StringTokenizer skips empty tokens,
    // so repeated or trailing separators disappear, e.g. C:\app\\home\ becomes C:/app/home.
    StringTokenizer st1 = new StringTokenizer(convertPath, "\\");
    if (st1.countTokens() > 0) {
      int i = 0;

      while (st1.hasMoreTokens()) {
        String section = st1.nextToken();

        if (i == 0) {
          path = section;
        }
        else {
          path += "/";
          path += section;
        }

        i++;
      }
    }
    else {
      // No tokens means the string is made only of backslashes, and it is returned unchanged.
      path = convertPath;
    }

    return path;
  }

  //在UNIX/LINUX中把路径字符串从/格式转为\格式
  private String convertWindowsPath(String convertPath) {
    if ( (convertPath == null) || (convertPath == "")) {
      return null;
    }

    String path = null;

    // Same as convertPath in the other direction, e.g. C:/app/project/dbFile becomes
    // C:\app\project\dbFile.
    StringTokenizer st1 = new StringTokenizer(convertPath, "/");
    if (st1.countTokens() > 0) {
      int i = 0;

      while (st1.hasMoreTokens()) {
        String section = st1.nextToken();

        if (i == 0) {
          path = section;
        }
        else {
          path += "\\";
          path += section;
        }

        i++;
      }
    }
    else {
      path = convertPath;
    }

    return path;
  }

  //去掉路径最后的/符号
  private String trimPath(String path) {
    if ( (path == null) || (path == "")) {
      return null;
    }
    int index = path.lastIndexOf("/");

    // Removes trailing slashes one at a time until the last character is not a slash, e.g.
    // C:/home// becomes C:/home.
    while (index == path.length() - 1) {
      path = path.substring(0, path.length() - 1);
      index = path.lastIndexOf("/");
    }

    return path;
  }

  //获取系统变量值
  private String getEnv(String variable) {
    // Gathers every NAME=VALUE line of the environment listing into prop, upper-casing names and
    // trimming values, so the lookup ignores the case of the variable name.
    Properties prop = new Properties();
    String OS = System.getProperty("os.name").toLowerCase();
    Process p = null;

    try {
      if (OS.indexOf("windows") > -1) {
        p = Runtime.getRuntime().exec("cmd /c set");
      } else {
        p = Runtime.getRuntime().exec("env");
      }
    } catch (IOException e1) {
    }
    BufferedReader br = new BufferedReader(new InputStreamReader(p.
        getInputStream()));
    String line;
    try {
      while ( (line = br.readLine()) != null) {
        // Splits at the first '=', so a value may itself contain '='; lines without '=' are
        // skipped.
        int i = line.indexOf("=");
        if (i > -1) {
          String key = line.substring(0, i);
          String value = line.substring(i + 1);
          key = key.toUpperCase();
          value = value.trim();
          prop.setProperty(key, value);
        }
      }
    } catch (IOException e) {
    }

    // Null when the variable is not in the listing.
    return prop.getProperty(variable.toUpperCase());
  }

  private String getHostname() {
    String line = null;
    try {
      // Takes only the first line printed by the hostname command; line stays null if the command
      // prints nothing or cannot be started.
      Process p = Runtime.getRuntime().exec("hostname");
      BufferedReader br = new BufferedReader(new InputStreamReader(p.
          getInputStream()));
      line = br.readLine();
      br.close();
    }
    catch (IOException ex) {
    }
    return line;
  }

  //初始化环境变量
  private boolean initEnv() {
    try {
      homePath = getEnv("CSC2100_HOME");
    }
    catch (Exception e) {
      System.out.println(e);
      return false;
    }
    if (homePath == null) {
      System.out.println("环境变量CSC2100_HOME未定义");
      return false;
    }

    // Converting to slashes before trimming lets later code append /config/... and /project/...
    // directly.
    homePath = convertPath(homePath);

    homePath = trimPath(homePath);

    return true;

  }

  private boolean initDB() {
    String cfgpath = homePath + "/config/hisconfig.ini";
    File file = new File(cfgpath);
    // A missing config file exits the process here whatever bSystemExit was.
    if (!file.exists()) {
      System.out.println("数据库配置文件" + cfgpath + "不存在或未正确配置。");
      System.exit(0);
    }

    SimpleConfigFile config = new SimpleConfigFile(cfgpath);

    cp = new ConnectionParam();
    String local = getHostname(); //获取本地主机名称
    String[] localIPs = null;

    try {
      // Every address of this host's name; a configured server counts as local when its IP1 equals
      // one of them.
      InetAddress[] addr = InetAddress.getAllByName(local); //根据主机名称获取该主机的IP列表
      localIPs = new String[addr.length];
      for (int i = 0; i < addr.length; i++) {
        localIPs[i] = addr[i].getHostAddress().toString(); //将IP列表保存在数组中
      }

    }

    catch (UnknownHostException ex) {
      System.out.println(ex);
      return false;
    }

    //首先判断主数据库所在IP是否为本机,设置数据库参数
    int db_type = config.getValueInt("主数据库类型", -1);
    boolean bLocal = false;
    cp.setName("主数据库");
    cp.setDbType(db_type);
    if (db_type >= 0) {
      String ip1 = config.getValueString("主数据库IP1", null);
      String ip2 = config.getValueString("主数据库IP2", null);

      for (int i = 0; i < localIPs.length; i++) {
        // Compares ignoring case, and the first matching local address is enough.
        if (ip1 != null && ip1.compareToIgnoreCase(localIPs[i]) == 0) {
          bLocal = true;
          break;

        }
      }
      // A local server is always reached through loopback; user, password, port and service name
      // come from the main database keys, each defaulting to an empty string.
      if (bLocal) {
        cp.setServer1("127.0.0.1");
        cp.setServer2("127.0.0.1");
        cp.setUser(config.getValueString("主数据库用户名", ""));
        cp.setPasswd(config.getValueString("主数据库密码", ""));
        cp.setPort(config.getValueString("主数据库端口", ""));
        cp.setSID(config.getValueString("主数据库服务名", ""));
      }
    }

    // The standby is tried only when the main database is not local; cp's name and type are
    // overwritten with the standby's even if it then fails to match.
    if (!bLocal) { //如果主数据库IP非本机，则判断备数据库所在IP是否为本机,设置数据库参数
      db_type = config.getValueInt("备数据库类型", -1);
      cp.setName("备数据库");
      cp.setDbType(db_type);
      if (db_type >= 0) {
        String ip1 = config.getValueString("备数据库IP1", null);
        String ip2 = config.getValueString("备数据库IP2", null);

        for (int i = 0; i < localIPs.length; i++) {
          if (ip1 != null && ip1.compareToIgnoreCase(localIPs[i]) == 0) {
            bLocal = true;
            break;
          }
        }

        if (bLocal) {
          cp.setServer1("127.0.0.1");
          cp.setServer2("127.0.0.1");
          cp.setUser(config.getValueString("备数据库用户名", ""));
          cp.setPasswd(config.getValueString("备数据库密码", ""));
          cp.setPort(config.getValueString("备数据库端口", ""));
          cp.setSID(config.getValueString("备数据库服务名", ""));

        }
      }
    }
    // Only a matched local database is connected; otherwise the tool reports that it must run on
    // the main or standby database server.
    if (bLocal) { //如果是本机数据库则连接数据库
      db = new JDBC(cp);
      if (!db.connect()) {
        System.out.println(cp.getName() + "连接失败,请检查参数配置");
        return false;
      }
    }
    else {
      System.out.println("TBCreator只能在主备数据库服务器上执行");
      return false;
    }

    return true;
  }

  private boolean createTB() {
    int counter = 0;
    String command = null;
    String dbfile = null;
    boolean isWindow = false;
    if (System.getProperty("os.name").toLowerCase().indexOf("windows") > -1) {
      isWindow = true;
    }
    dbfile = homePath + "/project/dbFile";
    File file = null;
    file = new File(dbfile);
    // mkdir creates only the last directory level, so project must already exist for dbFile to be
    // made.
    if (!file.exists() || !file.isDirectory()) {
       file.mkdir();
    }
    // Type 1 uses Oracle catalog and DDL, type 5 uses PostgreSQL, and type 0 or any other type
    // returns success with no changes.
    if (cp.getDbType() == 1) {
      dbfile = homePath + "/project/dbFile/CSCHIS.DBF";
      if (isWindow) {
        dbfile = convertWindowsPath(dbfile); //如果是window操作系统，把/转换为\格式
      }
      // Counting first keeps reruns harmless: the tablespace is created only when the count is 0.
      command = "SELECT COUNT(*) FROM USER_TABLESPACES WHERE TABLESPACE_NAME='" +
          tableSpace + "'";

      try {
        ResultSet rs = db.executeQuery(command);

        // A null result set leaves counter at 0, which leads to a create attempt.
        if (rs != null) {
          rs.next();
          counter = rs.getInt(1);
          rs.close();
        }
      }
      catch (SQLException ex) {
        System.out.println("查询Oracle表空间失败。");
        return false;
      }

      if (counter == 0) {
        // Data file CSCHIS.DBF in project/dbFile, starting at 500M and growing by 20M with no
        // upper limit.
        command = "CREATE TABLESPACE " + tableSpace + " DATAFILE '" + dbfile +
            "' SIZE 500M AUTOEXTEND ON NEXT 20M MAXSIZE UNLIMITED NOLOGGING";
        try {
          if (!db.executeCommand(command)) {
            System.out.println("创建Oracle表空间失败。");
            return false;
          }
        }
        catch (SQLException ex1) {
          System.out.println("创建Oracle表空间失败。");
          return false;
        }
      }

      // Runs even when the tablespace already existed, so every run makes it the connected user's
      // default.
      command = "ALTER USER " + cp.getUser() + " DEFAULT TABLESPACE " +
          tableSpace;
      try {
        if (!db.executeCommand(command)) {
          System.out.println("创建Oracle表空间失败。");
          return false;
        }
      }
      catch (SQLException ex2) {
        System.out.println("创建Oracle表空间失败。");
        return false;
      }
      System.out.println("创建Oracle表空间成功。");
      return true;
    }
    else if (cp.getDbType() == 0) {
      return true;
    }
    else if (cp.getDbType() == 5) {
      // PostgreSQL's LOCATION is the directory itself rather than a file, and the new tablespace
      // is owned by the connected user.
      dbfile = homePath + "/project/dbFile";
      if (isWindow) {
        dbfile = convertWindowsPath(dbfile); //如果是window操作系统，把/转换为\格式
      }
      command = "SELECT COUNT(*) FROM pg_tablespace WHERE spcname='" +
          tableSpace + "'";

      try {
        ResultSet rs = db.executeQuery(command);

        if (rs != null) {
          rs.next();
          counter = rs.getInt(1);
          rs.close();
        }
      }
      catch (SQLException ex) {
        System.out.println("查询PGSQL表空间失败。");
        return false;
      }

      if (counter == 0) {
        command = "CREATE TABLESPACE " + tableSpace + " OWNER " +
            cp.getUser() + " LOCATION '" + dbfile + "'";
        try {
          if (!db.executeCommand(command)) {
            System.out.println("创建PGSQL表空间失败。");
            return false;
          }
        }
        catch (SQLException ex1) {
          System.out.println("创建PGSQL表空间失败。");
          return false;
        }
      }
      System.out.println("创建PGSQL表空间成功。");
      return true;
    }
    else {
      return true;
    }
  }

  /**
   * Each lookup reopens the config file and scans it from the start, so nothing is cached and
   * edits to the file show up at once.
   */
  private class SimpleConfigFile {

    private String configFileName;
    /**
     * Replaced by each openFile call and shared with searchAttribute and readLine; the
     * synchronized methods keep one scan at a time per instance.
     */
    private FileReader fileReader;
    private BufferedReader br = null;
    private FileWriter fileWriter = null;

    public SimpleConfigFile(String configFileName) {
      this.configFileName = configFileName;
    }

    public String getValueString(String attribute, String defaultvalue) {
      return getValue(attribute, defaultvalue);
    }

    public int getValueInt(String attribute, int defaultvalue) {
      String value = null;
      // The default goes through text and is parsed back, so a non-numeric value in the file makes
      // parseInt throw NumberFormatException.
      value = getValue(attribute, Integer.toString(defaultvalue));
      return Integer.parseInt(value);
    }

    private synchronized String getValue(String attribute, String defaultvalue) {

      if (!openFile()) { //打开配置文件
        return defaultvalue; //找不到配置文件，返回默认值
      }

      // Search for attribute in file
      String result = searchAttribute(attribute);
      // An absent key and a key with an empty value both give the default.
      if (result == null) { //找不到配置项，返回默认值
        result = defaultvalue;
      }
      try {
        fileReader.close();
      }
      catch (IOException ioe) {
        System.err.println("cannot close " + configFileName);
      }
      return result;
    }

    public synchronized void setValue(String attribute, String value) {
      String line;
      boolean bAttributeExist = false;
      Vector lines = new Vector();

      // First pass only checks for the key; a key present with an empty value counts as absent, so
      // a new line gets appended for it.
      if (openFile()) { //打开配置文件
        String result = searchAttribute(attribute);
        if (result != null) { //bAttributeExist为false表示配置项不存在，为true则表示配置项存在
          bAttributeExist = true;
        }
        try {
          fileReader.close();
        }
        catch (IOException e) {

        }
      }

      // Second pass keeps every line untrimmed, blank ones too, because the file is emptied before
      // it is written back.
      if (openFile()) { //打开配置文件
        try {
          while ( (line = br.readLine()) != null) { //读取配置文件
            lines.add(line); //将读到的配置文件内容保存到内存中
          }
          fileReader.close();
        }
        catch (IOException e) {

        }
      }
      //处理配置项
      try {
        // Opening the writer truncates the file, so only the lines held in memory survive.
        fileWriter = new FileWriter(configFileName); //清空原配置文件
        if (bAttributeExist) { //如果配置项存在
          // Each line whose key matches, by full-width ＝ or by ASCII =, becomes attribute=value
          // with ASCII '='; every other line is copied as is.
          for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i).toString(); //从内存中读出配置文件的每一行
            int isIndex;
            //修改配置项的值
            if ( (line != null) &&
                (((isIndex = line.indexOf('＝')) != -1 &&
                  line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.
                trim())) ||
                 ((isIndex = line.indexOf('=')) != -1 &&
                  line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.
                trim())))
               ) {
              writeLine(attribute + "=" + value);
            }
            else {
              writeLine(line); //保存配置项
            }
          }
        }
        else { //如果配置项不存在
          for (int i = 0; i < lines.size(); i++) {
            line = lines.get(i).toString(); //从内存中读出配置文件的每一行
            writeLine(line); //保存配置项
          }
          // An absent key is added as a new last line.
          writeLine(attribute + "=" + value); //保存配置项
        }
        fileWriter.close();
      }
      catch (IOException e) {
      }
    }

    private synchronized boolean openFile() {
      try {
        fileReader = new FileReader(configFileName);
        br = new BufferedReader(fileReader);
      }
      catch (FileNotFoundException fnfe) { //打开配置文件
        System.err.println("cannot found file " + configFileName);
        return false;
      }
      return true;
    }

    private synchronized String searchAttribute(String attribute) {
      String line, res;
      int isIndex = 0;

      try {
        // Reads trimmed non-blank lines until the text before the full-width ＝, or else before the
        // first =, equals attribute ignoring case and spaces; e.g. for port, the line Port = 1521
        // yields 1521.
        do {
          if ( (line = readLine()) == null) {
            res = null;
            break;
          }
        }
        //配置项名后面可以是中文等号也可以是英文的=
        while ( ( (isIndex = line.indexOf('＝')) == -1 ||
                 !line.substring(0, isIndex).trim().equalsIgnoreCase(attribute.
            trim())) && ( (isIndex = line.indexOf('=')) == -1 ||
                          !line.substring(0, isIndex).trim().equalsIgnoreCase(
            attribute.trim())));

        if (line == null) {
          res = null;
        }
        else {
          // isIndex holds the separator that matched, because the loop's second test reassigns it
          // only when the full-width test failed.
          res = line.substring(isIndex + 1).trim();
          if (res.length() == 0) {
            res = null;
          }
        }
      }
      catch (IOException ioe) {
        System.err.println("cannot read " + configFileName);
        res = null;
      }
      return res;
    }

    private String readLine() throws IOException {
      String res;
      // Trims each line and skips blank ones, so searchAttribute never sees leading spaces.
      do {
        res = br.readLine();
        if (res != null) {
          res = res.trim();
        }
      }
      //跳过空行
      while (res != null && res.length() == 0);
      return res;
    }

    private void writeLine(String line) throws IOException {
      // Ends each line with the platform's line separator.
      fileWriter.write(line + System.getProperty("line.separator")); //写配置文件的一行
    }
  }








  public static void main(String args[]) {
    // With true, each failing step and normal completion exit with status 0, so the exit status
    // does not tell success from failure.
    TBCreator creator = new TBCreator(true);
  }

}
