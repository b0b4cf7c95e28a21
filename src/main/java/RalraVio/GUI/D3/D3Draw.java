/*
 * Embeds a native-backed 3D view as a rectangular drawing object and feeds bound variable values
 * into two scene equipments. InsComp builds a GraphCanvas whose event handler is a SceneController
 * made from the stored model-script folder path (objAddr). The property table, Save and Load
 * exchange that path, so it must be set before InsComp runs. digitAction and analogAction read a
 * variable through bda.varProvider, write it into the element of the same name in both equipments,
 * then repaint the host panel. They do nothing until InsComp has created the controller and the
 * device has loaded both equipments.
 */
package RalraVio.GUI.D3;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.GraphPanelFactory;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.JSF3D.Draw.Operation.DrawElement;
import com.zalnovia.JSF3D.Draw.Operation.JSFBasicElement;
import com.zalnovia.JSF3D.Draw.Operation.JSFEquipment;
import com.zalnovia.JSF3D.Draw.Operation.JSFStringDisplayElement;
import com.zalnovia.JSF3D.ui.GraphCanvas;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class D3Draw extends RectDrawObj2 {
    /**
     * Folder path handed to SceneController as its basePath; it is empty until set through
     * dispatchProps or Load.
     */
    String objAddr = "";
    JPanel panelC = new JPanel(new BorderLayout());
    GraphCanvas jsfCanvas = null;
    SceneController sceneController;
    /**
     * Last boolean applied by digitAction, used with bFirstScan so that only changes are acted on
     * after the first call.
     */
    boolean bPreVal = false;
    boolean bFirstScan = true;

    public D3Draw() {
        super(88);
    }

    public D3Draw(Point2D pt1, Point2D pt2) {
        super(88, pt1, pt2);
    }

    public D3Draw(Rectangle2D rRect) {
        super(88, rRect);
    }

    public void digitAction(String strKey) {
        if (bda == null)
            return;

        Object newVal = bda.varProvider.getVar(strKey);
        if (newVal == null)
            return;
        // The remembered value is updated below before the scene checks, so a change that arrives
        // while the equipments are not yet loaded is not applied again by a later call carrying
        // the same value.
        boolean value = PropertyValue.toBoolean(newVal);
        // after the first scan, only react when the value changes
        if (!bFirstScan) {
            if (bPreVal == value)
                return;
        }
        bFirstScan = false;
        bPreVal = value;

        if (sceneController == null)
            return;
        JSFEquipment equipments[] = sceneController.getEquipments();
        if (equipments == null || equipments.length < 2 || equipments[0] == null || equipments[1] == null)
            return;
        // Only the first equipment's element is type-checked; the second is cast the same way
        // because SceneController loads both equipments from the same Box.cfg.
        DrawElement element = equipments[0].getElement("XN14");
        DrawElement element1 = equipments[1].getElement("XN14");
        // Type 0 marks a JSFBasicElement: true maps to face state 0 and false to face state 1, on
        // both equipments together.
        if (null != element && element.getType() == 0)
            if (value) {
                ((JSFBasicElement) element).setFaceState(0);
                ((JSFBasicElement) element1).setFaceState(0);
            } else {
                ((JSFBasicElement) element).setFaceState(1);
                ((JSFBasicElement) element1).setFaceState(1);
            }
        else
            return;
        // Reached only when an element was updated, so unchanged or unmatched input causes no
        // repaint.
        bda.panel.repaint();
    }

    public void analogAction(String strKey) {
        if (bda == null)
            return;
        Object newVal = bda.varProvider.getVar(strKey);
        if (newVal == null)
            return;

        // Unlike digitAction there is no change detection; every call rewrites the displayed
        // value.
        float value = PropertyValue.toFloat(newVal);
        if (sceneController == null)
            return;
        JSFEquipment equipments[] = sceneController.getEquipments();
        if (equipments == null || equipments.length < 2 || equipments[0] == null || equipments[1] == null)
            return;
        DrawElement element = equipments[0].getElement("StrDisplay_1");
        DrawElement element1 = equipments[1].getElement("StrDisplay_1");
        // Type 1 marks a JSFStringDisplayElement, the element that shows the number.
        if (null != element && element.getType() == 1) {
            ((JSFStringDisplayElement) element).setValue(value);
            ((JSFStringDisplayElement) element1).setValue(value);
        } else
            return;
        bda.panel.repaint();
    }

    public void LocalizeResource(String rootPath, ResourceLibrary resLib) {

    }

    /**
     * Returns a new default instance: the folder path is not carried over and clearContent has no
     * effect.
     */
    public Object Clone(boolean clearContent) {
        return new D3Draw();
    }

    public boolean getPropTbl(PropertiesTblObj propTbl) {
        if (propTbl == null)
            return false;
        super.getPropTbl(propTbl);
        propTbl.addProp(RM.gs("3D对象"), RM.gs("模型脚本"), MyResourceManager.Path);
        return true;
    }

    public Object getProp(String classType, String propName) {
        Object obj = super.getProp(classType, propName);
        if (obj != null)
            return obj;
        // Matched with endsWith, so any property name ending in the localized label selects
        // objAddr.
        if (propName.endsWith(RM.gs("模型脚本")))
            return objAddr;
        return null;
    }

    public boolean dispatchProps(String classType, String propName, Object obj) {
        if (super.dispatchProps(classType, propName, obj))
            return true;
        // Returns true even when no name matched; a null obj throws NullPointerException here.
        if (propName.endsWith(RM.gs("模型脚本")))
            objAddr = obj.toString();
        return true;
    }

    /**
     * The folder string is written after the superclass data, and Load reads it back in the same
     * order.
     */
    public boolean Save(XArchive ar, int type, int version) {
        try {
            super.Save(ar, type, version);
            ar.writeString(objAddr);
        } catch (IOException ex) {
            return false;
        }

        return true;
    }

    public boolean Load(XArchive ar, int loadtype, int version) {
        try {
            super.Load(ar, loadtype, version);

            objAddr = ar.readString();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Tells the host that this object supplies its own component through InsComp.
     */
    public boolean NeedInsCtrl() {
        return true;
    }

    public JComponent InsComp(JFrame frame, GraphPanelFactory gpf) {
        Rectangle2D panelRect;
        // The rectangle is requested at scale 1, whereas Render passes the current zoom in the
        // same argument.
        panelRect = GetRect(1);
        panelC.setBounds(panelRect.getBounds());
        jsfCanvas = new GraphCanvas();
        {
            float width, height;
            width = (float) panelRect.getBounds().width;
            height = (float) panelRect.getBounds().height;
            // getBounds gives the enclosing integer rectangle, e.g. x from 10.2 to 210.5 yields
            // width 201, so the float casts lose nothing.
            jsfCanvas.setSize((int) width, (int) height);
        }
        // Each call builds a new controller and canvas, replacing those held from any earlier
        // call.
        sceneController = new SceneController(objAddr);
        jsfCanvas.setEventHandler(sceneController);
        // The handler is attached before start so it is in place when the canvas begins running.
        jsfCanvas.start();
        panelC.add(jsfCanvas);
        return panelC;
    }

    /**
     * Returns null until InsComp has been called.
     */
    public SceneController get3DIns() {
        return sceneController;
    }

    public JComponent GetComp() {
        return panelC;
    }

    public void comRepaint() {
    }

    /**
     * When a binding exists nothing is drawn here, because the embedded panel paints the 3D
     * content itself.
     */
    public void Render(Graphics2D rGraphics2D, double fNowScale, DrawContext dc) {
        Rectangle2D panelRect = GetRect(fNowScale);

        // without a binding the 3D view is not live, so only draw its outline
        if (bda == null)
        {
            rGraphics2D.setColor(Color.orange);
            rGraphics2D.draw(panelRect);
        }
    }

    static
    {
        // Runs once at class initialisation, before any constructor; a missing library raises
        // UnsatisfiedLinkError.
        System.loadLibrary("J3DInface");
    }
}
