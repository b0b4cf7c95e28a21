/*
 * Builds command frames for a Profibus DP link and decodes the matching reply frames for index,
 * record, frequency, coefficient, report and start-wave queries. Every DOWN_ method fills a
 * wavePara with a fixed outer header, an inner 0x68 frame whose bytes 16 to 18 select the query,
 * and two byte-sum checksums, each followed by 0x16. Every UP_ method reads fields from byte 11
 * onward, with 16-bit values big-endian and floats little-endian. It stores the result in this
 * object's fields or, for the index list, passes it to the ProcessProfibusDPData helper. The
 * start-wave point reply must be decoded before the start-wave data reply, because the first sizes
 * the array the second fills.
 */
package com.sf.WaveServer;

import java.nio.ByteBuffer;
import java.text.NumberFormat;
import java.util.Vector;

public class ProtocolProfibusDP {
	/**
	 * Owner thread; CALLINDEX and CALLDATA record their main and sub codes on it.
	 */
	private WaveThread	thread = null;
	
	/**
	 * Receives the decoded index list; the constructor creates it with the same thread.
	 */
	ProcessProfibusDPData m_ProfibusDPData = null;
	
	/**
	 * Gate for UP_INDEX: index replies are decoded only while this is true, and a successful
	 * decode clears it. Nothing in this class sets it.
	 */
	boolean	m_bProfibusDPCallIndex = false;
	boolean	m_bProfibusDPCallData = false;
	
	/**
	 * Report records from UP_CALLREPORT; each call appends ten entries and nothing here removes
	 * them.
	 */
	Vector profibusDPLuboDataArray = new Vector();
	
	/**
	 * Holds the time most recently parsed by PROFIBUSDP_DOWN_CALLDATA.
	 */
	indexTimeStruct m_datatime=new indexTimeStruct();
	/**
	 * Analog coefficients from UP_ANALOGCOEF; at most ten are kept, and slots a shorter reply does
	 * not reach keep their earlier values.
	 */
	double m_dbCoef[] = new double[10]; 
	
	/**
	 * Null until UP_CALLSTARTWAVEPOINT allocates it with nStartWavePtNum slots.
	 */
	double m_startWaveData[] = null;
	
	int nFreqNum=0;
	int nFreq = 0;
	int nPtNum = 0;
	public int nFrameNum = 0;
	public int nStartWavePtNum = 0;
	public String m_strStartWaveTime = "";
	public String m_strStartWaveTimeFormat = "";
	public int nIntervalTime = 0;
	
	/**
	 * Milliseconds the start-wave time is moved back before m_strStartWaveTimeFormat is built.
	 */
	final static int DELAYTIME = 40;
	
	public ProtocolProfibusDP(WaveThread thd) {
		thread = thd;
		m_ProfibusDPData = new ProcessProfibusDPData(thd);
	}
	
	/**
	 * Builds the 24-byte query with main code 7 and sub code 1 in bytes 17 and 18, and records the
	 * same pair on the thread.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLINDEX(deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		// Outer layout: bytes 0-3 are the header with the length 18 in byte 1, bytes 4-21 are the
		// checked body, byte 22 is its checksum and byte 23 is the 0x16 end; 18 plus 6 framing
		// bytes gives 24.
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		// Byte 5 depends on the device type: the protocol id for 0xFE and 0x21, or the channel
		// number plus one for 0xFD; for any other type this method leaves it as wavePara created
		// it.
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		// Inner length 9, written twice, counts bytes 11-19, the span the inner checksum covers.
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		// Device address with the top bit set, so address 5 gives 0x85.
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=7;
		pCMDBuf.Command[18]=1;
		pCMDBuf.Command[19]=0;
		// Sums signed bytes in a short, and the byte cast keeps only the low eight bits, so the
		// result equals the unsigned sum modulo 256: 0x85 and 0x81 are -123 and -127 as bytes, yet
		// their low byte is still 0x06.
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		// Outer checksum spans bytes 4-21, which is 18 bytes, the count stored in byte 1; it
		// includes the inner checksum and the inner end byte.
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		// Only this method and CALLDATA record codes on the thread; the other DOWN_ methods leave
		// them unchanged.
		thread.m_ProfibusDPMainCode=7;
		thread.m_ProfibusDPSubCode=1;
		return pCMDBuf;
	}
	
	/**
	 * Decodes an index reply into MulIndexFrmInfo records, but only while m_bProfibusDPCallIndex
	 * is true; otherwise it returns true without reading pData.
	 */
	boolean PROFIBUSDP_UP_INDEX(byte[] pData, int iRTU) {
		if(m_bProfibusDPCallIndex) {			
			Vector MulInforArray = new Vector();
			MulInforArray.removeAllElements();
				
			int iesti=0;
			// Byte 10 is read unsigned and each record takes 8 bytes, so 40 gives 5 records; any
			// remainder is dropped.
			int iRecordNum = pData[10] >= 0 ? pData[10]/8 : (pData[10]+ 256)/8;
			
			
			try
			{
								
				for(int ib=0; ib<iRecordNum; ib++) {
					
					MulIndexFrmInfo MulInfor = new MulIndexFrmInfo();
					// Each record starts at byte 11+8*ib and holds year high and low, month, day,
					// hour, minute, then milliseconds within the minute as a big-endian pair.
					int temp3 = pData[11+ib*8]>=0 ? pData[11+ib*8]:(pData[11+ib*8]+256);
					int temp4 = pData[12+ib*8]>=0 ? pData[12+ib*8]:(pData[12+ib*8]+256);
					MulInfor.iNo = ib + 1;
					MulInfor.iRecordNum = iRecordNum;
					MulInfor.iRTUNum = iRTU;
					// The source address comes from byte 6 of the reply and is the same for every
					// record.
					MulInfor.iSourceAddr = pData[6] >= 0 ? pData[6]:(pData[6]+256);
					
					int temp6 = pData[13+ib*8]>=0 ? pData[13+ib*8]:(pData[13+ib*8]+256);
					int temp7 = pData[14+ib*8]>=0 ? pData[14+ib*8]:(pData[14+ib*8]+256);
					int temp8 = pData[15+ib*8]>=0 ? pData[15+ib*8]:(pData[15+ib*8]+256);
					int temp9 = pData[16+ib*8]>=0 ? pData[16+ib*8]:(pData[16+ib*8]+256);
					int temp10= pData[17+ib*8]>=0 ? pData[17+ib*8]:(pData[17+ib*8]+256);
					int temp11= pData[18+ib*8]>=0 ? pData[18+ib*8]:(pData[18+ib*8]+256);

					MulInfor.indextime.iYear = temp3*256+temp4;
					MulInfor.indextime.iMonth = temp6;
					MulInfor.indextime.iDay = temp7;
					MulInfor.indextime.iHour = temp8;
					MulInfor.indextime.iMin = temp9;
					// The last pair holds seconds*1000+ms: bytes 0x30 and 0x39 give 12345, which
					// is 12 s and 345 ms.
					MulInfor.indextime.iSecond = (temp11+temp10*256)/1000;
					MulInfor.indextime.iMsel = (temp11+temp10*256)%1000;

					MulInforArray.addElement(MulInfor);									
				}																				
			}
			catch (Exception e)
			{
				// Any exception while decoding, such as a reply shorter than its record count
				// implies, ends here: the flag stays set and nothing reaches m_ProfibusDPData.
				return false;
			}
			
			// Cleared before the hand-off, so a repeated reply is ignored until the flag is set
			// again.
			m_bProfibusDPCallIndex = false;
			
			m_ProfibusDPData.m_iMaxRecordNum = iRecordNum;
			
			m_ProfibusDPData.ProcessProfibusDPIndex(MulInforArray);
		}
		
		return true;
	}
	
	/**
	 * Parses strTime into m_datatime and builds a 32-byte query (byte 16 0x5F, main 7, sub 2) that
	 * carries that time. strTime must follow YYYY-MM-DD hh:mm:ss.fff with a two-digit day; a
	 * missing separator makes substring throw, non-digits make parseInt throw, and neither is
	 * caught.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLDATA(deviceStruct device, String strTime) {
		int pos1 = strTime.indexOf("-", 0);			
		String strYear = strTime.substring(0, pos1);
		int iYear = Integer.parseInt(strYear);
		m_datatime.iYear = iYear;
		
		int pos2 = strTime.indexOf("-", pos1 + 1);
		String strMonth = strTime.substring(pos1 + 1, pos2);
		int iMonth = Integer.parseInt(strMonth);
		m_datatime.iMonth = iMonth;
		
		// The last '-' precedes the day, which is read as exactly two characters.
		int pos6 = strTime.lastIndexOf("-");
		String strDay = strTime.substring(pos6 + 1, pos6 + 3);
		int iDay = Integer.parseInt(strDay);
		m_datatime.iDay = iDay;
		
		// Skips the two day digits and one separator character, leaving hh:mm:ss.fff.
		strTime = strTime.substring(pos6 + 4, strTime.length());
		
		int pos3 = strTime.indexOf(":", 0);
		String strHour = strTime.substring(0, pos3);
		int iHour = Integer.parseInt(strHour);
		m_datatime.iHour = iHour;
		
		int pos4 = strTime.indexOf(":", pos3 + 1);
		String strMin = strTime.substring(pos3 + 1, pos4);
		int iMin = Integer.parseInt(strMin);
		m_datatime.iMin = iMin;
		
		int pos5 = strTime.indexOf(".", pos3 + 1);
		String strSec = strTime.substring(pos4 + 1, pos5);
		int iSecond = Integer.parseInt(strSec);
		m_datatime.iSecond = iSecond;
		
		// The fraction is cut to at most three characters, so .25 reads as 25 ms and .2500 as 250
		// ms.
		String strMiliSec = strTime.substring(pos5 + 1, Math.min(pos5 + 4, strTime.length()));
		int iMsel = Integer.parseInt(strMiliSec);
		m_datatime.iMsel = iMsel; 		
		
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		// Same outer framing as the short queries, with byte 1 set to 26 and the outer checksum
		// taken over bytes 4-29.
		pCMDBuf.iByteNum=32;//26+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=26;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		// Inner length 17 counts bytes 11-27.
		pCMDBuf.Command[8]=17;
		pCMDBuf.Command[9]=17;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5F;
		pCMDBuf.Command[17]=7;
		pCMDBuf.Command[18]=2;
		// 8 matches the eight time bytes 20-27 that follow.
		pCMDBuf.Command[19]=8;
		pCMDBuf.Command[20]=(byte)(iYear/256);
		pCMDBuf.Command[21]=(byte)(iYear%256);
		pCMDBuf.Command[22]=(byte)iMonth;
		pCMDBuf.Command[23]=(byte)iDay;
		pCMDBuf.Command[24]=(byte)iHour;
		pCMDBuf.Command[25]=(byte)iMin;
		// Seconds and milliseconds go out as one big-endian value: 9 s 250 ms gives 9250, sent as
		// bytes 36 and 34.
		pCMDBuf.Command[26]=(byte)((iSecond*1000+iMsel)/256);
		pCMDBuf.Command[27]=(byte)((iSecond*1000+iMsel)%256);
		short CS=0;
		for(int i=11; i<28; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[28]=(byte)CS;
		pCMDBuf.Command[29]=0x16;
		short CS1=0;
		for(int i=4; i<30; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[30]=(byte)CS1;
		pCMDBuf.Command[31]=0x16;
		
		thread.m_ProfibusDPMainCode=7;
		thread.m_ProfibusDPSubCode=2;
		return pCMDBuf;
	}
	
	/**
	 * The same 24-byte query with sub code 3 in byte 18.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLFREQNUM(deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=7;
		pCMDBuf.Command[18]=3;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Reads a big-endian count from bytes 11-12 into nFreqNum without checking the length.
	 */
	public boolean PROFIBUSDP_UP_CALLFREQNUM(byte[] pData) {
		int temp2 = pData[11]>=0 ? pData[11] : (pData[11]+256);
		int temp3 = pData[12]>=0 ? pData[12] : (pData[12]+256);
		
		nFreqNum = temp2*256+temp3;
		
		return true;
	}
	
	/**
	 * The same 24-byte query with sub code 4.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLFREQ(deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=7;
		pCMDBuf.Command[18]=4;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * The same 24-byte query with main code 8 and sub code 0.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLCOEF(deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=8;
		pCMDBuf.Command[18]=0;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Fills m_dbCoef from a reply whose byte 10 gives the payload length in bytes.
	 */
	public boolean PROFIBUSDP_UP_ANALOGCOEF(byte[] pData) {
		int nLen = 0;
		nLen = pData[10]>=0 ? pData[10] : (pData[10]+256);
		
		int nIndex = 11;
		int i = 0;
	
		// Stops at the end of the payload, when fewer than four bytes remain in pData, or after
		// ten values; a length of 12 yields three coefficients.
		while (nIndex < 11 + nLen && nIndex + 4 <= pData.length && i < m_dbCoef.length) {
			byte b1, b2, b3, b4;
			
			float fVal = 0.0f;
			b1 = pData[nIndex++];
			b2 = pData[nIndex++];
			b3 = pData[nIndex++];
			b4 = pData[nIndex++];
			// Bytes arrive least significant first; reversing them fits ByteBuffer's default
			// big-endian order, so 00 00 80 3F decodes to 1.0f.
			ByteBuffer buf=ByteBuffer.wrap(new byte[]{b4,b3,b2,b1});
			fVal=buf.getFloat();
			m_dbCoef[i] = fVal;
			i++;

		}
		
		return true;
	}
	
	/**
	 * Reads two big-endian values: bytes 11-12 into nFreq and bytes 13-14 into nPtNum.
	 */
	public boolean PROFIBUSDP_UP_CALLFREQ(byte[] pData) {
		int temp3 = pData[11]>=0 ? pData[11] : (pData[11]+256);
		int temp4 = pData[12]>=0 ? pData[12] : (pData[12]+256);
		nFreq = temp3*256+temp4;
		
		int temp5 = pData[13]>=0 ? pData[13] : (pData[13]+256);
		int temp6 = pData[14]>=0 ? pData[14] : (pData[14]+256);
		nPtNum = temp5*256+temp6;
		// Integer division, so 1005 points give 100 frames.
		nFrameNum = nPtNum/10;
		
		return true;
	}
	
	/**
	 * Same layout as CALLINDEX, but byte 18 carries the low eight bits of iNo and the thread's
	 * codes are not touched.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLREPORT(deviceStruct device, int iNo) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=7;
		pCMDBuf.Command[18]=(byte)iNo;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Decodes exactly ten 24-byte records starting at byte 11, so pData must hold at least 251
	 * bytes; a shorter array throws ArrayIndexOutOfBoundsException, which is not caught.
	 */
	public boolean PROFIBUSDP_UP_CALLREPORT(byte[] pData) {
		for (int i=0; i<10; i++) {
			ProfibusDPLuboData lb = new ProfibusDPLuboData();
			// Bytes 11-14 of each record form a big-endian 32-bit value; the first byte needs no
			// mask because the shift by 24 pushes its sign-extension bits out.
			lb.nLuboTime = (pData[11+i*24]<<24)+((pData[12+i*24]&0xff)<<16)+((pData[13+i*24]&0xff)<<8)+(pData[14+i*24]&0xff);

			// Eight unsigned 16-bit analog values follow in bytes 15-30 of the record.
			for (int j=0; j<8; j++) {
				int m = 15+i*24+j*2;
				int temp3 = pData[m]>=0?pData[m]:(pData[m]+256);
				int temp2 = pData[m+1]>=0?pData[m+1]:(pData[m+1]+256);			
				lb.AIData[j] = temp3*256+temp2;
			}
			
			
			// Bytes 31-34 form a bit field; bit l goes to DIData[l] for l from 0 to 18, so
			// 0x00000005 sets entries 0 and 2.
			int ttt = (pData[31+i*24]<<24)+((pData[32+i*24]&0xff)<<16)+((pData[33+i*24]&0xff)<<8)+(pData[34+i*24]&0xff);
			for (int l=0; l<19; l++) {
				lb.DIData[l] = ((ttt>>(l))&0x01);
			}
			
			// Appended rather than replaced, so earlier reports stay in the vector.
			profibusDPLuboDataArray.add(lb);
		}
		
		return true;
	}
	
	/**
	 * The same 24-byte query with main code 6 and sub code 0.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLSTARTWAVEPOINT(deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=6;
		pCMDBuf.Command[18]=0;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Decodes the start-wave reply: the time sits in bytes 11-18 with the same layout as an index
	 * record, the point count in bytes 19-20 and the interval in bytes 21-22.
	 */
	public boolean PROFIBUSDP_UP_CALLSTARTWAVEPOINT(byte[] pData) {
		int temp3 = pData[11]>=0?pData[11]:(pData[11]+256);
		int temp4 = pData[12]>=0?pData[12]:(pData[12]+256);
		int temp6 = pData[13]>=0?pData[13]:(pData[13]+256);
		int temp7 = pData[14]>=0?pData[14]:(pData[14]+256);
		int temp8 = pData[15]>=0?pData[15]:(pData[15]+256);
		int temp9 = pData[16]>=0?pData[16]:(pData[16]+256);

		int temp10 = pData[17]>=0?pData[17]:(pData[17]+256);
		int temp11 = pData[18]>=0?pData[18]:(pData[18]+256);
		int temp1 = pData[19]>=0?pData[19]:(pData[19]+256);
		int temp2 = pData[20]>=0?pData[20]:(pData[20]+256);
		int temp12 = pData[21]>=0?pData[21]:(pData[21]+256);	
		int temp13 = pData[22]>=0?pData[22]:(pData[22]+256);

		int iYear = temp3*256+temp4;
		int iMonth = temp6;
		int iDay = temp7;
		int iHour = temp8;
		int iMin = temp9;
		int iSecond = (temp11+temp10*256)/1000;
		int iMsel = (temp11+temp10*256)%1000;
		
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		numberFormat.setMinimumIntegerDigits(2);
		NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
		numberFormat1.setMinimumIntegerDigits(4);
		NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
		numberFormat2.setMinimumIntegerDigits(3);
		
		// Unshifted time as digits with no separators: the year, then two digits each for month
		// through second and three for milliseconds.
		m_strStartWaveTime = Integer.toString(iYear) + numberFormat.format(iMonth) + numberFormat.format(iDay) 
		+ numberFormat.format(iHour) + numberFormat.format(iMin) + numberFormat.format(iSecond) + numberFormat2.format(iMsel);
		
		// shift the start time back by DELAYTIME milliseconds
		if (iMsel >= DELAYTIME) {
			iMsel -= DELAYTIME;
		} else {
			// Borrowing: 12 s 20 ms becomes 11 s 980 ms (20 + 1000 - 40); at 0 s the borrow moves
			// to the minute, then the hour, then the day.
			if (iSecond == 0) {
				if (iMin == 0) {
					if (iHour == 0) {
						// The borrow stops at the day: month and year never change, and when day,
						// hour, minute and second are all 0 the time stays as received.
						if (iDay == 0) {
							
						} else {
							iDay--;
							iHour = 23;
							iMin = 59;
							iSecond = 59;
							iMsel = iMsel + 1000 - DELAYTIME;
						}
					} else {
						iHour--;
						iMin = 59;
						iSecond = 59;
						iMsel = iMsel + 1000 - DELAYTIME;
					}
				} else {
					iMin--;
					iSecond = 59;
					iMsel = iMsel + 1000 - DELAYTIME;
				}
			}
			else {
				iSecond = iSecond - 1;
				iMsel = iMsel + 1000 - DELAYTIME;
			}
		}
		
		// Shifted time written as dd/MM/yyyy,hh:mm:ss.fff, with three zeros appended to give six
		// fractional digits.
		m_strStartWaveTimeFormat = numberFormat.format(iDay) + "/" + numberFormat.format(iMonth) 
		+ "/" + Integer.toString(iYear) + "," + numberFormat.format(iHour) + ":" + numberFormat.format(iMin) 
		+ ":" + numberFormat.format(iSecond) + "." + numberFormat2.format(iMsel) + "000";
		
		nStartWavePtNum = temp1*256+temp2;
		nIntervalTime = temp12*256+temp13;
		
		// A fresh array is made on each call, so data decoded for an earlier start point is
		// dropped; UP_CALLSTARTWAVEDATA needs this call first, since it reads
		// m_startWaveData.length.
		m_startWaveData = new double[nStartWavePtNum];
		
		return true;
	}
	/**
	 * The same 24-byte query with main code 6 and sub code 1.
	 */
	public wavePara PROFIBUSDP_DOWN_CALLSTARTWAVEDATA( deviceStruct device) {
		wavePara pCMDBuf = new wavePara();
		pCMDBuf.iRtu=device.iRTUID;
		pCMDBuf.iFromChannel=device.iChannelIndex;
		
		pCMDBuf.iByteNum=24;//18+6
		pCMDBuf.Command[0]=0x68;
		pCMDBuf.Command[1]=18;
		pCMDBuf.Command[2]=0;
		pCMDBuf.Command[3]=0x68;
		pCMDBuf.Command[4]=0x31;
		if (device.DPUType == 0xFE || device.DPUType == 0x21)
			pCMDBuf.Command[5] = (byte)device.iprotocolID;
		else if (device.DPUType == 0xFD)
			pCMDBuf.Command[5] = (byte)(device.ChannelNo + 1);
		pCMDBuf.Command[6]=(byte)device.iuseAddr;
		pCMDBuf.Command[7]=0x68;
		pCMDBuf.Command[8]=9;
		pCMDBuf.Command[9]=9;
		pCMDBuf.Command[10]=0x68;
		pCMDBuf.Command[11]=(byte) (device.iuseAddr | 0x80);
		pCMDBuf.Command[12]=(byte) 0x81;
		pCMDBuf.Command[13]=0x5D;
		pCMDBuf.Command[14]=0x33;
		pCMDBuf.Command[15]=0x32;
		pCMDBuf.Command[16]=0x5E;
		pCMDBuf.Command[17]=6;
		pCMDBuf.Command[18]=1;
		pCMDBuf.Command[19]=0;
		short CS=0;
		for(int i=11; i<20; i++)
			CS+=pCMDBuf.Command[i];
		pCMDBuf.Command[20]=(byte)CS;
		pCMDBuf.Command[21]=0x16;
		short CS1=0;
		for(int i=4; i<22; i++)
			CS1+= pCMDBuf.Command[i];
		pCMDBuf.Command[22]=(byte)CS1;
		pCMDBuf.Command[23]=0x16;
		
		return pCMDBuf;
	}
	
	/**
	 * Uses the same little-endian float decoding as UP_ANALOGCOEF, writing into m_startWaveData.
	 */
	public boolean PROFIBUSDP_UP_CALLSTARTWAVEDATA(byte[] pData) {
		
		int nLen = 0;
		nLen = pData[10]>=0 ? pData[10] : (pData[10]+256);
		
		int nIndex = 11;
		int i = 0;
	
		// The array length caps the stored values at nStartWavePtNum, so a point count of 0 stores
		// nothing.
		while (nIndex < 11 + nLen && nIndex + 4 <= pData.length && i < m_startWaveData.length) {
			byte b1, b2, b3, b4;
			
			float fVal = 0.0f;
			b1 = pData[nIndex++];
			b2 = pData[nIndex++];
			b3 = pData[nIndex++];
			b4 = pData[nIndex++];
			ByteBuffer buf=ByteBuffer.wrap(new byte[]{b4,b3,b2,b1});
			fVal=buf.getFloat();
			
			m_startWaveData[i] = fVal;
			i++;

		}
		
		return true;
	}
}
