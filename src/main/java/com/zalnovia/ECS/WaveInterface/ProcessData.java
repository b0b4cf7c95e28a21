/*
 * Turns wave-recording frames received through a WaveContainer into files under the project's
 * Application/wave tree, and notifies the container when each transfer completes. ProcessMulIndex
 * gathers index records across frames. On the last frame it removes entries with identical times,
 * writes INDEX/<device>.lst and syncs that file to all nodes. ProcessWaveFile appends frame
 * payloads to the hdr, cfg or dat buffer chosen by the container's protocol file-mode bytes, and
 * writes all three files once the last dat frame arrives. ProcessMulData stores raw frames as rows
 * of m_p2DData, reads and removes the C1, C2, A7 and A6 control frames, then writes a cfg from the
 * device template and a dat from the remaining rows.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * 解析录波数据
 * 将索引，配置文件，数据都保存在文件里
 */
public class ProcessData		// 处理录波数据
{
  /**
   * Expected number of index records, compared with m_iCurMaxRecord when the last index frame
   * arrives. After duplicate removal it is overwritten with the remaining count, which is the
   * number of lines WriteIndexListfile writes.
   */
  int m_iMaxRecordNum;		// 总共录波次数,记录有效录波的数目
  /**
   * Expected frame count of an index transfer; the last index frame's iFrameNum must equal it for
   * the index to be accepted.
   */
  int m_iMaxIndexNum ;		// 存放总的帧数
  int m_iCurMaxFrame  ;	// 存放传上来的帧数
  /**
   * Running total of index records received since the last reset; each ProcessMulIndex call adds
   * the size of its vector.
   */
  int m_iCurMaxRecord ;	// 存放每次传上来的记录，方便处理总的记录数
  /**
   * Must hold the number of frames in the data transfer before its last frame arrives, because
   * ProcessMulData compares it with that frame's number. During processing it drops by one per
   * removed control frame, leaving the count of sample rows that the cfg and dat writers use.
   */
  int m_iMaxDataNum  ;	// 每次录波的帧数
  /**
   * Little-endian value from bytes 8-9 of the A6 frame. WriteComtradeDatfile uses it as the time
   * of the first C row and increments it for each later row, so the field changes while the dat is
   * written.
   */
  int m_iABtoCMsel     ;	// A6报文中AB到C数据切换的毫秒值
  /**
   * Number of rows before the A6 frame once the control frames are removed. It is reset to 0 at
   * the start of every ProcessMulData call and is set only in its A6 step.
   */
  int m_iABDataNum;
  /**
   * Rows after the removed A6 frame; a positive value makes WriteComtradeCfgfile emit separate AB
   * and C rate lines and WriteComtradeDatfile use two time bases.
   */
  int m_iCDataNum ;
  /**
   * Subtracted from the A7 millisecond when WriteComtradeCfgfile computes the start time,
   * borrowing from seconds, minutes, hours and day as needed.
   */
  static final int DELAYTIME = 40;	// 录波开始时间相对触发时间的提前量（毫秒）

  /**
   * Holds copies of the received MulIndexFrmInfo entries until the last index frame; it is emptied
   * after every completed or failed transfer.
   */
  Vector m_mulIndexInfo=new Vector();	// 链表 MulIndexFrmInfo index报
  /**
   * Filled from the A7 frame with a four-digit year; read to build the event name and the cfg
   * start time.
   */
  indexTimeStruct m_datatime = new indexTimeStruct();		// 数据文件的发生时间
  String m_strDeviceName ;	// 本次收到的录波所属的装置名称
  String m_strEventName ;	// 本次收到的录波所属的事件名称
  String m_strDeviceTypeName ;	// 本次收到的录波所属的装置类型名称
  /**
   * C sampling frequency from bytes 10-11 of the C2 frame, written as the first field of the C
   * rate line in the cfg.
   */
  int m_ifrequeC  ;
  /**
   * AB sampling frequency from bytes 8-9 of the C2 frame.
   */
  int m_ifrequeAB  ;
  /**
   * Set from the same A7 bytes 11-12 that give the millisecond of m_datatime.
   */
  int m_iSampleNum  ;	//记录采样率。
  /**
   * Only entries 0-9 are replaced, by the ten signed values of a C1 frame; the dat writer
   * multiplies analog channel ic by entry ic.
   */
  short[] m_dbCoef = new short[20];		//存放模拟量的系数

  /**
   * Row n-1 holds frame n from raw byte 4 onward, capped at 60 bytes, so frame numbers 1-2000 fit.
   * Within a row, byte 0 is read as the RTU, 3 as the user address, 5-6 as the little-endian frame
   * number, 7 as the frame type and 8 onward as payload.
   */
  byte[][] m_p2DData = new byte[2000][60];	// 录波数据的2维数组，假设最大模拟量20，开关量20，最多2000帧
  /**
   * The three buffers start null and must be assigned before ProcessWaveFile runs, because
   * copyFrameData reads their length. Each buffer is written in full to its file, so the buffer's
   * length, not its cursor, decides the file size.
   */
  byte[] m_hdrData = null;		//COMTRADE文件格式中的HDR报文放在这个一维数组中
  byte[] m_cfgData = null;		//COMTRADE文件格式中的CFG报文放在这个一维数组中
  byte[] m_datData = null;		//COMTRADE文件格式中的DAT报文放在这个一维数组中
  /**
   * Next free offset in the matching buffer; copyFrameData advances it and the reset loops return
   * it to 0.
   */
  int m_iHdrCurPos;				//表示hdr文件的位置
  int m_iCfgCurPos;				//表示cfg文件的位置
  int m_iDatCurPos;				//表示dat文件的位置
  /**
   * Supplies the device table, the current device, the protocol file-mode bytes, the dump files,
   * and the alarm and completion callbacks. It is also the parent of every message dialog.
   */
  private WaveContainer container = null;		//保存所有的全局变量

  /**
   * 构造函数
   * @param container WaveContainer 装置定义
   */
  public ProcessData(WaveContainer container)
  {
    m_iMaxRecordNum = 0;
    m_iMaxIndexNum = 0;
    m_iCurMaxFrame = 0;
    m_iCurMaxRecord = 0 ;
    m_iMaxDataNum = 0;
    m_iABtoCMsel = 0;
    m_iABDataNum = 0;
    m_iCDataNum = 0;

    m_strDeviceName = "";	// 本次收到的录波所属的装置名称
    m_strEventName = "";	// 本次收到的录波所属的事件名称
    m_strDeviceTypeName = "";	// 本次收到的录波所属的装置类型名称
    m_ifrequeC = 0  ;
    m_ifrequeAB = 0  ;
    m_iSampleNum = 0 ;	//记录采样率。

    m_hdrData = null;		//COMTRADE文件格式中的HDR报文放在这个一维数组中
    m_cfgData = null;		//COMTRADE文件格式中的CFG报文放在这个一维数组中
    m_datData = null;		//COMTRADE文件格式中的DAT报文放在这个一维数组中
    m_iHdrCurPos = 0;				//表示hdr文件的位置
    m_iCfgCurPos = 0 ;				//表示cfg文件的位置
    m_iDatCurPos = 0;				//表示dat文件的位置
    this.container = container;
    // A neutral factor of 1 in all twenty entries keeps analog scaling defined until a C1 frame
    // supplies real coefficients.
    for (int i = 0; i < 20; i++)
    {
      m_dbCoef[i] = 1;
    }
  }

  /**
   * 处理多次录波的索引信息
   *
   * @param DataArray Vector 保存录波索引信息的Vector
   */
  void ProcessMulIndex(Vector DataArray)
  {
    // After the loop this holds the last entry of DataArray, whose iIslastFrm and iFrameNum decide
    // whether the transfer is complete. With an empty vector, the fresh default object is tested
    // instead.
    MulIndexFrmInfo IndexMidTable = new MulIndexFrmInfo();

    deviceStruct device = null;
    // Sized to everything stored so far plus this batch, so every index the duplicate check visits
    // fits in the time arrays.
    int iTimeNum = m_mulIndexInfo.size() + DataArray.size();
    int[] iMsel = new int[iTimeNum];
    int[] iSecond = new int[iTimeNum];
    int[] iMin = new int[iTimeNum];
    int[] iHour = new int[iTimeNum];
    int[] iDay = new int[iTimeNum];
    int[] iMonth = new int[iTimeNum];
    int[] iYear = new int[iTimeNum];

    int iCurNum = DataArray.size(); // 当前帧中有效录波的数目

    // Counted before any duplicate is removed, so the completeness check compares totals that
    // include duplicates.
    m_iCurMaxRecord += iCurNum;			// 累计收到的录波记录条数
    for (int ib = 0; ib < iCurNum; ib++)
    {
      IndexMidTable = (MulIndexFrmInfo)DataArray.get(ib);
      int iNum = IndexMidTable.iNo;		// 录波的记录编号

      // Each incoming entry is copied field by field into a new object, so m_mulIndexInfo keeps
      // its own instances.
      MulIndexFrmInfo indexTmp = new MulIndexFrmInfo();

      indexTmp.iNo = iNum; //记录总的录波的次数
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
      // The year arrives as two digits; adding 2000 gives the four-digit year the index file
      // prints.
      indexTmp.indextime.iYear = IndexMidTable.indextime.iYear + 2000;

      indexTmp.fileMode = IndexMidTable.fileMode;
      indexTmp.fileName = IndexMidTable.fileName;
      m_mulIndexInfo.addElement(indexTmp);
    }
    /*下面的程序是判断是录波索引是否正确接收*/
    if (IndexMidTable.iIslastFrm == 1)	// 如果为一次传送的最后一帧
    {
      // Both the record total and the final frame number must match the announced values. A
      // shortfall in either goes to the incomplete branch, which asks for a new call.
      if ( (m_iCurMaxRecord == m_iMaxRecordNum)&&(IndexMidTable.iFrameNum == m_iMaxIndexNum) )
      {
        // 去掉时间相同的重复索引
        for (int ib = 0; ib < m_mulIndexInfo.size(); ib++)
        {
          MulIndexFrmInfo indexFrmInfo = (MulIndexFrmInfo)m_mulIndexInfo.get(ib);

          iMsel[ib] = indexFrmInfo.indextime.iMsel;
          iSecond[ib] = indexFrmInfo.indextime.iSecond;
          iMin[ib] = indexFrmInfo.indextime.iMin;
          iHour[ib] = indexFrmInfo.indextime.iHour;
          iDay[ib] = indexFrmInfo.indextime.iDay;
          iMonth[ib] = indexFrmInfo.indextime.iMonth;
          iYear[ib] = indexFrmInfo.indextime.iYear;

          for (int ic = 0; ic < ib; ic++)
          {
            if ( (iMsel[ib] == iMsel[ic]) && (iSecond[ib] == iSecond[ic]) &&
                (iMin[ib] == iMin[ic]) && (iHour[ib] == iHour[ic]) &&
                (iDay[ib] == iDay[ic]) && (iMonth[ib] == iMonth[ic]) &&
                (iYear[ib] == iYear[ic]))
            {
              m_mulIndexInfo.removeElementAt(ib);
              ib--;
            }
          }
        }
        // From here the record count is the de-duplicated size, which bounds the loop in
        // WriteIndexListfile.
        m_iMaxRecordNum = m_mulIndexInfo.size();

        //写索引文件
        int iRTU = ( (MulIndexFrmInfo)m_mulIndexInfo.get(0)).iRTUNum;
        int iAddr = ( (MulIndexFrmInfo)m_mulIndexInfo.get(0)).iSourceAddr;


        for (int ib = 0; ib < container.m_DeviceTable.size(); ib++)
        {
          deviceStruct devTmp = (deviceStruct) (container.m_DeviceTable.get(ib));
          if ( (iRTU == devTmp.iRTUID) && (iAddr == devTmp.iuseAddr))
          {
            device = devTmp;
            break;
          }
        }
        // On failure everything accumulated is dropped and all four counters reset, so the next
        // call restarts the whole index transfer; the alarm text falls back to an empty name when
        // no device was found.
        if (WriteIndexListfile(device) == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" +
                                     (device == null ? "" : device.strRtuName + device.szdeviceName) +
                                     RM.gs("撰写事件索引列表文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("撰写事件索引列表文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          m_mulIndexInfo.removeAllElements();
          m_iMaxIndexNum = 0;
          m_iMaxRecordNum = 0 ;
          m_iCurMaxFrame = 0 ;
          m_iCurMaxRecord = 0 ;
          return;
        }
        // device is non-null here, because WriteIndexListfile returns true only when it is given a
        // device.
        String strObj = RM.gs("主机：") + container.strHostName +
                        RM.gs("主控单元：") + device.strRtuName + RM.gs("装置：") +
            device.szdeviceName;
        String strOper = RM.gs("  撰写录波索引成功！");
        Log.writeLog(strObj, strOper);
        JOptionPane.showMessageDialog(container, RM.gs("撰写录波索引成功！"),
                                      RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

        //同步索引列表文件到各个节点
        RDBTools.getInstance().synchronize2AllNode(
            "/project/" + JRDBSet.ProjectName + "/Application/wave/INDEX/" + m_strDeviceName +
            ".lst");

        // State is cleared and m_bDown set on the container before the completion callbacks run,
        // leaving the object ready for the next index transfer.
        m_mulIndexInfo.removeAllElements();
        container.m_bDown = true;
        m_iMaxIndexNum = 0;
        m_iMaxRecordNum = 0;
        m_iCurMaxFrame = 0 ;
        m_iCurMaxRecord = 0 ;

        //通知索引召唤完成
        container.CallIndexFinish();
        container.IsCallIndexFinish();

      }
      else	//帧数不够
      {
        // No device lookup was done on this branch, so container.m_device supplies the name.
        // Stored entries and running counters are dropped, but m_iMaxRecordNum and m_iMaxIndexNum
        // are kept, so a repeated call is checked against the same expected totals.
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName +
                                   container.m_device.szdeviceName +
                                   RM.gs("帧数不够，索引信息不完整！"));
        JOptionPane.showMessageDialog(container, RM.gs("帧数不够，索引信息不完整，请重新召唤！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        m_mulIndexInfo.removeAllElements();
        m_iCurMaxFrame = 0 ;
        m_iCurMaxRecord = 0 ;
        return;
      }
    }
  }

  /**
   * 写事件索引列表
   *
   * @param device deviceStruct 保存的装置信息（包括装置的类型等）
   * @return boolean 成功返回true; false 失败
   */
  boolean WriteIndexListfile( deviceStruct device)
  {
    // A null device, meaning no table match, is the only case that returns false; the results of
    // the writes are not checked, and true is returned after closing.
    if ( device == null)
    {
      return false;
    }
    // Sets the shared device name that ProcessMulIndex then uses in the sync path.
    m_strDeviceName = device.szdeviceName;	// 本次收到的录波所属的装置名称
    // IO units take their type name from the model name up to its first dot, so A.B gives A. The
    // name must contain a dot, since indexOf would return -1 and substring(0, -1) throws. Other
    // units get the name from the container by device type.
    if (device.DPUType == 0xFD)	//IO单元
    {
      String str = device.strIOModelName;
      int pos = str.indexOf(".");
      String strTemp = str.substring(0,pos);
      m_strDeviceTypeName = strTemp;
    }
    else
    {
      String str = container.GetDeviceTypeName(device.ideviceType);
      m_strDeviceTypeName = str;
    }

    // INDEX/装置名.lst
    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    // Path is ProjectPath/Application/wave/INDEX/<device name>.lst, one file per device.
    String strpathName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/INDEX/").append(
        m_strDeviceName).append(
        ".lst").toString();// 录波索引的文件路径
    TextFileWriter file = new TextFileWriter(strpathName);
    String strNo;		// 录波记录的序号
    // Loops over the de-duplicated count set by ProcessMulIndex, which equals the size of
    // m_mulIndexInfo at that point.
    for (int ib = 0; ib < m_iMaxRecordNum; ib++)
    {
      MulIndexFrmInfo indexFrmInfo = (MulIndexFrmInfo)m_mulIndexInfo.get(ib);
      NumberFormat numberFormat;
      // The formatters pad with leading zeros: two digits for date and time parts and three for
      // milliseconds, so month 7 prints as 07 and millisecond 5 as 005. The year goes through
      // Integer.toString because an integer NumberFormat would insert a grouping separator into a
      // four-digit number.
      numberFormat = NumberFormat.getIntegerInstance();
      numberFormat.setMinimumIntegerDigits(2);

      NumberFormat numberFormat1;
      numberFormat1 = NumberFormat.getIntegerInstance();
      numberFormat1.setMinimumIntegerDigits(4);

      NumberFormat numberFormat2;
      numberFormat2 = NumberFormat.getIntegerInstance();
      numberFormat2.setMinimumIntegerDigits(3);

      strNo = String.valueOf(indexFrmInfo.iNo);

      String strLine = "";
      // Entries with both a file name and a file mode get a compact line: number, a space, the
      // digits from year to millisecond run together, then name.mode appended directly. Other
      // entries get the number followed by year-month-day hour:minute:second.millisecond.
      if ((indexFrmInfo.fileName != null) && (indexFrmInfo.fileMode != null))
      {
        strLine = strNo + " " + Integer.toString(indexFrmInfo.indextime.iYear) +
            numberFormat.format(indexFrmInfo.indextime.iMonth) +
            numberFormat.format(indexFrmInfo.indextime.iDay) +
            numberFormat.format(indexFrmInfo.indextime.iHour) +
            numberFormat.format(indexFrmInfo.indextime.iMin) +
            numberFormat.format(indexFrmInfo.indextime.iSecond) +
            numberFormat2.format(indexFrmInfo.indextime.iMsel) +
            indexFrmInfo.fileName +
            "." + indexFrmInfo.fileMode;
      }
      else
      {
        strLine = strNo + " " + Integer.toString(indexFrmInfo.indextime.iYear) +
            "-" +
            numberFormat.format(indexFrmInfo.indextime.iMonth) +
            "-" +
            numberFormat.format(indexFrmInfo.indextime.iDay) + " " +
            numberFormat.format(indexFrmInfo.indextime.iHour) +
            ":" +
            numberFormat.format(indexFrmInfo.indextime.iMin) +
            ":" +
            numberFormat.format(indexFrmInfo.indextime.iSecond) +
            "." +
            numberFormat2.format(indexFrmInfo.indextime.iMsel);
      }
      file.write(strLine);

    }
    file.close();
    return true;
  }

  /**
   * 处理单个录波文件
   *
   * @param pData byte[] 本帧的数据内容
   * @param iFrameNo int 帧序号
   * @param iesti int 本帧的类型(0为非最后一帧，非0为最后一帧)
   */
  void ProcessWaveFile(byte[] pData, int iFrameNo, int iesti)
  {

    int temp1;
    // Bytes 1 (low) and 2 (high) form the unsigned frame length; adding 256 undoes Java's signed
    // bytes, so 0x34 and 0x01 give 1*256 + 52 = 308.
    if (pData[1] < 0)
    {
      temp1 = pData[1] + 256;
    }
    else
    {
      temp1 = (int)pData[1];
    }
    int temp2;
    if (pData[2] < 0)
    {
      temp2 = pData[2] + 256;
    }
    else
    {
      temp2 = (int)pData[2];
    }
    int iFramelen = temp2 * 256 + temp1; // 帧长度
    boolean bHaslastFrame = false;
    // The container is told that data is still arriving on every frame, including the last.
    container.CallDataContinue();
    // Only a last frame received while the mode is dat triggers file writing; a last frame in hdr
    // or cfg mode is just copied.
    if (iesti != 0)	// 0为非最后一帧，非0为最后一帧
    {
      if ( (container.m_Protocol.m_fileMode1 == 0x64) && (container.m_Protocol.m_fileMode2 == 0x61) &&
          (container.m_Protocol.m_fileMode3 == 0x74))
      {
        bHaslastFrame = true;
      }
    }
    String tempStr = "";
    String str1 = "";

    // The mode bytes, held on the container's protocol object, choose which buffer receives this
    // frame's payload; frames in any other mode are not stored.
    if ( (container.m_Protocol.m_fileMode1 == 0x68) && (container.m_Protocol.m_fileMode2 == 0x64) &&
        (container.m_Protocol.m_fileMode3 == 0x72))	// hdr
    {
      m_iHdrCurPos = copyFrameData(pData, iFramelen, m_hdrData, m_iHdrCurPos);
    } /*end of if hdr*/
    else if ( (container.m_Protocol.m_fileMode1 == 0x63) && (container.m_Protocol.m_fileMode2 == 0x66) &&
             (container.m_Protocol.m_fileMode3 == 0x67))	// cfg
    {
      m_iCfgCurPos = copyFrameData(pData, iFramelen, m_cfgData, m_iCfgCurPos);
    } /*end of if cfg*/
    else if ( (container.m_Protocol.m_fileMode1 == 0x64) && (container.m_Protocol.m_fileMode2 == 0x61) &&
             (container.m_Protocol.m_fileMode3 == 0x74))	// dat(二进制文件)
    {
      m_iDatCurPos = copyFrameData(pData, iFramelen, m_datData, m_iDatCurPos);
    } /*end of if dat*/

    // Files are written in the order hdr, cfg, dat. The first failure clears only that buffer and
    // its cursor and returns, leaving the other buffers and the file mode unchanged.
    if (bHaslastFrame == true)
    {
      //写入hdr文件
      if (WriteComtradeHdrfile(container.m_strCSC2KEventName, container.m_device) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName + container.m_device.szdeviceName +
                      RM.gs("撰写hdr文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("撰写hdr文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        //初始化相应的变量
        for (int ib = 0; ib < m_hdrData.length; ib++)
        {
          m_hdrData[ib] = 0;
          m_iHdrCurPos = 0;
        }
        return;
      }

      //写入配置文件
      if (WriteComtradeHdrNewCfgfile(container.m_strCSC2KEventName, container.m_device) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName + container.m_device.szdeviceName +
                      RM.gs("撰写配置文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("撰写配置文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        //初始化相应的变量
        for (int ib = 0; ib < m_cfgData.length; ib++)
        {
          m_cfgData[ib] = 0;
          m_iCfgCurPos = 0;
        }
        return;
      }
      //写入数据文件
      if (WriteComtradeHdrNewDatfile(container.m_strCSC2KEventName, container.m_device) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName + container.m_device.szdeviceName +
                      RM.gs("撰写数据文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("撰写数据文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        //初始化相应的变量
        for (int ib = 0; ib < m_datData.length; ib++)
        {
          m_datData[ib] = 0;
          m_iDatCurPos = 0;
        }
        return;
      }

      String strObj = RM.gs("主机：") + container.strHostName +
                      RM.gs("主控单元：") + container.m_device.strRtuName + RM.gs(
          "装置：") +
          container.m_device.szdeviceName;
      String strOper = RM.gs("  生成录波COMTRADE格式文件成功！");
      Log.writeLog(strObj, strOper);

      //通知数据召唤完成
      container.CallDataFinish();
      container.IsCallDataFinish();

      JOptionPane.showMessageDialog(container, RM.gs("生成录波COMTRADE格式文件成功！"),
                                    RM.gs("成功"), JOptionPane.WARNING_MESSAGE);
      //恢复成原始状态
      container.m_Protocol.m_fileMode1 = 0x68;
      container.m_Protocol.m_fileMode2 = 0x64;
      container.m_Protocol.m_fileMode3 = 0x72;

      //所有本次收到的数据清零
      for (int ib = 0; ib < m_hdrData.length; ib++)
      {
        m_hdrData[ib] = 0;
        m_iHdrCurPos = 0;
      }
      for (int ib = 0; ib < m_cfgData.length; ib++)
      {
        m_cfgData[ib] = 0;
        m_iCfgCurPos = 0;
      }
      for (int ib = 0; ib < m_datData.length; ib++)
      {
        m_datData[ib] = 0;
        m_iDatCurPos = 0;
      }
    } /*end of has lastframe*/
  }

  /**
   * 将帧中从第12字节开始的文件内容复制到缓冲区
   */
  private int copyFrameData(byte[] pData, int iFramelen, byte[] dest, int iPos)
  {
    // Payload starts at byte 12 and runs for the frame length minus 8, limited by the bytes
    // present after byte 12 and by the room left in dest. Take a 308-byte frame in a 320-byte
    // array, with a dest of length 1000 at position 900. min(300, 308) = 300, then min(300, 100) =
    // 100 bytes are copied and 1000 is returned; later frames then copy nothing.
    int iLen = Math.min(iFramelen - 8, pData.length - 12);
    iLen = Math.min(iLen, dest.length - iPos);
    // A non-positive length, from a short frame, a full buffer or a tiny array, leaves the cursor
    // where it was.
    if (iLen <= 0)
    {
      return iPos;
    }
    System.arraycopy(pData, 12, dest, iPos, iLen);
    return iPos + iLen;
  }

  /**
   * 处理多次录波数据文件
   * @param pData byte[] 数据
   * @param iFrameNum int 第几帧
   * @param iesti int 是否最后一帧
   */
  void ProcessMulData(byte[] pData, int iFrameNum, int iesti)
  {
    // -1 marks a control frame type not seen; otherwise each holds the row index of the last frame
    // of that type.
    int iC1Num = -1;
    int iC2Num = -1;
    int iA7Num = -1;
    int iA6Num = -1;
    // Reset on every call, so the AB/C split exists only after a last frame whose rows include an
    // A6 frame.
    m_iABDataNum = 0;
    m_iCDataNum = 0;

    int temp1;
    if (pData[1] < 0)
    {
      temp1 = pData[1] + 256; // 帧长度低字节
    }
    else
    {
      temp1 = (int)pData[1];
    }
    int temp2;
    if (pData[2] < 0)
    {
      temp2 = pData[2] + 256; // 帧长度高字节
    }
    else
    {
      temp2 = (int)pData[2];
    }
    int iFramelen = temp2 * 256 + temp1; // 帧长度
    // Frame numbers outside 1-2000 are dropped silently, before the container is told data
    // continues.
    if ( (iFrameNum < 1) || (iFrameNum > m_p2DData.length))
    {
      return;
    }
    boolean bHaslastFrame = false;
    container.CallDataContinue();
    if (iesti != 0)	// 是否最后一帧？
    {

      // Frames are assumed to be numbered 1 to m_iMaxDataNum, with the last one carrying the
      // highest number. Any mismatch discards all stored rows, while m_iMaxDataNum itself stays
      // unchanged.
      if (m_iMaxDataNum != iFrameNum)	// 有些帧没有收到
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName +
                                   container.m_device.szdeviceName +
                                   RM.gs("帧数不全，数据信息不完整！"));
        JOptionPane.showMessageDialog(container, RM.gs("帧数不全，数据信息不完整，请重新召唤！"),
                                      RM.gs("提示"), JOptionPane.WARNING_MESSAGE);

        //初始化相应的变量
        for (int ib = 0; ib < 2000; ib++)
        {
          for (int ic = 0; ic < 60; ic++)
          {
            m_p2DData[ib][ic] = 0x00;
          }
        }
        return;
      }
      // Raw byte 10 becomes row byte 6, the high byte of the frame number. Clearing its top bit
      // keeps that bit out of the frame number later read from the row, so 0x80 becomes 0x00.
      pData[10] &= 0x7f;
      bHaslastFrame = true;
    }
    String tempStr = "";
    String str1 = "";

    //将本次接收到的帧写入p2DData中第iFrameNum-1行中
    int iCopyLen = Math.min(iFramelen, Math.min(m_p2DData[iFrameNum - 1].length, pData.length - 4));
    // Each copied byte is also appended as unsigned hex to str1, for example -1 as ff, and the
    // line goes to the container's receive dump.
    for (int ib = 0; ib < iCopyLen; ib++)
    {

      m_p2DData[iFrameNum - 1][ib] = pData[ib + 4];
      //测试代码
      int mp;
      if (m_p2DData[iFrameNum - 1][ib] < 0)
      {
        mp = m_p2DData[iFrameNum - 1][ib] + 256;
      }
      else
      {
        mp = (int)m_p2DData[iFrameNum - 1][ib];
      }
      tempStr = Integer.toHexString(mp);

      str1 = str1 + " " + tempStr + " ";
    }

    //将第iFrameNum-1行送入到文件中
    container.recvdatafile.write(str1);

    if (bHaslastFrame == true)
    {
      bHaslastFrame = false;

      //处理数据帧，删掉C1,C2,A7帧
      //首先查找每帧数据所在的帧序号，是否依次递增
      for (int ib = 0; ib < m_iMaxDataNum; ib++)
      {
        boolean bhastheNum = false;
        int tmp1;
        for (int ic = 0; ic < m_iMaxDataNum; ic++)
        {

          if (m_p2DData[ic][5] < 0)
          {
            tmp1 = m_p2DData[ic][5] + 256;
          }
          else
          {
            tmp1 = (int)m_p2DData[ic][5];
          }

          int tmp2;
          if (m_p2DData[ic][6] < 0)
          {
            tmp2 = m_p2DData[ic][6] + 256;
          }
          else
          {
            tmp2 = (int)m_p2DData[ic][6];
          }

          int iFrmNum = tmp2 * 256 + tmp1;
          if (iFrmNum == ib)
          {
            bhastheNum = true;
          }
        }
      }

      //查找是否有C1帧，C2帧，A7帧,A6帧
      boolean bhasC1 = false;
      boolean bhasC2 = false;
      boolean bhasA7 = false;
      boolean bhasA6=false;
      short sTmp = 0;
      double dbTmp = 0;
      // Byte 7 of each row names its type; if a type occurs more than once, the later row
      // overwrites the stored index and values.
      for (int ic = 0; ic < m_iMaxDataNum; ic++)
      {

        int temp7;
        if (m_p2DData[ic][7] < 0)
        {
          temp7 = m_p2DData[ic][7] + 256;
        }
        else
        {
          temp7 = (int)m_p2DData[ic][7];
        }

        if (temp7 == 0xc1) //如果存在C1报文
        {
          bhasC1 = true;
          iC1Num = ic;
          //将模拟量系数保存起来
          for (int i = 0; i < 10; i++)
          {

            int tmp9;
            if (m_p2DData[ic][9 + i * 2] < 0)
            {
              tmp9 = m_p2DData[ic][9 + i * 2] + 256;
            }
            else
            {
              tmp9 = (int)m_p2DData[ic][9 + i * 2];
            }
            int tmp8;
            if (m_p2DData[ic][8 + i * 2] < 0)
            {
              tmp8 = m_p2DData[ic][8 + i * 2] + 256;
            }
            else
            {
              tmp8 = (int)m_p2DData[ic][8 + i * 2];
            }
            sTmp = (short) (tmp9 * 256 + tmp8);
            m_dbCoef[i] = sTmp;
          }
        } /*end of C1*/
        if (temp7 == 0xc2) //如果存在C2报文
        {
          bhasC2 = true;
          iC2Num = ic;

          int temp8a;
          if (m_p2DData[ic][8] < 0)
          {
            temp8a = m_p2DData[ic][8] + 256;
          }
          else
          {
            temp8a = (int)m_p2DData[ic][8];
          }

          int temp9a;
          if (m_p2DData[ic][9] < 0)
          {
            temp9a = m_p2DData[ic][9] + 256;
          }
          else
          {
            temp9a = (int)m_p2DData[ic][9];
          }

          int temp10a;
          if (m_p2DData[ic][10] < 0)
          {
            temp10a = m_p2DData[ic][10] + 256;
          }
          else
          {
            temp10a = (int)m_p2DData[ic][10];
          }

          int temp11a;
          if (m_p2DData[ic][11] < 0)
          {
            temp11a = m_p2DData[ic][11] + 256;
          }
          else
          {
            temp11a = (int)m_p2DData[ic][11];
          }

          // Both frequencies are little-endian: AB from bytes 8-9, C from bytes 10-11.
          m_ifrequeAB = temp9a * 256 + temp8a;
          m_ifrequeC = temp11a * 256 + temp10a;
        } /*end of C2*/
        if (temp7 == 0xa7) //如果存在A7报文
        {
          bhasA7 = true;
          iA7Num = ic;
          //如果存在A7报文，就存储A7报文中的时间，
          //以便可以生成数据文件
          //得到小时，分钟，秒，毫秒
          int  temp8;
          if (m_p2DData[ic][8] < 0)
          {
            temp8 = m_p2DData[ic][8] + 256;
          }
          else
          {
            temp8 = (int)m_p2DData[ic][8]; //小时
          }

          int temp9b;
          if (m_p2DData[ic][9] < 0)
          {
            temp9b = m_p2DData[ic][9] + 256;
          }
          else
          {
            temp9b = (int)m_p2DData[ic][9]; //分钟
          }

          int temp10b;
          if (m_p2DData[ic][10] < 0)
          {
            temp10b = m_p2DData[ic][10] + 256;
          }
          else
          {
            temp10b = (int)m_p2DData[ic][10]; //秒
          }

          int  temp11;
          if (m_p2DData[ic][11] < 0)
          {
            temp11 = m_p2DData[ic][11] + 256;
          }
          else
          {
            temp11 = (int)m_p2DData[ic][11]; //毫秒（低）
          }

          int temp12;
          if (m_p2DData[ic][12] < 0)
          {
            temp12 = m_p2DData[ic][12] + 256;
          }
          else
          {
            temp12 = (int)m_p2DData[ic][12]; //毫秒（高）
          }

          //得到年，月，日
          int temp15;
          if (m_p2DData[ic][15] < 0)
          {
            temp15 = m_p2DData[ic][15] + 256;
          }
          else
          {
            temp15 = (int)m_p2DData[ic][15]; //年
          }

          int temp16;
          if (m_p2DData[ic][16] < 0)
          {
            temp16 = m_p2DData[ic][16] + 256;
          }
          else
          {
            temp16 = (int)m_p2DData[ic][16]; //月
          }

          int temp17;
          if (m_p2DData[ic][17] < 0)
          {
            temp17 = m_p2DData[ic][17] + 256;
          }
          else
          {
            temp17 = (int)m_p2DData[ic][17]; //日
          }

          // m_iSampleNum and m_datatime.iMsel get the same value from bytes 11-12.
          m_iSampleNum = temp12 * 256 + temp11;
          m_datatime.iYear = temp15 + 2000; //将年化为4位的格式
          m_datatime.iMonth = temp16;
          m_datatime.iDay = temp17;
          m_datatime.iHour = temp8;
          m_datatime.iMin = temp9b;
          m_datatime.iSecond = temp10b;
          m_datatime.iMsel = temp12 * 256 + temp11;
        } //end of A7

        if (temp7 == 0xa6) //如果存在A6报文
        {
          bhasA6 = true;
          iA6Num = ic;
          int  temp8;
          if (m_p2DData[ic][8] < 0)
          {
            temp8 = m_p2DData[ic][8] + 256;
          }
          else
          {
            temp8 = (int)m_p2DData[ic][8];
          }

          int  tmp9;
          if (m_p2DData[ic][9] < 0)
          {
            tmp9 = m_p2DData[ic][9] + 256;
          }
          else
          {
            tmp9 = (int)m_p2DData[ic][9];
          }
          // A6 bytes 8-9 give the AB-to-C switch time that the dat writer uses for the C rows.
          m_iABtoCMsel = tmp9 * 256 + temp8;
        }     //end of A6
      } /*end of  for*/
      //判断C1、C2、A7是否收全了
      if ( (bhasC2 == false) || (bhasA7 == false) || (bhasC1 == false))
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName +
                                   container.m_device.szdeviceName +
                                   RM.gs("没有C1、或者没有C2、或者没有A7报文，数据信息不完整！"));
        JOptionPane.showMessageDialog(container, RM.gs("没有C1、或者没有C2、或者没有A7报文，数据信息不完整，请重新召唤！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        //初始化相应的变量
        for (int ib = 0; ib < 2000; ib++)
        {
          for (int ic = 0; ic < 60; ic++)
          {
            m_p2DData[ib][ic] = 0x00;
          }
        }
        return;
      }

      // Removal shifts every following row up by one, copying only bytes 0-29, then lowers the
      // count and the stored indices of later rows. With C1, C2 and A7 in rows 0, 1 and 2 of 100:
      // removing C1 moves C2 to 0 and A7 to 1, removing C2 moves A7 to 0, and the count ends at 97
      // after A7 goes.
      for (int ie = 0; ie < m_iMaxDataNum; ie++) //删掉C1
      {
        if (iC1Num == ie) //寻找到C1了
        {
          for (int ic = ie; ic < m_iMaxDataNum - 1; ic++)
          {
            for (int ib = 0; ib < 30; ib++)
            {
              m_p2DData[ic][ib] = m_p2DData[ic + 1][ib];
            }
          }
          m_iMaxDataNum--;
          if (iC2Num > iC1Num)
          {
            iC2Num--;
          }
          if (iA7Num > iC1Num)
          {
            iA7Num--;
          }
        }
      } /*end of for 删除C1*/

      //寻找C2
      for (int ie = 0; ie < m_iMaxDataNum; ie++)
      {
        if (iC2Num == ie) //寻找到C2
        {
          for (int ic = ie; ic < m_iMaxDataNum - 1; ic++)
          {
            for (int ib = 0; ib < 30; ib++)
            {
              m_p2DData[ic][ib] = m_p2DData[ic + 1][ib];
            }
          }
          m_iMaxDataNum--;
          if (iA7Num > iC2Num)
          {
            iA7Num--;
          }
        }
      }       //end of for

      //寻找A7
      for (int ie = 0; ie < m_iMaxDataNum; ie++)
      {
        if (iA7Num == ie) //寻找到A7
        {
          for (int ic = ie; ic < m_iMaxDataNum - 1; ic++)
          {
            for (int ib = 0; ib < 30; ib++)
            {
              m_p2DData[ic][ib] = m_p2DData[ic + 1][ib];
            }
          }
          m_iMaxDataNum--;
        }
      } /*end of for*/

      //寻找A6
      if (iA6Num > 0)
      {
        iA6Num -= 3;
        for (int ie = 0; ie < m_iMaxDataNum; ie++)
        {
          if (iA6Num == ie) //寻找到A6
          {
            m_iABDataNum = iA6Num;
            for (int ic = ie; ic < m_iMaxDataNum - 1; ic++)
            {
              for (int ib = 0; ib < 30; ib++)
              {
                m_p2DData[ic][ib] = m_p2DData[ic + 1][ib];
              }
            }
            m_iMaxDataNum--;
            m_iCDataNum = m_iMaxDataNum - m_iABDataNum;
          }
        }
      }     //end of if(iA6Num>0)

      //处理后，C1,C2,A7帧已从数组中删除

      String tempStr1 = "";
      // All 60 bytes of every remaining row go to the container's processed-data dump as hex.
      for (int ib = 0; ib < m_iMaxDataNum; ib++)
      {
        String str2 = "";
        for (int ic = 0; ic < 60; ic++)
        {
          //测试
          int mp;
          if (m_p2DData[ib][ic] < 0)
          {
            mp = m_p2DData[ib][ic] + 256;
          }
          else
          {
            mp = (int)m_p2DData[ib][ic];
          }
          tempStr1 = Integer.toHexString(mp);

          str2 = str2 + " " + tempStr1 + " ";
        }
        container.processdatafile.write(str2);
      }

      int iRTU = (int)m_p2DData[0][0];
      int iUserAddr = (int)m_p2DData[0][3];
      int iDeviceNum = 0;
      String str = "";

      NumberFormat numberFormat;
      numberFormat = NumberFormat.getIntegerInstance();
      numberFormat.setMinimumIntegerDigits(2);

      NumberFormat numberFormat1;
      numberFormat1 = NumberFormat.getIntegerInstance();
      numberFormat1.setMinimumIntegerDigits(4);

      NumberFormat numberFormat2;
      numberFormat2 = NumberFormat.getIntegerInstance();
      numberFormat2.setMinimumIntegerDigits(3);
      //提取日期,时间，作为event名字

      String strTime = Integer.toString(m_datatime.iYear) +
          numberFormat.format(m_datatime.iMonth) +
          numberFormat.format(m_datatime.iDay) +
          numberFormat.format(m_datatime.iHour) +
          numberFormat.format(m_datatime.iMin) +
          numberFormat.format(m_datatime.iSecond) + numberFormat2.format(m_datatime.iMsel);

      System.out.println(RM.gs("录波发生日期：") + strTime);

      //根据装置类型名称找到模板文件
      if (container.m_device.DPUType == 0xfd) //IO单元,从IoType中提取装置名
      {
        String strTemp = container.m_device.strIOModelName;
        int pos = strTemp.indexOf(".");
        String strTemp1 = strTemp.substring(0, pos);
        m_strDeviceTypeName = strTemp1;
      }
      else //主控单元，从初始化填的名称中提取
      {
        String strTemp = container.GetDeviceTypeName(container.m_device.ideviceType);
        m_strDeviceTypeName = strTemp;
      }

      m_strEventName = strTime;

      m_strDeviceName = container.m_device.szdeviceName;

      System.out.println(RM.gs("找到装置;") + "m_strDeviceTypeName = " + m_strDeviceTypeName +
                         ";m_strEventName = " +
          m_strEventName + ";m_strDeviceName=" + m_strDeviceName);

      //撰写cfg文件
      if (WriteComtradeCfgfile(m_strEventName, container.m_device) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName +
                                   container.m_device.szdeviceName +
                                   RM.gs("撰写配置文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("撰写配置文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        m_strDeviceName = "";
        m_strEventName = "";
        m_strDeviceTypeName = "";
        for (int ib = 0; ib < 2000; ib++)
        {
          for (int ic = 0; ic < 60; ic++)
          {
            m_p2DData[ib][ic] = 0x00;
          }
        }
        return;
      }
      //同步到各个节点
      RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName +
          "/Application/wave/COMTRADE/" +
          m_strDeviceName + m_strEventName + ".cfg");

      //撰写dat文件
      if (WriteComtradeDatfile(container.m_device) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + container.m_device.strRtuName +
                                   container.m_device.szdeviceName +
                                   RM.gs("撰写数据文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("撰写数据文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        m_strDeviceName = "";
        m_strEventName = "";
        m_strDeviceTypeName = "";

        for (int ib = 0; ib < 2000; ib++)
        {
          for (int ic = 0; ic < 60; ic++)
          {
            m_p2DData[ib][ic] = 0x00;
          }
        }
        return;
      }

      String strObj = RM.gs("主机：") + container.strHostName +
                      RM.gs("主控单元：") + container.m_device.strRtuName + RM.gs(
          "装置：") +
          container.m_device.szdeviceName;
      String strOper = RM.gs("  生成录波COMTRADE格式文件成功！");
      Log.writeLog(strObj, strOper);

      // The dump files are closed only on this path, after both COMTRADE files have succeeded.
      container.recvdatafile.close();
      container.processdatafile.close();

      //通知数据召唤完成
      container.CallDataFinish();
      container.IsCallDataFinish();

      JOptionPane.showMessageDialog(container, RM.gs("生成录波COMTRADE格式文件成功！"),
                                    RM.gs("成功"), JOptionPane.WARNING_MESSAGE);
      //同步到各个节点
      RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName +
          "/Application/wave/COMTRADE/" +
          m_strDeviceName + m_strEventName + ".dat");

      // Names and rows are cleared after success. m_iMaxDataNum keeps the sample-row count, so it
      // must be set again before the next transfer's last frame.
      m_strDeviceName = "";
      m_strEventName = "";
      m_strDeviceTypeName = "";

      for (int ib = 0; ib < 2000; ib++)
      {
        for (int ic = 0; ic < 60; ic++)
        {
          m_p2DData[ib][ic] = 0x00;
        }
      }
    }

  }


  /**
   * 将收到的hdr文件（按GBK解码）写入文件中
   *
   * @param szEventName String 事件名
   * @param device deviceStruct 装置信息
   * @return boolean 成功/失败
   */

  boolean WriteComtradeHdrfile(String szEventName, deviceStruct device)
  {

    // The name uses container.m_strCSC2KEventName rather than szEventName, giving
    // ProjectPath/Application/wave/COMTRADE/<device><event>.hdr.
    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    String szWriteFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(
        device.szdeviceName).append(container.m_strCSC2KEventName).append(".hdr").toString();

    File writefile = null;
    try
    {
      writefile = new File(szWriteFileName);
      // An existing file is deleted and a missing one is created; exceptions in this block are
      // swallowed, and the FileWriter below creates the file again in either case.
      if (writefile.exists())
      {
        writefile.delete();
      }
      else
      {
        if (writefile.createNewFile() == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("创建hdr文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("创建hdr文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    catch (HeadlessException e)
    {}
    catch (IOException e)
    {}

    //在这里将hdr文件存放到硬盘上去

    try
    {
      String s1 = "";
      BufferedWriter output = new BufferedWriter(new FileWriter(writefile));
      // The whole buffer is decoded as GBK, including zero bytes past m_iHdrCurPos, and FileWriter
      // re-encodes the text in the platform's default charset.
      s1 = new String(m_hdrData, "GBK");
      output.write(s1);
      output.close();
    }
    catch (IOException e1)
    {
      return false;
    }
    return true;
  }

  /**
   * 将收到的配置文件（按GBK解码）写入文件中
   *
   * @param szEventName String
   * @param device deviceStruct
   * @return boolean
   */
  boolean WriteComtradeHdrNewCfgfile(String szEventName, deviceStruct device)
  {

    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    // Same path rule and GBK round trip as the hdr writer, producing the .cfg from m_cfgData;
    // szEventName is not used.
    String szWriteFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(
        device.szdeviceName).append(container.m_strCSC2KEventName).append(".cfg").toString();

    File writefile = null;
    try
    {
      writefile = new File(szWriteFileName);
      if (writefile.exists())
      {
        writefile.delete();
      }
      else
      {
        if (writefile.createNewFile() == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("创建配置文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("创建配置文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    catch (HeadlessException e)
    {}
    catch (IOException e)
    {}

    //在这里将cfg文件存放到硬盘上去

    try
    {
      String s1 = "";
      BufferedWriter output = new BufferedWriter(new FileWriter(writefile));
      s1 = new String(m_cfgData, "GBK");
      output.write(s1);
      output.close();
    }
    catch (IOException e1)
    {
      return false;
    }
    return true;
  }

  /**
   * 将收到的数据文件（二进制直接写入到文件中）
   *
   * @param szEventName String
   * @param device deviceStruct
   * @return boolean
   */
  boolean WriteComtradeHdrNewDatfile(String szEventName, deviceStruct device)
  {

    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    // Same naming as the hdr writer with a .dat extension; the bytes are written unchanged across
    // the full length of m_datData.
    String szWriteFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(
        device.szdeviceName).append(container.m_strCSC2KEventName).append(".dat").toString();
    File writefile = null;
    try
    {
      writefile = new File(szWriteFileName);
      if (writefile.exists())
      {
        writefile.delete();
      }
      else
      {
        if (writefile.createNewFile() == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("创建数据文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("创建数据文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    catch (HeadlessException e)
    {}
    catch (IOException e)
    {}

    //在这里将dat文件存放到硬盘上去

    try
    {
      DataOutputStream out = new DataOutputStream(new FileOutputStream(writefile));
      //将收到的二进制直接写入到文件中
      byte dataByte; //输出二进制的数据
      // DataOutputStream.write writes the low eight bits of each value, so each byte is copied as
      // is.
      for (int i = 0; i < m_datData.length; i++)
      {
        dataByte = m_datData[i];
        out.write(dataByte);
      }
      out.close();
    }
    catch (IOException e1)
    {
      return false;
    }
    return true;
  }

  /**
   * Builds the cfg from the device template DEVICE/<m_strDeviceTypeName>.def. Template lines are
   * copied with analog lines rewritten, then the sample-rate lines, two timestamp lines and the
   * file type are appended. Returns false when the template is missing, the output cannot be
   * created or reading the template fails.
   */
  boolean WriteComtradeCfgfile(String szEventName, deviceStruct device)
  {

    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    // The template is ProjectPath/Application/wave/DEVICE/<m_strDeviceTypeName>.def; the output is
    // COMTRADE/<m_strDeviceName><szEventName>.cfg.
    String szReadFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/DEVICE/").append(
        m_strDeviceTypeName).append(".def").toString();
    System.out.println(RM.gs("WriteComtradeCfgfile装置模版文件路径：") + szReadFileName);

    StringBuilder builder1 = new StringBuilder();
    JRDBSet.getInstance();
    String szWriteFileName = builder1.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(
        m_strDeviceName).append(szEventName).append(".cfg").toString();
    System.out.println(RM.gs("配置文件路径：") + szWriteFileName);

    File readfile = new File(szReadFileName);
    //判断模板文件是否存在
    if (readfile.exists() == false)
    {
      container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("读装置模版文件失败！"));
      JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"),
                                    RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      return false;
    }

    File writefile = null;
    try
    {
      writefile = new File(szWriteFileName);
      if (writefile.exists())
      {
        writefile.delete();
      }
      else
      {
        if (writefile.createNewFile() == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("创建配置文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("创建配置文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    catch (HeadlessException e)
    {}
    catch (IOException e)
    {}

    String cLine = "";

    int iCount = 0;
    int iTotalNum = 0;
    int iAnaNum = 0;
    int iStaNum = 0;
    String szTmp1 = "";
    String szTmp2 = "";
    String szTmp3 = "";
    String szTmp = "";
    int iNo = 0;
    int iTmp = 0;
    double dbCoef = 0.0;
    TextFileWriter cfgfile = new TextFileWriter(szWriteFileName);
    try
    {
      //读模板文件
      FileReader fileReader = new FileReader(szReadFileName);
      BufferedReader br = new BufferedReader(fileReader);
      String line = br.readLine();
      // iCount numbers the non-empty template lines and decides which lines are rewritten; empty
      // lines are skipped before counting.
      while (line != null) //读取文件直到结束
      {
        //分析行的内容
        if (line.length() == 0)
        {
          line = br.readLine();
          continue;
        }
        line = line.trim();
        if (line == "\r" || line == "\t" || line == "\n")
        {
          line = br.readLine();
          continue;
        }
        iCount++;
        // The second line gives the total, analog and digital counts, as in 12,8A,4D. The total
        // ends at the first comma and the analog count ends at A. The digital count starts two
        // characters after A, skipping the comma, and ends at D, giving 12, 8 and 4.
        if (iCount == 2) //包含总的模拟量和开关量的个数信息
        {
          int pos1 = line.indexOf(",", 0);
          String strTotalNum = line.substring(0, pos1);
          iTotalNum = Integer.parseInt(strTotalNum);
          int pos2 = line.indexOf("A", pos1 + 1);
          String strAnaNum = line.substring(pos1 + 1, pos2);
          iAnaNum = Integer.parseInt(strAnaNum);
          int pos3 = line.indexOf("D", pos2 + 1);
          String strStaNum = line.substring(pos2 + 2, pos3);
          iStaNum = Integer.parseInt(strStaNum);
        }
        if ( (iCount > 2) && (iCount <= 2 + iAnaNum)) //模拟量信息
        {
          int pos1 = line.indexOf(",", 0);
          String strNo = line.substring(0, pos1);
          iNo = Integer.parseInt(strNo);
          int pos2 = line.indexOf(",", pos1 + 1);
          szTmp1 = line.substring(pos1 + 1, pos2);
          int pos3 = line.indexOf(",", pos2 + 1);
          szTmp2 = line.substring(pos2 + 1, pos3);
          int pos4 = line.indexOf(",", pos3 + 1);
          String strTmp = line.substring(pos3 + 1, pos4);
          iTmp = Integer.parseInt(strTmp);
          int pos5 = line.indexOf(",", pos4 + 1);
          szTmp3 = line.substring(pos4 + 1, pos5);
          int pos6 = line.indexOf(",", pos5 + 1);
          String strCoef = line.substring(pos5 + 1, pos6);
          dbCoef = Double.parseDouble(strCoef);

          //系数固定写为0.001
          dbCoef=0.001;
          strCoef=Double.toString(dbCoef);
          line = strNo + "," + szTmp1 + "," + szTmp2 + "," + strTmp + "," + szTmp3 +"," + strCoef +
              ",0.0000000, ,-32767,32767,1.0,1.0,S";
        }           //end of if
        if (iCount == 2 + iTotalNum + 2)
        {
          if (m_iABDataNum >0)
          {    //有AB数据时采样率个数写为2
            line = Integer.toString(2);
          }
        }
        // A failed write raises an alarm and a dialog, but the loop continues.
        if (cfgfile.write(line) == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("写录波索引文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("写录波索引文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        }
        line = br.readLine();
      }
      String strWriteLine = "";
      //写AB录波的个数信息,并写Frequence
      if (m_iCDataNum >0)
      {
        strWriteLine = String.valueOf(m_ifrequeAB) + "," + String.valueOf(m_iABDataNum);
        cfgfile.write(strWriteLine);
        strWriteLine = String.valueOf(m_ifrequeC) + "," + String.valueOf(m_iCDataNum);
      }
      else
      {
        strWriteLine = String.valueOf(m_ifrequeAB) + "," + String.valueOf(m_iMaxDataNum);
      }
      if (cfgfile.write(strWriteLine) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                      RM.gs("写录波索引文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("写录波索引文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      }
      int iMsel = m_datatime.iMsel;
      int iSecond = m_datatime.iSecond;
      int iDay = m_datatime.iDay;
      int iHour = m_datatime.iHour;
      int iMin = m_datatime.iMin;
      int iMonth = m_datatime.iMonth, iYear = m_datatime.iYear;

      //数据开始时间比触发时间提前DELAYTIME毫秒
      if (iMsel >= DELAYTIME)
      {
        iMsel = iMsel - DELAYTIME;
      }
      else if (m_datatime.iSecond == 0)
      {
        if (m_datatime.iMin == 0)
        {
          if (m_datatime.iHour == 0)
          {
            if (m_datatime.iDay != 0)
            {
              Calendar before = new GregorianCalendar(m_datatime.iYear, m_datatime.iMonth - 1, m_datatime.iDay - 1);
              iDay = before.get(Calendar.DAY_OF_MONTH);
              iMonth = before.get(Calendar.MONTH) + 1;
              iYear = before.get(Calendar.YEAR);
              iHour = 23;
              iMin = 59;
              iSecond = 59;
              iMsel = m_datatime.iMsel + 1000 - DELAYTIME;
            }
          }
          else //if(m_datatime.iHour==0)
          {
            iHour = m_datatime.iHour - 1;
            iMin = 59;
            iSecond = 59;
            iMsel = m_datatime.iMsel + 1000 - DELAYTIME;
          }
        }
        else //if(m_datatime.iMin==0)
        {
          iMin = m_datatime.iMin - 1;
          iSecond = 59;
          iMsel = m_datatime.iMsel + 1000 - DELAYTIME;
        }
      }
      else //else if(m_datatime.iSecond==0)
      {
        iSecond = m_datatime.iSecond - 1;
        iMsel = m_datatime.iMsel + 1000 - DELAYTIME;
      }

      //写日期
      NumberFormat numberFormat;
      numberFormat = NumberFormat.getIntegerInstance();
      numberFormat.setMinimumIntegerDigits(2);

      NumberFormat numberFormat1;
      numberFormat1 = NumberFormat.getIntegerInstance();
      numberFormat1.setMinimumIntegerDigits(4);

      NumberFormat numberFormat2;
      numberFormat2 = NumberFormat.getIntegerInstance();
      // Microseconds use six digits without grouping: millisecond 985 prints as 985000 and 5 as
      // 005000.
      numberFormat2.setMinimumIntegerDigits(6);
      numberFormat2.setGroupingUsed(false);

      // The line has the form dd/mm/yyyy,hh:mm:ss.uuuuuu.
      strWriteLine = numberFormat.format(iDay) + "/"
          + numberFormat.format(iMonth) + "/"
          + Integer.toString(iYear) + ","
          + numberFormat.format(iHour) + ":"
          + numberFormat.format(iMin) + ":"
          + numberFormat.format(iSecond) + "."
          + numberFormat2.format(iMsel * 1000);
      if (cfgfile.write(strWriteLine) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                      RM.gs("写录波索引文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("写录波索引文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      }

      // The same start time is written again, so both timestamp lines carry it.
      if (cfgfile.write(strWriteLine) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                      RM.gs("写录波索引文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("写录波索引文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      }

      //写ASCII
      strWriteLine = "ASCII" + "\n";
      if (cfgfile.write(strWriteLine) == false)
      {
        container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                      RM.gs("写录波索引文件失败！"));
        JOptionPane.showMessageDialog(container, RM.gs("写录波索引文件失败！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      }
      br.close();
      fileReader.close();
      cfgfile.close();
    }
    catch (IOException e1)
    {
      return false;
    }
    return true;
  }

  /**
   * Writes one text line per sample row of m_p2DData into
   * COMTRADE/<m_strDeviceName><m_strEventName>.dat, taking the channel counts from the second line
   * of the same template the cfg used. Each line holds the sample number, the time, the scaled
   * analog values and the digital bits. Returns false for a missing template, an analog count
   * outside 1-19 or an IOException. A template with fewer than two lines returns true with no rows
   * written.
   */
  boolean WriteComtradeDatfile(deviceStruct device)
  {

    StringBuilder builder = new StringBuilder();
    JRDBSet.getInstance();
    String szReadFileName = builder.append(JRDBSet.ProjectPath).append("/Application/wave/DEVICE/").append(
        m_strDeviceTypeName).append(".def").toString();
    System.out.println(RM.gs("WriteComtradeDatfile装置模版文件路径：") + szReadFileName);

    StringBuilder builder1 = new StringBuilder();
    JRDBSet.getInstance();
    String szWriteFileName = builder1.append(JRDBSet.ProjectPath).append("/Application/wave/COMTRADE/").append(
        m_strDeviceName).append(m_strEventName).append(".dat").toString();
    System.out.println(RM.gs("数据文件路径：") + szWriteFileName);

    File readfile = new File(szReadFileName);
    //判断模板文件是否存在
    if (readfile.exists() == false)
    {
      container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("读装置模版文件失败！"));
      JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"),
                                    RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
      return false;
    }

    File writefile = null;
    try
    {
      writefile = new File(szWriteFileName);
      if (writefile.exists())
      {
        writefile.delete();
      }
      else
      {
        if (writefile.createNewFile() == false)
        {
          container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                        RM.gs("创建录波数据文件失败！"));
          JOptionPane.showMessageDialog(container, RM.gs("创建录波数据文件失败！"),
                                        RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
          return false;
        }
      }
    }
    catch (HeadlessException e)
    {}
    catch (IOException e)
    {}

    //1.根据变量p2DData的值，要得到全部的m_iMaxDataNum值
    //2.要知道模拟量和开关量的个数，需要读装置文件
    int iTotalNum = 0;
    int iAnaNum = 0;
    int iStaNum = 0;
    String strAnaNum = "";
    String strStaNum = "";
    try
    {
      //读模板文件
      FileReader fileReader = new FileReader(szReadFileName);
      BufferedReader br = new BufferedReader(fileReader);
      TextFileWriter datfile = new TextFileWriter(szWriteFileName);

      String line = br.readLine();
      // Only the second template line is read, and it is parsed the same way as in the cfg writer.
      line = br.readLine();		//读取第二行
      if (line == null)
      {
        return true;
      }

      line = line.trim();
      //包含总的模拟量和开关量的个数信息
      int pos1 = line.indexOf(",", 0);
      String strTotalNum = line.substring(0, pos1);
      iTotalNum = Integer.parseInt(strTotalNum);

      int pos2 = line.indexOf("A", pos1 + 1);
      strAnaNum = line.substring(pos1 + 1, pos2);
      iAnaNum = Integer.parseInt(strAnaNum);

      int pos3 = line.indexOf("D", pos2 + 1);
      strStaNum = line.substring(pos2 + 2, pos3);
      iStaNum = Integer.parseInt(strStaNum);
      // An analog count outside 1-19 ends with an alarm and false.
      if ( (iAnaNum > 0) && (iAnaNum < 20))
      {
        int iFrameNum = -1;
        int itime = -1;
        short sAnaDataTmp = 0;
        int sAnaData = 0;
        short sStaTmp = 0;
        int iStaData = -1;
        String strWriteLine = "";
        String strTmp = "";

        //如果存在C数据的时候
        if (m_iCDataNum > 0)
        {
          for (int ib = 0; ib < m_iMaxDataNum; ib++)
          {
            int temp5;
            if (m_p2DData[ib][5] < 0)
            {
              temp5 = m_p2DData[ib][5] + 256;
            }
            else
            {
              temp5 = (int)m_p2DData[ib][5];
            }

            int temp6;
            if (m_p2DData[ib][6] < 0)
            {
              temp6 = m_p2DData[ib][6] + 256;
            }
            else
            {
              temp6 = (int)m_p2DData[ib][6];
            }

            // The sample number is the row's frame number minus 3, so frame 4 becomes sample 1. A
            // result of 0 or less writes strWriteLine unchanged, which is the previous row's line
            // or empty on the first row, and skips the row.
            iFrameNum = temp6 * 256 + temp5 - 3;
            if (iFrameNum <= 0)
            {
              if (datfile.write(strWriteLine) == false)
              {
                container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                              RM.gs("写录波数据文件失败！"));
                JOptionPane.showMessageDialog(container,
                                              RM.gs("写录波数据文件失败！"),
                                              RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
              }
              continue;
            }
            strWriteLine = String.valueOf(iFrameNum);

            strWriteLine = strWriteLine + ",";
            // AB rows get frame number * 1000. The first row after the AB rows, which followed the
            // A6 frame, gets m_iABtoCMsel * 1000, and each later row increments the field first.
            // With an A6 value of 200, the C rows get 200000, 201000, 202000 and so on.
            if (ib < m_iABDataNum)
            {
              itime = iFrameNum * 1000;
              strWriteLine = strWriteLine + String.valueOf(itime);
            }
            else if (ib == m_iABDataNum)
            {
              strWriteLine = strWriteLine + String.valueOf(m_iABtoCMsel * 1000);
            }
            else
            {
              m_iABtoCMsel++;
              strWriteLine = strWriteLine + String.valueOf(m_iABtoCMsel * 1000);
            }

            for (int ic = 0; ic < iAnaNum; ic++)
            {
              int temp9;
              if (m_p2DData[ib][9 + ic * 2] < 0)
              {
                temp9 = m_p2DData[ib][9 + ic * 2] + 256;
              }
              else
              {
                temp9 = (int)m_p2DData[ib][9 + ic * 2];
              }

              int temp8;
              if (m_p2DData[ib][8 + ic * 2] < 0)
              {
                temp8 = m_p2DData[ib][8 + ic * 2] + 256;
              }
              else
              {
                temp8 = (int)m_p2DData[ib][8 + ic * 2];
              }

              // Analog values are signed little-endian 16-bit numbers, scaled by coefficient /
              // 65535 and by 1000, then truncated. Raw 1000 with coefficient 10000 gives 1000 *
              // 10000 / 65535 = 152.59, times 1000, which is 152590.
              sAnaDataTmp = (short) (temp9 * 256 + temp8);
              sAnaData = (int) ( ( (double) sAnaDataTmp * m_dbCoef[ic] / 65535) *
                                1000);
              strTmp = "," + String.valueOf(sAnaData); //ABtoC,AB,C电流，电压
              strWriteLine = strWriteLine + strTmp;
            }

            //开关量
            int temp28;
            if (m_p2DData[ib][28] < 0)
            {
              temp28 = m_p2DData[ib][28] + 256;
            }
            else
            {
              temp28 = (int)m_p2DData[ib][28];
            }

            int temp29;
            if (m_p2DData[ib][29] < 0)
            {
              temp29 = m_p2DData[ib][29] + 256;
            }
            else
            {
              temp29 = (int)m_p2DData[ib][29];
            }

            // The digital word is big-endian (byte 28 high, byte 29 low), unlike the analog
            // values. Channel ic is bit 15 - ic, so 0x80,0x01 gives 1 for channels 0 and 15 and 0
            // for those between.
            sStaTmp = (short) (temp29 + temp28 * 256);
            int iStaShift = 1;
            for (int ic = 0; ic < iStaNum; ic++)
            {
              iStaData = (sStaTmp >> (15 - ic)) & iStaShift;
              strTmp = "," + String.valueOf(iStaData);
              strWriteLine = strWriteLine + strTmp;
            }
            // A failed line write raises an alarm and a dialog, and the loop goes on.
            if (datfile.write(strWriteLine) == false)
            {
              container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                            RM.gs("写录波数据文件失败！"));
              JOptionPane.showMessageDialog(container,
                                            RM.gs("写录波数据文件失败！"),
                                            RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
            }
          } /* end of for*/
        }    //end of if C
        else //不存在A6，即不存在AB和C电流电压
        {
          for (int ib = 0; ib < m_iMaxDataNum; ib++)
          {
            int temp5;
            if (m_p2DData[ib][5] < 0)
            {
              temp5 = m_p2DData[ib][5] + 256;
            }
            else
            {
              temp5 = (int)m_p2DData[ib][5];
            }

            int temp6;
            if (m_p2DData[ib][6] < 0)
            {
              temp6 = m_p2DData[ib][6] + 256;
            }
            else
            {
              temp6 = (int)m_p2DData[ib][6];
            }

            iFrameNum = temp6 * 256 + temp5 - 3;
            if (iFrameNum <= 0)
            {
              if (datfile.write(strWriteLine) == false)
              {
                container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                              RM.gs("写录波数据文件失败！"));
                JOptionPane.showMessageDialog(container,
                                              RM.gs("写录波数据文件失败！"),
                                              RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
              }
              continue;
            }
            strWriteLine = String.valueOf(iFrameNum);

            strWriteLine = strWriteLine + ",";
            // Without C rows, every row's time is its frame number * 1000, so sample 1 is at 1000
            // and sample 2 at 2000.
            itime = iFrameNum * 1000;
            strWriteLine = strWriteLine + String.valueOf(itime);

            for (int ic = 0; ic < iAnaNum; ic++)
            {
              int temp9;
              if (m_p2DData[ib][9 + ic * 2] < 0)
              {
                temp9 = m_p2DData[ib][9 + ic * 2] + 256;
              }
              else
              {
                temp9 = (int)m_p2DData[ib][9 + ic * 2];
              }

              int temp8;
              if (m_p2DData[ib][8 + ic * 2] < 0)
              {
                temp8 = m_p2DData[ib][8 + ic * 2] + 256;
              }
              else
              {
                temp8 = (int)m_p2DData[ib][8 + ic * 2];
              }

              sAnaDataTmp = (short) (temp9 * 256 + temp8);
              sAnaData = (int) ( ( (double) sAnaDataTmp * m_dbCoef[ic] / 65535) *
                                1000);
              strTmp = "," + String.valueOf(sAnaData); //ABtoC,AB,C电流，电压
              strWriteLine = strWriteLine + strTmp;
            }

            //开关量
            int temp28;
            if (m_p2DData[ib][28] < 0)
            {
              temp28 = m_p2DData[ib][28] + 256;
            }
            else
            {
              temp28 = (int)m_p2DData[ib][28];
            }

            int temp29;
            if (m_p2DData[ib][29] < 0)
            {
              temp29 = m_p2DData[ib][29] + 256;
            }
            else
            {
              temp29 = (int)m_p2DData[ib][29];
            }
            sStaTmp = (short) (temp29 + temp28 * 256);
            int iStaShift = 1;
            for (int ic = 0; ic < iStaNum; ic++)
            {
              iStaData = (sStaTmp >> (15 - ic)) & iStaShift;
              strTmp = "," + String.valueOf(iStaData);
              strWriteLine = strWriteLine + strTmp;
            }
            if (datfile.write(strWriteLine) == false)
            {
              container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                            RM.gs("写录波数据文件失败！"));
              JOptionPane.showMessageDialog(container,
                                            RM.gs("写录波数据文件失败！"),
                                            RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
            }
          } /* end of for*/
        } //end of else

        // The reader and writer are closed only on this path.
        br.close();
        fileReader.close();
        datfile.close();
      }
      else //模拟量个数不在1~19之间
      {
        container.sendAlarmMessage(container.strHostName + ":" + device.strRtuName + device.szdeviceName +
                      RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！！"));
        JOptionPane.showMessageDialog(container,
                                      RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！"),
                                      RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
        return false;
      }
    }
    catch (IOException e1)
    {
      return false;
    }
    return true;
  }

}
