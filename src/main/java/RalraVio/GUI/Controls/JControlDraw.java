/*
 * Wraps a drawn object and turns control-style setters (colours, text, visibility, enabled state,
 * tooltip) into property writes on it. The property keys come from MyResourceManager. Most setters
 * then tell the owning data source through getBDA().sourceData that the object changed, so it can
 * be redrawn. setCheck and setToolTipText send no such notice. Only setText also reports the new
 * value to the optional content observer.
 */
package RalraVio.GUI.Controls;

import RalraVio.Base.ValueCallback;
import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import java.awt.Color;

public class JControlDraw {
    /**
     * The wrapped object; every setter writes to it, and it is never replaced after construction.
     */
    protected BaseDrawOb drawObj;
    /**
     * Optional listener; it is only called from setText and receives the new text.
     */
    protected ValueCallback obeserver;

    public JControlDraw(BaseDrawOb obj) {
        this.drawObj = obj;
    }

    public void setContentChangeObserver(ValueCallback obeserver){
        this.obeserver = obeserver;
    }

    public void setForeground(Color color){
        // The same colour is written under the button-text, text and line colour keys, and the
        // wrapped object's dispatchProps decides which of these it uses.
        drawObj.dispatchProps("", MyResourceManager.ButtonTextColor, color);
        drawObj.dispatchProps("", MyResourceManager.TextColor, color);
        drawObj.dispatchProps("", MyResourceManager.LineColor, color);
        // The change notice is skipped when getBDA() is null, so an object not yet attached still
        // takes the property and just isn't refreshed.
        if (drawObj.getBDA() != null) {
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }

    public void setBackground(Color color){
        drawObj.dispatchProps("", MyResourceManager.FillColor, color);
        if (drawObj.getBDA() != null){
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }

    public void setText(String text) {
        if (drawObj instanceof TextObject) {
            ((TextObject) drawObj).setText(text);
        } else if (drawObj instanceof ButtonDrawObj) {
            ((ButtonDrawObj) drawObj).SetButtonText(text);
        }
        // The notice goes out before the observer hears of the change, and it is sent even when
        // the object is neither a TextObject nor a ButtonDrawObj and the text was not applied.
        if (drawObj.getBDA() != null) {
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }

        if (obeserver != null) {
            obeserver.accept(text);
        }
    }

    public void setCheck(boolean check) {
        if (drawObj instanceof ButtonDrawObj) {
            ((ButtonDrawObj) drawObj).setCheck(check);
        }
    }
    public void setVisible(boolean b) {
        if (b) {
            drawObj.showMe();
        } else {
            drawObj.hideMe();
        }
        if (drawObj.getBDA() != null) {
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }

    public void setEnabled(boolean b) {
        // For buttons the text colour follows the state: black when enabled, white when disabled.
        if (b){
            drawObj.enable();
            if (drawObj instanceof ButtonDrawObj){
                ((ButtonDrawObj) drawObj).SetButtonTextColor(Color.BLACK);
            }
        }else{
            drawObj.disable();
            if (drawObj instanceof ButtonDrawObj){
                ((ButtonDrawObj) drawObj).SetButtonTextColor(Color.WHITE);
            }
        }
        if (drawObj.getBDA() != null){
            drawObj.getBDA().sourceData.onPropChangedNotifyDirect(drawObj);
        }
    }

    public void setToolTipText(String tip) {
        // The tooltip key is the two resource names joined; no change notice is sent.
        drawObj.dispatchProps("", MyResourceManager.Component+  MyResourceManager.Tip, tip);
    }

    public BaseDrawOb getSource() {
        return drawObj;
    }

    /**
     * Each call builds a new wrapper, and the ProgressDraw constructor writes 0.0 to FillRate, so
     * calling this resets the shown progress.
     */
    public ProgressDraw toProgressDraw(){
        return new ProgressDraw(drawObj);
    }
}
