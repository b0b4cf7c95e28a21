/*
 * Maps a storage name to a WorldStore: TextFileStorage gives a FileWorldStorage, three database
 * names give a DbWorldStore built with that name, and any other name is instantiated by
 * reflection, yielding null on failure or a non-WorldStore.
 */
package RalraVio.World;

public final class StorageFactory
{
  public static WorldStore createStorage(String classname)
  {

    if(classname.equals("TextFileStorage"))    //by file
      return new FileWorldStorage();

    if(classname.equals("DBStorage"))
        return new DbWorldStore(classname);
    if(classname.equals("HisDBStorage") || classname.equals("MySQL"))
        return new DbWorldStore(classname);

    // otherwise the name is taken as a class to instantiate
    try {
        Object storage = Class.forName(classname).newInstance();
        if ( storage == null || !(storage instanceof WorldStore))
            return null;

        return (WorldStore)storage;
    } catch (ClassNotFoundException err) {
    } catch (IllegalAccessException err) {
    } catch (InstantiationException err) {
    }
    return null;
  }
}
