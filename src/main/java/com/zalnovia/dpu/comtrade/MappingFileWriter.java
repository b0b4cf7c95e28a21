/*
 * Collects key=value mapping entries in memory and writes them as text files under
 * config/61850cfg/map/ in the project path. One shared instance holds a map for the main DPU file
 * and four maps for the digital, analog, power and control sections of the mapping file.
 * RunConfigLoader clears the main entries, refills them while reading RUN lines, and saves them as
 * dpu.txt. LinkedHashMaps keep first-insertion order, and re-adding a key replaces its value
 * without moving it.
 */
package com.zalnovia.dpu.comtrade;

import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

public class MappingFileWriter {
    private static MappingFileWriter instance = null;
    private String mapDir;
    private LinkedHashMap<String, String> mainMap;
    private LinkedHashMap<String, String> digitalMap;
    private LinkedHashMap<String, String> analogMap;
    private LinkedHashMap<String, String> powerMap;
    private LinkedHashMap<String, String> controlMap;

    private MappingFileWriter() {
        // The directory ends with a slash because file names are appended to it directly.
        mapDir = JRDBSet.getInstance().ProjectPath + "/config/61850cfg/map/";
        mainMap = new LinkedHashMap<String, String>();
        digitalMap = new LinkedHashMap<String, String>();
        analogMap = new LinkedHashMap<String, String>();
        powerMap = new LinkedHashMap<String, String>();
        controlMap = new LinkedHashMap<String, String>();
    }

    public static MappingFileWriter getInstance() {
        if (instance == null) {
            instance = new MappingFileWriter();
        }
        return instance;
    }

    public void addMainEntry(String smartEmeterId, String dpuId) {
        mainMap.put(smartEmeterId, dpuId);
    }

    public void addDigitalEntry(String dataName, String digitalId) {
        digitalMap.put(dataName, digitalId);
    }

    public void addAnalogEntry(String dataName, String analogId) {
        analogMap.put(dataName, analogId);
    }

    public void addPowerEntry(String dataName, String powerId) {
        powerMap.put(dataName, powerId);
    }

    public void addControlEntry(String dataName, String controlId) {
        controlMap.put(dataName, controlId);
    }

    /**
     * Entries otherwise accumulate across loads in this long-lived instance, so callers clear
     * before refilling.
     */
    public void clearMainEntries() {
        mainMap.clear();
    }

    public void clearOtherEntries() {
        digitalMap.clear();
        analogMap.clear();
        powerMap.clear();
        controlMap.clear();
    }

    /**
     * Writes only the main map, one key=value per line, to fileName under mapDir.
     */
    public void saveMainFile(String fileName) {
        String filePath = mapDir + fileName;
        File file = new File(filePath);
        // An existing file is removed before writing, and parent folders are created so a fresh
        // project still gets the file.
        if (file.exists())
            file.delete();
        file.getParentFile().mkdirs();
        TextFileWriter2 fileWriter = new TextFileWriter2(filePath);
        for (String key : mainMap.keySet()) {
            String value = mainMap.get(key);
            fileWriter.writeLine(key + "=" + value);
        }
        fileWriter.close();
    }

    /**
     * Sections always come out in the order digit, analog, power, control, each header present
     * even when its map is empty. One analog entry "Ia"→"7" gives "[digit]", "[analog]", "Ia=7",
     * "[power]", "[control]".
     */
    public void saveMappingFile(String fileName) {
        String filePath = mapDir + fileName;
        File map = new File(mapDir);
        if (!map.exists())
            map.mkdirs();
        File file = new File(filePath);
        // If creating the file fails, only a stack trace is printed and the writer is still opened
        // on the path.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TextFileWriter2 fileWriter = new TextFileWriter2(filePath);
        fileWriter.writeLine("[digit]");
        for (String key : digitalMap.keySet()) {
            String value = digitalMap.get(key);
            fileWriter.writeLine(key + "=" + value);
        }
        fileWriter.writeLine("[analog]");
        for (String key : analogMap.keySet()) {
            String value = analogMap.get(key);
            fileWriter.writeLine(key + "=" + value);
        }
        fileWriter.writeLine("[power]");
        for (String key : powerMap.keySet()) {
            String value = powerMap.get(key);
            fileWriter.writeLine(key + "=" + value);
        }
        fileWriter.writeLine("[control]");
        for (String key : controlMap.keySet()) {
            String value = controlMap.get(key);
            fileWriter.writeLine(key + "=" + value);
        }
        fileWriter.close();
    }
}
