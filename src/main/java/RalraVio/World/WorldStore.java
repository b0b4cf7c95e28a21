/*
 * Declares the storage contract for world objects: table management, applying changes, cache
 * preloading, and lookups by type, parent key, id or name, all tied to a Domain that supplies the
 * models.
 */
package RalraVio.World;

import java.util.Vector;

/**
 * 对象存储接口
 * Filter:  条件表达式, 支持SQL表达式(以"sql:"开头)和脚本表达式
 */
public interface WorldStore {
    /**
     * Change kinds passed to applyChange.
     */
    int CHANGE_INSERT  = 0;
    int CHANGE_UPDATE = 1;
    int CHANGE_DELETE = 2;

    int SCOPE_NONE = 0;
    int SCOPE_ONE = 1;
    int SCOPE_TWO = 2;
    int SCOPE_THREE = 3;

    boolean isReady();
    boolean isReadOnly();

    boolean recreateTable(int classId,boolean delete);
    boolean saveAll(Object cfg);
    boolean flush();

    boolean dropTable(int typeId);
    boolean deleteAllRows(int typeId);
    boolean clearTable(int typeId);
    boolean reset();

    boolean setField(int typeId,String fieldList);
    int getFieldIndex(int typeId,String filed);
    int countRows(int typeId,int scope);

    /**
     保存实体的变动
     @see WorldStore#CHANGE_INSERT
     @see WorldStore#CHANGE_UPDATE
     @see WorldStore#CHANGE_DELETE
     */
    boolean applyChange(JWorldObj obj,int changeKind) throws WorldException;
    /** 预加载对象到缓存 */
    Vector preloadObjects(int typeId,int[] ids);
    /**
     * In DbWorldStore the parentKey's global id selects objects whose parent id matches, and a
     * null parentKey passes 0 to storage.
     */
    Vector queryObjects(int typeId,ObjectKey parentKey,String whereExpr);
    Vector queryObjectNames(int typeId, ObjectKey parentKey, String whereExpr);
    JWorldObj findByGlobalId(int typeId,int globalid);
    JWorldObj findByName(int typeId,String name);
    JWorldObj findByKey(ObjectKey key);

    boolean deleteByColumn(int typeId,int parentId);


    /** The storagepara text of the factory model that created the store; the stores here take none. */
    default void setParameter(String para) {
    }

    /**
     * DbWorldStore reads its models here in saveAll and preloadObjects, so the container must be
     * set before those calls.
     */
    void setObjectContainer(Domain container);
    Domain getObjectContainer();
}
