/*
 * Wraps one graph resource file, holding its path, a display name, an optional header and the
 * in-memory GraphObject. The constructor is private, so instances come from the three static
 * factories: two derive the name from the file name minus its four-character extension, and
 * createClientResByHeader takes it from the header. LoadToContainer reads the file into graphObj
 * through an XArchive opened in mode 1, and Save and SaveBack write graphObj through one opened in
 * mode 0. Methods that touch graphObj directly need it loaded first, or supplied by
 * createClientResByObj.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

public class ClientResourceGraph
{
  /**
   * Full path of the .drw file with "/" separators; name and directory parsing split it at the
   * last "/".
   */
  private String filePath = "";
  private String graphName = "";
  public GraphObject graphObj;
  /**
   * Set only by createClientResByHeader; when the file does not yet exist, Save builds a new graph
   * from it.
   */
  private GRAPHHEADER header = null;

  private ClientResourceGraph()
  {
  }

  public static ClientResourceGraph createClientResByHeader(GRAPHHEADER header, String path)
  {
    ClientResourceGraph resource = new ClientResourceGraph();
    resource.filePath = path;
    resource.header = header;
    // The header's title is overwritten with its graph name, so both hold the same string when
    // Save later builds the graph from this header.
    resource.header.title = header.m_GraphName;
    resource.graphName = resource.header.m_GraphName;
    return resource;
  }

  public BaseDrawOb accessDrawByName(String strDrawObName)
  {
    return this.graphObj.GetDrawObjByName(strDrawObName);
  }

  /**
   * Each child of graphObj is cast to XUIComponent and its draw object is taken, in the order
   * getAllChilds returns; a child of another type throws ClassCastException.
   */
  public BaseDrawOb[] accessALL()
  {
    LinkedList components = this.graphObj.getAllChilds();
    BaseDrawOb[] drawObs = new BaseDrawOb[components.size()];
    for (int i = 0; i < components.size(); i++)
    {
      drawObs[i] = ((XUIComponent)components.get(i)).GetDrawObject();
    }
    return drawObs;
  }

  /**
   * Builds a standalone draw object of the given type, placed at the rectangle at scale 1.0 and
   * named. It is not attached to graphObj, so the caller must add it. Returns null when the type
   * yields no object.
   */
  public BaseDrawOb addDraw(int type, String strName, int x, int y, int w, int h, String[] vProp, Object[] vValue)
  {
    BaseDrawOb drawOb = BaseDrawOb.CreateDrawObByType(type, null, null, null);
    if (drawOb == null) return null;
    drawOb.OnAdjustRect(new Rectangle2D.Double(x, y, w, h), 1.0D);
    drawOb.strName = strName;

    // Property/value pairs are applied by index only when both arrays are non-null and equally
    // long; otherwise all are skipped without error.
    if ((vProp != null) && (vValue != null) && (vProp.length == vValue.length))
    {
      for (int i = 0; i < vProp.length; i++)
      {
        drawOb.dispatchProps("", vProp[i], vValue[i]);
      }
    }return drawOb;
  }

  /**
   * Looks the component up by name and removes it from the graph's active UI layer; an unknown
   * name does nothing.
   */
  public void removeDraw(String strName)
  {
    XUIComponent com = this.graphObj.GetComByName(strName);
    if (com == null) return;
    this.graphObj.GetActiveUILayer().RemoveComponents(com);
  }

  /**
   * Same placement and property rules as addDraw, but starts from tpl.Clone(true); tpl must be
   * non-null.
   */
  public BaseDrawOb addDrawByTpl(BaseDrawOb tpl, String strName, int x, int y, int w, int h, String[] vProp, Object[] vValue)
  {
    BaseDrawOb drawOb = (BaseDrawOb)tpl.Clone(true);
    drawOb.OnAdjustRect(new Rectangle2D.Double(x, y, w, h), 1.0D);
    drawOb.strName = strName;

    if ((vProp != null) && (vValue != null) && (vProp.length == vValue.length))
    {
      for (int i = 0; i < vProp.length; i++)
      {
        drawOb.dispatchProps("", vProp[i], vValue[i]);
      }
    }return drawOb;
  }

  public static ClientResourceGraph createClientResByObj(GraphObject graphObj, String path)
  {
    ClientResourceGraph resource = new ClientResourceGraph();
    resource.graphObj = graphObj;
    resource.filePath = path;
    if (path != null)
    {
      // Example: "/r/g/pump.drw" starts after the last "/" and drops the last four characters,
      // giving "pump". A path shorter than four characters throws StringIndexOutOfBoundsException.
      resource.graphName = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
    }
    return resource;
  }

  public static ClientResourceGraph createClientResByParh(String path)
  {
    ClientResourceGraph resource = new ClientResourceGraph();
    resource.filePath = path;
    if (path != null)
    {
      resource.graphName = path.substring(path.lastIndexOf("/") + 1, path.length() - 4);
    }
    return resource;
  }

  public String getURLPath()
  {
    // Keeps everything up to and including the last "/", e.g. "/r/g/pump.drw" gives "/r/g/".
    return this.filePath.substring(0, this.filePath.lastIndexOf("/") + 1);
  }

  public void SetName(String name) {
    this.graphName = name;
  }

  public String GetName() {
    return this.graphName;
  }

  public String GetPath() {
    return this.filePath;
  }

  public GraphObject getGraphObject()
  {
    return this.graphObj;
  }

  public Vector CheckAndDiagnose()
  {
    // Replaces any loaded graph with a fresh GraphObject before diagnosing the file.
    this.graphObj = new GraphObject();
    XArchive ar = new XArchive(this.filePath, 1);
    return this.graphObj.CheckAndDiagnose(ar);
  }

  /**
   * Reads only the header; any exception yields null.
   */
  public GRAPHHEADER readHeader()
  {
    GRAPHHEADER header;
    try
    {
      XArchive ar = new XArchive(this.filePath, 1);
      header = new GRAPHHEADER();
      header.Load(ar);
      ar.Close();
    } catch (Exception e) {
      return null;
    }
    return header;
  }

  /**
   * Reuses GraphHeaderInfo fields: filePath receives the formatted last-modified time and title
   * receives the size text. Any exception yields null.
   */
  public GraphHeaderInfo readInfo()
  {
    GraphHeaderInfo info;
    try
    {
      info = new GraphHeaderInfo();
      XArchive ar = new XArchive(this.filePath, 1);
      GRAPHHEADER header = new GRAPHHEADER();
      header.Load(ar);
      info.header = header;
      ar.Close();
      File file = new File(this.filePath);
      long time = file.lastModified();
      Date date = new Date(time);
      String format = null;
      format = RM.gs("yyyy年MM月dd日 HH:mm:ss");
      SimpleDateFormat f = new SimpleDateFormat(format);
      info.filePath = f.format(date);
      long size = 0L;
      size = file.length();
      // size in KB, with the first two digits of the remainder as fraction
      String str = size % 1024L + "";
      String fix;
      if (str.length() == 0)
        fix = "00";
      else if (str.length() == 1)
        fix = str + "0";
      else {
        fix = str.substring(0, 2);
      }
      // Example: 3000 bytes gives remainder 952, fix "95", title "2.95"; 2053 bytes gives
      // remainder 5, fix "50", title "2.50".
      info.title = (size / 1024L + "." + fix);
    }
    catch (Exception e)
    {
      return null;
    }

    return info;
  }

  /**
   * Returns false for non-.drw paths, missing files, load failure or any exception, leaving
   * graphObj null in each failure after loading starts.
   */
  public boolean LoadToContainer()
  {
    if (!this.filePath.endsWith(".drw"))
      return false;
    File file = new File(this.filePath);
    if (!file.exists())
    {
      return false;
    }

    try
    {
      this.graphObj = new GraphObject();
      XArchive ar = new XArchive(this.filePath, 1);
      if (!this.graphObj.Load(ar))
      {
        this.graphObj = null;
        ar.Close();
        return false;
      }
      ar.Close();
      String path = X2.getConfServer().GetConfig(RM.gs("图形资源目录"));
      this.graphObj.LocalizeResource(path, null);
      // Forces the in-memory graph name to follow graphName, which comes from the file name, so a
      // renamed file shows its new name.
      if (!this.graphName.equals(this.graphObj.GetGraphName()))
      {
        this.graphObj.SetGraphName(this.graphName);
      }
      return true;
    } catch (IOException e) {
      this.graphObj = null;
    }
    catch (Exception e) {
      this.graphObj = null;
    }
    return false;
  }

  public boolean rename(String newName)
  {
    return true;
  }

  /**
   * Writes to filePath + ".bak". The result is true whenever graphObj exists; write errors are
   * only printed.
   */
  public boolean SaveBack()
  {
    if (this.graphObj == null)
    {
      return false;
    }

    String path = this.filePath + ".bak";
    File nfile = new File(path);
    if (!nfile.exists())
    {
      try {
        nfile.createNewFile();
      } catch (IOException e) {
        System.out.println(RM.gs(" 保存图形文件失败!"));
      }
    }
    try
    {
      XArchive ar = new XArchive(path, 0);
      int j = path.lastIndexOf("/");
      String str = null;
      if (j != -1)
        str = path.substring(0, j);
      else {
        str = path;
      }
      // Example: "/r/g/pump.drw.bak" gives str "/r/g" and dir "/r/gavi".
      String dir = str + "avi";
      this.graphObj.Save(ar, dir);
      ar.Close();
    } catch (Exception e) {
      System.out.println(RM.gs(" 保存图形文件失败!"));
    }
    return true;
  }

  /**
   * For a missing file, creates it and builds graphObj from header when one is set, replacing any
   * loaded graph; otherwise it builds from graphName only if nothing is loaded. Returns false only
   * when no graph exists; IO errors are printed and still return true.
   */
  public boolean Save()
  {
    File file = new File(this.filePath);
    boolean blnCreate = false;
    if (!file.exists())
    {
      try
      {
        if (!file.createNewFile())
        {
          System.out.println(RM.gs(" 创建文件") + this.filePath + RM.gs("失败!"));
        }
      } catch (IOException e) {
        System.out.println(RM.gs(" 保存图形文件失败!"));
      }

      if (this.header != null)
      {
        this.graphObj = GraphObject.CreateGraph(this.header);
      }
      else
      {
        if (this.graphObj == null)
        {
          this.graphObj = GraphObject.CreateGraph(this.graphName);
        }
      }
      blnCreate = true;
    }
    if (this.graphObj == null)
    {
      return false;
    }
    try
    {
      XArchive ar = new XArchive(this.filePath, 0);
      int j = this.filePath.lastIndexOf("/");
      String str = null;
      if (j != -1)
        str = this.filePath.substring(0, j);
      else {
        str = this.filePath;
      }
      String dir = str + "avi";
      File dirfile = new File(dir);
      if (!dirfile.exists())
      {
        dirfile.createNewFile();
      }

      this.graphObj.Save(ar, dir);
      ar.Close();
    } catch (IOException e) {
      System.out.println(RM.gs(" 保存图形文件失败!"));
    }
    return true;
  }

  /**
   * Destroys and clears the graph, so HadOpen then returns false.
   */
  public void releaseGraph()
  {
    if (this.graphObj != null)
    {
      this.graphObj.destory();
      this.graphObj = null;
    }
  }

  /**
   * Deletes the file on disk only; graphObj is untouched, and the result is always true.
   */
  public boolean ReleaseResource()
  {
    File file = new File(this.filePath);
    if (file.exists())
    {
      file.delete();
    }
    return true;
  }

  public boolean HadOpen()
  {
    if (this.graphObj != null)
    {
      return true;
    }
    return false;
  }

  /**
   * Requires a loaded graph; with graphObj null this throws NullPointerException, as does
   * ResetModifyFlag.
   */
  public boolean IsModified()
  {
    return this.graphObj.IsGraphModified();
  }

  public void ResetModifyFlag()
  {
    this.graphObj.ResetGraphModifyFlag();
  }
}
