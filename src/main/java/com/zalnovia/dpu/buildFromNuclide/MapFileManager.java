/*
 * Holds the path of the IO/symbol map file and a ConfigFile view of it for section and key
 * lookups. It also writes that file and a DPU list file as plain key=value lines. writeMapFile
 * emits [IO] and [SYMBOL] sections from mappingLists and a [LAYOUT] section from layouts, and
 * writeDpuFile emits a [DPU] section from dpuEntries. mapFilePath must be set before getInstance
 * first runs, since the constructor opens the file at that path.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.TextFileWriter2;
import com.zalnovia.toolkits.sfinterface.Config;
import com.zalnovia.toolkits.utils.ConfigFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class MapFileManager {
    private static MapFileManager instance = null;
    Config cf = null;
    public static String mapFilePath = null;
    private MapFileManager(){
        ensureMapFile();
    }
    public static MapFileManager getInstance(){
        if(instance == null){
            instance = new MapFileManager();
        }
        return instance;
    }
    /**
     * Points lookups at the new path without creating the file.
     */
    public void setFilePath(String path){
        mapFilePath = path;
        cf = new ConfigFile(mapFilePath);
    }
    public void ensureMapFile(){
        try {
            File mapFile = new File(mapFilePath);
            // With no DPUs loaded, an old map file is deleted and recreated empty so that its
            // mappings are not reused.
            if(DPUManager.getInstance().dpuList.size() == 0 && mapFile.exists()){
                mapFile.delete();
            }
            if (!mapFile.exists()) {
                mapFile.createNewFile();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        cf = new ConfigFile(mapFilePath);
    }
    public void setMapValue(String section,String key,String value){
        cf.setValue(section, key, value);
        System.out.println("set mapfile :" + section + "," + key + "," + value);
    }
    public String getMapValue(String section,String key,String value){
        return cf.getValueString(section, key, value);
    }
    /**
     * Replaces the file at path; mappingLists must hold LinkedLists under both "IO" and "SYMBOL",
     * and each layout is written as a name= line followed by its stored lines unchanged.
     */
    public void writeMapFile(String path){
        TextFileWriter2 tfw = null;
        try {
            File mapFile = new File(path);
            if (mapFile.exists()) {
                mapFile.delete();
            }
            mapFile.createNewFile();
            tfw = new TextFileWriter2(path);
            LinkedList tmpl = (LinkedList)mappingLists.get("IO");
            tfw.writeLine("[IO]");
            for(Object o : tmpl){
                MapEntry me = (MapEntry)o;
                tfw.writeLine(me.key + "=" + me.id);
            }
            tmpl = (LinkedList)mappingLists.get("SYMBOL");
            tfw.writeLine("[SYMBOL]");
            for(Object o : tmpl){
                MapEntry me = (MapEntry)o;
                tfw.writeLine(me.key + "=" + me.id);
            }
            tfw.writeLine("[LAYOUT]");
            for(Object o : layouts.keySet()){
                String layoutName = o.toString();
                ScadaSymbolSync.LayoutEntry lt = (ScadaSymbolSync.LayoutEntry) layouts.get(layoutName);
                tfw.writeLine("name="+layoutName);
                for(String line : (ArrayList<String>) lt.entries){
                    tfw.writeLine(line);
                }
            }

            tfw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    public void writeDpuFile(String path){
        TextFileWriter2 tfw = null;
        try {
            File mapFile = new File(path);
            if (mapFile.exists()) {
                mapFile.delete();
            }
            mapFile.createNewFile();
            tfw = new TextFileWriter2(path);
            tfw.writeLine("[DPU]");
            for(Object o : dpuEntries){
                MapEntry me = (MapEntry)o;
                tfw.writeLine(me.key + "=" + me.id);
            }
            tfw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * MapEntry items written by writeDpuFile as key=id lines under [DPU], in list order.
     */
    LinkedList dpuEntries = new LinkedList();
    /**
     * Section name to a LinkedList of MapEntry; writeMapFile reads the "IO" and "SYMBOL" lists.
     */
    LinkedHashMap mappingLists = new LinkedHashMap();
    /**
     * Layout name to ScadaSymbolSync.LayoutEntry; the blocks under [LAYOUT] follow insertion
     * order.
     */
    public LinkedHashMap layouts = new LinkedHashMap();
}
