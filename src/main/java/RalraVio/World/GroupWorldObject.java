/*
 * Tree node of the world model: child objects are grouped by child model id into ObjectSets, and
 * each child group node gets a back link to its parent. The constructor creates one empty
 * ObjectSet per child model id that the WorldManager2 singleton's world lists for the bundle, so
 * that world must be set up first; children of other classes are refused. Listeners attached to a
 * node are copied to group children as they are added and are told about additions, removals and
 * property changes. Save and Load walk the same groups recursively, and HeartBeat is forwarded
 * down the tree.
 */
package RalraVio.World;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class GroupWorldObject extends ModelWorldObj
{
    private Vector listeners = new Vector();
    /**
     * Fixed at construction; no method adds or removes a group, only entries within one.
     */
    private HashMap childGroups = new HashMap();//<int model_bundle, ObjectSet>

    public GroupWorldObject(int bundle) {
        super(bundle);

        Domain wt = WorldManager2.getInstance().getWorld().findByType(bundle);
        if (wt == null)
            return;

        for (Object modelId : wt.getChildModelIds(bundle))
        {
            childGroups .put((Integer) modelId, new ObjectSet(this, (Integer) modelId));
        }
    }

    public void addListener(WorldListener l)  //only depth=1
    {
        listeners.add(l);
    }


    /**
     * With recursive true, every child in every group must be a GroupWorldObject, since each is
     * cast before the listener is passed down.
     */
    public void addListenerRecursive(WorldListener listener, boolean recursive)
    {
        listeners.add(listener);
        if (!recursive)
            return;

        //process children
        for (Object group : childGroups.values())
        {
            ObjectSet set = (ObjectSet) group;
            for (Object child : set.values())
                ((GroupWorldObject)child).addListenerRecursive(listener, true);
        }

    }

    /**
     * Forwards the tick to every child in every group; super.HeartBeat is not called, so this
     * node's own base handling does not run.
     */
    @Override
    public void HeartBeat(PropertyAccessor onwer)
    {
        for(Object group :childGroups.values())
        {
            ObjectSet set = (ObjectSet)group;
            for(Object child : set.values())
            {
                ((JWorldObj)child).HeartBeat(onwer);
            }
        }
    }

    public JWorldObj getRoot()  //一直到一个没有parent的地方
    {
        if(parent == null)
            return this;
        return parent.getRoot();
    }

    /**
     * Inserting at index 0 before recursing leaves output root first: for C under B under A, B is
     * inserted, then A ahead of it, giving [A, B].
     */
    public void collectAncestors(Vector output)
    {
        if(parent == null)
            return;

        output.add(0, parent);  //order in tree
        parent.collectAncestors(output);
    }

    private int level = -1; //not set
    private GroupWorldObject parent = null;
    private String description = "";

    public int getLevel()
    {
        return level;
    }

    public GroupWorldObject getParent()
    {
        return parent;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Order follows the HashMap's key order, not any model order.
     */
    public int[] getChildClassIds ()
    {
        Set s = childGroups.keySet();
        int[] bundles = new int[s.size()];
        int n = 0;
        for(Object bundle : s)
            bundles[n++] = (Integer)bundle;

        return bundles;
    }

    public ObjectSet getChildGroup(int classId)
    {
        return (ObjectSet)childGroups.get(classId);
    }

    /**
     * Returns false when this node has no group for the child's class. After storing the child, it
     * receives the next number for its class from the sequence counter named by this node's
     * category. Only group children get a parent link, copies of this node's listeners and an
     * onChildAdded event.
     */
    public boolean addChild(JWorldObj son)
    {
        int bundle = son.GetClassID();
        ObjectSet group = (ObjectSet)childGroups.get(bundle);
        if(group == null)
            return false;

        group.add(son);

        int id = this.jwm.getCategory();
        son.SetGlobalID(SequenceCounter.getInstance(id+"").nextNumber(bundle));
        if(son instanceof GroupWorldObject)
        {
            ((GroupWorldObject)son).setParent(this);

            for(WorldListener l : (Vector<WorldListener>) listeners )
                ((GroupWorldObject)son).addListener(l);

            for(WorldListener l : (Vector<WorldListener>) listeners )
                l.onChildAdded(this, (GroupWorldObject)son);
        }

        return true;
    }

    /**
     * Keeps the child's existing global id and fires no onChildAdded, unlike addChild; group
     * children still get a parent link and this node's listeners.
     */
    public boolean addChildWithoutId(JWorldObj son) {
        int bundle = son.GetClassID();
        ObjectSet group = (ObjectSet) childGroups.get(bundle);
        if (group == null)
            return false;

        group.add(son);

        if (son instanceof GroupWorldObject) {
            ((GroupWorldObject) son).setParent(this);

            for (WorldListener l : (Vector<WorldListener>) listeners)
                ((GroupWorldObject) son).addListener(l);
        }

        return true;
    }

    /**
     * Listeners are notified with the child cast to GroupWorldObject, so with any listener
     * attached a non-group child raises ClassCastException after it is taken out of its group; the
     * parent link is left as is.
     */
    public boolean removeChild(JWorldObj son)
    {
        int bundle = son.GetClassID();
        ObjectSet group = (ObjectSet)childGroups.get(bundle);
        if(group == null)
            return false;

        group.remove(son.GetKey());

        for(WorldListener l : (Vector<WorldListener>) listeners )
            l.onChildRemoved(this, (GroupWorldObject)son);

        return true;
    }

    /**
     * Every property the base class accepts triggers onNameChanged with that property name, not
     * only name changes.
     */
    @Override
    public boolean dispatchProps(String instWorldName, String propertieName, Object context){

        if(super.dispatchProps(instWorldName, propertieName, context)){
            for(WorldListener l : (Vector<WorldListener>) listeners )
                l.onNameChanged(this, propertieName);
            return true;
        }
        return false;
    }

    /**
     * Returns null when this node has no group for the key's class or the key is absent.
     */
    public JWorldObj getChildByKey(ObjectKey key)
    {
        int bundle = key.getClassId();
        ObjectSet group = (ObjectSet)childGroups.get(bundle);
        if(group == null)
            return null;

        return group.get(key);
    }

    @Override
    public JWorldObj duplicate(String store_name, int classid){
        return null;

    }

    @Override
    public Object Clone(boolean bOut){
        return null;
    }

    /**
     * Layout: base data, level, description, then per child group a count and that many children.
     * Groups are walked in HashMap order, and Load reads in its own order, so both sides need the
     * same group ids. Returns false when a write fails.
     */
    @Override
    public boolean Save(XArchive ar) {
        super.Save(ar);

        try {
            ar.writeInt(level);
            ar.writeString(description);

            //children groups
            Set s = childGroups.keySet();
            for(Object bundle : s)
            {
                ObjectSet group = (ObjectSet)childGroups.get((Integer)bundle);
                ar.writeInt(group.size());
                for(Object child : group.values())
                {
                    ((JWorldObj)child).Save(ar);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Each group reads a count and that many children in key-set order, so the archive must come
     * from Save on a node with the same group ids. Every child is rebuilt as a GroupWorldObject of
     * that group's class, loaded, then linked to this node; unlike addChild, no listeners are
     * copied or told. An IOException ends reading early and still returns true.
     */
    @Override
    public boolean Load(XArchive ar) {
        super.Load(ar);

        try {
            level = ar.readInt();
            description = ar.readString();

            //children groups
            Set s = childGroups.keySet();
            for(Object bundle : s)
            {
                ObjectSet group = (ObjectSet)childGroups.get((Integer)bundle);
                int n = ar.readInt();
                for(int i=0; i<n; i++)
                {
                    GroupWorldObject obj = new GroupWorldObject((Integer)bundle);
                    obj.Load(ar);
                    obj.setParent(this);

                    group.add(obj);
                }
            }

        } catch (IOException e) {
        }
        return true;
    }


    /**
     * Only the back link is set; this node is not added to the parent's groups.
     */
    public void setParent(GroupWorldObject parent)
    {
        this.parent = parent;
    }

    public void setLevel(int level)
    {
        this.level= level;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
