/*
 * Holds three lookups keyed by device id: the created DPU id, the IED board id, and the list of
 * channel record keys. DpuChannelSetup.loadDevices fills them and RunConfigLoader reads them. The
 * getters return the live maps, so every caller shares the same instances. Putting an existing
 * device id replaces its earlier entry.
 */
package com.zalnovia.dpu.comtrade;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceIdMaps {
    private HashMap<String, Integer> dpuIds = new HashMap<String, Integer>();
    
    private HashMap<String, Integer> ioIds = new HashMap<String, Integer>();
    
    /**
     * Each list holds the A channel key at index 0 and the B channel key at index 1, in the order
     * addChannels adds them.
     */
    private HashMap<String, ArrayList<Integer>> channelIds = new HashMap<String, ArrayList<Integer>>();

    public HashMap<String, Integer> getDpuIds() {
        return dpuIds;
    }

    public void setDpuIds(HashMap<String, Integer> dpuIds) {
        this.dpuIds = dpuIds;
    }

    public HashMap<String, Integer> getIoIds() {
        return ioIds;
    }

    public void setIoIds(HashMap<String, Integer> ioIds) {
        this.ioIds = ioIds;
    }

    public HashMap<String, ArrayList<Integer>> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(HashMap<String, ArrayList<Integer>> channelIds) {
        this.channelIds = channelIds;
    }

    public void putDpuId(String devId, int dpuId) {
        dpuIds.put(devId, dpuId);
    }

    public void putIoId(String devId, int ioId) {
        ioIds.put(devId, ioId);
    }

    public void putChannelIds(String devId, ArrayList<Integer> chl) {
        channelIds.put(devId, chl);
    }

}
