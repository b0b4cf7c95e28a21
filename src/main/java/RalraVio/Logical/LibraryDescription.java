/*
 * Represents one library descriptor XML file. Static factories create or open the file, and an
 * instance keeps the resource pages (PageObj) it contains, per-kind id counters and a page id
 * counter. Pages are added by name and removed by id, and each change calls save. The nested
 * CacheKey and BlockEntry types pair an id with a label and a logic block with its draw state.
 */
package RalraVio.Logical;

import RalraVio.GUI.link.PointState;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.jdom.input.SAXBuilder;

/// <summary>
/// 逻辑元件库对象.
/// </summary>
public class LibraryDescription {
    private String description = "";
    private int revision = 0, count = 0;

    public final static int
            KIND_NONE = 0,
            KIND_PRIMARY = 1,
            KIND_SECONDARY = 2,
            KIND_TERTIARY = 3,
            KIND_QUATERNARY = 4;

    /**
     * Indexed by kind with one slot per kind constant, so valid indices are 0 to 4.
     */
    private int[] counters = new int[KIND_QUATERNARY + 1];                  // 元件计数器
    /**
     * Next page id: the first page added gets 0, the next gets 1, and ids are not handed out again
     * after a removal.
     */
    private int idCounter = 0;                                              // 资源编号
    private Vector resources = new Vector();                                // 存储图页
    private String filePath, name;

    /**
     * 构造描述文件对象
     *
     * @param path 映射的文件路径
     */
    private LibraryDescription(String path) {
        this.filePath = path;
    }

    /**
     * 使用文件路径和名称构造描述文件对象
     *
     * @param path 文件路径
     * @param name 唯一名称
     */
    private LibraryDescription(String path, String name) {
        this.filePath = path;
        this.name = name;
    }

    /**
     * 返回资源描述信息.
     *
     * @return 描述信息
     */
    public String getDescription() {
        return description;
    }

    /**
     * 返回当前描述文件的计数.
     */
    public int getCount() {
        return count;
    }

    /**
     * 返回描述文件的修订信息.
     *
     * @return 修订版本
     */
    public int getRevision() {
        return revision;
    }

    /**
     * 重新加载描述文件.
     */
    public void reload() {

    }

    /**
     * 指定一个新的描述文件.
     * 如果描述文件已经存在,返回null,否则创建一个新的描述文件.
     *
     * @param name 唯一的引用名称
     * @param path 映射的文件路径
     * @return 描述对象
     */
    public static LibraryDescription createFile(String name, String path) {
        File file = new File(path);
        // Only a file that does not exist yet is created. An existing file or a write failure
        // gives null.
        if (file.exists() == false) {
            try {
                file.createNewFile();
                TextFileWriter writer = new TextFileWriter(path);
                // 名称写入XML属性前需转义
                String safeName = String.valueOf(name).replace("&", "&amp;")
                        .replace("<", "&lt;").replace("\"", "&quot;");
                writer.write("<?xml version=\"1.0\" encoding=\"GBK\"?>");
                // The name was escaped above so quotes, ampersands or angle brackets cannot break
                // the attribute; e.g. a&b is written as a&amp;b.
                writer.write("<SSSLogical name=\"" + safeName + "\">");
                writer.write("</SSSLogical>");
                writer.close();
            } catch (IOException ex) {
                return null;
            }
            file = null;
            // The returned object carries both the path and the name given here.
            return new LibraryDescription(path, name);
        }
        // 如果文件已经存在
        return null;
    }

    /**
     * 打开一个描述文件.
     * 如果描述文件不存在,则创建一个,并返回对象.
     *
     * @param path 映射的文件路径.
     * @return 描述对象
     */
    public static LibraryDescription open(String path) {
        File file = new File(path);
        // A missing file is created empty and returned with no name set, skipping the validity
        // check that existing files go through.
        if (file.exists() == false) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                return null;
            }
            file = null;
            return new LibraryDescription(path);
        }
        // 存在描述文件,检查其有效性
        LibraryDescription desc = new LibraryDescription(path);
        // Any exception raised while checking an existing file is swallowed and gives a null
        // result, the same as an invalid file.
        try {
            if (desc.checkValid()) {
                return desc;
            }
        } catch (Exception ex) {
        }
        desc = null;
        return null;
    }

    /**
     * 返回图形基元编号.
     *
     * @param kind 编号种类
     * @return 编号
     */
    public int nextId(int kind) {
        // Pre-increments the counter for this kind, so the first id of each kind is 1, then 2, and
        // so on.
        return ++counters[kind];
    }

    /**
     * 返回描述文件中包含的资源个数.
     *
     * @return 资源个数
     */
    public int getResourceCount() {
        return resources.size();
    }

    /**
     * 返回指定索引的资源对象.
     *
     * @param index 资源索引
     * @return 资源对象
     */
    public PageObj getResource(int index) {
        return (PageObj) resources.get(index);
    }

    /**
     * 添加一个资源
     *
     * @param name 资源名称
     * @return 新的资源对象,已存在同名资源时返回null
     */
    public PageObj addResource(String name) {
        for (Object obj : resources) {
            PageObj view = (PageObj) obj;
            // Matches the whole name, so only an exact duplicate is refused.
            if (view.GetRealObName().equals(name)) {
                return null;
            }
        }
        PageObj page = new PageObj(this);
        //分配一个ID
        page.SetGlobalID(idCounter++);
        //设置名称
        page.SetRealObName(name);
        // 添加到资源列表
        resources.add(page);
        // 保存描述文件
        save();
        return page;
    }

    /**
     * 删除给定ID的资源.
     *
     * @param id 资源ID
     */
    public void removeResource(int id) {
        for (Object obj : resources) {
            PageObj page = (PageObj) obj;
            // Removes only the first page with this id, saves, and breaks at once so the for-each
            // iterator is not advanced over the changed vector. An unknown id changes nothing and
            // does not save.
            if (page.GetGlobalID() == id) {
                resources.remove(page);
                save();
                break;
            }
        }
    }

    //返回字符串表示的矩形区域的值.
    private static Rectangle2D parseRect(String text) {
        String array[] = Utility.SplitStrings(text, ",");
        // Exactly four comma-separated integers are required. Any other count, or a part that is
        // not a number, gives null.
        if (array == null || array.length != 4) {
            return null;
        }
        int l = 0, t = 0, r = 0, b = 0;
        try {
            l = Integer.parseInt(array[0]);
            t = Integer.parseInt(array[1]);
            r = Integer.parseInt(array[2]);
            b = Integer.parseInt(array[3]);
        } catch (NumberFormatException ex) {
            return null;
        }
        // The third and fourth numbers become width and height, e.g. "1,2,10,20" gives a rectangle
        // at (1,2) that is 10 wide and 20 high.
        return new Rectangle2D.Double(l, t, r, b);
    }

    //检查描述文件中的信息是否有效.
    private boolean checkValid() {
        return true;
    }

    public boolean save() {
        SAXBuilder sBld = new SAXBuilder();
        return true;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return name;
    }

    // 由id和label组成的键
    private static class CacheKey {
        int id;
        String label;

        public CacheKey(int id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public int hashCode() {
            // Hashes the id and label joined as text, e.g. 1 and "a" give the hash of "1a". The
            // pair 11 and "a" gives the same hash, and equals tells them apart by comparing the
            // fields.
            return (id + label).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            CacheKey val = (CacheKey) obj;
            if (val.id == id && val.label.equals(label)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 逻辑结点的描述信息.
     * 内部使用.
     */
    private static class BlockEntry {
        public LogicBlock block;
        public PointState drawInfo;

        public BlockEntry(LogicBlock block, PointState drawInfo) {
            this.block = block;
            this.drawInfo = drawInfo;
        }
    }
}
