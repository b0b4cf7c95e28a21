/*
 * Process-wide access point to the world model and its storage. A single instance, rebuilt by
 * initWithConf or initRemote, holds the WorldManager model and routes each object request.
 * Suspended lookups yield null and in remote mode the WorldLoader answers; otherwise the class id
 * is mapped to its Domain, and that Domain's key picks the WorldStore registered with
 * registerStorage. Property lookups go to resolvers registered per model category, and findExtra
 * uses a separate, selectable ObjectContainer backend. It also supplies the value list for the
 * object property type it registers in local mode.
 */
package RalraVio.World;

import RalraVio.Base.IXConf;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.XProperty;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class WorldManager2 implements PropConstraint.ListConstraint.EnumPropResolver {
    /**
     * Created lazily by getInstance without init, so its world stays null until initWithConf or
     * initRemote replaces it; only getTypeInfo checks for a null world.
     */
    private static WorldManager2 instance = null;
    private WorldManager pm_manager = null;

    public static final int ID_BASE = 10001;
	public static final int ID_EXTRA = 10002;

	private boolean suspended = false;

    private WorldManager2() {
    }

    public static WorldManager2 getInstance() {
        if (instance == null)
            instance = new WorldManager2();
        return instance;
    }

    /**
     * Tears down any current instance before building a local one; the result is init's outcome,
     * and the new instance stays in place even when that is false.
     */
    public static boolean initWithConf(IXConf conf) {
        if (instance != null) {
            instance.tearDown();
            instance = null;
        }

        instance = new WorldManager2();
        return instance.init(false);
    }

    public static boolean initRemote() {
        if (instance != null) {
            instance.tearDown();
            instance = null;
        }

        instance = new WorldManager2();
        return instance.init(true);
    }

    public static void dispose() {
        if (instance != null) {
            instance.tearDown();
            instance = null;
        }
    }

    /**
     * Unlike dispose, runs onClose but keeps the instance and its world.
     */
    public static void close() {
        if (instance != null)
            instance.onClose();
    }

    public WorldManager getWorld() {
        return pm_manager;
    }

    public JWorldObj getObjectById(int id) {
        return pm_manager.findObjById(id);
    }

    public ObjectType getTypeInfo(int typeid) {
        if (pm_manager == null)
            return null;

        return pm_manager.getModel(typeid);
    }

    /**
     * Routing example: class 12 whose Domain has key 3 is looked up in the store registered under
     * 3. The result is null when suspended, when no Domain covers the class, or when no store is
     * registered for it.
     */
    public JWorldObj findObjectAt(int classid, int globalid)
    {
        if (suspended)
            return null;

        if (loader != null)
            return loader.findWorldObject(classid, globalid);

        Domain wt = pm_manager.findByType(classid);
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        return store.findByGlobalId(classid, globalid);

    }

    public String localize(int real_path, String global_path) {
        return global_path;
    }

    public JWorldObj findObjectByKey(ObjectKey key) {
        if (suspended)
            return null;

        if (loader != null)
            return loader.findObjectByKey(key);

        Domain wt = pm_manager.findByType(key.getClassId());
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        return store.findByKey(key);
    }

    /**
     * Ignores suspend and the per-Domain stores; outside remote mode it asks the currently
     * selected ObjectContainer.
     */
    public Object findExtra(int typeid, int globalid) {
        if (loader != null)
            return loader.findObject(typeid, globalid);

        if (cur_storage == null)
            return null;

        return cur_storage.findObject(typeid, globalid);
    }

    /**
     * One PropertyResolver per model category; getProperty returns null for a category without
     * one.
     */
    private HashMap propresolvers = new HashMap();

    public Object getProperty(JWorldObj obj, String property) {
        if (loader != null)
            return loader.findProperty(obj, property);

        PropertyResolver resolver = (PropertyResolver) propresolvers.get(obj.getModel().getCategory());
        if (resolver == null)
            return null;

        return resolver.resolve(obj, property);
    }

    //WorldStorage
    private HashMap storages = new HashMap();
    /**
     * Backends by name, filled by registerStorageBackend; cur_storage is the one selected among
     * them.
     */
    private HashMap storages_name = new HashMap();
    private ObjectContainer cur_storage;
    /**
     * Set only in remote mode; once set, it answers findObjectAt, findObjectByKey, findExtra and
     * getProperty.
     */
    private WorldLoader loader = null;

    /**
     * modelId is a Domain key, matching the lookups above; the first store for a key stays, and a
     * null store or a taken key returns false.
     */
    public boolean registerStorage(int modelId, WorldStore store) {
        if (store == null)
            return false;

        if (storages.get(modelId) != null)
            return false;

        storages.put(modelId, store);
        return true;
    }

    public WorldStore getStorage(int modelId)
    {
        return (WorldStore) storages.get(modelId);
    }

    /**
     * Takes a class id and maps it to its Domain first, whereas getStorage takes the Domain key
     * directly.
     */
    public WorldStore findStorage(int classid) {
        Domain wt = pm_manager.findByType(classid);
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        return store;
    }

    public java.util.Vector listObjects(int model_bundle, int[] sorted_gids) {
        Domain wt = pm_manager.findByType(model_bundle);
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        return store.preloadObjects(model_bundle, sorted_gids);
    }

    /**
     * A null parent_key becomes ObjectKey(0, 0), so the store always receives a key and its parent
     * filter still applies.
     */
    public java.util.Vector searchObjects(int model_bundle, ObjectKey parent_key, String cond) {
        Domain wt = pm_manager.findByType(model_bundle);
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        if (parent_key != null)
            return store.queryObjects(model_bundle, parent_key, cond);
        else
            return store.queryObjects(model_bundle, new ObjectKey(0, 0), cond);
    }

    /**
     * Same routing as searchObjects but returns the store's id and name pairs instead of objects.
     */
    public java.util.Vector queryObjects(int model_bundle, ObjectKey parent_key, String cond) {
        Domain wt = pm_manager.findByType(model_bundle);
        if (wt == null)
            return null;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return null;

        if (parent_key != null)
            return store.queryObjectNames(model_bundle, parent_key, cond);
        else
            return store.queryObjectNames(model_bundle, new ObjectKey(0, 0), cond);
    }

    public boolean saveObject(JWorldObj ob) {
        Domain wt = pm_manager.findByType(ob.GetClassID());
        if (wt == null)
            return false;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return false;

        // action 0: save, 1: update, 2: delete
        try {
            store.applyChange(ob, 0);
            return true;
        } catch (WorldException e) {
            return false;
        }
    }

    public boolean updateObject(JWorldObj ob) {
        Domain wt = pm_manager.findByType(ob.GetClassID());
        if (wt == null)
            return false;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return false;

        try {
            return store.applyChange(ob, 1);
        } catch (WorldException e) {
            return false;
        }
    }

    public boolean deleteObject(JWorldObj ob) {
        Domain wt = pm_manager.findByType(ob.GetClassID());
        if (wt == null)
            return false;

        WorldStore store = (WorldStore) storages.get(wt.getKey());
        if (store == null)
            return false;

        try {
            return (store.applyChange(ob, 2));
        } catch (WorldException e) {
            return false;
        }
    }


    //WorldPropertyHandler
    public boolean registerPropertyHandler(int category, PropertyResolver hd) {
        // Replaces any handler already held for this category; the method always reports success.
        propresolvers.put(category, hd);   //只允许一个
        return true;
    }


    /**
     * The first backend registered becomes current; a later one with the same name replaces the
     * map entry but not cur_storage.
     */
    public void registerStorageBackend(ObjectContainer mystore) {
        if (cur_storage == null)
            cur_storage = mystore;

        storages_name.put(mystore.getName(), mystore);
    }

    public ObjectContainer getCurrentStorage() {
        return cur_storage;
    }

    /**
     * Names come out in HashMap order.
     */
    public String[] getStorageNames() {
        Set s = storages_name.keySet();
        String array[] = new String[s.size()];
        int i = 0;
        for (Object name : s)
            array[i++] = (String) name;

        return array;
    }

    /**
     * cur_storage must already be set, as its name is read first; an unknown name leaves the
     * selection unchanged.
     */
    public void selectStorage(String name)
    {
        if (name.equals(cur_storage.getName()))
            return;

        ObjectContainer store = (ObjectContainer) storages_name.get(name);
        if (store != null)
            cur_storage = store;
    }


    /**
     * For the object type, returns all world objects with an IntStr(0, "Undefine") entry appended
     * at the end; any other type gets null.
     */
    public Vector getValues(String type, XProperty info) {
        if (type.equals(MyResourceManager.ObjType)) {
            final Vector coarse_list = pm_manager.getAllObjects();
            coarse_list.add(new IntStr(0, "Undefine"));
            return coarse_list;
        } else
            return null;
    }


    //dynamic growth
    public boolean registerClass(Domain cl) {
        // Refuses a Domain whose key is already registered, leaving the existing one in place.
        if (pm_manager.getById(cl.getKey()) != null)
            return false;

        pm_manager.add(cl);
        return true;
    }


    //==========================================================//
    private boolean init(boolean remote) {
        // Remote mode takes its world from the loader and skips registerDefaults; local mode
        // builds a WorldManager, fails if it is not ready, then registers the object property
        // type.
        if (remote) {
            // data is provided by the loader
            loader = new WorldLoader();
            if (!loader.open())
                return false;

            pm_manager = loader.getData();
        } else
        {
            pm_manager = new WorldManager();
            if (!pm_manager.isReady())
                return false;

            this.registerDefaults();
        }

        return true;
    }

    // registers the object type with a list editor backed by this manager
    private void registerDefaults() {
        PropertyType objtype = new PropertyType();
        objtype.typeName = MyResourceManager.ObjType;
        objtype.typeId = 1;
        objtype.editors = new PropConstraint[1];
        // The list editor calls back into getValues on this instance.
        objtype.editors[0] = PropConstraint.of(this);
        // Runs only in local init, after the WorldManager is ready.
        PropertyTypeRegistry.addType(objtype);

        return;
    }

    /**
     * Drops the world but keeps the registered stores and resolvers; each caller discards the
     * instance right after.
     */
    private void tearDown() {
        onClose();
        pm_manager = null;
    }

    private void onClose() {
    }

    /**
     * Only findObjectAt and findObjectByKey honor this; searches, saves and property lookups carry
     * on.
     */
    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }


}
