/*
 * Pairs a ConfigurableObject with the mode its tree node was built under. ObjectTreePanel stores
 * it as a node's user object, so toString supplies the node text, giving ??? when no object is
 * set.
 */
package RalraVio.World.items;

import RalraVio.World.model.core.ConfigurableObject;

//树节点项
public class TreeNodeData
{
    public TreeNodeData()
    {
    }

    public TreeNodeData(ConfigurableObject object, int mode)
    {
        this.object = object;
        this.mode = mode;
    }

    @Override
    public String toString()
    {
        if(object == null)
            return "???";
        else
            return object.toString();
    }

    public ConfigurableObject object;
    public int mode;
}
