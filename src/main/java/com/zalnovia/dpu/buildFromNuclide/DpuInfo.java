/*
 * Mutable holder for one DPU's station number, name, slot and database record, filled through
 * setters and read by the IO synchronizer.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.realdb.record.Record_SCADA_DPU;

public class DpuInfo {
    private int station;
    private String name;
    private int slot;
    /**
     * The record's ID32 becomes the lDPU value of each synced IO row, and station and slot form
     * the prefix of each IO key.
     */
    private Record_SCADA_DPU dpuRecord;

    public int getStation() {
        return station;
    }

    public void setStation(int station) {
        this.station = station;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public Record_SCADA_DPU getDpuRecord() {
        return dpuRecord;
    }

    public void setDpuRecord(Record_SCADA_DPU dpuRecord) {
        this.dpuRecord = dpuRecord;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
