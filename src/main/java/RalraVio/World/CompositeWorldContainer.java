/*
 * Extends a Domain so that lookups also reach a list of child Domains. Each single-result query
 * asks the inherited Domain first, then each child in list order, and returns the first non-null
 * answer, or null or false when none has it. Model-name listing gathers from all of them instead:
 * the inherited names first, then each child's in turn.
 */
package RalraVio.World;

import java.util.Iterator;
import java.util.Vector;

public class CompositeWorldContainer extends Domain{
    /**
     * Child Domains are searched after the inherited lookup, so list order decides which match
     * wins when two hold the same id or name.
     */
    private Vector childContainers = new Vector();

    public CompositeWorldContainer(String title,String desc , int id,IntPair classRange) {
        super(title,title,id,classRange);
    }

    @Override
    public JWorldObj  getWorldObj( int objectId) {
        JWorldObj o = super.getWorldObj(objectId);
        if (o!=null) return o;
        Domain child;
        for(Iterator iter = childContainers.iterator();iter.hasNext();) {
            child = (Domain)iter.next();
            o  = child.getWorldObj(objectId);
            if (o!=null) return o;
        }
        return  null;
    }

    @Override
    public Vector getModelIdNames() {
        // The children's names are appended to the Vector the inherited call returns, so a name
        // present in several domains appears once per domain.
        Vector ret = super.getModelIdNames();
        Domain child;
        for(Iterator iter = childContainers.iterator();iter.hasNext();) {
            child = (Domain)iter.next();
            ret.addAll(child.getModelIdNames());
        }
        return  ret;
    }

    @Override
    public ObjectType findModelByName(String desc) {
        ObjectType t = super.findModelByName(desc);
        if (t!=null) return  t;
        Domain child;
        for(Iterator iter = childContainers.iterator();iter.hasNext();) {
            child = (Domain)iter.next();
            t  = child.findModelByName(desc);
            if (t!=null) return t;
        }
        return null;
    }


    @Override
    public  ObjectType getModel(int id) {
        ObjectType t = super.getModel(id);
        if (t!=null) return  t;
        Domain child;
        for(Iterator iter = childContainers.iterator();iter.hasNext();) {
            child = (Domain)iter.next();
            t = child.getModel(id);
            if (t!=null)  return  t;
        }
        return  null;
    }

    @Override
    public boolean containsModel(int id) {
        // Routed through hasModel so that containsModel also searches the children.
        return  hasModel(id);
    }

    @Override
    public  boolean hasModel(int id) {
        if (super.hasModel(id)) return true;
        Domain child;
        for(Iterator iter = childContainers.iterator();iter.hasNext();) {
            child = (Domain)iter.next();
            if (child.hasModel(id))  return  true;
        }
        return  false;
    }
}
