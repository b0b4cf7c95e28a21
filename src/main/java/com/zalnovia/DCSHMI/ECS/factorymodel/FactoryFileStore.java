/*
 * Reads and writes a FactoryModel's zones and devices as comma separated text lines, one device
 * per line: zone long name, zone name, device name, semicolon separated equipment ids, template
 * name. FactoryModel calls load from its constructor and save from detach through
 * FactoryModelListener.
 */
package com.zalnovia.DCSHMI.ECS.factorymodel;

import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;

import com.zalnovia.toolkits.utils.RM;

public final class FactoryFileStore implements FactoryModelListener{
    String filePath = "";

    public FactoryFileStore(String filePath){
        this.filePath = filePath;
    }

    public void load(FactoryModel fm){
        // An unreadable file returns without touching the model, leaving it with no zones.
        TextFileReader tfil = new TextFileReader(filePath, "#");

        if (!tfil.isValid()){
            return;
        }

        String line;
        String[] fields;
        while ((line = tfil.readValidLine())!=null){
            fields = line.split(",");
            // Lines without exactly five fields are skipped; the rest have each field trimmed.
            if (fields.length!=5){
                continue;
            }

            for(int i=0;i<5;i++){
                fields[i] = fields[i].trim();
            }

            // 获取分区
            Zone zone = fm.findZone(fields[1]);
            // The first line naming a zone creates it with fields[0] as its long name; later lines
            // reuse it and their fields[0] is ignored.
            if (zone == null){
                zone = fm.addZone(fields[1], fields[0]);
            }

            // 获取装置类型
            DeviceType dt = fm.getTypeRegistry().getType(fields[4]);
            // A line whose template name is unknown is dropped, though the zone it named is
            // already created.
            if (dt==null){
                continue;
            }

            FactoryDevice fd;

            // 有绑定
            if (fields[2].length()>0){
                // Ids must match the template's item count, for example a three-item template
                // needs 12;0;40; a mismatch skips the line, and a non-numeric id throws
                // NumberFormatException out of load.
                String[] deviceidStr = fields[3].split(";");
                if (dt.getItemCount()!=deviceidStr.length){
                    continue;
                }
                int[] deviceIds = new int[deviceidStr.length];
                for(int i=0;i<deviceidStr.length;i++){
                    deviceIds[i] = Integer.parseInt(deviceidStr[i]);
                }

                fd = new FactoryDevice(zone, fields[2], dt, deviceIds, fm.getDeviceLibrary());
            }
            else{
                // An empty device name gives a device whose ids are all zero.
                fd = new FactoryDevice(zone, fields[2], dt, null, fm.getDeviceLibrary());
            }

            // 添加到zone列表中
            zone.addDevice(fd);
        }

        tfil.close();
    }

    /**
     * Writes a header comment, then one line per device, zones in model order and devices in zone
     * order.
     */
    public void save(FactoryModel fm){
        TextFileWriter tfil = new TextFileWriter(filePath, "#");

        if (!tfil.isValid()){
            return;
        }

        tfil.writeComment(RM.gs("分区,分段,间隔名称,装置ID32,模板名称"));

        String line;
        for (int i=0;i<fm.getZoneCount();i++){
            Zone zone = fm.getZone(i);
            int N = zone.getDeviceCount();
            for(int j=0;j<N;j++){
                FactoryDevice fd = zone.getDevice(j);
                int M = fd.getDeviceCount();
                if (M==0){
                    tfil.write(zone.getName()+","+fd.name+","+","+fd.getType().name);
                }
                else{
                    // Ids are joined with semicolons, for example {12, 0, 40} becomes 12;0;40, and
                    // the fields follow the order load reads.
                    line = "";
                    for(int k=0;k<M;k++){
                        if (k!=0){
                            line += ";";
                        }
                        line += fd.getDeviceId(k);
                    }

                    tfil.write(zone.getZoneName()+","+zone.getName()+","+fd.name+","+line+","+fd.getType().name);
                }

            }
        }

        tfil.close();
    }
}
