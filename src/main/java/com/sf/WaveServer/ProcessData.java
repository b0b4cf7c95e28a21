/*
 * Turns waveform-recording frames received from a device into files: index frames become a
 * per-device .lst list, and data frames become COMTRADE-style cfg, dat and hdr files.
 * ProcessMulIndex collects index entries across calls. On the batch marked last, it checks counts
 * and numbering, writes the list through WriteIndexListfile and signals the owning WaveThread.
 * ProcessWaveFile appends raw hdr, cfg and dat payloads to three preallocated buffers, chosen by
 * the protocol's mode bytes, and dumps them unchanged when the last dat frame arrives.
 * ProcessMulData stores fixed-size frames in a 2000-row table; on the last frame it reads the C1,
 * C2, A7 and optional A6 control frames, removes them, and builds the cfg from a device-type
 * template and the dat from the remaining rows. Results reach the thread through its fail and OK
 * flags and callbacks, while the fields here carry state between calls until a completion or
 * failure path clears them.
 */
package com.sf.WaveServer;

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

/**
 * State builds up in the fields across calls and is cleared only on completion or failure, so
 * frames from two recordings fed to one instance would mix in the same buffers.
 */
public class ProcessData
{
	
	/**
	 * ProcessMulIndex requires the running entry total to equal this and checks numbers 0 to this
	 * minus 1; WriteIndexListfile writes exactly this many lines.
	 */
	int m_iMaxRecordNum = 0;			//索引信息最大报文数量
	/**
	 * Compared with the frame number carried by the last entry of the final index batch.
	 */
	int m_iMaxIndexNum = 0;				//索引报文总帧数
	int m_iCurMaxFrame = 0;				//收到的最大帧
	/**
	 * Running count of index entries, increased by the size of each batch and compared with
	 * m_iMaxRecordNum when the final batch arrives.
	 */
	int m_iCurMaxRecord = 0;				//收到的最大报文	
	/**
	 * ProcessMulData requires the last frame's number to equal this, then uses it as the row count
	 * of m_p2DData. It drops by one for each control frame removed, so after a successful run it
	 * holds the number of sample rows.
	 */
	int m_iMaxDataNum = 0;				//数据信息最大报文数
	/**
	 * Read from bytes 8 (low) and 9 (high) of the A6 frame. WriteComtradeDatfile uses it as the
	 * first C-phase time and adds 1 to it for each later row, so the field changes while the dat
	 * file is written.
	 */
	int m_iABtoCMsel = 0;				//A相转到C相的时间（毫秒数）
	/**
	 * This and m_iCDataNum are zeroed at the start of every ProcessMulData call and set again only
	 * when an A6 frame is removed. A recording without A6 therefore leaves both at zero, and the
	 * cfg and dat writers take their single-rate paths.
	 */
	int m_iABDataNum = 0;				//AB相录波数据帧数
	int m_iCDataNum = 0;				//C相录波数据帧数
	static final int DELAYTIME = 40;	//录波启动前缀

	/**
	 * Holds MulIndexFrmInfo copies made by ProcessMulIndex; it is emptied on every completion or
	 * failure of the index transfer.
	 */
	Vector m_mulIndexInfo = new Vector();		//索引信息C1、内容不固定个数(C1后面)
	/**
	 * Filled from the A7 frame; it supplies the event file name, the year/month output folders and
	 * the cfg start time.
	 */
	indexTimeStruct m_datatime = new indexTimeStruct();	//数据触发时间	
	 
	String m_strDeviceName = ""; 	//保存录波的装置名称	
	String m_strEventName = ""; 	//保存录波的文件名称
	String m_strDeviceTypeName = "";	//录波装置类型名称
	int m_ifrequeC = 0;				//C相频率
	int m_ifrequeAB = 0;			//AB相频率
	int m_iSampleNum = 0;			//每周期采样点数
	/**
	 * The constructor sets all 20 entries to 1. A C1 frame overwrites only the first 10 with
	 * signed 16-bit values, and the dat writer multiplies channel j's raw sample by entry j.
	 */
	short[] m_dbCoef = new short[20];	//通道系数
	/**
	 * Row n-1 holds frame n with its 4-byte header stripped, so row byte k is frame byte k+4. A
	 * frame longer than 60 bytes or numbered above 2000 is rejected instead of stored.
	 */
	byte m_p2DData[][] = new byte[2000][60];//数据缓冲区2000帧，每帧60字节
	/**
	 * These three buffers must be allocated with enough room before ProcessWaveFile's first frame:
	 * a null buffer or a payload that would overflow fails the transfer, and no buffer is grown.
	 */
	byte[] m_hdrData = null;
	byte[] m_cfgData = null;
	byte[] m_datData = null;
	/**
	 * Next free index in each buffer; it returns to zero only when the buffer is cleared after a
	 * write attempt.
	 */
	int m_iHdrCurPos = 0;
    int m_iCfgCurPos = 0;
    int m_iDatCurPos = 0;
	
	private WaveThread thread = null;
	
	/**
	 * Keeps the owning thread, whose device, protocol mode bytes, log files, flags and callbacks
	 * the methods below read or set.
	 */
	public ProcessData(WaveThread tempthread)
	{
		thread = tempthread;
		for( int i = 0;i<20;i++ )
		{
			m_dbCoef[i] = 1;		//系数为1
		}
	}
	
	/**
	 * 处理并暂时存储索引信息；在收到最后一帧后，生成事件索引文件，转储到INDEX文件夹中。
	 * @param DataArray 典型的MulIndexFrmInfo的变长数组
	 */
	
	void ProcessMulIndex( Vector DataArray )
	{
		// Called once per received batch. Entries pile up in m_mulIndexInfo and nothing is checked
		// until a batch whose last entry has iIslastFrm equal to 1.
		Calendar calendar = null;
		int iNo = 0;
		int iCurNum = 0;
		
		// The loop leaves the batch's last element in IndexMidTable, so the completion test below
		// looks at the final entry of this batch.
		MulIndexFrmInfo IndexMidTable = new MulIndexFrmInfo();
		iCurNum = DataArray.size();		
		// Counts entries, not frames: a batch of 5 entries adds 5.
		m_iCurMaxRecord = m_iCurMaxRecord+iCurNum;
		   
		for( int i = 0;i< iCurNum;i++ )
		{	
			IndexMidTable = (MulIndexFrmInfo)DataArray.get( i );
			iNo = IndexMidTable.iNo;
			// A fresh copy is stored, so later changes to the caller's objects do not alter the
			// collected list.
			MulIndexFrmInfo indexTmp = new MulIndexFrmInfo();
			indexTmp.iNo = iNo;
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
			// The year arrives as an offset from 2000 and is stored as a full year, e.g. 21 is
			// stored as 2021.
			indexTmp.indextime.iYear = IndexMidTable.indextime.iYear+2000;	
			
			//将解析出的索引信息存入变长数组
			m_mulIndexInfo.addElement( indexTmp );
			
		}   //end for( int i = 0;i< iCurNum;i++ )
		
		// Completion requires the record total to equal m_iMaxRecordNum and the last frame number
		// to equal m_iMaxIndexNum. Either failure clears the collected entries and counters.
		if( IndexMidTable.iIslastFrm == 1 )
		{
			//判断帧数和报文数是否吻合
			if( (m_iCurMaxRecord != m_iMaxRecordNum) ||  ( IndexMidTable.iFrameNum != m_iMaxIndexNum ) )
			{
				//记录报文连续性检查出错
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
					System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
										thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("帧数不够，索引信息不完整"));
			
				// These two failure exits keep m_iMaxRecordNum and m_iMaxIndexNum, whereas the
				// write-failure and success paths below zero them as well.
				m_mulIndexInfo.removeAllElements();
				m_iCurMaxFrame = 0;
				m_iCurMaxRecord = 0;
				// No callback runs on this path; the main thread learns of the failure only
				// through this flag.
				thread.m_bGetIndexFail = true;			//置录波索引召唤失败标志，通知主线程
				return;
			}		
		
			//判断是否有丢帧或丢索引报文
			boolean bhastheNum = false;
			// Reading m_mulIndexInfo up to m_iMaxRecordNum cannot go past the end, because the
			// size check above already passed. With N entries and every number 0 to N-1 required,
			// each number appears exactly once; e.g. with N=3, entries numbered 0, 2, 2 fail
			// because 1 is missing.
			for( int i = 0;i< m_iMaxRecordNum;i++ )
			{
				bhastheNum = false;
				for( int j = 0;j< m_iMaxRecordNum;j++ )		//循环比较记录报文是否含有0～所有帧序号的帧 
				{
					MulIndexFrmInfo indexFrmInfo = (MulIndexFrmInfo)m_mulIndexInfo.get( j );
						
					if( indexFrmInfo.iNo == i )			//有一个序号符合
					{
						bhastheNum = true;
					}				
				}
				
				if(bhastheNum == false)					//所有记录报文均不符合
				{
					//记录报文连续性检查出错
					calendar = Calendar.getInstance();
					int year = calendar.get( Calendar.YEAR );
					int month = calendar.get( Calendar.MONTH ) + 1;
					int day = calendar.get( Calendar.DAY_OF_MONTH );
					int minute = calendar.get( Calendar.MINUTE );
					int hour = calendar.get( Calendar.HOUR_OF_DAY );
					int second = calendar.get( Calendar.SECOND );
					
					if( thread.iWriteLog == 1 ) 
						System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
											thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("丢帧，索引信息不完整!"));
					
					m_mulIndexInfo.removeAllElements();
					m_iCurMaxFrame = 0;
					m_iCurMaxRecord = 0;
					thread.m_bGetIndexFail = true;			//通知主线程失败
					return;
				}			
			}		
		
			//生成本装置的录波事件索引列表文件(.lst)
			if( !WriteIndexListfile( thread.m_device ) )
			{
				//写索引列表文件失败
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
								thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写事件索引列表文件失败！"));
				
				//清除标志位
				m_mulIndexInfo.removeAllElements();
				m_iMaxIndexNum = 0;
				m_iMaxRecordNum = 0;
				m_iCurMaxFrame = 0;
				m_iCurMaxRecord = 0;
				
				thread.m_bGetIndexFail = true;
				return;				
			}
				
			String strObj = RM.gs("主机：") + thread.strHostName + RM.gs("主控单元：") +
							thread.m_device.strRtuName + RM.gs("装置：") + thread.m_device.szdeviceName;
			String strOper = RM.gs("  撰写录波索引成功！");
			
			//同步到所有节点
			RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/INDEX/" + m_strDeviceName + ".lst");
						
			calendar = Calendar.getInstance();
			int year = calendar.get( Calendar.YEAR );
			int month = calendar.get( Calendar.MONTH ) + 1;
			int day = calendar.get( Calendar.DAY_OF_MONTH );
			int minute = calendar.get( Calendar.MINUTE );
			int hour = calendar.get( Calendar.HOUR_OF_DAY );
			int second = calendar.get( Calendar.SECOND );
			
			if( thread.iWriteLog == 1 ) 
			System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+strObj+
								RM.gs("撰写录波索引成功！"));
			
			//成功收到索引信息并生成索引列表文件，置完成标志，清理内存。	
			m_mulIndexInfo.removeAllElements();
			m_iMaxIndexNum = 0;
			m_iMaxRecordNum = 0;
			m_iCurMaxFrame = 0;
			m_iCurMaxRecord = 0;
			
			// The thread's index table is cleared and reloaded for this device before the OK flag
			// is raised and CallIndexFinish runs, so the refreshed table is in place when
			// completion is signalled.
			thread.m_IndexTable.removeAllElements();
			thread.getIndexTable(thread.m_device.szdeviceName);
			thread.m_bGetIndexOK = true;			
			thread.CallIndexFinish();	
			
		}	//end if( IndexMidTable.iIslastFrm == 1 )
		
		return;
	}	//end ProcessMulIndex
	
	//接收hdr、cfg、dat文件数据；收到dat文件最后一帧后生成COMTRADE文件
	void ProcessWaveFile( byte[] pData, int iFrameNo, int iesti )
	{
		// Each call appends one frame's payload to the buffer selected by the protocol's three
		// mode bytes. A nonzero iesti while those bytes select the dat buffer ends the transfer,
		// and the three buffers are then dumped as files named after the thread's event name and
		// cleared. iFrameNo is not read.
		Calendar calendar = null;
		boolean  bHaslastFrame = false;
		int iFramelen;
		String strObj;
		String strOper;
		//帧长度低、高字节
		int iLow,iHigh;
		if( pData == null || pData.length < 3 )
		{
			thread.m_bGetDataFail = true;
			return;
		}
		if( pData[1] < 0 )	
		{
			iLow = pData[1] + 256;
		}
		else
		{
			iLow = pData[1];
		}
		if( pData[2] < 0 )
		{
			iHigh = pData[2] + 256;
		}
		else
		{
			iHigh = pData[2];
		}
		
		// Bytes 1 and 2 give the frame length, low byte first; adding 256 undoes Java's signed
		// byte, e.g. 0x2C and 0x01 give 44 + 1*256 = 300.
		iFramelen = iHigh * 256 + iLow;
		//帧长度须与报文实际长度相符
		if( iFramelen < 8 || pData.length < iFramelen + 4 )
		{
			thread.m_bGetDataFail = true;
			return;
		}
		bHaslastFrame = false;
		thread.CallDataContinue();
	
		// A nonzero iesti ends the transfer only when the mode bytes select dat; a final flag
		// during hdr or cfg just stores that frame.
		if( iesti == 0 )
		{		
		}	//end if( iesti == 0 )
		else		//收到最后一帧
		{
			if( ( thread.m_Protocol.m_fileMode1 == 100 &&
				thread.m_Protocol.m_fileMode2 == 97 &&
				thread.m_Protocol.m_fileMode3 == 116 ) )
			{
				bHaslastFrame = true;		//dat文件的最后一帧			
			}			
		}	//end else ( iesti == 0 )
		
		String tempStr;
		tempStr = "";
		String tempLine = "";
		if( ( thread.m_Protocol.m_fileMode1 == 104 &&
			thread.m_Protocol.m_fileMode2 == 100 &&
			thread.m_Protocol.m_fileMode3 == 114 ) )
		{
			//存放hdr数据
			if( m_hdrData == null || m_iHdrCurPos < 0 || iFramelen-8 > m_hdrData.length - m_iHdrCurPos )
			{
				thread.m_bGetDataFail = true;
				return;
			}
			// The payload is the frame length minus 8 bytes, starting at offset 12; the length
			// check above makes pData hold it, since the last index read is iFramelen+3. A
			// 300-byte frame adds 292 bytes.
			for( int i = 0;i< iFramelen-8;i++ )
			{
				m_hdrData[m_iHdrCurPos + i] = pData[i+12];	
			}
			m_iHdrCurPos += (iFramelen-8);
			
		}
		else if( ( thread.m_Protocol.m_fileMode1 == 99 &&
			thread.m_Protocol.m_fileMode2 == 102 &&
			thread.m_Protocol.m_fileMode3 == 103 ) )
		{
			//存放cfg数据
			if( m_cfgData == null || m_iCfgCurPos < 0 || iFramelen-8 > m_cfgData.length - m_iCfgCurPos )
			{
				thread.m_bGetDataFail = true;
				return;
			}
			for( int i = 0;i< iFramelen-8;i++ )
			{
				m_cfgData[m_iCfgCurPos + i] = pData[i+12];
			}
			m_iCfgCurPos += (iFramelen-8);
		}
		else if( ( thread.m_Protocol.m_fileMode1 == 100 &&
			thread.m_Protocol.m_fileMode2 == 97 &&
			thread.m_Protocol.m_fileMode3 == 116 ) )
		{
			//存放dat数据
			if( m_datData == null || m_iDatCurPos < 0 || iFramelen-8 > m_datData.length - m_iDatCurPos )
			{
				thread.m_bGetDataFail = true;
				return;
			}
			for( int i = 0;i< iFramelen-8;i++ )
			{
					m_datData[i+m_iDatCurPos] = pData[i+12];                   
			}	//end for( int i = 0;i< iFramelen-8;i++ )	
			m_iDatCurPos += (iFramelen-8);
		}
		
		if( bHaslastFrame == true )
		{	
			// The files are written in the order hdr, cfg, dat. A failure stops there, clears only
			// that one buffer and returns without setting the fail flag or resetting the mode
			// bytes; the hdr failure message prints whatever iWriteLog is.
			if( WriteComtradeHdrfile( thread.m_strCSC2KEventName, thread.m_device ) == false )
			{
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
				thread.strHostName+":"+thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写hdr文件失败！") );
		  
				// The position is reset inside the loop, so a zero-length buffer keeps its old
				// position.
				for( int i = 0;i< m_hdrData.length;i++ )
				{
					m_hdrData[i] = 0;
					m_iHdrCurPos = 0;
				}
				return;
			}
			
			if( WriteComtradeHdrNewCfgfile( thread.m_strCSC2KEventName, thread.m_device ) == false )
			{
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
				thread.strHostName+":"+thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写配置文件失败！") );
		  
				for( int i = 0;i< m_cfgData.length;i++ )
				{
					m_cfgData[i] = 0;
					m_iCfgCurPos = 0;
				}
				return;
			}
			
			if( WriteComtradeHdrNewDatfile( thread.m_strCSC2KEventName, thread.m_device ) == false )
			{
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
				thread.strHostName+":"+thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写数据文件失败！") );
		  
				for( int i = 0;i< m_datData.length;i++ )
				{
					m_datData[i] = 0;
					m_iDatCurPos = 0;
				}
				return;
			}
			
			strObj = RM.gs("主机：")+thread.strHostName + RM.gs("主控单元：")+thread.m_device.strRtuName + RM.gs("装置：") + thread.m_device.szdeviceName;
			strOper =RM.gs("  生成录波COMTRADE格式文件成功！");
			
			Log.writeLog( strObj, strOper );
			
			thread.CallDataFinish();
			
			//重置文件类型并清空数据区
			thread.m_Protocol.m_fileMode1 = 104;
			thread.m_Protocol.m_fileMode2 = 100;
			thread.m_Protocol.m_fileMode3 = 114;
			for( int i = 0;i< m_hdrData.length;i++ )
			{
				m_hdrData[i] = 0;
				m_iHdrCurPos = 0;
			}
			for( int i = 0;i< m_cfgData.length;i++ )
			{
				m_cfgData[i] = 0;
				m_iCfgCurPos = 0;
			}
			for( int i = 0;i< m_datData.length;i++ )
			{
				m_datData[i] = 0;
				m_iDatCurPos = 0;
			}
			
		}   //end if( bHaslastFrame == true )
		
	}   //end ProcessWaveFile *****************
	
	//生成本装置的录波事件索引列表文件(.lst)
	boolean WriteIndexListfile( deviceStruct device )
	{  
		// Writes one line per index entry to ProjectPath/Application/wave/INDEX/<device>.lst and
		// records the device and type names in the fields. It reads entries 0 to
		// m_iMaxRecordNum-1, so ProcessMulIndex's size and numbering checks must pass first. It
		// returns false only for a null device.
		if(device==null) return false;
		m_strDeviceName = device.szdeviceName;		
		m_strDeviceTypeName = thread.GetDeviceTypeName( device.ideviceType );			
			
		StringBuilder builder = new StringBuilder();
		JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/INDEX/" );
		builder.append( m_strDeviceName );
		builder.append( ".lst" );
		String strpathName = builder.toString(); 
		
		// The results of the TextFileWriter calls are not inspected, so the method returns true
		// whenever the device is non-null.
		TextFileWriter indexFile = new TextFileWriter( strpathName );
		
		MulIndexFrmInfo indexFrmInfo = null;		
		for( int i = 0;i< m_iMaxRecordNum;i++ )
		{
			indexFrmInfo = (MulIndexFrmInfo)m_mulIndexInfo.get( i );
		
			NumberFormat numberFormat = NumberFormat.getIntegerInstance();
			numberFormat.setMinimumIntegerDigits( 2 );			
			NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
			numberFormat1.setMinimumIntegerDigits( 4 );
			NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
			numberFormat2.setMinimumIntegerDigits( 3 );
			
			String strTestFileLine = "";
			String strNo = String.valueOf(indexFrmInfo.iNo);
			// Each line is the entry number, a space, then year-month-day
			// hour:minute:second.millis, with two-digit fields and three-digit millis; entry 3
			// with month 5, day 7, 8:09:10 and 45 ms gives "3 <year>-05-07 08:09:10.045".
			strTestFileLine = strNo+" "+
							 Integer.toString(indexFrmInfo.indextime.iYear)+"-"+
							 numberFormat.format(indexFrmInfo.indextime.iMonth)+"-"+
							 numberFormat.format(indexFrmInfo.indextime.iDay)+" "+
							 numberFormat.format(indexFrmInfo.indextime.iHour)+":"+
								 numberFormat.format(indexFrmInfo.indextime.iMin)+":"+
								 numberFormat.format(indexFrmInfo.indextime.iSecond)+"."+
								 numberFormat2.format(indexFrmInfo.indextime.iMsel);	
			
			indexFile.write( strTestFileLine );
		}	//end for
		
		indexFile.close();	//本地生成了索引列表文件，关闭文件
		
		return true;		
	}	//end WriteIndexListfile

	/**
	 * 处理并暂时存储数据信息；在收到最后一帧后，生成录波Comtrade格式文件，转储到
	 * COMTRADE文件夹中。
	 * @param pData	录波数据报文
	 * @param iFrameNum	当前帧号
	 * @param iesti	最后一帧标志（非0表示最后一帧）
	 */
	void ProcessMulData(byte[] pData, int iFrameNum, int iesti) 
	{
		// Each call stores one frame into row iFrameNum-1 of m_p2DData and logs its bytes as hex.
		// The frame flagged by a nonzero iesti must carry number m_iMaxDataNum. That frame then
		// triggers parsing of the stored rows, removal of the control frames and generation of the
		// cfg and dat files from the remaining sample rows.
		Calendar calendar = null;
		int iFramelen;
		boolean bhastheNum;
		String strObj;
		String strOper;
		int c1num = -1, a7num = -1, a6num = -1, c2num = -1;
		//帧长度低、高字节
		int iLenLow, iLenHigh;
		String strTestFileLine;
		
		// Zeroed on every call; only the A6 removal in the final-frame path sets them again.
		m_iABDataNum = 0;
		m_iCDataNum = 0;
		if (pData == null || pData.length < 3) {
			thread.m_bGetDataFail = true;
			return;
		}
		if (pData[1] < 0) {
			iLenLow = pData[1] + 256;
		} else {
			iLenLow = pData[1];
		}
		if (pData[2] < 0) {
			iLenHigh = pData[2] + 256;
		} else {
			iLenHigh = pData[2];
		}

		// Frame length comes from bytes 1 (low) and 2 (high). An accepted frame has a number from
		// 1 to 2000, at most 60 bytes (one row), and pData must hold 4 header bytes plus that
		// length.
		iFramelen = iLenHigh * 256 + iLenLow;
		// 帧号与帧长度须在数据缓冲区及报文范围内
		if (iFrameNum < 1 || iFrameNum > m_p2DData.length
				|| iFramelen > m_p2DData[iFrameNum - 1].length
				|| pData.length < iFramelen + 4) {
			thread.m_bGetDataFail = true;
			return;
		}
		boolean bHaslastFrame = false;
		thread.CallDataContinue();

		if (iesti == 0) {
			
		} // end if( iesti == 0 )
		else // 收到最后一帧
		{
			// Only the final frame's number is compared with the expected total; e.g. an expected
			// 100 with the last frame numbered 98 fails and wipes the whole table.
			if (m_iMaxDataNum != iFrameNum) { // 录波数据帧数不完整
				calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int minute = calendar.get(Calendar.MINUTE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int second = calendar.get(Calendar.SECOND);

				if( thread.iWriteLog == 1 ) 
					System.out.println( "("
							+ year
							+ "-"
							+ month
							+ "-"
							+ day
							+ " "
							+ hour
							+ ":"
							+ minute
							+ ":"
							+ second
							+ ")"
							+ thread.m_device.strRtuName
							+ thread.m_device.szdeviceName
							+ RM.gs("帧数不全，数据信息不完整，请重新召唤！"));

				for (int i = 0; i < 2000; i++) // 重新置为0
				{
					for (int j = 0; j < 60; j++) {
						m_p2DData[i][j] = 0;
					}
				}
				thread.m_bGetDataFail = true; // 通知主线程失败
				return;
			}
			
			if( pData.length > 10 )
			{
				// pData[10] lands in row byte 6 after the 4-byte offset, and row byte 6 is the
				// high byte of the frame number read later, so its top bit is cleared before the
				// copy.
				pData[10] = (byte)(pData[10]&0x7f);	//固定报文排序位清0
			}
			bHaslastFrame = true;
		}	//end else ( iesti == 0 )
		
		String tempStr;
		tempStr = "";
		String templine = "";
		// Copies the frame without its first 4 bytes while building a hex dump in which each byte
		// is shown without padding, e.g. 0x0A appears as "a".
		for( int i = 0;i< iFramelen;i++ )
		{
			m_p2DData[iFrameNum-1][i] = pData[i+4];//跳过报文头4字节
			
			int iLow;
			if( m_p2DData[iFrameNum-1][i] < 0 )	
			{
				iLow = m_p2DData[iFrameNum-1][i] + 256;
			}
			else
			{
				iLow = m_p2DData[iFrameNum-1][i];
			}
			tempStr = Integer.toHexString(iLow);
			templine = templine + " " + tempStr + " ";
		}	//end for( int i = 0;i< iFramelen;i++ )
		
		thread.recvdatafile.write( templine );
		
		if( bHaslastFrame == true )		//是最后一帧
		{			
			bHaslastFrame = false;	
			
			//判断是否有丢帧（结果未使用）
			for( int i = 0;i< m_iMaxDataNum;i++ )	//循环比较记录报文是否含有0～总帧数计数的帧 
			{
				bhastheNum = false;
				for( int j = 0;j< m_iMaxDataNum;j++ )	
				{
					int iLow,iHigh;
					if( m_p2DData[j][5] < 0 )	
					{
						iLow = m_p2DData[j][5] + 256;//记录文件的帧号
					}
					else
					{
						iLow = m_p2DData[j][5];//记录文件的帧号
					}
					if( m_p2DData[j][6] < 0 )
					{
						iHigh = m_p2DData[j][6] + 256;
					}
					else
					{
						iHigh = m_p2DData[j][6];
					}					
					int iFrmNum = iLow + 256 * iHigh;
					
					if( iFrmNum == i)			//有一个序号比较符合
					{
						bhastheNum = true;
					}				
				}
			}	//end for
			
			boolean bhasC1 = false; boolean bhasC2 = false;
			boolean bhasA7 = false; boolean bhasA6 = false;			
			
			short sTmp = 0;
			double dbTmp = 0;
											
			//判断传送过来的C1、A7、C2、A6标志位，并保存
			for( int j = 0;j< m_iMaxDataNum;j++ )
			{
				int iLow,iHigh;
				if( m_p2DData[j][7] < 0 )	
				{
					iLow = m_p2DData[j][7] + 256;//报文类型码
				}
				else
				{
					iLow = m_p2DData[j][7];//报文类型码
				}
				int iData = iLow;
					
				if( iData == 193 )		//C1报文
				{
					bhasC1 = true;
					c1num = j;		//C1报文所在位置
					//读取C1中录波的系数信息
				    for( int i = 0;i< 10;i++ )
				    {   
				    	int iTmp,iTmp1;
				    	if( m_p2DData[j][9+i*2] < 0 )
						{
				    		iTmp1 = m_p2DData[j][9+i*2] + 256;
						}
						else
						{
							iTmp1 = m_p2DData[j][9+i*2];
						}
						if( m_p2DData[j][8+i*2] < 0 )
						{
							iTmp = m_p2DData[j][8+i*2] + 256;
						}
						else
						{
							iTmp = m_p2DData[j][8+i*2];
						}
						// Each coefficient is little-endian at bytes 8+2i and 9+2i and read as
						// signed 16 bits; e.g. 0xE8 then 0x03 gives 1000, and 0xFF then 0xFF gives
						// -1.
						sTmp = ( short )( iTmp1 * 256 + iTmp ); //高字节在报文的奇数位上
										
						m_dbCoef[i] = sTmp;
										
				    }	//end for( int i = 0;i< 10;i++ )
							
				}  //end if C1
				
				if( iData == 194 )		//C2报文
				{
					bhasC2 = true;
					c2num = j;
					
					//频率
					int iTmp,iTmp1,iTmp2,iTmp3;
					if( m_p2DData[j][8] < 0 )
					{
						iTmp = m_p2DData[j][8] + 256;
					}
					else
					{
						iTmp = m_p2DData[j][8];
					}
					if( m_p2DData[j][9] < 0 )
					{
						iTmp1 = m_p2DData[j][9] + 256;
					}
					else
					{
						iTmp1 = m_p2DData[j][9];
					}
					if( m_p2DData[j][10] < 0 )
					{
						iTmp2 = m_p2DData[j][10] + 256;
					}
					else
					{
						iTmp2 = m_p2DData[j][10];
					}
					if( m_p2DData[j][11] < 0 )
					{
						iTmp3 = m_p2DData[j][11] + 256;
					}
					else
					{
						iTmp3 = m_p2DData[j][11];
					}
					
					//AB相频率在字节8、9；C相频率在字节10、11
					m_ifrequeAB = iTmp1*256+iTmp;
					m_ifrequeC = iTmp3*256+iTmp2;					
				}				
				
				if( iData == 167 )//A7报文：绝对时间
				{
					bhasA7 = true;
					a7num = j;
					int iTmp,iTmp1,iTmp2,iTmp3,iTmp4,iTmp7,iTmp8,iTmp9;
					if( m_p2DData[j][8] < 0 )
					{
						iTmp = m_p2DData[j][8] + 256;
					}
					else
					{
						iTmp = m_p2DData[j][8];
					}
					if( m_p2DData[j][9] < 0 )
					{
						iTmp1 = m_p2DData[j][9] + 256;
					}
					else
					{
						iTmp1 = m_p2DData[j][9];
					}
					if( m_p2DData[j][10] < 0 )
					{
						iTmp2 = m_p2DData[j][10] + 256;
					}
					else
					{
						iTmp2 = m_p2DData[j][10];
					}
					if( m_p2DData[j][11] < 0 )
					{
						iTmp3 = m_p2DData[j][11] + 256;
					}
					else
					{
						iTmp3 = m_p2DData[j][11];
					}
					
					if( m_p2DData[j][12] < 0 )
					{
						iTmp4 = m_p2DData[j][12] + 256;
					}
					else
					{
						iTmp4 = m_p2DData[j][12];
					}
					if( m_p2DData[j][15] < 0 )
					{
						iTmp7 = m_p2DData[j][15] + 256;
					}
					else
					{
						iTmp7 = m_p2DData[j][15];
					}
					if( m_p2DData[j][16] < 0 )
					{
						iTmp8 = m_p2DData[j][16] + 256;
					}
					else
					{
						iTmp8 = m_p2DData[j][16];
					}
					if( m_p2DData[j][17] < 0 )
					{
						iTmp9 = m_p2DData[j][17] + 256;
					}
					else
					{
						iTmp9 = m_p2DData[j][17];
					}
					
					//每周期采样点数:iTmp4*256 + iTmp3
					m_iSampleNum = iTmp4*256 + iTmp3;
					
					//时间
					m_datatime.iYear = iTmp7 + 2000;
					m_datatime.iMonth = iTmp8;
					m_datatime.iDay = iTmp9;
					m_datatime.iHour = iTmp;
					m_datatime.iMin = iTmp1;
					m_datatime.iSecond = iTmp2;
					m_datatime.iMsel = iTmp4*256 + iTmp3;
								
				}//end if A7
				
				if( iData == 166 )		//A6报文
				{
					bhasA6 = true;
					a6num = j;
					int iTmp,iTmp1;
					if( m_p2DData[j][8] < 0 )
					{
						iTmp = m_p2DData[j][8] + 256;
					}
					else
					{
						iTmp = m_p2DData[j][8];
					}
					if( m_p2DData[j][9] < 0 )
					{
						iTmp1 = m_p2DData[j][9] + 256;
					}
					else
					{
						iTmp1 = m_p2DData[j][9];
					}
					// Low byte 8, high byte 9; the dat writer uses this as the time of the first
					// C-phase row.
					m_iABtoCMsel = iTmp1*256 + iTmp;	//AB相转为C相时间
				}//end if A6
								
			}	//end for( int j = 0;j< m_iMaxDataNum;j++ )			

			// A6 is not required here; without it the recording is written with a single sampling
			// rate.
			if( (bhasC2 == false ) || ( bhasA7 == false ) || ( bhasC1 == false ))	
			{
				//没有C1、C2或者A7标志位
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
						thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("没有C1、或者没有C2、或者没有A7报文，数据信息不完整，请重新召唤！"));
				
				for( int i = 0;i< 2000;i++ )//重新置为0
				{
					for( int j = 0;j< 60;j++ )
					{
						m_p2DData[i][j] = 0;
					}	
				}
				
				thread.m_bGetDataFail = true;		//通知客户召唤失败
				return;				
			}
			
			//从数据区里把标志位去掉，去掉C1、A7、C2标志位
			for( int k = 0;k< m_iMaxDataNum;k++)
			{ 
				if( c1num == k )  //C1报文位置
				{ 
					for( int j = k; j< (m_iMaxDataNum-1); j++ )
					{
						// Only bytes 0–29 of each row move. That covers the frame number, the type
						// byte, analog bytes 8–27 for ten channels and the status bytes 28–29.
						for( int i = 0;i< 30;i++ )
						{
							m_p2DData[j][i] = m_p2DData[j+1][i]; //后面的缓冲区的值给前一个缓冲区
						}
					}
					m_iMaxDataNum = m_iMaxDataNum - 1;
					if( c2num>c1num )
					{
						c2num--;
					}
					if( a7num>c1num )
					{
						a7num--;	
					}
				}			
			}	//end第1次for( int k = 0;k< m_iMaxDataNum;k++)			
			
			for( int k = 0;k< m_iMaxDataNum;k++)
			{
				if( c2num == k )
				{
					for( int j = k; j< (m_iMaxDataNum-1); j++ )
					{
						for( int i = 0;i< 30;i++ )
						{
							m_p2DData[j][i] = m_p2DData[j+1][i];
						}
					}
					m_iMaxDataNum = m_iMaxDataNum - 1;
					if( a7num>c2num )
					{
						a7num--;	
					}
				}	//end if( c2num == k )				
			}	//end第2次 for( int k = 0;k< m_iMaxDataNum;k++)
			
			for( int k = 0;k< m_iMaxDataNum;k++)
			{
				if( a7num == k )
				{
					for( int j = k; j< (m_iMaxDataNum-1); j++ )
					{
						for( int i = 0;i< 30;i++ )
						{
							m_p2DData[j][i] = m_p2DData[j+1][i];
						}
					}
					m_iMaxDataNum = m_iMaxDataNum - 1;
				}	//end if( a7num == k )			
			}	//end 第3次 for( int k = 0;k< m_iMaxDataNum;k++)
			
			// The subtraction of 3 treats C1, C2 and A7 as all lying before A6. Example: 100 rows
			// with those three at 0–2 and A6 at 50 leave 97 rows with A6 at 47, so AB gets 47
			// rows, 96 remain after A6 goes, and C gets 49. An A6 at position 0 is not removed.
			if( a6num > 0)	//有A6报文
			{
				a6num = a6num - 3;	//偏移3个报文(C1、C2、A7)
				for( int k = 0;k< m_iMaxDataNum;k++)
				{
					if( a6num == k )	//去掉A6报文
					{
						m_iABDataNum = a6num;	//AB相录波报文个数
						for( int j = k; j< (m_iMaxDataNum-1); j++ )
						{
							for( int i = 0;i< 30;i++ )
							{
								m_p2DData[j][i] = m_p2DData[j+1][i];
							}
						}
						m_iMaxDataNum = m_iMaxDataNum - 1;  //录波总报文个数
						m_iCDataNum = m_iMaxDataNum - m_iABDataNum;  //C相录波报文个数
					}	//end if( a6num == k )					
				}	//end 第4次 for( int k = 0;k< m_iMaxDataNum;k++)
			} // end if( a6num > 0)
			
			String tempStr1,strTmp;
			tempStr1 = "";
			// Dumps each remaining row, all 60 bytes, as hex to the processed-data log.
			for( int i = 0;i< m_iMaxDataNum;i++ )
			{
    			strTmp = "";
    			for( int j = 0;j< 60;j++ )
    			{
    				int iLow;
    				if( m_p2DData[i][j] < 0 )	
    				{
    					iLow = m_p2DData[i][j] + 256;
    				}
    				else
    				{
    					iLow = m_p2DData[i][j];
    				}
    				tempStr1 = Integer.toHexString(iLow);
    				strTmp = strTmp + " " + tempStr1 + " ";
    			}
    			thread.processdatafile.write( strTmp );
			}			
							
			int iRTU = m_p2DData[0][0];//厂站地址
			int iUserAddr = m_p2DData[0][3];//装置地址
			int iDeviceNum = 0;
			String strDeviceName = "";
			String strDataName;
			
			NumberFormat numberFormat = NumberFormat.getIntegerInstance();
			numberFormat.setMinimumIntegerDigits( 2 );
			NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
			numberFormat1.setMinimumIntegerDigits( 4 );
			NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
			numberFormat2.setMinimumIntegerDigits( 3 );
			
			// The event name is the A7 time packed without separators, with two-digit fields and
			// three-digit millis; e.g. month 5, day 7, 08:09:10 and 45 ms give
			// "<year>0507080910045".
			strDataName = Integer.toString(m_datatime.iYear)+numberFormat.format(m_datatime.iMonth)+numberFormat.format(m_datatime.iDay)+
					numberFormat.format(m_datatime.iHour)+numberFormat.format(m_datatime.iMin)+numberFormat.format(m_datatime.iSecond)+
					numberFormat2.format(m_datatime.iMsel);
			
			String strTmp1 = thread.GetDeviceTypeName( thread.m_device.ideviceType );
			
			m_strDeviceTypeName = strTmp1;	
			m_strEventName = strDataName;	//Comtrade事件文件名
			// These three fields feed the output and template paths in WriteComtradeCfgfile and
			// WriteComtradeDatfile, so they must be set before either runs; both success and
			// failure clear them afterwards.
			m_strDeviceName = thread.m_device.szdeviceName;
			
			//生成配置文件
			if( WriteComtradeCfgfile( m_strEventName, thread.m_device ) == false )
			{
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
						thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写配置文件失败！") );
				
				m_strDeviceName = "";
				m_strEventName = "";
				m_strDeviceTypeName = "";
				
				for( int i = 0;i< 2000;i++ )//重新置为0
                {
                    for( int j = 0;j< 60;j++ )
                    {
                        m_p2DData[i][j] = 0;
                    }
                }	//end for                
				
				thread.m_bGetDataFail = true;	//通知客户召唤失败				
				return;				
			}
			// The cfg is synced before the dat is written, so a dat failure below leaves the
			// synced cfg in place.
			RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/COMTRADE/" + String.valueOf(m_datatime.iYear) + "/" + String.valueOf(m_datatime.iMonth) + "/" + thread.m_device.strRtuName + "/" + m_strDeviceName+m_strEventName + ".cfg");
			
			//生成事件数据文件
			if( WriteComtradeDatfile( thread.m_device) == false )
			{
				calendar = Calendar.getInstance();
				int year = calendar.get( Calendar.YEAR );
				int month = calendar.get( Calendar.MONTH ) + 1;
				int day = calendar.get( Calendar.DAY_OF_MONTH );
				int minute = calendar.get( Calendar.MINUTE );
				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				int second = calendar.get( Calendar.SECOND );
				
				if( thread.iWriteLog == 1 ) 
				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
						thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("撰写数据文件失败！") );
				
				m_strDeviceName = "";
				m_strEventName = "";	
				m_strDeviceTypeName = "";
				for( int i = 0;i< 2000;i++ )//重新置为0
                {
                    for( int j = 0;j< 60;j++ )
                    {
                        m_p2DData[i][j] = 0;
                    }
                }	//end for
								           
				thread.m_bGetDataFail = true;		//通知客户，召唤失败				
				return;				
			}
			strObj = RM.gs("主机：")+thread.strHostName + RM.gs("主控单元：")+thread.m_device.strRtuName + RM.gs("装置：") + thread.m_device.szdeviceName;
			strOper =RM.gs("  生成录波COMTRADE格式文件成功！");
			Log.writeLog( strObj, strOper );
			  
			calendar = Calendar.getInstance();
			int year = calendar.get( Calendar.YEAR );
			int month = calendar.get( Calendar.MONTH ) + 1;
			int day = calendar.get( Calendar.DAY_OF_MONTH );
			int minute = calendar.get( Calendar.MINUTE );
			int hour = calendar.get( Calendar.HOUR_OF_DAY );
			int second = calendar.get( Calendar.SECOND );
			
			if( thread.iWriteLog == 1 ) 
			System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
					thread.m_device.strRtuName+thread.m_device.szdeviceName+RM.gs("生成录波COMTRADE格式文件成功！") );
		  
			// The OK flag is raised before the dat sync and before the logs are closed, so the
			// main thread can see success while those steps are still running.
			thread.m_bGetDataOK = true;		//通知主线程完成，事件文件已生成
			
			//文件生成成功，同步到所有节点
            RDBTools.getInstance().synchronize2AllNode("/project/" + JRDBSet.ProjectName + "/Application/wave/COMTRADE/" + String.valueOf(m_datatime.iYear) + "/" + String.valueOf(m_datatime.iMonth) + "/" + thread.m_device.strRtuName + "/" + m_strDeviceName+m_strEventName + ".dat");
			// The two dump logs are closed here, on the success path; the failure exits above
			// return before reaching these calls.
			thread.recvdatafile.close();
			thread.processdatafile.close();
			
			thread.CallDataFinish();
			m_strDeviceName = "";
			m_strEventName = "";
			m_strDeviceTypeName = "";
			for( int i = 0;i< 2000;i++ )//重新置为0
            {
                for( int j = 0;j< 60;j++ )
                {
                    m_p2DData[i][j] = 0;
                }
            }	//end for
						
		}	//end if( bHaslastFrame == true )	
					
	}	//end ProcessMulData *****************
	
    //生成录波事件配置文件
    boolean WriteComtradeCfgfile( String szEventName, deviceStruct device )
    {
    	// Builds the cfg by copying the device-type template DEVICE/<type>.def line by line,
    	// rewriting the analog channel lines and one rate-count line, then appending the sampling
    	// rates, start time and file-type line. Output goes to
    	// COMTRADE/<year>/<month>/<RTU>/<device><event>.cfg, with an unpadded month folder.
    	StringBuilder builder = new StringBuilder();
    	String strWaveDir = "";
    	JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/COMTRADE/" );
		strWaveDir = builder.toString();
		strWaveDir = strWaveDir+String.valueOf(m_datatime.iYear)+"/"+String.valueOf(m_datatime.iMonth)+"/"+
				device.strRtuName+"/";
    	File tmpFile = new File( strWaveDir );
    	
    	if( !tmpFile.exists() )
    	{
    		tmpFile.mkdirs();
    	}
    	String strReadFileName = "", strWriteFileName = "";
    	JRDBSet.getInstance();
    	strReadFileName = JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + m_strDeviceTypeName+ ".def";//定义路径
    	strWriteFileName = strWaveDir + m_strDeviceName + szEventName + ".cfg";
    	File readfile;
    	readfile = new File( strReadFileName );
    	if( !readfile.exists() )
    	{
    		Calendar calendar = null;
    		calendar = Calendar.getInstance();
			int year = calendar.get( Calendar.YEAR );
			int month = calendar.get( Calendar.MONTH ) + 1;
			int day = calendar.get( Calendar.DAY_OF_MONTH );
			int minute = calendar.get( Calendar.MINUTE );
			int hour = calendar.get( Calendar.HOUR_OF_DAY );
			int second = calendar.get( Calendar.SECOND );
    		
			if( thread.iWriteLog == 1 ) 
    		System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    				thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("读装置模版文件失败！") );
    		thread.m_bGetDataFail = true;			//通知客户，召唤失败
    		return false;
    	}
    	
    	//创建写文件
    	{    		    	
    		File writefile;
			try 
			{
				writefile = new File(strWriteFileName);
				// An existing file is deleted and recreated by TextFileWriter below; createNewFile
				// runs only when the file was absent. IO and headless exceptions from these calls
				// are ignored.
				if (writefile.exists()) 
				{
						writefile.delete();
				}				
				else if (writefile.createNewFile() == false) 
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);

					if (thread.iWriteLog == 1)
						System.out.println("("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
										thread.strHostName+":"+device.strRtuName+device.szdeviceName+ RM.gs("创建配置文件失败！"));
					thread.m_bGetDataFail = true; // 通知客户，召唤失败
					return false;
				}
			}
    		catch( HeadlessException e )
    		{
    			
    		}
    		catch( IOException e)
    		{
    			
    		}
    		
    		String cLine = "";  		
    		int iCount = 0;
    		int iTotalNum = 0;
    		int iAnaNum = 0;
    		int iStaNum = 0;
    		int iNo = 0;
    		String szTmp1 = "";
    		String szTmp2 = "";
    		String szTmp3 = "";
    		String szTmp = "";
    		int iTmp = 0;
    		double dbCoef = 0;
    		TextFileWriter cfgfile = new TextFileWriter(strWriteFileName);
    		try
    		{
    			FileReader fileReader = new FileReader(strReadFileName);
    			BufferedReader br = new BufferedReader(fileReader);
    			String line = br.readLine();
    			while (line != null )	//文件尾
    			{
    				// Blank lines are skipped before counting, so iCount numbers only non-empty
    				// lines: 1 is the first line, 2 the channel counts, and then the channel
    				// definitions follow.
    				if( line.length() == 0 ){line = br.readLine();continue;  }	//空行跳过 
    				  				
    				line = line.trim();			//除去首尾空白
    				if( line == "\r" || line == "\t" || line == "\n" )		//跳过换行或制表符行 
    				{
    					line = br.readLine();	//读取下一行
    					continue;
    				}    									
    				iCount++;
    				
    				// The counts line has the form total,nA,nD; e.g. "12,8A,4D" gives total 12,
    				// analog 8 and status 4, the status count being read from two characters past
    				// the "A" up to the "D". A line without these markers throws
    				// NumberFormatException or StringIndexOutOfBoundsException, and the
    				// IOException handler below does not catch these.
    				if( iCount == 2 )
    				{
    					int pos1 = line.indexOf(",", 0 );			//","的位置
    					String strTotalNum = line.substring(0,pos1);//总通道数字符串
    					iTotalNum = Integer.parseInt( strTotalNum );//总通道数
    					int pos2 = line.indexOf("A",pos1+1);
    					String strAnaNum = line.substring(pos1+1,pos2);//模拟通道字符串
    					iAnaNum = Integer.parseInt( strAnaNum );
    					int pos3 = line.indexOf("D",pos2+1);
    					String strStaNum = line.substring(pos2+2,pos3);
    					iStaNum = Integer.parseInt( strStaNum );
    				}    				   				
    				
    				if( iCount > 2 && iCount <= 2 + iAnaNum )		//各模拟通道定义行
    				{
    					// Fields are cut at successive commas: number, name, phase, an integer
    					// field, a fifth field and the scale. A line with fewer than six commas
    					// throws StringIndexOutOfBoundsException.
    					int pos1 = line.indexOf(",", 0 );
    					String strNo = line.substring(0,pos1);
    					iNo = Integer.parseInt( strNo );		
    					int pos2 = line.indexOf(",",pos1+1);
    					szTmp1 = line.substring(pos1+1,pos2);	//各模拟通道名称，字符串类型
    					int pos3 = line.indexOf(",",pos2+1);
    					szTmp2 = line.substring(pos2+1,pos3);	//各模拟通道相别，A、B、C等，字符串类型
    					int pos4 = line.indexOf(",",pos3+1);
    					String strTmp = line.substring(pos3+1,pos4);
    					iTmp = Integer.parseInt( strTmp );
    					int pos5 = line.indexOf(",",pos4+1);
    					szTmp3 = line.substring(pos4+1,pos5);
    					int pos6 = line.indexOf(",",pos5+1);
    					String strCoef = line.substring(pos5+1,pos6);
    					dbCoef = Double.parseDouble( strCoef );
    					
    					// The parsed value is replaced, so every analog line written carries a
    					// scale of 0.001.
    					dbCoef = 0.001;
    					
    					strCoef = Double.toString( dbCoef );
    					// Fields after the scale are fixed: offset 0.0000000, an empty field,
    					// range -32767 to 32767, two ratios of 1.0 and the letter S.
    					line = strNo+","+szTmp1+","+szTmp2+","+strTmp+","+szTmp3+","+strCoef+",0.0000000, ,-32767,32767,1.0,1.0,S";
    				}
    				
    				// The line at position total+4 is the second after the last channel
    				// definition. It becomes "2" when AB rows exist, matching the two rate lines
    				// appended after the template ends.
    				if( iCount == 2+iTotalNum+2 )
    				{
    					if( m_iABDataNum > 0 )
    					{
    						line = Integer.toString( 2 );
    					}	//两种采样频率
    				}
    				
    				// A failed write sets the fail flag, but the copy goes on and the method still
    				// returns true.
    				if( cfgfile.write( line ) == false )
    				{
    					Calendar calendar = null;
    					calendar = Calendar.getInstance();
        				int year = calendar.get( Calendar.YEAR );
        				int month = calendar.get( Calendar.MONTH ) + 1;
        				int day = calendar.get( Calendar.DAY_OF_MONTH );
        				int minute = calendar.get( Calendar.MINUTE );
        				int hour = calendar.get( Calendar.HOUR_OF_DAY );
    					int second = calendar.get( Calendar.SECOND );
        				
    					if( thread.iWriteLog == 1 ) 
        				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
        						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波索引文件失败！") );
        				
        				thread.m_bGetDataFail = true;//通知客户，召唤失败
    				}    				
    				
    				line = br.readLine();    				
    			}	//end while 
    			
    			String strWriteLine = "";
    			// With a C-phase part, two rate lines are written, "AB frequency,AB rows" and "C
    			// frequency,C rows", e.g. rows 47 and 49. Otherwise one line pairs the AB
    			// frequency with the total row count; the first of the two-rate writes is not
    			// checked for failure.
    			if( m_iCDataNum > 0 )   //双频率
    			{
    				strWriteLine = String.valueOf( m_ifrequeAB );
    				strWriteLine += (",");
    				strWriteLine += ( String.valueOf(m_iABDataNum) );
    				cfgfile.write( strWriteLine );
    				
    				strWriteLine = String.valueOf( m_ifrequeC );
    				strWriteLine += (",");
    				strWriteLine += ( String.valueOf(m_iCDataNum) );
    			}
    			else
    			{
    				strWriteLine = String.valueOf( m_ifrequeAB );
    				strWriteLine += (",");
    				strWriteLine += ( String.valueOf(m_iMaxDataNum) );
    			}	//end if( m_iCDataNum > 0 )
    			
    			if( cfgfile.write( strWriteLine ) == false )
	    		{	    		
    				Calendar calendar = null;
    				calendar = Calendar.getInstance();
    				int year = calendar.get( Calendar.YEAR );
    				int month = calendar.get( Calendar.MONTH ) + 1;
    				int day = calendar.get( Calendar.DAY_OF_MONTH );
    				int minute = calendar.get( Calendar.MINUTE );
    				int hour = calendar.get( Calendar.HOUR_OF_DAY );
    				int second = calendar.get( Calendar.SECOND );
    				
    				if( thread.iWriteLog == 1 )
    				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波索引文件失败！") );
    				
    				thread.m_bGetDataFail = true;//通知客户
	    		}	
    			
    			// The recording start written to the cfg is the trigger time minus 40 ms, the same
    			// value as DELAYTIME. When the milliseconds are below 40 it borrows one second,
    			// and that borrow can ripple into the minute, hour and day. For example,
    			// 10:20:30.015 becomes 10:20:29.975 and 10:00:00.010 becomes 09:59:59.970. If day,
    			// hour, minute and second are all zero, nothing is borrowed and msec is left below
    			// 40. A borrow from the 1st of a month goes back to the last day of the month before.
    			int msec = m_datatime.iMsel;	//毫秒数 
    			int iSec = m_datatime.iSecond;
    			int iDay = m_datatime.iDay;
    			int iHour = m_datatime.iHour;
    			int iMin = m_datatime.iMin;
    			int iMonth = m_datatime.iMonth, iYear = m_datatime.iYear;
    			if( msec >= 40 )
    			{
    				msec = msec - 40;
    			}
    			else
    			{
    				if( m_datatime.iSecond == 0 )
    				{
    					if( m_datatime.iMin == 0 )
    					{
    						if( m_datatime.iHour == 0 )
        					{
    							if( m_datatime.iDay == 0 )
            					{
    							}
    							else
    							{
                					Calendar before = new GregorianCalendar( m_datatime.iYear, m_datatime.iMonth-1, m_datatime.iDay-1 );
                					iDay = before.get( Calendar.DAY_OF_MONTH );
                					iMonth = before.get( Calendar.MONTH )+1;
                					iYear = before.get( Calendar.YEAR );
                					iHour = 23;
                					iMin = 59;
                					iSec = 59;
                					msec = m_datatime.iMsel+1000-40;
    							}
    						
        					}
        					else
        					{
    							iHour = m_datatime.iHour-1;
    							iMin = 59;
    							iSec = 59;
    							msec = m_datatime.iMsel+1000-40;	
        					}	
    					}
    					else
    					{
    						iMin = m_datatime.iMin-1;
							iSec = 59;
							msec = m_datatime.iMsel+1000-40;	
    					}
    					
    				}
    				else 
    				{
						iSec = m_datatime.iSecond-1;
						msec = m_datatime.iMsel+1000-40;
    				}
    			}    			
    			
    			// The time is written as dd/mm/yyyy,hh:mm:ss followed by six fractional digits:
    			// the millis times 1000, with grouping off. For example, 10:20:29.975 becomes
    			// "10:20:29.975000".
    			NumberFormat numberFormat = NumberFormat.getIntegerInstance();
				numberFormat.setMinimumIntegerDigits( 2 );
				NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
				numberFormat1.setMinimumIntegerDigits( 4 );
				NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
				numberFormat2.setMinimumIntegerDigits( 6 );
				numberFormat2.setGroupingUsed( false );
				    			
				strWriteLine = numberFormat.format(iDay)+"/"+numberFormat.format(iMonth)+"/"+Integer.toString(iYear)+","+
							numberFormat.format(iHour)+":"+numberFormat.format(iMin)+":"+
							numberFormat.format(iSec)+"."+numberFormat2.format(msec*1000);
				if( cfgfile.write( strWriteLine ) == false )
	    		{
    				Calendar calendar = null;
    				calendar = Calendar.getInstance();
    				int year = calendar.get( Calendar.YEAR );
    				int month = calendar.get( Calendar.MONTH ) + 1;
    				int day = calendar.get( Calendar.DAY_OF_MONTH );
    				int minute = calendar.get( Calendar.MINUTE );
    				int hour = calendar.get( Calendar.HOUR_OF_DAY );
    				int second = calendar.get( Calendar.SECOND );
    				
    				if( thread.iWriteLog  == 1 )
    				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波索引文件失败！") );
    				
    				thread.m_bGetDataFail = true;//通知客户
	    		}
				// The same line is written a second time, so the two timestamp lines in the cfg
				// carry identical values.
				if( cfgfile.write( strWriteLine ) == false )
	    		{
    				Calendar calendar = null;
    				calendar = Calendar.getInstance();
    				int year = calendar.get( Calendar.YEAR );
    				int month = calendar.get( Calendar.MONTH ) + 1;
    				int day = calendar.get( Calendar.DAY_OF_MONTH );
    				int minute = calendar.get( Calendar.MINUTE );
    				int hour = calendar.get( Calendar.HOUR_OF_DAY );
    				int second = calendar.get( Calendar.SECOND );
    				
    				if( thread.iWriteLog == 1 )
    				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波索引文件失败！") );
    				
    				thread.m_bGetDataFail = true;//通知客户
	    		}
				
				// Declares the data file as ASCII, matching the text rows that
				// WriteComtradeDatfile produces.
				strWriteLine = "ASCII\n";
				if( cfgfile.write( strWriteLine ) == false )
	    		{
    				Calendar calendar = null;
    				calendar = Calendar.getInstance();
    				int year = calendar.get( Calendar.YEAR );
    				int month = calendar.get( Calendar.MONTH ) + 1;
    				int day = calendar.get( Calendar.DAY_OF_MONTH );
    				int minute = calendar.get( Calendar.MINUTE );
    				int hour = calendar.get( Calendar.HOUR_OF_DAY );
    				int second = calendar.get( Calendar.SECOND );
    				
    				if( thread.iWriteLog == 1 )
    				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波索引文件失败！") );
    				
    				thread.m_bGetDataFail = true;//通知客户
	    		}
    			
    			// Reader and writer are closed only on this normal path; an IOException returns
    			// false straight away.
    			br.close();
    			fileReader.close();
    			cfgfile.close();    			
    		}
    		catch( IOException e) 
    		{
    			return false;
    		}
    	}    			
    	return true;
    }    	//end WriteComtradeCfgfile                            
    
    //生成录波事件数据文件
    boolean WriteComtradeDatfile( deviceStruct device ) 
    {
    	// Writes one text row per sample row in m_p2DData to the .dat file beside the cfg, using
    	// the template only for its channel counts. Each row holds a sample number, a time value,
    	// the scaled analog values and the status bits.
    	StringBuilder builder = new StringBuilder();
    	String strWaveDir = "";
    	JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/COMTRADE/" );
		strWaveDir = builder.toString();
		strWaveDir = strWaveDir+String.valueOf(m_datatime.iYear)+"/"+String.valueOf(m_datatime.iMonth)+"/"+
				device.strRtuName+"/";
    	
    	File tmpFile = new File( strWaveDir );
    	
    	if( !tmpFile.exists() )
    	{
    		tmpFile.mkdirs();
    	}
    	String strReadFileName = "", strWriteFileName = "";
    	JRDBSet.getInstance();
    	strReadFileName = JRDBSet.ProjectPath + "/Application/wave/DEVICE/" + m_strDeviceTypeName+ ".def";//定义路径
    	strWriteFileName = strWaveDir + m_strDeviceName+m_strEventName + ".dat";
    	File readfile;
    	readfile = new File( strReadFileName );
    	
    	if( !readfile.exists() )
    	{
    		Calendar calendar = null;
    		calendar = Calendar.getInstance();
			int year = calendar.get( Calendar.YEAR );
			int month = calendar.get( Calendar.MONTH ) + 1;
			int day = calendar.get( Calendar.DAY_OF_MONTH );
			int minute = calendar.get( Calendar.MINUTE );
			int hour = calendar.get( Calendar.HOUR_OF_DAY );
			int second = calendar.get( Calendar.SECOND );
    		
			if( thread.iWriteLog == 1 ) 
    		System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
    				thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("读装置模版文件失败！") );
    		thread.m_bGetDataFail = true;			//通知客户，召唤失败
    		return false;
    	}
    	//创建写文件
    	{    		    	
    		File writefile;
			try 
			{
				writefile = new File(strWriteFileName);
				if (writefile.exists()) 
				{
					writefile.delete();
				} 
				else if (writefile.createNewFile() == false) 
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);

					if (thread.iWriteLog == 1)
						System.out.println( "("
										+ year
										+ "-"
										+ month
										+ "-"
										+ day
										+ " "
										+ hour
										+ ":"
										+ minute
										+ ":"
										+ second
										+ ")"
										+ thread.strHostName
										+ ":"
										+ device.strRtuName
										+ device.szdeviceName
										+ RM.gs("创建录波数据文件失败！"));
					thread.m_bGetDataFail = true; // 通知客户，召唤失败
					return false;
				} // 创建新文件
			} catch (HeadlessException e) {

			} catch (IOException e) {

			}

			int iTotalNum = 0;
			int iAnaNum = 0;
			int iStaNum = 0;
			try {
				FileReader fileReader = new FileReader(strReadFileName);
				BufferedReader br = new BufferedReader(fileReader);
				TextFileWriter datfile = new TextFileWriter(strWriteFileName);
				String line = br.readLine();
				// Unlike the cfg writer, this reads the counts from the second physical line
				// without skipping blank lines. A template with fewer than two lines returns true
				// with no rows written.
				line = br.readLine();
				if (line == null)
					return true;
				line = line.trim();
				int pos1 = line.indexOf(",", 0); // ","的位置
				String strTotalNum = line.substring(0, pos1); // 总通道数字符串
				iTotalNum = Integer.parseInt(strTotalNum);// 总通道数
				int pos2 = line.indexOf("A", pos1 + 1);
				String strAnaNum = line.substring(pos1 + 1, pos2);
				iAnaNum = Integer.parseInt(strAnaNum);// 模拟通道数
				int pos3 = line.indexOf("D", pos2 + 1);
				String strStaNum = line.substring(pos2 + 2, pos3);
				iStaNum = Integer.parseInt(strStaNum);// 状态通道数

				// Only 1 to 19 analog channels are accepted; any other count flags failure and
				// returns false.
				if (iAnaNum > 0 && iAnaNum < 20)
				{
					int iFrameNum = -1;
					int iLow, iHigh, iLow1, iHigh1;
					int itime = -1;
					short sAnaDataTmp = 0;
					int sAnaData = 0;
					short sStaTmp = 0;
					int iStaData = -1;
					String strWriteLine = "";
					String strTmp = "";
					
					// Two-rate layout, chosen when the A6 removal produced C-phase rows.
					if(m_iCDataNum>0)
					{
						{
							for( int i = 0;i< m_iMaxDataNum;i++ )
							{
								if( m_p2DData[i][5] < 0 )
								{
									iLow = m_p2DData[i][5] + 256;//帧号低字节
								}
								else
								{
									iLow = m_p2DData[i][5];//帧号低字节
								}
		
								if( m_p2DData[i][6] < 0 )
								{
										iHigh = m_p2DData[i][6] + 256;
								}
								else
								{
									iHigh = m_p2DData[i][6];
								}		
								
								// The sample number is the frame number minus 3; e.g. frame 4
								// becomes sample 1. A row giving 0 or less writes strWriteLine
								// unchanged: an empty line before any row has been built, or a
								// repeat of the previous row after one has.
								iFrameNum = iLow + iHigh * 256 - 3;
								
								if( iFrameNum <= 0 )
								{
									if( datfile.write( strWriteLine ) == false )
				    				{
				    					Calendar calendar = null;
				    					calendar = Calendar.getInstance();
				        				int year = calendar.get( Calendar.YEAR );
				        				int month = calendar.get( Calendar.MONTH ) + 1;
				        				int day = calendar.get( Calendar.DAY_OF_MONTH );
				        				int minute = calendar.get( Calendar.MINUTE );
				        				int hour = calendar.get( Calendar.HOUR_OF_DAY );
				    					int second = calendar.get( Calendar.SECOND );
				        				
				    					if( thread.iWriteLog == 1 ) 
				        				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
				        						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！") );
				        				
				        				thread.m_bGetDataFail = true;//通知客户，召唤失败
				    				}  
									continue;
								}
								strWriteLine = String.valueOf(iFrameNum);
		    					strWriteLine += (",");
		    					
		    					// Time column: AB rows use the sample number times 1000. The first
		    					// C row uses m_iABtoCMsel times 1000, and each later C row first
		    					// adds 1 to it, e.g. 200 gives 200000, 201000, 202000. The second
		    					// test reduces to i equal to m_iABDataNum.
		    					if( i<m_iABDataNum )
		    					{
		    						strWriteLine += String.valueOf(iFrameNum*1000);
		    					}
		    					else if((i>=m_iABDataNum)&&(i==m_iABDataNum))
		    					{
		    						strWriteLine += String.valueOf(m_iABtoCMsel*1000);
		    					}
		    					else
		    					{
		    						m_iABtoCMsel+=1;
		    						strWriteLine += String.valueOf(m_iABtoCMsel*1000);
		    					}				    						
			    				
			    				for( int j = 0;j< iAnaNum;j++ )
			    				{
			    					if( m_p2DData[i][9+j*2] < 0 )
			    					{
			    						iLow1 = m_p2DData[i][9+j*2] + 256;
			    					}
			    					else
			    					{
			    						iLow1 = m_p2DData[i][9+j*2];
			    					}
			    					
			    					if( m_p2DData[i][8+j*2] < 0 )
			    					{
			    						iHigh1 = m_p2DData[i][8+j*2] + 256;
			    					}
			    					else
			    					{
			    						iHigh1 = m_p2DData[i][8+j*2];
			    					}	
			    					// Byte 9+2j is the high byte and 8+2j the low, read as signed
			    					// 16 bits, then multiplied by coefficient j, divided by 65535,
			    					// multiplied by 1000 and truncated toward zero. For example,
			    					// raw 1000 with coefficient 1 gives 15, and raw -1000 gives
			    					// -15.
			    					sAnaDataTmp =  (short)( iLow1 * 256 + iHigh1 );
			    					sAnaData = ( int )(sAnaDataTmp * m_dbCoef[j]/65535.0 * 1000); 
			    					strTmp = "," + String.valueOf(sAnaData);
			    					
			    					strWriteLine = strWriteLine + strTmp;
			    				}
			    				
			    				if( m_p2DData[i][28] < 0 )
			    				{
			    					iLow = m_p2DData[i][28] + 256;
			    				}
			    				else
			    				{
			    					iLow = m_p2DData[i][28];
			    				}	
			    					
			    				if( m_p2DData[i][29] < 0 )
			    				{
			    					iHigh = m_p2DData[i][29] + 256;
			    				}
			    				else
			    				{
			    					iHigh = m_p2DData[i][29];
			    				}	
			    				// The status word takes byte 28 as its high byte, the reverse of
			    				// the analog order, and bit 15-j goes to status channel j; e.g.
			    				// 0x8001 with two channels appends ",1,0".
			    				sStaTmp = (short)( iLow * 256 + iHigh );			
			    					
			    				int d;
			    				for( int j = 0;j< iStaNum;j++ )
			    				{
			    					d = sStaTmp >> (15-j);
			    					iStaData = d & 1;	    					
			    					strTmp = "," + String.valueOf(iStaData);
			    					strWriteLine = strWriteLine + strTmp;
			    				}
			    				
			    				if( datfile.write( strWriteLine ) == false )
			    				{
			    					Calendar calendar = null;
			    					calendar = Calendar.getInstance();
			        				int year = calendar.get( Calendar.YEAR );
			        				int month = calendar.get( Calendar.MONTH ) + 1;
			        				int day = calendar.get( Calendar.DAY_OF_MONTH );
			        				int minute = calendar.get( Calendar.MINUTE );
			        				int hour = calendar.get( Calendar.HOUR_OF_DAY );
			    					int second = calendar.get( Calendar.SECOND );
			        				
			    					if( thread.iWriteLog == 1 ) 
			        				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
			        						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！") );
			        				
			        				thread.m_bGetDataFail = true;//通知客户，召唤失败
			    				}     						
								
							}
						}
					}	// end （m_iCDataNum>0）
					else
					{
						// Single-rate layout: the same row format, with every time value equal to
						// the sample number times 1000.
						for( int i = 0;i< m_iMaxDataNum;i++ )
						{
							if( m_p2DData[i][5] < 0 )
							{
								iLow = m_p2DData[i][5] + 256;//帧号低字节
							}
							else
							{
								iLow = m_p2DData[i][5];//帧号低字节
							}
	
							if( m_p2DData[i][6] < 0 )
							{
									iHigh = m_p2DData[i][6] + 256;
							}
							else
							{
								iHigh = m_p2DData[i][6];
							}			
							iFrameNum = iLow + iHigh * 256 - 3;
							
							if( iFrameNum <= 0 )
							{
								if( datfile.write( strWriteLine ) == false )
			    				{
			    					Calendar calendar = null;
			    					calendar = Calendar.getInstance();
			        				int year = calendar.get( Calendar.YEAR );
			        				int month = calendar.get( Calendar.MONTH ) + 1;
			        				int day = calendar.get( Calendar.DAY_OF_MONTH );
			        				int minute = calendar.get( Calendar.MINUTE );
			        				int hour = calendar.get( Calendar.HOUR_OF_DAY );
			    					int second = calendar.get( Calendar.SECOND );
			        				
			    					if( thread.iWriteLog == 1 ) 
			        				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
			        						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！") );
			        				
			        				thread.m_bGetDataFail = true;//通知客户，召唤失败
			    				}  
								continue;
							}
							strWriteLine = String.valueOf(iFrameNum);
	    					strWriteLine += (",");
	    					
	    					strWriteLine += String.valueOf(iFrameNum*1000);		    						
			    			
		    				for( int j = 0;j< iAnaNum;j++ )
		    				{
		    					if( m_p2DData[i][9+j*2] < 0 )
		    					{
		    						iLow1 = m_p2DData[i][9+j*2] + 256;
		    					}
		    					else
		    					{
		    						iLow1 = m_p2DData[i][9+j*2];
		    					}
		    					
		    					if( m_p2DData[i][8+j*2] < 0 )
		    					{
		    						iHigh1 = m_p2DData[i][8+j*2] + 256;
		    					}
		    					else
		    					{
		    						iHigh1 = m_p2DData[i][8+j*2];
		    					}	
		    					sAnaDataTmp =  (short)( iLow1 * 256 + iHigh1 );
		    					sAnaData = ( int )(sAnaDataTmp * m_dbCoef[j]/65535.0 * 1000.0);
		    					strTmp = "," + String.valueOf(sAnaData);
		    					
		    					strWriteLine = strWriteLine + strTmp;
		    				}
		    				
		    				if( m_p2DData[i][28] < 0 )
		    				{
		    					iLow = m_p2DData[i][28] + 256;
		    				}
		    				else
		    				{
		    					iLow = m_p2DData[i][28];
		    				}	
		    					
		    				if( m_p2DData[i][29] < 0 )
		    				{
		    					iHigh = m_p2DData[i][29] + 256;
		    				}
		    				else
		    				{
		    					iHigh = m_p2DData[i][29];
		    				}	
		    				sStaTmp = (short)( iLow * 256 + iHigh );			
		    					
		    				int d;
		    				for( int j = 0;j< iStaNum;j++ )
		    				{
		    					d = sStaTmp >> (15-j);
		    					iStaData = d & 1;	    					
		    					strTmp = "," + String.valueOf(iStaData);
		    					strWriteLine = strWriteLine + strTmp;
		    				}
		    				
		    				if( datfile.write( strWriteLine ) == false )
		    				{
		    					Calendar calendar = null;
		    					calendar = Calendar.getInstance();
		        				int year = calendar.get( Calendar.YEAR );
		        				int month = calendar.get( Calendar.MONTH ) + 1;
		        				int day = calendar.get( Calendar.DAY_OF_MONTH );
		        				int minute = calendar.get( Calendar.MINUTE );
		        				int hour = calendar.get( Calendar.HOUR_OF_DAY );
		    					int second = calendar.get( Calendar.SECOND );
		        				
		    					if( thread.iWriteLog == 1 ) 
		        				System.out.println( "("+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second+")"+
		        						thread.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！") );
		        				
		        				thread.m_bGetDataFail = true;//通知客户，召唤失败
		    				}     						
							
						}
 					}	// end （m_iCDataNum>0）... else
					br.close();					
					fileReader.close();
					datfile.close();
				}	// end iAnaNum>0 && iAnaNum<20
				else
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);
					
					if (thread.iWriteLog == 1)
						System.out.println( "(" + year + "-" + month + "-"
										+ day + " " + hour + ":" + minute + ":"
										+ second + ")" + thread.strHostName
										+ ":" + device.strRtuName
										+ device.szdeviceName + RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！"));
					
					thread.m_bGetDataFail = true; // 通知客户，召唤失败
					return false;
				}
			} catch (IOException e) {
				return false;
			}
    	}    		
    	return true;
    }    	//end WriteComtradeDatfile
    
    //生成录波hdr文件
    boolean WriteComtradeHdrfile( String szEventName, deviceStruct device ) 
    {   	
    	// Writes the whole hdr buffer, decoded as GBK, to COMTRADE/<device><event>.hdr directly
    	// under the COMTRADE folder, without the year, month and RTU subfolders used by the
    	// template-built files. The event name comes from the thread's m_strCSC2KEventName.
    	String strWriteFileName = "";
    	File writefile = null;
    	strWriteFileName = "";
    	StringBuilder builder = new StringBuilder();
		JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/COMTRADE/" );
		builder.append( device.szdeviceName );
		builder.append( thread.m_strCSC2KEventName );
		builder.append( ".hdr" );
		
    	strWriteFileName = builder.toString();
    	//创建写文件
    	{
			try 
			{
				writefile = new File(strWriteFileName);
				// An existing file is deleted and then recreated by the FileWriter below;
				// exceptions from these calls are ignored, and the method goes on to write.
				if (writefile.exists()) 
				{
					writefile.delete();
				} 
				else if (writefile.createNewFile() == false) 
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);

					if (thread.iWriteLog == 1)
						System.out.println( "("
										+ year
										+ "-"
										+ month
										+ "-"
										+ day
										+ " "
										+ hour
										+ ":"
										+ minute
										+ ":"
										+ second
										+ ")"
										+ thread.strHostName
										+ ":"
										+ device.strRtuName
										+ device.szdeviceName
										+ RM.gs("创建hdr文件失败！"));
					return false;
				}
			} catch (HeadlessException e) {

			} catch (IOException e) {

			}
    	}
    	try
    	{
    		String text = "";
    		BufferedWriter output = new BufferedWriter( new FileWriter(writefile) );
    		// The full buffer length is decoded rather than m_iHdrCurPos bytes, so zero bytes
    		// after the received data become NUL characters in the text.
    		text = new String( m_hdrData,"GBK" );
    		
    		output.write( text );
    		output.close();
    	}
    	catch( IOException e )
    	{
    		return false;
    	}
    	finally
    	{
    		
    	}
    	return true;
    }   //end WriteComtradeHdrfile
    
    //生成录波cfg文件
    boolean WriteComtradeHdrNewCfgfile( String szEventName, deviceStruct device ) 
    {
    	// Follows the same steps as the hdr writer for the cfg buffer under a .cfg name, so the
    	// cfg is written as received rather than built from a template as in WriteComtradeCfgfile.
    	String strWriteFileName = "";
    	File writefile = null;
    	strWriteFileName = "";
    	StringBuilder builder = new StringBuilder();
		JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/COMTRADE/" );
		builder.append( device.szdeviceName );
		builder.append( thread.m_strCSC2KEventName );
		builder.append( ".cfg" );
		
    	strWriteFileName = builder.toString();
    	//创建写文件
    	{
			try 
			{
				writefile = new File(strWriteFileName);
				if (writefile.exists()) 
				{
					writefile.delete();
				} 
				else if (writefile.createNewFile() == false) 
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);

					if (thread.iWriteLog == 1)
						System.out.println( "("
										+ year
										+ "-"
										+ month
										+ "-"
										+ day
										+ " "
										+ hour
										+ ":"
										+ minute
										+ ":"
										+ second
										+ ")"
										+ thread.strHostName
										+ ":"
										+ device.strRtuName
										+ device.szdeviceName
										+ RM.gs("创建配置文件失败！"));
					return false;
				}
			} catch (HeadlessException e) {

			} catch (IOException e) {

			}
    	}
    	
    	try
    	{
    		String text = "";
    		BufferedWriter output = new BufferedWriter( new FileWriter(writefile) );
    		text = new String( m_cfgData,"GBK" );
    		
    		output.write( text );
    		output.close();
    	}
    	catch( IOException e )
    	{
    		return false;
    	}
    	finally
    	{
    		
    	}
    	return true;
    }	//end WriteComtradeHdrNewCfgfile
    
    //生成录波dat文件
    boolean 	WriteComtradeHdrNewDatfile( String szEventName, deviceStruct device )
    {
    	// Writes the dat buffer byte for byte, so its binary content is kept as received; the full
    	// buffer length is written, not just the m_iDatCurPos bytes filled. The path has the same
    	// form as the hdr and cfg dumps.
    	String strWriteFileName = "";
    	File writefile = null;
    	StringBuilder builder = new StringBuilder();
		JRDBSet.getInstance();
		builder.append( JRDBSet.ProjectPath );
		builder.append( "/Application/wave/COMTRADE/" );
		builder.append( device.szdeviceName );
		builder.append( thread.m_strCSC2KEventName );
		builder.append( ".dat" );
		
    	strWriteFileName = builder.toString();
    	//创建写文件
    	{
			try 
			{
				writefile = new File(strWriteFileName);
				if (writefile.exists()) 
				{
					writefile.delete();
				} 
				else if (writefile.createNewFile() == false) 
				{
					Calendar calendar = null;
					calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int minute = calendar.get(Calendar.MINUTE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int second = calendar.get(Calendar.SECOND);

					if (thread.iWriteLog == 1)
						System.out.println( "("
										+ year
										+ "-"
										+ month
										+ "-"
										+ day
										+ " "
										+ hour
										+ ":"
										+ minute
										+ ":"
										+ second
										+ ")"
										+ thread.strHostName
										+ ":"
										+ device.strRtuName
										+ device.szdeviceName
										+ RM.gs("创建数据文件失败！"));
					return false;
				}
			} catch (HeadlessException e) {

			} catch (IOException e) {

			}
    	}
    	try
    	{
    		DataOutputStream out = new DataOutputStream( new FileOutputStream(writefile) );
    		byte value;
    		// DataOutputStream adds no buffering, so each one-byte write goes straight to the
    		// FileOutputStream.
    		for( int i = 0;i< m_datData.length;i++ )
    		{
    			value = m_datData[i];
    			out.write( value );
    		}
    		out.close();    		
    	}
    	catch( IOException e )
    	{
    		return false;
    	}
    	finally
    	{
    		
    	}
    	return true;
    }	//end WriteComtradeHdrNewDatfile
           		     
}	//end class ProcessData
