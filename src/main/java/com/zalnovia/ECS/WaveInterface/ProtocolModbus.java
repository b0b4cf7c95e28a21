/*
 * Builds fixed-layout request frames for a recorder reached through a Modbus payload carried
 * inside a 0x68…0x16 envelope, and decodes the matching replies into fields of this object. Each
 * MODBUS_DOWN_ method fills a new wavePara with the header, a routing byte chosen from the device
 * type, a register group in byte 11 and an item in byte 13, a CRC-16 over the payload and a byte
 * checksum. It then copies that group and item into the container's m_ModbusMainCode and
 * m_ModbusSubCode. MODBUS_UP_ methods read unsigned bytes at fixed offsets from a reply and store
 * counts, times, floats and records in shared fields. Start-wave data can be decoded only after
 * the start-wave point reply has sized its buffer. Index replies are handled only while
 * m_bModbusCallIndex is set.
 */
package com.zalnovia.ECS.WaveInterface;

import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.util.Vector;

public class ProtocolModbus
{
	private WaveContainer  container = null;
	
	/**
	 * When false, MODBUS_UP_INDEX ignores incoming index frames; it is cleared after a successful
	 * parse and nothing in this class sets it.
	 */
	boolean			m_bModbusCallIndex = false;
	boolean			m_bModbusCallData = false;
	ProcessModbusData m_ModbusProcessData = null;
	
	/**
	 * Holds up to ten analog coefficients decoded by MODBUS_UP_ANALOGCOEF; any further
	 * coefficients in a reply are dropped.
	 */
	double[] m_dbCoef = new double[10];
	
	/**
	 * Counts decoded from replies: nFreqNum by MODBUS_UP_CALLFREQNUM, and nFreq, nPtNum and
	 * nFrameNum by MODBUS_UP_CALLFREQ.
	 */
	int nFreqNum = 0;
	int nFreq = 0;
	int nPtNum = 0;
	public int nFrameNum = 0;
	
	/**
	 * Set together by MODBUS_UP_CALLSTARTWAVEPOINT; nStartWavePtNum also sizes m_startWaveData,
	 * which stays null until that reply has been parsed.
	 */
	int nStartWavePtNum = 0;
	int nIntervalTime = 0;
	double[] m_startWaveData = null;
	/**
	 * Compact start time as received; the Format string holds the same time after DELAYTIME is
	 * subtracted.
	 */
	public String m_strStartWaveTime = "";
	public String m_strStartWaveTimeFormat = "";
	
	/**
	 * Milliseconds taken off the reported start time in MODBUS_UP_CALLSTARTWAVEPOINT, borrowing
	 * into seconds, minutes, hours and days when needed.
	 */
	static final int DELAYTIME = 40;	//40MS
	
	/**
	 * Records from MODBUS_UP_CALLREPORT accumulate here across calls; nothing in this class clears
	 * the vector.
	 */
	Vector modbusLuboDataArray = new Vector(); //装入ModbusLuboData
	/**
	 * Holds the time fields last parsed by MODBUS_DOWN_CALLDATA.
	 */
	indexTimeStruct m_datatime = new indexTimeStruct();
	
	public ProtocolModbus(WaveContainer containerValue)
	{
		container = containerValue;
		// The index processor is built once with the same container and receives every index list
		// that MODBUS_UP_INDEX parses.
		m_ModbusProcessData = new ProcessModbusData(container);
	}
	
	/**
	 * Builds the 20-byte index request, group 3 and item 3. Byte 1 counts the bytes outside the
	 * two 0x68 header bytes, the checksum and the end byte: 20 - 6 = 14 = 0x0e.
	 */
	public wavePara  MODBUS_DOWN_CALLINDEX(deviceStruct device) //下发索引
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		// Byte 5 is written only for device types 254, 0x21 and 0xfd; for any other type it keeps
		// whatever value the new wavePara holds.
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//modbus类型长度
		pCMDBuf.Command[9] = 0x06;	//主功能码
		//读取索引文件不需要分段
		//分段长度
		pCMDBuf.Command[10] = 0x00;
			
		//纪录序号
		pCMDBuf.Command[11] = (byte)(0x03);
		pCMDBuf.Command[12] = (byte)(0x00);
		
		//寄存器个数
		pCMDBuf.Command[13] = (byte)(0x03);
		pCMDBuf.Command[14] = (byte)(0x00);
			
		//预留
		pCMDBuf.Command[15] = (byte)(0x00);
			
		//CRC
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
	        
		// The checksum sums signed bytes in a short. Casting to byte keeps the low eight bits,
		// which equals the unsigned byte sum modulo 256.
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;

		// The main and sub codes mirror bytes 11 and 13 of the request, here 3 and 3.
		container.m_ModbusMainCode = 3;
		container.m_ModbusSubCode = 3;
		
		return pCMDBuf;
	}
	
	/**
	 * Returns true without parsing when no index was requested. It returns false if the frame is
	 * too short, leaving the request flag set.
	 */
	boolean MODBUS_UP_INDEX(byte[] pData, int iRTU) //上报索引，为了让索引作为批量来处理
	{
		if(!m_bModbusCallIndex)		//对于非自己召测的索引切断
	 		return true;
	 	
	 	Vector MulInforArray = new Vector();
	 	
	 	MulInforArray.removeAllElements();
	 	
	 	int iesti = 0;
	 	int ib = 0;
	 	
	 	int iFrameLen, iRecordNum;
 		int temp1,temp3,temp4,temp5,temp6,temp7,temp8,temp9,temp10,temp11;
	 	
	 	// Byte 9 is the unsigned data length. One of its bytes is not record data and each record
	 	// takes 8 bytes, so a length of 33 gives (33-1)/8 = 4 records.
	 	if(pData[9]<0)	//此处应该是数据区长度
			temp1 = pData[9]+256;
		else
			temp1 = pData[9];
	 	iFrameLen = temp1;
	 	iRecordNum = (iFrameLen-1)/8;
	 
	 	try{
		 	// Record ib starts at 11 + ib*8 and holds year high, year low, month, day, hour,
		 	// minute, then a big-endian count of milliseconds within the minute.
		 	for(ib = 0 ; ib < iRecordNum ; ib ++){
		 		MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
		 		if(pData[11 + ib*8]<0)
					temp3 = pData[11 + ib*8]+256;
				else
					temp3 = pData[11 + ib*8];
		 		if(pData[12 + ib*8]<0)
					temp4 = pData[12 + ib*8]+256;
				else
					temp4 = pData[12 + ib*8];
				
		 		MulInfor.iNo = ib+1;
				MulInfor.iRecordNum = iRecordNum;
				MulInfor.iRTUNum = iRTU;
				if(pData[6]<0)
					temp5 = pData[6]+256;
				else
					temp5 = pData[6];
				// Every record carries the source address from byte 6 of the frame.
				MulInfor.iSourceAddr = temp5;
		 		

				if(pData[13 + ib * 8] < 0)
					temp6 = pData[13 + ib * 8] + 256;
				else
					temp6 = pData[13 + ib * 8];
						
				if(pData[14 + ib * 8] < 0)
					temp7 = pData[14 + ib * 8] + 256;
				else
					temp7 = pData[14 + ib * 8];
				
				if(pData[15 + ib * 8] < 0)
					temp8 = pData[15 + ib * 8] + 256;
				else
					temp8 = pData[15 + ib * 8];
						
				if(pData[16 + ib * 8] < 0)
					temp9 = pData[16 + ib * 8] + 256;
				else
					temp9 = pData[16 + ib * 8];
						
				if(pData[17 + ib * 8] < 0)
					temp10 = pData[17 + ib * 8] + 256;
				else
					temp10 = pData[17 + ib * 8];
							
				if(pData[18 + ib * 8] < 0)
					temp11 = pData[18 + ib * 8] + 256;
				else
					temp11 = pData[18 + ib * 8];

				// For example, year bytes 0x07,0xDB give 7*256+219 = 2011, and millisecond bytes
				// 0x5F,0x4C give 95*256+76 = 24396, which splits into second 24 and millisecond
				// 396.
				MulInfor.indextime.iYear = temp3*256+temp4;
				MulInfor.indextime.iMonth = temp6;
				MulInfor.indextime.iDay = temp7;
				MulInfor.indextime.iHour = temp8;
				MulInfor.indextime.iMin = temp9;
				//---------毫秒以上为位移时间，-------
				MulInfor.indextime.iSecond = (temp11+temp10*256)/1000;
				MulInfor.indextime.iMsel = (temp11+temp10*256)%1000;
				
				MulInforArray.addElement(MulInfor);
	 		}
	 	}
	 	catch(Exception e){
	 		// Reading past the end of pData lands here; the partial list is discarded and
	 		// m_bModbusCallIndex stays set.
	 		return false;
	 	}
			
	 	// The flag is cleared only after every record has parsed, so any later index frame is
	 	// ignored until it is set again.
	 	m_bModbusCallIndex = false;
	 	
	 	container.HideStartText();	
	 	
	 	m_ModbusProcessData.m_iMaxRecordNum = iRecordNum;
	 	m_ModbusProcessData.ProcessModbusIndex(MulInforArray);
	 
	 	return true;
	}
	
	//核心参数在于传入的索引时间
	public wavePara MODBUS_DOWN_CALLDATA(deviceStruct device,String strTime)
	{
		// Splits strTime by position: the year before the first '-', the month before the second,
		// a two-digit day after the last '-', then the time from four characters past that '-'
		// (two day digits and one separator).
		int pos1,pos2,pos3,pos4,pos5,pos6;
		String strYear,strMonth,strDay,strHour,strMin,strSec,strMiliSec;
		//---------------录波召唤命令----------------------------
		pos1 = strTime.indexOf("-",0);
		strYear = strTime.substring(0,pos1);
		int iYear = Integer.parseInt(strYear);	//2011-07-05-09:28:22.244585
		m_datatime.iYear = iYear;

		pos2 = strTime.indexOf("-",pos1+1);
		strMonth = strTime.substring(pos1+1,pos2);
		int iMonth = Integer.parseInt(strMonth);
		m_datatime.iMonth = iMonth;
		
		// The day is taken as exactly two characters, so a one-digit day such as "5-" makes
		// Integer.parseInt throw NumberFormatException.
		pos6 = strTime.lastIndexOf("-");
		strDay = strTime.substring(pos6+1,pos6+3);
		int iDay = Integer.parseInt(strDay);
		m_datatime.iDay = iDay;
		
		strTime = strTime.substring(pos6+4,strTime.length());	//时间
		pos3 = strTime.indexOf(":",0);
		strHour = strTime.substring(0,pos3);
		int iHour = Integer.parseInt(strHour);
		m_datatime.iHour = iHour;
		
		pos4 = strTime.indexOf(":",pos3+1);
		strMin = strTime.substring(pos3+1,pos4);
		int iMin = Integer.parseInt(strMin);
		m_datatime.iMin = iMin;
		
	    // The seconds run from after the second ':' up to the '.', which must come after the
	    // minutes.
	    pos5 = strTime.indexOf(".",pos3+1);
		strSec = strTime.substring(pos4+1,pos5);
		int iSecond = Integer.parseInt(strSec);
		m_datatime.iSecond = iSecond;
		
		// Only the first three fractional digits are used: .244585 gives 244, while a shorter
		// fraction such as .5 gives 5.
		strMiliSec = strTime.substring(pos5+1, Math.min(pos5+4, strTime.length()));	//毫秒级小数部分
		int iMsel = Integer.parseInt(strMiliSec);
		m_datatime.iMsel = iMsel;	//毫秒没有四舍五入
		
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		// Builds a 28-byte frame, so byte 1 is 28 - 6 = 22 = 0x16. The request asks for group 3,
		// item 1, with the index time appended at bytes 16..23.
		pCMDBuf.iByteNum = 28;
		
		//--------数据帧头部分------------
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x16;		//数据区长度
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		
		if((device.DPUType == 254)||(device.DPUType == 0x21)) { //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
			
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
		//--------modbus数据区-----
		pCMDBuf.Command[7] = 0x15;	//数据长度
		pCMDBuf.Command[8] = 0x09;	//长度
		pCMDBuf.Command[9] = 0x06;	//主功能码
			
		//分帧数考虑/召唤传索引序号
		pCMDBuf.Command[10] = 0x00;		//分段长度
		pCMDBuf.Command[11] = (byte)(0x03);
		pCMDBuf.Command[12] = (byte)(0x00);
		
		pCMDBuf.Command[13] = (byte)(0x01);
		pCMDBuf.Command[14] = (byte)(0x00);
			
		pCMDBuf.Command[15] = (byte)(0x04);
			
		//--------------/index时间部分--------------------------
		//年
		pCMDBuf.Command[16] = (byte)(iYear / 256);
		pCMDBuf.Command[17] = (byte)(iYear % 256);
			
		//月
		pCMDBuf.Command[18] = (byte)iMonth;
		//日
		pCMDBuf.Command[19] = (byte)iDay;
			
		//时
		pCMDBuf.Command[20] = (byte)iHour;
		//分
		pCMDBuf.Command[21] = (byte)iMin;
		//秒
		pCMDBuf.Command[22] = (byte)((iSecond*1000+iMsel) / 256);
		pCMDBuf.Command[23] = (byte)((iSecond*1000+iMsel) % 256);
			
		//--------CRC--------------
		long crc = CalcCRC(pCMDBuf.Command,6,18);
		pCMDBuf.Command[24] = (byte)(crc%256);
		pCMDBuf.Command[25] = (byte)(crc/256);
			
		//----------校验和---------
		short CS = 0;
		for (int i=4; i < 26; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[26] = ((byte)CS);
		
		pCMDBuf.Command[27] = (byte)0X16;
		
		container.m_ModbusMainCode = 3;
		container.m_ModbusSubCode = 1;
		
		return pCMDBuf;
	}
	
	/**
	 * Uses the same 20-byte layout as MODBUS_DOWN_CALLINDEX, with group 4 and item 1 in bytes 11
	 * and 13.
	 */
	public wavePara MODBUS_DOWN_CALLCOEF(deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x04;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = 0x01;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 4;
		container.m_ModbusSubCode = 1;
		
		return pCMDBuf;
	}
	
	/**
	 * Uses the same 20-byte layout, with group 5 and item 0.
	 */
	public wavePara MODBUS_DOWN_CALLFREQNUM(deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x05;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = 0x00;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 5;
		container.m_ModbusSubCode = 0;
		
		return pCMDBuf;
	
	}
	
	/**
	 * Uses the same 20-byte layout, with group 6 and item 0.
	 */
	public wavePara MODBUS_DOWN_STARTWAVEPOINT(deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }
		else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	    }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x06;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = 0x00;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 6;
		container.m_ModbusSubCode = 0;
		
		return pCMDBuf;
	}
	
	/**
	 * Reads the start time at bytes 11..18 in the same layout as an index record, a 16-bit point
	 * count at bytes 19..20 and a 16-bit interval at bytes 21..22, all big-endian.
	 */
	public boolean MODBUS_UP_CALLSTARTWAVEPOINT(byte[] pData)
	{
		int temp1,temp2,temp3,temp4,temp6,temp7,temp8,temp9,temp10,temp11,temp12,temp13;
		int iYear,iMonth,iDay,iHour,iMin,iSecond,iMsel;
		
		if(pData[11]<0)
			temp3 = pData[11]+256;
		else
			temp3 = pData[11];
		
		if(pData[12]<0)
			temp4 = pData[12]+256;
		else
			temp4 = pData[12];
		
		if(pData[13]<0)
			temp6 = pData[13]+256;
		else
			temp6 = pData[13];
		
		if(pData[14]<0)
			temp7 = pData[14]+256;
		else
			temp7 = pData[14];
	
		
		if(pData[15]<0)
			temp8 = pData[15]+256;
		else
			temp8 = pData[15];
		
		if(pData[16]<0)
			temp9 = pData[16]+256;
		else
			temp9 = pData[16];
			
		if(pData[17]<0)
			temp10 = pData[17]+256;
		else
			temp10 = pData[17];
								
		if(pData[18]<0)
			temp11 = pData[18]+256;
		else
			temp11 = pData[18];
		
		if(pData[19]<0)
			temp1 = pData[19]+256;
		else
			temp1 = pData[19];
		
		if(pData[20]<0)
			temp2 = pData[20]+256;
		else
			temp2 = pData[20];
				
		if(pData[21]<0)
			temp12 = pData[21]+256;
		else
			temp12 = pData[21];
				
		if(pData[22]<0)
			temp13 = pData[22]+256;
		else
			temp13 = pData[22];
						
		iYear = temp3*256+temp4;	//年
		iMonth = temp6;	//月
		iDay = temp7;		//日
		
		iHour = temp8;	//时
		iMin = temp9;		//分
		iSecond = (temp11+temp10*256)/1000;	//秒
		iMsel = (temp11+temp10*256)%1000;	//毫秒
		
		// getIntegerInstance groups digits, so the year goes through Integer.toString. The other
		// fields stay below 1000 and get only zero padding.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits(2);	//设置最少保留两位
		NumberFormat nf4 = NumberFormat.getIntegerInstance();
		nf4.setMinimumIntegerDigits(4);	//设置最少保留四位
		NumberFormat nf3 = NumberFormat.getIntegerInstance();
		nf3.setMinimumIntegerDigits(3);	//设置最少保留3位
		// Compact form yyyyMMddHHmmssSSS of the time as received, for example 20110705092822244.
		m_strStartWaveTime = Integer.toString(iYear) + nf.format(iMonth) + nf.format(iDay) 
							+ nf.format(iHour) + nf.format(iMin) + nf.format(iSecond) + nf3.format(iMsel);
		
		//-----------------积累得到实际启动时间的毫秒时间转化
		if(iMsel >= DELAYTIME)
		{
			// When the milliseconds are below 40, one unit is borrowed from the next larger field:
			// 09:28:00.020 becomes 09:27:59.980 (1000 + 20 - 40). Borrows stop at the day, so
			// month and year never change. On day 0 at 00:00:00 the time is left as received.
			iMsel = iMsel - DELAYTIME;
		}	
		else
		{
			if(iSecond == 0)	//秒等于0
			{
				if(iMin == 0)	//分等0
				{
					if(iHour == 0)	//时等于0
					{
						if(iDay == 0){
							//日等于0时不处理
						}
						else{
							iDay -= 1;
							iHour = 23;
							iMin = 59;
							iSecond = 59;
							iMsel = 1000 + iMsel - DELAYTIME;
						}
					}
					else{
						iHour -= 1;
						iMin = 59;
						iSecond = 59;
						iMsel = 1000 + iMsel - DELAYTIME;
					}
				}
				else{
					iMin -= 1;
					iSecond = 59;
				
					iMsel = 1000 + iMsel - DELAYTIME;
					
				}
			}
			else
			{
				iSecond = iSecond -1;		//秒-1
				iMsel = iMsel + 1000 - DELAYTIME;
			}
		}
		
		//--------------格式规范化-----------将录波的时间变为本地格式
		m_strStartWaveTimeFormat = nf.format(iDay) + "/" + nf.format(iMonth) + "/"
							+ Integer.toString(iYear) + "," + nf.format(iHour) + ":" + nf.format(iMin) 
							+ ":" + nf.format(iSecond) + "." + nf3.format(iMsel) + "000";
		
		nStartWavePtNum = temp1*256+temp2;
		nIntervalTime = temp12*256+temp13;
		// Allocates the buffer that MODBUS_UP_CALLSTARTWAVEDATA fills. A count of 0 gives an empty
		// array, so that method then decodes nothing but still returns true.
		m_startWaveData = new double[nStartWavePtNum];
		
		return true;
	}
	
	/**
	 * Uses the same 20-byte layout, with group 6 and item 1.
	 */
	public wavePara MODBUS_DOWN_STARTWAVEDATA(deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x06;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = 0x01;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 6;
		container.m_ModbusSubCode = 1;
		
		return pCMDBuf;
	}
	
	public boolean MODBUS_UP_CALLSTARTWAVEDATA(byte[] pData)
	{
		int temp1;
		
		if(pData[9]<0)	//----数据区长度
			temp1 = pData[9]+256;
		else
			temp1 = pData[9];
		
		int i;
		// Values start at byte 11, and each call fills m_startWaveData from index 0, overwriting
		// earlier values. The loop stops at the end of the data (length minus one bytes), at the
		// end of pData, or when the buffer is full. A length of 41 gives 40 bytes, which is ten
		// floats.
		int nIndex=11;
		
		// Returns false until MODBUS_UP_CALLSTARTWAVEPOINT has allocated the buffer.
		if(m_startWaveData == null)
			return false;
		
		//每4个字节为一个浮点数，低字节在前
		for(i=0;nIndex<11+temp1-1 && nIndex+4<=pData.length && i<m_startWaveData.length;i++)
		{
			float fVal = 0;
		    byte b1,b2,b3,b4;
		    
		    b1 = pData[nIndex++];
		    b2 = pData[nIndex++];
		    b3 = pData[nIndex++];
		    b4 = pData[nIndex++];
		    // Bytes arrive low first, and reversing them suits ByteBuffer's default big-endian
		    // order, so bytes 00 00 80 3F read as 1.0f.
		    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
		    
		    fVal = buf.getFloat();
		    m_startWaveData[i] = fVal;
		}
		
		return true;
	}
	
	public boolean MODBUS_UP_CALLFREQNUM(byte[] pData)
	{
		int temp1,temp2;
		if(pData[11]<0)
			temp1 = pData[11]+256;
		else
			temp1 = pData[11];
		if(pData[12]<0)
			temp2 = pData[12]+256;
		else
			temp2 = pData[12];
		// Reads the big-endian 16-bit value at bytes 11..12; the length byte is not consulted.
		nFreqNum = temp1*256+temp2;
		
		return true;
	}
	
	/**
	 * Uses the same 20-byte layout, with group 5 and item 1.
	 */
	public wavePara MODBUS_DOWN_CALLFREQ(deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x05;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = 0x01;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 5;
		container.m_ModbusSubCode = 1;
		
		return pCMDBuf;
	}
	
	public boolean MODBUS_UP_CALLFREQ(byte[] pData)
	{
		int temp1,temp2,temp3,temp4;
		if(pData[11]<0)
			temp1 = pData[11]+256;
		else
			temp1 = pData[11];
		if(pData[12]<0)
			temp2 = pData[12]+256;
		else
			temp2 = pData[12];
		// The first 16-bit field goes to nFreq and the second, at bytes 13..14, goes to nPtNum.
		nFreq = temp1*256+temp2;
		
		if(pData[13]<0)
			temp3 = pData[13]+256;
		else
			temp3 = pData[13];
		if(pData[14]<0)
			temp4 = pData[14]+256;
		else
			temp4 = pData[14];
		nPtNum = temp3*256+temp4;
		// Integer division drops the remainder, so 125 points give 12 frames.
		nFrameNum = nPtNum/10;
		
		return true;
	}
	
	public boolean MODBUS_UP_ANALOGCOEF(byte[] pData)
	{
		int temp = 0;
		int nLen ;
		int nIndex;
		int i;
		
		if(pData[9]<0)
			temp = pData[9]+256;
		else
			temp = pData[9];
		// Length minus one bytes of data follow from byte 11.
		nLen = temp-1;
		
		// Each pass consumes four bytes and the step adds 24 more, so coefficients sit 28 bytes
		// apart at 11, 39, 67 and so on. With nLen 84 the bound 95 admits three, and at most ten
		// are kept.
		for(i=0,nIndex=11;nIndex<11+nLen && nIndex+4<=pData.length && i<m_dbCoef.length;nIndex+=20+4)
		{
			float fVal = 0;
		    byte b1,b2,b3,b4;
		    
		    b1 = pData[nIndex++];
		    b2 = pData[nIndex++];
		    b3 = pData[nIndex++];
		    b4 = pData[nIndex++];
		    ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4, b3, b2, b1});
		    
		    fVal = buf.getFloat();
		    m_dbCoef[i] = fVal;
		    i++;
		}
		return true;
	}
	
	public boolean MODBUS_UP_CALLREPORT(byte[] pData)
	{
		int nLen ;
		int i;
		
		nLen = pData[9]-1;
		
		// Always decodes exactly ten 24-byte records from byte 11, whatever byte 9 says, so it
		// reads up to byte 250 and pData must hold at least 251 bytes.
		for(i=0;i<10;i++)//每条记录24个字节
		{
			int p = 0;
			ModbusLuboData lb = new ModbusLuboData();
		    
		    // The time is a big-endian 32-bit signed value. Its top byte is left unmasked because
		    // shifting it by 24 sets the sign bit either way.
		    lb.nLuboTime = (pData[11+i*24]<<24) + ((pData[12+i*24]&0xff)<<16) + ((pData[13+i*24]&0xff)<<8) + (pData[14+i*24]&0xff);//时间
		    
		    for(int j=0; j<8; j++,p++)//AI
		    {
		        // Eight unsigned 16-bit analog values, big-endian, occupy offsets 15..30 of each
		        // record.
		        int m = 15+i*24+j*2;
		        
		        int temp1,temp2;
		        
		        if(pData[m]<0)
					temp1 = pData[m]+256;
				else
					temp1 = pData[m];
				if(pData[m+1]<0)
					temp2 = pData[m+1]+256;
				else
					temp2 = pData[m+1];
				
				lb.AIData[p] = temp1*256+temp2;
		    }
		    int ttt;
		    // The DI word sits at record bytes 31..34. Its low 19 bits become DIData[0..18], so
		    // 0x5 sets DIData[0] and DIData[2] to 1.
		    ttt = (pData[31+i*24]<<24) + ((pData[32+i*24]&0xff)<<16) + ((pData[33+i*24]&0xff)<<8) + (pData[34+i*24]&0xff);
		    for(int l=0; l<19; l++)//DI
		    {
		        lb.DIData[l] = (ttt >> l) & 1;
		    }

		    modbusLuboDataArray.add(lb);
		}
		return true;
	}
	
	/**
	 * Uses group 5 with iNo as the item. The cast keeps only the low 8 bits, so 300 is sent as 44,
	 * and the same truncated value becomes the sub code.
	 */
	public wavePara MODBUS_DOWN_CALLREPORT(deviceStruct device,int iNo)
	{
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 20;
			
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x0e;
		pCMDBuf.Command[2] = 0x00;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;	//DL/T645类型
		if((device.DPUType == 254)||(device.DPUType == 0x21)){  //远动/通道转发型
			  pCMDBuf.Command[5] = (byte)device.iprotocolID;
	        }else if(device.DPUType == 0xfd){ //直接转发型/直采直发型
	        	pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
	        }
		pCMDBuf.Command[6] = (byte)device.iuseAddr;	
			
		pCMDBuf.Command[7] = 0x14;	//MODBUS类型
		pCMDBuf.Command[8] = 0x07;	//长度
		pCMDBuf.Command[9] = 0x06;	//modbus类型
		//分段长度
		pCMDBuf.Command[10] = 0x00;
		pCMDBuf.Command[11] = 0x05;	//modbus类型
		pCMDBuf.Command[12] = 0x00;
		pCMDBuf.Command[13] = (byte)iNo;	//modbus类型
			
		pCMDBuf.Command[14] = 0x00;	//预留
		pCMDBuf.Command[15] = 0x00;	//预留
			
		long crc = CalcCRC(pCMDBuf.Command,6,10);
		pCMDBuf.Command[16] = (byte)(crc%256);
		pCMDBuf.Command[17] = (byte)(crc/256);
  
		short CS = 0;
		for (int i=4; i < 18; i++)		//从实际控制域开始，到数据区结束
			CS += pCMDBuf.Command[i];
		pCMDBuf.Command[18] = ((byte)CS);
		
		pCMDBuf.Command[19] = (byte)0X16;
		
		container.m_ModbusMainCode = 5;
		container.m_ModbusSubCode = (byte)iNo;
		
		return pCMDBuf;		
	}
	
	/**
	 * Computes the Modbus CRC-16 (reflected polynomial 0xA001, initial value 0xFFFF) over iLength
	 * unsigned bytes from iStart. The result is high*256+low, between 0 and 65535, and callers
	 * write crc%256 before crc/256 so the low byte goes first. With iLength 0 it returns 0xFFFF.
	 */
	public long CalcCRC(byte pData[], int iStart, int iLength)
	{
		byte ucTempLSB = 0x00,CRCH,CRCL;
		int  usTempCRC = 0xFFFF;
		int i,j;

		for(i=0;i<iLength;i++)
		{
			int temp;
			if(pData[iStart+i]<0)
				temp = pData[iStart+i]+256;
			else
				temp = pData[iStart+i];
			usTempCRC ^= (temp);
			// Each bit shifts right and XORs 0xA001 when the shifted-out bit was set; 0xA001 is
			// the bit-reversed form of the 0x8005 named beside it.
			for(j=0;j<8;j++)	//0x8005
			{
				ucTempLSB = (byte)(usTempCRC & 0x01);
				usTempCRC >>= 1;
				if(ucTempLSB == 0x01)
					usTempCRC ^= 0xa001;
			}
		}
		// Splitting into signed bytes and adding 256 back only recovers the unsigned bytes.
		// usTempCRC never exceeds 16 bits, because it starts at 0xFFFF and only shifts right or
		// XORs smaller values.
		CRCL = (byte)(usTempCRC & 0x00ff);
		CRCH = (byte)((usTempCRC >> 8) & 0x00ff);
		
		int tempL = CRCL;
		int tempH = CRCH;
		if(tempL<0)
			tempL += 256;
		if(tempH<0)
			tempH += 256;
		
		int CRC = tempH*256+tempL;

		return CRC;
	}
}
