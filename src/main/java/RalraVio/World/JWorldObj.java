/*
 * Base class for world objects, each holding a type model from WorldManager2, an ObjectKey for id,
 * name and class, a parent id and a reference count. Named properties are read through getProp and
 * written through dispatchProps, which subclasses can override; getProperty, setProperty, getVar
 * and isExisted all go through those two. Listeners registered with addPropObserver hear property
 * changes and modifications, and a single WorldListener2 is told when that listener list changes.
 * Save and Load stream the parent id and the key, while fitWhere and compareTo let stores filter
 * and sort objects by property.
 */
package RalraVio.World;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyConstraints;
import RalraVio.Base.PropertyValue;
import RalraVio.Logical.EntryList;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
   此对象要增加值的时候，就需要在        class的数据成员定义
        getPropTbl()函数里面增加几个属性项
       getProp函数里面增加属性查询名字(id和name需要特殊处理)

       dispatchProps() 增加相应的属性设定动作

       如果需要存储，则需要在Save()和Load()中增加对应的属性存储
*/
public abstract class JWorldObj implements PropertyConstraints,IVarPropvider,Comparable{
 protected ObjectType jwm;  //类型模型
   protected ObjectKey  objKey= new ObjectKey(); //对象标识

   protected  int  m_iParentID;
   protected short m_sObjRef;

   protected int physical_key=-1;        //此对象实际保存在数据库中的主关键字编号，不需要保存该属性
   protected int m_iModalID;              //当前保存modalid

  protected String seriesname ="";

  protected WorldListener2 worldObjObserverChanged;//只有一个监听
  protected Vector observes = new Vector(); //属性监听器列表

    private String sortField;  //用于排序的属性字段

   protected JWorldObj(){
      }
         /**
          * A null model leaves the default int key. keyType 1 gives an int key with id 0, and any
          * other value gives a string key with an empty name, both tagged with the model's type
          * id.
          */
         protected JWorldObj(int id) {

                 jwm=WorldManager2.getInstance().getTypeInfo(id);
                 if  (jwm!=null) {
                     if (jwm.keyType == 1) {
                         this.objKey = new ObjectKey(jwm.typeId, 0);
                     }
                     else  {
                         this.objKey = new ObjectKey(jwm.typeId, "");
                     }
                 }
         }

    public void setSortField(String field){
        sortField  = field;
    }


      public boolean equals(Object obj) {
           JWorldObj o = (JWorldObj)obj;
           // Two objects are equal when their keys match under ObjectKey.equals and their parent
           // ids agree.
           if (objKey.equals(o.GetKey()) && m_iParentID==o.GetParentID()) return true;
           else return false;
       }

   public EntryList getLogicalUnitModel() {
         return jwm.getLogicalModel();
       }

      //注册属性变量监听器，用于监控属性变量的变动，更新变量的显示值
   public void addPropObserver(WorldObjListener c) {
          // A listener that is already registered is ignored and triggers no notice, so only a
          // real addition tells worldObjObserverChanged.
          if (!observes.contains(c))
            observes.add(c);
          else
              return;

          if (worldObjObserverChanged!=null) {
            worldObjObserverChanged.onChange(this);
           }
   }
      public void removePropObserver(WorldObjListener c) {
          observes.remove(c);
         // Unlike add, removal notifies the list listener even when c was never registered.
         if (worldObjObserverChanged!=null) {
              worldObjObserverChanged.onChange(this);
         }
      }

      public   void  setJWorldObjObserverChangedListner( WorldListener2 worldObjObserverChanged){
            this.worldObjObserverChanged=worldObjObserverChanged;
      }

       //属性值变动的时候通知所有监听器
       public   void  firePropChanged(String name){
           // Each listener receives a one-element Vector that holds the changed name.
           Vector v = new Vector();
           v.add(name);
           for(Enumeration en=observes.elements();en.hasMoreElements();)
           {
               WorldObjListener l = (WorldObjListener) en.nextElement();
               l.onWorldObjPropChanged(v);
           }
         }
     public void fireModified(){
         for(Enumeration en=observes.elements();en.hasMoreElements();)
         {
             WorldObjListener l = (WorldObjListener) en.nextElement();
             l.onWorldObjModified(this);
         }
     }

   public  ObjectType getModel(){
         return jwm;
   }
     public  boolean IsCollection() {return false; }
    public int GetGlobalID()  { return objKey.getGlobalId();   }
    public void SetGlobalID(int id)    {objKey.setGlobalId(id);  }

    public int GetParentID()  { return m_iParentID;    }
    public  void SetParentID(int parent) { m_iParentID = parent; }
     public int GetModalID(){     return m_iModalID;  }

    public void SetModalID(int iModal)    {  m_iModalID=iModal; }

    public int GetClassID(){    return objKey.getClassId();}

    public ObjectKey GetKey(){ return objKey; }

    public boolean RefMe(ObjectKey key) {
        if (key.equals(objKey))   return true;
        else return false;
    }

    public String toString() { return GetRealObName(); }

    public String GetRealObName() { return  objKey.getName(); }
    public void SetRealObName(String name) {
        objKey.setName(name);
    }

    public short GetRef() {     return m_sObjRef; }
    public void AddRef()  { m_sObjRef++;     }
    public void  ReleaseRef() {   m_sObjRef--;   }
    public String GetRealObDesc() {  return  objKey.getName();  }

    /**
     * True when an int key's global id is -1 or, for any other key kind, the name is empty.
     */
    public boolean IsValidRealObj() {
        if (objKey.getKeyKind()==ObjectKey.KEY_INT)
            return objKey.getGlobalId() == -1;
        else
            return objKey.getName().length() == 0;
    }

    public Object getPropConstraintPara(String num) {
        return null;
    }

    public Object getPropConstraintPara(String num, String name) {
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tblObj,int wGroup) {
        getPropTbl(tblObj);         return true;
    }

    public boolean getPropTbl(PropertiesTblObj tblObj) {
        // Adds four base rows (ID read-only and unique, Name marked as key, State read-only,
        // ParentID editable), then the model's own rows when a model is set.
        tblObj.addProp(RM.gs("对象"), RM.gs("对象ID"),"ID32",RM.gs("对象唯一标识ID."),"ID","Integer",0).disableedit().setunique();
        tblObj.addProp(RM.gs("对象"), RM.gs("对象名称"),"NAME",RM.gs("此项用于设定对象名称."),"Name","String",0).setkeyprop();
            tblObj.addProp(RM.gs("对象"), RM.gs("对象状态"),"STATE",RM.gs("此项用于表示当前对象状态."),"State","String",0).disableedit();
        tblObj.addProp(RM.gs("对象"), RM.gs("父ID"),"PARENTID",RM.gs("对象的父ID"),"ParentID","Integer",0);
        if (jwm!=null) jwm.getPropTblWithSamples(tblObj);
        return true;
    }

    public Object getProp(String v1,String v2) {
        // Labels are compared against RM.gs results, so v2 must carry the same RM.gs form that
        // dispatchProps expects.
        if (v2.equals(RM.gs("父ID")))   return m_iParentID;
        if (v2.equals(RM.gs("对象ID")))  return objKey.getGlobalId();
        if (v2.equals(RM.gs("对象名称")))    return objKey.getName();

        // Names starting with ACTION__ are split on "__". ACTION__open returns the DataExpr named
        // open, ACTION__open__DESC its description and ACTION__open__ENABLE its enabled flag,
        // while other part counts, unknown suffixes or no match give null.
        if (v2.startsWith("ACTION__")) {
           String keys[] = Utility.seperateBigString(v2,"__");
           if (keys.length!=3 && keys.length!=2) {
               return  null;
           }
           DataExpr as[] = enumActions();
           if (as==null) return  null;
           for(int i=0;i<as.length;++i) {
                DataExpr e = as[i];
                if (e.getName().equals(keys[1])) {
                if (keys.length==2) return e;  //查询具体的动作
                if (keys[2].equals("DESC")) return e.getDesc();
                else if  (keys[2].equals("ENABLE")) return e.isEnabled(); //动作名称为enable则用于确定动作是否有效
                }
           }
         }
        return null;
    }

    public boolean  setProperty(String name,Object value) {
         return  dispatchProps("",name,value);
    }

    public Object getProperty(String name) {
        if (name.equals("count"))
            return getProp("",name);
        return getProp("",name);
    }

    public boolean dispatchProps(String v1,String v2, Object o) {
        // Values are cast directly: parent and object id expect an Integer and the name takes
        // o.toString(). An unknown label returns false and changes nothing.
        if (v2.equals(RM.gs("父ID")))  {  m_iParentID=((Integer)o).intValue();   }
        else if (v2.equals(RM.gs("对象ID"))) {  objKey.setGlobalId(((Integer)o).intValue());}
        else if (v2.equals(RM.gs("对象名称")))   { objKey.setName(o.toString());}

        else return false;
          return  true;
    }

    public abstract JWorldObj duplicate(String newname,int did);
    public abstract Object Clone(boolean iscopygid);

    public abstract PropertyValue  getPropValueByIndex(int index) ;

    public boolean Copy(Object o,boolean iscopygid)
    {
        JWorldObj param = (JWorldObj)o;
        // Parent and name are always copied and the global id only when iscopygid is true; o must
        // be a JWorldObj.
        if (iscopygid)objKey.setGlobalId(param.GetGlobalID());
        m_iParentID = param.GetParentID();
        SetRealObName(param.GetRealObName());
        return  true;
    }
    public Object getVar(String fullname) {
        return getProp("",fullname);
    }
    public boolean isExisted(String name){
        if (getProp("",name) !=  null)
            return true;
        return false;
    }
    public  VarInfo getVarInfo(String name) { return  null;   }

    public boolean Save(XArchive ar) {
        try {

        // Writes the parent id, then the key, and Load reads them in the same order. An
        // IOException is caught, so both methods return true whatever the archive does.
        ar.writeInt(m_iParentID);
        objKey.save(ar);

        }  catch (IOException e) {

        }

        return true;
    }
    public boolean Load(XArchive ar) {
        try {

        m_iParentID=ar.readInt();
        objKey.load(ar);
        }
        catch(IOException ie) {
        }
        return true;
    }
    public void HeartBeat(PropertyAccessor propertyAccessor) {
    }
    public boolean hasProp(String name) {

        // Without a model no property counts as present; otherwise the model's property list
        // decides, not getProp.
        if(jwm==null)
            return false;
        if(jwm.getPropByName(name)!=null){
            return true;
        }
        return false;
    }

    public boolean setVar(String name, Object value) {
        return false;
    }
    public int getPhysical_key() {
        return physical_key;
    }
    public String getSeriesname() {
        return seriesname;
    }

    public void setPhysical_key(int physical_key) {
        this.physical_key = physical_key;
    }
    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public void LockToWatch(){}
    public boolean fitWhere(String whereclause) {
        // A null or empty clause, or one ExpressionParser cannot compile, yields false. Otherwise
        // the compiled expression is rendered against this object, evaluated by ScriptEvaluator
        // and converted with PropertyValue.toBoolean.
        if (whereclause==null||whereclause.length() ==0) return  false;
        ExpressionParser.CompiledExpr e  = ExpressionParser.compile(whereclause);
        if (e==null) return  false;
        Object o = RalraVio.Utility.ScriptEvaluator.getInstance().eval(e.render(this));
        return PropertyValue.toBoolean(o);

    }

    public DataExpr[]  enumActions() { return  null;    }
    public void   actionPerformed(String act, Object[] para)  {
            DataExpr as[] = enumActions();
            if (as ==null) return;
            for(int i=0;i<as.length;++i) {
                DataExpr e = as[i];
                // Only the first enabled action with that name runs; a disabled match is skipped
                // and the search moves on to later entries.
                if (e.getName().equals(act)) {
                    if (e.isEnabled()) {
                        e.perform(para); //如果有效缺省执行action函数
                        break;
                    }
                }
            }
    }

    public int compareTo(Object obj){
        // Both values are read with this object's sortField, so it must be set first. A Comparable
        // first value is compared with the second, so ids 3 and 8 give a negative result, while a
        // non-Comparable or null first value makes the pair equal at 0.
        Object o1 = this.getProperty(sortField);
        Object o2 = ((JWorldObj)obj).getProperty(sortField);
        if(o1 instanceof Comparable){//属性值为整数之类的
            return ((Comparable)o1).compareTo(o2);
        }
        return 0;
    }
}
