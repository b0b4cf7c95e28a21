/*
 * Project-level helpers for scripts. They list and load the project's graph resources and add,
 * look up or remove DPUs through the DPUManager singleton. Each DPU that is created or found is
 * wrapped in a new DPUInd, and null is returned whenever the manager returns no DPU.
 */
package com.zalnovia.DCSHMI.Editor.ScriptEditor.EditorObj;

import RalraVio.Test.Automatic.DPUInd;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.UIPlatform.ClientResourceMgr;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;

import java.util.Vector;

public class ProjectObj {
    public ProjectObj() {

    }

    public ClientResourceMgr getGraphClientRes() {
        return EditorApp.getInstance().project.getResourceMgr();
    }

    /**
     * The resource names are copied from the manager's Vector into an array in the same order.
     */
    public String[] getAllResNames() {
        Vector v = getGraphClientRes().ListClientResourceGeneral();
        String s[] = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            s[i] = (String) v.get(i);
        }
        return s;
    }

    /**
     * Loads the resource as a side effect. It returns null both for an unknown name and for a
     * resource whose graph object is still null after loading.
     */
    public ClientResourceGraph getGraphRes(String name) {
        ClientResourceGraph res = EditorApp.getInstance().project.getResourceMgr().
                                AccessClientResource(name);
        if (res == null) {
            return null;
        }
        res.LoadToContainer();
        if (res.graphObj == null) {
            return null;
        }
        return res;
    }

    public static DPUInd getDPUInd(int dpuid) {
        DPUManager dpuMgr = DPUManager.getInstance();
        // An id with no DPU gives null rather than an empty wrapper.
        DPU dpu = dpuMgr.getDPUByID(dpuid);
        if (dpu != null) {
            DPUInd dpuid1 = new DPUInd(dpu);
            return dpuid1;
        }
        return null;
    }



    public static DPUInd addPLC(String devname, int deviceType, String position,String route,
                                String linkdevname,
                                int baudRate, int databit) {
        DPUManager dpuMgr = DPUManager.getInstance();
        // All arguments are passed unchanged to the manager, which decides whether the PLC is
        // created.
        DPU dpu = dpuMgr.addPLC(devname, deviceType, position,route, linkdevname, baudRate,
                                databit);
        if (dpu != null) {
            DPUInd dpuid = new DPUInd(dpu);
            return dpuid;
        }

        return null;
    }
    public static DPUInd addRTU(String strName,int type,boolean bIPC){


        return null;
    }

    public static DPUInd addVirtualDPU(String devname, int dpuType) {
        DPUManager dpuMgr = DPUManager.getInstance();
        DPU dpu = dpuMgr.addVirtualDPU(devname, dpuType);
        if (dpu != null) {
            DPUInd dpuid = new DPUInd(dpu);
            return dpuid;
        }
        return null;
    }

    public static DPUInd addVirtualDPU() {
        DPUManager dpuMgr = DPUManager.getInstance();
        DPU dpu=dpuMgr.addVirtualDPU();
        if (dpu != null) {
            DPUInd dpuid = new DPUInd(dpu);
            return dpuid;
        }
        return null;
    }

    public static DPUInd addDPU(
            String strName,
            int dpuType,
            int cpuModel,
            String strRoute,
            int nIsIPC,
            int nSlavesAddr,
            int MaxMasters,
            int MaxMsgQueue,
            int MsgQueueSent,
                              int idleScanRate,
                              int iDelayAO
            ){
        DPUManager dpuMgr=DPUManager.getInstance();
        // null is passed as the manager's first argument, and the remaining settings are forwarded
        // in order.
        DPU dpu=dpuMgr.addDPU(null, strName, dpuType, cpuModel, strRoute, nIsIPC, nSlavesAddr, MaxMasters, MaxMsgQueue, MsgQueueSent, idleScanRate, iDelayAO);
        if (dpu != null) {
            DPUInd dpuid = new DPUInd(dpu);
            return dpuid;
        }
        return null;

    }
    public static void removeAllDPU(){
        DPUManager dpuMgr=DPUManager.getInstance();
        // Each DPU in the array returned by the manager is removed. A null array removes nothing.
        DPU[] dpuArr=dpuMgr.getDPU();
        if(dpuArr!=null){
            for(DPU d:dpuArr){
                dpuMgr.removeDPU(d);
            }
        }
    }
    public static void removeDPU(int id){
        DPUManager dpuMgr=DPUManager.getInstance();
        // An id that matches no DPU is ignored without error.
        DPU dpu=dpuMgr.getDPUByID(id);
        if(dpu!=null){
            dpuMgr.removeDPU(dpu);
        }
    }


}
