/*
 * Manages one I/O board or IED device of a DPU in the realtime database: it validates an address
 * and template, creates the board's Record_SCADA_IO row in DPUManager.tableIOBoard, and creates
 * the point records that belong to it. The points are linked to the board through the DPU id and
 * the board's iNo. The object keeps io_id as the link to its row, and most getters and setters
 * look that row up by key on every call, broadcasting each change. setModel builds a board from
 * the ConfigedModel entry for modelType, which judgeParameter sets from the template file;
 * setIEDModel checks and builds an IED in one call from a text template parsed by loadIEDModel.
 * modifyAddress, setIOName and destroy find the board's points again by scanning whole tables for
 * the matching DPU id and iNo.
 */
package com.zalnovia.dpu;

import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Instances are ordered by the address stored in their table row (see compareTo), not by the
 * ioAddr field.
 */
public class IOBoard implements Comparable
{
	/**
	 * Key of this board's row in DPUManager.tableIOBoard. It is set from an existing record by the
	 * second constructor, or from the new row by setModel and setIEDModel. Every getter below
	 * resolves the row through this key, so the plain fields of this object can differ from what
	 * the row holds.
	 */
	public int io_id = 0; //关联的IO记录的关键字
	public IOManager ioManager = null;
	
	public String name = "";//IO板卡故称or高级IO端口
	
	/**
	 * Working address used while validating and building. judgeParameter replaces it for virtual
	 * boards, and setAddress without checking changes only this field.
	 */
	public int ioAddr = 0x00; //IO板卡地址
	public int modelType = 0x00; //IO板卡类型
	public String strModel = ""; //IO模板名称
	public int deviceType = 0;
	
	/**
	 * 子设备的实际地址
	 */
	public int board = 0;
	
	/**
	 * Copied into the row's i022ENo whenever a row is created, and read back from the row by
	 * getLonBoardProperty.
	 */
	public int _022e = 0;
	
	
	/**
	 * judgeParameter, setModel and setAddress treat model types 1 to 89 as real boards. Type 0 and
	 * anything from 90 up take the virtual path.
	 */
	public static int IO_ModelType_VAI = 90; //以上为高级IO（虚拟）类型
	public static int IO_ModelType_IED = 0;
	public static int IO_ModelType_AI = 1;
	
	/**
	 * BOOL's value 31 is what setModel tests in the low byte of a sample type to choose a digit
	 * point. setIEDModel adds 256 to a type, which sets the 0x100 bit that setModel's checks treat
	 * as an output.
	 */
	public static int MP_DATATYPE_BOOL = 31;
	public static int MP_DATATYPE_REAL = 36;
	public static int MP_DATATYPE_UDINT = 52;
	public static int MP_DATATYPE_UINT = 50;
	public static int MP_DATATYPE_INT = 68;
	
	public IOBoard(IOManager ioManager)
	{
		this.ioManager = ioManager;
	}
	/**
	 * Rebuilds the object from an existing row. deviceType and board are not in the copied set and
	 * keep their defaults of 0.
	 */
	public IOBoard(IOManager ioManager, Record_SCADA_IO rec_io)
	{
		this.ioManager = ioManager;
		
		io_id = rec_io.key();
		name = rec_io.get_ioName();
		ioAddr = rec_io.get_ioAddr();
		this.modelType = rec_io.get_ModelType();
		this.strModel = rec_io.get_strModel();
		_022e = rec_io.get_i022ENo();
	}
	
	/**
	 * Takes both the template name and the device type from the NamedValue, so model must not be
	 * null.
	 */
	public void setParameter(String name, int addr, int type, NamedValue model, int b)
	{
		this.name = name;
		this.ioAddr = addr;
		this.modelType = type;
		this.strModel = model.getName();
		this.deviceType = model.getValue();
		this.board = b;
	}
	public void setParameter(String name, int dType, int type, int addr, int b)
	{
		this.name = name;
		this.ioAddr = addr;
		this.modelType = type;
		this.deviceType = dType;
		this.board = b;
	}
	
	/**
	 * Validates the address and template before setModel is called. It may overwrite modelType,
	 * ioAddr and board. On failure it sets DPUManager's last error and returns false.
	 */
	public boolean judgeParameter()
	{
		if (ioAddr < 1 || ioAddr > 255)
		{
			DPUManager.getInstance().setLastError(RM.gs("IO地址必须在1－255间"));
			return false;
		}
		
		// Compares against the address stored in each existing board's row, not against that
		// board's ioAddr field.
		Iterator<IOBoard> enumer = ioManager.ioList.iterator();
		while (enumer.hasNext())
		{
			IOBoard iob = enumer.next();
			if (ioAddr == iob.getIOAddr())
			{
				DPUManager.getInstance().setLastError(RM.gs("IO地址重复"));
				return false;
			}
		}
		
		// The template must exist as a file named strModel under the project's ioModel directory.
		File file = new File(JRDBSet.getInstance().ProjectPath + "/ioModel", strModel);
		if (!file.exists()) 
		{
			DPUManager.getInstance().setLastError(RM.gs("IO模板不存在"));
			return false;
		}
		
		//检查板卡地址范围
		ConfigFile cf = new ConfigFile(JRDBSet.getInstance().ProjectPath + "/ioModel/" + strModel);
		// The type key of [sumInfo] becomes modelType through DPU.getHex. setModel later uses
		// modelType to pick the ConfigedModel entry, so this value decides which points are
		// created.
		String type = cf.getValueString("sumInfo", "type", null);
		modelType = DPU.getHex(type);
		
		// 0x7e is 126, so a real board may use addresses 1 to 125; the range check above already
		// excludes 0.
		int maxAddr = 0x7e;
		
		if (0 < modelType && modelType < IO_ModelType_VAI)
		{
			if (ioAddr < 0 || ioAddr >= maxAddr)
			{
				DPUManager.getInstance().setLastError(RM.gs("实板卡地址必须从1－") + (maxAddr - 1));
				return false;
			}
		}
		else
		{
			// A virtual board ignores the requested address and takes one past the highest address
			// among boards with model type 90 or more, never less than 126. Example: with virtual
			// boards at 126 and 128, the new board gets 129, and board is set to the same value.
			int ioa = maxAddr-1;
			for (int i = 0; i < ioManager.ioList.size(); ++i)
			{
				IOBoard iob = (IOBoard) ioManager.ioList.get(i);
				if (iob.modelType >= IO_ModelType_VAI)
				{
					if(iob.getIOAddr() > ioa)
					{
						ioa = iob.getIOAddr();
					}
				}
			}
			
			ioAddr = ioa+1;
			board = ioAddr;
		}
		return true;

	}
	
	
	/**
	 * Holds what loadIEDModel reads from an IED template (the device type, queue length and the
	 * declared count of each point kind) together with the validation result. fileName must be set
	 * before the call.
	 */
	class IedModelInfo
	{
		int deviceType;
		int queueLength;
		int digitCount;
		int analogCount;
		int pulseCount;
		int controlCount;
		int adjustCount;
		boolean hasError = false;
		String errorMessage = "";
		String fileName;
	}
	/**
	 * 导入IED设备模板
	 * 0  analog;
	 * 1  digit;
	 * 2  pulse;
	 * 3  control;
	 * 4  adjust;
	 */
	public void loadIEDModel(ArrayList analogList, ArrayList digitList, ArrayList pulseList,
					ArrayList controlList, ArrayList adjustList, IedModelInfo modelInfo)
	{
		// Section state: 1 is [sumInfo], 2 is [pointInfo], and 3 to 7 are the status, analog,
		// pulse, control and AO-control point blocks. 0 means no section has been seen yet, and
		// lines read in that state are dropped.
		int part = 0;
		String strLine, strModelName;
		// The template is read from the iedModel directory under the project path, not from
		// ioModel.
		String strModelFile = JRDBSet.getInstance().ProjectPath + "/iedModel/" + modelInfo.fileName;
		
		FileReader fr = null;
		BufferedReader br = null;
		String loadError = null;
		try
		{
			fr = new FileReader(strModelFile);
			br = new BufferedReader(fr);
			
			strLine = br.readLine();
			while (strLine != null)
			{
				strLine = strLine.trim();
				// Lines are trimmed first, so an indented ';' line also counts as a comment.
				if (strLine.length() == 0 || strLine.startsWith(";")) //忽略空行及注释
				{
					strLine = br.readLine();
					continue;
				}
				
				// A section marker only switches the state. The next non-marker line is handled
				// according to the most recent marker.
				if (strLine.equals("[sumInfo]"))
				{
					part = 1;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("[pointInfo]"))
				{
					part = 2;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_RT_Status"))
				{
					part = 3;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_RT_Analog"))
				{
					part = 4;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_RT_Pulse"))
				{
					part = 5;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_RT_Control"))
				{
					part = 6;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_RT_AOCtrl"))
				{
					part = 7;
					strLine = br.readLine();
					continue;
				}
				else if (strLine.equals("#BEGIN_DZ"))
				{
					// Part 8 has no branch below, so lines after #BEGIN_DZ are read and discarded.
					part = 8;
					strLine = br.readLine();
					continue;
				}
				// Only lines starting with type= or qLen= matter here. A non-numeric value throws
				// NumberFormatException, which ends the read at that line.
				if (part == 1)
				{
					if (strLine.startsWith("type="))
					{
						strModelName = Utils.getString(strLine, "type=", null);
						modelInfo.deviceType = Integer.parseInt(strModelName);
					}
					else if (strLine.startsWith("qLen="))
					{
						strModelName = Utils.getString(strLine, "qLen=", null);
						modelInfo.queueLength = Integer.parseInt(strModelName);
					}
					
				}
				else if (part == 2)
				{
					// Each count key is passed to Utils.getString together with the matching size
					// key. yc is stored as the analog count, ym as pulse, yx as digit, yk as
					// control and yt as adjust.
					if (strLine.startsWith("yc_num="))
					{
						strModelName = Utils.getString(strLine, "yc_num=", "yc_size=");
						modelInfo.analogCount = Integer.parseInt(strModelName);
					}
					else if (strLine.startsWith("ym_num="))
					{
						strModelName = Utils.getString(strLine, "ym_num=", "ym_size=");
						modelInfo.pulseCount = Integer.parseInt(strModelName);
					}
					else if (strLine.startsWith("yx_num="))
					{
						strModelName = Utils.getString(strLine, "yx_num=", "yx_size=");
						modelInfo.digitCount = Integer.parseInt(strModelName);
					}
					else if (strLine.startsWith("yk_num="))
					{
						strModelName = Utils.getString(strLine, "yk_num=", "yk_size=");
						modelInfo.controlCount = Integer.parseInt(strModelName);
					}
					else if (strLine.startsWith("yt_num="))
					{
						strModelName = Utils.getString(strLine, "yt_num=", "yt_size=");
						modelInfo.adjustCount = Integer.parseInt(strModelName);
					}
				}
				else if (part == 3)					
				{
					// Inside a point block, any line starting with '#' other than a known marker
					// is skipped. Every other line is kept whole for the tag checks here and for
					// parsing in setIEDModel.
					if (!strLine.startsWith("#"))
					{
						digitList.add(strLine);
					}
				}
				else if (part == 4)					
				{
					if (!strLine.startsWith("#"))
					{
						analogList.add(strLine);
					}
				}
				else if (part == 5)					
				{
					if (!strLine.startsWith("#"))
					{
						pulseList.add(strLine);
					}
				}
				else if (part == 6)					
				{
					if (!strLine.startsWith("#"))
					{
						controlList.add(strLine);
					}
				}
				else if (part == 7)					
				{
					if (!strLine.startsWith("#"))
					{
						adjustList.add(strLine);
					}
				}
				
				strLine = br.readLine();
			}
			br.close();
			fr.close();
		}
		catch (NumberFormatException nfe)
		{
			// Any error aborts the read at that line. The lists keep what was collected so far,
			// and the checks below still run on that partial content.
			loadError = RM.gs("非法格式 ") + strModelFile;
		}
		catch (FileNotFoundException e)
		{
			loadError = RM.gs("IO模板不存在");
		}
		catch (IOException e1)
		{
			loadError = RM.gs("非法格式 ") + strModelFile;
		}
		
		// The result is reset here, so a reused IedModelInfo carries no earlier error. Messages
		// are joined with the platform line separator.
		modelInfo.hasError = false;
		modelInfo.errorMessage = "";
		String sysline = System.getProperty("line.separator");  
		if (loadError != null)
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += loadError + sysline;
		}
		// The counts declared in [pointInfo] must equal the number of lines in each block.
		// Example: yc_num=5 with four analog lines adds the analog count error. A kind with no
		// count key keeps whatever value modelInfo already held, 0 for a fresh object.
		if (modelInfo.analogCount != analogList.size())
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += RM.gs("模拟量个数与配置不符") + sysline; 
		}		
		if (modelInfo.digitCount != digitList.size())
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += RM.gs("数字量个数与配置不符") + sysline; 
		}		
		if (modelInfo.pulseCount != pulseList.size())
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += RM.gs("电度量个数与配置不符") + sysline; 
		}		
		if (modelInfo.controlCount != controlList.size())
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += RM.gs("控制量个数与配置不符") + sysline; 
		}		
		if (modelInfo.adjustCount != adjustList.size())
		{
			modelInfo.hasError = true;
			modelInfo.errorMessage += RM.gs("遥调量个数与配置不符") + sysline; 
		}		
		
		strLine = null;
		// Analog and adjust lines share one map, so a TAG must be unique across both blocks.
		// Digit, pulse and control tags are each checked only within their own block.
		HashMap<String,Boolean> map = new HashMap<String, Boolean>();
		Iterator iter = analogList.iterator();
		while (iter.hasNext())
		{
			strLine = (String)iter.next();
			
			// A line without TAG: is reported as illegal and is not checked for duplicates.
			strModelName = Utils.getString(strLine, "TAG:", null);
			if (strModelName == null)
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("非法格式 ") + strLine + sysline; 
				continue;
			}
			if(map.containsKey(strModelName))
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("IED模板模拟量标签:") + strModelName + RM.gs(" 重名。") + sysline; 
			}
			else
			{
				map.put(strModelName, true);
			}
		}
		
		iter = adjustList.iterator();
		while (iter.hasNext())
		{
			strLine = (String)iter.next();
			
			strModelName = Utils.getString(strLine, "TAG:", null);
			if (strModelName == null)
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("非法格式 ") + strLine + sysline; 
				continue;
			}
			if(map.containsKey(strModelName))
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("IED模板AO标签:") + strModelName + RM.gs(" 重名。") + sysline; 
			}
			else
			{
				map.put(strModelName, true);
			}
		}
		// Cleared so that digit tags may repeat analog or adjust tags.
		map.clear();
		
		iter = digitList.iterator();
		while (iter.hasNext())
		{
			strLine = (String)iter.next();
			strModelName = Utils.getString(strLine, "TAG:", null);
			if (strModelName == null)
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("非法格式 ") + strLine + sysline; 
				continue;
			}
			if(map.containsKey(strModelName))
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("IED模板数字量标签:") + strModelName + RM.gs(" 重名。") + sysline; 
			}
			else
			{
				map.put(strModelName, true);
			}
		}
		map.clear();
		
		iter = pulseList.iterator();
		while (iter.hasNext())
		{
			strLine = (String)iter.next();
			strModelName = Utils.getString(strLine, "TAG:", null);
			if (strModelName == null)
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("非法格式 ") + strLine + sysline; 
				continue;
			}
			if(map.containsKey(strModelName))
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("IED模板电度量标签:") + strModelName + RM.gs(" 重名。") + sysline; 
			}
			else
			{
				map.put(strModelName, true);
			}
		}
		map.clear();
		
		iter = controlList.iterator();
		while (iter.hasNext())
		{
			strLine = (String)iter.next();
			strModelName = Utils.getString(strLine, "TAG:", null);
			if (strModelName == null)
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("非法格式 ") + strLine + sysline; 
				continue;
			}
			if(map.containsKey(strModelName))
			{
				modelInfo.hasError = true;
				modelInfo.errorMessage += RM.gs("IED模板控制量标签:") + strModelName + RM.gs(" 重名。") + sysline; 
			}
			else
			{
				map.put(strModelName, true);
			}
		}
	}
	
	/**
	 * Creates an IED device: the address is checked, the template is loaded and validated, then
	 * one IO row and one point record per template line are added. id is prefixed to each TAG to
	 * form the point strID, and name is prefixed to each point name. Returns false with
	 * DPUManager's last error set on any failure.
	 */
	public boolean setIEDModel(String name, int addr, String modelName, String id)
	{
		// The address check runs against the rows of the existing boards, the same way as in
		// judgeParameter.
		if (addr < 1 || addr > 255)
		{
			DPUManager.getInstance().setLastError(RM.gs("IED地址必须在1－255间"));
			return false;
		}
		
		Iterator<IOBoard> enumer = ioManager.ioList.iterator();
		while (enumer.hasNext())
		{
			IOBoard iob = enumer.next();
			if (addr == iob.getIOAddr())
			{
				DPUManager.getInstance().setLastError(RM.gs("IED地址重复"));
				return false;
			}
		}
		
		int noInDPU;
		int pointOrder = 0; //各类点共用的IO序号
		String errorMessage = "";
		String sysline = System.getProperty("line.separator");  
		String sentence;
		boolean hasError = false;
		ArrayList analogList = new ArrayList();//analog;
		ArrayList digitList = new ArrayList();//digit;
		ArrayList pulseList = new ArrayList();//pulse;
		ArrayList controlList = new ArrayList();//control;
		ArrayList adjustList = new ArrayList();//adjust;
		
		IedModelInfo modelInfo = new IedModelInfo();
		modelInfo.fileName = modelName;
		// Any template error stops here, before anything is written to the tables.
		loadIEDModel(analogList, digitList, pulseList, controlList, adjustList, modelInfo);
		if (modelInfo.hasError)
		{
			DPUManager.getInstance().setLastError(modelInfo.errorMessage);
			return false;
		}
		
		
		
		
		int digitCount = digitList.size();
		int analogCount = analogList.size();
		int pulseCount = pulseList.size();
		int controlCount = controlList.size();
		int adjustCount = adjustList.size();
		// A device with only digit and control points has its digit list padded to a multiple of
		// 8. Example: 13 digits gives needMore = 3, adding lines tagged _BUILD_IN0, _BUILD_IN1 and
		// _BUILD_IN2 for 16 digits in all. Devices with any analog, pulse or adjust point are not
		// padded.
		if(digitCount != 0 && controlCount != 0 && analogCount == 0 && pulseCount == 0 && adjustCount == 0)
		{
			if (digitCount % 8 != 0)
			{
				int needMore = 8 - digitCount%8;
				for (int i = 0; i < needMore; ++i)
				{
					// The padding lines follow the same DINAM/STATYPE/TAG layout as template
					// lines, so the digit loop below parses them like real lines.
					String tmpLine = "DINAM:BUILD_IN" + "  STATYPE:信号  PTGROUPNO:1 OFFSET:0 ISSOE:0  ISOUTPUT:2 TAG:_BUILD_IN" + i;
					digitList.add(tmpLine);
					digitCount++;
				}
			}
		}
		
		
		DPUManager.tableIOBoard.setUseKeyFields(true);
        DPUManager.tableDigit.setUseKeyFields(true);
        DPUManager.tableAnalog.setUseKeyFields(true);
		
        Record_SCADA_IO device = (Record_SCADA_IO)DPUManager.tableIOBoard.create_record();
        device.set_ioName(name);
        device.set_ioAddr(addr);
        device.set_ModelType(0xfd);
        device.set_qLen(modelInfo.queueLength);
        device.set_iVDIStart(0);
        // For an IED, the row's ioID is the device address, while setModel uses board instead.
        device.set_ioID(addr);
        device.set_iDataSize(0);
        device.set_lDPU(ioManager.dpu.getID32());
        device.set_strModel(modelName);
        device.set_iDeviceType(modelInfo.deviceType);
        device.set_IOType(modelInfo.deviceType);
        device.set_lFlag(0x00000004);
        
        // The board's iNo links every point created below to this row through iNoInDPU.
        noInDPU = ioManager.getUnusedINo();
        device.set_iNo(noInDPU);
        device.set_i022ENo(this._022e);
        
        // Digit and control points take one bit each, rounded up to whole bytes, and the other
        // kinds take 4 bytes each. Example: 13 digits, 5 analogs, 2 pulses and 3 controls give 1 +
        // 20 + 8 + 0 = 29, plus 1 for each partial byte, so 31.
        int dataSize = digitCount / 8 + analogCount * 4 + pulseCount * 4 + controlCount/8 + adjustCount * 4;
        if(digitCount%8!=0)
        {
        	dataSize++;
        }
        if(controlCount%8!=0)
        {
        	dataSize++;
        }
        device.set_iDataSize(dataSize);
		
        // A null result means the row was rejected. This is the last point where nothing has been
        // added yet.
        Record_SCADA_IO nop = (Record_SCADA_IO) DPUManager.tableIOBoard.addRecord(device);
        if (nop == null)
        {
    		DPUManager.getInstance().setLastError(RM.gs("IED关键字检查错误"));
    		return false;
        }
    	// From here on the IO row exists. Point failures below are collected and reported, and the
    	// row and any points already added stay in the tables.
    	io_id = nop.key();
        
		
		
		
		
		
		
		
		
        // pointOrder runs on across all kinds in the order digit, analog, pulse, control, adjust.
        // Example: with 16 digits, the first analog gets order 16.
        Iterator iter = digitList.iterator();
		while (iter.hasNext())
		{
			sentence = (String)iter.next();
			
			String nam = null;
			String des = null;
			String tag = null;
			
			nam = Utils.getString(sentence, "DINAM:", "STATYPE:");
			des = Utils.getString(sentence, "STATYPE:", "PTGROUPNO:");
			tag = Utils.getString(sentence, "TAG:", null);
			// A malformed line still takes an order number, so the points after it keep the
			// positions their lines have in the template.
			if (nam == null || tag == null)
			{
				++pointOrder;
				hasError = true;
				errorMessage += RM.gs("非法格式 ") + sentence + sysline; 
				continue;
			}
			
			Record_SCADA_Digit dig = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
			
			dig.set_lDPUID(ioManager.dpu.dpu_id);
			dig.set_strID(id + tag);
			dig.set_strName(name + nam);
			dig.set_iNoInDPU(noInDPU);
			dig.set_iIOOrder(pointOrder);
			dig.set_iDataType(MP_DATATYPE_BOOL);
			
			// With no STATYPE text the digit type is 100; otherwise DPUManager maps the text.
			int type = 100;
			if (des != null) //点类型
			{
				type = DPUManager.getECSDigitType(des);
			}
			dig.set_iType(type);
			dig.set_lFlag(3);
			dig.set_iAlmClass(5);
			
			++pointOrder;
			// pointOrder was already advanced, so a rejected record leaves a gap in the order
			// numbers as well.
			if (!DPUManager.tableDigit.addRecordNoBuild(dig))
			{
				hasError = true;
				errorMessage += RM.gs("DI点 TAG:") + tag + RM.gs("创建失败;") + sysline; 
				continue;
			}
		}		
		
		iter = analogList.iterator();
		String nam = null;
		String yusuan = null;
		String jinzhi = null;
		String des = null;
		String tag = null;
		while (iter.hasNext())
		{
			sentence = (String)iter.next();

			
			// The UNIT text is stored as the analog's unit, and a missing ANATYPE leaves the type
			// at 1.
			nam = Utils.getString(sentence, "AINAM:", "ANATYPE:");
			des = Utils.getString(sentence, "ANATYPE:", "UNIT:");
			jinzhi = Utils.getString(sentence, "UNIT:", "PTGROUPNO:");
			tag = Utils.getString(sentence, "TAG:", null);
			if (nam == null || tag == null)
			{
				++pointOrder;
				hasError = true;
				errorMessage += RM.gs("非法格式 ") + sentence + sysline; 
				continue;
			}
			
			Record_SCADA_Analog mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
			mnal.set_lDPUID(ioManager.dpu.dpu_id);
			mnal.set_strID(id + tag);
			mnal.set_strName(name + nam);
			mnal.set_fCoeff((float) 1.0);
			
			mnal.set_iNoInDPU(noInDPU);
			mnal.set_iIOOrder(pointOrder);
			mnal.set_iDataType(MP_DATATYPE_REAL);
			
			int type = 1;
			if (des != null) //点类型
			{
				type = DPUManager.getECSAnalogType(des);
			}
			mnal.set_iType(type);
			mnal.set_strUnit(jinzhi);
			mnal.set_lFlag(3);
			mnal.set_iAlmClass(7);
			mnal.set_iAlmClass2(6);
			
			++pointOrder;
			if (!DPUManager.tableAnalog.addRecordNoBuild(mnal))
			{
				hasError = true;
				errorMessage += RM.gs("AI点 TAG:") + tag + RM.gs("创建失败;") + sysline; 
				continue;
			}
		}				
		
		
		iter = pulseList.iterator();
		while (iter.hasNext())
		{
			sentence = (String)iter.next();
			// Pulse points need only PINAM and TAG. Type, flag and data type are fixed.
			nam = Utils.getString(sentence, "PINAM:", "PULTYPE:");
			tag = Utils.getString(sentence, "TAG:", null);
			if (nam == null || tag == null)
			{
				++pointOrder;
				hasError = true;
				errorMessage += RM.gs("非法格式 ") + sentence + sysline; 
				continue;
			}
			
			Record_SCADA_Pulse mnal = (Record_SCADA_Pulse) DPUManager.tablePulse.create_record();
			mnal.set_lDPUID(ioManager.dpu.dpu_id);
			mnal.set_strID(id + tag);
			mnal.set_strName(name + nam);
			mnal.set_fCoefficent((float) 1.0);
			
			mnal.set_iNoInDPU(noInDPU);
			mnal.set_iIOOrder(pointOrder);
			mnal.set_iDataType(MP_DATATYPE_UDINT);
			
			mnal.set_iType(1);
			mnal.set_lFlag(33);
			
			++pointOrder;
			if (!DPUManager.tablePulse.addRecordNoBuild(mnal))
			{
				hasError = true;
				errorMessage += RM.gs("PI点 TAG:") + tag + RM.gs("创建失败;") + sysline; 
				continue;
			}
		}						
		
		iter = controlList.iterator();
		String stat = null;
		while (iter.hasNext())
		{
			sentence = (String)iter.next();
			// OUTTYPE is optional. When it is present it must be an integer, which DPUManager maps
			// to the relay type.
			nam = Utils.getString(sentence, "CINAM:", "OUTTYPE:");
			stat = Utils.getString(sentence, "OUTTYPE:", "TYPEOFFSET:");
			tag = Utils.getString(sentence, "TAG:", null);
			if (nam == null || tag == null)
			{
				++pointOrder;
				hasError = true;
				errorMessage += RM.gs("非法格式 ") + sentence + sysline; 
				continue;
			}
			
			
			Record_SCADA_Relay con = (Record_SCADA_Relay) DPUManager.tableRelay.create_record();
			con.set_lDPUID(ioManager.dpu.dpu_id);
			con.set_strID(id + tag);
			con.set_strName(name + nam);
			con.set_iNoInDPU(noInDPU);
			con.set_iIOOrder(pointOrder);
			// The relay's data type has the 0x100 output bit set on top of BOOL.
			con.set_iDataType(256 + MP_DATATYPE_BOOL);
			
			con.set_iMaxExecuteTime(10);
			con.set_iMaxSelectTime(10);
			con.set_iCancelMaxTime(10);
			con.set_iMaxYTSpan(10);
			int type = 1;
			if (stat != null)
			{
				// A non-numeric OUTTYPE is reported as an illegal line and the point is skipped.
				try
				{
					type = DPUManager.getECSRelayType(Integer.parseInt(stat));
				}
				catch (NumberFormatException nfe)
				{
					++pointOrder;
					hasError = true;
					errorMessage += RM.gs("非法格式 ") + sentence + sysline;
					continue;
				}
				con.set_iType(type);
			}
			else
			{
				con.set_iType(1);
			}
			
			++pointOrder;
			if (!DPUManager.tableRelay.addRecordNoBuild(con))
			{
				hasError = true;
				errorMessage += RM.gs("DO点 TAG:") + tag + RM.gs("创建失败;") + sysline; 
				continue;
			}
		}						
		
		// AO points are stored in the analog table with the output bit added to REAL. The ANATYPE
		// text is stored as their unit.
		iter = adjustList.iterator();
		while (iter.hasNext())
		{
			sentence = (String)iter.next();
			nam = Utils.getString(sentence, "AONAM:", "ANATYPE:");
			yusuan = Utils.getString(sentence, "ANATYPE:", "PTGROUPNO:");
			tag = Utils.getString(sentence, "TAG:", null);
			if (nam == null || tag == null)
			{
				++pointOrder;
				hasError = true;
				errorMessage += RM.gs("非法格式 ") + sentence + sysline; 
				continue;
			}
			
			Record_SCADA_Analog mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
			mnal.set_lDPUID(ioManager.dpu.dpu_id);
			mnal.set_strID(id + tag);
			mnal.set_strName(name + nam);
			mnal.set_fCoeff((float) 1.0);
			
			mnal.set_iNoInDPU(noInDPU);
			mnal.set_iIOOrder(pointOrder);
			mnal.set_iDataType(256 + MP_DATATYPE_REAL);
			
			mnal.set_strUnit(yusuan);
			mnal.set_lFlag(3);
			mnal.set_iAlmClass(7);
			mnal.set_iAlmClass2(6);
			
			++pointOrder;
			if (!DPUManager.tableAnalog.addRecordNoBuild(mnal))
			{
				hasError = true;
				errorMessage += RM.gs("AO点 TAG:") + tag + RM.gs("创建失败;") + sysline; 
				continue;
			}
		}						
		
		
		
		// Points were added with the NoBuild variants, and the four tables are rebuilt here once,
		// even when some points failed.
		DPUManager.tableAnalog.rebuild();
		DPUManager.tableDigit.rebuild();
		DPUManager.tablePulse.rebuild();
		DPUManager.tableRelay.rebuild();
		
		if (hasError)
		{
			DPUManager.getInstance().setLastError(errorMessage);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a board from the ConfigedModel entry for modelType and returns false only when the IO
	 * row is rejected. It relies on modelType, ioAddr, board, name and deviceType having been set
	 * first, for example by setParameter and judgeParameter.
	 */
	public boolean setModel()
	{		
		DPUManager.tableIOBoard.setUseKeyFields(true);
        DPUManager.tableDigit.setUseKeyFields(true);
        DPUManager.tableAnalog.setUseKeyFields(true);
        
		
		ConfigedModel.IOModelConfig iomc = ConfigedModel.getInstance().GetIOConfig(modelType);

		int vdix = iomc.valInfos.size();

		
        Record_SCADA_IO device = (Record_SCADA_IO)DPUManager.tableIOBoard.create_record();

        device.set_ioName(name);
        device.set_ioAddr(ioAddr);
        device.set_ModelType(modelType);
        device.set_qLen(iomc.getEffectiveQueueLength());
        // The count of valInfos is both the row's VDI start and the index offset for the
        // vdiSamples loop below.
        device.set_iVDIStart(iomc.valInfos.size());
        // The row's ioID is the board field, which judgeParameter sets equal to the address for
        // virtual boards.
        device.set_ioID(board);
        device.set_iDataSize(64);
        device.set_lDPU(ioManager.dpu.getID32());

        device.set_strModel(iomc.name);
        device.set_iDeviceType(modelType);
        device.set_IOType(deviceType);

        device.set_lFlag(0x00000004);
        
        int noInDPU = ioManager.getUnusedINo();
        device.set_iNo(noInDPU);
        device.set_i022ENo(this._022e);
        
		Record_SCADA_IO nop = (Record_SCADA_IO) DPUManager.tableIOBoard.addRecord(device);
		if (nop == null)
		{
			DPUManager.getInstance().setLastError(RM.gs("IO板卡关键字检查错误"));
			return false;
		}
		io_id = nop.key();
	
		// Model types outside 1 to 89 count as virtual here, including 0.
		boolean isVAI = false;
		if(modelType > 0 && modelType < IO_ModelType_VAI)
		{
			isVAI  = false;
		}
		else
		{
			isVAI = true;
		}
		
		// Points from valInfos come first with orders 0 to vdix-1, and points from vdiSamples
		// follow from vdix on.
		int size = iomc.vdiSamples.size();
		Record_SCADA_Analog mnal = null;
		Record_SCADA_Digit dig = null;
		
		for (int i = 0; i < iomc.valInfos.size(); ++i)
		{
			ConfigedModel.ConfigSample cs = (ConfigedModel.ConfigSample) iomc.valInfos.get(i);
			// The local name hides the field name within the loop. The point name is the sample's
			// own name, trimmed, with no board prefix.
			String name = cs.name;
			int type = cs.type;
			name = name.trim();
			
			// A low byte of 31 (BOOL) makes a digit point. Every other type becomes an analog
			// point.
			if ((type & 0x000000ff) == 31) //数字量
			{
				dig = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
				dig.set_lDPUID(ioManager.dpu.dpu_id);
				
				boolean isOutput = false;
				// Bits 8 to 11 equal to 1 mark an output. This decides both the DO/DI or AO/AI
				// prefix and the flag.
				if((type & 0x00000f00) == 0x00000100)
				{
					// The strID has the form prefix_dpuAddress_ioAddr_index. Example: DPU address
					// 3, board address 5 and input index 2 give DI_3_5_2. modifyAddress rewrites
					// IDs that match this exact form.
					dig.set_strID("DO_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + i);
					isOutput = true;
				}
				else
				{
					dig.set_strID("DI_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + i);
				}
				
				
				dig.set_strName(name);
				
				dig.set_iNoInDPU(noInDPU);
				dig.set_iIOOrder(i);
				dig.set_iDataType(type);
				// Only outputs on real boards get flag 1; all inputs, and every point of a virtual
				// board, get flag 3.
				if(!isVAI && isOutput)
				{
					dig.set_lFlag(0x00000001);
				}
				else
				{
					dig.set_lFlag(0x00000003);
				}				
				dig.set_iAlmClass(5);

				
				// The results of the point adds are not checked, so once the IO row exists this
				// method returns true.
				Record_SCADA_Digit rsd = (Record_SCADA_Digit) DPUManager.tableDigit.addRecord(dig);
			}
			else //模拟量
			{
				mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
				mnal.set_lDPUID(ioManager.dpu.dpu_id);
				
				boolean isOutput = false;
				if((type & 0x00000f00) == 0x00000100)
				{
					isOutput  = true;
					mnal.set_strID("AO_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + i);
				}
				else
				{
					mnal.set_strID("AI_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + i);
				}

				
				int useBit = type & 0x00000fff;
				
				mnal.set_fCoeff((float) 1.0);
				
				mnal.set_strName(name);
				
				mnal.set_iNoInDPU(noInDPU);
				mnal.set_iIOOrder(i);
				mnal.set_iDataType(type);
				
				if(!isVAI && isOutput)
				{
					mnal.set_lFlag(0x00000001);
				}
				else
				{
					mnal.set_lFlag(0x00000003);
				}
				
				mnal.set_iAlmClass(7);
				mnal.set_iAlmClass2(6);
				
				mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.addRecord(mnal);			
			}
		} //for	
		
		
		
		// Same rules as the loop above, with the index shifted by vdix. Example: with 10 valInfos,
		// vdi sample 0 gets order 10 and an ID ending in _10.
		for (int i = 0; i < size; ++i)
		{
			ConfigedModel.ConfigSample cs = (ConfigedModel.ConfigSample) iomc.vdiSamples.get(i);
			String name = cs.name;
			int type = cs.type;
			name = name.trim();
			
			if ((type & 0x000000ff) == 31) //数字量
			{
				dig = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
				dig.set_lDPUID(ioManager.dpu.dpu_id);
				boolean isOutput = false;
				if((type & 0x00000f00) == 0x00000100)
				{
					isOutput =true;
					dig.set_strID("DO_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + (i + vdix));
				}
				else
				{
					dig.set_strID("DI_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + (i + vdix));
				}
				
				dig.set_strName(name);
				
				dig.set_iNoInDPU(noInDPU);
				dig.set_iIOOrder(i + vdix);
				dig.set_iDataType(type);
				
				if(!isVAI && isOutput)
				{
					dig.set_lFlag(0x00000001);
				}
				else
				{
					dig.set_lFlag(0x00000003);
				}
				
				dig.set_iAlmClass(5);
				
				dig = (Record_SCADA_Digit) DPUManager.tableDigit.addRecord(dig);

			}
			else //模拟量
			{
				mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
				mnal.set_lDPUID(ioManager.dpu.dpu_id);
				
				boolean isOutput = false;
				if((type & 0x00000f00) == 0x00000100)
				{
					isOutput  =true;
					mnal.set_strID("AO_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + (i + vdix));
				}
				else
				{
					mnal.set_strID("AI_"+ioManager.dpu.getAddress()+"_" + ioAddr + "_" + (i + vdix));
				}
				
				
				int useBit = type & 0x00000fff;
				
				mnal.set_fCoeff((float)1.0);
				
				mnal.set_strName(name);
				
				mnal.set_iNoInDPU(noInDPU);
				mnal.set_iIOOrder(i + vdix);
				mnal.set_iDataType(type);
				
				if(!isVAI && isOutput)
				{
					mnal.set_lFlag(0x00000001);
				}
				else
				{
					mnal.set_lFlag(0x00000003);
				}
				
				mnal.set_iAlmClass(7);
				mnal.set_iAlmClass2(6);
				
				mnal = (Record_SCADA_Analog) DPUManager.tableAnalog.addRecord(mnal);			
			}
		} //for
		
		return true;
	}
	
	/**
	 * When checked is true, the new address is range-checked and checked for duplicates, then
	 * written to the row and to the point IDs. When checked is false, only a real board's ioAddr
	 * field changes, and true is returned without touching any table.
	 */
	public boolean setAddress(boolean checked, int addr)
	{
		if (checked)
		{
			if (addr < 1 || addr > 255)
			{
				DPUManager.getInstance().setLastError(RM.gs("IO地址必须在1－255间"));
				return false;
			}
			
			Iterator<IOBoard> enumer = ioManager.ioList.iterator();
			while (enumer.hasNext())
			{
				IOBoard iob = enumer.next();
				// The board itself is skipped, so keeping its current address does not count as a
				// duplicate.
				if (iob.io_id == this.io_id)
					continue;
				
				if (addr == iob.getIOAddr())
				{
					DPUManager.getInstance().setLastError(RM.gs("IO地址重复"));
					return false;
				}
			}
			
			modifyAddress(addr);
		}
		else
		{
			if ((modelType > 0) && (modelType < IO_ModelType_VAI))
			{
				ioAddr = addr;
			}
		}
		return true;
	}
	
	public boolean remove()
	{
		if (ioManager.removeIOBoard(this))
			return true;
		else
			return false;
	}
	
	/**
	 * Moves the board's row and its analog and digit points to a new address. The row must exist
	 * for io_id. Relay, pulse and setpoint records are not scanned.
	 */
	public void modifyAddress(int newAddr)
	{	
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		
		int dpuAddr = ioManager.dpu.getAddress();
		int dpuID = ioManager.dpu.dpu_id;
		int oldAddr = io.get_ioAddr();
		int stanum = io.get_iNo();
		
		TableRecord[] trs = null;
		
		trs = DPUManager.getInstance().tableAnalog.getRecord();
		Record_SCADA_Analog rsa = null;
		String strID = "";
		String sid_begin = "";
		for(int i = 0; i < trs.length; ++i)
		{
			rsa = (Record_SCADA_Analog)trs[i];
			// Points belong to this board when both the DPU id and iNoInDPU match the row's iNo.
			if(rsa.get_lDPUID() == dpuID && rsa.get_iNoInDPU() == stanum)
			{
				strID = rsa.get_strID();
				sid_begin = "AO_" + dpuAddr + "_" + oldAddr + "_" + rsa.get_iIOOrder();
				// Only IDs that exactly equal the generated form for the old address are
				// rewritten. Example: AO_3_5_2 becomes AO_3_9_2 when moving from 5 to 9, while an
				// IED point's id+tag strID stays as it is.
				if(strID.equals(sid_begin))
				{
					strID = "AO_" + dpuAddr + "_" + newAddr + "_" + rsa.get_iIOOrder();
					rsa.set_strID(strID);
				}
				else
				{
					sid_begin = "AI_" + dpuAddr + "_" + oldAddr + "_" + rsa.get_iIOOrder();
					if(strID.equals(sid_begin))
					{
						strID = "AI_" + dpuAddr + "_" + newAddr + "_" + rsa.get_iIOOrder();
						rsa.set_strID(strID);
					}
				}
				// Every matching point is broadcast, whether or not its ID changed.
				DPUManager.getInstance().tableAnalog.broadcastAtID32(rsa.key());
			}
		}
		
		trs = DPUManager.getInstance().tableDigit.getRecord();
		Record_SCADA_Digit rsd = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsd = (Record_SCADA_Digit)trs[i];
			if(rsd.get_lDPUID() == dpuID && rsd.get_iNoInDPU() == stanum)
			{
				strID = rsd.get_strID();
				sid_begin = "DO_" + dpuAddr + "_" + oldAddr + "_" + rsd.get_iIOOrder();
				if(strID.equals(sid_begin))
				{
					strID = "DO_" + dpuAddr + "_" + newAddr + "_" + rsd.get_iIOOrder();
					rsd.set_strID(strID);
				}
				else
				{
					sid_begin = "DI_" + dpuAddr + "_" + oldAddr + "_" + rsd.get_iIOOrder();
					if(strID.equals(sid_begin))
					{
						strID = "DI_" + dpuAddr + "_" + newAddr + "_" + rsd.get_iIOOrder();
						rsd.set_strID(strID);
					}
				}
				DPUManager.getInstance().tableDigit.broadcastAtID32(rsd.key());
			}
		}		
		
		// The field, the row and the broadcast are updated together so that getIOAddr and ioAddr
		// agree afterwards.
		ioAddr = newAddr;
		io.set_ioAddr(newAddr);
		DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
		
		// A message with no payload is sent after the tables are updated.
		Message mes = new Message();
    	mes.m_iMsgType = 203;
    	mes.m_iProcessType = 0x304;
    	mes.m_iMsgSize = 0;
		RDBTools.getInstance().SendMessage(mes.getBytes(), 0);

	}
	
	/**
	 * Sends the row's ID32 with the old and new address. The payload is 13 bytes in native byte
	 * order: a leading byte 1, then three 4-byte ints.
	 */
	public void addressChangeToMP(int oldaddr, int newaddr)
	{
		Message mes = new Message();
		mes.m_iMsgType = 398;
		mes.m_iProcessType = 0x20;
		mes.m_iMsgSize = 13;
		
		ByteBuffer tempBuffer = ByteBuffer.allocate(13);
		tempBuffer.order(ByteOrder.nativeOrder());
		tempBuffer.position(0);
		tempBuffer.put((byte)1);
		tempBuffer.putInt(getID32());
		tempBuffer.putInt(oldaddr);
		tempBuffer.putInt(newaddr);
		
		mes.m_bMes = tempBuffer.array();
		RDBTools.getInstance().SendMessage(mes.getBytes(), 0);
	}
	
	/**
	 * Sends the row's ID32 with the old and new name. The payload is 85 bytes in native byte
	 * order: a leading byte 1, a 4-byte ID, then two 40-byte name fields padded with zero bytes.
	 */
	public void nameChangeToMP(String oldname, String newname)
	{
		Message mes = new Message();
		mes.m_iMsgType = 397;
		mes.m_iProcessType = 0x20;
		mes.m_iMsgSize = 1 + 4 + 40 + 40;
		
		ByteBuffer tempBuffer = ByteBuffer.allocate(1 + 4 + 40 + 40);
		tempBuffer.order(ByteOrder.nativeOrder());
		tempBuffer.position(0);
		tempBuffer.put((byte)1);
		tempBuffer.putInt(getID32());
		byte[] stemp = new byte[40];
		// Names use the platform default charset. A name longer than 40 encoded bytes is cut
		// to 40 bytes.
		byte[] by = oldname.getBytes();
		for(int i = 0; i < by.length && i < stemp.length; ++i)
		{
			stemp[i] = by[i];
		}
		tempBuffer.put(stemp);
		stemp = new byte[40];
		by = newname.getBytes();
		for(int i = 0; i < by.length && i < stemp.length; ++i)
		{
			stemp[i] = by[i];
		}
		tempBuffer.put(stemp);
		
		mes.m_bMes = tempBuffer.array();
		RDBTools.getInstance().SendMessage(mes.getBytes(), 0);		
	}
	
	/**
	 * Removes every analog, digit, relay, pulse and setpoint record whose DPU id and iNoInDPU
	 * match this board's row. It returns false, removing nothing, when the row is not found. The
	 * IO row itself is not removed here.
	 */
	public boolean destroy()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return false;
		
		int dpuID = ioManager.dpu.dpu_id;
		int stanum = io.get_iNo();
		
		TableRecord[] trs = null;
		
		Iterator enumer = null;
		
		// For each table the IDs are gathered first, removed with the NoBuild call, and the table
		// is then rebuilt once.
		ArrayList ar = new ArrayList();
		trs = DPUManager.getInstance().tableAnalog.getRecord();
		Record_SCADA_Analog rsa = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsa = (Record_SCADA_Analog)trs[i];
			if(rsa.get_lDPUID() == dpuID && rsa.get_iNoInDPU() == stanum)
			{
				ar.add(rsa.get_ID32());
			}
		}
		enumer = ar.iterator();
		while(enumer.hasNext())
		{
			DPUManager.getInstance().tableAnalog.removeRecordNoBuild((Integer)enumer.next());
		}
		ar.clear();
		DPUManager.getInstance().tableAnalog.rebuild();
		
		trs = DPUManager.getInstance().tableDigit.getRecord();
		Record_SCADA_Digit rsd = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsd = (Record_SCADA_Digit)trs[i];
			if(rsd.get_lDPUID() == dpuID && rsd.get_iNoInDPU() == stanum)
			{
				ar.add(rsd.get_ID32());
			}
		}
		enumer = ar.iterator();
		while(enumer.hasNext())
		{
			DPUManager.getInstance().tableDigit.removeRecordNoBuild((Integer)enumer.next());
		}
		ar.clear();
		DPUManager.getInstance().tableDigit.rebuild();
		
		trs = DPUManager.getInstance().tableRelay.getRecord();
		Record_SCADA_Relay rsr = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsr = (Record_SCADA_Relay)trs[i];
			if(rsr.get_lDPUID() == dpuID && rsr.get_iNoInDPU() == stanum)
			{
				ar.add(rsr.get_ID32());
			}
		}
		enumer = ar.iterator();
		while(enumer.hasNext())
		{
			DPUManager.getInstance().tableRelay.removeRecordNoBuild((Integer)enumer.next());
		}
		ar.clear();
		DPUManager.getInstance().tableRelay.rebuild();

		trs = DPUManager.getInstance().tablePulse.getRecord();
		Record_SCADA_Pulse rsp = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsp = (Record_SCADA_Pulse)trs[i];
			if(rsp.get_lDPUID() == dpuID && rsp.get_iNoInDPU() == stanum)
			{
				ar.add(rsp.get_ID32());
			}
		}
		enumer = ar.iterator();
		while(enumer.hasNext())
		{
			DPUManager.getInstance().tablePulse.removeRecordNoBuild((Integer)enumer.next());
		}
		ar.clear();
		DPUManager.getInstance().tablePulse.rebuild();
		
		trs = DPUManager.getInstance().tableSet.getRecord();
		Record_SCADA_SetPoint rsp1 = null;
		for(int i = 0; i < trs.length; ++i)
		{
			rsp1 = (Record_SCADA_SetPoint)trs[i];
			if(rsp1.get_lDPUID() == dpuID && rsp1.get_iNoInDPU() == stanum)
			{
				ar.add(rsp1.get_ID32());
			}
		}
		enumer = ar.iterator();
		while(enumer.hasNext())
		{
			DPUManager.getInstance().tableSet.removeRecordNoBuild((Integer)enumer.next());
		}
		ar.clear();
		DPUManager.getInstance().tableSet.rebuild();
		return true;
	}
	
	/**
	 * Like the getters below, this reads the row fresh on each call and returns 0, null or an
	 * empty string when no row has key io_id.
	 */
	public int getID32()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_ID32();
	}

	public int getIoNo()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_iNo();
	}
	
	public int getIOID()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_ioID();
	}
	
	public String getIOName()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return null;
		return io.get_ioName();
	}

	/**
	 * Reads the address from the row, so it can differ from the ioAddr field, for example after
	 * setAddress(false, ...).
	 */
	public int getIOAddr()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_ioAddr();
	}
	
	public int getIOStatus()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_ioStatus();
	}

	public int getModelType()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_ModelType();
	}

	public int getDeviceType()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_iDeviceType();
	}
	public int getLonBoardProperty()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_i022ENo();
	}

	public String getIOModel()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return null;
		return io.get_strModel();
	}
	
	public int getBaudrate()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return 0;
		return io.get_iBaudrate();
	}

	public String getVersion()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return "";
		return io.get_iVersion();
	}
	
	public Date getDate()
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io == null)
			return null;
		return io.get_iDate();
	}
	
	/**
	 * Renames the row and broadcasts it. With recursive set, any analog, digit, relay or pulse
	 * point of this board whose name starts with the old name has that prefix replaced, and the
	 * changed IDs of each table are sent in one update call. The name field is set even when no
	 * row is found.
	 */
	public void setIOName(String newName, boolean recursive)
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io != null)
		{
			String oldName = io.get_ioName();
			io.set_ioName(newName);
			DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
			
			if(recursive)
			{
				int dpuID = ioManager.dpu.dpu_id;
				int stanum = io.get_iNo();
				
				TableRecord[] trs = null;
				
				Iterator enumer = null;
				
				ArrayList ar = new ArrayList();
				String name = null;
				trs = DPUManager.getInstance().tableAnalog.getRecord();
				Record_SCADA_Analog rsa = null;
				for(int i = 0; i < trs.length; ++i)
				{
					rsa = (Record_SCADA_Analog)trs[i];
					if(rsa.get_lDPUID() == dpuID && rsa.get_iNoInDPU() == stanum)
					{
						name = rsa.get_strName();
						// indexOf == 0 means the name starts with oldName. Example: old P1, new P2
						// turns P1_Ua into P2_Ua. An empty old name matches every point, so
						// newName is put in front of all of them.
						int j = name.indexOf(oldName);
						if(j == 0)
						{					
							name = newName + name.substring(oldName.length());
							rsa.set_strName(name);
							ar.add(rsa.get_ID32());
						}
					}
				}
				if(ar.size() > 0)
				{
					int valIds[] = new int[ar.size()];
					int i = 0;
					enumer = ar.iterator();
					while(enumer.hasNext())
					{
						valIds[i++] = ((Integer)enumer.next()).intValue();
					}
					
					// Only the records whose names changed are listed, and the call is skipped
					// when there are none.
					RDBTools.getInstance().update(21, 2105, valIds, 3);
				}
				ar.clear();
				
				trs = DPUManager.getInstance().tableDigit.getRecord();
				Record_SCADA_Digit rsd = null;
				for(int i = 0; i < trs.length; ++i)
				{
					rsd = (Record_SCADA_Digit)trs[i];
					if(rsd.get_lDPUID() == dpuID && rsd.get_iNoInDPU() == stanum)
					{
						name = rsd.get_strName();
						int j = name.indexOf(oldName);
						if(j == 0)
						{					
							name = newName + name.substring(oldName.length());
							rsd.set_strName(name);
							ar.add(rsd.get_ID32());
						}
					}
				}
				if(ar.size() > 0)
				{
					int valIds[] = new int[ar.size()];
					int i = 0;
					enumer = ar.iterator();
					while(enumer.hasNext())
					{
						valIds[i++] = ((Integer)enumer.next()).intValue();
					}
					
					RDBTools.getInstance().update(21, 2106, valIds, 3);
				}
				ar.clear();
				
				trs = DPUManager.getInstance().tableRelay.getRecord();
				Record_SCADA_Relay rsr = null;
				for(int i = 0; i < trs.length; ++i)
				{
					rsr = (Record_SCADA_Relay)trs[i];
					if(rsr.get_lDPUID() == dpuID && rsr.get_iNoInDPU() == stanum)
					{
						name = rsr.get_strName();
						int j = name.indexOf(oldName);
						if(j == 0)
						{					
							name = newName + name.substring(oldName.length());
							rsr.set_strName(name);
							ar.add(rsr.get_ID32());
						}
					}
				}
				if(ar.size() > 0)
				{
					int valIds[] = new int[ar.size()];
					int i = 0;
					enumer = ar.iterator();
					while(enumer.hasNext())
					{
						valIds[i++] = ((Integer)enumer.next()).intValue();
					}
					
					RDBTools.getInstance().update(21, 2108, valIds, 3);
				}
				ar.clear();

				trs = DPUManager.getInstance().tablePulse.getRecord();
				Record_SCADA_Pulse rsp = null;
				for(int i = 0; i < trs.length; ++i)
				{
					rsp = (Record_SCADA_Pulse)trs[i];
					if(rsp.get_lDPUID() == dpuID && rsp.get_iNoInDPU() == stanum)
					{
						name = rsp.get_strName();
						int j = name.indexOf(oldName);
						if(j == 0)
						{					
							name = newName + name.substring(oldName.length());
							rsp.set_strName(name);
							ar.add(rsp.get_ID32());
						}
					}
				}
				if(ar.size() > 0)
				{
					int valIds[] = new int[ar.size()];
					int i = 0;
					enumer = ar.iterator();
					while(enumer.hasNext())
					{
						valIds[i++] = ((Integer)enumer.next()).intValue();
					}
					
					RDBTools.getInstance().update(21, 2107, valIds, 3);
				}
				ar.clear();			
			}
		}
		
		name = newName;
	}
	
	/**
	 * These setters change the row and broadcast it, and do nothing when no row has key io_id.
	 */
	public void setStatus(int status)
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io != null)
		{
			io.set_ioStatus(status);
			DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
		}
	}
	
	public void setBaudrate(int br)
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io != null)
		{
			io.set_iBaudrate(br);
			DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
		}
	}
	

	public void setVersion(String ver)
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io != null)
		{
			io.set_iVersion(ver);
			DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
		}
	}
	
	public void setDate(Date date)
	{
		Record_SCADA_IO io = (Record_SCADA_IO) DPUManager.tableIOBoard.findByKey(io_id);
		if (io != null)
		{
			io.set_iDate(date);
			DPUManager.getInstance().tableIOBoard.broadcastAtID32(io.key());
		}
	}
	

	/**
	 * Built from the row's name and address. Example: a row named Board at address 31 gives
	 * Board(0x1f), and a missing row gives null(0x0).
	 */
	public String toString()
	{
		return getIOName() + "(0x" + Integer.toHexString(getIOAddr()) + ")";
	}
	
	/**
	 * Orders boards by the address stored in their rows. The argument must be an IOBoard, or the
	 * cast throws ClassCastException.
	 */
	public int compareTo(Object obj) {
    IOBoard ioB = (IOBoard)obj;
    return ((Integer)this.getIOAddr()).compareTo(ioB.getIOAddr());  
   }  
}
