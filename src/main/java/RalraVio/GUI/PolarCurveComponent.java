/*
 * Wraps a PolarCurve drawing as a rectangular draw object so it can be placed, saved, configured
 * and repainted inside the drawing framework. The sized constructor, OnAdjustRect, OnOffset, Copy
 * and Load each push the current rectangle into pCurveDraw, and Render just asks the curve to
 * paint within those bounds. Properties, variable lookups and persistence go to the base class
 * first and then to the curve. Live data arrives in two ways: Touch refreshes the curve from the
 * variable provider once the scan cycle elapses, and bound history datasets call onHisDataChanged
 * after bindK registers this component as their listener. A private demo panel drives the
 * component from Swing paint and mouse-click events.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveLegendHost;
import RalraVio.GUI.Curve.XyCurve;
import RalraVio.GUI.Curve.PolarCurve;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Combines the drawing base with the function-host, controllable-curve and history-listener roles;
 * most interface methods forward to pCurveDraw or to its curveItems.
 */
public class PolarCurveComponent extends RectDrawObj2 implements FunctionHost,ControllableCurveUI,HisDataListener {

    /**
     * Curve model holding the items, bounds, scan cycle and hover point; every method here uses
     * it, and the demo panel reads it directly.
     */
    public PolarCurve pCurveDraw = new PolarCurve();
    /**
     * Milliseconds counted since the last dynamic refresh; Touch adds 100 per call and resets the
     * count to 0 once it reaches the scan cycle.
     */
    private int ms100SCanlibrate = 0;
    /**
     * When false, DefaultMessageProcess ignores click messages, so no hover point is recorded.
     */
    private boolean  bSupportMark = true;
    /**
     * Mark list trimmed by cancelLast and emptied by clearMark; after an undo, its size is what
     * the legend is told.
     */
    private Vector marks = new Vector();
    /**
     * Panel and legend stay null until setMarkState is called; every use checks for null, so mark
     * operations still run without them but nothing is repainted or relaid out.
     */
    private JPanel  parent;
    private CurveLegendHost legend;

    /**
     * Leaves the curve bounds unset; Copy, Load or OnAdjustRect set them later, which Clone relies
     * on.
     */
    public PolarCurveComponent() {
        super(35);
    }

    /**
     * Syncs the curve to the rectangle the base class builds from the offset and size.
     */
    public PolarCurveComponent(Point2D Offset, Point2D size) {
        super(35, Offset, size);
        pCurveDraw.setBounds(this.rect);
    }

    /**
     * Must be called before mark changes can refresh anything on screen; passing false also stops
     * click messages from setting the hover point.
     */
    public void setMarkState(JPanel mainPanel,boolean _enb,
                             CurveLegendHost legendHost) {
        this.bSupportMark = _enb;
        this.parent = mainPanel;
        this.legend = legendHost;
    }

    /**
     * Empties all marks, then asks the legend to relayout before the panel repaints.
     */
    public void clearMark() {
        marks.clear();
        if(legend!=null) {
            legend.refreshLayout();
        }
        if(parent!=null) {
            parent.repaint();
        }
    }

    /**
     * Undoes only the most recent mark and does nothing when there are none; for example, three
     * marks become two and the legend receives setLayoutMode(2).
     */
    public void cancelLast() {
        if(marks.size()>0) {
            marks.remove(marks.size()-1);
            if(legend!=null)
                legend.setLayoutMode(marks.size());
            if(parent!=null) {
                parent.repaint();
            }
        }
    }

    /**
     * 运行时绑定,此处不做处理
     */
    @Override
    public void runtimebind(GraphObject top, BindContext c,
                            JPanel panel) {
    }

    /**
     * Touch 函数,定时调用
     */
    @Override
    public void Touch(int savetimes100ms) {
        // Without a binding context there is no variable provider to read, so the timed refresh is
        // skipped.
        if(bda==null) {
            return;
        }
        // Static curves keep their loaded data and never count toward a refresh.
        if(pCurveDraw.isDynamic()==false) {
            return;
        }
        // The counter grows by a fixed 100 per call, independent of savetimes100ms; with scanCycle
        // 500 the curve refreshes on every fifth call, and with scanCycle 0 or less it refreshes
        // on every call.
        ms100SCanlibrate+=100;

        if(ms100SCanlibrate >= pCurveDraw.scanCycle) {
            ms100SCanlibrate = 0;
            // Pulls fresh values first and only then signals the change, so the redraw sees the
            // new data.
            this.pCurveDraw.refreshData(bda.varProvider);
            bda.sourceData.onPropChangedNotify(this);
        }
    }

    /**
     * 调整矩形大小,基类需要重载它
     */
    @Override
    public void OnAdjustRect(Rectangle2D r, double world_zoom) {
        super.OnAdjustRect(r, world_zoom);
        // Once the base class has updated its rectangle, the curve gets the same rectangle so
        // painting follows the new size.
        pCurveDraw.setBounds(r);
    }
    /**
     * 移动,基类需要重载它
     */
    @Override
    public void OnOffset(int xs, int ys, double world_zoom) {
        super.OnOffset(xs, ys, world_zoom);
        // The base class moves the rectangle; the curve then copies this.rect because it keeps no
        // offset of its own.
        pCurveDraw.setBounds(this.rect);
    }
    /**
     * 复制
     */
    @Override
    public Object Clone(boolean cutMode) {
        // Builds an empty component and lets Copy fill it, so cloning and copying share one code
        // path.
        PolarCurveComponent p = new PolarCurveComponent();
        p.Copy(this, cutMode);
        return p;
    }
    /**
     * 基类需要重载它
     */
    @Override
    public boolean Copy(Object o, boolean cutMode) {
        super.Copy(o, cutMode);
        // The source must be a PolarCurveComponent, since any other type fails the cast; the curve
        // copy always receives true rather than cutMode.
        PolarCurveComponent n = (PolarCurveComponent)o;
        pCurveDraw.Copy(n.pCurveDraw, true);
        // Resyncs after copying so the curve uses this component's rectangle, not the bounds
        // carried over from the source.
        pCurveDraw.setBounds(this.rect);
        return true;
    }
    /**
     * 设置属性,基类需要重载它
     */
    @Override
    public boolean dispatchProps(String frame, String name,
                                 Object value) {
        // The base class gets first claim on a property, and the curve only sees names the base
        // did not accept; false means neither side handled it.
        if(super.dispatchProps(frame, name, value)) {
            return true;
        }
        if(pCurveDraw.dispatchProps(frame, name, value)) {
            return true;
        }
        return false;
    }
    /**
     * 获得属性,基类需要重载它
     */
    @Override
    public Object getProp(String frame, String name) {
        // A null from the base class is treated as not found, so the curve is asked next; null
        // overall means neither side has the property.
        Object o = super.getProp(frame, name);
        if(o != null) {
            return o;
        }
        Object curveObj = pCurveDraw.getProp(frame, name);
        if(curveObj != null) {
            return curveObj;
        }
        return null;
    }
    /**
     * 得到属性表,基类需要重载它
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj tbl) {
        // A null table is rejected before either side writes to it; otherwise base rows are added
        // before curve rows.
        if(tbl == null) {
            return false;
        }
        super.getPropTbl(tbl);
        pCurveDraw.getPropTbl(tbl);
        return true;
    }
    /**
     * 基类需要重载它
     * 主渲染函数，对象所有绘制函数必须重载它
     */
    @Override
    public void Render(Graphics2D g, Rectangle2D rectF,
                       DrawContext bufs) {
        // rectF is not used; the curve paints within the bounds last given to it through
        // setBounds.
        this.pCurveDraw.paint(g);
    }

    @Override
    public void Render(Graphics2D g, double lwzoom,
                       DrawContext dc) {
        // Resolves the rectangle at the requested zoom and reuses the other overload, so both
        // render paths draw the same way.
        Rectangle2D rectF = this.GetRect(lwzoom);
        this.Render(g, rectF, dc);
    }
    /**
     * 重载它
     */
    @Override
    public boolean Load(XArchive ar, int backward_frame,int ver) {
        try{
            // Base fields must be read before curve fields, matching the order Save writes them;
            // any exception skips the remaining steps, including the bounds sync, and true is
            // returned either way.
            super.Load(ar, backward_frame,ver);
            this.pCurveDraw.load(ar, backward_frame,ver);
            this.pCurveDraw.setBounds(this.rect);
        }catch(java.lang.Exception e) {
        }
        return true;
    }
    /**
     * 重载它
     */
    @Override
    public boolean Save(XArchive ar, int backward_frame,int ver) {
        try{
            // Writes base fields and then curve fields, the order Load reads them back; true is
            // returned even when a step throws.
            super.Save(ar, backward_frame,ver);
            this.pCurveDraw.save(ar, backward_frame,ver);
        }catch(java.lang.Exception e) {
        }
        return true;
    }
    /**
     * 查找本对象显示数据需要什么样的变量
     */
    @Override
    public Vector seekVarConsumerInfo(VariableIdMapper context) {
        // Each variable referenced by any curve item becomes one pair tagged as curve data; a
        // variable used by two items appears twice.
        Vector ret = new Vector();
        Iterator i = pCurveDraw.curveItems.iterator();
        while(i.hasNext()) {
            CurveItem ci = (CurveItem)i.next();
            Vector v = ci.seekAllRefVar(context);
            Iterator i1 = v.iterator();
            while(i1.hasNext()) {
                String varName = (String)i1.next();
                ret.add(new VarReferenceHelper.VarPair(varName,
                        GUIGlossary.CurveDataProperty));
            }
        }
        return ret;
    }
    /**
     * 查找对象属性所有用到的变量 ,由class自行解析、组织
     */
    @Override
    public Vector seekAllRefVar(VariableIdMapper context) {
        // Same walk as seekVarConsumerInfo, but returns bare names, again without removing
        // duplicates.
        Vector ret = new Vector();
        for(Iterator i = pCurveDraw.curveItems.iterator();i.hasNext();) {
            CurveItem ci = (CurveItem)i.next();
            ret.addAll(ci.seekAllRefVar(context));
        }
        return ret;
    }
    /**
     * 应用变量替换规则而产生替换新变量的文本属性
     */
    @Override
    public void ApplyVarRepalce(HashMap hm,VariableIdMapper context) {
        // Each item rewrites its own variable references from the map; nothing at this level
        // changes.
        for(Iterator i = pCurveDraw.curveItems.iterator();i.hasNext();) {
            CurveItem ci = (CurveItem)i.next();
            ci.ApplyVarRepalce(hm,context);
        }
    }

    public boolean f_setConfigFile(String file) {
        // The file path goes in through the curve's property dispatch, so it is handled exactly as
        // if it were set from the property table.
        this.pCurveDraw.dispatchProps("",RM.gs("配置信息"), file);
        // Repaints only when attached to a panel, using the refresh rectangle at zoom 1.0; the
        // result is true regardless.
        if(this.bda != null && this.bda.panel != null) {
            this.bda.panel.repaint(this.GetRefreshRect(1.0).getBounds());
        }
        return true;
    }
    /**
     * 接口FunctionHost规定的函数调用,子类必须重载
     */
    public Object invoke(String frame, Object[] args) {
        // Only the one exposed function is recognised, and its first argument is converted to a
        // string path; other names do nothing, and the result is always null.
        if(frame.equals(RM.gs("设置曲线文件"))) {
            f_setConfigFile( args[0].toString());
        }
        return null;
    }
    /**
     * Lists the single function that invoke handles; this method, getFuncDefine and invoke must
     * agree because all three use the same resource key.
     */
    public Vector enumFunctionNames() {
        Vector v = new Vector();
        v.add(RM.gs("设置曲线文件"));
        return v;
    }

    public Node2 getFuncDefine(String name) {
        // Describes the function as taking one file-typed argument with a default starting folder;
        // any other name gets a bare node with no parameters.
        if(name.equals(RM.gs("设置曲线文件"))) {
            return new Node2(RM.gs("设置曲线文件"),0,
                             new NamedValue2[] {
                             new NamedValue2(RM.
                            gs("选择文件"),
                            MyResourceManager.
                            MyFile, "C:\\")});
        }
        return new Node2(name);
    }
    /**
     * 处理消息,支持标记时记录鼠标点击位置
     */
    @Override
    public int DefaultMessageProcess(DrawObject message) {
        // Only kind 1 messages, as created by the demo's mouse clicks, are used; they are cast to
        // point messages and their location becomes the curve's hover point. The method always
        // returns 0.
        if (this.bSupportMark) {
            switch (message.kind) {
            case 1: {
                DrawObject.PointDrawObject mm = (
                        DrawObject.PointDrawObject) message;
                this.pCurveDraw.hoverPoint = mm.location;
                break;
            }
            default:
                break;
            }
        }
        return 0;
    }

    public void addCurveItemTo(CurveItem i) {
        // Adds an already built item, whereas addCurveItem lets the curve create one from a
        // variable, a data name, a value range and a color.
        this.pCurveDraw.addItem(i);
    }

    public CurveItem addCurveItem(String varName,
                                  String dataName, double min, double max,
                                  Color color) {
        return this.pCurveDraw.addNewItem(varName, dataName, min, max, color);
    }

    public void removeCurveItemFrom(CurveItem i) {
        // Removal matches by strCurveName rather than by object identity.
        this.pCurveDraw.removeItemByName(i.strCurveName);
    }

    /**
     *得到组件的UI工作窗名称
     * @return String
     */
    public String getUIKey() {
        // The component name doubles as the key for its working window.
        return super.strName;
    }

    /**
     *数据改变以后，请修改方提供该类以触发自动重绘
     */
    public void notifyDataChanged(boolean immediate){
        // bda must be non-null here. The immediate path repaints the rectangle at zoom
        // 1.0; the other path waits for the notifier to process the change.
        if(immediate){
            //立即触发UUOFrame重绘
            this.bda.sourceData.onPropChangedNotifyDirect(this.GetRect(1.0).getBounds());
        }else{
            //需要等Touch
            this.bda.sourceData.onPropChangedNotify(this);
        }
    }
    /*******************************可控曲线控制接口****************************/
    /**
     *调整X轴的可视范围,此处不做处理
     */
    public void onAdjustSpan(long spanReplace){
        ;
    }
    /**
     *替换整体的axis model,此处不做处理
     */
    public void onReplaceAxisModel(AxisModel model){
        ;
    }
    /**
     * 修改曲线的数据,
     * @param index int
     * @param itemName String
     * @param newValue String
     */
    public void changeData(int index,String itemName,String newValue){
        // Passes the edit through unchanged; the curve decides how index and itemName select the
        // value to replace.
        this.pCurveDraw.loadFromSource(index,itemName,newValue);
    }

    /**
     * 绑定历史数据源和填充模板对象
     */
    @Override
    public void bindK(GraphObject top) {
        // Without a top object nothing is bound; otherwise each item runs two independent lookups
        // by sibling name, one for its history source and one for its fill template.
        if(top != null) {
            for(int i = 0; i < pCurveDraw.curveItems.size(); i++) {
                CurveItem ci = (CurveItem)pCurveDraw.curveItems.get(i);
                // Only dataset-backed history providers are wired; a blank source name, or a
                // sibling that is not a data source, leaves the provider unbound. Registering this
                // component as listener lets the dataset trigger onHisDataChanged.
                if(ci.hisPro != null && ci.hisPro instanceof ObjectDataSetHisDataProvider) {
                    String sourceName = ((ObjectDataSetHisDataProvider)ci.hisPro).sourceName;
                    if(sourceName != null && sourceName.length() > 0) {
                        XUIComponent comp = top.findBrother(sourceName);
                        if(comp != null && comp.GetDrawObject() instanceof DataSourceDraw) {
                            DataSetBase dataset = ((DataSourceDraw)comp.GetDrawObject()).getDataset();
                            ((ObjectDataSetHisDataProvider)ci.hisPro).setDataSet(dataset);
                            ((ObjectDataSetHisDataProvider)ci.hisPro).addListener(this);
                        }
                    }
                }
                // fillTplDrawName must not be null here; an empty name skips the template lookup,
                // and a sibling that is not a simple drawing leaves fillPara as it was.
                if(ci.fillTplDrawName.length() > 0) {
                    XUIComponent comp = top.findBrother(ci.fillTplDrawName);
                    if(comp != null && comp.GetDrawObject() instanceof SimpleDrawOb) {
                        ci.fillPara = FillPainter.fromDrawOb((SimpleDrawOb)comp.GetDrawObject());
                    }
                }
            }
        }
    }

    public void onHisDataChanged() {
        // Only items with strData set are refreshed; an item with no provider, or whose query
        // returns null, keeps its existing model.
        for(CurveItem ci : (Vector<CurveItem>)pCurveDraw.curveItems) {
            if(ci.strData != null) {
                ArrayList list = null;
                if(ci.hisPro != null) {
                    list = ci.hisPro.queryData(null);
                }
                if(list != null) {
                    int size = list.size();
                    // A new bounded model sized to the result replaces the old one; for example,
                    // 120 returned points give a model of capacity 120, filled in list order.
                    PolarCurve.BoundedCurveModel model = new PolarCurve.BoundedCurveModel(size);
                    for(XyCurve.BufferedDataModel.DataPoint point : (ArrayList<XyCurve.BufferedDataModel.DataPoint>)list) {
                        model.putData(point.xValue, point.yValue);
                    }
                    ci.setCurveDataModel(model);
                }
            }
        }
        // bda must be non-null when this listener fires, because it is used without a
        // check.
        if(bda.sourceData != null) {
            // Uses the direct notification so the redraw does not wait for the next Touch.
            bda.sourceData.onPropChangedNotifyDirect(this);
        }
    }

    public void clearDataModel() {
        // Assumes every item already has a data model, and clears its points in place rather than
        // replacing the model.
        for(CurveItem ci : (Vector<CurveItem>)pCurveDraw.curveItems) {
            ci.getCurveDataModel().clear();
        }
    }

    @Override
    public boolean canOperate() {
        // Always lets the controller operate on this curve.
        return true;
    }

  /**
   * Standalone Swing harness in which the panel serves as both the mark panel and the legend host
   * for its own component, and turns mouse clicks into kind 1 point messages.
   */
  private static class DemoCurvePanel extends JPanel implements CurveLegendHost,MouseListener {
    PolarCurveComponent demoCurve = new PolarCurveComponent();
    public DemoCurvePanel() {
      String file = "D:\\FDCS-Software\\HMI\\project\\kiss\\DampmodCurve1.ini";

      demoCurve = new PolarCurveComponent();
      // Configures the demo through the same property dispatch the editor uses: panel color,
      // static mode so Touch never refreshes, and the configuration file.
      demoCurve.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.
          Curve), RM.gs("面板颜色"), Color.GRAY);
      demoCurve.dispatchProps("", RM.gs("动态曲线"), false);

      demoCurve.dispatchProps("", RM.gs("配置信息"), file);

      // Registers the panel as both repaint target and legend; the next two lines restyle the
      // first item, which must exist once the configuration has loaded.
      demoCurve.setMarkState(this,true,this);
      ( (CurveItem) demoCurve.pCurveDraw.curveItems.get(0)).iPointStyle = 2;
      ( (CurveItem) demoCurve.pCurveDraw.curveItems.get(0)).iBlockSize = 10;
      this.setLayout(null);
      this.setDoubleBuffered(true);
      this.addMouseListener(this);
    }

    public void setLayoutMode ( int mode ) {
      // cancelLast calls this with the remaining mark count, which is shown here in a dialog.
      JOptionPane.showMessageDialog(this,"get point!"+mode);
    }

    public void refreshLayout ( ) {

    }

    /**
     * These legend answers are fixed for the demo and do not reflect the actual items.
     */
    public int getLayoutMode() {
      return 4;
    }
    public java.awt.Color getLegendColor ( ) {
        return Color.GREEN;
    }

    public int getItemCount () {
        return 10;
    }

    @Override
    public void paint ( Graphics g ) {
      super.paint(g);
      Graphics2D g2 = (Graphics2D)g;

      // Fills a black background over the visible area before drawing the curve at zoom 1.0 with
      // no draw context, which Render does not use.
      Rectangle2D r = this.getVisibleRect();
      g2.setColor(Color.BLACK);
      g2.fill(r);

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                              RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                              RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                              RenderingHints.VALUE_COLOR_RENDER_SPEED);
      g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                              RenderingHints.VALUE_RENDER_SPEED);


        demoCurve.Render(g2, 1.0, null);
        g2.dispose();
        g2 = null;
    }

    @Override
    public void doLayout() {
      super.doLayout();

      Rectangle2D r = this.getVisibleRect();
          // Insets the curve 50 pixels from the top-left and shrinks it by 80, so a 400x300
          // visible area gives a 320x220 curve at (50,50), leaving a 30-pixel margin on the right
          // and bottom.
          r.setRect(50, 50, r.getWidth() - 80, r.getHeight() - 80);
          demoCurve.OnAdjustRect(r, 1.0);
    }


    public void mouseClicked(MouseEvent e) {
            // Each click becomes a kind 1 point message, which DefaultMessageProcess records as
            // the hover point; repainting is left to the panel.
            demoCurve.DefaultMessageProcess(DrawObject.createPointDraw(1,
                  new Point(e.getX(),e.getY()), this));
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void setValues ( double [ ] p ) {
      // Shows the received values in a dialog.
      JOptionPane.showMessageDialog(this,p);
    }

  }
}
