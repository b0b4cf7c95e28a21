/*
 * Builds fixed-layout request frames for a recorder device and decodes the matching reply frames
 * into fields on this object or into records handed to ProcessProfibusDPData. Each request builder
 * fills a wavePara whose Command bytes hold an outer frame wrapping an inner frame; each frame
 * carries its own length bytes and its own byte-sum checksum followed by 0x16. The category bytes
 * at 17 to 19 select what is requested. Reply parsers read their payload from byte 11 onward, some
 * taking a length or count from byte 10, and keep sample counts, coefficients, waveform start time
 * and samples here. The start-point reply must be parsed before the waveform data reply, because
 * it allocates the array the data fills.
 */
package com.zalnovia.ECS.WaveInterface;

import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.util.Vector;

public class ProtocolProfibusDP
{
	/**
	 * Shared with the ProcessProfibusDPData helper built in the constructor; the index and data
	 * request builders also record the last requested main and sub category on it.
	 */
	private WaveContainer m_Container = null;
	/**
	 * Receives the index records decoded by PROFIBUSDP_UP_INDEX.
	 */
	ProcessProfibusDPData        m_ProfibusDPData;
	
	/**
	 * Gate for PROFIBUSDP_UP_INDEX: while false, index replies are ignored; a complete parse
	 * clears it, a failed one leaves it set.
	 */
	boolean m_bProfibusDPCallIndex = false;//召唤索引记录
	boolean m_bProfibusDPCallData  = false;//召唤数据记录
	
	/**
	 * Grows by ten ProfibusDPLuboData records per call report reply; nothing in this class clears
	 * it, so successive replies keep appending.
	 */
	Vector profibusDPLuboDataArray = new Vector();
	
	/**
	 * Holds the time last parsed from the string passed to PROFIBUSDP_DOWN_CALLDATA.
	 */
	indexTimeStruct m_datatime = new indexTimeStruct();
	
	/**
	 * Up to ten analog coefficients written from index 0 by PROFIBUSDP_UP_ANALOGCOEF; slots past
	 * what a reply carries keep their earlier values.
	 */
	double[] m_dbCoef = new double[10];
	
	/**
	 * Null until the first start-point reply, which sizes it to the announced point count.
	 */
	double[] m_startWaveData = null;//波形数据
	
	/**
	 * Big-endian 16-bit value from reply bytes 11 and 12.
	 */
	int nFreqNum = 0;//记录接收到的采样频率分组数
	int nFreq = 0;//记录接收到的采样频率
	int nPtNum = 0;//记录接收到的采样点数
	
	/**
	 * Point count divided by ten with the remainder dropped, matching the ten records each call
	 * report reply carries; for example 105 points give 10.
	 */
	public int nFrameNum = 0;// 记录需要的报文数
	
	public int nStartWavePtNum = 0;//记录波形数据的点数
	/**
	 * Year, then month, day, hour, minute and second as two digits each and milliseconds as three,
	 * with no separators, taken before the delay shift.
	 */
	public String m_strStartWaveTime = "";//记录波形数据的起始时间
	/**
	 * Day/month/year,hh:mm:ss.mmm000 form, taken after DELAYTIME milliseconds are subtracted.
	 */
	public String m_strStartWaveTimeFormat = "";
	public int nIntervalTime = 0;//记录波形数据时间间隔
	
	/**
	 * Milliseconds subtracted from the reported start time before m_strStartWaveTimeFormat is
	 * built.
	 */
	static final int DELAYTIME = 40;//采样接收到的时间与目标时间相差的距离
	
	public ProtocolProfibusDP(WaveContainer Container)
	{
		m_Container = Container;
		// The helper is given the same container this object uses.
		m_ProfibusDPData = new ProcessProfibusDPData(m_Container);
	}
	
	//召唤PROFIBUSDP索引
	public wavePara PROFIBUSDP_DOWN_CALLINDEX( deviceStruct device)
	{
		// Builds a 24-byte request with main category 7, sub category 1.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		// Outer frame header: 0x68, length, 0x00, 0x68; byte 1 (0x12 = 18) counts bytes 4 through
		// 21.
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		// Byte 5 was set just above only for DPUType 254 or 0x21 (protocol id) and 253 (channel
		// number plus one); other types leave it unwritten here.
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		// Inner frame header: 0x68, its length twice, 0x68; 0x09 counts bytes 11 through 19.
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		// The inner frame repeats the device address with bit 0x80 set.
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x07;//主类别
		pCMDBuf.Command[18] = (byte)0x01;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		// Inner checksum over bytes 11..19; summing signed bytes and keeping the low 8 bits equals
		// the unsigned sum, e.g. 0x81 (-127) + 0x5D (93) = -34, which casts to 0xDE, the same as
		// 129 + 93 = 222.
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		// Outer checksum covers bytes 4..21, so it includes the inner checksum and inner end byte
		// and must be computed after them.
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		// Only this builder and PROFIBUSDP_DOWN_CALLDATA record the requested categories on the
		// container.
		m_Container.m_ProfibusDPMainCode = 7;
		m_Container.m_ProfibusDPSubCode  = 1;
		
		return pCMDBuf;
	}
	
	//解析PROFIBUSDP索引
	boolean PROFIBUSDP_UP_INDEX(byte[] pData,int iRTU)
	{
		// Does nothing and returns true unless an index call is pending.
		if( m_bProfibusDPCallIndex )
		{			
			Vector MulInforArray = new Vector();
			MulInforArray.removeAllElements();
			
			int ib = 0;
			
			int iesti=0, iRecordNum=0;
			
			// Byte 10 is the payload length, eight bytes per record; 24 gives three records and
			// any remainder is ignored.
			if( pData[10] < 0 )//索引总数
				iesti = pData[10] + 256;
			else
				iesti = pData[10];
			iRecordNum = iesti/8 ;
			
			int temp3,temp4,temp5,temp6,temp7,temp8,temp9,temp10,temp11;
			try
			{
				// Each record: year high, year low, month, day, hour, minute, then a 16-bit count
				// of milliseconds within the minute.
				for( ib=0 ;ib<iRecordNum ; ib++ )
				{
					MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
					
					if( pData[11 + ib*8] < 0 )//年
						temp3 = pData[11 + ib*8] + 256;
					else
						temp3 = pData[11 + ib*8];
					
					if( pData[12 + ib*8] < 0 )//年
						temp4 = pData[12 + ib*8] + 256;
					else
						temp4 = pData[12 + ib*8];
					
					MulInfor.iNo = ib + 1 ;
					MulInfor.iRecordNum = iRecordNum;
					MulInfor.iRTUNum		= iRTU;
					
					// The source address from byte 6 is copied into every record.
					if( pData[6] < 0 )//源地址
						temp5 = pData[6] + 256;
					else
						temp5 = pData[6];
					
					MulInfor.iSourceAddr	= temp5;
					
					if( pData[13 + ib*8] < 0 )//月
						temp6 = pData[13 + ib*8] + 256;
					else
						temp6 = pData[13 + ib*8];
					
					if( pData[14 + ib*8] < 0 )//日
						temp7 = pData[14 + ib*8] + 256;
					else
						temp7 = pData[14 + ib*8];
					
					if( pData[15 + ib*8] < 0 )//时
						temp8 = pData[15 + ib*8] + 256;
					else
						temp8 = pData[15 + ib*8];
					
					if( pData[16 + ib*8] < 0)//分
						temp9 = pData[16 + ib*8] + 256;
					else
						temp9 = pData[16 + ib*8];						
					
					if( pData[17 + ib*8] < 0)//秒千位 和 百位
						temp10 = pData[17 + ib*8] + 256;
					else
						temp10 = pData[17 + ib*8];							
					
					if( pData[18 + ib*8] < 0 )//秒十位 和 个位
						temp11 = pData[18 + ib*8] + 256;
					else
						temp11 = pData[18 + ib*8];
					
					MulInfor.indextime.iYear   = temp3*256 + temp4;
					MulInfor.indextime.iMonth  = temp6;
					MulInfor.indextime.iDay    = temp7;
					
					MulInfor.indextime.iHour   = temp8;
					MulInfor.indextime.iMin    = temp9;
					// The 16-bit value is seconds*1000 + milliseconds: bytes 0x75 0x30 give 30000,
					// so 30 s and 0 ms.
					MulInfor.indextime.iSecond = (temp11 + temp10*256) / 1000;
					MulInfor.indextime.iMsel   = (temp11 + temp10*256) % 1000;
					
					MulInforArray.addElement( MulInfor );
				}
			}
			catch(Exception e)
			{
				// A reply shorter than its length byte claims throws here; the pending flag stays
				// set and nothing is handed on.
				return false;
			}
			
			// Cleared only after every record parsed, so a repeated reply is then ignored.
			m_bProfibusDPCallIndex = false;
			
			m_Container.HideStartText();
			
			// Stored on the helper before the list is handed to it.
			m_ProfibusDPData.m_iMaxRecordNum = iRecordNum;//保存最新的波形个数
			
			m_ProfibusDPData.ProcessProfibusDPIndex(MulInforArray);
		}
		
		return true;
	}
	
	//召唤PROFIBUSDP数据
	public wavePara PROFIBUSDP_DOWN_CALLDATA( deviceStruct device,String strTime)
	{
		
		// Expects year-month-day, one separator, then hour:minute:second.milliseconds; the day is
		// exactly the two characters after the last '-' and the time starts four characters after
		// it. A non-numeric field throws NumberFormatException part way, after earlier m_datatime
		// fields are already updated.
		int pos1 = strTime.indexOf("-",0);
		String strYear = strTime.substring(0, pos1);
		int iYear = Integer.parseInt(strYear);
		m_datatime.iYear = iYear;
		
		int pos2 = strTime.indexOf("-",pos1+1);
		String strMonth = strTime.substring(pos1+1, pos2);
		int iMonth = Integer.parseInt(strMonth);
		m_datatime.iMonth = iMonth;
		
		int pos6 = strTime.lastIndexOf("-");
		String strDay  = strTime.substring( pos6+1, pos6+3 );
		int iDay = Integer.parseInt(strDay);
		m_datatime.iDay = iDay;
		
		strTime = strTime.substring( pos6+4, strTime.length() );
		
		int pos3 = strTime.indexOf(":",0);
		String strHour = strTime.substring(0, pos3);
		int iHour = Integer.parseInt(strHour);
		m_datatime.iHour = iHour;
		
		int pos4 = strTime.indexOf(":",pos3+1);
		String strMin = strTime.substring(pos3+1, pos4);
		int iMin = Integer.parseInt(strMin);
		m_datatime.iMin = iMin;
		
		int pos5 = strTime.indexOf(".",pos3+1);
		String strSec = strTime.substring(pos4+1, pos5);
		int iSecond = Integer.parseInt(strSec);
		m_datatime.iSecond = iSecond;
		
		// Up to three digits after the point are parsed as an integer, so ".5" gives 5 and ".500"
		// gives 500.
		String strMiliSec = strTime.substring(pos5+1, Math.min(pos5+4, strTime.length()));
		int iMsel = Integer.parseInt(strMiliSec);
		m_datatime.iMsel = iMsel;
		
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		// The same header as the 24-byte requests plus six time bytes; byte 1 (0x1A = 26) counts
		// bytes 4..29 and bytes 8 and 9 (0x11 = 17) count bytes 11..27.
		pCMDBuf.iByteNum = 32;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x1A;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x11;
		pCMDBuf.Command[9] = (byte)0x11;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5F;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x07;//主类别
		pCMDBuf.Command[18] = (byte)0x02;//子类别
		pCMDBuf.Command[19] = (byte)0x08;//选择序号
		
		// Year is split big-endian into high and low byte.
		pCMDBuf.Command[20] = (byte)(iYear/256); //年 高
		pCMDBuf.Command[21] = (byte)(iYear%256); //年 低
		pCMDBuf.Command[22] = (byte)iMonth; //月
		pCMDBuf.Command[23] = (byte)iDay; //日
		pCMDBuf.Command[24] = (byte)iHour; //时
		pCMDBuf.Command[25] = (byte)iMin; //分
		// Seconds and milliseconds are packed as one 16-bit value: 12 s 345 ms gives 12345 =
		// 0x3039, sent as 0x30 then 0x39.
		pCMDBuf.Command[26] = (byte)((iSecond*1000+iMsel)/256); //秒千位 和 百位
		pCMDBuf.Command[27] = (byte)((iSecond*1000+iMsel)%256); //秒十位 和 个位
		
		
		// The inner checksum here also covers the time bytes, up to byte 27.
		short CS = 0;
		for( int i =11 ; i<28 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[28] = (byte)CS;
		pCMDBuf.Command[29] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<30 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[30] = (byte)CS1;
		pCMDBuf.Command[31] = (byte)0x16;
		
		m_Container.m_ProfibusDPMainCode = 7;
		m_Container.m_ProfibusDPSubCode  = 2;
		
		return pCMDBuf;
	}
//	    召唤采样频率个数
	public wavePara PROFIBUSDP_DOWN_CALLFREQNUM( deviceStruct device)
	{
		// Same 24-byte layout with main 7, sub 3; unlike the index and data builders it leaves the
		// container's category fields unchanged.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x07;//主类别
		pCMDBuf.Command[18] = (byte)0x03;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}	
	
	/**
	 * Reads the group count big-endian from bytes 11 and 12 and always returns true.
	 */
	public boolean PROFIBUSDP_UP_CALLFREQNUM(byte[] pData)
	{
		int temp1,temp2;
		if( pData[11] < 0 )//采样频率分组数
			temp1 = pData[11] + 256;
		else
			temp1 = pData[11];
		
		if( pData[12] < 0 )
			temp2 = pData[12] + 256;
		else
			temp2 = pData[12];
		
		nFreqNum = temp1*256 + temp2;
		
		return true;
	}
	
//	    召唤采样频率
	public wavePara PROFIBUSDP_DOWN_CALLFREQ( deviceStruct device)
	{
		// Same 24-byte layout with main 7, sub 4.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x07;//主类别
		pCMDBuf.Command[18] = (byte)0x04;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}
//		召唤系数
	public wavePara PROFIBUSDP_DOWN_CALLCOEF( deviceStruct device)
	{
		// Same 24-byte layout with main category 8, sub 0.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x08;//主类别
		pCMDBuf.Command[18] = (byte)0x00;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Byte 10 is the payload length; values follow from byte 11 as 4-byte IEEE 754 floats, lowest
	 * byte first.
	 */
	public boolean PROFIBUSDP_UP_ANALOGCOEF(byte[] pData)
	{
		int temp = 0;
		if( pData[10] < 0 )
			temp = pData[10] + 256;
		else
			temp = pData[10];
		
		int nLen = temp;
		
		byte b1,b2,b3,b4;//主要是为取出ieee754数据类型,每次取4个字节用
		int i = 0;
		// Stops at the stated length, the end of the reply or after ten values; only a value's
		// start is checked against the length, so a length that is not a multiple of 4 still reads
		// a whole last value if the reply holds it.
		for( int nIndex = 11; nIndex < 11+nLen && nIndex + 4 <= pData.length && i < m_dbCoef.length; )
		{
			float fVal = 0;
			
			b1 = pData[nIndex++];
			b2 = pData[nIndex++];
			b3 = pData[nIndex++];
			b4 = pData[nIndex++];
			
			// Reversed because ByteBuffer reads big-endian by default: wire bytes 00 00 80 3F
			// become 3F 80 00 00, which is 1.0f.
			ByteBuffer buf = ByteBuffer.wrap( new byte[]{ b4, b3, b2, b1 });
			fVal = buf.getFloat();
			
			m_dbCoef[i] = fVal;
			i++;
		}
		
		
		return true;
	}
	
	/**
	 * Frequency from bytes 11-12 and point count from bytes 13-14, both unsigned big-endian.
	 */
	public boolean PROFIBUSDP_UP_CALLFREQ(byte[] pData)
	{
		int temp1,temp2,temp3,temp4;
		if( pData[11] < 0 )//采样频率
			temp1 = pData[11] + 256;
		else
			temp1 = pData[11];
		
		if( pData[12] < 0 )
			temp2 = pData[12] + 256;
		else
			temp2 = pData[12];
		
		nFreq = temp1*256 + temp2;
		
		//采样点数
		if( pData[13] < 0 )
			temp3 = pData[13] + 256;
		else
			temp3 = pData[13];
		
		if( pData[14] < 0 )
			temp4 = pData[14] + 256;
		else
			temp4 = pData[14];
		
		nPtNum = temp3*256 + temp4;
		
		nFrameNum = nPtNum/10;
		
		return true;
	}
	
	
//	    召唤数据采样报告
	public wavePara PROFIBUSDP_DOWN_CALLREPORT( deviceStruct device, int iNo)
	{
		// The sub category byte is the caller's iNo, cast so only its low 8 bits are sent; main
		// category stays 7.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;
		pCMDBuf.Command[17] = (byte)0x07;
		pCMDBuf.Command[18] = (byte)iNo;
		pCMDBuf.Command[19] = (byte)0x00;
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Decodes exactly ten 24-byte records from byte 11, so the reply needs at least 251 bytes; a
	 * shorter one throws ArrayIndexOutOfBoundsException out of this method, after earlier records
	 * have already been appended.
	 */
	public boolean PROFIBUSDP_UP_CALLREPORT(byte[] pData)
	{
		for( int i=0; i<10; i++)
		{
			ProfibusDPLuboData lb = new ProfibusDPLuboData();
			
			// Big-endian 32-bit time; the top byte needs no mask because shifting by 24 drops its
			// sign-extension bits, while the lower three are masked to stay unsigned.
			lb.nLuboTime = (pData[11+i*24]<<24) 
						   + ((pData[12+i*24] & 0xFF)<<16) 
						   + ((pData[13+i*24] & 0xFF)<<8) 
						   + (pData[14+i*24] & 0xFF);
			
			// Eight unsigned big-endian 16-bit analog values at offsets 4..19 within the record.
			for( int j=0; j<8; j++)
			{
				int m =15+i*24+j*2;
				int temp1,temp2;
				if( pData[m] < 0 )
					temp1 = pData[m] + 256;
				else
					temp1 = pData[m];
				
				if( pData[m+1] < 0 )
					temp2 = pData[m+1] + 256;
				else
					temp2 = pData[m+1];
				
				lb.AIData[j] = temp1*256 + temp2;				
			}
			
			// The record's last four bytes form a big-endian bit field; only bits 0..18 are
			// unpacked, bit l into DIData[l], so 5 sets DIData[0] and DIData[2] to 1.
			int ttt = (pData[31+i*24]<<24) 
					   + ((pData[32+i*24] & 0xFF)<<16) 
					   + ((pData[33+i*24] & 0xFF)<<8) 
					   + (pData[34+i*24] & 0xFF);
			
			for( int l=0; l<19; l++)
			{
				lb.DIData[l] = 1&(ttt>>l);
			}	
			profibusDPLuboDataArray.add(lb);
		}
		
		
		return true;
	}
	
//	启动录波
	public wavePara PROFIBUSDP_DOWN_CALLSTARTWAVEPOINT( deviceStruct device)
	{
		// Same 24-byte layout with main category 6, sub 0.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x06;//主类别
		pCMDBuf.Command[18] = (byte)0x00;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Reply from byte 11: the same 8-byte time layout as the index records, then a 16-bit point
	 * count at 19-20 and a 16-bit interval at 21-22, all big-endian.
	 */
	public boolean PROFIBUSDP_UP_CALLSTARTWAVEPOINT(byte[] pData)
	{
		int temp3,temp4,temp6,temp7,temp8,temp9,temp10,temp11,temp1,temp2,temp12,temp13;
		int iYear, iMonth,iDay,iHour,iMin,iSecond,iMsel;
		if( pData[11] < 0 )//起始时间 年
			temp3 = pData[11] + 256;
		else
			temp3 = pData[11];
		
		if( pData[12] < 0 )
			temp4 = pData[12] + 256;
		else
			temp4 = pData[12];
		//起始时间 月
		if( pData[13] < 0 )
			temp6 = pData[13] + 256;
		else
			temp6 = pData[13];
		//起始时间 日
		if( pData[14] < 0 )
			temp7 = pData[14] + 256;
		else
			temp7 = pData[14];
		//起始时间 时
		if( pData[15] < 0 )
			temp8 = pData[15] + 256;
		else
			temp8 = pData[15];
		//起始时间 分
		if( pData[16] < 0 )
			temp9 = pData[16] + 256;
		else
			temp9 = pData[16];	
		//起始时间 秒千位 和 百位
		if( pData[17] < 0 )
			temp10 = pData[17] + 256;
		else
			temp10 = pData[17];				
		//起始时间 秒十位 和 个位
		if( pData[18] < 0 )
			temp11 = pData[18] + 256;
		else
			temp11 = pData[18];
		//数据点数
		if( pData[19] < 0 )
			temp1 = pData[19] + 256;
		else
			temp1 = pData[19];
		
		if( pData[20] < 0 )
			temp2 = pData[20] + 256;
		else
			temp2 = pData[20];
		//时间间隔
		if( pData[21] < 0 )
			temp12 = pData[21] + 256;
		else
			temp12 = pData[21];
		
		if( pData[22] < 0 )
			temp13 = pData[22] + 256;
		else
			temp13 = pData[22];
		
		iYear = temp3*256 + temp4;
		iMonth = temp6;
		iDay = temp7;
		iHour = temp8;
		iMin = temp9;
		iSecond = (temp11 + temp10*256) / 1000;
		iMsel = (temp11 + temp10*256) % 1000;
		
		// Minimum-digit formats pad with leading zeros: two digits for month through second, three
		// for milliseconds, so 5 ms prints as 005.
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		numberFormat.setMinimumIntegerDigits(2);
		NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
		numberFormat1.setMinimumIntegerDigits(4);
		NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
		numberFormat2.setMinimumIntegerDigits(3);
		
		m_strStartWaveTime = Integer.toString(iYear)+
							 numberFormat.format(iMonth)+
							 numberFormat.format(iDay)+
							 numberFormat.format(iHour)+
							 numberFormat.format(iMin)+
							 numberFormat.format(iSecond)+
							 numberFormat2.format(iMsel);
		
		// Shifts the start back by DELAYTIME, borrowing from the second, minute, hour or day when
		// milliseconds are below 40: 05.020 becomes 04.980, and 03:00:00.010 becomes 02:59:59.970.
		if(iMsel >= DELAYTIME)
			iMsel = iMsel - DELAYTIME;
		else if(iSecond == 0){
			if(iMin == 0){
				if(iHour == 0){
					if(iDay != 0){
						iDay--;
						iHour = 23;
						iMin = 59;
						iSecond = 59;
						iMsel = iMsel + 1000 - DELAYTIME;
					}
				}
				else{
					iHour--;
					iMin = 59;
					iSecond = 59;
					iMsel = iMsel + 1000 - DELAYTIME;
				}
			}
			else{
				iMin--;
				iSecond = 59;
				iMsel = iMsel + 1000 - DELAYTIME;
			}
		}
		else{
			iSecond = iSecond - 1;
			iMsel = iMsel + 1000 - DELAYTIME;
		}
		
		// "000" is appended so the fraction shows six digits, milliseconds then zero microseconds.
		m_strStartWaveTimeFormat = numberFormat.format(iDay) + "/" + 
   		   		   				   numberFormat.format(iMonth) + "/" + 
   		   		   				   Integer.toString(iYear) + "," + 
   		   		   				   numberFormat.format(iHour) + ":" + 
   		   		   				   numberFormat.format(iMin) + ":" + 
   		   		   				   numberFormat.format(iSecond) + "." + 
   		   		   				   numberFormat2.format(iMsel) + "000";
		
		//数据点数
		nStartWavePtNum = temp1*256 + temp2;
		//时间间隔
		nIntervalTime = temp12*256 + temp13;
		
		// Reallocated on every start-point reply, dropping earlier samples; a count of zero gives
		// an empty array, so the data reply then stores nothing.
		m_startWaveData = new double[nStartWavePtNum];
		
		return true;
	}
	
//	获取波形数据
	public wavePara PROFIBUSDP_DOWN_CALLSTARTWAVEDATA( deviceStruct device)
	{
		// Same 24-byte layout with main category 6, sub 1.
		wavePara pCMDBuf = new wavePara();
		
		pCMDBuf.iRtu = device.iRTUID;
		pCMDBuf.iFromChannel = device.iChannelIndex;
		pCMDBuf.iByteNum = 24;
		
		pCMDBuf.Command[0] = (byte) 0x68;
		pCMDBuf.Command[1] = (byte) 0x12;
		pCMDBuf.Command[2] = (byte) 0x00;
		pCMDBuf.Command[3] = (byte) 0x68;
		pCMDBuf.Command[4] = (byte) 0x31;
		
		//装置类型
		if( (device.DPUType == 254) || (device.DPUType == 0x21) )
			pCMDBuf.Command[5] = (byte)(device.iprotocolID);
		else if( device.DPUType == 253 )
			pCMDBuf.Command[5] = (byte)(device.ChannelNo+1);
		
		pCMDBuf.Command[6] = (byte)device.iuseAddr;
		pCMDBuf.Command[7] = (byte)0x68;
		pCMDBuf.Command[8] = (byte)0x09;
		pCMDBuf.Command[9] = (byte)0x09;
		pCMDBuf.Command[10] = (byte)0x68;
		pCMDBuf.Command[11] = (byte)(device.iuseAddr|0x80);
		pCMDBuf.Command[12] = (byte)0x81;
		
		pCMDBuf.Command[13] = (byte)0x5D;//key
		pCMDBuf.Command[14] = (byte)0x33;
		pCMDBuf.Command[15] = (byte)0x32;
		
		pCMDBuf.Command[16] = (byte)0x5E;// 功能码,代表PROFIBUSDP规约
		pCMDBuf.Command[17] = (byte)0x06;//主类别
		pCMDBuf.Command[18] = (byte)0x01;//子类别
		pCMDBuf.Command[19] = (byte)0x00;//选择序号
		
		
		short CS = 0;
		for( int i =11 ; i<20 ; i++ )
			CS += pCMDBuf.Command[i];
		
		pCMDBuf.Command[20] = (byte)CS;
		pCMDBuf.Command[21] = (byte)0x16;
		
		short CS1 = 0;
		for( int i =4 ; i<22 ; i++ )
			CS1 += pCMDBuf.Command[i];
		
		pCMDBuf.Command[22] = (byte)CS1;
		pCMDBuf.Command[23] = (byte)0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Stores floats, lowest byte first, from byte 11 into m_startWaveData starting at index 0 on
	 * every call; stops at the length in byte 10, the end of the reply or the end of the array,
	 * and always returns true.
	 */
	public boolean PROFIBUSDP_UP_CALLSTARTWAVEDATA(byte[] pData)
	{
		//数据长度
		int nLen = 0;
		if( pData[10] < 0 )
			nLen = pData[10] + 256;
		else
			nLen = pData[10];
		
		byte b1,b2,b3,b4;//主要是为取出ieee754数据类型,每次取4个字节用
		int i = 0;
		// Before any start-point reply the array is null, making the limit zero so nothing is
		// written.
		int nMaxPt = (m_startWaveData == null) ? 0 : m_startWaveData.length;
		for( int nIndex = 11; nIndex < 11+nLen && nIndex + 4 <= pData.length && i < nMaxPt; )
		{
			float fVal = 0;
			
			b1 = pData[nIndex++];
			b2 = pData[nIndex++];
			b3 = pData[nIndex++];
			b4 = pData[nIndex++];
			
			ByteBuffer buf = ByteBuffer.wrap( new byte[]{ b4, b3, b2, b1 });
			fVal = buf.getFloat();
			
			m_startWaveData[i] = fVal;
			i++;
		}
		
		return true;
	}
}
