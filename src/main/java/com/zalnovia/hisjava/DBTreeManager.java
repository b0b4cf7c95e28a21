/*
 * Builds the history-database branch of a navigation tree and opens the modal dialogs that edit
 * its settings, all of which read from and write to one shared RealDBConfig. The constructor
 * attaches the databases, creates that config object and then builds the nodes. Building ends in
 * loadDbConfig, which imports settings from SysConfig.ini and hisconfig.ini the first time.
 * Double-clicks dispatch on each node's type string: the parameter and storage dialogs edit plain
 * holder objects through property panels, and the replay dialog uses combo boxes. On confirm, each
 * dialog writes the values back to real_config and calls RDBTools SaveData; testDB checks a
 * connection with a short-lived connection factory.
 */
package com.zalnovia.hisjava;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.gsrun.GlobalRunner;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SimpleConfigFile;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.GlobalState;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 历史库管理
 */
public class DBTreeManager extends TreeNodeManager {
    /**
     * Type strings for the tree nodes, matched by index in onDoubleClick and getImageIcon, so the
     * order must not change. getManageableString drops the last entry outside debug mode, which is
     * why the query tool must stay last. buildTreeNodes never inserts a node of the "DBPath" type,
     * but onDoubleClick and getImageIcon still handle it.
     */
    String[] nodeNames={"HisLibManager", "HisLibParameter", "SaveSchema", "DBPath", "RecallParameter", "DBTools"}; //注意,最后一个节点为测试节点,正常情况不参与管理
    /**
     * Holds the node most recently passed to onDoubleClick.
     */
    DefaultMutableTreeNode currentNode=null;
    /**
     * Branch root under the inherited root. Every child node is appended to it.
     */
    DefaultMutableTreeNode dbRoot=null;
    ImageIcon iconDB=null;
    ImageIcon iconParameter=null;
    ImageIcon iconSchema=null;
    ImageIcon iconHDB=null;
    /**
     * Created on the first double-click on the query tool, then reused for later documents.
     */
    DBViewer dbViewer=null;
    /**
     * The store that every dialog and loadDbConfig reads and writes. Each value is addressed by
     * the number 2 plus a key string, and the same pair must be used to read back what was
     * written.
     */
    RealDBConfig real_config=null;
    JFrame frame=null;

    public DBTreeManager(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode root, DocViewManager docManager) {
        super(frame, treeModel, root, docManager);
        this.frame = frame;
        nodeNames[0]="HisLibManager"; //历史库管理
        nodeNames[1]="HisLibParameter"; //参数配置
        nodeNames[2]="SaveSchema"; //存储策略
        nodeNames[3]="DBPath"; //配置路径文件
        nodeNames[4]="RecallParameter"; // 系统回放参数
        nodeNames[5]="DBTools"; // 历史库工具
        iconDB=loadIcon("database.gif");
        iconParameter=loadIcon("para.gif");
        iconSchema=loadIcon("tray.gif");
        iconHDB = loadIcon("hdb1.png");
        JRDBSet.getInstance().attachAllDB();
        // Must be created before buildTreeNodes, because that call ends in loadDbConfig, which
        // reads and writes this object. Swapping the two lines would hit a null reference.
        real_config=new RealDBConfig();
        buildTreeNodes();
  }

/**
 * Resolves "images/<name>" relative to this class's package. If the file is missing, getResource
 * returns null, the ImageIcon constructor then throws, and construction of the whole manager
 * fails.
 */
private ImageIcon loadIcon(String fileName){
    String path="images/"+fileName;
    URL url=getClass().getResource(path);
    ImageIcon icon=new ImageIcon(url);
    return icon;
  }

/**
 * Appends the branch root, then its children in a fixed order. insertNodeInto is used so the model
 * notifies the tree view of each insertion. Using getChildCount as the index always appends at the
 * end.
 */
private void buildTreeNodes() {
    DefaultMutableTreeNode node ;
    TreeNodeObject dbLibNode = null;
    //1-历史库管理模块
    dbLibNode = new TreeNodeObject(RM.gs("历史库管理"), nodeNames[0], null);
    dbRoot = new DefaultMutableTreeNode(dbLibNode);
    // The branch lands after whatever children the shared root already has.
    treeModel.insertNodeInto(dbRoot, root, root.getChildCount());

    // 1.1 历史库参数
    dbLibNode = new TreeNodeObject(RM.gs("历史库参数"), nodeNames[1], null);
    node = new DefaultMutableTreeNode(dbLibNode);
    treeModel.insertNodeInto(node, dbRoot, dbRoot.getChildCount());
    // 1.2 存储策略
    dbLibNode = new TreeNodeObject(RM.gs("存储策略"), nodeNames[2], null);
    node = new DefaultMutableTreeNode(dbLibNode);
    treeModel.insertNodeInto(node, dbRoot, dbRoot.getChildCount());

    //1.4 系统回放参数
    if (Global.isSim) { //只有仿真系统才支持回放参数
        dbLibNode = new TreeNodeObject(RM.gs("系统回放参数"), nodeNames[4], null);
        node = new DefaultMutableTreeNode(dbLibNode);
        treeModel.insertNodeInto(node, dbRoot, dbRoot.getChildCount());
}

    //1.5 历史库查询工具
    //the treenode will take effect when DEBUG mode.
    if (GlobalState.isDebugMode) {
        dbLibNode = new TreeNodeObject(RM.gs("历史库查询工具"), nodeNames[5], null);
        node = new DefaultMutableTreeNode(dbLibNode);
        treeModel.insertNodeInto(node, dbRoot, dbRoot.getChildCount());
    }
    //2.是否需要从SysConfig.ini中导入数据
    loadDbConfig();
}

//是否需要从Sysconfig.ini中导入历史库配置信息.
private void loadDbConfig() {
    // The idle-connection key doubles as an "already imported" marker: -1, the default returned
    // when the key is absent, triggers the import. The import writes that key itself, and so does
    // the save button (value 2), so later starts skip this block.
    int checkInt = real_config.getValueInt(2, "连接池空闲连接数", -1);
    if (checkInt == -1) {
        //看SysConfig.ini是否存在
        if (new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append("/config/SysConfig.ini").toString()).exists()) {
            ConfigFile configFile = new ConfigFile(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini");
//读入SysConfig.ini
            int v = 0;
            // Primary and backup fields are copied one by one under identical key names from the
            // "历史库参数" section. Missing keys default to -1 for types, 0 for ports and empty text
            // for everything else.
            v = configFile.getValueInt("历史库参数", "主数据库类型", -1);
            real_config.setValue(2, "主数据库类型", v);

            String str = "";
            str = configFile.getValueString("历史库参数", "主数据库IP1", "");
            real_config.setValue(2, "主数据库IP1", str);

            str = configFile.getValueString("历史库参数", "主数据库IP2", "");
            real_config.setValue(2, "主数据库IP2", str);

            str = configFile.getValueString("历史库参数", "主数据库用户名", "");
            real_config.setValue(2, "主数据库用户名", str);

            str = configFile.getValueString("历史库参数", "主数据库密码", "");
            real_config.setValue(2, "主数据库密码", str);

            v = configFile.getValueInt("历史库参数", "主数据库端口", 0);
            real_config.setValue(2, "主数据库端口", v);

            str = configFile.getValueString("历史库参数", "主数据库服务名", "");
            real_config.setValue(2, "主数据库服务名", str);

            v = configFile.getValueInt("历史库参数", "备数据库类型", -1);
            real_config.setValue(2, "备数据库类型", v);

            str = configFile.getValueString("历史库参数", "备数据库IP1", "");
            real_config.setValue(2, "备数据库IP1", str);

            str = configFile.getValueString("历史库参数", "备数据库IP2", "");
            real_config.setValue(2, "备数据库IP2", str);

            str = configFile.getValueString("历史库参数", "备数据库用户名", "");
            real_config.setValue(2, "备数据库用户名", str);

            str = configFile.getValueString("历史库参数", "备数据库密码", "");
            real_config.setValue(2, "备数据库密码", str);

            v = configFile.getValueInt("历史库参数", "备数据库端口", 0);
            real_config.setValue(2, "备数据库端口", v);

            str = configFile.getValueString("历史库参数", "备数据库服务名", "");
            real_config.setValue(2, "备数据库服务名", str);

            int dbCount = 2;
            // The default of 2 sets the marker when the key is missing. Only an explicit -1 in
            // SysConfig.ini would leave the marker unset and repeat the import on the next start.
            int check = configFile.getValueInt("历史库参数", "连接池空闲连接数", dbCount);
            real_config.setValue(2, "连接池空闲连接数", check);
//连接池回收超时时间
            v = configFile.getValueInt("历史库参数", "连接池回收超时时间", 30 * 60);
            real_config.setValue(2, "连接池回收超时时间", v);

//磁盘阵列模式
            int diskArray =  configFile.getValueInt("历史库参数","磁盘阵列模式",0);
            real_config.setValue(2, "磁盘阵列模式", diskArray);
//读入hisconfig.ini
            SimpleConfigFile ini = new SimpleConfigFile(JRDBSet.getInstance().ProjectPath + "/config/hisconfig.ini");
            int policy = ini.getValueInt("策略类型", 1);
            int Sa_Unit =  ini.getValueInt("定时策略",1);
            int backup = ini.getValueInt("是否备份", 0);
            String backupDir = ini.getValueString("备份目录", "");
            int single = ini.getValueInt("单独运行", 0);

            real_config.setValue(2, "策略类型", policy);
            real_config.setValue(2, "定时策略", Sa_Unit);
            real_config.setValue(2, "是否备份", backup);
            real_config.setValue(2, "备份目录", backupDir);
            real_config.setValue(2, "单独运行", single);
            // The same persist call that every save path in this class makes after writing
            // real_config.
            RDBTools.getInstance().SaveData(1, 108);
        }
    }
}
    /**
     * In debug mode this returns the nodeNames array itself, so a caller that changes it changes
     * this manager's types. Otherwise it returns a copy one shorter: from 6 names it gives 5,
     * without "DBTools".
     */
    public String[] getManageableString() {
        if (GlobalState.isDebugMode) {
            return nodeNames;
        } else {
            String s[] = new String[nodeNames.length - 1];
            for (int i = 0; i < s.length; i++) {
                s[i] = nodeNames[i]; //最后一个节点必须为DB查询工具
            }
            return s;
        }
    }
/**
 * Right-click requests on this branch produce no menu.
 */
public void onContentMenu(Component invoker, Point loc, DefaultMutableTreeNode node) {
  }
/**
 * Dialog constructors call setVisible(true) on a modal JDialog, which blocks, so this method
 * returns only after the dialog closes. Double-clicking the branch root or an unknown type does
 * nothing.
 */
public void onDoubleClick(DefaultMutableTreeNode node) {
    // Assumes every node in this branch carries a TreeNodeObject. Any other user object throws
    // ClassCastException.
    TreeNodeObject treenodeObj = (TreeNodeObject) node.getUserObject();
    currentNode = node;
    if (treenodeObj.getType().equals(nodeNames[1])) { //历史库参数配置
        new DbParameterDialog();
    } else if (treenodeObj.getType().equals(nodeNames[2])) { //存储策略
        new StoragePolicyDialog();
    } else if (treenodeObj.getType().equals(nodeNames[3])) { //配置文件路径
        launchDbConfigTool();
    } else if (treenodeObj.getType().equals(nodeNames[5])) { //历史库查询工具
        if (dbViewer==null) {
            dbViewer=new DBViewer();
        }
        String title=RM.gs("历史库查询工具");
        // The title is the lookup key, so it must equal the title passed to createDoc. A second
        // double-click activates the existing document instead of building another panel.
        if(docviewManager.isDocOpened(title)){
            docviewManager.activeDoc(title);
        }else{
            JPanel panel = dbViewer.createApp(null,frameWindow);
            docviewManager.createDoc(title, panel, iconSchema);
        }
    } else if (treenodeObj.getType().equals(nodeNames[4])) { // 系统回放参数
        new ReplayParameterDialog();
    }
  }

/**
 * Works only when getSystemType returns 0, which the existing comment gives as Windows. For any
 * other value nothing happens.
 */
private void launchDbConfigTool() {
  int runOS=SysProperty.getSystemType();
  if(runOS==0){ //目前只支持windows系统
    JRDBSet jr=JRDBSet.getInstance();
    // Drops the last path segment and appends the tool path. For example, "C:/App/bin" becomes
    // "C:/App", giving "C:/App/Database/bin/dbConfig.exe -reconfig". The path must contain "/":
    // otherwise lastIndexOf returns -1 and substring throws.
    String path=Utils.trimPath(Utils.convertPath(jr.AppHome));
    int p=path.lastIndexOf("/");
    path=path.substring(0,p);
    String cmdline=path+"/"+"Database/bin/dbConfig.exe";
    String arg="-reconfig";
    String Command=cmdline+" "+arg;
    // "cmd /c start" runs the tool as its own process, so exec returns without waiting for it. An
    // IOException is caught and produces no message to the user.
    String cmd="cmd /c start "+Command;
    try {
      Runtime.getRuntime().exec(cmd);
    } catch (IOException ex) {
    }
    }
  }
/**
 * Several types share iconSchema, and "DBPath" gets iconHDB. A type not in nodeNames returns null.
 */
public ImageIcon getImageIcon(TreeNodeObject treenodeObj){
    String type=treenodeObj.getType();
    if(type.equals(nodeNames[0])){
       return iconDB;
    }else if(type.equals(nodeNames[1])){
       return iconParameter;
    }else if(type.equals(nodeNames[2])){
       return iconSchema;
    }else if(type.equals(nodeNames[5])){
       return iconSchema;
    }else if(type.equals(nodeNames[3])){
       return iconHDB;
    }else if(type.equals(nodeNames[4])){
       return iconSchema;
    }
    return null;
  }
  //测试数据库是否可以连接
  void testDB(DbConnectionConfig dbConfig){
      // In intList, -1 is the "不使用" (not used) entry, so only a configured type is tested.
      // Anything below 0 gets the plain "type not configured" message at the end.
      int dbType=dbConfig.dbType;
      if(dbType>=0){//系统支持
          boolean checkOK=false;
          boolean net1ok=true;//一网
          boolean net2ok=true;//二网
          String net1IP=dbConfig.server1;
          String net2IP=dbConfig.server2;
          // The literal text "null" and an empty string both count as no address for that network.
          if(net1IP!=null && (net1IP.equals("null") || net1IP.length()==0)){
              net1IP=null;
          }
          if(net2IP!=null && (net2IP.equals("null") || net2IP.length()==0)){
              net2IP=null;
          }
          // An unset address leaves its flag true, so only a configured network can be reported as
          // faulty. For example, with server2 empty, net2ok stays true.
          if(net1IP!=null){
              net1ok=Utils.isNetUsable(net1IP);
          }
          if(net2IP!=null){
              net2ok=Utils.isNetUsable(net2IP);
          }
          String text="";
          // Both networks unreachable ends the test without a connection attempt. When both
          // addresses are unset, both flags stay true and the attempt goes ahead.
          if(net1ok==false && net2ok==false){
                    String msg= RM.gs("数据库连接失败");
                    msg+=RM.gs(",一网故障");
                    msg+=RM.gs(",二网故障") ;
            JOptionPane.showMessageDialog(frameWindow,msg,RM.gs("连接信息"),JOptionPane.ERROR_MESSAGE);
            return;
          }
          //开始进行连接测试
          ConnectionParam param=new ConnectionParam();
          param.setName("DataBase");
          param.setDbType(dbType);
          // Collects every address bound to this host's name. If the name cannot be resolved, the
          // list stays empty and the loopback substitution below never happens.
          String host=SysProperty.getHostname();
          ArrayList<String> list=new ArrayList<String>();
          try {
              InetAddress[] adds=InetAddress.getAllByName(host);
              for(int i=0;i<adds.length;i++){
                  String address=adds[i].getHostAddress();
                  if(address!=null){
                      list.add(address);
                  }
              }
          } catch (UnknownHostException ex) {
          }
          //若配置的IP为本机地址,则使用127.0.0.1连接
          boolean embdebMode=false;
          for(String ip:list){
              if(net1IP!=null && net1IP.compareToIgnoreCase(ip)==0){
                  embdebMode=true;
                  break;
              }
              if(net2IP!=null && net2IP.compareToIgnoreCase(ip)==0){
                  embdebMode=true;
                  break;
              }
          }
          if(embdebMode){
              param.setServer1("127.0.0.1");
              param.setServer2("127.0.0.1");
          }else{
              param.setServer1(net1IP);
              param.setServer2(net2IP);
          }
          param.setUser(dbConfig.user);
          param.setPasswd(dbConfig.password);
          // ConnectionParam takes the port as text, so the int is converted by string
          // concatenation.
          param.setPort(dbConfig.port+"");
          param.setSID(dbConfig.serviceName);
          // The same 2 and 30 minutes written to the pool keys, here given as 30*60*1000 =
          // 1,800,000.
          FactoryParam fp=new FactoryParam(2,30*60*1000);
          try {
              // The factory exists only for this test and is closed afterwards. checkOK becomes
              // true only after a connection was obtained and closed, so an SQLException before
              // that point leads to the failure message.
              ConnectionFactory cf=new ConnectionFactory(param,fp);
              cf.init();
              Connection conn=cf.getFreeConnection();
              if(conn!=null){
                   conn.close();
                   checkOK=true;
              }else{
                  checkOK=false;
              }
              cf.close();
          } catch (SQLException ex) {
          }
          // A successful connection still reports any network whose reachability check failed, so
          // the user learns of a one-sided fault.
          if(checkOK==true){
              String msg = RM.gs("数据库连接成功");
              if(net1ok==false){
                  msg+=RM.gs(",但是一网故障");
              }
              if(net2ok==false){
                  msg+=RM.gs(",但是二网故障") ;
              }
              JOptionPane.showMessageDialog(frameWindow, msg,RM.gs("连接信息"), JOptionPane.INFORMATION_MESSAGE);
          }else{
              String msg = RM.gs("数据库连接失败，请检查数据库服务或网络防火墙配置");
              if(net1ok==false){
                  msg+=RM.gs(",一网故障");
              }
              if(net2ok==false){
                  msg+=RM.gs(",二网故障") ;
              }
              JOptionPane.showMessageDialog(frameWindow, msg,RM.gs("连接信息"), JOptionPane.ERROR_MESSAGE);
          }
      }else{
            JOptionPane.showMessageDialog(frameWindow, RM.gs("数据库类型未配置"),RM.gs("连接信息"), JOptionPane.PLAIN_MESSAGE);
      }

  }
//--------------------------内部类---------------------------------
  public static Object[] intList={-1, 0, 1, 2, 3, 4, 5, 6, 7};
  public static String[] strList={RM.gs("不使用"), 
    "MS SQLServer", "Oracle", "Sybase", "DB2", "InforMix", "PostGreSQL", "MySQL", "MS Access"};

 //数据库连接类,一个属性面板面板
  class DbConnectionPanel extends ZPropertyPanel{
      String parameterLabel=RM.gs("参数");
      String typeLabel=RM.gs("类型");
      String dbTypeLabel=RM.gs("数据库类型") ;
      String ip1Label=RM.gs("IP地址1");
      String dbServerIp1Label=RM.gs("数据库服务器IP地址1");
  String ip2Label=RM.gs("IP地址2");
      String dbServerIp2Label=RM.gs("数据库服务器IP地址2");
      String userLabel=RM.gs("用户名");
      String dbUserLabel=RM.gs("数据库的访问用户名");
      String passwordLabel=RM.gs("密码");
      String dbPasswordLabel=RM.gs("数据库的访问密码");
      String serviceNameLabel=RM.gs("服务名");
      String dbServiceNameLabel=RM.gs("数据库的网络服务名");
      String portLabel= RM.gs("服务端口号");
      String dbPortLabel=RM.gs("数据库服务的网络端口号") ;
      public DbConnectionConfig dbConfig=null;
      public DbConnectionPanel(JDialog dialog, DbConnectionConfig dbConfig) {
          super(dialog);
          this.dbConfig=dbConfig;
          this.setShowToolbar(false);
          // Only the type row offers the intList/strList choices. The other rows take free values.
          this.addProperty(parameterLabel,typeLabel,dbTypeLabel,16,0,intList,strList);
          this.addProperty(parameterLabel,ip1Label,dbServerIp1Label,0,0,null,null);
          this.addProperty(parameterLabel,ip2Label,dbServerIp2Label,0,0,null,null);
          this.addProperty(parameterLabel,userLabel,dbUserLabel,0,0,null,null);
          this.addProperty(parameterLabel,passwordLabel,dbPasswordLabel,0,0,null,null);
          this.addProperty(parameterLabel,serviceNameLabel,dbServiceNameLabel,0,0,null,null);
          this.addProperty(parameterLabel,portLabel,dbPortLabel,0,0,null,null);
          // After the rows exist, refresh makes the panel pull each value through getValue.
          this.refresh();
      }


      /**
       * Type and port are returned as boxed ints and the rest as strings. An unknown label gives
       * null.
       */
      public Object getValue(String group,String item)
      {
          if (item.equals(typeLabel)) {
              return dbConfig.dbType;
          }
          if (item.equals(ip1Label)){
              return dbConfig.server1;
          }
          if (item.equals(ip2Label)){
              return dbConfig.server2;
          }
          if (item.equals(userLabel)){
              return dbConfig.user;
          }
          if (item.equals(passwordLabel)){
              return dbConfig.password;
          }
          if (item.equals(serviceNameLabel)){
              return dbConfig.serviceName;
          }
          if (item.equals(portLabel)){
              return dbConfig.port;
          }
          return null;
      }

      public ArrayList getZProperties(String group)
      {

          return null;
      }

      public void setValue(String group,String item,Object value)
      {
          // A null type becomes 6, and any value other than an Integer throws ClassCastException.
          if (item.equals(typeLabel)) {
              if (value == null) {
                  dbConfig.dbType = 6;
              } else {
                  dbConfig.dbType = (Integer)value;
              }
              // Choosing type 6 overwrites user, password and service name with "history" and sets
              // the port to 3306, the usual MySQL port. This replaces anything typed earlier, so
              // the type should be chosen first. refresh then redisplays the overwritten rows.
              if(dbConfig.dbType == 6){
                  dbConfig.user = "history";
                  dbConfig.password = "history";
                  dbConfig.serviceName = "history";
                  dbConfig.port = 3306;

              }
              this.refresh();
          }else if(item.equals(ip1Label)){
              if(value==null) dbConfig.server1="127.0.0.1";
              else dbConfig.server1=(String)value;
          }else if(item.equals(ip2Label)){
              if(value==null) dbConfig.server2="127.0.0.1";
              else dbConfig.server2=(String)value;
          }else if(item.equals(userLabel)){
              if(value==null) dbConfig.user="";
              else dbConfig.user=(String)value;
          }else if(item.equals(passwordLabel)){
              if(value==null) dbConfig.password="";
              else dbConfig.password=(String)value;
          }else if(item.equals(serviceNameLabel)){
              if(value==null) dbConfig.serviceName="";
              else dbConfig.serviceName=(String)value;
          }else if(item.equals(portLabel)){
              // parseInt on text that is not a number throws NumberFormatException, leaving the
              // old port.
              if(value==null) dbConfig.port=0;
              else dbConfig.port=Integer.parseInt(value.toString());
          }
      }

  }
  /**
   * Modal dialog with tabs for the primary database, the backup database and archive settings. All
   * edits go to holder objects and are written to real_config only by Save; Cancel discards them.
   * "Check configuration" validates without saving, and Save does not run those checks.
   */
  class DbParameterDialog extends JDialog implements ActionListener{
      JideTabbedPane tabbedPane=new JideTabbedPane();
      DbConnectionPanel mainDbPanel=null,backupDbPanel=null;
      JButton testMainButton=new JButton(RM.gs("测试连接"));
      JButton testBackupButton=new JButton(RM.gs("测试连接"));
      ArchiveSettingsPanel otherPanel=null;
      JCheckBox diskArrayCheckBox=new JCheckBox(RM.gs("主备数据库采用磁盘阵列模式"));
      boolean diskArray=false;
      JButton checkConfigButton=new JButton(RM.gs("配置检查")); //配置检查
      JButton saveButton=new JButton(RM.gs("保存"));
      JButton cancelButton=new JButton(RM.gs("取消"));

      public DbParameterDialog(){
          super(DBTreeManager.this.frameWindow,RM.gs("历史库参数配置"),true);
          initComponents();
          this.pack();
          // Centres a fixed 350x380 box; on a 1920x1080 screen x = (1920-350)/2 = 785 and y =
          // (1080-380)/2 = 350. These bounds replace the packed size, and setVisible comes last
          // because it blocks.
          Toolkit toolKit = Toolkit.getDefaultToolkit();
          Dimension screenSize = toolKit.getScreenSize();
          int height=380;
          int width=350;
          int x=(screenSize.width-width)/2;
          int y=(screenSize.height-height)/2;
          this.setBounds(x,y,width,height);
          this.setVisible(true);
      }
      private void initComponents(){

          String path=SysProperty.getEnv(JRDBSet.HOMEBASE);
          DbConnectionConfig mainDbConfig=new DbConnectionConfig();
          mainDbConfig.dbType=DBTreeManager.this.real_config.getValueInt(2,"主数据库类型", -1);
          mainDbConfig.server1=DBTreeManager.this.real_config.getValueString(2,"主数据库IP1", "127.0.0.1");
          mainDbConfig.server2=DBTreeManager.this.real_config.getValueString(2,"主数据库IP2", "127.0.0.1");
          mainDbConfig.user=DBTreeManager.this.real_config.getValueString(2,"主数据库用户名", "");
          mainDbConfig.password=DBTreeManager.this.real_config.getValueString(2,"主数据库密码", "");
          mainDbConfig.port=DBTreeManager.this.real_config.getValueInt(2,"主数据库端口", 0);
          mainDbConfig.serviceName=DBTreeManager.this.real_config.getValueString(2,"主数据库服务名", "");
          mainDbPanel=new DbConnectionPanel(DbParameterDialog.this, mainDbConfig);

          DbConnectionConfig backupDbConfig=new DbConnectionConfig();
          backupDbConfig.dbType=DBTreeManager.this.real_config.getValueInt(2,"备数据库类型", -1);
          backupDbConfig.server1=DBTreeManager.this.real_config.getValueString(2,"备数据库IP1", "127.0.0.1");
          backupDbConfig.server2=DBTreeManager.this.real_config.getValueString(2,"备数据库IP2", "127.0.0.1");
          backupDbConfig.user=DBTreeManager.this.real_config.getValueString(2,"备数据库用户名", "");
          backupDbConfig.password=DBTreeManager.this.real_config.getValueString(2,"备数据库密码", "");
          backupDbConfig.port=DBTreeManager.this.real_config.getValueInt(2,"备数据库端口", 0);
          backupDbConfig.serviceName=DBTreeManager.this.real_config.getValueString(2,"备数据库服务名", "");
          backupDbPanel=new DbConnectionPanel(DbParameterDialog.this, backupDbConfig);

          otherPanel=new ArchiveSettingsPanel(DbParameterDialog.this);
          // Tailing is stored as an int and turned into a boolean here, with only 1 counting as
          // true. Save reverses this with 1/0.
          otherPanel.applyValues(
                  DBTreeManager.this.real_config.getValueInt(2, "FreezeTime", 10),
          DBTreeManager.this.real_config.getValueInt(2, "EvenTime", 10),
          DBTreeManager.this.real_config.getValueInt(2, "Tailing", 0)==1,
          DBTreeManager.this.real_config.getValueInt(2, "AlarmTime", 20),
          DBTreeManager.this.real_config.getValueInt(2, "OfflineTime", 7)
            );
          // Only a stored 1 turns disk-array mode on.
          diskArray=DBTreeManager.this.real_config.getValueInt(2, "磁盘阵列模式", 0)==1;

          JPanel mainPanel=new JPanel(new BorderLayout());
          mainPanel.add(mainDbPanel,BorderLayout.CENTER);
          JPanel pan=new JPanel();
          pan.add(testMainButton);
          mainPanel.add(pan,BorderLayout.SOUTH);
          // The dialog itself listens to every button and the checkbox. actionPerformed tells them
          // apart by the identity of the event source.
          testMainButton.addActionListener(DbParameterDialog.this);

          JPanel backupPanel=new JPanel(new BorderLayout());
          backupPanel.add(backupDbPanel,BorderLayout.CENTER);
          pan=new JPanel();
          pan.add(testBackupButton);
          backupPanel.add(pan,BorderLayout.SOUTH);
          testBackupButton.addActionListener(DbParameterDialog.this);

          // Tab order matters: index 1 must be the backup tab, because the disk-array code enables
          // and disables tab 1.
          tabbedPane.addTab(RM.gs("主数据库参数"), mainPanel);
          tabbedPane.addTab(RM.gs("备数据库参数"), backupPanel);
          tabbedPane.addTab(RM.gs("其他"), otherPanel);
          tabbedPane.setTabShape(8);
          DbParameterDialog.this.getContentPane().add(tabbedPane,BorderLayout.CENTER);

          // Disk array property related
          diskArrayCheckBox.setSelected(diskArray);
          diskArrayCheckBox.addActionListener(this);
          // With disk-array mode already on, the backup tab opens disabled.
          if(diskArray==true){
              tabbedPane.setEnabledAt(1, false); //关闭备用数据库的参数设置
          }
          JPanel panel = new JPanel();
          panel.add(diskArrayCheckBox);
          DbParameterDialog.this.getContentPane().add(panel,BorderLayout.NORTH);

          panel=new JPanel();
          checkConfigButton.addActionListener(this);
          saveButton.addActionListener(this);
          cancelButton.addActionListener(this);
          panel.add(checkConfigButton);
          panel.add(saveButton);
          panel.add(cancelButton);
          DbParameterDialog.this.getContentPane().add(panel,BorderLayout.SOUTH);
      }

      public void actionPerformed(ActionEvent e) {
          Object obj=e.getSource();
          if(obj==checkConfigButton){
              //配置检查
              boolean isOK=true;
              String errMessage="";
              ConfigFile configFile = new ConfigFile(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini");
              int single=configFile.getValueInt("RTDB","SingleVersion",1);
              if(single==1){
                  //单机版本
              }else{
              //网络版本,不能配置127.0.0.1
                  if(mainDbPanel.dbConfig.dbType!=-1){
                      if(mainDbPanel.dbConfig.server1.equals("127.0.0.1")){
                          errMessage=RM.gs("当前工程为网络版，主数据库IP地址不能为127.0.0.1。");
                          isOK=false;
                      }
                      if(isOK==true && mainDbPanel.dbConfig.server2.equals("127.0.0.1")){
                          errMessage=RM.gs("当前工程为网络版，主数据库IP地址不能为127.0.0.1。");
                          isOK=false;
                      }
                  }
                  if(isOK==true && backupDbPanel.dbConfig.dbType!=-1){
                      if(backupDbPanel.dbConfig.server1.equals("127.0.0.1")){
                          errMessage=RM.gs("当前工程为网络版，备数据库IP地址不能为127.0.0.1。");
                          isOK=false;
                      }
                      if(isOK==true && backupDbPanel.dbConfig.server2.equals("127.0.0.1")){
                          errMessage=RM.gs("当前工程为网络版，备数据库IP地址不能为127.0.0.1。");
                          isOK=false;
                      }
                  }
              }
              //非磁盘阵列模式下，主数据库和备数据库的IP地址不能重复
              if(isOK==true && diskArray==false){
                  HashMap ipmap=new HashMap();
                  String mainIp=null,backupIp=null;
                  boolean newFound=false;
                if(mainDbPanel.dbConfig.dbType!=-1){
                    mainIp=mainDbPanel.dbConfig.server1;
                    backupIp=mainDbPanel.dbConfig.server2;
                    if (!newFound && mainIp!=null && !mainIp.isEmpty()) {
                        if(ipmap.containsKey(mainIp)){
                            newFound=true;
                        }else{
                            ipmap.put(mainIp, mainIp);
                        }
                    }
                    if (!newFound && backupIp!=null && !backupIp.isEmpty() && !mainIp.equals(backupIp)) {
                        if(ipmap.containsKey(backupIp)){
                            newFound=true;
                        }else{
                            ipmap.put(backupIp, backupIp);
                        }
                    }
                }
                // A backup with type -1 is not checked, so its addresses may repeat the primary's.
                if(backupDbPanel.dbConfig.dbType!=-1){
                    mainIp=backupDbPanel.dbConfig.server1;
                    backupIp=backupDbPanel.dbConfig.server2;
                    if (!newFound && mainIp!=null && !mainIp.isEmpty()) {
                        if(ipmap.containsKey(mainIp)){
                            newFound=true;
                        }else{
                            ipmap.put(mainIp, mainIp);
                        }
                    }
                    if (!newFound && backupIp!=null && !backupIp.isEmpty() && !mainIp.equals(backupIp)) {
                        if(ipmap.containsKey(backupIp)){
                            newFound=true;
                        }else{
                            ipmap.put(backupIp, backupIp);
                        }
                    }
                }
                if(newFound){
                    errMessage=RM.gs("数据库IP地址不允许重复。");
                    isOK=false;
                }
              }
              if(isOK==false){
                  JOptionPane.showMessageDialog(DbParameterDialog.this,
                          errMessage,RM.gs("参数配置错误"),
                          JOptionPane.PLAIN_MESSAGE);
              }else{
                  // success
                  JOptionPane.showMessageDialog(DbParameterDialog.this,
                          RM.gs("参数配置正确"),RM.gs("参数配置"),
                          JOptionPane.PLAIN_MESSAGE);
              }
          }else if (obj==saveButton) {
              // Saves every holder field, including backup values while the backup tab is
              // disabled. The pool keys are set to 2 and 1800 here, which also sets the import
              // marker that loadDbConfig checks.
              DBTreeManager.this.real_config.setValue(2,"主数据库类型", mainDbPanel.dbConfig.dbType);
              DBTreeManager.this.real_config.setValue(2,"主数据库IP1", mainDbPanel.dbConfig.server1);
              DBTreeManager.this.real_config.setValue(2,"主数据库IP2", mainDbPanel.dbConfig.server2);
              DBTreeManager.this.real_config.setValue(2,"主数据库用户名", mainDbPanel.dbConfig.user);
              DBTreeManager.this.real_config.setValue(2,"主数据库密码", mainDbPanel.dbConfig.password);
              DBTreeManager.this.real_config.setValue(2,"主数据库端口", mainDbPanel.dbConfig.port);
              DBTreeManager.this.real_config.setValue(2,"主数据库服务名", mainDbPanel.dbConfig.serviceName);

              DBTreeManager.this.real_config.setValue(2,"备数据库类型", backupDbPanel.dbConfig.dbType);
              DBTreeManager.this.real_config.setValue(2,"备数据库IP1", backupDbPanel.dbConfig.server1);
              DBTreeManager.this.real_config.setValue(2,"备数据库IP2", backupDbPanel.dbConfig.server2);
              DBTreeManager.this.real_config.setValue(2,"备数据库用户名", backupDbPanel.dbConfig.user);
              DBTreeManager.this.real_config.setValue(2,"备数据库密码", backupDbPanel.dbConfig.password);
              DBTreeManager.this.real_config.setValue(2,"备数据库端口", backupDbPanel.dbConfig.port);
              DBTreeManager.this.real_config.setValue(2,"备数据库服务名", backupDbPanel.dbConfig.serviceName);
              //连接池配置
              DBTreeManager.this.real_config.setValue(2,"连接池空闲连接数", 2);
              DBTreeManager.this.real_config.setValue(2,"连接池回收超时时间", 30*60);
              //磁盘阵列模式配置
              DBTreeManager.this.real_config.setValue(2,"磁盘阵列模式",
                      diskArray==true?1:0);

//其他存档参数
              DBTreeManager.this.real_config.setValue(2,"FreezeTime", otherPanel.freezeTime);
            DBTreeManager.this.real_config.setValue(2,"EvenTime", otherPanel.evenTime);
            DBTreeManager.this.real_config.setValue(2,"AlarmTime", otherPanel.alarmTime);
            DBTreeManager.this.real_config.setValue(2,"OfflineTime", otherPanel.offlineTime);
            DBTreeManager.this.real_config.setValue(2,"Tailing", otherPanel.tailing ? 1 : 0);
            // Persists first, then sends a message with an empty payload. After that the DBFactory
            // is closed and initialised again from the "历史库参数" section of SysConfig.ini, with
            // loadHisConfig in between.
            RDBTools.getInstance().SaveData(1, 108);
              /**
             * 参数修改后,需要给后台发布消息
             */
            Message msg = new Message();
            msg.m_iMsgType = 206;
            msg.m_iProcessType = 18;
            msg.m_iMsgSize = 0;
            RDBTools.getInstance().SendMessage(msg.getBytes(), 0);

            DBFactory.getInstance().close();

            GlobalRunner.getInstance();
            GlobalRunner.loadHisConfig();
            DBFactory.getInstance().init(
                    JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini",
                    "历史库参数", JRDBSet.getInstance().ProjectPath);

            //保存后关闭
          DbParameterDialog.this.setVisible(false);
          DbParameterDialog.this.dispose();
          }else if(obj==cancelButton){
              //关闭
          DbParameterDialog.this.setVisible(false);
          DbParameterDialog.this.dispose();
          }else if(obj==testMainButton){
              //测试主数据库
              testDB(mainDbPanel.dbConfig);
          }else if(obj==testBackupButton){
              //测试备数据库
              testDB(backupDbPanel.dbConfig);
          }else if(obj==diskArrayCheckBox){
              //选择磁盘阵列模式
              diskArray=diskArrayCheckBox.isSelected();
              if(diskArray==true){
                  tabbedPane.setSelectedIndex(0);
                  tabbedPane.setEnabledAt(1, false); //关闭备用数据库的参数设置
              }else{
                  tabbedPane.setEnabledAt(1, true); //开启备用数据库的参数设置
              }
              tabbedPane.requestFocus();
          }
      }
  }

  //数据库连接配置类
  class DbConnectionConfig{
      int dbType=0;
      String server1="127.0.0.1";
      String server2="127.0.0.1";
      String user="",password="";
      int port=1111;
      String serviceName="";
      public DbConnectionConfig() {
      }
  }


/**
 * Property panel over five public fields that DbParameterDialog reads directly on save.
 * offlineTime is edited under the cache-time label, so that label is its key.
 */
class ArchiveSettingsPanel extends ZPropertyPanel{
      //布局参数------------------------
      String category="configuration";
      String freezeTimeLabel="Freeze Time";
      String freezeTimeDesc="Freeze Time(in seconds) is stands for how long time an archived point will be freezed when it's value is unchanged.";

      String evenTimeLabel="Even Time";
      String evenTimeDesc="Even Time(in minutes) is stands for how long time between two traced points will be evened.";

      String tailingLabel="Tailing";
      String tailingDesc="tail trend use a short period of data in realtime db.";

      String alarmTimeLabel=RM.gs("数据库异常报警时间");
      String alarmTimeDesc=RM.gs("数据库异常的报警间隔时间(分钟)");

      String cacheTimeLabel=RM.gs("缓存数据时间");
      String cacheTimeDesc=RM.gs("数据库异常后缓存数据的时间(天)");

      //描述数据
      public int freezeTime=10;
      public int evenTime=10;
      public int alarmTime=20;
      public int offlineTime=7;
      public boolean tailing=false;

      /**
       * Each value list runs parallel to its name list, with the i-th value shown as the i-th
       * name.
       */
      Object[] freezeTimeList={5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 60};
      String[] freezeTimeNames={"5", "6", "7", "8", "9", "10", "15", "20", "30", "40", "50", "60"};
      Object[] evenTimeList={1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
      String[] evenTimeNames={"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
      Object[] alarmTimeList={1, 5, 10, 20, 30};
      String[] alarmTimeNames={"1"+RM.gs("分钟"), "5"+RM.gs("分钟"), "10"+RM.gs("分钟"),
              "20"+RM.gs("分钟"), "30"+RM.gs("分钟") };
      Object[] cacheTimeList={1, 3, 5, 7};
      String[] cacheTimeNames={"1"+RM.gs("天"), "3"+RM.gs("天"),
              "5"+RM.gs("天"), "7"+RM.gs("天")};

      public ArchiveSettingsPanel(JDialog owner) {
          super(owner);
          this.setShowToolbar(false);
          this.addProperty(category,freezeTimeLabel,freezeTimeDesc,16,0,freezeTimeList,freezeTimeNames);
          this.addProperty(category,evenTimeLabel,evenTimeDesc,16,0,evenTimeList,evenTimeNames);
          this.addProperty(category,tailingLabel,tailingDesc,6,0,null,null);
          this.addProperty(category, alarmTimeLabel, alarmTimeDesc, 16, 0, alarmTimeList, alarmTimeNames);
          this.addProperty(category, cacheTimeLabel, cacheTimeDesc, 16, 0, cacheTimeList, cacheTimeNames);
      }
      /**
       * 将系统的参数设置到面板上来
       */
      public void applyValues(int freezeTime,int evenTime,boolean tailing, int alarmTime, int offlineTime){
          this.freezeTime=freezeTime;
          this.evenTime=evenTime;
          this.tailing=tailing;
          this.alarmTime = alarmTime;
          this.offlineTime = offlineTime;
          this.refresh();

      }

      public Object getValue(String group,String item)
      {
          if (item.equals(freezeTimeLabel)){
              return freezeTime;
          }
          if(item.equals(evenTimeLabel)){
              return evenTime;
          }
          if(item.equals(tailingLabel)){
              return tailing;
          }
          if(item.equals(alarmTimeLabel)){
              return alarmTime;
          }
          if(item.equals(cacheTimeLabel)){
              return offlineTime;
          }
          return null;
      }


      public ArrayList getZProperties(String group)
      {
          return null;
      }


      public void setValue(String group,String item,Object value)
      {
          // A null value resets each field to the same defaults used by the field initialisers and
          // by the real_config reads (10, 10, false, 20, 7).
          if(item.equals(freezeTimeLabel)){
              if(value==null){
                  freezeTime=10;
              }else freezeTime= (Integer)value;
          }else if(item.equals(evenTimeLabel)){
              if(value==null) evenTime=10;
              else evenTime= (Integer)value;
          }else if(item.equals(tailingLabel)){
              if(value==null) tailing=false;
              else tailing= (Boolean) value;
          } else if (item.equals(alarmTimeLabel)) {
              if (value == null) alarmTime=20;
              else alarmTime=(Integer) value;
          } else if (item.equals(cacheTimeLabel)) {
              if (value == null) offlineTime=7;
              else offlineTime=(Integer) value;
          }

      }


  }

/**
 * 存储策略选项内部类
 */
  class StoragePolicyPanel extends ZPropertyPanel{

      /**
       * Which rows the panel shows depends on this value. singleRun has no row, so the dialog
       * writes back exactly what it read.
       */
      public int policyType=0;
      public int schedulePolicy=1;
      public String backupDir="";
      public boolean backupEnabled=false;
      public boolean singleRun = false;

      Object[] storageTypeList={HisConfig.defaultMode, HisConfig.defaultFlag};
      String[] storageTypeNames={RM.gs("不使用存储策略"), RM.gs("定时策略")};

      /**
       * Values are month counts parallel to the names: 1 to 6 are one to six months, and 12, 24,
       * 36, 48 and 60 are one to five years.
       */
      Object[] shedulePolList={1, 2, 3, 4,
          5, 6,
          12, 24, 36, 48, 60};
      String[] shedulePolNames={RM.gs("一个月"), RM.gs("两个月"), RM.gs("三个月"),
          RM.gs("四个月"), RM.gs("五个月"), RM.gs("六个月"),
          RM.gs("一年"), RM.gs("两年"), RM.gs("三年"),
          RM.gs("四年"), RM.gs("五年")};
      String paramCategory=RM.gs("参数"); // parameters
      String storagePolicyLabel=RM.gs("策略类型");
      String storageTypeDesc=RM.gs("选择存储策略");
      String schedulePolicyLabel=RM.gs("定时策略"); // schedule
      String schedulePolicyDesc=RM.gs("选择定时策略的存储时长");
      String backupLabel=RM.gs("是否备份");
      String backupDesc=RM.gs("达到存储时长后是否备份数据");
      String backupDirLabel=RM.gs("备份目录");
      String backupDirDesc=RM.gs("选择备份的文件目录n最好与HMI软件位于不同的磁盘分区上");
      /**
       * Kept so that toggling the backup flag can change the row's editability. It is null until a
       * non-default policy has built the rows.
       */
      ZPropertyPanel.ZProperty backupDir_property=null;

      public StoragePolicyPanel(JDialog owner,int st,int shedule,boolean backupToHDD,String backupDirStr,boolean singleRun) {
          super(owner);

          this.policyType=st;
          this.schedulePolicy=shedule;
          this.backupEnabled=backupToHDD;
          this.backupDir=backupDirStr;
          this.singleRun=singleRun;

          this.setShowToolbar(false);
          this.addProperty(paramCategory,storagePolicyLabel,storageTypeDesc,16,0,storageTypeList,storageTypeNames);
          // The schedule, backup and directory rows are shown only for a policy other than
          // defaultMode.
          if(st!=HisConfig.defaultMode){//采用定时策略
              this.addProperty(paramCategory,schedulePolicyLabel,schedulePolicyDesc,16,0,shedulePolList,shedulePolNames);
              this.addProperty(paramCategory,backupLabel,backupDesc,6,0,null,null);
              backupDir_property=this.addProperty(paramCategory,backupDirLabel,backupDirDesc,10,0,null,null);
              // The directory can be edited only while backup is switched on.
              backupDir_property.setEditable(backupToHDD);
          }
          this.refresh();
      }

      public Object getValue(String group,String item)
      {
          if(item.equals(storagePolicyLabel)){
              return this.policyType;
          }
          if(item.equals(schedulePolicyLabel)){
              return this.schedulePolicy;
          }
          if(item.equals(backupDirLabel)){
              return this.backupDir;
          }
          if(item.equals(backupLabel)){
              return this.backupEnabled;
          }
          return null;
      }

      public ArrayList getZProperties(String group)
      {
        return null;
      }

      public void setValue(String group,String item,Object value)
      {
          // Changing the policy rebuilds all rows, so switching to defaultMode removes the other
          // three. Their field values are kept, so switching back shows them again.
          if(item.equals(storagePolicyLabel)){
              if(value==null){
                  this.policyType=HisConfig.defaultMode;
            }else{
                  // Going through toString accepts either an Integer or numeric text.
                  this.policyType=Integer.parseInt(value.toString());
            }
              //重构属性
              CleanProperty();
              this.addProperty(paramCategory,storagePolicyLabel,storageTypeDesc,16,0,storageTypeList,storageTypeNames);
              if(policyType!=HisConfig.defaultMode){
                  this.addProperty(paramCategory,schedulePolicyLabel,schedulePolicyDesc,16,0,shedulePolList,shedulePolNames);
                  this.addProperty(paramCategory,backupLabel,backupDesc,6,0,null,null);
                  this.backupDir_property=this.addProperty(paramCategory,backupDirLabel,backupDirDesc,10,0,null,null);
                  this.backupDir_property.setEditable(backupEnabled);
            }
              this.refresh();
          }else if(item.equals(schedulePolicyLabel)){
              if(value==null) this.schedulePolicy=1; //一个月的分时策略
              else this.schedulePolicy=Integer.parseInt(value.toString());
          }else if(item.equals(backupDirLabel)){
              if(value==null) this.backupDir="";
              else this.backupDir=value.toString();
          }else if(item.equals(backupLabel)){
              if(value==null) this.backupEnabled=false;
              else this.backupEnabled=(Boolean)value;
              //能编辑不能编辑
              this.backupDir_property.setEditable(backupEnabled);
          }
      }


  }

/**
 * Modal dialog that reads five storage keys into StoragePolicyPanel. OK writes them back and
 * persists; Cancel discards.
 */
class StoragePolicyDialog extends JDialog implements ActionListener{
      StoragePolicyPanel storageTypePanel=null;
      JButton okButton=new JButton(RM.gs("确定"));
      JButton cancelButton=new JButton(RM.gs("取消"));

      public StoragePolicyDialog(){
          super(DBTreeManager.this.frameWindow,RM.gs("历史库存储策略"),true);
          initComponents();
          this.pack();
          Toolkit toolKit = Toolkit.getDefaultToolkit();
          Dimension screenSize = toolKit.getScreenSize();
          int height=300;
          int width=350;
          int x=(screenSize.width-width)/2;
          int y=(screenSize.height-height)/2;
          this.setBounds(x,y,width,height);
          this.setVisible(true);
      }
      private void initComponents(){
          int st=DBTreeManager.this.real_config.getValueInt(2,"策略类型", 1);
          int sc=DBTreeManager.this.real_config.getValueInt(2,"定时策略", 1);
          boolean backup = (DBTreeManager.this.real_config.getValueInt(2,"是否备份", 0)==1);
          String dir = DBTreeManager.this.real_config.getValueString(2, "备份目录", "");
          boolean single = (DBTreeManager.this.real_config.getValueInt(2,"单独运行", 0)==1);
          storageTypePanel=new StoragePolicyPanel(this,st,sc,backup,dir,single);
          StoragePolicyDialog.this.getContentPane().add(storageTypePanel,BorderLayout.CENTER);
          JPanel panel=new JPanel();
          okButton.addActionListener(this);
          cancelButton.addActionListener(this);
          panel.add(okButton);
          panel.add(cancelButton);
          StoragePolicyDialog.this.getContentPane().add(panel,BorderLayout.SOUTH);
      }
      public void actionPerformed(ActionEvent e) {
          Object obj=e.getSource();
          if(obj==okButton){
              // Every field is written even when defaultMode hides the schedule and backup rows,
              // so their earlier values survive.
              DBTreeManager.this.real_config.setValue(2,"策略类型", storageTypePanel.policyType);
              DBTreeManager.this.real_config.setValue(2,"定时策略",storageTypePanel.schedulePolicy);
              DBTreeManager.this.real_config.setValue(2,"是否备份",storageTypePanel.backupEnabled?1:0);
              DBTreeManager.this.real_config.setValue(2,"备份目录",storageTypePanel.backupDir);
              DBTreeManager.this.real_config.setValue(2,"单独运行",storageTypePanel.singleRun?1:0);
              RDBTools.getInstance().SaveData(1, 108);
              StoragePolicyDialog.this.setVisible(false);
              StoragePolicyDialog.this.dispose();
          }else if(obj==cancelButton){
              StoragePolicyDialog.this.setVisible(false);
              StoragePolicyDialog.this.dispose();
          }
      }
  }
  //修改系统回放参数,记录长度与记录间隔
  class ReplayParameterDialog extends JDialog implements ActionListener{
      /**
       * replayLength is held in seconds and replayInterval in seconds.
       */
      int replayLength,replayInterval;//回放记录长度,回放时的时间间隔
 JComboBox lengthBox=new JComboBox();
      JComboBox intervalBox=new JComboBox();

      JButton okButton=new JButton(RM.gs("确定"));
      JButton cancelButton=new JButton(RM.gs("取消"));

      public ReplayParameterDialog(){
          super(DBTreeManager.this.frameWindow,RM.gs("系统回放参数设置"),true);
          initComponents();
          this.pack();
          Toolkit toolKit = Toolkit.getDefaultToolkit();
          Dimension screenSize = toolKit.getScreenSize();
          int height=120;
          int width=165;
          int x=(screenSize.width-width)/2;
          int y=(screenSize.height-height)/2;
          this.setBounds(x, y, width, height);
          this.setVisible(true);
      }
      private void initComponents(){
          // With no stored value, the length defaults to 600 seconds, which is 10 minutes.
          int length=DBTreeManager.this.real_config.getValueInt(2,"回放长度", 10*60);
          int interval=DBTreeManager.this.real_config.getValueInt(2, "回放间隔", 1);
this.replayLength=length;
          this.replayInterval=interval;
          int len_min=10; //10分钟
          // Items are added from 10 minutes down to 1, so index = 10 - minutes. For example, 300 s
          // gives 300/60 = 5 and index 5. Integer division maps 330 s to 5 as well. A length
          // outside 1 to 10 minutes matches no item, and the combo keeps its first added item, 10
          // minutes.
          for(int i=len_min;i>=1;i--){
              this.lengthBox.addItem(i+RM.gs("分钟")); // minute
              if(length/60==i){
                  lengthBox.setSelectedIndex(len_min-i);
              }
          }
          int interval_second=5; //5秒
          // The interval index is j-1. A stored value outside 1 to 5 leaves the first item, 1
          // second, selected.
          for(int j=1;j<=interval_second;j++){
              this.intervalBox.addItem(j+RM.gs("秒")); // sec
              if(interval==j){
                  intervalBox.setSelectedIndex(j-1);
              }
          }
          JPanel panel=new JPanel(new BorderLayout());
          JPanel leftPan=new JPanel(new GridLayout(2,1));
          leftPan.add(new JLabel(RM.gs("记录长度:")));
          leftPan.add(new JLabel(RM.gs("记录间隔:")));
          JPanel rightPan=new JPanel(new GridLayout(2,1));
          rightPan.add(lengthBox);
          rightPan.add(intervalBox);
          panel.add(leftPan,BorderLayout.WEST);
          panel.add(rightPan,BorderLayout.CENTER);
          this.getContentPane().add(panel,BorderLayout.CENTER);
          panel=new JPanel();
          okButton.addActionListener(this);
          cancelButton.addActionListener(this);
          panel.add(okButton);
          panel.add(cancelButton);
          ReplayParameterDialog.this.getContentPane().add(panel,BorderLayout.SOUTH);
      }
public void actionPerformed(ActionEvent e) {
          Object obj=e.getSource();
          if(obj==okButton){
              // Reverses the length mapping: index 5 gives (10-5)*60 = 300. A stored 330 therefore
              // comes back as 300 after OK.
              this.replayLength=(10-lengthBox.getSelectedIndex())*60;
              // Index 0 is 1 second, so the stored interval is the index plus one.
              this.replayInterval=intervalBox.getSelectedIndex()+1;

              DBTreeManager.this.real_config.setValue(2, "回放长度", replayLength);
              DBTreeManager.this.real_config.setValue(2, "回放间隔", replayInterval);
              RDBTools.getInstance().SaveData(1, 108);
              setVisible(false);
              dispose();
          }else if(obj==cancelButton){
              setVisible(false);
              dispose();
          }
      }
  }
}
