/*
 * Callback that receives a drawing object whose digit value changed, with the new value.
 */
package events;

import RalraVio.GUI.BaseDrawOb;

public interface DigitListener {
    void onDigitValueChanged(BaseDrawOb source, int newValue);
}
