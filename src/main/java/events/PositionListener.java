/*
 * Callback that receives a drawing object's new position together with a pressure value.
 */
package events;

import RalraVio.GUI.BaseDrawOb;

public interface PositionListener {
    void onPositionChanged(BaseDrawOb source, double position, double pressure);
}
