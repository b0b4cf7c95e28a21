/*
 * Puts a Swing JSpinner on the canvas as a draw object whose range, step and start value are
 * edited in the property table and saved with the drawing. InsComp builds the spinner's model from
 * mode and the four stored numbers, and registers this object as its change listener. stateChanged
 * then pushes each new value to the bound data notifier and runs any script attached to event 40.
 * writeBindData feeds values in the other direction. Render paints the spinner through an
 * off-screen image when bda is null.
 */
package RalraVio.GUI;

import RalraVio.Base.DataBindable;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SpinnerDrawObj extends RectDrawObj2 implements
        DataBindable,
        ChangeListener {

    private JSpinner spinner;//用于显示的滚动编辑框
    /**
     * These mode codes are stored by dispatchProps and in the archive. getPropConstraintPara never
     * offers MODE_LIST, but InsComp still handles it.
     */
    private static int MODE_INT = 0;
    private static int MODE_DOUBLE = 1;
    private static int MODE_LIST = 2;
    private int mode = MODE_INT;
    /**
     * Stored as doubles in every mode. Integer mode truncates them when building the model and
     * when answering getProp.
     */
    private double  minValue,maxValue,stepValue;
    private double initValue = 0;

    public SpinnerDrawObj() {
        super(71);
        spinner = new JSpinner();
    }

    public SpinnerDrawObj(Point2D p1, Point2D p2) {
        super(71, p1, p2);
        spinner = new JSpinner();

    }

    public SpinnerDrawObj(Rectangle2D rect) {
        super(71, rect);
        spinner = new JSpinner();

    }

    public boolean NeedInsCtrl() {
        return true;
    }

    public JComponent InsComp(JFrame parent, GraphPanelFactory factory) {

        AbstractSpinnerModel spinnerModel = null;
        if (mode == MODE_INT) {
            // The casts truncate toward zero, so initValue 2.7 and minValue 0.9 become 2 and 0.
            // The SpinnerNumberModel constructor throws IllegalArgumentException unless min ≤ init
            // ≤ max holds after the casts; the defaults, all 0, pass.
            spinnerModel = new SpinnerNumberModel((int)initValue, (int)minValue, (int)maxValue, (int)stepValue);
        }
        else if (mode == MODE_DOUBLE) {
            spinnerModel = new SpinnerNumberModel(initValue, minValue, maxValue, stepValue);
        }
        else if (mode == MODE_LIST) {
            spinnerModel = new SpinnerListModel();
        }

        // Uses scale 1.0, the unscaled rectangle. Render later moves the spinner to the origin
        // while painting.
        spinner.setBounds(GetRect(1.0).getBounds());//不需要置于坐标原点，由画布直接处理（左上角坐标）
        spinner.setModel(spinnerModel);

        // Each call registers this object again. If InsComp runs more than once on the same
        // spinner, stateChanged fires once per registration.
        spinner.addChangeListener(this);//StateChangeListener

        return spinner;
    }

    public JComponent GetComp() {
        return spinner;
    }

    public void comRepaint() {
        spinner.repaint();
    }

    public int[] getEventList() {
        return new int[] {//绑定的事件对象列表
                40,
                30
        };
    }

    public int[] getSupportDriverMode() {
        return new int[] {
                719
        };
    }


    /**
     * Only the adjustment-type key gets choices: IntStr pairs for integer and floating-point
     * modes. The RM.gs keys here must match those in getPropTbl, getProp and dispatchProps,
     * because all four compare localized strings.
     */
    public Object getPropConstraintPara(String key) {

        if (key.equals(RM.gs("调节类型"))) {
            Vector options = new Vector();
            options.add(new IntStr(MODE_INT,RM.gs("整数调节")));
            options.add(new IntStr(MODE_DOUBLE,RM.gs("浮点数调节")));
            return options;
        }
        return null;
    }


    public boolean getPropTbl(PropertiesTblObj tbl) {

        if (tbl == null)
            return false;

        super.getPropTbl(tbl);//包含通用属性

        // Marked for refresh because the four rows below depend on mode. They switch between
        // Integer and Double, or disappear in list mode.
        tbl.addProp(RM.gs("微调框配置"),RM.gs("调节类型"),"Integer")
                .setInternalEnumIntConstraint()
                .setneedrefresh();

        if (mode == MODE_INT) {
            tbl.addProp(RM.gs("微调框配置"), RM.gs("最小值"), "Integer");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("最大值"), "Integer");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("调节步长"), "Integer");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("初始值"), "Integer");
        }
        else if (mode == MODE_DOUBLE) {
            tbl.addProp(RM.gs("微调框配置"), RM.gs("最小值"), "Double");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("最大值"), "Double");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("调节步长"), "Double");
            tbl.addProp(RM.gs("微调框配置"), RM.gs("初始值"), "Double");
        }

        return true;
    }

    public Object getProp(String cat1,String cat2) {
        // Base properties take precedence; this class answers only when super returns null.
        Object result = super.getProp(cat1,cat2);
        if (result != null) return result;

        if (cat2.equals(RM.gs("调节类型")))
            return mode;
        if (cat2.equals(RM.gs("最小值"))) {
            // Integer mode truncates, so a minValue of 3.9 is reported as 3.
            if (mode == MODE_INT) return (int)minValue;
            return minValue;
        }
        if (cat2.equals(RM.gs("最大值"))) {
            if (mode == MODE_INT) return (int)maxValue;
            return maxValue;
        }
        if (cat2.equals(RM.gs("调节步长"))) {
            if (mode == MODE_INT) return (int)stepValue;
            return stepValue;
        }
        if (cat2.equals(RM.gs("初始值"))) {
            if (mode == MODE_INT) return (int)initValue;
            return initValue;
        }


        return null;
    }


    public boolean dispatchProps(String cat1,String cat2,Object prop)  {

        // A null value is refused before the base class sees it.
        if (prop == null) return  false;

        if (super.dispatchProps(cat1,cat2,prop)) {
            return true;
        }

        // Every numeric property is stored as a double whatever the mode. A new mode or range
        // reaches the spinner only when InsComp next builds a model.
        if (cat2.equals(RM.gs("调节类型")))
            mode = PropertyValue.toInt(prop);
        else if (cat2.equals(RM.gs("最小值")))
            minValue = PropertyValue.toDouble(prop);
        else if (cat2.equals(RM.gs("最大值")))
            maxValue = PropertyValue.toDouble(prop);
        else if (cat2.equals(RM.gs("调节步长")))
            stepValue = PropertyValue.toDouble(prop);
        else if (cat2.equals(RM.gs("初始值")))
            initValue = PropertyValue.toDouble(prop);
        else return false;


        return true;
    }

    /**
     * Copies the configuration only. The live spinner value and the data notifier stay with the
     * source object.
     */
    public boolean Copy(Object Node, boolean bDeep)  {
        super.Copy(Node, bDeep);
        SpinnerDrawObj nn = (SpinnerDrawObj)Node;
        this.mode = nn.mode;
        this.minValue = nn.minValue;
        this.maxValue = nn.maxValue;
        this.stepValue = nn.stepValue;
        this.initValue = nn.initValue;
        return true;
    }

    public Object Clone(boolean bDeep) {
        SpinnerDrawObj xx = new SpinnerDrawObj();
        xx.Copy(this, true);
        return xx;
    }


    /**
     * Moves the spinner to 0,0 so it paints at the image origin, which replaces the bounds set in
     * InsComp. The image is at least 1 pixel each way.
     */
    public void Render(Graphics2D g, double scale, DrawContext context)  {

        Rectangle2D gg = this.GetRect(scale);

        // Paints only when bda is null; otherwise this method draws nothing.
        if (bda == null) {
            Image offImage = new BufferedImage(Math.max(1, (int)gg.getWidth()),Math.max(1, (int)gg.getHeight()), BufferedImage.TYPE_INT_ARGB);
            Graphics2D gr = (Graphics2D)offImage.getGraphics();

            spinner.setBounds(new Rectangle2D.Double(0,0,gg.getWidth(),gg.getHeight()).getBounds());
            spinner.paint(gr);

            // The image is drawn at the rectangle's top-left corner, scaled to its truncated width
            // and height.
            g.drawImage(offImage,
                    (int)gg.getMinX(),
                    (int)gg.getMinY(),
                    (int)gg.getWidth(),
                    (int)gg.getHeight(),null);
        }
    }

    public boolean Save(XArchive ar,int nVer,int nLevel) {
        try {
            super.Save(ar,nVer,nLevel);
            // The order mode, min, max, step, init must match the reads in Load.
            ar.writeInt(mode);
            ar.writeDouble(minValue);
            ar.writeDouble(maxValue);
            ar.writeDouble(stepValue);
            ar.writeDouble(initValue);

        }
        catch(IOException ex) {
            return false;
        }
        return true;
    }

    public boolean Load(XArchive ar,int nVer,int nLevel) {
        try {
            super.Load(ar,nVer,nLevel);
            mode = ar.readInt();
            minValue = ar.readDouble();
            maxValue = ar.readDouble();
            stepValue = ar.readDouble();
            initValue = ar.readDouble();

        }
        catch(IOException ex) {

        }
        return true;
    }


    public void setValue(Object value) {
        // JSpinner hands the value to its model. A SpinnerNumberModel fires a change only when the
        // new value differs from the current one, and that change reaches stateChanged.
        spinner.setValue(value);
    }

    public Object getValue() {
        return spinner.getValue();
    }

    public String[] enumBindableDataItem() {
        return new String[]{"Value"};
    }

    /**
     * Set by setDataChangeNotifier. While it is null, stateChanged skips the notification.
     */
    ValueSetter dataChangeNotifier;

    public boolean isSupportDualBind(String dataName) {
        return true;
    }

    /**
     * key is ignored, since "Value" is the only bindable item. In list mode nothing is set, and
     * true is returned in every mode.
     */
    public boolean writeBindData(String key,Object inputData) {
        if (mode == MODE_INT) {
            // Because a real change fires stateChanged, a bound write is echoed back to
            // dataChangeNotifier. Writing the same value again fires nothing, which ends the round
            // trip.
            setValue(PropertyValue.toInt(inputData));
        }
        else if (mode == MODE_DOUBLE) {
            setValue(PropertyValue.toDouble(inputData));
        }
        return true;
    }

    /**
     * 设置值变动通知委托
     */
    public void setDataChangeNotifier(ValueSetter notifier) {
        this.dataChangeNotifier = notifier;
    }

    public void stateChanged(ChangeEvent e)
    {
        // The binding is notified before the event 40 script runs.
        if (this.dataChangeNotifier != null) {
            this.dataChangeNotifier.setValue("Value", this.getValue());
        }

        //运行事件40绑定的脚本
        GSEventProcess eventProc = this.getEventProcess(40);
        if (eventProc != null)
        {
            if ((this.bda != null) && (bda.scriptInterface != null)) {
                // Casts the event 40 process to GSScriptProcess. The script runs, with the spinner
                // as its argument, only when it is non-empty and bda has a scriptInterface.
                String code = ((GSEventProcess.GSScriptProcess)eventProc).script;
                if ((code != null) && (code.length()>0))
                    this.bda.scriptInterface.runScript(code,this.spinner);
            }
        }

    }
}
