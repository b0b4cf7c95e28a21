/*
 * Builds and serves the project-configuration branch of the editor's project tree. The constructor
 * adds one config node under the given parent and, only when debug mode is on, ten tool nodes
 * beneath it; DefaultShellProvider.populateTree reads that node back through getConfigNode to
 * attach its other branches. Every node is identified by a type string from RM.gs, and
 * getImageIcon and onDoubleClick pick their behavior by comparing a node's type against the same
 * RM.gs keys, so labels and handlers must use identical keys. Double-clicks resolve paths from the
 * configuration server or the environment and hand them to the editor's document manager, or start
 * an external process.
 */
package com.zalnovia.DCSHMI.Editor.shell.tree;

import RalraVio.Base.X2;
import RalraVio.Utility.Utility;

import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.zalnovia.univers.interfaces.TreeNodeObject;
import com.x3.RalraVio.docview.ExtensionProvider;

import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class ProjectTreeManager extends TreeNodeManager
{
  /**
   * Set once in the constructor and never replaced; it is the parent of the debug nodes and the
   * anchor handed out by getConfigNode.
   */
  private DefaultMutableTreeNode configNode = null;

  public ProjectTreeManager( DefaultTreeModel treeModel, DefaultMutableTreeNode node )
  {
    super(null, treeModel, node, null);

    //加入工程配置节点
    EditorApp.getInstance();
    // Label and type are the same localized string; the user object carries the current project.
    configNode = new DefaultMutableTreeNode(
      new TreeNodeObject(RM.gs("工程配置"), RM.gs("工程配置"), EditorApp.project));
    // Attached right away, so the parent already holds this node when the constructor returns.
    node.add(configNode);


    ExtensionProvider ctm = EditorApp.provider;
    if (ctm != null)
    {
      if (ctm.supportsTree())
      {
      }
    }

    // The ten tool nodes exist only in debug mode; each uses its label as its type and has no data
    // object.
    if (SystemConfig.isDebugEnabled())
    {
      DefaultMutableTreeNode fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看程序运行日志"),
                                 RM.gs("查看程序运行日志"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看程序运行输出"),
                                 RM.gs("查看程序运行输出"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看程序配置文件"),
                                 RM.gs("查看程序配置文件"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("修改点信息窗口"),
                                 RM.gs("修改点信息窗口"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("修改点报警信息窗口"),
                                 RM.gs("修改点报警信息窗口"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("修改遥控窗口"),
                                 RM.gs("修改遥控窗口"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看RtdbEdit.ini"),
                                 RM.gs("查看RtdbEdit.ini"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看editor.js"),
                                 RM.gs("查看editor.js"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看工程样式表文件"),
                                 RM.gs("查看工程样式表文件"),
                                 null));
      configNode.add(fac_cnode);

      fac_cnode = new DefaultMutableTreeNode(
              new TreeNodeObject(RM.gs("查看数据库文件"),
                                 RM.gs("查看数据库文件"),
                                 null));
      configNode.add(fac_cnode);
    }
  }

  /**
   * Returns the node built by the constructor, so it is non-null once construction has finished.
   */
  public DefaultMutableTreeNode getConfigNode()
  {
    return configNode;
  }

  /**
   * Lists the twelve types this manager answers for; 设备组态 is among them and is handled by
   * getImageIcon and onDoubleClick, though the constructor never creates a node of that type.
   */
  public String[] getManageableString()
  {
    return new String[]
            {
            RM.gs("工程配置"),
            RM.gs("设备组态"),
            RM.gs("查看程序运行日志"),
            RM.gs("查看程序运行输出"),
            RM.gs("查看数据库文件"),
            RM.gs("修改点信息窗口"),
            RM.gs("查看程序配置文件"),
            RM.gs("修改点报警信息窗口"),
            RM.gs("修改遥控窗口"),
            RM.gs("查看RtdbEdit.ini"),
            RM.gs("查看editor.js"),
            RM.gs("查看工程样式表文件")
            };
  }

  /**
   * Maps a node's type to an icon: the config node gets computer.png, 设备组态 gets device.gif, the
   * ten tool types share function.gif, and any other type yields null. tno and its type must be
   * non-null, since type.equals is called directly.
   */
  public ImageIcon getImageIcon(TreeNodeObject tno)
  {
    String type = tno.getType();
    if (type.equals(RM.gs("工程配置")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/computer.png");
    }else if (type.equals(RM.gs("设备组态")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/device.gif");
    } else if (type.equals(RM.gs("查看程序运行日志")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("查看程序运行输出")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("查看程序配置文件")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("查看RtdbEdit.ini")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("查看editor.js")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("查看工程样式表文件")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }
    else if (type.equals(RM.gs("修改点信息窗口")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }else if (type.equals(RM.gs("修改点报警信息窗口")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }
    else if (type.equals(RM.gs("修改遥控窗口")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }
    else if (type.equals(RM.gs("查看数据库文件")))
    {
      return IconLoader.loadIcon("Image/ProjectTree/function.gif");
    }
    return null;
  }

  /**
   * Selection changes trigger nothing here; only double-clicks act.
   */
  public void onSelectedChange(DefaultMutableTreeNode node)
  {
  }

  /**
   * The node's user object is cast to TreeNodeObject, so any other kind throws ClassCastException.
   * A double-click on the config node itself matches no branch and does nothing.
   */
  public void onDoubleClick(DefaultMutableTreeNode node )
  {
    TreeNodeObject tno = (TreeNodeObject)node.getUserObject();

    if (tno.getType().equals(RM.gs("设备组态")))
    {
      EditorApp.getInstance().docViewManager.openCommDesign();
    }else if (tno.getType().equals(RM.gs("查看程序运行日志")))
    {
      // The log, output, program config, style sheet and RtdbEdit.ini views read their path from
      // the configuration server under a localized key on each double-click, so a changed setting
      // takes effect the next time.
      EditorApp.getInstance().docViewManager.openSpecialDoc(
        X2.getConfServer().GetConfig(RM.gs("程序运行日志")));
    
    }else if (tno.getType().equals(RM.gs("查看程序运行输出")))
    {
      EditorApp.getInstance().docViewManager.openSpecialDoc(
        X2.getConfServer().GetConfig(RM.gs("程序运行输出")));
    }
    else if (tno.getType().equals(RM.gs("查看程序配置文件")))
    {
      EditorApp.getInstance().docViewManager.openSpecialDoc(
        X2.getConfServer().GetConfig(RM.gs("工程图形配置文件")));
    }
    else if (tno.getType().equals(RM.gs("查看editor.js")))
    {
      // Built from the environment value named by JRDBSet.HOMEBASE, e.g. /opt/dcs gives
      // /opt/dcs/config/editor.js; no configuration lookup is involved.
      String fn = SysProperty.getEnv(JRDBSet.HOMEBASE) + "/config/editor.js";
      EditorApp.getInstance().docViewManager.openSpecialDoc(fn);
    } else if (tno.getType().equals(RM.gs("修改点信息窗口")))
    {
      // The three window files live in the configured UI directory and open as graph documents
      // rather than text, e.g. a directory of D:/ui gives D:/ui/ui_pointinfo.drw.
      String fileName = X2.getConfServer().GetConfig(
        RM.gs("界面目录")) + "/ui_pointinfo.drw";

      EditorApp.getInstance().docViewManager.openGraphDoc(fileName);
    }else if (tno.getType().equals(RM.gs("修改点报警信息窗口")))
    {
      String fileName = X2.getConfServer().GetConfig(
        RM.gs("界面目录")) + "/ui_pointalarm.drw";
      EditorApp.getInstance().docViewManager.openGraphDoc(fileName);
    } else if (tno.getType().equals(RM.gs("修改遥控窗口")))
    {
      String fileName = X2.getConfServer().GetConfig(
        RM.gs("界面目录")) + "/ui_yk.drw";
      EditorApp.getInstance().docViewManager.openGraphDoc(fileName);
    }
    else if (tno.getType().equals(RM.gs("查看工程样式表文件")))
    {
      EditorApp.getInstance().docViewManager.openSpecialDoc(
        X2.getConfServer().GetConfig(RM.gs("工程样式表文件")));
    }else if (tno.getType().equals(RM.gs("查看RtdbEdit.ini")))
    {
      EditorApp.getInstance().docViewManager.openSpecialDoc(
        X2.getConfServer().GetConfig(RM.gs("实时库浏览配置")));
    }else if (tno.getType().equals(RM.gs("查看数据库文件")))
    {
       try
       {
          // Passes the configured history-data path, converted to Windows form, to the explorer
          // command; if launching fails, the IOException is caught and the double-click ends with
          // no message.
          Runtime.getRuntime().exec("explorer " + Utility.convertWindowsPath(
            X2.getConfServer().GetConfig(
            RM.gs("历史数据配置"))));
       }
       catch (IOException ex)
       {
       }
    }
  }
}
