/*
 * Runs a one-off rewrite of the channel configuration on a background thread. It first copies the
 * node, protocol, route and channel records into lists, then removes the stored channel and
 * protocol records and rebuilds both tables from those copies. loadRecords must run before
 * applyMigration, because applyMigration deletes every live channel record and re-adds the edited
 * copies held in the channels list. Per-node settings pass through dbConfig under keys built from
 * the node key. The first enabled node and the first non-zero settings found are reused for every
 * rebuilt channel. When the work ends, run closes the splash window, refreshes the tree and opens
 * the configuration dialog.
 */
package com.zalnovia.channeleditor;

import com.zalnovia.dpu.DPUTreeManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_Protocol;
import com.zalnovia.realdb.record.Record_SCADA_Route;
import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.toolkits.utils.SplashWindow;
import com.zalnovia.toolkits.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;

public class ConfigMigrationThread extends Thread
{
	/**
	 * Tables are fetched once in the constructor and shared by loadRecords and applyMigration.
	 */
	DBTable netNodeTable = null;
	DBTable protocolTable = null;
	DBTable channelTable = null;
	DBTable hostTable = null;	
	DBTable routeTable = null;
	/**
	 * Holds per-node settings under keys of the form node key, dash, number; read in loadRecords
	 * and written in applyMigration.
	 */
	RealDBConfig dbConfig = new RealDBConfig();
	
	/**
	 * Filled by loadRecords: a ProtocolSettings per node, a ProtocolRule per protocol record, and
	 * clone() results of each route and channel record.
	 */
	ArrayList netNodes = new ArrayList();
	ArrayList protocolEntries = new ArrayList();
	ArrayList routes = new ArrayList();
	ArrayList channels = new ArrayList();
	
	/**
	 * The splash is shown at once, before the thread starts, so sw must not be null.
	 */
	public ConfigMigrationThread(DPUTreeManager tree,JFrame f, SplashWindow sw)
	{
		super();
		netNodeTable = JRDBSet.getInstance().getTable(1, 101);
        protocolTable = JRDBSet.getInstance().getTable(21, 2111);
        channelTable = JRDBSet.getInstance().getTable(21, 2110);
        hostTable = JRDBSet.getInstance().getTable(21, 2101);        
        routeTable = JRDBSet.getInstance().getTable(21, 2124);                        
        splash = sw;
        frame = f;
        treeManager = tree;
        splash.showSplash();
	}
	
	/**
	 * Reads each table in record-index order. Routes and channels are kept as clone() results,
	 * which applyMigration edits and re-adds after the table records are removed.
	 */
	private void loadRecords()
	{
		int num = netNodeTable.getRecordCount();
		for (int i = 0; i < num; i ++)
		{
			Record_SYSTEM_NetNode rec = (Record_SYSTEM_NetNode)netNodeTable.getRecord(i);
			ProtocolSettings front = new ProtocolSettings();
			
			front.index = rec.key();
			front.name = rec.get_strName();
			
			// The 4 bit of the node type marks the node as enabled; applyMigration sets or clears
			// the same bit.
			front.enabled = (rec.get_iType() & 4)!=0;

			int parity = dbConfig.getValueInt(4, rec.key()+"-3", -1);
			if (parity==-1)
				parity = ipToInt(rec.get_strIP1());
			front.parity = parity;

			int stopbits = dbConfig.getValueInt(4, rec.key()+"-4", -1);
			if (stopbits==-1)
				stopbits = ipToInt(rec.get_strIP2());
			front.stopBits = stopbits;
			
			// Data bits and timeout have no fallback and default to 0, which applyMigration treats
			// as unset when it picks shared values.
			front.dataBits = dbConfig.getValueInt(4, rec.key()+"-5", 0);
			front.timeout = dbConfig.getValueInt(4, rec.key()+"-6", 0);
			
			netNodes.add(front);
		}		

		num = protocolTable.getRecordCount();
		for (int i = 0; i < num; i ++)
		{
			Record_SCADA_Protocol rec = (Record_SCADA_Protocol)protocolTable.getRecord(i);
			ProtocolRule pr = new ProtocolRule();
			// The record key serves later both as the protocol ID that channels are matched
			// against and as the key used to remove the record.
			pr.status = rec.key();
			pr.identifier = rec.get_strName();
			pr.libraryName = rec.get_strDLLName();
			protocolEntries.add(pr);
		}
		
		num = routeTable.getRecordCount();
		for (int i = 0; i < num; i ++)
		{
			Record_SCADA_Route route = (Record_SCADA_Route)routeTable.getRecord(i);
			route = (Record_SCADA_Route)route.clone();
			routes.add(route);
		}
		
		num = channelTable.getRecordCount();
		for (int i = 0; i < num; i ++)
		{
			Record_SCADA_Channel ent = (Record_SCADA_Channel)channelTable.getRecord(i);
			ent = (Record_SCADA_Channel)ent.clone();
			channels.add(ent);
		}
	}

	/**
	 * Keys are collected in a first pass and removed in a second, so the index loop never runs
	 * over a table that is shrinking. Each record whose process type is 4 is dropped.
	 */
	void removeProcessType4Records()
	{
		DBTable table = JRDBSet.getInstance().getTable(1, 108);
		int len = table.getRecordCount();
		Integer kid = null;
		ArrayList assists = new ArrayList();
		for (int i = 0; i < len; i ++)
		{
			Record_SYSTEM_AppConfig rec = (Record_SYSTEM_AppConfig)table.getRecord(i);
			if (rec.get_iProcessType() == 4)
				assists.add(Integer.valueOf(rec.key()));
		}
		
		Iterator it = assists.iterator();
		while (it.hasNext())
		{
			kid = (Integer)it.next();
			table.removeRecord(kid.intValue());
		}
	}

	/**
	 * Steps run in a fixed order: update nodes and gather shared settings, find the old protocol
	 * IDs by library name, remove every channel, remove unneeded protocols, add one protocol per
	 * registry definition, re-add the channels rewritten for the new IDs, then save the tables.
	 */
	void applyMigration()
	{
		removeProcessType4Records();
		
		// Collects the keys of enabled nodes joined by "&", e.g. keys 3 and 7 give "3&7"; it is
		// stored under Group1.
		String len = "";
		int parity = 0,stopbit = 0, databit = 0, timeout = 0;
		// Old and new protocol IDs; -1 stays when a library name or definition name is not found.
		int oneNetData = -1;
		int oneNetConfig = -1;
		int oneNetRData = -1;
		// Key of the first enabled node; stays 0 if no node is enabled, and becomes the run host
		// of every re-added channel.
		int firstFEP = 0;
		
		int csc2000pid = -1;
		int newcsc2000pid = -1;
		int cspa2004pid = -1;
		int newcspa2004pid = -1;		
		int modbus = -1;
		int newModbus = -1;
		int modbussta = -1;
		
		Record_SYSTEM_NetNode host;
		
		for (int i = 0; i < this.netNodes.size(); i ++)
		{
			ProtocolSettings fs = (ProtocolSettings)netNodes.get(i);
			int nodeIndex = fs.index;
			// The result is used without a null check, so each listed key must still exist in the
			// node table.
			host = (Record_SYSTEM_NetNode)netNodeTable.findByKey(nodeIndex);
			
			int ty = host.get_iType();
			int op = host.get_iAllowProcess();
			
			if (fs.enabled)
			{
				if (firstFEP == 0)
					firstFEP = fs.index;
				// Enabling sets the 4 bit in both the type and the allowed-process masks;
				// disabling clears it, e.g. a type of 5 becomes 1.
				ty |= 4;
				op |= 4;
				
				// save specific data in settings
				//
				this.dbConfig.setValue(4,nodeIndex+"-1",fs.parity);
				this.dbConfig.setValue(4,nodeIndex+"-1",intToIp(fs.parity));
				this.dbConfig.setValue(4,nodeIndex+"-2",fs.stopBits);
				this.dbConfig.setValue(4,nodeIndex+"-2",intToIp(fs.stopBits));
				this.dbConfig.setValue(4,nodeIndex+"-3",fs.dataBits);
				this.dbConfig.setValue(4,nodeIndex+"-3",intToIp(fs.dataBits));
				this.dbConfig.setValue(4,nodeIndex+"-4",fs.timeout);
				this.dbConfig.setValue(4,nodeIndex+"-4",intToIp(fs.timeout));
				
				// The first enabled node with a non-zero value supplies each shared setting; these
				// later give the address prefix of rebuilt pNetCSC2000 channels.
				if (parity == 0)
					parity = fs.parity;
				
				if (stopbit == 0)
					stopbit = fs.stopBits;
				
				if (databit == 0)
					databit = fs.dataBits;
				
				if (timeout == 0)
					timeout = fs.timeout;

				if (len.isEmpty())
					len += nodeIndex;
				else
					len = len + "&" + nodeIndex;
			}
			else
			{
				ty &= ~4;
				op &= ~4;
			}
			host.set_iType(ty);
			host.set_iAllowProcess(op);
			
			// Every node record is broadcast after its flags are set, whether it is enabled or
			// not.
			this.netNodeTable.broadcastAtID32(nodeIndex);
		}
		this.dbConfig.setValue(4,"Group1",len);
				
		String str,str1;
		
		// Matching is case-insensitive, and a later record with the same library name overwrites
		// the earlier ID.
		for (int i = 0; i < protocolEntries.size(); i ++)
		{
			ProtocolRule rule = (ProtocolRule)protocolEntries.get(i);
			if (rule.libraryName.compareToIgnoreCase("ONET_Data")==0)
				oneNetData = rule.status;
			else
			if (rule.libraryName.compareToIgnoreCase("ONET_Config")==0)
				oneNetConfig = rule.status;
			else
			{
				if (rule.libraryName.compareToIgnoreCase("ONET_RData")==0)
					oneNetRData = rule.status;
				else
				if (rule.libraryName.compareToIgnoreCase("pNetCSC2000")==0)
					csc2000pid = rule.status;
				else
				if (rule.libraryName.compareToIgnoreCase("CSPA2004")==0)
					cspa2004pid = rule.status;		
				else
				if (rule.libraryName.compareToIgnoreCase("MODBUSTCP") == 0)
					modbus = rule.status;
				else
				if (rule.libraryName.compareToIgnoreCase("MODBUSTCPSTA") == 0)
					modbussta = rule.status;
			}				
		}
		
		boolean oneNet = false;
		ArrayList keptProtocols = new ArrayList();
		int curprotocol;
		Record_SCADA_Channel chan,chan1;
		// Every channel record is removed from the table. A channel on one of the three ONET
		// protocols only sets oneNet; a channel on any protocol other than the four being
		// converted keeps its protocol ID in keptProtocols.
		for (int i = 0; i < channels.size(); i ++)
		{
			chan = (Record_SCADA_Channel)channels.get(i);
			if ((chan.get_uProtocolID() == oneNetData) 
			|| (chan.get_uProtocolID() == oneNetConfig) 
			|| (chan.get_uProtocolID() == oneNetRData))
				oneNet = true;
			else
			if ((chan.get_uProtocolID() != cspa2004pid) && (chan.get_uProtocolID() != csc2000pid)
			&& (chan.get_uProtocolID() != modbus) && (chan.get_uProtocolID() != modbussta))
				keptProtocols.add(Integer.valueOf(chan.get_uProtocolID()));
			channelTable.removeRecord(chan.key());
		}
		
		// A protocol survives if a kept channel uses it, or if it is one of the three ONET
		// protocols and at least one ONET channel existed; every other protocol record is removed.
		for (int i = 0; i < protocolEntries.size(); i ++)
		{
			ProtocolRule rule = (ProtocolRule)protocolEntries.get(i);
			if (keptProtocols.contains(Integer.valueOf(rule.status)))
				continue;

			if (oneNet)
			{
				if ((rule.libraryName.compareToIgnoreCase("ONET_Data")!=0)
				&& (rule.libraryName.compareToIgnoreCase("ONET_Config")!=0)
				&& (rule.libraryName.compareToIgnoreCase("ONET_RData")!=0))
					this.protocolTable.removeRecord(rule.status);
			}
			else
				this.protocolTable.removeRecord(rule.status);
		}
		
		Record_SCADA_Protocol rec;
		// Adds one protocol record per registry definition, storing description as the name and
		// name as the library name. The record returned by addRecord supplies the key for the
		// three replacement IDs.
		for (int i = 0; i < ProtocolRegistry.getInstance().protocols.size();i ++)
		{
			ProtocolDefinition def = (ProtocolDefinition)ProtocolRegistry.getInstance().protocols.get(i);
			rec = (Record_SCADA_Protocol)protocolTable.create_record();
			rec.set_strName(def.description);
			rec.set_strDLLName(def.name);
			rec = (Record_SCADA_Protocol)protocolTable.addRecord(rec);
			if (def.name.compareToIgnoreCase("p_csc2000")==0)
				newcsc2000pid = rec.key();
			else
			if (def.name.compareToIgnoreCase("p_cspa2004")==0)
				newcspa2004pid = rec.key();
			else
			if (def.name.compareToIgnoreCase("p_modbustcp") == 0)
				newModbus = rec.key();
		}
				
		for (int i = 0; i < channels.size(); i ++)
		{
			chan = (Record_SCADA_Channel)channels.get(i);
			int hostid = 0;
			int addr = 0;
			// The first route whose channel ID matches supplies the host and address; with no
			// matching route both stay 0.
			for (int j = 0; j < routes.size(); j ++)
			{
				Record_SCADA_Route route = (Record_SCADA_Route)routes.get(j);
				if (route.get_uChannelID() == chan.key())
				{
					hostid = route.get_uDPUID();
					addr = route.get_iUseAddr();
					break;
				}
			}
			
			curprotocol = chan.get_uProtocolID();
			if (curprotocol == cspa2004pid)
			{
				// ID32 is reset to 0 before the record is re-added.
				chan.set_ID32(0);
				chan.set_uProtocolID(newcspa2004pid);
				chan.set_iChannelType(4);
				chan.set_iRunAttr(0);
				chan.set_iFlag(3);
				// The old parameter string is rewritten into the RemoteIP/LocalIP form by
				// buildNetParams.
				str = this.buildNetParams(chan.get_strChannelPara());
				chan.set_strChannelPara(str);
				chan.set_uRunHostID(firstFEP);
				chan.set_uDPUID(hostid);
				chan.set_iComAddr(addr);	
				
				channelTable.addRecord(chan);
			}
			else
			if (curprotocol == csc2000pid)
			{
				chan.set_uProtocolID(newcsc2000pid);
				chan.set_uRunHostID(firstFEP);
				chan.set_iRunAttr(0);
				chan.set_iFlag(3);
				
				str = chan.get_strChannelPara();
				
				// Each field is taken by Utils.getString between its own marker and the next one;
				// IP3 is read with no end marker.
				str1 = Utils.getString(str, "MULIP1=", "ARec1=");
				String arec = Utils.getString(str, "ARec1=", "ASend1=");
				String asend = Utils.getString(str, "ASend1=", "IP3=");
								
				String ip3 = Utils.getString(str, "IP3=", null);
				// IP3 picks the shared setting that gives the first two octets: 3 to 6 map to
				// parity, stop bits, data bits and timeout, and any other value keeps "192.168.".
				// A non-numeric IP3 throws and ends the migration through the catch in run.
				int idx = Integer.parseInt(ip3);
				String prefix = "192.168.";	
				if (idx == 3)
				{
					prefix = this.ipPrefix(parity);
				}
				else
				if (idx == 4)
				{
					prefix = this.ipPrefix(stopbit);
				}
				else
				if (idx == 5)
				{
					prefix = this.ipPrefix(databit);
				}
				else
				if (idx == 6)
				{
					prefix = this.ipPrefix(timeout);
				}
				
				// one channel per route, addressed by the route's device address
				for (int j = 0; j < routes.size(); j ++)
				{
					Record_SCADA_Route route = (Record_SCADA_Route)routes.get(j);
					if (route.get_uChannelID() == chan.key())
					{
						// Each matching route yields one clone, so a channel with three routes
						// becomes three channels and a channel with no route is not re-added.
						chan1 = (Record_SCADA_Channel)chan.clone();
						chan1.set_ID32(0);
						chan1.set_uDPUID(route.get_uDPUID());
						chan1.set_iComAddr(route.get_iUseAddr());
						
						String str2 = "RemoteIP="+prefix+ip3+"."+route.get_iUseAddr()+" RemotePort="+asend+" "
								 + "LocalIP=0.0.0.0 "+"LocalPort="+arec+" "
								 + "MIP=236.8.8.8 NET="+(idx-2);
						chan1.set_strChannelPara(str2);
						
						channelTable.addRecord(chan1);
					}
				}
			}
			else
			if ((curprotocol == modbus) || (curprotocol == modbussta))
			{
				chan.set_ID32(0);
				chan.set_uProtocolID(newModbus);
				chan.set_iChannelType(2);
				chan.set_iFlag(3);
				chan.set_iRunAttr(0);
				
				str = chan.get_strChannelPara();
				
				// IP1 and Port1 form the first channel; IP2 and Port2 feed the second channel
				// added below.
				str1 = Utils.getString(str, "IP1=", "Port1=");
				String arec = Utils.getString(str, "Port1=", "IP2=");
				String asend = Utils.getString(str, "IP2=", "Port2=");
				String t = Utils.getString(str, "Port2=", null);
				
				str = "RemoteIP="+str1+" RemotePort="+arec+" LocalIP=0.0.0.0 LocalPort=0";
				chan.set_strChannelPara(str);
				chan.set_uRunHostID(firstFEP);
				chan.set_uDPUID(hostid);
				chan.set_iComAddr(addr);
				
				str = chan.get_strProtocolPara();
				// T0 is scaled by 1000 and DT=0 is appended.
				str = this.convertTimeoutsToMs(str);
				chan.set_strProtocolPara(str);
				
				// The second channel is cloned from the record that addRecord returned, so it
				// carries every setting applied above and differs only in its addresses.
				Record_SCADA_Channel chan0 = (Record_SCADA_Channel)channelTable.addRecord(chan);
				
				// second channel for the backup address
				chan1 = (Record_SCADA_Channel)chan0.clone();
				chan1.set_ID32(0);
				str = "RemoteIP="+asend+" RemotePort="+t+" LocalIP=0.0.0.0 LocalPort=0";
				chan1.set_strChannelPara(str);
				channelTable.addRecord(chan1);
			}
			else
			{
				// Channels on any other protocol keep their protocol ID and parameters; only the
				// ID32, run host, host and address change.
				chan.set_ID32(0);
				chan.set_uRunHostID(firstFEP);
				chan.set_uDPUID(hostid);
				chan.set_iComAddr(addr);				
				channelTable.addRecord(chan);
			}
		}
		
		// Saving is reached only when every step above finishes without an exception.
		RDBTools.getInstance().SaveData(21,2110);
		RDBTools.getInstance().SaveData(21,2101);
		RDBTools.getInstance().SaveData(21,2111);
		RDBTools.getInstance().SaveData(1,108);
		RDBTools.getInstance().SaveData(1,101);
	}
	
	/**
	 * Splits on whitespace and multiplies any T0 value by 1000, leaving other tokens as they are,
	 * then appends DT=0. E.g. "T0=3 T1=5" becomes "T0=3000 T1=5 DT=0". A non-numeric T0 throws
	 * NumberFormatException.
	 */
	String convertTimeoutsToMs(String str)
	{
		String[] strs = Utils.seperateStringWithSpace(str);
		String[] ss;
		int t;
		str = "";
		for (int i = 0; i < strs.length; i ++)
		{
			ss = Utils.seperateBigString(strs[i], "=");
			if (ss.length == 2)
			{
				if (ss[0].compareToIgnoreCase("T0")==0)
				{
					t = Integer.parseInt(ss[1]);
					strs[i] = "T0=" + t*1000;
				}
			}
			str += strs[i] + " ";
		}
		str += "DT=0";
		return str;
	}
	
	String buildNetParams(String str)
	{
		String ip1 = "192.168.3.100";
		int net = 3;
		int localport = 1800,remoteport = 1700;
		String strs[],kv[],ips[];
		strs = Utils.seperateStringWithSpace(str);
		if (strs.length == 3)
		{
			kv = Utils.seperateBigString(strs[0], "=");
			if (kv.length == 2)
			{
				ip1 = kv[1];
				// The whole token is split on dots, so the first piece still carries the key and
				// only index 2, the third octet, is read.
				ips = Utils.seperateBigString(strs[0],".");
				if (ips.length == 4)
					net = Integer.parseInt(ips[2]);
			}
			
			kv = Utils.seperateBigString(strs[1], "=");
			if (kv.length == 2)
			{
				// A non-numeric port keeps its default.
				try{					
					localport = Integer.parseInt(kv[1]);
				}catch(NumberFormatException e)
				{
				}
			}
			
			kv = Utils.seperateBigString(strs[2], "=");
			if (kv.length == 2)
			{
				try{					
					remoteport = Integer.parseInt(kv[1]);
				}catch(NumberFormatException e)
				{
				}
			}			
			
		}
		
		str = "RemoteIP="+ip1+" RemotePort="+remoteport+" LocalIP=0.0.0.0 LocalPort="+localport+" MIP=238.8.8.8 NET="+(net-2);
		return str;
	}
	
	public static int ipToInt(String ip) 
	{
		String s[] = ip.split("\\.");
		int ret = 0;
		
		if (s.length == 4)
		{
			try
			{
				ret = Integer.parseInt(s[3].equals("") ? "0":s[3]);
				ret |= ((Integer.parseInt(s[2].equals("") ? "0":s[2]))<<8);
				ret |= ((Integer.parseInt(s[1].equals("") ? "0":s[1]))<<16);
				ret |= ((Integer.parseInt(s[0].equals("") ? "0":s[0]))<<24);
			}
			catch(NumberFormatException e)
			{			
			}
		}
		return ret;
	}	
	
	private String intToIp(int ip)
	{
	   return String.valueOf(ip>>24&0xff)+"."+String.valueOf(ip>>16&0xff) + "."+String.valueOf(ip >> 8 & 0xff) + "."+String.valueOf(ip & 0xff);
	}
	
	/**
	 * Keeps only the top two octets plus a trailing dot, e.g. 0x0A010300 gives "10.1.".
	 */
	private String ipPrefix(int ip)
	{
	   return String.valueOf(ip>>24&0xff)+"."+String.valueOf(ip>>16&0xff)+".";
	}	
		
    /**
     * Set by the constructor; splash is set to null after it is closed in run.
     */
    SplashWindow splash = null;
    DPUTreeManager treeManager = null;
    JFrame frame = null;
    /**
     * Waits one second before and after the migration; an interrupt only cuts a wait short.
     */
    @Override
    public void run()
    {
    	try{
    		sleep(1000);
    	}catch(InterruptedException ex){
    		
    	}
    			
    	// Any exception ends the migration early, but the finally block still runs after the
    	// return, so the splash is closed, the tree is reconfigured and the dialog opens whether
    	// or not the work succeeded.
    	try{	    		    	
    		loadRecords();
    		applyMigration();
    	}catch(Exception ex){
    		return;
    	}finally{
    		try{
        		sleep(1000);
        	}catch(InterruptedException ex){
        		
        	}    		

        	splash.close();
        	splash = null;	    	
	    	treeManager.reconfigFEPTree();
	    	new FrontConfigDialog(frame);
    	}
    }    
}
