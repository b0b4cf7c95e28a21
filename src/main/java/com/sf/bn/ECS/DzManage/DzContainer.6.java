package com.sf.bn.ECS.DzManage;

import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Panel that reads, shows, downloads and solidifies setting values for one device, with timers
 * guarding each request.
 */
public class DzContainer extends JPanel implements ActionListener{
    
    JList devList = null;
	Vector dzItems =  new Vector();
	Vector m_TableValArray = new Vector();
	Vector m_ProcessValArray = new Vector();
		
	DeviceSetInfor m_devSetInfo = null; 
	
	JLabel RTUName = null;		  
	JLabel deviceName = null;		
	JLabel ZoneNum = null;			
	JTable DzTable = null;
	

	int m_curZone = -1;
	DeviceStruct m_device; 
	
	int m_iOperType = -1;
	String m_strProtocolName = "";

    DzProcessInf stInf;
    // 定值管理模块
	DzManage m_DzManage = new DzManage(this);
	
    private Timer m_UpDataTimer = null;   // 定时器
	private Timer m_NextFrameTimer;       // 召下一帧的定时器
	boolean	m_bHaveDown = false;
	JButton downDZButton = new JButton();
	String strHostName = "";
	
    private static class DZItem {
        // index - origin 1
        public int index = -1;
        public String name = "";
        public String primaryvalue = "";
        public String value = "";
        public IntegerParser integerParser = null;
		
		public DZItem() {		
		}	
		
		public DZItem(int index, String name, String primaryvalue, String value) {
			this.index = index;
			this.name = name;
			this.primaryvalue = primaryvalue;
			this.value = value;
		}	
    }
    
	protected void DownLoad(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone)
	{
		stInf.ShowStartText(Device, RM.gs("正在下装定值，请稍候...")); 
		// m_iOperType records the pending operation: 1 is download, 4 is solidify select, and 5 is
		// solidify execute.
		m_iOperType = 1;
		
		DownThread dt = new DownThread(DownFrameArray, Device, iType, iZone);
		dt.start();		
	}
	
	class DownThread extends Thread {
		Vector DownFrameArray;
		DeviceStruct Device;
	    int iType;
	    int iZone;
	    
		public DownThread(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone) {
			this.DownFrameArray = DownFrameArray;
			this.Device = Device;
			this.iType = iType;
			this.iZone = iZone;
		}
		
	    public void run () {	
			DownDzFrameStruct DownFrame;
			DownFrame = new DownDzFrameStruct();
			
			// The frame list is rebuilt from the current table values on every download.
			DownFrameArray.removeAllElements();
						
			GetDownLoadData(DownFrameArray, Device, iType, iZone);
			
			for (int i = 0; i < DownFrameArray.size(); i++) {
				DownFrame = (DownDzFrameStruct)DownFrameArray.get(i);
				
				sendDownDzMessage(DownFrame);
				
				// 在下传各帧之间给适当的延时
				if (i < DownFrameArray.size()-1) {
					if (Device.ProtocolType != 6) {			
						m_bHaveDown = true;
					}
					try {
						Thread.sleep(500);						
					} catch (InterruptedException e) {}
				}
				else
					m_bHaveDown = false;
			}
			// The 30 s reply timeout starts only after every frame has been sent.
			m_UpDataTimer = new Timer(30*1000, taskPerformer);
			m_UpDataTimer.start();
		}
	}
	
	protected void GetDownLoadData(Vector DownFrameArray, DeviceStruct Device, int iType, int iZone)
	{
		DownDzStruct DownDz = new DownDzStruct();
		Vector strArray = new Vector();
		int iIndex = -1;
		
		GetDzData((byte)iType, strArray, m_devSetInfo.iSetNum);
		
		m_DzManage.ChangeDzDataToDown(DownDz, strArray, Device, m_devSetInfo);
		
		m_DzManage.DownLoadDz(DownFrameArray, DownDz, Device, iZone, iType, m_devSetInfo.iSetNum);
	}
	
	protected void GetDzData(byte iType, Vector strArray, int iNum) 
	{		
		String strTemp = "";
		int iIndex = -1;
		DeviceSetInfor SetTemp = null;
		

		// SetTemp is found only for DPUType 254, 253, 33 or 24. DPUType 24 falls back to the full
		// listing when no IED listing matches.
		if ((m_device.DPUType == 254)||(m_device.DPUType == 253)||(m_device.DPUType == 33))
		{
			if (m_device.DPUType == 254)
				SetTemp = FindListingFromAll(m_device.DeviceType);
			else if ((m_device.DPUType == 253)||(m_device.DPUType == 33))
				SetTemp = FindListingFromDevModel(m_device.strIOModelName);
		}
		else if (m_device.DPUType == 24)
		{
			SetTemp = FindListingFromIED(m_device.strIOModelName);

			if (SetTemp == null)
				SetTemp = FindListingFromAll(m_device.DeviceType);
		}
		
		// The caller's iNum is replaced by the listing's own count.
		iNum = SetTemp.iSetNum;
		int iDisplayNo = 0;
		 
		for (int i = 0; i < iNum; i++) {
			// 可见定值取表格中的值，不可见定值取处理后的值
			if (SetTemp.SetInfor[i].iVisible == 1) {
				DZItem item = (DZItem)dzItems.get(iDisplayNo);
				strTemp = item.value;
	            iDisplayNo++;
			} else if (SetTemp.SetInfor[i].iVisible == 0) {
				strTemp = m_ProcessValArray.get(i).toString();
			}
			strArray.add(strTemp);
		}
	}

	
	protected void SolidifyDzSel(DeviceStruct Device, int iType, int iZone)
	{
		stInf.ShowStartText(Device, RM.gs("正在固化定值遥控选择，请稍候...")); 
		m_iOperType = 4;
		CallDzStruct CallDz = m_DzManage.SolidifyDzSel(Device, iZone, iType);
		
		sendCallDzMessage(CallDz);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值遥控选择操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	protected void IEC104SolidifyDzExe(DeviceStruct Device)
	{
		stInf.ShowStartText(Device, RM.gs("正在执行固化定值操作，请稍候...")); 

		sendDownDzMessage(m_DzManage.IEC104DownExeFrame);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值执行操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	protected void SolidifyDzExe(DeviceStruct Device, int iType, int iZone)
	{
		stInf.ShowStartText(Device, RM.gs("正在执行固化定值遥控操作，请稍候...")); 
		m_iOperType = 5;
		CallDzStruct CallDz = m_DzManage.SolidifyDzExe(Device, iZone, iType);
		
		sendCallDzMessage(CallDz);
		m_UpDataTimer = new Timer(30*1000, taskPerformer);
		m_UpDataTimer.start();
		
	    String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	    String strOper = RM.gs("  固化定值遥控操作！");
	    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj,strOper);
	}
	
	
	protected DownDzStruct DealUpData(Vector UpDzArray)
	{
		int 		iFirstFrameNum = 0, iMiddleFrameNum = 0, iBaseFrameNum = 0;
		DownDzStruct  DownDz = new DownDzStruct();
		// A reply has arrived, so both timeout timers are stopped before parsing.
		if (m_UpDataTimer != null)
			m_UpDataTimer.stop();
		if (m_NextFrameTimer != null)
			m_NextFrameTimer.stop();
		
		UpDzStruct UpDz = (UpDzStruct)UpDzArray.get(0);
		int temp = UpDz.Command[5];
		if (temp < 0)
			temp += 256;

		 
		//复制定值转发帧
		if ((m_strProtocolName.equals("SWPV1"))) {
			// Each protocol has its own header length. The copy skips that header and drops the
			// last 2 bytes. For SWPV1 it skips 7 header bytes, so iByteNum 20 gives 11 value
			// bytes. The extra bounds checks stop a short or oversized frame from indexing past
			// either array.
			for (int k = 0; k < UpDz.iByteNum - 9 && 7 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[7+k];
			}
		} else if ((m_device.ProtocolType == 184)) {
			for (int k = 0; k < UpDz.iByteNum - 11 && 9 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[9+k];
			}
		} else if (((m_strProtocolName.equals("S200DPV1"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")))) {
			for (int k = 0; k < UpDz.iByteNum - 12 && 10 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[10+k];			
				DownDz.iDzZone = UpDz.Command[9]; 
			}
		} else if (m_strProtocolName.equals("SWDPV1")) {
			// Multi-frame replies are concatenated in arrival order, and pos advances by each
			// frame's payload length. Math.max keeps a frame shorter than its overhead from moving
			// pos backwards.
			int pos = 0;
			for (int i = 0; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				int iByteNum = UpDz.iByteNum;
				for (int k = 0; k < iByteNum - 10 && 8 + k < UpDz.Command.length && k + pos < DownDz.Command.length; k++) {
					DownDz.Command[k+pos] = UpDz.Command[8+k];
				}
				pos += Math.max(0, iByteNum - 10);
			}
		} else if ((m_device.ProtocolType == 6)) {
			int pos = 0;
			int iDzNum;
			for (int i = 0; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				int iByteNum = UpDz.iByteNum;
				// Only the low 7 bits of byte 7 count as the value count, and the count is summed
				// over all frames.
				iDzNum = UpDz.Command[7] & 0x7f;
				DownDz.iDzNum += iDzNum;
				for (int k = 0; k < iByteNum - 18 && 15 + k < UpDz.Command.length && k + pos < DownDz.Command.length; k++) {
					DownDz.Command[k+pos] = UpDz.Command[15+k];
				}
				pos += Math.max(0, iByteNum - 18);					
			}		
		} else if (((m_strProtocolName.equals("SFMbV1"))||(m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")))) {
			for (int k = 0; k < UpDz.iByteNum - 13 && 11 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[11+k];			
			}	
		} else if (((m_strProtocolName.equals("SF831DPV1"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")))) {
			for (int k = 0; k < UpDz.iByteNum - 24 && 20 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {
				DownDz.Command[k] = UpDz.Command[20+k];			
			}	
		} else if ((m_strProtocolName.equals("CSC2000V1")||m_strProtocolName.equals("CSC2000EV1")
				||m_strProtocolName.equals("CSC2000_LON_SFCSC200")||m_strProtocolName.equals("CSC2000_ETHER_SFCSC200")
				||m_strProtocolName.equals("CSC2000A")||m_strProtocolName.equals("CSC2000B")||m_strProtocolName.equals("CSC2000E"))) {
			if (UpDz.Command[11] == 0x16) {
				m_DzManage.m_UpDzProperty = 0x16;
				DownDz.iDzZone = UpDz.Command[12];
				DownDz.iDzType = UpDz.Command[13];

				// The first frame keeps bytes from 14 up to the last 2. iBaseFrameNum records
				// where the next frame's bytes go.
				iFirstFrameNum = UpDz.iByteNum - 16;
				iBaseFrameNum = iFirstFrameNum;
                				
				for (int k = 0; k < UpDz.iByteNum - 16 && 14 + k < UpDz.Command.length && k < DownDz.Command.length; k++) {	
					DownDz.Command[k] = UpDz.Command[14+k];
				}
			} else if (UpDz.Command[11] == 0x1A) {
				m_DzManage.m_UpDzProperty = 0x1A;
				DownDz.iDzZone = UpDz.Command[12];
				DownDz.iDzType = UpDz.Command[13];

				// In the 0x1A format each 5-byte group keeps only its last 3 bytes. For example,
				// iByteNum 26 gives (26-16)/5 = 2 groups, so 6 value bytes are kept and
				// iFirstFrameNum = 10*3/5 = 6.
				iFirstFrameNum = ((UpDz.iByteNum - 16) * 3) / 5;
				iBaseFrameNum = iFirstFrameNum;
                				
				for (int k = 0; k < (UpDz.iByteNum - 16) / 5 && 14 + k*5 + 4 < UpDz.Command.length && 3*k + 2 < DownDz.Command.length; k++) {		
					DownDz.Command[3*k] = UpDz.Command[14+k*5+2];
					DownDz.Command[3*k+1] = UpDz.Command[14+k*5+3];
					DownDz.Command[3*k+2] = UpDz.Command[14+k*5+4];
				}
			}
			// Later frames are appended at iBaseFrameNum. Their payload starts one byte earlier
			// than in the first frame (13 instead of 14, or 12 instead of 14 for 0x1A), because
			// the zone and type bytes appear only in the first frame.
			for (int i = 1; i < UpDzArray.size(); i++) {
				UpDz = (UpDzStruct)UpDzArray.get(i);
				if (UpDz.Command[11] == 0x16) {
                    iMiddleFrameNum = UpDz.iByteNum - 15;
                    for (int j = 0; j < UpDz.iByteNum - 15 && 13 + j < UpDz.Command.length
                            && iBaseFrameNum + j >= 0 && iBaseFrameNum + j < DownDz.Command.length; j++) {
                        DownDz.Command[iBaseFrameNum + j] = UpDz.Command[13 + j];
                    }
                    iBaseFrameNum += iMiddleFrameNum;
				} else if (UpDz.Command[11] == 0x1A) {
					iMiddleFrameNum = ((UpDz.iByteNum - 14) * 3) / 5;
					for(int j = 0; j < (UpDz.iByteNum - 14) / 5 && 12 + j*5 + 4 < UpDz.Command.length
							&& iBaseFrameNum + j*3 >= 0 && iBaseFrameNum + j*3 + 2 < DownDz.Command.length; j++) {
						DownDz.Command[iBaseFrameNum + j*3] = UpDz.Command[12 + j*5 + 2];
						DownDz.Command[iBaseFrameNum + j*3 + 1] = UpDz.Command[12 + j*5 + 3];
						DownDz.Command[iBaseFrameNum + j*3 + 2] = UpDz.Command[12 + j*5 + 4];
					}
					iBaseFrameNum += iMiddleFrameNum;
				}				
			}
		}
		// The received frames are consumed here, so the next upload starts from an empty vector.
		UpDzArray.removeAllElements();
		return DownDz;
	}	
	
	
	protected boolean CheckIsUPOver(Vector UpDzArray)
	{
		UpDzStruct UpDz = new UpDzStruct();
		int iNum = 0;
		// Sized to at least 50 so that indexing by frame position stays in range for typical
		// uploads.
		byte iNo[] = new byte[Math.max(50, UpDzArray.size())];
		
		boolean bHaveOver = false;
		
		for (int i = 0; i < UpDzArray.size(); i++) {
			UpDz = (UpDzStruct)UpDzArray.get(i);
			// Bit 0x80 of byte 10 marks the end frame. It is cleared in place so that later
			// parsing sees the plain byte.
			if ((UpDz.Command[10] & 0x80) != 0x80)
				continue;
			else {
				bHaveOver = true;
				UpDz.Command[10] = (byte)(UpDz.Command[10] & 0x7F);
				UpDzArray.set(i, UpDz);
				System.out.print(RM.gs("收到结束帧"));
				break;
			}
		}
		if (bHaveOver){
			bHaveOver = false;
			for (int i = 0; i < UpDzArray.size(); i++) {
				
				UpDz = (UpDzStruct)UpDzArray.get(i);		
				
				//保存所有帧中的帧号
				iNo[i] = UpDz.Command[9];
				
				//去掉同一类组包中相同帧号的帧
				for (int j = 0; j < i; j++)
					if (iNo[j] == iNo[i]) {  
						UpDzArray.removeElementAt(i);
						i--;
					}
			}
			
			//检查各帧帧号是否对应上
			for (int i = 0; i < UpDzArray.size(); i++) 
				for (int j = 0; j < UpDzArray.size(); j++) 
					if (iNo[j] == i+1)
						iNum++;
			// 若各帧帧号对应，则上送定值完成
			if (iNum == UpDzArray.size())
				return true;
			else 
				return false;
		}
		else
			return false;
	}
	
	
	//定值上送时，解出结束帧，召下一帧
	protected void CallNextFrame(DeviceStruct Device, byte iFrameNo)
	{
		CallDzStruct CallDz=new CallDzStruct();
		
		
		CallDz.iByteNum = 13;
		CallDz.iRtu = Device.iRtuID32;
		CallDz.iFromChannel = Device.ChannelIndex;
				
		// Frame layout: 0x68, length 7, 0x00, 0x68, then 7 bytes (4 to 10), checksum, and 0x16 as
		// the end byte.
		CallDz.Command[0] = 0x68;
		CallDz.Command[1] = 0x07;
		CallDz.Command[2] = 0x00;
		CallDz.Command[3] = 0x68;
		CallDz.Command[4] = 0x09;
		CallDz.Command[5] = (byte)Device.ProtocolType;
		CallDz.Command[6] = (byte)Device.DeviceAddress;
		CallDz.Command[7] = 0x01;
		CallDz.Command[8] = 0x02;
		CallDz.Command[9] = (byte)iFrameNo;
        CallDz.Command[10] = 0x00;
		
		// The checksum is the byte sum of Command[4..10] and wraps modulo 256 through byte
		// overflow.
		byte CS = 0;
		for (int i = 4; i < 11; i++)
			CS += CallDz.Command[i];
		
		CallDz.Command[11] = CS;
		CallDz.Command[12] = 0x16;

		sendCallDzMessage(CallDz);
    	m_NextFrameTimer = new Timer(10*1000, taskPerformer);
    	m_NextFrameTimer.start();
    	// Restarts the 30 s overall timeout. m_UpDataTimer must already have been created by an
    	// earlier operation.
    	m_UpDataTimer.start(); 
	}
	
	protected void ShowDz(DownDzStruct DownDz, DeviceStruct Device)
	{
		m_TableValArray.removeAllElements();
		m_ProcessValArray.removeAllElements();
		m_TableValArray = ChangeDzDataToShow(DownDz, Device.DeviceType, Device.strIOModelName);
		int count = m_TableValArray.size();
		int iSetNum = m_devSetInfo.iSetNum;
		String strName = "";
        dzItems.removeAllElements();

        int iDisplayNo=0;
		for (int iRow = 0; iRow < iSetNum; iRow++) {
			double fCoef = m_devSetInfo.SetInfor[iRow].fCoef;
			if (iRow < count){
				String str = (String)m_TableValArray.get(iRow);
				if ((m_strProtocolName.equals("SWPV1"))) {							
					// Displayed value = raw integer * fCoef. For example, "1234" with fCoef 0.01
					// gives "12.34". For these protocols fCoef 0 means the raw value is shown
					// unscaled. Integer.parseInt throws on a non-integer string.
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp=myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
					continue;
				}
				if ((m_device.ProtocolType == 184)) {
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp = myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
					continue;
				} else if (m_strProtocolName.equals("SWDPV1")) {					
					// Here the coefficient is always applied, so fCoef 0 shows "0.00".
					double fTemp = Integer.parseInt(str)*fCoef;
					DecimalFormat myFormat = new DecimalFormat("0.00");
					String strTemp = myFormat.format(fTemp);
					m_ProcessValArray.add(strTemp);
					continue;
				} else if ((m_device.ProtocolType == 6)) {					
					double fTemp = Integer.parseInt(str)*fCoef;
					// Protocol type 6 shows four decimals.
					DecimalFormat myFormat = new DecimalFormat("0.0000");
					String strTemp = myFormat.format(fTemp);
					m_ProcessValArray.add(strTemp);
					continue;
				} else if (((m_strProtocolName.equals("SFMbV1"))||(m_strProtocolName.equals("SF831DPV1"))
						||(m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831"))||(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")))) {
					if (fCoef == 0)
						m_ProcessValArray.add(str);
					else {
						double fTemp = Integer.parseInt(str)*fCoef;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						String strTemp = myFormat.format(fTemp);
						m_ProcessValArray.add(strTemp);
					}
				}	
				else
					m_ProcessValArray.add(str);
			} else
				m_ProcessValArray.add("");
		}
		
		// A station-wide call only fills the value arrays and leaves the table untouched.
		if(stInf instanceof DzProcessInf.StationCall)
		{
			return; 
		}
		
		downDZButton.setEnabled(true);	
					
		if(dzItems.size()>0)
			{
				dzItems.removeAllElements();
				DzTable.repaint(); //先清空表格
			}

		if (m_devSetInfo==null)
		{ 
		     JOptionPane.showMessageDialog(devList, RM.gs("没有找到与DeviceType.ini文件中相一致的定值模版,请确认并重新启动定值模块！"), RM.gs("错误"),JOptionPane.WARNING_MESSAGE);
		     return;
		}			
		String str1 = RM.gs("主控单元名：")+m_device.strRtuName;
		RTUName.setText(str1);
		String str2 = RM.gs("设备名称：")+m_device.strDeviceName;
		deviceName.setText(str2);
		
		String str3;
		if ((Device.ProtocolType == 6)) {
			// Protocol type 6 zones are offset by 0x7001. For example, nDzZone 0x7003 is shown as
			// zone 2.
			int iRealZone = DownDz.nDzZone - 0x7001;
			str3 = RM.gs("定值区号：") + Integer.toString(iRealZone);
			m_curZone = DownDz.nDzZone;
		} else {
			str3 = RM.gs("定值区号：") + Integer.toString(DownDz.iDzZone);
			m_curZone = DownDz.iDzZone;
		}
		ZoneNum.setText(str3);
		DownDz.iDzNum = m_devSetInfo.iSetNum;
		DownDz.iDzType = (byte)m_devSetInfo.iSetType;
		         				
		for (int iRow = 0; iRow < iSetNum; iRow++) {
			strName = m_devSetInfo.SetInfor[iRow].SetName;
			strName = strName + " ";
			strName = strName + m_devSetInfo.SetInfor[iRow].SetBound;
			
			int iVisible = m_devSetInfo.SetInfor[iRow].iVisible;
			
			// 软件定值不显示数目
            if (iVisible == 1) {
            	DZItem item = new DZItem();
                iDisplayNo++;
                item.index = iDisplayNo;
                item.name = strName;
                // primaryvalue keeps the raw value, and value keeps the scaled value.
                item.primaryvalue = (String)m_TableValArray.get(iRow);
                item.value = (String)m_ProcessValArray.get(iRow);
                dzItems.add(item);
            }
		}
        DzTable.setRowHeight(25);
        DzTable.repaint();
	}
	 
}
