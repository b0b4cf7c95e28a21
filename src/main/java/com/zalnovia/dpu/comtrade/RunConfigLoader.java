/*
 * Reads the exported csscfg.ini and rewrites each RUN line with the ids DpuChannelSetup created
 * for the matching station. It also records each original run number against the new DPU id. The
 * constructor does all the reading and saves the rebuilt main mapping as dpu.txt. saveCsscfg later
 * writes the rewritten lines to the project's 61850cfg folder. Only RUN lines are kept, so no
 * other source lines reach the output.
 */
package com.zalnovia.dpu.comtrade;

import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.util.ArrayList;
import java.util.HashMap;

public class RunConfigLoader {
    public ArrayList<String> runLines = new ArrayList<String>();
    /**
     * Maps each station name to the run number read from the file, before that number is replaced.
     */
    public HashMap<String, Integer> runIdMap = new HashMap<String, Integer>();
    private String csscfgPath;
    private String resultPath;

    public RunConfigLoader() {
        csscfgPath = JRDBSet.getInstance().ProjectPath + "/config/61850export/61850cfg/csscfg.ini";
        resultPath = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/csscfg.ini";
        LineReader reader = new LineReader(csscfgPath, "#");
        // Triggers device loading on first use. Every station named in a RUN line needs DPU, board
        // and channel entries, because the lookups below use them directly.
        DeviceIdMaps ids = DpuChannelSetup.getInstance().getDeviceIds();
        String line;
        MappingFileWriter.getInstance().clearMainEntries();
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("RUN")) {
                ConfigRecord run = new ConfigRecord(line);
                if (run == null)
                    continue;
                String stationName = run.getStationName();
                int runNumber = run.getNumber();
                runIdMap.put(stationName, runNumber);

                // The number field changes from the file's run number to the DPU id. Run 3 for a
                // station with DPU 41 becomes 41 and adds "3=41" to dpu.txt.
                int dpuId = ids.getDpuIds().get(stationName);
                run.setNumber(dpuId);
                run.setStartPoint(ids.getIoIds().get(stationName));

                ArrayList<Integer> channelIds = ids.getChannelIds().get(stationName);
                // The A and B channel keys go into the end point and sample count fields.
                run.setEndPoint(channelIds.get(0));
                run.setSampleCount(channelIds.get(1));

                runLines.add(run.toString());

                MappingFileWriter.getInstance().addMainEntry(runNumber + "", dpuId + "");
            }
        }
        reader.close();

        MappingFileWriter.getInstance().saveMainFile("dpu.txt");
    }

    public void saveCsscfg() {
        TextFileWriter2 writer = new TextFileWriter2(resultPath);
        writer.writeLine("#Tag  ID   iedName      IP(A)            IP(B)            rcbShare  rcdDir        cfgFun  resv  addr   chn1\tchn2");
        for (String line : runLines) {
            writer.writeLine(line);
        }
        writer.close();
    }
}
