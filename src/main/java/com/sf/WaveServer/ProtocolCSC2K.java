/*
 * Builds and parses the frames of the CSC2K wave-recording exchange for one WaveThread.
 * GetCMDFrame turns a waveCmd into a downlink frame (index call, report call or file confirm) and
 * raises the call flags, and ProcChooseData routes each uplink frame by its type byte to a parser
 * that feeds ProcessData. Every frame built here starts 0x68, length low, length high, 0x68, and
 * ends with a byte-sum checksum and 0x16. A file transfer is a chain: a confirm reply sets the
 * sizes, block requests go back through thread.sendCSC2KMessage, and each file's last frame
 * triggers the confirm for the next of three file modes. The flags, sizes, counters and mode bytes
 * are shared instance state, so the exchange relies on replies arriving in that order.
 */
package com.sf.WaveServer;

import java.util.Vector;

public class ProtocolCSC2K
{
	
	/**
	 * Downlink codes are written at byte 8 of outgoing frames; uplink codes are matched against
	 * byte 8 of incoming frames after ProcChooseData masks off its top bit.
	 */
	static final int  CSC2KWAVE_DOWN_CALLFRAME  = 0x23;
	static final int  CSC2KWAVE_DOWN_CONFIRMFILE  = 0x66;
	static final int  CSC2KWAVE_DOWN_WAVEFILE  = 0x68;
	static final int  CALLINDEX                 = 0x24;    //召唤录波目录命令码
	static final int  CALLREPORT                = 0x25;    //召唤故障报告命令码
	static final int  CSC2KWAVE_UP_FILELIST     = 0x65;
	static final int  CSC2KWAVE_UP_MULFILELIST     = 0xe5;
	static final int  CSC2KWAVE_UP_CONFIRMFILE  = 0x67;
	static final int  CSC2KWAVE_UP_WAVEFILE     = 0x69;
	static final int  CSC2KWAVE_UP_WAVEDATA     = 0x31;
	static final int  CSC2KWAVE_UP_MULFRMDATA   = 0xb1;
	static final int  CSC2KWAVE_UP_WAVEINDEX = 0x33;
	static final int  CSC2KWAVE_UP_MULFRMINDEX = 0xb3;
	static final int  CSC2KWAVE_UP_CALLFAIL = 0x15;  //召唤波形失败
	static final int  TYPEINDEX1    = 0x2a; //召唤录波文件目录类型码
	static final int  TYPEINDEX2    = 0x2c; //召唤录波文件目录类型码
	/**
	 * Gates the index parsers: set when an index call is sent (and forced on by
	 * CSC2K_UP_FILELIST), cleared when the last index frame is parsed.
	 */
	boolean m_bCallIndex = false;
	/**
	 * Gates the confirm and data parsers: set by a report call or file confirm, cleared when the
	 * final data frame arrives (third file mode, or the last multi-frame data frame).
	 */
	boolean m_bCallData  = false;
	/**
	 * Running count of index records already numbered across a multi-frame index reply; reset to 0
	 * once the last frame is seen.
	 */
	int     m_iMaxRecordNum = 0;
	ProcessData  m_ProcessData = null;
	private WaveThread thread = null;
	
	/**
	 * Sizes from the latest accepted confirm reply: m_iFrameNum from bytes 28-29, m_iFrameByte
	 * from byte 30, m_iTotalByte from bytes 31-34; together they bound how many block requests are
	 * sent.
	 */
	int    m_iFrameNum;
	int    m_iTotalByte;
	int    m_iFrameByte; 
	/**
	 * Number of block requests already sent for the current file; reset whenever a new file
	 * confirm is built.
	 */
	int    m_iNo = 0;
	/**
	 * The three mode bytes choose which file the next confirm asks for and which ProcessData
	 * buffer a confirm reply allocates; they advance from the m_hdrData mode to the m_cfgData mode
	 * to the m_datData mode.
	 */
	byte   m_fileMode1 = 0x68;
	byte   m_fileMode2 = 0x64;
	byte   m_fileMode3 = 0x72;
    /**
     * Last file-confirm command, kept so the confirms for the later file modes reuse its
     * addresses, time and name.
     */
    waveCmd m_cmd = new waveCmd();
	//*********************************************************
	public ProtocolCSC2K(WaveThread pthread)
	{
		thread = pthread;
		// ProcessData shares the same thread and receives every parsed index and data record.
		m_ProcessData = new ProcessData(pthread);		
	}
		
	//******************************************************
	int GetCMDFrame(byte CMDBuf[], waveCmd cmd) 
	{
		// Fills CMDBuf and returns the byte count to send; an unknown code or sub-command leaves
		// the buffer untouched and returns 0. Flags are raised and the thread told before the
		// frame is built, so the replies it provokes pass the parser gates.
		int iFrameLen = 0;
		switch(cmd.iCMDCode)
		{
		case CSC2KWAVE_DOWN_CALLFRAME:
			if(cmd.isubCMD == CALLINDEX)
			{
				m_bCallIndex = true;
				thread.CallIndex();
				iFrameLen = CSC2K_DOWN_CALLINDEX(CMDBuf,cmd);
			}
			else if(cmd.isubCMD == CALLREPORT)
			{
				m_bCallData = true;
				thread.CallData();
				iFrameLen = CSC2K_DOWN_CALLREPORT(CMDBuf,cmd);
			}
			break;
		case CSC2KWAVE_DOWN_CONFIRMFILE:	
			m_bCallData = true;
			thread.CallData();
			// A new confirm restarts the file chain at the first mode and zeroes the block
			// counter; the command is stored for the follow-up confirms built in
			// CSC2K_UP_WAVEFILE.
			m_cmd = cmd;
			m_fileMode1 = 0x68;
			m_fileMode2 = 0x64;
			m_fileMode3 = 0x72;
			m_iNo = 0;
			iFrameLen = CSC2K_DOWN_CONFIRMFILE(CMDBuf,cmd);
			break;
		default:
			break;
		}
		
		return iFrameLen;						
	}
	//**************************************************
	
	int CSC2K_DOWN_CALLINDEX(byte pCMDBuf[],waveCmd cmd)
	{
		// Builds a 25-byte index call. The length field 0x13 (19) counts bytes 4 to 22, the span
		// the checksum covers; the same rule holds for every frame here, so total size is length
		// plus 6. Times go minute first, one byte each, with the year cast straight to a byte.
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x13;
		pCMDBuf[2] = 0x00;
		pCMDBuf[3] = 0x68;
    	pCMDBuf[4] = 0x31;
    	pCMDBuf[5] = (byte)cmd.iDevChannel;		
		pCMDBuf[6] = (byte)cmd.iTargetAddr;
		pCMDBuf[7] = (byte)cmd.iSourceAddr;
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
		// Checksum is the byte sum of offsets 4..22 wrapping mod 256, e.g. a sum of 0x1A3 is
		// stored as 0xA3.
		byte CS = 0;
		for(int i = 4; i < 23; i++)
		{
			CS += pCMDBuf[i];
		}
		pCMDBuf[23] = CS;		
		pCMDBuf[24] = 0x16;
		return 25;
		
	}
	
	//***********************************************************//
	private int CSC2K_DOWN_CONFIRMFILE(byte pCMDBuf[],waveCmd cmd)
	{
		// Builds a 33-byte confirm (length 0x1b = 27 covers bytes 4 to 30) naming the file by the
		// current mode bytes, the start time and eight name bytes; cmd.filename must hold at least
		// eight bytes.
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x1b;
		pCMDBuf[2] = 0x00;
		pCMDBuf[3] = 0x68;
    	pCMDBuf[4] = 0x31;
    	pCMDBuf[5] = (byte)cmd.iDevChannel;		
		pCMDBuf[6] = (byte)cmd.iTargetAddr;
		pCMDBuf[7] = (byte)cmd.iSourceAddr;
		pCMDBuf[8] = 0x66;
		pCMDBuf[9] = 0x00;
		pCMDBuf[10] = m_fileMode1;
		pCMDBuf[11] = m_fileMode2;		
		pCMDBuf[12] = m_fileMode3;

	    // Seconds and milliseconds share one 16-bit little-endian field: 12 s 345 ms gives 12345 =
	    // 0x3039, sent as 0x39 then 0x30. Unlike the index call, the year is sent as its offset
	    // from 2000.
	    int temp = cmd.timestart.iSecond * 1000 + cmd.timestart.iMsel;	
		pCMDBuf[13] = (byte)(temp % 256);
		pCMDBuf[14] = (byte)(temp / 256);
		pCMDBuf[15] = (byte)cmd.timestart.iMin;	
		pCMDBuf[16] = (byte)cmd.timestart.iHour;
		pCMDBuf[17] = (byte)cmd.timestart.iDay;
		pCMDBuf[18] = (byte)cmd.timestart.iMonth;
		pCMDBuf[19] = (byte)(cmd.timestart.iYear - 2000);	
		pCMDBuf[20] = cmd.filename[0]; 
		pCMDBuf[21] = cmd.filename[1];
		pCMDBuf[22] = cmd.filename[2];
		pCMDBuf[23] = cmd.filename[3];
		pCMDBuf[24] = cmd.filename[4];
		pCMDBuf[25] = cmd.filename[5];
		pCMDBuf[26] = cmd.filename[6];
		pCMDBuf[27] = cmd.filename[7];
		pCMDBuf[28] = (byte)20;
		pCMDBuf[29] = (byte)0;
		pCMDBuf[30] = (byte)24;                
		byte CS = 0;
		for(int i = 4; i < 31; i++)
		{
			CS += pCMDBuf[i];
		}
		pCMDBuf[31] = CS;		
		pCMDBuf[32] = 0x16;
	    int mp;
    	// The hex dump is built on every call but printed only when the thread's iWriteLog is 1.
    	String hexDump = "";
        String tempStr = "";
        for (int ib = 0; ib < 33; ib++)
        {
            byte b = pCMDBuf[ib];
            if (b < 0)
            {
                mp = b + 256;
            }
            else
            {
                mp = (int)b;
            }
            tempStr = Integer.toHexString(mp);
            hexDump = hexDump + " " + tempStr + " ";
        }
        if(thread.iWriteLog==1)
        {
    	   System.out.println(hexDump); 
        }
		return 33;
	}
	
	//****************************************************
	
	int  ProcChooseData(byte DataBuf[],int iDataLen,
				int iRTUNum,deviceStruct device) 
	{
		// Masking with 0x7f folds codes with the top bit set onto their low seven bits, e.g. 0xb3
		// arrives as 0x33 and 0xe5 as 0x65, so the value is always 0..127.
		int iMsgType = DataBuf[8] & 0x7f;
		if(iMsgType<0)
			iMsgType=iMsgType+256;
		
		// Channel and address bytes are passed to any block request sent in reply;
		// CSC2K_DOWN_WAVEFILE writes bytes 6 and 7 back crosswise.
		byte DevChannel = DataBuf[5];
		byte targetAddr = DataBuf[6];
		byte sourceAddr = DataBuf[7];	
		
		switch(iMsgType)
		{
		case CSC2KWAVE_UP_FILELIST:
			CSC2K_UP_FILELIST(DataBuf,iRTUNum);
			break;
		//***********wave file************************
		case CSC2KWAVE_UP_WAVEFILE:
			CSC2K_UP_WAVEFILE(DataBuf,iRTUNum,device);	
			break;
			
		case CSC2KWAVE_UP_CONFIRMFILE:
			CSC2K_UP_CONFIRMFILE(DataBuf,iRTUNum);
			// The test reads the shared sizes left by the parser call above. When frames times
			// bytes per frame exceeds the file size, block 1 is requested; otherwise up to
			// total/(frames*bytes) requests are allowed. E.g. 10 frames of 200 bytes with 5000
			// total: 2000 < 5000, limit 2, so block 1 is requested and m_iNo becomes 1.
			if(m_iFrameNum*m_iFrameByte>m_iTotalByte)
			{
				wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(1,DevChannel,targetAddr,
						                                 sourceAddr,device);
				thread.sendCSC2KMessage(CSC2KPara);
			}
			else if(m_iFrameNum * m_iFrameByte > 0)
			{
				int iTime = m_iTotalByte / (m_iFrameNum * m_iFrameByte);
				if(m_iNo < iTime)
				{	
					wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(m_iNo + 1,DevChannel,targetAddr,
							                                 sourceAddr,device);
					thread.sendCSC2KMessage(CSC2KPara);
					m_iNo ++;
				}
			}
			break;
		
		//*********waveindex***************************	
		case CSC2KWAVE_UP_WAVEINDEX:	
			// A type code at byte 9 marks the single-frame layout; otherwise byte 11 is tried for
			// the multi-frame layout, and a frame matching neither is ignored.
			if(DataBuf[9] == TYPEINDEX1 || DataBuf[9] == TYPEINDEX2)
			{			
				CSC2K_UP_WAVEINDEX(DataBuf,iRTUNum);	
			}
			else if(DataBuf[11] == TYPEINDEX1 || DataBuf[11] == TYPEINDEX2)
			{
				CSC2K_UP_MULFRMINDEX(DataBuf,iRTUNum);				
			}
			break;
			
		//****mulindex****************
		case CSC2KWAVE_UP_MULFRMINDEX:	
			if(DataBuf[11] == TYPEINDEX1 || DataBuf[11] == TYPEINDEX2)
			{
				CSC2K_UP_MULFRMINDEX(DataBuf,iRTUNum);	
			}
			break;
		case CSC2KWAVE_UP_WAVEDATA:
		case CSC2KWAVE_UP_MULFRMDATA:
			CSC2K_UP_MULFRMDATA(DataBuf,iRTUNum);	
			break;
			
		default:
			break;
		};
		// Always returns 1; parser results are not passed back.
		return 1;
	}
	
	//*****************//
	//////////////////////////////////////
	//  召唤录波目录命令
	//////////////////////////////////////
	boolean CSC2K_UP_FILELIST(byte[] pData,int iRTU)
	{
		// The flag is forced on, so this parser runs whatever the call state; it is cleared again
		// only when the last-frame bit is seen.
		m_bCallIndex = true;
		if(m_bCallIndex)
		{
			int iesti = 0;
			int temp9,temp10,temp7;
			boolean  bIslastFrame = false;
			Vector  MulInforArray = new Vector();
			MulInforArray.removeAllElements();	

			int iFrameNum = 0;
			if(pData[10] < 0)
				temp10 = pData[10] + 256;
			else 
				temp10 = pData[10];
			if(pData[9] < 0)
				temp9 = pData[9] + 256;
			else 
				temp9 = pData[9];			
			if(pData[7] < 0)
				temp7 = pData[7] + 256;
			else 
				temp7 = pData[7];
		
			
			// Frame number is little-endian in bytes 9-10 and the top bit of byte 10 marks the
			// last frame: bytes 0x05, 0x80 give frame 5, last. Until that bit is stripped below,
			// the number includes 0x8000.
			iFrameNum = temp10 * 256 + temp9;
			iesti = temp10 & 0x80;
			if(iesti != 0)
			{
				iFrameNum= (temp10 - 128) * 256 + temp9;
				m_bCallIndex = false;
				bIslastFrame = true;
				// On the last frame ProcessData's index and record totals are both set to the
				// frame number.
				m_ProcessData.m_iMaxIndexNum = iFrameNum;
				m_ProcessData.m_iMaxRecordNum = iFrameNum;
			}		
				
			try
			{
				// Each frame of this layout carries one record, numbered by its frame number.
				MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
				MulInfor.iNo 		= iFrameNum;
				MulInfor.iFrameNum  = iFrameNum;
				MulInfor.iRTUNum    = iRTU;
				MulInfor.iSourceAddr = temp7;
			
				int temp12,temp13,temp14,temp15,temp16,temp17,temp18;
				char    modeChar1,modeChar2,modeChar3,nameChar1,nameChar2,nameChar3,nameChar4,nameChar5,nameChar6,nameChar7;	
	
				if(pData[12] < 0)
					temp12 = pData[12] + 256;
				else 
					temp12 = pData[12];
				modeChar1 = (char)pData[12];
				
				if(pData[13] < 0)
					temp13 = pData[13] + 256;
				else 
					temp13 = pData[13];
				modeChar2 = (char)pData[13];
				
				if(pData[14] < 0)
					temp14 = pData[14] + 256;
				else 
					temp14 = pData[14];
				modeChar3 = (char)pData[14];				
						
				if(pData[15] < 0)
					temp15 = pData[15] + 256;
				else 
					temp15 = pData[15];
				if(pData[16] < 0)
					temp16 = pData[16] + 256;
				else 
					temp16 = pData[16];				
				if(pData[17] < 0)
					temp17 = pData[17] + 256;
				else 
					temp17 = pData[17];
				if(pData[18] < 0)
					temp18 = pData[18] + 256;
				else 
					temp18 = pData[18];				
				// File mode is the three characters at bytes 12-14 and the name the seven at bytes
				// 22-28, trimmed; each byte is cast straight to char.
				MulInfor.fileMode = String.valueOf(modeChar1) + String.valueOf(modeChar2) 
					                + String.valueOf(modeChar3);
				
				// Bytes 15-16 hold milliseconds within the minute, little-endian: 0x39, 0x30 give
				// 12345, so 12 s and 345 ms.
				MulInfor.indextime.iMsel = (temp16*256+temp15)%1000;	
				MulInfor.indextime.iSecond = (temp16*256+temp15)/1000;
				MulInfor.indextime.iMin = temp17;
				 // The minute is bumped by one when the third mode byte has its top bit set.
				 if((temp14&0x80)!=0)
			     {
					 MulInfor.indextime.iMin++;
				    }	
				// Hour to year are copied as signed bytes, so raw values above 127 become
				// negative.
				MulInfor.indextime.iHour     = pData[18];
				MulInfor.indextime.iDay      = pData[19];
				MulInfor.indextime.iMonth    = pData[20];
				MulInfor.indextime.iYear     = pData[21];	
								
				nameChar1 = (char)pData[22];
				nameChar2 = (char)pData[23];				
					
				nameChar3 = (char)pData[24];
				nameChar4 = (char)pData[25];								
							
				nameChar5 = (char)pData[26];	
				nameChar6 = (char)pData[27];	
				nameChar7 = (char)pData[28];	
				
				MulInfor.fileName = String.valueOf(nameChar1)+String.valueOf(nameChar2)+
		                            String.valueOf(nameChar3)+String.valueOf(nameChar4)+
		                            String.valueOf(nameChar5)+String.valueOf(nameChar6)+
		                            String.valueOf(nameChar7);				                           	
                MulInfor.fileName = MulInfor.fileName.trim();
                
                if(bIslastFrame)
                	MulInfor.iIslastFrm = 1;
                else 
                	MulInfor.iIslastFrm = 0;
                
				MulInforArray.addElement(MulInfor);

                // The record counter is reset on the last frame so the next multi-frame index
                // reply numbers from zero.
                if(iesti!=0)
                {
                	m_iMaxRecordNum = 0;
                }
                else
                {
                	m_iMaxRecordNum = m_iMaxRecordNum;
                }
			}			                              			                                     
			catch(Exception e) 
			{
                return false;
            }    
            
	        
	        //目录信息传至索引处理函数
            m_ProcessData.ProcessMulIndex(MulInforArray);	            			
		}
		
		return true;
	}
	
	//****************************************************
	//////////////////////////////////////
	//  召唤录波命令
	//////////////////////////////////////
	boolean CSC2K_UP_CONFIRMFILE(byte[] pData,int iRTU)
	{
		// Only acts while a data call is pending; otherwise the shared sizes keep their earlier
		// values and true is still returned.
		if(m_bCallData)
		{
			int iesti = 0;
			int temp31,temp32,temp33,temp34,temp30,temp29,temp28;
			if(pData[31] < 0)
				temp31 = pData[31] + 256;
			else 
				temp31 = pData[31];
			if(pData[32] < 0)
				temp32 = pData[32] + 256;
			else 
				temp32 = pData[32];
			if(pData[33] < 0)
				temp33 = pData[33] + 256;
			else 
				temp33 = pData[33];			
			if(pData[34] < 0)
				temp34 = pData[34] + 256;
			else 
				temp34 = pData[34];
			
			
		    // Bytes 31-34 form a 32-bit little-endian file size: the loop shifts in byte 34 first,
		    // so 0x10, 0x27, 0x00, 0x00 gives 0x2710 = 10000.
		    int[] b = new int[4];
		    b[0] = temp34;
		    b[1] = temp33;
		    b[2] = temp32;
		    b[3] = temp31;
		    int temp = 0;
		    int res=0;        
	        for(int i=0;i<4;i++)
	        {
	            res<<=8;                                        
	            temp = b[i]&0xff;
	            res|=temp;                                                
	        }

	        // 帧序号为两字节、每帧字节数为一字节，文件长度不会超出其乘积
	        int iMaxTotalByte = 0xffff * (pData[30] & 0xff);
	        // A size with byte 34's top bit set comes out negative and is rejected, as is one
	        // above 0xffff frames of byte-30 size; rejection returns before any size or buffer
	        // changes. With byte 30 at 0 only a size of 0 passes.
	        if (res < 0 || res > iMaxTotalByte)
	        {
	            return false;
	        }
	         
	        m_iTotalByte = res; 
	        
	        // The buffer for the file being received is chosen by the current mode bytes and sized
	        // to the announced length; an unknown mode allocates nothing.
	        if (m_fileMode1 == 0x68 && m_fileMode2 == 0x64 && m_fileMode3 == 0x72)
	        {
	          m_ProcessData.m_hdrData = new byte[m_iTotalByte];
	        }  
	        else if (m_fileMode1 == 0x63 && m_fileMode2 == 0x66 && m_fileMode3 == 0x67)
	        {
	          m_ProcessData.m_cfgData = new byte[m_iTotalByte];
	        }  
	        else if (m_fileMode1 == 0x64 && m_fileMode2 == 0x61 && m_fileMode3 == 0x74)
	        {
	          m_ProcessData.m_datData = new byte[m_iTotalByte];
	        }
	    
	 
			if(pData[30] < 0)
				temp30 = pData[30] + 256;
			else 
				temp30 = pData[30];
			m_iFrameByte = temp30;
			 
			if(pData[29] < 0)
				temp29 = pData[29] + 256;
			else 
				temp29 = pData[29];
			if(pData[28] < 0)
				temp28 = pData[28] + 256;
			else 
				temp28 = pData[28];
				
		    // Frame count is little-endian in bytes 28-29.
		    m_iFrameNum = temp29*256+temp28;
		    
		    
		}
		return true;
	}
	
	//****************************************************
	//  发送波形数据
	//****************************************************
   private wavePara CSC2K_DOWN_WAVEFILE(int iNo,byte devChannel,byte targetAddr,
    		byte sourceAddr,deviceStruct device)
    {
    	// Builds a 14-byte block request (length 8 covers bytes 4 to 11) for the device's RTU and
    	// channel. Byte 6 takes sourceAddr and byte 7 targetAddr, so a request built from an
    	// uplink frame's bytes 6 and 7 carries them swapped. The block number is little-endian: 11
    	// becomes 0x0b, 0x00.
    	wavePara pCMDBuf = new wavePara();
    	pCMDBuf.iRtu = device.iRTUID;
    	pCMDBuf.iFromChannel = device.iChannelIndex;
    	pCMDBuf.iByteNum = 14;

    	pCMDBuf.Command[0] = 0x68;
    	pCMDBuf.Command[1] = 0x08;
    	pCMDBuf.Command[2] = 0x00;
    	pCMDBuf.Command[3] = 0x68;
    	pCMDBuf.Command[4] = (byte)0x31;
    	pCMDBuf.Command[5] = devChannel;
    	pCMDBuf.Command[6] = sourceAddr;
    	pCMDBuf.Command[7] = targetAddr;
    	pCMDBuf.Command[8] = (byte)0x68;
    	pCMDBuf.Command[9] = 0x00;
    	pCMDBuf.Command[10] = (byte)(iNo % 256);
    	pCMDBuf.Command[11] = (byte)(iNo / 256);		
    	byte CS = 0;
    	for(int i = 4; i < 12; i++)
    	{
    		CS += pCMDBuf.Command[i];
    	}
    	pCMDBuf.Command[12] = CS;
    	pCMDBuf.Command[13] = 0x16;
    	
    	int mp;
    	// The dump is printed only when the thread's iWriteLog is 1.
    	String hexDump = "";
        String tempStr = "";
        for (int ib = 0; ib < 15; ib++)
        {
            byte b = pCMDBuf.Command[ib];
            if (b < 0)
            {
                mp = b + 256;
            }
            else
            {
                mp = (int)b;
            }
            tempStr = Integer.toHexString(mp);
            hexDump = hexDump + " " + tempStr + " ";
            
        }
        if(thread.iWriteLog==1)
        {
            System.out.println(hexDump);
        }
    	return pCMDBuf;
    	
    }
	//****************************************************
	// 召唤波形目录
	//****************************************************
	boolean CSC2K_UP_WAVEINDEX(byte[] pData,int iRTU)
	{

		// Runs only while an index call is pending.
		if(m_bCallIndex)
		{
			Vector  MulInforArray = new Vector();
			MulInforArray.removeAllElements();
			
			int temp1,temp2,temp7;
			
			if(pData[1] < 0)
				temp1 = pData[1] + 256;
			else 
				temp1 = pData[1];
			if(pData[2] < 0)
				temp2 = pData[2] + 256;
			else 
				temp2 = pData[2];
			// Frame length is little-endian in bytes 1-2; after 6 fixed bytes each record takes 7,
			// record i starting at offset 10 + 7i. E.g. length 20 gives (20-6)/7 = 2 records.
			int iFrameLen = temp2*256+temp1;
			int iRecordNum   = (iFrameLen - 6) / 7;
			
			try
			{	
				for(int ib = 0; ib < iRecordNum; ib++)
				{
					MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
					MulInfor.iNo 		= ib;
					MulInfor.iFrameNum  = 0;
					MulInfor.iRecordNum = iRecordNum;
					MulInfor.iRTUNum    = iRTU;
					
					if(pData[7] < 0)
						temp7 = pData[7] + 256;
					else 
						temp7 = pData[7];
					MulInfor.iSourceAddr = temp7;

					int temp3,temp4,temp5;
					// Within a record, offsets +0 and +1 hold milliseconds of the minute
					// little-endian, +2 the minute, +3 to +6 hour, day, month and year.
					if(pData[11 + ib*7] < 0)
						temp3 = pData[11 + ib*7] + 256;
					else 
						temp3 = pData[11 + ib*7];
					if(pData[10 + ib*7] < 0)
						temp4 = pData[10 + ib*7] + 256;
					else 
						temp4 = pData[10 + ib*7];
										
					MulInfor.indextime.iMsel = (temp3*256+temp4)%1000;	
					MulInfor.indextime.iSecond = (temp3*256+temp4)/1000;	
					
					if(pData[12 + ib*7] < 0)
						temp5 = pData[12 + ib*7] + 256;
					else 
						temp5 = pData[12 + ib*7];
					MulInfor.indextime.iMin = temp5;
					 // A minute byte with its top bit set is kept as read and then incremented by
					 // one.
					 if((temp5&0x80)!=0)
				     {
						 MulInfor.indextime.iMin++;
					    }
					int temp13,temp14,temp15,temp16;
					if(pData[13 + ib*7] < 0)
						temp13 = pData[13 + ib*7] + 256;
					else 
						temp13 = pData[13 + ib*7];
					if(pData[14 + ib*7] < 0)
						temp14 = pData[14 + ib*7] + 256;
					else 
						temp14 = pData[14 + ib*7];							
					if(pData[15 + ib*7] < 0)
						temp15 = pData[15 + ib*7] + 256;
					else 
						temp15 = pData[15 + ib*7];
					if(pData[16 + ib*7] < 0)
						temp16 = pData[16 + ib*7] + 256;
					else 
						temp16 = pData[16 + ib*7];				
						
					MulInfor.indextime.iHour     = temp13;
					MulInfor.indextime.iDay      = temp14;
					MulInfor.indextime.iMonth    = temp15;
					MulInfor.indextime.iYear     = temp16;	
                    // Each frame of this layout stands alone, so the last record of the frame is
                    // flagged as last.
                    if(ib == iRecordNum - 1)
                    	MulInfor.iIslastFrm = 1;
                    else 
                    	MulInfor.iIslastFrm = 0;					
					MulInforArray.addElement(MulInfor);					
				}
			}                             			                                     
			catch(Exception e) 
			{
	            return false;
	        }    
	        // The gate is cleared after this one frame and the record count handed to ProcessData
	        // before the list is processed.
	        m_bCallIndex = false;
			m_ProcessData.m_iMaxRecordNum = iRecordNum;

	        //目录信息传至索引处理函数
	        m_ProcessData.ProcessMulIndex(MulInforArray);
		}

		return true;
	}
	
//****************************************************
//   上传波形数据
//****************************************************
	
	boolean CSC2K_UP_WAVEFILE(byte[] pData,int iRTU,deviceStruct device)
	{
		// Only acts during a data call. The frame number here keeps the last-frame bit (0x8000);
		// ProcessWaveFile gets the flag separately.
		if(m_bCallData)
		{
			int temp9,temp10,iFrameNo,iesti = 0;
			if(pData[9] < 0)
				temp9 = pData[9] + 256;
			else 
				temp9 = pData[9];
			if(pData[10] < 0)
				temp10 = pData[10] + 256;
			else 
				temp10 = pData[10];			
			iFrameNo = temp10*256+temp9;		
			iesti = temp10 & 0x80;

	        // At a file's last frame the mode bytes decide what follows: the first file moves to
	        // the second mode and sends a fresh confirm built from m_cmd, the second moves to the
	        // third likewise, and the third ends the data call.
	        if(iesti != 0)
	        {
	        	//******************************************************************
	        	if (m_fileMode1 == 0x68 && m_fileMode2 == 0x64 && m_fileMode3 == 0x72)
		        {
					m_ProcessData.ProcessWaveFile(pData,iFrameNo,iesti);

					m_fileMode1 = 0x63;
					m_fileMode2 = 0x66;
					m_fileMode3 = 0x67;
					m_iNo = 0;

					byte CMDBuf[] = new byte[100];
					int iByteNum = CSC2K_DOWN_CONFIRMFILE(CMDBuf,m_cmd);
					wavePara pCMDBuf = new wavePara();
			    	pCMDBuf.iRtu = device.iRTUID;
			    	pCMDBuf.iFromChannel = device.iChannelIndex;
			    	pCMDBuf.Command = CMDBuf;
			    	pCMDBuf.iByteNum = iByteNum;
					thread.sendCSC2KMessage(pCMDBuf);
		        }  
		        else if (m_fileMode1 == 0x63 && m_fileMode2 == 0x66 && m_fileMode3 == 0x67)
		        {
		        	m_ProcessData.ProcessWaveFile(pData,iFrameNo,iesti);

		        	m_fileMode1 = 0x64;
					m_fileMode2 = 0x61;
					m_fileMode3 = 0x74;

					byte CMDBuf[] = new byte[100];

					m_iNo = 0;	    	   
					int iByteNum = CSC2K_DOWN_CONFIRMFILE(CMDBuf,m_cmd);
					wavePara pCMDBuf = new wavePara();
			    	pCMDBuf.iRtu = device.iRTUID;
			    	pCMDBuf.iFromChannel = device.iChannelIndex;
			    	pCMDBuf.Command = CMDBuf;
			    	pCMDBuf.iByteNum = iByteNum;
					thread.sendCSC2KMessage(pCMDBuf);				
		        }  
		        else if (m_fileMode1 == 0x64 && m_fileMode2 == 0x61 && m_fileMode3 == 0x74)
		        {
		        	// Clearing the flag first makes any further data frame be ignored.
		        	m_bCallData = false;          
		        	m_ProcessData.ProcessWaveFile(pData,iFrameNo,iesti);	
					return true;		
		        }
		        //**************************************************************
			}
			else
			{
				// Byte 4 of the received frame is overwritten with the RTU number before it is
				// stored, so the caller's buffer changes.
				pData[4] = (byte)iRTU;
				m_ProcessData.ProcessWaveFile(pData,iFrameNo,iesti);
				byte DevChannel = pData[5];
				byte targetAddr = pData[6];
				byte sourceAddr = pData[7];	
				// Block requests are sent only on every tenth frame, and their numbers step by
				// ten: 1, 11, 21 and so on.
				if(iFrameNo % 10 == 0)
				{
					if(m_iFrameNum * m_iFrameByte > m_iTotalByte)
					{
						wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(1,DevChannel,targetAddr,
								sourceAddr,device);
						thread.sendCSC2KMessage(CSC2KPara);
					}
					else
					{
						// Here the limit rounds up: 5000 bytes with frames*bytes of 2000 gives 2
						// remainder 1000, so 3 requests; with m_iNo at 1 the next request is block
						// 11 and m_iNo becomes 2.
						int iTime = m_iTotalByte / (m_iFrameNum * m_iFrameByte);
						int iTemp = m_iTotalByte % (m_iFrameNum * m_iFrameByte);
						if(iTemp > 0)
							iTime++;
						if(m_iNo < iTime)
						{	
							wavePara CSC2KPara = CSC2K_DOWN_WAVEFILE(m_iNo * 10 + 1,DevChannel,targetAddr,
									sourceAddr,device);
							thread.sendCSC2KMessage(CSC2KPara);
							m_iNo ++;
						}
					}
				}

			}
		}
		return true;
	}
	//////////////////////////////////////////////////////////
	//---------------CSC2K新规约部分------------------------//
	//////////////////////////////////////////////////////////
	
	//***********************************************************//
    boolean CSC2K_UP_MULFRMINDEX(byte[] pData, int iRTU)
    {
		// Runs only during an index call; record numbers continue across frames through
		// m_iMaxRecordNum.
		if(m_bCallIndex)
		{
			int  iesti = 0;
			boolean bIslastFrame = false;
			Vector  MulInforArray = new Vector();
			MulInforArray.removeAllElements();
			int iFrameLen,iFrameNum,iRecordNum;
			
			int temp1,temp2,temp10,temp9,temp7;			
			if(pData[1] < 0)
				temp1 = pData[1] + 256;
			else 
				temp1 = pData[1];
			if(pData[2] < 0)
				temp2 = pData[2] + 256;
			else 
				temp2 = pData[2];
			if(pData[10] < 0)
				temp10 = pData[10] + 256;
			else 
				temp10 = pData[10];
			if(pData[9] < 0)
				temp9 = pData[9] + 256;
			else 
				temp9 = pData[9];			
			if(pData[7] < 0)
				temp7 = pData[7] + 256;
			else 
				temp7 = pData[7];

			// After 8 fixed bytes each record takes 7, starting at offset 12: length 22 gives
			// (22-8)/7 = 2 records.
			iFrameLen = temp2 * 256 + temp1;
			iRecordNum   = (iFrameLen - 8) / 7;
			iFrameNum = temp10 * 256 + temp9;
			iesti = temp10 & 0x80;
			if(iesti != 0)
			{
				iFrameNum= (temp10 - 128) * 256 + temp9;
				m_bCallIndex = false;
				bIslastFrame = true;
				m_ProcessData.m_iMaxIndexNum = iFrameNum;
				// ProcessData's record total becomes the records counted in earlier frames plus
				// this frame's; frames of 3, 3 and 2 records are numbered 0-2, 3-5, 6-7 and set
				// the total to 8.
				m_ProcessData.m_iMaxRecordNum = m_iMaxRecordNum + iRecordNum;
			}			
	
			try
			{
                for(int ib=0;ib<iRecordNum;ib++)
                {
                    MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
                    MulInfor.iNo         = m_iMaxRecordNum+ib;
                    MulInfor.iFrameNum  = iFrameNum;
                    MulInfor.iRecordNum = iRecordNum;
                    MulInfor.iRTUNum    = iRTU;
    				MulInfor.iSourceAddr = temp7;

                    int temp12,temp13,temp14,temp15,temp16,temp17,temp18;	 
					if(pData[13+ib*7] < 0)
						temp13 = pData[13+ib*7] + 256;
					else 
						temp13 = pData[13+ib*7];
					if(pData[12+ib*7] < 0)
						temp12 = pData[12+ib*7] + 256;
					else 
						temp12 = pData[12+ib*7];	

					if(pData[14+ib*7] < 0)
						temp14 = pData[14+ib*7] + 256;
					else 
						temp14 = pData[14+ib*7];	
					
					if(pData[15+ib*7] < 0)
						temp15 = pData[15+ib*7] + 256;
					else 
						temp15 = pData[15+ib*7];	
					
					if(pData[16+ib*7] < 0)
						temp16 = pData[16+ib*7] + 256;
					else 
						temp16 = pData[16+ib*7];
					
					if(pData[17+ib*7] < 0)
						temp17 = pData[17+ib*7] + 256;
					else 
						temp17 = pData[17+ib*7];
					
					if(pData[18+ib*7] < 0)
						temp18 = pData[18+ib*7] + 256;
					else 
						temp18 = pData[18+ib*7];
					
					MulInfor.indextime.iMsel = (temp13*256+temp12)%1000;	
                    MulInfor.indextime.iSecond = (temp13*256+temp12)/1000;
                    
                    MulInfor.indextime.iMin = temp14;
                    
					// As in the other index parsers, a minute byte with the top bit set is
					// incremented by one.
					if((temp14&0x80)!=0)
				    {
						MulInfor.indextime.iMin++;
				    }
                    // Hour to year are copied as signed bytes, so raw values above 127 become
                    // negative.
                    MulInfor.indextime.iHour     = pData[15+ib*7];
                    MulInfor.indextime.iDay      = pData[16+ib*7];
                    MulInfor.indextime.iMonth    = pData[17+ib*7];
                    MulInfor.indextime.iYear     = pData[18+ib*7];	
                    	
                    // Only the final record of the final frame is flagged as last.
                    if(bIslastFrame && ib == iRecordNum - 1)
                    	MulInfor.iIslastFrm = 1;
                    else 
                    	MulInfor.iIslastFrm = 0; 
					MulInforArray.addElement(MulInfor);					
                }
			
				// The running count resets after the last frame and otherwise advances by this
				// frame's records.
				if(iesti!=0)
				{
					m_iMaxRecordNum = 0;
				}
				else
				{
					m_iMaxRecordNum = m_iMaxRecordNum+iRecordNum;
				}	
			}                             			                                     
			catch(Exception e) 
			{
				return false;
			}

			//目录信息传至索引处理函数
			m_ProcessData.ProcessMulIndex(MulInforArray);

		}

		return true;
    }

	boolean CSC2K_UP_MULFRMDATA(byte[] pData, int iRTU)
	{
		// Handles both data codes (0x31, and 0xb1 folded onto it by the mask). The last-frame bit
		// is stripped from the frame number; on the last frame the data call ends and ProcessData
		// records the frame count.
		if(m_bCallData)
		{

			int  temp9,temp10,iFrameNum,iesti = 0;
			if(pData[9] < 0)
				temp9 = pData[9] + 256;
			else 
				temp9 = pData[9];
			if(pData[10] < 0)
				temp10 = pData[10] + 256;
			else 
				temp10 = pData[10];		

			iFrameNum = temp10 * 256 + temp9;
			iesti = temp10 & 0x80;
			if(iesti != 0)
			{
				iFrameNum= (temp10 - 128) * 256 + temp9;
				m_bCallData = false;
				m_ProcessData.m_iMaxDataNum = iFrameNum;
			}
			// Byte 4 is replaced by the RTU number before the frame is passed on, changing the
			// caller's array.
			pData[4] = (byte)iRTU;	
			m_ProcessData.ProcessMulData(pData,iFrameNum,iesti);		
		}	
		return true;
	}
  //***********************************************************//
  //*************************召唤故障报告***********************//  
  //***********************************************************//
  int CSC2K_DOWN_CALLREPORT(byte pCMDBuf[],waveCmd cmd)
  {
		// Builds a 17-byte report call; length 0x0b (11) covers bytes 4 to 14, the same span the
		// checksum sums.
		pCMDBuf[0] = 0x68;
		pCMDBuf[1] = 0x0b;
		pCMDBuf[2] = 0x00;
		pCMDBuf[3] = 0x68; 
		pCMDBuf[4] = 0x31;   
		pCMDBuf[5] = (byte)cmd.iDevChannel;	
		pCMDBuf[6] = (byte)cmd.iTargetAddr;
		pCMDBuf[7] = (byte)cmd.iSourceAddr;
		pCMDBuf[8] = 0x23;
		pCMDBuf[9] = 0x25; //故障报告cmd
		pCMDBuf[10] = (byte)cmd.ioprateType; //publicCmd
		pCMDBuf[11] = 0x03; //被召唤的数据属于那类集合
		pCMDBuf[12] = (byte)cmd.iCPUAddr;	//CPU地址
		pCMDBuf[13] = (byte)cmd.iindexType;	  //TypeNo		
		pCMDBuf[14] = (byte)cmd.ireportNum;	
		byte CS = 0;
		for(int i = 4; i < 15; i++)
		{
			CS += pCMDBuf[i];
		}
		pCMDBuf[15] = CS;		
		pCMDBuf[16] = 0x16;
		return 17;
	}
}
