/*
 * Prepares IEC 61850 devices in the real-time database. Construction first finds the protocol
 * record whose DLL name is p_iec61850 and keeps its ID32 for new channels. It then reads the [DEV]
 * section of cpu.sys in every export subdirectory into deviceMap. getOrCreateDpu finds a DPU by
 * name or adds one at an unused address. addChannels then makes sure that DPU has channels named
 * <name>_A and <name>_B, creating either one with that protocol when it is absent.
 */
package com.zalnovia.dpu.iec61850.config;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.TableRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Iec61850ExportManager
{

   private static String exportPath;
   private static String sysFileName;
   private HashMap deviceMap = new HashMap();
   /**
    * Stays -1 when no protocol record has the DLL name p_iec61850. Channels created afterwards
    * then carry -1 as their protocol ID.
    */
   private int protocolId = -1;
   private String protocolParams = "AllTime=1 Redundance=0 CMNet=1";
   static
   {

      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      exportPath = builder.append(JRDBSet.ProjectPath).append("/config/61850export/").toString();
      sysFileName = "cpu.sys";
   }

   public Iec61850ExportManager()
   {
      this.loadDevices();
   }

   private void loadProtocolId()
   {
     TableRecord[] records = JRDBSet.getInstance().getTable(21, 2111).getRecord();
      TableRecord[] recordArray = records;
      int count = records.length;
      for(int index = 0; index < count; ++index)
      {
        TableRecord record = recordArray[index];
         Record_SCADA_Protocol protocol = (Record_SCADA_Protocol)record;
         // Stops at the first match, so only the earliest matching record in table order is used.
         if(protocol.get_strDLLName().equals("p_iec61850"))
         {
            this.protocolId = protocol.get_ID32();
            break;
         }
      }

   }

   private void loadDevices()
   {
      this.loadProtocolId();
      File exportDir = new File(exportPath);
      if(!exportDir.exists())
      {
         return;
      }
      File[] files = exportDir.listFiles();
      File[] fileArray = files;
      int count = files.length;

      // Each subdirectory that holds cpu.sys contributes devices. A device key repeated in another
      // directory is overwritten by whichever directory listFiles returns later.
      for(int index = 0; index < count; ++index)
      {
         File dir = fileArray[index];
         if(dir.isDirectory())
         {
            String dirPath = dir.getAbsolutePath();
            String sysPath = dirPath + "/" + sysFileName;
            File sysFile = new File(sysPath);
            if(sysFile != null && sysFile.exists())
            {
               LineReader reader = new LineReader(sysPath, "#");
               boolean inDevSection = false;

               while(true)
               {
                  String line = reader.readLine();
                  if(line == null)
                  {
                     reader.close();
                     break;
                  }

                  line = line.trim();
                  // Once [DEV] is seen, every later line in that file is treated as a device row,
                  // including rows under other headers. Rows with exactly four comma-separated
                  // fields map field 2 to field 3.
                  if("[DEV]".equals(line))
                  {
                     inDevSection = true;
                  }
                  else if(inDevSection)
                  {
                     String[] parts = line.split(",");
                     if(parts.length == 4)
                     {
                        String deviceKey = parts[2].trim();
                        String deviceValue = parts[3].trim();
                        this.deviceMap.put(deviceKey, deviceValue);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Returns the first DPU whose name matches exactly. Otherwise it creates one at the address
    * from getUnusedDPUAddress and fills in its type, address and flag. It prints a message and
    * returns null if addRTU fails.
    */
   public DPU getOrCreateDpu(String dpuName)
   {
      Iterator iterator = DPUManager.getInstance().dpuList.iterator();

      DPU dpu;
      while(iterator.hasNext())
      {
         DPU candidate = (DPU)iterator.next();
         if(candidate.getDpuName().equals(dpuName))
         {
            return candidate;
         }
      }

      int address = DPUManager.getInstance().getUnusedDPUAddress();
      dpu = DPUManager.getInstance().addRTU(null, dpuName, address, false, false, false);
      if(dpu == null)
      {
         System.out.println("创建主控单元" + dpuName + "失败！请查看地址" + address + "是否已使用。");
         return null;
      }
      else
      {
         dpu.setAddress(false, address);
         dpu.dpuRecord.set_dpuType(253);
         dpu.dpuRecord.set_dpuAddr(address);
         dpu.dpuRecord.set_lFlag(4096);
         return dpu;
      }
   }

   /**
    * Appends two channel keys to channelIds, A first and then B, reusing existing channels found
    * by name. A null dpu adds nothing, and the caller owns and supplies the list.
    */
   public void addChannels(DPU dpu, ArrayList channelIds)
   {
      if(dpu == null)
      {
         return;
      }
      else
      {
         DBTable table = JRDBSet.getInstance().getTable(21, 2110);
         String nameA = dpu.getDpuName() + "_A";
         TableRecord recordA = table.findByName(nameA);
         String text;
         Record_SCADA_Channel channel;
         TableRecord recordB;
         if(recordA != null)
         {
            channelIds.add(Integer.valueOf(recordA.key()));
         }
         else
         {
            Record_SCADA_Channel channelA = new Record_SCADA_Channel();
            channelA.set_strName(dpu.getDpuName() + "_A");
            channelA.set_iFlag(1);
            channelA.set_uDPUID(dpu.getID32());
            channelA.set_iChannelType(3);
            channelA.set_uRunHostID(1);
             channelA.set_iStopValSet(100);

            channelA.set_uProtocolID(this.protocolId);
            channelA.set_strProtocolPara(this.protocolParams);
            recordA = table.addRecord(channelA);
            // The ports depend on the key that addRecord assigns, so the parameter string can only
            // be set after the record is added. For example, key 7 gives RemotePort=20007 and
            // LocalPort=21007.
            text = "RemoteIP=127.0.0.1 RemotePort=" + (20000 + recordA.key()) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + recordA.key()) + " MIP=238.8.8.8 NET=3";
            channel = (Record_SCADA_Channel)recordA;
            channel.set_strChannelPara(text);
            channelIds.add(Integer.valueOf(recordA.key()));
         }

         text = dpu.getDpuName() + "_B";
         recordB = table.findByName(text);
         if(recordB != null)
         {
            channelIds.add(Integer.valueOf(recordB.key()));
         }
         else
         {
            channel = new Record_SCADA_Channel();
            channel.set_strName(dpu.getDpuName() + "_B");
            channel.set_iFlag(1);
            channel.set_uDPUID(dpu.getID32());
            channel.set_iChannelType(3);
            channel.set_uRunHostID(1);
             channel.set_iStopValSet(100);
            channel.set_uProtocolID(this.protocolId);
            channel.set_strProtocolPara(this.protocolParams);
            recordB = table.addRecord(channel);
            String channelParaB = "RemoteIP=127.0.0.1 RemotePort=" + (20000 + recordB.key()) + " LocalIP=0.0.0.0 LocalPort=" + (21000 + recordB.key()) + " MIP=238.8.8.8 NET=3";
            ((Record_SCADA_Channel)recordB).set_strChannelPara(channelParaB);
            channelIds.add(Integer.valueOf(recordB.key()));
         }

      }
   }

   /**
    * Returns the live map rather than a copy, so changes made by the caller affect this manager.
    */
   public HashMap getDeviceMap()
   {
      return this.deviceMap;
   }
}
