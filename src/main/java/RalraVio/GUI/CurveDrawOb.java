/*
 * Wraps a SpatialAxisChart model in a rectangular drawing object. The model's bounds are kept
 * equal to the object's rectangle after construction, resizing, moving, copying and loading.
 * Property dispatch, lookup, property tables and persistence go to the base class first and then
 * to the model. Touch counts calls, and once the model's period is reached it rebinds the model to
 * the context's variable provider and raises a property-changed notification. The one callable
 * function loads a curve configuration file into the model.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.Node2;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveLegendHost;
import RalraVio.GUI.Curve.SpatialAxisChart;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 用于绘制曲线的绘图对象
 */
public class CurveDrawOb extends RectDrawObj2 implements FunctionHost {

    /**
     * 模型
     */
    public SpatialAxisChart curveModel = new SpatialAxisChart();

    // 运行时变量
    private int elapsed = 0;

    /**
     * 面板模式标志
     */
    private boolean repaintOnChange = false;
    /**
     * 面板
     */
    private JPanel panel;
    /**
     * 监听者
     */
    private CurveLegendHost panelListener;

    /**
     * 历史数据表
     */
    private Vector history = new Vector();

    /**
     * 附加到面板
     */
    public void attachPanel(JPanel panel, boolean repaintOnChange, CurveLegendHost panelListener) {
        // The panel and listener stored here are what clearHistory and undo refresh; until this is
        // called both are null and those refreshes are skipped.
        this.repaintOnChange = repaintOnChange;
        this.panel = panel;
        this.panelListener = panelListener;
    }

    /**
     * 清除历史
     */
    public void clearHistory() {
        this.history.clear();
        if (panelListener != null) panelListener.refreshLayout();
        if (panel != null) panel.repaint();
    }

    /**
     * 撤销
     */
    public void undo() {
        // Drops the newest history entry, if there is one, and passes the remaining entry count to
        // the listener.
        if (this.history.size() > 0) {
            this.history.remove(this.history.size() - 1);
            if (panelListener != null) panelListener.setLayoutMode(this.history.size());
            if (panel != null) panel.repaint();
        }
    }


    /**
     * 运行时绑定
     */
    public void runtimebind(GraphObject glib, BindContext bda, JPanel panel) {

    }


    /**
     * 定时函数
     */
    public void Touch(int vms) {
        //如果没有上下文返回
        if (bda == null) return;
        // While the model is hidden the counter is not advanced, so it resumes from its old value
        // when the model becomes visible again.
        if (!curveModel.isVisible()) return;

        // Each call adds a fixed 100, whatever vms is.
        elapsed += 100;

        // curveModel.defaultHeight acts as the period here: with 500, every fifth call rebinds the
        // variables and notifies the source.
        if (elapsed >= curveModel.defaultHeight) {
            elapsed = 0;
            //绑定变量
            curveModel.bindVariables(bda.varProvider);
            //发送事件,更新界面
            bda.sourceData.onPropChangedNotify(this);
        }
    }

    /**
     * 构造函数
     */
    public CurveDrawOb() {
        // Unlike the other constructors, this one leaves the model's bounds unset; Clone relies on
        // Copy to set them.
        super(58);
    }

    /**
     * 构造函数
     */
    public CurveDrawOb(Point2D pt1, Point2D pt2) {
        super(58, pt1, pt2);
        // The model draws inside this.rect, so its bounds must follow every change to the
        // rectangle.
        this.curveModel.setBounds(this.rect);

    }

    /**
     * 构造函数
     */
    public CurveDrawOb(Rectangle2D rc) {
        super(58, rc);
        this.curveModel.setBounds(this.rect);
    }


    /**
     * 调整边框矩形宽度
     */
    public void OnAdjustRect(Rectangle2D rcNew, double g_scale) {
        super.OnAdjustRect(rcNew, g_scale);
        // The base class adjusts the rectangle first, then the model takes the new rectangle.
        this.curveModel.setBounds(rcNew);
    }

    /**
     * 相对偏移
     */
    public void OnOffset(int xOffs, int yOffs, double g_scale) {
        super.OnOffset(xOffs, yOffs, g_scale);
        // The offset only moves this.rect, so the model bounds are re-synced afterwards.
        this.curveModel.setBounds(this.rect);
    }

    /**
     * 克隆
     */
    public Object Clone(boolean bUseSame) {
        CurveDrawOb vb = new CurveDrawOb();
        vb.Copy(this, bUseSame);
        return vb;
    }


    /**
     * 复制
     */
    public boolean Copy(Object other, boolean bUseSame) {
        super.Copy(other, bUseSame);
        // other must be a CurveDrawOb, or the cast throws ClassCastException after the base part
        // has already been copied.
        CurveDrawOb src = (CurveDrawOb) other;
        // The model is always copied with true, whatever bUseSame is.
        curveModel.Copy(src.curveModel, true);
        // The bounds come from this.rect as the base Copy left it, not from the source model.
        this.curveModel.setBounds(this.rect);
        return true;
    }

    /**
     * 属性更新
     */
    public boolean dispatchProps(String typename, String tag, Object value) {
        // The first handler that claims the property wins: base class, then model; false means
        // neither knew the tag.
        if (super.dispatchProps(typename, tag, value)) {
            return true;
        }


        if (this.curveModel.dispatchProps(typename, tag, value)) {
            return true;
        }


        return false;
    }

    /**
     * 取回属性
     */
    public Object getProp(String typename, String tag) {
        Object prop = super.getProp(typename, tag);
        // A null from the base class counts as "not handled", so the model is asked next.
        if (prop != null) return prop;

        prop = this.curveModel.getProp(typename, tag);
        if (prop != null) return prop;

        return null;
    }


    /**
     * 取得对象属性
     */
    public boolean getPropTbl(PropertiesTblObj propobj) {
        // A null table is rejected; otherwise the base and model rows are both added to the same
        // table.
        if (propobj == null) return false;

        super.getPropTbl(propobj);

        this.curveModel.getPropTbl(propobj);

        return true;
    }


    /**
     * 绘制图形
     */
    public void Render(Graphics2D g2d, Rectangle2D rect, DrawContext draw_ctx) {

        // The rect and draw_ctx arguments are not used; the axes are drawn where the model's
        // bounds place them.
        curveModel.drawAxes(g2d);
    }

    /**
     * 绘制图形
     */
    public void Render(Graphics2D g2d, double dScale, DrawContext draw_ctx) {
        Render(g2d, GetRect(dScale), draw_ctx);

    }

    /**
     * 从存储中载入数据
     */
    public boolean Load(XArchive file, int majorVer, int minorVer) {
        try {
            // Reading must follow the same order Save writes: base data first, then model state.
            super.Load(file, majorVer, minorVer);

            curveModel.readState(file, majorVer, minorVer);

            // If reading throws, this re-sync is skipped, yet the method still returns true.
            this.curveModel.setBounds(this.rect);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * 将数据存入存储
     */
    public boolean Save(XArchive file, int major, int minor) {
        try {

            // The base data is written before the model state, mirroring Load.
            super.Save(file, major, minor);

            curveModel.writeState(file, major, minor);
        } catch (Exception e) {

        }
        return true;
    }


    public Vector seekVarConsumerInfo(VariableIdMapper idmap) {
        // Returns null, while seekAllRefVar returns an empty Vector.
        return null;
    }

    /**
     * 收集全部变量
     */
    public Vector seekAllRefVar(VariableIdMapper idmap) {
        Vector ret = new Vector();
        return ret;
    }

    /**
     * 应用变量替换
     */
    public void ApplyVarRepalce(HashMap mapping, VariableIdMapper idmap) {
    }


    /**
     * 载入曲线配置文件
     */
    public boolean loadCurveFile(String strPath) {
        //通知进行配置文件的解析
        curveModel.dispatchProps("", RM.gs("配置信息"), strPath);

        // Only this object's refresh area at scale 1.0 is repainted, and only when a panel is
        // bound.
        if (bda != null && (bda.panel != null))
            bda.panel.repaint(this.GetRefreshRect(1.0).getBounds());

        return true;
    }


    /**
     * 函数调用
     */
    public Object invoke(String function_name, Object[] params) {
        // Only the localized "set curve file" name is handled; its first parameter is converted
        // with toString and passed on as the file path. Every call returns null.
        if (function_name.equals(RM.gs("设置曲线文件"))) {
            loadCurveFile(params[0].toString());
        }
        return null;
    }


    /**
     * 枚举函数
     */
    public Vector enumFunctionNames() {
        Vector ret = new Vector();
        // Lists the same single function name that invoke and getFuncDefine recognize.
        ret.add(RM.gs("设置曲线文件"));

        return ret;
    }

    /**
     * 取得函数定义
     */
    public Node2 getFuncDefine(String function_name) {
        if (function_name.equals(RM.gs("设置曲线文件"))) {
            // Describes one parameter of the MyFile kind with the default value "C:\\".
            Node2 ret = new Node2(RM.gs("设置曲线文件"), 0, new NamedValue2[]{
                    new NamedValue2(RM.gs("选择文件"), MyResourceManager.MyFile, "C:\\")
            });
            return ret;
        }
        // Unknown names get a Node2 carrying only the name.
        return new Node2(function_name);
    }


    /**
     * 默认的响应过程
     */
    public int DefaultMessageProcess(DrawObject msg) {
        // The switch has only a default branch, so every message returns 0.
        if (this.repaintOnChange) {
            switch (msg.kind) {
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * 取显示名
     */
    public String getDisplayName() {
        return this.strName;
    }


    /**
     * 通知属性改变事件
     */
    public void notifyPropChanged(boolean bDirect) {
        // bda must be set, or this throws NullPointerException. Direct mode passes the
        // bounds at scale 1.0.
        if (bDirect)
            bda.sourceData.onPropChangedNotifyDirect(GetRect(1.0).getBounds());
        else
            bda.sourceData.onPropChangedNotify(this);
    }

    /**
     * 通知时间戳改变事件
     */
    public void setStamp(long stamp) {

    }

    /**
     * 设置坐标轴
     */
    public void setAxis(AxisModel axis) {
    }


    /**
     * 绑定
     */
    public void bindK(GraphObject doc) {
        // For each non-blank curve name, a sibling component with that name is looked up and
        // appended to curveModel.components, which is not cleared first. When the sibling draws
        // with an XYCurveDrawComponent, that component is bound to the same document as well.
        if (doc == null) return;



        for (int i = 0; i < curveModel.curveNames.size(); i++) {
            String name = (String) curveModel.curveNames.get(i);
            if (name == null || name.trim().length() == 0) continue;

            XUIComponent sub = doc.findBrother(name);
            if (sub != null) {
                XUIComponent component = sub;
                curveModel.components.add(component);

                if (sub.GetDrawObject() instanceof XYCurveDrawComponent) {
                    ((XYCurveDrawComponent) component.GetDrawObject()).bindK(doc);
                }
            }
        }

    }
}
