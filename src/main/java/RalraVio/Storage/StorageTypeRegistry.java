/*
 * Eagerly built singleton that maps the names DBStorage, HisDBStorage and MySQL to one backend
 * instance each. It also registers a StorageType property type whose editor asks this registry for
 * its choices. getStorage hands out those same instances, so open state is shared by all callers.
 */
package RalraVio.Storage;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public final class StorageTypeRegistry implements PropConstraint.Callbacks.StringEnumProvider {

    private static StorageTypeRegistry instance = new StorageTypeRegistry();
    private HashMap storages = new HashMap();

    /**
     * implementation for StringEnumProvider
     * Must List all active registry items's name.
     */
    public Vector getStringEnum(String value, XProperty p) {
        Set set = storages.keySet();
        Vector names = new Vector();
        // The None entry always comes first, and the backend names follow in HashMap order, which
        // is not fixed.
        names.add(MyResourceManager.None);
        for (String s : (Set<String>) set) {
            names.add(s);
        }
        return names;
    }

    private StorageTypeRegistry() {
        storages.put("DBStorage", new DerbyStorage());
        storages.put("HisDBStorage", new HisDbStorage());
        storages.put("MySQL", new MySqlStorage());
        PropertyType ptype = new PropertyType();
        ptype.typeName = "StorageType";
        ptype.typeId = 4;
        ptype.editors = new PropConstraint[1];
        ptype.editors[0] = PropConstraint.of(this);
        PropertyTypeRegistry.addType(ptype);
    }

    public static StorageTypeRegistry getInstance() {
        return instance;
    }

    public StorageBackend getStorage(String s) {
        // An unknown name gives null.
        return (StorageBackend) storages.get(s);
    }
}
