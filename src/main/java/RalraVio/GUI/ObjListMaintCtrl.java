/*
 * Shows the objects of a bound data set as a grid of copies of a template drawing inside a Swing
 * panel, and routes mouse input and scripts to those copies. The outer control holds the
 * design-time settings (template names, data set name, layout mode, cells per row or column,
 * margins), exposes them as properties and saves and loads them. In runtimebind it builds an
 * ObjListPanel, resolves the template and background draws by name among sibling components, and
 * registers itself as a listener on the named data set. onDataChanged hands the data set's object
 * list to layoutObjects, which clones the template once per object and fills the render list,
 * hit-test list and component map. Property-change notices widen a dirty rectangle that the panel
 * repaints on each global clock tick, after touching every rendered draw.
 */
package RalraVio.GUI;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.UIPlatform.VarManager;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.script.ScriptScreamer;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;
import com.x3.RalraVio.services.ServiceManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

//-------------------------------------------------------------------------
public final class ObjListMaintCtrl extends RectDrawObj2 implements DataChangeListener
{
    /**
     * Runtime panel, created only in runtimebind and null before it, so EndEdit, comRepaint and
     * onDataChanged depend on runtimebind having run first; InsComp and GetComp hand out this same
     * instance.
     */
    private      ObjListPanel              mainPanel;
    /**
     * Component names are resolved among sibling components through drawFamily.findBrother at bind
     * time; an empty string means no component is chosen.
     */
    private      String                    tplCompName = "";                 //模板元件名称
    private      String                    bgTplCompName = "";                 //背景模板元件名称
    /**
     * Stored as "" when the None choice is picked in dispatchProps, and getProp turns "" back into
     * None so the editor shows the entry it offered.
     */
    private      String                    dataSetName = "";       //指定的数据集名称
    /**
     * 0 lays cells out row by row and 1 column by column, as the enum in getPropConstraintPara
     * lists; layoutObjects treats any value other than 0 as column-wise.
     */
    private      int                       layoutMode = 0;
    /**
     * Cells per row in mode 0 or per column in mode 1; dispatchProps keeps it within 0..20, and
     * layoutObjects raises 0 to 1 before dividing.
     */
    private      int                       rowsOrCols = 1;
    /**
     * Margins are exposed as four separate integer properties and are written after the other list
     * settings in Save.
     */
    protected    Insets                    insets = new Insets(1, 1, 1, 1);


    public ObjListMaintCtrl()
    {
        // All three constructors pass the same type code 95 to the superclass and differ only in
        // how the initial rectangle is given.
        super(95);
    }
    public ObjListMaintCtrl(Point2D oriPoint, Point2D diagPoint)
    {
        super(95, oriPoint,	diagPoint);
    }
    public ObjListMaintCtrl(Rectangle2D bound)
    {
        super(95, bound);
    }
    //----------------------------------------------------------------------
    @Override
    public void clear()            //清空组件
    {
        // Before runtimebind there is no panel and nothing to release; afterwards the panel leaves
        // the global clock so timeElapsed stops, and its script host is cleared.
        if (mainPanel != null) {
            GlobalClock.getInstance().remove(mainPanel);
            mainPanel.releaseScripts();
        }
    }
    //----------------------------------------------------------------------
    @Override
    public boolean NeedInsCtrl()	//是否需要实例控件
    {
        // Returning true tells the host that this draw needs a real Swing component, which InsComp
        // supplies from the panel built in runtimebind.
        return true;
    }
    //----------------------------------------------------------------------
    public void BeginEdit()
    {
    }
    //----------------------------------------------------------------------
    public void EndEdit()
    {
        //同步设定对象到被绑定对象
        mainPanel.syncSourceObjects();
    }
    //----------------------------------------------------------------------
    @Override
    public void runtimebind(GraphObject graphObject, BindContext context, JPanel panelBackGround)
    {
        //创建主面板
        if (mainPanel != null)
            GlobalClock.getInstance().remove(mainPanel);
        // The previous panel, if any, was taken off the clock just above, so only the new panel
        // keeps receiving ticks; the new one starts with empty lists until the data set reports a
        // change.
        mainPanel = new ObjListPanel();
        // Must run before any layout, because it creates the ticker, editor context and script
        // host that layoutObjects and refreshDirty use.
        mainPanel.initComponents();
        // The panel takes the control's rectangle at scale 1.0; layoutObjects later reads these
        // bounds to size each cell.
        mainPanel.setBounds(GetRect(1.0).getBounds());
        //设定内部模板绘图对象
        if (drawFamily != null && tplCompName.length() > 0)
        {
            // If no sibling has this name, templateDraw stays null.
            XUIComponent xuic = drawFamily.findBrother(tplCompName);
            if (xuic != null)
            {
                mainPanel.templateDraw = xuic.GetDrawObject();
            }
        }
        if (drawFamily != null && bgTplCompName.length() > 0)
        {
            // The background draw is optional; paint simply skips it while it is null.
            XUIComponent xuic = drawFamily.findBrother(bgTplCompName);
            if (xuic != null)
            {
                mainPanel.bgDraw = xuic.GetDrawObject();
            }
        }
        //注册数据集
        if (drawFamily != null && dataSetName.length() > 0)
        {
            // Only a sibling whose draw is a DataSourceDraw is accepted; registering this control
            // routes the data set's change events to onDataChanged, which rebuilds the list.
            XUIComponent xuic = drawFamily.findBrother(dataSetName);
            if (xuic != null && (	xuic.GetDrawObject() instanceof DataSourceDraw))
            {
                DataSourceDraw dsd = (DataSourceDraw)xuic.GetDrawObject();
                dsd.getDataset().addDataSetChanged(this);
            }
        }
    }
    //----------------------------------------------------------------------
    @Override
    public JComponent InsComp(JFrame baseFrame, GraphPanelFactory pControlContext)
    {
        // Before runtimebind has run, this is null.
        return mainPanel;
    }
    @Override
    public JComponent GetComp()
    {
        return mainPanel;
    }
    //----------------------------------------------------------------------
    @Override
    public void comRepaint()
    {
        mainPanel.repaint();
    }
    //----------------------------------------------------------------------
    @Override 
    public int[] getSupportDriverMode()
    {
        // An empty array reports no supported driver modes.
        return new int[0];
    }
    //----------------------------------------------------------------------
    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl)
    {
        // Superclass properties go first; then the list settings group and the data binding group
        // are added, and the entries with enum constraints take their choices from
        // getPropConstraintPara.
        if(propTbl==null)	return false;
        super.getPropTbl(propTbl);

        String rid = RM.gs("列表设置"); 
        propTbl.addProp(rid,RM.gs("选择模板元件"),"String");  
        propTbl.addProp(rid,RM.gs("背景模板元件"),"String").setInternalEnumStringConstraint();
        propTbl.addProp(rid,RM.gs("布局"),"Integer").setInternalEnumIntConstraint();  
        propTbl.addProp(rid,RM.gs("分行/列"),"Integer");  
        propTbl.addProp(RM.gs("数据绑定"),RM.gs("绑定数据集"),"String").setInternalEnumStringConstraint();

        return true;
    }
    //----------------------------------------------------------------------
    @Override
    public Object getPropConstraintPara(String propName)
    {
        // None is the first choice in every branch that returns an array, so the user can always
        // clear a selection; for example, two data sources found give an array of three: None
        // followed by their names.
        if(propName.equals(RM.gs("绑定数据集")))
        {
            if (drawFamily == null)
            {
                return new String[] { MyResourceManager.None}; 
            }
            // Components found under type codes 80 and 83 are merged into one list, type 80 first,
            // and the array is sized one larger to leave room for None.
            ArrayList comps = drawFamily.findCompListOfType(80);
            comps.addAll(drawFamily.findCompListOfType(83));
            String sts[] = new String[comps.size() + 1];
            int i = 0;
            sts[i++] = MyResourceManager.None;
            for (XUIComponent xui_:(ArrayList<XUIComponent>)comps)
            {
                sts[i++] = xui_.GetComName();
            }

            return sts;
        }else if (propName.equals(RM.gs("背景模板元件")))
        {
            if (drawFamily == null)
            {
                return new String[] { MyResourceManager.None}; 
            }
            // Template draw names come from the family in its own order; None is inserted at index
            // 0 and the array is copied in the same order.
            Vector xuic = ((GraphObject)drawFamily).enumAllTempDraws();
            xuic.add(0,MyResourceManager.None);
            String sts[] = new String[xuic.size()];
            int i = 0;
            for(i=0;i<xuic.size();i++){
                sts[i] = (String)xuic.get(i);
            }
            return sts;
        }
        else if(propName.equals(RM.gs("布局")))
        {
            // Each IntStr pairs the stored integer with its label; 0 and 1 are the values
            // layoutMode holds.
            Vector vstr = new Vector();          
            vstr.add(new IntStr(0, RM.gs("逐行")));
            vstr.add(new IntStr(1, RM.gs("逐列")));
            return vstr;
        }
        // Other property names have no choice list.
        return null;
    }
    //----------------------------------------------------------------------
    @Override
    public Object getProp(String cat,String itemname)
    {
        // The superclass answers first, so only names it does not know fall through to the list
        // settings below.
        Object obj = super.getProp(cat,itemname);
        if(obj!=null)	return obj;

        if (itemname.equals(RM.gs("选择模板元件")))
            return tplCompName;
        else if (itemname.equals(RM.gs("背景模板元件")))
            return bgTplCompName;
        else if (itemname.equals(RM.gs("绑定数据集")))
        {
            // An empty name is shown as None, matching the first entry of the choice list.
            if (dataSetName.length() == 0)
                return MyResourceManager.None;
            else
                return dataSetName;
        }else if (itemname.equals(RM.gs("布局")))
            return layoutMode;
        else if (itemname.equals(RM.gs("分行/列")))
            return rowsOrCols;
        else if (itemname.equals(RM.gs("上空白")))
        {
            return insets.top;
        }
        else if (itemname.equals(RM.gs("下空白")))
        {
            return insets.bottom;
        }
        else if (itemname.equals(RM.gs("左空白")))
        {
            return insets.left;
        }
        else if (itemname.equals(RM.gs("右空白")))
        {
            return insets.right;
        }
        // null tells the caller this name is unknown here.
        return null;
    }
    //----------------------------------------------------------------------
    @Override
    public boolean dispatchProps(String cat,String itemname,Object val)
    {
        // A null value is refused and reported as not handled.
        if(val==null)	return false;
        // Shared properties are handled by the superclass first; only names it rejects reach the
        // checks below.
        if (super.dispatchProps(cat,itemname,val))	return true;

        if (itemname.equals(RM.gs("选择模板元件")))
        {
            this.tplCompName = val.toString();
        }
        else if (itemname.equals(RM.gs("背景模板元件")))
        {
            this.bgTplCompName = val.toString();
        }
        else if (itemname.equals(RM.gs("绑定数据集")))
        {
            // None is stored as an empty string, so runtimebind's length check skips the data set
            // lookup.
            if (val.toString().equals(MyResourceManager.None))
            {
                dataSetName = "";
            }
            else
            {
                dataSetName = val.toString();
            }
        }else if (itemname.equals(RM.gs("布局")))
        {
            // The cast expects an Integer from the property table.
            this.layoutMode = ((Integer) val).intValue();
        }
        else if (itemname.equals(RM.gs("分行/列")))
        {
            int v = ((Integer) val).intValue();
            // Out-of-range values are reported as handled but leave the old value; for example, 25
            // keeps the previous count, while 0 is stored and later raised to 1 by layoutObjects.
            if (v < 0 || v > 20)
                return true;
            this.rowsOrCols = v;
        }        
        else if (itemname.equals(RM.gs("上空白")))
        {
            insets.top = ((Integer) val).intValue();
        }
        else if (itemname.equals(RM.gs("下空白")))
        {
            insets.bottom = ((Integer) val).intValue();
        }
        else if (itemname.equals(RM.gs("左空白")))
        {
            insets.left = ((Integer) val).intValue();
        }
        else if (itemname.equals(RM.gs("右空白")))
        {
            insets.right = ((Integer) val).intValue();
        }
        else
        {
            // false tells the caller the name was not handled here.
            return false;
        }
        return true;
    }
    //-----------------------------------------------------------------------------
    @Override
    public boolean Copy(Object obj,boolean operateImportant)
    {
        // The superclass state is copied first; obj must be an ObjListMaintCtrl for the casts
        // below.
        super.Copy(obj,operateImportant);
        this.tplCompName = ((ObjListMaintCtrl)obj).tplCompName;  
        this.bgTplCompName = ((ObjListMaintCtrl)obj).bgTplCompName;  
        this.dataSetName = ((ObjListMaintCtrl)obj).dataSetName;  
        this.layoutMode = ((ObjListMaintCtrl)obj).layoutMode;
        this.rowsOrCols=((ObjListMaintCtrl)obj).rowsOrCols;

        return true;
    }
    //----------------------------------------------------------------------
    @Override
    public Object Clone(boolean operateImportant)
    {
        // A default-constructed instance takes its geometry and settings through Copy, called with
        // operateImportant set to true whatever the argument is.
        ObjListMaintCtrl cbd = new ObjListMaintCtrl();
        cbd.Copy(this,true);
        return cbd;
    }
    //----------------------------------------------------------------------
    @Override	
    public void Render(Graphics2D g_in,double scale,DrawContext context)
    {
        // Design-time drawing only; at runtime the Swing panel paints itself.
        Rectangle2D prRect = this.GetRect(scale);      

        Graphics2D g = g_in;

        // With no bda the area is filled dark gray as a placeholder; otherwise nothing is drawn
        // here.
        if (this.bda == null)
        {
            g.setColor(Color.DARK_GRAY);
            g.fill(prRect);
        }
        else
        {
            if (mainPanel != null)
            {
            }
        }
    }
    //----------------------------------------------------------------------
    @Override
    public boolean Save(XArchive ar,int nPara,int fileVer)
    {
        // Base fields are written first, then the fields in a fixed order that Load reads back; an
        // IOException is swallowed and true is returned in every case.
        super.Save(ar,nPara,fileVer);
        try
        {
            ar.writeString(tplCompName);
            ar.writeString(dataSetName);
            ar.writeInt(layoutMode);
            ar.writeInt(rowsOrCols);
            ar.writeString(bgTplCompName);
            ar.writeInt(insets.top);
            ar.writeInt(insets.bottom);
            ar.writeInt(insets.left);
            ar.writeInt(insets.right);
        } catch (IOException ex)
        {
        }
        return true;
    }
    
    //----------------------------------------------------------------------
    @Override
    public boolean Load(XArchive ar, int nPara, int fileVer)
    {
        // Base fields must be read before the list fields, mirroring Save.
        super.Load(ar, nPara, fileVer);
        try
        {
            // Version gates keep older files readable: 474 drops a leading int and reads no layout
            // or background name; 476 reads layout and row count but no background name; 477 and
            // later match Save field for field. Skipped fields keep their defaults (layout 0,
            // count 1, no background).
            if(fileVer < 475)
                ar.readInt();//旧版本字段,读取后丢弃
            tplCompName = ar.readString();
            dataSetName = ar.readString();
            if (fileVer >= 476) {
                this.layoutMode = ar.readInt();
                this.rowsOrCols=ar.readInt();
            }
            if (fileVer >= 477) {
                bgTplCompName = ar.readString();
            }
            // Margins are read at every version, after whatever optional fields came before them.
            insets.top = ar.readInt();
            insets.bottom = ar.readInt();
            insets.left = ar.readInt();
            insets.right = ar.readInt();
        } catch (IOException ex)
        {
        }
        return true;
    }    
    //----------------------------------------------------------------------
    @Override
    public void onDataChanged(DataSetBase ds)
    {
        // Both data set kinds are handled the same way and any other kind is ignored; the current
        // layoutMode and rowsOrCols are read on each call, so changed settings take effect at the
        // next data change.
        if (ds instanceof ObjectDataSet)
        {
            ObjectDataSet objDs = (ObjectDataSet) ds;
            Vector objs = objDs.getObjList();
            // The whole panel is rebuilt from the new list before the repaint.
            mainPanel.layoutObjects(this.layoutMode,this.rowsOrCols, objs);
            mainPanel.repaint();
        } else if (ds instanceof CustomObjDataSet){
            CustomObjDataSet objDs = (CustomObjDataSet) ds;
            Vector objs = objDs.getObjList();
            mainPanel.layoutObjects(this.layoutMode,this.rowsOrCols, objs);
            mainPanel.repaint();
        }
    } 

    //----------------------------------------------------------------------
    private static class ObjListPanel extends JPanel
            implements MouseListener,  MouseMotionListener, PropertyChangeNotifier, IVarPropvider, TimerListener
    {
        /**
         * Context handed to every cloned draw through BabyWake; it bundles this panel, the ticker
         * and the service manager.
         */
        private ScriptPanelContext  editor;

        /**
         * Union of the areas reported through the onPropChangedNotify methods; refreshDirty
         * repaints it and then zeroes its size.
         */
        private Rectangle           dirtyRect = new Rectangle();
        /**
         * While false, every onPropChangedNotify variant returns without marking anything dirty.
         */
        private boolean             notifyEnabled = true;

        //Runtime相关
        private BaseDrawOb          pressedObj = null;
        /**
         * Set by runtimebind; layoutObjects needs it whenever it receives a non-null list, both to
         * clone it and to take the aspect ratio from its rectangle.
         */
        public  BaseDrawOb          templateDraw = null;
        /**
         * Stretched over the visible area and drawn before the list items on every paint.
         */
        public  BaseDrawOb          bgDraw = null;
        /**
         * Draw objects of all clones in creation order; paint and refreshDirty walk them in this
         * order.
         */
        private LinkedList          renderList = new LinkedList();
        /**
         * Holds only operable draws, each inserted at the head, so the most recently created draw
         * is tested first.
         */
        private LinkedList          hitTestList = new LinkedList();
        /**
         * Maps each child Swing component to the draw that created it; the draw's rectangle gives
         * the component its bounds.
         */
        public  HashMap             compMap = new HashMap();
        private ScriptHost          scriptHost;
        /**
         * Its updateBlink runs at the start of every refreshDirty tick.
         */
        private BlinkManager        ticker;
        private Cursor              arrowCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        private Cursor              handCursor = new Cursor(Cursor.HAND_CURSOR);
        /**
         * Draw that was under the pointer at the last mouse move; mouseMoved compares against it
         * to detect entering and leaving.
         */
        private BaseDrawOb          hoverObj = null;

        /**
         * Filled in layoutObjects with the same element references as sourceList, in the same
         * order.
         */
        private Vector              objList = null;
        /**
         * Replaced by the data set's vector on every layout; it may be null.
         */
        private Vector              sourceList = null;  //被绑定的对象列表 
        /**
         * Exposed to scripts as ObjList; inside ScriptHost a plain this would name the host, so
         * the panel is captured in a field.
         */
        private final Object        selfRef = this;

        //----------------------------------------------------------------------
        public ObjListPanel()
        {
        }
        //----------------------------------------------------------------------
        //外部接口
        public void initComponents()
        {
            // With no layout manager, children keep exactly the bounds layoutObjects takes from
            // their draws.
            this.setLayout(null);
            this.setDoubleBuffered(true);
            this.setBorder(null);
            this.addMouseMotionListener(this);
            this.addMouseListener(this);

            // The ticker is created first because the editor context takes it; the script host is
            // attached to the editor before Initialize runs.
            ticker = new BlinkManager(this);
            this.editor = new ScriptPanelContext(this, this,
                    ticker, ServiceManager.getInstance(), this);
            scriptHost = new ScriptHost();
            editor.scriptInterface = scriptHost;
            // Initialize(true) puts ObjList and Debug into the script engine.
            scriptHost.Initialize(true);

            notifyEnabled = true;
        }
        //----------------------------------------------------------------------
        @Override
        public void setBounds(Rectangle r)
        {
            // Only delegates to JPanel.
            super.setBounds(r);
        }        
        //----------------------------------------------------------------------
        //同步设定的对象列表到被绑定的数据集对象
        public void syncSourceObjects()
        {
            // Copies element i of objList into element i of sourceList; both come from the same
            // vector in layoutObjects, so the indexes line up, and nothing happens while
            // sourceList is null.
            if (sourceList != null)
            {
                for (int i = 0; i < sourceList.size(); i++)
                {
                    JWorldObj src = (JWorldObj) sourceList.get(i);
                    JWorldObj tag = (JWorldObj) objList.get(i);
                    src.Copy(tag,true);
                }
            }
        }
        //----------------------------------------------------------------------
        //获取元件个数
        public int getObjCount()
        {
            // Gives 0 before the first layout, when objList is still null.
            int n = objList !=null ?objList.size():0;
            return n;
        }
        //----------------------------------------------------------------------
        //获取指定的元件
        public JWorldObj getObj(int i)
        {
            // Indexes into the laid-out list.
            return (JWorldObj)objList.get(i);
        }
        //----------------------------------------------------------------------
        private void layoutObjects(int layoutMode, int n, Vector objs)
        {
            // Only the panel's width (row mode) or height (column mode) is used to size the cells.
            Rectangle fRect = this.getBounds();
            // A count below 1 is raised to 1 so the cell size division below never divides by
            // zero.
            if (n < 1)
                n = 1;
            // Taken off the clock during the rebuild so refreshDirty cannot walk half-built lists;
            // it is registered again at the end.
            GlobalClock.getInstance().remove(this);

            this.renderList.clear();
            this.hitTestList.clear();
            // Old child components are removed from the panel before the map is cleared, since the
            // map is the only record of them.
            Iterator iter = compMap.keySet().iterator();
            while (iter.hasNext())
            {
                JComponent jcp = (JComponent) iter.next();
                this.remove(jcp);
            }

            compMap.clear();
            // Both are reset because they would still point at draws of the discarded clones.
            pressedObj = null;
            hoverObj = null;
            // When objs is null, the lists stay empty, no preferred size is set, and the panel is
            // only re-registered and repainted.
            sourceList = objs;
            //生成列表
            if (sourceList != null)
            {
                //获取原始模板矩形
                Rectangle2D tRect = templateDraw.GetRect(1.0);
                //复制源列表
                if(objList == null)
                    objList = new Vector();
                else
                    objList.clear();
                for(JWorldObj o0:(Vector<JWorldObj>)sourceList)
                    objList.add(o0);

                double wid = 0;
                double hig = 0;
                if (layoutMode == 0)
                {
                    // fRect.width and n are both int, so the cell width is their integer quotient:
                    // 200 wide with n = 3 gives 66, and a 100 by 50 template then gives a height
                    // of 33.
                    wid = fRect.width / n;
                    hig = wid * (tRect.getHeight() / tRect.getWidth());
                }else{
                    // Column mode mirrors this: 300 high with n = 2 gives 150, and a 100 by 50
                    // template then gives a width of 300.
                    hig = fRect.height / n;
                    wid = hig * (tRect.getWidth() / tRect.getHeight());
                }
                double xStart = tRect.getX();
                double yStart = tRect.getY();
                //逐对象生成列表
                int yIndex = 0,xIndex = 0;
                // Counts the cells already placed in the current row or column.
                int nIdx = 0;
                // Each object gets its own clone of the template, so the draws are never shared
                // between objects.
                for (JWorldObj obj :(Vector<JWorldObj>)objList)
                {
                    //克隆组合体绘图对象
                    ZCompoundDraw dup = (ZCompoundDraw) templateDraw.Clone(true);
                    //自适应元件内所有绘图对象
                    //自定调整绘图对象矩形
                    dup.OnAdjustRect(new Rectangle2D.Double(xIndex, yIndex, wid, hig), 1.0);
                    // With n = 3 and cells of 66 by 33, objects land at (0,0), (66,0) and (132,0);
                    // after the third, nIdx drops to 0, x returns to 0 and y moves down one row.
                    if (layoutMode == 0)
                    {
                        if(nIdx<n-1)
                        {
                            xIndex += wid;
                            nIdx++;
                        }else{
                            nIdx = 0;
                            xIndex = 0;
                            yIndex += hig;
                        }                    
                    }else{
                        // Same stepping with the axes swapped: y advances within a column and x
                        // moves over once n cells are filled.
                        if(nIdx<n-1)
                        {
                            yIndex += hig;
                            nIdx++;
                        }else{
                            nIdx = 0;
                            yIndex = 0;
                            xIndex += wid;
                        }                            
                    }
                    //复制绑定，
                    for (BaseDrawOb bd0 : (LinkedList<BaseDrawOb>)dup.m_DrawList)
                    {
                        // Every draw in the clone is bound to the same object, gets the editor
                        // context, and is touched once now, as refreshDirty does on every tick.
                        bd0.setRealOBj(obj);
                        bd0.BabyWake(editor);
                        bd0.Touch(0);

                        //给渲染链添加项目
                        this.renderList.add(bd0);
                        //给HitTestList添加项目
                        if (bd0.canOperate())
                            this.hitTestList.add(0, bd0);
                        //如果控件，添加控件
                        if (bd0.NeedInsCtrl())
                        {
                            // A draw that needs a Swing component supplies it here; only a
                            // non-null one enters the map and is added to the panel after the
                            // loop.
                            JComponent jcp = null;
                            jcp = bd0.InsComp(null, null);
                            if (jcp != null)
                                this.compMap.put(jcp, bd0);
                            //获取并运行事件
                            GSEventProcess gProc = (bd0.getEventProcess(30));
                            if (gProc != null && gProc.getGpType() == 1)
                            {
                                String scr = ((GSEventProcess.GSScriptProcess) gProc).script;
                                if (scr != null && scr.length() > 0)
                                {
                                    scriptHost.runScript(scr, jcp);
                                }
                            }
                            // Draws that support a runtime container load into it right after
                            // their component is created.
                            if (bd0.isRuntimeContainerSupport())
                            {
                                bd0.loadToContainer(null);
                            }
                            if (jcp != null)
                                jcp.repaint();
                        }
                    }
                }
                // The preferred size uses the offset reached after the last cell, extended by one
                // cell when the last row or column is partial, and the other dimension is
                // taken from the template rectangle, not from the panel.
                if(layoutMode == 0)
                    this.setPreferredSize(new Dimension((int)tRect.getWidth(),nIdx > 0 ? (int)(yIndex + hig) : yIndex));
                else
                    this.setPreferredSize(new Dimension(nIdx > 0 ? (int)(xIndex + wid) : xIndex,(int)tRect.getHeight()));
            }
            //将元件列表迁移到面板上
            Iterator iter0 = compMap.keySet().iterator();
            // Components get their bounds from their draws at scale 1.0 only after every clone has
            // been resized by OnAdjustRect.
            while (iter0.hasNext())
            {
                JComponent jcp = (JComponent) iter0.next();
                jcp.setBounds(((BaseDrawOb) compMap.get(jcp)).GetRect(1.0).getBounds());
                this.add(jcp);
            }
            // Back on the clock, so refreshDirty resumes for the new lists.
            GlobalClock.getInstance().register(this);
            this.repaint();
        }
        //----------------------------------------------------------------------
        @Override
        protected void paintComponent(Graphics g1)
        {
            // The visible area is filled black as the base for the background draw and the items.
            super.paintComponent(g1);
            Rectangle vRect = this.getVisibleRect();
            Graphics2D g = (Graphics2D) g1;
            g.setColor(Color.BLACK);
            g.fillRect(vRect.x, vRect.y, vRect.width, vRect.height);
        }
        //----------------------------------------------------------------------
        @Override
        public void paint(Graphics g1)
        {
            // super.paint calls paintComponent and paints the child components first, so the draw
            // objects below end up on top of the children.
            super.paint(g1);

            try
            {
                Rectangle vRect = this.getVisibleRect();
                Graphics2D g = (Graphics2D) g1;
                // The clip limits drawing to the visible part of the panel inside a scroll view.
                g.setClip(vRect);
                
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);                

                if (this.bgDraw != null)
                {
                    // The background is resized to the visible rectangle on every paint, so it
                    // follows scrolling.
                    this.bgDraw.OnAdjustRect(vRect, 1.0);
                    this.bgDraw.Render(g, 1.0, null);
                }
                // Draws are painted in renderList order and invisible ones are skipped.
                for (BaseDrawOb bd0 :(LinkedList<BaseDrawOb>)renderList)
                {
                    if (bd0.isVisible())
                    {
                        bd0.Render(g, 1.0,null);
                    }
                }
                g.dispose();
                g = null;

            } catch (Exception e)
            {
            }
        }
        //----------------------------------------------------------------------
        @Override
        public boolean isExisted(String varname)
        {
            // Variable lookups go to the global VarManager with a null second argument, the same
            // as getVarInfo and setVar.
            return VarManager.getInstance().hasVar(varname,null);
        }
        @Override
        public Object getVar(String varname)
        {
            return VarManager.getInstance().lookupVar(varname,null);
        }
        //----------------------------------------------------------------------
        //内部接口
        public void mousePressed(MouseEvent e)
        {
            // Takes keyboard focus on any press.
            this.requestFocus();
            Point2D.Float curPoint = new Point2D.Float(e.getX(), e.getY());
            int modifi = e.getModifiers();
            //过度检测
            if((modifi & MouseEvent.BUTTON1_MASK) != 0)	
            {
                // Only a button-1 press is handled: the hit draw is kept as pressedObj for drag
                // and release, receives the press as a point message, and its handler stored under
                // 0 runs if present.
                BaseDrawOb bd0 = this.findObjAt(curPoint, false,false);
                if (bd0 != null)
                {
                    pressedObj = bd0;
                    pressedObj.DefaultMessageProcess(DrawObject.createPointDraw(1, new Point(e.getX(), e.getY()),this));

                    GSEventProcess gep = bd0.getEventProcess(0);
                    if (gep != null)
                    {
                        processEvent(bd0, gep, curPoint, null, null);
                        return;
                    }
                }
            }
        }
        //----------------------------------------------------------------------

        public void mouseDragged(MouseEvent e)
        {
            // Drag messages go only to the draw that was pressed, even after the pointer leaves
            // it; with no press remembered, nothing happens.
            e.consume();
            Point2D curPoint = new Point2D.Float(e.getX(), e.getY());
            int state = e.getModifiers();
            //过度检测
            if (pressedObj != null)	pressedObj.DefaultMessageProcess( DrawObject.createPointDraw(7, new Point(e.getX(), e.getY()),this));
        }

        //----------------------------------------------------------------------

        public void mouseReleased(MouseEvent e)
        {
            e.consume();
            int mx = e.getX();
            int my = e.getY();
            int modi = e.getModifiers();
            // A release without button 1 does nothing and leaves pressedObj as it was.
            if ((modi & MouseEvent.BUTTON1_MASK) == 0)
            {
                ;
            }
            else if (pressedObj != null)
            {

                // The pressed draw always gets the release message before any handler is chosen.
                pressedObj.DefaultMessageProcess( DrawObject.createPointDraw(2,new Point(mx, my),this));

                // The handler stored under 2 has priority; when it exists, the one stored under 1
                // is not tried.
                GSEventProcess gp = pressedObj.getEventProcess(2);
                if (gp != null)
                {
                    processEvent(pressedObj, gp, new Point(mx, my), null, null);
                    pressedObj = null;
                    return;
                }
                else
                {
                    // Otherwise the handler stored under 1 runs only when the release lands on the
                    // same draw as the press; pressedObj is cleared on every path of this branch.
                    BaseDrawOb bd0 = this.findObjAt(new Point2D.Double(mx,my), false,false);
                    //鼠标点压在自己身上,获取响应的动作
                    if (pressedObj.equals(bd0))
                    {
                        gp = pressedObj.getEventProcess(1);
                        //尝试运行点击事件
                        if (gp != null)
                        {
                            processEvent(pressedObj, gp, new Point(mx, my), null, null);
                            pressedObj = null;
                            return;
                        }
                    }

                    pressedObj = null;
                }
            }
        }

        //----------------------------------------------------------------------
        public void mouseMoved(MouseEvent e)
        {
            e.consume();
            int mx = e.getX();
            int my = e.getY();
            // Each move looks up the draw under the pointer again and sets the hand cursor over a
            // draw, the arrow otherwise.
            BaseDrawOb bd0 = this.findObjAt(new Point(mx, my), false, true);
            if(bd0==null)
                this.setCursor(this.arrowCursor);
            else
                this.setCursor(this.handCursor);
            
            BaseDrawOb dp = bd0;
            // Moving from empty space onto a draw sends it an entry message and runs its handler
            // stored under 9.
            if (hoverObj == null && dp != null)
            {
                dp.DefaultMessageProcess(DrawObject.createPointDraw(4, new Point(e.getX(), e.getY()),this));
                GSEventProcess gep = dp.getEventProcess(9);
                if (gep != null)
                {
                    processEvent(dp, gep, new Point(mx, my), null, null);
                }
            }
            else if (hoverObj != null && dp == null)
            {
                // Leaving a draw for empty space sends it a leave message and runs its handler
                // stored under 11.
                hoverObj.DefaultMessageProcess(DrawObject.createPointDraw(5, new Point(e.getX(), e.getY()),this));
                GSEventProcess gep = hoverObj.getEventProcess(11);
                if (gep != null)
                {
                    processEvent(hoverObj, gep, new Point(mx, my), null, null);
                }
            }
            else if (dp != null)
            {
                // Staying over a draw lands here; moving straight from one draw onto another also
                // does, so the new draw gets only a move message.
                dp.DefaultMessageProcess(DrawObject.createPointDraw(3, new Point(e.getX(), e.getY()),this));
            }
            // Remembered for comparison at the next move.
            hoverObj = dp;
        }

        //----------------------------------------------------------------------

        public void mouseEntered(MouseEvent e)
        {
        }

        //----------------------------------------------------------------------

        public void mouseExited(MouseEvent e)
        {
        }

        //-----------------------------------------------------------------------------
        private BaseDrawOb findObjAt(Point2D point,boolean ignoreless,boolean getpanel)
        {
            // Walks the hit-test list from its head, so the most recently created operable draw
            // wins; draws that are hidden, or whose parent is hidden, are skipped.
            Iterator iter = hitTestList.iterator();
            while (iter.hasNext())
            {
                BaseDrawOb drawObj = (BaseDrawOb) iter.next();
                if (!drawObj.isVisible())	continue;
                if(drawObj.getParentDraw()!=null && !drawObj.getParentDraw().isVisible())	continue;
                // getHitDraw may return an inner draw of the entry rather than the entry itself.
                BaseDrawOb bd = drawObj.getHitDraw(point,false,false,1.0);
                if (bd != null)
                {
                    // When ignoreless is false and the entry IsCasper, the entry is returned
                    // instead of the inner draw; every caller shown passes false.
                    if (ignoreless == false && drawObj.IsCasper())
                    {
                        return drawObj;
                    }
                    return bd;
                }
            }
            return null;
        }

        //----------------------------------------------------------------------
        public void mouseClicked(MouseEvent e)
        {
        }

        //----------------------------------------------------------------------
        //脚本执行部分
        public void processEvent(BaseDrawOb bd, GSEventProcess gp, Point2D point,
                Object cmdSender, Object para)
        {
            // Disabled draws ignore all events.
            if (bd.isEnable() == false)
                return;
            // Only process type 1 does anything; other types pass through.
            switch (gp.getGpType())
            {
                case 1:
                    {
                        String script = ((GSEventProcess.GSScriptProcess) gp).script;
                        // An empty script is skipped; a non-empty one runs with the draw as Me.
                        if (script.length() > 0)
                        {
                            //执行脚本
                            scriptHost.runScript(script, bd);
                        }
                    }
                    break;
            }
        }

        //----------------------------------------------------------------------
        // 需要重载的属性改变消息
        // 一般是由于属性改变而需要更新的地方的手动通知
        public void onPropChangedNotify(Object obj)
        {
            // Grows the draw's refresh rectangle by 5 pixels on every side before merging it: a 20
            // by 20 box at (10,10) becomes a 30 by 30 box at (5,5).
            if (!notifyEnabled)
            {
                return;
            }

            Rectangle2D r2d = ((BaseDrawOb) obj).GetRefreshRect(1.0);
            Rectangle dr = r2d.getBounds();
            dr.grow(5, 5);

            dirtyRect.add(dr);
        }

        //----------------------------------------------------------------------

        public void onPropChangedNotify(Object obj, Object strange)
        {
            if (!notifyEnabled)
            {
                return;
            }

            if (obj != null)
            {
                Rectangle2D r2d = ((BaseDrawOb) obj).GetRefreshRect(1.0);
                Rectangle dr = r2d.getBounds();
                dr.grow(5, 5);

                dirtyRect.add(dr);
            }
            if (strange != null)
            {
                // The extra rectangle is grown by the same 5 pixels, so both the old and the new
                // areas get repainted.
                Rectangle tr = ((Rectangle2D) strange).getBounds();
                tr.grow(5, 5);
                dirtyRect.add(tr);
            }
        }

        //---------------------------------------------------------------------
        public void onPropChangedNotify(Object obj, String propName, Object strangeOld, Object strangeNew)
        {
            if (!notifyEnabled)
            {
                return;
            }

            if (obj != null)
            {
                // For AdjustBound the old and new bounds are each grown by 4, so the vacated area
                // and the new area are both redrawn.
                if (propName.equals(MyResourceManager.AdjustBound))
                {
                    Rectangle r0 = ((Rectangle2D) strangeOld).getBounds();
                    r0.grow(4, 4);
                    dirtyRect.add(r0);

                    r0 = ((Rectangle2D) strangeNew).getBounds();
                    r0.grow(4, 4);
                    dirtyRect.add(r0);
                }
                // For RotateAngle the union of the old and new rectangles is grown by 150 on every
                // side.
                if(propName.equals(MyResourceManager.RotateAngle))
                {
                    Rectangle2D old0 = (Rectangle2D)strangeOld;
                    Rectangle2D new0 = (Rectangle2D)strangeNew;
                    Rectangle2D ne0 =  new0.createUnion(old0);
                    Rectangle nr = ne0.getBounds();
                    nr.grow(150,150);
                    dirtyRect.add(nr);
                }else
                {
                    // Runs for every other property name, including AdjustBound, since the
                    // rotation test is separate from the AdjustBound one.
                    Rectangle r0 = ((BaseDrawOb) obj).GetRefreshRect(1.0).getBounds();
                    r0.grow(5, 5);
                    dirtyRect.add(r0);
                }
            }
        }

        //----------------------------------------------------------------------
        public void onPropChangedNotifyDirect(Object obj)
        {
        }

        //----------------------------------------------------------------------
        public VarInfo getVarInfo(String varname)
        {
            // Variable info comes from the same global lookup as getVar.
            return VarManager.getInstance().lookupVarInfo(varname,null);
        }

        //-----------------------------------------------------------------
        public boolean setVar(String varname,Object vobj)
        {
            // The value is stored through setVarOrGlobal and true is returned in every case.
            VarManager.getInstance().setVarOrGlobal(varname,vobj,null);
            return true;
        }

        //-----------------------------------------------------------------
        public void releaseScripts()
        {
            // Does nothing before initComponents has created the host.
            if(scriptHost!=null)
                scriptHost.clear();
        }

        //-----------------------------------------------------------------------------
        @Override
        public void timeElapsed(TimerThread ttt)
        {
            // Runs on every global clock tick; a hidden panel skips the work, and exceptions are
            // swallowed so the timer keeps going.
            if (!this.isVisible())  return;
            try
            {
                this.refreshDirty();
            } catch (Exception e)
            {
            }
        }
        //------------------------------------------------------------------------------
        //内部用函数
        //------------------------------------------------------------------------------
        private void refreshDirty()
        {
            if (!this.isVisible())
                return;
            // Whatever was added since the previous tick, including the Touch pass below,
            // decides what gets repainted.

            //进行动画检测
            ticker.updateBlink();
            //调用全部的Touch函数
            for(BaseDrawOb bd0:(LinkedList<BaseDrawOb>)renderList)
            {
                try
                {
                    // Each Touch has its own try block, so one failing draw does not stop the rest
                    // from being touched.
                    bd0.Touch(0);
                } catch (Exception e)
                {
                }
            }                
            //脏检测
            if (dirtyRect.width != 0 && dirtyRect.height != 0)
            {
                // Repaints only when the merged area has both a non-zero width and a non-zero
                // height.
                repaint(dirtyRect);
            }
            // Only the size is zeroed, so x and y stay. Rectangle.add then treats the empty
            // rectangle as a point, and the next union reaches back to that corner.
            dirtyRect.setSize(0, 0);
        }

        //------------------------------------------------------
        // ScriptHost
        //------------------------------------------------------
        private class ScriptHost extends ScriptScreamer implements com.zalnovia.univers.interfaces.ScriptInterface
        {

            public ScriptHost()
            {
            }

            /**
             * The engine is reinitialized first, then every map entry is exposed under its key;
             * the keys must be Strings.
             */
            public boolean initVars(boolean forceRebuild, HashMap m)
            {
                super.Initialize(forceRebuild, null, null);
                Set set = m.keySet();
                for (Object key : set)
                {
                    this.jsEngine.put((String) key, m.get(key));
                }
                return true;
            }

            @Override
            public boolean Initialize(boolean forceRebuild)
            {
                // Every script sees the panel as ObjList and standard output as Debug.
                super.Initialize(forceRebuild, null, null);
                //基本对象
                this.jsEngine.put("ObjList", selfRef);
                this.jsEngine.put("Debug", System.out);
                return true;
            }

            @Override
            public boolean runScript(String scr, Object meObject)
            {
                try
                {
                    // Me is overwritten on every run, so each script sees the object passed with
                    // its own call.
                    this.jsEngine.put("Me", meObject);
                    this.jsEngine.eval(scr);
                } catch (Exception ex)
                {
                    // The error message is kept in lastError and printed, and false tells the
                    // caller the script failed.
                    this.lastError = ex.getMessage();
                    System.out.println(this.lastError);
                    return false;
                }
                return true;
            }
        }
    }

}
//-----------------------------------------------------------------------------
