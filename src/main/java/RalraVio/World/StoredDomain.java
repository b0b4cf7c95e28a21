/*
 * A Domain that declares its own storagePara and storageType fields, which hide the fields of the
 * same name in Domain. Copy and Clone keep the subtype and copy these fields when the source is
 * also a StoredDomain. The property methods ask Domain first and handle StorageType and
 * StoragePara here only when Domain's methods return null or false.
 */
package RalraVio.World;

import RalraVio.Base.PropertiesTblObj;

import com.zalnovia.toolkits.utils.RM;

public final class StoredDomain extends Domain
{
    /**
     * Domain的数据源定义
     */
    public  String     storagePara="";   /*数据源参数*/
    /**
     * Because these are declared again, code holding a StoredDomain reference reads these fields,
     * while code typed as Domain reads Domain's own copies.
     */
    public  String     storageType="";  /*数据源类型*/


    public StoredDomain() {
    }

    public StoredDomain(Domain src)
    {
        // Copy takes the base fields and models from any Domain, but fills these storage fields
        // only when the source is a StoredDomain.
        Copy(src,true);
    }

    public StoredDomain(String name,String desc,int key,IntPair range,String storagetype,String storagepara)
    {
        // Calls the four-argument super constructor, so Domain's own storage fields stay empty and
        // the values are stored only in this class's fields.
        super(name,desc,key,range);
        this.storagePara=storagepara;
        this.storageType=storagetype;
    }

  @Override
public boolean Copy(Object o, boolean deep) {
      super.Copy(o,deep);
      if (o instanceof StoredDomain) {
          StoredDomain domain=(StoredDomain)o;
          storagePara=domain.storagePara;
          storageType=domain.storageType;
      }
      return true;
    }
  @Override
public Object Clone(boolean deep) {
      // Creating a StoredDomain here means a clone stays a StoredDomain instead of becoming a
      // plain Domain.
      StoredDomain domain = new StoredDomain();
      domain.Copy(this, true);
      return domain;
    }
  @Override
    public String getTreeLabel()
    {
      return "DomainDesigner:"+name;
    }
  @Override
public boolean getPropTbl(PropertiesTblObj propertiestblobj) {
      super.getPropTbl(propertiestblobj);
      propertiestblobj.addProp("","StorageType","StorageType");
      propertiestblobj.addProp("","StoragePara","String");
      return true;
    }
  @Override
public Object getProp(String group, String propName) {
      Object value=super.getProp(group,propName);
      if (value!=null) {
          return value;
        }
      if (propName.equals("StorageType")) {
          // An empty value is shown as the resource text looked up by RM.gs, and dispatchProps
          // maps that same text back to an empty string.
          if (this.storageType.length()==0)
            return RM.gs("未选择");
          else
            return storageType;
        } else if (propName.equals("StoragePara"))
        return storagePara;
      else
        return null;
    }
  @Override
public boolean dispatchProps(String group, String propName, Object value) {
      if (super.dispatchProps(group,propName,value)==true) {
          return true;
        }
      if (propName.equals("StorageType")) {
          if (value.toString().equals(RM.gs("未选择")))
            storageType="";
          else
            storageType=value.toString();
          return true;
        } else if (propName.equals("StoragePara")) {
          storagePara=value.toString();
          return true;
        } else
        return false;
    }
}
