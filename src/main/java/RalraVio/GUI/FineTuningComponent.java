/*
 * Turns mouse presses, drags and wheel turns into an integer step and hands each step to the
 * script bound to event 42. Child draws named ani0, ani1 and so on, plus increase and decrease,
 * are looked up by name whenever the child list is rebuilt, in the copy constructor and in Load.
 * DefaultMessageProcess sets adjustStep, calls applyAdjust and then runEventScript, so getValue
 * read during the script yields the new step.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;

public final class FineTuningComponent extends ZCompoundDraw {

    /**
     * Frames found under consecutive names from ani0 upward; null until the copy constructor or
     * Load builds it, and its first entry serves as the drag handle.
     */
    private BaseDrawOb[] aniDraws = null;
    private int currentFrame = 0;
    private BaseDrawOb increaseDraw;
    private BaseDrawOb decreaseDraw;
    /**
     * When true, drags produce no steps; only the buttons and the wheel adjust.
     */
    private boolean adjustFlag = false;
    /**
     * Last step applied: +1 or -1 from the buttons, the horizontal pixel delta of a drag, or the
     * wheel slot value.
     */
    private int adjustStep;
    /**
     * Set by a press inside the first frame and cleared by any release; dragPoint keeps the last
     * pointer position, so each drag step is relative to the previous event.
     */
    private boolean dragging = false;
    private Point2D dragPoint;

    public FineTuningComponent() {
        super(ZCompoundType_Subclass);
        m_iDrawObType = 94;
    }

    /**
     * The base state comes from super.Copy, then the child list is emptied and refilled with
     * clones of p's children before the frame and button lookups run.
     */
    private FineTuningComponent(ZCompoundDraw p) {

        super(ZCompoundType_Subclass);
        super.Copy(p, true);
        m_iDrawObType = 94;
        ZCompoundType = ZCompoundType_Subclass;

        // deep copy of the child draws
        m_DrawList.clear();
        for (Iterator ite = p.m_DrawList.iterator(); ite.hasNext(); ) {
            BaseDrawOb child = (BaseDrawOb) ite.next();
            m_DrawList.add(child.Clone(true));
        }
        // rebuild status
        int size = 0;
        // Probes ani0 upward and stops at the first missing name, at most 50; with ani0, ani1 and
        // ani3 present the size is 2 and ani3 is never used.
        for (int i = 0; i < 50; i++) {
            String type = "ani" + i;
            if (getDrawByName(type) != null) {
                size++;
                continue;
            }
            break;
        }
        aniDraws = new BaseDrawOb[size];
        for (int i = 0; i < size; i++) {
            aniDraws[i] = getDrawByName("ani" + i);
        }
        increaseDraw = getDrawByName("increase");
        decreaseDraw = getDrawByName("decrease");
    }

    public static FineTuningComponent createFineTuningComponent(ZCompoundDraw p) {
        return new FineTuningComponent(p);
    }

    public int[] getEventList() {
        int[] properties = {
                42
        };
        return properties;
    }

    public int[] getSupportDriverMode() {
        return null;
    }

    /**
     * Returns false for a null table; otherwise adds a Boolean entry whose field name is Vert
     * followed by Adjust, the key getProp and dispatchProps match.
     */
    public boolean getPropTbl(PropertiesTblObj propertyTable) {
        if (propertyTable == null) {
            return false;
        } else {
            super.getPropTbl(propertyTable);
            propertyTable.addProp(MyResourceManager.ConfigurationOf(GUIGlossary.Tuning),
                    MyResourceManager.Vert + MyResourceManager.Adjust, "Boolean");
            return true;
        }
    }

    public Object getProp(String strName, String strField) {
        Object obj = super.getProp(strName, strField);
        if (obj != null) {
            return obj;
        }
        String field = MyResourceManager.Vert + MyResourceManager.Adjust;
        if (strField.equals(field)) {
            return adjustFlag;
        }
        return null;
    }

    /**
     * A null value is rejected before the base class sees it; the adjust key is converted only if
     * the base class did not accept the field.
     */
    public boolean dispatchProps(String strName, String strField, Object value) {
        if (value == null) {
            return false;
        }
        boolean ok = super.dispatchProps(strName, strField, value);
        if (ok) {
            return true;
        }
        String field = MyResourceManager.Vert + MyResourceManager.Adjust;
        if (strField.equals(field)) {
            adjustFlag = PropertyValue.toBoolean(value);
            return true;
        }
        return true;
    }

    /**
     * Only the base state is copied; adjustFlag and the frame and button references keep their
     * values.
     */
    public boolean Copy(Object object, boolean doClone) {
        super.Copy(object, doClone);
        return true;
    }

    /**
     * The copy constructor does not carry adjustFlag, so it is set on the new object afterwards.
     */
    public Object Clone(boolean doClone) {
        FineTuningComponent obj = new FineTuningComponent(this);
        obj.adjustFlag = adjustFlag;
        return obj;
    }

    public boolean Save(XArchive archive, int VerMajor, int VerMinor) {
        try {
            super.Save(archive, VerMajor, VerMinor);
            archive.writeBoolean(adjustFlag);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public boolean Load(XArchive archive, int VerMajor, int VerMinor) {
        try {
            super.Load(archive, VerMajor, VerMinor);
            // Read right after the base data, matching the order Save writes.
            adjustFlag = archive.readBoolean();
            // rebuild
            int size = 0;
            // The loaded children replace the earlier ones, so the frames and buttons are looked
            // up again with the same scan as the copy constructor.
            for (int i = 0; i < 50; i++) {
                String type = "ani" + i;
                if (getDrawByName(type) != null) {
                    size++;
                    continue;
                }
                break;
            }
            aniDraws = new BaseDrawOb[size];
            for (int i = 0; i < size; i++) {
                aniDraws[i] = getDrawByName("ani" + i);
            }
            decreaseDraw = getDrawByName("decrease");
            increaseDraw = getDrawByName("increase");
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public boolean canOperate() {
        return true;
    }

    /**
     * Returns the whole component, not the child, when any child is hit, so presses on a frame or
     * button reach this object's message handling.
     */
    public BaseDrawOb getHitDraw(Point2D p, boolean bNoLocked, boolean bOnlySelect,
                                 double offset) {
        for (Iterator ite = m_DrawList.iterator(); ite.hasNext(); ) {
            BaseDrawOb draw = (BaseDrawOb) ite.next();
            if (draw.getHitDraw(p, bNoLocked, bOnlySelect, offset) != null) {
                return this;
            }
        }
        return null;
    }

    public boolean enbleShowBound() {
        return false;
    }

    private void applyAdjust(int adjust) {

    }

    /**
     * Always returns 0; a disabled component ignores every event.
     */
    public int DefaultMessageProcess(DrawObject event) {
        int iRet = 0;

        if (!isEnable()) {
            return iRet;
        }

        switch (event.kind) {
            case 1: // mouse pressed
                if (!isEnable()) {
                    return iRet;
                }
                // A press on the first frame starts a drag and returns before the buttons are
                // tested, so a point inside both only starts a drag.
                if (aniDraws != null && aniDraws.length > 0) {
                    Rectangle2D r = aniDraws[0].GetRect(1);
                    if (r.contains(((DrawObject.PointDrawObject) event).location)) {
                        dragging = true;
                        dragPoint = new Point(((DrawObject.PointDrawObject) event).
                                location);
                        return iRet;
                    }
                }
                int adjust = 0;
                if (increaseDraw != null) {
                    Rectangle2D r = increaseDraw.GetRect(1);
                    if (r.contains(((DrawObject.PointDrawObject) event).
                            location)) {
                        adjust = 1;
                    }
                }
                // Decrease is tested after increase, so a point inside both rectangles gives -1.
                if (decreaseDraw != null) {
                    Rectangle2D r = decreaseDraw.GetRect(1);
                    if (r.contains(((DrawObject.PointDrawObject) event).
                            location)) {
                        adjust = -1;
                    }
                }
                if (adjust != 0) {
                    adjustStep = adjust;
                    applyAdjust(adjustStep);
                    runEventScript(this, 0.,0.);
                }
                break;
            case 2: // mouse released
                if (!isEnable()) {
                    return iRet;
                }
                dragging = false;
                break;

            case 7: // mouse dragged
                if (!isEnable()) {
                    return iRet;
                }
                if (!dragging) {
                    return iRet;
                }
                // The step is the horizontal distance from the last position: dragPoint x 100 and
                // event x 97 give -3; a zero move runs nothing, and dragPoint moves to the event
                // point either way.
                if (!adjustFlag) {
                    Point p = ((DrawObject.PointDrawObject) event).location;
                    adjustStep = (int) (p.getX() - dragPoint.getX());
                    if (adjustStep != 0) {
                        applyAdjust(adjustStep);
                        runEventScript(this, 0.,0.);
                    }
                    dragPoint.setLocation(p);
                }
                break;

            case 10: // wheel
                {
                    // The slot value becomes the step only when it is nonzero and the pointer lies
                    // inside this component's GetRect(1) rectangle.
                    int value = ((DrawObject.MouseDrawObject) event).slot;
                    if (value == 0) {
                        return iRet;
                    }
                    if (!GetRect(1).contains(
                            ((DrawObject.PointDrawObject) event).location)) {
                        return iRet;
                    }
                    if (value != 0) {
                        adjustStep = value;
                        applyAdjust(adjustStep);
                        runEventScript(this, 0.,0.);
                    }
                }
        }

        return iRet;
    }

    /**
     * With three frames and currentFrame 0, ani0 is shown and ani1 and ani2 are hidden before the
     * base render.
     */
    public void Render(Graphics2D g, double padding, RalraVio.GUI.BaseDraw.DrawContext curDC) {

        // show only the current animation frame
        if(aniDraws != null){
            for(int i = 0; i < aniDraws.length; i ++){
                if(i == currentFrame)
                    aniDraws[i].showMe();
                else
                    aniDraws[i].hideMe();
            }
        }

        super.Render(g, padding, curDC);
    }

    /**
     * @return the last adjustment step
     */
    public double getValue() {
        return adjustStep;
    }

    // runs the script bound to event 42 of the given draw
    private void runEventScript(BaseDrawOb comp, double s, double d){
        // Returns silently when this draw has no handler for event 42 or bda offers no
        // scriptInterface; an empty script is skipped, otherwise it runs with this component as
        // context.
        GSEventProcess t = comp.getEventProcess(42);
        if (t == null){
            return;
        }
        if (bda != null && bda.scriptInterface != null){
            String scriptStr = ((GSEventProcess.GSScriptProcess)t).script;
            if (scriptStr != null && scriptStr.length() > 0){
                bda.scriptInterface.runScript(scriptStr, this);
            }
        }
    }
}
