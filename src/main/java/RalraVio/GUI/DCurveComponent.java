/*
 * Hosts a 3D curve plot inside the rectangle-based drawing framework, so the plot follows the
 * object's geometry and editable properties. Construction, resizing and offsetting each push the
 * current rectangle into the plot's bounds. Property dispatch sends X and Y axis groups to the
 * plot's frequency and amplitude axes, and a config-path property loads a CurveModel into the
 * plot. Load and Save share one archive order: colours, config path, then both axes. Mouse
 * messages of kind 1 show a popup with the x, y and z values under the pointer, and a nested
 * preview panel opens an XY curve component in a dialog.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveLegendHost;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.TSX.D3Curve.CurveModel;
import com.zalnovia.DCSHMI.Application.TSX.D3Curve.Curve3DPlot;
import com.zalnovia.DCSHMI.Common.TextTipPopup;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DCurveComponent extends RectDrawObj2 implements FunctionHost, ControllableCurveUI, HisDataListener {

    /**
     * Public and replaced by a fresh instance in Load, so references taken before a Load go stale.
     */
    public Curve3DPlot dCurveDraw = new Curve3DPlot();
    private JPanel panel;
    /**
     * Null until set by the config property or by Load; Copy forwards it only when it is non-null.
     */
    private String configPath;
    /**
     * One popup is reused for every mouse readout from this object.
     */
    TextTipPopup hint = new TextTipPopup();

    public DCurveComponent() {
        // Plot bounds are not set here; Clone relies on Copy to set them afterwards.
        super(22);
    }

    public DCurveComponent(Point2D p1, Point2D p2) {
        super(22, p1, p2);
        // Runs after super has filled the inherited rect, so the plot starts with the object's
        // rectangle.
        dCurveDraw.setBounds(rect);
    }

    public DCurveComponent(Rectangle2D re) {
        super(22, re);
        dCurveDraw.setBounds(rect);
    }

    @Override
    public void runtimebind(GraphObject popupOwner, BindContext context, JPanel panel_) {
    }

    @Override
    public void Touch(int f) {
        // Returns early when bda is null; otherwise the method does nothing either way.
        if (bda == null) {
            return;
        }
    }

    @Override
    public void OnAdjustRect(Rectangle2D rd, double scale) {
        super.OnAdjustRect(rd, scale);
        // Uses the rectangle passed in rather than the inherited rect.
        dCurveDraw.setBounds(rd);

    }

    @Override
    public void OnOffset(int offx, int offy, double scale) {
        super.OnOffset(offx, offy, scale);
        dCurveDraw.setBounds(rect);
    }

    @Override
    public Object Clone(boolean bAllInfo) {
        DCurveComponent obj = new DCurveComponent();
        // Copy sets bounds, colours, config and axes on the empty instance.
        obj.Copy(this, bAllInfo);
        return obj;
    }

    @Override
    public boolean Copy(Object obj, boolean bEditInfo) {
        super.Copy(obj, bEditInfo);
        // The cast throws ClassCastException if obj is not a DCurveComponent.
        DCurveComponent src = (DCurveComponent) obj;
        dCurveDraw.backgroundColor = src.dCurveDraw.backgroundColor;
        dCurveDraw.lineColor = src.dCurveDraw.lineColor;
        dCurveDraw.textColor = src.dCurveDraw.textColor;
        dCurveDraw.setBounds(rect);
        if (src.configPath != null) {
            // Goes through dispatchProps, so the clone loads its own CurveModel from the file
            // instead of sharing the source's model.
            dispatchProps("", RM.gs("配置信息"), src.configPath);
        }
        // Axes are copied after the config reload, so the copied axis settings are what remain.
        dCurveDraw.freqAxis.Copy(src.dCurveDraw.freqAxis, bEditInfo);
        dCurveDraw.ampAxis.Copy(src.dCurveDraw.ampAxis, bEditInfo);
        return true;
    }

    @Override
    public boolean dispatchProps(String group, String prop, Object value) {
        // The base class gets first claim; a property name it handles never reaches the plot.
        if (super.dispatchProps(group, prop, value)) {
            return true;
        }
        // group is compared with equals, so it must not be null.
        if (group.equals(MyResourceManager.XAxis)) {
            return dCurveDraw.freqAxis.dispatchProps("", prop, value);
        } else if (group.equals(MyResourceManager.YAxis)) {
            return dCurveDraw.ampAxis.dispatchProps("", prop, value);
        } else if (prop.equals(RM.gs("配置信息"))) {
            configPath = value.toString();
            // loadConfig's result is ignored here, so setData runs even when loading fails, unlike
            // Load.
            CurveModel cm = new CurveModel();
            cm.loadConfig(configPath);
            this.dCurveDraw.setData(cm);
        } else if (prop.equals(RM.gs("面板颜色"))) {
            this.dCurveDraw.backgroundColor = (Color) value;
        } else if (prop.equals(RM.gs("Z轴网格颜色"))) {
            this.dCurveDraw.lineColor = (Color) value;
        } else if (prop.equals(RM.gs("Z轴刻度颜色"))) {
            this.dCurveDraw.textColor = (Color) value;
        }
        // The config and colour branches also return false; only the super call and the axis
        // branches report their own result.
        return false;
    }

    @Override
    public Object getProp(String group, String prop) {
        // A non-null value from the base class wins over any plot property with the same name.
        Object ret = super.getProp(group, prop);
        if (ret != null) {
            return ret;
        }
        if (group.equals(MyResourceManager.XAxis)) {
            return this.dCurveDraw.freqAxis.getProp("", prop);
        } else if (group.equals(MyResourceManager.YAxis)) {
            return this.dCurveDraw.ampAxis.getProp("", prop);
        } else if (prop.equals(RM.gs("配置信息"))) {
            return this.configPath;
        } else if (prop.equals(RM.gs("面板颜色"))) {
            return this.dCurveDraw.backgroundColor;
        } else if (prop.equals(RM.gs("Z轴网格颜色"))) {
            return this.dCurveDraw.lineColor;
        } else if (prop.equals(RM.gs("Z轴刻度颜色"))) {
            return this.dCurveDraw.textColor;
        }
        return null;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj ptbl) {
        if (ptbl == null) {
            return false;
        }
        super.getPropTbl(ptbl);
        // One temporary table serves both axes; each axis's rows are relabelled with its group
        // before being merged into ptbl.
        PropertiesTblObj pt = new PropertiesTblObj();
        this.dCurveDraw.freqAxis.getPropTbl(pt);
        pt.resignGroup(MyResourceManager.XAxis);
        ptbl.combinePropTbl(pt);
        // Called on the temporary table after the X rows are merged and before the Y axis fills
        // it.
        pt.RemoveProp(-1);
        this.dCurveDraw.ampAxis.getPropTbl(pt);
        pt.resignGroup(MyResourceManager.YAxis);
        ptbl.combinePropTbl(pt);
        // These four names are the same keys that dispatchProps and getProp match.
        ptbl.addProp(RM.gs("3D曲线设置"), RM.gs("面板颜色"), "Color");
        ptbl.addProp(RM.gs("3D曲线设置"), RM.gs("Z轴网格颜色"), "Color");
        ptbl.addProp(RM.gs("3D曲线设置"), RM.gs("Z轴刻度颜色"), "Color");
        ptbl.addProp(RM.gs("3D曲线设置"), RM.gs("配置信息"), MyResourceManager.MyFile);
        return true;
    }

    @Override
    public void Render(Graphics2D g2d, Rectangle2D rect, DrawContext context) {
        // rect and context are ignored; the plot draws at whatever bounds were last set on it.
        this.dCurveDraw.draw(g2d);
    }

    @Override
    public void Render(Graphics2D g2d, double scale, DrawContext context) {
        // The scaled overload only converts the scale into a rectangle and delegates.
        Render(g2d, GetRect(scale), context);

    }

    @Override
    public boolean Load(XArchive ar, int bEditInf, int saveMask) {
        try {

            CurveModel cm;
            super.Load(ar, bEditInf, saveMask);
            Color c0 = null, c1 = null, c2 = null;
            // saveMask gates the archive layout: the background colour is present from 498, and
            // the grid and tick colours from 505. With older masks the colours stay null, and the
            // new plot keeps its defaults.
            if (saveMask >= 498) {
                c0 = (Color) ar.readObject();
            }

            if (saveMask >= 505) {
                c1 = (Color) ar.readObject(); //z轴颜色
                c2 = (Color) ar.readObject(); //z轴刻度颜色
            }

            // The path is read before the plot is recreated, so the new plot gets the loaded
            // colours and model.
            configPath = ar.readString();
            // The previous plot, with its axes and colours, is discarded here.
            dCurveDraw = new Curve3DPlot();
            if (c0 != null) {
                dCurveDraw.backgroundColor = c0;
            }
            if (c1 != null) {
                dCurveDraw.lineColor = c1;
            }

            if (c2 != null) {
                dCurveDraw.textColor = c2;
            }
            dCurveDraw.setBounds(rect);
            cm = new CurveModel();
            // The model is attached only when loadConfig reports success, so a missing file leaves
            // the plot without data.
            if (cm.loadConfig(configPath)) {
                dCurveDraw.setData(cm);
            }
            if (saveMask >= 505) {
                // Axes are read only from 505 on. Save writes all three colours and both axes
                // regardless of saveMask.
                dCurveDraw.freqAxis.Load(ar, bEditInf, saveMask);
                dCurveDraw.ampAxis.Load(ar, bEditInf, saveMask);
            }
            return true;
        } catch (Exception e) {
        }
        // Any exception gives false, after whatever fields were already assigned.
        return false;
    }

    @Override
    public boolean Save(XArchive ar, int bEditInf, int saveMask) {
        try {
            super.Save(ar, bEditInf, saveMask);
            ar.writeObject(dCurveDraw.backgroundColor);
            ar.writeObject(dCurveDraw.lineColor);
            ar.writeObject(dCurveDraw.textColor);
            ar.writeString(configPath);
            dCurveDraw.freqAxis.Save(ar, bEditInf, saveMask);
            dCurveDraw.ampAxis.Save(ar, bEditInf, saveMask);
            return true;
        } catch (Exception e) {
        }
        // Exceptions are swallowed, and true is returned on both paths.
        return true;
    }

    @Override
    public Vector seekVarConsumerInfo(VariableIdMapper refLocate) {
        // No variable references are reported, so variable search and replace skip this object.
        return null;
    }

    @Override
    public Vector seekAllRefVar(VariableIdMapper refLocate) {
        return null;
    }

    @Override
    public void ApplyVarRepalce(HashMap serialRelation, VariableIdMapper refLocate) {
    }

    //------------------------------------------------------------------------
    //function
    public boolean f_setConfigFile(String file) {
        // Uses the same reload path as the property editor; the repaint is limited to the refresh
        // rectangle at scale 1.0 and is skipped when there is no bda or panel.
        dispatchProps("", RM.gs("配置信息"), file);
        if (bda != null && bda.panel != null) {
            bda.panel.repaint(this.GetRefreshRect(1.0).getBounds());
        }
        return true;
    }

    @Override
    public Object invoke(String fname, Object[] param) {
        // Only this one name is handled; param[0] must be present and non-null. The result is null
        // for every name.
        if (fname.equals(RM.gs("设置曲线文件"))) {
            f_setConfigFile(param[0].toString());
        }

        return null;
    }

    @Override
    public Vector enumFunctionNames() {
        Vector v = new Vector();
        v.add(RM.gs("设置曲线文件"));
        return v;
    }

    @Override
    public Node2 getFuncDefine(String funcName) {
        if (funcName.equals(RM.gs("设置曲线文件"))) {
            // Declares one file-typed parameter whose default is the string "C:\\".
            return new Node2(RM.gs("设置曲线文件"), 0, new NamedValue2[]{new NamedValue2(RM.gs("选择文件"), MyResourceManager.MyFile, "C:\\")});
        }
        // Unknown names get a definition carrying just the name, with no parameters.
        return new Node2(funcName);
    }

    @Override
    public int DefaultMessageProcess(DrawObject e) {

        // Kind 1 marks a mouse message, which is a PointDrawObject; other kinds are ignored.
        switch (e.kind) {
            case 1:
                //=====================鼠标消息
                DrawObject.PointDrawObject dme = (DrawObject.PointDrawObject) e;
                // Points within 4 pixels of the plot origin give no readout.
                if (dCurveDraw != null && dCurveDraw.getOrigin().distance(dme.location) < 4) {
                    return 0;
                } else {
                    if (dCurveDraw != null) {
                        Double v = dCurveDraw.findValueAt(dme.location);
                        Double x = dCurveDraw.findXAt(dme.location);
                        Double z = dCurveDraw.findZAt(dme.location);
                        // Only the y lookup is checked for NaN; x and z are formatted as returned.
                        if (!v.isNaN()) {

                            Point loc = new Point((int) dme.location.getX(), (int) dme.location.getY());
                            // Keeps up to four decimals with DecimalFormat's default half-even
                            // rounding, so 1.23456 shows as "1.2346" and 2.5 as "2.5".
                            DecimalFormat format = new DecimalFormat("#.####");
                            String text = "x=" + format.format(x) + " y=" + format.format(v) + " z=" + format.format(z);
                            hint.showText(text, loc);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returns 0 on every path, whether or not a hint was shown.
        return 0;
    }

    /**
     * Opens a dialog holding the preview panel; pack runs after setVisible.
     */
    static public void main(String s[]) {
        JDialog d = new JDialog();
        d.getContentPane().setLayout(new BorderLayout());
        d.getContentPane().add(new CurvePreviewPanel(), BorderLayout.CENTER);
        d.setVisible(true);
        d.pack();
    }

    @Override
    public void addCurveItemTo(CurveItem target) {
    }

    @Override
    public void removeCurveItemFrom(CurveItem aThis) {
    }

    @Override
    public String getUIKey() {
        // The object's name serves as its curve-UI key.
        return this.strName;
    }

    @Override
    public void notifyDataChanged(boolean directly) {
        if (directly) {
            // bda must be set before this is called. Unlike Touch, neither branch checks
            // it for null.
            bda.sourceData.onPropChangedNotifyDirect(this.GetRect(1.0).getBounds());
        } else {
            // The non-direct branch passes the object itself; the direct branch passes its
            // scale-1.0 bounds.
            bda.sourceData.onPropChangedNotify(this);
        }
    }

    @Override
    public void onAdjustSpan(long millSecond) {
    }

    @Override
    public void onReplaceAxisModel(AxisModel amDest) {
    }

    public void changeData(int count, String maxAxis, String minAxis) {
    }

    @Override
    public void bindK(GraphObject panel) {
    }

    @Override
    public void onHisDataChanged() {
    }

    public void clearDataModel() {
    }

    /**
     * Preview harness that drives an XYCurveDrawComponent and acts as its legend host and mouse
     * listener.
     */
    private static class CurvePreviewPanel extends JPanel implements CurveLegendHost, MouseListener {

        XYCurveDrawComponent curveDraw = new XYCurveDrawComponent();

        public CurvePreviewPanel() {
            String aa = "D:\\FDCS-Software\\HMI\\project\\kiss\\DampmodCurve1.ini";
            // Replaces the instance the field initializer already created.
            curveDraw = new XYCurveDrawComponent();
            curveDraw.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"), Color.GRAY);
            curveDraw.dispatchProps("", RM.gs("动态曲线"), false);
            curveDraw.dispatchProps("", RM.gs("配置信息"), aa);
            curveDraw.setMarkState(this, true, this);
            ((CurveItem) curveDraw.xyCurveDraw.curveItems.get(0)).iPointStyle = 2;
            ((CurveItem) curveDraw.xyCurveDraw.curveItems.get(0)).iBlockSize = 10;
            // With a null layout, doLayout alone sizes the curve component.
            this.setLayout(null);
            this.setDoubleBuffered(true);
            this.addMouseListener(this);
        }

        @Override
        public void setLayoutMode(int md) {
            // Shows the requested mode number in a message box.
            JOptionPane.showMessageDialog(this, "get point!" + md);
        }

        @Override
        public void refreshLayout() {
        }

        @Override
        public int getLayoutMode() {
            // The legend mode, colour and item count are fixed values for the preview.
            return 4;
        }

        @Override
        public Color getLegendColor() {
            return Color.GREEN;
        }

        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;
            Rectangle re = getVisibleRect();
            // Fills the visible area black before the curve is rendered over it.
            g2.setColor(Color.BLACK);
            g2.fill(re);

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

            //　反锯齿
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            //　使用更快的颜色绘制
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_SPEED);

            //　使用更快的绘画质量绘制
            g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED);
            curveDraw.Render(g2, 1.0, null);
            g2.dispose();
            g2 = null;
        }

        @Override
        public void doLayout() {
            super.doLayout();
            Rectangle re = getVisibleRect();
            // Insets by 50 on the left and top and shrinks by 80 in each dimension, so a 400x300
            // view gives the rectangle 50,50,320,220.
            re.setRect(50, 50, re.getWidth() - 80, re.getHeight() - 80);
            curveDraw.OnAdjustRect(re, 1.0);
        }

        @Override
        public void mouseClicked(MouseEvent e) {

            // Each click becomes a kind 1 mouse message at the click point, which the component's
            // message handler receives.
            curveDraw.DefaultMessageProcess(DrawObject.createMouse(1, new Point(e.getX(), e.getY()), this));
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void setValues(double[] x) {
            // Passes the array itself to the message dialog.
            JOptionPane.showMessageDialog(this, x);
        }
    }
}
