/*
 * Declares what a legend host offers: layout mode, refresh, colour, item count and values.
 */
package RalraVio.GUI.Curve;

import java.awt.Color;

public interface CurveLegendHost
{
    void setLayoutMode(int layoutMode);
    void refreshLayout();
    int getLayoutMode();
    Color getLegendColor();
    int getItemCount();
    void setValues(double[] values);
}
