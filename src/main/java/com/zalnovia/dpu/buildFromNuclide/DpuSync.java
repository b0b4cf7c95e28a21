/*
 * Rebuilds DPU records from a DPU info config file and reconciles them with the real-time database
 * and a key=id map file. sync first calls loadDpus, which turns each DPUInfo_i section into an
 * in-memory DPU record, a DpuInfo entry and a list of channel records. It then calls loadMapFile,
 * which reads the [DPU] section of the map file. Finally it deletes mapped DPUs that are gone from
 * the config and updates or adds the rest, matching records through the key station_slot. Results
 * are left in mapEntries and dpuEntries for the caller, and the shared maps are cleared at the
 * start of each load.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.dpu.iec61850.LineReader;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 执行DPU的同步和创建
 * 1、读取CyberControl中的DPU记录
 * 2、读取mapfile中的DPU映射关系
 * 3、读取DPUinfo.cfg中的DPU信息，并转换为DPU record中记录
 * 4、更新或创建新的DPU及数据库表
 *
 */
public class DpuSync
{
	/**
	 * 单例设计模式,防止重复创建对象
	 */
	private static DpuSync instance = null;
	
	/**
	 * 读取DPUinfo.cfg的配置文件
	 */
	public static String dpuFilePath = null;
	
	/**
	 * Filled by loadDpus with one DpuInfo per config section, in file order, and given its
	 * database record by sync; sections with a repeated station_slot key are all kept here.
	 */
	public LinkedList dpuEntries = new LinkedList();
	/**
	 * Map lines produced by the last sync, one per DPU that ends up with a database record; the
	 * caller reads it after sync returns true.
	 */
	public LinkedList mapEntries = new LinkedList();
	/**
	 * 构造函数
	 */
	private DpuSync()
	{
	}

	/**
	 * Creates the instance on first call; the table fields below are fetched from the real-time
	 * database set at that moment.
	 */
	public static DpuSync getInstance()
	{
		if (instance == null)
		{
			instance = new DpuSync();
		}
		return instance;
	}
	
	/**
	 * Looked up once when the instance is created and reused by every sync.
	 */
	DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
	DBTable channelTable = JRDBSet.getInstance().getTable(21,2110);
	DBTable netNodeTable = JRDBSet.getInstance().getTable(1, 101);
	DBTable protocolTable = JRDBSet.getInstance().getTable(21, 2111);
	
	/**
	 * Config DPUs keyed by station_slot, e.g. station 3 and slot 257 give "3_257"; a repeated key
	 * keeps only the last section's record.
	 */
	LinkedHashMap dpuByKey = new LinkedHashMap();
	/**
	 * Key to DPU id strings, as read from the [DPU] section of the map file.
	 */
	LinkedHashMap fileMap = new LinkedHashMap();
	/**
	 * Channel lists keyed by the same record object stored in dpuByKey, so sync finds them by
	 * passing that record back.
	 */
	LinkedHashMap channelsByDpu = new LinkedHashMap();
	private void loadDpus(LogPanel logPanel)
	{
		channelsByDpu.clear();
		dpuByKey.clear();
		dpuEntries.clear();
		// Stays 0 if no net node has bit 0x4 set in its allow-process flags; the first node that
		// has it is used.
		int runNodeId = 0;
		TableRecord[] trs = netNodeTable.getRecord();
		for (int i=0;i<trs.length;i++)
		{
			Record_SYSTEM_NetNode r = (Record_SYSTEM_NetNode)trs[i];
			int flag = r.get_iAllowProcess();
			if ( (flag & 0x4) != 0)
			{
				runNodeId = r.get_ID32();
				break;
			}
		}
		
		// Defaults to 1 when no protocol record has the DLL name p_sfonet.
		int protocolId = 1;
		trs = protocolTable.getRecord();
		for (int i=0;i<trs.length;i++)
		{
			Record_SCADA_Protocol p = (Record_SCADA_Protocol)trs[i];
			if (p.get_strDLLName()!=null && "p_sfonet".equals(p.get_strDLLName()))
			{
				protocolId = p.get_ID32();
				break;
			}
				
		}
		
		ConfigFile cfg = new ConfigFile(dpuFilePath);
		// A missing count reads as 0, so no sections are processed.
		int count = cfg.getValueInt("HeadInfo", "DPUNum", 0);
		
		logPanel.logInfo(RM.gs("读取")+dpuFilePath);
		logPanel.logInfo(RM.gs("DPU个数：")+count);
		for (int i=0;i<count;i++)
		{
			String section = "DPUInfo_"+i;
			String template = cfg.getValueString(section, "template", "");
			String str = cfg.getValueString(section, "id32", "");//0x000101解析
			// Hex fields drop their two-character prefix before being parsed in base 16, e.g.
			// "0x000101" becomes "000101" and then 257.
			int slot = Integer.parseInt(str.substring(2),16);//按16进制字情况进行转换
			str = cfg.getValueString(section, "EquipmentID", "");
			int station = Integer.parseInt(str.substring(2),16);//按16进制字情况进行转换
			String substation = cfg.getValueString(section, "name", "");
			String dpuName = cfg.getValueString(section, "DPUName", "");
			// The record name joins section name and DPU name, e.g. "S1" and "D2" give "S1_D2";
			// sync later uses this name to find a clashing record.
			dpuName = substation + "_" + dpuName;
			str = cfg.getValueString(section, "type", "");
			int dpuType = Integer.parseInt(str.substring(2),16);
			str = cfg.getValueString(section,"addr", "");
			int dpuAddr = Integer.parseInt(str.substring(2),16);
			int ft = cfg.getValueInt(section, "failover", 0);//是否支持容错
			String ip1 = cfg.getValueString(section, "MasterIP1", "");
			String ip2 = cfg.getValueString(section, "MasterIP2", "");
			String syncIp1 = cfg.getValueString(section, "MasterSyncIP", "");
			
			String backIp1 = cfg.getValueString(section, "SlaveIP1", "");
			String backIp2 = cfg.getValueString(section, "SlaveIP2", "");
			String syncIp2 = cfg.getValueString(section, "SlaveSyncIP", "");
			int flag = 0;
			// Only a failover value of exactly 1 sets the flag; the same test decides below
			// whether two or four channels are built.
			if (ft==1)//支持容错
			{
				flag = flag | 0x4;//容错标志
			}
			
			DpuInfo dpu = new DpuInfo();
			dpu.setStation(station);
			dpu.setName(substation);
			dpu.setSlot(slot);
			dpuEntries.add(dpu);
			
			int mIp1 = ipToInt(ip1);
			int mIp2 = ipToInt(ip2);
			int bIp1 = ipToInt(backIp1);
			int bIp2 = ipToInt(backIp2);
			int mSyncIp1 = ipToInt(syncIp1);
			int mSyncIp2 = ipToInt(syncIp2);
			// The record is only held in memory here; sync either copies its fields onto an
			// existing row or passes it to addRecord. If it is null, the section still gets a
			// DpuInfo but no record or channels.
			Record_SCADA_DPU d = (Record_SCADA_DPU) dpuTable.create_record();
			if (d!=null)
			{
				d.set_dpuName(dpuName);
				d.set_dpuAddr(dpuAddr);
				d.set_dpuType(dpuType);
				d.set_strModel(template);
				d.set_oNetIpAddr1(mIp1);
				d.set_oNetIpAddr2(mIp2);
				d.set_oNetIpAddr3(bIp1);
				d.set_oNetIpAddr4(bIp2);
				
				d.set_syncIpAddr1(mSyncIp1);
				d.set_syncIpAddr2(mSyncIp2);
				d.set_lFlag(flag);
				dpuByKey.put(station+"_"+slot, d);
				logPanel.logInfo(i+1+":"+substation+","+station+"_"+slot);
				
				//更新channel的记录
				Date time = new Date();
				ArrayList channels = new ArrayList();
				// Channels 1 and 2 use the master IPs and 3 and 4 the slave IPs; without failover
				// the loop stops at 3, so only two channels are made.
				for (int aa=1;aa<=4;aa++)
				{
					if (aa>=3 && ft!=1)//不支持容错时只建两个通道
					{
						break;
					}
					Record_SCADA_Channel c = new Record_SCADA_Channel();
					String ii = "";
					if (aa==1)
					{
						ii = ip1;
					}
					else if (aa==2)
					{
						ii = ip2;
					}
					else if (aa==3)
					{
						ii = backIp1;
					}
					else if (aa==4)
					{
						ii = backIp2;
					}
					c.set_strChannelPara("RemoteIP="+ii+" RemotePort=2008 LocalIP=192.168.1.100 LocalPort=0");
					c.set_strProtocolPara("data=1000 vdi=5000 src=100 rol=2 settimer=10 balance=0 taketime=0 ftp-Wave=1 self_def=1");
					c.set_strName(substation+RM.gs(":通道")+aa);
					c.set_iFlag(1);
					// This id is provisional: sync overwrites uDPUID with the id the record gets
					// when added, and channels of DPUs that already exist are never stored.
					c.set_uDPUID(d.get_ID32());
					c.set_iChannelType(2);
					c.set_uRunHostID(runNodeId);
					c.set_iStopValSet(15);
					c.set_uProtocolID(protocolId);
					c.set_iComAddr(dpuAddr);
					c.set_tStartTime(time);
					channels.add(c);
				}
				channelsByDpu.put(d, channels);
			}
		}
	}

	/**
	 * Reads key=id lines that follow a line exactly equal to [DPU]; lines before that header are
	 * ignored, and the first later line without '=' ends the read. A missing file leaves fileMap
	 * empty, so every config DPU is treated as new.
	 */
	private void loadMapFile(LogPanel logPanel)
	{
		fileMap.clear();
		File file = new File(MapFileManager.mapFilePath);
		if (!file.exists())
		{
			logPanel.logWarn(MapFileManager.mapFilePath+RM.gs("不存在"));
			return;
		}
		LineReader ra = new LineReader(MapFileManager.mapFilePath,"#");
		logPanel.logInfo(RM.gs("读取DPU映射")+MapFileManager.mapFilePath);
		boolean readRtu = false;
		while (true)
		{
			String str = ra.readLine();
			if (str==null)
			{
				return;
			}
			if (str.equals("[DPU]"))
			{
				readRtu = true;
			}
			else
			{
				if (readRtu)
				{
					if (str.contains("="))
					{
						String[] temp = str.split("=");
						// A line "3_257=12" stores key "3_257" with id "12"; a later duplicate key
						// replaces the earlier id.
						fileMap.put(temp[0], temp[1]);
						logPanel.logInfo(str);
					}
					else
					{
						break;
					}
					
				}
			}
		}

	}

	/*
	 * 按DPUInfo.cfg和map文件同步DPU记录
	 * 1、删除map文件中有而DPUInfo.cfg中没有的DPU
	 * 2、更新已存在的DPU，添加不存在的DPU及其通道，并记录新的映射关系
	 */
	public boolean sync(LogPanel logPanel)
	{
		// The config must be loaded before the map is compared against it, and mapEntries is
		// rebuilt from scratch on each run.
		loadDpus(logPanel);
		loadMapFile(logPanel);
		mapEntries.clear();
		//1、将map文件中与dpuByKey不一致的DPU删除
		Iterator it = fileMap.keySet().iterator();
		while (it.hasNext())
		{			
			String key = it.next().toString();
			// Map keys missing from the config are removed through the DPU manager, or skipped if
			// it has no DPU with that id. Their lines are not copied into mapEntries, so they drop
			// out of the rewritten map.
			if (!dpuByKey.containsKey(key))//map文件中的项不存在dpuByKey中
			{
				logPanel.logInfo(key+RM.gs("不存在，需要删除"));
				// Map values must be decimal integers.
				int dpuId = Integer.parseInt((String) fileMap.get(key));
				logPanel.logInfo(RM.gs("CyberControl中对应DPU的ID为:")+dpuId);
				DPU dpu = DPUManager.getInstance().getDPUByID(dpuId);
				if (dpu != null)
				{
					boolean ret = dpu.remove();
					if (ret)
					{
						System.out.println("delete dpu:"+dpuId+ "_"+dpu.getDpuName());
						logPanel.logInfo(RM.gs("删除DPU成功[") + dpuId+"_"+dpu.getDpuName()+"]");
					}
					else
					{
						System.out.println("delete dpu failed:"+dpuId+ "_"+dpu.getDpuName());
						logPanel.logError(RM.gs("删除DPU失败[") + dpuId+"_"+dpu.getDpuName()+"]");
					}
				}
			}
		}
		
		//2、将dpuByKey中数据库没有的记录添加，已存在的更新
		it = dpuByKey.keySet().iterator();
		while (it.hasNext())
		{
			String key = it.next().toString();
			Record_SCADA_DPU dpu = (Record_SCADA_DPU) dpuByKey.get(key);
			boolean addNew = false;
			if (fileMap.containsKey(key))//map文件中有
			{
				int dpuId = Integer.parseInt((String) fileMap.get(key));
				// A map entry pointing at an id no longer in the table is handled like a new DPU,
				// and its map line gets the new id.
				TableRecord dr = dpuTable.findByKey(dpuId);
				if (dr == null)//数据库中没有
				{
					addNew = true;//数据库和map文件中处于不同步的状态，会新建记录，然后更新map中的对应关系
				}
				else//dpu存在
				{
					// Copies every parsed field onto the live record and broadcasts it; channels
					// of an existing DPU are left as they are.
					Record_SCADA_DPU d = (Record_SCADA_DPU) dr;
					d.set_dpuName(dpu.get_dpuName());
					d.set_dpuAddr(dpu.get_dpuAddr());
					d.set_dpuType(dpu.get_dpuType());
					d.set_strModel(dpu.get_strModel());
					d.set_oNetIpAddr1(dpu.get_oNetIpAddr1());
					d.set_oNetIpAddr2(dpu.get_oNetIpAddr2());
					d.set_oNetIpAddr3(dpu.get_oNetIpAddr3());
					d.set_oNetIpAddr4(dpu.get_oNetIpAddr4());
					d.set_syncIpAddr1(dpu.get_syncIpAddr1());
					d.set_syncIpAddr2(dpu.get_syncIpAddr2());
					d.set_lFlag(dpu.get_lFlag());
					d.broadcast();
					String ii = ""+d.get_ID32();
					MapEntry mapEntry = new MapEntry();
					mapEntry.setType("DPU");
					mapEntry.setKey(key);
					mapEntry.setId(ii);
					mapEntries.add(mapEntry);
					
					logPanel.logInfo(RM.gs("存在DPU，更新"));
					logPanel.logInfo("dpumap:"+key+"="+mapEntry.getId());
					/**
					 * 更新dpuEntries中对应的DPU记录
					 */
					
					Iterator it1 = dpuEntries.iterator();
					while (it1.hasNext())
					{
						DpuInfo dpuInfo = (DpuInfo)it1.next();
						String keyInfo = dpuInfo.getStation()+"_"+dpuInfo.getSlot();
						if (keyInfo.equals(key))
						{
							// Every DpuInfo with this key gets the live record, which later steps
							// use as the target DPU.
							dpuInfo.setDpuRecord(d);
						}
					}
				}
			}
			else
			{
				addNew = true;
			}
			
			if (addNew)
			{
				logPanel.logInfo(RM.gs("添加DPU：")+key+"("+dpu.get_dpuName()+")");
				
				ArrayList channels = (ArrayList) channelsByDpu.get(dpu);
				String dpuName = dpu.get_dpuName();
				// A fresh id from the DPU manager replaces the one the record was created with,
				// before it is added.
				dpu.set_ID32(DPUManager.getInstance().getUnusedDPUID32());
				Record_SCADA_DPU nRd = (Record_SCADA_DPU) dpuTable.addRecord(dpu);
				if (nRd!=null)//数据库添加成功
				{
					System.out.println("create dpu："+nRd.get_dpuName());
					logPanel.logInfo(RM.gs("添加成功"));
					Iterator it1 = dpuEntries.iterator();
					while (it1.hasNext())
					{
						DpuInfo dpuInfo = (DpuInfo)it1.next();
						String keyInfo = dpuInfo.getStation()+"_"+dpuInfo.getSlot();
						if (keyInfo.equals(key))
						{
							dpuInfo.setDpuRecord(nRd);
						}
					}
					// Channels were built with the provisional id, so each one is pointed at the
					// added record before insertion.
					for (int i=0;i<channels.size();i++)
					{
						Record_SCADA_Channel tmp = (Record_SCADA_Channel) channels.get(i);
						tmp.set_uDPUID(nRd.get_ID32());
						channelTable.addRecord(tmp);
					}
					MapEntry mapEntry = new MapEntry();
					mapEntry.setType("DPU");
					mapEntry.setKey(key);
					mapEntry.setId(""+nRd.get_ID32());
					mapEntries.add(mapEntry);
					logPanel.logInfo("dpumap:"+key+"="+mapEntry.getId());
				}
				else//数据库添加不成功，则查找同名的DPU
				{
					// When adding fails, an existing record with the same trimmed name is adopted:
					// the map points the key at it, but no channels are added and no DpuInfo gets
					// a record.
					Record_SCADA_DPU d = (Record_SCADA_DPU) dpuTable.findByName(dpuName.trim());
					if (d != null)//存在，则更新map文件
					{
						logPanel.logError(RM.gs("添加失败，存在同名DPU"));
						
						MapEntry mapEntry = new MapEntry();
						mapEntry.setType("DPU");
						mapEntry.setKey(key);
						mapEntry.setId(""+d.get_ID32());
						mapEntries.add(mapEntry);
						
						logPanel.logWarn("dpumap:"+key+"="+mapEntry.getId());
					}
					else//不存在
					{
						System.out.println("create dpu failed!");
						logPanel.logError(RM.gs("添加失败"));
						// Any other failure ends sync at once; keys not yet reached get no map
						// entry, and the caller stops before writing the map.
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public int ipToInt(String ip)
	{
		String[] items = ip.split("\\.");
		if (items.length != 4)
		{
			return 0;
		}
		else
		{
			int d = 24;
			int ipInt = 0;
			for (int i=3;i>=0;i--)
			{
				
				try
				{
					// An empty part counts as 0, e.g. "10..2.3" gives 0x0A000203.
					String tmp = items[i].equals("")?"0":items[i];
					ipInt = ipInt | (Integer.parseInt(tmp)<<((3-i)*8));
				}
				catch (NumberFormatException e)
				{
					// Parts are read right to left, so a non-numeric part keeps the lower octets
					// already set and drops itself and everything to its left, e.g. "10.x.2.3"
					// gives 0x00000203.
					break;
				}
			}
			return ipInt;
		}
		
	}
}
