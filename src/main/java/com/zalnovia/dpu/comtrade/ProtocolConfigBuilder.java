/*
 * Rewrites one device's protocol configuration file and derives a set-element data map from it.
 * The constructor parses the source under the export directory at once. It replaces CTL and DAT
 * address fields with point numbers from the PointMapLoader and fills that loader's set elements
 * from SGB lines, buffering every line in order. saveCfg writes the buffer under the config
 * directory. writeDataMap writes the set-element table from the set elements and sgbIndex filled
 * during parsing.
 */
package com.zalnovia.dpu.comtrade;

import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class ProtocolConfigBuilder {
    private LinkedList<String> lines = new LinkedList<String>();
    private ArrayList<CtlRecord> ctlRecords = new ArrayList<CtlRecord>();
    private ArrayList<DatRecord> datRecords = new ArrayList<DatRecord>();
    private static String ctlBlockTag = "ctl_block";
    private static String datBlockTag = "dat_block";
    /**
     * Counts applied SGB lines. During parsing it indexes the next set element to fill, and
     * afterwards it holds the number filled.
     */
    private int sgbIndex = 0;
    private String configFile = null;
    private PointMapLoader pointMapping = null;
    private String exportDir;
    private String cfgDir;

    public ProtocolConfigBuilder(String iedType, String cfgFillName,
                                 PointMapLoader pointMap) {
        exportDir = JRDBSet.getInstance().ProjectPath + "/config/61850export/";
        cfgDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/";
        // With iedType "X" and file "a.cfg", the source is .../61850export/X/61850cfg/a.cfg.
        configFile = exportDir + iedType + "/61850cfg/" + cfgFillName;
        pointMapping = pointMap;
        parseSource();
    }

    private void parseSource() {
        LineReader reader = new LineReader(configFile, "@");
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are not trimmed, so an indented CTL, DAT or SGB line is copied through
            // unchanged.
            if (line.startsWith("CTL")) {
                CtlRecord ctl = new CtlRecord(line);
                String addr = ctl.getAddressMode();
                // The record's addressMode token is the lookup key. On a hit, both address mode
                // and byte count are set to the mapped number, so key "K1" mapped to 12 writes
                // "12" into tokens 8 and 9.
                Integer point = pointMapping.relayPoints.get(addr);
                if (point != null) {
                    ctl.setAddressMode(point + "");
                    ctl.setByteCount(point + "");
                }
                lines.add(ctl.toString());
                continue;
            }
            else if (line.startsWith("DAT")) {
                DatRecord dat = new DatRecord(line);
                String typeCode = dat.getTypeCode();
                String addr = dat.getAddressMode();
                Integer point = null;
                // yx lines look up digital points and yc lines analog points, ignoring case; any
                // other type code keeps the parsed values.
                if (typeCode.equalsIgnoreCase("yx")) {
                    point = pointMapping.digitalPoints.get(addr);
                } else if (typeCode.equalsIgnoreCase("yc")) {
                    point = pointMapping.analogPoints.get(addr);
                }
                if (point != null) {
                    dat.setAddressMode(point + "");
                    dat.setMappedIndex(point + "");
                }
                lines.add(dat.toString());
                continue;
            }
            else if (line.startsWith("SGB")) {
                String[] tmp = line.split("[ |\\t]+");
                if (tmp.length == 8) {
                    // Set elements are filled in SGB line order, so setElements needs at least as
                    // many entries as valid SGB lines, or get throws IndexOutOfBoundsException.
                    SgbRecord setPoint = pointMapping.setElements.get(sgbIndex);
                    setPoint.setTag(tmp[0]);
                    setPoint.setName(tmp[1]);
                    setPoint.setGroup(tmp[2]);
                    setPoint.setDataType(tmp[3]);
                    // Token 4 is not copied; the key becomes the one-based position instead, so
                    // the third valid SGB line gets key "3".
                    setPoint.setPointKey((++sgbIndex) + "");
                    setPoint.setUnit(tmp[5]);
                    setPoint.setLimit(tmp[6]);
                    setPoint.setExtra(tmp[7]);
                }
            }
            // Reached by every line that is not CTL or DAT, including comments and SGB lines.
            lines.add(line);
        }
        reader.close();
    }

    public void saveCfg(String fillName) {
        String path = cfgDir + fillName;
        // The file name is resolved against config/61850cfg/, and the file receives exactly the
        // buffered lines.
        TextFileWriter2 cfgWriter = new TextFileWriter2(path);
        for (String line : lines) {
            cfgWriter.writeLine(line);
        }
        cfgWriter.close();
    }

    public void writeDataMap(String fileName) {
        // Nothing is written when there are no set elements or the config directory is missing.
        if (pointMapping == null || pointMapping.setElements.size() == 0)
            return;
        String configDir = JRDBSet.getInstance().ProjectPath + "/config/";
        File file = new File(configDir);
        if (!file.exists()) {
            return;
        }
        FileWriter fw = null;
        try {
            String str = "#1Bit的BOOL\t0x1F\t1bit\n" +
                    "#4字节浮点\t0x24\t4byte\n" +
                    "#3字节浮点\t0x23\t3byte\n" +
                    "#2字节浮点\t0x22\t2byte\n" +
                    "#4字节无符号整数\t0x34\t4byte\n" +
                    "#2字节无符号整数\t0x32\t2byte\n" +
                    "#1字节无符号整数\t0x31\t1byte\n" +
                    "#4字节整数\t0x44\t4byte\n" +
                    "#2字节整数\t0x42\t2byte\n" +
                    "#1字节整数\t0x41\t1byte\n" +
                    "[dzinfo]\n";
            File fileTmp = new File(configDir + fileName);
            if (fileTmp.exists()) {
                // The old file is deleted first, so the append-mode writer below starts from an
                // empty file.
                fileTmp.delete();
            }
            File file0 = new File(configDir + fileName);
            fw = new FileWriter(file0, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(str, 0, str.length());
            // The count includes the fixed entry 0, so 5 filled set elements give Num=6.
            bw.write("Num=" + (sgbIndex + 1));
            bw.newLine();
            bw.write("0=0x32,定值区号,,A0");
            bw.newLine();
            for (SgbRecord setPoint : pointMapping.setElements) {
                String isWrite = setPoint.getPointKey();
                // Elements that no SGB line filled keep an empty key and are skipped, so the entry
                // count matches Num.
                if (isWrite.equals(""))
                    continue;
                // Data types map to codes listed in the header: FLOAT32 to 0x24, BOOLEAN to 0x1F,
                // anything else to 0x32.
                String dt = "0x32";
                if (setPoint.getDataType() != null && setPoint.getDataType().equals("FLOAT32"))
                    dt = "0x24";
                else if (setPoint.getDataType().equals("BOOLEAN"))
                    dt = "0x1F";
                // Key "3", FLOAT32, address "P1", sub-group "G" and range 10 to 13 give
                // "3=0x24,P1,G,A10~13,3".
                String st = isWrite + "=" + dt + "," + setPoint.getAddress()
                        + "," + setPoint.getSubGroup() + ",A" + setPoint.getAddrStart() + "~" + setPoint.getAddrEnd() + ",3";
                bw.write(st);
                bw.newLine();
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
