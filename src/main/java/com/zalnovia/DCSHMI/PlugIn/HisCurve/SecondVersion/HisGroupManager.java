/*
 * Keeps the list of trend groups as a Swing list model, backed by one file named hiscurve.trend in
 * a directory taken from the configuration server. The constructor loads that file once. Every
 * mutating method fires a contents-changed event over the whole index range and then rewrites the
 * whole file through save. Groups are looked up by name with a linear scan, and the first match
 * wins.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.X2;
import RalraVio.GUI.GraphObject;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class HisGroupManager extends AbstractListModel
{

  private String baseDir = "";
  /**
   * Raw Vector whose elements are all HisGroup; every method casts on access.
   */
  private Vector groups = new Vector();

  public HisGroupManager()
  {
    baseDir = X2.getConfServer().GetConfig(RM.gs("趋势组文件目录"));
    loadAll();
  }

  /**
   * Returns null when the name is already taken, which is the only place where names are kept
   * unique.
   */
  public HisGroup addGroup(String name)
  {
    for (Object obj : groups)
    {
      HisGroup existsGroup = (HisGroup) obj;
      if (existsGroup.getname().equals(name))
      {
        return null;
      }
    }

    HisGroup newGroup = new HisGroup(name);
    groups.add(newGroup);
    fireContentsChanged(this, 0, groups.size() - 1);
    save();
    return newGroup;
  }

  /**
   * No uniqueness check.
   */
  public void addGroupDirect(HisGroup newGroup)
  {
    groups.add(newGroup);
    fireContentsChanged(this, 0, groups.size() - 1);
    save();
  }

  /**
   * Builds a copy of the first group named sourceName and returns it, or returns null if there is
   * none. The copy is not put into the list, so save writes the list unchanged; addGroupDirect can
   * add the copy.
   */
  public HisGroup copyGroup(String sourceName, String newName)
  {
    for (Object obj : groups)
    {
      HisGroup newGroup = (HisGroup) obj;
      if (newGroup.getname().equals(sourceName))
      {
        HisGroup copyGroup = new HisGroup(newName);
        copyGroup.Copy(newGroup);
        save();
        return copyGroup;
      }
    }
    return null;
  }

  /**
   * Renames only the first match, and does not check whether desName is already in use.
   */
  public void renameGroup(String srcName, String desName)
  {
    for (Object obj : groups)
    {
      HisGroup existsGroup = (HisGroup) obj;
      if (existsGroup.getname().equals(srcName))
      {
        existsGroup.setName(desName);
        fireContentsChanged(this, 0, groups.size() - 1);
        save();
        break;
      }
    }
  }

  public boolean removeGroup(String name)
  {
    for (Object obj : groups)
    {
      HisGroup existsGroup = (HisGroup) obj;
      if (existsGroup.getname().equals(name))
      {
        // The method returns right after removing, so the for-each iterator is never advanced over
        // the changed Vector.
        groups.remove(existsGroup);
        existsGroup = null;
        fireContentsChanged(this, 0, groups.size() - 1);
        save();
        return true;
      }
    }
    return false;
  }

  public HisGroup findTG(String name)
  {
    for (Object obj : groups)
    {
      HisGroup existsGroup = (HisGroup) obj;
      if (existsGroup.getname().equals(name))
      {
        return existsGroup;
      }
    }
    return null;
  }

  /////////////////////// ListModel //////////////////////////
  @Override
  public Object getElementAt(int index)
  {
    return groups.get(index);
  }

  @Override
  public int getSize()
  {
    return groups.size();
  }

  /**
   * Archive layout: major version, minor version, group count, then each group. The stored
   * versions are passed to every group. An exception is swallowed, and groups read before the
   * failure stay in the list. Existing entries are not cleared first.
   */
  public void loadAll()
  {
    String strFileName = this.baseDir + "/hiscurve.trend";
    XArchive ar = new XArchive(strFileName, 1);
    try
    {
      int majorVersion, minorVersion;
      majorVersion = ar.readInt();
      minorVersion = ar.readInt();
      int groupCount = ar.readInt();

      for (int i = 0; i < groupCount; i++)
      {
        HisGroup newGroup = new HisGroup();
        newGroup.load(ar, majorVersion, minorVersion);
        groups.add(newGroup);
      }

      ar.Close();
    }
    catch (Exception e)
    {
    }
  }

  public void save()
  {
    //先获取版本号
    int[] curGraphVersionInfo = GraphObject.glibGetGraphLibVersion();
    int majorVersion = curGraphVersionInfo[0];
    int minorVersion = curGraphVersionInfo[1];

    String strFileName = baseDir + "/hiscurve.trend";
    XArchive ar = new XArchive(strFileName, 0);
    try
    {
      //版本号
      ar.writeInt(majorVersion);
      ar.writeInt(minorVersion);
      //记录组个数
      int nGroupCount = groups.size();
      ar.writeInt(nGroupCount);
      //所有组信息
      for (int i = 0; i < nGroupCount; i++)
      {
        HisGroup group = (HisGroup) groups.get(i);
        group.save(ar, majorVersion, minorVersion);
      }
      ar.Close();
    }
    catch (Exception err)
    {
      err.printStackTrace();
    }
  }

}
