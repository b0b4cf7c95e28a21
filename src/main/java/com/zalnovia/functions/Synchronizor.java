/*
 * Lets a user check project resources in a modal checkbox tree and pushes the chosen ones to every
 * network node. initDialog reads the sync limits from runtimeconfig.ini, then builds the tree from
 * scanned project folders (through getFiles), fixed files and numbered VDPU folders. Leaves carry
 * absolute file paths, folders carry the pathIdentifier marker, and two entries carry the keys
 * RealDB and GlobalVariables. The button runs startTransfer, which flattens the checked nodes into
 * transferList; setProgressVisible then swaps the button for a progress bar and starts a
 * TransferThread that consumes that list. The worker's running flag stops closeDialog until the
 * worker has reported its result and put the button back.
 */
package com.zalnovia.functions;

import com.jidesoft.swing.CheckBoxTree;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.TreeNodeItem;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class Synchronizor extends JDialog implements ActionListener {
   /**
    * Owner frame; the dialog centers on its bounds, or on the screen when it is null.
    */
   JFrame parent=null;

   CheckBoxTree itemTree = null;
   JButton btnTransfer;
   JProgressBar progress=null;

   JPanel progressPanel = null;
   /**
    * Rebuilt on each start; holds the keys RealDB and GlobalVariables or absolute file paths taken
    * from leaf nodes.
    */
   ArrayList transferList=new ArrayList();
   /**
    * Latest worker; closeDialog reads its running flag to refuse closing mid-transfer.
    */
   TransferThread transferThread=null;

   /**
    * actualName marker for folder nodes; startTransfer and collectNames expand any node carrying
    * it instead of sending it, and initDialog uses it to find empty folders.
    */
   static String pathIdentifier="RootDirectory";

   /**
    * GS_HOME root, joined with the home-relative paths in TransferThread only to measure file
    * sizes.
    */
   String homePath = SysProperty.getEnv("GS_HOME");
   /**
    * Threshold in kilobytes (bytes divided by 1000) above which the worker pauses after a file;
    * initDialog overwrites it with the sync filesize setting.
    */
   static int FILE_SIZE_LIMITATION=500;
   /**
    * Pause in milliseconds after each file over the threshold; initDialog overwrites it with the
    * sync sleep setting.
    */
   static int LARGE_FILE_SLEEP_TIME=200;
   /**
    * Constructor
    *
    * @param parent Owner
    */
   public Synchronizor(JFrame parent) {
      // The dialog is modal, so the setVisible call at the end of initDialog blocks this
      // constructor until the dialog is disposed.
      super(parent,RM.gs("文件网络同步"),true);
      this.parent=parent;
      initDialog();
   }

   /**
    * Adds to node one child per regular file in dirPath, then one folder child per subdirectory,
    * recursing into each, so files come before folders at every level. A file's actualName is
    * dirPath plus its name, so dirPath must end with a separator; the recursion appends "/" for
    * that reason. A non-empty suffix keeps only names passing endsWith, so it is given without a
    * dot. A dirPath that is not a directory leaves node unchanged.
    */
   public static void getFiles(String rootPath,
                               String dirPath,
                               String fileSuffix,
                               DefaultMutableTreeNode node)
   {String parentPath=dirPath;
    File file=new File(dirPath);
    if(file!=null && file.isDirectory())
    {String[] fileList=file.list();
     for(int i=0;i<fileList.length;i++)
     {  File tmp=new File(file.getAbsolutePath(),fileList[i]);
        if(!tmp.isDirectory())
        {String fileName=tmp.getName();
         if(fileSuffix!=null && fileSuffix.length()>0)
         {
          if(fileName.endsWith(fileSuffix))
          {
           TreeNodeItem item=new TreeNodeItem(fileName,parentPath+fileName);
           DefaultMutableTreeNode vtNode=new DefaultMutableTreeNode(item);
           node.add(vtNode);
          }
         }else
         {TreeNodeItem item=new TreeNodeItem(fileName,parentPath+fileName);
          DefaultMutableTreeNode vtNode=new DefaultMutableTreeNode(item);
          node.add(vtNode);
         }
        }
     }
     // Second pass over the same listing, so subfolders follow all files of this folder.
     for(int i=0;i<fileList.length;i++)
     {File tmp=new File(file.getAbsolutePath(),fileList[i]);
      if(tmp.isDirectory())
      {String ns=tmp.getName();
       {TreeNodeItem item=new TreeNodeItem(ns,pathIdentifier);
        DefaultMutableTreeNode vtNode=new DefaultMutableTreeNode(item);
        node.add(vtNode);
        // The child folder's absolute path is normalized by Utils.convertPath, and the same suffix
        // filter applies at every depth.
        getFiles(rootPath,Utils.convertPath(tmp.getAbsolutePath()+"/"),fileSuffix,vtNode);
       }
      }
     }
    }
    return;
   }

   /**
    * Initialize this dialog.
    */
   private void initDialog() {
    // The limits are read before the tree is built, so they are in force before any transfer; the
    // third getValueInt argument is the fallback for each key.
    StringBuilder sbtemp=new StringBuilder();
    sbtemp.append(JRDBSet.getInstance().ProjectPath);
    sbtemp.append("/config/runtimeconfig.ini");
    ConfigFile config=
            new ConfigFile(sbtemp.toString());
    FILE_SIZE_LIMITATION=config.getValueInt("sync","filesize",500);
    LARGE_FILE_SLEEP_TIME=config.getValueInt("sync","sleep",200);

    // Hidden root (setRootVisible(false) below); its children are the top-level categories.
    TreeNodeItem item=new TreeNodeItem("ROOT",pathIdentifier);
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(item);

    DefaultMutableTreeNode nodeLeaf;

    ArrayList rmvList=new ArrayList();
    DefaultMutableTreeNode rmvNode;

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 实时库
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    item=new TreeNodeItem(RM.gs("实时库"),"RealDB");
    // Neither entry is a file: the actualName keys RealDB and GlobalVariables are matched as
    // strings by startTransfer, collectNames and TransferThread.
    DefaultMutableTreeNode nodeRealDB=new DefaultMutableTreeNode(item);
    rootNode.add(nodeRealDB);

    item=new TreeNodeItem(RM.gs("全局变量和脚本"),"GlobalVariables");
    rootNode.add(new DefaultMutableTreeNode(item));

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 图形资源
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    StringBuilder sbdrwPath=new StringBuilder();
    sbdrwPath.append(JRDBSet.getInstance().ProjectPath);
    // The folder name depends on the database encoding: the UTF-8 layout uses ASCII folder names,
    // any other encoding the localized ones; the same choice recurs for images and templates.
    sbdrwPath.append(JRDBSet.getInstance().RtdbEncoding.equals("UTF-8")?"/graph/drws/":"/graph/图形资源/");
    String drwPath=sbdrwPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("图形资源"),pathIdentifier));
    getFiles(Utils.convertPath(drwPath),Utils.convertPath(drwPath),"drw",nodeLeaf);
    // 移除没有内容的目录节点
    for(DefaultMutableTreeNode nodeTemp=nodeLeaf.getChildCount()>0?(DefaultMutableTreeNode)nodeLeaf.getFirstChild():null;nodeTemp!=null;
          nodeTemp=(DefaultMutableTreeNode)nodeLeaf.getChildAfter(nodeTemp))
    {if(((TreeNodeItem)nodeTemp.getUserObject()).actualName.equals(pathIdentifier))
     {if(nodeTemp.isLeaf())
      {rmvList.add(nodeTemp);
      }
     }
    }
    // Empty folder nodes under the graphics node were gathered in the loop above and are removed
    // only here, because removing a node while walking with getChildAfter would make the next call
    // fail on a node no longer among the children. Only direct children are checked, so an empty
    // folder nested deeper stays.
    for(Iterator it=rmvList.iterator();it.hasNext();)
    { rmvNode=(DefaultMutableTreeNode)it.next();
      nodeLeaf.remove(rmvNode);
    }
    rootNode.add(nodeLeaf);
    rmvList.clear();

    StringBuilder sbavi=new StringBuilder();
    sbavi.append(JRDBSet.getInstance().ProjectPath);
    sbavi.append(JRDBSet.getInstance().RtdbEncoding.equals("UTF-8")?"/graph/drws/avi/":"/graph/图形资源/avi/");
    String aviPath=sbavi.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("图片"),pathIdentifier));
    // Images and templates take every file, with no suffix filter.
    getFiles(Utils.convertPath(aviPath),Utils.convertPath(aviPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    StringBuilder sbtmpPath=new StringBuilder();
    sbtmpPath.append(JRDBSet.getInstance().ProjectPath);
    sbtmpPath.append(JRDBSet.getInstance().RtdbEncoding.equals("UTF-8")?"/graph/template/":"/graph/模板库目录/");
    String tmpPath=sbtmpPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("画面模板库"),pathIdentifier));
    getFiles(Utils.convertPath(tmpPath),Utils.convertPath(tmpPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    rmvList.clear();

    StringBuilder sbcasPath=new StringBuilder();
    sbcasPath.append(JRDBSet.getInstance().ProjectPath);
    sbcasPath.append("/graph/Casper/");
    String casperPath=sbcasPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("图元资源"),pathIdentifier));
    getFiles(Utils.convertPath(casperPath),Utils.convertPath(casperPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    //////图形样式及驱动

    DefaultMutableTreeNode nodeStyle = new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("图形样式及驱动"),pathIdentifier));

    String nm=RM.gs("复合驱动文件");
    // The two pattern files are added without an existence check, unlike the trend and alarm files
    // below.
    item=new TreeNodeItem(nm,JRDBSet.getInstance().ProjectPath+"/graph/pattern/customclassdriver.ccd");
    nodeStyle.add(new DefaultMutableTreeNode(item));

    nm=RM.gs("样式库文件");
    item=new TreeNodeItem(nm,JRDBSet.getInstance().ProjectPath+"/graph/pattern/uipattern.xml");
    nodeStyle.add(new DefaultMutableTreeNode(item));

    rootNode.add(nodeStyle);

    //////趋势组
    DefaultMutableTreeNode nodeTrend = new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("趋势组"),pathIdentifier));

    String projPath=JRDBSet.getInstance().ProjectPath+"/graph/trendcurve/trendcurve.trend";
    File f=new File(projPath);
    // Trend files appear only when present, so the trend folder node can end up with no children.
    if(f.exists()){
       item=new TreeNodeItem(RM.gs("实时趋势组"),projPath);
       nodeTrend.add(new DefaultMutableTreeNode(item));
    }

    projPath=JRDBSet.getInstance().ProjectPath+"/graph/trendcurve/hiscurve.trend";
    f=new File(projPath);
    if(f.exists()){
       item=new TreeNodeItem(RM.gs("历史趋势组"),projPath);
       nodeTrend.add(new DefaultMutableTreeNode(item));
    }

    rootNode.add(nodeTrend);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 布局资源
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    rmvList.clear();
    StringBuilder sbpageLayout=new StringBuilder();
    sbpageLayout.append(JRDBSet.getInstance().ProjectPath);
    sbpageLayout.append("/graph/layout/");
    String pageLayoutPath=sbpageLayout.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("布局资源"),pathIdentifier));
    getFiles(Utils.convertPath(pageLayoutPath),Utils.convertPath(pageLayoutPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 报表资源
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    rmvList.clear();
    StringBuilder sbrptPath=new StringBuilder();
    sbrptPath.append(JRDBSet.getInstance().ProjectPath);
    sbrptPath.append("/report/");
    String rptPath=sbrptPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("报表资源"),pathIdentifier));
    getFiles(Utils.convertPath(rptPath),Utils.convertPath(rptPath),"rpt",nodeLeaf);
    // Same empty-folder pruning as for graphics, here after filtering reports by the rpt suffix.
    for(DefaultMutableTreeNode nodeTemp=nodeLeaf.getChildCount()>0?(DefaultMutableTreeNode)nodeLeaf.getFirstChild():null;nodeTemp!=null;
          nodeTemp=(DefaultMutableTreeNode)nodeLeaf.getChildAfter(nodeTemp))
    {if(((TreeNodeItem)nodeTemp.getUserObject()).actualName.equals(pathIdentifier))
     {if(nodeTemp.isLeaf())
      {rmvList.add(nodeTemp);
      }
     }
    }
    for(Iterator it=rmvList.iterator();it.hasNext();)
    { rmvNode=(DefaultMutableTreeNode)it.next();
      nodeLeaf.remove(rmvNode);
    }
    rootNode.add(nodeLeaf);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 声音资源
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    rmvList.clear();
    StringBuilder sbsoundPath=new StringBuilder();
    sbsoundPath.append(JRDBSet.getInstance().ProjectPath);
    sbsoundPath.append("/sound/");
    String soundPath=sbsoundPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("声音资源"),pathIdentifier));
    getFiles(Utils.convertPath(soundPath),Utils.convertPath(soundPath),"wav",nodeLeaf);
    rootNode.add(nodeLeaf);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 菜单资源
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    rmvList.clear();
    StringBuilder sbmenuPath=new StringBuilder();
    sbmenuPath.append(JRDBSet.getInstance().ProjectPath);
    sbmenuPath.append("/menu/");
    String menuPath=sbmenuPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("菜单资源"),pathIdentifier));
    getFiles(Utils.convertPath(menuPath),Utils.convertPath(menuPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 配置信息
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    DefaultMutableTreeNode nodeConfig = new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("配置信息"),pathIdentifier));
    String cfgName=RM.gs("工程配置");
    item=new TreeNodeItem(cfgName,JRDBSet.getInstance().ProjectPath+"/config/runtime.config");
    nodeConfig.add(new DefaultMutableTreeNode(item));
    rootNode.add(nodeConfig);

    //////// 加入与转发相关的信息
    StringBuilder sbTransmit=new StringBuilder();
    sbTransmit.append(JRDBSet.getInstance().ProjectPath);
    sbTransmit.append("/Transmit/workstation/");
    String transmitPath=sbTransmit.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("转发文件"),pathIdentifier));
    getFiles(Utils.convertPath(transmitPath),Utils.convertPath(transmitPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    // Device templates are offered only on ECS installations.
    if(Global.getInstance().isECS)
    {StringBuilder sbecsPath=new StringBuilder();
     sbecsPath.append(JRDBSet.getInstance().ProjectPath);
     sbecsPath.append("/model/Template/");
     String ecsPath=sbecsPath.toString();
     nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("装置模板"),pathIdentifier));
     getFiles(Utils.convertPath(ecsPath),Utils.convertPath(ecsPath),null,nodeLeaf);
     rootNode.add(nodeLeaf);
    }

    //// 加入软件闭锁相关的配置文件
    StringBuilder sbAppCtrlPath=new StringBuilder();
    sbAppCtrlPath.append(JRDBSet.getInstance().ProjectPath);
    sbAppCtrlPath.append("/data/rc/");
    String appCtrlPath=sbAppCtrlPath.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("软件闭锁配置"),pathIdentifier));
    getFiles(Utils.convertPath(appCtrlPath),Utils.convertPath(appCtrlPath),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    //// 报警配置 同步报警方案文件
    DefaultMutableTreeNode nodeAlarm = new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("报警配置"),pathIdentifier));
    StringBuilder sbalarmPath=new StringBuilder();
    sbalarmPath.append(JRDBSet.getInstance().ProjectPath);
    sbalarmPath.append("/graph/layout/alarm.cfg");
    projPath=sbalarmPath.toString();
    f=new File(projPath);
    // The alarm node is added even when alarm.cfg is absent, then holding nothing.
    if(f.exists()){
       item=new TreeNodeItem(RM.gs("报警方案"),projPath);
       nodeAlarm.add(new DefaultMutableTreeNode(item));
    }
    rootNode.add(nodeAlarm);

    //// 61850配置
    StringBuilder sb61850Path=new StringBuilder();
    sb61850Path.append(JRDBSet.getInstance().ProjectPath);
    sb61850Path.append("/config/61850cfg/");
    String db61850Path=sb61850Path.toString();
    nodeLeaf=new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("61850配置"),pathIdentifier));
    getFiles(Utils.convertPath(db61850Path),Utils.convertPath(db61850Path),null,nodeLeaf);
    rootNode.add(nodeLeaf);

    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    //// 加入VDPU相关的配置内容
    //////////////////////////////////////////////////////
    //////////////////////////////////////////////////////
    DBTable tblDPU=JRDBSet.getInstance().getTable(21,2101);
    Record_SCADA_DPU dpuRcd;
    DefaultMutableTreeNode nodeVDPU = new DefaultMutableTreeNode(new TreeNodeItem(RM.gs("VDPU资源"),pathIdentifier));
    StringBuilder sbCyberlogicPath=new StringBuilder();
    sbCyberlogicPath.append(JRDBSet.getInstance().ProjectPath);
    sbCyberlogicPath.append("/cyberlogic/");
    File f1,cyberLogicPath=new File(sbCyberlogicPath.toString());
    if(cyberLogicPath.exists())
    {File[] cyberDPUPaths=cyberLogicPath.listFiles();
     // Only subdirectories whose names are all digits become VDPU nodes; the number is the key
     // into tblDPU and a folder without a record is skipped. E.g. cyberlogic/7 with a record named
     // P1 becomes node P1 holding its pages folder and its vdpu.xml task; a matched folder with
     // neither is still added, empty.
     for(int m=0;m<cyberDPUPaths.length;m++) {
       f1=cyberDPUPaths[m];
       String namePath=f1.getName();
       if(!f1.isDirectory()) continue;
       if (!namePath.matches("[0-9]+"))
       { continue;
       }

       dpuRcd=(Record_SCADA_DPU)tblDPU.findByKey(Integer.parseInt(namePath));
       if (dpuRcd == null) {
         continue;
       }

       String dpuName = dpuRcd.get_dpuName();
       item=new TreeNodeItem(dpuName,pathIdentifier);
       nodeLeaf=new DefaultMutableTreeNode(item);

       String pagesPath = f1.getAbsolutePath() + "/pages/";
       if (new File(pagesPath).exists())
       { item = new TreeNodeItem(RM.gs("页面"), pathIdentifier);
         DefaultMutableTreeNode nodePages = new DefaultMutableTreeNode(item);
         getFiles(Utils.convertPath(pagesPath), Utils.convertPath(pagesPath), null, nodePages);
         nodeLeaf.add(nodePages);
       }
       // Backslashes become forward slashes so the task path has a single separator style.
       namePath=f1.getAbsolutePath().replaceAll("\\\\","/");
       namePath+="/vdpu.xml";
       File f3=new File(namePath);
       if(f3.exists())
       { item = new TreeNodeItem(RM.gs("任务"), namePath);
         nodeLeaf.add(new DefaultMutableTreeNode(item));
       }

       nodeVDPU.add(nodeLeaf);
     }
    }
    rootNode.add(nodeVDPU);


    //// 为目录树设定操作模型
    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    itemTree=new CheckBoxTree(model);
    // Discontiguous mode allows many checked nodes; dig-in makes checking a folder check its
    // descendants, and startTransfer still expands folder nodes itself through collectNames.
    itemTree.getCheckBoxTreeSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    itemTree.getCheckBoxTreeSelectionModel().setDigIn(true);
    itemTree.setRootVisible(false);
    itemTree.setShowsRootHandles(true);
    itemTree.setCellRenderer(new ItemCellRenderer());
    // After database edits the real-time database entry starts checked.
    if(JRDBSet.getInstance().isDBChanged()) // 自动选择数据库项
    {itemTree.getCheckBoxTreeSelectionModel().setSelectionPaths(new TreePath[]{new TreePath(nodeRealDB.getPath())});
    }
     /////////////////////////////////////////////////

    JScrollPane scroll = new JScrollPane(itemTree);
    scroll.getViewport().setBackground(itemTree.getBackground());
    scroll.setPreferredSize(new java.awt.Dimension(300, 400));

    btnTransfer=new JButton(RM.gs("发布"));btnTransfer.addActionListener(this);

    progressPanel=new JPanel(new BorderLayout());
    progressPanel.add(btnTransfer);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(scroll, BorderLayout.CENTER);
    getContentPane().add(progressPanel, BorderLayout.SOUTH);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();

    // Center the dialog
    Dimension sz = getSize();
    Rectangle rc = null;
    if (parent == null) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      rc = new Rectangle(screenSize);
    }
    else {
      rc = parent.getBounds();
    }
    // Centers on the owner or screen; e.g. owner bounds x=100,y=50,w=800,h=600 and a 300x460
    // dialog give x=(800-300)/2+100=350 and y=(600-460)/2+50=120.
    setBounds(
        (rc.width - sz.width) / 2 + rc.x
        , (rc.height - sz.height) / 2 + rc.y
        , sz.width, sz.height);

    // Modal, so this call returns only after the dialog closes.
    setVisible(true);
  }

  /**
   * Collect names
   *
   * @param node DefaultMutableTreeNode
   * @param names ArrayList
   */
  private void collectNames(DefaultMutableTreeNode node,ArrayList names)
  {TreeNodeItem item;
   // Depth-first over node's children: folder nodes recurse and every other child adds its
   // actualName, so a checked folder yields all files beneath it in tree order, while an empty
   // folder adds nothing.
   DefaultMutableTreeNode n;
   for(int i=0;i<node.getChildCount();i++)
   {n=(DefaultMutableTreeNode)node.getChildAt(i);
    item=(TreeNodeItem) n.getUserObject();
    if(item.actualName.equals("RealDB") || item.actualName.equals("GlobalVariables"))
    {names.add(item.actualName);
    }else if(item.actualName.equals(pathIdentifier))
    {collectNames(n,names);
    }else
    {names.add(item.actualName);
    }
   }
  }

  /**
   * Process Window Event.<br>
   * If the event is "WINDOW_CLOSING" caught, <code>closeDialog</code>
   * method is called.
   *
   * @param event WindowEvent
   */
  @Override
  protected void processWindowEvent(WindowEvent event) {
    // super is not called, so window listeners and the dispose-on-close setting never see any
    // window event; closing goes only through closeDialog.
    if (event.getID() == WindowEvent.WINDOW_CLOSING) {
      closeDialog();
    }
  }
  private void closeDialog()
  {boolean canClose=false;
   // While a transfer runs the close request is simply ignored, not queued for later.
   if(transferThread!=null && transferThread.running){canClose=false;}else{canClose=true;}
   if(!canClose)return;
   dispose();
   setVisible(false);
  }
    /**
   * Start to transfer.
   */
  private void startTransfer()
  {TreePath[] selPaths=itemTree.getCheckBoxTreeSelectionModel().getSelectionPaths();
   // Each checked path's last node is mapped by the same three cases as collectNames. With nothing
   // checked the list stays empty; the worker then runs no iterations but still reports success.
   transferList.clear();

   if(selPaths!=null)
   for(int i=0;i<selPaths.length;i++)
   {DefaultMutableTreeNode nd=(DefaultMutableTreeNode)selPaths[i].getLastPathComponent();
    TreeNodeItem item = (TreeNodeItem) nd.getUserObject();

    if(item.actualName.equals("RealDB") || item.actualName.equals("GlobalVariables"))
    {transferList.add(item.actualName);
    }else if(item.actualName.equals(pathIdentifier))
    {collectNames(nd,transferList);
    }else
    {transferList.add(item.actualName);
    }
   }

   setProgressVisible(true);
  }

  /**
   * Set the progress visible.
   *
   * @param visible new boolean
   */
  private void setProgressVisible(boolean visible)
  {if(visible)
   {progressPanel.remove(btnTransfer);
    // The maximum equals the item count so the worker can set value i+1 per item; e.g. 4 items
    // read 4 of 4 on the last one.
    progress=new JProgressBar(JProgressBar.HORIZONTAL,0,transferList.size());
    progress.setString(RM.gs("开始发布"));
    progress.setStringPainted(true);
    progress.setPreferredSize(new Dimension(300,40));
    progressPanel.add(progress,BorderLayout.CENTER);
    progressPanel.doLayout();progressPanel.revalidate();progressPanel.repaint();
    getContentPane().doLayout();
    getContentPane().repaint();
    // The button was removed above, so no second transfer can start while this worker runs.
    transferThread=new TransferThread();
    new Thread(transferThread).start();
   }else
   {progressPanel.remove(progress);
    progressPanel.add(btnTransfer,BorderLayout.CENTER);
    progressPanel.doLayout();progressPanel.revalidate();progressPanel.repaint();
    getContentPane().doLayout();
    getContentPane().repaint();
   }
  }

  /**
   * Transfer thread
   */
  class TransferThread implements Runnable
  { boolean running=true;
    String logMessage;
    int drwIndex=0;
    /**
     * User name, "@" and this node's name, or just the user and "@" when this node is unknown;
     * prefixes the log lines for graphics updates.
     */
    String logPrefix=RDBTools.getInstance().GetCurrentUserName()+"@"+(RDBTools.getInstance().getThisNode()==null?"":RDBTools.getInstance().getThisNode().get_strName());
    File fTemp=null;
    public void run()
    {int fileNo=0;
     String fName;

     // 图形资源部分需再次将文件取出到线程处理
     ArrayList arePicAlter=new ArrayList();
     String str1=null;
     // Paths starting with this home base have it stripped so other nodes get a home-relative
     // name; e.g. if str1 is /gs, /gs/project/p1/sound/a.wav is sent as /project/p1/sound/a.wav.
     str1=Utils.convertPath(SysProperty.getEnv(JRDBSet.HOMEBASE));
     int nLen=str1.length();
     for(int i=0;i<transferList.size();i++)
     {fName=(String)transferList.get(i);
      String temp=null;
      temp=fName;
      if(temp.startsWith(str1))
      {temp=temp.substring(nLen,temp.length());
      }
      progress.setValue(i+1);
      progress.setString(temp);
      // Graphics files are remembered for a single informRuntimeGraph call after every item has
      // been sent.
      if(temp.endsWith(".drw")) arePicAlter.add(temp);
      if(temp.equals("RealDB"))
      {JRDBSet.getInstance().informRuntime();
      }else if(temp.equals("GlobalVariables"))
      {doTransferScript();
      }else
      {if(temp.endsWith(".drw"))
       { drwIndex=temp.indexOf("图形资源");
         // Only paths containing the localized graphics folder name are logged, so the UTF-8
         // layout under graph/drws writes no log line here.
         if(drwIndex!=-1)
         { logMessage=RM.gs("网络更新:")+temp.substring(drwIndex);
           Log.writeMsg(logPrefix,logMessage);
         }
       }
       // Every other item, including each script or config file, is sent under its home-relative
       // name.
       RDBTools.getInstance().synchronize2AllNode(temp);
       fTemp=new File(homePath,temp);
       // Size in kilobytes: a 750000-byte file gives 750.0, over the 500 default, so the worker
       // pauses LARGE_FILE_SLEEP_TIME ms before the next item; a file not found under homePath
       // gets no pause.
       if(fTemp.exists() && fTemp.length()/1000.0F>FILE_SIZE_LIMITATION)
       {try{  Thread.sleep(LARGE_FILE_SLEEP_TIME);
          }catch(InterruptedException iex){}
       }
      }
     }
     if(arePicAlter.size()>0)
     { String[] alterPics=new String[arePicAlter.size()];
       for(int j=0;j<arePicAlter.size();j++)
       {  alterPics[j]=(String)arePicAlter.get(j);
       }
       JRDBSet.getInstance().informRuntimeGraph(alterPics);
     }
     progress.setString(RM.gs("发布完成."));
     progress.setValue(0);
     // Shown from the worker, this message holds the worker until dismissed, so running stays true
     // and the dialog cannot close until then.
     JOptionPane.showMessageDialog(null,RM.gs("发布成功! ( 提示：本节点已删除文件资源无法在其他网络节点同步删除，请您手动删除！)"));
     try { Thread.sleep(500); } catch(InterruptedException iex) {}
     // Cleared only after the message and a 500 ms pause, which is when closeDialog starts
     // accepting again.
     running=false;
     setProgressVisible(false);
    }
  }

  /**
   * For each of six fixed files in the project's function folder that exists locally, sends
   * /project/ plus ProjectName plus /function/ plus its name, the same home-relative form
   * TransferThread sends; a missing file is skipped silently.
   */
  public void doTransferScript(){
    String strVarDefinePath = JRDBSet.getInstance().ProjectPath+"/function/varDefine";
    File f=new File(strVarDefinePath);
    if(f.exists()){
       strVarDefinePath = "/project/"+JRDBSet.getInstance().ProjectName+"/function/varDefine";
       RDBTools.getInstance().synchronize2AllNode(strVarDefinePath);
    }
    String strGlobal=JRDBSet.getInstance().ProjectPath+"/function/global.js";
    f=new File(strGlobal);
    if(f.exists()){
        strGlobal="/project/"+JRDBSet.getInstance().ProjectName+"/function/global.js";
        RDBTools.getInstance().synchronize2AllNode(strGlobal);
    }
    String strStart=JRDBSet.getInstance().ProjectPath+"/function/start";
    f=new File(strStart);
    if(f.exists()){
       strStart = "/project/"+JRDBSet.getInstance().ProjectName+"/function/start";
       RDBTools.getInstance().synchronize2AllNode(strStart);
    }
    String strStop=JRDBSet.getInstance().ProjectPath+"/function/stop";
    f=new File(strStop);
    if(f.exists()){
        strStop="/project/"+JRDBSet.getInstance().ProjectName+"/function/stop";
        RDBTools.getInstance().synchronize2AllNode(strStop);
    }
    String strCycletask=JRDBSet.getInstance().ProjectPath+"/function/cycletask";
    f=new File(strCycletask);
    if(f.exists()){
        strCycletask="/project/"+JRDBSet.getInstance().ProjectName+"/function/cycletask";
        RDBTools.getInstance().synchronize2AllNode(strCycletask);
    }
    String strTriggertask=JRDBSet.getInstance().ProjectPath+"/function/triggertask";
    f=new File(strTriggertask);
    if(f.exists()){
        strTriggertask="/project/"+JRDBSet.getInstance().ProjectName+"/function/triggertask";
        RDBTools.getInstance().synchronize2AllNode(strTriggertask);
    }
  }
  /////////////////////////////////////////////////////////////////

  /**
   * Load a icon
   *
   * @param nm nm
   * @return ImageIcon
   */
  private ImageIcon loadIcon(String nm)
  {String str="images/"+nm;
   // The resource name is relative to this class's package, so the images folder sits beside the
   // class on the classpath.
   return new ImageIcon(getClass().getResource(str));
  }

  /////////////////////////////////////////////////////////////////

  /**
   * Action
   *
   * @param event ActionEvent
   */
  public void actionPerformed(ActionEvent event)
  {if(event.getSource()==btnTransfer)
   {startTransfer();
   }
  }

  public static void main(String[] args){
     // Opens the dialog centered on the screen; construction returns only after it is closed.
     Synchronizor dlg=new Synchronizor(null);
  }
/**
 * Item Label
 */
class ItemLabel
{
  public ItemLabel()
  {
  }
  /**
   * toString returns this field, so it stays null until the field is assigned.
   */
  String label;
  @Override
  public String toString()
  {return label;
  }

}

/**
 * Cell renderer
 */
public class ItemCellRenderer extends DefaultTreeCellRenderer
{
  /**
   * Icons load once per renderer instance; the renderer is an inner class because loadIcon belongs
   * to the dialog instance.
   */
  ImageIcon fileIcon=loadIcon("file.png");
  ImageIcon folderIcon=loadIcon("folder.png");
  @Override
  public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus)
  {
    // Text comes from the tree's conversion of the node to a string; super is not called, so
    // colors, enabled state and icon are all set here.
    String stringValue = tree.convertValueToText(value, sel,expanded, leaf, row, hasFocus);
    this.hasFocus = hasFocus;
    setText(stringValue);
    if(sel)
    {setForeground(getTextSelectionColor());
    }else
    {setForeground(getTextNonSelectionColor());
    }
    if(!tree.isEnabled())
    {setEnabled(false);
    }else
    {setEnabled(true);
    }

    ImageIcon icon=null;
    // leaf is true for any childless node, so empty folders and the RealDB and GlobalVariables
    // entries also get the file icon.
    if(leaf)
    {icon=fileIcon;
    }else
    {icon=folderIcon;
    }

    setIcon(icon);
    // The leaf, closed and open icons are all set to the chosen one.
    setLeafIcon(icon);setClosedIcon(icon);setOpenIcon(icon);
    // The base class paints its selection background from this field.
    selected = sel;
    return this;
  }
 }
}
