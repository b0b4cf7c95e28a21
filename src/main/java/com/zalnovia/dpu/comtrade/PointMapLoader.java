/*
 * Builds SCADA point records for one device from a section-based, comma-separated .dat export file
 * and records which table key each point received. The three-argument constructor does the whole
 * load: it reads the file line by line, switches section on bracketed headers, and sends each data
 * row to one of the create methods. Each create method adds a record to a DPUManager table and
 * returns its key. The key is stored in one of the public maps and also passed to the
 * MappingFileWriter singleton, which is cleared at the start of the load and saved at the end. The
 * create methods share the nextIoOrder counter unless asked to derive the order from the tables
 * through maxIoOrder.
 */
package com.zalnovia.dpu.comtrade;

import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.IDUtils;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class PointMapLoader
{

   /**
    * These maps are keyed by a column taken from the .dat row, not by the point's strID, and hold
    * the table key returned by the create method. A repeated column value replaces the stored key
    * but keeps the entry's first position, because LinkedHashMap keeps insertion order on re-put.
    */
   public LinkedHashMap<String,Integer> digitalPoints = new LinkedHashMap<String,Integer>();
   public LinkedHashMap<String,Integer> analogPoints = new LinkedHashMap<String,Integer>();
   public LinkedHashMap<String,Integer> pulsePoints = new LinkedHashMap<String,Integer>();
   public LinkedHashMap<String,Integer> relayPoints = new LinkedHashMap<String,Integer>();
   /**
    * Holds the rows of the [SET_ELEMENT] section; these create no table records.
    */
   public LinkedList<SgbRecord> setElements = new LinkedList<SgbRecord>();
   /**
    * Shared by all five create methods, so orders run 1, 2, 3… across point types in file order
    * within one loader instance. For example, a DIG row then an ANA row get orders 1 and 2.
    */
   private int nextIoOrder = 0;
   protected String exportDir;

   /**
    * Only sets exportDir; no file is read and no records are created.
    */
   public PointMapLoader()
   {

      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      this.exportDir = builder.append(JRDBSet.ProjectPath).append("/config/61850export/").toString();
   }

   /**
    * Loads <exportDir><name>.dat and creates the records. dpuId goes into every record and into
    * the mapping file name. ioKey selects the IO board whose get_iNo() becomes each point's number
    * in the DPU.
    */
   public PointMapLoader(String name, int dpuId, int ioKey)
   {

      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      this.exportDir = builder.append(JRDBSet.ProjectPath).append("/config/61850export/").toString();
      String datPath = this.exportDir + name + ".dat";
      LineReader reader = new LineReader(datPath, "#");
      // section flags: only one is set at a time
      boolean inDig = false;
      boolean inAna = false;
      boolean inPow = false;
      boolean inCtrl = false;
      boolean inSetpoint = false;
      boolean inSetElement = false;
      // Clears the writer so that the saved mapping file holds only entries from this load.
      MappingFileWriter.getInstance().clearOtherEntries();
      DPUManager.getInstance();
      Record_SCADA_IO io = (Record_SCADA_IO)DPUManager.tableIOBoard.findByKey(ioKey);

      while(true)
      {
         String line = reader.readLine();
         // The mapping file is written only when the whole file has been read, as map<dpuId>.txt,
         // for example map5.txt for dpuId 5.
         if(line == null)
         {
            reader.close();
            MappingFileWriter.getInstance().saveMappingFile("map" + dpuId + ".txt");
            return;
         }

         line = line.trim();
         if(line.length() != 0)
         {
            if("[DIG]".equals(line))
            {
               inDig = true;
               inAna = false;
               inPow = false;
               inCtrl = false;
               inSetpoint = false;
               inSetElement = false;
            }
            else if("[ANA]".equals(line))
            {
               inAna = true;
               inDig = false;
               inPow = false;
               inCtrl = false;
               inSetpoint = false;
               inSetElement = false;
            }
            else if("[POW]".equals(line))
            {
               inPow = true;
               inDig = false;
               inAna = false;
               inCtrl = false;
               inSetpoint = false;
               inSetElement = false;
            }
            else if("[CTRL]".equals(line))
            {
               inCtrl = true;
               inDig = false;
               inAna = false;
               inPow = false;
               inSetpoint = false;
               inSetElement = false;
            }
            else if("[SETPOINT]".equals(line))
            {
               inSetpoint = true;
               inCtrl = false;
               inDig = false;
               inAna = false;
               inPow = false;
               inSetElement = false;
            }
            else if("[SET_ELEMENT]".equals(line))
            {
               inSetElement = true;
               inCtrl = false;
               inDig = false;
               inAna = false;
               inPow = false;
               inSetpoint = false;
            }
            else
            {
               String key;
               String desc;
               int pointKey;
               // An unknown header clears every flag, so its rows are ignored until a known header
               // appears.
               if(line.startsWith("["))
               {
                  inDig = false;
                  inAna = false;
                  inPow = false;
                  inCtrl = false;
                  inSetpoint = false;
                  inSetElement = false;
               }
               else
               {
                  String[] parts;
                  String text;
                  if(inDig)
                  {
                     parts = line.split(",");
                     // Rows whose first field is 255 are skipped entirely, so they get no record,
                     // no map entry and no IO order.
                     if(!parts[0].trim().equals("255"))
                     {
                        key = parts[3].trim();
                        desc = parts[7].trim();
                        // The first two fields, joined with an underscore, form the strID suffix
                        // and the mapping-file name. For example, row "3,12,…" under dpuId 5 gives
                        // strID "DI_5_3_12" and mapping name "3_12". Rows with fewer columns than
                        // the highest index read fail with an array index exception.
                        pointKey = this.createDigit(parts[0].trim() + "_" + parts[1].trim(), desc, dpuId, io.get_iNo(), false);
                        this.digitalPoints.put(key, Integer.valueOf(pointKey));
                        text = "" + pointKey;
                        MappingFileWriter.getInstance().addDigitalEntry(parts[0].trim() + "_" + parts[1].trim(), text);
                     }
                  }
                  else if(inAna)
                  {
                     parts = line.split(",");
                     key = parts[4].trim();
                     desc = parts[10].trim();
                     pointKey = this.createAnalog(parts[0].trim() + "_" + parts[1].trim(), desc, dpuId, io.get_iNo(), false);
                     this.analogPoints.put(key, pointKey);
                     String keyString = "" + pointKey;
                     MappingFileWriter.getInstance().addAnalogEntry(parts[0].trim() + "_" + parts[1].trim(), keyString);
                  }
                  else if(inPow)
                  {
                     parts = line.split(",");
                     key = parts[2].trim();
                     desc = parts[4].trim();
                     pointKey = this.createPulse(parts[0].trim() + "_" + parts[1].trim(), desc, dpuId, io.get_iNo(), false);
                     this.pulsePoints.put(key, Integer.valueOf(pointKey));
                     String keyString = "" + pointKey;
                     MappingFileWriter.getInstance().addPowerEntry(parts[0].trim() + "_" + parts[1].trim(), keyString);
                  }
                  else if(inCtrl)
                  {
                     parts = line.split(",");
                     key = parts[2].trim();
                     desc = parts[6].trim();
                     pointKey = this.createRelay(parts[0].trim() + "_" + parts[1].trim(), desc, dpuId, io.get_iNo(), false);
                     this.relayPoints.put(key, Integer.valueOf(pointKey));
                     String keyString = "" + pointKey;
                     MappingFileWriter.getInstance().addControlEntry(parts[0].trim() + "_" + parts[1].trim(), keyString);
                  }
                  else if(inSetpoint)
                  {
                     parts = line.split(",");
                     key = parts[4].trim();
                     desc = parts[10].trim();
                     pointKey = this.createSetpoint(parts[0].trim() + "_" + parts[1].trim(), desc, dpuId, io.get_iNo(), false);
                     // Setpoints share analogPoints and the analog mapping entries with [ANA]
                     // rows. A setpoint whose key column matches an analog key replaces the
                     // analog's stored key.
                     this.analogPoints.put(key, Integer.valueOf(pointKey));
                     String keyString = "" + pointKey;
                     MappingFileWriter.getInstance().addAnalogEntry(parts[0].trim() + "_" + parts[1].trim(), keyString);
                  }
                  else if(inSetElement)
                  {
                     parts = line.split(",");
                     // Only rows with exactly 12 fields are kept; other rows in this section are
                     // dropped without notice.
                     if(parts.length == 12)
                     {
                        SgbRecord element = new SgbRecord();
                        text = parts[11].trim();
                        element.setAddress(text.trim());
                        String field = parts[10].trim();
                        element.setSubGroup(field.trim());
                        String addrEnd = parts[6].trim();
                        element.setAddrEnd(addrEnd.trim());
                        field = parts[5].trim();
                        element.setAddrStart(field.trim());
                        this.setElements.add(element);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Returns the highest iIOOrder found among analog, digital and relay records that match both
    * dpuId and ioNo. Pulse records are not scanned. The result is 0 when nothing matches, or when
    * every match is zero or negative, so a caller adding 1 starts at 1.
    */
   public int maxIoOrder(int dpuId, int ioNo)
   {
      int result = 0;
      TableRecord[] records = DPUManager.tableAnalog.getRecord();
      TableRecord[] recordArray = records;
      int count = records.length;

      int index;
      for(index = 0; index < count; ++index)
      {
        TableRecord record = recordArray[index];
         Record_SCADA_Analog analog = (Record_SCADA_Analog)record;
         if(analog.get_lDPUID() == dpuId && analog.get_iNoInDPU() == ioNo)
         {
            int order = analog.get_iIOOrder();
            if(order > result)
            {
               result = order;
            }
         }
      }

      records = DPUManager.tableDigit.getRecord();
      recordArray = records;
      count = records.length;

      for(index = 0; index < count; ++index)
      {
       TableRecord record = recordArray[index];
         Record_SCADA_Digit digit = (Record_SCADA_Digit)record;
         if(digit.get_lDPUID() == dpuId && digit.get_iNoInDPU() == ioNo)
         {
            int order = digit.get_iIOOrder();
            if(order > result)
            {
               result = order;
            }
         }
      }

      records = DPUManager.tableRelay.getRecord();
      recordArray = records;
      count = records.length;

      for(index = 0; index < count; ++index)
      {
       TableRecord record = recordArray[index];
         Record_SCADA_Relay relay = (Record_SCADA_Relay)record;
         if(relay.get_lDPUID() == dpuId && relay.get_iNoInDPU() == ioNo)
         {
            int order = relay.get_iIOOrder();
            if(order > result)
            {
               result = order;
            }
         }
      }

      return result;
   }

   protected int createAnalog(String suffix, String name, int dpuId, int ioNo, boolean useMaxOrder)
   {
      int defaultKey = 0;
      int ioOrder;
      // With useMaxOrder the order follows the records already in the tables. For example,
      // existing orders 4 and 9 give 10. Otherwise the instance counter is used, which ignores
      // what the tables already hold.
      if(useMaxOrder)
      {
         ioOrder = this.maxIoOrder(dpuId, ioNo) + 1;
      }
      else
      {
         ioOrder = ++this.nextIoOrder;
      }

      DPUManager.getInstance();
      Record_SCADA_Analog analog = (Record_SCADA_Analog)DPUManager.tableAnalog.create_record();
      analog.set_lDPUID(dpuId);
      analog.set_iNoInDPU(ioNo);
      analog.set_iIOOrder(ioOrder);
      analog.set_strID("AI_" + dpuId + "_" + suffix);
      analog.set_strName(name);
      analog.set_fCoeff(1.0F);
      analog.set_lFlag(3);
      analog.set_ID32(IDUtils.formID(dpuId, ioNo, ioOrder));
      DPUManager.getInstance();
      TableRecord added = DPUManager.tableAnalog.addRecord(analog);
      // Returns 0 when addRecord gives back null, and the loader stores that 0 in its maps and
      // mapping file like any other key.
      return added != null?added.key():0;
   }

   /**
    * Same as createAnalog except for the extra set_iDataType call. The record still goes into the
    * analog table with an "AI_" strID.
    */
   protected int createSetpoint(String suffix, String name, int dpuId, int ioNo, boolean useMaxOrder)
   {
      int defaultKey = 0;
      int ioOrder;
      if(useMaxOrder)
      {
         ioOrder = this.maxIoOrder(dpuId, ioNo) + 1;
      }
      else
      {
         ioOrder = ++this.nextIoOrder;
      }

      DPUManager.getInstance();
      Record_SCADA_Analog analog = (Record_SCADA_Analog)DPUManager.tableAnalog.create_record();
      analog.set_lDPUID(dpuId);
      analog.set_iNoInDPU(ioNo);
      analog.set_iIOOrder(ioOrder);
      analog.set_strID("AI_" + dpuId + "_" + suffix);
      analog.set_strName(name);
      analog.set_fCoeff(1.0F);
      analog.set_lFlag(3);
      analog.set_iDataType(292);
      analog.set_ID32(IDUtils.formID(dpuId, ioNo, ioOrder));
      DPUManager.getInstance();
      TableRecord added = DPUManager.tableAnalog.addRecord(analog);
      return added != null?added.key():0;
   }

   /**
    * Builds a digital record with a "DI_" strID and adds it to tableDigit, following the same
    * order and return rules as createAnalog.
    */
   protected int createDigit(String suffix, String name, int dpuId, int ioNo, boolean useMaxOrder)
   {
      int defaultKey = 0;
      int ioOrder;
      if(useMaxOrder)
      {
         ioOrder = this.maxIoOrder(dpuId, ioNo) + 1;
      }
      else
      {
         ioOrder = ++this.nextIoOrder;
      }

      DPUManager.getInstance();
      Record_SCADA_Digit digit = (Record_SCADA_Digit)DPUManager.tableDigit.create_record();
      digit.set_lDPUID(dpuId);
      digit.set_iNoInDPU(ioNo);
      digit.set_iIOOrder(ioOrder);
      digit.set_strID("DI_" + dpuId + "_" + suffix);
      digit.set_strName(name);
      digit.set_lFlag(3);
      digit.set_ID32(IDUtils.formID(dpuId, ioNo, ioOrder));
      DPUManager.getInstance();
      TableRecord added = DPUManager.tableDigit.addRecord(digit);
      return added != null?added.key():0;
   }

   /**
    * Builds a relay record with a "DO_" strID and fixed type and timing values. Unlike the analog
    * and digital builders, it sets neither lFlag nor ID32.
    */
   protected int createRelay(String suffix, String name, int dpuId, int ioNo, boolean useMaxOrder)
   {
      int defaultKey = 0;
      int ioOrder;
      if(useMaxOrder)
      {
         ioOrder = this.maxIoOrder(dpuId, ioNo) + 1;
      }
      else
      {
         ioOrder = ++this.nextIoOrder;
      }

      DPUManager.getInstance();
      Record_SCADA_Relay relay = (Record_SCADA_Relay)DPUManager.tableRelay.create_record();
      relay.set_lDPUID(dpuId);
      relay.set_iNoInDPU(ioNo);
      relay.set_iIOOrder(ioOrder);
      relay.set_strID("DO_" + dpuId + "_" + suffix);
      relay.set_strName(name);
      relay.set_iDataType(287);
      relay.set_iMaxExecuteTime(10);
      relay.set_iMaxSelectTime(10);
      relay.set_iCancelMaxTime(10);
      relay.set_iMaxYTSpan(10);
      DPUManager.getInstance();
      TableRecord added = DPUManager.tableRelay.addRecord(relay);
      return added != null?added.key():0;
   }

   /**
    * Builds a pulse record with an "AO_" strID, setting only identity, order and name. The order
    * it takes never counts toward maxIoOrder.
    */
   protected int createPulse(String suffix, String name, int dpuId, int ioNo, boolean useMaxOrder)
   {
      int defaultKey = 0;
      int ioOrder;
      if(useMaxOrder)
      {
         ioOrder = this.maxIoOrder(dpuId, ioNo) + 1;
      }
      else
      {
         ioOrder = ++this.nextIoOrder;
      }

      DPUManager.getInstance();
      Record_SCADA_Pulse pulse = (Record_SCADA_Pulse)DPUManager.tablePulse.create_record();
      pulse.set_lDPUID(dpuId);
      pulse.set_iNoInDPU(ioNo);
      pulse.set_iIOOrder(ioOrder);
      pulse.set_strID("AO_" + dpuId + "_" + suffix);
      pulse.set_strName(name);
      DPUManager.getInstance();
      TableRecord added = DPUManager.tablePulse.addRecord(pulse);
      return added != null?added.key():0;
   }
}
