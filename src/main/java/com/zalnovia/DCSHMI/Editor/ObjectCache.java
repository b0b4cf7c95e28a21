/*
 * Caches JWorldObj instances in a map keyed by ObjectKey, with lookup by key, station and id, or
 * class id and name, and reference counting through AddRef. The constructor starts a collector
 * thread that loops while running is true. Each round, it calls collectGarbage under collectLock,
 * then sleeps in ten 500 ms steps. submitChanges holds the same lock around doSubmit, so
 * submission and collection do not overlap. stopCollector runs a last collection and clears
 * running; the thread then exits at its next 500 ms check. uniqueName finds a free name by
 * counting up.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.UIPlatform.DriverRegistry;
import RalraVio.Utility.Gate;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;

import com.zalnovia.toolkits.utils.RM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class ObjectCache extends DriverRegistry {
    /**
     * Set before the collector thread starts, so its loop does not exit at once; stopCollector
     * clears it.
     */
    private boolean running = false;
    private ArrayList<ObjectListener> listeners = new ArrayList<ObjectListener>();
    public HashMap objects = new HashMap();
    /**
     * Shared by the collector thread and submitChanges; each holds it only around its own step.
     */
    public Gate collectLock = new Gate();

    public ObjectCache() {
        Thread collectorThread = new Thread(new GcRunnable(this));
        running = true;
        collectorThread.start();
    }

    public void addListener(ObjectListener l) {
        listeners.add(l);
    }

    public void removeListener(ObjectListener l) {
        listeners.remove(l);
    }

    public void copyRefCounts() {
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            JWorldObj child = (JWorldObj)it.next();

            // For each cached object, the object stored under its key gets AddRef once per current
            // count; a count of 3 adds three references.
            short childref = child.GetRef();
            JWorldObj result = getObject(child.GetKey());
            for (int i=0; i< childref; i++) {
                result.AddRef();
            }
        }
    }

    public void removeMissingKeys(Vector requests) {
        for (Iterator itr = requests.iterator(); itr.hasNext();) {
            ObjectKey key = (ObjectKey)itr.next();
            // Keys already cached are removed from requests, leaving only the keys missing from
            // the map; an empty result returns early.
            JWorldObj obj = (JWorldObj)objects.get(key);
            if (obj != null)
                itr.remove();
        }
        if (requests.size() == 0)
            return;
        int[] rev = new int[requests.size()];
        for (int i=0; i< requests.size(); i++) {
            ObjectKey objkey = (ObjectKey)requests.get(i);
            rev[i] = objkey.getGlobalId();
        }
    }

    public JWorldObj getObject(ObjectKey key) {
        JWorldObj hit = (JWorldObj)objects.get(key);
        if (hit != null)
            return hit;

        return null;
    }

    public JWorldObj getObjectAt(int station,int id) {
        // ObjectKey takes id first and station second, the reverse of this method's parameters.
        ObjectKey key = new ObjectKey(id, station);
        return getObject(key);
    }


    public JWorldObj acquireObject(ObjectKey key) {
        JWorldObj object = getObject(key);
        if (object != null) {
            // A reference is added only when the key is found; a miss returns null and changes no
            // count.
            object.AddRef();
        }
        return object;
    }

    public String uniqueName(int classID, String realname) {
        JWorldObj find = this.findByName(classID, realname);
        if (find == null)
            return realname;
        // A free name is returned unchanged. Numeric names count up from themselves: "12" with 12
        // and 13 taken gives "14". Other names get a suffix: "Pump" gives "Pump0", "Pump1", and so
        // on. "-1" parses to the marker value, so it takes the suffix path.
        int sid = -1;
        String result = realname;

        try{
            sid = Integer.parseInt(realname);
        }
        catch(NumberFormatException e){
        }
        // Numeric names are counted up, other names get a numeric suffix.
        if (sid != -1){
            for (int i=0;i<9999;i++){
                result = String.valueOf(sid + i);
                find = findByName(classID, result);
                if (find == null)
                    return result;
            }
        }else{
            for (int i=0;i<9999;i++){
                result = realname + i;
                find = findByName(classID, result);
                if (find == null)
                    return result;
            }
        }
        // An empty string means no free name was found within 9999 tries.
        return "";
    }

    public JWorldObj findByName(int classified, String realobname) {
        Iterator it = objects.values().iterator();
        while (it.hasNext()) {
            JWorldObj ob = (JWorldObj)it.next();
            // Linear search over the whole map; a name must also match the class id, so equal
            // names in different classes do not clash.
            if (ob.GetRealObName().equals(realobname) && classified == ob.GetClassID()) {
                return ob;
            }
        }
        return null;
    }


    public void stopCollector() {
        // One last collection runs before the flag is cleared; the 100 ms sleep gives the thread
        // time to reach its next check.
        this.collectGarbage();
        running = false;
        try {
            Thread.sleep(100);
        }
        catch (java.lang.InterruptedException e) {
        }
    }

    public void clearAll() {
        Iterator it = objects.keySet().iterator();
        while (it.hasNext()) {
            ObjectKey key = (ObjectKey) it.next();
            JWorldObj object = (JWorldObj) objects.get(key);
            // Removal goes through the iterator so the key set can be changed while it is being
            // walked.
            it.remove();
            object = null;
        }
    }


    public class GcRunnable implements Runnable {
        private int cycles = 5;
        private ObjectCache owner;

        public GcRunnable(ObjectCache owner) {
            this.owner = owner;
        }

        public synchronized void run() {

            while (owner.running) {
                // The lock is released before the count is printed and the thread sleeps.
                ObjectCache.this.collectLock.acquire();
                int count = owner.collectGarbage();
                ObjectCache.this.collectLock.release();
                if (count > 0)
                    System.out.println("******" + count + " objects has been Collected ...!");

                boolean interrupted = false;
                try {
                    // cycles * 2 steps of 500 ms make about 5 s between rounds, and running is
                    // checked after each step.
                    for (int i = 0; i < cycles * 2; i++)
                        // sleep in increments so a shutdown is noticed quickly
                        {
                            Thread.sleep(500);
                            if (!owner.running) {
                                interrupted = true;
                                break;
                            }
                        }
                    if (interrupted)
                        break;
                }
                catch (InterruptedException e) {}
            }
            System.out.println("******Garbage Collect Over!");
        }
    }

    // Returns the number of collected objects; currently nothing is collected.
    public synchronized int collectGarbage() {
        return 0;
    }

    public boolean submitChanges(ArrayList objlist) {
        try {
            // 提交期间持有收集锁。
            collectLock.acquire();
            // The lock is released on both the normal and the exception path; any exception from
            // doSubmit makes the result false.
            boolean result = doSubmit(objlist);
            collectLock.release();
            return result;
        }
        catch (Exception e) {
            collectLock.release();
            return false;
        }
    }

    private boolean doSubmit(ArrayList objlist) throws Exception{
        boolean result = true;
        // The timestamp pattern comes from RM.gs, so the start and end log lines use the localized
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss"));
        String timestr = formatter.format(new Date(System.currentTimeMillis()));
        EditorApp.getInstance().addOutputText(0, "["+timestr+"]"+RM.gs("对象缓存器操作: 提交操作开始..."));

        LinkedList objref = new LinkedList();
        Iterator it = objlist.iterator();
        while (it.hasNext()) {
            JWorldObj ob = (JWorldObj) it.next();
        }

        timestr = formatter.format(new Date(System.currentTimeMillis()));
        EditorApp.getInstance().addOutputText(0, "["+timestr+"]"+RM.gs("对象缓存器操作结束"));
        return result;
    }

    public interface ObjectListener {
        void onObjectEvent(JWorldObj obj);
    }
}
