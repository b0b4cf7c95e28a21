/*
 * Assembles fault-recording files from a device. ProcessNewMulIndex collects index records and
 * matches them to a device. ProcessWaveFile copies frame payloads into header, config and data
 * buffers and then writes the three COMTRADE files. The methods share state: WriteNewIndexListfile
 * sets the device, RTU and event names that the file writers later use in file names and alarms.
 * Which buffer a frame fills is chosen by the file-mode triple on container.m_ProtocolNew2K; after
 * the final data frame is written, the triple is reset to the header values and all three buffers
 * and offsets are cleared.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.HeadlessException;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Vector;

public class ProcessNewCSC2KData {
   /**
    * The three file buffers start null and must be allocated before frames arrive, since
    * ProcessWaveFile reads their length.
    */
   byte[] m_hdrData = null;
   byte[] m_cfgData = null;
   byte[] m_datData = null;

   int m_iHdrCurPos = 0; //保存HDR数据当前位置
   int m_iCfgCurPos = 0; //保存CFG数据当前位置
   int m_iDatCurPos = 0; //保存DAT数据当前位置

   private WaveContainer container = null;
   /**
    * Index records gathered by ProcessNewMulIndex; emptied at the end of each call, on success or
    * failure.
    */
   Vector m_mulIndexInfo = new Vector();
   int m_iMaxDataNum = 0;
   int m_iCurMaxRecord = 0; //当前的客户端数据最大条数
   int m_iMaxRecordNum = 0;
   int m_iMaxIndexNum = 0;
   int m_iCurMaxFrame = 0;
   /**
    * Set by WriteNewIndexListfile and reused by the file writers for file names and alarm text.
    */
   String m_strDeviceName = "";
   String m_strRTUName = "";
   String m_strDeviceTypeName = "";
   String m_strEventName = "";

   public ProcessNewCSC2KData(WaveContainer container) {
      this.container = container;
   }


   /**
    * Copies each record of DataArray into a new MulIndexFrmInfo, adding 2000 to the year field. It
    * then finds the device whose RTU ID and address match the first record, builds the event name,
    * and resets the list and all counters.
    */
   void ProcessNewMulIndex(Vector DataArray) {
      MulIndexFrmInfo IndexMidTable = new MulIndexFrmInfo();
      deviceStruct device = null;
      int []iMsel = new int[60];
      int []iSecond = new int[60];
      int []iMin = new int[60];
      int []iHour = new int[60];
      int []iDay = new int[60];
      int []iMonth = new int[60];
      int []iYear = new int[60];

      int  iCurNum = DataArray.size();
      // 当前客户端数据最大条数
      m_iCurMaxRecord += iCurNum;

      for( int ib=0;ib<iCurNum;ib++) {
        IndexMidTable = (MulIndexFrmInfo)(DataArray.get(ib));
        int iNum = IndexMidTable.iNo;
        MulIndexFrmInfo indexTmp = new MulIndexFrmInfo();

        indexTmp.iNo = iNum;
        indexTmp.iFrameNum = IndexMidTable.iFrameNum;
        indexTmp.iRTUNum = IndexMidTable.iRTUNum;
        indexTmp.iSourceAddr = IndexMidTable.iSourceAddr;
        indexTmp.iIslastFrm = IndexMidTable.iIslastFrm;
        indexTmp.indextime.iMsel = IndexMidTable.indextime.iMsel;
        indexTmp.indextime.iSecond = IndexMidTable.indextime.iSecond;
        indexTmp.indextime.iMin = IndexMidTable.indextime.iMin;
        indexTmp.indextime.iHour = IndexMidTable.indextime.iHour;
        indexTmp.indextime.iDay = IndexMidTable.indextime.iDay;
        indexTmp.indextime.iMonth = IndexMidTable.indextime.iMonth;
        indexTmp.indextime.iYear = IndexMidTable.indextime.iYear + 2000;
        indexTmp.fileMode = IndexMidTable.fileMode;
        indexTmp.fileName = IndexMidTable.fileName;
        m_mulIndexInfo.addElement(indexTmp);
     }
     m_iMaxRecordNum = m_mulIndexInfo.size();

     // The first record's RTU and address identify the device, so the list must hold at least one
     // record.
     int iRTU = ((MulIndexFrmInfo) (m_mulIndexInfo.get(0))).iRTUNum;
     int iAddr = ((MulIndexFrmInfo) (m_mulIndexInfo.get(0))).iSourceAddr;

     // Linear search; device is set back to null after each miss, so a null after the loop means
     // no match.
     for (int ib = 0; ib < container.m_DeviceTable.size(); ib++) {
        device = (deviceStruct) (container.m_DeviceTable.get(ib));
        if (iRTU == device.iRTUID && iAddr == device.iuseAddr) {
           break;
        }
        device = null;
     }

     // Fails when no device matched, and the alarm then leaves the device part empty; the records
     // and counters are cleared on both paths so the next batch starts fresh.
     if (WriteNewIndexListfile(device) == false) {
        container.sendAlarmMessage(container.strHostName + ":" +
                              (device == null ? "" : device.strRtuName + device.szdeviceName) +
                              RM.gs("撰写事件索引列表文件失败！"));
        m_mulIndexInfo.removeAllElements();
        m_iMaxIndexNum = 0;
        m_iMaxRecordNum = 0;
        m_iCurMaxFrame = 0;
        m_iCurMaxRecord = 0;
        return;
     }

     // device is non-null here because WriteNewIndexListfile returns false for null.
     String strObj = RM.gs("主机：") +
                     container.strHostName +
                     RM.gs("主控单元：") +
                     device.strRtuName +
                     RM.gs("装置：") +
                     device.szdeviceName;
     String strOper =
         RM.gs("  撰写录波索引成功！");
     Log.writeLog(strObj, strOper);

     m_mulIndexInfo.removeAllElements();
     m_iMaxIndexNum = 0;
     m_iMaxRecordNum = 0;
     m_iCurMaxFrame = 0;
     m_iCurMaxRecord = 0;
   }

   /**
    * Records the device and RTU names, then builds an event name from each record: four-digit
    * year; two-digit month, day, hour, minute and second; three-digit milliseconds; then
    * name.mode. Month 3 formats as 03 and milliseconds 7 as 007. Each record overwrites
    * m_strEventName, so the last complete record's name is the one ProcessWaveFile uses.
    */
   boolean WriteNewIndexListfile(deviceStruct device) {
      if (device == null)
         return false;

      m_strDeviceName = device.szdeviceName;
      m_strRTUName = device.strRtuName;

      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      String szIndexListFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/INDEX/").append(m_strDeviceName)
                                   .append(".lst").
          toString();

      String strLine = "";

      for( int ib=0;ib<m_iMaxRecordNum;ib++) {
        MulIndexFrmInfo indexFrmInfo = (MulIndexFrmInfo) (m_mulIndexInfo.get(ib));
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setMinimumIntegerDigits(2);
        NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
        numberFormat1.setMinimumIntegerDigits(4);
        NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
        numberFormat2.setMinimumIntegerDigits(3);

        // Records without a file name or mode are skipped and leave the previous event name in
        // place.
        if (indexFrmInfo.fileName == null || indexFrmInfo.fileMode == null) {
           continue;
        }

        m_strEventName = Integer.toString(indexFrmInfo.indextime.iYear) +
              numberFormat.format(indexFrmInfo.indextime.iMonth) +
              numberFormat.format(indexFrmInfo.indextime.iDay) +
              numberFormat.format(indexFrmInfo.indextime.iHour) +
              numberFormat.format(indexFrmInfo.indextime.iMin) +
              numberFormat.format(indexFrmInfo.indextime.iSecond) +
              numberFormat2.format(indexFrmInfo.indextime.iMsel) +
              indexFrmInfo.fileName + "." + indexFrmInfo.fileMode;
     }

     return true;
  }


   /**
    * Takes one frame. Bytes 1 and 2 hold the frame length, low byte first, and the payload starts
    * at offset 12 and is 8 bytes shorter than that length. The payload is appended to the buffer
    * picked by the current file-mode triple; when iesti is nonzero and the triple is the data-file
    * one, the three files are written after the copy.
    */
   void ProcessWaveFile(byte[] pData, int iFrameNo, int iesti) {
      if (pData == null || pData.length < 3) {
         return;
      }
      int temp1 = 0;
      // Java bytes are signed, so negatives get 256 added to read them as 0 to 255.
      if(pData[1] < 0) {
         temp1 = (int)pData[1] + 256;
      }
      else {
         temp1 = (int)pData[1];
      }

      int temp2 = 0;
      if(pData[2] < 0) {
         temp2 = (int) pData[2] + 256;
      }
      else {
         temp2 = (int)pData[2];
      }
      // E.g. pData[1] = 16 and pData[2] = 1 give 272; the payload is 264 bytes, so pData must hold
      // at least 276.
      int iFramelen = temp2  *256 + temp1;  //帧长
      int iDataLen = iFramelen - 8;
      // Frames shorter than 8 bytes, or holding fewer bytes than the stated payload, are dropped.
      if (iDataLen < 0 || pData.length < iDataLen + 12) {
         return;
      }
      boolean bHaslastFrame = false;
      if( iesti != 0 ) {
         if( container.m_ProtocolNew2K.m_fileMode1 ==100 && container.m_ProtocolNew2K.m_fileMode2 ==97 && container.m_ProtocolNew2K.m_fileMode3 ==116) {
               bHaslastFrame = true;
         }
      }

      String tempStr = "";
      String str1 = "";
      if( container.m_ProtocolNew2K.m_fileMode1 == 104 && container.m_ProtocolNew2K.m_fileMode2 == 100 && container.m_ProtocolNew2K.m_fileMode3 == 114 ) {
        // A payload that would overrun its buffer is dropped whole, and the offset stays put; the
        // same rule holds in each branch.
        if (m_iHdrCurPos < 0 || m_hdrData.length - m_iHdrCurPos < iDataLen) {
           return;
        }
        for( int ib=0;ib<iFramelen-8;ib++) {
           m_hdrData[m_iHdrCurPos+ib] = pData[ib+12];
        }

        // The offset advances by the payload length, so successive frames are appended in arrival
        // order.
        m_iHdrCurPos = m_iHdrCurPos+iFramelen - 8;
      } else if( container.m_ProtocolNew2K.m_fileMode1 == 99 && container.m_ProtocolNew2K.m_fileMode2 == 102 && container.m_ProtocolNew2K.m_fileMode3 == 103 ) {
         if (m_iCfgCurPos < 0 || m_cfgData.length - m_iCfgCurPos < iDataLen) {
            return;
         }
         for( int ib=0;ib<iFramelen-8;ib++) {
            m_cfgData[m_iCfgCurPos+ib] = pData[ib+12];
         }
         m_iCfgCurPos = m_iCfgCurPos+iFramelen - 8;
      } else if( container.m_ProtocolNew2K.m_fileMode1 == 100 && container.m_ProtocolNew2K.m_fileMode2 ==97 && container.m_ProtocolNew2K.m_fileMode3 ==116 ) {
         if (m_iDatCurPos < 0 || m_datData.length - m_iDatCurPos < iDataLen) {
            return;
         }
         for( int ib=0;ib<iFramelen-8;ib++) {
            m_datData[ib+m_iDatCurPos] = pData[ib+12];
         }

         m_iDatCurPos = m_iDatCurPos+iFramelen - 8;
      }

      // Files are written in the order header, config, data. The first failure alarms, clears only
      // that file's buffer and offset, and returns, leaving the other buffers and the file-mode
      // triple unchanged.
      if( bHaslastFrame == true ) {

         // The event name is cut at its first dot, e.g. X.dat becomes X, and is appended to the
         // device name in each file name.
         int pos = m_strEventName.indexOf('.');
         String strEventName = pos < 0 ? m_strEventName : m_strEventName.substring(0,pos);

         if( WriteComtradeHdrfile(strEventName) == false ) {
            container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                  m_strDeviceName +
                                  RM.gs("撰写hdr文件失败！"));
            for( int ib=0;ib<m_hdrData.length;ib++) {
               m_hdrData[ib] = 0;
               m_iHdrCurPos = 0;
            }
            return;
         }
         if( WriteComtradeHdrNewCfgfile(strEventName) == false ) {
            container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                  m_strDeviceName +
                                  RM.gs("撰写配置文件失败！"));
            for( int ib=0;ib<m_cfgData.length;ib++) {
               m_cfgData[ib] = 0;
               m_iCfgCurPos = 0;
            }
            return;
         }
         if( WriteComtradeHdrNewDatfile(strEventName) == false ) {
            container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                  m_strDeviceName +
                                  RM.gs("撰写数据文件失败！"));
            for( int ib=0;ib<m_datData.length;ib++) {
               m_datData[ib] = 0;
               m_iDatCurPos = 0;
            }
            return;
         }
         String strObj = RM.gs("主机：") +
                         container.strHostName +
                         RM.gs("主控单元：") + m_strRTUName +
                         RM.gs("装置：") + m_strDeviceName;
         String strOper =
             RM.gs("  生成录波COMTRADE格式文件成功！");
         Log.writeLog(strObj, strOper);

         // On success the new-recording flag is cleared and the triple is set back to the header
         // values, so the next recording starts by filling the header buffer.
         container.m_bNewLubo = false;

         container.m_ProtocolNew2K.m_fileMode1 = 104;
         container.m_ProtocolNew2K.m_fileMode2 = 100;
         container.m_ProtocolNew2K.m_fileMode3 = 114;

         // All three buffers are zeroed and their offsets reset for the next recording.
         for( int ib=0;ib<m_hdrData.length;ib++) {
            m_hdrData[ib] = 0;
            m_iHdrCurPos = 0;
         }

         for( int ib=0;ib<m_cfgData.length;ib++) {
            m_cfgData[ib] = 0;
            m_iCfgCurPos = 0;
         }

         for( int ib=0;ib<m_datData.length;ib++) {
            m_datData[ib] = 0;
            m_iDatCurPos = 0;
         }
    }
 }


 /**
  * Writes the header buffer to ProjectPath/Application/wave/COMTRADE/<device><event>.hdr and
  * synchronizes it to all nodes under its /project/<name>/ path. An existing file is deleted
  * first; if a new file cannot be created, an alarm is sent and false returned. The whole buffer,
  * unfilled zero bytes included, is decoded as GBK and written through FileWriter in the platform
  * default charset.
  */
 boolean WriteComtradeHdrfile(String szEventName) {
      StringBuilder builder = new StringBuilder();
      JRDBSet.getInstance();
      String szWriteFileName =
          builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(m_strDeviceName).append(szEventName).
          append(".hdr").toString();

      File writefile = null;

      try {
         writefile = new File(szWriteFileName);
         if (writefile.exists()) {
            writefile.delete();
         }else if (writefile.createNewFile() == false) {
            container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                  m_strDeviceName +
                                  RM.gs("创建hdr文件失败！"));
            return false;
         }
     }
     catch (HeadlessException headless) {
     }
     catch (IOException io) {
     }

     try {
         String s1 = "";
         BufferedWriter output = new BufferedWriter(new FileWriter(writefile));
         s1 = new String(m_hdrData, "GBK");
         output.write(s1);
         output.close();
     }
     catch (IOException io) {
        // An I/O error returns false without an alarm here; the caller sends the alarm and clears
        // the buffer.
        return false;
     }

     // Synchronization runs only after the write has succeeded.
     RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/"+m_strDeviceName+szEventName+".hdr");
     return true;
  }

  /**
   * Same steps as the header writer, for the .cfg file built from the config buffer, which is also
   * decoded as GBK.
   */
  boolean WriteComtradeHdrNewCfgfile(String szEventName) {
    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    String szWriteFileName =
        builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(m_strDeviceName).append(szEventName).
        append(".cfg").toString();

    File writefile = null;

    try {
       writefile = new File(szWriteFileName);
       if (writefile.exists()) {
          writefile.delete();
       }else if (writefile.createNewFile() == false) {
          container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                m_strDeviceName +
                                RM.gs("创建配置文件失败！"));
          return false;
       }
   }
   catch (HeadlessException headless) {
   }
   catch (IOException io) {
   }

   try {
       String s1 = "";
       BufferedWriter output = new BufferedWriter(new FileWriter(writefile));
       s1 = new String(m_cfgData, "GBK");
       output.write(s1);
       output.close();
   }
   catch (IOException io) {
      return false;
   }

   RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/"+m_strDeviceName+szEventName+".cfg");

   return true;
  }

  /**
   * Same path and replacement rules, but the data buffer is written as raw bytes through a
   * DataOutputStream rather than as text, again the whole buffer.
   */
  boolean WriteComtradeHdrNewDatfile(String szEventName) {
    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    String szWriteFileName =
        builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(m_strDeviceName).append(szEventName).
        append(".dat").toString();

    File writefile = null;

    try {
       writefile = new File(szWriteFileName);
       if (writefile.exists()) {
          writefile.delete();
       }else if (writefile.createNewFile() == false) {
          container.sendAlarmMessage( container.strHostName + ":" + m_strRTUName +
                                m_strDeviceName +
                                RM.gs("创建数据文件失败！"));
          return false;
       }
   }
   catch (HeadlessException headless) {
   }
   catch (IOException io) {
   }

   try {
       DataOutputStream out = new DataOutputStream( new FileOutputStream(writefile));
       for( int i=0;i<m_datData.length;i++) {
          byte value = m_datData[i];
          out.write(value);
       }
       out.close();
   }
   catch (IOException io) {
      return false;
   }

   // Each file is pushed to the other nodes under its project-relative path, not the local
   // ProjectPath.
   RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/"+m_strDeviceName+szEventName+".dat");

   return true;        
  }
}
