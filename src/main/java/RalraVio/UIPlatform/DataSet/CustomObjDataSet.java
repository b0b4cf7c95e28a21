/*
 * CustomObjDataSet is a data set whose columns come from a user-defined object model and whose
 * objects come from a pluggable storage, created by a factory from a storage type name. Query
 * fills the result list, either by running the script storage's select script with this set in
 * scope or by copying the storage's results, and then builds one row per object and notifies
 * listeners. Property editing runs through dispatchProps, getProp and getPropTbl, which consult
 * the base class first, then the storage, then this class's own three settings. Save and Load
 * write and read the same field order, ending with the storage's own data.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyEntry;
import RalraVio.Base.XProp;
import RalraVio.World.JWorldObj;
import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class CustomObjDataSet extends DataSetBase
{
  /**
   * Filter applied by putObj; null or empty accepts every object.
   */
  private String queryCondition = "";
  /**
   * Current objects, filled by Query, putObj and addNew; removeObj indexes into it.
   */
  private Vector resultObjs = new Vector();
  private ObjectType privateObjModel = new ObjectType();
  /**
   * Highest global ID seen by Query; addNew numbers new objects above it.
   */
  private int lastObjId = 0;
  private String storageType;
  private BindableDataSet storage;
  /**
   * Snapshot taken by copyObjs.
   */
  public Vector objsCopy = null;

  public CustomObjDataSet()
  {
    this.storageType = RM.gs("自定义");
    this.storage = DataSetFactory.getInstance().createDataSet(this.storageType);
  }

  public CustomObjDataSet(String filter)
  {
    this.storageType = RM.gs("自定义");
    this.storage = DataSetFactory.getInstance().createDataSet(this.storageType);
    this.queryCondition = filter;
  }

  public void copyObjs()
  {
    // Vector.clone makes a shallow copy, so later adds or removals on resultObjs leave objsCopy
    // unchanged while the objects themselves stay shared.
    this.objsCopy = ((Vector)this.resultObjs.clone());
  }

  public void clearResult()
  {
    this.resultObjs.clear();
  }

  public BindableDataSet getStorage()
  {
    return this.storage;
  }

  /**
   * Acts on the storage held at call time, so call it again after Copy, Load or a storage-type
   * change replaces the storage; a script storage's Query returns false until an engine is set
   * here.
   */
  public void bindScriptRunner(ScriptInterface si)
  {
    this.storage.initWorld(this.privateObjModel);
    if ((this.storage instanceof ScriptDataSet))
      ((ScriptDataSet)this.storage).setScriptEngine(si);
  }

  public ObjectType getPrivateObjModel()
  {
    return this.privateObjModel;
  }

  public ModelWorldObj newObj()
  {
    return new ModelWorldObj(this.privateObjModel);
  }

  public void putObj(ModelWorldObj obj)
  {
    if ((this.queryCondition != null) && (this.queryCondition.length() > 0))
    {
      // Objects failing the where test are dropped without notice.
      if (!obj.fitWhere(this.queryCondition)) return;
    }
    this.resultObjs.add(obj);
  }

  public String[] getFieldNames()
  {
    // Names follow model order, so index i here matches cell i of each row that Query builds.
    String[] fields = new String[this.privateObjModel.getPropCount()];
    int i = 0; for (int iSize = fields.length; i < iSize; i++)
    {
      XProp p = this.privateObjModel.getPropAt(i);
      fields[i] = p.m_strProp;
    }
    return fields;
  }

  public DataSetBase Clone()
  {
    // The condition passed here is overwritten anyway by Copy, which copies every configured
    // field; result objects and lastObjId are not copied.
    CustomObjDataSet copy = new CustomObjDataSet(this.queryCondition);
    copy.Copy(this);
    return copy;
  }

  public void Copy(DataSetBase other)
  {
    // Throws ClassCastException unless other is a CustomObjDataSet. The storage object is
    // recreated from the copied type, then takes the other storage's values.
    CustomObjDataSet objds = (CustomObjDataSet)other;
    this.queryCondition = objds.queryCondition;
    this.storageType = objds.storageType;

    this.privateObjModel = new ObjectType();
    for (int i = 0; i < objds.privateObjModel.getPropCount(); i++)
    {
      XProp xp = objds.privateObjModel.getPropAt(i);
      // Records keep the other model's name, type and position; combinePropTbl then merges its
      // property table.
      this.privateObjModel.addPropRecord(xp.m_strProp, xp.propTypename, 0, i);
    }

    this.privateObjModel.getProps().combinePropTbl(objds.privateObjModel.getProps());

    this.storage = DataSetFactory.getInstance().createDataSet(this.storageType);
    if (this.storage != null)
      this.storage.acceptValue(objds.storage);
  }

  /**
   * Written order: condition, storage type, property count, then name, type and XML tag for each
   * property, then the storage's data; returns false on IOException or when the storage save
   * fails.
   */
  public boolean Save(XArchive ar, int mask, int version)
  {
    try
    {
      ar.writeString(this.queryCondition);
      ar.writeString(this.storageType);

      int propCount = this.privateObjModel.getPropCount();
      ar.writeInt(propCount);

      for (int i = 0; i < propCount; i++)
      {
        XProp p = this.privateObjModel.getPropAt(i);
        ar.writeString(p.m_strProp);
        ar.writeString(p.propTypename);
        ar.writeString(p.m_strXMLTag);
      }

      if (!this.storage.save(ar, mask, version)) return false;
    }
    catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean Load(XArchive ar, int mask, int version)
  {
    try
    {
      this.queryCondition = ar.readString();

      // Archives of version 485 or later carry the storage type, and the storage is rebuilt from
      // it; older ones instead carry a select script for the default script storage here and an
      // update script after the property list.
      if (version >= 485)
      {
        this.storageType = ar.readString();
        this.storage = DataSetFactory.getInstance().createDataSet(this.storageType);
      }
      else
      {
        ((ScriptDataSet)this.storage).select0 = ar.readString();
      }

      int propCount = ar.readInt();

      for (int i = 0; i < propCount; i++)
      {
        // Records are appended to the current model, which is not reset before loading.
        XProp p = this.privateObjModel.addPropRecord(ar.readString(), ar.readString(), 0, i);
        p.m_strXMLTag = ar.readString();
        // A non-empty XML tag is parsed into the property's constraint, as dispatchProps does.
        if ((p.m_strXMLTag != null) && (p.m_strXMLTag.length() > 0))
        {
          p.setPropConstraint(PropConstraint.parse(p.m_strXMLTag));
        }
      }

      if (version >= 485)
      {
        this.storage.load(ar, mask, version);
        // Extend storage needs a back reference to this set.
        if (this.storageType.equals("Extend"))
          ((ExtendDataSetBinding)this.storage).setDataSet(this);
      }
      else
      {
        ((ScriptDataSet)this.storage).update0 = ar.readString();
      }
    }
    catch (IOException e) {
      return false;
    }
    return true;
  }

  public JWorldObj getQueryResultObj()
  {
    // Returns the object only when there is exactly one result; zero or several give null.
    if ((this.resultObjs == null) || (this.resultObjs.size() != 1)) return null;
    return (JWorldObj)this.resultObjs.get(0);
  }

  public Vector getObjList()
  {
    return this.resultObjs;
  }

  public JWorldObj findObj(int objId)
  {
    // Linear search; the first object with a matching global ID wins.
    if (this.resultObjs == null) return null;
    Iterator iter = this.resultObjs.iterator();
    while (iter.hasNext())
    {
      JWorldObj obj = (JWorldObj)iter.next();
      if (obj.GetGlobalID() == objId) return obj;
    }
    return null;
  }

  public boolean isObjExisted(String prop, Object value)
  {
    if (this.resultObjs == null) return false;
    Iterator iter = this.resultObjs.iterator();
    while (iter.hasNext())
    {
      JWorldObj obj = (JWorldObj)iter.next();
      if (obj.getProperty(prop).equals(value)) return true;
    }
    return false;
  }

  public void sort(String prop, boolean bAsc)
  {
    if (this.resultObjs != null)
    {
      // Each object's sort field is set first because Collections.sort uses the objects' natural
      // ordering.
      Iterator iter = this.resultObjs.iterator();
      while (iter.hasNext())
      {
        JWorldObj obj = (JWorldObj)iter.next();
        obj.setSortField(prop);
      }
      Collections.sort(this.resultObjs);
      if (!bAsc)
      {
        // reverse the ascending order
        Vector tempObjs = new Vector();

        Iterator temp = this.resultObjs.iterator();
        while (temp.hasNext())
        {
          JWorldObj obj = (JWorldObj)temp.next();
          tempObjs.add(obj);
        }

        this.resultObjs.clear();
        temp = tempObjs.iterator();
        while (temp.hasNext())
        {
          JWorldObj obj = (JWorldObj)temp.next();
          // Inserting each at index 0 reverses the list: a, b, c becomes c, b, a.
          this.resultObjs.add(0, obj);
        }
      }
    }
  }

  public boolean Query(String condition)
  {
    // Both lists are emptied first, so a failed query leaves no stale rows.
    this.datas.clear();
    clearResult();

    if ((this.storage instanceof ScriptDataSet))
    {
      if (((ScriptDataSet)this.storage).scriptEngine == null) return false;

      if (((ScriptDataSet)this.storage).select0.length() > 0)
      {
        try
        {
          // The stored select script is followed by a call to Select(), and the script can reach
          // this set through the variable Factory.
          String script = ((ScriptDataSet)this.storage).select0 + "Select();";
          HashMap varTbl = new HashMap();
          varTbl.put("Factory", this);

          ((ScriptDataSet)this.storage).scriptEngine.runScript(script, varTbl);
        }
        catch (Exception ex)
        {
          // Any script error discards partial results and returns false without notifying
          // listeners.
          clearResult();
          return false;
        }
      }
    }
    else
    {
      this.resultObjs.addAll(this.storage.getResults());
    }

    int nameCount = this.privateObjModel.getPropCount();

    Iterator iter = this.resultObjs.iterator();
    while (iter.hasNext())
    {
      JWorldObj obj = (JWorldObj)iter.next();
      // Example: IDs 3, 7, 5 leave lastObjId at 7, so the next addNew assigns 8; the value never
      // drops between queries.
      if (obj.GetGlobalID() > this.lastObjId) this.lastObjId = obj.GetGlobalID();

      Object[] items = new Object[nameCount];
      for (int i = 0; i < nameCount; i++)
      {
        // Cells are read by property name in model order with an empty category.
        items[i] = obj.getProp("", this.privateObjModel.getPropAt(i).m_strProp);
      }

      ObjectArray oa = new ObjectArray(items);
      this.datas.add(oa);
    }
    notifyObervers();
    return true;
  }

  public boolean dispatchProps(String category, String prop, Object val)
  {
    // First handler that accepts the property wins: base, then storage, then this class.
    if (super.dispatchProps(category, prop, val)) return true;

    if (this.storage.dispatchProps(category, prop, val)) return true;

    if (prop.equals(RM.gs("查询条件")))
    {
      this.queryCondition = val.toString();
    }
    else if (prop.equals(RM.gs("存储器类型")))
    {
      this.storageType = val.toString();
      // A fresh storage replaces the old one, whose settings are not carried over.
      this.storage = DataSetFactory.getInstance().createDataSet(this.storageType);
    }
    else if (prop.equals(RM.gs("对象定义")))
    {
      // Expects a Vector of PropertyEntry; the model is rebuilt from scratch with positions in
      // list order.
      Vector valList = (Vector)val;
      this.privateObjModel = new ObjectType();

      int i = 0;

      Iterator iter = valList.iterator();
      while (iter.hasNext())
      {
        PropertyEntry pe = (PropertyEntry)iter.next();
        XProp p = this.privateObjModel.addPropRecord(pe.name, pe.type, 0, i++);
        p.m_strXMLTag = pe.constraint;
        if ((p.m_strXMLTag != null) && (p.m_strXMLTag.length() > 0))
          p.setPropConstraint(PropConstraint.parse(p.m_strXMLTag));
      }
    }
    else {
      return false;
    }return true;
  }

  public Object getProp(String category, String prop)
  {
    Object result = super.getProp(category, prop);
    if (result != null) return result;

    result = this.storage.getProp(category, prop);
    if (result != null) return result;

    if (prop.equals(RM.gs("查询条件")))
      return this.queryCondition;
    if (prop.equals(RM.gs("存储器类型")))
    {
      return this.storageType;
    }if (prop.equals(RM.gs("对象定义")))
    {
      // Builds the same PropertyEntry list dispatchProps accepts, so getting then setting keeps
      // names, types and constraint tags.
      Vector valList = new Vector();

      int nAmount = this.privateObjModel.getPropCount();

      int i = 0; for (int iSize = nAmount; i < iSize; i++)
      {
        XProp p = this.privateObjModel.getPropAt(i);
        PropertyEntry pe = new PropertyEntry(p.m_strProp, p.propTypename, p.m_strXMLTag);
        valList.add(pe);
      }
      return valList;
    }

    return null;
  }

  public boolean getPropTbl(PropertiesTblObj propTbl)
  {
    super.getPropTbl(propTbl);
    propTbl.addProp(RM.gs("对象数据集配置"), RM.gs("查询条件"), "String");

    propTbl.addProp(RM.gs("对象数据集配置"), RM.gs("对象定义"), MyResourceManager.CC_SimplePropTableSetting);

    // Marked for refresh because the storage's own entries, appended below, depend on the chosen
    // type.
    propTbl.addProp(RM.gs("对象数据集配置"), RM.gs("存储器类型"), RM.gs("简单对象存储件")).setneedrefresh();

    this.storage.getPropTbl(propTbl);

    return true;
  }

  public boolean addNew(JWorldObj target)
    throws ObjectDataSetOperException
  {
    // The ID is taken before asking the storage and rolled back if refused, so IDs stay
    // consecutive: lastObjId 7 gives the target 8, and a refusal returns it to 7.
    this.lastObjId += 1;
    target.SetGlobalID(this.lastObjId);
    if (!this.storage.canAdd(target))
    {
      this.lastObjId -= 1;
      return false;
    }
    this.resultObjs.add(target);
    return true;
  }

  public boolean upDateObj(JWorldObj target)
    throws ObjectDataSetOperException
  {
    // Only the storage is consulted; resultObjs is left as is.
    if (!this.storage.canUpdate(target)) return false;
    return true;
  }

  public boolean removeObj(int pos)
    throws ObjectDataSetOperException
  {
    // pos must be a valid index into resultObjs, or Vector throws ArrayIndexOutOfBoundsException;
    // the storage may veto removal.
    if (!this.storage.canRemove((JWorldObj)this.resultObjs.get(pos))) return false;
    this.resultObjs.remove(pos);
    return true;
  }

  public static void main(String[] args)
  {
    // Builds a four-column string model, picks a storage type and a path that the storage's
    // dispatchProps handles, queries with no engine and removes the third object.
    CustomObjDataSet cods = new CustomObjDataSet();
    cods.getPrivateObjModel().addPropRecord(RM.gs("操作人"), "String", 0, 0);
    cods.getPrivateObjModel().addPropRecord(RM.gs("操作对象"), "String", 0, 1);
    cods.getPrivateObjModel().addPropRecord(RM.gs("操作内容"), "String", 0, 2);
    cods.getPrivateObjModel().addPropRecord(RM.gs("操作时间"), "String", 0, 3);

    cods.dispatchProps("", RM.gs("存储器类型"), "PlainText");
    cods.dispatchProps("", RM.gs("文件路径"), "C:/123.txt");

    cods.bindScriptRunner(null);

    cods.Query(null);

    try
    {
      cods.removeObj(2);
    }
    catch (ObjectDataSetOperException e)
    {
    }
  }
}
