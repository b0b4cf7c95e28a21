/*
 * DataSetBase is the abstract base for data sets: subclasses fill the row list and report changes,
 * and registered listeners are told through onDataChanged. Property methods here accept nothing
 * and return nothing, so subclasses call super first and handle only what it declines.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.World.JWorldObj;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public abstract class DataSetBase
  implements XProperty
{
  /**
   * One entry per result row; getResultCount and getDataRowIterator read it.
   */
  protected ArrayList datas = new ArrayList();

  private Vector listeners = new Vector();

  public abstract DataSetBase Clone();

  public abstract void Copy(DataSetBase other);

  public abstract boolean Load(XArchive ar, int mask, int version);

  public abstract boolean Save(XArchive ar, int mask, int version);

  public abstract boolean Query(String condition);

  public abstract boolean addNew(JWorldObj target)
    throws ObjectDataSetOperException;

  public abstract boolean upDateObj(JWorldObj target)
    throws ObjectDataSetOperException;

  public abstract boolean removeObj(int pos)
    throws ObjectDataSetOperException;

  public abstract String[] getFieldNames();

  public Iterator getDataRowIterator()
  {
    return this.datas.iterator();
  }

  public void clear()
  {
    clearResult();
  }

  public void clearAll()
  {
    // Unlike clear, this also drops every listener.
    this.listeners.clear();
    clearResult();
  }

  /**
   * No-op hook that subclasses override to empty their results.
   */
  public void clearResult()
  {
  }

  public int getFieldIndex(String fieldname)
  {
    String[] fields = getFieldNames();
    // Returns -1 for null names or no match; fields a, b with name b give 1.
    if (fields == null) return -1;
    for (int i = 0; i < fields.length; i++)
    {
      if (fields[i].equals(fieldname)) return i;
    }
    return -1;
  }

  public int getResultCount()
  {
    return this.datas.size();
  }

  /**
   * mode is not read; every listener except src is notified.
   */
  public void notifyObjchanged(Object src, int mode)
  {
    notifyObervers(src);
  }

  public void notifyObervers()
  {
    Iterator iter = this.listeners.iterator();
    while (iter.hasNext())
    {
      DataChangeListener dcl = (DataChangeListener)iter.next();
      dcl.onDataChanged(this);
    }
  }

  public void notifyObervers(Object src)
  {
    Iterator iter = this.listeners.iterator();
    while (iter.hasNext())
    {
      DataChangeListener dcl = (DataChangeListener)iter.next();
      // The change's origin is skipped so it is not told of its own change.
      if (dcl.equals(src)) continue;
      dcl.onDataChanged(this);
    }
  }

  public void addDataSetChanged(DataChangeListener listener)
  {
    this.listeners.add(listener);
  }

  public boolean getPropTbl(PropertiesTblObj propTbl)
  {
    return true;
  }

  public boolean dispatchProps(String category, String prop, Object val)
  {
    return false;
  }

  public Object getProp(String category, String prop)
  {
    return null;
  }

  public Object getPropConstraintPara(String propname)
  {
    return null;
  }
}
