/*
 * Mirrors a directory tree of graph groups (subdirectories) and graphs (.drw files) under a root
 * path, both in a flat list ClientNodes and in a Swing tree model. Init walks the root to build
 * both. Group entries have selected true and graph entries selected false; stored paths are
 * relative to m_strRoot, start with "/", and group paths also end with "/". Add, clone, import,
 * move and delete operations change files on disk, then update ClientNodes and pass tree nodes to
 * the registered ResourceGraphListener watchers. Messages for the user are recorded with
 * addHistory.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.OperationReport;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.XUIConst;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeObject;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ClientResourceMgr extends OperationReport
{
  /**
   * These labels become the type string of each TreeNodeObject: the root label for the root, the
   * group label for directories and the graph label for graphs. setOrgnizeInfo affects only nodes
   * built afterwards.
   */
  private String rootNodeName = RM.gs("图形根节点");

  private String groupNodeName = RM.gs("画面组");
  private String graphNodeName = RM.gs("画面");

  /**
   * Relative paths are appended to this directly, and full paths are turned back into relative
   * ones by substring or replace on it. File paths must therefore begin with exactly this string
   * after conversion.
   */
  public String m_strRoot;
  public Vector watcherArray = new Vector();

  /**
   * After Init, entry 0 is the root group; rebuildTree relies on that position.
   */
  public ArrayList ClientNodes = new ArrayList();
  private DefaultTreeModel treeModel;
  /**
   * MC_MODE_MOVE matches the state value 0 for which MoveClientResource deletes the source after
   * copying.
   */
  public static final int MC_MODE_MOVE = 0;
  public static final int MC_MODE_COPY = 1;

  public ClientResourceMgr(String strRoot)
  {
    this.m_strRoot = strRoot;
    this.m_strRoot = Utility.convertPath(this.m_strRoot);
  }

  public void setOrgnizeInfo(String rootNodeName, String groupNodeName, String graphNodeName)
  {
    this.rootNodeName = rootNodeName;
    this.groupNodeName = groupNodeName;
    this.graphNodeName = graphNodeName;
  }

  public boolean addGroup(String id, TreeNodeData nodeData)
  {
    return true;
  }

  public boolean removeGroup(String id)
  {
    return true;
  }
  /**
   * Linear scan over group entries with an exact match, so "/g/" is found but "/g" is not.
   */
  public TreeNodeData getGroupNode(String path) {
    for (int i = 0; i < this.ClientNodes.size(); i++)
    {
      TreeNodeData nodeData = (TreeNodeData)this.ClientNodes.get(i);
      // Entries with selected false are graphs and are skipped here.
      if (!(nodeData.selected)) continue; if (nodeData.getPath().equals(path)) {
        return nodeData;
      }
    }
    return null;
  }

  public boolean delGroup(TreeNodeData nodeData)
  {
    // Refuses when any graph lies under the group path, e.g. "/g/sub/x.drw" blocks deleting "/g/".
    // Because group paths end with "/", "/gh/" is not treated as under "/g/".
    for (int i = 0; i < this.ClientNodes.size(); i++)
    {
      TreeNodeData tnData = (TreeNodeData)this.ClientNodes.get(i);
      if ((tnData.selected) || (!(tnData.path.startsWith(nodeData.path))))
        continue;
      addHistory(RM.gs("该节点下包含有图形！"));
      return false;
    }
    // Walks backwards: buildTree lists parents before children, so reverse order deletes child
    // directories before their parents, which File.delete needs when a directory is empty only
    // after its children go. Backward index removal also keeps the remaining indices valid. Only
    // subgroups whose directory delete succeeds are dropped from the list.
    for (int i = this.ClientNodes.size() - 1; i >= 0; i--)
    {
      TreeNodeData tnData = (TreeNodeData)this.ClientNodes.get(i);
      if ((tnData.path.length() > nodeData.path.length()) && (tnData.path.startsWith(nodeData.path))
          && (new File(this.m_strRoot + tnData.path).delete()))
        this.ClientNodes.remove(i);
    }
    // Fails when the directory still holds files that are not graphs.
    if (!(new File(this.m_strRoot + nodeData.path).delete()))
    {
      addHistory(RM.gs("该组目录中还有其他文件！"));
      return false;
    }
    this.ClientNodes.remove(nodeData);
    return true;
  }

  /**
   * Builds menus recursively from disk starting at m_strRoot when str is null: first a submenu for
   * each subdirectory except "avi", then an item for each .drw file. Example: with root "/r",
   * "/r/g/pump.drw" gets label "/g/pump" and action command "/g/pump.drw".
   */
  public void createMenu(JMenu jmenu, String str, ActionListener listener)
  {
    String dirStr;
    if (str == null)
    {
      dirStr = this.m_strRoot;
    }
    else
      dirStr = str;

    File dir = new File(dirStr);
    if ((dir.exists() == true) && (dir.isDirectory() == true))
    {
      File[] files = dir.listFiles();
      for (File file : files) {
        if ((!(file.isDirectory())) || (file.getName().equals("avi")))
          continue;
        String path = Utility.convertPath(file.getPath()) + "/";
        String path1 = path.substring(this.m_strRoot.length(), path.length());
        if (!(path1.startsWith("/")))
        {
          path1 = "/" + path1;
        }

        JMenu submenu = new JMenu(file.getName());
        jmenu.add(submenu);
        createMenu(submenu, file.getPath(), listener);
      }

      for (File file : files) {
        if ((!(file.isFile())) || (!(file.getName().endsWith(".drw"))))
          continue;
        String path = Utility.convertPath(file.getPath());

        String path1 = path.substring(this.m_strRoot.length(), path.length() - 4);

        // When m_strRoot ends with "/", the remainder lacks its leading slash, and this restores
        // it.
        if (!(path1.startsWith("/")))
        {
          path1 = "/" + path1;
        }

        JMenuItem item = new JMenuItem(path1);
        item.setFont(XUIConst.systemFont);
        item.setActionCommand(path1 + ".drw");
        item.addActionListener(listener);
        jmenu.add(item);
      }
    }
  }

  /**
   * The new path is parent.path + name + "/", or "/" + name + "/" without a parent. Returns null
   * if that group is already registered or the directory could not be made. The tree node is
   * created but not inserted under any parent here.
   */
  public TreeNodeData addGroup(TreeNodeData parent, String groupname)
  {
    TreeNodeData nodeData = new TreeNodeData();
    nodeData.selected = true;
    nodeData.name = groupname;
    if (parent == null)
      nodeData.path = ("/" + groupname + "/");
    else {
      nodeData.path = (parent.path + groupname + "/");
    }
    if (getGroupNode(nodeData.path) != null)
    {
      nodeData = null;
      return null;
    }

    new File(this.m_strRoot + nodeData.path).mkdir();
    if (!(new File(this.m_strRoot + nodeData.path).exists()))
      return null;
    this.ClientNodes.add(nodeData);

    nodeData.node = new DefaultMutableTreeNode(new TreeNodeObject(groupname, this.groupNodeName, nodeData));
    return nodeData;
  }

  /**
   * Matches graph entries only, by exact relative path such as "/g/pump.drw".
   */
  public TreeNodeData getChildNode(String path)
  {
    for (int i = 0; i < this.ClientNodes.size(); i++)
    {
      TreeNodeData nodeData = (TreeNodeData)this.ClientNodes.get(i);
      if ((nodeData.selected) || (!(nodeData.getPath().equals(path))))
        continue;
      return nodeData;
    }

    return null;
  }

  public DefaultTreeModel getDefaultTreeModel() {
    return this.treeModel;
  }

  /**
   * Backslashes become "/" and the root must exist. The root entry gets path "/" and is added
   * before the scan, so it stays at index 0.
   */
  public boolean Init(String strRoot)
  {
    if ((strRoot != null) && (strRoot.length() > 0))
    {
      this.m_strRoot = strRoot.replace("\\", "/");
    }
    if (!(new File(this.m_strRoot).exists()))
    {
      return false;
    }
    TreeNodeData nodeData = new TreeNodeData(this.m_strRoot, "/", null, true);
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(new TreeNodeObject(RM.gs("图形资源"), this.rootNodeName, nodeData));

    nodeData.node = root;
    this.ClientNodes.add(nodeData);
    buildTree(this.m_strRoot, root);
    this.treeModel = new DefaultTreeModel(root);

    return true;
  }

  /**
   * Keeps the root entry and reuses its tree node, so the existing tree model keeps the same root
   * while all other entries are rebuilt from disk. Does nothing before Init.
   */
  public void rebuildTree()
  {
    if (this.ClientNodes.size() == 0)
    {
      return;
    }

    TreeNodeData rootNodeData = (TreeNodeData)this.ClientNodes.get(0);

    for (Iterator iterator = this.ClientNodes.iterator(); iterator.hasNext(); )
    {
      TreeNodeData nodeData = (TreeNodeData)iterator.next();
      iterator.remove();
      nodeData = null;
    }

    this.ClientNodes.clear();
    this.ClientNodes.add(rootNodeData);
    DefaultMutableTreeNode treeNode = rootNodeData.node;

    treeNode.removeAllChildren();
    buildTree(this.m_strRoot, treeNode);
  }

  /**
   * Directories other than "avi" are recorded first as groups and scanned recursively, then .drw
   * files as graphs. Example: with root "/r", "/r/g" becomes group path "/g/", and "/r/g/pump.drw"
   * becomes graph "pump" with path "/g/pump.drw".
   */
  private void buildTree(String strRoot, DefaultMutableTreeNode treeNode)
  {
    File dir = new File(strRoot);
    if ((dir.exists() == true) && (dir.isDirectory() == true)) {
      File[] files = dir.listFiles();
      for (File file : files) {
        if ((!(file.isDirectory())) || (file.getName().equals("avi"))) continue;
        String path = Utility.convertPath(file.getPath()) + "/";
        String path1 = path.substring(this.m_strRoot.length(), path.length());

        if (!(path1.startsWith("/")))
        {
          path1 = "/" + path1;
        }
        TreeNodeData tnData = new TreeNodeData(file.getName(), path1, null, true);

        this.ClientNodes.add(tnData);

        boolean chinese = RM.isChinese();

        DefaultMutableTreeNode node;

        // the pattern folder gets an English label outside Chinese locales
        if ((file.getName().equals("图形样式")) && (!(chinese)))
        {
          node = new DefaultMutableTreeNode(new TreeNodeObject("Graph Pattern", this.groupNodeName, tnData));
        }
        else
        {
          node = new DefaultMutableTreeNode(new TreeNodeObject(file.getName(), this.groupNodeName, tnData));
        }
        tnData.node = node;
        treeNode.add(node);
        buildTree(file.getPath(), node);
      }

      for (File file : files) {
        if ((!(file.isFile())) || (!(file.getName().endsWith(".drw"))))
          continue;
        String path = Utility.convertPath(file.getPath());

        String path1 = path.substring(this.m_strRoot.length(), path.length());

        if (!(path1.startsWith("/")))
        {
          path1 = "/" + path1;
        }

        // The name drops the four-character ".drw" extension, but the path keeps it.
        TreeNodeData tnData = new TreeNodeData(file.getName().substring(0, file.getName().length() - 4), path1, null, false);

        this.ClientNodes.add(tnData);
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(new TreeNodeObject(tnData.name, this.graphNodeName, tnData));

        tnData.node = child;
        treeNode.add(child);
      }
    }
  }

  /**
   * Watchers are called in the order they were added.
   */
  public void AddWatcher(ResourceGraphListener watcher) {
    this.watcherArray.add(watcher);
  }

  public boolean ClientInit(String user, String pwd, int type, String strRoot)
  {
    return true;
  }

  /**
   * Includes the root group "/".
   */
  public Vector listAllGroup() {
    Vector flag = new Vector();
    for (int i = 0; i < this.ClientNodes.size(); i++)
    {
      TreeNodeData nodeData = (TreeNodeData)this.ClientNodes.get(i);
      if (nodeData.selected)
      {
        flag.add(nodeData.getPath());
      }

    }

    return flag;
  }

  /**
   * Copies root+path to root+desDir+newName+".drw", so desDir must end with "/", e.g. "/g/" +
   * "copy" gives "/g/copy.drw". Returns false only when the target exists; copy and notify
   * exceptions are swallowed and the result is still true.
   */
  public boolean CloneClientResource(String path, String newName, String desDir)
  {
    String tar = this.m_strRoot + path;

    String des = this.m_strRoot + desDir + newName + ".drw";
    File dest = new File(des);
    if (dest.exists()) {
      return false;
    }
    dest = null;
    try
    {
      Utility.copyFile(tar, des);

      // Removing the root prefix turns the full target path back into the relative form
      // AccessClientResource expects.
      ClientResourceGraph g = AccessClientResource(des.replace(this.m_strRoot, ""));

      NotifyClientResourceAdd(g);
    }
    catch (Exception e)
    {
    }
    return true;
  }

  /**
   * newName is passed on as the target group path; the file keeps its own base name. The source is
   * deleted only when the import succeeded and state is 0.
   */
  public boolean MoveClientResource(String path, String newName, int state)
  {
    if (!(importResource(newName, this.m_strRoot + path)))
    {
      return false;
    }
    if (state == 0)
    {
      DeleteClientResource(path);
    }
    return true;
  }

  /**
   * Example: with root "/r", "/r/g/pump.drw" becomes "/g/pump.drw" and then "/g".
   */
  public String getGroupNameFromFullPath(String p)
  {
    String path = Utility.convertPath(p).replace(this.m_strRoot, "");

    if (path.indexOf(47) >= 0)
    {
      path = path.substring(0, path.lastIndexOf("/"));
    }
    return path;
  }

  public String getNameFromFullPath(String path)
  {
    path = Utility.convertPath(path).replace(this.m_strRoot, "");
    return path;
  }

  /**
   * Does not strip the root; a path without "/" throws because the substring end becomes -1.
   */
  public static String getGroupName(String path)
  {
    path = Utility.convertPath(path);
    return path.substring(0, path.lastIndexOf("/"));
  }

  public ClientResourceGraph loadGraph(String path)
  {
    ClientResourceGraph g = AccessClientResource(path);
    if (g == null)
    {
      return null;
    }
    g.LoadToContainer();

    if (g.graphObj == null)
    {
      return null;
    }

    return g;
  }

  /**
   * Loads the source graph and creates nName from its header through AddClientResource, which
   * already saves a fresh file. When newOb is false, the source content is copied into the new
   * graph only in memory afterwards, so the caller must save again to persist it.
   */
  public ClientResourceGraph addGraphObject(String path, String nName, boolean newOb)
  {
    ClientResourceGraph g = AccessClientResource(path);
    if (g == null)
    {
      return null;
    }
    g.LoadToContainer();

    if (g.graphObj == null)
    {
      return null;
    }
    ClientResourceGraph cResource = null;
    GRAPHHEADER header = g.graphObj.GetGraphHeader();
    cResource = AddClientResource(header, nName);
    if ((!(newOb)) && (cResource != null) && (cResource.graphObj != null))
    {
      cResource.graphObj.Copy(g.graphObj);
    }

    if ((cResource == null) || (cResource.graphObj == null))
    {
      return null;
    }
    return cResource;
  }

  /**
   * p1 must be a GRAPHHEADER and p2 a relative path such as "/g/new.drw". The resource name comes
   * from the header's graph name, not from p2. Because NotifyClientResourceAdd builds the tree
   * path from that name, the two should agree.
   */
  public ClientResourceGraph AddClientResource(Object p1, String p2)
  {
    ClientResourceGraph cResource = null;
    cResource = AccessClientResource(p2);
    if (cResource != null)
    {
      addHistory(RM.gs("相同名称的资源已经存在,请重新指定名称"));

      return null;
    }
    p2 = this.m_strRoot + p2;
    cResource = ClientResourceGraph.createClientResByHeader((GRAPHHEADER)p1, p2);

    if (cResource != null)
    {
      cResource.Save();
      NotifyClientResourceAdd(cResource);
    }
    return cResource;
  }

  /**
   * Derives the group path from the resource's directory, e.g. "/g/", and skips graphs already
   * registered. The group must be registered, or nodeData is null and the watcher loop throws
   * NullPointerException.
   */
  public void NotifyClientResourceAdd(ClientResourceGraph resource)
  {
    String path = resource.getURLPath().replace(this.m_strRoot, "");

    if (getChildNode(path + resource.GetName() + ".drw") != null)
    {
      return;
    }

    TreeNodeData nodeData = getGroupNode(path);

    TreeNodeData n = new TreeNodeData(resource.GetName(), path + resource.GetName() + ".drw", null, false);

    this.ClientNodes.add(n);
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(new TreeNodeObject(resource.GetName(), this.graphNodeName, n));

    n.node = child;

    for (int i = 0; i < this.watcherArray.size(); i++)
    {
      ResourceGraphListener watcher = (ResourceGraphListener)this.watcherArray.get(i);
      watcher.onGraphChanged(resource, child, nodeData.node);
    }
  }

  public boolean DeleteClientResource(String path)
  {
    // If the graph is registered in ClientNodes, its node is handed to the watchers. A
    // missing file still returns true.
    ClientResourceGraph g = AccessClientResource(path);
    if (g != null)
    {
      // The file is deleted before watchers are told, and they receive the old node through
      // onGraphLoaded.
      g.ReleaseResource();
      TreeNodeData tData = getChildNode(g.GetPath().replace(this.m_strRoot, ""));

      for (int i = 0; (tData != null) && (i < this.watcherArray.size()); i++)
      {
        ResourceGraphListener watcher = (ResourceGraphListener)this.watcherArray.get(i);
        watcher.onGraphLoaded(g, tData.node);
      }
      this.ClientNodes.remove(tData);
      tData = null;
    }
    g = null;
    return true;
  }

  public boolean UpdateResource()
  {
    return true;
  }

  public boolean ModifyClientResource(ClientResourceGraph g)
  {
    return g.Save();
  }

  /**
   * Paths of all graph entries, each ending in ".drw".
   */
  public Vector ListClientResourceGeneral()
  {
    Vector flag = new Vector();
    for (int i = 0; i < this.ClientNodes.size(); i++)
    {
      TreeNodeData nodeData = (TreeNodeData)this.ClientNodes.get(i);
      if (nodeData.selected)
      {
        continue;
      }
      flag.add(nodeData.path);
    }

    return flag;
  }
  /**
   * Only checks existence and derives the name; the graph itself is not loaded.
   */
  public ClientResourceGraph AccessClientResource(String path) {
    path = this.m_strRoot + path;
    File file = new File(path);
    if (!(file.exists()))
    {
      return null;
    }

    ClientResourceGraph g = ClientResourceGraph.createClientResByParh(path);
    if (g == null)
    {
      return null;
    }
    return g;
  }

  /**
   * Takes a full path, unlike AccessClientResource.
   */
  public boolean notifyResourceAdded(String path) {
    File f = new File(path);
    if (!(f.exists()))
    {
      return false;
    }

    NotifyClientResourceAdd(AccessClientResource(path.replace(this.m_strRoot, "")));

    return true;
  }

  /**
   * filePath is the target group and path is the full source path; the base name is the text
   * between its last "/" and last ".". Example: source "/x/pump.old" into group "g" gives root +
   * "/g/pump.drw". Returns false if the target exists or any copy or notify step throws.
   */
  public boolean importResource(String filePath, String path) {
    path = Utility.convertPath(path);

    String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));

    String newPath = "";
    if (filePath.equals("/"))
    {
      newPath = this.m_strRoot + "/" + fileName + ".drw";
    }
    else
    {
      StringBuffer buffer = new StringBuffer(this.m_strRoot);
      if (!(filePath.startsWith("/")))
        buffer.append("/");
      buffer.append(filePath);
      if (!(filePath.endsWith("/")))
        buffer.append("/");
      buffer.append(fileName);
      buffer.append(".drw");

      newPath = buffer.toString();
    }

    File nfile = new File(newPath);
    if (nfile.exists()) {
      addHistory(RM.gs("已经有相同名称的文件存在，无法进行文件移动或拷贝!"));
      return false;
    }
    try
    {
      Utility.copyFile(path, newPath);
      ClientResourceGraph g = AccessClientResource(newPath.replace(this.m_strRoot, ""));

      NotifyClientResourceAdd(g);

      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Renames within the same parent on disk only; ClientNodes and the tree keep the old name until
   * rebuildTree rescans. Example: "/g/pump.drw" to "valve" gives root + "/g/valve.drw", and
   * "/g/sub/" to "new" gives root + "/g/new/".
   */
  public boolean RenameResource(int state, int newType, String oName, String newName)
  {
    File ofile = new File(this.m_strRoot + oName);
    oName = Utility.convertPath(oName);

    int maxFilePath = 0;

    // a trailing "/" marks a group directory rather than a graph file
    if (oName.endsWith("/"))
    {
      oName = oName.substring(0, oName.length() - 1);
      maxFilePath = 1;
    }

    String pathStr = oName.substring(0, oName.lastIndexOf("/") + 1);
    String newPath = this.m_strRoot + pathStr + newName + (maxFilePath != 0 ? "/" : ".drw");
    File mfile = new File(newPath);
    try {
      return ofile.renameTo(mfile);
    } catch (Exception e) {
    }
    return false;
  }

  public static void main(String[] args)
  {
  }
}
