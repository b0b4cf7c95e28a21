/*
 * Wraps one network-node record for display: its status text, the state of its two networks from a
 * bit mask, and whether it is the local host. It can also ping the node's two IP addresses on a
 * background thread. That worker writes isTesting and pingstate, which pingIt and getPingWorkState
 * read.
 */
package com.zalnovia.DCSHMI.Common;

import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComponent;

//netnode information showing record
public final class NNInfo
{
	/**
	 * Pings each non-empty host in order. While it runs, pingstate shows the current host, and at
	 * the end pingstate holds all results joined with trailing spaces. For example, hosts {"A",
	 * ""} ends as "ping A" plus the success text, then a space.
	 */
	private class PingWorker implements Runnable
	{
		String[] hosts;
		public PingWorker(String[] hosts)
		{
			this.hosts=hosts;
		}
		public void run()
		{
		 	isTesting=true;
		 	pingstate="";
		 
		 	String stateSum="";
		 	for(int i=0;i<hosts.length;i++)
		 	{
		 		// A node without a second IP has an empty string here, which is skipped.
		 		if(hosts[i].length()==0)
		 			continue;
		 		pingstate="ping "+hosts[i]+"...";
			 
		 		if(Utils.isNetUsable(hosts[i]))
		 			pingstate="ping "+hosts[i]+RM.gs(" 成功.");
		 		else pingstate="ping "+hosts[i]+RM.gs(" 失败.");
			 
		 		stateSum+=pingstate;
		 		stateSum+=" ";
		 	}
		 	pingstate=stateSum;
		 	isTesting=false;
		}
	}
	
	public Record_SYSTEM_NetNode netnode;
	public boolean isTesting=false;
	public String pingstate="ping it...";	
	/**
	 * Set only in the constructor, when the local host name equals the record's name exactly. A
	 * lookup failure leaves it false.
	 */
	public boolean bSelf=false;
 
	public NNInfo(Record_SYSTEM_NetNode r)
	{
		netnode=r;
		
		try
		{
			InetAddress myip=InetAddress.getLocalHost();		 
			if(myip.getHostName().equals(r.get_strName()))
				bSelf=true;
		}catch(UnknownHostException e){}
	}
		
	public boolean isLocal()
	{
		return bSelf;
	}

	public String getNodeState()
	{
		// Status 0 and status 1 get their own texts, and any other value is reported with the
		// RM.gs("无效") text.
		if(netnode.get_iStatus()==0)
			return RM.gs("离线");
		else if(netnode.get_iStatus()==1)
			return RM.gs("在线运行");
		return RM.gs("无效");
	}

	public String getNetState() 
	{
		String state="";
		// Bit 1 is network 1 and bit 2 is network 2. For example, mask 2 yields the network-1
		// fault text followed by the network-2 normal text.
		int mask=netnode.get_iActiveNet();
		
		if((mask&1)!=0)
			state+=RM.gs("1网正常;");
		else state+=RM.gs("1网故障;");
		 
		if((mask&2)!=0)
			state+=RM.gs("2网正常;");
		else state+=RM.gs("2网故障;");

		return state;
	}
 
	public String getPingWorkState()
	{
		if(bSelf)
			return RM.gs("本机");
		return pingstate;
	}
	
	public void pingIt(JComponent c)
	{
		// The local node is never pinged, and no new worker starts while isTesting is true.
		if(bSelf||isTesting)
			return;
		Thread t= new Thread(new PingWorker(new String[]{netnode.get_strIP1(),netnode.get_strIP2()}));
		t.start();
	}
}
