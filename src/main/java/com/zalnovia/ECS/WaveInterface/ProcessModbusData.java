/*
 * Turns Modbus wave-recording data held on the shared WaveContainer into files under the project's
 * Application/wave tree, and pushes most of them to the other nodes through RDBTools.
 * ProcessModbusIndex copies a batch of index frames, finds the matching device and writes a plain
 * .modbus index list. ModbusProcessData writes a COMTRADE .cfg from a per-device .def template and
 * then a .dat from the buffered samples. ModbusProcessStartWaveData does the same for start-wave
 * samples into STARWAVE. Inputs come from container.m_ProtocolModbus and container.m_device,
 * failures raise an alarm plus a dialog, and each pipeline clears or resets some of the protocol
 * fields it used.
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

public class ProcessModbusData {
	/**
	 * Shared state holder: device table, current device, protocol buffers and the callbacks every
	 * method here reads or calls.
	 */
	private WaveContainer container = null;
	/**
	 * Buffer of index frames filled by ProcessModbusIndex and read by WriteModbusIndexfile;
	 * ProcessModbusIndex empties it on both the success and the failure path, so entries do not
	 * carry over between calls.
	 */
	Vector m_mulIndexInfo = new Vector();
	/**
	 * Assigned only in WriteModbusIndexfile, yet ModbusProcessData also builds its sync paths from
	 * it, so those paths depend on an earlier index run for the same device.
	 */
	String            m_strDeviceName="";
	String            m_strDeviceTypeName="";
	/**
	 * Number of records WriteModbusIndexfile loops over; set equal to m_mulIndexInfo's size just
	 * before that call.
	 */
	int       m_iMaxRecordNum=0;
	
	/**
	 * Amount taken off the trigger time's millisecond field before it is written to the COMTRADE
	 * .cfg timestamp lines.
	 */
	static final int DELAYTIME=40;
	public ProcessModbusData(WaveContainer container) {
		this.container = container;
	}
	
	//文件处理和界面处理
	void ProcessModbusIndex(Vector DataArray){	
		// Each entry is copied field by field into a fresh MulIndexFrmInfo, so m_mulIndexInfo
		// holds its own objects rather than the caller's.
		MulIndexFrmInfo IndexMidTable = new MulIndexFrmInfo();
		int   ib,iNum,iCurNum=0;
		deviceStruct  device =null;
		MulIndexFrmInfo indexTmp;
		
		// DataArray must hold at least one entry, because the first copied entry is read after the
		// loop to locate the device.
		iCurNum = DataArray.size();

		for (ib = 0; ib < iCurNum; ib++) {
			IndexMidTable = (MulIndexFrmInfo) DataArray.get(ib);
			iNum = IndexMidTable.iNo;
			indexTmp = new MulIndexFrmInfo();
			indexTmp.iNo = iNum;
			indexTmp.iFrameNum = IndexMidTable.iFrameNum;
			indexTmp.iRTUNum = IndexMidTable.iRTUNum;
			indexTmp.iSourceAddr = IndexMidTable.iSourceAddr;
		    indexTmp.iIslastFrm=IndexMidTable.iIslastFrm;
			indexTmp.indextime.iMsel = IndexMidTable.indextime.iMsel;
			indexTmp.indextime.iSecond = IndexMidTable.indextime.iSecond;
			indexTmp.indextime.iMin = IndexMidTable.indextime.iMin;
			indexTmp.indextime.iHour = IndexMidTable.indextime.iHour;
			indexTmp.indextime.iDay = IndexMidTable.indextime.iDay;
			indexTmp.indextime.iMonth = IndexMidTable.indextime.iMonth;
			indexTmp.indextime.iYear = IndexMidTable.indextime.iYear;
			m_mulIndexInfo.addElement(indexTmp);					
					
		}	
		//将扰动索引写到扰动列表文件中
		m_iMaxRecordNum = m_mulIndexInfo.size();
		//找到该索引所属的装置
		int iRTU = ((MulIndexFrmInfo)m_mulIndexInfo.get(0)).iRTUNum;
		// The device is identified by the first frame alone: its RTU number and source address are
		// matched against iRTUID and iuseAddr.
		int iAddr =((MulIndexFrmInfo)m_mulIndexInfo.get(0)).iSourceAddr;


		// Linear search of the device table; device is reset to null after each mismatch, so it
		// stays null when nothing matches and WriteModbusIndexfile then returns false.
		int iMaxNum = container.m_DeviceTable.size();		
		for(ib=0;ib<iMaxNum;ib++){
			device=(deviceStruct)container.m_DeviceTable.get(ib);
			if(iRTU==device.iRTUID && iAddr==device.iuseAddr){
				break;
			}
			device=null;
		}
		// On failure the buffer is cleared and the method returns before the container's finish
		// callbacks, so those run only after a successful write.
		if(!this.WriteModbusIndexfile(device)){ //写索引文件
			container.sendAlarmMessage(container.strHostName + ":"+ (device==null ? "" : device.strRtuName+device.szdeviceName)+ RM.gs("撰写扰动列表文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("撰写扰动列表文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			m_mulIndexInfo.removeAllElements();
			return; 
		}
		else{			

			String strObj, strOper;
			// device cannot be null here, since WriteModbusIndexfile returns false for a null
			// device.
			strObj = RM.gs("主机：")+container.strHostName +RM.gs("主控单元：") + device.strRtuName+RM.gs("装置：") + device.szdeviceName;
			strOper = RM.gs("  撰写扰动列表文件成功！");
			Log.writeLog(strObj, strOper);
			JOptionPane.showMessageDialog(container, RM.gs("撰写扰动列表文件成功！"), RM.gs("提示"),JOptionPane.WARNING_MESSAGE);
			m_mulIndexInfo.removeAllElements();
            // Replicates the index file to every node, naming it from m_strDeviceName, which
            // WriteModbusIndexfile has just set.
            RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName +"/Application/wave/INDEX/"+m_strDeviceName+".modbus");
            
		}
		this.container.ModbusCallIndexFinish();
		this.container.IsModbusCallIndexFinish();
		
	}
	/**
	 * Records the device name, derives m_strDeviceTypeName, then writes one line per buffered
	 * frame to INDEX/<device>.modbus.
	 */
	boolean WriteModbusIndexfile(deviceStruct device){
		if (device == null)
			return false;
		m_strDeviceName = device.szdeviceName;				
		// For DPU type 0xFD the type name is the IO model name up to its first dot, so "M1.xml"
		// gives "M1"; a model name with no dot makes indexOf return -1 and substring throw.
		if (device.DPUType == 0xFD){
			String str = device.strIOModelName;
			int pos = str.indexOf(".");
			String strTemp = str.substring(0, pos);
			m_strDeviceTypeName = strTemp;			
		}				
		else {
			String str = container.GetDeviceTypeName(device.ideviceType);
			m_strDeviceTypeName = str;
		}

		int ib;
		MulIndexFrmInfo indexFrmInfo;
		NumberFormat fmt0, fmt1,fmt2;

		StringBuilder builder=new StringBuilder();
		String strpathName=builder.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/INDEX/")
				                  .append(m_strDeviceName).append(".modbus").toString();
		String strLine, strNo;
		TextFileWriter file = new TextFileWriter(strpathName);
		// m_iMaxRecordNum must not exceed m_mulIndexInfo's size, or get throws.
		for (ib = 0; ib < m_iMaxRecordNum; ib++) {
			indexFrmInfo = (MulIndexFrmInfo) m_mulIndexInfo.get(ib);
			fmt0 = NumberFormat.getIntegerInstance();
			fmt0.setMinimumIntegerDigits(2);
			fmt1 = NumberFormat.getIntegerInstance();
			fmt1.setMinimumIntegerDigits(4);
			fmt2 = NumberFormat.getIntegerInstance();
			fmt2.setMinimumIntegerDigits(3);

			strNo = String.valueOf(indexFrmInfo.iNo);	
			// Line format is "No year-MM-dd HH:mm:ss.mmm": month, day and time fields are padded
			// to two digits, milliseconds to three, and the year is not padded; hour 9, minute 5,
			// second 2 and 45 ms end the line with "09:05:02.045".
			strLine = strNo + " "
				+ Integer.toString(indexFrmInfo.indextime.iYear)
				+ "-"
				+ fmt0.format(indexFrmInfo.indextime.iMonth)
				+ "-"
				+ fmt0.format(indexFrmInfo.indextime.iDay)
				+ " "
				+ fmt0.format(indexFrmInfo.indextime.iHour)
				+ ":"
				+ fmt0.format(indexFrmInfo.indextime.iMin)
				+ ":"
				+ fmt0.format(indexFrmInfo.indextime.iSecond)
				+ "."
				+ fmt2.format(indexFrmInfo.indextime.iMsel);
			file.write(strLine);
		
			
		}
		file.close();		
		return true;
	}
	/**
	 * Builds COMTRADE/<device><m_strDPEventTime>.cfg by copying the <type>.def template line by
	 * line, rewriting the analog channel lines and the sample-rate count, then appending the rate,
	 * timestamp and file-type lines.
	 */
	boolean ModbusWriteComtradeCfgfile(deviceStruct device){
		int          iABNum=0,iCNum=0;
		String strDeviceType="";
		if (device.DPUType == 0xFD){
			String str = device.strIOModelName;
			int pos = str.indexOf(".");
			String strTemp = str.substring(0, pos);
			strDeviceType = strTemp;
			
		}				
		else 
			strDeviceType = container.GetDeviceTypeName(device.ideviceType);
		//读装置配置文件	
		StringBuilder builder=new StringBuilder();
		String szReadFileName=builder.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/DEVICE/")
				  .append(strDeviceType).append(".def").toString();
		System.out.println(RM.gs("WriteComtradeCfgfile装置模版文件路径：")+szReadFileName);
		StringBuilder builder1=new StringBuilder();
		String szWriteFileName = builder1.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/COMTRADE/")
				  .append(device.szdeviceName).append(container.m_strDPEventTime).append(".cfg").toString();
		System.out.println(RM.gs("配置文件路径：")+szWriteFileName);
		//根据录波时间的跳变计算分段采样点数
		ModbusLuboData lb;
		int       iTime=0,iOldTime=0;
		// Scans sample times for a jump larger than 1000 between neighbours, and the last such
		// jump wins: iABNum = previous time/1000 + 1 and iCNum = nFrameNum*10 - iABNum. Times
		// 0,1000,2000,3000,50000 with nFrameNum 5 give iABNum 4 and iCNum 46. iOldTime starts at
		// 0, so a first sample above 1000 counts as a jump with iABNum 1; with no jump both stay
		// 0.
		for(int ib=0;ib<container.m_ProtocolModbus.modbusLuboDataArray.size();ib++){
			lb=(ModbusLuboData)container.m_ProtocolModbus.modbusLuboDataArray.get(ib);
			iTime=lb.nLuboTime;
			if((iTime-iOldTime)>1000){				
				iABNum=(iOldTime/1000)+1;		
				iCNum=(container.m_ProtocolModbus.nFrameNum*10)-iABNum;				
			}
			iOldTime=iTime;
		}	
		// The template must exist before anything is written; if it is missing, the output file is
		// not touched.
		File readfile=new File(szReadFileName);
		if((!readfile.exists())){
			container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("读装置模版文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		try{
			// An existing output file is deleted first; a missing one is created, and only a
			// failed creation returns false.
			File writefile=new File(szWriteFileName);
			if(writefile.exists())
				writefile.delete();
			else 
				if(!writefile.createNewFile()){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("创建配置文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("创建配置文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
					return false;
				}
		}catch(HeadlessException e){
		}catch(IOException e){
		}

		String  cLine="";
		int iCount=0;//行数
		int iTotalNum=0,iAnaNum=0,iStaNum=0;//总数，模拟量个数，开关量个数
		String szTmp1="",szTmp2="",szTmp3="",szTmp="";
		int iNo=0,iTmp=0;
		double dbCoef=0;
			
		TextFileWriter cfgfile=new TextFileWriter(szWriteFileName);
		try{
			FileReader fileReader=new FileReader(szReadFileName);
			BufferedReader br=new BufferedReader(fileReader);
			int pos1=0,pos2=0,pos3=0,pos4=0,pos5=0,pos6=0;
			String line=br.readLine();
			while(line!=null){	
				
				// Empty lines are skipped without counting, so iCount numbers only the template's
				// non-empty lines.
				if(line.length()==0)					
				{
					line=br.readLine();
					continue;
				}
				line=line.trim();
				if((line=="\r")||(line=="\t")||(line=="\n"))					
				{
					line=br.readLine();
					continue;
				}						
				iCount++;
									    //读取通道总数、模拟量个数、开关量个数
				if(iCount==2)
				{
					// The second counted line has the form "total,nA,mD"; the digital count starts
					// two characters past "A" to step over "A,", so "12,8A,4D" gives 12, 8 and 4.
					pos1=line.indexOf(",",0);
					String strTotalNum=line.substring(0,pos1);
					iTotalNum=Integer.parseInt(strTotalNum);
					pos2=line.indexOf("A",pos1+1);
					String strAnaNum=line.substring(pos1+1, pos2);
					iAnaNum=Integer.parseInt(strAnaNum);
					pos3=line.indexOf("D",pos2+1);
					String strStaNum=line.substring(pos2+2, pos3);
					iStaNum=Integer.parseInt(strStaNum);
				}
				if((iCount>2)&&(iCount<=(2+iAnaNum)))
				{
					pos1=line.indexOf(",",0);
					String strNo=line.substring(0,pos1);
					iNo=Integer.parseInt(strNo);
					pos2=line.indexOf(",",pos1+1);
					szTmp1=line.substring(pos1+1, pos2);
					pos3=line.indexOf(",",pos2+1);
					szTmp2=line.substring(pos2+1, pos3);
					pos4=line.indexOf(",",pos3+1);
					String strTmp=line.substring(pos3+1, pos4);
					iTmp=Integer.parseInt(strTmp);
					pos5=line.indexOf(",",pos4+1);
					szTmp3=line.substring(pos4+1, pos5);
					pos6=line.indexOf(",",pos5+1);
					String strCoef=line.substring(pos5+1, pos6);
					dbCoef=Double.parseDouble(strCoef);			

					// The template's coefficient is parsed but then replaced by the protocol's
					// coefficient; iNo is 1-based, so channel 1 uses m_dbCoef[0].
					dbCoef=container.m_ProtocolModbus.m_dbCoef[iNo-1];
					strCoef=Double.toString(dbCoef);
					// Keeps the first five fields, then writes the multiplier and a fixed tail in
					// COMTRADE analog-channel order: offset 0, blank skew, range -32767..32767,
					// primary and secondary 1.0, and the S flag.
					line=strNo+","+szTmp1+","+szTmp2+","+strTmp+","+szTmp3+","+strCoef+",0.0000000, ,-32767,32767,1.0,1.0,S";	
					
				}				
				if(iCount==(2+iTotalNum+2))//采样率个数
				{
					if(iABNum>0)
						line=Integer.toString(2);
					else
						line=Integer.toString(container.m_ProtocolModbus.nFreqNum);
				}					
				// Every template line, rewritten or not, is copied; a failed write only raises an
				// alarm and the loop goes on.
				if(!cfgfile.write(line)){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
				}
				line=br.readLine();		
				
		}
			String strWriteLine="";	
			int iMsel,iSecond,iDay,iHour,iMin;
			
			// With a split, the two rate lines "nFreq,iABNum" and "nFreq,iCNum" are written;
			// otherwise a single "nFreq,nPtNum". The checked write below runs in both branches,
			// because the else covers only the assignment.
			if(iABNum>0){
				strWriteLine=String.valueOf(container.m_ProtocolModbus.nFreq)+","+String.valueOf(iABNum);
				cfgfile.write(strWriteLine);
				strWriteLine=String.valueOf(container.m_ProtocolModbus.nFreq)+","+String.valueOf(iCNum);
			}
			else				
				strWriteLine=String.valueOf(container.m_ProtocolModbus.nFreq)+","+String.valueOf(container.m_ProtocolModbus.nPtNum);
				if(!cfgfile.write(strWriteLine)){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
				}
			iMsel=container.m_ProtocolModbus.m_datatime.iMsel;
			iSecond=container.m_ProtocolModbus.m_datatime.iSecond;
			iDay=container.m_ProtocolModbus.m_datatime.iDay;
			iHour=container.m_ProtocolModbus.m_datatime.iHour;
			iMin=container.m_ProtocolModbus.m_datatime.iMin;
			// Moves the trigger time back by DELAYTIME, borrowing through second, minute, hour and
			// day: 12:00:00.010 becomes 11:59:59.970 (10+1000-40). When hour, minute, second and
			// day are all zero, the values are kept as read.
			if(iMsel>=DELAYTIME)
				iMsel-=DELAYTIME;
			else
			{
				if(container.m_ProtocolModbus.m_datatime.iSecond==0)
				{
					if(container.m_ProtocolModbus.m_datatime.iMin==0)
					{
						if(container.m_ProtocolModbus.m_datatime.iHour==0)
						{
							if(container.m_ProtocolModbus.m_datatime.iDay!=0)
							{
								iDay=container.m_ProtocolModbus.m_datatime.iDay-1;
								iHour=23;
								iMin=59;										
								iSecond=59;
								iMsel=container.m_ProtocolModbus.m_datatime.iMsel+1000-DELAYTIME;

							}								
						}
						else
						{
							iHour=container.m_ProtocolModbus.m_datatime.iHour-1;
							iMin=59;									
							iSecond=59;
							iMsel=container.m_ProtocolModbus.m_datatime.iMsel+1000-DELAYTIME;
						}

					}
					else
					{
						iMin=container.m_ProtocolModbus.m_datatime.iMin-1;									
						iSecond=59;
						iMsel=container.m_ProtocolModbus.m_datatime.iMsel+1000-DELAYTIME;

					}
				}
				else
				{
					iSecond=container.m_ProtocolModbus.m_datatime.iSecond-1;
					iMsel=container.m_ProtocolModbus.m_datatime.iMsel+1000-DELAYTIME;

				}
			}
			
			NumberFormat fmt0,fmt1,fmt2;
			fmt0=NumberFormat.getIntegerInstance();
			fmt0.setMinimumIntegerDigits(2);
			fmt1=NumberFormat.getIntegerInstance();
			fmt1.setMinimumIntegerDigits(4);
			fmt2=NumberFormat.getIntegerInstance();
			fmt2.setMinimumIntegerDigits(6);				
			fmt2.setGroupingUsed(false);
			// The date part is taken directly from m_datatime, while hour, minute, second and
			// milliseconds use the shifted values. Milliseconds are written as six-digit
			// microseconds with grouping off, so 45 ms gives "045000" and not "045,000".
			strWriteLine=fmt0.format(container.m_ProtocolModbus.m_datatime.iDay)+"/"
			                            +fmt0.format(container.m_ProtocolModbus.m_datatime.iMonth)+"/"
			                            +Integer.toString(container.m_ProtocolModbus.m_datatime.iYear)+","
			                            +fmt0.format(iHour)+":"+fmt0.format(iMin)+":"
			                            +fmt0.format(iSecond)+"."+ fmt2.format(iMsel*1000);
			// The same timestamp is written twice, filling both timestamp lines of the .cfg.
			if(!cfgfile.write(strWriteLine))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}

			if(!cfgfile.write(strWriteLine))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}			
			// File-type line; the .dat writer produces ASCII comma-separated rows to match.
			strWriteLine="ASCII\n";
			if(!cfgfile.write(strWriteLine))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}
			br.close();	
			fileReader.close();
			cfgfile.close();

		}catch(IOException e){
			// Any read or write I/O error returns false; ModbusProcessData then zeroes the
			// coefficients.
			return false;
		}	
		return true;
	}
	/**
	 * Runs the COMTRADE export for container.m_device: .cfg first, then .dat, and syncs each file
	 * only after it has been written.
	 */
	void ModbusProcessData(){
		if(!this.ModbusWriteComtradeCfgfile(this.container.m_device)){
			container.sendAlarmMessage(container.strHostName + ":"+ container.m_device.strRtuName+container.m_device.szdeviceName+ RM.gs("撰写配置文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("撰写配置文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			// After a .cfg failure the first ten channel coefficients are zeroed, and the sample
			// buffer is left in place.
			for (int ib=0;ib<10;ib++)
			  container.m_ProtocolModbus.m_dbCoef[ib]=0;
			return;
		}
		// The sync path uses m_strDeviceName, while the file was named from
		// container.m_device.szdeviceName; both must name the same device for the synced path to
		// be the written file.
		RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/"+m_strDeviceName+container.m_strDPEventTime+".cfg");
		if(!this.ModbusWriteComtradeDatfile(this.container.m_device)){
			container.sendAlarmMessage(container.strHostName + ":"+ container.m_device.strRtuName+container.m_device.szdeviceName+ RM.gs("撰写数据文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("撰写数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			// After a .dat failure the samples and counters are dropped, so the next recording
			// starts from an empty buffer.
			container.m_ProtocolModbus.modbusLuboDataArray.removeAllElements();
			container.m_ProtocolModbus.nFrameNum=0;
			container.m_ProtocolModbus.nFreq=0;
			container.m_ProtocolModbus.nPtNum=0;			
			container.m_ProtocolModbus.nFrameNum=0;
			return;
		}
		String strObj,strOper;
		strObj=RM.gs("主机：")+container.strHostName+RM.gs("主控单元：")
		            +container.m_device.strRtuName+RM.gs("装置：")+container.m_device.szdeviceName;
		strOper=RM.gs("  生成录波COMTRADE格式文件成功！");
		Log.writeLog(strObj, strOper);
		// The finish callbacks run before the dialog and before the .dat file is synced.
		this.container.CallModbusDataFinish();
		this.container.IsModbusCallDataFinish();

		JOptionPane.showMessageDialog(container, RM.gs("生成录波COMTRADE格式文件成功！"), RM.gs("成功"),JOptionPane.WARNING_MESSAGE);
		//将数据文件同步到其他主机
		RDBTools.getInstance().synchronize2AllNode("/project/"+JRDBSet.ProjectName+"/Application/wave/COMTRADE/"+m_strDeviceName+container.m_strDPEventTime+".dat");
		//清除波形数据
		container.m_ProtocolModbus.modbusLuboDataArray.removeAllElements();
		// This is the same reset as on the failure path, done here after the .dat sync.
		container.m_ProtocolModbus.nFrameNum=0;
		container.m_ProtocolModbus.nFreq=0;
		container.m_ProtocolModbus.nPtNum=0;			
		container.m_ProtocolModbus.nFrameNum=0;
	}
	/**
	 * Writes COMTRADE/<device><m_strDPEventTime>.dat with one ASCII row
	 * "n,time,analog...,digital..." per buffered sample, taking the channel counts from the
	 * template's second line.
	 */
	boolean ModbusWriteComtradeDatfile(deviceStruct device){	
		String strDeviceType="";
		if (device.DPUType == 0xFD){
			String str = device.strIOModelName;
			int pos = str.indexOf(".");
			String strTemp = str.substring(0, pos);
			strDeviceType = strTemp;
			

		}				
		else 
			strDeviceType = container.GetDeviceTypeName(device.ideviceType);

		//读装置配置文件
		StringBuilder builder=new StringBuilder();
		String szReadFileName=builder.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/DEVICE/")
				  .append(strDeviceType).append(".def").toString();
		System.out.println(RM.gs("WriteComtradeDatfile装置模版文件路径：")+szReadFileName); 
		StringBuilder builder1=new StringBuilder();
		String szWriteFileName = builder1.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/COMTRADE/")
				  .append(device.szdeviceName).append(container.m_strDPEventTime).append(".dat").toString();
		System.out.println(RM.gs("数据文件路径：")+szWriteFileName);

		File readfile=new File(szReadFileName);		
		if((!readfile.exists())){
			container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("读装置模版文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("读装置模版文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		try{
			File writefile=new File(szWriteFileName);
			if(writefile.exists())
				writefile.delete();
			else 
				if(!writefile.createNewFile()){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("创建录波数据文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("创建录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
					return false;
				}
		}catch(HeadlessException e){
		}catch(IOException e){
		}
		int               iTotalNum=0,iAnaNum=0,iDigNum=0;
		int                iFrameNum=0;
		ModbusLuboData lb;
		int               itime=0;
	
		String strWriteLine="";
		String strTmp="";
		try{
			FileReader fileReader=new FileReader(szReadFileName);
			BufferedReader br=new BufferedReader(fileReader);
			TextFileWriter datfile=new TextFileWriter(szWriteFileName);
			int pos1=0,pos2=0,pos3=0;
			String line=br.readLine();
			// Unlike the .cfg writer, this reads the raw second line without skipping blanks; if
			// the template has fewer than two lines, no rows are written and true is still
			// returned.
			line=br.readLine();  //只读取第二行作为通道数和开出开入的值，并判断是否有效值
				if(line==null);
				else{
					line=line.trim();						
					
					pos1=line.indexOf(",",0);
					String strTotalNum=line.substring(0,pos1);
					iTotalNum=Integer.parseInt(strTotalNum);
					pos2=line.indexOf("A",pos1+1);
					String strAnaNum=line.substring(pos1+1, pos2);
					iAnaNum=Integer.parseInt(strAnaNum);
					pos3=line.indexOf("D",pos2+1);
					String strStaNum=line.substring(pos2+2, pos3);
					iDigNum=Integer.parseInt(strStaNum);	
					// Analog counts outside 1..19 are rejected before any row is written.
					if((iAnaNum<=0)||(iAnaNum>=20))
					{
						container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！！"));
						JOptionPane.showMessageDialog(container, RM.gs("模版文件出错，无法生成正确的COMTRDAE数据文件！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
						return false;	
					}
					iFrameNum=-1;
					itime=-1;
					int sAnaData=0;
					int sAnaDataTmp = 0;
					int iStaData=-1;
					short sStaTmp = 0;
					int    m_iMaxDataNum=container.m_ProtocolModbus.nPtNum;
					int ib=0;
					for(ib=0;ib<container.m_ProtocolModbus.modbusLuboDataArray.size();ib++){
						lb=(ModbusLuboData)container.m_ProtocolModbus.modbusLuboDataArray.get(ib);				
						// Sample numbers are 1-based from the buffer index, so the first row
						// begins "1,".
						iFrameNum=ib+1;			
						if(iFrameNum<=0)
						{
								if(!datfile.write(strWriteLine)){
										container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录波数据文件失败！"));
										JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
								}
								continue;					
						}
						strWriteLine= String.valueOf(iFrameNum);
						strWriteLine+=",";
						strWriteLine+=String.valueOf(lb.nLuboTime);
						
							    //模拟量						
						for(int ic=0;ic<iAnaNum;ic++)
						{							
							// Each analog value is narrowed to short, so it wraps into
							// -32768..32767, and 40000 is written as -25536; only the first
							// iAnaNum entries of AIData are used.
							sAnaDataTmp=(short)lb.AIData[ic];
							sAnaData=(short)sAnaDataTmp;
							strTmp=","+String.valueOf(sAnaData);
							strWriteLine+=strTmp;
						}
							    //开关量
						for(int ic=0;ic<iDigNum;ic++)
						{							
							// Digital values are written as stored, taking the first iDigNum
							// entries of DIData.
							iStaData=lb.DIData[ic];
							strTmp=","+String.valueOf(iStaData);
							strWriteLine+=strTmp;
						}		
						
						if(!datfile.write(strWriteLine)){
							container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录波数据文件失败！"));
							JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
						}	
						
				}				
			
		}
		br.close();	
		fileReader.close();
		datfile.close();

	}catch(IOException e){
		// I/O errors return false, and ModbusProcessData then clears the sample buffer.
		return false;
}	

		return true;
	}
	/**
	 * Start-wave export: .cfg, then .dat, both into STARWAVE, with no sync to other nodes.
	 */
	void ModbusProcessStartWaveData(){
		if(!this.ModbusWriteStartWaveCfgfile(this.container.m_device)){
			container.sendAlarmMessage(container.strHostName + ":"+ container.m_device.strRtuName+container.m_device.szdeviceName+ RM.gs("撰写启动录波配置文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("撰写启动录波配置文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			return ;
		}
		
		if(!this.ModbusWriteStartWaveDatfile(this.container.m_device)){
			container.sendAlarmMessage(container.strHostName + ":"+ container.m_device.strRtuName+container.m_device.szdeviceName+ RM.gs("撰写启动录波数据文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("撰写启动录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			// Only a .dat failure resets the start-wave fields; a .cfg failure leaves them
			// unchanged.
			container.m_ProtocolModbus.nStartWavePtNum=0;
			container.m_ProtocolModbus.m_strStartWaveTime="";
			container.m_ProtocolModbus.m_strStartWaveTimeFormat="";
			container.m_ProtocolModbus.nIntervalTime=0;
			return;
		}
		String strObj,strOper;
		strObj=RM.gs("主机：")+container.strHostName+RM.gs("主控单元：")
		            +container.m_device.strRtuName+RM.gs("装置：")+container.m_device.szdeviceName;
		strOper=RM.gs("生成启动录波文件成功！");
		Log.writeLog(strObj, strOper);
		// Only CallModbusDataFinish is called here, not IsModbusCallDataFinish.
		container.CallModbusDataFinish();
		JOptionPane.showMessageDialog(container, RM.gs("生成启动录波文件成功！"), RM.gs("成功"),JOptionPane.WARNING_MESSAGE);
	}
	/**
	 * Copies <type>StartWave.def to STARWAVE/<device><m_strStartWaveTime>.cfg with the same
	 * template parsing as ModbusWriteComtradeCfgfile, but with a fixed 0.01 multiplier and no
	 * rewrite of the sample-rate count.
	 */
	boolean ModbusWriteStartWaveCfgfile(deviceStruct device){
		String strDeviceType="";
		if (device.DPUType == 0xFD){
			String str = device.strIOModelName;
			int pos = str.indexOf(".");
			String strTemp = str.substring(0, pos);
			strDeviceType = strTemp;
			
		}				
		else 
			strDeviceType = container.GetDeviceTypeName(device.ideviceType);
		//读装置配置文件	
		StringBuilder builder=new StringBuilder();
		String szReadFileName=builder.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/DEVICE/")
				  .append(strDeviceType).append("StartWave.def").toString();

		StringBuilder builder1=new StringBuilder();
		String szWriteFileName = builder1.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/STARWAVE/")
				  .append(device.szdeviceName).append(container.m_ProtocolModbus.m_strStartWaveTime).append(".cfg").toString();
	
		
		File readfile=new File(szReadFileName);
		if((!readfile.exists())){
			container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("读装置启动录波模版文件失败！"));
			JOptionPane.showMessageDialog(container, RM.gs("读装置启动录波模版文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			return false;
		}
		try{
			File writefile=new File(szWriteFileName);
			if(writefile.exists())
				writefile.delete();
			else 
				if(!writefile.createNewFile()){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("创建配置文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("创建配置文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
					return false;
				}
		}catch(HeadlessException e){
		}catch(IOException e){
		}

		String  cLine="";
		int iCount=0;//行数
		int iTotalNum=0,iAnaNum=0,iStaNum=0;//总数，模拟量个数，开关量个数
		String szTmp1="",szTmp2="",szTmp3="",szTmp="";
		int iNo=0,iTmp=0;
		double dbCoef=0;
			
		TextFileWriter cfgfile=new TextFileWriter(szWriteFileName);
		try{
			FileReader fileReader=new FileReader(szReadFileName);
			BufferedReader br=new BufferedReader(fileReader);
			int pos1=0,pos2=0,pos3=0,pos4=0,pos5=0,pos6=0;
			String line=br.readLine();
			while(line!=null){	
				
				if(line.length()==0)					
				{
					line=br.readLine();
					continue;
				}
				line=line.trim();
				if((line=="\r")||(line=="\t")||(line=="\n"))					
				{
					line=br.readLine();
					continue;
				}						
				iCount++;
									    //读取通道总数、模拟量个数、开关量个数
				if(iCount==2)
				{
					pos1=line.indexOf(",",0);
					String strTotalNum=line.substring(0,pos1);
					iTotalNum=Integer.parseInt(strTotalNum);
					pos2=line.indexOf("A",pos1+1);
					String strAnaNum=line.substring(pos1+1, pos2);
					iAnaNum=Integer.parseInt(strAnaNum);
					pos3=line.indexOf("D",pos2+1);
					String strStaNum=line.substring(pos2+2, pos3);
					iStaNum=Integer.parseInt(strStaNum);
				}
				if((iCount>2)&&(iCount<=(2+iAnaNum)))
				{
					pos1=line.indexOf(",",0);
					String strNo=line.substring(0,pos1);
					iNo=Integer.parseInt(strNo);
					pos2=line.indexOf(",",pos1+1);
					szTmp1=line.substring(pos1+1, pos2);
					pos3=line.indexOf(",",pos2+1);
					szTmp2=line.substring(pos2+1, pos3);
					pos4=line.indexOf(",",pos3+1);
					String strTmp=line.substring(pos3+1, pos4);
					iTmp=Integer.parseInt(strTmp);
					pos5=line.indexOf(",",pos4+1);
					szTmp3=line.substring(pos4+1, pos5);
					pos6=line.indexOf(",",pos5+1);
					String strCoef=line.substring(pos5+1, pos6);
					dbCoef=Double.parseDouble(strCoef);			

					// The fixed 0.01 undoes the x100 scaling in ModbusWriteStartWaveDatfile:
					// 12.345 is stored as 1234 and read back as 12.34.
					dbCoef=0.01;
					strCoef=Double.toString(dbCoef);
					line=strNo+","+szTmp1+","+szTmp2+","+strTmp+","+szTmp3+","+strCoef+",0.0000000, ,-32767,32767,1.0,1.0,S";	
					
				}				
							
					
				if(!cfgfile.write(line)){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
				}
				line=br.readLine();		
				
		}
			String strWriteLine="";				
			
			// The sampling rate is 1000/nIntervalTime in integer division, so 20 gives 50 and 30
			// gives 33. nIntervalTime must be nonzero, since division by zero throws
			// ArithmeticException, which is not caught here.
			strWriteLine=String.valueOf(1000/container.m_ProtocolModbus.nIntervalTime)+","+String.valueOf(container.m_ProtocolModbus.nStartWavePtNum);
				if(!cfgfile.write(strWriteLine)){
					container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
					JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
				}
							
			// The preformatted start time fills both timestamp lines.
			if(!cfgfile.write(container.m_ProtocolModbus.m_strStartWaveTimeFormat))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}

			if(!cfgfile.write(container.m_ProtocolModbus.m_strStartWaveTimeFormat))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}			
			strWriteLine="ASCII\n";
			if(!cfgfile.write(strWriteLine))
			{
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录索引文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录索引文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}
			br.close();	
			fileReader.close();
			cfgfile.close();

		}catch(IOException e){
			return false;
		}	
		return true;

	}
	/**
	 * Writes nStartWavePtNum rows of "n,time,value,0" to
	 * STARWAVE/<device><m_strStartWaveTime>.dat, with no template and no file-existence checks; it
	 * returns true once the loop ends, because write failures only raise alarms.
	 */
	boolean ModbusWriteStartWaveDatfile(deviceStruct device){	
		
		StringBuilder builder=new StringBuilder();		
		String szWriteFileName = builder.append(JRDBSet.getInstance().ProjectPath).append("/Application/wave/STARWAVE/")
				  .append(device.szdeviceName).append(container.m_ProtocolModbus.m_strStartWaveTime).append(".dat").toString();

		
		TextFileWriter  datfile = new TextFileWriter(szWriteFileName);
	
		int              iFrameNum=-1;
		int               itime=-1;
		double            sAnaDataTmp=0;
		int               sAnaData=0;
		short             sStaTmp=0;
		short             iStaData=-1;
		
		int    m_iMaxDataNum=container.m_ProtocolModbus.nPtNum;
		String strWriteLine="";
		String strTmp="";
		for(int ib=0;ib<container.m_ProtocolModbus.nStartWavePtNum;ib++){
			// m_startWaveData must hold at least nStartWavePtNum values.
			sAnaDataTmp=container.m_ProtocolModbus.m_startWaveData[ib];				
			iFrameNum=ib+1;			
			if(iFrameNum<=0)
			{
					if(!datfile.write(strWriteLine)){
							container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录波数据文件失败！"));
							JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
					}
					continue;					
			}
			strWriteLine= String.valueOf(iFrameNum);
			strWriteLine+=",";
			// The row time is nIntervalTime*n*1000, so with nIntervalTime 20 the third row gets
			// 60000.
			strWriteLine+=String.valueOf(container.m_ProtocolModbus.nIntervalTime*(ib+1)*1000);
			
				    //模拟量						
			for(int ic=0;ic<1;ic++)
			{										
				// The value is scaled by 100, truncated toward zero by the int cast, then narrowed
				// to short: 12.345 gives 1234 and -0.009 gives 0.
				sAnaData=(short)(int)(sAnaDataTmp*100);	
				
				strTmp="," + String.valueOf(sAnaData);
				strWriteLine+=strTmp;
			}
				    //开关量
			for(int ic=0;ic<1;ic++)
			{							
				// The single digital channel is always written as 0.
				iStaData=0;
				strTmp="," + String.valueOf(iStaData);
				strWriteLine+=strTmp;
			}		
				
			if(!datfile.write(strWriteLine)){
				container.sendAlarmMessage(container.strHostName + ":"+ device.strRtuName+device.szdeviceName+ RM.gs("写录波数据文件失败！"));
				JOptionPane.showMessageDialog(container, RM.gs("写录波数据文件失败！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
			}	
				
		}				
		datfile.close();		
		
		return true;
	}
}
