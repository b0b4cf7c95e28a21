/*
 * Keeps per-device extended properties in memory, read from extendsEquipmentInfo.csv in the
 * configured data directory. The constructor loads the file. syncWithDatabase then trims and fills
 * the list so it matches the device table. getOrAdd and lookup find entries by device id, and save
 * writes the list back to the same file.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;

public final class ExtendEquipmentList
{
    /**
     * Raw list whose elements are all cast to EquipmentProperties by the methods below, so only
     * such objects may be added.
     */
    public ArrayList entries = new ArrayList();
    
    public ExtendEquipmentList()
    {
        reload();
    }

    /**
     * Reads the list again from extendsEquipmentInfo.csv, dropping the entries held so far.
     */
    public void reload()
    {
        this.entries.clear();
        // 建立装置扩充属性列表对象。
        String pathName = X2.getConfServer().GetConfig(RM.gs("数据目录")) 
        		               + "/" + "extendsEquipmentInfo.csv"; // 配置数据目录。
        // The same # prefix is given to the writer in save.
        TextFileReader reader = new TextFileReader(pathName, "#"); // 获取配置文本文件读取对象。
        // When the reader is not valid, the list stays empty and no error is raised.
        if (!reader.isValid())
        {
            reader.close();
            return;
        }

        String line = ""; // 文本文件行缓冲对象。

        while((line = reader.readValidLine()) != null) // 获取一行。
        {
            String[] fields = Utility.seperateBigString(line, ","); // 分割得到的行。

            // Only lines with exactly ten fields are used; any other line is skipped.
            if (fields.length != 10)
                continue;

            EquipmentProperties item = new EquipmentProperties();

            // A non-numeric value in any parsed field drops the whole line through the empty
            // catch, so a partly filled item is never added.
            try
            {
                int id = Integer.parseInt(fields[0]); // 装置id。
                item.equipId = id;
                item.monitorObjectName = fields[1];
                item.deviceCode = fields[2];

                // Blank optional fields keep the defaults of EquipmentProperties.
                if (fields[3].trim().length() > 0)
                    item.equipStatus = Integer.parseInt(fields[3]);

                if (fields[4].trim().length() > 0)
                    item.net1Fault = Integer.parseInt(fields[4]);

                if (fields[5].trim().length() > 0)
                    item.net2Fault = Integer.parseInt(fields[5]);

                if (fields[6].trim().length() > 0)
                    item.resetPoint = Integer.parseInt(fields[6]);

                // The three backup columns are packed: state counts the filled ones and is the
                // next free slot, so field 7 empty and field 8 = 12 give backupDevices[0] = 12 and
                // state = 1.
                if (fields[7].trim().length() > 0)
                {
                    item.backupDevices[item.state] = Integer.parseInt(fields[7]);
                    item.state++;
                }

                if (fields[8].trim().length() > 0)
                {
                    item.backupDevices[item.state] = Integer.parseInt(fields[8]);
                    item.state++;
                }

                if (fields[9].trim().length() > 0)
                {
                    item.backupDevices[item.state] = Integer.parseInt(fields[9]);
                    item.state++;
                }

                this.entries.add(item); // 加入列表。
            }
            catch(NumberFormatException e)
            {
                
            }
        }

        reader.close(); // 关闭文件读取对象。
    }

    public void syncWithDatabase()
    {
        // 同步文件中有，数据库中没有的列表元素。
        DBTable table = JRDBSet.getInstance().getTable(21, 2102); // 获取装置信息表。
        // Walks backwards so removing index i does not shift the entries still to be checked.
        for(int i = this.entries.size() -1; i >= 0; i--)
        {
            if (table.findByKey(((EquipmentProperties)this.entries.get(i)).equipId) == null)
                this.entries.remove(i); // 删除列表中数据库中没有的元素。
        }
        int n = table.getRecordCount(); 
        // Taken before the loop, so the scan below compares only against entries already in the
        // list, not the ones appended during it.
        int count = this.entries.size(); // 列表元素数目。
        for(int k = 0; k < n; k++)
        {
            Record_SCADA_IO record = (Record_SCADA_IO)table.getRecord(k); // 取装置信息表记录。
            boolean found = false;
            for(int j = 0; j < count; j++)
            {
                if (((EquipmentProperties)this.entries.get(j)).equipId == record.key())
                {
                    found = true;
                    break;
                }
            }

            if (found == false)
            {
            	// Each device in the table but missing from the list gets an entry with default
            	// values.
            	EquipmentProperties item = new EquipmentProperties(record.key()); // 建立默认装置扩展属性元素。
                this.entries.add(item); // 列表中未找到数据库中的装置，加入一项。
            }
        }
    }
    public static void main(String args[]){
    	String line = RM.gs("483,#1机电动机给水泵,6JA04,404946967,518,,");
    	Utility.seperateBigString(line, ",");
    	System.out.print("");
    }
    
    /**
     * 获取或增加一个EquipmentProperties对象
     */
    public EquipmentProperties getOrAdd(int equipId){
    	// Linear search by equipId; a miss appends a default entry, so later calls with the same
    	// id return that same object.
    	int cnt = entries.size();
    	EquipmentProperties properties;
    	for(int i=0; i<cnt; i++){
    		properties = (EquipmentProperties)entries.get(i);
    		if (properties.equipId==equipId)
    			return properties; 
    	}
    	//no find!
    	properties = new EquipmentProperties(equipId);
		entries.add(properties);
		return properties;
    }

    /**
     * The entry of the device, or null when the list has none.
     */
    public EquipmentProperties lookup(int equipId)
    {
        // Same search as getOrAdd but without adding; with duplicate ids the first entry wins.
        for (int i = 0; i < entries.size(); i++)
        {
            EquipmentProperties properties = (EquipmentProperties) entries.get(i);
            if (properties.equipId == equipId)
                return properties;
        }
        return null;
    }

    public void save()
    {
        // 保存“装置扩充属性”列表。
        // 以每行一个列表元素，元素内部各字段采用“,”分隔的格式，写入csv文件。
        // 文件内部可以加入以“#”开始行作为注释。

        String pathName = X2.getConfServer().GetConfig(RM.gs("数据目录")) 
        		                + "/" + "extendsEquipmentInfo.csv"; // 配置数据目录。

        // Writes to the path reload reads; when the writer is not valid nothing is saved and
        // nothing is reported.
        TextFileWriter writer = new TextFileWriter(pathName, "#"); 

        if (writer.isValid()) // 文件输出对象有效时写入，#为注释前缀。
        {
            writer.writeComment(RM.gs("装置ID（或名称）,测控对象名称,设备编号,装置状态量,装置网络1故障,装置网络2故障,备份装置1,备份装置2,备份装置3"));
            int n = this.entries.size(); // 列表数目。

            // Each entry's toString supplies one line, so its format must stay readable by
            // reload's ten-field parse.
            for(int i = 0; i < n; i++)
                writer.write(((EquipmentProperties)this.entries.get(i)).toString());

            writer.close(); // 关闭。
        }
    }
}
