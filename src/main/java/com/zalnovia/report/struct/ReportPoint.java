/*
 * Describes one report data point: the real-time point it samples, a report type, a sampling step,
 * relative start and end times and alarm settings. load and serialize map it to and from a
 * comma-joined record, and outside ECS mode the point is stored by name and resolved through three
 * shared real-time tables. remapIds rewrites point keys through mapping tables, and
 * getSampleIndexes and countSamples turn type, step and the two relative times into sample slots.
 */
package com.zalnovia.report.struct;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPoint implements DataItem
{
    /**
     * Fetched once when the class loads and shared by every instance; kind 1, 2 and 3 pick the
     * analog, digit or pulse table in load, serialize and remapIds, and other kinds skip every
     * lookup.
     */
    private static DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);
    private static DBTable digitTable = JRDBSet.getInstance().getTable(21, 2106);
    private static DBTable pulseTable = JRDBSet.getInstance().getTable(21, 2107);

    public int dpuId;
    /**
     * remapIds reads this key as a group id in the top 8 bits and an index in the low 24 bits.
     */
    public int pointKey;
    /**
     * Values 0, 1 and 2 select a period of 1440, 31 or 12 slots in the sampling methods.
     */
    public int type;
    public int kind;
    public int groupNo;
    public int sortIndex;
    public int shift;
    public int offset;
    public boolean flag;
    public int step;
    public RelativeTime startTime;
    public RelativeTime endTime;
    public AlarmSettings alarmSettings;

    public ReportPoint()
    {
        this.startTime = new RelativeTime();
        this.endTime = new RelativeTime();
        this.alarmSettings = new AlarmSettings();
    }

    public void load(String data)
    {
        // Fields are positional: 0 DPU id, 1 key or name, 2 type, 3 kind, 4 group, 5 sort index, 6
        // shift, 7 offset, 8 flag, 9 step, 10 and 11 start and end times, and an optional 12 alarm
        // settings.
        String[] strings = Utils.seperateBigString(data, ",");

        this.dpuId = Integer.parseInt(strings[0]);
        // kind is parsed before the key because a name lookup needs it to choose the table.
        this.kind = Integer.parseInt(strings[3]);

        // In ECS mode the key must be numeric; a name throws NumberFormatException here.
        if (Global.isECS)
            this.pointKey = Integer.parseInt(strings[1]);
        else {
            boolean isString = false;
            try
            {
                this.pointKey = Integer.parseInt(strings[1]);
            }
            catch (NumberFormatException e)
            {
                isString = true;
            }
            // a non-numeric key is a point name that is resolved through the real-time tables
            if (isString)
                if (1 == this.kind) {
                    // A missing name triggers one table rebuild and a second lookup before giving
                    // up.
                    Record_SCADA_Analog rec = (Record_SCADA_Analog)analogTable.findByName(strings[1]);
                    if (rec == null) {
                        analogTable.rebuild();
                        rec = (Record_SCADA_Analog)analogTable.findByName(strings[1]);
                    }

                    // A found record's DPU id replaces the one from field 0; if nothing is found,
                    // pointKey keeps its previous value, 0 on a new instance.
                    if (rec != null) {
                        this.dpuId = rec.get_lDPUID();
                        this.pointKey = rec.get_ID32();
                    }
                }
                else if (2 == this.kind) {
                    Record_SCADA_Digit rec = (Record_SCADA_Digit)digitTable.findByName(strings[1]);
                    // The rebuild below runs when the result after getActiveRecord is null.
                    rec = (Record_SCADA_Digit)RealDBVarProvider.getInstance().getActiveRecord(rec);
                    if (rec == null) {
                        digitTable.rebuild();
                        rec = (Record_SCADA_Digit)digitTable.findByName(strings[1]);
                        rec = (Record_SCADA_Digit)RealDBVarProvider.getInstance().getActiveRecord(rec);
                    }

                    if (rec != null) {
                        this.dpuId = rec.get_lDPUID();
                        this.pointKey = rec.get_ID32();
                    }
                } else if (3 == this.kind) {
                    Record_SCADA_Pulse rec = (Record_SCADA_Pulse)pulseTable.findByName(strings[1]);
                    if (rec == null) {
                        pulseTable.rebuild();
                        rec = (Record_SCADA_Pulse)pulseTable.findByName(strings[1]);
                    }

                    if (rec != null) {
                        this.dpuId = rec.get_lDPUID();
                        this.pointKey = rec.get_ID32();
                    }
                }
        }
        this.type = Integer.parseInt(strings[2]);
        this.groupNo = Integer.parseInt(strings[4]);
        this.sortIndex = Integer.parseInt(strings[5]);
        this.shift = Integer.parseInt(strings[6]);
        this.offset = Integer.parseInt(strings[7]);
        this.flag = (Integer.parseInt(strings[8]) == 1);
        // For a daily point a stored step of 1 becomes 60 and 4 becomes 240, while 5 and above
        // stay; serialize writes the scaled value back.
        this.step = Integer.parseInt(strings[9]);
        // small steps of daily points are scaled by 60
        if ((this.type == 0) && (this.step < 5))
            this.step *= 60;
        this.startTime.load(strings[10]);
        this.endTime.load(strings[11]);

        // With only twelve fields alarmSettings is left as it was, which on a new instance is the
        // constructor's default.
        if (strings.length >= 13)
            this.alarmSettings.load(strings[12]);
    }

    public String serialize()
    {
        String rs = "";
        String pointname = "";

        // Looking up the key refreshes dpuId and supplies the point name; with no match the name
        // stays empty and dpuId keeps its value.
        if (1 == this.kind) {
            Record_SCADA_Analog rec = (Record_SCADA_Analog)analogTable.findByKey(this.pointKey);
            if (rec != null) {
                this.dpuId = rec.get_lDPUID();
                pointname = rec.get_strID();
            }
        } else if (2 == this.kind) {
            Record_SCADA_Digit rec = (Record_SCADA_Digit)digitTable.findByKey(this.pointKey);
            if (rec != null) {
                this.dpuId = rec.get_lDPUID();
                pointname = rec.get_strID();
            }
        } else if (3 == this.kind) {
            Record_SCADA_Pulse rec = (Record_SCADA_Pulse)pulseTable.findByKey(this.pointKey);
            if (rec != null) {
                this.dpuId = rec.get_lDPUID();
                pointname = rec.get_strID();
            }
        }
        rs += this.dpuId;
        rs += ",";
        // Outside ECS mode the name is written in place of the key, and load resolves it back to a
        // key.
        if (Global.isECS) rs += this.pointKey; else
            rs += pointname;
        rs += ",";
        rs += this.type;
        rs += ",";
        rs += this.kind;
        rs += ",";
        rs += this.groupNo;
        rs += ",";
        rs += this.sortIndex;
        rs += ",";
        rs += this.shift;
        rs += ",";
        rs += this.offset;
        rs += ",";
        rs += (this.flag ? "1" : "0");
        rs += ",";
        rs += this.step;
        rs += ",";
        rs += this.startTime.serialize();
        rs += ",";
        rs += this.endTime.serialize();
        rs += ",";
        // The alarm settings are always appended, so a serialized record carries the optional last
        // field that load accepts.
        rs += this.alarmSettings.serialize();

        return rs;
    }

    // keys are remapped directly, or else by the group id held in their top 8 bits
    public void remapIds(HashMap groupIdMap, HashMap analogMap, HashMap digitMap) {
        // A direct entry in analogMap wins; only keys absent from it fall back to the group map.
        if (1 == this.kind) {
            if ((analogMap != null) && (analogMap.containsKey(this.pointKey))) {
                this.pointKey = ((Integer)analogMap.get(this.pointKey)).intValue();
            }
            else {
                // Example: key 0x05000123 has group 5; if groupIdMap maps 5 to 7, the key becomes
                // 0x07000123 with its low 24 bits kept.
                long lid = com.zalnovia.realdb.record.Utils.convertUInt2Long(this.pointKey);
                int gid = (int)(lid >> 24);
                if ((groupIdMap != null) && (groupIdMap.containsKey(gid))) {
                    gid = ((Integer)groupIdMap.get(gid)).intValue();
                    this.pointKey = (gid << 24) + (int)(lid & 0xFFFFFF);
                }
            }

            // dpuId is refreshed from the table for the resulting key and left alone if the key is
            // not found.
            Record_SCADA_Analog rec = (Record_SCADA_Analog)analogTable.findByKey(this.pointKey);
            if (rec != null) this.dpuId = rec.get_lDPUID();
        } else if (2 == this.kind) {
            if ((digitMap != null) && (digitMap.containsKey(this.pointKey))) {
                this.pointKey = ((Integer)digitMap.get(this.pointKey)).intValue();
            }
            else {
                long lid = com.zalnovia.realdb.record.Utils.convertUInt2Long(this.pointKey);
                int gid = (int)(lid >> 24);
                if ((groupIdMap != null) && (groupIdMap.containsKey(gid))) {
                    gid = ((Integer)groupIdMap.get(gid)).intValue();
                    this.pointKey = (gid << 24) + (int)(lid & 0xFFFFFF);
                }
            }

            Record_SCADA_Digit rec = (Record_SCADA_Digit)digitTable.findByKey(this.pointKey);
            if (rec != null) this.dpuId = rec.get_lDPUID();
        } else if (3 == this.kind) {
            // Pulse points have no direct map and are remapped only by group.
            long lid = com.zalnovia.realdb.record.Utils.convertUInt2Long(this.pointKey);
            int gid = (int)(lid >> 24);
            if ((groupIdMap != null) && (groupIdMap.containsKey(gid))) {
                gid = ((Integer)groupIdMap.get(gid)).intValue();
                this.pointKey = (gid << 24) + (int)(lid & 0xFFFFFF);
            }
            Record_SCADA_Pulse rec = (Record_SCADA_Pulse)pulseTable.findByKey(this.pointKey);
            if (rec != null) this.dpuId = rec.get_lDPUID();
        }
    }

    /**
     * Lists each sample slot from the start slot, stepping by step and wrapping modulo the period,
     * up to an end bound that adds one period when startTime is CURRENT and another when endTime
     * is not PREVIOUS, so a range can run into the next period or two.
     */
    public int[] getSampleIndexes()
    {
        int period = 0;
        int index1 = 0;
        ArrayList list = new ArrayList();
        switch (this.type)
        {
        case 0:
            period = 1440;
            // A daily start offset of 1 maps to slot 0, 2 to slot 60, and so on.
            index1 = (this.startTime.offset - 1) * 60;
            break;
        case 1:
            period = 31;
            index1 = this.startTime.offset;
            break;
        case 2:
            period = 12;
            index1 = this.startTime.offset;
        }
        int cnt = 1;
        int endsample = 0;
        // The start slot is added unconditionally, so the result is never empty, even when the end
        // bound lies before the start.
        list.add(new Integer(index1));
        int i;
        if (this.startTime.mode == RelativeTime.CURRENT) {
            if (this.endTime.mode == RelativeTime.PREVIOUS) {
                if (this.type == 0)
                {
                    endsample = this.endTime.offset * 60 + period;
                    // Daily ranges exclude the end bound (strict <) while types 1 and 2 include it
                    // (<=).
                    if (index1 + this.step <= endsample)
                        for (; this.step * cnt + index1 < endsample; cnt++)
                            list.add(new Integer((this.step * cnt + index1) % period));
                }
                else
                {
                    endsample = this.endTime.offset + period;
                    if (index1 + this.step <= endsample)
                        for (; this.startTime.offset + this.step * cnt <= endsample; cnt++)
                            list.add(new Integer((this.step * cnt + index1) % period));
                }
            } else {
                if (this.type == 0)
                {
                    endsample = this.endTime.offset * 60 + 2 * period;
                    if (index1 + this.step <= endsample)
                        for (; this.step * cnt + index1 < endsample; cnt++)
                            list.add(new Integer((this.step * cnt + index1) % period));
                }
                else
                {
                    endsample = this.endTime.offset + 2 * period;
                    if (index1 + this.step <= endsample)
                        for (; this.step * cnt + index1 <= endsample; cnt++)
                            list.add(new Integer((this.step * cnt + index1) % period));
                }
            }
        }
        else if (this.endTime.mode == RelativeTime.PREVIOUS) {
            if (this.type == 0)
            {
                // Example: type 0, step 60, start offset 1 and end offset 3, both PREVIOUS: index1
                // is 0 and the bound 180, giving slots 0, 60 and 120.
                endsample = this.endTime.offset * 60;
                if (index1 + this.step <= endsample)
                    for (; this.step * cnt + index1 < endsample; cnt++)
                        list.add(new Integer((this.step * cnt + index1) % period));
            }
            else {
                endsample = this.endTime.offset;
                if (index1 + this.step <= endsample)
                    for (; this.step * cnt + index1 <= endsample; cnt++)
                        list.add(new Integer((this.step * cnt + index1) % period));
            }
        } else {
            if (this.type == 0)
            {
                endsample = this.endTime.offset * 60 + period;
                if (index1 + this.step <= endsample)
                    for (; this.step * cnt + index1 < endsample; cnt++)
                        list.add(new Integer((this.step * cnt + index1) % period));
            }
            else
            {
                // Example: type 2, step 1, start offset 11 in PREVIOUS mode, end offset 2 in
                // CURRENT mode: the bound is 14, the loop adds 12, 13 and 14 modulo 12, and the
                // list is 11, 0, 1, 2.
                endsample = this.endTime.offset + period;
                if (index1 + this.step <= endsample)
                    for (; this.step * cnt + index1 <= endsample; cnt++)
                        list.add(new Integer((this.step * cnt + index1) % period));
            }
        }
        int[] indexes = new int[list.size()];
        for (i = 0; i < indexes.length; i++) {
            indexes[i] = ((Integer)list.get(i)).intValue();
            // For types 1 and 2 a wrapped 0 is reported as the period, so slots run 1 to 31 or 1
            // to 12; the example above becomes 11, 12, 1, 2.
            if (((this.type == 1) || (this.type == 2)) && (indexes[i] == 0)) indexes[i] = period;
        }
        return indexes;
    }

    /**
     * For types 0, 1 and 2 this runs the same start slot, bounds and loop conditions as
     * getSampleIndexes without building a list, so it returns that array's length; cnt starts at 1
     * for the start slot.
     */
    public int countSamples()
    {
        int period = 0;
        int cnt = 1;
        int endsample = 0;
        switch (this.type)
        {
        case 0:
            period = 1440;
            break;
        case 1:
            period = 31;
            break;
        case 2:
            period = 12;
        }

        if (this.type == 0)
        {
            int index = (this.startTime.offset - 1) * 60;
            if (this.startTime.mode == RelativeTime.CURRENT) {
                if (this.endTime.mode == RelativeTime.PREVIOUS) {
                    endsample = this.endTime.offset * 60 + period;
                    if (index + this.step <= endsample)
                        for (; this.step * cnt + index < endsample; cnt++);
                } else {
                    endsample = this.endTime.offset * 60 + 2 * period;
                    if (index + this.step <= endsample)
                        for (; this.step * cnt + index < endsample; cnt++);
                }
            }
            else if (this.endTime.mode == RelativeTime.PREVIOUS) {
                // The empty-bodied loops only advance cnt; with step 60 from slot 0 to bound 180,
                // cnt stops at 3.
                endsample = this.endTime.offset * 60;
                if (index + this.step <= endsample)
                    for (; this.step * cnt + index < endsample; cnt++);
            } else {
                endsample = this.endTime.offset * 60 + period;
                if (index + this.step <= endsample)
                    for (; this.step * cnt + index < endsample; cnt++);
            }

        }
        else if (this.startTime.mode == RelativeTime.CURRENT) {
            if (this.endTime.mode == RelativeTime.PREVIOUS) {
                endsample = this.endTime.offset + period;
                if (this.startTime.offset + this.step <= endsample)
                    for (; this.startTime.offset + this.step * cnt <= endsample; cnt++);
            } else {
                endsample = this.endTime.offset + 2 * period;
                if (this.startTime.offset + this.step <= endsample)
                    for (; this.startTime.offset + this.step * cnt <= endsample; cnt++);
            }
        }
        else if (this.endTime.mode == RelativeTime.PREVIOUS) {
            endsample = this.endTime.offset;
            if (this.startTime.offset + this.step <= endsample)
                for (; this.startTime.offset + this.step * cnt <= endsample; cnt++);
        }
        else {
            endsample = this.endTime.offset + period;
            if (this.startTime.offset + this.step <= endsample)
                for (; this.startTime.offset + this.step * cnt <= endsample; cnt++);
        }
        return cnt;
    }

    /**
     * offset and shift change by one without bounds; the sampling methods use the startTime and
     * endTime offsets instead.
     */
    public void incrementOffset()
    {
        this.offset += 1;
    }

    public void decrementOffset()
    {
        this.offset -= 1;
    }

    public void decrementShift()
    {
        this.shift -= 1;
    }

    public void incrementShift()
    {
        this.shift += 1;
    }

    @Override
    public Object clone()
    {
        // Nested times and alarm settings are cloned too, so editing the copy's ranges or alarms
        // leaves this point unchanged.
        ReportPoint rp = new ReportPoint();
        rp.dpuId = this.dpuId;
        rp.pointKey = this.pointKey;
        rp.type = this.type;
        rp.kind = this.kind;
        rp.groupNo = this.groupNo;
        rp.sortIndex = this.sortIndex;
        rp.shift = this.shift;
        rp.offset = this.offset;
        rp.flag = this.flag;
        rp.step = this.step;
        rp.startTime = ((RelativeTime)this.startTime.clone());
        rp.endTime = ((RelativeTime)this.endTime.clone());
        rp.alarmSettings = ((AlarmSettings)this.alarmSettings.clone());
        return rp;
    }
}
