package com.sf.bn.ECS.DzManage;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DzContainer extends JPanel implements ActionListener {	
	/**
	 * Every access goes through cs, so the isEmpty check and remove(0) in getMessage happen as one
	 * step with respect to addMessage.
	 */
	public List<UpDzStruct> messageList = Collections.synchronizedList(new LinkedList());	
	CriticalSection cs = new CriticalSection();
	Vector RTUArray;
	ArrayList deviceTypeList = DPUManager.getInstance().deviceTypeList;
	ArrayList protocolConnectList = DPUManager.getInstance().protocolConnectList;
	
	Vector SetStructInforArray = new Vector();
	Vector IEDSetStructInforArray = new Vector();
	boolean m_bGetDzOK = false;
	boolean m_bGetDzFail = false;

	protected void GetRTUInfo() {
		RTUArray = new Vector();
		DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < tbl.getRecordCount(); i++) {
			Record_SCADA_DPU record = (Record_SCADA_DPU) tbl.getRecord(i);
			RTUStruct rtu = new RTUStruct();
			rtu.RTUID32 = record.get_ID32();
			rtu.RtuName = record.get_dpuName();
			RTUArray.addElement(rtu);
		}
	}

	protected void GetDeviceInfo(int RtuID32, Vector devArray) {
		boolean bFindRTU = false;
		DBTable tbl = JRDBSet.getInstance().getTable(21, 2101);
		for (int i = 0; i < tbl.getRecordCount(); i++) {
			Record_SCADA_DPU record = (Record_SCADA_DPU) tbl.getRecord(i);
			if (RtuID32 == record.get_ID32()) {
				bFindRTU = true;
				break;
			}
		}
		// If the RTU id is not in table 2101, a warning is shown and devArray is left unchanged.
		if (bFindRTU == false) {
			JOptionPane.showMessageDialog(this, RM.gs("取得RTU表失败!!"), RM.gs("错误"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		int i, j;
		DBTable IOTable = JRDBSet.getInstance().getTable(21, 2102);
		for (i = 0; i < IOTable.getRecordCount(); i++) {
			Record_SCADA_IO record = (Record_SCADA_IO) IOTable.getRecord(i);
			// Only IO records of this RTU that have bit 0 of lFlag set become devices.
			if ((record.get_lDPU() == RtuID32) && ((record.get_lFlag() & 0x0001) != 0)) {
				DeviceStruct device = new DeviceStruct();
				device.iRtuID32 = record.get_lDPU();
				DBTable DpuTable = JRDBSet.getInstance().getTable(21, 2101);
				for (j = 0; j < DpuTable.getRecordCount(); j++) {
					Record_SCADA_DPU DPU = (Record_SCADA_DPU) DpuTable.getRecord(j);
					if (DPU.get_ID32() == record.get_lDPU()) {
						device.strRtuName = DPU.get_dpuName();
						device.DPUType = DPU.get_dpuType();
						break;
					}
					// Cleared on every non-matching DPU record; a later match overwrites it before
					// the break, so the name ends up empty only when no DPU record matches, and
					// DPUType then keeps its default.
					device.strRtuName = "";
				}
				device.ChannelIndex = -1;
				device.ChannelNo = record.get_iBaudrate();
				device.DeviceAddress = record.get_ioAddr();
				device.DeviceType = record.get_iDeviceType();
				device.ProtocolType = record.get_iProcotolType();
				device.strDeviceName = record.get_ioName();
				device.strIOModelName = record.get_strModel();
				devArray.addElement(device);
			}
		}
	}
	
	//根据设备类型定位设置的表头信息
	protected DeviceSetInfor FindListingFromAll(int SetType) {
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < SetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) SetStructInforArray.get(i);
			// Returns the first entry of that type, or null if none matches.
			if (deviceSetInfo.iDeviceType == SetType) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	//根据设备型号名称定位设置的表头信息
	protected DeviceSetInfor FindListingFromDevModel(String strDeviceModel) {
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < SetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) SetStructInforArray.get(i);
			// strDeviceName holds the full file name including its extension, so callers must pass
			// that form. This lookup ignores case; FindListingFromIED does not.
			if (deviceSetInfo.strDeviceName.equalsIgnoreCase(strDeviceModel)) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	protected DeviceSetInfor FindListingFromIED(String strDeviceModel) {
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		for (int i = 0; i < IEDSetStructInforArray.size(); i++) {
			deviceSetInfo = (DeviceSetInfor) IEDSetStructInforArray.get(i);
			if (deviceSetInfo.strDeviceName.equals(strDeviceModel)) {
				return deviceSetInfo;
			}
		}
		return null;
	}
	
	public void LoadAllTypeDeviceInfo() {
		String strDevName;
		int iType;
		
   	    File dire = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append(new StringBuilder().append("/Application").append("/").append("setting").toString()).toString());
        String strFilter = "txt";
    
       FilenameFilter select = new FileListFilter("",strFilter);
       File[] contents = dire.listFiles(select);
       // listFiles returns null when the directory is missing or unreadable; nothing is loaded in
       // that case.
       if (contents != null){
	       for (File file : contents) {
	    	   // 取list
	    	   strDevName = file.getName();
	    	   //取iType
	    	   iType = GetdevTypeFromName(strDevName);
	    	   //根据strDevName和iType 加载列表信息
	    	   GetSetInfor(strDevName,iType);
	       }
       }
	}
	
	public void LoadIEDDeviceInfo() {
		String strDevName;
   	    File dire = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).append(new StringBuilder().append("/iedmodel").toString()).toString());
        String strFilter = "txt";
    
       FilenameFilter select = new FileListFilter("",strFilter);
       File[] contents = dire.listFiles(select);
       if (contents != null){
	       for (File file : contents) {
	    	   // 取list
	    	   strDevName = file.getName();
	    	   //根据strDevName 加载列表信息
	    	   GetIEDSetInfor(strDevName);
	       }
       }
	}
	
	protected int GetdevTypeFromName(String strDevicename) {
		char cChar = '.';
		int charPos = -1;
		String strField = "";
		String strTemp = "";
		
		 // Matches the text before the first '.', e.g. "ABC.txt" gives "ABC", against the trimmed
		 // names in deviceTypeList. A name without a dot compares as "". The method returns -1 for
		 // an empty name or when nothing matches.
		 if (strDevicename.isEmpty() == false) {
	        //取文件名中'.'之前的部分
	        if ((charPos = strDevicename.indexOf(cChar)) >= 0) {
	            strField = strDevicename.substring(0, charPos);
	        }
	    
		    for (int i = 0; i < deviceTypeList.size(); ++i) {
		    	NamedValue namedValue = (NamedValue)deviceTypeList.get(i);
		    	String str = namedValue.getName().trim();
		    	if(str.equals(strField)){
		    		return namedValue.getValue();
		    	}
		    }	
		    return -1;
           }
		 return -1; 
	}
	
	//根据协议ID号，查找到其协议名称
	protected String GetProtocolNameFromID(int iProtocolID) {
		String strProtocolName = "";
	    for (int i = 0; i < protocolConnectList.size(); ++i) {
	    	NamedValue namedValue = (NamedValue)protocolConnectList.get(i);
	    	int ID = namedValue.getValue();
	    	if(ID==iProtocolID){
	    		strProtocolName = namedValue.getName().trim();
	    		break;
	    	}
	    }	
	    //“PORT_PROTOCOL协议(接入)”，去掉“(接入)”
	    int iPos = strProtocolName.indexOf("(接入)");
	    // The condition is > 0, so a name that begins with the suffix is left whole. An unknown ID
	    // returns "".
	    if (iPos > 0) {
	    	strProtocolName = strProtocolName.substring(0,iPos);
	    }
	    return strProtocolName;
	}

	/**
	 * The project's config file is used first, with the AppHome copy as a fallback. Only the first
	 * LibContent element is read, a non-numeric ID skips just that PN entry, and a later duplicate
	 * ID overwrites the earlier one. A parse or read error returns whatever was collected so far.
	 */
	private HashMap<Integer,String> load861Protocols() {
		HashMap<Integer,String> protocolMap = new HashMap<Integer,String>();
		
		File protocolFile = new File(new StringBuilder().append(JRDBSet.getInstance().ProjectPath).
				append("/config/PmgeProtocol.xml").toString());
		if (!protocolFile.exists()) {
			protocolFile = new File(new StringBuilder().append(JRDBSet.getInstance().AppHome).
					append("/data/model/config/PmgeProtocol.xml").toString());
		}
		if(protocolFile.exists()){
			try {
				SAXBuilder builder = new SAXBuilder();
				Document doc = builder.build(protocolFile);
				Element root = doc.getRootElement();
				List querys = root.getChildren("LibContent");
				Iterator i = querys.iterator();
				Element LibContent = null;
				
				String item = null;
				
				if(i.hasNext()){
					LibContent = (Element)i.next();
					List contents = LibContent.getChildren("PN");
					Iterator it = contents.iterator();
					Element pn = null;
					while (it.hasNext()) {
						pn = (Element) it.next();
						
						// -1 marks a missing ID, so an entry whose ID is really -1 is also
						// skipped.
						int key = -1;
						String name = "";
						try {
							item = pn.getAttributeValue("ID");
							if (item != null) {
								key = Integer.parseInt(item);
							}
							item = pn.getAttributeValue("ProtocolName");
							if(item !=null)
							{
								name=item;
							}
						} catch (Exception e) {
							continue;
						}
						
						if (key==-1 || name.isEmpty()==true) {
							continue;
						}
						protocolMap.put(key, name);
					}
				}
			}catch(NumberFormatException e){
				
				
			}catch (JDOMException e) {
				
				
			}catch (IOException e) {
				
			}
		}
		return protocolMap;
	}
	
	private static class SetInfo{
		int iSetType = -1;
		int iSetNum = 0;
		int iSetZone = 0;
		int iCurZone = 0;
		int iReadState = 0;
		int iSetNo = -1;
		int iSetArrayNo = 0;
		String SetNameTemp = "";
		String SetBoundTemp = "";
		double fCoef = 1.0;
		int iVisible = 1;
		IntegerParser integerParser = null;
	}
	
	protected void GetIEDSetInfor(String strDeviceName) {
		SetInfo setInfo = new SetInfo();
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		deviceSetInfo.strDeviceName = strDeviceName;
		int iReadState = 0;
		int iSetArrayNo = 0;
		String strSetStart="#BEGIN_DZ";
		String strSetEnd ="#END_DZ";
		
		try{
			FileReader fileReader = new FileReader(new StringBuilder().
					append(JRDBSet.getInstance().ProjectPath).append("/iedmodel/").append(strDeviceName).toString());//读入文件
			BufferedReader br = new BufferedReader(fileReader);
			
			String strText = br.readLine();
			while(strText!=null){
				strText = strText.trim();
				
				if((strText.length()>0) && !strText.startsWith(";")) {
					
					if (strText.startsWith("dz_num=")) {
						//"dz_num= 164  sec_num= 1 "
						int pos1 = strText.indexOf("=");
						int pos2 = strText.indexOf("sec_num=");
						// This requires "sec_num=" on the same line; otherwise the end index is -1
						// and substring throws.
						String strNum = strText.substring(pos1+1, pos2);
						strNum = strNum.trim();
						
						int pos3 = strText.lastIndexOf("=");
						String strZone = strText.substring(pos3+1, strText.length());
						strZone = strZone.trim();
						deviceSetInfo.iSetNum = Integer.parseInt(strNum);
						deviceSetInfo.iSetZoneNum =  Integer.parseInt(strZone);
					}
					
					if(strText.startsWith(strSetStart)) {
						iReadState = 1;
						// The marker line is consumed here and the following line is handled in
						// the same pass, so the marker itself is never parsed as a record.
						strText = br.readLine();
					} else if(strText.startsWith(strSetEnd)) {
						iReadState = 2;
						strText = br.readLine();
					}
					
					switch(iReadState) {
					case 1:
						// A file whose dz_num is 0, or that has no dz_num line before the list, is
						// never added to IEDSetStructInforArray.
						if(deviceSetInfo.iSetNum==0) {
							return;
						}
						setInfo = new SetInfo();
						//分解列表
						if(ParseIEDStrRecord(strText, setInfo)==false) {//如果分解信息记录错误则需要提示用户
							String strTemp = strDeviceName+RM.gs(" 定值数据文件清单错误，请检查确认,重新启动定值模块!");
							JOptionPane.showMessageDialog(this,strTemp);
						}
						if(deviceSetInfo.SetInfor[iSetArrayNo]==null) {
							deviceSetInfo.SetInfor[iSetArrayNo] = new SetStruct();
						}
						
						deviceSetInfo.SetInfor[iSetArrayNo].iSetNo = setInfo.iSetNo;
						deviceSetInfo.SetInfor[iSetArrayNo].SetName = setInfo.SetNameTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].SetBound = setInfo.SetBoundTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].fCoef= setInfo.fCoef;
						// IED entries are always visible; setting files take the flag from the
						// record instead.
						deviceSetInfo.SetInfor[iSetArrayNo].iVisible = 1;
						deviceSetInfo.SetInfor[iSetArrayNo].integerParser = setInfo.integerParser;
						
						// The index advances even when parsing failed, so a bad line still takes a
						// slot, holding SetInfo defaults such as iSetNo -1, and later entries keep
						// their positions.
						iSetArrayNo++;
						
						break;
						
					default:
						break;
					}
				}
				
				strText = br.readLine();
			}
			// Reached only if the whole file was read without an exception; a parse failure or a
			// SetInfor slot past the array's end drops the entire file, including entries already
			// parsed.
			IEDSetStructInforArray.addElement(deviceSetInfo);	
			
			br.close();//读取结束关闭
			fileReader.close();
			
		}catch(Exception e){
			System.out.println("cause an error");
			
		}
	}
	
	protected void GetSetInfor(String strDeviceName,int iType) {
		String str;
		int pos;
		int iReadState = 0;
		int iSetArrayNo = 0;
		SetInfo setInfo = new SetInfo();
		DeviceSetInfor deviceSetInfo = new DeviceSetInfor();
		deviceSetInfo.iDeviceType = iType;
		deviceSetInfo.strDeviceName = strDeviceName;
		String strSetStart="#BEGIN_SetCode";
		String strSetEnd ="#END_SetCode";
		
		try{
			FileReader fileReader = new FileReader(new StringBuilder().
					append(JRDBSet.getInstance().ProjectPath).append("/Application/setting/").append(strDeviceName).toString());//读入文件
			BufferedReader br = new BufferedReader(fileReader);
			
			String strText = br.readLine();
			while(strText!=null){
				strText = strText.trim();
				
				if((strText.length()>0) && !strText.startsWith(";")) {
					// Header keys may appear anywhere outside the record block. A non-numeric
					// value throws, and the file is then dropped.
					if (strText.startsWith("SetType=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetType = Integer.parseInt(str);
					}
					if (strText.startsWith("SetNum=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetNum = Integer.parseInt(str);
					}
					if (strText.startsWith("SetZoneNum=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iSetZoneNum = Integer.parseInt(str);
					}
					if (strText.startsWith("CurZone=")) {
						pos = strText.indexOf("=");
						str = strText.substring(pos+1, strText.length());
						deviceSetInfo.iCurZone = Integer.parseInt(str);
					}
				
					if(strText.startsWith(strSetStart)) {
						iReadState = 1;
						strText = br.readLine();
					} else if(strText.startsWith(strSetEnd)) {
						// After the end marker, no lines are stored as records.
						iReadState = 2;
						strText = br.readLine();
					}
					
					switch(iReadState) {
					case 1:
						setInfo = new SetInfo();
						if(ParseStrRecord(strText, setInfo)==false) {//如果分解信息记录错误则需要提示用户
							String strTemp = strDeviceName+RM.gs(" 定值数据文件清单错误，请检查确认,重新启动定值模块!");
							JOptionPane.showMessageDialog(this,strTemp);
						}
						
						if(deviceSetInfo.SetInfor[iSetArrayNo]==null) {
							deviceSetInfo.SetInfor[iSetArrayNo] = new SetStruct();
						}	
						deviceSetInfo.SetInfor[iSetArrayNo].iSetNo = setInfo.iSetNo;
						deviceSetInfo.SetInfor[iSetArrayNo].SetName = setInfo.SetNameTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].SetBound = setInfo.SetBoundTemp;
						deviceSetInfo.SetInfor[iSetArrayNo].fCoef= setInfo.fCoef;
						deviceSetInfo.SetInfor[iSetArrayNo].iVisible = setInfo.iVisible;
						deviceSetInfo.SetInfor[iSetArrayNo].integerParser = setInfo.integerParser;
						
						iSetArrayNo++;	      
						break;
						
					default:
						break;
					}
				}
				
				strText = br.readLine();
			}
			SetStructInforArray.addElement(deviceSetInfo);	
			
			br.close();//读取结束关闭
			fileReader.close();
			
		}catch(Exception e){
			System.out.println("cause an error");
			
		}
	}
	public void addMessage(UpDzStruct msg) {//将被call回掉的数据放到LinkList中
		cs.enter();
		messageList.add(msg);
		cs.leave();
	}

	/**
	 * Returns messages in FIFO order, or null when the queue is empty.
	 */
	public UpDzStruct getMessage() {
		UpDzStruct msg = null;
		cs.enter();
		if (messageList.isEmpty() == false) {
			msg = messageList.remove(0);
		}
		cs.leave();
		return msg;
	}
	
	class ProcessThread extends Thread {
		boolean running = true;
		UpDzStruct message = null;

		public ProcessThread() {
		}

		@Override
		public void run() {
			// The loop drains the queue, then pauses for 50 ms. Interrupting the thread does not
			// stop it; only clearing running does.
			while (running) {
				message = getMessage();
				while (message != null) {//将得到的数据进行处理
					processMessage(message);
					message = getMessage();
				}
				try {
					sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * ParseStrRecord splits on commas into the number, name, bound, coefficient, display format
	 * and visible flag, e.g. "3,Name,0-100,0.01,F1.2,1". Fields after the sixth are ignored, and
	 * missing trailing fields keep the SetInfo defaults. A non-numeric number or flag throws to
	 * the caller.
	 */
	protected boolean ParseStrRecord(String strRecord,SetInfo setInfo) {
		strRecord = strRecord.trim();
		if(strRecord.isEmpty()) {
			return false;
		}
		if(strRecord.startsWith(";")){
			return false;
		}	
		char cChar = ',';
		int charPos = -1;
		
		int iNextRecBegin = -1;
		String strField;
		int iCount = 0;
		while(!strRecord.isEmpty()){
			//取出记录头字段
			if ((charPos = strRecord.indexOf(cChar)) >= 0) {
				strField = strRecord.substring(0, charPos);
				iNextRecBegin = charPos + 1;
			} else {
				strField = strRecord;
				iNextRecBegin = strRecord.length();
			}

			if(iCount==0) {//取定值编号
				strField = strField.trim();
				setInfo.iSetNo = Integer.parseInt(strField);
			}
			
			if(iCount==1) {//取定值名称
				strField = strField.trim();
				setInfo.SetNameTemp = strField;					
			}
			if(iCount==2) {//定值上下限
				strField = strField.trim();
				setInfo.SetBoundTemp = strField; 
			}
			if(iCount==3) {//定值系数
				strField = strField.trim();
				// An empty coefficient gives 0, not the default of 1.0.
				if(strField.length()==0) {
					setInfo.fCoef = 0;
				}else {
					setInfo.fCoef =  Double.parseDouble(strField);
				}			
			}
			if(iCount==4) {//显示格式
				strField = strField.trim();
				setInfo.integerParser = new IntegerParser(strField);
			}
			
			if(iCount==5) {//取可视标志
				strField = strField.trim();
				setInfo.iVisible = Integer.parseInt(strField);
			}
			
			iCount++;
			
			//取出下一组信息			
			if(charPos>=0){
				strRecord = strRecord.substring(iNextRecBegin);
			}else{
				strRecord = "";
			}
		}
		return true;		
	}
	
	/**
	 * ParseIEDStrRecord requires the keys "UNIT:", "COEF:" and "DISPLAY:" in that order; if one is
	 * missing, substring gets index -1 and throws. The number before the first ':' is not stored,
	 * so iSetNo stays -1.
	 */
	protected boolean ParseIEDStrRecord(String strRecord,SetInfo setInfo) {
		strRecord = strRecord.trim();
		if(strRecord.isEmpty()) {
			return false;
		}
		if(strRecord.startsWith(";")){
			return false;
		}	

		//“001:定值名称       UNIT:X(℃)  COEF:0.010000 DISPLAY: F1.2 "
		//取出定值名称
		int pos1 = strRecord.indexOf(":", 0);
		int pos2 = strRecord.indexOf("UNIT:", 0);
		String DzName = strRecord.substring(pos1+1, pos2);
		DzName = DzName.trim();
		setInfo.SetNameTemp = DzName;
		
		//取出系数
		int pos3 = strRecord.indexOf("COEF:", 0);
		int pos4 = strRecord.indexOf("DISPLAY:", 0);
		// The offset 5 skips the five characters of "COEF:"; for "COEF:0.010000 DISPLAY:" this
		// yields "0.010000".
		String coef = strRecord.substring(pos3+5, pos4);
		coef = coef.trim();
		setInfo.fCoef =  Double.parseDouble(coef);
		
		//取出显示内容
		int pos5 = strRecord.lastIndexOf(":");
		String strDisplay = strRecord.substring(pos5+1, strRecord.length());
		
		setInfo.integerParser = new IntegerParser(strDisplay);
		
		return true;		
	}
	
	public boolean getDzOKStatus() {
		return m_bGetDzOK;
	}
	
	public boolean getDzFailStatus() {
		return m_bGetDzFail;
	}

}
