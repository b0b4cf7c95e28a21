/*
 * Models one control unit (DPU) as a row of the real-time database's DPU table, and builds, edits
 * and deletes that row with the points and channels tied to it. The build methods (buildVirtual,
 * buildRTU, setModel, setPLCModel) each add a DPU record through DPUManager.tableDPU and then
 * create an IOManager. The PLC builds also add a channel group, channels, routes, PLC boards and
 * digit and analog points parsed from a template file. setModel instead takes its points from
 * ConfigedModel. Most accessors look the row up again by dpu_id when the cached record's ID32 no
 * longer matches, and setters broadcast the changed row. Failures are stored with
 * DPUManager.setLastError and the method returns false; skipped template lines are only reported
 * through lastErr.
 */
package com.zalnovia.dpu;

import com.zalnovia.dpu.ioconfig.ConfigedModel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_ChannelGroup;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.Record_SCADA_Route;
import com.zalnovia.realdb.record.Record_SCADA_SetPoint;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Units sort by their current address through compareTo. An instance made by a name-and-address
 * constructor has no record and no IOManager until one of the build methods succeeds.
 */
public class DPU implements Comparable {
	/**
	 * Cached row for this unit. Accessors replace it with a lookup by dpu_id whenever its ID32
	 * differs from dpu_id.
	 */
	public Record_SCADA_DPU dpuRecord = null;
	/**
	 * Key of the unit's row. It comes from the record's ID32 in the record constructor and from
	 * key() of the row returned by addRecord in the build methods.
	 */
	public int dpu_id = 0;
	/**
	 * Local copies of name, address, type and model. The build methods read them before any record
	 * exists, and getAddress and getDpuModel fall back to them while dpuRecord is null.
	 */
	private String dpuName = "";
	private int address = 0;
	private int dpuType = 0;
	private String model = "";
	/**
	 * Stays null for the name-and-address constructors until a build succeeds; destroy iterates
	 * its ioList.
	 */
	public IOManager ioManager = null;
	/**
	 * Set only by the PLC template builds when some template lines were skipped. Those builds
	 * still return true, so callers must read this field to learn about skipped lines.
	 */
	public String lastErr = null;

	/**
	 * Wraps a row that already exists: it copies the row's fields into the local copies and
	 * creates the IOManager at once.
	 */
	public DPU(Record_SCADA_DPU temp) {
		this.dpu_id = temp.get_ID32();
		this.dpuRecord = temp;
		this.dpuName = temp.get_dpuName();
		this.address = temp.get_dpuAddr();
		this.dpuType = temp.get_dpuType();
		this.model = temp.get_strModel();

		this.ioManager = new IOManager(this);
	}

	/**
	 * Describes a unit that is not yet in the table. Type stays 0 and the model stays empty until
	 * a build method or setModel sets them.
	 */
	public DPU(String name, int address) {
		this.dpuName = name;
		this.address = address;
	}
	
	/**
	 * Same as the constructor above, but also sets the type and model. isHDPU reads the type
	 * field, so it works before any record exists.
	 */
	public DPU(String name, int address,int dpuType,String dpuModel) {
		this.dpuName = name;
		this.address = address;
		this.dpuType=dpuType;
		this.model=dpuModel;
	}

	// 控制单元类型
	public int getDpuType() {
		// Reads the type from the record, not from the dpuType field. A unit without a record
		// reports 0 here even when the constructor was given a type.
		if (this.dpuRecord == null) {
			return 0;
		}
		// Re-resolves the cached row. If its ID32 no longer equals dpu_id, the row is fetched
		// again by key. findByKey can yield null, which is why the check below follows. The same
		// pattern repeats in the accessors further down.
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		if (this.dpuRecord == null)
			return 0;
		return this.dpuRecord.get_dpuType();
	}

	// 是否是HDPU
	public boolean isHDPU() {
		// Checks the dpuType field, not the record. setModel overwrites this field, so after
		// setModel the answer follows the configured type.
		return (dpuType == 17 || dpuType == 33 || dpuType == 49);
	}

	public boolean judgeParameter() {
		// Accepts only addresses from 1 to 253. For example, 0 and 254 both fail with the range
		// message. setAddress allows up to 255.
		if ((this.address < 1) || (this.address > 253)) {
			DPUManager.getInstance().setLastError(RM.gs("DPU地址必须在1－253间"));
			return false;
		}

		// Compares against every unit in DPUManager.dpuList, including this instance if it is
		// already listed. Any equal address fails.
		for (DPU dpu : (ArrayList<DPU>) DPUManager.getInstance().dpuList) {
			if (this.address == dpu.getAddress()) {
				DPUManager.getInstance().setLastError(RM.gs("DPU地址重复"));
				return false;
			}
		}

		return true;
	}

	// 虚拟单元
	public boolean buildVirtual(int moduleType) {
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);

		// Fills a new DPU row from the local name and address. It takes a fresh ID32 from
		// DPUManager and the module type from the caller.
		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		dpuTemp.set_dpuAddr(this.address);
		dpuTemp.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
		dpuTemp.set_dpuType(moduleType);

		// addRecord returns the row actually stored, or null. Null is reported as a duplicate unit
		// name.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);

		if (dpu != null) {
			this.dpuRecord = dpu;
			// dpu_id is taken from the stored row's key(), not from the ID32 that was requested,
			// so later lookups use whatever key the table assigned.
			this.dpu_id = dpu.key();

			// IOManager is created only after dpuRecord and dpu_id are set, because it is given
			// this DPU.
			this.ioManager = new IOManager(this);
		} else {
			DPUManager.getInstance().setLastError(RM.gs("单元名称重复。"));
			return false;
		}

		return true;
	}

	// 虚拟单元
	public boolean buildVirtual() {
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);

		// Unlike the overload above, the row's ID32 equals the unit address and the type is fixed
		// at 0xff. For example, address 5 requests ID32 5.
		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		dpuTemp.set_dpuAddr(this.address);
		dpuTemp.set_ID32(this.address);
		dpuTemp.set_dpuType(0xff);

		// Returns null when the table rejects the row; that case is reported as a duplicate main
		// unit name.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);

		if (dpu != null) {
			this.dpuRecord = dpu;
			this.dpu_id = dpu.key();

			this.ioManager = new IOManager(this);
		} else {
			DPUManager.getInstance().setLastError(RM.gs("主控单元名称重复。"));
			return false;
		}

		return true;
	}

	// 工控单元,包括RTU、远程RTU和二次系统
	public boolean buildRTU(int idAddress, boolean hasLock, boolean isRemoteRTU, boolean isSecond) {
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);

		// The stored address comes from idAddress, not from the address field, while the ID32
		// comes from DPUManager's next unused id.
		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		int id = DPUManager.getInstance().getUnusedDPUID32();
		dpuTemp.set_dpuAddr(idAddress);
		dpuTemp.set_ID32(id);
		// The first O-net IP is explicitly zero for all three RTU kinds.
		dpuTemp.set_oNetIpAddr1(0);
		// Chooses the type in a fixed precedence: a remote RTU gets 254, then the second-system
		// case gets 24, and otherwise 21. When isRemoteRTU and isSecond are both true, the result
		// is 254. The 0x80 lock flag is set only on the remote branch.
		if (isRemoteRTU) {
			dpuTemp.set_dpuType(254);
			if (hasLock)
				dpuTemp.set_lFlag(0x80);
		} else if (isSecond) {
			dpuTemp.set_dpuType(24);
		} else {
			dpuTemp.set_dpuType(21);
		}

		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);

		if (dpu != null) {
			this.dpuRecord = dpu;
			this.dpu_id = dpu.key();
			this.ioManager = new IOManager(this);
		} else {
			// A null from addRecord is reported as a conflict in name or address.
			DPUManager.getInstance().setLastError(RM.gs("控制单元名称或地址冲突。"));

			return false;
		}

		return true;
	}

	// PLC概念模型
	private boolean buildConceptModel(String version, String plcVersion, String fileLine, int ipAddress1, int ipAddress2) {
		// Caps the number of points created from the template. The cap is 100000, or in CyberLite
		// mode the licence limit minus the points already in use. For example, a limit of 5000
		// with 4800 used gives a cap of 200.
		int maxNum = 100000;
		if (Global.getInstance().isCyberLite()) {
			maxNum = Global.getInstance().getLimit() - Global.getInstance().getRealPoints();
		}
		int currentNum = 0;
		boolean isOverFlow = false;
		
		// With currentNum still 0, this sets the overflow flag only when the cap is 0 or negative.
		// In that case the loop below stops before reading any line.
		if (currentNum >= maxNum) {
			isOverFlow = true;
		}
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);
		// Key fields are enabled on the digit and analog tables as well, because points are
		// created for them later in this method.
		DPUManager.tableDigit.setUseKeyFields(true);
		DPUManager.tableAnalog.setUseKeyFields(true);

		// The PLC unit row stores both versions and both IP addresses, and gets type 0x14 (20).
		// destroy has a separate branch for type 20 that removes these routes, channels and
		// groups.
		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		dpuTemp.set_dpuAddr(this.address);
		dpuTemp.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
		dpuTemp.set_dpuVer(version); // 控制单元版本
		dpuTemp.set_plcVer(plcVersion); // PLC版本
		dpuTemp.set_oNetIpAddr1(ipAddress1);
		dpuTemp.set_oNetIpAddr2(ipAddress2);
		dpuTemp.set_dpuType(0x14);
		// Every later step hangs off the stored row. A null here skips all channel, board and
		// point creation and goes to the key-check error at the end.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);
		if (dpu != null) {
			this.dpuRecord = dpu;
			this.dpu_id = dpu.key();
			this.ioManager = new IOManager(this);
			// In SFEP mode no channel group, channel or route is created. Boards and points are
			// still built.
			if (!Global.getInstance().isSFEPMode()) {
				// The route, channel, channel group and protocol tables are fetched from table set
				// 21 by their numeric ids. The record types cast below match the variable names.
				DBTable tableRouter = JRDBSet.getInstance().getTable(21, 2124);
				DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
				DBTable tableChannelGroup = JRDBSet.getInstance().getTable(21, 2127);
				DBTable tableProtocol = JRDBSet.getInstance().getTable(21, 2111);
				// 创建通道组
				Record_SCADA_ChannelGroup channelGroupTemp = (Record_SCADA_ChannelGroup) tableChannelGroup.create_record();
				channelGroupTemp.set_strName(this.dpuName + RM.gs("通道组"));
				// The group is named after the unit plus a localised suffix, with group property
				// 1.
				channelGroupTemp.set_iGroupProperty(1);
				Record_SCADA_ChannelGroup channelGroup = (Record_SCADA_ChannelGroup) tableChannelGroup.addRecord(channelGroupTemp);
				if (channelGroup == null) {
					DPUManager.getInstance().setLastError(RM.gs("添加PLC的通道组失败，请检查实时库容量."));
					return false;
				}
				// Takes the first protocol row whose type is 1. If there is none, protocolID stays
				// 0 and the channels are created with protocol id 0.
				TableRecord[] recordProtocol = tableProtocol.getRecord();
				int protocolID = 0;
				for (TableRecord element : recordProtocol) {
					Record_SCADA_Protocol protocolTemp = (Record_SCADA_Protocol) element;
					if (protocolTemp.get_iProtocolType() == 1) {
						protocolID = protocolTemp.get_ID32();
						break;
					}
				}

				// 创建ModbusTCP通道
				if (ipAddress1 != 0 && ipAddress2 != 0) {
					// With both IPs non-zero, a single channel named "<unit>_1" carries both
					// IP/port pairs. With one IP zero, the else branch creates one channel per
					// non-zero IP. With both zero, no channel or route is made.
					Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
					channelTemp.set_uProtocolID(protocolID);
					channelTemp.set_uGroupID(channelGroup.get_ID32());
					// iFlag is written twice on the same record, so only the later value, 131106,
					// remains on the channel.
					channelTemp.set_iFlag(34);
					// Builds the channel parameter text from the packed IPs, using port 502 for
					// both. For example, 0xC0A80001 prints as 192.168.0.1.
					channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502" + " IP2=" + ipToString(ipAddress2) + " Port2=502");
					channelTemp.set_strName(this.dpuName + "_1");
					channelTemp.set_iChannelType(5);
					channelTemp.set_iStopValSet(3);
					channelTemp.set_fErrMaxSet(1);
					channelTemp.set_iFlag(131106);
					// The channel's run host is whatever node DPUManager reports for cross
					// channels at the moment the channel is built.
					channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
					Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
					if (channel == null) {
						DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
						return false;
					} else {
						// Each channel gets one route that ties this dpu_id to the channel key,
						// with iUseAddr 1. destroy later finds the channels of type-20 units
						// through these routes.
						Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
						route.set_uDPUID(this.dpu_id);
						route.set_uChannelID(channel.key());
						route.set_iUseAddr(1);
						route = (Record_SCADA_Route) tableRouter.addRecord(route);
						if (route == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
							return false;
						}
					}
				} else {
					if (ipAddress1 != 0) {
						// Single-IP case for the first address: the channel named "<unit>_1" holds
						// only IP1 and Port1.
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_1");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
					if (ipAddress2 != 0) {
						// Single-IP case for the second address: the channel is named "<unit>_2",
						// but its parameter text still uses the IP1/Port1 keys.
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress2) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_2");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
				}
			}
			// Creates the four PLC boards with board types 1 to 4 and name suffixes _1, _0, _3 and
			// _4. The template's leading digit selects among them below.
			IOBoard dicretePLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_1", 1);
			IOBoard coilPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_0", 2);
			IOBoard inputPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_3", 3);
			IOBoard holdPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_4", 4);

			// If any board is missing the build fails. Rows already added above stay in the tables
			// on this return.
			if (dicretePLCBoard == null || coilPLCBoard == null || inputPLCBoard == null || holdPLCBoard == null) {
				DPUManager.getInstance().setLastError(RM.gs("添加板卡错误，请检查实时库容量."));
				return false;
			}
			String referenceString;
			String typeString;
			String valueString;
			boolean paramError = false;
			FileReader fileReader = null;
			BufferedReader bufferReader = null;
			String lineString = null;
			String descString;
			IOBoard board;
			int ioOrder;

			// Key fields are switched on again right before the bulk insert of points.
			DPUManager.tableDigit.setUseKeyFields(true);
			DPUManager.tableAnalog.setUseKeyFields(true);

			try {
				// Open and read failures are swallowed. lineString then stays null, the loop does
				// not run, and the build still rebuilds the tables and returns true with no
				// points.
				fileReader = new FileReader(fileLine);
				bufferReader = new BufferedReader(fileReader);
				lineString = bufferReader.readLine();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
			// Each pass handles one template line. The overflow check at the top stops reading
			// once the point cap has been reached on the previous line.
			while (lineString != null) {
				if (isOverFlow) {
					break;
				}
				lineString = lineString.trim();
				if (lineString.length() > 0) {
					// Lines split on whitespace. Column 1 is the tag reference, column 2 the type,
					// column 3 a decimal address, and columns 4 and beyond a description joined
					// with single spaces. Column 0 is not read.
					String[] values = Utils.seperateStringWithSpace(lineString);

					if ((values.length >= 4)) {
						referenceString = values[1];
						typeString = values[2];
						valueString = values[3];
						// A non-numeric address flags the error and reads the next line; continue
						// then skips the rest of this pass.
						if (!isDigital(valueString)) {
							paramError = true;
							try {
								lineString = bufferReader.readLine();
								continue;
							} catch (IOException e) {

							}
						}
						// isDigital accepts only ASCII digits, so valueOf sees an unsigned decimal
						// here.
						ioOrder = Integer.valueOf(valueString);
						if (values.length >= 5) {
							descString = "";
							for (int i = 4; i < values.length; ++i) {
								descString = descString + values[i] + " ";
							}
							descString = descString.trim();
						} else {
							descString = "";
						}
						// BOOL points are split by address. Below 100000 the point goes to the
						// coil board (type 2) with a short address. Otherwise the leading digit
						// picks the board and the remainder is the order. For example, 35 gives
						// board 2 with order 35, and 100017 gives board 1 with order 17.
						if (typeString.equals("BOOL")) {
							board = null;
							Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
							digitTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							digitTemp.set_strName(descString);
							int boardType = 2;
							boolean isShortAddress = false;
							if (ioOrder < 100000) {
								boardType = 2;
								isShortAddress = true;
							} else {
								boardType = ioOrder / 100000;
								ioOrder = ioOrder % 100000;
								isShortAddress = false;
							}
							// The point id is the template reference plus "_" and the unit key,
							// for example "Pump1_12" for reference Pump1 on unit 12.
							digitTemp.set_strID(referenceString + "_" + this.ioManager.dpu.dpu_id);
							// A leading digit outside 1 to 4, such as 500001, leaves board null.
							// That line is then flagged and skipped below.
							switch (boardType) {
							case 1:
								board = dicretePLCBoard;
								break;
							case 2:
								board = coilPLCBoard;
								break;
							case 3:
								board = inputPLCBoard;
								break;
							case 4:
								board = holdPLCBoard;
								break;

							}
							if (board == null) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {
								}
							}
							digitTemp.set_iNoInDPU(board.getIoNo());
							digitTemp.set_iIOOrder(ioOrder);
							// Short-address (coil) bits get data type 287; all other bit points
							// get 31.
							digitTemp.set_iDataType(isShortAddress ? 287 : 31);
							digitTemp.set_lFlag(1);
							digitTemp.set_iAlmClass(5);

							// Inserts without rebuilding the table index. The index is rebuilt
							// once after the loop, so no lookups against tableDigit should happen
							// inside the loop.
							DPUManager.tableDigit.addRecordNoBuild(digitTemp);
							// Every inserted point counts toward the cap, digital or analog.
							// Reaching the cap stops reading at the next pass.
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						} else {
							// Maps the template type to a data type code. UINT and WORD both give
							// 50, and DWORD and UDINT both give 52. Any other type flags the line
							// and skips it.
							int dataType = 0;
							if (typeString.equals("INT")) {
								dataType = 66;
							} else if (typeString.equals("REAL")) {
								dataType = 36;
							} else if (typeString.equals("DINT")) {
								dataType = 68;
							} else if (typeString.equals("UINT")) {
								dataType = 50;
							} else if (typeString.equals("BYTE")) {
								dataType = 49;
							} else if (typeString.equals("WORD")) {
								dataType = 50;
							} else if (typeString.equals("DWORD") || typeString.equals("UDINT")) {
								dataType = 52;
							} else {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							}
							board = null;
							Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
							analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							analogTemp.set_strName(descString);
							// Analog addresses are always split by 100000. For example, 300002
							// gives board 3 with order 2 and a long address, while 400010 gives
							// board 4 with order 10 and a short address. An address below 100000
							// gives board type 0, which is flagged and skipped.
							int boardType = ioOrder / 100000;
							ioOrder = ioOrder % 100000;
							boolean isShortAddress = false;
							if (boardType == 3)
								isShortAddress = false;
							else
								isShortAddress = true;
							analogTemp.set_strID(referenceString + "_" + this.ioManager.dpu.dpu_id);
							switch (boardType) {
							case 1:
								board = dicretePLCBoard;
								break;
							case 2:
								board = coilPLCBoard;
								break;
							case 3:
								board = inputPLCBoard;
								break;
							case 4:
								board = holdPLCBoard;
								break;

							}
							if (board == null) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							}
							analogTemp.set_iNoInDPU(board.getIoNo());
							analogTemp.set_iIOOrder(ioOrder);
							// Short-address analogs have 0x100 ORed into the code. For example,
							// INT with code 66 on the holding board becomes 322.
							analogTemp.set_iDataType(isShortAddress ? dataType | 0x100 : dataType);
							analogTemp.set_fCoeff(1);
							analogTemp.set_lFlag(1);
							analogTemp.set_iAlmClass(7);
							analogTemp.set_iAlmClass2(6);

							// Analog rows are inserted without a rebuild, like the digits above.
							DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						}
					} else {
						// A non-blank line with fewer than four columns is flagged but not
						// otherwise used. Blank lines are skipped without a flag.
						paramError = true;
					}
				}
				try {
					// Advances to the next line. A read failure is ignored, leaving lineString
					// unchanged.
					lineString = bufferReader.readLine();
				} catch (IOException e) {

				}
			}

			// Rebuilds both point tables once after the bulk inserts, then asks DPUManager to
			// reorder this unit's points for kinds 1 and 2.
			DPUManager.tableAnalog.rebuild();
			DPUManager.tableDigit.rebuild();
			DPUManager.getInstance().doReorder(this.dpu_id, 1);
			DPUManager.getInstance().doReorder(this.dpu_id, 2);
			try {
				// Both readers are closed only after the rebuild. Either may be null if opening
				// failed.
				if (bufferReader != null)
					bufferReader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (IOException e) {
			}
			// Skipped lines do not fail the build. The message goes to lastErr and the method
			// still returns true.
			if (paramError) {
				lastErr = RM.gs("模板文件中包含目前未理解的内容,请联系四方公司系统集成部.");
			}
		} else {
			// Reached when the DPU row itself was not stored.
			DPUManager.getInstance().setLastError(RM.gs("DPU记录关键字检查错误"));
			return false;
		}
		return true;
	}

	// PLC PL7模型
	private boolean buildPL7Model(String version, String plcVersion, String fileLine, int ipAddress1, int ipAddress2) {
		// Uses the same point cap, DPU row, channel group, channels and routes as the concept
		// build. It differs in creating only two boards and in reading a PL7 address-style
		// template.
		int maxNum = 100000;
		if (Global.getInstance().isCyberLite()) {
			maxNum = Global.getInstance().getLimit() - Global.getInstance().getRealPoints();
		}
		int currentNum = 0;
		boolean isOverFlow = false;
		
		if (currentNum >= maxNum) {
			isOverFlow = true;
		}
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);
		DPUManager.tableDigit.setUseKeyFields(true);
		DPUManager.tableAnalog.setUseKeyFields(true);

		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		dpuTemp.set_dpuAddr(this.address);
		dpuTemp.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
		dpuTemp.set_dpuVer(version); // 控制单元版本
		dpuTemp.set_plcVer(plcVersion); // PLC版本
		dpuTemp.set_oNetIpAddr1(ipAddress1);
		dpuTemp.set_oNetIpAddr2(ipAddress2);
		dpuTemp.set_dpuType(0x14);
		// A null row skips everything below and ends in the key-check error.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);
		if (dpu != null) {
			this.dpuRecord = dpu;
			this.dpu_id = dpu.key();
			this.ioManager = new IOManager(this);
			if (!Global.getInstance().isSFEPMode()) {
				// Same table set 21 lookups as in the concept build.
				DBTable tableRouter = JRDBSet.getInstance().getTable(21, 2124);
				DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
				DBTable tableChannelGroup = JRDBSet.getInstance().getTable(21, 2127);
				DBTable tableProtocol = JRDBSet.getInstance().getTable(21, 2111);
				// 创建通道组
				Record_SCADA_ChannelGroup channelGroupTemp = (Record_SCADA_ChannelGroup) tableChannelGroup.create_record();
				channelGroupTemp.set_strName(this.dpuName + RM.gs("通道组"));
				channelGroupTemp.set_iGroupProperty(1);
				Record_SCADA_ChannelGroup channelGroup = (Record_SCADA_ChannelGroup) tableChannelGroup.addRecord(channelGroupTemp);
				if (channelGroup == null) {
					DPUManager.getInstance().setLastError(RM.gs("添加PLC的通道组失败，请检查实时库容量."));
					return false;
				}
				// Picks the first protocol of type 1, or id 0 if there is none.
				TableRecord[] recordProtocol = tableProtocol.getRecord();
				int protocolID = 0;
				for (TableRecord element : recordProtocol) {
					Record_SCADA_Protocol protocolTemp = (Record_SCADA_Protocol) element;
					if (protocolTemp.get_iProtocolType() == 1) {
						protocolID = protocolTemp.get_ID32();
						break;
					}
				}

				// 创建ModbusTCP通道
				if (ipAddress1 != 0 && ipAddress2 != 0) {
					// Same channel layout as the concept build: one dual-IP channel when both IPs
					// are set, otherwise one channel per non-zero IP, each with its own route.
					Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
					channelTemp.set_uProtocolID(protocolID);
					channelTemp.set_uGroupID(channelGroup.get_ID32());
					channelTemp.set_iFlag(34);
					channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502" + " IP2=" + ipToString(ipAddress2) + " Port2=502");
					channelTemp.set_strName(this.dpuName + "_1");
					channelTemp.set_iChannelType(5);
					channelTemp.set_iStopValSet(3);
					channelTemp.set_fErrMaxSet(1);
					channelTemp.set_iFlag(131106);
					channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
					Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
					if (channel == null) {
						DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
						return false;
					} else {
						Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
						route.set_uDPUID(this.dpu_id);
						route.set_uChannelID(channel.key());
						route.set_iUseAddr(1);
						route = (Record_SCADA_Route) tableRouter.addRecord(route);
						if (route == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
							return false;
						}
					}
				} else {
					if (ipAddress1 != 0) {
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_1");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
					if (ipAddress2 != 0) {
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress2) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_2");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
				}
			}
			// PL7 points go only to the coil board (type 2, suffix _0) and the holding board (type
			// 4, suffix _4).
			IOBoard coilPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_0", 2);
			IOBoard holdPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_4", 4);

			if (coilPLCBoard == null || holdPLCBoard == null) {
				DPUManager.getInstance().setLastError(RM.gs("添加板卡错误，请检查实时库容量."));
				return false;
			}
			// analogCount and digitCount number the tags generated for lines without one.
			// address2Order records the word addresses that already have an analog row from a %MW
			// word:bit line.
			int ioOrder=0;
			int analogCount=0;
			int digitCount=0;
			HashMap<Integer, Integer> address2Order=new HashMap<Integer, Integer>();
			boolean paramError = false;
			FileReader fileReader = null;
			BufferedReader bufferReader = null;
			String lineString = null;
			// Holds the tag for the current line. Once a generated tag is stored here, the digit
			// in the %MW bit case reuses it instead of generating a "DO_" tag.
			String TagString="";
			String descString;

			DPUManager.tableDigit.setUseKeyFields(true);
			DPUManager.tableAnalog.setUseKeyFields(true);

			try {
				fileReader = new FileReader(fileLine);
				bufferReader = new BufferedReader(fileReader);
				lineString = bufferReader.readLine();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
			while (lineString != null) {
				if(isOverFlow){
					break;
				}
				lineString = lineString.trim();
				if (lineString.length() > 0) {
					// PL7 lines: column 0 is the address (such as %MW10), column 1 the tag, and
					// columns 3 and beyond the description. Column 2 is not read.
					String[] values = Utils.seperateStringWithSpace(lineString);

					if ((values.length >= 3)) {
						TagString = values[1];
						String tempString = values[0];
						String strOrder = "";
						// 取出描述
						descString="";
						// Description tokens are concatenated without spaces, so '"Tank' and
						// 'level"' become "Tanklevel" once the outer quotes are stripped.
						if (values.length >= 4) {
							for (int i = 3; i < values.length; ++i) {
								descString =descString + values[i];
							}
							descString = descString.trim();
							if ((descString.length() > 0) && (descString.charAt(0) == '"'))
								descString = descString.substring(1);

							if ((descString.length() > 0) && (descString.charAt(descString.length() - 1) == '"'))
								descString = descString.substring(0, descString.length() - 1);
							
							descString = descString.trim();
						}
						
						// The prefixes are tested from longest to shortest, so %MB, %MD, %MW and
						// %MF are matched before the bare %M case. The order is shifted by one:
						// %MB7 becomes order 8, an analog on the holding board with data type 321.
						if (tempString.startsWith("%MB")) {
							strOrder = tempString.substring(3).trim();
							if (!isDigital(strOrder)) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							} else {
								ioOrder = Integer.valueOf(strOrder) + 1;
							}
							
							Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
							analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							analogTemp.set_strName(descString);
							// An empty tag is replaced by "AO_<address>_<n>", where n counts the
							// analog tags generated so far on this unit.
							if(TagString == null || TagString.length() == 0){
								TagString = "AO_" + getAddress() + "_" + analogCount;
								analogCount += 1;
							}
							analogTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
							analogTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
							analogTemp.set_iIOOrder(ioOrder);
							analogTemp.set_iDataType(321);
							analogTemp.set_fCoeff(1);
							analogTemp.set_lFlag(1);
							analogTemp.set_iAlmClass(7);
							analogTemp.set_iAlmClass2(6);

							DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						} else if (tempString.startsWith("%MD")) {
							strOrder = tempString.substring(3).trim();
							if (!isDigital(strOrder)) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							} else {
								ioOrder = Integer.valueOf(strOrder) + 1;
							}
							
							Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
							analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							analogTemp.set_strName(descString);
							if(TagString == null || TagString.length() == 0){
								TagString = "AO_" + getAddress() + "_" + analogCount;
								analogCount += 1;
							}
							analogTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
							analogTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
							analogTemp.set_iIOOrder(ioOrder);
							analogTemp.set_iDataType(324);
							analogTemp.set_fCoeff(1);
							analogTemp.set_lFlag(1);
							analogTemp.set_iAlmClass(7);
							analogTemp.set_iAlmClass2(6);

							DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						}else if (tempString.startsWith("%MW")) {
							// %MW addresses may carry a bit suffix. "10" gives one part, and
							// "10:X3" gives two parts split on the colon.
							strOrder = tempString.substring(3).trim();
							String[] orderStrings = Utils.seperateBigString(strOrder, ":");
							boolean isNewAddress = true;
							int bitOrder = -1;
							// A plain word such as %MW10 becomes one analog with order 11 and data
							// type 322.
							if(orderStrings.length == 1)
							{
								if (!isDigital(strOrder)) {
									paramError = true;
									try {
										lineString = bufferReader.readLine();
										continue;
									} catch (IOException e) {

									}
								} else {
									ioOrder=Integer.valueOf(strOrder)+1;
									
									Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
									analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
									analogTemp.set_strName(descString);
									if(TagString == null || TagString.length() == 0){
										TagString = "AO_" + getAddress() + "_" + analogCount;
										analogCount += 1;
									}
									analogTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
									analogTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
									analogTemp.set_iIOOrder(ioOrder);
									analogTemp.set_iDataType(322);
									analogTemp.set_fCoeff(1);
									analogTemp.set_lFlag(1);
									analogTemp.set_iAlmClass(7);
									analogTemp.set_iAlmClass2(6);

									DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
									currentNum += 1;
									if(currentNum >= maxNum){
										isOverFlow = true;
									}
								}
							}else if(orderStrings.length == 2)
							{
								if (!isDigital(orderStrings[0])) {
									paramError = true;
									try {
										lineString = bufferReader.readLine();
										continue;
									} catch (IOException e) {

									}
								} else {
									ioOrder=Integer.valueOf(orderStrings[0])+1;
									if(address2Order.containsKey(ioOrder))
										isNewAddress = false;
									else
										address2Order.put(ioOrder, ioOrder);
								}
								
								// The bit part must be "X" followed by digits. Anything else flags
								// the line and skips it.
								if(orderStrings[1].startsWith("X"))
								{
									orderStrings[1] = orderStrings[1].substring(1);
									if (!isDigital(orderStrings[1])) {
										paramError = true;
										try {
											lineString = bufferReader.readLine();
											continue;
										} catch (IOException e) {

										}
									} else {
										bitOrder=Integer.valueOf(orderStrings[1]);
									}
								}else
								{
									paramError = true;
									try {
										lineString = bufferReader.readLine();
										continue;
									} catch (IOException e) {

									}
								}
								if(isNewAddress){
									Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
									analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
									analogTemp.set_strName(descString);
									if(TagString == null || TagString.length() == 0){
										TagString = "AO_" + getAddress() + "_" + analogCount;
										analogCount += 1;
									}
									analogTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
									analogTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
									analogTemp.set_iIOOrder(ioOrder);
									analogTemp.set_iDataType(322);
									analogTemp.set_fCoeff(1);
									// The analog added for a bit-addressed word is flagged 524289
									// instead of the plain 1 used by the other analogs.
									analogTemp.set_lFlag(524289);
									analogTemp.set_iAlmClass(7);
									analogTemp.set_iAlmClass2(6);

									DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
									currentNum += 1;
									if(currentNum >= maxNum){
										isOverFlow = true;
									}
								}
								
								// A digit is added for every valid word:bit line, on the holding
								// board with data type 287.
								Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
								digitTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
								digitTemp.set_strName(descString);
								
								if(TagString == null || TagString.length() == 0){
									TagString = "DO_" + getAddress() + "_" + digitCount;
									digitCount += 1;
								}
								digitTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
								digitTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
								// Packs word order and bit into one order value. For %MW10:X3 this
								// is (11 << 4) + 3 = 179.
								digitTemp.set_iIOOrder((ioOrder << 4) + bitOrder);
								digitTemp.set_iDataType(287);
								digitTemp.set_lFlag(1);
								digitTemp.set_iAlmClass(5);
								DPUManager.tableDigit.addRecordNoBuild(digitTemp);
								currentNum += 1;
								if(currentNum >= maxNum){
									isOverFlow = true;
								}
							}
						}else if (tempString.startsWith("%MF")) {
							strOrder = tempString.substring(3).trim();
							if (!isDigital(strOrder)) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							} else {
								ioOrder = Integer.valueOf(strOrder) + 1;
							}
							
							Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
							analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							analogTemp.set_strName(descString);
							if(TagString == null || TagString.length() == 0){
								TagString = "AO_" + getAddress() + "_" + analogCount;
								analogCount += 1;
							}
							analogTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
							analogTemp.set_iNoInDPU(holdPLCBoard.getIoNo());
							analogTemp.set_iIOOrder(ioOrder);
							analogTemp.set_iDataType(292);
							analogTemp.set_fCoeff(1);
							analogTemp.set_lFlag(1);
							analogTemp.set_iAlmClass(7);
							analogTemp.set_iAlmClass2(6);

							DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						} else if (tempString.startsWith("%M")){
							strOrder = tempString.substring(2).trim();
							if (!isDigital(strOrder)) {
								paramError = true;
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {

								}
							} else {
								ioOrder = Integer.valueOf(strOrder)+1;
							}
							Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
							digitTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							digitTemp.set_strName(descString);
							if(TagString == null || TagString.length() == 0){
								TagString = "DO_" + getAddress() + "_" + digitCount;
								digitCount += 1;
							}
							digitTemp.set_strID(TagString + "_" + this.ioManager.dpu.dpu_id);
							digitTemp.set_iNoInDPU(coilPLCBoard.getIoNo());
							digitTemp.set_iIOOrder(ioOrder);
							digitTemp.set_iDataType(287);
							digitTemp.set_lFlag(1);
							digitTemp.set_iAlmClass(5);

							DPUManager.tableDigit.addRecordNoBuild(digitTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						} else {
							// Addresses with any other prefix, such as %I, are skipped without
							// flagging an error.
							try {
								lineString = bufferReader.readLine();
								continue;
							} catch (IOException e) {

							}
						}
					} else {
						// Non-blank lines with fewer than three columns are flagged.
						paramError = true;
					}
				}
				try {
					lineString = bufferReader.readLine();
				} catch (IOException e) {

				}
			}

			// Rebuild and reorder once at the end, as in the concept build.
			DPUManager.tableAnalog.rebuild();
			DPUManager.tableDigit.rebuild();
			DPUManager.getInstance().doReorder(this.dpu_id, 1);
			DPUManager.getInstance().doReorder(this.dpu_id, 2);
			try {
				if (bufferReader != null)
					bufferReader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (IOException e) {
			}
			// Skipped lines only set lastErr; the method still returns true.
			if (paramError) {
				lastErr = RM.gs("模板文件中包含目前未理解的内容,请联系四方公司系统集成部.");
			}
		} else {
			DPUManager.getInstance().setLastError(RM.gs("DPU记录关键字检查错误"));
			return false;
		}
		return true;
	}

	// PLC Unity模型
	private boolean buildUnityModel(String version, String plcVersion, String fileLine, int ipAddress1, int ipAddress2) {
		// Uses the same cap, DPU row, channels, routes and four boards as the concept build. The
		// difference lies in parsing a Unity variable export, where the point kind and board come
		// from the address prefix.
		int maxNum = 100000;
		if (Global.getInstance().isCyberLite()) {
			maxNum = Global.getInstance().getLimit() - Global.getInstance().getRealPoints();
		}
		
		int currentNum = 0;
		boolean isOverFlow = false;
		
		if (currentNum >= maxNum) {
			isOverFlow = true;
		}
		// 使用关键字属性
		DPUManager.tableDPU.setUseKeyFields(true);
		DPUManager.tableDigit.setUseKeyFields(true);
		DPUManager.tableAnalog.setUseKeyFields(true);

		Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
		dpuTemp.set_dpuName(this.dpuName);
		dpuTemp.set_dpuAddr(this.address);
		dpuTemp.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
		dpuTemp.set_dpuVer(version); // 控制单元版本
		dpuTemp.set_plcVer(plcVersion); // PLC版本
		dpuTemp.set_oNetIpAddr1(ipAddress1);
		dpuTemp.set_oNetIpAddr2(ipAddress2);
		dpuTemp.set_dpuType(0x14);
		// A null row skips everything below and ends in the key-check error.
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);
		if (dpu != null) {
			this.dpuRecord = dpu;
			this.dpu_id = dpu.key();
			this.ioManager = new IOManager(this);
			if (!Global.getInstance().isSFEPMode()) {
				// Same table set 21 lookups as in the other PLC builds.
				DBTable tableRouter = JRDBSet.getInstance().getTable(21, 2124);
				DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
				DBTable tableChannelGroup = JRDBSet.getInstance().getTable(21, 2127);
				DBTable tableProtocol = JRDBSet.getInstance().getTable(21, 2111);
				// 创建通道组
				Record_SCADA_ChannelGroup channelGroupTemp = (Record_SCADA_ChannelGroup) tableChannelGroup.create_record();
				channelGroupTemp.set_strName(this.dpuName + RM.gs("通道组"));
				channelGroupTemp.set_iGroupProperty(1);
				Record_SCADA_ChannelGroup channelGroup = (Record_SCADA_ChannelGroup) tableChannelGroup.addRecord(channelGroupTemp);
				if (channelGroup == null) {
					DPUManager.getInstance().setLastError(RM.gs("添加PLC的通道组失败，请检查实时库容量."));
					return false;
				}
				TableRecord[] recordProtocol = tableProtocol.getRecord();
				int protocolID = 0;
				for (TableRecord element : recordProtocol) {
					Record_SCADA_Protocol protocolTemp = (Record_SCADA_Protocol) element;
					if (protocolTemp.get_iProtocolType() == 1) {
						protocolID = protocolTemp.get_ID32();
						break;
					}
				}

				// 创建ModbusTCP通道
				if (ipAddress1 != 0 && ipAddress2 != 0) {
					// Same channel and route layout as the other PLC builds.
					Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
					channelTemp.set_uProtocolID(protocolID);
					channelTemp.set_uGroupID(channelGroup.get_ID32());
					channelTemp.set_iFlag(34);
					channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502" + " IP2=" + ipToString(ipAddress2) + " Port2=502");
					channelTemp.set_strName(this.dpuName + "_1");
					channelTemp.set_iChannelType(5);
					channelTemp.set_iStopValSet(3);
					channelTemp.set_fErrMaxSet(1);
					channelTemp.set_iFlag(131106);
					channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
					Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
					if (channel == null) {
						DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
						return false;
					} else {
						Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
						route.set_uDPUID(this.dpu_id);
						route.set_uChannelID(channel.key());
						route.set_iUseAddr(1);
						route = (Record_SCADA_Route) tableRouter.addRecord(route);
						if (route == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
							return false;
						}
					}
				} else {
					if (ipAddress1 != 0) {
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress1) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_1");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
					if (ipAddress2 != 0) {
						Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
						channelTemp.set_uProtocolID(protocolID);
						channelTemp.set_uGroupID(channelGroup.get_ID32());
						channelTemp.set_iFlag(34);
						channelTemp.set_strChannelPara("IP1=" + ipToString(ipAddress2) + " Port1=502");
						channelTemp.set_strName(this.dpuName + "_2");
						channelTemp.set_iChannelType(5);
						channelTemp.set_iStopValSet(3);
						channelTemp.set_fErrMaxSet(1);
						channelTemp.set_iFlag(131106);
						channelTemp.set_uRunHostID(DPUManager.getInstance().getCrossChannelNode());
						Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
						if (channel == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
							return false;
						} else {
							Record_SCADA_Route route = (Record_SCADA_Route) tableRouter.create_record();
							route.set_uDPUID(this.dpu_id);
							route.set_uChannelID(channel.key());
							route.set_iUseAddr(1);
							route = (Record_SCADA_Route) tableRouter.addRecord(route);
							if (route == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加路由错误，请检查实时库容量."));
								return false;
							}
						}
					}
				}
			}
			// All four boards are created, as in the concept build, with the same suffixes and
			// types.
			IOBoard dicretePLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_1", 1);
			IOBoard coilPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_0", 2);
			IOBoard inputPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_3", 3);
			IOBoard holdPLCBoard = this.ioManager.addPLCBoard(null, this.dpuName + "_4", 4);

			if (dicretePLCBoard == null || coilPLCBoard == null || inputPLCBoard == null || holdPLCBoard == null) {
				DPUManager.getInstance().setLastError(RM.gs("添加板卡错误，请检查实时库容量."));
				return false;
			}
			// tagName holds column 0 and becomes the point id prefix. boardType and the flags
			// below are set from the address prefix on each line.
			String tagName="";
			int boardType=1;/*1 dicreatePlcBoard
			                  2 coilPLCboard
			                  3 inputPlcboard
			                  4 holdPlcBoard*/
			boolean isdigit=false;
			// %M / %MW 地址为1，%I / %IW 地址为0
			boolean isMemory=false;
			int ioOrder=0;
			boolean paramError = false;
			FileReader fileReader = null;
			BufferedReader bufferReader = null;
			String lineString = null;
			String referenceString="";
			String typeString;
			String descString;
			IOBoard board;

			DPUManager.tableDigit.setUseKeyFields(true);
			DPUManager.tableAnalog.setUseKeyFields(true);

			try {
				fileReader = new FileReader(fileLine);
				bufferReader = new BufferedReader(fileReader);
				lineString = bufferReader.readLine();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
			while (lineString != null) {
				if (isOverFlow) {
					break;
				}
				lineString = lineString.trim();
				if (lineString.length() > 0) {
					String[] values = Utils.seperateStringWithSpace(lineString);

					// Unity lines: column 0 is the tag, column 1 the address, column 2 the type,
					// and column 3 a single description token with surrounding quotes stripped.
					if ((values.length >= 3)) {
						typeString = values[2];
						descString = "";
						String tempString = values[1];
						tagName=values[0];
						// 取出描述
						if (values.length >= 4) {
							descString = values[3];
							if ((descString.length() > 0) && (descString.charAt(0) == '"'))
								descString = descString.substring(1);

							if ((descString.length() > 0) && (descString.charAt(descString.length() - 1) == '"'))
								descString = descString.substring(0, descString.length() - 1);
						}
						if (tempString.startsWith("%IW")) {
							isdigit = false;
							isMemory=false;
							boardType=3;
							referenceString = tempString.substring(3).trim();
						} else if (tempString.startsWith("%MW")) {
							isdigit = false;
							isMemory=true;
							boardType=4;
							referenceString = tempString.substring(3).trim();
						} else if (tempString.startsWith("%I")) {
							isdigit = true;
							isMemory=false;
							boardType=1;
							referenceString = tempString.substring(2).trim();
						} else if (tempString.startsWith("%M")) {
							isdigit = true;
							isMemory=true;
							boardType=2;
							referenceString = tempString.substring(2).trim();
						} else {
							// Lines with any other address prefix are skipped silently.
							try {
								lineString = bufferReader.readLine();
								continue;
							} catch (IOException e) {
							}
						}

						// A non-numeric order is printed to standard output along with flagging
						// the line.
						if (!isDigital(referenceString)) {
							paramError = true;
							System.out.println("digit err = "+lineString);
							try {
								lineString = bufferReader.readLine();
								continue;
							} catch (IOException e) {
							}
						}

						ioOrder=Integer.valueOf(referenceString);
						// Bit points come only from %I (board 1) or %M (board 2). Memory bits get
						// data type 287 and input bits get 31.
						if (isdigit) {
							board = null;
							Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
							digitTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							digitTemp.set_strName(descString);
							digitTemp.set_strID(tagName + "_" + this.ioManager.dpu.dpu_id);
							switch (boardType) {
							case 1:
								board = dicretePLCBoard;
								break;
							case 2:
								board = coilPLCBoard;
								break;
							case 3:
								board = inputPLCBoard;
								break;
							case 4:
								board = holdPLCBoard;
								break;
							}

							if (board == null) {
								paramError = true;
								System.out.println("noboard err = "+lineString);
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {
								}
							}
							digitTemp.set_iNoInDPU(board.getIoNo());
							digitTemp.set_iIOOrder(ioOrder);
							digitTemp.set_iDataType(isMemory ? 287 : 31);
							digitTemp.set_lFlag(1);
							digitTemp.set_iAlmClass(5);

							DPUManager.tableDigit.addRecordNoBuild(digitTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						} else {
							// Same type mapping as the concept build, except that UDINT is not
							// accepted here and flags the line.
							int dataType = 0;
							if (typeString.equals("INT")) {
								dataType = 66;
							} else if (typeString.equals("REAL")) {
								dataType = 36;
							} else if (typeString.equals("DINT")) {
								dataType = 68;
							} else if (typeString.equals("UINT")) {
								dataType = 50;
							} else if (typeString.equals("BYTE")) {
								dataType = 49;
							} else if (typeString.equals("WORD")) {
								dataType = 50;
							} else if (typeString.equals("DWORD")) {
								dataType = 52;
							} else {
								paramError = true;
								System.out.println("analog type err = "+lineString);
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {
								}
							}

							board = null;
							Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
							analogTemp.set_lDPUID(this.ioManager.dpu.dpu_id);
							analogTemp.set_strName(descString);
							analogTemp.set_strID(tagName + "_" + this.ioManager.dpu.dpu_id);
							
							switch (boardType) {
							case 1:
								board = dicretePLCBoard;
								break;
							case 2:
								board = coilPLCBoard;
								break;
							case 3:
								board = inputPLCBoard;
								break;
							case 4:
								board = holdPLCBoard;
								break;

							}
							if (board == null) {
								paramError = true;
								System.out.println("noboard err = "+lineString);
								try {
									lineString = bufferReader.readLine();
									continue;
								} catch (IOException e) {
								}
							}
							analogTemp.set_iNoInDPU(board.getIoNo());
							analogTemp.set_iIOOrder(ioOrder);
							// Memory words (%MW) have 0x100 ORed into the data type, as short
							// addresses do in the concept build.
							analogTemp.set_iDataType(isMemory ? dataType | 0x100 : dataType);
							analogTemp.set_fCoeff(1);
							analogTemp.set_lFlag(1);
							analogTemp.set_iAlmClass(7);
							analogTemp.set_iAlmClass2(6);

							DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
							currentNum += 1;
							if(currentNum >= maxNum){
								isOverFlow = true;
							}
						}
					} else {
						paramError = true;
					}
				}
				try {
					lineString = bufferReader.readLine();
				} catch (IOException e) {
				}
			}

			// Rebuild and reorder once after all inserts.
			DPUManager.tableAnalog.rebuild();
			DPUManager.tableDigit.rebuild();
			DPUManager.getInstance().doReorder(this.dpu_id, 1);
			DPUManager.getInstance().doReorder(this.dpu_id, 2);
			try {
				if (bufferReader != null)
					bufferReader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (IOException e) {
			}
			// Skipped lines only set lastErr; the method still returns true.
			if (paramError) {
				lastErr = RM.gs("模板文件中包含目前未理解的内容,请联系四方公司系统集成部.");
			}
		} else {
			DPUManager.getInstance().setLastError(RM.gs("DPU记录关键字检查错误"));
			return false;
		}
		return true;
	}
	
	/**
	 * Dispatches on the exact, case-sensitive PLC version string: "concept", "Unity" or "PL7". Any
	 * other string creates nothing and returns true.
	 */
	public boolean setPLCModel(String version, String plcVersion, String fileLine, int ipAddress1, int ipAddress2){
		if (plcVersion.equals("concept")) {
			return buildConceptModel(version, plcVersion, fileLine, ipAddress1, ipAddress2);
		} else if (plcVersion.equals("Unity")){
			return buildUnityModel(version, plcVersion, fileLine, ipAddress1, ipAddress2);
		} else if (plcVersion.equals("PL7")){
			return buildPL7Model(version, plcVersion, fileLine, ipAddress1, ipAddress2);
		} else {
			return true;
		}
	}
	
	/**
	 * True only for a non-empty string of ASCII digits. Signs, spaces and hex letters fail. Length
	 * is not limited, so a digit string above Integer.MAX_VALUE still passes.
	 */
	public static boolean isDigital(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
	private static String ipToString(int ip) {
		String ipSring = "";
		ipSring = ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
		return ipSring;
	}
	

	// 按配置的设备模板生成单元
	public boolean setModel(boolean isSecond, String model, int ipAddress1, int ipAddress2, int ipAddress3, int ipAddress4, int ip1, int ip2, int flag) {

		// Builds a unit from a configured device template. With isSecond set, nothing is created
		// and the method returns true.
		boolean isSFEP = Global.getInstance().isSFEPMode();

		if (isSecond) {

		} else {
			ConfigedModel configModel = ConfigedModel.getInstance();
			ConfigedModel.DpuModelConfig dpuModelConfig = null;
			// Finds the template by exact name. If no name matches, the loop ends with the last
			// entry still in dpuModelConfig, or null when the list is empty.
			for (int i = 0; i < configModel.DPUConfigs.size(); ++i) {
				dpuModelConfig = (ConfigedModel.DpuModelConfig) configModel.DPUConfigs.get(i);
				if (dpuModelConfig.name.equals(model)) {
					break;
				}
			}

			boolean isCSC = false;
			// The model "CSC-861" (any case) gets type 253 and turns on the packed iIndex
			// numbering below. Other models use the configured type. The dpuType field is updated
			// either way.
			if (dpuModelConfig.name.equalsIgnoreCase("CSC-861")) {
				dpuType = 253;
				isCSC = true;
			} else {
				dpuType = dpuModelConfig.type;
			}

			// The caller's flag bits are ORed with the template's flag bits.
			int lFlag = flag | dpuModelConfig.flag;

			// 生成DPU记录
			DPUManager.tableDPU.setUseKeyFields(true);
			DPUManager.tableDigit.setUseKeyFields(true);
			DPUManager.tableAnalog.setUseKeyFields(true);

			Record_SCADA_DPU dpuTemp = (Record_SCADA_DPU) DPUManager.tableDPU.create_record();
			dpuTemp.set_dpuName(this.dpuName);
			dpuTemp.set_dpuAddr(this.address);
			dpuTemp.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
			dpuTemp.set_dpuType(dpuType);
			dpuTemp.set_strModel(model);
			dpuTemp.set_oNetIpAddr1(ipAddress1);
			dpuTemp.set_oNetIpAddr2(ipAddress2);
			dpuTemp.set_oNetIpAddr3(ipAddress3);
			dpuTemp.set_oNetIpAddr4(ipAddress4);

			dpuTemp.set_syncIpAddr1(ip1);
			dpuTemp.set_syncIpAddr2(ip2);

			dpuTemp.set_lFlag(lFlag);

			// A null row skips points and channels and ends in the key-check error.
			Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.addRecord(dpuTemp);

			if (dpu != null) {
				this.dpuRecord = dpu;
				this.dpu_id = dpu.key();

				this.ioManager = new IOManager(this);
				if (!isSFEP) {
					JRDBSet.getInstance().getTable(21, 2124);
					DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
					DBTable tableChannelGroup = JRDBSet.getInstance().getTable(21, 2127);
					DBTable tableProtocol = JRDBSet.getInstance().getTable(21, 2111);
					// 设置HDPU的相关通道
					if (dpuType == 17 || dpuType == 33 || dpuType == 49) {
						// 创建HDPU操作所需的通道组
						Record_SCADA_ChannelGroup channelGroupTemp = (Record_SCADA_ChannelGroup) tableChannelGroup.create_record();
						// HDPU types 17, 33 and 49 get a channel group named after the unit. Group
						// property is 2 for type 17 and 1 for the other two.
						channelGroupTemp.set_strName(this.dpuName + RM.gs("通道组"));
						channelGroupTemp.set_iGroupProperty(dpuType == 17 ? 2 : 1);
						Record_SCADA_ChannelGroup channelGroup = (Record_SCADA_ChannelGroup) tableChannelGroup.addRecord(channelGroupTemp);
						if (channelGroup == null) {
							DPUManager.getInstance().setLastError(RM.gs("添加通道组失败，请检查实时库容量."));
							return false;
						}
						// Looks for the first protocol with type 7 and subtype 1, falling back to
						// id 0.
						TableRecord[] tb_protocol = tableProtocol.getRecord();
						int ucp_protocolId = 0;
						for (TableRecord record : tb_protocol) {
							Record_SCADA_Protocol protocol = (Record_SCADA_Protocol) record;
							if (protocol.get_iProtocolType() == 7 && protocol.get_iProtocolSubType() == 1) {
								ucp_protocolId = protocol.get_ID32();
								break;
							}
						}
						// One channel per non-zero ipAddress1 and ipAddress3, on port 2008;
						// ipAddress2 and ipAddress4 are not used here. The protocol parameter
						// "des=<address> " is what updateRecordIds and destroy match later. No
						// routes are created for these channels.
						if (ipAddress1 != 0) {
							Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
							channelTemp.set_uProtocolID(ucp_protocolId);
							channelTemp.set_uGroupID(channelGroup.get_ID32());
							channelTemp.set_iFlag(32);
							channelTemp.set_iRunAttr(1);
							channelTemp.set_strChannelPara("ip1=" + ipToString(ipAddress1) + " port1=2008");
							channelTemp.set_strName(this.dpuName + "_1");
							channelTemp.set_iChannelType(2);
							channelTemp.set_strProtocolPara("data=1000 vdi=5000 des=" + this.address + " src=110");
							Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
							if (channel == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
								return false;
							}
						}
						if (ipAddress3 != 0) {
							Record_SCADA_Channel channelTemp = (Record_SCADA_Channel) tableChannel.create_record();
							channelTemp.set_uProtocolID(ucp_protocolId);
							channelTemp.set_uGroupID(channelGroup.get_ID32());
							channelTemp.set_iFlag(32);
							// The second channel runs with attribute 1 when there is no first
							// channel, and 2 when there is one.
							channelTemp.set_iRunAttr(ipAddress1 == 0 ? 1 : 2);
							channelTemp.set_strChannelPara("ip1=" + ipToString(ipAddress3) + " port1=2008");
							channelTemp.set_strName(this.dpuName + "_2");
							channelTemp.set_iChannelType(2);
							channelTemp.set_strProtocolPara("data=1000 vdi=5000 des=" + this.address + " src=110");
							channelTemp = (Record_SCADA_Channel) tableChannel.addRecord(channelTemp);
							if (channelTemp == null) {
								DPUManager.getInstance().setLastError(RM.gs("添加通道错误，请检查实时库容量."));
								return false;
							}
						}
					}
				}
				// Each template sample becomes one point. The sample index i is the point's I/O
				// order across digits and analogs together.
				int i = 0;
				String name = "";
				String tag = "";
				int type = 0;
				int order = -1;
				ConfigedModel.ConfigSample sampleConfig = null;
				// bitCount tracks the packed bit position for CSC units. order keeps its last
				// value across samples and starts at -1.
				int sampleNum = dpuModelConfig.samples.size();
				int bitCount = 0;
				for (i = 0; i < sampleNum; i++) {
					sampleConfig = (ConfigedModel.ConfigSample) dpuModelConfig.samples.get(i);
					name = sampleConfig.name;
					tag = sampleConfig.tag;
					type = sampleConfig.type;
					name = name.trim();
					// 判断是否为数字量
					if ((type & 0xff) == 31) {
						// A sample whose low byte is 31 is a digit. Output samples have 0x100 in
						// bits 8 to 11.
						Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
						digitTemp.set_lDPUID(this.dpu_id);
						// Without a tag, the id is "DO_<address>_0_<i>" or "DI_<address>_0_<i>".
						// The "_0_" matches I/O board address 0, which updateRecordIds uses when
						// rewriting ids for a new address. With a tag, the id is the unit name
						// followed by the tag.
						if (tag == null || tag.length() == 0) {
							if ((type & 0xf00) == 0x100) { // 输出量
								digitTemp.set_strID("DO_" + this.address + "_0_" + i);
							} else { // 输入量
								digitTemp.set_strID("DI_" + this.address + "_0_" + i);
							}
						} else {
							digitTemp.set_strID(this.dpuName + tag);
						}
						digitTemp.set_strName(name);
						digitTemp.set_iNoInDPU(0);
						digitTemp.set_iIOOrder(i);
						if (isCSC) {
							// CSC digits are packed eight per byte as (byte << 4) + bit. For
							// example, bitCount 9 gives (1 << 4) + 1 = 17.
							order = (bitCount / 8 << 4) + bitCount % 8;
							digitTemp.set_iIndex(order);
							bitCount++;
						}
						digitTemp.set_iDataType(type);
						digitTemp.set_lFlag(3);
						digitTemp.set_iAlmClass(5);
						// addRecord builds the index and returns the stored row.
						digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.addRecord(digitTemp);
						// When the computed index is 0, it is written again on the stored row and
						// broadcast. For non-CSC units order stays -1, so this never runs.
						if (order == 0) {
							digitTemp.set_iIndex(order);
							digitTemp.broadcast();
						}
					} else { // 模拟量
						// Analog samples get the same default id scheme with the prefixes AO and
						// AI.
						Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
						analogTemp.set_lDPUID(this.dpu_id);
						if (tag == null || tag.length() == 0) {
							if ((type & 0xf00) == 0x100) { // 模拟量输出
								analogTemp.set_strID("AO_" + this.address + "_0_" + i);
							} else { // 模拟量输入
								analogTemp.set_strID("AI_" + this.address + "_0_" + i);
							}
						} else {
							analogTemp.set_strID(this.dpuName + tag);
						}
						analogTemp.set_fCoeff(1.0f);
						analogTemp.set_strName(name);
						analogTemp.set_iNoInDPU(0);
						analogTemp.set_iIOOrder(i);
						if (isCSC) {
							// 计算order
							if (bitCount % 8 != 0) {
								// A bitCount that is off a byte boundary is rounded up to the
								// next byte here: 3 becomes 8 and 10 becomes 16. The index below
								// then uses bitCount / 8.
								int b_temp = bitCount % 8;
								bitCount += 8 - b_temp;
							}
							// An analog index is the byte number shifted up with bit 0. For
							// example, bitCount 16 gives 2 << 4 = 32.
							order = bitCount / 8 << 4;
							analogTemp.set_iIndex(order);
							// Moves past the analog's size in bytes, taken from the low nibble of
							// its type. For example, bitCount 3 is rounded up to 8, giving index
							// 16, and a low nibble of 2 then moves bitCount to 24.
							bitCount += (type & 0xf) * 8;
						}
						analogTemp.set_iDataType(type);
						analogTemp.set_lFlag(3);
						analogTemp.set_iAlmClass(7);
						analogTemp.set_iAlmClass2(6);
						analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.addRecord(analogTemp);
						// Same index-0 rewrite and broadcast as for digits.
						if (order == 0) {
							analogTemp.set_iIndex(order);
							analogTemp.broadcast();
						}
					}
				}
			} else {
				// Reached when the DPU row was not stored.
				DPUManager.getInstance().setLastError(RM.gs("DPU记录关键字检查错误"));
				return false;
			}

		}

		return true;
	}

	public void updateModel(String model) {
		// Replaces this DPU's template points. The model name is written and broadcast first; then
		// its points with iNoInDPU 0 are removed and re-added from the new template.
		DPUManager.tableDigit.setUseKeyFields(true);
		DPUManager.tableAnalog.setUseKeyFields(true);

		// The model name is written to the cached row without first re-resolving it by dpu_id.
		this.dpuRecord.set_strModel(model);
		this.dpuRecord.broadcast();

		ArrayList<Integer> analogList = new ArrayList<Integer>();
		ArrayList<Integer> digitList = new ArrayList<Integer>();

		// 收集要删除的Analog
		boolean isFind = false;
		// The scan stops at the first non-matching record after a match, so it depends on this
		// unit's records lying next to each other in the table's record order.
		TableRecord[] records = DPUManager.tableAnalog.getRecord();
		for (int i = 0; i < records.length; ++i) {
			int id = records[i].key();
			// The unit's template points are those of this DPU with iNoInDPU 0 (the DPU id and
			// board number that keys carry only where the server builds keys from key fields).
			if (this.dpu_id == ((Record_SCADA_Analog) records[i]).get_lDPUID()) {
				isFind = true;
				if (((Record_SCADA_Analog) records[i]).get_iNoInDPU() == 0)
					analogList.add(id);
			} else {
				if (isFind)
					break;
			}
		}

		// 收集要删除的Digit
		isFind = false;
		records = DPUManager.tableDigit.getRecord();
		for (int i = 0; i < records.length; ++i) {
			int id = records[i].key();
			if (this.dpu_id == ((Record_SCADA_Digit) records[i]).get_lDPUID()) {
				isFind = true;
				if (((Record_SCADA_Digit) records[i]).get_iNoInDPU() == 0)
					digitList.add(id);
			} else {
				if (isFind)
					break;
			}
		}

		// Looks up the template the same way as setModel, keeping the last entry if no name
		// matches.
		ConfigedModel configModel = ConfigedModel.getInstance();
		ConfigedModel.DpuModelConfig dpuModelConfig = null;
		for (int i = 0; i < configModel.DPUConfigs.size(); ++i) {
			dpuModelConfig = (ConfigedModel.DpuModelConfig) configModel.DPUConfigs.get(i);
			if (dpuModelConfig.name.equals(model)) {
				break;
			}
		}

		// Removes every collected id without rebuilding, then rebuilds both tables once before
		// re-adding points.
		for (int id : analogList) {
			DPUManager.tableAnalog.removeRecordNoBuild(id);
		}
		for (int id : digitList) {
			DPUManager.tableDigit.removeRecordNoBuild(id);
		}
		DPUManager.tableAnalog.rebuild();
		DPUManager.tableDigit.rebuild();

		// 按模板重新添加记录
		int i = 0;
		String name = "";
		String tag = "";
		int type = 0;
		ConfigedModel.ConfigSample sampleConfig = null;
		int sampleNum = dpuModelConfig.samples.size();

		// Re-adds the template points with the same ids, names and flags as setModel. No CSC index
		// is computed, no row is broadcast, and the unit type is left unchanged.
		for (i = 0; i < sampleNum; i++) {
			sampleConfig = (ConfigedModel.ConfigSample) dpuModelConfig.samples.get(i);
			name = sampleConfig.name;
			type = sampleConfig.type;
			tag = sampleConfig.tag;

			name = name.trim();
			// 判断是否为数字量
			if ((type & 0xff) == 31) {
				Record_SCADA_Digit digitTemp = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
				digitTemp.set_lDPUID(this.dpu_id);
				if (tag == null || tag.length() == 0) {
					if ((type & 0xf00) == 0x100) { // 输出量
						digitTemp.set_strID("DO_" + this.address + "_0_" + i);
					} else { // 输入量
						digitTemp.set_strID("DI_" + this.address + "_0_" + i);
					}
				} else {
					digitTemp.set_strID(this.dpuName + tag);
				}

				digitTemp.set_strName(name);
				digitTemp.set_iNoInDPU(0);
				digitTemp.set_iIOOrder(i);
				digitTemp.set_iDataType(type);
				digitTemp.set_lFlag(3);
				digitTemp.set_iAlmClass(5);
				DPUManager.tableDigit.addRecordNoBuild(digitTemp);
			} else { // 模拟量

				Record_SCADA_Analog analogTemp = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
				analogTemp.set_lDPUID(this.dpu_id);
				if (tag == null || tag.length() == 0) {
					if ((type & 0xf00) == 0x100) { // 模拟量输出
						analogTemp.set_strID("AO_" + this.address + "_0_" + i);
					} else { // 模拟量输入
						analogTemp.set_strID("AI_" + this.address + "_0_" + i);
					}
				} else {
					analogTemp.set_strID(this.dpuName + tag);
				}

				analogTemp.set_fCoeff(1.0f);
				analogTemp.set_strName(name);
				analogTemp.set_iNoInDPU(0);
				analogTemp.set_iIOOrder(i);
				analogTemp.set_iDataType(type);
				analogTemp.set_lFlag(3);
				analogTemp.set_iAlmClass(7);
				analogTemp.set_iAlmClass2(6);
				DPUManager.tableAnalog.addRecordNoBuild(analogTemp);
			}
		}

		// A single rebuild after all inserts publishes the new rows to lookups.
		DPUManager.tableAnalog.rebuild();
		DPUManager.tableDigit.rebuild();
	}

	/**
	 * With isAll, the new address must be 1 to 255 and unused by any other unit, and the record,
	 * ids, channels and route follow it. Without isAll, only the local field changes, and
	 * getAddress keeps reporting the record's address while a record exists.
	 */
	public boolean setAddress(boolean isAll, int address) {
		if (isAll) {

			if ((address < 1) || (address > 255)) {
				DPUManager.getInstance().setLastError(RM.gs("DPU地址必须在1－255间"));
				return false;
			}

			for (DPU dpu : (ArrayList<DPU>) DPUManager.getInstance().dpuList) {
				// The unit itself is excluded, so setting its current address again passes the
				// check.
				if ((dpu.dpu_id != this.dpu_id) && (address == dpu.getAddress())) {
					DPUManager.getInstance().setLastError(RM.gs("DPU地址重复"));
					return false;
				}
			}

			this.updateRecordIds(address);
		} else {
			this.address = address;
		}

		return true;
	}

	/**
	 * Re-resolves the cached row, then hands this unit to DPUManager.removeDPU and returns its
	 * result.
	 */
	public boolean remove() {
		if (this.dpuRecord.get_ID32() != this.dpu_id)
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);

		return DPUManager.getInstance().removeDPU(this);
	}

	// 更新相关记录的ID
	private void updateRecordIds(int newAddress) {
		// Re-resolves the cached row before any field of it is read or written.
		if (this.dpuRecord.get_ID32() != this.dpu_id)
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);

		TableRecord[] records = DPUManager.getInstance().tableAnalog.getRecord();
		Record_SCADA_Analog scadaAnalog = null;
		String oldID = "";
		String newID = "";
		String anaTag = "";
		Record_SCADA_IO scadaIO = null;

		for (int i = 0; i < records.length; ++i) {
			scadaAnalog = (Record_SCADA_Analog) records[i];
			if (scadaAnalog.get_lDPUID() == this.dpu_id) {
				anaTag = scadaAnalog.get_strID();
				// Only ids in the default form "AO_<old>_<io address>_<order>" or "AI_..." are
				// rewritten. For example, on board address 2, "AO_3_2_5" becomes "AO_9_2_5" when
				// moving from 3 to 9. Custom tags are left as they are.
				scadaIO = DPUManager.getInstance().getIOByiNo(this.dpu_id, scadaAnalog.get_iNoInDPU());

				int ioAddr = 0;
				// With no I/O row for the point's board number, the I/O address is taken as 0.
				// This matches the "_0_" ids created from device templates.
				if (scadaIO != null) {
					ioAddr = scadaIO.get_ioAddr();
				}

				oldID = "AO_" + this.address + "_" + ioAddr + "_" + scadaAnalog.get_iIOOrder();
				if (anaTag.equals(oldID)) {
					newID = "AO_" + newAddress + "_" + ioAddr + "_" + scadaAnalog.get_iIOOrder();
					scadaAnalog.set_strID(newID);
				} else {
					oldID = "AI_" + this.address + "_" + ioAddr + "_" + scadaAnalog.get_iIOOrder();
					if (anaTag.equals(oldID)) {
						newID = "AI_" + newAddress + "_" + ioAddr + "_" + scadaAnalog.get_iIOOrder();
						scadaAnalog.set_strID(newID);
					}
				}

				// Every analog of this unit is broadcast, whether or not its id changed.
				DPUManager.getInstance().tableAnalog.broadcastAtID32(scadaAnalog.key());
			}
		}

		records = DPUManager.getInstance().tableDigit.getRecord();
		Record_SCADA_Digit scadaDigit = null;
		String digitTag = "";
		for (int i = 0; i < records.length; ++i) {
			scadaDigit = (Record_SCADA_Digit) records[i];
			// Digits follow the same rule with the prefixes DO and DI.
			if (scadaDigit.get_lDPUID() == this.dpu_id) {
				digitTag = scadaDigit.get_strID();
				scadaIO = DPUManager.getInstance().getIOByiNo(this.dpu_id, scadaDigit.get_iNoInDPU());

				int ioAddr = 0;
				if (scadaIO != null) {
					ioAddr = scadaIO.get_ioAddr();
				}

				oldID = "DO_" + this.address + "_" + ioAddr + "_" + scadaDigit.get_iIOOrder();
				if (digitTag.equals(oldID)) {
					newID = "DO_" + newAddress + "_" + ioAddr + "_" + scadaDigit.get_iIOOrder();
					scadaDigit.set_strID(newID);
				} else {
					oldID = "DI_" + this.address + "_" + ioAddr + "_" + scadaDigit.get_iIOOrder();
					if (digitTag.equals(oldID)) {
						newID = "DI_" + newAddress + "_" + ioAddr + "_" + scadaDigit.get_iIOOrder();
						scadaDigit.set_strID(newID);
					}
				}

				DPUManager.getInstance().tableDigit.broadcastAtID32(scadaDigit.key());
			}
		}

		// For HDPU types, channel parameters and the route must follow the address, because
		// destroy finds them by the address as well.
		if ((this.dpuRecord.get_dpuType() == 17) || (this.dpuRecord.get_dpuType() == 33) || (this.dpuRecord.get_dpuType() == 49)) {
			DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
			// 更新HDPU相关通道
			TableRecord[] recordChannel = tableChannel.getRecord();
			Record_SCADA_Channel channel;

			for (TableRecord record : recordChannel) {
				channel = (Record_SCADA_Channel) record;
				// The whole parameter string is lowercased before matching and is stored back
				// lowercased. The trailing space makes "des=3 " not match "des=30 ".
				String strPara = channel.get_strProtocolPara().toLowerCase();
				if (strPara.indexOf("des=" + this.address + " ") != -1) {
					strPara = strPara.replaceFirst("des=" + this.address + " ", "des=" + newAddress + " ");
					channel.set_strProtocolPara(strPara);
					tableChannel.broadcastAtID32(channel.key());
				}
			}

			DBTable tableRoute = JRDBSet.getInstance().getTable(21, 2124);
			Record_SCADA_Route route;
			// Only the first route of this unit is updated, and its iUseAddr takes the new
			// address.
			for (int i = 0; i < tableRoute.getRecordCount(); i++) {
				route = (Record_SCADA_Route) tableRoute.getRecord(i);
				if (route.get_uDPUID() == this.dpu_id) {
					route.set_iUseAddr(newAddress);
					tableRoute.broadcastAtID32(route.key());
					break;
				}
			}
		}

		// The field and record change only after the ids are rewritten, because the old address is
		// needed to recognise the old ids.
		this.address = newAddress;
		this.dpuRecord.set_dpuAddr(newAddress);

		DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());

		// After the DPU row is broadcast, message type 203 is sent with process type 0x304 and an
		// empty body.
		Message msg = new Message();
		msg.m_iMsgType = 203;
		msg.m_iMsgSize = 0;
		msg.m_iProcessType = 0x304;
		RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
	}

	/**
	 * Sends message 400 to process type 0x20. The 13-byte body, in native byte order, is a leading
	 * byte 1, this unit's ID32, then the old and new addresses as ints (1 + 3 × 4 = 13).
	 */
	public void addressChangeToMP(int oldAdd, int newAdd) {
		Message msg = new Message();
		msg.m_iMsgType = 400;
		msg.m_iProcessType = 0x20;
		msg.m_iMsgSize = 13;

		ByteBuffer buff = ByteBuffer.allocate(13);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);
		buff.put((byte) 1);
		buff.putInt(getID32());
		buff.putInt(oldAdd);
		buff.putInt(newAdd);

		msg.m_bMes = buff.array();

		RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
	}

	/**
	 * Sends message 399 to process type 0x20. The 85-byte body is a leading byte 1, the ID32, then
	 * the old and new names in fixed 40-byte fields (1 + 4 + 40 + 40 = 85). Shorter names are
	 * padded with zero bytes.
	 */
	public void nameChangeToMP(String oldName, String newName) {
		Message msg = new Message();
		msg.m_iMsgType = 399;
		msg.m_iProcessType = 0x20;
		msg.m_iMsgSize = 85;

		ByteBuffer buff = ByteBuffer.allocate(85);
		buff.order(ByteOrder.nativeOrder());
		buff.position(0);
		buff.put((byte) 1);
		buff.putInt(getID32());
		byte[] bt = new byte[40];
		// Names are encoded with the platform charset. One longer than 40 bytes is cut to
		// its first 40 bytes.
		byte[] ntemp = oldName.getBytes();
		for (int i = 0; i < ntemp.length && i < bt.length; i++) {
			bt[i] = ntemp[i];
		}
		buff.put(bt);
		byte[] nt = new byte[40];
		byte[] temp = newName.getBytes();
		for (int i = 0; i < temp.length && i < nt.length; i++) {
			nt[i] = temp[i];
		}
		buff.put(nt);

		msg.m_bMes = buff.array();

		RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
	}

	/**
	 * Deletes everything tied to this unit, except the DPU row itself, which is not removed here.
	 * Address and type are refreshed from the record first, because the channel cleanup below
	 * selects channels by them.
	 */
	public boolean destroy() {
		if (this.dpuRecord.get_ID32() != this.dpu_id)
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);

		this.dpuRecord.get_dpuName();
		this.address = this.dpuRecord.get_dpuAddr();
		this.dpuType = this.dpuRecord.get_dpuType();

		// Keeps removing the first board until the list is empty, so removeIOBoard must take the
		// board out of ioList or this loop does not end.
		while (this.ioManager.ioList.size() > 0) {

			IOBoard ioBoard = (IOBoard) this.ioManager.ioList.get(0);
			this.ioManager.removeIOBoard(ioBoard);
		}

		// In each point table, ids are gathered in one pass and removed in a second, so records
		// are not removed while the array is being walked. Each table is then rebuilt once.
		ArrayList<Integer> idList = new ArrayList<Integer>();

		TableRecord[] records = DPUManager.getInstance().tableAnalog.getRecord();
		Record_SCADA_Analog scadaAnalog;
		for (int i = 0; i < records.length; ++i) {
			scadaAnalog = (Record_SCADA_Analog) records[i];
			if (scadaAnalog.get_lDPUID() == this.dpu_id)
				idList.add(scadaAnalog.get_ID32());
		}

		for (Integer id : idList) {
			DPUManager.getInstance().tableAnalog.removeRecordNoBuild(id);
		}
		idList.clear();
		DPUManager.getInstance().tableAnalog.rebuild();

		records = DPUManager.getInstance().tableDigit.getRecord();
		Record_SCADA_Digit scadaDigit;
		for (int i = 0; i < records.length; ++i) {
			scadaDigit = (Record_SCADA_Digit) records[i];
			if (scadaDigit.get_lDPUID() == this.dpu_id)
				idList.add(scadaDigit.get_ID32());
		}

		for (Integer id : idList) {
			DPUManager.getInstance().tableDigit.removeRecordNoBuild(id);
		}
		idList.clear();
		DPUManager.getInstance().tableDigit.rebuild();

		records = DPUManager.getInstance().tableRelay.getRecord();
		Record_SCADA_Relay scadaRelay;
		for (int i = 0; i < records.length; ++i) {
			scadaRelay = (Record_SCADA_Relay) records[i];
			if (scadaRelay.get_lDPUID() == this.dpu_id)
				idList.add(scadaRelay.get_ID32());
		}

		for (Integer id : idList) {
			DPUManager.getInstance().tableRelay.removeRecordNoBuild(id);
		}
		idList.clear();
		DPUManager.getInstance().tableRelay.rebuild();

		records = DPUManager.getInstance().tablePulse.getRecord();
		Record_SCADA_Pulse scadaPulse;
		for (int i = 0; i < records.length; ++i) {
			scadaPulse = (Record_SCADA_Pulse) records[i];
			if (scadaPulse.get_lDPUID() == this.dpu_id)
				idList.add(scadaPulse.get_ID32());
		}

		for (Integer id : idList) {
			DPUManager.getInstance().tablePulse.removeRecordNoBuild(id);
		}
		idList.clear();
		DPUManager.getInstance().tablePulse.rebuild();

		records = DPUManager.getInstance().tableSet.getRecord();
		Record_SCADA_SetPoint scadaSet;
		for (int i = 0; i < records.length; ++i) {
			scadaSet = (Record_SCADA_SetPoint) records[i];
			if (scadaSet.get_lDPUID() == this.dpu_id)
				idList.add(scadaSet.get_ID32());
		}

		for (Integer id : idList) {
			DPUManager.getInstance().tableSet.removeRecordNoBuild(id);
		}
		DPUManager.getInstance().tableSet.rebuild();

		// Outside SFEP mode, the cleanup depends on the type. HDPUs lose their routes, their
		// "des=<address> " channels and those channels' groups. PLC units of type 20 (0x14) lose
		// their routes and the routed channels and groups. Remote RTUs (254) lose their routes and
		// channels, but keep groups. Other types keep their channels.
		if (!Global.getInstance().isSFEPMode()) {
			DBTable tableRoute = JRDBSet.getInstance().getTable(21, 2124);
			DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
			DBTable tableChannelGroup = JRDBSet.getInstance().getTable(21, 2127);

			if ((this.dpuType == 17) || (this.dpuType == 33) || (this.dpuType == 49)) {
				ArrayList<Integer> channelList = new ArrayList<Integer>();
				ArrayList<Integer> channelGroupList = new ArrayList<Integer>();
				idList.clear();
				// 清理Route
				for (int i = 0; i < tableRoute.getRecordCount(); i++) {
					Record_SCADA_Route route = (Record_SCADA_Route) tableRoute.getRecord(i);
					if (route.get_uDPUID() == this.dpu_id) {
						idList.add(route.get_ID32());
					}
				}

				for (Integer id : idList) {
					tableRoute.removeRecord(id);
				}

				// 查找相关的UCP通道
				for (int i = 0; i < tableChannel.getRecordCount(); i++) {
					Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.getRecord(i);
					// Matches the lowercased protocol parameter against the address refreshed from
					// the record above, with the same trailing-space rule as updateRecordIds.
					if (channel.get_strProtocolPara().toLowerCase().indexOf("des=" + this.address + " ") != -1) {
						channelList.add(channel.get_ID32());
						channelGroupList.add(channel.get_uGroupID());
					}
				}

				// 清理channel
				for (Integer channelId : channelList) {
					tableChannel.removeRecord(channelId);
				}

				// 清理ChannelGroup
				for (Integer id : channelGroupList) {
					tableChannelGroup.removeRecord(id);
				}

				idList.clear();
				channelList.clear();
				channelGroupList.clear();
			} else if (this.dpuType == 20) {
				ArrayList<Integer> channelList = new ArrayList<Integer>();
				ArrayList<Integer> channelGroupList = new ArrayList<Integer>();
				idList.clear();
				// 清理Route
				for (int i = 0; i < tableRoute.getRecordCount(); i++) {
					Record_SCADA_Route route = (Record_SCADA_Route) tableRoute.getRecord(i);
					if (route.get_uDPUID() == this.dpu_id) {
						idList.add(route.get_ID32());
						channelList.add(route.get_uChannelID());
					}
				}

				for (Integer id : idList) {
					tableRoute.removeRecord(id);
				}

				// 清理channel
				for (Integer channelId : channelList) {
					// The channel is looked up before removal so its group id can still be read. A
					// channel already gone adds no group but is still passed to removeRecord.
					Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.findByKey(channelId);
					if (channel != null) {
						channelGroupList.add(channel.get_uGroupID());
					}
					tableChannel.removeRecord(channelId);
				}

				// 清理ChannelGroup
				for (Integer id : channelGroupList) {
					tableChannelGroup.removeRecord(id);
				}

				idList.clear();
				channelList.clear();
				channelGroupList.clear();
			} else if (this.dpuType == 254) {
				ArrayList<Integer> channelList = new ArrayList<Integer>();
				idList.clear();

				// 清理Route
				for (int i = 0; i < tableRoute.getRecordCount(); i++) {
					Record_SCADA_Route route = (Record_SCADA_Route) tableRoute.getRecord(i);
					if (route.get_uDPUID() == this.dpu_id) {
						idList.add(route.get_ID32());
						channelList.add(route.get_uChannelID());
					}
				}

				for (Integer id : idList) {
					tableRoute.removeRecord(id);
				}

				for (Integer id : channelList) {
					tableChannel.removeRecord(id);
				}

				idList.clear();
				channelList.clear();
			}
		} else { // SFEP模式下删除该单元的通道
			// In SFEP mode, channels are found by the unit id stored on the channel, and only
			// channels are removed.
			DBTable tableChannel = JRDBSet.getInstance().getTable(21, 2110);
			idList.clear();

			for (int i = 0; i < tableChannel.getRecordCount(); i++) {
				Record_SCADA_Channel channel = (Record_SCADA_Channel) tableChannel.getRecord(i);
				if (channel.get_uDPUID() == this.dpu_id) {
					idList.add(channel.key());
				}
			}

			for (Integer id : idList) {
				tableChannel.removeRecord(id);
			}
		}

		return true;
	}

	/**
	 * Returns 0 for a unit with no record; otherwise returns the ID32 of the re-resolved row.
	 */
	public int getID32() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_ID32();
	}

	/**
	 * Returns null without a record, unlike getAddress and getDpuModel, which fall back to the
	 * local fields.
	 */
	public String getDpuName() {
		if (this.dpuRecord == null) {
			return null;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_dpuName();
	}

	/**
	 * Writes and broadcasts the row when one exists. The local name is updated in every case, so a
	 * later build uses it.
	 */
	public void setDpuName(String name) {
		if (this.dpuRecord != null) {
			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}
			this.dpuRecord.set_dpuName(name);
			DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());
		}
		this.dpuName = name;
	}

	/**
	 * Reads the row's dpuID field, which is separate from the ID32 key that getID32 returns.
	 */
	public int getDpuID() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_dpuID();
	}

	/**
	 * Without a record this does nothing.
	 */
	public void setDpuID(int id) {
		if (this.dpuRecord != null) {
			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}
			this.dpuRecord.set_dpuID(id);
			DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());
		}
	}

	/**
	 * Status is read from the row; without a record it is 0.
	 */
	public int getDpuStatus() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_dpuStatus();
	}

	/**
	 * Falls back to the local address while no record exists, so judgeParameter and compareTo work
	 * before a build.
	 */
	public int getAddress() {
		if (this.dpuRecord == null) {
			return this.address;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_dpuAddr();
	}

	/**
	 * Falls back to the model given at construction while no record exists.
	 */
	public String getDpuModel() {
		if (this.dpuRecord == null) {
			return this.model;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_strModel();
	}

	/**
	 * Writes and broadcasts status only when a record exists.
	 */
	public void setDpuStatus(int status) {
		if (this.dpuRecord != null) {
			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}
			this.dpuRecord.set_dpuStatus(status);
			DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());
		}
	}

	/**
	 * The I/O capacity and count getters below all return 0 without a record and read the
	 * re-resolved row otherwise.
	 */
	public int getMaxIONum() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_max_io_num();
	}

	public int getMaxRealIONum() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_max_real_io_num();
	}

	public int getMaxVirtualIONum() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_max_vir_io_num();
	}

	public int getRealIONum() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_real_io_num();
	}

	public int getVirtualIONum() {
		if (this.dpuRecord == null) {
			return 0;
		}
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		return this.dpuRecord.get_vir_io_num();
	}

	/**
	 * Index 1 to 4 selects the O-net address. Any other index, or a missing record, gives 0.
	 */
	public int getONetIPAddress(int idx) {
		if (this.dpuRecord == null) {
			return 0;
		}
		if ((idx < 1) || (idx > 4))
			return 0;
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		switch (idx) {
		case 1:
			return this.dpuRecord.get_oNetIpAddr1();
		case 2:
			return this.dpuRecord.get_oNetIpAddr2();
		case 3:
			return this.dpuRecord.get_oNetIpAddr3();
		case 4:
			return this.dpuRecord.get_oNetIpAddr4();
		}

		return 0;
	}

	/**
	 * Index 1 or 2 selects the sync address; anything else gives 0.
	 */
	public int getSyncIPAddress(int idx) {
		if (this.dpuRecord == null) {
			return 0;
		}
		if ((idx < 1) || (idx > 2))
			return 0;
		if (this.dpuRecord.get_ID32() != this.dpu_id) {
			this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
		}
		switch (idx) {
		case 1:
			return this.dpuRecord.get_syncIpAddr1();
		case 2:
			return this.dpuRecord.get_syncIpAddr2();
		}

		return 0;
	}

	/**
	 * Despite the 1 in its name, this sets any of the four addresses by idx. An index outside 1 to
	 * 4 is ignored without writing or broadcasting.
	 */
	public void setONetIpAddress1(int idx, int ipAddress) {
		if (this.dpuRecord != null) {
			if ((idx < 1) || (idx > 4)) {
				return;
			}

			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}

			switch (idx) {
			case 1:
				this.dpuRecord.set_oNetIpAddr1(ipAddress);
				break;
			case 2:
				this.dpuRecord.set_oNetIpAddr2(ipAddress);
				break;
			case 3:
				this.dpuRecord.set_oNetIpAddr3(ipAddress);
				break;
			case 4:
				this.dpuRecord.set_oNetIpAddr4(ipAddress);
				break;
			}

			DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());
		}
	}

	/**
	 * Takes the address first and the index second, the reverse of setONetIpAddress1. Any index
	 * other than 1 or 2 is ignored.
	 */
	public void setSyncIpAddress(int ipAddress, int idx) {
		if (this.dpuRecord != null) {
			if ((idx < 1) || (idx > 2)) {
				return;
			}

			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}

			if (idx == 1)
				this.dpuRecord.set_syncIpAddr1(ipAddress);
			else
				this.dpuRecord.set_syncIpAddr2(ipAddress);

			DPUManager.getInstance().tableDPU.broadcastAtID32(this.dpuRecord.get_ID32());
		}
	}

	/**
	 * Returns the row's flag bits, or 0 without a record.
	 */
	public int getFlag() {
		if (this.dpuRecord != null) {
			if (this.dpuRecord.get_ID32() != this.dpu_id) {
				this.dpuRecord = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(this.dpu_id);
			}

			return this.dpuRecord.get_lFlag();
		} else {
			return 0;
		}
	}

	@Override
	public String toString() {
		// Types 17, 1, 33 and 49 show the address in hex after the name. For example, unit "Bay1"
		// at address 26 prints "Bay1(0x1a)". The type is read from the record.
		if (getDpuType() == 17 || getDpuType() == 1 || getDpuType() == 33 || getDpuType() == 49)
			return getDpuName() + "(0x" + Integer.toHexString(getAddress()) + ")";
		else
			return getDpuName();
	}

	/**
	 * Parses hex text, with or without a 0x prefix, in any case. The prefix may follow other text:
	 * "ID0x1F" gives 31. Text without a prefix is parsed whole, so "ff" gives 255. Empty text, a
	 * bare "0X" or invalid digits give -1.
	 */
	public static int getHex(String hex) {
		hex = hex.toUpperCase();
		int value = -1;

		int p = -1;
		try {
			if (hex.length() > 0) {
				p = hex.indexOf("0X");
				if (p >= 0) {
					if (hex.length() > p + 2) {
						value = Integer.parseInt(hex.substring(p + 2), 16);
					}
				} else {
					value = Integer.parseInt(hex, 16);
				}
			}
		} catch (NumberFormatException e) {
			value = -1;
		}

		return value;
	}

	/**
	 * Same byte-by-byte formatting as ipToString, available publicly.
	 */
	public static String getIPString(int ip) {
		return String.valueOf((ip >> 24) & 0xff) + "." + String.valueOf((ip >> 16) & 0xff) + "." + String.valueOf((ip >> 8) & 0xff) + "." + String.valueOf(ip & 0xff);
	}

	/**
	 * Compares the current addresses of the two units. A non-DPU argument throws
	 * ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object dpu) {
		DPU sfDPU = (DPU) dpu;

		return Integer.valueOf(getAddress()).compareTo(sfDPU.getAddress());
	}

	/**
	 * Prints the two index sequences that setModel computes for CSC units. The first loop gives
	 * packed bit positions 0 to 7, then 16 to 23, and so on. The second starts at bit 100, rounds
	 * up to 104 (index 208) and advances four bytes per step (272 next).
	 */
	public static void main(String mn[]) {
		int order = 0;

		for (int i = 0; i < 100; i++) {
			int temp_order = (order / 8 << 4) + order % 8;
			System.out.println(temp_order);
			order++;
		}

		for (int i = 0; i < 100; i++) {
			if (order % 8 != 0) {
				int offset = order % 8;
				order += 8 - offset;
			}
			int temp_order = order / 8 << 4;
			System.out.println(temp_order);
			order += 4 * 8;
		}
	}
}
