/*
 * Gives per-value colours and text for ProviderCellRenderer.
 */
package RalraVio.GUI.table;

import java.awt.Color;

public interface CellStyleProvider {
    Color getBackground(Object o, Color defColor);
    Color getForeground(Object o, Color defColor);
    String getText(Object o);
}
