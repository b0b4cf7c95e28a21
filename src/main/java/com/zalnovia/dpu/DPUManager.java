/*
 * Keeps an in-memory list of DPU beans built from the real-time database DPU table. When the
 * singleton is first created it also loads device-type, protocol and IED-model catalogues from
 * project configuration files. getInstance builds the instance lazily; the constructor sets the
 * project type and then reads DeviceTypeDef.ini, ProtocolTypeDef.ini, PmgeProtocol.xml and
 * ioModel.ini, sorts the device types by name and fills dpuList in sorted order. Point lookups
 * scan the analog, digit, pulse and relay tables and tie a point to an IO board by matching the
 * point's iNoInDPU to the board's iNo. The create* methods write per-DPU download files under the
 * project model folder and leave failure text in lastError.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.UInt;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.univers.interfaces.ProjectConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DPUManager {
	public static final int PROJECT_DCS=0;
	public static final int PROJECT_ECS=1;
	public static final int PROJECT_SIM=2;

	public static int TYPE_861D_DI=0;
	public static int TYPE_861D_AI=1;
	public static int TYPE_861D_PI=2;
	public static int TYPE_861D_DO=3;
	public static int TYPE_861D_AO=4;
	/**
	 * Overwritten by the constructor from the project configuration; if the configured type is
	 * none of ECS, DCS or SIM it keeps its current value.
	 */
	public static int project_type=PROJECT_DCS;
	/**
	 * Fixed address given to the DPU built by the no-argument addVirtualDPU.
	 */
	public static int VIRTUAL_DPU_ADDRESS=254;
	public static String user="target";
	public static String passwd="CHANGE_ME";
	/**
	 * Singleton slot filled by the first getInstance call.
	 */
	public static DPUManager manager=null;

	/**
	 * Resolved from JRDBSet when the class is initialised; the methods below reach these tables
	 * both directly and through getInstance().
	 */
	public static DBTable tableDPU=JRDBSet.getInstance().getTable(21,2101);
	public static DBTable tableIOBoard=JRDBSet.getInstance().getTable(21,2102);
	public static DBTable tableAnalog=JRDBSet.getInstance().getTable(21,2105);
	public static DBTable tableDigit=JRDBSet.getInstance().getTable(21,2106);
	public static DBTable tablePulse=JRDBSet.getInstance().getTable(21,2107);
	public static DBTable tableRelay=JRDBSet.getInstance().getTable(21,2108);
	public static DBTable tableSet=JRDBSet.getInstance().getTable(21,2109);
	/**
	 * Set by addRTU, create031EData and create861DConfig on failure; only create031EData clears it
	 * at the start of a run.
	 */
	private String lastError="";
	/**
	 * Holds DPU beans; the constructor and refresh fill it in sorted order, while refreshObject
	 * and the add methods append in table or call order.
	 */
	public ArrayList dpuList=new ArrayList();
	public ArrayList dpuListener=new ArrayList();
	public ArrayList ioBoardListener=new ArrayList();
	/**
	 * Built by parseRender from RtdbEdit.ini in the constructor; null when the key is absent.
	 */
	public ArrayList dataTypeList=null;
	/**
	 * NamedValue pairs from DeviceTypeDef.ini and from the [MODEL] section of ioModel.ini,
	 * re-sorted by name at the end of the constructor.
	 */
	public ArrayList deviceTypeList=null;
	/**
	 * Each entry pairs a file name in the iedModel folder with the type read from that file's
	 * sumInfo section.
	 */
	public ArrayList iedTypeList=new ArrayList();
	public ArrayList protocolConnectList=null;
	public ArrayList protocolTransferList=null;
	/**
	 * Maps an ioModel.ini MODEL_FILE name to its DESCRIPTION text.
	 */
	public HashMap deviceDescritpions=new HashMap();

	/**
	 * Index 0 is always the placeholder entry with value 0; entries from the PN elements of
	 * PmgeProtocol.xml follow it.
	 */
	public ArrayList protocol861DList = null;

	public static int DCS_DEVICE_TYPE_START=1000;
	public static int DCS_LONWORK_START=2000;
	/**
	 * PointKey to Boolean.TRUE, rebuilt by configFlags and read by isConfiged; only the presence
	 * of a key matters.
	 */
	public HashMap configedNodes=new HashMap();
	/**
	 * Set to false only for DCS projects; together with project_type it decides which config files
	 * the constructor reads.
	 */
	public boolean isPureProject=true;
	public boolean isECS=false;
	/**
	 * The first call runs the constructor, which reads several files and the whole DPU table, so
	 * later calls just return the stored instance.
	 */
	public static DPUManager getInstance(){
		if(manager==null){
			manager=new DPUManager();
		}
		return manager;
	}

	/**
	 * Value key for configedNodes; equality compares all three ints and hashCode hashes the text
	 * form, so (3,5,1) hashes as the string "3,5,1" and equal keys always hash alike.
	 */
	class PointKey{
		int dpuId=0;
		int pointNo=0;
		int pointType=0;
		public PointKey(int did,int no,int type){
			this.dpuId=did;
			this.pointNo=no;
			this.pointType=type;
		}
		public int hashCode(){
			String s=dpuId+","+pointNo+","+pointType;
			return s.hashCode();
		}
		public boolean equals(Object o){
			if(o instanceof PointKey){
				PointKey pt=(PointKey)o;
				if(pt.dpuId==dpuId){
					if(pt.pointNo==pointNo){
						if(pt.pointType==pointType){
							return true;
						}
					}
				}
			}
			return false;
		}
	}
	/**
	 * Linear scan of the board table for the first record whose lDPU and iNo both match. The fnd
	 * flag is needed because io still points at the last record after a full loop without a match;
	 * with no match or an empty table the result is null.
	 */
	public Record_SCADA_IO getIOByiNo(int dpuID,int iNo){
		Record_SCADA_IO io=null;
			boolean fnd = false;
			TableRecord[] Records_IO=tableIOBoard.getRecord();
			for(int i=0;i<Records_IO.length;i++){
				io=(Record_SCADA_IO)Records_IO[i];
				if(io.get_lDPU()==dpuID && io.get_iNo()==iNo){
					fnd=true;
					break;
				}
			}
			if(!fnd){
				return null;
			}
		return io;
	}
	/**
	 * Rebuilds configedNodes from all four point tables. Each point adds two keys: (dpu, 0, type),
	 * marking that the DPU has some point of that type, and (dpu, iNoInDPU, type) for its board.
	 * For example, an analog on DPU 7 with iNoInDPU 2 adds (7,0,1) and (7,2,1). It has to run
	 * before isConfiged, or that method answers from the previous state.
	 */
	public void configFlags(){
		configedNodes.clear();
		// Type codes used in the keys: 1 analog, 2 digit, 3 pulse, 4 relay; callers of isConfiged
		// must pass the same codes.
		int YC_PT=1;
		int YX_PT=2;
		int YM_PT=3;
		int YK_PT=4;
		TableRecord[] records = tableAnalog.getRecord();
		Record_SCADA_Analog pt=null;
		for(int i=0;i<records.length;i++){

			pt=(Record_SCADA_Analog)records[i];
			int dpuid = pt.get_lDPUID();
			PointKey pk=new PointKey(dpuid,0,YC_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
			int ioid=pt.get_iNoInDPU();
			pk=new PointKey(dpuid,ioid,YC_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
		}
		records=tableDigit.getRecord();
		Record_SCADA_Digit dig=null;
		for(int i=0;i<records.length;i++){
			dig=(Record_SCADA_Digit)records[i];
			int dpuid= dig.get_lDPUID();
			PointKey pk=new PointKey(dpuid,0,YX_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
			int ioid=dig.get_iNoInDPU();
			pk=new PointKey(dpuid,ioid,YX_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
		}
		records=tablePulse.getRecord();
		Record_SCADA_Pulse pul=null;
		for(int i=0;i<records.length;i++){
			pul=(Record_SCADA_Pulse)records[i];
			int dpuid=pul.get_lDPUID();
			PointKey pk=new PointKey(dpuid,0,YM_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
			int ioid=pul.get_iNoInDPU();
			pk=new PointKey(dpuid,ioid,YM_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
		}
		records=tableRelay.getRecord();
		Record_SCADA_Relay rel=null;
		for(int i=0;i<records.length;i++){
			rel=(Record_SCADA_Relay)records[i];
			int dpuid=rel.get_lDPUID();
			PointKey pk=new PointKey(dpuid,0,YK_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
			int ioid=rel.get_iNoInDPU();
			pk=new PointKey(dpuid,ioid,YK_PT);
			if(!configedNodes.containsKey(pk)){
				configedNodes.put(pk,Boolean.valueOf(true));
			}
		}
	}
	/**
	 * Answers from the state at the last configFlags call; point tables changed since then are not
	 * seen.
	 */
	public boolean isConfiged(int dpuid,int ioid,int type){
		PointKey pk=new PointKey(dpuid,ioid,type);
		return configedNodes.containsKey(pk);
	}
	/**
	 * Looks up in three stages: the DPU must exist by key, then the board is found by ioID (not
	 * iNo), then an analog must match that board's iNo and the given iIOOrder. Any stage that
	 * finds nothing returns null; when several analogs match, the first in table order wins.
	 */
	public Record_SCADA_Analog getAnalogPointKey(int dpuID,int ioID,int iIOOrder){

		Record_SCADA_DPU dpu=(Record_SCADA_DPU)DPUManager.getInstance().tableDPU.findByKey(dpuID);
		if(dpu==null){
			return null;
		}

		Record_SCADA_IO io=null;
		boolean fnd=false;
		TableRecord[] Records_IO=tableIOBoard.getRecord();
		for(int i=0;i<Records_IO.length;i++)
		{
		 	io=(Record_SCADA_IO)Records_IO[i];
			if(io.get_lDPU()==dpuID && io.get_ioID()==ioID)
			{
				fnd=true;
				break;
			}
		}
		if(fnd==false)
		{
			return null;
		}
		Record_SCADA_Analog analog=null;
		TableRecord[] records = DPUManager.getInstance().tableAnalog.getRecord();
		for(int i=0;i<records.length;i++){
			analog=(Record_SCADA_Analog)records[i];
			if(analog.get_lDPUID()==dpuID && analog.get_iNoInDPU()==io.get_iNo() && analog.get_iIOOrder() == iIOOrder){
			 return analog;
			}
		}
		return null;
	}

	/**
	 * Same three-stage lookup as getAnalogPointKey, but the last stage scans the digit table.
	 */
	public Record_SCADA_Digit getDigitPointKey(int dpuID,int ioID,int iIOOrder)
	{
		Record_SCADA_DPU dpu=(Record_SCADA_DPU)DPUManager.getInstance().tableDPU.findByKey(dpuID);
		if(dpu==null){
			return null;
		}

		Record_SCADA_IO io=null;
		boolean fnd=false;
		TableRecord[] Records_IO=DPUManager.getInstance().tableIOBoard.getRecord();
		for(int i=0;i<Records_IO.length;i++)
		{
		 	io=(Record_SCADA_IO)Records_IO[i];
			if(io.get_lDPU()==dpuID && io.get_ioID()==ioID)
			{
				fnd=true;
				break;
			}
		}
		if(fnd==false)
		{
			return null;
		}
		Record_SCADA_Digit digit=null;
		TableRecord[] records = DPUManager.getInstance().tableDigit.getRecord();
		for(int i=0;i<records.length;i++){
			digit=(Record_SCADA_Digit)records[i];
			if(digit.get_lDPUID()==dpuID && digit.get_iNoInDPU()==io.get_iNo() && digit.get_iIOOrder() == iIOOrder){
			 return digit;
			}
		}
		return null;
	}
	/**
	 * No duplicate check: a listener added twice is notified twice, and each remove call drops
	 * only one of the copies.
	 */
	public void addDPUListener(DPUListener aListener){
			dpuListener.add(aListener);
	}
	public void removeDPUListener(DPUListener aListener){
			dpuListener.remove(aListener);
	}
	public void addIOBoardListener(IOBoardListener aListener){
		ioBoardListener.add(aListener);
	}
	public void removeIOBoardListener(IOBoardListener aListener){
		ioBoardListener.remove(aListener);
	}

	/**
	 * Linear search of deviceTypeList, which is sorted by name, so when two entries share a value
	 * the one whose name sorts first wins; null when no entry has the value.
	 */
	public String getModelName(int value){
		NamedValue entry=null;
		for(int i=0;i<deviceTypeList.size();i++){
			entry=(NamedValue)deviceTypeList.get(i);
			if(entry.getValue()==value){
				return entry.getName();
			}
		}
		return null;
	}

	/**
	 * Parses a model file from the project iedModel folder and derives the packed data layout from
	 * the point counts it finds. Fields that were never read stay 0, so a missing file or a bad
	 * number still returns a model, with its sizes computed from whatever was read before the
	 * exception.
	 */
	public IedModel loadIEDModel(String fileName){
		// Parser state: 0 before any section, 1 inside [sumInfo], 2 inside [pointInfo], 3 after a
		// #BEGIN_ block header, where the next ordinary line ends the read.
		int I_Status=0;
		IedModel md=new IedModel();
		BufferedReader reader=null;
		FileReader fileInput=null;
		String filePath=JRDBSet.getInstance().ProjectPath+"/iedModel/"+fileName;
		String line="";
		try{
			fileInput=new FileReader(filePath);
			reader=new BufferedReader(fileInput);
			line=reader.readLine();
			while(line!=null){
				line=line.trim();
				// Blank lines and lines starting with ';' are skipped in every state.
				if(line.length()==0){
					line=reader.readLine();
					continue;
				}
				if(line.startsWith(";")){
					line=reader.readLine();
					continue;
				}
				if(line.equals("[sumInfo]")){
					I_Status=1;
					line=reader.readLine();
					continue;
				}
				else if(line.equals("[pointInfo]")){
					I_Status=2;
					line=reader.readLine();
					continue;
					}
				else if(line.equals("#BEGIN_RT_Status")||line.equals("#BEGIN_RT_Analog")||
						line.equals("#BEGIN_RT_Pulse")||line.equals("#BEGIN_RT_Control")||
						line.equals("#BEGIN_RT_AOCtrl")||line.equals("#BEGIN_DZ")){
					I_Status=3;
					line=reader.readLine();
					continue;
					}
				else if(I_Status==1){
						if(line.startsWith("type=")){
							String tmp=Utils.getString(line,"type=",null);
							md.modelType=Integer.parseInt(tmp);
						}
						else if(line.startsWith("qLen=")){
							String tmp=Utils.getString(line,"qLen=",null);
							md.queueLength=Integer.parseInt(tmp);
						}
				}
				else if(I_Status==2){
						String key;
						String value;
						if(line.startsWith("yc_num=")){
							key="yc_num=";
							value="yc_size=";
							String tmp=Utils.getString(line,key,value);
							md.ycNum=Integer.parseInt(tmp);
						}
						else if(line.startsWith("ym_num=")){
							key="ym_num=";
							value="ym_size=";
							String tmp=Utils.getString(line,key,value);
							md.ymNum=Integer.parseInt(tmp);
						}
						else if(line.startsWith("yx_num=")){
							key="yx_num=";
							value="yx_size=";
							String tmp=Utils.getString(line,key,value);
							md.yxNum=Integer.parseInt(tmp);
						}
						else if(line.startsWith("yk_num=")){
							key="yk_num=";
							value="yk_size=";
							String tmp=Utils.getString(line,key,value);
							md.ykNum=Integer.parseInt(tmp);
						}
						else if(line.startsWith("yt_num=")){
							key="yt_num=";
							value="yt_size=";
							String tmp=Utils.getString(line,key,value);
							md.ytNum=Integer.parseInt(tmp);
						}
				}
				else if(I_Status==3){
						break;
				}
				line=reader.readLine();
			}
			reader.close();
			fileInput.close();
		}catch(Exception ex){
			}
			// Digital (yx) and control (yk) points take one bit each, rounded up to whole bytes;
			// the other kinds take 4 bytes each. Example: yx=10, yc=3, ym=2, yk=5, yt=0 gives
			// 1+12+8+0+0=21, then one byte each for the 2 and 5 leftover bits, so the total is 23.
			md.dataSize=md.yxNum/8+md.ycNum*4+md.ymNum*4+md.ykNum/8+md.ytNum*4;
			if(md.yxNum%8!=0){
				md.dataSize++;
			}
			if(md.ykNum%8!=0){
				md.dataSize++;
			}
			// Continuing the example, yxBytes is 2, ycOffset is 2+3*4=14, ymOffset is 14+2*4=22
			// and ykOffset is 22+5/8+1=23. Each offset adds its own block's size to the previous
			// one, while yxOffset stays 0.
			md.yxOffset=0;
			if(md.yxNum%8!=0){
				md.yxBytes=md.yxNum/8+1;
			}
			else{
				md.yxBytes=md.yxNum/8;
				}
			md.ycOffset=md.yxBytes+md.ycNum*4;
			md.ymOffset=md.ycOffset+md.ymNum*4;
			if(md.ykNum%8!=0){
				md.ykOffset=md.ymOffset+md.ykNum/8+1;
			}
			else{
				md.ykOffset=md.ymOffset+md.ykNum/8;
				}
		return md;
		}
	/**
	 * Clears iedTypeList and refills it with one entry per file in the folder, using the file name
	 * and the sumInfo type (0 when the key is absent). If the folder is missing, listFiles returns
	 * null and the caught exception leaves the list empty; the same list object is returned.
	 */
	public ArrayList loadIEDModels(){
		iedTypeList.clear();
		try{
			File folder=new File(JRDBSet.getInstance().ProjectPath+"/iedModel/");
			File[] files=folder.listFiles();
			File file=null;
			for(int i=0;i<files.length;i++){
				file=files[i];
				String key=file.getName();
				ConfigFile cfg=new ConfigFile(file.getAbsolutePath());
				int id=cfg.getValueInt("sumInfo","type",0);
				NamedValue entry=new NamedValue(id,key);
				iedTypeList.add(entry);
			}
		}catch(Exception e){
		}

		return iedTypeList;
	}
	/**
	 * The order matters: the project type must be known before choosing which files to read,
	 * deviceTypeList must be complete before it is sorted, and the DPU table is read last. Parse
	 * failures in any file end that file's read and keep the entries collected so far.
	 */
	private DPUManager(){
		JRDBSet.getInstance();
		String projectname = JRDBSet.ProjectName;
		String config = ProjectConfig.getProjectType(projectname);
		if(config.equals("ECS"))
		{
			project_type=PROJECT_ECS;
			isECS=true;
		}
		else if(config.equals("DCS"))
		{
			project_type=PROJECT_DCS;
			isPureProject=false;
		}
		else if(config.equals("SIM"))
		{
			project_type=PROJECT_SIM;
		}
		//read the device types from DeviceTypeDef.ini
		deviceTypeList=new ArrayList();
		FileReader fInput=null;
		BufferedReader reader=null;
		String line="";
		// Because the DCS branch above always sets isPureProject to false, this test holds for ECS
		// and DCS projects and fails for SIM or an unrecognised type.
		if((project_type==PROJECT_ECS)||(project_type==PROJECT_DCS&&isPureProject==false)){
			try {
				fInput= new FileReader(JRDBSet.getInstance().ProjectPath+"/config/DeviceTypeDef.ini");
				reader = new BufferedReader(fInput);
				line=reader.readLine();
				while(line!=null){
					line=line.trim();
					if(line.length()<=0||line.startsWith("//")||line.startsWith("#")){
						line=reader.readLine();
						continue;
					}
					// A usable line has at least two whitespace-separated tokens of the form
					// DEVICETYPE:<number> DEVICENAM:<name>, each splitting into exactly two parts
					// on ':'; any other line is ignored.
					final String[] parts=Utils.seperateStringWithSpace(line);
					if(parts.length<2){
						line=reader.readLine();
						continue;
					}
					final String[] pts=Utils.seperateString(parts[0],":");
					final String[] tmp=Utils.seperateString(parts[1],":");
					if(pts.length==2&&pts[0].equals("DEVICETYPE")&&tmp.length==2&&tmp[0].equals("DEVICENAM")){
							NamedValue entry=new NamedValue(Integer.parseInt(pts[1]),tmp[1]);
							deviceTypeList.add(entry);
					}
					line=reader.readLine();
				}
				reader.close();
				fInput.close();
			  } catch(Exception e){
      			}
		}
		iedTypeList=loadIEDModels();
		protocolConnectList=new ArrayList();
		protocolTransferList=new ArrayList();
		// Entries go to the connection list until a transmit-out marker line is seen.
		boolean isConnection=true;
		try {
			fInput= new FileReader(JRDBSet.getInstance().ProjectPath+"/config/ProtocolTypeDef.ini");
			reader = new BufferedReader(fInput);
			line=reader.readLine();
			while(line!=null){
				line=line.trim();
				if(line.length()<=0){
					line=reader.readLine();
					continue;
					}
				// The section markers are tested before the comment skip below because they start
				// with '#' and would otherwise be discarded as comments.
				if(line.equals("#ProtocolType_Connectin_Begin")){
					isConnection=true;
					}
				else if(line.equals("#ProtocolType_Transmitout_Begin")){
					isConnection=false;
					}
				if(line.startsWith("//")||line.startsWith("#")){
					line=reader.readLine();
					continue;
					}
				final String[] parts=Utils.seperateStringWithSpace(line);
				if(parts.length<2){
					line=reader.readLine();
					continue;
				}
				final String[] pts=Utils.seperateString(parts[0],":");
				final String[] tmp=Utils.seperateString(parts[1],":");
				if(pts.length==2&&pts[0].equals("PROTOCOLNO")&&tmp.length==2&&tmp[0].equals("PROTOCOLNAM")){
					NamedValue entry=new NamedValue(Integer.parseInt(pts[1]),tmp[1]);
					if(isConnection) protocolConnectList.add(entry);
					else protocolTransferList.add(entry);
					}
				line=reader.readLine();
				}
			reader.close();
			fInput.close();
			}
		catch(Exception ex){
			}
		// Gives protocol861DList its placeholder entry even when no XML file exists.
		loadProtocol861DList();
//从ioModel.ini中读设备描述-型号-文件名描述三项内容
		if(project_type==PROJECT_DCS||(project_type==PROJECT_ECS&&isPureProject==false)){
			try {
				fInput= new FileReader(JRDBSet.getInstance().AppHome+"/config/ioModel.ini");
				reader = new BufferedReader(fInput);
				line=reader.readLine();
				int status=0;
				while(line!=null){
					line=line.trim();
					if(line.length()<=0||line.startsWith("//")||line.startsWith("#")){
						line=reader.readLine();
						continue;
					}
					// Only the [MODEL] section is read: section headers before it are skipped, and
					// any header after it ends the loop.
					if(line.equals("[MODEL]")){
						status=1;
						line=reader.readLine();
						continue;
					}
					if(line.startsWith("[")){
						if(status==0) {
							line=reader.readLine();
							continue;}
						else{
							break;
						}
					}
					if(status!=0){
					final String[] parts=Utils.seperateStringWithSpace(line);
					if(parts.length<2){
						line=reader.readLine();
						continue;
						}
					final String[] pts=Utils.seperateString(parts[0],":");
					final String[] tmp=Utils.seperateString(parts[1],":");
					// MODEL_NUMBER/MODEL_FILE pairs join the same deviceTypeList as the DEVICETYPE
					// entries; an optional third DESCRIPTION token is stored under the model file
					// name.
					if(pts.length==2&&pts[0].equals("MODEL_NUMBER")&&tmp.length==2&&tmp[0].equals("MODEL_FILE")){
							NamedValue entry=new NamedValue(Integer.parseInt(pts[1]),tmp[1]);
							deviceTypeList.add(entry);
					}
					if(parts.length==3){
						final String[] ptr=Utils.seperateString(parts[2],":");
						if(ptr.length==2&&ptr[0].equals("DESCRIPTION")){
							deviceDescritpions.put(tmp[1],ptr[1]);
							}
						}
					}
					line=reader.readLine();
				}
				reader.close();
				fInput.close();
			} catch(Exception e){
      		}
      	}
//sort device types by name
		SortableNamedValue[] entrys=new SortableNamedValue[deviceTypeList.size()];
		for(int i=0;i<entrys.length;i++){
			entrys[i]=new SortableNamedValue((NamedValue)deviceTypeList.get(i));
		}
		deviceTypeList.clear();
		Arrays.sort(entrys);
		for(int i=0;i<entrys.length;i++){
			deviceTypeList.add(entrys[i].entry);
		}
//init table Records_DPU
		Record_SCADA_DPU dpu=null;
		TableRecord[] records = tableDPU.getRecord();
		// Arrays.sort on this array relies on DPU implementing Comparable; its ordering decides
		// the order of dpuList and of getDPU.
		DPU[] a = new DPU[records.length];
		for(int i=0;i<records.length;i++){
			dpu=(Record_SCADA_DPU)records[i];
			a[i]=new DPU(dpu);
		}
		Arrays.sort(a);
		for(int i=0;i<a.length;i++){
			dpuList.add(a[i]);
		}

//获得监控数据类型定义
		String config_file=SysProperty.getEnv(JRDBSet.HOMEBASE)+"/config/RtdbEdit.ini";
		ConfigFile cfg=new ConfigFile(config_file);
		dataTypeList=parseRender(cfg.getValueString("关于DPU","数据类型",null));
	}
	/**
	 * Looks for PmgeProtocol.xml in the project config folder first and falls back to
	 * AppHome/data/model/config. Only the first LibContent element is used. Each PN child needs a
	 * numeric ID and a non-empty Desc; a bad ID leaves id at -1 and skips just that element.
	 */
	private void loadProtocol861DList(){
		protocol861DList = new ArrayList();
		File file = new File(JRDBSet.getInstance().ProjectPath+"/config/PmgeProtocol.xml");
		protocol861DList.add(new NamedValue(0, RM.gs("未配置")));
		if(!file.exists()){
			file = new File(JRDBSet.getInstance().AppHome+"/data/model/config/PmgeProtocol.xml");
		}
		if(!file.exists()){
			return;
		}
		SAXBuilder builder = new SAXBuilder();
		try{
			Document document = builder.build(file);
			Element root = document.getRootElement();
			@SuppressWarnings("unchecked")
			Iterator<Element> i = root.getChildren("LibContent").iterator();
			Element LibContent = null;
			if(i.hasNext())
				LibContent= i.next();
			else
				return;
			@SuppressWarnings("unchecked")
			Iterator<Element> it = LibContent.getChildren("PN").iterator();
			while(it.hasNext()){
				Element element = it.next();
				NamedValue namedValue = new NamedValue();
				int id = -1;
				String name = "";
				try{
					String strID = element.getAttributeValue("ID");
					if(strID!=null)
						id = Integer.parseInt(strID);
					String desc = element.getAttributeValue("Desc");
					if(desc!=null)
						name = desc;
				}catch (Exception e4){
				}
				if(id!=-1&& !name.isEmpty()){
					namedValue.setValue(id);
					namedValue.setName(name);
					protocol861DList.add(namedValue);
				}
			}
		}catch(NumberFormatException | JDOMException | IOException e3){
		}
	}
	
	/**
	 * Scans the node table and keeps the ID32 of every node whose iType has bit 0x04 set, boxed as
	 * Integer.
	 */
	private ArrayList getNetNodeIds(){
		ArrayList netnodes = new ArrayList();
		DBTable table = JRDBSet.getInstance().getTable(1,101);
		int count = table.getRecordCount();
		for(int i=0;i<count;i++){
			Record_SYSTEM_NetNode netnodes_record = (Record_SYSTEM_NetNode)table.getRecord(i);
			if((netnodes_record.get_iType()&0x04)!=0)
				netnodes.add(netnodes_record.get_ID32());
		}
		return netnodes;
	}
	/**
	 * Uses the run host of the last channel record and returns the first flagged node that differs
	 * from it. With no channels, or when every flagged node equals that host, it falls back to the
	 * first flagged node, and to 0 when there are none. Example: nodes [5,9] with host 5 give 9,
	 * host 7 gives 5, and nodes [5] with host 5 give 5.
	 */
	public int getCrossChannelNode(){
		int nodeid1 = 0;
		ArrayList netnodes = getNetNodeIds();
		DBTable tableReal = JRDBSet.getInstance().getTable(21,2110);
		int count = tableReal.getRecordCount();
		if(count > 0){
			Record_SCADA_Channel Channel_record = (Record_SCADA_Channel)tableReal.getRecord(count-1);
			int BaseID = Channel_record.get_uRunHostID();
			for(Object id : netnodes){
				int nodeid = (Integer)id;
				if(nodeid != BaseID){
					return nodeid;
				}
			}
		}
		if(netnodes.size() > 0){
			nodeid1 = (Integer)netnodes.get(0);
		}
		return nodeid1;
	}
	/**
	 * Drops the first character, then reads alternating id|name pairs. Example:
	 * "X1|Analog|2|Digit" becomes "1|Analog|2|Digit", giving (1,Analog) and (2,Digit). Parsing
	 * stops when no '|' remains. A non-numeric id throws NumberFormatException to the caller, and
	 * an empty string throws from substring.
	 */
	public ArrayList parseRender(String render){
		if(render==null)return null;
		String value=render.substring(1);
		if(value==null) return null;
		ArrayList list=new ArrayList();
		while(value!=null){
		int index=value.indexOf("|");
			if(index!=-1){
				int id=Integer.parseInt(value.substring(0,index).trim());
				int type_id=value.indexOf("|",index+1);
				String name="";
				if(type_id!=-1){
					name=value.substring(index+1,type_id).trim();
					value=value.substring(type_id+1).trim();
				}
				else{
					name=value.substring(index+1).trim();
					value=null;
					}
				list.add( new NamedValue(id,name) );
			}
			else{
				break;
			}
		}
		return list;
	}

	//checks whether the ip address is already used by a DPU
	public boolean isIPExist(int ip){
		TableRecord[] records = tableDPU.getRecord();
		for(int i=0;i<records.length;i++){
			Record_SCADA_DPU dpus=(Record_SCADA_DPU)records[i];
			int i1=dpus.get_oNetIpAddr1();
			int i2=dpus.get_oNetIpAddr2();
			int i3=dpus.get_oNetIpAddr3();
			int i4=dpus.get_oNetIpAddr4();
			if(i1!=0 && i1==ip) return true;
			if(i2!=0 && i2==ip) return true;
			if(i3!=0 && i3==ip) return true;
			if(i4!=0 && i4==ip) return true;
		}
		return false;
	}
	/**
	 * Empties every DPU's board list and dpuList, then rebuilds dpuList from the table in table
	 * order; unlike refresh, it does not sort.
	 */
	public void refreshObject(){
//release all io boards of all dpu.
		for(Iterator i=dpuList.iterator();i.hasNext();){
			DPU dpu=(DPU)i.next();
			while(dpu.ioManager.ioList.size()>0){
				IOBoard board=(IOBoard)dpu.ioManager.ioList.remove(0);
			}
			i.remove();
		}
//create all objects
		Record_SCADA_DPU dpu=null;
		TableRecord[] records = tableDPU.getRecord();
		for(int i=0;i<records.length;i++){
			dpu=(Record_SCADA_DPU)records[i];
			DPU dpu_bean=new DPU(dpu);
			dpuList.add( dpu_bean );
		}
	}
	/**
	 * Replaces every DPU bean with a new one built from the table and sorts them. References that
	 * callers still hold no longer belong to dpuList, and listeners are not told.
	 */
	public void refresh(){
		Record_SCADA_DPU dpu=null;
		TableRecord[] records = tableDPU.getRecord();
		DPU[] a = new DPU[records.length];
//remove all dpu.
		for(Iterator i=dpuList.iterator();i.hasNext();){
			DPU dpu_bean=(DPU)i.next();
			i.remove();
		}
//create all objects
		for(int i=0;i<records.length;i++){
			 dpu=(Record_SCADA_DPU)records[i];
			 a[i]=new DPU(dpu);
		}
		Arrays.sort(a);
		for(int i=0;i<a.length;i++){
			 dpuList.add(a[i]);
		}
	}
	/**
	 * Returns the first DPU in list order with that address, or null.
	 */
	public DPU getDPUByAddress(int addr){
		DPU dpu=null;
		for(int i=0;i<dpuList.size();i++){
			dpu=(DPU)dpuList.get(i);
			if(dpu.getAddress()==addr) return dpu;
		}
		return null;
	}
	public DPU getDPUByID(int id){
		DPU dpu=null;
		for(int i=0;i<dpuList.size();i++){
			dpu=(DPU)dpuList.get(i);
			if(dpu.getID32()==id) return dpu;
		}
		return null;
	}
	/**
	 * Gives the same result as getDPUByID, using an iterator instead of an index.
	 */
	public DPU getDPUByID_new(int id){
		DPU dpu=null;
		Iterator it=dpuList.iterator();
		while(it.hasNext()){
			DPU candidate=(DPU)it.next();
			if(candidate.getID32()==id){
				dpu=candidate;
				break;
			}
		}
		return dpu;
	}
	/**
	 * Copies the list into a new array, so later additions or removals are not reflected in it.
	 */
	public DPU[] getDPU(){
		DPU[] dpu=new DPU[dpuList.size()];
		for(int i=0;i<dpu.length;i++){
			dpu[i]=(DPU)dpuList.get(i);
		}
		return dpu;
	}
	public void modifyDPU(DPU dpu_bean){
		for(Iterator i=dpuListener.iterator();i.hasNext();){
			((DPUListener)i.next()).modifyDPU(dpu_bean);
		}
	}
	/**
	 * Every listener except the sender is told, so the view that made the selection does not react
	 * to its own event.
	 */
	public void selectDPU(DPUListener object,DPU dpu_bean){
		for(Iterator i=dpuListener.iterator();i.hasNext();){
			DPUListener listener=(DPUListener)i.next();
			if(listener!=object) listener.selectDPU(object,dpu_bean);
		}
	}
	/**
	 * The bean must pass judgeParameter, setAddress and setModel in that order; only then is it
	 * added and every listener except the caller notified. On any failure it returns null and
	 * dpuList is unchanged.
	 */
	public DPU addDPU(DPUListener listener,String aName,int aAddress,int aDeviceType,String aModelName,
			int aMasterAddr,int aMasterPort,int aSlaveAddr,int aSlavePort,int aBaseRate,int aIEDAddr1,int aIEDAddr2){
		DPU dpu_temp=new DPU(aName,aAddress,aDeviceType,aModelName);
		if(!dpu_temp.judgeParameter()) return null;
		dpu_temp.setAddress(false , aAddress);
		if(!dpu_temp.setModel(false , aModelName, aMasterAddr, aMasterPort, aSlaveAddr, aSlavePort, aBaseRate, aIEDAddr1, aIEDAddr2)) return null;
		dpuList.add(dpu_temp);
		for(Iterator i=dpuListener.iterator();i.hasNext();){
			DPUListener lis=(DPUListener)i.next();
			if(lis!=listener) lis.addDPU(dpu_temp);
		}
		return dpu_temp;
	}
	public void updateDPUModel(DPU dpu_bean,String aModelName){
		dpu_bean.updateModel(aModelName);
	}
	/**
	 * Calls refresh first so the addresses match the table, then returns the smallest gap in the
	 * sequence 1, 2, 3 and so on. Example: [1,2,4] gives 3 because 4 sits where 3 was expected;
	 * [1,2,3] gives 4, and an empty table gives 1.
	 */
	public int getUnusedDPUAddress(){
		refresh();
		int[] dpus=new int[dpuList.size()];
		DPU dpu=null;
		int index=0;
		for(Iterator i=dpuList.iterator();i.hasNext();){
			dpu=(DPU)i.next();
			dpus[index]=dpu.getAddress();
			index++;
		}
		Arrays.sort(dpus);
		int candidate=0;
		boolean set=false;
		for(int i=0;i<dpus.length;i++){
			if(dpus[i]!=i+1){
				candidate=i+1;
				set=true;
				break;
			}
		}
		if(set) return candidate;
		else return dpus.length+1;
	}

	/**
	 * Same gap search as getUnusedDPUAddress, applied to ID32 values; it also replaces all DPU
	 * beans through refresh.
	 */
	public int getUnusedDPUID32(){
		refresh();
		int[] dpuIDs=new int[dpuList.size()];
		DPU dpu=null;
		int index=0;
		for(Iterator i=dpuList.iterator();i.hasNext();){
			dpu=(DPU)i.next();
			dpuIDs[index]=dpu.getID32();
			index++;
		}
		Arrays.sort(dpuIDs);
		int candidate=0;
		boolean set=false;
		for(int i=0;i<dpuIDs.length;i++){
			if(dpuIDs[i]!=i+1){
				candidate=i+1;
				set=true;
				break;
			}
		}
		if(set) return candidate;
		else return dpuIDs.length+1;
	}

	/**
	 * Takes the next free address, which refreshes dpuList first; unlike addDPU and addRTU, no
	 * listener is notified.
	 */
	public DPU addVirtualDPU(String aDPUName,int type){
		int Address=getInstance().getUnusedDPUAddress();
		DPU dpu=new DPU(aDPUName,Address);
		if(dpu.buildVirtual(type)==false) return null;
		dpuList.add(dpu);
		return dpu;
	}
	public DPU addVirtualDPU(){
		DPU dpu=new DPU( RM.gs("虚拟计算单元"),VIRTUAL_DPU_ADDRESS);
		if(dpu.buildVirtual()==false) return null;
		dpuList.add(dpu);
		return dpu;
	}
	/**
	 * An empty or null name sets lastError and returns null before any bean is built; otherwise
	 * buildRTU decides success, and listeners other than the caller are notified.
	 */
	public DPU addRTU(DPUListener listener,String aDPUName,int IOModelType,boolean aIsUsedCAN,boolean aHaveTowSerialPorts,boolean aHaveInternet){
		if(aDPUName==null||aDPUName.length()==0) {
		      getInstance().setLastError( RM.gs("主控单元名称不能为空。") );
		      return null;
		   }

		DPU dpu=new DPU(aDPUName,0);
		if(dpu.buildRTU(IOModelType,aIsUsedCAN,aHaveTowSerialPorts,aHaveInternet)==false) return null;
		dpuList.add(dpu);
		for(Iterator i=dpuListener.iterator();i.hasNext();){
			DPUListener lis=(DPUListener)i.next();
			if(lis!=listener) lis.addDPU(dpu);
		}
		return dpu;
	}
	/**
	 * Adds the bean without notifying listeners; a false from setPLCModel returns null and leaves
	 * dpuList unchanged.
	 */
	public DPU addPLC(String aDPUName, int aSerialPortType, String aPLCModel,String aModelName,String aModelFile,int aFirstIndex,int aInterval){
		DPU dpu=new DPU(aDPUName,aSerialPortType);
		if(!dpu.setPLCModel(aPLCModel, aModelName, aModelFile, aFirstIndex, aInterval)) return null;
		dpuList.add(dpu);
		return dpu;	
	}
	 /**
	  * Exact string match with no trimming; values that are not listed map to 1.
	  */
	 public static int getECSAnalogType(String analogid)
	 {
		  String up = analogid;
		  if(up.equals("电流")) return 1;
		  else if(up.equals("电压")) return 2;
		  else if(up.equals("有功功率")) return 4;
		  else if(up.equals("无功功率")) return 8;
		  else if(up.equals("功率因数")) return 64;
		  else if(up.equals("频率")) return 16;
		  else if(up.equals("温度")) return 32;
		  else return 1;
	 }
	 /**
	  * Values that are not listed map to 100.
	  */
	 public static int getECSDigitType(String digitid)
	 {
		  String up = digitid;
		  if(up.equals("告警")) return 100;
		  else if(up.equals("事故")) return 101;
		  else if(up.equals("压板")) return 21;
		  else if(up.equals("开关")) return 1;
		  else if(up.equals("信号")) return 300;
		  else return 100;
	 }
	 /**
	  * Only one name maps to 2; everything else, including null-free unknown text, maps to 1.
	  */
	 public static int getECSPulseType(String pulseid)
	 {
		  String up = pulseid;
		  if( up.equals("无功电度") ) return 2;
		  else return 1;
	 }
	 /**
	  * Maps 1 to 1, 2 to 3 and 4 to 4; any other value gives 1.
	  */
	 public static int getECSRelayType(int relayid)
	 {
		 int up = relayid;
		 if(up == 1) return 1;
		 else if(up == 2) return 3;
		 else if(up == 4) return 4;
		 else return 1;
	 }
	 /**
	  * Maps 1 to 1, 3 to 2 and 4 to 4; any other value gives 1, so 2 maps differently here than in
	  * getECSRelayType.
	  */
	 public static int getTransmitRelayType (int relayid)
	 {
	  int up = relayid;
	  if ( up == 1 ) return 1;
	  else if( up == 3 ) return 2;
	  else if( up == 4 ) return 4;
	  else return 1;
	 }
	/**
	 * destroy runs first; only when it succeeds is the bean dropped from the list and its record
	 * removed by ID32. On false nothing changes. Listeners are not notified.
	 */
	public boolean removeDPU(DPU dpu_bean){
		if(dpu_bean.destroy()){
			dpuList.remove(dpu_bean);

				tableDPU.removeRecord(dpu_bean.getID32());
				return true;
				}
			else {
				return false;
				}
	}
	public String getLastError() {
		return lastError;
	}
	public void setLastError(String be) {
		lastError = be;
		}
	/**
	 * With extension on, only the low four bits are kept: 0x23 becomes 3.
	 */
	int getAddress(int addr,boolean extend){
		if(extend){
			return (addr&0x0F);
		}
		else return addr;
	}

	/**
	 * Writes <name>.cfg under model/031E: first the DPU's total point count per kind, then one
	 * line per board with the highest point count derived from the point keys. In a point key the
	 * low byte is the index within a group and the second byte is the group number. Address
	 * extension comes from bit 0x80 of the DPU flag. An IOException returns false and may leave a
	 * partly written file.
	 */
	public boolean create031EConfig(DPU dpu){
		boolean addr_ext = (dpu.getFlag() & 0x80) != 0;
		// mkdir creates one level at a time, so the parent model folder is created before 031E.
		File folder=new File(JRDBSet.getInstance().ProjectPath+"/model");
		if(!folder.exists()){
			folder.mkdir();
			}
		folder=new File(JRDBSet.getInstance().ProjectPath+"/model/031E");
		if(!folder.exists()){
			folder.mkdir();
			}
		FileWriter out=null;
		TableRecord[] records = null;
		int groupNo=0;
		int groupSize=0;
		Record_SCADA_IO io=null;
		Record_SCADA_Pulse pt=null;
		Record_SCADA_Analog analog=null;
		Record_SCADA_Relay rel=null;
		Record_SCADA_Digit dig=null;
		ArrayList list=null;
		boolean find=false;
		int anaNum=0;
		int disNum=0;
		int pulseNum=0;
		int relayNum=0;
		int temp=0;
		int temp2=0;
		int maxNo=-1;
		String lineSep = System.getProperty("line.separator");
		String line=null;
		try{
			out=new FileWriter(JRDBSet.getInstance().ProjectPath+"/model/031E/"+dpu.getDpuName()+".cfg");
			out.write("#BEGIN_031E");
			out.write(lineSep);
			records = tableAnalog.getRecord();
			for(int i=0;i<records.length;i++){
				analog=(Record_SCADA_Analog)records[i];
				if(analog.get_lDPUID()==dpu.dpu_id){
					anaNum++;
				}
			}
			records = tableDigit.getRecord();
			for(int i=0;i<records.length;i++){
				dig=(Record_SCADA_Digit)records[i];
				if(dig.get_lDPUID()==dpu.dpu_id){
					disNum++;
				}
			}
			records = tablePulse.getRecord();
			for(int i=0;i<records.length;i++){
				pt=(Record_SCADA_Pulse)records[i];
				if(pt.get_lDPUID()==dpu.dpu_id){
					pulseNum++;
				}
			}
			records = tableRelay.getRecord();
			for(int i=0;i<records.length;i++){
				rel=(Record_SCADA_Relay)records[i];
				if(rel.get_lDPUID()==dpu.dpu_id){
					relayNum++;
				}
			}
			line="YCNUM:"+anaNum+"   YXNUM:"+disNum+"    "+"YMNUM:"+pulseNum+"    YKNUM:"+relayNum;
			out.write(line);
			out.write(lineSep);
			out.write("#END_031E");
			out.write(lineSep);
			out.write("#BEGIN_DEVICE");
			out.write(lineSep);
			list=new ArrayList();
			// Board keys are collected first and each record is looked up again inside the loop,
			// because the records variable is reused for the point tables there.
			records = tableIOBoard.getRecord();
			for(int i=0;i<records.length;i++){
				io=(Record_SCADA_IO)records[i];
				if(io.get_lDPU()==dpu.dpu_id){
					list.add(io.key());
				}
			}
			for(Iterator it=list.iterator();it.hasNext();){
				int id=((Integer)it.next()).intValue();
				int maxYCNum=0;
				int maxYXNum=0;
				int maxYMnum=0;
				int maxYKNum=0;
				io=(Record_SCADA_IO)tableIOBoard.findByKey(id);
				int iNo=io.get_iNo();
				boolean broadcast=false;
				// Address 0xFF marks a broadcast board; only the digit count below treats it
				// differently.
				if(io.get_ioAddr()==0xFF) broadcast=true;
				records = tableAnalog.getRecord();
				// The first matching analog sets the base group and the group size, and every
				// later match overwrites the count, so the result comes from the last match in
				// table order. Example: first key 0x3002 is in group 48, giving size 12; a last
				// key of 0x3105 gives (49-48)*12+5+1=18.
				maxNo=0;
				groupSize=256;
				find=true;
				for(int j=0;j<records.length;j++){
					analog=(Record_SCADA_Analog)records[j];
					if(analog.get_lDPUID()==dpu.dpu_id&&analog.get_iNoInDPU()==iNo){
							if(find){
								maxNo=(analog.key()&0xFF00)>>8;
								groupNo = maxNo;
								//the group size depends on the group number of the first point
								for(int ii=0; ii < YCGROUPTYPENUM ; ii++){
									if(groupNo >= iYcGroupNo[ii] && groupNo < iYcGroupNo[ii+1]){
										groupSize=iYcGroupNum[ii];
									}
								}
								temp=(analog.key()&0xFF)+1;
								temp2=((analog.key()&0xFF00)>>8);
								maxYCNum=(temp2-maxNo)*groupSize+temp;
								find=false;
							}
							else {
								temp=(analog.key()&0xFF)+1;
								temp2=((analog.key()&0xFF00)>>8);
								maxYCNum=(temp2-maxNo)*groupSize+temp;
							}
						}
				}
				find=true;
				maxNo=0;
				records = tableDigit.getRecord();
				for(int j=0;j<records.length;j++){
					dig=(Record_SCADA_Digit)records[j];
					if(dig.get_lDPUID()==dpu.dpu_id&&dig.get_iNoInDPU()==iNo){
						// A broadcast board counts from group 0 (key 0x0203 gives 2*256+3+1=516),
						// while other boards count from the first point's group (first 0x0200,
						// last 0x0203 gives 4).
						if(broadcast){
							temp=dig.key()&0xFF;
							maxNo=(dig.key()&0xFF00)>>8;
							maxYXNum=maxNo*256+temp+1;
						}
						else{
								if(find){
									find=false;
									maxNo=(dig.key()&0xFF00)>>8;
									temp=dig.key()&0xFF;
									temp2=((dig.key()&0xFF00)>>8);
									maxYXNum=(temp2-maxNo)*256+temp+1;
								}
								else {
									temp=dig.key()&0xFF;
									temp2=((dig.key()&0xFF00)>>8);
									maxYXNum=(temp2-maxNo)*256+temp+1;
								}
							}
						}
					}
				// Pulse and relay counts use only the low byte of the last matching key plus one;
				// relays of every iType are counted.
				records = tablePulse.getRecord();
				for(int j=0;j<records.length;j++){
					pt=(Record_SCADA_Pulse)records[j];
					if(pt.get_lDPUID()==dpu.dpu_id&&pt.get_iNoInDPU()==iNo){
						temp=pt.key()&0xFF;
						maxYMnum=temp+1;
					}
				}
				records = tableRelay.getRecord();
				for(int j=0;j<records.length;j++){
					rel=(Record_SCADA_Relay)records[j];
					if(rel.get_lDPUID()==dpu.dpu_id&&rel.get_iNoInDPU()==iNo){
						temp=rel.key()&0xFF;
						maxYKNum=temp+1;
					}
				}
				line="ID32:"+io.key()+"  DEVTYPE:"+io.get_iDeviceType()+"  USEADDR:"+getAddress(io.get_ioAddr(),addr_ext)+"   PROTOCOL:"+io.get_iProcotolType()+"  MAXYCNUM:"+
				maxYCNum+"   MAXYXNUM:"+maxYXNum+"    MAXYMNUM:"+maxYMnum+"    MAXYKNUM:"+maxYKNum;
				out.write(line);
				out.write(lineSep);
			}
			out.write("#END_DEVICE");
			out.write(lineSep);
			out.close();
		}catch(IOException e){
			return false;
		}
		return true;
	}

	/**
	 * Writes <name>.dat under model/031E with one #BEGIN_ADDR block per board. The YX, YC and YM
	 * sections list point numbers in sequence, with placeholder lines (PTNO 65535, PTNAME NULL) in
	 * the gaps; the YK, YB and FG sections list relays of iType 1, 3 and 4. Within a board, points
	 * must appear in the table in ascending number order: when genNo is not above counter, the
	 * fill loop counts up to the 65535 limit and the method returns false.
	 */
	public boolean create031EData(DPU dpu){
		boolean addr_ext=(dpu.getFlag()&0x80)!=0;
		// Cleared so that after a failure the caller sees only this run's message.
		lastError ="";
		File folder=new File(JRDBSet.getInstance().ProjectPath+"/model");
		if(!folder.exists()){
			folder.mkdir();
			}
		folder=new File(JRDBSet.getInstance().ProjectPath+"/model/031E");
		if(!folder.exists()){
			folder.mkdir();
			}
		FileWriter out=null;
		TableRecord[] records=null;
		Record_SCADA_IO io=null;
		Record_SCADA_Pulse pt=null;
		Record_SCADA_Analog analog=null;
		Record_SCADA_Relay rel=null;
		Record_SCADA_Digit dig=null;
		ArrayList list=null;
		int addr=0;
		int groupNo=0;
		int groupSize=0;
		int counter=0;
		int temp=0;
		int genNo=0;
		int lastNo=-1;
		String lastName="";
		String line="";
		DecimalFormat df = new DecimalFormat("#.00");
		String lineSep = System.getProperty("line.separator");
		try{
			out=new FileWriter(JRDBSet.getInstance().ProjectPath+"/model/031E/"+dpu.getDpuName()+".dat");
			list=new ArrayList();
			records = tableIOBoard.getRecord();
			for(int i=0;i<records.length;i++){
				io=(Record_SCADA_IO)records[i];
				if(io.get_lDPU()==dpu.dpu_id){
					list.add(io.key());
				}
			}
			for(Iterator it=list.iterator();it.hasNext();){
				int id=((Integer)it.next()).intValue();
				io=(Record_SCADA_IO)tableIOBoard.findByKey(id);
				int iNo=io.get_iNo();
				addr=io.get_ioAddr();
				addr=getAddress(addr,addr_ext);
					line="#BEGIN_ADDR:"+addr+"#";
				out.write(line);
				out.write(lineSep);
				out.write(lineSep);
				out.write("----YX---");
				out.write(lineSep);
				//counter holds the number of the last written entry
				counter=-1;
				groupNo=0;
				boolean find=true;
				records = tableDigit.getRecord();
				for(int j=0;j<records.length;j++){
					dig=(Record_SCADA_Digit)records[j];
					if(dig.get_lDPUID()==dpu.dpu_id&&dig.get_iNoInDPU()==iNo){
						if(find){
							find=false;
							groupNo=(dig.key()&0xFF00)>>8;
							}
						// The number is relative to the first point's group, 256 per group: if the
						// first key is 0x0100, key 0x0205 gives 5+256*(2-1)=261.
						genNo=(dig.key()&0xFF)+256*(((dig.key()&0xFF00)>>8)-groupNo);
						lastNo=dig.get_iIndex();
						lastName=dig.get_strName();
						//fill the missing numbers before this point with empty entries
						while(genNo!=(counter+1)){
							temp=counter+1;
							line="YXNO:"+temp+"     PTNO:"+65535+"     RAW:0      PTNAME:"+"NULL";
							out.write(line);
							out.write(lineSep);
							counter=temp;
							// For YX the limit is checked after writing; the YC and YM loops check
							// it before writing.
							if(counter>65535){
								out.close();
								return false;
							}
						}
						line="YXNO:"+genNo+"     PTNO:"+lastNo+"        RAW:0     PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
						counter=genNo;
					}
					
				}
				out.write(lineSep);
				out.write("----YC---");
				out.write(lineSep);
				counter=-1;
				groupNo=0;
				groupSize=256;
				float raw=0.0f;
				find=true;
				records = tableAnalog.getRecord();
				for(int j=0;j<records.length;j++){
					analog=(Record_SCADA_Analog)records[j];
					if(analog.get_lDPUID()==dpu.dpu_id&&analog.get_iNoInDPU()==iNo){
						if(find){
							find=false;
							groupNo=(analog.key()&0xFF00)>>8;
							//the group size depends on the group number of the first point
							for(int ii=0; ii < YCGROUPTYPENUM ; ii++){
								if(groupNo >= iYcGroupNo[ii] && groupNo < iYcGroupNo[ii+1]){
									groupSize=iYcGroupNum[ii];
								}
							}
						}
						// The first key decides the group size: if it lies in group 64, the size
						// is 10, so key 0x4103 gives 3+10*1=13.
						genNo=(analog.key()&0xFF)+groupSize*(((analog.key()&0xFF00)>>8)-groupNo);
						lastNo=analog.get_iIndex();
						lastName=analog.get_strName();
						raw=analog.get_fRaw();
						//fill the missing numbers before this point with empty entries
						while(genNo!=(counter+1)){
							temp=counter+1;
							line="YCNO:"+temp+"     PTNO:"+"65535   "+"RAW:0.0    PTNAME:"+"NULL";
							if(temp>65535){
								out.close();
								return false;
							}
							out.write(line);
							out.write(lineSep);
							counter=temp;
						}
						// A zero raw value is written as "0.0"; any other value uses the "#.00"
						// pattern, so 1.5 becomes "1.50" and 0.25 becomes ".25".
						if(raw==0.0f) line="YCNO:"+genNo+"     PTNO:"+lastNo+"      RAW:"+"0.0"+"    PTNAME:"+lastName;
						else  line="YCNO:"+genNo+"     PTNO:"+lastNo+"      RAW:"+df.format(raw)+"    PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
						counter=genNo;
					}
				}
				counter=-1;
				out.write(lineSep);
				out.write("----YM---");
				out.write(lineSep);
				records = tablePulse.getRecord();
				for(int j=0;j<records.length;j++){
					pt=(Record_SCADA_Pulse)records[j];
					if(pt.get_lDPUID()==dpu.dpu_id&&pt.get_iNoInDPU()==iNo){
						// Pulse numbers use only the low byte of the key, with no group offset.
						genNo=pt.key()&0xFF;
						lastNo=pt.get_iIndex();
						lastName=pt.get_strName();
						while(genNo!=(counter+1)){
							temp=counter+1;
							line="YMNO:"+temp+"     PTNO:"+"65535   "+"RAW:0.0      PTNAME:"+"NULL";
							if(temp>65535){
								out.close();
								return false;
							}
							out.write(line);
							out.write(lineSep);
							counter=temp;
						}
						line="YMNO:"+genNo+"     PTNO:"+lastNo+"       RAW:0.0    PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
						counter=genNo;
					}
				}
				// The relay sections do not fill gaps; each matching relay gets exactly one line.
				genNo=0;
				out.write(lineSep);
				out.write("----YK---");
				out.write(lineSep);
				records = tableRelay.getRecord();
				for(int j=0;j<records.length;j++){
					rel=(Record_SCADA_Relay)records[j];
					if(rel.get_lDPUID()==dpu.dpu_id&&rel.get_iNoInDPU()==iNo&&rel.get_iType()==1){
						genNo=rel.key()&0xFF;
						if(genNo<0)	{
							lastError ="装置遥控数据点信息有误，不能正确生成下载数据文件，"+"\n"+"请重新配置数据库遥控测点！";
							out.close();
							return false;
							}
						lastNo=rel.get_iIndex();
						lastName=rel.get_strName();
						// -1 is kept as it is; any other value keeps only its low 16 bits, so
						// 0x00150007 becomes 7.
						int yxid=rel.get_ulYXID32();
						if(yxid!=-1)yxid=yxid&0xFFFF;
						int ctrid = rel.get_iDataType();
						line="YKNO:"+genNo+"     PTNO:"+lastNo+"      OBJECTNO:"+ctrid+"     YXID32:"+yxid+"    PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
					}
				}

				out.write(lineSep);
				out.write("----YB---");
				out.write(lineSep);
				records = tableRelay.getRecord();
				for(int j=0;j<records.length;j++){
					rel=(Record_SCADA_Relay)records[j];
					if(rel.get_lDPUID()==dpu.dpu_id&&rel.get_iNoInDPU()==iNo&&rel.get_iType()==3){
						genNo=rel.key()&0xFF;
						if(genNo<0)	{
							lastError ="装置遥控数据点信息有误，不能正确生成下载数据文件，"+"\n"+"请重新配置数据库遥控测点！";
							out.close();
							return false;
							}
						lastNo=rel.get_iIndex();
						lastName=rel.get_strName();
						int yxid=rel.get_ulYXID32();
						if(yxid!=-1)yxid=yxid&0xFFFF;
						int ctrid = rel.get_iDataType();
						line="YBNO:"+genNo+"     PTNO:"+lastNo+"      OBJECTNO:"+ctrid+"     YXID32:"+yxid+"    PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
					}
				}

				out.write(lineSep);
				out.write("----FG---");
				out.write(lineSep);
				records = tableRelay.getRecord();
				for(int j=0;j<records.length;j++){
					rel=(Record_SCADA_Relay)records[j];
					if(rel.get_lDPUID()==dpu.dpu_id&&rel.get_iNoInDPU()==iNo&&rel.get_iType()==4){
						genNo=rel.key()&0xFF;
						if(genNo<0)	{
							lastError ="装置遥控数据点信息有误，不能正确生成下载数据文件，"+"\n"+"请重新配置数据库遥控测点！";
							out.close();
							return false;
							}
						lastNo=rel.get_iIndex();
						lastName=rel.get_strName();
						int yxid=rel.get_ulYXID32();
						if(yxid!=-1)
							yxid=yxid&0xFFFF;
						int ctrid = rel.get_iDataType();
						line="FGNO:"+genNo+"     PTNO:"+lastNo+"      OBJECTNO:"+ctrid+"     YXID32:"+yxid+"    PTNAME:"+lastName;
						out.write(line);
						out.write(lineSep);
					}
				}
				line="#END_ADDR:"+addr+"#";
				out.write(line);
				out.write(lineSep);
				out.write(lineSep);
			}
			out.close();
		}catch(IOException e){
			lastError = e.toString();
			return false;
		}
		return true;
	}

	 private String ipToString (int ip)
	  {
	    int j =0;
	    String strIP = "";
	    j = ip;
	    strIP = String.valueOf((j>>24)&0xFF) +"."+
	            String.valueOf((j>>16)&0xFF) +"."+
	            String.valueOf((j>>8)&0xFF) +"."+
	            String.valueOf(j&0xFF);
	    return strIP;
	  }
	/**
	 * Builds an XML document with a Controller element (fixed type text, DPU address, two IPs),
	 * one IED element per board of the DPU, and one Protocol element per distinct channel, then
	 * writes it to model/861D/<name>.xml in GBK with tab indents. Any exception stores its text in
	 * lastError and returns false.
	 */
	public boolean create861DConfig(DPU dpu){
		File folder=new File(JRDBSet.getInstance().ProjectPath+"/model");
		if(!folder.exists()){
			folder.mkdir();
			}
		folder=new File(JRDBSet.getInstance().ProjectPath+"/model/861D");
		if(!folder.exists()){
			folder.mkdir();
			}
		try{
			Element root=new Element("CSC861D_Configuration");
			Element controller=new Element("Controller");
			root.addContent(controller);
			Element type_element=new Element("type");
			type_element.setText("33");
			controller.addContent(type_element);
			Element addrElement=new Element("addr");
			addrElement.setText(dpu.getAddress()+"");
			controller.addContent(addrElement);
			type_element=new Element("ip1");
			type_element.setText(ipToString(dpu.getONetIPAddress(1)));
			controller.addContent(type_element);
			type_element=new Element("ip2");
			type_element.setText(ipToString(dpu.getONetIPAddress(2)));
			controller.addContent(type_element);
			Element deviceConfig=new Element("IED_Configurations");
			root.addContent(deviceConfig);
			Element protocolConfig=new Element("Protocols");
			root.addContent(protocolConfig);
			Document document=new Document(root);
			Element dev=null;
			Record_SCADA_IO io=null;
			TableRecord[] records = tableIOBoard.getRecord();
			HashMap map=new HashMap();
			for(int i=0;i<records.length;i++){
				io=(Record_SCADA_IO)records[i];
				if(io.get_lDPU()==dpu.dpu_id){
					dev=new Element("IED");
					dev.setAttribute("addr",io.get_ioAddr()+"");
					dev.setAttribute("chn",io.get_iBaudrate()+"");
					dev.setAttribute("model",io.get_iDeviceType()+"");
					// The board's iBaudrate is written as the chn attribute and iVersion as the ip
					// attribute; an empty iVersion becomes 0.0.0.0.
					dev.setAttribute("ip",io.get_iVersion().isEmpty()?"0.0.0.0":io.get_iVersion());
					deviceConfig.addContent(dev);
					// The map records which channels already have a Protocol element, so the first
					// board seen on a channel decides that channel's protocol ID.
					if(!map.containsKey(io.get_iBaudrate())){
							map.put(io.get_iBaudrate(),io.get_iProcotolType());
							Element elem=new Element("Protocol");
							elem.setAttribute("chn",io.get_iBaudrate()+"");
							elem.setAttribute("ID", io.get_iProcotolType()+"");
							protocolConfig.addContent(elem);
						}
					}
				}
			Format format = Format.getPrettyFormat();
			format.setEncoding("GBK");
			format.setIndent("\t");
			format.setLineSeparator(System.getProperty("line.separator"));
			XMLOutputter out = new XMLOutputter();
			out.setFormat(format);
			File file=new File(JRDBSet.getInstance().ProjectPath+"/model/861D/");
			file=new File(file,dpu.getDpuName()+".xml");
			try(FileOutputStream fos=new FileOutputStream(file)){
				out.output(document,fos);
			}
			}catch(Exception ex){
				setLastError(ex.toString());
				return false;
				}

		return true;
	}
	/**
	 * For type 1 to 4 (analog, digit, pulse, relay), renumbers iIndex as 0, 1, 2 and so on across
	 * that DPU's points in table order, then broadcasts the whole table with its own number. Any
	 * other type changes nothing.
	 */
	public void doReorder(int dpu_id, int type){
		int index=0;
		TableRecord[] records =null;
		switch(type){
			case 1:{
				Record_SCADA_Analog p=null;
				records = tableAnalog.getRecord();
				for(int i=0,j=records.length;i<j;i++){
					p=(Record_SCADA_Analog)records[i];
					if(p.get_lDPUID()==dpu_id){
						p.set_iIndex(index);
						index++;
					}
				}
				RDBTools.getInstance().tableBroadcast( tableAnalog.getDbid() , tableAnalog.getTableid() , 48);
				break;
			}
			case 2:{
				Record_SCADA_Digit p=null;
				records = tableDigit.getRecord();
				for(int i=0,j=records.length;i<j;i++){
					p=(Record_SCADA_Digit)records[i];
					if(p.get_lDPUID()==dpu_id){
						p.set_iIndex(index);
						index++;
					}
				}
				RDBTools.getInstance().tableBroadcast( tableDigit.getDbid() , tableDigit.getTableid() , 31);
				break;
			}
			case 3:{
				Record_SCADA_Pulse p=null;
				records = tablePulse.getRecord();
				for(int i=0,j=records.length;i<j;i++){
					p=(Record_SCADA_Pulse)records[i];
					if(p.get_lDPUID()==dpu_id){
						p.set_iIndex(index);
						index++;
					}
				}
				RDBTools.getInstance().tableBroadcast( tablePulse.getDbid() , tablePulse.getTableid() , 4);
				break;
			}
			case 4:{
				Record_SCADA_Relay p=null;
				records = tableRelay.getRecord();
				for(int i=0,j=records.length;i<j;i++){
					p=(Record_SCADA_Relay)records[i];
					if(p.get_lDPUID()==dpu_id){
						p.set_iIndex(index);
						index++;
					}
				}
				RDBTools.getInstance().tableBroadcast( tableRelay.getDbid() , tableRelay.getTableid() , 4);
				break;
			}
			default:break;
		}
	}
	//stores the kind in the top byte of the index of every point of the io board
	public void changePointIndex(int dpuid,int ioid,int kind){
		Record_SCADA_IO io=null;
		// When the board is not found, no point is changed.
		io=(Record_SCADA_IO)tableIOBoard.findByKey(ioid);
		  if(io!=null){
			DPUManager.getInstance().tableIOBoard.broadcastAtID32( io.key() );
			int newiospn = io.get_iNo();

			Record_SCADA_Analog pt=null;
			ArrayList anlg = new ArrayList();
			TableRecord[] records = DPUManager.getInstance().tableAnalog.getRecord();
			boolean fnd=false;
			for(int i=0;i<records.length;i++){
				pt=(Record_SCADA_Analog)records[i];
				if(pt.get_lDPUID()==dpuid && pt.get_iNoInDPU()==newiospn){
					// The index is treated as unsigned and its lower 24 bits are kept: index
					// 0x00000123 with kind 2 becomes 0x02000123.
					pt.set_iIndex(UInt.convertLong2UInt( (kind<<24)+(UInt.convertUInt2Long(pt.get_iIndex())&0xffffffL) ));
					anlg.add(Integer.valueOf(pt.get_ID32()));
					fnd=true;
				}
				else if(fnd){
					break;
				}
			}
		  if(anlg.size()>0){
				int[] key=new int[anlg.size()];
				for(int i=0;i<anlg.size();i++){
					 key[i]=((Integer)anlg.get(i)).intValue();
				}
				// Only the changed record IDs are sent, with the table's number, and only when at
				// least one point changed.
				RDBTools.getInstance().update(21,2105,key,48);
			}
		anlg.clear();
		Record_SCADA_Digit dg=null;
		records = DPUManager.getInstance().tableDigit.getRecord();
		fnd=false;
		for(int i=0;i<records.length;i++){
			dg=(Record_SCADA_Digit)records[i];
			if(dg.get_lDPUID()==dpuid && dg.get_iNoInDPU()==newiospn){
				dg.set_iIndex(UInt.convertLong2UInt( (kind<<24)+(UInt.convertUInt2Long(dg.get_iIndex())&0xffffffL) ));
				anlg.add(Integer.valueOf(dg.get_ID32()));
				fnd=true;
			}
			else if(fnd){
				break;
			}
		}
		  if(anlg.size()>0){
				int[] key=new int[anlg.size()];
				for(int i=0;i<anlg.size();i++){
					 key[i]=((Integer)anlg.get(i)).intValue();
				}
				RDBTools.getInstance().update(21,2106,key,31);
			}
		anlg.clear();
		Record_SCADA_Relay ry=null;
		records = DPUManager.getInstance().tableRelay.getRecord();
		fnd=false;
		for(int i=0;i<records.length;i++){
			ry=(Record_SCADA_Relay)records[i];
			if(ry.get_lDPUID()==dpuid && ry.get_iNoInDPU()==newiospn){
				ry.set_iIndex(UInt.convertLong2UInt( (kind<<24)+(UInt.convertUInt2Long(ry.get_iIndex())&0xffffffL) ));
				anlg.add(Integer.valueOf(ry.get_ID32()));
				fnd=true;
			}
			else if(fnd){
			    break;
			}
		}
		  if(anlg.size()>0){
				int[] key=new int[anlg.size()];
				for(int i=0;i<anlg.size();i++){
					 key[i]=((Integer)anlg.get(i)).intValue();
				}
				RDBTools.getInstance().update(21,2108,key,4);
			}
		anlg.clear();
		Record_SCADA_Pulse pl=null;
		records = DPUManager.getInstance().tablePulse.getRecord();
		fnd=false;
		for(int i=0;i<records.length;i++){
			pl=(Record_SCADA_Pulse)records[i];
			if(pl.get_lDPUID()==dpuid && pl.get_iNoInDPU()==newiospn){
				pl.set_iIndex(UInt.convertLong2UInt( (kind<<24)+(UInt.convertUInt2Long(pl.get_iIndex())&0xffffffL) ));
				anlg.add(Integer.valueOf(pl.get_ID32()));
				fnd=true;
			}
			else if(fnd){
				break;
			}
		}
		  if(anlg.size()>0){
				int[] key=new int[anlg.size()];
				for(int i=0;i<anlg.size();i++){
					 key[i]=((Integer)anlg.get(i)).intValue();
				}
				RDBTools.getInstance().update(21,2107,key,4);
			}
		anlg.clear();
	   }
	}
	/**
	 * Copies the queue length and data size computed by loadIEDModel into the board, stores the
	 * file name as its model and broadcasts the record. If the file cannot be read, the zero
	 * values from the empty model are written.
	 */
	public void changeModelType(int ioid,String modelType){
		IedModel md=loadIEDModel(modelType);
		Record_SCADA_IO io=null;
		io=(Record_SCADA_IO)tableIOBoard.findByKey(ioid);
		  if(io!=null){
			  io.set_qLen(md.queueLength);
			  io.set_iDataSize(md.dataSize);
			  io.set_strModel(modelType);
			  io.broadcast();
			}
		}
	/**
	 * Orders entries by name only; the constructor uses it to sort deviceTypeList.
	 */
	class SortableNamedValue implements Comparable{
		NamedValue entry=null;
		public SortableNamedValue(NamedValue entry){
			this.entry=entry;
		}
		public int compareTo(Object other){
			SortableNamedValue val=(SortableNamedValue)other;
			return this.entry.getName().compareTo(val.entry.getName());
		}
	}
	/**
	 * Filled by loadIEDModel; the counts are numbers of points, while dataSize, yxBytes and the
	 * offsets are in bytes.
	 */
	class IedModel{
		int modelType;
		int yxNum;
		int ycNum;
		int ymNum;
		int ykNum;
		int ytNum;
		int queueLength;
		int dataSize;
		int yxOffset=0;
		int yxBytes=0;
		int ycOffset=0;
		int ymOffset=0;
		int ykOffset=0;
		}

	/**
	 * Boundaries of the YC group ranges: groups 48-63 use size 12, 64-79 use 10, and 80-95 use 8;
	 * any other group keeps the default of 256. YCGROUPTYPENUM is the number of ranges, one fewer
	 * than the boundaries.
	 */
	static int []iYcGroupNo={48,64,80,96};
	static int []iYcGroupNum={12,10,8};
	static int YCGROUPTYPENUM=3;
	}
