/*
 * Converts disturbance-record traffic from one device into files on disk. ProcessDPIndex copies
 * the received index entries and has WriteDPIndexfile write them as a text .index list.
 * DPProcessMulData stores each non-final data frame and, on the final frame, passes the stored
 * frames by type to thread.m_ProtocolDP. It then writes a COMTRADE .cfg and a .dat built from the
 * device's .def template. Each file is pushed to all nodes through RDBTools, and the owning
 * WaveThread learns the outcome through its OK/Fail flags and callbacks. The sync paths use
 * m_strDeviceName, which WriteDPIndexfile sets, so the index step is expected to run first for the
 * same device.
 */
package com.sf.WaveServer;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * The frame buffer, frame counter and index list are instance state reused from one event to the
 * next and reset inside the methods; no locking is done on them here.
 */
public class Process200DPData
{
    /**
     * Owning thread, set once by the constructor; every method reads its device, protocol parser
     * and log switch, and writes its result flags.
     */
    private WaveThread thread = null;

    /**
     * Holds MulIndexFrmInfo copies appended by ProcessDPIndex and read by WriteDPIndexfile; both
     * outcomes of ProcessDPIndex empty it again.
     */
    Vector         m_mulIndexInfo = new Vector();
    /**
     * Not read by any method in this class.
     */
    indexTimeStruct m_datatime = new indexTimeStruct();

    /**
     * Set by WriteDPIndexfile from the device name; it names the .index file and also the
     * .cfg/.dat paths passed to synchronize2AllNode.
     */
    String         m_strDeviceName = "";
    /**
     * Assigned by WriteDPIndexfile from the same type-name rule the COMTRADE writers use for the
     * .def template.
     */
    String         m_strDeviceTypeName = "";

    /**
     * WriteDPIndexfile writes exactly this many entries from m_mulIndexInfo whatever the list
     * size, so Vector.get throws if fewer entries are held; with the initial 0 the file gets no
     * entries.
     */
    int            m_iMaxRecordNum = 0;   //写入索引文件的记录数
    static final   int DELAYTIME = 40;    //启动时间滞后的毫秒数
    
    /**
     * One row per stored frame, up to 100 frames of 210 values, each byte kept unsigned (0..255);
     * element 9 of a row picks the parser. All three exits of the last-frame path zero it.
     */
    int[][] m_pDPData = new int[100][210];
    /**
     * Index of the next free row and so the count of stored frames; the guard in DPProcessMulData
     * keeps it at 100 or below.
     */
    int m_iFrameNo = 0;

    public Process200DPData(WaveThread thread)
    {
        this.thread = thread;
    }

    /**
     * Called once the last index frame has arrived. DataArray must hold MulIndexFrmInfo objects,
     * since each element is cast. Each entry is copied field by field into m_mulIndexInfo, the
     * list is written to disk, and the thread is told the outcome through flags. On success the
     * thread's index table is also fetched again.
     */
    void ProcessDPIndex(Vector DataArray)
    {
        // 收到多帧最后一帧之后,处理分析表
        int iNum = 0;
        int i = 0;
        MulIndexFrmInfo  IndexMidTable = new MulIndexFrmInfo();
        deviceStruct device = null;
        MulIndexFrmInfo indexTmp = null;
        // Read once; entries added to DataArray during the loop are not processed.
        int iCurNum = DataArray.size();

        for(i = 0; i < iCurNum; i++)
        {
            IndexMidTable = (MulIndexFrmInfo)DataArray.get(i);
            iNum = IndexMidTable.iNo;

            // A fresh object per entry, so the stored copy does not share the entry object from
            // DataArray.
            indexTmp = new MulIndexFrmInfo();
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
            // The incoming year is two-digit; adding 2000 gives the four-digit year that
            // WriteDPIndexfile prints without padding.
            indexTmp.indextime.iYear = IndexMidTable.indextime.iYear + 2000;

            // Appends without clearing first; this only works because both branches below empty
            // the list before returning.
            m_mulIndexInfo.addElement(indexTmp);
        }
        // In the shown WriteDPIndexfile the only false result is a null device; its return value
        // does not depend on the file writes.
        if( WriteDPIndexfile(thread.m_device) == false)
        {
            Calendar calendar=Calendar.getInstance();
            int year=calendar.get(Calendar.YEAR);
            int month=calendar.get(Calendar.MONTH)+1;
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            int minute=calendar.get(Calendar.MINUTE);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int second=calendar.get(Calendar.SECOND);
            // Logging only happens when iWriteLog is 1; the device part is printed empty when
            // thread.m_device is null, which is the only case that reaches here.
            if(thread.iWriteLog == 1)
                System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   (thread.m_device == null ? "" : thread.m_device.strRtuName + thread.m_device.szdeviceName) + 
                                   RM.gs("撰写扰动列表文件失败！"));
            // Clears the list so the next index round does not see these entries again; the fail
            // flag is set after clearing.
            m_mulIndexInfo.removeAllElements();
            thread.m_bGetIndexFail = true;
            return;
        }
       else
       {
           // Safe to dereference thread.m_device here, because a null device already took the
           // failure branch.
           String strObj = RM.gs("主机：") + thread.strHostName + RM.gs("主控单元：") + thread.m_device.strRtuName + RM.gs("装置：") + thread.m_device.szdeviceName;
           RM.gs("  撰写扰动列表文件成功！");
           // The sync path is project-relative, built from JRDBSet.ProjectName, while the file was
           // written under JRDBSet.ProjectPath.
           RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/INDEX/" + m_strDeviceName +".index");
           Calendar calendar=Calendar.getInstance();
           int year=calendar.get(Calendar.YEAR);
           int month=calendar.get(Calendar.MONTH)+1;
           int day=calendar.get(Calendar.DAY_OF_MONTH);
           int minute=calendar.get(Calendar.MINUTE);
           int hour=calendar.get(Calendar.HOUR_OF_DAY);
           int second=calendar.get(Calendar.SECOND);
           if(thread.iWriteLog ==1) System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+strObj + RM.gs("撰写扰动列表文件成功！"));

           // Same clearing as the failure branch, done before the OK flag and the callbacks.
           m_mulIndexInfo.removeAllElements();
           // The OK flag is set before DPCallIndexFinish, so the thread state already shows
           // success when the finish notice is handled.
           thread.m_bGetIndexOK = true;
	   //通知数据服务进程全站索引已经读取完毕
           thread.DPCallIndexFinish();
           //读完当前故障数据后,重取索引
           thread.m_IndexTable.removeAllElements();
           // m_IndexTable is emptied first so the fresh request for this device fills an empty
           // table.
           thread.getDPIndexTable(thread.m_device.szdeviceName  );

       }
    }

    /**
     * Writes the .index text file for device from m_mulIndexInfo and sets m_strDeviceName and
     * m_strDeviceTypeName as side effects. Returns false only for a null device, and true
     * otherwise.
     */
    boolean WriteDPIndexfile(deviceStruct device)
    {
        int i = 0;
        if(device ==null ) return false;
        // This assignment is what later gives DPProcessMulData the device name for its sync paths.
        m_strDeviceName = device.szdeviceName;
        //先获取装置型号名
        if(device.DPUType == 0xFD)
        {
            //获取第一个点的文件名(中间有'.')
            String str = device.strIOModelName;
            int pos = str.indexOf(".");
            String strTemp = str.substring(0,pos);
            m_strDeviceTypeName = strTemp;
        }
        else
        {
            String str = thread.GetDeviceTypeName(device.ideviceType);
            m_strDeviceTypeName = str;
        }
        //  写*.index文件
         JRDBSet.getInstance();
         // The whole file is rebuilt on each call, one entry per index record.
         String strpathName = JRDBSet.ProjectPath + "/Application/wave/INDEX/" + m_strDeviceName + ".index";

         MulIndexFrmInfo  indexFrmInfo = null;
         String   strNo,strLine;

         TextFileWriter   file = new TextFileWriter(strpathName);
         // Entries are written in list order, which is the order ProcessDPIndex received them.
         for(i = 0; i <m_iMaxRecordNum; i++)
         {
            indexFrmInfo = (MulIndexFrmInfo)m_mulIndexInfo.get(i);
            //获取条目数并设置成2位
            NumberFormat numberFormat = NumberFormat.getIntegerInstance();
            numberFormat.setMinimumIntegerDigits(2);
            NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
            numberFormat1.setMinimumIntegerDigits(4);
            NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
            numberFormat2.setMinimumIntegerDigits(3);
            strNo = String.valueOf(indexFrmInfo.iNo);
 
            // Line shape: number, space, year-MM-dd, space, HH:mm:ss.mmm; only the year is printed
            // unpadded.
            strLine = strNo  + " " +
                      Integer.toString(indexFrmInfo.indextime.iYear) + "-" +
                      numberFormat.format(indexFrmInfo.indextime.iMonth) + "-" +
               numberFormat.format(indexFrmInfo.indextime.iDay)  + " " +
               numberFormat.format(indexFrmInfo.indextime.iHour)  + ":" +
               numberFormat.format(indexFrmInfo.indextime.iMin) + ":" +
               numberFormat.format(indexFrmInfo.indextime.iSecond) + "." +
               numberFormat2.format(indexFrmInfo.indextime.iMsel);
            //写条目到文件
            file.write(strLine);
          }
         // Closed after the loop; the method then reports success without checking the individual
         // writes.
         file.close();
         return true;
    }
    /**
     * Called once per received data frame. bLastFrm false stores the frame and asks for the next
     * one. bLastFrm true parses everything stored, builds the .cfg and then the .dat, syncs them
     * and reports the result. The final frame's own pData is not stored or parsed in the
     * last-frame branch.
     */
    void DPProcessMulData(byte[] pData, boolean bLastFrm)
    {
        int lowByte = 0;
        int highByte = 0;
        int iFrameLen = 0;
        int i = 0;
        int value = 0;
        
        if(bLastFrm == false)
        {
            // The next frame is requested before the bounds check, so the device is still asked to
            // continue when this frame is dropped.
            thread.CallDPDataContinue();
            // Frames are dropped silently once 100 rows are full, or when the frame is too short
            // to hold the two length bytes at index 1 and 2.
            if(m_iFrameNo >= m_pDPData.length || pData.length < 3)
            {
                return;
            }
            // Java bytes are signed; adding 256 makes the value unsigned, so -56 becomes 200.
            if(pData[1] <0)
            {
                lowByte = 256 + pData[1];
            }
            else
            {
                lowByte = pData[1];
            }
            if(pData[2] <0)
            {
                highByte = 256 + pData[2];
            }
            else
            {
                highByte = pData[2];
            }
            // The length is little-endian: a low byte of 44 and a high byte of 0 give 44, and low
            // 0x10 with high 0x01 give 272.
            iFrameLen = highByte*256 + lowByte;
            // Copies the declared length plus 4 bytes, capped by the received array and the
            // 210-slot row. A length of 44 copies 48 bytes, while 272 would ask for 276 and is cut
            // to 210.
            int iCopyLen = Math.min(iFrameLen + 4, Math.min(pData.length, m_pDPData[m_iFrameNo].length));
            
            for(i = 0; i < iCopyLen; i++)
            {
                if(pData[i] <0)
                {
                    value = 256 + pData[i];
                }
                else
                {
                    value = pData[i];
                }

                m_pDPData[m_iFrameNo][i] = value;
            }
            // Advanced only after a row is stored, so rejected frames do not take up a row.
            m_iFrameNo++;
            
            return;
        }
        else
        {

            // Walks rows 0 through m_iFrameNo. Row m_iFrameNo has not been filled since the last
            // reset, so its type byte is 0 and it reaches no parser. The length check stops at 100
            // rows.
            for(i = 0; i <= m_iFrameNo && i < m_pDPData.length; i++)
            {
                // Element 9 selects the parser: 29 digital, 30 analog, 26 frequency, 27 analog
                // coefficients. Any other value, including an unfilled row's 0, is skipped.
                if(m_pDPData[i][9] == 29)
                {
                    thread.m_ProtocolDP.PROFIBUSDP_UP_DIGITDATA(m_pDPData[i]);
                }
                else
                if(m_pDPData[i][9] == 30)
                {
                   thread.m_ProtocolDP.PROFIBUSDP_UP_ANALOGDATA(m_pDPData[i]);
                }
                else
                if(m_pDPData[i][9] == 26)
                {
                   thread.m_ProtocolDP.PROFIBUSDP_UP_FREQ(m_pDPData[i]);
                }
                else
                if(m_pDPData[i][9] == 27)
                {
                  thread.m_ProtocolDP.PROFIBUSDP_UP_ANALOGCOEF(m_pDPData[i]);
                }
            }

            // The second-stage count is what remains of the dwNoe samples per channel after the
            // first stage; with dwNoe 1200 and m_iABDataNum 400, m_iCDataNum becomes 800. With no
            // first-stage samples it is left as it was.
            if(thread.m_ProtocolDP.m_iABDataNum > 0)
            {
                thread.m_ProtocolDP.m_iCDataNum = thread.m_ProtocolDP.nLuBoInfo.dwNoe - thread.m_ProtocolDP.m_iABDataNum;
            }
             //组织故障录波配置文件中的数据--cfg文件
            if(DPWriteComtradeCfgfile(thread.m_device) == false)
            {
                Calendar calendar=Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR);
                int month=calendar.get(Calendar.MONTH)+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                int minute=calendar.get(Calendar.MINUTE);
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int second=calendar.get(Calendar.SECOND);
                if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   thread.m_device.strRtuName + thread.m_device.szdeviceName + 
                                  RM.gs("撰写配置文件失败！"));
                // On .cfg failure the frame counter and buffer are reset before the fail flag is set.
                m_iFrameNo = 0;
                for(i = 0; i < 100; i++)
                {
                    for(int j = 0; j < 210; j++)
                    {
                        m_pDPData[i][j] = 0;
                    }
                }
                thread.m_bGetDataFail = true;
                return;
            }
            else
            {
                // The synced name uses m_strDeviceName, while DPWriteComtradeCfgfile named the
                // file from device.szdeviceName; both only match when WriteDPIndexfile last ran
                // for this device.
                RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/COMTRADE/" + 
                                                       m_strDeviceName + thread.m_strDPEventTime + ".cfg");
            }

             //形成comtrade格式的故障录波数据dat文件
            if(DPWriteComtradeDatfile(thread.m_device) ==false)
            {
                Calendar calendar=Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR);
                int month=calendar.get(Calendar.MONTH)+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                int minute=calendar.get(Calendar.MINUTE);
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int second=calendar.get(Calendar.SECOND);
                if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   thread.m_device.strRtuName + thread.m_device.szdeviceName + 
                                   RM.gs("撰写数据文件失败！"));
                // Same reset as the .cfg failure path, so a failed event leaves no frames to be
                // parsed again with the next event.
                m_iFrameNo = 0;
                for(i = 0; i < 100; i++)
                {
                    for(int j = 0; j < 210; j++)
                    {
                        m_pDPData[i][j] = 0;
                    }
                }
                thread.m_bGetDataFail = true;

                return;
            }
            else
            {
                // Built but not used in the log line below, which prints the host and device
                // directly.
                String strObj = RM.gs("主机：") + thread.strHostName + RM.gs("主控单元：") + thread.m_device.strRtuName + RM.gs("装置：") + thread.m_device.szdeviceName;
                RM.gs("  生成录波COMTRADE格式文件成功！");

                Calendar calendar=Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR);
                int month=calendar.get(Calendar.MONTH)+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                int minute=calendar.get(Calendar.MINUTE);
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int second=calendar.get(Calendar.SECOND);
                if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   thread.m_device.strRtuName + thread.m_device.szdeviceName + 
                                   RM.gs("生成录波COMTRADE格式文件成功！"));
                // The OK flag is set before the .dat sync and the finish callback, and the buffer
                // is reset only after them.
                thread.m_bGetDataOK = true;
                RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/COMTRADE/" + 
                                                       m_strDeviceName + thread.m_strDPEventTime + ".dat");
                thread.CallDPDataFinish();


                // Resets the counter and zeroes every type byte so the next event's last-frame
                // loop sees only its own rows.
                m_iFrameNo = 0;
                for(i = 0; i < 100; i++)
                {
                    for(int j = 0; j < 210; j++)
                    {
                        m_pDPData[i][j] = 0;
                    }
                }

               return;
            }
        }
    }

    /**
     * Builds the .cfg from the device template .def. It returns false only when the template is
     * missing or the output cannot be created. Write failures set m_bGetDataFail and carry on, and
     * a read error returns false.
     */
    boolean DPWriteComtradeCfgfile(deviceStruct device)
    {
        String  strDeviceType = "";

        // Same type-name rule as WriteDPIndexfile; the result picks the .def template that both
        // COMTRADE writers read.
        if(device.DPUType == 0xFD)
        {
            //获取第一个点的文件名(中间有'.')
            String str = device.strIOModelName;
            int pos = str.indexOf(".");
            String strTemp = str.substring(0,pos);
            strDeviceType = strTemp;
        }
        else
        {
            strDeviceType = thread.GetDeviceTypeName(device.ideviceType);
        }

        //读模板文件
        JRDBSet.getInstance();
        String szReadFileName = JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + strDeviceType + ".def";
        //获取当前时间
        int    year,month,day,hour,minute,second;

        Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH)+1;
        day=calendar.get(Calendar.DAY_OF_MONTH);
        minute=calendar.get(Calendar.MINUTE);
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        second=calendar.get(Calendar.SECOND);
        //生成配置文件名
        JRDBSet.getInstance();
        // The output name is device name plus thread.m_strDPEventTime; DPWriteComtradeDatfile
        // builds the .dat name on the same base.
        String szWriteFileName = JRDBSet.ProjectPath + "/Application/wave/COMTRADE/" + 
                                   device.szdeviceName + thread.m_strDPEventTime + ".cfg";

        //首先判断读文件是否存在
        File readfile = new File(szReadFileName);
        // A missing template sets the fail flag itself as well as returning false, so the caller's
        // flag setting repeats it.
        if(readfile.exists() == false)
        {
            Calendar calendar1=Calendar.getInstance();
            int year1=calendar1.get(Calendar.YEAR);
            int month1=calendar1.get(Calendar.MONTH)+1;
            int day1=calendar1.get(Calendar.DAY_OF_MONTH);
            int minute1=calendar1.get(Calendar.MINUTE);
            int hour1=calendar1.get(Calendar.HOUR_OF_DAY);
            int second1=calendar1.get(Calendar.SECOND);
            if(thread.iWriteLog ==1)System.out.println("("+year1+"-"+month1+"-"+day1+" "+hour1+":"+minute1+":"+second1+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("读装置模版文件失败！"));
            thread.m_bGetDataFail = true;
            return false;
        }
        //若存在则删除文件再创建一个
        try
        {
            // An existing output is deleted, so TextFileWriter below starts from scratch; only a
            // failed createNewFile on a new file aborts. Exceptions here are caught and ignored,
            // and writing goes on.
            File writefile = new File(szWriteFileName);
            if(writefile.exists())
            {
               writefile.delete();
            }
            else
            {
                if(writefile.createNewFile() ==false)
                {
                    Calendar calendar2=Calendar.getInstance();
                    int year2=calendar2.get(Calendar.YEAR);
                    int month2=calendar2.get(Calendar.MONTH)+1;
                    int day2=calendar2.get(Calendar.DAY_OF_MONTH);
                    int minute2=calendar2.get(Calendar.MINUTE);
                    int hour2=calendar2.get(Calendar.HOUR_OF_DAY);
                    int second2=calendar2.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year2+"-"+month2+"-"+day2+" "+hour2+":"+minute2+":"+second2+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("创建配置文件失败！"));
                    thread.m_bGetDataFail = true;
                    return false;
                }
            }
        }
        catch(HeadlessException ee)
        {
        }
        catch(IOException ee)
        {
        }        

        String cLine = "";

        int    iCount = 0;
        int    iTotalNum = 0;
        int    iAnaNum = 0;
        int    iStaNum = 0;
        String szTmp1 = "";
        String szTmp2 = "";
        String szTmp3 = "";
        String szTmp = "";
        int    iNo = 0;
        int    iTmp = 0;
        double dbCoef = 0.0;


        // Opened before the template is read; on an IOException from the reader the method returns
        // false without closing it.
        TextFileWriter cfgfile = new TextFileWriter(szWriteFileName);
        try
        {
            FileReader fileReader = new FileReader(szReadFileName);
            BufferedReader br = new BufferedReader(fileReader);

            String line = br.readLine();

            while (line != null)
            {
                // Empty lines are skipped without counting, so iCount numbers only non-empty
                // template lines; the first counted line is copied unchanged.
                if (line.length() == 0)
                {
                    line = br.readLine();
                    continue;    //跳过空白行
                }
                line = line.trim();
                if (line == "\r" || line == "\t" || line == "\n")
                {
                    line = br.readLine();
                    continue;    //跳过空白行
                }
                iCount++;
                // The second line holds the totals. For "12,8A,4D", pos1 is the comma, so the
                // total is 12. The text between the comma and 'A' gives 8 analog channels.
                // substring from pos2+2 skips "A," and stops at 'D', giving 4 digital channels. A
                // line without these markers makes substring throw a runtime exception that the
                // IOException catch does not handle.
                if (iCount == 2)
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

                    // The counts are stored as bytes, so values above 127 would wrap negative.
                    thread.m_ProtocolDP.nLuBoInfo.btAnaNum=(byte)iAnaNum;
                    thread.m_ProtocolDP.nLuBoInfo.btDigNum=(byte)iStaNum;
                }
                if (iCount > 2 && iCount <= (2 + iAnaNum))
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

                    // The template coefficient is parsed and then replaced by 1/fRfa of the
                    // matching channel, so fRfa 0.5 gives 2.0. This is float division, so fRfa 0
                    // gives Infinity rather than an exception.
                    dbCoef = 1.0F/thread.m_ProtocolDP.nLuBoData[iCount-3].fRfa;
                    strCoef = Double.toString(dbCoef);
                    // Only the first five fields come from the template; offset 0, blank skew,
                    // range -32767..32767, ratio 1.0/1.0 and the S flag are fixed.
                    line = strNo + "," + szTmp1 + "," + szTmp2 + "," + strTmp + "," + szTmp3 + "," +
                           strCoef + "," + "0.0000000" + ", " + "," + "-32767" + "," + 32767 + "," + 
                           "1.0" + "," + "1.0" + "," + "S";
                }

                if(iCount == (2 + iTotalNum + 2))
                {
                   if(thread.m_ProtocolDP.m_iABDataNum > 0) line = Integer.toString(2);
                }
                // A failed write sets the fail flag but the loop goes on, so the method can still
                // return true.
                if(cfgfile.write(line) == false)
                {
                    Calendar calendar3=Calendar.getInstance();
                    int year3=calendar3.get(Calendar.YEAR);
                    int month3=calendar3.get(Calendar.MONTH)+1;
                    int day3=calendar3.get(Calendar.DAY_OF_MONTH);
                    int minute3=calendar3.get(Calendar.MINUTE);
                    int hour3=calendar3.get(Calendar.HOUR_OF_DAY);
                    int second3=calendar3.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year3+"-"+month3+"-"+day3+" "+hour3+":"+minute3+":"+second3+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波cfg文件失败！"));
                    thread.m_bGetDataFail = true;
                }

                line = br.readLine();
            }

        //添加其他配置信息
            String strWriteLine = "";
            // With second-stage samples two rate lines are written, for example "1000,400" then
            // "1000,800". The first is written here without a check; the second is checked below.
            // Otherwise one line pairs nFrequeAB with dwNoe.
            if(thread.m_ProtocolDP.m_iCDataNum > 0)
            {
               strWriteLine = String.valueOf(thread.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(thread.m_ProtocolDP.m_iABDataNum);
               cfgfile.write(strWriteLine);
               strWriteLine = String.valueOf(thread.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(thread.m_ProtocolDP.m_iCDataNum);
            }
            else
            {
               strWriteLine = String.valueOf(thread.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(thread.m_ProtocolDP.nLuBoInfo.dwNoe);
            }
            if(cfgfile.write(strWriteLine) == false)
            {
                    Calendar calendar3=Calendar.getInstance();
                    int year3=calendar3.get(Calendar.YEAR);
                    int month3=calendar3.get(Calendar.MONTH)+1;
                    int day3=calendar3.get(Calendar.DAY_OF_MONTH);
                    int minute3=calendar3.get(Calendar.MINUTE);
                    int hour3=calendar3.get(Calendar.HOUR_OF_DAY);
                    int second3=calendar3.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year3+"-"+month3+"-"+day3+" "+hour3+":"+minute3+":"+second3+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波cfg文件失败！"));
                    thread.m_bGetDataFail = true;
            }

            // 触发时间向前推DELAYTIME毫秒,需要时借位到秒、分、时、日

           int iMsel = thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel;

           int iSecond = thread.m_ProtocolDP.nLuBoInfo.tTime.iSecond;
           int iDay = thread.m_ProtocolDP.nLuBoInfo.tTime.iDay;
           int iHour = thread.m_ProtocolDP.nLuBoInfo.tTime.iHour;
           int iMin = thread.m_ProtocolDP.nLuBoInfo.tTime.iMin;

           // With iMsel 120 the result is just 80. With iMsel 15, second 0 and minute 5, the
           // minute borrow gives minute 4, second 59 and 15+1000-40 = 975 ms.
           if(iMsel >= DELAYTIME)
           {
               iMsel = iMsel - DELAYTIME;
           }
           else
           {
               if(thread.m_ProtocolDP.nLuBoInfo.tTime.iSecond == 0)
               {
                   if(thread.m_ProtocolDP.nLuBoInfo.tTime.iMin == 0)
                   {
                       if(thread.m_ProtocolDP.nLuBoInfo.tTime.iHour == 0)
                       {
                           if(thread.m_ProtocolDP.nLuBoInfo.tTime.iDay != 0)
                           {
                               iDay = thread.m_ProtocolDP.nLuBoInfo.tTime.iDay -1;
                               iHour = 23;
                               iMin = 59;
                               iSecond = 59;
                               iMsel = thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel + 1000-DELAYTIME;
                           }
                       }
                       else
                       {
                           iHour = thread.m_ProtocolDP.nLuBoInfo.tTime.iHour - 1;
                           iMin = 59;
                           iSecond = 59;
                           iMsel = thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel + 1000-DELAYTIME;
                       }
                   }
                   else
                   {
                       iMin = thread.m_ProtocolDP.nLuBoInfo.tTime.iMin -1;
                       iSecond = 59;
                       iMsel = thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel + 1000-DELAYTIME;
                   }
               }
               else
               {
                   iSecond = thread.m_ProtocolDP.nLuBoInfo.tTime.iSecond -1;
                   iMsel = thread.m_ProtocolDP.nLuBoInfo.tTime.iMsel + 1000-DELAYTIME;
               }
           }

            // The date comes from the thread's m_iDPCfg fields while the time uses the shifted
            // values. Six-digit microseconds without grouping turn 975 ms into "975000" and 80 ms
            // into "080000".
            NumberFormat numberFormat3 = NumberFormat.getIntegerInstance();
            numberFormat3.setMinimumIntegerDigits(2);
            NumberFormat numberFormat4 = NumberFormat.getIntegerInstance();
            numberFormat4.setMinimumIntegerDigits(4);
            NumberFormat numberFormat5 = NumberFormat.getIntegerInstance();
            numberFormat5.setMinimumIntegerDigits(6);
            numberFormat5.setGroupingUsed(false);
            strWriteLine = numberFormat3.format(thread.m_iDPCfgDay) + "/"
                         + numberFormat3.format(thread.m_iDPCfgMonth) + "/"
                         + Integer.toString(thread.m_iDPCfgYear) + ","
                         + numberFormat3.format(iHour) + ":"
                         + numberFormat3.format(iMin) + ":"
                         + numberFormat3.format(iSecond) + "."
                         + numberFormat5.format(iMsel*1000);
            // The same stamp line is written here and again just below, so both timestamp lines of
            // the .cfg carry the shifted trigger time.
            if(cfgfile.write(strWriteLine) == false)
            {
                   Calendar calendar3=Calendar.getInstance();
                    int year3=calendar3.get(Calendar.YEAR);
                    int month3=calendar3.get(Calendar.MONTH)+1;
                    int day3=calendar3.get(Calendar.DAY_OF_MONTH);
                    int minute3=calendar3.get(Calendar.MINUTE);
                    int hour3=calendar3.get(Calendar.HOUR_OF_DAY);
                    int second3=calendar3.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year3+"-"+month3+"-"+day3+" "+hour3+":"+minute3+":"+second3+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波cfg文件失败！"));
                    thread.m_bGetDataFail = true;
            }

            if(cfgfile.write(strWriteLine) == false)
            {
                   Calendar calendar3=Calendar.getInstance();
                    int year3=calendar3.get(Calendar.YEAR);
                    int month3=calendar3.get(Calendar.MONTH)+1;
                    int day3=calendar3.get(Calendar.DAY_OF_MONTH);
                    int minute3=calendar3.get(Calendar.MINUTE);
                    int hour3=calendar3.get(Calendar.HOUR_OF_DAY);
                    int second3=calendar3.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year3+"-"+month3+"-"+day3+" "+hour3+":"+minute3+":"+second3+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波cfg文件失败！"));
                    thread.m_bGetDataFail = true;
            }
            // The string carries its own newline after the file-type word.
            strWriteLine = "ASCII\n" ;
            if(cfgfile.write(strWriteLine) == false)
            {
                   Calendar calendar3=Calendar.getInstance();
                    int year3=calendar3.get(Calendar.YEAR);
                    int month3=calendar3.get(Calendar.MONTH)+1;
                    int day3=calendar3.get(Calendar.DAY_OF_MONTH);
                    int minute3=calendar3.get(Calendar.MINUTE);
                    int hour3=calendar3.get(Calendar.HOUR_OF_DAY);
                    int second3=calendar3.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year3+"-"+month3+"-"+day3+" "+hour3+":"+minute3+":"+second3+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波cfg文件失败！"));
                    thread.m_bGetDataFail = true;
            }
            // Closed only on the normal path; an IOException skips these closes.
            br.close();
            fileReader.close();
            cfgfile.close();
        }
        catch(IOException ee)
        {
            // An IOException from reading or closing returns false without setting the fail flag;
            // the caller sets it.
            return false;
        }
        return true;
    }
    
    /**
     * Writes one CSV row per sample: row number, time in microseconds, analog values, then digital
     * values. It returns false only for a missing template or an output that cannot be created.
     * Write failures set m_bGetDataFail and the loop continues; a read error returns false.
     */
    boolean DPWriteComtradeDatfile(deviceStruct device)
    {
        // Shares the template lookup and output-creation steps with DPWriteComtradeCfgfile, but
        // only reads the template's second line for the channel counts. The sample data itself
        // comes from thread.m_ProtocolDP, filled by the parsers DPProcessMulData called.
        String strDeviceType = "";

        if(device.DPUType == 0xFD)
        {
            //获取第一个点的文件名(中间有'.')
            String str = device.strIOModelName;
            int pos = str.indexOf(".");
            String strTemp = str.substring(0,pos);
            strDeviceType = strTemp;
        }
        else
        {
            strDeviceType = thread.GetDeviceTypeName(device.ideviceType);
        }
        //  读模板文件
        JRDBSet.getInstance();
        String szReadFileName = JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + strDeviceType + ".def";

        //  生成dat文件名
        JRDBSet.getInstance();
        // The same base name as the .cfg, with only the extension changed.
        String szWriteFileName = JRDBSet.ProjectPath + "/Application/wave/COMTRADE/" +
                                 device.szdeviceName + thread.m_strDPEventTime + ".dat";

        //首先判断读文件是否存在
        File readfile = new File(szReadFileName);
        if(readfile.exists() == false)
        {
            Calendar calendar=Calendar.getInstance();
            int year=calendar.get(Calendar.YEAR);
            int month=calendar.get(Calendar.MONTH)+1;
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            int minute=calendar.get(Calendar.MINUTE);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int second=calendar.get(Calendar.SECOND);
            if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("读装置模版文件失败！"));
            thread.m_bGetDataFail = true;
            return false;
        }
        //若存在则删除文件再创建一个
        try
        {
            File writefile = new File(szWriteFileName);
            if(writefile.exists())
            {
               writefile.delete();
            }
            else
            {
                if(writefile.createNewFile() ==false)
                {
                    Calendar calendar=Calendar.getInstance();
                    int year=calendar.get(Calendar.YEAR);
                    int month=calendar.get(Calendar.MONTH)+1;
                    int day=calendar.get(Calendar.DAY_OF_MONTH);
                    int minute=calendar.get(Calendar.MINUTE);
                    int hour=calendar.get(Calendar.HOUR_OF_DAY);
                    int second=calendar.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)
                        System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                     device.strRtuName + device.szdeviceName + RM.gs("创建录波数据文件失败！"));
                    thread.m_bGetDataFail = true;
                    return false;
                }
            }
        }
        catch(HeadlessException ee)
        {
        }
        catch(IOException ee)
        {
        }        

        int        iTotalNum = 0;
        int        iAnaNum = 0;
        int        iDigNum = 0;
        int        iFrameNum = -1;

        try
        {
            FileReader fileReader = new FileReader(szReadFileName);
            BufferedReader br = new BufferedReader(fileReader);

            TextFileWriter  datfile = new TextFileWriter(szWriteFileName);

            // The first line is read and ignored; the second is parsed with the same "total,nA,mD"
            // rule as in DPWriteComtradeCfgfile.
            String line = br.readLine();    //读模版的第一行
            line = br.readLine();           //读模版的第二行

            if (line != null)
            {
                line = line.trim();
                int pos1 = line.indexOf(",", 0);
                String strTotalNum = line.substring(0, pos1);
                iTotalNum = Integer.parseInt(strTotalNum);
                int pos2 = line.indexOf("A", pos1 + 1);
                String strAnaNum = line.substring(pos1 + 1, pos2);
                iAnaNum = Integer.parseInt(strAnaNum);
                int pos3 = line.indexOf("D", pos2 + 1);
                String strStaNum = line.substring(pos2 + 2, pos3);
                iDigNum = Integer.parseInt(strStaNum);
                // Only 1 to 19 analog channels are accepted; anything else logs, flags and returns
                // false before any row is written.
                if((iAnaNum <=0) || (iAnaNum >= 20))
                {
                    Calendar calendar=Calendar.getInstance();
                    int year=calendar.get(Calendar.YEAR);
                    int month=calendar.get(Calendar.MONTH)+1;
                    int day=calendar.get(Calendar.DAY_OF_MONTH);
                    int minute=calendar.get(Calendar.MINUTE);
                    int hour=calendar.get(Calendar.HOUR_OF_DAY);
                    int second=calendar.get(Calendar.SECOND);
                    if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                              device.strRtuName + device.szdeviceName + 
                              RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！"));
                    thread.m_bGetDataFail = true;
                    return false;
                }

            int    itime = -1;
            short  sAnaDataTmp = 0;
            int sAnaData = 0;
            short  sStaTmp = 0;
            int iStaData = -1;
            // Samples per channel, used as the row count when there is no second stage.
            int   m_iMaxDataNum = thread.m_ProtocolDP.nLuBoInfo.dwNoe; //采样点数(每通道)

            String strWriteLine = "";
            String strTmp = "";
            int i = 0;

            // When second-stage samples exist, rows come in two runs: m_iABDataNum first-stage
            // rows, then m_iCDataNum rows starting at m_iABToCMsel.
            if(thread.m_ProtocolDP.m_iCDataNum > 0)//有暂态BC数据
            {
                for(i = 0; i < thread.m_ProtocolDP.m_iABDataNum; i++)
               {
                   // 行号
                    strWriteLine = String.valueOf(i);
                    strWriteLine = strWriteLine + ",";

                    // Times are in microseconds at 1 ms spacing, so row 3 gets 3000.
                    itime = i*1000;
                    strWriteLine = strWriteLine + String.valueOf(itime);

                    for(int j = 0; j < iAnaNum; j++)
                    {
                        // Each analog sample is two items, low then high; the sum is cast to short
                        // so values above 32767 wrap negative. Items 24 and 252 give 24+252*256 =
                        // 64536, which becomes -1000.
                        sAnaDataTmp = (short)(thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*i] + thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*i+1]*256);
                        sAnaData = (int)sAnaDataTmp;
                        strTmp = "," + String.valueOf(sAnaData);
                        strWriteLine = strWriteLine + strTmp;
                    }

                   //写开关量
                   for(int j = 0; j < iDigNum; j++)
                   {
                        // Before nLastChangePos the recorded state for that sample is used; from
                        // there on the channel's current status is repeated.
                        if(i < (thread.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos))
                        {
                            iStaData = (int)(thread.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[i]);
                        }
                        else
                        {
                            iStaData = (int)(thread.m_ProtocolDP.nLuBoBitdata[j].btCurStatus);
                        }
                        strTmp = "," + String.valueOf(iStaData);
                        strWriteLine = strWriteLine + strTmp;
                    }

                    // 写一行到文件
                    if(datfile.write(strWriteLine) == false)
                    {
                        Calendar calendar=Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);
                        int month=calendar.get(Calendar.MONTH)+1;
                        int day=calendar.get(Calendar.DAY_OF_MONTH);
                        int minute=calendar.get(Calendar.MINUTE);
                        int hour=calendar.get(Calendar.HOUR_OF_DAY);
                        int second=calendar.get(Calendar.SECOND);
                        if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波数据文件失败！"));
                        thread.m_bGetDataFail = true;
                    }

                }//for

                for(i = 0; i < thread.m_ProtocolDP.m_iCDataNum; i++)
                {
                   //写行号
                    strWriteLine = String.valueOf(thread.m_ProtocolDP.m_iABDataNum + i);
                    strWriteLine = strWriteLine + ",";

                    // The time resumes at the m_iABToCMsel offset in ms; with an offset of 500,
                    // the first row is at 500000 microseconds.
                    int itemp = thread.m_ProtocolDP.m_iABToCMsel+i;
                    itime = itemp*1000;
                    strWriteLine = strWriteLine + String.valueOf(itime);

                    //写模拟量
                    for(int j = 0; j < iAnaNum; j++)
                    {
                        // Sample pairs are read from offset 2*m_iABToCMsel, so offset 500 with i 0
                        // reads items 1000 and 1001.
                        sAnaDataTmp = (short)(thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*thread.m_ProtocolDP.m_iABToCMsel + 2*i] + thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*thread.m_ProtocolDP.m_iABToCMsel + 2*i+1]*256);
                        sAnaData = (int)sAnaDataTmp;
                        strTmp = "," + String.valueOf(sAnaData);
                        strWriteLine = strWriteLine + strTmp;
                    }

                   //写开关量
                   for(int j = 0; j < iDigNum; j++)
                   {
                        // The change-position test uses the same shifted sample index as the read.
                        if((i + thread.m_ProtocolDP.m_iABToCMsel) < (thread.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos))
                        {
                            iStaData = (int)(thread.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[thread.m_ProtocolDP.m_iABToCMsel + i]);
                        }
                        else
                        {
                            iStaData = (int)(thread.m_ProtocolDP.nLuBoBitdata[j].btCurStatus);
                        }
                        strTmp = "," + String.valueOf(iStaData);
                        strWriteLine = strWriteLine + strTmp;
                    }

                    // 写一行到文件
                    if(datfile.write(strWriteLine) == false)
                    {
                            Calendar calendar=Calendar.getInstance();
                            int year=calendar.get(Calendar.YEAR);
                            int month=calendar.get(Calendar.MONTH)+1;
                            int day=calendar.get(Calendar.DAY_OF_MONTH);
                            int minute=calendar.get(Calendar.MINUTE);
                            int hour=calendar.get(Calendar.HOUR_OF_DAY);
                            int second=calendar.get(Calendar.SECOND);
                            if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波数据文件失败！"));
                            thread.m_bGetDataFail = true;
                    }
                }
            }

            else //无暂态BC数据
            {
                // Without a second stage there is one row per sample, dwNoe rows in all.
                for(i = 0; i < m_iMaxDataNum; i++)
                {
                    // Rows are numbered from 1, so sample 0 becomes row 1 at 1000 microseconds.
                    iFrameNum = i+1; //帧序号按1开始，故为i值加1
                    if(iFrameNum <=0)
                    {
                        if(datfile.write(strWriteLine) == false)
                       {
                           Calendar calendar=Calendar.getInstance();
                           int year=calendar.get(Calendar.YEAR);
                            int month=calendar.get(Calendar.MONTH)+1;
                            int day=calendar.get(Calendar.DAY_OF_MONTH);
                            int minute=calendar.get(Calendar.MINUTE);
                            int hour=calendar.get(Calendar.HOUR_OF_DAY);
                            int second=calendar.get(Calendar.SECOND);
                            if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波数据文件失败！"));
                            thread.m_bGetDataFail = true;
                       }
                    }
                    else
                    {
                     // 行号
                      strWriteLine = String.valueOf(iFrameNum);
                      strWriteLine = strWriteLine + ",";

                      itime = iFrameNum*1000;
                      strWriteLine = strWriteLine + String.valueOf(itime);

                     // 每个采样点由低字节和高字节两项组成

                      for(int j = 0; j < iAnaNum; j++)
                      {
                          // The data index is the zero-based i, one less than the row number
                          // written.
                          sAnaDataTmp = (short)(thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*i] + thread.m_ProtocolDP.nLuBoData[j].dwArrRDData[2*i+1]*256);
                          sAnaData = (int)sAnaDataTmp;
                          strTmp = "," + String.valueOf(sAnaData);
                          strWriteLine = strWriteLine + strTmp;
                      }

                      for(int j = 0; j < iDigNum; j++)
                      {
                         if(i < (thread.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos))
                         {
                             iStaData = (int)(thread.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[i]);
                         }
                         else
                         {
                             iStaData =  (int)(thread.m_ProtocolDP.nLuBoBitdata[j].btCurStatus);
                         }
                         strTmp = "," + String.valueOf(iStaData);
                         strWriteLine = strWriteLine + strTmp;
                      }

                          // 写一行到文件
                      if(datfile.write(strWriteLine) == false)
                      {
                             Calendar calendar=Calendar.getInstance();
                           int year=calendar.get(Calendar.YEAR);
                            int month=calendar.get(Calendar.MONTH)+1;
                            int day=calendar.get(Calendar.DAY_OF_MONTH);
                            int minute=calendar.get(Calendar.MINUTE);
                            int hour=calendar.get(Calendar.HOUR_OF_DAY);
                            int second=calendar.get(Calendar.SECOND);
                            if(thread.iWriteLog ==1)System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+thread.strHostName + ":" + 
                                   device.strRtuName + device.szdeviceName + 
                                   RM.gs("写录波数据文件失败！"));
                            thread.m_bGetDataFail = true;
                      }
                     }
                 }
             }
            }//if
            // Closed only on the normal path; the early return for a bad analog count and
            // IOException both skip these closes.
            br.close();
            fileReader.close();
            datfile.close();
        }
        catch(IOException ee)
        {
            // IOException from reading returns false without setting the fail flag;
            // DPProcessMulData then sets it.
            return false;
        }

        return true;

    }

}
