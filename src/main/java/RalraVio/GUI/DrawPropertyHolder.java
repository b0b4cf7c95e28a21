/*
 * Contract that exposes an object's plain and styled positioned items and appends its info text.
 */
package RalraVio.GUI;

public interface DrawPropertyHolder
{
    PositionedItem.PlainItem getPlainItem();
    PositionedItem.StyledItem[] getStyledItems();
    void appendInfo(StringBuilder buffer);
}
