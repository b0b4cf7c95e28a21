package RalraVio.World.items;

import RalraVio.World.browser.model.ConfigurableObject;

/**
 * ObjectTreePanel implements this to select the node matching a given object.
 */
public interface ObjectSelectionListener
{
    public abstract void onSelect(ConfigurableObject obj);
}
