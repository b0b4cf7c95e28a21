/*
 * Converts disturbance-recording data received from a device into files under the project path and
 * shares them with the other nodes. ProcessDPIndex copies a batch of index entries, finds the
 * matching device in the container's device table and writes an .index listing through
 * WriteDPIndexfile. DPProcessMulData is called once per data frame: it buffers each frame and, on
 * the last-frame call, hands the buffered frames to the container's protocol decoder and writes a
 * COMTRADE .cfg and then a .dat file. Both writers read a device template (.def) named after the
 * device's model or type. Each stage then syncs its file to all nodes, logs or raises an alarm,
 * and shows a dialog.
 */
package com.zalnovia.ECS.WaveInterface;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Keeps state between calls: the index entries of one index request, and the frame buffer and
 * frame count of one data transfer.
 */
public class Process200DPData {
	
	/**
	 * Used as the dialog parent and alarm sink, and as the source of the device table, the
	 * protocol decoder and the event time.
	 */
	private WaveContainer container=null;
	
	/**
	 * Holds copies of MulIndexFrmInfo entries. ProcessDPIndex fills it, WriteDPIndexfile reads it,
	 * and it is emptied after both the success and the failure path.
	 */
	Vector	m_mulIndexInfo= new Vector(); 
	indexTimeStruct m_datatime= new indexTimeStruct();
	
	/**
	 * Set only in WriteDPIndexfile. DPProcessMulData also uses it to build the COMTRADE paths it
	 * syncs, while the two writers build their own paths from the device passed to them.
	 */
	String m_strDeviceName="";
	String m_strDeviceTypeName="";
	
	/**
	 * WriteDPIndexfile writes this many lines, reading entries 0..n-1 of m_mulIndexInfo, so n must
	 * not exceed that vector's size.
	 */
	int m_iMaxRecordNum=0;  //索引文件中的最大录波记录个数
	/**
	 * Milliseconds subtracted from the recording start time before it is written to the cfg file.
	 */
	static final int DELAYTIME =40;
	/**
	 * Each row holds one frame as unsigned byte values 0..255, copied up to the row width of 210.
	 * m_iFrameNo is the next free row.
	 */
	int[][] m_pDPData = new int[100][210]; //对单个RTU，暂设定装置最大录波帧数为100
	/**
	 * Count of buffered frames. It is reset to 0 on each exit path of the last-frame branch.
	 */
	int m_iFrameNo=0;
	
	
	public Process200DPData(WaveContainer wc) {
		container=wc;
	}
	
	/**
	 * Appends a copy of each incoming entry, matches a device using the first entry's RTU number
	 * and source address, then writes and syncs the index file.
	 */
	void ProcessDPIndex(Vector DataArray) {
 		MulIndexFrmInfo IndexMidTable = new MulIndexFrmInfo();
		deviceStruct device= null;
	 	
		int iCurNum =DataArray.size();	
		
 		for(int i=0; i<iCurNum; i++) {
			IndexMidTable=(MulIndexFrmInfo)DataArray.get(i);
			int iNum=IndexMidTable.iNo;
			MulIndexFrmInfo indexTmp= new MulIndexFrmInfo();
			indexTmp.iNo=iNum;
			indexTmp.iFrameNum=IndexMidTable.iFrameNum;
			indexTmp.iRTUNum=IndexMidTable.iRTUNum;
	 		indexTmp.iSourceAddr=IndexMidTable.iSourceAddr;
			indexTmp.iIslastFrm=IndexMidTable.iIslastFrm;
			indexTmp.indextime.iMsel=IndexMidTable.indextime.iMsel;
			indexTmp.indextime.iSecond=IndexMidTable.indextime.iSecond;
			indexTmp.indextime.iMin=IndexMidTable.indextime.iMin;
			indexTmp.indextime.iHour=IndexMidTable.indextime.iHour;	
			indexTmp.indextime.iDay=IndexMidTable.indextime.iDay;		
			indexTmp.indextime.iMonth=IndexMidTable.indextime.iMonth;	
			indexTmp.indextime.iYear=IndexMidTable.indextime.iYear+2000;	//收到的装置的年只有低两位
			
			m_mulIndexInfo.addElement(indexTmp);
		}
 		
		
 		// The device is looked up from entry 0 only. If both the incoming batch and m_mulIndexInfo
 		// are empty, get(0) throws ArrayIndexOutOfBoundsException.
 		int iRTU=((MulIndexFrmInfo)m_mulIndexInfo.get(0)).iRTUNum;
		int iAddr=((MulIndexFrmInfo)m_mulIndexInfo.get(0)).iSourceAddr;
		// If no entry matches, or the table is empty, device is null.
		for(int i=0; i<container.m_DeviceTable.size(); i++) {
	 		device=(deviceStruct)container.m_DeviceTable.get(i);
			// A device matches only when both its RTU ID and its use address are equal to the
			// entry's values. The first match found ends the search.
			if(iRTU==device.iRTUID && iAddr==device.iuseAddr) {
			   break;
			}
			// Setting the variable back to null on each miss is what leaves device null when the
			// loop ends without a break.
			device=null;
		}
		
		// A null device makes WriteDPIndexfile return false. The alarm text then has an empty
		// device part, and the entries are discarded.
		if(!WriteDPIndexfile(device)) {
			 container.sendAlarmMessage(container.strHostName+":"+(device==null ? "" : device.strRtuName+device.szdeviceName)+RM.gs("撰写扰动列表文件失败！"));
			 JOptionPane.showMessageDialog(container, RM.gs("撰写扰动列表文件失败！"),	RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			 m_mulIndexInfo.removeAllElements();
		     return;
		}
    		  	
		// device cannot be null here, because WriteDPIndexfile returns false for null.
		String strObj=RM.gs("主机：")+container.strHostName+RM.gs("主控单元：")+device.strRtuName+RM.gs("装置：")+device.szdeviceName;
		String strOper=RM.gs("  撰写扰动列表文件成功！");
		Log.writeLog(strObj,strOper);
		// The synced path is relative to the project name and uses the device name that
		// WriteDPIndexfile has just stored.
		RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/INDEX/"+m_strDeviceName+".index");
		JOptionPane.showMessageDialog(container, RM.gs("撰写扰动列表文件成功！"),	RM.gs("提示"), JOptionPane.WARNING_MESSAGE);
		m_mulIndexInfo.removeAllElements();
		// The finish notification is sent before the completion check is made.
		container.DPCallIndexFinish();	
			
		container.IsDPCallIndexFinish();
	}
	
	
	/**
	 * Returns false only for a null device. Otherwise it records the device and type names and
	 * writes one line per record in the form "iNo year-MM-DD hh:mm:ss.mmm". For example, month 5,
	 * hour 8 and millisecond 12 are written as 05, 08 and 012.
	 */
	boolean WriteDPIndexfile(deviceStruct device) {
		if(device==null)
		   return false;
		
		
		m_strDeviceName=device.szdeviceName;
		
		// For DPUType 253 the type name is the model name up to its first '.', so "ABC.def" gives
		// "ABC". The name must contain a '.', or substring(0,-1) throws
		// StringIndexOutOfBoundsException.
		if(device.DPUType==253) {
			String str=device.strIOModelName;
			int pos =str.indexOf(".");
			String strTemp =str.substring(0,pos);
			m_strDeviceTypeName=strTemp;
		}
		else {
			String str=container.GetDeviceTypeName(device.ideviceType);
			m_strDeviceTypeName=str;
		}
 		
		
		JRDBSet.getInstance();
		// Path: <ProjectPath>/Application/wave/INDEX/<device>.index. The same relative path is
		// synced under /project/<ProjectName> in ProcessDPIndex.
		String strpathName = JRDBSet.ProjectPath + "/Application/wave/INDEX/" + m_strDeviceName + ".index";
		TextFileWriter file = new TextFileWriter(strpathName);
  		
		for(int i=0; i<m_iMaxRecordNum; i++) {
		   	MulIndexFrmInfo indexFrmInfo=(MulIndexFrmInfo)m_mulIndexInfo.get(i);
		    	
	 		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	 		numberFormat.setMinimumIntegerDigits(2);
	 		NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
	 		numberFormat1.setMinimumIntegerDigits(4);
	 		NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
	 		// Pads milliseconds to three digits, so 7 becomes 007.
	 		numberFormat2.setMinimumIntegerDigits(3);
	 		
  	 		String strNo= String.valueOf(indexFrmInfo.iNo);
	 		String strLine=strNo +" " +Integer.toString(indexFrmInfo.indextime.iYear) + "-" +
	 		    numberFormat.format(indexFrmInfo.indextime.iMonth) + "-" +
	 		    numberFormat.format(indexFrmInfo.indextime.iDay)+" "+
	 		    numberFormat.format(indexFrmInfo.indextime.iHour)+":"+
	 		    numberFormat.format(indexFrmInfo.indextime.iMin)+":"+
	 		    numberFormat.format(indexFrmInfo.indextime.iSecond)+"."+
	 		    numberFormat2.format(indexFrmInfo.indextime.iMsel);
	 		file.write(strLine);
	    }
		
		file.close();
		return true;
	}


	/**
	 * Frames arrive one per call. A call that is not the last stores the frame. The last-frame
	 * call ignores pData, dispatches the buffered rows by type, writes cfg and then dat, and
	 * clears the buffer.
	 */
	void DPProcessMulData(byte[] pData, boolean bLastFrm) {
			 
		if (!bLastFrm) {
			int lowByte=0;
			int highByte=0;
			// The next frame is requested before validation, so a frame that is malformed or over
			// the 100-frame limit is dropped while the transfer keeps going.
			container.CallDPDataContinue();
			
			// Bytes 1 and 2 are needed for the length. Frames beyond row 100 are discarded.
			if(pData==null || pData.length<3 || m_iFrameNo>=m_pDPData.length)
			   return;
			
			// Java bytes are signed, so adding 256 maps -128..-1 to 128..255.
			if(pData[1]<0)
			   lowByte=pData[1]+256; 
			else
			   lowByte=pData[1];
			
			if(pData[2]<0)
			   highByte=pData[2]+256; 
			else
			   highByte=pData[2]; 
			
			// The length is little-endian: byte 1 is the low byte and byte 2 the high byte. For
			// example, 0xC8,0x00 gives 200, so 204 bytes are copied. A length of 300 is capped by
			// the row width at 210, and a short array is capped at its own length.
			int iFrameLen=lowByte + highByte*256;
			int iCopyLen=Math.min(iFrameLen+4, Math.min(pData.length, m_pDPData[m_iFrameNo].length));
			
			for(int i=0; i<iCopyLen; i++) {
			    int value=0;
		    	if(pData[i]<0)
		    		value=pData[i]+256;
		        else
	 	    		value=pData[i]; 
		    	
		    	m_pDPData[m_iFrameNo][i]=value;
		    }
			// The counter advances only after a frame has been stored.
			m_iFrameNo++;
		}
		else {
			// The loop also reads row m_iFrameNo, one past the last stored frame. That row is zero
			// after a reset, and type 0 matches no branch. Type values other than the four listed
			// are skipped.
			for(int i=0; i<=m_iFrameNo && i<m_pDPData.length; i++) {
				if(m_pDPData[i][9]==0x1d)    //数字量帧
			       container.m_ProtocolDP.PROFIBUSDP_UP_DIGITDATA(m_pDPData[i]);
				else if(m_pDPData[i][9]==0x1e)   //模拟量帧 
				   container.m_ProtocolDP.PROFIBUSDP_UP_ANALOGDATA(m_pDPData[i]);  //模拟量原始数据帧
				else if(m_pDPData[i][9]==0x1a)    //频率帧
 				   container.m_ProtocolDP.PROFIBUSDP_UP_FREQ(m_pDPData[i]);  
				else if(m_pDPData[i][9]==0x1b)   //模拟量系数帧 
 				   container.m_ProtocolDP.PROFIBUSDP_UP_ANALOGCOEF(m_pDPData[i]);
			}
			
			// C count = total points minus the AB count. For example, dwNoe 1000 and AB 600 give C
			// 400.
			if(container.m_ProtocolDP.m_iABDataNum>0)		//ab重叠数据帧数>0，表明有ab or c数据
			   container.m_ProtocolDP.m_iCDataNum=container.m_ProtocolDP.nLuBoInfo.dwNoe-container.m_ProtocolDP.m_iABDataNum;
			
		  // The cfg writer reads the AB and C counts set just above, so it must run after that
		  // step. A failure stops the flow before the dat file is written.
		  if(!DPWriteComtradeCfgfile(container.m_device)) {
				 container.sendAlarmMessage(container.strHostName+":"+container.m_device.strRtuName+container.m_device.szdeviceName+RM.gs("撰写配置文件失败！"));
				 JOptionPane.showMessageDialog(container, RM.gs("撰写配置文件失败！"),	RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
				 m_iFrameNo=0;
			     	
				 //数据全部清零
				for(int i=0; i<100; i++) {
				   for(int j=0; j<210; j++)
				   {
						m_pDPData[i][j]=0;
				   }
				}
					
				return;	
		   }
		  
		  // The cfg file is synced before the dat file is attempted, so other nodes can receive a
		  // cfg file without a matching dat file if the dat write fails.
		  RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/" + m_strDeviceName+container.m_strDPEventTime+".cfg");
			
 
		  if(!DPWriteComtradeDatfile(container.m_device)) {
				 container.sendAlarmMessage(container.strHostName+":"+container.m_device.strRtuName+container.m_device.szdeviceName+RM.gs("撰写数据文件失败！"));
				 JOptionPane.showMessageDialog(container, RM.gs("撰写数据文件失败！"),	RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
				 //数据全部清零
				 m_iFrameNo=0;
				 for(int i=0; i<100; i++) {
				    for(int j=0; j<210; j++)
				       m_pDPData[i][j]=0;
				 }
				 return;
		  }
		  
		  		
			String strObj=RM.gs("主机：")+container.strHostName+RM.gs("主控单元：")+container.m_device.strRtuName+RM.gs("装置：")+container.m_device.szdeviceName;
			String strOper=RM.gs("  生成录波COMTRADE格式文件成功！");
			Log.writeLog(strObj,strOper);
			 
			 
			// The finish notification is sent before the completion check is made.
			container.CallDPDataFinish();		 
			container.IsDPCallDataFinish();
		 
		  JOptionPane.showMessageDialog(container, RM.gs("生成录波COMTRADE格式文件成功！"),	RM.gs("成功"), JOptionPane.WARNING_MESSAGE);
		 
		  // showMessageDialog is modal, so the dat sync waits until the user closes the success
		  // dialog.
		  RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/" + m_strDeviceName+container.m_strDPEventTime+".dat");
			
		  //数据全部清零
			m_iFrameNo=0;
			for(int i=0; i<100; i++) {
			   for(int j=0; j<210; j++)
			   {
					m_pDPData[i][j]=0;
			   }
			}
		 		 
		}
}


	/**
	 * Copies the device template line by line into the cfg file. It keeps the counts line,
	 * rebuilds the analog channel lines with decoder coefficients, and may replace the rate-count
	 * line. It then appends the sample-rate lines, the start time twice, and "ASCII". Returns
	 * false if the template is missing, if the file cannot be created, or on an IOException.
	 */
	boolean DPWriteComtradeCfgfile(deviceStruct device)	{
		String strDeviceType="";
		if(device.DPUType==253) {
			String str=device.strIOModelName;
			int pos =str.indexOf(".");
			String strTemp =str.substring(0,pos);
			strDeviceType=strTemp;
		}
		else {
			strDeviceType=container.GetDeviceTypeName(device.ideviceType);		 
		}
	
		JRDBSet.getInstance();
		String szReadFileName =JRDBSet.ProjectPath+"/Application/wave/DEVICE/" + strDeviceType + ".def";
		System.out.println(RM.gs("WriteComtradeCfgfile装置模版文件路径：")+szReadFileName);			 					
			
		JRDBSet.getInstance();
		// The file name is the device name plus the container's event time. The dat file uses the
		// same stem.
		String szWriteFileName =JRDBSet.ProjectPath+"/Application/wave/COMTRADE/" + device.szdeviceName+container.m_strDPEventTime+".cfg";
		System.out.println(RM.gs("配置文件路径：")+szWriteFileName);	
	
 		File readfile = new File(szReadFileName);
		if(!readfile.exists()) {
			container.
			sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("读装置模版文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"),
				   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);			
			return false;
		}
		
	 	try	{
 			File writefile = new File(szWriteFileName);
			// An existing file is deleted; TextFileWriter creates it again below. A file that does
			// not exist is created, and a creation failure aborts with an alarm.
			if(writefile.exists()) {
 			   writefile.delete();
			}
			else {
				if(!writefile.createNewFile()) {
 					container.
					sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("创建配置文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("创建配置文件失败！"),RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		catch (HeadlessException | IOException e0) {
 		}
		
		String cLine="";
		// iCount is the 1-based number of the current non-empty template line.
		int iCount =0,iTotalNum=0,iAnaNum=0,iStaNum=0,iNo=0,iTmp=0;
		  
		String szTmp1="";
		String szTmp2="";
		String szTmp3="";
		String szTmp="";
		 
		double dbCoef=0;	
 		TextFileWriter cfgfile= new TextFileWriter(szWriteFileName);
		try	{
	        FileReader fileReader = new FileReader(szReadFileName);
	        BufferedReader br = new BufferedReader(fileReader);
	        String line;
	        line = br.readLine();
	        
			while (line!=null) {
				// Empty lines are skipped before counting, so they do not shift the line
				// positions.
				if(line.length()==0) {
					line=br.readLine();
					continue;
				}
			
				line=line.trim();
				if(line !="\r" && line!="\t" && line!="\n") {
					iCount++;
					if(iCount==2) {
						int pos1 =line.indexOf(",",0);
						String strTotalNum=line.substring(0,pos1);
						iTotalNum=Integer.parseInt(strTotalNum);	
							
						int pos2 =line.indexOf("A",pos1+1);
						String strAnaNum=line.substring(pos1+1,pos2);
						iAnaNum=Integer.parseInt(strAnaNum);
							
						int pos3 =line.indexOf("D",pos2+1);
						String strStaNum=line.substring(pos2+2, pos3);
						iStaNum=Integer.parseInt(strStaNum);
							
						// The counts are stored on the decoder as bytes, so values above 127 wrap
						// to negative numbers.
						container.m_ProtocolDP.nLuBoInfo.btAnaNum=(byte)iAnaNum;
						container.m_ProtocolDP.nLuBoInfo.btDigNum=(byte)iStaNum;
					}
					if(iCount>2 && iCount<=2+iAnaNum) {
						int pos1 =line.indexOf(",",0);
						String strNo=line.substring(0,pos1);
						iNo=Integer.parseInt(strNo);

						int pos2 =line.indexOf(",",pos1+1);
						szTmp1=line.substring(pos1+1,pos2);
							
						int pos3 =line.indexOf(",",pos2+1);
						szTmp2=line.substring(pos2+1,pos3);
							
						int pos4 =line.indexOf(",",pos3+1);
						String strTmp=line.substring(pos3+1,pos4);
						iTmp=Integer.parseInt(strTmp);
							
						int pos5 =line.indexOf(",",pos4+1);
						szTmp3=line.substring(pos4+1,pos5);
							
						int pos6 =line.indexOf(",",pos5+1);
						szTmp=line.substring(pos5+1,pos6);//表示系数
						// The parsed value is overwritten on the next line, but the field must
						// still be numeric or NumberFormatException is thrown.
						dbCoef=Double.parseDouble(szTmp);
						
						// The multiplier is 1/fRfa of channel iCount-3, so the first analog line
						// (iCount 3) uses channel 0. For example, fRfa 0.5 gives 2.0.
						dbCoef=1.0f/container.m_ProtocolDP.nLuBoData[iCount-3].fRfa;
						szTmp=Double.toString(dbCoef);
						// Fields after the sixth are replaced by fixed values: offset 0, range
						// -32767..32767, ratio 1.0/1.0 and S.
						line=strNo+","+szTmp1+","+szTmp2+","+strTmp+","+szTmp3+","+szTmp+",0.0000000, ,-32767,32767,1.0,1.0,S";
					}
					if(iCount==2+iTotalNum+2) {
						if((container.m_ProtocolDP.m_iABDataNum)>0) {
							line=Integer.toString(2);
						}
					}
						
					if(!cfgfile.write(line)) {
						container.
						sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波cfg文件失败！"));
						JOptionPane.showMessageDialog(container, RM.gs("写录波cfg文件失败！"),
								   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);	
					}			
				}
				
				line=br.readLine();
			}
				
			String strWriteLine="";
			// With C data two rate lines are written. For example, nFrequeAB 1000, AB 600 and C
			// 400 give "1000,600" and "1000,400". Without C data a single line gives the rate and
			// dwNoe.
			if((container.m_ProtocolDP.m_iCDataNum)>0) {
				strWriteLine=String.valueOf(container.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(container.m_ProtocolDP.m_iABDataNum);
				cfgfile.write(strWriteLine);
				strWriteLine=String.valueOf(container.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(container.m_ProtocolDP.m_iCDataNum);
			}
			else {
				strWriteLine=String.valueOf(container.m_ProtocolDP.nLuBoInfo.nFrequeAB) + "," + String.valueOf(container.m_ProtocolDP.nLuBoInfo.dwNoe);
			}
				
			if(!cfgfile.write(strWriteLine)) {
				container.
				sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波cfg文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录波cfg文件失败！"),
						   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			}
			
					
			int iMsel=container.m_ProtocolDP.nLuBoInfo.tTime.iMsel;
			int iSecond=container.m_ProtocolDP.nLuBoInfo.tTime.iSecond;
			int iDay=container.m_ProtocolDP.nLuBoInfo.tTime.iDay;
			int iHour=container.m_ProtocolDP.nLuBoInfo.tTime.iHour;
			int iMin=container.m_ProtocolDP.nLuBoInfo.tTime.iMin;
			// The start time is shifted back by DELAYTIME with a borrow. For example, .100 becomes
			// .060, and 15.020 s becomes 14.980 s (20+1000-40). The borrow rolls back seconds,
			// minutes and hours as needed.
			if(iMsel>=DELAYTIME) 
			   iMsel -=DELAYTIME;
			else {	 			
				if(container.m_ProtocolDP.nLuBoInfo.tTime.iSecond==0) {
					if(container.m_ProtocolDP.nLuBoInfo.tTime.iMin==0){
						if(container.m_ProtocolDP.nLuBoInfo.tTime.iHour==0) {
							// At day 0 with zero hour, minute and second, all fields keep the
							// values read, so the time is not shifted.
							if(container.m_ProtocolDP.nLuBoInfo.tTime.iDay==0) {
							}
							else {
								iDay=container.m_ProtocolDP.nLuBoInfo.tTime.iDay-1;
								iHour=23;
								iMin=59;
								iSecond=59;
								iMsel=container.m_ProtocolDP.nLuBoInfo.tTime.iMsel+1000-DELAYTIME;
							}
						}
						else {
							iHour=container.m_ProtocolDP.nLuBoInfo.tTime.iHour-1;
							iMin=59;
							iSecond=59;
							iMsel=container.m_ProtocolDP.nLuBoInfo.tTime.iMsel+1000-DELAYTIME;
						}
					}
					else {
						iMin=container.m_ProtocolDP.nLuBoInfo.tTime.iMin-1;
						iSecond=59;
						iMsel=container.m_ProtocolDP.nLuBoInfo.tTime.iMsel+1000-DELAYTIME;
					}
				}
				else {
					iSecond=container.m_ProtocolDP.nLuBoInfo.tTime.iSecond-1;
					iMsel=container.m_ProtocolDP.nLuBoInfo.tTime.iMsel+1000-DELAYTIME;
				}
			}
		
			NumberFormat numberFormat = NumberFormat.getIntegerInstance();
	 		numberFormat.setMinimumIntegerDigits(2);
	 		NumberFormat numberFormat1 = NumberFormat.getIntegerInstance();
	 		numberFormat1.setMinimumIntegerDigits(4);
	 		NumberFormat numberFormat2 = NumberFormat.getIntegerInstance();
	 		// Six digits without grouping: milliseconds times 1000 give microseconds, so 60 ms
	 		// becomes 060000.
	 		numberFormat2.setMinimumIntegerDigits(6);
	 		numberFormat2.setGroupingUsed(false);

			// The result looks like "DD/MM/YYYY,08:04:09.060000". The date comes from the
			// container's cfg date fields; the hour, minute and second come from the shifted time.
			strWriteLine=numberFormat.format(container.m_iDPCfgDay)+"/"+numberFormat.format(container.m_iDPCfgMonth)+"/"+Integer.toString(container.m_iDPCfgYear) + "," +
	 		    numberFormat.format(iHour)+":"+
		 		numberFormat.format(iMin)+":"+
		 		numberFormat.format(iSecond)+"."+
		 		numberFormat2.format(iMsel*1000);     
		   
			if(!cfgfile.write(strWriteLine)) {
				container.
				sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波cfg文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录波cfg文件失败！"),
						   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			}
			// The same timestamp is written a second time, filling the trigger-time line that
			// follows the start-time line in a COMTRADE cfg.
			if(!cfgfile.write(strWriteLine)) {
				container.
				sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波cfg文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录波cfg文件失败！"),
						   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			}
					
			strWriteLine="ASCII"+"\n";
			if(!cfgfile.write(strWriteLine)) {
				container.
				sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波cfg文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录波cfg文件失败！"),
						   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			}
		
			br.close();
			fileReader.close();
			cfgfile.close();
		}
        catch (IOException e1) 	{
			return false;
	    }
		
		return true;
	}
	
	
	
	boolean DPWriteComtradeDatfile(deviceStruct device)	{
		String strDeviceType="";
		if(device.DPUType==253) {
 			String str=device.strIOModelName;
			int pos =str.indexOf(".");
			String strTemp =str.substring(0,pos);
			strDeviceType=strTemp;
		}
		else {
			strDeviceType=container.GetDeviceTypeName(device.ideviceType);		 
		}
	
		JRDBSet.getInstance();
		String szReadFileName =JRDBSet.ProjectPath+"/Application/wave/DEVICE/" + strDeviceType + ".def";
		System.out.println(RM.gs("WriteComtradeDatfile装置模版文件路径：")+szReadFileName);			 					
			
		JRDBSet.getInstance();
		String szWriteFileName =JRDBSet.ProjectPath+"/Application/wave/COMTRADE/" + device.szdeviceName+container.m_strDPEventTime+".dat";
		System.out.println(RM.gs("数据文件路径：")+szWriteFileName);	
	
	
 		File readfile = new File(szReadFileName);
		if(!readfile.exists()) {
			container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("读装置模版文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"),
					   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
 	    try	{
 			File writefile = new File(szWriteFileName);
			if(writefile.exists()) {
 			  writefile.delete();
			}
			else {
 			  if(!writefile.createNewFile()) {
 				 container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("创建录波数据文件失败！"));
				 JOptionPane.showMessageDialog(container, RM.gs("创建录波数据文件失败！"),
						   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
				 return false;
			   }
			}
		}
		catch (HeadlessException | IOException e0) {
 		}
		
		int iTotalNum=0,iAnaNum=0,iDigNum=0;
		 
		try	{
 	        FileReader fileReader = new FileReader(szReadFileName);
	        BufferedReader br = new BufferedReader(fileReader);
	        TextFileWriter datfile= new TextFileWriter(szWriteFileName);
	        String line;
		        
	        line = br.readLine();
	        line = br.readLine();
			
	        if(line!=null) {
	        	line=line.trim();
	        	int pos1 =line.indexOf(",",0);
	        	String strTotalNum=line.substring(0,pos1);
	        	iTotalNum=Integer.parseInt(strTotalNum);	
			
	        	int pos2 =line.indexOf("A",pos1+1);
	        	String strAnaNum=line.substring(pos1+1,pos2);
	        	iAnaNum=Integer.parseInt(strAnaNum);
			
	        	int pos3 =line.indexOf("D",pos2+1);
	        	String strStaNum=line.substring(pos2+2, pos3);
	        	iDigNum=Integer.parseInt(strStaNum);
			
	        	// The analog count must be between 1 and 19, or the method alerts and returns
	        	// false.
	        	if(iAnaNum<=0 || iAnaNum>=20) {
					container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！！"));
					JOptionPane.showMessageDialog(container, RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！"),
					RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			
	        	int iFrameNum=-1;
	        	int itime=-1;
	        	short sAnaDataTmp=0;
	        	int sAnaData=0;
	        	short sStaTmp=0;
	        	int iStaData=-1;
	        	int m_iMaxDataNum=container.m_ProtocolDP.nLuBoInfo.dwNoe;
	        	String strWriteLine="";
	        	String strTmp="";
	        	int i=0;
				
	        	// When C data exists, two segments are written: AB rows from sample 0, then C rows
	        	// from offset m_iABToCMsel. Otherwise dwNoe rows are written from sample 0.
	        	if((container.m_ProtocolDP.m_iCDataNum)>0) {
					
	        		for(i=0; i<container.m_ProtocolDP.m_iABDataNum; i++) {
	        			strWriteLine=String.valueOf(i);
						strWriteLine+=",";
						strWriteLine+=String.valueOf(i*1000);
						int j=0;
	        			for(j=0; j<iAnaNum; j++) {
	        				// Each analog sample is two stored bytes, low byte first, cast to
	        				// short to restore the sign. For example, 0x18 and 0xFC give 0xFC18,
	        				// which is -1000.
	        				sAnaDataTmp=(short) ((container.m_ProtocolDP.nLuBoData[j].dwArrRDData[i*2]) + container.m_ProtocolDP.nLuBoData[j].dwArrRDData[(i*2)+1] * 256);
	        				sAnaData=  sAnaDataTmp;
	        				strTmp= ","+String.valueOf(sAnaData);
							strWriteLine+=strTmp;
	        			}
	        			for(j=0; j<iDigNum; j++) {
	        				// Before nLastChangePos the per-sample recorded state is used. From
	        				// that position on, the channel's current status is written.
	        				if(i<(container.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos)) {
								iStaData=container.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[ i ];
							}
							else {
								iStaData=container.m_ProtocolDP.nLuBoBitdata[j].btCurStatus;
							}
							strTmp= ","+String.valueOf(iStaData);
							strWriteLine+=strTmp;		
						}

						if(!datfile.write(strWriteLine)) {
							container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！"));
							JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"),
									   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
						}
					}

					//接着再写c类数据		
					for(i=0;i<container.m_ProtocolDP.m_iCDataNum;i++) {
						// C rows continue the numbering after AB, so with AB 600 the first C row
						// is 600.
						strWriteLine=String.valueOf(container.m_ProtocolDP.m_iABDataNum+i);
						strWriteLine+=",";
						// Time and data both come from offset m_iABToCMsel+i. For example, an
						// offset of 500 and i 0 give time 500000 and analog bytes 1000 and 1001.
						int itemp =container.m_ProtocolDP.m_iABToCMsel+i;
						strWriteLine+=String.valueOf(itemp*1000);
						int j=0;
	        			for(j=0;j<iAnaNum;j++) {
	        				sAnaDataTmp=(short) ((container.m_ProtocolDP.nLuBoData[j].dwArrRDData[container.m_ProtocolDP.m_iABToCMsel*2+ i*2])+
	        					container.m_ProtocolDP.nLuBoData[j].dwArrRDData[container.m_ProtocolDP.m_iABToCMsel*2+i * 2 + 1] * 256);
	        				sAnaData= sAnaDataTmp;
	        				strTmp= ","+String.valueOf(sAnaData);
							strWriteLine+=strTmp;
	        			}
	        				
	        			for(j=0;j<iDigNum;j++) {
	        				// Digital states use the same shifted sample index as the analog
	        				// values.
	        				if((i+container.m_ProtocolDP.m_iABToCMsel)<(container.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos)) {
	        					iStaData=container.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[container.m_ProtocolDP.m_iABToCMsel+i];
	        				}
	        				else {
	        					iStaData=container.m_ProtocolDP.nLuBoBitdata[j].btCurStatus;
	        				}
	        				strTmp="," +String.valueOf(iStaData);
	        				strWriteLine+=strTmp;
	        			}
 
						if(!datfile.write(strWriteLine)) {
							container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！"));
							JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"),
									   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
						}
					}
				}
	        	else {
	        		// Rows in this case are numbered from 1: row i+1 has time (i+1)*1000 and reads
	        		// the data at sample i.
	        		for(i=0;i<m_iMaxDataNum;i++) {
	        			iFrameNum=(i+1);
	        			if(iFrameNum<=0) {
	        				if(!datfile.write(strWriteLine)) {
	        					container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！"));
								JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"),
										   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
	        				}
	        			}
	        			else {
	        				strWriteLine=String.valueOf(iFrameNum);
	        				strWriteLine+=",";
	        				strWriteLine+=String.valueOf(iFrameNum*1000);
	        				int j=0;
		        			for(j=0;j<iAnaNum;j++) {
		        				sAnaDataTmp=(short) ((container.m_ProtocolDP.nLuBoData[j].dwArrRDData[i*2])+ 
		        						container.m_ProtocolDP.nLuBoData[j].dwArrRDData[i*2+1]*256);
		        				sAnaData= sAnaDataTmp;
		        				strTmp= ","+String.valueOf(sAnaData);
								strWriteLine+=strTmp;
		        			}
		        				
		        			for(j=0;j<iDigNum;j++) {
		        				if(i<(container.m_ProtocolDP.nLuBoBitdata[j].nLastChangePos)) {
		        					iStaData=container.m_ProtocolDP.nLuBoBitdata[j].dwArrRDData[i];
		        				}
		        				else {
		        					iStaData=container.m_ProtocolDP.nLuBoBitdata[j].btCurStatus;
		        				}
		        				strTmp=","+String.valueOf(iStaData);
		        				strWriteLine+=strTmp;
		        			}
							if(!datfile.write(strWriteLine)) {
								container.sendAlarmMessage(container.strHostName+":"+device.strRtuName+device.szdeviceName+RM.gs("写录波数据文件失败！"));
								JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"),
										   RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
							}
	        			}
	        		}
	        	}
			}
			br.close();
			fileReader.close();
			datfile.close();
		}
	    catch (IOException e1) 	{
			return false;
		}

		return true;
	}
	
}
