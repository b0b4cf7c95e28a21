/*
 * Keeps a library of casper objects as ".cas" archive files, one directory per group under
 * libName, with images in a sibling "Image" directory. In memory mode, every file is loaded into
 * the shared casperCache when the store is built or reloaded, and lookups read only that cache.
 * Otherwise each lookup reads the archive from disk again. Write operations save the archive
 * first, then update the cache and notify each registered CasperObserver. Every archive starts
 * with two version ints that are passed to ZCasper.Load and ZCasper.Save.
 */
package RalraVio.GUI;

import RalraVio.Base.QualifiedName;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;

public class FileCasperStore extends CasperLibBase
{
    // 是否将全部结点装载到内存中
    private boolean inMemory = false;

    /**
     * Loads one file from a group directory into casperCache; it runs on the pool thread that
     * loadAllAsync submits it to.
     */
    private class CasperLoadTask implements Runnable
    {
        private File file;
        private String groupName;

        public CasperLoadTask(File f, String grp)
        {
            file = f;
            groupName = grp;
        }

        public void run()
        {
            ZCasper obj;
            obj = new ZCasper();
            // Directories inside a group are skipped, and so are names not ending in "cas". The
            // last four characters are dropped, so "door.cas" becomes "door".
            if (!file.isDirectory())
            {
                String name = file.getName();
                if (!name.endsWith("cas")) return;
                name = name.substring(0, name.length() - 4);

                try
                {
                    int majVer, minVer;
                    // With libName "lib/" and group "walls", path is "lib/walls/door.cas", curPath
                    // is "lib/walls", curPPath is "lib/" and imgPath is "lib/Image\".
                    String path = libName + groupName + "/" + name + ".cas";
                    String curPath = path.substring(0, path.lastIndexOf("/"));
                    String curPPath = curPath.substring(0, curPath.lastIndexOf("/") + 1);
                    String imgPath = curPPath + "Image\\";
                    XArchive ar;
                    ar = new XArchive(path, 1);
                    majVer = ar.readInt();
                    minVer = ar.readInt();
                    // The cache gets the object only after a successful Load. A failed Load or any
                    // exception leaves the cache unchanged for this file.
                    if (obj.Load(ar, majVer, minVer))
                    {
                        obj.LocalizeResource(imgPath, null);
                        obj.setname(name);
                        obj.setgroup(groupName);

                        casperCache.put(new QualifiedName(groupName, obj.getname()), obj);
                        ar.Close();
                    }
                    else
                    {
                        obj = null;
                        ar.Close();
                        return;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Submits one CasperLoadTask per file in every group directory to a 10-thread pool. Because of
     * the shutdown followed by an effectively unbounded awaitTermination, the method returns only
     * after all tasks finish. If the thread is interrupted, it returns early with the trace
     * printed.
     */
    private void loadAllAsync()
    {
        Vector gNames = getAllGroups();
        ExecutorService exec = Executors.newFixedThreadPool(10);
        for (Object oName: gNames)
        {
            String groupName = (String) oName;
            String fullPath = libName + groupName;
            File[] fileList = new File(fullPath).listFiles();

            for (File f : fileList)
            {
                exec.execute(this.new CasperLoadTask(f, groupName));
            }
        }

        exec.shutdown();

        try
        {
            exec.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Registers each subdirectory except "Image" as a group. In memory mode, it then loads every
     * casper before returning. Any exception during the scan or the load is swallowed, and the
     * store may be left with only part of its groups.
     */
    public FileCasperStore(String libName, boolean inMemory)
    {
        super(libName, inMemory);

        try
        {

            for (File file : new File(this.libName).listFiles())
            {
                if (!file.isDirectory() || file.getName().equals("Image")) continue;
                String groupName = Utility.convertPath(file.getPath()) + "/";
                // The group name is the converted path with the libName prefix and the appended
                // "/" removed. For example, with libName "lib/" and converted path "lib/walls",
                // substring(4, 9) gives "walls".
                groupName = groupName.substring(this.libName.length(), groupName.length() - 1);

                groups.add(new NamedText(groupName));
            }

            if (inMemory)
            {
                loadAllAsync();
            }
        }
        catch (Exception e)
        {

        }

        // The field is set only after the load. The load tasks do not read it.
        this.inMemory = inMemory;
    }

    /**
     * A store built from a stream is always treated as in memory, so lookups go to casperCache
     * only.
     */
    public FileCasperStore(InputStream inputStream)
    {
        super(inputStream);
        inMemory = true;
    }

    /**
     * Does nothing outside memory mode. Otherwise it empties the cache and reloads synchronously,
     * and only after that tells observers to refresh.
     */
    @Override
    public void reLoad()
    {
        if (inMemory)
        {
            clearCache();
            loadAllAsync();

            // 通知监听者资源已更新
            for (CasperObserver observer : casperListeners)
            {
                observer.onReload();
            }
        }
    }


    // 重命名
    @Override
    public void rename(ZCasper casper, String newName)
    {
        ZCasper tc = getCasperByName(casper.getgroup(), newName);
        String oldName = libName
                + casper.getgroup() + "/" + casper.getname() + ".cas";
        String newFullName = libName
                + casper.getgroup() + "/" + newName + ".cas";

        // The rename is refused, with nothing changed, when the group already holds a casper named
        // newName or when newName is empty.
        if (tc != null) return;
        if (newName.length() == 0) return;

        // 更改索引地址
        QualifiedName qName = new QualifiedName(casper.getgroup(), casper.getname());
        // The cache entry is re-keyed whether or not the store is in memory. This happens before
        // the file on disk is renamed.
        ZCasper oldEntry = casperCache.remove(qName);

        casper.setname(newName);
        qName = new QualifiedName(casper.getgroup(), casper.getname());
        casperCache.put(qName, casper);

        new File(oldName).renameTo(new File(newFullName));

        FileInputStream fis = null;
        FileOutputStream fos = null;
    }

    /**
     * Empties casperCache entry by entry and then as a whole. reLoad calls it before repopulating
     * the cache.
     */
    @Override
    public void clearCache()
    {
        for (QualifiedName it : casperCache.keySet())
        {
            ZCasper entry = casperCache.get(it);
            entry = null;

            entry = casperCache.remove(it);
        }
        casperCache.clear();
    }

    /**
     * 获取指定组名下所有的CasperName
     */
    @Override
    public String[] getCasperNameOfGroup(String groupName)
    {
        // In memory mode, names come from cache keys whose scope equals the group. Otherwise every
        // plain file in the group directory is listed with its last four characters dropped.
        Vector names = new Vector();

        if (inMemory)
        {
            for (QualifiedName it : casperCache.keySet())
            {
                if (it.scope.equals(groupName))
                {
                    String cName = it.name;
                    names.add(cName);
                }
            }
        }
        else
        {
            String fullPath = libName + groupName;
            File[] fileList = new File(fullPath).listFiles();

            for (File f : fileList)
            {
                if (!f.isDirectory())
                {
                    String name = f.getName();
                    String casperName =
                            name.substring(0, name.length() - 4);
                    names.add(casperName);
                }
            }

        }
        // Index 0 always holds the localized "无" placeholder, so the result has names.size() + 1
        // entries and is never empty.
        String[] items = new String[names.size() + 1];
        items[0] = RM.gs("无");
        for (int i = 0; i < names.size(); i++)
        {
            items[i + 1] = (String)names.get(i);
        }
        return items;
    }

    /**
     * Returns the casper objects of a group. In memory mode they come from the cache. Otherwise
     * each ".cas" file is loaded fresh, so every call yields new instances.
     */
    public ArrayList getCaspersOfGroup(String groupName)
    {
        ArrayList rets = new ArrayList();
        if (inMemory)
        {
            for (QualifiedName it : casperCache.keySet())
            {
                if (it.scope.equals(groupName))
                {
                    rets.add(casperCache.get(it));
                }
            }
        }
        else
        {
            String fullPath = libName + groupName;
            File[] fileList = new File(fullPath).listFiles();
            fullPath = null;

            // 过滤出来Casper列表
            Vector names = new Vector();
            for (File f : fileList)
            {
                if (!f.isDirectory())
                {
                    String name = f.getName();
                    if (name.endsWith("cas"))
                    {
                        String casperName =
                                name.substring(0, name.length() - 4);
                        names.add(casperName);
                    }
                }
            }

            // An archive that throws is skipped. An archive whose Load returns false makes the
            // whole method return null instead of a partial list.
            for (Object ob1 : names)
            {
                ZCasper obj;
                String casperName = (String) ob1;
                try
                {
                    int majVer, minVer;
                    String path = libName + groupName + "/" + casperName + ".cas";
                    String curPath = path.substring(0, path.lastIndexOf("/"));
                    String curPPath = curPath.substring(0, curPath.lastIndexOf("/") + 1);
                    String imgPath = curPPath + "Image\\";
                    XArchive ar = new XArchive(path, 1);
                    majVer = ar.readInt();
                    minVer = ar.readInt();
                    obj = new ZCasper();
                    if (obj.Load(ar, majVer, minVer))
                    {
                        obj.LocalizeResource(imgPath, null);
                        obj.setname(casperName);
                        obj.setgroup(groupName);

                        rets.add(obj);
                        ar.Close();
                    }
                    else
                    {
                        obj = null;
                        ar.Close();
                        return null;
                    }
                }
                catch (IOException ex)
                {
                    continue;
                }
                catch (Exception ex)
                {
                    continue;
                }

            }
        }

        return rets;
    }

    /**
     * 直接将结点对象加入到库中
     */
    @Override
    public boolean addCasper(ZCasper obj, boolean force)
    {
        // Stores the casper under its own group and name. force is passed on unchanged.
        return addCasper(obj, obj.getgroup(), obj.getname(), force);
    }

    @Override
    public boolean removeGroup(String name)
    {
        // Entries are deleted before the base class is asked to drop the group. If that request
        // fails, the method returns false with the files already deleted and the directory kept.
        clearGroup(name);
        if (!super.removeGroup(name)) return false;

        String path = libName + name + "/";

        Utility.removeDir(path);

        return true;
    }

    /**
     * 清空库中的指定组
     */
    public boolean clearGroup(String name)
    {
        // Each returned name goes through delCasper, so each one fires onCasperRemoved. The return
        // value is always true.
        String[] entries = getCasperNameOfGroup(name);
        if (entries.length == 0) return true;
        for (int i = 0; i < entries.length; ++i)
        {
            String casperName = entries[i];
            delCasper(name, casperName);
        }


        return true;
    }


    @Override
    public boolean addCasper(ZCasper obj, String groupName, String name, boolean force)
    {
        // Adds a new casper only: an existing file makes it return false. The file is created,
        // then written with the current graph-library version pair followed by the object's data.
        String path = libName + groupName + "/" + name + ".cas";

        // 创建文件
        File file = new File(path);
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e1)
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        try
        {
            XArchive ar;
            ar = new XArchive(path, 0);
            int[] version = GraphObject.glibGetGraphLibVersion();
            ar.writeInt(version[0]);
            ar.writeInt(version[1]);

            obj.Save(ar, version[0], version[1]);
            ar.Close();

            // 更新内存
            if (inMemory)
            {
                QualifiedName qName = new QualifiedName(groupName, name);
                casperCache.put(qName, obj);
            }

            // 通知监听者资源的增加
            for (CasperObserver observer : casperListeners)
            {
                observer.onCasperModified(groupName, name, obj);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean modifyCasper(ZCasper obj, String groupName, String name)
    {
        // Unlike addCasper, this overwrites any existing file. After writing, it uses the cache or
        // a fresh load to bring existing holders of the casper up to date.
        String path = libName + groupName + "/" + name + ".cas";

        File file = new File(path);
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e1)
            {
                return false;
            }
        }
        // 不论是否已经存在，直接覆盖
        try
        {
            XArchive ar;
            ar = new XArchive(path, 0);
            int[] version = GraphObject.glibGetGraphLibVersion();
            ar.writeInt(version[0]);
            ar.writeInt(version[1]);

            obj.Save(ar, version[0], version[1]);
            ar.Close();

            // 更新内存
            ZCasper nobj = getCasperByName(groupName, name);
            if (nobj == null)
            {
                if (inMemory) casperCache.put(new QualifiedName(groupName, name), obj);
            }
            else if (nobj != obj)
            {
                nobj.Copy(obj, true);
            }

            // 通知监听者资源的更新
            for (CasperObserver observer : casperListeners)
            {
                // Observers are notified through onCasperRenamed with the group and name just
                // written.
                observer.onCasperRenamed(groupName, name);
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    @Override
    public void delCasper(String groupName, String name)
    {
        // The file is deleted and the cache entry is removed in memory mode. Observers are told of
        // the removal even if no file existed.
        String path = libName + groupName + "/" + name + ".cas";
        new File(path).delete();

        if (inMemory)
        {
            ZCasper obj = casperCache.remove(new QualifiedName(groupName, name));
            obj = null;
        }

        for (CasperObserver observer : casperListeners)
        {
            observer.onCasperRemoved(groupName, name);
        }
    }

    @Override
    public ImageIcon getTypeMarkImage(String group)
    {
        // A group's type mark is an optional "mark.gif" in its directory. The method returns null
        // when that file is absent.
        String path = libName + group + "/mark.gif";
        if (!new File(path).exists()) return null;
        else
            return Utility.getImageIcon(path);
    }

    @Override
    public ZCasper getCasperByName(String groupName, String name)
    {
        // In memory mode, a cache miss returns null without checking the disk.
        if (inMemory)
        {
            ZCasper casp = null;
            QualifiedName qName = new QualifiedName(groupName, name);
            casp = casperCache.get(qName);
            return casp;
        }
        else
        {
            try
            {
                int majVer, minVer;
                // The "无" placeholder that getCasperNameOfGroup puts first maps to no casper.
                if (name.equals(RM.gs("无")))
                    return null;

                // Outside memory mode, every call loads a new instance from the archive and
                // derives imgPath as in CasperLoadTask. A failed Load or any exception yields
                // null.
                String path = libName + groupName + "/" + name + ".cas";
                String curPath = path.substring(0, path.lastIndexOf("/"));
                String curPPath = curPath.substring(0, curPath.lastIndexOf("/") + 1);
                String imgPath = curPPath + "Image\\";
                XArchive ar = new XArchive(path, 1);
                majVer = ar.readInt();
                minVer = ar.readInt();

                ZCasper casper = new ZCasper();
                if (casper.Load(ar, majVer, minVer))
                {
                    ar.Close();
                }
                else
                {
                    casper = null;
                    ar.Close();
                    return null;
                }
                casper.LocalizeResource(imgPath, null);
                casper.setname(name);
                casper.setgroup(groupName);
                return casper;
            }
            catch (IOException ex)
            {
                return null;
            }
            catch (Exception ex)
            {
                return null;
            }

        }
    }

    /**
     * 直接将新的物理分组加入（即新增目录）
     */
    @Override
    public void addGroup(NamedText group)
    {
        // Registers the group with the base class first, then creates its directory under libName.
        // A failure to create the directory is ignored.
        super.addGroup(group);
        try
        {
            String newPath = group.name;
            newPath = "/" + newPath;
            File newDir = new File(libName + newPath);
            newDir.mkdir();
        }
        catch (Exception e)
        {

        }
    }

}
