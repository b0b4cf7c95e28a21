/*
 * Reads a saved list of per-DPU force ratios from the project data directory and turns each line
 * into a ForceStatus. The file is accepted only when its recorded point count matches the
 * caller's.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Common.Global;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class ManListLoader {
	private ManListLoader()
	{
		
	}
	private static ManListLoader instance=null;
	public static ManListLoader getInstance()
	{
		if(instance==null)
			instance=new ManListLoader();
		return instance;
	}
	/**
	 * pointcount:写入到点点数，和点数相同时才能读入
	 */
	public ArrayList loadList(String id,int pointcount)
	{
		String rootPath=X2.getConfServer().GetConfig("工程目录");
		String fileName=rootPath+"/data/"+id;
		File file=new File(fileName);
		if(!file.exists())
			return null;
		else
		{
			ArrayList result=new ArrayList();
			BufferedReader fread=null;
			FileReader aFile=null;
			try{
				aFile=new FileReader(fileName);
				fread=new BufferedReader(aFile);
				String v=fread.readLine();
				if(v==null || v.equals(""))
					return null;
				else
				{
					int count=Integer.parseInt(v.trim());
					if(pointcount!=count)
						return null;
					for(int i=0;i<count;i++)
					{
						String ss=fread.readLine();
						if(ss==null)
							break;
						String[] s=ss.split(",");
						//如果是两个结果
						if(s.length==2)
						{
							ForceStatus stat=new ForceStatus();
							int dpuid=Integer.parseInt(s[0]);
							float ratio=Float.parseFloat(s[1]);
							stat.setDpuId(dpuid);
							stat.setRatio(ratio);
							stat.updateStatus();//更新状态，这样 status正确
							result.add(stat);			
						}						
					}     
					// Skipped lines and an early end of file both leave fewer entries than count,
					// and that rejects the whole list.
					if(count!=result.size()) 
					return null;
					aFile.close();
					fread.close();
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				return null;
			}
			return result;
		}
	}	
	
	
	public static void main(String[] args)
	{
		X2.Initialize(null, new Global());
		getInstance().loadList("manlist_1.txt",205);
	}
	
	

}
