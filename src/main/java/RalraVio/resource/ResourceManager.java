/*
 * Loads and lists platform resources from four directory roots read from configuration: graph
 * screens (.drw), graph media, components (.atm) and component media. Single loads go through
 * loadGraph, loadDraw and the two media loaders. getResource first turns a URL into an empty
 * holder with ResourcePathParser, then dispatches on its type to one of these loaders. Listing
 * methods build private collectors whose constructors walk a directory with JFileTool.search,
 * receive each entry in onLook and gather results in a Vector, which a to-array method returns.
 * Failures give null for single loads and are skipped during listing.
 */
package RalraVio.resource;

import RalraVio.Base.IXConf;
import RalraVio.Base.JFileTool;
import RalraVio.Base.ResourceProvider;
import RalraVio.Base.fileLooker;
import RalraVio.Base.FilePath;
import RalraVio.Base.OperationReport;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.UIPlatform.StyleOptionProvider;
import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Image;
import java.io.IOException;
import java.util.Vector;

public class ResourceManager extends OperationReport implements ResourceSource {

    private IXConf config;
    private StyleOptionProvider platform;
    private ResourceProvider resourceCache;

    /**
     * After construction each root ends with "/", so later paths are built by plain concatenation
     * with a group or a name.
     */
    private String graphRoot = "";
    private String graphMediaRoot = "";
    private String compRoot = "";
    private String compMediaRoot = "";

    public ResourceManager(IXConf config, StyleOptionProvider platform, ResourceProvider resourceCache) {

        this.config = config;
        this.platform = platform;
        this.resourceCache = resourceCache;

        // The configured value goes through Utility.convertPath and then gets a trailing "/" if it
        // has none. For example, if convertPath returns "res/graph", the root becomes
        // "res/graph/", while "res/graph/" is kept as it is.
        graphRoot = this.config.GetConfig("GraphResRoot");
        graphRoot = Utility.convertPath(graphRoot);
        if (!graphRoot.endsWith("/")) {
            graphRoot += "/";
        }

        // The graph media root is normalised in the same way; loadGraphMedia appends bare file
        // names to it.
        graphMediaRoot = this.config.GetConfig("GraphMediaResRoot");
        graphMediaRoot = Utility.convertPath(graphMediaRoot);
        if (!graphMediaRoot.endsWith("/")) {
            graphMediaRoot += "/";
        }

        // The component root is normalised in the same way; loadDraw and the component collectors
        // add group and file names to it.
        compRoot = this.config.GetConfig("ComResRoot");
        compRoot = Utility.convertPath(compRoot);
        if (!compRoot.endsWith("/")) {
            compRoot += "/";
        }

        // The component media root is normalised in the same way; loadCompMedia appends bare file
        // names to it.
        compMediaRoot = this.config.GetConfig("ComMediaResRoot");
        compMediaRoot = Utility.convertPath(compMediaRoot);
        if (!compMediaRoot.endsWith("/")) {
            compMediaRoot += "/";
        }
    }

    /**
     * 加载资源，不使用缓存
     */
    public Resource getResource(String sResURL) {

        // parsePath only returns a holder of the matching subclass with its name and group filled
        // in. The data itself comes from the load method chosen below, and an unrecognised URL
        // stops here with null.
        Resource resource = ResourcePathParser.parsePath(sResURL);
        if (resource == null) {
            return null;
        }

        // 装载资源
        String sResType = resource.getType();
        // Each cast matches the subclass that parsePath creates for that type code.
        if (sResType.equals(Resource.GRAPH_TYPE)) {
            // 图形资源
            return loadGraph(((GraphResource) resource).getName(), ((GraphResource) resource).getGroup());
        } else if (sResType.equals(Resource.GRAPH_MEDIA_TYPE)) {
            // 图形媒体资源
            return loadGraphMedia(((MediaResource) resource).getName());
        } else if (sResType.equals(Resource.COMP_MEDIA_TYPE)) {
            // 元件媒体资源
            return loadCompMedia(((MediaResource) resource).getName());
        } else if (sResType.equals(Resource.DRAW_TYPE)) {
            // 元件资源
            return loadDraw(((DrawResource) resource).getGroup(),
                    ((DrawResource) resource).getName());
        } else {
            return null;
        }
    }

    /**
     * Lists resources of one type without loading their data. Graph and component entries are
     * holders built from file names, and media entries are holders with no image. The graph and
     * component searches start at the root itself because the group is "". An unknown type code
     * gives null.
     */
    public Resource[] listResources(String sResType) {

        if (sResType.equals(Resource.GRAPH_TYPE)) {
            // 图形名称
            return new GraphNameCollector(graphRoot, "").toGraphArray();
        } else if (sResType.equals(Resource.GRAPH_MEDIA_TYPE)) {
            // 图形媒体资源
            return new MediaResourceCollector(graphMediaRoot, sResType).toMediaArray();
        } else if (sResType.equals(Resource.COMP_MEDIA_TYPE)) {
            // 元件媒体资源
            return new MediaResourceCollector(compMediaRoot, sResType).toMediaArray();
        } else if (sResType.equals(Resource.DRAW_TYPE)) {
            // 元件资源
            return new DrawNameCollector(compRoot, "").toDrawArray();
        } else {
            return null;
        }
    }

    /**
     * Same dispatch as listResources, but each entry is loaded: graphs are parsed, images are read
     * and components are decoded. This makes it slower, and entries that fail to load are left out
     * of the array.
     */
    public Resource[] listResourceObjects(String sResType) {

        if (sResType.equals(Resource.GRAPH_TYPE)) {
            // Passing group "" makes the collector search graphRoot itself.
            return new GraphResourceCollector(graphRoot, "").toGraphArray();
        } else if (sResType.equals(Resource.GRAPH_MEDIA_TYPE)) {
            // 图形媒体资源
            return new ImageResourceCollector(graphMediaRoot, sResType).toImageArray();
        } else if (sResType.equals(Resource.COMP_MEDIA_TYPE)) {
            // 元件媒体资源
            return new ImageResourceCollector(compMediaRoot, sResType).toImageArray();
        } else if (sResType.equals(Resource.DRAW_TYPE)) {
            // 元件资源
            return new DrawResourceCollector(compRoot, "").toDrawArray();
        } else {
            return null;
        }
    }

    /**
     * Returns every directory entry reported under the graph root, with the root text removed, as
     * collected by PathCollector.
     */
    public String[] listGraphPaths() {
        return new PathCollector(graphRoot).toNameArray();
    }

    /**
     * A null group searches the root, and "" searches the same place, because graphRoot + "" is
     * graphRoot.
     */
    public GraphResource[] loadGraphs(String sGroup) {
        return new GraphResourceCollector(graphRoot, sGroup).toGraphArray();
    }

    public GraphResource[] listGraphNames(String sGroup) {
        return new GraphNameCollector(graphRoot, sGroup).toGraphArray();
    }

    public GraphResource loadGraph(String sName, String sGroup) {

        // The path is the root, then the group, then "/" only when the group is non-empty, then
        // the name and ".drw". For example, group "" and name "main" give graphRoot + "main.drw",
        // and group "a" gives graphRoot + "a/main.drw".
        GraphObject objGraph = GraphObject.CreateGraphFromPath(graphRoot + sGroup
                + ((sGroup.length() == 0) ? "" : "/") + sName + ".drw");
        // A null from CreateGraphFromPath reaches the caller as null rather than as a holder with
        // no graph.
        if (objGraph == null) {
            return null;
        }

        GraphResource resource = new GraphResource(sName, sGroup);
        resource.setGraphObject(objGraph);

        return resource;
    }

    /**
     * Despite the collector's name, it keeps only directory entries whose text, after the root is
     * removed, contains no "/".
     */
    public String[] listDrawNames() {
        return new FileNameCollector(compRoot).toNameArray();
    }

    public DrawResource[] loadDraws(String sGroup) {
        return new DrawResourceCollector(compRoot, sGroup).toDrawArray();
    }

    public DrawResource[] listDraws(String sGroup) {
        return new DrawNameCollector(compRoot, sGroup).toDrawArray();
    }

    /**
     * Reads a component file as follows: an int for the magic value, an int for the version, and
     * then a type int only when the version is at least 208. The matching BaseDrawOb then loads
     * the rest of the archive. Any exception from opening, reading, the factory or Load gives
     * null, and so does a false result from Load.
     */
    public DrawResource loadDraw(String sGroup, String sName) {

        BaseDrawOb drawObject = null;
        XArchive archive = null;
        try {

            // 生成元件文件路径
            String sDrawFileName = compRoot + sGroup + "/" + sName + ".atm";
            // 打开压缩文件
            archive = new XArchive(sDrawFileName, 1);

            // 读取文件幻数
            int iMagic = archive.readInt();

            // 读取文件版本
            int iVersion = archive.readInt();

            // Files older than version 208 have no type field read from them, so they fall back to
            // type 23.
            int iDrawType = 23;

            if (iVersion >= 208) {
                // 读取元件类型
                iDrawType = archive.readInt();
            }

            // 根据对象类型创建元件对象
            drawObject = BaseDrawOb.CreateDrawObByType((short) iDrawType, null, null, null);
            // 装载元件属性数据
            boolean bResParse = drawObject.Load(archive, iMagic, iVersion);
            // On a failed parse the archive is closed before null is returned.
            if (bResParse == false) {
                archive.Close();
                return null;
            }
            // 关闭压缩文件
            archive.Close();
            // Sets the requested name on the object, replacing whatever Load may have set.
            drawObject.strName = sName;

            DrawResource resource = new DrawResource(sGroup, sName);
            resource.setDrawObject(drawObject);

            return resource;

        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No extension is added, so sName must already carry one. For example, "pump.png" is read from
     * compMediaRoot + "pump.png".
     */
    public MediaResource loadCompMedia(String sName) {

        // 加载图像
        Image image = Utility.getImage(compMediaRoot + sName);
        if (image == null) {
            return null;
        }

        // The image is attached only after a successful read, so a returned resource always has an
        // image.
        MediaResource resource = new MediaResource(sName, Resource.COMP_MEDIA_TYPE);
        resource.setImage(image);
        return resource;
    }

    /**
     * Works like loadCompMedia, but reads from graphMediaRoot and tags the result
     * GRAPH_MEDIA_TYPE.
     */
    public MediaResource loadGraphMedia(String sName) {

        // 加载图像
        Image image = Utility.getImage(graphMediaRoot + sName);
        if (image == null) {
            return null;
        }

        MediaResource resource = new MediaResource(sName, Resource.GRAPH_MEDIA_TYPE);
        resource.setImage(image);

        return resource;
    }

    /**
     * Loads as an image each file that has the extension "atm" and whose parsed directory part
     * contains no "/". Entries whose image fails to load are skipped. The first constructor
     * argument is the directory to search, not an image type.
     */
    private static class ImageResourceCollector implements fileLooker {

        private String root = "";
        private String type;
        /**
         * Created by its initializer before the constructor body starts the search, so onLook can
         * add to it as soon as entries are reported.
         */
        private Vector items = new Vector();

        public ImageResourceCollector(String sImageType, String sType) {
            root = sImageType;
            type = sType;
            JFileTool.search(sImageType, this);
        }

        /**
         * Every branch returns true, so no entry changes what this method tells the search.
         */
        public boolean onLook(String filePath, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(filePath);
            if (!path.extension.equals("atm")) {
                return true;
            }

            // 带子目录的不处理
            if (path.path.indexOf("/") >= 0) {
                return true;
            }

            // 加载图像
            Image image = Utility.getImage(filePath);
            if (image == null) {
                return true;
            }

            // The stored name is the name part, then ".", then the extension of the parsed file
            // path.
            MediaResource resource = new MediaResource(path.name + "." + path.extension, type);
            resource.setImage(image);

            items.add(resource);
            return true;
        }

        public MediaResource[] toImageArray() {
            return (MediaResource[]) items.toArray(new MediaResource[0]);
        }
    }

    /**
     * Applies the same filter as ImageResourceCollector but records names only, so no file is
     * opened.
     */
    private static class MediaResourceCollector implements fileLooker {

        private String root = "";
        private String type;
        private Vector items = new Vector();

        public MediaResourceCollector(String sImageType, String sType) {
            root = sImageType;
            type = sType;
            JFileTool.search(sImageType, this);
        }

        public boolean onLook(String filePath, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(filePath);
            if (!path.extension.equals("atm")) {
                return true;
            }

            // 带子目录的不处理
            if (path.path.indexOf("/") >= 0) {
                return true;
            }

            MediaResource resource = new MediaResource(path.name + "." + path.extension, type);
            items.add(resource);

            return true;
        }

        public MediaResource[] toMediaArray() {
            return (MediaResource[]) items.toArray(new MediaResource[0]);
        }
    }

    /**
     * Decodes each matching ".atm" file under root plus group with the same steps as loadDraw.
     * Files that load are kept; a failed Load or any exception skips only that file.
     */
    private static class DrawResourceCollector implements fileLooker {

        private String root = "";
        private Vector items = new Vector();

        public DrawResourceCollector(String sRoot, String sGroup) {
            root = sRoot;
            JFileTool.search(sRoot + sGroup, this);
        }

        public boolean onLook(String filePath, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(filePath);
            if (!path.extension.equals("atm")) {
                return true;
            }

            // 带子目录的不处理
            if (path.path.indexOf("/") >= 0) {
                return true;
            }

            BaseDrawOb drawObject = null;
            try {

                // 打开压缩文件
                XArchive archive = new XArchive(filePath, 1);

                // 读取文件幻数
                int iMagic = archive.readInt();

                // 读取文件版本
                int iVersion = archive.readInt();

                // As in loadDraw, files older than version 208 use type 23.
                int iDrawType = 23;

                if (iVersion >= 208) {
                    // 读取元件类型
                    iDrawType = archive.readInt();
                }

                // 根据对象类型创建元件对象
                drawObject = BaseDrawOb.CreateDrawObByType((short) iDrawType, null, null, null);
                // 装载元件属性数据
                boolean bResParse = drawObject.Load(archive, iMagic, iVersion);
                if (bResParse == false) {
                    archive.Close();
                    return true;
                }
                // 关闭压缩文件
                archive.Close();
                // Here the name comes from the file name rather than from a caller.
                drawObject.strName = path.name;

                // The group is the parsed directory part, which the earlier check has already
                // required to contain no "/".
                DrawResource resource = new DrawResource(path.path, path.name);
                resource.setDrawObject(drawObject);

                items.add(resource);
            } catch (IOException e) {
                return true;
            } catch (Exception e) {
                return true;
            }
            return true;
        }

        public DrawResource[] toDrawArray() {
            return (DrawResource[]) items.toArray(new DrawResource[0]);
        }
    }

    /**
     * Lists component holders using the same filter as DrawResourceCollector, without opening the
     * files, so their drawing objects stay null.
     */
    private static class DrawNameCollector implements fileLooker {

        private String root = "";
        private Vector items = new Vector();

        public DrawNameCollector(String sRoot, String sGroup) {
            root = sRoot;
            JFileTool.search(sRoot + sGroup, this);
        }

        public boolean onLook(String filePath, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(filePath);
            if (!path.extension.equals("atm")) {
                return true;
            }

            // 带子目录的不处理
            if (path.path.indexOf("/") >= 0) {
                return true;
            }

            DrawResource resource = new DrawResource(path.path, path.name);
            items.add(resource);

            return true;
        }

        public DrawResource[] toDrawArray() {
            return (DrawResource[]) items.toArray(new DrawResource[0]);
        }
    }

    private static class FileNameCollector implements fileLooker {

        private String root = "";
        private Vector names = new Vector();

        public FileNameCollector(String sRoot) {
            root = sRoot;
            JFileTool.search(sRoot, this);
        }

        public boolean onLook(String name, boolean isDir) {

            if (isDir) {
                name = Utility.convertPath(name);
                // String.replace removes every occurrence of the root, not only a leading one. For
                // example, with root "res/comp/", the entry "res/comp/valves" becomes "valves" and
                // is kept, while "res/comp/valves/small" still contains "/" and is dropped.
                String sName = name.replace(root, "");
                if (sName.indexOf("/") < 0) {
                    names.add(sName);
                }
            }

            return true;
        }

        /**
         * Copies the Vector into a String array in the order the search reported the entries.
         */
        public String[] toNameArray() {
            String[] result = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                result[i] = (String) names.get(i);
            }
            return result;
        }
    }

    /**
     * Builds unloaded graph holders for every ".drw" file found under root plus group. Unlike the
     * component collectors, it does not reject directory parts containing "/". Each group is
     * derived by removing root from the parsed directory part.
     */
    private static class GraphNameCollector implements fileLooker {

        private String root = "";
        private String group;
        private Vector items = new Vector();

        public GraphNameCollector(String sRoot, String sGroup) {
            root = sRoot;
            group = sGroup;
            if (sGroup != null) {
                JFileTool.search(sRoot + sGroup, this);
            } else {
                JFileTool.search(sRoot, this);
            }
        }

        public boolean onLook(String filePath, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(filePath);
            if (!path.extension.equals("drw")) {
                return true;
            }

            // If the directory part starts with root, the group is what follows it. For example,
            // "res/graph/area1" with root "res/graph/" gives "area1".
            String sGroup = path.path.replace(root, "");

            GraphResource resource = new GraphResource(path.name, sGroup);
            items.add(resource);
            return true;
        }

        public GraphResource[] toGraphArray() {
            return (GraphResource[]) items.toArray(new GraphResource[0]);
        }
    }

    /**
     * Same as FileNameCollector but without the "/" filter, so it keeps every reported directory
     * entry with the root text removed.
     */
    private static class PathCollector implements fileLooker {

        private String root = "";
        private Vector names = new Vector();

        public PathCollector(String sRoot) {
            root = sRoot;
            JFileTool.search(sRoot, this);
        }

        public boolean onLook(String name, boolean isDir) {

            if (isDir) {
                name = Utility.convertPath(name);
                String sName = name.replace(root, "");
                names.add(sName);
            }

            return true;
        }

        public String[] toNameArray() {
            String[] result = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                result[i] = (String) names.get(i);
            }
            return result;
        }
    }

    /**
     * Like GraphNameCollector, but it parses each ".drw" file with GraphObject.CreateGraphFromPath
     * and keeps only files that parse, with the graph object attached.
     */
    private class GraphResourceCollector implements fileLooker {

        private String root = "";
        private Vector items = new Vector();

        public GraphResourceCollector(String sRoot, String sGroup) {
            root = sRoot;

            if (sGroup != null) {
                JFileTool.search(sRoot + sGroup, this);
            } else {
                JFileTool.search(sRoot, this);
            }
        }

        public boolean onLook(String name, boolean isDir) {

            if (isDir) {
                return true;
            }

            FilePath path = FilePath.parse(name);
            if (!path.extension.equals("drw")) {
                return true;
            }

            GraphObject src = GraphObject.CreateGraphFromPath(name);
            if (src == null) {
                return true;
            }

            // The group is derived the same way as in GraphNameCollector, by removing root from
            // the parsed directory part.
            String sGroup = path.path.replace(root, "");
            GraphResource resource = new GraphResource(path.name, sGroup);
            resource.setGraphObject(src);

            items.add(resource);
            return true;
        }

        public GraphResource[] toGraphArray() {
            return (GraphResource[]) items.toArray(new GraphResource[0]);
        }
    }
}
