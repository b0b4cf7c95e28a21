/*
 * Keeps the application-wide list of BlockLibrary objects behind a lazily created single instance.
 * loadLibraries must run first: it records the index file and the library folder, then loads each
 * listed library and sets aside the entries that fail. addLibrary and removeLibrary change the
 * list, notify the registered LogicalListeners and rewrite the index file through saveLibraries.
 * saveLibraries writes the loaded libraries followed by the set-aside entries. findDefinition
 * searches the libraries in list order and returns the first block definition with a matching
 * name.
 */
package RalraVio.Logical;

import RalraVio.Base.FilePath;
import RalraVio.Utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 全局逻辑元件库解析.
 * 该类包含多个描述文件的集合,同一时刻内只存在一个这样的对象.
 */
public final class LibraryRegistry {
    private static LibraryRegistry gInstance;
    public final static int CODE_PRIMARY = 12000;
    public final static int CODE_SECONDARY = 12001;

    private ArrayList libraries = new ArrayList();
    private ArrayList listeners = new ArrayList();
    /**
     * Holds the logicallib elements whose library could not be loaded, kept so that saving writes them back.
     */
    private ArrayList unloaded = new ArrayList();
    private String descriptorFile, libraryFolder;

    /**
     * 不允许非法的外部构造
     */
    private LibraryRegistry() {
    }

    public static LibraryRegistry getInstance() {
        // Created on the first call. Every later call returns the same object with its loaded
        // state.
        if (gInstance == null) {
            gInstance = new LibraryRegistry();
        }
        return gInstance;
    }

    /**
     * 添加逻辑事件监听器.
     * 可以添加多个不同的监听器,当逻辑库发生变化时,会通知所有的注册监听器.
     *
     * @param listener 指定监听器
     */
    public void addListener(LogicalListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除事件监听器.
     * 如果指定的监听器不存在，则不处理，否则移除该结点.
     */
    public void removeListener(LogicalListener listener) {
        listeners.remove(listener);
    }

    /**
     * 根据逻辑元件的名称在全局列表中寻找解析到的逻辑元件信息。
     *
     * @param name 逻辑块定义名称
     * @return 找到返回对应定义，否则返回null
     */
    public BlockInfo findDefinition(String name) {
        for (Object obj : libraries) {
            BlockLibrary lib = (BlockLibrary) obj;
            BlockInfo block = lib.getBlock(name);
            if (block != null) {
                return block;
            }
        }
        return null;
    }

    /**
     * 返回逻辑源个数.
     *
     * @return 逻辑源个数
     */
    public int getLibraryCount() {
        return libraries.size();
    }

    /**
     * 返回指定索引的逻辑源.
     *
     * @param index 逻辑索引
     * @return 逻辑源
     */
    public BlockLibrary getLibrary(int index) {
        return (BlockLibrary) libraries.get(index);
    }

    /**
     * 添加一个逻辑组库.
     *
     * @param libraryName 逻辑库名称
     * @param path        逻辑库描述文件路径
     * @param menuID      描述文件格式
     * @return 成功则返回true
     */
    public boolean addLibrary(String libraryName, String path, int menuID) {
        // 添加逻辑源
        for (Object obj : libraries) {
            BlockLibrary lib = (BlockLibrary) obj;
            // A library whose getPath() equals the given name counts as a duplicate, and the call
            // returns false before anything is copied.
            if (lib.getPath().equals(libraryName)) {
                return false;
            }
        }
        // 转换成合适的路径
        String resolvePath = Utility.convertPath(path);
        String folder = Utility.convertPath(libraryFolder);
        FilePath pt = FilePath.parse(resolvePath);
        // This is the target copy location, e.g. folder lib and a file named a.xml give lib/a.xml.
        // When the source is already there, no copy is made.
        String location = folder + "/" + pt.getFullName();
        if (resolvePath.equals(location) == false) {
            // 将描述文件复制到资源集合目录下
            File file = new File(folder);
            if (file.exists() == false) {
                // mkdir creates only the last folder level.
                file.mkdir();
            }
            Utility.copyFile(resolvePath, location);
        }
        // 加载描述文件
        BlockLibrary lib = null;
        try {
            // 解析描述文件
            lib = BlockLibrary.load(libraryName, resolvePath, menuID);
        } catch (Exception ex) {
        }
        if (lib != null) {
            libraries.add(lib);
            // Each listener gets onEntryChanged with the new library, and then the index file is
            // rewritten to include it.
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                LogicalListener listener = (LogicalListener) it.next();
                listener.onEntryChanged(lib);
            }
            saveLibraries();
            return true;
        }
        return false;
    }

    /**
     * 移除一个逻辑组库.
     *
     * @param libraryName 逻辑库名称
     * @return 成功则返回true
     */
    public boolean removeLibrary(String libraryName) {
        for (Object obj : libraries) {
            BlockLibrary lib = (BlockLibrary) obj;
            // Only the first match is removed, and returning inside the loop keeps the iterator
            // from stepping over the changed list. The index is rewritten before listeners get
            // onNameChanged.
            if (lib.getPath().equals(libraryName)) {
                libraries.remove(lib);
                // 保存逻辑解析表
                saveLibraries();
                for (Object obj2 : listeners) {
                    LogicalListener listener = (LogicalListener) obj2;
                    listener.onNameChanged(lib.getPath());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 保存逻辑块解析表
     *
     * @return 成功则返回Ture
     */
    private boolean saveLibraries() {
        String path = descriptorFile;
        Element root = new Element("logicallibs");
        Document doc = new Document(root);
        // Rewrites the whole file from the in-memory list, one logicallib element per library, plus
        // the entries that could not be loaded.
        int count = libraries.size();
        // 生成当前逻辑组集合
        for (int i = 0; i < count; i++) {
            BlockLibrary lib = (BlockLibrary) libraries.get(i);
            Element node = new Element("logicallib");
            // 写入属性
            node.setAttribute(new Attribute("libname", lib.getPath() + ""));
            node.setAttribute(new Attribute("libdescriptionfile", lib.getResolvedPath()));
            node.setAttribute(new Attribute("libdescriptionfileformat", lib.getKind() + ""));
            root.addContent(node);
        }
        for (Object obj : unloaded) {
            // Clones are added because the set-aside elements still belong to the document they
            // were read from, and a JDOM element can have only one parent.
            root.addContent((Element) ((Element) obj).clone());
        }
        try {
            Format f = Format.getCompactFormat();
            f.setEncoding("GBK");
            f.setIndent("  ");
            XMLOutputter xm = new XMLOutputter(f);
            // Write errors are swallowed, so the method returns true whatever happens to the file.
            xm.output(doc, new FileOutputStream(path));
        } catch (IOException ex) {
        }
        return true;
    }

    /**
     * 加载逻辑库解析表信息
     *
     * @param descriptorFile 逻辑块描述文件
     * @param folder         逻辑块描述文件所在目录
     * @return 成功则返回true
     */
    public boolean loadLibraries(String descriptorFile, String folder) {
        // Stored before reading, so later saves and addLibrary copies use this file and folder
        // even if reading fails.
        this.descriptorFile = descriptorFile;
        this.libraryFolder = folder;
        String path = descriptorFile;
        try {
            SAXBuilder sBld = new SAXBuilder();
            // 不解析外部实体
            sBld.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sBld.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Also stops the parser from fetching an external DTD while it reads the index.
            sBld.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            Document doc = null;
            try {
                doc = sBld.build(new File(path));
            } catch (IOException ex) {
                return false;
            } catch (JDOMException ex) {
                return false;
            }
            Element rootElement = doc.getRootElement();
            List nodes = rootElement.getChildren("logicallib");
            Iterator i = nodes.iterator();
            while (i.hasNext()) {
                Element element = (Element) i.next();
                String name = element.getAttributeValue("libname");
                // Each logicallib child names one library. Its file attribute is taken as relative
                // to the given folder.
                String file = folder + "/" + element.getAttributeValue("libdescriptionfile");
                int fmt = Integer.parseInt(element.getAttributeValue("libdescriptionfileformat"));
                BlockLibrary lib = null;
                try {
                    lib = BlockLibrary.load(name, file, fmt);
                    if (lib != null) {
                        // Libraries are appended to any already loaded, and nothing is cleared
                        // first.
                        libraries.add(lib);
                    } else {
                        unloaded.add(element);
                    }
                } catch (Exception ex) {
                    unloaded.add(element);
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // Returns false only when the index file cannot be read or parsed. Libraries that fail to
        // load do not change the result.
        return true;
    }
}
