/*
 * Converts a legacy power-diagram project into the HMI's own formats: power.txt becomes a symbol
 * library, and .graph and .template files become .drw and .tpl drawings. loadPowerEntries and
 * readPowerEntry turn each power.txt entry into a ZCasper keyed by its order number.
 * buildPowerLibrary files those symbols under numbered groups, then walks the project twice: first
 * GraphPathCollector maps graph names to .drw paths, then GraphFileConverter calls loadGraph on
 * each drawing. loadGraph and the recursive readComponent read the text format line by line
 * through readNextLine, so each branch has to consume exactly the lines its record occupies.
 * Symbol instances in a graph find their ZCasper through the order map, and jump events find their
 * target through the name map.
 */
package com.zalnovia.DCSHMI.ECS.model;

import RalraVio.Base.JFileTool;
import RalraVio.Base.fileLooker;
import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.DrawStyle;
import RalraVio.GUI.GRAPHHEADER;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ImageResource;
import RalraVio.GUI.NamedText;
import RalraVio.GUI.PointPath;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.Utility;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ECS.EcsWorld;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

public class PowerGraphConverter {

    /**
     * Link-type codes read from each power.txt entry. readPowerEntry turns them into terminal
     * points on the symbol's bounding box: one point for each single-side code and two points for
     * each paired code.
     */
    public static final int TERMINAL_LEFT = 100;
    public static final int TERMINAL_TOP = 101;
    public static final int TERMINAL_RIGHT = 102;
    public static final int TERMINAL_BOTTOM = 103;
    public static final int TERMINALS_HORIZONTAL = 200; //两个端点水平,横向
    public static final int TERMINALS_VERTICAL = 201; //两个端点垂直方向

    public static final int GROUP_TYPE_300 = 300;
    public static final int GROUP_TYPE_301 = 301;
    public static final int GROUP_TYPE_302 = 302;
    public static final int GROUP_TYPE_303 = 303;
    public static final int GROUP_TYPE_401 = 401;

    /**
     * These values are compared against two different numbers. readComponent's switch and
     * readPowerEntry test the type returned by mapShapeType, while a few checks, such as
     * SHAPE_SYMBOL_26 and 3000, test the raw control id. The same value can therefore mean
     * different shapes depending on where it is used; for example raw id 11 maps to 12, which is
     * SHAPE_IMAGE.
     */
    public static final int SHAPE_LINE = 1;
    public static final int SHAPE_POLYLINE = 2;
    public static final int SHAPE_RECT = 3;
    public static final int SHAPE_ELLIPSE = 4;
    public static final int SHAPE_ARC = 5;
    public static final int SHAPE_CURVE = 6;
    public static final int SHAPE_POLYGON = 7;
    public static final int SHAPE_TEXT_BOX = 8;
    public static final int SHAPE_BUS = 9;
    public static final int SHAPE_SWITCH = 10;
    public static final int SHAPE_TEXT = 11;
    public static final int SHAPE_IMAGE = 12;
    public static final int SHAPE_BUTTON = 14;
    public static final int SHAPE_METER = 15;
    public static final int SHAPE_GROUP_A = 16;
    public static final int SHAPE_GROUP_B = 17;
    public static final int SHAPE_DATA_LABEL = 21;
    public static final int SHAPE_CASPER = 22;
    public static final int SHAPE_PANEL = 23;
    public static final int SHAPE_LABEL = 24;
    public static final int SHAPE_SYMBOL_25 = 25;
    public static final int SHAPE_SYMBOL_26 = 26;
    public static final int SHAPE_SYMBOL_27 = 27;
    public static final int SHAPE_SYMBOL_28 = 28;
    public static final int SHAPE_SYMBOL_29 = 29;
    public static final int SHAPE_SYMBOL_51 = 51;
    public static final int SHAPE_SYMBOL_52 = 52;
    public static final int SHAPE_COMPOUND = 102;

    /**
     * Directory visitor that records, for each .graph file, the graph's base name and the path its
     * converted .drw file will have relative to the root. This lets jump events be resolved before
     * any graph is converted.
     */
    private static class GraphPathCollector implements fileLooker {
        String rootPath;

        public GraphPathCollector(String src) {
            rootPath = src;
        }

        /**
         * Maps the base graph name to its relative .drw path written with forward slashes. When
         * the same name is found in two folders, only the last one visited is kept.
         */
        public HashMap graphPaths = new HashMap();

        public boolean onLook(String path, boolean isDir) {
            // Example: root R and path R\sub\A.graph give src \sub\A, drwPath \sub\A.drw, key A
            // and value /sub/A.drw. String.replace acts on every literal occurrence in the path,
            // not only on the end.
            if (!isDir && (path.endsWith(".graph") || path.endsWith(".GRAPH"))) {
                String src = path.replace(".graph", "").replace(".GRAPH", "").replace(rootPath, "");
                // Keeps the key format uniform whether or not the root was given with a trailing
                // separator.
                if (!src.startsWith("\\")) src = "\\" + src;
                String drwPath = src + ".drw";
                String graphPath = path.replace(".graph", "").replace(".GRAPH", "");
                // The name is cut after the last backslash only, so a path written with forward
                // slashes yields the whole path as the name.
                String graphName = graphPath.substring(graphPath.lastIndexOf("\\") + 1, graphPath.length());
                graphPaths.put(graphName, drwPath.replace("\\", "/"));
            }
            return true;
        }
    }

    /**
     * Directory visitor that mirrors the source tree under toRoot and writes one converted file
     * per source drawing. It uses the symbol map from buildPowerLibrary and the name map from
     * GraphPathCollector.
     */
    private static class GraphFileConverter implements fileLooker {
        String root;
        String toRoot;
        HashMap caspers;
        HashMap graphs;

        public GraphFileConverter(HashMap casperMap, String src, String to, HashMap graphMap) {
            caspers = casperMap;
            root = src;
            toRoot = to;
            graphs = graphMap;
        }

        public boolean onLook(String path, boolean isDir) {
            if (isDir) {
                // A directory gets the same relative path under toRoot. File.mkdir creates only
                // the last level, so its parent must already exist at that point.
                String graphFolder = path.replace(root, toRoot);
                new File(graphFolder).mkdir();
                System.out.println("Create directory:" + graphFolder);
                return true;
            }
            GraphObject graph = null;
            // Template files are parsed with the same reader as graphs but written with SaveAsTpl
            // under the .tpl extension. A parse failure returns false and writes nothing.
            if (path.endsWith(".template")) {
                String graphFile = path.replace(root, toRoot).replace(".template", ".tpl");
                graph = loadGraph(path, caspers, graphs);
                if (graph != null) {
                    graph.SaveAsTpl(graphFile);
                } else return false;
                return true;
            }
            // A file that is neither a template nor a graph is passed over, returning true.
            if (!path.endsWith(".graph") && !path.endsWith(".GRAPH")) return true;

            // The target path swaps the root and turns either case of the extension into .drw,
            // which matches the value GraphPathCollector stored for this graph.
            String graphFile = path.replace(root, toRoot).replace(".graph", ".drw").replace(".GRAPH", ".drw");
            graph = loadGraph(path, caspers, graphs);
            if (graph == null) return false;
            graph.SaveAs(graphFile);
            return true;
        }
    }

    /**
     * Runs only GraphPathCollector over a fixed project folder and converts nothing.
     */
    public static void main(String[] arg) {
        String graphPath = "D:\\PowerControl\\data\\2#机公用部分";
        GraphPathCollector graphCollector = new GraphPathCollector(graphPath);
        JFileTool.search(graphPath, graphCollector);
    }

    /**
     * 根据Power.txt和所有graph文件，生成相应的图元库和相应的图库
     *
     * @param powerPath - power.txt 所在的位置
     * @param libPath   - 图元库文件的位置
     * @return 未找到power.txt或无法创建目录时返回false
     */
    public static boolean buildPowerLibrary(String powerPath, String libPath) {
        // The library archive and the output folders are fixed relative to libPath. The drawing
        // folder name depends on the real-time database encoding: /drws for UTF-8 and a localized
        // name otherwise.
        String powerFileName = powerPath + "/power.txt";
        String libFileName = libPath + "/Casper/ECSCasperLib.arh";
        String toGraphPath = libPath + (JRDBSet.RtdbEncoding.equals("UTF-8") ? "/drws" : "/图形资源");
        String[] libGraphPath = new String[]{libPath + "/Casper", toGraphPath};
        File powerFile = new File(powerFileName);
        if (!powerFile.exists()) {
            System.out.println(RM.gs("在") + powerPath + RM.gs("目录下未发现power.txt!"));
            return false;
        }
        // Creates each output folder one level deep. libPath itself must exist, because File.mkdir
        // does not create parents, and any failure returns false before power.txt is read.
        for (String graphPath : libGraphPath) {
            File pathFile = new File(graphPath);
            if (!pathFile.exists()) {
                try {
                    if (!pathFile.mkdir()) return false;
                } catch (Exception e) {
                    return false;
                }
            }
            pathFile = null;
        }
        // Each slot carries order (the key graphs use to refer to a symbol), index (the raw group
        // id) and the built ZCasper.
        Vector casperVector = loadPowerEntries(powerFileName);
        CasperLibBase casperLib = new ZCasperLibEx(libFileName, "V1Lib");
        // Group ids here are the raw category numbers used in power.txt. They must stay raw until
        // every symbol has been added, because findGroupById below matches slot.index against
        // them. The switch, disconnector and dynamic-mark groups also carry digital-quantity
        // configuration text.
        casperLib.addGroup(new NamedText(RM.gs("电源点"), 1000));
        casperLib.addGroup(new NamedText(RM.gs("负  荷"), 1001));
        casperLib.addGroup(new NamedText(RM.gs("接地元件"), 1003));
        casperLib.addGroup(new NamedText(RM.gs("开  关"), 1008, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("刀  闸"), 1009, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("双圈变压器"), 1010));
        casperLib.addGroup(new NamedText(RM.gs("三圈变压器"), 1011));
        casperLib.addGroup(new NamedText(RM.gs("厂用变"), 1012));
        casperLib.addGroup(new NamedText(RM.gs("接地变"), 1013));
        casperLib.addGroup(new NamedText(RM.gs("电压互感器"), 1014));
        casperLib.addGroup(new NamedText(RM.gs("电流互感器"), 1015));
        casperLib.addGroup(new NamedText(RM.gs("电抗器"), 1016));
        casperLib.addGroup(new NamedText(RM.gs("电容器"), 1017));
        casperLib.addGroup(new NamedText(RM.gs("避雷器"), 1019));
        casperLib.addGroup(new NamedText(RM.gs("消弧线圈"), 1020));
        casperLib.addGroup(new NamedText(RM.gs("熔  丝"), 1022));
        casperLib.addGroup(new NamedText(RM.gs("地  线"), 1027));
        casperLib.addGroup(new NamedText(RM.gs("中性点设备"), 1030));
        casperLib.addGroup(new NamedText(RM.gs("计算机网络设备"), 1031));
        casperLib.addGroup(new NamedText(RM.gs("动态标记"), 1034, RM.gs("数字量配置"), RM.gs("遥信标记类")));

        // Maps the Integer order number to its ZCasper. readComponent looks symbols up with
        // Integer.valueOf(status), so the keys must stay boxed Integer. An entry whose group id is
        // unknown is left out of both the library and this map, so any graph symbol that points at
        // it is dropped.
        HashMap casperMap = new HashMap();
        Iterator iter = casperVector.iterator();
        while (iter.hasNext()) {
            ComponentSlot slot = (ComponentSlot) iter.next();
            int iType = slot.component.getWorldObjType();
            NamedText group = casperLib.findGroupById(slot.index);
            if (group == null) {
                continue;
            }
            casperLib.addCasper(slot.component, group.name, slot.component.getname(), false);
            casperMap.put(slot.order, slot.component);
        }
        // The name map must be complete before conversion starts, because a graph may jump to one
        // that is converted later. That is why the same tree is searched twice.
        GraphPathCollector graphCollector = new GraphPathCollector(powerPath);
        JFileTool.search(powerPath, graphCollector);
        // Converted files land in toGraphPath. This method still returns true whatever the visitor
        // returned for individual files.
        JFileTool.search(powerPath, new GraphFileConverter(casperMap, powerPath, toGraphPath, graphCollector.graphPaths));
        //将各分类的编号转换为元件类型编码
        Vector casperKeys = casperLib.getAllGroups();
        iter = casperKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            NamedText group = casperLib.findGroup(key);
            group.index = EcsWorld.toItemCode(group.index);
        }
        // Saved only after the group ids have been rewritten, so the archive stores item codes
        // rather than the raw power.txt ids.
        casperLib.saveAll();
        return true;
    }

    /**
     * 根据power.txt 文件生成图元，并将一个示例graph文件转换为drw文件。
     */
    public static void convertSampleProject(String arg[]) {
        Vector<ComponentSlot> cassers = loadPowerEntries("C:\\MyWork\\MyThing\\2011\\034. 示例工程翻译\\data\\power.txt");
        CasperLibBase casperLib = new ZCasperLibEx("D:\\Temp\\ECSCasperLib.arh", "V1Lib");
        casperLib.addGroup(new NamedText(RM.gs("电源点"), 1000));
        casperLib.addGroup(new NamedText(RM.gs("负  荷"), 1001));
        casperLib.addGroup(new NamedText(RM.gs("接地元件"), 1003));
        casperLib.addGroup(new NamedText(RM.gs("开  关"), 1008, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("刀  闸"), 1009, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("双圈变压器"), 1010));
        casperLib.addGroup(new NamedText(RM.gs("三圈变压器"), 1011));
        casperLib.addGroup(new NamedText(RM.gs("厂用变"), 1012));
        casperLib.addGroup(new NamedText(RM.gs("接地变"), 1013));
        casperLib.addGroup(new NamedText(RM.gs("电压互感器"), 1014));
        casperLib.addGroup(new NamedText(RM.gs("电流互感器"), 1015));
        casperLib.addGroup(new NamedText(RM.gs("电抗器"), 1016));
        casperLib.addGroup(new NamedText(RM.gs("电容器"), 1017));
        casperLib.addGroup(new NamedText(RM.gs("避雷器"), 1019));
        casperLib.addGroup(new NamedText(RM.gs("熔  丝"), 1022));
        casperLib.addGroup(new NamedText(RM.gs("地  线"), 1027));
        casperLib.addGroup(new NamedText(RM.gs("中性点设备"), 1030));
        casperLib.addGroup(new NamedText(RM.gs("计算机网络设备"), 1031));
        casperLib.addGroup(new NamedText(RM.gs("动态标记"), 1034, RM.gs("数字量配置"), RM.gs("遥信标记类")));

        HashMap casperMap = new HashMap();
        Iterator iter = cassers.iterator();
        while (iter.hasNext()) {
            ComponentSlot slot = (ComponentSlot) iter.next();
            int iType = slot.component.getWorldObjType();
            NamedText group = casperLib.findGroupById(slot.index);
            if (group == null) {
                continue;
            }
            casperLib.addCasper(slot.component, group.name, slot.component.getname(), false);
            casperMap.put(slot.order, slot.component);
        }
        String root = "C:\\MyWork\\MyThing\\2011\\034. 示例工程翻译\\data\\主接线图";
        String fileName = root + "\\6#机发变组.graph";
        String toName = root + "\\6#机发变组.drw";
        // The name map passed here is empty, so every jump lookup in this graph yields null.
        GraphObject aGraph = loadGraph(fileName, casperMap, new HashMap());

        if (aGraph != null)
            aGraph.SaveAs(toName);
    }

    /**
     * Rebuilds only the symbol library from a fixed power.txt, with no graph conversion. As in
     * buildPowerLibrary, group ids are converted to item codes only after all symbols have been
     * added.
     */
    public static void rebuildSampleLibrary(String[] args) {
        Vector casperVector = loadPowerEntries("D:\\project\\ECS\\power.txt");
        CasperLibBase casperLib = new ZCasperLibEx("D:\\Temp\\ECSCasperLib.arh", "V1Lib");
        casperLib.addGroup(new NamedText(RM.gs("电源点"), 1000));
        casperLib.addGroup(new NamedText(RM.gs("负  荷"), 1001));
        casperLib.addGroup(new NamedText(RM.gs("接地元件"), 1003));
        casperLib.addGroup(new NamedText(RM.gs("开  关"), 1008, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("刀  闸"), 1009, RM.gs("数字量配置"), RM.gs("开关类")));
        casperLib.addGroup(new NamedText(RM.gs("双圈变压器"), 1010));
        casperLib.addGroup(new NamedText(RM.gs("三圈变压器"), 1011));
        casperLib.addGroup(new NamedText(RM.gs("厂用变"), 1012));
        casperLib.addGroup(new NamedText(RM.gs("接地变"), 1013));
        casperLib.addGroup(new NamedText(RM.gs("电压互感器"), 1014));
        casperLib.addGroup(new NamedText(RM.gs("电流互感器"), 1015));
        casperLib.addGroup(new NamedText(RM.gs("电抗器"), 1016));
        casperLib.addGroup(new NamedText(RM.gs("电容器"), 1017));
        casperLib.addGroup(new NamedText(RM.gs("避雷器"), 1019));
        casperLib.addGroup(new NamedText(RM.gs("熔  丝"), 1022));
        casperLib.addGroup(new NamedText(RM.gs("地  线"), 1027));
        casperLib.addGroup(new NamedText(RM.gs("中性点设备"), 1030));
        casperLib.addGroup(new NamedText(RM.gs("计算机网络设备"), 1031));
        casperLib.addGroup(new NamedText(RM.gs("动态标记"), 1034, RM.gs("数字量配置"), RM.gs("遥信标记类")));

        HashMap casperMap = new HashMap();
        Iterator iter = casperVector.iterator();
        while (iter.hasNext()) {
            ComponentSlot slot = (ComponentSlot) iter.next();
            int iType = slot.component.getWorldObjType();
            NamedText group = casperLib.findGroupById(slot.index);
            if (group == null) {
                continue;
            }
            casperLib.addCasper(slot.component, group.name, slot.component.getname(), false);
            casperMap.put(slot.order, slot.component.getname());
        }
        //将各分类的编号转换为元件类型编码
        Vector casperKeys = casperLib.getAllGroups();
        iter = casperKeys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            NamedText group = casperLib.findGroup(key);
            group.index = EcsWorld.toItemCode(group.index);
        }
        casperLib.saveAll();
    }

    /**
     * Parses one graph file into a GraphObject. The first significant line is the header: version,
     * width, height, background red, green and blue, and a bitmap path token. The next line gives
     * the component count, followed by that many component records. Any exception, including a
     * malformed number or a missing token, discards the whole graph and returns null after
     * printing the index of the component being read.
     */
    private static GraphObject loadGraph(String filePath, HashMap casperMap, HashMap graphMap) {
        GRAPHHEADER pGraphHeader = new GRAPHHEADER();
        BufferedReader pFile = null;
        GraphObject pGraph = null;
        int id = 0;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            pFile = new BufferedReader(new InputStreamReader(fis));
            //图形头部信息读取
            String strLine = readNextLine(pFile);
            StringTokenizer st = new StringTokenizer(strLine);
            pGraphHeader.ridOwner.setGlobalId(2031);
            //程序版本号
            int version = Integer.parseInt(st.nextToken());
            int width = Integer.parseInt(st.nextToken());
            int height = Integer.parseInt(st.nextToken());
            pGraphHeader.m_GraphSize.setSize(width, height);
            pGraphHeader.width = width;
            pGraphHeader.height = height;
            pGraphHeader.m_BackGround.m_sBkType = 0;
            pGraphHeader.m_BackGround.m_crFillColor = new Color(Integer.parseInt(st.nextToken()),
                    Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
            // The bitmap path is read as one whitespace-free token. A missing token throws, so the
            // header needs all eight fields.
            pGraphHeader.m_BackGround.m_lpszBitmapPath = st.nextToken();

            pGraph = GraphObject.CreateGraph(pGraphHeader);

            //然后读入文件的控件个数
            strLine = readNextLine(pFile);
            st = new StringTokenizer(strLine);
            int iCtlNum = Integer.parseInt(st.nextToken());
            // id tracks the component index only for the error message. A component that comes
            // back null is left out of the layer.
            for (int i = 0; i < iCtlNum; ++i) {
                id = i;
                //读入控件并返回
                XUIComponent pxComponent = readComponent(pFile, casperMap, graphMap);
                if (pxComponent != null) {
                    pGraph.GetActiveUILayer().GetAllLayerChilds().add(pxComponent);
                }
            }
            pFile.close();
        } catch (Exception ex) {
            System.err.println("Error" + ex.getMessage() + "In " + filePath + "[" + RM.gs("第") + id + RM.gs("个元件") + "]");
            return null;
        }
        return pGraph;
    }

    /**
     * Reads one component record and returns it wrapped in an XUIComponent, or returns null when
     * the type is skipped or its symbol is unknown. The first line holds the raw control id and an
     * optional numeric tag; mapShapeType turns the id into the drawing type that picks the branch
     * below. Each branch must read exactly the lines its record occupies, because the next record
     * starts at the following significant line. Panels recurse for their children.
     */
    private static XUIComponent readComponent(BufferedReader pFile, HashMap casperMap, HashMap graphMap) {
        XUIComponent pxComponent = null;
        String strLine = readNextLine(pFile);
        StringTokenizer st = new StringTokenizer(strLine);
        int ctlid = Integer.parseInt(st.nextToken());
        int ilbType = mapShapeType(ctlid, false);
        //读取标识符
        int itempid = 0;
        // A non-numeric tag is tolerated and leaves itempid at 0. The rest of the line is ignored.
        try {
            if (st.hasMoreTokens()) {
                itempid = Integer.parseInt(st.nextToken());
            }
        } catch (NumberFormatException ex) {
            //标识符格式错误时忽略
        }
        DrawStyle styContext = new DrawStyle();
        int i;
        BaseDrawOb pDraw;
        PointPath aPolyLine = new PointPath();
        aPolyLine.type = ilbType;

        //读取各类型控件
        switch (ilbType) {
            // Raw ids 1, 2, 8 and 9 land here. The style line gives line kind, depth, fill color,
            // border color and point count. For mapped type 1, one extra line sits between the
            // style line and the point lines and is skipped.
            case SHAPE_LINE:
            case SHAPE_BUS:
            case SHAPE_SWITCH:
                strLine = readNextLine(pFile);
                st = new StringTokenizer(strLine);
                styContext.shapeKind = Integer.parseInt(st.nextToken());
                styContext.depth = Integer.parseInt(st.nextToken());
                //读取控件的Draw参数
                if (aPolyLine.type == SHAPE_TEXT) {
                    styContext.textColor = new Color(Integer.parseInt(st.nextToken()),
                            Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
                } else
                    styContext.fillColor = new Color(Integer.parseInt(st.nextToken()),
                            Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));

                //读取控件的Border参数
                int r = Integer.parseInt(st.nextToken());
                int g = Integer.parseInt(st.nextToken());
                int b = Integer.parseInt(st.nextToken());
                styContext.borderColor = new Color(r, g, b);

                // The point count decides how many of the following lines are read, each holding
                // one x y pair.
                int pointnum = Integer.parseInt(st.nextToken());

                if (SHAPE_LINE == ilbType)
                    strLine = readNextLine(pFile);//跳过一行

                aPolyLine.clearPoints();

                for (i = 0; i < pointnum; ++i) {
                    strLine = readNextLine(pFile);
                    st = new StringTokenizer(strLine);
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    aPolyLine.addPoint(new Point2D.Double(x, y));
                }
                //动态创建Draw对象
                pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);
                pxComponent = new XUIComponent(pDraw);
                break;

            // Raw ids 3 to 7 and 10 land here. Each record has a style line ending in a rotation
            // angle and exactly four control-point lines; raw id 10 adds text lines after them.
            case SHAPE_RECT:
            case SHAPE_ELLIPSE:
            case SHAPE_ARC:
            case SHAPE_CURVE:
            case SHAPE_POLYGON:
            case SHAPE_TEXT:
                //rect and ellipse and arc and curve
                strLine = readNextLine(pFile);
                st = new StringTokenizer(strLine);
                styContext.shapeKind = Integer.parseInt(st.nextToken());
                styContext.depth = Integer.parseInt(st.nextToken());
                //读取控件的Draw参数
                if (aPolyLine.type == SHAPE_TEXT) {
                    r = Integer.parseInt(st.nextToken());
                    g = Integer.parseInt(st.nextToken());
                    b = Integer.parseInt(st.nextToken());
                    styContext.textColor = new Color(r, g, b);
                } else
                    styContext.fillColor = new Color(Integer.parseInt(st.nextToken()),
                            Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
                //读取控件的Border参数
                r = Integer.parseInt(st.nextToken());
                g = Integer.parseInt(st.nextToken());
                b = Integer.parseInt(st.nextToken());
                styContext.borderColor = new Color(r, g, b);

                double rot = Double.parseDouble(st.nextToken());
                rot = -rot;
                //读取四个控制点
                aPolyLine.clearPoints();
                for (i = 0; i < 4; ++i) {
                    strLine = readNextLine(pFile);
                    st = new StringTokenizer(strLine);
                    double x = Double.parseDouble(st.nextToken());
                    double y = Double.parseDouble(st.nextToken());
                    aPolyLine.addPoint(new Point2D.Double(x, y));
                }
                pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);

                // A text record continues with a text: line, then a graph: line, then a font line.
                // The font line is read only when the graph line carries the graph: prefix.
                if (SHAPE_TEXT == ilbType) {
                    strLine = readNextLine(pFile);//text
                    //移除前面的"text:"
                    if (strLine.indexOf("text:") >= 0) {
                        // The text: prefix is removed only when present; otherwise the whole line
                        // is taken as the text.
                        strLine = strLine.replace("text:", "").trim();
                    }
                    pDraw.dispatchProps("", MyResourceManager.ComProperty_Text_FollowFont, false);
                    // $$ separates lines. A$$B has two non-empty parts and becomes the multi-line
                    // text A, newline, B, while A$$ has only one non-empty part and becomes plain
                    // A.
                    if (strLine.indexOf("$$") >= 0) {
                        String[] lines = Utility.SplitStrings(strLine, "$$");
                        int lineCount = 0;
                        for (String line : lines) {
                            if (line.trim().length() != 0)
                                lineCount++;
                        }
                        if (lineCount > 1) {
                            //多行
                            pDraw.dispatchProps("", MyResourceManager.MultiLine, true);
                            strLine = strLine.replace("$$", "\n");
                        } else {
                            //单行
                            strLine = strLine.replace("$$", "");
                        }
                    }
                    pDraw.dispatchProps("", MyResourceManager.TextContent, strLine);

                    strLine = readNextLine(pFile);//graph

                    if (strLine.indexOf("graph:") >= 0) {
                        strLine = strLine.replace("graph:", "").trim();
                        // The jump target is the .drw path GraphPathCollector recorded under that
                        // name. A name not in the map passes null to createSimpleJumpEvent.
                        pDraw.addEvent(1, GSEventProcess.createSimpleJumpEvent((String) graphMap.get(strLine)));

                        strLine = readNextLine(pFile);//font
                        // parseFont returns null for a malformed line, and that null is dispatched
                        // as the font.
                        pDraw.dispatchProps("", MyResourceManager.TextFont, parseFont(strLine));
                    }
                }
                pxComponent = new XUIComponent(pDraw);
                break;
            case SHAPE_PANEL:
                //是组合UI
                //跳过两行
                strLine = readNextLine(pFile);
                strLine = readNextLine(pFile);
                //读取组合UI的子Ui获取个数
                strLine = readNextLine(pFile);
                st = new StringTokenizer(strLine);
                // Each child is a full component record read by a recursive call.
                int iSubNum = Integer.parseInt(st.nextToken());

                LinkedList lstCompound = new LinkedList();
                // A child that yields null makes the whole group null, but the remaining children
                // of the group are still read so the next component starts in step.
                boolean childMissing = false;
                for (i = 0; i < iSubNum; i++) {
                    XUIComponent pSubUi = readComponent(pFile, casperMap, graphMap);
                    if (pSubUi != null) {
                        lstCompound.add(pSubUi.GetDrawObject());
                    } else childMissing = true;
                }
                if (childMissing) return null;
                // The group is built from the children's draw objects, not from their XUIComponent
                // wrappers.
                ZCompoundDraw compoundDraw = new ZCompoundDraw(lstCompound, ZCompoundDraw.ZCompoundType_Group);
                pxComponent = new XUIComponent(compoundDraw);
                break;
            default:
                //包括元件的按钮等情况
                if (ctlid <= 100) {
                    //只读取四个控制点(部分格式和上面的线和框类似)
                    for (i = 0; i < 4; ++i) {
                        strLine = readNextLine(pFile);
                        st = new StringTokenizer(strLine);
                        double x = Double.parseDouble(st.nextToken());
                        double y = Double.parseDouble(st.nextToken());
                        aPolyLine.addPoint(new Point2D.Double(x, y));
                    }
                    pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);
                    // A button record continues with a !-separated line holding the caption,
                    // caption color, fill color, button type at field 8 and edge style at field
                    // 10; fields 4 and 9 are not read. After it come a graph: line, an action line
                    // and a font line. Button type 2 makes a flat button.
                    if (ilbType == 20) {
                        strLine = readNextLine(pFile);//readString
                        // Example: OK!0!0!0!0!192!192!192!2!0!1 gives caption OK, black text, grey
                        // fill, a flat button and edge style 1.
                        String[] strArray = Utility.SplitStrings(strLine, "!");
                        pDraw.dispatchProps("", MyResourceManager.ButtonText, strArray[0]);
                        Color clr = new Color(Integer.parseInt(strArray[1]),
                                Integer.parseInt(strArray[2]), Integer.parseInt(strArray[3]));
                        pDraw.dispatchProps("", MyResourceManager.ButtonTextColor, clr);
                        clr = new Color(Integer.parseInt(strArray[5]),
                                Integer.parseInt(strArray[6]), Integer.parseInt(strArray[7]));

                        pDraw.dispatchProps("", MyResourceManager.FillColor, clr);

                        boolean flatButton = false;

                        int iButtonType = Integer.parseInt(strArray[8]);
                        if (iButtonType == 2) {
                            pDraw.dispatchProps("", GUIGlossary.Button_Mode, 0);
                            flatButton = true;
                        }

                        int iButtType = Integer.parseInt(strArray[10]);
                        pDraw.dispatchProps("", GUIGlossary.Button_Edge, iButtType);

                        // The graph: line is present even when the action is not a jump, and it is
                        // always consumed.
                        strLine = readNextLine(pFile);
                        String name = strLine.replace("graph:", "").trim();
                        strLine = readNextLine(pFile);
                        st = new StringTokenizer(strLine);
                        // Action 0 jumps to the named graph, 1 runs the macro event and 2 closes
                        // the current frame. Any other value adds no event.
                        iButtonType = Integer.parseInt(st.nextToken());
                        if (iButtonType == 0) {
                            pDraw.addEvent(1, GSEventProcess.createSimpleJumpEvent((String) graphMap.get(name)));
                        } else if (iButtonType == 1) {
                            //复归按钮
                            pDraw.addEvent(1, GSEventProcess.createSimpleMarcoEvent(RM.gs("复归操作")));
                        } else if (iButtonType == 2) {
                            //脚本操作
                            pDraw.addEvent(1, GSEventProcess.createSimpleScriptEvent("System.closeCurrentFrame();"));
                        }
                        strLine = readNextLine(pFile);//font
                        Font f = parseFont(strLine);
                        if (f != null) {
                            pDraw.dispatchProps("", GUIGlossary.Button_TextFont, f);
                        }
                        // A flat button is replaced by its text form only after all button
                        // properties and the event have been set on it. The cast requires the draw
                        // built for type 20 to be a ButtonDrawObj.
                        if (flatButton) {
                            TextObject textObj = ((ButtonDrawObj) pDraw).toTextObj();
                            textObj.dispatchProps("", MyResourceManager.AlignStyle, 2);
                            pDraw = textObj;
                        }
                        pxComponent = new XUIComponent(pDraw);
                    } else if (ilbType == SHAPE_IMAGE) {
                        // Only the first !-separated field is used, as an image name in the System
                        // resource set.
                        strLine = readNextLine(pFile);//readString
                        String[] strArray = Utility.SplitStrings(strLine, "!");
                        pDraw.dispatchProps("", MyResourceManager.ImageFile, new ImageResource("System", strArray[0]));
                        pxComponent = new XUIComponent(pDraw);
                    } else if (ilbType == SHAPE_METER) {
                        int n;

                        //跳过该对象的所有行
                        strLine = readNextLine(pFile);
                        strLine = readNextLine(pFile);
                        // The first token of the second line is the number of further lines
                        // belonging to this record.
                        st = new StringTokenizer(strLine);
                        n = Integer.parseInt(st.nextToken());

                        for (i = 0; i < n; i++) {
                            strLine = readNextLine(pFile);
                        }
                        return null;
                    } else if (ilbType == 19) {
                        int n;

                        //跳过该对象的所有行
                        strLine = readNextLine(pFile);
                        strLine = readNextLine(pFile);
                        // Raw id 24 records are skipped: one line, then a count line, then that
                        // many lines. The method returns null, so nothing is drawn.
                        st = new StringTokenizer(strLine);
                        n = Integer.parseInt(st.nextToken());

                        for (i = 0; i < n; i++) {
                            strLine = readNextLine(pFile);
                        }
                        return null;
                    } else if (ctlid == SHAPE_SYMBOL_26) {
                        aPolyLine.type = SHAPE_TEXT;
                        pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);
                        strLine = readNextLine(pFile);

                        //先强制去掉前后的!
                        if (strLine.startsWith("!"))
                            strLine = strLine.substring(1);
                        if (strLine.endsWith("!"))
                            strLine = strLine.substring(0, strLine.length() - 1);

                        // Stripping the outer ! leaves plain fields, so !255!12!345!2! becomes
                        // four fields. If the count is not exactly four, the trailing line is
                        // still consumed so the next record stays aligned, and the label is
                        // dropped.
                        String strs[] = Utility.SplitStrings(strLine, "!");
                        if (strs.length != 4) {
                            strLine = readNextLine(pFile);
                            return null;
                        }

                        pDraw.dispatchProps("", MyResourceManager.ComProperty_Text_FollowFont, false);

                        // The label text starts as 0.00.
                        pDraw.dispatchProps("", MyResourceManager.TextContent, "0.00");
                        //颜色处理
                        int color = Integer.parseInt(strs[0]);
                        r = extractRed(color);
                        g = extractGreen(color);
                        b = extractBlue(color);
                        pDraw.dispatchProps("", MyResourceManager.TextColor, new Color(r, g, b));
                        //key定义
                        int datatype = Integer.parseInt(strs[1]);
                        long data = Long.parseLong(strs[2]);

                        // Only data types 10 to 39 bind an AnalogQuantity and set the analog
                        // template; any other type keeps the plain label. The data id is cast to
                        // int.
                        if (datatype >= 10 && datatype < 40) {
                            AnalogQuantity aq = new AnalogQuantity();
                            aq.setAnalogId((int) data);
                            pDraw.setVObj(aq);
                            pDraw.dispatchProps("", RM.gs("元件类模板"), RM.gs("ECS模拟量"));
                        }
                        pDraw.dispatchProps("", MyResourceManager.BitNum, Integer.parseInt(strs[3]));
                        strLine = readNextLine(pFile);
                        return new XUIComponent(pDraw);
                    }
                } else if (ctlid == 3000) {
                    strLine = readNextLine(pFile);
                    st = new StringTokenizer(strLine);
                    styContext.shapeKind = Integer.parseInt(st.nextToken());
                    styContext.depth = Integer.parseInt(st.nextToken());
                    Integer.parseInt(st.nextToken());
                    Integer.parseInt(st.nextToken());
                    styContext.fillColor = readColor(st);
                    Integer.parseInt(st.nextToken());

                    pointnum = Integer.parseInt(st.nextToken());

                    aPolyLine.clearPoints();

                    for (i = 0; i < pointnum; ++i) {
                        strLine = readNextLine(pFile);
                        st = new StringTokenizer(strLine);
                        double x = Double.parseDouble(st.nextToken());
                        double y = Double.parseDouble(st.nextToken());
                        aPolyLine.addPoint(new Point2D.Double(x, y));
                    }
                    aPolyLine.type = SHAPE_LINE;
                    //动态创建Draw对象
                    pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);
                    pxComponent = new XUIComponent(pDraw);

                } else if (ctlid >= 1000 && ctlid < 2000) {
                    //存放即是casper，也是一个类似rect和miltyline的结构
                    if (ctlid != 1006 && ctlid != 1026 && ctlid != 1023 && ctlid != 1024) {
                        //带ID
                        strLine = readNextLine(pFile);//结构EQ
                        st = new StringTokenizer(strLine);
                        // The EQ line holds the data id, the symbol order key, four unread
                        // integers and one unread token. The data id is cast to int.
                        long id = Long.parseLong(st.nextToken());
                        int dataId = (int) id;

                        int status = Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        st.nextToken();

                        aPolyLine.clearPoints();
                        for (i = 0; i < 4; ++i) {
                            strLine = readNextLine(pFile);
                            st = new StringTokenizer(strLine);
                            double x = Double.parseDouble(st.nextToken());
                            double y = Double.parseDouble(st.nextToken());
                            aPolyLine.addPoint(new Point2D.Double(x, y));
                        }

                        // Points 0 and 2 are taken as opposite corners of the placement box.
                        Rectangle2D rect = ShapeFunc.PointToRect(aPolyLine.getPoint(0), aPolyLine.getPoint(2));
                        //动态创建Draw对象
                        ZCasper tpc = (ZCasper) casperMap.get(Integer.valueOf(status));
                        if (tpc == null) {
                            // An unknown symbol still consumes the record's two trailing lines, so
                            // the next record starts in step.
                            strLine = readNextLine(pFile);//结构EQ
                            strLine = readNextLine(pFile);//结构EQ
                            return null;
                        } else {
                            //按图元的实际大小(图库以400为基准)缩放
                            Rectangle2D unscaleArea = tpc.getRect();
                            double scalex, scaley;
                            scalex = unscaleArea.getWidth() / 400;
                            scaley = unscaleArea.getHeight() / 400;
                            // width and height hold the box center here, not a size. Each side is
                            // scaled by the symbol's size over 400: a 400 by 400 box centered at
                            // (500, 300) with a 200 by 100 symbol gives scales 0.5 and 0.25, half
                            // sizes 100 and 50, and the box (400, 250, 200, 100).
                            double width = rect.getCenterX();
                            double height = rect.getCenterY();
                            double w = rect.getWidth() * scalex / 2;
                            double h = rect.getHeight() * scaley / 2;
                            rect.setRect(width - w, height - h, w * 2, h * 2);
                        }
                        ZCasperDraw casperDraw = new ZCasperDraw(rect, tpc);
                        strLine = readNextLine(pFile);//结构EQ
                        strLine = readNextLine(pFile);//结构EQ
                        // A non-zero data id binds a DigitalQuantity to the symbol; zero leaves it
                        // unbound.
                        if (dataId != 0) {
                            DigitalQuantity dq = new DigitalQuantity();
                            dq.setDigitId(dataId);
                            casperDraw.setVObj(dq);
                        }
                        pxComponent = new XUIComponent(casperDraw);
                    } else {
                        // These four ids use a different EQ line: id, four unread integers, shape
                        // kind, depth, two unread numbers, fill color and point count. The points
                        // and two trailing lines follow, and the shape is drawn as a type 1 line.
                        strLine = readNextLine(pFile);//结构EQ
                        st = new StringTokenizer(strLine);
                        long id = Long.parseLong(st.nextToken());

                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());

                        styContext.shapeKind = Integer.parseInt(st.nextToken());
                        styContext.depth = Integer.parseInt(st.nextToken());

                        //读取控件的Draw参数
                        Integer.parseInt(st.nextToken());
                        Integer.parseInt(st.nextToken());
                        styContext.fillColor = readColor(st);

                        int pointnum2 = Integer.parseInt(st.nextToken());

                        aPolyLine.clearPoints();
                        for (i = 0; i < pointnum2; ++i) {
                            strLine = readNextLine(pFile);
                            st = new StringTokenizer(strLine);
                            double x = Double.parseDouble(st.nextToken());
                            double y = Double.parseDouble(st.nextToken());
                            aPolyLine.addPoint(new Point2D.Double(x, y));
                        }
                        aPolyLine.type = SHAPE_LINE;
                        //动态创建Draw对象
                        pDraw = BaseDrawOb.CreateDrawObByType(aPolyLine, styContext);
                        strLine = readNextLine(pFile);//结构EQ
                        strLine = readNextLine(pFile);//结构EQ
                        pxComponent = new XUIComponent(pDraw);
                    }
                }
        }
        // A raw id above 100 that matches none of the ranges above has consumed only its first
        // line and returns null.
        return pxComponent;
    }

    /**
     * Reads a font line: size (sign dropped, so -12 gives 12), three ignored tokens, weight, eight
     * ignored tokens, then the face name. The name is a single token, so only the first word of a
     * multi-word name is used. A weight of 700 or more gives Font.BOLD. Any missing or
     * malformed token returns null.
     */
    private static Font parseFont(String strFont) {
        try {
            StringTokenizer szFonts = new StringTokenizer(strFont);
            int size = Math.abs(Integer.parseInt(szFonts.nextToken()));
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            int bold = Integer.parseInt(szFonts.nextToken());
            int style = 0;
            if (bold >= 700)
                style = Font.BOLD;

            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            szFonts.nextToken();
            String fontName = szFonts.nextToken();
            return new Font(fontName, style, size);
        } catch (Exception e) {
        }
        return null;
    }

    /*
    * 提取红色.
    */
    private static int extractRed(int color) {
        // Low byte: 0x336699 gives 0x99.
        return (color & 0x000000FF);
    }

    /*
    * 提取绿色.
    */
    private static int extractGreen(int color) {
        // Second byte: masking to 16 bits and shifting by 8 gives 0x66 for 0x336699.
        return ((color & 0x0000FFFF) >> 8) & 0x000000FF;
    }

    /*
    * 提取蓝色。
    */
    private static int extractBlue(int color) {
        // Third byte: 0x33 for 0x336699. Bits above it are masked away.
        return (color >> 16) & 0x000000FF;
    }

    private static Color readColor(StringTokenizer st) {
        // Consumes three consecutive tokens as red, green and blue. Color throws for a value
        // outside 0 to 255, and loadGraph's handler turns that into a failed graph.
        return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
                Integer.parseInt(st.nextToken()));
    }

    /**
     * Reads power.txt whole into memory and parses it with the platform default charset. The first
     * significant line gives the entry count, then readPowerEntry reads that many entries in file
     * order. An IOException while parsing prints its message and returns null. Parse errors such
     * as a bad number are not caught here and propagate to the caller.
     */
    private static Vector loadPowerEntries(String fileName) {
        Vector vResult = new Vector();
        InputStream input = null;
        File f = new File(fileName);
        // The buffer is sized from File.length cast to int.
        byte[] data = new byte[(int) f.length()];

        try {
            FileInputStream streamIn = new FileInputStream(fileName);
            streamIn.read(data);
            streamIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            input = new ByteArrayInputStream(data);
            BufferedReader m_InputFile = new BufferedReader(new InputStreamReader(input));
            String strLine = readNextLine(m_InputFile);

            StringTokenizer st = new StringTokenizer(strLine);
            int n = Integer.parseInt(st.nextToken());
            for (int i = 0; i < n; i++) {
                vResult.add(readPowerEntry(m_InputFile));
            }
            m_InputFile.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
            return null;
        }
        return vResult;
    }

    /**
     * Maps a raw shape code to the drawing type stored in PointPath.type. Code 8 depends on
     * pIsText, giving 10 when true and 9 when false; readComponent always passes false. Codes 1
     * and 2 share type 1, codes 11 and 21 share type 12, and every unlisted code gives -1.
     */
    private static int mapShapeType(int ctlid, boolean pIsText) {
        switch (ctlid) {
            case SHAPE_LINE:
            case SHAPE_POLYLINE:
                return 1;
            case SHAPE_RECT:
                return 3;
            case SHAPE_ELLIPSE:
                return 4;
            case SHAPE_ARC:
                return 5;
            case SHAPE_CURVE:
                return 6;
            case SHAPE_POLYGON:
                return 7;
            case SHAPE_TEXT_BOX:
                if (pIsText) return 10;
                else return 9;
            case SHAPE_BUS:
                return 10;
            case SHAPE_SWITCH:
                return 11;
            case SHAPE_TEXT:
                return 12;
            case SHAPE_DATA_LABEL:
                return 12;
            case SHAPE_CASPER:
                return 20;
            case SHAPE_LABEL:
                return 19;
            case SHAPE_COMPOUND: //组合
                return 23;
        }

        return -1;
    }

    /**
     * Builds a 400 by 400 rectangle at the origin with zero line width. This is the same 400 base
     * that symbol scaling in readComponent divides by.
     */
    private static BaseDrawOb createDefaultRect() {
        RectObject pDraw = new RectObject(new Point(0, 0), new Point(400, 400), false);
        pDraw.SetLineThick((short) 0);//线宽为0
        return pDraw;
    }

    /**
     * Reads one power.txt entry into a ComponentSlot holding a ZCasper. The first line gives
     * order, group index, name, link type and one unread token; the next line gives the number of
     * primitives. Each primitive is a header line followed by its point lines and, for text and
     * image types, extra string lines. Layers 2131, 2133, 2136 and 2137 sort primitives into named
     * state groups, while all other layers add them directly. Terminal points are added last, from
     * the finished bounding box.
     */
    private static ComponentSlot readPowerEntry(BufferedReader pFile) throws IOException {
        BufferedReader m_InputFile = pFile;
        ComponentSlot aSlot = new ComponentSlot();
        Vector pComponent = new Vector();
        //读取elemtypeno
        String strLine = readNextLine(m_InputFile);

        StringTokenizer st = new StringTokenizer(strLine);
        aSlot.order = Integer.parseInt(st.nextToken());
        aSlot.index = Integer.parseInt(st.nextToken());
        // layer is the item code for the group index. Below, it decides whether primitives are
        // split into state groups.
        int layer = EcsWorld.toItemCode(aSlot.index);
        ZCasper pVisible = new ZCasper();
        pVisible.dispatchProps("", "", layer);

        // The name is a single token, so it cannot contain spaces.
        String strName = st.nextToken();
        pVisible.setname(strName);
        pVisible.dispatchProps("", MyResourceManager.CasperAsoObject, layer);

        int szlinktype = Integer.parseInt(st.nextToken());
        st.nextToken();
        //读取图元的数量
        strLine = readNextLine(m_InputFile);
        st = new StringTokenizer(strLine);

        int num = Integer.parseInt(st.nextToken());

        PointPath aFrame = new PointPath();
        DrawStyle styContext = new DrawStyle();
        BaseDrawOb pDraw;
        int i;

        //辅助变量用于元件区分表示
        LinkedList pLinklistOpen = null;
        LinkedList pLinklistClose = null;
        LinkedList pLinklistHigh = null;
        LinkedList pLinklistMiddle = null;
        LinkedList pLinklistLow = null;
        String strState;
        // Only the lists for the current layer are created; the others stay null and are never
        // touched for that layer.
        if (layer == 2133 || layer == 2131) {
            pLinklistOpen = new LinkedList();
            pLinklistClose = new LinkedList();
        } else if (layer == 2136) {
            pLinklistHigh = new LinkedList();
            pLinklistLow = new LinkedList();
        } else if (layer == 2137) {
            pLinklistMiddle = new LinkedList();
            pLinklistHigh = new LinkedList();
            pLinklistLow = new LinkedList();
        }
        int id = Integer.MIN_VALUE;
        int iType, isTxt;
        for (i = 0; i < num; i++) {
            strLine = readNextLine(m_InputFile);
            st = new StringTokenizer(strLine);
            // The primitive header holds shape code, point count, line kind, id, depth, state
            // letter, rotation, fill or text color, border color and a flag. For codes 1 and 2,
            // one extra line follows the header and is skipped; the tokenizer still reads from the
            // header.
            isTxt = Integer.parseInt(st.nextToken());
            if (isTxt == 1 || isTxt == 2) {
                strLine = readNextLine(m_InputFile);
            }
            int n = Integer.parseInt(st.nextToken());

            styContext.shapeKind = Integer.parseInt(st.nextToken());//取得线型
            id = Integer.parseInt(st.nextToken());
            styContext.depth = Integer.parseInt(st.nextToken());

            strState = st.nextToken();
            double rot = Double.parseDouble(st.nextToken());
            rot = -rot;
            // A non-zero id turns code 8 into type 10 instead of 9. Only code 10 gives SHAPE_TEXT.
            iType = mapShapeType(isTxt, id != 0);
            aFrame.type = iType;
            if (iType == -1) {
                //不支持的类型
            }
            if (aFrame.type == SHAPE_TEXT) {
                // For SHAPE_TEXT the color triple is read as the text color; for every other type
                // it is read as the fill color.
                styContext.textColor = new Color(Integer.parseInt(st.nextToken()),
                        Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()));
            } else
                styContext.fillColor = new Color(Integer.parseInt(st.nextToken()),
                        Integer.parseInt(st.nextToken()),
                        Integer.parseInt(st.nextToken()));
            int r = Integer.parseInt(st.nextToken());
            int g = Integer.parseInt(st.nextToken());
            int b = Integer.parseInt(st.nextToken());
            styContext.borderColor = new Color(r, g, b);

            // For layers 2131 and 2133, a flag of 1 sends the primitive to the first state group
            // (分状态) and any other value sends it to the second (合状态).
            int bZoomable = Integer.parseInt(st.nextToken());

            // aFrame and styContext are reused for every primitive of this entry. The point list
            // is cleared each time, and the same DrawStyle instance is handed to each created
            // draw.
            aFrame.clearPoints();
            for (int k = 0; k < n; k++) {
                strLine = readNextLine(m_InputFile);
                st = new StringTokenizer(strLine);
                double x = Double.parseDouble(st.nextToken());

                double y = Double.parseDouble(st.nextToken());
                aFrame.addPoint(new Point2D.Double(x, y));

            }

            if (aFrame.type == SHAPE_TEXT) {
                // A text primitive has a string line, of which only the first token becomes the
                // frame name. One more physical line is then read with readLine, which consumes it
                // even if it is blank or starts with #.
                strLine = readNextLine(pFile);//readString
                aFrame.name = new StringTokenizer(strLine).nextToken();
                m_InputFile.readLine();
            } else if (aFrame.type == SHAPE_IMAGE) {
                // An image primitive keeps the first token of its string line as the frame
                // description.
                strLine = readNextLine(m_InputFile);//readString
                aFrame.description = new StringTokenizer(strLine).nextToken();
            }

            if (aFrame.type == SHAPE_TEXT) {
                pDraw = BaseDrawOb.CreateDrawObByType(aFrame, styContext);
                if (pDraw != null)
                    pDraw.SetDrawContext(styContext);
            } else {
                pDraw = BaseDrawOb.CreateDrawObByType(aFrame, styContext);

                if (pDraw != null)
                    pDraw.SetDrawContext(styContext);
            }

            // For layer 2136 only the H and L states are kept, and for 2137 only H, M and L, so a
            // primitive with another state letter is left out. In these state layers a null draw
            // is also left out, while other layers pass the draw to addDraw as it is.
            if (layer == 2133 || layer == 2131) {
                if (pDraw != null) {
                    if (bZoomable == 1)
                        pLinklistOpen.add(pDraw);
                    else
                        pLinklistClose.add(pDraw);
                }
            } else if (layer == 2136) {
                if (pDraw != null) {
                    if (strState.equals("H"))
                        pLinklistHigh.add(pDraw);
                    else if (strState.equals("L"))
                        pLinklistLow.add(pDraw);
                }
            } else if (layer == 2137) {
                if (pDraw != null) {
                    if (strState.equals("H"))
                        pLinklistHigh.add(pDraw);
                    else if (strState.equals("M"))
                        pLinklistMiddle.add(pDraw);
                    else if (strState.equals("L"))
                        pLinklistLow.add(pDraw);
                }
            } else {
                pVisible.addDraw(pDraw);
            }
        }

        // Each state list becomes a unit compound named for its state and added in a fixed order:
        // open then closed, or high, middle and low. An empty list still yields a compound.
        if (layer == 2133 || layer == 2131) {
            ZCompoundDraw pCompoundDraw = new ZCompoundDraw(pLinklistOpen, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("分状态");
            pVisible.addDraw(pCompoundDraw);
            pCompoundDraw = new ZCompoundDraw(pLinklistClose, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("合状态");
            pVisible.addDraw(pCompoundDraw);
        } else if (layer == 2136) {    //高低压开关
            ZCompoundDraw pCompoundDraw = new ZCompoundDraw(pLinklistHigh, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("高压侧");
            pVisible.addDraw(pCompoundDraw);
            pCompoundDraw = new ZCompoundDraw(pLinklistLow, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("低压侧");
            pVisible.addDraw(pCompoundDraw);
        } else if (layer == 2137) {    //高中低压开关
            ZCompoundDraw pCompoundDraw = new ZCompoundDraw(pLinklistHigh, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("高压侧");
            pVisible.addDraw(pCompoundDraw);
            pCompoundDraw = new ZCompoundDraw(pLinklistMiddle, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("中压侧");
            pVisible.addDraw(pCompoundDraw);
            pCompoundDraw = new ZCompoundDraw(pLinklistLow, ZCompoundDraw.ZCompoundType_Unit);
            pCompoundDraw.strName = RM.gs("低压侧");
            pVisible.addDraw(pCompoundDraw);
        }

        // Terminal points come from the bounding box of everything added, so they must be placed
        // after all draws. For a box at (0, 0) sized 400 by 200, TERMINAL_LEFT gives (0, 100) and
        // TERMINALS_VERTICAL gives (200, 0) and (200, 200). Any other link type adds no terminal.
        Rectangle2D rect = pVisible.getRect();

        switch (szlinktype) {
            case TERMINAL_LEFT:
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight() / 2), "N");
                break;
            case TERMINAL_TOP:
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth() / 2, rect.getY()), "N");
                break;
            case TERMINAL_RIGHT:
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2), "N");
                break;
            case TERMINAL_BOTTOM:
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight()), "N");
                break;
            case TERMINALS_HORIZONTAL: // 横向型(取左右：TERMINAL_LEFT, TERMINAL_RIGHT)
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight() / 2), "N");
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2), "N");
                break;
            case TERMINALS_VERTICAL: //纵向型(取上下：TERMINAL_TOP, TERMINAL_BOTTOM)
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth() / 2, rect.getY()), "N");
                pVisible.addTerminalPoint(new Point2D.Double(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight()), "N");
                break;
        }

        aSlot.component = pVisible;
        return aSlot;
    }

    /**
     * Returns the next line that is neither empty nor starting with #, so blank lines and #
     * comments may appear anywhere between records. A line of spaces counts as non-empty and is
     * returned.
     */
    private static String readNextLine(BufferedReader pFile) {
        String strRel;

        //读取下一个非空且不以#开头的行
        boolean bReaded = true;
        String strRef = "  ";
        strRel = null;
        while (bReaded) {
            try {
                strRel = pFile.readLine();
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            if (strRel.length() != 0 && strRel.charAt(0) != '#') {
                bReaded = false;
                strRef = strRel;
            }
        }
        return strRef;
    }
}
