/*
 * Loads every readable .xml descriptor found directly inside one folder into the public
 * descriptors vector, then answers name lookups and name listings and creates or removes
 * descriptors against that list. The constructor only calls loadFolder. The folder path stored
 * there is the one createResource later joins new file names onto. Refused operations leave a
 * message in the report history inherited from OperationReport through addHistory.
 */
package RalraVio.Logical;

import RalraVio.Base.OperationReport;
import RalraVio.Utility.Utility;

import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

/// <summary>
/// 描述信息的类影集合.
/// </summary>
public class DescriptionFolder extends OperationReport {
    private String folderPath;
    public Vector<LibraryDescription> descriptors = new Vector<>();

    /**
     * 构造描述文件集合.
     *
     * @param folderPath 描述集合目录
     */
    public DescriptionFolder(String folderPath) {
        loadFolder(folderPath);
    }

    /**
     * 加载描述文件.
     * 如果给定路径包含有效合法的描述文件,则加载这些文件和其中的资源描述信息.
     *
     * @param folderPath 描述文件集合目录
     * @return 成功返回true
     */
    public boolean loadFolder(String folderPath) {
        // A null or empty argument keeps the folder path already stored, so a reload can reuse it.
        if (folderPath != null && folderPath.length() > 0) {
            this.folderPath = folderPath;
            // 转换路径名称
            this.folderPath = Utility.convertPath(this.folderPath);
            // Backslashes become forward slashes, so the '/' join in createResource gives a
            // uniform separator.
            this.folderPath = this.folderPath.replace("\\", "/");
        }
        // 从给定路径中加载描述文件
        File fd = new File(this.folderPath);
        // Returns false without clearing descriptors. On success new entries are appended to the
        // existing ones, so loading the same folder twice lists its files twice.
        if (fd.exists() == false || fd.isDirectory() == false) {
            return false;
        }
        // 加载给定路径下的描述文件
        File[] files = fd.listFiles();
        for (File file : files) {
            // Only plain files ending in .xml are opened. Subfolders are not searched, and a file
            // for which open returns null is skipped.
            if (file.isFile() && file.getName().endsWith(".xml")) {
                LibraryDescription desc = LibraryDescription.open(file.getPath());
                if (desc != null) {
                    descriptors.add(desc);
                }
            }
        }
        return true;
    }

    /// <summary>
    /// 返回描述文件集合中,描述的资源名称集合.
    /// </summary>
    public Vector getNames() {
        Vector list = new Vector();
        for (LibraryDescription desc : descriptors) {
            list.add(desc.getName());
        }
        return list;
    }

    /// <summary>
    /// 返回描述文件名称为给定名称的描述文件对象.
    /// </summary>
    public LibraryDescription findByName(String name) {
        for (LibraryDescription desc : descriptors) {
            if (desc.getName().equals(name)) {
                return desc;
            }
        }
        return null;
    }

    /**
     * 创建一个新的与给定资源名称关联的资源描述文件。
     *
     * @param resourceName 资源名称
     * @return 成功则返回创建的描述对象
     */
    public LibraryDescription createResource(String resourceName) {
        // Names must be unique in the list, so a duplicate is refused with a history message and a
        // null result.
        if (findByName(resourceName) != null) {
            addHistory(RM.gs("相同名称的资源已经存在,请重新指定名称"));
            return null;
        }
        // Folder and name are joined with one slash, e.g. "lib" or "lib/" and "A" give
        // "lib/A.xml".
        LibraryDescription desc = LibraryDescription.createFile(resourceName,
                Utility.trimPath(folderPath) + "/" + resourceName + ".xml");
        if (desc != null) {
            descriptors.add(desc);
        }
        return desc;
    }

    /**
     * 从关联的目录下,移除与给定的名称相关的资源。
     *
     * @param resourceName 资源名称
     * @return 成功则返回true
     */
    public boolean removeResource(String resourceName) {
        for (LibraryDescription desc : descriptors) {
            if (desc.getName().equals(resourceName)) {
                // Returning right after the removal keeps the for-each iterator from advancing
                // over the changed vector. Only the in-memory list changes here.
                descriptors.remove(desc);
                return true;
            }
        }
        return false;
    }
}
