/*
 * Builds the command frames a master sends to a wave recorder and parses the recorder's replies
 * into index entries and file data. Outgoing requests go through GetCMDFrame, which fills a caller
 * buffer and raises the call flags. Incoming frames go through ProcChooseData, which picks a
 * parser by the type byte at index 8. The call flags decide which replies are accepted. A
 * file-confirm reply stores the total size, frame count and frame size, and these drive the block
 * requests that follow. The three-byte file mode moves through three codes, and when one file's
 * last frame arrives the next file is confirmed.
 */
package com.zalnovia.ECS.WaveInterface;

import java.util.Vector;

/**
 * Every frame starts with 0x68, a two-byte little-endian length and 0x68 again, then a control
 * byte, the device channel, the target and source addresses, and the type at index 8. The length
 * counts the bytes from index 4 up to the checksum; for example, 0x13 = 19 in the index call
 * covers indices 4 to 22. The checksum is the wrapping byte sum over that same span and is
 * followed by 0x16.
 */
public class ProtocolCSC2K
{
	
	// 定义常数From RTU

	final static int CSC2KWAVE_DOWN_CALLFRAME	= 0x23;
	final static int CSC2KWAVE_DOWN_CONFIRMFILE = 0x66; // 确认文件信息帧标识
	final static int CSC2KWAVE_DOWN_WAVEFILE = 0x68; // 向RTU退文件信息帧标识
	final static int CALLINDEX				= 0x24; // 召唤一次索引记录命令
	final static int CALLREPORT				= 0x25; // 启动和退出远方打印命令

	// CSC2K_UP
	final static int CSC2KWAVE_UP_FILELIST = 0x65; // 文件一览帧标识
	final static int CSC2KWAVE_UP_MULFILELIST = 0xe5; // 多帧文件一览帧标识
	final static int CSC2KWAVE_UP_CONFIRMFILE = 0x67; // 确认文件信息帧标识
	final static int CSC2KWAVE_UP_WAVEFILE = 0x69; // 从RTU退电子文件信息帧标识
	final static int CSC2KWAVE_UP_WAVEDATA = 0x31; // 电子文件数据帧标识
	final static int CSC2KWAVE_UP_MULFRMDATA = 0xb1; // 多帧电子文件数据帧标识
	final static int CSC2KWAVE_UP_WAVEINDEX = 0x33; // 一次索引报告帧标识
	final static int CSC2KWAVE_UP_MULFRMINDEX = 0xb3; // 多帧一次索引报告帧
	final static int CSC2KWAVE_UP_CALLFAIL = 0x15; // 召唤失败帧

	final static int TYPEINDEX1				= 0x2a; // 启动索引
	final static int TYPEINDEX2				= 0x2c; // 事故总

	/**
	 * Set when an index call goes out and cleared by the last index frame; index replies are only
	 * parsed while it is set.
	 */
	boolean m_bCallIndex = false;
	/**
	 * Set by a report call or a file confirm and cleared by the final data frame; file and data
	 * replies are ignored while it is clear.
	 */
	boolean m_bCallData = false;
	/**
	 * Running record offset across multi-frame index replies, so record numbers continue from
	 * frame to frame; it is reset to 0 on the last frame.
	 */
	int m_iMaxRecordNum = 0;
	ProcessData m_ProcessData = null;

	private WaveContainer container = null;

	
	/**
	 * The next three fields come from the last accepted file-confirm reply: frame count, total
	 * bytes and bytes per frame.
	 */
	int m_iFrameNum;
	int m_iTotalByte;
	int m_iFrameByte;
	/**
	 * Number of block requests already sent for the current file; each file restarts it at 0.
	 */
	int m_iNo = 0;
	
	/**
	 * File-type code sent in confirm frames. It also selects which ProcessData buffer gets
	 * allocated, and it advances through three code sets as each file finishes.
	 */
	byte m_fileMode1 = 0x68;
	byte m_fileMode2 = 0x64;
	byte m_fileMode3 = 0x72;

	/**
	 * Last confirm-file command, kept so the following files can be confirmed with the same
	 * addresses and time.
	 */
	waveCmd m_cmd = new waveCmd();
	
	public ProtocolCSC2K(WaveContainer container)
	{
		this.container = container;
		m_ProcessData = new ProcessData(container);
	}

	// 得到各命令帧
	int GetCMDFrame(byte[] CMDBuf, waveCmd cmd)
	{
		// Returns the frame length written into CMDBuf, or 0 when the code or sub-command is not
		// handled, in which case nothing is written.
		int iFrameLen = 0;
		switch (cmd.iCMDCode)
		{
        // down CSC2K
		
		case CSC2KWAVE_DOWN_CALLFRAME:				// 召唤帧
			
			if(cmd.isubCMD == CALLINDEX)
			{
				m_bCallIndex = true;
				container.CallIndex();
				iFrameLen = CSC2K_DOWN_CALLINDEX(CMDBuf,  cmd);			// 召唤一次索引记录
			}
			else if(cmd.isubCMD == CALLREPORT)
			{
				m_bCallData = true;
				container.CallData();
				iFrameLen = CSC2K_DOWN_CALLREPORT(CMDBuf,  cmd);		// 启动和退出远方打印HDR文件
			}
			else
				iFrameLen = 0;
			break;
			
		case CSC2KWAVE_DOWN_CONFIRMFILE:			// 确认文件信息帧
			
			m_bCallData = true;
			container.CallData();
			// Stored for CSC2K_UP_WAVEFILE, which reuses it to confirm the second and third files.
			m_cmd = cmd;
			// Resetting to the first code set and to no requests makes every new transfer begin
			// with the first file.
			m_fileMode1 = 0x68;
			m_fileMode2 = 0x64;
			m_fileMode3 = 0x72;
			m_iNo = 0;
			iFrameLen = CSC2K_DOWN_CONFIRMFILE(CMDBuf,  cmd);		// 确认文件
			break;
			
		}

		return iFrameLen;
	}
	
	/**
	 * Writes 25 bytes, so the buffer must hold at least 25; the start and end years are written
	 * raw here, whereas the confirm frame subtracts 2000.
	 */
	int CSC2K_DOWN_CALLINDEX(byte[] pCMDBuf, waveCmd cmd)
	{
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x13;
		pCMDBuf[2] = 0;
		pCMDBuf[3] = 0x68;
		pCMDBuf[4] = 0x31;
		pCMDBuf[5] = (byte)cmd.iDevChannel; // byte0
		pCMDBuf[6] = (byte)cmd.iTargetAddr; // byte0
		pCMDBuf[7] = (byte)cmd.iSourceAddr; // byte1

		pCMDBuf[8] = 0x23;
		pCMDBuf[9] = 0x24;
		pCMDBuf[10] = 0x03;
		pCMDBuf[11] = (byte)cmd.iCPUAddr;

		pCMDBuf[12] = (byte)cmd.iindexType;
		pCMDBuf[13] = (byte)cmd.timestart.iMin;
		pCMDBuf[14] = (byte)cmd.timestart.iHour;
		pCMDBuf[15] = (byte)cmd.timestart.iDay;
		pCMDBuf[16] = (byte)cmd.timestart.iMonth;
		pCMDBuf[17] = (byte)cmd.timestart.iYear;
		pCMDBuf[18] = (byte)cmd.timeend.iMin;
		pCMDBuf[19] = (byte)cmd.timeend.iHour;
		pCMDBuf[20] = (byte)cmd.timeend.iDay;
		pCMDBuf[21] = (byte)cmd.timeend.iMonth;
		pCMDBuf[22] = (byte)cmd.timeend.iYear;

		byte CS = 0;
		int i;
		// Summing into a byte wraps modulo 256, which gives the one-byte checksum the length span
		// covers.
		for(i=4; i<23; i++)
			CS +=pCMDBuf[i];
		pCMDBuf[23] = CS;
		pCMDBuf[24] = 0x16;	
		
		return 25;
	}

	/**
	 * Writes 33 bytes, using the current file mode rather than anything from cmd, so the same
	 * command confirms a different file once the mode has advanced.
	 */
	private int CSC2K_DOWN_CONFIRMFILE(byte[] pCMDBuf, waveCmd cmd)
	{
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x1b;
		pCMDBuf[2] = 0;
		pCMDBuf[3] = 0x68;
		pCMDBuf[4] = 0x31;
		pCMDBuf[5] = (byte)cmd.iDevChannel; // byte0
		pCMDBuf[6] = (byte)cmd.iTargetAddr; // byte0
		pCMDBuf[7] = (byte)cmd.iSourceAddr; // byte1

		pCMDBuf[8] = 0x66;
		pCMDBuf[9] = 0;
		pCMDBuf[10] = m_fileMode1; // 文件类型
		pCMDBuf[11] = m_fileMode2;
		pCMDBuf[12] = m_fileMode3;

		// Seconds and milliseconds are packed into one little-endian word; 12 s 345 ms gives
		// 12345, written as 57 then 48.
		int temp = (cmd.timestart.iSecond*1000+cmd.timestart.iMsel);
		pCMDBuf[13] = (byte)(temp%256);
		pCMDBuf[14] = (byte)(temp/256);
		pCMDBuf[15] = (byte)cmd.timestart.iMin;
		pCMDBuf[16] = (byte)cmd.timestart.iHour;
		pCMDBuf[17] = (byte)cmd.timestart.iDay;
		pCMDBuf[18] = (byte)cmd.timestart.iMonth;
		// The year is stored as an offset from 2000 so that it fits in one byte.
		pCMDBuf[19] = (byte)(cmd.timestart.iYear-2000);

		// cmd.filename must hold at least 8 bytes, or an index exception is thrown.
		pCMDBuf[20] = cmd.filename[0];
		pCMDBuf[21] = cmd.filename[1];
		pCMDBuf[22] = cmd.filename[2];
		pCMDBuf[23] = cmd.filename[3];
		pCMDBuf[24] = cmd.filename[4];
		pCMDBuf[25] = cmd.filename[5];
		pCMDBuf[26] = cmd.filename[6];
		pCMDBuf[27] = cmd.filename[7];

		pCMDBuf[28] = 20;
		pCMDBuf[29] = 0;
		pCMDBuf[30] = 24;

		byte CS = 0;
		int i;
		for(i=4; i<31; i++)
			CS +=pCMDBuf[i];
		pCMDBuf[31] = CS;
		pCMDBuf[32] = 0x16;		
		
		// Hex dump to stdout; each byte is shown unsigned without zero padding, so 0x05 prints as
		// 5.
		String hexString = ""; 
        for (int j = 0; j < 33; j++) { 
            byte b = pCMDBuf[j]; 
            int k; 
            if (b < 0)
                k = b + 256;
            else 
                k = b;
            String hex = Integer.toHexString(k); 
            hexString = hexString + ' ' + hex + ' '; 
        } 
        System.out.println(hexString);
		
		return 33;
	}
	
	/**
	 * Returns 1 whatever the type; results are reported only through container calls and
	 * ProcessData.
	 */
	int ProcChooseData(byte[] DataBuf, int iDataLen, int iRTUNum, deviceStruct device)
	{
		// Masking clears the top bit, so for example 0xb3 arrives as 0x33 and is handled in the
		// single-index branch, which then checks byte 9 and byte 11.
		int iMsgType = DataBuf[8] & 0x7f;
		if (iMsgType < 0)
			iMsgType = 256 + iMsgType;
		
		byte DevChannel = DataBuf[5]; // byte0
		byte targetAddr = DataBuf[6]; // byte0
		byte sourceAddr = DataBuf[7]; // byte1
		
		switch (iMsgType)
		{
        // up
		case CSC2KWAVE_UP_MULFILELIST:			// 多帧文件一览帧标识
			break;
		case CSC2KWAVE_UP_FILELIST:			// 文件一览帧标识
			CSC2K_UP_FILELIST(DataBuf, iRTUNum);
			break;
		case CSC2KWAVE_UP_CONFIRMFILE:		// 确认文件信息帧标识
			
			if (!CSC2K_UP_CONFIRMFILE(DataBuf, iRTUNum))
				break;
			// Guards the division below against a zero frame count or frame size.
			if (m_iFrameNum*m_iFrameByte <= 0)
				break;
			// When the whole file fits in one frame count times frame size, block 1 is requested.
			// Otherwise the request is m_iNo+1; for example, a total of 10000 with a block of
			// 20×200=4000 gives iTime 2, so the first confirm sends request 1.
			if ((m_iFrameNum*m_iFrameByte) > m_iTotalByte)
			{
				wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(1, DevChannel, targetAddr, sourceAddr, device);
				container.sendCSC2KMessage(CSC2KPara);
				break;
			}
			else
			{
				int iTime = m_iTotalByte/(m_iFrameNum*m_iFrameByte);
				if (m_iNo < iTime)
				{
					wavePara  CSC2KPara = CSC2K_DOWN_WAVEFILE(m_iNo+1, DevChannel, targetAddr, sourceAddr, device);
					container.sendCSC2KMessage(CSC2KPara);
					m_iNo++;
				}
				break;
			}
		case CSC2KWAVE_UP_MULFRMINDEX:		// 多帧一次索引报告帧
			if (DataBuf[11]==TYPEINDEX1 || DataBuf[11]==TYPEINDEX2)
				CSC2K_UP_MULFRMINDEX(DataBuf, iRTUNum);
			break;
		case CSC2KWAVE_UP_WAVEINDEX:			// 一次索引报告帧
			
			if (DataBuf[9]==TYPEINDEX1 || DataBuf[9]==TYPEINDEX2)
				CSC2K_UP_WAVEINDEX(DataBuf, iRTUNum);
			else if (DataBuf[11]==TYPEINDEX1 || DataBuf[11]==TYPEINDEX2)
				CSC2K_UP_MULFRMINDEX(DataBuf, iRTUNum);
			break;
		case CSC2KWAVE_UP_MULFRMDATA:
		case CSC2KWAVE_UP_WAVEDATA:			// 电子文件数据帧
			CSC2K_UP_MULFRMDATA(DataBuf, iRTUNum);
			break;
		case CSC2KWAVE_UP_WAVEFILE:			// 从RTU退电子文件信息帧标识
			CSC2K_UP_WAVEFILE(DataBuf, iRTUNum, device);
			break;
		}
	
		return 1;
	}
	
	/**
	 * Takes a single-frame index reply, turns its 7-byte records into MulIndexFrmInfo entries and
	 * passes them to ProcessData.
	 */
	boolean CSC2K_UP_WAVEINDEX(byte[] pData, int iRTU)
	{
		
		if (m_bCallIndex)
		{
			Vector MulInforArray = new Vector();
			int j;
			MulInforArray.removeAllElements();
			
			int temp1 = pData[1];
			if (pData[1] < 0)
				temp1 = 256 + pData[1];
			int temp2 = pData[2];
			if (pData[2] < 0)
				temp2 = 256 + pData[2];
			int iFrameLen = temp2 * 256 + temp1;
			// Frame length minus 6 header bytes, split into 7-byte records; a length of 20 yields
			// 2 records.
			int iRecordNum = (iFrameLen-6)/7;
			try
			{
				for (j=0; j<iRecordNum; j++)
				{
					MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
					MulInfor.iNo = j;           // 指标编号
					MulInfor.iFrameNum = 0;
					MulInfor.iRecordNum = iRecordNum; // 指标总数
					MulInfor.iRTUNum = iRTU;
					int temp7 = pData[7];
					if (pData[7] < 0)
						temp7 = 256 + pData[7];
					MulInfor.iSourceAddr = temp7;

					// Each record holds a little-endian millisecond word at offsets 10–11, then
					// minute, hour, day, month and year.
					int temp3 = pData[11+j*7];
					if (pData[11+j*7] < 0)
						temp3 = 256 + pData[11+j*7];
					int temp4 = pData[10+j*7];
					if (pData[10+j*7] < 0)
						temp4 = 256 + pData[10+j*7];
					MulInfor.indextime.iMsel=(temp3*256+temp4)%1000; // 时间-毫秒
					MulInfor.indextime.iSecond=(temp3*256+temp4)/1000; // 时间-秒

					int temp5 = pData[12+j*7];
					if (pData[12+j*7] < 0)
						temp5 = 256 + pData[12+j*7];
					MulInfor.indextime.iMin=temp5;      
	                // The minute byte keeps its top bit and is incremented when that bit is set,
	                // so 0x85 (133) becomes 134.
	                if ((temp5&(0x80)) != 0)
	                	MulInfor.indextime.iMin++; // 向后整一分钟
					
					int temp13 = pData[13+j*7];
					if (pData[13+j*7] < 0)
						temp13 = 256 + pData[13+j*7];
					int temp14 = pData[14+j*7];
					if (pData[14+j*7] < 0)
						temp14 = 256 + pData[14+j*7];
					int temp15 = pData[15+j*7];
					if (pData[15+j*7] < 0)
						temp15 = 256 + pData[15+j*7];
					int temp16 = pData[16+j*7];
					if (pData[16+j*7] < 0)
						temp16 = 256 + pData[16+j*7];

					MulInfor.indextime.iHour=temp13;
					MulInfor.indextime.iDay=temp14;
					MulInfor.indextime.iMonth=temp15;
					MulInfor.indextime.iYear=temp16;

					if (j == iRecordNum-1)
						MulInfor.iIslastFrm = 1;
					else
						MulInfor.iIslastFrm = 0;
					
					MulInforArray.addElement(MulInfor);
				}
			}

			catch (Exception e)
			{
				// A frame shorter than its length field claims ends here with the flag still set,
				// so a later reply can still be parsed.
				return false;
			}

			m_bCallIndex = false;
			container.HideStartText();
			
			m_ProcessData.m_iMaxRecordNum = iRecordNum;
			m_ProcessData.ProcessMulIndex(MulInforArray);
		}
		
		
		return true;
	}
	
	boolean CSC2K_UP_FILELIST(byte[] pData, int iRTU)
	{
		// Because the flag is forced on first, a file-list frame is processed even when no index
		// call is pending; it stays set until a last-frame marker clears it.
		m_bCallIndex = true;
		if (m_bCallIndex)
		{
			boolean bIslastFrame = false;
			Vector MulInforArray = new Vector();
			MulInforArray.removeAllElements();
			
			int temp10 = pData[10];
			if (pData[10] < 0)
				temp10 = 256 + pData[10];
			int temp9 = pData[9];
			if (pData[9] < 0)
				temp9 = 256 + pData[9];
			int temp7 = pData[7];
			if (pData[7] < 0)
				temp7 = 256 + pData[7];
			// Frame number as a little-endian word whose top bit marks the last frame; bytes 5 and
			// 0x80 give frame 5 with the last flag set.
			int iFrameNum = temp10 * 256 + temp9;

            int iesti = temp10&(0x80);  // 最高位
            if (iesti != 0)  // 为1表示为最后一帧
            {
            	iFrameNum = (temp10-128)*256+temp9;
    			m_bCallIndex = false;
    			container.HideStartText();
    			bIslastFrame = true;
    			
    			m_ProcessData.m_iMaxIndexNum = iFrameNum;
    			m_ProcessData.m_iMaxRecordNum = iFrameNum;
            }
            
            try
			{
            	MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
				MulInfor.iNo = iFrameNum;
				MulInfor.iFrameNum = iFrameNum;
				MulInfor.iRTUNum = iRTU;
				MulInfor.iSourceAddr = temp7;

				int temp12 = pData[12];
				if (pData[12] < 0)
					temp12 = 256 + pData[12];
				char type1 = (char)pData[12];
				int temp13 = pData[13];
				if (pData[13] < 0)
					temp13 = 256 + pData[13];
				char type2 = (char)pData[13];
				int temp14 = pData[14];
				if (pData[14] < 0)
					temp14 = 256 + pData[14];
				char type3 = (char)pData[14];
				int temp15 = pData[15];
				if (pData[15] < 0)
					temp15 = 256 + pData[15];
				int temp16 = pData[16];
				if (pData[16] < 0)
					temp16 = 256 + pData[16];
				int temp17 = pData[17];
				if (pData[17] < 0)
					temp17 = 256 + pData[17];
				int temp18 = pData[18];
				if (pData[18] < 0)
					temp18 = 256 + pData[18];
				// Bytes 12–14 are read as characters to form the three-character file mode.
				MulInfor.fileMode = String.valueOf(type1) + String.valueOf(type2) + String.valueOf(type3);

				MulInfor.indextime.iMsel=(temp16*256+temp15)%1000; // 时间-毫秒
				MulInfor.indextime.iSecond=(temp16*256+temp15)/1000; // 时间-秒
				MulInfor.indextime.iMin=temp17;      
                if ((temp14&(0x80)) != 0)
                	MulInfor.indextime.iMin++; // 向后整一分钟
				// Hour through year are taken from the signed bytes without the unsigned
				// correction used for the other fields.
				MulInfor.indextime.iHour=pData[18];
				MulInfor.indextime.iDay= pData[19];
				MulInfor.indextime.iMonth = pData[20];
				MulInfor.indextime.iYear = pData[21];
        		
				char type4 = (char)pData[22];
				char type5 = (char)pData[23];
				char type6 = (char)pData[24];
				char type7 = (char)pData[25];
				char type8 = (char)pData[26];
				char type9 = (char)pData[27];
				char type10 = (char)pData[28];	
				// The file name comes from bytes 22–28 as seven characters, trimmed of surrounding
				// spaces.
				MulInfor.fileName = String.valueOf(type4) + String.valueOf(type5) + String.valueOf(type6) + String.valueOf(type7) + String.valueOf(type8) + String.valueOf(type9) + String.valueOf(type10);
				MulInfor.fileName = MulInfor.fileName.trim();
				
				if (bIslastFrame)
					MulInfor.iIslastFrm = 1;
				else
					MulInfor.iIslastFrm = 0;
				
				MulInforArray.addElement(MulInfor);
				
				if (iesti != 0)
					m_iMaxRecordNum = 0;
				else 
					m_iMaxRecordNum = m_iMaxRecordNum;
				
			}	
			catch (Exception e)
			{
				return false;
			}

			m_ProcessData.ProcessMulIndex(MulInforArray);
		}
		
		
		return true;
	}
	
	/**
	 * Reads the file description in a confirm reply and sizes the buffer of the current file; it
	 * returns false when the frame is too short or the sizes are unusable.
	 */
	boolean CSC2K_UP_CONFIRMFILE(byte[] pData, int iRTU)
	{
		if (m_bCallData)
		{
            if (pData == null || pData.length < 35)
            	return false;
            int temp31 = pData[31];
            if (temp31 < 0)
            	temp31 = 256 + temp31;
            int temp32 = pData[32];
            if (temp32< 0)
            	temp32 = 256 + temp32;
            int temp33 = pData[33];
            if (temp33 < 0)
            	temp33 = 256 + temp33;
            int temp34 = pData[34];
            if (temp34 < 0)
            	temp34 = 256 + temp34;

            // The total is a little-endian 32-bit value in bytes 31–34; bytes 0x10, 0x27, 0, 0
            // give 10000.
            int b[] = new int[4];   
            b[0] = temp34;   
            b[1] = temp33;
            b[2] = temp32;
            b[3] = temp31;

            int temp = 0;   
            int res = 0;   
            for (int i = 0; i < 4; i++)
            {   
                res <<= 8;   
                temp = b[i] & 0xff;   
                res |= temp;   
            }  
            
            int iFrameByte = pData[30] & 0xff;
            int iFrameNum = (pData[29] & 0xff) * 256 + (pData[28] & 0xff);
            // A top bit set in byte 34 makes res negative, and that is rejected along with a zero
            // frame size or count.
            if (res < 0 || iFrameByte == 0 || iFrameNum == 0)
            	return false;
            
            m_iTotalByte = res;
            
            // Only the buffer matching the current mode is allocated, so the mode must be set
            // before the reply arrives.
            if (m_fileMode1 == 0x68 && m_fileMode2 == 0x64 && m_fileMode3 == 0x72)
            	m_ProcessData.m_hdrData = new byte[m_iTotalByte];
            else if (m_fileMode1 == 0x63 && m_fileMode2 == 0x66 && m_fileMode3 == 0x67)
            	m_ProcessData.m_cfgData = new byte[m_iTotalByte];
            else if (m_fileMode1 == 0x64 && m_fileMode2 == 0x61 && m_fileMode3 == 0x74)
            	m_ProcessData.m_datData = new byte[m_iTotalByte];
            
            
            // These recompute the same frame size and count as above and store them for the block
            // requests.
            int temp30 = pData[30];
            if (temp30 < 0)
            	temp30 = 256 + temp30;
    		
            m_iFrameByte = temp30;
            int temp29 = pData[29];
            if (temp29 < 0)
            	temp29 = 256 + temp29;
            int temp28 = pData[28];
            if (temp28< 0)
            	temp28 = 256 + temp28;
            
            m_iFrameNum = temp29*256+temp28;
		}
		
		return true;
	}

	/**
	 * Builds a 14-byte block request carrying the RTU and channel from device.
	 */
	private wavePara  CSC2K_DOWN_WAVEFILE(int iNo, byte devChannel, byte targetAddr, byte sourceAddr, deviceStruct device)
	{
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 14;
		
		pCMDBuf.Command[0] = 0x68;
		pCMDBuf.Command[1] = 0x08;
		pCMDBuf.Command[2] = 0;
		pCMDBuf.Command[3] = 0x68;
		pCMDBuf.Command[4] = 0x31;
		pCMDBuf.Command[5] = devChannel; // byte0
		// Source and target are swapped, so the reply's sender becomes the target of the request.
		pCMDBuf.Command[6] = sourceAddr; // byte0
		pCMDBuf.Command[7] = targetAddr; // byte1

		pCMDBuf.Command[8] = 0x68;
		pCMDBuf.Command[9] = 0;
		// The block number is written little endian; 300 becomes 44 then 1.
		pCMDBuf.Command[10] = (byte)(iNo%256);
		pCMDBuf.Command[11] = (byte)(iNo/256);

		byte CS = 0;
		int i;
		for(i=4; i<12; i++)
			CS +=pCMDBuf.Command[i];
		pCMDBuf.Command[12] = CS;
		pCMDBuf.Command[13] = 0x16;
		
		String hexString = ""; 
        for (int j = 0; j < 15; j++) { 
            byte b = pCMDBuf.Command[j]; 
            int k; 
            if (b < 0)
                k = b + 256;
            else 
                k = b;
            String hex = Integer.toHexString(k); 
            hexString = hexString + ' ' + hex + ' '; 
        } 
        System.out.println(hexString);
        
        return pCMDBuf;
	}
	
	/**
	 * Takes one frame of a multi-frame index reply; the records start at byte 12 and are numbered
	 * continuously across frames.
	 */
	boolean CSC2K_UP_MULFRMINDEX(byte[] pData, int iRTU)
	{
		
		if (m_bCallIndex)
		{
            boolean bIslastFrame = false;
			Vector MulInforArray = new Vector();
			int j;
			MulInforArray.removeAllElements();
			
			int temp1 = pData[1];
            if (pData[1] < 0)
                temp1 = 256 + pData[1];
            int temp2 = pData[2];
            if (pData[2] < 0)
                temp2 = 256 + pData[2];
            int temp10 = pData[10];
            if (pData[10] < 0)
                temp10 = 256 + pData[10];
            int temp9 = pData[9];
            if (pData[9] < 0)
                temp9 = 256 + pData[9];
			int temp7 = pData[7];
			if (pData[7] < 0)
				temp7 = 256 + pData[7];

            int iFrameLen = temp2*256+temp1;
            // Eight header bytes precede the 7-byte records, so a length of 29 gives 3 records.
            int iRecordNum = (iFrameLen-8)/7;
            int iFrameNum = temp10 * 256 + temp9;
            
            int iesti = temp10&(0x80);  // 最高位
		
            // The last-frame handling runs before parsing, so the flag is cleared even if the
            // records below fail to parse.
            if (iesti != 0)  // 为1表示为最后一帧
            {
            	iFrameNum = (temp10-128)*256+temp9;
    			m_bCallIndex = false;
    			container.HideStartText();
    			bIslastFrame = true;
    			
    			m_ProcessData.m_iMaxIndexNum = iFrameNum;
    			// Total record count: the records of the earlier frames plus this frame's.
    			m_ProcessData.m_iMaxRecordNum = m_iMaxRecordNum+iRecordNum;
            }

			try
			{
				for (j=0; j<iRecordNum; j++)
				{
					MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
					// For two frames of 3 records, the first frame gives numbers 0–2 and sets the
					// offset to 3; the last frame gives 3–5, reports 6 and resets the offset to 0.
					MulInfor.iNo = m_iMaxRecordNum+j;
					MulInfor.iFrameNum = iFrameNum;
					MulInfor.iRecordNum = iRecordNum;
					MulInfor.iRTUNum = iRTU;
					MulInfor.iSourceAddr = temp7;

					int temp13 = pData[13+j*7];
					if (pData[13+j*7] < 0)
						temp13 = 256 + pData[13+j*7];
					int temp12 = pData[12+j*7];
					if (pData[12+j*7] < 0)
						temp12 = 256 + pData[12+j*7];
					int temp14 = pData[14+j*7];
					if (pData[14+j*7] < 0)
						temp14 = 256 + pData[14+j*7];
					int temp15 = pData[15+j*7];
					if (pData[15+j*7] < 0)
						temp15 = 256 + pData[15+j*7];
					int temp16 = pData[16+j*7];
					if (pData[16+j*7] < 0)
						temp16 = 256 + pData[16+j*7];
					int temp17 = pData[17+j*7];
					if (pData[17+j*7] < 0)
						temp17 = 256 + pData[17+j*7];
					int temp18 = pData[18+j*7];
					if (pData[18+j*7] < 0)
						temp18 = 256 + pData[18+j*7];

					MulInfor.indextime.iMsel=(temp13*256+temp12)%1000; // 时间-毫秒
					MulInfor.indextime.iSecond=(temp13*256+temp12)/1000; // 时间-秒
					MulInfor.indextime.iMin=temp14;      
					if ((temp14&(0x80)) != 0)
						MulInfor.indextime.iMin++; // 向后整一分钟
					MulInfor.indextime.iHour=pData[15+j*7];
					MulInfor.indextime.iDay= pData[16+j*7];
					MulInfor.indextime.iMonth = pData[17+j*7];
					MulInfor.indextime.iYear = pData[18+j*7];
					
					if (bIslastFrame && (j == iRecordNum-1))
						MulInfor.iIslastFrm = 1;
					else
						MulInfor.iIslastFrm = 0;
					
					MulInforArray.addElement(MulInfor);
				}	
				
				if (iesti != 0)
					m_iMaxRecordNum = 0;
				else 
					m_iMaxRecordNum += iRecordNum;
			}

			catch (Exception e)
			{
				return false;
			}

			m_ProcessData.ProcessMulIndex(MulInforArray);
		}
		
		
		return true;
	}
	
	/**
	 * Takes one file frame. Middle frames are stored and trigger further block requests. A last
	 * frame stores the data and then either confirms the next file or ends the transfer.
	 */
	boolean CSC2K_UP_WAVEFILE(byte[] pData, int iRTU, deviceStruct device)
	{
		if (m_bCallData)
		{
			int temp9 = pData[9];
			if (pData[9] < 0)
				temp9 = 256 + pData[9];
			int temp10 = pData[10];
			if (pData[10] < 0)
				temp10 = 256 + pData[10];
			// Unlike the other parsers, the frame number here keeps its top bit, and it is passed
			// to ProcessWaveFile together with iesti.
			int iFrameNo = temp10 * 256 + temp9;
			
			int iesti = temp10&(0x80);  // 最高位
			
			if (iesti != 0)
			{
				// A last frame under the first or second code set is stored, the mode advances,
				// and the next file is confirmed with the stored command; under the third set the
				// transfer ends. Under any other mode the frame is dropped.
				if (m_fileMode1 == 0x68 && m_fileMode2 == 0x64 && m_fileMode3 == 0x72)
				{
					m_ProcessData.ProcessWaveFile(pData, iFrameNo, iesti);
					
					m_fileMode1 = 0x63;
					m_fileMode2 = 0x66;
					m_fileMode3 = 0x67;
					m_iNo = 0;
					
					byte[] CMDBuf = new byte[100];
					int iByteNum = CSC2K_DOWN_CONFIRMFILE(CMDBuf,  m_cmd);		// 确认文件
					
					wavePara pCMDBuf = new wavePara();
					pCMDBuf.iRtu = device.iRTUID;
					pCMDBuf.iFromChannel = device.iChannelIndex;
					pCMDBuf.Command = CMDBuf;
					pCMDBuf.iByteNum = iByteNum;
					container.sendCSC2KMessage(pCMDBuf);    
				} 
				else if (m_fileMode1 == 0x63 && m_fileMode2 == 0x66 && m_fileMode3 == 0x67)
				{
					m_ProcessData.ProcessWaveFile(pData, iFrameNo, iesti);
					m_fileMode1 = 0x64;
					m_fileMode2 = 0x61;
					m_fileMode3 = 0x74;					
					byte[] CMDBuf = new byte[100];
					m_iNo = 0;
					int iByteNum = CSC2K_DOWN_CONFIRMFILE(CMDBuf,  m_cmd);		// 确认文件
					wavePara pCMDBuf = new wavePara();
					pCMDBuf.iRtu = device.iRTUID;
					pCMDBuf.iFromChannel = device.iChannelIndex;
					pCMDBuf.Command = CMDBuf;
					pCMDBuf.iByteNum = iByteNum;					
					container.sendCSC2KMessage(pCMDBuf);
				}
				else if (m_fileMode1 == 0x64 && m_fileMode2 == 0x61 && m_fileMode3 == 0x74)
				{
					m_bCallData = false;
					container.HideStartText();	

					m_ProcessData.ProcessWaveFile(pData, iFrameNo, iesti);
	
					return true;
				}
				
			}
			else
			{
				// Byte 4 is overwritten with the RTU number before the frame is handed on, so
				// ProcessWaveFile reads the RTU from there.
				pData[4] = (byte)iRTU;
				
				m_ProcessData.ProcessWaveFile(pData, iFrameNo, iesti);
				byte DevChannel = pData[5]; // byte0
				byte targetAddr = pData[6]; // byte0
				byte sourceAddr = pData[7]; // byte1
				
				// Every tenth frame number, including 0, requests the next block. The count is
				// rounded up here: a total of 10000 with a 4000-byte block gives 3 blocks, so
				// frames 10 and 20 request 11 and 21, and frame 30 requests nothing more.
				if (iFrameNo%10 == 0)
				{
					if ((m_iFrameNum*m_iFrameByte) > m_iTotalByte)
					{
						wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(1, DevChannel, targetAddr, sourceAddr, device);
						container.sendCSC2KMessage(CSC2KPara);
					}
					else
					{
						int iTime = m_iTotalByte/(m_iFrameNum*m_iFrameByte);
						int iTemp = m_iTotalByte%(m_iFrameNum*m_iFrameByte);
						if( iTemp>0 )
						{
							iTime++;
						}

						if (m_iNo < iTime)
						{
							wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(m_iNo*10+1, DevChannel, targetAddr, sourceAddr, device);
							container.sendCSC2KMessage(CSC2KPara);
							m_iNo++;
						}
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * Takes one data frame, strips the last-frame bit from its number, and on the last frame
	 * records the data count and clears the data flag.
	 */
	boolean CSC2K_UP_MULFRMDATA(byte[] pData, int iRTU)
	{
		if (m_bCallData)
		{
			
			int temp9 = pData[9];
			if (pData[9] < 0)
				temp9 = 256 + pData[9];
			int temp10 = pData[10];
			if (pData[10] < 0)
				temp10 = 256 + pData[10];
			int iFrameNum = temp10 * 256 + temp9;
			
            int iesti = temp10&(0x80);  // 最高位
            if (iesti != 0)  // 为1表示为最后一帧
            {
            	iFrameNum = (temp10-128)*256+temp9;
            	m_bCallData = false;
            	m_ProcessData.m_iMaxDataNum = iFrameNum;
            	
    			container.HideStartText();
            }

            // As with file frames, byte 4 carries the RTU number to ProcessMulData.
            pData[4] = (byte)iRTU;
			m_ProcessData.ProcessMulData(pData, iFrameNum, iesti);
		}
		
		return true;
	}
	
	/**
	 * Writes a 17-byte report call carrying the operate type, CPU address, index type and report
	 * number, so the buffer must hold at least 17 bytes.
	 */
	int CSC2K_DOWN_CALLREPORT(byte[] pCMDBuf, waveCmd cmd)
	{
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x0b;
		pCMDBuf[2] = 0;
		pCMDBuf[3] = 0x68;
		pCMDBuf[4] = 0x31;
		pCMDBuf[5] = (byte)cmd.iDevChannel; // byte0
		pCMDBuf[6] = (byte)cmd.iTargetAddr; // byte0
		pCMDBuf[7] = (byte)cmd.iSourceAddr; // byte1

		pCMDBuf[8] = 0x23;
		pCMDBuf[9] = 0x25;
		pCMDBuf[10] = (byte) cmd.ioprateType;
		pCMDBuf[11] = 0x03;
		pCMDBuf[12] = (byte) cmd.iCPUAddr;
		pCMDBuf[13] = (byte) cmd.iindexType;
		pCMDBuf[14] = (byte) cmd.ireportNum;

		byte CS = 0;
		int i;
		for(i=4; i<15; i++)
			CS +=pCMDBuf[i];
		pCMDBuf[15] = CS;
		pCMDBuf[16] = 0x16;		
		
		return 17;
	}
}
