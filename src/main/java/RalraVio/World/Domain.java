/*
 * Keeps a named, keyed group of model type definitions (ObjectType) in a map keyed by type id,
 * along with a type id range and storage settings. New model ids are counted up from the start of
 * the range, and the lookup methods scan the map's values, filtering by bound, parent id or name.
 * An editor lists the domain's fields with getPropTbl, reads them with getProp and writes them
 * with dispatchProps, all by string property name. Copy and Clone duplicate the domain and call
 * Clone(true) on every model.
 */
package RalraVio.World;

import RalraVio.Base.IXClone;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.EnumRegistry;
import RalraVio.i18n.MyResourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * a generic domain implementation
 */

public class Domain implements XProperty,IXClone
{
    /**
     * Constructors replace a null range with a new IntPair. dispatchProps stores whatever
     * IntPair.parse returns, which is why getProp still checks for null.
     */
    protected IntPair  typeRange;    // 类型范围
    protected String name;
    protected String description;
    /**
     * Passed into every ObjectType created by newModel and written out as the domain id when
     * saved.
     */
    protected int key=0;
    protected EnumRegistry       displayInfo=new EnumRegistry("");

    /**
     * These are public so that the file loader and saver can read them directly; an empty
     * storageType is shown as MyResourceManager.None by getProp.
     */
    public  String     storagePara="";  /*数据源参数 */
    public  String     storageType="";  /*数据源类型 */
    /**
     * Stays true unless setLoaded(false) is called; the file loader does this only when the loaded
     * attribute is exactly "false".
     */
    private boolean    loaded=true;   /*模型域是否加载 */


    /**
     * Raw map from an Integer type id to an ObjectType. Because addModel keys by typeId, adding a
     * second model with the same id replaces the first.
     */
    protected HashMap models=new HashMap();

    /**
     * Creates a new <code>Domain</code> instance.
     *
     * @param name a <code>String</code> value
     * @param desc a <code>String</code> value
     * @param key an <code>int</code> value
     * @param range an <code>IntPair</code> value
     * @param storageType a <code>String</code> value
     * @param storageparam a <code>String</code> value
     */
    public Domain(String name,String desc,int key,IntPair range,String storageType,String storageparam)
    {
        // Delegates to the four-argument constructor, which also handles a null range, before
        // filling in the storage settings.
        this(name,desc,key,range);
        this.storageType=storageType;
        this.storagePara=storageparam;
    }
    public Domain(String name,String desc,int key,IntPair range)
    {
        this.name = name;
        this.description = desc;
        this.key = key;
          this.typeRange=range;
        // A null range would make nextModelId fail, so an empty IntPair is put in its place.
        if (typeRange==null) {
              this.typeRange=new IntPair();
            }

    }

    /**
     * Used by Clone, which then fills every field through Copy; on its own it leaves name and
     * description null.
     */
    public Domain()
    {
        typeRange=new IntPair();
    }

    public HashMap getModels()
    {
        return  models;
    }
    public int   getKey()
    {
        return  key;
    }
    /**
     * Returns one more than the largest of typeRange.first and all existing ids. For example, with
     * a range start of 3000 and models 3001 and 3005 it gives 3006, and an empty domain gives
     * 3001. Two calls without an addModel between them return the same id.
     */
    public int	 nextModelId()
    {
        int max=typeRange.first;

        Set s=models.keySet();
        for (Iterator it = s.iterator(); it.hasNext(); ) {
            Integer id = (Integer)it.next();
            if (id.intValue()>max)
            	max=id.intValue();
        }
        return max+1;
    }
    public ObjectType	newModel(String name)
    {
        // The new model is not stored in the domain; callers must pass it to addModel, or the next
        // newModel call hands out the same id again.
        return new ObjectType(nextModelId(),name,key,1,true);
    }
    public JWorldObj   getWorldObj(int id)
    {
        // The int id is autoboxed to an Integer, which matches the Integer keys that addModel
        // stores. A new ModelWorldObj is built on every call.
        ObjectType type=(ObjectType)models.get(id);
        if (type==null)
            return null;
        else
        {
            JWorldObj world =new ModelWorldObj(type);

            return world;
        }
    }
    public String getTreeLabel()
    {
        return "DomainDesigner:"+name;
    }
    public void addModel(ObjectType type)
    {
        models.put(type.typeId,type);
    }
    /**
     * Get the Name value.
     * @return the Name value.
     */
    public String getName()
    {
        return name;
    }
    /**
     * Get the Description value.
     * @return the Description value.
     */
    public String getDescription()
    {
        return description;
    }
    /**
     * 判断域中是否存在一个id为typeId的模型类型定义
     * @param typeId int
     * @return boolean
     */
    public boolean hasModel(int typeId)
    {
        // Gives the same answer as containsModel; both return true only when a non-null model is
        // mapped to the id.
        Integer key = new Integer(typeId);
        if( models.get(key) != null )
            return true;
        return false;
    }
    /**
     * 功能:获得域中定义的所有的模型定义的typeId和typeName
     * @return Vector
     */
    public Vector getModelIdNames()
    {
        // The order follows HashMap iteration, not id order, so callers that need sorted ids must
        // sort the result themselves.
        Collection  values = models.values();

        Vector v = new Vector();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            v.add( new IntStr(type.typeId,type.typeName) );
        }
        return v;
    }

    public Vector getModelFullNames()
    {
        Collection  values = models.values();

        Vector v = new Vector();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            // A label such as domain "Plant" with model "Pump" of id 3001 becomes
            // "Plant.Pump(3001)".
            v.add( new IntStr(type.typeId,name+"."+type.typeName+"("+type.typeId+")") );
        }
        return v;
    }
    /**
     * 功能:返回id为typeId的一个模型定义
     * @param typeId int
     * @return ObjectType
     */
    public ObjectType getModel(int typeId)
    {
        return (ObjectType)models.get(typeId);
    }

    public ObjectType   findModelByName(String name)
    {
        // Returns the first model whose typeName equals the given name, in map order, or null if
        // none matches.
        for (Iterator it=models.values().iterator();it.hasNext();) {
            ObjectType model=(ObjectType)it.next();
            if (model.typeName.equals(name))
                return model;
        }
        return null;
    }
    /**
     * 功能: 检查domain中是否含有指定id的模型类型
     * @param typeId int
     * @return boolean
     */
    public boolean containsModel( int typeId )
    {
        ObjectType type = (ObjectType)models.get(typeId);

        if( type == null )
            return false;
        else
            return true;
    }
    /**
     * 功能: 获得该域中数据源级别为0的模型类型id
     * @return Vector
     */
    public Vector getRootModelIds()
    {
        // Gives the same result as getModelIdsByLevel(0).
        Vector v = new Vector();

        Collection values = models.values();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            if( type.bound == 0 )
                v.addElement( new Integer( type.typeId ) );
        }
        return v;
    }

    /**
     * 功能: 获得数据源级别为sourceLevel的模型类型ｉｄ
     * @param sourceLevel int
     * @return Vector id列表
     */
    public Vector getModelIdsByLevel( int sourceLevel )
    {
        Vector v = new Vector();

        Collection values = models.values();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            if( type.bound == sourceLevel )
                v.addElement( new Integer( type.typeId ) );
        }
        return v;
    }

    /**
     * 功能: 获得父模型类型为parentTypeId的所有子的模型类型定义id
     * @param parentTypeId int
     * @return Vector id列表
     */
    public Vector getChildModelIds( int parentTypeId )
    {
        // Collects only direct children; grandchildren must be found by calling this again with
        // each child id.
        Vector v = new Vector();

        Collection values = models.values();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            if( type.parentTypeId == parentTypeId )
                v.addElement(new Integer( type.typeId ) );
        }
        return v;
    }

    /**
     * 获取所有的无父模型
     * @return id列表
     */
    public Vector getTopLevelModelIds()
    {
        Vector v = new Vector();

        Collection values = models.values();
        for( Iterator it = values.iterator(); it.hasNext(); )
        {
            ObjectType type = (ObjectType)it.next();
            // A parentTypeId of 0 means the model has no parent, so 0 is never used as a real
            // parent id here.
            if( type.parentTypeId == 0 )
                v.addElement(new Integer( type.typeId ) );
        }
        return v;
    }

    /**
     * Registers six property names that must match the strings checked in getProp and
     * dispatchProps. StorageType uses its own editor type name instead of String.
     */
    public boolean getPropTbl(PropertiesTblObj propertiestblobj)
    {

      propertiestblobj.addProp("","DomainName","String");
      propertiestblobj.addProp("","DomainDesc","String");
      propertiestblobj.addProp("","DomainKey","String");
      propertiestblobj.addProp("","TypeRange","String");
      propertiestblobj.addProp("","StorageType","StorageType");
      propertiestblobj.addProp("","StoragePara","String");
      return true;
    }
    /**
     * Returns null for any name it does not recognise; StoredDomain relies on this to fall back to
     * its own handling.
     */
    public Object getProp(String group, String propName)
    {
      if (propName.equals("DomainName"))
        return name;
      else if (propName.equals("DomainDesc"))
        return description;
      else if (propName.equals("DomainKey"))
        return String.valueOf(key);
      else if (propName.equals("TypeRange")) {
        if (typeRange==null)
          return "0,0";
        else  return typeRange.toString();

      } else if (propName.equals("StorageType")) {
          // An empty storage type is shown as MyResourceManager.None, and dispatchProps maps that
          // text back to an empty string.
          if (this.storageType.length()==0)
            return MyResourceManager.None;
          else
            return storageType;
        } else if (propName.equals("StoragePara"))
        return storagePara;
      else
        return null;
    }
    /**
     * Returns false only for a name it does not recognise. A DomainKey that is not a number is
     * ignored, leaving key unchanged, but the method still returns true. value must not be null,
     * because toString is called on it.
     */
    public boolean dispatchProps(String group, String propName, Object value)
    {
      if (propName.equals("DomainName"))
        name=value.toString();
      else if (propName.equals("DomainDesc"))
        description=value.toString();
      else if (propName.equals("DomainKey")) {
          try
          {
              key= Integer.parseInt(value.toString());
          } catch(NumberFormatException e)
          {
          }
      } else if (propName.equals("TypeRange")) {
        typeRange=IntPair.parse(value.toString());
      } else if (propName.equals("StorageType")) {
          if (value.toString().equals(MyResourceManager.None))
            storageType="";
          else storageType=value.toString();
      } else if (propName.equals("StoragePara")) {
          storagePara=value.toString();
        } else
        return  false;
      return  true;
    }
    public Object getPropConstraintPara(String prop)
    {
        return null;
    }

    public  EnumRegistry  getDisplayInfo()
    {
        return displayInfo;
    }
    @Override
    public String toString()
    {
        return name;
    }
    public boolean Copy(Object o, boolean deep) {
        Domain domain=(Domain)o;
        // A new IntPair is built so that the two domains do not share one range object that later
        // edits would change in both.
        this.typeRange=new IntPair(domain.typeRange.first,domain.typeRange.second);
        name=domain.name;
        description=domain.description;
        storagePara=domain.storagePara;
        storageType=domain.storageType;
        key=domain.key;
        // Existing models are dropped first, so after the copy this domain holds only the source's
        // models, under the same keys. displayInfo and loaded are not copied.
        models.clear();
        Set keySet=domain.models.keySet();
        for (Iterator it=keySet.iterator();it.hasNext();) {
            Integer i=(Integer)it.next();
            ObjectType  type=(ObjectType)domain.models.get(i);
            models.put(i,type.Clone(true));
        }
        return true;
    }
    public Object Clone(boolean deep) {
        // The deep flag is not passed on; Copy is always called with true, so the models are
        // cloned either way.
        Domain domain = new Domain();
        domain.Copy(this, true);
        return domain;
    }
    public boolean isLoaded() {
        return loaded;
    }
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
