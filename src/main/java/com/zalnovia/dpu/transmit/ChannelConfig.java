/*
 * Loads the settings of one transmit channel and writes them back. The constructor reads
 * `<name>.cfg` under `Transmit/workstation` if that file exists, taking every key from its
 * `CHANNEL` section. If it does not exist, the constructor reads the `CHANNELn` section of
 * `ChannelPara.ini` whose `ZFNAME` equals the name plus `.txt`. `save` writes the fields to the
 * `.cfg` path and also to the matching `ChannelPara.ini` section, so the two stores stay in step
 * after an edit.
 */
package com.zalnovia.dpu.transmit;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;

import java.io.File;

public class ChannelConfig{
    /**
     * Fields are package-private so that other classes in this package can read and edit them
     * before calling save.
     */
    String stationName;
    int    protocolType;
    int    commType;
    String commParam;
    public String channelFile;
    /**
     * Starts at 1 so that it matches the read default even when no `ChannelPara.ini` section
     * matches and nothing is loaded.
     */
    int    resType = 1;
    String resParam;
    int    flag;
    int    reserve;
    String zfName;
    int protFileFlag;
    String protFileName;
    String cfgPath;

    /**
     * `cfgFile` is the bare channel name without extension: "abc" gives the path `.../abc.cfg` and
     * is matched against "abc.txt" in the ini file.
     */
    public ChannelConfig(String cfgFile) {
        channelFile = cfgFile;
        cfgPath = JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/"+channelFile+".cfg";
        File file = new File(cfgPath);
        if(!file.exists()){
            String filePath = JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/ChannelPara.ini";
            ConfigFile cfg = new ConfigFile(filePath);
            int num = cfg.getValueInt("CHANNELNUM","NUM",0);
            String section = null;
            boolean found = false;
            // Sections are numbered from 1, so a `NUM` of 3 checks `CHANNEL1` to `CHANNEL3`; a
            // missing or zero `NUM` skips the search and leaves found false.
            for(int i = 0;i < num;i++){
                section = "CHANNEL"+(1+i);
                if(cfg.getValueString(section,"ZFNAME","").equals(cfgFile+".txt")){
                    found = true;
                    break;
                }
            }
            // With no match, the fields keep their Java defaults (null strings, zeros) apart from
            // resType, which stays 1.
            if(found){
                stationName = cfg.getValueString(section,"STRNAME","");
                protocolType = cfg.getValueInt(section,"PROTOCOLTYPE",5);
                commType = cfg.getValueInt(section,"COMMTYPE",3);
                commParam = cfg.getValueString(section,"COMMPARAM","");
                resType = cfg.getValueInt(section,"RESTYPE",1);
                resParam = cfg.getValueString(section,"RESPARAM","");
                flag = cfg.getValueInt(section,"FLAG",0);
                reserve = cfg.getValueInt(section,"RESERVE",1);
                // `zfName` is rebuilt from the name rather than read, so it always equals the key
                // the ini search matched on.
                zfName = cfgFile+".txt";
                protFileFlag = cfg.getValueInt(section,"PROTFILEFLAG",0);
                protFileName = cfg.getValueString(section,"PROTFILENAME","");
            }
        }
        else {
            String filePath = cfgPath;
            ConfigFile cfg = new ConfigFile(filePath);
            stationName = cfg.getValueString("CHANNEL","STRNAME","");
            protocolType = cfg.getValueInt("CHANNEL","PROTOCOLTYPE",5);
            commType = cfg.getValueInt("CHANNEL","COMMTYPE",3);
            commParam = cfg.getValueString("CHANNEL","COMMPARAM","");
            resType = cfg.getValueInt("CHANNEL","RESTYPE",1);
            resParam = cfg.getValueString("CHANNEL","RESPARAM","");
            flag = cfg.getValueInt("CHANNEL","FLAG",0);
            reserve = cfg.getValueInt("CHANNEL","RESERVE",1);
            zfName = cfgFile+".txt";
            protFileFlag = cfg.getValueInt("CHANNEL","PROTFILEFLAG",0);
            protFileName = cfg.getValueString("CHANNEL","PROTFILENAME","");
        }
    }

    /**
     * The `.cfg` file is written even when the constructor read from `ChannelPara.ini`, so the
     * next load of this channel takes the `.cfg` branch.
     */
    public void save(){
        ConfigFile cfg = new ConfigFile(cfgPath);
        cfg.setValue("CHANNEL","STRNAME",stationName);
        cfg.setValue("CHANNEL","PROTOCOLTYPE",protocolType);
        cfg.setValue("CHANNEL","COMMTYPE",commType);
        cfg.setValue("CHANNEL","COMMPARAM",commParam);
        cfg.setValue("CHANNEL","RESTYPE",resType);
        cfg.setValue("CHANNEL","RESPARAM",resParam);
        cfg.setValue("CHANNEL","FLAG",flag);
        cfg.setValue("CHANNEL","RESERVE",reserve);
        cfg.setValue("CHANNEL","ZFNAME",zfName);
        cfg.setValue("CHANNEL","PROTFILEFLAG",protFileFlag);
        cfg.setValue("CHANNEL","PROTFILENAME",protFileName);

        // Only the first `CHANNELn` section whose `ZFNAME` matches is updated. If none matches,
        // `ChannelPara.ini` is left as it was and only the `.cfg` file holds the new values.
        String filePath = JRDBSet.getInstance().ProjectPath+"/Transmit/workstation/ChannelPara.ini";
        ConfigFile cfg2 = new ConfigFile(filePath);
        int num = cfg2.getValueInt("CHANNELNUM","NUM",0);
        String section = null;
        for(int i = 0;i < num;i++){
            section = "CHANNEL"+(1+i);
            if(cfg2.getValueString(section,"ZFNAME","").equals(channelFile+".txt")){
                cfg2.setValue(section,"STRNAME",stationName);
                cfg2.setValue(section,"PROTOCOLTYPE",protocolType);
                cfg2.setValue(section,"COMMTYPE",commType);
                cfg2.setValue(section,"COMMPARAM",commParam);
                cfg2.setValue(section,"RESTYPE",resType);
                cfg2.setValue(section,"RESPARAM",resParam);
                cfg2.setValue(section,"FLAG",flag);
                cfg2.setValue(section,"RESERVE",reserve);
                cfg2.setValue(section,"ZFNAME",zfName);
                cfg2.setValue(section,"PROTFILEFLAG",protFileFlag);
                cfg2.setValue(section,"PROTFILENAME",protFileName);
                break;
            }
        }
    }

    /**
     * Returns the bare channel name given to the constructor.
     */
    public String toString(){
        return channelFile;
    }
}
