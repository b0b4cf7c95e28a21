/*
 * Keeps Domain objects in insertion order and answers every lookup by a linear scan. When several
 * domains match, the one added first wins, and no match yields null. getAllObjects and
 * getAllInstances concatenate each domain's lists in that same order.
 */
package RalraVio.World;

import RalraVio.Base.XProp;

import java.util.Enumeration;
import java.util.Vector;

public final class WorldManager {
  private  Vector models;
  public WorldManager() {
    models = new Vector();
  }
  public boolean isReady(){//此接口标示当前对象是否已经完成了初始化
    return true;
  }
  public Domain getById(int key){
    Enumeration e=models.elements();
    Domain ret=null;
    while(e.hasMoreElements()){
      ret=(Domain)e.nextElement();
      // Resetting ret after a miss is what makes the method return null when no domain has the
      // key.
      if(ret.getKey()==key) break;
      ret=null;
    }
    return ret;
  }
  public Domain getByIndex(int index){
    Domain ret=null;
    // An index outside 0..count()-1 gives null.
    if (index>=0 && index<this.models.size())
      ret=(Domain)models.elementAt(index);
    return ret;
  }
  public Domain findByType(int typeId){
    Enumeration e=models.elements();
      Domain ret=null;
      while(e.hasMoreElements()){
        ret=(Domain)e.nextElement();
        if (ret.containsModel(typeId)) break;
        ret=null;
    }

    return ret;
  }
  public JWorldObj findObjById(int objId) {
    Enumeration e = models.elements();
    while (e.hasMoreElements()) {
      Domain ret = (Domain) e.nextElement();
      JWorldObj obj = ret.getWorldObj(objId);
      if (obj != null)
        return obj;
    }
    return null;
  }
  public int count(){
    return models.size();
  }
  public Domain add(Domain r){
    // No duplicate check: the same domain added twice is scanned twice.
    models.add(r);
    return r;
  }
  public ObjectType getModel(int typeIndex){
    Enumeration e=models.elements();
    Domain ret=null;
    ObjectType pret=null;
    while(e.hasMoreElements()){
      ret=(Domain)e.nextElement();
      pret=ret.getModel(typeIndex);
      if(pret!=null) break;
      ret=null;
    }
    return pret;
  }
  public Vector getAllObjects(){
    Enumeration e=models.elements();
    Vector ret=new Vector();
    while(e.hasMoreElements()){
      ret.addAll(((Domain)e.nextElement()).getModelIdNames());
    }
    return ret;
  }

  /**
   * getAllInstances
   *
   * @return Vector
   */
  public Vector getAllInstances() {
    Enumeration e = models.elements();
    Vector ret = new Vector();
    while (e.hasMoreElements()) {
      ret.addAll( ( (Domain) e.nextElement()).getModelFullNames());
    }
    return ret;
  }

  public XProp getProp(int index ,String propname){
    ObjectType model = getModel(index);
    // Null when no domain defines the type; otherwise whatever getPropByName gives for the name.
    if(model==null) return null;
    return model.getPropByName(propname);
  }
}
