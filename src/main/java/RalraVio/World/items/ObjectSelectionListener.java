/*
 * Callback that receives a picked ConfigurableObject; ObjectTreePanel implements it by selecting
 * that object's node.
 */
package RalraVio.World.items;

import RalraVio.World.model.core.ConfigurableObject;

public interface ObjectSelectionListener
{
    public abstract void onSelect(ConfigurableObject obj);
}
