/*
 * Holds a layered drawing: an ordered list of XUILayer objects, index 0 frontmost, each holding
 * XUIComponent wrappers around BaseDrawOb drawings, together with a GRAPHHEADER of size, active
 * layer index and window_type flag bits, window variables, event processes and a custom property
 * table. Editing calls mostly act on the active layer, while lookups, hit tests and variable scans
 * walk every layer from front to back. Save and Load stream the header, pattern, layers,
 * multilayer flag, events, variables, property table and, when isOperatePanel holds, the role
 * table, and Load gates later sections on the stored minor version. At run time, runTimeState
 * builds a scan queue that Touch drives on each tick, and Render paints the layers back to front.
 * A static openGraph list of names is shared by all instances: Load adds to it and destory removes
 * from it.
 */
package RalraVio.GUI;

import RalraVio.Base.DataValue;
import RalraVio.Base.FunctionHost;
import RalraVio.Base.ItemTable;
import RalraVio.Base.Log2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyList;
import RalraVio.Base.QualifiedName;
import RalraVio.Base.StringPairListModel;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.Curve.SecondVersion.CurveCache;
import RalraVio.GUI.Curve.SecondVersion.DenseDataProvider;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

//图形对象：由一个或多个图层(XUILayer)构成，每个图层包含若干组件(XUIComponent)。

public class GraphObject implements RalraVio.Base.XProperty, EventProcessManager, RalraVio.Base.VarReferenceHelper, ComponentLookup, ChildListProvider
{
    public static final int GRAPH_FORMAT_CIB = 1;
    public static final int GRAPH_FORMAT_TXT = 2;
    public static final int GRAPH_FORMAT_XML = 3;
    public static final int GRAPH_REFRESH_NEVER = 0;
    public static final int GRAPH_REFRESH_TIMER = 1;
    public static final int GRAPH_REFRESH_EVENT = 2;

    /**
     * Set from outside. When it implements XProperty, dispatchProps forwards every property write
     * to it, getProp falls back to it for names the graph does not handle, and getPropTbl appends
     * its entries.
     */
    protected Object m_pRealObj;                    //关联真实对象
    /**
     * When false, Render paints only the active layer and ignores the per-layer show and pause
     * flags. Load sets this back to true near its end.
     */
    protected boolean m_IfMultiLayer = true;          //多层显示
    /**
     * Shared by reference through GetLayerList. Index 0 is painted last and hit-tested first.
     * HEADERINFO.m_ActiveLayerIndex indexes into this list, so inserting at 0 or reordering
     * changes which layer that index names.
     */
    protected ArrayList m_XUILayerList = new ArrayList();      //图层数组,下标0为最前层,每一层为一个XUILayer对象
    /**
     * Scratch list that is cleared and refilled on every multilayer Render. It holds the layers in
     * reverse order so that back layers paint first.
     */
    protected LinkedList m_XUILayerRenderList = new LinkedList();//为了渲染方便，建立一个链表.
    /**
     * Copied into every layer by SetActiveZoomRate, and into each new layer by AddNewLayer, Load
     * and CheckAndDiagnose.
     */
    protected double m_ActiveZoomRate = 1.0;                    //当前窗口的放大或缩小倍数
    /**
     * Carries the size, active layer index, layer count, version and the window_type and
     * popup_type flag words that dispatchProps, getProp and the isXxx tests read and write.
     */
    protected GRAPHHEADER HEADERINFO = new GRAPHHEADER();    //图形头信息（与窗口有关的相关信息）
    /**
     * Covers graph-level changes only. GetIfModified also asks each layer, while IsGraphModified
     * reads this flag alone.
     */
    protected boolean m_bGraphModify;            //图形是否修改过
    /**
     * The empty string means no style. getProp shows it as MyResourceManager.None, and
     * dispatchProps turns None back into the empty string.
     */
    protected String m_strPattern = "";        //样式
    protected String m_pCustomData;

    //分别为当前可见的组件，窗口变量.
    protected LinkedList m_VisibleComponentList = new LinkedList();
    /**
     * Window variables, keyed by name, with DataValue entries. A parent graph's variable of the
     * same name shadows an entry here in getVar and setVarValue.
     */
    protected ItemTable XVarMap = new ItemTable();
    //所有子组件缓存
    protected LinkedList allChilds = null;
    //在运行时允许扫描的子列表,一旦允许,则子列表不再发生变化
    protected LinkedList runtimechildqueue = null;
    /**
     * Saved right after the window variables. Load reads it back only when the file's minor
     * version is at least 421.
     */
    protected StringPairListModel propTable = new StringPairListModel();      //自定义属性表
    /**
     * Created by Load or Save only when isOperatePanel holds; otherwise it stays null.
     */
    protected RuleTableModel drawRolesTable = null;
    /**
     * Set through setParentGraph. Variable lookups try the parent before this graph.
     */
    protected GraphObject parentGraphObj = null;
    /**
     * Maps an Integer event id to its GSEventProcess, one process per id. addEventProcess replaces
     * the entry when the requested type differs.
     */
    private HashMap eventProcessMap = new HashMap();
    public static final int LOAD_ERROR_UNKNOWNCOMPONENT = 1;
    /**
     * Static, so it holds the minor version of whichever graph Load read last, across all
     * instances.
     */
    public static int latestLoadVersion = 0;
    /**
     * Static list of graph names shared by every instance. Load appends the name, destory removes
     * one matching entry, and getOpenGraph joins the entries.
     */
    public static ArrayList openGraph = new ArrayList();

    //构造方法.
    public GraphObject() {
    }

    /**
     * Starts with a copy of h but no layers; the CreateGraph factories add the first layer.
     */
    public GraphObject(GRAPHHEADER h) {
        HEADERINFO.Copy(h);
    }

    /**
     * Save stamps these two numbers into the header as the major and minor version. Files it
     * writes therefore pass every minor-version gate in Load (105, 203, 207 and 421 are all below
     * 507).
     */
    public static int[] glibGetGraphLibVersion() {
        int[] liRet = new int[2];
        liRet[0] = 1;
        liRet[1] = 507;
        return liRet;
    }

    /**
     * Searches layers from index 0, the front, and returns the first hit. When the same name
     * exists on several layers, the frontmost wins; null when no layer has it.
     */
    public BaseDrawOb get(String name) {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            BaseDrawOb draw = xuiLayer.get(name);
            if (draw != null) {
                return draw;
            }
        }
        return null;
    }

    /**
     * Returns the cached list whenever one exists, so components added after the first build are
     * missing until getAllChilds(true) runs.
     */
    public LinkedList getAllChilds() {
        return getAllChilds(false);
    }

    /**
     * Null until runTimeState has built the queue.
     */
    public LinkedList getScanQueen() {
        return runtimechildqueue;
    }

    /**
     * The name is looked up across all layers, but the insert and the removal act on the active
     * layer. The new wrapper goes in right after the old one before the old one is removed, which
     * keeps its drawing position. A null from the lookup or from the transform returns null and
     * leaves the graph unchanged.
     */
    public BaseDrawOb subClassBaseDraw(DrawObTransform classEvent, String keyValue) {            //子类化
        XUIComponent comp = GetComByName(keyValue);
        if (comp == null) {
            return null;
        }

        BaseDrawOb pSubDraw = classEvent.transform(comp.GetDrawObject());
        if (pSubDraw == null) {
            return null;
        }
        XUIComponent xuiCom = new XUIComponent(pSubDraw);
        InsertComponent(xuiCom, comp, true);

        RemoveComponents(comp);

        return pSubDraw;
    }

    //进入运行状态:建立扫描链并通知各图层.
    public void runTimeState(JPanel canvas, BindContext ctx) {
        //构建扫描链,然后再点火
        runtimechildqueue = new LinkedList();
        // The scan queue is filled from every layer before any layer's runTimeState is called. It
        // is a snapshot: components added to a layer later are not in it, so Touch does not reach
        // them.
        for (Iterator it = m_XUILayerList.iterator(); it.hasNext();) {
            XUILayer xuiLayer = (XUILayer) it.next();
            runtimechildqueue.addAll(xuiLayer.GetAllLayerChilds());
        }
        for (Iterator it = m_XUILayerList.iterator(); it.hasNext();) {
            XUILayer xuiLayer = (XUILayer) it.next();
            xuiLayer.runTimeState(this, ctx, canvas);
        }

    }

    /**
     * There are three cases. Cached and not forced returns the cache as it is. No cache builds a
     * new list. Forced on an existing cache clears and refills that same list object, so callers
     * holding the old reference see the new contents. Layers are appended in index order, front
     * layer first.
     */
    public LinkedList getAllChilds(boolean force) {
        if ((allChilds != null) && (force == false)) {
            return allChilds;
        } else if (allChilds == null) {
            allChilds = new LinkedList();
        } else if (force == true) {
            allChilds.clear();
        }

        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            allChilds.addAll(xuiLayer.GetAllLayerChilds());
        }
        return allChilds;
    }

    @Override
    public GraphObject clone() {
        // Copy appends to the new instance's empty layer list, which gives a graph with cloned
        // layers.
        GraphObject g = new GraphObject();
        g.Copy(this);
        return g;
    }

    /**
     * Copies the header, flags, pattern, custom data and window variables, then appends a clone of
     * each source layer after any layers this graph already has. Event processes, the custom
     * property table, the role table, the user object and the parent graph are not copied.
     */
    public void Copy(GraphObject src) {
        this.m_IfMultiLayer = src.m_IfMultiLayer;
        this.m_ActiveZoomRate = src.m_ActiveZoomRate;
        HEADERINFO.Copy(src.HEADERINFO);
        this.m_strPattern = src.m_strPattern;
        this.m_pCustomData = src.m_pCustomData;

        XVarMap.Copy(src.XVarMap, true);
        Iterator it = src.m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            m_XUILayerList.add(xuiLayer.clone());
        }
    }

    /**
     * The array length equals the entry count. The counter i advances together with the iterator,
     * so each key fills exactly one slot.
     */
    public String[] getWindowVars() {
        String[] array = new String[XVarMap.entries.size()];
        int i = 0;
        for (Iterator it = XVarMap.entries.keySet().iterator(); it.hasNext(); i++) {
            String varName = (String) it.next();
            array[i] = varName;
        }
        return array;
    }

    /**
     * Replaces any existing variable with the same name. The trailing 0 is passed straight to
     * DataValue.
     */
    public DataValue addXVar(String strName, int xVarType, String strValue) {
        DataValue v = new DataValue(strName, xVarType, strValue,
                0);
        XVarMap.entries.put(strName, v);
        return v;
    }

    public void delXVar(String name) {
        XVarMap.entries.remove(name);
    }

    /**
     * The parent is asked first, and a non-null parent result is returned even when this graph has
     * its own variable of that name. With no parent, or a miss there, the local map decides.
     */
    public DataValue getVar(String name) {
        if (parentGraphObj != null) {
            DataValue value = parentGraphObj.getVar(name);
            if (value != null) {
                return value;
            }

        }

        return (DataValue) XVarMap.entries.get(name);
    }

    /**
     * Returns true as soon as the parent accepts the value. Otherwise getVar repeats the parent
     * lookup, which already missed, and then finds the local DataValue. Returns false when neither
     * graph has the name.
     */
    public boolean setVarValue(String name, Object val) {
        if (parentGraphObj != null) {
            if (parentGraphObj.setVarValue(name, val)) {
                return true;
            }
        }

        DataValue var = getVar(name);
        if (var == null) {
            return false;
        }
        var.setValue(val);
        return true;
    }

    /**
     * True when the graph flag or any layer reports a change. The scan stops at the first modified
     * layer.
     */
    public boolean GetIfModified() {
        if (m_bGraphModify == true) {
            return true;
        }
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            if (xuiLayer.GetIfLayerModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears each layer's children and then empties the layer list. Unlike destory, it keeps the
     * header, variables, events and the openGraph entry.
     */
    public void UnLoadGraph() {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            xuiLayer.clearChild();
            xuiLayer = null;
        }
        m_XUILayerList.clear();
    }

    public GRAPHHEADER GetGraphHeader() {
        return HEADERINFO;
    }

    /**
     * The image is width*scale by height*scale pixels, and drawing uses graph coordinates because
     * g2 is scaled first. For example, width 800 and scale 0.5 give a 400 pixel wide image. The
     * casts truncate, so fractional sizes round down. Painting order is background, then all
     * layers through Render, then a gray border around the whole graph.
     */
    public Image GetSnapshotImage(double scale) {
        Image h = new BufferedImage((int) (HEADERINFO.width * scale),
                (int) (HEADERINFO.height * scale),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) h.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);
        g2.scale(scale, scale);

        GetGraphHeader().m_BackGround.Draw(g2,
                new Rectangle2D.Double(0, 0,
                        HEADERINFO.width,
                        HEADERINFO.height));

        Render(g2);

        ShapeFunc.DrawPanel(g2, new Rectangle2D.Double(0, 0, HEADERINFO.width, HEADERINFO.height), 2,
                Color.GRAY, true);
        g2.dispose();
        return h;
    }

    public BackRender GetBackGround() {
        return HEADERINFO.m_BackGround;
    }

    public Integer[] getAllEventProc() {
        return null;
    }

    public int getEventNum() {
        return eventProcessMap.size();
    }

    /**
     * Fixed set of event ids offered by this graph. getEventProcess and addEventProcess key on the
     * same int ids.
     */
    public int[] getEventList() {
        return new int[]{20,
                    25,
                    21,
                    22,
                    23,
                    24
                };
    }

    /**
     * The int argument is autoboxed to Integer, matching the keys that addEventProcess and Load
     * store. Returns null when no process is registered for the id.
     */
    public GSEventProcess getEventProcess(int eventId) {
        return (GSEventProcess) eventProcessMap.get(eventId);
    }

    /**
     * For the same id with the same type, it returns null and keeps the existing process, so null
     * here does not mean failure. For the same id with another type, the old process is dropped
     * and a new one from GSEventProcess.createEventProcess takes its place.
     */
    public GSEventProcess addEventProcess(int eventId, int gsType) {
        GSEventProcess pEvent = (GSEventProcess) eventProcessMap.get(eventId);
        if (pEvent != null) {
            if (pEvent.getGpType() == gsType) {
                return null; //已经有一个同类型的处理, 就不需要再添加
            }
            pEvent = (GSEventProcess) eventProcessMap.remove(new Integer(
                    eventId));
            pEvent = null;
        }
        pEvent = GSEventProcess.createEventProcess(gsType);
        this.eventProcessMap.put(new Integer(eventId), pEvent);
        return pEvent;
    }

    /**
     * Does nothing when the id has no process.
     */
    public void removeEventProcess(int eventId) {
        GSEventProcess pEvent = (GSEventProcess) eventProcessMap.get(eventId);
        if (pEvent != null) {
            eventProcessMap.remove(new Integer(eventId));
            pEvent = null;
        }
    }

    public Vector generalInfo() {
        return null;
    }

    //获取图层列表的引用
    public ArrayList GetLayerList() {
        // Returns the field itself, so callers' edits change layer order and what the active index
        // points to.
        return m_XUILayerList;
    }

    public int GetLayerCount() {
        return m_XUILayerList.size();
    }

    //新加一个图层，只能是插入到0位置上。
    protected void AddLayer(XUILayer InputLayer) {
        // Inserting at 0 makes the new layer frontmost and shifts every existing layer's index by
        // one. HEADERINFO.m_ActiveLayerIndex is left unchanged.
        m_XUILayerList.add(0, InputLayer);
    }

    /**
     * Returns true without removing anything for index 0, an out-of-range index, or the active
     * layer. With bDeleteIt false it also removes nothing but still returns true. Only a null slot
     * gives false.
     */
    public boolean RemoveLayer(int iLayerIndex, boolean bDeleteIt) {
        if (iLayerIndex <= 0 || iLayerIndex >= GetLayerCount()) {
            return true;
        }
        if (HEADERINFO.m_ActiveLayerIndex == iLayerIndex) {
            return true; //当前动态层不允许删除
        }
        XUILayer pOldLayer = (XUILayer) m_XUILayerList.get(iLayerIndex);
        if (pOldLayer == null) {
            return false;
        }
        if (bDeleteIt) {
            m_XUILayerList.remove(pOldLayer);
            pOldLayer = null;
        }
        return true;
    }

    public boolean RemoveLayer(String strName, boolean bDeleteIt) {
        return false;
    }

    //在list里增加一层,
    public boolean AddNewLayer(String strName) {
        XUILayer pNewLayer;
        // Layer names must be unique; a duplicate returns false before anything is created. The
        // new layer takes the current zoom and becomes the front layer at index 0.
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            if (xuiLayer.GetXUILayerName().equals(strName)) {
                return false;
            }
        }
        pNewLayer = new XUILayer(strName);
        pNewLayer.SetActiveLayerZoomRate(m_ActiveZoomRate);
        AddLayer(pNewLayer);
        return true;
    }

    /**
     * Throws on an empty list. CreateGraph and Load both give a graph at least one layer.
     */
    public XUILayer frontLayer() {
        return (XUILayer) m_XUILayerList.get(0);
    }

    /**
     * The back layer, which multilayer Render paints first.
     */
    public XUILayer backLayer() {
        return (XUILayer) m_XUILayerList.get(m_XUILayerList.size() - 1);
    }

    //获取某一层的引用
    public XUILayer GetLayer(int nLayer) {
        // Out-of-range indexes return null instead of throwing.
        if (nLayer >= 0 && nLayer < GetLayerCount()) {
            return (XUILayer) m_XUILayerList.get(nLayer);
        }
        return null;
    }

    //从某一个名字获取Layer的引用
    public XUILayer GetLayer(String strName) {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            if (xuiLayer.GetXUILayerName().equals(strName)) {
                return xuiLayer;
            }
        }
        return null;
    }

    /**
     * Reads the stored index directly, so an index outside the list throws. Every editing call
     * that targets the active layer goes through here.
     */
    public XUILayer GetActiveUILayer() {
        return (XUILayer) m_XUILayerList.get(HEADERINFO.m_ActiveLayerIndex);

    }

    //返回要设置的图元的前一个.
    public XUIComponent preComp(XUIComponent setcom) {
        // setcom is expected in the active layer. At index 0 there is no previous component, so
        // null is returned.
        XUILayer currentLay = GetActiveUILayer();

        int index = currentLay.GetAllLayerChilds().indexOf(setcom);
        if (index == 0) {
            return null;
        } else {
            return (XUIComponent) currentLay.GetAllLayerChilds().get(index -
                    1);
        }

    }

    /**
     * Swaps the layer with the one in front of it, moving it toward index 0; a layer already at 0
     * stays. The loop keeps running after the swap, but the next slot holds a layer other than
     * pNewLayer, so no second swap happens. The active index is not adjusted.
     */
    public void MovePrePos(XUILayer pNewLayer) //上移
    {
        for (int i = 0; i < m_XUILayerList.size(); i++) {

            if (pNewLayer == m_XUILayerList.get(i)) {
                if (i != 0) {
                    XUILayer temp = (XUILayer) m_XUILayerList.get(i - 1);
                    m_XUILayerList.set(i, temp);
                    m_XUILayerList.set(i - 1, pNewLayer);
                }
            }
        }
    }

    /**
     * Swaps the layer with the one behind it, away from index 0. The break stops the loop so the
     * moved layer is not met again at i+1 and pushed further back.
     */
    public void MoveNextPos(XUILayer pNewLayer) //下移
    {
        for (int i = 0; i < m_XUILayerList.size(); i++) {
            if (pNewLayer == m_XUILayerList.get(i)) {
                if (i != m_XUILayerList.size() - 1) {
                    XUILayer temp = (XUILayer) m_XUILayerList.get(i + 1);
                    m_XUILayerList.set(i, temp);
                    m_XUILayerList.set(i + 1, pNewLayer);
                }
                break;
            }
        }
    }

    //设置图层的显示
    public void setLayerShow(int nLayer, boolean bShow) {
        // An out-of-range index leaves everything unchanged. After the flag is set, the visible
        // list is rebuilt from scratch over all shown layers in front-to-back order, not only the
        // changed one.
        if (nLayer < 0 || nLayer >= m_XUILayerList.size()) {
            return;
        }
        XUILayer pLayer = (XUILayer) m_XUILayerList.get(nLayer);
        pLayer.SetIfCanShow(bShow);
        m_VisibleComponentList.clear();
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer layer = (XUILayer) it.next();
            if (layer.GetIfCanShow()) {
                LinkedList listcom = layer.GetAllLayerChilds();
                m_VisibleComponentList.addAll(listcom);
            }
        }
    }

    //返回当前可见的组件列表
    public LinkedList getVisibleCompList() {
        return m_VisibleComponentList;
    }

    /**
     * Stores the index even when no layer has it, in which case every layer ends up inactive. The
     * matching layer is also forced visible, and the other layers keep their show flag.
     */
    public void SetActiveLayer(short nLayer) {
        XUILayer pLayer;
        HEADERINFO.m_ActiveLayerIndex = nLayer;
        int nCount = m_XUILayerList.size();
        for (int i = 0; i < nCount; ++i) {
            pLayer = (XUILayer) m_XUILayerList.get(i);
            if (nLayer == i) {
                pLayer.m_bActive = true;
                pLayer.m_bCanShow = true; //当前动态层一定能显示，程序自动保证该机制
            } else {
                pLayer.m_bActive = false;
            }
        }
    }

    public String GetPattern() {
        return m_strPattern;
    }

    public void SetPattern(String pPattern) {
        m_strPattern = pPattern;
    }

    public boolean GetIfMultiLayer() {
        return m_IfMultiLayer;
    }

    public void SetIfMultiLayer(boolean bMultiLayer) {
        m_IfMultiLayer = bMultiLayer;
    }

    public void SetGraphModifyFlag() {
        m_bGraphModify = true;
    }

    public void ResetGraphModifyFlag() {
        m_bGraphModify = false;
    }

    public boolean IsGraphModified() {
        return m_bGraphModify;
    }

    /**
     * Tests the same 0x800 bit of window_type that dispatchProps sets and getProp reads for their
     * scrollbar flag.
     */
    public boolean IsNoScroll() {
        if ((HEADERINFO.window_type & 0x800) != 0) {
            return true;
        }
        return false;
    }

    public Object GetUserObj() {
        return m_pRealObj;
    }

    public void SetUserObj(Object pUserObj) {
        m_pRealObj = pUserObj;
    }

    public double GetActiveZoomRate() {
        return m_ActiveZoomRate;
    }

    /**
     * Stores the rate and copies it into every existing layer. Layers created later pick it up in
     * AddNewLayer or Load.
     */
    public void SetActiveZoomRate(double dRate) {
        m_ActiveZoomRate = dRate;
        XUILayer pLayer;
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            pLayer = (XUILayer) it.next();
            pLayer.SetActiveLayerZoomRate(m_ActiveZoomRate);
        }
    }

    /**
     * Copies into the header's existing Dimension instead of replacing it, so a Dimension obtained
     * from GetGraphSize follows the change.
     */
    public void SetGraphSize(Dimension _Size) {
        HEADERINFO.m_GraphSize.setSize(_Size);
    }

    /**
     * Returns the header's own Dimension, which dispatchProps edits in place.
     */
    public Dimension GetGraphSize() {
        return HEADERINFO.m_GraphSize;
    }

    public void SetGraphName(String name) {
        HEADERINFO.m_GraphName = name;
    }

    public String GetGraphName() {
        return HEADERINFO.m_GraphName;
    }

    public void SetGraphType(String strType) {
        HEADERINFO.m_GraphType = strType;
    }

    public String GetGraphType() {
        return HEADERINFO.m_GraphType;
    }

    //全局绘制
    public void Render(Graphics2D g2, Rectangle2D clipRect) {
        Render(g2, new IntTriple(0), clipRect, null);
    }

    /**
     * Clips to the full header width and height, with no IntTriple scaling.
     */
    public void Render(Graphics2D g2) {
        Render(g2, new IntTriple(0), new Rectangle2D.Double(0, 0, HEADERINFO.width, HEADERINFO.height), null);
    }

    //全局顺序绘制
    public void ContainerRender(Graphics2D g2, double offx, double offy) {
        // The clip rectangle starts at the offset but keeps the header size; g2 itself is not
        // translated.
        Render(g2, new IntTriple(0), new Rectangle2D.Double(offx, offy, HEADERINFO.width, HEADERINFO.height), null);
    }

    /**
     * When ar.first is non-zero and both targets are non-negative, the graph is scaled to fit
     * ar.second by ar.third. For example, 400 over a graph width of 800 gives xzoom 0.5.
     * setTransform then replaces the whole transform with that scale alone, so any earlier
     * transform on g2, including the scale just applied, is discarded.
     */
    public void Render(Graphics2D g2, IntTriple ar, Rectangle2D clipRect, DrawContext dc) {
        XUILayer currentLayer;
        double dDrawRate = m_ActiveZoomRate;
        if (ar.first != 0) {
            if ((ar.second >= 0) && (ar.third >= 0)) {
                double xzoom = ar.second / HEADERINFO.m_GraphSize.getWidth();
                double yzoom = ar.third / HEADERINFO.m_GraphSize.getHeight();
                g2.scale(xzoom, yzoom);
                AffineTransform tfBeforeZoom = new AffineTransform();
                tfBeforeZoom.scale(xzoom, yzoom);
                g2.setTransform(tfBeforeZoom);
            }
        }
        // Single-layer mode draws the active layer even when it is hidden or paused.
        if (m_IfMultiLayer == false) {
            currentLayer = GetActiveUILayer();
            currentLayer.Render(g2, clipRect, dc);
        } else {
            // Index 0 is the front layer, so the reversed copy paints the back layer first and the
            // front layer last, on top. Paused or hidden layers are skipped.
            m_XUILayerRenderList.clear();
            for (int i = m_XUILayerList.size() - 1; i >= 0; i--) {
                m_XUILayerRenderList.add(m_XUILayerList.get(i));
            }
            Iterator it = m_XUILayerRenderList.iterator();
            while (it.hasNext()) {
                currentLayer = (XUILayer) it.next();
                if ((currentLayer.isPaused() == false) &&
                        (currentLayer.GetIfCanShow() == true)) {
                    currentLayer.Render(g2, clipRect, dc);
                }
            }
        }
    }

    public void SetUserData(Object data) {
    }

    /**
     * Builds a one-layer graph with that layer active and a header layer count of 1. The size
     * stays at the header defaults.
     */
    public static GraphObject CreateGraph(String strName) {
        GraphObject g = new GraphObject();
        g.HEADERINFO.m_GraphName = strName;
        g.AddLayer(new XUILayer());
        g.SetActiveLayer((short) 0);
        g.HEADERINFO.m_ActiveLayerIndex = 0;
        g.HEADERINFO.m_uLayerCount = 1;
        return g;
    }

    /**
     * Sets both m_GraphSize and the header width and height from size. The draws are wrapped and
     * appended straight to the layer list, so unlike in AddNewComponent they are not named, given
     * a state or parented to this graph.
     */
    public static GraphObject CreateGraph(String strName, Dimension size, ArrayList draws) {
        GraphObject g = new GraphObject();
        g.HEADERINFO.m_GraphName = strName;
        XUILayer layer = new XUILayer();
        g.AddLayer(layer);
        g.SetActiveLayer((short) 0);
        g.HEADERINFO.m_ActiveLayerIndex = 0;
        g.HEADERINFO.m_uLayerCount = 1;
        g.SetGraphSize(size);
        g.HEADERINFO.width = size.width;
        g.HEADERINFO.height = size.height;
        if (draws != null) {
            Iterator it = draws.iterator();
            while (it.hasNext()) {
                BaseDrawOb draw = (BaseDrawOb) it.next();
                XUIComponent xuiCom = new XUIComponent(draw);
                layer.GetAllLayerChilds().add(xuiCom);
            }
        }
        return g;
    }

    /**
     * The last Copy(h) runs after the defaults are set, so whatever header fields Copy transfers
     * end with h's values. That may replace the active index 0 and layer count 1 set just before
     * it.
     */
    public static GraphObject CreateGraph(GRAPHHEADER h) {
        GraphObject g = new GraphObject(h);
        g.AddLayer(new XUILayer());
        g.SetActiveLayer((short) 0);
        g.HEADERINFO.m_ActiveLayerIndex = 0;
        g.HEADERINFO.m_uLayerCount = 1;
        g.HEADERINFO.Copy(h);
        return g;
    }

    /**
     * Creates the file if it is missing, then writes through an XArchive. The tag passed on is the
     * text before the last '/' plus "avi": "/data/g/main.cib" gives "/data/gavi", and a name with
     * no '/' uses the whole name. Returns Save's own result, or false when file creation or an IO
     * step throws.
     */
    public boolean Save(String strFileName) {
        File file = new File(strFileName);
        int i = 0;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                return false;
            }
        }
        try {
            XArchive xFile = new XArchive(strFileName, 0);
            int index = strFileName.lastIndexOf("/");
            String path;
            if (index != -1) {
                path = strFileName.substring(0, index);
            } else {
                path = strFileName;
            }
            String tag = path + "avi";
            File tagFile = new File(tag);
            if (tagFile.exists()) {
                tagFile.createNewFile();
            }
            boolean saved = Save(xFile, tag);
            xFile.Close();
            return saved;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Same flow as Save(String), but writes the int 1 ahead of the graph data. It returns true
     * whenever no IOException escapes, whatever Save(XArchive, String) reports.
     */
    public boolean SaveAsTpl(String strFileName) {
        File file = new File(strFileName);
        int i = 0;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                return false;
            }
        }
        try {
            XArchive xFile = new XArchive(strFileName, 0);
            int index = strFileName.lastIndexOf("/");
            String path;
            if (index != -1) {
                path = strFileName.substring(0, index);
            } else {
                path = strFileName;
            }
            String tag = path + "avi";
            File tagFile = new File(tag);
            if (tagFile.exists()) {
                tagFile.createNewFile();
            }
            //模板标记
            xFile.writeInt(1);
            Save(xFile, tag);
            xFile.Close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Same as Save(String), except that it returns true whatever Save(XArchive, String) reports.
     */
    public boolean SaveAs(String strFileName) {
        File file = new File(strFileName);
        int i = 0;
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                return false;
            }
        }
        try {
            XArchive xFile = new XArchive(strFileName, 0);
            int index = strFileName.lastIndexOf("/");
            String path;
            if (index != -1) {
                path = strFileName.substring(0, index);
            } else {
                path = strFileName;
            }
            String tag = path + "avi";
            File tagFile = new File(tag);
            if (tagFile.exists()) {
                tagFile.createNewFile();
            }
            Save(xFile, tag);
            xFile.Close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns null when Load reports false or anything throws. On success, and only if X2 has a
     * config server, resources are localized against the path that server returns for the key from
     * RM.gs.
     */
    public static GraphObject CreateGraphFromPath(String strPath) {
        String path = Utility.convertPath(strPath);
        GraphObject g = new GraphObject();
        XArchive classarch = new XArchive(path, 1);
        try {
            if (!g.Load(classarch)) {
                g = null;
                classarch.Close();
                return null;
            }
            classarch.Close();
        } catch (Exception ex) {
            return null;
        }
        if (X2.getConfServer() != null) {
            g.LocalizeResource(X2.getConfServer().GetConfig(RM.gs("图形资源目录")), null);
        }
        return g;
    }

    /**
     * Same sequence as CreateGraphFromPath, reading from an already open stream.
     */
    public static GraphObject CreateGraphFromStream(InputStream in) {
        GraphObject g = new GraphObject();
        XArchive classarch = new XArchive(in);
        try {
            if (!g.Load(classarch)) {
                g = null;
                classarch.Close();
                return null;
            }
            classarch.Close();
        } catch (Exception ex) {
            return null;
        }
        if (X2.getConfServer() != null) {
            g.LocalizeResource(X2.getConfServer().GetConfig(RM.gs("图形资源目录")), null);
        }
        return g;
    }

    //返回所有图层中的图元
    public LinkedList asDrawlist() {
        // A new list on each call, holding the drawings rather than the wrappers of every layer,
        // front layer first.
        LinkedList list = new LinkedList();
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            Iterator childIt = xuiLayer.GetAllLayerChilds().iterator();
            while (childIt.hasNext()) {
                XUIComponent xuiCom = (XUIComponent) childIt.next();
                list.add(xuiCom.GetDrawObject());
            }
        }
        return list;
    }

    /**
     * Each name is preceded by a comma, so ["a","b"] gives ",a,b" and an empty list gives "".
     */
    public String getOpenGraph() {
        String names = "";
        Iterator it = openGraph.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            names = names + "," + name;
        }
        return names;
    }

    /**
     * Tears down the layers, the render and visible lists and the variables, and removes one entry
     * from the shared openGraph list by name.
     */
    public void destory() {
        HEADERINFO.clear();
        openGraph.remove(GetGraphName());
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            xuiLayer.destory();
            xuiLayer = null;
        }
        m_XUILayerList.clear();
        m_XUILayerRenderList.clear();
        m_VisibleComponentList.clear();
        XVarMap.clearEntries();
    }

    //本地化图形资源
    public void LocalizeResource(String strInLocPath, ResourceLibrary resource) {
        // The header's resources are localized first, then every component drawing in every layer,
        // with the same path and library.
        HEADERINFO.LocalizeResource(strInLocPath, resource);
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                xuiCom.GetDrawObject().LocalizeResource(strInLocPath,
                        resource);
            }
        }

    }

    /**
     * Pastes into the active layer; what happens next is up to XUILayer.OnPasteComponent.
     */
    public void OnPasteComponent(XUIComponent pXUICom) {
        XUILayer pLayer = GetActiveUILayer();
        pLayer.OnPasteComponent(pXUICom);
        return;
    }

    //增加图元.
    public void OnAddComponent(XUIComponent pXUICom) {
        // Uses state 1 here, where AddNewComponent uses 0. This path also skips naming and
        // setParent, and appends at the end of the active layer.
        pXUICom.setState((short) 1);
        XUILayer pLayer = GetActiveUILayer();
        pLayer.GetAllLayerChilds().add(pXUICom);

        return;
    }

    /**
     * Searches the active layer only.
     */
    public boolean RemoveComponents(XUIComponent comToRemove) {
        XUILayer pLayer = GetActiveUILayer();
        boolean flag = pLayer.RemoveComponents(comToRemove);
        return flag;
    }

    @Override
    public String toString() {
        return HEADERINFO.m_GraphName;
    }

    /**
     * For the role-table property, returns the drawing list plus three role labels as the choices.
     * Returns null for every other name.
     */
    public Object getPropConstraintPara(String propName) {
        if (propName.equals(RM.gs("元件角色表"))) {
            return new Object[]{asDrawlist(),
                    new Object[]{RM.gs("信息角色"), RM.gs("控制角色"),
                    RM.gs("状态角色")}};
        }
        return null;
    }

    //属性表相关
    public boolean dispatchProps(String category, String propName, Object value) {

        // When the user object is an XProperty, every write goes to it and its answer is returned.
        // In that case none of the graph's own properties below can be set.
        if (this.m_pRealObj != null) {
            if (m_pRealObj instanceof RalraVio.Base.XProperty) {
                RalraVio.Base.XProperty xobj = (RalraVio.Base.XProperty) m_pRealObj;
                return xobj.dispatchProps(category, propName, value);
            }
        }

        // Values of 30000 or more are refused with false, matching the 30000 maximum given in
        // getPropTbl's description. The header's Dimension is edited in place.
        if (propName.equals(RM.gs("图形宽度"))) {
            int breakw = ((Integer) value).intValue();
            if (breakw >= 30000) {
                return false;
            }
            Dimension dim = this.GetGraphSize();
            dim.setSize(breakw, dim.getHeight());
            SetGraphSize(dim);
        } else if (propName.equals(RM.gs("图形高度"))) {
            int breakh = ((Integer) value).intValue();
            if (breakh >= 30000) {
                return false;
            }
            Dimension dim = this.GetGraphSize();
            dim.setSize(dim.getWidth(), ((Integer) value).intValue());
            SetGraphSize(dim);
        }else if (propName.equals(RM.gs("图形背景"))) {
            // Copies into the existing background object instead of replacing the reference.
            this.HEADERINFO.m_BackGround.Copy(value, true);
        } else if (propName.equals(RM.gs("底板"))) {
            this.HEADERINFO.motherback = value.toString();
        } else if (propName.equals(RM.gs("样式"))) {
            // Choosing None clears the pattern to the empty string, the inverse of getProp's
            // mapping.
            if (value.toString().equals(MyResourceManager.None)) {
                m_strPattern = "";
            } else {
                m_strPattern = value.toString();
            }
        } else
            if (propName.equals(RM.gs("作者"))) {
            this.HEADERINFO.author = value.toString();
        } else if (propName.equals(RM.gs("标注"))) {
            this.HEADERINFO.modifyHistory = value.toString();
        } else if (propName.equals(MyResourceManager.Active + MyResourceManager.Layer)) {
            // The Integer value is narrowed to short before SetActiveLayer.
            this.SetActiveLayer(((Integer) value).shortValue());
        } else if (propName.equals(RM.gs("多层显示"))) {
            this.m_IfMultiLayer = ((Boolean) value).booleanValue();
        } else if (propName.equals(RM.gs("窗口标题"))) {
            this.HEADERINFO.title = value.toString();
        } else if (propName.equals(RM.gs("窗口描述"))) {
            this.HEADERINFO.desciption = value.toString();
        } else

        //设置自定义属性表
        if (propName.equals(MyResourceManager.CC_CustomPropTable)) {
            propTable.Copy(value, true);
        }

        //显示标题条
        else if (propName.equals(RM.gs("显示标题条"))) {
            // Each flag property from here on maps to one bit of window_type. True ORs the bit in,
            // false clears it with AND NOT, and the other bits are left untouched. getProp and the
            // isXxx methods test the same bits; for example, 0x1000 further down is what
            // isAutoSize reads.
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 1;
            } else {
                this.HEADERINFO.window_type &= ~1;
            }
        } else if (propName.equals(RM.gs("显示可关闭按钮"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 2;
            } else {
                this.HEADERINFO.window_type &= ~2;
            }
        } else if (propName.equals(RM.gs("禁止窗口移动"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 4;
            } else {
                this.HEADERINFO.window_type &= ~4;
            }
        } else if (propName.equals(RM.gs("窗口居中"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x4000;
            } else {
                this.HEADERINFO.window_type &= ~0x4000;
            }
        } else if (propName.equals(RM.gs("画面内容自动居中"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x8000;
            } else {
                this.HEADERINFO.window_type &= ~0x8000;
            }
        } else if (propName.equals(RM.gs("独占窗口"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x100;
            } else {
                this.HEADERINFO.window_type &= ~0x100;
            }
        } else if (propName.equals(RM.gs("禁用元件拾取"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x10000;
            } else {
                this.HEADERINFO.window_type &= ~0x10000;
            }
        } else if (propName.equals(RM.gs("在鼠标位置弹出"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x80;
            } else {
                this.HEADERINFO.window_type &= ~0x80;
            }
        } else if (propName.equals(RM.gs("失去焦点时关闭"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x10;
            } else {
                this.HEADERINFO.window_type &= ~0x10;
            }
        } else if (propName.equals(RM.gs("打开其他窗口时关闭"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x20;
            } else {
                this.HEADERINFO.window_type &= ~0x20;
            }
        } else if (propName.equals(RM.gs("父窗口关闭时关闭"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x40;
            } else {
                this.HEADERINFO.window_type &= ~0x40;
            }
        } else if (propName.equals(RM.gs("全屏显示"))) {
            // Bit 8 is the one isFullScreen tests.
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 8;
            } else {
                this.HEADERINFO.window_type &= ~8;
            }
        } else if (propName.equals(RM.gs("无边框"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x200;
            } else {
                this.HEADERINFO.window_type &= ~0x200;
            }
        } else if (propName.equals(RM.gs("禁止滚动条"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x800;
            } else {
                this.HEADERINFO.window_type &= ~0x800;
            }
        } else if (propName.equals(RM.gs("窗口可调整大小"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x400;
            } else {
                this.HEADERINFO.window_type &= ~0x400;
            }
        } else if (propName.equals(RM.gs("自动调整尺寸"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x1000;
            } else {
                this.HEADERINFO.window_type &= ~0x1000;
            }
        } else if (propName.equals(RM.gs("等比例"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x20000;
            } else {
                this.HEADERINFO.window_type &= ~0x20000;
            }
        } else if (propName.equals(RM.gs("禁用统一配置"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x40000;
            } else {
                this.HEADERINFO.window_type &= ~0x40000;
            }
        } else if (propName.equals(RM.gs("控件窗口"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x2000;
            } else {
                this.HEADERINFO.window_type &= ~0x2000;
            }
        } else if (propName.equals(RM.gs("精确刷新"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x80000;
            } else {
                this.HEADERINFO.window_type &= ~0x80000;
            }
        } else if (propName.equals(RM.gs("缩放"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x100000;
            } else {
                this.HEADERINFO.window_type &= ~0x100000;
            }
        } else if (propName.equals(RM.gs("根据屏幕分辨率自动缩放"))) {
            if (((Boolean) value).booleanValue()) {
                this.HEADERINFO.window_type |= 0x200000;
            } else {
                this.HEADERINFO.window_type &= ~0x200000;
            }
        }
        else if(propName.equals(RM.gs("窗口类型")))
        {
        	// popup_type is a plain int rather than a bit. isOverlap checks for 1, isPopup checks
        	// for 2, and getPropTbl switches the close options when it is 2.
        	this.HEADERINFO.popup_type = ((Integer)value).intValue();
        }else 
        if (propName.equals(RM.gs("窗口起始X:"))) {
            this.HEADERINFO.x = ((Integer) value).intValue();
        } else if (propName.equals(RM.gs("窗口起始Y:"))) {
            this.HEADERINFO.y = ((Integer) value).intValue();
        } else if (propName.equals(RM.gs("窗口宽度"))) {
            // These set the header's window size without touching m_GraphSize; the graph width and
            // height properties do the reverse.
            this.HEADERINFO.width = ((Integer) value).intValue();
        } else if (propName.equals(RM.gs("窗口高度"))) {
            this.HEADERINFO.height = ((Integer) value).intValue();
        } else if (propName.equals(MyResourceManager.WindowVariant)) {
            // Copies into the existing map, so it stays the same ItemTable object that getProp
            // hands out.
            XVarMap.Copy(value, true);
        } else if (propName.equals(RM.gs("元件角色表"))) {
            this.drawRolesTable.Copy(value, true);
        }
        else {
            // Unknown names return false; every matched branch falls through to return true.
            return false;
        }
        return true;
    }

    /**
     * The graph's own properties are checked before the user object here, the opposite order from
     * dispatchProps. A name known to both is therefore read from the graph but written to the user
     * object.
     */
    public Object getProp(String category, String propName) {
        if (propName.equals(RM.gs("图形宽度"))) {
            // Reports m_GraphSize, not the header width used for the window.
            return new Integer((int) GetGraphSize().getWidth());
        } else if (propName.equals(RM.gs("图形高度"))) {
            return new Integer((int) GetGraphSize().getHeight());
        } else if (propName.equals(RM.gs("版本号"))) { //只读属性
            return HEADERINFO.Verion();
        } else if (propName.equals(RM.gs("图形类型"))) { //只读属性
            return HEADERINFO.m_GraphType;
        } else if (propName.equals(RM.gs("图形背景"))) {
            return HEADERINFO.m_BackGround;
        } else if (propName.equals(RM.gs("作者"))) {
            return HEADERINFO.author;
        } else if (propName.equals(RM.gs("标注"))) {
            return HEADERINFO.modifyHistory;
        } else if (propName.equals(MyResourceManager.WindowVariant)) {
            return XVarMap;
        } else if (propName.equals(RM.gs("样式"))) {
            // An empty pattern is shown as MyResourceManager.None.
            if (m_strPattern.length() == 0) {
                return MyResourceManager.None;
            } else {
                return m_strPattern;
            }
        } else if (propName.equals(MyResourceManager.Active + MyResourceManager.Layer)) {
            return new Integer((int) HEADERINFO.m_ActiveLayerIndex);
        } else if (propName.equals(RM.gs("多层显示"))) {
            return new Boolean(this.m_IfMultiLayer);
        } else if (propName.equals(RM.gs(
                "窗口类型"))) {
            return new Integer(HEADERINFO.popup_type);
        } else if (propName.equals(RM.gs(
                "窗口标题"))) {
            return HEADERINFO.title;
        } else if (propName.equals(RM.gs(
                "窗口描述"))) {
            return HEADERINFO.desciption;
        } else if (propName.equals(RM.gs(
                "窗口起始X:"))) {
            return new Integer(HEADERINFO.x);
        } else if (propName.equals(RM.gs(
                "窗口起始Y:"))) {
            return new Integer(HEADERINFO.y);
        } else if (propName.equals(RM.gs(
                "窗口宽度"))) {
            return new Integer(HEADERINFO.width);
        } else if (propName.equals(RM.gs(
                "窗口高度"))) {
            return new Integer(HEADERINFO.height);
        } else if (propName.equals(RM.gs(
                "底板"))) {
            return HEADERINFO.motherback;
        } else if (propName.equals(MyResourceManager.CC_CustomPropTable)) {
            return propTable;
        } else if (propName.equals(RM.gs(
                "显示标题条"))) {
            // Each boolean flag is read as a non-zero test of the same window_type bit that
            // dispatchProps sets, and the result is autoboxed.
            if ((this.HEADERINFO.window_type &
                    1) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs(
                "显示可关闭按钮"))) {
            if ((this.HEADERINFO.window_type &
                    2) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("禁止窗口移动"))) {
            if ((this.HEADERINFO.window_type & 4) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs(
                "独占窗口"))) {
            if ((this.HEADERINFO.window_type &
                    0x100) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("禁用元件拾取"))) {
            if ((this.HEADERINFO.window_type &
                    0x10000) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("在鼠标位置弹出"))) {
            if ((this.HEADERINFO.window_type &
                    0x80) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("窗口居中"))) {
            if ((this.HEADERINFO.window_type &
                    0x4000) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("画面内容自动居中"))) {
        if ((this.HEADERINFO.window_type &
                0x8000) !=
                0) {
            return true;
        } else {
            return false;
        }
    } else if (propName.equals(RM.gs("无边框"))) {
            if ((this.HEADERINFO.window_type &
                    0x200) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("失去焦点时关闭"))) {
            if ((this.HEADERINFO.window_type &
                    0x10) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("打开其他窗口时关闭"))) {
            if ((this.HEADERINFO.window_type &
                    0x20) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("父窗口关闭时关闭"))) {
            if ((this.HEADERINFO.window_type &
                    0x40) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("全屏显示"))) {
            if ((this.HEADERINFO.window_type &
                    8) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("禁止滚动条"))) {
            if ((this.HEADERINFO.window_type &
                    0x800) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("窗口可调整大小"))) {
            if ((this.HEADERINFO.window_type &
                    0x400) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("自动调整尺寸"))) {
            if ((this.HEADERINFO.window_type & 0x1000) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("控件窗口"))) {
            if ((this.HEADERINFO.window_type &
                    0x2000) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("等比例"))) {
            if ((this.HEADERINFO.window_type &
                    0x20000) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("禁用统一配置"))) {
            if ((this.HEADERINFO.window_type &
                    0x40000) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("精确刷新"))) {
            if ((this.HEADERINFO.window_type &
                    0x80000) !=
                    0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("缩放"))) {
            if ((this.HEADERINFO.window_type &
                    0x100000) != 0) {
                return true;
            } else {
                return false;
            }
        } else if (propName.equals(RM.gs("根据屏幕分辨率自动缩放"))) {
            if ((this.HEADERINFO.window_type &
                    0x200000) !=
                    0) {
                return true;
            } else {
                return false;
            }
        }else if (propName.equals(RM.gs("窗口类型"))) {
            return this.HEADERINFO.popup_type;
        } else if (propName.equals(RM.gs("元件角色表"))) {
            return this.drawRolesTable;
        }
        // Names not handled above fall back to the user object; without one the result is null.
        if (this.m_pRealObj != null) {
            if (m_pRealObj instanceof RalraVio.Base.XProperty) {
                RalraVio.Base.XProperty xobj = (RalraVio.Base.XProperty) m_pRealObj;
                return xobj.getProp(category, propName);
            }
        }
        return null;
    }

    /**
     * Bit 8, the full-screen flag written by dispatchProps.
     */
    public boolean isFullScreen() {
        if((this.HEADERINFO.window_type & 8) !=
                0)
            return true;
        else return false;
    }

    /**
     * True only for popup_type 1. isPopup checks 2, and any other value makes both false.
     */
    public boolean isOverlap() {
        if(this.HEADERINFO.popup_type==1)
            return true;
        else return false;
    }

    public boolean isPopup() {
        if(this.HEADERINFO.popup_type==2)
            return true;
        else return false;
    }

    /**
     * Bit 0x1000, the same bit getProp reports for its auto-size flag.
     */
    public boolean isAutoSize() {
        if((this.HEADERINFO.window_type & 0x1000) !=
                0)
            return true;
        else return false;
    }

    public boolean isControlFull() {
        if((this.HEADERINFO.window_type & 0x2000) !=
                0)
            return true;
        else return false;
    }

    public boolean isFixedScale() {
        if((this.HEADERINFO.window_type & 0x20000) !=
                0)
            return true;
        else return false;
    }

    public boolean isKeepProperty() {
        if((this.HEADERINFO.window_type & 0x40000) !=
                0)
            return true;
        else return false;
    }
    public boolean isAutoCenter(){
        if((this.HEADERINFO.window_type & 0x8000) !=
                0)
            return true;
        else return false;
    }
    public boolean isScalable() {
        if((this.HEADERINFO.window_type & 0x100000) !=
                0)
            return true;
        else return false;
    }
    public boolean isAutoScaleAccordingToScreen(){
        if((this.HEADERINFO.window_type & 0x200000) !=
                0)
            return true;
        else return false;
    }

    /**
     * Fills tbl in display order: graph properties, then the user object's own entries, then
     * run-time window options, window variables and the custom property table. The window-type
     * entry is read-only for operate panels. Otherwise it asks for a refresh, so changing it
     * rebuilds the table and the popup-dependent close options below switch. Always returns true.
     */
    public boolean getPropTbl(PropertiesTblObj tbl) {

        //图形全局属性
        tbl.addProp(RM.gs("图形属性"),
                RM.gs("版本号"),
                RM.gs("显示当前打开图形的版本号."),
                "String").disableedit();

        tbl.addProp(RM.gs("图形属性"),
                RM.gs("图形类型"),
                RM.gs("显示当前图形的类型."),
                RM.gs("画面模型")).disableedit();
        tbl.addProp(RM.gs("图形属性"),
                RM.gs("图形宽度"),
                RM.gs(
                        "此项用于设定图形的宽度.最大值是30000"),
                "Integer");

        tbl.addProp(RM.gs("图形属性"),
                RM.gs("图形高度"),
                RM.gs(
                        "此项用于设定图形的高度.最大值是30000"),
                "Integer");
        tbl.addProp(RM.gs("图形属性"),
                RM.gs("图形背景"),
                RM.gs(
                        "此项用于设定图形的背景"),
                MyResourceManager.PropType_BackGround);
        tbl.addProp(RM.gs("图形属性"),
                RM.gs(RM.gs("样式")),
                RM.gs("此项用于设定图形的样式."),
                RM.gs("样式"));
        tbl.addProp(RM.gs("图形属性"),
                RM.gs("底板"),
                RM.gs("此项用于设定图形的底板."),
                MyResourceManager.ImageFile);
        tbl.addProp(RM.gs("图形属性"),
        		RM.gs("标注"),
                RM.gs("此项用于设定图形的标注.")
                , MyResourceManager.PropType_MultiLineText);
        //其它对象属性,分类
        if(this.m_pRealObj!=null)
        {
            if(m_pRealObj instanceof RalraVio.Base.XProperty)
            {
        	 RalraVio.Base.XProperty xobj=(RalraVio.Base.XProperty)m_pRealObj;
        	 xobj.getPropTbl(tbl);
            }
        }

        if(this.isOperatePanel())
        	tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口类型"),
                RM.gs("此项用于设定运行时窗口类型"),
                RM.gs("窗口类型")).disableedit();
        else
        	tbl.addProp(RM.gs("运行时"),
                    RM.gs("窗口类型"),
                    RM.gs("此项用于设定运行时窗口类型"),
                    RM.gs("窗口类型")).setneedrefresh();
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口标题"),
                RM.gs("此项用于设定运行时窗口的标题"),
                "String");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("显示标题条"),
                RM.gs("此项用于设定运行时窗口是否显示标题条"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("显示可关闭按钮"),
                RM.gs("此项用于设定运行时窗口是否显示可关闭按钮"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("禁止窗口移动"),
                RM.gs("此项用于设定运行时窗口是否禁止窗口移动"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("独占窗口"),
                RM.gs("此项用于设定运行时窗口是否独占窗口"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("在鼠标位置弹出"),
                RM.gs("此项用于设定运行时窗口是否在鼠标位置弹出"),
                "Boolean");
        // With popup_type 2 the table lists the two close options stored in bits 0x10 and 0x40.
        // Any other value lists the single option stored in bit 0x20.
        if (this.HEADERINFO.popup_type != 2) {
            
            tbl.addProp(RM.gs("运行时"),
                    RM.gs("打开其他窗口时关闭"),
                    RM.gs("此项用于设定运行时窗口是否打开其他窗口时关闭"),
                    "Boolean");
        } else {
            tbl.addProp(RM.gs("运行时"),
                    RM.gs("失去焦点时关闭"),
                    RM.gs("此项用于设定运行时窗口是否失去焦点时关闭"),
                    "Boolean");
            tbl.addProp(RM.gs("运行时"),
                    RM.gs("父窗口关闭时关闭"),
                    RM.gs(
                            "此项用于设定运行时窗口是否父窗口关闭时关闭"),
                    "Boolean");
        }
        tbl.addProp(RM.gs("运行时"),
                RM.gs("禁用元件拾取"),
                RM.gs("本选项将禁止当前画面处于元件拾取模式"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("画面内容自动居中"),
                RM.gs("本选项仅在下列条件满足时起作用：" +
                        "禁止滚动条，覆盖窗口，全屏，未开启自动调整尺寸，内容区域不超过当前显示区域"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("全屏显示"),
                RM.gs("此项用于设定运行时窗口是否全屏显示"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("无边框"),
                RM.gs("此项用于设定运行时窗口是否无边框"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口可调整大小"),
                RM.gs(
                        "此项用于设定运行时窗口是否可调整大小"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("禁止滚动条"),
                RM.gs("此项用于设定运行时窗口是否禁止滚动条"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("自动调整尺寸"),
                RM.gs(
                        "此项用于设定运行时窗口是否自动调整尺寸"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("等比例"),
                RM.gs("此项用于设定运行时窗口是否等比例调整"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("控件窗口"),
                RM.gs("此项用于设定运行时窗口是否是控件窗口"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口居中"),
                RM.gs("此项用于设定运行时窗口是否居中显示"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("精确刷新"),
                RM.gs(
                        "此项用于设定运行时窗口是否按照控件所占区域精确刷新"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("缩放"),
                RM.gs(
                        "此项用于设定运行时窗口画面是否可以进行缩放操作"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("根据屏幕分辨率自动缩放"),
                RM.gs(
                        "此项用于设定运行时窗口画面是否根据屏幕分辨率自动缩放尺寸"),
                "Boolean");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口起始X:"),
                RM.gs("此项用于设定运行时窗口起始X"),
                "Integer");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口起始Y:"),
                RM.gs("此项用于设定运行时窗口起始Y:"),
                "Integer");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口宽度"),
                RM.gs("此项用于设定运行时窗口宽度"),
                "Integer");
        tbl.addProp(RM.gs("运行时"),
                RM.gs("窗口高度"),
                RM.gs("此项用于设定运行时窗口高度"),
                "Integer");
        tbl.addProp(MyResourceManager.WindowVariant,
                MyResourceManager.WindowVariant,
                RM.gs("此项用于设定窗口变量"),
                MyResourceManager.WindowVariant);
        tbl.addProp(RM.gs("窗口自定义属性表"),
                MyResourceManager.CC_CustomPropTable,
                RM.gs("此项用于设定窗口自定义属性表"),
                MyResourceManager.CC_CustomPropTable);

        // The role-table entry appears only for operate panels, the same condition under which
        // Save writes drawRolesTable and Load reads it.
        if(this.isOperatePanel())
        	tbl.addProp(RM.gs("图形属性"),
                RM.gs(RM.gs("元件角色表")),
                RM.gs("元件角色表")
                );
        return true;
    }

    /**
     * Write order, which Load mirrors: header, pattern string, each non-paused layer, multilayer
     * flag, event count followed by id, type and body per event, window variables, custom property
     * table, and the role table for operate panels. The version from glibGetGraphLibVersion goes
     * into the header first, and the layers and events are written for that version.
     */
    public boolean Save(XArchive xFile,String tag) {
        //版本号记录
        int[] iVersion = glibGetGraphLibVersion();
        int iVerMajor = iVersion[0];
        int iVerMinor = iVersion[1];
        HEADERINFO.m_iVerMajor = iVerMajor;
        HEADERINFO.m_iVerMinor = iVerMinor;
        //得到全局层的个数
        short layerCount = 0;
        // Paused layers are neither counted nor written, so the stored count matches the layers
        // that follow and Load reads exactly that many.
        for (Iterator lit = m_XUILayerList.iterator(); lit.hasNext();) {
            if (((XUILayer) lit.next()).isPaused() == false) {
                layerCount++;
            }
        }
        HEADERINFO.m_uLayerCount = layerCount;
        try {
        	 //写入图形的信息
            HEADERINFO.Save(xFile);

             //写入图形的样式
            xFile.writeString(m_strPattern);

            //Save LAYER,For Saving ALL LAYERS
            XUILayer pLayer;
            Iterator it = m_XUILayerList.iterator();
            while (it.hasNext()) {
                pLayer = (XUILayer) it.next();
                if (pLayer.isPaused() != false) {
                    continue;
                }
                pLayer.Save(xFile,iVerMajor,iVerMinor,tag);
            }
            //写入多层显示属性.
            xFile.writeBoolean(m_IfMultiLayer);

            //写入图形的事件
            xFile.writeInt(eventProcessMap.size());
            Iterator it1 = eventProcessMap.keySet().iterator();
            while (it1.hasNext()) {
                int info = ((Integer) it1.next()).intValue();
                GSEventProcess pEvent = (GSEventProcess)
                                        eventProcessMap.get(new Integer(info));
                xFile.writeInt(info);
                xFile.writeInt(pEvent.getGpType());
                pEvent.Save(xFile,iVerMajor,iVerMinor);
            }
            XVarMap.Save(xFile);

            propTable.Save(xFile);

            // An operate panel with no table yet gets an empty one, so a role table is always
            // written for Load to read.
            if(this.isOperatePanel()){

            	if(this.drawRolesTable==null)
                	drawRolesTable=new RuleTableModel();

            	drawRolesTable.Save(xFile);
            }

            return true;
        } catch (IOException | java.io.UncheckedIOException ex) {
            System.out.println("save graph " + HEADERINFO.m_GraphName +
                               " error!");
            return false;
        }
    }

    //诊断GraphObject文件是否健全
    public Vector CheckAndDiagnose(XArchive classarch) {
        short i;
        int j = 0;
        XUIComponent xuicom = null;
        Vector v = new Vector();
        try {
            // Reads a file in the same order as Load but records a text line per step in v instead
            // of keeping components: the version, the component count per layer, and an OK line
            // per component. On IOException one Fail line with the last index j is added and
            // reading stops. Empty XUILayer objects are still appended to this graph's layer list.
            HEADERINFO.Load(classarch);

            if (HEADERINFO.m_uLayerCount == 0) {
                HEADERINFO.m_uLayerCount = 1;
            }

            //得到图形的样式
            m_strPattern = classarch.readString();

            //加入文件版本信息
            v.add(RM.gs("图形版本:") + String.valueOf(HEADERINFO.m_iVerMajor) + "." +
                  String.valueOf(HEADERINFO.m_iVerMinor));

            for (i = 0; i < HEADERINFO.m_uLayerCount; i++) {
                XUILayer Layer = new XUILayer();
                String layername = classarch.readString();
                int icomcount = classarch.readInt();
                v.add(RM.gs("共包含") +
                        String.valueOf(icomcount) +
                        RM.gs("个元件"));

                for (j = 0; j < icomcount; j++) {
                    xuicom = new XUIComponent();
                    xuicom.Load(classarch, (short) HEADERINFO.m_iVerMajor,
                                (short) HEADERINFO.m_iVerMinor);
                    v.add("[" + String.valueOf(j) +
                            RM.gs("]检查元件:") +
                            xuicom.GetComName() + " OK!");
                }
                // Files from minor version 105 on store a layer show flag after the components. It
                // is read here only to advance the stream.
                if (HEADERINFO.m_iVerMinor >= 105) {
                    boolean bCanShow = classarch.readBoolean();
                }
                Layer.SetActiveLayerZoomRate(m_ActiveZoomRate);
                m_XUILayerList.add(Layer);
            }
        } catch (IOException fe) {
            v.add("[" + String.valueOf(j) +
                  "]" + RM.gs("检查元件:") +
                  (xuicom != null ? xuicom.GetComName() : "") +
                  " Fail!");
        }
       return v;
    }

    public boolean isOperatePanel() {
    	if(this.HEADERINFO.m_GraphType.equals(RM
    			.gs("操作面板")))
    		return true;
    	else
    		return false;
    }
    /**
     * Reads the format Save writes and gates later sections on the stored minor version: the
     * multilayer flag from 105, events from 203, window variables from 207, and the custom
     * property table from 421. The role table is read whenever isOperatePanel holds. Layers are
     * appended in stored order, so the saved front layer stays at index 0.
     */
    public boolean Load(XArchive classarch) throws IOException {
    	
    	try
    	{
         short i;
         HEADERINFO.Load(classarch);
         // A stored count of 0 is treated as 1, so at least one layer is always read.
         if (HEADERINFO.m_uLayerCount == 0) {
             HEADERINFO.m_uLayerCount = 1;

         }
         // Published statically before any layer is loaded.
         latestLoadVersion = HEADERINFO.m_iVerMinor;
         
         //读取图形的样式
         m_strPattern = classarch.readString();
         
         for (i = 0; i < HEADERINFO.m_uLayerCount; i++) {
             XUILayer Layer = new XUILayer();
             Layer.Load(classarch, HEADERINFO.m_iVerMajor,
                        HEADERINFO.m_iVerMinor);

             Layer.SetActiveLayerZoomRate(m_ActiveZoomRate);
             m_XUILayerList.add(Layer);

             // The layer at the stored active index is marked active; the other layers keep their
             // default.
             if (i == HEADERINFO.m_ActiveLayerIndex) {
                 Layer.m_bActive = true;
            }
        }

        try {
            if (HEADERINFO.m_iVerMinor >= 105) {
                m_IfMultiLayer = classarch.readBoolean(); //多层显示的问题
            }
        } catch (IOException fe) {
       	 System.out.println(RM.gs("载入图形时有点问题！"));
       	 return true;
        }
        
        //读取图形的事件
        if(HEADERINFO.m_iVerMinor >= 203)
        {
        	 int eventProcessNum=classarch.readInt();
        	 for(int index=0;index<eventProcessNum;index++)
        	 {
        		 int eventid=classarch.readInt();
        		 GSEventProcess pEvent = GSEventProcess.createEventProcess (classarch.readInt ());
        		 pEvent.Load (classarch, HEADERINFO.m_iVerMajor, HEADERINFO.m_iVerMinor);	
        		 // The id is autoboxed to an Integer key, matching the other event-map accesses.
        		 this.eventProcessMap.put(eventid, pEvent);
        	 }
        }
        
        
        try{
	        //读取图形的变量
	        if(HEADERINFO.m_iVerMinor >= 207)
	        {
	        	this.XVarMap.Load(classarch);
	        }     
         }catch(Exception ex)
         {
         	// 忽略
         }	

        
        // The name goes into the shared openGraph list once the variable section has been read.
        openGraph.add(this.GetGraphName());
        // Each drawing's class-style handler, when ready, gets onCreate before setParent links the
        // drawing to this graph.
        for(Iterator it=this.m_XUILayerList.iterator();it.hasNext();)
        {
    	 XUILayer xuiLayer = (XUILayer) it.next();
    	 for(Iterator it1=xuiLayer.GetAllLayerChilds().iterator();it1.hasNext();)
    	 {
    		XUIComponent xuiCom = (XUIComponent) it1.next();
    		DrawObConfig drafclassstyleconfig=xuiCom.GetDrawObject()
    		        .getDrawClassStyle();
    		if(drafclassstyleconfig!=null)
    		{
    			 if(drafclassstyleconfig.isHandlerReady())
    			 {
    				 drafclassstyleconfig.handler.onCreate(xuiCom.GetDrawObject());
    			 }    				 
    		}
    		xuiCom.GetDrawObject().setParent(this);
    	 }
        }
        m_IfMultiLayer = true;
        
         //设置属性列表
        if(HEADERINFO.m_iVerMinor>=421)
        {
       	 	propTable.Load(classarch);
        }
        
        if(this.isOperatePanel())
        {
         this.drawRolesTable=new RuleTableModel();
         this.drawRolesTable.Load(classarch);
        }
        

        // bindK runs in a separate pass, after every component in every layer has been parented
        // and the remaining file sections have been read.
        for(Iterator it=this.m_XUILayerList.iterator();it.hasNext();)
        {
    	 XUILayer xuiLayer = (XUILayer) it.next();
    	 for(Iterator it1=xuiLayer.GetAllLayerChilds().iterator();it1.hasNext();)
    	 {
    		XUIComponent xuiCom = (XUIComponent) it1.next();
    	    xuiCom.GetDrawObject().bindK(this);
    	 }
        }      

        return true;
          }catch(IOException ex)
          {
        	  return true;
          }
    }

    /**
     * Delegates to each layer.
     */
    public void ClearDeleteCom() {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            xuiLayer.ClearDeleteCom();
        }
    }

    public Vector seekVarConsumerInfo(VariableIdMapper ctx)
    {
        return null;
    }

    //收集事件处理和组件所引用的全部变量(去重).
    public Vector seekAllRefVar(VariableIdMapper ctx) {
        // Collects variable names from the event processes first, then from non-paused components
        // layer by layer, keeping first-seen order. Duplicates are filtered by a linear scan of
        // the result, so the cost grows with the square of the name count. Null lists are skipped.
        Vector info = new Vector();
        for (Iterator i = this.eventProcessMap.values().iterator(); i.hasNext();) {
            GSEventProcess gs = (GSEventProcess) i.next();
            Vector v = gs.getVarList();
            if(v==null)
            	continue;
            for (Iterator it = v.iterator(); it.hasNext();) {
                String nameindex = (String) it.next();
                // True means the name is not yet in info; a match sets it to false and skips the
                // add.
                boolean finded = true;
                for (Iterator j = info.iterator(); j.hasNext();) {
                    String ref = (String) j.next();
                    if (ref.equals(nameindex)) {
                        finded = false;
                        break;
                    }
                }
                if (finded)
                    info.add(nameindex);
            }

        }
        for (Iterator it = m_XUILayerList.iterator(); it.hasNext();) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.isPaused())
                    continue;
                Vector v = xuiCom.GetDrawObject().seekAllRefVar(ctx);
                if(v==null)
                	continue;
                for (Iterator vi = v.iterator(); vi.hasNext();) {
                    String nameindex = (String) vi.next();
                    boolean finded = true;
                    for (Iterator j = info.iterator(); j.hasNext();) {
                        String ref = (String) j.next();
                        if (ref.equals(nameindex)) {
                            finded = false;
                            break;
                        }
                    }
                    if (finded)
                        info.add(nameindex);
                }

            }
        }

        return info;
    }

    /**
     * Each old-to-new pair in info is applied to every event process, one pair at a time.
     * Non-paused components receive the whole map at once, together with ctx.
     */
    public void ApplyVarRepalce(HashMap info, VariableIdMapper ctx) {
        for (Iterator it = info.keySet().iterator(); it.hasNext();) {
            String objectName = (String) it.next();
            String objectClone = (String) info.get(objectName);
            for (Iterator i = this.eventProcessMap.values().iterator(); i.hasNext();) {
                GSEventProcess gs = (GSEventProcess) i.next();
                gs.varRepalce(objectName, objectClone);
            }

        }
        for (Iterator it = m_XUILayerList.iterator(); it.hasNext();) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.isPaused())
                    continue;
                xuiCom.GetDrawObject().ApplyVarRepalce(info, ctx);
            }
        }
    }

    //对编辑中的组件应用@Object标记替换.
    public void ApplyObjMarkRepalce(String newobject, VariableIdMapper ctx) {
        // Event processes get a plain "@Object" substitution. Components are handled per layer:
        // references containing "@Object" are gathered and each is mapped to its substituted form,
        // so "@Object.temp" with newobject "P1" becomes "P1.temp". That map is then applied to
        // every component in the layer, paused ones included.
        for (Iterator it = this.eventProcessMap.values().iterator(); it.hasNext();) {
            GSEventProcess gs = (GSEventProcess) it.next();
            gs.varRepalce("@Object", newobject);
        }
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            ArrayList obref = new ArrayList();
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                Vector v = xuiCom.GetDrawObject().seekAllRefVar(ctx);
                if(v==null)
                	continue;
                for (int i = 0; i < v.size(); i++) {
                    String oref = (String) v.get(i);
                    if (oref.indexOf("@Object") >= 0) {
                        boolean finded = true;
                        for (Iterator j = obref.iterator(); j.hasNext();) {
                            String ref = (String) j.next();
                            if (ref.equals(oref)) {
                                finded = false;
                                break;
                            }
                        }
                        if (finded)
                            obref.add(oref);
                    }
                }
            }
            HashMap map = new HashMap();
            map.put("@Object", newobject);
            for (int i = 0; i < obref.size(); i++) {
                String oref = (String) obref.get(i);
                map.put(oref, oref.replaceAll("@Object", newobject));
            }

            childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                xuiCom.GetDrawObject().ApplyVarRepalce(map, ctx);
                // Drawing names are rewritten as well, using the literal replace.
                xuiCom.GetDrawObject().strName = xuiCom.GetDrawObject()
                                                 .strName.replace("@Object",
                        newobject);
            }
        }
    }

    //为整个图形的所有组件赋名.
    public boolean ReNameAllCom() {
        // Paused components keep their names. Every other component goes through GiveComAName even
        // if its name is already unique. Because GiveComAName searches all layers, names handed
        // out earlier in this pass count as taken.
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.isPaused()) {
                    continue;
                }
                GiveComAName(xuiCom);
            }
        }

        return true;
    }

    //只为一个组件赋名.
    public boolean GiveComAName(XUIComponent xuiCom) {

        // Tries suffixes 1 to 999 after the prefix and the drawing type, and takes the first name
        // that no component in any layer has. For example, type 5 gives the prefix followed by
        // "51", then "52", and so on. If all 999 are taken the name stays as it was; true is
        // returned either way.
        boolean success = false;
        for (int i = 1; success == false; i++) {
            if (i > 999) {
                break;
            }
            String name = RM.gs("对象") +
                          xuiCom.GetDrawObject().GetDrawObType() + i;
            if (GetComByName(name) == null) {
                xuiCom.SetComName(name);
                success = true;
            }
        }
        return true;
    }



    /**
     * Returns the first component, in front-to-back layer order, whose wrapper name equals
     * objectname.
     */
    public BaseDrawOb getObj(String objectname) {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();

                if(xuiCom.GetComName().equals(objectname)){
                				return xuiCom.GetDrawObject();
            			}

            }
        }
        return null;
    }
    /**
     * Same search as getObj, but returns the drawing's Swing component from GetComp.
     */
    public JComponent getCtrl(String objectname){
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
            	xuiCom = (XUIComponent) childIt.next();

            	if(xuiCom.GetComName().equals(objectname)){
            				return xuiCom.GetDrawObject().GetComp();
        			}

            }
        }
        return null;
    }
    //通过属性对象查找组件.
    public XUIComponent GetComByKey(Object SaveObjProp) {
        // Matches the drawing's runtime property pack with equals; drawings without one are
        // skipped.
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.GetDrawObject().getRuntimePropPack() != null) {
                    if (xuiCom.GetDrawObject().getRuntimePropPack().equals(
                            SaveObjProp)) {
                        return xuiCom;
                    }
                }
            }
        }
        return null;
    }
    //通过名字查找组件
    public XUIComponent GetComByName(String Component_Name) {
        // Used by naming, subclassing and removal. It compares XUIComponent names, which can
        // differ from the drawing's strName that findBrother compares.
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.GetComName().equals(Component_Name)) {
                    return xuiCom;
                }
            }
        }
        return null;
    }
    /**
     * 根据属性信息查找组件
     * @param RestrainingProp 查询条件
     * @return 符合条件的组件列表
     */
    public LinkedList QueryComponents(String RestrainingProp) {
        // Collects every component, in every layer, whose drawing accepts RestrainingProp in
        // fitWhere. What the condition means is decided by BaseDrawOb.
        LinkedList linkedList = new LinkedList();
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                XUIComponent xuiCom = (XUIComponent) childIt.next();
                BaseDrawOb pDrawOb = xuiCom.GetDrawObject();
                if (pDrawOb.fitWhere(RestrainingProp)) {
                    linkedList.add(xuiCom);
                }
            }
        }
        return linkedList;
    }

    /**
     * Same search as GetComByName, but returns the wrapper's m_pDrawOb field directly.
     */
    public BaseDrawOb GetDrawObjByName(String strName) {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer xuiLayer = (XUILayer) it.next();
            XUIComponent xuiCom;
            LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
            Iterator childIt = pCopiedList.iterator();
            while (childIt.hasNext()) {
                xuiCom = (XUIComponent) childIt.next();
                if (xuiCom.GetComName().equals(strName)) {
                    return xuiCom.m_pDrawOb;
                }
            }
        }
        return null;
    }

    /**
     * Hit-tests visible layers from the front. The first layer that reports a drawing wins, so a
     * covered drawing on a back layer is not returned.
     */
    public BaseDrawOb getPassedDraw(Point2D pt) //用于拾取
    {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer layer = (XUILayer) it.next();
            if (layer.GetIfCanShow() == false) {
                continue;
            }
            BaseDrawOb draw = layer.getPassedDraw(pt);
            if (draw != null) {
                return draw;
            }

        }
        return null;
    }

    /**
     * Same front-to-back order as getPassedDraw, using the layer's tooltip hit test.
     */
    public BaseDrawOb getPassedDrawForTip(Point2D pt) //用于提示的拾取
    {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer layer = (XUILayer) it.next();
            if (layer.GetIfCanShow() == false) {
                continue;
            }
            BaseDrawOb draw = layer.getPassedDrawForTip(pt);
            if (draw != null) {
                return draw;
            }

        }
        return null;
    }

    /**
     * Passes true as the second argument to each layer's test and hands bSelectedTool through
     * unchanged.
     */
    public XUIComponent getPassedComponent(Point2D pt,
                                           boolean bSelectedTool) {
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer layer = (XUILayer) it.next();
            if (layer.GetIfCanShow() == false) {
                continue;
            }
            XUIComponent comp = layer.getPassedComponent(pt, true,
                    bSelectedTool);
            if (comp != null) {
                return comp;
            }

        }
        return null;
    }

    //将一个图形中的组件移动到某一个位置
    public void MoveComponent(XUIComponent xuiCom, XUIComponent xuiBeforeMe,
                              boolean prior) {
        // Works in the active layer only. The component is removed first, so xuiBeforeMe's index
        // is measured after the removal, and it is then inserted just after xuiBeforeMe. Null puts
        // it at the head, and an xuiBeforeMe missing from the list gives indexOf -1, so it also
        // lands at index 0.
        GetActiveUILayer().GetAllLayerChilds().remove(xuiCom);
        if (xuiBeforeMe == null) {
            GetActiveUILayer().GetAllLayerChilds().addFirst(xuiCom);
        } else {
            //确定位置
        	int index1 = GetActiveUILayer().GetAllLayerChilds().indexOf(xuiBeforeMe);

            //加入
            GetActiveUILayer().GetAllLayerChilds().add(index1+1, xuiCom);
        }
    }

    /**
     * Same placement as MoveComponent, without the removal: after info, or at the head when info
     * is null or not in the list.
     */
    public void InsertComponent(XUIComponent xuiCom, XUIComponent info,
                              boolean prior) {
    if (info == null) {
    GetActiveUILayer().GetAllLayerChilds().addFirst(xuiCom);
    } else {
    //确定位置
    int index1 = GetActiveUILayer().GetAllLayerChilds().indexOf(info);
    //加入
    GetActiveUILayer().GetAllLayerChilds().add(index1+1, xuiCom);
    }
    }
    //通过名字删除控件
    public void removeComponentByName(String name) {

        // Found in any layer, but removed from the active layer only.
        XUIComponent xuiCom = GetComByName(name);
        if (xuiCom != null) {
            GetActiveUILayer().RemoveComponents(xuiCom);
        }
    }
    public void removeComponentByKey(Object key) {
        XUIComponent xuiCom=GetComByKey(key);
        if (xuiCom != null) {
            GetActiveUILayer().RemoveComponents(xuiCom);
        }
    }

    //通过属性赋值创建控件
    public BaseDrawOb addCasper(String classname, String caspername,
                                String name, int x, int y, int width,
                                int height) {
         // Returns null when the platform has no matching ZCasper. Otherwise the new drawing is
         // named, parented and appended as the last component of the active layer, with no
         // uniqueness check on the name.
         ZCasper pcasper = GraphicsPlatform.findZCasper(classname, caspername);
         if (pcasper == null)
             return null;
         ZCasperDraw draw = new ZCasperDraw(new Rectangle2D.Double(x, y, width, height),
                 pcasper);
         draw.strName = name;
         draw.setParent(this);
         GetActiveUILayer().GetAllLayerChilds().addLast(new XUIComponent(draw));
         return draw;
     }
    /**
     * A blank or already used name is replaced through GiveComAName. The component is then
     * appended last in the active layer, with state 0 and this graph as parent.
     */
    public void AddNewComponent(XUIComponent pXUICom,int pos) {
        pXUICom.setState((short) 0);

        if ((pXUICom.GetComName().length() == 0) ||
            (GetComByName(pXUICom.GetComName()) != null)) {
            GiveComAName(pXUICom);
        }
        pXUICom.GetDrawObject().setParent(this);
        GetActiveUILayer().GetAllLayerChilds().addLast(pXUICom);
    }

    /**
     * Appends each component of ms in order, with state 0 and this graph as parent, without
     * renaming.
     */
    public void AddNewComponent(LinkedList ms,int h) {
        Iterator it =ms.iterator();
        while(it.hasNext())
        {
            XUIComponent pXUICom=(XUIComponent)it.next();
            pXUICom.setState((short) 0);
            pXUICom.GetDrawObject().setParent(this);
            GetActiveUILayer().GetAllLayerChilds().addLast(pXUICom);
        }
    }
    //得到可见图层中第一个命中的图元
    public BaseDrawOb getHitDraw(Point2D pt, boolean cc, boolean aa) {
        // Tests visible layers front first; cc and aa are passed to each layer's test unchanged.
        Iterator it = m_XUILayerList.iterator();
        while (it.hasNext()) {
            XUILayer layer = (XUILayer) it.next();
            if (layer.GetIfCanShow() == false) {
                continue;
            }
            BaseDrawOb draw = layer.getHitDraw(pt, cc, aa);
            if (draw != null) {
                return draw;
            }

        }
        return null;
    }

    public BaseDrawOb getDrawOb(BaseDrawOb draw, String name) {
        return null;
    }
    /**
     * Returns the graph itself rather than parentGraphObj; getParentGraph returns the parent.
     */
    public Object getParent(){
    	return this;
    }
    public GraphObject getParentGraph(){
    	return this.parentGraphObj;
    }
    public void setParentGraph(GraphObject obj){
    	this.parentGraphObj=obj;
    }

    //从所有画板上查找特定类型的组件队列
    public ArrayList findCompListOfType(int type)//暂时不扫描groupDraw里的类型.
    {
        // Compares the drawing's type number exactly, looking only at top-level components of each
        // layer.
        ArrayList list=new ArrayList();
        Iterator layerit=this.m_XUILayerList.iterator();
        while(layerit.hasNext())
        {
            XUILayer layer=(XUILayer)layerit.next();
            Iterator it=layer.GetAllLayerChilds().iterator();
            while(it.hasNext())
            {
                XUIComponent comp=(XUIComponent)it.next();
                if(comp.GetDrawObject().GetDrawObType()==type)
                {
                    list.add(comp);
                }
            }

        }

        return list;
    }
    /**
     * Compares each drawing's whoNameKey with cn using equals; drawings without a key are skipped.
     */
    public XUIComponent findRealBrother(QualifiedName cn)
    {
        for (Iterator i = this.m_XUILayerList.iterator(); i.hasNext(); ) {
            XUILayer layer = (XUILayer) i.next();
            XUIComponent comp;
            LinkedList pCopiedList = layer.GetAllLayerChilds();
            Iterator itu = pCopiedList.iterator();
            while (itu.hasNext()) {
                comp = (XUIComponent) itu.next();
                QualifiedName keyta = comp.GetDrawObject().whoNameKey();
		if (keyta ==null)
		    continue;
                if (keyta.equals(cn))
                {
                    return comp;
                }
            }
        }
        return null;
    }
    /**
     * Matches the drawing's strName, not the wrapper's component name.
     */
    public XUIComponent findBrother(String name) {
        Iterator layerit = this.m_XUILayerList.iterator();
        while (layerit.hasNext()) {
            XUILayer layer = (XUILayer) layerit.next();
            Iterator it = layer.GetAllLayerChilds().iterator();
            while (it.hasNext()) {
                XUIComponent comp = (XUIComponent) it.next();
                if (comp.GetDrawObject().strName.equals(name)) {
                    return comp;
                }
            }
        }

        return null;

    }
    public XUIComponent findRealBrother(JWorldObj w)
    {
        return null;
    }
    //把整个图形转成一个组合对象.
    public ZCompoundDraw translateToZCompoundDraw() {
        // Reads the cached child list, deep-clones each drawing, and wraps the clones in a new
        // group compound. The graph itself is not changed.
        LinkedList leafChilds = this.getAllChilds();
        LinkedList drawelements = new LinkedList();
        for (Iterator i = leafChilds.iterator(); i.hasNext(); ) {
            XUIComponent xuicom = (XUIComponent) i.next();
            BaseDrawOb clone = (BaseDrawOb) xuicom.GetDrawObject().Clone(true);
            drawelements.add(clone);
        }
        return new ZCompoundDraw(drawelements, ZCompoundDraw.ZCompoundType_Group);
    }
    //生成对话框脚本代码
    public String outputDialogScript(String className) {
      // Emits Java source for a CustomUIDlg subclass: a constructor; a customCreateGraph method
      // that rebuilds the header size and background color and adds each script-enabled component;
      // field declarations after that method; and an onCompEvent switch with an empty branch per
      // button. Drawing strName values become identifiers in the output.
      StringBuilder sb = new StringBuilder();
      //package

      String packagePath="com.zalnovia.DCSHMI.ECS.ClassStyleFactory";

      sb.append("package "+packagePath+";\n");
      sb.append("\n");
      sb.append("import java.awt.*;\n");
      sb.append("import java.awt.geom.*;\n");
      sb.append("import javax.swing.*;\n");
      sb.append("import RalraVio.GUI.*;\n");
      sb.append("import RalraVio.GUI.BaseDraw.*;\n");
      sb.append("import RalraVio.UIPlatform.*;\n");

      sb.append("public class "+className+" extends CustomUIDlg {\n");

      //构造方法.
      sb.append("    public " + className + "(" + "JFrame jf" + ") {\n");
      sb.append("          super(jf);\n");
      sb.append("}\n");
      sb.append("\n");
      sb.append("protected void customCreateGraph(){\n");
      //初始化窗口的基本属性.
      sb.append("    GRAPHHEADER header = new GRAPHHEADER();\n");
      sb.append("    header.width = "+this.HEADERINFO.width+";\n");
      sb.append("    header.height = "+this.HEADERINFO.height+";\n");
      sb.append("    header.m_BackGround.m_crFillColor = new Color("+this.HEADERINFO.m_BackGround.m_crFillColor.getRed()+","
              +this.HEADERINFO.m_BackGround.m_crFillColor.getGreen()+","+this.HEADERINFO.m_BackGround.m_crFillColor.getBlue()+");\n");

      sb.append("    graphObj = GraphObject.CreateGraph(header);\n");

      LinkedList leafChilds = this.getAllChilds();
      Vector compvarlist=new Vector();
      Vector compmethodlist=new Vector();
      //按钮事件列表.
      Vector btncomplist=new Vector();
      // Only drawings whose r_isctrlInScript returns true are emitted. Each adds its toScript
      // text, an add call into the generated graph's active layer, and a field declaration typed
      // by its runtime class.
      for (Iterator i = leafChilds.iterator(); i.hasNext(); ) {
            XUIComponent xuicom = (XUIComponent) i.next();
            if(xuicom.GetDrawObject().r_isctrlInScript()==false)
            	continue;
            String actioncomkey=xuicom.GetDrawObject().strName;
            compvarlist.add(actioncomkey);
            if (xuicom.GetDrawObject().IsButton())
            {
                 btncomplist.add(actioncomkey);
            }
            sb.append(xuicom.GetDrawObject().toScript());
            sb.append("graphObj.GetActiveUILayer().GetAllLayerChilds().add("+actioncomkey+");");
            String xx=xuicom.GetDrawObject().getClass().getName()+"  "+actioncomkey;
            compmethodlist.add(xx);
      }
      sb.append("}\n");
      for(Iterator i = compmethodlist.iterator();i.hasNext();)
      {
          String toxt=(String)i.next();
          sb.append(toxt+";\n");
      }

      //事件响应函数.
      sb.append("protected void onCompEvent(String name, int eventcode, Object para, Object para1) {\n");
      sb.append("    switch (eventcode) {\n");

      sb.append("    case COMPEVENT_MOUSEPRESS: {\n");
      // With buttons b1 and b2 this emits "if (para.equals(b1)) {", "} else if (para.equals(b2))
      // {" and a closing "}", an empty but balanced chain. With no buttons the case holds only its
      // break.
      for(int i=0;i<btncomplist.size();i++)
      {
          if(i==0)
          {
               sb.append("        if (para.equals("+(String)btncomplist.get(i)+")) {\n");
               sb.append("\n");
          }else{
               sb.append("        } else if (para.equals("+(String)btncomplist.get(i)+")) {\n");
          }
      }
      if(btncomplist.size()>0)
      {
          sb.append("        }\n");
      }
      sb.append("    }\n");
      sb.append("    break;\n");
      sb.append("    }\n");
      sb.append("}\n");

      sb.append("}\n");

       return sb.toString();

    }
    public static void main(String ss[])
    {
    	new ExceptionRunner().runSafely();
    }
    /**
     * Synchronized on the graph, so two calls do not run at once. After runTimeState it drives the
     * scan queue; before that it uses the cached child list. Each drawing's Touch is wrapped on
     * its own, so a failing drawing is printed and logged and the rest still run.
     */
    public synchronized void Touch(int timeid) {
      if (this.runtimechildqueue != null) {
          Iterator i = this.runtimechildqueue.iterator();
          while (i.hasNext()) {
        	  XUIComponent xuiCom = (XUIComponent) i.next();
        	  try {
				xuiCom.GetDrawObject().Touch(timeid);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(RM.gs("元件驱动错误:")+xuiCom.GetDrawObject().strName+e);
				Log2.log(RM.gs("元件驱动错误:"),xuiCom.GetDrawObject().strName+e);
			}
          }
      } else {
          Iterator i = this.allChilds.iterator();
          while (i.hasNext()) {
        	  XUIComponent xuiCom = (XUIComponent) i.next();
        	  try {
  				xuiCom.GetDrawObject().Touch(timeid);
          	  } catch (Exception e) {
  				e.printStackTrace();
  				System.out.println(RM.gs("元件驱动错误:")+xuiCom.GetDrawObject().strName+e);
  				Log2.log(RM.gs("元件驱动错误:"),xuiCom.GetDrawObject().strName+e);
  			}
          }
      }
    }
    //枚举所有模板图元
    public Vector enumAllTempDraws() {
          // Forces a fresh child list and reads it through the allChilds field, which is the same
          // list. Returns the wrapper names of drawings that report isTemplate.
          LinkedList runtimechilds = this.getAllChilds(true);
          Vector v=new Vector();
          Iterator it = this.allChilds.iterator();
          while (it.hasNext()) {
              XUIComponent xuicom = (XUIComponent) it.next();
              BaseDrawOb draw=xuicom.GetDrawObject();
              if(draw.isTemplate())
              {
             	 v.add(xuicom.GetComName());
              }
          }
          return v;
    }
    //枚举所有函数图元
    public Vector enumAllFuncDraw() {
        // Same rebuild as enumAllTempDraws, collecting the names of drawings that implement
        // FunctionHost.
        LinkedList runtimechilds = this.getAllChilds(true);
        Vector v=new Vector();
        Iterator it = this.allChilds.iterator();
        while (it.hasNext()) {
            XUIComponent xuicom = (XUIComponent) it.next();
            BaseDrawOb draw=xuicom.GetDrawObject();
           if(draw instanceof FunctionHost)
           {
           	 v.add(xuicom.GetComName());
           }
        }
        return v;
  }
    //对整个图形元件重新重置放缩
    public void zoomGraph(double neww,double newh)
    {

   	 // Both target sizes must lie between 100 and 5000 inclusive, or nothing changes. The smaller
   	 // of the two ratios scales every component's position and size, so proportions hold: an 800
   	 // by 600 graph zoomed to 400 by 400 uses min(0.5, 0.667) = 0.5 and ends up 400 by 300. The
   	 // header width and height and m_GraphSize all take the scaled, truncated values.
   	 if(neww<100||neww>5000)return;
   	 if(newh<100||newh>5000)return;
   	 LinkedList runtimechilds = this.getAllChilds(true);
   	 Iterator i= this.allChilds.iterator();
   	 double minpix=1.0;
   	 //图形等比缩放
   	 minpix=Math.min(neww/((double)this.HEADERINFO.width), newh/((double)this.HEADERINFO.height));
   	 // Both offsets stay 0, so the scaled layout stays anchored at the origin.
   	 double xmoverange=0.0;
   	 double ymoverange=0.0;
   	 for( ;i.hasNext();)
   	 {
   		 XUIComponent xuic=(XUIComponent)i.next();
   		 BaseDrawOb draw=xuic.GetDrawObject();
   		 Rectangle2D rect=draw.GetRect(1.0);
   		 rect.setRect(rect.getX()*minpix+xmoverange, rect.getY()*minpix+ymoverange,
   				 rect.getWidth()*minpix, rect.getHeight()*minpix);
   		 draw.OnAdjustRect(rect, 1.0);
   	 }
   	 this.HEADERINFO.width=(int)(this.HEADERINFO.width*minpix);
   	 this.HEADERINFO.height=(int)(this.HEADERINFO.height*minpix);
   	 this.HEADERINFO.m_GraphSize.width=this.HEADERINFO.width;
   	 this.HEADERINFO.m_GraphSize.height=this.HEADERINFO.height;
   	 return ;
    }
    //全局文字统一修改.
     public int globalDrawTextReplace(String oldtext,String newtext) {
   	 // Counts drawings changed, not occurrences replaced. Multi-line text objects are edited
   	 // through their multi-line content property and then skipped. Every other drawing, text or
   	 // not, is tried through the TextContent property and is passed over when that returns null.
   	 int number=0;
   	 LinkedList runtimechilds = this.getAllChilds(true);
   	 Iterator i= this.allChilds.iterator();
   	 for( ;i.hasNext();)
   	 {
   		 XUIComponent xuic=(XUIComponent)i.next();
   		 BaseDrawOb draw=xuic.GetDrawObject();
   		 if(draw instanceof TextObject){
   			 TextObject textobj=(TextObject) draw;
   			 if(textobj.isMultiLine())
   			 {
   				Object multixxx=textobj.getProp("", RM.gs("多行文字内容"));
   				String xobj=multixxx.toString();
   				int en=xobj.indexOf(oldtext);
	   			if(en>=0){   
	   				String xxobj=(xobj.replace(oldtext, newtext));
	   				textobj.dispatchProps("", RM.gs("多行文字内容"),xxobj);
	   				number++;
	   			}  
   				 
   				 continue;//多行文字处理
   			 }
   		 } 
   	     Object obj=draw.getProp("", MyResourceManager.TextContent);
   		 if(obj!=null)
   		 {
   			String xobj=obj.toString();
   			int en=xobj.indexOf(oldtext);
   			if(en>=0){   
   				String xxobj=xobj.replace(oldtext, newtext);
   				
   				draw.dispatchProps("", MyResourceManager.TextContent,xxobj);
   				number++;
   			}   			 
   		 }
   	 
   	}
   	return number;
   }
     //唤醒图元,收集可操作的图元
   public void BabyWake(ScriptPanelContext scriptContext,LinkedList funcdraws,
   		CurveCache cache,DenseDataProvider provider,VariableIdMapper ctx) {

       // Rebuilds the child cache and prepares each component for running. Drawings of types 15,
       // 77 and 78 are cast to CurveComponent and given the variable, history and dense-data
       // providers before their own BabyWake, and each drawing then gets Touch(1).
       this.getAllChilds(true);
       Iterator i=this.allChilds.iterator();
       for(;i.hasNext();)
       {
    	   XUIComponent xuiCom=(XUIComponent)i.next();
    	   //曲线类图元
    	   if(xuiCom.GetDrawObject().GetDrawObType() == 15||
               		   xuiCom.GetDrawObject().GetDrawObType() == 77||
               		   xuiCom.GetDrawObject().GetDrawObType() ==78
               		   ){
               	   ((CurveComponent) xuiCom.GetDrawObject()).trendCurveDraw.setVarProvider(scriptContext.varProvider);
                   ((CurveComponent) xuiCom.GetDrawObject()).trendCurveDraw.setTrendCurveHisProvider(cache);
                   ((CurveComponent) xuiCom.GetDrawObject()).trendCurveDraw.setDenseDataProvider(provider);
      	   }
          xuiCom.GetDrawObject().BabyWake(scriptContext);
          xuiCom.GetDrawObject().Touch(1);
          if(xuiCom.GetDrawObject().canOperate())
          {
          	// add(0, ...) prepends, so funcdraws ends up in the reverse of traversal order.
          	funcdraws.add(0,xuiCom.GetDrawObject());
          }
          if(xuiCom.GetDrawObject().IsText()){
        	  Vector vv=xuiCom.GetDrawObject().seekAllRefVar(ctx);
        	  // A text counts as script-driven when it references exactly one variable.
        	  boolean isscript=vv!=null&&vv.size()==1;
        	  //脚本调用的Text特别关注.
        	  if(isscript)
        	  {
        		  funcdraws.add(0,xuiCom.GetDrawObject());
        	  }
          }
        //组合元件请特殊关注.
          if(xuiCom.GetDrawObject().GetDrawObType()==23){
        	  if(((ZCompoundDraw)xuiCom.GetDrawObject()).ZCompoundType==0
        		||((ZCompoundDraw)xuiCom.GetDrawObject()).ZCompoundType==2){
        		  LinkedList childs=((ZCompoundDraw)xuiCom.GetDrawObject()).getActionDraws();
        		  for(Iterator ai=childs.iterator();ai.hasNext();)
        		  {
        			  BaseDrawOb figuredraw=(BaseDrawOb)ai.next();
        			  funcdraws.add(0,figuredraw);
        		  }
        	  }
        	  
          }
       }
      }
  //应用自定义属性表中的变量替换
  public void applyCustomPropTable(PropertyList proplist)
 {
    // Only entries typed as MyResourceManager.Variant with a non-null value become name-to-string
    // pairs. ApplyVarRepalce then runs with a null ctx.
    HashMap hashmap=new HashMap();
    for(int i=0;i<proplist.getCount();i++)
    {
        PropertyList.PropertyEntry pe=proplist.getEntry(i);
        if(pe.type.equals(MyResourceManager.Variant))
        {
        	if(pe.value!=null){
	            String name=pe.name;
	            String value=pe.value.toString();
	            hashmap.put(name,value);
        	}
        }
    }
    this.ApplyVarRepalce(hashmap,null);
 }
  public RuleTableModel getDrawRolesTable(){
  	return this.drawRolesTable;
  }
/**
 * Bit 1 of m_nOperateFlag, which the two methods below set and clear together with the password.
 */
public boolean isPasswordProtected() {
	if((this.HEADERINFO.m_nOperateFlag & 1) != 0)
         return true;
     else return false;
}
/**
 * The same 0x10000 bit that dispatchProps toggles for the pick-disable property.
 */
public boolean isPickObjDisable(){
	if((this.HEADERINFO.window_type & 0x10000) !=
         0)
		return true;
	else
		return false;
}
public String getPassword()
{
	return this.HEADERINFO.password;
}
public void setPasswordProtected(String passwd){
	this.HEADERINFO.m_nOperateFlag|=1;
	this.HEADERINFO.password=passwd;
}
public void clearPasswordProtected()
{
	this.HEADERINFO.m_nOperateFlag&=~1;
	this.HEADERINFO.password="";
}
public boolean isRefreshExactly(){
    if( (this.HEADERINFO.window_type &
            0x80000) !=
            0)
        return true;
    else return false;
}
/**
 * Shifts every component left by width and narrows the header width by the same amount;
 * m_GraphSize is not changed.
 */
public void cutGraph(int width){
	Iterator it = m_XUILayerList.iterator();
    while (it.hasNext()) {
        XUILayer xuiLayer = (XUILayer) it.next();
        XUIComponent xuiCom;
        LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
        Iterator childIt = pCopiedList.iterator();
        while (childIt.hasNext()) {
            xuiCom = (XUIComponent) childIt.next();
            xuiCom.GetDrawObject().OnOffset(0-width, 0,1.0);
        }
    }
    this.HEADERINFO.width-=width;
   }
   /**
    * Asks every component drawing in every layer to apply its style.
    */
   public void applyCSS() {
   	Iterator it = m_XUILayerList.iterator();
       while (it.hasNext()) {
           XUILayer xuiLayer = (XUILayer) it.next();
           XUIComponent xuiCom;
           LinkedList pCopiedList = xuiLayer.GetAllLayerChilds();
           Iterator childIt = pCopiedList.iterator();
           while (childIt.hasNext()) {
               xuiCom = (XUIComponent) childIt.next();
               xuiCom.GetDrawObject().applyCSS();
           }
       }
   }
   /**
    * A non-static inner class, so each instance holds a reference to its GraphObject.
    */
   public class CounterHolder
   {
   	public int value;
   	
   }   
   private static class ExceptionThrower
   {    	
	  public void triggerNpe() {    	    		  
		  String s = null;
	        System.out.print(s.toString());
	     }
   }
   private static class ExceptionRunner
   {
	   public void runInner() throws Exception
	   {
		   ExceptionThrower thrower = new ExceptionThrower();
		   thrower.triggerNpe();
	   }
	   public void runSafely()
	   {
		   try {
			runInner();
		} catch (Exception e) {
			System.out.print("exception!");
		} 
	   }
   }
}
