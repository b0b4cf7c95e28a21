/*
 * Maps world objects onto a StorageBackend chosen by name. It builds SQL for table creation, drops
 * and deletes itself, and hands inserts, updates and loads to the backend. A Domain set through
 * setObjectContainer supplies the models for saveAll and preloadObjects, while WorldManager2
 * resolves type ids to models for the other calls. preloadObjects fills an in-memory cache keyed
 * by type id. Once a type is cached, queries and id or name lookups for it answer from the cached
 * list alone, and other types still go to storage.
 */
package RalraVio.World;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProp;
import RalraVio.Storage.StorageBackend;
import RalraVio.Storage.StorageTypeRegistry;

import com.zalnovia.db.DBField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 持久化和数据库映射实现
 */
public final class DbWorldStore implements WorldStore {
     StorageBackend storage;
     Domain objectContainer;
     public DbWorldStore(String storageName) { storage = StorageTypeRegistry.getInstance().getStorage(storageName);}
     public boolean isReady() { return true;}
     public boolean isReadOnly() { return  false; }
     /**
      * With delete true the table is dropped first, then built again from the model through
      * createTable2.
      */
     public boolean recreateTable(int classId,boolean delete) {
         ObjectType model = WorldManager2.getInstance().getTypeInfo(classId);
         String tableName = model.tableName;
        if (delete) {
            String sql = "DROP TABLE "+tableName;
            storage.execute(sql);
        }
        storage.createTable2(tableName,model);
         return  true;
     }
     /**
      * Maps a type id (Integer) to the Vector of objects loaded by preloadObjects, and stays null
      * until the first preload.
      */
     HashMap cache = null;
     public static String buildCreateTableSql(int kind,ObjectType model) {
         String hint = "";
         String sql = "create table ## (";
         String keys = null;
         XProp type;
         // State properties are skipped. Every other property becomes an upper-cased column whose
         // type text depends on its PropertyType id, and each column ends with a comma so the
         // PRIMARY KEY clause closes the list.
         for(int i=0;i<model.getPropCount();++i) {
             type = model.getPropAt(i);
             if (type.isStateProp()) continue;
             sql = sql+type.m_strXWProp.toUpperCase()+" ";
             PropertyType typeInfo = PropertyTypeRegistry.findTypeByName(type.propTypename);
             // typeId 1, 2, 9 and 8 take the int, float, date and long define entries at index
             // kind, and any other id appends no type text after the column name.
             if (typeInfo.typeId == 1) sql+=DBField.intDefine[kind];
             else if (typeInfo.typeId== 4) {
                 sql+=DBField.stringDefine[kind];
                 // The length defaults to 255 and is replaced by a StringConstraint's maxLength,
                 // so a NAME property limited to 40 becomes "NAME " plus the string define plus
                 // "(40),".
                 int len = 255;
                 if (type.getPropConstraint()!=null){
                     Object cons = type.getPropConstraint();
                     if ((cons!=null)&&(cons instanceof PropConstraint.StringConstraint)) {
                         PropConstraint.StringConstraint stringCons = (PropConstraint.StringConstraint)cons;
                         len = stringCons.maxLength;
                     }
                 }
                 sql = sql+"("+len+")";
             }
             else if (typeInfo.typeId==2)  sql+=DBField.floatDefine[kind];
             else if (typeInfo.typeId==9) sql+=DBField.dateDefine[kind];
             else if (typeInfo.typeId==8)  sql+=DBField.longDefine[kind];

             sql +=",";

         }
         sql +=("PRIMARY KEY("+model.getKeyNames(true)+")");
         sql = sql+")";
         // The ## placeholder is swapped for the table name only after the whole statement is
         // built.
         sql = sql.replaceAll("##",model.tableName);
         System.out.println(sql);
        return  sql;
     }

    public boolean saveAll(Object cfg) {
        // Returns false without touching any table when the backend fails to open with cfg.
        // Otherwise it creates one table per model in the object container and writes no rows.
        if (!storage.open(cfg)) return false;
        HashMap map  = objectContainer.getModels();
        ObjectType t;
        Integer id;
        for(Iterator iter=map.keySet().iterator();iter.hasNext();) {
            id  =(Integer)iter.next();
            t = (ObjectType)map.get(id);
            String tblName = t.tableName;
            storage.createTable2(tblName,t);
        }
       return true;
   }

    public boolean flush() {
        storage.close();
        return false;
    }

    public boolean dropTable(int typeId) {
        ObjectType type  =WorldManager2.getInstance().getTypeInfo(typeId);
        String tbl = type.tableName;
        String sql = "DROP TABLE "+tbl;
        storage.execute(sql);
        return  true;
    }

    public boolean deleteAllRows(int typeId){
        ObjectType type  =WorldManager2.getInstance().getTypeInfo(typeId);
        String tbl = type.tableName;
        String sql = "DELETE FROM "+tbl;
        storage.execute(sql);
        return  false;
    }

    public boolean clearTable(int typeId) {
       return false;
    }
    public boolean reset() {
       return false;
    }
    public boolean setField(int typeId, String field) {
       return false;
    }
    public int getFieldIndex(int typeId, String filed) {
       return 0;
    }
    public int countRows(int typeId, int scope) {
       return 0;
    }
    /**
     @see     WorldStore#CHANGE_INSERT
     */
    public boolean applyChange(JWorldObj obj, int changeKind) {
        // Insert and update go straight to the backend, while delete builds its own statement from
        // the model's key columns.
        if (changeKind == CHANGE_INSERT) {
            storage.insert(obj);
        }
        else if (changeKind == CHANGE_DELETE) {
            // keyNames and keyProps pair by index: the first gives the column written into the
            // statement, the second the property whose value is read.
            String keyNames[]  = obj.getModel().getKeyNameArray(true);
            String keyProps[]  = obj.getModel().getKeyNameArray(false);
            StringBuilder sql = new StringBuilder("DELETE FROM "+obj.getModel().tableName+" WHERE ");
            boolean isFirstField = true;
            for(int i=0;i<keyNames.length;i++) {
                if (!isFirstField) sql.append(" AND ");
                else isFirstField = false;
                Object keyVal = obj.getProperty(keyProps[i]);
                // String values are quoted with inner quotes doubled, and other values use
                // toString, so ID=5 and NAME=it's give DELETE FROM T WHERE ID=5 AND NAME='it''s'.
                if (keyVal instanceof String) sql.append(keyNames[i]+"='"+((String)keyVal).replace("'","''")+"'");
                else sql.append(keyNames[i]+"="+keyVal.toString());
            }
            storage.execute(sql.toString());
        }
        else if  (changeKind == CHANGE_UPDATE) {
            storage.update(obj);
        }
       // Returns true for every changeKind, including one that matches none of the three
       // constants.
       return true;
    }
    public Vector preloadObjects(int typeId, int[] scope) {
       // Each call empties the previous cache before loading, so only the types loaded by this
       // call remain cached.
       if (cache!=null){
           cache.clear();
       }
       else   {
           cache = new HashMap();
       }
               HashMap map  = objectContainer.getModels();
               ObjectType model;
               for(Iterator iter=map.keySet().iterator();iter.hasNext();) {
                       Integer id  =(Integer)iter.next();
                       // typeId -1 loads every model in the object container, and any other value
                       // loads only that type.
                       if (typeId!=-1 && id.intValue()!=typeId) continue;
                       model  =(ObjectType)map.get(id);
                       // Rows load with the same 0 and null arguments queryObjects passes when it
                       // has no parent key or SQL filter, and a null result leaves that type
                       // uncached.
                       Vector data = storage.loadObjectsWithKey(id.intValue(),model,0,null);
                       if (data !=null) {
                           cache.put(id,data);

                       }
               }

       // The loaded data is kept only in cache, so callers always get null.
       return null;
    }
    public Vector queryObjects(int classId, ObjectKey whereKey, String whereClause) {
        // cache.get(classId) boxes the int to an Integer, which matches the Integer keys
        // preloadObjects stores.
        if (cache!=null && cache.get(classId)!=null) {
            Vector objs = (Vector)cache.get(classId);
            Vector ob = new Vector();
            JWorldObj v;
            for  (Iterator iter=objs.iterator();iter.hasNext();) {
                v  = (JWorldObj)iter.next();
                // A parent key keeps only the objects whose parent id equals the key's global id.
                if (whereKey!=null && v.GetParentID()!=whereKey.getGlobalId()) continue;
                // The length check is needed because fitWhere returns false for an empty clause,
                // which would drop every object.
                if (whereClause!=null&&whereClause.length()>0) {
                      if(!v.fitWhere(whereClause))    continue;
                }
                ob.add(v);
            }
            return ob;

        }
        String sqlWhere = null;
        // A "sql:" prefix sends the rest to the backend as an SQL condition and returns its rows
        // without script filtering.
        if (whereClause!=null && whereClause.startsWith("sql:")) {
            sqlWhere  = whereClause.replace("sql:","");
        }
        ObjectType model = WorldManager2.getInstance().getTypeInfo(classId);
        if (sqlWhere!=null){
            return storage.loadObjectsWithKey(classId,model,whereKey==null?0:whereKey.getGlobalId(),sqlWhere);
        }

        // Otherwise rows come from the backend by parent id (0 when there is no parent key), and
        // each row is kept only if the script clause holds; a null load gives an empty Vector.
        Vector objs = storage.loadObjectsWithKey(classId,model,whereKey==null?0:whereKey.getGlobalId(),null);
        Vector ob = new Vector();
        if (objs==null) return ob;
        JWorldObj v;
        for  (Iterator iter=objs.iterator();iter.hasNext();) {
            v  = (JWorldObj)iter.next();
            if (whereClause!=null&&whereClause.length()>0) {
                  if(!v.fitWhere(whereClause))    continue;
            }
            ob.add(v);
        }
        return ob;

    }

    public Vector queryObjectNames(int classId, ObjectKey whereKey, String whereClause) {
        if (cache!=null && cache.get(classId)!=null) {
            Vector objs = (Vector)cache.get(classId);
            Vector ob = new Vector();
            JWorldObj v;
            for  (Iterator iter=objs.iterator();iter.hasNext();) {
                v  = (JWorldObj)iter.next();
                if (whereKey!=null && v.GetParentID()!=whereKey.getGlobalId()) continue;
                if (whereClause!=null&&whereClause.length()>0) {
                    if(!v.fitWhere(whereClause))    continue;
                }
                // Cached objects are reduced to IntStr pairs of global id and name.
                ob.add(new IntStr(v.GetGlobalID(),v.GetRealObName()));
            }
            return ob;
        }

        ObjectType model = WorldManager2.getInstance().getTypeInfo(classId);
        return storage.loadObjects(classId,model,whereKey==null?0:whereKey.getGlobalId());

    }
    public JWorldObj findByGlobalId(int classId,int gid) {
        // For a cached type a miss returns null without falling back to storage, and findByName
        // behaves the same way.
        if (cache!=null && cache.get(classId)!=null) {
         Vector objs = (Vector)cache.get(classId);
         for  (Iterator iter=objs.iterator();iter.hasNext();) {
             JWorldObj o = (JWorldObj)iter.next();
             if (o.GetGlobalID()==gid) return o;
         }
         return  null;
        }
        ObjectType model  =WorldManager2.getInstance().getTypeInfo(classId);
        return  storage.loadObjectById(classId,gid,model);
    }
    public JWorldObj findByName(int classId, String name){
        if (cache!=null && cache.get(classId)!=null) {
         Vector objs = (Vector)cache.get(classId);
         for  (Iterator iter=objs.iterator();iter.hasNext();) {
             JWorldObj o = (JWorldObj)iter.next();
             if (o.GetRealObName().equals(name)) return o;
         }
         return  null;
        }
        ObjectType model  =WorldManager2.getInstance().getTypeInfo(classId);

        return  storage.loadObjectByName(classId,name,model);
    }

    public  JWorldObj findByKey(ObjectKey key) {
        return  null;
    }
    public boolean deleteByColumn(int typeId, int parent) {
        ObjectType type  =WorldManager2.getInstance().getTypeInfo(typeId);

        // Deletes the rows whose parent column equals parent, using the model's parent field
        // names.
        String sql = "DELETE FROM "+type.tableName+" WHERE "+type.getParentFieldNames(true)+" = "+parent;
        storage.execute(sql);
        return  false;
    }
    public void setObjectContainer(Domain container) {
        this.objectContainer  = container;
    }
    public Domain getObjectContainer() {
        return this.objectContainer;
    }
}
