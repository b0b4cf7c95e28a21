/*
 * Adds progress-bar behaviour to the control wrapper. The fill is kept in the FillRate property as
 * a fraction, while callers pass percentages. Each fill update sends the same change notice as the
 * base setters.
 */
package RalraVio.GUI.Controls;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

public class ProgressDraw extends JControlDraw {
    public ProgressDraw(BaseDrawOb obj) {
        super(obj);
        // FillRate is seeded with a Double so that addFillRate's cast to Double works from the
        // first call.
        obj.dispatchProps("", MyResourceManager.FillRate, 0.0);
    }

    public void setFillRange(int i, int i1) {
    }

    public void setFillRate(float v) {
        // Percent in, fraction stored: 50 becomes 0.5.
        drawObj.dispatchProps("", MyResourceManager.FillRate, (double) (v/100F));
        if (drawObj.getBDA() != null){
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }

    public void addFillRate(double sp){
        // The current fraction is read back and the percent step is added to it, with no clamping:
        // 0.95 plus 10 gives 1.05.
        double rate = (Double)drawObj.getProp("", MyResourceManager.FillRate) + (sp/100.0);
        drawObj.dispatchProps("", MyResourceManager.FillRate, rate);
        if (drawObj.getBDA() != null){
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }
    public void resetFillRate(){
        drawObj.dispatchProps("", MyResourceManager.FillRate, 0.0);
        if (drawObj.getBDA() != null){
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }
    public void setFillDirection(int i) {
        // The direction key comes from an RM.gs lookup, and no change notice is sent.
        drawObj.dispatchProps("", RM.gs("填充方向"), i);
    }
}
