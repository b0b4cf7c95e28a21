/*
 * Background thread that aborts reads on each running channel of the force tree's DPUs. It keeps
 * the panel's batchEnabled flag false until the abort messages are sent.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import java.util.ArrayList;

public class SendThread extends Thread {
	ForcedValuePanel panel=null;
	OperatorPrompt dataSource=null;
	Thread worker;
	public SendThread(ForcedValuePanel panel) {
		this.panel=panel;
		dataSource=panel.forceTree;
		// Cleared at construction, so batch work is blocked even before run begins.
		panel.batchEnabled=false;
	}
	public void run()
	{
		worker=Thread.currentThread();
		int dcount=dataSource.getDpus().size();
		ArrayList runningChannels=new ArrayList();
		//收集正在运行的通道
		for(int i=0;i<dcount;i++)
		{
			ConfigModel dpu=(ConfigModel)dataSource.getDpus().get(i);
			int channelno=dpu.getSource().getIndex();
			if(PointManager.getInstance().isChannelRunning(channelno))
				runningChannels.add(channelno);
		}
		if(runningChannels.isEmpty())
			panel.batchEnabled=true;
		// Messages go out 300 ms apart. After the last one, batching is re-enabled and the thread
		// then waits 5 seconds. With three channels the sequence is: send, 300 ms, send, 300 ms,
		// send, enable, 5000 ms.
		for(int i=0;i<runningChannels.size();i++)
		{
			new RdbMessageSender(RdbMessageSender.MSG_TYPE_READ,RdbMessageSender.OP_ABORT,(Integer)runningChannels.get(i),1.0F).sendValueUpdate();
			if(i!=runningChannels.size()-1)
			{
				try{
					Thread.sleep(300);
				}catch(Exception ex){ex.printStackTrace();}
			}
			else
			{
				panel.batchEnabled=true;
				try{
					Thread.sleep(5000);//等待5秒
				}catch(Exception ex){ex.printStackTrace();}
			}
		}
	}
	public void cancel()
	{
		worker=null;
	}
}
