/*
 * For each device listed in cpu.sys, creates one DPU, one IED board on it, and two channel records
 * tied to the protocol record whose DLL name is "p_iec61850". getInstance creates the single
 * instance lazily. Its constructor looks up the protocol id before loading devices, because
 * addChannels copies protocolId into each channel. The resulting ids go into a DeviceIdMaps that
 * RunConfigLoader reads to rewrite its RUN lines. Failures to create a DPU or board are printed to
 * the console rather than thrown.
 */
package com.zalnovia.dpu.comtrade;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.IOBoard;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.TableRecord;

import java.io.File;
import java.util.ArrayList;

public class DpuChannelSetup {
    private static DpuChannelSetup instance = null;
    /**
     * Stays -1 when no protocol record matches, and that -1 is then written into every channel.
     */
    private int protocolId = -1;
    private String protocolParam = "AllTime=1 Redundance=0 CMNet=1";
    private static String cpuOriginPath;

    static {
        // Resolved once at class load from the database set's project path, so that path must be
        // set before this class is first used.
        cpuOriginPath = JRDBSet.getInstance().ProjectPath + "/config/61850export/cpu.sys";

    }

    private DeviceIdMaps deviceIds = null;

    /**
     * Scans the protocol table in record order and keeps the first record whose DLL name matches.
     */
    private void findProtocolId() {
        DBTable collectTable = JRDBSet.getInstance().getTable(21, 2111);
        for (TableRecord tr : collectTable.getRecord()) {
            Record_SCADA_Protocol protocol = (Record_SCADA_Protocol) tr;
            if (protocol.get_strDLLName().equals("p_iec61850")) {
                protocolId = protocol.get_ID32();
                return;
            }
        }
    }

    private DpuChannelSetup() {
        findProtocolId();
        loadDevices(cpuOriginPath);
    }

    public static DpuChannelSetup getInstance() {
        // The first call loads devices and adds database records; later calls reuse that result.
        if (instance == null) {
            instance = new DpuChannelSetup();
        }
        return instance;
    }


    /**
     * Counts channels created so far. Each device uses two values, so the first device's remote
     * ports are 20000 and 20001, and the second's are 20002 and 20003.
     */
    public int channelSeq = 0;

    public void loadDevices(String filePath) {
        File in = new File(filePath);
        // A missing file leaves deviceIds unchanged, which is still null if this happens during
        // construction.
        if (in == null || !in.exists()) {
            return;
        }
        // Each load that finds the file replaces the whole map set, so ids from an earlier load
        // are no longer reachable through getDeviceIds.
        deviceIds = new DeviceIdMaps();
        boolean isDev = false;
        LineReader reader = new LineReader(filePath, "#");
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if ("[DEV]".equals(line)) {
                isDev = true;
                continue;
            }
            if (isDev) {
                String[] values = line.split(",");
                if (values.length != 4) {
                    continue;
                }
                String devId = values[2].trim();
                String devIp = values[3].trim();

                DPU rtu = createRtu(devIp);
                if (rtu != null) {
                    deviceIds.putDpuId(devId, rtu.dpu_id);
                    // The board is named after the device id. If board creation fails, the device
                    // still gets its DPU id and channels but no IO map entry.
                    IOBoard io = rtu.ioManager.addIEDDevice(null, devId, 1, -1, devId, 0, 0);
                    if (io == null) {
                        System.out.println(rtu.getDpuName() + "创建板卡" + devId + "(" + 1 + ")失败！");
                    } else {
                        deviceIds.putIoId(devId, io.io_id);
                    }
                    ArrayList<Integer> channelId = new ArrayList<Integer>();
                    addChannels(rtu, channelId);
                    deviceIds.putChannelIds(devId, channelId);
                }
            }
        }
        reader.close();
    }

    public DPU createRtu(String devIp) {
        // The free address is fetched before the RTU is added, then set again on both the DPU and
        // its record.
        int dpuAddress = DPUManager.getInstance().getUnusedDPUAddress();
        DPU dpu = DPUManager.getInstance().addRTU(null, devIp, dpuAddress, false, false, false);
        if (dpu == null) {
            System.out.println("创建主控单元" + devIp + "失败！请查看地址" + dpuAddress + "是否已使用。");
            return null;
        }
        dpu.setAddress(false, dpuAddress);
        dpu.dpuRecord.set_dpuType(253);
        dpu.dpuRecord.set_dpuAddr(dpuAddress);
        dpu.dpuRecord.set_lFlag(0X1000);
        return dpu;
    }

    public void addChannels(DPU dpu, ArrayList<Integer> channelIds) {
        if (dpu == null) {
            return;
        }
        DBTable channelTable = JRDBSet.getInstance().getTable(21, 2110);

        Record_SCADA_Channel channel = new Record_SCADA_Channel();
        // Ports are offset by the running sequence. With channelSeq 4, the A channel uses remote
        // port 20004 and local port 21004, and the counter moves to 5 for the B channel.
        channel.set_strChannelPara("RemoteIP=127.0.0.1 RemotePort=" + (20000 + channelSeq) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + channelSeq) + " MIP=238.8.8.8 NET=3");
        channel.set_strName(dpu.getDpuName() + "_A");
        channel.set_iFlag(1);
        channel.set_uDPUID(dpu.getID32());
        channel.set_iChannelType(3);
        channel.set_uRunHostID(1);
        channel.set_iStopValSet(100);
        channel.set_uProtocolID(protocolId);
        channel.set_strProtocolPara(protocolParam);
        TableRecord tr = channelTable.addRecord(channel);
        channelSeq++;
        // Storing the table's returned key gives the caller channel A at index 0 and channel B at
        // index 1.
        channelIds.add(tr.key());

        channel = new Record_SCADA_Channel();
        channel.set_strChannelPara("RemoteIP=127.0.0.1 RemotePort=" + (20000 + channelSeq) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + channelSeq) + " MIP=238.8.8.8 NET=3");
        channel.set_strName(dpu.getDpuName() + "_B");
        channel.set_iFlag(1);
        channel.set_uDPUID(dpu.getID32());
        channel.set_iChannelType(3);
        channel.set_uRunHostID(1);
        channel.set_iStopValSet(100);
        channel.set_uProtocolID(protocolId);
        channel.set_strProtocolPara(protocolParam);
        tr = channelTable.addRecord(channel);
        channelSeq++;
        channelIds.add(tr.key());
    }

    public DeviceIdMaps getDeviceIds() {
        return deviceIds;
    }

}
