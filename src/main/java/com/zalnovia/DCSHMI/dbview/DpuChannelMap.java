/*
 * Reads DPU-to-channel rows once from dputochannels.txt in the configured data directory and
 * serves lookups through one lazily created instance.
 */
package com.zalnovia.DCSHMI.dbview;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;

import java.util.ArrayList;
import java.util.HashMap;

public final class DpuChannelMap {
	private HashMap dpuChannels=new HashMap();
	
	private static DpuChannelMap instance=null;
	private DpuChannelMap()
	{
		String ms="数据目录";
		String dir=X2.getConfServer().GetConfig(ms);
		
		String selectFile=dir+"/dputochannels.txt";
		TextFileReader tfr=new TextFileReader(selectFile, ",");
		if(tfr.isValid())
		{
			String line=null;
			while((line=tfr.readValidLine())!=null)
			{
				String array[]=line.split(",");
				ArrayList ls=new ArrayList();
				// Field 0 is the DPU id and fields 1 to 4 are the channels, so each line needs
				// five integer fields; any later fields are ignored.
				for(int i=1;i<5;i++)
				{
					ls.add(Integer.parseInt(array[i]));//四通道
				}
				dpuChannels.put(Integer.parseInt(array[0]),ls);
			}
		}
	}
	public int[] getChannels(int dpuId)
	{
		ArrayList channels=(ArrayList) dpuChannels.get(dpuId);
		if(channels!=null)
		{
			int ret[]=new int[channels.size()];
			for(int i=0;i<channels.size();i++)
				ret[i]=(Integer)channels.get(i);
			return ret;
		}
		// An unknown DPU id, or a file that could not be read, yields null.
		return null;
	}
	public static DpuChannelMap getInstance()
	{
		if(instance==null)
			instance= new DpuChannelMap();
		return instance;
	}

}
