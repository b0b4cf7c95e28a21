package com.zalnovia.DCSHMI.Application.fep;

import RalraVio.World.Domain;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Read-only WorldStore of the FEPFrame domain: nodes (FEP_RECORD_ID), FEP connections
 * (FEP_STATUS_ID), channels (DPU_RECORD_ID) and DPUs (DPU_SWITCH_ID), from the FEP model read
 * out of the real-time database on first use.
 */
public final class FepWorldProvider implements WorldStore {

    private Domain frame;
    private AppService model;

    public FepWorldProvider(FepFrame frame) {
        this.frame = frame;
    }

    private AppService model() {
        // The model is built on first use and kept until reset(). If startPolling fails, the error
        // is printed and the model is still kept, so no later query tries again.
        if (model == null) {
            AppService m = new AppService() {
                // Stopping, pausing and resuming polling do nothing for this model.
                public void stopPolling() {
                }

                public void pausePolling() {
                }

                public void resumePolling() {
                }
            };
            try {
                m.startPolling();
            } catch (FepException e) {
                System.out.println(e);
            }
            model = m;
        }
        return model;
    }

    private ArrayList objects(int typeId) {
        AppService m = model();
        // A new list is built on every call, so each query reads the model as it is now.
        ArrayList list = new ArrayList();
        if (typeId == FepFrame.FEP_RECORD_ID) {
            list.addAll(m.getNodeRegistry().getNodes());
        } else if (typeId == FepFrame.FEP_STATUS_ID) {
            // Only nodes with an attached connection appear under FEP_STATUS_ID.
            for (Iterator it = m.getNodeRegistry().getNodes().iterator(); it.hasNext();) {
                Object c = ((FepDevice) it.next()).getConnection();
                if (c != null)
                    list.add(c);
            }
        } else if (typeId == FepFrame.DPU_RECORD_ID) {
            list.addAll(m.getChannelManager().getChannels());
        } else if (typeId == FepFrame.DPU_SWITCH_ID) {
            ChannelGroup[] g = m.getChannelManager().getGroups();
            for (int i = 0; i < g.length; i++)
                list.add(g[i]);
        }
        // An unknown type id gives an empty list.
        return list;
    }

    public boolean isReady() {
        return true;
    }

    public boolean isReadOnly() {
        // Read-only store: every write operation below returns false and changes nothing.
        return true;
    }

    public boolean recreateTable(int classId, boolean delete) {
        return false;
    }

    public boolean saveAll(Object cfg) {
        return false;
    }

    public boolean flush() {
        return false;
    }

    public boolean dropTable(int typeId) {
        return false;
    }

    public boolean deleteAllRows(int typeId) {
        return false;
    }

    public boolean clearTable(int typeId) {
        return false;
    }

    public boolean reset() {
        // The next query builds a new model and starts polling again.
        model = null;
        return true;
    }

    public boolean setField(int typeId, String fieldList) {
        return false;
    }

    public int getFieldIndex(int typeId, String field) {
        return -1;
    }

    public int countRows(int typeId, int scope) {
        // The scope is ignored, and the whole list is built just to count it.
        return objects(typeId).size();
    }

    public boolean applyChange(JWorldObj obj, int changeKind) {
        return false;
    }

    public Vector preloadObjects(int typeId, int[] ids) {
        // The ids are ignored; all objects of the type are returned.
        return queryObjects(typeId, null, null);
    }

    public Vector queryObjects(int typeId, ObjectKey parentKey, String whereExpr) {
        // The parent key and the where expression are ignored.
        return new Vector(objects(typeId));
    }

    public Vector queryObjectNames(int typeId, ObjectKey parentKey, String whereExpr) {
        Vector v = new Vector();
        for (Iterator it = objects(typeId).iterator(); it.hasNext();)
            v.add(it.next().toString());
        return v;
    }

    public JWorldObj findByGlobalId(int typeId, int globalid) {
        // Linear scan; with duplicate ids the first object wins.
        for (Iterator it = objects(typeId).iterator(); it.hasNext();) {
            JWorldObj o = (JWorldObj) it.next();
            if (o.GetGlobalID() == globalid)
                return o;
        }
        return null;
    }

    public JWorldObj findByName(int typeId, String name) {
        for (Iterator it = objects(typeId).iterator(); it.hasNext();) {
            JWorldObj o = (JWorldObj) it.next();
            // Matches the display name from toString; with duplicate names the first object wins.
            if (o.toString().equals(name))
                return o;
        }
        return null;
    }

    public JWorldObj findByKey(ObjectKey key) {
        return findByGlobalId(key.getClassId(), key.getGlobalId());
    }

    public boolean deleteByColumn(int typeId, int parentId) {
        return false;
    }

    public void setObjectContainer(Domain container) {
        frame = container;
    }

    public Domain getObjectContainer() {
        return frame;
    }
}
