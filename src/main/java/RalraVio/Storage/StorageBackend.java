/*
 * Common contract for the storage types. open takes a backend-specific parameter and must succeed
 * before the rest, which create tables, write and load world objects, and run SQL.
 */
package RalraVio.Storage;

import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Provides various storage solution, like Derby, HisDb, MySQL. Unified by this interface.
 */
public interface StorageBackend {

    public boolean open(Object param);

    public void createTable2(String tableName, ObjectType ot);

    public boolean insert(JWorldObj obj);

    public boolean update(JWorldObj obj);

    public void execute(String sql);

    public void close();

    /**
     * The result holds a pooled connection, so close it through MyResultSet.close.
     */
    public MyResultSet query(String sql) throws SQLException;

    public Vector loadObjectsWithKey(int type, ObjectType ot, int deep, String key);

    public Vector loadObjects(int type, ObjectType ot, int deep);

    public JWorldObj loadObjectByName(int type, String name, ObjectType ot);

    public JWorldObj loadObjectById(int type, int id, ObjectType ot);
}
