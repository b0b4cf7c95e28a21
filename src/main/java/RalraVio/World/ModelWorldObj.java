/*
 * A world object whose values follow the layout of its ObjectType, held in jwm: propValues has one
 * slot per property index and sampleValues holds the sampled inputs. Writes by property name go
 * through dispatchProps, which also keeps objKey and m_iParentID in step with the key, name and
 * parent fields. HeartBeat runs only when listeners are registered; it refreshes state properties
 * from a sampling lookup, a named variable or an accessor and hands the changed names to each
 * listener. Save and Load stream both arrays in index order, so writer and reader need the same
 * type layout.
 */
package RalraVio.World;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.UIPlatform.VarManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;

public class ModelWorldObj extends JWorldObj{
 public  PropertyValue[] propValues=null;
 protected PropertyValue[] sampleValues=null;
 /**
  * Reused by every HeartBeat: it is cleared at the start and the same Vector is handed to
  * listeners, so a listener that keeps it sees it emptied on the next beat.
  */
 protected Vector changedProps=new Vector();
 public ModelWorldObj() {
 }
 /**
  * A keyType of 1 gives a numeric key starting at 0; any other keyType gives a name key starting
  * as the empty string.
  */
 public ModelWorldObj(ObjectType model){
   super();
   this.jwm=model;
   propValues=model.createDefaultValues();
   sampleValues=model.getDefaultValues();
   if(model.keyType==1)
     objKey=new ObjectKey(model.typeId,0);
   else
     objKey=new ObjectKey(model.typeId,"");
 }
  /**
   * When classId is unknown to WorldManager2, jwm and both value arrays stay null and this
   * constructor assigns no objKey.
   */
  public ModelWorldObj(int classId) {
    jwm = WorldManager2.getInstance().getTypeInfo(classId);
    if (jwm != null) {
      propValues = jwm.createDefaultValues();
      sampleValues = jwm.getDefaultValues();
      if (jwm.keyType == 1)
        objKey = new ObjectKey(jwm.typeId, 0);
      else
        objKey = new ObjectKey(jwm.typeId, "");
    }
  }
    /**
     * SetGlobalID
     *
     * @param value int
     */
    @Override
    public void SetGlobalID(int value)
    {
      super.SetGlobalID(value);
      // Mirrors the new id into the key property; propValues uses the same positions as the type's
      // property list.
      for(int index=0;index<jwm.getPropCount();index++){
        XProp prop = jwm.getPropAt(index);
          if(prop.IsKey())
            propValues[index].setValue(value);//更新属性表，保持一致
      }
    }

  @Override
  public void HeartBeat(PropertyAccessor accessor){
    // With no observers the values are not refreshed at all, so getProp returns whatever was last
    // stored.
    if(observes.size()==0) return;//no listener, do nothing!
    changedProps.clear();
    for(int i=0;i<jwm.getPropCount();i++){
      XProp prop=jwm.getPropAt(i);
      if (!prop.isStateProp()) continue;
      switch (prop.propSource) {
        case 0: //sample
          //检查是否需要对此属性赋值，依据是此属性的采样模型定义以及实例中的采样值进行比较
          if (prop.smodel == null)
            continue;
          switch (prop.smodel.value) {
            case 0:
              // Only map type 0 with exactly one point is handled. For a point with maxValue 2 and
              // minValue 3, where sampleValues[2] holds 17, the call is findExtra(17, 3); a
              // non-null result is written into the property's slot when it differs.
              if (prop.smodel.items.size() == 1) {
                XProp.ConstraintRange cr = (XProp.ConstraintRange) prop.smodel.items.get(0);
                int realValue = sampleValues[cr.maxValue].asInt();
                Object data = WorldManager2.getInstance().
                    findExtra(realValue, cr.minValue);
                if (data != null) {
                  if (!propValues[prop.propIndex].getValue().equals(data)) { //check if need to set
                    propValues[prop.propIndex].setValue(data);
                    //notify listener
                    changedProps.add(prop.m_strProp);
                  }
                }
              }
              break;
          }
          break;
        // The variable name joins table name, object name and west property name with "$", e.g.
        // "dev$pump1$temp"; it is rebuilt on every beat because the object name may change.
        case 1: { //var
          //check if need retrive data from variant
          //首先检测变量是否已经存在
          //v-0:模型名_肯定存在
          //v-1:模型对象名_有可能变化
          //v-2:变量名_肯定存在
          String varname = jwm.tableName + "$" + objKey.getName() + "$"
              + prop.m_strXWProp;
          Object cur=propValues[prop.propIndex].getValue();
          Object var = VarManager.getInstance().getVar(varname);
          if (var != null) {
            if (!var.equals(cur)) {
              propValues[prop.propIndex].setValue(var);
              changedProps.add(prop.m_strProp);
            }
          }
          break;
          }
        case 2: { //ext
            Object  cur = propValues[prop.propIndex].getValue();
            // The accessor is asked by property name; a null answer leaves the current value
            // untouched.
            Object ext = accessor.getProperty(this, prop.m_strProp);
            if (ext != null) {
              if (!ext.equals(cur)) {
                propValues[prop.propIndex].setValue(ext);
                //notify listener
                changedProps.add(prop.m_strProp);
              }
            }
          break;
          }
      }
    }
    // Every listener is called after each beat, even when nothing changed and the Vector is empty.
    for (WorldObjListener listener : (Vector<WorldObjListener>)observes) {
      listener.onWorldObjPropChanged(changedProps);
    }
  }
  @Override
  public JWorldObj duplicate(String newName, int newId) {
    // Builds a fresh object of the same type, copies all values, then overwrites the key and name
    // fields with newId and newName; copying must come first or those two values would be lost.
    ModelWorldObj obj = new ModelWorldObj(objKey.getClassId());
    obj.objKey.setGlobalId(newId);
    obj.objKey.setName(newName);
    obj.SetParentID(m_iParentID);
    for (int i = 0; i < propValues.length; i++) {
      obj.propValues[i].copyFrom(propValues[i]);
    }
    for (int i = 0; i < jwm.getPropCount(); i++) {
      XProp prop = jwm.getPropAt(i);
      if (prop.IsKey())
        obj.propValues[i].setValue(newId);
      else if (prop.isNameField())
        obj.propValues[i].setValue(newName);
    }
    return obj;
  }

    /**
     * Clone
     *
     * @return Object
     */
    @Override
    public Object Clone(boolean sameGlobalID)
    {
      JWorldObj obj=new ModelWorldObj(objKey.getClassId());
      obj.Copy(this,sameGlobalID);
      return obj;
    }
    @Override
    public boolean Copy(Object src,boolean sameGlobalID)
    {
      super.Copy(src,sameGlobalID);
      // src must be a ModelWorldObj of the same type: the cast fails otherwise, and the
      // slot-by-slot copies assume both arrays have the same length.
      ModelWorldObj cp=(ModelWorldObj)src;
      // The global id is taken only when sameGlobalID is true; otherwise the target keeps its own.
      if(sameGlobalID)
        objKey.setGlobalId(cp.GetGlobalID());
      m_iParentID = cp.GetParentID();
      this.SetRealObName(cp.GetRealObName());
      if(cp.propValues!=null){
        for(int i=0;i<cp.propValues.length;i++)
          propValues[i].copyFrom(cp.propValues[i]);
      }
      if(cp.sampleValues!=null){
        for(int i=0;i<cp.sampleValues.length;i++)
          sampleValues[i].copyFrom(cp.sampleValues[i]);
      }
      return true;
    }
    @Override
    public PropertyValue getPropValueByIndex(int i){
      // An index outside propValues gives null instead of throwing.
      if(i>=0&&i<propValues.length) return propValues[i];
      else return null;
    }

    //didn't dispatchProp,will call dispatchProps instead
    @Override
    public void SetParentID(int id) {
        super.SetParentID(id);
        // Routing through dispatchProps also stores the id in the parent property's value slot, so
        // the field and the property stay in agreement.
        dispatchProps("",  jwm.getParentFieldNames(false),id);
    }
    @Override
    public boolean dispatchProps(String propgroup, String propName, Object val) {
      XProp prop = jwm.getPropByName(propName);
      // The key, name and parent side effects run before the superclass sees the value and before
      // the slot is written.
      if (prop.IsKey())
        objKey.setGlobalId(PropertyValue.toInt(val));
      else if (prop.isNameField()) {
        //此属性为名称字段，更新objKey中的name字段
        objKey.setName(val.toString());
      } else if (prop.isParentField()) {
        //此属性为父字段，更新此对象中的m_iParentID字段
        m_iParentID = PropertyValue.toInt(val);
      }
        super.dispatchProps(propgroup, propName, val);
        if(jwm==null) return false;
        // Values in the sampling group, named through RM.gs, go to sampleValues by sample index,
        // and all other groups go to propValues; false means the name has no slot in the chosen
        // array.
        if(propgroup.equals(RM.gs("采集模型"))){
          int index=jwm.getSampleIndex(propName);
          if(index>=0&&index<sampleValues.length){
            sampleValues[index].setValue(val);
            return true;
          }
        }else{
          int index=jwm.getPropIndex(propName);
          if(index>=0&&index<propValues.length){
            propValues[index].setValue(val);
            return true;
          }
        }
        return false;
    }
    @Override
    public boolean Save(XArchive ar)
    {
      super.Save(ar);
      if(propValues!=null){
        // The superclass body is written first, then every property value and then every sample
        // value; Load reads in exactly this order.
        for(int i=0;i<propValues.length;i++)
          propValues[i].writeBody(ar);
      }
      if(sampleValues!=null){
        for(int i=0;i<sampleValues.length;i++)
          sampleValues[i].writeBody(ar);
      }
      return true;
    }
    @Override
    public boolean Load(XArchive ar)
    {
      super.Load(ar);
      if(propValues!=null){
        for(int i=0;i<propValues.length;i++)
          propValues[i].readBody(ar);
      }
      if(sampleValues!=null){
        for(int i=0;i<sampleValues.length;i++)
          sampleValues[i].readBody(ar);
      }
      return true;
    }
    @Override
    public boolean getPropTbl(PropertiesTblObj props,int scope){
      if(jwm!=null){
        // Scope 1 gives only non-state properties, and any other scope gives the sampled ones.
        if(scope==1){
          //只取非状态属性
          PropertiesTblObj  pd = jwm.getProps();
          for(int i=0;i<pd.GetPropNum();i++){
            XProp ipro = pd.GetPropRecord(i);
            if(!ipro.isStateProp())
              props.addProp(ipro);
          }
        }else
          jwm.getPropTblWithSamples(props);
        return true;
      }
      return false;
    }
    @Override
    public boolean getPropTbl(PropertiesTblObj props){
      // Returns true even when jwm is null and nothing was added.
      if(jwm!=null)
      jwm.getPropTblWithSamples(props);
      return true;
    }
    @Override
    public Object getProp(String propclassify,String propName){
      // A value from the superclass wins; only when it is null is the slot looked up, in
      // sampleValues for the sampling group and in propValues otherwise.
      Object val = super.getProp(propclassify, propName);
      if(val!=null) return val;
      if(!propclassify.equals(RM.gs("采集模型"))){
        if(jwm!=null){
          int index=jwm.getPropIndex(propName);
          if(index>=0&&index<propValues.length){
            return propValues[index].getValue();
          }
        }
      }else{
        if(jwm!=null){
          int index=jwm.getSampleIndex(propName);
          if(index>=0&&index<sampleValues.length){
            return sampleValues[index].getValue();
          }
        }
      }
      return null;
    }
    @Override
    public Object getPropConstraintPara(String propclassify,String propName)
    {
        return null;
    }

    /**
     * Returns true once the call is forwarded to the view model, whatever that call does; false
     * only when there is no type or no view model.
     */
    public boolean invokeMethod(String methodName,Object[] paras){//view model invoke command
      if (jwm==null) return false;
      FunctionHost viewModel=jwm.getViewModel();
      if (viewModel==null) return false;
      viewModel.invoke(methodName,paras);
      return true;
    }

}
